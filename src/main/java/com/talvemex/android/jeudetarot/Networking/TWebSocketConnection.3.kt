package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TExportRound
import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGameEngine.TStrategy

class TWebSocketConnection {
    //backend game
    private var backEndGame : TGame? = null
    private var backEndStrategy : TStrategy? = null
    private var backEndGameId : String? = null
    private var backEndPositions = ArrayList<TPlayer.ScreenPosition>()
    private var backEndGameState = BackEndState.idle


    // Runs the back-end steps until a step has to wait for the remote side or for a display
    fun resumeBackEndGame() : ArrayList<String> {
        var texts = ArrayList<String>()
        var doIt = true
        // Steps that only compute keep the loop running; steps that send a message or wait for the
        // remote side or a display stop it, so one call returns at most one batch of messages.
        while (doIt) {
            var text : String?
            when (backEndGameState) {
                BackEndState.idle -> {
                    // Idle returns at once and discards nothing, since no step has run yet.
                    return ArrayList<String>()
                }
                BackEndState.initGame -> {
                    text = backEndInitGame()
                    doIt = false
                }
                BackEndState.waitNewGameReady -> {
                    text = null
                    // These readiness states pass straight through to the next step instead of
                    // waiting, so a single resume can run from game setup into the round.
                    backEndGameState = BackEndState.initRound
                }
                BackEndState.initRound -> {
                    text = backEndInitRound()
                    doIt = false
                }
                BackEndState.waitDealCardsReady -> {
                    text = null
                    backEndGameState = BackEndState.handleBidding
                }
                BackEndState.initBidding -> text = backEndInitBidding()
                BackEndState.handleBidding -> text = backEndHandleBidding()
                BackEndState.biddingWaitRemoteSelection -> {
                    text = null
                    doIt = false
                }
                BackEndState.waitBiddingResultsReady -> {
                    text = null
                    doIt = false
                }
                BackEndState.biddingResults -> {
                    text = null
                    doIt = false
                }
                BackEndState.biddingTimeOut -> text = backEndBiddingTimeOut()
                BackEndState.handleCallKing -> {
                    text = backEndHandleCallKing()
                    doIt = false
                }
                BackEndState.callKingWaitRemoteSelection -> {
                    text = null
                    doIt = false
                }
                BackEndState.callKingTimeOut -> text = backEndCallKingTimeOut()
                BackEndState.waitCallKingResultsReady -> {
                    text = null
                    doIt = false
                }
                BackEndState.callKingResults -> {
                    text = null
                    doIt = false
                }
                BackEndState.showDog -> {
                    text = backEndShowDog()
                    doIt = false
                }
                BackEndState.waitShowDogReady -> {
                    text = null
                    doIt = false
                }
                BackEndState.handleMakeAside -> text = backEndHandleMakeAside()
                BackEndState.makeAsideWaitRemoteSelection -> {
                    text = null
                    doIt = false
                }
                BackEndState.makeAsideTimeOut -> text = backEndMakeAsideTimeOut()
                BackEndState.waitMakeAsideResultsReady -> {
                    text = null
                    doIt = false
                }
                BackEndState.setAsideResults -> {
                    text = null
                    doIt = false
                }
                BackEndState.initTricks -> text = backEndInitTricks()
                BackEndState.handleTricks -> text = backEndHandleTricks()
                BackEndState.playCardWaitRemoteSelection -> {
                    text = null
                    doIt = false
                }
                BackEndState.playCardTimeOut -> text = backEndPlayCardTimeOut()
                BackEndState.nextTtrick -> text = backEndNextTrick()
                BackEndState.waitTrickWinnerReady -> {
                    text = null
                    doIt = false
                }
                BackEndState.displayHandful -> {
                    text = null
                    doIt = false
                }
                BackEndState.waitDisplayHandfulReady -> {
                    text = null
                    doIt = false
                }
                BackEndState.roundResults -> {
                    text = backEndRoundResults()
                    doIt = false
                }
                BackEndState.waitRoundResultsReady -> {
                    text = null
                    doIt = false
                }
            }
            // Null means the step produced no message to send.
            if (text != null) texts.add(text)
        }
        return texts
    }

