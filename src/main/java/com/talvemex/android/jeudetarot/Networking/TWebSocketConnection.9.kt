package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TBoardScore
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TPlayerLevel
import java.util.Locale

class TWebSocketConnection {
    private var backEndGameState: BackEndState = BackEndState.idle
    private var backEndGame: TGame? = null
    private var backEndGameId: String? = null

    // Returns the round results message once the round is over, null otherwise.
    private fun backEndNextTrick(): String? {
        // Requires a game with at least one round; both are force-unwrapped and a missing round
        // throws.
        val round = backEndGame!!.lastRound()!!
        if (round.declarer == TPlayer.NoPosition.undefined) return null  // bidding
        // With fewer than two tricks the round is not over: the player counter restarts at 0 and
        // the state returns to trick handling, so no results are built.
        if (round.tricks.count() < 2) {  // keep playing tricks
            // reset
            backEndGame!!.playerCounter = 0
            backEndGameState = BackEndState.handleTricks
            return null
        }
        
        // The state changes before scoring, so every later step runs once per finished round.
        backEndGameState = BackEndState.waitRoundResultsReady
        round.declarerPoints = round.playerPoints[round.declarer.value]  // declarer's points
        if (backEndGame!!.gameType == TGameType.players5) {
            // This relies on the bid enum ordering guard without below guard against, so both bids
            // take this branch.
            if (round.declarerBid >= TBid.guardWithout) {  // guard without or guard against
                // called card in the aside: the declarer plays alone
                for (c in round.asideCards) {
                    if (c.value == round.declarerPartnerCard.value) {
                        // When the called card lies in the aside, the declarer is recorded as his
                        // own partner, so the partner's points and oudlers below are skipped.
                        round.declarerPartner = round.declarer
                        break
                    }
                }
            }
            // add the partner's points if he's not the declarer
            if (round.declarerPartner != TPlayer.NoPosition.undefined && round.declarerPartner != round.declarer) {
                round.declarerPoints += round.playerPoints[round.declarerPartner.value] // add the partner's points
            }
            if (round.declarerPartner != TPlayer.NoPosition.undefined && round.declarerPartner != round.declarer) {
                // count the partner's oudlers in tricks
                for (trick in round.tricks) {
                    // Every card in a trick the partner won counts, whoever played it, but only
                    // the petit (trump1) and the 21 are oudlers here; the excuse is counted in the
                    // other branch.
                    if (trick.winner == round.declarerPartner) {  // trick won by the partner
                        for (c in trick.cards) {
                            if (c.value == TCard.Value.trump1 || c.value == TCard.Value.trump21) {
                                round.numOfOudlers++
                            }
                        }
                    } else {  // excuse played by the partner
                        // In a trick the partner lost, his own excuse still counts as his oudler.
                        for (c in trick.cards) {
                            if (c.value == TCard.Value.excuse && c.noPosition == round.declarerPartner) {
                                round.numOfOudlers++
                            }
                        }
                    }
                }
            }
        }

        // Aside points and board scores come after the declarer's points and oudlers are final,
        // since the board scores are computed from them.
        round.addAsidePoints()
        round.calcBoardScores()

        // round scores and game totals
        for (player in backEndGame!!.players) {
            // The round score is the marque entry of the board scores, and it is added to the
            // running game total for each seated player.
            round.playerScores[player.noPosition.value] = round.playerBoardScores[TBoardScore.marque.value][player.noPosition.value]
            backEndGame!!.playerScores[player.noPosition.value] += round.playerScores[player.noPosition.value]
        }
        round.played = true

        // The JSON object is left open here; the arrays below are appended and the closing brace
        // comes at the very end.
        var jsonBody = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"oudlers\":%d,\"dclrPts\":%d,\"petitAuBout\":%s,\"petitAuBoutSucceeded\":%s,\"petitAuBoutPlayerId\":\"%s\",\"slam\":%s",
                "results",
                backEndGameId,
                backEndGame!!.playerAtNoPosition(TPlayer.NoPosition.player1)!!.endpointId,
                round.numOfOudlers,
                round.declarerPoints,
                (if (round.petitAuBout) "true" else "false"),
                (if (round.petitAuBoutSucceeded) "true" else "false"),
                if (round.petitAuBoutPlayer != TPlayer.NoPosition.undefined) backEndGame!!.playerAtNoPosition(round.petitAuBoutPlayer)?.endpointId ?: "" else "",
                (if (round.slam) "true" else "false"))

        // player Id & value
        jsonBody += ",\"plyrPts\":["
        // The counter i only puts a comma before every entry after the first. Zero values are left
        // out, so an array may be empty.
        var i = 0
        for (udid in 0..<backEndGame!!.numOfPlayers) {
            if ((backEndGame!!.playerAtNoPosition(TPlayer.NoPosition.from(udid)) != null) &&
                    round.playerPoints[udid] != 0) {
                if (i++ > 0) jsonBody += ","
                jsonBody += "{\"id\":\"" + backEndGame!!.playerAtNoPosition(TPlayer.NoPosition.from(udid))!!.endpointId +
                        "\",\"val\":" + String.format("%d", round.playerPoints[udid]) + "}"
            }
        }
        jsonBody += "]"

