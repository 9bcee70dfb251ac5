/*
 * Holds two preallocated 30-slot boolean arrays, one named for selected cards and one for advised
 * cards.
 */
package com.talvemex.android.jeudetarot.Game;

public class GameShouldShowEcartAssistanceParams
{
	public boolean[] mDonneEtEcartSelected;
	public boolean[] mDonneEtEcartConseillee;
	
	public GameShouldShowEcartAssistanceParams()
	{
		mDonneEtEcartSelected = new boolean[30];
		mDonneEtEcartConseillee = new boolean[30];
	}
}
