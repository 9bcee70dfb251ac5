/*
 * Carries a played card in both directions. The four-argument constructor and getData build an
 * outgoing JSON request. packetWithData reads a received packet that also names the current player
 * and a counter. getData writes only action, gameId, plyrId, card and an optional tmdOut; cur and
 * cnt are read when parsing but never written.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TCard

import org.json.JSONException
import org.json.JSONObject

class AWSPacketSetPlayCard : AWSPacket {
    var playerCounter: Int = 0
    var gameId: String = ""
    var playerId: String = ""
    var card: String = ""
    var currentPlayerId: String = ""
    var timedOut: Boolean = false

    companion object{
        fun packetWithData(jsonData: String): AWSPacketSetPlayCard? {
            try {
                // Keeps only the text from the first { through the last }, e.g. ok{...} followed
                // by a newline is parsed as {...}.
                val trimmedjs = jsonData.substring(jsonData.indexOf("{"), jsonData.lastIndexOf("}") + 1)
                val jobject = JSONObject(trimmedjs)
                val packet = AWSPacketSetPlayCard()
                packet.gameId = jobject.getString(gameId_key)
                packet.playerId = jobject.getString(playerId_key)
                packet.card = jobject.getString(card_key)
                // cur is required: without it getString throws and the whole packet comes back
                // null, while a missing cnt just gives 0.
                packet.currentPlayerId = jobject.getString(currentPlayerId_key)
                packet.playerCounter = jobject.optInt(playerCounter_key)
                return packet
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        const val playerId_key = "plyrId"
        const val card_key = "card"
        const val gameId_key = "gameId"
        const val playerCounter_key = "cnt"
        const val currentPlayerId_key = "cur"
        const val timedOut_key = "tmdOut"
    }

    constructor() : super("playCard")
    constructor(playerId: String,
                gameId: String,
                card: TCard,
                timedOut: Boolean) : this() {
        this.gameId = gameId
        this.playerId = playerId
        this.card = card.description()
        this.timedOut = timedOut
    }

    override fun getData(): String {
        val data = JSONObject()
        data.put("action", this.action)
        data.put(gameId_key, gameId)
        data.put(playerId_key, playerId)
        data.put(card_key, card)
        // tmdOut is sent only for a timed-out play; false is expressed by leaving the key out.
        if (timedOut) {
            data.put(timedOut_key, timedOut)
        }
        return data.toString()
    }
}
