package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;
import java.util.Arrays;

public class Strategie extends BaseStrategie  implements Serializable {

    /**
     * Picks the lead card for the attacking side when the contract is strong. Each rule is tried
     * in order and the first that yields a card wins. Returns a card index, or -1 when no rule
     * applies, so the caller must fall back to another choice.
     */
    private int playAttaqueSurcontratsCard(boolean bRiskyGame, String message) {
        // wCard1 must start at -1 because it is read after the high-card scan even when no colour
        // qualified.
        int wCouleur, wCouleur1, wCard, wCard1 = -1, wCard2, wNbCouleurs;
        int wCardInCouleurInferieurCard;
        int wCardAvecHonneur, wCardSansHonneur;
        int wTemp, wTemp1;
        int wCouleurLongueur;
        int wNextPlayer;
        int nNbJoueursActifs;
        int wPlace;
        boolean bEntameAtout;

        // Only applies when the bid value is 3 or more; for lower bids this method never picks a
        // card.
        if (mDonne.getPreneurEnchere() < 3)
            return -1;

        // Y a t'il un défenseur de ma donne qui a annoncé une main avec beaucoup d'atouts
        if (!mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises) {
            // Scans every seat. The first defender flagged with strong trumps for whom the long
            // colour yields a card decides the lead.
            for (wPlace = 0; wPlace < mNumOfPlayers; wPlace++) {
                if ((mPlayerStrategie[mPlayer].joueurType[wPlace] == 2) &&
                        (mPlayerStrategie[mPlayer].signalDefenseAnnonceMainForteSurAtout[wPlace])) {
                    // le défenseur a annoncé une main forte en atout:
                    //      je joue ma couleur longue
                    wCard = playAttaqueCouleurLongueCard(false);
                    if (wCard != -1) {
                        return wCard;
                    }
                }
            }
        }

        // Y a t'il une couleur longue d'au moins 6 cartes?
        if ((mPlayerStrategie[mPlayer].couleurLongue != -1) &&
                (mPlayerStrategie[mPlayer].
                        numOfCardsInCouleur[mPlayerStrategie[mPlayer].couleurLongue] >= 6)) {
            // Je joue ma couleur longue
            wCard = playAttaqueCouleurLongueCard(false);
            // If the long colour gives no card, falls through to the next rule instead of
            // returning.
            if (wCard != -1) {
                return wCard;
            }
        }

        // Y a t'il des cartes hautes dans des couleurs ou j'ai fait peu de plis?
        //      wCard1 garde la plus haute d'entre elles
        wNbCouleurs = 0;
        for (wCouleur = 0; wCouleur < 4; wCouleur++) {
            if ((mPlayerStrategie[mPlayer].numOfPlisInCouleur[wCouleur] < 3) &&
                    !mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[wCouleur] &&
                    !((mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][12]) &&
                            (mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][11]))) {
                wCard = playPlusHauteCouleurCard(wCouleur);
                // A qualifying card has rank 12 or more. A rank-12 card only counts with 2 or 3
                // cards in the colour. When rank 11 is also held, the colour must have more than
                // one card.
                if ((wCard != -1) &&
                        (cardRang(wCard) >= 12) &&
                        (
                                (cardRang(wCard) != 12) ||
                                        (
                                                (mPlayerStrategie[mPlayer].
                                                        numOfCardsInCouleur[wCouleur] > 1) &&
                                                        (mPlayerStrategie[mPlayer].
                                                                numOfCardsInCouleur[wCouleur] <= 3)
                                        )
                        ) &&
                        (mPlayerStrategie[mPlayer].
                                hasCardInCouleur[wCouleur][11] == false
                                ||
                                mPlayerStrategie[mPlayer].
                                        numOfCardsInCouleur[wCouleur] > 1)
                        ) {
                    // The wNbCouleurs == 0 test keeps cardRang from being called on wCard1 while
                    // it is still -1.
                    if ((wNbCouleurs == 0) || (cardRang(wCard) > cardRang(wCard1)))
                        wCard1 = wCard;
                    wNbCouleurs++;
                }
            }
        }
        // Everything down to the trump-lead rule runs only when at least one high card was found
        // above.
        if (wNbCouleurs >= 1) {
            for (wCouleurLongueur = 0; wCouleurLongueur < 4; wCouleurLongueur++ ) {
                // Walks colours from longest to shortest.
                wCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[wCouleurLongueur];
                if (isCouleurInterdite(wCouleur))
                    continue;
                // In a five-player game, unless risky play is allowed, the called king's colour is
                // skipped when the called player is unknown. It is also skipped when the likely
                // partner is known through card 20 or a rank-14 card. The same guard repeats in
                // every later colour loop and must stay in step with this one.
                if ((mNumOfPlayers == 5) && !bRiskyGame) {
                    // Verifier que le joueur ne peut pas etre mon partenaire prefere
                    if ((mRoiAppelePlayer == -1) ||
                            ((mPlayerStrategie[mPlayer].nPartenairePreneurProbable != -1) &&
                                    ((mPlayerStrategie[mPlayer].cPartenairePreneurProbableCard == 20) ||
                                            (cardRang(mPlayerStrategie[mPlayer].cPartenairePreneurProbableCard) == 14)))) {
                        if (wCouleur == cardCouleur(mRoiAppeleCard))
                            continue;
                    }
                }
                if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[wCouleur] &&
                        // la defense ne coupe pas dans cette couleur
                        !mPlayerStrategie[mPlayer].defenseCoupe[wCouleur] &&
                        // ce n'est pas ma couleur longue
                        wCouleur != mPlayerStrategie[mPlayer].couleurLongue) {
                    wCard = playPlusHauteCouleurCard(wCouleur);
                    // Rank 12 is only led from a singleton or from more than 3 cards. This is the
                    // reverse of the 2-to-3 card window used in the scan above.
                    if ((wCard != -1) &&
                            (cardRang(wCard) <= 12) &&
                            (
                                    (cardRang(wCard) != 12) ||
                                            (
                                                    (mPlayerStrategie[mPlayer].
                                                            numOfCardsInCouleur[wCouleur] == 1) ||
                                                            (mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleur] > 3)

                                            )
                            )
                            ) {
                        // Chercher la carte du haut d'une sequence dans la couleur AVANT de jouer un honneur
                        if ((mPlayerStrategie[mPlayer].
                                numOfSequencesInCouleur[wCouleur] != 0) &&
                                (mPlayerStrategie[mPlayer].
                                        sequenceMaxInCouleur[wCouleur] >= 3) &&
                                (mPlayerStrategie[mPlayer].
                                        sequenceMaxRangInCouleur[wCouleur] >= 5)) {
                            // The top rank of the longest sequence is turned into a card without
                            // honours. The lowest card of that sequence is then used to pick the
                            // card just below it.
                            wCardAvecHonneur = mPlayerStrategie[mPlayer].
                                    sequenceMaxRangInCouleur[wCouleur];
                            wCardSansHonneur = nonHonneurCard(wCouleur, wCardAvecHonneur);
                            if (wCardSansHonneur != -1) {
                                wCard = playPlusBasseSequenceCouleurCard(wCouleur, wCardSansHonneur);
                                if (wCard != -1) {
                                    wCardInCouleurInferieurCard =
                                            playCouleurInferieurCard(wCouleur, wCard);
                                    if (wCardInCouleurInferieurCard != -1) {
                                        // A card just below worth 5 is led directly. Any other
                                        // value makes the highest non-honour card the lead
                                        // instead.
                                        if (mCardValue[wCardInCouleurInferieurCard] == 5) {
                                            return wCardInCouleurInferieurCard;
                                        } else {
                                            wCard2 = playPlusHauteCouleurNonHonneurCard(wCouleur);
                                            if (wCard2 != -1) {
                                                return wCard2;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Chercher s'il existe une carte superieure AVANT de jouer un honneur
                        wCard = playCouleurSuperieurCard(wCouleur, nonHonneurCard(wCouleur, 5));
                        if ((wCard != -1) &&
                                (cardRang(wCard) < 11)) {
                            return wCard;
                        }
                        // Jouer la plus basse carte de la couleur
                        wCard = playPlusBasseCouleurCard(wCouleur);
                        if (wCard != -1) {
                            return wCard;
                        }
                    }
                }
            }

            // Y a-t-il une couleur ou des defenseurs coupent
            if (!mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises) {
                // Builds, per colour, how many defenders with trumps left can ruff. A colour with
                // no cards outside counts every trump-holding defender.
                CouleurTrieeNbDefenseursQuiCoupent[] CouleurTrieesNbDefenseursQuiCoupent =
                        new CouleurTrieeNbDefenseursQuiCoupent[4];
                for (wCouleur = 0; wCouleur < 4; wCouleur++) {
                    CouleurTrieesNbDefenseursQuiCoupent[wCouleur] =
                            new CouleurTrieeNbDefenseursQuiCoupent();
                    CouleurTrieesNbDefenseursQuiCoupent[wCouleur].wCouleur = wCouleur;
                    CouleurTrieesNbDefenseursQuiCoupent[wCouleur].wNbDefenseursQuiCoupent = 0;
                    CouleurTrieesNbDefenseursQuiCoupent[wCouleur].nFirstPlayerIndex = -1;
                    // Starts at my seat and wraps modulo the player count, so nFirstPlayerIndex is
                    // the offset from me of the first defender who ruffs.
                    wNextPlayer = mPlayer;
                    for (wPlace = 0; wPlace < mNumOfPlayers; wPlace++) {
                        // Ce joueur est-il un defenseur
                        if (mPlayerStrategie[mPlayer].joueurType[wNextPlayer] == 2) {
                            // Celui-ci peut-il couper dans cette couleur
                            if (mPlayerStrategie[mPlayer].playerCoupe[wCouleur][wNextPlayer]
                                    || (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[wCouleur] == 0)
                            ) {
                                // Ce joueur a-t-il encore des atouts
                                if (!mPlayerStrategie[mPlayer].isAtoutsEpuises[wNextPlayer]) {
                                    CouleurTrieesNbDefenseursQuiCoupent[wCouleur].
                                            wNbDefenseursQuiCoupent++;
                                    if (CouleurTrieesNbDefenseursQuiCoupent[wCouleur].nFirstPlayerIndex == -1) {
                                        CouleurTrieesNbDefenseursQuiCoupent[wCouleur].
                                                nFirstPlayerIndex = wPlace;
                                    }
                                }
                            }
                        }
                        wNextPlayer++;
                        wNextPlayer %= mNumOfPlayers;
                    }
                    // Il n'y a pas assez de cartes dehors pour fournir tous les autres joueurs
                    if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[wCouleur] <
                            (mNumOfPlayers - 1)) {
                        if (CouleurTrieesNbDefenseursQuiCoupent[wCouleur].
                                wNbDefenseursQuiCoupent <
                                ((mNumOfPlayers - 1) -
                                        mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[wCouleur])) {
                            CouleurTrieesNbDefenseursQuiCoupent[wCouleur].
                                    wNbDefenseursQuiCoupent = ((mNumOfPlayers - 1) -
                                    mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[wCouleur]);
                            // wCouleur + 256 marks a count that was raised by the shortfall rule
                            // and did not come from a seat.
                            CouleurTrieesNbDefenseursQuiCoupent[wCouleur].
                                    nFirstPlayerIndex = (wCouleur + 256);
                        }
                    }
                    // The count cannot actually go negative here; the clamp only keeps the value
                    // at 0 or more before sorting.
                    if (CouleurTrieesNbDefenseursQuiCoupent[wCouleur].wNbDefenseursQuiCoupent < 0) {
                        CouleurTrieesNbDefenseursQuiCoupent[wCouleur].wNbDefenseursQuiCoupent = 0;
                    }
                }
                // Sorting reorders the array, so from here on the entry index is no longer the
                // colour. Index by wCouleurLongueur, and read the colour from the entry.
                Arrays.sort(CouleurTrieesNbDefenseursQuiCoupent, new CompareCouleursNbDefenseursQuiCoupent());
                for (wCouleurLongueur = 0; wCouleurLongueur < 4; wCouleurLongueur++ ) {
                    wCouleur = CouleurTrieesNbDefenseursQuiCoupent[wCouleurLongueur].wCouleur;
                    if (isCouleurInterdite(wCouleur))
                        continue;
                    if ((mNumOfPlayers == 5) && !bRiskyGame) {
                        // Verifier que le joueur ne peut pas etre mon partenaire prefere
                        if ((mRoiAppelePlayer == -1) ||
                                ((mPlayerStrategie[mPlayer].nPartenairePreneurProbable != -1) &&
                                        ((mPlayerStrategie[mPlayer].cPartenairePreneurProbableCard ==
                                                20) ||
                                                (cardRang(mPlayerStrategie[mPlayer].cPartenairePreneurProbableCard) ==
                                                        14)))) {
                            if (wCouleur == cardCouleur(mRoiAppeleCard))
                                continue;
                        }
                    }
                    // Le joueur apres le preneur doit couper
                    if ((CouleurTrieesNbDefenseursQuiCoupent[wCouleurLongueur].wNbDefenseursQuiCoupent == 1) &&
                            ((mPlayerStrategie[mPlayer].playerCoupe[wCouleur][joueurApresPreneur]) ||
                                    (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[wCouleur] == 0)) &&
                            !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueurApresPreneur]) {
                        wCard = playPlusBasseCouleurCard(wCouleur);
                        if ((wCard != -1) &&
                                (cardRang(wCard) <= 11)) {
                            return wCard;
                        }
                    }
                }

                // Rebuilds the table from scratch because the array was reordered by the sort
                // above. The per-colour indexing below relies on that reset.
                for (wCouleur = 0; wCouleur < 4; wCouleur++) {
                    CouleurTrieesNbDefenseursQuiCoupent[wCouleur].wCouleur = wCouleur;
                    CouleurTrieesNbDefenseursQuiCoupent[wCouleur].wNbDefenseursQuiCoupent = 0;
                    CouleurTrieesNbDefenseursQuiCoupent[wCouleur].nFirstPlayerIndex = -1;
                    wNextPlayer = mPlayer;
                    for (wPlace = 0; wPlace < mNumOfPlayers; wPlace++) {
                        // Ce joueur est-il un defenseur
                        if (mPlayerStrategie[mPlayer].joueurType[wNextPlayer] == 2) {
                            // Celui-ci peut-il couper dans cette couleur
                            if (mPlayerStrategie[mPlayer].playerCoupe[wCouleur][wNextPlayer]
                                    || (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[wCouleur] == 0)
                            ) {
                                // Ce joueur a-t-il encore des atouts
                                if (!mPlayerStrategie[mPlayer].isAtoutsEpuises[wNextPlayer]) {
                                    CouleurTrieesNbDefenseursQuiCoupent[wCouleur].
                                            wNbDefenseursQuiCoupent++;
                                    if (CouleurTrieesNbDefenseursQuiCoupent[wCouleur].nFirstPlayerIndex == -1) {
                                        CouleurTrieesNbDefenseursQuiCoupent[wCouleur].
                                                nFirstPlayerIndex = wPlace;
                                    }
                                }
                            }
                        }
                        wNextPlayer++;
                        wNextPlayer %= mNumOfPlayers;
                    }
                    // Il n'y a pas assez de cartes dehors pour fournir tous les autres joueurs
                    if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[wCouleur] <
                            (mNumOfPlayers - 1)) {
                        if (CouleurTrieesNbDefenseursQuiCoupent[wCouleur].
                                wNbDefenseursQuiCoupent <
                                ((mNumOfPlayers - 1) -
                                        mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[wCouleur])) {
                            CouleurTrieesNbDefenseursQuiCoupent[wCouleur].
                                    wNbDefenseursQuiCoupent = ((mNumOfPlayers - 1) -
                                    mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[wCouleur]);
                            CouleurTrieesNbDefenseursQuiCoupent[wCouleur].
                                    nFirstPlayerIndex = (wCouleur + 256);
                        }
                    }
                    if (CouleurTrieesNbDefenseursQuiCoupent[wCouleur].wNbDefenseursQuiCoupent < 0) {
                        CouleurTrieesNbDefenseursQuiCoupent[wCouleur].wNbDefenseursQuiCoupent = 0;
                    }
                }
                Arrays.sort(CouleurTrieesNbDefenseursQuiCoupent, new CompareCouleursNbDefenseursQuiCoupent());
                for (wCouleurLongueur = 0; wCouleurLongueur < 4; wCouleurLongueur++ ) {
                    wCouleur = CouleurTrieesNbDefenseursQuiCoupent[wCouleurLongueur].wCouleur;
                    if (isCouleurInterdite(wCouleur))
                        continue;
                    if ((mNumOfPlayers == 5) && !bRiskyGame) {
                        // Verifier que le joueur ne peut pas etre mon partenaire prefere
                        if ((mRoiAppelePlayer == -1) ||
                                ((mPlayerStrategie[mPlayer].nPartenairePreneurProbable != -1) &&
                                        ((mPlayerStrategie[mPlayer].cPartenairePreneurProbableCard ==
                                                20) ||
                                                (cardRang(mPlayerStrategie[mPlayer].cPartenairePreneurProbableCard) ==
                                                        14)))) {
                            if (wCouleur == cardCouleur(mRoiAppeleCard))
                                continue;
                        }
                    }
                    // Any colour in which some defender ruffs gets its lowest non-honour card.
                    if (CouleurTrieesNbDefenseursQuiCoupent[wCouleurLongueur].wNbDefenseursQuiCoupent > 0) {
                        wCard = playPlusBasseCouleurNonHonneurCard(wCouleur);
                        if (wCard != -1) {
                            return wCard;
                        }
                    }
                }

                // Nombre de defenseurs qui ont encore des atouts
                nNbJoueursActifs = 0;
                // Here wPlace is a seat number, not an offset from my seat as in the loops above.
                for (wPlace = 0; wPlace < mNumOfPlayers; wPlace++) {
                    // Ce joueur est-il un defenseur
                    if (mPlayerStrategie[mPlayer].joueurType[wPlace] == 2) {
                        if (!mPlayerStrategie[mPlayer].isAtoutsEpuises[wPlace]) {
                            nNbJoueursActifs++;
                        }
                    }
                }
                // The check on nNbJoueursActifs guards the division below against zero.
                if (nNbJoueursActifs > 0) {
                    // Je n'ai pas plus d'atouts que chaque defenseur en moyenne
                    if (numOfPlayerAtoutCards(mDonne, mPlayer) <=
                            (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors / nNbJoueursActifs)) {
                        for (wCouleurLongueur = 0; wCouleurLongueur < 4; wCouleurLongueur++) {
                            wCouleur = CouleurTrieesNbDefenseursQuiCoupent[wCouleurLongueur].wCouleur;
                            if (isCouleurInterdite(wCouleur))
                                continue;
                            // Verifier que le joueur ne peut pas etre mon partenaire prefere
                            if ((mNumOfPlayers == 5) && !bRiskyGame) {
                                if ((mRoiAppelePlayer == -1) ||
                                        ((mPlayerStrategie[mPlayer].nPartenairePreneurProbable != -1) &&
                                        ((mPlayerStrategie[mPlayer].cPartenairePreneurProbableCard ==
                                                20) ||
                                                (cardRang(mPlayerStrategie[mPlayer].cPartenairePreneurProbableCard) ==
                                                        14)))) {
                                    if (wCouleur == cardCouleur(mRoiAppeleCard))
                                        continue;
                                }
                            }
                            // Unlike the loop above, the lowest card may be an honour here.
                            if (CouleurTrieesNbDefenseursQuiCoupent[wCouleurLongueur].wNbDefenseursQuiCoupent > 0) {
                                wCard = playPlusBasseCouleurCard(wCouleur);
                                if (wCard != -1) {
                                    return wCard;
                                }
                            }
                        }
                    }
                }
            }
            // Y a t'il un maitre dans une de mes couleurs
            wCard = playAttaqueCouleurMaitreCard(true, true);
            if (wCard != -1) {
                if ((wCard1 == -1) ||
                        (cardRang(wCard1) != 12) ||
                        !mPlayerStrategie[mPlayer].hasCardInCouleur[cardCouleur(wCard)][11] ||
                        !mPlayerStrategie[mPlayer].hasCardInCouleur[cardCouleur(wCard)][13] ||
                        mPlayerStrategie[mPlayer].hasCardInCouleur[cardCouleur(wCard)][12] ||
                        mDonne.getIsCardPlayed(honneurCard(cardCouleur(wCard), 45)) ||
                        mDonne.getIsCardPlayed(honneurCard(cardCouleur(wCard), 35)) ||
                        isCouleurInterdite(cardCouleur(wCard1))) {
                    return wCard;
                }
                // Jouer d'abord la plus basse carte dans la couleur de wCard1
                wCard = playPlusBasseCouleurCard(cardCouleur(wCard1));
                if (wCard != -1) {
                    return wCard;
                }
            }
            // Si l'attaque ne coupe dans aucune couleur et que j'ai assez d'atouts,
            //      j'entame l'atout
            for (wCouleur = 0; wCouleur < 4; wCouleur++) {
                if (mPlayerStrategie[mPlayer].attaqueCoupe[wCouleur]) {
                    break;
                }
            }
            if (wCouleur == 4) {
                // Leads a trump above 11 with at least 7 trumps, or with 6 trumps plus the Excuse.
                if ((numOfPlayerAtoutCards(mDonne, mPlayer) >= 7) ||
                        (mPlayerStrategie[mPlayer].hasExcuse &&
                                (numOfPlayerAtoutCards(mDonne, mPlayer) >= 6))) {
                    wCard = playAtoutSuperieurCard(11);
                    if (wCard != -1) {
                        return wCard;
                    }
                }
            }
        }

        // Only for a hand with no voids.
        if (mPlayerStrategie[mPlayer].numOfCoupes == 0) {
            // wNbCouleurs: couleurs payantes, wTemp: couleurs faibles, wCouleur1: couleurs en main
            wNbCouleurs = 0;
            wTemp = 0;
            wCouleur1 = 0;
            for (wCouleur = 0; wCouleur < 4; wCouleur++) {
                if (numOfPlayerCardsInCouleur(wCouleur) > 0) {
                    wCouleur1++;
                }
                if ((mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][13]) ||
                        ((mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][12]) &&
                                (mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][11]))) {
                    wNbCouleurs++;
                } else if ((!mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][13]) &&
                        (!mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][12]) &&
                        ((!mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][11]) ||
                                (mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleur] == 1)) &&
                        (!mPlayerStrategie[mPlayer].defenseCoupe[wCouleur])) {
                    wTemp++;
                }
            }
            // Leads a weak colour when paying colours cover every held colour that is not weak and
            // at least one weak colour exists. Example: 4 colours held, 1 weak and 3 paying
            // qualifies.
            if ((wNbCouleurs >= (wCouleur1 - wTemp)) && (wTemp >= 1)) {
                // (numOfCardsInCouleur[0] + 1) % 4 == 0 holds for 3, 7 or 11 cards in colour 0.
                if ((wTemp == 2) && (((mPlayerStrategie[mPlayer].numOfCardsInCouleur[0] + 1) % 4) == 0)) {
                    // Parcourir les couleurs de la plus courte a la plus longue
                    for (wCouleurLongueur = 3; wCouleurLongueur >= 0; wCouleurLongueur-- ) {
                        wCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[wCouleurLongueur];
                        if (isCouleurInterdite(wCouleur))
                            continue;
                        if ((mNumOfPlayers == 5) && !bRiskyGame) {
                            // Verifier que le joueur ne peut pas etre mon partenaire prefere
                            if ((mRoiAppelePlayer == -1) ||
                                    ((mPlayerStrategie[mPlayer].nPartenairePreneurProbable != -1) &&
                                            ((mPlayerStrategie[mPlayer].cPartenairePreneurProbableCard ==
                                                    20) ||
                                                    (cardRang(mPlayerStrategie[mPlayer].cPartenairePreneurProbableCard) ==
                                                            14)))) {
                                if (wCouleur == cardCouleur(mRoiAppeleCard))
                                    continue;
                            }
                        }
                        // je ne suis pas maitre dans la couleur
                        if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[wCouleur] &&
                            // la defense ne coupe pas dans cette couleur
                            !mPlayerStrategie[mPlayer].defenseCoupe[wCouleur] &&
                            !mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][13] &&
                            !(mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][12] &&
                                    mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][11]) &&
                            // il y a au plus deux cartes dans la couleur
                            (mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleur] <= 2) &&
                            wCouleur != mPlayerStrategie[mPlayer].couleurLongue) {
                            wCard = playPlusHauteCouleurCard(wCouleur);
                            if ((wCard != -1) &&
                                    (cardRang(wCard) <= 12) &&
                                    (
                                            (cardRang(wCard) != 12) ||
                                                    (mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleur] == 1)
                                    )) {
                                // Chercher la carte du haut d'une sequence dans la couleur AVANT de jouer un honneur
                                if ((mPlayerStrategie[mPlayer].
                                        numOfSequencesInCouleur[wCouleur] != 0) &&
                                        (mPlayerStrategie[mPlayer].
                                                sequenceMaxInCouleur[wCouleur] >= 3) &&
                                        (mPlayerStrategie[mPlayer].
                                                sequenceMaxRangInCouleur[wCouleur] >= 5)) {
                                    wCardAvecHonneur = mPlayerStrategie[mPlayer].
                                            sequenceMaxRangInCouleur[wCouleur];
                                    wCardSansHonneur = nonHonneurCard(wCouleur, wCardAvecHonneur);
                                    if (wCardSansHonneur != -1) {
                                        wCard = playPlusBasseSequenceCouleurCard(wCouleur, wCardSansHonneur);
                                        if (wCard != -1) {
                                            wCardInCouleurInferieurCard =
                                                    playCouleurInferieurCard(wCouleur, wCard);
                                            if (wCardInCouleurInferieurCard != -1) {
                                                if (mCardValue[wCardInCouleurInferieurCard] == 5) {
                                                    return wCardInCouleurInferieurCard;
                                                } else {
                                                    wCard2 = playPlusHauteCouleurNonHonneurCard(wCouleur);
                                                    if (wCard2 != -1) {
                                                        return wCard2;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Chercher s'il existe une carte superieure AVANT de jouer un honneur
                                wCard = playCouleurSuperieurCard(wCouleur, nonHonneurCard(wCouleur, 5));
                                if ((wCard != -1) &&
                                        (cardRang(wCard) < 11)) {
                                    return wCard;
                                }
                                // Jouer la plus basse carte de la couleur non payante
                                wCard = playPlusBasseCouleurCard(wCouleur);
                                if (wCard != -1) {
                                    return wCard;
                                }
                            }
                        }
                    }

                }

                // Chercher une couleur non payante
                for (wCouleurLongueur = 0; wCouleurLongueur < 4; wCouleurLongueur++ ) {
                    wCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[wCouleurLongueur];
                    if (isCouleurInterdite(wCouleur))
                        continue;
                    if ((mNumOfPlayers == 5) && !bRiskyGame) {
                        // Verifier que le joueur ne peut pas etre mon partenaire prefere
                        if ((mRoiAppelePlayer == -1) ||
                                ((mPlayerStrategie[mPlayer].nPartenairePreneurProbable != -1) &&
                                        ((mPlayerStrategie[mPlayer].cPartenairePreneurProbableCard ==
                                                20) ||
                                                (cardRang(mPlayerStrategie[mPlayer].cPartenairePreneurProbableCard) ==
                                                        14)))) {
                            if (wCouleur == cardCouleur(mRoiAppeleCard))
                                continue;
                        }
                    }
                    // je ne suis pas maitre dans la couleur
                    if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[wCouleur] &&
                            // la defense ne coupe pas dans cette couleur
                            !mPlayerStrategie[mPlayer].defenseCoupe[wCouleur] &&
                            !mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][13] &&
                            !(mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][12] &&
                                    mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][11]) &&
                            wCouleur != mPlayerStrategie[mPlayer].couleurLongue) {
                        wCard = playPlusHauteCouleurCard(wCouleur);
                        if ((wCard != -1) &&
                                (cardRang(wCard) <= 12) &&
                                (
                                        (cardRang(wCard) != 12) ||
                                                (mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleur] == 1)
                                )) {
                            // Chercher la carte du haut d'une sequence dans la couleur AVANT de jouer un honneur
                            if ((mPlayerStrategie[mPlayer].
                                    numOfSequencesInCouleur[wCouleur] != 0) &&
                                    (mPlayerStrategie[mPlayer].
                                            sequenceMaxInCouleur[wCouleur] >= 3) &&
                                    (mPlayerStrategie[mPlayer].
                                            sequenceMaxRangInCouleur[wCouleur] >= 5)) {
                                wCardAvecHonneur = mPlayerStrategie[mPlayer].
                                        sequenceMaxRangInCouleur[wCouleur];
                                wCardSansHonneur = nonHonneurCard(wCouleur, wCardAvecHonneur);
                                if (wCardSansHonneur != -1) {
                                    wCard = playPlusBasseSequenceCouleurCard(wCouleur, wCardSansHonneur);
                                    if (wCard != -1) {
                                        wCardInCouleurInferieurCard =
                                                playCouleurInferieurCard(wCouleur, wCard);
                                        if (wCardInCouleurInferieurCard != -1) {
                                            if (mCardValue[wCardInCouleurInferieurCard] == 5) {
                                                return wCardInCouleurInferieurCard;
                                            } else {
                                                wCard2 = playPlusHauteCouleurNonHonneurCard(wCouleur);
                                                if (wCard2 != -1) {
                                                    return wCard2;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Chercher s'il existe une carte superieure AVANT de jouer un honneur
                            wCard = playCouleurSuperieurCard(wCouleur, nonHonneurCard(wCouleur, 5));
                            if ((wCard != -1) &&
                                    (cardRang(wCard) < 11)) {
                                return wCard;
                            }
                            // Jouer la plus basse carte de la couleur non payante
                            wCard = playPlusBasseCouleurCard(wCouleur);
                            if (wCard != -1) {
                                return wCard;
                            }
                        }
                    }
                }
            }

        }

        // wTemp1: couleurs payantes, wTemp: couleurs faibles, wCouleur1: couleurs en main
        wTemp = 0;
        wTemp1 = 0;
        wCouleur1 = 0;
        for (wCouleur = 0; wCouleur < 4; wCouleur++) {
            // Il y a une carte dans la couleur
            if (numOfPlayerCardsInCouleur(wCouleur) >= 1) {
                wCouleur1++;
                if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[wCouleur]) {
                    wTemp1++;
                } else if (!mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][13] &&
                        !mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][12] &&
                        (!mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][11] ||
                                (mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleur] == 1)) &&
                        !mPlayerStrategie[mPlayer].defenseCoupe[wCouleur]) {
                    wTemp++;
                } else if (mDonne.getIsCardPlayed(honneurCard(wCouleur, 45)) &&
                        mDonne.getIsCardPlayed(honneurCard(wCouleur, 35)) &&
                        mDonne.getIsCardPlayed(honneurCard(wCouleur, 25))) {
                    // les honneurs de la couleur sont deja tombes
                    wTemp1++;
                }
            }
        }
        // Applies only when every held colour is either paying or weak.
        if (((wCouleur1 - wTemp1) == wTemp) &&
                (wTemp >= 1)
        ) {
            // Chercher une couleur non payante
            for (wCouleurLongueur = 0; wCouleurLongueur < 4; wCouleurLongueur++ ) {
                wCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[wCouleurLongueur];
                if (isCouleurInterdite(wCouleur))
                    continue;
                if ((mNumOfPlayers == 5) && !bRiskyGame) {
                    // Verifier que le joueur ne peut pas etre mon partenaire prefere
                    if ((mRoiAppelePlayer == -1) ||
                            ((mPlayerStrategie[mPlayer].nPartenairePreneurProbable != -1) &&
                                    ((mPlayerStrategie[mPlayer].cPartenairePreneurProbableCard ==
                                            20) ||
                                            (cardRang(mPlayerStrategie[mPlayer].cPartenairePreneurProbableCard) ==
                                                    14)))) {
                        if (wCouleur == cardCouleur(mRoiAppeleCard))
                            continue;
                    }
                }
                // je ne suis pas maitre dans la couleur
                if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[wCouleur] &&
                        // la defense ne coupe pas dans cette couleur
                        !mPlayerStrategie[mPlayer].defenseCoupe[wCouleur] &&
                        !mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][13] &&
                        !(mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][12] &&
                                mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][11]) &&
                        // un des honneurs de la couleur n'est pas encore tombe
                        ((!mDonne.getIsCardPlayed(honneurCard(wCouleur, 45))) ||
                                (!mDonne.getIsCardPlayed(honneurCard(wCouleur, 35))) ||
                                (!mDonne.getIsCardPlayed(honneurCard(wCouleur, 25)))
                        ) &&
                        wCouleur != mPlayerStrategie[mPlayer].couleurLongue) {
                    wCard = playPlusHauteCouleurCard(wCouleur);
                    if ((wCard != -1) &&
                            (cardRang(wCard) <= 12) &&
                            (
                                    (cardRang(wCard) != 12) ||
                                            (mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleur] == 1)
                            )) {
                        // Chercher la carte du haut d'une sequence dans la couleur AVANT de jouer un honneur
                        if ((mPlayerStrategie[mPlayer].
                                numOfSequencesInCouleur[wCouleur] != 0) &&
                                (mPlayerStrategie[mPlayer].
                                        sequenceMaxInCouleur[wCouleur] >= 3) &&
                                (mPlayerStrategie[mPlayer].
                                        sequenceMaxRangInCouleur[wCouleur] >= 5)) {
                            wCardAvecHonneur = mPlayerStrategie[mPlayer].
                                    sequenceMaxRangInCouleur[wCouleur];
                            wCardSansHonneur = nonHonneurCard(wCouleur, wCardAvecHonneur);
                            if (wCardSansHonneur != -1) {
                                wCard = playPlusBasseSequenceCouleurCard(wCouleur, wCardSansHonneur);
                                if (wCard != -1) {
                                    wCardInCouleurInferieurCard =
                                            playCouleurInferieurCard(wCouleur, wCard);
                                    if (wCardInCouleurInferieurCard != -1) {
                                        if (mCardValue[wCardInCouleurInferieurCard] == 5) {
                                            return wCardInCouleurInferieurCard;
                                        } else {
                                            wCard2 = playPlusHauteCouleurNonHonneurCard(wCouleur);
                                            if (wCard2 != -1) {
                                                return wCard2;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Chercher s'il existe une carte superieure AVANT de jouer un honneur,
                        //      seulement si je n'ai fait aucun pli dans la couleur
                        if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[wCouleur] == 0) {
                            wCard = playCouleurSuperieurCard(wCouleur, nonHonneurCard(wCouleur, 5));
                            if ((wCard != -1) &&
                                    (cardRang(wCard) < 11)) {
                                return wCard;
                            }
                        }
                        // Jouer la plus basse carte de la couleur non payante
                        wCard = playPlusBasseCouleurCard(wCouleur);
                        if (wCard != -1) {
                            return wCard;
                        }
                    }
                }
            }
        }
        // Atout pas encore entame et au moins 8 atouts hors excuse
        if ((mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer] == 0) &&
                (mPlayerStrategie[mPlayer].numOfAtoutsHorsExcuse >= 8)
        ) {
            wNbCouleurs = 0;
            for (wCouleur = 0; wCouleur < 4; wCouleur++) {
                // A colour counts as held with rank 13, ranks 12 and 11, or ranks 12 and 10.
                if ((mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][13]) ||
                        ((mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][12]) &&
                                (mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][11]))) {
                    wNbCouleurs++;
                }
                else if ((mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][12]) &&
                        (mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][10])) {
                    wNbCouleurs++;
                }
            }
            // J'entame l'atout si j'ai au moins 3 couleurs tenues ou au moins 2 cartes de rang 13
            bEntameAtout = false;
            if (wNbCouleurs >= 3) {
                bEntameAtout = true;
            }
            if (!bEntameAtout) {
                wNbCouleurs = 0;
                for (wCouleur = 0; wCouleur < 4; wCouleur++) {
                    if (mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleur][13]) {
                        wNbCouleurs++;
                    }
                }
                if (wNbCouleurs >= 2) {
                    bEntameAtout = true;
                }
            }
            // Never leads trumps while holding the Petit.
            if (!mPlayerStrategie[mPlayer].hasPetit && bEntameAtout) {
                if (mPlayerStrategie[mPlayer].numOfAtoutsMoyens >= 5)
                {
                    wCard = playAtoutSuperieurCard(10);
                    if (wCard != -1) {
                        return wCard;
                    }
                } else {
                    wCard = playAtoutInferieurCard(11);
                    // The card index must be above 6, so playAtoutInferieurCard(11) must return
                    // one of the index values 7 to 10 to be used.
                    if ((wCard != -1) &&
                            (wCard > 6)) {
                        return wCard;
                    }
                }
                // Last try: a trump below 10 is used only if its index is below 15.
                wCard = playAtoutInferieurCard(10);
                if ((wCard != -1) &&
                    (wCard < 15)) {
                    return wCard;
                }
            }
        }
        // No rule produced a card.
        return -1;
    }

}
