package com.talvemex.android.jeudetarot.Game;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import com.talvemex.android.jeudetarot.Networking.RemoteDonneResults;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import java.util.Hashtable;
import java.util.Timer;

/**
 * Game engine that runs on its own thread. It holds the rules state for a table and talks to the
 * screen through mUIActivity and mUIHandler, which can be swapped with the setters below when the
 * screen changes.
 */
public class GameManager extends Thread {

	public static final String TAG = "GameManager";

	/**
	 * A double, in the same unit as whatever it is compared against; 10000. would be ten seconds
	 * if that unit is milliseconds.
	 */
	public static final double CONNECTION_TIMOUT = 10000.;	

	/**
	 * Message codes. Each must keep a value distinct from every other constant in this class. The
	 * values do not run in declaration order (0x4C, 0x4E and 0x4D are interleaved, and 0x57 sits
	 * apart), so check the whole list before choosing a new code.
	 */
	public static final int GAMEDIDINIT_MSG 							= 0x00001;
	public static final int GAMEDIDCREATELOCALTABLE_MSG					= 0x00002;
	public static final int GAMEDIDDELETELOCALTABLE_MSG					= 0x00003;
	public static final int GAMESHOULDSHOWSCORES_MSG					= 0x00004;
	public static final int GAMEDIDBEGIN_MSG 							= 0x00005;
	public static final int GAMESHOULDDEALCARDS_MSG						= 0x00006;
	public static final int GAMESHOULDSHOWENTAMEUR_MSG					= 0x00007;
	public static final int GAMESHOULDSHOWENCHERE_MSG					= 0x00008;
	public static final int GAMESHOULDASKFORENCHERE_MSG					= 0x00009;
	public static final int GAMESHOULDHIDEENCHERES_MSG 					= 0x0000A;
	public static final int GAMESHOULDHIDEENCHERESBOARD_MSG				= 0x0000B;
	public static final int GAMESHOULDSHOWROIAPPELECARD_MSG				= 0x0000C;
	public static final int GAMESHOULDASKFORAPPELROI_MSG 				= 0x0000D;
	public static final int GAMESHOULDSHOWROIAPPELE_MSG					= 0x0000E;
	public static final int GAMESHOULDHIDEAPPELROIBOARD_MSG				= 0x0000F;	
	public static final int GAMESHOULDMOVECHIENCARDS_MSG				= 0x00010;
	public static final int GAMESHOULDSHOWCHIENCARDS_MSG				= 0x00011;
	public static final int GAMESHOULDSHOWPRENEUR_MSG 					= 0x00012;
	public static final int GAMESHOULDREMOVECARDS_MSG					= 0x00013;
	public static final int GAMESHOULDMOVECHIENCARDSTOPLAYERHAND_MSG	= 0x00014;
	public static final int GAMESHOULDASKFORECART_MSG 					= 0x00015;
	public static final int GAMESHOULDMOVEECARTCARDS_MSG 				= 0x00016;
	public static final int GAMESHOULDMOVEECARTCARDONFELT_MSG 			= 0x00017;
	public static final int GAMESHOULDMOVEECARTCARDTOPLAYERHAND_MSG		= 0x00018;
	public static final int GAMESHOULDPLAYCARD_MSG						= 0x00019;
	public static final int GAMESHOULDSHOWVAINQUEURPLI_MSG				= 0x0001A;
	public static final int GAMESHOULDRAMASSEPLICARDS_MSG				= 0x0001B;
	public static final int GAMESHOULDSHOWPOIGNEE_MSG					= 0x0001C;
	public static final int GAMESHOULDHIDEPOIGNEE_MSG					= 0x0001D;
	public static final int GAMESHOULDHIDEPOIGNEEPOSTFLIGHT_MSG			= 0x0001E;
	public static final int GAMESHOULDASKFORPOIGNEE_MSG					= 0x0001F;
	public static final int GAMESHOULDINVERTPOIGNEECARDSELECTION_MSG	= 0x00020;
	public static final int GAMESHOULDHIDEPOIGNEESBOARD_MSG				= 0x00021;
	public static final int GAMESHOULDHIDESELECTPOIGNEEBUTTONS_MSG		= 0x00022;
	public static final int GAMESHOULDDISPLAYDONNERESULTS_MSG 			= 0x00023;
	public static final int GAMESHOULDHIDEREVIEWCHIENBUTTON_MSG			= 0x00024;
	public static final int GAMESHOULDSHOWREVIEWCHIENBUTTON_MSG			= 0x00025;
	public static final int GAMESHOULDHIDEPLIPRECEDENTBUTTON_MSG		= 0x00026;
	public static final int GAMESHOULDSHOWPLIPRECEDENTBUTTON_MSG		= 0x00027;
	public static final int GAMESHOULDHIDEALLCARDS_MSG					= 0x00028;
	public static final int GAMESHOULDREDEALCARDS_MSG					= 0x00029;
	public static final int GAMEJOININTERNETROOM_MSG					= 0x0002A;
	public static final int GAMEPLAYERSERVERDIDDISCONNECT_MSG			= 0x0002B;
	public static final int GAMESHOULDHIDEDONNEPROGRESS_MSG 			= 0x0002C;
	public static final int GAMESHOULDHIDEACCEPTECARTBUTTON_MSG 		= 0x0002D;
	public static final int GAMESHOULDDISPLAYUSERPROGRESS_MSG 			= 0x0002E;
	public static final int GAMESHOULDHIDEUSERPROGRESS_MSG 				= 0x0002F;
	public static final int GAMEWAITINGFORCLIENTSREADY_MSG 				= 0x00030;
	public static final int GAMEWAITINGFORSERVERREADY_MSG 				= 0x00031;
	public static final int GAMERESUMEFORNEXTDONNE_MSG 					= 0x00032;
	public static final int GAMEWAITINGFORNEXTDONNE_MSG 				= 0x00033;
	public static final int GAMERESUMEFORDUPLICATENEXTDONNE_MSG 		= 0x00034;
	public static final int GAMESHOULDENABLEDONNERESULTS_MSG 			= 0x00035;
	public static final int GAMESHOULDCONTINUE_MSG 						= 0x00036;
	public static final int GAMESHOULDDISPLAYCHATMESSAGE_MSG 			= 0x00037;
	public static final int GAMESHOULDCLOSEDONNERESULTS_MSG 			= 0x00038;
	public static final int GAMESHOULDINITBOARDDRAWER_MSG 				= 0x00039;
	public static final int GAMESHOULDTRANSMITLEJOURNALIERDONNERESULTS_MSG = 0x0003A;

