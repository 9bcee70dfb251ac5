/*
 * Turns a received "asideReq" message into a packet that holds its player and game ids.
 * packetWithData is the entry point and returns null when the JSON cannot be parsed or a key is
 * absent.
 */
package com.talvemex.android.jeudetarot.Networking

import org.json.JSONException
import org.json.JSONObject

class AWSPacketMakeAsideRequest : AWSPacket("asideReq") {
    var playerId = ""
    var gameId = ""

    companion object {

        const val playerId_key                = "plyrId"
        const val gameId_key                = "gameId"

        fun packetWithData(jsonData: String) : AWSPacketMakeAsideRequest? {
            // Parse the object between the first '{' and the last '}'
            try {
                // For example, 'x {"gameId":"g1","plyrId":"p2"} y' is cut down to just the braced
                // object before parsing.
                val strJSON = jsonData.substring(
                    jsonData.indexOf("{"),
                    jsonData.lastIndexOf("}") + 1
                )
                val jsonObj = JSONObject(strJSON)
                val dataPacket = AWSPacketMakeAsideRequest()
                // getString throws JSONException when the key is missing, which lands in the catch
                // block and makes the method return null.
                dataPacket.gameId = jsonObj.getString(gameId_key)
                dataPacket.playerId = jsonObj.getString(playerId_key)
                return dataPacket
            } catch(e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

    }
}
