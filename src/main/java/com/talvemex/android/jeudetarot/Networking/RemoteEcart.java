/*
 * Copies from a Donne the hand of the player returned by getPreneur(), plus the Ecart cards, into
 * new int arrays of 24 and 6 slots. The no-arg constructor creates the same empty arrays, to be
 * filled field by field.
 */
package com.talvemex.android.jeudetarot.Networking;

import com.talvemex.android.jeudetarot.Game.Donne;

/*
 * RemoteEcart
 */

public class RemoteEcart 
{	
	public int mNumOfCardsInDonne;
	public int mNumOfCardsInEcart;
	public int[] mCards;
	public int[] mEcartCards;

	
	
	/*
	 *  RemoteEcart
	 * 
	 */
	
	public RemoteEcart(Donne donne)
	{
		int index, ecart;
		
		// These zeros are overwritten just below; only the array sizes, 24 and 6, limit the counts
		// the copy can handle.
		this.mNumOfCardsInDonne = 0;
		this.mNumOfCardsInEcart = 0;
		this.mCards = new int[24];
		this.mEcartCards = new int[6];
		
		this.mNumOfCardsInDonne = donne.getNumOfCardsInDonne();
		this.mNumOfCardsInEcart = donne.getNumOfCardsInEcart();
		
		// Only the first mNumOfCardsInDonne slots are copied; a count above 24 throws, and a
		// smaller count leaves the remaining slots at zero.
		for (index = 0; index < this.mNumOfCardsInDonne; index++)
			this.mCards[index] = donne.getCard(donne.getPreneur(),index);
		
		for (ecart = 0; ecart < this.mNumOfCardsInEcart; ecart++)
			this.mEcartCards[ecart] = donne.getEcartCard(ecart);
	}

	
	
	/*
	 *  RemoteEcart
	 * 
	 */
	
	public RemoteEcart()
	{
		
		this.mNumOfCardsInDonne = 0;
		this.mNumOfCardsInEcart = 0;
		
		this.mCards = new int[24];
		this.mEcartCards = new int[6];
	}
}
