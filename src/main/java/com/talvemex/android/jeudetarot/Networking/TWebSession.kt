/*
 * Wraps a TWebSocketConnection and a UI Handler and forwards every send and status call to the
 * connection. The connection is real or simulated depending on the flag given at construction. The
 * connection is only created in the constructor and closeSession sets it to null. After that,
 * every forwarding call does nothing and isConnected returns false, so reconnecting needs a new
 * TWebSession.
 */
package com.talvemex.android.jeudetarot.Networking

import android.app.Activity
import android.os.Handler

class TWebSession {
    var webSocketConnection: TWebSocketConnection?
    var uIHandler: Handler?
    var uiActivity: Activity? = null
    var simulateWebSocket: Boolean

    // Constructeurs
    // *************

    constructor(uiHandler: Handler?, simulateWebSocket: Boolean) {
        webSocketConnection = TWebSocketConnection(uiHandler, simulateWebSocket)
        uIHandler = uiHandler
        this.simulateWebSocket = simulateWebSocket
    }

    // Actions
    // *******

    fun openSession() {
        if (simulateWebSocket && (webSocketConnection != null)) {
            // Simulation needs uiActivity set beforehand; if it is still null, the !! throws
            // NullPointerException.
            webSocketConnection!!.simulateConnect(uiActivity!!)
        } else {
            webSocketConnection?.connect()
        }
    }

    fun closeSession() {
        // Cleared first so no handler is kept once the session closes.
        uIHandler = null
        webSocketConnection?.disconnect()
        webSocketConnection = null
    }

    fun setHandler(uiHandler: Handler?) {
        uIHandler = uiHandler
    }

    fun sendData(string: String) {
        webSocketConnection?.sendData(string)
    }

    fun sendPing() {
        webSocketConnection?.sendPing()
    }

    fun sendPong() {
        webSocketConnection?.sendPong()
    }

    fun isConnected(): Boolean {
        return webSocketConnection?.isConnected ?: false
    }

    // Simulation
    // **********

    fun simulateReceivedText(sentPacket: AWSPacket) {
        webSocketConnection?.simulateReceivedText(sentPacket)
    }

    fun simulateInit() {
        webSocketConnection?.simulateInit()
    }
}
