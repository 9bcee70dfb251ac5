/*
 * Holds the "initTricks" message, whose only payload is a game id. packetWithData parses the JSON
 * between the outermost braces. It returns null when parsing raises a JSONException.
 */
package com.talvemex.android.jeudetarot.Networking

import org.json.JSONException
import org.json.JSONObject

open class AWSPacketInitTricks: AWSPacket {

    constructor(): super("initTricks") {}

    companion object {
        const val gameId_key = "gameId"

        fun packetWithData(jsonData: String): AWSPacketInitTricks? {

            try {

                // Extract json object
                val json_content = jsonData.substring(jsonData.indexOf("{"), jsonData.lastIndexOf("}") +1)
                // Parse data
                val json = JSONObject(json_content)
                // Create packet
                val packet = AWSPacketInitTricks()
                // "gameId" is required; if it is missing, getString throws and null is returned.
                packet.gameId = json.getString(gameId_key)
                // Return packet
                return packet

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Failure
            return null
        }
    }

    /**
     * Empty until packetWithData sets it.
     */
    var gameId: String = ""
}
