/*
 * Runs the host side of a local multiplayer session over Nearby Connections. It advertises a JSON
 * name holding the host's name, player count and avatar, screens incoming requests by name and
 * capacity, and keeps a roster of clients with their seat positions. serverState drives every
 * decision: a successful start moves it from idle to acceptingConnections,
 * stopAcceptingNewConnections switches to ignoringNewConnections (only known names may reconnect),
 * stopAcceptingConnections switches to ignoringConnections, and closeSession returns to idle.
 * Connection, disconnection and payload events become Message objects posted to uiHandler or to
 * the game manager's handler. Roster entries are added when a request is accepted, but isConnected
 * is set only once the link reports success.
 */
package com.talvemex.android.jeudetarot.Networking

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.Log
import android.widget.Toast
import com.google.android.gms.nearby.Nearby
import com.google.android.gms.nearby.connection.AdvertisingOptions
import com.google.android.gms.nearby.connection.ConnectionInfo
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback
import com.google.android.gms.nearby.connection.ConnectionResolution
import com.google.android.gms.nearby.connection.ConnectionsStatusCodes
import com.google.android.gms.nearby.connection.Payload
import com.google.android.gms.nearby.connection.PayloadCallback
import com.google.android.gms.nearby.connection.PayloadTransferUpdate
import com.google.android.gms.nearby.connection.Strategy
import com.talvemex.android.jeudetarot.R
import com.talvemex.android.jeudetarot.TGame.TClientDidConnectParams
import com.talvemex.android.jeudetarot.TGame.TClientDidDisconnectParams
import com.talvemex.android.jeudetarot.TGame.TClientDidReconnectParams
import com.talvemex.android.jeudetarot.TGame.TDisconnectedSesssionClientParams
import com.talvemex.android.jeudetarot.TGame.TGameConsts
import com.talvemex.android.jeudetarot.TGame.TGameManager
import com.talvemex.android.jeudetarot.TGame.TPayloadReceivedParams
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables
import org.json.JSONException
import org.json.JSONObject

class TMatchmakingServer(uihandler: Handler?, context: Context){

    /**
     * Lifecycle states checked by the connection callbacks. A successful advertising start, the
     * two stop methods and closeSession are the only places that change them.
     */
    enum class ServerState {
        idle,
        acceptingConnections,
        ignoringConnections,
        ignoringNewConnections
    }

    /**
     * Every post to the UI is skipped while this is null.
     */
    var uiHandler: Handler? = uihandler
    var context: Context = context

    /**
     * Host's own name. Joining names are compared with it case-insensitively. It is set only when
     * advertising starts from idle.
     */
    lateinit var displayName: String
    /**
     * Roster shared by the callbacks and the public helpers. It can hold entries that are not
     * connected yet and, in ignoringNewConnections, disconnected entries kept for reconnection.
     * Helpers that take an index either count every entry or count only connected ones.
     */
    lateinit var connectedClients: ArrayList<TConnectedClient>
    /**
     * Chooses the seat-button mapping in playerPositionForCheckedId and whether maxPlayers is
     * advertised.
     */
    var numOfPlayers = 4
    var avatar = 0
    var avatars: MutableMap <String, Int> = mutableMapOf()
    lateinit var serverState: ServerState
    /**
     * Caps the number of connected clients and bounds the seat numbers findEmptyPlayerNo searches
     * (1..maxClients). With 0, every new request fails the capacity check and is rejected.
     */
    var maxClients = 0  /*!< Max clients to accept */

    init {
        connectedClients = java.util.ArrayList()
        serverState = ServerState.idle
        displayName = ""
    }

