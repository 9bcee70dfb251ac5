package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;
import java.util.Arrays;

public class Strategie extends BaseStrategie implements Serializable {

    // Premiere defausse d'une carte basse : signalisation paire / impaire selon le Lavinthal.
    private int playDefenseSignalisationDefausseCard(int nCard, String sInfo) {
        // The first test repeats the player-count check of line 13. With any other mSignalisation
        // the card passes through.
        if (mNumOfPlayers != 5 && mSignalisation != 0) {
            int nCouleur = cardCouleur(nCard);
            if (mSignalisation == 2 && mNumOfPlayers != 5 && nCard >= 22 && nCard <= 77 && mCardValue[nCard] == 5
                    && !mPlayerStrategie[mPlayer].signalDefausse1ereCarteBasse[nCouleur]) {
                int nLavinthalCouleur = StrategieUtils.lavinthalCouleur(nCouleur, mDonne);
                boolean bRoiLavinthal = false;
                if (nLavinthalCouleur != -1) {
                    int nRoiCard = honneurCard(nLavinthalCouleur, 45);
                    bRoiLavinthal = hasPlayerGotCard(nRoiCard) && !mDonne.getIsCardPlayed(nRoiCard);
                }
                // Holding the unplayed king of the Lavinthal suit asks for an even card; otherwise
                // an odd one. If no card of the wanted parity exists, the suit is marked as
                // signalled and nCard is returned.
                if (bRoiLavinthal) {
                    // Le joueur tient le roi de la couleur Lavinthal : carte paire
                    int nPaireCard = playPlusBasseCouleurPaireCard(nCouleur);
                    if (nPaireCard != -1) {
                        return nPaireCard;
                    }
                } else {
                    int nImpaireCard = playPlusBasseCouleurImpaireCard(nCouleur);
                    if (nImpaireCard != -1) {
                        return nImpaireCard;
                    }
                }
                // This is reached only when neither parity card was found, so the flag stops later
                // attempts in this suit.
                mPlayerStrategie[mPlayer].signalDefausse1ereCarteBasse[nCouleur] = true;
            }
        }
        return nCard;
    }

