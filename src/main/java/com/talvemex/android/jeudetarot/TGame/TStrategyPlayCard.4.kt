/*
 * Derives per-player strategy flags about trump1 and stores them in the shared TStrategy.instance
 * tables at index noIndex. initPlayerData reads round and allPlayers, so round must be assigned
 * first. It records when trump1 has been reported in the chien or in a declared handful: it sets
 * defensePetitDone and the per-player isDefensePetitPlayerDone entries, then rebuilds
 * bDefenseurPossibleAyantLePetit from each player's role. initPlayerSavedData reads hand
 * statistics already stored in the player data, plus the game type and aggressivity. From them it
 * sets menerPetitAuBout when the player holds trump1 and chasserPetit when it does not. Both
 * methods cast the shared table entries, so those tables must hold TStrategyPlayCardPlayerData and
 * TStrategyPlayCardPlayerSavedData at noIndex.
 */
package com.talvemex.android.jeudetarot.TGame

import java.util.EnumSet

// Sets the per-player flags for the small trump (petit) and the decisions
// to lead it through to the end or to chase it away.
class TStrategyPlayCard {
    /**
     * Must be assigned before initPlayerData runs, because that method reads the slam declaration,
     * handfuls and handful contents from it; reading it unassigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var round: TRound
    /**
     * Every per-player loop in initPlayerData walks this list. While it is empty, only the
     * chelemAnnonce copy and the first defensePetitDone check have any effect.
     */
    private var allPlayers: ArrayList<TPlayer.NoPosition> = ArrayList()

