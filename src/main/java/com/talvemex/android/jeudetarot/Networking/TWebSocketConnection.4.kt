package com.talvemex.android.jeudetarot.Networking

import android.app.Activity
import com.talvemex.android.jeudetarot.TGame.TAILevel
import com.talvemex.android.jeudetarot.TGame.TAgressivity
import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TBoardScore
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TExportRound
import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TGameConsts
import com.talvemex.android.jeudetarot.TGame.TGameMode
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TPlayerLevel
import com.talvemex.android.jeudetarot.TGame.TRound
import com.talvemex.android.jeudetarot.TGame.TSignaling
import com.talvemex.android.jeudetarot.TGameEngine.TStrategy
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader

class TWebSocketConnection {
    private var uiActivity: Activity? = null
    private var backEndGameId: String? = null
    private var backEndPlayerId: String? = null //this player
    private var backEndPlayer2Id: String? = null
    private var backEndPlayerName: String? = null
    private var backEndPlayer2Name: String? = null
    private var backEndGame: TGame? = null
    private var backEndStrategy: TStrategy? = null
    private val backEndPositions: ArrayList<TPlayer.ScreenPosition> = arrayListOf()
    private var backEndGameState: BackEndState?=null

    /**
     * Rebuilds the back-end game and one round from a saved round file, replays it with the AI,
     * winds it back to the restore state held in lStrGameState, and returns the whole state as one
     * JSON "rstGame" command string. It returns null if the file can't be read or parsed, if the
     * AI replay or the round check fails, or if the dealer or the current player can't be found.
     */
    private fun backEndRestoreGame(): String? {
        //This function restores the back end game from a file in device

        var lGameType = TGameType.players4

        //AI Strategy (language English)
        backEndStrategy = TStrategy()
        backEndStrategy!!.language = TStrategy.TLanguage.english

        //Create players
        if (backEndGame == null) {
            // The game and its players are built only on the first call. Later calls reuse the
            // same players, endpoint ids and screen positions and only add a new round.
            backEndGame = TGame(TPlayer.NoPosition.player1, lGameType, TGameMode.remoteQuickGame)
            backEndGame!!.aiLevel = TAILevel.hard
            backEndGame!!.agressivity = TAgressivity.normal
            backEndGame!!.roundsPerGame = 1
            backEndGame!!.trainingMode = false
            backEndGame!!.signaling = TSignaling.fft

            // The players list must exist before the fixed slots 0 and 1 below are filled in. The
            // remaining players keep whatever createPlayers gave them.
            backEndGame!!.createPlayers(uiActivity!!, true)
            backEndGame!!.players[0].noPosition = TPlayer.NoPosition.player1
            backEndGame!!.players[0].type = TPlayer.PlayerType.human
            backEndGame!!.players[0].endpointId = backEndPlayerId
            backEndGame!!.players[0].name = backEndPlayerName
            backEndGame!!.players[0].countryCode = 13002
            backEndGame!!.players[0].avatar = 2
            backEndGame!!.players[0].gamesWon = 34
            backEndGame!!.players[0].level = TPlayerLevel.level1

            backEndGame!!.players[1].noPosition = TPlayer.NoPosition.player2
            backEndGame!!.players[1].type = TPlayer.PlayerType.human
            backEndGame!!.players[1].endpointId = backEndPlayer2Id
            backEndGame!!.players[1].name = backEndPlayer2Name
            backEndGame!!.players[1].countryCode = 13002
            backEndGame!!.players[1].avatar = 3
            backEndGame!!.players[1].gamesWon = 17
            backEndGame!!.players[1].level = TPlayerLevel.level2

            // Positions are taken in player order and later looked up by noPosition.value. They
            // stay valid only while players[k] has noPosition k.
            backEndPositions.clear()
            for (i in backEndGame!!.players) {
                backEndPositions.add(i.screenPosition)
            }

            // TStrategy.instance is shared, so the back-end strategy is swapped in only for this
            // call and the previous instance is put back right after. Every other strategy call in
            // this function follows the same swap-and-restore pattern, so the caller's AI is left
            // as it was.
            val lPreviousStrategy = TStrategy.instance
            TStrategy.instance = backEndStrategy!!
            TStrategy.instance.newGame(backEndGame!!, true)
            TStrategy.instance = lPreviousStrategy
        }

        //Load round from file
        var lRound: TRound? = null

        if (lGameType == TGameType.players4) {
            var handle: String? = null
            try {
                val lOpenfileIntent = uiActivity!!.openFileInput("TRound10048.jdT")

                val inputStreamReader = InputStreamReader(lOpenfileIntent)
                // The buffer is sized from available() and filled by a single read. Any part of
                // the file past what that read returns is not included in the handle.
                val charBuf = CharArray(lOpenfileIntent.available())
                inputStreamReader.read(charBuf)
                handle = String(charBuf)
                inputStreamReader.close()
                lOpenfileIntent.close()
            }
            catch (e: FileNotFoundException) {
                e.printStackTrace()
                handle = null
            }
            catch (e: IOException) {
                handle = null
            }

            //Load round
            if (handle != null) {
                lRound = TRound.load(handle)
            }
        }
        else {
            var handle: String? = null
            try {
                val lOpenfileIntent = uiActivity!!.openFileInput("Donne bug score 5.jdT")

                val inputStreamReader = InputStreamReader(lOpenfileIntent)
                val charBuf = CharArray(lOpenfileIntent.available())
                inputStreamReader.read(charBuf)
                handle = String(charBuf)
                inputStreamReader.close()
                lOpenfileIntent.close()
            }
            catch (e: FileNotFoundException) {
                e.printStackTrace()
                handle = null
            }
            catch (e: IOException) {
                handle = null
            }

            //Load round
            if (handle != null) {
                lRound = TRound.load(handle)
            }
        }

        if (lRound == null) {
            return null
        }

        // The dealer stored in the file becomes the initial dealer. The exported "dlrId" comes
        // from this value, not from the game's earlier dealer.
        backEndGame!!.initialDealer = lRound.dealer

        //Create Round
        val lActiveRound = backEndGame!!.addRound(lRound, lRound.dealer, backEndGame!!.gameType, true)

        //New round
        val lPreviousStrategy = TStrategy.instance
        TStrategy.instance = backEndStrategy!!
        TStrategy.instance.newRound(lActiveRound!!)
        TStrategy.instance = lPreviousStrategy

        // Play starts with the player after the dealer, as in the deal order. The AI replay below
        // relies on this being set first.
        backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(lActiveRound.dealer, backEndGame!!.gameType)

        //Play round
        val lRoundPlayed = lActiveRound.playRoundWithAI(false, TBid.undefined, false, false, backEndGame!!)
        if (!lRoundPlayed) {
            return null
        }

        //Check round
        val lRoundChecked = lActiveRound.checkRound()
        if (!lRoundChecked) {
            return null
        }

        //Prepare export game string
        val lStrActivity = "rstGame"
        var lStrPlayerId = backEndPlayerId
        val lStrGameId = backEndGameId
        val lStrGameTyp = when (backEndGame!!.gameType) {
            TGameType.players3 -> { "3-players" }
            TGameType.players5 -> { "5-players" }
            else -> { "4-players" }
        }
        val lDealer = backEndGame!!.playerAtNoPosition(backEndGame!!.initialDealer)
        if (lDealer == null) {
            return null
        }

        val lStrGameState = TGameConsts.TextRestoreState.handleBidding

        //Parts of the round that the restored state has already reached
        var lCounterOrHandState = false //declarer known: aside, handfuls and tricks
        var lPartnerIsKnown = false
        var lAsideIsKnown = false
        var lRoundResults = false

        // Only the branch that matches lStrGameState runs. Each branch sets backEndGameState,
        // currentPlayer and playerCounter for that point of the round. The flags it raises decide
        // which round fields are exported further down.
        when (lStrGameState) {
            TGameConsts.TextRestoreState.newGameReady -> {
                // Before a new game nothing is exported for rounds, because the rounds list is
                // emptied.
                backEndGame!!.rounds.clear()
                backEndGameState = BackEndState.waitNewGameReady

                backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(backEndGame!!.initialDealer, lActiveRound.gameType)
                backEndGame!!.playerCounter = 0
            }
            TGameConsts.TextRestoreState.dealCardsReady -> {
                lActiveRound.replayRound(TPlayer.NoPosition.player1, lActiveRound.dealer)
                backEndGameState = BackEndState.waitDealCardsReady

                backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(lActiveRound.dealer, lActiveRound.gameType)
                backEndGame!!.playerCounter = 0
            }
            TGameConsts.TextRestoreState.handleBidding -> {
                lActiveRound.replayRound(TPlayer.NoPosition.player1, lActiveRound.dealer)

                backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(lActiveRound.dealer, lActiveRound.gameType)

                val lPreviousStrategy = TStrategy.instance
                TStrategy.instance = backEndStrategy!!

                // This makes numOfPlayers - 2 AI bids. For example, with 4 players the loop runs
                // for i = 0..1, so two players have bid and the remaining ones are still to bid.
                for (i in 0..lActiveRound.numOfPlayers - 3) {
                    var lBid = TBid.pass

                    lBid = TStrategy.instance.bid(backEndGame!!.currentPlayer, false)
                    val lSlam = TStrategy.instance.declareSlam(backEndGame!!.currentPlayer)

                    //Lock bid
                    if (lBid == TBid.take && backEndGame!!.priseInterdite) {
                        lBid = TBid.pass
                    }
                    //Set bid
                    if (lBid > lActiveRound.declarerBid && lBid > TBid.pass) {
                        lActiveRound.declarer = backEndGame!!.currentPlayer
                        lActiveRound.declarerBid = lBid
                        lActiveRound.declaredSlam = lSlam
                    }
                    else {
                        lBid = TBid.pass
                    }
                    lActiveRound.playerBids[backEndGame!!.currentPlayer.value] = lBid

                    backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(backEndGame!!.currentPlayer, lActiveRound.gameType)
                    backEndGame!!.playerCounter++

                    if (backEndGame!!.playerCounter >= lActiveRound.numOfPlayers) {
                        backEndGame!!.playerCounter = 0
                    }
                }

                TStrategy.instance = lPreviousStrategy
                backEndGameState = BackEndState.handleBidding
            }
            TGameConsts.TextRestoreState.requestBid -> {
                lActiveRound.replayRound(TPlayer.NoPosition.player1, lActiveRound.dealer)

                backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(lActiveRound.dealer, lActiveRound.gameType)

                val lPreviousStrategy = TStrategy.instance
                TStrategy.instance = backEndStrategy!!

                // The AI bids for each seat in turn until the seat shown at south comes up.
                // Bidding then waits there for the remote player's choice.
                for (i in 0..lActiveRound.numOfPlayers - 1) {
                    val lPlayer = backEndGame!!.playerAtNoPosition(backEndGame!!.currentPlayer)
                    if (lPlayer!!.screenPosition == TPlayer.ScreenPosition.south) {
                        break
                    }

                    var lBid = TBid.pass

                    lBid = TStrategy.instance.bid(backEndGame!!.currentPlayer, false)
                    val lSlam = TStrategy.instance.declareSlam(backEndGame!!.currentPlayer)

                    //Lock bid
                    if (lBid == TBid.take && backEndGame!!.priseInterdite) {
                        lBid = TBid.pass
                    }
                    //Set bid
                    if (lBid > lActiveRound.declarerBid && lBid > TBid.pass) {
                        lActiveRound.declarer = backEndGame!!.currentPlayer
                        lActiveRound.declarerBid = lBid
                        lActiveRound.declaredSlam = lSlam
                    }
                    else {
                        lBid = TBid.pass
                    }
                    lActiveRound.playerBids[backEndGame!!.currentPlayer.value] = lBid

                    backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(backEndGame!!.currentPlayer, lActiveRound.gameType)
                    backEndGame!!.playerCounter++

                    if (backEndGame!!.playerCounter >= lActiveRound.numOfPlayers) {
                        backEndGame!!.playerCounter = 0
                    }
                }

                TStrategy.instance = lPreviousStrategy
                backEndGameState = BackEndState.biddingWaitRemoteSelection
            }
            TGameConsts.TextRestoreState.biddingResults -> {
                // The partner card and partner are reset, and the cards go back to the hands as
                // dealt. This leaves only the bids from the finished replay.
                lActiveRound.declarerPartnerCard = TCard(TCard.Value.undefined)
                lActiveRound.declarerPartner = TPlayer.NoPosition.undefined
                lActiveRound.restoreInitialCards(lActiveRound.declarer)
                lActiveRound.handfuls.clear()
                lActiveRound.tricks.clear()
                lActiveRound.played = false

                backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(lActiveRound.dealer, lActiveRound.gameType)
                backEndGame!!.playerCounter = 0

                backEndGameState = BackEndState.waitBiddingResultsReady
                lCounterOrHandState = true
            }
            TGameConsts.TextRestoreState.handleCallKing -> {
                lActiveRound.restoreInitialCards(lActiveRound.declarer)
                lActiveRound.handfuls.clear()
                lActiveRound.tricks.clear()
                lActiveRound.played = false

                backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(lActiveRound.dealer, lActiveRound.gameType)
                backEndGame!!.playerCounter = 0

                backEndGameState = BackEndState.handleCallKing
                lCounterOrHandState = true
            }
            TGameConsts.TextRestoreState.requestCallKing -> {
                lActiveRound.restoreInitialCards(lActiveRound.declarer)
                lActiveRound.handfuls.clear()
                lActiveRound.tricks.clear()
                lActiveRound.played = false

                backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(lActiveRound.dealer, lActiveRound.gameType)
                backEndGame!!.playerCounter = 0

                backEndGameState = BackEndState.callKingWaitRemoteSelection
                lCounterOrHandState = true
            }
            TGameConsts.TextRestoreState.callKingResults -> {
                lActiveRound.restoreInitialCards(lActiveRound.declarer)
                lActiveRound.handfuls.clear()
                lActiveRound.tricks.clear()
                lActiveRound.played = false

                val lPreviousStrategy = TStrategy.instance
                TStrategy.instance = backEndStrategy!!
                // The AI picks the called king again, since restoreInitialCards has undone the
                // earlier play.
                lActiveRound.declarerPartnerCard = TStrategy.instance.callKing(lActiveRound.declarer, false)
                TStrategy.instance = lPreviousStrategy

                backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(lActiveRound.dealer, lActiveRound.gameType)
                backEndGame!!.playerCounter = 0

                backEndGameState = BackEndState.waitCallKingResultsReady
                lCounterOrHandState = true
                lPartnerIsKnown = true
            }
            TGameConsts.TextRestoreState.showDog -> {
                lActiveRound.restoreInitialCards(lActiveRound.declarer)
                lActiveRound.handfuls.clear()
                lActiveRound.tricks.clear()
                lActiveRound.played = false

                backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(lActiveRound.dealer, lActiveRound.gameType)
                backEndGame!!.playerCounter = 0

                backEndGameState = BackEndState.waitShowDogReady
                lCounterOrHandState = true
                lPartnerIsKnown = true
            }
            TGameConsts.TextRestoreState.handleMakeAside -> {
                lActiveRound.restoreInitialCards(lActiveRound.declarer)
                lActiveRound.handfuls.clear()
                lActiveRound.tricks.clear()
                lActiveRound.played = false

                backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(lActiveRound.dealer, lActiveRound.gameType)
                backEndGame!!.playerCounter = 0

                backEndGameState = BackEndState.handleMakeAside
                lCounterOrHandState = true
                lPartnerIsKnown = true
            }
            TGameConsts.TextRestoreState.requestMakeAside -> {
                lActiveRound.restoreInitialCards(lActiveRound.declarer)
                lActiveRound.handfuls.clear()
                lActiveRound.tricks.clear()
                lActiveRound.played = false

                backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(lActiveRound.dealer, lActiveRound.gameType)
                backEndGame!!.playerCounter = 0

                backEndGameState = BackEndState.makeAsideWaitRemoteSelection
                lCounterOrHandState = true
                lPartnerIsKnown = true
            }
            TGameConsts.TextRestoreState.makeAsideResults -> {
                lActiveRound.restoreInitialCards(lActiveRound.declarer)
                lActiveRound.handfuls.clear()
                lActiveRound.tricks.clear()
                lActiveRound.played = false

                val lPreviousStrategy = TStrategy.instance
                TStrategy.instance = backEndStrategy!!
                val lAside = TStrategy.instance.setAside(lActiveRound.declarer, false)
                TStrategy.instance = lPreviousStrategy

                // The aside is chosen and then applied to the declarer's restored hand, so "aside"
                // is exported only from here on.
                lActiveRound.setAside(lActiveRound.declarer, lAside)

                backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(lActiveRound.dealer, lActiveRound.gameType)
                backEndGame!!.playerCounter = 0

                backEndGameState = BackEndState.waitMakeAsideResultsReady
                lCounterOrHandState = true
                lPartnerIsKnown = true
                lAsideIsKnown = true
            }
            TGameConsts.TextRestoreState.handleTricks -> {
                // This drops the last numOfCardsInHand / 2 tricks. For example, with 18 cards in
                // hand, 9 tricks are removed. It assumes the replay left at least that many tricks
                // plus one.
                for (i in 0..(lActiveRound.numOfCardsInHand / 2) - 1) {
                    lActiveRound.tricks.removeAt(lActiveRound.tricks.lastIndex)
                }

                val lTrick = lActiveRound.tricks.lastOrNull()!!
                // Two cards come off the last remaining trick. Its winner is then worked out again
                // from the cards left, and the next player is the one after the last card played.
                lTrick.cards.removeAt(lTrick.cards.lastIndex)
                lTrick.cards.removeAt(lTrick.cards.lastIndex)

                lTrick.winner = lTrick.calcWinner(-1)
                val lCard = lTrick.cards.lastOrNull()

                backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(lCard!!.noPosition, backEndGame!!.gameType)
                // With two cards removed, playerCounter equals the number of cards still in the
                // trick when that trick was full before.
                backEndGame!!.playerCounter = lActiveRound.numOfPlayers - 2

                backEndGameState = BackEndState.handleTricks
                lCounterOrHandState = true
                lPartnerIsKnown = true
                lAsideIsKnown = true
            }
            TGameConsts.TextRestoreState.requestPlayCard -> {
                for (i in 0..(lActiveRound.numOfCardsInHand / 2) - 1) {
                    lActiveRound.tricks.removeAt(lActiveRound.tricks.lastIndex)
                }

                val lTrick = lActiveRound.tricks.lastOrNull()!!

                // This walks backwards from the current player, taking one card off the trick per
                // seat, until south is to play. South's card and the ones after it are then gone
                // from the trick.
                for (i in 0..lActiveRound.numOfPlayers - 1) {
                    val lPlayer = backEndGame!!.playerAtNoPosition(backEndGame!!.currentPlayer)
                    if (lPlayer!!.screenPosition == TPlayer.ScreenPosition.south) {
                        break
                    }

                    lTrick.cards.removeAt(lTrick.cards.lastIndex)
                    backEndGame!!.currentPlayer = TPlayer.NoPosition.prevNoPosition(backEndGame!!.currentPlayer, lActiveRound.gameType)
                }

                lTrick.winner = lTrick.calcWinner(-1)
                val lCard = lTrick.cards.lastOrNull()

                backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(lCard!!.noPosition, backEndGame!!.gameType)
                // playerCounter is set to the number of cards still in the trick.
                backEndGame!!.playerCounter = lTrick.cards.size

                backEndGameState = BackEndState.playCardWaitRemoteSelection
                lCounterOrHandState = true
                lPartnerIsKnown = true
                lAsideIsKnown = true
            }
            TGameConsts.TextRestoreState.trickResults -> {
                for (i in 0..(lActiveRound.numOfCardsInHand / 2) - 1) {
                    lActiveRound.tricks.removeAt(lActiveRound.tricks.lastIndex)
                }

                val lTrick = lActiveRound.tricks.lastOrNull()!!
                // After the trick results, the winner of the last kept trick leads next.
                backEndGame!!.currentPlayer = lTrick.winner

                backEndGame!!.playerCounter = 0

                backEndGameState = BackEndState.waitTrickWinnerReady
                lCounterOrHandState = true
                lPartnerIsKnown = true
                lAsideIsKnown = true
            }
            TGameConsts.TextRestoreState.displayHandful -> {
                // This keeps only the first trick, by removing numOfCardsInHand - 1 tricks from
                // the end.
                for (i in 0..lActiveRound.numOfCardsInHand - 2) {
                    lActiveRound.tricks.removeAt(lActiveRound.tricks.lastIndex)
                }

                val lHandful = lActiveRound.handfuls.firstOrNull()

                if (lHandful != null) {
                    val lTrick = lActiveRound.tricks.firstOrNull()

                    if (lTrick != null) {
                        val lPlayerNo = lActiveRound.handfuls.firstOrNull()!!.playerNo

                        //remove the cards played from the handful player on
                        while (true) {
                            val lCard = lTrick.cards.lastOrNull()
                            if (lCard == null) {
                                break;
                            }
                            if (lCard.noPosition == lPlayerNo) {
                                lTrick.cards.removeAt(lTrick.cards.lastIndex)
                                break
                            }

                            lTrick.cards.removeAt(lTrick.cards.lastIndex)
                        }

                        // If the trick is now empty it is dropped, and the count starts again at
                        // 0.
                        if (lTrick.cards.size == 0) {
                            lActiveRound.tricks.removeAt(lActiveRound.tricks.lastIndex)
                            backEndGame!!.playerCounter = 0
                        }
                        else{
                            backEndGame!!.playerCounter = lTrick.cards.size
                        }

                        backEndGame!!.currentPlayer = lPlayerNo
                    }
                    else{
                        //no tricks created yet
                        backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(lActiveRound.dealer, backEndGame!!.gameType)
                        backEndGame!!.playerCounter = 0
                    }
                }

                backEndGameState = BackEndState.waitDisplayHandfulReady
                lCounterOrHandState = true
                lPartnerIsKnown = true
                lAsideIsKnown = true
            }
            TGameConsts.TextRestoreState.roundResults -> {
                backEndGameState = BackEndState.waitRoundResultsReady
                lCounterOrHandState = true
                lPartnerIsKnown = true
                lAsideIsKnown = true
                lRoundResults = true
            }
            else -> {
                //nothing to do here
            }
        }

        val lCurrentPlayer = backEndGame!!.playerAtNoPosition(backEndGame!!.currentPlayer)
        if (lCurrentPlayer == null) {
            return null
        }

        var lPlayersInfo = ""
        for (i in backEndGame!!.players.withIndex()) {
            if (i.index > 0) {
                lPlayersInfo += ","
            }

            // Player fields go into the JSON as they are, with no escaping. A name or id that
            // contains a quote changes the structure of the output.
            lPlayersInfo += String.format("{\"gameType\":\"%s\",\"avtr\":%d,\"cnty\":%d,\"no\":\"%s\",\"id\":\"%s\",\"type\":\"%s\",\"name\":\"%s\",\"elo\":%f,\"lvl\":%d,\"won\":%d}",
                TExportRound.gameTypeText(backEndGame!!.gameType),
                i.value.avatar,
                i.value.countryCode,
                TExportRound.screenPositionText(backEndPositions[i.value.noPosition.value]),
                i.value.endpointId,
                TExportRound.playerTypeText(i.value.type),
                i.value.name,
                i.value.elo,
                i.value.level.value,
                i.value.gamesWon)
        }

        var lScores = ""
        for (i in 0..backEndGame!!.numOfPlayers - 1) {
            val lPlayer = backEndGame!!.playerAtNoPosition(TPlayer.NoPosition.from(i))
            if (lPlayer == null) {
                continue
            }
            val lEndpointId = lPlayer.endpointId

            // Only non-zero game scores are exported. If every score is zero, this gives
            // "scores":[].
            if (backEndGame!!.playerScores[i] != 0) {
                if (lScores.length != 0) {
                    lScores += ","
                }

                lScores += "{\"id\":\""
                lScores += lEndpointId
                lScores += "\",\"val\":"
                lScores += String.format("%d", backEndGame!!.playerScores[i])
                lScores += "}"
            }
        }

        var lRounds = ""
        for (i in backEndGame!!.rounds.withIndex()) {
            if (i.index > 0) {
                lRounds += ","
            }

            lRounds += String.format("{\"gameId\":\"%s\",\"gameType\":\"%s\",\"dlrId\":\"%s\"",
                backEndGameId, TExportRound.gameTypeText(backEndGame!!.gameType), lDealer.endpointId
            )

            //cards of players
            if (true) {
                lRounds += String.format(",\"hands\":[")

                for (j in 0..backEndGame!!.numOfPlayers - 1) {
                    if (j > 0) {
                        lRounds += ","
                    }

                    val lEndpointId = backEndGame!!.players[j].endpointId
                    var lCards = ""
                    // Hands are exported by players index j. The cards of each hand are joined
                    // with spaces.
                    for (jj in backEndGame!!.rounds[i.index].playerInitialCards[j].cards) {
                        if (lCards.length > 0) {
                            lCards += " "
                        }

                        lCards += jj.description()
                    }

                    lRounds += "{\"id\":\"" + lEndpointId + "\",\"cards\":\"" + lCards + "\"}"
                }

                lRounds += "]"
            }

            //cards of dog
            if (true) {
                lRounds += ",\"dog\":\""
                var lCards = ""
                for (j in backEndGame!!.rounds[i.index].chienCards) {
                    if (lCards.length > 0) {
                        lCards += " "
                    }

                    lCards += j.description()
                }

                lRounds += lCards + "\""
            }

            //player bids
            run {
                lRounds += ",\"bids\":["

                for (j in 0..backEndGame!!.numOfPlayers - 1) {
                    if (j > 0) {
                        lRounds += ","
                    }

                    lRounds += String.format("{\"playerId\":\"%s\",\"bid\":\"%s\"}",
                        backEndGame!!.players[j].endpointId,
                        TExportRound.bidText(backEndGame!!.rounds[i.index].playerBids[j], false))
                }

                lRounds += "]"
            }

            if (true){
                var lDeclrBid = "{}"
                var lDeclarer:TPlayer?=null
                // If the round has no declarer, the exported "declrBid" is an empty object {}.
                if (backEndGame!!.rounds[i.index].declarer != TPlayer.NoPosition.undefined) {
                    lDeclarer = backEndGame!!.playerAtNoPosition(backEndGame!!.rounds[i.index].declarer)
                }

                if (lDeclarer != null) {
                    lDeclrBid = String.format("{\"playerId\":\"%s\",\"bid\":\"%s\"}", lDeclarer.endpointId, TExportRound.bidText(backEndGame!!.rounds[i.index].declarerBid, backEndGame!!.rounds[i.index].declaredSlam))
                }
                lRounds += String.format(",\"declrBid\":%s", lDeclrBid)
            }

            //show king card
            if (true) {
                if (backEndGame!!.rounds[i.index].declarerPartnerCard.value != TCard.Value.undefined) {
                    lRounds += String.format(",\"prtnrCard\":\"%s\"", backEndGame!!.rounds[i.index].declarerPartnerCard.description())
                }
            }

            // The partner's id is sent only once the restore state has reached the called-king
            // results. Before that, the partner stays hidden even if the replay found them.
            if (lPartnerIsKnown) {
                if (backEndGame!!.rounds[i.index].declarerPartner != TPlayer.NoPosition.undefined) {
                    val lDeclarerPartner = backEndGame!!.playerAtNoPosition(backEndGame!!.rounds[i.index].declarerPartner)
                    if (lDeclarerPartner != null) {
                        val lDeclrPrtnrId = String.format(",\"declrPrtnrId\":\"%s\"", lDeclarerPartner.endpointId)
                        lRounds += lDeclrPrtnrId
                    }
                }
            }

            if (lCounterOrHandState){
                //there is valid declarer
                if (backEndGame!!.rounds[i.index].declarer != TPlayer.NoPosition.undefined) {
                    //aside, only for bids up to guard
                    if (lAsideIsKnown && (backEndGame!!.rounds[i.index].declarerBid <= TBid.guard)) {
                        lRounds += ",\"aside\":\""
                        var lCards = ""
                        for (j in backEndGame!!.rounds[i.index].asideCards) {
                            if (lCards.length > 0) {
                                lCards += " "
                            }

                            lCards += j.description()
                        }

                        lRounds += lCards + "\""
                    }

                    //Handfuls and tricks
                    run {
                        if (backEndGame!!.rounds[i.index].handfuls.size > 0) {
                            lRounds += ",\"handfuls\":["

                            for (j in backEndGame!!.rounds[i.index].handfuls.withIndex()) {

                                val lPlayer = backEndGame!!.playerAtNoPosition(backEndGame!!.rounds[i.index].handfuls[j.index].playerNo)
                                if (lPlayer == null) {
                                    continue
                                }

                                // Entries skipped for an unknown player still need correct commas,
                                // so the comma depends on whether the list has started rather than
                                // on j.
                                if (!lRounds.endsWith("[")) {
                                    lRounds += ","
                                }

                                lRounds += String.format("{\"id\":\"%s\",\"val\":\"%s\",\"cards\":\"", lPlayer.endpointId, TExportRound.handfulText(backEndGame!!.rounds[i.index].handfuls[j.index].value))

                                var lCards = ""
                                for (k in j.value.cards) {
                                    if (lCards.length > 0) {
                                        lCards += " "
                                    }

                                    lCards += k.description()
                                }

                                lRounds += lCards
                                lRounds += "\"}"
                            }

                            lRounds += "]"
                        }

                        if (backEndGame!!.rounds[i.index].tricks.size > 0) {
                            lRounds += ",\"tricks\":["

                            for (j in backEndGame!!.rounds[i.index].tricks.withIndex()) {
                                var lPlayer: TPlayer? = null
                                if (backEndGame!!.rounds[i.index].tricks[j.index].winner != TPlayer.NoPosition.undefined) {
                                    lPlayer = backEndGame!!.playerAtNoPosition(backEndGame!!.rounds[i.index].tricks[j.index].winner)
                                }
                                val lPlayerEndpointId = if (lPlayer != null) lPlayer.endpointId else ""

                                lRounds += String.format("%s{\"winnerId\":\"%s\",\"no\":%d,\"cards\":[",
                                    if (j.index > 0) "," else "", lPlayerEndpointId, backEndGame!!.rounds[i.index].tricks[j.index].no)

                                var lCards = ""
                                for (c in j.value.cards) {
                                    if (lCards.length > 0) {
                                        lCards += ","
                                    }

                                    var lTrickPlayer: TPlayer? = null
                                    if (c.noPosition != TPlayer.NoPosition.undefined) {
                                        lTrickPlayer = backEndGame!!.playerAtNoPosition(c.noPosition)
                                    }

                                    // Cards with no known player are left out of the trick's card
                                    // list.
                                    if (lTrickPlayer != null) {
                                        lCards += String.format("{\"playerId\":\"%s\",\"card\":\"%s\"}", lTrickPlayer.endpointId, c.description())
                                    }
                                }
                                lRounds += lCards
                                lRounds += "]"
                                lRounds += "}"
                            }

                            lRounds += "]"
                        }

                        if (lRoundResults) {
                            //plyrPts
                            run {
                                lRounds += ",\"plyrPts\":["
                                var lValues = ""
                                for (j in 0..backEndGame!!.numOfPlayers-1) {
                                    val lPlayer = backEndGame!!.playerAtNoPosition(TPlayer.NoPosition.from(j))
                                    if (lPlayer == null) {
                                        continue
                                    }
                                    // Zero points, scores and board scores are left out. A player
                                    // with nothing to report does not appear in these lists.
                                    if (backEndGame!!.rounds[i.index].playerPoints[j] == 0) {
                                        continue
                                    }

                                    if (lValues.length != 0) {
                                        lValues += ","
                                    }
                                    lValues += "{\"id\":\"" + lPlayer.endpointId + "\",\"val\":"
                                    lValues += String.format("%d", backEndGame!!.rounds[i.index].playerPoints[j])
                                    lValues += "}"
                                }

                                lRounds += lValues
                                lRounds += "]"
                            }

                            //plyrScrs
                            run {
                                lRounds += ",\"plyrScrs\":["
                                var lValues = ""
                                for (j in 0..backEndGame!!.numOfPlayers-1) {
                                    val lPlayer = backEndGame!!.playerAtNoPosition(TPlayer.NoPosition.from(j))
                                    if (lPlayer == null) {
                                        continue
                                    }
                                    if (backEndGame!!.rounds[i.index].playerScores[j] == 0) {
                                        continue
                                    }

                                    if (lValues.length != 0) {
                                        lValues += ","
                                    }
                                    lValues += "{\"id\":\"" + lPlayer.endpointId + "\",\"val\":"
                                    lValues += String.format("%d", backEndGame!!.rounds[i.index].playerScores[j])
                                    lValues += "}"
                                }

                                lRounds += lValues
                                lRounds += "]"
                            }

                            //boardScrs
                            run {
                                lRounds += ",\"boardScrs\":["
                                var lValues = ""
                                for (j in 0..backEndGame!!.numOfPlayers-1) {
                                    val lPlayer = backEndGame!!.playerAtNoPosition(TPlayer.NoPosition.from(j))
                                    if (lPlayer == null) {
                                        continue
                                    }

                                    for (k in 0..TBoardScore.number.value-1) {
                                        if (backEndGame!!.rounds[i.index].playerBoardScores[k][j] == 0) {
                                            continue
                                        }

                                        if (lValues.length != 0) {
                                            lValues += ","
                                        }
                                        lValues += "{\"id\":\"" + lPlayer.endpointId + "\",\"idx\":"
                                        lValues += String.format("%d", k)
                                        lValues += ",\"val\":"
                                        lValues += String.format("%d", backEndGame!!.rounds[i.index].playerBoardScores[k][j])
                                        lValues += "}"
                                    }
                                }

                                lRounds += lValues
                                lRounds += "]"
                            }

                            //some miscellaneous info
                            run {
                                // When no petit-au-bout player is set, the exported id is an empty
                                // string.
                                var lPetitAuBoutPlayerId: String? = ""
                                if (backEndGame!!.rounds[i.index].petitAuBoutPlayer != TPlayer.NoPosition.undefined) {
                                    val lPlayer = backEndGame!!.playerAtNoPosition(backEndGame!!.rounds[i.index].petitAuBoutPlayer)
                                    if (lPlayer != null) {
                                        lPetitAuBoutPlayerId = lPlayer.endpointId
                                    }
                                }

                                val lRoundsOne= String.format(",\"oudlers\":%d,\"dclrPts\":%d,\"petitAuBout\":%s,\"petitAuBoutSucceeded\":%s,\"petitAuBoutPlayerId\":\"%s\",\"slam\":%s,\"isPlayed\":%s",
                                    backEndGame!!.rounds[i.index].numOfOudlers, backEndGame!!.rounds[i.index].declarerPoints,
                                    if (backEndGame!!.rounds[i.index].petitAuBout) "true" else "false",
                                    if (backEndGame!!.rounds[i.index].petitAuBoutSucceeded) "true" else "false",
                                    lPetitAuBoutPlayerId, if (backEndGame!!.rounds[i.index].slam) "true" else "false", if (backEndGame!!.rounds[i.index].isPlayed) "true" else "false")

                                lRounds += lRoundsOne
                            }
                        }
                    }
                }
            }

            lRounds += "}"
        }

        var lRoundResultsString = ""
        if (lRoundResults) {
            // Twenty rankings entries are produced. The one with i == lRank, so "rk" 3, is marked
            // "sel", and every entry uses this player's id.
            val lRank = 2
            lRoundResultsString = String.format(",\"rank\":%d", lRank)
            lRoundResultsString += ",\"rankings\":["
            var lRankings = ""
            for (i in 0..19) {
                if (lRankings.length != 0) {
                    lRankings += ","
                }

                val lRk = i + 1
                var lCmd = String.format("{\"rk\":%d", lRk)
                lCmd += String.format(",\"id\":\"%s\"", backEndPlayerId)
                lCmd += ",\"clr\":0"
                lCmd += String.format(",\"name\":\"%s\"", String.format("Player %d", lRk))
                lCmd += ",\"cnty\":0"
                lCmd += String.format(",\"avtr\":%d", (1..9).random())
                // This gives a random elo from 800.00 to 1499.99. Avatars are drawn from 1..9 and
                // wins from 0..349.
                lCmd += String.format(",\"elo\":%f", ((80000..149999).random().toFloat()/100))
                lCmd += String.format(",\"lvl\":%d", TPlayerLevel.level1.value)
                lCmd += String.format(",\"won\":%d", (0..349).random())
                lCmd += String.format(",\"sel\":%s", if (i == lRank) "true" else "false")
                lCmd += "}"

                lRankings += lCmd
            }

            lRoundResultsString += lRankings
            lRoundResultsString += "]"
        }

        //Command string
        val lCommand = "{\"action\":\"%s\",\"aiLvl\":\"expert\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"dlrId\":\"%s\",\"gameType\":\"%s\",\"gameMode\":\"remotequickgame\",\"agrsvty\":\"normal\",\"signlng\":\"fft\",\"tkeNtAllwd\":false,\"callStNtAllwd\":true,\"trmntTyp\":\"attackDefense\",\"rndsPrGame\":1,\"trngMde\":%s,\"gameState\":\"%s\",\"cur\":\"%s\",\"cnt\":%d"
        var lContent = String.format(lCommand, lStrActivity,
            lStrGameId, lStrPlayerId, lDealer.endpointId, lStrGameTyp,
            if (backEndGame!!.trainingMode) "true" else "false",
            lStrGameState.value, lCurrentPlayer.endpointId, backEndGame!!.playerCounter
        )

        lContent += ",\"plyrs\":[" + lPlayersInfo + "]"
        lContent += ",\"scores\":[" + lScores + "]"

        // The "rounds" key is left out when no rounds exist, as after the newGameReady reset.
        if (lRounds.length != 0) {
            lContent += String.format(",\"rounds\":[%s]", lRounds)
        }

        if (lRoundResults) {
            lContent += lRoundResultsString
        }

        lContent += "}"

        //Prepare the strategy for the last round
        val lLastRound = backEndGame!!.lastRound()
        if (lLastRound != null) {
            val lPreviousStrategy = TStrategy.instance
            TStrategy.instance = backEndStrategy!!
            TStrategy.instance.newRound(lLastRound)
            TStrategy.instance = lPreviousStrategy
        }

        return lContent
    }


}
