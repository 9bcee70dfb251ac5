package com.talvemex.android.jeudetarot.TGame

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

/**
 * The positions list must have one entry per player number, because each card's player number is
 * used as an index into it.
 */
class TExportTrick(positions_: ArrayList<TPlayer.ScreenPosition>, trick_: TTrick) {
/*
    Array of screen positions indexed by noPosition
 */
    // properties
    var positions: ArrayList<TPlayer.ScreenPosition> = ArrayList()
    /**
     * Shares the trick's list; the JSON keeps the order the cards were played.
     */
    var cards: ArrayList<TTrickCard> = ArrayList() // order in which the cards appear in the trick
    var no: Int
// Constructor
    init {
        positions = positions_
        no = trick_.no
        cards = trick_.cards
    }
// Save
    fun save(round: TRound): JSONObject {
    // creates a trick dictionary of properties
        val trickDictionary = JSONObject()
        trickDictionary.put("no", no)
        // cards array
        val cardsArray = JSONArray()
        for (card in cards) {
            // A card whose player number is negative or past the end of positions throws
            // IndexOutOfBoundsException.
            val screenPosition = positions[card.noPosition.value]
            val cardProperties = TExportTrickCard(screenPosition, card)
            cardsArray.put(cardProperties.save(round))
        }
        trickDictionary.put("cards", cardsArray)
        return trickDictionary
    }
}
