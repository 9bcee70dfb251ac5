/*
 * Parses a "friends" message into a player id and a list of friend entries that keeps the order of
 * the "ids" array.
 */
package com.talvemex.android.jeudetarot.Networking

import org.json.JSONException
import org.json.JSONObject

class AWSPacketFriends : AWSPacket("friends") {
    var playerId: String = ""
    var ids = ArrayList<String>()

    companion object {
        const val playerId_key = "id"
        const val ids_key = "ids"

        fun packetWithData(jsonData: String): AWSPacketFriends? {
            try {
                val clean = jsonData.substring(jsonData.indexOf("{"), jsonData.lastIndexOf("}") + 1)
                val jsObject = JSONObject(clean)
                val packet = AWSPacketFriends()
                packet.playerId = jsObject.getString(playerId_key)
                val idsArray = jsObject.getJSONArray(AWSPacketFriends.ids_key)
                // An empty "ids" array makes 0..-1 an empty range, so the loop is skipped and ids
                // stays empty.
                for (i in 0..idsArray.length() - 1) {
                    val idObj = idsArray.getJSONObject(i)
                    // Each element must be a JSON object, and the whole object's serialized text,
                    // not one of its fields, is what goes into ids.
                    packet.ids.add(idObj.toString())
                }
                return packet
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }
        }
    }
}
