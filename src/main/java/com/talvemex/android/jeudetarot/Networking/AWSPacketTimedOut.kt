/*
 * Builds an outgoing timed-out notice naming the player, the game, the timed-out player and a
 * state text. The typed constructor converts the TextTimedOutState to its value string. getData
 * writes all four fields plus action as JSON.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TGameConsts

import org.json.JSONObject

class AWSPacketTimedOut : AWSPacket {
    var playerId: String = ""
    var gameId: String = ""
    var timedOutPlayerId: String = ""
    var state: String = ""


    companion object {
        fun packetWithData(data: ByteArray): AWSPacketClientReady? {
            return null
        }

        const val playerId_key = "id"
        const val gameId_key = "gameId"
        const val timedOutPlayerId_key = "tmdOutId"
        const val state_key = "state"
    }


    constructor() : super("timedOut")

    constructor(playerId: String,
                gameId: String,
                timedOutPlayerId: String,
                state: TGameConsts.TextTimedOutState) : this() {
        this.playerId = playerId
        this.gameId = gameId
        this.timedOutPlayerId = timedOutPlayerId
        // Only the string value is kept, so getData can put it straight into the JSON.
        this.state = state.value
    }
    override fun getData(): String {
        val data = JSONObject()
        data.put("action", action)
        data.put(gameId_key, gameId)
        data.put(playerId_key, playerId)
        data.put(timedOutPlayerId_key, timedOutPlayerId)
        data.put(state_key, state)
        return data.toString()
    }
}
