/*
 * Carries the cards a player sets aside as a packet whose action is "setAside". The second
 * constructor flattens a TAside into one space-separated card string, getData serializes the
 * fields to JSON, and packetWithData rebuilds a packet from received text. The slam and timeout
 * flags are written only when true.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TAside
import org.json.JSONException
import org.json.JSONObject

class AWSPacketSetAside : AWSPacket {
    var gameId = ""
    var playerId = ""
    var aside = ""
    var declaredSlam = false
    var timedOut = false

    constructor() : super("setAside")

    constructor(playerId: String, gameId: String, aside: TAside, declaredSlam: Boolean,timedOut:Boolean) : this() {

        // Joins every card of every group, in order, with single spaces and no trailing space;
        // three cards A, B and C spread over two groups give "A B C", each taken from
        // description().
        var cards = ""
        for (cardGroup in aside.cardGroups) {
            for (card in cardGroup.cards) {
                if (cards.isNotEmpty())
                    cards += " "
                cards += card.description()
            }
        }

        this.gameId = gameId
        this.playerId = playerId
        this.aside = cards
        this.declaredSlam = declaredSlam
        this.timedOut=timedOut
    }

    override fun getData(): String {
        val mainObject = JSONObject()
        mainObject.put("action", action)

        mainObject.put(gameId_key, gameId)
        mainObject.put(playerId_key, playerId)
        mainObject.put(aside_key, aside)
        // A false flag is left out, and packetWithData's optBoolean reads a missing slam key back
        // as false.
        if(declaredSlam) mainObject.put(declaredSlam_key, declaredSlam)
        if(timedOut) mainObject.put("tmdOut", timedOut)


        return mainObject.toString()
    }

    companion object {
        const val aside_key = "aside"
        const val gameId_key = "gameId"
        const val playerId_key = "plyrId"
        const val declaredSlam_key="slam"
        const val timedOut_key = "tmdOut"

        fun packetWithData(jsonData: String): AWSPacketSetAside? {
            try {

                // Remove the header, which is the characters prior to the first "{" in the String.
                val jsonBody = jsonData.substring(jsonData.indexOf("{"), jsonData.lastIndexOf("}") + 1)


                val data = JSONObject(jsonBody)

                val packet = AWSPacketSetAside()
                packet.gameId = data.getString(gameId_key)
                packet.playerId = data.getString(playerId_key)
                // The aside stays the joined card string and is not split back into cards; gameId,
                // plyrId and aside are required, so a missing one yields null.
                packet.aside = data.getString(aside_key)
                packet.declaredSlam = data.optBoolean(declaredSlam_key)

                return packet
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }

        }
    }
}
