package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

public class Strategie extends BaseStrategie implements Serializable {

    private int mMainForteCouleur;

    private boolean[] mSignalDefenseSurJeuAttaquantDescendant;
    private int[] mSignalDefenseSurJeuAttaquantDescendantPlayer;
    private int[] mDefenseCouleurDefausse;
    private boolean[] mDefenseCouleurPoseRoiAttaquantNonEntame;
    private boolean[] mDefenseCouleurPoseRoiDefenseurNonEntame;
    private int[] mNumOfTimesDefenseCoupePreneur;
    private int[] mPremiereRepriseDeMainCard;
    private int[] mNumOfTimesDefenseAtoutMaitre;
    private boolean[] mRefusCouleur;
    //
    // -----------------------------------------------------------------------------------------------------------
    //
    private void initPlayerStrategie(int nPlayer) {                                // Initialise la stratégie associée au joueur nPlayer
        // On commence par marquer qu'on n'a aucune carte
        for (int i = 0; i < 22; i++) {
            mPlayerStrategie[nPlayer].hasCardInAtout[i] = false;                // Aucun atout en main
            mPlayerStrategie[nPlayer].isAtoutCardInChien[i] = false;    // Aucun atout dans le chien
        }
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 14; j++) {
                mPlayerStrategie[nPlayer].hasCardInCouleur[i][j] = false;    // Aucune carte en main dans ces 4 couleurs
                mPlayerStrategie[nPlayer].isRepriseDeMain[i][j] = false;    // Aucune reprise de main (puisqu'aucune carte en main)
                mPlayerStrategie[nPlayer].isCardInChien[i][j] = false;       // Aucune carte de ces couleurs dans le chien
                mPlayerStrategie[nPlayer].isCardInEcart[i][j] = false;       // Aucune carte de ces couleurs dans l'écart
            }
        //
        // On initialise la matrice playerHasCard de chaque joueur
        //
        for (int i = 0; i < this.mNumOfPlayers; i++)
            for (int j = 0; j < 78; j++)
                mPlayerStrategie[nPlayer].playerHasCard[i][j] = false;

        // On construit notre jeu dans la matrice du joueur
        for (int i = 0; i < mNumOfCardsInDonne; i++)
            mPlayerStrategie[nPlayer].playerHasCard[nPlayer][mDonne.getCard(nPlayer, i)] = true;
        //
        // Si le chien a été vu, on complète le jeu connu du preneur
        //
        if (mDonne.getPreneurEnchere() < 3) {
            // The preneur's initial cards are added on top of the hand, so his matrix also holds
            // the cards he had before taking the chien.
            if (nPlayer == mDonne.getPreneur())
                for (int i = 0; i < mNumOfCardsInDonne; i++)
                    mPlayerStrategie[nPlayer].playerHasCard[nPlayer][mDonne.getInitialCard(nPlayer, i)] = true;
            //
            // Tout le monde connait le chien du preneur
            //
            for (int i = 0; i < mNumOfCardsInEcart; i++)
                mPlayerStrategie[nPlayer].playerHasCard[mDonne.getPreneur()][mDonne.getEcartInitialCard(i)] = true;
        }
        //
        // On initialise le type de chaque joueur (0 : preneur, 1 : partenaire, 2 : défenseur)
        //
        for (int i = 0; i < this.mNumOfPlayers; i++) {
            // Only the 5-player game has a partner; with 3 or 4 players every non-preneur is a
            // défenseur.
            if (this.mNumOfPlayers == 5) {
                // Once the called-king holder is known, all roles are set from it.
                if (mRoiAppelePlayer != -1) {
                    if (i == mDonne.getPreneur())
                        mPlayerStrategie[nPlayer].joueurType[i] = 0;    // Le preneur
                    else if (i == mRoiAppelePlayer)
                        mPlayerStrategie[nPlayer].joueurType[i] = 1;    // Le partenaire (celui qui a le roi appelé)
                    else
                        mPlayerStrategie[nPlayer].joueurType[i] = 2;    // Les autres sont des défenseurs
                } else if (i == mDonne.getPreneur()) {
                    mPlayerStrategie[nPlayer].joueurType[i] = 0;    // Le preneur
                } else //
                // Si on a le roi appelé, on est le partenaire
                //
                if ((i == nPlayer) && (mRoiAppeleCard != -1) && mPlayerStrategie[nPlayer].hasCardInCouleur[cardCouleur(mRoiAppeleCard)][cardRang(mRoiAppeleCard) - 1])
                    mPlayerStrategie[nPlayer].joueurType[i] = 1;
                else
                    mPlayerStrategie[nPlayer].joueurType[i] = 2;
            } else
                mPlayerStrategie[nPlayer].joueurType[i] = (i == mDonne.getPreneur()) ? 0 : 2;    // A 3 et 4, pas de partenaire possible
        }
        //
        // ----------------------------------------------------------------
        // ---- Compte des points et reprises de main
        // ----------------------------------------------------------------
        //
        mPlayerStrategie[nPlayer].numOfOudlers = 0;
        mPlayerStrategie[nPlayer].numOfAtouts = 0;                // On n'a pas encore d'atouts
        mPlayerStrategie[nPlayer].numOfAtoutsMajeurs = 0;            // On n'a pas encore d'atouts majeurs
        mPlayerStrategie[nPlayer].numOfAtoutsMoyens = 0;            // On n'a pas encore d'atouts moyens
        mPlayerStrategie[nPlayer].has21 = false;
        mPlayerStrategie[nPlayer].hasPetit = false;
        mPlayerStrategie[nPlayer].hasExcuse = false;
        mPlayerStrategie[nPlayer].chelemAnnonce = mDonne.getChelemAnnonce();          // On mémorise l'annonce de chelem
        mPlayerStrategie[nPlayer].numOfReprisesDeMainInAtout = 0;
        mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs = 0;
        mPlayerStrategie[nPlayer].numOfHonneursPoints = 0;
        mPlayerStrategie[nPlayer].numOfCoupes = 0;
        mPlayerStrategie[nPlayer].numOfSingletons = 0;
        mPlayerStrategie[nPlayer].numOfRois = 0;
        mPlayerStrategie[nPlayer].numOfDames = 0;
        mPlayerStrategie[nPlayer].numOfCavaliers = 0;

        mPlayerStrategie[nPlayer].numOfChienAtoutCards = 0;
        mPlayerStrategie[nPlayer].couleurLongue = -1;
        mPlayerStrategie[nPlayer].isMainForteSurAtout = false;
        mPlayerStrategie[nPlayer].isMainForteSurCouleur = false;
        //
        if (mPlayerStrategie[nPlayer].joueurType[nPlayer] == 2)
            mPlayerStrategie[nPlayer].isDefensePetitDone = hasChienGotCard(20) || hasPreneurPoigneeGotCard(20);
        else    // Si on est partenaire ou preneur, on n'est pas concerné par la défense du petit
            mPlayerStrategie[nPlayer].isDefensePetitDone = false;
        mPlayerStrategie[nPlayer].isDefensePetitPartenaireDone = false;
        mPlayerStrategie[nPlayer].demandeDefensePetit = false;
        mPlayerStrategie[nPlayer].demandeDefensePetitAtoutCard = -1;
        for (int nDestPlayer = 0; nDestPlayer < mNumOfPlayers; nDestPlayer++)
            if (mPlayerStrategie[nPlayer].joueurType[nPlayer] == 2)
                mPlayerStrategie[nPlayer].isDefensePetitPlayerDone[nDestPlayer] = hasChienGotCard(20);
            else    // Si on est partenaire ou preneur, on n'est pas concerné par la défense du petit
                mPlayerStrategie[nPlayer].isDefensePetitPlayerDone[nDestPlayer] = false;
        mPlayerStrategie[nPlayer].bChassePetit = false;
        mPlayerStrategie[nPlayer].nChassePetitPlayer = -1;
        mPlayerStrategie[nPlayer].isAttaqueAtoutsEpuises = false;
        mPlayerStrategie[nPlayer].isDefenseAtoutsEpuises = false;
        mPlayerStrategie[nPlayer].isChelemPossible = true;
        mPlayerStrategie[nPlayer].attaqueDejaJoue = false;
        mPlayerStrategie[nPlayer].defenseDejaJoue = false;
        mPlayerStrategie[nPlayer].adversaireDejaJoue = false;
        mPlayerStrategie[nPlayer].adversaireACoupe = false;
        mPlayerStrategie[nPlayer].isMaitreEnAtout = false;
        mPlayerStrategie[nPlayer].isMaitreEnAtoutHorsPli = false;
        mPlayerStrategie[nPlayer].isSuiteMaitreEnAtout = false;
        mPlayerStrategie[nPlayer].numOfSuiteAtoutsMaitres = 0;
        mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres = 0;
        mPlayerStrategie[nPlayer].chienCouleurLongue = -1;

