/*
 * Holds one player's declared tarot handful: the game type, the player's position, the declared
 * level and the trump cards shown. Cards stay sorted by value after construction and after each
 * add. The entries in TGameConsts.kNumOfHandfulTrumps, chosen by game type and level, cap addCard
 * and must be matched exactly in check.
 */
package com.talvemex.android.jeudetarot.TGame

import java.io.Serializable

class THandful(gmeType: TGameType,
                                    no: TPlayer.NoPosition,
                                    handfulValue: TDeclaredHandful,
                                    handfulCards: ArrayList<TCard>) : Serializable {
    var gameType: TGameType = TGameType.players4
    var playerNo : TPlayer.NoPosition = TPlayer.NoPosition.undefined
    var value : TDeclaredHandful = TDeclaredHandful.no
    var cards: ArrayList<TCard> = ArrayList()

    init {
        gameType = gmeType
        playerNo = no
        value = handfulValue
        cards = handfulCards
        // The list passed in is kept, not copied, so this sort also reorders the caller's list.
        if(cards.size > 1) cards.sortBy { it.value }
    }

    fun addCard (card: TCard): Boolean {
        // Rejects once the count reaches the table entry for this game type and declared level.
        if(cards.size >= TGameConsts.kNumOfHandfulTrumps[gameType.value][value.value]) return  false
        if(containsCard(card)) return false
        // Stores a new card with the same value rather than the caller's object.
        val clone = TCard(card.value)
        cards.add(clone)
        if(cards.size > 1) cards.sortBy { it.value }
        return true
    }

    fun containsCard(card: TCard): Boolean {
        if(cards.size > 0){
            for(hCard in cards) {
                if(hCard.value == card.value) return true
            }
        }
        return false
    }

    fun sortCards() {
        if(cards.size > 1) cards.sortBy { it.value }
    }

    /**
     * The ownership checks use the playerNo argument, not the field.
     */
    fun check(playerNo: TPlayer.NoPosition, round: TRound?): Boolean { // includes check number of trumps with the declared value
        // A declared simple, double or triple must show exactly its table count. Any other level
        // skips this check.
        when (value) {
            TDeclaredHandful.simple -> if(cards.size !=
                TGameConsts.kNumOfHandfulTrumps[gameType.value][TDeclaredHandful.simple.value]) return false
            TDeclaredHandful.double -> if(cards.size !=
                    TGameConsts.kNumOfHandfulTrumps[gameType.value][TDeclaredHandful.double.value]) return false
            TDeclaredHandful.triple -> if(cards.size !=
                    TGameConsts.kNumOfHandfulTrumps[gameType.value][TDeclaredHandful.triple.value]) return false
            else -> {}
        }
        if(round != null) {
            // Showing the excuse is accepted only when the player's trump total in round exactly
            // equals one of the three level counts.
            if(containsCard(TCard(TCard.Value.excuse))) {
                if(round.numOfTrumps(playerNo) != TGameConsts.kNumOfHandfulTrumps[gameType.value]
                        [TDeclaredHandful.simple.value]
                    && round.numOfTrumps(playerNo) != TGameConsts.kNumOfHandfulTrumps[gameType.value]
                        [TDeclaredHandful.double.value]
                    && round.numOfTrumps(playerNo) != TGameConsts.kNumOfHandfulTrumps[gameType.value]
                        [TDeclaredHandful.triple.value]) return false
            }
        }
        for(card in cards) {
            // Each card must be a trump. When a round is given, the round must also report that
            // the player holds the card.
            if(!card.isTrump) return false
            if(round != null) if (!round.hasPlayerGotCard(playerNo, card, false)) return false
        }
        return true
    }

    fun copy(): THandful {
        // The handful is built with an empty list, so the constructor sorts nothing, and cards are
        // cloned by value in their current order.
        val copied = THandful(gameType, playerNo, value, ArrayList())
        if(cards.size > 0) {
            for(card in cards) {
                val cCard = TCard(card.value)
                copied.cards.add(cCard)
            }
        }
        return copied
    }

    fun description(): String {
        var reply = "Handful Cards: "
        for(card in cards) reply += card.description() + " "
        return reply
    }

}// end of class Handful
