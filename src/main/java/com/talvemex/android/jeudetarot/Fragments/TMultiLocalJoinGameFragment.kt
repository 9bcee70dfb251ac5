/*
 * Lists the local-network games a player can join and runs the join flow. onViewCreated builds a
 * Handler that sends matchmaking messages to the handleMessage methods. It then starts a
 * matchmaking client, stored in the shared TLocalNetworkSession, which reports back through that
 * Handler. Each server change or serverQuit packet rebuilds the list from the client's connected
 * servers. Tapping a row asks the client to connect and spins the progress view until a success or
 * failure message arrives. Control returns to MainActivity through finishTLocalSegment, with 1
 * after connecting and 0 on back or a failed server connection.
 */
package com.talvemex.android.jeudetarot.Fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.talvemex.android.jeudetarot.Activities.MainActivity
import com.talvemex.android.jeudetarot.Networking.TAvailableServer
import com.talvemex.android.jeudetarot.Networking.TLocalNetworkSession
import com.talvemex.android.jeudetarot.Networking.TMatchmakingClient
import com.talvemex.android.jeudetarot.Networking.TPacket
import com.talvemex.android.jeudetarot.R
import com.talvemex.android.jeudetarot.TGame.TDidConnectToServerParams
import com.talvemex.android.jeudetarot.TGame.TGameConsts.TGameMessage
import com.talvemex.android.jeudetarot.TGame.TPayloadReceivedParams
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TPlayerLevel
import com.talvemex.android.jeudetarot.TGame.TServerBecameAvailableParams
import com.talvemex.android.jeudetarot.TGame.TServerBecameUnavailableParams
import com.talvemex.android.jeudetarot.TViews.TAvatarLayout
import com.talvemex.android.jeudetarot.Utilities.GameSettings
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables
import com.talvemex.android.jeudetarot.Utilities.Utilities
import com.talvemex.android.jeudetarot.circleprogressview.CircleProgressView

/**
 * Relies on onAttach running before onViewCreated, so that mFragmentContext is set when
 * initMatchmakingClient runs; with a null context no client is created and the list stays empty.
 */
class TMultiLocalJoinGameFragment : Fragment(R.layout.fragment_multilocaljoin) , View.OnClickListener
{
    private val TAG = "MultiLocalJoinGameFragment"

    override fun onViewCreated (view: View , savedInstanceState: Bundle?) {

        val globalVars = GlobalVariables.getInstance()

        /* Margins */
        val bMarginLeft = globalVars.gScreenWidthPixels * 20 / 1000

        /* Paddings */
        val tlnTop = globalVars.gScreenHeightPixels * 14 / 1000
        // Padding scales with the screen, using integer division: a 1080-pixel-wide screen gives
        // 1080 * 14 / 1000 = 15 pixels (15.12 truncated), and a 1920-pixel-high screen gives
        // tlnBottom = 38.
        val tlnHorizontal = globalVars.gScreenWidthPixels * 14 / 1000
        val tlnBottom = globalVars.gScreenHeightPixels * 20 / 1000

        /* Title */
        val lTitleTV = this.requireView().findViewById<View>(R.id.localNetworkTitle) as TextView
        lTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP , globalVars.gVeryBigTextSize)

        /* Available Games Label */
        val lAvailableGamesTV = this.requireView().findViewById<View>(R.id.localNetworkAvailableGamesTextView) as TextView
        lAvailableGamesTV.setTextSize(TypedValue.COMPLEX_UNIT_SP , globalVars.gNormalTextSize)

        /* Available Games List View */
        val lAvailableGamesListView = this.requireView().findViewById<View>(R.id.localNetworkAvailableGamesListView) as ListView
        // Horizontal padding on the left and right, tlnBottom above and below.
        lAvailableGamesListView.setPadding(tlnHorizontal , tlnBottom , tlnHorizontal , tlnBottom)