        //
        // On initialise les compteurs de chaque couleur
        //
        for (int i = 0; i < 4; i++) {
            mPlayerStrategie[nPlayer].numOfCardsInCouleur[i] = 0;        // Pas de cartes dans les 4 couleurs
            mPlayerStrategie[nPlayer].numOfChienCardsInCouleur[i] = 0;
            mPlayerStrategie[nPlayer].numOfEcartCardsInCouleur[i] = 0;
            mPlayerStrategie[nPlayer].numOfHonneursPointsInCouleur[i] = 0;    // Nombre de points d'honneurs de chaque couleur à zéro au départ
            mPlayerStrategie[nPlayer].numOfSequencesInCouleur[i] = 0;
            mPlayerStrategie[nPlayer].sequenceMaxInCouleur[i] = 0;
            mPlayerStrategie[nPlayer].sequenceMaxRangInCouleur[i] = 0;
            mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleur[i] = 0;
            mPlayerStrategie[nPlayer].bADukeSurCouleur[i] = false;
            mPlayerStrategie[nPlayer].isMaitreDansLaCouleur[i] = false;
            mPlayerStrategie[nPlayer].isMaitreDansLaCouleurHorsPli[i] = false;
            mPlayerStrategie[nPlayer].isSuiteMaitreDansLaCouleur[i] = false;
            mPlayerStrategie[nPlayer].numOfSuiteMaitresDansLaCouleur[i] = 0;
            // Each of the 4 suits holds 14 cards: 1 to 10, valet, cavalier, dame and roi.
            mPlayerStrategie[nPlayer].numOfNotPlayedCardsInCouleur[i] = 14;                        // Au départ on a 14 cartes dans chaque couleur
            //
            mPlayerStrategie[nPlayer].numOfCardsInCouleurDehors[i] = mPlayerStrategie[nPlayer].numOfNotPlayedCardsInCouleur[i] - numOfPlayerCardsInCouleurGlobal(mDonne, nPlayer, i);    // On capture le nombre de cartes dehors
            mPlayerStrategie[nPlayer].numOfPlisInCouleur[i] = 0;
            mPlayerStrategie[nPlayer].numOfPlisNonCoupesInCouleur[i] = 0;
            mPlayerStrategie[nPlayer].attaqueCoupe[i] = false;
            mPlayerStrategie[nPlayer].attaqueFirstTimeCoupePli[i] = -1;
            mPlayerStrategie[nPlayer].defenseCoupe[i] = false;
            mPlayerStrategie[nPlayer].defenseFirstTimeCoupePli[i] = -1;
            mPlayerStrategie[nPlayer].isAttaquantCoupe[i] = false;
            mPlayerStrategie[nPlayer].isDefenseurCoupe[i] = false;
            mPlayerStrategie[nPlayer].adversaireCoupe[i] = false;
            mPlayerStrategie[nPlayer].adversairePretACouper[i] = false;
            mPlayerStrategie[nPlayer].attaquantAFournit[i] = false;
            mPlayerStrategie[nPlayer].numOfTimesAttaquantAFournit[i] = 0;
            mPlayerStrategie[nPlayer].couleurEntameeParPreneur[i] = false;
            mPlayerStrategie[nPlayer].attaqueSExcuseSurCouleurAvecPoints[i] = false;
            // These class-level signal arrays are reset on every call, so initialising several
            // players leaves them as set by the last call.
            mSignalDefenseSurJeuAttaquantDescendant[i] = false;
            mSignalDefenseSurJeuAttaquantDescendantPlayer[i] = -1;
        }
        //
        // Premiere et deuxieme couleur entamee par le preneur
        mPlayerStrategie[nPlayer].premiereCouleurEntameeParPreneur = -1;
        mPlayerStrategie[nPlayer].deuxiemeCouleurEntameeParPreneur = -1;

        mPlayerStrategie[nPlayer].numOfTimesEntameDefense = 0;
        mPlayerStrategie[nPlayer].numOfTimesEntameDefenseAtoutPair = 0;
        mPlayerStrategie[nPlayer].numOfTimesEntameDefenseAtoutImpair = 0;
        mPlayerStrategie[nPlayer].numOfTimesEntameDefenseCouleur = 0;
        mPlayerStrategie[nPlayer].numOfTimesEntamePreneur = 0;
        //
        for (int i = 0; i < mNumOfPlayers; i++) {
            mPlayerStrategie[nPlayer].numOfTimesEntame[i] = 0;
            mPlayerStrategie[nPlayer].numOfTimesAtoutEntame[i] = 0;
            mPlayerStrategie[nPlayer].numOfTimesAtoutEntameApresPetitSorti[i] = 0;
            for (int j = 0; j < 4; j++) {
                mPlayerStrategie[nPlayer].numOfTimesCouleurEntamee[j][i] = 0;
                mPlayerStrategie[nPlayer].numOfTimesCouleurEntameeApresPetitSorti[j][i] = 0;
                mPlayerStrategie[nPlayer].playerCoupe[j][i] = false;
                mPlayerStrategie[nPlayer].playerFirstTimeCoupePli[j][i] = -1;
                mPlayerStrategie[nPlayer].playerPretACouper[j][i] = false;
                mPlayerStrategie[nPlayer].playerPretACouperCard[j][i] = -1;
                mPlayerStrategie[nPlayer].defenseCouleurDefaussee[j][i] = false;
            }
            // These class-level arrays are per player, not per viewer, and are reset by every call
            // to this method.
            mDefenseCouleurDefausse[i] = -1;
            mNumOfTimesDefenseCoupePreneur[i] = 0;
            mPremiereRepriseDeMainCard[i] = -1;
            mNumOfTimesDefenseAtoutMaitre[i] = 0;
        }
        //
        //
        mPlayerStrategie[nPlayer].numOfNotPlayedAtoutsCards = 21;                        // Au départ, il reste 21 atouts non joués
        // As with the suits, trumps dehors are those not yet played minus the ones in hand.
        mPlayerStrategie[nPlayer].numOfAtoutsCardsDehors = mPlayerStrategie[nPlayer].numOfNotPlayedAtoutsCards - numOfPlayerAtoutCards(mDonne, nPlayer);
        // One slot per trick; 24 covers the largest hand size of the variants.
        for (int i = 0; i < 24; i++)
            mPlayerStrategie[nPlayer].numOfAtoutsCardsDehorsAtPli[i] = -1;
        mPlayerStrategie[nPlayer].numOfPlisAtout = 0;
        //
        // Atouts épuisés ou non
        //
        for (int i = 0; i < mNumOfPlayers; i++) {
            mPlayerStrategie[nPlayer].isAtoutsEpuises[i] = false;
            mPlayerStrategie[nPlayer].isAtoutsEpuisesPli[i] = -1;
            mPlayerStrategie[nPlayer].isAtoutsPresqueEpuises[i] = false;
            mPlayerStrategie[nPlayer].playerCoupeUppercutCard[i] = -1;
            mPlayerStrategie[nPlayer].nePeutPasMonterSurAtout[i] = -1;
            mPlayerStrategie[nPlayer].cPlusPetitAtoutProbable[i] = -1;
            for (int j = 0; j < 4; j++) {
                mPlayerStrategie[nPlayer].lastPlayedCardInCouleur[j][i] = -1;                      // Aucune carte encore jouée dans cette couleur
                mPlayerStrategie[nPlayer].nePeutPasMonterSurCouleur[j][i] = -1;
            }
        }
        //
        // Un peu de technique sur les atouts
        //
        mPlayerStrategie[nPlayer].preneurABloqueSurJeuAtout = false;                                                            // On n'a encore vu aucun blocage atout pour l'instant !
        mPlayerStrategie[nPlayer].preneurACoupeSansAssurerPlusHautAtout = -1;

