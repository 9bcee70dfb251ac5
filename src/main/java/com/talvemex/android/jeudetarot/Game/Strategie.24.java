package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

/**
 * Card strategy for a defender; the fields below are per-game signalling state shared across calls
 * on this instance.
 */
public class Strategie extends BaseStrategie implements Serializable {
    private boolean mUnDefenseurSuivantAtoutEpuise;
    private boolean[] mSignalDefenseSurJeuAttaquantDescendant;
    private int[] mSignalDefenseSurJeuAttaquantDescendantPlayer;
    private int[] mDefenseCouleurDefausse;

    /*
     * Choix de la carte d'un defenseur qui ne joue pas en premier, lorsque
     * l'entame est a l'atout.
     */
    private int playDefenseNonEntameCardEntameAtout(String s) {
        // Aucun attaquant jouant apres moi n'a encore de l'atout ?
        int joueur = mEntamePlayer;
        boolean apresMoi = false;
        boolean attaquantsSuivantsSansAtout = true;
        // Walks the table once in play order, starting at the leader, and only inspects players
        // seated after this one. In a five-player game, type 1 also counts as attack, alongside
        // type 0.
        for (int n = 0; n < mNumOfPlayers; n++) {
            if (apresMoi) {
                // A single attacker still holding trumps after this seat is enough to make the
                // flag false, so the loop stops on the first one found.
                if ((mPlayerStrategie[mPlayer].joueurType[joueur] == 0
                        || mNumOfPlayers == 5 && mPlayerStrategie[mPlayer].joueurType[joueur] == 1)
                        && !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueur]) {
                    attaquantsSuivantsSansAtout = false;
                    break;
                }
            } else if (joueur == mPlayer) {
                apresMoi = true;
            }
            joueur++;
            if (joueur >= mNumOfPlayers) {
                joueur = 0;
            }
        }

        // Aucun autre defenseur n'a encore de l'atout ?
        boolean autresDefenseursSansAtout = true;
        // Every other defender (type 2) is checked wherever they sit, not only those who play
        // later.
        for (int defenseur = 0; defenseur < mNumOfPlayers; defenseur++) {
            if (mPlayerStrategie[mPlayer].joueurType[defenseur] == 2 && defenseur != mPlayer
                    && !mPlayerStrategie[mPlayer].isAtoutsEpuises[defenseur]) {
                autresDefenseursSansAtout = false;
                break;
            }
        }

        // When a defender led and nothing can beat that card, the petit protection is marked as
        // done, so later steps will not try to save it again this trick.
        if (mWinnerPlayer == mEntamePlayer && mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2
                && getAtoutSuperieurCard(mWinnerCard) == -1) {
            mPlayerStrategie[mPlayer].isDefensePetitDone = true;
        }

