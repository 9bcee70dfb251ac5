package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Tarot playing strategy for the current player (mPlayer). Its per-player knowledge lives in
 * mPlayerStrategie[mPlayer], which every method here reads and updates.
 */
public class Strategie extends BaseStrategie implements Serializable {

    //**********************************************************************************************
    //* Calcul des mains fortes
    // sur les atouts - sur une couleur
    //**********************************************************************************************

    private void setMainForte() {

        int numOfAtoutsInMain;
        // Below bid level 3 the chien joined the taker's hand, so its trumps are removed to count
        // only those dealt. From level 3 upward the full trump count is kept.
        if (this.mDonne.getPreneurEnchere() < 3) {
            numOfAtoutsInMain = numOfPlayerAtoutCards(mDonne, this.mPlayer) - this.mPlayerStrategie[this.mPlayer].numOfChienAtoutCards;
        } else numOfAtoutsInMain = numOfPlayerAtoutCards(mDonne, this.mPlayer);

        int numOfBasseAtoutsInMain = 0;
        int numOfCartesMajeuresAtout = 0;

        // Trump indices 0..20 are scanned. Cards already played are skipped, so the counts cover
        // only trumps still held.
        for (int i = 0; i <= 20; i++) {
            if (!this.mDonne.getIsCardPlayed(i)) {
                if (this.hasPlayerGotCard(i)) {
                    if (i <= 4) numOfBasseAtoutsInMain++;
                    // Every trump up to index 11 counts as major, including the low ones. A trump
                    // at index 4 or below therefore adds to both counts.
                    if (i > 11) continue;
                    numOfCartesMajeuresAtout++;
                }
            }
        }

        switch (this.mNumOfPlayers) {

            case 3:
                // The strong-hand test only runs while this player has led no suit yet, checked
                // across all four suits.
                if (this.mPlayerStrategie[this.mPlayer].numOfTimesCouleurEntamee[0][this.mPlayer] == 0 &&
                        this.mPlayerStrategie[this.mPlayer].numOfTimesCouleurEntamee[1][this.mPlayer] == 0 &&
                        this.mPlayerStrategie[this.mPlayer].numOfTimesCouleurEntamee[2][this.mPlayer] == 0 &&
                        this.mPlayerStrategie[this.mPlayer].numOfTimesCouleurEntamee[3][this.mPlayer] == 0) {
                    // Card 20 is tested alongside hasPetit. Once it is played, the stricter branch
                    // meant for holding it no longer applies.
                    if (this.mPlayerStrategie[this.mPlayer].hasPetit && !this.mDonne.getIsCardPlayed(20)) {
                        // At three players hands are larger, so the thresholds are higher than the
                        // default case (12 instead of 10).
                        if (numOfAtoutsInMain >= 12 &&
                                numOfBasseAtoutsInMain >= 1 &&
                                numOfCartesMajeuresAtout >= 1)
                            this.mPlayerStrategie[this.mPlayer].isMainForteSurAtout = true;
                    } else if (numOfAtoutsInMain >= 9 &&
                            numOfBasseAtoutsInMain >= 1 &&
                            numOfCartesMajeuresAtout >= 4)
                        this.mPlayerStrategie[this.mPlayer].isMainForteSurAtout = true;
                    // Both downgrades below run only after a flag was set. They only ever clear it
                    // and never set it.
                    if (this.mPlayerStrategie[this.mPlayer].isMainForteSurAtout) {
                        for (int i = 0; i < 4; i++) {
                            if (this.mPlayerStrategie[this.mPlayer].couleurEntameeParPreneur[i]) {
                                // A suit the taker led where this hand holds two cards or fewer
                                // cancels the strong hand, unless it has at least 9 trumps.
                                if (this.mPlayerStrategie[this.mPlayer].numOfCardsInCouleur[i] <= 2 &&
                                        numOfAtoutsInMain < 9) {
                                    this.mPlayerStrategie[this.mPlayer].isMainForteSurAtout = false;
                                    break;
                                }
                            }
                        }
                        // getPoignee(...) >= 0 means the taker has shown a poignée. That cancels
                        // the strong trump hand whatever thresholds were met.
                        if (this.mDonne.getPoignee(this.mDonne.getPreneur()) >= 0) {
                            this.mPlayerStrategie[this.mPlayer].isMainForteSurAtout = false;

                        }
                    }
                }
                break;

            case 5:
                // Pas de calcul de main forte à 5 joueurs
                break;

            default:
                if (this.mPlayerStrategie[this.mPlayer].numOfTimesCouleurEntamee[0][this.mPlayer] == 0 &&
                        this.mPlayerStrategie[this.mPlayer].numOfTimesCouleurEntamee[1][this.mPlayer] == 0 &&
                        this.mPlayerStrategie[this.mPlayer].numOfTimesCouleurEntamee[2][this.mPlayer] == 0 &&
                        this.mPlayerStrategie[this.mPlayer].numOfTimesCouleurEntamee[3][this.mPlayer] == 0) {
                    if (this.mPlayerStrategie[this.mPlayer].hasPetit && !this.mDonne.getIsCardPlayed(20)) {
                        if (numOfAtoutsInMain >= 10 &&
                                numOfBasseAtoutsInMain >= 1 &&
                                numOfCartesMajeuresAtout >= 1)
                            this.mPlayerStrategie[this.mPlayer].isMainForteSurAtout = true;
                        else {
                            // These fallbacks require this player to be joueurDuFond. Each lowers
                            // the in-hand trump count needed but demands a larger total trump
                            // count, chien cards included.
                            if (numOfAtoutsInMain >= 9 &&
                                    numOfBasseAtoutsInMain >= 1 &&
                                    numOfPlayerAtoutCards(mDonne, this.mPlayer) >= 10 &&
                                    this.mPlayer == this.joueurDuFond)
                                this.mPlayerStrategie[this.mPlayer].isMainForteSurAtout = true;
                            else {
                                if (numOfAtoutsInMain >= 8 &&
                                        numOfBasseAtoutsInMain >= 1 &&
                                        numOfCartesMajeuresAtout >= 2 &&
                                        numOfPlayerAtoutCards(mDonne, this.mPlayer) >= 9 &&
                                        this.mPlayer == this.joueurDuFond)
                                    this.mPlayerStrategie[this.mPlayer].isMainForteSurAtout = true;
                                else {
                                    if (numOfAtoutsInMain >= 7 &&
                                            numOfBasseAtoutsInMain >= 1 &&
                                            numOfCartesMajeuresAtout >= 4 &&
                                            numOfPlayerAtoutCards(mDonne, this.mPlayer) >= 8 &&
                                            this.mPlayer == this.joueurDuFond)
                                        this.mPlayerStrategie[this.mPlayer].isMainForteSurAtout = true;
                                }
                            }
                        }
                    } else {
                        if (numOfAtoutsInMain >= 9 &&
                                numOfBasseAtoutsInMain >= 1)
                            this.mPlayerStrategie[this.mPlayer].isMainForteSurAtout = true;
                        else {
                            if (numOfAtoutsInMain >= 8 &&
                                    numOfBasseAtoutsInMain >= 1 &&
                                    numOfCartesMajeuresAtout >= 2)
                                this.mPlayerStrategie[this.mPlayer].isMainForteSurAtout = true;
                            else {
                                if (numOfAtoutsInMain >= 7 &&
                                        numOfBasseAtoutsInMain >= 1 &&
                                        numOfCartesMajeuresAtout >= 4)
                                    this.mPlayerStrategie[this.mPlayer].isMainForteSurAtout = true;
                                else {
                                    // This branch needs a poignée from the taker (>= 0), and the
                                    // next needs getPoignee > 1. The flag set here is then cleared
                                    // by the poignée check further down. These branches therefore
                                    // leave no lasting effect at this point.
                                    if (numOfAtoutsInMain >= 6 &&
                                            numOfBasseAtoutsInMain >= 1 &&
                                            numOfCartesMajeuresAtout >= 1 &&
                                            this.mDonne.getPoignee(this.mDonne.getPreneur()) >= 0)
                                        this.mPlayerStrategie[this.mPlayer].isMainForteSurAtout = true;
                                    else {
                                        if (numOfAtoutsInMain >= 5 &&
                                                numOfBasseAtoutsInMain >= 1 &&
                                                numOfCartesMajeuresAtout >= 1 &&
                                                this.mDonne.getPoignee(this.mDonne.getPreneur()) > 1)
                                            this.mPlayerStrategie[this.mPlayer].isMainForteSurAtout = true;
                                    }
                                }
                            }
                        }
                    }
                    if (this.mPlayerStrategie[this.mPlayer].isMainForteSurAtout) {
                        for (int i = 0; i < 4; i++) {
                            if (this.mPlayerStrategie[this.mPlayer].couleurEntameeParPreneur[i]) {
                                if (this.mPlayerStrategie[this.mPlayer].numOfCardsInCouleur[i] <= 1 &&
                                        numOfAtoutsInMain < 7) {
                                    this.mPlayerStrategie[this.mPlayer].isMainForteSurAtout = false;
                                    break;
                                }
                            }
                        }
                        if (this.mDonne.getPoignee(this.mDonne.getPreneur()) >= 0)
                            this.mPlayerStrategie[this.mPlayer].isMainForteSurAtout = false;

                        // While still holding the Petit, a void suit with fewer than 8 trumps
                        // makes the hand too exposed, so the flag is cleared.
                        if (this.mPlayerStrategie[this.mPlayer].hasPetit && !this.mDonne.getIsCardPlayed(20))
                            for (int i = 0; i < 4; i++) {
                                if (this.mPlayerStrategie[this.mPlayer].numOfCardsInCouleur[i] == 0
                                        && numOfAtoutsInMain < 8) {
                                    this.mPlayerStrategie[this.mPlayer].isMainForteSurAtout = false;
                                    break;
                                }
                            }
                    }
                }

                // The suit-based test runs only when the trump-based one failed, and again only
                // before this player has led any suit.
                if (!this.mPlayerStrategie[this.mPlayer].isMainForteSurAtout &&
                        this.mPlayerStrategie[this.mPlayer].numOfTimesCouleurEntamee[0][this.mPlayer] == 0 &&
                        this.mPlayerStrategie[this.mPlayer].numOfTimesCouleurEntamee[1][this.mPlayer] == 0 &&
                        this.mPlayerStrategie[this.mPlayer].numOfTimesCouleurEntamee[2][this.mPlayer] == 0 &&
                        this.mPlayerStrategie[this.mPlayer].numOfTimesCouleurEntamee[3][this.mPlayer] == 0) {
                    CouleurTriee couleurTriee[] = new CouleurTriee[4];

                    for (int i = 0; i < 4; i++) {
                        couleurTriee[i] = new CouleurTriee();
                        couleurTriee[i].wCouleur = i;
                        couleurTriee[i].wNumOfCards = this.mPlayerStrategie[this.mPlayer].numOfCardsInCouleur[i];
                    }

                    // CompareCouleurs sets the order, so couleurTriee[0] is whichever suit it
                    // ranks first. The checks below read only that entry's card count.
                    Arrays.sort(couleurTriee, new CompareCouleurs());

                    // With 7 or more trumps one major trump suffices. Below that, each tier adds
                    // conditions on the first-ranked suit length, low trumps, chien evaluation or
                    // kings and queens.
                    if (numOfAtoutsInMain >= 7) {
                        if (numOfCartesMajeuresAtout >= 1) this.mPlayerStrategie[this.mPlayer].isMainForteSurCouleur = true;
                    } else if (numOfAtoutsInMain >= 6) {
                        if (couleurTriee[0].wNumOfCards >= 1 &&
                                numOfCartesMajeuresAtout >= 1) this.mPlayerStrategie[this.mPlayer].isMainForteSurCouleur = true;
                    } else if (numOfAtoutsInMain >= 5) {
                        if (couleurTriee[0].wNumOfCards >= 2 &&
                                numOfBasseAtoutsInMain >= 2 &&
                                numOfCartesMajeuresAtout >= 1 &&
                                this.mPlayerStrategie[this.mPlayer].nEvaluationChien >= 130)
                            this.mPlayerStrategie[this.mPlayer].isMainForteSurCouleur = true;
                        else {
                            if (couleurTriee[0].wNumOfCards >= 2 &&
                                    numOfBasseAtoutsInMain >= 1 &&
                                    numOfCartesMajeuresAtout >= 3 &&
                                    this.mPlayerStrategie[this.mPlayer].nEvaluationChien >= 130)
                                this.mPlayerStrategie[this.mPlayer].isMainForteSurCouleur = true;
                            else {
                                if (couleurTriee[0].wNumOfCards >= 2 &&
                                        numOfBasseAtoutsInMain >= 2 &&
                                        numOfCartesMajeuresAtout >= 3 &&
                                        this.mPlayerStrategie[this.mPlayer].nEvaluationChien >= 110)
                                    this.mPlayerStrategie[this.mPlayer].isMainForteSurCouleur = true;
                                else {
                                    if (couleurTriee[0].wNumOfCards >= 2 &&
                                            numOfBasseAtoutsInMain >= 2 &&
                                            numOfCartesMajeuresAtout >= 5)
                                        this.mPlayerStrategie[this.mPlayer].isMainForteSurCouleur = true;
                                    else {
                                        if (couleurTriee[0].wNumOfCards >= 2 &&
                                                numOfBasseAtoutsInMain >= 1 &&
                                                numOfCartesMajeuresAtout >= 3 &&
                                                this.mPlayerStrategie[this.mPlayer].numOfRois >= 2)
                                            this.mPlayerStrategie[this.mPlayer].isMainForteSurCouleur = true;
                                        else if (couleurTriee[0].wNumOfCards >= 2 &&
                                                numOfBasseAtoutsInMain >= 1 &&
                                                numOfCartesMajeuresAtout >= 3 &&
                                                this.mPlayerStrategie[this.mPlayer].numOfRois >= 1 &&
                                                this.mPlayerStrategie[this.mPlayer].numOfDames >= 2)
                                            this.mPlayerStrategie[this.mPlayer].isMainForteSurCouleur = true;
                                    }
                                }
                            }
                        }
                    }
                    if (this.mPlayerStrategie[this.mPlayer].isMainForteSurCouleur) {
                        // nPreneurLongue of -1 means no long suit is recorded for the taker, so
                        // this check is skipped. Otherwise two cards or fewer there and under 7
                        // trumps cancels the flag.
                        if (this.mPlayerStrategie[this.mPlayer].nPreneurLongue != -1) {
                            if (this.mPlayerStrategie[this.mPlayer].numOfCardsInCouleur[this.mPlayerStrategie[this.mPlayer].nPreneurLongue] <= 2 &&
                                    this.mPlayerStrategie[this.mPlayer].numOfAtouts < 7)
                                this.mPlayerStrategie[this.mPlayer].isMainForteSurCouleur = false;
                        }
                    }
                }
                break;
        }
    }