    private val connectionLifecycleCallback = object : ConnectionLifecycleCallback() {
        override fun onConnectionInitiated(nearbyDevice: String, connectionInfo: ConnectionInfo) {
            Log.d("TMatchmakingServer", "onConnectionInitiated")
            // The advertised name may carry text around the JSON, so the object is cut from the
            // first "{" to the last "}". Example: x{"name":"Ann","avatar":2} parses to name Ann
            // and avatar 2. No braces or malformed JSON yields null.
            val metadataStart = connectionInfo.endpointName.indexOf("{")
            val metadataEnd = connectionInfo.endpointName.lastIndexOf("}")
            val jsonObj = if (metadataStart >= 0 && metadataEnd > metadataStart) {
                try {
                    JSONObject(connectionInfo.endpointName.substring(metadataStart, metadataEnd + 1))
                } catch (e: JSONException) {
                    null
                }
            } else {
                null
            }
            // A request without a usable name is rejected in every state.
            if (jsonObj == null || !jsonObj.has("name") || jsonObj.optString("name").isEmpty()) {
                Nearby.getConnectionsClient(context).rejectConnection(nearbyDevice)
                return
            }
            val displayName = jsonObj.optString("name")
            // optInt gives 0 when the key is absent, the same value a host with avatar 0 leaves
            // out of its own advertisement.
            val avatar = jsonObj.optInt("avatar")
            // connectedClientsCount ignores entries whose connection is still pending, so the cap
            // is checked again in onConnectionResult once the link is up.
            if (
                (serverState == ServerState.acceptingConnections) &&
                connectedClientsCount() < maxClients
            ) {
                // only accept connection if nickname unique
                if (
                    (displayName.lowercase() != this@TMatchmakingServer.displayName.lowercase()) &&
                    (playerNoForEndpointName(displayName) == TPlayer.NoPosition.undefined)
                ) {
                    // A repeated request from an endpoint id already in the roster is neither
                    // added again nor answered here.
                    if (connectedClientForEndpointId(nearbyDevice) == null) {
                        // The entry starts with an undefined seat. A seat is given only when
                        // onConnectionResult reports success.
                        val client = TConnectedClient(
                            nearbyDevice,
                            displayName,
                            TPlayer.NoPosition.undefined,
                            avatar
                        )
                        connectedClients.add(client)
                        Nearby.getConnectionsClient(context).acceptConnection(nearbyDevice, payloadCallback)
                    }
                } else {
                    // The request is refused when the name clashes with the host or an existing
                    // entry. The toast shows the raw advertised name, JSON included.
                    Nearby.getConnectionsClient(context).rejectConnection(nearbyDevice)
                    val mask = context.getString(R.string.localnetworknameerr_msg)
                    val localusedname = String.format(mask, connectionInfo.endpointName)
                    Toast.makeText(context, localusedname, Toast.LENGTH_LONG).show()
                }
            } else if (serverState == ServerState.ignoringNewConnections) {
                val client = connectedClientForEndpointName(displayName)
                val player = (GlobalVariables.getInstance().gTGameManager)?.playerWithEndpointName(displayName)
                if (
                    (connectionInfo.endpointName.lowercase() != this@TMatchmakingServer.displayName.lowercase()) &&
                    (client != null) &&
                    (player != null)
                ) {
                    // The stored id is replaced with the new one so later lookups by id, including
                    // the one in onConnectionResult, find this entry.
                    client.endpointId = nearbyDevice
                    Nearby.getConnectionsClient(context).acceptConnection(nearbyDevice, payloadCallback)
                } else {
                    Nearby.getConnectionsClient(context).rejectConnection(nearbyDevice)
                    val mask = context.getString(R.string.localnetworknameerr_msg)
                    val localusedname = String.format(mask, connectionInfo.endpointName)
                    Toast.makeText(context, localusedname, Toast.LENGTH_LONG).show()
                }
            } else {
                // Reached when idle, when ignoringConnections, or when accepting but already at
                // capacity. The rejection is silent.
                Nearby.getConnectionsClient(context).rejectConnection(nearbyDevice)
            }
        }

        override fun onConnectionResult(nearbyDevice: String, resolution: ConnectionResolution) {
            Log.d("TMatchmakingServer", "onConnectionResult")
            when (resolution.status.statusCode) {
                ConnectionsStatusCodes.STATUS_OK -> {
                    Log.d("TMatchmakingServer", "ConnectionsStatusCodes.STATUS_OK")
                    // Only ids recorded in onConnectionInitiated are handled. Success for an
                    // unknown id is ignored.
                    if (serverState == ServerState.acceptingConnections) {
                        connectedClientForEndpointId(nearbyDevice)?.let { client ->
                            val nextEmptyPlayerNoPosition = findEmptyPlayerNo()
                            // Other clients may have connected since this request passed the
                            // capacity check. Seats are searched in 1..maxClients; if none is
                            // free, the new link is dropped.
                            if ((connectedClientsCount() >= maxClients)
                                || (nextEmptyPlayerNoPosition == TPlayer.NoPosition.undefined)
                            ) {
                                Nearby.getConnectionsClient(context).disconnectFromEndpoint(nearbyDevice)
                                return
                            }
                            // The first free seat is taken. Example: with maxClients 3 and other
                            // entries on seats 1 and 3, this client gets seat 2.
                            client.playerNoPosition = nextEmptyPlayerNoPosition
                            client.isConnected = true
                            uiHandler?.let {
                                val msg: Message = it.obtainMessage()
                                val messageClientDidConnect = TClientDidConnectParams()
                                messageClientDidConnect.endpointId = nearbyDevice
                                messageClientDidConnect.endpointName = client.endpointName
                                msg.obj = messageClientDidConnect
                                msg.what = TGameConsts.TGameMessage.localSessionClientDidConnect.ordinal
                                it.sendMessage(msg)
                            }
                        }
                    } else if (serverState == ServerState.ignoringNewConnections) {
                        // On reconnection the game manager's player gets the new endpoint id as
                        // well. If that player no longer exists, the roster entry is dropped
                        // instead.
                        connectedClientForEndpointId(nearbyDevice)?.let { client ->
                            val player = GlobalVariables.getInstance().gTGameManager?.playerWithEndpointName(client.endpointName)
                            if (player != null) {
                                client.isConnected = true
                                player.endpointId = nearbyDevice
                                uiHandler?.let {
                                    val msg: Message = it.obtainMessage()
                                    val messageClientDidConnect = TClientDidReconnectParams()
                                    messageClientDidConnect.endpointId = nearbyDevice
                                    messageClientDidConnect.endpointName = client.endpointName
                                    msg.obj = messageClientDidConnect
                                    msg.what = TGameConsts.TGameMessage.localSessionClientDidReconnect.ordinal
                                    it.sendMessage(msg)
                                }
                            } else {
                                connectedClients.remove(client)
                            }
                        }
                    }
                }
                // A refused request leaves no pending entry behind, so the same name can try
                // again.
                ConnectionsStatusCodes.STATUS_CONNECTION_REJECTED -> {
                    Log.d("TMatchmakingServer", "ConnectionsStatusCodes.STATUS_CONNECTION_REJECTED")
                    connectedClientForEndpointId(nearbyDevice)?.let {
                        connectedClients.remove(it)
                    }
                }
                ConnectionsStatusCodes.STATUS_ERROR -> {
                    Log.d("TMatchmakingServer", "ConnectionsStatusCodes.STATUS_ERROR")
                    connectedClientForEndpointId(nearbyDevice)?.let {
                        connectedClients.remove(it)
                    }
                }
                else -> Log.d("TMatchmakingServer", "Unknown status code ${resolution.status.statusCode}")
            }
        }

        override fun onDisconnected(nearbyDevice: String) {
            // the device disconnected themselves from us, remove from connected clients and refresh
            // views, the client is still waiting for connections
            Log.d("TMatchmakingServer", "onDisconnected")
            // reconnection: allow reconnection or manual disconnect
            if (serverState != ServerState.idle) {
                // The name is read before any removal because both messages below need it. In
                // acceptingConnections the entry is removed, freeing its seat and name. In
                // ignoringNewConnections it is kept and only flagged, so a later request with the
                // same name can reclaim it. In ignoringConnections the entry is left unchanged,
                // but the UI is still told.
                connectedClientForEndpointId(nearbyDevice)?.let {
                    val displayName = it.endpointName
                    if (serverState == ServerState.acceptingConnections) {
                        connectedClients.remove(it)
                    } else { // reconnection: device is kept and only marked as disconnected
                        if (serverState == ServerState.ignoringNewConnections) {
                            it.isConnected = false
                        }
                    }
                    uiHandler?.let {
                        val msg: Message = it.obtainMessage()
                        val messageClientDidDisconnect = TClientDidDisconnectParams()
                        messageClientDidDisconnect.endpointId = nearbyDevice
                        messageClientDidDisconnect.endpointName = displayName
                        msg.obj = messageClientDidDisconnect
                        msg.what = TGameConsts.TGameMessage.localSessionClientDidDisconnect.ordinal
                        it.sendMessage(msg)
                    }
                    // Only during a game in progress (ignoringNewConnections) is the game manager
                    // told which player dropped, by name.
                    if (serverState == ServerState.ignoringNewConnections) {
                        val gtgamemanagerhandler = (GlobalVariables.getInstance().gTGameManager)?.handler
                        gtgamemanagerhandler?.let {
                            val msg: Message = it.obtainMessage()
                            val messageDisconnectedSessionClient = TDisconnectedSesssionClientParams()
                            messageDisconnectedSessionClient.displayName = displayName
                            msg.obj = messageDisconnectedSessionClient
                            msg.what = TGameManager.TGameManagerMessage.disconnectedSesssionClient.ordinal
                            it.sendMessage(msg)
                        }
                    }
                }
            }
        }
    }

