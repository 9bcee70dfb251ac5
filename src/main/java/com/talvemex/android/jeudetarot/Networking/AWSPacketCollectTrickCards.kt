/*
 * Parses a collect-trick-cards notice for a game and player from received JSON. It only reads:
 * this class has no sending constructor and no getData override. Its player key is plyrId, not the
 * id used by the chat and ready packets, so key constants cannot be shared across these classes.
 */
package com.talvemex.android.jeudetarot.Networking

import org.json.JSONException
import org.json.JSONObject

/**
 *            C O L L E C T    T R I C K    C A R D S
 */
open class AWSPacketCollectTrickCards : AWSPacket {
    var playerId             = "" // id joueur
    var gameId               = "" // id game

    constructor() : super("collectTrck") {
    }

    companion object {
        const val playerId_key                  = "plyrId"
        const val gameId_key                    = "gameId"

        fun packetWithData(jsonData: String): AWSPacketCollectTrickCards? {
            var collectCards: AWSPacketCollectTrickCards? = null
            val string = jsonData.substring(jsonData.indexOf("{"), jsonData.lastIndexOf("}") + 1)
            try {
                var jsonObj = JSONObject(string)
                collectCards = AWSPacketCollectTrickCards()
                // Both gameId and plyrId are read with getString, so a packet lacking either one
                // yields null.
                collectCards.gameId         = jsonObj.getString(gameId_key)
                collectCards.playerId       = jsonObj.getString(playerId_key)
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }
            return collectCards
        }
    }
}
