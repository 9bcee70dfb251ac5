/*
 * Runs the client side of a Nearby Connections match. It discovers servers that advertise a
 * service type, lists them, asks to connect to the one chosen, then forwards the bytes that server
 * sends. startSearchingForServersWithServiceType, connectToServerWithEndpointId and
 * onConnectionResult move clientState from idle to searchingForServers to connecting to connected.
 * Each public step checks the state first, so a call made in the wrong order does nothing. The
 * three Nearby callbacks share availableServers and connectedServer, and every outcome reaches the
 * UI or the game manager as a Handler message whose what is an enum ordinal.
 */
package com.talvemex.android.jeudetarot.Networking

import android.content.Context
import android.os.Handler
import android.util.Log
import com.google.android.gms.nearby.Nearby
import com.google.android.gms.nearby.connection.ConnectionInfo
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback
import com.google.android.gms.nearby.connection.ConnectionResolution
import com.google.android.gms.nearby.connection.DiscoveredEndpointInfo
import com.google.android.gms.nearby.connection.DiscoveryOptions
import com.google.android.gms.nearby.connection.EndpointDiscoveryCallback
import com.google.android.gms.nearby.connection.Payload
import com.google.android.gms.nearby.connection.PayloadCallback
import com.google.android.gms.nearby.connection.PayloadTransferUpdate
import com.google.android.gms.nearby.connection.Strategy
import com.talvemex.android.jeudetarot.TGame.TDidConnectToServerParams
import com.talvemex.android.jeudetarot.TGame.TGameConsts
import com.talvemex.android.jeudetarot.TGame.TGameManager
import com.talvemex.android.jeudetarot.TGame.TPayloadReceivedParams
import com.talvemex.android.jeudetarot.TGame.TServerBecameAvailableParams
import com.talvemex.android.jeudetarot.TGame.TServerBecameUnavailableParams
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables
import org.json.JSONException
import org.json.JSONObject

/**
 * The UI handler and the context given to the constructor are stored in init, and every Nearby
 * call takes its connections client from that context.
 */
class TMatchmakingClient(uihandler: Handler, context: Context) {
    /**
     * clientState goes back to idle only in closeSession, or in onDisconnected when the state was
     * connected.
     */
    enum class ClientState {
        idle, searchingForServers, connecting, connected
    }

    /**
     * Every UI notification goes through a safe call, so a null handler silently drops them.
     */
    var uiHandler: Handler?
    var availableServers = ArrayList<TAvailableServer>()
    var clientState: ClientState = ClientState.idle
    /**
     * A separate copy of the chosen server, filled in onConnectionInitiated. Its isConnected flag
     * decides whether sendPayloadToServer sends anything.
     */
    var connectedServer: TAvailableServer? = null
    var context: Context
    /**
     * Stored when discovery starts and sent later as JSON connection info by
     * connectToServerWithEndpointId.
     */
    var displayName = ""
    var avatar = 0

    private val endpointDiscoveryCallback: EndpointDiscoveryCallback =
        object : EndpointDiscoveryCallback() {
            // Example: the endpoint name x{"name":"Host","avatar":3} gives start 1, and end is the
            // last brace. The JSON parses, and since maxPlayers is missing it becomes 4. JSON
            // without a "name" key throws and the endpoint is dropped.
            override fun onEndpointFound(endpointId: String, info: DiscoveredEndpointInfo) {
                // The endpoint name carries a JSON object describing the server
                val start = info.endpointName.indexOf("{")
                val end = info.endpointName.lastIndexOf("}")
                // The endpoint is dropped if there is no opening brace, or if the last closing
                // brace comes before the first opening one.
                if (start < 0 || end < start) {
                    Log.d("TMatchmakingClient", "onEndpointFound: endpoint name without server info")
                    return
                }
                val infoJSON = info.endpointName.substring(start, end + 1)
                val jObject: JSONObject
                val name: String
                try {
                    jObject = JSONObject(infoJSON)
                    name = jObject.getString("name")
                } catch (e: JSONException) {
                    Log.d("TMatchmakingClient", "onEndpointFound: unreadable server info")
                    return
                }
                // optInt returns 0 when the key is missing or not numeric, so a stored maxPlayers
                // is never 0.
                var maxPlayers = jObject.optInt("maxPlayers")
                if (maxPlayers == 0) {
                    maxPlayers = 4
                }
                val avatar = jObject.optInt("avatar")
                Log.d("TMatchmakingClient", "onEndpointFound")

                // An endpoint found outside the searching state is ignored, including its UI
                // message. If it is found again, the existing entry is marked visible but its name
                // and numbers are not refreshed.
                if (clientState == ClientState.searchingForServers) {
                    var server = availableServerForEndpointId(endpointId)
                    if (server == null) {
                        server = TAvailableServer(endpointId, name, maxPlayers, avatar)
                        server.isConnected = true
                        availableServers.add(server)
                    } else {
                        server.isConnected = true
                    }
                    uiHandler?.let {
                        val message = it.obtainMessage()

                        val params = TServerBecameAvailableParams()
                        params.endpointId = endpointId
                        // The UI receives the raw endpoint name, braces included, not the parsed
                        // name.
                        params.endpointName = info.endpointName
                        message.obj = params
                        message.what = TGameConsts.TGameMessage.localSessionServerBecameAvailable.ordinal
                        it.sendMessage(message)
                    }
                }
            }

