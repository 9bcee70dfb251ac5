/*
 * Builds the "login" request as a JSON string. The secondary constructor lowercases the email and
 * picks the device label from the global tablet flag. The no-argument constructor leaves device
 * empty. getData always sends action, version, id, name and device. It sends country and avatar
 * only when they are non-zero, and email and password only as a pair.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.Utilities.GlobalVariables

import org.json.JSONObject

class AWSPacketLogin() : AWSPacket("login") {
    var version = 256
    var playerId = ""
    var userName = ""
    var email = ""
    var password = ""
    var device = ""
    var avatar = 0
    var countryCode = 0

    constructor(
        playerId: String,
        userName: String,
        countryCode: Int,
        avatar: Int,
        email: String,
        password: String
    ) : this() {
        this.playerId = playerId
        this.userName = userName
        this.avatar = avatar
        this.countryCode = countryCode
        // Stored in lower case, so getData sends the lowercased address for packets built through
        // this constructor.
        this.email = email.lowercase()
        this.password = password
        // The device label is fixed at construction: "androidT" on a tablet, otherwise "android".
        this.device = if (GlobalVariables.getInstance(null).gIsTablet) "androidT" else "android"
    }

    override fun getData() : String {
        val dict = JSONObject()
        dict.put("action", action)
        dict.put(version_key, version)
        dict.put(playerId_key, playerId)
        dict.put(name_key, userName)
        if(countryCode != 0) {
            dict.put(countryCode_key, countryCode)
        }
        if(avatar != 0) {
            dict.put(avatar_key, avatar)
        }
        // Both must be non-empty. If either is empty, neither is sent, so the output never carries
        // only one of the two.
        if(email.length > 0 && password.length > 0) {
            dict.put(email_key, email)
            dict.put(password_key, password)
        }
        dict.put(device_key,device)
        return dict.toString()
    }

    companion object {

        const val version_key               = "vers"
        const val playerId_key              = "id"
        const val name_key                  = "name"
        const val countryCode_key           = "cnty"
        const val avatar_key                = "avtr"
        const val email_key                 = "mail"
        const val password_key              = "pass"
        const val device_key                = "devc"

        fun packetWithData(data: ByteArray) : AWSPacketLogin? {
            return null
        }
    }
}