        //
        // Un peu de technique sur les couleurs
        //
        for (int i = 0; i < 4; i++) {
            mPlayerStrategie[nPlayer].numOfTimesPreneurABloqueAtoutSurCouleur[i] = 0;
            mPlayerStrategie[nPlayer].preneurAJoueExcuseSurHonneur[i] = false;
            mPlayerStrategie[nPlayer].preneurAJoueExcuseAuPremierTour[i] = false;
            mPlayerStrategie[nPlayer].preneurAJoueRoiAuPremierTour[i] = false;
            mPlayerStrategie[nPlayer].preneurAJoueDameAuPremierTour[i] = false;
            mPlayerStrategie[nPlayer].preneurAJoueCavalierAuPremierTour[i] = false;
            mPlayerStrategie[nPlayer].preneurAJoueValetAuPremierTour[i] = false;
            mPlayerStrategie[nPlayer].preneurAJoueDameAuDeuxiemeTour[i] = false;
            mPlayerStrategie[nPlayer].defenseAJoueCavalierSurRoiAuPremierTour[i] = false;
            mPlayerStrategie[nPlayer].preneurAPrisLaMainSurCouleur[i] = false;
            mPlayerStrategie[nPlayer].defenseMaxRangPreneurMaitreSurCouleur1erTour[i] = 0;
            mPlayerStrategie[nPlayer].defenseMaxRangPreneurMaitreSurCouleur2emeTour[i] = 0;
            mPlayerStrategie[nPlayer].defenseMaxRangPreneurCoupeSurCouleur2emeTour[i] = 0;
        }
        mPlayerStrategie[nPlayer].signalDefenseArretAtoutImperatif = false;
        mPlayerStrategie[nPlayer].signalDefenseArretAtoutImperatifAtoutMaitreJoue = false;
        mPlayerStrategie[nPlayer].signalDefenseAnomalie = false;
        //
        for (int i = 0; i < mNumOfPlayers; i++) {
            mPlayerStrategie[nPlayer].signalDefenseAnnonceMainForteSurAtout[i] = false;
            mPlayerStrategie[nPlayer].signalDefenseAnnonceMainForteSurCouleur[i] = false;
            mPlayerStrategie[nPlayer].signalDefenseAtoutDescendant1erTourCard[i] = -1;
            mPlayerStrategie[nPlayer].signalDefenseAtoutDescendant1erTourWinnerCard[i] = -1;
            mPlayerStrategie[nPlayer].signalDefenseAtoutDescendant2emeTourCard[i] = -1;
            mPlayerStrategie[nPlayer].signalDefenseAtoutDescendant[i] = false;
            mPlayerStrategie[nPlayer].signalDefenseRefusJeuAtout[i] = 0;
        }
        //
        for (int i = 0; i < 4; i++) {
            mPlayerStrategie[nPlayer].signalDefenseRoi[i] = false;
            mPlayerStrategie[nPlayer].signalDefausse1ereCarteBasse[i] = false;
            //
            mDefenseCouleurPoseRoiAttaquantNonEntame[i] = false;
            mDefenseCouleurPoseRoiDefenseurNonEntame[i] = false;
            mRefusCouleur[i] = false;
        }
        // Reset on every call, shared by all players.
        mMainForteCouleur = -1;
        //
        for (int i = 0; i < mNumOfPlayers; i++)
            for (int j = 0; j < 4; j++) {
                mPlayerStrategie[nPlayer].signalDefenseAnnonceMainForteSurRoi[j][i] = false;
                mPlayerStrategie[nPlayer].signalDefenseAnnonceHonneurMajeur[j][i] = false;
                mPlayerStrategie[nPlayer].signalDefenseAnnonceRoi[j][i] = false;
                mPlayerStrategie[nPlayer].signalDefenseAnnonceFauxHonneurMajeur[j][i] = false;
                //
                mPlayerStrategie[nPlayer].signalDefenseSurJeuAttaquantDescendant[j][i] = false;
                mPlayerStrategie[nPlayer].signalDefenseSurJeuAttaquantDescendant1erTourCard[j][i] = -1;
                mPlayerStrategie[nPlayer].signalDefenseSurJeuAttaquantDescendantPli[j][i] = -1;

                mPlayerStrategie[nPlayer].signalDefenseSurJeuDefenseurDescendant[j][i] = false;

                mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuAttaquant[j][i] = -1;
                mPlayerStrategie[nPlayer].defenseFournitureCardSurJeuDefenseur[j][i] = -1;
                mPlayerStrategie[nPlayer].defenseDefausse1ereCarteBasseCard[j][i] = -1;
            }
        //
        // Demandes et refus des joueurs
        //
        for (int i = 0; i < mNumOfPlayers; i++)
            for (int j = 0; j < 4; j++) {
                mPlayerStrategie[nPlayer].nPlayerDemande[j][i] = -1;
                mPlayerStrategie[nPlayer].wPlayerDemandeDateTime[j][i] = 0;
                mPlayerStrategie[nPlayer].nPlayerRefus[j][i] = 0;
                mPlayerStrategie[nPlayer].wPlayerRefusDateTime[j][i] = 0;
                mPlayerStrategie[nPlayer].bPlayerRefusAttaqueAtoutsEpuises[j][i] = false;
                mPlayerStrategie[nPlayer].bPlayerAnnonceHonneur[j][i] = false;
                mPlayerStrategie[nPlayer].bPlayerAnnonce21ouPetitExcuse[j][i] = false;
            }
        for (int i = 0; i < mNumOfPlayers; i++) {
            mPlayerStrategie[nPlayer].wLastPlayerDemandeDateTime = 0;
            mPlayerStrategie[nPlayer].wLastPlayerRefusDateTime = 0;
        }
        //
        // ---------------------------------------------------------------------
        // Prévision du jeu des joueurs
        // ---------------------------------------------------------------------
        //
        mPlayerStrategie[nPlayer].nPreneurLongue = -1;
        mPlayerStrategie[nPlayer].bPreneurLongueImportante = false;
        mPlayerStrategie[nPlayer].nPreneurCoupe1 = -1;
        mPlayerStrategie[nPlayer].nPreneurCoupe2 = -1;
        mPlayerStrategie[nPlayer].nPreneurSinglette = -1;
        mPlayerStrategie[nPlayer].nPreneurLongueProbable = -1;
        mPlayerStrategie[nPlayer].nPreneurCoupeProbable = -1;
        mPlayerStrategie[nPlayer].nPreneurSingletteProbable = -1;
        mPlayerStrategie[nPlayer].nPreneur4emeCouleur = -1;
        mPlayerStrategie[nPlayer].nPreneurCouleurRestante = -1;
        mPlayerStrategie[nPlayer].nPreneurContinuationCouleur = -1;
        mPlayerStrategie[nPlayer].nPartenairePreneurProbable = -1;
        mPlayerStrategie[nPlayer].cPartenairePreneurProbableCard = -1;
        mPlayerStrategie[nPlayer].bPreneurJeuIdeal = false;
        mPlayerStrategie[nPlayer].bPreneurJeuIdealDone = false;
        mPlayerStrategie[nPlayer].nDefenseurAJoueDansLeRoiDuChien = -1;
        mPlayerStrategie[nPlayer].nDefenseurAJoueDansLeRoiDuChienCouleur = -1;
        mPlayerStrategie[nPlayer].bDefenseurSignalPetitEnDanger = false;
        mPlayerStrategie[nPlayer].nDefenseurSignalPetitEnDangerCouleur = -1;
        mPlayerStrategie[nPlayer].nDefenseurMainForteCouleur = -1;
        mPlayerStrategie[nPlayer].nDefenseurLastMainForteCouleur = -1;
        mPlayerStrategie[nPlayer].nDefenseurContinuationCouleur = -1;
        mPlayerStrategie[nPlayer].nDefenseurFirstContinuationCouleur = -1;
        mPlayerStrategie[nPlayer].nDefenseurContinuationCouleurPlayer = -1;
        mPlayerStrategie[nPlayer].nDefenseurMainForte = -1;
        mPlayerStrategie[nPlayer].nDefenseurMainForteDeclaree = -1;
        mPlayerStrategie[nPlayer].nDefenseurProbableAyantLePetit = -1;
        //
        for (int i = 0; i < mNumOfPlayers; i++)
            mPlayerStrategie[nPlayer].bDefenseurPossibleAyantLePetit[i] = (mPlayerStrategie[nPlayer].joueurType[i] == 2);
        //
        mPlayerStrategie[nPlayer].bDefenseuAtoutMaitreAscendantSurEntame = false;
        mPlayerStrategie[nPlayer].cDefenseuAtoutMaitreSurEntameCard = -1;
        mPlayerStrategie[nPlayer].nNumOfTimePreneurACoupe = 0;
        //
        mPlayerStrategie[nPlayer].bPreneurAJoueLePetitRapidement = false;
        //
        // On parcourt notre jeu
        // On compte les atouts, les honneurs et leurs points
        //
        for (int i = 0; i < mNumOfCardsInDonne; i++) {
            int card = mDonne.getCard(nPlayer, i);
            int wCardCouleur;
            int cCardRang;

            // Card codes: 0 is the 21, 1 to 19 the trumps 20 down to 2, 20 the petit, 21 the
            // excuse, and 22 to 77 the four suits of 14 cards each, 22, 36, 50 and 64 being the
            // kings.
            switch (card) {
                // The 21 is always the master trump, so holding it makes the player master in
                // trumps from the start.
                case 0:     // Le 21
                    mPlayerStrategie[nPlayer].hasCardInAtout[card] = true;
                    mPlayerStrategie[nPlayer].numOfOudlers++;
                    mPlayerStrategie[nPlayer].numOfAtouts++;
                    mPlayerStrategie[nPlayer].numOfAtoutsMajeurs++;
                    // The 21 counts as a major trump and also as a medium one, like codes 1 to 4.
                    mPlayerStrategie[nPlayer].numOfAtoutsMoyens++;
                    mPlayerStrategie[nPlayer].isMaitreEnAtout = true;
                    mPlayerStrategie[nPlayer].isMaitreEnAtoutHorsPli = true;
                    mPlayerStrategie[nPlayer].has21 = true;
                    break;
                case 20:    // Le petit
                    mPlayerStrategie[nPlayer].hasCardInAtout[card] = true;
                    mPlayerStrategie[nPlayer].numOfOudlers++;
                    mPlayerStrategie[nPlayer].numOfAtouts++;
                    mPlayerStrategie[nPlayer].hasPetit = true;
                    break;
                case 21:    // L'excuse
                    mPlayerStrategie[nPlayer].hasCardInAtout[card] = true;
                    mPlayerStrategie[nPlayer].numOfOudlers++;
                    mPlayerStrategie[nPlayer].numOfAtouts++;
                    mPlayerStrategie[nPlayer].hasExcuse = true;
                    break;
                case 22:
                case 36:
                case 50:
                // A king is always the highest card of its suit, so its holder is master in that
                // suit.
                case 64:    // Les rois : on est maitre dans la couleur
                    wCardCouleur = cardCouleur(card);
                    cCardRang = cardRang(card);
                    mPlayerStrategie[nPlayer].numOfCardsInCouleur[wCardCouleur]++;
                    mPlayerStrategie[nPlayer].hasCardInCouleur[wCardCouleur][cCardRang - 1] = true;
                    mPlayerStrategie[nPlayer].numOfRois++;
                    // Honour points come from mCardValue, so the counts follow whatever values
                    // that table holds.
                    mPlayerStrategie[nPlayer].numOfHonneursPoints += mCardValue[card];
                    mPlayerStrategie[nPlayer].numOfHonneursPointsInCouleur[wCardCouleur] += mCardValue[card];
                    mPlayerStrategie[nPlayer].isMaitreDansLaCouleur[wCardCouleur] = true;
                    mPlayerStrategie[nPlayer].isMaitreDansLaCouleurHorsPli[wCardCouleur] = true;
                    break;
                case 23:
                case 37:
                case 51:
                case 65:    // Les dames
                    wCardCouleur = cardCouleur(card);
                    cCardRang = cardRang(card);
                    mPlayerStrategie[nPlayer].numOfCardsInCouleur[wCardCouleur]++;
                    mPlayerStrategie[nPlayer].hasCardInCouleur[wCardCouleur][cCardRang - 1] = true;
                    mPlayerStrategie[nPlayer].numOfDames++;
                    mPlayerStrategie[nPlayer].numOfHonneursPoints += mCardValue[card];
                    mPlayerStrategie[nPlayer].numOfHonneursPointsInCouleur[wCardCouleur] += mCardValue[card];
                    break;
                case 24:
                case 38:
                case 52:
                case 66:    // Les cavaliers
                    wCardCouleur = cardCouleur(card);
                    cCardRang = cardRang(card);
                    mPlayerStrategie[nPlayer].numOfCardsInCouleur[wCardCouleur]++;
                    mPlayerStrategie[nPlayer].hasCardInCouleur[wCardCouleur][cCardRang - 1] = true;
                    mPlayerStrategie[nPlayer].numOfCavaliers++;
                    mPlayerStrategie[nPlayer].numOfHonneursPoints += mCardValue[card];
                    mPlayerStrategie[nPlayer].numOfHonneursPointsInCouleur[wCardCouleur] += mCardValue[card];
                    break;
                case 25:
                case 39:
                case 53:
                case 67:    // Les valets
                    wCardCouleur = cardCouleur(card);
                    cCardRang = cardRang(card);
                    mPlayerStrategie[nPlayer].numOfCardsInCouleur[wCardCouleur]++;
                    mPlayerStrategie[nPlayer].hasCardInCouleur[wCardCouleur][cCardRang - 1] = true;
                    mPlayerStrategie[nPlayer].numOfHonneursPoints += mCardValue[card];
                    mPlayerStrategie[nPlayer].numOfHonneursPointsInCouleur[wCardCouleur] += mCardValue[card];
                    break;
                default:
                    //
                    // Les autres atouts
                    //
                    if ((card >= 1) && (card <= 19)) {
                        mPlayerStrategie[nPlayer].hasCardInAtout[card] = true;

                        mPlayerStrategie[nPlayer].numOfAtouts++;
                        // Codes 1 to 4 (trumps 20 to 17) are major and medium; codes 5 to 11 (16
                        // to 10) are medium only.
                        if (card <= 4) {
                            mPlayerStrategie[nPlayer].numOfAtoutsMajeurs++;
                            mPlayerStrategie[nPlayer].numOfAtoutsMoyens++;
                        } else if (card <= 11)
                            mPlayerStrategie[nPlayer].numOfAtoutsMoyens++;
                        //
                        // Atouts de suite (sans effet sur les compteurs)
                        //
                        if ((card <= 5)) {
                            if ((i > 0) && (mDonne.getCard(nPlayer, i - 1) == card + 1)) {
                                // Rien n'est compté ici
                            }
                        }
                    }
                    //
                    // Carte basse en couleur
                    //
                    else {
                        wCardCouleur = cardCouleur(card);
                        cCardRang = cardRang(card);
                        mPlayerStrategie[nPlayer].numOfCardsInCouleur[wCardCouleur]++;
                        mPlayerStrategie[nPlayer].hasCardInCouleur[wCardCouleur][cCardRang - 1] = true;
                    }
                    break;
            }
        }
        //
        // On détermine le nombre d'atouts hors excuse que l'on a
        //
        mPlayerStrategie[nPlayer].numOfAtoutsHorsExcuse = mPlayerStrategie[nPlayer].numOfAtouts;

