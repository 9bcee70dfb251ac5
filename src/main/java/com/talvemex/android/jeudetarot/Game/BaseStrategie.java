/*
 * Card numbering, point tables and lookup helpers for a tarot strategy. Cards are int indices:
 * trumps 21 down to 1 at 0–20, the excuse at 21, and four suits from king to ace at 22–77, so
 * within the trumps or within a suit a lower index means a stronger card. Most helpers scan the
 * first mNumOfCardsInDonne cards of mPlayer's hand in mDonne, skip cards already played, and
 * return a card index, a count or -1. Wrappers that take a Donne and a player swap them into
 * mDonne and mPlayer, then restore the old values. Apart from appelRoi, which sets both itself,
 * callers must set mDonne, mPlayer and the size and trick fields first.
 */
package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

import junit.framework.Assert;

public class BaseStrategie implements Serializable {
	// couleurs
	public static final int COULEUR_PIQUE = 0;
	public static final int COULEUR_COEUR = 1;
	public static final int COULEUR_TREFLE = 2;
	public static final int COULEUR_CARREAU = 3;

	// rangs des cartes
	public static final int CARDRANG_1 = 1;
	public static final int CARDRANG_2 = 2;
	public static final int CARDRANG_3 = 3;
	public static final int CARDRANG_4 = 4;
	public static final int CARDRANG_5 = 5;
	public static final int CARDRANG_6 = 6;
	public static final int CARDRANG_7 = 7;
	public static final int CARDRANG_8 = 8;
	public static final int CARDRANG_9 = 9;
	public static final int CARDRANG_10 = 10;
	public static final int CARDRANG_VALET = 11;
	public static final int CARDRANG_CAVALIER = 12;
	public static final int CARDRANG_DAME = 13;
	public static final int CARDRANG_ROI = 14;
	public static final int NUMOFCOLORS = 4;
	/**
	 * 4 suits of 14 cards, plus 21 trumps, plus the excuse, gives 78. This is also the length of
	 * mCardValue.
	 */
	public static final int NUMOFCARDS = 78;
	public static final int NUMOFATOUTS = 21;
	public static final int NUMOFCARDSINCOULEUR = 14;

	public static final int SIGNALISATION_SANS = 0;
	public static final int SIGNALISATION_FFT = 1;
	public static final int SIGNALISATION_PAIRIMPAIR = 2;

	public static final int JOUEUR_ATTAQUE = 0;
	public static final int JOUEUR_ATTAQUEAPPELE = 1;
	public static final int JOUEUR_DEFENSE = 2;

	/**
	 * Bids are ordered by strength. hasChienGotCard and hasEcartGotCard test for ENCHERE_GARDESANS
	 * or higher, so renumbering these codes changes which contracts let the chien be seen.
	 */
	public static final int ENCHERE_PASSE = 0;
	public static final int ENCHERE_PRISE = 1;
	public static final int ENCHERE_GARDE = 2;
	public static final int ENCHERE_GARDESANS = 3;
	public static final int ENCHERE_GARDECONTRE = 4;

	// Les valeurs de cartes selon l ordre de l enjeu
	static protected final int[] mCardValue =  {
	//                 Les Atouts.
			45,
			5, 5, 5, 5, 5,
			5, 5, 5, 5, 5,
			5, 5, 5, 5, 5,
			5, 5, 5, 5,  // Jusqu ici, atouts de 21 a 2 = index 0 a 19.
			               45,                45,                45,   // petit, excuse, roi de pique
			35,                25,            15,
			                5,  5,  5,  5,  5,
			 5,  5,  5,  5,  5,                  // Pique
			45,                35,            25,            15,
			                5,  5,  5,  5,  5,
			 5,  5,  5,  5,  5,                  // Coeur
			45,                35,            25,            15,
			                5,  5,  5,  5,  5,
			 5,  5,  5,  5,  5,                  //Trefle
			45,                35,            25,            15,
			                5,  5,  5,  5,  5,
			 5,  5,  5,  5,  5};                 //Carreau
	// points a faire selon le nombre d oudlers
	static protected final int[] mContratPoints= {
		56 * 10,
		51 * 10,
		41 * 10,
		36 * 10,
	};

	/**
	 * Five entries, one for each ENCHERE_ code from 0 to 4, so ENCHERE_PASSE maps to 0 when the
	 * array is indexed by a bid code.
	 */
	static protected final int[] mContratCoefficient = {
		0,
		1,
		2,
		4,
		6,
	};

	//Infos Generales
	protected int mNumOfPlayers;
	/**
	 * GetAgressivite treats mode 1 on its own and every other value alike when it picks a default.
	 */
	protected int mGameMode;
	protected int mSignalisation;
	/**
	 * Number of hand slots. Every scan reads getCard(mPlayer, i) for i below this value, so it
	 * must match the hand size of the current Donne.
	 */
	protected int mNumOfCardsInDonne;
	/**
	 * Number of slots read by getEcartInitialCard and getEcartCard in the chien and ecart checks.
	 */
	protected int mNumOfCardsInEcart;
	/**
	 * Read only by isCouleurInterdite, and only when there are five players.
	 */
	protected boolean mCouleurAppeleeInterdite; // 5 joueurs,

	// valeurs de l enjeu : Prise Garde etc
	protected final int ENCHERE_PRISE_SCORE = 420;
	protected final int ENCHERE_GARDE_SCORE = 500;
	protected final int ENCHERE_GARDESANS_SCORE = 630;
	protected final int ENCHERE_GARDECONTRE_SCORE = 720;

	//mise en score Cartes
	public static final int CARDVALUE_OUDLER = 45;
	public static final int CARDVALUE_ROI = 45;
	public static final int CARDVALUE_DAME = 35;
	public static final int CARDVALUE_CAVALIER = 25;
	public static final int CARDVALUE_VALET = 15;
	public static final int CARDVALUE_ATOUT = 5;
	public static final int CARDVALUE_CARTEBASSE = 5;

	/**
	 * The non-negative codes are the first index into mPoigneesAtouts. NOPOIGNEE is -1, so it must
	 * not be passed to getPoigneesAtouts.
	 */
	public static final int NOPOIGNEE = -1;
	public static final int SIMPLEPOIGNEE = 0;
	public static final int DOUBLEPOIGNEE = 1;
	public static final int TRIPLEPOIGNEE = 2;

	//Baremes pour evaluer le jeu et ou le chien selon le nombre
	protected final int BAREMEPJ_CHIENFAIBLE = 0;
	protected final int BAREMEPJ_CHIENMOYEN = 70;
	protected final int BAREMEPJ_CHIENFORT = 130;

	protected final int BAREMEPJ_JEUFAIBLE = 0;
	protected final int BAREMEPJ_JEUMOYEN = 140;
	protected final int BAREMEPJ_JEUFORT = 210;

	protected final int ENTAME_DEVANTPRENEUR = 0;
	protected final int ENTAME_DUMILIEU = 1;
	protected final int ENTAME_DUFOND = 2;

	protected final int REFUSCOULEUR_SANS = 0;
	protected final int REFUSCOULEUR_SURFOURNITURE = 1;
	protected final int REFUSCOULEUR_SURENTAME = 2;

	/**
	 * Each suit is a block of 14 indices with the king first, so the index rises as the rank
	 * falls. That is why cardRang computes (ace index + 1 - card), and why a lower index in the
	 * same suit beats a higher one.
	 */
	public static final int CARD_PIQUEROI = 22;
	public static final int CARD_PIQUEDAME = 23;
	public static final int CARD_PIQUECAVALIER = 24;
	public static final int CARD_PIQUEVALET = 25;
	public static final int CARD_PIQUE10 = 26;
	public static final int CARD_PIQUE9 = 27;
	public static final int CARD_PIQUE8 = 28;
	public static final int CARD_PIQUE7 = 29;
	public static final int CARD_PIQUE6 = 30;
	public static final int CARD_PIQUE5 = 31;
	public static final int CARD_PIQUE4 = 32;
	public static final int CARD_PIQUE3 = 33;
	public static final int CARD_PIQUE2 = 34;
	public static final int CARD_PIQUE1 = 35;

	public static final int CARD_COEURROI = 36;
	public static final int CARD_COEURDAME = 37;
	public static final int CARD_COEURCAVALIER = 38;
	public static final int CARD_COEURVALET = 39;
	public static final int CARD_COEUR10 = 40;
	public static final int CARD_COEUR9 = 41;
	public static final int CARD_COEUR8 = 42;
	public static final int CARD_COEUR7 = 43;
	public static final int CARD_COEUR6 = 44;
	public static final int CARD_COEUR5 = 45;
	public static final int CARD_COEUR4 = 46;
	public static final int CARD_COEUR3 = 47;
	public static final int CARD_COEUR2 = 48;
	public static final int CARD_COEUR1 = 49;

	public static final int CARD_TREFLEROI = 50;
	public static final int CARD_TREFLEDAME = 51;
	public static final int CARD_TREFLECAVALIER = 52;
	public static final int CARD_TREFLEVALET = 53;
	public static final int CARD_TREFLE10 = 54;
	public static final int CARD_TREFLE9 = 55;
	public static final int CARD_TREFLE8 = 56;
	public static final int CARD_TREFLE7 = 57;
	public static final int CARD_TREFLE6 = 58;
	public static final int CARD_TREFLE5 = 59;
	public static final int CARD_TREFLE4 = 60;
	public static final int CARD_TREFLE3 = 61;
	public static final int CARD_TREFLE2 = 62;
	public static final int CARD_TREFLE1 = 63;

