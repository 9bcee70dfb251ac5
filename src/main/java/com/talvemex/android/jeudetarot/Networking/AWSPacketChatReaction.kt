/*
 * Carries a chat reaction between clients as JSON. The three-argument constructor fills it from a
 * TGameConsts.TextChatReaction for sending, getData serialises it, and packetWithData rebuilds a
 * received packet. Writer and reader stay in step only while both use the companion key constants.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TGameConsts
import org.json.JSONException
import org.json.JSONObject

/**
 *            A J O U T   R E A C T I O N   A   U N   C H A T
 */
open class AWSPacketChatReaction : AWSPacket {
    var playerId             = "" // id joueur
    var gameId               = "" // id game
    var reaction             = "" // reaction

    constructor() : super("chatReact") {
    }

    constructor(playerId: String, gameId: String, reaction: TGameConsts.TextChatReaction) : this() {
        this.playerId   = playerId
        this.gameId     = gameId
        // Only the enum's value string is stored, so a parsed packet holds the raw text and it is
        // not checked against TextChatReaction.
        this.reaction   = reaction.value
    }

    companion object {
        const val playerId_key                  = "id"
        const val gameId_key                    = "gameId"
        const val reaction_key                  = "react"

        fun packetWithData(jsonData: String): AWSPacketChatReaction? {
            var chatReaction: AWSPacketChatReaction? = null
            // Keeps the text from the first { to the last } inclusive, so any prefix or suffix
            // around the JSON is dropped; for example x{"id":"p"}y becomes {"id":"p"}.
            val string = jsonData.substring(jsonData.indexOf("{"), jsonData.lastIndexOf("}") + 1)
            try {
                var jsonObj = JSONObject(string)
                chatReaction = AWSPacketChatReaction()
                chatReaction.gameId         = jsonObj.getString(gameId_key)
                chatReaction.playerId       = jsonObj.getString(playerId_key)
                chatReaction.reaction       = jsonObj.getString(reaction_key)
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }
            return chatReaction
        }
    }

    override fun getData(): String {
        val jsonObj = JSONObject()

        jsonObj.put("action",           action)
        jsonObj.put(gameId_key,         gameId)
        jsonObj.put(playerId_key,       playerId)
        jsonObj.put(reaction_key,       reaction)
        return jsonObj.toString()
    }
}
