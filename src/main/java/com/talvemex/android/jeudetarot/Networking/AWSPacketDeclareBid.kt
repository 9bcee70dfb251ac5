/*
 * Exchanges bid declarations as JSON. The sending path builds the packet from a TBid through the
 * five-argument constructor and getData, which writes only action, gameId, the bid sub-object, and
 * tmdOut when it is true. The receiving path, packetWithData, also reads the declarer's bid, the
 * current player and the counter. getData here does not write those, so these fields carry values
 * only on parsed packets.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TExportRound
import org.json.JSONException
import org.json.JSONObject

/**
 *            D E C L A R E    B I D
 */
open class AWSPacketDeclareBid : AWSPacket {
    var playerCounter        = 0     // nombre de packet
    var gameId               = "" // id game
    var bid                  = AWSBid("", "")
    var declarerBid          = AWSBid("", "") // si joueur reponse alors l'enchere du declarant
    var currentPlayerId      = "" // joueur courant
    var timedOut             = false // a etait mis en timeout

    constructor() : super("declBid") {
    }

    constructor(playerId: String, gameId: String, bid: TBid, declaredSlam: Boolean, timedOut: Boolean) : this() {
        this.gameId     = gameId
        // The player id is kept only inside the AWSBid, paired with the text TExportRound.bidText
        // gives for the bid and slam flag; the packet has no separate player field.
        this.bid        = AWSBid(playerId, TExportRound.bidText(bid, declaredSlam))
        this.timedOut   = timedOut
    }

    companion object {
        const val playerCounter_key             = "cnt"
        const val gameId_key                    = "gameId"
        const val bid_key                       = "bid"
        const val declarerBid_key               = "declrBid"
        const val currentPlayerId_key           = "cur"
        const val timedOut_key                  = "tmdOut"

        fun packetWithData(jsonData: String): AWSPacketDeclareBid? {
            var bidDeclare: AWSPacketDeclareBid? = null
            val string = jsonData.substring(jsonData.indexOf("{"), jsonData.lastIndexOf("}") + 1)
            try {
                var jsonObj                 = JSONObject(string)
                bidDeclare                  = AWSPacketDeclareBid()
                bidDeclare.gameId           = jsonObj.getString(gameId_key)
                // getJSONObject makes bid mandatory: a missing or non-object bid throws and the
                // method returns null, whereas a null from AWSBid.fromObject just keeps the empty
                // default bid.
                var subJsonObj              = jsonObj.getJSONObject(bid_key)
                var objAWSBid               = AWSBid.fromObject(subJsonObj)
                if (objAWSBid != null) {
                    bidDeclare.bid = objAWSBid
                }
                // declrBid is mandatory in the same way, even though getData in this class does
                // not write it.
                subJsonObj                  = jsonObj.getJSONObject(declarerBid_key)
                objAWSBid                   = AWSBid.fromObject(subJsonObj)
                if (objAWSBid != null) {
                    bidDeclare.declarerBid  = objAWSBid
                }
                // cur and cnt are optional and fall back to an empty string and 0. tmdOut is not
                // read, so timedOut stays false on parsed packets.
                bidDeclare.currentPlayerId  = (jsonObj.optString(currentPlayerId_key))
                bidDeclare.playerCounter    = jsonObj.optInt(playerCounter_key)
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }
            return bidDeclare
        }
    }

    override fun getData(): String {
        val jsonObj = JSONObject()

        jsonObj.put("action",           action)
        jsonObj.put(gameId_key,         gameId)
        var subJsonObj                  = bid.getJsonObj()
        jsonObj.put(bid_key,            subJsonObj)
        // The flag is written only when true, so a bid that did not time out carries no tmdOut
        // key.
        if (timedOut) {
            jsonObj.put(timedOut_key, timedOut)
        }
        return jsonObj.toString()
    }
}
