package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

public class Strategie extends BaseStrategie implements Serializable {

    private int mMainForteCouleur;    			// Couleur qu'on a en main forte
    private boolean mUnDefenseurSuivant; 			// Flag pour savoir si l'attaquant entame avant un defenseur 
    private boolean mUnDefenseurSuivantAtoutEpuise;
    private boolean mUnDefenseurSuivantCoupe;
    private boolean mUnDefenseurSuivantPretACouper; 	// Flag pour savoir si l'attaquant entame avant un defenseur  
                                            //     pret a couper avec atout maitre piquant le pli
    private boolean[] mSignalDefenseSurJeuAttaquantDescendant; // Signal de jeu d'attaque descendant, par couleur
    private int[] mSignalDefenseSurJeuAttaquantDescendantPlayer; // Joueur ayant donne ce signal, par couleur
    private int[] mDefenseCouleurDefausse; // Couleur defaussee par chaque defenseur
    private boolean[] mDefenseCouleurPoseRoiAttaquantNonEntame;
    private boolean[] mDefenseCouleurPoseRoiDefenseurNonEntame;
    private int[] mNumOfTimesDefenseCoupePreneur; // Nombre de fois que le defenseur a coupe le preneur
    private int[] mPremiereRepriseDeMainCard;
    private int[] mNumOfTimesDefenseAtoutMaitre;
    private boolean[] mRefusCouleur;

    // Methodes d'initialisation
    public Strategie(StrategieParams Params) {

        // Reinitialisation parametres
        mNumOfPlayers      		= Params.mNumOfPlayers;
        mNumOfCardsInDonne 		= Params.mNumOfCardsInDonne;
        mNumOfCardsInEcart 		= Params.mNumOfCardsInEcart;
        mGameMode          		= Params.mGameMode;
        mSignalisation	   		= Params.mSignalisation;
		mCouleurAppeleeInterdite = Params.mCouleurAppeleeInterdite;
        for (int i=0;i<mNumOfPlayers; i++) {
            // Every player starts at level 2; setGameSettings later overrides levels from the
            // parameters.
            mPlayerLevel[i]    = 2; // intermediaire a priori au debut
            mAgressivite[i]    = Params.mAgressivite[i];
        }

        mSignalDefenseSurJeuAttaquantDescendant = new boolean[4];
        mSignalDefenseSurJeuAttaquantDescendantPlayer = new int[4];

        // Per-player arrays are sized for 5 players and per-suit arrays for 4 suits, whatever the
        // actual player count.
        mDefenseCouleurDefausse = new int[5];
        mDefenseCouleurPoseRoiAttaquantNonEntame = new boolean[4];
        mDefenseCouleurPoseRoiDefenseurNonEntame = new boolean[4];
        mNumOfTimesDefenseCoupePreneur = new int[5];
        mPremiereRepriseDeMainCard = new int[5];
        mNumOfTimesDefenseAtoutMaitre = new int[5];
        mRefusCouleur = new boolean[4];
        mPlayerStrategie = new PlayerStrategie[5];
        for (int i = 0; i < mNumOfPlayers; i++) {
            mPlayerStrategie[i] = new PlayerStrategie();
        }
    }

    public Strategie(Strategie s) {

        // Reinitialisation parametres
        mNumOfPlayers      		= s.mNumOfPlayers;
        mNumOfCardsInDonne 		= s.mNumOfCardsInDonne;
        mNumOfCardsInEcart 		= s.mNumOfCardsInEcart;
        mGameMode          		= s.mGameMode;
        mSignalisation	   		= s.mSignalisation;
		mCouleurAppeleeInterdite = s.mCouleurAppeleeInterdite;
        for (int i=0;i<mNumOfPlayers; i++) {
            mPlayerLevel[i]    = s.mPlayerLevel[i];
            mAgressivite[i]    = s.mAgressivite[i];
        }

        // The copy constructor copies handle thresholds and hand cards into new arrays so the copy
        // does not share them with the source; the first constructor leaves these arrays
        // untouched.
        mPoigneesAtouts = new int[3][3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                mPoigneesAtouts[i][j] = s.mPoigneesAtouts[i][j];
            }
        }


        mPlayerEtEcartCards = new int[30];
        for (int i = 0; i < 30; i++) {
            mPlayerEtEcartCards[i] = s.mPlayerEtEcartCards[i];
        }