    private val payloadCallback: PayloadCallback = object : PayloadCallback() {
        override fun onPayloadReceived(endpointId: String, payload: Payload) {
            Log.d("TMatchmakingServer", "onPayloadReceived")
            // This always gets the full data of the payload. Is null if it's not a BYTES payload.
            if (payload.type == Payload.Type.BYTES) {
                // The game manager's handler takes priority. The UI handler is a fallback with a
                // different message code. If both are null, the payload is dropped.
                val gtgamemanagerhandler = (GlobalVariables.getInstance()).gTGameManager?.handler
                if (gtgamemanagerhandler != null) {
                    val msg: Message = gtgamemanagerhandler.obtainMessage()
                    val messagePayloadReceived = TPayloadReceivedParams()
                    messagePayloadReceived.endpointId = endpointId
                    val receivedBytes: ByteArray = payload.asBytes()!!
                    messagePayloadReceived.receivedBytes = receivedBytes
                    msg.obj = messagePayloadReceived
                    msg.what = TGameManager.TGameManagerMessage.payloadReceived.ordinal
                    gtgamemanagerhandler.sendMessage(msg)
                } else {
                    uiHandler?.let {
                        val msg: Message = it.obtainMessage()
                        val messagePayloadReceived = TPayloadReceivedParams()
                        messagePayloadReceived.endpointId = endpointId
                        val receivedBytes: ByteArray = payload.asBytes()!!
                        messagePayloadReceived.receivedBytes = receivedBytes
                        msg.obj = messagePayloadReceived
                        msg.what = TGameConsts.TGameMessage.localSessionPayloadReceived.ordinal
                        it.sendMessage(msg)
                    }
                }
            }
        }

        // Nothing to do for bytes transfers; progress updates are only logged.
        override fun onPayloadTransferUpdate(endpointId: String, update: PayloadTransferUpdate) {
            Log.d("TMatchmakingServer", "onPayloadTransferUpdate")
            // Bytes payloads are sent as a single chunk, so you'll receive a SUCCESS update immediately
            // after the call to onPayloadReceived().
        }
    }

