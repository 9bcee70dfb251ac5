/*
 * Runs the local Wi-Fi Direct lobby screen, where one device hosts a group, other devices join it,
 * and the host lists the joined players before the game starts. onCreate builds a fresh
 * SessionManager, LocalNetworkSession and client list in GlobalVariables, starts peer registration
 * and discovery, and starts a one-second idle timer. Network events reach the activity as Handler
 * messages and are dispatched to the handleMessage* methods. The host tracks clients through
 * device-info, version and leave packets, and drops clients that go quiet. A client stores its
 * peer ID, sends its version and closes the screen. finishWithResult either keeps or tears down
 * the shared session, depending on the result code.
 */
package com.talvemex.android.jeudetarot.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.Game.LocalNetworkSession;
import com.talvemex.android.jeudetarot.Game.SessionManager;
import com.talvemex.android.jeudetarot.Game.WiFiP2pService;
import com.talvemex.android.jeudetarot.Networking.MatchmakingClient;
import com.talvemex.android.jeudetarot.Networking.Packet;
import com.talvemex.android.jeudetarot.Networking.PacketAck;
import com.talvemex.android.jeudetarot.Networking.PacketDeviceInfo;
import com.talvemex.android.jeudetarot.Networking.PacketError;
import com.talvemex.android.jeudetarot.Networking.PacketPing;
import com.talvemex.android.jeudetarot.Networking.PacketSessionInfo;
import com.talvemex.android.jeudetarot.Networking.PacketVersion;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.OnSwipeTouchListener;
import com.talvemex.android.jeudetarot.Views.HelpDrawerLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the Wi-Fi P2P connection-info listener, so onConnectionInfoAvailable decides whether
 * this device is host or client, and handles its own button clicks.
 */
public class LocalNetworkActivity extends BaseActivity implements View.OnClickListener, WifiP2pManager.ConnectionInfoListener
{
	public static final String TAG = "LocalNetworkActivity" ;

	//----------------------------------------------------------------------------------------
	// Connected players list Adapter
	//----------------------------------------------------------------------------------------
	public class ConnectedPlayersArrayAdapter extends ArrayAdapter<MatchmakingClient>
	{
		/**
		 * Same list object that was handed to super, so the clear and addAll calls made through
		 * the adapter also change what data.get returns.
		 */
		private ArrayList<MatchmakingClient>	data ;
		private int								mLayoutResourceId ;
		private Context 						mContext ;

		/**
		 * The list passed in is a copy made by initConnectedPlayersTableData, not the global
		 * client list itself.
		 */
		public ConnectedPlayersArrayAdapter(Context context, int layoutResourceId, ArrayList<MatchmakingClient> list)
		{
			super(context, layoutResourceId, list) ;

			mContext          = context ;
			mLayoutResourceId = layoutResourceId ;
			data              = list ;
		}

		/**
		 * Builds one row per connected client, showing only the client's name at the global normal
		 * text size in a fixed dark grey.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View row = convertView ;
			// Reuses a recycled row when the ListView offers one and only inflates a new row
			// otherwise.
			if (row == null)
			{
				LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
				row = inflater.inflate(mLayoutResourceId, null) ;
			}

			MatchmakingClient player = data.get(position) ;
			int               color  = Color.rgb(32, 32, 32) ;

			//------------------------------
			// Player Name
			//------------------------------
			TextView text = (TextView)row.findViewById(R.id.listrowTextView) ;
			// A client that has not yet sent a name gets an empty label, so a recycled row never
			// keeps the previous player's name.
			if (player.mName != null) text.setText(player.mName) ;
			else text.setText("") ;
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gNormalTextSize) ;
			text.setTextColor(color) ;

			return row ;
		}
	}
	/**
	 * Created lazily on the first refresh, then reused and refilled on later refreshes.
	 */
	private ConnectedPlayersArrayAdapter mConnectedPlayersArrayAdapter = null ;

	//----------------------------------------------------------------------------------------
	// Members
	//----------------------------------------------------------------------------------------
	public static final double CONNECTION_TIMOUT = 10000 ;

