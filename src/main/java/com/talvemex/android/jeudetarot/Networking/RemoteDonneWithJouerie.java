package com.talvemex.android.jeudetarot.Networking;

import com.talvemex.android.jeudetarot.Game.Donne;

/*
 * RemoteDonneWithJouerie
 */

public class RemoteDonneWithJouerie 
{			
	/**
	 * Plain data holder for a whole donne, copied field by field from a Donne; arrays are sized
	 * for at most five players, 24 cards per hand and a six-card écart.
	 */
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
	public boolean []mIsCardPlayed;						// boolean[carte] pour savoir si carte deja jouee
	public boolean mChelemAnnonce;						// chelem annonce?
	public int[] mPoignee = {0,0,0,0,0};				// valeur de poignee pour chaque joueur
	public boolean[][] mPoigneeCards = null;			// tableau des cartes composant la poignée
														// mPoigneeCard[player][card]
	public int mNumOfPlis;								// nombre de plis dans la donne
	public int[][] mPlisCards = null;					// tableau des cartes dans chaque pli de la donne
														// mPlisCard[player][pli]
	public int[] mEntamePliPlayer = null;				// tableau du joueur qui a entamé chaque pli
	public int[] mEnchere = {0,0,0,0,0};				// enchere de chaque joueur
	public int mPreneurContrat;							// contrat du preneur
	public int mRoiAppelePlayer;						// roi appele joueur
	public boolean mChelem;								// chelem realise?
	public int[] mPlayerPoints = {0,0,0,0,0};			// points de chaque joueur
	public int mPreneurContratPoints;					// points totaux du Preneur pour son contrat
	public int mPreneurPoints;							// points totaux du Preneur pour les cartes ramassees
	public int[][] mPlayerPliPoints = null;				// points pris par chaque joueur dans chaque pli
														// mPlayerPliPoints[player][pli]
	public int[] mPlayerScores = {0,0,0,0,0};			// scores de la donne de chaque joueur	
	public int[] mPlayerCumulatedScores = {0,0,0,0,0};	// cumul des scores de la partie pour chaque joueur
	public int[][] mPlayerBoardScores = null;			// tableau des scores partiels de la donne pour chaque joueur



	public boolean mPetitAuBout;						// petit au bout fait?
	public boolean mPetitAuBoutSucceeded;				// reussi ou pas?
	public int mPetitAuBoutPlayer;						// joueur qui a fait petit au bout
	
	public boolean mPlayed;								// la donne a ete entierement jouee
		
	
	
	/*
	 *  RemoteDonneWithJouerie
	 * 
	 *  constructeur
	 * 
	 */
	