            // The entry stays in the list with its flag cleared, and the UI is told even when the
            // id is unknown.
            override fun onEndpointLost(endpointId: String) {
                Log.d("TMatchmakingClient", "onEndpointLost")
                val server = availableServerForEndpointId(endpointId)
                server?.isConnected = false
                uiHandler?.let {
                    val message = it.obtainMessage()

                    val params = TServerBecameUnavailableParams()
                    params.endpointId = endpointId
                    message.obj = params
                    message.what = TGameConsts.TGameMessage.localSessionServerBecameUnavailable.ordinal
                    it.sendMessage(message)
                }
            }
        }

    private val connectionLifecycleCallback: ConnectionLifecycleCallback =
        object : ConnectionLifecycleCallback() {
            // Only endpoints already in availableServers are accepted, so a connection from an
            // unseen endpoint is rejected. Accepting with payloadCallback sends this endpoint's
            // data to that callback.
            override fun onConnectionInitiated(endpointId: String, info: ConnectionInfo) {
                Log.d("TMatchmakingClient", "onConnectionInitiated")
                val server = availableServerForEndpointId(endpointId)
                if (server != null) {
                    if (connectedServer == null) {
                        connectedServer = TAvailableServer(server.endpointId, server.endpointName, server.maxPlayers, server.avatar)
                    } else {
                        connectedServer!!.endpointId = server.endpointId
                        connectedServer!!.endpointName = server.endpointName
                        connectedServer!!.maxPlayers = server.maxPlayers
                        connectedServer!!.avatar = server.avatar
                        // The copy stays not connected until onConnectionResult reports success.
                        connectedServer!!.isConnected = false
                    }
                    Nearby.getConnectionsClient(context).acceptConnection(endpointId, payloadCallback)
                } else {
                    Nearby.getConnectionsClient(context).rejectConnection(endpointId)
                }
            }

            override fun onConnectionResult(endpointId: String, resolution: ConnectionResolution) {
                Log.d("TMatchmakingClient", "onConnectionResult")
                // Only the endpoint copied into connectedServer in onConnectionInitiated counts;
                // results for any other endpoint are ignored. Only a successful resolution marks
                // the server as connected; a refused one while connecting is told to the UI as not
                // connected.
                if (connectedServer != null && endpointId == connectedServer!!.endpointId) {
                    if (!resolution.status.isSuccess) {
                        connectedServer = null
                        if (clientState == ClientState.connecting) {
                            uiHandler?.sendEmptyMessage(TGameConsts.TGameMessage.localSessionServerDidNotConnectToServer.ordinal)
                        }
                        return
                    }
                    // The connected flag is set even when the state is no longer connecting. The
                    // UI message is sent only for the first move into connected.
                    connectedServer!!.isConnected = true
                    if (clientState == ClientState.connecting) {
                        clientState = ClientState.connected
                        uiHandler?.let {
                            val message = it.obtainMessage()

                            val params = TDidConnectToServerParams()
                            params.endpointId = connectedServer!!.endpointId
                            params.endpointName = connectedServer!!.endpointName
                            message.obj = params
                            message.what = TGameConsts.TGameMessage.localSessionServerDidConnectToServer.ordinal
                            it.sendMessage(message)
                        }
                    }
                }
            }

