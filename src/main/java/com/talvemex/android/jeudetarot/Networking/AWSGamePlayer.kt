/*
 * Holds one seat's player profile as exchanged with the server. It is built either by the full
 * constructor or by fromObject from a JSON object that uses the short keys in the companion. Text
 * for the game type, seat and player type is mapped through TExportRound helpers. The seat lookup
 * depends on the game type, so the game type is read first. Only the id, seat and name are
 * required; the other fields fall back to defaults.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TExportRound
import com.talvemex.android.jeudetarot.TGame.TGameConsts
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TPlayerLevel
import org.json.JSONException
import org.json.JSONObject

//{
//	"gameType" : "players4",
//	"id" :  "a04a890a-2849-42c9-91bb-727604105ff1",
//	"no" : "1",
//	"type" : "human",
//	"name": "Jean",
//	"cnty": 20,
//	"avtr": 2,
//	"clr": 2,
//	"elo": 8240,
//	"lvl": 1,
//	"won": 13,
//	"chps": 12000
//}

class AWSGamePlayer {

	var gameType: TGameType = TGameType.players4
	var playerId: String = ""
	var noPosition: TPlayer.NoPosition = TPlayer.NoPosition.undefined
	var type: TPlayer.PlayerType = TPlayer.PlayerType.human
	var userName: String = ""
	var isFriend: Boolean = false
	var elo: Float = 1000.0f
	var level: TPlayerLevel = TPlayerLevel.level1
	var connectionQuality: String = TGameConsts.TextConnectionQuality.fast.value
	var avatar: Int = 0
	var countryCode: Int = 0
	var color: Int = 0
	var gamesWon: Int = 0
	var chips: Int = 0

	constructor()

	/**
	 * Does not set gameType, isFriend or connectionQuality, so they keep their field defaults:
	 * players4, false and the fast quality text.
	 */
	constructor(playerId: String, noPosition: TPlayer.NoPosition, type: TPlayer.PlayerType,
				userName: String, countryCode: Int, avatar: Int, color: Int, elo: Float, level: TPlayerLevel,
				gamesWon: Int, chips: Int) {
		this.playerId = playerId
		this.noPosition = noPosition
		this.type = type
		this.userName = userName
		this.avatar = avatar
		this.countryCode = countryCode
		this.color = color
		this.elo = elo
		this.level = level
		this.gamesWon = gamesWon
		this.chips = chips
	}

	companion object {
		const val gameType_key = "gameType"
		const val playerId_key = "id"
		const val no_key = "no"
		const val type_key = "type"
		const val name_key = "name"
		const val avatar_key = "avtr"
		const val color_key = "clr"
		const val country_key = "cnty"
		const val elo_key = "elo"
		const val level_key = "lvl"
		const val gamesWon_key = "won"
		const val friend_key = "frnd"
		const val chips_key = "chps"
		const val quality_key = "qlty"

		/**
		 * Returns null if id, no or name is missing, because getString throws JSONException for an
		 * absent key.
		 */
		fun fromObject(jsonObj: JSONObject): AWSGamePlayer? {
			val newPlayer: AWSGamePlayer

			try {
				newPlayer = AWSGamePlayer()
				newPlayer.gameType = TExportRound.gameTypeFromText(jsonObj.optString(gameType_key).lowercase())
				newPlayer.playerId = jsonObj.getString(playerId_key)
				// Uses the game type parsed just above, so this line must stay after the gameType
				// assignment.
				newPlayer.noPosition = TExportRound.playerFromScreenPositionText(jsonObj.getString(no_key), newPlayer.gameType)
				newPlayer.type = TExportRound.playerTypeFromText(jsonObj.optString(type_key).lowercase())
				newPlayer.userName = jsonObj.getString(name_key)
				newPlayer.countryCode = jsonObj.optInt(country_key)
				newPlayer.avatar = jsonObj.optInt(avatar_key)
				newPlayer.color = jsonObj.optInt(color_key)
				// A missing elo becomes 1000.0, matching the field default.
				newPlayer.elo = jsonObj.optDouble(elo_key, 1000.0).toFloat()
				// A missing lvl is read as 0; whenever from returns null, level keeps level1.
				TPlayerLevel.from(jsonObj.optInt(level_key))?.let { level -> newPlayer.level = level }
				newPlayer.gamesWon = jsonObj.optInt(gamesWon_key)
				newPlayer.chips = jsonObj.optInt(chips_key)
				newPlayer.isFriend = jsonObj.optBoolean(friend_key)
				// A missing qlty gives an empty string, which replaces the default quality text.
				newPlayer.connectionQuality = jsonObj.optString(quality_key)

				return newPlayer
			} catch (e: JSONException) {
				e.printStackTrace()
			}
			return null
		}
	}
}