	private String           mSouthPlayerName          = null ;
	/**
	 * Table size including this device, used to cap how many clients can join before Start Game is
	 * disabled.
	 */
	private int              mNumOfPlayers             = 4 ;
	private boolean          mIsWifiP2pEnabled         = false ;
	/**
	 * True only after Wi-Fi P2P reports this device as group owner; it selects the host or client
	 * branch in packet handling, swipe and back handling, and the idle timer.
	 */
	private boolean          mHost                     = false ;
	/**
	 * Peer list handed to the local session when discovery starts; the idle check searches it by
	 * peer ID to mark a timed-out client's peer as no longer connected.
	 */
	private ArrayList<WiFiP2pService> mPeers             = null ;
	/**
	 * Created in onCreate on the UI thread, so messages posted from the session manager or the
	 * idle timer thread are handled on that thread.
	 */
	private static Handler   mHandler                  = null ;
	/**
	 * Null when no idle timer is running; startSessionIdleTimer and stopSessionIdleTimer keep it
	 * that way.
	 */
	private Timer            mSessionIdleTimer         = null ;
	/**
	 * Set only on a client when session info arrives, then returned to the caller in the result
	 * intent.
	 */
	private String           mPlayerPeerID             = null ;

	//----------------------------------------------------------------------------------------
	// <Override> method onCreate(Bundle)
	//----------------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState) ;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) ;

		overridePendingTransition(R.anim.pull_in_from_right, R.anim.push_out_to_left) ;

		// Get global variables
		final GlobalVariables gv = GlobalVariables.getInstance(this) ;

		// Paddings are per-mille fractions of the screen size using integer division, e.g. a 1080
		// px wide screen gives 20*1080/1000 = 21 px of horizontal button padding.
		int hButtonPadding = (20 * gv.gScreenWidthPixels)  / 1000 ;
		int vButtonPadding = (14 * gv.gScreenHeightPixels) / 1000 ;

		int hListPadding   = (14 * gv.gScreenWidthPixels)  / 1000 ;
		int vListPadding   = (20 * gv.gScreenHeightPixels) / 1000 ;

		//--------------------------------
		// Title
		//--------------------------------
		TextView t = (TextView)findViewById(R.id.localNetworkTitle) ;
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gVeryBigTextSize) ;