        // Pli de forte valeur
        if (valeurPli(mDonne, mPli, mEntamePlayer) >= 45) {
            if (mPlayerStrategie[mPlayer].attaqueDejaJoue) {
                if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] != 2) {
                    int atoutSuperieur = playAtoutSuperieurCard(mWinnerCard);
                    if (atoutSuperieur != -1) {
                        return atoutSuperieur;
                    }
                }
            } else {
                // Before the attack has played, spending the top trump is worthwhile only if this
                // is not the last seat and an attacker after this one still holds trumps.
                if (mPlayerStrategie[mPlayer].isMaitreEnAtout && mPlayerIndex != mNumOfPlayers - 1
                        && !mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises && !attaquantsSuivantsSansAtout) {
                    int plusHautAtout = playPlusHautAtoutCard();
                    // "< mWinnerCard" means the card beats the current winner, because a lower
                    // index is stronger.
                    if (plusHautAtout != -1 && plusHautAtout < mWinnerCard) {
                        return plusHautAtout;
                    }
                    int atoutSuperieur = playAtoutSuperieurCard(mWinnerCard);
                    if (atoutSuperieur != -1) {
                        return atoutSuperieur;
                    }
                }
                // When the taker's declared poignee shows the excuse, the scan starts at index 0
                // and stops at the first unplayed trump from that poignee. The highest trump is
                // played only if it beats that trump; either way the scan ends there.
                if (hasPreneurPoigneeGotCard(21) && mPlayerIndex != mNumOfPlayers - 1
                        && !mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises && !attaquantsSuivantsSansAtout) {
                    int plusHautAtout = playPlusHautAtoutCard();
                    if (plusHautAtout != -1) {
                        for (int atout = 0; atout <= 20; atout++) {
                            if (hasPreneurPoigneeGotCard(atout) && !mDonne.getIsCardPlayed(atout)) {
                                if (plusHautAtout < atout) {
                                    return plusHautAtout;
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Sauver le petit quand on ne peut pas monter
        if (mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20)
                && !mPlayerStrategie[mPlayer].menerPetitAuBout && playAtoutSuperieurCard(mWinnerCard) == -1) {
            // Once the attack has played and the winning card cannot be overtaken, giving up the
            // petit now loses nothing.
            if (!isPreneurMaitre() && (isAtoutCardMaitre(mWinnerCard) || mPlayerStrategie[mPlayer].attaqueDejaJoue)) {
                return 20;
            }
            if (isPreneurMaitre() && mPlayerStrategie[mPlayer].attaqueDejaJoue) {
                boolean defenseurSuivant = false;
                boolean defenseurSuivantPeutMonter = false;
                // Scans the defenders between this seat and mLastPlayer. nePeutPasMonterSurAtout
                // == -1 means no known ceiling; any other value below the winner still leaves that
                // player room to go over it.
                if (mPlayer != mLastPlayer) {
                    int suivant = mPlayer + 1;
                    if (suivant >= mNumOfPlayers) {
                        suivant = 0;
                    }
                    for (int n = 0; n < mNumOfPlayers - 1; n++) {
                        if (mPlayerStrategie[mPlayer].joueurType[suivant] == 2
                                && !mPlayerStrategie[mPlayer].isAtoutsEpuises[suivant]) {
                            defenseurSuivant = true;
                            if (mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[suivant] == -1
                                    || mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[suivant] < mWinnerCard) {
                                defenseurSuivantPeutMonter = true;
                                break;
                            }
                        }
                        if (suivant == mLastPlayer) {
                            break;
                        }
                        suivant++;
                        if (suivant >= mNumOfPlayers) {
                            suivant = 0;
                        }
                    }
                }
                int atoutsSuperieursDehors = 0;
                if (defenseurSuivant) {
                    // Counts unplayed trumps stronger than the winner that are neither in the
                    // chien nor in the taker's poignee, so a later defender could hold them.
                    for (int atout = 0; atout <= 20 && atout < mWinnerCard; atout++) {
                        if (!mDonne.getIsCardPlayed(atout) && !mPlayerStrategie[mPlayer].isAtoutCardInChien[atout]
                                && !hasPreneurPoigneeGotCard(atout)) {
                            atoutsSuperieursDehors++;
                        }
                    }
                }
                if (atoutsSuperieursDehors > 0 && mPlayerIndex != mNumOfPlayers - 1 && defenseurSuivantPeutMonter) {
                    int defenseursAvecAtout = 0;
                    for (int defenseur = 0; defenseur < mNumOfPlayers; defenseur++) {
                        if (mPlayerStrategie[mPlayer].joueurType[defenseur] == 2 && defenseur != mPlayer
                                && !mPlayerStrategie[mPlayer].isAtoutsEpuises[defenseur]) {
                            defenseursAvecAtout++;
                        }
                    }
                    int atoutsSuperieursJoues = 0;
                    for (int atout = 0; atout <= 20; atout++) {
                        if (atout < mWinnerCard && mDonne.getIsCardPlayed(atout)) {
                            atoutsSuperieursJoues++;
                        }
                    }
                    // Integer division, for example 9 trumps outside and 2 defenders gives 9/3+1 =
                    // 4. The petit goes if its holder has no more trumps than that share.
                    if (atoutsSuperieursJoues > numOfPlayerAtoutCards(mDonne, mPlayer)
                            && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors
                            / (defenseursAvecAtout + 1) + 1 >= numOfPlayerAtoutCards(mDonne, mPlayer)) {
                        return 20;
                    }
                    if (mWinnerCard >= 6) {
                        return 20;
                    }
                    // Never reached: the check just above already returns for mWinnerCard >= 6.
                    if (mWinnerCard >= 6 && playPlusHautAtoutCard() >= 11) {
                        return 20;
                    }
                    // getPoignee >= 0 means the taker declared a poignee; -1 means none was
                    // declared.
                    if (mDonne.getPoignee(mDonne.getPreneur()) >= 0) {
                        return 20;
                    }
                    if (numOfPlayerAtoutCards(mDonne, mPlayer) <= 2) {
                        return 20;
                    }
                    if (mPlayerStrategie[mPlayer].numOfAtouts <= 3) {
                        return 20;
                    }
                } else if (atoutsSuperieursDehors == 0 && numOfPlayerAtoutCards(mDonne, mPlayer) == 2
                        && mPlayerStrategie[mPlayer].isMaitreEnAtoutHorsPli
                        && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 2 && mPli > mNumOfCardsInDonne - 6) {
                    int plusHautAtout = playPlusHautAtoutCard();
                    boolean jouerPetit = true;
                    if (plusHautAtout != -1) {
                        // Finds the first unplayed trump weaker than our highest. The petit is
                        // kept only if that trump is outside the poignee while the poignee holds
                        // the excuse.
                        for (int atout = 0; atout < 21; atout++) {
                            if (atout <= plusHautAtout || mDonne.getIsCardPlayed(atout)) {
                                continue;
                            }
                            if (!hasPreneurPoigneeGotCard(atout) && hasPreneurPoigneeGotCard(21)) {
                                jouerPetit = false;
                            }
                            break;
                        }
                    }
                    if (jouerPetit) {
                        return 20;
                    }
                }
            }
        }

        // Worked out here but only read at the final discard: on the second-to-last trick, with no
        // excuse in play and no chelem possible, discarding is allowed before the attack plays.
        boolean defausseAvantDernierPli = mPli == mNumOfCardsInDonne - 2 && !mPlayerStrategie[mPlayer].attaqueDejaJoue
                && !mPlayerStrategie[mPlayer].hasExcuse && !mDonne.getIsCardPlayed(21)
                && !mPlayerStrategie[mPlayer].isChelemPossible;

        // Playing second with both the petit and the excuse, holding a cheap overtrump (index <=
        // 6), the excuse is played to keep trumps for later.
        if (mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20) && mPlayerStrategie[mPlayer].hasExcuse
                && !mDonne.getIsCardPlayed(21) && mPlayerIndex == 1 && mPlayerStrategie[mPlayer].attaqueDejaJoue) {
            int atoutSuperieur = playAtoutSuperieurCard(mWinnerCard);
            if (atoutSuperieur != -1 && atoutSuperieur <= 6 && mPlayerStrategie[mPlayer].numOfAtouts > 3
                    && !mUnDefenseurSuivantAtoutEpuise) {
                int excuse = playExcuseCard();
                if (excuse != -1) {
                    return excuse;
                }
            }
        }

        // Petit avec peu d'atouts
        if (mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20)
                && !mPlayerStrategie[mPlayer].menerPetitAuBout && mPlayerStrategie[mPlayer].numOfAtouts < 5
                && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs < 3) {
            int plusHautAtout = playPlusHautAtoutCard();
            if (plusHautAtout != -1) {
                if (plusHautAtout < 11) {
                    // Les atouts plus forts encore dehors sont-ils tous dans la poignee du preneur ?
                    boolean atoutsPlusFortsDansPoignee = true;
                    // Looks at the trumps stronger than our highest, from plusHautAtout - 1 down
                    // to 0. If even one is neither in the poignee nor played, the flag is false.
                    if (mDonne.getPoignee(mDonne.getPreneur()) >= 0 && plusHautAtout > 0) {
                        for (int atout = plusHautAtout - 1; atout >= 0; atout--) {
                            if (!hasPreneurPoigneeGotCard(atout) && !mDonne.getIsCardPlayed(atout)) {
                                atoutsPlusFortsDansPoignee = false;
                                break;
                            }
                        }
                    }
                    if (mDonne.getPoignee(mDonne.getPreneur()) >= 0 && !atoutsPlusFortsDansPoignee) {
                        return plusHautAtout;
                    }
                    if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2
                            && mPlayerStrategie[mPlayer].isMaitreEnAtoutHorsPli
                            && playAtoutSuperieurCard(mWinnerCard) == -1) {
                        int plusBasAtout = playPlusBasAtoutCard(false);
                        if (plusBasAtout != -1) {
                            return plusBasAtout;
                        }
                    }
                }
                // Applies only while no trump has left the hand yet (current count equals the
                // starting count).
                if (numOfPlayerAtoutCards(mDonne, mPlayer) == mPlayerStrategie[mPlayer].numOfAtouts) {
                    if (playAtoutSuperieurCard(mWinnerCard) != -1) {
                        int carte = playPlusBasAtoutCard(true);
                        if (carte != -1) {
                            // Climbs from the lowest trump (petit kept) to the weakest card that
                            // still beats the winner; that loop breaks on the first such card. If
                            // none beats it, carte ends as the strongest reachable.
                            while (true) {
                                int atoutSuperieur = playAtoutSuperieurCard(carte);
                                if (atoutSuperieur == -1) {
                                    break;
                                }
                                if (atoutSuperieur < mWinnerCard) {
                                    carte = atoutSuperieur;
                                    break;
                                }
                                carte = atoutSuperieur;
                            }
                        }
                        if (!mPlayerStrategie[mPlayer].attaqueDejaJoue && mPlayerIndex == mNumOfPlayers - 2) {
                            return playPlusHautAtoutCard();
                        }
                        if (mPlayer == mLastPlayer && !mPlayerStrategie[mPlayer].isMaitreEnAtout) {
                            int grosAtouts = 0;
                            // Trumps 0 to 4 are counted as the big trumps, here and in the petit
                            // checks further down.
                            for (int atout = 0; atout <= 4; atout++) {
                                if (!mDonne.getIsCardPlayed(atout) && hasPlayerGotCard(atout)) {
                                    grosAtouts++;
                                }
                            }
                            if (grosAtouts == 1) {
                                carte = playPlusHautAtoutCard();
                            }
                        }
                        return carte;
                    }
                    int plusHautAtout1 = playPlusHautAtoutCard();
                    if (plusHautAtout1 != -1) {
                        return plusHautAtout1;
                    }
                }
            }
        }

        // Premier tour d'atout entame par le defenseur apres le preneur
        if (mPlayerStrategie[mPlayer].numOfPlisAtout == 0
                && mPlayerStrategie[mPlayer].joueurType[mEntamePlayer] == 2
                && mEntamePlayer == joueurApresPreneur && !mPlayerStrategie[mPlayer].attaqueDejaJoue
                && mPlayerStrategie[mPlayer].numOfChienAtoutCards <= 1 && mEntameCard % 2 != 0) {
            if (hasPlayerGotCard(0)) {
                int atoutInferieur = playAtoutInferieurCard(0);
                // playAtoutInferieurCard(0) returns the next trump below the top one. It is played
                // only if it is still among the big ones (index < 4) and wins.
                if (atoutInferieur != -1 && atoutInferieur < 4 && atoutInferieur < mWinnerCard) {
                    return atoutInferieur;
                }
            } else if (hasPlayerGotCard(1)) {
                int atoutInferieur = playAtoutInferieurCard(1);
                if (atoutInferieur != -1 && atoutInferieur < 5 && atoutInferieur < mWinnerCard) {
                    return atoutInferieur;
                }
            }
            int plusHautAtout = playPlusHautAtoutCard();
            if (plusHautAtout != -1 && plusHautAtout < 4 && plusHautAtout < mWinnerCard) {
                return plusHautAtout;
            }
        }

        // L'attaque n'a pas encore joue : monter si aucun defenseur suivant ne peut le faire
        if (!mPlayerStrategie[mPlayer].attaqueDejaJoue && !isAtoutCardMaitre(mWinnerCard)) {
            boolean defenseurSuivantPeutMonter = false;
            if (mPlayer != mLastPlayer) {
                int suivant = mPlayer + 1;
                if (suivant >= mNumOfPlayers) {
                    suivant = 0;
                }
                for (int n = 0; n < mNumOfPlayers - 1; n++) {
                    if (mPlayerStrategie[mPlayer].joueurType[suivant] == 2
                            && !mPlayerStrategie[mPlayer].isAtoutsEpuises[suivant]
                            && mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[suivant] == -1) {
                        defenseurSuivantPeutMonter = true;
                        break;
                    }
                    if (suivant == mLastPlayer) {
                        break;
                    }
                    suivant++;
                    if (suivant >= mNumOfPlayers) {
                        suivant = 0;
                    }
                }
            }
            if (!defenseurSuivantPeutMonter) {
                int plusHautAtout = playPlusHautAtoutCard();
                if (plusHautAtout != -1 && plusHautAtout < mWinnerCard) {
                    int atoutSequenceInferieur = playAtoutSequenceInferieurCard(plusHautAtout);
                    if (atoutSequenceInferieur != -1 && atoutSequenceInferieur < mWinnerCard) {
                        plusHautAtout = atoutSequenceInferieur;
                    }
                    // Without the excuse in play to cover, the next lower trump is used when it
                    // still wins, so the top trump is saved.
                    if (!mDonne.getIsCardPlayed(21) && !mPlayerStrategie[mPlayer].hasExcuse) {
                        int atoutInferieur = playAtoutInferieurCard(plusHautAtout);
                        if (atoutInferieur != -1 && atoutInferieur < mWinnerCard) {
                            return atoutInferieur;
                        }
                    }
                    return plusHautAtout;
                }
            }
        }

        // The petit is still held and the original trump count is under 7; each return below tries
        // to win the trick or keep the petit out of danger.
        if (mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20)
                && !mPlayerStrategie[mPlayer].menerPetitAuBout
                && numOfPlayerAtoutCards(mDonne, mPlayer) == mPlayerStrategie[mPlayer].numOfAtouts
                && mPlayerStrategie[mPlayer].numOfAtouts < 7) {
            if (playAtoutSuperieurCard(mWinnerCard) == -1) {
                int plusBasAtout = playPlusBasAtoutCard(true);
                if (plusBasAtout != -1) {
                    int atoutSuperieur = playAtoutSuperieurCard(plusBasAtout);
                    if (atoutSuperieur != -1) {
                        return atoutSuperieur;
                    }
                }
                // Can be -1 when the petit is the only trump; the caller receives that value.
                return plusBasAtout;
            }
            if (mPlayer == joueurApresPreneur) {
                int atoutSuperieur = playAtoutSuperieurCard(mWinnerCard);
                if (atoutSuperieur != -1) {
                    int atoutSuperieur1 = playAtoutSuperieurCard(atoutSuperieur);
                    if (atoutSuperieur1 != -1 && atoutSuperieur1 > 11) {
                        return atoutSuperieur1;
                    }
                }
                return atoutSuperieur;
            }
            int carte = playPlusBasAtoutCard(true);
            if (carte != -1) {
                // The defender seated before the taker, when an attacker led and is winning, just
                // overtrumps with the weakest winning card.
                if (mPlayer == joueurDevantPreneur && mPlayerStrategie[mPlayer].joueurType[mEntamePlayer] == 0
                        && mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 0) {
                    carte = playAtoutSuperieurCard(mWinnerCard);
                    if (carte != -1) {
                        return carte;
                    }
                }
                while (true) {
                    int atoutSuperieur = playAtoutSuperieurCard(carte);
                    if (atoutSuperieur == -1) {
                        break;
                    }
                    if (atoutSuperieur < mWinnerCard) {
                        carte = atoutSuperieur;
                        break;
                    }
                    carte = atoutSuperieur;
                }
                int atoutSuperieur;
                // Keeps climbing until the card is a big trump (below index 5) or nothing stronger
                // is left.
                for (; carte >= 5; carte = atoutSuperieur) {
                    atoutSuperieur = playAtoutSuperieurCard(carte);
                    if (atoutSuperieur == -1) {
                        return carte;
                    }
                }
                return carte;
            }
            return carte;
        }

        // Signalisations de la defense
        if (!mPlayerStrategie[mPlayer].hasExcuse || mDonne.getIsCardPlayed(21)
                || mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] != 2) {
            for (int defenseur = 0; defenseur < mNumOfPlayers; defenseur++) {
                if (mPlayerStrategie[mPlayer].joueurType[defenseur] == 2) {
                    if (mPlayerStrategie[mPlayer].signalDefenseAnnonceMainForteSurAtout[defenseur]) {
                        if (mPlayerStrategie[mPlayer].isMaitreEnAtout && (!mPlayerStrategie[mPlayer].hasPetit
                                || mDonne.getIsCardPlayed(20) || hasPreneurPoigneeGotCard(20))
                                && numOfPlayerAtoutCards(mDonne, mPlayer) <= 2) {
                            int plusHautAtout = playPlusHautAtoutCard();
                            if (plusHautAtout != -1) {
                                return plusHautAtout;
                            }
                        }
                        for (int couleur = 0; couleur < 4; couleur++) {
                            boolean signalDescendant = mPlayerStrategie[mPlayer].signalDefenseSurJeuAttaquantDescendant[couleur][defenseur]
                                    && (defenseur != mPlayer || mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur] >= 2);
                            // A locally recorded descending signal for this seat overrides what
                            // the strategy table says.
                            if (mSignalDefenseSurJeuAttaquantDescendant[couleur]
                                    && mPlayer == mSignalDefenseSurJeuAttaquantDescendantPlayer[couleur]) {
                                signalDescendant = true;
                            }
                            // The return value is discarded, so this line has no effect.
                            if (mDonne.getPoignee(mDonne.getPreneur()) != -1 && !hasPreneurPoigneeGotCard(20)) {
                                mDonne.getIsCardPlayed(20);
                            }
                            if ((signalDescendant || mPlayerStrategie[mPlayer].isMainForteSurAtout
                                    && mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mPlayer] != 0)
                                    && (!mPlayerStrategie[mPlayer].hasPetit || mDonne.getIsCardPlayed(20))) {
                                // A refusal from any other defender (signalDefenseRefusJeuAtout ==
                                // 1) forces the stop, even without the imperative flag.
                                boolean arretAtout = mPlayerStrategie[mPlayer].signalDefenseArretAtoutImperatif
                                        && !mDonne.getIsCardPlayed(20);
                                for (int autre = 0; autre < mNumOfPlayers; autre++) {
                                    if (autre != mPlayer && mPlayerStrategie[mPlayer].joueurType[autre] == 2
                                            && mPlayerStrategie[mPlayer].signalDefenseRefusJeuAtout[autre] == 1) {
                                        arretAtout = true;
                                        break;
                                    }
                                }
                                if ((!arretAtout || mDonne.getIsCardPlayed(20) || hasPreneurPoigneeGotCard(20)
                                        || hasChienGotCard(20)) && mPlayerStrategie[mPlayer].isMaitreEnAtout
                                        && (!mPlayerStrategie[mPlayer].hasPetit || mDonne.getIsCardPlayed(20))
                                        && numOfPlayerAtoutCards(mDonne, mPlayer) <= 2) {
                                    int plusHautAtout = playPlusHautAtoutCard();
                                    if (plusHautAtout != -1) {
                                        return plusHautAtout;
                                    }
                                }
                            }
                        }
                        if (!mPlayerStrategie[mPlayer].attaqueDejaJoue && mPlayer == joueurDevantPreneur
                                && mPlayerIndex == 2) {
                            int plusHautAtout = playPlusHautAtoutCard();
                            if (plusHautAtout != -1 && plusHautAtout < mWinnerCard) {
                                int atoutSequenceInferieur = playAtoutSequenceInferieurCard(plusHautAtout);
                                if (atoutSequenceInferieur != -1 && atoutSequenceInferieur < mWinnerCard) {
                                    return atoutSequenceInferieur;
                                }
                                return plusHautAtout;
                            }
                        }
                        // As last player with three trumps or fewer, playAtoutInferieurCard(2)
                        // gives the trump just below index 2, played when it still wins.
                        if (numOfPlayerAtoutCards(mDonne, mPlayer) <= 3 && mPlayer == mLastPlayer) {
                            int atoutInferieur = playAtoutInferieurCard(2);
                            if (atoutInferieur != -1 && atoutInferieur < mWinnerCard) {
                                return atoutInferieur;
                            }
                        }
                        if (mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20)
                                && mPlayerStrategie[mPlayer].numOfAtouts <= 6) {
                            int plusHautAtout = playPlusHautAtoutCard();
                            if (plusHautAtout != -1 && plusHautAtout < mWinnerCard) {
                                return plusHautAtout;
                            }
                        }
                    }
                    for (int couleur = 0; couleur < 4; couleur++) {
                        boolean signalDescendant = mPlayerStrategie[mPlayer].signalDefenseSurJeuAttaquantDescendant[couleur][defenseur]
                                && (defenseur != mPlayer || mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur] >= 2);
                        if (mSignalDefenseSurJeuAttaquantDescendant[couleur]
                                && mPlayer == mSignalDefenseSurJeuAttaquantDescendantPlayer[couleur]) {
                            signalDescendant = true;
                        }
                        if (signalDescendant && numOfPlayerAtoutCards(mDonne, mPlayer) <= 3 && mPlayer == mLastPlayer) {
                            int atoutInferieur = playAtoutInferieurCard(2);
                            if (atoutInferieur != -1 && atoutInferieur < mWinnerCard) {
                                return atoutInferieur;
                            }
                        }
                    }
                }
            }
        }

        // Faut-il aider un partenaire de la defense a sauver le petit ?
        boolean protegerPetit;
        if (!mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20) && !hasPreneurPoigneeGotCard(20)
                && mPlayerStrategie[mPlayer].attaqueDejaJoue && !mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises
                && !mPlayerStrategie[mPlayer].isDefensePetitDone && mPlayer != mLastPlayer) {
            protegerPetit = false;
            int suivant = mPlayer + 1;
            if (suivant >= mNumOfPlayers) {
                suivant = 0;
            }
            // Looks first at later defenders who signalled refusal of trumps, and only then at any
            // defender with that signal.
            for (int n = 0; n < mNumOfPlayers - 1; n++) {
                if (mPlayerStrategie[mPlayer].joueurType[suivant] == 2 && !mPlayerStrategie[mPlayer].isAtoutsEpuises[suivant]
                        && !mPlayerStrategie[mPlayer].isDefensePetitPlayerDone[suivant]
                        && mPlayerStrategie[mPlayer].signalDefenseRefusJeuAtout[suivant] == 1) {
                    protegerPetit = true;
                    break;
                }
                if (suivant == mLastPlayer) {
                    break;
                }
                suivant++;
                if (suivant >= mNumOfPlayers) {
                    suivant = 0;
                }
            }
            if (!protegerPetit) {
                boolean refusJeuAtout = false;
                for (int defenseur = 0; defenseur < mNumOfPlayers; defenseur++) {
                    if (mPlayerStrategie[mPlayer].joueurType[defenseur] == 2
                            && !mPlayerStrategie[mPlayer].isAtoutsEpuises[defenseur]
                            && !mPlayerStrategie[mPlayer].isDefensePetitPlayerDone[defenseur]
                            && mPlayerStrategie[mPlayer].signalDefenseRefusJeuAtout[defenseur] == 1) {
                        refusJeuAtout = true;
                        break;
                    }
                }
                if (!refusJeuAtout) {
                    int joueurSuivant = mPlayer + 1;
                    if (joueurSuivant >= mNumOfPlayers) {
                        joueurSuivant = 0;
                    }
                    // An attacker led trumps at most once, and a later defender's first-round
                    // descending signal shows a trump of index <= 4.
                    for (int n = 0; n < mNumOfPlayers - 1; n++) {
                        if (mPlayerStrategie[mPlayer].joueurType[joueurSuivant] == 2
                                && !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueurSuivant]
                                && !mPlayerStrategie[mPlayer].isDefensePetitPlayerDone[joueurSuivant]
                                && mPlayerStrategie[mPlayer].joueurType[mEntamePlayer] == 0
                                && mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mEntamePlayer] <= 1
                                && mPlayerStrategie[mPlayer].signalDefenseAtoutDescendant1erTourCard[joueurSuivant] != -1
                                && mPlayerStrategie[mPlayer].signalDefenseAtoutDescendant1erTourCard[joueurSuivant] <= 4) {
                            protegerPetit = true;
                            break;
                        }
                        if (joueurSuivant == mLastPlayer) {
                            break;
                        }
                        joueurSuivant++;
                        if (joueurSuivant >= mNumOfPlayers) {
                            joueurSuivant = 0;
                        }
                    }
                }
            }
            if (mDonne.getPoignee(mDonne.getPreneur()) >= 0) {
                if (protegerPetit) {
                    int plusHautAtout = playPlusHautAtoutCard();
                    if (plusHautAtout != -1) {
                        protegerPetit = false;
                        // With a poignee declared, help stays on only if some unplayed trump of
                        // index <= 6, stronger than our highest, is outside the poignee.
                        for (int atout = 0; atout <= 6; atout++) {
                            if (!mDonne.getIsCardPlayed(atout) && !hasPreneurPoigneeGotCard(atout)
                                    && atout < plusHautAtout) {
                                protegerPetit = true;
                                break;
                            }
                        }
                    }
                }
                if (!protegerPetit) {
                    int plusHautAtout = playPlusHautAtoutCard();
                    if (plusHautAtout != -1 && plusHautAtout <= 6) {
                        int atoutsDansPoignee = 0;
                        // Counts consecutive unplayed trumps 0 to 5 found in the poignee, stopping
                        // at the first one outside it. Three or more switches protection on.
                        for (int atout = 0; atout < 6; atout++) {
                            if (!mDonne.getIsCardPlayed(atout) && atout != plusHautAtout) {
                                if (!hasPreneurPoigneeGotCard(atout)) {
                                    break;
                                }
                                atoutsDansPoignee++;
                            }
                        }
                        if (atoutsDansPoignee >= 3) {
                            protegerPetit = true;
                        }
                    }
                }
            } else {
                int grosAtouts = 0;
                for (int atout = 0; atout <= 4; atout++) {
                    // Holding two or more big trumps turns protection off, and the loop stops at
                    // the second one.
                    if (!mDonne.getIsCardPlayed(atout) && hasPlayerGotCard(atout) && ++grosAtouts >= 2) {
                        protegerPetit = false;
                        break;
                    }
                }
                if (protegerPetit && grosAtouts == 0) {
                    protegerPetit = false;
                }
                if (protegerPetit) {
                    int plusHautAtout = playPlusHautAtoutCard();
                    if (plusHautAtout != -1
                            && 22 - (21 - plusHautAtout) < numOfPlayerAtoutCards(mDonne, mPlayer)) {
                        protegerPetit = false;
                    }
                }
                if (mPlayerStrategie[mPlayer].joueurType[mEntamePlayer] == 0 && mPlayerIndex == 1) {
                    int plusHautAtout = playPlusHautAtoutCard();
                    if (plusHautAtout != -1 && plusHautAtout <= 3) {
                        int nombreAtouts = numOfPlayerAtoutCards(mDonne, mPlayer);
                        // An unplayed excuse counts as one more trump in this comparison.
                        if ((mPlayerStrategie[mPlayer].hasExcuse && !mDonne.getIsCardPlayed(21)
                                ? nombreAtouts + 1 : nombreAtouts) - 1
                                <= getNumOfAtoutSuperieurCards(plusHautAtout)) {
                            protegerPetit = true;
                        }
                    }
                }
            }
            if (!protegerPetit) {
                int grosAtouts = 0;
                for (int atout = 0; atout <= 4; atout++) {
                    if (!mDonne.getIsCardPlayed(atout) && hasPlayerGotCard(atout) && ++grosAtouts >= 2) {
                        protegerPetit = false;
                        break;
                    }
                }
                if (grosAtouts == 1 && mPlayerStrategie[mPlayer].joueurType[mEntamePlayer] == 0
                        && mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mEntamePlayer] <= 1) {
                    int plusHautAtout = playPlusHautAtoutCard();
                    if (plusHautAtout != -1) {
                        int atoutInferieur = playAtoutInferieurCard(plusHautAtout);
                        // Remember that lower index means stronger, so the gap between the highest
                        // trump and the next card below it must be at least 5 for protection to be
                        // switched on.
                        if (atoutInferieur != -1 && atoutInferieur - plusHautAtout >= 5) {
                            protegerPetit = true;
                        }
                    }
                }
            }
        } else {
            protegerPetit = false;
        }

        // Protection only matters when the winner is not already a big trump (index 6 or more).
        if (protegerPetit && mWinnerCard >= 6) {
            if (mPlayerStrategie[mPlayer].hasExcuse && !mDonne.getIsCardPlayed(21)
                    && numOfPlayerAtoutCards(mDonne, mPlayer) >= 4) {
                int plusHautAtoutCard = getPlusHautAtoutCard();
                if (plusHautAtoutCard != -1) {
                    int atoutInferieurCard = getAtoutInferieurCard(plusHautAtoutCard);
                    if (atoutInferieurCard != -1 && (mPlayerStrategie[mPlayer].isMaitreEnAtout
                            || atoutInferieurCard == playPlusHautAtoutCard())) {
                        int excuse = playExcuseCard();
                        if (excuse != -1) {
                            return excuse;
                        }
                    }
                }
            }
            // Plus fort atout encore dehors, hors poignee du preneur
            int atoutDehors = -1;
            // Finds the strongest unplayed trump held neither by us nor in the taker's poignee.
            for (int atout = 0; atout <= 20; atout++) {
                if (!mDonne.getIsCardPlayed(atout) && !hasPlayerGotCard(atout) && !hasPreneurPoigneeGotCard(atout)) {
                    atoutDehors = atout;
                    break;
                }
            }
            if (atoutDehors != -1) {
                // Goes over that outside trump when the card also beats the winner. Otherwise it
                // falls back to the cheapest card that beats the winner.
                int atoutSuperieur = playAtoutSuperieurCard(atoutDehors);
                if (atoutSuperieur != -1) {
                    if (atoutSuperieur < mWinnerCard) {
                        return atoutSuperieur;
                    }
                    atoutSuperieur = playAtoutSuperieurCard(mWinnerCard);
                    if (atoutSuperieur != -1) {
                        return atoutSuperieur;
                    }
                }
                if (atoutSuperieur == -1) {
                    int plusHautAtout = playPlusHautAtoutCard();
                    if (plusHautAtout != -1 && plusHautAtout <= 4 && (plusHautAtout
                            < mWinnerCard || mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] != 2)) {
                        return plusHautAtout;
                    }
                }
            }
        }

        if (!mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20)
                && !mPlayerStrategie[mPlayer].isDefensePetitDone && mPlayerStrategie[mPlayer].demandeDefensePetit
                && mPlayerStrategie[mPlayer].demandeDefensePetitAtoutCard != -1 && mPlayer != mLastPlayer) {
            // A partner asked for help with a specific trump. That trump is beaten only when it is
            // not our highest, and isDefensePetitDone is set so the help is given once.
            int atoutSuperieur = playAtoutSuperieurCard(mPlayerStrategie[mPlayer].demandeDefensePetitAtoutCard);
            if (atoutSuperieur != -1
                    && (atoutSuperieur < mWinnerCard || playAtoutSuperieurCard(mWinnerCard) == -1)
                    && atoutSuperieur != playPlusHautAtoutCard()) {
                mPlayerStrategie[mPlayer].isDefensePetitDone = true;
                return atoutSuperieur;
            }
        }

        boolean possedeHonneur = false;
        for (int couleur = 0; couleur < 4; couleur++) {
            int plusHauteCouleur = playPlusHauteCouleurCard(couleur);
            // The rank threshold of 12 is checked against cardRang. possedeHonneur is then used to
            // decide whether to hold back the excuse.
            if (plusHauteCouleur != -1 && cardRang(plusHauteCouleur) >= 12) {
                possedeHonneur = true;
                break;
            }
        }

        // Jouer l'excuse ?
        if (mPlayerStrategie[mPlayer].hasExcuse && !mDonne.getIsCardPlayed(21)) {
            boolean jouerExcuse;
            if (mPlayerStrategie[mPlayer].numOfPlisAtout != 0 || mWinnerCard <= 9
                    || mPlayerStrategie[mPlayer].joueurType[mEntamePlayer] != 2) {
                if (mPlayerStrategie[mPlayer].attaqueDejaJoue) {
                    if (mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2) {
                        int nombreAtouts = numOfPlayerAtoutCards(mDonne, mPlayer);
                        int atoutSuperieur = playAtoutSuperieurCard(mWinnerCard);
                        jouerExcuse = mWinnerCard < 9;
                        if (mPlayerStrategie[mPlayer].numOfPlisAtout > 0) {
                            jouerExcuse = true;
                        }
                        if (atoutSuperieur != -1 && atoutSuperieur == playPlusHautAtoutCard()) {
                            jouerExcuse = true;
                        }
                        if (mPlayer == mLastPlayer && atoutSuperieur != -1 && atoutSuperieur > 5
                                && (!mPlayerStrategie[mPlayer].isMaitreEnAtout
                                || atoutSuperieur != playPlusHautAtoutCard())) {
                            jouerExcuse = false;
                        }
                        if (nombreAtouts == 2 && mPlayerStrategie[mPlayer].hasPetit
                                && !mDonne.getIsCardPlayed(20) || nombreAtouts == 1) {
                            jouerExcuse = true;
                        } else if (nombreAtouts == 0) {
                            jouerExcuse = false;
                        }
                        if (mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20)
                                && atoutSuperieur != -1 && atoutSuperieur < 4) {
                            jouerExcuse = true;
                        }
                        // Short trumps (4 or fewer at the start) keep the excuse back, even if
                        // earlier rules chose it.
                        if (mPlayerStrategie[mPlayer].numOfAtouts <= 4) {
                            jouerExcuse = false;
                        }
                        if (mPlayerStrategie[mPlayer].numOfAtouts <= 5 && nombreAtouts <= 3 && possedeHonneur) {
                            jouerExcuse = false;
                        }
                        if (atoutSuperieur != -1 && mPlayerStrategie[mPlayer].isMaitreEnAtoutHorsPli) {
                            jouerExcuse = true;
                        }
                    } else if (playAtoutSuperieurCard(mWinnerCard) != -1) {
                        jouerExcuse = false;
                    } else {
                        int plusBasAtout = playPlusBasAtoutCard(true);
                        if (plusBasAtout != -1 && mWinnerCard <= 7 && mPlayerStrategie[mPlayer].numOfAtouts > 4) {
                            jouerExcuse = true;
                        } else {
                            jouerExcuse = false;
                        }
                        if (plusBasAtout != -1) {
                            if (mPlayerStrategie[mPlayer].isMaitreEnAtoutHorsPli) {
                                jouerExcuse = true;
                            }
                            if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors <= 2) {
                                jouerExcuse = true;
                            }
                        }
                    }
                } else if (playAtoutSuperieurCard(mWinnerCard) == -1 || mWinnerCard > 5
                        || mPlayerStrategie[mPlayer].numOfAtouts <= 3) {
                    jouerExcuse = false;
                } else {
                    jouerExcuse = true;
                }
            } else {
                jouerExcuse = false;
            }
            // With 7 or more starting trumps, after at least one trump trick, the excuse is
            // released.
            if (playPlusBasAtoutCard(true) != -1 && !mUnDefenseurSuivantAtoutEpuise
                    && mPlayerStrategie[mPlayer].numOfPlisAtout != 0 && mPlayerStrategie[mPlayer].numOfAtouts >= 7
                    && (mPlayer != mLastPlayer || mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2)) {
                jouerExcuse = true;
            }
            int atoutSuperieur = playAtoutSuperieurCard(mWinnerCard);
            if (atoutSuperieur != -1 && mPlayerIndex == 1 && atoutSuperieur < 6 && !protegerPetit
                    && (mPlayerStrategie[mPlayer].hasPetit || mDonne.getIsCardPlayed(20))) {
                jouerExcuse = true;
            }
            // An attacker led a trump that cannot be beaten, while the taker has never led trumps
            // and the deal is not near its end: the excuse is kept.
            if (mWinnerCard <= 20 && mPlayerStrategie[mPlayer].joueurType[mEntamePlayer] == 0
                    && mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] == 0
                    && mPli < mNumOfCardsInDonne - 6 && playAtoutSuperieurCard(mWinnerCard) == -1) {
                jouerExcuse = false;
            }
            // The excuse is not played with 5 or more trumps when nothing beats the winner and
            // even the best overtrump of the petit is weak (index >= 14).
            if (jouerExcuse && !(numOfPlayerAtoutCards(mDonne, mPlayer) >= 5 && playAtoutSuperieurCard(mWinnerCard) == -1
                    && playAtoutSuperieurCard(20) >= 14)) {
                int excuse = playExcuseCard();
                if (excuse != -1) {
                    return excuse;
                }
            }
        }

        int atoutSuperieur = playAtoutSuperieurCard(mWinnerCard);
        if (atoutSuperieur != -1) {
            return atoutSuperieur;
        }

        boolean garderPetit = true;
        // On the second-to-last trick with trumps still outside, the petit may be played, unless
        // exactly one remains outside and another defender can still go over.
        if (mPli == mNumOfCardsInDonne - 2 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 1) {
            garderPetit = false;
            if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 1) {
                for (int defenseur = 0; defenseur < mNumOfPlayers; defenseur++) {
                    if (mPlayerStrategie[mPlayer].joueurType[defenseur] == 2 && mPlayer != defenseur
                            && !mPlayerStrategie[mPlayer].isAtoutsEpuises[defenseur]
                            && mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[defenseur] == -1) {
                        garderPetit = true;
                        break;
                    }
                }
            }
        }

        // In the same position, if no other defender has trumps left, the petit can be played now.
        if (mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20) && mPli == mNumOfCardsInDonne - 2
                && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 1 && autresDefenseursSansAtout) {
            int plusBasAtout = playPlusBasAtoutCard(false);
            if (plusBasAtout != -1) {
                return plusBasAtout;
            }
        }

        // Near the end, with one trump outside and a defender winning, the petit is played unless
        // the taker can ruff a suit this player still holds.
        if (mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20)
                && !mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises && mPlayerStrategie[mPlayer].attaqueDejaJoue
                && mPli >= mNumOfCardsInDonne - 3 && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 1
                && mPlayerStrategie[mPlayer].joueurType[mWinnerPlayer] == 2) {
            boolean preneurCoupeCouleur = false;
            for (int couleur = 0; couleur < 4; couleur++) {
                if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[couleur] > 0
                        && mPlayerStrategie[mPlayer].playerCoupe[couleur][mDonne.getPreneur()]
                        && !mPlayerStrategie[mPlayer].playerCoupe[couleur][mWinnerPlayer]
                        && numOfPlayerCardsInCouleur(couleur) > 0) {
                    preneurCoupeCouleur = true;
                }
            }
            if (!preneurCoupeCouleur) {
                int plusBasAtout = playPlusBasAtoutCard(false);
                if (plusBasAtout != -1) {
                    return plusBasAtout;
                }
            }
        }

        int plusBasAtout = playPlusBasAtoutCard(garderPetit);
        if (plusBasAtout != -1) {
            // Holding just two trumps, when a partner announced a strong hand, the highest trump
            // is played if no outside trump can beat it.
            if (mPlayerStrategie[mPlayer].joueurType[mEntamePlayer] == 2
                    && mPlayerStrategie[mPlayer].numOfAtouts <= 5 && numOfPlayerAtoutCards(mDonne, mPlayer) == 2
                    && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors >= 2) {
                boolean mainForteAnnoncee = false;
                for (int defenseur = 0; defenseur < mNumOfPlayers; defenseur++) {
                    if (mPlayerStrategie[mPlayer].joueurType[defenseur] == 2 && defenseur != mPlayer
                            && mPlayerStrategie[mPlayer].signalDefenseAnnonceMainForteSurAtout[defenseur]) {
                        mainForteAnnoncee = true;
                        break;
                    }
                }
                if (mainForteAnnoncee) {
                    int plusHautAtout = playPlusHautAtoutCard();
                    if (plusHautAtout != -1
                            && getNumOfAtoutSuperieurCardsDehors(mDonne, mPlayer, playPlusHautAtoutCard()) == 0) {
                        return plusHautAtout;
                    }
                }
                return plusBasAtout;
            }
            return plusBasAtout;
        }

        // Plus d'atout : defausse
        if (!isPreneurMaitre() && (mPlayerStrategie[mPlayer].attaqueDejaJoue || isAtoutCardMaitre(mWinnerCard)
                || mPlayerIndex == mNumOfPlayers - 1 || defausseAvantDernierPli
                || mPlayerStrategie[mPlayer].isAdversaireAtoutsEpuises)) {
            int defausse = playDefenseDefausseCard(true, true, debordementPreneur(-1), true);
            if (defausse != -1) {
                mDefenseCouleurDefausse[mPlayer] = cardCouleur(defausse);
                return playDefenseSignalisationDefausseCard(defausse, s);
            }
        }

        // Un defenseur suivant peut-il encore monter sur le pli ?
        boolean defenseurPeutMonter;
        int defenseursPouvantMonter;
        // Counts later defenders who can still beat the winner, using an outside trump above each
        // one's known ceiling and below their probable lowest trump.
        if (mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 0) {
            defenseurPeutMonter = false;
            defenseursPouvantMonter = 0;
            for (int atout = 0; atout <= 20; atout++) {
                if (!mDonne.getIsCardPlayed(atout) && atout < mWinnerCard && !hasPreneurPoigneeGotCard(atout)
                        && !hasChienGotCard(atout) && mPlayer != mLastPlayer) {
                    int suivant = mPlayer + 1;
                    if (suivant >= mNumOfPlayers) {
                        suivant = 0;
                    }
                    for (int n = 0; n < mNumOfPlayers - 1; n++) {
                        if (mPlayerStrategie[mPlayer].joueurType[suivant] == 2 && suivant != mPlayer
                                && !mPlayerStrategie[mPlayer].isAtoutsEpuises[suivant]) {
                            int nePeutPasMonter = mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[suivant];
                            if (nePeutPasMonter == -1) {
                                defenseursPouvantMonter++;
                                defenseurPeutMonter = true;
                            } else if (nePeutPasMonter < mWinnerCard) {
                                for (int atoutDehors = nePeutPasMonter; atoutDehors <= 20; atoutDehors++) {
                                    if (!mDonne.getIsCardPlayed(atoutDehors) && atoutDehors < mWinnerCard
                                            && !hasPreneurPoigneeGotCard(atoutDehors) && !hasChienGotCard(atoutDehors)) {
                                        if (mPlayerStrategie[mPlayer].cPlusPetitAtoutProbable[suivant] == -1
                                                || atoutDehors < mPlayerStrategie[mPlayer].cPlusPetitAtoutProbable[suivant]) {
                                            defenseurPeutMonter = true;
                                        }
                                        break;
                                    }
                                    if (atoutDehors >= mWinnerCard) {
                                        break;
                                    }
                                }
                            }
                        }
                        if (suivant == mLastPlayer) {
                            break;
                        }
                        suivant++;
                        if (suivant >= mNumOfPlayers) {
                            suivant = 0;
                        }
                    }
                }
                // The outer scan stops once atout reaches the winning card's index; only stronger
                // trumps matter.
                if (atout >= mWinnerCard) {
                    break;
                }
            }
        } else {
            defenseurPeutMonter = false;
            defenseursPouvantMonter = 0;
        }

        // Reste-t-il un atout superieur hors de la poignee du preneur ?
        boolean defausser = false;
        // Sets defausser when an unplayed trump stronger than the winner lies outside the taker's
        // poignee.
        if (mDonne.getPoignee(mDonne.getPreneur()) >= 0) {
            for (int atout = 0; atout < mWinnerCard; atout++) {
                if (!mDonne.getIsCardPlayed(atout) && !hasPreneurPoigneeGotCard(atout) && atout < mWinnerCard) {
                    defausser = true;
                    break;
                }
            }
        }

        if (defenseurPeutMonter && (mPli > mNumOfCardsInDonne - 4 || defenseursPouvantMonter > 1 || mWinnerCard > 4
                || mPlayerStrategie[mPlayer].numOfChienAtoutCards >= 3 || defausser) && mPlayer != mLastPlayer
                && mPlayerStrategie[mPlayer].attaqueDejaJoue) {
            // When the taker has led trumps three or more times, discarding depends on whether the
            // taker has also led some suit.
            if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] >= 3) {
                int couleursEntamees = 0;
                for (int couleur = 0; couleur < 4; couleur++) {
                    if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[couleur]) {
                        couleursEntamees++;
                    }
                }
                if (couleursEntamees != 0) {
                    defausser = true;
                }
            } else {
                defausser = true;
            }
            if (defausser) {
                int defausse = playDefenseDefausseCard(true, false, debordementPreneur(-1), true);
                if (defausse != -1) {
                    mDefenseCouleurDefausse[mPlayer] = cardCouleur(defausse);
                    return playDefenseSignalisationDefausseCard(defausse, s);
                }
            }
        }

        int defausse = playDefenseDefausseCard(false, false, false, true);
        // First choice is a discard worth 5 points, or the excuse (index 21); then the excuse
        // itself; then any discard; last of all, the lowest card.
        if (defausse != -1 && (mCardValue[defausse] == 5 || defausse == 21)) {
            mDefenseCouleurDefausse[mPlayer] = cardCouleur(defausse);
            return playDefenseSignalisationDefausseCard(defausse, s);
        }
        int excuse = playExcuseCard();
        if (excuse != -1) {
            return excuse;
        }
        int defausse1 = playDefenseDefausseCard(false, false, false, true);
        if (defausse1 != -1) {
            mDefenseCouleurDefausse[mPlayer] = cardCouleur(defausse1);
            return playDefenseSignalisationDefausseCard(defausse1, s);
        }
        int plusBasseCouleur = playPlusBasseCouleurCard(-1);
        if (plusBasseCouleur != -1
                && (mCardValue[plusBasseCouleur] == 5 || plusBasseCouleur == 21)) {
            return plusBasseCouleur;
        }
        return playPlusBasseCard();
    }
}
