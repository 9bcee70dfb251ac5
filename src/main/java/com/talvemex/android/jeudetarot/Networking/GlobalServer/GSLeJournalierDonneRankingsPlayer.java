/*
 * Bare public-field record with one float, mDonnePercent, among its int fields; all of them start
 * at zero, false or null.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSLeJournalierDonneRankingsPlayer 
{
	public String mName;
	public int mDonneScore;
	public int mDonnePoints;
	public int mPreneur;
	public int mPreneurEnchere;
	public int mNumOfDonnePlayers;
	public float mDonnePercent;
	public int mRank;
	public boolean mIsSearched;
}