        /* Available Games Progress View */
        val lAvailableGamesProgressView = this.requireView().findViewById<View>(R.id.localNetworkAvailableGamesProgressView) as CircleProgressView
        lAvailableGamesProgressView.setSpinningBarLength(30.0f)
        // Stays hidden until didSelectRow sends a connection request.
        lAvailableGamesProgressView.visibility = View.GONE

        /* Handler */
        mHandler = Handler(Handler.Callback { msg ->

            if (mIsActive) {
                // Runs only between onAttach and onDetach, so messages arriving after detaching
                // are dropped before they reach requireView or getString; unknown codes fall into
                // the empty else branch.
                when (TGameMessage.from(msg.what)) {
                    TGameMessage.localSessionDidStartDiscovering -> handleMessageDidStartDiscovering()
                    TGameMessage.localSessionDidNotStartDiscovering -> handleMessageDidNotStartDiscovering()
                    TGameMessage.localSessionRequestConnectionSuccessful -> handleMessageRequestConnectionSuccessful()
                    TGameMessage.localSessionRequestConnectionFailed -> handleMessageRequestConnectionFailed()
                    TGameMessage.localSessionServerBecameAvailable -> handleMessageServerBecameAvailable(msg)
                    TGameMessage.localSessionServerBecameUnavailable -> handleMessageServerBecameUnavailable(msg)
                    TGameMessage.localSessionServerDidConnectToServer -> handleMessageDidConnectToServer(msg)
                    TGameMessage.localSessionServerDidNotConnectToServer -> handleMessageDidNotConnectToServer()
                    TGameMessage.localSessionServerDidDisconnectFromServer -> handleMessageDidDisconnectFromServer()
                    TGameMessage.localSessionServerNoNetwork -> handleMessageClientLocalSessionNoNetwork()
                    TGameMessage.localSessionPayloadReceived -> handleMessagePayloadReceived(msg)
                    else -> {}
                }
            }
            // Returning true marks every message as handled, including dropped ones.
            true
        })

