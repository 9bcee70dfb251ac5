/*
 * Bare public-field record that adds a float mMonthPercent and an int mRankingsColor to rank, name
 * and counters; all start at zero, false or null.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

/*
 * GSDuplicateMonthRankingsPlayer
 */

public class GSDuplicateMonthRankingsPlayer 
{
	public int mRank;
	public String mName;
	public int mIndiceDuplicate;
	public int mNumOfTournaments;
	public int mTrend;
	public float mMonthPercent;
	public int mRankingsColor;
	public boolean mIsSearched;
}
