/*
 * Carries one player's bid between client and server as a JSON object with playerId and bid keys.
 * getJsonObj writes it out for sending, and fromObject reads it back.
 */
package com.talvemex.android.jeudetarot.Networking

import org.json.JSONException
import org.json.JSONObject

//{
//"playerId": "a6fa6288-bcd9-4854-8ce4-fb1ac31c8b6f",
//"bid" : "petite",
//}

class AWSBid {
	var playerId: String = ""
	var bid: String = ""

	constructor()

	constructor(playerId: String, bid: String) {	// for sending
		this.playerId = playerId
		this.bid = bid
	}

	fun getJsonObj(): JSONObject {
		var obj = JSONObject()

		obj.put(playerId_key, playerId)
		obj.put(bid_key, bid)

		return obj
	}

	companion object {
		const val playerId_key = "playerId"
		const val bid_key = "bid"

		/**
		 * A missing key leaves an empty string, because optString falls back to an empty string
		 * instead of throwing.
		 */
		fun fromObject(jsonObj: JSONObject): AWSBid? {
			var newBid: AWSBid

			try {
				newBid = AWSBid()

				newBid.playerId = jsonObj.optString(playerId_key)
				newBid.bid	= jsonObj.optString(bid_key)

				return newBid
			} catch (e: JSONException) {
				e.printStackTrace()
			}
			return null
		}
	}
}