        mSignalDefenseSurJeuAttaquantDescendant = new boolean[4];
        mSignalDefenseSurJeuAttaquantDescendantPlayer = new int[4];
        for (int i = 0; i < 4; i++) {
            mSignalDefenseSurJeuAttaquantDescendant[i] = s.mSignalDefenseSurJeuAttaquantDescendant[i];
            mSignalDefenseSurJeuAttaquantDescendantPlayer[i] = s.mSignalDefenseSurJeuAttaquantDescendantPlayer[i];
        }

        mDefenseCouleurDefausse = new int[5];
        for (int i = 0; i < 5; i++) {
            mDefenseCouleurDefausse[i] = s.mDefenseCouleurDefausse[i];
        }

        mDefenseCouleurPoseRoiAttaquantNonEntame = new boolean[4];
        mDefenseCouleurPoseRoiDefenseurNonEntame = new boolean[4];
        for (int i = 0; i < 4; i++) {
            mDefenseCouleurPoseRoiAttaquantNonEntame[i]  = s.mDefenseCouleurPoseRoiAttaquantNonEntame[i];
            mDefenseCouleurPoseRoiDefenseurNonEntame[i]  = s.mDefenseCouleurPoseRoiDefenseurNonEntame[i];
        }

        mNumOfTimesDefenseCoupePreneur = new int[5];
        mPremiereRepriseDeMainCard = new int[5];
        mNumOfTimesDefenseAtoutMaitre = new int[5];
        for (int i = 0; i < 5; i++) {
            mNumOfTimesDefenseCoupePreneur[i] = s.mNumOfTimesDefenseCoupePreneur[i];
            mPremiereRepriseDeMainCard[i] = s.mPremiereRepriseDeMainCard[i];
            mNumOfTimesDefenseAtoutMaitre[i] = s.mNumOfTimesDefenseAtoutMaitre[i];
        }

        mRefusCouleur = new boolean[4];
        for (int i = 0; i < 4; i++) {
            mRefusCouleur[i] = s.mRefusCouleur[i];
        }
        