        // player Id & score
        jsonBody += ",\"plyrScrs\":["
        i = 0
        for (udid in 0..<backEndGame!!.numOfPlayers) {
            if ((backEndGame!!.playerAtNoPosition(TPlayer.NoPosition.from(udid)) != null) &&
                    (round.playerScores[udid] != 0))
            {
                if (i++ > 0) jsonBody += ","
                jsonBody += "{\"id\":\"" + backEndGame!!.playerAtNoPosition(TPlayer.NoPosition.from(udid))!!.endpointId +
                        "\",\"val\":" + String.format("%d", round.playerScores[udid]) + "}"
            }
        }
        jsonBody += "]"

        // player Id & all board's points
        jsonBody += ",\"boardScrs\":["
        i = 0
        for (udid in 0..<backEndGame!!.numOfPlayers) {
            if (backEndGame!!.playerAtNoPosition(TPlayer.NoPosition.from(udid))!= null) {
                // Each non-zero board score is sent with its index, so the receiver can tell the
                // score kinds apart.
                for (iQuarter in 0..<TBoardScore.number.value) {
                    if (round.playerBoardScores[iQuarter][udid] != 0) {
                        if (i++ > 0) jsonBody += ","
                        jsonBody += "{\"id\":\"" + backEndGame!!.playerAtNoPosition(TPlayer.NoPosition.from(udid))!!.endpointId +
                                "\",\"idx\":" + String.format("%d", iQuarter) +
                                ",\"val\":" + String.format("%d", round.playerBoardScores[iQuarter][udid]) + "}"
                    }
                }
            }
        }
        jsonBody += "]"

        // player Id & games' total points
        jsonBody += ",\"gameScrs\":["
        i = 0
        for (udid in 0..<backEndGame!!.numOfPlayers) {
            if ((backEndGame!!.playerAtNoPosition(TPlayer.NoPosition.from(udid)) != null) &&
                    (backEndGame!!.playerScores[udid] != 0)) {
                if (i++ > 0) jsonBody += ","
                jsonBody += "{\"id\":\"" + backEndGame!!.playerAtNoPosition(TPlayer.NoPosition.from(udid))!!.endpointId +
                        "\",\"val\":" + String.format("%d", backEndGame!!.playerScores[udid]) + "}"
            }
        }
        jsonBody += "]"

        jsonBody += ",\"elos\":["
        i = 0
        for (udid in 0..<backEndGame!!.numOfPlayers) {
            val p = backEndGame!!.playerAtNoPosition(TPlayer.NoPosition.from(udid)) ?: continue
            if (i++ > 0) jsonBody += ","
            jsonBody += "{\"id\":\"" + p.endpointId +
                    "\",\"val\":" + String.format(Locale.ROOT, "%f", p.elo) + "}"
        }
        jsonBody += "]"

        jsonBody += ",\"lvls\":["
        i = 0
        for (udid in 0..<backEndGame!!.numOfPlayers) {
            val p = backEndGame!!.playerAtNoPosition(TPlayer.NoPosition.from(udid)) ?: continue
            if (i++ > 0) jsonBody += ","
            jsonBody += "{\"id\":\"" + p.endpointId +
                    "\",\"val\":" + String.format("%d", p.level.value) + "}"
        }
        jsonBody += "]"

        jsonBody += ",\"won\":["
        i = 0
        for (udid in 0..<backEndGame!!.numOfPlayers) {
            val p = backEndGame!!.playerAtNoPosition(TPlayer.NoPosition.from(udid)) ?: continue
            if (i++ > 0) jsonBody += ","
            jsonBody += "{\"id\":\"" + p.endpointId +
                    "\",\"val\":" + String.format("%d", p.gamesWon) + "}"
        }
        jsonBody += "]"
        
        var rnd = 0
        var f = 1900.0f
        // The rank values and the ranking list are fixed or random, not computed from the game.
        jsonBody += String.format(",\"rank\":%d", 2)
        jsonBody += String.format(",\"prevRank\":%d", 4)

        // sample ranking list with random values
        jsonBody += ",\"rankings\":["
        // The list has eight lines, ranked 1 to 8. The elo starts at 1900 and drops by 1 to 9 per
        // line, so it never rises down the list; for example 1900 - 4 gives 1896. The line with
        // index 2 is the one marked selected.
        for (iChartLine in 0..7) {
            rnd = (1..9).random()
            f -= rnd
            if (iChartLine > 0) jsonBody += ","
            jsonBody += String.format("{\"rk\":%d", iChartLine + 1)
            jsonBody += String.format(",\"id\":\"%s\"", String.format("ID%d", 1))
            jsonBody += ",\"clr\":0"
            jsonBody += String.format(",\"name\":\"%s\"", String.format("Player %d", iChartLine + 1))
            jsonBody += ",\"cnty\":0"
            rnd = (1..9).random()
            jsonBody += String.format(",\"avtr\":%d", rnd)
            jsonBody += String.format(Locale.ROOT, ",\"elo\":%f", f)
            jsonBody += String.format(",\"lvl\":%d", TPlayerLevel.level1.value)
            rnd = (0..49).random()
            jsonBody += String.format(",\"won\":%d", rnd)
            jsonBody += String.format(",\"sel\":%s", if (iChartLine == 2) "true" else "false")
            jsonBody += "}"
        }
        jsonBody += "]"
        jsonBody += "}"

        return jsonBody
    }
    private fun backEndRoundResults(): String {
        // Only the action and the game id are sent; when the game id is null, the text "null" is
        // formatted in.
        val jsonBody = String.format("{\"action\":\"%s\",\"gameId\":\"%s\"}",
                "gameOver",
                backEndGameId)
        return jsonBody
    }
}
