package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

public class Strategie extends BaseStrategie implements Serializable {

    /**
     * Returns a defender's lead card aimed at a suit the taker may be short in, or -1 when no rule
     * applies. The searches run from strictest to loosest, so the order of the blocks matters: the
     * first card found wins.
     */
    private int playDefenseChercheSinglettePreneurCard(String strCardsPlayedNonSignal) {

        // Si Preneur Singlette, cette strategie ne sert a rien, on passe a la suite
        if (mPlayerStrategie[mPlayer].nPreneurSinglette != -1) {
            return -1;
        }

        // ---------------------------------------------------------------
        // Si on connait un preneur singlette probable
        //   - on entame dans sa couleur si le preneur ne l'a pas entamee
        //   - petite carte de valeur 15 au plus
        // ---------------------------------------------------------------
        if (mPlayerStrategie[mPlayer].nPreneurSingletteProbable != -1 &&
            !mPlayerStrategie[mPlayer] .couleurEntameeParPreneur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable]) {

            int card = playPlusBasseCouleurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable);
            // In a five-player game no signalling is applied, and the lowest card is kept as is.
            if (mNumOfPlayers != 5 && card != -1) {
                card = playDefenseSignalisationEntameCard(card, strCardsPlayedNonSignal);
                // Signalling may refuse the card and return -1; only in lead position 0 do we fall
                // back to the plain lowest card, in other positions the suit is dropped.
                if (card == -1 && mDefenseEntamePosition == 0) {
                    card = playPlusBasseCouleurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable);
                }
            }
            // The value cap of 15 applies after signalling, so a signal card above 15 is refused
            // here too.
            if (card != -1 && mCardValue[card] <= 15) {
                return card;
            }
        }

        // ---------------------------------------------------------------------------------
        // Couleurs ou un seul pli a deja ete joue, parcourues depuis la fin du tri par longueur
        //   - petite carte de valeur 15 au plus
        // ---------------------------------------------------------------------------------
        for (int k = 3; k >= 0; k--) {
            int couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[k];
            // The first pass keeps only suits played exactly once (non-zero and at most 1), not
            // led by the taker, not ruffed by the attack, without card 12 in the chien, and not a
            // suit where the taker showed the Cavalier or Dame on the first round while honneur 35
            // or 25 is still out.
            if (!isCouleurInterdite(couleur) &&
                mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] != 0 &&
                mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] <= 1 &&
                !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur] &&
                !mPlayerStrategie[mPlayer].attaqueCoupe[couleur] &&
                !(mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][13] && mDefenseEntamePosition == 2) &&
                !mPlayerStrategie[mPlayer].isCardInChien[couleur][12] &&
                !(mPlayerStrategie[mPlayer].preneurAJoueCavalierAuPremierTour[couleur] && !mDonne.getIsCardPlayed(honneurCard(couleur, 35))) &&
                !(mPlayerStrategie[mPlayer].preneurAJoueDameAuPremierTour[couleur] && !mDonne.getIsCardPlayed(honneurCard(couleur, 25)))) {

                int card = playPlusBasseCouleurCard(couleur);
                if (mNumOfPlayers != 5 && card != -1) {
                    card = playDefenseSignalisationEntameCard(card, strCardsPlayedNonSignal);
                    if (card == -1 && mDefenseEntamePosition == 0) {
                        card = playPlusBasseCouleurCard(couleur);
                    }
                }
                if (card != -1 && mCardValue[card] <= 15) {
                    return card;
                }
            }
        }

        // ------------------------------------------------------------------------------------------
        // Couleurs jouees au plus une fois, sans la carte 13 au chien
        //  - couleur pas encore jouee ou l'on est maitre: on joue la plus haute
        //  - sinon petite carte de valeur 15 au plus
        // ------------------------------------------------------------------------------------------
        for (int k = 3; k >= 0; k--) {
            int couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[k];
            if (!isCouleurInterdite(couleur) &&
                mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] <= 1 &&
                !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur] &&
                !mPlayerStrategie[mPlayer].attaqueCoupe[couleur] &&
                !mPlayerStrategie[mPlayer].isCardInChien[couleur][13] &&
                !(mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][13] && mDefenseEntamePosition == 2) &&
                !(mPlayerStrategie[mPlayer].preneurAJoueCavalierAuPremierTour[couleur] && !mDonne.getIsCardPlayed(honneurCard(couleur, 35))) &&
                !(mPlayerStrategie[mPlayer].preneurAJoueDameAuPremierTour[couleur] && !mDonne.getIsCardPlayed(honneurCard(couleur, 25)))) {

                // An unplayed suit where we are master with at most three cards leads its highest
                // card; if none is found, control falls through to the low-card lead below.
                if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0) {
                    // Couleur pas encore jouee: si on est maitre avec au plus trois cartes,
                    // on joue la plus haute
                    if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur] &&
                        mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 3) {
                        int card = playPlusHauteCouleurCard(couleur);
                        if (card != -1) {
                            return card;
                        }
                    }
                } else {
                    // Couleur deja jouee: on l'evite si la carte 12 est au chien
                    if (mPlayerStrategie[mPlayer].isCardInChien[couleur][12]) {
                        // A suit already played once is skipped when card 12 is in the chien,
                        // which keeps the chien rule of the first pass for played suits.
                        continue;
                    }
                }

                int card = playPlusBasseCouleurCard(couleur);
                if (mNumOfPlayers != 5 && card != -1) {
                    card = playDefenseSignalisationEntameCard(card, strCardsPlayedNonSignal);
                    if (card == -1 && mDefenseEntamePosition == 0) {
                        card = playPlusBasseCouleurCard(couleur);
                    }
                }
                if (card != -1 && mCardValue[card] <= 15) {
                    return card;
                }
            }
        }

        // ------------------------------------------------------------------------------------------
        // Meme recherche sans les restrictions sur le chien
        // ------------------------------------------------------------------------------------------
        for (int k = 3; k >= 0; k--) {
            int couleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[k];
            if (!isCouleurInterdite(couleur) &&
                mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] <= 1 &&
                !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur] &&
                !mPlayerStrategie[mPlayer].attaqueCoupe[couleur] &&
                !(mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][13] && mDefenseEntamePosition == 2) &&
                !(mPlayerStrategie[mPlayer].preneurAJoueCavalierAuPremierTour[couleur] && !mDonne.getIsCardPlayed(honneurCard(couleur, 35))) &&
                !(mPlayerStrategie[mPlayer].preneurAJoueDameAuPremierTour[couleur] && !mDonne.getIsCardPlayed(honneurCard(couleur, 25)))) {

                if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0) {
                    // Couleur pas encore jouee: si on est maitre avec au plus trois cartes,
                    // on joue la plus haute
                    if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur] && mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] <= 3) {
                        int card = playPlusHauteCouleurCard(couleur);
                        if (card != -1) {
                            return card;
                        }
                    }
                }

                int card = playPlusBasseCouleurCard(couleur);
                if (mNumOfPlayers != 5 && card != -1) {
                    card = playDefenseSignalisationEntameCard(card, strCardsPlayedNonSignal);
                    if (card == -1 && mDefenseEntamePosition == 0) {
                        card = playPlusBasseCouleurCard(couleur);
                    }
                }
                if (card != -1 && mCardValue[card] <= 15) {
                    return card;
                }
            }
        }

        // -1 tells the caller that none of the three passes found a card.
        return -1;
    }


    /**
     * Returns a lead in the suit of nPreneurSingletteProbable, or -1 to let the caller try another
     * strategy. The entry test needs at least three cards in that suit, lead position 0, or
     * playerHasCard.
     */
    private int playDefenseSingletteProbablePreneurCard(Boolean playerHasCard, String strCardsPlayedNonSignal) {

        // ---------------------------------------------------------------
        // Si on connait un preneur singlette probable
        //   - on cherche a entamer dans sa couleur
        // ---------------------------------------------------------------
        if (mPlayerStrategie[mPlayer].nPreneurSingletteProbable != -1 &&
            !mPlayerStrategie[mPlayer].attaqueCoupe[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] &&
            (mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] >= 3 || mDefenseEntamePosition == 0 || playerHasCard)) {

            // Dans le cas ou le singletteProbable est le 4iemeCouleur, on ne va pas dans cette
            // couleur ici
            if (mPlayerStrategie[mPlayer].nPreneur4emeCouleur != -1 &&
                mPlayerStrategie[mPlayer].nPreneurSingletteProbable == mPlayerStrategie[mPlayer].nPreneur4emeCouleur) {
                // When the probable singleton suit is also nPreneur4emeCouleur, this strategy
                // leaves it to whatever handles that case.
                return -1;
            }

            // Apres un pli dans la couleur: si aucun autre defenseur n'a signale d'honneur majeur,
            //  que le Roi est tombe, que le Cavalier est dehors et qu'on n'a pas la carte 12,
            //  on ne va pas dans cette couleur
            if (!mPlayerStrategie[mPlayer].attaqueCoupe[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] &&
                mPlayerStrategie[mPlayer].numOfPlisInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] == 1) {
                int i;
                // The loop breaks on the first other defender (joueurType 2) who signalled a major
                // honour in the suit; i equal to mNumOfPlayers afterwards means nobody did.
                for (i = 0; i < mNumOfPlayers; i++) {
                    if (mPlayerStrategie[mPlayer].joueurType[i] == 2 &&
                        i != mPlayer && mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable][i]) {
                        break;
                    }
                }
                // Abandon when nobody signalled, honneur 45 has fallen, honneur 35 is still out
                // and we lack card 12.
                if (i == mNumOfPlayers && mDonne.getIsCardPlayed(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 45)) == true
                    && mDonne.getIsCardPlayed(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 35)) == false &&
                    mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable][12] == false) {
                    return -1;
                }
            }

            // Return -1 si le chien contient le Roi de cette couleur
            //   - et que le Roi n'a pas encore ete joue
            if (hasChienGotCard(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 45)) == true &&
                mDonne.getIsCardPlayed(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 45)) == false) {
                return -1;
            }

            // En premiere entame dans une couleur pas encore jouee ou l'on est maitre,
            //  on n'y va pas s'il reste dehors des cartes superieures a notre plus haute
            if (mDefenseEntamePosition == 0 && mPlayerStrategie[mPlayer].numOfPlisInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] == 0 &&
                mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable]) {
                // In first lead on an unplayed suit, any outside card above our highest means it
                // is not yet ours to cash.
                int card = playPlusHauteCouleurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable);
                int numOfCouleurCardDehors = getNumOfCouleurSuperieurCardsDehors(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, card);
                if (numOfCouleurCardDehors > 0) {
                    return -1;
                }
            }

            // Si on est Maitre avec au plus quatre cartes dans la couleur
            //  - on joue le plus haut honneur
            if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] &&
                mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] <= 4) {
                // Master on an unplayed suit without playerHasCard: we do not cash here and return
                // -1 rather than fall to the honour rules below.
                if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] == 0 && !playerHasCard) {
                    return -1;
                }
                // At most four cards while master: lead the highest honour; if none is returned,
                // go on to the later rules.
                int card = playPlusHautHonneurCouleurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable);
                if (card != -1) {
                    return card;
                }
            }

            // Si le Roi n'est ni chez nous ni encore joue
            //  - avec la Dame et le Valet: on joue le Valet si on a au moins trois cartes
            //  - avec l'un des deux: on le joue si on a au plus trois cartes
            if (!hasPlayerGotCard(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 45)) &&
                mDonne.getIsCardPlayed(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 45)) == false) {
                // With both honneur 25 and 15 we lead 15 only with three or more cards; with fewer
                // the block ends and we drop to the low-card lead.
                if (hasPlayerGotCard(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 25)) &&
                    hasPlayerGotCard(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 15))) {
                    if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] >= 3) {
                        int card = honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 15);
                        if (hasPlayerGotCard(card) && !mDonne.getIsCardPlayed(card)) {
                            return card;
                        }
                    }
                } else if (hasPlayerGotCard(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 25)) ||
                           hasPlayerGotCard(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 15))) {
                    // With just one of the two honours we lead it only with at most three cards,
                    // 15 before 25.
                    if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] <= 3) {
                        int card = honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 15);
                        if (hasPlayerGotCard(card) && !mDonne.getIsCardPlayed(card)) {
                            return card;
                        }

                        card = honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 25);
                        // Card 25 is led only when we do not also hold card 15, which was already
                        // tried above.
                        if (hasPlayerGotCard(card) &&
                            !hasPlayerGotCard(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 15)) &&
                            !mDonne.getIsCardPlayed(card)) {
                            return card;
                        }
                    }
                }
            }

            // Sinon on ouvre dans la couleur du singlette probable
            //   - avec une petite carte de valeur 15 au plus
            int card = playPlusBasseCouleurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable);
            // Cap of 15 is checked on the raw lowest card; the signal card then replaces it if
            // signalling returns one, else the lowest card is kept. Unlike the search above,
            // five-player games also signal here.
            if(card != -1 && mCardValue[card] <= 15) {
                int vCard = playDefenseSignalisationEntameCard(card, strCardsPlayedNonSignal);
                if (vCard != -1) {
                    return vCard;
                }
                return card;
            }
        }

        // -1 when there is no probable singleton, the attack ruffs it, or the entry test fails.
        return -1;
    }

}
