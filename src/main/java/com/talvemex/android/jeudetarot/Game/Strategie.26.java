package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

public class Strategie extends BaseStrategie implements Serializable{


    private int playDefenseMainForteAtoutCard(String strEntame) {
        int nOfAtout = numOfPlayerAtoutCards(mDonne, mPlayer);
        if(nOfAtout != 0 && !mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors != 0) {
            // Starts from the count of atouts still outside. It is raised by one while card 21 is
            // unplayed and the player lacks the excuse, so that card is also counted as outside.
            int nOfAtoutDehorsUsed = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;
            if(!mDonne.getIsCardPlayed(21)) {
                if (!mPlayerStrategie[mPlayer].hasExcuse) {
                    nOfAtoutDehorsUsed++;
                }
            }
            // The stop request only holds while card 20 is unplayed. A refusal signal of 1 from
            // any other player of type 2 also turns it on.
            boolean isArretPetitRequested = mPlayerStrategie[mPlayer].signalDefenseArretAtoutImperatif && !mDonne.getIsCardPlayed(20);
            for (int j = 0; j < mNumOfPlayers; j++) {
                if (j != mPlayer) {
                    if (mPlayerStrategie[mPlayer].joueurType[j] == 2) {
                        if (mPlayerStrategie[mPlayer].signalDefenseRefusJeuAtout[j] == 1) {
                            isArretPetitRequested = true;
                            break;
                        }
                    }
                }
            }
            if (isArretPetitRequested) {
                // When stopping is requested, no atout is played unless card 20 is already played,
                // known in the preneur's poignee or known to be in the chien.
                if (!mDonne.getIsCardPlayed(20) && !hasPreneurPoigneeGotCard(20) && !hasChienGotCard(20)) {
                    return -1;
                }
            }
            int nJoueursAtoutRestants = 0;
            for (int j = 0; j < mNumOfPlayers; j++) {
                if (mPlayerStrategie[mPlayer].joueurType[j] == 2 && j!=mPlayer && !mPlayerStrategie[mPlayer].isAtoutsEpuises[j] ) {
                    nJoueursAtoutRestants++;
                }
            }
            // A lone remaining atout is kept when atouts are still outside, no other player of
            // type 2 is left with atouts and the player is not master in atouts.
            if(nOfAtout == 1 && !mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises && nOfAtoutDehorsUsed >= 1 && nJoueursAtoutRestants == 0 && !mPlayerStrategie[mPlayer].isMaitreEnAtout){
                return -1;
            }
            // Walk the unplayed atouts until the second one the player does not hold
            int cAtout = -1;
            int nPlayerHasAtoutCard = 0;
            boolean is1PlayerNonAtout = false;
            // Indexes 0 to 20 are walked in order. Each unplayed index the player holds moves
            // cAtout forward, and the first unplayed index the player lacks is taken once. The
            // walk stops at a second such gap, so cAtout ends on the last index before it.
            for (int i = 0; i <= 20; i++) {
                if (!mDonne.getIsCardPlayed(i)) {
                    if (!mPlayerStrategie[mPlayer].hasCardInAtout[i]) {
                        if (is1PlayerNonAtout)
                            break;
                        else {
                            is1PlayerNonAtout = true;
                            cAtout = i;
                        }
                    } else {
                        nPlayerHasAtoutCard++;
                        cAtout = i;
                    }
                }
            }
            if (nJoueursAtoutRestants > 0) {
                // Unless exactly one other player of type 2 still has atouts, the player holds
                // more than half of the counted atouts and a walk card was found, this falls back
                // to the lowest or highest atout rather than the card from the walk.
                if (mPlayerStrategie[mPlayer].isMaitreEnAtout || (nJoueursAtoutRestants != 1) || (nPlayerHasAtoutCard < (nOfAtoutDehorsUsed + 1) / 2) || cAtout == -1) {
                    if (!mPlayerStrategie[mPlayer].isMaitreEnAtout || mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout || (nOfAtout != mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres)) {
                        return playPlusBasAtoutCard(true);
                    }
                    return playPlusHautAtoutCard();
                } else {
                    return cAtout;
                }
            }
            if (mPlayerStrategie[mPlayer].isMaitreEnAtout) {
                if (mPlayerStrategie[mPlayer].isSuiteMaitreEnAtout) {
                    return playPlusBasAtoutMaitreCard();
                } else {
                    int nArets = 0;
                    // Only the four suits are counted here. Cards in suits where the attack cuts
                    // are counted as stops.
                    for (int j = 0; j < 4; j++) {
                        if (mPlayerStrategie[mPlayer].attaqueCoupe[j]) {
                            nArets += numOfPlayerCardsInCouleur(j);
                        }
                    }
                    // Example: 3 atouts in hand against 5 counted outside leaves a shortfall of 2.
                    // The high atout is still led if the player holds at least 2 cards in suits
                    // the attack cuts and the run of master atouts is at least 2 long.
                    if (nOfAtout >= nOfAtoutDehorsUsed) {
                        return playPlusHautAtoutCard();
                    } else if ((nOfAtoutDehorsUsed - nOfAtout) <= nArets && mPlayerStrategie[mPlayer].numOfSuiteAtoutsMaitres >= (nOfAtoutDehorsUsed - nOfAtout)) {
                        return playPlusHautAtoutCard();
                    }
                    return playPlusBasAtoutCard(true);
                }
            } else if (nPlayerHasAtoutCard >= nOfAtoutDehorsUsed + 1 && cAtout != -1) {
                return cAtout;
            }
            return playPlusBasAtoutCard(true);
        }
        return -1;
    }



