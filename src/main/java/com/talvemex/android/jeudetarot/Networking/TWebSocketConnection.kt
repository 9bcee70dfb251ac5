package com.talvemex.android.jeudetarot.Networking

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.util.Log
import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TGameConsts
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGameEngine.TStrategy
import com.talvemex.android.jeudetarot.Utilities.GameSettings
import java.util.Timer
import java.util.TimerTask
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

class TWebSocketConnection {
    private var client: OkHttpClient? = null
    private var tWebSocket: WebSocket? = null
    var isConnected = false
    private var webSessionPackets = ArrayList<AWSPacket>()

    /**
     * Handler on main thread for UI updates.
     */
    var uiHandler: Handler? = null

    /**
     * Activity given to simulateConnect.
     */
    private var uiActivity: Activity? = null

    private var connectTimer: Timer? = null
    private var pingTimer: Timer? = null

    /**
     * Sets the simulated backend defaults. simulateConnect and simulateInit reset only the
     * per-game state, not these player and game values.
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

    private var simulateWebSocket = false
    private var testStringIndex = 0
    private var backEndAcceptConnection = false
    private var backEndPlayerId: String? = null
    private var backEndPlayer2Id: String? = null
    private var backEndPlayerName: String? = null
    private var backEndPlayer2Name: String? = null
    private var backEndPlayerElo = 0f
    private var backEndPlayerGamesWon = 0
    private var backEndPlayerChips = 0
    private var backEndGameId: String? = null

    private var backEndGame: TGame? = null
    private var backEndGameNumOfHumanPlayers = 0
    private var backEndRestorePreviousGame = false
    private var backEndPositions = ArrayList<TPlayer.ScreenPosition>()
    private var backEndGameState = BackEndState.idle
    private var backEndStrategy: TStrategy? = null
    private var backEndPlayerActions = ArrayList<String>()

    // opens the web socket connection
    fun connect() {
        // Self-assignment. The mode stays as chosen in the constructor and also picks the Test or
        // Prod URL below.
        simulateWebSocket = simulateWebSocket
        // Packets queued from an earlier session are discarded so they are not delivered to the
        // new one.
        webSessionPackets.clear()

        // build the request and connect
        client = OkHttpClient()
        val request: Request = Request.Builder()
                .url(if (simulateWebSocket) "wss://tarot-backend.example/Test/" else "wss://tarot-backend.example/Prod/")
                .build()
        val listener: WebSocketListener = object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                stopConnectTimer()
                isConnected = true
                if (uiHandler != null) {
                    uiHandler!!.sendEmptyMessage(TGameConsts.TGameMessage.webSessionDidConnect.ordinal)
                }
                startPingTimer()
            }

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
                // After a close the handler is cleared, so later packets are queued and timer
                // callbacks send nothing until a new handler is assigned.
                uiHandler = null
                tWebSocket = null
            }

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

            // Binary frames are decoded as UTF-8 and parsed like text frames. A parsed packet goes
            // straight to the handler as a main message only: no pre-flight message, no queueing
            // and no flush of waiting packets.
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

            // A failure stops both timers but leaves isConnected and tWebSocket as they were. Only
            // onClosed resets them.
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                stopPingTimer()
                stopConnectTimer()
                if (uiHandler != null) {
                    uiHandler!!.sendEmptyMessage(TGameConsts.TGameMessage.webSessionError.ordinal)
                }
            }
        }
        tWebSocket = client!!.newWebSocket(request, listener)

        // handle the connection timeout timer
        startConnectTimer()
    }

    fun disconnect() {
        stopConnectTimer()
        // 1000 is the normal-closure code. Closing does not clear tWebSocket here; that happens in
        // onClosed.
        if (tWebSocket != null) {
            tWebSocket!!.close(1000, "UserRequest") // normal closure
        }
    }

    fun sendData(data: String) {
        if (!simulateWebSocket) {
            if (tWebSocket != null) tWebSocket!!.send(data)
        }
        // Every send restarts the 20-second countdown, so a ping only goes out after 20 seconds
        // with no outgoing data. In simulation nothing is written, but the timer still runs.
        startPingTimer()
    }

    fun sendData(data: ByteString) {
        if (!simulateWebSocket) {
            if (tWebSocket != null) tWebSocket!!.send(data)
        }
        startPingTimer()
    }

    // packets received while no handler is set are queued until one is available
    private fun receiveAWSPacket(packet: AWSPacket) {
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
            // With no handler, the packet is queued and nothing is sent. The queue is only drained
            // when a later packet arrives while a handler is set, not when the handler is
            // assigned.
            webSessionPackets.add(packet)
        }
    }

    private fun handleReceivedAWSPackets() {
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
        stopConnectTimer()
        connectTimer = Timer()
        connectTimer!!.schedule(object : TimerTask() {
            override fun run() {
                if (uiHandler != null) {
                    uiHandler!!.sendEmptyMessage(TGameConsts.TGameMessage.showConnectionInfo.ordinal)
                }
            }
        }, 1000)
    }

    /**
     * Hides the connection info on every call, including a disconnect or a failure before the
     * 1-second timer has fired.
     */
    private fun stopConnectTimer() {
        if (uiHandler != null) {
            uiHandler!!.sendEmptyMessage(TGameConsts.TGameMessage.hideConnectionInfo.ordinal)
        }
        if (connectTimer != null) connectTimer!!.cancel()
        connectTimer = null
    }

    /**
     * Any earlier timer is cancelled first, so only one ping timer runs at a time. The timer
     * re-arms itself after each tick, which gives a heartbeat and ping every 20 seconds until
     * stopped.
     */
    private fun startPingTimer() {
        stopPingTimer()
        pingTimer = Timer()
        pingTimer!!.schedule(object : TimerTask() {
            override fun run() {
                sendHeartbeat()
                sendPing()
                startPingTimer() // restart ping timer
            }
        }, 20000) // 20 seconds
    }

    fun stopPingTimer() {
        if (pingTimer != null) pingTimer!!.cancel()
        pingTimer = null
    }

    /************************************************************************************
     * Local simulation of the web socket backend, used for testing.
     */
    fun simulateInit() {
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
        this.uiActivity = uiActivity
        simulateInit()
        backEndPlayerGamesWon = GameSettings.getInstance(null).awsPlayerGamesWon4
        isConnected = true
        if (uiHandler != null) {
            uiHandler!!.sendEmptyMessage(TGameConsts.TGameMessage.webSessionDidConnect.ordinal)
        }
        startPingTimer()
        testStringIndex = 0
    }

    companion object {
        private val TAG = "TWebSocketConnection"
    }
}
