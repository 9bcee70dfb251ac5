/*
 * Parses a show-dog notice, which carries only a gameId, from received JSON text. Brace trimming
 * drops any surrounding characters. A missing gameId or malformed JSON prints the JSONException
 * and returns null.
 */
package com.talvemex.android.jeudetarot.Networking

import org.json.JSONException
import org.json.JSONObject

class AWSPacketShowDog : AWSPacket {
    var gameId: String = ""

    companion object {
        fun packetWithData(jsonData: String): AWSPacketShowDog? {
            try {
                val trimmedjs = jsonData.substring(jsonData.indexOf("{"), jsonData.lastIndexOf("}") + 1)
                val jobject = JSONObject(trimmedjs)
                val packet = AWSPacketShowDog()
                packet.gameId = jobject.getString(gameId_key)
                return packet
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        const val gameId_key = "gameId"
    }


    constructor() : super("showDog")

}