	public static final int GAMESHOULDHIDEENTAMEUR_MSG 					= 0x0003B;
	public static final int GAMESHOULBOUNCECARDS_MSG 					= 0x0004C;
	public static final int GAMESHOULDPLAYPOIGNEESOUND_MSG 				= 0x00040;
	public static final int GAMESHOULDPLAYBONUSSOUND_MSG 				= 0x00041;
	public static final int GAMESHOULDPLAYPETITAUBOUTSOUND_MSG 			= 0x00042;
	public static final int GAMESHOULDPLAYPERTEEXCUSESOUND_MSG 			= 0x00043;
	public static final int GAMESHOULDPLAYCONTRATREUSSISOUND_MSG 		= 0x00044;
	public static final int GAMESHOULDPLAYCONTRATCHUTESOUND_MSG 		= 0x00045;
	public static final int GAMESHOULDPLAYCHELEMSOUND_MSG 				= 0x00046;
	public static final int GAMESHOULDPLAYWARNINGSOUND_MSG 				= 0x00047;
	public static final int GAMESHOULDPLAYDRAWCARDSOUND_MSG 			= 0x00048;
	public static final int GAMESHOULDVIBRATE_MSG 						= 0x00049;
	public static final int GAMESHOULDSHOWANIMATEDSTARS_MSG 			= 0x0004A;
	public static final int GAMESHOULDSHOWASSISTANCEBUTTON_MSG 			= 0x0004B;
	public static final int GAMESHOULDHIDEASSISTANCEBUTTON_MSG 			= 0x0004E;
	public static final int GAMESHOULDSHOWWINNER_MSG 					= 0x0004D;
	public static final int GAMESHOULDHIDEHELPMESSAGE_MSG 				= 0x0004F;
	public static final int GAMESHOULDDISPLAYHELPMESSAGE_MSG 			= 0x00050;
	public static final int GAMESHOULDSHOWENCHEREASSISTANCE_MSG 		= 0x00051;
	public static final int GAMESHOULDSHOWAPPELROIASSISTANCE_MSG 		= 0x00052;
	public static final int GAMESHOULDSHOWECARTASSISTANCE_MSG 			= 0x00053;
	public static final int GAMESHOULDSHOWPLAYCARDASSISTANCE_MSG 		= 0x00054;
	public static final int GAMESHOULDSENDEMAIL_MSG 					= 0x00055;
	public static final int GAMESHOULDDISPLAYINFOCHATMESSAGE_MSG 		= 0x00056;
	public static final int GAMESHOULDDISPLAYDONNEPOINTS_MSG 			= 0x00058;
	public static final int GAMESHOULDDISPLAYALERT_MSG 					= 0x00059;
	public static final int GAMESHOULDHIDEBACKTOGAME_MSG 				= 0x0005A;
	public static final int GAMESHOULDSHOWBACKTOGAME_MSG 				= 0x0005B;
	public static final int GAMESHOULDHIDEPLAYERSREADY_MSG 				= 0x0005C;
	public static final int GAMESHOULDSHOWPLAYERSREADY_MSG 				= 0x0005D;