	public static final int CARD_CARREAUROI = 64;
	public static final int CARD_CARREAUDAME = 65;
	public static final int CARD_CARREAUCAVALIER = 66;
	public static final int CARD_CARREAUVALET = 67;
	public static final int CARD_CARREAU10 = 68;
	public static final int CARD_CARREAU9 = 69;
	public static final int CARD_CARREAU8 = 70;
	public static final int CARD_CARREAU7 = 71;
	public static final int CARD_CARREAU6 = 72;
	public static final int CARD_CARREAU5 = 73;
	public static final int CARD_CARREAU4 = 74;
	public static final int CARD_CARREAU3 = 75;
	public static final int CARD_CARREAU2 = 76;
	public static final int CARD_CARREAU1 = 77;

	/**
	 * The excuse sits between the trumps and the suits. cardCouleur returns -1 for it and
	 * isAtoutCard returns false, so colour and trump helpers both leave it out.
	 */
	public static final int CARD_EXCUSE = 21;

	/**
	 * Trump n is stored at index 21 - n, so index 0 is the 21 and index 20 is the 1. Loops that go
	 * upward from CARD_ATOUT21 therefore meet the strongest trump first.
	 */
	public static final int CARD_ATOUT1  = 20;
	public static final int CARD_ATOUT2  = 19;
	public static final int CARD_ATOUT3  = 18;
	public static final int CARD_ATOUT4  = 17;
	public static final int CARD_ATOUT5  = 16;
	public static final int CARD_ATOUT6  = 15;
	public static final int CARD_ATOUT7  = 14;
	public static final int CARD_ATOUT8  = 13;
	public static final int CARD_ATOUT9  = 12;
	public static final int CARD_ATOUT10 = 11;
	public static final int CARD_ATOUT11 = 10;
	public static final int CARD_ATOUT12 = 9;
	public static final int CARD_ATOUT13 = 8;
	public static final int CARD_ATOUT14 = 7;
	public static final int CARD_ATOUT15 = 6;
	public static final int CARD_ATOUT16 = 5;
	public static final int CARD_ATOUT17 = 4;
	public static final int CARD_ATOUT18 = 3;
	public static final int CARD_ATOUT19 = 2;
	public static final int CARD_ATOUT20 = 1;
	public static final int CARD_ATOUT21 = 0;

	/**
	 * Transient, so it is not serialized and is null after deserialization until a method such as
	 * appelRoi or a swapping wrapper sets it.
	 */
	transient protected Donne mDonne;
	protected int mPlayer; // numero du joueur 0 a num -1
	protected int mPlayerIndex; // index du joueur 0 a num -1
	/**
	 * Trick state for the current pli. mPli is the trick number that hasPliGotCard and
	 * isCouleurInterdite read, and mWinnerPlayer is tested by isPreneurMaitre.
	 */
	protected int mLastPlayer;
	protected int mPli;
	protected int mEntamePlayer;
	protected int mEntameCard;
	protected int mWinnerPlayer; // player qui gagne le pli
	protected int mWinnerCard; // carte qui gagne le pli
	protected int mDefenseEntamePosition;
	/**
	 * One slot per seat for up to five players. A zero in mAgressivite means "use the game-mode
	 * default" in GetAgressivite.
	 */
	protected int[] mPlayerLevel = {0, 0, 0, 0, 0};
	protected int[] mAgressivite = {0, 0, 0, 0, 0};
	/**
	 * Both stay -1 until the called king and its holder are known. isPreneur tests mRoiAppeleCard
	 * and isPreneurMaitre tests mRoiAppelePlayer, and only when there are five players.
	 */
	protected int mRoiAppelePlayer = -1;
	protected int mRoiAppeleCard = -1;

	/**
	 * For example, a double poignee with four players needs mPoigneesAtouts[DOUBLEPOIGNEE][1],
	 * which is 13 trumps.
	 */
	protected int mPoigneesAtouts[][] = {{13, 10, 8}, {15, 13, 10}, {18, 15, 13}}; // [poignee][nombre de joueurs - 3]
	/**
	 * Work buffer of 30 cards that sortPlayerEcartCards sorts in place by ascending index.
	 */
	protected int mPlayerEtEcartCards[] = new int[30];

	/**
	 * Picks the card to call: a king, or a queen when the hand holds all four kings. It returns at
	 * the first rule that matches, so the order of the blocks below is the order of preference.
	 */
	public int appelRoi(Donne donne, int player, String strategieLevel){
		int nCardSelect = CARD_PIQUEROI;

		mDonne = donne;
		mPlayer = player;

		// Per colour: whether the king is held, whether the queen is held, and how many other
		// cards of that colour are held. Kings and queens are not counted.
		boolean nCouleurAvecRoi[] = new boolean[NUMOFCOLORS];
		boolean nCouleurAvecDame[] = new boolean[NUMOFCOLORS];
		int nNumOfCartesPerCouleur[] = new int[NUMOFCOLORS];

		for(int i = 0; i < NUMOFCOLORS; i++){
			nCouleurAvecRoi[i] = false;
			nCouleurAvecDame[i] = false;
			nNumOfCartesPerCouleur[i] = 0;
		}
		int nTotalCartesValeur = 0;
		int nNumOfOudlers = 0;

		// The loop runs to 77 but only reads hand slots below mNumOfCardsInDonne.
		for(int i = 0; i <= NUMOFCARDS - 1; i++){
			if(i < mNumOfCardsInDonne){
				int playerCard = mDonne.getCard(mPlayer, i);
				nTotalCartesValeur = nTotalCartesValeur + mCardValue[playerCard];

				// Oudlers are caught first, and kings and queens only set flags. The last test
				// skips trumps 20 to 2 (indices 1 to 19), so only suit cards other than kings and
				// queens add to nNumOfCartesPerCouleur.
				if(playerCard == CARD_ATOUT21 || playerCard == CARD_ATOUT1 || playerCard == CARD_EXCUSE)
					++nNumOfOudlers;
				else if(playerCard == CARD_COEURROI)
					nCouleurAvecRoi[cardCouleur(playerCard)] = true;
				else if(playerCard == CARD_COEURDAME)
					nCouleurAvecDame[cardCouleur(playerCard)] = true;
				else if(playerCard == CARD_TREFLEROI)
					nCouleurAvecRoi[cardCouleur(playerCard)] = true;
				else if(playerCard == CARD_TREFLEDAME)
					nCouleurAvecDame[cardCouleur(playerCard)] = true;
				else if(playerCard == CARD_CARREAUROI)
					nCouleurAvecRoi[cardCouleur(playerCard)] = true;
				else if(playerCard == CARD_CARREAUDAME)
					nCouleurAvecDame[cardCouleur(playerCard)] = true;
				else if(playerCard == CARD_PIQUEROI)
					nCouleurAvecRoi[cardCouleur(playerCard)] = true;
				else if(playerCard == CARD_PIQUEDAME)
					nCouleurAvecDame[cardCouleur(playerCard)] = true;
				else if((playerCard < CARD_ATOUT20) || (playerCard > CARD_ATOUT2))
					++nNumOfCartesPerCouleur[cardCouleur(playerCard)];
			}
		}
		// Strong hand: the total card value reaches 90% of the points needed for that many
		// oudlers, and the player calls a king it holds, taking the first in colour order. Example
		// with 2 oudlers: 410 * 90 / 100 = 369, so a hand worth 369 or more calls its own king. If
		// no king is held, the code falls through.
		if(nTotalCartesValeur >= (mContratPoints[nNumOfOudlers] * 90 / 100)){
			for(int i = 0; i < NUMOFCOLORS; i++){
				if(nCouleurAvecRoi[i] == true){
					if(i == COULEUR_PIQUE)
						return CARD_PIQUEROI;
					else if(i == COULEUR_COEUR)
						return CARD_COEURROI;
					else if(i == COULEUR_CARREAU)
						return CARD_CARREAUROI;
					else if(i == COULEUR_TREFLE)
						return CARD_TREFLEROI;
				}
			}
		}
		// Chooses the colour with the fewest counted cards among those that have some and whose
		// king is not held. Ties keep the lowest colour index, because the test is a strict < once
		// a first colour is set.
		int nMinNumOfCartesPerCouleur = 14;
		int nRecommendedCouleur = -1;

		for(int i = 0; i < NUMOFCOLORS; i++){
			if(nNumOfCartesPerCouleur[i] != 0 && nCouleurAvecRoi[i] == false){
				if((nRecommendedCouleur == -1) || (nNumOfCartesPerCouleur[i] < nMinNumOfCartesPerCouleur)){
					nMinNumOfCartesPerCouleur = nNumOfCartesPerCouleur[i];
					nRecommendedCouleur = i;
				}
			}
		}
		if((nRecommendedCouleur != -1) && (nNumOfCartesPerCouleur[nRecommendedCouleur] != 0)){
			if(nRecommendedCouleur == COULEUR_PIQUE)
				return CARD_PIQUEROI;
			else if(nRecommendedCouleur == COULEUR_COEUR)
				return CARD_COEURROI;
			else if(nRecommendedCouleur == COULEUR_CARREAU)
				return CARD_CARREAUROI;
			else if(nRecommendedCouleur == COULEUR_TREFLE)
				return CARD_TREFLEROI;
		}
		// No colour qualified above, so every colour with counted cards has its king in hand. The
		// king of the first colour with a count of zero is called.
		for(int i = 0; i < NUMOFCOLORS; i++){
			if(nNumOfCartesPerCouleur[i] == 0){
				if(i == COULEUR_PIQUE)
					return CARD_PIQUEROI;
				else if(i == COULEUR_COEUR)
					return CARD_COEURROI;
				else if(i == COULEUR_CARREAU)
					return CARD_CARREAUROI;
				else if(i == COULEUR_TREFLE)
					return CARD_TREFLEROI;
			}
		}
		// From here on every colour has counted cards and its king in hand. Among colours whose
		// queen is not held, the one with the fewest counted cards is chosen, ties going to the
		// lower index. If all queens are held too, the choice stays on pique.
		int nMinimumCartesParCouleurPourDemanderDame = 78;
		int nLCouleurPourDemanderDameAleatoire = 0;
		int nLCouleurALAPIQUE = 0;

		for(int i = 0; i < NUMOFCOLORS; i++){
			int j = nLCouleurALAPIQUE;
			if(nNumOfCartesPerCouleur[j] != 0 && nCouleurAvecDame[j] == false){
				if(nNumOfCartesPerCouleur[j] < nMinimumCartesParCouleurPourDemanderDame){
					nMinimumCartesParCouleurPourDemanderDame = nNumOfCartesPerCouleur[j];
					nLCouleurPourDemanderDameAleatoire = j;
				}
			}
			nLCouleurALAPIQUE++;

			if(nLCouleurALAPIQUE > NUMOFCOLORS - 1)
				nLCouleurALAPIQUE = COULEUR_PIQUE;
		}
		if(nNumOfCartesPerCouleur[nLCouleurPourDemanderDameAleatoire] != 0){
			if(nLCouleurPourDemanderDameAleatoire == COULEUR_PIQUE)
				return CARD_PIQUEDAME;
			else if(nLCouleurPourDemanderDameAleatoire == COULEUR_COEUR)
				return CARD_COEURDAME;
			else if(nLCouleurPourDemanderDameAleatoire == COULEUR_CARREAU)
				return CARD_CARREAUDAME;
			else if(nLCouleurPourDemanderDameAleatoire == COULEUR_TREFLE)
				return CARD_TREFLEDAME;
		}
		int k = COULEUR_PIQUE;

		for(int i = 0; i <= NUMOFCOLORS - 1; i++){
			if(nNumOfCartesPerCouleur[k] == 0){
				if(k == COULEUR_PIQUE)
					return CARD_PIQUEDAME;
				else if(k == COULEUR_COEUR)
					return CARD_COEURDAME;
				else if(k == COULEUR_CARREAU)
					return CARD_CARREAUDAME;
				else if(k == COULEUR_TREFLE)
					return CARD_TREFLEDAME;
			}
			k++;

			if(k > COULEUR_CARREAU)
				k = COULEUR_PIQUE;
		}
		nCardSelect = CARD_PIQUEROI;
		return nCardSelect;
	}

