/*
 * Holds one deal's setup in public fields: the constructor zeroes every scalar, clears both flags
 * and allocates card arrays of fixed size. Hands are indexed mCards[player][card], whatever counts
 * are stored beside them.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

/*
 * GSNewDonne
 */

public class GSNewDonne 
{
	public int mTournamentType;
	public int mNumOfDonnesInPartie;
	public int mStartHour;
	public int mStartMinute;
	public int mDonne;
	public int mNumOfPlayers;
	public int mNumOfCardsInDonne;
	public int mNumOfCardsInEcart;
	public int mDonneur;
	public int mPreneur;
	public int mPreneurEnchere;
	public boolean mAddDuplicateDonne;
	public boolean mStartGame;
	public int[][] mCards;							// mCards[player][card]	
	public int[] mEcartCards;
	
	
	
	public GSNewDonne()
	{
		this.mTournamentType = 0;
		this.mNumOfDonnesInPartie = 0;
		this.mStartHour = 0;
		this.mStartMinute = 0;
		this.mDonne = 0;
		this.mNumOfPlayers = 0;
		this.mNumOfCardsInDonne = 0;
		this.mNumOfCardsInEcart = 0;
		this.mDonneur = 0;
		this.mPreneur = 0;
		this.mPreneurEnchere = 0;
		this.mAddDuplicateDonne = false;
		this.mStartGame = false;
		
		// The sizes are fixed at 5 hands of 24 slots and 6 Ecart slots; any index past these
		// throws ArrayIndexOutOfBoundsException.
		this.mCards = new int[5][24];
		this.mEcartCards = new int[6];
	}
}