		//------------------------------
		// Connected Players
		//------------------------------
		t = (TextView)findViewById(R.id.localNetworkConnectedPlayersTextView) ;
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gBigTextSize) ;

		ListView list = (ListView)findViewById(R.id.localNetworkConnectedPlayersListView) ;
		list.setPadding(hListPadding, vListPadding, hListPadding, vListPadding) ;

		//------------------------------
		// Host Session
		//------------------------------
		t = (TextView)findViewById(R.id.localNetworkHostSessionTextView) ;
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize) ;

		Button button = (Button)findViewById(R.id.localNetworkHostSessionButton) ;
		button.setOnClickListener(this) ;

		//------------------------------
		// Start Game
		//------------------------------
		button = (Button)findViewById(R.id.localNetworkStartGameButton) ;
		button.setPadding(hButtonPadding, vButtonPadding, hButtonPadding, vButtonPadding) ;
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize) ;

		//------------------------------
		// Help text view
		//------------------------------
		final ImageButton helpButton = (ImageButton)findViewById(R.id.localNetworkHelpButton) ;
		helpButton.setOnClickListener(this) ;
		
		LocalNetworkLayout layout = (LocalNetworkLayout)findViewById(R.id.localNetworkLayout) ;
		// Swiping right leaves the screen with RESULT_CANCELED; a host first broadcasts packet
		// type 145 to every client and only finishes once the 300 ms countdown ends.
		layout.setOnTouchListener(new OnSwipeTouchListener()
		{
			public boolean onSwipeRight()
			{
				if (mHost)
				{
					Packet packet = new Packet((short)145) ;
					sendPacketToAllClients(packet) ;
					// We have to give enough time to our packet to be sent which
					// means starting a coutdown before closing session
					new CountDownTimer(300, 300)
					{
				        public void onTick(long millisUntilFinished) {}
	
				        public void onFinish()
				        {
							finishWithResult(RESULT_CANCELED) ;
				        }
					}.start() ;
				}
				else finishWithResult(RESULT_CANCELED) ;
				return(true) ;
			}
		});

		final HelpDrawerLayout helpDrawerLayout = (HelpDrawerLayout)findViewById(R.id.helpDrawerLayout) ;
		helpDrawerLayout.setOnTouchListener(new OnSwipeTouchListener()
		{
			public boolean onSwipeRight()
			{
				helpDrawerLayout.hide() ;
				return(true) ;
			}
		});

		//--------------------------------
		// Get data from parent activity
		//--------------------------------
		if (savedInstanceState != null)
		{
			// A recreated activity reads the values onSaveInstanceState stored, so the intent is
			// only used on the first launch.
			mSouthPlayerName = savedInstanceState.getString("SouthPlayerName") ;
			mNumOfPlayers    = savedInstanceState.getInt("NumOfPlayers") ;
		}
		else
		{
			Intent intent = getIntent() ;
			mSouthPlayerName = intent.getStringExtra("SouthPlayerName") ;
			// Defaults to four players when the caller gave no count.
			mNumOfPlayers    = intent.getIntExtra("NumOfPlayers", 4) ;
		}

		// Routes session events by message code, with the existing inline comments naming each
		// one; any other code returns false so the Handler reports it unhandled.
		mHandler = new Handler(new Handler.Callback()
		{
			@SuppressWarnings("incomplete-switch")
			@Override
			public boolean handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case 512 : handleMessageConnect(msg) ; break ;			// connect
					case 513 : handleMessageDisconnect(msg) ; break ;		// disconnect
					case 262 : handleMessageSessionIdle() ; break ;		// session idle
					case 514 : handleMessageReceivePacket(msg) ; break ;	// packet received

					default: 
					    return false ;
				}
				return true ;
			}
		});

		// Capacity hint only; the list starts empty and is filled by the local session's
		// discovery.
		mPeers = new ArrayList<WiFiP2pService>(10) ;

		// On recreation the previous session manager and local session are closed before being
		// replaced.
		if (savedInstanceState != null)
		{
			// Closes the previous activity's connections and group before the globals are
			// overwritten below; otherwise the old sockets and group would stay open with nothing
			// referencing them.
			if (gv.gSessionManager != null) gv.gSessionManager.closeNetworkCommunication() ;
			if (gv.gLocalNetworkSession != null)
			{
				gv.gLocalNetworkSession.removeGroup() ;
				gv.gLocalNetworkSession.stopRegistrationAndDiscovery() ;
			}
		}
		
		// Replacing the global client list drops any clients known from an earlier session, so the
		// lobby always starts empty.
		gv.gClientsList            = new ArrayList<MatchmakingClient>(5) ;
		// The session manager receives this activity's handler, which is how connect, disconnect
		// and packet events reach handleMessage.
		gv.gSessionManager         = new SessionManager(mHandler) ;
		gv.gLocalNetworkSession    = new LocalNetworkSession(false) ;

		// The list is refreshed before discovery starts, so the list view and the Start Game
		// button state exist before any client can arrive.
		initConnectedPlayersTableData() ;
        gv.gLocalNetworkSession.initWifiP2pManager(null, this) ;
        gv.gLocalNetworkSession.startRegistrationAndDiscovery(mPeers) ;

        // The timer starts for both roles, but its task posts idle checks only while mHost is
        // true.
        startSessionIdleTimer() ;
	}

	//----------------------------------------------------------------------------------------
	// <Override> method onSaveInstanceState(Bundle)
	//----------------------------------------------------------------------------------------
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState) ;

		// Only the player name and table size survive recreation; network state is rebuilt in
		// onCreate.
		savedInstanceState.putString("SouthPlayerName", mSouthPlayerName) ;
		savedInstanceState.putInt("NumOfPlayers", mNumOfPlayers) ;
	}

	//----------------------------------------------------------------------------------------
	// <Override> method aboutAction()
	//----------------------------------------------------------------------------------------
	@Override
	public void aboutAction(View item)
	{
	}

	//----------------------------------------------------------------------------------------
	// Method setIsWifiP2pEnabled()
	//----------------------------------------------------------------------------------------
	public void setIsWifiP2pEnabled(boolean val)
	{
		mIsWifiP2pEnabled = val ;

		// Turning Wi-Fi P2P off closes the screen with result code 2, which goes through the full
		// teardown in finishWithResult.
		if (! val) finishWithResult(2) ;
	}

	//----------------------------------------------------------------------------------------
	// <Override> method onConnectionInfoAvailable()
	//----------------------------------------------------------------------------------------
    @Override
    public void onConnectionInfoAvailable(final WifiP2pInfo info)
    {
    	// Acts only once a group has formed; if no group is formed the callback changes nothing.
    	if ((info.groupFormed) && (info.isGroupOwner))
    	{
    		// As group owner this device becomes the host and starts server-side communication for
    		// clients to connect to.
    		mHost = true ;

    		if (GlobalVariables.getInstance().gSessionManager != null) GlobalVariables.getInstance().gSessionManager.initLocalNetworkServerCommunication() ;
    		GlobalVariables.getInstance().gLocalNetworkSession.setGoupOwner(true) ;

    		Button button = (Button)findViewById(R.id.localNetworkHostSessionButton) ;
    		button.setSelected(true) ;
    		button.setBackgroundResource(R.drawable.checkbutton_on) ;
    	}
    	else if (info.groupFormed)
    	{
    		// A member that is not owner becomes a client and connects its session manager to the
    		// group owner's address.
    		mHost = false ;

    		// The session manager may already have been cleared by a cancelled finish, hence the
    		// null check.
    		if (GlobalVariables.getInstance().gSessionManager != null) GlobalVariables.getInstance().gSessionManager.initLocalNetworkCommunication(info.groupOwnerAddress) ;

    		Toast.makeText(getApplicationContext(), getString(R.string.clientconnected_msg), Toast.LENGTH_LONG).show() ;

    		GlobalVariables.getInstance().gLocalNetworkSession.setGoupOwner(false) ;

    		Button button = (Button)findViewById(R.id.localNetworkHostSessionButton) ;
    		button.setSelected(false) ;
    		// The host button shows the unchecked look because this device joined someone else's
    		// group.
    		button.setBackgroundResource(R.drawable.checkbutton_off) ;
    	}
    }

    //----------------------------------------------------------------------------------------
    // Method createGroup
    //----------------------------------------------------------------------------------------
    public void createGroup()
    {
		// Only updates the host button to its checked look; group and server setup happen in
		// onConnectionInfoAvailable.
		Button button = (Button)findViewById(R.id.localNetworkHostSessionButton) ;
		button.setSelected(true) ;
		button.setBackgroundResource(R.drawable.checkbutton_on) ;
    }

    //----------------------------------------------------------------------------------------
    // Method removeGroup
    //----------------------------------------------------------------------------------------
    public void removeGroup()
    {
		Button button = (Button)findViewById(R.id.localNetworkHostSessionButton) ;
		button.setSelected(false) ;
		button.setBackgroundResource(R.drawable.checkbutton_off) ;

        // Besides unchecking the button, leaving a group closes every network connection the
        // session manager holds.
        if (GlobalVariables.getInstance().gSessionManager != null) GlobalVariables.getInstance().gSessionManager.closeNetworkCommunication() ;
    }

    //----------------------------------------------------------------------------------------
    // Method onClick (View)
    //----------------------------------------------------------------------------------------
    @Override
    public void onClick(View v)
    {
    	HelpDrawerLayout helpDrawerLayout = (HelpDrawerLayout)findViewById(R.id.helpDrawerLayout) ;
    	// Clicks are ignored while the help drawer is open, so buttons under the drawer cannot
    	// fire.
    	if (! helpDrawerLayout.isExpanded())
    	{
	        switch (v.getId())
	        {
	        	case R.id.localNetworkHostSessionButton:
			    	if (GameSettings.getInstance(this).mPlaySounds) GlobalVariables.getInstance().gSelectedSound.start() ;

					// The host button toggles: a current group owner removes its group, any other
					// device asks to create one.
					if (GlobalVariables.getInstance().gLocalNetworkSession.getGoupOwner()) GlobalVariables.getInstance().gLocalNetworkSession.removeGroup() ;
	        		else GlobalVariables.getInstance().gLocalNetworkSession.createGroup() ;
	        	break ;

	        	case R.id.localNetworkHelpButton:
		    		if (GameSettings.getInstance(this).mPlaySounds) GlobalVariables.getInstance().gSelectedSound.start() ;
	                helpDrawer(getString(R.string.localnetwork_helptitle), getString(R.string.localnetwork_help)) ;
	        	break ;
	
				default:
		        break ;
	        }
    	}
    }

    //----------------------------------------------------------------------------------------
    // Method onKeyDown (Keyevent)
    //----------------------------------------------------------------------------------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first back press is handled; key repeats from holding the button fall through
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
        	HelpDrawerLayout helpDrawerLayout = (HelpDrawerLayout)findViewById(R.id.helpDrawerLayout) ;
        	// Back first closes an open help drawer; only when it is closed does back leave the
        	// screen, with the same host broadcast and delay as the swipe.
        	if (helpDrawerLayout.isExpanded()) helpDrawerLayout.hide() ;
        	else if (mHost)
        	{
				Packet packet = new Packet((short)145) ;
				sendPacketToAllClients(packet) ;
				// We have to give enough time to our packet to be sent which
				// means starting a coutdown before closing session
				new CountDownTimer(300, 300)
				{
			        public void onTick(long millisUntilFinished) {}

			        public void onFinish()
			        {
						finishWithResult(RESULT_CANCELED) ;
			        }
				}.start() ;
        	}
        	else finishWithResult(RESULT_CANCELED) ;

        	// Consumes the back key so the default finish does not run without the session cleanup
        	// in finishWithResult.
        	return(true) ;
        }
        return(super.onKeyDown(keyCode, event)) ;
    }

	//----------------------------------------------------------------------------------------
	// <Override> method onResume()
	//----------------------------------------------------------------------------------------
	@Override
	protected void onResume()
	{
		super.onResume() ;

		// Report: Local Network Screen
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this) ;
		// The screen name is reported only when an analytics instance is returned.
		if (firebaseAnalytics != null) firebaseAnalytics.setCurrentScreen(this, "Setting screen name: Local Network", null) ;

		startHomeAnimation() ;

		// The local session is resumed and paused together with the activity's visible lifetime.
		GlobalVariables.getInstance().gLocalNetworkSession.resume() ;
	}

	//----------------------------------------------------------------------------------------
	// <Override> method onStop()
	//----------------------------------------------------------------------------------------
	@Override
	protected void onStop()
	{
		super.onStop() ;
	}

	//----------------------------------------------------------------------------------------
	// <Override> method onPause()
	//----------------------------------------------------------------------------------------
	@Override
	protected void onPause()
	{
		// The reverse slide transition is set here, before super.onPause, so it applies when the
		// screen leaves.
		stopHomeAnimation() ;
		overridePendingTransition(R.anim.pull_in_from_left, R.anim.push_out_to_right) ;
		super.onPause() ;

		GlobalVariables.getInstance().gLocalNetworkSession.pause() ;

		// Records this class name as the last shown activity each time the screen is paused.
		saveLastActivity(getClass().getName()) ;
	}

	//----------------------------------------------------------------------------------------
	// <Override> method onDestroy()
	//----------------------------------------------------------------------------------------
	@Override
	protected void onDestroy()
	{
		// Cancelling the timer first stops further idle messages being posted to the handler of a
		// destroyed activity.
		stopSessionIdleTimer() ;

		stopHomeAnimation() ;

		super.onDestroy() ;
	}

	//----------------------------------------------------------------------------------------
	// <Override> method onOptionsItemSelected(MenuItem)
	//----------------------------------------------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId() ;
		// Selecting this screen's own menu entry is consumed and does nothing.
		if (id == R.id.action_localnetwork) return true ;

		return super.onOptionsItemSelected(item) ;
	}

	//----------------------------------------------------------------------------------------
	// Method startGameAction()
	//----------------------------------------------------------------------------------------
	public void startGameAction(View item)
	{
    	if (GameSettings.getInstance(null).mPlaySounds) GlobalVariables.getInstance().gSelectedSound.start() ;
		// RESULT_FIRST_USER keeps the session manager, client list and group alive for the game;
		// only discovery is stopped.
		finishWithResult(RESULT_FIRST_USER) ;
	}

    //----------------------------------------------------------------------------------------
    // Method initConnectedPlayersTableData
    //----------------------------------------------------------------------------------------
    private void initConnectedPlayersTableData()
    {
		// Copy connected clients
		ArrayList<MatchmakingClient> clients = new ArrayList<MatchmakingClient>(GlobalVariables.getInstance().gClientsList.size()) ;
		// The adapter gets its own copy, so clearing the adapter on refresh never empties the
		// global client list.
		for (MatchmakingClient client : GlobalVariables.getInstance().gClientsList) clients.add(client) ;

		// Set start game button state
		boolean enabled = ((GlobalVariables.getInstance().gClientsList.size() >= 1) && (GlobalVariables.getInstance().gClientsList.size() <= (mNumOfPlayers - 1))) ;
		Button button = (Button)findViewById(R.id.localNetworkStartGameButton) ;
		// Start Game is enabled only with at least one client and no more than mNumOfPlayers - 1,
		// e.g. with 4 players it is enabled for 1 to 3 clients and disabled for 0 or 4.
		button.setEnabled(enabled) ;

		if (mConnectedPlayersArrayAdapter == null)
		{
			mConnectedPlayersArrayAdapter = new ConnectedPlayersArrayAdapter(LocalNetworkActivity.this, R.layout.localnetworkrow, clients) ;

			ListView list = (ListView)findViewById(R.id.localNetworkConnectedPlayersListView) ;
			list.setAdapter(mConnectedPlayersArrayAdapter) ;
		}
		else
		{
			// Later refreshes refill the existing adapter instead of creating a new one, keeping
			// the list view bound to the same adapter.
			mConnectedPlayersArrayAdapter.clear() ;
			mConnectedPlayersArrayAdapter.addAll(clients) ;
			mConnectedPlayersArrayAdapter.notifyDataSetChanged() ;
		}
    }

	//----------------------------------------------------------------------------------------
	// Method handleMessageConnect
	//----------------------------------------------------------------------------------------
	private void handleMessageConnect(Message msg)
	{
		// A host records nothing here; a client responds to a new connection by sending its device
		// info to the host.
		if (mHost)
		{
			String peerID  = msg.getData().getString("peerIDKey") ;
			String address = msg.getData().getString("hostAddressKey") ;
		}
		else sendDeviceInfo() ;
	}

	//----------------------------------------------------------------------------------------
	// Method handleMessageDisconnect
	//----------------------------------------------------------------------------------------
	private void handleMessageDisconnect(Message msg)
	{
		int quitReason = msg.getData().getInt("quitReasonKey") ;
    }

	//----------------------------------------------------------------------------------------
	// Method handleMessageSessionIdle()
	//----------------------------------------------------------------------------------------
	private void handleMessageSessionIdle()
	{
		// Runs on the UI thread about once per second on a host, comparing each client's last
		// packet time with two thresholds.
		if (GlobalVariables.getInstance().gClientsList != null)
		{
			for (MatchmakingClient client : GlobalVariables.getInstance().gClientsList)
			{
				// Milliseconds since this client's last packet; every received packet resets
				// mReceivedPacketTime in handleMessageReceivePacket.
				long idleTime = System.currentTimeMillis() - client.mReceivedPacketTime ;
				// At 10000 ms or more the client is dropped, e.g. a client last heard from 11 s
				// ago is removed, while one heard from 6 s ago only gets a ping below.
				if (idleTime >= CONNECTION_TIMOUT)
				{
					for (WiFiP2pService peer : mPeers)
					{
						if ((peer.mPeerID != null) && peer.mPeerID.equals(client.mPeerID))
						{
							peer.mConnected = false ;
							break ;
						}
					}

					// Removing from the list while iterating it is only possible because the
					// method returns right after; continuing the loop would throw
					// ConcurrentModificationException.
					GlobalVariables.getInstance().gClientsList.remove(client) ;
					initConnectedPlayersTableData() ;
					// At most one client is dropped per tick, and clients later in the list get no
					// ping on that tick; any further timed-out clients are handled on the
					// following ticks.
					return ;
				}
				else if (idleTime >= 5000)
				{
					// Between 5000 and 10000 ms of silence the host pings the client, whose reply
					// resets its idle time.
					Packet packet = new PacketPing(0) ;
					sendPacketToClient(packet, client.mPeerID) ;
				}
			}
		}
	}

	//----------------------------------------------------------------------------------------
	// Method handleMessageReceivePacket()
	//----------------------------------------------------------------------------------------
	private void handleMessageReceivePacket(Message msg)
	{
		// The session manager puts the decoded packet in msg.obj; its mPacketType selects the
		// concrete subclass each cast below expects.
		Packet packet = (Packet)msg.obj ;

		//----------------------------------------------------------
		// Host context
		//----------------------------------------------------------
		if (mHost)
		{
			// Update Peer time
			for (MatchmakingClient client : GlobalVariables.getInstance().gClientsList)
			{
				// Any packet from a known client, whatever its type, counts as activity and resets
				// that client's idle time.
				if (client.mPeerID.equals(packet.mPeerID))
				{
					client.mReceivedPacketTime = System.currentTimeMillis() ;
					break ;
				}
			}

			switch(packet.mPacketType)
			{
				// A device-info packet registers a new client and answers it with a session-info
				// packet carrying its peer ID.
				case 1: // device info
					PacketDeviceInfo info = (PacketDeviceInfo)packet ;
					for (MatchmakingClient client : GlobalVariables.getInstance().gClientsList)
					{
						// A peer ID that is already listed is ignored, so a repeated device-info
						// packet neither adds a duplicate row nor resends session info.
						if (client.mPeerID.equals(info.mPeerID)) return ;
					}

					MatchmakingClient client        = new MatchmakingClient() ;
					client.mName                    = new String(info.mDeviceName) ;
					client.mDeviceAddress           = new String(info.mMacAddress) ;
					client.mPeerID                  = info.mPeerID ;
					client.mGroupOwner              = false ;
					client.mReceivedPacketTime      = System.currentTimeMillis() ;
					GlobalVariables.getInstance().gClientsList.add(client) ;

					initConnectedPlayersTableData() ;

					// Session info carries the client's own peer ID back to it; the client stores
					// it and replies with its version.
					Packet sessionpacket = new PacketSessionInfo(packet.mPeerID) ;
					sendPacketToClient(sessionpacket, packet.mPeerID) ;
				break ;

				case 100: // version
					PacketVersion version = (PacketVersion)packet ;
					// Only a client reporting the same version value that sendVersion sends is
					// kept; any other value is rejected below.
					if (version.mVersion == 556) return ; // version ok

					// Let client refuse the package
					sendPacketToClient(new PacketError(GameConsts.ErrorMessage.BadVersion), packet.mPeerID) ;

					// Remove Peer
			        for (MatchmakingClient c : GlobalVariables.getInstance().gClientsList)
					{
						// Breaking right after the removal ends the iteration, which is what keeps
						// this removal from throwing ConcurrentModificationException.
						if (c.mPeerID.equals(version.mPeerID))
						{
							GlobalVariables.getInstance().gClientsList.remove(c) ;
							initConnectedPlayersTableData() ;
							break ;
						}
					}
				break ;

				case 146: // Client asked to leave session
					// Remove Peer
					for (MatchmakingClient c : GlobalVariables.getInstance().gClientsList)
					{
						// Same remove-then-break pattern as above, so the for-each loop never
						// continues over the changed list.
						if (c.mPeerID.equals(packet.mPeerID))
						{
							GlobalVariables.getInstance().gClientsList.remove(c) ;
							initConnectedPlayersTableData() ;
							break ;
						}
					}
				break ;
			}
		}

		//----------------------------------------------------------
		// Client context
		//----------------------------------------------------------
		else
		{
			// A client only reacts to session info, ping and error packets; other types are
			// ignored.
			switch(packet.mPacketType)
			{
				case 2: // session info
					PacketSessionInfo p = (PacketSessionInfo)packet ;

					// Store local peer ID
					mPlayerPeerID = new String(p.mPeerID) ;
					// Sending the version also finishes this screen with RESULT_OK, so the client
					// leaves the lobby right after receiving its peer ID.
					sendVersion() ;
				break ;

				case 3: // ping
					// Answering a ping with an ack resets this client's idle time on the host.
					sendPacketToServer(new PacketAck(0, 0)) ;
				break ;

				case 101: // error
					PacketError error = (PacketError)packet ;
					// An error from the host closes the screen with result code 3, tearing down
					// the session.
					finishWithResult(3) ;
				break ;
			}
		}
	}

	//----------------------------------------------------------------------------------------
	// Method sendDeviceInfo
	//----------------------------------------------------------------------------------------
	private void sendDeviceInfo()
	{
		// Device info is sent after a 100 ms countdown instead of directly inside the connect
		// message handling.
		new CountDownTimer(100, 100)
		{
	        public void onTick(long millisUntilFinished) {}

	        public void onFinish()
	        {
				// The packet carries the local session's device name and address, which the host
				// copies into the new client entry.
				PacketDeviceInfo packet = new PacketDeviceInfo(GlobalVariables.getInstance().gLocalNetworkSession.getDeviceName(), GlobalVariables.getInstance().gLocalNetworkSession.getMacAddress()) ;
				sendPacketToServer(packet) ;
	        }
		}.start() ;
	}

	//----------------------------------------------------------------------------------------
	// Method sendVersion
	//----------------------------------------------------------------------------------------
	private void sendVersion()
	{
		// Must match the value the host checks in its version case, or the host replies with an
		// error and removes this client.
		Packet packet = new PacketVersion(556) ;
		sendPacketToServer(packet) ;

		// RESULT_OK keeps the connection to the host open, since finishWithResult then only stops
		// discovery.
		finishWithResult(RESULT_OK) ;
	}

	//----------------------------------------------------------------------------------------
	// Method sendPacketToServer
	//----------------------------------------------------------------------------------------
	private void sendPacketToServer(Packet packet)
	{
		// Each send helper does nothing when the session manager is null, as it is after a
		// cancelled finish.
		if (GlobalVariables.getInstance().gSessionManager != null) GlobalVariables.getInstance().gSessionManager.sendPacketToServer(packet) ;
	}

	//----------------------------------------------------------------------------------------
	// Method sendPacketToAllClients
	//----------------------------------------------------------------------------------------
	private void sendPacketToAllClients(Packet packet)
	{
		if (GlobalVariables.getInstance().gSessionManager != null) GlobalVariables.getInstance().gSessionManager.sendPacketToAllClients(packet) ;
	}

	//----------------------------------------------------------------------------------------
	// Method sendPacketToClient
	//----------------------------------------------------------------------------------------
	private void sendPacketToClient(Packet packet, String peerID)
	{
		if (GlobalVariables.getInstance().gSessionManager != null) GlobalVariables.getInstance().gSessionManager.sendPacketToClient(packet, peerID) ;
	}

	//----------------------------------------------------------------------------------------
	// Method startSessionIdleTimer
	//----------------------------------------------------------------------------------------
	private void startSessionIdleTimer()
	{
		// Stopping first leaves mSessionIdleTimer null, so the check below always passes and at
		// most one timer is ever running.
		stopSessionIdleTimer() ;

		if (mSessionIdleTimer == null)
		{
			// Check idle clients every second
			TimerTask task= new SessionIdleTimerTask() ;
			mSessionIdleTimer = new Timer() ;
			// First check one second after start, then every 1000 ms at a fixed rate.
			mSessionIdleTimer.scheduleAtFixedRate(task, 1000, 1000) ;
		}
	}

	//----------------------------------------------------------------------------------------
	// Method stopSessionIdleTimer
	//----------------------------------------------------------------------------------------
	private void stopSessionIdleTimer()
	{
		if (mSessionIdleTimer != null)
		{
			mSessionIdleTimer.cancel() ;
			mSessionIdleTimer= null ;
		}
	}

	//----------------------------------------------------------------------------------------
	// Class SessionIdleTimerTask
	//----------------------------------------------------------------------------------------
	class SessionIdleTimerTask extends TimerTask
	{
		//------------------------------
		// run
		//------------------------------
		@Override
		public void run()
		{
			// Runs on the timer's background thread, so it only posts a message; the client-list
			// work then runs on the handler's thread.
			if (mHost) mHandler.sendEmptyMessage(262) ;
	    }
	}

	//----------------------------------------------------------------------------------------
	// Method finishWithResult
	//----------------------------------------------------------------------------------------
	private void finishWithResult(int result)
	{
		// Clearing the UI handler first keeps session events from reaching this finishing
		// activity.
		if (GlobalVariables.getInstance().gSessionManager != null) GlobalVariables.getInstance().gSessionManager.setUIHandler(null) ;

    	// Starting a game or joining as a client keeps the network session for the next screen;
    	// every other result, such as cancel or codes 2 and 3, tears it down.
    	if ((result == RESULT_OK) || (result == RESULT_FIRST_USER)) GlobalVariables.getInstance().gLocalNetworkSession.stopDiscovery() ;
    	else
    	{
        	if (GlobalVariables.getInstance().gSessionManager != null)
        	{
        		GlobalVariables.getInstance().gSessionManager.closeNetworkCommunication() ;
        		// Nulling the global manager makes the null-guarded helpers in this class skip any
        		// later sends.
        		GlobalVariables.getInstance().gSessionManager = null ;
        	}

        	// The shared client list is emptied, not replaced, so other holders of that list also
        	// see it empty.
        	GlobalVariables.getInstance().gClientsList.clear() ;

        	GlobalVariables.getInstance().gLocalNetworkSession.removeGroup() ;
        	GlobalVariables.getInstance().gLocalNetworkSession.stopRegistrationAndDiscovery() ;
    	}

    	Intent data = new Intent() ;
    	// The peer ID is added only when a client received session info; a host never sets it.
    	if (mPlayerPeerID != null) data.putExtra("PlayerPeerID", mPlayerPeerID) ;

    	// Every exit path sets the result and finishes through here, so the session cleanup above
    	// always runs first.
    	setResult(result, data) ;
    	finish() ;
	}

	//----------------------------------------------------------------------------------------
	// Help drawer functions
	//----------------------------------------------------------------------------------------
	private void helpDrawer(String title, String body)
	{
		// Fills the drawer with the given title and body and shows it; onClick and the back key
		// then treat the screen as covered.
		HelpDrawerLayout helpDrawerLayout = (HelpDrawerLayout)findViewById(R.id.helpDrawerLayout) ;
		helpDrawerLayout.show(title, body) ;
	}

	//----------------------------------------------------------------------------------------
	// <Override> Method getLayoutResourceId()
	//----------------------------------------------------------------------------------------
	@Override
	protected int getLayoutResourceId()
	{
		// Gives the base activity this screen's layout, which onCreate relies on for every
		// findViewById call.
		return(R.layout.activity_localnetwork) ;
	}
	
	//----------------------------------------------------------------------------------------
	// <Override> Method onSystemUIVisibilityChanged()
	//----------------------------------------------------------------------------------------
	@Override
	protected void onSystemUIVisibilityChanged()
	{
	}
}
