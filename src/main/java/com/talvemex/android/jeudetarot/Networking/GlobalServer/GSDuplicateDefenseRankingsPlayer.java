/*
 * Has exactly the same fields as GSDuplicateAttaqueRankingsPlayer but is a distinct type; every
 * field defaults to zero, false or null.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

/*
 * GSDuplicateDefenseRankingsPlayer
 */

public class GSDuplicateDefenseRankingsPlayer 
{
	public int mRank;
	public String mName;
	public float mRatioMovingAverage;
	public int mNumOfTournaments;
	public int mTrend;
	public float mRatioMovingAverageMaxInMonth; 
	public boolean mIsSearched;
}