    /**
     * An empty display name is a no-op, and so is a call made in any state other than idle.
     */
    fun startAcceptingConnectionsForServiceType(serviceType: String, displayName: String, avatar: Int) {
        if (displayName.length == 0) {
            return
        }
        if (serverState == ServerState.idle) {
            this.displayName = displayName
            this.avatar = avatar
            val jsonObj = JSONObject()
            jsonObj.put("name", displayName)
            // Append maxPlayers
            if (numOfPlayers != 3) {
                jsonObj.put("maxPlayers", numOfPlayers)
            }
            // Append avatar
            if (avatar != 0) {
                jsonObj.put("avatar", avatar)
            }
            val jsString: String = jsonObj.toString()

            // P2P_STAR makes this device the single hub that many client devices connect to.
            val advertisingOptions =
                AdvertisingOptions.Builder().setStrategy(Strategy.P2P_STAR).build()
            val task = Nearby.getConnectionsClient(context).startAdvertising(
                jsString, serviceType, connectionLifecycleCallback, advertisingOptions
            )
            // The state moves to acceptingConnections only when advertising has really started. On
            // failure it stays idle, so the call can be repeated.
            task.addOnSuccessListener {
                Log.d("TMatchmakingServer", "Advertising...")
                serverState = ServerState.acceptingConnections
                uiHandler?.sendEmptyMessage(TGameConsts.TGameMessage.localSessionDidStartAdvertising.ordinal)
            }
            task.addOnFailureListener {
                Log.d("TMatchmakingServer", "Unable to start advertising")
                uiHandler?.sendEmptyMessage(TGameConsts.TGameMessage.localSessionDidNotStartAdvertising.ordinal)
            }
        }
    }

