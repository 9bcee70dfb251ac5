package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;
import java.util.Arrays;

public class Strategie extends BaseStrategie implements Serializable {
    private int mMainForteCouleur;

    /**
     * Chooses the card this defender leads; returns a card id, or -1 when no rule applies so the
     * caller can fall back to another procedure. level is tested as a bit mask against
     * nPlayerRefus and, when 0, turns off the filtering done through
     * bAnotherPlayerDefensePlayNonDefenseur. risqueHonneurDefenseurMainForte is the highest card
     * value this method will lead from a longer suit, and
     * nMinDefenseursNbPourAutrePersonneQueMainForte is the most defenders allowed to trump a suit
     * before that suit is avoided.
     */
    private int playDefenseCoupePreneurCard(int level, int risqueHonneurDefenseurMainForte, int nMinDefenseursNbPourAutrePersonneQueMainForte, String cardsInChien, boolean bFirstTurn)
    {
        // Starts as true and becomes false only when trumps are still out, the defence is not out
        // of trumps, and some other defender is not marked as out of trumps.
        boolean bAtoutsExhausted = true;
        if(mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 0 && !mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises) {
            for (int i = 0; i < mNumOfPlayers; i++) {
                if (i != mPlayer && mPlayerStrategie[mPlayer].joueurType[i] == 2 && !mPlayerStrategie[mPlayer].isAtoutsEpuises[i]) {
                    bAtoutsExhausted = false;
                    break;
                }
            }
        }

        // With exactly one trump still out and neither side marked as out of trumps, that lone
        // trump is treated as if trumps were exhausted.
        if(bAtoutsExhausted == false && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 1 && mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises == false && mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false)
            bAtoutsExhausted = true;

        // le preneur joue-t-il avant le defenseur main forte dans ce pli
        boolean bPreneurAvantMainForte = false;
        // Walks this trick in playing order from the leader to mLastPlayer; the first defender or
        // taker met decides the answer. Players of type 1 are stepped over.
        if(mPlayerStrategie[mPlayer].nDefenseurMainForte != -1)
        {
            int nPlayer = mEntamePlayer;
            for(int i=0; i<mNumOfPlayers; i++)
            {
                if(mPlayerStrategie[mPlayer].joueurType[nPlayer] == 2) {
                    if(nPlayer == mPlayerStrategie[mPlayer].nDefenseurMainForte) {
                        break;
                    }
                }
                else if(mPlayerStrategie[mPlayer].joueurType[nPlayer] == 0) {
                    bPreneurAvantMainForte = true;
                    break;
                }

                // Stopping at mLastPlayer keeps the walk inside the current trick even when fewer
                // than mNumOfPlayers players are left to play.
                if(nPlayer == mLastPlayer) {
                    break;
                }
                nPlayer++;
                if(nPlayer >= mNumOfPlayers) {
                    nPlayer = 0;
                }
            }
        }

        // Special case for the first pass only: one trump left out, the taker not out of trumps,
        // no single remaining taker suit known, and at least five tricks still to go.
        if(bFirstTurn == true && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors == 1 && !mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises && mPlayerStrategie[mPlayer].nPreneurCouleurRestante == -1 && mPli < (mNumOfCardsInDonne - 5))
        {
            // essayer d'abord avec d'autres parametres
            int card = playDefenseCoupePreneurCard(3, 5, mNumOfPlayers - 2, cardsInChien, false);
            if(card != -1) {
                return card;
            }

            // trier les couleurs
            CouleurTrieeLPlusHauteCarte[] couleurNumOfCardsInCouleurInfo = new CouleurTrieeLPlusHauteCarte[4];
            for (int i = 0; i <4; i++) {
                int cardId = playPlusBasseCouleurCard(i);
                couleurNumOfCardsInCouleurInfo[i] = new CouleurTrieeLPlusHauteCarte();
                couleurNumOfCardsInCouleurInfo[i].wCouleur = i;
                couleurNumOfCardsInCouleurInfo[i].wNumOfCards = numOfPlayerCardsInCouleur(i);
                // Rank 0 stands for a suit this player does not hold, because
                // playPlusBasseCouleurCard then returns -1.
                couleurNumOfCardsInCouleurInfo[i].wPlusBasseCarteRang = 0;
                if(cardId != -1) {
                    couleurNumOfCardsInCouleurInfo[i].wPlusBasseCarteRang = cardRang(cardId);
                }
            }
            Arrays.sort(couleurNumOfCardsInCouleurInfo, new CompareCouleursLPlusHauteCarte());

            for (int i = 3; i >= 0; i--) {
                int color = couleurNumOfCardsInCouleurInfo[i].wCouleur;

                // si le preneur n'a pas entame la couleur
                if(mPlayerStrategie[mPlayer].couleurEntameeParPreneur[color] == false) {

                    // si ce n'est pas la 4eme couleur du preneur
                    if (mPlayerStrategie[mPlayer].nPreneur4emeCouleur == -1 || color != mPlayerStrategie[mPlayer].nPreneur4emeCouleur) {

                        // si la couleur n'a pas encore ete jouee
                        if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[color] <= 0) {

                            // si la plus basse de la couleur vaut 5
                            card = playPlusBasseCouleurCard(color);
                            // Only a lowest card worth exactly 5 is led here; the signalling card
                            // chosen next keeps to the same suit.
                            if (card != -1 && mCardValue[card] == 5) {

                                // choisir la meme couleur qu'en signalisation
                                int cardSignalisation = playDefenseSignalisationEntameCard(card, cardsInChien);
                                if (cardSignalisation != -1) {
                                    return cardSignalisation;
                                }
                            }
                        }
                    }
                }
            }

            // sinon continuer dans la procedure normale
            return playDefenseCoupePreneurCard(level, risqueHonneurDefenseurMainForte, nMinDefenseursNbPourAutrePersonneQueMainForte, cardsInChien, false);
        }

        // aucun autre defenseur n'a encore des atouts
        boolean bDefenseursSansAtouts = true;
        for (int i = 0; i < mNumOfPlayers; i++) {
            if (mPlayerStrategie[mPlayer].joueurType[i] == 2 && i != mPlayer && !mPlayerStrategie[mPlayer].isAtoutsEpuises[i]) {
                bDefenseursSansAtouts = false;
                break;
            }
        }

