/*
 * Runs the host side of a local network lobby: it creates the matchmaking server in the shared
 * TLocalNetworkSession, advertises under the host's name, and lists the host plus each connected
 * client in rows where client seats can be changed. The server reports its events as Message codes
 * posted to this fragment's Handler, and most of the handlers rebuild the player list and re-check
 * the start button. The calls must come in this order: onAttach stores the context and activity
 * and sets isActive, then onViewCreated builds the Handler before initMatchmakingServer hands it
 * to the server. Starting the game, the back key and a session-end message all end in
 * MainActivity.finishTLocalSegment, with -1 on start and 0 on the quit paths. endSession releases
 * the server after a short delay.
 */
package com.talvemex.android.jeudetarot.Fragments

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.gms.nearby.connection.Payload
import com.talvemex.android.jeudetarot.Activities.MainActivity
import info.hoang8f.android.segmented.SegmentedGroup
import com.talvemex.android.jeudetarot.Game.GameConsts
import com.talvemex.android.jeudetarot.Networking.TConnectedClient
import com.talvemex.android.jeudetarot.Networking.TLocalNetworkSession
import com.talvemex.android.jeudetarot.Networking.TMatchmakingServer
import com.talvemex.android.jeudetarot.Networking.TPacket
import com.talvemex.android.jeudetarot.R
import com.talvemex.android.jeudetarot.TGame.TClientDidConnectParams
import com.talvemex.android.jeudetarot.TGame.TClientDidDisconnectParams
import com.talvemex.android.jeudetarot.TGame.TClientDisplayNameError
import com.talvemex.android.jeudetarot.TGame.TGameConsts
import com.talvemex.android.jeudetarot.TGame.TPayloadReceivedParams
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TPlayerLevel
import com.talvemex.android.jeudetarot.TViews.TAvatarLayout
import com.talvemex.android.jeudetarot.Utilities.GameSettings
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables
import com.talvemex.android.jeudetarot.Utilities.OnSwipeTouchListener
import com.talvemex.android.jeudetarot.Utilities.Utilities
import com.talvemex.android.jeudetarot.Views.HelpDrawerLayout

/**
 * Lobby screen fragment for the host. It registers itself as the listener of the start and help
 * buttons, so their taps arrive through onClick.
 */
class TMultiLocalNewGameFragment : Fragment(R.layout.fragment_multilocalnew), View.OnClickListener
{
    private val TAG = "MultiLocalNewGameFragment"
    // True from onAttach until onDetach. While it is false the Handler still consumes every
    // message but runs none of the handlers.
    private var isActive = false

    // Set in onAttach through createCallbackToParentActivity. The lobby hands control back to the
    // activity through its finishTLocalSegment.
    private var mainActivity: MainActivity? = null
    private var fragmentContext: Context? = null

    // Set only by the advertising and teardown paths. initConnectedPlayersTableData shows rows
    // only while this is true, so the list is empty before advertising starts, after it fails and
    // after the server is released.
    private var isAdvertising = false
    // Host name used both for advertising and for the host row. It is read when
    // initMatchmakingServer runs, so it must be set before the view is created; an empty value is
    // replaced there by the device name.
    var name = ""
    // Seat count for the table. The server gets maxClients = numOfPlayers - 1, so 4 gives 3
    // clients plus the host. The value also picks the row layout: 3 and 5 each have their own, and
    // any other value uses the four-seat layout.
    var numOfPlayers = 4
    // Built in onViewCreated and passed to TMatchmakingServer, which posts its events to it.
    // initMatchmakingServer dereferences it with !!, so it must exist before that call.
    @SuppressLint("HandlerLeak")
    private var handler: Handler? = null

    // Created on the first refresh while advertising and kept afterwards. Later refreshes replace
    // its contents instead of making a new adapter.
    private var connectedPlayersArrayAdapter: ConnectedPlayersArrayAdapter? = null

    // Pending delayed release started by endSession. It is kept so that a repeated call can cancel
    // it.
    private var delayedQuitTimer: CountDownTimer? = null

    /*  *****************************************
        Fragment Life Cycle
        ***************************************** */
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        val global = GlobalVariables.getInstance()

        // Every padding is a per-mille share of the screen size, using integer division. On a 1080
        // x 1920 screen the button gets 21 px across (1080*20/1000) and 26 px down (1920*14/1000),
        // and the list gets 15 px and 38 px.
        val buttonHorizontalPadding = (global.gScreenWidthPixels * 20) / 1000
        val buttonVerticalPadding = (global.gScreenHeightPixels * 14) / 1000