    /**
     * Advertising stops in every state, but the state changes only from acceptingConnections or
     * ignoringNewConnections. Open connections are left as they are.
     */
    fun stopAcceptingConnections() {
        if ((serverState == ServerState.acceptingConnections) ||
            (serverState == ServerState.ignoringNewConnections)
        ) {
            serverState = ServerState.ignoringConnections
        }
        Nearby.getConnectionsClient(context).stopAdvertising()
    }

    /**
     * Advertising keeps running after this switch, so devices whose names are already in the
     * roster can still reconnect.
     */
    fun stopAcceptingNewConnections() {
        if (serverState == ServerState.acceptingConnections) {
            serverState = ServerState.ignoringNewConnections
        }
    }

    /**
     * index counts only connected clients, and id is a seat button's view id. Nothing happens if
     * the index is past the connected count, the button has no seat for numOfPlayers, or the
     * client already sits there. Otherwise the seat is assigned and the UI is asked to refresh.
     */
    fun assignPlayerNoForConnectedClientWithId(index: Int, id: Int) {
        val numberButtonIndex = playerPositionForCheckedId(id)
        if ((index < connectedClientsCount())
            && numberButtonIndex != TPlayer.NoPosition.undefined
            && (playerPositionNoForConnectedClient(index) != numberButtonIndex)
        ) {
            assignPlayerNoForConnectedClient(index, numberButtonIndex)
            uiHandler?.sendEmptyMessage(TGameConsts.TGameMessage.localSessionRefreshConnectedClients.ordinal)
        }
    }

    /**
     * Connected clients are disconnected one by one, then stopAllEndpoints clears anything left.
     * The roster and avatars are emptied and the state returns to idle. No UI message is sent;
     * endSession adds one.
     */
    fun closeSession() {
        val connectionsclient = Nearby.getConnectionsClient(context)
        connectionsclient.stopAdvertising()
        for (client in connectedClients) {
            if (client.isConnected && client.endpointId.isNotEmpty()) {
                connectionsclient.disconnectFromEndpoint(client.endpointId)
            }
        }
        connectionsclient.stopAllEndpoints()
        avatars.clear()
        connectedClients.clear()
        serverState = ServerState.idle
    }

    fun endSession() {
        closeSession()
        uiHandler?.sendEmptyMessage(TGameConsts.TGameMessage.localSessionClientDidEnd.ordinal)
    }

    /**
     * Refused while a game is running (ignoringNewConnections). Otherwise the new cap is stored
     * and the roster and avatars are cleared, and the method returns true.
     */
    fun updateMaxClients(maxCLients: Int) : Boolean {
        if (serverState != ServerState.ignoringNewConnections) {
            maxClients = maxCLients
            connectedClients.clear()
            avatars.clear()

            return true
        }
        return false
    }

