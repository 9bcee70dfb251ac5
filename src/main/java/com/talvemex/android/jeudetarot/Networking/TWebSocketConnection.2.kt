package com.talvemex.android.jeudetarot.Networking

import android.app.Activity
import android.os.Handler
import android.util.Log
import com.talvemex.android.jeudetarot.TGame.TAILevel
import com.talvemex.android.jeudetarot.TGame.TAgressivity
import com.talvemex.android.jeudetarot.TGame.TAside
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TExportRound
import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TGameConsts
import com.talvemex.android.jeudetarot.TGame.TGameMode
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.THandful
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TPlayerLevel
import com.talvemex.android.jeudetarot.TGame.TSignaling
import kotlin.random.Random

class TWebSocketConnection() {
    companion object {
        private val TAG: String = "TWebSocketConnection"
    }

    var backEndGame: TGame? = null
    private var backEndGameNumOfHumanPlayers: Int = 0
    private var backEndRestorePreviousGame: Boolean = false
    private var uiActivity: Activity? = null
    private var uiHandler: Handler? = null

    var backEndAcceptConnection: Boolean = false
    var backEndPlayerId: String = "sfewfserscds"
    var backEndPlayer2Id: String = "sdsdsoourerbbzw"
    private var backEndPlayerName: String = ""
    private var backEndPlayer2Name: String = ""
    private var backEndPlayerElo: Float = 0f
    private var backEndPlayerGamesWon: Int = 0
    private var backEndPlayerChips: Int = 0
    var backEndGameId: String = "a4ef56fe-92e5-11e9-bc42-526af7764f64"

    var backEndPositions: ArrayList<TPlayer.ScreenPosition> = ArrayList()
    var backEndGameState: BackEndState = BackEndState.idle
    var backEndPlayerActions: ArrayList<String> = ArrayList()

