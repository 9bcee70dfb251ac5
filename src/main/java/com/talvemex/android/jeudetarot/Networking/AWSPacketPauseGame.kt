/*
 * Carries a pause request for a player in a game in both directions. packetWithData parses an
 * incoming request and returns null if gameId or playerId is absent, and getData serializes an
 * outgoing one.
 */
package com.talvemex.android.jeudetarot.Networking

import org.json.JSONException
import org.json.JSONObject

open class AWSPacketPauseGame : AWSPacket {
    var gameId: String = ""
    var playerId: String = ""

    constructor() : super("pause")
    /**
     * Calls the no-argument constructor first, so the action is set to "pause" before the ids are
     * stored.
     */
    constructor(playerId: String, gameId: String) : this() {
        this.playerId = playerId
        this.gameId = gameId
    }

    companion object {
        fun packetWithData(jsonData: String): AWSPacketPauseGame? {
            try {
                // Keep only the JSON object between the first '{' and the last '}'
                val idxA = jsonData.indexOf("{")
                val idxB = jsonData.lastIndexOf("}")
                val jObj = JSONObject(jsonData.slice(idxA..idxB))
                val packet = AWSPacketPauseGame()
                packet.gameId = jObj.getString(gameId_key)
                packet.playerId = jObj.getString(playerId_key)
                return packet
            } catch (ex: JSONException) {
                ex.printStackTrace()
                return null
            }
        }

        const val gameId_key = "gameId"
        const val playerId_key = "playerId"
    }

    override fun getData(): String {
        val packet = JSONObject()
        packet.put("action", action)
        packet.put(gameId_key, gameId)
        // The outgoing player id goes under the key "id", not under playerId_key, which the parser
        // reads.
        packet.put("id", playerId)
        return packet.toString()
    }
}
