/*
 * Builds the outgoing JSON request that sends a player's identity, a friend id and a boolean add
 * flag under the packet's action name. The secondary constructor fills every field, lowercasing
 * the email and deriving the device tag, and getData then writes them out.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.Utilities.GlobalVariables

import java.util.Locale

import org.json.JSONObject

class AWSPacketAddToFriends() : AWSPacket("addToFrnds") {
    companion object {

        const val playerId_key = "plyrId"
        const val email_key = "mail"
        const val password_key = "pass"
        const val device_key = "devc"
        const val friendId_key = "friendId"
        const val add_key = "add"

        fun packetWithData(data: ByteArray): AWSPacketClientReady? {
            return null
        }
    }


    var playerId = ""
    var email = ""
    var password = ""
    var device = ""
    var friendId = ""
    var add = false

    constructor(playerId: String, email: String, password: String, friendId: String, add: Boolean) : this() {
        this.playerId = playerId
        // Locale.ROOT keeps the lowercasing independent of the device language, so the same
        // address always produces the same string.
        this.email = email.lowercase(Locale.ROOT)
        this.password = password
        // The tag is "androidT" when the global tablet flag is set, otherwise "android".
        device =
            if (GlobalVariables.getInstance(null).gIsTablet) "androidT" else "android"
        this.friendId = friendId
        this.add = add
    }

    override fun getData(): String {
        val json = JSONObject()
        json.put("action", action)
        json.put(playerId_key, playerId)
        // Credentials go out only as a pair: if either is empty, both keys are left out, while
        // plyrId, devc, friendId and add are always written.
        if (email.isNotEmpty() && password.isNotEmpty()) {
            json.put(email_key, email)
            json.put(password_key, password)
        }
        json.put(device_key, device)
        json.put(friendId_key, friendId)
        json.put(add_key, add)
        return json.toString()
    }
}
