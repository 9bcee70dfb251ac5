package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

public class Strategie extends BaseStrategie implements Serializable {
    private int []			mPremiereRepriseDeMainCard;
    private int 				[]mNumOfTimesDefenseCoupePreneur;

    /*
     * =================================================================================================================================
     * playDefenseEntameDevantPreneurCard()
     * =================================================================================================================================
     */
    private int playDefenseEntameDevantPreneurCard(String fnName) {
        // Returns the chosen card index, or -1 when no rule applies so the caller can fall back to
        // another choice. Every rule below returns at once, so the order of the blocks is the
        // priority order.
        int a, b, c, offset, couleur, coupes;
        boolean MainForte;

        // --- First of all, should we try to play an Atout?
        if (mPli == 0) {
            // Set to true by any reason against opening in Atout on the first pli; each later
            // check can only add a reason, never clear one.
            boolean dontTakethisRisk = false;

            if (!mDonne.getIsCardPlayed(20) && mPlayerStrategie[mPlayer].hasPetit == true)
                dontTakethisRisk = true;

            // This value of a is only used by the two count checks below and is overwritten before
            // any card is returned.
            a = playPlusHautAtoutCard();
            if (numOfPlayerAtoutCards(mDonne, mPlayer) < 4) dontTakethisRisk = true;
            // With exactly 4 Atouts, a value above 3 from playPlusHautAtoutCard or more than one
            // Oudler is enough to hold back.
            if (numOfPlayerAtoutCards(mDonne, mPlayer) == 4 && (a > 3 || mPlayerStrategie[mPlayer].numOfOudlers > 1))
                dontTakethisRisk = true;
            if (numOfPlayerAtoutCards(mDonne, mPlayer) > 4 && a > 4) dontTakethisRisk = true;
            if (mPlayerStrategie[mPlayer].numOfOudlers > 1) dontTakethisRisk = true;
            // A Poignee shown by the preneur without card 20, while card 20 has not been played,
            // marks the Petit as being in a hand that may be a partner's, so no Atout lead.
            if (mDonne.getPoignee(mDonne.getPreneur()) != -1 && hasPreneurPoigneeGotCard(20) == false &&
                    mDonne.getIsCardPlayed(20) == false)
                dontTakethisRisk = true;
            // --- No Atout from the Chien: play a high Atout
            if (dontTakethisRisk == false && mPlayerStrategie[mPlayer].numOfChienAtoutCards == 0) {
                // Only an Atout above 10 is accepted here; a lower card or -1 falls through to the
                // next rule.
                a = playAtoutPairSuperieurCard(20);
                if (a != -1 && a > 10) {
                    return (a);
                }
            }
            // --- If I have 5 cards or more with an honneur in a couleur, and the Chien brought 3 cards or more in that couleur, Play an Atout
            if (dontTakethisRisk == false) {
                for (couleur = 0; couleur < 4; ++couleur) {
                    // A couleur qualifies only with 5 or more cards, one of the cards at index 11,
                    // 12 or 13, no Petit in hand, at least 3 cards of that couleur in the Chien
                    // and at most one Chien Atout.
                    if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[couleur] >= 5 &&
                            (mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][13] ||
                                    mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][12] ||
                                    mPlayerStrategie[mPlayer].hasCardInCouleur[couleur][11]) &&
                            mPlayerStrategie[mPlayer].hasPetit == false &&
                            mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[couleur] >= 3 &&
                            mPlayerStrategie[mPlayer].numOfChienAtoutCards <= 1) {
                        a = playAtoutPairSuperieurCard(20);
                        if (a != -1 && a > 10) {
                            return (a);
                        }
                    }
                }
            }
        }

        // --- Do the other defenseurs still hold Atouts?
        MainForte = true;
        for (c = 0; c < mNumOfPlayers; ++c) {
            if (mPlayerStrategie[mPlayer].joueurType[c] == 2 && c != mPlayer) {
                if (numOfPlayerAtoutCards(mDonne,c) > 0) {
                    MainForte = false;
                    break;
                }
            }
        }

        // --- Jouer un atout superieur tant que le Petit est dehors
        if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer] == 0 &&
                mPlayerStrategie[mPlayer].signalDefenseArretAtoutImperatif == false &&
                mPlayerStrategie[mPlayer].hasPetit == false &&
                mDonne.getIsCardPlayed(20) == false &&
                (mPli >= 1 && mPli < 8) &&
                mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 6 &&
                MainForte == false &&
                mPlayerStrategie[mPlayer].joueurType[joueurApresPreneur] == 2 &&
                isAtoutCard(mPremiereRepriseDeMainCard[joueurApresPreneur]) && mPremiereRepriseDeMainCard[joueurApresPreneur] > 11 &&
                hasPreneurPoigneeGotCard(20) == false) {
            a = playAtoutSuperieurCard(20);
            if (a != -1) {
                // Playing the signalisation card in place of the Atout is required here: if no
                // signalisation card exists, this rule gives no card at all and the next one is
                // tried.
                b = playDefenseSignalisationEntameCard(a, fnName);
                if (b != -1) {
                    return (b);
                }
            }
        }

        // --- If a defenseur has Poignee without the Petit, I do not have Petit and its not Played
        if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer] == 0 &&
                mPlayerStrategie[mPlayer].signalDefenseArretAtoutImperatif == false &&
                mDonne.getPoignee(mDonne.getPreneur()) == -1 &&
                mPlayerStrategie[mPlayer].hasPetit == false &&
                mDonne.getIsCardPlayed(20) == false) {
            for (c = 0; c < mNumOfPlayers; ++c) {
                if (mPlayerStrategie[mPlayer].joueurType[c] == 2 && c != mPlayer) {
                    if (mDonne.getPoignee(c) > -1) {
                        if (hasDefenseurPoigneeGotCard(c, 20) == false) {
                            // --- Play Big Atout
                            a = playAtoutSuperieurCard(20);
                            if (a != -1) {
                                b = playDefenseSignalisationEntameCard(a, fnName);
                                if (b != -1) {
                                    return (b);
                                }
                            }
                        }
                    }
                }
            }
        }

        // --- Compute number of couleur Coupe by attaque
        coupes = 0;
        for (c = 0; c < 4; ++c) {
            // The preneur's long couleur (nPreneurLongue) is not counted, even if the attaque cut
            // it; -1 means no long couleur is known.
            if (mPlayerStrategie[mPlayer].attaqueCoupe[c] == true &&
                    (mPlayerStrategie[mPlayer].nPreneurLongue == -1 || c != mPlayerStrategie[mPlayer].nPreneurLongue))
                coupes++;
        }

        // --- Combien de couleur ont ete jouees pour les defenses
        for (c = offset = 0; c < 4; ++c) {
            if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[c] > 0) offset++;
        }

        // default covers 2 or more couleurs cut by the attaque, case 1 exactly one, case 0 none. A
        // break hands over to the shared steps after the switch.
        switch (coupes) {
            default: {
                a = playDefense2Pour1Card(true, fnName);
                if (a != -1) {
                    return (a);
                }
                // --- Jouer une couleur coupe dans laquelle je vais y arriver
                a = playDefenseCoupePreneurCard(3, 15, 1, fnName, true);
                if (a != -1) {
                    // --- Si je vais tuer une couleur a l'autre partenaire, je prefere signaler que je vais defausser
                    if (mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(a)] == false) {
                        b = playDefenseSignalisationEntameCard(a, fnName);
                        if (b != -1) a = b;
                    }
                    // Every time a card from playDefenseCoupePreneurCard is returned, this
                    // per-player counter goes up, including when a signalisation card was played
                    // instead.
                    mNumOfTimesDefenseCoupePreneur[mPlayer]++;
                    return (a);
                }
                // --- Try to play a change singlette preneur
                a = playDefenseSingletteProbablePreneurCard(false, fnName);
                if (a != -1) {
                    return (a);
                }
                // --- If I am backup for Mainforte
                if (mPlayerStrategie[mPlayer].nDefenseurMainForte != -1 && mPlayer != mPlayerStrategie[mPlayer].nDefenseurMainForte &&
                        mPlayerStrategie[mPlayer].nDefenseurLastMainForteCouleur != -1) {
                    a = playDefenseMainForteCard(mPlayerStrategie[mPlayer].nDefenseurLastMainForteCouleur, fnName);
                    if (a != -1) {
                        return (a);
                    }
                }
                // --- Continuer une couleur de la defense
                if (offset < 4) {
                    a = playDefenseContinuationCard(false, false, fnName);
                    if (a != -1) {
                        return (a);
                    }
                }
                break;
            }
            case 1: {
                // --- Simple Logic followed by others while a couleur coupe has been done by the attaque
                a = playDefense2Pour1Card(true, fnName);
                if (a != -1) {
                    return (a);
                }

                // --- If the preneur probably cuts a couleur, play it low
                if (mPlayerStrategie[mPlayer].nPreneurCoupeProbable != -1) {
                    // Plays below the honneur found by honneurCard with 25 in the couleur the
                    // preneur probably cuts.
                    a = playCouleurInferieurCard(mPlayerStrategie[mPlayer].nPreneurCoupeProbable,
                            honneurCard(mPlayerStrategie[mPlayer].nPreneurCoupeProbable, 25));
                    if (a != -1) {
                        b = playDefenseSignalisationEntameCard(a, fnName);
                        if (b != -1) a = b;
                        return (a);
                    }
                }

                // --- Jouer une couleur coupe dans laquelle je vais y arriver
                a = playDefenseCoupePreneurCard(3, 5, 1, fnName, true);
                if (a != -1) {
                    // --- Si je vais tuer une couleur a l'autre partenaire, je prefere signaler que je vais defausser
                    if (mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(a)] == false) {
                        b = playDefenseSignalisationEntameCard(a, fnName);
                        if (b != -1) a = b;
                    }
                    mNumOfTimesDefenseCoupePreneur[mPlayer]++;
                    return (a);
                }

                // --- Play with signalisation
                for (couleur = 0; couleur < 4; ++couleur) {
                    if (mPlayerStrategie[mPlayer].signalDefenseRoi[couleur] == true) {
                        // --- Play small couleur
                        if (mPlayerStrategie[mPlayer].nPreneur4emeCouleur == -1 || couleur != mPlayerStrategie[mPlayer].nPreneur4emeCouleur) {
                            // In an unopened couleur a low card goes first, and the rule gives no
                            // card if no signalisation card exists.
                            if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0) {
                                a = playPlusBasseCouleurCard(couleur);
                                if (a != -1) {
                                    b = playDefenseSignalisationEntameCard(a, fnName);
                                    if (b != -1) {
                                        return (b);
                                    }
                                }
                            }
                            // --- Play Master Couleur Card
                            if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] > 0 &&
                                    mPlayerStrategie[mPlayer].attaqueCoupe[couleur] == false &&
                                    mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[couleur] == true) {
                                a = playPlusHauteCouleurCard(couleur);
                                if (a != -1) {
                                    return (a);
                                }
                            }
                        }
                    }
                }

                // --- Look for signalised long cards by partenaire
                if (mNumOfPlayers != 5 && mSignalisation != 0) {
                    for (couleur = 0; couleur < 4; ++couleur) {
                        if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 0 &&
                                (mPlayerStrategie[mPlayer].nPreneur4emeCouleur == -1 ||
                                        couleur != mPlayerStrategie[mPlayer].nPreneur4emeCouleur) &&
                                hasChienGotCard(honneurCard(couleur, 45)) == true &&
                                hasPlayerGotCard(honneurCard(couleur, 35)) == false) {
                            switch (mSignalisation) {
                                case 1: {
                                    a = playPlusBasseCouleurNonHonneurCard(couleur);
                                    // A low card above rang 5 is refused, so that it is not read
                                    // as a signal.
                                    if (a != -1 && cardRang(a) <= 5) {
                                        return (a);
                                    }
                                    break;
                                }
                                case 2: {
                                    a = playCouleurSuperieurPaireCard(couleur, nonHonneurCard(couleur, 4));
                                    if (a != -1) {
                                        return (a);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }

                // --- Logic for other players
                a = playDefenseConfirmationCouleurCard(true, fnName);
                if (a != -1) {
                    return (a);
                }
                // --- J'entame Petit si on a besoin des partenaires pour tuer la couleur du
                // preneur
                if (mPlayerStrategie[mPlayer].nDefenseurContinuationCouleur != -1 &&
                        mPlayerStrategie[mPlayer].nDefenseurContinuationCouleur == mPlayerStrategie[mPlayer].nDefenseurFirstContinuationCouleur &&
                        mPlayerStrategie[mPlayer].nDefenseurContinuationCouleurPlayer == joueurDuFond) {
                    a = playDefenseChercheCoupePreneurCard(2, fnName);
                    if (a != -1) {
                        b = playDefenseSignalisationEntameCard(a, fnName);
                        // The signalisation card is kept only when its mCardValue is not higher
                        // than that of the card it replaces.
                        if (b != -1 && mCardValue[b] <= mCardValue[a]) a = b;
                        return (a);
                    }
                }

                if (mPlayerStrategie[mPlayer].nDefenseurContinuationCouleur != -1 &&
                        mPlayerStrategie[mPlayer].nDefenseurFirstContinuationCouleur != -1 &&
                        mPlayerStrategie[mPlayer].nDefenseurContinuationCouleur != mPlayerStrategie[mPlayer].nDefenseurFirstContinuationCouleur &&
                        mPlayerStrategie[mPlayer].attaqueCoupe[mPlayerStrategie[mPlayer].nDefenseurFirstContinuationCouleur] == true) {
                    a = playDefenseChercheCoupePreneurCard(2, fnName);
                    if (a != -1) {
                        b = playDefenseSignalisationEntameCard(a, fnName);
                        if (b != -1 && mCardValue[b] <= mCardValue[a]) a = b;
                        return (a);
                    }
                }

                // --- If I am backup for Mainforte
                if (mPlayerStrategie[mPlayer].nDefenseurMainForte != -1 && mPlayer != mPlayerStrategie[mPlayer].nDefenseurMainForte &&
                        mPlayerStrategie[mPlayer].nDefenseurLastMainForteCouleur != -1) {
                    a = playDefenseMainForteCard(mPlayerStrategie[mPlayer].nDefenseurLastMainForteCouleur, fnName);
                    if (a != -1) {
                        return (a);
                    }
                }

                a = playDefenseContinuationCard(false, false, fnName);
                if (a != -1) {
                    return (a);
                }
                // --- Je vais sacrifier mon petit
                a = playDefenseChercheCoupePreneurCard(2, fnName);
                if (a != -1) {
                    // --- Now play signal if petit will be played in another couleur
                    b = playDefenseSignalisationEntameCard(a, fnName);
                    if (b != -1 && mCardValue[b] <= mCardValue[a]) a = b;
                    return (a);
                }
                // --- Si je detecte une couleur que je peux couper, et que mon partenaire peut la continuer
                a = playDefenseCoupePreneurCard(3, 5, 1, fnName, true);
                if (a != -1) {
                    // --- Si je vais tuer une couleur a l'autre partenaire, je prefere signaler que je vais defausser
                    if (mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(a)] == false) {
                        b = playDefenseSignalisationEntameCard(a, fnName);
                        if (b != -1) a = b;
                    }
                    mNumOfTimesDefenseCoupePreneur[mPlayer]++;
                    return (a);
                }
                // --- Look for singlette probable du preneur
                a = playDefenseSingletteProbablePreneurCard(true, fnName);
                if (a != -1) {
                    return (a);
                }
                break;
            }
            case 0: {
                // --- Un defenseur a joue dans le Roi du chien et le Petit est tombe: continuer
                if (mPlayerStrategie[mPlayer].nDefenseurAJoueDansLeRoiDuChien != -1 &&
                        mPlayerStrategie[mPlayer].hasPetit == false &&
                        mDonne.getIsCardPlayed(20) == true &&
                        hasChienGotCard(20) == false &&
                        hasPreneurPoigneeGotCard(20) == false) {
                    a = playDefenseContinuationCard(false, false, fnName);
                    if (a != -1) {
                        return (a);
                    }
                }
                // --- Jouer une couleur coupe dans laquelle je vais y arriver
                a = playDefenseCoupePreneurCard(3, 5, 1, fnName, true);
                if (a != -1) {
                    // --- Si je vais tuer une couleur a l'autre partenaire, je prefere signaler que je vais defausser
                    if (mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(a)] == false) {
                        b = playDefenseSignalisationEntameCard(a, fnName);
                        if (b != -1) a = b;
                    }
                    mNumOfTimesDefenseCoupePreneur[mPlayer]++;
                    return (a);
                }
                // --- Persistence sur la couleur finale jouee par l'attaque
                if (mPlayerStrategie[mPlayer].nPreneurSinglette != -1) {
                    a = playDefenseContinuationCard(false, false, fnName);
                    if (a != -1) {
                        return (a);
                    }
                }

                if (offset >= 3) {
                    // --- Main forte d'un partenaire
                    if (mPlayerStrategie[mPlayer].nDefenseurMainForte != -1 && mPlayer != mPlayerStrategie[mPlayer].nDefenseurMainForte &&
                            mPlayerStrategie[mPlayer].nDefenseurLastMainForteCouleur != -1) {
                        a = playDefenseMainForteCard(mPlayerStrategie[mPlayer].nDefenseurLastMainForteCouleur, fnName);
                        if (a != -1) {
                            return (a);
                        }
                    }
                    // --- Jouer une couleur signalee par un partenaire de la defense
                    c = mPlayer + 1;
                    if (c >= mNumOfPlayers) c = 0;
                    for (int n = 0; n < mNumOfPlayers - 1; ++n) {
                        for (couleur = 0; couleur < 4; ++couleur) {
                            if (isCouleurInterdite(couleur)) {
                                continue;
                            } else if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur] == true) {
                                continue;
                            } else {
                                if (mPlayerStrategie[mPlayer].joueurType[c] == 2 &&
                                        mPlayerStrategie[mPlayer].attaqueCoupe[couleur] == false &&
                                        mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[couleur][c] == true &&
                                        mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] == 1 &&
                                        ((mDonne.getIsCardPlayed(honneurCard(couleur, 45)) == false && hasPlayerGotCard(honneurCard(couleur, 45)) == false) ||
                                         (mDonne.getIsCardPlayed(honneurCard(couleur, 35)) == false && hasPlayerGotCard(honneurCard(couleur, 35)) == false))) {
                                    a = playPlusBasseCouleurCard(couleur);
                                    if (a != -1) {
                                        b = playDefenseSignalisationEntameCard(a, fnName);
                                        if (b != -1 && mCardValue[b] <= mCardValue[a]) a = b;
                                        return (a);
                                    }
                                }
                            }
                        }
                        if (c == mLastPlayer) break;
                        c++;
                        if (c >= mNumOfPlayers) c = 0;
                    }
                    a = playDefenseContinuationCard(false, false, fnName);
                    if (a != -1) {
                        return (a);
                    }
                } else {
                    // --- Now if there is a singlette couleur, do not forget my partenaire needs to know
                    a = playDefenseChercheCoupePreneurCard(1, fnName);
                    if (a != -1) {
                        // --- When playing single-preneur, I need to be cautious before playing small
                        if (mNumOfPlayers == 5 &&
                                mPlayerStrategie[mPlayer].hasCardInCouleur[cardCouleur(a)][13] && mPlayerStrategie[mPlayer].numOfCardsInCouleur[cardCouleur(a)] <= 3) {
                            b = playPlusHautHonneurCouleurCard(cardCouleur(a));
                            if (b != -1) {
                                return (b);
                            }
                        }
                        b = playDefenseSignalisationEntameCard(a, fnName);
                        if (b != -1 && mCardValue[b] <= mCardValue[a]) a = b;
                        return (a);
                    }
                }
                break;
            }
        }

        // --- Continuer la signalisation d'un partenaire de la defense
        c = mPlayer + 1;
        if (c >= mNumOfPlayers) c = 0;
        for (int n = 0; n < mNumOfPlayers - 1; ++n) {
            for (couleur = 0; couleur < 4; ++couleur) {
                if (isCouleurInterdite(couleur)) {
                    continue;
                } else if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur] == true) {
                    continue;
                } else {
                    if (mPlayerStrategie[mPlayer].joueurType[c] == 2 &&
                            mPlayerStrategie[mPlayer].attaqueCoupe[couleur] == false &&
                            mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[couleur][c] == true &&
                            (mDonne.getPreneurEnchere() >= 3 ||
                                    mPlayerStrategie[mPlayer].numOfPlisInCouleur[couleur] <= 0 ||
                                    mPlayerStrategie[mPlayer].attaquantAFournit[couleur] == false ||
                                    mDonne.getIsCardPlayed(honneurCard(couleur, 45)) == true ||
                                    mDonne.getIsCardPlayed(honneurCard(couleur, 35)) == true ||
                                    mDonne.getIsCardPlayed(honneurCard(couleur, 25)) == true) &&
                            ((mDonne.getIsCardPlayed(honneurCard(couleur, 45)) == false && hasPlayerGotCard(honneurCard(couleur, 45)) == false) ||
                             (mDonne.getIsCardPlayed(honneurCard(couleur, 35)) == false && hasPlayerGotCard(honneurCard(couleur, 35)) == false))) {
                        a = playPlusBasseCouleurCard(couleur);
                        if (a != -1) {
                            b = playDefenseSignalisationEntameCard(a, fnName);
                            if (b != -1 && mCardValue[b] <= mCardValue[a]) a = b;
                            return (a);
                        }
                    }
                }
            }
            if (c == mLastPlayer) break;
            c++;
            if (c >= mNumOfPlayers) c = 0;
        }

        // --- Look for singlette couleur and use probable preneur
        a = playDefenseCoupePreneurCard(3, 25, 1, fnName, true);
        if (a != -1) {
            // --- Si je vais tuer une couleur a l'autre partenaire, je prefere signaler que je vais defausser
            if (mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(a)] == false) {
                b = playDefenseSignalisationEntameCard(a, fnName);
                if (b != -1) a = b;
            }
            mNumOfTimesDefenseCoupePreneur[mPlayer]++;
            return (a);
        }
        a = playDefenseCoupePreneurCard(3, 35, 1, fnName, true);
        if (a != -1) {
            // --- Si je vais tuer une couleur a l'autre partenaire, je prefere signaler que je vais defausser
            if (mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(a)] == false) {
                b = playDefenseSignalisationEntameCard(a, fnName);
                if (b != -1) a = b;
            }
            mNumOfTimesDefenseCoupePreneur[mPlayer]++;
            return (a);
        }
        a = playDefenseCoupePreneurCard(3, 45, 1, fnName, true);
        if (a != -1) {
            // --- Si je vais tuer une couleur a l'autre partenaire, je prefere signaler que je vais defausser
            if (mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(a)] == false) {
                b = playDefenseSignalisationEntameCard(a, fnName);
                if (b != -1) a = b;
            }
            mNumOfTimesDefenseCoupePreneur[mPlayer]++;
            return (a);
        }

        // --- Look for second-level singlette couleur and use probable preneur
        a = playDefense2Pour1Card(true, fnName);
        if (a != -1) {
            return (a);
        }
        a = playDefenseCoupePreneurCard(2, 15, 1, fnName, true);
        if (a != -1) {
            // --- Si je vais tuer une couleur a l'autre partenaire, je prefere signaler que je vais defausser
            if (mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(a)] == false) {
                b = playDefenseSignalisationEntameCard(a, fnName);
                if (b != -1) a = b;
            }
            mNumOfTimesDefenseCoupePreneur[mPlayer]++;
            return (a);
        }
        a = playDefenseCoupePreneurCard(2, 35, 1, fnName, true);
        if (a != -1) {
            // --- Si je vais tuer une couleur a l'autre partenaire, je prefere signaler que je vais defausser
            if (mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(a)] == false) {
                b = playDefenseSignalisationEntameCard(a, fnName);
                if (b != -1) a = b;
            }
            mNumOfTimesDefenseCoupePreneur[mPlayer]++;
            return (a);
        }

        // --- Look for first-level singlette in defense
        a = playDefenseCoupePreneurCard(0, 15, 1, fnName, true);
        if (a != -1) {
            // --- Si je vais tuer une couleur a l'autre partenaire, je prefere signaler que je vais defausser
            if (mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(a)] == false) {
                b = playDefenseSignalisationEntameCard(a, fnName);
                if (b != -1) a = b;
            }
            mNumOfTimesDefenseCoupePreneur[mPlayer]++;
            return (a);
        }
        a = playDefenseCoupePreneurCard(0, 35, 1, fnName, true);
        if (a != -1) {
            // --- Si je vais tuer une couleur a l'autre partenaire, je prefere signaler que je vais defausser
            if (mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(a)] == false) {
                b = playDefenseSignalisationEntameCard(a, fnName);
                if (b != -1) a = b;
            }
            mNumOfTimesDefenseCoupePreneur[mPlayer]++;
            return (a);
        }

        // --- Look for second level-singlette, only in a couleur not cut by the defense
        a = playDefenseCoupePreneurCard(2, 45, 1, fnName, true);
        // In these two last tries, the card is dropped if the defense already cut its couleur, and
        // the search goes on.
        if (a != -1 && mPlayerStrategie[mPlayer].defenseCoupe[cardCouleur(a)] == false) {
            // --- Si je vais tuer une couleur a l'autre partenaire, je prefere signaler que je vais defausser
            if (mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(a)] == false) {
                b = playDefenseSignalisationEntameCard(a, fnName);
                if (b != -1) a = b;
            }
            mNumOfTimesDefenseCoupePreneur[mPlayer]++;
            return (a);
        }
        a = playDefenseCoupePreneurCard(0, 45, 1, fnName, true);
        if (a != -1 && mPlayerStrategie[mPlayer].defenseCoupe[cardCouleur(a)] == false) {
            // --- Si je vais tuer une couleur a l'autre partenaire, je prefere signaler que je vais defausser
            if (mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(a)] == false) {
                b = playDefenseSignalisationEntameCard(a, fnName);
                if (b != -1) a = b;
            }
            mNumOfTimesDefenseCoupePreneur[mPlayer]++;
            return (a);
        }

        // --- No couleur cut by the attaque: look for a singlette of the preneur
        if (coupes == 0) {
            a = playDefenseChercheSinglettePreneurCard(fnName);
            if (a != -1) {
                return (a);
            }
        }

        // --- Aucune carte trouvee
        return (-1);
    }
}
