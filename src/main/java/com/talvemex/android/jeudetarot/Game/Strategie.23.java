package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

public class Strategie extends BaseStrategie implements Serializable {


    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Description: Cette méthode est appelée lors de la défense, quand le joueur ne doit pas
    //				entamer le pli.
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private int playDefenseNonEntameCard(String strCalledFrom) {
        int nChosenCard = -1;
        int nCard;

        //
        // Choix d'une première carte selon l'entame
        //
        if (mEntameCard >= 0 && mEntameCard <= 20) {    // Entame atout
            nChosenCard = playDefenseNonEntameCardEntameAtout(strCalledFrom);
        } else {                                       // Entame non atout
            nChosenCard = playDefenseNonEntameCardEntameNonAtout(strCalledFrom);


            //
            // Retour à l'attaque déjà jouée
            //
            if (mPlayerStrategie[mPlayer].attaqueDejaJoue &&
                    nChosenCard >= 22 && nChosenCard <= 77 &&
                    (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2 ||
                            (!isAtoutCard(mWinnerCard) && cardCouleur(nChosenCard) == cardCouleur(mWinnerCard) && cardRang(nChosenCard) > cardRang(mWinnerCard)))) {

                int nCarte;
                nCarte = playPlusHauteSequenceCouleurCard(cardCouleur(nChosenCard), nChosenCard);
                if (nCarte != -1 && cardRang(nCarte) >= 11 && nCarte != nChosenCard)  // 11 == Valet
                    nChosenCard = nCarte;
            }


            //
            // Le preneur coupe probablement cette couleur : on joue une carte plus basse
            //
            if (!mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises &&
                    mDonne.getPreneurEnchere() < 3 &&
                    !mPlayerStrategie[mPlayer].attaqueDejaJoue &&
                    cardCouleur(nChosenCard) >= 0 &&
                    mPlayerStrategie[mPlayer].nPreneurCoupeProbable != -1 &&
                    cardCouleur(nChosenCard) == mPlayerStrategie[mPlayer].nPreneurCoupeProbable &&
                    cardRang(nChosenCard) >= 11 &&  // 11 == Valet
                    mPlayerStrategie[mPlayer].numOfCardsInCouleur[cardCouleur(nChosenCard)] >= 3 &&
                    (mPlayerStrategie[mPlayer].numOfCardsInCouleur[cardCouleur(nChosenCard)] > 3 || numOfPlayerAtoutCards(mDonne, mPlayer) <= 2)) {
                int nCarte;
                if ((nCarte = playCouleurInferieurCard(cardCouleur(nChosenCard), honneurCard(cardCouleur(nChosenCard), 15))) != -1)
                    nChosenCard = nCarte;
            }
        }


        //
        // Jouer la situation bloquée
        //
        if (mPli == mNumOfCardsInDonne - 3 &&
                mPlayerStrategie[mPlayer].attaqueDejaJoue &&
                mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 0 &&
                !mPlayerStrategie[mPlayer].bPreneurRemainingCardsOnlyAtouts) {

            // This applies only when we are already off the lead: not following a colour lead, or
            // discarding a colour card on a trump lead.
            if (((mEntameCard >= 22 && mEntameCard <= 77 && cardCouleur(nChosenCard) != cardCouleur(mEntameCard)) ||
                    (mEntameCard >= 0 && mEntameCard <= 20 && nChosenCard >= 22 && nChosenCard <= 77))) {
                for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
                    if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] != 0 &&
                            !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur] &&
                            mPlayerStrategie[mPlayer].couleurEntameeParPreneur[nCouleur] &&
                            !mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur] &&
                            numOfPlayerCardsInCouleur(nCouleur) >= 2) {

                        int nCardSup, nCardInf;
                        nCardSup = getPlusHauteCouleurCard(nCouleur);
                        nCardInf = nCardSup == -1 ? -1 : getCouleurInferieurCard(nCouleur, nCardSup);
                        // Holding the card just below our highest in a colour the taker led and
                        // does not rule, we keep that colour and discard the lowest card of
                        // another colour. The outer break stops after the first qualifying colour,
                        // even if no discard was found.
                        if (nCardInf != -1 && hasPlayerGotCard(nCardInf) && !mDonne.getIsCardPlayed(nCardInf)) {
                            for (int nAutreCouleur = 0; nAutreCouleur < 4; nAutreCouleur++) {
                                if (nAutreCouleur != nCouleur) {
                                    if ((nCardSup = playPlusBasseCouleurCard(nAutreCouleur)) != -1) {
                                        // C'est un blocage
                                        nChosenCard = nCardSup;
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }


        //
        // Retour pour remonter l'approche
        //
        if (!mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises &&
                mEntameCard >= 22 && mEntameCard <= 77 && nChosenCard >= 22 && nChosenCard <= 77 &&
                cardCouleur(nChosenCard) == cardCouleur(mEntameCard) &&
                mPlayerStrategie[mPlayer].attaqueDejaJoue) {

            int iContrat = 0;

            // This counts the other players of type 2 who may still hold trumps. The current
            // player is excluded.
            for (int c = 0; c < mNumOfPlayers; c++) {
                if (mPlayerStrategie[mPlayer].joueurType[c] == 2 && c != mPlayer && !mPlayerStrategie[mPlayer].isAtoutsEpuises[c])
                    iContrat++;
            }


            // nCard estimates how many more times this colour can be led before the defence loses
            // the lead. With no contract opponent still holding trumps, all outside trumps are
            // subtracted; with one they are halved, with two divided by three, rounded up. For
            // example, with 18 cards in the deal, trick 10, 5 trumps outside and iContrat == 1: 18
            // - 10 - 3 - 1 = 4.
            nCard = mNumOfCardsInDonne - mPli - 1;
            if (iContrat == 0) nCard = mNumOfCardsInDonne - mPli - mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors - 1;
            else if (iContrat == 1)
                nCard = mNumOfCardsInDonne - mPli - (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors + 1) / 2 - 1;
            else if (iContrat == 2)
                nCard = mNumOfCardsInDonne - mPli - (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors + 1) / 3 - 1;


            //
            // Si le preneur a montré une poignée, on compte les atouts connus (chien ou poignée)
            //
            if (mDonne.getPoignee(mDonne.getPreneur()) >= 0) {
                int nNumOfAtoutCardsConnus = 0;
                for (int i = 0; i <= 20; i++) {
                    if (!mDonne.getIsCardPlayed(i) &&
                            (mPlayerStrategie[mPlayer].isAtoutCardInChien[i] || hasPreneurPoigneeGotCard(i)))
                        nNumOfAtoutCardsConnus++;
                }

                // Once the defence has no trumps left, every outside trump must be held by the
                // taker, so the count of known trumps is raised to that total.
                if (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises &&
                        nNumOfAtoutCardsConnus < mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors)
                    nNumOfAtoutCardsConnus = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;

                // Known trumps, from the dog or from a shown handful, give a tighter bound, but
                // they only ever lower nCard and never raise it.
                if (nNumOfAtoutCardsConnus > 0 && mNumOfCardsInDonne - mPli - nNumOfAtoutCardsConnus - 1 < nCard)
                    nCard = mNumOfCardsInDonne - mPli - nNumOfAtoutCardsConnus - 1;
            }

            // The subtractions above and below can go negative late in the deal, so nCard is
            // floored at 0 before it is compared with card counts.
            if (nCard < 0) nCard = 0;


            //
            // Si les cartes restantes vont remonter la valeur de l'approche
            //
            if (numOfPlayerCardsInCouleur(cardCouleur(nChosenCard)) - numOfPlayerCartesBassesInCouleur(cardCouleur(nChosenCard)) - 1 >= nCard) {
                int nCarte;
                if ((nCarte = playPlusHautHonneurCouleurCard(cardCouleur(nChosenCard))) != -1 &&
                        (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2 ||
                                (!isAtoutCard(mWinnerCard) && cardRang(nCarte) > cardRang(mWinnerCard))) &&
                        nCard < getNumOfCouleurSuperieurCardsDehors(cardCouleur(nCarte), nCarte) + 1) {
                    nChosenCard = nCarte;
                }
            } else if (nCard == 1 && mPlayerStrategie[mPlayer].numOfPlisInCouleur[cardCouleur(nChosenCard)] == 0) {
                int nCarte;
                if ((nCarte = playPlusHautHonneurCouleurCard(cardCouleur(nChosenCard))) != -1 &&
                        mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] != 2 &&
                        !isAtoutCard(mWinnerCard) &&
                        cardRang(nCarte) > cardRang(mWinnerCard)) {
                    // La carte choisie reste inchangée dans ce cas
                }
            }
        }


        //
        // La défense n'a plus d'atouts
        //
        if (!isAtoutCard(nChosenCard) &&
                mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises) {

            //
            // On joue une carte supérieure à la carte gagnante dans la couleur d'entame
            //
            if (mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises &&
                    numOfPlayerCouleurCardsNonMaitresses(-1) == 0 &&
                    mEntameCard >= 22 && mEntameCard <= 77 &&
                    cardCouleur(nChosenCard) == cardCouleur(mEntameCard) &&
                    mWinnerCard >= 22) {
                int nCarte;
                if ((nCarte = playCouleurSuperieurCard(cardCouleur(mEntameCard), mWinnerCard)) != -1)
                    nChosenCard = nCarte;
            }

            //
            // Il reste au moins autant d'atouts dehors que de plis à jouer
            //
            if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= mNumOfCardsInDonne - mPli - 1) {
                int nCarte;

                //
                // On joue la plus haute carte de défausse possible
                //
                if (mEntameCard >= 0 && mEntameCard <= 20) {
                    if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2 &&
                            mPlayerStrategie[mPlayer].attaqueDejaJoue) {
                        if ((nCarte = playDefensePlusHauteDefausseCard()) != -1)
                            nChosenCard = nCarte;
                    }
                } else {
                    if (cardCouleur(nChosenCard) != cardCouleur(mEntameCard)) {
                        if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2 &&
                                mPlayerStrategie[mPlayer].attaqueDejaJoue) {
                            if (!isAtoutCard(mEntameCard) && playPlusBasseCouleurCard(cardCouleur(mEntameCard)) != -1) {
                                if ((nCarte = playPlusHauteCouleurCard(cardCouleur(mEntameCard))) != -1 && cardRang(nCarte) >= 11) // 11 == Valet
                                    nChosenCard = nCarte;
                            } else if ((nCarte = playDefensePlusHauteDefausseCard()) != -1) {
                                nChosenCard = nCarte;
                            }
                        } else if (mPlayerStrategie[mPlayer].attaqueDejaJoue &&
                                mWinnerCard >= 22) {
                            // Reste-t-il dehors une carte de la couleur inférieure à la carte gagnante ?
                            boolean bCarteInferieureDehors = false;
                            // This scans the lead colour upward from its lowest card until
                            // mWinnerCard is reached. It looks for an unplayed card that is not in
                            // the dog and lies below the winner, meaning an outside card that
                            // could still be played under it.
                            if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[cardCouleur(mEntameCard)] > 0) {
                                // The 14 steps cover the full rank range of a colour, starting
                                // from the card that honneurCard returns for 45.
                                int nHonneurCard = honneurCard(cardCouleur(mEntameCard), 45);
                                for (int iRang = 0; iRang < 14; iRang++) {
                                    int nCouleurCard = nHonneurCard + iRang;
                                    if (!mDonne.getIsCardPlayed(nCouleurCard) &&
                                            !hasChienGotCard(nCouleurCard) &&
                                            nCouleurCard < mWinnerCard) {
                                        bCarteInferieureDehors = true;
                                        break;
                                    }
                                    if (nCouleurCard >= mWinnerCard) break;
                                }
                            }

                            if (bCarteInferieureDehors) {
                                if (!isAtoutCard(mEntameCard) &&
                                        playPlusBasseCouleurCard(cardCouleur(mEntameCard)) != -1) {
                                    if ((nCarte = playPlusHauteCouleurCard(cardCouleur(mEntameCard))) != -1 &&
                                            cardRang(nCarte) >= 11) // 11 == Valet
                                        nChosenCard = nCarte;
                                } else if ((nCarte = playDefensePlusHauteDefausseCard()) != -1) {
                                    nChosenCard = nCarte;
                                }
                            }
                        }
                    } else {
                        // nCard is reused here as a card index, no longer as a trick count.
                        if ((nCard = playPlusHautHonneurCouleurCard(cardCouleur(mEntameCard))) != -1 &&
                                mPlayerStrategie[mPlayer].attaqueDejaJoue &&
                                (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2 ||
                                        (!isAtoutCard(mWinnerCard) && cardRang(nCard) > cardRang(mWinnerCard))))
                            nChosenCard = nCard;
                    }
                }


            }

        }



        //
        // Il ne reste qu'un atout dehors, en fin de donne
        //
        if (!isAtoutCard(nChosenCard) &&
                !mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises &&
                mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 1 && mPli >= mNumOfCardsInDonne - 2) {
            int nCarte;

            if (mEntameCard >= 0 && mEntameCard <= 20) {
                if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2 &&
                        mPlayerStrategie[mPlayer].attaqueDejaJoue) {
                    if ((nCarte = playDefensePlusHauteDefausseCard()) != -1)
                        nChosenCard = nCarte;
                }
            } else if (cardCouleur(nChosenCard) == cardCouleur(mEntameCard)) {
                if ((nCarte = playPlusHautHonneurCouleurCard(cardCouleur(mEntameCard))) != -1 &&
                        (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2 ||
                                (!isAtoutCard(mWinnerCard) && cardRang(nCarte) > cardRang(mWinnerCard))))
                    nChosenCard = nCarte;
            } else if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2 &&
                    mPlayerStrategie[mPlayer].attaqueDejaJoue) {
                if ((nCarte = playDefensePlusHauteDefausseCard()) != -1)
                    nChosenCard = nCarte;
            }
        }


        //
        // Avant-dernier pli, il reste des atouts dehors
        //
        if (!isAtoutCard(nChosenCard) &&
                mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 1 && mPli == mNumOfCardsInDonne - 2) {
            int nCarte;

            if (mEntameCard >= 0 && mEntameCard <= 20) {
                if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2) {
                    if (isAtoutCardMaitre(mWinnerCard) || mPlayerStrategie[mPlayer].attaqueDejaJoue) {
                        //
                        // On décompte les atouts que les partenaires peuvent encore avoir
                        //
                        int nAtoutsCardsRestantes = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;

                        // This walks the players once in play order, starting from the leader and
                        // wrapping at mNumOfPlayers. It takes one from the outside trump count for
                        // every other type 2 player who may still hold trumps.
                        int c2 = mEntamePlayer;
                        if (c2 >= mNumOfPlayers) c2 = 0;

                        for (int c = 0; c < mNumOfPlayers; c++) {
                            if (c2 != mPlayer &&
                                    mPlayerStrategie[mPlayer].joueurType[c2] == 2 &&
                                    !mPlayerStrategie[mPlayer].isAtoutsEpuises[c2])
                                nAtoutsCardsRestantes--;

                            c2++;
                            if (c2 >= mNumOfPlayers) c2 = 0;
                        }

                        // A positive remainder means trumps are still outside beyond what the
                        // partners hold, so the highest discard is played now.
                        if (nAtoutsCardsRestantes > 0 && (nCarte = playDefensePlusHauteDefausseCard()) != -1)
                            nChosenCard = nCarte;
                        else {
                            int nCount = 0;
                            for (int i = 0; i < mNumOfPlayers; i++)
                                if (i != mPlayer && !mPlayerStrategie[mPlayer].isAtoutsEpuises[i])
                                    nCount++;

                            // When nothing remains and every other player may still hold trumps,
                            // the discard is made only by the player at mPlayerIndex 1.
                            if (nCount == mNumOfPlayers - 1 && mPlayerIndex == 1 && nAtoutsCardsRestantes == 0) {
                                if ((nCarte = playDefensePlusHauteDefausseCard()) != -1)
                                    nChosenCard = nCarte;
                            }
                        }
                    }

                    //
                    // On cherche une carte plus chère dans une couleur que le gagnant coupe
                    //
                    if (mCardValue[nChosenCard] == 5) {
                        int nInletBestCard = -1;
                        int nMaxCardValue = 5;

                        if ((isAtoutCardMaitre(mWinnerCard) || mPlayerStrategie[mPlayer].attaqueDejaJoue)) {
                            for (int i = 0; i < 4; i++)
                                if (mPlayerStrategie[mPlayer].playerCoupe[i][mWinnerPlayer] && (nCarte = playPlusHauteCouleurCard(i)) != -1) {
                                    if (mCardValue[nCarte] > nMaxCardValue) {
                                        nMaxCardValue = mCardValue[nCarte];
                                        nInletBestCard = nCarte;
                                    }
                                }
                            if (nInletBestCard != -1)
                                nChosenCard = nInletBestCard;
                        }
                    }
                }


                // When the type 0 winner holds the master trump, an expensive card would be lost.
                // The lowest card is played instead, provided outside trumps remain beyond the
                // partners' share.
                if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 0 &&
                        isAtoutCard(mWinnerCard) && isAtoutCardMaitre(mWinnerCard) && mPlayerStrategie[mPlayer].attaqueDejaJoue) {
                    if (mEntameCard >= 0 && mEntameCard <= 20) {
                        int nAtoutsCardsRestantes = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;

                        int c2 = mEntamePlayer;
                        if (c2 >= mNumOfPlayers) c2 = 0;
                        for (int c = 0; c < mNumOfPlayers; c++) {
                            if (c2 != mPlayer &&
                                    mPlayerStrategie[mPlayer].joueurType[c2] == 2 &&
                                    !mPlayerStrategie[mPlayer].isAtoutsEpuises[c2])
                                nAtoutsCardsRestantes--;

                            c2++;
                            if (c2 >= mNumOfPlayers) c2 = 0;
                        }

                        if (nAtoutsCardsRestantes > 0 && mCardValue[nChosenCard] > 5 && (nCarte = playPlusBasseCouleurCard(-1)) != -1)
                            nChosenCard = nCarte;
                    }
                }
            }
        }


        //
        // Aucune carte choisie : on joue la moins favorable
        //
        if (nChosenCard == -1) {
            nChosenCard = playCardPlusDefavorable();
        }


        //
        // En fin de donne, on préfère jouer l'excuse
        //
        if (mPli >= mNumOfCardsInDonne - 3 &&
                (mCardValue[nChosenCard] == 5 && (mPli >= mNumOfCardsInDonne - 2 || valeurPli(mDonne, mPli, mEntamePlayer) < 45)))
            if ((nCard = playExcuseCard()) != -1)
                nChosenCard = nCard;


        return (nChosenCard);
    }


}
