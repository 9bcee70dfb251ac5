/*
 * Holds a preallocated 30-slot card array, donne and ecart counts, and an animation Boolean
 * starting null.
 */
package com.talvemex.android.jeudetarot.Game;

public class GameShouldSortCardViewsParams
{
	public int [] mDonneEtEcartCard;
	public int mNumOfCardsInDonne;
	public int mNumOfCardsInEcart;
	public Boolean mAnimated;
	
	public GameShouldSortCardViewsParams()
	{
		mDonneEtEcartCard = new int[30];
	}
}