        if (mPlayerStrategie[nPlayer].hasExcuse) mPlayerStrategie[nPlayer].numOfAtoutsHorsExcuse--;
        //
        // On s'intéresse maintenant aux cartes du chien, s'il a été vu
        //
        if (mDonne.getPreneurEnchere() < 3) {
            for (int i = 0; i < mNumOfCardsInEcart; i++) {
                int card = mDonne.getEcartInitialCard(i);

                // Only suit cards are counted per suit; trumps and the excuse go to the atout
                // counters.
                if ((card >= 22) && (card <= 77)) {
                    // Les couleurs présentes dans le chien
                    int wCardCouleur = cardCouleur(card);
                    int cCardRang = cardRang(card);
                    mPlayerStrategie[nPlayer].isCardInChien[wCardCouleur][cCardRang - 1] = true;
                    mPlayerStrategie[nPlayer].numOfChienCardsInCouleur[wCardCouleur]++;
                    // The chien's long suit is the first suit found with the most cards; on equal
                    // counts the earlier suit is kept because the test is a strict greater-than.
                    if ((mPlayerStrategie[nPlayer].chienCouleurLongue == -1) || (mPlayerStrategie[nPlayer].numOfChienCardsInCouleur[wCardCouleur] > mPlayerStrategie[nPlayer].numOfChienCardsInCouleur[mPlayerStrategie[nPlayer].chienCouleurLongue]))
                        mPlayerStrategie[nPlayer].chienCouleurLongue = wCardCouleur;
                } else {
                    mPlayerStrategie[nPlayer].isAtoutCardInChien[card] = true;
                    mPlayerStrategie[nPlayer].numOfChienAtoutCards++;
                }
            }

            //
            // Le preneur connait son écart
            //
            if (nPlayer == mDonne.getPreneur())
                for (int i = 0; i < mNumOfCardsInEcart; i++) {
                    int card = mDonne.getEcartCard(i);

                    if ((card >= 22) && (card <= 77)) {
                        int cardCouleur = cardCouleur(card);
                        int cardRang = cardRang(card);

                        mPlayerStrategie[nPlayer].isCardInEcart[cardCouleur][cardRang - 1] = true;
                        mPlayerStrategie[nPlayer].numOfEcartCardsInCouleur[cardCouleur]++;
                    }
                }
        }
        //
        // On compte le nombre de coupes et de singletons
        //
        for (int i = 0; i < 4; i++) {
            // A void is a coupe and a single card a singleton; these come from the hand alone,
            // without the écart.
            if (mPlayerStrategie[nPlayer].numOfCardsInCouleur[i] == 0)
                mPlayerStrategie[nPlayer].numOfCoupes++;
            else if (mPlayerStrategie[nPlayer].numOfCardsInCouleur[i] == 1)
                mPlayerStrategie[nPlayer].numOfSingletons++;
            //
            mPlayerStrategie[nPlayer].numOfCardsInCouleurAvecEcart[i] = mPlayerStrategie[nPlayer].numOfCardsInCouleur[i] + mPlayerStrategie[nPlayer].numOfEcartCardsInCouleur[i];
        }
        //
        // Evaluation des couleurs en fonction des cartes hautes
        //
        for (int i = 0; i < 4; i++) {
            // Each order starts as 0 to 3 and is then sorted by length, with wEvaluationCouleur
            // passed to the sort.
            mPlayerStrategie[nPlayer].couleursTrieesParLongueur[i] = i;
            mPlayerStrategie[nPlayer].couleursAvecEcartTrieesParLongueur[i] = i;
            mPlayerStrategie[nPlayer].couleursChienTrieesParLongueur[i] = i;
            //
            // Evaluations des couleurs
            //
            mPlayerStrategie[nPlayer].wEvaluationCouleur[i] = 0;
            // Index j is the rank minus one, so j + 1 is the rank; only the 8 and higher add
            // weight, roi 40, dame 30, cavalier 25, valet 15, 10 for the 10, 5 for the 9 and 8.
            for (int j = 0; j < 14; j++)
                if (mPlayerStrategie[nPlayer].hasCardInCouleur[i][j])
                    switch (j + 1) {
                        case 14:    // Roi
                            mPlayerStrategie[nPlayer].wEvaluationCouleur[i] += 40;
                            break;
                        case 13:    // Dame
                            mPlayerStrategie[nPlayer].wEvaluationCouleur[i] += 30;
                            break;
                        case 12:    // Cavalier
                            mPlayerStrategie[nPlayer].wEvaluationCouleur[i] += 25;
                            break;
                        case 11:    // Valet
                            mPlayerStrategie[nPlayer].wEvaluationCouleur[i] += 15;
                            break;
                        case 10:
                            mPlayerStrategie[nPlayer].wEvaluationCouleur[i] += 10;
                            break;
                        case 9:
                        case 8:
                            mPlayerStrategie[nPlayer].wEvaluationCouleur[i] += 5;
                            break;
                        default:
                            break;
                    }
        }
        //
        StrategieUtils.sortCouleursParLongueur(0, 3, mPlayerStrategie[nPlayer].couleursTrieesParLongueur, mPlayerStrategie[nPlayer].numOfCardsInCouleur, null, mPlayerStrategie[nPlayer].wEvaluationCouleur);
        StrategieUtils.sortCouleursParLongueur(0, 3, mPlayerStrategie[nPlayer].couleursAvecEcartTrieesParLongueur, mPlayerStrategie[nPlayer].numOfCardsInCouleurAvecEcart, null, mPlayerStrategie[nPlayer].wEvaluationCouleur);
        StrategieUtils.sortCouleursParLongueur(0, 3, mPlayerStrategie[nPlayer].couleursChienTrieesParLongueur, mPlayerStrategie[nPlayer].numOfChienCardsInCouleur, null, mPlayerStrategie[nPlayer].wEvaluationCouleur);
        //
        // On parcourt à nouveau notre jeu pour repérer les séquences et les reprises de main
        //
        int wNumOfContinuousCards = 0;
        int wStartContinuousRow = 0;
        int wPreviousCouleur = -1;
        for (int i = 0; i < mNumOfCardsInDonne; i++) {
            int card = mDonne.getCard(nPlayer, i);
            //
            // Reprises de main en atout : suite ininterrompue depuis le plus haut atout
            //
            if ((card >= 0) && (card <= 20)) {
                // Atouts are coded from 0 (the 21) downward in strength, so a card is a reprise de
                // main only if every atout from 0 up to its own code is in hand; holding 0, 1 and
                // 3 gives two reprises, and 3 does not count.
                for (int j = 0; j <= card; j++)
                    if (mPlayerStrategie[nPlayer].hasCardInAtout[j]) {
                        if (j == card)
                            mPlayerStrategie[nPlayer].numOfReprisesDeMainInAtout++;
                    } else break;
            }

            //
            // Séquences et reprises de main en couleur
            //
            else if ((card >= 22) && (card <= 77)) {
                int wCardCouleur = cardCouleur(card);
                int cCardRang = cardRang(card);

                // A suit change closes the run of the previous suit; this relies on the hand being
                // grouped by suit, with the cards of one suit next to each other.
                if ((wPreviousCouleur == -1) || (wPreviousCouleur != wCardCouleur)) {
                    // A single card is not a sequence, so only runs of two or more update the
                    // counters.
                    if ((wPreviousCouleur != -1) && (wNumOfContinuousCards > 1)) {
                        mPlayerStrategie[nPlayer].numOfSequencesInCouleur[wPreviousCouleur]++;
                        if (wNumOfContinuousCards > mPlayerStrategie[nPlayer].sequenceMaxInCouleur[wPreviousCouleur]) {
                            mPlayerStrategie[nPlayer].sequenceMaxInCouleur[wPreviousCouleur] = wNumOfContinuousCards;
                            mPlayerStrategie[nPlayer].sequenceMaxRangInCouleur[wPreviousCouleur] = wStartContinuousRow;
                        }
                    }
                    wPreviousCouleur = wCardCouleur;
                    wNumOfContinuousCards = 0;
                }
                //
                if (wNumOfContinuousCards == 0) {
                    wNumOfContinuousCards = 1;
                    wStartContinuousRow = cCardRang;
                }
                //
                if (cCardRang != 14) {
                    // Index cCardRang is the card one rank above, because the arrays are indexed
                    // by rank minus one; for example a 9 (index 8) checks index 9, the 10.
                    if (mPlayerStrategie[nPlayer].hasCardInCouleur[wCardCouleur][cCardRang])
                        wNumOfContinuousCards++;

                    else {
                        // The run ends at this card; runs longer than one are recorded and the
                        // counter reset so the next card starts a new run.
                        if (wNumOfContinuousCards > 1) {
                            mPlayerStrategie[nPlayer].numOfSequencesInCouleur[wPreviousCouleur]++;
                            if (wNumOfContinuousCards > mPlayerStrategie[nPlayer].sequenceMaxInCouleur[wPreviousCouleur]) {
                                mPlayerStrategie[nPlayer].sequenceMaxInCouleur[wPreviousCouleur] = wNumOfContinuousCards;
                                mPlayerStrategie[nPlayer].sequenceMaxRangInCouleur[wPreviousCouleur] = wStartContinuousRow;
                            }
                            wNumOfContinuousCards = 0;           // La séquence est terminée, on repart à zéro
                        }
                        //
                        // Pas de séquence : on note le rang de départ
                        //
                        else
                            wStartContinuousRow = cCardRang;
                    }

                    //
                    // La carte est une reprise de main si toutes les cartes au-dessus sont en main
                    //
                    for (int j = 13; j >= cCardRang; j--)
                        if (j == cCardRang) {
                            // With the king in hand, every card of the unbroken run from the king
                            // down to this one counts as a reprise de main.
                            if (mPlayerStrategie[nPlayer].hasCardInCouleur[wCardCouleur][13]) {
                                mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleur[wCardCouleur]++;
                                mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs++;
                                mPlayerStrategie[nPlayer].isRepriseDeMain[wCardCouleur][cCardRang - 1] = true;
                            } else if (mPlayerStrategie[nPlayer].numOfCardsInCouleur[wCardCouleur] >= (mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleur[wCardCouleur] + 2)) {
                                mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleur[wCardCouleur]++;
                                mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs++;
                                mPlayerStrategie[nPlayer].isRepriseDeMain[wCardCouleur][cCardRang - 1] = true;
                            }
                        }
                        else if (!mPlayerStrategie[nPlayer].hasCardInCouleur[wCardCouleur][j - 1])
                            break;
                } else {    // On a le roi => une reprise de main
                    mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleur[wCardCouleur]++;
                    mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs++;
                    mPlayerStrategie[nPlayer].isRepriseDeMain[wCardCouleur][cCardRang - 1] = true;
                }
            }
        }
        //
        // Initialisation de la couleur longue
        //
        mPlayerStrategie[nPlayer].couleurLongue = -1;
        // Lengths of the suit kept so far, so each new suit is compared with the current best.
        int wOldLongueurAvecEcart = 0;
        int wOldLongueur = 0;

