/*
 * Bare public-field record in which mELO and mELOMaxInMonth are ints; all fields default to zero,
 * false or null.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSELORankingsPlayer 
{
	public String mName;
	public int mELO;
	public int mELOMaxInMonth;
	public int mNumOfDonnesInMonth;
	public int mRank;
	public int mTrend;
	public boolean mIsSearched;
	public int mRankingsColor;
}
