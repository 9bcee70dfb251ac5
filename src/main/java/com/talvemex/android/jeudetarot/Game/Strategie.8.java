package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;
import java.util.Arrays;

public class Strategie extends BaseStrategie implements Serializable {

    private int[] 		mPremiereRepriseDeMainCard;

    /**
     * Rebuilds every per-hand counter for player ijoueur by replaying all tricks from the start,
     * so the counters are reset first and must not be incremented anywhere else before this runs.
     */
    private void actualizePliPlayerStrategie(int ijoueur) {
        int i, j, k, l = 0;

        actualizePlayerStrategie(ijoueur);
        // couleurs dans lesquelles la defense est coupee
        for (i = 0; i < 4; i++) {
            // A defense ruff flag, once set, stays set: it is only ever switched from false to
            // true here, never back.
            if (!mPlayerStrategie[ijoueur].defenseCoupe[i]) {
                // If fewer cards of this suit remain outside than there are other players, at
                // least one of them cannot follow; e.g. with 4 players and only 2 outstanding
                // cards, the defense is marked as ruffing.
                if (mPlayerStrategie[ijoueur].numOfCardsInCouleurDehors[i] < mNumOfPlayers-1) {
                    mPlayerStrategie[ijoueur].defenseCoupe[i] = true;
                    // Type 2 marks a defender; only when the observing player is not a defender
                    // are defenders their opponents, so adversaireCoupe is set then.
                    if (mPlayerStrategie[ijoueur].joueurType[ijoueur] != 2) {
                        mPlayerStrategie[ijoueur].adversaireCoupe[i] = true;
                    }
                }
            }
        }

        // initialisation
        mPlayerStrategie[ijoueur].isChelemPossible = true;
        mPlayerStrategie[ijoueur].numOfPlisAtout = 0;
        for (i = 0; i < 4; i++) {
            mPlayerStrategie[ijoueur].numOfPlisInCouleur[i] = 0;
            mPlayerStrategie[ijoueur].numOfPlisNonCoupesInCouleur[i] = 0;
            mPlayerStrategie[ijoueur].numOfTimesAttaquantAFournit[i] = 0;
            mPlayerStrategie[ijoueur].numOfTimesPreneurABloqueAtoutSurCouleur[i] = 0;
        }
        mPlayerStrategie[ijoueur].numOfTimesEntameDefense = 0;
        mPlayerStrategie[ijoueur].numOfTimesEntameDefenseAtoutPair = 0;
        mPlayerStrategie[ijoueur].numOfTimesEntameDefenseAtoutImpair = 0;
        mPlayerStrategie[ijoueur].numOfTimesEntameDefenseCouleur = 0;
        mPlayerStrategie[ijoueur].numOfTimesEntamePreneur = 0;
        for (j = 0; j < mNumOfPlayers; j++) {
            mPlayerStrategie[ijoueur].numOfTimesEntame[j] = 0;
            mPlayerStrategie[ijoueur].numOfTimesAtoutEntame[j] = 0;
            mPlayerStrategie[ijoueur].numOfTimesAtoutEntameApresPetitSorti[j] = 0;
            for (i = 0; i < 4; i++) {
                mPlayerStrategie[ijoueur].numOfTimesCouleurEntamee[i][j] = 0;
                mPlayerStrategie[ijoueur].numOfTimesCouleurEntameeApresPetitSorti[i][j] = 0;
                mPlayerStrategie[ijoueur].defenseurAEntameRoiAuPremierTour[i][j] = false;
                mPlayerStrategie[ijoueur].defenseurAEntameDameAuPremierTour[i][j] = false;
                mPlayerStrategie[ijoueur].defenseurAEntameCavalierAuPremierTour[i][j] = false;
            }
        }
        mPlayerStrategie[ijoueur].nNumOfTimePreneurACoupe = 0;
        // analyse des plis
        int wJoueurCourant = mDonne.getDonneur()+1;
        if (wJoueurCourant >= mNumOfPlayers) {
            wJoueurCourant = 0;
        }
        int bPetitSorti = 0;
        // The loop runs up to and including getNumOfPlis(), so the trick still being played is
        // scanned too; it stops early when a seat has no card yet.
        for (i = 0; i <= mDonne.getNumOfPlis(); i++) {
            int wCard = -1;
            int wCardEntame = -1;
            int wCardPreneur = -1;
            for (k = 0; k < mNumOfPlayers; k++) {
                // -1 means this seat has not played in trick i yet, which ends the scan of this
                // trick and, through the check after the inner loop, of the whole hand.
                wCard = mDonne.getPliCard(wJoueurCourant, i);
                if (wCard == -1) {
                    break;
                }
                // si c'est le preneur
                if (mPlayerStrategie[ijoueur].joueurType[wJoueurCourant] == 0) {
                    wCardPreneur = wCard;
                }
                // si le petit a ete sorti
                if (wCard == 20) {
                    bPetitSorti = 1;
                }
                // si c'est le premier joueur du pli
                if (wCardEntame == -1) {
                    // la carte 21 ne compte pas comme entame
                    if (wCard != 21) {
                        // si c'est un defenseur ou le preneur
                        if (mPlayerStrategie[ijoueur].joueurType[wJoueurCourant] == 2) {
                            // entame d'un defenseur
                            mPlayerStrategie[ijoueur].numOfTimesEntameDefense++;
                            // entame couleur d'un defenseur
                            if (wCard >= 22 && wCard <= 77) {
                                mPlayerStrategie[ijoueur].numOfTimesEntameDefenseCouleur++;
                                // A zero count of earlier tricks led in this suit means this lead
                                // opens the suit, so a king, queen or knight lead is recorded as a
                                // first-round lead.
                                if (mPlayerStrategie[ijoueur].numOfPlisInCouleur[cardCouleur(wCard)] == 0) {
                                    switch (cardRang(wCard)) {
                                        case 14:	// roi
                                            mPlayerStrategie[ijoueur].defenseurAEntameRoiAuPremierTour[cardCouleur(wCard)][wJoueurCourant] = true;
                                            break;
                                        case 13:	// dame
                                            mPlayerStrategie[ijoueur].defenseurAEntameDameAuPremierTour[cardCouleur(wCard)][wJoueurCourant] = true;
                                            break;
                                        case 12:	// cavalier
                                            mPlayerStrategie[ijoueur].defenseurAEntameCavalierAuPremierTour[cardCouleur(wCard)][wJoueurCourant] = true;
                                            break;
                                    }
                                }
                                // si c'est le pli en cours
                                if (i == mDonne.getNumOfPlis()) {
                                    // recherche de la continuation qui reste au defenseur
                                    int wCouleur = cardCouleur(wCard);
                                    // -1 means no defender continuation has been seen this hand;
                                    // the first one also fixes the first-continuation suit.
                                    if (mPlayerStrategie[ijoueur].nDefenseurContinuationCouleur == -1) {
                                        mPlayerStrategie[ijoueur].nDefenseurContinuationCouleur = mPlayerStrategie[ijoueur].nDefenseurFirstContinuationCouleur = wCouleur;
                                        mPlayerStrategie[ijoueur].nDefenseurContinuationCouleurPlayer = wJoueurCourant;
                                    }
                                    else {
                                        int wAttaqueCoupe = 0;
                                        for (l = 0; l < 4; l++) {
                                            // recherche si l'attaque est coupe dans une autre couleur que la longue du preneur
                                            if (mPlayerStrategie[ijoueur].attaqueCoupe[l]) {
                                                // Counts suits where the attack is void, ignoring
                                                // the taker's long suit when it is known.
                                                if (mPlayerStrategie[ijoueur].nPreneurLongue == -1 ||
                                                        l != mPlayerStrategie[ijoueur].nPreneurLongue) {
                                                    wAttaqueCoupe++;
                                                }
                                            }
                                        }
                                        // si le defenseur change de couleur et que l'attaque n'est pas coupe dans cette couleur
                                        if (wCouleur != mPlayerStrategie[ijoueur].nDefenseurContinuationCouleur &&
                                                !mPlayerStrategie[ijoueur].attaqueCoupe[wCouleur]) {
                                            mPlayerStrategie[ijoueur].nDefenseurContinuationCouleur = wCouleur;
                                            mPlayerStrategie[ijoueur].nDefenseurContinuationCouleurPlayer = wJoueurCourant;
                                            // The first continuation is moved to the new suit when
                                            // the earlier one was a suit the taker had led.
                                            if (mPlayerStrategie[ijoueur].nDefenseurFirstContinuationCouleur != mPlayerStrategie[ijoueur].nDefenseurContinuationCouleur &&
                                                    mPlayerStrategie[ijoueur].couleurEntameeParPreneur[mPlayerStrategie[ijoueur].nDefenseurFirstContinuationCouleur]) {
                                                mPlayerStrategie[ijoueur].nDefenseurFirstContinuationCouleur = mPlayerStrategie[ijoueur].nDefenseurContinuationCouleur;
                                            }
                                        }
                                        // cas du petit encore en jeu : le signal du defenseur n'est pas encore exploite
                                        if (!mPlayerStrategie[ijoueur].hasPetit && !mDonne.getIsCardPlayed(20) &&
                                                !hasChienGotCard(20) && !hasPreneurPoigneeGotCard(20) &&
                                                wAttaqueCoupe == 1 && !mPlayerStrategie[ijoueur].attaqueCoupe[wCouleur] &&
                                                wCouleur == mPlayerStrategie[ijoueur].nDefenseurContinuationCouleur) {
                                            boolean bDefenseurSignalPetitEnDanger = mPlayerStrategie[ijoueur].bDefenseurSignalPetitEnDanger;
                                        }
                                    }
                                    // si le defenseur avait une main forte
                                    if (mPlayerStrategie[ijoueur].signalDefenseAnnonceMainForteSurCouleur[wJoueurCourant]) {
                                        // estimation de la main forte du defenseur
                                        mPlayerStrategie[ijoueur].nDefenseurMainForteCouleur = wCouleur;
                                    }
                                }
                            }
                            // entame atout d'un defenseur
                            else if (wCard >= 0 && wCard <= 20) {
                                // Odd card values are counted in the "Pair" counter and even ones
                                // in "Impair"; the names are kept as they are, so the counters
                                // must be read by value parity, not by name.
                                if (wCard % 2 != 0) {
                                    mPlayerStrategie[ijoueur].numOfTimesEntameDefenseAtoutPair++;
                                }
                                else {
                                    mPlayerStrategie[ijoueur].numOfTimesEntameDefenseAtoutImpair++;
                                }
                            }
                        }
                        else if (mPlayerStrategie[ijoueur].joueurType[wJoueurCourant] == 0) {
                            mPlayerStrategie[ijoueur].numOfTimesEntamePreneur++;
                            if (wCard >= 22 && wCard <= 77) {
                                mPlayerStrategie[ijoueur].numOfTimesAttaquantAFournit[cardCouleur(wCard)]++;
                                mPlayerStrategie[ijoueur].nPreneurContinuationCouleur = cardCouleur(wCard);
                            }
                        }
                        mPlayerStrategie[ijoueur].numOfTimesEntame[wJoueurCourant]++;
                        if (wCard >= 0 && wCard <= 20) {
                            mPlayerStrategie[ijoueur].numOfPlisAtout++;
                            mPlayerStrategie[ijoueur].numOfTimesAtoutEntame[wJoueurCourant]++;
                            if (bPetitSorti != 0) {
                                mPlayerStrategie[ijoueur].numOfTimesAtoutEntameApresPetitSorti[wJoueurCourant]++;
                            }
                        }
                        else if (wCard >= 22 && wCard <= 77) {
                            mPlayerStrategie[ijoueur].numOfPlisInCouleur[cardCouleur(wCard)]++;
                            mPlayerStrategie[ijoueur].numOfTimesCouleurEntamee[cardCouleur(wCard)][wJoueurCourant]++;
                            if (bPetitSorti != 0) {
                                mPlayerStrategie[ijoueur].numOfTimesCouleurEntameeApresPetitSorti[cardCouleur(wCard)][wJoueurCourant]++;
                            }
                        }
                        wCardEntame = wCard;
                    }
                    // Records, per seat, the card of the first trick that seat led; a seat whose
                    // lead was card 21 gets -1 stored, since wCardEntame is still -1 then.
                    if (mPremiereRepriseDeMainCard[wJoueurCourant] == -1) {
                        mPremiereRepriseDeMainCard[wJoueurCourant] = wCardEntame;
                    }
                }
                else {
                    // la carte 21 n'est pas analysee
                    if (wCard != 21) {
                        // analyse du comportement du preneur : s'il fournit ou s'il coupe
                        if (mPlayerStrategie[ijoueur].joueurType[wJoueurCourant] == 0) {
                            if (wCard >= 22 && wCard <= 77) {
                                mPlayerStrategie[ijoueur].numOfTimesAttaquantAFournit[cardCouleur(wCard)]++;
                            }
                            else if (wCardEntame >= 22) {
                                mPlayerStrategie[ijoueur].nNumOfTimePreneurACoupe++;
                            }
                        }
                    }
                }
                wJoueurCourant++;
                if (wJoueurCourant >= mNumOfPlayers) {
                    wJoueurCourant = 0;
                }
            }
            // s'il n'y a plus de cartes dans le pli
            if (wCard == -1) {
                break;
            }
            VainqueurPliParams params = new VainqueurPliParams();
            // The trick winner becomes the first player of the next trick.
            wJoueurCourant = vainqueurPli(mDonne, i, wJoueurCourant, params);
            mWinnerCard = params.mWinnerCard;
            // recherche qui est coupe
            if (wCardEntame >= 22 && wCardEntame <= 77 && mWinnerCard >= 22 && mWinnerCard <= 77) {
                mPlayerStrategie[ijoueur].numOfPlisNonCoupesInCouleur[cardCouleur(wCardEntame)]++;
            }
            if (mPlayerStrategie[ijoueur].joueurType[wJoueurCourant] == 0 && wCardEntame >= 22 && wCardEntame <= 77) {
                mPlayerStrategie[ijoueur].preneurAPrisLaMainSurCouleur[cardCouleur(wCardEntame)] = true;
                // si le preneur a joue l'un des trois plus petits atouts
                if (wCardPreneur < 3) {
                    mPlayerStrategie[ijoueur].numOfTimesPreneurABloqueAtoutSurCouleur[cardCouleur(wCardEntame)]++;
                }
            }
            // With five players the called king's partner shares the slam, so tricks won by that
            // player keep it possible.
            if (mNumOfPlayers == 5) {
                // si le pli n'est gagne ni par le joueur ni par le roi appele
                if (wJoueurCourant != ijoueur && wJoueurCourant != mRoiAppelePlayer) {
                    mPlayerStrategie[ijoueur].isChelemPossible = false;
                }
            }
            else {
                // si le pli n'est pas gagne par le joueur
                if (wJoueurCourant != ijoueur) {
                    mPlayerStrategie[ijoueur].isChelemPossible = false;
                }
            }
        }
        // detection d'un jeu ideal du preneur
        if (mDonne.getPreneurEnchere() < 3 &&
                !mPlayerStrategie[ijoueur].bPreneurJeuIdeal &&
                mPlayerStrategie[ijoueur].numOfChienAtoutCards >= 2 &&
                mPlayerStrategie[ijoueur].nPreneurLongue != -1 &&
                mPlayerStrategie[ijoueur].numOfPlisInCouleur[mPlayerStrategie[ijoueur].nPreneurLongue] >= 2 &&
                mPlayerStrategie[ijoueur].numOfPlisNonCoupesInCouleur[mPlayerStrategie[ijoueur].nPreneurLongue] >= 2) {
            // The 45 and 35 arguments select which honour card of the long suit is looked up; both
            // must be held by the taker.
            int Roi = honneurCard(mPlayerStrategie[ijoueur].nPreneurLongue, 45);
            int Cavalier = honneurCard(mPlayerStrategie[ijoueur].nPreneurLongue, 35);
            if (mPlayerStrategie[ijoueur].playerHasCard[mDonne.getPreneur()][Roi] &&
                    mPlayerStrategie[ijoueur].playerHasCard[mDonne.getPreneur()][Cavalier]) {
                mPlayerStrategie[ijoueur].bPreneurJeuIdeal = true;
            }
        }

        // vidage des drapeaux
        mPlayerStrategie[ijoueur].attaqueDejaJoue = false;
        mPlayerStrategie[ijoueur].defenseDejaJoue = false;
        mPlayerStrategie[ijoueur].adversaireDejaJoue = false;
        mPlayerStrategie[ijoueur].adversaireACoupe = false;
    }