        /* Init matchmaking client */
        initMatchmakingClient()
    }

    override fun onDestroy () {
        super.onDestroy()
    }

    override fun onAttach (context: Context) {
        super.onAttach(context)

        mFragmentContext = context
        // Opens the gate checked in the Handler callback; the Handler itself is only created
        // later, in onViewCreated.
        mIsActive = true

        createCallbackToParentActivity()
    }

    override fun onDetach () {
        super.onDetach()

        // From here on, queued matchmaking messages are ignored.
        mIsActive = false
    }

    // Refreshes the table before releasing, because initAvailableGamesTableData returns early once
    // the shared client is null; the next initMatchmakingClient then creates a new client.
    fun endSession () {

        /* Release matchmaking - Init games table data */
        initAvailableGamesTableData()
        releaseMatchmakingClient()
    }

    override fun onClick (view: View) { }

    // Taps are ignored while a request is pending; only the request success and failure handlers
    // clear isRequestingConnection, so a request that gets no answer blocks every later tap.
    private fun didSelectRow (row: Int) {

        if (view != null && !isRequestingConnection) {
            if (TLocalNetworkSession.getInstance().matchmakingClient != null) {
                // The row index is mapped through the adapter, which shows only the connected
                // subset of the client's server list.
                val endpointId = availableServersArrayAdapter?.getItem(row)?.endpointId
                if (endpointId != null) {
                    // Set before the call so a second tap cannot start a second request.
                    isRequestingConnection = true
                    TLocalNetworkSession.getInstance().matchmakingClient!!.connectToServerWithEndpointId(endpointId)

                    /* Show progress view */
                    val progressView = requireView().findViewById<CircleProgressView>(R.id.localNetworkAvailableGamesProgressView)
                    progressView.visibility = View.VISIBLE
                    // Keeps spinning until handleMessageRequestConnectionSuccessful or
                    // handleMessageRequestConnectionFailed hides it.
                    progressView.spin()
                }
            }
        }
    }

    fun onBackPressed() {
    }

    // Only the first back event (repeatCount 0) leaves the join screen with code 0 and is
    // consumed; repeats, other keys and a missing view return false.
    fun onKeyDown (keyCode: Int , event: KeyEvent) : Boolean {

        if (view == null)
            return false

        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {

            if (mMainActivity != null) {
                mMainActivity!!.finishTLocalSegment(0)
            }

            return true
        }

        return false
    }

    fun onSystemUIVisibilityChanged () {

        view
    }

    private fun createCallbackToParentActivity () {

        try {
            // A null activity gives null; an activity that is not a MainActivity throws, and the
            // exception is rethrown with extra text.
            mMainActivity = activity as MainActivity?
        } catch (e : ClassCastException) {
            throw ClassCastException("$e Class Cast Exception")
        }
    }

    // Player name sent when searching. If it is left empty, initMatchmakingClient fills it with
    // the device name; if that is empty too, the client is created but the search never starts.
    var name = ""

    private var mFragmentContext: Context? = null
    private var mMainActivity: MainActivity? = null

    private var isDiscovering = false
    // Guards didSelectRow against overlapping connection requests.
    private var isRequestingConnection = false

    /* Available servers list adapter */
    private var availableServersArrayAdapter: AvailableServersArrayAdapter? = null

    /* Handler */
    private var mHandler: Handler? = null
    // Read by the Handler callback; true only while the fragment is attached.
    private var mIsActive = false

    /* ------------------------------------------------------------------------------------- */
    /* Handlers & Callbacks                                                                  */
    /* ------------------------------------------------------------------------------------- */

    /* handleMessageClientLocalSessionDidStartDiscovering */
    private fun handleMessageDidStartDiscovering () {
        isDiscovering = true
    }

    /* handleMessageClientLocalSessionDidNotStartDiscovering */
    private fun handleMessageDidNotStartDiscovering () {

        /* Failed to start discoverying */
        isDiscovering = false

        // The client is kept, so the list can still fill if servers are later reported.
        Utilities.showAlert(getString(R.string.localnetworkdiscovererr_title) , getString(R.string.localnetworkdiscovererr_msg) , mMainActivity)
    }

    /* handleMessageClientLocalSessionRequestConnectionSuccessful */
    private fun handleMessageRequestConnectionSuccessful () {

        /* Hide progress view */
        val progressView = requireView().findViewById<CircleProgressView>(R.id.localNetworkAvailableGamesProgressView)
        // Success only ends the pending request; leaving the screen waits for the
        // connect-to-server message.
        progressView.stopSpinning()
        progressView.visibility = View.GONE

        isRequestingConnection = false
    }

    /* handleMessageClientLocalSessionRequestConnectionFailed */
    private fun handleMessageRequestConnectionFailed () {

        /* Hide progress view */
        val progressView = requireView().findViewById<CircleProgressView>(R.id.localNetworkAvailableGamesProgressView)
        progressView.stopSpinning()
        progressView.visibility = View.GONE

        // Cleared before the alert so the player can pick another row once it is dismissed.
        isRequestingConnection = false

        Utilities.showAlert(getString(R.string.localnetworkrequestcntinerr_title) , getString(R.string.localnetworkrequestcntinerr_msg) , mMainActivity)
    }

    /* handleMessageClientLocalSessionDidConnectToServer */
    private fun handleMessageDidConnectToServer (msg: Message) {

        val params = msg.obj as TDidConnectToServerParams

        if (mMainActivity != null) {
            // Code 1 tells MainActivity a server connection was made, unlike the 0 sent on back or
            // on failure.
            mMainActivity!!.finishTLocalSegment(1)
        }
    }

    /* handleMessageClientLocalSessionDidDisconnectFromServer */
    private fun handleMessageDidDisconnectFromServer () {
    }

    /* handleMessageClientLocalSessionDidNotConnectToServer */
    private fun handleMessageDidNotConnectToServer () {

        /* Release matchmaking - Init games table data */
        stopGameSession()
        // stopGameSession must run first, because it refreshes the table and stops searching
        // through the shared client, which releaseMatchmakingClient then closes and clears.
        releaseMatchmakingClient()
    }

    /* Server Became Available Handler */
    private fun handleMessageServerBecameAvailable (msg: Message) {

        val params = msg.obj as TServerBecameAvailableParams

        /* Update game session table with new content */
        initAvailableGamesTableData()

        /* Invalidate table view to reflect new results */
        val li = requireView().findViewById<View>(R.id.localNetworkAvailableGamesListView) as ListView
        // The adapter was already refilled by initAvailableGamesTableData; this redraws the rows
        // that are on screen.
        li.invalidateViews()
    }

    /* Server Became Unavailable Handler */
    private fun handleMessageServerBecameUnavailable (msg: Message) {

        val params = msg.obj as TServerBecameUnavailableParams

        /* Update game session table with new content */
        initAvailableGamesTableData()

        /* Invalidate table view to reflect new results */
        val li = this.requireView().findViewById<View>(R.id.localNetworkAvailableGamesListView) as ListView
        li.invalidateViews()
    }

    /* Client Local Network Handler, No Network */
    private fun handleMessageClientLocalSessionNoNetwork () {
    }

    /* Payload Received Handler */
    private fun handleMessagePayloadReceived (msg: Message) {

        /* Ignore if being dismissed */
        if (this.view == null)
            // The fragment may still be attached while its view is gone; parsing is skipped in
            // that case.
            return

        val params = msg.obj as TPayloadReceivedParams

        /* The Server has closed the session */
        val packet = TPacket.packetWithData(params.receivedBytes)
        // A null packet is ignored, as is every packet type other than serverQuit.
        if (packet != null) {
            when (packet.packetType) {
                // The server is not removed, only flagged; since the table shows only connected
                // servers, the refresh below drops its row.
                TPacket.PacketType.serverQuit -> {

                    /* Mark server as disconnected */
                    if (TLocalNetworkSession.getInstance().matchmakingClient != null) {

                        /* Find the server with the sender's endpoint, mark it disconnected */
                        TLocalNetworkSession.getInstance().matchmakingClient!!.availableServers
                            .find { params.endpointId == it.endpointId }?.let { it.isConnected = false }
                    }

                    /* Update table */
                    initAvailableGamesTableData()
                }
                else -> {}
            }
        }
    }

    private fun initMatchmakingClient () {

        // Without a context no client can be built; this happens only if onAttach has not run.
        if (mFragmentContext == null)
            return

        // The client lives in the shared session, not in the fragment. A join list that is left
        // lets go of it (endSession), so each visit makes its own, reporting to this screen.
        if (TLocalNetworkSession.getInstance().matchmakingClient == null) {
            // The client reports to this fragment's Handler, which onViewCreated assigns just
            // before calling here, so mHandler is set.
            TLocalNetworkSession.getInstance().matchmakingClient = TMatchmakingClient(mHandler!! , mFragmentContext!!)

            /* Set name */
            if (name.isEmpty()) {
                name = Utilities.getDeviceName()
            }

            /* Start */
            if (name.isNotEmpty())
                // The south player's avatar is sent with the name; the list rows show an avatar
                // only when a server reports a non-zero avatar.
                TLocalNetworkSession.getInstance().matchmakingClient!!.startSearchingForServersWithServiceType("shuatarotM",
                    name , GameSettings.getInstance(null).mSouthPlayerAvatar)
        }

        /* Init games table data */
        initAvailableGamesTableData()
    }

    // Safe to call repeatedly: with no client it only clears isDiscovering.
    private fun releaseMatchmakingClient () {

        isDiscovering = false

        if (TLocalNetworkSession.getInstance().matchmakingClient != null) {
            TLocalNetworkSession.getInstance().matchmakingClient!!.closeSession()
            // Clearing the shared reference makes the next initMatchmakingClient build and start a
            // new client.
            TLocalNetworkSession.getInstance().matchmakingClient = null
        }
    }

    private fun initAvailableGamesTableData () {

        // Does nothing without a view or a client, for example after releaseMatchmakingClient.
        if (this.view == null || TLocalNetworkSession.getInstance().matchmakingClient == null)
            return

        // A fresh list each call. For example, if the client holds three servers and the second
        // has isConnected false, the list gets the first and third, and row 1 maps to the third.
        val availableServers = ArrayList<TAvailableServer>()

        /* Add connected servers */
        TLocalNetworkSession.getInstance().matchmakingClient!!.availableServers
            .forEach { if (it.isConnected) availableServers.add(it) }

        if (availableServersArrayAdapter == null) {
            // Built only on the first call, together with the click listener; this needs
            // mMainActivity, so the fragment must be attached to a MainActivity.
            availableServersArrayAdapter = AvailableServersArrayAdapter(mMainActivity!! , R.layout.localnetworkrow , availableServers)
            val li = requireView().findViewById<View>(R.id.localNetworkAvailableGamesListView) as ListView
            li.adapter = availableServersArrayAdapter
            li.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ -> didSelectRow(position) }
        }
        else {
            // Later calls replace the adapter's contents in place, so the ListView keeps the same
            // adapter and listener.
            availableServersArrayAdapter!!.clear()
            availableServersArrayAdapter!!.addAll(availableServers)
            availableServersArrayAdapter!!.notifyDataSetChanged()
        }
    }

    // Refreshes the table while the client still exists, stops the search, then returns to
    // MainActivity with code 0; the client itself is not closed here.
    private fun stopGameSession () {

        /* Update game session table */
        initAvailableGamesTableData()

        /* Turn off discovering state */
        isDiscovering = false

        /* Client - stop searching for servers over LAN */
        if (TLocalNetworkSession.getInstance().matchmakingClient != null) {
            // Only stops searching; closing the session is left to releaseMatchmakingClient.
            TLocalNetworkSession.getInstance().matchmakingClient!!.stopSearchingForServersWithServiceType() }

        /* Go back to last state */
        if (mMainActivity != null) {
            mMainActivity!!.finishTLocalSegment(0)
        }
    }

    // Renders one row per server: an optional avatar and a title built from the server's endpoint
    // name and player count.
    class AvailableServersArrayAdapter (private val mContext: Context , private val mLayoutResourceId: Int , servers: ArrayList<TAvailableServer>?) :
        ArrayAdapter<TAvailableServer>(mContext , mLayoutResourceId , servers!!) {

        private var data: ArrayList<TAvailableServer>?

        override fun getView (position: Int , convertView: View? , parent: ViewGroup) : View {

            var v = convertView

            // Rows are reused when the ListView passes one in; otherwise a new one is inflated
            // with no parent.
            if (v == null) {
                v = (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(mLayoutResourceId , null).also { v = it }
            }

            // Reads from data, the list handed to the constructor, which ArrayAdapter also uses as
            // its backing list, so clear and addAll change it too.
            val server = data!![position]

            // Selected text color
            val selectedTextColor = Color.rgb(0 , 0 , 0)

            // Avatar layout
            val avatarLayout = v!!.findViewById<View>(R.id.listrowAvatarLayout) as TAvatarLayout
            // An avatar of 0 means none, so the layout is hidden and takes no space in the row.
            if (server.avatar != 0) {
                avatarLayout.visibility = View.VISIBLE
                avatarLayout.updatePlayer(
                    TPlayer.NoPosition.undefined , TPlayer.PlayerType.human ,
                    server.avatar , 0 , TPlayerLevel.undefined ,
                    true , true
                )
            }
            else {
                avatarLayout.visibility = View.GONE
            }

            // Name label
            val nameLabel = v!!.findViewById<View>(R.id.listrowNameTextView) as TextView
            nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP , GlobalVariables.getInstance().gNormalTextSize)
            nameLabel.setTextColor(selectedTextColor)
            // The format string gets the server's endpoint name first and its maxPlayers value
            // second.
            nameLabel.text = String.format(mContext.getString(R.string.joinplayergametitle) , server.endpointName , server.maxPlayers)

            return v!!
        }

        init {
            data = servers
        }
    }

}