        val horizontalPadding = (global.gScreenWidthPixels * 14) / 1000
        val verticalPadding = (global.gScreenHeightPixels * 20) / 1000

        var textView = requireView().findViewById<TextView>(R.id.localNetworkTitle)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gVeryBigTextSize)

        textView = requireView().findViewById(R.id.localNetworkConnectedPlayersTextView)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)

        var listView = requireView().findViewById<ListView>(R.id.localNetworkConnectedPlayersListView)
        listView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

        var button = requireView().findViewById<Button>(R.id.localNetworkStartGameButton)
        button.setPadding(buttonHorizontalPadding, buttonVerticalPadding, buttonHorizontalPadding, buttonVerticalPadding)
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
        button.setOnClickListener(this)

        requireView().findViewById<ImageButton>(R.id.localNetworkHelpButton).setOnClickListener(this)

        val helpDrawer = requireView().findViewById<HelpDrawerLayout>(R.id.helpDrawerLayout)
        helpDrawer.setOnTouchListener(object: OnSwipeTouchListener() // swipe right hides the help drawer
        {
            override fun onSwipeRight(): Boolean
            {
                helpDrawer.hide()
                return true
            }
        })

        // A Handler built with a Callback and no Looper binds to the looper of the thread that
        // creates it, here the main thread, so server events are handled on the UI thread and may
        // touch views. The message's what field is mapped back to a TGameMessage, and codes that
        // are not listed fall into the empty branch.
        handler = Handler { inputMessage: Message ->
            if (isActive) {
                when (TGameConsts.TGameMessage.from(inputMessage.what)) {
                    TGameConsts.TGameMessage.localSessionDidStartAdvertising -> {
                        handleMessageDidStartAdvertising()
                    }
                    TGameConsts.TGameMessage.localSessionDidNotStartAdvertising -> {
                        handleMessageDidNotStartAdvertising()
                    }
                    TGameConsts.TGameMessage.localSessionRefreshConnectedClients -> {
                        handleMessageRefreshConnectedClients()
                    }
                    TGameConsts.TGameMessage.localSessionClientDidConnect -> {
                        this.handleMessageClientDidConnect(inputMessage) /* obj is TClientDidConnectParams */
                    }
                    TGameConsts.TGameMessage.localSessionClientDidDisconnect -> {
                        handleMessageClientClientDidDisconnect(inputMessage) /* obj is TClientDidDisconnectParams */
                    }
                    TGameConsts.TGameMessage.localSessionClientDisplayNameError -> {
                        handleMessageClientDisplayNameError(inputMessage) /* obj is TClientDisplayNameError */
                    }
                    TGameConsts.TGameMessage.localSessionClientNoNetwork -> {
                        this.handleMessageClientLocalSessionNoNetwork()
                    }
                    TGameConsts.TGameMessage.localSessionClientDidEnd -> { /* Session ended */
                        this.handleMessageClientLocalSessionDidEnd(inputMessage)
                    }
                    TGameConsts.TGameMessage.localSessionPayloadReceived -> { /* obj is TPayloadReceivedParams */
                        handleMessagePayloadReceived(inputMessage)
                    }
                    else -> {}
                }
            }
            // Returning true marks the message as handled, so the Handler's own handleMessage is
            // never reached, even when isActive was false and nothing ran.
            true
        }

        // This call must stay after the Handler is assigned, because initMatchmakingServer passes
        // handler!! to the new server.
        initMatchmakingServer()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onAttach(context: Context)
    {
        super.onAttach(context)

        // Stored for initMatchmakingServer, which does nothing while this is null. onAttach runs
        // before onViewCreated, so the value is set by then.
        fragmentContext = context
        isActive = true

        // Runs after super.onAttach so that activity is already available for the cast.
        createCallbackToParentActivity()
    }

    override fun onDetach() {
        isActive = false
        super.onDetach()
    }

    @Suppress("UNUSED_PARAMETER")
    fun aboutAction(v: View)
    {
        // do nothing
    }

    override fun onClick(v: View)
    {
        val helpDrawer = requireView().findViewById<HelpDrawerLayout>(R.id.helpDrawerLayout)
        // While the help drawer is open every click is ignored. The drawer has to be hidden, by a
        // right swipe or the back key, before the buttons work again.
        if (helpDrawer.isExpanded) return

        when (v.id) {
            R.id.localNetworkStartGameButton -> {
                startGameAction(v)
            }
            R.id.localNetworkHelpButton -> {
                if (GameSettings.getInstance(null).mPlaySounds) {
                    GlobalVariables.getInstance().gSelectedSound.start()
                }

                val title = getString(R.string.localnetwork_helptitle)
                val msg = getString(R.string.localnetwork_help)
                helpDrawer(title, msg)
            }
        }
    }

    fun onBackPressed()
    {
    }

    // Releases the matchmaking server 300 ms later instead of right away. Any pending timer is
    // cancelled first, so two calls in a row restart the delay and the server is released only
    // once.
    fun endSession()
    {
        if (delayedQuitTimer != null) {
            delayedQuitTimer?.cancel()
            delayedQuitTimer = null
        }

        // The interval equals the total duration of 300 ms, onTick is left empty, and all the work
        // happens in onFinish through releaseMatchmakingServer.
        delayedQuitTimer = object : CountDownTimer(300L, 300L) {
            override fun onTick(millisUntilFinished: Long) {
                // not used
            }

            override fun onFinish() {
                releaseMatchmakingServer()
            }
        }
        delayedQuitTimer?.start()
    }

    // Returns true when the key was consumed. Only the first back event (repeatCount 0) acts; the
    // repeats of a held key and every other key return false, as does any key arriving after the
    // view is gone. With the help drawer open, back only hides the drawer; otherwise the host
    // leaves the lobby.
    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean
    {
        if (view == null) return false

        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (event.repeatCount == 0) // repeat count == 0 ==> first time
                {
                    val helpDrawer = requireView().findViewById<HelpDrawerLayout>(R.id.helpDrawerLayout)
                    if (helpDrawer.isExpanded) // do not go back, just hide help
                    {
                        helpDrawer.hide()
                        return true
                    }

                    // The serverQuit packet is sent to the clients before the server stops
                    // accepting connections. The activity then ends the segment with 0, the same
                    // value stopGameSession uses, while startGameAction uses -1.
                    sendServerQuitMessage()
                    TLocalNetworkSession.getInstance().matchmakingServer?.stopAcceptingConnections()
                    mainActivity?.finishTLocalSegment(0)

                    return true
                }
            }
        }

        return false
    }

    fun onSystemUIVisibilityChanged()
    {
    }

    // Closes the lobby to newcomers and hands over to the activity with -1. This path calls
    // stopAcceptingNewConnections, whereas the quit paths call stopAcceptingConnections.
    fun startGameAction(v: View)
    {
        if (view == null) return

        if (GameSettings.getInstance(null).mPlaySounds) {
            GlobalVariables.getInstance().gSelectedSound.start()
        }

        val startButton = requireView().findViewById<Button>(R.id.localNetworkStartGameButton)
        // The start button is disabled at once. A later refresh message can enable it again
        // through enableStartGameButton.
        startButton.isEnabled = false

        TLocalNetworkSession.getInstance().matchmakingServer?.stopAcceptingNewConnections()

        mainActivity?.finishTLocalSegment(-1)
    }

    /*  *****************************************
        Private API
        ***************************************** */
    private fun handleMessageDidStartAdvertising()
    {
        if (view == null) return

        // Advertising is now live, so the rebuild below shows the host row followed by the
        // connected clients.
        isAdvertising = true
        initConnectedPlayersTableData()
        enableStartGameButton()
    }

    private fun handleMessageDidNotStartAdvertising()
    {
        if (view == null) return

        // On failure isAdvertising stays false, so the rebuild empties the list, and the alert is
        // shown through the activity.
        isAdvertising = false
        initConnectedPlayersTableData()
        enableStartGameButton()
        Utilities.showAlert(getString(R.string.localnetworkadvertizeerr_title), getString(R.string.localnetworkadvertizeerr_msg), mainActivity)
    }

    private fun handleMessageRefreshConnectedClients()
    {
        if (view == null) return

        // Rebuilds the rows from the server's client list. invalidateViews then forces every
        // visible row to be drawn again with the new data.
        initConnectedPlayersTableData()
        enableStartGameButton()

        val listView = requireView().findViewById<ListView>(R.id.localNetworkConnectedPlayersListView)
        listView.invalidateViews()
    }

    private fun handleMessageClientDidConnect(msg: Message)
    {
        // The cast runs before the view check, so obj must be a TClientDidConnectParams even when
        // the view is already gone.
        val params = msg.obj as TClientDidConnectParams

        if (view == null) return

        // The rebuild lists a client only if its isConnected flag is true in the server's list.
        initConnectedPlayersTableData()
        enableStartGameButton()

        val listView = requireView().findViewById<ListView>(R.id.localNetworkConnectedPlayersListView)
        listView.invalidateViews()
    }

    private fun handleMessageClientClientDidDisconnect(msg: Message)
    {
        val params = msg.obj as TClientDidDisconnectParams

        if (view == null) return

        // A disconnect shows up through the rebuild from the server's list, which leaves out every
        // client whose isConnected is false.
        initConnectedPlayersTableData()
        enableStartGameButton()

        val listView = requireView().findViewById<ListView>(R.id.localNetworkConnectedPlayersListView)
        listView.invalidateViews()
    }

    private fun handleMessageClientDisplayNameError(msg: Message)
    {
        val error = msg.obj as TClientDisplayNameError

        if (view == null) return

        // The localized message is a format string. The endpoint name that caused the error fills
        // its placeholder, and the alert has no title.
        val format = getString(R.string.localnetworknameerr_msg)
        val message = format.format(error.endpointName)
        Utilities.showAlert(null, message, mainActivity)
    }

    private fun handleMessageClientLocalSessionNoNetwork()
    { // Do nothing
    }

    private fun handleMessageClientLocalSessionDidEnd(msg: Message)
    {
        // The server is closed and cleared first. As a result, in stopGameSession the list rebuild
        // and the button update return at their null-server checks, and the call that matters is
        // finishTLocalSegment(0).
        releaseMatchmakingServer()
        stopGameSession()
    }

    private fun handleMessagePayloadReceived(msg: Message)
    {
        // Payloads are ignored while the view is gone, so a clientQuit that arrives then does not
        // mark its client.
        if (view == null) return

        val params = msg.obj as TPayloadReceivedParams
        // A null result from packetWithData drops the payload. Only clientQuit packets are acted
        // on here.
        val packet = TPacket.packetWithData(params.receivedBytes)
        if (packet != null) {
            when (packet.packetType) {
                // The sender is found by matching the payload's endpointId against each connected
                // client, and the first match is marked disconnected. The rebuild below then
                // leaves that client out: with two clients of which one quits, the list goes from
                // three rows to two. If no client matches, nothing is marked, but the list is
                // still rebuilt.
                TPacket.PacketType.clientQuit -> {
                    if (TLocalNetworkSession.getInstance().matchmakingServer != null) {
                        val clients = TLocalNetworkSession.getInstance().matchmakingServer?.connectedClients
                        if (clients != null) {
                            for (client in clients) {
                                if (params.endpointId == client.endpointId) {
                                    client.isConnected = false
                                    break
                                }
                            }
                        }
                    }

                    initConnectedPlayersTableData()
                    enableStartGameButton()
                }
                else -> {
                    // do nothing
                }
            }
        }
    }

    // Clears the lobby state and ends the segment through the activity with 0.
    private fun stopGameSession()
    {
        initConnectedPlayersTableData()
        enableStartGameButton()
        isAdvertising = false
        TLocalNetworkSession.getInstance().matchmakingServer?.stopAcceptingConnections()
        mainActivity!!.finishTLocalSegment(0)
    }


    /*  *****************************************
        *** Local Network MatchMakingServer Specific ***
        ***************************************** */
    /*
        Instantiate the matchmaking server, then start advertising and accepting peers.
    */
    private fun initMatchmakingServer()
    {
        // With no attached context no server is made, and the list and the button are left
        // untouched as well.
        if (fragmentContext == null) return

        // The server lives in the session singleton. A lobby that is left lets go of it
        // (endSession), so each new lobby makes its own and advertises.
        if (TLocalNetworkSession.getInstance().matchmakingServer == null)
        {
            // The server receives this fragment's Handler, and that is how all later events reach
            // the handler methods above.
            TLocalNetworkSession.getInstance().matchmakingServer = TMatchmakingServer(handler!!, fragmentContext!!)

            TLocalNetworkSession.getInstance().matchmakingServer!!.numOfPlayers = numOfPlayers
            // One seat belongs to the host, so the client cap is one below the table size: 3 for a
            // four-player game, 2 for three players, 4 for five.
            TLocalNetworkSession.getInstance().matchmakingServer!!.maxClients = numOfPlayers-1

            if (name.length == 0) {
                name = Utilities.getDeviceName()
            }

            // If the device name is also empty, startAcceptingConnectionsForServiceType is not
            // called, and isAdvertising stays false unless a later message sets it. The avatar
            // sent along is the South player's avatar from the settings.
            if (name.isNotEmpty())
            {
                TLocalNetworkSession.getInstance().matchmakingServer!!.startAcceptingConnectionsForServiceType("shuatarotM", name, GameSettings.getInstance(null).mSouthPlayerAvatar)
            }
        }

        // Runs whether the server was just made or already existed. For a server that already
        // existed, the rows appear only if isAdvertising is already true.
        initConnectedPlayersTableData()
        enableStartGameButton()
    }

    private fun releaseMatchmakingServer()
    {
        isAdvertising = false
        // closeSession runs before the singleton field is cleared. When no server exists, the only
        // effect is resetting isAdvertising.
        if (TLocalNetworkSession.getInstance().matchmakingServer != null)
        {
            TLocalNetworkSession.getInstance().matchmakingServer?.closeSession()
            TLocalNetworkSession.getInstance().matchmakingServer = null
        }
    }


    /*  *****************************************
        * MatchmakingServer Specific
        * ***************************************** */
    private fun initConnectedPlayersTableData()
    {
        if (view == null) return // is inactive
        if (TLocalNetworkSession.getInstance().matchmakingServer == null) return

        if (isAdvertising)
        {
            // The host is not in the server's client list and is always row 0. It is built here
            // with an empty endpoint id, seat player1 and the South avatar from the settings, and
            // both the adapter and onCheckedChanged rely on this row coming first.
            val connectedPlayers = ArrayList<TConnectedClient>()

            val hostName = this.name
            connectedPlayers.add(TConnectedClient("", hostName, TPlayer.NoPosition.player1, GameSettings.getInstance(null).mSouthPlayerAvatar))

            TLocalNetworkSession.getInstance().matchmakingServer?.connectedClients?.let { client_ ->
                var client: TConnectedClient? = null

                // Only clients whose isConnected is true are shown, in the server's order. For
                // example, clients A (connected), B (quit) and C (connected) give the rows host,
                // A, C.
                for (obj in client_)
                {
                    client = obj

                    if (!client!!.isConnected) continue
                    connectedPlayers.add(client)
                }
            }

            // The adapter is made only once, so its row layout is fixed by the value numOfPlayers
            // has at that moment.
            val adapter = connectedPlayersArrayAdapter
            if (adapter == null) {
                val layout = when (numOfPlayers) {
                    3 -> { R.layout.localnetworkhostrow3 }
                    5 -> { R.layout.localnetworkhostrow5 }
                    else -> { R.layout.localnetworkhostrow4 }
                }

                // ArrayAdapter keeps the list it is given, so the adapter's clear and addAll below
                // change the same list that getView reads through data.
                connectedPlayersArrayAdapter = ConnectedPlayersArrayAdapter(requireContext(), layout, connectedPlayers)
                val listView = requireView().findViewById<ListView>(R.id.localNetworkConnectedPlayersListView)
                listView.adapter = connectedPlayersArrayAdapter
            } else {
                adapter.clear()
                adapter.addAll(connectedPlayers)
                adapter.notifyDataSetChanged()
            }
        }
        else
        {
            // When not advertising, the rows are removed, so the list is empty rather than stale.
            // Before the adapter exists this does nothing.
            connectedPlayersArrayAdapter?.clear()
            connectedPlayersArrayAdapter?.notifyDataSetChanged()
        }
    }

    private fun enableStartGameButton()
    {
        if (view == null) return
        if (TLocalNetworkSession.getInstance().matchmakingServer == null) return

        val button = requireView().findViewById<Button>(R.id.localNetworkStartGameButton)
        // The host is not counted, so one connected client is enough: a count of 0 disables the
        // button and 1 or more enables it. With no server the button keeps its current state.
        button.isEnabled = (TLocalNetworkSession.getInstance().matchmakingServer?.connectedClientsCount() ?: 0) >= 1
    }

    private fun sendServerQuitMessage()
    {
        if (TLocalNetworkSession.getInstance().matchmakingServer != null)
        {
            // No packet is built when the server reports zero connected clients.
            if (TLocalNetworkSession.getInstance().matchmakingServer?.connectedClientsCount() != 0)
            {
                val outPacket = TPacket(TPacket.PacketType.serverQuit)
                val packetData = outPacket.getData()
                // A null from getData sends nothing. Otherwise the bytes are wrapped as a Nearby
                // Connections byte payload and broadcast to every client.
                if (packetData != null)
                {
                    val payload = Payload.fromBytes(packetData)
                    TLocalNetworkSession.getInstance().matchmakingServer?.sendPayloadToAllClients(payload)
                }
            }
        }
    }


    /*  *****************************************
        * Utilities
        * ***************************************** */
    private fun helpDrawer(title: String, text: String)
    {
        if (view == null) return

        // Opens the drawer with the given title and text. While the drawer is expanded, onClick
        // ignores the buttons and the back key only hides the drawer.
        val helpDrawer = requireView().findViewById<HelpDrawerLayout>(R.id.helpDrawerLayout)
        helpDrawer.show(title, text)
    }


    /*  *****************************************
        * Callback to Parent Activity
        * ***************************************** */
    /**
     * Called in onAttach() to keep a reference to the parent MainActivity
     */
    private fun createCallbackToParentActivity()
    {
        try {
            // A host that is not a MainActivity makes the cast fail, and the exception is rethrown
            // with extra text. A null activity leaves mainActivity null.
            mainActivity = activity as MainActivity?
        } catch (e: ClassCastException) {
            //This means that the parent activity is not a MainActivity
            throw ClassCastException(e.toString() + " Class Cast Exception")
        }
    }

    /**
     * Custom adapter for the connected players list
     */
    class ConnectedPlayersArrayAdapter(private val context: Context, private val layoutResourceId: Int, private var data: ArrayList<TConnectedClient>?) :
        ArrayAdapter<TConnectedClient>(context, layoutResourceId, data!!), RadioGroup.OnCheckedChangeListener
    {
        // Binds one row with the avatar, name and seat of data[position], where position 0 is
        // always the host. A given convertView is reused, so every view state (checked, enabled,
        // visibility) is set on each call rather than left over from an earlier row.
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var row = convertView
            if (row == null) {
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // Inflated with no parent, so the layout attributes on the XML root are not turned
                // into layout params.
                row = inflater.inflate(layoutResourceId, null)
            }

            val client = data!![position]

            val global = GlobalVariables.getInstance()

            // Radio button paddings are 2% of the screen width and 2% of the height (20/1000), for
            // example 21 px and 38 px on a 1080 x 1920 screen.
            val horizontalPadding = (2 * global.gScreenWidthPixels) / 100
            val verticalPadding = (20 * global.gScreenHeightPixels) / 1000

            val textColor = Color.rgb(0, 0, 0)
            val graphicTheme = GameSettings.getInstance(null).mGraphicTheme
            // The segment tint follows the graphic theme chosen in the settings.
            val segmentedGroupColor = GameConsts.GraphicTheme.getColor(graphicTheme)

            val avatarLayout = row?.findViewById<TAvatarLayout>(R.id.listrowAvatarLayout)
            // An avatar value of 0 hides the avatar view with GONE. Any other value makes it
            // visible and redraws it for this row.
            if (client.avatar != 0) {
                avatarLayout?.visibility = View.VISIBLE
                avatarLayout?.updatePlayer(
                    TPlayer.NoPosition.undefined,
                    TPlayer.PlayerType.human,
                    client.avatar, 0,
                    TPlayerLevel.undefined, true,
                    true
                )
            } else {
                avatarLayout?.visibility = View.GONE
            }

            val nameTextView = row?.findViewById<TextView>(R.id.listrowNameTextView)
            nameTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gNormalTextSize)
            nameTextView?.setTextColor(textColor)
            nameTextView?.text = client.endpointName

            // The row position goes into the group's tag before the listener is attached, and
            // onCheckedChanged reads it back to tell the host row (0) from client rows. Checking
            // buttons below can fire that listener during binding, and it then passes through the
            // same guard as a user tap.
            val segmentedGroup = row?.findViewById<SegmentedGroup>(R.id.listrowPositionSegment)
            segmentedGroup?.setTintColor(segmentedGroupColor)
            segmentedGroup?.tag = position
            segmentedGroup?.setOnCheckedChangeListener(this)

            // The layout resource, chosen from numOfPlayers in initConnectedPlayersTableData,
            // decides which seat buttons exist. Three-player rows have South, East and West;
            // five-player rows add NorthEast and NorthWest; the default four-player rows use
            // South, East, North and West.
            when (layoutResourceId) {
                R.layout.localnetworkhostrow3 -> {
                    // Three seats: player2 checks East, player3 checks West, and any other value,
                    // including the host's player1, checks South.
                    when (client.playerNoPosition) {
                        TPlayer.NoPosition.player2 -> {
                            var radioButton = row?.findViewById<RadioButton>(R.id.listrowPositionSouthButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false

                            radioButton = row?.findViewById(R.id.listrowPositionEastButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = true

                            radioButton = row?.findViewById(R.id.listrowPositionWestButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false
                        }
                        TPlayer.NoPosition.player3 -> {
                            var radioButton = row?.findViewById<RadioButton>(R.id.listrowPositionSouthButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false

                            radioButton = row?.findViewById(R.id.listrowPositionEastButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false

                            radioButton = row?.findViewById(R.id.listrowPositionWestButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = true
                        }
                        else -> {
                            var radioButton = row?.findViewById<RadioButton>(R.id.listrowPositionSouthButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = true

                            radioButton = row?.findViewById(R.id.listrowPositionEastButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false

                            radioButton = row?.findViewById(R.id.listrowPositionWestButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false
                        }
                    }

                    if (position == 0) { // host is always South player
                        row?.findViewById<RadioButton>(R.id.listrowPositionSouthButton)?.isEnabled = true
                        row?.findViewById<RadioButton>(R.id.listrowPositionEastButton)?.isEnabled = false
                        row?.findViewById<RadioButton>(R.id.listrowPositionWestButton)?.isEnabled = false
                    } else {
                        // Client rows can pick any seat except South, which stays reserved for the
                        // host row.
                        row?.findViewById<RadioButton>(R.id.listrowPositionSouthButton)?.isEnabled = false
                        row?.findViewById<RadioButton>(R.id.listrowPositionEastButton)?.isEnabled = true
                        row?.findViewById<RadioButton>(R.id.listrowPositionWestButton)?.isEnabled = true
                    }
                }
                R.layout.localnetworkhostrow5 -> {
                    // Five seats: player2 checks East, player3 NorthEast, player4 NorthWest,
                    // player5 West, and any other value checks South.
                    when (client.playerNoPosition) {
                        TPlayer.NoPosition.player2 -> {
                            var radioButton = row?.findViewById<RadioButton>(R.id.listrowPositionSouthButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false

                            radioButton = row?.findViewById(R.id.listrowPositionEastButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = true

                            radioButton = row?.findViewById(R.id.listrowPositionNorthEastButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false

                            radioButton = row?.findViewById(R.id.listrowPositionNorthWestButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false

                            radioButton = row?.findViewById(R.id.listrowPositionWestButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false
                        }
                        TPlayer.NoPosition.player3 -> {
                            var radioButton = row?.findViewById<RadioButton>(R.id.listrowPositionSouthButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false

                            radioButton = row?.findViewById(R.id.listrowPositionEastButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false

                            radioButton = row?.findViewById(R.id.listrowPositionNorthEastButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = true

                            radioButton = row?.findViewById(R.id.listrowPositionNorthWestButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false

                            radioButton = row?.findViewById(R.id.listrowPositionWestButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false
                        }
                        TPlayer.NoPosition.player4 -> {
                            var radioButton = row?.findViewById<RadioButton>(R.id.listrowPositionSouthButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false

                            radioButton = row?.findViewById(R.id.listrowPositionEastButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false

                            radioButton = row?.findViewById(R.id.listrowPositionNorthEastButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false

                            radioButton = row?.findViewById(R.id.listrowPositionNorthWestButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = true

                            radioButton = row?.findViewById(R.id.listrowPositionWestButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false
                        }
                        TPlayer.NoPosition.player5 -> {
                            var radioButton = row?.findViewById<RadioButton>(R.id.listrowPositionSouthButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false

                            radioButton = row?.findViewById(R.id.listrowPositionEastButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false

                            radioButton = row?.findViewById(R.id.listrowPositionNorthEastButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false

                            radioButton = row?.findViewById(R.id.listrowPositionNorthWestButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false

                            radioButton = row?.findViewById(R.id.listrowPositionWestButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = true
                        }
                        else -> {
                            var radioButton = row?.findViewById<RadioButton>(R.id.listrowPositionSouthButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = true

                            radioButton = row?.findViewById(R.id.listrowPositionEastButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false

                            radioButton = row?.findViewById(R.id.listrowPositionNorthEastButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false

                            radioButton = row?.findViewById(R.id.listrowPositionNorthWestButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false

                            radioButton = row?.findViewById(R.id.listrowPositionWestButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false
                        }
                    }

                    if (position == 0) { // host is always South player
                        row?.findViewById<RadioButton>(R.id.listrowPositionSouthButton)?.isEnabled = true
                        row?.findViewById<RadioButton>(R.id.listrowPositionEastButton)?.isEnabled = false
                        row?.findViewById<RadioButton>(R.id.listrowPositionNorthEastButton)?.isEnabled = false
                        row?.findViewById<RadioButton>(R.id.listrowPositionNorthWestButton)?.isEnabled = false
                        row?.findViewById<RadioButton>(R.id.listrowPositionWestButton)?.isEnabled = false
                    } else {
                        row?.findViewById<RadioButton>(R.id.listrowPositionSouthButton)?.isEnabled = false
                        row?.findViewById<RadioButton>(R.id.listrowPositionEastButton)?.isEnabled = true
                        row?.findViewById<RadioButton>(R.id.listrowPositionNorthEastButton)?.isEnabled = true
                        row?.findViewById<RadioButton>(R.id.listrowPositionNorthWestButton)?.isEnabled = true
                        row?.findViewById<RadioButton>(R.id.listrowPositionWestButton)?.isEnabled = true
                    }
                }
                else -> {
                    // Four seats: player2 checks East, player3 North, player4 West, and any other
                    // value checks South.
                    when (client.playerNoPosition) {
                        TPlayer.NoPosition.player2 -> {
                            var radioButton = row?.findViewById<RadioButton>(R.id.listrowPositionSouthButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false

                            radioButton = row?.findViewById(R.id.listrowPositionEastButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = true

                            radioButton = row?.findViewById(R.id.listrowPositionNorthButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false

                            radioButton = row?.findViewById(R.id.listrowPositionWestButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false
                        }
                        TPlayer.NoPosition.player3 -> {
                            var radioButton = row?.findViewById<RadioButton>(R.id.listrowPositionSouthButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false

                            radioButton = row?.findViewById(R.id.listrowPositionEastButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false

                            radioButton = row?.findViewById(R.id.listrowPositionNorthButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = true

                            radioButton = row?.findViewById(R.id.listrowPositionWestButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false
                        }
                        TPlayer.NoPosition.player4 -> {
                            var radioButton = row?.findViewById<RadioButton>(R.id.listrowPositionSouthButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false

                            radioButton = row?.findViewById(R.id.listrowPositionEastButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false

                            radioButton = row?.findViewById(R.id.listrowPositionNorthButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false

                            radioButton = row?.findViewById(R.id.listrowPositionWestButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = true
                        }
                        else -> {
                            var radioButton = row?.findViewById<RadioButton>(R.id.listrowPositionSouthButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = true

                            radioButton = row?.findViewById(R.id.listrowPositionEastButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false

                            radioButton = row?.findViewById(R.id.listrowPositionNorthButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false

                            radioButton = row?.findViewById(R.id.listrowPositionWestButton)
                            radioButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, global.gNormalTextSize)
                            radioButton?.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            radioButton?.isChecked = false
                        }
                    }

                    if (position == 0) { // host is always South player
                        row?.findViewById<RadioButton>(R.id.listrowPositionSouthButton)?.isEnabled = true
                        row?.findViewById<RadioButton>(R.id.listrowPositionEastButton)?.isEnabled = false
                        row?.findViewById<RadioButton>(R.id.listrowPositionNorthButton)?.isEnabled = false
                        row?.findViewById<RadioButton>(R.id.listrowPositionWestButton)?.isEnabled = false
                    } else {
                        row?.findViewById<RadioButton>(R.id.listrowPositionSouthButton)?.isEnabled = false
                        row?.findViewById<RadioButton>(R.id.listrowPositionEastButton)?.isEnabled = true
                        row?.findViewById<RadioButton>(R.id.listrowPositionNorthButton)?.isEnabled = true
                        row?.findViewById<RadioButton>(R.id.listrowPositionWestButton)?.isEnabled = true
                    }
                }
            }

            // row is not null here, because it was either the convertView or freshly inflated.
            return row!!
        }

        // Called when a row's checked seat changes, whether by a tap or by getView checking
        // buttons. Only client rows act, and only while a server exists.
        override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
            if (TLocalNetworkSession.getInstance().matchmakingServer != null)
            {
                // getView set the tag to the row position. The host row has tag 0 and is ignored.
                val tag = group.tag as Int
                if (tag > 0)
                {
                    // The client is at index tag-1 among the connected clients, because the host
                    // row comes first: both the seat lookup and the assignment use that index.
                    val currentPlayerNoPosition = TLocalNetworkSession.getInstance().matchmakingServer?.playerPositionNoForConnectedClient((tag - 1))
                    val selectedPlayerNoPosition = TLocalNetworkSession.getInstance().matchmakingServer?.playerPositionForCheckedId(checkedId)
                    // Both seats must be known and must differ before
                    // assignPlayerNoForConnectedClientWithId is called with the index and the raw
                    // checkedId. Re-checking the seat a client already holds, or a checked id that
                    // maps to undefined, does nothing. For example, the client in row 2 is looked
                    // up at index 1 and is reassigned only when the tapped seat is a new one.
                    if ((currentPlayerNoPosition != TPlayer.NoPosition.undefined) &&
                        (selectedPlayerNoPosition != TPlayer.NoPosition.undefined) &&
                        (selectedPlayerNoPosition != currentPlayerNoPosition))
                    {
                        TLocalNetworkSession.getInstance().matchmakingServer?.assignPlayerNoForConnectedClientWithId((tag - 1), checkedId)
                    }
                }
            }
        }
    }
}
