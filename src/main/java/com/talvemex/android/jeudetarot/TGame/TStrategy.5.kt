package com.talvemex.android.jeudetarot.TGame

class TStrategy private constructor() {
    lateinit var round: TRound

    private var player = TPlayer.NoPosition.undefined

    // player cards
    private var playerCards = arrayListOf<TCard>()
    // chien cards
    private var chienCards = arrayListOf<TCard>()
    // ecart cards
    var asideCards = arrayListOf<TCard>()
        private set

    // bid
    private val strategyBid = TStrategyBid()

    // play card  data
    private var playCardPlayerData = arrayListOf<TStrategyPlayCardPlayerData>()

    ///////////////////////////////////////////////////////////////////////////
    // Private members
    //
    private fun hasChienGotCard(searchCard: TCard): Boolean {
        // With no declarer yet, the chien and handfuls are not attached to anyone, so nothing is
        // known about them.
        if (round.declarer == TPlayer.NoPosition.undefined) {
            return false
        }
        // At guardWithout and above the chien is not available to the declarer, so no card is
        // counted as known in it.
        if (round.declarerBid >= TBid.guardWithout) {
            return false
        }
        chienCards.forEach {
            if (it.value == searchCard.value)
                return true
        }
        return false
    }


    private fun hasPreneurPoigneeGotCard(atoutCard: TCard): Boolean {
        assert(atoutCard.isTrump())
        if (round.declarer == TPlayer.NoPosition.undefined) {
            return false
        }
        // Only a declared handful shows trumps; without one the declarer's trumps stay hidden.
        if (round.getHandful(round.declarer) == TDeclaredHandful.no) {
            return false
        }
        return round.isCardInHandful(round.declarer, atoutCard.value)
    }

    private fun numOfPlayerAtoutCards(): Int {
        var nNumOfAtoutCards = 0
        playerCards.forEach {
            // Cards already played in a trick no longer count; -1 is the argument passed to
            // isCardInTricks here for all tricks.
            if (round.isCardInTricks(it, -1)) {
                return@forEach
            }
            if (!it.isTrump())
                return@forEach
            // The excuse passes isTrump but is excluded, so this counts only real trumps.
            if (it.value == TCard.Value.excuse)
                return@forEach
            nNumOfAtoutCards++
        }
        return nNumOfAtoutCards
    }

    private fun numOfPlayerCardsInCouleur(eCouleur: TCard.Suit): Int {
        var numOfCardsInCouleur = 0
        playerCards.forEach {
            if (round.isCardInTricks(it, -1)) {
                return@forEach
            }
            // Trumps, including the excuse, are left out so only cards of the plain suit are
            // counted.
            if (it.isTrump())
                return@forEach
            if (it.suit != eCouleur)
                return@forEach
            numOfCardsInCouleur++
        }
        return numOfCardsInCouleur
    }

    private fun numOfPlayerCardsInCouleurGlobal(idxPlayer: TPlayer.NoPosition, eCouleur: TCard.Suit): Int {
        var numOfCardsInCouleur = 0
        val globalPlayerCards = arrayListOf<TCard>()
        (round.playerCards[idxPlayer.value] as TPlayerDeckCards).cards.forEach {
            globalPlayerCards.add(TCard(it.value))
        }
        // Sorting does not change the count; it keeps this list in the same order as playerCards.
        globalPlayerCards.sortWith(sorterForCardByValue())
        globalPlayerCards.forEach {
            if (round.isCardInTricks(it, -1)) {
                return@forEach
            }
            if (it.isTrump())
                return@forEach
            if (it.suit != eCouleur)
                return@forEach
            numOfCardsInCouleur++
        }
        return numOfCardsInCouleur
    }