	public RemoteDonneWithJouerie(Donne donne)
	{
		// Copies only the counts the Donne reports; slots past those counts keep the zero or false
		// left by allocation.
		int card, player, ecart, pli, score;
		
		// Fixed sizes so both constructors give the same shape: 5 players, 24 cards per hand, 6
		// écart cards, 78 cards in the deck, 22 poignée slots, 25 pli leaders and 13 board scores.
		this.mInitialCards = new int[5][24];	
		this.mCards = new int[5][24];
		this.mEcartInitialCards = new int[6];
		this.mEcartCards = new int[6];

		this.mIsCardPlayed = new boolean[78];
		this.mPoigneeCards = new boolean[5][22];
		this.mPlisCards = new int[5][24];
		this.mEntamePliPlayer = new int[25];
		this.mPlayerBoardScores = new int[5][13];
		this.mPlayerPliPoints = new int[5][24];

		// start copying...
		
		this.mNumOfPlayers = donne.getNumOfPlayers();
		this.mNumOfCardsInDonne = donne.getNumOfCardsInDonne();
		this.mNumOfCardsInEcart = donne.getNumOfCardsInEcart();
		this.mDonneur = donne.getDonneur();
		this.mPreneur = donne.getPreneur();
		this.mPreneurEnchere = donne.getPreneurEnchere();
		
		// Hands are copied card by card across players; mNumOfCardsInDonne above 24 or
		// mNumOfPlayers above 5 would overflow these arrays.
		for (card = 0; card < donne.getNumOfCardsInDonne(); card++)
		{
			for (player = 0; player < donne.getNumOfPlayers(); player++)
			{
				this.mInitialCards[player][card] = donne.getInitialCard(player, card);
				this.mCards[player][card] = donne.getCard(player,card);
			}
		}

		for (ecart = 0; ecart < donne.getNumOfCardsInEcart(); ecart++)
		{
			this.mEcartInitialCards[ecart] = donne.getEcartInitialCard(ecart);
			this.mEcartCards[ecart] = donne.getEcartCard(ecart);
		}			
		
		this.mRoiAppeleCard = donne.getRoiAppeleCard();
		
		// All 78 flags are copied whatever the player count.
		for (card = 0; card < 78; card++)
			this.mIsCardPlayed[card] = donne.getIsCardPlayed(card);
			
		this.mChelemAnnonce = donne.getChelemAnnonce();

		for (player = 0; player < donne.getNumOfPlayers(); player++)
		{
			this.mPoignee[player] = donne.getPoignee(player);
			// Every one of the 22 poignée slots is copied for each active player, not only the
			// cards actually shown.
			for (card = 0; card < 22; card++)
				this.mPoigneeCards[player][card] = donne.hasPoigneeGotCard(player, card);
		}
			
		this.mNumOfPlis = donne.getNumOfPlis();
		
		// The pli grid is indexed by card count, so there is one pli per card in a hand.
		for (card = 0; card < donne.getNumOfCardsInDonne(); card++)
		{
			for (player = 0; player < donne.getNumOfPlayers(); player++)
			{
				this.mPlisCards[player][card] = donne.getPliCard(player, card);
			}
		}			
		
		// One more entry than cards in a hand, so the leader after the last pli also fits; with 24
		// cards this fills all 25 slots.
		for (pli = 0; pli < donne.getNumOfCardsInDonne() + 1; pli++)
			this.mEntamePliPlayer[pli] = donne.getEntamePliPlayer(pli);
		 
		for (player = 0; player < donne.getNumOfPlayers(); player++)
		{
			this.mEnchere[player] = donne.getEnchere(player);
			this.mPlayerPoints[player] = donne.getPlayerPoints(player);			
			this.mPlayerScores[player] = donne.getPlayerScore(player);
			this.mPlayerCumulatedScores[player] = donne.getPlayerCumulatedScore(player);
			
			// All 13 board score slots are copied for each player.
			for (score = 0; score < 13; score++)
				this.mPlayerBoardScores[player][score] = donne.getPlayerBoardScore(player,score);	
			
			for (card = 0; card < donne.getNumOfCardsInDonne(); card++)
				this.mPlayerPliPoints[player][card] = donne.getPlayerPliPoints(player, card);				
		}
		
		this.mPreneurContrat = donne.getPreneurContrat();
		this.mRoiAppelePlayer = donne.getRoiAppelePlayer();
		this.mChelem = donne.getChelem();
		this.mPreneurPoints = donne.getPreneurPoints();
		this.mPreneurContratPoints = donne.getPreneurContratPoints();
		this.mPetitAuBout = donne.getPetitAuBout();
		this.mPetitAuBoutSucceeded = donne.getPetitAuBoutSucceeded();
		this.mPetitAuBoutPlayer = donne.getPetitAuBoutPlayer();
		this.mPlayed = donne.getPlayed();
	} 
	

	/*
	 *  RemoteDonneWithJouerie
	 * 
	 *  constructeur
	 * 
	 */
	
		public RemoteDonneWithJouerie()
		{
			this.mInitialCards = new int[5][24];	
			this.mCards = new int[5][24];
			this.mEcartInitialCards = new int[6];
			this.mEcartCards = new int[6];

			this.mIsCardPlayed = new boolean[78];
			this.mPoigneeCards = new boolean[5][22];
			this.mPlisCards = new int[5][24];
			this.mEntamePliPlayer = new int[25];
			this.mPlayerBoardScores = new int[5][13];
			this.mPlayerPliPoints = new int[5][24];
		}	
}