    /**
     * Pending entries and disconnected entries waiting for reconnection are not counted.
     */
    fun connectedClientsCount() : Int {
        var numOfConnectedClients = 0
        connectedClients.forEach { it ->
            if (it.isConnected) {
                numOfConnectedClients ++
            }
        }
        return numOfConnectedClients
    }

    /**
     * Only the first entry with this id is considered. If it is not connected, or no entry
     * matches, nothing is sent.
     */
    fun sendPayloadToClient(payload: Payload, endpointId: String) {
        for (client in connectedClients) {
            if (client.endpointId == endpointId) {
                if (client.isConnected) {
                    Nearby.getConnectionsClient(context).sendPayload(endpointId, payload)
                }
                break
            }
        }
    }

    /**
     * All connected clients are sent the payload in a single call. When none are connected, no
     * call is made.
     */
    fun sendPayloadToAllClients(payload: Payload) {
        val endpointIds: MutableList<String> = mutableListOf()
        for (client in connectedClients) {
            if (client.isConnected) {
                endpointIds.add(client.endpointId)
            }
        }
        // array of connected nearby devices
        if (endpointIds.size > 0) {
            Nearby.getConnectionsClient(context).sendPayload(endpointIds, payload)
        }
    }

    /**
     * Same as sendPayloadToAllClients, minus the given endpoint (for example, the sender of a
     * relayed message).
     */
    fun sendPayloadToAllButOneClient(payload: Payload, endpointId: String) {
        val endpointIds: MutableList<String> = mutableListOf()
        for (client in connectedClients) {
            if ((client.endpointId != endpointId) && client.isConnected) {
                endpointIds.add(client.endpointId)
            }
        }
        // array of connected nearby devices
        if (endpointIds.size > 0) {
            Nearby.getConnectionsClient(context).sendPayload(endpointIds, payload)
        }
    }

    /**
     * Unlike playerPositionNoForConnectedClient, this index counts every roster entry, including
     * pending and disconnected ones. Returns null past the end.
     */
    fun endpointIdForConnectedClientAtIndex(index: Int): String? {
        if (index >= connectedClients.size) {
            return null
        }
        return connectedClients[index].endpointId
    }

    /**
     * Returns 0 for an unknown id, the same value used when no avatar was advertised.
     */
    fun avatarForEndpointId(endpointId: String): Int {
        connectedClientForEndpointId(endpointId)?.let {
            return it.avatar
        }
        return 0
    }

    /**
     * Only the first entry with this id is changed. An unknown id changes nothing.
     */
    fun setPlayerNoForEndpointId(endpointId: String, playerNoPosition: TPlayer.NoPosition) {
        for (client in connectedClients) {
            if (client.endpointId == endpointId) {
                client.playerNoPosition = playerNoPosition
                break
            }
        }
    }

    /**
     * Returns undefined for an unknown id, and also for a known client that has no seat yet.
     */
    fun playerNoForEndpointId(endpointId: String): TPlayer.NoPosition {
        for (client in connectedClients) {
            if (client.endpointId == endpointId) {
                return client.playerNoPosition
            }
        }
        return TPlayer.NoPosition.undefined
    }

    /**
     * Names match case-insensitively, as in the uniqueness check in onConnectionInitiated.
     */
    fun playerNoForEndpointName(name: String): TPlayer.NoPosition {
        for (client in connectedClients) {
            if (client.endpointName.lowercase() == name.lowercase()) {
                return client.playerNoPosition
            }
        }
        return TPlayer.NoPosition.undefined
    }

    /**
     * Case-insensitive like playerNoForEndpointName. The reconnection path uses this to find the
     * kept entry by name.
     */
    fun connectedClientForEndpointName(endpointName: String) : TConnectedClient? {
        for (client in connectedClients) {
            if (client.endpointName.lowercase() == endpointName.lowercase()) {
                return client
            }
        }
        return null
    }

    fun connectedClientForEndpointId(endpointId: String): TConnectedClient? {
        for (client in connectedClients) {
            if (client.endpointId == endpointId) {
                return client
            }
        }
        return null
    }

