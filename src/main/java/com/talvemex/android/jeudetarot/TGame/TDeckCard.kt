/*
 * A deck card adds to TCard where it currently lies (deck, felt, hand, trick or aside), which seat
 * it belongs to, and its screen placements. copy() duplicates that state so a snapshot can change
 * without touching the original.
 */
package com.talvemex.android.jeudetarot.TGame

import java.io.Serializable

class TDeckCard(v: TCard.Value): TCard(v), Serializable {
// enums
    enum class Position(val value: Int) {
        undefined(-1),
        inDeck(0),
        onFelt_player_hidden(1),
        onFelt_player(2),
        onFelt_dog_hidden(3),
        onFelt_dog(4),
        onFelt_playerTrick(5),
        inHand(6),
        onFelt_asideInProgress(7),
        onFelt_aside(8),
        onFelt_showHandful(9)
    }
// Properties
    var position = Position.inDeck
    var noPosition = TPlayer.NoPosition.undefined
        get() = field
        set(value) { field = value }

    var screenPosition = TPlayer.ScreenPosition.undefined
    var trickScreenPosition = TPlayer.ScreenPosition.undefined

// Copy
    fun copy(): TDeckCard {
        val copy = TDeckCard(value)
        copy.position = position
        copy.noPosition = noPosition
        copy.screenPosition = screenPosition
        copy.trickScreenPosition = trickScreenPosition
        return copy
    }
}
