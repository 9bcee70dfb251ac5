/*
 * Shows a quick-game leaderboard in a ListView, with a footer row for the local player. On each
 * resume a new TWebSession is stored in GlobalVariables and given this fragment's handler. Once it
 * reports a connection and the settings hold a player id and name, the list is emptied and rows 0
 * to 99 are requested in an AWSPacketRankings. Replies come back through the handler: a rankings
 * packet adds players to rankingsPlayers, fills the footer, saves the returned player id and
 * restarts a ten-minute logoff timer. A reject packet closes the session and may show an alert,
 * and pausing stops the timer and closes the session.
 */
package com.talvemex.android.jeudetarot.Fragments

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.talvemex.android.jeudetarot.Activities.MainActivity
import com.talvemex.android.jeudetarot.Game.GameConsts
import com.talvemex.android.jeudetarot.Networking.AWSPacket
import com.talvemex.android.jeudetarot.Networking.AWSPacketRankings
import com.talvemex.android.jeudetarot.Networking.AWSPacketReject
import com.talvemex.android.jeudetarot.Networking.TWebSession
import com.talvemex.android.jeudetarot.R
import com.talvemex.android.jeudetarot.TGame.TGameConsts
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TPlayerLevel
import com.talvemex.android.jeudetarot.TViews.TAvatarLayout
import com.talvemex.android.jeudetarot.Utilities.GameSettings
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables
import com.talvemex.android.jeudetarot.circleprogressview.CircleProgressView
import java.util.Timer
import java.util.TimerTask

class TMultiQuickGameRankingsFragment : Fragment(R.layout.fragment_multiquickgamerankings) {

    //===================================================// Class //==================

    class RankingRange(var location: Long, var length: Long) {

        fun contains(location: Int): Boolean {
            return location < location.toLong() + length
        }
    }

    //===================================================// Class //==================

    class QuickGameRankingPlayer(var index: Long, var rank: Long, var id: String, var userName: String,
                                 var avatar: Int, var countryCode: Int, var elo: Float,
                                 var level: TPlayerLevel, var gamesWon: Int, var selected: Boolean) {

        /**
         * Two entries are equal when their index matches, whatever their rank, id or other fields
         * hold; the argument is cast to QuickGameRankingPlayer before the comparison.
         */
        override fun equals(other: Any?): Boolean {
            return index == (other as QuickGameRankingPlayer).index
        }
    }

    //===================================================// Class //==================

    class RankingPlayersAdapter(private val context: Context, private val layoutResourceId: Int, private var data: ArrayList<QuickGameRankingPlayer>?) : ArrayAdapter<QuickGameRankingPlayer>(context, layoutResourceId, data!!) {

