/*
 * Parses a round's results from received text into a packet whose action is "results".
 * packetWithData strips the header, reads the JSON object key by key into the public properties,
 * and returns null if any JSON read fails. Per-player values arrive as arrays of objects that
 * AWSPlayerIntValue, AWSPlayerBValue, AWSPlayerFValue and AWSRankingPlayer turn into list entries,
 * while single values fill the scalar fields. The companion constants are the short key names each
 * field is read from.
 */
package com.talvemex.android.jeudetarot.Networking

import org.json.JSONException
import org.json.JSONObject

class AWSPacketRoundResults : AWSPacket {

    companion object {
        const val gameId_key = "gameId"
        const val playerId_key = "plyrId"
        const val playerPoints_key = "plyrPts"
        const val playerScores_key = "plyrScrs"
        const val boardScores_key = "boardScrs"
        const val numOfOudlers_key = "oudlers"
        const val declarerPoints_key = "dclrPts"
        const val petitAuBout_key = "petitAuBout"
        const val petitAuBoutSucceeded_key = "petitAuBoutSucceeded"
        const val petitAuBoutPlayerId_key = "petitAuBoutPlayerId"
        const val slam_key = "slam"
        const val gamePlayerScores_key = "gameScrs"
        const val playerElos_key = "elos"
        const val playerLevels_key = "lvls"
        const val playerGamesWon_key = "won"
        const val chips_key = "chps"
        const val rank_key = "rank"
        const val rankings_key = "rankings"
        const val prevRank_key = "prevRank"


        /**
         * The getString, getInt and getJSONArray reads are required: a missing gameId, plyrId or
         * dclrPts, or any of the seven arrays plyrPts, plyrScrs, boardScrs, gameScrs, elos, lvls
         * and won, throws JSONException, which the catch below turns into null for the whole
         * packet. The opt reads fall back to 0, false or the empty string instead.
         */
        fun packetWithData(jsonData: String): AWSPacketRoundResults? {
            try {
                // Remove the header, which is the characters prior to the first "{" in the String.
                val jsonBody = jsonData.substring(jsonData.indexOf("{"), jsonData.lastIndexOf("}") + 1)

                val data = JSONObject(jsonBody)

                val packet = AWSPacketRoundResults()
                packet.gameId = data.getString(gameId_key)
                packet.playerId = data.getString(playerId_key)

                val playerPointsArray = data.getJSONArray(playerPoints_key)
                val playerPointsCount = playerPointsArray.length()
                // Each array element must itself be a JSON object, or getJSONObject throws and the
                // whole parse yields null; elements for which fromObject returns null are skipped,
                // so a list can end up shorter than its array.
                for (i in 0 until playerPointsCount) {
                    val item = playerPointsArray.getJSONObject(i)
                    val playerPoints = AWSPlayerIntValue.fromObject(item)
                    if (playerPoints != null) {
                        packet.playerPoints.add(playerPoints)
                    }
                }

                val playerScoresArray = data.getJSONArray(playerScores_key)
                val numerOfScores = playerScoresArray.length()
                for (i in 0 until numerOfScores) {
                    val item = playerScoresArray.getJSONObject(i)
                    val playerScores = AWSPlayerIntValue.fromObject(item)
                    if (playerScores != null) {
                        packet.playerScores.add(playerScores)
                    }
                }

                val boardScoresArray = data.getJSONArray(boardScores_key)
                val numOfboardScores = boardScoresArray.length()
                // Board scores go through AWSPlayerBValue rather than the int wrapper and fill
                // playerBoardScores.
                for (i in 0 until numOfboardScores) {
                    val item = boardScoresArray.getJSONObject(i)
                    val boardScores = AWSPlayerBValue.fromObject(item)
                    if (boardScores != null) {
                        packet.playerBoardScores.add(boardScores)
                    }
                }

                // numOfOudlers is optional and reads as 0 when absent, while declarerPoints on the
                // next line must be present.
                packet.numOfOudlers = data.optInt(numOfOudlers_key)
                packet.declarerPoints = data.getInt(declarerPoints_key)
                packet.petitAuBout = data.optBoolean(petitAuBout_key)
                packet.petitAuBoutSucceeded = data.optBoolean(petitAuBoutSucceeded_key)
                // optString gives an empty string when the key is missing, which matches the
                // field's default.
                packet.petitAuBoutPlayerId = data.optString(petitAuBoutPlayerId_key)
                packet.slam = data.optBoolean(slam_key)

                val playerGameScoresArray = data.getJSONArray(gamePlayerScores_key)
                val numOfGameScores = playerGameScoresArray.length()
                for (i in 0 until numOfGameScores) {
                    val item = playerGameScoresArray.getJSONObject(i)
                    val gameScores = AWSPlayerIntValue.fromObject(item)
                    if (gameScores != null) {
                        packet.gamePlayerScores.add(gameScores)
                    }
                }

                val playerElosArray = data.getJSONArray(playerElos_key)
                val numOfElosScores = playerElosArray.length()
                for (i in 0 until numOfElosScores) {
                    val item = playerElosArray.getJSONObject(i)
                    // Elo entries go through AWSPlayerFValue and fill playerElos.
                    val eloScores = AWSPlayerFValue.fromObject(item)
                    if (eloScores != null) {
                        packet.playerElos.add(eloScores)
                    }
                }

                val playerLevelsArray = data.getJSONArray(playerLevels_key)
                val numOfLevelScores = playerLevelsArray.length()
                for (i in 0 until numOfLevelScores) {
                    val item = playerLevelsArray.getJSONObject(i)
                    val levelScores = AWSPlayerIntValue.fromObject(item)
                    if (levelScores != null) {
                        packet.playerLevels.add(levelScores)
                    }
                }

                val playerWonArray = data.getJSONArray(playerGamesWon_key)
                val numOfGameWonScores = playerWonArray.length()
                for (i in 0 until numOfGameWonScores) {
                    val item = playerWonArray.getJSONObject(i)
                    val gameWonScores = AWSPlayerIntValue.fromObject(item)
                    if (gameWonScores != null) {
                        packet.playerGamesWon.add(gameWonScores)
                    }
                }

                // chips, rank and prevRank are optional; rank and prevRank are read as Long and
                // default to 0.
                packet.chips = data.optInt(chips_key)
                packet.rank = data.optLong(rank_key)
                packet.prevRank = data.optLong(prevRank_key)

                // Unlike the arrays above, rankings may be absent: optJSONArray then yields null,
                // the let block is skipped and rankings stays empty.
                val rankingsArray = data.optJSONArray(rankings_key)
                rankingsArray?.let {
                    val numOfRankings = it.length()
                    for (i in 0 until numOfRankings) {
                        val item = it.getJSONObject(i)
                        val rankingPlayer = AWSRankingPlayer.fromObject(item)
                        if (rankingPlayer != null) {
                            packet.rankings.add(rankingPlayer)
                        }
                    }
                }

                return packet
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }

        }
    }

    /**
     * Fields start empty or zero and are set here only by packetWithData; each instance gets its
     * own fresh ArrayList for every list.
     */
    var gameId = ""
    var playerId = ""
    var playerPoints = ArrayList<AWSPlayerIntValue>()
    var playerScores = ArrayList<AWSPlayerIntValue>()
    var playerBoardScores = ArrayList<AWSPlayerBValue>()
    var numOfOudlers = 0
    var declarerPoints = 0
    var petitAuBout = false
    var petitAuBoutSucceeded = false
    var petitAuBoutPlayerId = ""
    var slam = false
    var gamePlayerScores = ArrayList<AWSPlayerIntValue>()
    var playerElos = ArrayList<AWSPlayerFValue>()
    var playerLevels = ArrayList<AWSPlayerIntValue>()
    var playerGamesWon = ArrayList<AWSPlayerIntValue>()
    var chips = 0
    var rank = 0L
    var rankings = ArrayList<AWSRankingPlayer>()
    var prevRank = 0L

    /**
     * Passes "results" to AWSPacket as this packet's action.
     */
    constructor() : super("results") {


    }
}
