/*
 * Builds a JSON "deletePlayer" request from a player id and an optional email and password, and
 * parses a reply into a packet that reports playerId and success. packetWithData fills a fresh
 * instance from the no-argument constructor, so only those two fields are set on a parsed packet.
 */
package com.talvemex.android.jeudetarot.Networking

import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

class AWSPacketDeletePlayer(): AWSPacket("deletePlayer") {
    var version: Int = 0x0100
    var success: Boolean = false
    var playerId: String = ""
    var email: String = ""
    var password: String = ""

    constructor(_playerId: String, _email: String, _passwd: String) : this() {
        playerId = _playerId
        // Locale.ROOT keeps lowercasing independent of the device language, so the same address
        // yields the same text on every device.
        email = _email.lowercase(Locale.ROOT)
        password = _passwd
    }

    override fun getData(): String {
        val jsPacket = JSONObject()
        jsPacket.put("action", action)
        jsPacket.put(version_key, version)
        jsPacket.put(playerId_key, playerId)
        // Credentials are only sent when both are present
        if ((email.isNotEmpty()) && (password.isNotEmpty())) {
            jsPacket.put(email_key, email)
            jsPacket.put(password_key, password)
        }
        return jsPacket.toString()
    }

    companion object {
        const val version_key = "vers"
        const val playerId_key = "id"
        const val email_key = "mail"
        const val password_key = "pass"
        const val success_key = "success"

        fun packetWithData(jsonData: String): AWSPacketDeletePlayer? {
            try {
                // Keeps only the text from the first "{" to the last "}": for ok {"id":"p1"} the
                // parser sees {"id":"p1"}.
                val clean = jsonData.substring(jsonData.indexOf("{"), jsonData.lastIndexOf("}") + 1)
                val jsObject = JSONObject(clean)
                val packet = AWSPacketDeletePlayer()
                packet.playerId = jsObject.getString(playerId_key)
                // A missing "success" gives false, while a missing "id" throws and makes the
                // method return null.
                packet.success = jsObject.optBoolean(success_key)
                return packet
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }
        }
    }
}