        /**
         * Builds one leaderboard row in black text: rank, optional avatar, name, games won with a
         * trophy glyph, Elo with two decimals, and a highlight view shown only for a selected
         * entry. A recycled convertView is reused as is; otherwise a new row is inflated from
         * layoutResourceId.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var row = convertView

            if (row == null) {
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // Inflated with no parent, so the row is not attached here; the ListView attaches
                // the returned view itself.
                row = inflater.inflate(layoutResourceId, null)
            }

            // ArrayAdapter keeps the list passed to its constructor as its backing storage, so
            // data and the adapter's items are the same list, and clear()/addAll() in
            // initRankingPlayersTableData change what this index reads.
            val rankingPlayer  = data!![position]

            val textColor: Int = Color.rgb(0, 0, 0)    // textColor

            // Rank
            var rankTextView: TextView = row!!.findViewById(R.id.listrowRankTextView)
            rankTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gNormalTextSize)
            rankTextView.setTextColor(textColor)
            rankTextView.setText(String.format("%d", rankingPlayer.rank))

            // Avatar
            val avatarLayout: TAvatarLayout = row.findViewById(R.id.listrowAvatarLayout)
            // An avatar value of 0 or below means no picture, and the layout is collapsed with
            // GONE so the name moves left.
            if (rankingPlayer.avatar > 0) {
                avatarLayout.visibility = View.VISIBLE
                avatarLayout.updatePlayer(TPlayer.NoPosition.undefined, TPlayer.PlayerType.human, rankingPlayer.avatar, 0, TPlayerLevel.undefined, true, true)
            }
            else {
                avatarLayout.visibility = View.GONE
            }

            // Name
            val nameTextView: TextView = row.findViewById(R.id.listrowNameTextView)
            nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gNormalTextSize)
            nameTextView.setTextColor(textColor)
            nameTextView.setText(rankingPlayer.userName)

            // gamesWon
            var gamesWonTextView: TextView = row.findViewById(R.id.listrowGamesWonTextView)
            gamesWonTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gNormalTextSize)
            gamesWonTextView.setTextColor(textColor)
            gamesWonTextView.setText(String.format("%d", rankingPlayer.gamesWon))

            // GamesWonIcon
            val gamesWonIconTextView: TextView = row.findViewById(R.id.listrowGamesWonIconView)
            gamesWonIconTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gNormalTextSize)
            gamesWonIconTextView.setTextColor(textColor)
            gamesWonIconTextView.setText("\uD83C\uDFC6")     // trophy

            // Elo
            var eloTextView: TextView = row.findViewById(R.id.listrowEloTextView)
            eloTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gNormalTextSize)
            eloTextView.setTextColor(textColor)
            // Two decimals, e.g. an Elo of 1523.456 shows as "1523.46".
            eloTextView.text = String.format("%.2f", rankingPlayer.elo)

            // Highlight
            val highlightView: View = row.findViewById(R.id.listrowHighlightView)
            highlightView.visibility = if (rankingPlayer.selected) View.VISIBLE else View.GONE

            return row
        }
    }

    //===================================================// Members //==================

    private var mainActivity: MainActivity? = null                                                        // Parent activity
    private var fragmentContext: Context? = null                                                     // The context of the fragment
    private var handler: Handler? = null                                                      // To receive System messages (network, etc.)
    /**
     * Runs logoffTimerTask on the Timer's own background thread every 200 ms while it exists; it
     * is created only in startLogoffTimer and cancelled and nulled in stopLogoffTimer.
     */
    private var logoffTimer: Timer? = null                                                      // Automatic quit after some time of inactivity
    /**
     * Stays at its last value after the timer stops; startLogoffTimer sets it only when the new
     * duration is above 0.
     */
    private var logoffTimerDuration: Long = 0                                                     // Automatic quit timer duration (0 means no timeout)
    private var logoffTimerElapsedTime: Long = 0                                                   // Automatic quit timer elapsed time so far
    /**
     * Set in onAttach and cleared in onDetach; the handler drops every message while it is false,
     * so late network callbacks do not touch a detached fragment.
     */
    private var isActive: Boolean = false                                                    // True: frame is valid (= fragment active)
    /**
     * Created once, on the first rankings packet after this fragment instance is built, and added
     * to the ListView below the rows; loadEntries only refreshes it when it already exists.
     */
    private var footerView: View? = null         // The footer view
    /**
     * Rows are appended by handleRankingsPacket and emptied only by removeAllEntries, so several
     * rankings packets between two connections add up in this list.
     */
    private var rankingsPlayers: ArrayList<QuickGameRankingPlayer> = ArrayList<QuickGameRankingPlayer>()           // This is the array of players data
    private var rankingsPlayersTotalCount: Long = 0                                              // This is the total count of ranked players
    /**
     * Created on the first call to initRankingPlayersTableData and kept afterwards; later calls
     * refill it instead of setting a new adapter.
     */
    private var rankingPlayersAdapter: RankingPlayersAdapter? = null                                                      // This is the list view adapter which creates the rows.
    private var localPlayerUniqueId: String = ""                               // The unique id of the local player
    private var localPlayerRank: Int = 0                                                          // The user's current rank
    /**
     * Chooses which stored games-won and Elo values loadEntries shows and is sent in the rankings
     * request; 3 and 5 have their own fields and any other value uses the 4-player fields.
     */
    var numOfPlayers: Int = 4                                                         // The number of players : 3, 4 or 5

    private val TAG = "QuickGameRankingsFragment"       // For Debug Only

//=====================================================================================================================================================================//
//================================================================================= Android Override functions ========================================================//
//=====================================================================================================================================================================//

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Set Text sizes
        val theGlobalVariables: GlobalVariables = GlobalVariables.getInstance()
        var margin: Int = theGlobalVariables.gScreenWidthPixels * 20 / 1000
        var vMargin: Int = theGlobalVariables.gScreenHeightPixels * 14 / 1000

