package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

/**
 * Per-player strategy state for a tarot deal; actualizePlayerStrategie refreshes what one seat
 * knows and infers before it plays.
 */
public class Strategie extends BaseStrategie implements Serializable {

    /**
     * Fills mPlayerStrategie[player] from that seat's point of view; later steps read results of
     * earlier ones, so the order matters (types before petit defense, isMaitreDansLaCouleur before
     * the suite count, the dehors counts before the suites).
     */
    private void actualizePlayerStrategie(int player) {

        // Type de chaque joueur a 5 : preneur, appele ou defense

        if (mNumOfPlayers == 5) {
            // Once the called king's holder is known, every seat sees the same three roles: 0
            // taker, 1 partner, 2 defense.
            if (mRoiAppelePlayer != -1) {
                for (int i = 0; i < mNumOfPlayers; i++) {
                    if (i == mDonne.getPreneur()) {
                        mPlayerStrategie[player].joueurType[i] = 0; // Pro
                    } else if (i == mRoiAppelePlayer) {
                        mPlayerStrategie[player].joueurType[i] = 1; // Associe
                    } else {
                        mPlayerStrategie[player].joueurType[i] = 2; // Defense
                    }
                }
            } else {
                // While the partner is unknown, only this seat can tell whether it is the partner;
                // every other non-taker is assumed to be defense.
                for (int i = 0; i < mNumOfPlayers; i++) {
                    if (i == mDonne.getPreneur()) {
                        mPlayerStrategie[player].joueurType[i] = 0; // Pro
                    } else if (i == player) {
                        // Only card indexes 22 and up are suit cards; below that no suit lookup is
                        // done and the seat counts as defense.
                        if (mRoiAppeleCard >= 22) {
                            // The rang lookup is 1-based, so rang minus one gives the column in
                            // hasCardInCouleur.
                            if (mPlayerStrategie[player].hasCardInCouleur[cardCouleur(mRoiAppeleCard)][cardRang(mRoiAppeleCard) - 1]){
                                // le joueur detient le roi appele
                                mPlayerStrategie[player].joueurType[i] = 1; // Associe
                            } else {
                                mPlayerStrategie[player].joueurType[i] = 2; // Defense
                            }
                        } else {
                            mPlayerStrategie[player].joueurType[i] = 2; // Defense
                        }
                    } else {
                        mPlayerStrategie[player].joueurType[i] = 2; // Defense
                    }
                }
            }
        }

        // Variable utile a 5 joueurs, position des joueurs autour du preneur

        if (mNumOfPlayers == 5) {
            // Seat indexes wrap around the table, so seat 0's left neighbour is mNumOfPlayers - 1
            // (seat 4 with five players).
            joueurDevantPreneur = mDonne.getPreneur() - 1;
            if (joueurDevantPreneur < 0) {
                joueurDevantPreneur = mNumOfPlayers - 1;
            }
            joueurApresPreneur = mDonne.getPreneur() + 1;
            if (joueurApresPreneur >= mNumOfPlayers) {
                joueurApresPreneur = 0;
            }
            // These use mPlayer's view of the roles, not player's; if a neighbour of the taker is
            // the partner, the position moves one more seat past it.
            if (mPlayerStrategie[mPlayer].joueurType[joueurDevantPreneur] == 1) {   // Associe
                joueurDevantPreneur -= 1;
                if (joueurDevantPreneur < 0) {
                    joueurDevantPreneur = mNumOfPlayers - 1;
                }
            } else if (mPlayerStrategie[mPlayer].joueurType[joueurApresPreneur] == 1) {
                joueurApresPreneur += 1;
                if (joueurApresPreneur >= mNumOfPlayers) {
                    joueurApresPreneur = 0;
                }
            }
            // The middle seat is the one after joueurApresPreneur, again skipped once if it is the
            // partner.
            joueurDuMilieu = joueurApresPreneur + 1;
            if (joueurDuMilieu >= mNumOfPlayers) {
                joueurDuMilieu = 0;
            }
            if (mPlayerStrategie[mPlayer].joueurType[joueurDuMilieu] == 1) {
                joueurDuMilieu += 1;
                if (joueurDuMilieu >= mNumOfPlayers) {
                    joueurDuMilieu = 0;
                }
            }

            // joueurDuFond is set to the same seat as joueurApresPreneur.
            joueurDuFond = joueurApresPreneur;
        }

        // Memorisation des atouts montres dans les poignees

        if (mPli <= 1) {
            // Handle trumps are recorded only up to trick 1; after that the play itself updates
            // what is known.
            for (int player1 = 0; player1 < mNumOfPlayers; player1++) {
                if (mDonne.getPoignee(player1) >= 0) {
                    // Indexes 0 to 21 are the trump range checked against each handle.
                    for (int carte = 0; carte < 22; carte++) {
                        if (mDonne.hasPoigneeGotCard(player1, carte)) {
                            mPlayerStrategie[player].playerHasCard[player1][carte] = true;
                        }
                    }
                }
            }
        }

        // Petit montre dans une poignee : la defense du petit est faite

        if (mPlayerStrategie[player].isDefensePetitDone == false) {

            // A handle showing the petit, shown by the other side, settles the petit defense; the
            // first match sets the flag, which also keeps this block from running again on later
            // calls.
            for (int player1 = 0; player1 < mNumOfPlayers; player1++) {

                if (mDonne.getPoignee(player1) >= 0) {

                    // For a defender the other side is any non-defense seat; for taker or partner
                    // it is a defense seat.
                    if (mPlayerStrategie[player].joueurType[player] == 2)  {

                        if (mDonne.hasPoigneeGotPetit(player1) == true && mPlayerStrategie[player].joueurType[player1] != 2) {

                            mPlayerStrategie[player].isDefensePetitDone = true;

                            // Every defense seat is marked done, not only the one that showed the
                            // handle.
                            for (int player2 = 0; player2 < mNumOfPlayers; player2++) {
                                if (mPlayerStrategie[player].joueurType[player2] == 2) {
                                    mPlayerStrategie[player].isDefensePetitPlayerDone[player2] = true;
                                }
                            }
                        }
                    } else {
                        if (mDonne.hasPoigneeGotPetit(player1) == true && mPlayerStrategie[player].joueurType[player1] == 2) {

                            mPlayerStrategie[player].isDefensePetitDone = true;

                            for (int player2 = 0; player2 < mNumOfPlayers; player2++) {
                                if (mPlayerStrategie[player].joueurType[player2] == 2) {
                                    mPlayerStrategie[player].isDefensePetitPlayerDone[player2] = true;
                                }
                            }
                        }
                    }
                } // Poignee non null
            }
        }

        /***********************************************************************************************************/
        // Atout maitre : le premier atout non joue est dans la main du joueur
        // et n'est pas battu par un atout du pli en cours

        mPlayerStrategie[player].isMaitreEnAtout = false;
        // Finds the lowest unplayed index in 0..20, presumably the highest trump left in play; the
        // player is master only if holding it.
        int carte = 0;

        while (carte <= 20) {

            if (mDonne.getIsCardPlayed(carte)) {
                carte++;
            } else {
                // The HorsPli flag keeps the result before the current trick is checked, so it
                // survives being cleared below.
                mPlayerStrategie[player].isMaitreEnAtout = mPlayerStrategie[player].isMaitreEnAtoutHorsPli = mPlayerStrategie[player].hasCardInAtout[carte];
                if (mPlayerStrategie[player].isMaitreEnAtout) {
                    int plic = mEntamePlayer;

                    // Walks the trick from the leader; -1 marks the first empty slot and stops the
                    // walk, so cards after it are never read.
                    for (int k = 0; k < mNumOfPlayers; k++) {
                        int ent2 = mDonne.getPliCard(plic, mPli); // Plic  des autres

                        if (ent2 == -1) {  // Pli vide
                            break;
                        }
                        // A lower trump index already in the trick beats the player's card, so he
                        // is not master for this trick.
                        if (ent2 >= 0 && ent2 <= 20 && ent2 < carte) {
                            mPlayerStrategie[player].isMaitreEnAtout = false;
                            break;
                        }
                        plic++;
                        if (plic >= mNumOfPlayers) {
                            plic = 0;
                        }
                    }
                }
                break;
            }
        }

        /***********************************************************************************************************/
        // Nombre de atouts non joues calcule puis nombre d'atouts en main

        mPlayerStrategie[player].numOfNotPlayedAtoutsCards = 0;
        // Counts unplayed trumps 0..20; subtracting the player's own gives the trumps still held
        // by others.
        for (int carte1 = 0; carte1 <= 20 ; carte1++) {
            if (!mDonne.getIsCardPlayed(carte1)) {
                mPlayerStrategie[player].numOfNotPlayedAtoutsCards++;
            }
        }
        mPlayerStrategie[player].numOfAtoutsCardsDehors =
                mPlayerStrategie[player].numOfNotPlayedAtoutsCards - numOfPlayerAtoutCards(mDonne, player);

        if (mDonne.getPreneurEnchere() >= 1) {
            mDonne.getPreneurEnchere();
        }
        // Keeps a per-trick history of trumps outside, indexed by mPli.
        mPlayerStrategie[player].numOfAtoutsCardsDehorsAtPli[mPli] = mPlayerStrategie[player].numOfAtoutsCardsDehors;

        /***********************************************************************************************************/
        // Suite d'atouts maitres dans la main du joueur

        mPlayerStrategie[player].isSuiteMaitreEnAtout = false;
        mPlayerStrategie[player].numOfSuiteAtoutsMaitres = 0;

        // A run of master trumps counts consecutive unplayed trumps held from the top; it stays a
        // winning run only if it is at least as long as the trumps still outside.
        if (mPlayerStrategie[player].isMaitreEnAtout == true) {
            mPlayerStrategie[player].isSuiteMaitreEnAtout = true;
            carte = 0;

            while (carte <= 20) {
                if (mDonne.getIsCardPlayed(carte) == false) {
                    if (mPlayerStrategie[player].hasCardInAtout[carte] == true) {
                        mPlayerStrategie[player].numOfSuiteAtoutsMaitres++;
                    } else {
                        if (mPlayerStrategie[player].numOfSuiteAtoutsMaitres <
                        mPlayerStrategie[player].numOfAtoutsCardsDehors) {
                            mPlayerStrategie[player].isSuiteMaitreEnAtout = false;
                        }
                        break;
                    }
                }
                carte++;
            }
        } // Player maitre en atout

        /***********************************************************************************************************/
        // Calcul du maitre dans chaque couleur

        for (int couleur = 0; couleur < 4; couleur++) {
            mPlayerStrategie[player].isMaitreDansLaCouleur[couleur] = false;
            // Each suit holds 14 cards from honneurCard onward; the first one neither played nor
            // in the known ecart is the current master of that suit.
            carte = honneurCard(couleur, 45);

            for (int rang = 0; rang < 14; rang++) {
                // isCardInEcart is stored in reverse rank order, so rank step r reads column 13 -
                // r.
                if (mPlayerStrategie[player].isCardInEcart[couleur][13-rang] == true ||
                mDonne.getIsCardPlayed(carte)) {
                    carte += 1;
                } else {
                    mPlayerStrategie[player].isMaitreDansLaCouleurHorsPli[couleur] =
                    mPlayerStrategie[player].isMaitreDansLaCouleur[couleur] = hasPlayerGotCard(mDonne, player, carte);
                    if (mPlayerStrategie[player].isMaitreDansLaCouleur[couleur] == true) {
                        int plic = mEntamePlayer;
                        for (int k = 0; k < mNumOfPlayers; k++) {
                            int ent2 = mDonne.getPliCard(plic, mPli);  // Plic  des autres

                            if (ent2 == -1) {                                   // Pli vide
                                break;
                            }
                            // Only cards 22..77 of the same suit can beat the player's master card
                            // in the current trick.
                            if (ent2 >= 22 && ent2 <= 77 && cardCouleur(ent2) == couleur) {
                                // Carte de la couleur
                                if (ent2 < carte) {
                                    mPlayerStrategie[player].isMaitreDansLaCouleur[couleur] = false;
                                    break;
                                }
                            }
                            plic++;
                            if (plic >= mNumOfPlayers) {
                                plic = 0;
                            }
                        }
                    }
                    // Only the first candidate card per suit is tested, held or not.
                    break;
                }
            }                                   // Fin for carte
        }                                       // Fin for aux 4 couleurs

        /***********************************************************************************************************/
        // Memorisation du nombre de cartes non jouees dans le jeu
        // Par la suite, deduction du nombre dans sa main, non jouee et dans l'ecart (si preneur)

        for (int couleur = 0; couleur < 4; couleur++) {
            mPlayerStrategie[player].numOfNotPlayedCardsInCouleur[couleur] = 0;
            carte = honneurCard(couleur, 45);

            for (int rang = 0; rang < 14; rang++){
                if (mDonne.getIsCardPlayed(carte) == false) {
                    mPlayerStrategie[player].numOfNotPlayedCardsInCouleur[couleur] += 1;
                }
                carte += 1;
            }
            // Cards outside = unplayed cards of the suit minus those the player holds.
            mPlayerStrategie[player].numOfCardsInCouleurDehors[couleur] =
            mPlayerStrategie[player].numOfNotPlayedCardsInCouleur[couleur] - numOfPlayerCardsInCouleurGlobal(mDonne,player, couleur);

            if (player == mDonne.getPreneur()) {
                // With a bid below 3 the taker saw and built the ecart, so those cards are also
                // removed from the outside count.
                if (mDonne.getPreneurEnchere() < 3) {
                    // Sans les cartes de l'ecart
                    mPlayerStrategie[player].numOfCardsInCouleurDehors[couleur] -=
                    mPlayerStrategie[player].numOfEcartCardsInCouleur[couleur];
                }
            }

            // When some cards are still outside but every one is accounted for, the defenders are
            // marked as cutting the suit.
            if (mPlayerStrategie[player].numOfCardsInCouleurDehors[couleur] != 0) {
                // La defense coupe si toutes les cartes de la couleur sont connues
                boolean carteInconnue = false;
                carte = honneurCard(couleur, 45);
                for (int rang = 0; rang < 14; rang++) {
                    // A card is unknown if it is unplayed, not in the player's hand and not known
                    // in the chien.
                    if (mDonne.getIsCardPlayed(carte) == false && hasPlayerGotCard(mDonne, player, carte) == false && hasChienGotCard(carte) == false) {
                        carteInconnue = true;
                        break;
                    }
                    carte++;
                }
                if (carteInconnue == false) {
                    for (int player1 = 0; player1 < mNumOfPlayers; player1++) {
                        if (player1 != player) {
                            if (mPlayerStrategie[player].joueurType[player1] == 2) {
                                mPlayerStrategie[player].playerCoupe[couleur][player1] = true;
                                mPlayerStrategie[player].defenseCoupe[couleur] = true;
                            }
                        }
                    }
                }
            } else {
                // serait adversaire plutot que defense mais ne sert pas
                for (int player1 = 0; player1 < mNumOfPlayers; player1++) {
                    // With nothing outside, every other seat is void and must cut; defense and
                    // attack flags are set by seat type.
                    if (player1 != player) {
                        mPlayerStrategie[player].playerCoupe[couleur][player1] = true;
                        if (mPlayerStrategie[player].joueurType[player1] == 2) {
                            mPlayerStrategie[player].defenseCoupe[couleur] = true;
                        } else {
                            mPlayerStrategie[player].attaqueCoupe[couleur] = true;
                        }
                    }
                }
            }

            /*******************************************************************************************************/
            // Suite de cartes maitresses dans la couleur

            mPlayerStrategie[player].isSuiteMaitreDansLaCouleur[couleur] = false;
            mPlayerStrategie[player].numOfSuiteMaitresDansLaCouleur[couleur] = 0;
            if (mPlayerStrategie[player].isMaitreDansLaCouleur[couleur] == true) {
                mPlayerStrategie[player].isSuiteMaitreDansLaCouleur[couleur] = true;
                carte = honneurCard(couleur, 45);

                // Counts held master cards downward past played or ecart cards; the loop stops
                // when the run covers the whole holding.
                for (int carte1 = 0; carte1 < 14; carte1++) {
                    if (mDonne.getIsCardPlayed(carte+ carte1) == false && mPlayerStrategie[player].isCardInEcart[couleur][13-carte1] == false) {
                        if (mPlayerStrategie[player].hasCardInCouleur[couleur][13-carte1] == true) {
                            mPlayerStrategie[player].numOfSuiteMaitresDansLaCouleur[couleur]++;

                            if(mPlayerStrategie[player].numOfSuiteMaitresDansLaCouleur[couleur] >= numOfPlayerCardsInCouleurGlobal(mDonne, player,couleur)) {
                                break;
                            }
                        } else {
                            // A gap before the run covers the cards outside means the suit is not
                            // a sure winner.
                            if (mPlayerStrategie[player].numOfSuiteMaitresDansLaCouleur[couleur] < mPlayerStrategie[player].numOfCardsInCouleurDehors[couleur]) {
                                mPlayerStrategie[player].isSuiteMaitreDansLaCouleur[couleur] = false;
                            }
                            break;
                        }
                    }
                }
            } // isMaitreDansLaCouleur
        }

        /***********************************************************************************************************/
        // L'attaque a-t-elle deja joue dans le pli avant le joueur ?

        mPlayerStrategie[player].attaqueDejaJoue = false;
        int plic = mEntamePlayer;
        int k;
        boolean vuPreneur = false;
        boolean vuRoi = false;
        int player1;

        // Looks at seats between the leader and mPlayer; at five players the attack has played
        // only once both taker and called-king holder have.
        for (k = 0; k < mNumOfPlayers - 1; k++) {
            if (plic == mPlayer) {
                break;
            }

            if (plic == mDonne.getPreneur()) {
                vuPreneur = true;
            }

            if (mNumOfPlayers == 5) {
                if (plic == mRoiAppelePlayer) {
                    vuRoi = true;
                }
                if (vuPreneur == true && vuRoi == true) {   // Circonstance d'attaque
                    mPlayerStrategie[player].attaqueDejaJoue = true;
                    break;
                }
            } else {                        // Sans appel
                if (vuPreneur == true) {
                    mPlayerStrategie[player].attaqueDejaJoue = true;
                    break;
                }
            }
            plic++;
            if (plic >= mNumOfPlayers) {
                plic = 0;
            }
        }

        /***********************************************************************************************************/
        // La defense a deja joue si aucun defenseur ne joue apres le joueur dans le pli
        mPlayerStrategie[player].defenseDejaJoue = true;
        // Starts as true and turns false at the first defender seated after mPlayer in this trick.
        plic = mEntamePlayer;
        boolean misPlayer = false;
        for (player1 = 0; player1 < mNumOfPlayers; player1++) {
            if (plic == mPlayer) {
                 misPlayer = true;
            } else if (misPlayer == true) {

                if (mPlayerStrategie[player].joueurType[plic] == 2) { // Defense
                    mPlayerStrategie[player].defenseDejaJoue = false;
                    break;
                }
            }
            plic++;
            if (plic >= mNumOfPlayers) {
                plic = 0;
            }
        }

        // The opponents are the attack for a defender and the defense otherwise.
        if (mPlayerStrategie[player].joueurType[player] == 2) { // Joueur en defense
            mPlayerStrategie[player].adversaireDejaJoue = mPlayerStrategie[player].attaqueDejaJoue;
        } else {
            mPlayerStrategie[player].adversaireDejaJoue = mPlayerStrategie[player].defenseDejaJoue;
        }

        // Runs last because it may use the counts and flags set above.
        actualizeCoupesEtAtouts(player);

    }

}
