/*
 * Decodes a player-update packet from raw text into a game id and an AWSGamePlayer. packetWithData
 * trims the text to its outermost braces, parses it as JSON and fills a new packet. Any
 * JSONException yields null.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TPlayerLevel
import org.json.JSONException
import org.json.JSONObject

open class AWSPacketUpdatePlayer : AWSPacket("updtPlyr") {
    companion object {
        const val gameId_key = "gameId"
        const val player_key = "plyr"

        // Factory for packet from json data
        fun packetWithData(jsonData: String): AWSPacketUpdatePlayer? {
            try {

                // Strip packet
                val strippedPacket = jsonData.substring(jsonData.indexOf("{"), jsonData.lastIndexOf("}") + 1)
                val jsonObj = JSONObject(strippedPacket)

                // Get Player
                val packet = AWSPacketUpdatePlayer()
                packet.gameId = jsonObj.getString(gameId_key)
                // When fromObject returns null, the packet keeps its default placeholder player
                // instead of failing.
                AWSGamePlayer.fromObject(jsonObj.getJSONObject(player_key))?.let {
                    packet.gamePlayer = it
                }
                return packet

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

    }


    var gameId = ""
    var gamePlayer: AWSGamePlayer = AWSGamePlayer("", TPlayer.NoPosition.undefined, TPlayer.PlayerType.human, "", 0, 0, 0, -1f, TPlayerLevel.level1, 0, 0)

}
