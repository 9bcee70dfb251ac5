/*
 * Turns a "gameOver" message into a packet that holds just its game id; any JSON error yields
 * null.
 */
package com.talvemex.android.jeudetarot.Networking

import org.json.JSONException
import org.json.JSONObject

class AWSPacketGameOver: AWSPacket("gameOver") {
    var gameId: String = ""

    companion object {
        const val gameId_key = "gameId"

        fun packetWithData(jsonData: String): AWSPacketGameOver? {
            try {
                val clean = jsonData.substring(jsonData.indexOf("{"), jsonData.lastIndexOf("}") + 1)
                val jsObject = JSONObject(clean)
                val packet = AWSPacketGameOver()
                // Only "gameId" is read and it must be present; other keys in the message are
                // ignored.
                packet.gameId = jsObject.getString(gameId_key)
                return packet
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }
        }
    }
}