	public static final int GAMESHOULDSELECTCARDS_MSG 					= 0x00057;
	public static final int SENDCHATMESSAGE_MSG 						= 0x00094;
	public static final int GAMEIDLE_MSG 								= 0x00095;
	public static final int NEWDONNE_MSG 								= 0x00096;
	public static final int REMOTENEWDONNE_MSG 							= 0x00097;
	public static final int REMOTEDELETELASTDONNE_MSG 					= 0x00098;
	public static final int REMOTEDISPLAYENCHERES_MSG 					= 0x00099;
	public static final int REMOTESETENCHERES_MSG 						= 0x0009A;
	public static final int REMOTEENCHEREREQUEST_MSG 					= 0x0009B;
	public static final int REMOTEENCHERESRESULT_MSG 					= 0x0009C;
	public static final int REMOTEDISPLAYAPPELROI_MSG 					= 0x0009D;
	public static final int REMOTESETAPPELROI_MSG 						= 0x0009E;
	public static final int REMOTEAPPELROIREQUEST_MSG 					= 0x0009F;
	public static final int REMOTEDISPLAYCHIEN_MSG 						= 0x000A0;
	public static final int REMOTEDISPLAYECART_MSG 						= 0x000A1;
	public static final int REMOTEECARTREQUEST_MSG 						= 0x000A2;
	public static final int REMOTESETECART_MSG 							= 0x000A3;
	public static final int REMOTEDISPLAYPLI_MSG 						= 0x000A4;
	public static final int REMOTESETPLAYCARDS_MSG 						= 0x000A5;
	public static final int REMOTEPLAYCARDREQUEST_MSG 					= 0x000A6;
	public static final int REMOTESETPLI_MSG 							= 0x000A7;
	public static final int REMOTENEXTPLI_MSG 							= 0x000A8;
	public static final int REMOTERESUMEDISPLAYPLI_MSG 					= 0x000A9;
	public static final int REMOTEREVIEWCHIEN_MSG 						= 0x000AA;
	public static final int REMOTEDISPLAYPOIGNEE_MSG 					= 0x000AB;
	public static final int REMOTEDISPLAYDONNERESULST_MSG 				= 0x000AC;
	public static final int REMOTEDISPLAYPARTIERESULST_MSG 				= 0x000AD;
	public static final int SETLOCALTABLESPECTATOR_MSG 					= 0x000AE;