    /**
     * Scores the chien as seen by ijoueur; bids of 3 or more leave the neutral score of 70,
     * because the chien is then not counted.
     */
    private void calcPJEvaluationsChienCouleurs(int ijoueur) {
        int i, j;

        // Worked example for bids below 3: trumps 0 and 5 in the chien give 120 + 30 = 150, then
        // +20 if at least two chien trumps are counted, giving 170.
        mPlayerStrategie[ijoueur].nEvaluationChien = 70; // neutre
        if (mDonne.getPreneurEnchere() < 3) {
            mPlayerStrategie[ijoueur].nEvaluationChien = 0;
            for (i = 0; i < 22; i++) {
                // atouts dans chien
                // si carte dans le chien
                if (mPlayerStrategie[ijoueur].isAtoutCardInChien[i]) {
                    switch (i) {
                        case 0:
                            mPlayerStrategie[ijoueur].nEvaluationChien += 120;
                            break;
                        case 21:
                            mPlayerStrategie[ijoueur].nEvaluationChien += 90;
                            break;
                        case 20:
                            mPlayerStrategie[ijoueur].nEvaluationChien += 110;
                            break;
                        default:
                            // Trumps with index 1 to 6 are worth 30 and higher plain trumps 20.
                            if (i < 7) {
                                mPlayerStrategie[ijoueur].nEvaluationChien += 30;
                            }
                            else {
                                mPlayerStrategie[ijoueur].nEvaluationChien += 20;
                            }
                            break;
                    }
                }
            }
            // s'il y a beaucoup d'atouts dans le chien
            if (mPlayerStrategie[ijoueur].numOfChienAtoutCards >= 2) {
                mPlayerStrategie[ijoueur].nEvaluationChien += 20;
            }
            // honneurs dans le chien
            for (i = 0; i < 4; i++) {
                for (j = 0; j < 14; j++) {
                    if (mPlayerStrategie[ijoueur].isCardInChien[i][j]) {
                        // j+1 is the rank, so 14 to 11 are king, queen, knight and jack; lower
                        // cards add nothing.
                        switch (j+1) {
                            case 14:
                                mPlayerStrategie[ijoueur].nEvaluationChien += 60;
                                break;
                            case 13:
                                mPlayerStrategie[ijoueur].nEvaluationChien += 40;
                                break;
                            case 12:
                                mPlayerStrategie[ijoueur].nEvaluationChien += 20;
                                break;
                            case 11:
                                mPlayerStrategie[ijoueur].nEvaluationChien += 10;
                                break;
                        }
                    }
                }
            }
            // longues dans le chien
            for (i = 0; i < 4; i++) {
                // A chien suit of four or more cards adds 30 and one of exactly three adds 10.
                if (mPlayerStrategie[ijoueur].numOfChienCardsInCouleur[i] >= 4) {
                    mPlayerStrategie[ijoueur].nEvaluationChien += 30;
                }
                else if (mPlayerStrategie[ijoueur].numOfChienCardsInCouleur[i] >= 3) {
                    mPlayerStrategie[ijoueur].nEvaluationChien += 10;
                }
            }
        }
    }

