/*
 * Exports one card played in a trick as JSON with the player's position text and the card
 * description, adding comments only when present.
 */
package com.talvemex.android.jeudetarot.TGame

import org.json.JSONObject

class TExportTrickCard(position_: TPlayer.ScreenPosition, card_: TTrickCard) {
    // properties
    var position: TPlayer.ScreenPosition = TPlayer.ScreenPosition.undefined
    var value: TCard.Value = TCard.Value.undefined
    var comments: String?
// Constructor
    init {
        position = position_
        value = card_.value
        comments = card_.comments
    }
// Save
    fun save(round: TRound): JSONObject {
    // creates a card dictionary of properties
        val cardDictionary = JSONObject()
        cardDictionary.put("player", TExportRound.screenPositionText(position))
        cardDictionary.put("card", TCard.description(value))
        // With null comments the key is left out entirely rather than written as null.
        comments?.let { cardDictionary.put("comments", it) }
        return cardDictionary
    }
}