	public static final int HIDEHELPLABEL_MSG 							= 0x00100;
	public static final int HELPLABELBLINKOFF_MSG 						= 0x00101;
	public static final int HELPLABELBLINKON_MSG 						= 0x00102;
	public static final int SHAKEBUTTONS_MSG 							= 0x00103;
	public static final int ZOOMCARDS_MSG 								= 0x00104;
	public static final int BOUNCECARDS_MSG 							= 0x00105;

	public static final int SESSIONIDLE_MSG 							= 0x00106;
	public static final int LEJOURNALIERIDLE_MSG 						= 0x00107;
	public static final int HIDETABLECHAT_MSG 							= 0x00108;
	public static final int PLAYERSREADYBLINKSHOW_MSG 					= 0x00109;
	public static final int PLAYERSREADYBLINKHIDE_MSG 					= 0x0010A;
	public static final int MOVEZOOMCARDS_MSG 							= 0x0010B;
	public static final int HELPLABELSHOW_MSG 							= 0x0010C;
	public static final int EXPANDPLAYERHAND_MSG 						= 0x0010D;
	
	
	
	public static final int RESUMEGAME_MSG 								= 0x00080;
	public static final int ENCHEREREPLY_MSG 							= 0x00081;
	public static final int APPELROIREPLY_MSG 							= 0x00082;
	public static final int ACCEPTECARTREPLY_MSG 						= 0x00083;
	public static final int POIGNEEREPLY_MSG 							= 0x00084;
	public static final int SHOWPOIGNEEREPLY_MSG 						= 0x00085;

	public static final int TAPCARDREPLY_MSG 							= 0x00086;
	public static final int ASSISTANCE_MSG 								= 0x00087;

	public static final int WAITPLAYERTAPACTION_MSG 					= 0x0007F;
	public static final int GAMESHOULDASKFORTAPACTION_MSG 				= 0x0007E;
	public static final int GAMESHOULDQUIT_MSG 							= 0x0007D;

	public static final int REPLAYDONNE_MSG 							= 0x00088;
	public static final int REPLAYDONNEORDI_MSG 						= 0x00089;
	public static final int LOADDONNE_MSG 								= 0x0008A;
	public static final int SAVEDONNE_MSG 								= 0x0008B;
	public static final int EMAILDONNE_MSG 								= 0x0008C;

	public static final int NOUVELLEPARTIE_MSG 							= 0x0008D;
	public static final int QUITGAME_MSG 								= 0x0008E;
	public static final int SETLOCALTABLEPLAYER_MSG 					= 0x0008F;

	public static final int ENCAPSULATEDDATA_MSG 						= 0x00090;
	public static final int DUPLICATENEWTOURNAMENT_MSG 					= 0x00091;
	public static final int DUPLICATENEWTOURNAMENTDONNE_MSG 			= 0x00092;
	public static final int DIFFERENEXTDONNE_MSG 						= 0x00093;
	public static final int UPDATEINAPPPRODUCTS_MSG 					= 0x00226;
	public static final int SAVEGAMECONTEXT_MSG 						= 0x00227;
	public static final int GAMESHOULDRESTORECARDS_MSG 					= 0x00228;

	public static final int CONNECT_MSG 								= 0x00200;
	public static final int DISCONNECT_MSG 								= 0x00201;
	public static final int RECEIVEPACKET_MSG 							= 0x00202;
	public static final int RECEIVEGSPACKET_MSG 						= 0x00203;
	public static final int RECEIVEGSWGTPACKET_MSG 						= 0x00204;
	public static final int PLAYERDIDCONNECT_MSG 						= 0x00205;
	public static final int PLAYERDIDDISCONNECT_MSG 					= 0x00206;

	public static final int GAMESHOULDREQUESTAD_MSG 					= 0x0005F;
	public static final int GAMESHOULDSORTCARDSVIEWS_MSG 				= 0x0005E;
 