        boolean[] bGot3Cards = new boolean[4];
        boolean[] bGot2Cards = new boolean[4];
        boolean[] bAnotherPlayerDefensePlayNonDefenseur = new boolean[4];
        boolean[] bCouleurCanBeAttacked = new boolean[4];
        boolean[] bDefendersAnnouncedPetit = new boolean[4];
        boolean[] bCoupeDefense = new boolean[4];
        int[] nCoupeDefenseNumPlayers = new int[4];
        boolean[] bCoupeSeconde = new boolean[4];
        // True only when card 20 is not held by this player, not played, not shown in the taker's
        // poignee, not in the chien, and not already marked as done by the defence.
        boolean bPetitNonPlayed = !mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20) && !hasPreneurPoigneeGotCard(20) && !hasChienGotCard(20) && !mPlayerStrategie[mPlayer].isDefensePetitDone;

        // rejouer la longue du preneur s'il n'en reste plus dehors
        if(mPlayerStrategie[mPlayer].nPreneurLongue != -1 && mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[mPlayerStrategie[mPlayer].nPreneurLongue] == 0 && bAtoutsExhausted) {
            int card = playPlusBasseCouleurCard(mPlayerStrategie[mPlayer].nPreneurLongue);
            if(card != -1) {
                if(mCardValue[card] <= 25) {
                    return card;
                }
            }
        }

        // si on peut faire un coup-attaquant
        for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
            // The taker opened this suit and is marked as trumping it; if the defence also trumps
            // it, the lead is allowed only once trumps are exhausted.
            if(mPlayerStrategie[mPlayer].couleurEntameeParPreneur[nCouleur] && mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur] && (mPlayerStrategie[mPlayer].defenseCoupe[nCouleur] == false || bAtoutsExhausted)) {

                // si la carte est basse
                int card = playPlusBasseCouleurCard(nCouleur);
                if(card != -1) {
                    if(mCardValue[card] <= 25) {
                        return card;
                    }
                }
            }
        }

        // memorise si on a 2 ou 3 hauts dans la couleur
        for (int nCouleur = 0; nCouleur < 4; nCouleur++) {
            bGot3Cards[nCouleur] = false;
            bGot2Cards[nCouleur] = false;
            bAnotherPlayerDefensePlayNonDefenseur[nCouleur] = false;
            bCouleurCanBeAttacked[nCouleur] = false;
            bDefendersAnnouncedPetit[nCouleur] = false;
            bCoupeDefense[nCouleur] = false;
            nCoupeDefenseNumPlayers[nCouleur] = -1;
            bCoupeSeconde[nCouleur] = false;

            // The three honours are taken to be consecutive ids starting at the card worth 45, so
            // honneur2Card and honneur1Card are that id plus 1 and plus 2. Each is counted as
            // covered when held (ranks 13, 12, 11) or already played.
            int honneur3Card = honneurCard(nCouleur, 45);
            int honneur2Card = honneur3Card + 1;
            int honneur1Card = honneur3Card + 2;
            if((mPlayerStrategie[mPlayer].hasCardInCouleur[nCouleur][13] || mDonne.getIsCardPlayed(honneur3Card)) && (mPlayerStrategie[mPlayer].hasCardInCouleur[nCouleur][12] || mDonne.getIsCardPlayed(honneur2Card)) && (mPlayerStrategie[mPlayer].hasCardInCouleur[nCouleur][11] || mDonne.getIsCardPlayed(honneur1Card))) {
                bGot3Cards[nCouleur] = true;
            }
            if((mPlayerStrategie[mPlayer].hasCardInCouleur[nCouleur][13] || mDonne.getIsCardPlayed(honneur3Card)) && (mPlayerStrategie[mPlayer].hasCardInCouleur[nCouleur][12] || mDonne.getIsCardPlayed(honneur2Card))) {
                bGot2Cards[nCouleur] = true;
            }

            // si l'on peut attaquer dans la couleur
            if (mPlayerStrategie[mPlayer].attaqueCoupe[nCouleur] || ((mPlayerStrategie[mPlayer].nPreneurCoupe1 == -1 && mPlayerStrategie[mPlayer].numOfPlisInCouleur[nCouleur] == 1 && !mPlayerStrategie[mPlayer].attaquantAFournit[nCouleur] && !mPlayerStrategie[mPlayer].preneurAJoueExcuseSurHonneur[nCouleur]) || (mPlayerStrategie[mPlayer].nPreneurCouleurRestante != -1 && nCouleur != mPlayerStrategie[mPlayer].nPreneurCouleurRestante) || (mPlayerStrategie[mPlayer].bPreneurRemainingCardsOnlyAtouts))) {
                bCouleurCanBeAttacked[nCouleur] = true;
            }

            // These values do not depend on nCouleur, yet they are worked out again for every
            // suit.
            int nEntameCardPlayer = mDonne.getEntamePliPlayer(mPli);
            int nEntameCardId = mDonne.getPliCard(nEntameCardPlayer, mPli);
            boolean bEntameExcuse = false;
            // Card id 21 led by the taker sets bEntameExcuse; the walk below also sets it as soon
            // as it passes the taker.
            if(nEntameCardId == 21 && mPlayerStrategie[mPlayer].joueurType[nEntameCardPlayer] == 0) {
                bEntameExcuse = true;
            }
            int nPlayer = mEntamePlayer;
            if(nPlayer >= mNumOfPlayers) {
                nPlayer = 0;
            }
            boolean bEntamePlayerMoi = false;
            boolean bOnePlayerIsPartner = false;
            for(int i=0; i<mNumOfPlayers; i++) {
                if(mPlayer == nPlayer) {
                    bEntamePlayerMoi = true;
                }
                else if(mPlayerStrategie[mPlayer].joueurType[nPlayer] == 2 && mPlayer != nPlayer) {

                    // nPlayerRefus holds bit flags per suit and player; only the bits in level are
                    // looked at, so level 0 never marks a refusal here.
                    if((mPlayerStrategie[mPlayer].nPlayerRefus[nCouleur][nPlayer] & level) != 0) {

                        bAnotherPlayerDefensePlayNonDefenseur[nCouleur] = true;

                        // A defender who signalled a descending card on a defender's lead in this
                        // suit cancels the refusal.
                        if (mPlayerStrategie[mPlayer].signalDefenseSurJeuDefenseurDescendant[nCouleur][nPlayer] == true) {
                            bAnotherPlayerDefensePlayNonDefenseur[nCouleur] = false;
                        }

                        // Counts the cards still out that beat the 15-value honour of this suit;
                        // zero means none remain, one means a single higher card is left.
                        int nNumOfCards = getNumOfCouleurSuperieurCardsDehors(nCouleur, honneurCard(nCouleur, 15));
                        if(nNumOfCards == 0) {

                            if(mPlayerStrategie[mPlayer].hasPetit || mDonne.getIsCardPlayed(20) || hasPreneurPoigneeGotCard(20) || hasChienGotCard(20)) {
                                bAnotherPlayerDefensePlayNonDefenseur[nCouleur] = false;
                            }

                            // In a five-player game this needs a partner of type 1 to have been
                            // seen already in the walk.
                            if(bEntameExcuse == true && (mNumOfPlayers != 5 || bOnePlayerIsPartner != false)) {
                                if(bEntamePlayerMoi) {
                                    bCoupeDefense[nCouleur] = true;
                                    nCoupeDefenseNumPlayers[nCouleur] = nPlayer;
                                }
                            }
                        }
                        else if(nNumOfCards == 1) {

                            int card = getPlusHauteCouleurCardDehorsGlobal(mDonne, mPlayer, nCouleur);
                            if (card != -1) {

                                // Rank 13 or 14 as the single higher card out, when this defender
                                // did not announce a major honour in the suit, makes the code look
                                // for another defender who did.
                                if ((cardRang(card) == 13 || cardRang(card) == 14) && mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[nCouleur][nPlayer] == false) {

                                    // chercher un autre defenseur ayant annonce un honneur majeur dans la couleur
                                    for (int loopPlayer = 0; loopPlayer < mNumOfPlayers; loopPlayer++) {
                                        if (mPlayerStrategie[mPlayer].joueurType[loopPlayer] != 2) {
                                            continue;
                                        }

                                        if (loopPlayer == nPlayer || loopPlayer == mPlayer) {
                                            continue;
                                        }

                                        if (mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[nCouleur][loopPlayer] == false) {
                                            continue;
                                        }

                                        if(mPlayerStrategie[mPlayer].hasPetit || mDonne.getIsCardPlayed(20) || hasPreneurPoigneeGotCard(20) || hasChienGotCard(20)) {
                                            bAnotherPlayerDefensePlayNonDefenseur[nCouleur] = false;
                                        }

                                        if(bEntameExcuse == true) {
                                            if(bEntamePlayerMoi) {
                                                bCoupeDefense[nCouleur] = true;
                                                nCoupeDefenseNumPlayers[nCouleur] = nPlayer;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                        // il coupe mais n'a plus d'atouts
                        if(mPlayerStrategie[mPlayer].playerCoupe[nCouleur][nPlayer] && mPlayerStrategie[mPlayer].isAtoutsEpuises[nPlayer]) {
                            bAnotherPlayerDefensePlayNonDefenseur[nCouleur] = false;
                        }

                        // A descending trump signal with card 20 neither held nor played, while
                        // trumps are still out, forces the refusal back on and cancels the trump
                        // plan built for this suit.
                        if(mPlayerStrategie[mPlayer].signalDefenseAtoutDescendant[nPlayer] && !mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20) && bAtoutsExhausted == false)
                        {
                            bAnotherPlayerDefensePlayNonDefenseur[nCouleur] = true;
                            if(bEntameExcuse == true) {
                                bCoupeDefense[nCouleur] = false;
                                nCoupeDefenseNumPlayers[nCouleur] = -1;
                            }
                        }
                    }

                    // si ce defenseur coupe la couleur
                    if(bCouleurCanBeAttacked[nCouleur] && mPlayerStrategie[mPlayer].playerCoupe[nCouleur][nPlayer] && mPlayerStrategie[mPlayer].isAtoutsEpuises[nPlayer] == false)
                    {
                        // In five-player games the trump plan also counts when the player called
                        // by the king is known not to trump this suit.
                        if(bEntameExcuse == true && (mNumOfPlayers != 5 || bOnePlayerIsPartner != false || (mRoiAppelePlayer != -1 && mPlayerStrategie[mPlayer].playerCoupe[nCouleur][mRoiAppelePlayer] == false)) && bEntamePlayerMoi)
                        {
                            bCoupeDefense[nCouleur] = true;
                            nCoupeDefenseNumPlayers[nCouleur] = nPlayer;
                        }
                    }

                }
                else if(mPlayerStrategie[mPlayer].joueurType[nPlayer] == 0) {
                    bEntameExcuse = true;
                }
                else if(mPlayerStrategie[mPlayer].joueurType[nPlayer] == 1) {
                    bOnePlayerIsPartner = true;
                }

                if(nPlayer == mLastPlayer) {
                    break;
                }
                nPlayer++;
                if(nPlayer >= mNumOfPlayers) {
                    nPlayer = 0;
                }
            }

            // selon la position d'entame de la defense
            if(mDefenseEntamePosition == 0 && bCoupeDefense[nCouleur] == false)
            {
                if(mPlayerStrategie[mPlayer].defenseCoupe[nCouleur]) {
                    bCoupeDefense[nCouleur] = true;
                    nCoupeDefenseNumPlayers[nCouleur] = joueurApresPreneur;
                }
            }
            else if(mDefenseEntamePosition == 1 && bCoupeDefense[nCouleur] == false)
            {
                if(mPlayerStrategie[mPlayer].defenseCoupe[nCouleur]) {
                    bCoupeSeconde[nCouleur] = true;
                }
            }

            // This second walk repeats the entame detection; its flags do not depend on the first
            // walk.
            int nEntameCardPlayer2 = mDonne.getEntamePliPlayer(mPli);
            int nEntameCardId2 = mDonne.getPliCard(nEntameCardPlayer2, mPli);
            boolean bEntameExcuse2 = false;
            if(nEntameCardId2 == 21 && mPlayerStrategie[mPlayer].joueurType[nEntameCardPlayer2] == 0) {
                bEntameExcuse2 = true;
            }
            nPlayer = mEntamePlayer;
            if(nPlayer >= mNumOfPlayers) nPlayer = 0;
            boolean bEntamePlayerMoi2 = false;
            for(int i=0; i<mNumOfPlayers; i++) {
                if(mPlayer == nPlayer) {
                    bEntamePlayerMoi2 = true;
                }
                else if(mPlayerStrategie[mPlayer].joueurType[nPlayer] == 2 && mPlayer != nPlayer)
                {
                    if(bEntameExcuse2 == true && bEntamePlayerMoi2)
                    {
                        if (mNumOfPlayers != 5 && bCouleurCanBeAttacked[nCouleur] && mPlayerStrategie[mPlayer].signalDefenseSurJeuDefenseurDescendant[nCouleur][nPlayer]) {
                            // s'il a encore des atouts et que l'on peut monter dessus
                            if (mPlayerStrategie[mPlayer].isAtoutsEpuises[nPlayer] == false && (mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nPlayer] == -1 || mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nPlayer] < 7)) {
                                bDefendersAnnouncedPetit[nCouleur] = true;
                                nCoupeDefenseNumPlayers[nCouleur] = nPlayer;
                            }
                        }

                        if (bCouleurCanBeAttacked[nCouleur] && mPlayerStrategie[mPlayer].playerCoupe[nCouleur][nPlayer] && mPlayerStrategie[mPlayer].couleurEntameeParPreneur[nCouleur] == false && mPlayerStrategie[mPlayer].isAtoutsEpuises[nPlayer] == false && (mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nPlayer] == -1 || mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nPlayer] < 7)) {
                            bCoupeDefense[nCouleur] = true;
                            nCoupeDefenseNumPlayers[nCouleur] = nPlayer;
                        }
                    }
                }
                else if(mPlayerStrategie[mPlayer].joueurType[nPlayer] == 0) {
                    bEntameExcuse2 = true;
                }

                if(nPlayer == mLastPlayer) break;
                nPlayer++;
                if(nPlayer >= mNumOfPlayers) nPlayer = 0;
            }

            // Once this player has led, a strong holding in mMainForteCouleur that the
            // continuation suit does not point to turns the suit away from being trumped while
            // card 20 is still unaccounted for.
            if(mPlayerStrategie[mPlayer].isMainForteSurCouleur && nCouleur == mMainForteCouleur && mPlayerStrategie[mPlayer].numOfTimesEntame[mPlayer] != 0 && mPlayerStrategie[mPlayer].nDefenseurContinuationCouleur != mMainForteCouleur)
            {
                if(!mPlayerStrategie[mPlayer].hasPetit && !mDonne.getIsCardPlayed(20) && !hasPreneurPoigneeGotCard(20) && !hasChienGotCard(20)) {
                    bAnotherPlayerDefensePlayNonDefenseur[nCouleur] = true;
                    bCoupeDefense[nCouleur] = false;
                    nCoupeDefenseNumPlayers[nCouleur] = -1;
                }
            }
        }

        // trier les couleurs
        CouleurTrieeNbDefenseursQuiCoupent2[] couleurNumOfDefenseursQuiCoupnet = new CouleurTrieeNbDefenseursQuiCoupent2[4];
        for (int i = 0; i <4; i++) {
            couleurNumOfDefenseursQuiCoupnet[i] = new CouleurTrieeNbDefenseursQuiCoupent2();
            couleurNumOfDefenseursQuiCoupnet[i].wCouleur = i;
            couleurNumOfDefenseursQuiCoupnet[i].wNbDefenseursQuiCoupent = 0;
            // Adds the values of honours neither played nor held. Example: king and queen still
            // out gives 45 + 35 = 80.
            couleurNumOfDefenseursQuiCoupnet[i].nHonneursPointsDehors = 0;
            if(mDonne.getIsCardPlayed(honneurCard(i, 45)) == false && hasPlayerGotCard(honneurCard(i, 45)) == false) {
                couleurNumOfDefenseursQuiCoupnet[i].nHonneursPointsDehors += 45;
            }
            if(mDonne.getIsCardPlayed(honneurCard(i, 35)) == false && hasPlayerGotCard(honneurCard(i, 35)) == false) {
                couleurNumOfDefenseursQuiCoupnet[i].nHonneursPointsDehors += 35;
            }
            if(mDonne.getIsCardPlayed(honneurCard(i, 25)) == false && hasPlayerGotCard(honneurCard(i, 25)) == false) {
                couleurNumOfDefenseursQuiCoupnet[i].nHonneursPointsDehors += 25;
            }

            // A defender counts as able to trump when marked as trumping the suit or when no cards
            // of it remain out, provided that defender still has trumps.
            for (int j = 0; j < mNumOfPlayers; j++) {
                if(mPlayerStrategie[mPlayer].joueurType[j] == 2 && j != mPlayer && (mPlayerStrategie[mPlayer].playerCoupe[i][j] || mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i] == 0) && mPlayerStrategie[mPlayer].isAtoutsEpuises[j] == false)
                {
                    couleurNumOfDefenseursQuiCoupnet[i].wNbDefenseursQuiCoupent++;
                }
            }
            int nNumOfCards = mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[i];
            // When the taker bid below 3 and trumps this suit, chien cards of the suit not yet
            // followed by the attacker are taken off the count out. Example: 4 out, 3 in the
            // chien, followed once gives 4 - (3 - 1) = 2.
            if(mDonne.getPreneurEnchere() < 3 && mPlayerStrategie[mPlayer].attaqueCoupe[i] && mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[i] > mPlayerStrategie[mPlayer].numOfTimesAttaquantAFournit[i]) {
                nNumOfCards -= mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[i] - mPlayerStrategie[mPlayer].numOfTimesAttaquantAFournit[i];
            }
            // With fewer cards out than there are opponents, 0 cards sets the count to 2 and 1
            // card raises it to at least 1.
            if(nNumOfCards < (mNumOfPlayers - 1)) {
                if(nNumOfCards == 0) {
                    couleurNumOfDefenseursQuiCoupnet[i].wNbDefenseursQuiCoupent = 2;
                }
                else if(nNumOfCards == 1) {
                    if(couleurNumOfDefenseursQuiCoupnet[i].wNbDefenseursQuiCoupent < 1) {
                        couleurNumOfDefenseursQuiCoupnet[i].wNbDefenseursQuiCoupent = 1;
                    }
                }
            }
            if(mPlayerStrategie[mPlayer].nDefenseurMainForte != -1 && mPlayerStrategie[mPlayer].playerCoupe[i][mPlayerStrategie[mPlayer].nDefenseurMainForte] && mPlayerStrategie[mPlayer].isAtoutsEpuises[mPlayerStrategie[mPlayer].nDefenseurMainForte] == false) {
                couleurNumOfDefenseursQuiCoupnet[i].wNbDefenseursQuiCoupent = 2; // pas ouvrir la couleur du defenseur
            }
            couleurNumOfDefenseursQuiCoupnet[i].bCouleurEntameeParPreneur = mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i] ? 1 : 0;
        }
        Arrays.sort(couleurNumOfDefenseursQuiCoupnet, new CompareCouleursNbDefenseursQuiCoupent2());

        // eviter les couleurs coupees par trop de defenseurs
        if(level != 0 && bPetitNonPlayed == false)
        {
            for(int nColor=0; nColor<4; nColor++) {
                int wColor = couleurNumOfDefenseursQuiCoupnet[nColor].wCouleur;
                if(bAnotherPlayerDefensePlayNonDefenseur[wColor] == false && couleurNumOfDefenseursQuiCoupnet[nColor].wNbDefenseursQuiCoupent > nMinDefenseursNbPourAutrePersonneQueMainForte) {
                    bAnotherPlayerDefensePlayNonDefenseur[wColor] = true;
                }
            }
        }

        // Position 2 skips the block that follows the strong defender's suit and the
        // coordinated-trump loop.
        if(mDefenseEntamePosition != 2)
        {
            // jouer la derniere couleur signalee par le defenseur main forte
            if (mPlayerStrategie[mPlayer].nDefenseurMainForte != -1 && mPlayer != mPlayerStrategie[mPlayer].nDefenseurMainForte && mPlayerStrategie[mPlayer].nDefenseurLastMainForteCouleur != -1) {
                if(level == 0 || bAnotherPlayerDefensePlayNonDefenseur[mPlayerStrategie[mPlayer].nDefenseurLastMainForteCouleur] == false)
                {
                    int nColor = mPlayerStrategie[mPlayer].nDefenseurLastMainForteCouleur;
                    int nNumOfDefenseursQuiCoupentParExemple = 0;
                    for (int nColor2 = 0; nColor2 < 4; nColor2++) {
                        if (couleurNumOfDefenseursQuiCoupnet[nColor2].wCouleur == nColor) {
                            nNumOfDefenseursQuiCoupentParExemple = couleurNumOfDefenseursQuiCoupnet[nColor2].wNbDefenseursQuiCoupent;
                        }
                    }
                    int nEntameCardPlayer2 = mDonne.getEntamePliPlayer(mPli);
                    int nEntameCardId2 = mDonne.getPliCard(nEntameCardPlayer2, mPli);
                    boolean bEntameExcuse2 = false;
                    if (nEntameCardId2 == 21 && mPlayerStrategie[mPlayer].joueurType[nEntameCardPlayer2] == 0) {
                        bEntameExcuse2 = true;
                    }
                    // This walk only updates bEntameExcuse2 and has no other effect on the choice
                    // below.
                    int nPlayer = mEntamePlayer;
                    nPlayer++;
                    if (nPlayer >= mNumOfPlayers) nPlayer = 0;
                    for (int i = 0; i < mNumOfPlayers; i++) {
                        if (mPlayer != nPlayer) {
                            if (mPlayerStrategie[mPlayer].joueurType[nPlayer] == 2) {
                                if (bEntameExcuse2 == true) {
                                    if (mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[nColor][nPlayer] == true) {
                                        // do nothing
                                    }
                                }
                            } else if (mPlayerStrategie[mPlayer].joueurType[nPlayer] == 0) {
                                bEntameExcuse2 = true;
                            }
                        }

                        if (nPlayer == mLastPlayer) break;
                        nPlayer++;
                        if (nPlayer >= mNumOfPlayers) nPlayer = 0;
                    }

                    // s'il y a une coupe
                    // et que le preneur n'a pas entame la couleur
                    if ((bDefendersAnnouncedPetit[nColor] || bCoupeDefense[nColor]) && (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[nColor] == false)) {

                        boolean bJouerInferieure;
                        // This branch applies when the taker's poignee entry is 0 or more.
                        if(mDonne.getPoignee(mDonne.getPreneur()) >= 0) {

                            // compter les atouts dehors inconnus, jusqu'au premier atout connu du preneur
                            int nStrength = 0;
                            // Counts unplayed trumps 0 to 20 that are in neither the chien, the
                            // taker's poignee nor this hand, stopping at the first trump known to
                            // be with the taker. Zero means no such trump lies below it.
                            for (int i = 0; i <= 20; i++) {
                                if (mDonne.getIsCardPlayed(i)) continue;
                                if (mPlayerStrategie[mPlayer].isAtoutCardInChien[i] == false && hasPreneurPoigneeGotCard(i) == false && hasPlayerGotCard(i) == false) {
                                    nStrength++;
                                }
                                if (mPlayerStrategie[mPlayer].isAtoutCardInChien[i] || hasPreneurPoigneeGotCard(i)) break;
                            }

                            bJouerInferieure = true;
                            // Leads low when the partner may not overtrump: nothing under the
                            // taker's known trump, no target defender, or a target whose value is
                            // above 3. Leads stop when that value is above 4.
                            if ((!mPlayerStrategie[mPlayer].isMaitreEnAtout && nStrength <= 0) || nCoupeDefenseNumPlayers[nColor] == -1 || (mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nCoupeDefenseNumPlayers[nColor]] != -1 && mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nCoupeDefenseNumPlayers[nColor]] > 3)) {
                                if (nCoupeDefenseNumPlayers[nColor] == -1 || mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nCoupeDefenseNumPlayers[nColor]] == -1 || mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nCoupeDefenseNumPlayers[nColor]] <= 4) {
                                    int card = playCouleurInferieurCard(nColor, honneurCard(nColor, 35));
                                    if (card != -1 && nNumOfDefenseursQuiCoupentParExemple <= nMinDefenseursNbPourAutrePersonneQueMainForte && cardRang(card) >= 11) {
                                        return card;
                                    }
                                    card = playPlusBasseCouleurNonHonneurCard(nColor);
                                    if (card != -1 && nNumOfDefenseursQuiCoupentParExemple <= nMinDefenseursNbPourAutrePersonneQueMainForte && cardRang(card) < 11) {
                                        return card;
                                    }
                                }
                            } else if (mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nCoupeDefenseNumPlayers[nColor]] == -1) {
                                // When the target can overtrump, the highest honour is led only
                                // while at least two trumps remain out and the defence is not out
                                // of trumps.
                                int card = playPlusHautHonneurCouleurCard(nColor);
                                if (card != -1) {
                                    int nRang = cardRang(card);
                                    boolean bHonneur35Defense = mDonne.getIsCardPlayed(honneurCard(nColor, 45)) || mPlayerStrategie[mPlayer].hasCardInCouleur[nColor][13];
                                    bJouerInferieure = mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 1;
                                    if (bJouerInferieure) {
                                        return card;
                                    }
                                }
                            } else {
                                int card = playPlusBasseCouleurNonHonneurCard(nColor);
                                if (card != -1 && nNumOfDefenseursQuiCoupentParExemple <= nMinDefenseursNbPourAutrePersonneQueMainForte && cardRang(card) < 11) {
                                    return card;
                                }
                            }
                        } else if ((mPlayerStrategie[mPlayer].isMaitreEnAtout || mPlayerStrategie[mPlayer].numOfTimesPreneurABloqueAtoutSurCouleur[nColor] >= 2) && nCoupeDefenseNumPlayers[nColor] != -1 && mPlayerStrategie[mPlayer].isAtoutsEpuises[nCoupeDefenseNumPlayers[nColor]] == false) {
                            int card = playPlusHautHonneurCouleurCard(nColor);
                            if (card != -1) {
                                bJouerInferieure = mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 1;
                                if (bJouerInferieure) {
                                    return card;
                                }
                            } else {
                                bJouerInferieure = true;
                            }
                        } else {
                            bJouerInferieure = true;
                        }

                        // Fallback for this suit: the card below the 35-value honour, replaced by
                        // the lowest card when it ranks below 11 or trumps are nearly gone.
                        int card = playCouleurInferieurCard(nColor, honneurCard(nColor, 35));
                        if (card != -1 && nNumOfDefenseursQuiCoupentParExemple <= nMinDefenseursNbPourAutrePersonneQueMainForte) {
                            if (cardRang(card) < 11 || mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises || mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors <= 1) {
                                int cardBasse = playPlusBasseCouleurCard(nColor);
                                if (cardBasse != -1) {
                                    card = cardBasse;
                                }
                            }
                            if (bJouerInferieure) {
                                return card;
                            }
                        }
                    }
                }
            }

            // Tries suits from the end of the sorted array back to the start, skipping any marked
            // for avoidance unless level is 0.
            for(int nColor=3; nColor>=0; nColor--) {
                int wColor = couleurNumOfDefenseursQuiCoupnet[nColor].wCouleur;
                if(level != 0 && bAnotherPlayerDefensePlayNonDefenseur[wColor]) continue;

                int nEntameCardPlayer = mDonne.getEntamePliPlayer(mPli);
                int nEntameCardId = mDonne.getPliCard(nEntameCardPlayer, mPli);
                boolean bEntameExcuse = false;
                if(nEntameCardId == 21 && mPlayerStrategie[mPlayer].joueurType[nEntameCardPlayer] == 0) {
                    bEntameExcuse = true;
                }
                int nPlayer = mEntamePlayer;
                // on commence au suivant de celui qui a entame
                nPlayer++;
                if (nPlayer >= mNumOfPlayers) nPlayer = 0;
                boolean bOnePlayerAnnouncedPetit = false;
                for(int i=0; i<mNumOfPlayers; i++) {
                    if(mPlayer == nPlayer) {
                        break;
                    }

                    if(mPlayerStrategie[mPlayer].joueurType[nPlayer] == 2) {
                        if(bEntameExcuse == true) {
                            if(mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[wColor][nPlayer] == true) {
                                bOnePlayerAnnouncedPetit = true;
                            }
                        }
                    }
                    else if(mPlayerStrategie[mPlayer].joueurType[nPlayer] == 0) {
                        bEntameExcuse = true;
                    }

                    if(nPlayer == mLastPlayer) {
                        break;
                    }
                    nPlayer++;
                    if(nPlayer >= mNumOfPlayers) {
                        nPlayer = 0;
                    }
                }

                // Skips this when the trumping defender is the strong defender and the taker plays
                // after that defender in this trick.
                if((bDefendersAnnouncedPetit[wColor] || bCoupeDefense[wColor]) && (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wColor] == false) && (mPlayerStrategie[mPlayer].nDefenseurMainForte == -1 || nCoupeDefenseNumPlayers[wColor] != mPlayerStrategie[mPlayer].nDefenseurMainForte || bPreneurAvantMainForte)) {

                    boolean bDoit = false;
                    // bDoit needs few enough trumping defenders and more than six tricks left;
                    // with the limit 1 it is cleared after four tricks in the suit.
                    if (couleurNumOfDefenseursQuiCoupnet[nColor].wNbDefenseursQuiCoupent <= nMinDefenseursNbPourAutrePersonneQueMainForte && mPli < (mNumOfCardsInDonne - 6)) {
                        bDoit = true;
                    }
                    if (nMinDefenseursNbPourAutrePersonneQueMainForte == 1 && mPlayerStrategie[mPlayer].numOfPlisInCouleur[wColor] >= 4) {
                        bDoit = false;
                    }

                    if(mDonne.getPoignee(mDonne.getPreneur()) >= 0)
                    {
                        // compter les atouts dehors inconnus, jusqu'au premier atout connu du preneur
                        int nStrength = 0;
                        for (int i = 0; i <= 20; i++) {
                            if (mDonne.getIsCardPlayed(i)) continue;
                            if(mPlayerStrategie[mPlayer].isAtoutCardInChien[i] == false && hasPreneurPoigneeGotCard(i) == false && hasPlayerGotCard(i) == false) {
                                nStrength++;
                            }
                            if(mPlayerStrategie[mPlayer].isAtoutCardInChien[i] || hasPreneurPoigneeGotCard(i)) break;
                        }
                        if((!mPlayerStrategie[mPlayer].isMaitreEnAtout && nStrength <= 0) || nCoupeDefenseNumPlayers[wColor] == -1 || (mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nCoupeDefenseNumPlayers[wColor]] != -1 && mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nCoupeDefenseNumPlayers[wColor]] > 3) || couleurNumOfDefenseursQuiCoupnet[nColor].wNbDefenseursQuiCoupent > nMinDefenseursNbPourAutrePersonneQueMainForte)
                        {
                            // A target with a value above 4 cannot overtrump, so the suit is
                            // marked to be avoided and the next one is tried.
                            if (nCoupeDefenseNumPlayers[wColor] != -1 && mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nCoupeDefenseNumPlayers[wColor]] != -1 && mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nCoupeDefenseNumPlayers[wColor]] > 4) {
                                bAnotherPlayerDefensePlayNonDefenseur[wColor] = true;
                                continue;
                            }
                            int card = playCouleurInferieurCard(wColor, honneurCard(wColor, 35));
                            if (card != -1 && couleurNumOfDefenseursQuiCoupnet[nColor].wNbDefenseursQuiCoupent <= nMinDefenseursNbPourAutrePersonneQueMainForte && cardRang(card) >= 11 && mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 1) {
                                return card;
                            }
                            card = playPlusBasseCouleurNonHonneurCard(wColor);
                            if (card != -1 && couleurNumOfDefenseursQuiCoupnet[nColor].wNbDefenseursQuiCoupent <= nMinDefenseursNbPourAutrePersonneQueMainForte && cardRang(card) < 11) {
                                return card;
                            }
                        }
                        else if(mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nCoupeDefenseNumPlayers[wColor]] == -1) {
                            int card = playPlusHautHonneurCouleurCard(wColor);
                            if (card != -1) {
                                if (cardRang(card) >= 12) {
                                    bDoit = true;
                                }
                                if (mDonne.getIsCardPlayed(honneurCard(wColor, 45)) == false && mPlayerStrategie[mPlayer].hasCardInCouleur[wColor][13] == false) {
                                    bDoit = true;
                                }
                                if (bOnePlayerAnnouncedPetit) {
                                    bDoit = true;
                                }
                                if (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises || mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors <= 1) {
                                    bDoit = false;
                                }
                                if (bDoit) {
                                    return card;
                                }
                            }
                        }
                        else {
                            int card = playPlusBasseCouleurNonHonneurCard(wColor);
                            if (card != -1 && couleurNumOfDefenseursQuiCoupnet[nColor].wNbDefenseursQuiCoupent <= nMinDefenseursNbPourAutrePersonneQueMainForte && cardRang(card) < 11) {
                                return card;
                            }
                        }
                    }
                    else if((mPlayerStrategie[mPlayer].isMaitreEnAtout || mPlayerStrategie[mPlayer].numOfTimesPreneurABloqueAtoutSurCouleur[wColor] >= 2) && nCoupeDefenseNumPlayers[wColor] != -1 && (mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nCoupeDefenseNumPlayers[wColor]] == -1 || mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nCoupeDefenseNumPlayers[wColor]] < 4) && couleurNumOfDefenseursQuiCoupnet[nColor].wNbDefenseursQuiCoupent <= nMinDefenseursNbPourAutrePersonneQueMainForte)
                    {
                        int card = playPlusHautHonneurCouleurCard(wColor);
                        if(card != -1) {
                            bDoit = cardRang(card) <= 12;
                            if(mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises || mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors <= 1) {
                                bDoit = false;
                            }
                            if(bDoit) {
                                return card;
                            }
                        }
                    }

                    // Last try for this suit: an honour is led when it ranks 12 or above early in
                    // the deal, when the card worth 45 is still out, or when someone announced a
                    // major honour, but never when trumps are nearly gone.
                    int card = playCouleurInferieurCard(wColor, honneurCard(wColor, 35));
                    if (card != -1 && couleurNumOfDefenseursQuiCoupnet[nColor].wNbDefenseursQuiCoupent <= nMinDefenseursNbPourAutrePersonneQueMainForte) {
                        if (cardRang(card) < 11) {
                            int cardBasse = playPlusBasseCouleurCard(wColor);
                            if (cardBasse != -1) {
                                card = cardBasse;
                            }
                        }
                        if (cardRang(card) >= 12 && mPli < (mNumOfCardsInDonne - 6)) {
                            bDoit = true;
                        }
                        if (mDonne.getIsCardPlayed(honneurCard(wColor, 45)) == false && mPlayerStrategie[mPlayer].hasCardInCouleur[wColor][13] == false) {
                            bDoit = true;
                        }
                        if (bOnePlayerAnnouncedPetit) {
                            bDoit = true;
                        }
                        if (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises || mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors <= 1) {
                            bDoit = false;
                        }
                        if (bDoit) {
                            return card;
                        }
                    }
                }
            }
        }

        // rejouer la derniere couleur du defenseur main forte si elle peut etre attaquee sans coupe
        if (mPlayerStrategie[mPlayer].nDefenseurMainForte != -1 && mPlayer != mPlayerStrategie[mPlayer].nDefenseurMainForte && mPlayerStrategie[mPlayer].nDefenseurLastMainForteCouleur != -1) {
            int nColor = mPlayerStrategie[mPlayer].nDefenseurLastMainForteCouleur;
            if (bCouleurCanBeAttacked[nColor] && !bDefendersAnnouncedPetit[nColor] && !bCoupeDefense[nColor]) {
                int card = playPlusBasseCouleurCard(nColor);
                if (card != -1) {
                    if (mCardValue[card] <= 15) {
                        int cardSignalisation = playDefenseSignalisationEntameCard(card, cardsInChien);
                        if (cardSignalisation != -1 && mCardValue[cardSignalisation] <= mCardValue[card]) {
                            return cardSignalisation;
                        }
                        return card;
                    }
                    if (mPli < (mNumOfCardsInDonne - 6) && numOfPlayerAtoutCards(mDonne, mPlayer) >= 0) {
                        int cardSignalisation = playDefenseSignalisationEntameCard(card, cardsInChien);
                        if (cardSignalisation != -1 && mCardValue[cardSignalisation] <= mCardValue[card]) {
                            return cardSignalisation;
                        }
                        return card;
                    }
                }
            }
        }

        // le preneur n'a plus que des atouts
        if (mPlayerStrategie[mPlayer].bPreneurRemainingCardsOnlyAtouts) {
            if (bDefenseursSansAtouts) {
                int card = playPlusBasseCouleurCard(-1);
                if (card != -1) {
                    return card;
                }
            }
            for (int nColor = 3; nColor >= 0; nColor--) {
                int wColor = couleurNumOfDefenseursQuiCoupnet[nColor].wCouleur;
                if ((level == 0 || !bAnotherPlayerDefensePlayNonDefenseur[wColor]) && playPlusBasseCouleurCard(wColor) != -1) {
                    int card = playPlusBasseCouleurCard(wColor);
                    // Higher-value leads here need a card no above risqueHonneurDefenseurMainForte
                    // and more than two trumps in hand.
                    if (card != -1 && mCardValue[card] <= risqueHonneurDefenseurMainForte && numOfPlayerAtoutCards(mDonne, mPlayer) > 2) {
                        int cardSignalisation = playDefenseSignalisationEntameCard(card, cardsInChien);
                        if (cardSignalisation != -1 && mCardValue[cardSignalisation] <= mCardValue[card]) {
                            return cardSignalisation;
                        }
                        return card;
                    }
                }
            }
        }

        // l'excuse est jouee ou chez nous: jouer une couleur coupee par le joueur devant le preneur
        if (mDonne.getIsCardPlayed(21) || mPlayerStrategie[mPlayer].hasExcuse) {
            for (int nColor = 3; nColor >= 0; nColor--) {
                int wColor = couleurNumOfDefenseursQuiCoupnet[nColor].wCouleur;
                // Needs exactly one trumping defender, who sits before the taker, still holds
                // trumps, is not the strong defender, and the suit has been played at most twice.
                if ((level == 0 || !bAnotherPlayerDefensePlayNonDefenseur[wColor]) && couleurNumOfDefenseursQuiCoupnet[nColor].wNbDefenseursQuiCoupent == 1 && mPlayerStrategie[mPlayer].playerCoupe[wColor][joueurDevantPreneur] && !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueurDevantPreneur] && (mPlayerStrategie[mPlayer].nDefenseurMainForte == -1 || joueurDevantPreneur != mPlayerStrategie[mPlayer].nDefenseurMainForte) && bCouleurCanBeAttacked[wColor] && mPlayerStrategie[mPlayer].numOfPlisInCouleur[wColor] <= 2) {
                    int card = playPlusBasseCouleurCard(wColor);
                    if (card != -1) {
                        if (mCardValue[card] <= 15) {
                            int cardSignalisation = playDefenseSignalisationEntameCard(card, cardsInChien);
                            if (cardSignalisation != -1 && mCardValue[cardSignalisation] <= mCardValue[card]) {
                                return cardSignalisation;
                            }
                            return card;
                        }
                        int card2 = playPlusBasseCouleurCard(wColor);
                        if (card2 != -1 && mCardValue[card2] <= risqueHonneurDefenseurMainForte) {
                            if (numOfPlayerAtoutCards(mDonne, mPlayer) <= 2) {
                                continue;
                            }
                            int cardSignalisation = playDefenseSignalisationEntameCard(card2, cardsInChien);
                            if (cardSignalisation != -1 && mCardValue[cardSignalisation] <= mCardValue[card2]) {
                                return cardSignalisation;
                            }
                        } else if (card2 == -1 || mPlayerStrategie[mPlayer].numOfCardsInCouleur[wColor] > 2) {
                            continue;
                        }
                        return card2;
                    }
                }
            }
        }

        // The following three loops follow one pattern, relaxing the honour requirement each time:
        // the card worth 45 held or played, then the card worth 35, then none.
        for(int nColor=3; nColor>=0; nColor--) {
            int wColor = couleurNumOfDefenseursQuiCoupnet[nColor].wCouleur;
            if(level != 0 && bAnotherPlayerDefensePlayNonDefenseur[wColor]) continue;

            if(couleurNumOfDefenseursQuiCoupnet[nColor].wNbDefenseursQuiCoupent <= nMinDefenseursNbPourAutrePersonneQueMainForte && bCouleurCanBeAttacked[wColor])
            {
                if(mPlayerStrategie[mPlayer].numOfPlisInCouleur[wColor] <= 2 || bGot2Cards[wColor] || bAtoutsExhausted || level == 0 || bPetitNonPlayed)
                {
                    // si le roi est en main ou deja joue
                    if(mPlayerStrategie[mPlayer].hasCardInCouleur[wColor][13] || mDonne.getIsCardPlayed(honneurCard(wColor, 45)))
                    {
                        // nCoupeDefenseNumPlayers is read as an index here; bCoupeDefense true
                        // goes with a recorded player in every path shown above.
                        if(bCoupeDefense[wColor] && (mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nCoupeDefenseNumPlayers[wColor]] == -1 || mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nCoupeDefenseNumPlayers[wColor]] <= 3))
                        {
                            int card = playCouleurInferieurCard(wColor, honneurCard(wColor, 35));
                            if(card != -1) {
                                if (cardRang(card) >= 11) {
                                    // s'il reste peu d'atouts, ne pas demander la maitresse
                                    if (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 1) {
                                        return card;
                                    }
                                }
                            }
                        }
                        else if(bCoupeSeconde[wColor])
                        {
                            int card = playCouleurInferieurCard(wColor, honneurCard(wColor, 25));
                            if(card != -1) {
                                if (cardRang(card) >= 11) {
                                    // s'il reste peu d'atouts, ne pas demander la maitresse
                                    if (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 1) {
                                        return card;
                                    }
                                }
                            }
                        }

                        {
                            // jouer la plus basse
                            int card = playPlusBasseCouleurCard(wColor);
                            if(card != -1) {
                            if(mCardValue[card] <= 15) {
                                // choisir la meme couleur qu'en signalisation
                                int cardSignalisation = playDefenseSignalisationEntameCard(card, cardsInChien);
                                if(cardSignalisation != -1 && mCardValue[cardSignalisation] <= mCardValue[card]) {
                                    return cardSignalisation;
                                }
                                return card;
                            }
                            // card2 is the same card as card; a value above 15 but within
                            // risqueHonneurDefenseurMainForte is led through the signalling card
                            // only with more than two trumps.
                            int card2 = playPlusBasseCouleurCard(wColor);
                            if(card2 != -1 && mCardValue[card2] <= risqueHonneurDefenseurMainForte) {
                                if (numOfPlayerAtoutCards(mDonne, mPlayer) <= 2) {
                                    continue;
                                }

                                // choisir la meme couleur qu'en signalisation
                                int cardSignalisation = playDefenseSignalisationEntameCard(card2, cardsInChien);
                                if(cardSignalisation != -1 && mCardValue[cardSignalisation] <= mCardValue[card2]) {
                                    return cardSignalisation;
                                }
                            }
                            else if(card2 == -1 || (mNumOfPlayers == 5 && numOfPlayerAtoutCards(mDonne, mPlayer) <= 0) || mPlayerStrategie[mPlayer].numOfCardsInCouleur[wColor] > 2) {
                                continue;
                            }
                            return card2;
                            }
                        }
                    }
                }
            }
        }
        for(int nColor=3; nColor>=0; nColor--) {
            int wColor = couleurNumOfDefenseursQuiCoupnet[nColor].wCouleur;
            if(level != 0 && bAnotherPlayerDefensePlayNonDefenseur[wColor]) continue;

            if(couleurNumOfDefenseursQuiCoupnet[nColor].wNbDefenseursQuiCoupent <= nMinDefenseursNbPourAutrePersonneQueMainForte && bCouleurCanBeAttacked[wColor])
            {
                if(mPlayerStrategie[mPlayer].numOfPlisInCouleur[wColor] <= 2 || bGot2Cards[wColor] || bAtoutsExhausted || level == 0 || bPetitNonPlayed)
                {
                    // si la dame est en main ou deja jouee
                    if(mPlayerStrategie[mPlayer].hasCardInCouleur[wColor][12] || mDonne.getIsCardPlayed(honneurCard(wColor, 35)))
                    {
                        {
                            if(bCoupeDefense[wColor] && (mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nCoupeDefenseNumPlayers[wColor]] == -1 || mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nCoupeDefenseNumPlayers[wColor]] <= 3))
                            {
                                int card = playCouleurInferieurCard(wColor, honneurCard(wColor, 35));
                                if(card != -1) {
                                    if (cardRang(card) >= 11 && (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 1)) {
                                        return card;
                                    }
                                }
                            }
                            else if(bCoupeSeconde[wColor])
                            {
                                int card = playCouleurInferieurCard(wColor, honneurCard(wColor, 25));
                                if(card != -1) {
                                    if (cardRang(card) >= 11 && (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 1)) {
                                        return card;
                                    }
                                }
                            }
                        }

                        {
                            // jouer la plus basse
                            int card = playPlusBasseCouleurCard(wColor);
                            if(card != -1) {
                            if(mCardValue[card] <= 15) {
                                int cardSignalisation = playDefenseSignalisationEntameCard(card, cardsInChien);
                                if(cardSignalisation != -1 && mCardValue[cardSignalisation] <= mCardValue[card]) {
                                    return cardSignalisation;
                                }
                            }
                            else if(mCardValue[card] <= risqueHonneurDefenseurMainForte)
                            {
                                // This loop's cutoff is fewer than two trumps, looser than the
                                // two-or-fewer rule in the previous loop.
                                if (numOfPlayerAtoutCards(mDonne, mPlayer) < 2) {
                                    continue;
                                }

                                int cardSignalisation = playDefenseSignalisationEntameCard(card, cardsInChien);
                                if(cardSignalisation != -1 && mCardValue[cardSignalisation] <= mCardValue[card]) {
                                    return cardSignalisation;
                                }
                            }
                            else if((mNumOfPlayers == 5 && numOfPlayerAtoutCards(mDonne, mPlayer) <= 0) || mPlayerStrategie[mPlayer].numOfCardsInCouleur[wColor] > 2) {
                                continue;
                            }
                            return card;
                            }
                        }
                    }
                }
            }
        }
        for(int nColor=3; nColor>=0; nColor--) {
            int wColor = couleurNumOfDefenseursQuiCoupnet[nColor].wCouleur;
            if(level != 0 && bAnotherPlayerDefensePlayNonDefenseur[wColor]) continue;

            if(couleurNumOfDefenseursQuiCoupnet[nColor].wNbDefenseursQuiCoupent <= nMinDefenseursNbPourAutrePersonneQueMainForte && bCouleurCanBeAttacked[wColor])
            {
                if(mPlayerStrategie[mPlayer].numOfPlisInCouleur[wColor] <= 2 || bGot2Cards[wColor] || bAtoutsExhausted || level == 0 || bPetitNonPlayed)
                {
                    if(bCoupeDefense[wColor] && (mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nCoupeDefenseNumPlayers[wColor]] == -1 || mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nCoupeDefenseNumPlayers[wColor]] <= 3))
                    {
                        int card = playCouleurInferieurCard(wColor, honneurCard(wColor, 35));
                        if(card != -1) {
                            if (cardRang(card) >= 11 && (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 1)) {
                                return card;
                            }
                        }
                    }
                    else if(bCoupeSeconde[wColor])
                    {
                        int card = playCouleurInferieurCard(wColor, honneurCard(wColor, 25));
                        if(card != -1) {
                            if (cardRang(card) >= 11 && (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 1)) {
                                return card;
                            }
                        }
                    }

                    {
                        // jouer la plus basse
                        int card = playPlusBasseCouleurCard(wColor);
                        if(card != -1) {
                        if(mCardValue[card] <= risqueHonneurDefenseurMainForte) {
                            int cardSignalisation = playDefenseSignalisationEntameCard(card, cardsInChien);
                            if(cardSignalisation != -1 && mCardValue[cardSignalisation] <= mCardValue[card]) {
                                return cardSignalisation;
                            }
                        }
                        else if((mNumOfPlayers == 5 && numOfPlayerAtoutCards(mDonne, mPlayer) <= 0) || mPlayerStrategie[mPlayer].numOfCardsInCouleur[wColor] > 2) {
                            continue;
                        }
                        return card;
                        }
                    }
                }
            }
        }

        // couleurs ou un adversaire est pret a couper
        for(int nColor=3; nColor>=0; nColor--) {
            int wColor = couleurNumOfDefenseursQuiCoupnet[nColor].wCouleur;
            if(level != 0 && bAnotherPlayerDefensePlayNonDefenseur[wColor]) continue;

            if(couleurNumOfDefenseursQuiCoupnet[nColor].wNbDefenseursQuiCoupent <= nMinDefenseursNbPourAutrePersonneQueMainForte && mPlayerStrategie[mPlayer].adversairePretACouper[wColor])
            {
                if((mPlayerStrategie[mPlayer].numOfPlisInCouleur[wColor] <= 2 || bGot2Cards[wColor] || bAtoutsExhausted || level == 0 || bPetitNonPlayed) && mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wColor] == false)
                {
                    if(bCoupeDefense[wColor] && (mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nCoupeDefenseNumPlayers[wColor]] == -1 || mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nCoupeDefenseNumPlayers[wColor]] <= 3))
                    {
                        int card = playCouleurInferieurCard(wColor, honneurCard(wColor, 35));
                        if(card != -1) {
                            if (cardRang(card) >= 11 && (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 1)) {
                                return card;
                            }
                        }
                    }
                    else if(bCoupeSeconde[wColor])
                    {
                        int card = playCouleurInferieurCard(wColor, honneurCard(wColor, 25));
                        if(card != -1) {
                            if (cardRang(card) >= 11 && (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 1)) {
                                return card;
                            }
                        }
                    }

                    {
                        // jouer la plus basse
                        int card = playPlusBasseCouleurCard(wColor);
                        if(card != -1) {
                        if(mCardValue[card] <= 15) {
                            int cardSignalisation = playDefenseSignalisationEntameCard(card, cardsInChien);
                            if(cardSignalisation != -1 && mCardValue[cardSignalisation] <= mCardValue[card]) {
                                return cardSignalisation;
                            }
                        }
                        else if((mNumOfPlayers == 5 && numOfPlayerAtoutCards(mDonne, mPlayer) <= 0) || mPlayerStrategie[mPlayer].numOfCardsInCouleur[wColor] > 2) {
                            continue;
                        }
                        return card;
                        }
                    }
                }
            }
        }

        // main forte annoncee sur atout
        if(mPlayerStrategie[mPlayer].signalDefenseAnnonceMainForteSurAtout[mPlayer]) {
            for (int nColor = 0; nColor < 4; nColor++) {
                if(level != 0 && bAnotherPlayerDefensePlayNonDefenseur[nColor]) continue;

                // une couleur pas encore jouee ou l'on a plusieurs cartes
                if(mPlayerStrategie[mPlayer].numOfPlisInCouleur[nColor] == 0 && mPlayerStrategie[mPlayer].numOfCardsInCouleur[nColor] > 1) return -1;
            }
            for (int nColor = 0; nColor < 4; nColor++) {
                if(level != 0 && bAnotherPlayerDefensePlayNonDefenseur[nColor]) continue;

                if(bCouleurCanBeAttacked[nColor])
                {
                    if(mPlayerStrategie[mPlayer].numOfPlisInCouleur[nColor] <= 2 || bGot2Cards[nColor] || bAtoutsExhausted || level == 0 || bPetitNonPlayed)
                    {
                        if(bCoupeDefense[nColor] && (mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nCoupeDefenseNumPlayers[nColor]] == -1 || mPlayerStrategie[mPlayer].nePeutPasMonterSurAtout[nCoupeDefenseNumPlayers[nColor]] <= 3))
                        {
                            int card = playCouleurInferieurCard(nColor, honneurCard(nColor, 35));
                            if(card != -1) {
                                if (cardRang(card) >= 11 && (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 1)) {
                                    return card;
                                }
                            }
                        }
                        else if(bCoupeSeconde[nColor])
                        {
                            int card = playCouleurInferieurCard(nColor, honneurCard(nColor, 25));
                            if(card != -1) {
                                if (cardRang(card) >= 11 && (mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises == false && mPlayerStrategie[mPlayer].numOfAtoutsCardsDehors > 1)) {
                                    return card;
                                }
                            }
                        }

                        {
                            // jouer la plus basse
                            int card = playPlusBasseCouleurCard(nColor);
                            if (card != -1) {
                                // choisir la meme couleur qu'en signalisation
                                int cardSignalisation = playDefenseSignalisationEntameCard(card, cardsInChien);
                                if (cardSignalisation != -1 && mCardValue[cardSignalisation] <= mCardValue[card]) {
                                    return cardSignalisation;
                                }
                                return card;
                            }
                        }
                    }
                }
            }
        }
        // No rule matched; the caller has to pick the card.
        return -1;
    }

}
