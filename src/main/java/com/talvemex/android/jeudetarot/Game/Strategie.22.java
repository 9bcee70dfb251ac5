package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

public class Strategie extends BaseStrategie implements Serializable {

    /**
     * Picks the defender's opening lead in a suit, or returns -1 when no rule applies. The branch
     * on mSignalisation == 2 uses looser rules: no minimum suit length for the honour sequences,
     * and the king is led whenever the player is master and the attack does not trump.
     */
    private int playDefenseEntameMainForteCard(String signalisation) {
        if (mSignalisation != 2) {
            // on regarde s'il y a une couleur longue, non entamee par le preneur, dont on est maitre
            for (int rank = 3; rank >= 0; --rank) {
                // Ranks run from 3 down to 0, so suits are tried in the order of
                // couleursTrieesParLongueur from the last entry to the first.
                int couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[rank];
                // A suit qualifies only if the taker has not led it, at most 2 of its cards went
                // to the chien, and the player holds at least 3 more cards than that. Example: 2
                // chien cards need 5 in hand.
                if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur] &&
                        mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleur] <= 2 &&
                        mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleur]+3) {

                    // Si l'on a le roi, au moins 4 cartes, que l'on est maitre et que l'attaque ne coupe pas.
                    if (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][13] && mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= 4
                            && mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur] && !mPlayerStrategie[mPlayer].attaqueCoupe[couleur]) {
                        int card = playPlusHauteCouleurCard(couleur);
                        if (card!= -1) return card;
                    }
                    // Second king rule: king and queen with 3 or more cards are enough here, where
                    // the rule above needs 4.
                    if (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][13]  && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12]
                            && mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= 3
                            && mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur] && !mPlayerStrategie[mPlayer].attaqueCoupe[couleur]) {
                        int card = playPlusHauteCouleurCard(couleur);
                        if (card!= -1) return card;
                    }
               }
            }
            // on regarde s'il y a une couleur longue avec une suite d'honneurs ou une carte basse a jouer
            for (int rank = 3; rank >= 0; --rank) {
                int couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[rank];
                if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur] &&
                        mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleur] <= 2 &&
                        mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleur]+3) {

                    // Index 12, 11 and 10 are tested for the sequence. The lead is picked from the
                    // cards under honourCard ids 35, 25 and 15, and is made only if none of them
                    // has been played yet.
                    if (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12] && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][11]
                            && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][10]
                            && mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= 4 && !mPlayerStrategie[mPlayer].attaqueCoupe[couleur]) {
                        // The card returned is the last one checked, from honneurCard(couleur,
                        // 15). The two earlier checks only make sure those cards are still out.
                        int cardPlus = honneurCard(couleur, 35);
                        if (!mDonne.getIsCardPlayed(cardPlus)) {
                            cardPlus = honneurCard(couleur, 25);
                            if (!mDonne.getIsCardPlayed(cardPlus)) {
                                cardPlus = honneurCard(couleur, 15);
                                if (!mDonne.getIsCardPlayed(cardPlus)) {
                                    return cardPlus;
                                }
                            }
                        }
                    }
                    // Shorter sequence at 12 and 11: returns honneurCard(couleur, 25), and only
                    // once honneurCard(couleur, 35) is known to be unplayed.
                    if (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12] && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][11]
                             && mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= 4 && !mPlayerStrategie[mPlayer].attaqueCoupe[couleur]) {
                        int cardPlus = honneurCard(couleur, 35);
                        if (!mDonne.getIsCardPlayed(cardPlus)) {
                            cardPlus = honneurCard(couleur, 25);
                            if (!mDonne.getIsCardPlayed(cardPlus)) {
                                return cardPlus;
                            }
                        }
                    }
                    // on recherche une carte basse non honneur dans la couleur
                    int card = playPlusBasseCouleurNonHonneurCard(couleur);
                    if (card != -1) {
                        // A signalling card, when one is returned, takes priority over the plain
                        // low card.
                        int cardSignalisation = playDefenseSignalisationEntameCard(card, signalisation);
                        if (cardSignalisation != -1) {
                            return cardSignalisation;
                        }
                        else if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= 4 && (rank ==0 || mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].couleursTrieesParLongueur[rank-1]] < mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur])) {
                            return card;
                        }
                    }
                }
            }
        } else {
            for (int rank = 3; rank >= 0; --rank) {
                int couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[rank];
                if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur] &&
                        mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleur] <= 2 &&
                        mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleur]+3) {

                    // Si l'on a le roi
                    if (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][13] ) {
                        if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur] && !mPlayerStrategie[mPlayer].attaqueCoupe[couleur]) {
                            int card = playPlusHauteCouleurCard(couleur);
                            if (card!=-1) return card;
                        }

                    } else {
                        if (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12] && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][11]
                                && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][10] && !mPlayerStrategie[mPlayer].attaqueCoupe[couleur]) {
                            int cardPlus = honneurCard(couleur, 35);
                            if (!mDonne.getIsCardPlayed(cardPlus)) {
                                cardPlus = honneurCard(couleur, 25);
                                if (!mDonne.getIsCardPlayed(cardPlus)) {
                                    cardPlus = honneurCard(couleur, 15);
                                    if (!mDonne.getIsCardPlayed(cardPlus)) {
                                        return cardPlus;
                                    }
                                }
                            }
                        }
                        if (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12] && mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][11]
                                && !mPlayerStrategie[mPlayer].attaqueCoupe[couleur]) {
                            int cardPlus = honneurCard(couleur, 35);
                            if (!mDonne.getIsCardPlayed(cardPlus)) {
                                cardPlus = honneurCard(couleur, 25);
                                if (!mDonne.getIsCardPlayed(cardPlus)) {
                                    return cardPlus;
                                }
                            }
                        }
                        // on recherche une carte basse non honneur dans la couleur
                        int card = playPlusBasseCouleurNonHonneurCard(couleur);
                        if (card != -1) {
                            int cardSignalisation = playDefenseSignalisationEntameCard(card, signalisation);
                            if (cardSignalisation != -1) {
                                return cardSignalisation;
                            } else if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= 4 && (rank == 0 || mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].couleursTrieesParLongueur[rank - 1]] < mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur])) {
                                return card;
                            }
                        }
                    }
                }
            }
        }
        // No suit met any rule, so the caller has to pick the lead another way.
        return -1;
    }

}