    private fun commonInit(playerNo: TPlayer.NoPosition, bRazPlayed: Boolean) {
        player = playerNo
        chienCards.clear()
        round.chienCards.forEach {
            chienCards.add(TCard(it.value))
        }
        asideCards.clear()
        round.asideCards.forEach {
            asideCards.add(TCard(it.value))
        }
        // Initialise the strategy data of every player once, then restore the current player's cards
        (0..(game.numOfPlayers - 1)).forEach {
            player = TPlayer.NoPosition.from(it)
            playerCards.clear()
            (round.playerCards[it] as TPlayerDeckCards).cards.forEach {
                playerCards.add(TCard(it.value))
            }
            playerCards.sortWith(sorterForCardByValue())
            // initDone makes the per-player evaluation and bid run once per player; later calls
            // only refresh the chien, aside and hand copies.
            if (!playCardPlayerData[it].initDone) {
                initPlayerData(it)
                calcPJEvaluationsJeuChienCouleurs(it)
                // The after-aside evaluation only applies to the declarer, and only once a
                // declarer exists.
                if ((round.declarer != TPlayer.NoPosition.undefined) && (player == round.declarer)) {
                    calcOLEvaluationJeuApresEcart(it)
                }
                val bPossiblyAGuard = true
                strategyBid.bid(player, bPossiblyAGuard, round, game)
                playCardPlayerData[it].initDone = true
            }
        }
        // Restoring player and playerCards here is required: the loop leaves them pointing at the
        // last seat, and every later call in this class works on the requested player.
        player = playerNo
        playerCards.clear()
        (round.playerCards[playerNo.value] as TPlayerDeckCards).cards.forEach {
            playerCards.add(TCard(it.value))
        }
        playerCards.sortWith(sorterForCardByValue())
    }


    ///////////////////////////////////////////////////////////////////////////
    // Helper classes
    //
    class TCouleurCTriee {
        var wEvaluation = 0
        var wCouleur = TCard.Suit.undefined
    }

    class TCouleurLCTriee {
        var wEvaluation = 0
        var wNumOfCards = 0
        var wCouleur = TCard.Suit.undefined
    }


    ///////////////////////////////////////////////////////////////////////////
    // Private
    //
    private fun sorterForSuitByNumOfCards(): Comparator<TCard.Suit> {
        // Ascending order: a suit with fewer cards in the player's hand sorts first. Ties fall
        // back to the suit evaluation, then the suit value, so the order is total and repeatable.
        return Comparator { o1, o2 ->
            if (playCardPlayerData[player.value].numOfCardsInCouleur[o1.value] > playCardPlayerData[player.value].numOfCardsInCouleur[o2.value])
                1
            else if (playCardPlayerData[player.value].numOfCardsInCouleur[o1.value] < playCardPlayerData[player.value].numOfCardsInCouleur[o2.value])
                -1
            else {
                if (playCardPlayerData[player.value].wEvaluationCouleur[o1.value] > playCardPlayerData[player.value].wEvaluationCouleur[o2.value])
                    1
                else if (playCardPlayerData[player.value].wEvaluationCouleur[o1.value] < playCardPlayerData[player.value].wEvaluationCouleur[o2.value])
                    -1
                else {
                    if (o1.value > o2.value)
                        1
                    else if (o1.value < o2.value)
                        -1
                    else
                        0
                }
            }
        }
    }

    private fun sorterForSuitByNumOfCardsWithAside(): Comparator<TCard.Suit> {
        return Comparator { o1, o2 ->
            if (playCardPlayerData[player.value].numOfCardsInCouleurAvecEcart[o1.value] > playCardPlayerData[player.value].numOfCardsInCouleurAvecEcart[o2.value])
                1
            else if (playCardPlayerData[player.value].numOfCardsInCouleurAvecEcart[o1.value] < playCardPlayerData[player.value].numOfCardsInCouleurAvecEcart[o2.value])
                -1
            else {
                if (playCardPlayerData[player.value].wEvaluationCouleur[o1.value] > playCardPlayerData[player.value].wEvaluationCouleur[o2.value])
                    1
                else if (playCardPlayerData[player.value].wEvaluationCouleur[o1.value] < playCardPlayerData[player.value].wEvaluationCouleur[o2.value])
                    -1
                else {
                    if (o1.value > o2.value)
                        1
                    else if (o1.value < o2.value)
                        -1
                    else
                        0
                }
            }
        }
    }

