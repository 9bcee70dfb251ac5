/*
 * Exchanges handful declarations as JSON, in the same way as the bid packet. The four-argument
 * constructor turns a THandful into an AWSHandful holding the player, the handful text and the
 * cards as one string. getData writes action, gameId, the handful sub-object, and tmdOut when it
 * is true. packetWithData reads back the handful, the current player and the counter.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TExportRound
import com.talvemex.android.jeudetarot.TGame.THandful
import org.json.JSONException
import org.json.JSONObject

/**
 *            D E C L A R E    H A N D F U L
 */
open class AWSPacketDeclareHandful : AWSPacket {
    var playerCounter        = 0 // nombre de paquet
    var gameId               = "" // idgame
    var handful              = AWSHandful("", "", "")
    var currentPlayerId      = "" // joueur courant
    var timedOut             = false // a etait mis en timeout

    constructor() : super("dclrHandful") {
    }

    constructor(playerId: String, gameId: String, handful: THandful, timedOut: Boolean) : this() {
        // Joins card descriptions with single spaces, adding a separator only once text exists:
        // cards described A, B and C give "A B C", and an empty hand gives an empty string.
        var strCards = ""
        for (card in handful.cards) {
            if (strCards.length != 0) {
                strCards += " "
            }
            strCards += card.description()
        }
        this.gameId     = gameId
        // TExportRound.handfulText turns the handful's value into the text stored alongside the
        // player id and the card string.
        this.handful    = AWSHandful(playerId, TExportRound.handfulText(handful.value), strCards)
        this.timedOut   = timedOut
    }

    companion object {
        const val playerCounter_key             = "cnt"
        const val gameId_key                    = "gameId"
        const val handful_key                   = "handful"
        const val currentPlayerId_key           = "cur"
        const val timedOut_key                  = "tmdOut"

        fun packetWithData(jsonData: String): AWSPacketDeclareHandful? {
            var handfulDeclare: AWSPacketDeclareHandful? = null
            val string = jsonData.substring(jsonData.indexOf("{"), jsonData.lastIndexOf("}") + 1)
            try {
                var jsonObj                     = JSONObject(string)
                handfulDeclare                  = AWSPacketDeclareHandful()
                handfulDeclare.gameId           = jsonObj.getString(gameId_key)
                // getJSONObject makes handful mandatory, while a null from AWSHandful.fromObject
                // keeps the empty default.
                var subJsonObj                  = jsonObj.getJSONObject(handful_key)
                var objAWSHandful               = AWSHandful.fromObject(subJsonObj)
                if (objAWSHandful != null) {
                    handfulDeclare.handful = objAWSHandful
                }
                // Unlike the bid packet, cur is read with getString here, so a handful packet
                // without it is rejected with null.
                handfulDeclare.currentPlayerId  = jsonObj.getString(currentPlayerId_key)
                // cnt stays optional and defaults to 0. tmdOut is not read, so timedOut is false
                // on parsed packets.
                handfulDeclare.playerCounter    = jsonObj.optInt(playerCounter_key)
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }
            return handfulDeclare
        }
    }

    override fun getData(): String {
        val jsonObj = JSONObject()

        jsonObj.put("action",           action)
        jsonObj.put(gameId_key,         gameId)
        var subJsonObj:JSONObject       = handful.getJsonObj()
        jsonObj.put(handful_key,        subJsonObj)
        if (timedOut) {
            jsonObj.put(timedOut_key, timedOut)
        }
        return jsonObj.toString()
    }
}
