/*
 * Describes one row of a player ranking and decodes it from a JSON object. fromObject reads id, rk
 * and name with getters that throw, so if any of them is missing it returns null. Every other
 * field is optional and falls back to a default. The no-argument constructor sets the same
 * defaults as the field initialisers, including an elo of 1000.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TPlayerLevel
import org.json.JSONException
import org.json.JSONObject

open class AWSRankingPlayer {
    companion object {
        const val id_key = "id"
        const val rank_key = "rk"
        const val userName_key = "name"
        const val countryCode_key = "cnty"
        const val color_key = "clr"
        const val avatar_key = "avtr"
        const val elo_key = "elo"
        const val numRounds_key = "rnds"
        const val gamesWon_key = "won"
        const val level_key = "lvl"
        const val selected_key = "sel"

        fun fromObject(jsonObj: JSONObject): AWSRankingPlayer? {
            // Decode player
            try {
                val player = AWSRankingPlayer()

                player.id = jsonObj.getString(id_key)
                // A missing or non-numeric rk throws, and the whole player is discarded.
                player.rank = jsonObj.getLong(rank_key)
                player.color = jsonObj.optInt(color_key)
                player.userName = jsonObj.getString(userName_key)
                player.countryCode = jsonObj.optInt(countryCode_key)
                player.avatar = jsonObj.optInt(avatar_key)
                // Without elo the rating starts at 1000, matching the constructor and field
                // default.
                player.elo = jsonObj.optDouble(elo_key, 1000.0).toFloat()
                player.id = jsonObj.getString(id_key)
                // An absent lvl reads as 0 before the lookup. Whenever TPlayerLevel.from returns
                // null, the level falls back to level1.
                player.level = TPlayerLevel.from(jsonObj.optInt(level_key)) ?: TPlayerLevel.level1
                player.gamesWon = jsonObj.optInt(gamesWon_key)
                player.numRounds = jsonObj.optInt(numRounds_key)
                // optBoolean treats a missing sel as false.
                player.selected = jsonObj.optBoolean(selected_key)

                return player

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return null
        }

    }

    constructor() {
        id = ""
        rank = 0
        color = 0
        userName = ""
        countryCode = 0
        avatar = 0
        elo = 1000f
        level = TPlayerLevel.level1
        gamesWon = 0
        numRounds = 0
        selected = false

    }

    /**
     * Takes every field explicitly, so no defaults are applied.
     */
    constructor(    id: String,
                    rank: Long,
                    color: Int,
                    userName: String,
                    countryCode: Int,
                    avatar: Int,
                    elo: Float,
                    level: TPlayerLevel,
                    gamesWon: Int,
                    numRounds: Int,
                    selected: Boolean) {

        this.id = id
        this.rank = rank
        this.color = color
        this.userName = userName
        this.countryCode = countryCode
        this.avatar = avatar
        this.elo = elo
        this.level = level
        this.gamesWon = gamesWon
        this.numRounds = numRounds
        this.selected = selected


    }

    var id = ""
    /**
     * A Long, unlike the other counters, because rank is read with getLong.
     */
    var rank: Long = 0
    var userName = ""
    var avatar = 0
    var countryCode = 0
    var color = 0
    var elo = 1000f
    var level = TPlayerLevel.level1
    var gamesWon = 0
    var numRounds = 0
    var selected = false
}
