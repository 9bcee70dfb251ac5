/*
 * Decodes a restore-game reply into one packet holding the game settings, seated players, their
 * scores, past rounds, rankings and the turn state needed to resume. packetWithData trims the text
 * to its outer braces, parses it and fills the fields in order. It returns null on a
 * JSONException, which is raised when any of gameId, dlrId, plyrs, scores or gameState is missing.
 * Text settings are lower-cased and mapped to enums through TExportRound converters. numOfPlayers
 * is never read from the reply and stays 4.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TAILevel
import com.talvemex.android.jeudetarot.TGame.TAgressivity
import com.talvemex.android.jeudetarot.TGame.TExportRound
import com.talvemex.android.jeudetarot.TGame.TGameConsts.TextRestoreState
import com.talvemex.android.jeudetarot.TGame.TGameMode
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TSignaling
import com.talvemex.android.jeudetarot.TGame.TTournamentType
import org.json.JSONException
import org.json.JSONObject

open class AWSPacketRestoreGame : AWSPacket {
    var gameId				: TUuid = ""
    var playerId			: TUuid = ""
    var gameType			: TGameType = TGameType.players4
    var numOfPlayers		: Int = 4
    var gameMode			: TGameMode = TGameMode.remoteQuickGame
    var aiLevel				: TAILevel = TAILevel.normal
    var agressivity			: TAgressivity = TAgressivity.standard
    /**
     * packetWithData overwrites this default with optInt, so a reply without rndsPrGame leaves 0
     * here, not 16.
     */
    var roundsPerGame		: Int = 16
    var signaling			: TSignaling = TSignaling.none
    var priseInterdite		: Boolean = false
    var couleurAppeleeInterdite : Boolean = false
    var tournamentType		: TTournamentType = TTournamentType.attaqueDefense
    var initialDealerId		: TUuid = ""
    var players				: ArrayList<AWSGamePlayer> = arrayListOf()
    var playerScores		: ArrayList<AWSPlayerIntValue> = arrayListOf()
    var rounds				: ArrayList<AWSRound> = arrayListOf()
    var rank				: Long = 0L
    var rankings			: ArrayList<AWSRankingPlayer> = arrayListOf()
    var gameState			: TextRestoreState = TextRestoreState.undefined
    var currentPlayerId		: TUuid = ""
    var playerCounter		: Int = 0
    var friendsOnly			: Boolean = false
    var trainingMode		: Boolean = false

    companion object {
        const val gameId_key = "gameId"
        const val playerId_key = "plyrId"
        const val gameType_key = "gameType"
        const val gameMode_key = "gameMode"
        const val aiLevel_key = "aiLvl"
        const val agressivity_key = "agrsvty"
        const val rondsPerGame_key = "rndsPrGame"
        const val signaling_key = "signlng"
        const val takeNotAllowed_key = "tkeNtAllwd"
        const val callSuitNotAllowed_key = "callStNtAllwd"
        const val tournamentType_key = "trmntTyp"
        const val initialDealerId_key = "dlrId"
        const val players_key = "plyrs"
        const val scores_key = "scores"
        const val rounds_key = "rounds"
        const val rank_key = "rank"
        const val rankings_key = "rankings"
        const val gameState_key = "gameState"
        const val currentPlayerId_key = "cur"
        const val playerCounter_key = "cnt"
        const val friendsOnly_key = "frndsOnly"
        const val trainingMode_key = "trngMde"
        fun packetWithData(jsonData: String): AWSPacketRestoreGame? {
            try {
                val dataString = jsonData.substring(jsonData.indexOf("{"), jsonData.lastIndexOf("}") + 1)
                val jObject = JSONObject(dataString)
                val packIn = AWSPacketRestoreGame()
                packIn.gameId = jObject.getString(gameId_key)
                packIn.playerId = jObject.optString(playerId_key)
                packIn.friendsOnly = jObject.optBoolean(friendsOnly_key)
                // Each setting is read with optString, which yields an empty string when the key
                // is absent. Lower-casing means a value such as "NORMAL" reaches the converter as
                // "normal".
                packIn.gameType = TExportRound.gameTypeFromText(jObject.optString(gameType_key).lowercase())
                packIn.gameMode = TExportRound.gameModeFromText(jObject.optString(gameMode_key).lowercase())
                packIn.aiLevel = TExportRound.aiLevelFromText(jObject.optString(aiLevel_key).lowercase())
                packIn.agressivity = TExportRound.agressivityFromText(jObject.optString(agressivity_key).lowercase())
                // Missing numeric or boolean keys read as 0 or false; the same applies to trngMde,
                // tkeNtAllwd and callStNtAllwd below.
                packIn.roundsPerGame = jObject.optInt(rondsPerGame_key)
                packIn.trainingMode = jObject.optBoolean(trainingMode_key)
                packIn.signaling = TExportRound.signalingFromText(jObject.optString(signaling_key).lowercase())
                packIn.priseInterdite = jObject.optBoolean(takeNotAllowed_key)
                packIn.couleurAppeleeInterdite = jObject.optBoolean(callSuitNotAllowed_key)
                packIn.tournamentType = TExportRound.tournamentTypeFromText(jObject.optString(tournamentType_key).lowercase())
                // Unlike the settings, the dealer id is required. getString throws when it is
                // missing, and the whole packet comes back null.
                packIn.initialDealerId = jObject.getString(initialDealerId_key)

                val playerList = jObject.getJSONArray(players_key)
                val playerListLen = playerList.length()
                for (i in 0 until playerListLen) {
                    val userObj = playerList.getJSONObject(i)
                    // Players that AWSGamePlayer.fromObject returns as null are dropped. The same
                    // holds for null results in the scores, rounds and rankings lists below.
                    AWSGamePlayer.fromObject(userObj)?.let { packIn.players.add(it) }
                }

                // scores is fetched with getJSONArray, so a reply without it fails as a whole.
                // Rounds and rankings below use optJSONArray and are simply left empty when
                // absent.
                val scoreArray = jObject.getJSONArray(scores_key)
                if (scoreArray != null) {
                    val playerListLen = scoreArray.length()
                    for (i in 0 until playerListLen) {
                        val userObj = scoreArray.getJSONObject(i)
                        AWSPlayerIntValue.fromObject(userObj)?.let { packIn.playerScores.add(it) }
                    }
                }

                val roundArray = jObject.optJSONArray(rounds_key)
                if (roundArray != null) {
                    val playerListLen = roundArray.length()
                    for (i in 0 until playerListLen) {
                        val roundObj = roundArray.getJSONObject(i)
                        AWSRound.fromObject(roundObj)?.let { packIn.rounds.add(it) }
                    }
                }

                // rank reads as 0 when the key is absent.
                packIn.rank = jObject.optLong(rank_key)
                val rankingsArray = jObject.optJSONArray(rankings_key)
                if (rankingsArray != null) {
                    val playerListLen = rankingsArray.length()
                    for (i in 0 until playerListLen) {
                        val userObj = rankingsArray.getJSONObject(i)
                        AWSRankingPlayer.fromObject(userObj)?.let { packIn.rankings.add(it) }
                    }
                }


                // gameState must be present. A value for which TextRestoreState.from returns null
                // leaves the state at undefined.
                TextRestoreState.from(jObject.getString(gameState_key))?.let{
                    packIn.gameState = it
                }

                // cur and cnt are optional, giving an empty id and 0 when absent.
                packIn.currentPlayerId = jObject.optString(currentPlayerId_key)
                packIn.playerCounter = jObject.optInt(playerCounter_key)
                return packIn
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }
    }

    /**
     * The string "rstGame" goes to the AWSPacket constructor. All fields keep their declared
     * defaults until packetWithData overwrites them.
     */
    constructor() : super("rstGame") {
    }
}