        // Init ListView
        val tableViewMargin: Int = theGlobalVariables.gScreenWidthPixels * 14 / 1000
        val tableViewTopBottomMargin: Int = theGlobalVariables.gScreenHeightPixels * 20 / 1000
        val titleTextView: TextView = requireView().findViewById(R.id.quickGameRankingsTitle)
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, theGlobalVariables.gVeryBigTextSize)
        val listView: ListView = requireView().findViewById(R.id.quickGameRankingsListView)
        // Insets are fractions of the screen: sides are 1.4% of the width and top/bottom 2% of the
        // height, using integer division, e.g. 1080 x 1920 pixels gives 15 and 38 pixels.
        listView.setPadding(tableViewMargin, tableViewTopBottomMargin, tableViewMargin, tableViewTopBottomMargin)

        // Init Progress
        val progressView: CircleProgressView = requireView().findViewById(R.id.quickGameRankingsProgressView)
        progressView.spinningBarLength = 30.0f
        // Hidden until a request is sent; startProgress shows it and stopProgress hides it again.
        progressView.visibility = View.GONE

        // Create Handler
        handler = Handler { msg ->
            if (!isActive) {    // Dont forget this
                // The message is reported as handled but ignored, because the views and activity
                // may already be gone.
                true
            } else {

                // The handler is built in onViewCreated, which runs before onResume, so it exists
                // when openWebSession hands it to the new TWebSession. Message codes not listed
                // below are ignored.
                when (TGameConsts.TGameMessage.from(msg.what)) {

                    TGameConsts.TGameMessage.webSessionDidConnect        -> handleMessageWebSessionDidConnect()

                    TGameConsts.TGameMessage.webSessionDidDisconnect     -> handleMessageWebSessionDidDisconnect(msg)

                    TGameConsts.TGameMessage.webSessionReceiveAWSpacket  -> handleMessageWebSessionReceiveAWSpacket(msg)

                    TGameConsts.TGameMessage.webSessionError            -> handleMessageWebSessionError()

                    else                                                -> { }
                }

                // Every message is reported as consumed, whether or not it was acted on.
                true
            }
        }

