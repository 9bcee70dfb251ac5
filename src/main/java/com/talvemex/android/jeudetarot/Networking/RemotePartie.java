/*
 * Copies a Partie's dealers, per-player scores, deal count and played flag into public fields. The
 * no-arg constructor leaves those at their defaults but still has the five-slot score array.
 */
package com.talvemex.android.jeudetarot.Networking;

import com.talvemex.android.jeudetarot.Game.Partie;

/*
 * RemotePartie
 * 
 */

public class RemotePartie 
{	
	public int mDonneurInitial;
	public int mDonneur;
	public int[] mPlayerScores = new int[5];
	public int mNumOfDonnes;
	public boolean mPlayed;
		
	
		
	/*
	 *  RemotePartie
	 * 
	 */
	
	public  RemotePartie(Partie partie)
	{
		int player;
		
		this.mDonneurInitial = partie.getDonneurInitial();
		this.mDonneur = partie.getDonneur();
		// This always reads five players, however many are playing, so Partie.getPlayerScore must
		// accept indices 0 to 4.
		for (player = 0; player < 5; player++)
			this.mPlayerScores[player] = partie.getPlayerScore(player);
		this.mNumOfDonnes = partie.getNumOfDonnes();
		this.mPlayed = partie.getPlayed();
	}	

	
	
	/*
	 *  RemotePartie
	 * 
	 */
	
	public  RemotePartie()
	{
	
	}
}
