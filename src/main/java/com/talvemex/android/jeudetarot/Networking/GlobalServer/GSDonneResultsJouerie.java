package com.talvemex.android.jeudetarot.Networking.GlobalServer;

import java.io.Serializable;

/*
 * GSDonneResultsJouerie
 */

public class GSDonneResultsJouerie implements Serializable 
{	
	/**
	 * Serializable record of a played donne with the same layout as RemoteDonneWithJouerie, plus
	 * the player name.
	 */
	public String mPlayerName;
	public int mNumOfPlayers;							// nombre de joueurs
	public int mNumOfCardsInDonne;						// nombre de cartes dans donne
	public int mNumOfCardsInEcart;						// nombre de cartes ecartees
	public int mDonneur;								// joueur donneur
	public int mPreneur;								// joueur preneur
	public int mPreneurEnchere;							// enchère preneur
	public int[][] mInitialCards = null;				// tableau des cartes initiales pour chaque joueur
														// mInitialCards[player][card]
	public int[][] mCards = null;						// tableau des cartes des joueurs
														// mCards[player][card]
	public int[] mEcartInitialCards = null;				// tableau des cartes initiales de l'ecart
	public int[] mEcartCards = null;					// tableau des cartes de l'ecart
	public int mRoiAppeleCard;							// roi appele 
	public boolean mChelemAnnonce;						// chelem annonce?
	public int[][] mPlisCards = null;					// tableau des cartes dans chaque pli de la donne
														// mPlisCard[player][pli]
	public int[] mEntamePliPlayer = null;				// tableau du joueur qui a entamé chaque pli
	public int[] mEnchere = null;						// enchere de chaque joueur
	public int mPreneurContrat;							// contrat du preneur
	public int mRoiAppelePlayer;						// roi appele joueur
	public boolean mChelem;								// chelem realise?
	public int mPreneurContratPoints;					// points totaux du Preneur pour son contrat
	public int mPreneurPoints;							// points totaux du Preneur pour les cartes ramassees
	public boolean mPetitAuBout;						// petit au bout fait?
	public boolean mPetitAuBoutSucceeded;				// reussi ou pas?
	public int mPetitAuBoutPlayer;						// joueur qui a fait petit au bout

	public int[] mPoignee; 								// valeur de poignee pour chaque joueur

	public int[] mPlayerPoints = null; 					// points de chaque joueur
	
	public int[][] mPlayerPliPoints = null;				// points pris par chaque joueur dans chaque pli
														// mPlayerPliPoints[player][pli]
	public int[] mPlayerScore = null;		// scores de la donne de chaque joueur
	public int[] mPlayerCumulatedScores = null;			// cumul des scores de la partie pour chaque joueur
	/**
	 * Allocated with 14 score slots per player, while RemoteDonneWithJouerie uses 13.
	 */
	public int[][] mPlayerBoardScores = null;			// tableau des scores partiels de la donne pour chaque joueur


	
	
	/*
	 *  GSDonneResultsJouerie
	 * 
	 *  constructeur
	 *
	 */
	
	public GSDonneResultsJouerie()
	{
		// Every array is allocated here, so no field is left null after construction.
		this.mInitialCards = new int[5][24];	
		this.mCards = new int[5][24];
		this.mEcartInitialCards = new int[6];
		this.mEcartCards = new int[6];
		this.mPlisCards = new int[5][24];
		this.mEntamePliPlayer = new int[25];
		this.mEnchere = new int[5];
		this.mPoignee = new int[5];
		this.mPlayerPoints = new int[5];
		this.mPlayerPliPoints = new int[5][24];
		this.mPlayerScore = new int[5];
		this.mPlayerCumulatedScores = new int[5];
		this.mPlayerBoardScores = new int[5][14];
		
	}
	
	
		
}
