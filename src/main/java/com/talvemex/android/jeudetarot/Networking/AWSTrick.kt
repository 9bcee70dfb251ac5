/*
 * Builds one trick from JSON: its number, the winner's id, and the cards in the order the array
 * lists them, each parsed by AWSTrickCard.fromObject. A missing no, winnerId or cards key makes
 * fromObject print the trace and return null.
 */
package com.talvemex.android.jeudetarot.Networking

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

open class AWSTrick {
    var no = 0
    var winnerId = ""
    var cards = ArrayList<AWSTrickCard>()

    companion object {
        const val no_key = "no"
        const val winnerId_key = "winnerId"
        const val cards_key = "cards"

        fun fromObject(jsonObj: JSONObject): AWSTrick? {
            try {
                val info = AWSTrick()
                info.no = jsonObj.getInt(AWSTrick.no_key)
                info.winnerId = jsonObj.getString(winnerId_key)

                val cards = jsonObj.getJSONArray(cards_key)

                val countCards = cards.length()
                for (i in 0..countCards-1) {
                    val jsonObj = cards.getJSONObject(i)
                    val card = AWSTrickCard.fromObject(jsonObj)
                    // A card entry that fails to parse is dropped, so cards may hold fewer entries
                    // than the array.
                    if (card != null) {
                        info.cards.add(card)
                    }
                }

                return info

            } catch (exception : JSONException) {
                exception.printStackTrace()
                return null
            }
        }
    }
}