    private fun backEndInitGame() : String? {
        // Without a game nothing is set up and the state stays initGame, so each resume tries
        // again.
        if (backEndGame == null) return null
        backEndStrategy = TStrategy()
        val savedStrategy = TStrategy.instance
        backEndStrategy!!.language = TStrategy.TLanguage.english
        // newGame reads TStrategy.instance rather than a passed strategy, so the back-end strategy
        // must be installed as the instance before the call.
        TStrategy.instance = backEndStrategy!!
        TStrategy.instance.newGame(backEndGame!!, true)
        // The global instance is swapped only for the duration of newGame and then restored, so
        // the back-end game is set up with its own strategy while any front-end game keeps using
        // the saved one.
        TStrategy.instance = savedStrategy
        // The state advances before the message is built, so a later early return still leaves the
        // game waiting for readiness.
        backEndGameState = BackEndState.waitNewGameReady
        //send "newGame" message
        val gameType = when (backEndGame!!.gameType) {
            TGameType.players3 -> "3-players"
            TGameType.players5 -> "5-players"
            else -> "4-players"
        }
        // Without a player at the initial dealer's seat no message is sent, although the state has
        // already moved to waitNewGameReady.
        val firstDealer = backEndGame!!.playerAtNoPosition(backEndGame!!.initialDealer)
            ?: return null
        var text = String.format("{\"action\":\"%s\",\"aiLvl\":\"expert\",\"gameId\":\"%s\",\"dlrId\":\"%s\",\"gameType\":\"%s\",\"gameMode\":\"remotequickgame\",\"agrsvty\":\"normal\",\"signlng\":\"fft\",\"tkeNtAllwd\":false,\"callStNtAllwd\":true,\"trmntTyp\":\"attackDefense\",\"rndsPrGame\":1,\"trngMde\":%s",
            "newGame",jsonEscape(backEndGameId),jsonEscape(firstDealer.endpointId),gameType,if (backEndGame!!.trainingMode) "true" else "false")
        text += ",\"plyrs\":["
        for ((index,player) in backEndGame!!.players.withIndex()) {
            if (index > 0) text += ","
            // The player's seat number indexes backEndPositions, so that list must hold an entry
            // for every seat in the game.
            val screenPositionName = backEndPositions[player.noPosition.value]
            val s = String.format( "{\"gameType\":\"%s\",\"avtr\":%d,\"cnty\":%d,\"no\":\"%s\",\"id\":\"%s\",\"type\":\"%s\",\"name\":\"%s\",\"elo\":%f,\"lvl\":%d,\"won\":%d}",
                TExportRound.gameTypeText(backEndGame!!.gameType),
                player.avatar,
                player.countryCode,
                TExportRound.screenPositionText(screenPositionName),
                jsonEscape(player.endpointId),
                TExportRound.playerTypeText(player.type),
                jsonEscape(player.name),
                player.elo,
                player.level.value,
                player.gamesWon
            )
            text += s
        }
        text += "]"
        // The message is closed only here, because the opening format string leaves the outer
        // object open so the player array can be appended.
        text += "}"
        return text
    }

    private fun jsonEscape(value: Any?) : String {
        // A null value produces the bare text null, which ends up inside quotes as the string
        // "null" rather than a JSON null.
        val s = value?.toString() ?: "null"
        val sb = StringBuilder(s.length)
        for (c in s) {
            when {
                c == '"' -> sb.append("\\\"")
                c == '\\' -> sb.append("\\\\")
                c < ' ' || c == '\u2028' || c == '\u2029' -> sb.append(String.format("\\u%04x", c.code))
                else -> sb.append(c)
            }
        }
        return sb.toString()
    }

}
