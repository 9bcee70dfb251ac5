/*
 * Carries a player position, a preallocated 30-slot boolean array, and a chelem Boolean that stays
 * null until set.
 */
package com.talvemex.android.jeudetarot.Game;

public class GameShouldAskForEcartParams
{
	public Player.PlayerPosition mPlayerPosition;
	public boolean [] mDonneEtEcartConseillee;
	public Boolean mChelemAnnonce;
	
	public GameShouldAskForEcartParams()
	{
		mDonneEtEcartConseillee = new boolean[30];
	}
}
