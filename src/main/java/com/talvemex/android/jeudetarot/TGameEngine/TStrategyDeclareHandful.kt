/*
 * Chooses whether a player shows a handful and which trumps go in it. declareHandful stores the
 * player, round and game in fields, copies the hand and the chien, then reads trump counts from
 * the shared TStrategy.instance per-player data and walks the handful levels from highest down. At
 * the first level whose threshold the trump count reaches, it fills a THandful one trump per pass
 * in a fixed order of preference. When checkDeclaration is set, it may withhold that handful based
 * on the bid, and it returns it sorted by card value; null means nothing is declared.
 */
package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TGameConsts
import com.talvemex.android.jeudetarot.TGame.THandful
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TPlayerDeckCards
import com.talvemex.android.jeudetarot.TGame.TRound
import java.util.EnumSet

class TStrategyDeclareHandful
{
    // These are set by declareHandful before any other member reads them, because lateinit means a
    // read before the first call throws.
    lateinit var game: TGame
    lateinit var round: TRound
    var playerNo: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    // These hold copies of the player's hand and of the chien, sorted by card value in commonInit.
    var playerCards = ArrayList<TCard>()
    var chienCards = ArrayList<TCard>()

    // Only the highest level the player qualifies for is tried. If the checks reject it, null is
    // returned at once, with no fallback to a lower level. chasserPetit only feeds the declarer's
    // oudler estimate.
    fun declareHandful(no: TPlayer.NoPosition, checkDeclaration: Boolean, chasserPetit: Boolean, rnd: TRound, gme: TGame): THandful?
    {
        playerNo = no
        round = rnd
        game = gme
        commonInit()
        // Trump counts and holdings come from this shared strategy data, not from playerCards, so
        // the result follows whatever that data holds for this player.
        val strategyPlayCardPlayerData =
            TStrategy.instance.playCardPlayerData[playerNo.value] as TStrategyPlayCardPlayerData
        val declaredHandful =
            THandful(game.gameType, playerNo, TDeclaredHandful.no, ArrayList<TCard>())
        // The levels run in descending order, so the first level whose threshold numOfAtouts
        // reaches is the largest handful available.
        for (handful in TDeclaredHandful.allDescendingValues())
        {
            if (strategyPlayCardPlayerData.numOfAtouts
                >= TGameConsts.kNumOfHandfulTrumps[game.gameType.value][handful.value]
            )
            {
                declaredHandful.value = handful
                declaredHandful.cards.clear()
                // Each pass adds at most one trump, then checks whether the handful is complete
                search@ do
                {
                    // The first preference is the lowest held trump, excuse excluded, that also
                    // appears in round.chienCards. Here continue@search jumps to the size test of
                    // the do-while.
                    for (trumpRank in TCard.TrumpRank.allAscendingValuesNoExcuse())
                    {
                        if (strategyPlayCardPlayerData.hasCardInAtout[trumpRank.value])
                        {
                            var card = TCard(trumpRank)
                            if (isCardInChien(card))
                            {
                                if (declaredHandful.addCard(card))
                                {
                                    continue@search
                                }
                            }
                        }
                    }
                    // The excuse is offered only when numOfAtouts equals the threshold exactly,
                    // not when the player holds more trumps than needed.
                    if ((strategyPlayCardPlayerData.numOfAtouts == TGameConsts.kNumOfHandfulTrumps[game.gameType.value][handful.value]) &&
                        strategyPlayCardPlayerData.hasCardInAtout[TCard.TrumpRank.excuse.value]
                    )
                    {
                        var card = TCard(TCard.TrumpRank.excuse)
                        if (declaredHandful.addCard(card))
                        {
                            continue@search
                        }
                    }
                    // With threshold T and the excuse held, trump21 is shown at T or T+1 trumps,
                    // at T+2 only if trump1 is held, and never at T+3. Without the excuse, every
                    // bound drops by one.
                    if (strategyPlayCardPlayerData.hasCardInAtout[TCard.TrumpRank.trump21.value] &&
                        if (strategyPlayCardPlayerData.hasCardInAtout[TCard.TrumpRank.excuse.value]) (
                                (strategyPlayCardPlayerData.numOfAtouts < TGameConsts.kNumOfHandfulTrumps[game.gameType.value][handful.value] + 2) ||
                                        ((strategyPlayCardPlayerData.numOfAtouts == TGameConsts.kNumOfHandfulTrumps[game.gameType.value][handful.value] + 2) &&
                                                strategyPlayCardPlayerData.hasCardInAtout[TCard.TrumpRank.trump1.value])
                                )
                        else (
                                (strategyPlayCardPlayerData.numOfAtouts < TGameConsts.kNumOfHandfulTrumps[game.gameType.value][handful.value] + 1) ||
                                        ((strategyPlayCardPlayerData.numOfAtouts == TGameConsts.kNumOfHandfulTrumps[game.gameType.value][handful.value] + 1) &&
                                                strategyPlayCardPlayerData.hasCardInAtout[TCard.TrumpRank.trump1.value])
                                )
                    )
                    {
                        var card = TCard(TCard.TrumpRank.trump21)
                        if (declaredHandful.addCard(card))
                        {
                            continue@search
                        }
                    }
                    // This collects trump2 through trump20 by enum order, skipping lower ranks and
                    // stopping at the first rank above trump20. EnumSet iterates in declaration
                    // order, so the next loop offers the lowest held middle trump first.
                    var trumpRankToKeep = EnumSet.noneOf(TCard.TrumpRank::class.java)
                    for (trumpRank in TCard.TrumpRank.allAscendingValues())
                    {
                        if (trumpRank < TCard.TrumpRank.trump2)
                        {
                            continue
                        }
                        if (trumpRank <= TCard.TrumpRank.trump20)
                        {
                            trumpRankToKeep.add(trumpRank)
                        }
                        else
                        {
                            break
                        }
                    }
                    var forSearch = true
                    for (trumpRank in trumpRankToKeep)
                    {
                        if (strategyPlayCardPlayerData.hasCardInAtout[trumpRank.value])
                        {
                            if (declaredHandful.addCard(TCard(trumpRank)))
                            {
                                forSearch = false
                                break
                            }
                        }
                    }
                    // This is reached only when no trump from 2 to 20 was accepted. It then takes
                    // the lowest held trump of any rank except the excuse, which can bring in
                    // trump1 or trump21.
                    if (forSearch)
                    {
                        for (trumpRank in TCard.TrumpRank.allAscendingValuesNoExcuse())
                        {
                            if (strategyPlayCardPlayerData.hasCardInAtout[trumpRank.value])
                            {
                                if (declaredHandful.addCard(TCard(trumpRank)))
                                {
                                    break
                                }
                            }
                        }
                    }
                } while (declaredHandful.cards.size < TGameConsts.kNumOfHandfulTrumps[game.gameType.value][handful.value])
                // Without checkDeclaration, the handful built above is always returned.
                if (checkDeclaration)
                {
                    if (playerNo == round.declarer)
                    {
                        when (round.declarerBid)
                        {
                            // A declarer bidding guardAgainst keeps the handful unconditionally.
                            TBid.guardAgainst ->
                            {
                            }
                            TBid.guardWithout ->
                            {
                                // With guardWithout, a simple handful is withheld when the
                                // declarer holds at most one oudler. A double or larger handful is
                                // always kept.
                                if ((round.declarer == playerNo) &&
                                    (handful == TDeclaredHandful.simple) && (strategyPlayCardPlayerData.numOfOudlers <= 1)
                                )
                                {
                                    return null
                                }
                            }
                            else ->
                            {
                                if (round.declarer == playerNo)
                                {
                                    var numOfOudlers = strategyPlayCardPlayerData.numOfOudlers
                                    // When the petit is not held but is expected to fall, it is
                                    // counted as an extra oudler. That happens with three or more
                                    // atouts majeurs, eleven or more trumps, or chasserPetit set.
                                    // The count then selects a higher kContratPoints entry.
                                    if (!strategyPlayCardPlayerData.hasPetit)
                                    {
                                        if ((strategyPlayCardPlayerData.numOfAtoutsMajeurs >= 3) ||
                                            (strategyPlayCardPlayerData.numOfAtouts >= 11) || chasserPetit
                                        )
                                            numOfOudlers++
                                    }
                                    // The handful is withheld only when both hold: the hand
                                    // evaluation after the discard is more than 50 under the
                                    // contract points, and 910 minus the points left to the
                                    // defence is more than 80 under them.
                                    if ((strategyPlayCardPlayerData.nEvaluationJeuApresEcart < TGameConsts.kContratPoints[numOfOudlers] - 50) &&
                                        (910 - strategyPlayCardPlayerData.nEvaluationPtsLaissesALaDefApresEcart < TGameConsts.kContratPoints[numOfOudlers] - 80)
                                    )
                                    {
                                        return null
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        // A defender shows the handful against guardAgainst and guardWithout.
                        // Against any other bid it is withheld when numOfChienAtoutCards is two or
                        // more.
                        when (round.declarerBid)
                        {
                            TBid.guardAgainst, TBid.guardWithout ->
                            {
                            }
                            else ->
                            {
                                if (strategyPlayCardPlayerData.numOfChienAtoutCards >= 2)
                                {
                                    return null
                                }
                            }
                        }
                    }
                }
                declaredHandful.value = handful
                // The cards are returned in ascending card value, whatever order the passes added
                // them in.
                declaredHandful.cards.sortWith(sorterForCardByValue())
                return declaredHandful
            }
        }
        // This is reached only when numOfAtouts is below the threshold of every handful level.
        return null
    }

    // Cards are matched by value because the callers build new TCard objects that are never the
    // same instances as the chien's.
    private fun isCardInChien(card: TCard): Boolean
    {
        for (chienCard in round.chienCards)
        {
            if (chienCard.value == card.value)
                return true
        }
        return false
    }

    private fun commonInit()
    {
        playerCards.clear()
        // The cast throws ClassCastException if this player's entry is not a TPlayerDeckCards.
        var cards = (round.playerCards[playerNo.value] as TPlayerDeckCards).cards
        for (card in cards)
        {
            playerCards.add(TCard(card.value))
        }
        playerCards.sortWith(sorterForCardByValue())
        for (card in round.chienCards)
        {
            chienCards.add(TCard(card.value))
        }
        chienCards.sortWith(sorterForCardByValue())
    }

    // Orders cards ascending by the integer behind card.value; equal values compare as 0.
    private fun sorterForCardByValue(): Comparator<TCard>
    {
        return object : Comparator<TCard>
        {
            override fun compare(card1: TCard, card2: TCard): Int
            {
                if (card1.value.value > card2.value.value)
                {
                    return 1
                }
                else if (card1.value.value < card2.value.value)
                {
                    return -1
                }
                return 0
            }
        }
    }
}
