/*
 * Same field set as GSDiffereIndRankingsPlayer under another type; it has no constructor, so the
 * defaults are zero, false and null.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSLeJournalierRankingsPlayer 
{
	public String mName;
	public int mNumOfPlayedDonnes;
	public int mPoints;
	public int mRank;
	public float mAttaquePercent;
	public float mDefensePercent;
	public float mPercent;
	public boolean mIsSearched;
}
