/*
 * Reads a connection-quality report for a player in a game from received JSON, made of the quality
 * text and a duration as a Long. This class adds only the parser, with no sending constructor or
 * getData override.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TGameConsts
import org.json.JSONException
import org.json.JSONObject

/**
 *            C O N N E C T I O N    Q U A L I T Y
 */
open class AWSPacketConnectionQuality : AWSPacket {
    var playerId             = "" // id joueur
    var gameId               = "" // id game
    /**
     * This default holds only for a packet built directly, because packetWithData always
     * overwrites it.
     */
    var connectionQuality    = TGameConsts.TextConnectionQuality.fast.value
    var duration             = 0L

    constructor() : super("cntnQlty") {
    }

    companion object {
        const val playerId_key                  = "plyrId"
        const val gameId_key                    = "gameId"
        const val connectionQuality_key         = "qlty"
        const val duration_key                  = "drtn"

        fun packetWithData(jsonData: String): AWSPacketConnectionQuality? {
            var connectionQuality: AWSPacketConnectionQuality? = null
            val string = jsonData.substring(jsonData.indexOf("{"), jsonData.lastIndexOf("}") + 1)
            try {
                var jsonObj = JSONObject(string)
                connectionQuality = AWSPacketConnectionQuality()
                connectionQuality.gameId                = jsonObj.getString(gameId_key)
                connectionQuality.playerId              = jsonObj.getString(playerId_key)
                // optString yields an empty string when qlty is absent, so the fast default is
                // replaced rather than kept.
                connectionQuality.connectionQuality     = jsonObj.optString(connectionQuality_key)
                // drtn is required: a missing or non-numeric value throws and the method returns
                // null.
                connectionQuality.duration              = jsonObj.getLong(duration_key)
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }
            return connectionQuality
        }
    }
}