        for (int i = 0; i < 4; i++) {
            int cCouleurLongue = mPlayerStrategie[nPlayer].couleurLongue;
            boolean bKept = false;

            // The first suit is always kept, so couleurLongue is never -1 after this loop.
            if (cCouleurLongue == -1)    // Première couleur examinée
                bKept = true;
            else if (mPlayerStrategie[nPlayer].numOfCardsInCouleurAvecEcart[i] > wOldLongueurAvecEcart)
                bKept = true;
            else if (mPlayerStrategie[nPlayer].numOfCardsInCouleurAvecEcart[i] == wOldLongueurAvecEcart) {
                // On equal length with the écart, the suit must be at least as long in hand alone
                // to replace the current one.
                if (mPlayerStrategie[nPlayer].numOfCardsInCouleur[i] >= wOldLongueur) {
                    // If hand length differs from length with écart, the new suit is kept without
                    // further tie-break.
                    if (mPlayerStrategie[nPlayer].numOfCardsInCouleurAvecEcart[i] != wOldLongueur)
                        bKept = true;
                    //
                    // En cas de même longueur, on départage par les points, les séquences ou les reprises de main
                    //
                    else if ((mPlayerStrategie[nPlayer].numOfChienAtoutCards == 0) && (mPlayerStrategie[nPlayer].numOfAtoutsHorsExcuse <= 7)) {
                        bKept = mPlayerStrategie[nPlayer].numOfHonneursPointsInCouleur[i] < mPlayerStrategie[nPlayer].numOfHonneursPointsInCouleur[cCouleurLongue];
                    } else if ((mPlayerStrategie[nPlayer].numOfSequencesInCouleur[cCouleurLongue] != 0) && (mPlayerStrategie[nPlayer].sequenceMaxInCouleur[cCouleurLongue] >= 3) && (mPlayerStrategie[nPlayer].sequenceMaxRangInCouleur[cCouleurLongue] >= 10)) {
                        if (mPlayerStrategie[nPlayer].numOfSequencesInCouleur[i] > mPlayerStrategie[nPlayer].numOfSequencesInCouleur[cCouleurLongue])
                            bKept = true;
                        else if (mPlayerStrategie[nPlayer].numOfSequencesInCouleur[i] == mPlayerStrategie[nPlayer].numOfSequencesInCouleur[cCouleurLongue]) {
                            if (mPlayerStrategie[nPlayer].sequenceMaxInCouleur[i] > mPlayerStrategie[nPlayer].sequenceMaxInCouleur[cCouleurLongue])
                                bKept = true;
                            else if (mPlayerStrategie[nPlayer].sequenceMaxInCouleur[i] == mPlayerStrategie[nPlayer].sequenceMaxInCouleur[cCouleurLongue])
                                bKept = mPlayerStrategie[nPlayer].sequenceMaxRangInCouleur[i] > mPlayerStrategie[nPlayer].sequenceMaxRangInCouleur[cCouleurLongue];
                        }
                    } else if (mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleur[i] > mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleur[cCouleurLongue])
                        bKept = true;
                    else if (mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleur[i] == mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleur[cCouleurLongue])
                        bKept = mPlayerStrategie[nPlayer].numOfChienCardsInCouleur[i] < mPlayerStrategie[nPlayer].numOfChienCardsInCouleur[cCouleurLongue];
                }
            }

            if (bKept) {
                wOldLongueurAvecEcart = mPlayerStrategie[nPlayer].numOfCardsInCouleurAvecEcart[i];
                wOldLongueur = mPlayerStrategie[nPlayer].numOfCardsInCouleur[i];
                mPlayerStrategie[nPlayer].couleurLongue = i;
            }
        }
        //
        // ----------------------------------------------------------------
        // ---- Doit-on chercher à mener le petit au bout ?
        // ----------------------------------------------------------------
        //
        mPlayerStrategie[nPlayer].menerPetitAuBout = false;