        // Five slots are always allocated but only the first mNumOfPlayers are filled, so the
        // others stay null in 3 and 4 player games.
        mPlayerStrategie = new PlayerStrategie[5];
        for (int i = 0; i < mNumOfPlayers; i++) {
            mPlayerStrategie[i] = new PlayerStrategie(s.mPlayerStrategie[i]);
        }
    }

    public void setGameSettings(StrategieParams Params) {

    	mNumOfPlayers = Params.mNumOfPlayers;
    	mNumOfCardsInDonne = Params.mNumOfCardsInDonne;
    	mNumOfCardsInEcart = Params.mNumOfCardsInEcart;
    	mGameMode = Params.mGameMode;
    	mSignalisation = Params.mSignalisation;
    	mCouleurAppeleeInterdite = Params.mCouleurAppeleeInterdite;
    	for (int i = 0; i < mNumOfPlayers; i++) {
    		mPlayerLevel[i] = Params.mPlayerLevel[i];
    		mAgressivite[i] = Params.mAgressivite[i];
    	}
    }

    public void getGameSettings(StrategieParams Params) {

    	Params.mNumOfPlayers = mNumOfPlayers;
    	Params.mNumOfCardsInDonne = mNumOfCardsInDonne;
    	Params.mNumOfCardsInEcart = mNumOfCardsInEcart;
    	Params.mGameMode = mGameMode;
    	Params.mSignalisation = mSignalisation;
    	Params.mCouleurAppeleeInterdite = mCouleurAppeleeInterdite;
    	for (int i = 0; i < mNumOfPlayers; i++) {
    		Params.mPlayerLevel[i] = mPlayerLevel[i];
    		Params.mAgressivite[i] = mAgressivite[i];
    	}
    }

    public void init(Donne Donne) {

        mDonne = Donne;

        // Le joueur apres le donneur entame
        mEntamePlayer = Donne.getDonneur() + 1;
        if (mEntamePlayer >= mNumOfPlayers) {
            mEntamePlayer = 0;
        }

     // Localisation du roi appele
        mRoiAppeleCard = Donne.getRoiAppeleCard();
     // Joueur du roi appele encore inconnu
        mRoiAppelePlayer = -1;
     // Joueurs places avant et apres le preneur
        joueurDevantPreneur = Donne.getPreneur() - 1;
        if (joueurDevantPreneur < 0) {
            joueurDevantPreneur = mNumOfPlayers - 1;
        }
        joueurApresPreneur = Donne.getPreneur() + 1;
        if (joueurApresPreneur >= mNumOfPlayers) {
            joueurApresPreneur = 0;
        }
        // At 5 players the partner of the taker is skipped so that these seats name defenders; it
        // relies on mPlayer already holding a valid seat and on joueurType being filled for that
        // player, and only one of the two neighbours is shifted.
        if (mNumOfPlayers == 5) {
            if (mPlayerStrategie[mPlayer].joueurType[joueurDevantPreneur] == 1) {
                // A 5 joueurs, on saute le partenaire
                joueurDevantPreneur--;
                if (joueurDevantPreneur < 0) {
                    joueurDevantPreneur = mNumOfPlayers - 1;
                }
            } else {
                if (mPlayerStrategie[mPlayer].joueurType[joueurApresPreneur] == 1) {
                    // A 5 joueurs, on saute le partenaire
                    joueurApresPreneur++;
                    if (joueurApresPreneur >= mNumOfPlayers) {
                        joueurApresPreneur = 0;
                    }
                }
            }
        }
        // Joueur du milieu
        joueurDuMilieu = joueurApresPreneur + 1;
        if (joueurDuMilieu >= mNumOfPlayers) {
            joueurDuMilieu = 0;
        }
        if (mNumOfPlayers == 5) {
            if (mPlayerStrategie[mPlayer].joueurType[joueurDuMilieu] == 1) {
                // A 5 joueurs, on saute le partenaire
                joueurDuMilieu++;
                if (joueurDuMilieu >= mNumOfPlayers) {
                    joueurDuMilieu = 0;
                }
            }
        }
        // Joueur du fond
        joueurDuFond = joueurApresPreneur;

        // Strategie de chaque joueur
        for (int Player = 0; Player < mNumOfPlayers; Player++) {
            // Enchere
            annonceEnchere(Donne, Player, mEntamePlayer, null);
            // Initialisation des strategies
            initPlayerStrategie(Player);
            // Evaluation des pli de jeu ou chien en fontion de la couleur
            calcPJEvaluationsJeuChienCouleurs(Player);
            // Evaluation du jeu du preneur
            if (Player == Donne.getPreneur()) {
                calcOLEvaluationJeuApresEcart(Donne,Player);
            }
        }
    }

    public void actualize(Donne Donne, int pli, int Player, int EntamePlayer, int RoiAppelePlayer) {

        mDonne = Donne;
        mPli = pli;
        mPlayer = Player;
        mEntamePlayer = EntamePlayer;
        mRoiAppelePlayer = RoiAppelePlayer;


     // Joueurs places avant et apres le preneur
        joueurDevantPreneur = mDonne.getPreneur() - 1;
        if (joueurDevantPreneur < 0) {
            joueurDevantPreneur = mNumOfPlayers - 1;
        }
        joueurApresPreneur = mDonne.getPreneur() + 1;
        if (joueurApresPreneur >= mNumOfPlayers) {
            joueurApresPreneur = 0;
        }
        if (mNumOfPlayers == 5) {
        	// A 5 joueurs, on saute le partenaire
        	if (mPlayerStrategie[mPlayer].joueurType[joueurDevantPreneur] == 1) {
                joueurDevantPreneur--;
                if (joueurDevantPreneur < 0) {
                    joueurDevantPreneur = mNumOfPlayers - 1;
                }
        	}
            else {
            	if (mPlayerStrategie[mPlayer].joueurType[joueurApresPreneur] == 1) {
                    joueurApresPreneur++;
                    if (joueurApresPreneur >= mNumOfPlayers) {
                        joueurApresPreneur = 0;
                    }
                }
            }
        }
        // Joueur du milieu
        joueurDuMilieu = joueurApresPreneur + 1;
        if (joueurDuMilieu >= mNumOfPlayers) {
            joueurDuMilieu = 0;
        }
        if (mNumOfPlayers == 5) {
        	if (mPlayerStrategie[mPlayer].joueurType[joueurDuMilieu] == 1) {
                joueurDuMilieu++;
                if (joueurDuMilieu >= mNumOfPlayers) {
                    joueurDuMilieu = 0;
                }
        	}
        }
        // Joueur du fond
        joueurDuFond = joueurApresPreneur;

        // Strategie de chaque joueur
        for (int i = 0; i < mNumOfPlayers; i++) {
            // Actualisation des strategies
            actualizePlayerStrategie(i);
        }
    }

    public void actualizePli(Donne Donne, int pli, int EntamePlayer) {

        mDonne = Donne;
        mPli = pli;
        mEntamePlayer = EntamePlayer;


        // Joueurs places avant et apres le preneur
        joueurDevantPreneur = Donne.getPreneur() - 1;
        if (joueurDevantPreneur < 0) {
            joueurDevantPreneur = mNumOfPlayers - 1;
        }
        joueurApresPreneur = Donne.getPreneur() + 1;
        if (joueurApresPreneur >= mNumOfPlayers) {
            joueurApresPreneur = 0;
        }
        if (mNumOfPlayers == 5) {
        	// A 5 joueurs, on saute le partenaire
        	if (mPlayerStrategie[mPlayer].joueurType[joueurDevantPreneur] == 1) {
                joueurDevantPreneur--;
                if (joueurDevantPreneur < 0) {
                    joueurDevantPreneur = mNumOfPlayers - 1;
                }
        	}
            else {
            	if (mPlayerStrategie[mPlayer].joueurType[joueurApresPreneur] == 1) {
                    joueurApresPreneur++;
                    if (joueurApresPreneur >= mNumOfPlayers) {
                        joueurApresPreneur = 0;
                    }
                }
            }
        }
        // Joueur du milieu
        joueurDuMilieu = joueurApresPreneur + 1;
        if (joueurDuMilieu >= mNumOfPlayers) {
            joueurDuMilieu = 0;
        }
        if (mNumOfPlayers == 5) {
        	if (mPlayerStrategie[mPlayer].joueurType[joueurDuMilieu] == 1) {
                joueurDuMilieu++;
                if (joueurDuMilieu >= mNumOfPlayers) {
                    joueurDuMilieu = 0;
                }
        	}
        }
        // Joueur du fond
        joueurDuFond = joueurApresPreneur;

        // Strategie de chaque joueur
        for (int Player = 0; Player < mNumOfPlayers; Player++) {
            // Actualisation des strategies
            actualizePliPlayerStrategie(Player);
        }

        // mPlayer is switched to the leader only after all strategies are updated, because the
        // 5-player skip above still reads the previous mPlayer.
        mPlayer = EntamePlayer;
    }

    public boolean annonceChelem(Donne Donne, int Player, String msg) {

    	mDonne = Donne;
    	mPlayer = Player;

    	// Level 0 players never announce a slam, whatever the hand.
    	if (mPlayerLevel[mPlayer] == 0) {
    		// Peu d'experience donc pas d'annonce
    		return false;
    	}

    	int NumOfPlayersInGame = mNumOfPlayers;
    	int[] NumOfCardsInCouleurs = new int[4];

    	for (int couleur = 0; couleur < 4; couleur++) {
    		NumOfCardsInCouleurs[couleur] = 0;
    	}
    	int NumOfAtouts = 0;
    	for (int i = 0; i < mNumOfCardsInDonne; i++) {
    		int card = Donne.getCard(mPlayer, i);
    		// Cards 0 to 20 are trumps, 21 is counted apart from the suits, and anything above is
    		// a suit card whose colour comes from cardCouleur.
    		if ((card >= 0) && (card <= 20)) {
    			NumOfAtouts++;
    		}
    		else {
    			if (card != 21) {
    				NumOfCardsInCouleurs[cardCouleur(card)]++;
    			}
    		}
    	}
    	// Trop peu d'atout
    	final int[] MIN_NUM_OF_ATOUTS = {13,10,8};
    	// Thresholds are indexed by player count minus 3, so only 3, 4 or 5 players are valid; at
    	// 4 players at least 10 trumps are needed.
    	if (NumOfAtouts < MIN_NUM_OF_ATOUTS[NumOfPlayersInGame-3]) {
    		return false;
    	}

    	int NumOfGotAtouts = 0;
    	// Counts the unbroken run of top trumps held, starting at card 0 and stopping at the first
    	// one missing; a gap ends the count even if higher trumps are held.
    	for (int card = 0; (card <= 20) && hasPlayerGotCard(card); card++) {
    		NumOfGotAtouts++;
    	}
    	// Trop peu d'atout possedes
    	final int[] MIN_NUM_OF_ATOUTS_GOT = {10,7,5};
    	if (NumOfGotAtouts < MIN_NUM_OF_ATOUTS_GOT[NumOfPlayersInGame-3]) {
    		return false;
    	}

    	final int[] MAX_NUM_OF_OUVERTES = {5,4,3};
    	for (int couleur = 0; couleur < 4; couleur++) {
    		if (NumOfCardsInCouleurs[couleur] != 0) {
    			// Starts from the highest honour of the suit and walks down one card per card held
    			// in that suit, so i is the depth in the suit at which a card is missing.
    			int card = honneurCard(couleur, 45);
    			for (int i = 1; i <= NumOfCardsInCouleurs[couleur] ; i++) {
    				if (!hasPlayerGotCard(card)) {
    					// A missing card deeper than the allowed number of open cards is ignored;
    					// one within it makes the hand fail unless it is the last card of the suit
    					// or exactly at the limit.
    					if (i <= MAX_NUM_OF_OUVERTES[NumOfPlayersInGame-3]) {
    						if (i < NumOfCardsInCouleurs[couleur]) {
    							if (i != MAX_NUM_OF_OUVERTES[NumOfPlayersInGame-3]) {
    								return false;
    							}
    							// Il faut encore une sentinelle
    							if (!hasPlayerGotCard(card + 1)) {
    								return false;
    							}
    							// Il faut une couleur assez longue
    							final int[] MIN_NUM_OF_CARDS_MAX_OUVERTES = {10,7,5};
    							if (NumOfCardsInCouleurs[couleur] < MIN_NUM_OF_CARDS_MAX_OUVERTES[NumOfPlayersInGame-3]) {
									return false;
    							}
    						}
    					}
    				}
    				card++;
    			}
    		}
    	}
    	return true;
    }

    public Boolean isChienFort(Donne Donne, int Player, IsChienFortParams Result) {

    	Boolean isChienFort = false;

    	mDonne = Donne;
    	mPlayer = Player;

    	int i;
    	// Raz des cartes du chien
    	for (i = 0; i < 22; i++) {
    		mPlayerStrategie[mPlayer].isAtoutCardInChien[i] = false;
    	}
    	for (int couleur = 0; couleur < 4; couleur++) {
    		mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleur] = 0;
    		for (i = 0; i < 14; i++) {
    			mPlayerStrategie[mPlayer].isCardInChien[couleur][i] = false;
    		}
    	}
    	mPlayerStrategie[mPlayer].chienCouleurLongue = -1;
    	mPlayerStrategie[mPlayer].numOfChienAtoutCards = 0;
    	// Mise a jour des cartes du chien
    	for (i = 0; i < mNumOfCardsInEcart; i++) {
    		int card = Donne.getEcartCard(i);
    		// Cards 22 to 77 are suit cards; any other card is indexed directly into the 22 entry
    		// trump table, so it must lie between 0 and 21.
    		if ((card >= 22) && (card <= 77)) {
    			int couleur = cardCouleur(card);
    			int rang = cardRang(card);
    			// Ranks start at 1, so rank minus 1 is the index into the 14 slots per suit.
    			mPlayerStrategie[mPlayer].isCardInChien[couleur][rang - 1] = true;
    			mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleur]++;
    			// The longest suit is replaced only on a strictly larger count, so on ties the
    			// suit seen first in the discard wins.
    			if (mPlayerStrategie[mPlayer].chienCouleurLongue == -1) {
    				mPlayerStrategie[mPlayer].chienCouleurLongue = couleur;
				}
				else {
					if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleur] >
					  mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[mPlayerStrategie[mPlayer].chienCouleurLongue]) {
						mPlayerStrategie[mPlayer].chienCouleurLongue = couleur;
					}
				}
    		}
    		else {
    			mPlayerStrategie[mPlayer].isAtoutCardInChien[card] = true;
    			mPlayerStrategie[mPlayer].numOfChienAtoutCards++;
    		}
    	}
    	calcPJEvaluationsChienCouleurs(Player);

    	mPlayerStrategie[Player].numOfAtouts = 0;
    	for (i = 0; i < mNumOfCardsInDonne; i++) {
    		int card = Donne.getCard(Player, i);
    		// Here card 21 counts with trumps, unlike in annonceChelem; the flag is stored by hand
    		// position, not by card.
    		if ((card >= 0) && (card <= 21)) {
    			mPlayerStrategie[Player].hasCardInAtout[i] = true;
    			mPlayerStrategie[Player].numOfAtouts++;
    		}
    	}
    	// A handle is assumed when hand trumps plus chien trumps reach the first handle threshold
    	// for this player count, taken from column count minus 3.
    	Result.hasPoignee = (mPlayerStrategie[Player].numOfAtouts +mPlayerStrategie[Player].numOfChienAtoutCards) >=
    		mPoigneesAtouts[0][mNumOfPlayers - 3];
    	// Only a chien evaluation strictly above 150 counts as strong.
    	if (mPlayerStrategie[mPlayer].nEvaluationChien > 150)
    		isChienFort = true;

    	return isChienFort;
    }

}
