package com.talvemex.android.jeudetarot.Networking

import android.app.Activity
import android.os.Handler
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TExportRound
import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.THandful
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGameEngine.TStrategy

class TWebSocketConnection {

    companion object

    /**
     * Validates a handful shown by the player at noPosition and, if accepted, queues a
     * "dclrHandful" action for the clients. Any rejection falls back to handleTricks so play
     * resumes without the handful; a missing round changes nothing.
     */
    private fun backEndShowHandfulReply(noPosition: TPlayer.NoPosition, replyHandful: THandful) {
        val round = backEndGame!!.lastRound()
        if (round != null) {
            val player = backEndGame!!.playerAtNoPosition(noPosition)
            if (player != null) {
                // Values below simple mean no handful is being declared, so the reply is treated
                // as a refusal.
                if (replyHandful.value >= TDeclaredHandful.simple) {
                    // The reply is accepted only from the player whose turn it is, and only if its
                    // cards pass the check against this round.
                    if (replyHandful.playerNo == backEndGame!!.currentPlayer &&
                        replyHandful.check(noPosition, round)
                    ) {
                        // The handful is recorded for currentPlayer, which the check above has
                        // just matched to replyHandful.playerNo.
                        if (round.setHandful(
                                backEndGame!!.currentPlayer, replyHandful.value,
                                replyHandful.cards
                            )
                        ) {
                            // The state is set before the action is queued, so the state machine
                            // waits for clients to finish displaying the handful.
                            backEndGameState = BackEndState.waitDisplayHandfulReady
                            // The JSON text is built by hand and left open here; the two closing
                            // braces below end the handful object and then the action object.
                            var action = String.format(
                                "{\"action\":\"%s\",\"gameId\":\"%s\",\"cur\":\"%s\",\"cnt\":%d",
                                "dclrHandful",
                                backEndGameId, player.endpointId,
                                backEndGame!!.playerCounter
                            )
                            action = action + ",\"handful\":"
                            action = action + String.format(
                                "{\"id\":\"%s\",\"val\":\"%s\",\"cards\":\"",
                                player.endpointId, TExportRound.handfulText(replyHandful.value)
                            )
                            // The cards are joined with single spaces and no trailing separator,
                            // e.g. three cards give "a b c".
                            var cards = ""
                            for (card in replyHandful.cards) {
                                if (cards.isNotEmpty()) cards += " "
                                cards += card.description()
                            }
                            action = action + cards
                            action = action + "\""
                            action = action + "}"
                            action = action + "}"
                            backEndPlayerActions.add(action)
                        } else backEndGameState = BackEndState.handleTricks
                    } else backEndGameState = BackEndState.handleTricks
                } else backEndGameState = BackEndState.handleTricks
            } else backEndGameState = BackEndState.handleTricks
        }
    }

    /**
     * Back end state machine
     */
    @Suppress("ClassName")
    enum class BackEndState {
        idle,
        initGame,
        waitNewGameReady,
        initRound,
        waitDealCardsReady,
        initBidding,
        handleBidding,
        biddingWaitRemoteSelection,
        biddingTimeOut,
        waitBiddingResultsReady,
        biddingResults,
        handleCallKing,
        callKingWaitRemoteSelection,
        callKingTimeOut,
        waitCallKingResultsReady,
        callKingResults,
        showDog,
        waitShowDogReady,
        handleMakeAside,
        makeAsideWaitRemoteSelection,
        makeAsideTimeOut,
        waitMakeAsideResultsReady,
        setAsideResults,
        initTricks,
        handleTricks,
        playCardWaitRemoteSelection,
        playCardTimeOut,
        waitTrickWinnerReady,
        nextTtrick,
        displayHandful,
        waitDisplayHandfulReady,
        waitRoundResultsReady,
        roundResults,
        gameOver
    }

    var uiActivity: Activity? = null
    var uiHandler: Handler? = null
    var isConnected: Boolean = false
    var backEndGame: TGame? = null
    var backEndGameId: String = ""
    var backEndGameNumOfHumanPlayers: Int = 0
    var backEndGameState: BackEndState = BackEndState.idle
    var backEndStrategy: TStrategy? = null

    var backEndPlayerId: String = ""
    var backEndPlayerName: String = ""
    var backEndPlayerElo: Float = 0f
    var backEndPlayerGamesWon: Int = 0
    var backEndPlayerChips: Int = 0

    var backEndPlayer2Id: String = ""
    var backEndPlayer2Name: String = ""

    var backEndPositions = arrayListOf<TPlayer.ScreenPosition>()
    var backEndAcceptConnection: Boolean = false
    var backEndRestorePreviousGame = false

    /**
     * Pending JSON action strings, appended in the order the back end produces them.
     */
    var backEndPlayerActions = arrayListOf<String>()
    var testStringIndex = 0

    fun sendHeartbeat() {}
    fun sendPing() {}
    fun sendPong() {}
}
