/*
 * Decodes an end-of-trick result: the trick number, the player who took it, per-player points and
 * optional scoring flags. packetWithData fills the fields from received JSON. gameId, no, plyrId
 * and plyrPts are required, and any of them missing makes the result null. The other keys default
 * to 0, false or an empty string.
 */
package com.talvemex.android.jeudetarot.Networking

import org.json.JSONException
import org.json.JSONObject

class AWSPacketShowTrickWinner : AWSPacket {

    var gameId: String = ""
    var trickNo: Int = 0
    var playerId: String = ""
    /**
     * Starts empty and is appended to during parsing, in the order the entries appear in plyrPts.
     */
    var playerPoints: ArrayList<AWSPlayerIntValue> = ArrayList()
    var numOfOudlers: Int = 0
    var petitAuBout: Boolean = false
    var petitAuBoutSucceeded: Boolean = false
    var petitAuBoutPlayerId: String = ""
    var slam: Boolean = false


    companion object {
        fun packetWithData(jsonData: String): AWSPacketShowTrickWinner? {
            try {
                val trimmedjs = jsonData.substring(jsonData.indexOf("{"), jsonData.lastIndexOf("}") + 1)
                val jobject = JSONObject(trimmedjs)
                val packet = AWSPacketShowTrickWinner()
                packet.gameId = jobject.getString(gameId_key)
                packet.trickNo = jobject.getInt(trickNo_key)
                packet.playerId = jobject.getString(playerId_key)

                // getJSONArray throws if plyrPts is absent or not an array, which aborts the whole
                // packet. An empty array is accepted and leaves playerPoints empty.
                val purposeJson = jobject.getJSONArray(playerPoints_key)
                val len = purposeJson.length()
                for (ix in 0 until len) {
                    val obj = purposeJson.getJSONObject(ix)
                    val pv = AWSPlayerIntValue.fromObject(obj)
                    // Entries that fromObject rejects are skipped, so three objects with one
                    // rejected give two entries.
                    if (pv != null) {
                        packet.playerPoints.add(pv)
                    }
                }
                packet.numOfOudlers = jobject.optInt(numOfOudlers_key)
                packet.petitAuBout = jobject.optBoolean(petitAuBout_key)
                packet.petitAuBoutSucceeded = jobject.optBoolean(petitAuBoutSucceeded_key)
                packet.petitAuBoutPlayerId = jobject.optString(petitAuBoutPlayerId_key)
                packet.slam = jobject.optBoolean(slam_key)
                return packet
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        const val gameId_key = "gameId"
        const val trickNo_key = "no"
        const val playerId_key = "plyrId"
        const val playerPoints_key = "plyrPts"
        const val numOfOudlers_key = "oudlers"
        const val petitAuBout_key = "petitAuBout"
        const val petitAuBoutSucceeded_key = "petitAuBoutSucceeded"
        const val petitAuBoutPlayerId_key = "petitAuBoutPlayerId"
        const val slam_key = "slam"
    }

    constructor() : super("trckWinner")
}
