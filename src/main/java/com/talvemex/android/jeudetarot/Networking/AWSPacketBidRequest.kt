/*
 * Reads a bid request for one game and player from incoming text. packetWithData cuts out the
 * outermost JSON object, requires the game and player ids, and treats the five allowed-bid flags
 * and the counter as optional.
 */
package com.talvemex.android.jeudetarot.Networking

import org.json.JSONException
import org.json.JSONObject

class AWSPacketBidRequest : AWSPacket("bidReq") {
    var gameId = ""
    var playerId = ""
    var allowedBidPass = false
    var allowedBidTake = false
    var allowedBidGuard = false
    var allowedBidGuardWithout = false
    var allowedBidGuardAgainst = false
    var playerCounter = 0

    companion object {
        const val gameId_key = "gameId"
        const val playerId_key = "plyrId"
        const val bidPass_key = "bidP"
        const val bidTake_key = "bidT"
        const val bidGuard_key = "bidG"
        const val bidGuardW_key = "bidGW"
        const val bidGuardA_key = "bidGA"
        const val playerCounter_key = "cnt"

        /**
         * Returns null when gameId or plyrId is missing or the JSON is malformed, because
         * getString throws JSONException; absent flags read as false and an absent cnt as 0.
         */
        fun packetWithData(jsonData: String): AWSPacketBidRequest? {
            try {
                // Slicing from the first "{" to just past the last "}" drops any text around the
                // object, e.g. 'ab{"gameId":"g1","plyrId":"p1"}cd' parses as just the braced part.
                val jsonObject = JSONObject(
                    jsonData.substring(
                        jsonData.indexOf("{"),
                        jsonData.lastIndexOf("}") + 1
                    )
                )
                val packet = AWSPacketBidRequest()

                packet.gameId = jsonObject.getString(gameId_key)
                packet.playerId = jsonObject.getString(playerId_key)
                packet.allowedBidPass = jsonObject.optBoolean(bidPass_key)
                packet.allowedBidTake = jsonObject.optBoolean(bidTake_key)
                packet.allowedBidGuard = jsonObject.optBoolean(bidGuard_key)
                packet.allowedBidGuardWithout = jsonObject.optBoolean(bidGuardW_key)
                packet.allowedBidGuardAgainst = jsonObject.optBoolean(bidGuardA_key)
                packet.playerCounter = jsonObject.optInt(playerCounter_key)

                return packet
            }
            catch (e: JSONException) {
                e.printStackTrace()
            }

            return null
        }
    }
}