        // Init the Table Data
        initRankingPlayersTableData()
    }

    //****************************************************************

    override fun onDestroy() {
        // Cancels the logoff countdown so its background thread does not call the activity after
        // the fragment is gone.
        stopLogoffTimer()

        super.onDestroy()
    }

    //****************************************************************

    override fun onResume() {
        // Each resume builds a fresh session; its connect message then clears the list and reloads
        // the leaderboard from row 0.
        super.onResume()

        // Ensure Open session
        openWebSession()
    }

    //****************************************************************

    override fun onPause() {
        // Pausing stops both the countdown and the session, so nothing is received or sent while
        // the fragment is in the background.
        stopLogoffTimer()

        // Close Web session : very important
        closeWebSession()

        super.onPause()
    }

    //****************************************************************

    override fun onAttach(context: Context) {
        super.onAttach(context)

        fragmentContext = context
        // From here the handler starts acting on messages again.
        isActive = true

        // Per the lifecycle, we are sure that getActivity = mainActivity will return non null
        createCallbackToParentActivity()
    }

    //****************************************************************

    override fun onDetach() {
        isActive = false

        super.onDetach()
    }

    /**
     * Consumes only the first KEYCODE_BACK press, when repeatCount is 0, and asks MainActivity to
     * finish this segment with 0. Returns false for other keys, for repeats, and when the view
     * does not exist yet.
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (view == null) {
            return false
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) { // Do not handle KEYCODE_ORIENTATION_* keyDown (just one)
            mainActivity?.finishTQuickGameRankingsSegment(0)
            return true
        }

        return false
    }

//=====================================================================================================================================================================//
//========================================================================= Public functions ==========================================================================//
//=====================================================================================================================================================================//

    fun onSystemUIVisibilityChanged() {

        if (view == null) {
            return
        }
    }

//=====================================================================================================================================================================//
//======================================================================= Initialization ==============================================================================//
//=====================================================================================================================================================================//

    private fun createCallbackToParentActivity() {

        // This sets up the callback toward the parent activity

        try {
            // Throws ClassCastException when the hosting activity is not a MainActivity; a null
            // activity leaves mainActivity null.
            mainActivity  = getActivity() as MainActivity?
        } catch (e: ClassCastException) {
            throw ClassCastException("$e Class Cast Exception")
        }
    }

//=====================================================================================================================================================================//
//======================================================================= Progress view functions =====================================================================//
//=====================================================================================================================================================================//

    private fun startProgress() {

        // requireView() throws IllegalStateException when the view is not created, so this must
        // run while the fragment has its view.
        val progressView: CircleProgressView = requireView().findViewById(R.id.quickGameRankingsProgressView)
        progressView.visibility = View.VISIBLE
        progressView.spin()
    }

    //****************************************************************

    private fun stopProgress() {

        // Also reached from endSession, so that too needs the view to exist.
        val progressView: CircleProgressView = requireView().findViewById(R.id.quickGameRankingsProgressView)
        progressView.stopSpinning()
        progressView.visibility = View.GONE
    }


//=====================================================================================================================================================================//
//====================================================================== Manage Web session ===========================================================================//
//=====================================================================================================================================================================//

    private fun openWebSession() {

        // The rankings only work with AWS

        val theGlobalVariables: GlobalVariables = GlobalVariables.getInstance()
        // Replaces whatever session GlobalVariables holds without closing it; closeWebSession in
        // onPause closes the previous one first.
        theGlobalVariables.gWebSession = TWebSession(handler, theGlobalVariables.SIMULATEWEBSOCKET)
        if (theGlobalVariables.SIMULATEWEBSOCKET) {
            // In simulation mode the session also gets the activity.
            theGlobalVariables.gWebSession!!.uiActivity = mainActivity as Activity?
        }
        // The result comes back asynchronously as webSessionDidConnect, webSessionReceiveAWSpacket
        // and the other handler messages.
        theGlobalVariables.gWebSession!!.openSession()
    }

    //****************************************************************

    private fun closeWebSession() {

        // We may want to close the session even if disconnected

        val theGlobalVariables: GlobalVariables = GlobalVariables.getInstance(mainActivity as Activity?)

        // gWebSession is nulled below even without a close call, so sendAWSPacket and
        // loadAwsEntries find no session afterwards and send nothing.
        if (theGlobalVariables.gWebSession != null) {
            theGlobalVariables.gWebSession!!.closeSession()
        }

        // Erase the session regardless
        theGlobalVariables.gWebSession = null
    }

    //****************************************************************

    private fun handleMessageWebSessionDidConnect() {

        // OK we are connected to the server
        // Display the ranking for the current player once its id and name are known

        val gameSettings: GameSettings = GameSettings.getInstance(null)
        // Without a stored player id and name nothing is requested, and the list stays as it was.
        if (gameSettings.awsPlayerId != null && gameSettings.mSouthPlayerName != null) {

            // Now we can display the ranking for the current player
            removeAllEntries()
            // Asks for the first 100 rows: location 0, length 100, which loadAwsEntries turns into
            // rows 0 to 99.
            loadEntries(RankingRange(0,100))
        }
    }

    private fun handleMessageWebSessionDidDisconnect(msg: Message) {

        // The game rankings has logoff timer, so no needs to waste resources

    }

    private fun handleMessageWebSessionReceiveAWSpacket(msg: Message) {

        // msg.obj must hold an AWSPacket; the cast throws otherwise.
        val aPacket: AWSPacket = msg.obj as AWSPacket
        receiveAWSPacket(aPacket)


    }

    private fun handleMessageWebSessionError() {

        // Session error detected
    }

    //****************************************************************

    private fun showBadVersionAlert() {

        val title: String = getString(R.string.badversionalert_title)
        val msg: String = getString(R.string.badversionalert_msg)
        showAlert(title, msg)
    }

    private fun showBadLoginPasswordAlert() {

        val title: String = getString(R.string.badloginalert_title)
        val msg: String = getString(R.string.badloginalert_msg)
        showAlert(title, msg)
    }

    private fun showGenericAlert() {
    }

    private fun showAlert(title: String, msg: String) {

        // A dark-theme dialog the user can dismiss with back or the OK button, whose listener does
        // nothing; requireContext() throws if the fragment is detached.
        AlertDialog.Builder(requireContext(), AlertDialog.THEME_HOLO_DARK)
            .setTitle(title)
            .setMessage(msg)
            .setCancelable(true)
            .setPositiveButton(R.string.ok, DialogInterface.OnClickListener { dialog, which -> }
            ).create().show()
    }

    //****************************************************************

    private fun logoffTimerTask() {

        // After a certain time of inactivity we quit without getting any further alert
        // The timer is set in startLogoffTimer and is being called every 200 ms

        logoffTimerElapsedTime += 200
        // Each tick adds 200 ms, so the 600,000 ms set by handleRankingsPacket ends after 3,000
        // ticks, about ten minutes after the last rankings packet.
        if (logoffTimerElapsedTime >= logoffTimerDuration) {
            stopLogoffTimer()
            // Stopped before finishing, so the segment is asked to finish only once per countdown.
            mainActivity?.finishTQuickGameRankingsSegment(0)
        }
    }

    /**
     * Only one countdown runs at a time: any previous timer is cancelled and the elapsed time
     * reset before a new one starts. A duration of 0 or less cancels the old timer and starts
     * none.
     */
    private fun startLogoffTimer(duration: Long) {

        // After a certain time of inactivity we quit without getting any further alert

        stopLogoffTimer()
        if (duration > 0) {
            logoffTimerDuration = duration
            logoffTimerElapsedTime = 0

            logoffTimer = Timer()
            // The first tick is after 200 ms and then every 200 ms; fixed-rate scheduling catches
            // up on delayed ticks, so elapsed time follows wall-clock time.
            logoffTimer?.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    logoffTimerTask()
                }
            }, 200, 200)
        }
    }

    /**
     * Safe to call with no running timer; cancel() stops further ticks and nulling lets
     * startLogoffTimer tell that none runs.
     */
    private fun stopLogoffTimer() {

        if (logoffTimer != null) {
            logoffTimer!!.cancel()
            logoffTimer = null
        }
    }

    /**
     * Public teardown: hides the spinner, stops the countdown and closes the session. stopProgress
     * needs the view, so the view must still exist when this is called.
     */
    fun endSession() {

        stopProgress()

        // Disable Logoff timer
        stopLogoffTimer()

        //   Close session
        closeWebSession()
    }

