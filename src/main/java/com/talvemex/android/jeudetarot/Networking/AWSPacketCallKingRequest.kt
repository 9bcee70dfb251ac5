/*
 * Reads a request to call a king, identified by game and player, from incoming text by slicing out
 * the outermost JSON object.
 */
package com.talvemex.android.jeudetarot.Networking

import org.json.JSONException
import org.json.JSONObject

class AWSPacketCallKingRequest() : AWSPacket("kingReq") {

    companion object {
        const val gameId_key = "gameId"
        const val playerId_key = "plyrId"

        /**
         * Both keys are required: if either is missing, getString throws and the method returns
         * null.
         */
        fun packetWithData(jsonData: String): AWSPacketCallKingRequest? {
            try {
                val jsonObject = JSONObject(
                    jsonData.substring(
                        jsonData.indexOf("{"),
                        jsonData.lastIndexOf("}") + 1
                    )
                )
                val packet = AWSPacketCallKingRequest()
                packet.gameId = jsonObject.getString(gameId_key)
                packet.playerId = jsonObject.getString(playerId_key)

                return packet
            }
            catch (e: JSONException) {
                e.printStackTrace()
            }

            return null
        }
    }

    var gameId = ""
    var playerId = ""
}
