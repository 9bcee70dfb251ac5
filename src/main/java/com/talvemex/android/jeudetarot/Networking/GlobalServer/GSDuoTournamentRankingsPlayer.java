/*
 * Bare public-field record with no methods; rank, name, the float mPlayerELO and the match
 * counters stay zero or null until a caller sets them.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

/*
 * GSDuoTournamentRankingsPlayer
 */

public class GSDuoTournamentRankingsPlayer 
{
	public int mRank;
	public String mName;
	public float mPlayerELO;
	public int mNumOfMatches;
	public int mPoints;
	public int mNumOfWonMatches;
	public int mNumOfLostMatches;
	public int mRankingsColor;
	public boolean mIsSearched;
}
