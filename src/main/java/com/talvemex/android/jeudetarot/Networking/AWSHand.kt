/*
 * Reads a hand, an id plus its cards as one string, from a JSON object. fromObject returns null
 * when either key is missing, since getString throws.
 */
package com.talvemex.android.jeudetarot.Networking

import org.json.JSONException
import org.json.JSONObject

class AWSHand {
	var id: String = ""
	var cards: String = ""

	companion object {
		const val id_key = "id"
		const val cards_key = "cards"

		fun fromObject(jsonObj: JSONObject): AWSHand? {
			val newHand: AWSHand

			try {
				newHand = AWSHand()

				newHand.id = jsonObj.getString(id_key)
				newHand.cards = jsonObj.getString(cards_key)

				return newHand
			} catch (e: JSONException) {
				e.printStackTrace()
			}
			return null
		}
	}
}