    private fun sorterForSuitByNumOfCardsInChien(): Comparator<TCard.Suit> {
        return Comparator { o1, o2 ->
            if (playCardPlayerData[player.value].numOfChienCardsInCouleur[o1.value] > playCardPlayerData[player.value].numOfChienCardsInCouleur[o2.value])
                1
            else if (playCardPlayerData[player.value].numOfChienCardsInCouleur[o1.value] < playCardPlayerData[player.value].numOfChienCardsInCouleur[o2.value])
                -1
            else {
                if (playCardPlayerData[player.value].wEvaluationCouleur[o1.value] > playCardPlayerData[player.value].wEvaluationCouleur[o2.value])
                    1
                else if (playCardPlayerData[player.value].wEvaluationCouleur[o1.value] < playCardPlayerData[player.value].wEvaluationCouleur[o2.value])
                    -1
                else {
                    if (o1.value > o2.value)
                        1
                    else if (o1.value < o2.value)
                        -1
                    else
                        0
                }
            }
        }
    }

    /**
     * Ascending by evaluation; equal evaluations are ordered by suit value so sorting is stable
     * across runs.
     */
    private fun sorterForSuitByC(): Comparator<TCouleurCTriee> {
        return Comparator { o1, o2 ->
            if (o1.wEvaluation > o2.wEvaluation) {
                1
            } else if (o1.wEvaluation < o2.wEvaluation) {
                -1
            } else {
                if (o1.wCouleur.value > o2.wCouleur.value)
                    1
                else if (o1.wCouleur.value < o2.wCouleur.value)
                    -1
                else
                    0
            }
        }
    }

    /**
     * Length first, then evaluation, then suit value; for example 3 cards at evaluation 10 sorts
     * before 4 cards at evaluation 2.
     */
    private fun sorterForSuitByLC(): Comparator<TCouleurLCTriee> {
        return Comparator { o1, o2 ->
            if (o1.wNumOfCards > o2.wNumOfCards) {
                1
            } else if (o1.wNumOfCards < o2.wNumOfCards) {
                -1
            } else {
                if (o1.wEvaluation > o2.wEvaluation) {
                    1
                } else if (o1.wEvaluation < o2.wEvaluation) {
                    -1
                } else {
                    if (o1.wCouleur.value > o2.wCouleur.value)
                        1
                    else if (o1.wCouleur.value < o2.wCouleur.value)
                        -1
                    else
                        0
                }
            }
        }
    }

    // Fewer chien cards in the suit sorts higher
    private fun sorterForSuitByLChC(): Comparator<TCouleurLChCTriee> {
        return Comparator { o1, o2 ->
            if (o1.wNumOfCards > o2.wNumOfCards) {
                1
            } else if (o1.wNumOfCards < o2.wNumOfCards) {
                -1
            } else {
                // This reversed test means that, at equal length, the suit with fewer chien cards
                // sorts after the one with more.
                if (o1.nNumOfChienCards < o2.nNumOfChienCards) {
                    1
                } else if (o1.nNumOfChienCards > o2.nNumOfChienCards) {
                    -1
                } else {
                    if (o1.wEvaluation > o2.wEvaluation) {
                        1
                    } else if (o1.wEvaluation < o2.wEvaluation) {
                        -1
                    } else {
                        if (o1.wCouleur.value > o2.wCouleur.value)
                            1
                        else if (o1.wCouleur.value < o2.wCouleur.value)
                            -1
                        else
                            0
                    }
                }
            }
        }
    }

    /**
     * Orders cards by the numeric value of TCard.Value, lowest first; equal values compare as 0.
     */
    private fun sorterForCardByValue(): Comparator<TCard> {
        return Comparator { o1, o2 ->
            if (o1.value.value > o2.value.value)
                1
            else if (o1.value.value < o2.value.value)
                -1
            else
                0
        }
    }

}