    /**
     * Updates the live play data and saved strategy of player noIndex from what is already public
     * about trump1: whether it was in the chien or in a handful shown by someone on the other
     * side. joueurType is indexed by player number, so joueurType[noIndex] is the role of the
     * viewing player itself.
     */
    private fun initPlayerData(noIndex: Int) {

        // The unchecked casts throw ClassCastException if the shared tables hold another data type
        // at this index.
        val playerData =
            TStrategy.instance.playCardPlayerData[noIndex] as TStrategyPlayCardPlayerData
        val strategy =
            TStrategy.instance.playCardPlayerSavedData[noIndex] as TStrategyPlayCardPlayerSavedData

        // Copies the round's declared slam into the player data, so play decisions read it from
        // there.
        playerData.chelemAnnonce = round.declaredSlam

        // A defender whose side can no longer gain anything about trump1, because it went to the
        // chien or was shown by the taker in a handful, marks its own saved defensePetitDone.
        if (playerData.joueurType[noIndex] == JoueurType.defense &&
            (hasChienGotCard(TCard(TCard.Value.trump1)) ||
                    hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)))
        ) {
            strategy.defensePetitDone = true
        }
        // The condition does not depend on noTarget, so the loop marks either every listed player
        // or none of them. Unlike the test above, only the chien is consulted here; the handful
        // case is handled by the next loop.
        for (noTarget in allPlayers) {
            if (playerData.joueurType[noIndex] == JoueurType.defense && hasChienGotCard(
                    TCard(TCard.Value.trump1)
                )
            ) {
                playerData.isDefensePetitPlayerDone[noTarget.value] = true
            }
        }
        for (noTarget in allPlayers) {
            // Only players who declared at least a simple handful are examined. The test relies on
            // the ordering of TDeclaredHandful, so any larger declaration also passes.
            if (round.getHandful(noTarget) >= TDeclaredHandful.simple) {
                // From a defender's point of view, trump1 counts only when it appears in the
                // handful of a player who is not a defender. An example with four players: noIndex
                // is a defender and player 2, the taker, shows trump1, so the branch fires.
                if (playerData.joueurType[noIndex] == JoueurType.defense) {
                    if (round.isCardInHandful(noTarget, TCard.Value.trump1) &&
                        playerData.joueurType[noTarget.value] != JoueurType.defense
                    ) {
                        // Sets the saved flag, then marks every defender in allPlayers as done.
                        // Non-defender entries keep whatever value they already had.
                        strategy.defensePetitDone = true
                        for (noDefense in allPlayers) {
                            if (playerData.joueurType[noDefense.value] == JoueurType.defense) {
                                playerData.isDefensePetitPlayerDone[noDefense.value] = true
                            }
                        }
                    }
                } else {
                    // Viewed from a non-defender, the mirror case applies: trump1 shown in a
                    // defender's handful settles the question for the whole defense in the same
                    // way.
                    if (round.isCardInHandful(noTarget, TCard.Value.trump1) &&
                        playerData.joueurType[noTarget.value] == JoueurType.defense
                    ) {
                        strategy.defensePetitDone = true
                        for (noDefense in allPlayers) {
                            if (playerData.joueurType[noDefense.value] == JoueurType.defense) {
                                playerData.isDefensePetitPlayerDone[noDefense.value] = true
                            }
                        }
                    }
                }
            }
        }
        // Rebuilt on every call from roles alone. Each defender is first assumed able to hold
        // trump1 and every other player is cleared, whatever the handful checks above found.
        for (i in allPlayers) {
            playerData.bDefenseurPossibleAyantLePetit[i.value] =
                playerData.joueurType[i.value] == JoueurType.defense
        }

    }

    /**
     * Computes the two saved decisions for player noIndex from counts already stored in its play
     * data: numOfAtouts, the majors and moyens, the long suit and numOfReprisesDeMainInCouleur(s).
     * The thresholds depend on the number of players, read from game.gameType.
     */
    private fun initPlayerSavedData(noIndex: Int) {

        val playerData =
            TStrategy.instance.playCardPlayerData[noIndex] as TStrategyPlayCardPlayerData
        val strategy =
            TStrategy.instance.playCardPlayerSavedData[noIndex] as TStrategyPlayCardPlayerSavedData

        // Cleared before evaluation, so every path that matches no rule, including a player
        // without trump1, ends with false rather than a value left from an earlier call.
        strategy.menerPetitAuBout = false
        // Deciding to lead trump1 through to the end only makes sense for the player who holds it.
        if (playerData.hasPetit) {
            when (game.gameType) {
                // With three players every condition is required at once: at least 10 trumps, at
                // least 3 majors, a defined long suit of at least 8 cards with at least one
                // reprise in it, and at least 4 reprises over all suits.
                TGameType.players3 -> {
                    if (playerData.numOfAtouts >= 10) {
                        if (playerData.numOfAtoutsMajeurs >= 3) {
                            if (playerData.couleurLongue != TCard.Suit.undefined) {
                                // couleurLongue.value is used as an index only after the undefined
                                // check above, so these array reads never see the undefined suit.
                                if (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 8) {
                                    if (playerData.numOfReprisesDeMainInCouleur[playerData.couleurLongue.value] >= 1) {
                                        if (playerData.numOfReprisesDeMainInCouleurs >= 4) {
                                            strategy.menerPetitAuBout = true
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // With four players the trump count picks exactly one rung of an else-if ladder,
                // from 13 down to 6, and each lower rung needs more support. An example: 11 trumps
                // at normal aggressivity with a long suit of 6 cards sets the flag at the second
                // test of the 11 rung.
                TGameType.players4 -> {
                    if (playerData.numOfAtouts >= 13) {
                        strategy.menerPetitAuBout = true
                    } else if (playerData.numOfAtouts >= 11) {
                        // High aggressivity alone is enough from 10 trumps upward, but only on the
                        // 11, 10, 9 and 8 rungs; below 8 it plays no part.
                        if (game.agressivity == TAgressivity.high) {
                            strategy.menerPetitAuBout = true
                        } else if (playerData.couleurLongue != TCard.Suit.undefined &&
                            playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 6
                        ) {
                            strategy.menerPetitAuBout = true
                        } else if (playerData.numOfAtoutsMajeurs >= 2 &&
                            playerData.couleurLongue != TCard.Suit.undefined &&
                            playerData.numOfReprisesDeMainInCouleurs >= 1
                        ) {
                            strategy.menerPetitAuBout = true
                        }
                    } else if (playerData.numOfAtouts >= 10) {
                        if (game.agressivity == TAgressivity.high) {
                            strategy.menerPetitAuBout = true
                        } else if (playerData.couleurLongue != TCard.Suit.undefined &&
                            playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 7
                        ) {
                            strategy.menerPetitAuBout = true
                        } else if (playerData.numOfAtoutsMajeurs >= 3 &&
                            playerData.couleurLongue != TCard.Suit.undefined &&
                            playerData.numOfReprisesDeMainInCouleurs >= 1
                        ) {
                            strategy.menerPetitAuBout = true
                        }
                    } else if (playerData.numOfAtouts >= 9) {
                        if (game.agressivity == TAgressivity.high) {
                            strategy.menerPetitAuBout = true
                        }
                        if (playerData.couleurLongue != TCard.Suit.undefined && (
                                    playerData.numOfReprisesDeMainInCouleurs >= 3
                                            || playerData.numOfReprisesDeMainInCouleurs >= 2 &&
                                            playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 5)
                        ) {
                            strategy.menerPetitAuBout = true
                        }
                    } else if (playerData.numOfAtouts >= 8) {
                        if (game.agressivity == TAgressivity.high) {
                            strategy.menerPetitAuBout = true
                        }
                        if (playerData.numOfAtoutsMajeurs >= 3 &&
                            (playerData.hasCardInAtout[TCard.TrumpRank.trump21.value] ||
                                    playerData.hasCardInAtout[TCard.TrumpRank.trump20.value])
                        ) {
                            if (playerData.couleurLongue != TCard.Suit.undefined) {
                                if (playerData.numOfReprisesDeMainInCouleur[playerData.couleurLongue.value] >= 1) {
                                    if (
                                        playerData.numOfReprisesDeMainInCouleurs >= 3 ||
                                        playerData.numOfReprisesDeMainInCouleurs >= 2 &&
                                        playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 5
                                    ) {
                                        strategy.menerPetitAuBout = true
                                    }
                                }
                            }
                        }
                    } else if (
                        (playerData.numOfAtouts >= 7 || (playerData.numOfAtouts >= 6 && !playerData.hasExcuse)) &&
                        (playerData.numOfAtoutsMajeurs >= 3 &&
                                (playerData.hasCardInAtout[TCard.TrumpRank.trump21.value] ||
                                        playerData.hasCardInAtout[TCard.TrumpRank.trump20.value])) &&

                        playerData.couleurLongue != TCard.Suit.undefined &&
                        playerData.numOfReprisesDeMainInCouleur[playerData.couleurLongue.value] >= 1 &&
                        (playerData.numOfReprisesDeMainInCouleurs >= 3 ||
                                playerData.numOfReprisesDeMainInCouleurs >= 2 &&
                                playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 5)
                    ) {
                        // Reached only below 8 trumps. An example: 6 trumps without the excuse, 3
                        // majors including trump20, a long suit holding one reprise and 3 reprises
                        // overall sets the flag here. The excuse is required to be absent only at
                        // 6 trumps, not at 7.
                        strategy.menerPetitAuBout = true
                    } else if (
                        (playerData.numOfAtouts >= 7 || (playerData.numOfAtouts >= 6 && !playerData.hasExcuse)) &&
                        ((playerData.numOfAtouts >= 7 && playerData.numOfAtoutsMajeurs >= 1 &&
                                playerData.numOfAtoutsMoyens >= 3) || playerData.numOfAtoutsMajeurs >= 3) &&
                        playerData.couleurLongue != TCard.Suit.undefined &&
                        playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 6 &&
                        playerData.numOfReprisesDeMainInCouleur[playerData.couleurLongue.value] >= 1 &&
                        (playerData.numOfReprisesDeMainInCouleurs >= 3 ||
                                playerData.numOfReprisesDeMainInCouleurs >= 2 &&
                                playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 5)
                    ) {
                        // Second chance below 8 trumps. Here majors may be replaced by 7 trumps
                        // with 1 major and 3 moyens, but the long suit itself must have at least 6
                        // cards.
                        strategy.menerPetitAuBout = true
                    }
                }

                // With five players the same all-required chain as for three players is used, with
                // smaller thresholds: 6 trumps, 3 majors, a 4-card long suit with a reprise in it,
                // and 2 reprises overall.
                TGameType.players5 -> {
                    if (playerData.numOfAtouts >= 6) {
                        if (playerData.numOfAtoutsMajeurs >= 3) {
                            if (playerData.couleurLongue != TCard.Suit.undefined) {
                                if (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 4) {
                                    if (playerData.numOfReprisesDeMainInCouleur[playerData.couleurLongue.value] >= 1) {
                                        if (playerData.numOfReprisesDeMainInCouleurs >= 2) {
                                            strategy.menerPetitAuBout = true
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                else -> { // La ligne doit être conservée il faut que toutes les possibilités soient traitées
                }
            }
        }

        // Cleared before evaluation for the same reason as menerPetitAuBout: any player who holds
        // trump1, or meets no rule, ends with false.
        strategy.chasserPetit = false
        // Chasing trump1 is considered only by players who do not hold it.
        if (!playerData.hasPetit) {
            when (game.gameType) {
                // With three players, 10 or more trumps are needed, and both the exactly-10 branch
                // and the higher-count branch then require numOfSuiteInitialeAtoutsMaitres of at
                // least 7.
                TGameType.players3 -> {
                    if (playerData.numOfAtouts >= 10) {
                        if (playerData.numOfAtouts == 10) {
                            if (playerData.numOfSuiteInitialeAtoutsMaitres >= 7) {
                                strategy.chasserPetit = true
                            }
                        } else {
                            if (playerData.numOfSuiteInitialeAtoutsMaitres >= 7) {
                                strategy.chasserPetit = true
                            }
                        }
                    }
                }

                TGameType.players4 -> {

                    // With four players, the rank-coverage test and the per-count rules below
                    // apply only from 7 trumps upward; the extra check after this block covers 10
                    // or more trumps.
                    if (playerData.numOfAtouts >= 7) {

                        // Collects trump ranks from the highest downward and stops at the first
                        // rank below trump15. This relies on allDescendingValuesNoExcuse being
                        // ordered high to low and on TrumpRank comparing by that order.
                        val triomphesLous = EnumSet.noneOf(TCard.TrumpRank::class.java)
                        for (nRollTemp in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                            if (nRollTemp < TCard.TrumpRank.trump15) {
                                break
                            } else {
                                triomphesLous.add(nRollTemp)
                            }
                        }

                        // Counts how many of the collected high ranks the player lacks. Iteration
                        // order does not change the count, so reversing the set only changes the
                        // visiting order.
                        var numOfPetitesAtoutsDefaillants = 0
                        for (cardTemp in triomphesLous.reversed()) {
                            val atoutCardTemp = TCard(cardTemp)
                            val atoutNroll = atoutCardTemp.trumpRank
                            if (!playerData.hasCardInAtout[atoutNroll.value]) {
                                numOfPetitesAtoutsDefaillants++
                            }
                        }

                        // Missing at most two of those ranks is enough on its own. An example:
                        // holding 21, 20, 19, 18 and 16 among them, only 17 and 15 are missing, so
                        // the count is 2 and the flag is set.
                        if (numOfPetitesAtoutsDefaillants <= 2) {
                            strategy.chasserPetit = true
                        }

                        // The per-count rules below only ever set the flag to true, never back to
                        // false, so the result is the OR of the rank-coverage test above and
                        // whichever branch matches the exact trump count.
                        when (playerData.numOfAtouts) {
                            // At exactly 7 trumps, chasing also needs a master run of at least 5
                            // together with 2 reprises.
                            7 -> {
                                if (playerData.numOfSuiteInitialeAtoutsMaitres >= 5 &&
                                    playerData.numOfReprisesDeMainInCouleurs >= 2
                                ) {
                                    strategy.chasserPetit = true
                                }
                            }

                            // At 8 trumps all rules sit behind 2 reprises. A shorter master run is
                            // accepted when it is backed by specific trumps between 15 and 18; for
                            // example, a run of 3 plus trump17 sets the flag.
                            8 -> {
                                if (playerData.numOfReprisesDeMainInCouleurs >= 2) {
                                    if (playerData.numOfSuiteInitialeAtoutsMaitres >= 5) {
                                        strategy.chasserPetit = true
                                    }
                                    if (playerData.numOfSuiteInitialeAtoutsMaitres >= 4 &&
                                        playerData.hasCardInAtout[TCard.TrumpRank.trump16.value]
                                    ) {
                                        strategy.chasserPetit = true
                                    }
                                    if (playerData.numOfSuiteInitialeAtoutsMaitres >= 3 &&
                                        playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]
                                    ) {
                                        strategy.chasserPetit = true
                                    }
                                    if (playerData.numOfSuiteInitialeAtoutsMaitres >= 2 &&
                                        playerData.hasCardInAtout[TCard.TrumpRank.trump18.value] &&
                                        playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]
                                    ) {
                                        strategy.chasserPetit = true
                                    }
                                    if (playerData.numOfSuiteInitialeAtoutsMaitres >= 2 &&
                                        playerData.hasCardInAtout[TCard.TrumpRank.trump17.value] &&
                                        playerData.hasCardInAtout[TCard.TrumpRank.trump16.value] &&
                                        playerData.hasCardInAtout[TCard.TrumpRank.trump15.value]
                                    ) {
                                        strategy.chasserPetit = true
                                    }
                                }
                            }

                            // At 9 trumps one reprise suffices. The 8-trump rules are repeated,
                            // plus a run of 1 backed by trump19, one of 18 or 17, and one of 16 or
                            // 15.
                            9 -> {
                                if (playerData.numOfReprisesDeMainInCouleurs >= 1) {
                                    if (playerData.numOfSuiteInitialeAtoutsMaitres >= 5) {
                                        strategy.chasserPetit = true
                                    }
                                    if (playerData.numOfSuiteInitialeAtoutsMaitres >= 4 &&
                                        playerData.hasCardInAtout[TCard.TrumpRank.trump16.value]
                                    ) {
                                        strategy.chasserPetit = true
                                    }
                                    if (playerData.numOfSuiteInitialeAtoutsMaitres >= 3 &&
                                        playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]
                                    ) {
                                        strategy.chasserPetit = true
                                    }
                                    if (playerData.numOfSuiteInitialeAtoutsMaitres >= 2 &&
                                        playerData.hasCardInAtout[TCard.TrumpRank.trump18.value] &&
                                        playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]
                                    ) {
                                        strategy.chasserPetit = true
                                    }
                                    if (playerData.numOfSuiteInitialeAtoutsMaitres >= 2 &&
                                        playerData.hasCardInAtout[TCard.TrumpRank.trump17.value] &&
                                        playerData.hasCardInAtout[TCard.TrumpRank.trump16.value] &&
                                        playerData.hasCardInAtout[TCard.TrumpRank.trump15.value]
                                    ) {
                                        strategy.chasserPetit = true

                                    }
                                    if (playerData.numOfSuiteInitialeAtoutsMaitres >= 1 &&
                                        playerData.hasCardInAtout[TCard.TrumpRank.trump19.value] &&
                                        (playerData.hasCardInAtout[TCard.TrumpRank.trump18.value] ||
                                                playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]) &&
                                        (playerData.hasCardInAtout[TCard.TrumpRank.trump16.value] ||
                                                playerData.hasCardInAtout[TCard.TrumpRank.trump15.value])
                                    ) {
                                        strategy.chasserPetit = true
                                    }
                                }
                            }

                            // At 10 trumps the reprise-gated rules ease further: a run of 2 with
                            // trump18 is enough, or trump20 and trump19 with the same middle and
                            // low support even without a master run.
                            10 -> {
                                if (playerData.numOfReprisesDeMainInCouleurs >= 1) {
                                    if (playerData.numOfSuiteInitialeAtoutsMaitres >= 4) {
                                        strategy.chasserPetit = true
                                    }
                                    if (playerData.numOfSuiteInitialeAtoutsMaitres >= 3 &&
                                        playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]
                                    ) {
                                        strategy.chasserPetit = true
                                    }
                                    if (playerData.numOfSuiteInitialeAtoutsMaitres >= 2 &&
                                        playerData.hasCardInAtout[TCard.TrumpRank.trump18.value]
                                    ) {
                                        strategy.chasserPetit = true
                                    }
                                    if (playerData.numOfSuiteInitialeAtoutsMaitres >= 2 &&
                                        playerData.hasCardInAtout[TCard.TrumpRank.trump17.value] &&
                                        playerData.hasCardInAtout[TCard.TrumpRank.trump16.value]
                                    ) {
                                        strategy.chasserPetit = true
                                    }
                                    if (playerData.numOfSuiteInitialeAtoutsMaitres >= 1 &&
                                        playerData.hasCardInAtout[TCard.TrumpRank.trump19.value] &&
                                        (playerData.hasCardInAtout[TCard.TrumpRank.trump18.value] ||
                                                playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]) &&
                                        (playerData.hasCardInAtout[TCard.TrumpRank.trump16.value] ||
                                                playerData.hasCardInAtout[TCard.TrumpRank.trump15.value])
                                    ) {
                                        strategy.chasserPetit = true
                                    } else if (playerData.hasCardInAtout[TCard.TrumpRank.trump20.value] &&
                                        playerData.hasCardInAtout[TCard.TrumpRank.trump19.value] &&
                                        (playerData.hasCardInAtout[TCard.TrumpRank.trump18.value] ||
                                                playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]) &&
                                        (playerData.hasCardInAtout[TCard.TrumpRank.trump16.value] ||
                                                playerData.hasCardInAtout[TCard.TrumpRank.trump15.value])
                                    ) {
                                        strategy.chasserPetit = true
                                    }


                                }
                                // Outside the reprise gate, so at 10 trumps a master run of 4 sets
                                // the flag even with no reprise at all.
                                if (playerData.numOfSuiteInitialeAtoutsMaitres >= 4) {
                                    strategy.chasserPetit = true
                                }
                            }

                            // From 11 trumps no reprise is required. A run of 2 with trump17, or a
                            // run of 1 with both trump19 and trump18, is sufficient.
                            11 -> {
                                if (playerData.numOfSuiteInitialeAtoutsMaitres >= 4) {
                                    strategy.chasserPetit = true
                                }
                                if (playerData.numOfSuiteInitialeAtoutsMaitres >= 3 && playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]) {
                                    strategy.chasserPetit = true
                                }
                                if (playerData.numOfSuiteInitialeAtoutsMaitres >= 2 && playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]) {
                                    strategy.chasserPetit = true
                                }
                                if (playerData.numOfSuiteInitialeAtoutsMaitres >= 1 &&
                                    playerData.hasCardInAtout[TCard.TrumpRank.trump19.value] &&
                                    playerData.hasCardInAtout[TCard.TrumpRank.trump18.value]
                                ) {
                                    strategy.chasserPetit = true
                                }
                            }

                            // At 12 trumps a run of 3, a run of 2 with trump17, or a run of 1 with
                            // trump19 sets the flag.
                            12 -> {
                                if (playerData.numOfSuiteInitialeAtoutsMaitres >= 3) {
                                    strategy.chasserPetit = true
                                }
                                if (playerData.numOfSuiteInitialeAtoutsMaitres >= 2 && playerData.hasCardInAtout[TCard.TrumpRank.trump17.value]) {
                                    strategy.chasserPetit = true
                                }
                                if (playerData.numOfSuiteInitialeAtoutsMaitres >= 1 && playerData.hasCardInAtout[TCard.TrumpRank.trump19.value]) {
                                    strategy.chasserPetit = true
                                }
                            }

                            // At 13 or 14 trumps a run of 2, or a run of 1 backed by trump19 or
                            // trump18, sets the flag.
                            13, 14 -> {
                                if (playerData.numOfSuiteInitialeAtoutsMaitres >= 2) {
                                    strategy.chasserPetit = true
                                }
                                if (playerData.numOfSuiteInitialeAtoutsMaitres >= 1 &&
                                    (playerData.hasCardInAtout[TCard.TrumpRank.trump19.value] ||
                                            playerData.hasCardInAtout[TCard.TrumpRank.trump18.value])
                                ) {
                                    strategy.chasserPetit = true
                                }
                            }

                            // From 15 to 17 trumps only the length of the master run matters, and
                            // 2 is enough.
                            15 -> {
                                if (playerData.numOfSuiteInitialeAtoutsMaitres >= 2) {
                                    strategy.chasserPetit = true
                                }
                            }

                            16 -> {
                                if (playerData.numOfSuiteInitialeAtoutsMaitres >= 2) {
                                    strategy.chasserPetit = true
                                }
                            }

                            17 -> {
                                if (playerData.numOfSuiteInitialeAtoutsMaitres >= 2) {
                                    strategy.chasserPetit = true
                                }
                            }

                            // At 18 trumps holding trump21 alone decides. Counts above 18 match no
                            // branch, so they keep whatever the rank-coverage test gave.
                            18 -> {
                                if (playerData.hasCardInAtout[TCard.TrumpRank.trump21.value]) {
                                    strategy.chasserPetit = true
                                }
                            }

                            else -> { // La ligne doit être conservée il faut que toutes les possibilités soient traitées
                            }
                        }
                    }

                    // Fallback: many trumps with enough majors and ways to regain the lead
                    if (!strategy.chasserPetit && playerData.numOfAtouts >= 10) {
                        // Any count of 10 or more has already been through the ladder above, so
                        // this only adds cases it left false. An example: 10 trumps with 2 majors
                        // and 2 reprises sets the flag even with no master run.
                        if (playerData.numOfAtoutsMajeurs >= 2 && playerData.numOfReprisesDeMainInCouleurs >= 2) {
                            strategy.chasserPetit = true
                        }
                    }
                }

                // With five players, from 5 trumps upward, exactly 7 trumps needs a master run of
                // 4, while every other count needs a run of 7. For example, 7 trumps with a run of
                // 4 sets the flag, but 8 trumps with a run of 6 does not.
                TGameType.players5 -> {
                    if (playerData.numOfAtouts >= 5) {
                        if (playerData.numOfAtouts == 7) {
                            if (playerData.numOfSuiteInitialeAtoutsMaitres >= 4) {
                                strategy.chasserPetit = true
                            }
                        } else {
                            if (playerData.numOfSuiteInitialeAtoutsMaitres >= 7) {
                                strategy.chasserPetit = true
                            }
                        }
                    }
                }

                else -> { // La ligne doit être conservée il faut que toutes les possibilités soient traitées
                }
            }
        }
    }

}
