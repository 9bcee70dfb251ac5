/*
 * Holds one player's row in a ranking list: identity, display data, Elo rating, level and games
 * won, plus a selected flag.
 */
package com.talvemex.android.jeudetarot.TGame

class TRankingPlayer {
    var id: String = ""
    var rank: Long = 0
    var userName: String = ""
    var avatar: Int = 0
    var countryCode: Int = 0
    var color: Int
    var elo: Float = 1000f
    var level = TPlayerLevel.level1
    var gamesWon: Int = 0
    var selected: Boolean = false

    /**
     * The only constructor assigns every field, so defaults above such as elo 1000 are always
     * replaced, and color needs it because it has no default.
     */
    constructor(id: String, rank: Long, color: Int, userName : String, countryCode: Int, avatar: Int, elo: Float, level: TPlayerLevel, gamesWon: Int, selected: Boolean) {
        this.id = id
        this.rank = rank
        this.userName = userName
        this.avatar = avatar
        this.countryCode = countryCode
        this.color = color
        this.elo = elo
        this.level = level
        this.gamesWon = gamesWon
        this.selected = selected
    }
}