	/**
	 * Saves mDonne and mPlayer, runs the one-argument check on the given deal and player, then
	 * restores both, so the caller's state is unchanged.
	 */
	public boolean hasPlayerGotCard(Donne donne, int player, int card){
		Donne bakDonne = mDonne;
		mDonne = donne;
		int bakPlayer = mPlayer;
		mPlayer = player;

		boolean nRet = hasPlayerGotCard(card);

		mDonne = bakDonne;
		mPlayer = bakPlayer;

		return nRet;
	}

	public boolean hasChienGotCard(Donne donne, int card, boolean bPlayerPeutVoirChien){
		Donne bakDonne = mDonne;
		int bakPlayer = mPlayer;
		mDonne = donne;

		// Le chien n est visible que pour une prise ou une garde, sauf si le joueur peut le voir
		boolean nRet = false;

		// The initial ecart is searched only when the caller says the player may see it, or when
		// the bid is below garde sans. Otherwise the result is false even if the card is there.
		if(bPlayerPeutVoirChien == true || mDonne.getPreneurEnchere() < ENCHERE_GARDESANS)
			for(int i = 0; i <= mNumOfCardsInEcart - 1; i++)
				if(mDonne.getEcartInitialCard(i) == card){
					nRet = true;
					break;
				}
		mDonne = bakDonne;
		mPlayer = bakPlayer;
		return nRet;
	}

	/**
	 * Example: a triple poignee with 5 players returns mPoigneesAtouts[2][2], which is 13. Values
	 * of nNumOfPlayers outside 3 to 5 index out of bounds.
	 */
	public int getPoigneesAtouts(int nPoignee, int nNumOfPlayers){
		return mPoigneesAtouts[nPoignee][nNumOfPlayers - 3];
	}

	/**
	 * With five players, holding the called king counts as being on the taker's side. Otherwise
	 * only the taker's own seat does.
	 */
	protected boolean isPreneur(){
		if(this.mNumOfPlayers == 5){
			if(mPlayer == mDonne.getPreneur() || hasPlayerGotCard(mRoiAppeleCard) == true)
				return true;
			else
				return false;
		}
		else if(mPlayer == mDonne.getPreneur())
			return true;
		else
			return false;
	}

	/**
	 * True when the current trick winner is the taker, or, with five players, the called king's
	 * holder.
	 */
	protected boolean isPreneurMaitre(){
		if(this.mNumOfPlayers == 5){
			if(mWinnerPlayer == mDonne.getPreneur() || mWinnerPlayer == mRoiAppelePlayer)
				return true;
			else
				return false;
		}
		else if(mWinnerPlayer == mDonne.getPreneur())
			return true;
		else
			return false;
	}

	// Agressivite 0 : valeur par defaut selon le mode de jeu
	protected int GetAgressivite(int player){
		// Assert.assertTrue throws AssertionFailedError when the condition is false, so an
		// out-of-range seat stops here rather than reading past mAgressivite.
		Assert.assertTrue("Invalid Player", player < 5);

		int nAgressivite = mAgressivite[player];

		// A stored 0 means no level was set: mode 1 defaults to 3 and every other mode to 2.
		if(nAgressivite == 0){
			if(mGameMode != 1)
				nAgressivite = 2;
			else
				nAgressivite = 3;
		}
		return nAgressivite;
	}

	/**
	 * Sums the value of the cards already in trick pli, starting at seat player and wrapping round
	 * the table.
	 */
	protected int valeurPli(Donne donne, int pli, int player){
		int nTotal = 0;

		Assert.assertTrue("Invalid Donne", donne != null);
		Assert.assertTrue("Invalid Pli", pli < mNumOfCardsInDonne);
		Assert.assertTrue("Invalid Player", player < mNumOfPlayers);

		// Visits at most mNumOfPlayers seats and stops at the first empty slot (-1); the excuse
		// adds nothing. Example with 4 players starting at seat 2: it reads seats 2, 3, 0, 1.
		for(int i = 0; i <= mNumOfPlayers - 1; i++)
			if(donne.getPliCard(player, pli) != -1){
				if(donne.getPliCard(player, pli) != CARD_EXCUSE)
					nTotal = nTotal + mCardValue[donne.getPliCard(player, pli)];
				player++;

				if(player > mNumOfPlayers - 1)
					player = 0;
			}
			else
				break;
		return nTotal;
	}

	/**
	 * Counts unplayed cards of colour nCouleur for any player by swapping state in and out, as the
	 * hasPlayerGotCard wrapper does.
	 */
	protected int numOfPlayerCardsInCouleurGlobal(Donne donne, int player, int nCouleur){
		Donne bakDonne = mDonne;
		mDonne = donne;
		int bakPlayer = mPlayer;
		mPlayer = player;

		int nRet = numOfPlayerCardsInCouleur(nCouleur);

		mDonne = bakDonne;
		mPlayer = bakPlayer;
		return nRet;
	}