            // The flag is cleared and connectedServer dropped whichever endpoint disconnected, but
            // state changes and messages happen only when the id matches the chosen server.
            override fun onDisconnected(endpointId: String) {
                Log.d("TMatchmakingClient", "onDisconnected")
                connectedServer?.let {
                    connectedServer!!.isConnected = false
                    if (connectedServer!!.endpointId == endpointId) {
                        if (clientState == ClientState.connected) {
                            clientState = ClientState.idle
                            val g = GlobalVariables.getInstance()
                            // The game manager's handler, when present, takes the disconnection in
                            // place of the UI. This is the same routing that payloads use.
                            if (g.gTGameManager != null && g.gTGameManager!!.handler != null) {
                                g.gTGameManager!!.handler!!.sendEmptyMessage(TGameManager.TGameManagerMessage.disconnectedFromServer.ordinal)
                            } else {
                                uiHandler?.let {
                                    it.sendEmptyMessage(TGameConsts.TGameMessage.localSessionServerDidDisconnectFromServer.ordinal)
                                }
                            }
                        } else if (clientState == ClientState.connecting) {
                            uiHandler?.let {
                                it.sendEmptyMessage(TGameConsts.TGameMessage.localSessionServerDidNotConnectToServer.ordinal)
                            }
                        }
                    }
                    connectedServer = null
                }
            }
        }

    private val payloadCallback: PayloadCallback = object : PayloadCallback() {
        override fun onPayloadReceived(endpointId: String, payload: Payload) {
            Log.d("TMatchmakingClient", "onPayloadReceived")
            // Only BYTES payloads are forwarded; other payload types are ignored.
            if (payload.type == Payload.Type.BYTES) {
                val g = GlobalVariables.getInstance()
                if (g.gTGameManager != null && g.gTGameManager!!.handler != null) {
                    val h = g.gTGameManager!!.handler!!
                    val message = h.obtainMessage()

                    val params = TPayloadReceivedParams()
                    params.endpointId = endpointId
                    // asBytes returns the data for a BYTES payload, which the type check above
                    // ensures.
                    params.receivedBytes = payload.asBytes()!!
                    message.obj = params
                    message.what = TGameManager.TGameManagerMessage.payloadReceived.ordinal
                    h.sendMessage(message)
                } else {
                    uiHandler?.let {
                        val message = it.obtainMessage()

                        val params = TPayloadReceivedParams()
                        params.endpointId = endpointId
                        params.receivedBytes = payload.asBytes()!!
                        message.obj = params
                        message.what = TGameConsts.TGameMessage.localSessionPayloadReceived.ordinal
                        it.sendMessage(message)
                    }
                }
            }
        }

        // Transfer progress is only logged.
        override fun onPayloadTransferUpdate(
            endpointId: String,
            update: PayloadTransferUpdate
        ) {
            Log.d("TMatchmakingClient", "onPayloadTransferUpdate")
        }
    }

    /**
     * An empty display name returns without any message. The state changes before the discovery
     * task finishes, and the failure listener does not reset it, so further calls are ignored
     * until closeSession.
     */
    fun startSearchingForServersWithServiceType(serviceType: String, displayName: String, avatar: Int) {
        if (displayName.length == 0) {
            return
        }

        if (clientState == ClientState.idle) {
            clientState = ClientState.searchingForServers
            this.displayName = displayName
            this.avatar = avatar
            // Nearby discovery finds only advertisers that use the same strategy, so servers must
            // advertise with P2P_STAR.
            val discoveryOptions = DiscoveryOptions.Builder().setStrategy(Strategy.P2P_STAR).build()
            val task = Nearby.getConnectionsClient(context).startDiscovery(serviceType, endpointDiscoveryCallback, discoveryOptions)
            task.addOnSuccessListener {
                Log.d("TMatchmakingClient", "Discovering...")
                uiHandler?.let {
                    it.sendEmptyMessage(TGameConsts.TGameMessage.localSessionDidStartDiscovering.ordinal)
                }
            }.addOnFailureListener {
                Log.d("TMatchmakingClient", "Unable to start discovering")
                uiHandler?.let {
                    it.sendEmptyMessage(TGameConsts.TGameMessage.localSessionDidNotStartDiscovering.ordinal)
                }
            }
        }
    }

