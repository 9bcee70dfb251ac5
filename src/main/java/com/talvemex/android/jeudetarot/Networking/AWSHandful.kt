/*
 * Carries a declared handful, made of a player id, a value and its cards as text, to and from
 * JSON. getJsonObj and fromObject use the same keys, so an object written by one reads back with
 * the other.
 */
package com.talvemex.android.jeudetarot.Networking

import org.json.JSONException
import org.json.JSONObject

class AWSHandful {
	var playerId: String = ""
	var value: String = ""
	var cards: String = ""

	constructor()

	constructor(playerId: String, value: String, cards: String) {
		this.playerId = playerId
		this.value = value
		this.cards = cards
	}

	fun getJsonObj(): JSONObject {
		var obj = JSONObject()

		obj.put(id_key, playerId)
		obj.put(value_key, value)
		obj.put(cards_key, cards)

		return obj
	}

	companion object {
		const val id_key = "id"
		const val value_key = "val"
		const val cards_key = "cards"

		/**
		 * Returns null if id, val or cards is absent.
		 */
		fun fromObject(jsonObj: JSONObject): AWSHandful? {
			var newHandful: AWSHandful

			try {
				newHandful = AWSHandful()

				newHandful.playerId = jsonObj.getString(id_key)
				newHandful.value = jsonObj.getString(value_key)
				newHandful.cards = jsonObj.getString(cards_key)

				return newHandful
			} catch (e: JSONException) {
				e.printStackTrace()
			}
			return null
		}
	}
}
