/*
 * Bare public-field record with no methods; every int starts at zero, mIsSearched false and mName
 * null.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

/*
 * GSDuplicateVictoireDupliRankingsPlayer
*/

public class GSDuplicateVictoireDupliRankingsPlayer 
{
	public int mRank;
	public String mName;
	public int mVictoireDuplicate;
	public int mNumOfTournaments;
	public int mTrend;
	public boolean mIsSearched;
}
