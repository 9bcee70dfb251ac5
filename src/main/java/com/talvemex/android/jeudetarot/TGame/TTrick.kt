/*
 * Records one trick: the cards in play order, each tagged with the seat that played it, plus the
 * current winner. addCard only accepts a card from the seat after the last one, and stops
 * accepting once the trick holds one card per player. Each accepted card recomputes the winner
 * through calcWinner. calcWinner and calcScorePoints can stop at a given index and always stop at
 * the first undefined card. winnerCard, copy and description read the same list.
 */
package com.talvemex.android.jeudetarot.TGame

import java.io.Serializable

class TTrick(trickNo: Int) : Serializable {

    /**
     * Trick number; copy keeps it and description prints it.
     */
    var no = trickNo
    /**
     * Stays undefined until a card other than the excuse is added; addCard rewrites it over the
     * whole list each time.
     */
    var winner: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    var cards: ArrayList<TTrickCard> = ArrayList()

    /**
     * Sums every card except the excuse. Unlike calcScorePoints(-1), it does not stop at an
     * undefined card.
     */
    val scorePoints: Int
        get() {
            var points = 0
            if (cards.size > 0) {
                for (c in cards)
                    if (c.value != TCard.Value.excuse)
                        points += c.scorePoints
            }
            return points
        }

    fun addCard(noPosition: TPlayer.NoPosition, value: TCard.Value, comments: String?, gameType: TGameType): Boolean {
        // Any gameType other than players3 or players5 is treated as a four-player game.
        val nbOfPlayersInGame: Int = when (gameType) {
            TGameType.players3 -> 3
            TGameType.players5 -> 5
            else -> 4
        }

        // Once the trick is full, the card is refused and false is returned with nothing changed.
        if (cards.size < nbOfPlayersInGame) {
            val lastCard = cards.lastOrNull()
            if (lastCard != null) { // si une carte a deja ete jouee
                // The first card may come from any seat; each later one must come from the seat
                // nextNoPosition gives after the last card's seat.
                val nextNoPosition = TPlayer.NoPosition.nextNoPosition(cards.last().noPosition, gameType)
                if (noPosition != nextNoPosition)
                    return false // il doit jouer dans l'ordre
            }
            val card = TTrickCard(noPosition, value, comments)
            cards.add(card)

            // An index of -1 means the winner is judged over the whole list.
            winner = calcWinner(-1)
            return true
        }
        return false
    }

    /**
     * Matches on value alone, whatever the seat.
     */
    fun containsCard(card: TCard): Boolean {
        if (cards.size > 0) {
            for (c in cards)
                if (c.value == card.value)
                    return true
        }
        return false
    }

    /**
     * indexMax is inclusive and -1 means no limit; with four cards and indexMax 1, only the cards
     * at indexes 0 and 1 are summed.
     */
    fun calcScorePoints(indexMax: Int): Int {
        var points = 0
        if (cards.size > 0) {
            for ((i, c) in cards.withIndex()) {
                if (c.value == TCard.Value.undefined)
                    break // ignore cards after first undefined
                if (indexMax != -1 && i > indexMax)
                    break
                if (c.value != TCard.Value.excuse)
                    points += c.scorePoints
            }
        }
        return points
    }

    /**
     * cardRef holds the card currently winning. The excuse never becomes cardRef or the winner, so
     * after a led excuse the next card acts as the lead. Against a non-trump reference, a trump or
     * a higher card of the same suit takes over, and a card of another suit never does. Against a
     * trump reference, only a higher trump takes over.
     */
    fun calcWinner(indexMax: Int): TPlayer.NoPosition {
        if (cards.size == 0)
            return TPlayer.NoPosition.undefined

        var winnerNoPosition = TPlayer.NoPosition.undefined
        var cardRef = TCard(TCard.Value.undefined)
        for ((i, c) in cards.withIndex()) {
            if (c.value == TCard.Value.undefined) // stop at first undefined card
                break
            if (indexMax != -1 && i > indexMax)
                break
            // nextCardRef stays undefined when this card does not beat cardRef, and then cardRef
            // is left as it is.
            var nextCardRef = TCard(TCard.Value.undefined)
            if (cardRef.value == TCard.Value.undefined) { // premiere carte
                if (c.value != TCard.Value.excuse) {
                    nextCardRef = TCard(c.value)
                    winnerNoPosition = c.noPosition
                }
            } else {
                if (!cardRef.isTrump) {
                    if (c.isTrump && (c.value != TCard.Value.excuse)) {
                        nextCardRef = TCard(c.value) // first trump played
                        winnerNoPosition = c.noPosition
                    } else if ((c.value != TCard.Value.excuse) && (c.suit == cardRef.suit) && (c.rank > cardRef.rank)) {
                        nextCardRef = TCard(c.value)
                        winnerNoPosition = c.noPosition
                    }
                } else {
                    if ((c.isTrump) && (c.value != TCard.Value.excuse) && (c.trumpRank > cardRef.trumpRank)) {
                        nextCardRef = TCard(c.value) // stronger trump played
                        winnerNoPosition = c.noPosition
                    }
                }
            }
            if (nextCardRef.value != TCard.Value.undefined)
                cardRef = TCard(nextCardRef.value)
        }
        return winnerNoPosition
    }

    /**
     * Uses the stored winner without recomputing it, and returns the first card from that seat. If
     * there is no winner or no card matches, it returns an undefined card.
     */
    fun winnerCard(): TCard {
        var card = TCard(TCard.Value.undefined)
        if ((winner != TPlayer.NoPosition.undefined) && (cards.size > 0)) {
            for (c in cards) {
                if (c.noPosition == winner) {
                    card = TCard(c.value)
                    break
                }
            }
        }
        return card
    }

    /**
     * Each card is rebuilt with TTrickCard.copy, so changes to the copy's cards or list do not
     * reach this trick.
     */
    fun copy(): TTrick {
        val t = TTrick(no)
        t.winner = winner
        if (cards.size > 0) {
            for (c in cards) {
                t.cards.add(c.copy())
            }
        }
        return t
    }

    /**
     * Each card's description is followed by its seat shown 1-based. The declarer is marked D and
     * is checked first, the partner is marked DP only when defined, and others get a bare number;
     * seat value 0 held by the declarer prints "(D1)". The line ends with a newline.
     */
    fun description(declarer: TPlayer.NoPosition, declarerPartner: TPlayer.NoPosition): String {
        var out = String.format("Trick %d: ", no)
        for (c in cards) {
            val s = c.description()
            out += s
            if (c.noPosition == declarer) {
                val s2 = String.format("(D%d)", c.noPosition.value + 1)
                out += s2
            } else if ((declarerPartner != TPlayer.NoPosition.undefined) && (c.noPosition == declarerPartner)) {
                val s2 = String.format("(DP%d)", c.noPosition.value + 1)
                out += s2
            } else {
                val s2 = String.format("(%d)", c.noPosition.value + 1)
                out += s2
            }
            out += " "
        }
        out += "\n"
        return out
    }

}
