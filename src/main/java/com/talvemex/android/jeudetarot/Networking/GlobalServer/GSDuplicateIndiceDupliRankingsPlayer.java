/*
 * Bare public-field record with no methods; the integer fields start at zero, mIsSearched false
 * and mName null.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

/*
 * GSDuplicateIndiceDupliRankingsPlayer
*/

public class GSDuplicateIndiceDupliRankingsPlayer 
{
	public int mRank;
	public String mName;
	public int mIndiceDuplicate;
	public int mNumOfTournaments;
	public int mTrend;
	public boolean mIsSearched;
}
