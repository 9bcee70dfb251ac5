/*
 * Decodes a declarer announcement from received JSON through packetWithData. The gameId and cur
 * keys are required; if either is missing, parsing yields null. The bid, partner card and counter
 * are optional and fall back to the field defaults.
 */
package com.talvemex.android.jeudetarot.Networking

import org.json.JSONException
import org.json.JSONObject

class AWSPacketSetDeclarer : AWSPacket {
    var gameId: String = ""
    var declarerBid: AWSBid = AWSBid("","")
    var declarerPartnerCard: String = ""
    var currentPlayerId: String = ""
    var playerCounter: Int = 0

    companion object{
        fun packetWithData(jsonData: String): AWSPacketSetDeclarer? {
            try {
                val trimmedjs = jsonData.substring(jsonData.indexOf("{"), jsonData.lastIndexOf("}") + 1)
                val jobject = JSONObject(trimmedjs)
                val packet = AWSPacketSetDeclarer()
                packet.gameId = jobject.getString(gameId_key)

                val bjson = jobject.optJSONObject(declarerBid_key)
                // When fromObject returns null, declarerBid keeps its empty AWSBid("","") default
                // instead of becoming null.
                val b = AWSBid.fromObject(bjson)
                if (b != null) {
                    packet.declarerBid = b
                }
                // optString and optInt give "" and 0 for missing keys, so an absent prtnrCard or
                // cnt leaves those defaults.
                packet.declarerPartnerCard = jobject.optString(partnerCard_key)
                packet.currentPlayerId = jobject.getString(currentPlayerId_key)
                packet.playerCounter = jobject.optInt(playerCounter_key)
                return packet
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        const val currentPlayerId_key = "cur"
        const val declarerBid_key = "declrBid"
        const val partnerCard_key = "prtnrCard"
        const val playerCounter_key = "cnt"
        const val gameId_key = "gameId"
    }


    constructor() : super("setDclr")

}
