/*
 * Builds the "logoff" request as a JSON string carrying the action, the player id and the game id.
 */
package com.talvemex.android.jeudetarot.Networking

import org.json.JSONObject

class AWSPacketLogoff() : AWSPacket("logoff") {
    var version = 256
    var playerId = ""
    var gameId = ""

    constructor(playerId: String, gameId: String) : this() {
        this.playerId = playerId
        this.gameId = gameId
    }

    /**
     * Both ids are written unconditionally, even when empty, unlike the join and login packets,
     * which skip default values.
     */
    override fun getData() : String {
        val dict = JSONObject()
        dict.put("action", action)
        dict.put(playerId_key,playerId)
        dict.put(gameId_key,gameId)
        return dict.toString()
    }

    companion object {

        const val playerId_key                = "id"
        const val gameId_key                = "gameId"

        fun packetWithData(data: ByteArray) : AWSPacketRankings? {
            return null
        }

    }
}