	/**
	 * Static, so one handler is shared by every GameManager instance, and a newer instance
	 * replaces it for all callers. The constructor does not assign it, so getHandler() can return
	 * null until it is set.
	 */
	private static Handler mHandler;
	private Activity mUIActivity = null;
	private Handler mUIHandler = null;
	private boolean mIsRunning = false;
	
	public GameState mResumeGameState;
	/**
	 * Boxed on purpose to hold a third state: null until setResumeLocalGame() is called.
	 */
	private Boolean mResumeLocalGame;

	private Timer mUserTimer = null;
	private Player.PlayerPosition mUserTimerPosition; 
	private long mUserTimerTempo;
	private long mUserTimerElapsedTime;
	private Timer mGameIdleTimer = null;
	private CountDownTimer mAfterRemoteSetEcartCountDownTimer = null;
	
	private boolean mGameActive = false;
	
	private GameState mGameState = GameState.NotStarted;
	
	private int mPlayerCounter;
	private int mFirstPlayer;
	private int mNextPlayer;

	private boolean mBusyDealing = false;
	private boolean mSaveStats = false;

	private boolean mIsServer = true;
	private boolean mIsLocalSession = false;
	private boolean mIsWebSession = false;
	
	private GameConsts.QuitReason mQuitReason = GameConsts.QuitReason.UserQuit;
	
	private int mLocalTableUniqueId = 0;
	private int mServerPlayerUniqueId = 0;
	/**
	 * The default player type is 32; setPlayerType() overrides it.
	 */
	private int mPlayerType = 32;
	private int mPlayerUniqueId = 0;	
	private int mPlayerStatus = 0;	
	
	private boolean mPlayerChatBanned = false;
	private boolean mIsSpectator = false;
	private int mSpectatorPositionIndex = 0;
	
	private boolean mWaitingForNextDonne = false;
	
	private String mSouthPlayerName;
	private String mSouthPlayerPassword;
	private int mSouthPlayerAvatar;
	private int mSouthPlayerCountryCode;

	/**
	 * Counter for outgoing packets; an int, so it wraps to negative after 2^31 - 1 increments.
	 */
	private int mSendPacketNumber = 0;
	
	private String mPlayerPeerID = null;
	
	private Strategie mStrategie = null;
	
	private Partie mPartie = null;
	
	private Partie mDuplicatePartie = null;

	/**
	 * Five seats always exist, while mNumOfPlayers defaults to 4. Loops over players and loops
	 * over seats are therefore not interchangeable.
	 */
	private int mNumOfPositions= 5;
	private int mNumOfPlayers = 4;
	/**
	 * Defaults for the four-player layout; code that changes mNumOfPlayers must keep these two
	 * counts consistent with it.
	 */
	private int mNumOfCardsInDonne = 15;
	private int mNumOfCardsInEcart = 3;

	/**
	 * Seat order indexed 0 to 4: south, east, northeast, northwest, west. The five-entry per-seat
	 * arrays (mNumOfPlayerPasseConsecutifs, mPlayerLevees) share this indexing, so reordering it
	 * changes what each slot means.
	 */
	private Player.PlayerPosition mPositions[] = {Player.PlayerPosition.PLAYERPOSITION_SOUTH, Player.PlayerPosition.PLAYERPOSITION_EAST, Player.PlayerPosition.PLAYERPOSITION_NORTHEAST, Player.PlayerPosition.PLAYERPOSITION_NORTHWEST, Player.PlayerPosition.PLAYERPOSITION_WEST};

	private int mGameMode = 0;
	private int mOutGameMode = 0;
	private int mTournamentType = 0;
	
	private int mSignalisation = 1;
	
	private boolean mCouleurAppeleeInterdite = true;
	private GameConsts.GameSpeed mGameSpeed = GameConsts.GameSpeed.GAMESPEED_NORMAL;
	private boolean mPriseInterdite = false;
	private boolean mTrainingMode = false;
	private GameConsts.TrainingModeDistribution mTrainingModeDistribution = GameConsts.TrainingModeDistribution.TRAININGMODE_DISTRIBUTION_RANDOM;
	private GameConsts.TrainingModePosition mTrainingModePosition = GameConsts.TrainingModePosition.TRAININGMODE_POSITION_NONFIXE;
	private boolean mVoirToutesLesMains = false;
	private boolean mJouerToutesLesMains = false;
	
