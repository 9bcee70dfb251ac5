/*
 * Holds up to seven tournament podium entries as parallel rank and pseudo arrays. mNumOfPlayers
 * starts at 0 and the pseudo entries at null until filled.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSTournamentPodium {
	public int mNumOfPlayers;
	public int[] mRank;
	public String[] mPseudo;

	public GSTournamentPodium() {
		this.mRank = new int[ 7 ];
		this.mPseudo = new String[ 7 ];
	}
}