    /**
     * Computes the chien score first, then scores ijoueur's own hand and builds three suit
     * orderings used elsewhere.
     */
    private void calcPJEvaluationsJeuChienCouleurs(int ijoueur) {
        int i, j;

        // calcul evaluation chien
        calcPJEvaluationsChienCouleurs(ijoueur);

        // calcul evaluation jeu
        // atouts dans jeu
        mPlayerStrategie[ijoueur].nEvaluationJeu = 0;
        for (i = 0; i < 22; i++) {
            if (mPlayerStrategie[ijoueur].hasCardInAtout[i]) {
                switch (i) {
                    case 0:
                        mPlayerStrategie[ijoueur].nEvaluationJeu += 70;
                        break;
                    case 20:
                        mPlayerStrategie[ijoueur].nEvaluationJeu += 40;
                        break;
                    case 21:
                        mPlayerStrategie[ijoueur].nEvaluationJeu += 20;
                        break;
                    default:
                        if (i < 7) {
                            mPlayerStrategie[ijoueur].nEvaluationJeu += 30;
                        }
                        else {
                            mPlayerStrategie[ijoueur].nEvaluationJeu += 20;
                        }
                        break;
                }
            }
        }
        // honneurs dans jeu
        for (i = 0; i < 4; i++) {
            for (j = 0; j < 14; j++) {
                if (mPlayerStrategie[ijoueur].hasCardInCouleur[i][j]) {
                    // For example a king and a knight in one suit add 50 + 10 = 60.
                    switch (j+1) {
                        case 14:
                            mPlayerStrategie[ijoueur].nEvaluationJeu += 50;
                            break;
                        case 13:
                            mPlayerStrategie[ijoueur].nEvaluationJeu += 30;
                            break;
                        case 12:
                        case 11:
                            mPlayerStrategie[ijoueur].nEvaluationJeu += 10;
                            break;
                    }
                }
            }
        }
        // s'il y a beaucoup d'atouts dans le jeu
        if (mPlayerStrategie[ijoueur].numOfAtouts >= 6) {
            mPlayerStrategie[ijoueur].nEvaluationJeu += 40;
        }
        // longues couleurs avec honneurs
        for (i = 0; i < 4; i++) {
            // cinq cartes ou plus avec l'un des deux plus gros honneurs
            if (mPlayerStrategie[ijoueur].numOfCardsInCouleur[i] >= 5 &&
                (mPlayerStrategie[ijoueur].hasCardInCouleur[i][13] ||
                mPlayerStrategie[ijoueur].hasCardInCouleur[i][12])) {
                mPlayerStrategie[ijoueur].nEvaluationJeu += 20;
            }
            // quatre cartes ou plus avec deux honneurs qui se suivent
            if (mPlayerStrategie[ijoueur].numOfCardsInCouleur[i] >= 4 &&
                mPlayerStrategie[ijoueur].hasCardInCouleur[i][13] &&
                mPlayerStrategie[ijoueur].hasCardInCouleur[i][12]) {
                mPlayerStrategie[ijoueur].nEvaluationJeu += 10;
            }
            else if (mPlayerStrategie[ijoueur].numOfCardsInCouleur[i] >= 4 &&
                mPlayerStrategie[ijoueur].hasCardInCouleur[i][12] &&
                mPlayerStrategie[ijoueur].hasCardInCouleur[i][11]) {
                mPlayerStrategie[ijoueur].nEvaluationJeu += 10;
            }
        }
        // supplement si au moins deux des atouts d'index 1 a 3
        for (i = 1, j = 0; i < 4; i++) {
            if (mPlayerStrategie[ijoueur].hasCardInAtout[i]) {
                j++;
            }
        }
        if (j >= 2) {
            mPlayerStrategie[ijoueur].nEvaluationJeu += 20;
        }
        // evaluation des couleurs par leurs cartes hautes
        for (j = 0, i = 0; i < 4; i++) {
            mPlayerStrategie[ijoueur].wEvaluationCouleur[i] = 0;
            for (j = 0; j < 14; j++) {
                if (mPlayerStrategie[ijoueur].hasCardInCouleur[i][j]) {
                    switch (j+1) {
                        case 14:
                            mPlayerStrategie[ijoueur].wEvaluationCouleur[i] += 40;
                            break;
                        case 13:
                            mPlayerStrategie[ijoueur].wEvaluationCouleur[i] += 30;
                            break;
                        case 12:
                            mPlayerStrategie[ijoueur].wEvaluationCouleur[i] += 25;
                            break;
                        case 11:
                            mPlayerStrategie[ijoueur].wEvaluationCouleur[i] += 15;
                            break;
                        case 10:
                            mPlayerStrategie[ijoueur].wEvaluationCouleur[i] += 10;
                            break;
                        case 9:
                        case 8:
                            mPlayerStrategie[ijoueur].wEvaluationCouleur[i] += 5;
                            break;
                    }
                }
            }
        }
        // tri des couleurs par evaluation
        CouleurCTriee[] wCouleurCTriees = new CouleurCTriee[4];
        for (i = 0; i < 4; i++) {
            wCouleurCTriees[i] = new CouleurCTriee();
            wCouleurCTriees[i].wCouleur = i;
            wCouleurCTriees[i].wEvaluation = mPlayerStrategie[ijoueur].wEvaluationCouleur[i];
        }
        Arrays.sort(wCouleurCTriees, new CompareCouleursParC());
        for (i = 0; i < 4; i++) {
            mPlayerStrategie[ijoueur].wCouleursTrieesParC[i] = wCouleurCTriees[i].wCouleur;
        }

        // tri des couleurs par longueur, cartes du chien et evaluation
        CouleurLChCTriee[] wCouleurLChcTriees = new CouleurLChCTriee[4];
        for (i = 0; i < 4; i++) {
            wCouleurLChcTriees[i] = new CouleurLChCTriee();
            wCouleurLChcTriees[i].wCouleur = i;
            wCouleurLChcTriees[i].wNumOfCards = mPlayerStrategie[ijoueur].numOfCardsInCouleur[i];
            // A chien count of -1 marks bids of 3 or more, where chien cards are not known, so the
            // comparator sees the same value for every suit.
            if (mDonne.getPreneurEnchere() < 3) {
                wCouleurLChcTriees[i].nNumOfChienCards = mPlayerStrategie[ijoueur].numOfChienCardsInCouleur[i];
            }
            else {
                wCouleurLChcTriees[i].nNumOfChienCards = -1;
            }
            wCouleurLChcTriees[i].wEvaluation = mPlayerStrategie[ijoueur].wEvaluationCouleur[i];
        }
        Arrays.sort(wCouleurLChcTriees, new CompareCouleursParLChC());
        for (i = 0; i < 4; i++) {
            mPlayerStrategie[ijoueur].wCouleursTrieesParLChC[i] = wCouleurLChcTriees[i].wCouleur;
        }

        // tri des couleurs par longueur et evaluation
        CouleurLCTriee[] wCouleurLCTriees = new CouleurLCTriee[4];
        for (i = 0; i < 4; i++) {
            wCouleurLCTriees[i] = new CouleurLCTriee();
            wCouleurLCTriees[i].wCouleur = i;
            wCouleurLCTriees[i].wNumOfCards = mPlayerStrategie[ijoueur].numOfCardsInCouleur[i];
            wCouleurLCTriees[i].wEvaluation = mPlayerStrategie[ijoueur].wEvaluationCouleur[i];
        }
        Arrays.sort(wCouleurLCTriees, new CompareCouleursParLC());
        for (i = 0; i < 4; i++) {
            mPlayerStrategie[ijoueur].wCouleursTrieesParLC[i] = wCouleurLCTriees[i].wCouleur;
        }
    }
}