	private int mPlayerLevel = 0;
	
	private int mAgressivite = 0;
	
	private boolean mPriseAutoriseeOrdiReseau = true;

	/**
	 * Fixed when the object is built. With TESTMODE on, a partie lasts 1000 donnes instead of 16,
	 * and changing TESTMODE later has no effect on an existing instance.
	 */
	private int mNumOfDonnesInPartie = GlobalVariables.getInstance().TESTMODE ? 1000:16;

	private GameConsts.DistributionMode mDistributionMode = GameConsts.DistributionMode.DISTRIBUTIONMODE_RANDOM;
	
	private boolean mModeHorsClassement = false;
	private boolean mFastDealing = true;
	
	private Donne mLastDonne = null;
	
	private Donne mDuplicateLastDonne = null;
	
	private int mDuplicateNumOfDonnesInPartie = 0;
	private int mDuplicateCurrentDonneInPartie = 0;
	
	private int mEncherePreneur;
	private int mDuplicateDonneResultsEncherePreneur;
	private int mDuplicateDonneResultsPreneurEnchere;
	private int mEnchere;
	private int mDuplicateDonneResultsRoiAppeleCard;
	private boolean mDuplicateDonneResultsChelemAnnonce;
	private boolean mFirstCard;

	private int mNombreCartesPlusDefavorables;
	
	private boolean mDuplicateDonneResultsReceived = false;
	/**
	 * Allocated eagerly so the object is never null; mDuplicateDonneResultsReceived, not a null
	 * check, tells whether results have arrived.
	 */
	private RemoteDonneResults mDuplicateDonneResults = new RemoteDonneResults();
	
	private boolean[] mAllowedEncheres;

	private int mNumOfTimeouts;

	private long mRequestEnchereTimerTempo;
	private long mRequestAppelRoiTimerTempo;
	private long mRequestSelectEcartTimerTempo;
	private long mRequestSelectPoigneeTimerTempo;
	private long mRequestPlayFirstCardTimerTempo;
	private long mRequestPlayCardTimerTempo;
	private long mWaitPlayerTapTempo;
	
	private int mPoigneePlayer;
	private int mPoigneeConseillee;
	private int mCardSelected;
	private int mCardConseillee;
	private int mCardPlusDefavorable;
	private int mEnchereConseillee;
	private int mRoiAppeleCardConseillee;
	private boolean mChelemConseille;

	private Hashtable<String, Player> mPlayers = null;
	private Player mDuplicatePlayer = null;
	private Deck mDeck = null;
	private String mWinPlayerName = null;
	
	private int	mNumOfPasseConsecutifs = 0;
	/**
	 * Per-seat count of consecutive passes, alongside the table-wide total in
	 * mNumOfPasseConsecutifs; both start at zero.
	 */
	private int[] mNumOfPlayerPasseConsecutifs = { 0, 0, 0, 0, 0};

	private int mDonneurInitial = 0;
	private int mDonneur = 0;
	
	private int[] mDonneEtEcartCard;
	private int[] mDonneEtEcartCardIndex;
	private boolean[]mDonneEtEcartSelected;
	private boolean[]mDonneEtEcartConseillee;
	private boolean[]mDonneEtEcartPlusDefavorable;
	private boolean[]mDonneEtEcartConseilleeSelected;
	
	private int[] mPlayerLevees = {0,0,0,0,0};

	/**
	 * Three entries, one per poignée size that can be announced.
	 */
	private boolean[] mPoigneeAnnoncable = {false, false, false};
	private boolean[] mPoigneeShownCards;
	
	private LocalPlayerStats mLocalPlayerStats = null;
	private LocalPlayerStatsMore mLocalPlayerStatsMore = null;
	
	private LeJournalierDonneResults mLeJournalierDonneResults = null;

