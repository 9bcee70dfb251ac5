/*
 * Carries a chat message in both directions with one set of key constants. The secondary
 * constructor and getData build an outgoing message, and packetWithData parses an incoming one.
 * Optional fields are omitted when empty or zero and read back with those same defaults, so a
 * message survives a round trip unchanged.
 */
package com.talvemex.android.jeudetarot.Networking

import org.json.JSONException
import org.json.JSONObject

class AWSPacketChatMessage() : AWSPacket("chatMsg") {
    companion object {

        const val playerId_key = "id"
        const val gameId_key = "gameId"
        const val from_key = "from"
        const val avatar_key = "avtr"
        const val countryCode_key = "cnty"
        const val text_key = "text"

        /**
         * gameId, id and text are required, so missing any of them returns null; from defaults to
         * "", avatr and cnty to 0.
         */
        fun packetWithData(jsonData: String): AWSPacketChatMessage? {
            try {
                val jsonObject = JSONObject(jsonData.substring(jsonData.indexOf("{"), jsonData.lastIndexOf("}") + 1))
                val packet = AWSPacketChatMessage()
                packet.gameId = jsonObject.getString(gameId_key)
                packet.playerId = jsonObject.getString(playerId_key)
                packet.from = jsonObject.optString(from_key)
                packet.avatar = jsonObject.optInt(avatar_key)
                packet.countryCode = jsonObject.optInt(countryCode_key)
                packet.text = jsonObject.getString(text_key)
                return packet
            }
            catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }
    }
    var playerId = ""
    var gameId = ""
    var from = ""
    var text = ""
    var avatar = 0
    var countryCode = 0

    constructor(playerId: String, gameId: String, from: String, avatar: Int, countryCode: Int, text: String) : this() {
        this.playerId = playerId
        this.gameId = gameId
        this.from = from
        this.avatar = avatar
        this.countryCode = countryCode
        this.text = text
    }

    override fun getData(): String {
        val json = JSONObject()
        json.put("action", action)
        json.put(gameId_key, gameId)
        json.put(playerId_key, playerId)
        // An empty sender name is not written; the parser's optString gives "" back for the absent
        // key.
        if (from.isNotEmpty()) {
            json.put(from_key, from)
        }
        // Zero means no avatar and no country here, so both are sent only when nonzero, e.g.
        // avatar 3 writes avtr 3, avatar 0 writes nothing.
        if (avatar != 0) {
            json.put(avatar_key, avatar)
        }
        if (countryCode != 0) {
            json.put(countryCode_key, countryCode)
        }
        json.put(text_key, text)
        return json.toString()
    }
}
