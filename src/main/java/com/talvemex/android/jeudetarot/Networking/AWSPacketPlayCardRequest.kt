/*
 * Decodes a request asking a player to play a card into an AWSPacketPlayCardRequest.
 * packetWithData requires gameId and plyrId, and reads the first-card flag, the handful flags and
 * the counter as optional values that default to false or 0. It takes a recommended handful from
 * the first element of an optional array, and a JSONException at any step makes it return null.
 */
package com.talvemex.android.jeudetarot.Networking

import org.json.JSONException
import org.json.JSONObject

open class AWSPacketPlayCardRequest : AWSPacket {
    var gameId: String = ""
    var playerId: String = ""
    var firstCard: Boolean = false
    var simpleHandful: Boolean = false
    var doubleHandful: Boolean = false
    var tripleHandful: Boolean = false
    /**
     * A handful with empty parts, kept whenever the packet carries no usable recommendation.
     */
    var recommendedHandful: AWSHandful = AWSHandful("", "", "")
    var playerCounter: Int = 0

    constructor() : super("cardReq")

    companion object {
        fun packetWithData(jsonData: String): AWSPacketPlayCardRequest? {
            try {
                // Keep only the JSON object between the first '{' and the last '}'
                val idxA = jsonData.indexOf("{")
                val idxB = jsonData.lastIndexOf("}")
                val jObj = JSONObject(jsonData.slice(idxA..idxB))
                val packet = AWSPacketPlayCardRequest()
                packet.gameId = jObj.getString(gameId_key)
                packet.playerId = jObj.getString(playerId_key)
                packet.firstCard = jObj.optBoolean(firstCard_key)
                packet.simpleHandful = jObj.optBoolean(simpleHandful_key)
                packet.doubleHandful = jObj.optBoolean(doubleHandful_key)
                packet.tripleHandful = jObj.optBoolean(tripleHandful_key)
                // optJSONArray returns null when the key is missing or is not an array, so both
                // cases keep the default handful, as an empty array does.
                var handfulArray = jObj.optJSONArray(recommendedHandful_key)
                if(handfulArray != null && handfulArray.length() > 0) {
                    // Only the first element is used, and any further elements are ignored.
                    var jHandful = handfulArray.getJSONObject(0)
                    var recoHandful = AWSHandful.fromObject(jHandful)
                    if(recoHandful != null) packet.recommendedHandful = recoHandful
                }
                packet.playerCounter = jObj.optInt(playerCounter_key)

                return packet
            } catch (ex: JSONException) {
                ex.printStackTrace()
                return null
            }
        }

        const val gameId_key = "gameId"
        const val playerId_key = "plyrId"
        const val firstCard_key = "firstCard"
        const val simpleHandful_key = "simple"
        const val doubleHandful_key = "double"
        const val tripleHandful_key = "triple"
        const val recommendedHandful_key = "recoHandful"
        const val playerCounter_key = "cnt"
    }
}
