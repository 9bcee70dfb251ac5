/*
 * Builds the "joinGame" request that is sent as a JSON string. The fields start at defaults, and
 * the secondary constructor fills them all from the caller. getData always writes the action,
 * version and player id. It adds each other setting only when it differs from its default, so a
 * request that uses the defaults stays short. Enum settings are sent as text produced by the
 * TExportRound helpers.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TAILevel
import com.talvemex.android.jeudetarot.TGame.TExportRound
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TSignaling

import org.json.JSONObject

class AWSPacketJoinGame() : AWSPacket("joinGame") {
    var version = 256
    var playerId = ""
    var gameId = ""
    /**
     * These initial values are the same values getData compares against when deciding what to
     * omit. Changing one here without changing the matching check in getData would send or drop
     * fields wrongly.
     */
    var gameType                = TGameType.players4
    var signaling               = TSignaling.fft
    var aiLevel                 = TAILevel.hard
    var stake                   = 50
    var gamePassword            = ""
    var comments                = ""
    var friendsOnly             = false

    constructor(
        playerId: String,
        gameId: String,
        friendsOnly: Boolean,
        gameType: TGameType,
        signaling: TSignaling,
        aiLevel: TAILevel,
        stake: Int,
        gamePassword: String,
        comments: String
    ) : this() {
        this.playerId = playerId
        this.gameId = gameId
        this.friendsOnly = friendsOnly
        this.gameType = gameType
        this.signaling = signaling
        this.aiLevel = aiLevel
        this.stake = stake
        this.gamePassword = gamePassword
        this.comments = comments
    }

    /**
     * For example, a 4-player game with fft signaling, hard AI, stake 50, no password and no
     * comments yields only action, vers and id. A stake of 100 adds "stke":100 and nothing else.
     */
    override fun getData() : String {
        val dict = JSONObject()
        dict.put("action", action)
        dict.put(version_key, version)
        dict.put(playerId_key, playerId)
        // The key is written only when true, so its absence in the output means false.
        if (friendsOnly) {
            dict.put(friendsOnly_key, friendsOnly)
        }
        if(gameType != TGameType.players4) {
            dict.put(gameType_key, TExportRound.gameTypeText(gameType))
        }
        if(signaling != TSignaling.fft) {
            dict.put(signaling_key, TExportRound.signalingText(signaling))
        }
        if(aiLevel != TAILevel.hard) {
            dict.put(aiLevel_key, TExportRound.aiLevelText(aiLevel))
        }
        if(stake != 50) {
            dict.put(stake_key, stake)
        }
        if(gamePassword != "") {
            dict.put(gamePassword_key, gamePassword)
        }
        if(comments != "") {
            dict.put(comments_key, comments)
        }
        return dict.toString()
    }

    companion object {

        /**
         * These strings are the key names inside the sent JSON, so renaming one changes what the
         * receiver sees.
         */
        const val version_key                 = "vers"
        const val playerId_key                = "id"
        const val gameId_key                  = "gameId"

        const val friendsOnly_key             = "frndsOnly"
        const val gameType_key                = "gameType"
        const val signaling_key               = "signlng"
        const val aiLevel_key                 = "aiLvl"
        const val stake_key                   = "stke"
        const val gamePassword_key            = "gamepass"
        const val comments_key                = "cmts"

        fun packetWithData(data: ByteArray) : AWSPacketLogin? {
            return null
        }
    }
}
