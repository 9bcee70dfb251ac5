/*
 * Exports one player's hand as JSON: the player's position text, and the cards joined into a
 * single space-separated string of card descriptions.
 */
package com.talvemex.android.jeudetarot.TGame

import java.util.ArrayList

import org.json.JSONObject

class TExportHand(screenPosition_: TPlayer.ScreenPosition, playerCards_: TPlayerCards) {
    // properties
    var position: TPlayer.ScreenPosition = TPlayer.ScreenPosition.undefined
    var cards: ArrayList<TCard> = ArrayList()
// Constructor
    init {
        position = screenPosition_
        cards = playerCards_.cards
    }
// Save
    fun save(round: TRound): JSONObject {
    // creates a hand dictionary of properties
        val handDictionary = JSONObject()
        handDictionary.put("player", TExportRound.screenPositionText(position))
        // cards as a text
        var cardsText = ""
        for (card in cards) {
            // A space goes before every card except the first, so three cards give "A B C", with
            // no leading or trailing space.
            if (cardsText.isNotEmpty()) cardsText += " "
            cardsText += TCard.description(card.value)
        }
        handDictionary.put("cards", cardsText)
        return handDictionary
    }
}