	/**
	 * For a colour 0–3, returns the first unplayed card of that colour in hand order. Because a
	 * lower index is a higher rank, this is the highest card only if the hand is stored in
	 * ascending index order. With -1, it returns the highest-valued of the four colours' first
	 * cards.
	 */
	protected int playPlusHauteCouleurCard(int nCouleur){
		Assert.assertTrue("Invalid Color", nCouleur >= -1 && nCouleur < NUMOFCOLORS);

		int nNumOfCardsInDonne;
		int i;

		nNumOfCardsInDonne = mNumOfCardsInDonne - 1;
		int wCarteMinPiqueSeq = -1;
		int wCarteMinCoeurSeq = -1;
		int wCarteMinTrefleSeq = -1;
		int wCarteMinCarreauSeq = -1;
		// In the -1 mode each card fills at most one colour slot, and only the first unplayed card
		// of each colour is kept.
		for(i = 0; i <= nNumOfCardsInDonne; i++){
			int playerCard = mDonne.getCard(mPlayer, i);
			if(mDonne.getIsCardPlayed(playerCard) == false){
				if(nCouleur == COULEUR_PIQUE){
					if(playerCard >= CARD_PIQUEROI && playerCard <= CARD_PIQUE1)
						return playerCard;
				}
				else if(nCouleur == COULEUR_COEUR){
					if(playerCard >= CARD_COEURROI && playerCard <= CARD_COEUR1)
						return playerCard;
				}
				else if(nCouleur == COULEUR_TREFLE){
					if(playerCard >= CARD_TREFLEROI && playerCard <= CARD_TREFLE1)
						return playerCard;
				}
				else if(nCouleur == COULEUR_CARREAU){
					if(playerCard >= CARD_CARREAUROI && playerCard <= CARD_CARREAU1)
						return playerCard;
				}
				else{
					if(wCarteMinPiqueSeq == -1 && playerCard >= CARD_PIQUEROI && playerCard <= CARD_PIQUE1)
						wCarteMinPiqueSeq = playerCard;
					else if(wCarteMinCoeurSeq == -1 && playerCard >= CARD_COEURROI && playerCard <= CARD_COEUR1)
						wCarteMinCoeurSeq = playerCard;
					else if(wCarteMinTrefleSeq == -1 && playerCard >= CARD_TREFLEROI && playerCard <= CARD_TREFLE1)
						wCarteMinTrefleSeq = playerCard;
					else if(wCarteMinCarreauSeq == -1 && playerCard >= CARD_CARREAUROI && playerCard <= CARD_CARREAU1)
						wCarteMinCarreauSeq = playerCard;
				}
			}
		}
		// The best card is folded through the slots pique, coeur, trefle, carreau. A later colour
		// wins only with a strictly higher value, so ties go to the earlier colour.
		if(nCouleur == -1){
			if(wCarteMinCoeurSeq != -1){
				if(wCarteMinPiqueSeq != -1){
					if(mCardValue[wCarteMinCoeurSeq] > mCardValue[wCarteMinPiqueSeq])
						wCarteMinPiqueSeq = wCarteMinCoeurSeq;
				}
				else
					wCarteMinPiqueSeq = wCarteMinCoeurSeq;
			}
			// The trefle slot now takes the better of trefle and the pique/coeur winner, and it
			// inherits that winner when no trefle is held.
			if(wCarteMinTrefleSeq != -1){
				if(wCarteMinPiqueSeq != -1){
					if(mCardValue[wCarteMinTrefleSeq] <= mCardValue[wCarteMinPiqueSeq])
						wCarteMinTrefleSeq = wCarteMinPiqueSeq;
				}
			}
			else
				wCarteMinTrefleSeq = wCarteMinPiqueSeq;

			// Example: pique valet (15), no coeur, trefle roi (45), carreau roi (45). Trefle beats
			// pique, but the carreau is not above 45, so the trefle roi is returned.
			if(wCarteMinCarreauSeq != -1){
				if(wCarteMinTrefleSeq != -1){
					if(mCardValue[wCarteMinCarreauSeq] > mCardValue[wCarteMinTrefleSeq])
						return wCarteMinCarreauSeq;
				}
				else
					return wCarteMinCarreauSeq;
			}
			return wCarteMinTrefleSeq;
		}
		return -1;
	}

	/**
	 * Returns the first unplayed card of the colour whose value is 5, meaning a card from 1 to 10,
	 * in hand order. Returns -1 when only honours are left.
	 */
	protected int playPlusHauteCouleurNonHonneurCard(int nCouleur){
		int nNumOfCardsInDonne;

		nNumOfCardsInDonne = mNumOfCardsInDonne - 1;

		for(int i = 0; i <= nNumOfCardsInDonne; i++){
			int playerCard = mDonne.getCard(mPlayer, i);
			if(mDonne.getIsCardPlayed(playerCard) == false){
				if(cardCouleur(playerCard) == nCouleur)
					if(mCardValue[playerCard] == CARDVALUE_ATOUT)
						return playerCard;
			}
		}
		return -1;
	}

	/**
	 * Same run search as playPlusHauteSequenceCouleurCard, except the run stops below the valet.
	 */
	protected int playPlusHauteSequenceCouleurNonHonneurCard(int nCouleur, int nFromCard){
		int i;

		Assert.assertTrue("Invalid Card", nFromCard != -1);

		if(!hasPlayerGotCard(nFromCard))
			return -1;

		if(mDonne.getIsCardPlayed(nFromCard))
			return -1;

		int nRet = nFromCard;

		// The index roi + i walks from rank 1 (i = 13) up to the king (i = 0). Played cards are
		// skipped, and the run ends at the first unplayed card not held or at the first held
		// honour. Example: holding coeur 5, 6 and 8 with the 7 played, starting from the 5, the
		// result is the 8.
		for(i = CARDRANG_ROI - 1; i >= 0; i--){
			int playerCard = honneurCard(nCouleur, CARDVALUE_ROI) + i;
			if(cardRang(playerCard) >= cardRang(nFromCard)){
				if(mDonne.getIsCardPlayed(playerCard) == false){
					if(hasPlayerGotCard(playerCard)){
						if (cardRang(playerCard)< CARDRANG_VALET)
							nRet = playerCard;
						else
							return nRet;
					}
					else
						return nRet;
				}
			}
		}
		return nRet;
	}

	/**
	 * Finds the lowest-ranked unplayed suit card in the whole hand, whatever its colour. Equal
	 * ranks keep the card met first when scanning from the end of the hand.
	 */
	protected int playPlusBasseCard(){
		int nRet = -1;

		for(int i = mNumOfCardsInDonne - 1; i >= 0; i--){
			int playerCard = mDonne.getCard(mPlayer, i);
			if(mDonne.getIsCardPlayed(playerCard) == false)
				if(playerCard >= CARD_PIQUEROI && playerCard <= CARD_CARREAU1)
					if(nRet == -1 || cardRang(playerCard) < cardRang(nRet))
						nRet = playerCard;
		}
		// With no suit card left, falls back to the excuse if it is held and unplayed. Otherwise
		// the result is -1.
		if(nRet == -1){
			if(hasPlayerGotCard(CARD_EXCUSE)){
				if(mDonne.getIsCardPlayed(CARD_EXCUSE) == false)
					nRet = CARD_EXCUSE;
			}
		}
		return nRet;
	}

	/**
	 * Requires nFromCard to be held and unplayed, otherwise returns -1. Starting from it, climbs
	 * through held cards of the colour, skipping played ones, until an unplayed card not in hand
	 * breaks the run, and returns the top of the run. Example: holding pique valet, cavalier and
	 * roi with the dame played, starting from the valet, the result is the roi.
	 */
	protected int playPlusHauteSequenceCouleurCard(int nCouleur, int nFromCard){
		Assert.assertTrue("Invalid Card", nFromCard != -1);

		if(!hasPlayerGotCard(nFromCard))
			return -1;

		if(mDonne.getIsCardPlayed(nFromCard))
			return -1;

		int nRet = nFromCard;

		for(int i = CARDRANG_ROI - 1; i >= 0; i--){
			int playerCard = honneurCard(nCouleur, CARDVALUE_ROI) + i;
			if(cardRang(playerCard) >= cardRang(nFromCard)){
				if(!mDonne.getIsCardPlayed(playerCard)){
					if(hasPlayerGotCard(playerCard))
						nRet = playerCard;
					else
						return nRet;
				}
			}
		}
		return nRet;
	}

	/**
	 * Takes each colour's first card from playPlusHauteCouleurCard and keeps the one with the
	 * highest value. Because the bar starts at 5, only an honour can be chosen, and -1 means every
	 * colour tops out at a low card.
	 */
	protected int playDefensePlusHauteDefausseCard(){
		int nMaxValue = CARDVALUE_ATOUT;
		int nRet = -1;

		for(int i = COULEUR_PIQUE; i < NUMOFCOLORS; i++){
			int playerCard = playPlusHauteCouleurCard(i);

			if(playerCard != -1 && mCardValue[playerCard] > nMaxValue){
				nMaxValue = mCardValue[playerCard];
				nRet = playerCard;
			}
		}
		return nRet;
	}

	/**
	 * Same first card as playPlusHauteCouleurCard, returned only if it is an honour (value above
	 * 5).
	 */
	protected int playPlusHautHonneurCouleurCard(int nCouleur){
		int nRet = playPlusHauteCouleurCard(nCouleur);

		if(nRet != -1){
			if(mCardValue[nRet] > CARDVALUE_ATOUT)
				return nRet;
		}
		return -1;
	}

