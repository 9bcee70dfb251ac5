/*
 * Pairs a player position with a preallocated 30-slot boolean selection array.
 */
package com.talvemex.android.jeudetarot.Game;

public class GameShouldHideAcceptEcartButtonParams
{
	public Player.PlayerPosition mPlayerPosition;
	public boolean[] mDonneEtEcartSelected;
	
	public GameShouldHideAcceptEcartButtonParams()
	{
		mDonneEtEcartSelected = new boolean[30];
	}
}