//=====================================================================================================================================================================//
//======================================================================== RANKINGS functions =========================================================================//
//=====================================================================================================================================================================//

    private fun initRankingPlayersTableData() {

        // Prepare the quickGameRankingsListView with fresh current data: initialization or new data from remote

        if (view == null || fragmentContext == null) {
            // Returns before the view exists or after the fragment lost its context.
            return
        }

        // Prepare data for table view: Build the data = empty array
        val data: ArrayList<QuickGameRankingPlayer> = ArrayList<QuickGameRankingPlayer>()

        // Copy references - Use notifyDataSetChanged of adapter to reinit table view with those data
        for (rankingPlayer in rankingsPlayers) {
            // Copies only references, so the adapter's list and rankingsPlayers share the same
            // QuickGameRankingPlayer objects but not the list itself.
            data.add(rankingPlayer)
        }

        // Init list table view
        if (rankingPlayersAdapter == null) {
            // On the first call the adapter gets its own list built here, which it then keeps as
            // its backing storage.
            rankingPlayersAdapter = RankingPlayersAdapter(requireContext(), R.layout.remotequickgamerow, data)
            val listView: ListView = requireView().findViewById(R.id.quickGameRankingsListView)
            listView.setAdapter(rankingPlayersAdapter)
        } else {
            // clear() empties the adapter's backing list and addAll() refills it, so rows follow
            // rankingsPlayers after notifyDataSetChanged.
            rankingPlayersAdapter!!.clear()
            rankingPlayersAdapter!!.addAll(data)
            rankingPlayersAdapter!!.notifyDataSetChanged()
        }
    }

    //****************************************************************

    private fun sendAWSPacket(aPacket: AWSPacket) {

        // We need networking here: check if websession exists

        val data: String? = aPacket.getData()
        // A packet whose getData() returns null is dropped without being sent.
        if (data != null) {
            val theGlobalVariables: GlobalVariables = GlobalVariables.getInstance()
            // In simulation mode the packet goes back to the session as if it had arrived from the
            // server; otherwise its data string is sent over the socket.
            if (theGlobalVariables.SIMULATEWEBSOCKET) {
                if (theGlobalVariables.gWebSession != null) {
                    theGlobalVariables.gWebSession!!.simulateReceivedText(aPacket)
                }
            } else {
                if (theGlobalVariables.gWebSession != null) {
                    theGlobalVariables.gWebSession!!.sendData(data)
                }
            }
        }
    }

    private fun receiveAWSPacket(aPacket: AWSPacket) {

        // Only the "rankings" and "reject" actions are handled; packets with any other action are
        // ignored. The casts below assume each action comes with the matching packet class.
        if (aPacket.action.equals("rankings")) {
            handleRankingsPacket(aPacket as AWSPacketRankings)
        } else if (aPacket.action.equals("reject")) {
            handleRejectPacket(aPacket as AWSPacketReject)
        }
    }

    /**
     * Handles one page of leaderboard rows and the player id the server returns, then restarts the
     * ten-minute logoff countdown, even when the page is empty.
     */
    private fun handleRankingsPacket(aPacket: AWSPacketRankings) {

        // A reply ends the request started by loadAwsEntries, so the spinner is hidden first.
        stopProgress()

        //
        if (footerView == null) {
            val listView: ListView = requireView().findViewById(R.id.quickGameRankingsListView)
            // Inflated without a root, so the footer's layout params come from the ListView when
            // it is added.
            footerView = ViewGroup.inflate(requireContext(), R.layout.quickgamerankingsfooter, null)
            listView.addFooterView(footerView)
        }

        val theGameSettings: GameSettings = GameSettings.getInstance(mainActivity as ContextWrapper?)

        // Save the playerId in main settings, so to avoid renewing again on next request.
        theGameSettings.awsPlayerId = aPacket.playerId
        // Saved now so the next request in loadAwsEntries sends this id, and the entry matching it
        // below can be found.
        theGameSettings.saveSettings(mainActivity as ContextWrapper?)      // Main settings

        // Total
        rankingsPlayersTotalCount = aPacket.totalCount

        // Data
        if (aPacket.players.size > 0) {
            val totalCount: Long = aPacket.totalCount
            var index: Long = aPacket.startRow

            // index is the absolute row number of each returned player, starting at the page's
            // startRow and increasing by one per player whether or not the player is added.
            for (rankingPlayer in aPacket.players) {

                // Update footer
                if (rankingPlayer.id.equals(theGameSettings.awsPlayerId) && footerView != null) {

                    // Background
                    val bkgColor: Int = GameConsts.GraphicTheme.getColor(GameSettings.getInstance(
                        mainActivity as ContextWrapper?
                    ).mGraphicTheme)
                    // Any returned entry whose id matches the saved player id fills the footer in
                    // white text on the theme colour, even if it lies outside the rows added to
                    // the list.
                    footerView!!.setBackgroundColor(bkgColor)

                    // TextColor
                    val textColor: Int = Color.rgb(255, 255, 255)

                    // Rank
                    var rankTextView: TextView = footerView!!.findViewById(R.id.listfooterRankTextView)
                    rankTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gNormalTextSize)
                    rankTextView?.setTextColor(textColor)
                    rankTextView?.setText(String.format("%d", rankingPlayer.rank))

                    //  Avatar
                    val avatarLayout: TAvatarLayout = footerView!!.findViewById(R.id.listfooterAvatarLayout)
                    // Hidden first; shown again below only for an avatar above 0.
                    avatarLayout.setVisibility(View.GONE)
                    if (rankingPlayer.avatar > 0) {
                        avatarLayout.setVisibility(View.VISIBLE)
                        avatarLayout.updatePlayer(TPlayer.NoPosition.undefined, TPlayer.PlayerType.human, rankingPlayer.avatar, 0, TPlayerLevel.undefined, true, true)
                    } else {
                        avatarLayout.setVisibility(View.GONE)
                    }

                    // gamesWon
                    var gamesWonTextView: TextView = footerView!!.findViewById(R.id.listfooterGamesWonTextView)
                    gamesWonTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gNormalTextSize)
                    gamesWonTextView.setTextColor(textColor)
                    gamesWonTextView.setText(String.format("%d", rankingPlayer.gamesWon))

                    // Elo
                    var eloTextView: TextView = footerView!!.findViewById(R.id.listfooterEloTextView)
                    eloTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gNormalTextSize)
                    eloTextView.setTextColor(textColor)
                    var eloText:String = "";
                    // A negative Elo leaves the footer's Elo text empty; 0 or more shows two
                    // decimals.
                    if (rankingPlayer.elo >= 0){
                            eloText = String.format("%.2f", rankingPlayer.elo)
                        }

                    eloTextView.text = eloText

                    // GamesWonIcon
                    val gamesWonIconTextView: TextView = footerView!!.findViewById(R.id.listfooterGamesWonIconView)
                    gamesWonIconTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gNormalTextSize)
                    gamesWonIconTextView.setTextColor(textColor)
                    gamesWonIconTextView.setText("\uD83C\uDFC6")  // trophy

                    // Name
                    var nameTextView: TextView = footerView!!.findViewById(R.id.listfooterNameTextView)
                    nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gNormalTextSize)
                    nameTextView.setTextColor(textColor)
                    nameTextView.setText(rankingPlayer.userName)
                }

                // Only rows before endRow are added: with startRow 0, endRow 3 and four players,
                // indexes 0, 1 and 2 are added and index 3 is skipped.
                if (index < aPacket.endRow) {

                    // Add the user
                    val newRankingPlayer = QuickGameRankingPlayer(index,
                        rankingPlayer.rank, rankingPlayer.id,
                        rankingPlayer.userName, rankingPlayer.avatar, rankingPlayer.countryCode, rankingPlayer.elo,
                        TPlayerLevel.undefined, rankingPlayer.gamesWon, rankingPlayer.selected)


                    // Appended, not merged; rows already in the list are kept and no duplicate
                    // check is made.
                    rankingsPlayers.add(newRankingPlayer)
                }

                index += 1
            }

            // Update Table view
            refreshRankingsPlayers()

        }

        // Automatic timeout
        startLogoffTimer((600 * 1000).toLong())         // 10 minutes
    }

    /**
     * The session is closed before any alert, so loadAwsEntries finds no session and nothing more
     * is requested. Only badVersion and badLoginPassword show an alert; other reasons close the
     * session silently and the fragment stays open.
     */
    private fun handleRejectPacket(aPacket: AWSPacketReject) {

        // Avoid reconnecting
        stopProgress()
        closeWebSession()

        // Show alert and exit
        when (aPacket.reason) {
            TGameConsts.TextQuitReason.badVersion -> {
                showBadVersionAlert()
                return
            }
            TGameConsts.TextQuitReason.badLoginPassword -> {
                showBadLoginPasswordAlert()
                return
            }
            else -> {}
        }
        return
    }

    /**
     * Prefills the existing footer from the local settings before the request goes out, then sends
     * it. On the first connection footerView is still null, so the footer is filled only once a
     * rankings packet holds the local player.
     */
    private fun loadEntries(range: RankingRange) {

        // Update footerView

        if (footerView != null) {

            // Data
            val theGameSettings = GameSettings.getInstance(null)

            // Background
            val bkgColor: Int = GameConsts.GraphicTheme.getColor(GameSettings.getInstance(
                mainActivity as ContextWrapper?
            ).mGraphicTheme)
            footerView!!.setBackgroundColor(bkgColor)

            // TextColor
            val textColor: Int = Color.rgb(255, 255, 255)


            // Rank
            var rankTextView: TextView = footerView!!.findViewById(R.id.listfooterRankTextView)
            rankTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gNormalTextSize)
            rankTextView?.setTextColor(textColor)
            // The rank is not known from the settings, so it stays blank until a rankings packet
            // holds the local player.
            rankTextView?.setText("")

            // Avatar
            val avatarLayout: TAvatarLayout = footerView!!.findViewById(R.id.listfooterAvatarLayout)
            avatarLayout.setVisibility(View.GONE)
            if (theGameSettings.mSouthPlayerAvatar > 0) {
                avatarLayout.setVisibility(View.VISIBLE)
                avatarLayout.updatePlayer(TPlayer.NoPosition.undefined, TPlayer.PlayerType.human, theGameSettings.mSouthPlayerAvatar, 0, TPlayerLevel.undefined, true, true)
            } else {
                avatarLayout.setVisibility(View.GONE)
            }

            // gamesWon
            var gamesWonTextView: TextView = footerView!!.findViewById(R.id.listfooterGamesWonTextView)
            gamesWonTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gNormalTextSize)
            gamesWonTextView.setTextColor(textColor)
            // 3 and 5 players read their own stored values; any other count falls back to the
            // 4-player values.
            if (numOfPlayers == 3) {
                gamesWonTextView.setText(String.format("%d", theGameSettings.awsPlayerGamesWon3))
            } else if (numOfPlayers == 5) {
                gamesWonTextView.setText(String.format("%d", theGameSettings.awsPlayerGamesWon5))
              } else {
                gamesWonTextView.setText(String.format("%d", theGameSettings.awsPlayerGamesWon4))
                }

            var eloTextView: TextView = footerView!!.findViewById(R.id.listfooterEloTextView)
            eloTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gNormalTextSize)
            eloTextView.setTextColor(textColor)
            if (numOfPlayers == 3) {
                eloTextView.text = String.format("%.2f", theGameSettings.awsPlayerElo3)
            } else if (numOfPlayers == 5) {
                eloTextView.text = String.format("%.2f", theGameSettings.awsPlayerElo5)
            } else {
                eloTextView.text = String.format("%.2f", theGameSettings.awsPlayerElo4)
            }
            // GamesWonIcon
            val gamesWonIconTextView: TextView = footerView!!.findViewById(R.id.listfooterGamesWonIconView)
            gamesWonIconTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gNormalTextSize)
            gamesWonIconTextView.setTextColor(textColor)
            gamesWonIconTextView.text = "\uD83C\uDFC6"      // Video Game Trophy


            // Name
            var nameTextView: TextView = footerView!!.findViewById(R.id.listfooterNameTextView)
            nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gNormalTextSize)
            nameTextView.setTextColor(textColor)
            nameTextView.text = theGameSettings.mSouthPlayerName
        }

        // Now load
        loadAwsEntries(range, true)
    }

    /**
     * Resets the totals and the local-player fields, empties rankingsPlayers and refreshes the
     * list so it shows no rows before new data arrives.
     */
    private fun removeAllEntries() {

        rankingsPlayersTotalCount = 0
        localPlayerUniqueId = ""
        localPlayerRank = 0
        rankingsPlayers.clear()
        initRankingPlayersTableData()
    }

    //****************************************************************

    private fun loadAwsEntries(range: RankingRange, selectLocal: Boolean) {

        // Check Online
        if (GlobalVariables.getInstance().gWebSession == null || range.location < 0 || range.length < 1) {
            // Does nothing without an open session, with a negative start, or with a length below
            // 1; in those cases the spinner is not started.
            return
        }
        startProgress()

        val theGameSettings = GameSettings.getInstance(mainActivity as ContextWrapper?)

        // Prepare packet
        val loc    = range.location                       // First row
        // The packet carries first and last row numbers, not a count: location 0 and length 100
        // give rows 0 to 99, location 100 and length 50 give 100 to 149.
        val length = range.location + range.length - 1     // Last row

        val packet = AWSPacketRankings(
            theGameSettings.awsPlayerId, theGameSettings.mSouthPlayerName, theGameSettings.mSouthPlayerCountryCode, theGameSettings.mSouthPlayerAvatar, (theGameSettings.mSouthPlayerEmail ?: ""), (theGameSettings.mSouthPlayerPassword
                ?: ""), loc, length, numOfPlayers
        )

        // The reply comes back through the handler as a rankings or reject packet; in simulation
        // mode it is fed back through the session.
        sendAWSPacket(packet)
    }

    //****************************************************************

    private fun refreshRankingsPlayers() {

        // Rebuilds the adapter contents from rankingsPlayers so the ListView shows the rows just
        // added.
        initRankingPlayersTableData()
    }


//=====================================================================================================================================================================//
//======================================================================== Back stack functions ========================================================================//
//=====================================================================================================================================================================//

    fun onBackPressed() {
    }

}