    // Stands in for the server: answers a packet the client sent and feeds each reply back as a received packet.
    fun simulateReceivedText(sentPacket: AWSPacket) {
        // The reply list is emptied before every packet, so each call delivers only the replies to
        // this one packet; branches that reassign it from resumeBackEndGame() replace this list
        // rather than append to it.
        backEndPlayerActions.clear()
        when (sentPacket.action) {
            "timedOut" -> {
                val packet = sentPacket as AWSPacketTimedOut
                // The '!!' means a timed-out packet whose state text matches no known value throws
                // here instead of being ignored.
                when (TGameConsts.TextTimedOutState.from(packet.state)!!) {
                    TGameConsts.TextTimedOutState.startGame -> {
                        // A timeout only moves the state machine when the back end is still
                        // waiting at the matching step, so a late or duplicate timeout for a step
                        // that has already been answered changes nothing.
                        if (backEndGameState == BackEndState.idle) {
                            backEndGameState = BackEndState.initGame
                            backEndPlayerActions = resumeBackEndGame()
                        }
                    }
                    TGameConsts.TextTimedOutState.requestBid -> {
                        if (backEndGameState == BackEndState.biddingWaitRemoteSelection) {
                            backEndGameState = BackEndState.biddingTimeOut
                            backEndPlayerActions = resumeBackEndGame()
                        }
                    }
                    TGameConsts.TextTimedOutState.requestCallKing -> {
                        if (backEndGameState == BackEndState.callKingWaitRemoteSelection) {
                            backEndGameState = BackEndState.callKingTimeOut
                            backEndPlayerActions = resumeBackEndGame()
                        }
                    }
                    TGameConsts.TextTimedOutState.requestMakeAside -> {
                        if (backEndGameState == BackEndState.makeAsideWaitRemoteSelection) {
                            backEndGameState = BackEndState.makeAsideTimeOut
                            backEndPlayerActions = resumeBackEndGame()
                        }
                    }
                    TGameConsts.TextTimedOutState.requestPlayCard -> {
                        if (backEndGameState == BackEndState.playCardWaitRemoteSelection) {
                            backEndGameState = BackEndState.playCardTimeOut
                            backEndPlayerActions = resumeBackEndGame()
                        }
                    }
                    else -> {}
                }
            }
            "joinGame" -> {
                val packet = sentPacket as AWSPacketJoinGame
                // When restoring, the restore reply is queued first and the resumed game's replies
                // follow it, so the client rebuilds its state before it receives the next request.
                if (backEndRestorePreviousGame) {
                    val resumeJsonString = backEndRestoreGame()
                    if (resumeJsonString != null)
                        backEndPlayerActions.add(resumeJsonString)
                    val startJsonString = resumeBackEndGame()
                    for (json in startJsonString)
                        backEndPlayerActions.add(json)
                } else {
                    // The game is built only by the first join; a second join reuses it and only
                    // fills in the next human seat.
                    if (backEndGame == null) {
                        val numOfPlayers = when (packet.gameType) {
                            TGameType.players3 -> 3
                            TGameType.players4 -> 4
                            TGameType.players5 -> 5
                            else -> 4
                        }
                        // The value is drawn from 0 until numOfPlayers, so it always names a seat
                        // that exists for the chosen game type, e.g. 0 to 2 for three players.
                        val noPosition = TPlayer.NoPosition.from((0..numOfPlayers - 1).random(Random))
                        backEndGame = TGame(noPosition, packet.gameType, TGameMode.remoteQuickGame)
                        backEndGame!!.aiLevel = TAILevel.hard
                        backEndGame!!.agressivity = TAgressivity.normal
                        backEndGame!!.roundsPerGame = 1
                        backEndGame!!.trainingMode = false
                        backEndGame!!.signaling = TSignaling.fft
                        // createPlayers needs uiActivity to be set before any join arrives, or the
                        // '!!' throws.
                        backEndGame!!.createPlayers(uiActivity!!, true)

                        // Seats 2 and 3 are given fixed names and avatars, so this relies on at
                        // least four players being created; a three-player game has no index 3.
                        backEndGame!!.players[2].name = "Nadine"
                        backEndGame!!.players[2].countryCode = 13002
                        backEndGame!!.players[2].avatar = 6

                        backEndGame!!.players[3].name = "Bastien"
                        backEndGame!!.players[3].countryCode = 13002
                        backEndGame!!.players[3].avatar = 5

                        // Screen positions are captured once, right after the players are created,
                        // in the same order as backEndGame.players.
                        backEndPositions.clear()
                        for (player in backEndGame!!.players)
                            backEndPositions.add(player.screenPosition)
                    }
                    // backEndGameNumOfHumanPlayers counts joins: 0 fills seat 0, 1 fills seat 1,
                    // and any later join only increments the counter without taking a seat or
                    // sending a reply.
                    if (backEndGameNumOfHumanPlayers == 0) {
                        backEndGame!!.players[0].noPosition = TPlayer.NoPosition.player1
                        backEndGame!!.players[0].type = TPlayer.PlayerType.human
                        backEndGame!!.players[0].endpointId = backEndPlayerId
                        backEndGame!!.players[0].name = backEndPlayerName
                        backEndGame!!.players[0].countryCode = 13002
                        backEndGame!!.players[0].avatar = 2
                        backEndGame!!.players[0].gamesWon = 34
                        backEndGame!!.players[0].level = TPlayerLevel.level1
                        // The players reply for the first join lists only seat 0, shown at
                        // position "S".
                        val jsonString = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrs\":[{\"gameType\":\"%s\",\"avtr\":2,\"cnty\":13002,\"no\":\"S\",\"id\":\"%s\",\"type\":\"human\",\"name\":\"%s\",\"elo\":%f,\"lvl\":1,\"won\":34}]}",
                            "players", backEndGameId, TExportRound.gameTypeText(backEndGame!!.gameType), backEndPlayerId, backEndPlayerName, backEndPlayerElo)
                        backEndPlayerActions.add(jsonString)
                    } else if (backEndGameNumOfHumanPlayers == 1) {
                        backEndGame!!.players[1].noPosition = TPlayer.NoPosition.player2
                        backEndGame!!.players[1].type = TPlayer.PlayerType.human
                        backEndGame!!.players[1].endpointId = backEndPlayer2Id
                        backEndGame!!.players[1].name = backEndPlayer2Name
                        backEndGame!!.players[1].countryCode = 13002
                        backEndGame!!.players[1].avatar = 3
                        backEndGame!!.players[1].gamesWon = 17
                        backEndGame!!.players[1].level = TPlayerLevel.level2
                        // The second join resends the whole list with both humans, seat 0 at "S"
                        // and seat 1 at "E", so the client can replace its list instead of merging
                        // it.
                        val jsonString = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrs\":[{\"gameType\":\"%s\",\"avtr\":2,\"cnty\":13002,\"no\":\"S\",\"id\":\"%s\",\"type\":\"human\",\"name\":\"%s\",\"elo\":%f,\"lvl\":1,\"won\":34},{\"gameType\":\"%s\",\"avtr\":3,\"cnty\":13002,\"no\":\"E\",\"id\":\"%s\",\"type\":\"human\",\"name\":\"%s\",\"elo\":2158.0,\"lvl\":2,\"won\":17}]}",
                            "players", backEndGameId, TExportRound.gameTypeText(backEndGame!!.gameType), backEndPlayerId, backEndPlayerName, backEndPlayerElo,
                            TExportRound.gameTypeText(backEndGame!!.gameType), backEndPlayer2Id, backEndPlayer2Name)
                        backEndPlayerActions.add(jsonString)
                    }
                    // The counter increases even past 2, which is why later joins fall through
                    // both branches above.
                    backEndGameNumOfHumanPlayers++
                }
            }
            "buyProduct" -> {
                val packet = sentPacket as AWSPacketBuyProduct
                // An unknown product id, or an avatar bought with fewer than 50 chips, leaves this
                // empty; the empty string is still added but is skipped by the length check at the
                // end.
                var jsonString = ""
                when (packet.productIdentifier) {
                    "fr.shua.jeudetarot.5000chips" -> {
                        backEndPlayerChips += 5000
                        jsonString = String.format("{\"action\":\"%s\",\"id\":\"%s\",\"chps\":%d,\"prdt\":{\"id\":\"%s\"},\"chpsAmnt\":5000}",
                            "buyProduct", backEndPlayerId, backEndPlayerChips, packet.productIdentifier)
                    }
                    "fr.shua.jeudetarot.10000chips" -> {
                        backEndPlayerChips += 10000
                        jsonString = String.format("{\"action\":\"%s\",\"id\":\"%s\",\"chps\":%d,\"prdt\":{\"id\":\"%s\"},\"chpsAmnt\":10000}",
                            "buyProduct", backEndPlayerId, backEndPlayerChips, packet.productIdentifier)
                    }
                    "fr.shua.jeudetarot.50000chips" -> {
                        backEndPlayerChips += 50000
                        jsonString = String.format("{\"action\":\"%s\",\"id\":\"%s\",\"chps\":%d,\"prdt\":{\"id\":\"%s\"},\"chpsAmnt\":50000}",
                            "buyProduct", backEndPlayerId, backEndPlayerChips, packet.productIdentifier)
                    }
                    "avatar" -> {
                        // Only the avatar purchase can fail: without 50 chips the balance is left
                        // as it is and no reply is produced.
                        if (backEndPlayerChips >= 50) {
                            backEndPlayerChips -= 50
                            jsonString = String.format("{\"action\":\"%s\",\"id\":\"%s\",\"chps\":%d,\"prdt\":{\"id\":\"%s\",\"subId\":\"%s\"},\"chpsAmnt\":500}",
                                "buyProduct", backEndPlayerId, backEndPlayerChips, packet.productIdentifier, packet.productSubIdentifier!!)
                        }
                    }
                    "rewardedadrandomchips" -> {
                        // The chip amount comes from the packet itself and is added without a
                        // range check, so the reported balance is whatever that sum gives.
                        backEndPlayerChips += packet.chipsAmount
                        jsonString = String.format("{\"action\":\"%s\",\"id\":\"%s\",\"chps\":%d,\"prdt\":{\"id\":\"%s\"},\"chpsAmnt\":%d}",
                            "buyProduct", backEndPlayerId, backEndPlayerChips, packet.productIdentifier, packet.chipsAmount)
                    }
                }
                backEndPlayerActions.add(jsonString)
            }
            "logoff" -> {}
            "resume" -> {
                val packet = sentPacket as AWSPacketResumeGame
                // A player id that matches no player makes 'player' null; the safe call above lets
                // it through, but the '!!' used to build the reply throws.
                val player = backEndGame!!.playerWithEndpointId(packet.playerId)
                player?.waitingPlayer = false
                val jsonString = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"id\":\"%s\"}",
                    "resume", backEndGameId, player!!.endpointId)
                backEndPlayerActions.add(jsonString)
            }
            "deletePlayer" -> {
                val jsonString = String.format("{\"action\":\"%s\",\"id\":\"%s\",\"success\":true}","deletePlayer", backEndPlayerId)
                backEndPlayerActions.add(jsonString)
            }
            "callKing" -> {
                // A called king is accepted only while a remote selection is awaited; otherwise
                // the packet is dropped with no reply.
                if (backEndGameState == BackEndState.callKingWaitRemoteSelection) {
                    val packet = sentPacket as AWSPacketSetCalledKing
                    val player = backEndGame!!.playerWithEndpointId(packet.playerId)
                    if (player != null) {
                        val replyCard = TCard.cardFromText(packet.card)
                        // An unreadable card text gives null and the '!!' throws before the state
                        // moves on.
                        backEndCallKingReply(replyCard!!, packet.timedOut)
                        // The state is set before resuming so resumeBackEndGame() picks up at the
                        // call-king results step.
                        backEndGameState = BackEndState.waitCallKingResultsReady
                        val startJsonString = resumeBackEndGame()
                        for (jsonString in startJsonString)
                            backEndPlayerActions.add(jsonString)
                    }
                }
            }
            "dclrHandful" -> {
                // Handfuls are accepted only during card play, while a remote card is awaited, so
                // a handful is declared before that player's card.
                if (backEndGameState == BackEndState.playCardWaitRemoteSelection) {
                    val packet = sentPacket as AWSPacketDeclareHandful
                    val player = backEndGame!!.playerWithEndpointId(packet.handful.playerId)
                    if (player != null) {
                        val handfulType = TExportRound.handfulFromText(packet.handful.value)
                        val cards = TExportRound.cardsFromText(packet.handful.cards)
                        val handful = THandful(backEndGame!!.gameType, player.noPosition, handfulType, cards)
                        // Cards are sorted before the reply so every client shows the handful in
                        // the same order.
                        handful.sortCards()
                        backEndShowHandfulReply(player.noPosition, handful)
                        val startJsonString = resumeBackEndGame()
                        for (jsonString in startJsonString)
                            backEndPlayerActions.add(jsonString)
                    }
                }
            }
            "infos" -> {
                val jsonString = String.format("{\"action\":\"%s\",\"id\":\"%s\",\"elo3\":1605.5,\"elo4\":%f,\"elo5\":1802.7,\"level3\":1,\"level4\":1,\"level5\":1,\"won3\":2,\"won4\":14,\"won5\":22,\"prchases\":[]}",
                    "infos", backEndPlayerId, backEndPlayerElo)
                backEndPlayerActions.add(jsonString)
            }
            "login" -> {
                // Logging in always discards the current game and the count of joined humans, so
                // the next join starts a new table.
                backEndGame = null
                backEndGameNumOfHumanPlayers = 0

                // backEndAcceptConnection picks between a hello reply and a reject with reason
                // "loginPass"; the user name is kept only when the login is accepted.
                if (backEndAcceptConnection) {
                    val packet = sentPacket as AWSPacketLogin
                    backEndPlayerName = packet.userName
                    val jsonString = String.format("{\"action\":\"%s\",\"type\":4,\"attr\":16,\"id\":\"%s\",\"elo3\":1610.0,\"elo4\":%f,\"elo5\":1810.0,\"lvl3\":1,\"lvl4\":1,\"lvl5\":1,\"won3\":3,\"won4\":%d,\"won5\":12,\"frnds\":[],\"prchases\":[]}",
                        "hello", backEndPlayerId, backEndPlayerElo, backEndPlayerGamesWon)
                    backEndPlayerActions.add(jsonString)
                } else {
                    val jsonString = String.format("{\"action\":\"%s\",\"reason\":\"loginPass\"}", "reject")
                    backEndPlayerActions.add(jsonString)
                }
            }
            "ready" -> {
                val packet = sentPacket as AWSPacketClientReady
                when (packet.state) {
                    TGameConsts.TextClientReadyState.newGameReady -> {
                        // newGameReady resumes without changing the state; the other ready cases
                        // set or advance the state themselves before resuming.
                        if (backEndGameState == BackEndState.waitNewGameReady)
                            backEndPlayerActions = resumeBackEndGame()
                    }
                    TGameConsts.TextClientReadyState.dealCardsReady -> {
                        if (backEndGameState == BackEndState.waitDealCardsReady) {
                            backEndGameState = BackEndState.initBidding
                            backEndPlayerActions = resumeBackEndGame()
                        }
                    }
                    TGameConsts.TextClientReadyState.biddingResultsReady -> {
                        if (backEndGameState == BackEndState.waitBiddingResultsReady) {
                            backEndBiddingResults()
                            backEndPlayerActions = resumeBackEndGame()
                        }
                    }
                    TGameConsts.TextClientReadyState.callKingResultsReady -> {
                        if (backEndGameState == BackEndState.waitCallKingResultsReady) {
                            backEndCallKingResults()
                            backEndPlayerActions = resumeBackEndGame()
                        }
                    }
                    TGameConsts.TextClientReadyState.showDogReady -> {
                        if (backEndGameState == BackEndState.waitShowDogReady) {
                            backEndGameState = BackEndState.handleMakeAside
                            backEndPlayerActions = resumeBackEndGame()
                        }
                    }
                    TGameConsts.TextClientReadyState.makeAsideResultsReady -> {
                        if (backEndGameState == BackEndState.waitMakeAsideResultsReady) {
                            // Results are queued before the resumed replies, so the client sees
                            // the aside results before the next request.
                            val jsonString = backEndSetAsideResults()
                            if (jsonString != null)
                                backEndPlayerActions.add(jsonString)
                            val startJsonString = resumeBackEndGame()
                            for (json in startJsonString)
                                backEndPlayerActions.add(json)
                        }
                    }
                    TGameConsts.TextClientReadyState.trickWinnerReady -> {
                        if (backEndGameState == BackEndState.waitTrickWinnerReady) {
                            // The trick result is queued ahead of the replies for the next trick.
                            val jsonString = backEndTrickResults()
                            if (jsonString != null)
                                backEndPlayerActions.add(jsonString)
                            val startJsonString = resumeBackEndGame()
                            for (json in startJsonString)
                                backEndPlayerActions.add(json)
                        }
                    }
                    TGameConsts.TextClientReadyState.displayHandfulReady -> {
                        if (backEndGameState == BackEndState.waitDisplayHandfulReady) {
                            // The state is set to handleTricks before backEndHandleTricks() runs,
                            // since that step depends on it.
                            backEndGameState = BackEndState.handleTricks
                            val jsonString = backEndHandleTricks()
                            if (jsonString != null)
                                backEndPlayerActions.add(jsonString)
                            val startJsonString = resumeBackEndGame()
                            for (json in startJsonString)
                                backEndPlayerActions.add(json)
                        }
                    }
                    TGameConsts.TextClientReadyState.roundResultsReady -> {
                        if (backEndGameState == BackEndState.waitRoundResultsReady) {
                            // Round results are the last step of a round, so nothing is resumed
                            // after them here.
                            val jsonString = backEndRoundResults()
                            if (jsonString != null)
                                backEndPlayerActions.add(jsonString)
                        }
                    }
                    else -> {}
                }
            }
            "rankings" -> {
                val packet = sentPacket as AWSPacketRankings
                val jsonString = backEndRankings(packet)
                if (jsonString != null)
                    backEndPlayerActions.add(jsonString)
            }
            "addToFrnds" -> {
                val packet = sentPacket as AWSPacketAddToFriends
                // Adding a friend always answers with the same two-id list, and removing one with
                // an empty list, whatever the packet names.
                if (packet.add) {
                    val jsonString = String.format("{\"action\":\"friends\",\"playerId\":\"%s\",\"ids\":[\"%s\",\"sdsdsoourerbbzw\"]}", backEndGameId, backEndPlayer2Id)
                    backEndPlayerActions.add(jsonString)
                } else {
                    val jsonString = String.format("{\"action\":\"friends\",\"playerId\":\"%s\",\"ids\":[]}", backEndGameId)
                    backEndPlayerActions.add(jsonString)
                }
            }
            "chatMsg" -> {
                val packet = sentPacket as AWSPacketChatMessage
                // Chat text is inserted into the JSON without escaping, so a quote or backslash in
                // it makes the reply fail to parse; such a reply then goes to the parse-error path
                // at the end.
                val jsonString = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"id\":\"%s\",\"from\":\"%s\",\"avtr\":%d,\"cnty\":%d,\"text\":\"%s\"}",
                    "chatMsg", backEndGameId, backEndPlayerId, packet.from, packet.avatar, packet.countryCode, packet.text)
                backEndPlayerActions.add(jsonString)
            }
            "hrtBeat" -> {
                // Each heartbeat is answered with a fixed connection-quality report rather than a
                // measured one.
                val jsonString = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"qlty\":\"slow\",\"drtn\":600}",
                    "cntnQlty", backEndGameId, backEndPlayerId)
                backEndPlayerActions.add(jsonString)
            }
            "setAside" -> {
                if (backEndGameState == BackEndState.makeAsideWaitRemoteSelection) {
                    val packet = sentPacket as AWSPacketSetAside
                    val player = backEndGame!!.playerWithEndpointId(packet.playerId)
                    if (player != null) {
                        val cards = TExportRound.cardsFromText(packet.aside)
                        // The aside is sized from the cards actually sent, and all of them go into
                        // one group.
                        val replyAside = TAside(cards.size)
                        val group = replyAside.addGroup("From AWS")
                        for (card in cards)
                            // Any card text that cannot be read gives null and makes this '!!'
                            // throw.
                            replyAside.addCard(card!!, group)
                        backEndMakeAsideReply(replyAside, packet.declaredSlam, packet.timedOut)
                        backEndGameState = BackEndState.waitMakeAsideResultsReady
                        val startJsonString = resumeBackEndGame()
                        for (jsonString in startJsonString)
                            backEndPlayerActions.add(jsonString)
                    }
                }
            }
            "declBid" -> {
                if (backEndGameState == BackEndState.biddingWaitRemoteSelection) {
                    val packet = sentPacket as AWSPacketDeclareBid
                    val player = backEndGame!!.playerWithEndpointId(packet.bid.playerId)
                    if (player != null) {
                        val replyBid = TExportRound.bidFromText(packet.bid.bid)
                        val replySlam = TExportRound.slamFromText(packet.bid.bid)
                        backEndBiddingReply(player.noPosition, replyBid, replySlam, packet.timedOut)
                        // A bid sent after a timeout also produces a disconnect message with the
                        // game-suspended reason, queued before the bidding resumes.
                        if (packet.timedOut) {
                            val jsonString = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"reason\":\"%s\"}",
                                "disconnect", backEndGameId, backEndPlayerId, TGameConsts.TextQuitReason.gameSuspended.value)
                            backEndPlayerActions.add(jsonString)
                        }
                        // The state is set to handleBidding after the reply is recorded, so
                        // resuming moves on to the next bidder or to the bidding results.
                        backEndGameState = BackEndState.handleBidding
                        val startJsonString = resumeBackEndGame()
                        for (jsonString in startJsonString)
                            backEndPlayerActions.add(jsonString)
                    }
                }
            }
            "chatReact" -> {
                val packet = sentPacket as AWSPacketChatReaction
                val jsonString = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"id\":\"%s\",\"react\":\"%s\"}",
                    "chatReact", backEndGameId, backEndPlayerId,
                    packet.reaction)
                backEndPlayerActions.add(jsonString)
            }
            "playCard" -> {
                if (backEndGameState == BackEndState.playCardWaitRemoteSelection) {
                    val packet = sentPacket as AWSPacketSetPlayCard
                    val player = backEndGame!!.playerWithEndpointId(packet.playerId)
                    if (player != null) {
                        val replyCard = TCard.cardFromText(packet.card)
                        // The state is not changed here; resumeBackEndGame() is left to work out
                        // the next step after the played card.
                        backEndPlayCardReply(player.noPosition, replyCard!!, packet.timedOut)
                        val startJsonString = resumeBackEndGame()
                        for (jsonString in startJsonString)
                            backEndPlayerActions.add(jsonString)
                    }
                }
            }
        }
        // Each queued reply is parsed and handled in order, as if received from the server, so
        // handling one can change state before the next one is processed.
        if (backEndPlayerActions.size > 0) {
            for (jsonString in backEndPlayerActions) {
                // Empty strings, such as a purchase that produced no reply, are skipped rather
                // than parsed.
                if (jsonString.count() > 0) {
                    Log.i(TAG, "AWS <- $jsonString")
                    val (data, postError) = AWSPacket.packetWithData(jsonString)
                    val packet = data as? AWSPacket
                    if (packet != null)
                        receiveAWSPacket(packet)
                    else if (postError)
                        uiHandler?.sendEmptyMessage(TGameConsts.TGameMessage.webSessionError.ordinal)
                }
            }
        }
    }
}
