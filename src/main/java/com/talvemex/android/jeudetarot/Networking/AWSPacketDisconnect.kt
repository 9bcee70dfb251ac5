/*
 * Turns a "disconnect" message into a packet holding a game id, a player id and a quit reason, all
 * three read in packetWithData from a JSON object cut out of the incoming text.
 */
package com.talvemex.android.jeudetarot.Networking

import org.json.JSONException
import org.json.JSONObject

class AWSPacketDisconnect: AWSPacket("disconnect") {
    var gameId: String = ""
    var playerId: String = ""
    var quitReason: String = ""

    companion object {
        const val gameId_key = "gameId"
        const val playerId_key = "plyrId"
        const val quitReason_key = "reason"

        fun packetWithData(jsonData: String): AWSPacketDisconnect? {
            try {
                val clean = jsonData.substring(jsonData.indexOf("{"), jsonData.lastIndexOf("}") + 1)
                val jsObject = JSONObject(clean)
                val packet = AWSPacketDisconnect()
                packet.gameId = jsObject.getString(gameId_key)
                packet.playerId = jsObject.getString(playerId_key)
                // All three keys are required: getString throws JSONException for any missing one,
                // and the caller then gets null.
                packet.quitReason = jsObject.getString(quitReason_key)
                return packet
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }
        }
    }
}
