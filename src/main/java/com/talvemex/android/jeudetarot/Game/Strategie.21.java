package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Lead choice for a defender who opens a trick. mNumOfTimesDefenseCoupePreneur counts, per player
 * index, how many leads were picked by one of the playDefenseCoupePreneurCard rules, and
 * mRefusCouleur marks suits that the fallback loops below never lead.
 */
public class Strategie extends BaseStrategie implements Serializable {

    private int[] mNumOfTimesDefenseCoupePreneur;
    private boolean[] mRefusCouleur;

    /**
     * Returns the card index this defender should lead, or -1 when no rule fires. The rules run in
     * a fixed order and the first one that yields a card wins, so moving a block changes which
     * card is played and not merely how fast it is found. Every rule reads
     * mPlayerStrategie[mPlayer], so mPlayer must already be a defender with a filled strategy
     * record.
     */
    private int playDefenseEntameDuFondCard(String tag) {

        int wColor, i, j, wCard, wCard1, wCard2, wBaseCard, nFound, nFlagContinue;
        int nbCouleursCoupees, nbCouleursJouees, atoutPoints, atoutPointsCoupe;
        int wFlag, wDemandes, wCouleurEntame;

        // This opening trump lead needs a strong trump hand and card 20 already played; both must
        // hold before any counting is done.
        if (mPlayerStrategie[mPlayer].isMainForteSurAtout && mDonne.getIsCardPlayed(20)) {
            // nFound stays 1 when no other defender still holds trumps
            nFound = 1;
            for (i = 0; i < mNumOfPlayers; i++) {
                if (mPlayerStrategie[mPlayer].joueurType[i] == 2 && i != mPlayer
                        && numOfPlayerAtoutCards(mDonne, i) > 0) {
                    nFound = 0;
                    break;
                }
            }

            // Cut suits where one of the three top honours is still out
            nFlagContinue = 0;
            for (wColor = 0; wColor < 4; wColor++) {
                if (mPlayerStrategie[mPlayer].attaqueCoupe[wColor]) {
                    wBaseCard = honneurCard(wColor, 45);
                    for (i = 0; i < 3; i++) {
                        wCard = wBaseCard + i;
                        if (!hasPlayerGotCard(wCard) && !hasChienGotCard(wCard)
                                && !mDonne.getIsCardPlayed(wCard)) {
                            nFlagContinue = 1;
                            break;
                        }
                    }
                }
            }

            // Three conditions must hold together: no other defender still holds trumps, at least
            // one suit the attacker cuts still has an honour out, and enough tricks remain.
            // Example: with mNumOfCardsInDonne = 18, mPli must be 11 or less.
            if (nFound == 0 && nFlagContinue != 0 && mPli < mNumOfCardsInDonne - 6) {
                // When the higher trump or its signal variant is -1, this branch is dropped and
                // the next rule runs; it does not return -1 early.
                wCard = playAtoutSuperieurCard(20);
                if (wCard != -1) {
                    wCard = playDefenseSignalisationEntameCard(wCard, tag);
                    if (wCard != -1)
                        return wCard;
                }
            }
        }


        // Lead a pair-ranked trump only when all of these hold: the preneur has never been led
        // trumps by this defender, trumps are short (5 or fewer, or 6 with the excuse), fewer than
        // 3 trumps were seen in the chien, no poignee was declared or it showed card 20, card 20
        // is gone or was played early, and this defender holds at most one card of the preneur's
        // long suit.
        if (mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] == 0 && (mPlayerStrategie[mPlayer].numOfAtouts <= 5
                || (mPlayerStrategie[mPlayer].numOfAtouts <= 6 && mPlayerStrategie[mPlayer].hasExcuse)) && mPlayerStrategie[mPlayer].numOfChienAtoutCards < 3 &&
                (mDonne.getPoignee(mDonne.getPreneur()) == -1 || hasPreneurPoigneeGotCard(20)) &&
                (mDonne.getIsCardPlayed(20) || mPlayerStrategie[mPlayer].bPreneurAJoueLePetitRapidement)
                && mPlayerStrategie[mPlayer].nPreneurLongue != -1 &&
                mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].nPreneurLongue] < 2) {

            numOfPlayerAtoutPairCards(mDonne, mPlayer);

            atoutPoints = atoutPointsCoupe = 0;

            // Honour points still unplayed in suits the attacker did not follow or has cut
            for (wColor = 0; wColor < 4; wColor++) {
                // Only suits where the attacker failed to follow or is known to cut count here. In
                // those suits the defender's own unplayed honours are at risk of being trumped.
                if ((!mPlayerStrategie[mPlayer].attaquantAFournit[wColor]) || (mPlayerStrategie[mPlayer].attaqueCoupe[wColor])) {
                    if (mPlayerStrategie[mPlayer].hasCardInCouleur[wColor][13]
                            && !mDonne.getIsCardPlayed(honneurCard(wColor, 45))) {
                        // Honour weights are 45, 35 and 25 for ranks 13, 12 and 11.
                        // atoutPointsCoupe takes only the suits the attacker actually cuts.
                        atoutPoints += 45;
                        if (mPlayerStrategie[mPlayer].attaqueCoupe[wColor])
                            atoutPointsCoupe += 45;
                    }
                    if (mPlayerStrategie[mPlayer].hasCardInCouleur[wColor][12]
                            && !mDonne.getIsCardPlayed(honneurCard(wColor, 35))) {
                        atoutPoints += 35;
                        if (mPlayerStrategie[mPlayer].attaqueCoupe[wColor])
                            atoutPointsCoupe += 35;
                    }
                    if (mPlayerStrategie[mPlayer].hasCardInCouleur[wColor][11]
                            && !mDonne.getIsCardPlayed(honneurCard(wColor, 25))) {
                        atoutPoints += 25;
                        if (mPlayerStrategie[mPlayer].attaqueCoupe[wColor])
                            atoutPointsCoupe += 25;
                    }
                }
            }

            // Example: a king and queen in one cut suit give atoutPointsCoupe = 45 + 35 = 80,
            // which is at least 70 and fires. Two kings in suits the attacker did not follow give
            // atoutPoints = 90, which fires even if neither suit is cut.
            if (atoutPoints >= 90 || atoutPointsCoupe >= 70) {
                wCard = playAtoutPairSuperieurCard(20);
                // Only a trump of index 9 or higher is accepted. A lower pair trump falls through
                // to the suit-lead rules.
                if (wCard != -1 && wCard >= 9)
                    return wCard;
            }
        }


        // nbCouleursCoupees leaves out the preneur's long suit. Later tests on 0, 2 and "< 2"
        // depend on this exclusion.
        nbCouleursCoupees = 0;
        for (wColor = 0; wColor < 4; wColor++) {
            if (mPlayerStrategie[mPlayer].attaqueCoupe[wColor]) {
                if (mPlayerStrategie[mPlayer].nPreneurLongue == -1 || wColor != mPlayerStrategie[mPlayer].nPreneurLongue)
                    nbCouleursCoupees++;
            }
        }

        // First attempt to make the preneur cut, using the tightest arguments (3, 15, 0). Each
        // successful coupe lead below bumps the per-player counter before returning, and that
        // count must stay in step with the leads actually made.
        wCard = playDefenseCoupePreneurCard(3, 15, 0, tag, true);
        if (wCard != -1) {

            // The signal variant replaces the card only when the attacker is not yet known to cut
            // this suit. Once the attacker cuts, the exact card chosen by the coupe rule is kept.
            if (!mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(wCard)]) {
                wCard1 = playDefenseSignalisationEntameCard(wCard, tag);
                if (wCard1 != -1)
                    wCard = wCard1;
            }

            mNumOfTimesDefenseCoupePreneur[mPlayer]++;
            return wCard;

        }

        // nbCouleursJouees counts suits that already had at least one trick, from 0 to 4. Several
        // later rules only apply while 2 or fewer, or fewer than 3, suits have been opened.
        nbCouleursJouees = 0;
        for (wColor = 0; wColor < 4; wColor++) {
            if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[wColor] > 0) {
                nbCouleursJouees++;
            }
        }

        // Probable-cut suit rules apply only when that suit differs from the preneur's fourth suit
        // and at most two suits have been played.
        if (mPlayerStrategie[mPlayer].nPreneurCoupeProbable != -1
                && (mPlayerStrategie[mPlayer].nPreneur4emeCouleur == -1
                || mPlayerStrategie[mPlayer].nPreneurCoupeProbable != mPlayerStrategie[mPlayer].nPreneur4emeCouleur)
                && nbCouleursJouees <= 2) {

            // Holding the master card plus king and queen lets this defender lead low, under the
            // 25 honour, and keep its top cards.
            if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[mPlayerStrategie[mPlayer].nPreneurCoupeProbable]
                    && mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].nPreneurCoupeProbable][13]
                    && mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].nPreneurCoupeProbable][12]) {
                wCard = playCouleurInferieurCard(mPlayerStrategie[mPlayer].nPreneurCoupeProbable,
                        honneurCard(mPlayerStrategie[mPlayer].nPreneurCoupeProbable, 25));
                if (wCard != -1) {

                    wCard1 = playDefenseSignalisationEntameCard(wCard, tag);
                    // The signal card replaces the low card only when its rank is 11 or less, or
                    // when the holding is 3 cards or fewer. Otherwise the plain low card is
                    // returned.
                    if (wCard1 != -1 && (cardRang(wCard1) <= 11
                            || mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].nPreneurCoupeProbable] <= 3))
                        return wCard1;

                    return wCard;
                }
            }

            // With the master card and a short holding, or once three suits are open, cash the top
            // card. It is then lowered to the bottom of its touching sequence, so the same trick
            // is won with a cheaper card.
            if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[mPlayerStrategie[mPlayer].nPreneurCoupeProbable]
                    && (mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].nPreneurCoupeProbable] <= 3
                    || nbCouleursJouees == 3)) {
                wCard = playPlusHauteCouleurCard(mPlayerStrategie[mPlayer].nPreneurCoupeProbable);
                if (wCard != -1) {
                    wCard1 = playPlusBasseSequenceCouleurCard(mPlayerStrategie[mPlayer].nPreneurCoupeProbable, wCard);
                    if (wCard1 != -1) {
                        wCard = wCard1;
                    }

                    wCard1 = playDefenseSignalisationEntameCard(wCard, tag);
                    if (wCard1 != -1) {
                        return wCard1;
                    }
                    return wCard;
                }
            }

            // Last option for the probable-cut suit: any card under the 25 honour, filtered by the
            // same signal rule as above.
            wCard = playCouleurInferieurCard(mPlayerStrategie[mPlayer].nPreneurCoupeProbable,
                    honneurCard(mPlayerStrategie[mPlayer].nPreneurCoupeProbable, 25));
            if (wCard != -1) {

                wCard1 = playDefenseSignalisationEntameCard(wCard, tag);
                if (wCard1 != -1 && (cardRang(wCard1) <= 11
                        || mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].nPreneurCoupeProbable] <= 3))
                    return wCard1;

                return wCard;
            }
        }


        // wFlag decides whether to lead into the preneur's probable singleton. Each test below can
        // only set it to 1, and the block at 205 can then clear it again, so that block must stay
        // after the setters.
        if (mPlayerStrategie[mPlayer].nPreneurSingletteProbable != -1 && !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable]) {

            wFlag = 0;
            // One trick already played here, a long holding of 5 or more, and both king and queen
            // held.
            if ((mPlayerStrategie[mPlayer].numOfPlisInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] == 1 &&
                    mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] >= 5) &&
                    mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable][13] &&
                    mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable][12]) {
                wFlag = 1;
            }
            // Master here, holding rank 13, with the 35 honour already gone, and the suit not yet
            // opened.
            if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] == 0
                    && mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable]
                    && mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable][13]
                    && mDonne.getIsCardPlayed(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 35))) {
                wFlag = 1;
            }
            if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] == 0
                    && mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable]
                    && mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable][12]
                    && mDonne.getIsCardPlayed(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 45))) {
                wFlag = 1;
            }
            // No chien card was seen in this suit, so the lead is allowed whatever the holding.
            if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] == 0) {
                wFlag = 1;
            }
            // Clears the flag when no partner announced a major honour here, the 45 honour is
            // gone, and the 35 honour is still out but not held by this defender. Leading again
            // would then give the preneur that card's trick.
            if ((!mPlayerStrategie[mPlayer].attaqueCoupe[mPlayerStrategie[mPlayer].nPreneurSingletteProbable]) &&
                    mPlayerStrategie[mPlayer].numOfPlisInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] == 1) {
                nFound = 0;
                for (i = 0; i < mNumOfPlayers; i++) {
                    if (mPlayerStrategie[mPlayer].joueurType[i] == 2 && i != mPlayer) {
                        if (mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable][i]) {
                            nFound = 1;
                            break;
                        }
                    }
                }
                if (nFound == 0) {
                    if (mDonne
                            .getIsCardPlayed(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 45))
                            && !mDonne.getIsCardPlayed(
                            honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 35))
                            && !mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable][12]) {
                        wFlag = 0;
                    }
                }
            }


            if (wFlag != 0) {
                wCard = playPlusBasseCouleurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable);
                if (wCard != -1) {
                    wCard1 = playDefenseSignalisationEntameCard(wCard, tag);
                    if (wCard1 != -1)
                        return wCard1;

                    // If both the 45 and 35 honours have been played, the plain lowest card is
                    // returned without further search.
                    if (mDonne
                            .getIsCardPlayed(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 45))
                            && mDonne.getIsCardPlayed(
                            honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 35))) {
                        return wCard;
                    }

                    // Otherwise a card above the 10 non-honour is tried, but only up to rank 12.
                    wCard1 = playCouleurSuperieurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable,
                            nonHonneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 10));
                    if (wCard1 != -1 && cardRang(wCard1) <= 12)
                        return wCard1;
                }
            }
        }

        // Repeats the lead into the probable singleton when at most one trick was played there,
        // the defender is master with rank 13, and the 35 honour is gone. It runs even when the
        // wFlag block above chose not to lead.
        if (mPlayerStrategie[mPlayer].nPreneurSingletteProbable != -1
                && !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable]
                && mPlayerStrategie[mPlayer].numOfPlisInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] <= 1
                && mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable]
                && mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable][13]
                && mDonne.getIsCardPlayed(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 35))) {
            wCard = playPlusBasseCouleurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable);
            if (wCard != -1) {
                wCard1 = playDefenseSignalisationEntameCard(wCard, tag);
                if (wCard1 != -1)
                    return wCard1;

                wCard1 = playCouleurSuperieurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable,
                        nonHonneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 10));
                if (wCard1 != -1 && cardRang(wCard1) <= 12)
                    return wCard1;
            }
        }



        // The following blocks run only when the attacker cuts no suit other than its long one.
        if (nbCouleursCoupees == 0) {

            for (wColor = 0; wColor < 4; wColor++) {

                if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wColor])
                    continue;

                if (mPlayerStrategie[mPlayer].nPreneur4emeCouleur != -1 && wColor == mPlayerStrategie[mPlayer].nPreneur4emeCouleur)
                    continue;

                // Return to a suit opened once in which the player sitting before the preneur
                // announced a major honour, while the 45 or 35 honour is still out.
                if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[wColor] == 1
                        && !mPlayerStrategie[mPlayer].attaqueCoupe[wColor]
                        && mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[wColor][joueurDevantPreneur]
                        && (!mDonne.getIsCardPlayed(honneurCard(wColor, 45))
                        || !mDonne.getIsCardPlayed(honneurCard(wColor, 35)))) {
                    wCard = playPlusBasseCouleurCard(wColor);
                    if (wCard != -1) {
                        wCard1 = playDefenseSignalisationEntameCard(wCard, tag);
                        if (wCard1 != -1)
                            return wCard1;
                        return wCard;
                    }
                }

            }

            // Runs only after this defender has led at least once, while fewer than 3 suits are
            // open and the contract is below 3. The three loops that follow ask for ever longer
            // suits: 5, then 6, then 8 cards.
            if (mPlayerStrategie[mPlayer].numOfTimesEntameDefense > 0 && nbCouleursJouees < 3
                    && mDonne.getPreneurEnchere() < 3) {


                // Suits are taken in the order of couleursChienTrieesParLongueur, so the first
                // suit that passes every test wins.
                for (i = 0; i < 4; i++) {
                    wColor = mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[i];

                    if (isCouleurInterdite(wColor))
                        continue;

                    if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wColor])
                        continue;
                    if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[wColor] != 0)
                        continue;
                    if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[wColor] >= 3)
                        continue;
                    if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[wColor] < 5)
                        continue;
                    if (!mPlayerStrategie[mPlayer].hasCardInCouleur[wColor][13])
                        continue;
                    if (!mPlayerStrategie[mPlayer].hasCardInCouleur[wColor][12])
                        continue;

                    // With the 45, 35 and 25 honours all held and unplayed, lead the 25 honour
                    // directly, without any signal step. This is done only with a strong hand or 4
                    // cards or fewer; the test above already requires 5 or more, so in practice
                    // one of the strong-hand flags must be set.
                    if (hasPlayerGotCard(honneurCard(wColor, 45)) &&
                            !mDonne.getIsCardPlayed(honneurCard(wColor, 45))
                            && hasPlayerGotCard(honneurCard(wColor, 35)) &&
                            !mDonne.getIsCardPlayed(honneurCard(wColor, 35))
                            && hasPlayerGotCard(honneurCard(wColor, 25)) &&
                            !mDonne.getIsCardPlayed(honneurCard(wColor, 25))
                            && (mPlayerStrategie[mPlayer].isMainForteSurAtout
                            || mPlayerStrategie[mPlayer].isMainForteSurCouleur
                            || mPlayerStrategie[mPlayer].numOfCardsInCouleur[wColor] <= 4)) {
                        return honneurCard(wColor, 25);
                    }

                    // With king and queen but no 25 honour, the 35 honour is led under the same
                    // strength conditions.
                    if (hasPlayerGotCard(honneurCard(wColor, 45)) &&
                            !mDonne.getIsCardPlayed(honneurCard(wColor, 45))
                            && hasPlayerGotCard(honneurCard(wColor, 35)) &&
                            !mDonne.getIsCardPlayed(honneurCard(wColor, 35))
                            && (mPlayerStrategie[mPlayer].isMainForteSurAtout
                            || mPlayerStrategie[mPlayer].isMainForteSurCouleur
                            || mPlayerStrategie[mPlayer].numOfCardsInCouleur[wColor] <= 4)) {
                        return honneurCard(wColor, 35);
                    }

                    wCard = playPlusBasseCouleurNonHonneurCard(wColor);
                    if (wCard != -1) {
                        wCard1 = playDefenseSignalisationEntameCard(wCard, tag);
                        if (wCard1 != -1)
                            return wCard1;
                        return wCard;
                    }

                }


                for (i = 0; i < 4; i++) {
                    wColor = mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[i];

                    if (isCouleurInterdite(wColor))
                        continue;

                    if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wColor])
                        continue;
                    if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[wColor] != 0)
                        continue;
                    if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[wColor] >= 3)
                        continue;
                    // Second pass: 6 or more cards, neither rank 13 nor 12 seen in the chien,
                    // holding the queen but not the king.
                    if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[wColor] < 6)
                        continue;
                    if (mPlayerStrategie[mPlayer].isCardInChien[wColor][13])
                        continue;
                    if (mPlayerStrategie[mPlayer].isCardInChien[wColor][12])
                        continue;
                    if (mPlayerStrategie[mPlayer].hasCardInCouleur[wColor][13])
                        continue;
                    if (!mPlayerStrategie[mPlayer].hasCardInCouleur[wColor][12])
                        continue;

                    wCard = playPlusBasseCouleurNonHonneurCard(wColor);
                    if (wCard != -1) {
                        wCard1 = playDefenseSignalisationEntameCard(wCard, tag);
                        if (wCard1 != -1)
                            return wCard1;
                        return wCard;
                    }
                }


                for (i = 0; i < 4; i++) {
                    wColor = mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[i];

                    if (isCouleurInterdite(wColor))
                        continue;

                    if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wColor])
                        continue;
                    if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[wColor] != 0)
                        continue;
                    if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[wColor] >= 3)
                        continue;
                    // Third pass: 8 or more cards, with the same chien tests, skipping a king held
                    // without the queen.
                    if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[wColor] < 8)
                        continue;
                    if (mPlayerStrategie[mPlayer].isCardInChien[wColor][13])
                        continue;
                    if (mPlayerStrategie[mPlayer].isCardInChien[wColor][12])
                        continue;
                    if (mPlayerStrategie[mPlayer].hasCardInCouleur[wColor][13]
                            && !mPlayerStrategie[mPlayer].hasCardInCouleur[wColor][12])
                        continue;

                    wCard = playPlusBasseCouleurNonHonneurCard(wColor);
                    if (wCard != -1) {
                        wCard1 = playDefenseSignalisationEntameCard(wCard, tag);
                        if (wCard1 != -1)
                            return wCard1;
                        return wCard;
                    }
                }

            }
        }

        // wFlag is reset here and rebuilt for a second attempt at the probable singleton. Any of
        // the three tests may set it, and none clears it.
        wFlag = 0;
        if (mPlayerStrategie[mPlayer].nPreneurSingletteProbable != -1
                && mPlayerStrategie[mPlayer].numOfPlisInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] == 0
                && mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] >= 5
                && mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable]
                && mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable][13]
                && mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable][12]) {
            wFlag = 1;
        }
        if (mPlayerStrategie[mPlayer].nPreneurSingletteProbable != -1
                && !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] &&
                mPlayerStrategie[mPlayer].numOfPlisInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] == 1 && mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] >= 5) {
            wFlag = 1;
        }

        // The preneur has already opened this suit with a card of rank 10 or less, and its long
        // suit is elsewhere. Each of ranks 13, 12 and 11 must be either held here or already
        // played without the preneur having dropped it on the first round.
        if ((mPlayerStrategie[mPlayer].nPreneurSingletteProbable != -1
                && mPlayerStrategie[mPlayer].couleurEntameeParPreneur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable]
                && mPlayerStrategie[mPlayer].nPreneurLongue != -1
                && mPlayerStrategie[mPlayer].nPreneurLongue != mPlayerStrategie[mPlayer].nPreneurSingletteProbable
                && mPlayerStrategie[mPlayer].premiereCouleurEntameeParPreneur != -1
                && cardRang(mPlayerStrategie[mPlayer].premiereCouleurEntameeParPreneur) <= 10
                && cardCouleur(mPlayerStrategie[mPlayer].premiereCouleurEntameeParPreneur)
                == mPlayerStrategie[mPlayer].nPreneurSingletteProbable
                && (mDonne.getIsCardPlayed(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 45))
                && !mPlayerStrategie[mPlayer].preneurAJoueRoiAuPremierTour[mPlayerStrategie[mPlayer].nPreneurSingletteProbable]
                || mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable][13])
                && (mDonne.getIsCardPlayed(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 35))
                && !mPlayerStrategie[mPlayer].preneurAJoueDameAuPremierTour[mPlayerStrategie[mPlayer].nPreneurSingletteProbable]
                || mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable][12])
                && (mDonne.getIsCardPlayed(honneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 25))
                && !mPlayerStrategie[mPlayer].preneurAJoueCavalierAuPremierTour[mPlayerStrategie[mPlayer].nPreneurSingletteProbable]
                || mPlayerStrategie[mPlayer].hasCardInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable][11]))) {
            wFlag = 1;
        }

        if (wFlag != 0) {
            wCard = playPlusBasseCouleurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable);
            if (wCard != -1) {
                wCard1 = playDefenseSignalisationEntameCard(wCard, tag);
                if (wCard1 != -1)
                    return wCard1;

                wCard1 = playCouleurSuperieurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable,
                        nonHonneurCard(mPlayerStrategie[mPlayer].nPreneurSingletteProbable, 10));
                if (wCard1 != -1 && cardRang(wCard1) <= 12)
                    return wCard1;
            }
        }


        // Applies when the attacker still has trumps, cuts exactly one suit, and this defender has
        // none of that suit but holds 6 or more trumps with at least 2 majors. In that case a suit
        // whose king went to the chien is opened.
        if (!mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises
                && mPlayerStrategie[mPlayer].nPreneurCoupe1 != -1 && mPlayerStrategie[mPlayer].nPreneurCoupe2 == -1
                && numOfPlayerCardsInCouleur(mPlayerStrategie[mPlayer].nPreneurCoupe1) == 0 &&
                mPlayerStrategie[mPlayer].numOfAtouts >= 6 && mPlayerStrategie[mPlayer].numOfAtoutsMajeurs >= 2) {
            for (i = 0; i < 4; i++) {
                if (mPlayerStrategie[mPlayer].nPreneur4emeCouleur != -1 && i == mPlayerStrategie[mPlayer].nPreneur4emeCouleur)
                    continue;
                if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[i] == 0
                        && mPlayerStrategie[mPlayer].isCardInChien[i][13]) {
                    wCard = playPlusBasseCouleurCard(i);
                    // Only the signal variant is returned. If the signal step yields -1, the loop
                    // goes on to the next suit.
                    if (wCard != -1) {
                        wCard1 = playDefenseSignalisationEntameCard(wCard, tag);
                        if (wCard1 != -1)
                            return wCard1;
                    }
                }
            }
        }


        // Follow the partner who holds the strong hand, in the last suit that partner showed. This
        // is skipped when this defender is that partner.
        if (mPlayerStrategie[mPlayer].nDefenseurMainForte != -1 && mPlayer != mPlayerStrategie[mPlayer].nDefenseurMainForte
                && mPlayerStrategie[mPlayer].nDefenseurLastMainForteCouleur != -1) {
            wCard = playDefenseMainForteCard(mPlayerStrategie[mPlayer].nDefenseurLastMainForteCouleur, tag);
            if (wCard != -1)
                return wCard;
        }



        // Continue an opened line only while fewer than 3 suits have been played. After that,
        // continuation is tried again later with other flags.
        if (nbCouleursJouees < 3) {
            wCard = playDefenseContinuationCard(false, false, tag);
            if (wCard != -1)
                return wCard;
        }

        // This singleton rule needs the suit to have been played at least once and never opened by
        // the preneur.
        if (mPlayerStrategie[mPlayer].nPreneurSingletteProbable != -1
                && !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable]
                && mPlayerStrategie[mPlayer].numOfPlisInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] > 0) {
            wCard = playDefenseSingletteProbablePreneurCard(false, tag);
            if (wCard != -1)
                return wCard;
        }


        // Coupe rule with mode 1, accepted only for a suit the defence itself does not cut.
        wCard = playDefenseCoupePreneurCard(3, 15, 1, tag, true);
        if (wCard != -1 && !mPlayerStrategie[mPlayer].defenseCoupe[cardCouleur(wCard)]) {

            if (!mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(wCard)]) {
                wCard1 = playDefenseSignalisationEntameCard(wCard, tag);
                if (wCard1 != -1)
                    wCard = wCard1;
            }

            mNumOfTimesDefenseCoupePreneur[mPlayer]++;
            return wCard;
        }


        // From here on wCard keeps its last value when a branch below does not assign it
        wCard = playDefenseCoupePreneurCard(3, 15, 1, tag, true);
        if (wCard != -1) {

            if (!mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(wCard)]) {
                wCard1 = playDefenseSignalisationEntameCard(wCard, tag);
                if (wCard1 != -1)
                    wCard = wCard1;
            }

            mNumOfTimesDefenseCoupePreneur[mPlayer]++;
            return wCard;
        }


        // Runs only while both the attacker and the player before the preneur still have trumps.
        // It leads a suit that player cuts but the middle player does not, unless the middle
        // player is out of trumps.
        if (!mPlayerStrategie[mPlayer].isAttaqueAtoutsEpuises && !mPlayerStrategie[mPlayer].isAtoutsEpuises[joueurDevantPreneur]) {
            for (wColor = 0; wColor < 4; wColor++) {

                if (isCouleurInterdite(wColor))
                    continue;

                if (mPlayerStrategie[mPlayer].attaqueCoupe[wColor])
                    continue;

                if (mPlayerStrategie[mPlayer].numOfCardsInCouleurDehors[wColor] > 0
                        && mPlayerStrategie[mPlayer].numOfPlisInCouleur[wColor] > 0
                        && mPlayerStrategie[mPlayer].playerCoupe[wColor][joueurDevantPreneur]
                        && (!mPlayerStrategie[mPlayer].playerCoupe[wColor][joueurDuMilieu]
                        || mPlayerStrategie[mPlayer].isAtoutsEpuises[joueurDuMilieu])
                        && !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wColor]) {

                    // When master with an honour above rank 11, lead under it. If that lower card
                    // is below rank 11, the lowest card is used instead.
                    if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[wColor]) {
                        wCard1 = playPlusHautHonneurCouleurCard(wColor);
                        if (wCard1 != -1 && cardRang(wCard1) > 11) {
                            wCard = playCouleurInferieurCard(wColor, wCard1);
                            if (wCard != -1 && cardRang(wCard) < 11)
                                wCard = playPlusBasseCouleurCard(wColor);
                        } else {
                            wCard = playPlusHautHonneurCouleurCard(wColor);
                        }
                    } else {
                        wCard = playPlusHautHonneurCouleurCard(wColor);
                        if (wCard == -1)
                            wCard = playPlusBasseCouleurCard(wColor);
                    }

                    if (wCard != -1) {

                        wCard1 = playDefenseSignalisationEntameCard(wCard, tag);
                        // The signal card is taken only if it is worth no more points than the
                        // chosen card, so the lead never gets dearer.
                        if (wCard1 != -1 && mCardValue[wCard1] <= mCardValue[wCard])
                            return wCard1;

                        return wCard;
                    }

                }
            }
        }


        // Open a suit in which a partner signalled the king, leading low. Only the signal variant
        // is returned.
        for (wColor = 0; wColor < 4; wColor++) {
            if (mPlayerStrategie[mPlayer].signalDefenseRoi[wColor]) {
                if (mPlayerStrategie[mPlayer].nPreneur4emeCouleur != -1 && wColor == mPlayerStrategie[mPlayer].nPreneur4emeCouleur)
                    continue;
                if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[wColor] == 0) {
                    wCard = playPlusBasseCouleurCard(wColor);
                    if (wCard != -1) {
                        wCard = playDefenseSignalisationEntameCard(wCard, tag);
                        if (wCard != -1)
                            return wCard;
                    }
                }
            }
        }


        // Suits asked for by the other defenders, oldest request first
        wDemandes = 0;
        // The first pass counts requests so the array is sized exactly. The second pass must use
        // an identical filter, or the array would overflow or keep null slots that break the sort.
        for (i = 0; i < mNumOfPlayers; i++) {
            if (mPlayerStrategie[mPlayer].joueurType[i] == 2 && mPlayer != i) {
                for (wColor = 0; wColor < 4; wColor++) {
                    if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wColor] &&
                            (mPlayerStrategie[mPlayer].nPreneur4emeCouleur == -1 ||
                                    wColor != mPlayerStrategie[mPlayer].nPreneur4emeCouleur)) {
                        if (mPlayerStrategie[mPlayer].nPlayerDemande[wColor][i] == 2)
                            wDemandes++;
                    }
                }
            }
        }

        if (wDemandes >= 1) {

            CouleurTrieeAppelDate[] couleurSequenceAppel;
            couleurSequenceAppel = new CouleurTrieeAppelDate[wDemandes];

            wDemandes = 0;
            for (i = 0; i < mNumOfPlayers; i++) {
                if (mPlayerStrategie[mPlayer].joueurType[i] == 2 && mPlayer != i) {
                    for (wColor = 0; wColor < 4; wColor++) {
                        if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wColor] &&
                                (mPlayerStrategie[mPlayer].nPreneur4emeCouleur == -1 ||
                                        wColor != mPlayerStrategie[mPlayer].nPreneur4emeCouleur)) {
                            if (mPlayerStrategie[mPlayer].nPlayerDemande[wColor][i] == 2) {
                                couleurSequenceAppel[wDemandes] = new CouleurTrieeAppelDate();
                                couleurSequenceAppel[wDemandes].wCouleur = wColor;
                                couleurSequenceAppel[wDemandes].nPlayerDemande = mPlayerStrategie[mPlayer].nPlayerDemande[wColor][i];
                                couleurSequenceAppel[wDemandes].wPlayerDemandeDateTime = mPlayerStrategie[mPlayer].wPlayerDemandeDateTime[wColor][i];
                                wDemandes++;
                            }
                        }
                    }
                }
            }

            // The comparator orders requests by wPlayerDemandeDateTime, so the oldest request is
            // led first.
            Arrays.sort(couleurSequenceAppel, new CompareCouleursAppelDate());


            for (i = 0; i < wDemandes; i++) {

                wCouleurEntame = couleurSequenceAppel[i].wCouleur;
                if (isCouleurInterdite(wCouleurEntame))
                    continue;
                if (mPlayerStrategie[mPlayer].isCardInChien[wCouleurEntame][13])
                    continue;
                if (mPlayerStrategie[mPlayer].isCardInChien[wCouleurEntame][12])
                    continue;

                if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[wCouleurEntame] != 0) {
                    continue;
                }

                // Skip a requested suit when this defender holds the 45 honour, or holds the 35
                // honour with 3 cards or fewer. Leading it would expose that honour.
                if (hasPlayerGotCard(honneurCard(wCouleurEntame, 45)))
                    continue;

                if (hasPlayerGotCard(honneurCard(wCouleurEntame, 35))
                        && mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleurEntame] <= 3) {
                    continue;
                }

                // If the 45 honour is still with another player, lead the 15 honour. This needs 3
                // cards or fewer, or 4 cards with at most one chien card in the suit.
                if (!hasPlayerGotCard(honneurCard(wCouleurEntame, 45))
                        && !mDonne.getIsCardPlayed(honneurCard(wCouleurEntame, 45))
                        && hasPlayerGotCard(honneurCard(wCouleurEntame, 15))
                        && !mDonne.getIsCardPlayed(honneurCard(wCouleurEntame, 15))
                        && (mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleurEntame] <= 3
                        || mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleurEntame] == 4
                        && mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[wCouleurEntame] <= 1)) {
                    return honneurCard(wCouleurEntame, 15);
                }

                // The low card depends on mSignalisation. With 5 players a plain low card is used.
                // Otherwise, holding the 45 or 35 honour while the chien lacks the other, a plain
                // low card is used; failing that, a card above the 5 non-honour.
                if (mSignalisation != 0) {
                    if (mSignalisation == 1 || mSignalisation == 2) {
                        if (mNumOfPlayers != 5) {
                            if (hasPlayerGotCard(honneurCard(wCouleurEntame, 45)) && !hasChienGotCard(honneurCard(wCouleurEntame, 35)) || hasPlayerGotCard(honneurCard(wCouleurEntame, 35)) &&
                                    !hasChienGotCard(honneurCard(wCouleurEntame, 45))) {
                                wCard = playPlusBasseCouleurNonHonneurCard(wCouleurEntame);
                            } else
                                wCard = playCouleurSuperieurCard(wCouleurEntame, nonHonneurCard(wCouleurEntame, 5));
                        } else
                            wCard = playPlusBasseCouleurNonHonneurCard(wCouleurEntame);
                    }
                } else
                    wCard = playPlusBasseCouleurNonHonneurCard(wCouleurEntame);

                // A lead worth more than 15 in mCardValue is refused here, and the next requested
                // suit is tried.
                if (wCard != -1 && mCardValue[wCard] <= 15) {
                    wCard1 = playDefenseSignalisationEntameCard(wCard, tag);
                    if (wCard1 != -1 && mCardValue[wCard1] <= mCardValue[wCard])
                        return wCard1;
                    return wCard;
                }
            }
        }

        // These coupe attempts need trumps in hand, or the last six tricks. Example: with 18
        // cards, from mPli 12 onward.
        if ((numOfPlayerAtoutCards(mDonne, mPlayer) > 0 || mPli >= mNumOfCardsInDonne - 6)) {

            // Coupe attempts run from strictest to loosest, first argument 3, then 2, then 0. A
            // stronger pattern is always preferred over a weaker one.
            wCard2 = playDefenseCoupePreneurCard(3, 35, 1, tag, true);
            if (wCard2 != -1) {

                if (!mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(wCard2)]) {
                    wCard1 = playDefenseSignalisationEntameCard(wCard2, tag);
                    if (wCard1 != -1)
                        wCard2 = wCard1;
                }

                mNumOfTimesDefenseCoupePreneur[mPlayer]++;
                return wCard2;
            }


            wCard2 = playDefenseCoupePreneurCard(2, 35, 1, tag, true);
            if (wCard2 != -1) {

                if (!mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(wCard2)]) {
                    wCard1 = playDefenseSignalisationEntameCard(wCard2, tag);
                    if (wCard1 != -1)
                        wCard2 = wCard1;
                }

                mNumOfTimesDefenseCoupePreneur[mPlayer]++;
                return wCard2;
            }


            wCard2 = playDefenseCoupePreneurCard(0, 35, 1, tag, true);
            if (wCard2 != -1) {

                if (!mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(wCard2)]) {
                    wCard1 = playDefenseSignalisationEntameCard(wCard2, tag);
                    if (wCard1 != -1)
                        wCard2 = wCard1;
                }

                mNumOfTimesDefenseCoupePreneur[mPlayer]++;
                return wCard2;
            }


            // Mode 2 coupe leads are tried only with a strong hand in suits.
            if (mPlayerStrategie[mPlayer].isMainForteSurCouleur) {

                wCard2 = playDefenseCoupePreneurCard(2, 35, 2, tag, true);
                if (wCard2 != -1) {

                    if (!mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(wCard2)]) {
                        wCard1 = playDefenseSignalisationEntameCard(wCard2, tag);
                        if (wCard1 != -1)
                            wCard2 = wCard1;
                    }

                    mNumOfTimesDefenseCoupePreneur[mPlayer]++;
                    return wCard2;
                }

                wCard2 = playDefenseCoupePreneurCard(0, 35, 2, tag, true);
                if (wCard2 != -1) {

                    if (!mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(wCard2)]) {
                        wCard1 = playDefenseSignalisationEntameCard(wCard2, tag);
                        if (wCard1 != -1)
                            wCard2 = wCard1;
                    }

                    mNumOfTimesDefenseCoupePreneur[mPlayer]++;
                    return wCard2;
                }
            }


            // Mode 3 is used when this defender is the strong-hand defender, mode 1 otherwise.
            wFlag = (mPlayerStrategie[mPlayer].nDefenseurMainForte != -1 && mPlayerStrategie[mPlayer].nDefenseurMainForte == mPlayer) ? 3 : 1;
            wCard = playDefenseCoupePreneurCard(3, 45, wFlag, tag, true);
            // The 45 variant is accepted only with 2 cards or fewer in the suit, or at most one
            // card left in hand there while holding 2 or more trumps.
            if (wCard != -1 && (mPlayerStrategie[mPlayer].numOfCardsInCouleur[cardCouleur(wCard)] <= 2
                    || (numOfPlayerCardsInCouleur(cardCouleur(wCard)) <= 1
                    && numOfPlayerAtoutCards(mDonne, mPlayer) >= 2))) {
                if (!mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(wCard)]) {
                    wCard1 = playDefenseSignalisationEntameCard(wCard, tag);
                    if (wCard1 != -1)
                        wCard = wCard1;
                }

                mNumOfTimesDefenseCoupePreneur[mPlayer]++;
                return wCard;
            }

        }


        for (wColor = 0; wColor < 4; wColor++) {

            if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wColor])
                continue;

            if (mPlayerStrategie[mPlayer].nPreneur4emeCouleur != -1 && wColor == mPlayerStrategie[mPlayer].nPreneur4emeCouleur)
                continue;

            if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[wColor] == 1
                    && !mPlayerStrategie[mPlayer].attaqueCoupe[wColor]
                    && mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[wColor][joueurDevantPreneur]
                    && (!mDonne.getIsCardPlayed(honneurCard(wColor, 45))
                    || !mDonne.getIsCardPlayed(honneurCard(wColor, 35)))) {
                wCard = playPlusBasseCouleurCard(wColor);
                if (wCard != -1) {
                    wCard1 = playDefenseSignalisationEntameCard(wCard, tag);
                    if (wCard1 != -1)
                        return wCard1;
                    return wCard;
                }
            }
        }


        // When the attacker cuts two suits besides its long one, cash a suit in which this
        // defender holds at least two master cards in sequence.
        if (nbCouleursCoupees == 2 && mPlayerStrategie[mPlayer].nPreneurLongue != -1) {
            for (wColor = 0; wColor < 4; wColor++) {

                if (isCouleurInterdite(wColor))
                    continue;

                if (mPlayerStrategie[mPlayer].nPreneur4emeCouleur != -1 && wColor == mPlayerStrategie[mPlayer].nPreneur4emeCouleur)
                    continue;

                if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wColor]
                        && !mPlayerStrategie[mPlayer].attaqueCoupe[wColor]
                        && mPlayerStrategie[mPlayer].numOfPlisInCouleur[wColor] == 0
                        && mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[wColor]
                        && mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[wColor] >= 2) {
                    wCard = playPlusHauteCouleurCard(wColor);
                    if (wCard != -1)
                        return wCard;
                }
            }
        }


        // Reached with no extra suit cut and two or more suits open. Continuation with the first
        // flag true is tried first, but only once three suits are open.
        if (nbCouleursCoupees == 0 && nbCouleursJouees >= 2) {

            if (nbCouleursJouees >= 3) {
                wCard = playDefenseContinuationCard(true, false, tag);
                if (wCard != -1)
                    return wCard;
            }

            for (i = 0; i < 4; i++) {
                wCouleurEntame = mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[i];

                if (isCouleurInterdite(wCouleurEntame))
                    continue;

                if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wCouleurEntame])
                    continue;

                // Lead the 25 honour from a short holding of queen and jack when the king is still
                // out with another player.
                if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[wCouleurEntame] == 0
                        && mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleurEntame] <= 3
                        && !hasPlayerGotCard(honneurCard(wCouleurEntame, 45))
                        && !mDonne.getIsCardPlayed(honneurCard(wCouleurEntame, 45))
                        && hasPlayerGotCard(honneurCard(wCouleurEntame, 35))
                        && !mDonne.getIsCardPlayed(honneurCard(wCouleurEntame, 35))
                        && hasPlayerGotCard(honneurCard(wCouleurEntame, 25))
                        && !mDonne.getIsCardPlayed(honneurCard(wCouleurEntame, 25))) {
                    return honneurCard(wCouleurEntame, 25);
                }
            }

            for (i = 0; i < 4; i++) {
                wCouleurEntame = mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[i];

                if (isCouleurInterdite(wCouleurEntame))
                    continue;

                if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wCouleurEntame])
                    continue;

                // With 3 cards or fewer, the king gone, and master in the suit, cash the top card.
                if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleurEntame] <= 3
                        && mDonne.getIsCardPlayed(honneurCard(wCouleurEntame, 45))
                        && mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[wCouleurEntame]) {
                    wCard = playPlusHauteCouleurCard(wCouleurEntame);
                    if (wCard != -1)
                        return wCard;
                }
            }

            for (i = 0; i < 4; i++) {
                wCouleurEntame = mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[i];

                // Among suits with as many cards in the chien, take the longest one
                if (i < 3) {
                    for (j = i + 1; j < 4
                            && mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[j]]
                            == mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[i]]; j++) {
                        if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[j]]
                                > mPlayerStrategie[mPlayer].numOfCardsInCouleur[mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[i]]) {
                            wCouleurEntame = mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[j];
                            i = j;
                            break;
                        }
                    }
                }

                // The interdite test is repeated because wCouleurEntame may have been replaced by
                // a later suit in the search above.
                if (isCouleurInterdite(wCouleurEntame))
                    continue;
                if (mPlayerStrategie[mPlayer].attaqueCoupe[wCouleurEntame])
                    continue;
                if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wCouleurEntame])
                    continue;
                if (mPlayerStrategie[mPlayer].isCardInChien[wCouleurEntame][13]
                        || mPlayerStrategie[mPlayer].isCardInChien[wCouleurEntame][12])
                    continue;
                if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[wCouleurEntame] != 0)
                    continue;
                if (mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleurEntame][13]
                        && !mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleurEntame][12])
                    continue;
                if (hasPlayerGotCard(honneurCard(wCouleurEntame, 45))
                        && mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleurEntame] <= 3)
                    continue;
                if (hasPlayerGotCard(honneurCard(wCouleurEntame, 35))
                        && mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleurEntame] <= 3)
                    continue;

                if (!hasPlayerGotCard(honneurCard(wCouleurEntame, 45))
                        && !mDonne.getIsCardPlayed(honneurCard(wCouleurEntame, 45))
                        && hasPlayerGotCard(honneurCard(wCouleurEntame, 15))
                        && !mDonne.getIsCardPlayed(honneurCard(wCouleurEntame, 15))
                        && (mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleurEntame] <= 3
                        || mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleurEntame] == 4
                        && mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[wCouleurEntame] <= 1)) {
                    return honneurCard(wCouleurEntame, 15);
                }

                if (mSignalisation != 0) {
                    if (mSignalisation == 1 || mSignalisation == 2) {
                        if (mNumOfPlayers != 5) {
                            if (hasPlayerGotCard(honneurCard(wCouleurEntame, 45)) && !hasChienGotCard(honneurCard(wCouleurEntame, 35)) || hasPlayerGotCard(honneurCard(wCouleurEntame, 35)) &&
                                    !hasChienGotCard(honneurCard(wCouleurEntame, 45))) {
                                wCard = playPlusBasseCouleurNonHonneurCard(wCouleurEntame);
                            } else
                                wCard = playCouleurSuperieurCard(wCouleurEntame, nonHonneurCard(wCouleurEntame, 5));
                        } else
                            wCard = playPlusBasseCouleurNonHonneurCard(wCouleurEntame);
                    }
                } else
                    wCard = playPlusBasseCouleurNonHonneurCard(wCouleurEntame);

                // Unlike the requested-suit loop, no signal step is applied here. The lead is only
                // capped at 15 points.
                if (wCard != -1 && mCardValue[wCard] <= 15)
                    return wCard;
            }
        }


        // Long-suit openings for a contract below 3 when at most one extra suit is cut.
        if (nbCouleursCoupees < 2 && mDonne.getPreneurEnchere() < 3) {

            for (i = 0; i < 4; i++) {
                wCouleurEntame = mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[i];

                if (isCouleurInterdite(wCouleurEntame))
                    continue;

                if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wCouleurEntame])
                    continue;

                if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[wCouleurEntame] != 0)
                    continue;

                if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleurEntame] < 5
                        || !mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleurEntame][13]
                        || !mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleurEntame][12])
                    continue;

                // If one suit is cut, no poignee was declared and fewer than 2 trumps were in the
                // chien, lead the 35 honour itself. Otherwise lead low with a signal.
                if (nbCouleursCoupees != 0 && mDonne.getPoignee(mDonne.getPreneur()) < 0
                        && mPlayerStrategie[mPlayer].numOfChienAtoutCards < 2) {
                    wCard2 = honneurCard(wCouleurEntame, 35);
                    if (hasPlayerGotCard(wCard2) && !mDonne.getIsCardPlayed(wCard2))
                        return wCard2;
                } else {
                    wCard2 = playPlusBasseCouleurNonHonneurCard(wCouleurEntame);
                    if (wCard2 != -1) {
                        wCard1 = playDefenseSignalisationEntameCard(wCard2, tag);
                        if (wCard1 != -1)
                            return wCard1;

                        return wCard2;
                    }
                }
            }


            if (nbCouleursCoupees == 0) {

                for (i = 0; i < 4; i++) {
                    wCouleurEntame = mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[i];

                    if (isCouleurInterdite(wCouleurEntame))
                        continue;

                    if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wCouleurEntame])
                        continue;

                    if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[wCouleurEntame] != 0)
                        continue;

                    // With no cut suit: 6 or more cards, queen not in the chien, holding king and
                    // jack.
                    if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleurEntame] < 6
                            || mPlayerStrategie[mPlayer].isCardInChien[wCouleurEntame][12])
                        continue;
                    if (!mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleurEntame][13])
                        continue;
                    if (!mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleurEntame][11])
                        continue;

                    wCard2 = playPlusBasseCouleurNonHonneurCard(wCouleurEntame);
                    if (wCard2 != -1) {
                        wCard1 = playDefenseSignalisationEntameCard(wCard2, tag);
                        if (wCard1 != -1)
                            return wCard1;
                        return wCard2;
                    }
                }
            }

            for (i = 0; i < 4; i++) {
                wCouleurEntame = mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[i];

                if (isCouleurInterdite(wCouleurEntame))
                    continue;

                if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wCouleurEntame])
                    continue;

                if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[wCouleurEntame] != 0)
                    continue;

                // 8 or more cards, neither top honour in the chien, and no king held.
                if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[wCouleurEntame] < 8
                        || mPlayerStrategie[mPlayer].isCardInChien[wCouleurEntame][13]
                        || mPlayerStrategie[mPlayer].isCardInChien[wCouleurEntame][12])
                    continue;
                if (mPlayerStrategie[mPlayer].hasCardInCouleur[wCouleurEntame][13])
                    continue;

                wCard2 = playPlusBasseCouleurNonHonneurCard(wCouleurEntame);
                if (wCard2 != -1) {
                    wCard1 = playDefenseSignalisationEntameCard(wCard2, tag);
                    if (wCard1 != -1)
                        return wCard1;
                    return wCard2;
                }
            }

        }


        // General continuation, tried after all the specific opening rules.
        wCard2 = playDefenseContinuationCard(true, false, tag);
        if (wCard2 != -1)
            return wCard2;


        // Exactly two suits open, the preneur has a long suit, cuts exactly one suit and shows no
        // known singleton. Open a suit whose king lay in the chien.
        if (nbCouleursJouees == 2 && mPlayerStrategie[mPlayer].nPreneurLongue != -1
                && mPlayerStrategie[mPlayer].nPreneurCoupe1 != -1 && mPlayerStrategie[mPlayer].nPreneurCoupe2 == -1
                && mPlayerStrategie[mPlayer].nPreneurSinglette == -1) {

            for (wColor = 0; wColor < 4; wColor++) {

                if (isCouleurInterdite(wColor))
                    continue;

                if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wColor] &&
                        (mPlayerStrategie[mPlayer].numOfPlisInCouleur[wColor] == 0) &&
                        (mPlayerStrategie[mPlayer].isCardInChien[wColor][13])) {
                    if (mPlayerStrategie[mPlayer].hasCardInCouleur[wColor][12]) {
                        // Holding the queen while the 35 honour is with another player, lead the
                        // 15 honour before the 25 honour.
                        if (!hasPlayerGotCard(honneurCard(wColor, 35))
                                && !mDonne.getIsCardPlayed(honneurCard(wColor, 35))
                                && hasPlayerGotCard(honneurCard(wColor, 15))
                                && !mDonne.getIsCardPlayed(honneurCard(wColor, 15))) {
                            return honneurCard(wColor, 15);
                        }
                        if (!hasPlayerGotCard(honneurCard(wColor, 35))
                                && !mDonne.getIsCardPlayed(honneurCard(wColor, 35))
                                && hasPlayerGotCard(honneurCard(wColor, 25))
                                && !mDonne.getIsCardPlayed(honneurCard(wColor, 25))) {
                            return honneurCard(wColor, 25);
                        }
                    }

                    wCard2 = playPlusBasseCouleurNonHonneurCard(wColor);
                    if (wCard2 != -1) {
                        wCard1 = playDefenseSignalisationEntameCard(wCard2, tag);
                        if (wCard1 != -1)
                            return wCard1;

                        return wCard2;
                    }

                }

            }
        }

        // A short-suit lead is accepted only if that suit was never played and at most 2 suits are
        // open.
        wCard2 = playDefenseCouleurCourteCard();
        if (wCard2 != -1) {
            if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[cardCouleur(wCard2)] == 0 && nbCouleursJouees <= 2) {
                return wCard2;
            }
        }


        wCard2 = playDefenseCoupePreneurCard(2, 35, 1, tag, true);
        if (wCard2 != -1) {

            if (!mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(wCard2)]) {
                wCard1 = playDefenseSignalisationEntameCard(wCard2, tag);
                if (wCard1 != -1)
                    wCard2 = wCard1;
            }

            mNumOfTimesDefenseCoupePreneur[mPlayer]++;
            return wCard2;
        }


        wCard2 = playDefenseCoupePreneurCard(0, 35, 1, tag, true);
        if (wCard2 != -1) {

            if (!mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(wCard2)]) {
                wCard1 = playDefenseSignalisationEntameCard(wCard2, tag);
                if (wCard1 != -1)
                    wCard2 = wCard1;
            }

            mNumOfTimesDefenseCoupePreneur[mPlayer]++;
            return wCard2;
        }


        wCard2 = playDefenseCoupePreneurCard(2, 45, 1, tag, true);
        if (wCard2 != -1) {

            if (!mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(wCard2)]) {
                wCard1 = playDefenseSignalisationEntameCard(wCard2, tag);
                if (wCard1 != -1)
                    wCard2 = wCard1;
            }

            mNumOfTimesDefenseCoupePreneur[mPlayer]++;
            return wCard2;
        }


        wCard2 = playDefenseCoupePreneurCard(0, 45, 1, tag, true);
        if (wCard2 != -1) {

            if (!mPlayerStrategie[mPlayer].attaqueCoupe[cardCouleur(wCard2)]) {
                wCard1 = playDefenseSignalisationEntameCard(wCard2, tag);
                if (wCard1 != -1)
                    wCard2 = wCard1;
            }

            mNumOfTimesDefenseCoupePreneur[mPlayer]++;
            return wCard2;
        }


        // Search for a cut. If a partner announced a major honour and one is still out, lead that
        // partner's suit with this defender's top honour. Only the signal variant is returned
        // here.
        wCard2 = playDefenseChercheCoupePreneurCard(2, tag);
        if (wCard2 != -1) {

            // Does another defender announce a major honour in this suit?
            wFlag = 0;
            for (i = 0; i < mNumOfPlayers; i++) {
                if (i != mPlayer && mPlayerStrategie[mPlayer].joueurType[i] == 2) {
                    if (mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[cardCouleur(wCard2)][i]) {
                        wFlag = 1;
                        break;
                    }
                }
            }

            if (wFlag != 0 && (!mDonne.getIsCardPlayed(honneurCard(cardCouleur(wCard2), 45)) || !mDonne.getIsCardPlayed(honneurCard(cardCouleur(wCard2), 35)))) {
                wCard1 = playPlusHautHonneurCouleurCard(cardCouleur(wCard2));
                if (wCard1 != -1) wCard2 = wCard1;
            }

            wCard1 = playDefenseSignalisationEntameCard(wCard2, tag);
            if (wCard1 != -1)
                return wCard1;

        }


        // Same search without the signal, as the plain fallback.
        wCard2 = playDefenseChercheCoupePreneurCard(2, tag);
        if (wCard2 != -1) {
            return wCard2;
        }


        // Contract below 3, holding the excuse and trump index 0. Open a suit with no chien cards,
        // but only through a signal card.
        if (mDonne.getPreneurEnchere() < 3 && mPlayerStrategie[mPlayer].hasExcuse && mPlayerStrategie[mPlayer].hasCardInAtout[0]) {
            for (wColor = 0; wColor < 4; wColor++) {
                if (isCouleurInterdite(wColor))
                    continue;

                if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[wColor] == 0) {
                    wCard2 = playPlusBasseCouleurNonHonneurCard(wColor);
                    if (wCard2 != -1) {
                        wCard1 = playDefenseSignalisationEntameCard(wCard2, tag);
                        if (wCard1 != -1) {
                            return wCard1;
                        }
                    }
                }
            }
        }


        // Card 21 is returned while hasExcuse is set and it has not been played.
        if (mPlayerStrategie[mPlayer].hasExcuse && !mDonne.getIsCardPlayed(21))
            return 21;


        // Suits are taken in couleursTrieesParLongueur order. Suits the defence cuts, suits marked
        // in mRefusCouleur, and suits where this defender holds the king are skipped.
        for (i = 0; i < 4; i++) {
            wColor = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];

            if (isCouleurInterdite(wColor))
                continue;

            if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wColor])
                continue;
            if (mPlayerStrategie[mPlayer].defenseCoupe[wColor] || mRefusCouleur[wColor])
                continue;

            // With a contract below 3, skip suits holding 2 or more chien cards, or a single chien
            // card that was rank 13 or 12.
            if (mDonne.getPreneurEnchere() < 3) {
                if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[wColor] >= 2)
                    continue;
                if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[wColor] == 1
                        && (mPlayerStrategie[mPlayer].isCardInChien[wColor][13]
                        || mPlayerStrategie[mPlayer].isCardInChien[wColor][12]))
                    continue;
            }

            if (mPlayerStrategie[mPlayer].hasCardInCouleur[wColor][13])
                continue;

            // Cash the master card only if enough cards are out for every other player to follow.
            // Example: with 4 players, 7 unplayed cards and 4 held gives 3, which is at least 3,
            // so it passes.
            if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[wColor]
                    && !mPlayerStrategie[mPlayer].attaqueCoupe[wColor]
                    && (mPlayerStrategie[mPlayer].numOfNotPlayedCardsInCouleur[wColor]
                    - numOfPlayerCardsInCouleur(wColor)) >= mNumOfPlayers - 1) {

                wCard2 = playPlusHauteCouleurCard(wColor);
                if (wCard2 != -1) {
                    // Only cards of rank 10 or lower go through the signal step. If that step
                    // gives -1, this rule yields nothing and the next one is tried.
                    if (cardRang(wCard2) <= 10)
                        wCard2 = playDefenseSignalisationEntameCard(wCard2, tag);
                    if (wCard2 != -1)
                        return wCard2;
                }
            }

            if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[wColor] > 0 && !mPlayerStrategie[mPlayer].attaqueCoupe[wColor] && mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[wColor]) {

                wCard2 = playPlusHauteCouleurCard(wColor);
                if (wCard2 != -1)
                    return wCard2;

            }

            wCard2 = playPlusBasseCouleurNonHonneurCard(wColor);
            if (wCard2 != -1) {
                wCard1 = playDefenseSignalisationEntameCard(wCard2, tag);
                if (wCard1 != -1)
                    return wCard1;
            }

        }


        if (nbCouleursCoupees < 2) {

            // Only when no suit can still be led normally
            nFound = 0;
            for (wColor = 0; wColor < 4; wColor++) {
                if (!isCouleurInterdite(wColor) && playPlusBasseCouleurCard(wColor) != -1
                        && !mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wColor]
                        && !(mPlayerStrategie[mPlayer].numOfPlisInCouleur[wColor] == 0
                        && mPlayerStrategie[mPlayer].hasCardInCouleur[wColor][13])) {
                    nFound = 1;
                    break;
                }
            }

            if (nFound == 0) {
                // Walks couleursTrieesParLongueur from the last index to the first, the reverse of
                // the other loops.
                for (i = 3; i >= 0; i--) {
                    wColor = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];

                    if (isCouleurInterdite(wColor))
                        continue;
                    if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wColor])
                        continue;
                    if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[wColor] != 0)
                        continue;
                    if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[wColor] < 5
                            || mPlayerStrategie[mPlayer].isCardInChien[wColor][12])
                        continue;

                    wCard2 = playPlusBasseCouleurNonHonneurCard(wColor);
                    if (wCard2 != -1) {
                        wCard1 = playDefenseSignalisationEntameCard(wCard2, tag);
                        if (wCard1 != -1)
                            return wCard1;
                        return wCard2;
                    }
                }
            }
        }


        for (i = 0; i < 4; i++) {
            wColor = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];

            if (isCouleurInterdite(wColor))
                continue;

            if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wColor])
                continue;
            // A suit the defence cuts becomes allowed again once the defence has no trumps left.
            if (mPlayerStrategie[mPlayer].defenseCoupe[wColor] && !mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises)
                continue;
            if (mRefusCouleur[wColor])
                continue;

            // In position 2, skip a suit the player before the preneur opened once without
            // announcing an honour, unless both the 35 and 45 honours are already played.
            if ((mPlayerStrategie[mPlayer].numOfPlisInCouleur[wColor] == 1
                    && mDefenseEntamePosition == 2
                    && (mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[wColor][joueurDevantPreneur] == 1)
                    && !(mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[wColor][joueurDevantPreneur])
                    && !(mDonne.getIsCardPlayed(honneurCard(wColor, 35))
                    && mDonne.getIsCardPlayed(honneurCard(wColor, 45))))) {
                continue;
            }

            if (mDonne.getPreneurEnchere() < 3) {
                if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[wColor] >= 2)
                    continue;
                if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[wColor] == 1
                        && (mPlayerStrategie[mPlayer].isCardInChien[wColor][13]
                        || mPlayerStrategie[mPlayer].isCardInChien[wColor][12]))
                    continue;
            }

            if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[wColor]
                    && !mPlayerStrategie[mPlayer].attaqueCoupe[wColor]
                    && mPlayerStrategie[mPlayer].numOfPlisInCouleur[wColor] > 0
                    && (mPlayerStrategie[mPlayer].numOfNotPlayedCardsInCouleur[wColor]
                    - numOfPlayerCardsInCouleur(wColor)) >= mNumOfPlayers - 1) {

                wCard2 = playPlusHauteCouleurCard(wColor);
                if (wCard2 != -1) {
                    if (cardRang(wCard2) <= 10)
                        wCard2 = playDefenseSignalisationEntameCard(wCard2, tag);
                    if (wCard2 != -1)
                        return wCard2;
                }
            }

            if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[wColor] > 0 && !mPlayerStrategie[mPlayer].attaqueCoupe[wColor] && mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[wColor]) {

                wCard2 = playPlusHauteCouleurCard(wColor);
                if (wCard2 != -1)
                    return wCard2;

            }

            // Unopened suit with 4 cards or fewer where this defender is master: cash the top
            // card, signalling only low ranks.
            if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[wColor] && mPlayerStrategie[mPlayer].numOfPlisInCouleur[wColor] == 0 && mPlayerStrategie[mPlayer].numOfCardsInCouleur[wColor] <= 4) {
                wCard2 = playPlusHauteCouleurCard(wColor);
                if (wCard2 != -1) {
                    if (cardRang(wCard2) <= 10)
                        wCard2 = playDefenseSignalisationEntameCard(wCard2, tag);
                    if (wCard2 != -1)
                        return wCard2;
                }
            }

            wCard2 = playPlusBasseCouleurNonHonneurCard(wColor);
            if (wCard2 != -1) {
                wCard1 = playDefenseSignalisationEntameCard(wCard2, tag);
                if (wCard1 != -1)
                    return wCard1;
            }

        }


        wCard2 = playDefenseChercheCoupePreneurCard(2, tag);
        if (wCard2 != -1) {

            wFlag = 0;
            for (i = 0; i < mNumOfPlayers; i++) {
                if (i != mPlayer && mPlayerStrategie[mPlayer].joueurType[i] == 2) {
                    if (mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[cardCouleur(wCard2)][i]) {
                        wFlag = 1;
                        break;
                    }
                }
            }

            if (wFlag != 0 && (!mDonne.getIsCardPlayed(honneurCard(cardCouleur(wCard2), 45)) || !mDonne.getIsCardPlayed(honneurCard(cardCouleur(wCard2), 35)))) {
                wCard1 = playPlusHautHonneurCouleurCard(cardCouleur(wCard2));
                if (wCard1 != -1) wCard2 = wCard1;
            }

            // Before the plain cut search card, prefer the 15 honour, then the 25 honour, while
            // the 45 honour is still with another player.
            if (!hasPlayerGotCard(honneurCard(cardCouleur(wCard2), 45)) && !mDonne.getIsCardPlayed(honneurCard(cardCouleur(wCard2), 45)) && hasPlayerGotCard(honneurCard(cardCouleur(wCard2), 15)) && !mDonne.getIsCardPlayed(honneurCard(cardCouleur(wCard2), 15)))
                return honneurCard(cardCouleur(wCard2), 15);
            if (!hasPlayerGotCard(honneurCard(cardCouleur(wCard2), 45)) && !mDonne.getIsCardPlayed(honneurCard(cardCouleur(wCard2), 45)) && hasPlayerGotCard(honneurCard(cardCouleur(wCard2), 25)) && !mDonne.getIsCardPlayed(honneurCard(cardCouleur(wCard2), 25)))
                return honneurCard(cardCouleur(wCard2), 25);

            if (wCard2 != -1)
                return wCard2;

        }


        // Last suit pass. It also leads into suits the preneur has taken, and it returns the low
        // card with no signal step.
        for (i = 0; i < 4; i++) {
            wColor = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];

            if (isCouleurInterdite(wColor))
                continue;

            if (mPlayerStrategie[mPlayer].couleurEntameeParPreneur[wColor])
                continue;
            if (mPlayerStrategie[mPlayer].defenseCoupe[wColor] && !mPlayerStrategie[mPlayer].isDefenseAtoutsEpuises)
                continue;
            if (mRefusCouleur[wColor])
                continue;

            // Same skip rule as at 1326, except that a suit where the preneur took the lead is not
            // skipped.
            if ((mPlayerStrategie[mPlayer].numOfPlisInCouleur[wColor] == 1
                    && mDefenseEntamePosition == 2
                    && (mPlayerStrategie[mPlayer].numOfTimesCouleurEntamee[wColor][joueurDevantPreneur] == 1)
                    && !(mPlayerStrategie[mPlayer].signalDefenseAnnonceHonneurMajeur[wColor][joueurDevantPreneur])
                    && !mPlayerStrategie[mPlayer].preneurAPrisLaMainSurCouleur[wColor]
                    && !(mDonne.getIsCardPlayed(honneurCard(wColor, 35))
                    && mDonne.getIsCardPlayed(honneurCard(wColor, 45))))) {
                continue;
            }

            if (mDonne.getPreneurEnchere() < 3) {
                if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[wColor] >= 2)
                    continue;
                if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[wColor] == 1
                        && (mPlayerStrategie[mPlayer].isCardInChien[wColor][13]
                        || mPlayerStrategie[mPlayer].isCardInChien[wColor][12]))
                    continue;
            }

            if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[wColor]
                    && !mPlayerStrategie[mPlayer].attaqueCoupe[wColor]
                    && mPlayerStrategie[mPlayer].numOfPlisInCouleur[wColor] > 0
                    && (mPlayerStrategie[mPlayer].numOfNotPlayedCardsInCouleur[wColor]
                    - numOfPlayerCardsInCouleur(wColor)) >= mNumOfPlayers - 1) {

                wCard2 = playPlusHauteCouleurCard(wColor);
                if (wCard2 != -1) {
                    if (cardRang(wCard2) <= 10)
                        wCard2 = playDefenseSignalisationEntameCard(wCard2, tag);
                    if (wCard2 != -1)
                        return wCard2;
                }
            }

            if (mPlayerStrategie[mPlayer].numOfPlisInCouleur[wColor] > 0 && !mPlayerStrategie[mPlayer].attaqueCoupe[wColor] && mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[wColor]) {

                wCard2 = playPlusHauteCouleurCard(wColor);
                if (wCard2 != -1)
                    return wCard2;

            }

            if (mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[wColor] && mPlayerStrategie[mPlayer].numOfPlisInCouleur[wColor] == 0 && mPlayerStrategie[mPlayer].numOfCardsInCouleur[wColor] <= 4) {
                wCard2 = playPlusHauteCouleurCard(wColor);
                if (wCard2 != -1) {
                    if (cardRang(wCard2) <= 10)
                        wCard2 = playDefenseSignalisationEntameCard(wCard2, tag);
                    if (wCard2 != -1)
                        return wCard2;
                }
            }

            wCard2 = playPlusBasseCouleurNonHonneurCard(wColor);
            if (wCard2 != -1)
                return wCard2;

        }


        if (mPlayerStrategie[mPlayer].nPreneurSingletteProbable != -1
                && mPlayerStrategie[mPlayer].numOfPlisInCouleur[mPlayerStrategie[mPlayer].nPreneurSingletteProbable] > 0) {
            wCard2 = playDefenseSingletteProbablePreneurCard(true, tag);
            if (wCard2 != -1)
                return wCard2;
        }


        // Reached only when no rule produced a card; callers must handle -1.
        return -1;

    }


}