	/**
	 * Scanning from the end of the hand, returns the first unplayed card of the colour with an
	 * even rank from 2 to 10. The >= CARD_PIQUEROI test keeps trumps and the excuse away from
	 * cardCouleur.
	 */
	protected int playPlusBasseCouleurPaireCard(int NumCouleur){
		Assert.assertTrue("Invalid Color", NumCouleur >= COULEUR_PIQUE && NumCouleur < NUMOFCOLORS);

		int nNumOfCardsInDonne;

		nNumOfCardsInDonne = mNumOfCardsInDonne - 1;

		for(int i = nNumOfCardsInDonne; i >= 0; i--){
			int playerCard = mDonne.getCard(mPlayer, i);
			if(mDonne.getIsCardPlayed(playerCard) == false){
				if(playerCard >= CARD_PIQUEROI){
					if((cardCouleur(playerCard) == NumCouleur) && (cardRang(playerCard) <= CARDRANG_10)){
						if((cardRang(playerCard) % 2) == 0)
							return playerCard;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * The odd counterpart: ranks 1, 3, 5, 7 and 9, with honours excluded by the <= 9 bound.
	 */
	protected int playPlusBasseCouleurImpaireCard(int NumCouleur){
		Assert.assertTrue("Invalid Color", NumCouleur >= COULEUR_PIQUE && NumCouleur < NUMOFCOLORS);

		int nNumOfCardsInDonne;

		nNumOfCardsInDonne = mNumOfCardsInDonne - 1;

		for(int i = nNumOfCardsInDonne; i >= 0; i--){
			int playerCard = mDonne.getCard(mPlayer, i);
			if(mDonne.getIsCardPlayed(playerCard) == false){
				if(playerCard >= CARD_PIQUEROI){
					if((cardCouleur(playerCard) == NumCouleur) && (cardRang(playerCard) <= CARDRANG_9)){
						if((cardRang(playerCard) % 2) != 0)
							return playerCard;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Counts unplayed cards of one colour in the hand. Each branch checks the colour code against
	 * that colour's index block, so -1 or any other code gives 0.
	 */
	protected int numOfPlayerCardsInCouleur(int nCouleur){
		int nNumOfCardsInDonne;
		int i;
		int nNumOfPlayerCardsInCouleur = 0;

		nNumOfCardsInDonne = mNumOfCardsInDonne - 1;

		for(i = 0; i <= nNumOfCardsInDonne; i++){
			int playerCard = mDonne.getCard(mPlayer, i);
			if(mDonne.getIsCardPlayed(playerCard) == false){
				if( ((nCouleur == COULEUR_PIQUE)        &&
						(playerCard >= CARD_PIQUEROI) &&
						(playerCard <= CARD_PIQUE1)) ||
						((nCouleur == COULEUR_COEUR)         &&
								(playerCard >= CARD_COEURROI) &&
								(playerCard <= CARD_COEUR1)) ||
								((nCouleur == COULEUR_TREFLE)         &&
										(playerCard >= CARD_TREFLEROI) &&
										(playerCard <= CARD_TREFLE1)) ||
										((nCouleur == COULEUR_CARREAU)        &&
												(playerCard >= CARD_CARREAUROI) &&
												(playerCard <= CARD_CARREAU1)))
					++nNumOfPlayerCardsInCouleur;
			}
		}
		return nNumOfPlayerCardsInCouleur;
	}

	/**
	 * Counts unplayed cards of the colour whose rank is below nCard's rank. If nCard is a trump or
	 * the excuse, cardRang returns -1, so nothing is counted.
	 */
	protected int numOfPlayerCardsInferieurInCouleur(int nCouleur, int nCard){
		int nNumOfPlayerCardsInCouleur = 0;

		for(int i = 0; i <= mNumOfCardsInDonne - 1; i++){
			int playerCard = mDonne.getCard(mPlayer, i);

			if((playerCard >= CARD_PIQUEROI) && (playerCard <= CARD_CARREAU1)){
				if(mDonne.getIsCardPlayed(playerCard) == false){
					if(cardCouleur(playerCard) == nCouleur)
						if(cardRang(playerCard) < cardRang(nCard))
							++nNumOfPlayerCardsInCouleur;
				}
			}
		}
		return nNumOfPlayerCardsInCouleur;
	}

	/**
	 * Total number of unplayed suit cards in the hand, summed over the four colours.
	 */
	protected int numOfPlayerCardsInCouleurs(){
		int nNumOfPlayerCardsInCouleurs = 0;

		for(int i = COULEUR_PIQUE; i <= COULEUR_CARREAU; i++)
			nNumOfPlayerCardsInCouleurs = nNumOfPlayerCardsInCouleurs + numOfPlayerCardsInCouleur(i);
		return nNumOfPlayerCardsInCouleurs;
	}

	/**
	 * Like numOfPlayerCardsInCouleur, but only for value-5 cards, meaning ranks 1 to 10. Trumps
	 * also have value 5, but the colour ranges shut them out.
	 */
	protected int numOfPlayerCartesBassesInCouleur(int nCouleur){
		int nNumOfPlayerCartesBassesInCouleur = 0;

		for(int i = 0; i <= mNumOfCardsInDonne - 1; i++){
			int playerCard = mDonne.getCard(mPlayer, i);
			if(mDonne.getIsCardPlayed(playerCard) == false){
				if(mCardValue[playerCard] == CARDVALUE_ATOUT){
					if( ((nCouleur == COULEUR_PIQUE)        &&
							(playerCard >= CARD_PIQUEROI) &&
							(playerCard <= CARD_PIQUE1)) ||
							((nCouleur == COULEUR_COEUR)         &&
									(playerCard >= CARD_COEURROI) &&
									(playerCard <= CARD_COEUR1)) ||
									((nCouleur == COULEUR_TREFLE)         &&
											(playerCard >= CARD_TREFLEROI) &&
											(playerCard <= CARD_TREFLE1)) ||
											((nCouleur == COULEUR_CARREAU)        &&
													(playerCard >= CARD_CARREAUROI) &&
													(playerCard <= CARD_CARREAU1)))
						++nNumOfPlayerCartesBassesInCouleur;
				}
			}
		}
		return nNumOfPlayerCartesBassesInCouleur;
	}

	/**
	 * Returns the strongest trump not yet played by anyone, without looking at the hand, or -1
	 * when all 21 are gone. The excuse is never returned.
	 */
	protected int getPlusHautAtoutCard(){
		int i;

		for(i = CARD_ATOUT21; i <= CARD_ATOUT1; i++)
			if(mDonne.getIsCardPlayed(i) == false)
				return i;
		return -1;
	}

	/**
	 * Scanning from the 1 toward the 21, returns the first unplayed trump with a smaller index
	 * than NumAtout, which is the weakest trump still out that beats it. Example: NumAtout =
	 * CARD_ATOUT10 (11) returns the 11 (index 10) if it is unplayed.
	 */
	protected int getAtoutSuperieurCard(int NumAtout){
		int i;

		for(i = CARD_ATOUT1; i >= CARD_ATOUT21; i--)
			if( (mDonne.getIsCardPlayed(i) == false) &&
					(i < NumAtout))
				return i;
		return -1;
	}

	/**
	 * Scanning from the 21 downward, returns the first unplayed trump with a larger index than
	 * nCard, which is the strongest trump still out that nCard beats.
	 */
	protected int getAtoutInferieurCard(int nCard){
		int i;

		for(i = CARD_ATOUT21; i <= CARD_ATOUT1; i++)
			if( (mDonne.getIsCardPlayed(i) == false) &&
					(i >  nCard))
				return i;
		return -1;
	}

	/**
	 * Walks the colour from rank 1 upward and returns the lowest unplayed card, anywhere, whose
	 * rank is above NumCard's rank.
	 */
	protected int getCouleurSuperieurCard(int NumCouleur, int NumCard){
		int i;

		for(i = CARDRANG_ROI - 1; i >= 0; i--)
			if( (mDonne.getIsCardPlayed(i + honneurCard(NumCouleur, CARDVALUE_ROI)) == false) &&
					(cardRang(i + honneurCard(NumCouleur, CARDVALUE_ROI)) > cardRang(NumCard)))
				return i + honneurCard(NumCouleur, CARDVALUE_ROI);
		return -1;
	}

	/**
	 * Walks the colour from the king downward and returns the highest unplayed card, anywhere,
	 * whose rank is below nCard's rank.
	 */
	protected int getCouleurInferieurCard(int nCouleur, int nCard){
		int i;

		for(i = 0; i <= CARDRANG_ROI - 1; i++)
			if( (mDonne.getIsCardPlayed(i + honneurCard(nCouleur, CARDVALUE_ROI)) == false) &&
					(cardRang((i + honneurCard(nCouleur, CARDVALUE_ROI))) < cardRang(nCard)))
				return i + honneurCard(nCouleur, CARDVALUE_ROI);
		return -1;
	}

	/**
	 * Highest unplayed card of the colour that the given player does not hold. Played status comes
	 * from donne, and the holding check swaps donne in temporarily.
	 */
	protected int getPlusHauteCouleurCardDehorsGlobal(Donne donne, int nAttaquePreneurTous, int nCouleur){
		int i;

		for(i = 0; i <= CARDRANG_ROI - 1; i++)
			if( (donne.getIsCardPlayed(i + honneurCard(nCouleur, CARDVALUE_ROI)) == false) &&
					(hasPlayerGotCard(donne, nAttaquePreneurTous, i + honneurCard(nCouleur, CARDVALUE_ROI)) == false))
				return i + honneurCard(nCouleur, CARDVALUE_ROI);
		return -1;
	}

	/**
	 * Highest card of the colour not yet played by anyone, or -1 when all 14 are gone.
	 */
	protected int getPlusHauteCouleurCard(int nCouleur){
		int i;

		for(i = 0; i <= CARDRANG_ROI - 1; i++)
			if(mDonne.getIsCardPlayed(i + honneurCard(nCouleur, CARDVALUE_ROI)) == false)
				return i + honneurCard(nCouleur, CARDVALUE_ROI);
		return -1;
	}

	// Nombre d atouts non joues superieurs a nCard
	protected int getNumOfAtoutSuperieurCards(int nCard){
		int i;
		int nNumOfAtoutSuperieurs = 0;

		// Counts unplayed trumps with a smaller index than nCard, held by anyone. The first
		// unplayed trump at or below nCard ends the count. Example: nCard = CARD_ATOUT18 with the
		// 21 played and the 20 and 19 out gives 2.
		for(i = CARD_ATOUT21; i <= CARD_ATOUT1; i++)
			if(mDonne.getIsCardPlayed(i) == false)
				if(i >= nCard)
					return nNumOfAtoutSuperieurs;
				else
					++nNumOfAtoutSuperieurs;
		return nNumOfAtoutSuperieurs;
	}

	/**
	 * Scanning the given player's hand from the end, returns the first unplayed card of the colour
	 * with a smaller index than nCard, which is the lowest card that beats nCard when the hand is
	 * in ascending order.
	 */
	protected int playCouleurSuperieurCardGlobal(Donne donne, int player, int nCouleur, int nCard){
		int i;

		int nNumOfCardsInDonne = mNumOfCardsInDonne - 1;

		int nRet = -1;

		for(i = nNumOfCardsInDonne; i >= 0; i--){
			if(donne.getCard(player, i) >= CARD_PIQUEROI)
				if(donne.getIsCardPlayed(donne.getCard(player, i)) == false)
					if(cardCouleur(donne.getCard(player, i)) == nCouleur)
						if(donne.getCard(player, i) < nCard){
							nRet = donne.getCard(player, i);
							break;
						}
		}
		return nRet;
	}

	/**
	 * nonHonneurCard(nCouleur, 10) is that colour's 10, so the result is the lowest held honour
	 * above it. Example for coeur: 49 - 9 = 40, which is CARD_COEUR10, so a held coeur valet is
	 * returned first.
	 */
	protected int playPlusBasHonneurCouleurCard(int nCouleur){
		int nRet;

		int nCouleurSuperieurCard = nonHonneurCard(nCouleur, CARDRANG_10);

		nRet = playCouleurSuperieurCard(nCouleur, nCouleurSuperieurCard);
		return nRet;
	}

	/**
	 * Same search as playCouleurSuperieurCardGlobal, run on mPlayer's hand in mDonne.
	 */
	protected int playCouleurSuperieurCard(int nCouleur, int nCard){
		int i;
		int nRet;

		int nNumOfCardsInDonne = mNumOfCardsInDonne - 1;

		nRet = -1;
		for(i = nNumOfCardsInDonne; i >= 0; i--){
			int playerCard = mDonne.getCard(mPlayer, i);

			if(playerCard >= CARD_PIQUEROI)
				if(mDonne.getIsCardPlayed(playerCard) == false)
					if(cardCouleur(playerCard) == nCouleur)
						if(playerCard < nCard){
							nRet = playerCard;
							break;
						}
		}
		return nRet;
	}

	/**
	 * Scanning from the start of the hand, returns the first unplayed card of the colour with a
	 * larger index than nCard, which is the highest card below nCard when the hand is in ascending
	 * order.
	 */
	protected int playCouleurInferieurCard(int nCouleur, int nCard){
		int i;
		int nRet;

		int nNumOfCardsInDonne = mNumOfCardsInDonne - 1;

		nRet = -1;
		for(i = 0; i <= nNumOfCardsInDonne; i++){
			int playerCard = mDonne.getCard(mPlayer, i);
			if(playerCard >= CARD_PIQUEROI && playerCard <= CARD_CARREAU1)
				if(mDonne.getIsCardPlayed(playerCard) == false)
					if(cardCouleur(playerCard) == nCouleur)
						if(playerCard >  nCard){
							nRet = playerCard;
							break;
						}
		}
		return nRet;
	}

	/**
	 * Like playCouleurSuperieurCard, but the card must also have an even rank from 2 to 10.
	 */
	protected int playCouleurSuperieurPaireCard(int nCouleur, int nCard){
		int i;
		int nRet;

		int nNumOfCardsInDonne = mNumOfCardsInDonne - 1;

		nRet = -1;
		for(i = nNumOfCardsInDonne; i >= 0; i--){
			int playerCard = mDonne.getCard(mPlayer, i);
			if(playerCard >= CARD_PIQUEROI && playerCard <= CARD_CARREAU1)
				if(mDonne.getIsCardPlayed(playerCard) == false)
					if(cardCouleur(playerCard) == nCouleur)
						if(playerCard < nCard)
							if((cardRang(playerCard) <= CARDRANG_10) && (cardRang(playerCard) % 2) == 0){
								nRet = playerCard;
								break;
							}
		}
		return nRet;
	}

	/**
	 * Like playCouleurSuperieurCard, but the card must also have an odd rank from 1 to 9.
	 */
	protected int playCouleurSuperieurImpaireCard(int nCouleur, int nCard){
		int i;
		int nRet;

		int nNumOfCardsInDonne = mNumOfCardsInDonne - 1;

		nRet = -1;
		for(i = nNumOfCardsInDonne; i >= 0; i--){
			int playerCard = mDonne.getCard(mPlayer, i);
			if(playerCard >= CARD_PIQUEROI && playerCard <= CARD_CARREAU1)
				if(mDonne.getIsCardPlayed(playerCard) == false)
					if(cardCouleur(playerCard) == nCouleur)
						if(playerCard < nCard){
							if((cardRang(playerCard) <= CARDRANG_9) && (cardRang(playerCard) % 2) != 0){
								nRet = playerCard;
								break;
							}
						}
		}
		return nRet;
	}

	/**
	 * Counts unplayed cards of the colour, held by anyone, ranked above nCard. Walking from the
	 * king down, the first unplayed card at or below nCard's rank ends the count.
	 */
	protected int getNumOfCouleurSuperieurCards(int NumCouleur, int nCard){
		int i;
		int NumOfCouleurSuperieurs = 0;

		for(i = 0; i <= CARDRANG_ROI - 1; i++){
			int playerCard = i + honneurCard(NumCouleur, CARDVALUE_ROI);
			if(mDonne.getIsCardPlayed(playerCard) == false)
				if(cardRang(playerCard) <= cardRang(nCard))
					return NumOfCouleurSuperieurs;
				else
					++NumOfCouleurSuperieurs;
		}
		return NumOfCouleurSuperieurs;
	}

	/**
	 * Counts unplayed trumps stronger than nCard that the player does not hold. Played status is
	 * read from donne, and the player's own trumps are skipped without ending the count.
	 */
	protected int getNumOfAtoutSuperieurCardsDehors(Donne donne, int player, int nCard){
		int nNumOfOudelerMaitreDehorsSuperieurs = 0;

		for(int i = CARD_ATOUT21; i <= CARD_ATOUT1; i++)
			if(donne.getIsCardPlayed(i) == false)
				if(hasPlayerGotCard(donne, player, i) == false)
					if(i >= nCard)
						return nNumOfOudelerMaitreDehorsSuperieurs;
					else
						++nNumOfOudelerMaitreDehorsSuperieurs;
		return nNumOfOudelerMaitreDehorsSuperieurs;
	}

	/**
	 * Walks from the 1 upward and counts unplayed trumps weaker than nCard that the player does
	 * not hold, stopping at the first unplayed trump at or above nCard. Played status is read from
	 * mDonne and holdings from donne.
	 */
	protected int GetNumOfAtoutInferieurCardsDehors(Donne donne, int player, int nCard){
		int nNumOfOudelerMaitreDehorsInferieurs = 0;

		for(int i = CARD_ATOUT1; i >= CARD_ATOUT21; i--)
			if(mDonne.getIsCardPlayed(i) == false)
				if(i <= nCard)
					return nNumOfOudelerMaitreDehorsInferieurs;
				else if(hasPlayerGotCard(donne, player, i) == false)
					++nNumOfOudelerMaitreDehorsInferieurs;

		return nNumOfOudelerMaitreDehorsInferieurs;
	}

	/**
	 * Strongest trump still unplayed according to mDonne that the player does not hold in donne,
	 * or -1 if there is none.
	 */
	protected int getPlusHautAtoutCardDehors(Donne donne, int player){
		int i;

		for(i = CARD_ATOUT21; i <= CARD_ATOUT1; i++)
			if(mDonne.getIsCardPlayed(i) == false)
				if(hasPlayerGotCard(donne, player, i) == false)
					return i;
		return -1;
	}

	/**
	 * Stopping at the first card above CARD_ATOUT1 finds every trump only if trumps come first in
	 * the hand. In that layout the first unplayed one is the strongest. The petit can be returned;
	 * the excuse never is.
	 */
	protected int playPlusHautAtoutCard(){
		int nRet = -1;

		for(int i = 0; i < mNumOfCardsInDonne; i++){
			int playerCard = mDonne.getCard(mPlayer, i);
			if(playerCard > CARD_ATOUT1)
				break;

			if(mDonne.getIsCardPlayed(playerCard) == false){
				nRet = playerCard;
				break;
			}
		}
		return nRet;
	}

	/**
	 * Scanning from the end of the hand, returns the weakest unplayed trump from 21 to 2. With
	 * bTestExcuse false, the petit also qualifies in this pass.
	 */
	protected int playPlusBasAtoutCard(boolean bTestExcuse){
		int nRet = -1;
		int i;

		for(i = mNumOfCardsInDonne - 1; i >= 0; i--){
			int playerCard = mDonne.getCard(mPlayer, i);
			if(mDonne.getIsCardPlayed(playerCard) == false)
				if(playerCard >= CARD_ATOUT21 && playerCard <= CARD_ATOUT2){
					nRet = playerCard;
					break;
				}
				else if(bTestExcuse == false && playerCard == CARD_ATOUT1){
					nRet = playerCard;
					break;
				}
		}
		// With bTestExcuse set, the petit is taken only when no other trump is left, and the
		// excuse is returned in its place if it is held and unplayed. If the petit is not held,
		// the result stays -1.
		if(bTestExcuse && nRet == -1){
			for(i = mNumOfCardsInDonne - 1; i >= 0; i--){
				int playerCard = mDonne.getCard(mPlayer, i);

				if(mDonne.getIsCardPlayed(playerCard) == false)
					if(playerCard == CARD_ATOUT1){
						nRet = playerCard;

						if(hasPlayerGotCard(CARD_EXCUSE))
							if(mDonne.getIsCardPlayed(CARD_EXCUSE) == false)
								nRet = CARD_EXCUSE;
						break;
					}
			}
		}
		return nRet;
	}

	/**
	 * Extends a run downward from nMinAtout: played trumps are skipped, and the first unplayed
	 * trump not in hand ends it. Returns the weakest trump of the run, which is nMinAtout itself
	 * if the run is empty; the petit is never reached. Example: nMinAtout = the 15, holding the
	 * 14, 13 and 11 with the 12 played and the 10 out, returns the 11.
	 */
	protected int playAtoutSequenceInferieurCard(int nMinAtout){
		int i;
		int nNextAtout = nMinAtout;

		for(i = CARD_ATOUT21; i <= CARD_ATOUT2; i++)
			if(i > nMinAtout)
				if(mDonne.getIsCardPlayed(i) == false){
					if(hasPlayerGotCard(i) == false)
						return nNextAtout;

					nNextAtout = i;
				}
		return nNextAtout;
	}

	/**
	 * Mirror of playAtoutSequenceInferieurCard: extends upward from nMaxAtout and returns the
	 * strongest trump of the unbroken held run.
	 */
	protected int playAtoutSequenceSuperieurCard(int nMaxAtout){
		int i;
		int nNextAtout = nMaxAtout;

		for(i = CARD_ATOUT2; i >= CARD_ATOUT21; i--)
			if(i < nMaxAtout)
				if(mDonne.getIsCardPlayed(i) == false){
					if(hasPlayerGotCard(i) == false)
						return nNextAtout;

					nNextAtout = i;
				}
		return nNextAtout;
	}

	/**
	 * Even index means odd trump number (index 0 is the 21). Scanning from the end, returns the
	 * first unplayed card with even index below nCard. When nCard is a trump this can only be a
	 * trump stronger than nCard. Example: nCard = CARD_ATOUT10 (11) can return the 11, 13 and so
	 * on.
	 */
	protected int playAtoutImpairSuperieurCard(int nCard){
		int nRet;
		int i;

		nRet = -1;
		for(i = mNumOfCardsInDonne - 1; i >= 0; i--){
			int playerCard = mDonne.getCard(mPlayer, i);
			if(mDonne.getIsCardPlayed(playerCard) == false){
				if( (playerCard % 2) == 0){
					if(playerCard < nCard){
						nRet = playerCard;
						break;
					}
				}
			}
		}
		return nRet;
	}

	/**
	 * Odd index means even trump number. Otherwise the same as playAtoutImpairSuperieurCard.
	 */
	protected int playAtoutPairSuperieurCard(int nCard){
		int i;
		int nRet;

		nRet = -1;
		for(i = mNumOfCardsInDonne - 1; i >= 0; i--){
			int playerCard = mDonne.getCard(mPlayer, i);
			if(mDonne.getIsCardPlayed(playerCard) == false){
				if( (playerCard % 2) != 0){
					if(playerCard < nCard){
						nRet = playerCard;
						break;
					}
				}
			}
		}
		return nRet;
	}

	/**
	 * Scans the trumps at the front of the hand and returns the first unplayed one with a larger
	 * index than nCard, which is the strongest held trump that nCard beats. The petit is included.
	 */
	protected int playAtoutInferieurCard(int nCard){
		int i;
		int nRet;

		nRet = -1;
		for(i = 0; i < mNumOfCardsInDonne; i++){
			int playerCard = mDonne.getCard(mPlayer, i);
			if(playerCard > CARD_ATOUT1)
				break;

			if(mDonne.getIsCardPlayed(playerCard) == false)
				if(playerCard > nCard){
					nRet = playerCard;
					break;
				}
		}
		return nRet;
	}

	/**
	 * Returns a trump from the middle of the held run around nMinAtout. The excuse is returned as
	 * is.
	 */
	protected int playRandomAtoutSequenceCard(int nMinAtout){
		if(nMinAtout == CARD_EXCUSE)
			return CARD_EXCUSE;

		int nMax = playAtoutSequenceSuperieurCard(nMinAtout);
		int nMin = playAtoutSequenceInferieurCard(nMinAtout);

		if(nMax == -1 || nMin == -1)
			return nMinAtout;

		// Counts held, unplayed trumps from the run's top (nMax) to its bottom (nMin). Played ones
		// are skipped, and the count stops at an unplayed trump not in hand.
		int nNumOfCartes = 0;
		int i;

		for(i = CARD_ATOUT21; i <= CARD_ATOUT2; i++){
			if(i >= nMax){
				if(i <= nMin){
					if(mDonne.getIsCardPlayed(i) == false){
						if(hasPlayerGotCard(i))
							++nNumOfCartes;
						else
							break;
					}
				}
				else
					break;
			}
		}
		// With more than one card, picks the card at position count / 2 counting from the top.
		// Example: holding the 17 to the 14, the count is 4, so position 2 is chosen, which is the
		// 15.
		if(nNumOfCartes > 1){
			nNumOfCartes = nNumOfCartes / 2; // prendre au milieu
			int nRet = nMinAtout;
			int nNumOfRandomCartes = 0;

			for(i = CARD_ATOUT21; i <= CARD_ATOUT2; i++){
				if(i >= nMax){
					if(i <= nMin){
						if(mDonne.getIsCardPlayed(i) == false){
							if(hasPlayerGotCard(i))
								if(nNumOfRandomCartes == nNumOfCartes){
									nRet = i;
									break;
								}
								else{
									++nNumOfRandomCartes;
									nRet = i;
								}
							else
								break;
						}
					}
					else
						break;
				}
			}
			return nRet;
		}
		return nMinAtout;
	}

	/**
	 * Counts unplayed cards of the colour above nCard's rank that the given player does not hold.
	 * The player's own cards are skipped, and the first unplayed card at or below nCard ends the
	 * count.
	 */
	protected int getNumOfCouleurSuperieurCardsDehorsGlobal(Donne donne, int nAttaquePreneurTous, int nCouleur, int nCard){
		int i;
		int NumOfCouleurSuperieurs = 0;

		for(i = 0; i <= CARDRANG_ROI - 1; i++){
			int playerCard = i + honneurCard(nCouleur, CARDVALUE_ROI);
			if(donne.getIsCardPlayed(playerCard) == false)
				if(cardRang(playerCard) <= cardRang(nCard))
					return NumOfCouleurSuperieurs;
				else if(hasPlayerGotCard(donne, nAttaquePreneurTous, playerCard) == false)
					++NumOfCouleurSuperieurs;
		}
		return NumOfCouleurSuperieurs;
	}

	/**
	 * Looks through every hand slot without checking whether the card was played, so it stays true
	 * for a card the player has already played.
	 */
	protected boolean hasPlayerGotCard(int nCard){
		for(int i = 0; i <= mNumOfCardsInDonne - 1; i++){
			int playerCard = mDonne.getCard(mPlayer, i);
			if(playerCard == nCard)
				return true;
		}
		return false;
	}

	/**
	 * At garde sans or garde contre the chien is never visible, so the answer is false before any
	 * search.
	 */
	protected boolean hasChienGotCard(int nCard){
		if(mDonne.getPreneurEnchere() >= ENCHERE_GARDESANS)
			return false;

		for(int i = 0; i <= mNumOfCardsInEcart - 1; i++)
			if(mDonne.getEcartInitialCard(i) == nCard)
				return true;
		return false;
	}

	/**
	 * Only the taker knows its own ecart, and only for a prise or a garde. Every other case
	 * answers false.
	 */
	protected boolean hasEcartGotCard(int nCard){
		if(mDonne.getPreneur() == -1) // Pas de Preneur
			return false;

		if(mPlayer != mDonne.getPreneur())
			return false;

		if(mDonne.getPreneurEnchere() >= ENCHERE_GARDESANS)
			return false;

		for(int i = 0; i <= mNumOfCardsInEcart - 1; i++)
			if(mDonne.getEcartCard(i) == nCard)
				return true;
		return false;
	}

	/**
	 * A card is known only if the taker has shown a poignee; NOPOIGNEE or no taker (-1) gives
	 * false.
	 */
	protected boolean hasPreneurPoigneeGotCard(int nCard){
		if(mDonne.getPreneur() == -1) // Pas de Preneur
			return false;

		if(mDonne.getPoignee(mDonne.getPreneur()) == NOPOIGNEE)
			return false;

		if(mDonne.hasPoigneeGotCard(mDonne.getPreneur(), nCard))
			return true;
		return false;
	}

	/**
	 * Same test for any seat: false unless that player declared a poignee containing nCard.
	 */
	protected boolean hasDefenseurPoigneeGotCard(int player, int nCard){
		if(mDonne.getPoignee(player) == NOPOIGNEE)
			return false;

		if(mDonne.hasPoigneeGotCard(player, nCard))
			return true;
		return false;
	}

	/**
	 * Reads one slot per seat of trick mPli.
	 */
	protected boolean hasPliGotCard(int nCard){
		for(int i = 0; i < mNumOfPlayers; i++)
			if(mDonne.getPliCard(i, mPli) == nCard)
				return true;
		return false;
	}

	/**
	 * With five players and the rule on, the called king's colour is barred only during the first
	 * trick (mPli 0).
	 */
	protected boolean isCouleurInterdite(int NumCouleur){
		if(mNumOfPlayers == 5 && mCouleurAppeleeInterdite){
			if(mPli == 0){
				if(NumCouleur == cardCouleur(mRoiAppeleCard))
					return true;
			}
		}
		return false;
	}

	/**
	 * True when some colour holds exactly one unplayed card, that card is a queen, and the king of
	 * that colour is neither held nor played.
	 */
	protected boolean hasDameSeule(){
		for(int i = COULEUR_PIQUE; i < NUMOFCOLORS; i++){
			if(numOfPlayerCardsInCouleur(i) == 1){
				int playerCard = playPlusHauteCouleurCard(i);

				if(playerCard != -1){
					if(cardRang(playerCard) == CARDRANG_DAME){
						playerCard = honneurCard(cardCouleur(playerCard), CARDVALUE_ROI);

						if(hasPlayerGotCard(playerCard) == false)
							if(mDonne.getIsCardPlayed(playerCard) == false)
								return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Example: CARD_PIQUEROI (22) gives 35 + 1 - 22 = 14, and CARD_COEUR10 (40) gives 49 + 1 - 40
	 * = 10. Trumps and the excuse give -1.
	 */
	public int cardRang(int nCard){
		switch(cardCouleur(nCard)){
			case COULEUR_PIQUE:
				return CARD_PIQUE1 + 1 - nCard;

			case COULEUR_COEUR:
				return CARD_COEUR1 + 1 - nCard;

			case COULEUR_TREFLE:
				return CARD_TREFLE1 + 1 - nCard;

			case COULEUR_CARREAU:
				return CARD_CARREAU1 + 1 - nCard;
		}
		return -1;
	}

	/**
	 * Hoare-style quicksort of mPlayerEtEcartCards[l..r], both ends included, into ascending
	 * order. It uses the middle element as pivot and recurses on each side that still has more
	 * than one element.
	 */
	protected void sortPlayerEcartCards(int l, int r){
		int i, j, x, y;

		i = l;
		j = r;
		x = mPlayerEtEcartCards[ (l+r)/2 ];
		do{
			while(mPlayerEtEcartCards[i] < x)
				i++;
			while(x < mPlayerEtEcartCards[j])
				j--;
			if(i <= j){
				y = mPlayerEtEcartCards[ i ];
				mPlayerEtEcartCards[ i ] = mPlayerEtEcartCards[ j ];
				mPlayerEtEcartCards[ j ] = y;

				i++;
				j--;
			}
		} while(i < j);

		if(l < j)
			sortPlayerEcartCards(l, j);
		if(i < r)
			sortPlayerEcartCards(i, r);
	}

	// couleur de la carte
	public int cardCouleur(int nCard){
		int nRet;
		// Trumps and the excuse fall outside the four suit blocks and give -1.
		if(nCard >= CARD_PIQUEROI && nCard <= CARD_PIQUE1)
			nRet = COULEUR_PIQUE;
		else if(nCard >= CARD_COEURROI && nCard <= CARD_COEUR1)
			nRet = COULEUR_COEUR;
		else if(nCard >= CARD_TREFLEROI && nCard <= CARD_TREFLE1)
			nRet = COULEUR_TREFLE;
		else if(nCard >= CARD_CARREAUROI && nCard <= CARD_CARREAU1)
			nRet = COULEUR_CARREAU;
		else
			nRet = -1;

		return nRet;
	}

	/**
	 * NumRang takes a CARDVALUE_ constant, not a CARDRANG_ rank. CARDVALUE_ROI gives the suit's
	 * king, which the loops using roi + i treat as the base of the block. Any other value, or a
	 * colour outside 0–3, gives -1.
	 */
	public int honneurCard(int nCouleur, int NumRang){
		int wCard;

		switch(nCouleur){
			case COULEUR_PIQUE:
				if(NumRang == CARDVALUE_VALET)
					wCard = CARD_PIQUEVALET;
				else if(NumRang == CARDVALUE_CAVALIER)
					wCard = CARD_PIQUECAVALIER;
				else if(NumRang == CARDVALUE_DAME)
					wCard = CARD_PIQUEDAME;
				else if(NumRang == CARDVALUE_ROI)
					wCard = CARD_PIQUEROI;
				else
					wCard = -1;
				break;

			case COULEUR_COEUR:
				if(NumRang == CARDVALUE_VALET)
					wCard = CARD_COEURVALET;
				else if(NumRang == CARDVALUE_CAVALIER)
					wCard = CARD_COEURCAVALIER;
				else if(NumRang == CARDVALUE_DAME)
					wCard = CARD_COEURDAME;
				else if(NumRang == CARDVALUE_ROI)
					wCard = CARD_COEURROI;
				else
					wCard = -1;
				break;

			case COULEUR_TREFLE:
				if(NumRang == CARDVALUE_VALET)
					wCard = CARD_TREFLEVALET;
				else if(NumRang == CARDVALUE_CAVALIER)
					wCard = CARD_TREFLECAVALIER;
				else if(NumRang == CARDVALUE_DAME)
					wCard = CARD_TREFLEDAME;
				else if(NumRang == CARDVALUE_ROI)
					wCard = CARD_TREFLEROI;
				else
					wCard = -1;
				break;

			case COULEUR_CARREAU:
				if(NumRang == CARDVALUE_VALET)
					wCard = CARD_CARREAUVALET;
				else if(NumRang == CARDVALUE_CAVALIER)
					wCard = CARD_CARREAUCAVALIER;
				else if(NumRang == CARDVALUE_DAME)
					wCard = CARD_CARREAUDAME;
				else if(NumRang == CARDVALUE_ROI)
					wCard = CARD_CARREAUROI;
				else
					wCard = -1;
				break;

			default:
				wCard = -1;
				break;
		}
		return wCard;
	}

	/**
	 * Covers the 21 down to the petit (0–20); the excuse at 21 is not a trump here.
	 */
	protected boolean isAtoutCard(int nCard){
		if(nCard >= CARD_ATOUT21 && nCard <= CARD_ATOUT1)
			return true;
		return false;
	}

	/**
	 * Counts back from the ace, so ranks 1 to 14 all work. Example: trefle rank 7 gives 63 - 6 =
	 * 57, which is CARD_TREFLE7, and rank 11 gives the valet.
	 */
	protected int nonHonneurCard(int nCouleur, int nRang){
		int nRet;

		switch(nCouleur){
			case COULEUR_PIQUE:
				nRet = CARD_PIQUE1 - (nRang - CARDRANG_1);
				break;

			case COULEUR_COEUR:
				nRet = CARD_COEUR1 - (nRang - CARDRANG_1);
				break;

			case COULEUR_TREFLE:
				nRet = CARD_TREFLE1 - (nRang - CARDRANG_1);
				break;

			case COULEUR_CARREAU:
				nRet = CARD_CARREAU1 - (nRang - CARDRANG_1);
				break;

			default:
				nRet = -1;
				break;
		}

		return nRet;
	}

	/**
	 * These holders are inner, not static, classes, so each instance keeps a reference to its
	 * BaseStrategie, and serializing one also serializes the enclosing object.
	 */
	protected class CouleurTriee implements Serializable{
		public int wNumOfCards;
		public int wCouleur;
	}

	protected class CouleurLCTriee implements Serializable{
		public int wNumOfCards;
		public int wCouleur;
		public int wEvaluation;
	}

	protected class CouleurCTriee implements Serializable{
		public int wCouleur;
		public int wEvaluation;
	}

	protected class CouleurTrieeLPlusHauteCarte implements Serializable{
		public int wNumOfCards;
		public int wCouleur;
		public int wPlusBasseCarteRang;
	}

	protected class CouleurTrieeNumOfCartesBasses implements Serializable{
		public int wCouleur;
		public int wNumOfCards;
	}

	protected class CouleurTrieeNbDefenseursQuiCoupent2 implements Serializable{
		public int wNbDefenseursQuiCoupent;
		public int wCouleur;
		public int bCouleurEntameeParPreneur;
		public int nHonneursPointsDehors;
	}

	protected class CouleurTrieeNbDefenseursQuiCoupent implements Serializable{
		public int wNbDefenseursQuiCoupent;
		public int wCouleur;
		public int nFirstPlayerIndex;
	}

	protected class CouleurLChCTriee implements Serializable{
		public int wNumOfCards;
		public int wCouleur;
		public int wEvaluation;
		public int nNumOfChienCards;
	}

	protected class CouleurHPLCTriee implements Serializable{
		public int wCouleur;
		public int nHonneursPoints;
		public int nNumOfChienCards;
	}

	protected class CouleurTrieeAppelDate implements Serializable{
		public int wCouleur;
		public int nPlayerDemande;
		public long wPlayerDemandeDateTime;
	}

	protected class CouleurTrieeRefusDate implements Serializable{
		public int wPlayer;
		public int wCouleur;
		public long wPlayerRefusDateTime;
	}

	protected class CouleurTrieeLNbCartesNonMaitresses implements Serializable{
		public int wNumOfCardsAvecEcart;
		public int wCouleur;
		public int wNumOfCardsNonMaitresses;
	}
}