    /** Defausse generale en defense. */
    private int playDefenseDefausseCard(boolean bDefausseHonneurs, boolean bDontUseSignalisationTenueAlgorithm,
                                        boolean bDefausseSignalisation, boolean bDefausseCouleurCoupee) {
        // Checks whether every playable, not-yet-cut suit has the player as master. One non-master
        // suit clears bToutesMaitres. A suit the taker is likely to cut is skipped while the
        // player has no trick in it.
        int nCouleurMaitre = -1;
        int nNumOfCouleursSansPlis = 0;
        int nNumOfCouleursMaitres = 0;
        boolean bToutesMaitres = true;
        for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
            if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0) {
                nNumOfCouleursSansPlis++;
            }
            if (!mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur] && numOfPlayerCardsInCouleur(nCouleur) != 0
                    && (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
                    || !mPlayerStrategie[mPlayer].isSuiteMaitreDansLaCouleur[nCouleur])
                    && (mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] != 0
                    || mPlayerStrategie[mPlayer].nPreneurCoupeProbable == -1
                    || mPlayerStrategie[mPlayer].nPreneurCoupeProbable != nCouleur)) {
                if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]) {
                    bToutesMaitres = false;
                    break;
                }
                nNumOfCouleursMaitres++;
                nCouleurMaitre = nCouleur;
            }
        }
        // The all-master shortcut (used near the end) is kept only for a single master suit, and
        // only once the opposing trumps are exhausted.
        if (bToutesMaitres && (nNumOfCouleursMaitres > 1 || !mPlayerStrategie[mPlayer].isAdversaireAtoutsEpuises)) {
            bToutesMaitres = false;
        }
        int nNumOfCouleursJouables = 0;
        for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
            if (playPlusBasseCouleurCard(nCouleur) != -1) {
                nNumOfCouleursJouables++;
            }
        }
        // A weak suit is a non-master suit that is void, or whose top card ranks below 11 while
        // the player holds at most 3 cards in it. Two or more weak suits hold back the early
        // release of long honour sequences later on.
        int nNumOfCouleursFaibles = 0;
        for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
            if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]) {
                int nHauteCard = playPlusHauteCouleurCard(nCouleur);
                if (nHauteCard == -1 || cardRang(nHauteCard) < 11
                        && mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] <= 3) {
                    nNumOfCouleursFaibles++;
                }
            }
        }
        // This is the signalling discard. It runs only when some suit is cut by the attack or has
        // no trick yet, and its highest card has lower cards still outside. The break at the end
        // makes the block run at most once.
        if (bDefausseSignalisation) {
            for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
                if (mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur] || mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0) {
                    int nHauteCard = playPlusHauteCouleurCard(nCouleur);
                    if (nHauteCard != -1
                            && getNumOfCouleurInferieurCardsDehors(nCouleur, nHauteCard) > 0) {
                        // Couleurs triees selon le nombre de cartes dehors
                        BaseStrategie.CouleurTrieeLPlusHauteCarte[] couleursTriees = new BaseStrategie.CouleurTrieeLPlusHauteCarte[4];
                        for (int nTriCouleur = 0; nTriCouleur < 4; nTriCouleur++) {
                            int nBasseCard = playPlusBasseCouleurCard(nTriCouleur);
                            couleursTriees[nTriCouleur] = new BaseStrategie.CouleurTrieeLPlusHauteCarte();
                            couleursTriees[nTriCouleur].wCouleur = nTriCouleur;
                            couleursTriees[nTriCouleur].wNumOfCards = mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nTriCouleur];
                            couleursTriees[nTriCouleur].wPlusBasseCarteRang = nBasseCard != -1
                                    ? cardRang(nBasseCard) : 0;
                        }
                        Arrays.sort(couleursTriees, new CompareCouleursLPlusHauteCarte());
                        int nMeilleureCarte = -1;
                        // Couleurs non coupees ou l'attaquant a fourni
                        for (int nIdx = 3; nIdx >= 0; nIdx--) {
                            int nTriCouleur = couleursTriees[nIdx].wCouleur;
                            if (!mPlayerStrategie[mPlayer].attaqueCoupe[nTriCouleur]
                                    && mPlayerStrategie[mPlayer].attaquantAFournit[nTriCouleur]) {
                                int nCard;
                                if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nTriCouleur]
                                        && !mPlayerStrategie[mPlayer].isSuiteMaitreDansLaCouleur[nTriCouleur]) {
                                    int nMaitreCard = playPlusBasseCouleurMaitreCard(nTriCouleur);
                                    if (nMaitreCard == -1) {
                                        continue;
                                    }
                                    int nInferieurCard = playCouleurInferieurCard(nTriCouleur, nMaitreCard);
                                    // The card under the master is taken only when it carries
                                    // points, so a value-5 card is never given up in place of it.
                                    if (nInferieurCard != -1 && mCardValue[nInferieurCard] > 5
                                            && (nMeilleureCarte == -1 || mCardValue[nInferieurCard] > mCardValue[nMeilleureCarte])) {
                                        nMeilleureCarte = nInferieurCard;
                                        continue;
                                    }
                                    nCard = playPlusBasseCouleurCard(nTriCouleur);
                                    // A low card is rejected if it does not rank below the master,
                                    // so the master itself is never discarded.
                                    if (nCard == -1 || cardRang(nCard) >= cardRang(nMaitreCard)
                                            || nMeilleureCarte != -1 && mCardValue[nCard] <= mCardValue[nMeilleureCarte]) {
                                        continue;
                                    }
                                } else {
                                    nCard = playPlusHautHonneurCouleurCard(nTriCouleur);
                                    if (nCard != -1) {
                                        if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nTriCouleur]) {
                                            // A master sequence is kept whole. Only the card below
                                            // the sequence may go, and only when it carries
                                            // points.
                                            int nSequenceCard = playPlusHauteSequenceCouleurCard(nTriCouleur, nCard);
                                            if (nSequenceCard == -1) {
                                                continue;
                                            }
                                            nCard = playCouleurInferieurCard(nTriCouleur, nSequenceCard);
                                            if (nCard == -1 || mCardValue[nCard] <= 5 || nMeilleureCarte != -1
                                                    && mCardValue[nCard] <= mCardValue[nMeilleureCarte]) {
                                                continue;
                                            }
                                        } else if (nMeilleureCarte != -1 && mCardValue[nCard] <= mCardValue[nMeilleureCarte]) {
                                            nCard = playPlusBasseCouleurCard(nTriCouleur);
                                            if (nCard == -1 || nMeilleureCarte != -1
                                                    && mCardValue[nCard] <= mCardValue[nMeilleureCarte]) {
                                                continue;
                                            }
                                        }
                                    } else {
                                        nCard = playPlusBasseCouleurCard(nTriCouleur);
                                        if (nCard == -1
                                                || nMeilleureCarte != -1 && mCardValue[nCard] <= mCardValue[nMeilleureCarte]) {
                                            continue;
                                        }
                                    }
                                }
                                nMeilleureCarte = nCard;
                            }
                        }
                        if (nMeilleureCarte != -1) {
                            return nMeilleureCarte;
                        }
                        // Couleurs non coupees
                        for (int nIdx = 3; nIdx >= 0; nIdx--) {
                            int nTriCouleur = couleursTriees[nIdx].wCouleur;
                            if (!mPlayerStrategie[mPlayer].attaqueCoupe[nTriCouleur]) {
                                int nCard;
                                if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nTriCouleur]
                                        && !mPlayerStrategie[mPlayer].isSuiteMaitreDansLaCouleur[nTriCouleur]) {
                                    int nMaitreCard = playPlusBasseCouleurMaitreCard(nTriCouleur);
                                    if (nMaitreCard == -1) {
                                        continue;
                                    }
                                    int nInferieurCard = playCouleurInferieurCard(nTriCouleur, nMaitreCard);
                                    if (nInferieurCard != -1 && mCardValue[nInferieurCard] > 5
                                            && (nMeilleureCarte == -1 || mCardValue[nInferieurCard] > mCardValue[nMeilleureCarte])) {
                                        nMeilleureCarte = nInferieurCard;
                                        continue;
                                    }
                                    nCard = playPlusBasseCouleurCard(nTriCouleur);
                                    if (nCard == -1 || cardRang(nCard) >= cardRang(nMaitreCard)
                                            || nMeilleureCarte != -1 && mCardValue[nCard] <= mCardValue[nMeilleureCarte]) {
                                        continue;
                                    }
                                } else {
                                    int nHonneurCard = playPlusHautHonneurCouleurCard(nTriCouleur);
                                    if (nHonneurCard != -1) {
                                        if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nTriCouleur]) {
                                            int nSequenceCard = playPlusHauteSequenceCouleurCard(nTriCouleur, nHonneurCard);
                                            if (nSequenceCard == -1) {
                                                continue;
                                            }
                                            nCard = playCouleurInferieurCard(nTriCouleur, nSequenceCard);
                                            if (nCard == -1 || mCardValue[nCard] <= 5 || nMeilleureCarte != -1
                                                    && mCardValue[nCard] <= mCardValue[nMeilleureCarte]) {
                                                continue;
                                            }
                                        } else {
                                            if (nMeilleureCarte == -1 || mCardValue[nHonneurCard] > mCardValue[nMeilleureCarte]) {
                                                nMeilleureCarte = nHonneurCard;
                                                continue;
                                            }
                                            nCard = playPlusBasseCouleurCard(nTriCouleur);
                                            if (nCard == -1 || nMeilleureCarte != -1
                                                    && mCardValue[nCard] <= mCardValue[nMeilleureCarte]) {
                                                continue;
                                            }
                                        }
                                    } else {
                                        nCard = playPlusBasseCouleurCard(nTriCouleur);
                                        if (nCard == -1
                                                || nMeilleureCarte != -1 && mCardValue[nCard] <= mCardValue[nMeilleureCarte]) {
                                            continue;
                                        }
                                    }
                                }
                                nMeilleureCarte = nCard;
                            }
                        }
                        if (nMeilleureCarte != -1) {
                            return nMeilleureCarte;
                        }
                        // Toutes couleurs : honneur sans soutien, sinon petite carte
                        for (int nIdx = 3; nIdx >= 0; nIdx--) {
                            int nTriCouleur = couleursTriees[nIdx].wCouleur;
                            int nCard = playPlusHautHonneurCouleurCard(nTriCouleur);
                            if (nCard == -1 || numOfPlayerCardsInCouleur(nTriCouleur)
                                    > getNumOfCouleurSuperieurCardsDehors(nTriCouleur, nCard)
                                    || nMeilleureCarte != -1 && mCardValue[nCard] <= mCardValue[nMeilleureCarte]) {
                                nCard = playPlusBasseCouleurCard(nTriCouleur);
                                if (nCard == -1
                                        || mCardValue[nCard] != 5
                                        || numOfPlayerCardsInCouleur(nTriCouleur)
                                        <= getNumOfCouleurSuperieurCardsDehors(nTriCouleur, nCard)
                                        || nMeilleureCarte != -1 && mCardValue[nCard] <= mCardValue[nMeilleureCarte]) {
                                    continue;
                                }
                            }
                            nMeilleureCarte = nCard;
                        }
                        if (nMeilleureCarte != -1) {
                            return nMeilleureCarte;
                        }
                        break;
                    }
                }
            }
        }
        // The main branch runs while the attack still has trumps. It is skipped in the case where
        // exactly one trump is left outside, the attack has already played and is cutting the led
        // suit.
        if (!mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises && (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors != 1
                || mPlayerStrategie[mPlayer].attaqueDejaJoue || isAtoutCard(mEntameCard) || mEntameCard == 21
                || mEntameCard == -1 || !mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(mEntameCard)])) {
            boolean bSansDefausseHonneur;
            // Honours are held back (bSansDefausseHonneur) only in the situation tested inside
            // this block. When the lead is not a trump, the flag always ends false, and the nested
            // scan below leaves it unchanged.
            if (bDefausseHonneurs && mPlayerStrategie[mPlayer].joueurType[this.mEntamePlayer] == 0 && mEntameCard != 21) {
                int nNumOfPartenairesAvecAtouts = 0;
                for (int nJoueur = 0; nJoueur < mNumOfPlayers; nJoueur++) {
                    if (mPlayerStrategie[mPlayer].joueurType[nJoueur] == 2 && nJoueur != mPlayer
                            && !mPlayerStrategie[mPlayer].isAtoutsEpuises[nJoueur]) {
                        nNumOfPartenairesAvecAtouts++;
                    }
                }
                // Cards 0..21 are trumps here. With a trump lead and no trumps outside, honours
                // are held back.
                if (mEntameCard <= 20) {
                    if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 0) {
                        bSansDefausseHonneur = true;
                    } else {
                        boolean bCouleurVide = false;
                        for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
                            if (!mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]
                                    && mPlayerStrategie[mPlayer].numOfTimesAttaquantAFournit[nCouleur] != 0
                                    && mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] != 0
                                    && numOfPlayerCardsInCouleur(nCouleur) <= 0) {
                                bCouleurVide = true;
                                break;
                            }
                        }
                        // Honours are held back only when a followed suit is empty in the player's
                        // hand, at most one partner still has trumps, at most 6 trumps are
                        // outside, more than 6 tricks remain and exactly one high card sits in cut
                        // suits.
                        if (bCouleurVide && nNumOfPartenairesAvecAtouts <= 1 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors <= 6
                                && this.mPli < mNumOfCardsInDonne - 6) {
                            int nNumOfHautesCartesCoupees = 0;
                            for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
                                if (mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]) {
                                    nNumOfHautesCartesCoupees += numOfPlayerCardsInCouleur(nCouleur) - numOfPlayerCartesBassesInCouleur(nCouleur);
                                }
                            }
                            bSansDefausseHonneur = nNumOfHautesCartesCoupees == 1 && bCouleurVide;
                        } else {
                            bSansDefausseHonneur = false;
                        }
                        // If the taker has twice led trumps after the petit came out, honours are
                        // discarded after all.
                        if (bSansDefausseHonneur
                                && mPlayerStrategie[mPlayer].numOfTimesAtoutEntameApresPetitSorti[mDonne.getPreneur()]
                                >= 2) {
                            bSansDefausseHonneur = false;
                        }
                    }
                } else {
                    for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
                        if (nCouleur != cardCouleur(mEntameCard) && !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]
                                && mPlayerStrategie[mPlayer].numOfTimesAttaquantAFournit[nCouleur] != 0
                                && mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] != 0
                                && numOfPlayerCardsInCouleur(nCouleur) <= 0) {
                            if (nNumOfPartenairesAvecAtouts <= 1 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors <= 6) {
                                int nNumOfHautesCartesCoupees = 0;
                                for (int nAutreCouleur = 0; nAutreCouleur < 4; nAutreCouleur++) {
                                    if (nAutreCouleur != cardCouleur(mEntameCard) && mPlayerStrategie[mPlayer].attaqueCoupe[nAutreCouleur]) {
                                        nNumOfHautesCartesCoupees += numOfPlayerCardsInCouleur(nAutreCouleur) - numOfPlayerCartesBassesInCouleur(nAutreCouleur);
                                    }
                                }
                                if (nNumOfHautesCartesCoupees == 1) {
                                    for (int nJoueur = 0; nJoueur < mNumOfPlayers; nJoueur++) {
                                        if (mPlayerStrategie[mPlayer].joueurType[nJoueur] == 2 && nJoueur != mPlayer
                                                && mPlayerStrategie[mPlayer].playerCoupe[cardCouleur(mEntameCard)][nJoueur]) {
                                            boolean bAtoutsEpuises = mPlayerStrategie[mPlayer].isAtoutsEpuises[nJoueur];
                                        }
                                    }
                                }
                            }
                            break;
                        }
                    }
                    bSansDefausseHonneur = false;
                }
            } else {
                bSansDefausseHonneur = false;
            }
            if (bDefausseHonneurs && !bSansDefausseHonneur) {
                int nNumOfAtoutsPreneur;
                if (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises) {
                    nNumOfAtoutsPreneur = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;
                } else {
                    nNumOfAtoutsPreneur = 0;
                }
                // When the taker showed a handful, its trumps still unplayed decide how many
                // tricks the player can no longer win with plain cards.
                if (mDonne.getPoignee(mDonne.getPreneur()) >= 0) {
                    // Atouts de la poignee du preneur encore en jeu
                    int nNumOfAtoutsPoignee = 0;
                    for (int nAtout = 0; nAtout <= 21; nAtout++) {
                        if (!mDonne.getIsCardPlayed(nAtout) && hasPreneurPoigneeGotCard(nAtout)) {
                            nNumOfAtoutsPoignee++;
                        }
                    }
                    // Once the defense has run out of trumps, every trump outside belongs to the
                    // taker, so the handful count is raised to at least that number.
                    if (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises
                            && nNumOfAtoutsPoignee < mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors) {
                        nNumOfAtoutsPoignee = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;
                    }
                    // These are the player's cards left after this trick that are not needed
                    // against the handful's trumps. When it reaches zero or less (checked next),
                    // every remaining trick can be trumped, so the highest-value card is dumped at
                    // once.
                    int nNumOfCartesNonAtout = mNumOfCardsInDonne - this.mPli - 1 - nNumOfAtoutsPoignee;
                    if (mNumOfCardsInDonne - this.mPli - 1 <= nNumOfAtoutsPoignee) {
                        int nMaxCard = -1;
                        int nMaxValue = 5;
                        for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
                            int nHauteCard = playPlusHauteCouleurCard(nCouleur);
                            if (nHauteCard != -1 && mCardValue[nHauteCard] > nMaxValue) {
                                nMaxValue = mCardValue[nHauteCard];
                                nMaxCard = nHauteCard;
                            }
                        }
                        if (nMaxValue > 5) {
                            return nMaxCard;
                        }
                    }
                    // These are honour candidates from cut suits, from master suits whose sequence
                    // outlasts the non-trump cards, and, with one non-trump card left, from a
                    // rank-14 card in a suit with no trick.
                    int nPoigneeCard = -1;
                    int nPoigneeValue = 5;
                    for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
                        if (mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]) {
                            int nHauteCard = playPlusHauteCouleurCard(nCouleur);
                            if (nHauteCard != -1 && mCardValue[nHauteCard] > nPoigneeValue) {
                                nPoigneeValue = mCardValue[nHauteCard];
                                nPoigneeCard = nHauteCard;
                            }
                        }
                        if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
                                && mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[nCouleur] > nNumOfCartesNonAtout) {
                            int nHauteCard = playPlusHauteCouleurCard(nCouleur);
                            if (nHauteCard != -1 && mCardValue[nHauteCard] > nPoigneeValue) {
                                nPoigneeValue = mCardValue[nHauteCard];
                                nPoigneeCard = nHauteCard;
                            }
                        }
                        if (nNumOfCartesNonAtout == 1 && mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0) {
                            int nHauteCard = playPlusHauteCouleurCard(nCouleur);
                            if (nHauteCard != -1 && cardRang(nHauteCard) == 14
                                    && mCardValue[nHauteCard] > nPoigneeValue) {
                                nPoigneeValue = mCardValue[nHauteCard];
                                nPoigneeCard = nHauteCard;
                            }
                        }
                    }
                    // With more than 5 tricks to go and low cards behind the chosen honour, a high
                    // card (rank 12 or more, at most one rank below) from another cut or
                    // likely-singleton suit with no low cards is preferred. This keeps the guarded
                    // suit intact.
                    if (this.mPli < mNumOfCardsInDonne - 5 && nPoigneeValue > 5
                            && numOfPlayerCartesBassesInCouleur(cardCouleur(nPoigneeCard)) > 0) {
                        for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
                            if (nCouleur != cardCouleur(nPoigneeCard) && (mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur] || nCouleur
                                    == mPlayerStrategie[mPlayer].nPreneurSingletteProbable
                                    && this.mPli >= mNumOfCardsInDonne - 6)
                                    && numOfPlayerCartesBassesInCouleur(nCouleur) == 0) {
                                int nHauteCard = playPlusHauteCouleurCard(nCouleur);
                                if (nHauteCard != -1 && cardRang(nHauteCard) >= 12
                                        && cardRang(nHauteCard) >= cardRang(nPoigneeCard) - 1
                                        && (cardRang(nHauteCard) >= cardRang(nPoigneeCard) || nNumOfCartesNonAtout >= 5)) {
                                    nPoigneeValue = mCardValue[nHauteCard];
                                    nPoigneeCard = nHauteCard;
                                }
                            }
                        }
                    }
                    if (nPoigneeValue > 5) {
                        return nPoigneeCard;
                    }
                    // This branch returned nothing, so the handful's live trumps become the
                    // taker's trump estimate used below.
                    nNumOfAtoutsPreneur = nNumOfAtoutsPoignee;
                }
                int nNumOfPartenairesAvecAtouts = 0;
                for (int nJoueur = 0; nJoueur < mNumOfPlayers; nJoueur++) {
                    if (mPlayerStrategie[mPlayer].joueurType[nJoueur] == 2 && nJoueur != mPlayer
                            && !mPlayerStrategie[mPlayer].isAtoutsEpuises[nJoueur]) {
                        nNumOfPartenairesAvecAtouts++;
                    }
                }
                // Partenaires avec atouts jouant apres le joueur dans ce pli
                int nJoueurCourant = this.mEntamePlayer;
                boolean bJoueurPasse = false;
                int nNumOfPartenairesSuivantsAvecAtouts = 0;
                for (int nTour = 0; nTour < mNumOfPlayers; nTour++) {
                    if (mPlayerStrategie[mPlayer].joueurType[nJoueurCourant] == 2) {
                        if (nJoueurCourant == mPlayer) {
                            bJoueurPasse = true;
                        } else if (bJoueurPasse && !mPlayerStrategie[mPlayer].isAtoutsEpuises[nJoueurCourant]) {
                            nNumOfPartenairesSuivantsAvecAtouts++;
                        }
                    }
                    if (nJoueurCourant == mLastPlayer) {
                        break;
                    }
                    nJoueurCourant++;
                    if (nJoueurCourant >= mNumOfPlayers) {
                        nJoueurCourant = 0;
                    }
                }
                int nNumOfAtoutsDehors = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;
                if (this.mPli == mNumOfCardsInDonne - 2 && !mPlayerStrategie[mPlayer].attaqueDejaJoue
                        && !mPlayerStrategie[mPlayer].hasExcuse && !mDonne.getIsCardPlayed(21)
                        && !mPlayerStrategie[mPlayer].isChelemPossible) {
                    // On the second-to-last trick, one extra trump is counted outside when the
                    // attack has not played yet, the player lacks hasExcuse, card 21 is still
                    // unplayed and no chelem is possible.
                    nNumOfAtoutsDehors++;
                }
                // If the taker's trumps are unknown, one partner still has trumps and only 1 to 3
                // are outside, the taker is assumed to hold one of them.
                if (nNumOfAtoutsPreneur == 0 && nNumOfPartenairesAvecAtouts == 1 && (nNumOfAtoutsDehors == 1
                        || nNumOfAtoutsDehors == 2 || nNumOfAtoutsDehors == 3)) {
                    nNumOfAtoutsPreneur = 1;
                }
                // The trumps needed outside grow with the partners who still have trumps. With
                // none, they must cover all but one remaining trick. With one, twice the tricks
                // minus one. With two, three times minus two. Partners still to play in this trick
                // add to the bar. If the test passes, the highest-value card is dumped.
                if (nNumOfPartenairesAvecAtouts != 0
                        ? nNumOfPartenairesAvecAtouts != 1
                        ? nNumOfPartenairesAvecAtouts == 2 && nNumOfAtoutsDehors >= (mNumOfCardsInDonne - this.mPli - 1) * 3 - 2 + nNumOfPartenairesSuivantsAvecAtouts
                        : nNumOfAtoutsDehors >= (mNumOfCardsInDonne - this.mPli - 1) * 2 - 1 + nNumOfPartenairesSuivantsAvecAtouts
                        : nNumOfAtoutsDehors >= mNumOfCardsInDonne - this.mPli - 2) {
                    int nMaxCard = -1;
                    int nMaxValue = 5;
                    for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
                        int nHauteCard = playPlusHauteCouleurCard(nCouleur);
                        if (nHauteCard != -1 && mCardValue[nHauteCard] > nMaxValue) {
                            nMaxValue = mCardValue[nHauteCard];
                            nMaxCard = nHauteCard;
                        }
                    }
                    if (nMaxValue > 5) {
                        return nMaxCard;
                    }
                }
                BaseStrategie.CouleurTrieeNumOfCartesBasses[] couleursBassesTriees = new BaseStrategie.CouleurTrieeNumOfCartesBasses[4];
                for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
                    couleursBassesTriees[nCouleur] = new BaseStrategie.CouleurTrieeNumOfCartesBasses();
                    couleursBassesTriees[nCouleur].wCouleur = nCouleur;
                    couleursBassesTriees[nCouleur].wNumOfCards = numOfPlayerCartesBassesInCouleur(nCouleur);
                }
                Arrays.sort(couleursBassesTriees, new CompareCouleursNumOfCartesBasses());
                int nBestCard = -1;
                // The highest-value card is taken from a suit the attack cuts, or from the likely
                // singleton suit near the end (6 tricks or fewer) when that suit is not the
                // taker's fourth suit.
                int nCoupeValue = 5;
                for (int nIdx = 0; nIdx < 4; nIdx++) {
                    int nCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[nIdx];
                    if (mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur] || nCouleur
                            == mPlayerStrategie[mPlayer].nPreneurSingletteProbable
                            && this.mPli >= mNumOfCardsInDonne - 6
                            && nCouleur != mPlayerStrategie[mPlayer].nPreneur4emeCouleur) {
                        int nHauteCard = playPlusHauteCouleurCard(nCouleur);
                        if (nHauteCard != -1 && mCardValue[nHauteCard] > nCoupeValue) {
                            nCoupeValue = mCardValue[nHauteCard];
                            nBestCard = nHauteCard;
                        }
                    }
                }
                if (nCoupeValue > 5) {
                    // As at line 379, a high card from another cut suit without low cards replaces
                    // the choice while the chosen suit still has low cards.
                    if (this.mPli < mNumOfCardsInDonne - 5 && numOfPlayerCartesBassesInCouleur(cardCouleur(nBestCard)) > 0) {
                        for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
                            if (nCouleur != cardCouleur(nBestCard) && (mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur] || nCouleur
                                    == mPlayerStrategie[mPlayer].nPreneurSingletteProbable
                                    && this.mPli >= mNumOfCardsInDonne - 6)
                                    && numOfPlayerCartesBassesInCouleur(nCouleur) == 0) {
                                int nHauteCard = playPlusHauteCouleurCard(nCouleur);
                                if (nHauteCard != -1 && cardRang(nHauteCard) >= 12
                                        && cardRang(nHauteCard) >= cardRang(nBestCard) - 1) {
                                    int nHauteValue = mCardValue[nHauteCard];
                                    nBestCard = nHauteCard;
                                }
                            }
                        }
                    }
                    return nBestCard;
                }
                // For the suit the taker probably cuts: with a bid of 3 or more and the player
                // master, the second honour goes and the top is kept. Otherwise the top honour
                // goes, unless it is master and the chien may have supplied the taker with the
                // matching honours.
                if (mPlayerStrategie[mPlayer].nPreneurCoupeProbable != -1) {
                    if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[mPlayerStrategie[mPlayer].nPreneurCoupeProbable]
                            && mDonne.getPreneurEnchere() >= 3) {
                        int nHauteCard = playPlusHauteCouleurCard(mPlayerStrategie[mPlayer].nPreneurCoupeProbable);
                        if (nHauteCard != -1 && cardRang(nHauteCard) >= 11) {
                            int nInferieurCard = playCouleurInferieurCard(mPlayerStrategie[mPlayer].nPreneurCoupeProbable,
                                    nHauteCard);
                            if (nInferieurCard != -1 && cardRang(nInferieurCard) >= 11) {
                                return nInferieurCard;
                            }
                        }
                    } else {
                        int nHauteCard = playPlusHauteCouleurCard(mPlayerStrategie[mPlayer].nPreneurCoupeProbable);
                        if (nHauteCard != -1 && cardRang(nHauteCard) >= 11
                                && (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[mPlayerStrategie[mPlayer].nPreneurCoupeProbable]
                                || !mPlayerStrategie[mPlayer].isCardInChien[mPlayerStrategie[mPlayer].nPreneurCoupeProbable][12]
                                && (!mPlayerStrategie[mPlayer].isCardInChien[mPlayerStrategie[mPlayer].nPreneurCoupeProbable][11]
                                || getNumOfCouleurSuperieurCardsDehors(mPlayerStrategie[mPlayer].nPreneurCoupeProbable,
                                honneurCard(mPlayerStrategie[mPlayer].nPreneurCoupeProbable, 15)) == 0))) {
                            return nHauteCard;
                        }
                    }
                }
                // This applies the same rule to the likely singleton suit, and also refuses the
                // top honour when that suit is the taker's fourth suit.
                if (mPlayerStrategie[mPlayer].nPreneurSingletteProbable != -1) {
                    if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable]
                            && mDonne.getPreneurEnchere() >= 3) {
                        int nHauteCard = playPlusHauteCouleurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable);
                        if (nHauteCard != -1 && cardRang(nHauteCard) >= 11) {
                            int nInferieurCard = playCouleurInferieurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable,
                                    nHauteCard);
                            if (nInferieurCard != -1 && cardRang(nInferieurCard) >= 11) {
                                return nInferieurCard;
                            }
                        }
                    } else {
                        int nHauteCard = playPlusHauteCouleurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable);
                        if (nHauteCard != -1 && cardRang(nHauteCard) >= 11
                                && (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable]
                                || !mPlayerStrategie[mPlayer].isCardInChien[mPlayerStrategie[mPlayer].nPreneurSingletteProbable][12]
                                && (mPlayerStrategie[mPlayer].nPreneur4emeCouleur == -1
                                || mPlayerStrategie[mPlayer].nPreneurSingletteProbable
                                != mPlayerStrategie[mPlayer].nPreneur4emeCouleur)
                                && (!mPlayerStrategie[mPlayer].isCardInChien[mPlayerStrategie[mPlayer].nPreneurSingletteProbable][11]
                                || getNumOfCouleurSuperieurCardsDehors(mPlayerStrategie[mPlayer].nPreneurSingletteProbable,
                                honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 15)) == 0))) {
                            return nHauteCard;
                        }
                    }
                }
                int nNumOfDefenseursAvecAtouts = 0;
                for (int nJoueur = 0; nJoueur < mNumOfPlayers; nJoueur++) {
                    if (mPlayerStrategie[mPlayer].joueurType[nJoueur] == 2
                            && !mPlayerStrategie[mPlayer].isAtoutsEpuises[nJoueur]) {
                        nNumOfDefenseursAvecAtouts++;
                    }
                }
                // With a single defender holding trumps and at least as many trumps outside as
                // tricks left, honours from suits the taker never led, or that are exhausted, go
                // now.
                if (nNumOfDefenseursAvecAtouts == 1 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= mNumOfCardsInDonne - this.mPli) {
                    int nMaxValue = 5;
                    for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
                        if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] <= 0
                                || !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[nCouleur]) {
                            int nHauteCard = playPlusHauteCouleurCard(nCouleur);
                            if (nHauteCard != -1 && mCardValue[nHauteCard] > nMaxValue) {
                                nMaxValue = mCardValue[nHauteCard];
                                nBestCard = nHauteCard;
                            }
                        }
                    }
                    if (nMaxValue > 5) {
                        return nBestCard;
                    }
                }
                // The three cards after the honourCard(nCouleur, 45) id are the next honours of
                // the suit, and they are checked in that order. Each honour is discarded when the
                // low cards cannot guard it against the higher cards outside, or when trumps
                // outside cover the remaining tricks.
                int nHonneurValue = 5;
                for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
                    int nRoiCard = honneurCard(nCouleur, 45);
                    int nDameCard = nRoiCard + 1;
                    int nCavalierCard = nRoiCard + 2;
                    int nValetCard = nRoiCard + 3;
                    // On the second-to-last trick, an honour goes if the current winner cuts this
                    // suit, or if a higher card is still outside to beat it.
                    if (this.mPli == mNumOfCardsInDonne - 2) {
                        if (mWinnerPlayer != -1 && mPlayerStrategie[mPlayer].playerCoupe[nCouleur][mWinnerPlayer]) {
                            int nHonneurCard = playPlusHautHonneurCouleurCard(nCouleur);
                            if (nHonneurCard != -1
                                    && mCardValue[nHonneurCard] > nHonneurValue) {
                                nHonneurValue = mCardValue[nHonneurCard];
                                nBestCard = nHonneurCard;
                            }
                            continue;
                        }
                        int nHonneurCard = playPlusHautHonneurCouleurCard(nCouleur);
                        if (nHonneurCard != -1
                                && mCardValue[nHonneurCard] > nHonneurValue
                                && getNumOfCouleurSuperieurCardsDehors(nCouleur, nHonneurCard) >= 1) {
                            nHonneurValue = mCardValue[nHonneurCard];
                            nBestCard = nHonneurCard;
                            continue;
                        }
                    }
                    // This applies when only one suit has no trick and the taker's pattern is
                    // known: a long suit with one cut and no singleton, or a long suit with a
                    // singleton and no cut.
                    if (nNumOfCouleursSansPlis == 1 && mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0
                            && (mPlayerStrategie[mPlayer].nPreneurLongue != -1
                            && mPlayerStrategie[mPlayer].nPreneurCoupe1 != -1
                            && mPlayerStrategie[mPlayer].nPreneurCoupe2 == -1
                            && mPlayerStrategie[mPlayer].nPreneurSinglette == -1
                            || mPlayerStrategie[mPlayer].nPreneurLongue != -1
                            && mPlayerStrategie[mPlayer].nPreneurCoupe1 == -1
                            && mPlayerStrategie[mPlayer].nPreneurCoupe2 == -1
                            && mPlayerStrategie[mPlayer].nPreneurSinglette != -1)) {
                        int nHonneurCard = playPlusHautHonneurCouleurCard(nCouleur);
                        if (nHonneurCard != -1) {
                            if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]) {
                                int nInferieurCard = playCouleurInferieurCard(nCouleur, nHonneurCard);
                                if (nInferieurCard != -1 && cardRang(nInferieurCard) >= 11
                                        && mCardValue[nInferieurCard] > nHonneurValue) {
                                    nHonneurValue = mCardValue[nInferieurCard];
                                    nBestCard = nInferieurCard;
                                    continue;
                                }
                            } else if (cardRang(nHonneurCard) >= 11 && mCardValue[nHonneurCard] > nHonneurValue) {
                                nHonneurValue = mCardValue[nHonneurCard];
                                nBestCard = nHonneurCard;
                                continue;
                            }
                        }
                    }
                    if (hasPlayerGotCard(nDameCard) && !mDonne.getIsCardPlayed(nDameCard)) {
                        int nNumOfSuperieurCardsDehors = getNumOfCouleurSuperieurCardsDehors(nCouleur, nDameCard);
                        // With only one suit still playable, the requirement is raised by one: an
                        // honour needs one more low card to be kept.
                        if (nNumOfCouleursJouables == 1) {
                            nNumOfSuperieurCardsDehors++;
                        }
                        if (numOfPlayerCartesBassesInCouleur(nCouleur) < nNumOfSuperieurCardsDehors
                                && mCardValue[nDameCard] > nHonneurValue) {
                            nHonneurValue = mCardValue[nDameCard];
                            nBestCard = nDameCard;
                            continue;
                        }
                        if (nNumOfDefenseursAvecAtouts <= 1 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors
                                >= mNumOfCardsInDonne - this.mPli - 1 && mCardValue[nDameCard] > nHonneurValue) {
                            nHonneurValue = mCardValue[nDameCard];
                            nBestCard = nDameCard;
                            continue;
                        }
                    }
                    if (hasPlayerGotCard(nCavalierCard) && !mDonne.getIsCardPlayed(nCavalierCard)) {
                        int nNumOfSuperieurCardsDehors = getNumOfCouleurSuperieurCardsDehors(nCouleur, nCavalierCard);
                        if (nNumOfCouleursJouables == 1) {
                            nNumOfSuperieurCardsDehors++;
                        }
                        if (numOfPlayerCartesBassesInCouleur(nCouleur) < nNumOfSuperieurCardsDehors
                                && mCardValue[nCavalierCard] > nHonneurValue) {
                            nHonneurValue = mCardValue[nCavalierCard];
                            nBestCard = nCavalierCard;
                            continue;
                        }
                        if (nNumOfDefenseursAvecAtouts <= 1 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors
                                >= mNumOfCardsInDonne - this.mPli - 1 && mCardValue[nCavalierCard] > nHonneurValue) {
                            nHonneurValue = mCardValue[nCavalierCard];
                            nBestCard = nCavalierCard;
                            continue;
                        }
                    }
                    if (hasPlayerGotCard(nValetCard) && !mDonne.getIsCardPlayed(nValetCard)) {
                        int nNumOfSuperieurCardsDehors = getNumOfCouleurSuperieurCardsDehors(nCouleur, nValetCard);
                        if (nNumOfCouleursJouables == 1) {
                            nNumOfSuperieurCardsDehors++;
                        }
                        if (numOfPlayerCartesBassesInCouleur(nCouleur) < nNumOfSuperieurCardsDehors
                                && mCardValue[nValetCard] > nHonneurValue) {
                            nHonneurValue = mCardValue[nValetCard];
                        } else {
                            // The last honour is also kept when the player has already signalled a
                            // descending line in this suit.
                            if (nNumOfDefenseursAvecAtouts > 1 || mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors
                                    < mNumOfCardsInDonne - this.mPli - 1 || mCardValue[nValetCard] <= nHonneurValue
                                    || mPlayerStrategie[mPlayer].signalDefenseSurJeuAttaquantDescendant[nCouleur][mPlayer]) {
                                continue;
                            }
                            nHonneurValue = mCardValue[nValetCard];
                        }
                        nBestCard = nValetCard;
                    }
                }
                if (nHonneurValue > 5) {
                    return nBestCard;
                }
                // When the taker has one remaining suit, the top card of every other suit can go.
                if (mPlayerStrategie[mPlayer].nPreneurCouleurRestante != -1) {
                    int nRestanteValue = 5;
                    for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
                        if (nCouleur != mPlayerStrategie[mPlayer].nPreneurCouleurRestante) {
                            int nHauteCard = playPlusHauteCouleurCard(nCouleur);
                            if (nHauteCard != -1 && mCardValue[nHauteCard] > nRestanteValue) {
                                nRestanteValue = mCardValue[nHauteCard];
                                nBestCard = nHauteCard;
                            }
                        }
                    }
                    if (nRestanteValue > 5) {
                        return nBestCard;
                    }
                }
                // Honneur majeur annonce par un partenaire
                int nHonneurSignaleCard = -1;
                for (int nJoueur = 0; nJoueur < mNumOfPlayers; nJoueur++) {
                    if (mPlayerStrategie[mPlayer].joueurType[nJoueur] == 2 && nJoueur != mPlayer) {
                        for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
                            if ((bDontUseSignalisationTenueAlgorithm || !defenseTenueAnnoncee(nCouleur)) && (mPlayerStrategie[mPlayer].nPreneur4emeCouleur
                                    == -1 || nCouleur != mPlayerStrategie[mPlayer].nPreneur4emeCouleur)) {
                                int nRoiCard = honneurCard(nCouleur, 45);
                                int nDameCard = honneurCard(nCouleur, 35);
                                if (mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[nCouleur][nJoueur]) {
                                    if (hasPlayerGotCard(nRoiCard) && !mDonne.getIsCardPlayed(nRoiCard)
                                            && !hasPlayerGotCard(nDameCard) && !mDonne.getIsCardPlayed(nDameCard)
                                            && !hasChienGotCard(nDameCard)
                                            && (nHonneurSignaleCard == -1 || cardRang(nRoiCard) > cardRang(nHonneurSignaleCard))) {
                                        nHonneurSignaleCard = nRoiCard;
                                        break;
                                    }
                                    if (hasPlayerGotCard(nDameCard) && !mDonne.getIsCardPlayed(nDameCard)
                                            && !hasPlayerGotCard(nRoiCard) && !mDonne.getIsCardPlayed(nRoiCard)
                                            && !hasChienGotCard(nRoiCard)
                                            && (nHonneurSignaleCard == -1 || cardRang(nDameCard) > cardRang(nHonneurSignaleCard))) {
                                        nHonneurSignaleCard = nDameCard;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                if (nHonneurSignaleCard != -1) {
                    return nHonneurSignaleCard;
                }
                // A master sequence longer than the cards outside in the suit can give up its top
                // card without losing tricks.
                int nSuiteValue = 5;
                for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
                    if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
                            && mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[nCouleur]
                            > mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur]) {
                        int nHauteCard = playPlusHauteCouleurCard(nCouleur);
                        if (nHauteCard != -1 && mCardValue[nHauteCard] > nSuiteValue) {
                            nSuiteValue = mCardValue[nHauteCard];
                            nBestCard = nHauteCard;
                        }
                    }
                }
                if (nSuiteValue > 5) {
                    return nBestCard;
                }
                int nNumOfCouleursCoupees = 0;
                for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
                    if (mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur] && (mPlayerStrategie[mPlayer].nPreneurLongue == -1
                            || nCouleur != mPlayerStrategie[mPlayer].nPreneurLongue)) {
                        nNumOfCouleursCoupees++;
                    }
                }
                // With at least two suits cut by the attack outside its long suit, and no second
                // cut known for the taker, honours above a threshold are freed as the trumps
                // outside approach the tricks left. Each played higher honour lowers the bar by
                // one.
                if (nNumOfCouleursCoupees >= 2 && mPlayerStrategie[mPlayer].nPreneurCoupe2 == -1) {
                    int nSuperieurValue = 5;
                    for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
                        if (nCouleur != mPlayerStrategie[mPlayer].nPreneurCouleurRestante
                                && (mPlayerStrategie[mPlayer].nPreneur4emeCouleur == -1
                                || nCouleur != mPlayerStrategie[mPlayer].nPreneur4emeCouleur)
                                && mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0) {
                            if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors + 3 >= mNumOfCardsInDonne - this.mPli) {
                                int nSuperieurCard = playCouleurSuperieurCard(nCouleur, honneurCard(nCouleur, 15));
                                if (nSuperieurCard != -1 && mCardValue[nSuperieurCard] > nSuperieurValue) {
                                    nSuperieurValue = mCardValue[nSuperieurCard];
                                    nBestCard = nSuperieurCard;
                                }
                            }
                            if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors + 2 >= mNumOfCardsInDonne - this.mPli
                                    || mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors + 3
                                    >= mNumOfCardsInDonne - this.mPli && mDonne.getIsCardPlayed(honneurCard(nCouleur, 25))) {
                                int nSuperieurCard = playCouleurSuperieurCard(nCouleur, honneurCard(nCouleur, 25));
                                if (nSuperieurCard != -1 && mCardValue[nSuperieurCard] > nSuperieurValue) {
                                    nSuperieurValue = mCardValue[nSuperieurCard];
                                    nBestCard = nSuperieurCard;
                                }
                            }
                            if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors + 1 >= mNumOfCardsInDonne - this.mPli
                                    || mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors + 2
                                    >= mNumOfCardsInDonne - this.mPli && mDonne.getIsCardPlayed(honneurCard(nCouleur, 35))) {
                                int nSuperieurCard = playCouleurSuperieurCard(nCouleur, honneurCard(nCouleur, 35));
                                if (nSuperieurCard != -1 && mCardValue[nSuperieurCard] > nSuperieurValue) {
                                    nSuperieurValue = mCardValue[nSuperieurCard];
                                    nBestCard = nSuperieurCard;
                                }
                            }
                        }
                    }
                    if (nSuperieurValue > 5) {
                        return nBestCard;
                    }
                }
                // These are the tricks the player can still win with plain cards, after the
                // taker's estimated trumps.
                int nNumOfPlisSansAtout = mNumOfCardsInDonne - this.mPli - 1 - nNumOfAtoutsPreneur;
                // The taker's long suit, already followed 3 or more times with a bid below 3,
                // decides whether the best honour from another suit can go. nSeuilHonneurs and
                // nNumOfPlisSansAtout are the bars to beat.
                if (mPlayerStrategie[mPlayer].nPreneurLongue != -1
                        && mPlayerStrategie[mPlayer].numOfTimesAttaquantAFournit[mPlayerStrategie[mPlayer].nPreneurLongue]
                        >= 3 && mDonne.getPreneurEnchere() < 3) {
                    int nLongueValue = 5;
                    int nLongueCard = -1;
                    for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
                        if (nCouleur != mPlayerStrategie[mPlayer].nPreneurCouleurRestante
                                && nCouleur != mPlayerStrategie[mPlayer].nPreneurLongue) {
                            int nHauteCard = playPlusHauteCouleurCard(nCouleur);
                            if (nHauteCard != -1 && mCardValue[nHauteCard] > nLongueValue) {
                                nLongueValue = mCardValue[nHauteCard];
                                nLongueCard = nHauteCard;
                            }
                        }
                    }
                    if (nLongueValue > 5) {
                        int nJoueurAnnonce = -1;
                        int nNumOfCoupeurs = 0;
                        for (int nJoueur = 0; nJoueur < mNumOfPlayers; nJoueur++) {
                            if (mPlayerStrategie[mPlayer].joueurType[nJoueur] == 2) {
                                if (mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[mPlayerStrategie[mPlayer].nPreneurLongue][nJoueur]) {
                                    nJoueurAnnonce = nJoueur;
                                }
                                if (nJoueur != mPlayer
                                        && mPlayerStrategie[mPlayer].playerCoupe[mPlayerStrategie[mPlayer].nPreneurLongue][nJoueur]) {
                                    nNumOfCoupeurs++;
                                }
                            }
                        }
                        int nSeuilHonneurs;
                        int nSeuil;
                        // There are three cases. If every other defender cuts or the suit is empty
                        // outside, the bar drops by the cards outside beyond the player's own. If
                        // all but one cut, the bar drops by one when 2 to 4 cards are outside.
                        // Otherwise a partner's announced honour lowers it by one when the
                        // matching honours are not yet played.
                        if (nNumOfCoupeurs != mNumOfPlayers - 2
                                && mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[mPlayerStrategie[mPlayer].nPreneurLongue]
                                != 0) {
                            if (nNumOfCoupeurs == mNumOfPlayers - 3) {
                                int nNumOfDehors = mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[mPlayerStrategie[mPlayer].nPreneurLongue];
                                if (nNumOfDehors >= nNumOfPlisSansAtout) {
                                    if (nNumOfDehors != 2 && nNumOfDehors != 3 && nNumOfDehors != 4) {
                                        nSeuilHonneurs = nNumOfPlisSansAtout;
                                    } else {
                                        nSeuilHonneurs = nNumOfPlisSansAtout - 1;
                                    }
                                    if (nSeuilHonneurs < 0) {
                                        nSeuilHonneurs = 0;
                                    }
                                } else {
                                    nSeuilHonneurs = nNumOfPlisSansAtout;
                                }
                            } else if (nJoueurAnnonce != -1) {
                                int nRoiCard = honneurCard(mPlayerStrategie[mPlayer].nPreneurLongue, 45);
                                int nDameCard = honneurCard(mPlayerStrategie[mPlayer].nPreneurLongue, 35);
                                if (mPlayerStrategie[mPlayer].playerHasCard[nJoueurAnnonce][nRoiCard]
                                        && !mDonne.getIsCardPlayed(nDameCard)
                                        || mPlayerStrategie[mPlayer].playerHasCard[nJoueurAnnonce][nDameCard]
                                        && !mDonne.getIsCardPlayed(nRoiCard)
                                        || !mPlayerStrategie[mPlayer].playerHasCard[nJoueurAnnonce][nRoiCard]
                                        && !mPlayerStrategie[mPlayer].playerHasCard[nJoueurAnnonce][nDameCard]
                                        && !mDonne.getIsCardPlayed(nRoiCard) && !mDonne.getIsCardPlayed(nDameCard)) {
                                    nSeuil = nNumOfPlisSansAtout - 1;
                                } else {
                                    nSeuil = nNumOfPlisSansAtout;
                                }
                                if (nSeuil < 0) {
                                    nSeuilHonneurs = nNumOfPlisSansAtout;
                                    nNumOfPlisSansAtout = 0;
                                } else {
                                    nSeuilHonneurs = nNumOfPlisSansAtout;
                                    nNumOfPlisSansAtout = nSeuil;
                                }
                            } else {
                                nSeuilHonneurs = nNumOfPlisSansAtout;
                            }
                        } else {
                            int nExces = mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[mPlayerStrategie[mPlayer].nPreneurLongue]
                                    - numOfPlayerCardsInCouleur(mPlayerStrategie[mPlayer].nPreneurLongue);
                            nSeuil = nNumOfPlisSansAtout - (nExces < 0 ? 0 : nExces);
                            if (nSeuil < 0) {
                                nSeuil = 0;
                            }
                            nSeuilHonneurs = nNumOfPlisSansAtout;
                            nNumOfPlisSansAtout = nSeuil;
                        }
                        boolean bHonneurDehors = false;
                        // This looks at the two honour ids just after honourCard(longue, 45) that
                        // are neither in hand nor played.
                        for (int nRang = 1; nRang < 3; nRang++) {
                            int nHonneurCard = honneurCard(mPlayerStrategie[mPlayer].nPreneurLongue, 45) + nRang;
                            if (!hasPlayerGotCard(nHonneurCard) && !mDonne.getIsCardPlayed(nHonneurCard)) {
                                bHonneurDehors = true;
                            }
                        }
                        if (nNumOfPlisSansAtout == 0) {
                            return nLongueCard;
                        }
                        if (!bHonneurDehors) {
                            if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[cardCouleur(nLongueCard)]
                                    && getNumOfCouleurSuperieurCardsDehors(cardCouleur(nLongueCard), nLongueCard) >= nNumOfPlisSansAtout) {
                                return nLongueCard;
                            }
                        } else if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[cardCouleur(nLongueCard)]
                                && getNumOfCouleurSuperieurCardsDehors(cardCouleur(nLongueCard), nLongueCard) >= nSeuilHonneurs) {
                            return nLongueCard;
                        }
                    }
                    nBestCard = nLongueCard;
                }
                // While the attack has trumps and cuts two suits, the last held suit card (ids
                // 22..77) of a weak suit is thrown, scanning the hand from the end.
                if (!mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises && nNumOfCouleursCoupees >= 2) {
                    for (int nIdx = 0; nIdx < 4; nIdx++) {
                        int nCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[nIdx];
                        if (bDontUseSignalisationTenueAlgorithm || !defenseTenueAnnoncee(nCouleur)) {
                            int nHauteCard = playPlusHauteCouleurCard(nCouleur);
                            if (nHauteCard != -1 && cardRang(nHauteCard) <= 11
                                    && (mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]
                                    || !mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur])) {
                                for (int nCardIdx = mNumOfCardsInDonne - 1; nCardIdx >= 0; nCardIdx--) {
                                    int nCard = mDonne.getCard(mPlayer, nCardIdx);
                                    if (cardCouleur(nCard) == nCouleur && !mDonne.getIsCardPlayed(nCard) && nCard >= 22
                                            && nCard <= 77) {
                                        return nCard;
                                    }
                                }
                            }
                        }
                    }
                }
                // Sequences d'honneurs dans les couleurs sans plis
                for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
                    if ((bDontUseSignalisationTenueAlgorithm || !defenseTenueAnnoncee(nCouleur)) && mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0
                            && (mDonne.getPreneurEnchere() >= 3
                            || mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[nCouleur] <= 2)
                            && (mPlayerStrategie[mPlayer].sequenceMaxInCouleur[nCouleur] >= 3
                            || mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] >= 3
                            && mPlayerStrategie[mPlayer].hasCardInCouleur[nCouleur][13]
                            && mPlayerStrategie[mPlayer].hasCardInCouleur[nCouleur][12]
                            || mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] >= 3
                            && mPlayerStrategie[mPlayer].hasCardInCouleur[nCouleur][12]
                            && mPlayerStrategie[mPlayer].hasCardInCouleur[nCouleur][11]
                            || mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] >= 3
                            && mPlayerStrategie[mPlayer].hasCardInCouleur[nCouleur][11]
                            && mPlayerStrategie[mPlayer].hasCardInCouleur[nCouleur][10])) {
                        int nRoiCard = honneurCard(nCouleur, 45);
                        int nDameCard = nRoiCard + 1;
                        int nCavalierCard = nRoiCard + 2;
                        int nValetCard = nRoiCard + 3;
                        if (mPlayerStrategie[mPlayer].hasCardInCouleur[nCouleur][13]
                                && mPlayerStrategie[mPlayer].hasCardInCouleur[nCouleur][12]
                                && !mDonne.getIsCardPlayed(nRoiCard)
                                && (mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] < 5 || this.mPli > 7 || nNumOfCouleursFaibles < 2)) {
                            return nRoiCard;
                        }
                        if (mPlayerStrategie[mPlayer].hasCardInCouleur[nCouleur][12]
                                && mPlayerStrategie[mPlayer].hasCardInCouleur[nCouleur][11] && !mDonne.getIsCardPlayed(nDameCard)) {
                            return nDameCard;
                        }
                        if (mPlayerStrategie[mPlayer].hasCardInCouleur[nCouleur][11]
                                && mPlayerStrategie[mPlayer].hasCardInCouleur[nCouleur][10] && !mDonne.getIsCardPlayed(nCavalierCard)) {
                            return nCavalierCard;
                        }
                        if (mPlayerStrategie[mPlayer].hasCardInCouleur[nCouleur][10]
                                && mPlayerStrategie[mPlayer].hasCardInCouleur[nCouleur][9] && !mDonne.getIsCardPlayed(nValetCard)) {
                            return nValetCard;
                        }
                        if (mPlayerStrategie[mPlayer].sequenceMaxInCouleur[nCouleur] >= 3) {
                            int nHonneurCard = playPlusHautHonneurCouleurCard(nCouleur);
                            if (nHonneurCard != -1 && mCardValue[nHonneurCard] > 5) {
                                // The card walks down from the top honour to the rank where the
                                // longest sequence starts.
                                while (cardRang(nHonneurCard)
                                        > mPlayerStrategie[mPlayer].sequenceMaxRangInCouleur[nCouleur]) {
                                    nHonneurCard = playCouleurInferieurCard(nCouleur, nHonneurCard);
                                    if (nHonneurCard == -1) {
                                        break;
                                    }
                                }
                                if (nHonneurCard != -1
                                        && mCardValue[nHonneurCard] > 5) {
                                    return nHonneurCard;
                                }
                            }
                        }
                    }
                }
                // This takes the top card of a suit the defense cuts, skipping cards whose value
                // is exactly 45.
                int nDefenseCoupeValue = 5;
                for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
                    if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] != 0
                            && mPlayerStrategie[mPlayer].defenseCoupe[nCouleur] && (bDontUseSignalisationTenueAlgorithm || !defenseTenueAnnoncee(nCouleur))
                            && (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] <= 0
                            || !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[nCouleur])
                            && (!mPlayerStrategie[mPlayer].signalDefenseSurJeuAttaquantDescendant[nCouleur][mPlayer]
                            || mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] <= 0)
                            && (mPlayerStrategie[mPlayer].nPreneur4emeCouleur == -1
                            || nCouleur != mPlayerStrategie[mPlayer].nPreneur4emeCouleur)) {
                        int nHauteCard = playPlusHauteCouleurCard(nCouleur);
                        if (nHauteCard != -1 && mCardValue[nHauteCard] > nDefenseCoupeValue
                                && mCardValue[nHauteCard] != 45) {
                            nDefenseCoupeValue = mCardValue[nHauteCard];
                            nBestCard = nHauteCard;
                        }
                    }
                }
                if (nDefenseCoupeValue > 5) {
                    return nBestCard;
                }
                for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
                    if ((bDontUseSignalisationTenueAlgorithm || !defenseTenueAnnoncee(nCouleur)) && (mPlayerStrategie[mPlayer].nPreneurLongue == -1
                            || nCouleur != mPlayerStrategie[mPlayer].nPreneurLongue)) {
                        int nRoiCard = honneurCard(nCouleur, 45);
                        int nDameCard = nRoiCard + 1;
                        if (hasPlayerGotCard(nRoiCard) && !mDonne.getIsCardPlayed(nRoiCard)
                                && hasPlayerGotCard(nDameCard) && !mDonne.getIsCardPlayed(nDameCard)
                                && (mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] < 5 || this.mPli > 7 || nNumOfCouleursFaibles < 2)) {
                            return nRoiCard;
                        }
                        int nCavalierCard = nRoiCard + 2;
                        if (hasPlayerGotCard(nDameCard) && !mDonne.getIsCardPlayed(nDameCard) && hasPlayerGotCard(nCavalierCard)
                                && !mDonne.getIsCardPlayed(nCavalierCard)) {
                            return nDameCard;
                        }
                        int nValetCard = nRoiCard + 3;
                        if (hasPlayerGotCard(nCavalierCard) && !mDonne.getIsCardPlayed(nCavalierCard) && hasPlayerGotCard(nValetCard)
                                && !mDonne.getIsCardPlayed(nValetCard)) {
                            return nCavalierCard;
                        }
                        int nDixCard = nRoiCard + 4;
                        if (hasPlayerGotCard(nValetCard) && !mDonne.getIsCardPlayed(nValetCard) && hasPlayerGotCard(nDixCard)
                                && !mDonne.getIsCardPlayed(nDixCard)) {
                            return nValetCard;
                        }
                    }
                }
                // A suit with no trick gives up its top honour only when it is long enough and the
                // chien showed fewer than 3 cards in it. A short or master suit gives only a card
                // worth less than 35.
                int nSansPliValue = 5;
                for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
                    if ((bDontUseSignalisationTenueAlgorithm || !defenseTenueAnnoncee(nCouleur)) && mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 0
                            && (mPlayerStrategie[mPlayer].nPreneur4emeCouleur == -1
                            || nCouleur != mPlayerStrategie[mPlayer].nPreneur4emeCouleur)) {
                        int nCard;
                        if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] > 3
                                && mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[nCouleur] < 3) {
                            if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]) {
                                if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] >= 5 && this.mPli <= 7 && nNumOfCouleursFaibles >= 2) {
                                    continue;
                                }
                                int nHonneurCard = playPlusHautHonneurCouleurCard(nCouleur);
                                if (nHonneurCard != -1) {
                                    int nInferieurCard = playCouleurInferieurCard(nCouleur, nHonneurCard);
                                    if (nInferieurCard != -1 && mCardValue[nInferieurCard] > nSansPliValue) {
                                        nSansPliValue = mCardValue[nInferieurCard];
                                        nBestCard = nInferieurCard;
                                    }
                                }
                                continue;
                            }
                            nCard = playPlusHautHonneurCouleurCard(nCouleur);
                            if (nCard == -1
                                    || mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] < 7 && this.mPli < 12
                                    && nNumOfCouleursFaibles != 0 && nNumOfPartenairesAvecAtouts >= 1
                                    && getNumOfCouleurSuperieurCardsDehors(nCouleur, nCard) < numOfPlayerCardsInCouleur(nCouleur)
                                    || mCardValue[nCard] <= nSansPliValue) {
                                continue;
                            }
                            nSansPliValue = mCardValue[nCard];
                        } else if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]) {
                            int nHonneurCard = playPlusHautHonneurCouleurCard(nCouleur);
                            if (nHonneurCard == -1) {
                                continue;
                            }
                            nCard = playCouleurInferieurCard(nCouleur, nHonneurCard);
                            if (nCard == -1 || mCardValue[nCard] >= 35
                                    || mCardValue[nCard] <= nSansPliValue) {
                                continue;
                            }
                            nSansPliValue = mCardValue[nCard];
                        } else {
                            nCard = playPlusHautHonneurCouleurCard(nCouleur);
                            if (nCard == -1 || mCardValue[nCard] >= 35
                                    || mCardValue[nCard] <= nSansPliValue) {
                                continue;
                            }
                            nSansPliValue = mCardValue[nCard];
                        }
                        nBestCard = nCard;
                    }
                }
                if (nSansPliValue > 5) {
                    return nBestCard;
                }
            }
            // With a single master suit and opposing trumps exhausted, a low card from that suit
            // costs nothing.
            if (bToutesMaitres && nCouleurMaitre != -1) {
                int nBasseCard = playPlusBasseCouleurCard(nCouleurMaitre);
                if (nBasseCard != -1 && cardRang(nBasseCard) < 11) {
                    return nBasseCard;
                }
            }
            // A low card of the taker's remaining suit goes only when the player holds more cards
            // there than the tricks still needed to guard it. A top card with every outside card
            // above it, or a non-master singleton without cutting partners, drops that need to
            // zero.
            if (mPlayerStrategie[mPlayer].nPreneurCouleurRestante != -1) {
                int nBasseCard = playPlusBasseCouleurCard(mPlayerStrategie[mPlayer].nPreneurCouleurRestante);
                if (nBasseCard != -1 && cardRang(nBasseCard) < 11) {
                    int nNumOfAtoutsPoigneePreneur;
                    if (mDonne.getPoignee(mDonne.getPreneur()) >= 0) {
                        nNumOfAtoutsPoigneePreneur = 0;
                        for (int nAtout = 0; nAtout <= 21; nAtout++) {
                            if (!mDonne.getIsCardPlayed(nAtout) && hasPreneurPoigneeGotCard(nAtout)) {
                                nNumOfAtoutsPoigneePreneur++;
                            }
                        }
                    } else if (!mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises) {
                        nNumOfAtoutsPoigneePreneur = 1;
                    } else {
                        nNumOfAtoutsPoigneePreneur = 0;
                    }
                    int nNumOfPartenairesAvecAtouts = 0;
                    for (int nJoueur = 0; nJoueur < mNumOfPlayers; nJoueur++) {
                        if (mPlayerStrategie[mPlayer].joueurType[nJoueur] == 2 && nJoueur != mPlayer
                                && !mPlayerStrategie[mPlayer].isAtoutsEpuises[nJoueur]) {
                            nNumOfPartenairesAvecAtouts++;
                        }
                    }
                    // The usable trumps are the surplus of trumps outside over the tricks still to
                    // play, but only when exactly one partner still holds trumps and that surplus
                    // beats the handful count. Otherwise the handful count is used. Example: 10
                    // trumps outside with 6 tricks to go gives a surplus of 4.
                    int nNumOfAtoutsUtiles = nNumOfPartenairesAvecAtouts == 1
                            && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > mNumOfCardsInDonne - this.mPli - 1
                            && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors - (mNumOfCardsInDonne - this.mPli - 1)
                            > nNumOfAtoutsPoigneePreneur
                            ? mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors - (mNumOfCardsInDonne - this.mPli - 1)
                            : nNumOfAtoutsPoigneePreneur;
                    int nNumOfPlisRestants = mNumOfCardsInDonne - this.mPli - 1 - nNumOfAtoutsUtiles;
                    int nNumOfCartes = numOfPlayerCardsInCouleur(mPlayerStrategie[mPlayer].nPreneurCouleurRestante);
                    int nBasHonneurCard = playPlusBasHonneurCouleurCard(mPlayerStrategie[mPlayer].nPreneurCouleurRestante);
                    if (nBasHonneurCard != -1) {
                        int nSeuil = getNumOfCouleurSuperieurCardsDehors(mPlayerStrategie[mPlayer].nPreneurCouleurRestante,
                                nBasHonneurCard) + 1;
                        if (nNumOfPlisRestants < nSeuil) {
                            nNumOfPlisRestants = nSeuil;
                        }
                    }
                    int nHauteCard = playPlusHauteCouleurCard(mPlayerStrategie[mPlayer].nPreneurCouleurRestante);
                    if (getNumOfCouleurSuperieurCardsDehors(mPlayerStrategie[mPlayer].nPreneurCouleurRestante,
                            nHauteCard)
                            == mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[mPlayerStrategie[mPlayer].nPreneurCouleurRestante]) {
                        nNumOfPlisRestants = 0;
                    }
                    if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[mPlayerStrategie[mPlayer].nPreneurCouleurRestante]
                            && numOfPlayerCardsInCouleur(mPlayerStrategie[mPlayer].nPreneurCouleurRestante) == 1) {
                        boolean bPartenairesCoupent = true;
                        for (int nJoueur = 0; nJoueur < mNumOfPlayers; nJoueur++) {
                            if (mPlayerStrategie[mPlayer].joueurType[nJoueur] == 2 && nJoueur != mPlayer
                                    && !mPlayerStrategie[mPlayer].playerCoupe[mPlayerStrategie[mPlayer].nPreneurCouleurRestante][nJoueur]) {
                                bPartenairesCoupent = false;
                                break;
                            }
                        }
                        if (!mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises || !bPartenairesCoupent) {
                            nNumOfPlisRestants = 0;
                        }
                    }
                    if (nNumOfCartes > nNumOfPlisRestants) {
                        return nBasseCard;
                    }
                }
            }
            if (mPlayerStrategie[mPlayer].nPreneurLongue != -1
                    && numOfPlayerCardsInCouleur(mPlayerStrategie[mPlayer].nPreneurLongue) <= 3
                    && mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[mPlayerStrategie[mPlayer].nPreneurLongue] > 0
                    && !mPlayerStrategie[mPlayer].attaqueCoupe[mPlayerStrategie[mPlayer].nPreneurLongue] && (bDontUseSignalisationTenueAlgorithm
                    || !defenseTenueAnnoncee(mPlayerStrategie[mPlayer].nPreneurLongue)
                    || defausseCarteBasseSurTenue(mPlayerStrategie[mPlayer].nPreneurLongue))
                    && (mPlayerStrategie[mPlayer].nPreneurCouleurRestante == -1
                    || mPlayerStrategie[mPlayer].nPreneurLongue != mPlayerStrategie[mPlayer].nPreneurCouleurRestante)) {
                int nHauteCard = playPlusHauteCouleurCard(mPlayerStrategie[mPlayer].nPreneurLongue);
                if (nHauteCard != -1 && cardRang(nHauteCard) <= 11) {
                    int nBasseCard = playPlusBasseCouleurCard(mPlayerStrategie[mPlayer].nPreneurLongue);
                    if (nBasseCard != -1 && cardRang(nBasseCard) < 11
                            && playPlusBasHonneurCouleurCard(mPlayerStrategie[mPlayer].nPreneurLongue) == -1) {
                        int nInferieurCard = playCouleurInferieurCard(mPlayerStrategie[mPlayer].nPreneurLongue,
                                honneurCard(mPlayerStrategie[mPlayer].nPreneurLongue, 15));
                        if (numOfPlayerCartesBassesInCouleur(mPlayerStrategie[mPlayer].nPreneurLongue)
                                > mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[mPlayerStrategie[mPlayer].nPreneurLongue]
                                || numOfPlayerCartesBassesInCouleur(mPlayerStrategie[mPlayer].nPreneurLongue)
                                < getNumOfCouleurSuperieurCardsDehors(mPlayerStrategie[mPlayer].nPreneurLongue,
                                nInferieurCard)) {
                            return nBasseCard;
                        }
                    }
                }
            }
            // This is the fallback ladder. Each pass below relaxes one condition (the taker
            // leading the suit, cutting, mastery, or honour support) and returns the first low
            // card (rank below 11) that fits.
            BaseStrategie.CouleurTrieeLPlusHauteCarte[] couleursTriees = new BaseStrategie.CouleurTrieeLPlusHauteCarte[4];
            for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
                int nBasseCard = playPlusBasseCouleurCard(nCouleur);
                couleursTriees[nCouleur] = new BaseStrategie.CouleurTrieeLPlusHauteCarte();
                couleursTriees[nCouleur].wCouleur = nCouleur;
                couleursTriees[nCouleur].wNumOfCards = numOfPlayerCardsInCouleur(nCouleur);
                couleursTriees[nCouleur].wPlusBasseCarteRang = nBasseCard != -1 ? cardRang(nBasseCard) : 0;
            }
            Arrays.sort(couleursTriees, new CompareCouleursLPlusHauteCarte());
            for (int nIdx = 0; nIdx < 4; nIdx++) {
                int nCouleur = couleursTriees[nIdx].wCouleur;
                if (numOfPlayerCardsInCouleur(nCouleur) <= 3
                        && mPlayerStrategie[mPlayer].couleurEntameeParPreneur[nCouleur]
                        && (bDontUseSignalisationTenueAlgorithm || !defenseTenueAnnoncee(nCouleur) || defausseCarteBasseSurTenue(nCouleur))
                        && (mPlayerStrategie[mPlayer].nPreneurCouleurRestante == -1
                        || nCouleur != mPlayerStrategie[mPlayer].nPreneurCouleurRestante)
                        && !mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
                        && mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] > 0
                        && !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]) {
                    int nHauteCard = playPlusHauteCouleurCard(nCouleur);
                    if (nHauteCard != -1 && cardRang(nHauteCard) <= 11) {
                        int nBasseCard = playPlusBasseCouleurCard(nCouleur);
                        if (nBasseCard != -1 && cardRang(nBasseCard) < 11
                                && playPlusBasHonneurCouleurCard(nCouleur) == -1) {
                            int nInferieurCard = playCouleurInferieurCard(nCouleur, honneurCard(nCouleur, 15));
                            if (numOfPlayerCartesBassesInCouleur(nCouleur)
                                    > mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur]
                                    || numOfPlayerCartesBassesInCouleur(nCouleur)
                                    <= getNumOfCouleurSuperieurCardsDehors(nCouleur, nInferieurCard)) {
                                return nBasseCard;
                            }
                        }
                    }
                }
            }
            for (int nIdx = 0; nIdx < 4; nIdx++) {
                int nCouleur = couleursTriees[nIdx].wCouleur;
                if (numOfPlayerCardsInCouleur(nCouleur) <= 3
                        && mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] > 0
                        && !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]
                        && (bDontUseSignalisationTenueAlgorithm || !defenseTenueAnnoncee(nCouleur) || defausseCarteBasseSurTenue(nCouleur))
                        && (mPlayerStrategie[mPlayer].nPreneurCouleurRestante == -1
                        || nCouleur != mPlayerStrategie[mPlayer].nPreneurCouleurRestante)
                        && !mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]) {
                    int nBasseCard = playPlusBasseCouleurCard(nCouleur);
                    if (nBasseCard != -1 && cardRang(nBasseCard) < 11
                            && playPlusBasHonneurCouleurCard(nCouleur) == -1) {
                        int nInferieurCard = playCouleurInferieurCard(nCouleur, honneurCard(nCouleur, 15));
                        if (numOfPlayerCartesBassesInCouleur(nCouleur)
                                > mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur]
                                || numOfPlayerCartesBassesInCouleur(nCouleur)
                                <= getNumOfCouleurSuperieurCardsDehors(nCouleur, nInferieurCard)) {
                            return nBasseCard;
                        }
                    }
                }
            }
            for (int nIdx = 0; nIdx < 4; nIdx++) {
                int nCouleur = couleursTriees[nIdx].wCouleur;
                if (numOfPlayerCardsInCouleur(nCouleur) <= 3
                        && mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] > 0
                        && (bDontUseSignalisationTenueAlgorithm || !defenseTenueAnnoncee(nCouleur) || defausseCarteBasseSurTenue(nCouleur))
                        && (mPlayerStrategie[mPlayer].nPreneurCouleurRestante == -1
                        || nCouleur != mPlayerStrategie[mPlayer].nPreneurCouleurRestante)
                        && !mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]) {
                    int nBasseCard = playPlusBasseCouleurCard(nCouleur);
                    if (nBasseCard != -1 && cardRang(nBasseCard) < 11
                            && playPlusBasHonneurCouleurCard(nCouleur) == -1) {
                        int nInferieurCard = playCouleurInferieurCard(nCouleur, honneurCard(nCouleur, 15));
                        if (numOfPlayerCartesBassesInCouleur(nCouleur)
                                > mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur]
                                || numOfPlayerCartesBassesInCouleur(nCouleur)
                                <= getNumOfCouleurSuperieurCardsDehors(nCouleur, nInferieurCard)) {
                            return nBasseCard;
                        }
                    }
                }
            }
            for (int nIdx = 0; nIdx < 4; nIdx++) {
                int nCouleur = couleursTriees[nIdx].wCouleur;
                if (numOfPlayerCardsInCouleur(nCouleur) <= 3
                        && mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] > 0
                        && (bDontUseSignalisationTenueAlgorithm || !defenseTenueAnnoncee(nCouleur) || defausseCarteBasseSurTenue(nCouleur))
                        && (mPlayerStrategie[mPlayer].nPreneurCouleurRestante == -1
                        || nCouleur != mPlayerStrategie[mPlayer].nPreneurCouleurRestante)
                        && !mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]) {
                    int nBasseCard = playPlusBasseCouleurCard(nCouleur);
                    if (nBasseCard != -1 && cardRang(nBasseCard) < 11
                            && playPlusBasHonneurCouleurCard(nCouleur) == -1) {
                        int nInferieurCard = playCouleurInferieurCard(nCouleur, honneurCard(nCouleur, 15));
                        if (numOfPlayerCartesBassesInCouleur(nCouleur)
                                > mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur]
                                || numOfPlayerCartesBassesInCouleur(nCouleur)
                                <= getNumOfCouleurSuperieurCardsDehors(nCouleur, nInferieurCard)) {
                            return nBasseCard;
                        }
                    }
                }
            }
            // This recursion passes bDefausseCouleurCoupee false, so it cannot recurse again. Its
            // result only checks that some honour discard exists before a low card is taken from a
            // cut suit.
            if (bDefausseCouleurCoupee && !mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises
                    && playDefenseDefausseCard(true, true, false, false) != -1) {
                BaseStrategie.CouleurTrieeLPlusHauteCarte[] couleursTriees2 = new BaseStrategie.CouleurTrieeLPlusHauteCarte[4];
                for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
                    int nBasseCard = playPlusBasseCouleurCard(nCouleur);
                    couleursTriees2[nCouleur] = new BaseStrategie.CouleurTrieeLPlusHauteCarte();
                    couleursTriees2[nCouleur].wCouleur = nCouleur;
                    couleursTriees2[nCouleur].wNumOfCards = numOfPlayerCardsInCouleur(nCouleur);
                    couleursTriees2[nCouleur].wPlusBasseCarteRang = nBasseCard != -1
                            ? cardRang(nBasseCard) : 0;
                }
                Arrays.sort(couleursTriees2, new CompareCouleursLPlusHauteCarte());
                for (int nIdx = 0; nIdx < 4; nIdx++) {
                    int nCouleur = couleursTriees2[nIdx].wCouleur;
                    if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] > 0
                            && (mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]
                            || mPlayerStrategie[mPlayer].nPreneurCoupeProbable != -1
                            && nCouleur == mPlayerStrategie[mPlayer].nPreneurCoupeProbable)
                            && mPlayerStrategie[mPlayer].numOfCardsInCouleur[nCouleur] <= 3
                            && (mPlayerStrategie[mPlayer].nPreneurCouleurRestante == -1
                            || nCouleur != mPlayerStrategie[mPlayer].nPreneurCouleurRestante)) {
                        int nHauteCard = playPlusHauteCouleurCard(nCouleur);
                        if (nHauteCard != -1 && cardRang(nHauteCard) < 11) {
                            int nBasseCard = playPlusBasseCouleurCard(nCouleur);
                            if (nHauteCard != -1 && cardRang(nHauteCard) < 11) {
                                return nBasseCard;
                            }
                        }
                    }
                }
            }
            for (int nIdx = 0; nIdx < 4; nIdx++) {
                int nCouleur = couleursTriees[nIdx].wCouleur;
                if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[nCouleur]
                        && (bDontUseSignalisationTenueAlgorithm || !defenseTenueAnnoncee(nCouleur) || defausseCarteBasseSurTenue(nCouleur))
                        && (mPlayerStrategie[mPlayer].nPreneurCouleurRestante == -1
                        || nCouleur != mPlayerStrategie[mPlayer].nPreneurCouleurRestante)
                        && (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[nCouleur]
                        || !mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
                        || mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] == 0)
                        && mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] > 0
                        && !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]) {
                    int nHauteCard = playPlusHauteCouleurCard(nCouleur);
                    if (nHauteCard != -1 && cardRang(nHauteCard) <= 11) {
                        int nBasseCard = playPlusBasseCouleurCard(nCouleur);
                        if (nBasseCard != -1 && cardRang(nBasseCard) < 11
                                && (playPlusBasHonneurCouleurCard(nCouleur) == -1
                                || numOfPlayerCartesBassesInCouleur(nCouleur)
                                > getNumOfCouleurSuperieurCardsDehors(nCouleur, playPlusBasHonneurCouleurCard(nCouleur)))) {
                            return nBasseCard;
                        }
                    }
                }
            }
            for (int nIdx = 0; nIdx < 4; nIdx++) {
                int nCouleur = couleursTriees[nIdx].wCouleur;
                if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] > 0
                        && !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]
                        && (bDontUseSignalisationTenueAlgorithm || !defenseTenueAnnoncee(nCouleur) || defausseCarteBasseSurTenue(nCouleur))
                        && (mPlayerStrategie[mPlayer].nPreneurCouleurRestante == -1
                        || nCouleur != mPlayerStrategie[mPlayer].nPreneurCouleurRestante)
                        && (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[nCouleur]
                        || !mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
                        || mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] == 0)) {
                    int nBasseCard = playPlusBasseCouleurCard(nCouleur);
                    if (nBasseCard != -1 && cardRang(nBasseCard) < 11
                            && playPlusBasHonneurCouleurCard(nCouleur) == -1) {
                        return nBasseCard;
                    }
                }
            }
            for (int nIdx = 3; nIdx >= 0; nIdx--) {
                int nCouleur = couleursTriees[nIdx].wCouleur;
                if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] > 0
                        && !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]
                        && (bDontUseSignalisationTenueAlgorithm || !defenseTenueAnnoncee(nCouleur) || defausseCarteBasseSurTenue(nCouleur))
                        && (mPlayerStrategie[mPlayer].nPreneurCouleurRestante == -1
                        || nCouleur != mPlayerStrategie[mPlayer].nPreneurCouleurRestante)
                        && (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[nCouleur]
                        || !mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
                        || mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] == 0)) {
                    int nBasseCard = playPlusBasseCouleurCard(nCouleur);
                    if (nBasseCard != -1 && cardRang(nBasseCard) < 11
                            && numOfPlayerCartesBassesInCouleur(nCouleur)
                            > getNumOfCouleurSuperieurCardsDehors(nCouleur, playPlusBasHonneurCouleurCard(nCouleur))) {
                        return nBasseCard;
                    }
                }
            }
            for (int nIdx = 0; nIdx < 4; nIdx++) {
                int nCouleur = couleursTriees[nIdx].wCouleur;
                if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] > 0
                        && (bDontUseSignalisationTenueAlgorithm || !defenseTenueAnnoncee(nCouleur) || defausseCarteBasseSurTenue(nCouleur))
                        && (mPlayerStrategie[mPlayer].nPreneurCouleurRestante == -1
                        || nCouleur != mPlayerStrategie[mPlayer].nPreneurCouleurRestante)
                        && !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[nCouleur]) {
                    int nBasseCard = playPlusBasseCouleurCard(nCouleur);
                    if (nBasseCard != -1 && cardRang(nBasseCard) < 11
                            && playPlusBasHonneurCouleurCard(nCouleur) == -1) {
                        return nBasseCard;
                    }
                }
            }
            for (int nIdx = 3; nIdx >= 0; nIdx--) {
                int nCouleur = couleursTriees[nIdx].wCouleur;
                if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] > 0
                        && (bDontUseSignalisationTenueAlgorithm || !defenseTenueAnnoncee(nCouleur) || defausseCarteBasseSurTenue(nCouleur))
                        && (mPlayerStrategie[mPlayer].nPreneurCouleurRestante == -1
                        || nCouleur != mPlayerStrategie[mPlayer].nPreneurCouleurRestante)
                        && !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[nCouleur]) {
                    int nBasseCard = playPlusBasseCouleurCard(nCouleur);
                    if (nBasseCard != -1 && cardRang(nBasseCard) < 11
                            && numOfPlayerCartesBassesInCouleur(nCouleur)
                            > getNumOfCouleurSuperieurCardsDehors(nCouleur, playPlusBasHonneurCouleurCard(nCouleur))) {
                        return nBasseCard;
                    }
                }
            }
            for (int nIdx = 0; nIdx < 4; nIdx++) {
                int nCouleur = couleursTriees[nIdx].wCouleur;
                if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] > 0
                        && (bDontUseSignalisationTenueAlgorithm || !defenseTenueAnnoncee(nCouleur) || defausseCarteBasseSurTenue(nCouleur))
                        && (mPlayerStrategie[mPlayer].nPreneurCouleurRestante == -1
                        || nCouleur != mPlayerStrategie[mPlayer].nPreneurCouleurRestante)
                        && !mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]) {
                    int nBasseCard = playPlusBasseCouleurCard(nCouleur);
                    if (nBasseCard != -1 && cardRang(nBasseCard) < 11
                            && playPlusBasHonneurCouleurCard(nCouleur) == -1) {
                        return nBasseCard;
                    }
                }
            }
            for (int nIdx = 3; nIdx >= 0; nIdx--) {
                int nCouleur = couleursTriees[nIdx].wCouleur;
                if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] > 0
                        && (bDontUseSignalisationTenueAlgorithm || !defenseTenueAnnoncee(nCouleur) || defausseCarteBasseSurTenue(nCouleur))
                        && (mPlayerStrategie[mPlayer].nPreneurCouleurRestante == -1
                        || nCouleur != mPlayerStrategie[mPlayer].nPreneurCouleurRestante)
                        && !mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]) {
                    int nBasseCard = playPlusBasseCouleurCard(nCouleur);
                    if (nBasseCard != -1 && cardRang(nBasseCard) < 11
                            && numOfPlayerCartesBassesInCouleur(nCouleur)
                            > getNumOfCouleurSuperieurCardsDehors(nCouleur, playPlusBasHonneurCouleurCard(nCouleur))) {
                        return nBasseCard;
                    }
                }
            }
            int nNumOfAtoutsPoigneePreneur;
            if (mDonne.getPoignee(mDonne.getPreneur()) >= 0) {
                nNumOfAtoutsPoigneePreneur = 0;
                for (int nAtout = 0; nAtout <= 21; nAtout++) {
                    if (!mDonne.getIsCardPlayed(nAtout) && hasPreneurPoigneeGotCard(nAtout)) {
                        nNumOfAtoutsPoigneePreneur++;
                    }
                }
            } else if (!mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises) {
                nNumOfAtoutsPoigneePreneur = 1;
            } else {
                nNumOfAtoutsPoigneePreneur = 0;
            }
            int nNumOfPartenairesAvecAtouts = 0;
            for (int nJoueur = 0; nJoueur < mNumOfPlayers; nJoueur++) {
                if (mPlayerStrategie[mPlayer].joueurType[nJoueur] == 2 && nJoueur != mPlayer
                        && !mPlayerStrategie[mPlayer].isAtoutsEpuises[nJoueur]) {
                    nNumOfPartenairesAvecAtouts++;
                }
            }
            // This is the same usable-trump estimate as in the earlier remaining-suit branch,
            // recomputed here because that branch's locals are out of scope.
            int nNumOfAtoutsUtiles = nNumOfPartenairesAvecAtouts == 1 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > mNumOfCardsInDonne - this.mPli - 1
                    && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors - (mNumOfCardsInDonne - this.mPli - 1) > nNumOfAtoutsPoigneePreneur
                    ? mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors - (mNumOfCardsInDonne - this.mPli - 1) : nNumOfAtoutsPoigneePreneur;
            int nNumOfPlisRestants = mNumOfCardsInDonne - this.mPli - 1 - nNumOfAtoutsUtiles;
            for (int nIdx = 3; nIdx >= 0; nIdx--) {
                int nCouleur = couleursTriees[nIdx].wCouleur;
                if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] > 0
                        && (bDontUseSignalisationTenueAlgorithm || !defenseTenueAnnoncee(nCouleur) || defausseCarteBasseSurTenue(nCouleur))
                        && (mPlayerStrategie[mPlayer].nPreneurCouleurRestante == -1
                        || nCouleur != mPlayerStrategie[mPlayer].nPreneurCouleurRestante || nNumOfPlisRestants == 0)
                        && (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[nCouleur]
                        || !mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
                        || mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] == 0
                        || numOfPlayerCardsInCouleur(nCouleur) > nNumOfPlisRestants)) {
                    int nBasseCard = playPlusBasseCouleurCard(nCouleur);
                    if (nBasseCard != -1 && cardRang(nBasseCard) < 11
                            && (playPlusBasHonneurCouleurCard(nCouleur) == -1
                            || numOfPlayerCartesBassesInCouleur(nCouleur)
                            > getNumOfCouleurSuperieurCardsDehors(nCouleur, playPlusBasHonneurCouleurCard(nCouleur)))) {
                        return nBasseCard;
                    }
                }
            }
            for (int nIdx = 3; nIdx >= 0; nIdx--) {
                int nCouleur = couleursTriees[nIdx].wCouleur;
                if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] > 0
                        && (bDontUseSignalisationTenueAlgorithm || !defenseTenueAnnoncee(nCouleur) || defausseCarteBasseSurTenue(nCouleur))
                        && (mPlayerStrategie[mPlayer].nPreneurCouleurRestante == -1
                        || nCouleur != mPlayerStrategie[mPlayer].nPreneurCouleurRestante || nNumOfPlisRestants == 0)
                        && (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[nCouleur]
                        || !mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
                        || mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] == 0
                        || numOfPlayerCardsInCouleur(nCouleur) > nNumOfPlisRestants)) {
                    int nBasseCard = playPlusBasseCouleurCard(nCouleur);
                    if (nBasseCard != -1 && cardRang(nBasseCard) < 11) {
                        return nBasseCard;
                    }
                }
            }
            if (mPlayerStrategie[mPlayer].nPreneurCouleurRestante != -1) {
                int nBasseCard = playPlusBasseCouleurCard(mPlayerStrategie[mPlayer].nPreneurCouleurRestante);
                if (nBasseCard != -1 && cardRang(nBasseCard) < 11) {
                    int nNumOfNonCoupeurs = 0;
                    for (int nJoueur = 0; nJoueur < mNumOfPlayers; nJoueur++) {
                        if (mPlayerStrategie[mPlayer].joueurType[nJoueur] == 2 && nJoueur != mPlayer
                                && !mPlayerStrategie[mPlayer].playerCoupe[mPlayerStrategie[mPlayer].nPreneurCouleurRestante][nJoueur]) {
                            nNumOfNonCoupeurs++;
                        }
                    }
                    int nNumOfCartes = numOfPlayerCardsInCouleur(mPlayerStrategie[mPlayer].nPreneurCouleurRestante);
                    int nHauteCard = playPlusHauteCouleurCard(mPlayerStrategie[mPlayer].nPreneurCouleurRestante);
                    int nNumOfSuperieurCardsDehors = getNumOfCouleurSuperieurCardsDehors(mPlayerStrategie[mPlayer].nPreneurCouleurRestante,
                            nHauteCard);
                    if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[mPlayerStrategie[mPlayer].nPreneurCouleurRestante]) {
                        nNumOfPlisRestants--;
                        // When the player is not master, one trick is set aside. The rest are
                        // scaled by the partners who still follow the suit, less the higher cards
                        // outside, plus one. Example: 2 non-cutters, 5 tricks becoming 4, and 3
                        // higher cards gives 2*4-3+1 = 6.
                        nNumOfPlisRestants = nNumOfNonCoupeurs * nNumOfPlisRestants - nNumOfSuperieurCardsDehors + 1;
                    }
                    int nBasHonneurCard = playPlusBasHonneurCouleurCard(mPlayerStrategie[mPlayer].nPreneurCouleurRestante);
                    if (nBasHonneurCard != -1) {
                        int nSeuil = getNumOfCouleurSuperieurCardsDehors(mPlayerStrategie[mPlayer].nPreneurCouleurRestante,
                                nBasHonneurCard) + 1;
                        // The estimate never drops below the number of higher cards outside the
                        // lowest honour plus one, so that honour keeps enough guards.
                        if (nNumOfPlisRestants < nSeuil) {
                            nNumOfPlisRestants = nSeuil;
                        }
                    }
                    if (nNumOfCartes > nNumOfPlisRestants) {
                        return nBasseCard;
                    }
                }
            }
            int nJoueurCourant = this.mEntamePlayer;
            boolean bJoueurPasse = false;
            for (int nTour = 0; nTour < mNumOfPlayers; nTour++) {
                if (mPlayerStrategie[mPlayer].joueurType[nJoueurCourant] == 2) {
                    if (nJoueurCourant == mPlayer) {
                        bJoueurPasse = true;
                    } else if (bJoueurPasse) {
                        boolean bAtoutsEpuises = mPlayerStrategie[mPlayer].isAtoutsEpuises[nJoueurCourant];
                    }
                }
                nJoueurCourant++;
                if (nJoueurCourant >= mNumOfPlayers) {
                    nJoueurCourant = 0;
                }
            }
            // Assez d'atouts dehors pour defausser la plus basse carte
            boolean bDefausseBasse;
            if (nNumOfPartenairesAvecAtouts != 1) {
                if (nNumOfPartenairesAvecAtouts != 2) {
                    bDefausseBasse = false;
                } else if (mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises) {
                    bDefausseBasse = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= (mNumOfCardsInDonne - this.mPli) * 2 - 1;
                } else {
                    bDefausseBasse = mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= (mNumOfCardsInDonne - this.mPli) * 3 - 2;
                }
            } else if (mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises
                    ? mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors < mNumOfCardsInDonne - this.mPli
                    : mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors < (mNumOfCardsInDonne - this.mPli) * 2 - 1) {
                bDefausseBasse = false;
            } else {
                bDefausseBasse = true;
            }
            int nBestCard = -1;
            if (bDefausseBasse) {
                for (int nIdx = 3; nIdx >= 0; nIdx--) {
                    int nBasseCard = playPlusBasseCouleurCard(couleursTriees[nIdx].wCouleur);
                    if (nBasseCard != -1
                            && (nBestCard == -1 || cardRang(nBasseCard) < cardRang(nBestCard))) {
                        nBestCard = nBasseCard;
                    }
                }
                if (nBestCard != -1) {
                    return nBestCard;
                }
            }
            // When the taker has a remaining suit, it counts only if the player holds more cards
            // in it than the guard threshold. The threshold is the tricks left, less the defense
            // trumps when those are exhausted, capped by the cards outside.
            if (mPlayerStrategie[mPlayer].nPreneurCouleurRestante != -1) {
                for (int nIdx = 3; nIdx >= 0; nIdx--) {
                    int nCouleur = couleursTriees[nIdx].wCouleur;
                    int nBasseCard;
                    if (nCouleur != mPlayerStrategie[mPlayer].nPreneurCouleurRestante) {
                        nBasseCard = playPlusBasseCouleurCard(nCouleur);
                        if (nBasseCard == -1
                                || nBestCard != -1 && cardRang(nBasseCard) >= cardRang(nBestCard)) {
                            continue;
                        }
                    } else {
                        int nSeuil = mNumOfCardsInDonne - this.mPli - 1;
                        if (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises) {
                            nSeuil -= mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;
                        }
                        if (nSeuil > mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[mPlayerStrategie[mPlayer].nPreneurCouleurRestante]) {
                            nSeuil = mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[mPlayerStrategie[mPlayer].nPreneurCouleurRestante];
                        }
                        if (numOfPlayerCardsInCouleur(mPlayerStrategie[mPlayer].nPreneurCouleurRestante) <= nSeuil) {
                            continue;
                        }
                        nBasseCard = playPlusBasseCouleurCard(mPlayerStrategie[mPlayer].nPreneurCouleurRestante);
                        if (nBasseCard == -1
                                || nBestCard != -1 && cardRang(nBasseCard) >= cardRang(nBestCard)) {
                            continue;
                        }
                    }
                    nBestCard = nBasseCard;
                }
                if (nBestCard != -1) {
                    return nBestCard;
                }
            }
            // The lowest card wins across suits. A suit with a guarded honour (rank 11 or more) is
            // skipped unless the player holds more cards than the higher cards outside plus one.
            for (int nIdx = 3; nIdx >= 0; nIdx--) {
                int nCouleur = couleursTriees[nIdx].wCouleur;
                int nHauteCard;
                int nSeuilHonneurs;
                if (!mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]
                        && (nHauteCard = playPlusHauteCouleurCard(nCouleur)) != -1
                        && cardRang(nHauteCard) >= 11) {
                    nSeuilHonneurs = getNumOfCouleurSuperieurCardsDehors(nCouleur, nHauteCard) + 1;
                } else {
                    nSeuilHonneurs = 0;
                }
                int nBasseCard;
                if (!bDontUseSignalisationTenueAlgorithm && defenseTenueAnnoncee(nCouleur)
                        && mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] != 0
                        || mPlayerStrategie[mPlayer].couleurEntameeParPreneur[nCouleur]
                        && mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
                        && mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] != 0) {
                    int nSeuil = mNumOfCardsInDonne - this.mPli - 1;
                    if (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises) {
                        nSeuil -= mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors;
                    }
                    if (nSeuil > mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur]) {
                        nSeuil = mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur];
                    }
                    if (numOfPlayerCardsInCouleur(nCouleur) <= nSeuil) {
                        continue;
                    }
                    nBasseCard = playPlusBasseCouleurCard(nCouleur);
                    if (nBasseCard == -1 || nSeuilHonneurs != 0 && numOfPlayerCardsInCouleur(nCouleur) <= nSeuilHonneurs
                            || nBestCard != -1 && cardRang(nBasseCard) >= cardRang(nBestCard)) {
                        continue;
                    }
                } else {
                    nBasseCard = playPlusBasseCouleurCard(nCouleur);
                    if (nBasseCard == -1 || nSeuilHonneurs != 0 && numOfPlayerCardsInCouleur(nCouleur) <= nSeuilHonneurs
                            || nBestCard != -1 && cardRang(nBasseCard) >= cardRang(nBestCard)) {
                        continue;
                    }
                }
                nBestCard = nBasseCard;
            }
            if (nBestCard != -1) {
                return nBestCard;
            }
            // This is the last resort in this branch: the lowest card of any suit, ignoring every
            // guard.
            for (int nIdx = 3; nIdx >= 0; nIdx--) {
                int nBasseCard = playPlusBasseCouleurCard(couleursTriees[nIdx].wCouleur);
                if (nBasseCard != -1 && (nBestCard == -1 || cardRang(nBasseCard) < cardRang(nBestCard))) {
                    nBestCard = nBasseCard;
                }
            }
            if (nBestCard != -1) {
                return nBestCard;
            }
        } else {
            // This branch runs once the attack is out of trumps, or in the one-trump-left case
            // excluded above. Honours are dumped unless every held suit is master and more than
            // two tricks remain.
            if (bDefausseHonneurs) {
                int nNumOfCouleursMaitresRestantes = 0;
                boolean bCouleursToutesMaitres = true;
                for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
                    if (numOfPlayerCardsInCouleur(nCouleur) != 0) {
                        if (!mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]) {
                            bCouleursToutesMaitres = false;
                        } else {
                            nNumOfCouleursMaitresRestantes++;
                        }
                    }
                }
                if (!bCouleursToutesMaitres || this.mPli >= mNumOfCardsInDonne - 2) {
                    int nNumOfDefenseursAvecAtouts = 0;
                    for (int nJoueur = 0; nJoueur < mNumOfPlayers; nJoueur++) {
                        if (mPlayerStrategie[mPlayer].joueurType[nJoueur] == 2
                                && !mPlayerStrategie[mPlayer].isAtoutsEpuises[nJoueur]) {
                            nNumOfDefenseursAvecAtouts++;
                        }
                    }
                    int nBestValue = 5;
                    int nBestCard = -1;
                    for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
                        // In the taker's fourth suit, only the three honours starting at
                        // honourCard(nCouleur, 35) are checked, using the same guard rules as the
                        // main branch.
                        if (mPlayerStrategie[mPlayer].nPreneur4emeCouleur != -1
                                && nCouleur == mPlayerStrategie[mPlayer].nPreneur4emeCouleur) {
                            int nDameCard = honneurCard(nCouleur, 35);
                            int nCavalierCard = nDameCard + 1;
                            int nValetCard = nDameCard + 2;
                            if (hasPlayerGotCard(nDameCard) && !mDonne.getIsCardPlayed(nDameCard)) {
                                int nNumOfSuperieurCardsDehors = getNumOfCouleurSuperieurCardsDehors(nCouleur,
                                        nDameCard);
                                if (nNumOfCouleursJouables == 1) {
                                    nNumOfSuperieurCardsDehors++;
                                }
                                if (numOfPlayerCartesBassesInCouleur(nCouleur) < nNumOfSuperieurCardsDehors
                                        && mCardValue[nDameCard] > nBestValue) {
                                    nBestValue = mCardValue[nDameCard];
                                    nBestCard = nDameCard;
                                    continue;
                                }
                                if (nNumOfDefenseursAvecAtouts <= 1 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors
                                        >= mNumOfCardsInDonne - this.mPli - 1 && mCardValue[nDameCard] > nBestValue) {
                                    nBestValue = mCardValue[nDameCard];
                                    nBestCard = nDameCard;
                                    continue;
                                }
                            }
                            if (hasPlayerGotCard(nCavalierCard) && !mDonne.getIsCardPlayed(nCavalierCard)) {
                                int nNumOfSuperieurCardsDehors = getNumOfCouleurSuperieurCardsDehors(nCouleur, nCavalierCard);
                                if (nNumOfCouleursJouables == 1) {
                                    nNumOfSuperieurCardsDehors++;
                                }
                                if (numOfPlayerCartesBassesInCouleur(nCouleur) < nNumOfSuperieurCardsDehors
                                        && mCardValue[nCavalierCard] > nBestValue) {
                                    nBestValue = mCardValue[nCavalierCard];
                                    nBestCard = nCavalierCard;
                                    continue;
                                }
                                if (nNumOfDefenseursAvecAtouts <= 1 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors
                                        >= mNumOfCardsInDonne - this.mPli - 1 && mCardValue[nCavalierCard] > nBestValue) {
                                    nBestValue = mCardValue[nCavalierCard];
                                    nBestCard = nCavalierCard;
                                    continue;
                                }
                            }
                            if (hasPlayerGotCard(nValetCard) && !mDonne.getIsCardPlayed(nValetCard)) {
                                int nNumOfSuperieurCardsDehors = getNumOfCouleurSuperieurCardsDehors(nCouleur, nValetCard);
                                if (nNumOfCouleursJouables == 1) {
                                    nNumOfSuperieurCardsDehors++;
                                }
                                if (numOfPlayerCartesBassesInCouleur(nCouleur) < nNumOfSuperieurCardsDehors
                                        && mCardValue[nValetCard] > nBestValue) {
                                    nBestValue = mCardValue[nValetCard];
                                } else {
                                    if (nNumOfDefenseursAvecAtouts > 1 || mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors
                                            < mNumOfCardsInDonne - this.mPli - 1 || mCardValue[nValetCard] <= nBestValue) {
                                        continue;
                                    }
                                    nBestValue = mCardValue[nValetCard];
                                }
                                nBestCard = nValetCard;
                            }
                            continue;
                        }
                        if (!mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]
                                && mPlayerStrategie[mPlayer].attaquantAFournit[nCouleur]) {
                            if (this.mPli == mNumOfCardsInDonne - 2) {
                                if (mWinnerPlayer != -1
                                        && mPlayerStrategie[mPlayer].playerCoupe[nCouleur][mWinnerPlayer]) {
                                    int nHonneurCard = playPlusHautHonneurCouleurCard(nCouleur);
                                    if (nHonneurCard != -1 && mCardValue[nHonneurCard] > nBestValue) {
                                        nBestValue = mCardValue[nHonneurCard];
                                        nBestCard = nHonneurCard;
                                    }
                                    continue;
                                }
                                int nHonneurCard = playPlusHautHonneurCouleurCard(nCouleur);
                                if (nHonneurCard != -1 && mCardValue[nHonneurCard] > nBestValue
                                        && getNumOfCouleurSuperieurCardsDehors(nCouleur, nHonneurCard) >= 1) {
                                    nBestValue = mCardValue[nHonneurCard];
                                    nBestCard = nHonneurCard;
                                    continue;
                                }
                            }
                            int nDameCard = honneurCard(nCouleur, 35);
                            int nCavalierCard = nDameCard + 1;
                            int nValetCard = nDameCard + 2;
                            if (hasPlayerGotCard(nDameCard) && !mDonne.getIsCardPlayed(nDameCard)) {
                                int nNumOfSuperieurCardsDehors = getNumOfCouleurSuperieurCardsDehors(nCouleur,
                                        nDameCard);
                                if (nNumOfCouleursJouables == 1) {
                                    nNumOfSuperieurCardsDehors++;
                                }
                                if (numOfPlayerCartesBassesInCouleur(nCouleur) < nNumOfSuperieurCardsDehors
                                        && mCardValue[nDameCard] > nBestValue) {
                                    nBestValue = mCardValue[nDameCard];
                                    nBestCard = nDameCard;
                                    continue;
                                }
                                if (nNumOfDefenseursAvecAtouts <= 1 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors
                                        >= mNumOfCardsInDonne - this.mPli - 1 && mCardValue[nDameCard] > nBestValue) {
                                    nBestValue = mCardValue[nDameCard];
                                    nBestCard = nDameCard;
                                    continue;
                                }
                            }
                            if (hasPlayerGotCard(nCavalierCard) && !mDonne.getIsCardPlayed(nCavalierCard)) {
                                int nNumOfSuperieurCardsDehors = getNumOfCouleurSuperieurCardsDehors(nCouleur,
                                        nCavalierCard);
                                if (nNumOfCouleursJouables == 1) {
                                    nNumOfSuperieurCardsDehors++;
                                }
                                if (numOfPlayerCartesBassesInCouleur(nCouleur) < nNumOfSuperieurCardsDehors
                                        && mCardValue[nCavalierCard] > nBestValue) {
                                    nBestValue = mCardValue[nCavalierCard];
                                    nBestCard = nCavalierCard;
                                    continue;
                                }
                                if (nNumOfDefenseursAvecAtouts <= 1 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors
                                        >= mNumOfCardsInDonne - this.mPli - 1 && mCardValue[nCavalierCard] > nBestValue) {
                                    nBestValue = mCardValue[nCavalierCard];
                                    nBestCard = nCavalierCard;
                                    continue;
                                }
                            }
                            if (hasPlayerGotCard(nValetCard) && !mDonne.getIsCardPlayed(nValetCard)) {
                                int nNumOfSuperieurCardsDehors = getNumOfCouleurSuperieurCardsDehors(nCouleur,
                                        nValetCard);
                                if (nNumOfCouleursJouables == 1) {
                                    nNumOfSuperieurCardsDehors++;
                                }
                                if (numOfPlayerCartesBassesInCouleur(nCouleur) < nNumOfSuperieurCardsDehors
                                        && mCardValue[nValetCard] > nBestValue) {
                                    nBestValue = mCardValue[nValetCard];
                                } else {
                                    if (nNumOfDefenseursAvecAtouts > 1 || mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors
                                            < mNumOfCardsInDonne - this.mPli - 1 || mCardValue[nValetCard] <= nBestValue) {
                                        continue;
                                    }
                                    nBestValue = mCardValue[nValetCard];
                                }
                                nBestCard = nValetCard;
                            }
                            continue;
                        }
                        int nCard;
                        if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]) {
                            nCard = playPlusHauteCouleurCard(nCouleur);
                            if (nCard == -1) {
                                continue;
                            }
                            // In a master suit the top card is given only when this is the last
                            // master suit. Otherwise the card below it goes, so the master is
                            // kept.
                            if ((mWinnerPlayer != -1
                                    && mPlayerStrategie[mPlayer].playerCoupe[nCouleur][mWinnerPlayer]
                                    || mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] == 0
                                    || this.mPli >= mNumOfCardsInDonne - 2 || nNumOfCouleursMaitresRestantes <= 1)
                                    && nNumOfCouleursMaitresRestantes <= 1) {
                                if (mCardValue[nCard] <= nBestValue) {
                                    continue;
                                }
                                nBestValue = mCardValue[nCard];
                            } else {
                                nCard = playCouleurInferieurCard(nCouleur, nCard);
                                if (nCard == -1 || mCardValue[nCard] <= nBestValue) {
                                    continue;
                                }
                                nBestValue = mCardValue[nCard];
                            }
                        } else {
                            nCard = playPlusHauteCouleurCard(nCouleur);
                            if (nCard == -1 || mCardValue[nCard] <= nBestValue) {
                                continue;
                            }
                            nBestValue = mCardValue[nCard];
                        }
                        nBestCard = nCard;
                    }
                    if (nBestValue > 5) {
                        return nBestCard;
                    }
                }
            }
            BaseStrategie.CouleurTrieeLPlusHauteCarte[] couleursTriees = new BaseStrategie.CouleurTrieeLPlusHauteCarte[4];
            for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
                int nBasseCard = playPlusBasseCouleurCard(nCouleur);
                couleursTriees[nCouleur] = new BaseStrategie.CouleurTrieeLPlusHauteCarte();
                couleursTriees[nCouleur].wCouleur = nCouleur;
                couleursTriees[nCouleur].wNumOfCards = numOfPlayerCardsInCouleur(nCouleur);
                couleursTriees[nCouleur].wPlusBasseCarteRang = nBasseCard != -1 ? cardRang(nBasseCard) : 0;
            }
            Arrays.sort(couleursTriees, new CompareCouleursLPlusHauteCarte());
            for (int nIdx = 0; nIdx < 4; nIdx++) {
                int nCouleur = couleursTriees[nIdx].wCouleur;
                if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] > 0
                        && !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]
                        && mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
                        && (bDontUseSignalisationTenueAlgorithm || !defenseTenueAnnoncee(nCouleur)) && numOfPlayerCardsInCouleur(nCouleur) >= 2
                        && numOfPlayerCardsInCouleur(nCouleur)
                        > mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[nCouleur]) {
                    int nBasseCard = playPlusBasseCouleurCard(nCouleur);
                    if (nBasseCard != -1 && cardRang(nBasseCard) < 11) {
                        return nBasseCard;
                    }
                }
            }
            if (mPlayerStrategie[mPlayer].nPreneurLongue != -1
                    && mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[mPlayerStrategie[mPlayer].nPreneurLongue] > 0
                    && !mPlayerStrategie[mPlayer].attaqueCoupe[mPlayerStrategie[mPlayer].nPreneurLongue]
                    && (bDontUseSignalisationTenueAlgorithm || !defenseTenueAnnoncee(mPlayerStrategie[mPlayer].nPreneurLongue))) {
                int nHauteCard = playPlusHauteCouleurCard(mPlayerStrategie[mPlayer].nPreneurLongue);
                if (nHauteCard != -1 && cardRang(nHauteCard) <= 11) {
                    int nBasseCard = playPlusBasseCouleurCard(mPlayerStrategie[mPlayer].nPreneurLongue);
                    if (nBasseCard != -1 && cardRang(nBasseCard) < 11) {
                        int nBasHonneurCard = playPlusBasHonneurCouleurCard(mPlayerStrategie[mPlayer].nPreneurLongue);
                        int nInferieurCard = playCouleurInferieurCard(mPlayerStrategie[mPlayer].nPreneurLongue,
                                honneurCard(mPlayerStrategie[mPlayer].nPreneurLongue, 15));
                        if (numOfPlayerCartesBassesInCouleur(mPlayerStrategie[mPlayer].nPreneurLongue)
                                > mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[mPlayerStrategie[mPlayer].nPreneurLongue]
                                || numOfPlayerCartesBassesInCouleur(mPlayerStrategie[mPlayer].nPreneurLongue)
                                <= getNumOfCouleurSuperieurCardsDehors(mPlayerStrategie[mPlayer].nPreneurLongue,
                                nInferieurCard) && (nBasHonneurCard == -1
                                || numOfPlayerCartesBassesInCouleur(mPlayerStrategie[mPlayer].nPreneurLongue)
                                > getNumOfCouleurSuperieurCardsDehors(mPlayerStrategie[mPlayer].nPreneurLongue,
                                nBasHonneurCard))) {
                            return nBasseCard;
                        }
                    }
                }
            }
            for (int nIdx = 0; nIdx < 4; nIdx++) {
                int nCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[nIdx];
                if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[nCouleur] && (bDontUseSignalisationTenueAlgorithm || !defenseTenueAnnoncee(nCouleur))
                        && mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] > 0
                        && !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]) {
                    int nHauteCard = playPlusHauteCouleurCard(nCouleur);
                    if (nHauteCard != -1 && cardRang(nHauteCard) <= 11) {
                        int nBasseCard = playPlusBasseCouleurCard(nCouleur);
                        if (nBasseCard != -1 && cardRang(nBasseCard) < 11) {
                            int nBasHonneurCard = playPlusBasHonneurCouleurCard(nCouleur);
                            int nInferieurCard = playCouleurInferieurCard(nCouleur, honneurCard(nCouleur, 15));
                            if (numOfPlayerCartesBassesInCouleur(nCouleur)
                                    > mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur]
                                    || numOfPlayerCartesBassesInCouleur(nCouleur)
                                    <= getNumOfCouleurSuperieurCardsDehors(nCouleur, nInferieurCard)
                                    && (nBasHonneurCard == -1 || numOfPlayerCartesBassesInCouleur(nCouleur)
                                    > getNumOfCouleurSuperieurCardsDehors(nCouleur, nBasHonneurCard))) {
                                return nBasseCard;
                            }
                        }
                    }
                }
            }
            for (int nIdx = 0; nIdx < 4; nIdx++) {
                int nCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[nIdx];
                if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] > 0
                        && !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur] && (bDontUseSignalisationTenueAlgorithm || !defenseTenueAnnoncee(nCouleur))) {
                    int nBasseCard = playPlusBasseCouleurCard(nCouleur);
                    if (nBasseCard != -1 && cardRang(nBasseCard) < 11) {
                        int nBasHonneurCard = playPlusBasHonneurCouleurCard(nCouleur);
                        int nInferieurCard = playCouleurInferieurCard(nCouleur, honneurCard(nCouleur, 15));
                        if (numOfPlayerCartesBassesInCouleur(nCouleur)
                                > mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur]
                                || numOfPlayerCartesBassesInCouleur(nCouleur)
                                <= getNumOfCouleurSuperieurCardsDehors(nCouleur, nInferieurCard)
                                && (nBasHonneurCard == -1 || numOfPlayerCartesBassesInCouleur(nCouleur)
                                > getNumOfCouleurSuperieurCardsDehors(nCouleur, nBasHonneurCard))) {
                            return nBasseCard;
                        }
                    }
                }
            }
            for (int nIdx = 0; nIdx < 4; nIdx++) {
                int nCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[nIdx];
                if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] > 0 && (bDontUseSignalisationTenueAlgorithm || !defenseTenueAnnoncee(nCouleur))) {
                    int nBasseCard = playPlusBasseCouleurCard(nCouleur);
                    if (nBasseCard != -1 && cardRang(nBasseCard) < 11) {
                        int nBasHonneurCard = playPlusBasHonneurCouleurCard(nCouleur);
                        int nInferieurCard = playCouleurInferieurCard(nCouleur, honneurCard(nCouleur, 15));
                        if (numOfPlayerCartesBassesInCouleur(nCouleur)
                                > mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur]
                                || numOfPlayerCartesBassesInCouleur(nCouleur)
                                <= getNumOfCouleurSuperieurCardsDehors(nCouleur, nInferieurCard)
                                && (nBasHonneurCard == -1 || numOfPlayerCartesBassesInCouleur(nCouleur)
                                > getNumOfCouleurSuperieurCardsDehors(nCouleur, nBasHonneurCard))
                                || mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]) {
                            return nBasseCard;
                        }
                    }
                }
            }
            for (int nIdx = 3; nIdx >= 0; nIdx--) {
                int nCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[nIdx];
                if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] > 0
                        && !mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur]
                        && !mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur] && (bDontUseSignalisationTenueAlgorithm || !defenseTenueAnnoncee(nCouleur))) {
                    int nBasseCard = playPlusBasseCouleurCard(nCouleur);
                    if (nBasseCard != -1 && cardRang(nBasseCard) < 11) {
                        int nBasHonneurCard = playPlusBasHonneurCouleurCard(nCouleur);
                        int nInferieurCard = playCouleurInferieurCard(nCouleur, honneurCard(nCouleur, 15));
                        if (numOfPlayerCartesBassesInCouleur(nCouleur)
                                > mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur]
                                || numOfPlayerCartesBassesInCouleur(nCouleur)
                                <= getNumOfCouleurSuperieurCardsDehors(nCouleur, nInferieurCard)
                                && (nBasHonneurCard == -1 || numOfPlayerCartesBassesInCouleur(nCouleur)
                                > getNumOfCouleurSuperieurCardsDehors(nCouleur, nBasHonneurCard))) {
                            int nSuperieurCard = playCouleurSuperieurCard(nCouleur, honneurCard(nCouleur, 15));
                            if (nSuperieurCard != -1) {
                                if (numOfPlayerCardsInCouleur(nCouleur)
                                        > getNumOfCouleurSuperieurCards(nCouleur, nSuperieurCard) + 1) {
                                    int nPlusBasseCard = playPlusBasseCouleurCard(nCouleur);
                                    if (nPlusBasseCard != -1) {
                                        return nPlusBasseCard;
                                    }
                                }
                            } else {
                                int nPlusBasseCard = playPlusBasseCouleurCard(nCouleur);
                                if (nPlusBasseCard != -1) {
                                    return nPlusBasseCard;
                                }
                            }
                        }
                    }
                }
            }
            // The lowest card of a suit that is cut or empty outside is preferred before touching
            // live suits.
            int nCoupeBestCard = -1;
            for (int nIdx = 0; nIdx < 4; nIdx++) {
                int nCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[nIdx];
                if (mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur]
                        || mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] == 0) {
                    int nBasseCard = playPlusBasseCouleurCard(nCouleur);
                    if (nBasseCard != -1
                            && (nCoupeBestCard == -1 || cardRang(nBasseCard) < cardRang(nCoupeBestCard))) {
                        nCoupeBestCard = nBasseCard;
                    }
                }
            }
            if (nCoupeBestCard != -1) {
                return nCoupeBestCard;
            }
            for (int nIdx = 3; nIdx >= 0; nIdx--) {
                int nCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[nIdx];
                if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] > 0
                        && !mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[nCouleur] && (bDontUseSignalisationTenueAlgorithm || !defenseTenueAnnoncee(nCouleur))) {
                    int nBasseCard = playPlusBasseCouleurCard(nCouleur);
                    if (nBasseCard != -1 && cardRang(nBasseCard) < 11) {
                        return nBasseCard;
                    }
                }
            }
            for (int nIdx = 3; nIdx >= 0; nIdx--) {
                int nCouleur = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[nIdx];
                if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[nCouleur] > 0 && (bDontUseSignalisationTenueAlgorithm || !defenseTenueAnnoncee(nCouleur))) {
                    int nBasseCard = playPlusBasseCouleurCard(nCouleur);
                    if (nBasseCard != -1 && cardRang(nBasseCard) < 11) {
                        return nBasseCard;
                    }
                }
            }
        }
        // -1 means no card fitted any rule, and the caller must choose another way.
        return -1;
    }
}
