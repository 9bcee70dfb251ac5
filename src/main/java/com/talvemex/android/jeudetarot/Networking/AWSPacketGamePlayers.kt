/*
 * Parses a "players" message into a game id and a list of AWSGamePlayer entries. Each array
 * element is passed to AWSGamePlayer.fromObject, and the packet keeps only the entries it
 * converts.
 */
package com.talvemex.android.jeudetarot.Networking

import org.json.JSONException
import org.json.JSONObject

class AWSPacketGamePlayers : AWSPacket("players") {
    var gameId: String = ""
    var players = ArrayList<AWSGamePlayer>()

    companion object {
        const val gameId_key = "gameId"
        const val players_key = "plyrs"

        fun packetWithData(jsonData: String): AWSPacketGamePlayers? {
            try {
                val clean = jsonData.substring(jsonData.indexOf("{"), jsonData.lastIndexOf("}") + 1)
                val jsObject = JSONObject(clean)
                val packet = AWSPacketGamePlayers()
                packet.gameId = jsObject.getString(gameId_key)
                // A missing "plyrs" key, or an element that is not an object, throws and makes the
                // whole result null.
                val playersArray = jsObject.getJSONArray(players_key)
                for (i in 0..playersArray.length() - 1) {
                    val playerObj = playersArray.getJSONObject(i)
                    val player = AWSGamePlayer.fromObject(playerObj)
                    // Entries for which fromObject returns null are dropped without notice, so
                    // players can be shorter than the array: three elements with one rejected give
                    // two players.
                    if (player != null) {
                        packet.players.add(player)
                    }
                }
                return packet
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }
        }
    }
}
