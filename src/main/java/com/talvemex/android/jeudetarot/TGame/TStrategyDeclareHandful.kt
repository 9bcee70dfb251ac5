/*
 * Chooses whether a player shows a handful of trumps and which cards go in it. declareHandful
 * stores its arguments in the fields, then copies the player's hand and the chien through
 * commonInit, then reads trump counts from the player's TStrategyPlayCardPlayerData held by
 * TStrategy.instance. Handful levels are tried from highest to lowest. The first level whose trump
 * threshold the player meets is filled card by card, may be vetoed by bid-dependent checks, and is
 * returned sorted. A veto returns null at once without trying a lower level.
 */
package com.talvemex.android.jeudetarot.TGame

import java.util.EnumSet

class TStrategyDeclareHandful {

    /**
     * Set at the start of each declareHandful call, so reading these before any call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var game: TGame
    lateinit var round: TRound

    var playerNo = TPlayer.NoPosition.undefined

    var playerCards: ArrayList<TCard> =  ArrayList()
    var chienCards: ArrayList<TCard> =  ArrayList()

    /**
     * checkDeclaration turns the veto checks on; chasserPetit is read only in the declarer's
     * contract estimate.
     */
    fun declareHandful(no: TPlayer.NoPosition, checkDeclaration: Boolean, chasserPetit: Boolean, rnd: TRound, gme: TGame): THandful? {

        playerNo = no
        round = rnd
        game = gme

        commonInit()

        // The as cast throws ClassCastException if the shared slot for this position holds another
        // type.
        val data = TStrategy.instance.playCardPlayerData[playerNo.value] as TStrategyPlayCardPlayerData

        var handful = THandful(
                gameType = game.gameType, playerNo = playerNo,
                value = TDeclaredHandful.no, cards = kotlin.collections.ArrayList())

        for (declared in TDeclaredHandful.allDescendingValues()) {

            // Thresholds are indexed by game type, then handful level; levels run high to low, so
            // the largest qualifying handful is the one built.
            if (data.numOfAtouts >= TGameConsts.kNumOfHandfulTrumps[game.gameType.value][declared.value]) {

                // construction d'une poignee
                handful.value = declared
                handful.cards.clear()

                // Each pass adds at most one card, from the first category below that yields one.
                // In a do-while, continue@loop jumps to the while condition, so passes repeat
                // until the list reaches this level's threshold.
                loop@ do {

                    //==========================
                    // d'abord les atouts qui viennent du chien
                    //==========================
                    for (trumpRank in TCard.TrumpRank.allAscendingValuesNoExcuse()) {
                        // Trumps held by the player that also appear in round.chienCards are
                        // offered first, lowest first, excluding the excuse.
                        if (data.hasCardInAtout[trumpRank.value]) {
                            val card = TCard(trumpRank)
                            if (isCardInChien(card)) {
                                if (handful.addCard(card)) {
                                    continue@loop
                                }
                            }
                        }

                    }

                    //==========================
                    // excuse
                    //==========================
                    // l'excuse n'est ajoutee que si le nombre d'atouts est juste suffisant
                    if ( data.numOfAtouts == TGameConsts.kNumOfHandfulTrumps[game.gameType.value][declared.value] ) {
                        // With a threshold of 10, a player holding exactly 10 trumps offers the
                        // excuse here; with 11 it is skipped.
                        if (data.hasCardInAtout[TCard.TrumpRank.excuse.value]) {
                            if (handful.addCard(TCard(TCard.TrumpRank.excuse))) continue@loop
                        }
                    }

                    //==========================
                    // trump21
                    //==========================
                    // le trump21 n'est ajoute que si le nombre d'atouts est juste suffisant
                    if (    data.hasCardInAtout[TCard.TrumpRank.trump21.value] &&
                            (if (data.hasCardInAtout[TCard.TrumpRank.excuse.value]) data.numOfAtouts < TGameConsts.kNumOfHandfulTrumps[game.gameType.value][declared.value] + 2
                            else data.numOfAtouts < TGameConsts.kNumOfHandfulTrumps[game.gameType.value][declared.value] + 1) ) {
                        // The 21 is offered only when the surplus is small: with a threshold of 10
                        // and the excuse held, 11 trumps qualify (11 < 12) but 12 do not; without
                        // the excuse, only 10 qualifies.
                        if (handful.addCard(TCard(TCard.TrumpRank.trump21))) continue@loop
                    }

                    //==========================
                    // atouts 2 a 20
                    //==========================
                    val listOfTrumpRanks = EnumSet.noneOf<TCard.TrumpRank>(TCard.TrumpRank::class.java)
                    // Enum comparison uses declaration order: ranks before trump2 are skipped and
                    // the scan stops at the first rank after trump20.
                    for (trumpRank in TCard.TrumpRank.allAscendingValues()) {
                        if (trumpRank < TCard.TrumpRank.trump2) continue
                        if (trumpRank > TCard.TrumpRank.trump20) break
                        listOfTrumpRanks.add(trumpRank)
                    }
                    // EnumSet iterates in the enum's declaration order, not insertion order, so
                    // this ordering comes from TrumpRank itself.
                    for (trumpRank in listOfTrumpRanks) {     // dans l'ordre croissant
                        if (data.hasCardInAtout[trumpRank.value]) {
                            if (handful.addCard(TCard(trumpRank))) continue@loop
                        }
                    }

                    //==========================
                    // sinon n'importe quelle autre atout
                    //==========================
                    for (trumpRank in TCard.TrumpRank.allAscendingValuesNoExcuse()) {
                        if (data.hasCardInAtout[trumpRank.value]) {
                            // break leaves only this for loop; control then reaches the while
                            // condition.
                            if (handful.addCard(TCard(trumpRank))) break
                        }
                    }
                } while (handful.cards.size < TGameConsts.kNumOfHandfulTrumps[game.gameType.value][declared.value])

                //===================================================================
                // verifications avant de declarer la poignee
                //===================================================================
                if (checkDeclaration) {
                    //===========================
                    // si la poignee doit etre declaree par le preneur
                    //===========================
                    if (playerNo == round.declarer) {
                        // The declarer's checks depend on the bid: guardAgainst passes unchecked,
                        // guardWithout and the other bids each have their own veto.
                        when (round.declarerBid) {
                        // garde contre
                            TBid.guardAgainst -> {
                                // rien a verifier
                            }
                            TBid.guardWithout -> {
                                //=====================================
                                // en cas de "garde sans", si le preneur possede < 2 oudlers
                                // alors une simple poignee n'ajoutera rien a la declaration
                                //=====================================
                                if (round.declarer == playerNo && declared == TDeclaredHandful.simple && data.numOfOudlers <= 1) {
                                    // Under guardWithout, a simple handful is dropped when the
                                    // declarer holds at most one oudler.
                                    return null
                                }
                            }
                            else -> {
                                //=====================================
                                // poignee pour soi si pas trop faible au niveau du jeu
                                //=====================================
                                if (round.declarer == playerNo) {
                                    // The contract index starts at the oudler count and goes up by
                                    // one when the petit is missing but the hand is strong or
                                    // chasserPetit is set; e.g. one oudler, no petit, 11 trumps
                                    // gives index 2.
                                    var contrat = data.numOfOudlers
                                    if (!data.hasPetit && (data.numOfAtoutsMajeurs >= 3 || data.numOfAtouts >= 11 || chasserPetit)) {
                                        contrat = contrat + 1
                                    }
                                    // Both scores must fall short of their margins below
                                    // kContratPoints[contrat] for a veto; either one reaching its
                                    // margin keeps the handful.
                                    if (data.nEvaluationJeuApresEcart < TGameConsts.kContratPoints[contrat] - 50 &&
                                            910 - data.nEvaluationPtsLaissesALaDefApresEcart < TGameConsts.kContratPoints[contrat] - 80) {
                                        return null
                                    }
                                }
                            }
                        }
                    }
                    //===========================
                    // si la poignee peut etre declaree par le joueur
                    //===========================
                    else {
                        // A non-declarer is never vetoed against guardAgainst or guardWithout;
                        // against lower bids a handful is withheld when numOfChienAtoutCards is 2
                        // or more.
                        when (round.declarerBid) {
                            TBid.guardAgainst -> {}
                            TBid.guardWithout -> {}
                            else -> { // pas poignees contre
                                if (data.numOfChienAtoutCards >= 2) {
                                    return null
                                }
                            }
                        }
                    }
                }

                // ok, la poignee est validee
                handful.value = declared
                // Cards are sorted by ascending value before the handful is returned.
                handful.cards.sortWith(sorterForCardByValue())
                return handful
            }
        }
        // Reached only when the player's trump count is below the threshold of every level.
        return null
    }

    /**
     * Linear scan of round.chienCards comparing card values.
     */
    private fun isCardInChien(card: TCard): Boolean {
        for (chienCard in round.chienCards) {
            if (chienCard.getValue() == card.getValue()) {
                return true
            }
        }
        return false
    }

    /**
     * Needs playerNo and round assigned first; each card is copied as a new TCard built from its
     * value.
     */
    private fun commonInit() {

        playerCards.clear()
        for (card in (round.playerCards[playerNo.value] as TPlayerDeckCards).cards) {
            playerCards.add(TCard(card.value))
        }

        // sort
        playerCards.sortWith(sorterForCardByValue())

        for (card in round.chienCards) {
            chienCards.add(TCard(card.getValue()))
        }

        // sort
        chienCards.sortWith(sorterForCardByValue())
    }

    /**
     * Orders cards by ascending value code; equal codes compare as 0.
     */
    private fun sorterForCardByValue(): Comparator<TCard> {
        return object : Comparator<TCard> {
            override fun compare(o1: TCard, o2: TCard): Int {
                return if (o1.getValue().value > o2.getValue().value) 1
                else if (o1.getValue().value < o2.getValue().value) -1
                else 0
            }
        }
    }
}
