/*
 * Carries a called-king choice as JSON in both directions. The four-argument constructor fills the
 * fields from a TCard, and getData serializes them for sending. packetWithData goes the other way
 * and builds an instance from received text. Both directions use the same key constants from the
 * companion object.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TCard

import org.json.JSONException
import org.json.JSONObject

class AWSPacketSetCalledKing : AWSPacket {
    var gameId: String = ""
    var playerId: String = ""
    var card: String = ""
    var timedOut: Boolean = false

    companion object {
        fun packetWithData(jsonData: String): AWSPacketSetCalledKing? {
            try {
                // Keeps only the text from the first { through the last }, so x{"gameId":"g"}y is
                // parsed as {"gameId":"g"}.
                val trimmedjs = jsonData.substring(jsonData.indexOf("{"), jsonData.lastIndexOf("}") + 1)

                val jobject = JSONObject(trimmedjs)
                val packet = AWSPacketSetCalledKing()
                // getString throws JSONException when a key is absent. Only that exception is
                // caught, printed and turned into a null result.
                packet.gameId = jobject.getString(gameId_key)
                packet.playerId = jobject.getString(playerId_key)
                packet.card = jobject.getString(card_key)
                return packet
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        const val gameId_key = "gameId"
        const val playerId_key = "plyrId"
        const val card_key = "card"
        const val timedOut_key = "tmdOut"
    }

    constructor() : super("callKing")

    constructor(playerId: String,
                gameId: String,
                card: TCard,
                timedOut: Boolean) : this() {
        this.gameId = gameId
        this.playerId = playerId
        // The card is held as the string TCard.description() returns, not as a TCard.
        this.card = card.description()
        this.timedOut = timedOut
    }

    override fun getData(): String {
        val data = JSONObject()
        data.put("action", action)
        data.put(gameId_key, gameId)
        data.put(playerId_key, playerId)
        data.put(card_key, card)
        // tmdOut is written only when true, so false reaches the receiver as a missing key.
        if (timedOut) {
            data.put(timedOut_key, timedOut)
        }
        return data.toString()
    }
}