    /**
     * clientState is left as searchingForServers, so connectToServerWithEndpointId still works
     * after discovery stops.
     */
    fun stopSearchingForServersWithServiceType() {
        val nearby = Nearby.getConnectionsClient(context)
        nearby.stopDiscovery()
    }

    fun availableServerCount(): Int {
        return availableServers.size
    }

    /**
     * Returns null for an index at or past the end of availableServers.
     */
    fun endpointIdForAvailableServerAtIndex(index: Int): String? {
        if (index >= availableServers.size) {
            return null
        }
        return availableServers[index].endpointId
    }

    /**
     * Returns 0 for an unknown endpoint id. Stored values are never 0, so 0 marks an unknown
     * server.
     */
    fun maxPlayersForEndpointId(endpointId: String): Int {
        val server = availableServerForEndpointId(endpointId) ?: return 0
        return server.maxPlayers
    }

    fun avatarForEndpointId(endpointId: String): Int {
        val server = availableServerForEndpointId(endpointId) ?: return 0
        return server.avatar
    }

    /**
     * Works only while searching. The connection info is JSON such as {"name":"Host","avatar":3},
     * with avatar left out when it is 0. The failure listener leaves the state at connecting.
     */
    fun connectToServerWithEndpointId(endpointId: String) {
        if (clientState == ClientState.searchingForServers) {
            clientState = ClientState.connecting
            val jObject = JSONObject()
            jObject.put("name", displayName)
            if (avatar != 0) {
                jObject.put("avatar", avatar)
            }
            val info = jObject.toString()
            val task = Nearby.getConnectionsClient(context).requestConnection(info, endpointId, connectionLifecycleCallback)
            task.addOnSuccessListener {
                Log.d("TMatchmakingClient", "Successfully requested a connection")
                uiHandler?.let {
                    it.sendEmptyMessage(TGameConsts.TGameMessage.localSessionRequestConnectionSuccessful.ordinal)
                }
            }.addOnFailureListener {
                Log.d("TMatchmakingClient", "Failed to request the connection")
                uiHandler?.let {
                    it.sendEmptyMessage(TGameConsts.TGameMessage.localSessionRequestConnectionFailed.ordinal)
                }
            }
        }
    }

    fun sendPayloadToServer(payload: Payload) {
        // The payload is dropped unless onConnectionResult has marked the chosen server connected.
        if (connectedServer != null && connectedServer!!.isConnected) {
            Nearby.getConnectionsClient(context).sendPayload(connectedServer!!.endpointId, payload)
        }
    }

    /**
     * Stops discovery, disconnects the chosen server, then stops all endpoints. It clears the list
     * and returns to idle, so a new search can start.
     */
    fun closeSession() {
        val nearby = Nearby.getConnectionsClient(context)
        nearby.stopDiscovery()
        connectedServer?.let {
            nearby.disconnectFromEndpoint(it.endpointId)
            connectedServer = null
        }
        nearby.stopAllEndpoints()
        availableServers.clear()
        clientState = ClientState.idle
    }

    /**
     * Endpoint ids are unique in the list, because onEndpointFound adds an entry only when this
     * lookup finds none.
     */
    private fun availableServerForEndpointId(endpointId: String): TAvailableServer? {
        return availableServers.firstOrNull { it.endpointId == endpointId }
    }

    /**
     * Matches the first entry whose endpoint name equals the given name, ignoring case.
     */
    private fun availableServerForEndpointName(endpointName: String): TAvailableServer? {
        return availableServers.firstOrNull { it.endpointName.lowercase() == endpointName.lowercase() }
    }

    /**
     * Runs after the property initializers above, so uiHandler and context are set before any
     * Nearby callback can fire.
     */
    init {
        displayName = ""
        this.uiHandler = uihandler
        this.context = context
    }
}
