/*
 * Turns an "error" message into a packet that carries only the text under its "msg" key.
 */
package com.talvemex.android.jeudetarot.Networking

import org.json.JSONException
import org.json.JSONObject

class AWSPacketError: AWSPacket("error") {
    var message: String = ""

    companion object {
        const val playerId_key = "plyrId"
        const val quitReason_key = "reason"
        const val message_key = "msg"

        fun packetWithData(jsonData: String): AWSPacketError? {
            try {
                // Trimming to the outermost braces means any text around the JSON object is
                // dropped before parsing.
                val clean = jsonData.substring(jsonData.indexOf("{"), jsonData.lastIndexOf("}") + 1)
                val jsObject = JSONObject(clean)
                val packet = AWSPacketError()
                // A missing "msg" raises JSONException, so callers get null rather than an empty
                // message.
                packet.message = jsObject.getString(message_key)
                return packet
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }
        }
    }
}
