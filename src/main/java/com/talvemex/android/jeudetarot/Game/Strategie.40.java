package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

/**
 * Decides the defence's opening lead. The method below is a long fallback ladder: each branch
 * tries candidate leads in a fixed order and returns the first one accepted, so reordering the
 * steps changes which lead wins.
 */
public class Strategie extends BaseStrategie implements Serializable {

    // Defense side: chooses the opening card of the trick
    // After considering several conditions, returns a card for play or -1
    private int playDefensePJEntameDuFondCard(String strSignalisation, boolean isPartenaireOut) {
        // Holds the current candidate and is reassigned by nearly every helper call. A value of -1
        // always means "no card found" and lets the ladder fall through to the next step.
        int tempCard;
        // Kept apart from tempCard wherever the unsignalled card must stay available as a fallback
        // after the signal attempt fails.
        int signalCard;
        // Despite its name, this holds a suit index taken from one of the sorted suit arrays, not
        // a card.
        int minCard;
        int i;
        // First, check if we are in 3 or 4 players scenario
        if (mPlayerStrategie[mPlayer].nEvaluationChien >= 130 && mNumOfPlayers != 5) {
            // If you have not the "Little" and the taker's "Poignee" does not hide it
            if ((!mPlayerStrategie[mPlayer].hasPetit) &&
                ((mDonne.getPoignee(mDonne.getPreneur()) == -1) ||
                 hasPreneurPoigneeGotCard(20))) {
                // Runs the 140..209 and below-140 ladders only while the partner is still in play.
                // From 210 upward, or once the partner is out, control goes to the long-suit and
                // short-suit block in the else branch.
                if ((mPlayerStrategie[mPlayer].nEvaluationJeu < 210) && !isPartenaireOut) {
                    // The two branches below run almost the same steps. The difference is that
                    // here the last suit in the low-crossing loop may return its plain low card
                    // even when no signal card is available.
                    if (mPlayerStrategie[mPlayer].nEvaluationJeu >= 140) {
                        // Rule 3 is tried before any signalling, so when it yields a card it
                        // always takes priority over the singleton signal loop.
                        if ((tempCard = playDefensePJRegle3EntameCard()) != -1) {
                            return tempCard;
                        }

                        // First check if you have a "signalisation" capability
                        for (i = 0; i < 4; i++) {
                            // Considers only singletons in suits the taker has not led. The dog
                            // must not hold both index 13 and index 12, and it must hold fewer
                            // than three cards of the suit or lack index 12 or index 11.
                            if ((mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i] == false) &&
                                ((mPlayerStrategie[mPlayer].isCardInChien[i][13] == false) ||
                                 (mPlayerStrategie[mPlayer].isCardInChien[i][12] == false)) &&
                                ((mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[i] < 3) ||
                                 (mPlayerStrategie[mPlayer].isCardInChien[i][12] == false) ||
                                 (mPlayerStrategie[mPlayer].isCardInChien[i][11] == false)) &&
                                mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 1) {
                                // A singleton of rank 12 or higher is never used here, so only a
                                // low singleton can serve as the signal lead.
                                if ((tempCard = playPlusHauteCouleurCard(i)) != -1 &&
                                    cardRang(tempCard) <= 11) {
                                    // Returns the signal card only. If the signal helper returns
                                    // -1, tempCard is overwritten and the loop moves to the next
                                    // suit without a fallback.
                                    if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                                       strSignalisation)) != -1) {
                                        return tempCard;
                                    }
                                }
                            }
                        }

                        // Rule 4 comes after the singleton signal check, so a usable singleton
                        // signal always wins over it.
                        if ((tempCard = playDefensePJRegle4EntameCard()) != -1) {
                            return tempCard;
                        }

                        // Now check if you can cross low, given the dog
                        for (i = 0; i < 4; i++) {
                            // Walks suits in wCouleursTrieesParC order from index 0 to 3, so the
                            // last iteration is the suit stored in slot 3.
                            minCard = mPlayerStrategie[mPlayer].wCouleursTrieesParC[i];
                            // The dog must not hold index 13 and must hold fewer than four cards
                            // of the suit. It must also fail to hold index 12 together with either
                            // index 11 or a third dog card.
                            if (((mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[minCard] < 3) ||
                                 (mPlayerStrategie[mPlayer].isCardInChien[minCard][12] == false) ||
                                 (mPlayerStrategie[mPlayer].isCardInChien[minCard][11] == false)) &&
                                ((mPlayerStrategie[mPlayer].isCardInChien[minCard][13] == false) ||
                                 (mPlayerStrategie[mPlayer].isCardInChien[minCard][12] == false)) &&
                                (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[minCard] < 4) &&
                                (mPlayerStrategie[mPlayer].isCardInChien[minCard][13] == false)) {

                                // Skip a singleton high card
                                if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] == 1) {
                                    // A singleton whose lowest card has rank 12 or more is
                                    // skipped, since leading it would give away the only card held
                                    // in that suit.
                                    if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1 &&
                                        cardRang(tempCard) >= 12) {
                                        // continue also skips the i == 3 fallback below, so when
                                        // the last suit is a high singleton the method can fall
                                        // through to -1.
                                        continue;
                                    }
                                }