	public GameManager(Activity activity, Handler handler) {
		mUIActivity = activity;
		mUIHandler = handler;
		// One flag per bid level, allocated once and reused for every donne, so stale values
		// persist unless they are rewritten.
		mAllowedEncheres = new boolean[5];
		// Thirty slots hold the hand plus the écart together. Every mDonneEtEcart array must keep
		// the same length because they are indexed in parallel.
		mDonneEtEcartCard = new int[30];
		mDonneEtEcartCardIndex = new int[30];
		mDonneEtEcartSelected = new boolean[30];
		mDonneEtEcartConseillee = new boolean[30];
		mDonneEtEcartPlusDefavorable = new boolean[30];
		mDonneEtEcartConseilleeSelected = new boolean[30];
		// Twenty-two flags, one per trump including the excuse, marking which cards a poignée
		// shows.
		mPoigneeShownCards = new boolean[22];
		// Initializes the statistics before the thread starts, so the thread never sees them
		// unset.
		resetLocalPlayerStats();
		// Reasserts the initial state before start(), because the thread may read mGameState as
		// soon as it runs.
		mGameState = GameState.NotStarted;
		// The worker thread starts here, before mIsRunning is set to true, so the new thread may
		// briefly read false; keep this order in mind before relying on mIsRunning inside the
		// thread.
		this.start();
		mIsRunning = true;
	}

	public Handler getHandler() {
	     return mHandler;
    }
	
	/**
	 * Replacing the activity or handler does not stop the thread; messages posted afterwards go to
	 * the new target.
	 */
	public void setUIActivity(Activity activity) {
		mUIActivity = activity;
	}
	
	public void setUIHandler(Handler handler) {
		mUIHandler = handler;
	}
	
	/**
	 * Only changes the flag; it neither interrupts nor joins the thread.
	 */
	public void setRunning(boolean run) {
        mIsRunning = run;
    }
	
	public Boolean getRunning() {
		return mIsRunning;
	}
	
	public void setPlayerType(int playerType) {
		mPlayerType = playerType;
	}

	public int getPlayerType() {
		return mPlayerType;
	}

	public void setLocalTableUniqueId(int localTableUniqueId) {
		mLocalTableUniqueId = localTableUniqueId;
	}
	
	public int getLocalTableUniqueId() {
		return mLocalTableUniqueId;
	}
	
	public void setServerPlayerUniqueId(int playerUniqueId) {
		mServerPlayerUniqueId = playerUniqueId;
	}
	
	public int getServerPlayerUniqueId() {
		return mServerPlayerUniqueId;
	}

	public void setPlayerUniqueId(int playerUniqueId) {
		mPlayerUniqueId = playerUniqueId;
	}
	
	public int getPlayerUniqueId() {
		return mPlayerUniqueId;
	}

	public void setWaitingForNextDonne(boolean waiting) {
		mWaitingForNextDonne = waiting;
	}
	
	public boolean getWaitingForNextDonne() {
		return mWaitingForNextDonne;
	}

	public void setResumeLocalGame(Boolean resumeLocalGame) {
		mResumeLocalGame = resumeLocalGame;
	}
	
	/**
	 * Unboxes mResumeLocalGame, which starts as null. Calling this before setResumeLocalGame()
	 * throws NullPointerException.
	 */
	public boolean getResumeLocalGame() {
		return mResumeLocalGame;
	}

	public void setSouthPlayerName(String playerName) {
		// new String(...) stores a separate String object and throws NullPointerException when
		// playerName is null.
		mSouthPlayerName = new String(playerName);
	}
	public String getSouthPlayerName() {
		return mSouthPlayerName;
	}
	public void setSouthPlayerPassword(String playerPassword) {
		// As with the name, a null password throws NullPointerException here rather than clearing
		// the stored value.
		mSouthPlayerPassword = new String(playerPassword);
	}
	public String getSouthPlayerPassword() {
		return mSouthPlayerPassword;
	}
	public void setSouthPlayerAvatar(int avatar) {
		mSouthPlayerAvatar = avatar;
	}
}
