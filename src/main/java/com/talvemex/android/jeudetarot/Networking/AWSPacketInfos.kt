/*
 * Carries the "infos" exchange in both directions. Outgoing, getData sends the action, a protocol
 * version, the player id and, when both are present, the email and password. Incoming,
 * packetWithData takes the text between the first "{" and the last "}" and fills a new packet from
 * it. It reads ratings, levels, win counts, chips and a text message, and returns null on any
 * JSONException. It never reads role, ban, email or password fields, so those keep their defaults
 * on parsed packets.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TPlayerLevel
import org.json.JSONException
import org.json.JSONObject

open class AWSPacketInfos : AWSPacket {

    /**
     * Sent as "vers" by getData; parsing does not read it back.
     */
    var version: Int = 256
    var playerId: String = ""
    var email: String = ""
    var password: String = ""
    var isSubscriber: Boolean = false
    var isModerator: Boolean = false
    var isSuperModerator: Boolean = false
    var isAdministrator: Boolean = false
    var isTableChatBanned: Boolean = false
    var isAudioChatBanned: Boolean = false
    var isVideoChatBanned: Boolean = false
    var isHost: Boolean = false
    var elo3: Float = 0f
    var elo4: Float = 0f
    var elo5: Float = 0f
    var level3: TPlayerLevel = TPlayerLevel.undefined
    var level4: TPlayerLevel = TPlayerLevel.undefined
    var level5: TPlayerLevel = TPlayerLevel.undefined
    var gamesWon3: Int = -1
    var gamesWon4: Int = -1
    var gamesWon5: Int = -1
    var chips: Int = 0
    var friends = arrayListOf<String>()
    var purchases = arrayListOf<AWSPurchase>()
    var text: String = ""

    constructor(): super("infos") {

    }

    /**
     * The email is lowercased before it is stored, so getData always sends the lowercase form.
     */
    constructor(playerId: String, email: String, password: String) : this() {
        this.playerId = playerId
        this.email = email.lowercase()
        this.password = password
    }

    companion object {
        const val playerId_key = "id"
        const val version_key = "vers"
        const val email_key = "mail"
        const val password_key = "pass"
        const val elo3_key = "elo3"
        const val elo4_key = "elo4"
        const val elo5_key = "elo5"
        const val lvl3_key = "lvl3"
        const val lvl4_key = "lvl4"
        const val lvl5_key = "lvl5"
        const val won3_key = "won3"
        const val won4_key = "won4"
        const val won5_key = "won5"
        const val chips_key = "chps"
        const val purchases_key = "prchases"
        const val text_key = "txt"

        fun packetWithData(jsonData: String): AWSPacketInfos? {

            try {

                // Extract json object
                val json_content = jsonData.substring(jsonData.indexOf("{"), jsonData.lastIndexOf("}") +1)
                // Parse data
                val json = JSONObject(json_content)
                // Create packet
                val packet = AWSPacketInfos()
                // Missing "id" throws JSONException, so the method returns null.
                packet.playerId = json.getString(playerId_key)
                packet.elo3 = json.optDouble(elo3_key, 0.0).toFloat()
                packet.elo4 = json.optDouble(elo4_key, 0.0).toFloat()
                packet.elo5 = json.optDouble(elo5_key, 0.0).toFloat()
                // A missing level reads as 0 and passes through TPlayerLevel.from; a null result
                // leaves the level undefined.
                var levelValue = json.optInt(lvl3_key)
                var level = TPlayerLevel.from(levelValue)
                if (level != null) packet.level3 = level
                levelValue = json.optInt(lvl4_key)
                level = TPlayerLevel.from(levelValue)
                if (level != null) packet.level4 = level
                levelValue = json.optInt(lvl5_key)
                level = TPlayerLevel.from(levelValue)
                if (level != null) packet.level5 = level
                // optInt gives 0 for an absent key, replacing the -1 field defaults.
                packet.gamesWon3 = json.optInt(won3_key)
                packet.gamesWon4 = json.optInt(won4_key)
                packet.gamesWon5 = json.optInt(won5_key)
                packet.chips = json.optInt(chips_key)
                // Purchases are only checked to be JSON objects, not stored
                val purchasesJSON = json.optJSONArray(purchases_key)
                if (null != purchasesJSON) {
                    val purchasesCount = purchasesJSON.length()
                    for (i in 0 until purchasesCount) {
                        // A non-object entry throws and makes the whole result null.
                        val purchaseJSON = purchasesJSON.getJSONObject(i)
                    }
                }
                // optString yields an empty string when "txt" is missing.
                packet.text = json.optString(text_key)
                // Return packet
                return packet

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Failure
            return null
        }
    }

    /**
     * Builds the outgoing JSON from the fields, adding the credential keys only when the condition
     * below holds.
     */
    override fun getData(): String {
        val json = JSONObject()
        json.put("action", action)
        json.put(version_key, version)
        json.put(playerId_key, playerId)
        // Credentials are sent as a pair or not at all, e.g. an email with an empty password sends
        // neither key.
        if (email.isNotEmpty() && password.isNotEmpty()) {
            json.put(email_key, email)
            json.put(password_key, password)
        }
        return json.toString()
    }
}