    /**
     * Returns the lowest seat number in 1..maxClients that no roster entry holds, counting pending
     * and disconnected entries. Example: maxClients 4 with entries on 1, 2 and 4 gives
     * NoPosition.from(3). If every number is held, or maxClients is 0, it returns undefined.
     */
    fun findEmptyPlayerNo() : TPlayer.NoPosition {
        var ret = TPlayer.NoPosition.undefined
        for (i in 1..maxClients) {
            var found = false
            for (client in connectedClients) {
                if (client.playerNoPosition.value == i) {
                    found = true
                    break
                }
            }
            if (!found) {
                ret = TPlayer.NoPosition.from(i)
                break
            }
        }
        return ret
    }

    /**
     * index counts connected entries only. Example: for [A connected, B pending, C connected],
     * index 1 returns C's seat. Returns undefined past the end.
     */
    fun playerPositionNoForConnectedClient(index: Int): TPlayer.NoPosition {
        var ret = TPlayer.NoPosition.undefined
        var curindex = 0
        for (client in connectedClients) {
            if (client.isConnected) {
                if (curindex == index) {
                    ret = client.playerNoPosition
                    break
                }
                curindex ++
            }
        }
        return ret
    }

    /**
     * The client at this connected-only index takes the seat. Any other connected client already
     * on it is moved to the lowest free number. Example: maxClients 3, with A, B and C connected
     * on seats 2, 3 and 1. Moving A (index 0) to seat 3 moves B to 2, which swaps A and B.
     */
    fun assignPlayerNoForConnectedClient(index: Int, playerNoPosition: TPlayer.NoPosition) {
        var client: TConnectedClient? = null
        var curindex = 0
        for (tconnectedclient in connectedClients) {
            if (tconnectedclient.isConnected) {
                if (curindex == index) {
                    client = tconnectedclient
                    break
                }
                curindex ++
            }
        }
        client?.let {
            it.playerNoPosition = playerNoPosition
            curindex = 0
            for (cli in connectedClients) {
                if (cli.isConnected) {
                    if (curindex != index) {
                        if (cli.playerNoPosition == playerNoPosition) {
                            // someone else has the same number, choose another free number
                            cli.playerNoPosition = findEmptyPlayerNo()
                        }
                    }
                    curindex ++
                }
            }
        }
    }

    /**
     * Maps a seat button's view id to a seat number for the current table size. Numbers other than
     * 3, 4 or 5 use the 4-player mapping. Buttons without a seat for that size, such as North at 3
     * players, return undefined. Example: with 5 players, North-East maps to player3.
     */
    fun playerPositionForCheckedId(id: Int): TPlayer.NoPosition {
        var playerPosition = TPlayer.NoPosition.undefined
        when (numOfPlayers) {
            3 -> when (id) {
                R.id.listrowPositionEastButton -> playerPosition = TPlayer.NoPosition.player2
                R.id.listrowPositionWestButton -> playerPosition = TPlayer.NoPosition.player3
            }
            4 -> when (id) {
                R.id.listrowPositionEastButton -> playerPosition = TPlayer.NoPosition.player2
                R.id.listrowPositionNorthButton -> playerPosition = TPlayer.NoPosition.player3
                R.id.listrowPositionWestButton -> playerPosition = TPlayer.NoPosition.player4
            }
            5 -> when (id) {
                R.id.listrowPositionEastButton -> playerPosition = TPlayer.NoPosition.player2
                R.id.listrowPositionNorthEastButton -> playerPosition = TPlayer.NoPosition.player3
                R.id.listrowPositionNorthWestButton -> playerPosition = TPlayer.NoPosition.player4
                R.id.listrowPositionWestButton -> playerPosition = TPlayer.NoPosition.player5
            }
            else -> when (id) {
                R.id.listrowPositionEastButton -> playerPosition = TPlayer.NoPosition.player2
                R.id.listrowPositionNorthButton -> playerPosition = TPlayer.NoPosition.player3
                R.id.listrowPositionWestButton -> playerPosition = TPlayer.NoPosition.player4
            }
        }
        return playerPosition
    }

}
