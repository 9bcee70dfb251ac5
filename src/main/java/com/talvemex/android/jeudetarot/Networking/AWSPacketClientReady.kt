/*
 * Signals that a client is ready in a game, optionally with a TextClientReadyState, and converts
 * that signal to and from JSON. The send side builds it with the three-argument constructor and
 * getData, and the receive side uses packetWithData. The undefined state stands for "no state":
 * getData omits it and the parser keeps it when none is readable, so it survives a round trip.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TGameConsts
import org.json.JSONException
import org.json.JSONObject

/**
 *            C L I E N T   R E A D Y
 */
open class AWSPacketClientReady : AWSPacket {
    var playerId             = "" // id joueur
    var gameId               = "" // id game
    var state                = TGameConsts.TextClientReadyState.undefined

    constructor() : super("ready") {
    }

    constructor(playerId: String, gameId: String, state: TGameConsts.TextClientReadyState) : this() {
        this.playerId   = playerId
        this.gameId     = gameId
        this.state      = state
    }

    companion object {
        const val playerId_key          = "id"
        const val gameId_key            = "gameId"
        const val state_key             = "state"

        /**
         * A missing or unrecognised state key leaves the parsed packet in the undefined state.
         * Returns null if gameId or id is missing.
         */
        fun packetWithData(jsonData: String): AWSPacketClientReady? {
            var clientReady: AWSPacketClientReady? = null
            // Trims any text outside the outermost braces before parsing, as the other packet
            // readers do.
            val string = jsonData.substring(jsonData.indexOf("{"), jsonData.lastIndexOf("}") + 1)
            try {
                var jsonObj = JSONObject(string)
                clientReady = AWSPacketClientReady()
                clientReady.gameId         = jsonObj.getString(gameId_key)
                clientReady.playerId       = jsonObj.getString(playerId_key)
                TGameConsts.TextClientReadyState.from(jsonObj.optString(state_key))?.let { clientReady.state = it }
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }
            return clientReady
        }
    }

    override fun getData(): String {
        val jsonObj = JSONObject()

        jsonObj.put("action",           action)
        jsonObj.put(gameId_key,         gameId)
        jsonObj.put(playerId_key,       playerId)
        // A packet built with the no-argument constructor therefore carries only action, gameId
        // and id.
        if (state != TGameConsts.TextClientReadyState.undefined) {
            jsonObj.put(state_key, state.value)
        }
        return jsonObj.toString()
    }
}
