package com.talvemex.android.jeudetarot.Networking

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.util.Log
import com.talvemex.android.jeudetarot.TGame.TAILevel
import com.talvemex.android.jeudetarot.TGame.TAgressivity
import com.talvemex.android.jeudetarot.TGame.TAside
import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TBoardScore
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TExportRound
import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TGameConsts
import com.talvemex.android.jeudetarot.TGame.TGameMode
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.THandful
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TPlayerLevel
import com.talvemex.android.jeudetarot.TGame.TRound
import com.talvemex.android.jeudetarot.TGame.TSignaling
import com.talvemex.android.jeudetarot.TGameEngine.TStrategy
import com.talvemex.android.jeudetarot.TGameEngine.TStrategyPlayCardParams
import com.talvemex.android.jeudetarot.Utilities.GameSettings
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.util.EnumSet
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.random.Random
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * Server-side state machine for an online tarot game: each handler advances backEndGameState and
 * returns a JSON message to broadcast, or null when nothing needs sending.
 *
 * Keeps a local back-end context and queues outgoing JSON action strings in backEndPlayerActions,
 * in the order the replies are handled.
 */
class TWebSocketConnection {
    /**
     * Created anew on every connect call and used only to open the socket; a later connect
     * replaces it without closing the previous client.
     */
    private var client: OkHttpClient? = null
    /**
     * Null until connect opens a socket, and set back to null in onClosed; sendData and disconnect
     * do nothing while it is null.
     */
    private var tWebSocket: WebSocket? = null
    /**
     * Set to true by onOpen and by simulateConnect; only onClosed sets it back to false.
     */
    var isConnected = false
    /**
     * Packets that arrived while uiHandler was null, kept in arrival order. receiveAWSPacket
     * delivers them once a handler exists, and connect empties the list so that nothing from an
     * earlier session leaks into a new one.
     */
    private var webSessionPackets = ArrayList<AWSPacket>()

    /**
     * Handler on main thread for UI updates.
     */
    var uiHandler: Handler? = null

    /**
     * Activity given to simulateConnect.
     */
    private var uiActivity: Activity? = null

    /**
     * One-shot timer armed by connect. If the socket has not opened, closed or failed within 1000
     * ms, it asks the UI to show connection info.
     */
    private var connectTimer: Timer? = null
    /**
     * Self-rescheduling 20-second timer. Every sendData restarts it, so a heartbeat fires only
     * after 20 seconds without any outgoing data.
     */
    private var pingTimer: Timer? = null

    /**
     * Seeds the simulated back end with fixed identity values: two endpoint ids, a name for the
     * second human, an elo, a games-won count, a chip balance and a game id. simulateInit keeps
     * them. login replaces only the first player's name, and simulateConnect replaces only the
     * games-won count.
     */
    constructor(uiHandler: Handler?, simulateWebSocket: Boolean) {
        this.uiHandler = uiHandler
        this.simulateWebSocket = simulateWebSocket

        // default values for the simulated backend
        backEndAcceptConnection = true
        backEndPlayerId = "rGptJSdmvA1CuhhTwX5-q"
        backEndPlayer2Id = "vA1CuhhTwX5rGptJSdm-q"
        backEndPlayerName = ""
        backEndPlayer2Name = "Jack"
        backEndPlayerElo = 1620f
        backEndPlayerGamesWon = 14
        backEndPlayerChips = 2500

        backEndGameId = "doBzxrla7w"
        backEndPositions = ArrayList()
        backEndGameState = BackEndState.idle
        backEndPlayerActions = ArrayList()
    }

    /**
     * When true, sendData writes nothing to the socket and connect appends the test path instead
     * of the production path.
     */
    private var simulateWebSocket = false
    private var testStringIndex = 0
    /**
     * Chooses the reply to a login packet: a hello message when true, or a reject with reason
     * loginPass when false.
     */
    private var backEndAcceptConnection = false
    /**
     * The two human endpoint ids. joinGame and backEndRestoreGame copy them into players[0] and
     * players[1]. Incoming bid, card and aside packets are matched back to a seat through
     * playerWithEndpointId.
     */
    private var backEndPlayerId: String = ""
    private var backEndPlayer2Id: String = ""
    private var backEndPlayerName: String = ""
    private var backEndPlayer2Name: String = ""
    /**
     * Reported as elo4 in the hello and infos replies and as the elo of the first human in the
     * players and newGame messages; backEndRankings also uses it for the local player's row.
     */
    private var backEndPlayerElo = 0f
    private var backEndPlayerGamesWon = 0
    /**
     * Running chip balance. buyProduct adds the bought amount or deducts 50 for an avatar, and
     * every buyProduct reply reports the new total in chps.
     */
    private var backEndPlayerChips = 0
    /**
     * Written as gameId into every game-level message built here, so the client can tie each reply
     * to the one simulated game.
     */
    private var backEndGameId: String? = null

    /**
     * The local game model. It is null until joinGame or backEndRestoreGame builds it, and login
     * resets it to null. Most back-end steps dereference it with !!, so they require a joined
     * game.
     */
    private var backEndGame: TGame? = null
    /**
     * Counts joinGame requests. The first fills seat 0 and announces one player, the second fills
     * seat 1 and announces both; any later join only increments the counter.
     */
    private var backEndGameNumOfHumanPlayers = 0
    /**
     * Selects the joinGame path: true restores a round from a stored file through
     * backEndRestoreGame, and false builds a new game and seats the next human.
     */
    private var backEndRestorePreviousGame = false
    /**
     * Screen position of each seat, captured in players-list order right after the players are
     * created. It is read by noPosition.value to fill the no field of each player record.
     */
    private var backEndPositions = ArrayList<TPlayer.ScreenPosition>()
    /**
     * Current step of the back-end state machine. Handlers in simulateReceivedText compare it with
     * the expected wait state before acting, so packets that arrive out of order are ignored
     * without a reply.
     */
    private var backEndGameState = BackEndState.idle
    /**
     * AI instance dedicated to the back end, created in backEndInitGame or backEndRestoreGame.
     * Each AI call installs it into the TStrategy.instance singleton and then restores the
     * previous instance, so the client's own AI is not replaced between calls.
     */
    private var backEndStrategy: TStrategy? = null
    /**
     * JSON replies gathered for the packet being simulated. simulateReceivedText clears it first.
     * Branches then either replace it with the list from resumeBackEndGame or append to it, and
     * the reply helpers also append directly to it.
     */
    private var backEndPlayerActions = ArrayList<String>()

    // opens the web socket connection
    fun connect() {
        simulateWebSocket = simulateWebSocket
        // Queued packets belong to the previous session and are discarded before a new socket
        // opens.
        webSessionPackets.clear()

        // build the request and connect
        client = OkHttpClient()
        // The base URL comes from the jeudetarot.backend system property, with a built-in default;
        // simulateWebSocket selects the test or production path segment.
        val request: Request = Request.Builder()
                .url(System.getProperty("jeudetarot.backend", "wss://tarot-backend.example") + if (simulateWebSocket) "/Test/" else "/Prod/")
                .build()
        val listener: WebSocketListener = object : WebSocketListener() {
            // stopConnectTimer also posts hideConnectionInfo, so the UI hides the connection
            // banner before webSessionDidConnect arrives. The ping timer starts only once the
            // socket is open.
            override fun onOpen(webSocket: WebSocket, response: Response) {
                stopConnectTimer()
                isConnected = true
                if (uiHandler != null) {
                    uiHandler!!.sendEmptyMessage(TGameConsts.TGameMessage.webSessionDidConnect.ordinal)
                }
                startPingTimer()
            }

            // Posts the close code and reason as TWebSessionDidDisconnectParams, then drops
            // uiHandler and tWebSocket. Because stopConnectTimer runs while the handler is still
            // set, its hide message is still delivered. After this, a new connect and a new
            // uiHandler are needed before socket messages reach the UI again.
            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                stopConnectTimer()
                isConnected = false
                stopPingTimer()
                if (uiHandler != null) {
                    val msg: Message = uiHandler!!.obtainMessage()
                    val params = TWebSessionDidDisconnectParams()
                    params.code = code
                    params.reason = reason
                    msg.obj = params
                    msg.what = TGameConsts.TGameMessage.webSessionDidDisconnect.ordinal
                    uiHandler!!.sendMessage(msg)
                }
                uiHandler = null
                tWebSocket = null
            }

            // Text frames go through receiveAWSPacket, so they get the pre-flight message and are
            // queued while no handler is set. Empty frames are ignored. A frame that does not
            // parse to an AWSPacket posts webSessionError only when packetWithData flags an error;
            // otherwise it is dropped.
            override fun onMessage(webSocket: WebSocket, text: String) {
                if (text.length > 0) {
                    Log.i(TAG, "AWS <- $text")
                    val pair = AWSPacket.Companion.packetWithData(text)
                    val obj = pair.first
                    val packetError = pair.second
                    val packet = if (obj is AWSPacket) obj else null
                    if (packet != null) {
                        receiveAWSPacket(packet)
                    } else if (packetError) {
                        if (uiHandler != null) {
                            uiHandler!!.sendEmptyMessage(TGameConsts.TGameMessage.webSessionError.ordinal)
                        }
                    }
                }
            }

            // Binary frames are decoded as UTF-8 and posted directly as
            // webSessionReceiveAWSpacket. Unlike text frames, they get no pre-flight message and
            // are not queued while the handler is null.
            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                val text = bytes.string(Charsets.UTF_8)
                if (text.length > 0) {
                    Log.i(TAG, "AWS <- $text")
                    val pair = AWSPacket.Companion.packetWithData(text)
                    val obj = pair.first
                    val packetError = pair.second
                    val packet = if (obj is AWSPacket) obj else null
                    if (packet != null) {
                        if (uiHandler != null) {
                            val msg: Message = uiHandler!!.obtainMessage()
                            msg.obj = packet
                            msg.what = TGameConsts.TGameMessage.webSessionReceiveAWSpacket.ordinal
                            uiHandler!!.sendMessage(msg)
                        }
                    } else if (packetError) {
                        if (uiHandler != null) {
                            uiHandler!!.sendEmptyMessage(TGameConsts.TGameMessage.webSessionError.ordinal)
                        }
                    }
                }
            }