    //**********************************************************************************************
    //* Calcul Main Forte en mode Petit Passé Rapidement
    //**********************************************************************************************

    private boolean setMainFortePetitPasseRapidement() {

        boolean isMainForte = false;
        boolean hasDefenseAnnonceMainForteOuTenue = false;
        int numOfDefenseurAvecAtoutsNonEpuisees = 0;
        int numOfAtoutsMax = 0;
        int numOfAtoutsPourLePreneur = 0;
        int numOfAtoutsAdversairesRestants = 0;
        int numOfPreneurCoupes = 0;

        if (this.mPlayerStrategie[this.mPlayer].isMainForteSurAtout) return isMainForte;

        for (int i = 0; i < this.mNumOfPlayers; i++) {
            // Only players whose joueurType is 2 are examined. Their announcement signals block
            // the result, and their trump state feeds the estimate below.
            if (i != this.mPlayer && this.mPlayerStrategie[this.mPlayer].joueurType[i] == 2) {
                if (this.mPlayerStrategie[this.mPlayer].signalDefenseAnnonceMainForteSurAtout[i]) {
                    hasDefenseAnnonceMainForteOuTenue = true;
                } else
                    for (int j = 0; j < 4; j++) {
                        if (this.mPlayerStrategie[this.mPlayer].signalDefenseSurJeuAttaquantDescendant[j][i]) {
                            if (i != this.mPlayer) hasDefenseAnnonceMainForteOuTenue = true;
                        }
                    }
                if (!this.mPlayerStrategie[this.mPlayer].isAtoutsEpuises[i]) {
                    numOfDefenseurAvecAtoutsNonEpuisees++;
                    if (this.mPlayerStrategie[this.mPlayer].nPreneurLongue != -1) {
                        if (this.mPlayerStrategie[this.mPlayer].playerCoupe[this.mPlayerStrategie[this.mPlayer].nPreneurLongue][i])
                            numOfPreneurCoupes++;
                    }
                }
                // The value read here is stored in a local that nothing else uses, so this step
                // has no effect on the result.
                if (this.mPlayerStrategie[this.mPlayer].nePeutPasMonterSurAtout[i] != -1) {
                    int atoutMaxDefenseur = this.mPlayerStrategie[this.mPlayer].nePeutPasMonterSurAtout[i];
                }
            }

        }

        // The mode applies only at four players with no poignée shown by the taker. A defender who
        // signalled strength also ends the evaluation.
        if (this.mNumOfPlayers != 4 ||
                this.mPlayerStrategie[this.mPlayer].isMainForteSurAtout ||
                hasDefenseAnnonceMainForteOuTenue ||
                this.mDonne.getPoignee(this.mDonne.getPreneur()) != -1) return isMainForte;

        if (this.mDonne.getPreneurEnchere() < 3) {
            numOfAtoutsPourLePreneur = this.mPlayerStrategie[this.mPlayer].numOfAtouts - this.mPlayerStrategie[this.mPlayer].numOfChienAtoutCards;
        } else {
            numOfAtoutsPourLePreneur = this.mPlayerStrategie[this.mPlayer].numOfAtouts;
        }
        isMainForte = numOfAtoutsPourLePreneur >= 9 ||
                (numOfAtoutsPourLePreneur >= 8 && this.mPlayerStrategie[this.mPlayer].numOfAtoutsMajeurs >= 1 && this.mPlayerStrategie[this.mPlayer].numOfAtoutsMoyens >= 1) ||
                (numOfAtoutsPourLePreneur >= 7 && this.mPlayerStrategie[this.mPlayer].numOfAtoutsMajeurs >= 1 && this.mPlayerStrategie[this.mPlayer].numOfAtoutsMoyens >= 3) ||
                (numOfAtoutsPourLePreneur >= 6 && this.mPlayerStrategie[this.mPlayer].numOfAtoutsMajeurs >= 1 && this.mDonne.getPoignee(this.mDonne.getPreneur()) >= 0) ||
                (numOfAtoutsPourLePreneur >= 5 && this.mPlayerStrategie[this.mPlayer].numOfAtoutsMajeurs >= 1 && this.mDonne.getPoignee(this.mDonne.getPreneur()) > 1);

        if (isMainForte) {
            for (int j = 0; j < 4; j++) {
                if (this.mPlayerStrategie[this.mPlayer].couleurEntameeParPreneur[j]) {
                    if (this.mPlayerStrategie[this.mPlayer].numOfCardsInCouleur[j] <= 1 &&
                            this.numOfPlayerAtoutCards(this.mDonne, this.mPlayer) < 7) {
                        isMainForte = false;
                        break;
                    }
                }
            }
            if (this.mDonne.getPoignee(this.mDonne.getPreneur()) >= 0) {
                isMainForte = false;
            }
        }

        if (!isMainForte) {
            // Estimate of the taker's remaining trumps. The starting budget is 8, or 11 at three
            // players. One more is allowed if the chien held a trump. Each time the taker ruffed
            // or defence led trump, one is subtracted, and the result is clamped at 0.
            numOfAtoutsMax = 8;
            if (this.mNumOfPlayers == 3) numOfAtoutsMax = 11;
            if (this.mPlayerStrategie[this.mPlayer].numOfChienAtoutCards >= 1) numOfAtoutsMax++;
            numOfAtoutsMax -= (this.mPlayerStrategie[this.mPlayer].nNumOfTimePreneurACoupe + this.mPlayerStrategie[this.mPlayer].numOfTimesEntameDefenseAtoutPair);
            if (numOfAtoutsMax < 0) numOfAtoutsMax = 0;
            // Card 21 already played from the taker's hand gives back one in the estimate.
            if (this.mDonne.getIsCardPlayed(21) && this.mPlayerStrategie[this.mPlayer].playerHasCard[this.mDonne.getPreneur()][21]) {
                numOfAtoutsMax++;
            }
            // Worked example: 10 trumps outside minus an estimate of 7 leaves 3. At bid level 3 or
            // above one more is removed, giving 2, and the result is clamped at 0.
            int numOfAtoutsDehorsRestants = this.mPlayerStrategie[this.mPlayer].numOfAtoutsCardsDehors - numOfAtoutsMax;
            if (this.mDonne.getPreneurEnchere() >= 3) numOfAtoutsDehorsRestants--;
            if (numOfAtoutsDehorsRestants < 0) numOfAtoutsDehorsRestants = 0;

            if (numOfDefenseurAvecAtoutsNonEpuisees >= 1) {
                // The outside trumps are shared across defenders still holding trumps. With more
                // than one such defender, an odd remainder rounds the share up. For example, 5
                // trumps over 2 defenders gives 2, then 3.
                numOfAtoutsPourLePreneur = numOfAtoutsDehorsRestants / numOfDefenseurAvecAtoutsNonEpuisees;
                if (numOfDefenseurAvecAtoutsNonEpuisees > 1 && numOfAtoutsDehorsRestants % 2 != 0) numOfAtoutsPourLePreneur++;
                if (this.mPlayerStrategie[this.mPlayer].nPreneurLongue != -1) {
                    if (numOfPreneurCoupes > 0) {
                        // Integer division by the number of other players. For example, 7 / 3 = 2
                        // at four players.
                        numOfAtoutsPourLePreneur -= numOfAtoutsMax / (this.mNumOfPlayers - 1);
                    } else {
                        if (numOfAtoutsMax > this.mPlayerStrategie[this.mPlayer].numOfCardsInCouleurDehors[this.mPlayerStrategie[this.mPlayer].nPreneurLongue]) {
                            numOfAtoutsAdversairesRestants = numOfAtoutsMax - this.mPlayerStrategie[this.mPlayer].numOfCardsInCouleurDehors[this.mPlayerStrategie[this.mPlayer].nPreneurLongue];
                            numOfAtoutsPourLePreneur -= numOfAtoutsAdversairesRestants / (this.mNumOfPlayers - 1);
                        }
                    }
                }
                if (numOfAtoutsPourLePreneur >= 0) numOfAtoutsAdversairesRestants = numOfAtoutsPourLePreneur;
                else numOfAtoutsAdversairesRestants = 0;
                // The hand counts as strong when the defenders' estimated share is at least the
                // taker's estimate and at least 4.
                if ((numOfAtoutsAdversairesRestants >= numOfAtoutsMax) && (numOfAtoutsAdversairesRestants >= 4))
                    isMainForte = true;
            }
        }

        // This overrides every earlier result. In the first 4 tricks, a taker estimated at 3
        // trumps or fewer with at most one from the chien forces true.
        if (this.mPlayerStrategie[this.mPlayer].numOfAtouts <= 3 && this.mPlayerStrategie[this.mPlayer].numOfChienAtoutCards <= 1 && this.mPli <= 4)
            isMainForte = true;

        return isMainForte;
    }

