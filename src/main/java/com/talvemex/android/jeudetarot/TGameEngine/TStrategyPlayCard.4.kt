package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TAgressivity
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TGameType

class TStrategyPlayCard {

    /**
     * Sets the two per-player flags for the Petit (trump 1): menerPetitAuBout for a holder of it,
     * chasserPetit for a player without it. The checks are ordered by game type, then by falling
     * trump count. Each flag is cleared first, and every later branch only ever sets it to true.
     * So one satisfied rule wins, and no later rule can undo it.
     */
    private fun initPlayerSavedData(noIndex: Int) {
        val playerData = TStrategy.instance.playCardPlayerData[noIndex]
        var savedData = TStrategy.instance.playCardPlayerSavedData[noIndex]
        // Cleared here so that a player without the Petit always ends with false, and a value from
        // an earlier deal never carries over.
        savedData.menerPetitAuBout = false
        if (playerData.hasPetit) {
            // The trump count thresholds scale with the hand size. For menerPetitAuBout, 5 players
            // use 11/10/9/8/7, 3 players use 15/13/12/11/10, and every other type uses
            // 13/11/10/9/8.
            when (game.gameType) {
                TGameType.players5 -> {
                    // numOfAtouts counts the excuse, so 11 here means at least 10 real trumps.
                    // With that many the flag is set whatever else the hand holds.
                    if (playerData.numOfAtouts >= 11) // <=> 10 atouts n'incluant pas l'excuse
                    {
                        savedData.menerPetitAuBout = true
                    } else if (playerData.numOfAtouts >= 10) {
                        // High aggressivity alone is enough in this tier. Otherwise either a long
                        // suit of 4+ cards or 2 major trumps plus one hand-regaining card is
                        // needed.
                        if (game.agressivity == TAgressivity.high) {
                            savedData.menerPetitAuBout = true
                        } else if ((playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 4)
                        ) {
                            savedData.menerPetitAuBout = true
                        } else if ((playerData.numOfAtoutsMajeurs >= 2)
                                && (playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfReprisesDeMainInCouleurs >= 1)
                        ) {
                            savedData.menerPetitAuBout = true
                        }
                    } else if (playerData.numOfAtouts >= 9) { // <=9 atouts
                        if (game.agressivity == TAgressivity.high) {
                            savedData.menerPetitAuBout = true
                        } else if ((playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 5)
                        ) {
                            savedData.menerPetitAuBout = true
                        } else if ((playerData.numOfAtoutsMajeurs >= 3)
                                && (playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfReprisesDeMainInCouleurs >= 1)
                        ) {
                            savedData.menerPetitAuBout = true
                        }
                    } else if (playerData.numOfAtouts >= 8) // <=8 atouts
                    {
                        // Unlike the tiers above, these two checks are separate ifs, not an else
                        // chain. Either one can set the flag, and the second is still tested when
                        // aggressivity is high, with no change to the result.
                        if (game.agressivity == TAgressivity.high) {
                            savedData.menerPetitAuBout = true
                        }
                        // Needs a defined long suit plus either 3 hand-regaining cards, or 2 of
                        // them together with 4+ cards in the long suit. Example: 8 trumps, long
                        // suit of 4, 2 reprises gives true.
                        if ((playerData.couleurLongue !== TCard.Suit.undefined)
                                && ((playerData.numOfReprisesDeMainInCouleurs >= 3) || ((playerData.numOfReprisesDeMainInCouleurs >= 2) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 4)))
                        ) {
                            savedData.menerPetitAuBout = true
                        }
                    } else if (playerData.numOfAtouts >= 7) // <=7 atouts
                    {
                        if (game.agressivity == TAgressivity.high) {
                            savedData.menerPetitAuBout = true
                        }
                        // With 7 trumps, the hand needs 2 majors including the 21 or the 20, a
                        // reprise inside the long suit itself, and 2 reprises overall or 1 with a
                        // 5-card long suit.
                        if ((playerData.numOfAtoutsMajeurs >= 2)
                                && ((playerData.hasCardInAtout[TCard.TrumpRank.trump21.value]) || (playerData.hasCardInAtout[TCard.TrumpRank.trump20.value]))
                                && (playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfReprisesDeMainInCouleur[playerData.couleurLongue.value] >= 1)
                                && ((playerData.numOfReprisesDeMainInCouleurs >= 2) || ((playerData.numOfReprisesDeMainInCouleurs >= 1) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 5)))
                        ) {
                            savedData.menerPetitAuBout = true
                        }
                    } else if ((((playerData.numOfAtouts < 7)
                                    && ((playerData.numOfAtouts < 6) || (playerData.hasExcuse)))
                                    || (playerData.numOfAtoutsMajeurs < 2)
                                    || (!(playerData.hasCardInAtout[TCard.TrumpRank.trump21.value])
                                    && !(playerData.hasCardInAtout[TCard.TrumpRank.trump20.value]))
                                    || (playerData.couleurLongue === TCard.Suit.undefined)
                                    || (playerData.numOfReprisesDeMainInCouleur[playerData.couleurLongue.value] < 1)
                                    || ((playerData.numOfReprisesDeMainInCouleurs < 3) && ((playerData.numOfReprisesDeMainInCouleurs < 2) || (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] < 5)))))
                    {
                        // Given that numOfAtouts is below 7 here, only a hand of exactly 6 trumps
                        // without the excuse goes on to the stricter test below.
                        if (playerData.numOfAtouts >= 7 // on a 6 atouts mais pas l'excuse, ou plus de 6 atouts avec l'excuse (avant le chien)
                                || (playerData.numOfAtouts >= 6) && !(playerData.hasExcuse))
                        {
                            // The first alternative needs 7+ trumps, so at this point only 3+
                            // major trumps can satisfy it. On top of that the long suit must have
                            // 6+ cards and its own reprise.
                            if ((((playerData.numOfAtouts >= 7) && (playerData.numOfAtoutsMajeurs >= 1) && (playerData.numOfAtoutsMoyens >= 3))
                                            || (playerData.numOfAtoutsMajeurs >= 3))
                                    && (playerData.couleurLongue !== TCard.Suit.undefined)
                                    && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 6)
                                    && (playerData.numOfReprisesDeMainInCouleur[playerData.couleurLongue.value] >= 1)
                                    && ((playerData.numOfReprisesDeMainInCouleurs >= 3) || ((playerData.numOfReprisesDeMainInCouleurs >= 2) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 5)))
                            ) {
                                savedData.menerPetitAuBout = true
                            }
                        }
                    } else {
                        // Set when none of the weakness conditions above holds.
                        savedData.menerPetitAuBout = true
                    }
                }
                TGameType.players3 -> {
                    // In the 3-player game the hands are larger, so every threshold is higher: 15
                    // here means 14 trumps without the excuse.
                    if (playerData.numOfAtouts >= 15) // <=> 14 atouts, sans l'excuse
                    {
                        savedData.menerPetitAuBout = true
                    } else if (playerData.numOfAtouts >= 13) {
                        // Covers 13 and 14 trumps. It needs high aggressivity, or an 8-card long
                        // suit, or 3 majors with 2 reprises.
                        if (game.agressivity == TAgressivity.high) {
                            savedData.menerPetitAuBout = true
                        } else if ((playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 8)
                        ) {
                            savedData.menerPetitAuBout = true
                        } else if ((playerData.numOfAtoutsMajeurs >= 3)
                                && (playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfReprisesDeMainInCouleurs >= 2)
                        ) {
                            savedData.menerPetitAuBout = true
                        }
                    } else if (playerData.numOfAtouts >= 12) {
                        if (game.agressivity == TAgressivity.high) {
                            savedData.menerPetitAuBout = true
                        } else if ((playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 9)
                        ) {
                            savedData.menerPetitAuBout = true
                        } else if ((playerData.numOfAtoutsMajeurs >= 3)
                                && (playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfReprisesDeMainInCouleurs >= 2)
                        ) {
                            savedData.menerPetitAuBout = true
                        }
                    } else if (playerData.numOfAtouts >= 11) // <=11 atouts
                    {
                        // As in the 5-player tiers, this pair of checks is two independent ifs, so
                        // either one sets the flag.
                        if (game.agressivity == TAgressivity.high) {
                            savedData.menerPetitAuBout = true
                        }
                        // Needs 4 reprises, or 3 reprises with a long suit of 7+. Example: 11
                        // trumps, 3 reprises, 7 clubs gives true.
                        if ((playerData.couleurLongue !== TCard.Suit.undefined)
                                && ((playerData.numOfReprisesDeMainInCouleurs >= 4) || ((playerData.numOfReprisesDeMainInCouleurs >= 3) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 7)))
                        ) {
                            savedData.menerPetitAuBout = true
                        }
                    } else if (playerData.numOfAtouts >= 10) // <=10 atouts
                    {
                        if (game.agressivity == TAgressivity.high) {
                            savedData.menerPetitAuBout = true
                        }
                        // With 10 trumps it needs 3 majors including the 21 or the 20, a reprise
                        // in the long suit, and either 4 reprises or 3 with 8 cards in that suit.
                        if ((playerData.numOfAtoutsMajeurs >= 3)
                                && ((playerData.hasCardInAtout[TCard.TrumpRank.trump21.value]) || (playerData.hasCardInAtout[TCard.TrumpRank.trump20.value]))
                                && (playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfReprisesDeMainInCouleur[playerData.couleurLongue.value] >= 1)
                                && ((playerData.numOfReprisesDeMainInCouleurs >= 4) || ((playerData.numOfReprisesDeMainInCouleurs >= 3) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 8)))
                        ) {
                            savedData.menerPetitAuBout = true
                        }
                    } else if ((((playerData.numOfAtouts < 7)
                                    && ((playerData.numOfAtouts < 6) || (playerData.hasExcuse)))// OR few atouts
                                    || (playerData.numOfAtoutsMajeurs < 3)
                                    || !(playerData.hasCardInAtout[TCard.TrumpRank.trump21.value]) && !(playerData.hasCardInAtout[TCard.TrumpRank.trump20.value]) // OR 1 or no spadasse
                                    || (playerData.couleurLongue === TCard.Suit.undefined)
                                    || (playerData.numOfReprisesDeMainInCouleur[playerData.couleurLongue.value] < 2)
                                    || ((playerData.numOfReprisesDeMainInCouleurs < 3) && ((playerData.numOfReprisesDeMainInCouleurs < 3) || (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] < 8))))
                    ) {
                        // Requires 7+ trumps, or 6 without the excuse. On top of that it needs
                        // either 9+ trumps with 2 majors and 4 medium trumps, or 4 majors, plus a
                        // 6-card long suit holding its own reprise.
                        if (((playerData.numOfAtouts >= 7)
                                        || (playerData.numOfAtouts >= 6) && !(playerData.hasExcuse)) &&   // il faut que l'excuse soit incluse dans les X (X>6) pour poursuivre, sinon avec 6 atouts + excuse a tort de conclure
                                (((playerData.numOfAtouts >= 9) && (playerData.numOfAtoutsMajeurs >= 2) && (playerData.numOfAtoutsMoyens >= 4))
                                        // OR plus de 3 grands atouts
                                        || (playerData.numOfAtoutsMajeurs >= 4))
                                && (playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 6)
                                && (playerData.numOfReprisesDeMainInCouleur[playerData.couleurLongue.value] >= 1)
                                && ((playerData.numOfReprisesDeMainInCouleurs >= 3) || ((playerData.numOfReprisesDeMainInCouleurs >= 2) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 5)))
                        ) {
                            savedData.menerPetitAuBout = true
                        }
                    } else {
                        savedData.menerPetitAuBout = true
                    }
                }
                else -> {
                    // The default branch covers every game type other than 5 and 3 players. 13
                    // here means 12 trumps without the excuse.
                    if (playerData.numOfAtouts >= 13) // <=> 12 atouts, sans l'excuse
                    {
                        savedData.menerPetitAuBout = true
                    } else if (playerData.numOfAtouts >= 11) {
                        if (game.agressivity == TAgressivity.high) {
                            savedData.menerPetitAuBout = true
                        } else if ((playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 6)
                        ) {
                            savedData.menerPetitAuBout = true
                        } else if ((playerData.numOfAtoutsMajeurs >= 2)
                                && (playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfReprisesDeMainInCouleurs >= 1)
                        ) {
                            savedData.menerPetitAuBout = true
                        }
                    } else if (playerData.numOfAtouts >= 10) // <=10 atouts
                    {
                        if (game.agressivity == TAgressivity.high) {
                            savedData.menerPetitAuBout = true
                        } else if ((playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 7)
                        ) {
                            savedData.menerPetitAuBout = true
                        } else if ((playerData.numOfAtoutsMajeurs >= 3)
                                && (playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfReprisesDeMainInCouleurs >= 1)
                        ) {
                            savedData.menerPetitAuBout = true
                        }
                    } else if (playerData.numOfAtouts >= 9) // <=9 atouts
                    {
                        if (game.agressivity == TAgressivity.high) {
                            savedData.menerPetitAuBout = true
                        }
                        // For 9 trumps it needs 3 reprises, or 2 with a long suit of 5+. This
                        // check still runs after the aggressivity check.
                        if ((playerData.couleurLongue !== TCard.Suit.undefined)
                                && ((playerData.numOfReprisesDeMainInCouleurs >= 3) || ((playerData.numOfReprisesDeMainInCouleurs >= 2) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 5)))
                        ) {
                            savedData.menerPetitAuBout = true
                        }
                    } else if (playerData.numOfAtouts >= 8) // <= 8 atouts
                    {
                        if (game.agressivity == TAgressivity.high) {
                            savedData.menerPetitAuBout = true
                        }
                        // With 8 trumps it needs 3 majors including the 21 or the 20, a reprise in
                        // the long suit, and 3 reprises or 2 with 5 long-suit cards.
                        if ((playerData.numOfAtoutsMajeurs >= 3)
                                && ((playerData.hasCardInAtout[TCard.TrumpRank.trump21.value]) || (playerData.hasCardInAtout[TCard.TrumpRank.trump20.value]))
                                && (playerData.couleurLongue !== TCard.Suit.undefined)
                                && (playerData.numOfReprisesDeMainInCouleur[playerData.couleurLongue.value] >= 1)
                                && ((playerData.numOfReprisesDeMainInCouleurs >= 3) || ((playerData.numOfReprisesDeMainInCouleurs >= 2) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 5)))
                        ) {
                            savedData.menerPetitAuBout = true
                        }
                    } else if ((((playerData.numOfAtouts < 7)
                                    && ((playerData.numOfAtouts < 6) || (playerData.hasExcuse)))// OR few atouts
                                    || (playerData.numOfAtoutsMajeurs < 3)
                                    || !(playerData.hasCardInAtout[TCard.TrumpRank.trump21.value]) && !(playerData.hasCardInAtout[TCard.TrumpRank.trump20.value]) // OR 1 or no spadasse
                                    || (playerData.couleurLongue === TCard.Suit.undefined)
                                    || (playerData.numOfReprisesDeMainInCouleur[playerData.couleurLongue.value] < 1)
                                    || ((playerData.numOfReprisesDeMainInCouleurs < 3) && ((playerData.numOfReprisesDeMainInCouleurs < 2) || (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] < 5))))
                    ) {
                        // Only 7 trumps, or 6 without the excuse, may go on to the long-suit test
                        // below.
                        if ((playerData.numOfAtouts >= 7)
                                || ((playerData.numOfAtouts >= 6) && !playerData.hasExcuse)) {
                            if ((((playerData.numOfAtouts >= 7) && (playerData.numOfAtoutsMajeurs >= 1) && (playerData.numOfAtoutsMoyens >= 3))
                                            // OR plus de 2 grands atouts
                                            || (playerData.numOfAtoutsMajeurs >= 3))
                                    && (playerData.couleurLongue !== TCard.Suit.undefined)
                                    && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 6)
                                    && (playerData.numOfReprisesDeMainInCouleur[playerData.couleurLongue.value] >= 1)
                                    && ((playerData.numOfReprisesDeMainInCouleurs >= 3) || ((playerData.numOfReprisesDeMainInCouleurs >= 2) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 5)))
                            ) {
                                savedData.menerPetitAuBout = true
                            }
                        }
                    } else {
                        savedData.menerPetitAuBout = true
                    }
                }
            }
        }
        // Cleared for every player, so a holder of the Petit always ends with chasserPetit false.
        savedData.chasserPetit = false
        if (!playerData.hasPetit) {
            when (game.gameType) {
                TGameType.players5 -> {
                    // For 5 players, exactly 7 trumps needs a run of 4 top master trumps. Any
                    // other count from 5 up needs a run of 7. Below 5 the flag stays false.
                    if (playerData.numOfAtouts >= 5) {
                        if (playerData.numOfAtouts == 7) {
                            if (playerData.numOfSuiteInitialeAtoutsMaitres >= 4) {
                                savedData.chasserPetit = true
                            }
                        } else
                        {
                            if (playerData.numOfSuiteInitialeAtoutsMaitres >= 7) {
                                savedData.chasserPetit = true
                            }
                        }
                    }
                }
                TGameType.players4 -> {
                    if (playerData.numOfAtouts >= 7) // <=> plus de 6 atouts
                    {
                        // Trump ranks are walked from 21 downward, and the loop stops below 15, so
                        // the 7 ranks 21 to 15 are checked. Missing at most 2 of them sets the
                        // flag. Example: holding 21,20,19,17,16 misses 18 and 15, which gives
                        // true.
                        run {
                            // count the missing trumps from 21 down to 15
                            var numOfNonPresentAtoutsMineurs = 0
                            for (atoutRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                                if (atoutRank < TCard.TrumpRank.trump15) {
                                    break
                                }
                                // Builds the card only to read its trumpRank index into
                                // hasCardInAtout.
                                val atoutCard = TCard(atoutRank)
                                if (!playerData.hasCardInAtout[atoutCard.trumpRank.value]) {
                                    numOfNonPresentAtoutsMineurs++
                                }
                            }
                            if (numOfNonPresentAtoutsMineurs <= 2) {
                                savedData.chasserPetit = true
                            }
                        }
                        // Each exact trump count has its own rules, and they are all additive.
                        // Counts outside 7 to 18 add nothing here, but the counting rule above and
                        // the fallback below still apply.
                        when (playerData.numOfAtouts) {
                            7 -> {
                                if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 5)
                                        && (playerData.numOfReprisesDeMainInCouleurs >= 2)
                                ) {
                                    savedData.chasserPetit = true
                                }
                            }
                            // Every rule for 8 trumps needs 2 hand-regaining cards. The more
                            // master trumps the player holds in a row, the fewer of the 18 to 15
                            // are required.
                            8 -> {
                                if (playerData.numOfReprisesDeMainInCouleurs >= 2) {
                                    if (playerData.numOfSuiteInitialeAtoutsMaitres >= 5) {
                                        savedData.chasserPetit = true
                                    }
                                    if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 4)
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump16.value]
                                    ) {
                                        savedData.chasserPetit = true
                                    }
                                    if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 3)
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]
                                    ) {
                                        savedData.chasserPetit = true
                                    }
                                    if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 2)
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump18.value]
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]
                                    ) {
                                        savedData.chasserPetit = true
                                    }
                                    if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 2)
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump16.value]
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump15.value]
                                    ) {
                                        savedData.chasserPetit = true
                                    }
                                }
                            }

                            // With 9 trumps a single reprise is enough. A run of only 1 master
                            // trump also qualifies when the 19, one of 18/17 and one of 16/15 are
                            // held.
                            9 -> {
                                if (playerData.numOfReprisesDeMainInCouleurs >= 1) {
                                    if (playerData.numOfSuiteInitialeAtoutsMaitres >= 5) {
                                        savedData.chasserPetit = true
                                    }
                                    if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 4)
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump16.value]
                                    ) {
                                        savedData.chasserPetit = true
                                    }
                                    if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 3)
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]
                                    ) {
                                        savedData.chasserPetit = true
                                    }
                                    if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 2)
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump18.value]
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]
                                    ) {
                                        savedData.chasserPetit = true
                                    }
                                    if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 2)
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump16.value]
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump15.value]
                                    ) {
                                        savedData.chasserPetit = true
                                    }
                                    if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 1)
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump19.value]
                                            && (playerData.hasCardInAtout[TCard.TrumpRank.trump18.value] || playerData.hasCardInAtout[TCard.TrumpRank.trump17.value])
                                            && (playerData.hasCardInAtout[TCard.TrumpRank.trump16.value] || playerData.hasCardInAtout[TCard.TrumpRank.trump15.value])
                                    ) {
                                        savedData.chasserPetit = true
                                    }
                                }
                            }
                            10 -> {
                                if (playerData.numOfReprisesDeMainInCouleurs >= 1) {
                                    if (playerData.numOfSuiteInitialeAtoutsMaitres >= 4) {
                                        savedData.chasserPetit = true
                                    }
                                    if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 3)
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]
                                    ) {
                                        savedData.chasserPetit = true
                                    }
                                    if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 2)
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump18.value]
                                    ) {
                                        savedData.chasserPetit = true
                                    }
                                    if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 2)
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump16.value]
                                    ) {
                                        savedData.chasserPetit = true
                                    }
                                    if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 1)
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump19.value]
                                            && (playerData.hasCardInAtout[TCard.TrumpRank.trump18.value] || playerData.hasCardInAtout[TCard.TrumpRank.trump17.value])
                                            && (playerData.hasCardInAtout[TCard.TrumpRank.trump16.value] || playerData.hasCardInAtout[TCard.TrumpRank.trump15.value])
                                    ) {
                                        savedData.chasserPetit = true
                                    } else if (playerData.hasCardInAtout[TCard.TrumpRank.trump20.value]
                                            && playerData.hasCardInAtout[TCard.TrumpRank.trump19.value]
                                            && (playerData.hasCardInAtout[TCard.TrumpRank.trump18.value] || playerData.hasCardInAtout[TCard.TrumpRank.trump17.value])
                                            && (playerData.hasCardInAtout[TCard.TrumpRank.trump16.value] || playerData.hasCardInAtout[TCard.TrumpRank.trump15.value])
                                    ) {
                                        savedData.chasserPetit = true
                                    }
                                }
                                // Lies outside the reprise check, so 4 master trumps in a row set
                                // the flag with 10 trumps even when there are no reprises.
                                if (playerData.numOfSuiteInitialeAtoutsMaitres >= 4) {
                                    savedData.chasserPetit = true
                                }
                            }
                            // From 11 trumps upward no reprise is needed, and the master-run
                            // length required falls as the trump count rises.
                            11 -> {
                                if (playerData.numOfSuiteInitialeAtoutsMaitres >= 4) {
                                    savedData.chasserPetit = true
                                }
                                if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 3)
                                        && playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]
                                ) {
                                    savedData.chasserPetit = true
                                }
                                if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 2)
                                        && playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]
                                ) {
                                    savedData.chasserPetit = true
                                }
                                if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 1)
                                        && playerData.hasCardInAtout[TCard.TrumpRank.trump19.value]
                                        && playerData.hasCardInAtout[TCard.TrumpRank.trump18.value]
                                ) {
                                    savedData.chasserPetit = true
                                }
                            }

                            12 -> {
                                if (playerData.numOfSuiteInitialeAtoutsMaitres >= 3) {
                                    savedData.chasserPetit = true
                                }
                                if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 2)
                                        && playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]
                                ) {
                                    savedData.chasserPetit = true
                                }
                                if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 1)
                                        && playerData.hasCardInAtout[TCard.TrumpRank.trump19.value]
                                ) {
                                    savedData.chasserPetit = true
                                }
                            }

                            13, 14 -> {
                                if (playerData.numOfSuiteInitialeAtoutsMaitres >= 2) {
                                    savedData.chasserPetit = true
                                }
                                if ((playerData.numOfSuiteInitialeAtoutsMaitres >= 1)
                                        && (playerData.hasCardInAtout[TCard.TrumpRank.trump19.value] || playerData.hasCardInAtout[TCard.TrumpRank.trump18.value])
                                ) {
                                    savedData.chasserPetit = true
                                }
                            }

                            15 -> if (playerData.numOfSuiteInitialeAtoutsMaitres >= 2) {
                                savedData.chasserPetit = true
                            }

                            16, 17 -> {
                                if (playerData.numOfSuiteInitialeAtoutsMaitres >= 2) {
                                    savedData.chasserPetit = true
                                }
                            }

                            // With 18 trumps, holding the 21 alone is enough.
                            18 -> if (playerData.hasCardInAtout[TCard.TrumpRank.trump21.value]) {
                                savedData.chasserPetit = true
                            }

                            else -> {}
                        }
                    }
                    // A fallback that applies only when no rule above fired: 10+ trumps, 2 majors
                    // and 2 reprises.
                    if (!savedData.chasserPetit) {
                        if ((playerData.numOfAtouts >= 10) && (playerData.numOfAtoutsMajeurs >= 2) && (playerData.numOfReprisesDeMainInCouleurs >= 2)
                        ) {
                            savedData.chasserPetit = true
                        }
                    }
                }
                TGameType.players3 -> {
                    // For 3 players the flag needs at least 10 trumps and a run of 7 master
                    // trumps. Both the 10-trump branch and the higher-count branch use that same
                    // run length.
                    if (playerData.numOfAtouts >= 10) // <=> plus de 9 atouts
                    {
                        if (playerData.numOfAtouts == 10) {
                            if (playerData.numOfSuiteInitialeAtoutsMaitres >= 7) {
                                savedData.chasserPetit = true
                            }
                        } else  // >10 atouts
                        {
                            if (playerData.numOfSuiteInitialeAtoutsMaitres >= 7) {
                                savedData.chasserPetit = true
                            }
                        }
                    }
                }
                else -> {}
            }
        }
    }
}
