/*
 * Exports a declared handful as JSON. It holds the player's position text, a one-letter level code
 * from valueText, and the shown cards as one space-separated string of card descriptions.
 */
package com.talvemex.android.jeudetarot.TGame

import java.util.ArrayList

import org.json.JSONObject

class TExportHandful(screenPosition_: TPlayer.ScreenPosition, handful_: THandful) {
    // properties
    var position: TPlayer.ScreenPosition = TPlayer.ScreenPosition.undefined
    var value = TDeclaredHandful.no
    var cards: ArrayList<TCard> = ArrayList()
// Constructor
    init {
        position = screenPosition_
        value = handful_.value
        // Holds the handful's own list, not a copy.
        cards = handful_.cards
    }
// Save
    fun save(round: TRound): JSONObject {
    // creates a handful dictionary of properties
        val handfulDictionary = JSONObject()
        handfulDictionary.put("player", TExportRound.screenPositionText(position))
        handfulDictionary.put("value", valueText(value))
        // cards as a text
        var cardsText = ""
        for (card in cards) {
            // The separator goes only between cards, so two cards give "X Y", and an empty handful
            // yields an empty string.
            if (cardsText.isNotEmpty()) cardsText += " "
            cardsText += TCard.description(card.value)
        }
        handfulDictionary.put("cards", cardsText)
        return handfulDictionary
    }
// Handful value text
    companion object {
        /**
         * Maps simple, double and triple to S, D and T, and every other level, including no, falls
         * to N.
         */
        fun valueText(value: TDeclaredHandful): String {
            var valueText: String
            when (value) {
                TDeclaredHandful.simple -> valueText = "S"
                TDeclaredHandful.double -> valueText = "D"
                TDeclaredHandful.triple -> valueText = "T"
                else -> { // no
                    valueText = "N"
                }
            }
            return valueText
        }
    }
}