        if (mPlayerStrategie[nPlayer].hasPetit) {
            switch (mNumOfPlayers) {
                // With 3 players, 15 trumps or more is enough alone; lower counts also need
                // aggressiveness 3, a long suit or reprises de main.
                case 3:
                    if (mPlayerStrategie[nPlayer].numOfAtouts >= 15)
                        mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                    else if (mPlayerStrategie[nPlayer].numOfAtouts >= 13) {
                        if (GetAgressivite(nPlayer) == 3)
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                        else if ((mPlayerStrategie[nPlayer].couleurLongue != -1) && (mPlayerStrategie[nPlayer].numOfCardsInCouleur[mPlayerStrategie[nPlayer].couleurLongue] >= 8))
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                        else if ((mPlayerStrategie[nPlayer].numOfAtoutsMajeurs >= 3) && (mPlayerStrategie[nPlayer].couleurLongue != -1) && (mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs >= 2))
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                    } else if (mPlayerStrategie[nPlayer].numOfAtouts >= 12) {
                        if (GetAgressivite(nPlayer) == 3)
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                        else if ((mPlayerStrategie[nPlayer].couleurLongue != -1) && (mPlayerStrategie[nPlayer].numOfCardsInCouleur[mPlayerStrategie[nPlayer].couleurLongue] >= 9))
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                        else if ((mPlayerStrategie[nPlayer].numOfAtoutsMajeurs >= 3) && (mPlayerStrategie[nPlayer].couleurLongue != -1) && (mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs >= 2))
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                    } else if (mPlayerStrategie[nPlayer].numOfAtouts >= 11) {
                        if (GetAgressivite(nPlayer) == 3)
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                        if ((mPlayerStrategie[nPlayer].couleurLongue != -1) && ((mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs >= 4) || ((mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs >= 3) && (mPlayerStrategie[nPlayer].numOfCardsInCouleur[mPlayerStrategie[nPlayer].couleurLongue] >= 7))))
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                    } else if (mPlayerStrategie[nPlayer].numOfAtouts >= 10) {
                        if (GetAgressivite(nPlayer) == 3)
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                        //
                        // Avec beaucoup d'atouts majeurs, il faut aussi des reprises de main
                        //
                        if ((mPlayerStrategie[nPlayer].numOfAtoutsMajeurs >= 3) && (mPlayerStrategie[nPlayer].hasCardInAtout[0] || mPlayerStrategie[nPlayer].hasCardInAtout[1]) && (mPlayerStrategie[nPlayer].couleurLongue != -1) && (mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleur[mPlayerStrategie[nPlayer].couleurLongue] >= 1) && ((mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs >= 4) || ((mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs >= 3) && (mPlayerStrategie[nPlayer].numOfCardsInCouleur[mPlayerStrategie[nPlayer].couleurLongue] >= 8))))
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                    } else if (((((mPlayerStrategie[nPlayer].numOfAtouts < 7) && ((mPlayerStrategie[nPlayer].numOfAtouts < 6) || mPlayerStrategie[nPlayer].hasExcuse))) || (mPlayerStrategie[nPlayer].numOfAtoutsMajeurs < 3) || ((!mPlayerStrategie[nPlayer].hasCardInAtout[0] && (!mPlayerStrategie[nPlayer].hasCardInAtout[1]))) ||
                            (mPlayerStrategie[nPlayer].couleurLongue == -1) || (mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleur[mPlayerStrategie[nPlayer].couleurLongue] < 2) || ((mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs < 3) && ((mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs < 3) || (mPlayerStrategie[nPlayer].numOfCardsInCouleur[mPlayerStrategie[nPlayer].couleurLongue] < 8))))) {
                        if (((mPlayerStrategie[nPlayer].numOfAtouts >= 7) || ((mPlayerStrategie[nPlayer].numOfAtouts >= 6) && (!mPlayerStrategie[nPlayer].hasExcuse))) &&
                                (((mPlayerStrategie[nPlayer].numOfAtouts >= 9) && (mPlayerStrategie[nPlayer].numOfAtoutsMajeurs >= 2) && (mPlayerStrategie[nPlayer].numOfAtoutsMoyens >= 4)) || (mPlayerStrategie[nPlayer].numOfAtoutsMajeurs >= 4)) &&
                                (mPlayerStrategie[nPlayer].couleurLongue != -1) && (mPlayerStrategie[nPlayer].numOfCardsInCouleur[mPlayerStrategie[nPlayer].couleurLongue] >= 1) && ((mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs >= 3) || ((mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs >= 2) && (mPlayerStrategie[nPlayer].numOfCardsInCouleur[mPlayerStrategie[nPlayer].couleurLongue] >= 5))))
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                    } else
                        mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                    break;
                // With 5 players the hands are shorter, so the trump thresholds are lower: 11
                // trumps is enough alone.
                case 5:
                    if (mPlayerStrategie[nPlayer].numOfAtouts >= 11)
                        mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                    else if (mPlayerStrategie[nPlayer].numOfAtouts >= 10) {
                        if (GetAgressivite(nPlayer) == 3)
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                        else if ((mPlayerStrategie[nPlayer].couleurLongue != -1) && (mPlayerStrategie[nPlayer].numOfCardsInCouleur[mPlayerStrategie[nPlayer].couleurLongue] >= 4))
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                        else if ((mPlayerStrategie[nPlayer].numOfAtoutsMajeurs >= 2) && (mPlayerStrategie[nPlayer].couleurLongue != -1) && (mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs >= 1))
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                    } else if (mPlayerStrategie[nPlayer].numOfAtouts >= 9) {
                        if (GetAgressivite(nPlayer) == 3)
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                        else if ((mPlayerStrategie[nPlayer].couleurLongue != -1) && (mPlayerStrategie[nPlayer].numOfCardsInCouleur[mPlayerStrategie[nPlayer].couleurLongue] >= 5))
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                        else if ((mPlayerStrategie[nPlayer].numOfAtoutsMajeurs >= 3) && (mPlayerStrategie[nPlayer].couleurLongue != -1) && (mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs >= 1))
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                    } else if (mPlayerStrategie[nPlayer].numOfAtouts >= 8) {
                        if (GetAgressivite(nPlayer) == 3)
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                        //
                        // Avec 8 atouts, il faut des reprises de main
                        //
                        if ((mPlayerStrategie[nPlayer].couleurLongue != -1) && ((mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs >= 3) || ((mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs >= 2) && (mPlayerStrategie[nPlayer].numOfCardsInCouleur[mPlayerStrategie[nPlayer].couleurLongue] >= 4))))
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                    } else if (mPlayerStrategie[nPlayer].numOfAtouts >= 7) {
                        if (GetAgressivite(nPlayer) == 3)
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                        //
                        // Avec des atouts majeurs, il faut aussi des reprises de main
                        //
                        if ((mPlayerStrategie[nPlayer].numOfAtoutsMajeurs >= 2) && (mPlayerStrategie[nPlayer].hasCardInAtout[0] || mPlayerStrategie[nPlayer].hasCardInAtout[1]) && (mPlayerStrategie[nPlayer].couleurLongue != -1) && (mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleur[mPlayerStrategie[nPlayer].couleurLongue] >= 1) && ((mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs >= 2) || ((mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs >= 1) && (mPlayerStrategie[nPlayer].numOfCardsInCouleur[mPlayerStrategie[nPlayer].couleurLongue] >= 5))))
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                    } else if (((((mPlayerStrategie[nPlayer].numOfAtouts < 7) && ((mPlayerStrategie[nPlayer].numOfAtouts < 6) || mPlayerStrategie[nPlayer].hasExcuse))) || (mPlayerStrategie[nPlayer].numOfAtoutsMajeurs < 2) || ((!mPlayerStrategie[nPlayer].hasCardInAtout[0] && (!mPlayerStrategie[nPlayer].hasCardInAtout[1]))) ||
                            (mPlayerStrategie[nPlayer].couleurLongue == -1) || (mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleur[mPlayerStrategie[nPlayer].couleurLongue] < 1) || ((mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs < 3) && ((mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs < 2) || (mPlayerStrategie[nPlayer].numOfCardsInCouleur[mPlayerStrategie[nPlayer].couleurLongue] < 5))))) {
                        if (((mPlayerStrategie[nPlayer].numOfAtouts >= 7) || ((mPlayerStrategie[nPlayer].numOfAtouts >= 6) && (!mPlayerStrategie[nPlayer].hasExcuse))) &&
                                (((mPlayerStrategie[nPlayer].numOfAtouts >= 7) && (mPlayerStrategie[nPlayer].numOfAtoutsMajeurs >= 1) && (mPlayerStrategie[nPlayer].numOfAtoutsMoyens >= 3)) || (mPlayerStrategie[nPlayer].numOfAtoutsMajeurs >= 3)) &&
                                (mPlayerStrategie[nPlayer].couleurLongue != -1) && (mPlayerStrategie[nPlayer].numOfCardsInCouleur[mPlayerStrategie[nPlayer].couleurLongue] >= 6) && (mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleur[mPlayerStrategie[nPlayer].couleurLongue] >= 1) && ((mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs >= 3) || ((mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs >= 2) && (mPlayerStrategie[nPlayer].numOfCardsInCouleur[mPlayerStrategie[nPlayer].couleurLongue] >= 5))))
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                    } else
                        mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                    break;
                // With 4 players, 13 trumps is enough alone.
                default:
                    if (mPlayerStrategie[nPlayer].numOfAtouts >= 13)
                        mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                    else if (mPlayerStrategie[nPlayer].numOfAtouts >= 11) {
                        if (GetAgressivite(nPlayer) == 3)
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                        else if ((mPlayerStrategie[nPlayer].couleurLongue != -1) && (mPlayerStrategie[nPlayer].numOfCardsInCouleur[mPlayerStrategie[nPlayer].couleurLongue] >= 6))
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                        else if ((mPlayerStrategie[nPlayer].numOfAtoutsMajeurs >= 2) && (mPlayerStrategie[nPlayer].couleurLongue != -1) && (mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs >= 1))
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                    } else if (mPlayerStrategie[nPlayer].numOfAtouts >= 10) {
                        if (GetAgressivite(nPlayer) == 3)
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                        else if ((mPlayerStrategie[nPlayer].couleurLongue != -1) && (mPlayerStrategie[nPlayer].numOfCardsInCouleur[mPlayerStrategie[nPlayer].couleurLongue] >= 7))
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                        else if ((mPlayerStrategie[nPlayer].numOfAtoutsMajeurs >= 3) && (mPlayerStrategie[nPlayer].couleurLongue != -1) && (mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs >= 1))
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                    } else if (mPlayerStrategie[nPlayer].numOfAtouts >= 9) {
                        if (GetAgressivite(nPlayer) == 3)
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                        if ((mPlayerStrategie[nPlayer].couleurLongue != -1) && ((mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs >= 3) || ((mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs >= 2) && (mPlayerStrategie[nPlayer].numOfCardsInCouleur[mPlayerStrategie[nPlayer].couleurLongue] >= 5))))
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                    } else if (mPlayerStrategie[nPlayer].numOfAtouts >= 8) {
                        if (GetAgressivite(nPlayer) == 3)
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                        if ((mPlayerStrategie[nPlayer].numOfAtoutsMajeurs >= 3) && (mPlayerStrategie[nPlayer].hasCardInAtout[0] || mPlayerStrategie[nPlayer].hasCardInAtout[1]) && (mPlayerStrategie[nPlayer].couleurLongue != -1) && (mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleur[mPlayerStrategie[nPlayer].couleurLongue] >= 1) && ((mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs >= 3) || ((mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs >= 2) && (mPlayerStrategie[nPlayer].numOfCardsInCouleur[mPlayerStrategie[nPlayer].couleurLongue] >= 5))))
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                    } else if (((((mPlayerStrategie[nPlayer].numOfAtouts < 7) && ((mPlayerStrategie[nPlayer].numOfAtouts < 6) || mPlayerStrategie[nPlayer].hasExcuse))) || (mPlayerStrategie[nPlayer].numOfAtoutsMajeurs < 3) || ((!mPlayerStrategie[nPlayer].hasCardInAtout[0] && (!mPlayerStrategie[nPlayer].hasCardInAtout[1]))) ||
                            (mPlayerStrategie[nPlayer].couleurLongue == -1) || (mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleur[mPlayerStrategie[nPlayer].couleurLongue] < 1) || ((mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs < 3) && ((mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs < 2) || (mPlayerStrategie[nPlayer].numOfCardsInCouleur[mPlayerStrategie[nPlayer].couleurLongue] < 5))))) {
                        if (((mPlayerStrategie[nPlayer].numOfAtouts >= 7) || ((mPlayerStrategie[nPlayer].numOfAtouts >= 6) && (!mPlayerStrategie[nPlayer].hasExcuse))) &&
                                (((mPlayerStrategie[nPlayer].numOfAtouts >= 7) && (mPlayerStrategie[nPlayer].numOfAtoutsMajeurs >= 1) && (mPlayerStrategie[nPlayer].numOfAtoutsMoyens >= 3)) || (mPlayerStrategie[nPlayer].numOfAtoutsMajeurs >= 3)) &&
                                (mPlayerStrategie[nPlayer].couleurLongue != -1) && (mPlayerStrategie[nPlayer].numOfCardsInCouleur[mPlayerStrategie[nPlayer].couleurLongue] >= 6) && (mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleur[mPlayerStrategie[nPlayer].couleurLongue] >= 1) && ((mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs >= 3) || ((mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs >= 2) && (mPlayerStrategie[nPlayer].numOfCardsInCouleur[mPlayerStrategie[nPlayer].couleurLongue] >= 5))))
                            mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                    } else
                        mPlayerStrategie[nPlayer].menerPetitAuBout = true;
                    break;
            }
        }
        //
        // Nombre d'atouts maitres de suite en partant du plus haut
        //
        for (int i = 0; i <= 20; i++) {
            if (!mPlayerStrategie[nPlayer].hasCardInAtout[i])
                break;
            mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres++;
        }
        //
        // Doit-on chasser le petit ?
        //
        mPlayerStrategie[nPlayer].chasserPetit = false;
        if (!mPlayerStrategie[nPlayer].hasPetit)
            switch (mNumOfPlayers) {
                case 3:
                    // With 3 players it takes 10 trumps and at least 7 master trumps in a row.
                    if ((mPlayerStrategie[nPlayer].numOfAtouts >= 10) && (mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 7))
                        mPlayerStrategie[nPlayer].chasserPetit = true;
                    break;
                case 5:
                    if (mPlayerStrategie[nPlayer].numOfAtouts >= 5) {
                        // With 5 players, exactly 7 trumps needs 4 master trumps in a row; any
                        // other count of 5 or more needs 7.
                        if (mPlayerStrategie[nPlayer].numOfAtouts == 7) {
                            if (mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 4) mPlayerStrategie[nPlayer].chasserPetit = true;
                        } else if (mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 7)
                            mPlayerStrategie[nPlayer].chasserPetit = true;
                    }
                    break;
                case 4:
                    if (mPlayerStrategie[nPlayer].numOfAtouts >= 7) {
                        //
                        // Combien des plus hauts atouts nous manquent ?
                        //
                        int numOfMissingAtouts = 0;
                        for (int i = 0; i <= 6; i++)
                            if (!mDonne.getIsCardPlayed(i) && !mPlayerStrategie[nPlayer].hasCardInAtout[i])
                                numOfMissingAtouts++;
                        if (numOfMissingAtouts <= 2)
                            mPlayerStrategie[nPlayer].chasserPetit = true;
                        //
                        switch (mPlayerStrategie[nPlayer].numOfAtouts) {
                            case 7:
                                if ((mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 5) && (mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs >= 2))
                                    mPlayerStrategie[nPlayer].chasserPetit = true;
                                break;
                            case 8:
                                if (mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs >= 2) {
                                    if (mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 5)
                                        mPlayerStrategie[nPlayer].chasserPetit = true;
                                    if ((mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 4) && mPlayerStrategie[nPlayer].hasCardInAtout[5])
                                        mPlayerStrategie[nPlayer].chasserPetit = true;
                                    if ((mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 3) && mPlayerStrategie[nPlayer].hasCardInAtout[4])
                                        mPlayerStrategie[nPlayer].chasserPetit = true;
                                    if ((mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 2) && mPlayerStrategie[nPlayer].hasCardInAtout[3] && mPlayerStrategie[nPlayer].hasCardInAtout[4])
                                        mPlayerStrategie[nPlayer].chasserPetit = true;
                                    if ((mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 2) && mPlayerStrategie[nPlayer].hasCardInAtout[4] && mPlayerStrategie[nPlayer].hasCardInAtout[5] && mPlayerStrategie[nPlayer].hasCardInAtout[6])
                                        mPlayerStrategie[nPlayer].chasserPetit = true;
                                }
                                break;
                            case 9:
                                if (mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs >= 1) {
                                    if (mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 5)
                                        mPlayerStrategie[nPlayer].chasserPetit = true;
                                    if ((mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 4) && mPlayerStrategie[nPlayer].hasCardInAtout[5])
                                        mPlayerStrategie[nPlayer].chasserPetit = true;
                                    if ((mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 3) && mPlayerStrategie[nPlayer].hasCardInAtout[4])
                                        mPlayerStrategie[nPlayer].chasserPetit = true;
                                    if ((mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 2) && mPlayerStrategie[nPlayer].hasCardInAtout[3] && mPlayerStrategie[nPlayer].hasCardInAtout[4])
                                        mPlayerStrategie[nPlayer].chasserPetit = true;
                                    if ((mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 2) && mPlayerStrategie[nPlayer].hasCardInAtout[4] && mPlayerStrategie[nPlayer].hasCardInAtout[5] && mPlayerStrategie[nPlayer].hasCardInAtout[6])
                                        mPlayerStrategie[nPlayer].chasserPetit = true;
                                    if ((mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 1) && mPlayerStrategie[nPlayer].hasCardInAtout[2] && (mPlayerStrategie[nPlayer].hasCardInAtout[3] || mPlayerStrategie[nPlayer].hasCardInAtout[4]) && (mPlayerStrategie[nPlayer].hasCardInAtout[5] || mPlayerStrategie[nPlayer].hasCardInAtout[6]))
                                        mPlayerStrategie[nPlayer].chasserPetit = true;
                                }
                                break;
                            case 10:
                                if (mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs >= 1) {
                                    if (mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 4)
                                        mPlayerStrategie[nPlayer].chasserPetit = true;
                                    if ((mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 3) && mPlayerStrategie[nPlayer].hasCardInAtout[4])
                                        mPlayerStrategie[nPlayer].chasserPetit = true;
                                    if ((mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 2) && mPlayerStrategie[nPlayer].hasCardInAtout[3])
                                        mPlayerStrategie[nPlayer].chasserPetit = true;
                                    if ((mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 2) && mPlayerStrategie[nPlayer].hasCardInAtout[4] && mPlayerStrategie[nPlayer].hasCardInAtout[5])
                                        mPlayerStrategie[nPlayer].chasserPetit = true;
                                    if ((mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 1) && mPlayerStrategie[nPlayer].hasCardInAtout[2] && (mPlayerStrategie[nPlayer].hasCardInAtout[3] || mPlayerStrategie[nPlayer].hasCardInAtout[4]) && (mPlayerStrategie[nPlayer].hasCardInAtout[5] || mPlayerStrategie[nPlayer].hasCardInAtout[6]))
                                        mPlayerStrategie[nPlayer].chasserPetit = true;
                                    else if (mPlayerStrategie[nPlayer].hasCardInAtout[1] && mPlayerStrategie[nPlayer].hasCardInAtout[2] && (mPlayerStrategie[nPlayer].hasCardInAtout[3] || mPlayerStrategie[nPlayer].hasCardInAtout[4]) && (mPlayerStrategie[nPlayer].hasCardInAtout[5] || mPlayerStrategie[nPlayer].hasCardInAtout[6]))
                                        mPlayerStrategie[nPlayer].chasserPetit = true;
                                }
                                if (mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 4)
                                    mPlayerStrategie[nPlayer].chasserPetit = true;
                                break;
                            case 11:
                                if (mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 4)
                                    mPlayerStrategie[nPlayer].chasserPetit = true;
                                if ((mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 3) && mPlayerStrategie[nPlayer].hasCardInAtout[4])
                                    mPlayerStrategie[nPlayer].chasserPetit = true;
                                if ((mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 2) && mPlayerStrategie[nPlayer].hasCardInAtout[4])
                                    mPlayerStrategie[nPlayer].chasserPetit = true;
                                if ((mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 1) && mPlayerStrategie[nPlayer].hasCardInAtout[2] && mPlayerStrategie[nPlayer].hasCardInAtout[3])
                                    mPlayerStrategie[nPlayer].chasserPetit = true;
                                break;
                            case 12:
                                if (mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 3)
                                    mPlayerStrategie[nPlayer].chasserPetit = true;
                                if ((mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 2) && mPlayerStrategie[nPlayer].hasCardInAtout[4])
                                    mPlayerStrategie[nPlayer].chasserPetit = true;
                                if ((mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 1) && mPlayerStrategie[nPlayer].hasCardInAtout[2])
                                    mPlayerStrategie[nPlayer].chasserPetit = true;
                                break;
                            case 13:
                            case 14:
                                if (mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 2)
                                    mPlayerStrategie[nPlayer].chasserPetit = true;
                                if ((mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 1) && (mPlayerStrategie[nPlayer].hasCardInAtout[2] || mPlayerStrategie[nPlayer].hasCardInAtout[3]))
                                    mPlayerStrategie[nPlayer].chasserPetit = true;
                                break;
                            case 15:
                            case 16:
                            case 17:
                                if (mPlayerStrategie[nPlayer].numOfSuiteInitialeAtoutsMaitres >= 2)
                                    mPlayerStrategie[nPlayer].chasserPetit = true;
                                break;
                            case 18:
                                if (mPlayerStrategie[nPlayer].hasCardInAtout[0])
                                    mPlayerStrategie[nPlayer].chasserPetit = true;
                                break;
                            default:
                                break;
                        }
                    }
                    //
                    // Avec de nombreux atouts, des majeurs et des reprises de main, on chasse le petit
                    //
                    if ((!mPlayerStrategie[nPlayer].chasserPetit) && (mPlayerStrategie[nPlayer].numOfAtouts >= 10) && (mPlayerStrategie[nPlayer].numOfAtoutsMajeurs >= 2) && (mPlayerStrategie[nPlayer].numOfReprisesDeMainInCouleurs >= 2))
                        mPlayerStrategie[nPlayer].chasserPetit = true;
                    break;
            }

        // These flags are reset for every player, whatever the outcome of the tests above.
        mPlayerStrategie[nPlayer].coupeCompteurPourPasserLePetit = 0;
        mPlayerStrategie[nPlayer].passerExcuseRapidement = false;

        mPlayerStrategie[nPlayer].baieDesCochons = false;
        mPlayerStrategie[nPlayer].nbaieDesCochonsCouleur = -1;
    }
    //
    // -----------------------------------------------------------------------------------------------------------
    //
}
