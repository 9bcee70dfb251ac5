/*
 * Bare public-field record without methods; mName stays null and both float ratios stay zero until
 * a caller assigns them.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

/*
 * GSDuplicateAttaqueRankingsPlayer
 */

public class GSDuplicateAttaqueRankingsPlayer 
{
	public int mRank;
	public String mName;
	public float mRatioMovingAverage;
	public int mNumOfTournaments;
	public int mTrend;
	public float mRatioMovingAverageMaxInMonth; 
	public boolean mIsSearched;
}