                                // Recomputed unconditionally because the singleton check above
                                // only assigns tempCard when the suit has exactly one card.
                                tempCard = playPlusBasseCouleurCard(minCard);
                                // -1 here means the player holds no card in this suit, so the suit
                                // is passed over.
                                if (tempCard != -1) {
                                    // Accepts the low lead only when the player lacks index 13 in
                                    // the suit, or holds index 12 alongside it.
                                    if ((!mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13]) ||
                                        (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][12])) {
                                        // The signal result goes into signalCard so that tempCard
                                        // still holds the plain low card for the last-suit
                                        // fallback.
                                        if ((signalCard = playDefenseSignalisationEntameCard(tempCard,
                                                                                             strSignalisation)) != -1) {
                                            return signalCard;
                                        }

                                        // If last loop, we are ok
                                        if (i == 3) {
                                            // On the final suit the plain low card is returned
                                            // even without a signal. In earlier suits the loop
                                            // keeps looking for a signalling lead instead.
                                            return tempCard;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Below 140 the same ladder order applies: rule 3, then the singleton
                        // signal, then rule 4, then crossing low.
                        if ((tempCard = playDefensePJRegle3EntameCard()) != -1) {
                            return tempCard;
                        }

                        // First check if you have a "signalisation" capability
                        for (i = 0; i < 4; i++) {
                            // Same singleton filter as in the 140..209 branch; see the comment
                            // there for the conditions on dog cards.
                            if ((mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i] == false) &&
                                ((mPlayerStrategie[mPlayer].isCardInChien[i][13] == false) ||
                                 (mPlayerStrategie[mPlayer].isCardInChien[i][12] == false)) &&
                                ((mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[i] < 3) ||
                                 (mPlayerStrategie[mPlayer].isCardInChien[i][12] == false) ||
                                 (mPlayerStrategie[mPlayer].isCardInChien[i][11] == false)) &&
                                mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 1) {
                                // Only singletons of rank 11 or less may be led as a signal.
                                if ((tempCard = playPlusHauteCouleurCard(i)) != -1 &&
                                    cardRang(tempCard) <= 11) {
                                    if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                                       strSignalisation)) != -1) {
                                        return tempCard;
                                    }
                                }
                            }
                        }

                        // Rule 4 after the singleton signal, matching the branch above.
                        if ((tempCard = playDefensePJRegle4EntameCard()) != -1) {
                            return tempCard;
                        }

                        // Check if you can cross low, given the dog
                        for (i = 0; i < 4; i++) {
                            // Same wCouleursTrieesParC walk as above.
                            minCard = mPlayerStrategie[mPlayer].wCouleursTrieesParC[i];
                            // Same dog filter as the 140..209 branch: no index 13 in the dog and
                            // fewer than four dog cards of the suit.
                            if (((mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[minCard] < 3) ||
                                 (mPlayerStrategie[mPlayer].isCardInChien[minCard][12] == false) ||
                                 (mPlayerStrategie[mPlayer].isCardInChien[minCard][11] == false)) &&
                                ((mPlayerStrategie[mPlayer].isCardInChien[minCard][13] == false) ||
                                 (mPlayerStrategie[mPlayer].isCardInChien[minCard][12] == false)) &&
                                (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[minCard] < 4) &&
                                (mPlayerStrategie[mPlayer].isCardInChien[minCard][13] == false)) {
                                // Skip a singleton high card
                                if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] == 1) {
                                    // A high singleton (rank 12 or more) is never led from this
                                    // loop.
                                    if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1 &&
                                        cardRang(tempCard) >= 12) {
                                        // Skips to the next suit. This loop has no last-suit
                                        // fallback.
                                        continue;
                                    }
                                }

                                // Recomputed because the singleton test only assigns tempCard for
                                // one-card suits.
                                tempCard = playPlusBasseCouleurCard(minCard);
                                if (tempCard != -1) {
                                    // Requires the player to lack index 13, or to hold index 12
                                    // with it.
                                    if (!mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13] ||
                                        mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][12]) {
                                        // Only a signal card is returned from this loop. Without
                                        // one, the method falls through to the final -1.
                                        if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                                           strSignalisation)) != -1) {
                                            return tempCard;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Reached when the hand evaluates at 210 or more, or when the partner is out.
                    // Rule 2 is tried first.
                    if ((tempCard = playDefensePJRegle2EntameCard()) != -1) {
                        return tempCard;
                    }

                    // Play the highest card of a long suit
                    for (i = 0; i < 4; i++) {
                        // Looks for a suit the taker has not led, with more than four cards and
                        // index 13 in hand. Its dog constraint allows at most the index 12 plus
                        // index 11 pair when three or more dog cards are present.
                        if ((mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i] == false) &&
                            ((mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[i] < 3) ||
                             (mPlayerStrategie[mPlayer].isCardInChien[i][12] == false) ||
                             (mPlayerStrategie[mPlayer].isCardInChien[i][11] == false)) &&
                            mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] > 4 &&
                            mPlayerStrategie[mPlayer].hasCardInCouleur[i][13] == true) {
                            // Leads the highest card of such a long suit, but only when it can
                            // also serve as a signal.
                            if ((tempCard = playPlusHauteCouleurCard(i)) != -1) {
                                if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                                   strSignalisation)) != -1) {
                                    return tempCard;
                                }
                            }
                        }
                    }

                    // Play a short suit
                    for (i = 3; i >= 0; i--) {
                        // Walks wCouleursTrieesParC from slot 3 down to 0, the reverse of the
                        // crossing loops above.
                        minCard = mPlayerStrategie[mPlayer].wCouleursTrieesParC[i];
                        // A singleton is accepted only if its card ranks below 12. Thanks to
                        // short-circuit evaluation, tempCard is read only when the suit has
                        // exactly one card.
                        if ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] != 1 ||
                             (tempCard = playPlusBasseCouleurCard(minCard)) == -1 ||
                             cardRang(tempCard) < 12) &&
                            (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[minCard] < 3) &&
                            (mPlayerStrategie[mPlayer].isCardInChien[minCard][12] == false)) {
                            // Recomputed so that multi-card suits, whose tempCard was never
                            // assigned in the condition, get their lowest card.
                            if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1) {
                                if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                                   strSignalisation)) != -1) {
                                    return tempCard;
                                }
                            }
                        }
                    }

                    for (i = 3; i >= 0; i--) {
                        // Falls back to suits ordered by length, taken from slot 3 down.
                        minCard = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                        // Same dog and honour filters as the singleton signal loops, with no
                        // length restriction. The player must also lack index 13 or hold index 12
                        // with it.
                        if ((!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[minCard]) &&
                            ((mPlayerStrategie[mPlayer].isCardInChien[minCard][13] == false) ||
                             (mPlayerStrategie[mPlayer].isCardInChien[minCard][12] == false)) &&
                            ((mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[minCard] < 3) ||
                             (mPlayerStrategie[mPlayer].isCardInChien[minCard][12] == false) ||
                             (mPlayerStrategie[mPlayer].isCardInChien[minCard][11] == false)) &&
                            ((mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13] == false) ||
                             (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][12] == true))) {
                            // Select lowest card.
                            if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1) {
                                // Only a signalling lead is returned. If none is found, this
                                // sub-branch ends at the final -1.
                                if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                                   strSignalisation)) != -1) {
                                    return tempCard;
                                }
                            }
                        }
                    }
                }
            } else { //You have the "petit" or the taker's "Poignee" hides it
                // The singleton signal is tried only with fewer than six trumps. With six or more,
                // the method goes straight to the length-ordered loops.
                if (mPlayerStrategie[mPlayer].numOfAtouts < 6) {
                    // First check if you have a "signalisation" capability
                    for (i = 0; i < 4; i++) {
                        // Same singleton filter as above.
                        if ((mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i] == false) &&
                            ((mPlayerStrategie[mPlayer].isCardInChien[i][13] == false) ||
                             (mPlayerStrategie[mPlayer].isCardInChien[i][12] == false)) &&
                            ((mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[i] < 3) ||
                             (mPlayerStrategie[mPlayer].isCardInChien[i][12] == false) ||
                             (mPlayerStrategie[mPlayer].isCardInChien[i][11] == false)) &&
                            mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 1) {
                            // Rank 11 or less only, so a low singleton is used for the signal.
                            if ((tempCard = playPlusHauteCouleurCard(i)) != -1 &&
                                cardRang(tempCard) <= 11) {
                                if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                                   strSignalisation)) != -1) {
                                    return tempCard;
                                }
                            }
                        }
                    }
                }

                // Three passes follow over suits ordered by length, each looser than the one
                // before: low lead with signal, then a mid-range card, then a plain low lead.
                for (i = 3; i >= 0; i--) {
                    // Slot 3 is visited first, so the suit stored last in
                    // couleursTrieesParLongueur gets priority.
                    minCard = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                    // Suits where the player holds index 13 are excluded from this first pass.
                    if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[minCard] &&
                        !mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13]) {
                        // Skip a singleton high card
                        if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] == 1) {
                            // A singleton of rank 12 or more is kept back.
                            if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1 &&
                                cardRang(tempCard) >= 12) {
                                continue;
                            }
                        }
                        // The middle clause rejects a doubleton or singleton that holds index 11
                        // without index 12 or 13. Both of the two later passes keep this rule.
                        if (((mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[minCard] < 3) ||
                             (mPlayerStrategie[mPlayer].isCardInChien[minCard][12] == false) ||
                             (mPlayerStrategie[mPlayer].isCardInChien[minCard][11] == false)) &&
                            ((mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][11] == false) ||
                             (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13]) ||
                             (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][12]) ||
                             (mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] > 2)) &&
                            (mPlayerStrategie[mPlayer].isCardInChien[minCard][13] == false)) {
                            // Low lead, accepted only when it signals.
                            if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1) {
                                if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                                   strSignalisation)) != -1) {
                                    return tempCard;
                                }
                            }
                        }
                    }
                }

                // Second pass: the dog must also not hold index 13, and the lead is a mid-range
                // card rather than a signal.
                for (i = 3; i >= 0; i--) {
                    minCard = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                    if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[minCard] &&
                        !mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13] &&
                        !mPlayerStrategie[mPlayer].isCardInChien[minCard][13]) {
                        // Skip a singleton high card
                        if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] == 1) {
                            // Same high-singleton skip as the first pass.
                            if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1 &&
                                cardRang(tempCard) >= 12) {
                                continue;
                            }
                        }
                        if (((mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[minCard] < 3) ||
                             (mPlayerStrategie[mPlayer].isCardInChien[minCard][12] == false) ||
                             (mPlayerStrategie[mPlayer].isCardInChien[minCard][11] == false)) &&
                            ((mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][11] == false) ||
                             (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13]) ||
                             (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][12]) ||
                             (mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] > 2))) {
                            // Picks a card from nonHonneurCard(minCard, 10) upward, returned only
                            // if its rank is 12 or lower, so the result is never above rank 12.
                            tempCard = playCouleurSuperieurCard(minCard, nonHonneurCard(minCard, 10));
                            if (tempCard != -1 && cardRang(tempCard) <= 12) {
                                return tempCard;
                            }
                        }
                    }
                }

                // Third pass: a suit holding index 13 becomes acceptable once it has more than six
                // cards.
                for (i = 3; i >= 0; i--) {
                    minCard = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                    if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[minCard] &&
                        (!mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13] ||
                         mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] > 6) &&
                        !mPlayerStrategie[mPlayer].isCardInChien[minCard][13]) {
                        // Skip a singleton high card
                        if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] == 1) {
                            // High singletons are still kept back.
                            if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1 &&
                                cardRang(tempCard) >= 12) {
                                continue;
                            }
                        }
                        if (((mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[minCard] < 3) ||
                             (mPlayerStrategie[mPlayer].isCardInChien[minCard][12] == false) ||
                             (mPlayerStrategie[mPlayer].isCardInChien[minCard][11] == false)) &&
                            ((mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][11] == false) ||
                             (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13]) ||
                             (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][12]) ||
                             (mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] > 2))) {
                            // Select lowest card.
                            if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1) {
                                // Plain low lead, returned without any signal requirement. This is
                                // the last candidate in the strong-dog block.
                                return tempCard;
                            }
                        }
                    }
                }
            }
        } else if (mPlayerStrategie[mPlayer].nEvaluationChien >= 70 && mNumOfPlayers != 5) {
            // Precedence: && binds tighter than ||. The test reads as (holding card 20 without a
            // strong suit hand) or (a taker's poignee that does not show card 20).
            if (mPlayerStrategie[mPlayer].hasPetit && !mPlayerStrategie[mPlayer].isMainForteSurCouleur ||
                mDonne.getPoignee(mDonne.getPreneur()) != -1 && !hasPreneurPoigneeGotCard(20)) {
                // Rule 2 is attempted first only with a strong trump hand.
                if (mPlayerStrategie[mPlayer].isMainForteSurAtout) {
                    if ((tempCard = playDefensePJRegle2EntameCard()) != -1) {
                        return tempCard;
                    }
                }

                // Leads a singleton that the taker has not led, in a suit whose dog holds index 12
                // but not index 13, provided the card ranks below 11.
                for (i = 0; i < 4; i++) {
                    if ((mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i] == false) &&
                        ((mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[i] < 3) ||
                         (mPlayerStrategie[mPlayer].isCardInChien[i][12] == false) ||
                         (mPlayerStrategie[mPlayer].isCardInChien[i][11] == false)) &&
                        mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 1 &&
                        mPlayerStrategie[mPlayer].isCardInChien[i][12] &&
                        !mPlayerStrategie[mPlayer].isCardInChien[i][13]) {
                        // Strictly below 11 here, whereas the signal loops elsewhere allow rank
                        // 11.
                        if ((tempCard = playPlusHauteCouleurCard(i)) != -1 &&
                            cardRang(tempCard) < 11) {
                            return tempCard;
                        }
                    }
                }

                // Four passes follow over suits ordered by length. All of them exclude suits whose
                // dog holds index 13 or 12, and each pass is looser than the last.
                for (i = 3; i >= 0; i--) {
                    minCard = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                    // Additionally requires the player to lack index 13, or hold index 12 with it.
                    if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[minCard] &&
                        !mPlayerStrategie[mPlayer].isCardInChien[minCard][13] &&
                        !mPlayerStrategie[mPlayer].isCardInChien[minCard][12] &&
                        (!mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13] ||
                         mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][12])) {
                        // Skip a singleton high card
                        if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] == 1) {
                            // The singleton test uses the highest card here; for a one-card suit
                            // this is the same card as the lowest.
                            if ((tempCard = playPlusHauteCouleurCard(minCard)) != -1 &&
                                cardRang(tempCard) >= 12) {
                                continue;
                            }
                        }
                        // The second clause holds back a low lead when the player holds card 20
                        // (not yet played), the suit has two or more cards, and
                        // numOfSuiteMaitresDansLaCouleur equals the player's count in the suit.
                        if ((!mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][11] ||
                             mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13] ||
                             mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][12] ||
                             mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] > 2) &&
                            (!mPlayerStrategie[mPlayer].hasPetit || mDonne.getIsCardPlayed(20) ||
                             mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] < 2 ||
                             mPlayerStrategie[mPlayer].numOfSuiteMaitresDansLaCouleur[minCard]
                             != numOfPlayerCardsInCouleur(minCard))) {
                            // Low lead, returned only when it signals.
                            if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1) {
                                if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                                   strSignalisation)) != -1) {
                                    return tempCard;
                                }
                            }
                        }
                    }
                }

                // Second pass: drops the honour and card 20 conditions, still needing a signal.
                for (i = 3; i >= 0; i--) {
                    minCard = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                    if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[minCard] &&
                        !mPlayerStrategie[mPlayer].isCardInChien[minCard][13] &&
                        !mPlayerStrategie[mPlayer].isCardInChien[minCard][12]) {
                        // Skip a singleton high card
                        if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] == 1) {
                            // High singletons are kept back.
                            if ((tempCard = playPlusHauteCouleurCard(minCard)) != -1 &&
                                cardRang(tempCard) >= 12) {
                                continue;
                            }
                        }
                        // Signal-only low lead. If no signal is possible, the mid-range pass
                        // follows.
                        if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1) {
                            if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                               strSignalisation)) != -1) {
                                return tempCard;
                            }
                        }
                    }
                }

                // Third pass: a mid-range card capped at rank 12.
                for (i = 3; i >= 0; i--) {
                    minCard = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                    if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[minCard] &&
                        !mPlayerStrategie[mPlayer].isCardInChien[minCard][13] &&
                        !mPlayerStrategie[mPlayer].isCardInChien[minCard][12]) {
                        // Skip a singleton high card
                        if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] == 1) {
                            // High singletons are kept back.
                            if ((tempCard = playPlusHauteCouleurCard(minCard)) != -1 &&
                                cardRang(tempCard) >= 12) {
                                continue;
                            }
                        }
                        // Starts from nonHonneurCard(minCard, 10); a result above rank 12 is
                        // rejected.
                        tempCard = playCouleurSuperieurCard(minCard, nonHonneurCard(minCard, 10));
                        if (tempCard != -1 && cardRang(tempCard) <= 12) {
                            return tempCard;
                        }
                    }
                }

                // Last pass of this branch: plain lowest card with no signal requirement.
                for (i = 3; i >= 0; i--) {
                    minCard = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                    if (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[minCard] &&
                        !mPlayerStrategie[mPlayer].isCardInChien[minCard][13] &&
                        !mPlayerStrategie[mPlayer].isCardInChien[minCard][12]) {
                        // Skip a singleton high card
                        if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] == 1) {
                            // High singletons are kept back even here, so a hand made only of
                            // those falls through to -1.
                            if ((tempCard = playPlusHauteCouleurCard(minCard)) != -1 &&
                                cardRang(tempCard) >= 12) {
                                continue;
                            }
                        }
                        // Select lowest card.
                        if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1) {
                            // First acceptable suit wins, in couleursTrieesParLongueur order from
                            // slot 3 down.
                            return tempCard;
                        }
                    }
                }
            } else if (mPlayerStrategie[mPlayer].nEvaluationJeu < 210 && !isPartenaireOut) {
                if (mPlayerStrategie[mPlayer].nEvaluationJeu >= 140) {
                    // The guard for rule 1 depends on the dog evaluation: at 70 or more it needs
                    // hasProtectionDuPetit(). Otherwise it needs the taker never to have led
                    // trump.
                    if (mPlayerStrategie[mPlayer].nEvaluationChien >= 70 ? hasProtectionDuPetit()
                            : mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] == 0) {
                        if ((tempCard = playDefensePJRegle1EntameCard()) != -1) {
                            return tempCard;
                        }
                    }

                    // Rules 2 and 3 are tried unconditionally after rule 1.
                    if ((tempCard = playDefensePJRegle2EntameCard()) != -1) {
                        return tempCard;
                    }

                    if ((tempCard = playDefensePJRegle3EntameCard()) != -1) {
                        return tempCard;
                    }

                    // Singleton leads are considered only with fewer than five trumps.
                    if (mPlayerStrategie[mPlayer].numOfAtouts < 5) {
                        // Look at small suit
                        for (i = 0; i < 4; i++) {
                            // Singleton in a suit the taker has not led. The dog must not hold
                            // index 13 and must hold fewer than three cards of the suit, and the
                            // player must lack index 13 or hold index 12 with it.
                            if ((mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i] == false) &&
                                (mPlayerStrategie[mPlayer].isCardInChien[i][13] == false) &&
                                ((mPlayerStrategie[mPlayer].hasCardInCouleur[i][13] == false) ||
                                 (mPlayerStrategie[mPlayer].hasCardInCouleur[i][12])) &&
                                mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 1 &&
                                mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[i] < 3) {
                                // Rank 11 or less only.
                                if ((tempCard = playPlusHauteCouleurCard(i)) != -1 &&
                                    cardRang(tempCard) <= 11) {
                                    if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                                       strSignalisation)) != -1) {
                                        return tempCard;
                                    }
                                }
                            }
                        }
                    }

                    // Rule 4 comes after the singleton attempt.
                    if ((tempCard = playDefensePJRegle4EntameCard()) != -1) {
                        return tempCard;
                    }

                    // Check doubletons
                    for (i = 0; i < 4; i++) {
                        // A doubleton holding index 13 is led from the top when the dog lacks
                        // index 12. The check for fewer than three cards always holds once the
                        // count is 2.
                        if ((mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i] == false) &&
                            (mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 2) &&
                            (mPlayerStrategie[mPlayer].hasCardInCouleur[i][13] == true) &&
                            (mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] < 3) &&
                            (mPlayerStrategie[mPlayer].isCardInChien[i][12] == false)) {
                            // Leads the highest card of the doubleton.
                            if ((tempCard = playPlusHauteCouleurCard(i)) != -1) {
                                return tempCard;
                            }
                        }
                    }

                    // Check presence of long suit
                    minCard = mPlayerStrategie[mPlayer].wCouleursTrieesParC[3];
                    // With five or more cards in the wCouleursTrieesParC slot-3 suit and exactly
                    // three dog cards in it, a trump lead is tried instead.
                    if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] >= 5 &&
                        mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[minCard] == 3) {
                        // playAtoutPairSuperieurCard(20) must return more than 10. The guard uses
                        // threshold 130 here, unlike the 70 used for rule 1 above.
                        if ((tempCard = playAtoutPairSuperieurCard(20)) != -1 &&
                            tempCard > 10 &&
                            (mPlayerStrategie[mPlayer].nEvaluationChien >= 130 ? hasProtectionDuPetit()
                                    : mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] == 0)) {
                            return tempCard;
                        }
                    }

                    // Looks at slot 3 of wCouleursTrieesParLChC first, provided the dog has fewer
                    // than three cards and lacks index 12.
                    minCard = mPlayerStrategie[mPlayer].wCouleursTrieesParLChC[3];
                    if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[minCard] < 3 &&
                        mPlayerStrategie[mPlayer].isCardInChien[minCard][12] == false) {
                        // Low lead with a signal only.
                        if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1) {
                            if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                               strSignalisation)) != -1) {
                                return tempCard;
                            }
                        }
                    }

                    // Then slots 2 down to 0. A suit qualifies if the dog has fewer than three
                    // cards, or lacks index 12 or index 11.
                    for (i = 2; i >= 0; i--) {
                        minCard = mPlayerStrategie[mPlayer].wCouleursTrieesParLChC[i];
                        if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[minCard] < 3 ||
                            !mPlayerStrategie[mPlayer].isCardInChien[minCard][12] ||
                            !mPlayerStrategie[mPlayer].isCardInChien[minCard][11]) {
                            if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1) {
                                // signalCard is kept separate so the plain low card can still be
                                // returned for slot 0.
                                if ((signalCard = playDefenseSignalisationEntameCard(tempCard,
                                                                                     strSignalisation)) != -1) {
                                    return signalCard;
                                }
                                // On slot 0, the last suit examined, the plain low card is
                                // returned. Earlier slots need a signal.
                                if (i == 0) {
                                    return tempCard;
                                }
                            }
                        }
                    }
                } else {
                    // Below 140 the ladder matches the 140..209 branch step for step.
                    if (mPlayerStrategie[mPlayer].nEvaluationChien >= 70 ? hasProtectionDuPetit()
                            : mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] == 0) {
                        // Rule 1 under the same dog-dependent guard.
                        if ((tempCard = playDefensePJRegle1EntameCard()) != -1) {
                            return tempCard;
                        }
                    }

                    // Rules 2 and 3 follow unconditionally.
                    if ((tempCard = playDefensePJRegle2EntameCard()) != -1) {
                        return tempCard;
                    }

                    if ((tempCard = playDefensePJRegle3EntameCard()) != -1) {
                        return tempCard;
                    }

                    // Fewer than five trumps enables the singleton lead.
                    if (mPlayerStrategie[mPlayer].numOfAtouts < 5) {
                        // Look at small suit
                        for (i = 0; i < 4; i++) {
                            // Same singleton filter as in the 140..209 branch.
                            if ((mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i] == false) &&
                                (mPlayerStrategie[mPlayer].isCardInChien[i][13] == false) &&
                                ((mPlayerStrategie[mPlayer].hasCardInCouleur[i][13] == false) ||
                                 (mPlayerStrategie[mPlayer].hasCardInCouleur[i][12])) &&
                                mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 1 &&
                                mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[i] < 3) {
                                // Rank 11 or less only.
                                if ((tempCard = playPlusHauteCouleurCard(i)) != -1 &&
                                    cardRang(tempCard) <= 11) {
                                    if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                                       strSignalisation)) != -1) {
                                        return tempCard;
                                    }
                                }
                            }
                        }
                    }

                    // Rule 4 after the singleton attempt.
                    if ((tempCard = playDefensePJRegle4EntameCard()) != -1) {
                        return tempCard;
                    }

                    // Check doubletons
                    for (i = 0; i < 4; i++) {
                        // Same doubleton-with-index-13 test as above.
                        if ((mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i] == false) &&
                            (mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 2) &&
                            (mPlayerStrategie[mPlayer].hasCardInCouleur[i][13] == true) &&
                            (mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] < 3) &&
                            (mPlayerStrategie[mPlayer].isCardInChien[i][12] == false)) {
                            // Top of the doubleton.
                            if ((tempCard = playPlusHauteCouleurCard(i)) != -1) {
                                return tempCard;
                            }
                        }
                    }

                    // Check presence of long suit
                    minCard = mPlayerStrategie[mPlayer].wCouleursTrieesParC[3];
                    // Long suit with exactly three dog cards triggers the trump attempt.
                    if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] >= 5 &&
                        mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[minCard] == 3) {
                        // Trump lead above 10, guarded with threshold 130.
                        if ((tempCard = playAtoutPairSuperieurCard(20)) != -1 &&
                            tempCard > 10 &&
                            (mPlayerStrategie[mPlayer].nEvaluationChien >= 130 ? hasProtectionDuPetit()
                                    : mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] == 0)) {
                            return tempCard;
                        }
                    }

                    // Slot 3 of wCouleursTrieesParLChC first.
                    minCard = mPlayerStrategie[mPlayer].wCouleursTrieesParLChC[3];
                    if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[minCard] < 3 &&
                        mPlayerStrategie[mPlayer].isCardInChien[minCard][12] == false) {
                        // Signal-only low lead.
                        if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1) {
                            if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                               strSignalisation)) != -1) {
                                return tempCard;
                            }
                        }
                    }

                    // Slots 2 down to 0, with the plain low card as fallback on slot 0.
                    for (i = 2; i >= 0; i--) {
                        minCard = mPlayerStrategie[mPlayer].wCouleursTrieesParLChC[i];
                        if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[minCard] < 3 ||
                            !mPlayerStrategie[mPlayer].isCardInChien[minCard][12] ||
                            !mPlayerStrategie[mPlayer].isCardInChien[minCard][11]) {
                            if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1) {
                                // The signal result is kept separate from tempCard.
                                if ((signalCard = playDefenseSignalisationEntameCard(tempCard,
                                                                                     strSignalisation)) != -1) {
                                    return signalCard;
                                }
                                // The last slot returns the plain low card.
                                if (i == 0) {
                                    return tempCard;
                                }
                            }
                        }
                    }
                }
            } else {
                // Reached with an evaluation of 210 or more, or with the partner out. Rules 2 and
                // 3 come first.
                if ((tempCard = playDefensePJRegle2EntameCard()) != -1) {
                    return tempCard;
                }

                // Rule 3 follows rule 2.
                if ((tempCard = playDefensePJRegle3EntameCard()) != -1) {
                    return tempCard;
                }

                // With three or more numOfRois and no strong suit hand, a suit holding both index
                // 13 and index 12 is led first.
                if (mPlayerStrategie[mPlayer].numOfRois >= 3 &&
                    mPlayerStrategie[mPlayer].isMainForteSurCouleur == false) {
                    for (i = 3; i >= 0; i--) {
                        minCard = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                        // The final clause always holds once index 13 is required, so in practice
                        // only the first four conditions filter.
                        if ((!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[minCard]) &&
                            (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13]) &&
                            (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][12]) &&
                            (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[minCard] < 3) &&
                            ((mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][11] == false) ||
                             (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13]) ||
                             (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][12]) ||
                             (mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] > 2))) {
                            // With three or fewer cards the honour card honneurCard(minCard, 35)
                            // is led, if still held and unplayed. Otherwise the low card is led
                            // with a signal.
                            if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] <= 3) {
                                // The returned card is checked against the hand and the played
                                // cards before use.
                                tempCard = honneurCard(minCard, 35);
                                if (hasPlayerGotCard(tempCard) &&
                                    !mDonne.getIsCardPlayed(tempCard)) {
                                    return tempCard;
                                }
                            } else {
                                if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1) {
                                    if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                                       strSignalisation)) != -1) {
                                        return tempCard;
                                    }
                                }
                            }
                        }
                    }
                }

                // Main pass. The dog must lack index 13 and 12, and holding index 13 without index
                // 12 is allowed only with a strong suit hand or three or more numOfRois.
                for (i = 3; i >= 0; i--) {
                    minCard = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                    if ((mPlayerStrategie[mPlayer].isCardInChien[minCard][13] == false) &&
                        (!mPlayerStrategie[mPlayer].couleurEntameeParPreneur[minCard]) &&
                        (mPlayerStrategie[mPlayer].isCardInChien[minCard][12] == false) &&
                        ((!mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13]) ||
                         (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][12]) ||
                         (mPlayerStrategie[mPlayer].isMainForteSurCouleur == true) ||
                         (mPlayerStrategie[mPlayer].numOfRois >= 3)) &&
                        ((mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][11] == false) ||
                         (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13]) ||
                         (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][12]) ||
                         (mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] > 2))) {
                        // Skip a singleton high card
                        if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] == 1) {
                            // High singletons are kept back.
                            if ((tempCard = playPlusHauteCouleurCard(minCard)) != -1 &&
                                cardRang(tempCard) >= 12) {
                                continue;
                            }
                        }
                        // Fewer than three dog cards allows a suit lead. Otherwise only an odd
                        // trump is tried.
                        if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[minCard] < 3) {
                            // When isMaitreDansLaCouleur is set, the suit has five or fewer cards
                            // and is missing at least one of indices 11, 12 and 13, the lead comes
                            // high, or low in the case below.
                            if ((mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[minCard] == true) &&
                                (mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] <= 5) &&
                                ((mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13] == false) ||
                                 (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][12] == false) ||
                                 (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][11] == false))) {
                                // Four or more cards with three or more numOfRois switch this to a
                                // low signal lead.
                                if ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] >= 4) &&
                                    (mPlayerStrategie[mPlayer].numOfRois >= 3)) {
                                    if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1) {
                                        if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                                           strSignalisation)) != -1) {
                                            return tempCard;
                                        }
                                    }
                                }

                                // Play high card
                                if ((tempCard = playPlusHauteCouleurCard(minCard)) != -1) {
                                    if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                                       strSignalisation)) != -1) {
                                        return tempCard;
                                    }
                                }
                            }

                            // Play low card
                            if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1) {
                                if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                                   strSignalisation)) != -1) {
                                    return tempCard;
                                }
                            }
                        } else {
                            // Play superior odd trump
                            if ((tempCard = playAtoutImpairSuperieurCard(20)) != -1 &&
                                tempCard > 10 &&
                                mPlayerStrategie[mPlayer].nEvaluationChien >= 130 &&
                                hasProtectionDuPetit()) {
                                return tempCard;
                            }
                        }
                    }
                }

                // Check if you have at least 6 trumps
                if (mPlayerStrategie[mPlayer].numOfAtouts >= 6) {
                    if ((tempCard = playAtoutPairSuperieurCard(20)) != -1 &&
                        tempCard > 10 && hasProtectionDuPetit()) {
                        return tempCard;
                    }
                }

                // Repeats the suit pass without the honour restrictions of the main pass.
                for (i = 3; i >= 0; i--) {
                    minCard = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                    if ((mPlayerStrategie[mPlayer].isCardInChien[minCard][13] == false) &&
                        !(mPlayerStrategie[mPlayer].couleurEntameeParPreneur[minCard]) &&
                        (mPlayerStrategie[mPlayer].isCardInChien[minCard][12] == false)) {
                        // Skip a singleton high card
                        if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] == 1) {
                            // High singletons are kept back.
                            if ((tempCard = playPlusHauteCouleurCard(minCard)) != -1 &&
                                cardRang(tempCard) >= 12) {
                                continue;
                            }
                        }
                        if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[minCard] < 3) {
                            // Same isMaitreDansLaCouleur high or low choice as above.
                            if ((mPlayerStrategie[mPlayer].isMaitreDansLaCouleur[minCard] == true) &&
                                (mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] <= 5) &&
                                ((mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13] == false) ||
                                 (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][12] == false) ||
                                 (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][11] == false))) {
                                // Long suit with three or more numOfRois: low signal lead.
                                if ((mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] >= 4) &&
                                    (mPlayerStrategie[mPlayer].numOfRois >= 3)) {
                                    if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1) {
                                        if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                                           strSignalisation)) != -1) {
                                            return tempCard;
                                        }
                                    }
                                }

                                // Play high card
                                if ((tempCard = playPlusHauteCouleurCard(minCard)) != -1) {
                                    if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                                       strSignalisation)) != -1) {
                                        return tempCard;
                                    }
                                }
                            }

                            // Play low card
                            if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1) {
                                if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                                   strSignalisation)) != -1) {
                                    return tempCard;
                                }
                            }
                        }
                    }
                }
            }
        } else if (mPlayerStrategie[mPlayer].nEvaluationJeu < 210 && !isPartenaireOut) {
            if (mPlayerStrategie[mPlayer].nEvaluationJeu >= 140) {
                // The full rule ladder is used only when the player lacks card 20 and no taker's
                // poignee hides it.
                if (!mPlayerStrategie[mPlayer].hasPetit &&
                    ((mDonne.getPoignee(mDonne.getPreneur()) == -1) ||
                     hasPreneurPoigneeGotCard(20))) {
                    // Rule 1 runs here without the dog guard used in the branches above.
                    if ((tempCard = playDefensePJRegle1EntameCard()) != -1) {
                        return tempCard;
                    }

                    if ((tempCard = playDefensePJRegle2EntameCard()) != -1) {
                        return tempCard;
                    }

                    if ((tempCard = playDefensePJRegle3EntameCard()) != -1) {
                        return tempCard;
                    }

                    // Singleton lead with fewer than five trumps; no signal is needed.
                    if (mPlayerStrategie[mPlayer].numOfAtouts < 5) {
                        // Look at small suit
                        for (i = 0; i < 4; i++) {
                            // Drops the dog honour checks used elsewhere and relies on
                            // isCouleurInterdite instead.
                            if (isCouleurInterdite(i) == false &&
                                mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i] == false &&
                                mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 1 &&
                                mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[i] < 3) {
                                // Rank 11 or less only.
                                if ((tempCard = playPlusHauteCouleurCard(i)) != -1 &&
                                    cardRang(tempCard) <= 11) {
                                    return tempCard;
                                }
                            }
                        }
                    }

                    // Rule 4 after the singleton attempt.
                    if ((tempCard = playDefensePJRegle4EntameCard()) != -1) {
                        return tempCard;
                    }

                    // Check doubletons
                    for (i = 0; i < 4; i++) {
                        // A doubleton holding index 13 is led from the top.
                        if (isCouleurInterdite(i) == false &&
                            mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i] == false &&
                            mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 2 &&
                            mPlayerStrategie[mPlayer].hasCardInCouleur[i][13] == true) {
                            if ((tempCard = playPlusHauteCouleurCard(i)) != -1) {
                                return tempCard;
                            }
                        }
                    }

                    // More than three trumps allow an even trump above 10 under the 130 guard.
                    if (mPlayerStrategie[mPlayer].numOfAtouts > 3) {
                        if ((tempCard = playAtoutPairSuperieurCard(20)) != -1 &&
                            tempCard > 10 &&
                            (mPlayerStrategie[mPlayer].nEvaluationChien >= 130 ? hasProtectionDuPetit()
                                    : mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] == 0)) {
                            return tempCard;
                        }
                    }

                    // Check presence of long suit
                    minCard = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[2];
                    if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[minCard] < 3) {
                        // With five players, slot 3 is preferred unless the taker has led it, the
                        // dog holds index 13, or the player holds index 13. Then it reverts to
                        // slot 2.
                        if (mNumOfPlayers == 5) {
                            minCard = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[3];
                            if ((mPlayerStrategie[mPlayer].couleurEntameeParPreneur[minCard] == true) ||
                                (mPlayerStrategie[mPlayer].isCardInChien[minCard][13] == true) ||
                                (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13] == true)) {
                                minCard = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[2];
                            }

                            // Holding index 13 in the chosen suit means its highest card is led
                            // directly.
                            if (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13] == true) {
                                if ((tempCard = playPlusHauteCouleurCard(minCard)) != -1) {
                                    return tempCard;
                                }
                            }
                        }

                        // Otherwise the low card is led with a signal, if the suit is allowed.
                        if (isCouleurInterdite(minCard) == false) {
                            if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1) {
                                if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                                   strSignalisation)) != -1) {
                                    return tempCard;
                                }
                            }
                        }
                    }

                    // Repeats the even-trump attempt, this time with no trump-count condition.
                    if ((tempCard = playAtoutPairSuperieurCard(20)) != -1 &&
                        tempCard > 10 &&
                        (mPlayerStrategie[mPlayer].nEvaluationChien >= 130 ? hasProtectionDuPetit()
                                : mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] == 0)) {
                        return tempCard;
                    }

                    // Check longest suit from dog
                    minCard = mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[3];
                    if (isCouleurInterdite(minCard) == false) {
                        if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1) {
                            if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                               strSignalisation)) != -1) {
                                return tempCard;
                            }
                        }
                    }

                    // Last pass: the same suit filters as the singleton signal loops, plus
                    // isCouleurInterdite.
                    for (i = 3; i >= 0; i--) {
                        minCard = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                        if (isCouleurInterdite(minCard) == false &&
                            mPlayerStrategie[mPlayer].couleurEntameeParPreneur[minCard] == false &&
                            mPlayerStrategie[mPlayer].isCardInChien[minCard][13] == false &&
                            (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[minCard] < 3 ||
                             mPlayerStrategie[mPlayer].isCardInChien[minCard][12] == false ||
                             mPlayerStrategie[mPlayer].isCardInChien[minCard][11] == false) &&
                            (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][11] == false ||
                             mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13] == true ||
                             mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][12] == true ||
                             mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] > 2)) {
                            // Signal-only low lead. Without one, the method returns -1.
                            if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1) {
                                if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                                   strSignalisation)) != -1) {
                                    return tempCard;
                                }
                            }
                        }
                    }
                } else {
                    // Below 140, or when card 20 is held or hidden, only a filtered low signal
                    // lead is tried.
                    for (i = 3; i >= 0; i--) {
                        minCard = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                        if (isCouleurInterdite(minCard) == false &&
                            mPlayerStrategie[mPlayer].couleurEntameeParPreneur[minCard] == false &&
                            (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13] == false ||
                             mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][12] == true) &&
                            (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[minCard] < 3 ||
                             mPlayerStrategie[mPlayer].isCardInChien[minCard][12] == false ||
                             mPlayerStrategie[mPlayer].isCardInChien[minCard][11] == false) &&
                            (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][11] == false ||
                             mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13] == true ||
                             mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][12] == true ||
                             mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] > 2)) {
                            // Signal required. If none is found, the method returns -1.
                            if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1) {
                                if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                                   strSignalisation)) != -1) {
                                    return tempCard;
                                }
                            }
                        }
                    }
                }
            } else if (!mPlayerStrategie[mPlayer].hasPetit &&
                       ((mDonne.getPoignee(mDonne.getPreneur()) == -1) ||
                        hasPreneurPoigneeGotCard(20))) {
                // This mirrors the 140..209 branch step for step, for evaluations of 140 or more
                // that were not caught by the branch above.
                if ((tempCard = playDefensePJRegle1EntameCard()) != -1) {
                    return tempCard;
                }

                if ((tempCard = playDefensePJRegle2EntameCard()) != -1) {
                    return tempCard;
                }

                if ((tempCard = playDefensePJRegle3EntameCard()) != -1) {
                    return tempCard;
                }

                // Singleton lead with fewer than five trumps.
                if (mPlayerStrategie[mPlayer].numOfAtouts < 5) {
                    // Look at small suit
                    for (i = 0; i < 4; i++) {
                        if (isCouleurInterdite(i) == false &&
                            mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i] == false &&
                            mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 1 &&
                            mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[i] < 3) {
                            // Rank 11 or less only.
                            if ((tempCard = playPlusHauteCouleurCard(i)) != -1 &&
                                cardRang(tempCard) <= 11) {
                                return tempCard;
                            }
                        }
                    }
                }

                // Rule 4 after the singleton attempt.
                if ((tempCard = playDefensePJRegle4EntameCard()) != -1) {
                    return tempCard;
                }

                // Check doubletons
                for (i = 0; i < 4; i++) {
                    // Top of a doubleton holding index 13.
                    if (isCouleurInterdite(i) == false &&
                        mPlayerStrategie[mPlayer].couleurEntameeParPreneur[i] == false &&
                        mPlayerStrategie[mPlayer].numOfCardsInCouleur[i] == 2 &&
                        mPlayerStrategie[mPlayer].hasCardInCouleur[i][13] == true) {
                        if ((tempCard = playPlusHauteCouleurCard(i)) != -1) {
                            return tempCard;
                        }
                    }
                }

                // Even trump above 10 with more than three trumps.
                if (mPlayerStrategie[mPlayer].numOfAtouts > 3) {
                    if ((tempCard = playAtoutPairSuperieurCard(20)) != -1 &&
                        tempCard > 10 &&
                        (mPlayerStrategie[mPlayer].nEvaluationChien >= 130 ? hasProtectionDuPetit()
                                : mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] == 0)) {
                        return tempCard;
                    }
                }

                // Check presence of long suit
                minCard = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[2];
                if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[minCard] < 3) {
                    // Five players only.
                    if (mNumOfPlayers == 5) {
                        minCard = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[3];
                        if ((mPlayerStrategie[mPlayer].couleurEntameeParPreneur[minCard] == true) ||
                            (mPlayerStrategie[mPlayer].isCardInChien[minCard][13] == true) ||
                            (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13] == true)) {
                            minCard = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[2];
                        }

                        // Lead high when holding index 13.
                        if (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13] == true) {
                            if ((tempCard = playPlusHauteCouleurCard(minCard)) != -1) {
                                return tempCard;
                            }
                        }
                    }

                    // Low signal lead if the suit is allowed.
                    if (isCouleurInterdite(minCard) == false) {
                        if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1) {
                            if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                               strSignalisation)) != -1) {
                                return tempCard;
                            }
                        }
                    }
                }

                // Even trump, repeated without the trump-count condition.
                if ((tempCard = playAtoutPairSuperieurCard(20)) != -1 &&
                    tempCard > 10 &&
                    (mPlayerStrategie[mPlayer].nEvaluationChien >= 130 ? hasProtectionDuPetit()
                            : mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] == 0)) {
                    return tempCard;
                }

                // Check longest suit from dog
                minCard = mPlayerStrategie[mPlayer].couleursChienTrieesParLongueur[3];
                if (isCouleurInterdite(minCard) == false) {
                    if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1) {
                        if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                           strSignalisation)) != -1) {
                            return tempCard;
                        }
                    }
                }

                // Final filtered low signal pass.
                for (i = 3; i >= 0; i--) {
                    minCard = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                    if (isCouleurInterdite(minCard) == false &&
                        mPlayerStrategie[mPlayer].couleurEntameeParPreneur[minCard] == false &&
                        mPlayerStrategie[mPlayer].isCardInChien[minCard][13] == false &&
                        (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[minCard] < 3 ||
                         mPlayerStrategie[mPlayer].isCardInChien[minCard][12] == false ||
                         mPlayerStrategie[mPlayer].isCardInChien[minCard][11] == false) &&
                        (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][11] == false ||
                         mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13] == true ||
                         mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][12] == true ||
                         mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] > 2)) {
                        if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1) {
                            if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                               strSignalisation)) != -1) {
                                return tempCard;
                            }
                        }
                    }
                }
            } else {
                // Only a filtered low signal lead is tried here.
                for (i = 3; i >= 0; i--) {
                    minCard = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[i];
                    if (isCouleurInterdite(minCard) == false &&
                        mPlayerStrategie[mPlayer].couleurEntameeParPreneur[minCard] == false &&
                        (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13] == false ||
                         mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][12] == true) &&
                        (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[minCard] < 3 ||
                         mPlayerStrategie[mPlayer].isCardInChien[minCard][12] == false ||
                         mPlayerStrategie[mPlayer].isCardInChien[minCard][11] == false) &&
                        (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][11] == false ||
                         mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13] == true ||
                         mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][12] == true ||
                         mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] > 2)) {
                        if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1) {
                            if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                               strSignalisation)) != -1) {
                                return tempCard;
                            }
                        }
                    }
                }
            }
        } else {
            // Reached with an evaluation of 210 or more, or with the partner out. Trump leads are
            // tried only when card 20 is neither held nor hidden by a poignee.
            if (!mPlayerStrategie[mPlayer].hasPetit &&
                ((mDonne.getPoignee(mDonne.getPreneur()) == -1) ||
                 hasPreneurPoigneeGotCard(20))) {
                // More than seven trumps allow an odd trump above 10 under the 130 guard.
                if (mPlayerStrategie[mPlayer].numOfAtouts > 7) {
                    if ((tempCard = playAtoutImpairSuperieurCard(20)) != -1 &&
                        tempCard > 10 &&
                        (mPlayerStrategie[mPlayer].nEvaluationChien >= 130 ? hasProtectionDuPetit()
                                : mPlayerStrategie[mPlayer].numOfTimesAtoutEntame[mDonne.getPreneur()] == 0)) {
                        return tempCard;
                    }
                }

                // Rule 2 after the odd-trump attempt.
                if ((tempCard = playDefensePJRegle2EntameCard()) != -1) {
                    return tempCard;
                }
            }

            // Iterating with 3 - i visits couleursTrieesParLongueur from slot 3 down to 0, as the
            // reverse loops elsewhere do.
            for (i = 0; i < 4; i++) {
                minCard = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[3 - i];
                if (isCouleurInterdite(minCard) == false &&
                    mPlayerStrategie[mPlayer].couleurEntameeParPreneur[minCard] == false) {
                    // Skip a singleton high card
                    if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] == 1) {
                        // High singletons are kept back.
                        if ((tempCard = playPlusHauteCouleurCard(minCard)) != -1 &&
                            cardRang(tempCard) >= 12) {
                            continue;
                        }
                    }
                    // A short suit of three or fewer cards allows a trump lead. This needs card 20
                    // not held or already played, at least four trumps, no trumps in the dog and
                    // no taker's poignee.
                    if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] <= 3 &&
                        (!mPlayerStrategie[mPlayer].hasPetit || mDonne.getIsCardPlayed(20)) &&
                        mPlayerStrategie[mPlayer].numOfAtouts >= 4 &&
                        mPlayerStrategie[mPlayer].numOfChienAtoutCards == 0 &&
                        mDonne.getPoignee(mDonne.getPreneur()) == -1) {
                        // The result is used only in the && test below, and is replaced by
                        // playAtoutPairSuperieurCard before any return.
                        tempCard = playPlusHautAtoutCard();
                        // Precedence: && binds tighter than ||. The lead goes ahead if card 20 is
                        // played or in the dog, or if hasProtectionDuPetit() holds and the highest
                        // trump is 2 or less.
                        if (mDonne.getIsCardPlayed(20) || hasChienGotCard(20) ||
                            hasProtectionDuPetit() && tempCard <= 2) {
                            // Here the trump must exceed 12, a stricter bound than the 10 used
                            // elsewhere.
                            if ((tempCard = playAtoutPairSuperieurCard(20)) != -1 &&
                                tempCard > 12) {
                                return tempCard;
                            }
                        }
                    }
                    // With fewer than three dog cards and no index 12 in the dog, a doubleton
                    // holding index 11 is led from the top. Otherwise the low card is led.
                    if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[minCard] < 3 &&
                        mPlayerStrategie[mPlayer].isCardInChien[minCard][12] == false &&
                        (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13] == false ||
                         mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][12] == true)) {
                        if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] == 2 &&
                            mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][11] == true) {
                            if ((tempCard = playPlusHauteCouleurCard(minCard)) != -1) {
                                if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                                   strSignalisation)) != -1) {
                                    return tempCard;
                                }
                            }
                        }
                        // Low signal lead.
                        if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1) {
                            if ((tempCard = playDefenseSignalisationEntameCard(tempCard,
                                                                               strSignalisation)) != -1) {
                                return tempCard;
                            }
                        }
                    }
                }
            }

            // Second pass: when indices 13, 12 and 11 are all held, honneurCard(minCard, 25) is
            // led if still held and unplayed.
            for (i = 0; i < 4; i++) {
                minCard = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[3 - i];
                if (isCouleurInterdite(minCard) == false &&
                    mPlayerStrategie[mPlayer].couleurEntameeParPreneur[minCard] == false) {
                    // Skip a singleton high card
                    if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] == 1) {
                        // High singletons are kept back.
                        if ((tempCard = playPlusHauteCouleurCard(minCard)) != -1 &&
                            cardRang(tempCard) >= 12) {
                            continue;
                        }
                    }
                    if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[minCard] < 3 &&
                        mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13] &&
                        mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][12] &&
                        mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][11]) {
                        tempCard = honneurCard(minCard, 25);
                        if (hasPlayerGotCard(tempCard) && !mDonne.getIsCardPlayed(tempCard)) {
                            return tempCard;
                        }
                    }
                }
            }

            // Third pass: index 13 with index 12 or 11 gives a low lead, with or without a signal.
            for (i = 0; i < 4; i++) {
                minCard = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[3 - i];
                if (isCouleurInterdite(minCard) == false &&
                    mPlayerStrategie[mPlayer].couleurEntameeParPreneur[minCard] == false) {
                    // Skip a singleton high card
                    if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] == 1) {
                        // High singletons are kept back.
                        if ((tempCard = playPlusHauteCouleurCard(minCard)) != -1 &&
                            cardRang(tempCard) >= 12) {
                            continue;
                        }
                    }
                    if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[minCard] < 3 &&
                        mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13] &&
                        (mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][12] ||
                         mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][11])) {
                        if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1) {
                            if ((signalCard = playDefenseSignalisationEntameCard(tempCard,
                                                                                 strSignalisation)) != -1) {
                                return signalCard;
                            }
                            // Returned even without a signal, so the first qualifying suit ends
                            // the search.
                            return tempCard;
                        }
                    }
                }
            }

            // Last pass: any suit holding index 13 gives a low lead.
            for (i = 0; i < 4; i++) {
                minCard = mPlayerStrategie[mPlayer].couleursTrieesParLongueur[3 - i];
                if (isCouleurInterdite(minCard) == false &&
                    mPlayerStrategie[mPlayer].couleurEntameeParPreneur[minCard] == false) {
                    // Skip a singleton high card
                    if (mPlayerStrategie[mPlayer].numOfCardsInCouleur[minCard] == 1) {
                        // High singletons are kept back.
                        if ((tempCard = playPlusHauteCouleurCard(minCard)) != -1 &&
                            cardRang(tempCard) >= 12) {
                            continue;
                        }
                    }
                    if (mPlayerStrategie[mPlayer].numOfChienCardsInCouleur[minCard] < 3 &&
                        mPlayerStrategie[mPlayer].hasCardInCouleur[minCard][13]) {
                        if ((tempCard = playPlusBasseCouleurCard(minCard)) != -1) {
                            if ((signalCard = playDefenseSignalisationEntameCard(tempCard,
                                                                                 strSignalisation)) != -1) {
                                return signalCard;
                            }
                            // The plain low card is returned when no signal is possible.
                            return tempCard;
                        }
                    }
                }
            }
        }

        // -1 tells the caller that no opening lead was chosen.
        return -1;
    }
}
