/*
 * Bare record of public fields with no methods; counts and percents start at zero, mIsSearched
 * false and mName null.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSDiffereIndRankingsPlayer {

	public String mName;
	public int mNumOfPlayedDonnes;
	public int mPoints;
	public int mRank;
	public float mAttaquePercent;
	public float mDefensePercent;
	public float mPercent;
	public boolean mIsSearched;
}