    /**
     * Returns the card to lead in cCouleur for a strong defending hand, or -1 when the suit should
     * not be led. Each guard below rejects the suit before any card is chosen.
     */
    private int playDefenseMainForteCard(int cCouleur, String strEntame) {
        if (cCouleur == -1) {
            return -1;
        }
        if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[cCouleur]) {
            return -1;
        }
        // After more than three tricks in the suit, it is still led only when the ranks 45 and 35
        // are each in the chien, played or held by the player.
        if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[cCouleur] > 3) {
            if (mPlayerStrategie[mPlayer].isCardInChien[cCouleur][13] || mDonne.getIsCardPlayed(honneurCard(cCouleur, 45)) || hasPlayerGotCard(honneurCard(cCouleur, 45))) {
                if (!mPlayerStrategie[mPlayer].isCardInChien[cCouleur][12] && !mDonne.getIsCardPlayed(honneurCard(cCouleur, 35)) && !hasPlayerGotCard(honneurCard(cCouleur, 35))) {
                    return -1;
                }
            } else {
                return -1;
            }
        }
        if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[cCouleur] == 2 && mPlayerStrategie[mPlayer].attaquantAFournit[cCouleur] && !mPlayerStrategie[mPlayer].attaqueCoupe[cCouleur] && mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20)) {
            return -1;
        }
        // Leading is avoided when the strong-hand defender already cuts this suit and still has
        // atouts.
        if (mPlayerStrategie[mPlayer].nDefenseurMainForte != -1 && mPlayerStrategie[mPlayer].playerCoupe[cCouleur][mPlayerStrategie[mPlayer].nDefenseurMainForte] && !mPlayerStrategie[mPlayer].isAtoutsEpuises[mPlayerStrategie[mPlayer].nDefenseurMainForte]) {
            return -1;
        }
        if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[cCouleur] == 0) {
            return -1;
        }
        if (mPlayerStrategie[mPlayer].preneurAJoueCavalierAuPremierTour[cCouleur] && !mDonne.getIsCardPlayed(honneurCard(cCouleur, 35)) && mDonne.getIsCardPlayed(honneurCard(cCouleur, 45))) {
            return -1;
        }
        if (mPlayerStrategie[mPlayer].preneurAJoueDameAuPremierTour[cCouleur] && !mDonne.getIsCardPlayed(honneurCard(cCouleur, 25)) && mDonne.getIsCardPlayed(honneurCard(cCouleur, 45))) {
            return -1;
        }
        for (int k = 0; k < mNumOfPlayers; k++) {
            // Only other players of type 2 who have never led this suit are checked for a refusal
            // value of 2.
            if (mPlayerStrategie[mPlayer].joueurType[k] == 2 && k != mPlayer && mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[cCouleur][k] == 0) {
                if (mPlayerStrategie[mPlayer].nPlayerRefus[cCouleur][k] == 2) {
                    return -1;
                }
            }
        }
        if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[cCouleur] && mPlayerStrategie[mPlayer].attaquantAFournit[cCouleur] && !mPlayerStrategie[mPlayer].attaqueCoupe[cCouleur] && mPlayerStrategie[mPlayer].numOfPlisInCouleur[cCouleur] >= 2) {
            if (mDonne.getIsCardPlayed(honneurCard(cCouleur, 45))) {
                if (mDonne.getIsCardPlayed(honneurCard(cCouleur, 35)) && !hasPlayerGotCard(honneurCard(cCouleur, 25))) {
                    if (!mDonne.getIsCardPlayed(honneurCard(cCouleur, 25))) {
                        return -1;
                    }
                }
            }
        }
        if (mPlayerStrategie[mPlayer].attaqueSExcuseSurCouleurAvecPoints[cCouleur] && !mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[cCouleur]) {
            return -1;
        }
        boolean isAdverseDemandeHonneur = false;
        for (int j = 0; j < mNumOfPlayers; j++) {
            if (mPlayerStrategie[mPlayer].joueurType[j] == 2 && j != mPlayer) {
                if (mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[cCouleur][j]) {
                    isAdverseDemandeHonneur = true;
                    break;
                }
            }
        }
        // With rank 45 gone and rank 35 neither played nor held, the suit is led only when another
        // player signalled a major honour.
        if (mDonne.getIsCardPlayed(honneurCard(cCouleur, 45)) && !mDonne.getIsCardPlayed(honneurCard(cCouleur, 35)) && !hasPlayerGotCard(honneurCard(cCouleur, 35)) && mPlayerStrategie[mPlayer].numOfPlisInCouleur[cCouleur] >= 2 && !mPlayerStrategie[mPlayer].attaqueCoupe[cCouleur]) {
            if (!isAdverseDemandeHonneur)
                return -1;
        }
        if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[cCouleur] && mPlayerStrategie[mPlayer].attaquantAFournit[cCouleur] && !mPlayerStrategie[mPlayer].attaqueCoupe[cCouleur]) {
            int cPlusHaut = getPlusHauteCouleurCard(cCouleur);
            if (cPlusHaut != -1) {
                if (hasChienGotCard(cPlusHaut))
                    return -1;
            }
        }
        // A master holding of at most five cards leads its highest honour. When the highest
        // outside card is in the chien, a low signalling card of value 25 or less is tried first.
        if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[cCouleur] > 0 && mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[cCouleur] && mPlayerStrategie[mPlayer].numOfCardsInCouleur[cCouleur] <= 5 && !mPlayerStrategie[mPlayer].attaqueCoupe[cCouleur] && (mPlayerStrategie[mPlayer].attaquantAFournit[cCouleur] || mPlayerStrategie[mPlayer].numOfCardsInCouleur[cCouleur] <= 3)) {
            int cPlusHautDehorsDansLaCouleur = getPlusHauteCouleurCardDehorsGlobal(mDonne, mPlayer, cCouleur);
            if (cPlusHautDehorsDansLaCouleur != -1) {
                if (hasChienGotCard(cPlusHautDehorsDansLaCouleur)) {
                    int lowestCard = playPlusBasseCouleurCard(cCouleur);
                    if (lowestCard != -1) {
                        if (mCardValue[lowestCard] <= 25) {
                            int cardPlayed = playDefenseSignalisationEntameCard(lowestCard, strEntame);
                            if (cardPlayed != -1)
                                return cardPlayed;
                        }
                    }
                }
            }
            int cCard = playPlusHautHonneurCouleurCard(cCouleur);
            if (cCard != -1) {
                return cCard;
            }
        }
        if (!mPlayerStrategie[mPlayer].attaqueCoupe[cCouleur] && isAdverseDemandeHonneur && mPlayerStrategie[mPlayer].numOfCardsInCouleur[cCouleur] <= 5) {
            int cCard = playPlusHautHonneurCouleurCard(cCouleur);
            if (cCard != -1) {
                return cCard;
            }
        }
        // While rank 45 is neither held nor played, rank 15 is led from ranks 25 and 15 together
        // with three or more cards. A short holding of three cards or fewer leads whichever of 15
        // or 25 the player holds.
        if (!hasPlayerGotCard(honneurCard(cCouleur, 45)) && !mDonne.getIsCardPlayed(honneurCard(cCouleur, 45))) {
            if (hasPlayerGotCard(honneurCard(cCouleur, 25)) && hasPlayerGotCard(honneurCard(cCouleur, 15))) {
                if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[cCouleur] >= 3) {
                    int cardPlayed = honneurCard(cCouleur, 15);
                    if (hasPlayerGotCard(cardPlayed) && !mDonne.getIsCardPlayed(cardPlayed)) {
                        return cardPlayed;
                    }
                }
            } else if (hasPlayerGotCard(honneurCard(cCouleur, 25)) || hasPlayerGotCard(honneurCard(cCouleur, 15))) {
                if(mPlayerStrategie[mPlayer].numOfCardsInCouleur[cCouleur] <= 3) {
                    int cardPlayed = honneurCard(cCouleur, 15);
                    if (hasPlayerGotCard(cardPlayed) && !mDonne.getIsCardPlayed(cardPlayed)) {
                        return cardPlayed;
                    } else {
                        cardPlayed = honneurCard(cCouleur, 25);
                        if (hasPlayerGotCard(cardPlayed) && !hasPlayerGotCard(honneurCard(cCouleur, 15)) && !mDonne.getIsCardPlayed(cardPlayed)) {
                            return cardPlayed;
                        }
                    }
                }
            }
        }
        int cardPlayed = honneurCard(cCouleur, 45);
        // A doubleton holding rank 45 leads it only while no opponent cuts the suit.
        if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[cCouleur] == 2 && hasPlayerGotCard(cardPlayed) && !mDonne.getIsCardPlayed(cardPlayed) && !mPlayerStrategie[mPlayer].adversaireCoupe[cCouleur]) {
            if (cardPlayed != -1)
                return cardPlayed;
        }
        int lowestCard = playPlusBasseCouleurCard(cCouleur);
        if (lowestCard != -1) {
            if (mCardValue[lowestCard] <= 25) {
                int cCard = playDefenseSignalisationEntameCard(lowestCard, strEntame);
                if (cCard != -1)
                    return cCard;
            }
        }
        // The lowest card is fetched again because the signalling attempt may have returned -1.
        // Ranks above 11 are led only with atouts in hand and more than six tricks remaining.
        lowestCard = playPlusBasseCouleurCard(cCouleur);
        if (lowestCard != -1) {
            if (cardRang(lowestCard) <= 11) {
                return lowestCard;
            }else{
                if (mPli < mNumOfCardsInDonne - 6 && numOfPlayerAtoutCards(mDonne, mPlayer) != 0) {
                    return lowestCard;
                }
            }
        }
        return -1;
    }

}