    /**
     * True when any player of type 2 has signalled a hold in the given suit.
     */
    private boolean defenseTenueAnnoncee(int numOfCouleur) {

        for (int i = 0; i < this.mNumOfPlayers; i++) {
            if (this.mPlayerStrategie[this.mPlayer].joueurType[i] == 2) {
                if (this.mPlayerStrategie[this.mPlayer].signalDefenseSurJeuAttaquantDescendant[numOfCouleur][i]) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean defausseCarteBasseSurTenue(int numOfCouleurDemandee) {

        int wNumOfCartesPreneur;
        int wCarteExauce;

        // After a poignée, the taker's unplayed shown cards are counted. Without one, a single
        // card is assumed while the attack still has trumps, and none once they are exhausted.
        if (this.mDonne.getPoignee(this.mDonne.getPreneur()) >= 0) {
            wNumOfCartesPreneur = 0;
            for (int i = 0; i <= 21; i++) {
                if (!this.mDonne.getIsCardPlayed(i)) {
                    if (this.hasPreneurPoigneeGotCard(i)) {
                        wNumOfCartesPreneur++;
                    }
                }
            }
        } else {
            if (!this.mPlayerStrategie[this.mPlayer].isAttaqueAtoutsEpuises) wNumOfCartesPreneur = 1;
            else wNumOfCartesPreneur = 0;
        }

        // Counts the tricks left after this one, minus the taker's reserve. When low cards in the
        // suit exceed that number, a low card can be discarded, provided the lowest one ranks
        // under 11.
        if (numOfPlayerCartesBassesInCouleur(numOfCouleurDemandee) > this.mNumOfCardsInDonne - this.mPli - 1 - wNumOfCartesPreneur) {
            wCarteExauce = playPlusBasseCouleurCard(numOfCouleurDemandee);
            if (wCarteExauce != -1) {
                if (cardRang(wCarteExauce) < 11)
                    return true;
            }
        }

        return false;
    }

    private boolean hasProtectionDuPetit() {

        int wAtoutEntameMax;

        // S'il a le petit et qu'il n'est pas joué => pas de protection
        if (this.mPlayerStrategie[this.mPlayer].hasPetit && !this.mDonne.getIsCardPlayed(20))
            return false;

        // Atout entamé => pas de protection
        if (this.mPlayerStrategie[this.mPlayer].numOfTimesAtoutEntame[this.mDonne.getPreneur()] != 0)
            return false;


        // The highest trump this player could lead. From exactly 4 trumps, a top trump above index
        // 3 counts as no protection, and above index 4 from 5 trumps.
        wAtoutEntameMax = playPlusHautAtoutCard();

        if (this.numOfPlayerAtoutCards(this.mDonne, this.mPlayer) < 4) return false;
        else if (this.numOfPlayerAtoutCards(this.mDonne, this.mPlayer) == 4) {
            if (wAtoutEntameMax > 3) return false;
            else if (this.mPlayerStrategie[this.mPlayer].numOfOudlers > 1) return false;
        } else if (this.numOfPlayerAtoutCards(this.mDonne, this.mPlayer) > 4)
            if (wAtoutEntameMax > 4) return false;

        if (this.mPlayerStrategie[this.mPlayer].numOfOudlers > 1) return false;

        // Protection holds when the taker showed no poignée, or when the shown poignée holds the
        // Petit, or when the Petit is already played.
        if (this.mDonne.getPoignee(this.mDonne.getPreneur()) < 0 ||
                this.hasPreneurPoigneeGotCard(20) || this.mDonne.getIsCardPlayed(20))
            return true;

        return false;
    }

    /**
     * True when every unplayed trump below carteMax is known to be held by a player who has
     * already played to this trick. The walk starts at the player who led. Reaching a player who
     * has not yet played gives false.
     */
    private boolean isAtoutCardMaitre(int carteMax) {

        int wPlayer;

        if (carteMax < 0 || carteMax > 20) return false;

        for (int i = 0; i < carteMax; i++) {
            if (!this.mDonne.getIsCardPlayed(i)) {
                wPlayer = this.mDonne.getEntamePliPlayer(this.mPli);
                int j;
                for (j = 0; j < this.mNumOfPlayers; j++) {
                    if (this.mDonne.getPliCard(wPlayer, this.mPli) != -1) {
                        if (this.mPlayerStrategie[this.mPlayer].playerHasCard[wPlayer][i]) break;
                        wPlayer++;
                        if (wPlayer >= this.mNumOfPlayers) wPlayer = 0;
                    } else return false;
                }
                // Aucun joueur ayant déjà joué ne détient la carte
                if (j >= this.mNumOfPlayers) return false;
            }
        }

        return true;

    }

    /**
     * Same as isAtoutCardMaitre, but trumps in this player's own hand are ignored and the walk
     * starts from mEntamePlayer.
     */
    private boolean isAtoutCardMaitreHorsMain(int carteMax) {

        int wPlayer;

        if ((carteMax < 0) || (carteMax > 20)) return false;

        for (int i = 0; i < carteMax; i++) {
            if (!this.mDonne.getIsCardPlayed(i) && !this.hasPlayerGotCard(i)) {
                wPlayer = this.mEntamePlayer;
                int j;
                for (j = 0; j < this.mNumOfPlayers; j++) {
                    if (this.mDonne.getPliCard(wPlayer, this.mPli) != -1) {
                        if (this.mPlayerStrategie[this.mPlayer].playerHasCard[wPlayer][i]) break;
                        wPlayer++;
                        if (wPlayer >= this.mNumOfPlayers) wPlayer = 0;
                    } else return false;
                }
                // Aucun joueur ayant déjà joué ne détient la carte
                if (j >= this.mNumOfPlayers) return false;
            }
        }

        return true;

    }

    /**
     * Walks the suit from rank 14 down over unplayed cards outside the écart. The walk stops at
     * this player's card count, at the outside count, or at cardMax unless cardMax is -1. It
     * returns how many of those ranks this player lacks.
     */
    private int numOfPlayerCardsNonMaitressesInCouleur(int numOfCouleur, int cardMax) {

        int nbCarte = 0;
        int nb2 = 0;
        int wPos;

        for (int i = 14; i >= 1; i--) {
            if (nbCarte >= this.numOfPlayerCardsInCouleur(numOfCouleur)) break;
            wPos = nonHonneurCard(numOfCouleur, i);
            if (!this.mDonne.getIsCardPlayed(wPos) && !this.hasEcartGotCard(wPos)) {
                if (this.mPlayerStrategie[this.mPlayer].numOfCardsInCouleurDehors[numOfCouleur] <= nbCarte)
                    break;
                nbCarte++;
                if (!this.mPlayerStrategie[this.mPlayer].hasCardInCouleur[numOfCouleur][i - 1]) nb2++;
                if (cardMax != -1) {
                    if (nbCarte >= cardMax) break;
                }
            }
        }

        return nb2;
    }

    /**
     * Same count summed over every suit except numOfCouleurExcept. nbCarte restarts for each suit,
     * so cardMax limits each suit separately.
     */
    private int numOfPlayerCouleurCardsNonMaitressesHorsCouleur(int numOfCouleurExcept, int cardMax) {

        int nbCarte = 0;
        int nb2 = 0;
        int wPos;

        for (int i = 0; i < 4; i++) {
            if (i != numOfCouleurExcept) {
                nbCarte = 0;
                for (int j = 14; j >= 1; j--) {
                    if (nbCarte >= this.numOfPlayerCardsInCouleur(i)) break;
                    wPos = nonHonneurCard(i, j);
                    if (!this.mDonne.getIsCardPlayed(wPos) && !this.hasEcartGotCard(wPos)) {
                        if (this.mPlayerStrategie[this.mPlayer].numOfCardsInCouleurDehors[i] <= nbCarte)
                            break;
                        nbCarte++;
                        if (!this.mPlayerStrategie[this.mPlayer].hasCardInCouleur[i][j - 1]) nb2++;
                        if (cardMax != -1) {
                            if (nbCarte >= cardMax) break;
                        }
                    }
                }
            }
        }

        return nb2;
    }

    /**
     * Same count summed over all four suits.
     */
    private int numOfPlayerCouleurCardsNonMaitresses(int cardMax) {

        int nbCarte = 0;
        int nb2 = 0;
        int wPos;

        for (int i = 0; i < 4; i++) {
            nbCarte = 0;
            for (int j = 14; j >= 1; j--) {
                if (nbCarte >= this.numOfPlayerCardsInCouleur(i)) break;
                wPos = nonHonneurCard(i, j);
                if (!this.mDonne.getIsCardPlayed(wPos) && !this.hasEcartGotCard(wPos)) {
                    if (this.mPlayerStrategie[this.mPlayer].numOfCardsInCouleurDehors[i] <= nbCarte)
                        break;
                    nbCarte++;
                    if (!this.mPlayerStrategie[this.mPlayer].hasCardInCouleur[i][j - 1]) nb2++;
                    if (cardMax != -1) {
                        if (nbCarte >= cardMax) break;
                    }
                }
            }
        }

        return nb2;
    }

}
