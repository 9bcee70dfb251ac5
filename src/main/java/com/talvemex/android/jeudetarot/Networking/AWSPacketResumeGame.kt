/*
 * Wraps the player and game identifiers of a resume request as a packet whose action is "resume".
 * getData serializes them to a JSON string and packetWithData rebuilds them from received text,
 * and both use the same gameId and id keys from the companion, so output from getData reads back
 * unchanged.
 */
package com.talvemex.android.jeudetarot.Networking

import org.json.JSONException
import org.json.JSONObject

class AWSPacketResumeGame : AWSPacket {
    var playerId = ""
    var gameId = ""

    constructor() : super("resume") {

    }

    constructor(playerId: String, gameId: String) : this() {
        this.playerId = playerId
        this.gameId = gameId
    }

   override fun getData(): String {
        val mainObject = JSONObject()
        mainObject.put("action", action)

        mainObject.put(gameId_key, gameId)
        mainObject.put(playerId_key, playerId)

        return mainObject.toString()
    }

    companion object {
        const val gameId_key = "gameId"
        const val playerId_key = "id"

        fun packetWithData(jsonData: String): AWSPacketResumeGame? {
            try {
                // Remove the header, which is the characters prior to the first "{" in the String.
                val jsonBody = jsonData.substring(jsonData.indexOf("{"), jsonData.lastIndexOf("}") + 1)

                val data = JSONObject(jsonBody)

                val packet = AWSPacketResumeGame()
                packet.gameId = data.getString(gameId_key)
                packet.playerId = data.getString(playerId_key)

                return packet
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }

        }
    }
}
