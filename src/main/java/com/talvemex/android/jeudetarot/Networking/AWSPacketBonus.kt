/*
 * Reads a bonus message for a game and player from incoming text, with chip and bonus amounts,
 * using the same brace-slicing parse as the other packets.
 */
package com.talvemex.android.jeudetarot.Networking

import org.json.JSONException
import org.json.JSONObject

class AWSPacketBonus : AWSPacket("bonus") {
    var gameId = ""
    var playerId = ""
    var chips = 0
    var bonus = 0

    companion object {
        const val gameId_key = "gameId"
        /**
         * This packet reads the player under the full key "playerId", not "plyrId".
         */
        const val playerId_key = "playerId"
        const val chips_key = "chps"
        const val bonus_key = "bnus"

        /**
         * Missing gameId or playerId yields null; chps and bnus default to 0 when absent.
         */
        fun packetWithData(jsonData: String): AWSPacketBonus? {
            try {
                val jsonObject = JSONObject(
                    jsonData.substring(
                        jsonData.indexOf("{"),
                        jsonData.lastIndexOf("}") + 1
                    )
                )
                val packet = AWSPacketBonus()
                packet.gameId = jsonObject.getString(gameId_key)
                packet.playerId = jsonObject.getString(playerId_key)
                packet.chips = jsonObject.optInt(chips_key)
                packet.bonus = jsonObject.optInt(bonus_key)
                return packet
            }
            catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }
    }
}
