/*
 * Carries a "hrtBeat" message in both directions: the two-argument constructor and getData build
 * the outgoing JSON, and packetWithData reads the same "gameId" and "id" keys back into a packet.
 * Because both sides use the companion keys, renaming one of them changes the wire format both
 * ways.
 */
package com.talvemex.android.jeudetarot.Networking

import org.json.JSONException
import org.json.JSONObject

class AWSPacketHeartbeat(): AWSPacket("hrtBeat") {
    var playerId: String = ""
    var gameId: String = ""

    constructor(_playerId: String, _gameId: String) : this() {
        playerId = _playerId
        gameId = _gameId
    }

    override fun getData(): String {
        val jsPacket = JSONObject()
        jsPacket.put("action", action)
        jsPacket.put(gameId_key, gameId)
        jsPacket.put(playerId_key, playerId)
        return jsPacket.toString()
    }

    companion object {
        const val playerId_key = "id"
        const val gameId_key = "gameId"

        /**
         * Both ids are required, so a message lacking either one returns null.
         */
        fun packetWithData(jsonData: String): AWSPacketHeartbeat? {
            try {
                val clean = jsonData.substring(jsonData.indexOf("{"), jsonData.lastIndexOf("}") + 1)
                val jsObject = JSONObject(clean)
                val packet = AWSPacketHeartbeat()
                packet.gameId = jsObject.getString(gameId_key)
                packet.playerId = jsObject.getString(playerId_key)
                return packet
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }
        }
    }
}
