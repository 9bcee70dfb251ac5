/*
 * Holds one card played in a trick as a player id and the card's unparsed text. fromObject needs
 * both strings; if either is missing, it prints the stack trace and returns null.
 */
package com.talvemex.android.jeudetarot.Networking

import org.json.JSONException
import org.json.JSONObject

open class AWSTrickCard {
    var playerId = ""
    var card = ""

    companion object {
        const val playerId_key = "playerId"
        const val card_key = "card"

        fun fromObject(jsonObj: JSONObject): AWSTrickCard? {
            try {
                val info = AWSTrickCard()
                info.playerId = jsonObj.getString(playerId_key)
                info.card = jsonObj.getString(card_key)

                return info
            } catch (exception : JSONException) {
                exception.printStackTrace()
                return null
            }
        }
    }
}
