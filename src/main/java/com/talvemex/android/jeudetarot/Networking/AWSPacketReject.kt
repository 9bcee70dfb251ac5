/*
 * Decodes a reject reply into a packet carrying the quit reason. The no-arg constructor passes
 * "reject" to AWSPacket, and packetWithData returns null when the JSON is malformed or lacks the
 * reason key.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TGameConsts.TextQuitReason
import org.json.JSONException
import org.json.JSONObject

open class AWSPacketReject : AWSPacket {
    var reason : TextQuitReason = TextQuitReason.userQuit

    companion object {
        const val reason_key = "reason"
        fun packetWithData(jsonData: String): AWSPacketReject? {
            try {
                val dataString = jsonData.substring(jsonData.indexOf("{"), jsonData.lastIndexOf("}") + 1)
                val jObject = JSONObject(dataString)
                val packIn = AWSPacketReject()
                // If TextQuitReason.from gives null for the text, reason keeps its userQuit
                // default.
                TextQuitReason.from(jObject.getString(reason_key))?.let{
                    packIn.reason = it
                }
                return packIn
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }
    }

    constructor() : super("reject") {
    }
}
