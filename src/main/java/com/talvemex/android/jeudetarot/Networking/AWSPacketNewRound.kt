/*
 * Decodes a new-round message into an AWSPacketNewRound carrying the game id, the game type, the
 * dealer, each player's hand and the dog. packetWithData cuts out the JSON object, reads the
 * fields by their key constants, collects the hands through AWSHand.fromObject, and returns null
 * on any JSONException.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TExportRound
import com.talvemex.android.jeudetarot.TGame.TGameType

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

open class AWSPacketNewRound : AWSPacket {
    var gameId: String = ""
    var gameType: TGameType = TGameType.players4
    var numOfPlayers: Int = 4
    var dealerId: String = ""
    var hands: ArrayList<AWSHand> = ArrayList()
    var dog: String = ""

    constructor() : super("newRound")

    companion object {
        fun packetWithData(jsonData: String): AWSPacketNewRound? {
            try {
                // Keep only the JSON object between the first '{' and the last '}'
                val idxA = jsonData.indexOf("{")
                val idxB = jsonData.lastIndexOf("}")
                val jObj = JSONObject(jsonData.slice(idxA..idxB))
                val packet = AWSPacketNewRound()
                packet.gameId = jObj.getString(gameId_key)
                val str = jObj.optString(gameType_key).lowercase()
                packet.gameType = TExportRound.gameTypeFromText(str)
                // dlrId, hands and dog are required, so a missing one throws and the method
                // returns null.
                packet.dealerId = jObj.getString(dealerId_key)
                val handArray = jObj.getJSONArray(hands_key)
                val len = handArray.length()
                for(i in 0 ..< len) {
                    val jHand = handArray.getJSONObject(i)
                    val hand = AWSHand.fromObject(jHand)
                    // Hands that fromObject rejects are left out, so the list may hold fewer
                    // entries than the array.
                    if(hand != null) packet.hands.add(hand)
                }
                // The dog is read after the hands, so a missing dog key still throws away the
                // hands already parsed.
                packet.dog = jObj.getString(dog_key)
                return packet
            } catch (ex: JSONException) {
                ex.printStackTrace()
                return null
            }
        }

        const val gameId_key = "gameId"
        const val gameType_key = "gameType"
        const val dealerId_key = "dlrId"
        const val hands_key = "hands"
        const val dog_key = "dog"
    }
}