            // Stops both timers and reports webSessionError, but keeps tWebSocket and uiHandler,
            // so disconnect and sendData still address the failed socket.
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                stopPingTimer()
                stopConnectTimer()
                if (uiHandler != null) {
                    uiHandler!!.sendEmptyMessage(TGameConsts.TGameMessage.webSessionError.ordinal)
                }
            }
        }
        // newWebSocket returns at once and connects in the background; the listener above receives
        // every later event on OkHttp's threads, which is why the callbacks only post messages to
        // uiHandler.
        tWebSocket = client!!.newWebSocket(request, listener)

        // handle the connection timeout timer
        startConnectTimer()
    }

    /**
     * Requests a normal close with code 1000. The fields are reset later in onClosed, not here;
     * when connect was never called, only the connect timer is stopped.
     */
    fun disconnect() {
        stopConnectTimer()
        if (tWebSocket != null) {
            tWebSocket!!.close(1000, "UserRequest") // normal closure
        }
    }

    /**
     * In simulation mode nothing is written to the socket. Either way the ping timer is restarted,
     * so heartbeats fire only after 20 seconds without a send.
     */
    fun sendData(data: String) {
        if (!simulateWebSocket) {
            if (tWebSocket != null) tWebSocket!!.send(data)
        }
        startPingTimer()
    }

    /**
     * Binary counterpart of the text overload, with the same simulation and ping-timer rules.
     */
    fun sendData(data: ByteString) {
        if (!simulateWebSocket) {
            if (tWebSocket != null) tWebSocket!!.send(data)
        }
        startPingTimer()
    }

    // packets received while no handler is set are queued until one is available
    private fun receiveAWSPacket(packet: AWSPacket) {
        // With a handler present, the new packet is first announced as pre-flight, then any queued
        // packets are delivered, then the new packet itself, so older packets reach the UI first.
        // Example: A and B were queued while the handler was null, then C arrives; the UI gets C
        // pre-flight, A, B, C.
        if (uiHandler != null) {
            val msg: Message = uiHandler!!.obtainMessage()
            msg.obj = packet
            msg.what = TGameConsts.TGameMessage.webSessionReceiveAWSpacketPreFlight.ordinal
            uiHandler!!.sendMessage(msg)
            if (webSessionPackets.size > 0) handleReceivedAWSPackets()
            if (packet != null) {
                val msg2: Message = uiHandler!!.obtainMessage()
                msg2.obj = packet
                msg2.what = TGameConsts.TGameMessage.webSessionReceiveAWSpacket.ordinal
                uiHandler!!.sendMessage(msg2)
            }
        } else {
            webSessionPackets.add(packet)
        }
    }

    private fun handleReceivedAWSPackets() {
        // Drains the queue from the front so packets keep their arrival order; each removed packet
        // is posted only if a handler is still present.
        while (webSessionPackets.size > 0) {
            val packet = webSessionPackets.removeAt(0)
            if (uiHandler != null) {
                val msg: Message = uiHandler!!.obtainMessage()
                msg.obj = packet
                msg.what = TGameConsts.TGameMessage.webSessionReceiveAWSpacket.ordinal
                uiHandler!!.sendMessage(msg)
            }
        }
    }

    /*************************************
     * Handle timeout timers
     */
    private fun startConnectTimer() {
        // Cancelling first keeps at most one pending connect timer, so repeated connect calls
        // cannot stack several banner requests.
        stopConnectTimer()
        connectTimer = Timer()
        // Runs on the Timer's own thread and only posts to the handler; open, close, failure or
        // disconnect cancel it before the 1000 ms elapse.
        connectTimer!!.schedule(object : TimerTask() {
            override fun run() {
                if (uiHandler != null) {
                    uiHandler!!.sendEmptyMessage(TGameConsts.TGameMessage.showConnectionInfo.ordinal)
                }
            }
        }, 1000)
    }

    private fun stopConnectTimer() {
        // Posts hideConnectionInfo on every call, even when no timer is pending, so the banner is
        // hidden whether or not it was ever shown.
        if (uiHandler != null) {
            uiHandler!!.sendEmptyMessage(TGameConsts.TGameMessage.hideConnectionInfo.ordinal)
        }
        if (connectTimer != null) connectTimer!!.cancel()
        connectTimer = null
    }

    private fun startPingTimer() {
        // The previous Timer is cancelled before a new one is made; otherwise each sendData would
        // leave another timer thread running.
        stopPingTimer()
        pingTimer = Timer()
        pingTimer!!.schedule(object : TimerTask() {
            // Each firing calls sendHeartbeat and sendPing and then schedules a fresh timer, so
            // pinging repeats every 20 seconds until stopPingTimer is called.
            override fun run() {
                sendHeartbeat()
                sendPing()
                startPingTimer() // restart ping timer
            }
        }, 20000) // 20 seconds
    }

    fun stopPingTimer() {
        // Called by onClosed and onFailure, and public so the owner can stop the periodic ping.
        if (pingTimer != null) pingTimer!!.cancel()
        pingTimer = null
    }

    /************************************************************************************
     * Local simulation of the web socket backend, used for testing.
     */
    fun simulateInit() {
        // Resets only game-related state. The identity fields set in the constructor and the chip
        // balance are kept, so a simulated reconnect keeps the same player.
        testStringIndex = 0
        backEndGame = null
        backEndGameNumOfHumanPlayers = 0
        backEndPositions.clear()
        backEndGameState = BackEndState.idle
        backEndPlayerActions.clear()
        backEndStrategy = null
    }

    // simulate a socket connection for testing
    fun simulateConnect(uiActivity: Activity) {
        // uiActivity is needed later to create players and to open the stored round files, so
        // simulateConnect must run before any joinGame, restore or round deal.
        this.uiActivity = uiActivity
        simulateInit()
        // The hello reply to login reports this games-won count, taken from GameSettings.
        backEndPlayerGamesWon = GameSettings.getInstance(null).awsPlayerGamesWon4
        // Connection is reported at once and the ping timer starts as after a real onOpen, without
        // any socket being opened.
        isConnected = true
        if (uiHandler != null) {
            uiHandler!!.sendEmptyMessage(TGameConsts.TGameMessage.webSessionDidConnect.ordinal)
        }
        startPingTimer()
        testStringIndex = 0
    }


    // Stands in for the server: answers a packet the client sent and feeds each reply back as a received packet.
    fun simulateReceivedText(sentPacket: AWSPacket) {
        // Replies left from the previous packet are dropped. The branches below either assign the
        // fresh list from resumeBackEndGame or append to this one.
        backEndPlayerActions.clear()
        when (sentPacket.action) {
            "timedOut" -> {
                // Each time-out is honoured only in its matching wait state. For example, a
                // requestBid time-out during biddingWaitRemoteSelection switches to
                // biddingTimeOut, whose step disconnects the bidder and resumes bidding with the
                // AI. A time-out in any other state produces no reply.
                val packet = sentPacket as AWSPacketTimedOut
                when (TGameConsts.TextTimedOutState.from(packet.state)!!) {
                    TGameConsts.TextTimedOutState.startGame -> {
                        // The startGame time-out launches the game: from idle it moves to
                        // initGame, which sends newGame and stops in waitNewGameReady until the
                        // client reports newGameReady.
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
                // Joining either restores a stored round or seats the next human. In the restore
                // path, the rstGame message, if one was built, is queued before whatever
                // resumeBackEndGame then emits from the restored state.
                val packet = sentPacket as AWSPacketJoinGame
                if (backEndRestorePreviousGame) {
                    val resumeJsonString = backEndRestoreGame()
                    if (resumeJsonString != null)
                        backEndPlayerActions.add(resumeJsonString)
                    val startJsonString = resumeBackEndGame()
                    for (json in startJsonString)
                        backEndPlayerActions.add(json)
                } else {
                    // The game is built on the first join only; a second join reuses it and fills
                    // seat 1.
                    if (backEndGame == null) {
                        // Seat count follows the requested game type; any other type falls back to
                        // four seats.
                        val numOfPlayers = when (packet.gameType) {
                            TGameType.players3 -> 3
                            TGameType.players4 -> 4
                            TGameType.players5 -> 5
                            else -> 4
                        }
                        // A random index between 0 and numOfPlayers - 1 picks the NoPosition
                        // handed to the TGame constructor; with four players, any of the first
                        // four positions can be drawn.
                        val noPosition = TPlayer.NoPosition.from((0..numOfPlayers - 1).random(Random))
                        backEndGame = TGame(noPosition, packet.gameType, TGameMode.remoteQuickGame)
                        // Settings are fixed here. backEndInitGame writes literal values for most
                        // of them in the newGame message and reads only the training flag back
                        // from the game.
                        backEndGame!!.aiLevel = TAILevel.hard
                        backEndGame!!.agressivity = TAgressivity.normal
                        backEndGame!!.roundsPerGame = 1
                        backEndGame!!.trainingMode = false
                        backEndGame!!.signaling = TSignaling.fft
                        // createPlayers needs the activity stored by simulateConnect; uiActivity!!
                        // throws if it was never set.
                        backEndGame!!.createPlayers(uiActivity!!, true)

                        // Seats 2 and 3 are given fixed names and avatars; seat 3 only when the
                        // game has at least four players, since a three-player game has no index 3.
                        backEndGame!!.players[2].name = "Nadine"
                        backEndGame!!.players[2].countryCode = 13002
                        backEndGame!!.players[2].avatar = 6

                        if (backEndGame!!.players.size > 3) {
                            backEndGame!!.players[3].name = "Bastien"
                            backEndGame!!.players[3].countryCode = 13002
                            backEndGame!!.players[3].avatar = 5
                        }

                        // Screen positions are recorded right after the players are created, in
                        // list order, before seats 0 and 1 receive human data.
                        backEndPositions.clear()
                        for (player in backEndGame!!.players)
                            backEndPositions.add(player.screenPosition)
                    }
                    // First join: seat 0 becomes the local human at player1. The players message
                    // lists only that player, with position S and the configured id, name and elo.
                    if (backEndGameNumOfHumanPlayers == 0) {
                        backEndGame!!.players[0].noPosition = TPlayer.NoPosition.player1
                        backEndGame!!.players[0].type = TPlayer.PlayerType.human
                        backEndGame!!.players[0].endpointId = backEndPlayerId
                        backEndGame!!.players[0].name = backEndPlayerName
                        backEndGame!!.players[0].countryCode = 13002
                        backEndGame!!.players[0].avatar = 2
                        backEndGame!!.players[0].gamesWon = 34
                        backEndGame!!.players[0].level = TPlayerLevel.level1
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
                        val jsonString = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrs\":[{\"gameType\":\"%s\",\"avtr\":2,\"cnty\":13002,\"no\":\"S\",\"id\":\"%s\",\"type\":\"human\",\"name\":\"%s\",\"elo\":%f,\"lvl\":1,\"won\":34},{\"gameType\":\"%s\",\"avtr\":3,\"cnty\":13002,\"no\":\"E\",\"id\":\"%s\",\"type\":\"human\",\"name\":\"%s\",\"elo\":2158.0,\"lvl\":2,\"won\":17}]}",
                            "players", backEndGameId, TExportRound.gameTypeText(backEndGame!!.gameType), backEndPlayerId, backEndPlayerName, backEndPlayerElo,
                            TExportRound.gameTypeText(backEndGame!!.gameType), backEndPlayer2Id, backEndPlayer2Name)
                        backEndPlayerActions.add(jsonString)
                    }
                    // Incremented on every join, so a third join matches neither branch and sends
                    // no players message.
                    backEndGameNumOfHumanPlayers++
                }
            }
            "buyProduct" -> {
                // Each chip product credits its fixed amount and echoes the new balance. An avatar
                // costs 50 chips and is granted only when the balance covers it. The rewarded-ad
                // product credits whatever chipsAmount the packet carries. Example: with 2500
                // chips, the 5000-chip product replies chps 7500 and chpsAmnt 5000.
                val packet = sentPacket as AWSPacketBuyProduct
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
                        if (backEndPlayerChips >= 50) {
                            backEndPlayerChips -= 50
                            jsonString = String.format("{\"action\":\"%s\",\"id\":\"%s\",\"chps\":%d,\"prdt\":{\"id\":\"%s\",\"subId\":\"%s\"},\"chpsAmnt\":500}",
                                "buyProduct", backEndPlayerId, backEndPlayerChips, packet.productIdentifier, packet.productSubIdentifier!!)
                        }
                    }
                    "rewardedadrandomchips" -> {
                        backEndPlayerChips += packet.chipsAmount
                        jsonString = String.format("{\"action\":\"%s\",\"id\":\"%s\",\"chps\":%d,\"prdt\":{\"id\":\"%s\"},\"chpsAmnt\":%d}",
                            "buyProduct", backEndPlayerId, backEndPlayerChips, packet.productIdentifier, packet.chipsAmount)
                    }
                }
                // jsonString is still empty when no product matched or the avatar was refused. It
                // is added anyway and then skipped by the length check in the delivery loop, so no
                // reply is delivered.
                backEndPlayerActions.add(jsonString)
            }
            "logoff" -> {}
            "resume" -> {
                // Clears waitingPlayer for the player found by endpoint id and echoes a resume
                // message with that id. Both the game and the player must exist, because
                // backEndGame!! and player!! throw otherwise.
                val packet = sentPacket as AWSPacketResumeGame
                val player = backEndGame!!.playerWithEndpointId(packet.playerId)
                player?.waitingPlayer = false
                val jsonString = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"id\":\"%s\"}",
                    "resume", backEndGameId, player!!.endpointId)
                backEndPlayerActions.add(jsonString)
            }
            "deletePlayer" -> {
                // Always reports success for the configured player id; no state changes.
                val jsonString = String.format("{\"action\":\"%s\",\"id\":\"%s\",\"success\":true}","deletePlayer", backEndPlayerId)
                backEndPlayerActions.add(jsonString)
            }
            "callKing" -> {
                // Accepted only while waiting for the remote king call, and only from a known
                // endpoint. The reply helper queues callKing, plus pause on a time-out. The state
                // then becomes waitCallKingResultsReady, so resumeBackEndGame adds nothing until
                // the client reports callKingResultsReady.
                if (backEndGameState == BackEndState.callKingWaitRemoteSelection) {
                    val packet = sentPacket as AWSPacketSetCalledKing
                    val player = backEndGame!!.playerWithEndpointId(packet.playerId)
                    if (player != null) {
                        val replyCard = TCard.cardFromText(packet.card)
                        backEndCallKingReply(replyCard!!, packet.timedOut)
                        backEndGameState = BackEndState.waitCallKingResultsReady
                        val startJsonString = resumeBackEndGame()
                        for (jsonString in startJsonString)
                            backEndPlayerActions.add(jsonString)
                    }
                }
            }
            "dclrHandful" -> {
                // A handful is accepted only while the machine waits for this player's card.
                // backEndShowHandfulReply either queues dclrHandful and moves to
                // waitDisplayHandfulReady, or falls back to handleTricks, in which case
                // resumeBackEndGame asks for the card again.
                if (backEndGameState == BackEndState.playCardWaitRemoteSelection) {
                    val packet = sentPacket as AWSPacketDeclareHandful
                    val player = backEndGame!!.playerWithEndpointId(packet.handful.playerId)
                    if (player != null) {
                        val handfulType = TExportRound.handfulFromText(packet.handful.value)
                        val cards = TExportRound.cardsFromText(packet.handful.cards)
                        // The cards are sorted before the handful is checked and stored, so the
                        // dclrHandful message lists them in sorted order.
                        val handful = THandful(backEndGame!!.gameType, player.noPosition, handfulType, cards)
                        handful.sortCards()
                        backEndShowHandfulReply(player.noPosition, handful)
                        val startJsonString = resumeBackEndGame()
                        for (jsonString in startJsonString)
                            backEndPlayerActions.add(jsonString)
                    }
                }
            }
            "infos" -> {
                // All per-type statistics in the reply are literals except elo4, which comes from
                // backEndPlayerElo.
                val jsonString = String.format("{\"action\":\"%s\",\"id\":\"%s\",\"elo3\":1605.5,\"elo4\":%f,\"elo5\":1802.7,\"level3\":1,\"level4\":1,\"level5\":1,\"won3\":2,\"won4\":14,\"won5\":22,\"prchases\":[]}",
                    "infos", backEndPlayerId, backEndPlayerElo)
                backEndPlayerActions.add(jsonString)
            }
            "login" -> {
                // Every login starts over: the game and the human-seat count are dropped before
                // the accept or reject decision, even when the login is rejected.
                backEndGame = null
                backEndGameNumOfHumanPlayers = 0

                if (backEndAcceptConnection) {
                    val packet = sentPacket as AWSPacketLogin
                    backEndPlayerName = packet.userName
                    // The hello reply takes the id, the four-player elo and the games won from
                    // fields; every other statistic is a literal.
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
                // Ready notices pace the state machine. Each notice is honoured only in its
                // matching wait state and ignored otherwise. Some branches set the next state
                // themselves; others call a helper that chooses it before resuming.
                when (packet.state) {
                    TGameConsts.TextClientReadyState.newGameReady -> {
                        // No state change is needed here: resumeBackEndGame itself turns
                        // waitNewGameReady into initRound and deals in the same call.
                        if (backEndGameState == BackEndState.waitNewGameReady)
                            backEndPlayerActions = resumeBackEndGame()
                    }
                    TGameConsts.TextClientReadyState.dealCardsReady -> {
                        // After the deal has been displayed, bidding starts through initBidding,
                        // which puts the player after the dealer first.
                        if (backEndGameState == BackEndState.waitDealCardsReady) {
                            backEndGameState = BackEndState.initBidding
                            backEndPlayerActions = resumeBackEndGame()
                        }
                    }
                    TGameConsts.TextClientReadyState.biddingResultsReady -> {
                        if (backEndGameState == BackEndState.waitBiddingResultsReady) {
                            // backEndBiddingResults chooses the next phase before resuming: call
                            // king in five-player games, tricks for guard without or above, the
                            // dog for lower bids, or a new deal when everyone passed.
                            backEndBiddingResults()
                            backEndPlayerActions = resumeBackEndGame()
                        }
                    }
                    TGameConsts.TextClientReadyState.callKingResultsReady -> {
                        if (backEndGameState == BackEndState.waitCallKingResultsReady) {
                            // Moves on to tricks for guard without or above, and to showing the
                            // dog otherwise.
                            backEndCallKingResults()
                            backEndPlayerActions = resumeBackEndGame()
                        }
                    }
                    TGameConsts.TextClientReadyState.showDogReady -> {
                        if (backEndGameState == BackEndState.waitShowDogReady) {
                            // Once the dog has been shown, the declarer's aside is handled next,
                            // by the AI or by a request to the remote declarer.
                            backEndGameState = BackEndState.handleMakeAside
                            backEndPlayerActions = resumeBackEndGame()
                        }
                    }
                    TGameConsts.TextClientReadyState.makeAsideResultsReady -> {
                        if (backEndGameState == BackEndState.waitMakeAsideResultsReady) {
                            // backEndSetAsideResults only switches to initTricks and returns null.
                            // The tricks therefore begin with the initTricks message that
                            // resumeBackEndGame produces.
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
                            // collectTrck is queued first. backEndTrickResults sets nextTtrick,
                            // after which resumeBackEndGame either starts the next trick or builds
                            // the round results. Without a declarer neither happens and the state
                            // stays waitTrickWinnerReady.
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
                            // The state is set to handleTricks before backEndHandleTricks is
                            // called directly, and resumeBackEndGame continues from wherever that
                            // call leaves it. Example: the handful player is remote, so
                            // backEndHandleTricks returns cardReq and sets
                            // playCardWaitRemoteSelection, and the resume adds nothing more.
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
                            // Only the gameOver message is queued; backEndRoundResults does not
                            // change the state, so it stays waitRoundResultsReady.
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
                // The reply holds one generated row per rank in the requested range; see
                // backEndRankings.
                val jsonString = backEndRankings(packet)
                if (jsonString != null)
                    backEndPlayerActions.add(jsonString)
            }
            "addToFrnds" -> {
                val packet = sentPacket as AWSPacketAddToFriends
                // Adding returns a friends list with the second player's id and one literal id;
                // removing returns an empty list. The playerId field is filled from backEndGameId.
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
                // Echoes the chat message back as a broadcast, with sender, avatar, country and
                // text taken from the packet and the configured player id.
                val jsonString = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"id\":\"%s\",\"from\":\"%s\",\"avtr\":%d,\"cnty\":%d,\"text\":\"%s\"}",
                    "chatMsg", backEndGameId, backEndPlayerId, packet.from, packet.avatar, packet.countryCode, packet.text)
                backEndPlayerActions.add(jsonString)
            }
            "hrtBeat" -> {
                // Every heartbeat is answered with a connection-quality report whose quality and
                // duration are literals.
                val jsonString = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"qlty\":\"slow\",\"drtn\":600}",
                    "cntnQlty", backEndGameId, backEndPlayerId)
                backEndPlayerActions.add(jsonString)
            }
            "setAside" -> {
                // The packet's cards are put into a single TAside group. The reply helper stores
                // them, sets declaredSlam and queues setAside, plus pause on a time-out. The state
                // then waits for makeAsideResultsReady.
                if (backEndGameState == BackEndState.makeAsideWaitRemoteSelection) {
                    val packet = sentPacket as AWSPacketSetAside
                    val player = backEndGame!!.playerWithEndpointId(packet.playerId)
                    if (player != null) {
                        val cards = TExportRound.cardsFromText(packet.aside)
                        val replyAside = TAside(cards.size)
                        val group = replyAside.addGroup("From AWS")
                        for (card in cards)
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
                    // The bid text is parsed twice, once for the bid level and once for the slam
                    // flag. After backEndBiddingReply records it, a timed-out bid also queues a
                    // disconnect with reason gameSuspended for the configured player id. The state
                    // returns to handleBidding, so resumeBackEndGame serves the next seat.
                    val packet = sentPacket as AWSPacketDeclareBid
                    val player = backEndGame!!.playerWithEndpointId(packet.bid.playerId)
                    if (player != null) {
                        val replyBid = TExportRound.bidFromText(packet.bid.bid)
                        val replySlam = TExportRound.slamFromText(packet.bid.bid)
                        backEndBiddingReply(player.noPosition, replyBid, replySlam, packet.timedOut)
                        if (packet.timedOut) {
                            val jsonString = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"reason\":\"%s\"}",
                                "disconnect", backEndGameId, backEndPlayerId, TGameConsts.TextQuitReason.gameSuspended.value)
                            backEndPlayerActions.add(jsonString)
                        }
                        backEndGameState = BackEndState.handleBidding
                        val startJsonString = resumeBackEndGame()
                        for (jsonString in startJsonString)
                            backEndPlayerActions.add(jsonString)
                    }
                }
            }
            "chatReact" -> {
                val packet = sentPacket as AWSPacketChatReaction
                // Echoes the reaction as coming from the configured player.
                val jsonString = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"id\":\"%s\",\"react\":\"%s\"}",
                    "chatReact", backEndGameId, backEndPlayerId,
                    packet.reaction)
                backEndPlayerActions.add(jsonString)
            }
            "playCard" -> {
                if (backEndGameState == BackEndState.playCardWaitRemoteSelection) {
                    // backEndPlayCardReply ignores a card that is not playable and leaves the
                    // state at playCardWaitRemoteSelection, so resumeBackEndGame returns nothing
                    // and the client must send another card. A playable card switches to
                    // handleTricks and play continues.
                    val packet = sentPacket as AWSPacketSetPlayCard
                    val player = backEndGame!!.playerWithEndpointId(packet.playerId)
                    if (player != null) {
                        val replyCard = TCard.cardFromText(packet.card)
                        backEndPlayCardReply(player.noPosition, replyCard!!, packet.timedOut)
                        val startJsonString = resumeBackEndGame()
                        for (jsonString in startJsonString)
                            backEndPlayerActions.add(jsonString)
                    }
                }
            }
        }
        // Each reply is parsed back into an AWSPacket and delivered in list order through
        // receiveAWSPacket, just as a text frame from the socket would be. Empty strings are
        // skipped, and a reply that does not parse raises webSessionError only when packetWithData
        // reports an error.
        if (backEndPlayerActions.size > 0) {
            for (jsonString in backEndPlayerActions) {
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

    // Runs the back-end steps until a step has to wait for the remote side or for a display
    fun resumeBackEndGame() : ArrayList<String> {
        // Steps that return a message but may be followed by more work leave doIt set, so one call
        // can gather several messages. Wait states and steps whose message needs the client's
        // acknowledgement stop the loop. Example after dealCardsReady: initBidding adds nothing,
        // then handleBidding returns a declBid for each AI seat, until a bidReq for a remote human
        // ends the loop.
        var texts = ArrayList<String>()
        var doIt = true
        while (doIt) {
            var text : String?
            when (backEndGameState) {
                BackEndState.idle -> {
                    // Before a game has started nothing runs and an empty list is returned.
                    return ArrayList<String>()
                }
                BackEndState.initGame -> {
                    text = backEndInitGame()
                    doIt = false
                }
                BackEndState.waitNewGameReady -> {
                    // Produces no message of its own and falls through to initRound in the same
                    // call, which deals and stops.
                    text = null
                    backEndGameState = BackEndState.initRound
                }
                BackEndState.initRound -> {
                    text = backEndInitRound()
                    doIt = false
                }
                BackEndState.waitDealCardsReady -> {
                    // Goes straight to handleBidding without initBidding, so currentPlayer and
                    // playerCounter must already be set, as backEndRestoreGame sets them.
                    text = null
                    backEndGameState = BackEndState.handleBidding
                }
                // Returns null and selects handleBidding, which runs on the next pass of the loop.
                BackEndState.initBidding -> text = backEndInitBidding()
                // Repeats while AI seats bid; the loop stops when a remote bidder is asked or the
                // bidding has closed.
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
                // Disconnects the current bidder and returns to handleBidding, which runs on the
                // next pass and bids for that seat.
                BackEndState.biddingTimeOut -> text = backEndBiddingTimeOut()
                BackEndState.handleCallKing -> {
                    // Stops after the message either way: after an AI call the machine waits for
                    // callKingResultsReady, and for a remote declarer it waits for the callKing
                    // packet.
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
                    // Stops until the client reports showDogReady.
                    text = backEndShowDog()
                    doIt = false
                }
                BackEndState.waitShowDogReady -> {
                    text = null
                    doIt = false
                }
                // Continues the loop, which then stops at waitMakeAsideResultsReady after an AI
                // aside, or at makeAsideWaitRemoteSelection for a remote declarer.
                BackEndState.handleMakeAside -> text = backEndHandleMakeAside()
                BackEndState.makeAsideWaitRemoteSelection -> {
                    text = null
                    doIt = false
                }
                // Disconnects the declarer and returns to handleMakeAside, so on the next pass the
                // AI makes the aside.
                BackEndState.makeAsideTimeOut -> text = backEndMakeAsideTimeOut()
                BackEndState.waitMakeAsideResultsReady -> {
                    text = null
                    doIt = false
                }
                BackEndState.setAsideResults -> {
                    text = null
                    doIt = false
                }
                // Sends initTricks and carries straight on to handleTricks in the same call.
                BackEndState.initTricks -> text = backEndInitTricks()
                // Repeats while AI seats play. After the last card of a trick, the step switches
                // to waitTrickWinnerReady and returns trckWinner.
                BackEndState.handleTricks -> text = backEndHandleTricks()
                BackEndState.playCardWaitRemoteSelection -> {
                    text = null
                    doIt = false
                }
                // Disconnects the current player and returns to handleTricks, so on the next pass
                // the AI plays their card.
                BackEndState.playCardTimeOut -> text = backEndPlayCardTimeOut()
                // Either returns null and goes back to handleTricks for another trick, or returns
                // the results message and moves to waitRoundResultsReady.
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
                    // Sends gameOver and stops.
                    text = backEndRoundResults()
                    doIt = false
                }
                BackEndState.waitRoundResultsReady -> {
                    text = null
                    doIt = false
                }
                BackEndState.gameOver -> {
                    text = null
                    doIt = false
                }
            }
            // Steps that produce no message return null and add nothing, so the list holds only
            // deliverable messages.
            if (text != null) texts.add(text)
        }
        return texts
    }

    /**
     * Requires a game; returns null when there is none. Otherwise the back-end AI is created and
     * told about the game, and the state moves to waitNewGameReady before the newGame message is
     * built. A missing initial dealer therefore returns null after the state has already changed.
     */
    private fun backEndInitGame() : String? {
        if (backEndGame == null) return null
        backEndStrategy = TStrategy()
        // newGame is called on the singleton, so backEndStrategy is installed only for that call
        // and the previous instance is put back right after.
        val savedStrategy = TStrategy.instance
        backEndStrategy!!.language = TStrategy.TLanguage.english
        TStrategy.instance = backEndStrategy!!
        TStrategy.instance.newGame(backEndGame!!, true)
        TStrategy.instance = savedStrategy
        backEndGameState = BackEndState.waitNewGameReady
        //send "newGame" message
        val gameType = when (backEndGame!!.gameType) {
            TGameType.players3 -> "3-players"
            TGameType.players5 -> "5-players"
            else -> "4-players"
        }
        val firstDealer = backEndGame!!.playerAtNoPosition(backEndGame!!.initialDealer)
            ?: return null
        // trngMde is the only setting read from the game; the other settings are literals. Ids go
        // through jsonEscape because they are placed between quotes.
        var text = String.format("{\"action\":\"%s\",\"aiLvl\":\"expert\",\"gameId\":\"%s\",\"dlrId\":\"%s\",\"gameType\":\"%s\",\"gameMode\":\"remotequickgame\",\"agrsvty\":\"normal\",\"signlng\":\"fft\",\"tkeNtAllwd\":false,\"callStNtAllwd\":true,\"trmntTyp\":\"attackDefense\",\"rndsPrGame\":1,\"trngMde\":%s",
            "newGame",jsonEscape(backEndGameId),jsonEscape(firstDealer.endpointId),gameType,if (backEndGame!!.trainingMode) "true" else "false")
        text += ",\"plyrs\":["
        for ((index,player) in backEndGame!!.players.withIndex()) {
            if (index > 0) text += ","
            // Reads the screen position by noPosition.value, which matches the list order in which
            // backEndPositions was filled only when each player's position value equals its index.
            val screenPositionName = backEndPositions[player.noPosition.value]
            // Each player record carries game type, avatar, country, screen position, escaped id,
            // type, escaped name, elo, level and games won.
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
        text += "}"
        return text
    }

    private fun jsonEscape(value: Any?) : String {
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


    private fun backEndRestoreGame(): String? {
        //This function restores the back end game from a file in device

        var lGameType = TGameType.players4

        //AI Strategy (language English)
        backEndStrategy = TStrategy()
        // The strategy is created again, replacing any instance that backEndInitGame made earlier.
        backEndStrategy!!.language = TStrategy.TLanguage.english

        //Create players
        if (backEndGame == null) {
            // A game is built only if none exists. Unlike joinGame, both human seats are filled at
            // once, with the same identity values joinGame would give them.
            backEndGame = TGame(TPlayer.NoPosition.player1, lGameType, TGameMode.remoteQuickGame)
            backEndGame!!.aiLevel = TAILevel.hard
            backEndGame!!.agressivity = TAgressivity.normal
            backEndGame!!.roundsPerGame = 1
            backEndGame!!.trainingMode = false
            backEndGame!!.signaling = TSignaling.fft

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

            backEndPositions.clear()
            for (i in backEndGame!!.players) {
                backEndPositions.add(i.screenPosition)
            }

            // The new strategy learns the game while installed as the singleton, and the previous
            // instance is put back afterwards.
            val lPreviousStrategy = TStrategy.instance
            TStrategy.instance = backEndStrategy!!
            TStrategy.instance.newGame(backEndGame!!, true)
            TStrategy.instance = lPreviousStrategy
        }

        //Load round from file
        var lRound: TRound? = null

        // lGameType is never reassigned, so the four-player round file is the one read. Either
        // file is read whole from app storage and parsed by TRound.load; a missing or unreadable
        // file leaves lRound null and the method returns null.
        if (lGameType == TGameType.players4) {
            var handle: String? = null
            try {
                val lOpenfileIntent = uiActivity!!.openFileInput("TRound10048.jdT")

                val inputStreamReader = InputStreamReader(lOpenfileIntent)
                // The whole file is read as text, up to the end of the stream.
                handle = inputStreamReader.readText()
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
                handle = inputStreamReader.readText()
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

        // The stored round's dealer becomes the initial dealer, so dlrId in rstGame and the dealer
        // rotation of later rounds follow the file.
        backEndGame!!.initialDealer = lRound.dealer

        //Create Round
        val lActiveRound = backEndGame!!.addRound(lRound, lRound.dealer, backEndGame!!.gameType, true)

        //New round
        val lPreviousStrategy = TStrategy.instance
        TStrategy.instance = backEndStrategy!!
        TStrategy.instance.newRound(lActiveRound!!)
        TStrategy.instance = lPreviousStrategy

        backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(lActiveRound.dealer, backEndGame!!.gameType)

        //Play round
        val lRoundPlayed = lActiveRound.playRoundWithAI(false, TBid.undefined, false, false, backEndGame!!)
        // The whole round is first played out by the AI and checked. Every restore point below
        // then rewinds that complete round; failure at either step returns null without a message.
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

        // The restore point is fixed to handleBidding. Each branch of the when below rewinds the
        // played round to one restore point and sets the matching back-end state.
        val lStrGameState = TGameConsts.TextRestoreState.handleBidding

        //Parts of the round that the restored state has already reached
        var lCounterOrHandState = false //declarer known: aside, handfuls and tricks
        // These flags select the optional round fields written into rstGame: the
        // declarer-dependent block, the partner id, the aside cards and the results.
        var lPartnerIsKnown = false
        var lAsideIsKnown = false
        var lRoundResults = false

        when (lStrGameState) {
            TGameConsts.TextRestoreState.newGameReady -> {
                // Dropping every round puts the client back before the deal, with the first bidder
                // after the initial dealer.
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
                // The deal is replayed, and the AI bids for numOfPlayers - 2 seats starting after
                // the dealer; the remaining seats are left to handleBidding. Example with four
                // players: i runs from 0 to 1, so two bids are made and playerCounter ends at 2.
                lActiveRound.replayRound(TPlayer.NoPosition.player1, lActiveRound.dealer)

                backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(lActiveRound.dealer, lActiveRound.gameType)

                val lPreviousStrategy = TStrategy.instance
                TStrategy.instance = backEndStrategy!!

                for (i in 0..lActiveRound.numOfPlayers - 3) {
                    var lBid = TBid.pass

                    // A take becomes a pass when priseInterdite is set. A bid is kept only if it
                    // beats the current declarer bid and is above pass; otherwise it is stored as
                    // pass.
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
                // AI bids run from the seat after the dealer until the seat at the south screen
                // position is reached. The client in that seat is therefore asked next, and the
                // state waits for its declBid.
                lActiveRound.replayRound(TPlayer.NoPosition.player1, lActiveRound.dealer)

                backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(lActiveRound.dealer, lActiveRound.gameType)

                val lPreviousStrategy = TStrategy.instance
                TStrategy.instance = backEndStrategy!!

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
                // Rewinds the played round to just after bidding: the called card and partner are
                // cleared, restoreInitialCards is called for the declarer, handfuls and tricks are
                // removed, and the round is marked unplayed. The recorded bids are kept.
                lActiveRound.declarerPartnerCard = TCard(TCard.Value.undefined)
                lActiveRound.declarerPartner = TPlayer.NoPosition.undefined
                lActiveRound.restoreInitialCards(lActiveRound.declarer)
                lActiveRound.handfuls.clear()
                lActiveRound.tricks.clear()
                lActiveRound.isPlayed = false

                backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(lActiveRound.dealer, lActiveRound.gameType)
                backEndGame!!.playerCounter = 0

                backEndGameState = BackEndState.waitBiddingResultsReady
                lCounterOrHandState = true
            }
            TGameConsts.TextRestoreState.handleCallKing -> {
                // The call-king, dog and aside restore points rewind the round the same way; they
                // differ in the back-end state they set and in how many optional fields they
                // enable.
                lActiveRound.restoreInitialCards(lActiveRound.declarer)
                lActiveRound.handfuls.clear()
                lActiveRound.tricks.clear()
                lActiveRound.isPlayed = false

                backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(lActiveRound.dealer, lActiveRound.gameType)
                backEndGame!!.playerCounter = 0

                backEndGameState = BackEndState.handleCallKing
                lCounterOrHandState = true
            }
            TGameConsts.TextRestoreState.requestCallKing -> {
                lActiveRound.restoreInitialCards(lActiveRound.declarer)
                lActiveRound.handfuls.clear()
                lActiveRound.tricks.clear()
                lActiveRound.isPlayed = false

                backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(lActiveRound.dealer, lActiveRound.gameType)
                backEndGame!!.playerCounter = 0

                backEndGameState = BackEndState.callKingWaitRemoteSelection
                lCounterOrHandState = true
            }
            TGameConsts.TextRestoreState.callKingResults -> {
                lActiveRound.restoreInitialCards(lActiveRound.declarer)
                lActiveRound.handfuls.clear()
                lActiveRound.tricks.clear()
                lActiveRound.isPlayed = false

                val lPreviousStrategy = TStrategy.instance
                // The called card is chosen again by the back-end AI, and the state waits for
                // callKingResultsReady.
                TStrategy.instance = backEndStrategy!!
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
                lActiveRound.isPlayed = false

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
                lActiveRound.isPlayed = false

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
                lActiveRound.isPlayed = false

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
                lActiveRound.isPlayed = false

                val lPreviousStrategy = TStrategy.instance
                // The AI computes the aside again and applies it to the declarer before the state
                // waits for makeAsideResultsReady.
                TStrategy.instance = backEndStrategy!!
                val lAside = TStrategy.instance.setAside(lActiveRound.declarer, false)
                TStrategy.instance = lPreviousStrategy

                lActiveRound.setAside(lActiveRound.declarer, lAside)

                backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(lActiveRound.dealer, lActiveRound.gameType)
                backEndGame!!.playerCounter = 0

                backEndGameState = BackEndState.waitMakeAsideResultsReady
                lCounterOrHandState = true
                lPartnerIsKnown = true
                lAsideIsKnown = true
            }
            TGameConsts.TextRestoreState.handleTricks -> {
                // Removes numOfCardsInHand / 2 tricks from the end, then the last two cards of the
                // trick that is now last. Its winner is recomputed, and the player after its last
                // remaining card becomes current. Example with 18 cards per hand: 9 tricks are
                // removed.
                for (i in 0..(lActiveRound.numOfCardsInHand / 2) - 1) {
                    lActiveRound.tricks.removeAt(lActiveRound.tricks.lastIndex)
                }

                val lTrick = lActiveRound.tricks.lastOrNull()!!
                lTrick.cards.removeAt(lTrick.cards.lastIndex)
                lTrick.cards.removeAt(lTrick.cards.lastIndex)

                lTrick.winner = lTrick.calcWinner(-1)
                val lCard = lTrick.cards.lastOrNull()

                backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(lCard!!.noPosition, backEndGame!!.gameType)
                // The counter equals the cards left in the trick, since two were taken off a full
                // one.
                backEndGame!!.playerCounter = lActiveRound.numOfPlayers - 2

                backEndGameState = BackEndState.handleTricks
                lCounterOrHandState = true
                lPartnerIsKnown = true
                lAsideIsKnown = true
            }
            TGameConsts.TextRestoreState.requestPlayCard -> {
                // Same trim of half the tricks. Then, walking currentPlayer back one seat per
                // removed card, cards come off the last trick until the current player is the
                // south seat, so that player is asked for the next card.
                for (i in 0..(lActiveRound.numOfCardsInHand / 2) - 1) {
                    lActiveRound.tricks.removeAt(lActiveRound.tricks.lastIndex)
                }

                val lTrick = lActiveRound.tricks.lastOrNull()!!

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
                // The counter is the number of cards still in the trick.
                backEndGame!!.playerCounter = lTrick.cards.size

                backEndGameState = BackEndState.playCardWaitRemoteSelection
                lCounterOrHandState = true
                lPartnerIsKnown = true
                lAsideIsKnown = true
            }
            TGameConsts.TextRestoreState.trickResults -> {
                // Same trim; the winner of the trick that is now last becomes current, and the
                // state waits for trickWinnerReady.
                for (i in 0..(lActiveRound.numOfCardsInHand / 2) - 1) {
                    lActiveRound.tricks.removeAt(lActiveRound.tricks.lastIndex)
                }

                val lTrick = lActiveRound.tricks.lastOrNull()!!
                backEndGame!!.currentPlayer = lTrick.winner

                backEndGame!!.playerCounter = 0

                backEndGameState = BackEndState.waitTrickWinnerReady
                lCounterOrHandState = true
                lPartnerIsKnown = true
                lAsideIsKnown = true
            }
            TGameConsts.TextRestoreState.displayHandful -> {
                // Removes numOfCardsInHand - 1 tricks, keeping at most the first. If a handful
                // exists, cards come off that trick back to and including the handful player's
                // card, so that player is current and about to announce.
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

                        // An emptied trick is removed entirely, with the counter reset to 0;
                        // otherwise the counter equals the cards still in the trick.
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
                // Keeps the whole played round and enables every optional field, including the
                // results block.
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

        // Without a player at currentPlayer no message is produced.
        val lCurrentPlayer = backEndGame!!.playerAtNoPosition(backEndGame!!.currentPlayer)
        if (lCurrentPlayer == null) {
            return null
        }

        // Same record layout as the player list in newGame, one object per player in list order.
        var lPlayersInfo = ""
        for (i in backEndGame!!.players.withIndex()) {
            if (i.index > 0) {
                lPlayersInfo += ","
            }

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
        // Only non-zero game scores are listed; a comma is added whenever lScores already holds an
        // entry.
        for (i in 0..backEndGame!!.numOfPlayers - 1) {
            val lPlayer = backEndGame!!.playerAtNoPosition(TPlayer.NoPosition.from(i))
            if (lPlayer == null) {
                continue
            }
            val lEndpointId = lPlayer.endpointId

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

            // One object per round, each giving the initial dealer's id as dlrId.
            lRounds += String.format("{\"gameId\":\"%s\",\"gameType\":\"%s\",\"dlrId\":\"%s\"",
                backEndGameId, TExportRound.gameTypeText(backEndGame!!.gameType), lDealer.endpointId
            )

            //cards of players
            if (true) {
                // One hands entry per seat, in players order, with the seat's initial cards as
                // space-separated descriptions.
                lRounds += String.format(",\"hands\":[")

                for (j in 0..backEndGame!!.numOfPlayers - 1) {
                    if (j > 0) {
                        lRounds += ","
                    }

                    val lEndpointId = backEndGame!!.players[j].endpointId
                    var lCards = ""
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
                // The dog cards as one space-separated string.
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
                // Every seat's recorded bid, written with bidText and no slam flag.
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
                // declrBid is an empty object when the round has no declarer; otherwise it holds
                // the declarer's id, bid and slam.
                var lDeclrBid = "{}"
                var lDeclarer:TPlayer?=null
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
                // prtnrCard is written whenever a called card is set, regardless of the restore
                // flags.
                if (backEndGame!!.rounds[i.index].declarerPartnerCard.value != TCard.Value.undefined) {
                    lRounds += String.format(",\"prtnrCard\":\"%s\"", backEndGame!!.rounds[i.index].declarerPartnerCard.description())
                }
            }

            // The partner's id is written only from the call-king restore points onwards, and only
            // when a partner seat is recorded.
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
                        // The aside is written only when the restore point has passed the aside
                        // and the declarer bid is guard or lower.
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

                                // The comma depends on whether the array was just opened, not on
                                // the index, because handfuls whose player is missing are skipped.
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
                                // winnerId is empty for a trick with no recorded winner, and cards
                                // whose position is undefined are left out of the trick.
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
                                // petitAuBoutPlayerId stays empty unless a petit-au-bout player is
                                // recorded and found.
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
            // The ranking list has 20 generated rows, all carrying the configured player id. The
            // row with index 2, which is rk 3, is marked selected, while the rank field says 2.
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
                // A random elo between 800.00 and 1499.99, built from an integer in hundredths.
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
        // gameState carries the restore point, cur the current player's id, and cnt the
        // playerCounter; plyrId is the configured first player.
        var lContent = String.format(lCommand, lStrActivity,
            lStrGameId, lStrPlayerId, lDealer.endpointId, lStrGameTyp,
            if (backEndGame!!.trainingMode) "true" else "false",
            lStrGameState.value, lCurrentPlayer.endpointId, backEndGame!!.playerCounter
        )

        lContent += ",\"plyrs\":[" + lPlayersInfo + "]"
        lContent += ",\"scores\":[" + lScores + "]"

        // The rounds field is omitted when the game has no rounds, as after the newGameReady
        // restore point.
        if (lRounds.length != 0) {
            lContent += String.format(",\"rounds\":[%s]", lRounds)
        }

        if (lRoundResults) {
            lContent += lRoundResultsString
        }

        lContent += "}"

        //Prepare the strategy for the last round
        val lLastRound = backEndGame!!.lastRound()
        // Once the message is built, the back-end strategy is started again on the last round,
        // which now reflects the rewound state.
        if (lLastRound != null) {
            val lPreviousStrategy = TStrategy.instance
            TStrategy.instance = backEndStrategy!!
            TStrategy.instance.newRound(lLastRound)
            TStrategy.instance = lPreviousStrategy
        }

        return lContent
    }



    /**
     * Deals a round and builds newRound with every hand and the dog. The first round of a four- or
     * five-player game comes from a stored round file; later rounds rotate the dealer and call
     * initRound. For three players no round is added, and the current last round is announced
     * again.
     */
    private fun backEndInitRound(): String? {
        val lGame = backEndGame!!
        // Every player is marked not waiting, so a player paused by a time-out in the previous
        // round plays again.
        for (lPlayer in lGame.players) {
            lPlayer.waitingPlayer = false
        }
        var lRound = lGame.lastRound()
        if (backEndGame!!.gameType == TGameType.players4) {
            // sans donne precedente, la donne est chargee depuis un fichier
            if (lRound == null) {
                var lData: String? = null
                try {
                    val getput = uiActivity!!.openFileInput("TRound10048.jdT")
                    // je lis le contenu du fichier
                    val inputStreamReader = InputStreamReader(getput)
                    // The whole file is read as text, up to the end of the stream.
                    lData = inputStreamReader.readText()
                    inputStreamReader.close()
                    getput.close()
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                }
                // When the file cannot be read, lData stays null and no round is added; when it
                // reads but fails to parse, the method returns null.
                if (lData != null) {
                    var lFixedRound = TRound.load(lData)
                    if (lFixedRound == null) return null
                    lRound = backEndGame!!.addRound(
                        lFixedRound,
                        lFixedRound.dealer,
                        backEndGame!!.gameType,
                        false
                    )
                }
            } else {
                // The next dealer is the seat after the previous round's dealer.
                val lDealer = TPlayer.NoPosition.nextNoPosition(lRound!!.dealer, backEndGame!!.gameType)
                lRound = backEndGame!!.addRound(
                    null,
                    lDealer,
                    backEndGame!!.gameType,
                    false
                )
                lRound!!.initRound(
                    TPlayer.NoPosition.undefined,
                    TBid.undefined,
                    true,
                    true,
                    false,
                    false
                )
            }
        } else if (backEndGame!!.gameType == TGameType.players5) {
            // sans donne precedente, la donne est chargee depuis un fichier
            if (lRound == null) {
                var lData: String? = null
                try {
                    val getput = uiActivity!!.openFileInput("Donne bug score 5.jdT")
                    // je lis le contenu du fichier
                    val inputStreamReader = InputStreamReader(getput)
                    lData = inputStreamReader.readText()
                    inputStreamReader.close()
                    getput.close()
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                }
                if (lData != null) {
                    val lFixedRound = TRound.load(lData)
                    if (lFixedRound == null) return null
                    lRound = backEndGame!!.addRound(
                        lFixedRound,
                        lFixedRound.dealer,
                        backEndGame!!.gameType,
                        false
                    )
                }
            } else {
                val lDealer = TPlayer.NoPosition.nextNoPosition(lRound!!.dealer, backEndGame!!.gameType)
                lRound = backEndGame!!.addRound(
                    null,
                    lDealer,
                    backEndGame!!.gameType,
                    false
                )
                lRound!!.initRound(
                    TPlayer.NoPosition.undefined,
                    TBid.undefined,
                    true,
                    true,
                    false,
                    false
                )
            }
        }
        lRound = lRound!!
        // A round that fails checkRound produces no message and leaves the state unchanged.
        if (!lRound.checkRound()) return null
        //  sauvegarde la strategie en cours ...
        val lSavedStrategy = TStrategy.instance
        // ... puis définie l'instance singleton de strategie
        TStrategy.instance = backEndStrategy!!
        //  prenons le temps de debuter une nouvelle donne ...
        TStrategy.instance.newRound(lRound)
        // ... restaure la strategie precedente
        TStrategy.instance = lSavedStrategy
        // The machine waits for dealCardsReady, which the ready handler turns into initBidding.
        backEndGameState = BackEndState.waitDealCardsReady
        val lDealer: TPlayer = backEndGame!!.playerAtNoPosition(lRound.dealer) ?: return null
        val lDlrId: String? = lDealer.endpointId
        val lGameType: String = when (backEndGame!!.gameType) {
            TGameType.players3 -> "3-players"
            TGameType.players5 -> "5-players"
            else -> "4-players"
        }
        var lMsgToSend: String = String.format(
            "{\"action\":\"%s\",\"gameId\":\"%s\",\"gameType\":\"%s\",\"dlrId\":\"%s\"",
            "newRound",
            backEndGameId,
            lGameType,
            lDlrId
        )
        // Each hand lists that seat's initial cards, in players order, as space-separated
        // descriptions.
        lMsgToSend += ",\"hands\":["
        for (i in 0 .. backEndGame!!.numOfPlayers - 1) {
            if (i > 0) lMsgToSend += ","
            lMsgToSend += "{\"id\":\""
            lMsgToSend += backEndGame!!.players[i].endpointId
            lMsgToSend += "\",\"cards\":\""
            var lCardsDescription = ""
            for (lCard in lRound.playerInitialCards[i].cards) {
                if (lCardsDescription.length > 0) lCardsDescription += " "
                lCardsDescription += lCard.description()
            }
            lMsgToSend += lCardsDescription
            lMsgToSend += "\""
            lMsgToSend += "}"
        }
        lMsgToSend += "]"
        var lChienDescription = ""
        lMsgToSend += ",\"dog\":\""
        for (lCard in lRound.chienCards) {
            if (lChienDescription.length > 0) lChienDescription += " "
            lChienDescription += lCard.description()
        }
        lMsgToSend += lChienDescription
        lMsgToSend += "\""
        lMsgToSend += "}"
        return lMsgToSend
    }

    private fun backEndInitBidding(): String? {
        val lGame = backEndGame!!
        val lRound = lGame.lastRound()
        // Bidding starts with the player after the dealer, and playerCounter counts how many seats
        // have bid so far.
        val lCurrentPlayer = TPlayer.NoPosition.nextNoPosition(lRound!!.dealer, backEndGame!!.gameType)
        lGame.currentPlayer = lCurrentPlayer
        backEndGame!!.playerCounter = 0
        backEndGameState = BackEndState.handleBidding
        return null
    }

    /**
     * Serves one seat per call. While seats remain and guard against has not been bid, an active
     * human gets a bidReq and the machine waits, and any other seat bids by AI and a declBid is
     * returned. Once every seat has bid, or guard against was reached, bidding closes and setDclr
     * is returned.
     */
    private fun backEndHandleBidding(): String? {

        var sMessage: String
        val round = backEndGame!!.lastRound()
        var proneslem = false
        var po = false
        var tr = false
        var gard = false
        var gardAgainst = false
        var sPlayerId = "{}"
        var declarer: TPlayer? = null

        if (backEndGame!!.playerCounter < backEndGame!!.numOfPlayers) {
            // Guard against cannot be outbid, so once it is bid the remaining seats are skipped.
            if (round!!.declarerBid < TBid.guardAgainst) {

                val player = backEndGame!!.playerAtNoPosition(backEndGame!!.currentPlayer)
                if (player == null) { return null }
                if ((player.type !== TPlayer.PlayerType.computer) && player.connected && !player.waitingPlayer) {
                    // All five offers start enabled. Each bid above take, up to the current
                    // declarer bid, disables its matching flag. Example: with guard without on the
                    // table, guard and guard without are found, so bidG and bidGW are false while
                    // bidP, bidT and bidGA stay true.
                    var eligibleBids = EnumSet.noneOf(TBid::class.java)
                    po = true
                    tr = true
                    gard = true
                    gardAgainst = true
                    if (round.declarerBid >= TBid.take) {
                        for (bid in TBid.allValues()) {
                            if (bid > TBid.take) {
                                if (bid <= round.declarerBid) {
                                    eligibleBids.add(bid)
                                } else {
                                    break
                                }
                            }
                        }

                        // Bids already reached by the declarer are no longer offered
                        for (bid in eligibleBids) {
                            when(bid) {
                                TBid.take -> { po = false }
                                TBid.guard -> { tr = false }
                                TBid.guardWithout -> { gard = false }
                                TBid.guardAgainst -> { gardAgainst = false }
                                else -> {}
                            }
                        }

                    }
                    // When priseInterdite is set, take is never offered.
                    if (backEndGame!!.priseInterdite) {
                        po = false
                    }
                    val saveStrategy = TStrategy.instance
                    TStrategy.instance = backEndStrategy!!
                    // The AI's choice for this seat is only sent as the recoBid recommendation.
                    val resultingBid = TStrategy.instance.bid(backEndGame!!.currentPlayer, false)
                    proneslem = TStrategy.instance.declareSlam(backEndGame!!.currentPlayer)
                    TStrategy.instance = saveStrategy

                    // Turn and counter are not advanced here; backEndBiddingReply does that when
                    // the remote declBid arrives.
                    backEndGameState = BackEndState.biddingWaitRemoteSelection
                    sMessage = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"bidP\":true,\"bidT\":%s,\"bidG\":%s,\"bidGW\":%s,\"bidGA\":%s,\"recoBid\":\"%s\",\"cnt\":%d}", "bidReq", backEndGameId, player.endpointId,
                           if (po) { "true" } else { "false" },
                           if (tr) { "true" } else { "false" },
                           if (gard) { "true" } else { "false" },
                           if (gardAgainst) { "true" } else { "false" },
                           TExportRound.bidText(resultingBid, proneslem),
                           backEndGame!!.playerCounter)
                    return sMessage
                } else {
                    var resultingBid = TBid.pass
                    val saveStrategy = TStrategy.instance
                    TStrategy.instance = backEndStrategy!!
                    resultingBid = TStrategy.instance.bid(backEndGame!!.currentPlayer, false)
                    proneslem = TStrategy.instance.declareSlam(backEndGame!!.currentPlayer)
                    TStrategy.instance = saveStrategy

                    // An AI take becomes a pass when priseInterdite is set, and a human who is
                    // disconnected or waiting always passes.
                    if (resultingBid == TBid.take) {
                        if (backEndGame!!.priseInterdite) {
                            resultingBid = TBid.pass
                        }
                    }
                    if (player.type === TPlayer.PlayerType.human) {
                        if (!player.connected || player.waitingPlayer) {
                            resultingBid = TBid.pass
                        }
                    }
                    // Only a strictly higher bid above pass makes this seat the declarer; anything
                    // else is stored as a pass. Example: guard is on the table and the AI proposes
                    // take, so pass is recorded.
                    if (resultingBid > round.declarerBid) {
                        if (resultingBid > TBid.pass) {
                            // New declarer
                            round.declarer = backEndGame!!.currentPlayer
                            round.declarerBid = resultingBid
                            round.declaredSlam = proneslem
                        } else {
                            // pass
                            resultingBid = TBid.pass
                            proneslem = false
                        }
                    } else {
                        // pass
                        resultingBid = TBid.pass
                    }
                    round.playerBids[backEndGame!!.currentPlayer.value] = resultingBid

                    if (round.declarer != TPlayer.NoPosition.undefined) {
                        declarer = backEndGame!!.playerAtNoPosition(round.declarer)
                    }
                    val sBid = String.format("{\"playerId\":\"%s\",\"bid\":\"%s\"}", player.endpointId, TExportRound.bidText(resultingBid, proneslem))
                    if (declarer != null) {
                        sPlayerId = String.format("{\"playerId\":\"%s\",\"bid\":\"%s\"}", declarer.endpointId, TExportRound.bidText(round.declarerBid, round.declaredSlam))
                    }
                    // cnt is taken before the counter is incremented, so it is the number of seats
                    // that had bid before this one.
                    var bidResultSent = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"declrBid\":%s,\"bid\":%s,\"cur\":\"%s\",\"cnt\":%d}", "declBid", backEndGameId, sPlayerId, sBid, player.endpointId, backEndGame!!.playerCounter)
                    backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(backEndGame!!.currentPlayer, backEndGame!!.gameType)
                    backEndGame!!.playerCounter++
                    return bidResultSent
                }
            }
        }
        // Bidding is closed; the client must report biddingResultsReady before the machine moves
        // on.
        backEndGameState = BackEndState.waitBiddingResultsReady
        if (round!!.declarerBid > TBid.pass) {
            // There is a declarer
            for (i in 0..(backEndGame!!.numOfPlayers-1)) {
                // Seats that never bid, possible when guard against closed the bidding early, are
                // stored as pass.
                if (round.playerBids[i] == TBid.undefined) {
                    round.playerBids[i] = TBid.pass
                }
            }
            backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(round.dealer, backEndGame!!.gameType)
            backEndGame!!.playerCounter = 0
            // For guard without and above, the slam is decided by the AI again when the declarer
            // is not an active human.
            if (round.declarerBid >= TBid.guardWithout) {
                val player = backEndGame!!.playerAtNoPosition(round.declarer)
                if ((player != null) && ((player.type === TPlayer.PlayerType.computer) || !player.connected || player.waitingPlayer)) {
                    val saveStrategy = TStrategy.instance
                    TStrategy.instance = backEndStrategy!!
                    round.declaredSlam = TStrategy.instance.declareSlam(round.declarer)
                    TStrategy.instance = saveStrategy
                }
            }

            val player = backEndGame!!.playerAtNoPosition(backEndGame!!.currentPlayer)
            if (player != null) {
                if (round.declarer != TPlayer.NoPosition.undefined) {
                    declarer = backEndGame!!.playerAtNoPosition(round.declarer)
                }
                if (declarer != null) {
                    sPlayerId = String.format("{\"playerId\":\"%s\",\"bid\":\"%s\"}", declarer.endpointId, TExportRound.bidText(round.declarerBid, round.declaredSlam))
                }
                sMessage = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"declrBid\":%s,\"cur\":\"%s\",\"cnt\":%d}", "setDclr", backEndGameId, sPlayerId, player.endpointId, backEndGame!!.playerCounter)
                return sMessage
            }
        } else {
            // No declarer: the round is marked played, and the pass counters of the game and of
            // every player grow. backEndBiddingResults will then deal a new round.
            round.declarer = TPlayer.NoPosition.undefined
            round.isPlayed = true // No declarer -> no play
            backEndGame!!.numOfConsecutivePasses++
            for (p in backEndGame!!.players) {
                backEndGame!!.numOfPlayerConsecutivePasses[p.noPosition.value]++
            }

            val player = backEndGame!!.playerAtNoPosition(backEndGame!!.currentPlayer)
            if (player != null) {
                sMessage = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"declrBid\":{},\"cur\":\"%s\",\"cnt\":%d}", "setDclr", backEndGameId, player.endpointId, backEndGame!!.playerCounter)
                return sMessage
            }
        }
        return null
    }

    /**
     * Called on biddingResultsReady; it returns null and only sets the next state. With a
     * declarer, the game's pass counter and the declarer's are reset, and every other player's is
     * incremented.
     */
    private fun backEndBiddingResults(): String? {
        val round = backEndGame!!.lastRound()!!
        if (round.declarerBid > TBid.pass) {
            backEndGame!!.numOfConsecutivePasses = 0
            for (player in backEndGame!!.players) {
                if (player.noPosition == round.declarer) {
                    backEndGame!!.numOfPlayerConsecutivePasses[player.noPosition.value] = 0
                } else {
                    backEndGame!!.numOfPlayerConsecutivePasses[player.noPosition.value]++
                }
            }
            if (backEndGame!!.gameType == TGameType.players5) {
                backEndGameState = BackEndState.handleCallKing
            } else {
                if (round.declarerBid >= TBid.guardWithout) {
                    backEndGameState = BackEndState.initTricks
                } else {
                    backEndGameState = BackEndState.showDog
                }
            }
        } else {
            backEndGameState = BackEndState.initRound
        }

        return null
    }

    private fun backEndBiddingTimeOut(): String? {
        var sMessage: String

        // A human bidder marked disconnected passes when handleBidding serves that seat again on
        // the next pass of resumeBackEndGame.
        val player = backEndGame!!.playerAtNoPosition(backEndGame!!.currentPlayer)
        if (player != null) {
            player.connected = false
            backEndGameState = BackEndState.handleBidding
            sMessage = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"reason\":\"%s\"}", "disconnect", backEndGameId, player.endpointId, TGameConsts.TextQuitReason.userTimeOutError.value)
            return sMessage
        }
        return null
    }

    /**
     * Returns null without changing state when there is no declarer. The AI always chooses a king.
     * An inactive declarer's call is stored and sent as callKing; an active human gets it only as
     * recoCard in a kingReq, and the machine waits for the callKing packet.
     */
    private fun backEndHandleCallKing(): String? {
        var sMessage: String
        val round = backEndGame!!.lastRound()!!
        if (round.declarer == TPlayer.NoPosition.undefined) { return null }
        val player = backEndGame!!.playerAtNoPosition(round.declarer)
        if (player == null) { return null }
        if ((player.type === TPlayer.PlayerType.computer) || !player.connected || player.waitingPlayer) {
            val saveStrategy = TStrategy.instance
            TStrategy.instance = backEndStrategy!!
            round.declarerPartnerCard = TStrategy.instance.callKing(round.declarer, false)
            TStrategy.instance = saveStrategy

            backEndGameState = BackEndState.waitCallKingResultsReady
            sMessage = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"card\":\"%s\"}", "callKing", backEndGameId, player.endpointId, round.declarerPartnerCard.description())
            return sMessage
        } else {
            val saveStrategy = TStrategy.instance
            TStrategy.instance = backEndStrategy!!
            val card = TStrategy.instance.callKing(round.declarer, false)
            TStrategy.instance = saveStrategy

            backEndGameState = BackEndState.callKingWaitRemoteSelection
            sMessage = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"recoCard\":\"%s\"}", "kingReq", backEndGameId, player.endpointId, card.description())
            return sMessage
        }
    }

    /**
     * Returns null; it only picks tricks for guard without or above and the dog otherwise.
     */
    private fun backEndCallKingResults(): String? {
        val round = backEndGame!!.lastRound()!!
        if (round.declarerBid >= TBid.guardWithout) {
            backEndGameState = BackEndState.initTricks
        } else {
            backEndGameState = BackEndState.showDog
        }
        return null
    }

    private fun backEndCallKingTimeOut(): String? {

        // Marks the declarer disconnected and returns to handleCallKing, where the AI then calls
        // the king for them; without a declarer nothing changes.
        val currentRound = backEndGame!!.lastRound()!!

        if (currentRound.declarer == TPlayer.NoPosition.undefined) {
            return( null )
        }

        val p = backEndGame!!.playerAtNoPosition(currentRound.declarer)
        if (p != null) {
            p.connected = false
            backEndGameState = BackEndState.handleCallKing
            return(String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"reason\":\"%s\"}",
                "disconnect", backEndGameId, p.endpointId, TGameConsts.TextQuitReason.userTimeOutError.value))
        }
        else
        {
            return null
        }
    }

    private fun backEndShowDog(): String? {

        // Announces the dog and waits for showDogReady.
        backEndGameState = BackEndState.waitShowDogReady
        return(String.format("{\"action\":\"%s\",\"gameId\":\"%s\"}",
            "showDog", backEndGameId))
    }

    /**
     * With no declarer nothing changes. A remote declarer gets an asideReq with the AI's aside and
     * slam as recommendations. Otherwise the AI's aside and slam are applied to the round and sent
     * as setAside. Cards are listed group by group, separated by spaces.
     */
    private fun backEndHandleMakeAside(): String? {

        val currentRound = backEndGame!!.lastRound()!!

        if (currentRound.declarer == TPlayer.NoPosition.undefined) {
            return( null )
        }

        val p = backEndGame!!.playerAtNoPosition(currentRound.declarer)
        if (p == null) {
            return( null )
        }
        // is this a remote player
        var remoteDecl = false
        if ((p.type != TPlayer.PlayerType.computer) && p.connected && !p.waitingPlayer){

            remoteDecl = true
        }
        // temporarily swap in the back-end strategy to compute the aside and slam decision
        val currentStrategy = TStrategy.instance
        TStrategy.instance = backEndStrategy!!
        val setAside = TStrategy.instance.setAside(currentRound.declarer,false)
        val declareSlam = TStrategy.instance.declareSlam(currentRound.declarer)
        TStrategy.instance = currentStrategy
        if (remoteDecl) {

            backEndGameState = BackEndState.makeAsideWaitRemoteSelection
            var csvCardString = ""
            for( cardGroup in setAside.cardGroups ){
                for( card in cardGroup.cards ){
                    if( csvCardString.isNotEmpty() ){
                        csvCardString += " "
                    }
                    csvCardString += card.description()
                }
            }
            return(String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"recoAside\":\"%s\",\"recoSlam\":%s}",
                "asideReq", backEndGameId, p.endpointId, csvCardString, if(declareSlam) "true" else "false"))
        }
        // in case of allowed selection of an aside for a local declarer

        // set ais proposal
        currentRound.setAside(currentRound.declarer,setAside)
        currentRound.declaredSlam = declareSlam

        backEndGameState = BackEndState.waitMakeAsideResultsReady
        var csvCardString = ""
        for( cardGroup in setAside.cardGroups ){
            for( card in cardGroup.cards ){
                if( csvCardString.isNotEmpty() ){
                    csvCardString += " "
                }
                csvCardString += card.description()
            }
        }

        return(String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"aside\":\"%s\",\"declaredSlam\":%s}",
            "setAside", backEndGameId, p.endpointId, csvCardString, if(declareSlam) "true" else "false"))


    }

    /**
     * Returns null; it only moves on to initTricks.
     */
    private fun backEndSetAsideResults(): String? {

        backEndGameState = BackEndState.initTricks
        return( null )
    }

    private fun backEndMakeAsideTimeOut(): String? {

        // Marks the declarer disconnected and returns to handleMakeAside, so on the next pass the
        // AI makes the aside for them.
        val currentRound = backEndGame!!.lastRound()!!

        if (currentRound.declarer == TPlayer.NoPosition.undefined) {
            return( null )
        }

        val p = backEndGame!!.playerAtNoPosition(currentRound.declarer)
        if (p == null) {
            return( null )
        }

        p.connected = false
        backEndGameState = BackEndState.handleMakeAside
        return(String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"reason\":\"%s\"}",
            "disconnect", backEndGameId, p.endpointId, TGameConsts.TextQuitReason.userTimeOutError.value))

    }

    private fun backEndInitTricks(): String? {

        // The lead goes to the player after the dealer, unless a slam was declared, in which case
        // the declarer leads; the counter restarts at 0.
        backEndGameState = BackEndState.handleTricks
        val currentRound = backEndGame!!.lastRound()
        backEndGame!!.currentPlayer =
            TPlayer.NoPosition.nextNoPosition(currentRound!!.dealer,backEndGame!!.gameType)

        if (currentRound.declaredSlam){
            backEndGame!!.currentPlayer = currentRound.declarer
        }

        backEndGame!!.playerCounter = 0
        return(String.format("{\"action\":\"%s\",\"gameId\":\"%s\"}",
            "initTricks", backEndGameId))
    }

    /**
     * Handles one card per call. While the trick is incomplete, an inactive player may first
     * declare a handful and then plays an AI card, and an active human gets a cardReq. When every
     * seat has played, the trick is scored and trckWinner is returned.
     */
    private fun backEndHandleTricks(): String? {
        var reply: String? = null
        val round = backEndGame!!.lastRound()

        // play trick
        if (backEndGame!!.playerCounter < backEndGame!!.numOfPlayers) {

            val player = backEndGame!!.playerAtNoPosition(backEndGame!!.currentPlayer) ?: return null

            // declare handful for computer, disconnected or waiting players
            if (round!!.getHandful(backEndGame!!.currentPlayer) === TDeclaredHandful.no && (round.tricks!!.size == 0 || round.tricks!!.size == 1 && round.tricks!![0].cards!!.size < round.numOfPlayers)) {

                val numOfTrumps = round.numOfTrumps(backEndGame!!.currentPlayer)
                if (round.getHandful(backEndGame!!.currentPlayer) === TDeclaredHandful.no && numOfTrumps >= TGameConsts.kNumOfHandfulTrumps[backEndGame!!.gameType.value][TDeclaredHandful.simple.value]) {

                    val savedStrategy = TStrategy.instance
                    TStrategy.instance = backEndStrategy!!
                    var hand = TStrategy.instance.declareHandful(backEndGame!!.currentPlayer, true, true)
                    TStrategy.instance = savedStrategy

                    // Only AI-driven seats declare here; an active human declares through the
                    // dclrHandful packet instead.
                    val declare = (player.type === TPlayer.PlayerType.computer || !player.connected || player.waitingPlayer) && hand != null

                    if (declare && hand!!.value >= TDeclaredHandful.simple) {
                        if (round.setHandful(backEndGame!!.currentPlayer, hand.value, hand.cards)) {

                            // Play pauses until displayHandfulReady. Because the handful is now
                            // set, the next call skips this check and plays the card.
                            backEndGameState = TWebSocketConnection.BackEndState.waitDisplayHandfulReady

                            reply = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"cur\":\"%s\",\"cnt\":%d", "dclrHandful", backEndGameId, player.endpointId, backEndGame!!.playerCounter)
                            reply = reply!! + ",\"handful\":"
                            reply = reply!! + String.format("{\"id\":\"%s\",\"val\":\"%s\",\"cards\":\"", player.endpointId, TExportRound.handfulText(hand.value))

                            var text = ""
                            for (card in hand.cards!!) {
                                if (text.length > 0) {
                                    text += " "
                                }
                                text += card.description()
                            }
                            reply = reply!! + text
                            reply = reply!! + "\""
                            reply = reply!! + "}"
                            reply = reply!! + "}"
                            return reply
                        }
                    }
                }
            }

            // play card
            var selectedCard: TCard? = null
            // The AI also plays for an active human on the last trick, meaning tricks.size equals
            // the cards in hand, or the previous trick is complete with one trick left. Example
            // with 18 cards: 18 tricks, or 17 with the seventeenth full.
            if (player.type === TPlayer.PlayerType.computer || !player.connected || player.waitingPlayer
                    || round.tricks!!.size == backEndGame!!.numOfCardsInHand || round.tricks!!.size == backEndGame!!.numOfCardsInHand - 1 && round.tricks!![backEndGame!!.numOfCardsInHand - 2].cards!!.size == round.numOfPlayers) {

                val savedStrategy = TStrategy.instance
                TStrategy.instance = backEndStrategy!!

                val params = TStrategyPlayCardParams()
                params.playerNo = backEndGame!!.currentPlayer
                params.resumePlay = true
                params.round = round
                params.game = backEndGame!!
                params.unfavorableCard = false
                params.printContext = false

                selectedCard = TStrategy.instance.playCard(params)
                // When the strategy finds no card, it is asked again with unfavourable cards
                // allowed.
                if (selectedCard!!.value === TCard.Value.undefined) {
                    params.unfavorableCard = true
                    selectedCard = TStrategy.instance.playCard(params)
                }

                TStrategy.instance = savedStrategy

                // The reply names the same player as both plyrId and cur; turn and counter advance
                // only if the card was added.
                if (round.addCardToTricks(backEndGame!!.currentPlayer, selectedCard!!.value, null)) {
                    reply = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"card\":\"%s\",\"cur\":\"%s\",\"cnt\":%d}", "playCard", backEndGameId, player.endpointId, selectedCard!!.description(), player.endpointId, backEndGame!!.playerCounter)
                    backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(backEndGame!!.currentPlayer, backEndGame!!.gameType)
                    backEndGame!!.playerCounter++
                    return reply
                }
            } else {
                // ask the remote player for a card
                backEndGameState = BackEndState.playCardWaitRemoteSelection

                var savedStrategy = TStrategy.instance
                TStrategy.instance = backEndStrategy!!

                val params = TStrategyPlayCardParams()
                params.playerNo = backEndGame!!.currentPlayer
                params.resumePlay = true
                params.round = round
                params.game = backEndGame!!
                params.unfavorableCard = false
                params.printContext = false

                selectedCard = TStrategy.instance.playCard(params)

                TStrategy.instance = savedStrategy

                reply = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"recoCard\":\"%s\",\"cnt\":%d", "cardReq", backEndGameId, player.endpointId, selectedCard!!.description(), backEndGame!!.playerCounter)

                // firstCard marks a request for the very first card of the round.
                if (round.tricks!!.size == 0) {
                    reply = reply!! + ",\"firstCard\":true"
                }

                if (round.getHandful(backEndGame!!.currentPlayer) === TDeclaredHandful.no && (round.tricks!!.size == 0 || round.tricks!!.size == 1 && round.tricks!![0].cards!!.size < round.numOfPlayers)) {
                    val numOfTrumps = round.numOfTrumps(backEndGame!!.currentPlayer)
                    if (round.getHandful(backEndGame!!.currentPlayer) === TDeclaredHandful.no && numOfTrumps >= TGameConsts.kNumOfHandfulTrumps[backEndGame!!.gameType.value][TDeclaredHandful.simple.value]) {

                        savedStrategy = TStrategy.instance
                        TStrategy.instance = backEndStrategy!!
                        val hand = TStrategy.instance.declareHandful(backEndGame!!.currentPlayer, false, true)
                        TStrategy.instance = savedStrategy

                        // simple, double and triple tell which handful sizes the trump count
                        // allows. recoHandful holds the AI's suggestion, or an empty handful of
                        // value no when it has none.
                        val simple = if (numOfTrumps >= TGameConsts.kNumOfHandfulTrumps[backEndGame!!.gameType.value][TDeclaredHandful.simple.value]) true else false
                        val double_ = if (numOfTrumps >= TGameConsts.kNumOfHandfulTrumps[backEndGame!!.gameType.value][TDeclaredHandful.double.value]) true else false
                        val triple = if (numOfTrumps >= TGameConsts.kNumOfHandfulTrumps[backEndGame!!.gameType.value][TDeclaredHandful.triple.value]) true else false

                        var recoHand = THandful(backEndGame!!.gameType, backEndGame!!.currentPlayer, TDeclaredHandful.no, ArrayList())
                        if (hand != null) {
                            hand.sortCards()
                            recoHand = hand!!
                        }

                        reply = reply!! + String.format(",\"simple\":%s,\"double\":%s,\"triple\":%s", if (simple) "true" else "false", if (double_) "true" else "false", if (triple) "true" else "false")
                        reply = reply!! + ",\"recoHandful\":["
                        reply = reply!! + String.format("{\"id\":\"%s\",\"val\":\"%s\",\"cards\":\"", player.endpointId, TExportRound.handfulText(recoHand.value))

                        var text = ""
                        for (card1 in recoHand.cards!!) {
                            if (text.length > 0) {
                                text += " "
                            }
                            text += card1.description()
                        }
                        reply = reply!! + text
                        reply = reply!! + "\""
                        reply = reply!! + "}]"
                    }
                }

                reply = reply!! + "}"

                return reply
            }
        } else {
            // end of trick
            backEndGameState = BackEndState.waitTrickWinnerReady
            val lastTrick = round!!.tricks!!.lastOrNull() ?: return null
            backEndGame!!.currentPlayer = lastTrick.winner

            // On the last trick the slam is evaluated, and if made the declarer takes the trick's
            // points as if winning it.
            if (lastTrick.no == round.numOfCardsInHand) {
                round.calcSlam()
                if (round.slam) {
                    backEndGame!!.currentPlayer = round.declarer
                }
            }

            // A copy of the points before this trick lets plyrPts list only players whose points
            // changed.
            val prevPlayerPoints = arrayOfNulls<Int>(round.playerPoints!!.size)
            for (i in 0 until round.playerPoints!!.size) {
                prevPlayerPoints[i] = round.playerPoints!![i]
            }

            for (card in lastTrick.cards!!) {
                // The excuse on the last trick is worth 45 to the winner. Elsewhere its owner
                // keeps 40 and the winner gets 5. Example: the excuse played in trick 3 and won by
                // another seat gives its owner 40 and the winner 5.
                if (card.value === TCard.Value.excuse) {
                    if (lastTrick.no == round.numOfCardsInHand) {
                        round.playerPoints!![backEndGame!!.currentPlayer.value] += 45
                        if (backEndGame!!.currentPlayer === round.declarer) {
                            round.numOfOudlers++
                            if (round.slam && card.noPosition === backEndGame!!.currentPlayer && round.tricks!![round.numOfCardsInHand - 2].cards!![card.noPosition.value].value === TCard.Value.trump1) {
                                round.petitAuBout = true
                                round.petitAuBoutSucceeded = true
                                round.petitAuBoutPlayer = card.noPosition
                            }
                        }
                    } else {
                        round.playerPoints!![card.noPosition.value] += 40
                        round.playerPoints!![backEndGame!!.currentPlayer.value] += 5
                        if (card.noPosition === round.declarer) {
                            round.numOfOudlers++
                        }
                    }
                } else {
                    // Any other card scores its scorePoints for the trick winner.
                    round.playerPoints!![backEndGame!!.currentPlayer.value] += card.scorePoints.toInt()
                }

                // The 1 and 21 of trumps count as oudlers when the declarer wins the trick; the
                // excuse was counted in the branch above.
                if (backEndGame!!.currentPlayer === round.declarer) {
                    when (card.value!!) {
                        TCard.Value.trump21, TCard.Value.trump1 -> round.numOfOudlers++
                        else -> {}
                    }
                }

                // petit au bout
                if (lastTrick.no == round.numOfCardsInHand && card.value === TCard.Value.trump1) {
                    // A 1 of trumps in the last trick records petit au bout for its owner. It
                    // succeeds when the owner's camp wins the trick, the camp being declarer and
                    // partner in five-player games.
                    if (backEndGame!!.gameType === TGameType.players5) {
                        if (card.noPosition == round.declarer || card.noPosition == round.declarerPartner) {
                            val succeeded = backEndGame!!.currentPlayer == round.declarer || backEndGame!!.currentPlayer == round.declarerPartner
                            round.petitAuBout = true
                            round.petitAuBoutSucceeded = succeeded
                        } else {
                            val succeeded = backEndGame!!.currentPlayer != round.declarer && backEndGame!!.currentPlayer != round.declarerPartner
                            round.petitAuBout = true
                            round.petitAuBoutSucceeded = succeeded
                        }
                        round.petitAuBoutPlayer = card.noPosition
                    } else {
                        if (card.noPosition === round.declarer) {
                            val succeeded = backEndGame!!.currentPlayer === round.declarer
                            round.petitAuBout = true
                            round.petitAuBoutSucceeded = succeeded
                        } else {
                            val succeeded = backEndGame!!.currentPlayer !== round.declarer
                            round.petitAuBout = true
                            round.petitAuBoutSucceeded = succeeded
                        }
                        round.petitAuBoutPlayer = card.noPosition
                    }
                }
            }

            val player = backEndGame!!.playerAtNoPosition(backEndGame!!.currentPlayer)
            if (player != null) {
                var petitAuBoutPlayerId = ""
                if (round.petitAuBoutPlayer !== TPlayer.NoPosition.undefined) {
                    val p = backEndGame!!.playerAtNoPosition(round.petitAuBoutPlayer)
                    if (p != null) {
                        petitAuBoutPlayerId = p.endpointId
                    }
                }

                // trckWinner reports the trick number, the winner, the oudler count, petit-au-bout
                // data and the slam flag, followed by plyrPts with only the changed points.
                reply = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"no\":%d,\"plyrId\":\"%s\",\"oudlers\":%d,\"petitAuBout\":%s,\"petitAuBoutSucceeded\":%s,\"petitAuBoutPlayerId\":\"%s\",\"slam\":%s", "trckWinner", backEndGameId, lastTrick.no, player.endpointId, round.numOfOudlers, if (round.petitAuBout) "true" else "false", if (round.petitAuBoutSucceeded) "true" else "false", petitAuBoutPlayerId, if (round.slam) "true" else "false")
                reply = reply!! + ",\"plyrPts\":["

                var players = ""
                for (i in 0 until backEndGame!!.numOfPlayers) {
                    val p = backEndGame!!.playerAtNoPosition(TPlayer.NoPosition.from(i))
                    if (p != null) {
                        val pts = round.playerPoints!![i]
                        if (prevPlayerPoints[i] == null || pts != prevPlayerPoints[i]) {
                            if (players.length != 0) {
                                players += ","
                            }
                            players += "{\"id\":\"" + p.endpointId + "\",\"val\":" + String.format("%d", round.playerPoints!![i])
                            players += "}"
                        }
                    }
                }

                reply = reply!! + players
                reply = reply!! + "]}"
            }
        }

        return reply
    }

    /**
     * Marks the current player disconnected and returns to handleTricks, where the AI then plays
     * their card.
     */
    private fun backEndPlayCardTimeOut(): String? {
        var reply: String? = null
        val player = backEndGame!!.playerAtNoPosition(backEndGame!!.currentPlayer)
        if (player != null) {

            player.connected = false

            backEndGameState = TWebSocketConnection.BackEndState.handleTricks

            reply = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"reason\":\"%s\"}", "disconnect", backEndGameId, player.endpointId, TGameConsts.TextQuitReason.userTimeOutError.value)
        }
        return reply
    }

    /**
     * Returns collectTrck for the current player, whom backEndHandleTricks set to the trick
     * winner. Without a declarer nothing is returned and the state is not changed.
     */
    private fun backEndTrickResults(): String? {
        var reply: String? = null
        val round = backEndGame!!.lastRound()!!

        if (round.declarer === TPlayer.NoPosition.undefined) {
            return null
        }
        else {
            backEndGameState = TWebSocketConnection.BackEndState.nextTtrick

            val player = backEndGame!!.playerAtNoPosition(backEndGame!!.currentPlayer)
            if (player != null) {
                reply = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\"}", "collectTrck", backEndGameId, player.endpointId)
            }
        }

        return reply
    }


    // Returns the round results message once the round is over, null otherwise.
    private fun backEndNextTrick(): String? {
        val round = backEndGame!!.lastRound()!!
        if (round.declarer == TPlayer.NoPosition.undefined) return null  // bidding
        // With fewer tricks than cards in hand the round is not over: the player counter restarts
        // at 0 and the state returns to trick handling, so no results are built.
        if (round.tricks.count() < round.numOfCardsInHand) {  // keep playing tricks
            // reset
            backEndGame!!.playerCounter = 0
            backEndGameState = BackEndState.handleTricks
            return null
        }
        
        backEndGameState = BackEndState.waitRoundResultsReady
        // Declarer points start from the declarer's own trick points; in five-player games the
        // partner's points are added below.
        round.declarerPoints = round.playerPoints[round.declarer.value]  // declarer's points
        if (backEndGame!!.gameType == TGameType.players5) {
            if (round.declarerBid >= TBid.guardWithout) {  // guard without or guard against
                // called card in the aside: the declarer plays alone
                for (c in round.asideCards) {
                    // If the called card lies in the aside, the declarer is recorded as their own
                    // partner, so the partner additions below are skipped.
                    if (c.value == round.declarerPartnerCard.value) {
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
                    if (trick.winner == round.declarerPartner) {  // trick won by the partner
                        for (c in trick.cards) {
                            if (c.value == TCard.Value.trump1 || c.value == TCard.Value.trump21) {
                                round.numOfOudlers++
                            }
                        }
                    } else {  // excuse played by the partner
                        for (c in trick.cards) {
                            if (c.value == TCard.Value.excuse && c.noPosition == round.declarerPartner) {
                                round.numOfOudlers++
                            }
                        }
                    }
                }
            }
        }

        // Aside points are added before the board scores are computed. Each player's round score
        // is the marque row of the board scores, and it is also added to the game total.
        round.addAsidePoints()
        round.calcBoardScores()

        // round scores and game totals
        for (player in backEndGame!!.players) {
            round.playerScores[player.noPosition.value] = round.playerBoardScores[TBoardScore.marque.value][player.noPosition.value]
            backEndGame!!.playerScores[player.noPosition.value] += round.playerScores[player.noPosition.value]
        }
        round.isPlayed = true

        // plyrId is the player at player1. The message then lists non-zero points, scores, board
        // scores and game totals, followed by every player's elo, level and games won.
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
        
        // Rank 2 and previous rank 4 are literals. Eight ranking rows follow, their elo starting
        // at 1900 and falling by a random 1 to 9 per row, and the third row is selected. Example:
        // drops of 4 then 7 give 1896 and 1889.
        var rnd = 0
        var f = 1900.0f
        jsonBody += String.format(",\"rank\":%d", 2)
        jsonBody += String.format(",\"prevRank\":%d", 4)

        // sample ranking list with random values
        jsonBody += ",\"rankings\":["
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
    /**
     * Returns only gameOver with the game id; no round or state is changed.
     */
    private fun backEndRoundResults(): String {
        val jsonBody = String.format("{\"action\":\"%s\",\"gameId\":\"%s\"}",
                "gameOver",
                backEndGameId)
        return jsonBody
    }

    /**
     * Builds one row per rank from startRow to endRow inclusive, with rk starting at startRow + 1
     * and a falling random elo. The row at offset 34 carries the configured player and is
     * selected. cnt is fixed at 1474. Example: startRow 0 and endRow 9 give rows rk 1 to 10, then
     * the extra player row.
     */
    private fun backEndRankings(packet: AWSPacketRankings): String
    {
        // Rankings - generate random data:
        val start: Long
        val end: Long
        val count: Int

        start = packet.startRow
        end = packet.endRow
        count = 1474

        // Build the JSON header for the specified range:
        var sqlJSON: String = String.format("{\"action\":\"%s\",\"id\":\"%s\",\"start\":%d,\"end\":%d,\"cnt\":%d", "rankings", backEndPlayerId, start.toInt(), end.toInt(), count)
        val sqlArrayName: String = "plyrs"
        var sqlJSONArray = String.format(",\"%s\":[", sqlArrayName)
        var isCurrentPlayerRecord = false

        // Add records - one for each requested rank:
        var i: Long
        var elo = 1900F
        var entry = ""
        i = 0L
        while (i <= end - start)
        {
            // nextInt(1, 10) excludes 10, so each row's elo falls by 1 to 9.
            elo -= (Random.nextInt(1, 10)).toFloat()

            if (entry.isNotEmpty()) { entry += "," }
            entry += String.format("{\"rk\":%d", start.toInt() + i + 1)
            entry += String.format(",\"id\":\"%s\"", if (i == 34L) { backEndPlayerId } else { String.format("ID%d", start + 1) })
            entry += String.format(",\"clr\":0")
            entry += String.format(",\"name\":\"%s\"", String.format("Player %d", i + 1))
            entry += String.format(",\"cnty\":0")
            entry += String.format(",\"avtr\":%d", Random.nextInt(1, 10))
            entry += String.format(",\"elo\":%f", elo)
            entry += String.format(",\"lvl\":%d", TPlayerLevel.level1.value)
            entry += String.format(",\"won\":%d", Random.nextInt(0, 50))
            entry += String.format(",\"sel\":%s", if (i == 34L) { "true" } else { "false" })
            entry += "}"

            if (i == 34L) { isCurrentPlayerRecord = true }
            i += 1
        }

        // Append the current player if not already added:
        if (!isCurrentPlayerRecord)
        {
            val settings: GameSettings = GameSettings.getInstance(null)

            if (entry.isNotEmpty()) { entry += "," }
            entry += String.format("{\"rk\":%d", 34)
            entry += String.format(",\"id\":\"%s\"", backEndPlayerId)
            entry += String.format(",\"clr\":0")
            entry += String.format(",\"name\":\"%s\"", settings.mSouthPlayerName)
            entry += String.format(",\"cnty\":0")
            entry += String.format(",\"avtr\":%d", Random.nextInt(1, 10))
            entry += String.format(",\"elo\":%f", backEndPlayerElo)
            entry += String.format(",\"lvl\":%d", TPlayerLevel.level1.value)
            entry += String.format(",\"won\":%d", backEndPlayerGamesWon)
            entry += String.format(",\"sel\":%s", "true")
            entry += "}"
        }
        sqlJSONArray += entry
        sqlJSONArray += "]"

        // Complete the JSON:
        sqlJSON += sqlJSONArray
        sqlJSON += "}"
        return sqlJSON
    }

    /**
     * Round data is keyed by currentPlayer, while the decleran seat only names the bidder in
     * declBid. A bid that beats the current one becomes the declarer bid; otherwise pass with no
     * slam is stored. The turn and counter then advance.
     */
    private fun backEndBiddingReply(decleran: TPlayer.NoPosition, bid: TBid, declaredSlam: Boolean, disconnect: Boolean)
    {
        // Set the decleran's bid:
        val game = backEndGame!!
        val round = game.lastRound()!!
        var bid02: TBid = TBid.pass
        var declaredSlam02 = declaredSlam
        if (bid > round.declarerBid)
        {
            round.declarer = backEndGame!!.currentPlayer
            round.declarerBid = bid
            round.declaredSlam = declaredSlam
            bid02 = bid
        }
        else
        {
            declaredSlam02 = false
        }
        round.playerBids[backEndGame!!.currentPlayer.value] = bid02

        // Set the next player:
        game.currentPlayer = TPlayer.NoPosition.nextNoPosition(backEndGame!!.currentPlayer, backEndGame!!.gameType)

        // Request a declerran's bid:
        backEndGame!!.playerCounter = backEndGame!!.playerCounter + 1

        val declPlayer = backEndGame!!.playerAtNoPosition(decleran)
        var finalDeclarer: TPlayer? = null
        if (round.declarer != TPlayer.NoPosition.undefined)
        {
            finalDeclarer = backEndGame!!.playerAtNoPosition(round.declarer)
        }

        if (declPlayer != null)
        {
            val declPlayerBid = String.format("{\"playerId\":\"%s\",\"bid\":\"%s\"}", declPlayer.endpointId, TExportRound.bidText(bid02, declaredSlam02))
            var finalDeclarerBid = "{}"
            if (finalDeclarer != null)
            {
                finalDeclarerBid = String.format("{\"playerId\":\"%s\",\"bid\":\"%s\"}", finalDeclarer.endpointId, TExportRound.bidText(round.declarerBid, round.declaredSlam))
            }
            // cnt is the counter after this bid has been counted.
            val playerAction = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"declrBid\":%s,\"bid\":%s,\"cur\":\"%s\",\"cnt\":%d}", "declBid", backEndGameId, finalDeclarerBid, declPlayerBid, declPlayer.endpointId, backEndGame!!.playerCounter)
            backEndPlayerActions.add(playerAction)
            if (disconnect)
            {
                // Timed out - pause the player:
                declPlayer.waitingPlayer = true
                // A paused player counts as inactive, so the AI makes their later choices until
                // backEndInitRound or a resume packet clears waitingPlayer.
                val action: String = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"playerId\":\"%s\"}", "pause", backEndGameId, declPlayer.endpointId)
                backEndPlayerActions.add(action)
            }
        }
    }

    /**
     * Stores the remote called card and queues callKing with the declarer's id; a time-out also
     * pauses the declarer. Without a declarer nothing happens.
     */
    private fun backEndCallKingReply(card: TCard, disconnect: Boolean)
    {
        // Refresh the round:
        val round = backEndGame!!.lastRound()!!

        // End if still undefined:
        if (round.declarer == TPlayer.NoPosition.undefined) { return }

        // Set the declarer card:
        round.declarerPartnerCard = card

        // Report the called card:
        val declPlayer = backEndGame!!.playerAtNoPosition(round.declarer)
        if (declPlayer != null)
        {
            val playerAction = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"card\":\"%s\"}", "callKing", backEndGameId, declPlayer.endpointId, round.declarerPartnerCard!!.description())
            backEndPlayerActions.add(playerAction)
            if (disconnect)
            {
                // Timed out - pause the player:
                declPlayer.waitingPlayer = true
                val action: String = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"playerId\":\"%s\"}", "pause", backEndGameId, declPlayer.endpointId)
                backEndPlayerActions.add(action)
            }
        }
    }

    /**
     * Stores the remote aside and slam flag for the declarer and echoes them as setAside; a
     * time-out also pauses the declarer. Without a declarer nothing happens.
     */
    private fun backEndMakeAsideReply(aside: TAside, declaredSlam: Boolean, disconnect: Boolean)
    {
        // Refresh the round:
        val round = backEndGame!!.lastRound()!!

        // End if still undefined:
        if (round.declarer == TPlayer.NoPosition.undefined) { return }

        // Set the aside:
        round.setAside(round.declarer, aside)
        round.declaredSlam = declaredSlam

        val declPlayer = backEndGame!!.playerAtNoPosition(round.declarer)
        if (declPlayer != null)
        {
            var strAside = ""
            for (cardGroup in aside.cardGroups)
            {
                for (card in cardGroup.cards)
                {
                    if (strAside.isNotEmpty()) { strAside += " " }
                    strAside += card.description()
                }
            }
            val playerAction = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"aside\":\"%s\",\"declaredSlam\":%s}", "setAside", backEndGameId, declPlayer.endpointId, strAside, if (declaredSlam) { "true" } else { "false" })
            backEndPlayerActions.add(playerAction)
            if (disconnect)
            {
                // Timed out - pause the player:
                declPlayer.waitingPlayer = true
                val action: String = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"playerId\":\"%s\"}", "pause", backEndGameId, declPlayer.endpointId)
                backEndPlayerActions.add(action)
            }
        }
    }

    /**
     * Only a card that isPlayableCard accepts, given couleurAppeleeInterdite, is taken. It is
     * added to the trick for currentPlayer, the turn and counter advance, and playCard is queued
     * with the card player as both plyrId and cur.
     */
    private fun backEndPlayCardReply(cardPlayer: TPlayer.NoPosition, card: TCard, disconnect: Boolean)
    {
        val round = backEndGame!!.lastRound()

        // Do not accept the played card unless it's a playable card:
        if (round == null) { return }
        if (!round.isPlayableCard(cardPlayer, card, backEndGame!!.couleurAppeleeInterdite))
        {
           // CardPlayer has not chosen a playable card.
            return
        }

        // Set before the card is added, so even a card the trick refuses returns to handleTricks
        // and the player is asked again.
        backEndGameState = BackEndState.handleTricks

        // Add the card to the current trick:
        if (round.addCardToTricks(backEndGame!!.currentPlayer, card.value, null))
        {
            backEndGameState = BackEndState.handleTricks

            // Set the next player:
            backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(backEndGame!!.currentPlayer, backEndGame!!.gameType)

            // Refresh the state:
            backEndGame!!.playerCounter = backEndGame!!.playerCounter + 1

            // Request a card to be played:
            val cardPlayer2 = backEndGame!!.playerAtNoPosition(cardPlayer)

            if (cardPlayer2 != null)
            {
                var playerAction = ""

                playerAction += String.format("\"card\":\"%s\"", card.description())
                playerAction += String.format(",\"cur\":\"%s\",\"cnt\":%d", cardPlayer2.endpointId, backEndGame!!.playerCounter)

                playerAction = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\"", "playCard", backEndGameId, cardPlayer2.endpointId) + "," + playerAction
                playerAction += "}"

                backEndPlayerActions.add(playerAction)
                if (disconnect)
                {
                    // Timed out - pause the player:
                    cardPlayer2.waitingPlayer = true
                    val action: String = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"playerId\":\"%s\"}", "pause", backEndGameId, cardPlayer2.endpointId)
                    backEndPlayerActions.add(action)
                }
            }
        }
    }

    /**
     * A handful is stored only when its value is at least simple, it belongs to the current
     * player, check accepts it against the round and setHandful succeeds. Then dclrHandful is
     * queued and play pauses at waitDisplayHandfulReady. Any other case returns to handleTricks
     * without a message.
     */
    private fun backEndShowHandfulReply(noPosition: TPlayer.NoPosition, replyHandful: THandful) {
        val round = backEndGame!!.lastRound()
        if (round != null) {
            val player = backEndGame!!.playerAtNoPosition(noPosition)
            if (player != null) {
                if (replyHandful.value >= TDeclaredHandful.simple) {
                    if (replyHandful.playerNo == backEndGame!!.currentPlayer &&
                        replyHandful.check(noPosition, round)
                    ) {
                        if (round.setHandful(
                                backEndGame!!.currentPlayer, replyHandful.value,
                                replyHandful.cards
                            )
                        ) {
                            backEndGameState = BackEndState.waitDisplayHandfulReady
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
        /**
         * States starting with wait pause until the matching ready notice from the client.
         * WaitRemoteSelection states wait for the remote player's choice packet, and TimeOut
         * states are entered only from a timedOut packet.
         */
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


    fun sendHeartbeat() {}
    fun sendPing() {}
    fun sendPong() {}

    companion object {
        /**
         * Tag for the log lines written for each incoming packet.
         */
        private val TAG = "TWebSocketConnection"
    }
}
