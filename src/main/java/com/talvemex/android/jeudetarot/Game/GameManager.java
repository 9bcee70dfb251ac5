package com.talvemex.android.jeudetarot.Game;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import com.talvemex.android.jeudetarot.Networking.RemoteDonneResults;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import java.util.Hashtable;
import java.util.Timer;
import android.os.Message;
import java.util.Iterator;
import java.util.Set;
import android.os.Bundle;
import android.util.Log;
import com.talvemex.android.jeudetarot.R;
import java.util.Random;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSTable;
import java.util.ArrayList;
import android.os.Looper;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDonneProgress;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateTournamentLeaveRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketLeaveTableRequest;
import com.talvemex.android.jeudetarot.Networking.RemoteDonneEtEcart;
import com.talvemex.android.jeudetarot.Networking.RemotePoigneeShownCards;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSDonneResultsJouerie;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateClientDonneResults;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetDonnePlayersElos;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetPartiePlayersElos;
import com.talvemex.android.jeudetarot.Utilities.Utilities;
import java.util.GregorianCalendar;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketAppelRoiReply;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketEnchereReply;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketEcartReply;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketPlayCardReply;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketPoigneeReply;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSEnchere;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketAppelRoiRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDisplayEncheres;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateNewTournament;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateNewTournamentDonne;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketEnchereRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketEncheresResult;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketNewDonne;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketNewDonneRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetAppelRoi;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetEncheres;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetLocalTablePlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetLocalTableSpectator;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDisplayPli;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketEcartRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketPlayCardRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetEcart;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetPlayCards;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPlayCard;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDisplayDonneResults;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDisplayPartieResults;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDisplayPoignee;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketNextPli;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetPli;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketTableChatMessage;
import android.content.Context;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.TimerTask;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketEncapsulatedData;

/**
 * Game engine that runs on its own thread. It holds the rules state for a table and talks to the
 * screen through mUIActivity and mUIHandler, which can be swapped with the setters below when the
 * screen changes.
 *
 * Holds the whole game configuration and the live state of the current donne; most getters are
 * synchronized but the setters are not, so the state can be written from another thread while
 * readers lock.
 *
 * Drives a game session and reports progress to the UI through mUIHandler. The start and stop
 * methods reset every session field, so each start must set all of them again.
 *
 * Threaded state machine for one tarot game: each handler reads mGameState, does one step, sets
 * the next state and reschedules itself through mHandler (what 128 for bidding, 127 for the chien
 * display) or waits for a player tap.
 *
 * Runs the game as a state machine: each handler sets the next GameState before handing control
 * on, by delayed message or by resumeGame().
 *
 * Game worker thread. Runs donnes through Strategie for every seat and reports to the UI only
 * through messages posted on mUIHandler, so no view is touched from this thread.
 *
 * Runs the game flow for one table, posting numbered messages to the UI handler and, when not the
 * server, relaying bids and king calls to the session manager. Every UI helper below does nothing
 * while mUIHandler is null.
 *
 * Drives a tarot game as a state machine: every reply handler checks mGameState first and drops
 * input that arrives in the wrong state, so a late or repeated tap from the UI cannot advance the
 * game twice.
 *
 * Drives one table's game as a thread. It tracks the game state, applies packets from the global
 * server and forwards display events to the UI handler, which may be null, so every UI send checks
 * it first.
 *
 * Runs the client side of a table: each handler takes one packet or UI request, updates the last
 * donne from it, posts numbered messages to mUIHandler and moves mGameState on.
 *
 * Game controller that runs on its own thread and reports to the UI only through Messages sent to
 * mUIHandler; every UI send here is skipped when the handler is null.
 *
 * Drives one tarot game as its own thread. The timer tasks below all follow one pattern: each run
 * adds 200 ms to mUserTimerElapsedTime, and once that reaches mUserTimerTempo the timer is stopped
 * and a default answer is applied in place of the user's.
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
	 *
	 * Static, so only the last started GameManager receives messages through it.
	 *
	 * The handler is static, so it is shared by all GameManager instances. The idle task is silent
	 * while it is null.
	 */
    private static Handler mHandler = null;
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
	/**
	 * Allowed reply time for the current user timer, in the same milliseconds as the 200 ms step.
	 * Used as a divisor for the progress fraction, so it must be non-zero while a timer runs.
	 */
	private long mUserTimerTempo;
	private long mUserTimerElapsedTime;
	private Timer mGameIdleTimer = null;
	private CountDownTimer mAfterRemoteSetEcartCountDownTimer = null;
	
	private boolean mGameActive = false;
	
	private GameState mGameState = GameState.NotStarted;
	
	private int mPlayerCounter;
	/**
	 * Seat indexes from 0 to mNumOfPlayers - 1, used to index mPositions and the per-player
	 * arrays.
	 */
	private int mFirstPlayer;
	private int mNextPlayer;

	private boolean mBusyDealing = false;
	private boolean mSaveStats = false;

	/**
	 * True when this device hosts the table. Only the server re-runs state steps when a player
	 * leaves, and only it assigns seats to joining players.
	 */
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
	 *
	 * These defaults are 15 hand cards and 3 ecart cards. The mDonneEtEcart arrays must hold at
	 * least their sum, 18 here.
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
	 *
	 * Test mode uses 1000 donnes per partie, presumably for long automatic runs; normal play uses
	 * 16.
	 *
	 * Test mode lengthens a partie to 1000 donnes so play can run far beyond the normal 16.
	 *
	 * Test mode raises the partie length to 1000 donnes; otherwise a partie has 16. Network games
	 * replace this with the table's own value.
	 *
	 * Test mode plays 1000 donnes per partie instead of 16.
	 *
	 * A partie lasts 16 donnes, or 1000 when TESTMODE is on so automated runs play many deals in
	 * one partie.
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

	/**
	 * Timeouts counted across the game. The play-card task quits at the second one in modes 5, 6
	 * and 7. The client task quits at the first one, since it checks for at least 1 right after
	 * incrementing.
	 */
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
	 *
	 * Five slots let these counters be indexed by player number for up to five players.
	 *
	 * Sized for at most five players; only the first mNumOfPlayers entries are reset when a new
	 * partie starts, so a player count above 5 would index past the end.
	 *
	 * One counter per seat, and five entries is the largest table handled below. Only the first
	 * mNumOfPlayers entries are reset when a game starts.
	 *
	 * Five slots, one per seat at a five-player table; only the first mNumOfPlayers are used.
	 */
	private int[] mNumOfPlayerPasseConsecutifs = { 0, 0, 0, 0, 0};

	private int mDonneurInitial = 0;
	private int mDonneur = 0;
	
	private int[] mDonneEtEcartCard;
	private int[] mDonneEtEcartCardIndex;
	/**
	 * These two arrays are indexed together, one entry per card of the donne followed by the
	 * ecart.
	 */
	private boolean[]mDonneEtEcartSelected;
	private boolean[]mDonneEtEcartConseillee;
	private boolean[]mDonneEtEcartPlusDefavorable;
	private boolean[]mDonneEtEcartConseilleeSelected;
	
	/**
	 * Sized for up to five players; only the first mNumOfPlayers entries are written.
	 */
	private int[] mPlayerLevees = {0,0,0,0,0};

	/**
	 * Three entries, one per poignée size that can be announced.
	 *
	 * One flag for each of the three poignee levels.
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


    public int getSouthPlayerAvatar() {
        return mSouthPlayerAvatar;
    }

    public void setSouthPlayerCountryCode(int country)
    {
        mSouthPlayerCountryCode = country;
    }

    public int getSouthPlayerCountryCode()
    {
        return mSouthPlayerCountryCode;
    }

    public void setNumOfPlayers(int num)
    {
        mNumOfPlayers = num;
    }
    public synchronized int getNumOfPlayers()
    {
        return mNumOfPlayers;
    }

    public void setSignalisation(int signalisation)
    {
        mSignalisation = signalisation;
    }
    public int getSignalisation()
    {
        return mSignalisation;
    }

    public void setPriseInterdite(boolean priseInterdite)
    {
        mPriseInterdite = priseInterdite;
    }
    public boolean getPriseInterdite()
    {
        return mPriseInterdite;
    }

    public void setCouleurAppeleeInterdite(boolean couleurInterdite)
    {
        mCouleurAppeleeInterdite = couleurInterdite;
    }
    public boolean getCouleurAppeleeInterdite()
    {
        return mCouleurAppeleeInterdite;
    }

    public boolean getPriseAutoriseeOrdiReseau()
    {
        return mPriseAutoriseeOrdiReseau;
    }

    public void setGameSpeed(GameConsts.GameSpeed gameSpeed)
    {
        mGameSpeed = gameSpeed;
    }
    public GameConsts.GameSpeed getGameSpeed()
    {
        return mGameSpeed;
    }

    /**
     * The argument is ignored: dealing always stays fast.
     */
    public void setFastDealing(boolean fastDealing)
    {
        // We go fast for dealing...
        mFastDealing = true;
    }
    public boolean getFastDealing()
    {
        return mFastDealing;
    }

    public void setTrainingMode(boolean trainingMode)
    {
        mTrainingMode = trainingMode;
    }
    public synchronized boolean getTrainingMode()
    {
        return mTrainingMode;
    }

    public void setTrainingModeDistribution(GameConsts.TrainingModeDistribution trainingModeDistribution)
    {
        mTrainingModeDistribution = trainingModeDistribution;
    }
    public GameConsts.TrainingModeDistribution getTrainingModeDistribution()
    {
        return mTrainingModeDistribution;
    }

    public void setTrainingModePosition(GameConsts.TrainingModePosition trainingModePosition)
    {
        mTrainingModePosition = trainingModePosition;
    }
    public GameConsts.TrainingModePosition getTrainingModePosition()
    {
        return mTrainingModePosition;
    }

    /**
     * Both fields get the same value here; getGameMode() returns mOutGameMode.
     */
    public void setGameMode(int gameMode)
    {
        mGameMode = gameMode;
        mOutGameMode = gameMode;
    }
    public synchronized int getGameMode()
    {
        return mOutGameMode;
    }

    public void setTournamentType(int tournamentType)
    {
        mTournamentType = tournamentType;
    }
    public int getTournamentType()
    {
        return mTournamentType;
    }
    public void setNumOfDonnesInPartie(int numOfDonnesInPartie)
    {
        mNumOfDonnesInPartie = numOfDonnesInPartie;
    }
    public int getNumOfDonnesInPartie()
    {
        return mNumOfDonnesInPartie;
    }
    public void setDistributionMode(GameConsts.DistributionMode distributionMode)
    {
        mDistributionMode = distributionMode;
    }
    public GameConsts.DistributionMode getDistributionMode()
    {
        return mDistributionMode;
    }

    public void setVoirToutesLesMains(boolean voirToutesLesMains)
    {
        mVoirToutesLesMains = voirToutesLesMains;
    }
    public synchronized boolean getVoirToutesLesMains()
    {
        return mVoirToutesLesMains;
    }

    public void setJouerToutesLesMains(boolean jouerToutesLesMains)
    {
        mJouerToutesLesMains = jouerToutesLesMains;
    }
    public synchronized boolean getJouerToutesLesMains()
    {
        return mJouerToutesLesMains;
    }

    public void setPlayerLevel(int playerLevel)
    {
        mPlayerLevel = playerLevel;
    }
    public synchronized int getPlayerLevel()
    {
        return mPlayerLevel;
    }

    public void setAgressivite(int agressivite)
    {
        mAgressivite = agressivite;
    }
    public synchronized int getAgressivite()
    {
        return mAgressivite;
    }
    public void setModeHorsClassement(boolean modeHorsClassement)
    {
        mModeHorsClassement = modeHorsClassement;
    }
    public synchronized boolean getModeHorsClassement()
    {
        return mModeHorsClassement;
    }

    /**
     * Throws on null, since the name is passed to the String constructor.
     */
    public void setWinPlayerName(String winPlayerName)
    {
        mWinPlayerName = new String(winPlayerName);
    }
    public String getWinPlayerName()
    {
        return mWinPlayerName;
    }

    public void setNumOfPasseConsecutifs(int numOfPasseConsecutifs)
    {
        mNumOfPasseConsecutifs = numOfPasseConsecutifs;
    }
    public synchronized int getNumOfPasseConsecutifs()
    {
        return mNumOfPasseConsecutifs;
    }

    /**
     * playerNo must be in the range 0 to 4, the size of the array.
     */
    public void setNumOfPlayerPasseConsecutifs(int playerNo, int numOf)
    {
        mNumOfPlayerPasseConsecutifs[playerNo] = numOf;
    }
    public synchronized int getNumOfPlayerPasseConsecutifs(int playerNo)
    {
        return mNumOfPlayerPasseConsecutifs[playerNo];
    }

    public void setDonneurInitial(int donneurInitial)
    {
        mDonneurInitial = donneurInitial;
    }
    public synchronized int getDonneurInitial()
    {
        return mDonneurInitial;
    }
    public void setDonneur(int donneur)
    {
        mDonneur = donneur;
    }
    public synchronized int getDonneur()
    {
        return mDonneur;
    }
    public void setFirstPlayer(int firstPlayer)
    {
        mFirstPlayer = firstPlayer;
    }
    public synchronized int getFirstPlayer()
    {
        return mFirstPlayer;
    }
    public void setNextPlayer(int nextPlayer)
    {
        mNextPlayer = nextPlayer;
    }
    public synchronized int getNextPlayer()
    {
        return mNextPlayer;
    }
    public void setPlayerCounter(int playerCounter)
    {
        mPlayerCounter = playerCounter;
    }
    public synchronized int getPlayerCounter()
    {
        return mPlayerCounter;
    }

    public void setEnchere(int enchere)
    {
        mEnchere = enchere;
    }
    public synchronized int getEnchere()
    {
        return mEnchere;
    }
    public void setEncherePreneur(int encherePreneur)
    {
        mEncherePreneur = encherePreneur;
    }
    public synchronized int getEncherePreneur()
    {
        return mEncherePreneur;
    }
    /**
     * mAllowedEncheres is never created here, so it must be set up elsewhere before this call or
     * it throws.
     */
    public void setAllowedEncheres(int index, boolean flag)
    {
        mAllowedEncheres[index] = flag;
    }
    public synchronized boolean getAllowedEncheres(int index)
    {
        return mAllowedEncheres[index];
    }
    public void setEnchereConseillee(int enchere)
    {
        mEnchereConseillee = enchere;
    }
    public synchronized int getEnchereConseillee()
    {
        return mEnchereConseillee;
    }

    public void setChelemConseille(boolean chelem)
    {
        mChelemConseille = chelem;
    }
    public synchronized boolean getChelemConseille()
    {
        return mChelemConseille;
    }

    public void setCardConseillee(int card)
    {
        mCardConseillee = card;
    }
    public synchronized int getCardConseillee()
    {
        return mCardConseillee;
    }

    public void setCardSelected(int card)
    {
        mCardSelected = card;
    }
    public synchronized int getCardSelected()
    {
        return mCardSelected;
    }

    public void setCardPlusDefavorable(int card)
    {
        mCardPlusDefavorable = card;
    }
    public synchronized int getCardPlusDefavorable()
    {
        return mCardPlusDefavorable;
    }

    public void setRoiAppeleCardConseillee(int card)
    {
        mRoiAppeleCardConseillee = card;
    }
    public synchronized int getRoiAppeleCardConseillee()
    {
        return mRoiAppeleCardConseillee;
    }

    public synchronized int getNumOfCardsInDonne()
    {
        return mNumOfCardsInDonne;
    }
    public synchronized int getNumOfCardsInEcart()
    {
        return mNumOfCardsInEcart;
    }

    public void setNombreCartesPlusDefavorables(int numOfPlus)
    {
        mNombreCartesPlusDefavorables = numOfPlus;
    }
    public synchronized int getNombreCartesPlusDefavorables()
    {
        return mNombreCartesPlusDefavorables;
    }

    public void setPlayerLevees(int playerNo, int plisNum)
    {
        mPlayerLevees[playerNo] = plisNum;
    }
    public synchronized int getPlayerLevees(int playerNo)
    {
        return mPlayerLevees[playerNo];
    }

    public void setFirstCard(boolean firstCard)
    {
        mFirstCard = firstCard;
    }
    public synchronized boolean getFirstCard()
    {
        return mFirstCard;
    }


    /**
     * These DonneEtEcart arrays are parallel and indexed alike; none is created here, so they must
     * be set up before use.
     */
    public void setDonneEtEcartCard(int index, int card)
    {
        mDonneEtEcartCard[index] = card;
    }
    public int getDonneEtEcartCard(int index)
    {
        return mDonneEtEcartCard[index];
    }

    public void setDonneEtEcartCardIndex(int index, int cardIndex)
    {
        mDonneEtEcartCardIndex[index] = cardIndex;
    }
    public int getDonneEtEcartCardIndex(int index)
    {
        return mDonneEtEcartCardIndex[index];
    }

    public void setDonneEtEcartSelected(int index, boolean selected)
    {
        mDonneEtEcartSelected[index] = selected;
    }
    public boolean getDonneEtEcartSelected(int index)
    {
        return mDonneEtEcartSelected[index];
    }

    public void setDonneEtEcartConseillee(int index, boolean conseillee)
    {
        mDonneEtEcartConseillee[index] = conseillee;
    }
    public boolean getDonneEtEcartConseillee(int index)
    {
        return mDonneEtEcartConseillee[index];
    }

    public void setDonneEtEcartPlusDefavorable(int index, boolean pd)
    {
        mDonneEtEcartPlusDefavorable[index] = pd;
    }
    public boolean getDonneEtEcartPlusDefavorable(int index)
    {
        return mDonneEtEcartPlusDefavorable[index];
    }

    public void setDonneEtEcartConseilleeSelected(int index, boolean flag)
    {
        mDonneEtEcartConseilleeSelected[index] = flag;
    }
    public boolean getDonneEtEcartConseilleeSelected(int index)
    {
        return mDonneEtEcartConseilleeSelected[index];
    }

    public void setPoigneeAnnoncable(int index, boolean annoncable)
    {
        mPoigneeAnnoncable[index] = annoncable;
    }
    public boolean getPoigneeAnnoncable(int index)
    {
        return mPoigneeAnnoncable[index];
    }

    public void setPoigneeConseillee(int poigneeIndex)
    {
        mPoigneeConseillee = poigneeIndex;
    }
    public int getPoigneeConseillee()
    {
        return mPoigneeConseillee;
    }

    public void setPoigneeShownCards(int index, boolean flag)
    {
        mPoigneeShownCards[index] = flag;
    }
    public boolean getPoigneeShownCards(int index)
    {
        return mPoigneeShownCards[index];
    }

    /**
     * Fills the table with copies of the given players, keyed by each player's own peer ID rather
     * than by the key in the source table, so entries with a shared peer ID end up as one.
     * mPlayers must already exist, since it is cleared rather than created.
     */
    public void setPlayers(Hashtable<String, Player> players)
    {
        mPlayers.clear();
        Player player;
        Set<String> keys = players.keySet();
        Iterator itr = keys.iterator();
        String key;
        while(itr.hasNext())
        {
            key = (String)itr.next();
            player = players.get(key);
            Player newPlayer = new Player(player);
            mPlayers.put(player.getPeerID(), newPlayer);
        }
    }
    public Hashtable<String, Player> getPlayers()
    {
        return mPlayers;
    }

    /**
     * Takes the dealer from the current donne first, then from the partie, and falls back to south
     * when neither exists yet.
     */
    public synchronized Player.PlayerPosition getDonneurPosition()
    {
        if (mLastDonne != null)
        {
            // Dealer numbers index mPositions directly, so they must stay within that array.
            return mPositions[mLastDonne.getDonneur()];
        }
        else if (mPartie != null)
        {
            return mPositions[mPartie.getDonneur()];
        }
        return Player.PlayerPosition.PLAYERPOSITION_SOUTH;
    }

    public synchronized Player.PlayerPosition getPlayerPosition(int playerNo)
    {
        return mPositions[playerNo];
    }

    public synchronized Deck getDeck()
    {
        return mDeck;
    }

    /**
     * Keeps its own copy, so later changes to the argument are not seen here; the same holds for
     * setPartie and setDuplicatePartie.
     */
    public void setStrategie(Strategie strat)
    {
        mStrategie = new Strategie(strat);
    }
    public synchronized Strategie getStrategie()
    {
        return mStrategie;
    }

    public void setPartie(Partie partie)
    {
        mPartie = new Partie(partie);
    }
    public void setDuplicatePartie(Partie partie)
    {
        mDuplicatePartie = new Partie(partie);
    }
    public synchronized Partie getPartie()
    {
        return mPartie;
    }
    public synchronized Partie getDuplicatePartie()
    {
        return mDuplicatePartie;
    }

    public synchronized Donne getLastDonne()
    {
        return mLastDonne;
    }

    public void setServer(boolean server)
    {
        mIsServer = server;
    }
    public synchronized boolean isServer()
    {
        return mIsServer;
    }

    public synchronized boolean isLocalSession()
    {
        return mIsLocalSession;
    }

    public void setWebSession(boolean isWebSession)
    {
        mIsWebSession = isWebSession;
    }
    public synchronized boolean isWebSession()
    {
        return mIsWebSession;
    }

    public void setGameState(GameState gameState)
    {
        mGameState = gameState;
    }
    public synchronized GameState getGameState()
    {
        return mGameState;
    }

    public synchronized boolean getDuplicateDonneResultsReceived()
    {
        return mDuplicateDonneResultsReceived;
    }

    /**
     * A null peer ID leaves the previous ID in place instead of clearing it.
     */
    public synchronized void setPlayerPeerID(String peerID)
    {
        if (peerID != null)
        {
            mPlayerPeerID = new String(peerID);
        }
    }

    /**
     * Game mode 12 and any local or web session are never single-player, whatever the players are.
     */
    public boolean isSinglePlayerGame()
    {
        if (mGameMode == 12)
        {
            return false;
        }
        if (mIsLocalSession || mIsWebSession)
        {
            return false;
        }
        return true;
    }
    /**
     * Counts non-computer players; with no player table, or with at most one human, the web game
     * counts as single-player.
     */
    public boolean isSinglePlayerWebGame()
    {

        if (mPlayers != null)
        {
            int connectedPlayers = 0;
            Player player;
            Set<String> keys = mPlayers.keySet();
            Iterator itr = keys.iterator();
            String key;
            while(itr.hasNext())
            {
                key = (String)itr.next();
                player = mPlayers.get(key);
                if (player != null)
                {
                    if (player.getType() != Player.PlayerType.PLAYERTYPE_COMPUTER)
                    {
                        connectedPlayers++;
                    }
                }
            }
            if (connectedPlayers > 1)
                return false;
        }
        return true;
    }


    /**
     * Returns true once every human player who is connected, remote and not waiting has sent a
     * response; computer, local and waiting players are skipped, so with none left it returns
     * true. mPlayers must not be null and must hold no null values.
     */
    public boolean receivedResponsesFromAllPlayers()
    {
        Player player;
        Set<String> keys = mPlayers.keySet();
        Iterator itr = keys.iterator();
        String key;
        while(itr.hasNext())
        {
            key = (String)itr.next();
            player = mPlayers.get(key);
            if (player.getType() != Player.PlayerType.PLAYERTYPE_COMPUTER)
            {
                if (player.getConnected() && !player.getLocal() && !player.getWaitingPlayer())
                {
                    if (!player.getReceivedResponse()) // waiting for response from this player (who is 'connected')
                    {
                        return false;
                    }
                }
            }
        }
        return true;
    }


    /**
     * Reacts to a peer dropping out: it notifies the UI and, on the server, lets a phase that was
     * waiting on that peer go on instead of stalling.
     */
    private void clientDidDisconnect(String peerID, GameConsts.QuitReason reason)
    {
        // Once quitting, disconnects are expected and must not post UI messages or restart any
        // phase.
        if (mGameState == GameState.Quitting) // Game is terminating
            return;

        Player player = playerWithPeerID(peerID);
        if (player != null)
        {

            // During sign-in a known peer leaving is ignored, with no UI message and no state
            // change.
            if (mGameState == GameState.WaitingForSignIn)
            {
                return;
            }
            // Message 518 carries the player and the quit reason; without a handler the UI is
            // simply not told.
            if (mUIHandler != null)
            {
                Message m = mUIHandler.obtainMessage();
                m.obj = new PlayerDidDisconnectParams(player, reason);
                m.what = 518;
                mUIHandler.sendMessage(m);
            }
            if (mIsServer)
            {
                // Marking the player as not connected comes before the checks below, so
                // receivedResponsesFromAllPlayers() no longer waits for this player.
                player.mConnected = false;

                switch (mGameState)
                {
                    case WaitingForReady:
                    {
                        // If the dropped player was the last one whose answer was missing, the
                        // game starts now rather than waiting forever.
                        if (receivedResponsesFromAllPlayers())
                        {
                            beginGame();
                        }
                        break;
                    }
                    case WaitingForDealingReady:
                    {
                        // The same rule applies after dealing: once every connected remote answer
                        // is in, bidding begins.
                        if (receivedResponsesFromAllPlayers())
                        {
                            mGameState = GameState.InitEncheres;
                            resumeGame();
                        }
                        break;
                    }
                    case HandleEncheresWaitRemoteSelection:
                    {
                        // In this case -- maybe the disconnected remote player was the one to handle enchere
                        if (mNextPlayer == player.mNo)
                        {
                            mGameState = GameState.HandleEncheres;
                            resumeGame();
                        }
                        break;
                    }
                    case HandleAppelRoiWaitRemoteSelection:
                    {
                        // In this case -- maybe the disconnected remote player was the one to handle appel au roi
                        if (mLastDonne.getPreneur() == player.mNo)
                        {
                            mGameState = GameState.HandleAppelRoi;
                            resumeGame();
                        }
                        break;
                    }
                    case SelectEcartWaitRemoteSelection:
                    {
                        // In this case -- maybe the disconnected remote player was the one to handle select Ecart
                        if (mLastDonne.getPreneur() == player.mNo)
                        {
                            mGameState = GameState.SelectEcart;
                            resumeGame();
                        }
                        break;
                    }
                    case HandlePliWaitRemoteSelection:
                    {
                        // In this case -- maybe the disconnected remote player was the one to handle Pli
                        if (mNextPlayer == player.mNo)
                        {
                            mGameState = GameState.HandlePli;
                            resumeGame();
                        }
                        break;
                    }
                }
            }
        }
        else // If server - the player might be the virtual player (duplicate partners)
        {
            // An unknown peer may be the virtual duplicate partner, which is not in mPlayers, so
            // only the UI is told; mDuplicatePlayer must be set whenever mGameMode is 1.
            if (mIsServer)
            {
                if ((mGameMode == 1) && (peerID != null) && peerID.equals(mDuplicatePlayer.mPeerID))
                {
                    // The virtual player in duplicate mode
                    if (mUIHandler != null)
                    {
                        Message m = mUIHandler.obtainMessage();
                        m.obj = new PlayerDidDisconnectParams(mDuplicatePlayer, reason);
                        m.what = 518;
                        mUIHandler.sendMessage(m);
                    }
                }
            }
        }
    }
   
   public void startSinglePlayerGame() {
       
       // Without an activity the seat names cannot be read from resources, so nothing is set up
       // and the game does not start.
       if (mUIActivity == null) {
           // Error
           return;
       }
       
       // Load player stats
       loadLocalPlayerStats();
       
       // Set the members variables for this game session
       mIsServer = true; // Single player and browser games: Server is just a player
       // Single-player session: neither local-network nor web, and leaving is counted as the user
       // quitting.
       mIsLocalSession = false;
       mIsWebSession = false;
       mQuitReason = GameConsts.QuitReason.UserQuit;
       
       // Reset partie and players
       mPartie = null;
       mDuplicatePartie = null;               
       mPlayers = new Hashtable<String, Player>();
       
       // Resuming a local game is disabled: the flag is only read
       if (mResumeLocalGame == true && false) {
       }
      
       // Local game: We do not want to resume or we don't have a partie
       if (mPartie == null) {
                     
           // Game settings (depend on the number of players)
           setGameSettings(mNumOfPlayers);
           
           // Create a new partie based on game settings
           // Nb players 4,5 or 3
           mPartie = new Partie();
           mPartie.setGameSettings(mNumOfPlayers, mNumOfCardsInDonne, mNumOfCardsInEcart);
           
           // Init players dictionary
           switch (mNumOfPlayers) {
               // Each seat count reads its own slot of wPlayerMaxLevel: 5 players use index 2, 4
               // use index 1, 3 use index 0. loadLocalPlayerStats must have filled
               // mLocalPlayerStats first, or this line throws.
               case 5: {
                   
                   // South player
                   mPlayerLevel = mLocalPlayerStats.elos.wPlayerMaxLevel[2];
                   Player player1 = new Player();
                   // An empty or null name falls back to the localized seat name, so the south
                   // player is never shown without a name.
                   if(null != mSouthPlayerName && mSouthPlayerName.length()>0)
                	   player1.setName( mSouthPlayerName);
                   else
                	   player1.setName(mUIActivity .getString(R.string.southpositiontext)); 
                   // Peer IDs "1".."n" are the keys of mPlayers and setNo is always the peer ID
                   // minus one; keeping both in step matters because a duplicate key would replace
                   // the earlier player in the Hashtable.
                   player1.setPeerID("1");
                   player1.setNo(0);
                   player1.setPosition(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                   player1.setType(Player.PlayerType.PLAYERTYPE_HUMAN);
                   player1.setAvatar(mSouthPlayerAvatar);
                   player1.setLocal(true);
                   player1.setConnected(true);
                   mPlayers.put(player1.getPeerID(), player1);
                   
                   // East player
                   Player player2 = new Player();
                   player2.setName(mUIActivity.getString(R.string.eastpositiontext));
                   player2.setPeerID("2");
                   player2.setNo(1);
                   player2.setPosition(Player.PlayerPosition.PLAYERPOSITION_EAST);
                   player2.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
                   player2.setLocal(false);
                   player2.setConnected(false);
                   mPlayers.put(player2.getPeerID(), player2);
                   
                   // North-East player
                   Player player3 = new Player();
                   player3.setName(mUIActivity.getString(R.string.northeastpositiontext));
                   player3.setPeerID("3");
                   player3.setNo(2);
                   player3.setPosition(Player.PlayerPosition.PLAYERPOSITION_NORTHEAST);
                   player3.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
                   player3.setLocal(false);
                   player3.setConnected(false);
                   mPlayers.put(player3.getPeerID(), player3);
                   
                   // North-West player
                   Player player4 = new Player();
                   player4.setName(mUIActivity.getString(R.string.northwestpositiontext));
                   player4.setPeerID("4");
                   player4.setNo(3);
                   player4.setPosition(Player.PlayerPosition.PLAYERPOSITION_NORTHWEST);
                   player4.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
                   player4.setLocal(false);
                   player4.setConnected(false);
                   mPlayers.put(player4.getPeerID(), player4);
                   
                   // West player
                   Player player5 = new Player();
                   player5.setName(mUIActivity.getString(R.string.westpositiontext));
                   player5.setPeerID("5");
                   player5.setNo(4);
                   player5.setPosition(Player.PlayerPosition.PLAYERPOSITION_WEST);
                   player5.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
                   player5.setLocal(false);
                   player5.setConnected(false);
                   mPlayers.put(player5.getPeerID(), player5);
                   
                   break;
               }
               
               case 4: {
                   
                   // South player
                   mPlayerLevel = mLocalPlayerStats.elos.wPlayerMaxLevel[1];
                   Player player1 = new Player();
                   if(null != mSouthPlayerName && mSouthPlayerName.length()>0)
                	   player1.setName( mSouthPlayerName);
                   else
                	   player1.setName(mUIActivity.getString(R.string.southpositiontext));
                   player1.setPeerID("1");
                   player1.setNo(0);
                   player1.setPosition(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                   player1.setType(Player.PlayerType.PLAYERTYPE_HUMAN);
                   player1.setAvatar(mSouthPlayerAvatar);
                   player1.setLocal(true);
                   player1.setConnected(true); // Local game
                   mPlayers.put(player1.getPeerID(), player1);
                   
                   // East player
                   Player player2 = new Player();
                   player2.setName(mUIActivity.getString(R.string.eastpositiontext));
                   player2.setPeerID("2");
                   player2.setNo(1);
                   player2.setPosition(Player.PlayerPosition.PLAYERPOSITION_EAST);
                   player2.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
                   player2.setLocal(false);
                   player2.setConnected(false);
                   mPlayers.put(player2.getPeerID(), player2);
                   
                   // North player
                   Player player3 = new Player();
                   player3.setName(mUIActivity.getString(R.string.northpositiontext));
                   player3.setPeerID("3");
                   player3.setNo(2);
                   player3.setPosition(Player.PlayerPosition.PLAYERPOSITION_NORTH);
                   player3.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
                   player3.setLocal(false);
                   player3.setConnected(false);
                   mPlayers.put(player3.getPeerID(), player3);
                   
                   // West player
                   Player player4 = new Player();
                   player4.setName(mUIActivity.getString(R.string.westpositiontext));
                   player4.setPeerID("4");
                   player4.setNo(3);
                   player4.setPosition(Player.PlayerPosition.PLAYERPOSITION_WEST);
                   player4.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
                   player4.setLocal(false);
                   player4.setConnected(false);
                   mPlayers.put(player4.getPeerID(), player4);
                   
                   break;
                }
               
               case 3: {
            	   
                   // South player
                   mPlayerLevel = mLocalPlayerStats.elos.wPlayerMaxLevel[0];
                   Player player1 = new Player();
                   if(null != mSouthPlayerName && mSouthPlayerName.length()>0)
                	   player1.setName( mSouthPlayerName);
                   else
                	   player1.setName(mUIActivity.getString(R.string.southpositiontext));
                   player1.setPeerID("1");
                   player1.setNo(0);
                   player1.setPosition(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                   player1.setType(Player.PlayerType.PLAYERTYPE_HUMAN);
                   player1.setAvatar(mSouthPlayerAvatar);
                   player1.setLocal(true);
                   player1.setConnected(true); // Local game
                   mPlayers.put(player1.getPeerID(), player1);
                   
                   // East player
                   Player player2 = new Player();
                   player2.setName(mUIActivity.getString(R.string.eastpositiontext));
                   player2.setPeerID("2");
                   player2.setNo(1);
                   player2.setPosition(Player.PlayerPosition.PLAYERPOSITION_EAST);
                   player2.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
                   player2.setLocal(false);
                   player2.setConnected(false);
                   mPlayers.put(player2.getPeerID(), player2);
                   
                   // West player
                   Player player3 = new Player();
                   player3.setName(mUIActivity.getString(R.string.westpositiontext));
                   player3.setPeerID("3");
                   player3.setNo(2);
                   player3.setPosition(Player.PlayerPosition.PLAYERPOSITION_WEST);
                   player3.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
                   player3.setLocal(false);
                   player3.setConnected(false);
                   mPlayers.put(player3.getPeerID(), player3);
                   
                   break;
                   
               }
               
               // With an unsupported count mPlayers stays empty but the strategie and partie are
               // still built, so the game starts with no players.
               default:
                   Log.e("GameManager", "Error: Invalid num of players");
                   break;
           } // switch (mNumOfPlayers)
       
       
                    
           // Create a new strategie
           StrategieParams strategieParams = new StrategieParams();
           strategieParams.mNumOfPlayers = mNumOfPlayers;
           strategieParams.mNumOfCardsInDonne = mNumOfCardsInDonne;
           strategieParams.mNumOfCardsInEcart = mNumOfCardsInEcart;
           strategieParams.mGameMode = mGameMode;
           strategieParams.mSignalisation = mSignalisation;
           strategieParams.mCouleurAppeleeInterdite = mCouleurAppeleeInterdite;
           // Every seat, human or computer, gets the same level and aggressiveness; the arrays in
           // StrategieParams must hold at least mNumOfPlayers entries.
           for (int i = 0; i < mNumOfPlayers; i++) {
               strategieParams.mPlayerLevel[i] = mPlayerLevel;
               strategieParams.mAgressivite[i] = mAgressivite;
           } // for
           mStrategie = new Strategie(strategieParams);
           
           int currentDonneurInPartie;
           
           // Start a new partie
           // Fixed dealer OR random dealer
           if (mGameMode != 1/*duplicate*/) {
               
               // Choose a dealer at random
               Random random = new Random();            
               // nextInt(n) returns 0..n-1, matching the setNo values 0..mNumOfPlayers-1 given to
               // the players; with 4 players the dealer is one of 0, 1, 2 or 3.
               mDonneurInitial = random.nextInt(mNumOfPlayers);
               // The dealer must be known before nouvellePartie, and setDonneur repeats it right
               // after so the partie's current dealer matches the initial one.
               mPartie.nouvellePartie(mDonneurInitial, mNumOfDonnesInPartie);
               mPartie.setDonneur(mDonneurInitial);
               
           } else {
               
               // Duplicate mode takes the dealer from the partie for donne 0 instead of a random
               // one, so every replay of the same donne starts from the same seat.
               currentDonneurInPartie = mPartie.duplicateModeDonneur(0);
               mPartie.nouvellePartie(currentDonneurInPartie, mNumOfDonnesInPartie);
               mPartie.setDonneur(currentDonneurInPartie);
               
           } // if (mGameMode == 1)
           
           // Duplicate game mode: Make a backup
           if (mGameMode == 1/*duplicate*/) {
               // Copy taken after nouvellePartie and setDonneur, so the backup holds the partie as
               // it stands before any card is played; building it earlier would miss the dealer
               // and donne count.
               mDuplicatePartie = new Partie(mPartie);
           }
           
           // Init passe
           mNumOfPasseConsecutifs = 0;
           for (int i = 0; i < mNumOfPlayers; i++) {
               mNumOfPlayerPasseConsecutifs[i] = 0;
           }
           
           // Create a new deck
           mDeck = new Deck();
           
       } // if (mPartie == null)
       
       // This check runs after the partie, strategie and dealer were already set up in duplicate
       // mode, so a 3- or 5-player session still starts its first partie with the duplicate dealer
       // and backup copy, and only later logic sees mode 0.
       if (mGameMode == 1/*duplicate*/ && mNumOfPlayers != 4) {
           // Duplicate mode needs 4 players
           mGameMode = 0; // Reset normal mode
       }
       
       // Update game state
       mDuplicateDonneResultsReceived = false;
       // Flags are reset before any UI message is sent, so the UI never sees a half-started
       // session.
       mGameActive = true;
       setTimersTempos();
       mWaitingForNextDonne = false;
       
       // Post Message to UI
       if (mUIHandler != null) {
           
           // Set current donne in partie
           Message message1 = mUIHandler.obtainMessage();
           Bundle myBundle1 = new Bundle();
           // Both what=1 and what=4 carry the partie's donne count under the same key; the UI
           // handler tells them apart only by the what code, so the codes and the key must stay in
           // step with it.
           myBundle1.putInt( "currentDonneInPartieKey", mPartie.getNumOfDonnes());
           message1.setData(myBundle1);
           message1.what = 1; 
           mUIHandler.sendMessage(message1);
           
           // Posted between the two donne-count messages; the handler runs the three messages in
           // the order they are sent.
           mUIHandler.sendEmptyMessage(2);
           
           // Send the current donne in the partie again
           Message message3 = mUIHandler.obtainMessage();
           Bundle myBundle3 = new Bundle();
           myBundle3.putInt( "currentDonneInPartieKey",mPartie.getNumOfDonnes());
           message3.setData(myBundle3);
           message3.what = 4;
           mUIHandler.sendMessage(message3);           
       }
       
       // Go
       beginGame();
   }
   
   /**
    * numOfPlayers is not read here; the seat count for a web room comes from elsewhere.
    */
   public void joinInternetRoom(int numOfPlayers)
   {
	   // Game mode 11 is reset to normal mode
       if (mGameMode == 11) {
           mGameMode = 0; // Reset normal mode
       }
       
       // Set game state
       mIsServer = true;
       mIsLocalSession = false;
       mIsWebSession = true;
       // In a web session the default quit reason is a dropped connection, not a user quit.
       mQuitReason = GameConsts.QuitReason.ConnectionDropped;
       mGameActive = true;
       // The session counts as active while it is still only waiting for sign-in.
       mGameState = GameState.WaitingForSignIn;
       
       // Reset resume flag
       mResumeLocalGame = false;
           
       // Post Message to UI
       if (mUIHandler != null) {
           
           // Set current donne in partie
           Message message1 = mUIHandler.obtainMessage();
           Bundle myBundle1 = new Bundle();
           // No partie exists yet, so the UI is told the donne count is 0.
           myBundle1.putInt( "currentDonneInPartieKey", 0);
           message1.setData(myBundle1);
           message1.what = 1; 
           mUIHandler.sendMessage(message1);           

           // After resetting the donne count, the UI gets message 42 for this web sign-in path.
           mUIHandler.sendEmptyMessage(42);
       }       
   }

  public synchronized void startServerGameWithStreams(GSTable table, int mPlayerType, int mPlayerUniqueId, int mPlayerStatus, boolean mPlayerChatBanned) {
    // Returns silently when no activity is attached, because computer opponents are named from the
    // activity's string resources further down.
    if (mUIActivity == null) {
      return;
    }
    mIsServer = true;
    mIsLocalSession = false;
    mIsWebSession = true;
    mLocalTableUniqueId = table.mUniqueId;

    this.mPlayerType = mPlayerType;
    this.mPlayerUniqueId = mPlayerUniqueId;
    // The table player whose unique id matches this value becomes the local South player with peer
    // id "1".
    mServerPlayerUniqueId = mPlayerUniqueId;
    this.mPlayerStatus = mPlayerStatus;
    this.mPlayerChatBanned = mPlayerChatBanned;
    mIsSpectator = false;
    mSpectatorPositionIndex = 0;
    mResumeLocalGame = false;
    mNumOfPlayers = table.mNumOfPlayers;
    mSignalisation = table.mSignalisation;
    mPriseInterdite = table.mPriseInterdite;
    mCouleurAppeleeInterdite = table.mCouleurAppeleeInterdite;
    mGameSpeed = GameConsts.GameSpeed.getGameSpeed(table.mChronoMode);
    mTrainingMode = table.mTrainingMode;
    mTrainingModeDistribution = GameConsts.TrainingModeDistribution.TRAININGMODE_DISTRIBUTION_RANDOM;
    mTrainingModePosition = GameConsts.TrainingModePosition.TRAININGMODE_POSITION_NONFIXE;
    mTournamentType = 0;
    mNumOfDonnesInPartie = table.mNumOfDonnesInPartie;
    mFastDealing = true;
    // In a web session, a quit counts as a dropped connection unless something later sets another
    // reason.
    mQuitReason = GameConsts.QuitReason.ConnectionDropped;

    mGameState = GameState.WaitingForSignIn;
    if (mUIHandler != null) {
      mUIHandler.sendEmptyMessage(48);
    }

    mPlayers = new Hashtable<String, Player>();
    mDeck = new Deck();
    // This runs before the strategy parameters are filled in. As a result, the duplicate-mode
    // branch further down never runs on this path.
    if (mGameMode == 1) {
      mGameMode = 0;   // Server starting a game switches duplicate mode to solo
    }

    // Must run before the seating switch, which reads mPositions, and before the card counts are
    // passed to Partie and Strategie.
    setGameSettings(mNumOfPlayers);
    switch (mNumOfPlayers) {
      case 3: {
        // The level slot follows the player count: index 0 for 3 players, 1 for 4 and 2 for 5.
        // mLocalPlayerStats must already be set.
        mPlayerLevel = mLocalPlayerStats.elos.wPlayerMaxLevel[0];
        int opponentNo = 1;
        // Seats follow the order of table.mPlayers. The local player is always seat 0. Everyone
        // else takes seats 1, 2 and so on, with peer id seat+1. The table should list exactly one
        // entry with the server's id and no more than mNumOfPlayers entries in total, or seat
        // indexes run past mPositions.
        for (GSPlayer gsPlayer : table.mPlayers) {
          if (gsPlayer.mUniqueId == mServerPlayerUniqueId) {
            Player player = new Player();
            player.setName(gsPlayer.mName);
            player.setPeerID("1");
            player.mNo = 0;
            player.mPosition = mPositions[0];
            player.mType = Player.PlayerType.PLAYERTYPE_HUMAN;
            player.mAvatar = mSouthPlayerAvatar;
            player.mLocal = true;
            player.mUniqueId = gsPlayer.mUniqueId;
            player.mConnected = true;
            mPlayers.put(player.mPeerID, player);
          }
          else {
            Player player = new Player();
            if (gsPlayer.mHuman) {
              player.setName(gsPlayer.mName);
              player.mType = Player.PlayerType.PLAYERTYPE_HUMAN;
              player.mConnected = true;
            }
            else {
              // Only computer opponents get a position name. Humans keep their table name.
              if (opponentNo == 1) {
                player.setName(mUIActivity.getString(R.string.eastpositiontext));
              }
              else if (opponentNo == 2) {
                player.setName(mUIActivity.getString(R.string.westpositiontext));
              }
              player.mType = Player.PlayerType.PLAYERTYPE_COMPUTER;
              // Computer seats are marked as not connected, so only humans count as connected.
              player.mConnected = false;
            }
            player.mLocal = false;
            // With four players, the second non-local entry in the table sits at mPositions[2] and
            // gets peer id "3".
            player.mPosition = mPositions[opponentNo];
            player.mNo = opponentNo;
            player.setPeerID(String.format("%d", player.mNo+1));
            player.mUniqueId = gsPlayer.mUniqueId;
            mPlayers.put(player.mPeerID, player);
            ++opponentNo;
          }
        }
      }
      break;
      case 4: {
        mPlayerLevel = mLocalPlayerStats.elos.wPlayerMaxLevel[1];
        int opponentNo = 1;
        for (GSPlayer gsPlayer : table.mPlayers) {
          if (gsPlayer.mUniqueId == mServerPlayerUniqueId) {
            Player player = new Player();
            player.setName(gsPlayer.mName);
            player.setPeerID("1");
            player.mNo = 0;
            player.mPosition = mPositions[0];
            player.mType = Player.PlayerType.PLAYERTYPE_HUMAN;
            player.mAvatar = mSouthPlayerAvatar;
            player.mLocal = true;
            player.mUniqueId = gsPlayer.mUniqueId;
            player.mConnected = true;
            mPlayers.put(player.mPeerID, player);
          }
          else {
            Player player = new Player();
            if (gsPlayer.mHuman) {
              player.setName(gsPlayer.mName);
              player.mType = Player.PlayerType.PLAYERTYPE_HUMAN;
              player.mConnected = true;
            }
            else {
              // In a four-player game, seats 1 to 3 are named east, north and west.
              if (opponentNo == 1) {
                player.setName(mUIActivity.getString(R.string.eastpositiontext));
              }
              else if (opponentNo == 2) {
                player.setName(mUIActivity.getString(R.string.northpositiontext));
              }
              else if (opponentNo == 3) {
                player.setName(mUIActivity.getString(R.string.westpositiontext));
              }
              player.mType = Player.PlayerType.PLAYERTYPE_COMPUTER;
              player.mConnected = false;
            }
            player.mLocal = false;
            player.mPosition = mPositions[opponentNo];
            player.mNo = opponentNo;
            player.setPeerID(String.format("%d", player.mNo+1));
            player.mUniqueId = gsPlayer.mUniqueId;
            mPlayers.put(player.mPeerID, player);
            ++opponentNo;
          }
        }
      }
      break;
      case 5: {
        mPlayerLevel = mLocalPlayerStats.elos.wPlayerMaxLevel[2];
        int opponentNo = 1;
        for (GSPlayer gsPlayer : table.mPlayers) {
          if (gsPlayer.mUniqueId == mServerPlayerUniqueId) {
            Player player = new Player();
            player.setName(gsPlayer.mName);
            player.setPeerID("1");
            player.mNo = 0;
            player.mPosition = mPositions[0];
            player.mType = Player.PlayerType.PLAYERTYPE_HUMAN;
            player.mAvatar = mSouthPlayerAvatar;
            player.mLocal = true;
            player.mUniqueId = gsPlayer.mUniqueId;
            player.mConnected = true;
            mPlayers.put(player.mPeerID, player);
          }
          else {
            Player player = new Player();
            if (gsPlayer.mHuman) {
              player.setName(gsPlayer.mName);
              player.mType = Player.PlayerType.PLAYERTYPE_HUMAN;
              player.mConnected = true;
            }
            else {
              // In a five-player game, seats 1 to 4 are named east, north-east, north-west and
              // west.
              if (opponentNo == 1) {
                player.setName(mUIActivity.getString(R.string.eastpositiontext));
              }
              else if (opponentNo == 2) {
                player.setName(mUIActivity.getString(R.string.northeastpositiontext));
              }
              else if (opponentNo == 3) {
                player.setName(mUIActivity.getString(R.string.northwestpositiontext));
              }
              else if (opponentNo == 4) {
                player.setName(mUIActivity.getString(R.string.westpositiontext));
              }
              player.mType = Player.PlayerType.PLAYERTYPE_COMPUTER;
              player.mConnected = false;
            }
            player.mLocal = false;
            player.mPosition = mPositions[opponentNo];
            player.mNo = opponentNo;
            player.setPeerID(String.format("%d", player.mNo+1));
            player.mUniqueId = gsPlayer.mUniqueId;
            mPlayers.put(player.mPeerID, player);
            ++opponentNo;
          }
        }
      }
      break;
      // An unsupported count only logs an error. The method then continues with an empty player
      // table.
      default:
        Log.e("GameManager", "Error: Invalid num of players");
        break;
    }
    mPartie = new Partie();
    mPartie.setGameSettings(mNumOfPlayers, mNumOfCardsInDonne, mNumOfCardsInEcart);
    StrategieParams strategieParams = new StrategieParams();
    strategieParams.mNumOfPlayers = mNumOfPlayers;
    strategieParams.mNumOfCardsInDonne = mNumOfCardsInDonne;
    strategieParams.mNumOfCardsInEcart = mNumOfCardsInEcart;
    strategieParams.mGameMode = mGameMode;
    strategieParams.mSignalisation = mSignalisation;
    strategieParams.mCouleurAppeleeInterdite = mCouleurAppeleeInterdite;
    // Every seat gets the same level and aggressiveness.
    for (int i = 0; i < mNumOfPlayers; ++i) {
      strategieParams.mPlayerLevel[i] = mPlayerLevel;
      strategieParams.mAgressivite[i] = mAgressivite;
    }
    mStrategie = new Strategie(strategieParams);
    if (mGameMode != 1) {
      Random rand = new Random();
      // The first dealer is a uniformly random seat in [0, mNumOfPlayers).
      mDonneurInitial = rand.nextInt(mNumOfPlayers);
      mPartie.nouvellePartie(mDonneurInitial, mNumOfDonnesInPartie);
      mPartie.setDonneur(mDonneurInitial);
    } else {
      int donneur = mPartie.duplicateModeDonneur(0); // 0 = first donne in partie
      mPartie.nouvellePartie(donneur, mNumOfDonnesInPartie);
      mPartie.setDonneur(donneur);
    }
    mNumOfPasseConsecutifs = 0;
    // mNumOfPlayerPasseConsecutifs holds five slots, which covers the largest supported table.
    for (int i = 0; i < mNumOfPlayers; ++i) {
      mNumOfPlayerPasseConsecutifs[i] = 0;
    }
    mDuplicateDonneResultsReceived = false;
    // The game is marked active only after Partie and Strategie exist, so nothing sees it active
    // with a null partie.
    mGameActive = true;
    setTimersTempos();
    mWaitingForNextDonne = false;   // init
    if (mUIHandler != null) {
      Message msg = mUIHandler.obtainMessage();
      Bundle b = new Bundle();
      // Both messages carry the donne count read after nouvellePartie, so the UI gets the count
      // for the new partie.
      b.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
      msg.setData(b);
      msg.what = 1;
      mUIHandler.sendMessage(msg);
      mUIHandler.sendEmptyMessage(2);
      Message msg2 = mUIHandler.obtainMessage();
      Bundle b2 = new Bundle();
      b2.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
      msg2.setData(b2);
      msg2.what = 4;
      mUIHandler.sendMessage(msg2);
    }

    // With no other humans to wait for, the ready phase is entered and the game begins at once.
    if (isSinglePlayerWebGame()) {
      mGameState = GameState.WaitingForReady;
      beginGame();
    }
  }

  /**
   * Only the state and table id are reset. Players, deck and partie stay as they were until the
   * next start.
   */
  public synchronized void stopServerGameWithStreams() {
    this.mGameState = GameState.InitGame;
    mLocalTableUniqueId = 0;
  }

  /**
   * Unlike the server path, this neither checks for an attached activity nor builds players,
   * Partie or Strategie here. It only records the table settings and waits in the sign-in state.
   */
  public synchronized void startClientGameWithStreams(GSTable table, int mPlayerType, int mPlayerUniqueId, int mPlayerStatus, boolean mPlayerChatBanned) {
    mIsServer = false;
    mIsLocalSession = false;
    mIsWebSession = true;
    mLocalTableUniqueId = table.mUniqueId;
    this.mPlayerType = mPlayerType;
    this.mPlayerUniqueId = mPlayerUniqueId;
    this.mPlayerStatus = mPlayerStatus;
    this.mPlayerChatBanned = mPlayerChatBanned;
    mIsSpectator = false;
    mSpectatorPositionIndex = 0;
    mResumeLocalGame = false;
    mNumOfPlayers = table.mNumOfPlayers;
    mSignalisation = table.mSignalisation;
    mPriseInterdite = table.mPriseInterdite;
    mCouleurAppeleeInterdite = table.mCouleurAppeleeInterdite;
    mGameSpeed = GameConsts.GameSpeed.getGameSpeed(table.mChronoMode);
    mTrainingMode = table.mTrainingMode;
    mTrainingModeDistribution = GameConsts.TrainingModeDistribution.TRAININGMODE_DISTRIBUTION_RANDOM;
    mTrainingModePosition = GameConsts.TrainingModePosition.TRAININGMODE_POSITION_NONFIXE;
    mTournamentType = 0;
    mNumOfDonnesInPartie = table.mNumOfDonnesInPartie;
    mFastDealing = true;
    mQuitReason = GameConsts.QuitReason.ConnectionDropped;
    mGameState = GameState.WaitingForSignIn;
    if (mUIHandler != null) {
      mUIHandler.sendEmptyMessage(49);
    }
    mPlayers = new Hashtable<String, Player>();
    mDeck = new Deck();
    mDuplicateDonneResultsReceived = false;
    // Timer tempos are derived from mGameSpeed, so this call must come after the table's chrono
    // mode has been read.
    setTimersTempos();
    mWaitingForNextDonne = false;   // init
  }

  public synchronized void stopClientGameWithStreams() {
    mGameState = GameState.InitGame;
    mLocalTableUniqueId = 0;
  }

    // ------------------------------------------------------------------------------
    //
    // Network server games
    //
    // ------------------------------------------------------------------------------


    public synchronized void startDonnesLibresGameWithStreams(GSTable table,
                                                              int playerType, int playerId, int playerStatus, boolean playerChatBanned,
                                                              boolean isSpectator, int spectatorPositionIndex,
                                                              int donneur,
                                                              int[] scores,
                                                              int numOfRedistributedDonnes,
                                                              ArrayList<Donne> redistributedDonnes) {
        // Nothing is changed without an activity, because the player names are read from its
        // string resources.
        if (mUIActivity == null)
            return;

        mIsServer = false;
        mIsWebSession = true;
        mLocalTableUniqueId = table.mUniqueId;
        mPlayerType = playerType;
        // A client session has no server player, which is marked here as -1.
        mServerPlayerUniqueId = -1;
        mPlayerUniqueId = playerId;
        mPlayerStatus = playerStatus;
        mPlayerChatBanned = playerChatBanned;
        mIsSpectator = isSpectator;
        mSpectatorPositionIndex = spectatorPositionIndex;

        mResumeLocalGame = false;

        mNumOfPlayers = table.mNumOfPlayers;
        mSignalisation = table.mSignalisation;
        mPriseInterdite = table.mPriseInterdite;
        mCouleurAppeleeInterdite = table.mCouleurAppeleeInterdite;
        mGameSpeed = GameConsts.GameSpeed.getGameSpeed(table.mChronoMode);
        mTrainingMode = table.mTrainingMode;
        mTrainingModeDistribution = GameConsts.TrainingModeDistribution.TRAININGMODE_DISTRIBUTION_RANDOM;
        mTrainingModePosition = GameConsts.TrainingModePosition.TRAININGMODE_POSITION_NONFIXE;
        mTournamentType = 0;
        mNumOfDonnesInPartie = table.mNumOfDonnesInPartie;

        mFastDealing = true;

        // The default quit reason is set to a dropped connection. An exit that does not set its
        // own reason is then reported as a lost link.
        mQuitReason = GameConsts.QuitReason.ConnectionDropped;
        mGameState = GameState.InitGame;

        mPlayers = new Hashtable<>();
        mDeck = new Deck();

        // Runs before the card counts are passed to Partie and StrategieParams below.
        setGameSettings(mNumOfPlayers);

        // Players are created from the table's description
        switch (mNumOfPlayers) {
            // Any other player count leaves mPlayers empty. A warning is logged and setup goes on.
            default:
                Log.e("GameManager", "Error: Invalid num of players");
                break;

            case 3: {
                // Level slot 0 holds the three-player level, slot 1 the four-player level and slot
                // 2 the five-player level. The same pattern is used in the other cases.
                mPlayerLevel = mLocalPlayerStats.elos.wPlayerMaxLevel[0];

                for (GSPlayer gsPlayer: table.mPlayers) {
                    Player player = new Player();
                    player.mNo = gsPlayer.mNo;
                    // mPositions is indexed by seat number, so mNo must be below its length.
                    player.mPosition = mPositions[gsPlayer.mNo];
                    player.mUniqueId = gsPlayer.mUniqueId;
                    // The peer id is the seat number plus one as text, so seat 0 maps to "1". Two
                    // GSPlayers with the same mNo share one key, and the later one replaces the
                    // earlier in mPlayers.
                    player.setPeerID(String.format("%d", player.mNo + 1));
                    if (gsPlayer.mHuman) {
                        player.mType = Player.PlayerType.PLAYERTYPE_HUMAN;
                        // Only the human whose unique id matches this client's id is marked local.
                        // Every other human is remote.
                        player.mLocal = gsPlayer.mUniqueId == mPlayerUniqueId;
                        player.setName(gsPlayer.mName);
                        player.mAvatar = gsPlayer.mAvatar;
                        player.mCountryCode = gsPlayer.mCountryCode;
                        player.mElo = gsPlayer.mElo;
                        player.mMaxLevel = gsPlayer.mMaxLevel;
                        player.mConnected = true;
                    }
                    else {
                        player.mType = Player.PlayerType.PLAYERTYPE_COMPUTER;
                        player.mLocal = false;
                        // Computer seats are named after their position. Seat 0, and any seat not
                        // listed, falls back to the south label.
                        if (player.mNo == 1) {
                            player.setName(mUIActivity.getString(R.string.eastpositiontext));
                        } else if (player.mNo == 2) {
                            player.setName(mUIActivity.getString(R.string.westpositiontext));
                        } else {
                            player.setName(mUIActivity.getString(R.string.southpositiontext));
                        }
                        player.mAvatar = 0;
                        player.mConnected = false;
                    }
                    mPlayers.put(player.mPeerID, player);
                }
                break;
            }

            case 4: {
                mPlayerLevel = mLocalPlayerStats.elos.wPlayerMaxLevel[1];

                for (GSPlayer gsPlayer: table.mPlayers) {
                    Player player = new Player();
                    player.mNo = gsPlayer.mNo;
                    player.mPosition = mPositions[gsPlayer.mNo];
                    player.mUniqueId = gsPlayer.mUniqueId;
                    player.setPeerID(String.format("%d", player.mNo + 1));
                    if (gsPlayer.mHuman) {
                        player.mType = Player.PlayerType.PLAYERTYPE_HUMAN;
                        player.mLocal = gsPlayer.mUniqueId == mPlayerUniqueId;
                        player.setName(gsPlayer.mName);
                        player.mAvatar = gsPlayer.mAvatar;
                        player.mCountryCode = gsPlayer.mCountryCode;
                        player.mElo = gsPlayer.mElo;
                        player.mMaxLevel = gsPlayer.mMaxLevel;
                        player.mConnected = true;
                    }
                    else {
                        player.mType = Player.PlayerType.PLAYERTYPE_COMPUTER;
                        player.mLocal = false;
                        if (player.mNo == 1) {
                            player.setName(mUIActivity.getString(R.string.eastpositiontext));
                        } else if (player.mNo == 2) {
                            player.setName(mUIActivity.getString(R.string.northpositiontext));
                        } else if (player.mNo == 3) {
                            player.setName(mUIActivity.getString(R.string.westpositiontext));
                        } else {
                            player.setName(mUIActivity.getString(R.string.southpositiontext));
                        }
                        player.mAvatar = 0;
                        player.mConnected = false;
                    }
                    mPlayers.put(player.mPeerID, player);
                }
                break;
            }

            case 5: {
                mPlayerLevel = mLocalPlayerStats.elos.wPlayerMaxLevel[2];

                for (GSPlayer gsPlayer: table.mPlayers) {
                    Player player = new Player();
                    player.mNo = gsPlayer.mNo;
                    player.mPosition = mPositions[gsPlayer.mNo];
                    player.mUniqueId = gsPlayer.mUniqueId;
                    player.setPeerID(String.format("%d", player.mNo + 1));
                    if (gsPlayer.mHuman) {
                        player.mType = Player.PlayerType.PLAYERTYPE_HUMAN;
                        player.mLocal = gsPlayer.mUniqueId == mPlayerUniqueId;
                        player.setName(gsPlayer.mName);
                        player.mAvatar = gsPlayer.mAvatar;
                        player.mCountryCode = gsPlayer.mCountryCode;
                        player.mElo = gsPlayer.mElo;
                        player.mMaxLevel = gsPlayer.mMaxLevel;
                        player.mConnected = true;
                    }
                    else {
                        player.mType = Player.PlayerType.PLAYERTYPE_COMPUTER;
                        player.mLocal = false;
                        if (player.mNo == 1) {
                            player.setName(mUIActivity.getString(R.string.eastpositiontext));
                        } else if (player.mNo == 2) {
                            player.setName(mUIActivity.getString(R.string.northeastpositiontext));
                        } else if (player.mNo == 3) {
                            player.setName(mUIActivity.getString(R.string.northwestpositiontext));
                        }  else if (player.mNo == 4) {
                            player.setName(mUIActivity.getString(R.string.westpositiontext));
                        } else {
                            player.setName(mUIActivity.getString(R.string.southpositiontext));
                        }
                        player.mAvatar = 0;
                        player.mConnected = false;
                    }
                    mPlayers.put(player.mPeerID, player);
                }
                break;
            }
        }

        // Runs only after every seat has been added, because it works on the whole player set.
        changeRelativePositionsOfPlayers();

        mPartie = new Partie();
        mPartie.setGameSettings(mNumOfPlayers, mNumOfCardsInDonne, mNumOfCardsInEcart);

        StrategieParams strategieParams = new StrategieParams();
        strategieParams.mNumOfPlayers = mNumOfPlayers;
        strategieParams.mNumOfCardsInDonne = mNumOfCardsInDonne;
        strategieParams.mNumOfCardsInEcart = mNumOfCardsInEcart;
        strategieParams.mGameMode = mGameMode;
        strategieParams.mSignalisation = mSignalisation;
        strategieParams.mCouleurAppeleeInterdite = mCouleurAppeleeInterdite;
        // Every seat gets the same level and aggressiveness, taken from the local player's stats
        // for this player count.
        for (int i = 0; i < strategieParams.mNumOfPlayers; i++) {
            strategieParams.mPlayerLevel[i] = mPlayerLevel;
            strategieParams.mAgressivite[i] = mAgressivite;
        }
        mStrategie = new Strategie(strategieParams);

        mDonneurInitial = donneur;
        // The partie is first created with the table's initial dealer. Any replay below may then
        // move the dealer.
        mPartie.nouvellePartie(mDonneurInitial, mNumOfDonnesInPartie);
        mPartie.setDonneur(mDonneurInitial);
        mLastDonne = null;

        // Replay the donnes already played at the table
        if (numOfRedistributedDonnes > 0 && redistributedDonnes != null) {
            for (int i = 0; i < redistributedDonnes.size(); i++) {
                Donne donne = redistributedDonnes.get(i);
                if (!donne.checkDonne())
                    break;
                mLastDonne = mPartie.addDonne(true);
                mLastDonne.cloneDonne(donne);
                // The dealer moves with each replayed donne, so the partie goes on from the dealer
                // of the last accepted one.
                mPartie.setDonneur(donne.getDonneur());
            }
            if (scores != null) {
                for (int i = 0; i < mNumOfPlayers; i++) {
                    mPartie.setPlayerScore(i, scores[i]);
                }
            }
        }

        // Pass counters start at zero for every seat in a new session.
        mNumOfPasseConsecutifs = 0;
        for (int i = 0; i < mNumOfPlayers; i++)
            mNumOfPlayerPasseConsecutifs[i] = 0;

        mDuplicateDonneResultsReceived = false;

        // Initialisations GUI
        mGameActive = true;
        // Timers are set after the game is marked active, since they depend on the game speed
        // chosen above.
        setTimersTempos();

        mWaitingForNextDonne = false;

        // The UI is notified only when a handler is attached. Messages 1 and 4 carry the number of
        // donnes already in the partie, which is non-zero after a replay.
        if (mUIHandler != null) {
            Message message = mUIHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
            message.setData(bundle);
            message.what = 1;
            mUIHandler.sendMessage(message);

            mUIHandler.sendEmptyMessage(2);

            message = mUIHandler.obtainMessage();
            bundle = new Bundle();
            bundle.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
            message.setData(bundle);
            message.what = 4;
            mUIHandler.sendMessage(message);

            mUIHandler.sendEmptyMessage(5);
        }

        // Resync only when at least one donne was replayed. A fresh table starts from the dealer
        // passed in.
        if (mLastDonne != null)
            resyncRemoteGame();
    }


    /**
     * Returns to InitGame and clears the table id. Player and partie objects stay in place.
     */
    public synchronized void stopDonnesLibresGameWithStreams(GSTable table) {
        mGameState = GameState.InitGame;
        mLocalTableUniqueId = 0;
    }


    // ------------------------------------------------------------------------------
    //
    // Duplicate free network server games
    //
    // ------------------------------------------------------------------------------

    public void startDuplicateGameWithStreams(GSTable table,
                                              int playerType, int playerId, int playerStatus, boolean playerChatBanned) {
        if (mUIActivity == null)
            return;

        // In duplicate mode this client acts as server, so the server player is the local player
        // itself.
        mIsServer = true;
        mIsWebSession = true;
        mLocalTableUniqueId = table.mUniqueId;
        mPlayerType = playerType;
        mPlayerUniqueId = playerId;
        mServerPlayerUniqueId = playerId;
        mPlayerStatus = playerStatus;
        mPlayerChatBanned = playerChatBanned;
        mIsSpectator = false;
        mSpectatorPositionIndex = 0;

        mResumeLocalGame = false;
        // Duplicate games always have four players, so only the four-seat case below builds any
        // players.
        mNumOfPlayers = 4;
        mTrainingMode = false;
        mTrainingModeDistribution = GameConsts.TrainingModeDistribution.TRAININGMODE_DISTRIBUTION_RANDOM;
        mTrainingModePosition = GameConsts.TrainingModePosition.TRAININGMODE_POSITION_NONFIXE;

        mGameSpeed = GameConsts.GameSpeed.GAMESPEED_REMOTE_DUPLICATE;

        mFastDealing = true;

        mQuitReason = GameConsts.QuitReason.ConnectionDropped;
        // Unlike the free-deal game, play waits for sign-in before it starts.
        mGameState = GameState.WaitingForSignIn;

        mPlayers = new Hashtable<>();
        mDeck = new Deck();

        setGameSettings(mNumOfPlayers);

        // On intialise les positions de notre jeu "en dur", c-a-d sans passer par les wifi streams

        switch (mNumOfPlayers) {
            default:
                Log.e("GameManager", "Error: Invalid num of players");
                break;

            case 4: {
                mPlayerLevel = mLocalPlayerStats.elos.wPlayerMaxLevel[1];

                Player player = new Player();
                // An empty or missing stored name falls back to the south position label.
                if (mSouthPlayerName != null && mSouthPlayerName.length() > 0)
                    player.setName(mSouthPlayerName);
                else
                    player.setName(mUIActivity.getString(R.string.southpositiontext));
                // Seats are fixed here: the local human is always south on seat 0, and the three
                // computers sit east, north and west.
                player.setPeerID("1");
                player.setNo(0);
                player.setPosition(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                player.setType(Player.PlayerType.PLAYERTYPE_HUMAN);
                player.setAvatar(mSouthPlayerAvatar);
                player.setLocal(true);
                player.setConnected(true);
                mPlayers.put(player.getPeerID(), player);

                player = new Player();
                player.setName(mUIActivity.getString(R.string.eastpositiontext));
                player.setPeerID("2");
                player.setNo(1);
                player.setPosition(Player.PlayerPosition.PLAYERPOSITION_EAST);
                player.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
                player.setLocal(false);
                player.setConnected(false);
                mPlayers.put(player.getPeerID(), player);

                player = new Player();
                player.setName(mUIActivity.getString(R.string.northpositiontext));
                player.setPeerID("3");
                player.setNo(2);
                player.setPosition(Player.PlayerPosition.PLAYERPOSITION_NORTH);
                player.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
                player.setLocal(false);
                player.setConnected(false);
                mPlayers.put(player.getPeerID(), player);

                player = new Player();
                player.setName(mUIActivity.getString(R.string.westpositiontext));
                player.setPeerID("4");
                player.setNo(3);
                player.setPosition(Player.PlayerPosition.PLAYERPOSITION_WEST);
                player.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
                player.setLocal(false);
                player.setConnected(false);
                mPlayers.put(player.getPeerID(), player);
                break;
            }
        }

        mPartie = new Partie();
        mPartie.setGameSettings(mNumOfPlayers, mNumOfCardsInDonne, mNumOfCardsInEcart);

        StrategieParams strategieParams = new StrategieParams();
        strategieParams.mNumOfPlayers = mNumOfPlayers;
        strategieParams.mNumOfCardsInDonne = mNumOfCardsInDonne;
        strategieParams.mNumOfCardsInEcart = mNumOfCardsInEcart;
        strategieParams.mGameMode = mGameMode;
        strategieParams.mSignalisation = mSignalisation;
        strategieParams.mCouleurAppeleeInterdite = mCouleurAppeleeInterdite;
        for (int i = 0; i < strategieParams.mNumOfPlayers; i++) {
            strategieParams.mPlayerLevel[i] = mPlayerLevel;
            strategieParams.mAgressivite[i] = mAgressivite;
        }

        mStrategie = new Strategie(strategieParams);

        // The initial dealer comes from duplicateModeDonneur for donne 0, not from the table.
        mDonneurInitial = mPartie.duplicateModeDonneur(0);

        mPartie.nouvellePartie(mDonneurInitial, mNumOfDonnesInPartie);
        mPartie.setDonneur(mDonneurInitial);
        // The duplicate partie is copied after nouvellePartie and setDonneur, so both start with
        // the same dealer and length.
        mDuplicatePartie = new Partie(mPartie);

        mNumOfPasseConsecutifs = 0;
        for (int i = 0; i < mNumOfPlayers; i++)
            mNumOfPlayerPasseConsecutifs[i] = 0;

        // Cleared so that results from a previous duplicate session are not taken for this one.
        mDuplicateDonneResultsReceived = false;

        // Initialisations GUI
        mGameActive = true;
        setTimersTempos();

        mWaitingForNextDonne = false;

        if (mUIHandler != null) {
            Message message = mUIHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
            message.setData(bundle);
            message.what = 1;
            mUIHandler.sendMessage(message);

            message = mUIHandler.obtainMessage();
            bundle = new Bundle();
            bundle.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
            message.setData(bundle);
            message.what = 4;
            mUIHandler.sendMessage(message);

            // Message 52 replaces messages 2 and 5 sent by the free-deal start.
            mUIHandler.sendEmptyMessage(52);
        }
    }


    /**
     * Returns to InitGame and clears the table id, the same as the free-deal stop.
     */
    public void stopDuplicateGameWithStreams() {
        mGameState = GameState.InitGame;
        mLocalTableUniqueId = 0;
    }
	
	
	/**
	 * Sets up a four-seat table for a remote deferred game, where the local human sits South
	 * against three computer seats. It does nothing if no UI activity is attached. The table's
	 * unique id is kept so the game can be tied back to the server table.
	 */
	public void startDiffereGameWithStreams(final GSTable table, final int myPlayerType, final int myPlayerId, final int myPlayerStatus, final boolean isChatBanned) {
		
		if (mUIActivity == null)
			return;
		
		mIsServer = true;
		mIsLocalSession = false;		
		mIsWebSession = true;	
		mLocalTableUniqueId = table.mUniqueId;
		
		mPlayerType = myPlayerType;
		mPlayerUniqueId = myPlayerId;
		mServerPlayerUniqueId = myPlayerId;
		mPlayerStatus = myPlayerStatus;
		mPlayerChatBanned = isChatBanned;
		mIsSpectator = false;			// Default value
		mSpectatorPositionIndex = 0;	// Default value;
		mResumeLocalGame = false;		// Default value;

		mNumOfPlayers = 4;
		mTrainingMode = false;
		mTrainingModeDistribution = GameConsts.TrainingModeDistribution.TRAININGMODE_DISTRIBUTION_RANDOM;
		mTrainingModePosition = GameConsts.TrainingModePosition.TRAININGMODE_POSITION_NONFIXE;
		// Deferred remote speed is used even though the session is flagged as web.
		mGameSpeed = GameConsts.GameSpeed.GAMESPEED_REMOTE_DIFFERE;
		mFastDealing = true;
		// Quitting is treated as a dropped connection unless something later changes the reason.
		mQuitReason = GameConsts.QuitReason.ConnectionDropped;
		
		mGameState = GameState.WaitingForSignIn;

		mPlayers = new Hashtable<String, Player>();
		
		mDeck = new Deck();

		setGameSettings(mNumOfPlayers);
				
		// Only a four-player table is built here; mNumOfPlayers is forced to 4 just above, so the
		// else branch only logs and leaves mPlayers empty, while the Partie and Strategie below
		// are still created.
		if (mNumOfPlayers == 4) {
			// mLocalPlayerStats must be set before this call, otherwise this line throws a
			// NullPointerException. The level is read from index 1 of wPlayerMaxLevel and applied
			// to every seat below.
			mPlayerLevel = mLocalPlayerStats.elos.wPlayerMaxLevel[1];
			
		    // Create Player1
			Player Player1 = new  Player();
			// An empty or null stored name falls back to the localized South label, so the human
			// seat always has a displayable name.
			if (mSouthPlayerName != null && mSouthPlayerName.length() > 0)
				Player1.setName(mSouthPlayerName);
			else
				Player1.setName(mUIActivity.getString(R.string.southpositiontext));
			// Peer IDs "1" to "4" are the keys of mPlayers, and setNo gives the 0-based seat (peer
			// ID minus one). Both must stay unique, because a duplicate key would overwrite a seat
			// in the Hashtable.
			Player1.setPeerID("1");
			Player1.setNo(0);
			Player1.setPosition(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
			Player1.setType(Player.PlayerType.PLAYERTYPE_HUMAN);
			Player1.setAvatar(mSouthPlayerAvatar);
			// South is the only local, connected human seat; the other three seats are computer
			// players marked not local and not connected.
			Player1.setLocal(true);
			Player1.setConnected(true);
			mPlayers.put(Player1.getPeerID(), Player1);
						   

			// Create Player2
			Player Player2 = new  Player();
		    Player2.setName(mUIActivity.getString(R.string.eastpositiontext));
			Player2.setPeerID("2");
			Player2.setNo(1);
			Player2.setPosition(Player.PlayerPosition.PLAYERPOSITION_EAST);
			Player2.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
			Player2.setLocal(false);
			Player2.setConnected(false);
			mPlayers.put(Player2.getPeerID(), Player2);

			// Create Player3
			Player Player3 = new  Player();
		    Player3.setName(mUIActivity.getString(R.string.northpositiontext));
			Player3.setPeerID("3");
			Player3.setNo(2);
			Player3.setPosition(Player.PlayerPosition.PLAYERPOSITION_NORTH);
			Player3.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
			Player3.setLocal(false);
			Player3.setConnected(false);
			mPlayers.put(Player3.getPeerID(), Player3);
					    				    	
			// Create Player4
			Player Player4 = new  Player();
		    Player4.setName(mUIActivity.getString(R.string.westpositiontext));
			Player4.setPeerID("4");
			Player4.setNo(3);
			Player4.setPosition(Player.PlayerPosition.PLAYERPOSITION_WEST);
			Player4.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
			Player4.setLocal(false);
			Player4.setConnected(false);
			mPlayers.put(Player4.getPeerID(), Player4);
			}
		else {
			Log.e("GameManager", "Error: Invalid num of players");
		}
	
		// Create Partie
		mPartie = new Partie();
		mPartie.setGameSettings(mNumOfPlayers, mNumOfCardsInDonne, mNumOfCardsInEcart);
		
		// Create IA Strategie
		StrategieParams lStrategieParams = new StrategieParams();
		
		lStrategieParams.mNumOfPlayers = mNumOfPlayers;
		lStrategieParams.mNumOfCardsInDonne = mNumOfCardsInDonne;
		lStrategieParams.mNumOfCardsInEcart = mNumOfCardsInEcart;
		lStrategieParams.mGameMode = mGameMode;
		lStrategieParams.mSignalisation = mSignalisation;
		lStrategieParams.mCouleurAppeleeInterdite = mCouleurAppeleeInterdite;
		for (int i = 0; i < mNumOfPlayers; i++) {
			lStrategieParams.mPlayerLevel[i] = mPlayerLevel;			
			lStrategieParams.mAgressivite[i] = mAgressivite;
		}
				
		mStrategie = new Strategie(lStrategieParams);

		// The partie is started twice on purpose. The first start uses the current mDonneurInitial
		// so duplicateModeDonneur(0) has a live partie to query, and the second start restarts it
		// from the dealer that call returns.
		mPartie.nouvellePartie(mDonneurInitial, mNumOfDonnesInPartie);
		mPartie.setDonneur(mDonneurInitial);

		// Duplicate mode
		mDonneurInitial = mPartie.duplicateModeDonneur(0);
		mPartie.nouvellePartie(mDonneurInitial, mNumOfDonnesInPartie);
		mPartie.setDonneur(mDonneurInitial);
		// The copy is taken after the second restart, so the duplicate partie begins from the same
		// dealer and donne count as mPartie.
		mDuplicatePartie = new Partie(mPartie);

		// Init counters
		mNumOfPasseConsecutifs = 0;
		// Only the first mNumOfPlayers entries are cleared; the array has five slots, so it covers
		// every player count up to 5.
		for(int i = 0; i < mNumOfPlayers; i++)
			mNumOfPlayerPasseConsecutifs[i] = 0;
		
		mDuplicateDonneResultsReceived = false;

		// mGameActive is raised only after players, partie, strategy and counters are all built,
		// so anything that checks it sees a complete game.
		mGameActive = true;
		
		// Set actions timers tempos
		setTimersTempos();
	
		mWaitingForNextDonne = false;	
		
		// Update UI
		if (mUIHandler != null) {
			// Message 1 and message 4 both carry the partie's donne count under the same key. The
			// UI handler tells them apart only by their what codes, which must match its switch.
			Message lUIMessageDonne = mUIHandler.obtainMessage();
			Bundle lUIBundle = new Bundle();
			lUIBundle.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
			lUIMessageDonne.setData(lUIBundle);
			lUIMessageDonne.what = 1;
			mUIHandler.sendMessage(lUIMessageDonne);
								
			Message lUIMessageNumOfDonnes = mUIHandler.obtainMessage();
			Bundle lUIBundleNumOfDonnes = new Bundle();
			lUIBundleNumOfDonnes.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
			lUIMessageNumOfDonnes.setData(lUIBundleNumOfDonnes);
			lUIMessageNumOfDonnes.what = 4;
			mUIHandler.sendMessage(lUIMessageNumOfDonnes);
				
			// Message 52 is sent last and without data, after the two count messages have been
			// queued.
			mUIHandler.sendEmptyMessage(52);
		}					
	}

	
	/**
	 * Clears only the game state and the table id. The players, partie and strategy objects stay
	 * in place until the next start replaces them.
	 */
	public void stopDiffereGameWithStreams() {
		mGameState = GameState.InitGame;
        mLocalTableUniqueId = 0;
	}


 	/**
 	 * Same setup as the deferred game, except the session is not flagged as web and South gets no
 	 * avatar. Both paths must be kept in step when either one changes.
 	 */
 	public void startLeJournalierGameWithStreams(final GSTable table, final int myPlayerType, final int myPlayerId, final int myPlayerStatus, final boolean isChatBanned) {
		
		if (mUIActivity == null)
			return;
		
		mIsServer = true;
		mIsLocalSession = false;		
		// Unlike startDiffereGameWithStreams, this session is neither local nor web.
		mIsWebSession = false;	
		mLocalTableUniqueId = table.mUniqueId;
		
		mPlayerType = myPlayerType;
		mPlayerUniqueId = myPlayerId;
		mServerPlayerUniqueId = myPlayerId;
		mPlayerStatus = myPlayerStatus;
		mPlayerChatBanned = isChatBanned;
		mIsSpectator = false;			// Default value
		mSpectatorPositionIndex = 0;	// Default value;
		mResumeLocalGame = false;		// Default value;

		mNumOfPlayers = 4;
		mTrainingMode = false;
		mTrainingModeDistribution = GameConsts.TrainingModeDistribution.TRAININGMODE_DISTRIBUTION_RANDOM;
		mTrainingModePosition = GameConsts.TrainingModePosition.TRAININGMODE_POSITION_NONFIXE;
		mGameSpeed = GameConsts.GameSpeed.GAMESPEED_REMOTE_DIFFERE;
		mFastDealing = true;
		mQuitReason = GameConsts.QuitReason.ConnectionDropped;
		
		mGameState = GameState.WaitingForSignIn;

		mPlayers = new Hashtable<String, Player>();
		
		mDeck = new Deck();

		setGameSettings(mNumOfPlayers);

		
		if (mNumOfPlayers == 4) {
			// Needs mLocalPlayerStats to be non-null, the same as in the deferred path.
			mPlayerLevel = mLocalPlayerStats.elos.wPlayerMaxLevel[1];
						
		    // Create Player1
			Player Player1 = new  Player();
			if (mSouthPlayerName != null && mSouthPlayerName.length() > 0)
				Player1.setName(mSouthPlayerName);
			else
				Player1.setName(mUIActivity.getString(R.string.southpositiontext));
			Player1.setPeerID("1");
			Player1.setNo(0);
			Player1.setPosition(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
			Player1.setType(Player.PlayerType.PLAYERTYPE_HUMAN);
			Player1.setLocal(true);
			Player1.setConnected(true);
			mPlayers.put(Player1.getPeerID(), Player1);
						   

			// Create Player2
			Player Player2 = new  Player();
		    Player2.setName(mUIActivity.getString(R.string.eastpositiontext));
			Player2.setPeerID("2");
			Player2.setNo(1);
			Player2.setPosition(Player.PlayerPosition.PLAYERPOSITION_EAST);
			Player2.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
			Player2.setLocal(false);
			Player2.setConnected(false);
			mPlayers.put(Player2.getPeerID(), Player2);

			// Create Player3
			Player Player3 = new  Player();
		    Player3.setName(mUIActivity.getString(R.string.northpositiontext));
			Player3.setPeerID("3");
			Player3.setNo(2);
			Player3.setPosition(Player.PlayerPosition.PLAYERPOSITION_NORTH);
			Player3.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
			Player3.setLocal(false);
			Player3.setConnected(false);
			mPlayers.put(Player3.getPeerID(), Player3);
					    				    	
			// Create Player4
			Player Player4 = new  Player();
		    Player4.setName(mUIActivity.getString(R.string.westpositiontext));
			Player4.setPeerID("4");
			Player4.setNo(3);
			Player4.setPosition(Player.PlayerPosition.PLAYERPOSITION_WEST);
			Player4.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
			Player4.setLocal(false);
			Player4.setConnected(false);
			mPlayers.put(Player4.getPeerID(), Player4);
			}
		else {
			Log.e("GameManager", "Error: Invalid num of players");
		}
	
		// Create Partie
		mPartie = new Partie();
		mPartie.setGameSettings(mNumOfPlayers, mNumOfCardsInDonne, mNumOfCardsInEcart);
		
		// Create IA Strategie
		StrategieParams lStrategieParams = new StrategieParams();
		
		lStrategieParams.mNumOfPlayers = mNumOfPlayers;
		lStrategieParams.mNumOfCardsInDonne = mNumOfCardsInDonne;
		lStrategieParams.mNumOfCardsInEcart = mNumOfCardsInEcart;
		lStrategieParams.mGameMode = mGameMode;
		lStrategieParams.mSignalisation = mSignalisation;
		lStrategieParams.mCouleurAppeleeInterdite = mCouleurAppeleeInterdite;
		for (int i = 0; i < mNumOfPlayers; i++) {			
			lStrategieParams.mPlayerLevel[i] = mPlayerLevel;			
			lStrategieParams.mAgressivite[i] = mAgressivite;
		}
				
		mStrategie = new Strategie(lStrategieParams);

		// The double start follows the same order as the deferred path: a first start, then the
		// dealer is taken from duplicateModeDonneur(0), then a restart before the duplicate copy
		// is made.
		mPartie.nouvellePartie(mDonneurInitial, mNumOfDonnesInPartie);
		mPartie.setDonneur(mDonneurInitial);

		// Duplicate mode
		mDonneurInitial = mPartie.duplicateModeDonneur(0);
		mPartie.nouvellePartie(mDonneurInitial, mNumOfDonnesInPartie);
		mPartie.setDonneur(mDonneurInitial);
		mDuplicatePartie = new Partie(mPartie);

		// Init counters
		mNumOfPasseConsecutifs = 0;
		for(int i = 0; i < mNumOfPlayers; i++)
			mNumOfPlayerPasseConsecutifs[i] = 0;
		
		mDuplicateDonneResultsReceived = false;

		mGameActive = true;
		
		// Set actions timers tempos
		setTimersTempos();
	
		mWaitingForNextDonne = false;	
		
		// Update UI
		if (mUIHandler != null) {
			// Message codes 1, 4 and 52 are the same as in the deferred path and must match the UI
			// handler.
			Message lUIMessageDonne = mUIHandler.obtainMessage();
			Bundle lUIBundle = new Bundle();
			lUIBundle.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
			lUIMessageDonne.setData(lUIBundle);
			lUIMessageDonne.what = 1;
			mUIHandler.sendMessage(lUIMessageDonne);
								
			Message lUIMessageNumOfDonnes = mUIHandler.obtainMessage();
			Bundle lUIBundleNumOfDonnes = new Bundle();
			lUIBundleNumOfDonnes.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
			lUIMessageNumOfDonnes.setData(lUIBundleNumOfDonnes);
			lUIMessageNumOfDonnes.what = 4;
			mUIHandler.sendMessage(lUIMessageNumOfDonnes);
			
			mUIHandler.sendEmptyMessage(52);
		}					
	}

    /**
     * Rebuilds the whole table from mLastDonne. The phase is worked out from the stored donne, the
     * cards are placed for that phase, and then the UI is told to redraw. Nothing happens if no
     * donne is stored. mDeck and mPositions must already be set up for mNumOfPlayers.
     */
    private void resyncRemoteGame() {
        int i, player, pli;
        int phase;  // Resync phase
        int carte, entamePliPlayer, entamePliPlayerNext, currentPliPlayer;
        Message message;

        if (mLastDonne == null) {
            return;
        }

        // Message 57 is sent before any cards move, and message 41 is sent after the layout is
        // complete.
        if (mUIHandler != null) {
            mUIHandler.sendEmptyMessage(57);
        }

        // set first player
        mFirstPlayer = mLastDonne.getDonneur() + 1;
        if (mFirstPlayer >= mNumOfPlayers) {
            mFirstPlayer = 0;
        }

        // set phase (1=enchere, 2=roi_appele, 3=ecart, 4=plis)
        if (mLastDonne.getPreneur() >= 0) {
            // someone made an enchere
            if (mLastDonne.getPliCard(mLastDonne.getEntamePliPlayer(0), 0) >= 0) {
                // first pli has been played
                phase = 4;
            } else {
                // no pli played yet
                if (mNumOfPlayers == 5 && mLastDonne.getRoiAppeleCard() < 0) {
                    // roi not appele
                    phase = 2;
                } else {
                    // either roi appele in 5 players game, or 4 players game
                    phase = 3;
                }
            }
        } else {
            // noone has made an enchere
            phase = 1;
        }

        // remove all cards from table
        for (i = 0; i < 78; i++) {
            // Every card goes back to the deck first so that cards from an earlier display never
            // stay on the table; 78 is the full tarot deck.
            mDeck.setCardPosition(i, Card.CardPosition.CARDPOSITION_INDECK, Player.PlayerPosition.PLAYERPOSITION_UNDEFINED);
        }

        if (phase == 1) {
            // EnchereStarted
            showEntameurAtPosition(mPositions[mFirstPlayer], Player.PlayerPosition.PLAYERPOSITION_UNDEFINED);

            // put all cards in hand
            for (player = 0; player < mNumOfPlayers; player++) {
                for (i = 0; i < mNumOfCardsInDonne; i++) {
                    mDeck.setCardPosition(mLastDonne.getInitialCard(player, i), Card.CardPosition.CARDPOSITION_INPLAYERHAND, mPositions[player]);
                }
            }

            // put chien cards ond felt, face down

            for (i = 0; i < mNumOfCardsInEcart; i++) {
                mDeck.setCardPosition(mLastDonne.getEcartInitialCard(i), Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
            }

            // show enchere for all players
            for (i = 0; i < mNumOfPlayers; i++) {
                // -1 marks a player who has not bid yet, and no badge is shown for them.
                if (mLastDonne.getEnchere(i) != -1) {
                    setPlayerEnchereAtPosition(mPositions[i], mLastDonne.getEnchere(i));
                }
            }

        } else if (phase == 2) {
            // EnchereEnded, RoiAppeleSelectionStarted
            if (mLastDonne.getPreneur() >= 0) {
                showEntameurAtPosition(mPositions[mFirstPlayer], mPositions[mLastDonne.getPreneur()]);
                mEnchere = mLastDonne.getEnchere(mLastDonne.getPreneur());
                mEncherePreneur = mLastDonne.getPreneur();
                showPreneurAtPosition(mPositions[mEncherePreneur], mPositions[mFirstPlayer], mEnchere, mLastDonne.getChelemAnnonce(), mLastDonne.getRoiAppeleCard());
            }

            // put all cards in hand
            for (player = 0; player < mNumOfPlayers; player++) {
                for (i = 0; i < mNumOfCardsInDonne; i++) {
                    mDeck.setCardPosition(mLastDonne.getInitialCard(player, i), Card.CardPosition.CARDPOSITION_INPLAYERHAND, mPositions[player]);
                }
            }

            // put chien cards on felt, face down
            for (i = 0; i < mNumOfCardsInEcart; i++) {
                mDeck.setCardPosition(mLastDonne.getEcartInitialCard(i), Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
            }

        } else if (phase == 3) {
            // RoiAppeleSelectionEnded, EcartStarted
            if (mLastDonne.getPreneur() >= 0) {
                showEntameurAtPosition(mPositions[mFirstPlayer], mPositions[mLastDonne.getPreneur()]);
                mEnchere = mLastDonne.getEnchere(mLastDonne.getPreneur());
                mEncherePreneur = mLastDonne.getPreneur();
                showPreneurAtPosition(mPositions[mEncherePreneur], mPositions[mFirstPlayer], mEnchere, mLastDonne.getChelemAnnonce(), mLastDonne.getRoiAppeleCard());
            }

            // put all cards in hand
            for (player = 0; player < mNumOfPlayers; player++) {
                for (i = 0; i < mNumOfCardsInDonne; i++) {
                    mDeck.setCardPosition(mLastDonne.getInitialCard(player, i), Card.CardPosition.CARDPOSITION_INPLAYERHAND, mPositions[player]);
                }
            }

            // put ecart cards on felt, face up
            for (i = 0; i < mNumOfCardsInEcart; i++) {
                mDeck.setCardPosition(mLastDonne.getEcartInitialCard(i), Card.CardPosition.CARDPOSITION_ONFELT_CHIEN, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
            }


        } else if (phase == 4) {
            // EcartEnded and all phases

            // show entameur (if no pli has been played yet)
            if (mLastDonne.getNumOfPlis() == 0) {
                // The entameur marker is only needed before the first card is played; once a pli
                // exists the cards on the felt show the play.
                showEntameurAtPosition(mPositions[mFirstPlayer], mPositions[mLastDonne.getPreneur()]);
            }

            // show preneur
            mEnchere = mLastDonne.getEnchere(mLastDonne.getPreneur());
            mEncherePreneur = mLastDonne.getPreneur();
            showPreneurAtPosition(mPositions[mEncherePreneur], mPositions[mFirstPlayer], mEnchere, mLastDonne.getChelemAnnonce(), mLastDonne.getRoiAppeleCard());

            // is roi appele already discovered?
            if (mNumOfPlayers == 5 && mLastDonne.getRoiAppeleCard() >= 0) {
                if (mLastDonne.getRoiAppelePlayer() >= 0) {
                    showRoiAppeleAtPosition(mPositions[mLastDonne.getRoiAppelePlayer()], mLastDonne.getRoiAppeleCard());
                } else {
                    showRoiAppeleAtPosition(Player.PlayerPosition.PLAYERPOSITION_UNDEFINED, mLastDonne.getRoiAppeleCard());
                }
            }

            // show all cards in hand
            for (player = 0; player < mNumOfPlayers; player++) {
                for (i = 0; i < mNumOfCardsInDonne; i++) {
                    // Once plis are played, hands come from getCard rather than getInitialCard, so
                    // cards already played are not shown in hand again.
                    carte = mLastDonne.getCard(player, i);
                    mDeck.setCardPosition(carte, Card.CardPosition.CARDPOSITION_INPLAYERHAND, mPositions[player]);
                }
            }

            // show ecart cards on felt behind preneur
            for (i = 0; i < mNumOfCardsInEcart; i++) {
                // After the ecart the cards lie face down in front of the preneur, whereas the
                // earlier phases show the initial chien at the south position.
                mDeck.setCardPosition(mLastDonne.getEcartCard(i), Card.CardPosition.CARDPOSITION_ONFELT_ECART, mPositions[mLastDonne.getPreneur()]);
            }

            // show all plis in front of each player (including cards from
            // current running pli)

            for (pli = 0; pli <= mLastDonne.getNumOfPlis(); pli++) {

                // for current and previous plis, we must display who has
                // collected the pli
                entamePliPlayer = mLastDonne.getEntamePliPlayer(pli);
                // Looks one pli ahead because a finished pli's collector is the player who leads
                // the next pli; a negative value means no collector is known yet, and those cards
                // stay in the deck.
                entamePliPlayerNext = mLastDonne.getEntamePliPlayer(pli + 1);
                currentPliPlayer = entamePliPlayer;

                // Walks at most one card per player, starting from the entame player and wrapping
                // around the table, so the cards are read in the order they were played.
                for (i = 0; i < mNumOfPlayers; i++) {
                    carte = mLastDonne.getPliCard(currentPliPlayer, pli);
                    if (carte == -1) {
                        // no card played here, this pli is done
                        break;
                    }
                    // Only the pli at index getNumOfPlis() is still running; every lower index is
                    // complete and its cards move to the collector's levee pile.
                    if (pli == mLastDonne.getNumOfPlis()) {
                        // for running pli, show card in front of current
                        // player
                        mDeck.setCardPosition(carte, Card.CardPosition.CARDPOSITION_ONFELT_PLAYER, mPositions[currentPliPlayer]);
                    } else {
                        if (entamePliPlayerNext >= 0) {
                            // for previous plis, show card in front of pli
                            // collector
                            mDeck.setCardPosition(carte, Card.CardPosition.CARDPOSITION_ONFELT_PLAYERLEVEE, mPositions[entamePliPlayerNext]);
                        }
                    }
                    // Wraps the seat index, e.g. with 4 players, an entame by player 2 is followed
                    // by players 3, 0, 1.
                    currentPliPlayer++;
                    if (currentPliPlayer >= mNumOfPlayers) {
                        currentPliPlayer = 0;
                    }
                }
            }
        }

        // update display
        if (mUIHandler != null) {
            message = mUIHandler.obtainMessage();
            // obtainMessage is checked for null here, but not in the played-donne notification
            // below.
            if (message != null) {
                Bundle b = new Bundle();
                b.putInt("numOfCardsInEcartKey", mNumOfCardsInEcart);
                b.putInt("gameStateKey", mGameState.getValue());
                b.putInt("numOfPlayersKey", mNumOfPlayers);
                message.setData(b);
                message.what = 41;
                mUIHandler.sendMessage(message);
            }
        }

        // Sent only for a finished donne, carrying the number of donnes in the partie, which
        // mPartie must therefore hold.
        if (mLastDonne.getPlayed() == true) {
            // notify that the donne has been played
            if (mUIHandler != null) {
                message = mUIHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
                message.setData(b);
                message.what = 35;
                mUIHandler.sendMessage(message);
            }
        }
    }

    /**
     * Rebuilds every card's position in mDeck from mLastDonne for the current mGameState, then
     * tells the UI to redraw. Does nothing when there is no donne yet.
     */
    private void redealCards(){
        if (mLastDonne != null){
            // Dealing starts with the player after the donneur, wrapping to player 0 past the last
            // seat.
            int firstPlayer = mLastDonne.getDonneur() + 1;
            if (firstPlayer >= mNumOfPlayers) {
                firstPlayer = 0;
            }
            int currentPlayer = firstPlayer;
            // base2Deal is the slot in the current player's hand that receives the next card.
            // numOfDealedCards is how many slots each player has received once the current packet
            // is done.
            int base2Deal = 0;
            int numOfDealedCards = 0;
            int numOfCardsInChien = 0;
            // Deck slots are filled from the top index downward, one per card dealt, chien cards
            // included.
            int deckNumOfCard = 77;
            boolean dealingDone = false;
            switch (mNumOfPlayers){
                case 3:
                    // Cards go out in packets of three. For example, with base2Deal at 0 the
                    // player gets slots 0, 1 and 2. Then base2Deal is pulled back by 2 so the next
                    // player also starts at slot 0. Only when the turn comes back to the first
                    // player does base2Deal move on to 3.
                    do {
                        // Set initial Donne
                        mDeck.setCard(deckNumOfCard,
                                mLastDonne.getInitialCard(currentPlayer,base2Deal),
                                Card.CardPosition.CARDPOSITION_ONFELT_PLAYER_HIDDEN,
                                mPositions[currentPlayer]
                        );
                        deckNumOfCard--;
                        numOfDealedCards = base2Deal + 1;

                        // A packet ends every third slot. Only then does the turn pass to the next
                        // player.
                        if ((numOfDealedCards%3) == 0){
                            currentPlayer = (currentPlayer+1)%mNumOfPlayers;
                            // A full round of packets is done. This is the only point where chien
                            // cards are inserted or dealing stops.
                            if (currentPlayer == firstPlayer){
                                // Now it's time to deal Chien if needed
                                if (numOfDealedCards < mNumOfCardsInDonne) {
                                    // With three players, two chien cards follow each of the
                                    // rounds ending at 6, 12 and 18 slots, giving six chien cards
                                    // in all.
                                    if ((numOfDealedCards == 6) || (numOfDealedCards == 12) || (numOfDealedCards == 18)) {
                                        // Chien cards are placed at the south position.
                                        // numOfCardsInChien walks the initial ecart cards in
                                        // order.
                                        mDeck.setCard(
                                                deckNumOfCard,
                                                mLastDonne.getEcartInitialCard(numOfCardsInChien),
                                                Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN,
                                                Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                                        numOfCardsInChien++;
                                        deckNumOfCard--;
                                        mDeck.setCard(
                                                deckNumOfCard,
                                                mLastDonne.getEcartInitialCard(numOfCardsInChien),
                                                Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN,
                                                Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                                        numOfCardsInChien++;
                                        deckNumOfCard--;
                                    }
                                }
                                else {
                                    dealingDone = true;
                                }
                            }
                            else{
                                // Next player gets the same three card slots
                                base2Deal-=2;
                                continue;
                            }
                        }
                        // Only reached within a packet or after a completed round, so the next
                        // card goes to the following slot.
                        base2Deal = numOfDealedCards;
                    }
                    while (!dealingDone);
                    break;
                case 4:
                    do {
                        // Set initial Donne
                        mDeck.setCard(deckNumOfCard,
                                mLastDonne.getInitialCard(currentPlayer,base2Deal),
                                Card.CardPosition.CARDPOSITION_ONFELT_PLAYER_HIDDEN,
                                mPositions[currentPlayer]
                        );
                        deckNumOfCard--;
                        numOfDealedCards = base2Deal + 1;

                        if ((numOfDealedCards%3) == 0){
                            currentPlayer = (currentPlayer+1)%mNumOfPlayers;
                            if (currentPlayer == firstPlayer){
                                // Now it's time to deal Chien if needed
                                if (numOfDealedCards < mNumOfCardsInDonne) {
                                    // With four players, two chien cards follow each of the rounds
                                    // ending at 6, 9 and 12 slots.
                                    if ((numOfDealedCards == 6) || (numOfDealedCards == 9) || (numOfDealedCards == 12)) {
                                        mDeck.setCard(
                                                deckNumOfCard,
                                                mLastDonne.getEcartInitialCard(numOfCardsInChien),
                                                Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN,
                                                Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                                        numOfCardsInChien++;
                                        deckNumOfCard--;
                                        mDeck.setCard(
                                                deckNumOfCard,
                                                mLastDonne.getEcartInitialCard(numOfCardsInChien),
                                                Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN,
                                                Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                                        numOfCardsInChien++;
                                        deckNumOfCard--;
                                    }
                                }
                                else {
                                    dealingDone = true;
                                }
                            }
                            else{
                                // Next player gets the same three card slots
                                base2Deal-=2;
                                continue;
                            }
                        }
                        base2Deal = numOfDealedCards;
                    }
                    while (!dealingDone);
                    break;
                case 5:
                    do {
                        // Set initial Donne
                        mDeck.setCard(deckNumOfCard,
                                mLastDonne.getInitialCard(currentPlayer,base2Deal),
                                Card.CardPosition.CARDPOSITION_ONFELT_PLAYER_HIDDEN,
                                mPositions[currentPlayer]
                        );
                        deckNumOfCard--;
                        numOfDealedCards = base2Deal + 1;

                        if ((numOfDealedCards%3) == 0){
                            currentPlayer = (currentPlayer+1)%mNumOfPlayers;
                            if (currentPlayer == firstPlayer){
                                // Now it's time to deal Chien if needed
                                if (numOfDealedCards < mNumOfCardsInDonne) {
                                    // With five players, a single chien card follows each of the
                                    // rounds ending at 3, 6 and 9 slots.
                                    if ((numOfDealedCards == 3) || (numOfDealedCards == 6) || (numOfDealedCards == 9)) {
                                        mDeck.setCard(
                                                deckNumOfCard,
                                                mLastDonne.getEcartInitialCard(numOfCardsInChien),
                                                Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN,
                                                Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                                        numOfCardsInChien++;
                                        deckNumOfCard--;
                                    }
                                }
                                else {
                                    dealingDone = true;
                                }
                            }
                            else{
                                // Next player gets the same three card slots
                                base2Deal-=2;
                                continue;
                            }
                        }
                        base2Deal = numOfDealedCards;
                    }
                    while (!dealingDone);
                    break;
                // Any other player count deals nothing here. The positions below are still reset.
                default:
                    break;
            }

            // Card positions depend on how far the donne has progressed. Before the ecart is made,
            // the initial hands are used. After it, the current hands, ecart and plis are used.
            switch (mGameState){
                case WaitingForDealingReady:
                case HandleEncheresWaitRemoteSelection:
                case HandleAppelRoiWaitRemoteSelection:
                case SelectEcartWaitRemoteSelection:
                case InitEncheres:
                case HandleEncheres:
                case HandleRemoteEncheres:
                case HandleEncheresWaitSelection:
                case HandleEncheresResults:
                case HandleAppelRoi:
                case HandleRemoteAppelRoi:
                case HandleAppelRoiWaitSelection:
                case AppelRoiResults:
                case DisplayChienPreFlight:
                case DisplayChien:
                case SelectEcart:
                case SelectEcartWaitSelectionPreFlight:
                case SelectEcartWaitRemoteSelectionPreFlight:
                case SelectEcartResultsPreFlight:
                case HandleRemoteSelectEcart:
                    // Set the initial cards back in respective player's hands, and the chien hidden
                    for (int playerIterator = 0; playerIterator < mNumOfPlayers; playerIterator++){
                        for (int currentCardIndex = 0; currentCardIndex < mNumOfCardsInDonne; currentCardIndex++){
                            mDeck.setCardPosition(mLastDonne.getInitialCard(playerIterator, currentCardIndex),
                                    Card.CardPosition.CARDPOSITION_INPLAYERHAND,
                                    mPositions[playerIterator]);
                        }
                    }
                    for (int currentEcartCardIndex = 0; currentEcartCardIndex < mNumOfCardsInEcart; currentEcartCardIndex++){
                        mDeck.setCardPosition(
                                mLastDonne.getEcartInitialCard(currentEcartCardIndex),
                                Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN,
                                Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                    }
                    break;
                // The local preneur is choosing the ecart. The selection arrays are rebuilt from
                // the current hand plus the chien, and the strategy's advice is recomputed.
                case SelectEcartWaitSelection:{
                    // Local user needs to see strategie's ecart selection
                    int preneur = mLastDonne.getPreneur();
                    // Restoring donne + ecart
                    for (int currentCardIndex = 0; currentCardIndex < mNumOfCardsInDonne; currentCardIndex++){
                        mDonneEtEcartCard[currentCardIndex] = mLastDonne.getCard(preneur, currentCardIndex);
                    }
                    for (int currentEcartCardIndex = 0; currentEcartCardIndex < mNumOfCardsInEcart; currentEcartCardIndex++){
                        mDonneEtEcartCard[mNumOfCardsInDonne+currentEcartCardIndex] = mLastDonne.getEcartCard(currentEcartCardIndex);
                    }
                    // Preparing for strategie ecart selection
                    for (int currentCardIndex = 0; currentCardIndex < mNumOfCardsInDonne+mNumOfCardsInEcart; currentCardIndex++){
                        mDonneEtEcartCardIndex[currentCardIndex] = currentCardIndex;
                        mDonneEtEcartSelected[currentCardIndex] = mDonneEtEcartConseillee[currentCardIndex] = mDonneEtEcartPlusDefavorable[currentCardIndex] = mDonneEtEcartConseilleeSelected[currentCardIndex] = false;
                    }
                    // Sort the cards and their indexes
                    sortDonneEtEcartCards(0, mNumOfCardsInDonne + mNumOfCardsInEcart -1);
                    sortDonneEtEcartCardsIndexes(0, mNumOfCardsInDonne + mNumOfCardsInEcart -1);
                    // setEcartParams is seeded with the current flags. setEcart then writes its
                    // choice back into the same array, and the result is copied out.
                    SetEcartParams        setEcartParams = new SetEcartParams();
                    // Advised ecart
                    for (int currentCardIndex = 0; currentCardIndex < mNumOfCardsInDonne + mNumOfCardsInEcart; currentCardIndex++) {
                        setEcartParams.mDonneEtEcartSelected[currentCardIndex] = mDonneEtEcartConseillee[currentCardIndex];
                    }
                    // The false argument asks for the advised ecart. The second call below passes
                    // true for the most unfavorable one.
                    mStrategie.setEcart(mLastDonne, preneur, mFirstPlayer, mLastDonne.getRoiAppeleCard(), setEcartParams, false/*PlusDefavorable*/, null);
                    for (int currentCardIndex = 0; currentCardIndex < mNumOfCardsInDonne + mNumOfCardsInEcart; currentCardIndex++) {
                        mDonneEtEcartConseillee[currentCardIndex] = setEcartParams.mDonneEtEcartSelected[currentCardIndex];
                    }

                    // Most unfavorable ecart
                    for (int currentCardIndex = 0; currentCardIndex < mNumOfCardsInDonne + mNumOfCardsInEcart; currentCardIndex++) {
                        setEcartParams.mDonneEtEcartSelected[currentCardIndex] = mDonneEtEcartPlusDefavorable[currentCardIndex];
                    }
                    mStrategie.setEcart(mLastDonne, preneur, mFirstPlayer, mLastDonne.getRoiAppeleCard(), setEcartParams, true/*PlusDefavorable*/, null);
                    for (int currentCardIndex = 0; currentCardIndex < mNumOfCardsInDonne + mNumOfCardsInEcart; currentCardIndex++) {
                        mDonneEtEcartPlusDefavorable[currentCardIndex] = setEcartParams.mDonneEtEcartSelected[currentCardIndex];
                    }

                    // Chelem advice for the preneur
                    mChelemConseille = mStrategie.annonceChelem(mLastDonne, preneur, null);

                    // Restoring Donne
                    for (int playerIterator = 0; playerIterator < mNumOfPlayers; playerIterator++){
                        if (playerIterator != mLastDonne.getPreneur()) {
                            for (int currentCardIndex = 0; currentCardIndex < mNumOfCardsInDonne; currentCardIndex++) {
                                mDeck.setCardPosition(mLastDonne.getInitialCard(playerIterator, currentCardIndex),
                                        Card.CardPosition.CARDPOSITION_INPLAYERHAND,
                                        mPositions[playerIterator]);
                            }
                        }
                        else{
                            // Preneur's hand: selected cards are set as ecart in progress
                            for (int currentCardIndex = 0; currentCardIndex < mNumOfCardsInDonne + mNumOfCardsInEcart; currentCardIndex++) {
                                if (mDonneEtEcartSelected[currentCardIndex]){
                                    mDeck.setCardPosition(mDonneEtEcartCard[currentCardIndex],
                                            Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS,
                                            mPositions[playerIterator]);
                                }
                                else{
                                    mDeck.setCardPosition(mDonneEtEcartCard[currentCardIndex],
                                            Card.CardPosition.CARDPOSITION_INPLAYERHAND,
                                            mPositions[playerIterator]);
                                }
                            }
                        }
                        for (int currentEcartCardIndex = 0; currentEcartCardIndex < mNumOfCardsInEcart; currentEcartCardIndex++){
                            // Force the chien flag on initial ecart cards
                            mDeck.setCardInChien(mLastDonne.getEcartInitialCard(currentEcartCardIndex), true);
                        }
                    }
                }
                break;
                case HandlePliWaitRemoteSelection:
                case SelectEcartResults:
                case InitPli:
                case HandlePli:
                case HandleRemotePli:
                case HandlePliWaitSelection:
                case HandlePoigneeWaitSelection:
                case HandlePoigneeWaitRemoteSelection:
                case DisplayPoigneePreFlight:
                case HandlePliHidePoigneePreFlight:
                case DisplayPoigneePostFlight:
                case NextPli:
                case RemoteNextPli:
                case NextPliPostFlight:
                case WaitingForDuplicateDonneResults:
                    // Reset cards into players' hands + ecart
                    for (int playerIterator = 0; playerIterator < mNumOfPlayers; playerIterator++){
                        for (int currentCardIndex = 0; currentCardIndex < mNumOfCardsInDonne; currentCardIndex++){
                            mDeck.setCardPosition(mLastDonne.getCard(playerIterator, currentCardIndex),
                                    Card.CardPosition.CARDPOSITION_INPLAYERHAND,
                                    mPositions[playerIterator]);
                        }
                    }
                    for (int currentEcartCardIndex = 0; currentEcartCardIndex < mNumOfCardsInEcart; currentEcartCardIndex++) {
                        mDeck.setCardPosition(mLastDonne.getEcartCard(currentEcartCardIndex),
                                Card.CardPosition.CARDPOSITION_ONFELT_ECART,
                                Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                    }
                    // The loop uses <= so the pli in progress is included along with every
                    // finished one.
                    for (int currentPliIndex = 0; currentPliIndex <= mLastDonne.getNumOfPlis(); currentPliIndex++) {
                        // Each pli is walked from its entame player around the table. At most
                        // mNumOfPlayers cards are read, and the walk stops at the first missing
                        // card.
                        int playerId = mLastDonne.getEntamePliPlayer(currentPliIndex);
                        for (int currentCardIndex = 0; currentCardIndex < mNumOfPlayers; currentCardIndex++) {
                            int cardNum = mLastDonne.getPliCard(playerId, currentPliIndex);/*returns -1 if not there*/
                            if (cardNum != -1) {
                                // Only cards of the pli in progress stay in front of their player.
                                // Earlier plis are shown as levee.
                                if (currentPliIndex == mLastDonne.getNumOfPlis()) {
                                    // Current pli: card stays on the felt in front of the player
                                    mDeck.setCardPosition(cardNum,
                                            Card.CardPosition.CARDPOSITION_ONFELT_PLAYER,
                                            mPositions[playerId]
                                    );
                                } else {
                                    mDeck.setCardPosition(cardNum,
                                            Card.CardPosition.CARDPOSITION_ONFELT_PLAYERLEVEE,
                                            mPositions[playerId]
                                    );
                                }

                                playerId = (playerId + 1) % mNumOfPlayers;
                            } else {
                                break;
                            }
                        }
                    }
                    break;
                case Dealing:
                case RemoteWaitingPlayer:
                case Quitting:
                    // Don't intervene there.
                    return;
                // This path differs from the one above in two ways. Every pli card, including the
                // current pli, is shown as levee. The shown poignee cards are then laid out
                // separately.
                case DisplayRemotePoignee:
                case DisplayPoignee:
                    // Reset cards into players' hands + ecart
                    for (int playerIterator = 0; playerIterator < mNumOfPlayers; playerIterator++){
                        for (int currentCardIndex = 0; currentCardIndex < mNumOfCardsInDonne; currentCardIndex++){
                            mDeck.setCardPosition(mLastDonne.getCard(playerIterator, currentCardIndex),
                                    Card.CardPosition.CARDPOSITION_INPLAYERHAND,
                                    mPositions[playerIterator]);
                        }
                    }
                    for (int currentEcartCardIndex = 0; currentEcartCardIndex < mNumOfCardsInEcart; currentEcartCardIndex++) {
                        mDeck.setCardPosition(mLastDonne.getEcartCard(currentEcartCardIndex),
                                Card.CardPosition.CARDPOSITION_ONFELT_ECART,
                                Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                    }
                    for (int currentPliIndex = 0; currentPliIndex <= mLastDonne.getNumOfPlis(); currentPliIndex++) {
                        int playerId = mLastDonne.getEntamePliPlayer(currentPliIndex);
                        for (int currentCardIndex = 0; currentCardIndex < mNumOfPlayers; currentCardIndex++) {
                            int cardNum = mLastDonne.getPliCard(playerId, currentPliIndex);
                            if (cardNum != -1) {
                                mDeck.setCardPosition(cardNum,
                                        Card.CardPosition.CARDPOSITION_ONFELT_PLAYERLEVEE,
                                        mPositions[playerId]
                                );
                                playerId = (playerId + 1) % mNumOfPlayers;
                            }
                            else{
                                break;
                            }
                        }
                    }
                    // Cards shown in the poignee
                    for (int currentCardIndex = 0; currentCardIndex < 22; currentCardIndex++){
                        if (mPoigneeShownCards[currentCardIndex]){
                            mDeck.setCardPosition(currentCardIndex,
                                    Card.CardPosition.CARDPOSITION_ONFELT_SHOWPOIGNEE,
                                    mPositions[mNextPlayer]
                            );
                        }
                    }
                    break;
                // At donne or game end, all plis are complete and every card is shown as levee.
                case NextDonne:
                case RemoteNextDonne:
                case EndGame:
                case RemoteEndGame:
                    for (int playerIterator = 0; playerIterator < mNumOfPlayers; playerIterator++){
                        for (int currentCardIndex = 0; currentCardIndex < mNumOfCardsInDonne; currentCardIndex++){
                            mDeck.setCardPosition(mLastDonne.getCard(playerIterator, currentCardIndex),
                                    Card.CardPosition.CARDPOSITION_INPLAYERHAND,
                                    mPositions[playerIterator]);
                        }
                    }
                    for (int currentEcartCardIndex = 0; currentEcartCardIndex < mNumOfCardsInEcart; currentEcartCardIndex++) {
                        mDeck.setCardPosition(mLastDonne.getEcartCard(currentEcartCardIndex),
                                Card.CardPosition.CARDPOSITION_ONFELT_ECART,
                                Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                    }
                    for (int currentPliIndex = 0; currentPliIndex <= mLastDonne.getNumOfPlis(); currentPliIndex++) {
                        int playerId = mLastDonne.getEntamePliPlayer(currentPliIndex);
                        for (int currentCardIndex = 0; currentCardIndex < mNumOfPlayers; currentCardIndex++) {
                            int cardNum = mLastDonne.getPliCard(playerId, currentPliIndex);
                            if (cardNum != -1) {
                                mDeck.setCardPosition(cardNum,
                                        Card.CardPosition.CARDPOSITION_ONFELT_PLAYERLEVEE,
                                        mPositions[playerId]
                                );
                                playerId = (playerId + 1) % mNumOfPlayers;
                            }
                            else{
                                break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

            // The UI is told to redraw with the ecart size, state and player count it needs to lay
            // out the cards. This is skipped when no handler is attached.
            if (mUIHandler != null) {
                Message msg = mUIHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("numOfCardsInEcartKey", mNumOfCardsInEcart);
                bundle.putInt("gameStateKey", mGameState.getValue());
                bundle.putInt("numOfPlayersKey", mNumOfPlayers);
                msg.setData(bundle);
                msg.what = 41;
                mUIHandler.sendMessage(msg);
            }
        }
    }

	@Override
	public void run()
	{
  	// run the game loop at background priority
   	android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		
    // The Looper must be prepared on this thread before the Handler is created, so that messages
    // run on the game thread.
    Looper.prepare();
    mHandler = new Handler(new Handler.Callback() 
		{
			@Override
			public boolean handleMessage(Message msg) 
			{
				// Messages arriving while no game is active are ignored
				if (!mGameActive) return true;
				
				switch (msg.what)
				{
				case 127:
					waitPlayerTapAction();
					break;
					
				case 128:
					resumeGame();
					break;
					
				case 129:
					enchereReply(msg);
					break;
					
				case 130:
					appelRoiReply(msg);
					break;
					
				case 131:
					acceptEcartReply(msg);
					break;
					
				case 132:
					poigneeReply(msg);
					break;
					
				case 133:
					showPoigneeReply(msg);
					break;
					
				case 134:
					tapCardReply(msg);
					break;
					
				case 135:
					assistance();
					break;
					
				case 136:
					replayDonne(msg);
					break;
					
				case 137:
					replayDonneOrdi(msg);
					break;
					
				case 138:
					loadDonne(msg);
					break;
					
				case 139:
					saveDonne(msg);
					break;
					
				case 140:
					emailDonne(msg);
					break;
					
				case 141:
					nouvellePartie();
					break;
					
				case 142:
					quitGameWithReason(msg);
					break;
					
				case 143:
					handleSetLocalTablePlayerPacket(msg);
					break;
					
				case 144:
				case 514:
					// Accepted but nothing to do
					break;
					
				case 145:
					handleDuplicateNewTournamentPacket(msg);
					break;
					
				case 146:
					handleDuplicateNewTournamentDonnePacket(msg);
					break;
					
				case 147:
					handleDiffereNextDonnePacket();
					break;
					
				case 148:
					handleSendChatMessage(msg);
					break;
					
				case 149:
					handleIdle();
					break;
					
				case 150:
					newDonne();
					break;
					
				case 151:
					handleRemoteNewDonnePacket(msg);
					break;
					
				case 152:
					handleRemoteDeleteLastDonnePacket();
					break;
					
				case 153:
					handleRemoteDisplayEncheresPacket(msg);
					break;
					
				case 154:
					handleRemoteSetEncheresPacket(msg);
					break;
					
				case 155:
					handleRemoteEnchereRequestPacket(msg);
					break;
					
				case 156:
					handleRemoteEncheresResultPacket(msg);
					break;
					
				case 157:
					handleRemoteDisplayAppelRoiPacket();
					break;
					
				case 158:
					handleRemoteSetAppelRoiPacket(msg);
					break;
					
				case 159:
					handleRemoteAppelRoiRequestPacket(msg);
					break;
					
				case 160:
					handleRemoteDisplayChienPacket();
					break;
					
				case 161:
					handleRemoteDisplayEcartPacket();
					break;
					
				case 162:
					handleRemoteEcartRequestPacket(msg);
					break;
					
				case 163:
					handleRemoteSetEcartPacket(msg);
					break;
					
				case 164:
					handleRemoteDisplayPliPacket(msg);
					break;
					
				case 165:
					handleRemoteSetPlayCardsPacket(msg);
					break;
					
				case 166:
					handleRemotePlayCardRequestPacket(msg);
					break;
					
				case 167:
					handleRemoteSetPliPacket(msg);
					break;
					
				case 168:
					handleRemoteNextPliPacket(msg);
					break;
					
				case 169:
					handleRemoteResumeDisplayPliPacket();
					break;
					
				case 170:
					handleRemoteReviewChienPacket();
					break;
					
				case 171:
					handleRemoteDisplayPoigneePacket(msg);
					break;
					
				case 172:
					handleRemoteDisplayDonneResultsPacket(msg);
					break;
					
				case 173:
					handleRemoteDisplayPartieResultsPacket(msg);
					break;
					
				case 174:
					handleSetLocalTableSpectatorPacket(msg);
					break;
					
				default:
					return false;
				}
				
				return true;
			}
		});
  	Looper.loop();
	}
	
	private void resumeGame()
	{
		if (!mGameActive) return;
		
		switch (mGameState)
		{
		case Dealing:
			handleGameStateDealCards();
			break;
			
		case InitEncheres:
			handleGameStateInitEncheres();
			break;
			
		case HandleEncheres:
			handleGameStateHandleEncheres();
			break;
			
		case HandleEncheresResults:
			handleGameStateEncheresResults();
			break;
			
		case HandleAppelRoi:
			handleGameStateHandleAppelRoi();
			break;
			
		case AppelRoiResults:
			handleGameStateAppelRoiResults();
			break;
			
		case DisplayChienPreFlight:
			handleGameStateDisplayChienPreFlight();
			break;
			
		case DisplayChien:
			handleGameStateDisplayChien();
			break;
			
		case SelectEcart:
			handleGameStateSelectEcart();
			break;
			
		case SelectEcartWaitSelectionPreFlight:
			handleGameStateSelectEcartWaitSelectionPreFlight();
			break;
			
		case SelectEcartWaitRemoteSelectionPreFlight:
			handleGameStateSelectEcartWaitRemoteSelectionPreFlight();
			break;
			
		case SelectEcartResultsPreFlight:
			handleGameStateSelectEcartResultsPreFlight();
			break;
			
		case SelectEcartResults:
			handleGameStateSelectEcartResults();
			break;
			
		case InitPli:
			handleGameStateInitPli();
			break;
			
		case HandlePli:
			handleGameStateHandlePli();
			break;
			
		case DisplayPoigneePreFlight:
			handleGameStateDisplayPoigneePreFlight();
			break;
			
		case HandlePliHidePoigneePreFlight:
			handleGameStateHandlePliHidePoigneePreFlight();
			break;
			
		case DisplayPoigneePostFlight:
			handleGameStateDisplayPoigneePostFlight();
			break;
			
		case NextPli:
			handleGameStateNextPli();
			break;
			
		case RemoteNextPli:
			handleGameStateRemoteNextPli();
			break;
			
		case NextPliPostFlight:
			handleGameStateNextPliPostFlight();
			break;
			
		case DisplayPoignee:
			handleGameStateDisplayPoignee();
			break;
			
		case NextDonne:
			handleGameStateNextDonne();
			break;
			
		case Restore:
			handleGameStateRestore();
			break;
			
		default:
			// Other game states have nothing to resume
			break;
		}
	}
	
	private void quitGameWithReason(final GameConsts.QuitReason quitReason)
	{
		// Remember last quit reason
		mQuitReason = quitReason;
		
		// Save local player stats
		if (mSaveStats) saveLocalPlayerStats();
		
		// Stop game idle timer
		stopGameIdleTimer();
		
		// Stop user timer
		stopUserTimer();
		
		int messageDelay;
		
		if (isSinglePlayerGame())
		{
			messageDelay = 0;
		}
		else
		{
			if (mIsWebSession)
			{
				// Duplicate tournament modes
				if (mGameMode == 5 || mGameMode == 6 || mGameMode == 7)
				{
					// In duplicate tournaments only a user time-out leaves the tournament; the
					// game state is not set to Quitting and no quit message is sent, only the
					// time-out text.
					if (mQuitReason == GameConsts.QuitReason.UserTimeOutError)
					{
						final GSPacketDuplicateTournamentLeaveRequest duplicateTournamentLeaveRequest = new GSPacketDuplicateTournamentLeaveRequest(mLocalTableUniqueId);
						if (GlobalVariables.getInstance().gSessionManager != null) GlobalVariables.getInstance().gSessionManager.sendGSPacket(duplicateTournamentLeaveRequest);
				    
				    if (mUIHandler != null && mUIActivity != null)
				    {
					    final Message msg = mUIHandler.obtainMessage();
					    
				      final Bundle bundle = new Bundle();
				      bundle.putString("messageKey", mUIActivity.getString(R.string.usertimeouttext));
				      
				      msg.setData(bundle);
				      msg.what = 86;
					    mUIHandler.sendMessage(msg);
				    }
				    return;
					}
				}
				else
				{
					// A client whose server quit sends a leave request and reports ServerQuit to
					// the UI, skipping the delayed quit message below.
					if (!mIsServer && mQuitReason == GameConsts.QuitReason.ServerQuit)
					{
						// When the server quits, the other players leave the table as well
						final GSPacketLeaveTableRequest leaveTableRequest = new GSPacketLeaveTableRequest(mLocalTableUniqueId);
						if (GlobalVariables.getInstance().gSessionManager != null) GlobalVariables.getInstance().gSessionManager.sendGSPacket(leaveTableRequest);
						
						if (mUIHandler != null)
						{
			    		final Message msg = mUIHandler.obtainMessage();
						  
			        final Bundle bundle = new Bundle();
			        bundle.putInt("quitReasonKey", GameConsts.QuitReason.ServerQuit.getValue());
			    				      
			        msg.setData(bundle);
						  msg.what = 43;
				      mUIHandler.sendMessage(msg);
						}
						return;
					}
					
					// A user time-out at an ordinary web table only sends a leave request; the
					// rest of the quit is not run.
					if (mQuitReason == GameConsts.QuitReason.UserTimeOutError)
					{
						final GSPacketLeaveTableRequest leaveTableRequest = new GSPacketLeaveTableRequest(mLocalTableUniqueId);
						if (GlobalVariables.getInstance().gSessionManager != null) GlobalVariables.getInstance().gSessionManager.sendGSPacket(leaveTableRequest);
						return;
					}
				}
			}
			
			// Multiplayer quits are delayed so the UI can show the reason before leaving; single
			// player quits at once.
			messageDelay = 300;
		}
		
		// The Quitting state has no case in resumeGame, so any later resume message does nothing.
		mGameState = GameState.Quitting;
		
		if (mUIHandler != null)
		{
    	final Message msg = mUIHandler.obtainMessage();

      final Bundle bundle = new Bundle();
      bundle.putInt("quitReasonKey", quitReason.getValue());
      bundle.putInt("delayKey", messageDelay);

      msg.setData(bundle);
      msg.what = 125;
    	mUIHandler.sendMessage(msg);
		}
	}
	
	private void beginGame()
	{
		if (mIsServer)
		{
			// A saved local game resumes through the Restore state instead of dealing a new donne.
			if (mResumeLocalGame)
			{
				mGameState = GameState.Restore;
				if (mHandler != null) mHandler.sendEmptyMessage(128);    		
			}
			else
			{
				// The donne must be added before initDonne and before the donne count is read for
				// the preneur, donneur and progress packet.
				mLastDonne = mPartie.addDonne(true);
				
				if (mGameMode != 1)
				{
					// In training mode with 4 players, force the position and the distribution
					if (mTrainingMode && mNumOfPlayers == 4)
					{
						boolean passeAllowed, priseAllowed, gardeAllowed, gardeSansAllowed, gardeContreAllowed, chasse;
						// Positions 0 to 3 fix the local player's seat relative to the preneur; -1
						// leaves it to the deal.
						int position; // -1 means random
						
						// Set the position according to training mode setting
						switch (mTrainingModePosition)
						{
						case TRAININGMODE_POSITION_ATTAQUANT:
							position = 0;
							break;
							
						case TRAININGMODE_POSITION_DEDEVANT:
							position = 1;
							break;
							
						case TRAININGMODE_POSITION_DUMILIEU:
							position = 2;
							break;
							
						case TRAININGMODE_POSITION_DUFOND:
							position = 3;
							break;
							
						default:
							position = -1;
							break;
						}
						
						// Set distribution parameters according to training mode setting
						switch (mTrainingModeDistribution)
						{
						case TRAININGMODE_DISTRIBUTION_PRISE:
							passeAllowed = false;
							priseAllowed = true;
							gardeAllowed = gardeSansAllowed = gardeContreAllowed = false;
							chasse = false;
							break;
							
						case TRAININGMODE_DISTRIBUTION_GARDE:
							passeAllowed = false;
							priseAllowed = false;
							gardeAllowed = true;
							gardeSansAllowed = gardeContreAllowed = false;
							chasse = false;
							break;
							
						case TRAININGMODE_DISTRIBUTION_GARDESANS:
							passeAllowed = false;
							priseAllowed = false;
							gardeAllowed = false;
							gardeSansAllowed = true;
							gardeContreAllowed = false;
							chasse = false;
							break;
							
						case TRAININGMODE_DISTRIBUTION_GARDECONTRE:
							passeAllowed = false;
							priseAllowed = false;
							gardeAllowed = false;
							gardeSansAllowed = false;
							gardeContreAllowed = true;
							chasse = false;
							break;
							
						case TRAININGMODE_DISTRIBUTION_CHASSEDUPETIT:
							passeAllowed = false;
							chasse = true;
		          // Chasse du petit allows every enchere except passe and asks the deal to set up
		          // a chasse.
		          priseAllowed = gardeAllowed = gardeSansAllowed = gardeContreAllowed = true;
							break;
							
						default:
							passeAllowed = true;
							priseAllowed = gardeAllowed = gardeSansAllowed = gardeContreAllowed = true;
							chasse = false;
							break;
						}
						
						final InitDonneParam initDonneParam = new InitDonneParam();
						initDonneParam.mOutEnchere = -1;
						initDonneParam.mOutHasPoignee = false;
						mLastDonne.initDonne(mStrategie, true, passeAllowed, priseAllowed, gardeAllowed, gardeSansAllowed, gardeContreAllowed, position, true, chasse, false, initDonneParam);
					}
					else // Otherwise distribute as per distribution mode
					{
						final InitDonneParam initDonneParam = new InitDonneParam();
						initDonneParam.mOutEnchere = -1;
						initDonneParam.mOutHasPoignee = false;
            if (mDistributionMode == GameConsts.DistributionMode.DISTRIBUTIONMODE_RANDOMNOPASS)
            {
          	  final Random r = new Random();
          	  // Random no-pass mode picks the forced preneur uniformly among all players and
          	  // disallows passe.
          	  final int position = r.nextInt(mNumOfPlayers);
            	mLastDonne.initDonne(mStrategie, true, false, true, true, true, true, position, true, false, false, initDonneParam);
            }
            else mLastDonne.initDonne(mStrategie, true, true, true, true, true, true, -1, true, false, false, initDonneParam);
					}
				}
				else
				{
					// Preneur index for the duplicate donne
					int duplicatePreneur;
					if (mTournamentType != 1 && mTournamentType != 2 && mTournamentType != 3)
					{
						// Tournament types 1, 2 and 3 always give the prise to player 0; other
						// types let the partie choose from the index of the last donne added.
						duplicatePreneur = mPartie.duplicateModePreneur(mPartie.getNumOfDonnes() - 1, mTournamentType == 4);
					}
					else
					{
						duplicatePreneur = 0;
					}
					
					// Limits on the number of donnes per enchere (2, 3 and 4)
					int maxGarde;
					int maxGardeSans;
					int maxGardeContre;
					if (mTournamentType == 2)
					{
						// Tournament type 2 caps each enchere as a share of the partie: with 16
						// donnes, garde contre gets 16*5/100 = 0 raised to 1, garde sans gets 0
						// raised to 2, garde gets 16*25/100 = 4.
						maxGardeContre = mNumOfDonnesInPartie * 5 / 100;
						if (maxGardeContre < 1) maxGardeContre = 1;
						maxGardeSans = mNumOfDonnesInPartie * 5 / 100;
						if (maxGardeSans < 2) maxGardeSans = 2;
						maxGarde = mNumOfDonnesInPartie * 25 / 100;
					}
					else
					{
						// Other duplicate tournament types allow one garde sans and no garde
						// contre; with 16 donnes garde is capped at 16*35/100 = 5.
						maxGarde = mNumOfDonnesInPartie * 35 / 100;
						maxGardeSans = 1;
						maxGardeContre = 0;
					}
					
					// Integer division, so 16 donnes give (16-1)/4 = 3; with 4 or fewer donnes
					// this is 0 and no face card is offered below.
					final int faceCardCount = (mNumOfDonnesInPartie - 1) / 4;
				  final Random r = new Random();
				  
				  int numOfGardeContre = 0;
				  int numOfGarde = 0;
				  int numOfGardeSans = 0;
				  
				  // Pick the enchere of each duplicate donne, limited to 24 donnes
				  for (int donneIndex = 0; donneIndex < mNumOfDonnesInPartie && donneIndex < 24; donneIndex++)
				  {
				  	// The draw biases the enchere: half the draws (2 or 3) allow at most garde,
				  	// one quarter at most garde sans, one quarter up to garde contre. Once a cap
				  	// is reached, the draw falls back to a lower enchere.
				  	final int draw = r.nextInt(4);
				  	int duplicateDonneEnchere;
				  	
				  	if (draw == 1)
				  	{
				  		if (numOfGardeSans < maxGardeSans) duplicateDonneEnchere = r.nextInt(3);
				  		else if (numOfGarde < maxGarde) duplicateDonneEnchere = r.nextInt(2);
				  		else duplicateDonneEnchere = r.nextInt(1);
				  	}
				  	else if (draw == 2 || draw == 3)
				  	{
				  		if (numOfGarde < maxGarde) duplicateDonneEnchere = r.nextInt(2);
				  		else duplicateDonneEnchere = r.nextInt() % 1;
				  	}
				  	else
				  	{
				  		if (numOfGardeContre < maxGardeContre) duplicateDonneEnchere = r.nextInt(4);
				  		else if (numOfGardeSans < maxGardeSans) duplicateDonneEnchere = r.nextInt(3);
				  		else if (numOfGarde < maxGarde) duplicateDonneEnchere = r.nextInt(2);
				  		else duplicateDonneEnchere = r.nextInt(1);
				  	}
				  	// The draws above give 0 to 3; adding 1 maps them to enchere 1 (prise) through
				  	// 4 (garde contre), which is why prise is never counted against a cap.
				  	duplicateDonneEnchere += 1;
				  	
				  	if (duplicateDonneEnchere == 2) numOfGarde++;
				  	else if (duplicateDonneEnchere == 3) numOfGardeSans++;
				  	else if (duplicateDonneEnchere == 4) numOfGardeContre++;
				  	
				  	// At most 24 donnes get a preset enchere, so a partie longer than 24 donnes
				  	// has no preset value stored beyond index 23.
				  	mPartie.setDuplicateDonneEnchere(donneIndex, duplicateDonneEnchere);
				  }
					
					// Get the enchere for this first donne
					final int duplicateDonneEnchere = mPartie.getDuplicateDonneEnchere(0);
				  // Exactly one of the four flags is true, and passe is never allowed, so the
				  // preneur is forced to bid the preset enchere.
				  final boolean priseAllowed = (duplicateDonneEnchere == 1);
					final boolean gardeAllowed = (duplicateDonneEnchere == 2);
          final boolean gardeSansAllowed = (duplicateDonneEnchere == 3);
          final boolean gardeContreAllowed = (duplicateDonneEnchere == 4);
          final boolean withFaceCardAllowed = faceCardCount > 0 ? r.nextBoolean() : false;
          
          final InitDonneParam initDonneParam = new InitDonneParam();
          initDonneParam.mOutEnchere = duplicateDonneEnchere;
          initDonneParam.mOutHasPoignee = false;
          
          mLastDonne.initDonne(mStrategie, true, false, priseAllowed, gardeAllowed, gardeSansAllowed, gardeContreAllowed, duplicatePreneur, withFaceCardAllowed, false, true, initDonneParam);
				}
				
				if (mGameMode == 1)
				{
					// Duplicate mode sets the donneur from the partie instead of rotating it, and
					// both the partie and the donne must agree on it.
					final int donneurIndex = mPartie.duplicateModeDonneur(mPartie.getNumOfDonnes() - 1);
	        mPartie.setDonneur(donneurIndex);
	        mLastDonne.setDonneur(donneurIndex);
	        
	        // First player is the one after the donneur
	        mFirstPlayer = donneurIndex + 1;
	        // Wraps to player 0 when the donneur is the last seat, e.g. donneur 3 with 4 players
	        // gives first player 0.
	        if (mFirstPlayer >= mNumOfPlayers) mFirstPlayer = 0;
	        
	        mNextPlayer = mFirstPlayer;
				}
				
				if (mUIHandler != null) mUIHandler.sendEmptyMessage(5);
				
				if (!isSinglePlayerGame())
				{
					// Reset waiting players
		    	resetWaitingPlayers();
					
					if (mIsWebSession)
		    	{
			  	  final GSPacketDonneProgress donneProgress = new GSPacketDonneProgress(mLocalTableUniqueId, mPartie.getNumOfDonnes());
						if (GlobalVariables.getInstance().gSessionManager != null) GlobalVariables.getInstance().gSessionManager.sendGSPacket(donneProgress);
		    	}
				}
				
				// Dealing starts on the next message loop pass through resumeGame, not within this
				// call.
				mGameState = GameState.Dealing;
				if (mHandler != null) mHandler.sendEmptyMessage(128);
			}
		}
		else
		{
			// A client only adds an empty donne and waits in Dealing; the cards come from the
			// server.
			mLastDonne = mPartie.addDonne(true);
			
			// This checks mHandler but sends on mUIHandler.
			if (mHandler != null) mUIHandler.sendEmptyMessage(5);
			mGameState = GameState.Dealing;
		}
	}

private void handleGameStateRestore()
{
    if (mPartie != null)
    {
        mLastDonne = mPartie.lastDonne();

        if (mLastDonne != null)
        {
            mLastDonne.sortCards();
        }
        else
        {
            // With no recorded donne, nothing is restored and the UI gets no message.
            return;
        }

        if (mResumeGameState == GameState.SelectEcartWaitSelection)
        {
            Player aSouthPlayer = playerAtPosition(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
            int i;

            // Restore deal's cards
            for (i = 0; i < mNumOfCardsInDonne; i++)
            {
                // South's hand goes in slots 0 to mNumOfCardsInDonne-1 and the ecart follows it,
                // so the array must hold donne plus ecart cards.
                mDonneEtEcartCard[i]= mLastDonne.getCard(aSouthPlayer.mNo, i);
                // Each slot first stores its own position. The index array is then sorted over the
                // same range as the cards.
                mDonneEtEcartCardIndex[i]= (char)i;
            }

            // Restore ecart
            for (i = 0; i < mNumOfCardsInEcart; i++)
            {
                mDonneEtEcartCard[mNumOfCardsInDonne + i]= mLastDonne.getEcartCard(i);
                mDonneEtEcartCardIndex[mNumOfCardsInDonne + i]= (char)(mNumOfCardsInDonne + i);
            }

            // Sort cards
            sortDonneEtEcartCards(0, mNumOfCardsInDonne + mNumOfCardsInEcart -1);
            sortDonneEtEcartCardsIndexes(0, mNumOfCardsInDonne + mNumOfCardsInEcart -1);

        }

        // Fetch preneur points
        int aPreneurPoints = 0;
        int aDefensePoints = 0;
        int aPreneurBouts = 0;
        if (mLastDonne.getPreneur() >= 0)
        {
            if (mLastDonne.getPlayed() == true)
            {
                aPreneurPoints = mLastDonne.getPreneurPoints();
                // Points are held in tenths, out of 910 in all. A preneur total of 455 leaves 455
                // for the defense.
                aDefensePoints = 91*10 - aPreneurPoints;
                aPreneurBouts = mLastDonne.getPlayerBoardScore(mLastDonne.getPreneur(), 2);
            }
            else
            {
                aPreneurPoints = 0;
                for (int i = 0; i < mNumOfPlayers; i++)
                {
                    // With five players, the player holding the called king scores with the
                    // preneur, not the defense.
                    if ((i != mLastDonne.getPreneur()) && (!((mNumOfPlayers == 5) && (i == mLastDonne.getRoiAppelePlayer()))))
                    {
                        aDefensePoints += mLastDonne.getPlayerPoints(i);
                    }
                    else
                    {
                        aPreneurPoints += mLastDonne.getPlayerPoints(i);
                    }
                }
                // The ecart cards join the preneur's count only when the bid is below 3 and player
                // 0 is the preneur.
                if ((mLastDonne.getPreneurEnchere() < 3) && (mLastDonne.getPreneur() == 0))
                {
                    for (int i = 0; i < mNumOfCardsInEcart; i++)
                    {
                        int aEcartCard = mLastDonne.getEcartCard(i);
                        aPreneurPoints += mStrategie.getCardValue(aEcartCard);
                    }
                }
                // For a donne not yet played, the contract value is sent in place of the board
                // bouts.
                aPreneurBouts = mLastDonne.getPreneurContrat();
            }
        }

        // Set Activity's new state; some states need the manager to be woken up afterwards
        boolean aObservable = false;
        switch (mResumeGameState)
        {
            case InitEncheres:
            {
                // A game saved while setting up the bidding restarts from a fresh deal.
                mGameState = GameState.Dealing; // Redeal from scratch
                aObservable = true;
            }
            break;
            case HandleEncheres:
            case HandleEncheresWaitSelection:
            {
                mGameState = GameState.HandleEncheres;
                aObservable = true;
            }
            break;
            case HandleEncheresResults:
            {
                mGameState = GameState.HandleEncheresResults;
            }
            break;
            case HandleAppelRoi:
            case HandleAppelRoiWaitSelection:
            {
                mGameState = GameState.HandleAppelRoi;
                aObservable = true;
            }
            break;
            case AppelRoiResults:
            {
                mGameState = GameState.AppelRoiResults;
            }
            break;
            case DisplayChienPreFlight:
            case DisplayChien:
            {
                mGameState = GameState.DisplayChien;
            }
            break;
            case SelectEcart:
            {
                mGameState = GameState.SelectEcart;
                aObservable = true;
            }
            break;
            // Every SelectEcart variant resumes at the ecart selection itself, so the player
            // selects again.
            case SelectEcartWaitSelectionPreFlight:
            {
                mGameState = GameState.SelectEcart;
                aObservable = true;
            }
            break;
            case SelectEcartResultsPreFlight:
            {
                mGameState = GameState.SelectEcartResults;
                aObservable = true;
            }
            break;
            case SelectEcartWaitSelection:
            {
                mGameState = GameState.SelectEcart;
                aObservable = true;
            }
            break;
            case InitPli:
            {
                mGameState = GameState.InitPli;
                aObservable = true;
            }
            break;
            case HandlePli:
            case HandlePliWaitSelection:
            {
                mGameState = GameState.HandlePli;
                aObservable = true;
            }
            break;
            case HandlePoigneeWaitSelection:
            {
                mGameState = GameState.HandlePli;
                aObservable = true;
            }
            break;
            case HandlePliHidePoigneePreFlight:
            {
                mGameState = GameState.HandlePliHidePoigneePreFlight;
                aObservable = true;
            }
            break;
            case DisplayPoigneePostFlight:
            {
                mGameState = GameState.DisplayPoigneePostFlight;
            }
            break;
            case NextPli:
            {
                mGameState = GameState.NextPli;
            }
            break;
            case NextPliPostFlight:
            {
                mGameState = GameState.NextPliPostFlight;
                aObservable = true;
            }
            break;
            case DisplayPoignee:
            {
                mGameState = GameState.DisplayPoignee;
                aObservable = true;
            }
            break;
            case NextDonne:
            {
                mGameState = GameState.NextDonne;
            }
            break;
            case EndGame:
            {
                mGameState = GameState.EndGame;
            }
            break;
            // Unlisted states keep the current mGameState but still wake the manager.
            default:
            {
                aObservable = true;
            }
            break;
        }

        // Inform UI and restore Activity
        if (mUIHandler != null)
        {
            Message aMessage = mUIHandler.obtainMessage();
            GameShouldRestoreCardsParams aParams = new GameShouldRestoreCardsParams();
            aParams.mNumOfPlayers = mNumOfPlayers;
            aParams.mGameState = mGameState;
            aParams.mSortCards = false;
            aParams.mAttPoints = aPreneurPoints;
            aParams.mDefPoints = aDefensePoints;
            aParams.mAttBouts = aPreneurBouts;
            aParams.mWaitPlayerTapTempo = mWaitPlayerTapTempo;
            // Copies a fixed 30 entries, so both card arrays need at least 30 slots whatever the
            // deal and ecart sizes are.
            for (int i = 0; i < 30; i++)
            {
                aParams.mDonneEtEcartCard[i] = mDonneEtEcartCard[i];
            }
            aMessage.obj = aParams;
            aMessage.what = 552;
            mUIHandler.sendMessage(aMessage);

            // Update review chien status as needed
            boolean aWithKitty = true;

            // The review-chien button is offered only before the first trick: a preneur exists,
            // South leads the first trick, the bid is below 3, no trick is recorded and no player
            // has played yet.
            if ((mLastDonne.getPreneur() == -1)
                || (mPositions[mFirstPlayer] != Player.PlayerPosition.PLAYERPOSITION_SOUTH)
                || (mLastDonne.getPreneurEnchere() >= 3)
                || (mLastDonne.getNumOfPlis() != 0)
                || (mPlayerCounter != 0))
            {
                aWithKitty = false;
            }
            if (aWithKitty)
            {
                int aNumOfCardsInDogs = mLastDonne.getNumOfCardsInEcart();
                // Holds at most 6 chien cards, so getNumOfCardsInEcart() must not exceed 6.
                int aDog[] = {0, 0, 0, 0, 0, 0};
                for (int i = 0; i < aNumOfCardsInDogs; i++)
                {
                    aDog[i] = mLastDonne.getEcartInitialCard(i);
                }
                showReviewChienButton(aDog, aNumOfCardsInDogs);
            }
            else
            {
                hideReviewChienButton();
                if((mLastDonne.getPreneur() == -1) || (mLastDonne.getNumOfPlis() == 0))
                {
                    hidePliPrecedentButton();
                }
                else
                {
                    // Holds one card per player, so at most 5 players.
                    int aPli[] = {0, 0, 0, 0, 0};
                    // Shows the last completed trick, with its leader so the UI can place the
                    // cards.
                    int aPliNumber = mLastDonne.getNumOfPlis() - 1;
                    int aStartPlayer = mLastDonne.getEntamePliPlayer(aPliNumber);

                    for (int i = 0; i < mNumOfPlayers; i++)
                    {
                        aPli[i] = mLastDonne.getPliCard(i, aPliNumber);
                    }
                    showPliPrecedentButton(aPli, aStartPlayer);
                }
            }
        }

        if (aObservable)
        {
            if (mHandler != null)
            {
                mHandler.sendEmptyMessage(128);
            }
        }
    }
}

private void handleGameStateDealCards()
{
    // Reset game score view
    if (mUIHandler != null)
    {
        Message aMessage = mUIHandler.obtainMessage();
        Bundle aBundle = new Bundle();
        aBundle.putInt("attPointsKey", 0);
        aBundle.putInt("defPointsKey", 0);
        aBundle.putInt("attBoutsKey", 0);
        aMessage.setData(aBundle);
        aMessage.what = 88;
        mUIHandler.sendMessage(aMessage);
    }

    // The flag is set before the deck is filled and is not cleared in this method.
    mBusyDealing = true;

    // Dealing starts with the player after the dealer and wraps to player 0 after the last seat.
    int aDonneOffset = 0;
    {
        if (mLastDonne.getDonneur() +1 >= mNumOfPlayers)
        {
            aDonneOffset = 0;
        }
        else
        {
            aDonneOffset = mLastDonne.getDonneur() + 1;
        }
    }
    int i,j,k=0;
    i = aDonneOffset;
    j=k=0;
    // Deck slots are filled from 77 downward, one per card dealt, chien cards included.
    int aCardCounter = 77;

    // Cards are dealt three at a time to each player, starting after the dealer
    switch (mNumOfPlayers)
    {
        case 3:
        {
            boolean again = true;
            // Distribute cards
            do
            {
                int aIndex = mLastDonne.getInitialCardIndex(i, j);
                mDeck.setCard(aCardCounter--, mLastDonne.getInitialCard(i, aIndex), Card.CardPosition.CARDPOSITION_ONFELT_PLAYER_HIDDEN, mPositions[i]);
                j++;
                if (j % 3 == 0)
                {
                    i++;
                    if (i >= mNumOfPlayers)
                    {
                        i = 0;
                    }
                    if (i != aDonneOffset)
                    {
                        j -= 3;
                    }
                    else
                    {
                        // Plot ecart
                        if (j >= mNumOfCardsInDonne)
                        {
                            again = false;
                        }
                        else
                        {
                            // With three players, two chien cards go out after the rounds that end
                            // at slots 6, 12 and 18, six in all. For this to end,
                            // mNumOfCardsInDonne must be a multiple of 3.
                            if ((j == 6)||(j == 12)||(j == 18))
                            {
                                int aEcart = mLastDonne.getEcartInitialCard(k);
                                // Chien cards are dealt face down to the chien area, with South
                                // given as the owner position.
                                mDeck.setCard(aCardCounter--, aEcart, Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                                k++;

                                aEcart = mLastDonne.getEcartInitialCard(k);
                                mDeck.setCard(aCardCounter--, aEcart, Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                                k++;
                            }
                        }
                    }
                }
            } while(again);
        }
        break;
        case 4:
        {
            boolean again = true;
            // Distribute cards
            do
            {
                int aIndex = mLastDonne.getInitialCardIndex(i, j);
                mDeck.setCard(aCardCounter--, mLastDonne.getInitialCard(i, aIndex), Card.CardPosition.CARDPOSITION_ONFELT_PLAYER_HIDDEN, mPositions[i]);
                j++;
                if (j % 3 == 0)
                {

                    i++;
                    if (i >= mNumOfPlayers)
                    {
                        i = 0;
                    }
                    if (i != aDonneOffset)
                    {
                        j -= 3;
                    }
                    else
                    {
                        // Plot ecart
                        if (j >= mNumOfCardsInDonne)
                        {
                            again = false;
                        }
                        else
                        {
                            // With four players, two chien cards go out after the rounds ending at
                            // slots 6, 9 and 12, six in all.
                            if ((j == 6)||(j == 9)||(j == 12))
                            {
                                int aEcart = mLastDonne.getEcartInitialCard(k);
                                mDeck.setCard(aCardCounter--, aEcart, Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                                k++;

                                aEcart = mLastDonne.getEcartInitialCard(k);
                                mDeck.setCard(aCardCounter--, aEcart, Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                                k++;
                            }
                        }
                    }

                }
            } while(again);
        }
        break;
        case 5:
        {
            boolean again = true;
            // Distribute cards
            do
            {
                int aIndex = mLastDonne.getInitialCardIndex(i, j);
                mDeck.setCard(aCardCounter--, mLastDonne.getInitialCard(i, aIndex), Card.CardPosition.CARDPOSITION_ONFELT_PLAYER_HIDDEN, mPositions[i]);
                j++;
                if (j % 3 == 0)
                {

                    i++;
                    if(i >= mNumOfPlayers)
                    {
                        i = 0;
                    }
                    if (i != aDonneOffset)
                    {
                        j -= 3;
                    }
                    else
                    {
                        // Plot ecart
                        if (j >= mNumOfCardsInDonne)
                        {
                           again = false;
                        }
                        else
                        {
                            // With five players, one chien card goes out after the rounds ending
                            // at slots 3, 6 and 9, three in all.
                            if ((j == 3)||(j == 6)||(j == 9))
                            {
                                int aEcart = mLastDonne.getEcartInitialCard(k);
                                mDeck.setCard(aCardCounter--, aEcart, Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                                k++;
                            }
                        }

                    }
                }
            } while(again);
        }
        break;

        // Any other player count deals nothing, but the next state is still set and the UI is
        // still told.
        default:
        {
        }
        break;
    }

    // Distribution complete, set next game state
    if (mIsServer)
    {
        if (isSinglePlayerGame())
        {
            mGameState = GameState.InitEncheres;
        }
        else if (isSinglePlayerWebGame())
        {
            mGameState = GameState.InitEncheres;
        }
        else if (receivedResponsesFromAllPlayers() == true)
        {
            mGameState = GameState.InitEncheres;
        }
        else
        {
            mGameState = GameState.WaitingForDealingReady;
        }
    }
    else
    {
        mGameState = GameState.InitEncheres;
    }

    // Inform UI that we're done dealing
    if ( mUIHandler != null)
    {
        // Message 6 is sent only after the next state has been set.
        mUIHandler.sendEmptyMessage(6);
    }
}
	
	/**
	 * Resets per-deal bidding state and picks who bids first. Does nothing unless a Partie exists
	 * and it has a last deal.
	 */
	private void handleGameStateInitEncheres()
	{
		if (mPartie != null && (mLastDonne = mPartie.lastDonne()) != null)
		{
			mBusyDealing = false;
			
			for (int i = 0; i < 5; i++)
				mAllowedEncheres[i] = true;
			
			mEnchere = -1; // Personne n'a encore pris
			mEncherePreneur = -1;
			
			// Bidding starts with the player after the dealer, wrapping to 0; with 4 players and
			// dealer 3, the first player is 0.
			mFirstPlayer = mLastDonne.getDonneur() + 1;
			if (mFirstPlayer >= mNumOfPlayers)
				mFirstPlayer = 0;
			mNextPlayer = mFirstPlayer;
			mPlayerCounter = 0;
			mCardConseillee = -1;
			mCardSelected = -1;
			mCardPlusDefavorable = -1;
			mNombreCartesPlusDefavorables = 0;
			
			for (int i = 0; i < mNumOfPlayers; i++)
				mPlayerLevees[i] = 0;
			// Clears the played flag on all 78 tarot cards so the new deal starts with none
			// played.
			for (int i = 0; i < 78; i++)
				mLastDonne.setIsCardPlayed(i, false);
			
			mDuplicateDonneResultsReceived = false;
			
			if (mIsServer)
			{
				// In game mode 1 on the server the bid is imposed rather than asked, except for
				// tournament type 2, which runs normal bidding. The method returns right after
				// this switch.
				if (mGameMode == 1)
				{
					switch (mTournamentType)
					{
						case 1:
						case 3:
							// Tournament types 1 and 3 force bid 2 for player 0, so the takeover
							// skips bidding and goes straight to the results.
							mEnchere = 2;
							mEncherePreneur = 0;
							mLastDonne.setEnchere(0, mEnchere);
							mLastDonne.setPreneur(mEncherePreneur);
							mLastDonne.setPreneurEnchere(mEnchere);
							
							setPlayerEnchereAtPosition(mPositions[mEncherePreneur], mEnchere);
							
							showEntameurAtPosition(mPositions[mFirstPlayer], mPositions[mEncherePreneur]);
							showPreneurAtPosition(mPositions[mEncherePreneur], mPositions[mFirstPlayer], mEnchere, mLastDonne.getChelemAnnonce(), -1);
							
							isSinglePlayerGame();
							
							mGameState = GameState.HandleEncheresResults;
							waitPlayerTapAction();
							break;
							
						case 2:
							showEntameurAtPosition(mPositions[mFirstPlayer], Player.PlayerPosition.PLAYERPOSITION_UNDEFINED);
				    		mGameState = GameState.HandleEncheres;
				    		if (mHandler != null)
				    			mHandler.sendEmptyMessage(128);
				    		break;
				    		
						default:
							mEnchere = 2;

							// Other tournament types take the preneur from the Partie for the
							// current deal, index getNumOfDonnes() - 1; type 4 passes true as the
							// flag.
							mEncherePreneur = mPartie.duplicateModePreneur(mPartie.getNumOfDonnes() - 1, mTournamentType == 4 ? true : false);

							mLastDonne.setEnchere(mEncherePreneur, mEnchere);
							mLastDonne.setPreneur(mEncherePreneur);
							mLastDonne.setPreneurEnchere(mEnchere);
							
							setPlayerEnchereAtPosition(mPositions[mEncherePreneur], mEnchere);
							
							showEntameurAtPosition(mPositions[mFirstPlayer], mPositions[mEncherePreneur]);
							showPreneurAtPosition(mPositions[mEncherePreneur], mPositions[mFirstPlayer], mEnchere, mLastDonne.getChelemAnnonce(), -1);
							
							isSinglePlayerGame();
							
							mGameState = GameState.HandleEncheresResults;
							waitPlayerTapAction();
							break;
					}
					
					return;
				}
				
				switch (mGameMode)
				{
					// These modes replay the preneur and bid already stored on the deal, unless
					// the tournament type is 2, which bids normally.
					case 5:
		    		case 6:
		    		case 7:
		    		case 12:
		    			if (mTournamentType != 2)
		    			{
		    				mEnchere = mLastDonne.getPreneurEnchere();
		    				mEncherePreneur = mLastDonne.getPreneur();
		    				mLastDonne.setEnchere(mEncherePreneur, mEnchere);
		    				
		    				setPlayerEnchereAtPosition(mPositions[mEncherePreneur], mEnchere);
		    				
		    				showEntameurAtPosition(mPositions[mFirstPlayer], mPositions[mEncherePreneur]);
		    				showPreneurAtPosition(mPositions[mEncherePreneur], mPositions[mFirstPlayer], mEnchere, mLastDonne.getChelemAnnonce(), -1);

		    				mGameState = GameState.HandleEncheresResults;
		    				waitPlayerTapAction();
		    			}
		    			else
		    			{
							showEntameurAtPosition(mPositions[mFirstPlayer], Player.PlayerPosition.PLAYERPOSITION_UNDEFINED);
				    		mGameState = GameState.HandleEncheres;
				    		if (mHandler != null)
				    			mHandler.sendEmptyMessage(128);
		    			}
		    			break;
		    			
		    		default:
		    			showEntameurAtPosition(mPositions[mFirstPlayer], Player.PlayerPosition.PLAYERPOSITION_UNDEFINED);
			    		mGameState = GameState.HandleEncheres;
			    		if (mHandler != null)
			    			mHandler.sendEmptyMessage(128);
		    			break;
				}
			}
			else
			{
				switch (mGameMode)
				{
		    		case 1:
		    			if (mTournamentType != 2)
		    			{
					    	showEntameurAtPosition(mPositions[mFirstPlayer], Player.PlayerPosition.PLAYERPOSITION_UNDEFINED);
					    	mGameState = GameState.HandleRemoteEncheres;
		    			}
		    			else
		    			{
							showEntameurAtPosition(mPositions[mFirstPlayer], Player.PlayerPosition.PLAYERPOSITION_UNDEFINED);
							mGameState = GameState.HandleEncheres;
							if (mHandler != null)
								mHandler.sendEmptyMessage(128);
		    			}
		    			break;

		    		default:
			    		showEntameurAtPosition(mPositions[mFirstPlayer], Player.PlayerPosition.PLAYERPOSITION_UNDEFINED);
			    		mGameState = GameState.HandleRemoteEncheres;
		    			break;
				}
			}
		}
	}
	
	/**
	 * Asks each of the mNumOfPlayers players for a bid, one per call, starting at mFirstPlayer.
	 * Once mPlayerCounter reaches the player count, it records the taker.
	 */
	private void handleGameStateHandleEncheres()
	{
		mLastDonne = mPartie.lastDonne();
		
		if (mPlayerCounter < mNumOfPlayers)
		{
		Player currentPlayer = playerAtPosition(mPositions[mNextPlayer]);
		
		if (currentPlayer != null)
		{
			// Computer, disconnected and waiting seats are bid for by the strategy, so a dropped
			// player never stalls the auction.
			if ((currentPlayer.getType() == Player.PlayerType.PLAYERTYPE_COMPUTER) || !currentPlayer.getConnected() || currentPlayer.getWaitingPlayer())
			{
				int enchere = 0;
				
				// In these game modes the computer players never bid
				if (mGameMode != 1 && mGameMode != 12 && mGameMode != 5 && mGameMode != 6 && mGameMode != 7)
				{
					enchere = mStrategie.annonceEnchere(mLastDonne, mNextPlayer, mFirstPlayer, null);
					// When prise is forbidden, a strategy bid of 1 becomes a pass.
					if (enchere == 1 && mPriseInterdite)
						enchere = 0;
					// A bid that does not beat the current highest is recorded as a pass (0). So
					// mEnchere only ever rises, and mEncherePreneur always holds the highest
					// bidder.
					if (enchere > mEnchere)
					{
						mEnchere = enchere;
						mEncherePreneur = mNextPlayer;
						mStrategie.annonceChelem(mLastDonne, mNextPlayer, null);
					}
					else
						enchere = 0;
				}
					
				mLastDonne.setEnchere(mNextPlayer, enchere);
				
				setPlayerEnchereAtPosition(mPositions[mNextPlayer], enchere);
				
				isSinglePlayerGame();
				
				mNextPlayer++;
				if (mNextPlayer >= mNumOfPlayers)
					mNextPlayer = 0;
				mPlayerCounter++;

				// Delay before the next seat bids: 100 ms in test mode or duplicate remote speed,
				// 200 fast, 1200 slow, 500 otherwise.
				long delay = 100;
				
	        	if (!GlobalVariables.getInstance().TESTMODE)
	        	{
	        		switch (mGameSpeed)
	        		{
	        			case GAMESPEED_REMOTE_DIFFERE:
	        			case GAMESPEED_FAST:
	        				delay = 200;
	        				break;

	        			case GAMESPEED_SLOW:
	        				delay = 1200;
	        				break;
	        				
	        			case GAMESPEED_REMOTE_DUPLICATE:
	        				break;

	        			default:
	        				delay = 500;
	        				break;
	        		}
	        	}

	        	if (mHandler != null)
	        		mHandler.sendEmptyMessageDelayed(128, delay);
			}
			else
			{
				// In modes 1 and 5 with tournament type 2, only bids 2 to 4 are offered, whatever
				// was bid before.
				if ((mGameMode == 1 || mGameMode == 5) && mTournamentType == 2)
				{
					for (int i = 0; i <= 4; i++)
						mAllowedEncheres[i] = false;
					
					mAllowedEncheres[2] = true;
					mAllowedEncheres[3] = true;
					mAllowedEncheres[4] = true;
				}
				else
				{
					for (int i = 0; i <= 4; i++)
						mAllowedEncheres[i] = true;
					
					// Otherwise every bid up to the current highest is disabled; with mEnchere 2,
					// bids 1 and 2 are off, and 0 (pass) and 3 and 4 stay on.
					if (mEnchere >= 1)
					{
						for (int i = 1; i <= mEnchere; i++)
							mAllowedEncheres[i] = false;
					}
					if (mPriseInterdite)
						mAllowedEncheres[1] = false;
				}
				
				mEnchereConseillee = mStrategie.annonceEnchere(mLastDonne, mNextPlayer, mFirstPlayer, null);
				mChelemConseille = mStrategie.annonceChelem(mLastDonne, mNextPlayer, null);
				
				if (currentPlayer.getLocal())
				{
					mGameState = GameState.HandleEncheresWaitSelection;
					
					displayHelpMessage(GameConsts.HelpMessage.SelectEnchere, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
					
					if (!isSinglePlayerGame() && mGameMode != 1 && mGameMode != 12 && mGameMode != 5 && mGameMode != 6 && mGameMode != 7)
						sendHelpMessageToAllButOneClient(GameConsts.HelpMessage.WaitingForEnchere, currentPlayer.getPeerID(), mNextPlayer, true, mRequestEnchereTimerTempo);
					
	                waitPlayerEnchereAtPosition(mPositions[mNextPlayer], mAllowedEncheres, mEnchereConseillee, mChelemConseille);

	                // Multiplayer games get a one-second-tick bid timer. Single-player games get a
	                // timer only in test mode.
	                if (!isSinglePlayerGame())
	                	startUserTimer(0, mRequestEnchereTimerTempo, 1000, mPositions[mNextPlayer]);
	                else if (GlobalVariables.getInstance().TESTMODE)
	                	startUserTimer(0, mRequestEnchereTimerTempo, 0, mPositions[mNextPlayer]);
				}
				else
				{
					// A remote human in a single-player game gets no state change here, so the
					// auction waits for outside input.
					if (!isSinglePlayerGame())
					{
						mGameState = GameState.HandleEncheresWaitRemoteSelection;
		        		
		        		displayHelpMessage(GameConsts.HelpMessage.WaitingForEnchere, mPositions[mNextPlayer]);
						sendHelpMessageToAllButOneClient(GameConsts.HelpMessage.WaitingForEnchere, currentPlayer.getPeerID(), mNextPlayer, true, mRequestEnchereTimerTempo);
						
                		startUserTimer(0, mRequestEnchereTimerTempo, 1000, mPositions[mNextPlayer]);
					}
				}
			}
		}
		}
		else
		{
            mGameState = GameState.HandleEncheresResults;

            if (mEnchere > 0)
            {
            	mLastDonne.setPreneur(mEncherePreneur);
            	mLastDonne.setPreneurEnchere(mEnchere);

            	// Bids of 3 and above also settle the chelem announcement for non-human takers and
            	// record statistics.
            	if (mEnchere >= 3)
            	{
            		Player player = playerAtPosition(mPositions[mEncherePreneur]);
            		if ((player.getType() == Player.PlayerType.PLAYERTYPE_COMPUTER) || !player.getConnected() || player.getWaitingPlayer())
            			mLastDonne.setChelemAnnonce(mStrategie.annonceChelem(mLastDonne, mEncherePreneur, null));

            		mLastDonne.statistics(mGameState);
            	}

            	mFirstPlayer = mLastDonne.getDonneur() + 1;
                if (mFirstPlayer >= mNumOfPlayers)
                	mFirstPlayer = 0;
                mNextPlayer = mFirstPlayer;
                
                showPreneurAtPosition(mPositions[mEncherePreneur], mPositions[mFirstPlayer], mEnchere, mLastDonne.getChelemAnnonce(), mLastDonne.getRoiAppeleCard());
                
                isSinglePlayerGame();
            }
            
            waitPlayerTapAction();
		}
	}
	
	/**
	 * Applies the auction outcome: updates the pass counters and moves to the chien, the king call
	 * or the first trick.
	 */
	private void handleGameStateEncheresResults()
	{
		mLastDonne = mPartie.lastDonne();
		
		hideEncheres();
		if (mEnchere > 0)
		{
        	mNumOfPasseConsecutifs = 0;
			for (int i = 0; i < mNumOfPlayers; i++)
			{
				// The taker's consecutive-pass count resets; every other player's grows by one.
				if (i == mLastDonne.getPreneur())
				{
					mNumOfPlayerPasseConsecutifs[i] = 0;
				}
				else
					mNumOfPlayerPasseConsecutifs[i]++;
			}

			// With bids 3 and 4 the chien is not shown to everyone. The cards animate back to a
			// player and play moves to the king call (5 players) or straight to the first trick.
			if (mEnchere >= 3)
        	{
            	mLastDonne.statistics(mGameState);
        			
				mFirstPlayer = mLastDonne.getDonneur() + 1;
				if (mFirstPlayer >= mNumOfPlayers)
					mFirstPlayer = 0;
				mNextPlayer = mFirstPlayer;
				mPlayerCounter = 0;
        		
				int playerToMoveCardsBackPosition = mLastDonne.getPreneur();
				// For bid 4 the cards go to the player two seats after the taker, wrapping; with 4
				// players and taker 3, that is player 1.
				if (mEnchere == 4)
        		{
        			if ((playerToMoveCardsBackPosition += 2) >= mNumOfPlayers)
        				playerToMoveCardsBackPosition -= mNumOfPlayers;
        		}
        		
				if (mNumOfPlayers == 5)
				{
					mGameState = GameState.HandleAppelRoi;
				}
				else
				{
					mGameState = GameState.InitPli;
				}

				if (mUIHandler != null)
				{
					Message animCollectPlayerMsg = mUIHandler.obtainMessage();
			    	Bundle animCollectPlayerBundle = new Bundle();
			    	animCollectPlayerBundle.putInt("playerPositionKey", mPositions[playerToMoveCardsBackPosition].getValue());
			    	animCollectPlayerMsg.setData(animCollectPlayerBundle);
			    	animCollectPlayerMsg.what = 16;
			    	mUIHandler.sendMessage(animCollectPlayerMsg);
				}
				
	        	isSinglePlayerGame();
			}
        	else
        	{
                // Sized 6, which bounds how many chien cards getNumOfCardsInEcart may report.
                int[] ecartCards = new int[6];
                int numOfCardsInEcart = mLastDonne.getNumOfCardsInEcart();
                for (int i = 0; i < numOfCardsInEcart; i++)
                {
                	ecartCards[i] = mLastDonne.getEcartInitialCard(i);
                }
                showReviewChienButton(ecartCards, numOfCardsInEcart);
                
                mFirstPlayer = mLastDonne.getDonneur() + 1;
                if (mFirstPlayer >= mNumOfPlayers)
                	mFirstPlayer = 0;

                // With 5 players the king is called before the chien is shown.
                if (mNumOfPlayers == 5)
                {
            		mGameState = GameState.HandleAppelRoi;
            		resumeGame();
                }
                else
                {
                	mGameState = GameState.DisplayChienPreFlight;

                	if (mUIHandler != null)
                	{
                    	Message chienOpenMsg = mUIHandler.obtainMessage();
                    	if (chienOpenMsg != null)
                    	{
	                    	Bundle chienOpenBundle = new Bundle();
	                    	chienOpenBundle.putBoolean("displayPlayersReadyKey", false);
	                    	chienOpenMsg.setData(chienOpenBundle);
	                    	chienOpenMsg.what = 17;
	                    	mUIHandler.sendMessage(chienOpenMsg);
	                    }
                	}
                	
                	isSinglePlayerGame();
                }
        	}
		}
		else
		{
        	// Everyone passed: the deal is void. All players' pass counts grow, and the chien is
        	// shown before redealing.
        	mNumOfPasseConsecutifs++;
			for (int i = 0; i < mNumOfPlayers; i++)
			{
				mNumOfPlayerPasseConsecutifs[i]++;
			}

			mGameState = GameState.DisplayChienPreFlight;

        	if (mUIHandler != null)
        	{
        		Message chienOpenMsg = mUIHandler.obtainMessage();
        		if (chienOpenMsg != null)
        		{
                	Bundle chienClosedBundle = new Bundle();
                	chienClosedBundle.putBoolean("displayPlayersReadyKey", false);
                	chienOpenMsg.setData(chienClosedBundle);
                	chienOpenMsg.what = 17;
                	mUIHandler.sendMessage(chienOpenMsg);
        		}
        	}
        	
        	isSinglePlayerGame();
		}
	}
	
	/**
	 * Waits before showing the chien: 350 ms, or 3 s in multiplayer so remote players can see it.
	 * Duplicate remote speed always keeps 350 ms.
	 */
	private void handleGameStateDisplayChienPreFlight()
	{
		mGameState = GameState.DisplayChien;
		
    	long delay = 350;
    	switch (mGameSpeed)
    	{
	    	case GAMESPEED_REMOTE_DUPLICATE:
	    		break;
	    		
	    	default:
	    		if (!isSinglePlayerGame())
	    			delay = 3000;
	        	break;
    	}
    	
    	if (mHandler != null)
    		mHandler.sendEmptyMessageDelayed(127, delay);
	}
		
	private void handleGameStateDisplayChien()
	{
		mLastDonne = mPartie.lastDonne();

		// With no taker, all cards are collected toward the player after the dealer and the game
		// moves to the next deal. Otherwise the taker builds the ecart.
		if (mEnchere == 0)
		{
			int playerToMoveCardsBackPosition = mPartie.getDonneur() + 1;
			if (playerToMoveCardsBackPosition >= mNumOfPlayers)
				playerToMoveCardsBackPosition = 0;

	    	if (mUIHandler != null)
	    	{
		    	Message animCollectAllPlayersMsg = mUIHandler.obtainMessage();
		    	Bundle animCollectAllPlayersBundle = new Bundle();
		    	animCollectAllPlayersBundle.putInt("playerPositionKey", mPositions[playerToMoveCardsBackPosition].getValue());
		    	animCollectAllPlayersMsg.setData(animCollectAllPlayersBundle);
		    	animCollectAllPlayersMsg.what = 19;
		    	mUIHandler.sendMessage(animCollectAllPlayersMsg);
	    	}
	    	
        	isSinglePlayerGame();
        	
        	mGameState = GameState.NextDonne;
        	
        	resumeGame();
		}
		else
		{
			mGameState = GameState.SelectEcart;
			
			resumeGame();
		}
	}

    private void handleGameStateHandleAppelRoi() {
        hideEncheres();

        isSinglePlayerGame();

        // Player choisit le roi appele ?
        mLastDonne = mPartie.lastDonne();

        final Player lPreneur = playerAtPosition(mPositions[mLastDonne.getPreneur()]);
        // A computer, disconnected or waiting preneur cannot choose, so the strategy picks the
        // king for them. Only a connected human who is not waiting reaches the selection branch
        // below.
        if (((lPreneur.getType() == Player.PlayerType.PLAYERTYPE_COMPUTER) || (lPreneur.getConnected() == false) || (lPreneur.getWaitingPlayer()))) {
            // Appel Roi fait par le serveur au nom du joueur declarant
            mLastDonne.setRoiAppeleCard(mStrategie.appelRoi(mLastDonne, mLastDonne.getPreneur(), null));
            mGameState = GameState.AppelRoiResults;
            setRoiAppeleCardAtPosition(mPositions[mLastDonne.getPreneur()], mLastDonne.getRoiAppeleCard());
            if (isSinglePlayerGame() == true) {
                waitPlayerTapAction();
            } else if (mHandler != null) {
                // In a network game the state machine is resumed by message 127 after one second
                // instead of by a tap. If mHandler is null nothing advances the game.
                mHandler.sendEmptyMessageDelayed(127, 1000);
            }
        } else {
            int i;
            // Conseil de roi appele et nombre de rois dans la main du preneur
            mRoiAppeleCardConseillee = mStrategie.appelRoi(mLastDonne, mLastDonne.getPreneur(), null);
            int lNumOfRoisAppelables = 0;
            for (i=0;i<mNumOfCardsInDonne;i++) {
                int lCard = mLastDonne.getCard(mLastDonne.getPreneur(), i);
                // Four card values count as callable kings here: 22, 36, 50 and 64. The count goes
                // to waitPlayerAppelRoiAtPosition, so a change to card numbering must update this
                // list.
                if ((lCard == 22) ||
                        (lCard == 36) ||
                        (lCard == 50) ||
                        (lCard == 64)) {
                    lNumOfRoisAppelables++;
                }
            }
            if (lPreneur.getLocal() == true) {
                mGameState = GameState.HandleAppelRoiWaitSelection;
                displayHelpMessage(GameConsts.HelpMessage.SelectRoiAppele, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                if (!isSinglePlayerGame()) {
                    sendHelpMessageToAllButOneClient(GameConsts.HelpMessage.WaitingForRoiAppele, lPreneur.getPeerID(), mLastDonne.getPreneur(), true, mRequestAppelRoiTimerTempo);
                }
                waitPlayerAppelRoiAtPosition(mPositions[mLastDonne.getPreneur()], lNumOfRoisAppelables, mRoiAppeleCardConseillee);
                if (!isSinglePlayerGame()) {
                    startUserTimer(1, mRequestAppelRoiTimerTempo, 1000, mPositions[mLastDonne.getPreneur()]);
                } else {
                    if (GlobalVariables.getInstance().TESTMODE == true) {
                        startUserTimer(1, mRequestAppelRoiTimerTempo, 0, mPositions[mLastDonne.getPreneur()]);
                    }
                }
            } else {
                if (!isSinglePlayerGame()) {
                    mGameState = GameState.HandleAppelRoiWaitRemoteSelection;
                    displayHelpMessage(GameConsts.HelpMessage.WaitingForRoiAppele, mPositions[mNextPlayer]);
                    sendHelpMessageToAllButOneClient(GameConsts.HelpMessage.WaitingForRoiAppele, lPreneur.getPeerID(), mLastDonne.getPreneur(), true, mRequestAppelRoiTimerTempo);
                    startUserTimer(1, mRequestAppelRoiTimerTempo, 1000, mPositions[mLastDonne.getPreneur()]);
                }
            }
        }
    }

    private void handleGameStateAppelRoiResults() {
        hideEncheres();

        // An enchere of 3 or more skips the chien display and goes straight to the first pli.
        // Lower encheres pass through DisplayChienPreFlight first.
        if (mEnchere >= 3) {
            // Lance la partie directement
            showPreneurAtPosition(mPositions[mEncherePreneur], mPositions[mFirstPlayer], mEnchere, mLastDonne.getChelemAnnonce(), mLastDonne.getRoiAppeleCard());
            isSinglePlayerGame();
            mGameState = GameState.InitPli;
            resumeGame();
        } else {
            mGameState = GameState.DisplayChienPreFlight;
            showPreneurAtPosition(mPositions[mEncherePreneur], mPositions[mFirstPlayer], mEnchere, mLastDonne.getChelemAnnonce(), mLastDonne.getRoiAppeleCard());
            if (mUIHandler != null) {
                Message msg = mUIHandler.obtainMessage();
                if (msg != null) {
                    Bundle bundlePR = new Bundle();
                    bundlePR.putBoolean("displayPlayersReadyKey", false);
                    msg.setData(bundlePR);
                    msg.what = 17;
                    mUIHandler.sendMessage(msg);
                }
            }
            isSinglePlayerGame();
        }
    }

    private void handleGameStateSelectEcart() {
        mLastDonne = mPartie.lastDonne();
        isSinglePlayerGame();
        int lPreneur = mLastDonne.getPreneur();
        Player lPlayerPreneur = playerAtPosition(mPositions[lPreneur]);
        // This is the inverse of the test in handleGameStateHandleAppelRoi. A human preneur gets
        // advice and a selection screen, while any other preneur has the ecart applied directly in
        // the else branch.
        if (((lPlayerPreneur.getType() != com.talvemex.android.jeudetarot.Game.Player.PlayerType.PLAYERTYPE_COMPUTER) && (lPlayerPreneur.getConnected() == true) && (!lPlayerPreneur.getWaitingPlayer()))) {
            int i;
            // Sequence Donne et Ecart
            for (i=0;i<mNumOfCardsInDonne;i++) {
                // mDonneEtEcartCard holds the preneur's cards first, then the ecart cards. With 15
                // and 3 that fills slots 0 to 14 from the hand and slots 15 to 17 from the ecart,
                // 18 entries in all.
                mDonneEtEcartCard[i] = mLastDonne.getCard(lPreneur, i);
            }
            for (i=0;i<mNumOfCardsInEcart;i++) {
                mDonneEtEcartCard[mNumOfCardsInDonne + i] = mLastDonne.getEcartCard(i);
            }
            for (i=0;i<(mNumOfCardsInDonne + mNumOfCardsInEcart);i++) {
                mDonneEtEcartCardIndex[i] = i;
                // All four flag arrays must be cleared before each donne. setEcart receives the
                // previous advice array as its starting selection, so stale flags would leak into
                // the new advice.
                mDonneEtEcartSelected[i] = mDonneEtEcartConseillee[i] = mDonneEtEcartPlusDefavorable[i] = mDonneEtEcartConseilleeSelected[i] = false;
            }
            // Both calls sort the whole range 0 to total minus 1. They must follow the fill loops
            // so that the flags computed afterwards line up with the sorted card order.
            sortDonneEtEcartCards(0, mNumOfCardsInDonne + mNumOfCardsInEcart - 1);
            sortDonneEtEcartCardsIndexes(0, mNumOfCardsInDonne + mNumOfCardsInEcart - 1);
            // Ecart
            SetEcartParams lSetEcartParams = new SetEcartParams();
            for (i=0;i<(mNumOfCardsInDonne + mNumOfCardsInEcart);i++) {
                // setEcart is called twice on the same params object. The first call with false
                // fills the advised ecart, the second with true fills the plus defavorable one,
                // and each result is copied out before the array is reseeded.
                lSetEcartParams.mDonneEtEcartSelected[i] = mDonneEtEcartConseillee[i];
            }
            mStrategie.setEcart(mLastDonne, lPreneur,
                    mFirstPlayer,
                    mLastDonne.getRoiAppeleCard(),
                    lSetEcartParams, false, null);
            for (i=0;i<(mNumOfCardsInDonne+mNumOfCardsInEcart);i++) {
                mDonneEtEcartConseillee[i] = lSetEcartParams.mDonneEtEcartSelected[i];
            }
            for (i=0;i<(mNumOfCardsInDonne + mNumOfCardsInEcart);i++) {
                lSetEcartParams.mDonneEtEcartSelected[i] = mDonneEtEcartPlusDefavorable[i];
            }
            mStrategie.setEcart(mLastDonne, lPreneur,
                    mFirstPlayer,
                    mLastDonne.getRoiAppeleCard(),
                    lSetEcartParams, true, null);
            for (i=0;i<(mNumOfCardsInDonne+mNumOfCardsInEcart);i++) {
                mDonneEtEcartPlusDefavorable[i] = lSetEcartParams.mDonneEtEcartSelected[i];
            }
            // Chelem
            mChelemConseille = mStrategie.annonceChelem(mLastDonne, lPreneur, null);
            if (lPlayerPreneur.getLocal() == true) {
                mGameState = GameState.SelectEcartWaitSelectionPreFlight;
                if (mUIHandler != null) {
                    Message msg = mUIHandler.obtainMessage();
                    if (msg != null) {
                        Bundle bundlePR = new Bundle();
                        bundlePR.putInt("playerPositionKey", mPositions[lPreneur].getValue());
                        msg.setData(bundlePR);
                        msg.what = 20;
                        mUIHandler.sendMessage(msg);
                    }
                }
                if (!isSinglePlayerGame()) {
                    // Modes 1, 12, 5, 6 and 7 skip building the remote donne-and-ecart record. In
                    // the other modes the record is filled but not sent from this method.
                    if ((mGameMode != 1) &&
                            (mGameMode != 12) &&
                            (mGameMode != 5) &&
                            (mGameMode != 6) &&
                            (mGameMode != 7)) {
                        RemoteDonneEtEcart lRemoteDonneEtEcart = new RemoteDonneEtEcart();
                        lRemoteDonneEtEcart.mNumOfCardsInDonne = mLastDonne.getNumOfCardsInDonne();
                        lRemoteDonneEtEcart.mNumOfCardsInEcart = mLastDonne.getNumOfCardsInEcart();
                        for (i=0;i<(mLastDonne.getNumOfCardsInDonne() + mLastDonne.getNumOfCardsInEcart());i++) {
                            lRemoteDonneEtEcart.mCards[i] = mDonneEtEcartCard[i];
                        }
                    }
                }
                displayHelpMessage(GameConsts.HelpMessage.SelectEcart, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                if (!isSinglePlayerGame()) {
                    sendHelpMessageToAllButOneClient(GameConsts.HelpMessage.WaitingForEcart, lPlayerPreneur.getPeerID(), lPreneur, true, mRequestSelectEcartTimerTempo);
                }
                waitPlayerEcartAtPosition(mPositions[lPreneur], mLastDonne.getChelemAnnonce(), mDonneEtEcartConseillee);
                if (!isSinglePlayerGame()) {
                    // A remote game gives the preneur the ecart tempo with a 5000 delay argument.
                    // Single player starts the timer only in TESTMODE, with a delay of 0.
                    startUserTimer(2, mRequestSelectEcartTimerTempo, 5000, mPositions[lPreneur]);
                } else {
                    if (GlobalVariables.getInstance().TESTMODE == true) {
                        startUserTimer(2, mRequestSelectEcartTimerTempo, 0, mPositions[lPreneur]);
                    }
                }
            } else if (!isSinglePlayerGame()) {
                mGameState = GameState.SelectEcartWaitRemoteSelectionPreFlight;
                if (mUIHandler != null) {
                    Message msg = mUIHandler.obtainMessage();
                    if (msg != null) {
                        Bundle bundlePR = new Bundle();
                        bundlePR.putInt("playerPositionKey", mPositions[lPreneur].getValue());
                        msg.setData(bundlePR);
                        msg.what = 20;
                        mUIHandler.sendMessage(msg);
                    }
                }
                // A remote preneur gets the cards plus two 0/1 flag arrays, one for the advised
                // ecart and one for the plus defavorable ecart. The flags are parallel to the
                // sorted card order in mDonneEtEcartCard.
                RemoteDonneEtEcart lRemoteDonneEtEcart = new RemoteDonneEtEcart();
                lRemoteDonneEtEcart.mNumOfCardsInDonne = mLastDonne.getNumOfCardsInDonne();
                lRemoteDonneEtEcart.mNumOfCardsInEcart = mLastDonne.getNumOfCardsInEcart();
                for (i=0;i<(mLastDonne.getNumOfCardsInDonne() + mLastDonne.getNumOfCardsInEcart());i++) {
                    lRemoteDonneEtEcart.mCards[i] = mDonneEtEcartCard[i];
                }
                RemoteDonneEtEcart lRemoteDonneEtEcartSelected = new RemoteDonneEtEcart();
                RemoteDonneEtEcart lRemoteDonneEtEcartPlusDefavorable = new RemoteDonneEtEcart();
                lRemoteDonneEtEcartSelected.mNumOfCardsInDonne = lRemoteDonneEtEcartPlusDefavorable.mNumOfCardsInDonne = mLastDonne.getNumOfCardsInDonne();
                lRemoteDonneEtEcartSelected.mNumOfCardsInEcart = lRemoteDonneEtEcartPlusDefavorable.mNumOfCardsInEcart = mLastDonne.getNumOfCardsInEcart();
                for (i=0;i<(mLastDonne.getNumOfCardsInDonne() + mLastDonne.getNumOfCardsInEcart());i++) {
                    lRemoteDonneEtEcartSelected.mCards[i] = (mDonneEtEcartConseillee[i] == true) ? 1 : 0;
                    lRemoteDonneEtEcartPlusDefavorable.mCards[i] = (mDonneEtEcartPlusDefavorable[i] == true) ? 1 : 0;
                }
                displayHelpMessage(GameConsts.HelpMessage.WaitingForEcart, mPositions[lPreneur]);
                sendHelpMessageToAllButOneClient(GameConsts.HelpMessage.WaitingForEcart, lPlayerPreneur.getPeerID(), lPreneur, true, mRequestSelectEcartTimerTempo);
                startUserTimer(2, mRequestSelectEcartTimerTempo, 5000, mPositions[lPreneur]);
            }
        } else {
            int i;
            // Sequence Donne et Ecart
            for (i=0;i<mNumOfCardsInDonne;i++) {
                mDonneEtEcartCard[i] = mLastDonne.getCard(lPreneur, i);
            }
            for (i=0;i<mNumOfCardsInEcart;i++) {
                mDonneEtEcartCard[mNumOfCardsInDonne + i] = mLastDonne.getEcartCard(i);
            }
            for (i=0;i<(mNumOfCardsInDonne + mNumOfCardsInEcart);i++) {
                mDonneEtEcartCardIndex[i] = i;
                mDonneEtEcartSelected[i] = mDonneEtEcartConseillee[i] = mDonneEtEcartPlusDefavorable[i] = mDonneEtEcartConseilleeSelected[i] = false;
            }
            sortDonneEtEcartCards(0, mNumOfCardsInDonne + mNumOfCardsInEcart - 1);
            sortDonneEtEcartCardsIndexes(0, mNumOfCardsInDonne + mNumOfCardsInEcart - 1);
            // Ecart
            SetEcartParams lSetEcartParams = new SetEcartParams();
            for (i=0;i<(mNumOfCardsInDonne + mNumOfCardsInEcart);i++) {
                lSetEcartParams.mDonneEtEcartSelected[i] = mDonneEtEcartConseillee[i];
            }
            mStrategie.setEcart(mLastDonne, lPreneur,
                    mFirstPlayer,
                    mLastDonne.getRoiAppeleCard(),
                    lSetEcartParams, false, null);
            for (i=0;i<(mNumOfCardsInDonne+mNumOfCardsInEcart);i++) {
                mDonneEtEcartConseillee[i] = lSetEcartParams.mDonneEtEcartSelected[i];
            }
            // This applies the advised ecart for a non-human preneur. Flagged cards fill the ecart
            // slots in order and the rest refill the hand. Each counter is capped, so if setEcart
            // flags more than mNumOfCardsInEcart cards the extras are dropped instead of
            // overflowing.
            int lEcartToSet = 0;
            int lCardsToSet = 0;
            for (i=0;i<(mNumOfCardsInDonne+mNumOfCardsInEcart);i++) {
                if (mDonneEtEcartConseillee[i] == true) {
                    if (lEcartToSet < mNumOfCardsInEcart) {
                        mLastDonne.setEcartCard(lEcartToSet, mDonneEtEcartCard[i]);
                        lEcartToSet++;
                    }
                } else {
                    if (lCardsToSet < mNumOfCardsInDonne) {
                        // The hand index is reset to identity here because the sort on the next
                        // lines reorders the indexes for display.
                        mLastDonne.setCardIndex(lPreneur, lCardsToSet, lCardsToSet);
                        mLastDonne.setCard(lPreneur, lCardsToSet, mDonneEtEcartCard[i]);
                        lCardsToSet++;
                    }
                }
            }
            // Tri les cartes du preneur
            mLastDonne.sortPlayerCardsIndexes(lPreneur, 0, mNumOfCardsInDonne - 1);
            // Chelem
            mLastDonne.setChelemAnnonce(mStrategie.annonceChelem(mLastDonne, lPreneur, null));

            // The PreFlight state runs next and moves the deck cards. It reads
            // mDonneEtEcartConseillee, so those flags must stay unchanged until then.
            mGameState = GameState.SelectEcartResultsPreFlight;
            isSinglePlayerGame();
            mLastDonne.setPreneurEnchere(mEnchere);
            mLastDonne.getPreneurEnchere();
            if (mUIHandler != null) {
                // Unlike the other UI sends, this one does not check obtainMessage for null.
                Message msg = mUIHandler.obtainMessage();
                Bundle bundlePR = new Bundle();
                bundlePR.putInt("playerPositionKey", mPositions[lPreneur].getValue());
                msg.setData(bundlePR);
                msg.what = 20;
                mUIHandler.sendMessage(msg);
            }
            if (!isSinglePlayerGame()) {
                if ((mGameMode != 1) &&
                        (mGameMode != 12) &&
                        (mGameMode != 5) &&
                        (mGameMode != 6) &&
                        (mGameMode != 7)) {
                    RemoteDonneEtEcart lRemoteDonneEtEcart = new RemoteDonneEtEcart();
                    lRemoteDonneEtEcart.mNumOfCardsInDonne = mLastDonne.getNumOfCardsInDonne();
                    lRemoteDonneEtEcart.mNumOfCardsInEcart = mLastDonne.getNumOfCardsInEcart();
                    for (i=0;i<(mLastDonne.getNumOfCardsInDonne() + mLastDonne.getNumOfCardsInEcart());i++) {
                        lRemoteDonneEtEcart.mCards[i] = mDonneEtEcartCard[i];
                    }
                }
            }
        }
    }

    private void handleGameStateSelectEcartWaitSelectionPreFlight() {
        mGameState = GameState.SelectEcartWaitSelection;
    }

    private void handleGameStateSelectEcartWaitRemoteSelectionPreFlight() {
        mGameState = GameState.SelectEcartWaitRemoteSelection;
    }

    private void handleGameStateSelectEcartResultsPreFlight() {
        int i;
        // Mise a jour deck
        mLastDonne = mPartie.lastDonne();
        int lPreneur = mLastDonne.getPreneur();
        // Cards flagged by advice go to the felt as an ecart in progress and all others to the
        // preneur's hand. This uses the combined sorted array, so it must run before
        // handleGameStateSelectEcartResults overwrites the hand part.
        for (i=0;i<(mNumOfCardsInDonne+mNumOfCardsInEcart);i++) {
            if (mDonneEtEcartConseillee[i] == true) {
                mDeck.setCardPosition(mDonneEtEcartCard[i], Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS, mPositions[lPreneur]);
            } else {
                mDeck.setCardPosition(mDonneEtEcartCard[i], Card.CardPosition.CARDPOSITION_INPLAYERHAND, mPositions[lPreneur]);
            }
        }
        mGameState = GameState.SelectEcartResults;
        resumeGame();
    }

    private void handleGameStateSelectEcartResults() {
        int i;
        mLastDonne = mPartie.lastDonne();
        int lPreneur = mLastDonne.getPreneur();
        // The state is set to InitPli before the UI message is sent. Nothing here calls
        // resumeGame, so the next step depends on whatever handles message 22.
        mGameState = GameState.InitPli;
        // Recharge les cartes du preneur
        for (i=0;i<mNumOfCardsInDonne;i++) {
            // Only the first mNumOfCardsInDonne slots are reloaded from the updated donne. The
            // ecart slots keep their earlier values.
            mDonneEtEcartCard[i] = mLastDonne.getCard(lPreneur, i);
            mDonneEtEcartCardIndex[i] = mLastDonne.getCardIndex(lPreneur, i);
        }
        if (mUIHandler != null) {
            Message msg = mUIHandler.obtainMessage();
            if (msg != null) {
                Bundle bundlePR = new Bundle();
                bundlePR.putInt("playerPositionKey", mPositions[lPreneur].getValue());
                msg.setData(bundlePR);
                msg.what = 22;
                mUIHandler.sendMessage(msg);
            }
        }
    }


    /**
     * Moves the game from the end of bidding to the first trick: resets per-trick state, sends the
     * chien points to the UI, then chooses the next state. Does nothing when no partie exists.
     */
    private void handleGameStateInitPli() {
        int trumpTrickAttack = 0;
        int trumpTrickDefense = 0;
        int oudlerTrickAttack = 0;

        if(this.mPartie == null)
            return;

        this.mLastDonne = this.mPartie.lastDonne();

        hideEncheres();

        // Clears the current trick slot for every seat: -1 marks a card not played yet.
        for (int i = 0; i < mNumOfPlayers; i++)
        {
            this.mLastDonne.setPliCard(i, this.mLastDonne.getNumOfPlis(), -1);
        }

        // compute statistics for the donne
        this.mLastDonne.statistics(this.mGameState);

        // Initializes the first player
        if ((this.mFirstPlayer = this.mLastDonne.getDonneur() + 1) >= this.mNumOfPlayers) {
            this.mFirstPlayer = 0;
        }

        // If chelem has been announced, first player is the taker
        if (this.mLastDonne.getChelemAnnonce())
            this.mFirstPlayer = this.mLastDonne.getPreneur();

        // Hide the review chien button unless South plays first and the chien was shown
        if (this.mPositions[this.mFirstPlayer] != Player.PlayerPosition.PLAYERPOSITION_SOUTH || (this.mLastDonne.getPreneurEnchere() >= 3)) {
            hideReviewChienButton();
        }

        this.mNextPlayer = this.mFirstPlayer;
        this.mPlayerCounter = 0;
        this.mCardConseillee = -1;
        this.mCardSelected = -1;

        this.mCardPlusDefavorable = -1;
        this.mNombreCartesPlusDefavorables = 0;


        // set the first pli player
        this.mLastDonne.setEntamePliPlayer(0, this.mNextPlayer);

        // init the pli number for each player
        for (int i = 0; i < this.mNumOfPlayers; i++) {
            this.mPlayerLevees[i] = 0;
        }

        // Initialize the strategie use the latest info from donne
        this.mStrategie.init(this.mLastDonne);

        // with 5 players, the called roi may lie in the initial ecart
        if(this.mNumOfPlayers == 5)
        {
            // Display the roi appele information
            showRoiAppeleAtPosition(Player.PlayerPosition.PLAYERPOSITION_UNDEFINED, this.mLastDonne.getRoiAppeleCard());

            // Only for bids below 3 can the called roi be found in the initial ecart, and then the
            // taker plays alone with it.
            if (this.mEnchere < 3)
            {
                for(int i = 0; i < this.mNumOfCardsInEcart; i++)
                {
                    if(this.mLastDonne.getEcartInitialCard(i) == this.mLastDonne.getRoiAppeleCard())
                    {
                        // The roi appele player is set only if no one holds it yet (-1), so a
                        // player already known is kept.
                        if(this.mLastDonne.getRoiAppelePlayer() == -1)
                        {
                            this.mLastDonne.setRoiAppelePlayer(this.mLastDonne.getPreneur());
                            showRoiAppeleAtPosition(this.mPositions[this.mLastDonne.getPreneur()], this.mLastDonne.getRoiAppeleCard());
                        }
                        break;
                    }
                }
            }
        }
        this.mFirstCard = true;

        this.mNumOfTimeouts = 0;

        // A negative preneur means there is no taker, so no ecart points are counted. The ecart is
        // only added up for bids below 3 when the taker is seat 0.
        if(this.mLastDonne.getPreneur() >= 0) {
            if (this.mLastDonne.getPreneurEnchere() < 3)
            {
                if (this.mLastDonne.getPreneur() == 0) {
                    for (int i = 0; i < this.mNumOfCardsInEcart; i++) {
                        int cardnum = this.mLastDonne.getEcartCard(i);
                        // add up points and bouts of the ecart
                        trumpTrickAttack += this.mStrategie.getCardValue(cardnum);
                        // Cards 0, 20 and 21 are counted as bouts.
                        if (cardnum == 0 || cardnum == 20 || cardnum == 21) {
                            oudlerTrickAttack++;
                        }
                    }
                }
            }
        }

        // update points display for new donne (points from the chien)
        if(this.mUIHandler != null)
        {
            Message msg = this.mUIHandler.obtainMessage();
            if(msg != null) {
                Bundle ptsBundle = new Bundle();

                ptsBundle.putInt("attPointsKey", trumpTrickAttack);
                ptsBundle.putInt("defPointsKey", trumpTrickDefense);
                ptsBundle.putInt("attBoutsKey", oudlerTrickAttack);

                msg.setData(ptsBundle);
                // Message 88 carries the chien points to the UI. The defense points are always 0
                // here.
                msg.what = 88;
                this.mUIHandler.sendMessage(msg);
            }
        }

        if(this.mIsServer)
        {
            if(!isSinglePlayerGame())
            {
                // send the donne progress in a web session
                if (mGameMode == 5
                        || mGameMode == 6
                        || mGameMode == 7) {
                    // The inner check on the preneur repeats this condition, so in practice the
                    // progress is always computed with one remaining card.
                    if (mIsWebSession && mLastDonne.getPreneur() == 0) {
                        int totalNumCards = this.mNumOfCardsInDonne;
                        int numOfRemainingCards = 0;
                        if (mLastDonne.getPreneur() == 0) {
                            totalNumCards++;
                            numOfRemainingCards++;
                        }
                        // Integer percentage, rounded down. With 15 cards in the donne and the
                        // taker at seat 0, the total becomes 16 and one card remains, so 1 * 100 /
                        // 16 = 6.
                        int donneProgress = (numOfRemainingCards * 100) / totalNumCards;
                        GSPacketDonneProgress progressPacket = new GSPacketDonneProgress(this.mLocalTableUniqueId, donneProgress);

                        if (GlobalVariables.getInstance().gSessionManager != null)
                            GlobalVariables.getInstance().gSessionManager.sendGSPacket(progressPacket);
                    }
                }
            }
            // The server moves to HandlePli and resumes at once. Clients other than mode 1 wait in
            // HandleRemotePli instead.
            this.mGameState = GameState.HandlePli;
            this.resumeGame();
        }
        else
        {
            if (this.mGameMode != 1)
            {
                this.mGameState = GameState.HandleRemotePli;
            }
            else
            {
                this.mGameState = GameState.HandlePli;
                this.resumeGame();
            }
        }
    }
	
	//------------------------------------------------------------------------------------------
	// Function used to handle State machine PLI.
	//------------------------------------------------------------------------------------------
	private void handleGameStateHandlePli() {
		GameShouldSelectCardsParams gameSelectCardsParams;
		
		// Retrieve the current Donne
		mLastDonne = mPartie.lastDonne();
		// Fewer than mNumOfPlayers cards played means the current trick still needs a card;
		// otherwise the trick is scored in the else branch.
		if (mPlayerCounter < mNumOfPlayers) {
			if (mLastDonne.getNumOfPlis() == 0) {
				if (mPlayerCounter == 1) {
					hideReviewChienButton();
				}
			}
			// Check the Poignee for the current player
			if ((mLastDonne.getPoignee(mNextPlayer) == -1) && (mLastDonne.getNumOfPlis() == 0)) {
				Player currentPlayer = playerAtPosition(mPositions[mNextPlayer]);
				// Computer, disconnected and waiting players are handled by the strategy with no
				// user input.
				if ((currentPlayer.getType() == Player.PlayerType.PLAYERTYPE_COMPUTER) || 
					(!currentPlayer.getConnected()) || (currentPlayer.getWaitingPlayer())) {
					// Computer Player or Waiting Player or Remote player that got disconnected
					AnnoncePoigneeParams poigneeParams = new AnnoncePoigneeParams();
					poigneeParams.mNumOfCardsInPoignee = 0;
					int annoncePoignee = mStrategie.annoncePoignee(mLastDonne, mNextPlayer, mLastDonne.getRoiAppeleCard(), poigneeParams, true);
					// Update Poignee
					for (int i = 0; i < 22; i++) {
						mPoigneeShownCards[i] = poigneeParams.mPoigneeShownCards[i];
					}
					
					mLastDonne.setPoignee(mNextPlayer, annoncePoignee, mPoigneeShownCards);
					// Copy the shown cards for the remote players
					if ((!isSinglePlayerGame()) && (mGameMode != 1) &&
												   (mGameMode != 12) &&
												   (mGameMode != 5) &&
												   (mGameMode != 6) &&
		        								   (mGameMode != 7)) {
						RemotePoigneeShownCards remotePoigneeShownCards = new RemotePoigneeShownCards();
						for (int i = 0; i < 22; i++) {
							remotePoigneeShownCards.mCards[i] = mPoigneeShownCards[i];
						}
					}

					// Any Poignee announced?
					if (annoncePoignee >= 0) {
						// Notify the User that one Player has announced Poignee
						mGameState = GameState.DisplayPoigneePreFlight;
						setPoigneeAtPosition(mPositions[mNextPlayer], annoncePoignee, mPoigneeShownCards, false);
						if (mUIHandler != null) {
							mUIHandler.sendEmptyMessage(64);
						}
						return;
					}
				} else {
					int i;
					// Player participating in the game
					// May announce a Poignee or decide not to
					mPoigneeAnnoncable[0] = false;
					mPoigneeAnnoncable[1] = false;
					mPoigneeAnnoncable[2] = false;
					// Card 21 is counted with the atout cards
					int playerAtoutCards = mStrategie.numOfPlayerAtoutCards(mLastDonne, mNextPlayer);
					if (mStrategie.hasPlayerGotCard(mLastDonne, mNextPlayer, 21)) {
						playerAtoutCards++;
					}
					
					// Levels 0, 1 and 2 need growing numbers of atouts. Reaching a level makes it
					// and every lower level announceable.
					if (playerAtoutCards >= mStrategie.getPoigneesAtouts(0, mNumOfPlayers)) {
						// Minimum Poignee size reached
						mPoigneeAnnoncable[0] = true;
						if (playerAtoutCards >= mStrategie.getPoigneesAtouts(2, mNumOfPlayers)) {
							mPoigneeAnnoncable[1] = true;
							mPoigneeAnnoncable[2] = true;
						} else if (playerAtoutCards >= mStrategie.getPoigneesAtouts(1, mNumOfPlayers)) {
							mPoigneeAnnoncable[1] = true;
						}
						// Call strategy to decide which Poignee the player should announce
						AnnoncePoigneeParams poigneeParams = new AnnoncePoigneeParams();
						poigneeParams.mNumOfCardsInPoignee = 0;
						mPoigneeConseillee = mStrategie.annoncePoignee(mLastDonne, mNextPlayer, mLastDonne.getRoiAppeleCard(), poigneeParams, true);
						for (i = 0; i < 22; i++) {
							mPoigneeShownCards[i] = poigneeParams.mPoigneeShownCards[i];
						}
						int[] poignees = new int[3];
						poignees[0] = poignees[1] = poignees[2] = 0;
						for (i = 0; i <= 2; i++) {
							poignees[i] = mStrategie.getPoigneesAtouts(i, mNumOfPlayers);
						}
						// Display all possible Poignees and wait for User action
						if (currentPlayer.getLocal()) {
							waitPlayerPoigneeAtPosition(mPositions[mNextPlayer], mPoigneeAnnoncable, mPoigneeConseillee, mPoigneeShownCards, poignees);
							if (mUIHandler != null) {
								mUIHandler.sendEmptyMessage(64);
							}
						} else {
							RemotePoigneeShownCards remotePoigneeShownCards = new RemotePoigneeShownCards();
							for (i = 0; i < 22; i++) {
								remotePoigneeShownCards.mCards[i] = mPoigneeShownCards[i];
							}
						}
					}
				}
			}
			
			// Check the Entameur
			if (mLastDonne.getNumOfPlis() == 1) {
				hideEntameur();
			} else if (mLastDonne.getNumOfPlis() >= (mNumOfCardsInDonne - 3)) {
				if (mUIHandler != null) {
					mUIHandler.sendEmptyMessage(95);
				}
			}
			Player currentPlayer = playerAtPosition(mPositions[mNextPlayer]);
			
			// Check if Computer Player or Waiting Player
			// Has current Player left the game ?
			if ((currentPlayer.getType() == Player.PlayerType.PLAYERTYPE_COMPUTER) || 
				(!currentPlayer.getConnected()) || (currentPlayer.getWaitingPlayer())) {
				int numOfPlis = mLastDonne.getNumOfPlis();
				// Update Strategie with the current Donne
				mStrategie.actualize(mLastDonne, numOfPlis, mNextPlayer, mFirstPlayer, mLastDonne.getRoiAppelePlayer());
				String help = new String();
				// Ask Strategie which card the Player should play
				int cardAJouer = mStrategie.playCard(mLastDonne, numOfPlis, mNextPlayer, mFirstPlayer, mLastDonne.getRoiAppeleCard(), mLastDonne.getRoiAppelePlayer(), false, help);
				
				String helpMessage = new String();
				// Training Mode : show the Strategie's help (only for 3 or 4 players)
				if ((isSinglePlayerGame()) && (help.length() > 0) && (mNumOfPlayers != 5) && (mTrainingMode)) {
					helpMessage = help;
				}
				// Update Current Donne with played card
				mLastDonne.setPliCard(mNextPlayer, numOfPlis, cardAJouer);
				// If 5 Players and Roi Appele has not been played yet
				if ((mNumOfPlayers == 5) && (mLastDonne.getRoiAppelePlayer() == -1) && (cardAJouer == mLastDonne.getRoiAppeleCard())) {
					// Roi Appele is played : save game and display information
					mLastDonne.setRoiAppelePlayer(mNextPlayer);
					showRoiAppeleAtPosition(mPositions[mNextPlayer], mLastDonne.getRoiAppeleCard());
				}
				
				mLastDonne.setIsCardPlayed(cardAJouer, true);
				// Update Donne Statistics
				mLastDonne.statistics(mGameState);
							
				// Update User Interface by displaying the Trick's played Card
				if (mUIHandler != null) {
					Message message = mUIHandler.obtainMessage();
					if (message != null) {
						Bundle data = new Bundle();
						data.putInt("playerPositionKey", mPositions[mNextPlayer].getValue());
						data.putInt("cardKey", cardAJouer);
						data.putString("helpMessageKey", helpMessage);
						data.putInt("numOfPlayersKey", mNumOfPlayers);
						message.setData(data);
						message.what = 25;
						mUIHandler.sendMessage(message);
					}
				}
				
				isSinglePlayerGame();
				// Next player
				mNextPlayer++;
				if (mNextPlayer >= mNumOfPlayers) {
					mNextPlayer = 0;
				}
				mPlayerCounter++;
				// Send message to move to the next player
				long counterEndDelay = 500;
				// Test mode always uses 100 ms, whatever the game speed.
				if (!GlobalVariables.getInstance().TESTMODE) {
					switch (mGameSpeed) {
					case GAMESPEED_FAST:
					case GAMESPEED_REMOTE_DIFFERE:
						counterEndDelay = 200;
						break;
					case GAMESPEED_REMOTE_DUPLICATE:
						counterEndDelay = 100;
						break;
					default:
						counterEndDelay = 500;
						break;
					}
				} else {
					counterEndDelay = 100;
				}
				if (mHandler != null) {
					// Message 128 re-enters this state machine after the delay to handle the next
					// player.
					mHandler.sendEmptyMessageDelayed(128, counterEndDelay);
				}
			} else {
				int numOfPlis = mLastDonne.getNumOfPlis();
				// Update Strategie with the current Donne
				mStrategie.actualize(mLastDonne, numOfPlis, mNextPlayer, mFirstPlayer, mLastDonne.getRoiAppelePlayer());
				
				String help = new String();
				// Ask Strategie which card the Player should play
				mCardConseillee = mStrategie.playCard(mLastDonne, numOfPlis, mNextPlayer, mFirstPlayer, mLastDonne.getRoiAppeleCard(), 
						                              mLastDonne.getRoiAppelePlayer(), false, help);
				String helpMessage = new String();
				// The same strategy call with true returns the least favourable card; it is kept
				// together with the advised card.
				mCardPlusDefavorable = mStrategie.playCard(mLastDonne, numOfPlis, mNextPlayer, mFirstPlayer, mLastDonne.getRoiAppeleCard(), mLastDonne.getRoiAppelePlayer(), true, null);
				NumOfPlayableCardsParams playableCardsParams = new NumOfPlayableCardsParams();
				int numOfPlayableCards = mStrategie.numOfPlayableCards(mLastDonne, numOfPlis, mNextPlayer, mFirstPlayer, mLastDonne.getRoiAppeleCard(), playableCardsParams);
				// On the last trick only one card is left, so the advised card is played without
				// waiting for the player.
				if (numOfPlis == (mNumOfCardsInDonne - 1)) {
					// Last Trick : the advised card is played automatically
					mLastDonne.setPliCard(mNextPlayer, numOfPlis, mCardConseillee);
					// If 5 Players and Roi Appele has not been played yet
					if ((mNumOfPlayers == 5) && (mLastDonne.getRoiAppelePlayer() == -1) && (mCardConseillee == mLastDonne.getRoiAppeleCard())) {
						// Roi Appele is played : save game and display information
						mLastDonne.setRoiAppelePlayer(mNextPlayer);
						showRoiAppeleAtPosition(mPositions[mNextPlayer], mLastDonne.getRoiAppeleCard());
					}
					
					// Update Current Donne with played card
					mLastDonne.setIsCardPlayed(mCardConseillee, true);
					// Update Donne Statistics
					mLastDonne.statistics(mGameState);
					
					// Update User Interface by displaying the Trick's played Card
					if (mUIHandler != null) {
						Message message = mUIHandler.obtainMessage();
						Bundle data = new Bundle();
						data.putInt("playerPositionKey", mPositions[mNextPlayer].getValue());
						data.putInt("cardKey", mCardConseillee);
						data.putString("helpMessageKey", helpMessage);
						data.putInt("numOfPlayersKey", mNumOfPlayers);
						message.setData(data);
						message.what = 25;
						mUIHandler.sendMessage(message);
					}
					
					isSinglePlayerGame();
					// Next player
					mNextPlayer++;
					if (mNextPlayer >= mNumOfPlayers) {
						mNextPlayer = 0;
					}
					mPlayerCounter++;
					// Send message to move to the next player
					long counterEndDelay = 500;
					if (!GlobalVariables.getInstance().TESTMODE) {
						switch (mGameSpeed) {
						case GAMESPEED_FAST:
						case GAMESPEED_REMOTE_DIFFERE:
							counterEndDelay = 200;
							break;
						case GAMESPEED_REMOTE_DUPLICATE:
							counterEndDelay = 100;
							break;
						default:
							counterEndDelay = 500;
							break;
						}
					} else {
						counterEndDelay = 100;
					}
					if (mHandler != null) {
						mHandler.sendEmptyMessageDelayed(128, counterEndDelay);
					}
				} else {
					// First card of a player who may announce a Poignee
					if (mLastDonne.getNumOfPlis() == 0) {
						int playerAtoutCards = mStrategie.numOfPlayerAtoutCards(mLastDonne, mNextPlayer);
						if (mStrategie.hasPlayerGotCard(mLastDonne, mNextPlayer, 21)) {
							playerAtoutCards++;
						}
						if (playerAtoutCards >= mStrategie.getPoigneesAtouts(0, mNumOfPlayers)) {
							mFirstCard = true;
						}
					}
					if (currentPlayer.getLocal()) {
						// Wait for the local player's selection
						mGameState = GameState.HandlePliWaitSelection;
						displayHelpMessage(GameConsts.HelpMessage.PlayCard, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
						// Network games start a 5-second user timer; single-player games start a
						// timer only in test mode, with no extra delay.
						if (!isSinglePlayerGame()) {
							if ((mGameMode != 1) && (mGameMode != 12) && (mGameMode != 5) &&
								(mGameMode != 6) && (mGameMode != 7)) {
								// Game modes 1, 12, 5, 6 and 7 skip the remote help broadcast but
								// still start the timer.
								sendHelpMessageToAllButOneClient(GameConsts.HelpMessage.WaitingForPlayCard, currentPlayer.getPeerID(), mNextPlayer, true,
										mFirstCard ? mRequestPlayFirstCardTimerTempo : mRequestPlayCardTimerTempo);
							}
							startUserTimer(3, mFirstCard ? mRequestPlayFirstCardTimerTempo : mRequestPlayCardTimerTempo, 5000L, mPositions[mNextPlayer]);
						} else if (GlobalVariables.getInstance().TESTMODE) {
							startUserTimer(3, mFirstCard ? mRequestPlayFirstCardTimerTempo : mRequestPlayCardTimerTempo, 0L, mPositions[mNextPlayer]);
						}
						if (mUIHandler != null) {
							mUIHandler.sendEmptyMessage(75);
						}
						// Ask the UI to let the player select one of the playable cards
						if ((numOfPlayableCards > 0) && (mUIHandler != null)) {
							Message message = mUIHandler.obtainMessage();
							if (message != null) {
								gameSelectCardsParams = new GameShouldSelectCardsParams();
								gameSelectCardsParams.mPlayerPosition = mPositions[mNextPlayer];
								gameSelectCardsParams.mNumOfPlayableCards = numOfPlayableCards;
								// Only the first numOfPlayableCards entries are copied; the UI is
								// not asked to select when there are none.
								for (int i = 0; i < numOfPlayableCards; i++) {
									gameSelectCardsParams.mCards[i] = playableCardsParams.mCards[i];
								}
								message.obj = gameSelectCardsParams;
								message.what = 87;
								mUIHandler.sendMessage(message);
							}
						}
					} else if (!isSinglePlayerGame()) {
						// Wait for remote player user interaction
						mGameState = GameState.HandlePliWaitRemoteSelection;
						displayHelpMessage(GameConsts.HelpMessage.WaitingForPlayCard, mPositions[mNextPlayer]);
						sendHelpMessageToAllButOneClient(GameConsts.HelpMessage.WaitingForPlayCard, currentPlayer.getPeerID(), mNextPlayer, true,
								mFirstCard ? mRequestPlayFirstCardTimerTempo : mRequestPlayCardTimerTempo);
						startUserTimer(3, mFirstCard ? mRequestPlayFirstCardTimerTempo : mRequestPlayCardTimerTempo, 5000L, mPositions[mNextPlayer]);
					}
				}
			}
		}	else {
			// Trick is complete. Determine the winner, who becomes the new first player.
			mGameState = GameState.NextPli;
			VainqueurPliParams params = new VainqueurPliParams();
			// The trick winner becomes both the next and the first player, so the counting below
			// credits points to mFirstPlayer as the winner of this trick.
			mNextPlayer = mStrategie.vainqueurPli(mLastDonne, mLastDonne.getNumOfPlis(), mFirstPlayer, params);
			mFirstPlayer = mNextPlayer;
			showVainqueurPliAtPosition(mPositions[mNextPlayer]);
			isSinglePlayerGame();
			// Last Trick with card 21 : check whether the attack has won all the previous tricks
			boolean allTricksWon = false;
			if (mLastDonne.getNumOfPlis() == (mNumOfCardsInDonne - 1)) {
				for (int i = 0; i < mNumOfPlayers; i++) {
					if (mLastDonne.getPliCard(i, mLastDonne.getNumOfPlis()) == 21) {
						int winner = mLastDonne.getDonneur() + 1;
						if (winner >= mNumOfPlayers) {
							winner = 0;
						}
						allTricksWon = true;
						// Replays every trick before the last, starting from the player after
						// the dealer, to see whether the attack side won each one; the winner of
						// each replayed trick leads the next.
						for (int pli = 0; pli < (mNumOfCardsInDonne - 1); pli++) {
							winner = mStrategie.vainqueurPli(mLastDonne, pli, winner, params);

							if (mNumOfPlayers == 5) {
								if ((winner != mLastDonne.getPreneur()) && (winner != mLastDonne.getRoiAppelePlayer())) {
									allTricksWon = false;
									break;
								}
							} else {
								if (winner != mLastDonne.getPreneur()) {
									allTricksWon = false;
									break;
								}
							}
						}
						// The last trick goes to the holder of card 21 only if every replayed
						// trick went to the attack and the last replayed winner is that same
						// player.
						if (allTricksWon && (winner == i)) {
							mNextPlayer = i;
							mFirstPlayer = i;
						}
						break;
					}
				}
			}
			
			if (allTricksWon) {
				if (mUIHandler != null) {
					mUIHandler.sendEmptyMessage(70);
				}
			}
			// Count the points of the cards of the Trick
			for (int i = 0; i < mNumOfPlayers; i++) {
				// Retrieve card played by current player
				int card = mLastDonne.getPliCard(i, mLastDonne.getNumOfPlis());
				
				if (card == 21) {
					if (mLastDonne.getNumOfPlis() == (mNumOfCardsInDonne-1)) {
						// Last Trick - Account for the Trick winner
						mLastDonne.setPlayerPoints(mFirstPlayer, mLastDonne.getPlayerPoints(mFirstPlayer)+mStrategie.getCardValue(21));
						if (mFirstPlayer == mLastDonne.getPreneur()) {
							mLastDonne.setPreneurContrat(mLastDonne.getPreneurContrat()+1);
							// Card 20 played by the winner in the second-to-last trick, after all
							// tricks were won, is recorded as a successful Petit au Bout.
							if (allTricksWon && (i == mFirstPlayer) && (mLastDonne.getPliCard(i, mNumOfCardsInDonne - 2) == 20)) {
								mLastDonne.setPetitAuBout(true, true);
								mLastDonne.setPetitAuBoutPlayer(i);
								if (mUIHandler != null) {
									mUIHandler.sendEmptyMessage(66);
								}
							}
						}
						if (!allTricksWon) {
							if (mUIHandler != null) {
								mUIHandler.sendEmptyMessage(67);
							}
						}
					} else {
						// Card 21 stays with its player, who gives card 19's value to the Trick winner
						mLastDonne.setPlayerPoints(i, mLastDonne.getPlayerPoints(i)+mStrategie.getCardValue(21)-mStrategie.getCardValue(19));
						mLastDonne.setPlayerPoints(mFirstPlayer, mLastDonne.getPlayerPoints(mFirstPlayer) + mStrategie.getCardValue(19));
						if (i == mLastDonne.getPreneur()) {
							mLastDonne.setPreneurContrat(mLastDonne.getPreneurContrat()+1);
						}
					}
				} else {
					// Regular card : count the card points for the Trick winner
					mLastDonne.setPlayerPoints(mFirstPlayer, mLastDonne.getPlayerPoints(mFirstPlayer)+mStrategie.getCardValue(card));
				}
				
				// Card 20 won by the other side
				if ((card == 20) && (((mNumOfPlayers != 5) && (i == mLastDonne.getPreneur()) && (mFirstPlayer != mLastDonne.getPreneur())) ||
						((mNumOfPlayers == 5) && ((i == mLastDonne.getPreneur()) || (i == mLastDonne.getRoiAppelePlayer()))
								&& (mFirstPlayer != mLastDonne.getPreneur()) && (mFirstPlayer != mLastDonne.getRoiAppelePlayer())) ||
						((mNumOfPlayers != 5) && (i != mLastDonne.getPreneur()) && (mFirstPlayer == mLastDonne.getPreneur())) ||
						((mNumOfPlayers == 5) && (i != mLastDonne.getPreneur()) && (i != mLastDonne.getRoiAppelePlayer())
								&& ((mFirstPlayer == mLastDonne.getPreneur()) || (mFirstPlayer == mLastDonne.getRoiAppelePlayer()))))
						&& ((mNumOfPlayers != 5) || (mLastDonne.getRoiAppelePlayer() != -1))) {
					if (mUIHandler != null) {
						mUIHandler.sendEmptyMessage(65);
						Message message = mUIHandler.obtainMessage();
						Bundle data = new Bundle();
						data.putInt("playerPositionKey", mPositions[mFirstPlayer].getValue());
						message.setData(data);
						message.what = 74;
						mUIHandler.sendMessage(message);
					}
				}
				
				// If 5 Players and Roi Appele has not been played yet
				if ((mNumOfPlayers == 5) && (card == mLastDonne.getRoiAppeleCard()) && (card != -1) && (mLastDonne.getRoiAppelePlayer() == -1)) {
					mLastDonne.setRoiAppelePlayer(i);
					showRoiAppeleAtPosition(mPositions[i], mLastDonne.getRoiAppeleCard());
				}
				
				// Cards 0 and 20 won by the taker each add one to the contract count. With card 21
				// counted above, this gives the number of bouts held by the taker.
				if ((mFirstPlayer == mLastDonne.getPreneur()) && ((card == 0) || (card == 20))) {
					mLastDonne.setPreneurContrat(mLastDonne.getPreneurContrat()+1);
				}
				
				// Update Petit au Bout status : succeeds when the Trick is won by the player's side
				if ((mLastDonne.getNumOfPlis() == (mNumOfCardsInDonne-1)) && (card == 20)) {
					boolean bout;
					if (mNumOfPlayers == 5) {
						if ((i != mLastDonne.getPreneur()) && (i != mLastDonne.getRoiAppelePlayer())) {
							bout = ((mFirstPlayer != mLastDonne.getPreneur()) && (mFirstPlayer != mLastDonne.getRoiAppelePlayer()));
						} else {
							bout = ((mFirstPlayer == mLastDonne.getPreneur()) || (mFirstPlayer == mLastDonne.getRoiAppelePlayer()));
						}
					} else if (i == mLastDonne.getPreneur()) {
						bout = (mFirstPlayer == mLastDonne.getPreneur());
					} else {
						bout = (mFirstPlayer != mLastDonne.getPreneur());
					}
					mLastDonne.setPetitAuBout(true, bout);
					mLastDonne.setPetitAuBoutPlayer(i);
					if (bout) {
						if (mUIHandler != null) {
							mUIHandler.sendEmptyMessage(66);
						}
					}
				}
			}
			
			// Update game progress data
			for (int i = 0; i < mNumOfPlayers; i++) {
				mLastDonne.setPlayerPliPoints(i, mLastDonne.getNumOfPlis(), mLastDonne.getPlayerPoints(i));
			}
			// Display the Trick Scoring Information
			int pointsAttack = 0;
			int pointsDefense = 0;
			if (mLastDonne.getPreneur() >= 0) {
				for (int i = 0; i < mNumOfPlayers; i++) {
					// With 5 players the called king's player is counted with the attack; with 3
					// or 4, only the taker is.
					if ((i != mLastDonne.getPreneur()) && 
				        ((mNumOfPlayers != 5) || (i != mLastDonne.getRoiAppelePlayer()))) {
						pointsDefense += mLastDonne.getPlayerPoints(i);
					} else {
						pointsAttack += mLastDonne.getPlayerPoints(i);
					}
				}
				// Also count the cards from the Ecart
				if ((mLastDonne.getPreneurEnchere() < 3) && (mLastDonne.getPreneur() == 0)) {
					for (int i = 0; i < mNumOfCardsInEcart; i++) {
						int card = mLastDonne.getEcartCard(i);
						pointsAttack += mStrategie.getCardValue(card);
					}
				}
			}
			// Show points information
			if (mUIHandler != null) {
				Message message = mUIHandler.obtainMessage();
				Bundle data = new Bundle();
				data.putInt("attPointsKey", pointsAttack);
				data.putInt("defPointsKey", pointsDefense);
				data.putInt("attBoutsKey", mLastDonne.getPreneurContrat());
				message.setData(data);
				message.what = 88;
				mUIHandler.sendMessage(message);
			}
			// Scoring ends by waiting for a tap before the next trick.
			waitPlayerTapAction();
		}
	}

    private void handleGameStateDisplayPoigneePreFlight()
    {
        mGameState = GameState.DisplayPoignee;
        resumeGame();
    }

    private void handleGameStateDisplayPoignee()
    {
        long delay;
        // The state is advanced before message 127 is queued, so when the message is handled the
        // game resumes at the post-flight step.
        mGameState = GameState.DisplayPoigneePostFlight;

        switch(mGameSpeed)
        {
            case GAMESPEED_REMOTE_DUPLICATE:
                // Remote duplicate and single-player games show the poignee for only 350 ms; other
                // games show it for 2000 ms.
                delay = 350;
                break;
            default:
                if (isSinglePlayerGame())
                {
                    delay = 350;
                }
                else
                {
                    delay = 2000;
                }
                break;
        }

        // Without a handler no message is sent, so nothing here moves the game past
        // DisplayPoigneePostFlight.
        if(mHandler != null)
        {
            mHandler.sendEmptyMessageDelayed(127, delay);
        }
    }

    private void handleGameStateDisplayPoigneePostFlight()
    {
        mGameState = GameState.HandlePliHidePoigneePreFlight;
        removePoigneeAtPosition(mPositions[mNextPlayer]);
        isSinglePlayerGame();
    }

    private void handleGameStateHandlePliHidePoigneePreFlight()
    {
        mGameState = GameState.HandlePli;
        resumeGame();
    }

    private void handleGameStateNextPli()
    {
        int playerNum;
        int player;
        boolean keepExcuse = false;

        mLastDonne = mPartie.lastDonne();

        playerNum = mFirstPlayer;

        // With 4 players, a trick not won by the preneur is credited to the player opposite the preneur
        if((mNumOfPlayers == 4) && (playerNum != mLastDonne.getPreneur()))
        {
            // Wraps around the table: with the preneur at seat 3, 3 + 2 = 5 becomes 1.
            playerNum = mLastDonne.getPreneur() + 2;
            if(playerNum >= mNumOfPlayers)
            {
                playerNum = playerNum - mNumOfPlayers;
            }
        }
        // The array has five slots, so playerNum must stay in the range 0 to 4.
        mPlayerLevees[playerNum]++;

        // Card 21 decides whether the excuse is kept
        if(mNumOfPlayers == 4)
        {
            if(playerNum != mLastDonne.getPreneur())
            {
                for(player = 0; player < mNumOfPlayers; player++)
                {
                    if(mLastDonne.getPliCard(player, mLastDonne.getNumOfPlis()) == 21)
                    {
                        if(player == mLastDonne.getPreneur())
                        {
                            keepExcuse = true;
                        }
                        // Only the first player found holding card 21 in this pli is checked.
                        break;
                    }
                }
            }
            else
            {
                // The preneur won the pli, so the excuse is kept only when card 21 came from
                // another player.
                for(player = 0; player < mNumOfPlayers; player++)
                {
                    if(mLastDonne.getPliCard(player, mLastDonne.getNumOfPlis()) == 21)
                    {
                        if(player != mLastDonne.getPreneur())
                        {
                            keepExcuse = true;
                        }
                        break;
                    }
                }
            }

        }
        else
        {
            // With other than four players, any 21 in the pli keeps the excuse.
            for(player = 0; player < mNumOfPlayers; player++)
            {
                if(mLastDonne.getPliCard(player, mLastDonne.getNumOfPlis()) == 21)
                {
                    keepExcuse = true;
                    break;
                }
            }
        }
        
        // The state is set before the UI is told, so its reply continues from NextPliPostFlight.
        mGameState = GameState.NextPliPostFlight;

        if(mUIHandler != null)
        {
            Message message = mUIHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("playerPositionKey", mPositions[playerNum].getValue());
            bundle.putBoolean("keepExcuseKey", keepExcuse);
            message.setData(bundle);
            message.what = 27;
            mUIHandler.sendMessage(message);
        }

        isSinglePlayerGame();
    }

	// Jouerie
	private void handleGameStateNextPliPostFlight() {
		
		// Check if we finished this donne
		mLastDonne = mPartie.lastDonne();
		// The donne goes on while the count of finished plis is below mNumOfCardsInDonne - 1; the
		// last pli of the donne takes the else branch.
		if (mLastDonne.getNumOfPlis() < mNumOfCardsInDonne - 1) {

			// Start handling next pli
			// Get the winner of the previous pli (vainqueur)
			int vainqueur;
			int pli = mLastDonne.getNumOfPlis();
			// actualizePli must run before the entame player of this pli is read back, since the
			// next line takes that value as the pli winner.
			mStrategie.actualizePli(mLastDonne, pli, mLastDonne.getEntamePliPlayer(pli));
			vainqueur = mLastDonne.getEntamePliPlayer(pli);

			// Get the previous pli cards
			int[] plisCards = { 0, 0, 0, 0, 0 };
			for (int i = 0; i < mNumOfPlayers; i++)
				plisCards[i] = mLastDonne.getPliCard(i, pli);

			// New pli
			mLastDonne.setNumOfPlis(mLastDonne.getNumOfPlis() + 1);
			// The next pli is led by mFirstPlayer, and its card slots are set to -1 below to mean
			// "not played yet".
			mLastDonne.setEntamePliPlayer(mLastDonne.getNumOfPlis(), mFirstPlayer);
			for (int i = 0; i < mNumOfPlayers; i++) {
				// Reset the card played by the player in this pli
				mLastDonne.setPliCard(i, mLastDonne.getNumOfPlis(), -1);
			}

			// Show previous pli cards
			mPlayerCounter = 0;
			showPliPrecedentButton(plisCards, vainqueur);
			
			// In a web session, report the donne progress to the server
			if (!isSinglePlayerGame() && (mGameMode == 5 || mGameMode == 6 || mGameMode == 7) && mIsWebSession && mLastDonne.getNumOfPlis() % 3 == 0) {
				// Example with 15 cards: with preneur 0 at pli 6, (6+1)*100/16 = 43; otherwise
				// 6*100/15 = 40. Integer division rounds down.
				int progress = 0;
				if (mLastDonne.getPreneur() == 0)
					progress = ((mLastDonne.getNumOfPlis() + 1) * 100) / (mNumOfCardsInDonne + 1);
				else
					progress = ((mLastDonne.getNumOfPlis()) * 100) / (mNumOfCardsInDonne);
				GSPacketDonneProgress resultBro = new GSPacketDonneProgress(mLocalTableUniqueId, progress);
				if (GlobalVariables.getInstance().gSessionManager != null)
					GlobalVariables.getInstance().gSessionManager.sendGSPacket(resultBro);
			}
			
			// Back to HandlePli
			mGameState = GameState.HandlePli;
			// resumeGame is called only after the state is set to HandlePli, so the game loop
			// picks up the new pli.
			this.resumeGame();

		} else {

			// End of donne
			// Record the vainqueur of the final pli
			mLastDonne.setEntamePliPlayer(mLastDonne.getNumOfPlis() + 1, mFirstPlayer);

			// Set the donne as played
			mLastDonne.setPlayed(true);

			// Preneur secret points for a 5 player game
			mLastDonne.setPreneurPoints(mLastDonne.getPlayerPoints(mLastDonne.getPreneur()));
			if (mNumOfPlayers == 5) {
				// A roi appelé player of -1 means no one was seen holding the called king; with an
				// enchere of 3 or more the preneur may have put it in the initial ecart, which
				// makes the preneur his own partner.
				if (mLastDonne.getRoiAppelePlayer() == -1 && mLastDonne.getEnchere(mLastDonne.getPreneur()) >= 3) {
					// Check if the preneur has the called king in the initial ecart
					for (int i = 0; i < mNumOfCardsInEcart; i++)
						if (mLastDonne.getEcartInitialCard(i) == mLastDonne.getRoiAppeleCard()) {
							// Yes, so mark the called king
							mLastDonne.setRoiAppelePlayer(mLastDonne.getPreneur());
							break;
						}
				}
				if (mLastDonne.getRoiAppelePlayer() != -1 && mLastDonne.getRoiAppelePlayer() != mLastDonne.getPreneur()) {
					// Add the points of the king teammate to the preneur points
					mLastDonne.addPreneurPoints(mLastDonne.getPlayerPoints(mLastDonne.getRoiAppelePlayer()));
				}
				
				// Preneur contrats for a 5 player game
				// Only when the preneur is NOT the called King 
				if (mLastDonne.getRoiAppelePlayer() != mLastDonne.getPreneur()) {
					// Count the contrat cards won in the plis by the called king player
					VainqueurPliParams params = new VainqueurPliParams();
					// Pli 0 is led by the player after the donneur, wrapping round to 0 after the
					// last seat.
					int vainqueur = mLastDonne.getDonneur() + 1;
					if (vainqueur >= mNumOfPlayers)
						vainqueur = 0;
					for (int i = 0; i < mNumOfCardsInDonne; i++) {
						// Each call returns the winner of pli i, which then leads pli i + 1, so
						// the plis must be walked in order.
						vainqueur = mStrategie.vainqueurPli(mLastDonne, i, vainqueur, params);
						if (vainqueur == mLastDonne.getRoiAppelePlayer()) {
							for (int j = 0; j < mNumOfPlayers; j++) {
								int card = mLastDonne.getPliCard(j, i);
								// Cards 0 and 20 are counted only when the partner won the pli.
								if (card == 0 || card == 20)
									mLastDonne.setPreneurContrat(mLastDonne.getPreneurContrat() + 1);
							}
						} else {
							for (int j = 0; j < mNumOfPlayers; j++) {
								// Card 21 played by the partner counts even on a pli he lost.
								if (mLastDonne.getPliCard(j, i) == 21 && mLastDonne.getRoiAppelePlayer() != mLastDonne.getPreneur() && j == mLastDonne.getRoiAppelePlayer())
									mLastDonne.setPreneurContrat(mLastDonne.getPreneurContrat() + 1);
							}
						}
					}
				}
			}

			// Count the contrat cards and points of the ecart
			if (mLastDonne.getEnchere(mLastDonne.getPreneur()) <= 3) {
				// Go through the chien of the preneur
				for (int j = 0; j < mNumOfCardsInEcart; j++) {
					int card = mLastDonne.getEcartCard(j);
					if (card == 0 || card == 20 || card == 21)
						mLastDonne.setPreneurContrat(mLastDonne.getPreneurContrat() + 1);
					mLastDonne.addPreneurPoints(mStrategie.getCardValue(card));
				}
			}

			// Set the preneur contrat points
			mLastDonne.setPreneurContratPoints(mStrategie.getContratPoints(mLastDonne.getPreneurContrat()));

			// Calculate the scores
			calcScores(mPartie, mLastDonne, false);
			
			// Board score slot 0 holds the preneur's points in tenths, so multiplying by 10 gives
			// whole card points; the defence gets the rest of the 910 total.
			int attaquePoints = mLastDonne.getPlayerBoardScore(mLastDonne.getPreneur(), 0) * 10;
			// Example: a board score of 56 gives 560 attaque points and 350 defense points, always
			// adding up to 910.
			int defensePoints = 910 - attaquePoints;
			int attaqueBouts = mLastDonne.getPlayerBoardScore(mLastDonne.getPreneur(), 2);
			
	    	if (mUIHandler != null)
	    	{
	    		Message msg = mUIHandler.obtainMessage();
		        Bundle b = new Bundle();
		        b.putInt("attPointsKey", attaquePoints);
		        b.putInt("defPointsKey", defensePoints);
		        b.putInt("attBoutsKey", attaqueBouts);
		        msg.setData(b);
		        // Message 88 gives the UI the attaque/defense point split and the attaque bout
		        // count.
		        msg.what = 88;
		        mUIHandler.sendMessage(msg);
	    	}

			// Update local player stats
			if (mGameMode != 1 && 
				mGameMode != 12 && 
				mGameMode != 5 && 
				mGameMode != 6 && 
				mGameMode != 7 && 
			    !mTrainingMode) {
				miseAJourStatistics(mLastDonne);
				saveLocalPlayerStats();
			}

			if (mGameMode == 1 || mGameMode == 5) {
				// Add the duplicate donne
				Donne dupDonne = mDuplicatePartie.addDonne(true);
				// setDonneur is called before the null check on dupDonne, so a null return from
				// addDonne throws here.
				dupDonne.setDonneur(mLastDonne.getDonneur()); // Set the donneur to the one of the finished donne
				if (dupDonne != null) {
					// Clone the locally played donne
					dupDonne.cloneDonne(mLastDonne);
					// Replay the donne
					dupDonne.rePlayDonne(0, mLastDonne.getDonneur());
					if (mGameMode == 1) {
						// Play the duplicate donne
						playDuplicateDonne(dupDonne, mLastDonne, (mTournamentType == 2), true, true);
					} else if (mGameMode == 5) {
						// Play the duplicate donne with the game signalisation setting
						StrategieParams params = new StrategieParams();
						// In mode 5 the duplicate donne is played with the table's signalisation
						// setting, and the earlier strategy settings are put back afterwards so
						// later play is not affected.
						mStrategie.getGameSettings(params);
						StrategieParams myparams = new StrategieParams(params);
						myparams.mSignalisation = mSignalisation;
						mStrategie.setGameSettings(myparams);
						playDuplicateDonne(dupDonne, mLastDonne, (mTournamentType == 2), true, true);
						mStrategie.setGameSettings(params);
					}
				}
				if (isSinglePlayerGame()) {
					// Save the secret PM for this donne when in single player mode
					int preneurScore = mLastDonne.getPlayerBoardScore(mLastDonne.getPreneur(), 11) * (mLastDonne.getPreneur() == 0 ? 1 : -1);
					int duplicateScore = dupDonne.getPlayerBoardScore(dupDonne.getPreneur(), 11) * (mLastDonne.getPreneur() == 0 ? 1 : -1);
					if (preneurScore > duplicateScore) {
						// Example: 120 against 84 gives PM = sqrt(36) = 6 for the local partie.
						// Taking the square root keeps large wins from outweighing many small
						// ones.
						float PM = (float) Math.sqrt(preneurScore - duplicateScore);
						mLastDonne.setPlayerDuplicatePM(PM);
						if (dupDonne != null) dupDonne.setPlayerDuplicatePM(0.0f);
						mPartie.setPlayerDuplicatePM(mPartie.getPlayerDuplicatePM() + PM);
					} else if (preneurScore < duplicateScore) {
						float PM = (float) Math.sqrt(duplicateScore - preneurScore);
						mLastDonne.setPlayerDuplicatePM(0.0f);
						if (dupDonne != null) dupDonne.setPlayerDuplicatePM(PM);
						mDuplicatePartie.setPlayerDuplicatePM(mDuplicatePartie.getPlayerDuplicatePM() + PM);
					} else { // Tie
						mLastDonne.setPlayerDuplicatePM(0.0f);
						if (dupDonne != null) dupDonne.setPlayerDuplicatePM(0.0f); // No one gets points
					}
					
					// No Duplicate donne results to check
					mDuplicateDonneResultsReceived = true;
				}
			}
			
			if (mUIHandler != null) {
				// Success means the preneur reached the points his contrat needs (message 68);
				// otherwise message 69.
				if (mLastDonne.getPreneurPoints() >= mLastDonne.getPreneurContratPoints())
					mUIHandler.sendEmptyMessage(68); // Success
				else
					mUIHandler.sendEmptyMessage(69); // Failure
			}
			
			// Record the donne results
			switch (mGameMode) {
			case 0:
				// In a web session, send the donne players ELOs
				if (!isSinglePlayerGame() && mIsWebSession && !mTrainingMode) {
					GSPacketSetDonnePlayersElos elos = new GSPacketSetDonnePlayersElos(mLocalTableUniqueId, mLastDonne);
					if (GlobalVariables.getInstance().gSessionManager != null)
						GlobalVariables.getInstance().gSessionManager.sendGSPacket(elos);
				}
				break;
			case 5:
			case 6:
			case 7:
				GSDonneResultsJouerie draJouerie = new GSDonneResultsJouerie();
				
				draJouerie.mPlayerName = new String(mSouthPlayerName);
				draJouerie.mNumOfPlayers = mNumOfPlayers;
				draJouerie.mNumOfCardsInDonne = mNumOfCardsInDonne;
				draJouerie.mNumOfCardsInEcart = mNumOfCardsInEcart;
				// Record the initial Donne settings
				draJouerie.mDonneur = mLastDonne.getDonneur();
				draJouerie.mPreneur = mLastDonne.getPreneur();
				draJouerie.mPreneurEnchere = mLastDonne.getPreneurEnchere();
				// Record the initial player cards
				for (int j = 0; j < mNumOfCardsInDonne; j++) {
					for (int i = 0; i < mNumOfPlayers; i++) {
						draJouerie.mInitialCards[i][j] = mLastDonne.getInitialCard(i, j);
						draJouerie.mCards[i][j] = mLastDonne.getCard(i, j);
					}
				}
				// Record the initial ecart cards
				for (int j = 0; j < mNumOfCardsInEcart; j++) {
					draJouerie.mEcartInitialCards[j] = mLastDonne.getEcartInitialCard(j);
					draJouerie.mEcartCards[j] = mLastDonne.getEcartCard(j);
				}
				// Record the donne plis
				for (int j = 0; j < mNumOfCardsInDonne; j++) {
					for (int i = 0; i < mNumOfPlayers; i++) {
						draJouerie.mPlisCards[i][j] = mLastDonne.getPliCard(i, j);
					}
				}
				for (int i = 0; i < mNumOfCardsInDonne + 1; i++)
					draJouerie.mEntamePliPlayer[i] = mLastDonne.getEntamePliPlayer(i);
				// Record the Contrat points
				draJouerie.mPreneurPoints = mLastDonne.getPreneurPoints();
				draJouerie.mPreneurContrat = mLastDonne.getPreneurContrat();
				draJouerie.mPreneurContratPoints = mLastDonne.getPreneurContratPoints();
				// Record the Roi Appele and Petit au bout
				draJouerie.mRoiAppelePlayer = mLastDonne.getRoiAppelePlayer();
				draJouerie.mRoiAppeleCard = mLastDonne.getRoiAppeleCard();
				draJouerie.mPetitAuBout = mLastDonne.getPetitAuBout();
				draJouerie.mPetitAuBoutSucceeded = mLastDonne.getPetitAuBoutSucceeded();
				draJouerie.mPetitAuBoutPlayer = mLastDonne.getPetitAuBoutPlayer();
				draJouerie.mChelem = mLastDonne.getChelem();
				draJouerie.mChelemAnnonce = mLastDonne.getChelemAnnonce();
				// Record each player scores
				for (int i = 0; i < mNumOfPlayers; i++) {
					// Record the player enchere and poignee
					draJouerie.mEnchere[i] = mLastDonne.getEnchere(i);
					draJouerie.mPoignee[i] = mLastDonne.getPoignee(i);
					// Record the player points
					draJouerie.mPlayerPoints[i] = mLastDonne.getPlayerPoints(i);
					// Player plis points
					for (int j = 0; j < mNumOfCardsInDonne; j++)
						draJouerie.mPlayerPliPoints[i][j] = mLastDonne.getPlayerPliPoints(i, j);
					// Record the player scores
					draJouerie.mPlayerScore[i] = mLastDonne.getPlayerScore(i);
					draJouerie.mPlayerCumulatedScores[i] = mLastDonne.getPlayerCumulatedScore(i);
					// Record the player board scores
					for (int j = 0; j < 13; j++)
						draJouerie.mPlayerBoardScores[i][j] = mLastDonne.getPlayerBoardScore(i, j);
				}
				int preneur = mLastDonne.getPreneur();
				// The numerator is 0, so timeLag is always 0; the test on mNumOfCardsInDonne - 3
				// stops a division by zero.
				int timeLag = mNumOfCardsInDonne - 3 > 0 ? 0 / (mNumOfCardsInDonne - 3) : 0;
				GregorianCalendar gcAux = new GregorianCalendar();
				// Preneur board slots 3, 5, 9, 10, 11 and 12, plus player 0's slot 12, go in the
				// order this constructor expects.
				GSPacketDuplicateClientDonneResults results = new GSPacketDuplicateClientDonneResults(		
						mLocalTableUniqueId,
						mLastDonne.getPreneurEnchere(),
						mLastDonne.getChelemAnnonce(),
						mLastDonne.getPlayerBoardScore(preneur, 3),
						mLastDonne.getPlayerBoardScore(preneur, 5),
						mLastDonne.getPlayerBoardScore(preneur, 9),
						mLastDonne.getPlayerBoardScore(preneur, 10),
						mLastDonne.getPlayerBoardScore(preneur, 11),
						mLastDonne.getPlayerBoardScore(0, 12),
						mLastDonne.getPlayerBoardScore(preneur, 12),
						0,
						0,
						0,
						0,
						0,
						timeLag,
						gcAux,
						draJouerie);
				if (GlobalVariables.getInstance().gSessionManager != null)
					GlobalVariables.getInstance().gSessionManager.sendGSPacket(results);
				if (mUIHandler != null) {
					mUIHandler.sendEmptyMessage(44);
				}
				break;
			case 12:
				LeJournalierDonneResults JSDRATable = mLeJournalierDonneResults;
	       	 	// Only the header fields are guarded by this null check; the copies below use
	       	 	// JSDRATable without a check and throw if it is null.
	       	 	if (JSDRATable != null) {
	       	 		// Prepare the donne results
	       	 		JSDRATable.mValid = true;
	       	 		JSDRATable.mPlayed = true;
	       	 		JSDRATable.mTransmitted = false;
					JSDRATable.mDonneResultsJouerie.mPlayerName = new String(mSouthPlayerName);
					JSDRATable.mDonneResultsJouerie.mNumOfPlayers = mNumOfPlayers;
					JSDRATable.mDonneResultsJouerie.mNumOfCardsInDonne = mNumOfCardsInDonne;
					JSDRATable.mDonneResultsJouerie.mNumOfCardsInEcart = mNumOfCardsInEcart;
					// Record the initial Donne settings
					JSDRATable.mDonneResultsJouerie.mDonneur = mLastDonne.getDonneur();
					JSDRATable.mDonneResultsJouerie.mPreneur = mLastDonne.getPreneur();
					JSDRATable.mDonneResultsJouerie.mPreneurEnchere = mLastDonne.getPreneurEnchere();
	       	 	}
	       	 	
				// Record the initial player cards
				for (int j = 0; j < mNumOfCardsInDonne; j++) {
					for (int i = 0; i < mNumOfPlayers; i++) {
						JSDRATable.mDonneResultsJouerie.mInitialCards[i][j] = mLastDonne.getInitialCard(i, j);
						JSDRATable.mDonneResultsJouerie.mCards[i][j] = mLastDonne.getCard(i, j);
					}
				}
				// Record the initial ecart cards
				for (int j = 0; j < mNumOfCardsInEcart; j++) {
					JSDRATable.mDonneResultsJouerie.mEcartInitialCards[j] = mLastDonne.getEcartInitialCard(j);
					JSDRATable.mDonneResultsJouerie.mEcartCards[j] = mLastDonne.getEcartCard(j);
				}
				// Record the donne plis
				for (int j = 0; j < mNumOfCardsInDonne; j++) {
					for (int i = 0; i < mNumOfPlayers; i++) {
						JSDRATable.mDonneResultsJouerie.mPlisCards[i][j] = mLastDonne.getPliCard(i, j);
					}
				}
				for (int i = 0; i < mNumOfCardsInDonne + 1; i++)
					JSDRATable.mDonneResultsJouerie.mEntamePliPlayer[i] = mLastDonne.getEntamePliPlayer(i);
				// Record the Contrat points
				JSDRATable.mDonneResultsJouerie.mPreneurPoints = mLastDonne.getPreneurPoints();
				JSDRATable.mDonneResultsJouerie.mPreneurContrat = mLastDonne.getPreneurContrat();
				JSDRATable.mDonneResultsJouerie.mPreneurContratPoints = mLastDonne.getPreneurContratPoints();
				// Record the Roi Appele and Petit au bout
				JSDRATable.mDonneResultsJouerie.mRoiAppelePlayer = mLastDonne.getRoiAppelePlayer();
				JSDRATable.mDonneResultsJouerie.mRoiAppeleCard = mLastDonne.getRoiAppeleCard();
				JSDRATable.mDonneResultsJouerie.mPetitAuBout = mLastDonne.getPetitAuBout();
				JSDRATable.mDonneResultsJouerie.mPetitAuBoutSucceeded = mLastDonne.getPetitAuBoutSucceeded();
				JSDRATable.mDonneResultsJouerie.mPetitAuBoutPlayer = mLastDonne.getPetitAuBoutPlayer();
				JSDRATable.mDonneResultsJouerie.mChelem = mLastDonne.getChelem();
				JSDRATable.mDonneResultsJouerie.mChelemAnnonce = mLastDonne.getChelemAnnonce();
				// Record each player scores
				for (int i = 0; i < mNumOfPlayers; i++) {
					// Record the player enchere and poignee
					JSDRATable.mDonneResultsJouerie.mEnchere[i] = mLastDonne.getEnchere(i);
					JSDRATable.mDonneResultsJouerie.mPoignee[i] = mLastDonne.getPoignee(i);
					// Record the player points
					JSDRATable.mDonneResultsJouerie.mPlayerPoints[i] = mLastDonne.getPlayerPoints(i);
					// Player plis points
					for (int j = 0; j < mNumOfCardsInDonne; j++)
						JSDRATable.mDonneResultsJouerie.mPlayerPliPoints[i][j] = mLastDonne.getPlayerPliPoints(i, j);
					// Record the player scores
					JSDRATable.mDonneResultsJouerie.mPlayerScore[i] = mLastDonne.getPlayerScore(i);
					JSDRATable.mDonneResultsJouerie.mPlayerCumulatedScores[i] = mLastDonne.getPlayerCumulatedScore(i);
					// Record the player board scores
					for (int j = 0; j < 13; j++)
						JSDRATable.mDonneResultsJouerie.mPlayerBoardScores[i][j] = mLastDonne.getPlayerBoardScore(i, j);
				}

				// The results are saved with mTransmitted false.
				saveLeJournalierDonneResults();
				if (mUIHandler != null) {
					mUIHandler.sendEmptyMessage(58);
				}
				break;
			default:
				break;
			}
			
			// Check if the partie is finished
			if (mPartie.getNumOfDonnes() >= mNumOfDonnesInPartie  && 
				mGameMode != 5 &&
				mGameMode != 6 &&
				mGameMode != 7 &&
				mGameMode != 12) {
				// Set the game as played
				mPartie.setPlayed(true);
				
				// Find the winner of the partie
				boolean congratsMsg = false;
				if (mIsServer) {
					switch (mGameMode) {
					case 1:
						if (isSinglePlayerGame()) {
							// Single player mode 1 compares the PM totals; the bot wins when the
							// duplicate partie holds more. A tie leaves mWinPlayerName as it was.
							if (mDuplicatePartie.getPlayerDuplicatePM() > mPartie.getPlayerDuplicatePM()) {
								mWinPlayerName = (mUIActivity != null) ? mUIActivity.getString(R.string.botname) : "Bot";									
							} else if (mDuplicatePartie.getPlayerDuplicatePM() < mPartie.getPlayerDuplicatePM()) {
								congratsMsg = true; // We won the game in single player against a robot
								Player tempPlayer = playerAtPosition(mPositions[0]);
								if (tempPlayer != null) mWinPlayerName = new String(tempPlayer.getName());
							}
						}
						break;
					case 12:
						break;
					case 5:
					case 6:
					case 7:
						break;
					default:
						int topPoints = 0;
						int winPlayer = -1;
						for (int i = 0; i < mNumOfPlayers; i++) {
							// winPlayer == -1 makes the first player the starting best even with a
							// negative score; ties keep the earlier player.
							if (winPlayer == -1 || mPartie.getPlayerScore(i) > topPoints) {
								topPoints = mPartie.getPlayerScore(i);
								Player tempPlayer = playerAtPosition(mPositions[i]);
								if (tempPlayer != null) mWinPlayerName = new String(tempPlayer.getName());
								winPlayer = i;
							}
						}
						if (isSinglePlayerGame() && winPlayer == 0) {
							congratsMsg = true; // We won the game in single player against a robot
						}
						break;
					}
				}
				
				// Update local player stats
				switch (mGameMode) {
				case 1:
					if (!mTrainingMode) {
						// First, update bot donne ratios
						if (mPartie.donnesCount() > 0) {
							Player tempPlayer = playerAtPosition(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
							for (int i = 0; i < mPartie.donnesCount(); i++) {
								Donne tempDonne = mPartie.getDonne(i);
								if (tempDonne != null && tempDonne.getPlayed()) {
									// Set the new bot donne ratio
									Donne tempDonneDup = mDuplicatePartie.getDonne(i);
									if (tempDonneDup != null && tempDonneDup.getPlayed()) {
										// Calculate the player donne ratio adjustment
										float share = (float) (tempDonne.getPlayerScore(0) - tempDonneDup.getPlayerScore(0));

										// Measure the game commitment in the 0...+/-117 scale
										float gameCommitment = share / (Math.abs(share) / (float)117 + 1);
										
										// Adjust the donne ratio based on the game commitment
										float adjustRatio = (float) 100 + gameCommitment * 1;
										if (adjustRatio < 0)
											adjustRatio = (float) 0;
										if (adjustRatio > 200)
											adjustRatio = (float) 200;
										// Only the latest donne's ratio is added, so earlier
										// donnes are not counted twice.
										if (i == mPartie.donnesCount() - 1) {
											// Add the new ratio to the global tournament ratio
											Boolean newTop = Utilities.addDonneBotRatio(adjustRatio, mTournamentType, mLastDonne.getPreneur() == tempPlayer.getNo(), mUIActivity);
											
											// Save the new ratios top ratios
											saveLocalPlayerStats();

											// Update the Google Play leaderboard once enough attaque and defense tournaments were played
											if (newTop && mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments >= 20 && mLocalPlayerStats.botRatios.wNumOfDefenseTournaments >= 20) {
												if (mLocalPlayerStats.botRatios.fTournamentsAttaqueRatioMovingAverageMax > 0 && mLocalPlayerStats.botRatios.fTournamentsDefenseRatioMovingAverageMax > 0) {
													float attaqueRatioMax = mLocalPlayerStats.botRatios.fTournamentsAttaqueRatioMovingAverageMax;
													float defenseRatioMax = mLocalPlayerStats.botRatios.fTournamentsDefenseRatioMovingAverageMax;
												}
				
												// The ratio is scaled by 10000 to keep four decimals
												// in a long score.
												Utilities.submitValueToGooglePlay(mNumOfPlayers, mGameMode, (long) (mLocalPlayerStats.botRatios.fTournamentsRatioMovingAverage * 10000), mUIActivity);
											}
										}
									}
								}
							}
						}
						
						// Then, update tournament stats based on the tournament type
						mLocalPlayerStatsMore.mDuplicateGames++;
						switch (mTournamentType) {
						case 1: mLocalPlayerStatsMore.mDuplicateAttaqueGames++; break;
						case 2: mLocalPlayerStatsMore.mDuplicateAttSurContratsGames++; break;
						// Tournament type 3 is not counted in any sub-total, though it counts in
						// mDuplicateGames.
						case 3: break;
						case 4: mLocalPlayerStatsMore.mDuplicateDefenseGames++; break;
						default: mLocalPlayerStatsMore.mDuplicateClassiqueGames++; break;
						}
						if (congratsMsg) {
							mLocalPlayerStatsMore.mDuplicateGamesWon++;
							switch (mTournamentType) {
							case 1: mLocalPlayerStatsMore.mDuplicateAttaqueGamesWon++; break;
							case 2: mLocalPlayerStatsMore.mDuplicateAttSurContratsGamesWon++; break;
							case 3: break;
							case 4: mLocalPlayerStatsMore.mDuplicateDefenseGamesWon++; break;
							default: mLocalPlayerStatsMore.mDuplicateClassiqueGamesWon++; break;
							}
						}
						// Save local stats
						mSaveStats = true;
					}
					break;
				case 5:
				case 6:
				case 7:
				case 12:
					break;
				default:
					// ELO changes only for parties of at least 8 donnes outside training.
					if (mNumOfDonnesInPartie >= 8 && !mTrainingMode) {
						float ptELO[] = new float[5];
						float commonELO;
						switch (mPlayerLevel) {
						case 0: commonELO = (float) 1300.0; break;
						case 1: commonELO = (float) 1600.0; break;
						default: commonELO = (float) 1900.0; break;
						}
						// fELO has one entry per table size, at index mNumOfPlayers - 3: 0 for 3
						// players up to 2 for 5. Opponents take a fixed ELO set by the level.
						ptELO[0] = mLocalPlayerStats.elos.fELO[mNumOfPlayers - 3];
						for (int i = 1; i < mNumOfPlayers; i++)
							ptELO[i] = commonELO;
						float score[] = new float[5];
						float abToScore = 0.0f;
						float commonElo = 0.0f;
						for (int i = 0; i < mNumOfPlayers; i++) {
							score[i] = (float) mPartie.getPlayerScore(i);
							abToScore += Math.abs(mPartie.getPlayerScore(i));
							commonElo += ptELO[i];
						}
						// Half the sum of absolute scores; with zero-sum scores this equals the
						// total won.
						abToScore /= 2;
						commonElo /= mNumOfPlayers;
						
						// Compute the new ELO
						float newElo = (abToScore > 0) ? (float) 4.0 * (float) mNumOfDonnesInPartie * score[0] / abToScore : 0.0f;
						newElo += 0.05f * (commonElo - ptELO[0]);
						newElo += (float) 0.02 * score[0];
						
						// Adjust if ELO is < commonELO
						if ((commonElo - ptELO[0]) / 10 > 15)
							newElo += (commonElo - ptELO[0]) / 10;
						
						// Update the ELO scores
						mLocalPlayerStats.elos.fELO[mNumOfPlayers - 3] = ptELO[0] + newElo;
						
						// Update the ELO max score
						if (mLocalPlayerStats.elos.fELO[mNumOfPlayers - 3] > mLocalPlayerStats.elos.fELOMax[mNumOfPlayers - 3])
							mLocalPlayerStats.elos.fELOMax[mNumOfPlayers - 3] = mLocalPlayerStats.elos.fELO[mNumOfPlayers - 3];

						// Update the max player level reached
						if (mLocalPlayerStats.elos.fELO[mNumOfPlayers - 3] >= 1700) {
							if (mLocalPlayerStats.elos.wPlayerMaxLevel[mNumOfPlayers - 3] < 2)
								mLocalPlayerStats.elos.wPlayerMaxLevel[mNumOfPlayers - 3] = 2;
						} else if (mLocalPlayerStats.elos.fELO[mNumOfPlayers - 3] >= 1400) {
							if (mLocalPlayerStats.elos.wPlayerMaxLevel[mNumOfPlayers - 3] < 1)
								mLocalPlayerStats.elos.wPlayerMaxLevel[mNumOfPlayers - 3] = 1;
						}

						// Update the number of played games
						switch (mNumOfPlayers) {
						case 5: mLocalPlayerStatsMore.mGames5++; break;
						case 4: mLocalPlayerStatsMore.mGames4++; break;
						case 3: mLocalPlayerStatsMore.mGames3++; break;
						}
						// Udpate the number of won games
						if (congratsMsg) {
							switch (mNumOfPlayers) {
							case 5: mLocalPlayerStatsMore.mGamesWon5++; break;
							case 4: mLocalPlayerStatsMore.mGamesWon4++; break;
							case 3: mLocalPlayerStatsMore.mGamesWon3++; break;
							}
						}

						// Save local stats
						saveLocalPlayerStats();
						mSaveStats = false;
	
						// Update Google Play game score leaderboard
						switch (mNumOfPlayers) {
						case 5:
							// ELO times 100 keeps two decimals in the leaderboard score.
							if (mLocalPlayerStats.elos.dwDonnes5 > 50) // Do not update Google Play leaderboard in less than 50 donnes played overall
								Utilities.submitValueToGooglePlay(mNumOfPlayers, mGameMode, (long) (mLocalPlayerStats.elos.fELO[2] * 100), mUIActivity);
							break;
						case 4:
							if (mLocalPlayerStats.elos.dwDonnes4 > 50) // Do not update Google Play leaderboard in less than 50 donnes played overall
								Utilities.submitValueToGooglePlay(mNumOfPlayers, mGameMode, (long) (mLocalPlayerStats.elos.fELO[1] * 100), mUIActivity);
							break;
						case 3:
							if (mLocalPlayerStats.elos.dwDonnes3 > 50) // Do not update Google Play leaderboard in less than 50 donnes played overall
								Utilities.submitValueToGooglePlay(mNumOfPlayers, mGameMode, (long)(mLocalPlayerStats.elos.fELO[0] * 100), mUIActivity);
							break;
						}
					}
				}

				// Send the partie players ELOs if we are in a web session
				if (!isSinglePlayerGame() &&
					mGameMode != 1 &&
					mGameMode != 12 &&
					mGameMode != 5 &&
					mGameMode != 6 &&
					mGameMode != 7 &&
					mIsWebSession &&
				    !mTrainingMode) {
					GSPacketSetPartiePlayersElos elos = new GSPacketSetPartiePlayersElos(mLocalTableUniqueId, mPartie);
					if (GlobalVariables.getInstance().gSessionManager != null)
						GlobalVariables.getInstance().gSessionManager.sendGSPacket(elos);
				}

				// Go to the next game state
				if (!isSinglePlayerGame()) {
					switch (mGameMode) {
					case 1:
						if (mIsServer) {
							// The server can close a mode 1 partie only once the remote duplicate
							// results are in; otherwise it waits for them.
							if (mDuplicateDonneResultsReceived) {
								// Store the duplicate donne results
								if (mDuplicatePartie != null) {
									mDuplicateLastDonne = mDuplicatePartie.lastDonne();
									for (int i = 0; i < mNumOfPlayers; i++) {
										for (int j = 0; j < 13; j++)
											if (mDuplicateLastDonne != null) mDuplicateLastDonne.setPlayerBoardScore(i, j, mDuplicateDonneResults.mPlayerBoardScores[i][j]);
									}
								}
								// Now update the duplicate total scores
								int boardScore[] = { mLastDonne.getPlayerScore(0), mDuplicateDonneResults.mPlayerBoardScores[0][12] };
								if (boardScore[0] > boardScore[1]) {
									// First player wins and gain the difference
									int franchissement = boardScore[0] - boardScore[1];
									float PM = (float) Math.sqrt(franchissement);
									mLastDonne.setPlayerDuplicatePM(PM);
									if (mDuplicateLastDonne != null) mDuplicateLastDonne.setPlayerDuplicatePM(0.0f);
									mPartie.setPlayerDuplicatePM(mPartie.getPlayerDuplicatePM() + PM);
								} else if (boardScore[0] < boardScore[1]) {
									// Second player wins and gain the difference
									int franchissement = boardScore[1] - boardScore[0];
									float PM = (float) Math.sqrt(franchissement);
									mLastDonne.setPlayerDuplicatePM(0.0f);
									if (mDuplicateLastDonne != null) mDuplicateLastDonne.setPlayerDuplicatePM(PM);
									mDuplicatePartie.setPlayerDuplicatePM(mDuplicatePartie.getPlayerDuplicatePM() + PM);
								} else { // Tie
									mLastDonne.setPlayerDuplicatePM(0.0f);
									if (mDuplicateLastDonne != null) mDuplicateLastDonne.setPlayerDuplicatePM(0.0f); // No one gets points
								}

								// Check who is the winner
								if (mWinPlayerName != null)
									mWinPlayerName = null;
								// A tie in PM leaves an empty name rather than null.
								if (mDuplicatePartie.getPlayerDuplicatePM() > mPartie.getPlayerDuplicatePM())
									mWinPlayerName = new String(mDuplicatePlayer.mName);
								else if (mDuplicatePartie.getPlayerDuplicatePM() < mPartie.getPlayerDuplicatePM()) {
									Player tempPlayer = playerAtPosition(mPositions[0]);
									if (tempPlayer != null) mWinPlayerName = new String(tempPlayer.mName);
								} else {
									// We are tied!
									mWinPlayerName = new String();
								}
								mGameState = GameState.EndGame;
							} else {									
								// Wait for the remote player donne duplicate results
								mGameState = GameState.WaitingForDuplicateDonneResults;
							}
						} else {
							mGameState = GameState.RemoteEndGame;
						}
						break;
					case 5:
					case 6:
					case 7:
					case 12:
						break;
					default:
						mGameState = GameState.EndGame;
						break;
					}
				} else {
					mGameState = GameState.EndGame;
				}
				
				// Display the final game results
				if (isSinglePlayerGame()) {
					if (mDuplicatePartie != null) mDuplicateLastDonne = mDuplicatePartie.lastDonne();
					if (mUIHandler != null) {
	    				Message msg;
	    				msg = mUIHandler.obtainMessage();
				        Bundle b = new Bundle();
				        // Message 35 refreshes the donne counter; message 77 shows the winner.
				        // Congratulations are shown only in single player.
				        b.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
				        msg.setData(b);
				        msg.what = 35;
				        mUIHandler.sendMessage(msg);

		        		msg = mUIHandler.obtainMessage();
				        b = new Bundle();
				        b.putString("winPlayerNameKey", mWinPlayerName);
				        b.putBoolean("congratsKey", congratsMsg);
				        msg.setData(b);
				        msg.what = 77;
				        mUIHandler.sendMessage(msg);
					}
				} else {
					switch (mGameMode) {
					case 1:
						if (mDuplicatePartie != null) mDuplicateLastDonne = mDuplicatePartie.lastDonne();
						if (mUIHandler != null) {
		    				Message msg = mUIHandler.obtainMessage();
					        Bundle b = new Bundle();
					        b.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
					        msg.setData(b);
					        msg.what = 35;
					        mUIHandler.sendMessage(msg);
						}
		    			if (mIsServer && mDuplicateDonneResultsReceived) {
		    				if (mUIHandler != null) {
			    				Message msg = mUIHandler.obtainMessage();
						        Bundle b = new Bundle();
						        b.putString("winPlayerNameKey", mWinPlayerName);
						        b.putBoolean("congratsKey", false);
						        msg.setData(b);
						        msg.what = 77;
						        mUIHandler.sendMessage(msg);
		    				}
		    			}
						break;
					case 5:
					case 6:
					case 7:
					case 12:
						break;
					default:
						if (mDuplicatePartie != null) mDuplicateLastDonne = mDuplicatePartie.lastDonne();
						if (mUIHandler != null) {
		    				Message msg;
		    				msg = mUIHandler.obtainMessage();
					        Bundle b = new Bundle();
					        b.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
					        msg.setData(b);
					        msg.what = 35;
					        mUIHandler.sendMessage(msg);

			        		msg = mUIHandler.obtainMessage();
					        b = new Bundle();
					        b.putString("winPlayerNameKey", mWinPlayerName);
					        b.putBoolean("congratsKey", false);
					        msg.setData(b);
					        msg.what = 77;
					        mUIHandler.sendMessage(msg);
						}
						break;
					}
				}

				if (mUIHandler != null)
					mUIHandler.sendEmptyMessage(73);
			} else {
				// Mode 1 updates the bot ratio after every donne, not only at the end of the
				// partie.
				if (mGameMode == 1 && !mTrainingMode) {
					// Update bot donne ratios even if the partie is not finished
					if (mPartie.donnesCount() > 0) {
						Player tempPlayer = playerAtPosition(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
						for (int i = 0; i < mPartie.donnesCount(); i++) {
							Donne tempDonne = mPartie.getDonne(i);
							if (tempDonne != null && tempDonne.getPlayed()) {
								// Set the new bot donne ratio
								Donne tempDonneDup = mDuplicatePartie.getDonne(i);
								if (tempDonneDup != null && tempDonneDup.getPlayed()) {
									// Calculate the player donne ratio adjustment
									float share = (float) (tempDonne.getPlayerScore(0) - tempDonneDup.getPlayerScore(0));

									// Measure the game commitment in the 0...+/-117 scale
									float gameCommitment = share / (Math.abs(share) / (float)117 + 1);
									
									// Adjust the donne ratio based on the game commitment
									float adjustRatio = (float) 100 + gameCommitment * 1;
									if (adjustRatio < 0)
										adjustRatio = (float) 0;
									if (adjustRatio > 200)
										adjustRatio = (float) 200;
									if (i == mPartie.donnesCount() - 1) {
										// Add the new ratio to the global tournament ratio
										Boolean newTop = Utilities.addDonneBotRatio(adjustRatio, mTournamentType, mLastDonne.getPreneur() == tempPlayer.getNo(), mUIActivity);
										
										// Save the new ratios top ratios
										saveLocalPlayerStats();

										// Update the Google Play leaderboard once enough attaque and defense tournaments were played
										if (newTop && mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments >= 20 && mLocalPlayerStats.botRatios.wNumOfDefenseTournaments >= 20) {
											if (mLocalPlayerStats.botRatios.fTournamentsAttaqueRatioMovingAverageMax > 0 && mLocalPlayerStats.botRatios.fTournamentsDefenseRatioMovingAverageMax > 0) {
												float attaqueRatioMax = mLocalPlayerStats.botRatios.fTournamentsAttaqueRatioMovingAverageMax;
												float defenseRatioMax = mLocalPlayerStats.botRatios.fTournamentsDefenseRatioMovingAverageMax;
											}
			
											Utilities.submitValueToGooglePlay(mNumOfPlayers, mGameMode, (long) (mLocalPlayerStats.botRatios.fTournamentsRatioMovingAverage * 10000), mUIActivity);
										}
									}
								}
							}
						}
					}
				}

				// The partie does not end (go to the next donne)
				if (!isSinglePlayerGame()) {
					switch (mGameMode) {
					case 1:
						if (mIsServer) {
							if (mDuplicateDonneResultsReceived) {
								// Store the duplicate donne results
								if (mDuplicatePartie != null) {
									mDuplicateLastDonne = mDuplicatePartie.lastDonne();
									for (int i = 0; i < mNumOfPlayers; i++) {
										for (int j = 0; j < 13; j++)
											if (mDuplicateLastDonne != null) mDuplicateLastDonne.setPlayerBoardScore(i, j, mDuplicateDonneResults.mPlayerBoardScores[i][j]);
									}
								}
								// Now update the duplicate total scores
								int boardScore[] = { mLastDonne.getPlayerScore(0), mDuplicateDonneResults.mPlayerBoardScores[0][12] };
								if (boardScore[0] > boardScore[1]) {
									// First player wins and gain the difference
									int franchissement = boardScore[0] - boardScore[1];
									float PM = (float) Math.sqrt(franchissement);
									mLastDonne.setPlayerDuplicatePM(PM);
									if (mDuplicateLastDonne != null) mDuplicateLastDonne.setPlayerDuplicatePM(0.0f);
									mPartie.setPlayerDuplicatePM(mPartie.getPlayerDuplicatePM() + PM);
								} else if (boardScore[0] < boardScore[1]) {
									// Second player wins and gain the difference
									int franchissement = boardScore[1] - boardScore[0];
									float PM = (float) Math.sqrt(franchissement);
									mLastDonne.setPlayerDuplicatePM(0.0f);
									if (mDuplicateLastDonne != null) mDuplicateLastDonne.setPlayerDuplicatePM(PM);
									mDuplicatePartie.setPlayerDuplicatePM(mDuplicatePartie.getPlayerDuplicatePM() + PM);
								} else { // Tie
									mLastDonne.setPlayerDuplicatePM(0.0f);
									if (mDuplicateLastDonne != null) mDuplicateLastDonne.setPlayerDuplicatePM(0.0f); // No one gets points
								}
								mGameState = GameState.NextDonne;
							} else {									
								// Wait for the remote player donne duplicate results
								mGameState = GameState.WaitingForDuplicateDonneResults;
							}
						} else {
							mGameState = GameState.RemoteNextDonne;
						}
						break; 
					default:
						// Go to next donne
						mGameState = GameState.NextDonne;
						break;
					}
				} else {
					// Go to next donne
					mGameState = GameState.NextDonne;
				}

				// Refresh the UI with the current donne
				if (isSinglePlayerGame()) {
					if (mDuplicatePartie != null) mDuplicateLastDonne = mDuplicatePartie.lastDonne();
					if (mUIHandler != null) {
		    			Message msg = mUIHandler.obtainMessage();
				        Bundle b = new Bundle();
				        b.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
				        msg.setData(b);
				        msg.what = 35;	
				        mUIHandler.sendMessage(msg);
					}
				} else {
					switch (mGameMode) {
					case 5:
					case 6:
					case 7:
					case 12:
						if (mDuplicatePartie != null) mDuplicateLastDonne = mDuplicatePartie.lastDonne();
						if (mUIHandler != null) {
			    			Message msg = mUIHandler.obtainMessage();
					        Bundle b = new Bundle();
					        // Duplicate web modes show their own donne counter instead of the
					        // partie count.
					        b.putInt("currentDonneInPartieKey", mDuplicateCurrentDonneInPartie);
					        msg.setData(b);
					        msg.what = 35;	
					        mUIHandler.sendMessage(msg);
						}
						break;
					default:
						if (mDuplicatePartie != null) mDuplicateLastDonne = mDuplicatePartie.lastDonne();
						if (mUIHandler != null) {
			    			Message msg = mUIHandler.obtainMessage();
					        Bundle b = new Bundle();
					        b.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
					        msg.setData(b);
					        msg.what = 35;	
					        mUIHandler.sendMessage(msg);
						}
						break;
					}
				}

				if (GlobalVariables.getInstance().TESTMODE) {
					// In test mode the loop is driven by message 128 so games run on their own.
					mHandler.sendEmptyMessage(128);
				}
			}
		}
		
		isSinglePlayerGame();
	}

    private void handleGameStateNextDonne() {

        hideReviewChienButton();
        hidePliPrecedentButton();

        if (mIsServer) {
            int new_donneur;
            // Mode 1 takes its dealer from the donne count; modes 12, 5, 6 and 7 always deal from
            // seat 0; every other mode rotates the dealer.
            if (mGameMode == 1) {
                new_donneur = mPartie.duplicateModeDonneur(mPartie.getNumOfDonnes());
            }
            else if (mGameMode == 12 || mGameMode == 5 || mGameMode == 6 || mGameMode == 7) {
                new_donneur = 0;
            }
            else {
                // Retrait de la dernière donne si elle n'a pas été jouée, puis donneur suivant
                Donne d = mPartie.lastDonne();
                mLastDonne = d;
                if (d != null) {
                    if (! d.getPlayed()){
                        // An unplayed last donne is removed before the new one is added, so the
                        // donne count and dealer rotation only advance on played donnes.
                        mPartie.removeDonne(mPartie.donnesCount() - 1);
                    }
                }

                new_donneur = mPartie.getDonneur() + 1;
                // Wraps the dealer back to seat 0 after the last seat; e.g. with 3 players, dealer
                // 2 becomes 0.
                if (new_donneur >= mNumOfPlayers) {
                    new_donneur = 0;
                }
            }
            mPartie.setDonneur(new_donneur);

            // addDonne(true) becomes mLastDonne here, so every initDonne call below fills this new
            // donne.
            mLastDonne = mPartie.addDonne(true);

            if (mGameMode == 1) {
                if (mTournamentType == 1 ||
                    mTournamentType == 2 ||
                    mTournamentType == 3) {
                    // In tournament types 1, 2 and 3 the taker is always seat 0.
                    new_donneur = 0; // Preneur
                }
                else {
                    new_donneur = mPartie.duplicateModePreneur(mPartie.getNumOfDonnes() - 1, mTournamentType == 4);
                }

                // Contrat de la donne précédente
                int new_contrat = 2;
                // The contract defaults to 2 (garde) when the partie holds no donne yet.
                if (mPartie.donnesCount() > 0) {
                    new_contrat = mPartie.getDuplicateDonneEnchere(mPartie.donnesCount() - 1);
                }
                // Integer division caps donnes with an announced poignee; e.g. 16 donnes gives (16
                // - 1) / 4 = 3.
                int maxdonnesparjoueur = (mNumOfDonnesInPartie - 1) / 4;
                // Compter les donnes prises dont le preneur a annoncé une poignée
                int nbdonnescompter = 0;
                for (int nd = 0; nd < mPartie.donnesCount(); nd++) {
                    Donne dd = mPartie.getDonne(nd);
                    if (dd != null) {
                        if (dd.getPreneur() >= 0) {
                            if (dd.getPreneurEnchere() != -1) {
                                if (dd.getPoignee(dd.getPreneur()) >= 0) {
                                    nbdonnescompter++;
                                }
                            }
                        }
                    }
                }

                boolean with_prise = new_contrat == 1;
                boolean with_garde = new_contrat == 2;
                boolean with_gardesans = new_contrat == 3;
                boolean with_gardecontre = new_contrat == 4;
                boolean with_poignee = false;

                // A poignee is drawn at random only while the count of taken donnes with a taker's
                // poignee is below the cap.
                if (nbdonnescompter < maxdonnesparjoueur) {
                    with_poignee = new Random().nextBoolean();
                }

                InitDonneParam param = new InitDonneParam();
                param.mOutEnchere = new_contrat;
                param.mOutHasPoignee = false;
                mLastDonne.initDonne(mStrategie, true,
                        false,
                        with_prise,
                        with_garde,
                        with_gardesans,
                        with_gardecontre,
                        new_donneur,
                        with_poignee,
                        false,
                        true,
                        param);
            }
            else if (mGameMode != 12 && mGameMode != 5 && mGameMode != 6 && mGameMode != 7) {
                if (mTrainingMode && mNumOfPlayers == 4) {
                    // Position imposée du preneur
                    int preneur;
                    // Seat 0 is the attacker and seats 1 to 3 follow; any other position leaves
                    // the taker at -1.
                    switch (mTrainingModePosition) {
                        case TRAININGMODE_POSITION_ATTAQUANT:
                            preneur = 0;
                            break;
                        case TRAININGMODE_POSITION_DEDEVANT:
                            preneur = 1;
                            break;
                        case TRAININGMODE_POSITION_DUMILIEU:
                            preneur = 2;
                            break;
                        case TRAININGMODE_POSITION_DUFOND:
                            preneur = 3;
                            break;
                        default:
                            preneur = -1;
                            break;
                    }

                    boolean with_passe;
                    boolean with_prise;
                    boolean with_garde;
                    boolean with_gardesans;
                    boolean with_gardecontre;
                    boolean with_chasse;
                    switch (mTrainingModeDistribution) {
                        case TRAININGMODE_DISTRIBUTION_PRISE:
                            with_prise = true;
                            with_passe = false;
                            with_garde = false;
                            with_gardesans = false;
                            with_gardecontre = false;
                            with_chasse = false;
                            break;
                        case TRAININGMODE_DISTRIBUTION_GARDE:
                            with_garde = true;
                            with_passe = false;
                            with_prise = false;
                            with_gardesans = false;
                            with_gardecontre = false;
                            with_chasse = false;
                            break;
                        case TRAININGMODE_DISTRIBUTION_GARDESANS:
                            with_gardesans = true;
                            with_passe = false;
                            with_prise = false;
                            with_garde = false;
                            with_gardecontre = false;
                            with_chasse = false;
                            break;
                        case TRAININGMODE_DISTRIBUTION_GARDECONTRE:
                            with_gardecontre = true;
                            with_passe = false;
                            with_prise = false;
                            with_garde = false;
                            with_gardesans = false;
                            with_chasse = false;
                            break;
                        case TRAININGMODE_DISTRIBUTION_CHASSEDUPETIT:
                            with_prise = true;
                            with_garde = true;
                            with_gardesans = true;
                            with_gardecontre = true;
                            with_chasse = true;
                            with_passe = false;
                            break;
                        default: {
                            Random random = new Random();
                            // The pass limit is 2 or 3; while fewer consecutive passes have
                            // occurred, and passing is allowed, the donne may be passed.
                            int maxpasseconsecutifs = 2 + random.nextInt(2);
                            if (mDistributionMode != GameConsts.DistributionMode.DISTRIBUTIONMODE_RANDOMNOPASS &&
                                    mNumOfPasseConsecutifs < maxpasseconsecutifs) {
                                with_passe = true;
                                with_prise = true;
                                with_garde = true;
                                with_gardesans = true;
                                with_gardecontre = true;
                                with_chasse = false;
                                break;
                            }

                            // The random taker here may be overridden below by a human who has
                            // passed too often.
                            preneur = random.nextInt(mNumOfPlayers);

                            // The threshold is raised to at least the player count, so with 4
                            // players a human must pass 4 times in a row.
                            maxpasseconsecutifs = Math.max(maxpasseconsecutifs, mNumOfPlayers);

                            // Faire prendre la donne au joueur humain qui a trop passé
                            if (mDistributionMode == GameConsts.DistributionMode.DISTRIBUTIONMODE_RANDOMNOPASS) {
                                for (int i = 0; i < mNumOfPlayers; i++) {
                                    // mNumOfPlayerPasseConsecutifs is indexed by seat, so the seat
                                    // counter is reset when that human is made to take.
                                    Player p = playerAtPosition(mPositions[i]);
                                    if (p.getType() == Player.PlayerType.PLAYERTYPE_HUMAN) {
                                        if (p.getConnected() && ! p.getWaitingPlayer()) {
                                            if (mNumOfPlayerPasseConsecutifs[i] >= maxpasseconsecutifs) {
                                                mNumOfPlayerPasseConsecutifs[i] = 0;
                                                preneur = i;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            with_prise = true;
                            with_garde = true;
                            with_gardesans = true;
                            with_gardecontre = true;
                            with_passe = false;
                            with_chasse = false;
                            break;
                        }
                    }

                    InitDonneParam param = new InitDonneParam();
                    param.mOutEnchere = -1;
                    param.mOutHasPoignee = false;
                    mLastDonne.initDonne(
                            mStrategie,
                            true,
                            with_passe,
                            with_prise,
                            with_garde,
                            with_gardesans,
                            with_gardecontre,
                            preneur,
                            true,
                            with_chasse,
                            false,
                            param);
                }
                else {
                    // Nombre de passes consécutifs avant de faire prendre la donne
                    Random random = new Random();
                    // Same rule as the training branch: 2 or 3 passes allowed before a taker is
                    // forced, unless the mode forbids passing.
                    int maxpasseconsecutifs = 2 + random.nextInt(2);
                    if (mDistributionMode != GameConsts.DistributionMode.DISTRIBUTIONMODE_RANDOMNOPASS &&
                            mNumOfPasseConsecutifs < maxpasseconsecutifs) {
                        InitDonneParam param = new InitDonneParam();
                        param.mOutEnchere = -1;
                        param.mOutHasPoignee = false;
                        mLastDonne.initDonne(
                                mStrategie,
                                true,
                                true,
                                true,
                                true,
                                true,
                                true,
                                -1,
                                true,
                                false,
                                false,
                                param);
                    }
                    else {
                        // The chosen seat is passed to initDonne in the taker argument position.
                        new_donneur = random.nextInt(mNumOfPlayers);

                        maxpasseconsecutifs = Math.max(maxpasseconsecutifs, mNumOfPlayers);

                        // Faire prendre la donne
                        if (mDistributionMode == GameConsts.DistributionMode.DISTRIBUTIONMODE_RANDOMNOPASS) {
                            for (int i = 0; i < mNumOfPlayers; i++) {
                                Player p = playerAtPosition(mPositions[i]);
                                if (p.getType() == Player.PlayerType.PLAYERTYPE_HUMAN) {
                                    if (p.getConnected() && ! p.getWaitingPlayer()) {
                                        if (mNumOfPlayerPasseConsecutifs[i] >= maxpasseconsecutifs) {
                                            mNumOfPlayerPasseConsecutifs[i] = 0;
                                            new_donneur = i;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        InitDonneParam param = new InitDonneParam();
                        param.mOutEnchere = -1;
                        param.mOutHasPoignee = false;
                        mLastDonne.initDonne(
                                mStrategie,
                                true,
                                false,
                                true,
                                true,
                                true,
                                true,
                                new_donneur,
                                true,
                                false,
                                false,
                                param);
                    }
                }
            }

            // Waiting players are reset and web sessions report donne progress only for
            // multiplayer games.
            if (! isSinglePlayerGame()) {
                resetWaitingPlayers();

                if (mIsWebSession) {
                    GSPacketDonneProgress donne_progress = new GSPacketDonneProgress(mLocalTableUniqueId, mPartie.getNumOfDonnes());
                    if (GlobalVariables.getInstance().gSessionManager != null) {
                        GlobalVariables.getInstance().gSessionManager.sendGSPacket(donne_progress);
                    }
                }
            }

            mGameState = GameState.Dealing;
            // Only the server sets the state and resumes; a client just moves to Dealing and
            // waits.
            resumeGame();
        }
        else {
            mGameState = GameState.Dealing;
        }
    }

    private void calcScores(Partie _partie, Donne _playeddonne, boolean _local_score) {
        if (_playeddonne.getPreneur() != -1) {
            boolean _preneur_vainqueur_tous_plis = true;
            VainqueurPliParams _params = new VainqueurPliParams();

            // The opening lead goes to the seat after the dealer, wrapping to 0 when the dealer is
            // the last seat; e.g. with 4 players and dealer 3, the lead is 0.
            int _entame = (_playeddonne.getDonneur() + 1) >= mNumOfPlayers ? 0 : _playeddonne.getDonneur() + 1;

            // Si le preneur est le vainqueur de tous les plis
            for (int _num_pli = 0; _num_pli <= _playeddonne.getNumOfPlis(); _num_pli++) {
                int _pli_winner = mStrategie.vainqueurPli(_playeddonne, _num_pli, _entame, _params);
                // Le vainqueur du pli entame le suivant
                _entame = _pli_winner;
                boolean _player_is_winner = (_pli_winner == _playeddonne.getPreneur());
                if (mNumOfPlayers == 5) {
                    // With 5 players the called king's holder plays with the taker, so a pli won
                    // by that player still counts for the taker's side.
                    _player_is_winner |= (_pli_winner == _playeddonne.getRoiAppelePlayer());
                }
                if (! _player_is_winner) {
                    // Au dernier pli, toléré si le preneur y a joué la carte 21
                    if ((_num_pli != _playeddonne.getNumOfPlis()) ||
                            (_playeddonne.getPliCard(_playeddonne.getPreneur(), _num_pli) != 21)) {
                        _preneur_vainqueur_tous_plis = false;
                        break;
                    }
                }
            }
            _playeddonne.setChelem(_preneur_vainqueur_tous_plis);

            // Etablissement des scores

            // Points du preneur, = Ligne 0
            _playeddonne.setPlayerBoardScore(_playeddonne.getPreneur(), 0, _playeddonne
                    .getPreneurPoints() / 10);
            _playeddonne.setPlayerBoardScore(_playeddonne.getPreneur(), 1, _playeddonne
                    .getPreneurContratPoints() / 10);

            // Avec le contrat, = Ligne 2
            _playeddonne.setPlayerBoardScore(_playeddonne.getPreneur(), 2, _playeddonne
                    .getPreneurContrat());

            // Différence entre les points du preneur et le contrat, = Ligne 3
            int _preneurDuddel = _playeddonne.getPreneurPoints() / 10 - _playeddonne
                    .getPreneurContratPoints() / 10;
            _playeddonne.setPlayerBoardScore(_playeddonne.getPreneur(), 3, _preneurDuddel);

            // Score de la donne, = Ligne 4
            _playeddonne.setPlayerBoardScore(_playeddonne.getPreneur(), 4, _preneurDuddel >= 0 ? 25 : -25);

            // Valeur du petit au bout, = Ligne 5
            int _petitAuBout = 0;
            if (_playeddonne.getPetitAuBout()) {
                boolean _petitAuBoutSucceeded = _playeddonne.getPetitAuBoutSucceeded();
                // The sign is +10 when the petit au bout player is on the taker's side and -10
                // otherwise, then flipped again if it failed; e.g. a defender who succeeds gives
                // -10 to the taker's total.
                _petitAuBout = 10 * ((((_playeddonne.getPetitAuBoutPlayer() == _playeddonne.getPreneur()) || (mNumOfPlayers == 5 && (_playeddonne.getPetitAuBoutPlayer() == _playeddonne.getRoiAppelePlayer()))))
                        ? 1
                        : -1) * (_petitAuBoutSucceeded ? 1 : -1);
            }
            _playeddonne.setPlayerBoardScore(_playeddonne.getPreneur(), 5, _petitAuBout);

            // Valeur totale de la donne, = Ligne 6
            _playeddonne.setPlayerBoardScore(_playeddonne.getPreneur(), 6, _playeddonne
                    .getPlayerBoardScore(_playeddonne.getPreneur(), 3)
                    + _playeddonne.getPlayerBoardScore(_playeddonne.getPreneur(), 4)
                    + _playeddonne.getPlayerBoardScore(_playeddonne.getPreneur(), 5));

            // Enchère, = Ligne 7
            _playeddonne.setPlayerBoardScore(_playeddonne.getPreneur(), 7, _playeddonne.getPreneurEnchere());

            // Coefficient du contrat, = Ligne 8
            _playeddonne.setPlayerBoardScore(_playeddonne.getPreneur(), 8, mStrategie
                    .getContratCoefficient(_playeddonne.getPreneurEnchere()));

            // Annonce de poignée, = Ligne 9
            int _poignee = 0;
            // Every player's poignee is summed into the taker's line 9, not only the taker's own.
            for (int _player = 0; _player < mNumOfPlayers; _player++) {
                if (_playeddonne.getPoignee(_player) >= 0) {
                    int _poig = 0;
                    // Values 0, 1 and 2 map to 20, 30 and 40; any other non-negative value adds 0.
                    switch (_playeddonne.getPoignee(_player)) {
                        case 0:
                            _poig = -20;
                            break;
                        case 1:
                            _poig = -30;
                            break;
                        case 2:
                            _poig = -40;
                            break;
                    }

                    // The taker's side gains its poignee when the contract is made and loses it
                    // otherwise; a defender's poignee counts against the taker only when the
                    // contract is made.
                    if ((_player == _playeddonne.getPreneur()) ||
                            ((mNumOfPlayers == 5) && (_player == _playeddonne.getRoiAppelePlayer()))) {
                        _poig = -1 * _poig;

                        if (_playeddonne.getPreneurPoints() < _playeddonne.getPreneurContratPoints()) {
                            _poig = -1 * _poig;
                        }
                    }
                    else if (_playeddonne.getPreneurPoints() >= _playeddonne.getPreneurContratPoints()) {
                        _poig = -1 * _poig;
                    }

                    _poignee += _poig;
                }
            }
            _playeddonne.setPlayerBoardScore(_playeddonne.getPreneur(), 9, _poignee);

            // Chelem, = Ligne 10
            int _chelem = 0;
            if (_playeddonne.getChelem()) {
                // A made chelem is worth 400 if announced and 200 if not; an announced chelem that
                // fails costs 200.
                _chelem = _playeddonne.getChelemAnnonce() ? 400 : 200;
            } else {
                _chelem = _playeddonne.getChelemAnnonce() ? -200 : 0;
            }
            _playeddonne.setPlayerBoardScore(_playeddonne.getPreneur(), 10, _chelem);

            // Total du preneur a paye, = Ligne 11
            _playeddonne.setPlayerBoardScore(_playeddonne.getPreneur(), 11, _playeddonne
                    .getPlayerBoardScore(_playeddonne.getPreneur(), 6)
                    * _playeddonne.getPlayerBoardScore(_playeddonne.getPreneur(), 8)
                    + _playeddonne.getPlayerBoardScore(_playeddonne.getPreneur(), 9)
                    + _playeddonne.getPlayerBoardScore(_playeddonne.getPreneur(), 10));

            // Règlement de la donne
            if ((mGameMode == 1) || (mGameMode == 5)) {
                // Gain du preneur, perte de chacun des autres, = Ligne 12
                for (int _player = 0; _player < mNumOfPlayers; _player++) {
                    _playeddonne.setPlayerBoardScore(_player, 12, (_player == _playeddonne.getPreneur()) ? _playeddonne
                            .getPlayerBoardScore(_playeddonne.getPreneur(), 11) : -1 * _playeddonne
                            .getPlayerBoardScore(_playeddonne.getPreneur(), 11));

                    _playeddonne.setPlayerScore(_player, _playeddonne.getPlayerBoardScore(
                            _player, 12));
                }
            }
            else {
                // Chaque défenseur paie le camp du preneur, = Ligne 12
                for (int _player = 0; _player < mNumOfPlayers; _player++) {
                    // With 5 players and a called king held by someone else, the taker gets
                    // double, the partner single and the three defenders each pay once, so the
                    // scores sum to zero.
                    if ((mNumOfPlayers == 5) && (_playeddonne.getPreneur() != _playeddonne.getRoiAppelePlayer())) {
                        if (_player == _playeddonne.getPreneur()) {
                            _playeddonne.setPlayerBoardScore(_player, 12, _playeddonne.getPlayerBoardScore(
                                    _playeddonne.getPreneur(), 11) * 2);
                        }
                        else if (_player == _playeddonne.getRoiAppelePlayer()) {
                            _playeddonne.setPlayerBoardScore(_player, 12, _playeddonne.getPlayerBoardScore(
                                    _playeddonne.getPreneur(), 11));
                        }
                        else {
                            _playeddonne.setPlayerBoardScore(_player, 12, -1 * _playeddonne.getPlayerBoardScore(
                                    _playeddonne.getPreneur(), 11));
                        }
                    }
                    else if (_player == _playeddonne.getPreneur()) {
                        // Otherwise the taker collects from each of the other players, e.g. with 4
                        // players a line 11 of 50 gives +150 and -50 to each defender.
                        _playeddonne.setPlayerBoardScore(_player, 12, _playeddonne.getPlayerBoardScore(
                                _playeddonne.getPreneur(), 11) * (mNumOfPlayers - 1));
                    }
                    else {
                        _playeddonne.setPlayerBoardScore(_player, 12, -1 * _playeddonne.getPlayerBoardScore(
                                _playeddonne.getPreneur(), 11));
                    }
                    _playeddonne.setPlayerScore(_player, _playeddonne.getPlayerBoardScore(
                            _player, 12));
                }

                // Calcul du total sur la partie
                for (int _player = 0; _player < mNumOfPlayers; _player++) {
                    // Only this branch adds the donne scores into the running partie totals.
                    mPartie.setPlayerScore(_player, mPartie.getPlayerScore(_player) + _playeddonne.getPlayerScore(_player));
                }

                for (int _player = 0; _player < mNumOfPlayers; _player++) {
                    mPartie.getPlayerScore(_player);
                }
            }
        }
    }

    private void miseAJourStatistics(Donne _playeddonne) {
        // Statistics count only donnes that were taken; a passed donne has taker -1.
        if (_playeddonne.getPreneur() != -1) {
            // Any player count other than 3 or 5 is recorded under the 4-player counters.
            switch (mNumOfPlayers) {
                case 3:
                    mLocalPlayerStats.elos.dwDonnes3++;
                    break;
                case 5:
                    mLocalPlayerStats.elos.dwDonnes5++;
                    break;
                default:
                    mLocalPlayerStats.elos.dwDonnes4++;
                    break;
            }

            Player p =
                    playerAtPosition(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
            if (_playeddonne.getPreneur() == p.getNo()) {
                int _enchere = _playeddonne.getPreneurEnchere();
                switch (mNumOfPlayers) {
                    case 3:
                        mLocalPlayerStats.elos.dwContratsTotaux3++;
                        // The bid value indexes the per-contract arrays directly, so it must be a
                        // valid index.
                        mLocalPlayerStats.elos.dwContrats3[_enchere]++;
                        break;
                    case 5:
                        mLocalPlayerStats.elos.dwContratsTotaux5++;
                        mLocalPlayerStats.elos.dwContrats5[_enchere]++;
                        break;
                    default:
                        mLocalPlayerStats.elos.dwContratsTotaux4++;
                        mLocalPlayerStats.elos.dwContrats4[_enchere]++;
                        break;
                }

                if (_playeddonne.getPreneurPoints() >= _playeddonne
                        .getPreneurContratPoints()) {
                    switch (mNumOfPlayers) {
                        case 3:
                            mLocalPlayerStats.elos.dwContratsTotauxReussis3++;
                            mLocalPlayerStats.elos.dwContratsReussis3[_enchere]++;
                            break;
                        case 5:
                            mLocalPlayerStats.elos.dwContratsTotauxReussis5++;
                            mLocalPlayerStats.elos.dwContratsReussis5[_enchere]++;
                            break;
                        default:
                            mLocalPlayerStats.elos.dwContratsTotauxReussis4++;
                            mLocalPlayerStats.elos.dwContratsReussis4[_enchere]++;
                            break;
                    }
                }

                // The poignee is read from mLastDonne at seat 0, not from _playeddonne.
                int _poignee = mLastDonne.getPoignee(0);
                if (_poignee >= 0) {
                    switch (mNumOfPlayers) {
                        case 3:
                            mLocalPlayerStats.elos.dwPoignees3[_poignee]++;
                            break;
                        case 5:
                            mLocalPlayerStats.elos.dwPoignees5[_poignee]++;
                            break;
                        default:
                            mLocalPlayerStats.elos.dwPoignees4[_poignee]++;
                            break;
                    }
                }

                // The petit au bout counters count only seat 0 as the player.
                if (_playeddonne.getPetitAuBout() && _playeddonne.getPetitAuBoutPlayer() == 0) {
                    boolean _petitAuBoutSucceeded = _playeddonne.getPetitAuBoutSucceeded();
                    switch (mNumOfPlayers) {
                        case 3:
                            mLocalPlayerStats.elos.dwPetitsAuBout3++;
                            break;
                        case 5:
                            mLocalPlayerStats.elos.dwPetitsAuBout5++;
                            break;
                        default:
                            mLocalPlayerStats.elos.dwPetitsAuBout4++;
                            break;
                    }
                    if (_petitAuBoutSucceeded) {
                        switch (mNumOfPlayers) {
                            case 3:
                                mLocalPlayerStats.elos.dwPetitsAuBoutReussis3++;
                                break;
                            case 5:
                                mLocalPlayerStats.elos.dwPetitsAuBoutReussis5++;
                                break;
                            default:
                                mLocalPlayerStats.elos.dwPetitsAuBoutReussis4++;
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Plays one donne to the end with Strategie choosing for every hand. When donne differs from
     * prevDonne it is a duplicate replay of prevDonne's deal: dealer, preneur and, unless
     * replayed, bids, roi appelé and discards are copied from prevDonne. Returns false when
     * prevDonne had no preneur, true once all plis are played and scores are sent.
     */
    private boolean playDuplicateDonne(Donne donne, Donne prevDonne, boolean playEnchere, boolean playEcart, boolean playAppelRoi)
    {
        int	num,card,pliCard,hand;
        int entameur,entamerPli,winner;
        boolean	poigneePlayed_handAttaquant[] = new boolean[5];
        boolean poigneeAnnouncedCards[] = new boolean[22];
        boolean chelem;

        // for duplicate
        if(donne != prevDonne)
        {
            // Duplicate keeps the same dealer so the entame order matches the donne it replays.
            donne.setDonneur(prevDonne.getDonneur());
        }

        // !!! assume strategie initialised

        if(donne != prevDonne)
        {
            for(hand=0;hand<mNumOfPlayers;hand++)
                donne.setEnchere(hand,0); // enchere reset

            // Only the preneur's choice is replayed in duplicate, so the other bids are cleared
            // and the preneur is taken as is.
            donne.setPreneur(prevDonne.getPreneur()); // duplicate only play one enchere choice
        }

        // Player to the dealer's left, wrapping to 0; with 4 players a dealer of 3 gives entameur
        // 0.
        entameur = donne.getDonneur() + 1;
        if(entameur>=mNumOfPlayers)
            entameur = 0;

        // replay the bid of the preneur only
        if(playEnchere)
        {
            // reset all encheres
            for(hand=0;hand<mNumOfPlayers;hand++)
                donne.setEnchere(hand,0);

            int preneurEnchere1 = mStrategie.annonceEnchere(donne,donne.getPreneur(), entameur,null);
            // The replayed bid is clamped up to 2 so that a preneur already fixed by prevDonne
            // never ends up passing.
            if(preneurEnchere1 < 2) // must be at least a "prise"
                preneurEnchere1 = 2;
            donne.setEnchere(donne.getPreneur(), preneurEnchere1);
            donne.setPreneurEnchere(preneurEnchere1);
        }
        else if(donne != prevDonne)
        { // set all enchere to prev Donne's one's
            for(hand=0;hand<mNumOfPlayers;hand++)
                donne.setEnchere(hand, prevDonne.getEnchere(hand));
            donne.setPreneurEnchere(prevDonne.getPreneurEnchere());
        }

        // Tested on prevDonne, not donne, because a duplicate copies its preneur from prevDonne;
        // -1 means nobody took.
        if(prevDonne.getPreneur()==-1) // all players "passe"
        {
            // next dealer for duplicate
            if(donne != prevDonne)
            {
                // Even an unplayed duplicate advances the duplicate dealer so the next duplicate
                // rotates as well.
                num = mDuplicatePartie.getDonneur() + 1;
                if(num>=mNumOfPlayers)
                    num = 0;
                mDuplicatePartie.setDonneur(num);
            }

            return false;
        }

        // init roi appelé
        donne.setRoiAppeleCard(-1);
        // Only the 5-player game calls a king; otherwise the card stays -1.
        if(mNumOfPlayers==5)
        {
            if(playAppelRoi)
            {
                num = mStrategie.appelRoi(donne,donne.getPreneur(),null);
                donne.setRoiAppeleCard(num);
            }
            else
            {
                donne.setRoiAppeleCard(prevDonne.getRoiAppeleCard());
            }
        }

        // set and discard ecart
        if(donne.getPreneurEnchere() < 3)
        {
            // Enchere values below 3 keep the chien with the preneur, so the discard is chosen or
            // copied only then.
            if(playEcart)
            {
                hand =donne.getPreneur();

                // copy player and ecart cards
                for(card=0;card<mNumOfCardsInDonne;card++)
                    mDonneEtEcartCard[card] = donne.getCard(hand,card);

                for(card=0;card<mNumOfCardsInEcart;card++)
                    mDonneEtEcartCard[mNumOfCardsInDonne+card] = donne.getEcartCard(card);

                for(card=0;card<(mNumOfCardsInDonne+mNumOfCardsInEcart);card++)
                {
                    mDonneEtEcartCardIndex[card] = card;
                    mDonneEtEcartSelected[card] = mDonneEtEcartConseillee[card] = mDonneEtEcartPlusDefavorable[card] = mDonneEtEcartConseilleeSelected[card] = false;
                }

                // The card values are sorted first and the index array second, both over the full
                // hand plus ecart range, 0..mNumOfCardsInDonne+mNumOfCardsInEcart-1.
                sortDonneEtEcartCards(0,mNumOfCardsInDonne+mNumOfCardsInEcart-1);
                sortDonneEtEcartCardsIndexes(0,mNumOfCardsInDonne+mNumOfCardsInEcart-1);

                SetEcartParams setEcartParams = new SetEcartParams();

                // entry = cards strategie advices to discard
                for(card=0;card<mNumOfCardsInDonne+mNumOfCardsInEcart;card++)
                {
                    // Conseillee flags were just cleared, so Strategie starts from an empty
                    // selection.
                    setEcartParams.mDonneEtEcartSelected[card] = mDonneEtEcartConseillee[card];
                }

                // strategie chooses the cards to discard
                mStrategie.setEcart(donne,hand,entameur,donne.getRoiAppeleCard(),setEcartParams,false,null);
                for(card=0;card<mNumOfCardsInDonne+mNumOfCardsInEcart;card++)
                    mDonneEtEcartConseillee[card] = setEcartParams.mDonneEtEcartSelected[card];

                int temp_mHand = 0;
                int temp_mEcart = 0;
                // Splits the sorted cards back into the hand and the ecart. The counters cap each
                // side, so if Strategie flags more or fewer than mNumOfCardsInEcart cards the
                // surplus is dropped rather than overflowing either array.
                for(card=0;card<mNumOfCardsInDonne+mNumOfCardsInEcart;card++)
                {
                    // Identity indexes are written for every slot, including those past
                    // mNumOfCardsInDonne, before the hand is resorted.
                    donne.setCardIndex(hand,card,card);

                    // set ecart temp list
                    if(mDonneEtEcartConseillee[card])
                    {
                        if(temp_mEcart<mNumOfCardsInEcart)
                        {
                            donne.setEcartCard(temp_mEcart,mDonneEtEcartCard[card]);
                            ++temp_mEcart;
                        }
                    }
                    else
                    {
                        if(temp_mHand<mNumOfCardsInDonne)
                        {
                            donne.setCard(hand,temp_mHand,mDonneEtEcartCard[card]);
                            ++temp_mHand;
                        }
                    }
                }

                // sort
                donne.sortPlayerCardsIndexes(hand,0,mNumOfCardsInDonne-1);

                // ecart = saved in to Donne by set ecart card

            } // if(playEcart)
            else if(donne != prevDonne)
            { // set all discards to prev Donne's one's
                // Duplicate without a replayed ecart copies every hand, not only the preneur's,
                // along with the ecart.
                for(hand=0;hand<mNumOfPlayers;hand++)
                {
                    for(card=0;card<mNumOfCardsInDonne;card++)
                    {
                        donne.setCard(hand, card, prevDonne.getCard(hand, card));
                    }
                }
                for(card=0;card<mNumOfCardsInEcart;card++)
                    donne.setEcartCard(card, prevDonne.getEcartCard(card));
            }
        }

        // annonce chelem
        chelem = mStrategie.annonceChelem(donne,donne.getPreneur(),null);
        donne.setChelemAnnonce(chelem);

        // Init Pli
        for(hand=0;hand<mNumOfPlayers;++hand)
            donne.setPliCard(hand, donne.getNumOfPlis(), -1);

        // init statistiques for played cards
        donne.statistics(GameState.InitPli);

        // Read back from donne, because the value set above is overwritten below per pli.
        chelem = donne.getChelemAnnonce();

        // first pli entameur = player at the left of dealer
        entamerPli = donne.getDonneur() + 1;
        if(entamerPli>=mNumOfPlayers)
            entamerPli = 0;
        donne.setEntamePliPlayer(0,entamerPli);

        // init strategie for this donne
        mStrategie.init(donne);

        // init poignee state
        for(entameur=0;entameur<mNumOfPlayers;++entameur)
            poigneePlayed_handAttaquant[entameur] = false;

        // entameur is reused as a loop counter just above, so it is reset to the first leader
        // here.
        entameur = entamerPli;
        hand = entamerPli;

        // play the game
        while(true)
        {
            for(int i=0;i<mNumOfPlayers;++i)
            {
                // if first pli and poignee not yet played, propose it
                if(donne.getNumOfPlis()==0 && !poigneePlayed_handAttaquant[hand])
                {
                    // Each hand is offered the poignee once, at its first card of pli 0.
                    poigneePlayed_handAttaquant[hand] = true;

                    AnnoncePoigneeParams annoncePoigneeParams = new AnnoncePoigneeParams();
                    annoncePoigneeParams.mNumOfCardsInPoignee = 0;
                    int poignee = mStrategie.annoncePoignee(donne,hand,donne.getRoiAppeleCard(), annoncePoigneeParams, true);
                    // Copies the 22 trump flags. Index 21 is the excuse, as used in the scoring
                    // below.
                    for(int card1=0;card1<22;card1++)
                        poigneeAnnouncedCards[card1] = annoncePoigneeParams.mPoigneeShownCards[card1];
                    donne.setPoignee(hand,poignee,poigneeAnnouncedCards);
                }

                // actualize strategie before choosing card
                mStrategie.actualize(donne,donne.getNumOfPlis(),hand,entameur,donne.getRoiAppelePlayer());

                String estimatePriseString = new String();
                card = mStrategie.playCard(donne,donne.getNumOfPlis(),hand,entameur,donne.getRoiAppeleCard(),donne.getRoiAppelePlayer(),false,estimatePriseString);
                donne.setPliCard(hand,donne.getNumOfPlis(),card);
                // In duplicate the appelé may already be known from copied state, so it is only
                // detected when still -1.
                if(mNumOfPlayers==5 && donne.getRoiAppelePlayer()==-1) // can be false when duplicate
                {
                    if(card==donne.getRoiAppeleCard()) // roi appelé joué, player connu
                        donne.setRoiAppelePlayer(hand);
                }

                donne.setIsCardPlayed(card,true);
                donne.statistics(GameState.HandlePli);

                hand++;
                if(hand>=mNumOfPlayers)
                    hand = 0;
            }

            // decompte points
            // find pli winner
            VainqueurPliParams vainqueurPliParams = new VainqueurPliParams();
            winner = mStrategie.vainqueurPli(donne, donne.getNumOfPlis(), entameur, vainqueurPliParams);

            // last pli with the excuse: chelem if all previous plis were won by the attack
            chelem = false;
            // Pli number mNumOfCardsInDonne-1 is the last one; with 15 cards it is pli 14.
            if(donne.getNumOfPlis() == mNumOfCardsInDonne-1)
            {
                for(int i=0;i<mNumOfPlayers;++i)
                {
                    pliCard = donne.getPliCard(i,donne.getNumOfPlis());
                    // An excuse led or played in the last pli: the attack takes it for a chelem
                    // only if the attack won every earlier pli.
                    if(pliCard==21) // excuse
                    {
                        // check chelem
                        entamerPli = donne.getDonneur() + 1;
                        if(entamerPli>=mNumOfPlayers)
                            entamerPli = 0;
                        chelem = true;
                        // Checks plis 0..mNumOfCardsInDonne-2 by chaining winners as leaders. With
                        // 15 cards that covers plis 0 to 13, every pli before the last.
                        for(card=0;card<mNumOfCardsInDonne-1;++card)
                        {
                            VainqueurPliParams chelemPliParams = new VainqueurPliParams();
                            entamerPli = mStrategie.vainqueurPli(donne, card, entamerPli, chelemPliParams);
                            if(mNumOfPlayers==5)
                            {
                                if(entamerPli!=donne.getPreneur() && entamerPli!=donne.getRoiAppelePlayer())
                                {
                                    chelem = false;
                                    break;
                                }
                            }
                            else
                            {
                                if(entamerPli!=donne.getPreneur())
                                {
                                    chelem = false;
                                    break;
                                }
                            }
                        } // card

                        // Non-short-circuit & here; both operands are plain booleans, so the
                        // result is the same as &&.
                        if(entamerPli==i & chelem) // if excuse gagnee par winner de la derniere manche
                        {
                            winner = i;
                        }

                        break;
                    } // if
                }
            }

            // add points for all hands
            for(int i=0;i<mNumOfPlayers;++i)
            {
                // add player point
                pliCard = donne.getPliCard(i,donne.getNumOfPlis());
                if(pliCard==21)
                {
                    if(donne.getNumOfPlis() == mNumOfCardsInDonne-1) // dernier pli: excuse au gagnant
                    {
                        // In the last pli the excuse goes to the pli winner and counts as a bout
                        // only if that is the preneur.
                        donne.setPlayerPoints(winner, donne.getPlayerPoints(winner)+mStrategie.getCardValue(21));
                        if(winner==donne.getPreneur())
                        {
                            donne.setPreneurContrat(donne.getPreneurContrat()+1);
                            // Petit au bout in a chelem: the petit (20) was played by the winner
                            // in the pli before the excuse.
                            if(chelem && i==winner && donne.getPliCard(i, mNumOfCardsInDonne-2)==20)
                            {
                                donne.setPetitAuBout(true,true);
                                donne.setPetitAuBoutPlayer(i);
                            }
                        }
                    }
                    else
                    {
                        // Before the last pli the owner keeps the excuse minus the value of card
                        // 19, and the winner gets card 19's value as the exchange.
                        donne.setPlayerPoints(i,donne.getPlayerPoints(i) + mStrategie.getCardValue(21) - mStrategie.getCardValue(19));
                        donne.setPlayerPoints(winner, donne.getPlayerPoints(winner) + mStrategie.getCardValue(19));

                        if(i==donne.getPreneur())
                            donne.setPreneurContrat(donne.getPreneurContrat()+1);
                    }
                }
                else
                    donne.setPlayerPoints(winner, donne.getPlayerPoints(winner) + mStrategie.getCardValue(pliCard));

                // roi appelé played
                if(mNumOfPlayers==5 && pliCard==donne.getRoiAppeleCard() && pliCard!=-1)
                    donne.setRoiAppelePlayer(i);

                // bout won by preneur
                if(winner==donne.getPreneur() && (pliCard==0||pliCard==20)) // winner not necessarily current player
                {
                    donne.setPreneurContrat(donne.getPreneurContrat()+1);
                }

                // petit au bout
                if(donne.getNumOfPlis() == mNumOfCardsInDonne-1 && pliCard==20)
                {
                    // The petit in the last pli succeeds when its player's side wins. In 5 players
                    // the preneur and appelé form one side.
                    if(mNumOfPlayers==5)
                    {
                        if(i==donne.getPreneur() || i==donne.getRoiAppelePlayer())
                        {
                            donne.setPetitAuBout(true, winner==donne.getPreneur()||winner==donne.getRoiAppelePlayer());
                        }
                        else
                        {
                            donne.setPetitAuBout(true, winner!=donne.getPreneur()&&winner!=donne.getRoiAppelePlayer());
                        }
                    }
                    else
                    {
                        if(i==donne.getPreneur())
                        {
                            donne.setPetitAuBout(true, winner==donne.getPreneur());
                        }
                        else
                        {
                            donne.setPetitAuBout(true, winner!=donne.getPreneur());
                        }
                    }
                    donne.setPetitAuBoutPlayer(i);
                } // if petit au bout

                if(mNumOfPlayers==5)
                {
                    if(i==donne.getPreneur() || i==donne.getRoiAppelePlayer())
                    {
                        // The chelem flag is set from the preneur's side only, so the defence's
                        // state does not change it.
                        donne.setChelem(chelem);
                    }
                } // 5 player
                else
                {
                    if(i==donne.getPreneur())
                    {
                        donne.setChelem(chelem);
                    }
                }
            }

            for(hand=0;hand<mNumOfPlayers;++hand)
            {
                // Running point totals are saved after each pli.
                donne.setPlayerPliPoints(hand, donne.getNumOfPlis(), donne.getPlayerPoints(hand));
            }

            // The loop ends after the last pli is scored; otherwise the winner leads the next pli.
            if(donne.getNumOfPlis() >= mNumOfCardsInDonne-1)
                break;

            // next pli, led by the winner
            num = donne.getNumOfPlis();
            // Strategie is updated with the finished pli before the pli count advances.
            mStrategie.actualizePli(donne, num, donne.getEntamePliPlayer(num));
            donne.setNumOfPlis(num+1);
            donne.setEntamePliPlayer(donne.getNumOfPlis(), winner);
            for(hand=0;hand<mNumOfPlayers;++hand)
                donne.setPliCard(hand, donne.getNumOfPlis(), -1);

            entameur = winner;
            hand = winner;
        } // while

        // Stores the final winner one slot past the last pli.
        donne.setEntamePliPlayer(donne.getNumOfPlis()+1, winner);
        donne.setPlayed(true);

        donne.setPreneurPoints(donne.getPlayerPoints(donne.getPreneur()));

        if(mNumOfPlayers==5)
        {
            // add appelé points to preneur
            if(donne.getRoiAppelePlayer()!=-1&&donne.getRoiAppelePlayer()!=donne.getPreneur())
            {
                donne.addPreneurPoints(donne.getPlayerPoints(donne.getRoiAppelePlayer()));
            }

            // Bouts won by the appelé count toward the preneur's contrat. Plis are recomputed from
            // the first leader, because per-pli winners are not stored.
            if(donne.getRoiAppelePlayer()!=donne.getPreneur())
            {
                // count bouts of the appelé in preneur contract
                entameur = donne.getDonneur() + 1;
                if(entameur>=mNumOfPlayers)
                    entameur = 0;
                for(num=0;num<mNumOfCardsInDonne;num++)
                {
                    VainqueurPliParams vainqueurPliParams = new VainqueurPliParams();
                    entameur = mStrategie.vainqueurPli(donne, num, entameur, vainqueurPliParams);
                    if(entameur==donne.getRoiAppelePlayer())
                    {
                        for(hand=0;hand<mNumOfPlayers;++hand)
                        {
                            pliCard=donne.getPliCard(hand,num);

                            if(pliCard==0||pliCard==20) // 0 ou 20
                            {
                                donne.setPreneurContrat(donne.getPreneurContrat()+1); // count preneur contract (0 ou 20 ds pli roi)
                            }
                        }
                    } // if
                    else // pli not won by the appelé
                    {
                        for(hand=0;hand<mNumOfPlayers;hand++)
                        {
                            pliCard=donne.getPliCard(hand,num);

                            // Excuse played by the appelé in a pli its side did not win; the
                            // appelé keeps it.
                            if(pliCard==21)   // excuse played by the appelé
                            {
                                if(hand==donne.getRoiAppelePlayer())
                                    donne.setPreneurContrat(donne.getPreneurContrat()+1);
                            }
                        }
                    } // else
                } // for num
            }
        }

        // Ecart points and bouts go to the preneur for enchere up to 3, one level wider than the
        // discard step above.
        if(donne.getPreneurEnchere() <= 3)
        {
            for(num=0;num<mNumOfCardsInEcart;num++)
            {
                card = donne.getEcartCard(num);
                if(card==0||card==20||card==21)
                    donne.setPreneurContrat(donne.getPreneurContrat()+1);
                donne.addPreneurPoints(mStrategie.getCardValue(card));
            }
        }
        donne.setPreneurContratPoints(mStrategie.getContratPoints(donne.getPreneurContrat()));

        int points, boutsAttaque;
        if(donne != prevDonne)
        {
            calcScores(mDuplicatePartie,donne,true); // calculate nb points and score attaque

            // Board score slot 0 times 10 is used as attack points, and defence gets 910 minus
            // that total.
            points = donne.getPlayerBoardScore(donne.getPreneur(), 0)*10;
            boutsAttaque = donne.getPlayerBoardScore(donne.getPreneur(), 2);
        }
        else
        {
            // In the normal game donne equals prevDonne; scores go to mPartie rather than to the
            // duplicate partie.
            calcScores(mPartie,prevDonne,false); // a partir des points de la donne en cours

            points = prevDonne.getPlayerBoardScore(prevDonne.getPreneur(), 0)*10;
            boutsAttaque = prevDonne.getPlayerBoardScore(prevDonne.getPreneur(), 2);
        }

        if( mUIHandler != null )
        {
            Message msg = mUIHandler.obtainMessage();
            if(msg!=null)
            {
                Bundle data = new Bundle();
                data.putInt("attPointsKey",points);
                data.putInt("defPointsKey",910-points);
                data.putInt("attBoutsKey",boutsAttaque);
                msg.setData(data);
                // what codes are the contract with the UI handler and must match its switch.
                msg.what = 88;
                mUIHandler.sendMessage(msg);
            }
        }

        // for duplicate next dealer
        if(donne != prevDonne)
        {
            // The duplicate dealer is rotated after every played duplicate.
            num = mDuplicatePartie.getDonneur() + 1;
            if(num>=mNumOfPlayers)
                num = 0;
            mDuplicatePartie.setDonneur(num);
        }

        return true;
    }

    // UI action functions
    private void showEntameurAtPosition(Player.PlayerPosition playerPosition, Player.PlayerPosition preneurPosition)
    {
        if( mUIHandler != null )
        {
            Message msg = mUIHandler.obtainMessage();
            if(msg!=null)
            {
                Bundle data = new Bundle();
                data.putInt("playerPositionKey",playerPosition.getValue());
                data.putInt("preneurPositionKey",preneurPosition.getValue());
                msg.setData(data);
                msg.what = 7;
                mUIHandler.sendMessage(msg);
            }
        }
    }

    private void hideEntameur()
    {
        if( mUIHandler != null )
        {
            mUIHandler.sendEmptyMessage(59);
        }
    }

    private void showPreneurAtPosition(Player.PlayerPosition position, Player.PlayerPosition entameurPosition, int preneurEnchere, boolean chelemAnnonce, int chienUsagePercentage)
    {
        if( mUIHandler != null )
        {
            Message msg = mUIHandler.obtainMessage();
            if(msg!=null)
            {
                Bundle data = new Bundle();
                data.putInt("playerPositionKey",position.getValue());
                data.putInt("entameurPositionKey",entameurPosition.getValue());
                data.putInt("preneurEnchereKey",preneurEnchere);
                data.putBoolean("chelemAnnonceCardKey",chelemAnnonce);
                msg.setData(data);
                msg.what = 18;
                mUIHandler.sendMessage(msg);
            }
        }
    }

    private void setPlayerEnchereAtPosition(Player.PlayerPosition playerPosition, int enchere)
    {
        if( mUIHandler != null )
        {
            Message msg = mUIHandler.obtainMessage();
            if(msg!=null)
            {
                Bundle data = new Bundle();
                data.putInt("playerPositionKey",playerPosition.getValue());
                data.putInt("enchereKey",enchere);
                msg.setData(data);
                msg.what = 8;
                mUIHandler.sendMessage(msg);
            }
        }
    }

    private void waitPlayerEnchereAtPosition(Player.PlayerPosition playerPosition, boolean enchereActionsState[], int enchereConseillee, boolean chelemConseille)
    {
        if( mUIHandler != null )
        {
            // Message 90 is sent first, as an empty message, before the request that waits for a
            // player action.
            mUIHandler.sendEmptyMessage(90);

            Message msg = mUIHandler.obtainMessage();
            if(msg!=null)
            {
                Bundle data = new Bundle();
                data.putInt("playerPositionKey",playerPosition.getValue());
                // enchereActionsState must hold at least 5 flags, ordered passe, prise, garde,
                // garde sans, garde contre.
                data.putBoolean("passeEnchereKey",enchereActionsState[0]);
                data.putBoolean("priseEnchereKey",enchereActionsState[1]);
                data.putBoolean("gardeEnchereKey",enchereActionsState[2]);
                data.putBoolean("gardeSansEnchereKey",enchereActionsState[3]);
                data.putBoolean("gardeContreEnchereKey",enchereActionsState[4]);
                data.putInt("enchereConseilleeKey",enchereConseillee);
                data.putBoolean("chelemConseilleKey",chelemConseille);
                msg.setData(data);
                msg.what = 9;
                mUIHandler.sendMessage(msg);
            }
        }
    }

    private void setRoiAppeleCardAtPosition(Player.PlayerPosition playerPosition, int card)
    {
        if( mUIHandler != null )
        {
            Message msg = mUIHandler.obtainMessage();
            if(msg!=null)
            {
                Bundle data = new Bundle();
                data.putInt("playerPositionKey",playerPosition.getValue());
                data.putInt("cardKey",card);
                msg.setData(data);
                msg.what = 12;
                mUIHandler.sendMessage(msg);
            }
        }
    }

    private void waitPlayerAppelRoiAtPosition(Player.PlayerPosition playerPosition, int numOfRois, int appelRoiConseille)
    {
        if( mUIHandler != null )
        {
            // Sends 90 first, the same order as the bid request.
            mUIHandler.sendEmptyMessage(90);
            Message msg = mUIHandler.obtainMessage();
            if(msg!=null)
            {
                Bundle data = new Bundle();
                data.putInt("playerPositionKey",playerPosition.getValue());
                data.putInt("numRoisKey",numOfRois);
                data.putInt("roiAppeleCardConseilleKey",appelRoiConseille);
                msg.setData(data);
                msg.what = 13;
                mUIHandler.sendMessage(msg);
            }
        }
    }

    private void showRoiAppeleAtPosition(Player.PlayerPosition playerPosition, int card)
    {
        if( mUIHandler != null )
        {
            Message msg = mUIHandler.obtainMessage();
            if(msg!=null)
            {
                Bundle data = new Bundle();
                data.putInt("playerPositionKey",playerPosition.getValue());
                data.putInt("cardKey",card);
                msg.setData(data);
                msg.what = 14;
                mUIHandler.sendMessage(msg);
            }
        }
    }

    private void waitPlayerEcartAtPosition( Player.PlayerPosition playerPosition, boolean chelemAnnonce, boolean[] donneEtEcartConseillee )
    {
        if ( mUIHandler != null )
        {
            mUIHandler.sendEmptyMessage( 90 );

            Message message = mUIHandler.obtainMessage();
            if ( message != null )
            {
                GameShouldAskForEcartParams params = new GameShouldAskForEcartParams();
                params.mPlayerPosition = playerPosition;
                params.mChelemAnnonce = chelemAnnonce;
                // Copies from the field mDonneEtEcartConseillee, not from the parameter of the
                // same name; both arrays must hold at least donne plus ecart entries.
                for ( int i = 0; i < mNumOfCardsInDonne + mNumOfCardsInEcart; i++ )
                    params.mDonneEtEcartConseillee[i] = mDonneEtEcartConseillee[i];
                message.obj = params;
                message.what = 21;
                mUIHandler.sendMessage( message );
            }
        }
    }

    private void setPoigneeAtPosition( Player.PlayerPosition playerPosition, int poigneeType, boolean[] poigneeAtouts, boolean displayPlayersReady )
    {
        if ( mUIHandler != null ) {
            Message message = mUIHandler.obtainMessage();
            if (message != null) {
                GameShouldShowPoigneeParams params = new GameShouldShowPoigneeParams();
                params.mPlayerPosition = playerPosition;
                params.mPoignee = poigneeType;
                // Copies 22 flags, so poigneeAtouts must hold at least 22 entries.
                for (int i = 0; i < 22; i++)
                    params.mCards[i] = poigneeAtouts[i];
                params.mDisplayPlayersReady = displayPlayersReady;
                message.obj = params;
                message.what = 28;
                mUIHandler.sendMessage(message);
            }
        }
    }

    private void removePoigneeAtPosition( Player.PlayerPosition playerPosition )
    {
        if ( mUIHandler != null )
        {
            Message message = mUIHandler.obtainMessage();
            if ( message != null )
            {
                Bundle bdl = new Bundle();
                bdl.putInt( "playerPositionKey", playerPosition.getValue() );
                message.setData( bdl );
                message.what = 29;
                mUIHandler.sendMessage( message );
            }
        }
    }

    private void waitPlayerPoigneeAtPosition( Player.PlayerPosition playerPosition, boolean[] poigneeAnnoncable, int poigneeConseillee, boolean[] poigneeAtouts, int[] numOfAtouts )
    {
        if ( mUIHandler != null )
        {
            Message message = mUIHandler.obtainMessage();
            if ( message != null )
            {
                GameShouldAskForPoigneeParams params = new GameShouldAskForPoigneeParams();
                params.mPlayerPosition = playerPosition;
                params.mPoigneeConseillee = poigneeConseillee;
                // Only two poignee entries are copied; both arrays must have at least two
                // elements.
                for ( int i = 0; i < 2; i++ )
                {
                    params.mPoigneeAnnoncable[i] = poigneeAnnoncable[i];
                    params.mNumOfPoigneeAtouts[i] = numOfAtouts[i];
                }
                for ( int i = 0; i < 22; i++ )
                    params.mSelectedCards[i] = poigneeAtouts[i];
                message.obj = params;
                message.what = 31;
                mUIHandler.sendMessage( message );
            }
        }
    }

    private void waitPlayerTapAction()
    {
        if ( mUIHandler != null )
        {
            Message message = mUIHandler.obtainMessage();
            if ( message != null )
            {
                Bundle bdl = new Bundle();
                bdl.putInt( "helpMessageKey", GameConsts.HelpMessage.TapToContinue.getValue() );
                bdl.putLong( "tempoKey", mWaitPlayerTapTempo );
                bdl.putInt( "playerPositionKey", Player.PlayerPosition.PLAYERPOSITION_SOUTH.getValue() );
                bdl.putBoolean( "forceTimerKey", false );
                message.setData( bdl );
                message.what = 126;
                mUIHandler.sendMessage( message );
            }
        }
    }

    private void hideEncheres()
    {
        if (mUIHandler != null) {
            mUIHandler.sendEmptyMessage(10);
        }
    }

    private void hideEncheresBoard()
    {
        if (mUIHandler != null) {
            mUIHandler.sendEmptyMessage(11);
        }
    }

    private void hideAppelRoiBoard()
    {
        if (mUIHandler != null) {
            mUIHandler.sendEmptyMessage(15);
        }
    }

    private void hideReviewChienButton()
    {
        if (mUIHandler != null) {
            mUIHandler.sendEmptyMessage(36);
        }
    }

    private void showReviewChienButton(int[] chien, int numOfChienCards)
    {
        if (mUIHandler != null) {
            Message message = mUIHandler.obtainMessage();
            if (message != null) {
                GameShouldShowReviewChienButtonParams params = new GameShouldShowReviewChienButtonParams();
                params.mNumOfCards = numOfChienCards;
                // Copies numOfChienCards cards; chien and the params array must hold at least that
                // many.
                for (int i = 0; i < numOfChienCards; i++)
                    params.mCards[i] = chien [i];
                message.obj = params;
                message.what = 37;
                mUIHandler.sendMessage(message);
            }
        }
    }

    private void hidePliPrecedentButton()
    {
        if (mUIHandler != null) {
            mUIHandler.sendEmptyMessage(38);
        }
    }

    private void showPliPrecedentButton(int[] pliPrecedent, int pliPrecedentFirstPlayer)
    {
        if (mUIHandler != null) {
            Message message = mUIHandler.obtainMessage();
            if (message != null) {
                GameShouldShowPliPrecedentButtonParams params = new GameShouldShowPliPrecedentButtonParams();
                params.mNumOfPlayers = mNumOfPlayers;
                params.mFirstPlayer = pliPrecedentFirstPlayer;
                // Copies one card and position per player, so pliPrecedent and mPositions must
                // hold at least mNumOfPlayers entries.
                for (int i = 0; i < mNumOfPlayers; i++) {
                    params.mCards[i] = pliPrecedent[i];
                    params.mPositions[i] = mPositions[i];
                }
                message.obj = params;
                message.what = 39;
                mUIHandler.sendMessage(message);
            }
        }
    }

    private void hideAcceptEcartButton( Player.PlayerPosition playerPosition )
    {
        if ( mUIHandler != null ) {
            Message message = mUIHandler.obtainMessage();
            if (message != null) {
                GameShouldHideAcceptEcartButtonParams params = new GameShouldHideAcceptEcartButtonParams();
                params.mPlayerPosition = playerPosition;
                for (int i = 0; i < mNumOfCardsInDonne + mNumOfCardsInEcart; i++)
                    params.mDonneEtEcartSelected[i] = mDonneEtEcartSelected[i];
                message.obj = params;
                message.what = 45;
                mUIHandler.sendMessage(message);
            }
        }
    }

    private void hidePoigneesBoard()
    {
        if (mUIHandler != null) {
            mUIHandler.sendEmptyMessage(33);
        }
    }

    private void hideSelectPoigneeButtons()
    {
        if (mUIHandler != null) {
            mUIHandler.sendEmptyMessage(34);
        }
    }

    private void hideHelpMessage()
    {
        if (mUIHandler != null) {
            mUIHandler.sendEmptyMessage(79);
        }
    }

    private void displayUserProgress( Player.PlayerPosition playerPosition, float progress, boolean animated )
    {
        if ( mUIHandler != null )
        {
            Message message = mUIHandler.obtainMessage();
            if ( message != null )
            {
                Bundle bdl = new Bundle();
                bdl.putInt( "playerPositionKey", playerPosition.getValue() );
                bdl.putFloat( "progressKey", progress );
                bdl.putBoolean( "animatedKey", animated );
                message.setData( bdl );
                message.what = 46;
                mUIHandler.sendMessage( message );
            }
        }
    }

    private void hideUserProgress()
    {
        if (mUIHandler != null) {
            mUIHandler.sendEmptyMessage(47);
        }
    }

    private void showVainqueurPliAtPosition( Player.PlayerPosition playerPosition )
    {
        if ( mUIHandler != null )
        {
            Message message = mUIHandler.obtainMessage();
            if ( message != null )
            {
                Bundle bdl = new Bundle();
                bdl.putInt( "playerPositionKey", playerPosition.getValue() );
                message.setData( bdl );
                message.what = 26;
                mUIHandler.sendMessage( message );
            }
        }
    }

    private void displayHelpMessage( GameConsts.HelpMessage helpMessage, Player.PlayerPosition playerPosition )
    {
        if ( mUIHandler != null )
        {
            Message message = mUIHandler.obtainMessage();
            if ( message != null )
            {
                Bundle bdl = new Bundle();
                bdl.putInt( "helpMessageKey", helpMessage.getValue() );
                bdl.putInt( "playerPositionKey", playerPosition.getValue() );
                message.setData( bdl );
                message.what = 80;
                mUIHandler.sendMessage( message );
            }
        }
    }

    private void enchereReply( Message message )
    {
        if (message != null) {
            enchereReply(message.getData().getInt("enchereKey"), message.getData().getBoolean("chelemKey"));
        }
    }

    private void enchereReply( int enchere, boolean chelemAnnonce )
    {
        // Replies are ignored for spectators and outside the two waiting-for-bid states, so a late
        // or repeated reply cannot advance the bidding twice.
        if ( !mIsSpectator && ( mGameState == GameState.HandleEncheresWaitSelection || mGameState == GameState.HandleEncheresWaitRemoteSelection ) )
        {
            stopUserTimer();
            hideHelpMessage();

            long tempo = 0;
            int playerEnchere = 0;

            if ( mPartie != null )
            {
                mLastDonne = mPartie.lastDonne();
                if ( mLastDonne != null )
                {
                    if ( mIsServer )
                    {
                        // A bid only becomes the current best when strictly higher than mEnchere;
                        // an equal or lower bid is recorded for the player as 0, so ties never
                        // change the taker.
                        if ( enchere > mEnchere )
                        {
                            mEnchere = enchere;
                            mEncherePreneur = mNextPlayer;
                            playerEnchere = enchere;
                            mLastDonne.setChelemAnnonce( chelemAnnonce );
                        }
                        mLastDonne.setEnchere(mNextPlayer, playerEnchere );
                        // The server shows the bid the player actually made, even when it did not
                        // beat the current best.
                        setPlayerEnchereAtPosition(mPositions[mNextPlayer], enchere);
                        // The result of this call is not used here.
                        isSinglePlayerGame();
                        // Turn order wraps around, e.g. with 4 players the player after 3 is 0.
                        mNextPlayer++;
                        if ( mNextPlayer >= mNumOfPlayers )
                            mNextPlayer = 0;

                        // Counts how many players have spoken so far in this round of bidding.
                        mPlayerCounter++;

                        if ( !GlobalVariables.getInstance().TESTMODE )
                        {
                            // Delay before the next bidding step, in milliseconds; test mode
                            // always uses 100 regardless of speed.
                            switch ( mGameSpeed )
                            {
                               case GAMESPEED_SLOW : tempo = 1200; break;
                                        case GAMESPEED_FAST : tempo = 200; break;
                                default : tempo = 500; break;
                                case GAMESPEED_REMOTE_DUPLICATE : tempo = 100; break;
                                case GAMESPEED_REMOTE_DIFFERE : tempo = 200; break;
                            }
                        }
                        else
                        {
                            tempo = 100;
                        }

                        // The state moves back to HandleEncheres before the delayed message 128 is
                        // posted, so a reply arriving in between fails the state check above.
                        mGameState = GameState.HandleEncheres;
                        if (mUIHandler != null) {
                            // The check is on mUIHandler while the message goes to the static
                            // mHandler, so the next step is only scheduled when a UI handler is
                            // attached.
                            mHandler.sendEmptyMessageDelayed(128, tempo);
                        }
                    }
                    else
                    {
                        // On a client the handling depends on mGameMode; modes 5, 6, 7 and 12
                        // leave all state untouched, and unlisted modes only switch to
                        // HandleRemoteEncheres.
                        switch ( mGameMode )
                        {
                            case 1 :
                                if ( enchere > mEnchere )
                                {
                                    mEnchere = enchere;
                                    mEncherePreneur = mNextPlayer;
                                    playerEnchere = enchere;
                                    mLastDonne.setChelemAnnonce( chelemAnnonce );
                                }
                                mLastDonne.setEnchere(mNextPlayer, playerEnchere );
                                // Unlike the server path and modes 2 to 4, this mode shows the
                                // current best bid rather than the bid just made.
                                setPlayerEnchereAtPosition(mPositions[mNextPlayer], mEnchere);
                                mNextPlayer++;
                                if ( mNextPlayer >= mNumOfPlayers )
                                    mNextPlayer = 0;

                                mPlayerCounter++;

                                if ( GlobalVariables.getInstance().TESTMODE )
                                {
                                    tempo = 100;
                                }
                                else
                                {
                                    switch ( mGameSpeed )
                                    {
                                        case GAMESPEED_SLOW : tempo = 1200; break;
                                        case GAMESPEED_FAST : tempo = 200; break;
                                        default : tempo = 500; break;
                                    }
                                }
                                mGameState = GameState.HandleEncheres;
                                if (mUIHandler != null) {
                                    mHandler.sendEmptyMessageDelayed(128, tempo);
                                }
                                break;
                            case 2 :
                            case 3 :
                            case 4 :
                                if ( enchere > mEnchere )
                                {
                                    mEnchere = enchere;
                                    mEncherePreneur = mNextPlayer;
                                    playerEnchere = enchere;
                                    mLastDonne.setChelemAnnonce( chelemAnnonce );
                                }
                                // The local record and display are updated before the packet is
                                // sent, so the local screen does not wait for the server to echo
                                // the bid.
                                mLastDonne.setEnchere(mNextPlayer, playerEnchere );
                                setPlayerEnchereAtPosition(mPositions[mNextPlayer], enchere);
                                mGameState = GameState.HandleRemoteEncheres;

                                // The packet carries mNextPlayer before it is advanced, so it
                                // names the player who bid, not the next one.
                                GSPacketEnchereReply packet = new GSPacketEnchereReply( mLocalTableUniqueId, mNextPlayer, false, enchere, chelemAnnonce );
                                if ( GlobalVariables.getInstance().gSessionManager != null )
                                {
                                    GlobalVariables.getInstance().gSessionManager.sendGSPacket(packet);
                                }

                                mNextPlayer++;
                                if ( mNextPlayer >= mNumOfPlayers )
                                    mNextPlayer = 0;

                                // The timer is started for the next player in turn, after the
                                // index has wrapped.
                                startUserTimer( 0, mRequestEnchereTimerTempo, 2000L, mPositions[mNextPlayer] );
                                break;
                            case 5 :
                            case 6 :
                            case 7 :
                            case 12 :
                                break;
                            default : mGameState = GameState.HandleRemoteEncheres; break;
                        }
                    }
                }
            }
        }
    }

    private void appelRoiReply( Message message )
    {
        if (message != null) {
            appelRoiReply(message.getData().getInt("roiAppeleCardKey"));
        }
    }

    private void appelRoiReply( int roiAppeleCard )
    {
        // Same guard as for bids: spectators and replies outside the king-call waiting states are
        // ignored.
        if ( !mIsSpectator && ( mGameState == GameState.HandleAppelRoiWaitSelection || mGameState == GameState.HandleAppelRoiWaitRemoteSelection ) )
        {
            stopUserTimer();
            hideHelpMessage();

            // mPartie is used without the null check the bidding path has.
            mLastDonne = mPartie.lastDonne();
            if ( mIsServer )
            {
                mLastDonne.setRoiAppeleCard( roiAppeleCard );
                setRoiAppeleCardAtPosition(mPositions[mLastDonne.getPreneur()], mLastDonne.getRoiAppeleCard());
                isSinglePlayerGame();

                mGameState = GameState.AppelRoiResults;

                // In a single-player game the flow pauses for a tap; otherwise message 127 is
                // scheduled after 1000 ms, and only when a UI handler is attached.
                if ( isSinglePlayerGame() )
                {
                    waitPlayerTapAction();
                }
                else if (mUIHandler != null)
                {
                    mHandler.sendEmptyMessageDelayed(127, 1000);
                }
            }
            else
            {

                // The client switches to the remote waiting state first, so every game mode leaves
                // the waiting state even when nothing is sent.
                mGameState = GameState.HandleRemoteAppelRoi;
                switch ( mGameMode )
                {
                    case 2 :
                    case 3 :
                    case 4 :
                         mLastDonne.setRoiAppeleCard( roiAppeleCard );
                        setRoiAppeleCardAtPosition(mPositions[mLastDonne.getPreneur()], mLastDonne.getRoiAppeleCard());
                        showRoiAppeleAtPosition( Player.PlayerPosition.PLAYERPOSITION_UNDEFINED, mLastDonne.getRoiAppeleCard() );

                        GSPacketAppelRoiReply packet = new GSPacketAppelRoiReply( mLocalTableUniqueId, mLastDonne.getPreneur(), false, roiAppeleCard );
                        if ( GlobalVariables.getInstance().gSessionManager != null )
                        {
                            GlobalVariables.getInstance().gSessionManager.sendGSPacket(packet);
                        }

                        // The timer only starts when a taker exists and the taker's bid is 2 or
                        // lower.
                        if ( mLastDonne.getPreneur() >= 0 && mLastDonne.getPreneurEnchere() <= 2 )
                        {
                            startUserTimer( 1, mRequestAppelRoiTimerTempo, 2000L, mPositions[mLastDonne.getPreneur()] );
                        }
                        break;
                }
            }
        }
    }

    /**
     * Toggles one card in or out of the ecart; the selected count is taken before the toggle, so
     * deselecting a card is always allowed even when the ecart is full.
     */
    private void selectEcartCardReply( int card, Card.CardPosition cardPosition, Player.PlayerPosition playerPosition )
    {
        int numOfSelectedCards = 0;
        for ( int i = 0; i < mNumOfCardsInDonne + mNumOfCardsInEcart; i++ )
        {
            if ( mDonneEtEcartSelected[i] )
                numOfSelectedCards++;
        }

        // Cards that may not be put aside are refused with message 71 before any search, and the
        // selection is left unchanged.
        if ( !isEcartableCard( card ) )
        {
            // card can't go into the ecart
            if ( mUIHandler != null )
                mUIHandler.sendEmptyMessage( 71 );
            return;
        }

        // mDonneEtEcartCardIndex maps a display slot to an index in the card and selection arrays;
        // the loop stops at the first match, so a card is toggled at most once per call.
        for ( int i = 0; i < mNumOfCardsInDonne + mNumOfCardsInEcart; i++ )
        {
            int index = mDonneEtEcartCardIndex[i];
            if ( mDonneEtEcartCard[index] == card )
            {
                // ecart already full
                if ( numOfSelectedCards >= mNumOfCardsInEcart && !mDonneEtEcartSelected[index] )
                {
                    if ( mUIHandler != null )
                        mUIHandler.sendEmptyMessage( 71 );
                    return;
                }

                boolean wasSelected = mDonneEtEcartSelected[index];
                mDonneEtEcartSelected[index] = !wasSelected;

                if ( mUIHandler != null )
                {
                    Message message = mUIHandler.obtainMessage();
                    if ( message != null )
                    {
                        Bundle bdl = new Bundle();
                        bdl.putInt( "playerPositionKey", Player.PlayerPosition.PLAYERPOSITION_SOUTH.getValue() );
                        bdl.putInt( "selectedCardKey", card );
                        bdl.putInt( "numOfCardsInEcartKey", mNumOfCardsInEcart );
                        message.setData( bdl );
                        // Message 24 reports a card removed from the ecart, 23 a card added, based
                        // on the state before the toggle.
                        message.what = wasSelected ? 24 : 23;
                        mUIHandler.sendMessage( message );
                    }
                }

                // Sent after every successful toggle, following the card message.
                if ( mUIHandler != null )
                    mUIHandler.sendEmptyMessage( 72 );
                return;
            }
        }
    }

    private void acceptEcartReply( Message message )
    {
        if (message != null) {
            acceptEcartReply(message.getData().getBoolean("chelemKey"),
                    message.getData().getBoolean("sendClientEcartToServerKey"));
        }
    }


    /**
     * Only a host running a single-player game starts a partie here; on a client or in a
     * multiplayer game the call does nothing.
     */
    public void nouvellePartie() {
        if (mIsServer == true) {
            if (isSinglePlayerGame() == true) {
                mResumeLocalGame = false;
                // Every mode except 1 picks a random first dealer in 0..mNumOfPlayers-1; mode 1
                // takes the dealer from duplicateModeDonneur(0) so every replay of the deal starts
                // from the same seat.
                if (mGameMode != 1) {
                    Random rnd = new Random();
                    mDonneurInitial = rnd.nextInt(mNumOfPlayers);
                    mPartie.nouvellePartie(mDonneurInitial, mNumOfDonnesInPartie);
                    mPartie.setDonneur(mDonneurInitial);
                } else {
                    mPartie.nouvellePartie(mPartie.duplicateModeDonneur(0), mNumOfDonnesInPartie);
                    mPartie.setDonneur(mPartie.duplicateModeDonneur(0));
                }

                // In mode 1 a copy of the partie is kept right after it is created, before any
                // donne is played.
                if (mGameMode == 1) {
					mDuplicatePartie = new Partie(mPartie);
                }

                // Two messages (what 1, then what 4) carry the same donne count; their order is
                // kept because the handler processes them in the order sent.
                if (mUIHandler != null) {
                    Message messDonne = mUIHandler.obtainMessage();
                    if (messDonne != null) {
                        Bundle messageBundle = new Bundle();
                        messageBundle.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
                        messDonne.setData(messageBundle);
                        messDonne.what = 1;
                        mUIHandler.sendMessage(messDonne);
                    }

                    Message messDraws = mUIHandler.obtainMessage();
                    if (messDraws != null) {
                        Bundle messageBundle = new Bundle();
                        messageBundle.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
                        messDraws.setData(messageBundle);
                        messDraws.what = 4;
                        mUIHandler.sendMessage(messDraws);
                    }
                }

                // Pass counters are cleared before beginGame() so a new partie never inherits
                // passes from the previous one; the array has 5 slots, enough for the largest
                // table.
                mNumOfPasseConsecutifs = 0;
                for (int i = 0; i < mNumOfPlayers; i++)
                    mNumOfPlayerPasseConsecutifs[i] = 0;

                mDuplicateDonneResultsReceived = false;
                mWaitingForNextDonne = false;

                beginGame();
            }
        }
    }

    public void quitGameWithReason(Message message) {
        quitGameWithReason(GameConsts.QuitReason.getQuitReason(message.getData().getInt("quitReasonKey")));
    }

    /**
     * Commits the preneur's choice of ecart. It is ignored for spectators and outside the four
     * ecart-selection states, so a second confirmation cannot rebuild the hand.
     */
    private void acceptEcartReply(boolean withChelem, boolean directConfirm) {
        if (mIsSpectator == true)
            return;

        if ((mGameState != GameState.SelectEcartWaitSelectionPreFlight)
                && (mGameState != GameState.SelectEcartWaitSelection)
                && (mGameState != GameState.SelectEcartWaitRemoteSelectionPreFlight)
                && (mGameState != GameState.SelectEcartWaitRemoteSelection))
            return;

        stopUserTimer();
        hideHelpMessage();

        // preneur must be set on the last donne before this point; it indexes both the hand and
        // mPositions.
        mLastDonne = mPartie.lastDonne();
        int preneur = mLastDonne.getPreneur();

        //copy the cards in the donne
        int indexDonneCard = 0;
        int indexEcartCard = 0;
        // The UI array holds mNumOfCardsInDonne + mNumOfCardsInEcart cards (15 + 3 = 18 by
        // default). Unselected cards refill the hand in order, selected ones fill the ecart; the
        // two bounds checks stop extra selections from overflowing either side.
        for (int index = 0; index < (mNumOfCardsInDonne + mNumOfCardsInEcart); index++) {
            if (mDonneEtEcartSelected[index] == false) {
                //the card will stay in the preneur's hand
                if (indexDonneCard < mNumOfCardsInDonne) {
                    mLastDonne.setCardIndex(preneur, indexDonneCard, indexDonneCard);
                    mLastDonne.setCard(preneur, indexDonneCard++, mDonneEtEcartCard[index]);
                }
            } else {
                //the card is part of the ecart
                if (indexEcartCard < mNumOfCardsInEcart) {
                    mLastDonne.setEcartCard(indexEcartCard++, mDonneEtEcartCard[index]);
                }
            }
        }

        //sort preneur's hand
        mLastDonne.sortPlayerCardsIndexes(preneur, 0, mNumOfCardsInDonne - 1);

        //Initialize the Chelem annonce for this player
        mLastDonne.setChelemAnnonce(withChelem);

        //flush the Ui Hand
        for (int index = 0; index < mNumOfCardsInDonne; index++) {
            // Copies the sorted hand back into the UI arrays so the displayed order matches the
            // donne's card indexes.
            mDonneEtEcartCard[index] =
                    mLastDonne.getCard(preneur, index);
            mDonneEtEcartCardIndex[index] =
                    mLastDonne.getCardIndex(preneur, index);
        }

        // The host moves straight to InitPli and tells the UI (what 22) to start the first pli at
        // the preneur's seat.
        if (mIsServer == true) {
            //if I am the host
			isSinglePlayerGame();
            mGameState = GameState.InitPli;

            //update the ui... (22: start pli)
            if (mUIHandler != null) {
                Message message = mUIHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putInt("playerPositionKey", mPositions[preneur].getValue());
                message.setData(b);
                message.what = 22;
                mUIHandler.sendMessage(message);
            }
        } else { //if I am a client
            // Modes 2-4 hand play to the server: the state becomes HandleRemotePli and the kept
            // hand and ecart are sent in one packet. Modes 5, 6, 7 and 12 change nothing here.
            switch (mGameMode) {
                case 1:
                    mGameState = GameState.InitPli;
                    //update the ui...
                    if (mUIHandler != null) {
                        //send the update to Ui
                        Message message = mUIHandler.obtainMessage();
                        if (message != null) {
                            Bundle b = new Bundle();
                            b.putInt("playerPositionKey", mPositions[preneur].getValue());
                            message.setData(b);
                            message.what = 22;
                            mUIHandler.sendMessage(message);
                        }
                    }
                    break;
                case 2:
                case 3:
                case 4:
                    mGameState = GameState.HandleRemotePli;
                    //send info to server
                    int[] cardList = new int[24];
                    for (int i = 0; i < mNumOfCardsInDonne; i++) {
                        cardList[i] = mLastDonne.getCard(preneur, i);
                    }
                    int[] ecartList = new int[6];
                    for (int i = 0; i < mNumOfCardsInEcart; i++) {
                        ecartList[i] = mLastDonne.getEcartCard(i);
                    }

                    GSPacketEcartReply gsPacketEcartReply =
                            new GSPacketEcartReply(mLocalTableUniqueId, preneur, false, cardList,
                                    ecartList, mLastDonne.getChelemAnnonce());
                    if (GlobalVariables.getInstance().gSessionManager != null)
                        GlobalVariables.getInstance().gSessionManager.sendGSPacket(gsPacketEcartReply);

                    //update the ui...
					if (mUIHandler != null) {
						//send the update to Ui
						Message message = mUIHandler.obtainMessage();
						if (message != null) {
							Bundle b = new Bundle();
							b.putInt("playerPositionKey", mPositions[preneur].getValue());
							message.setData(b);
							message.what = 22;
							mUIHandler.sendMessage(message);
						}
					}
                    break;
                case 5:
                case 6:
                case 7:
                case 12:
                    break;
                default:
                    mGameState = GameState.InitPli;
                    //update the ui...
                    if (mUIHandler != null) {
                        //send the update to Ui
                        Message message = mUIHandler.obtainMessage();
                        if (message != null) {
                            Bundle b = new Bundle();
                            b.putInt("playerPositionKey", mPositions[preneur].getValue());
                            message.setData(b);
                            message.what = 22;
                            mUIHandler.sendMessage(message);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Plays a card for mNextPlayer. With dryRun true it only reports whether the card could be
     * played and changes no state; the invalid-card notice (what 71) is also sent only when dryRun
     * is false.
     */
    private boolean playCardReply(int cardKey, Player.PlayerPosition position, boolean dryRun, boolean animation) {
        if (mIsSpectator == true)
            return false;

        if ((mGameState != GameState.HandlePliWaitSelection) && (mGameState != GameState.HandlePliWaitRemoteSelection))
            return false;


        mLastDonne = mPartie.lastDonne();
        int plisNumber = mLastDonne.getNumOfPlis();

        if (mStrategie.isPlayableCard(mLastDonne, plisNumber, cardKey, mNextPlayer, mFirstPlayer, mLastDonne.getRoiAppeleCard()) == false) {
			//71: invalid card notification
			if (dryRun == false)
				mUIHandler.sendEmptyMessage(71);
			return false;
		}

		//discard invalid card (already played during the pli)
        if (mLastDonne.getIsCardPlayed(cardKey) == true)
			return false;

        //no problem... both the card can be played and it was tapped...
        if (dryRun == true)
            return true;

        //card selected
        stopUserTimer();
		hideHelpMessage();

        // The card is recorded before the next player is chosen, so mNextPlayer still names the
        // player who played it.
        mLastDonne.setPliCard(mNextPlayer, plisNumber, cardKey);
        // At five players the called king's holder becomes known when the card is played; the -1
        // check makes this happen only once.
        if (mNumOfPlayers == 5) {
            if (mLastDonne.getRoiAppelePlayer() == -1) {
                if (cardKey == mLastDonne.getRoiAppeleCard()) {
                    mLastDonne.setRoiAppelePlayer(mNextPlayer);
                    showRoiAppeleAtPosition(mPositions[mNextPlayer], mLastDonne.getRoiAppeleCard());
                }
            }
        }
		mLastDonne.setIsCardPlayed(cardKey, true);
		mLastDonne.statistics(mGameState);

		// The poignee board is shown only during the first pli and is hidden once its first card
		// is played.
		if (plisNumber == 0)
			hidePoigneesBoard();

        //Display played card
		String helpMessage = new String();
        if (mUIHandler != null)
        {
			Message message = mUIHandler.obtainMessage();
			if (message != null) {
				Bundle b = new Bundle();
				b.putInt("playerPositionKey", mPositions[mNextPlayer].getValue());
				b.putInt("cardKey", cardKey);
				b.putString("helpMessageKey", helpMessage);
                // Both puts use the key "helpMessageKey", so the int mNumOfPlayers replaces the
                // help string in the bundle.
                b.putInt("numOfPlayersKey", mNumOfPlayers);
                message.setData(b);
				message.what = 25;
				mUIHandler.sendMessage(message);
			}

            if (animation == true)
                mUIHandler.sendEmptyMessage(72);
		}

        if (mNumOfPlayers == 5) {
            if (mLastDonne.getRoiAppeleCard() != -1) {
                if (cardKey == mLastDonne.getRoiAppeleCard()) {
                    if (mLastDonne.getRoiAppelePlayer() == -1) {
                        mLastDonne.setRoiAppelePlayer(mNextPlayer);
                        showRoiAppeleAtPosition(mPositions[mNextPlayer], mLastDonne.getRoiAppeleCard());
                    }
                }
            }
        }

		mCardSelected = -1;

		long timerTempo = 500;

		// The host advances the turn itself, wrapping past the last seat to 0 (with 4 players: 3
		// -> 0), and schedules message 128 on mHandler to handle the pli after timerTempo ms.
		if (mIsServer == true) {
			isSinglePlayerGame();
			mNextPlayer++;
			if (mNextPlayer >= mNumOfPlayers)
				mNextPlayer = 0;
			mPlayerCounter++;

			mFirstCard = false;
			mGameState = GameState.HandlePli;

			// Slow play waits 500 ms before the pli is handled; normal and fast wait 100 ms, and
			// TESTMODE always waits 100 ms.
			if (!GlobalVariables.getInstance().TESTMODE) {
				switch (mGameSpeed) {
					case GAMESPEED_SLOW:
						timerTempo = 500;
						break;
					case GAMESPEED_FAST:
						timerTempo = 100;
						break;
					case GAMESPEED_NORMAL:
					default:
						timerTempo = 100;
						break;
				}
			} else {
				timerTempo = 100;
			}

			//128: handle the pli
			if (mUIHandler != null)
				mHandler.sendEmptyMessageDelayed(128, timerTempo);
			return true;
		}

        switch (mGameMode) {
			case 1:
				mNextPlayer++;
				if (mNextPlayer >= mNumOfPlayers)
					mNextPlayer = 0;
				mPlayerCounter++;

				mFirstCard = false;
				mGameState = GameState.HandlePli;

                if (!GlobalVariables.getInstance().TESTMODE) {
                        switch (mGameSpeed) {
                                case GAMESPEED_SLOW:
                                        timerTempo = 500;
                                        break;
                                case GAMESPEED_FAST:
                                	// For a client in mode 1, fast play handles the pli at once (0
                                	// ms) rather than after 100 ms.
                                	timerTempo = 0;
                                	break;
                                case GAMESPEED_NORMAL:
                                default:
                                        timerTempo = 100;
                                        break;
                        }
                } else {
                    timerTempo = 100;
                }

                mGameState = GameState.HandlePli;

				if (mUIHandler != null)
					mHandler.sendEmptyMessageDelayed(128, timerTempo);
				break;
			case 2:
			case 3:
			case 4:
				// mFirstCard is cleared before the delay is chosen, so this path always uses
				// mRequestPlayCardTimerTempo.
				mFirstCard = false;
				mGameState = GameState.HandleRemotePli;

                //send info to server
				GSPacketPlayCardReply gsPacketPlayCardReply =
                        new GSPacketPlayCardReply(mLocalTableUniqueId,
										mNextPlayer, false, cardKey);
				if (GlobalVariables.getInstance().gSessionManager != null)
					GlobalVariables.getInstance().gSessionManager.sendGSPacket(gsPacketPlayCardReply);

				mNextPlayer++;
				if (mNextPlayer >= mNumOfPlayers)
					mNextPlayer = 0;

				//utilisation du timer à usage unique
				long requestPlayTimerDelay = (mFirstCard) ? mRequestPlayFirstCardTimerTempo
							: mRequestPlayCardTimerTempo;
				// Waits for the following seat's card with a 2000 ms figure passed after the main
				// delay.
				startUserTimer(3, requestPlayTimerDelay, 2000L, mPositions[mNextPlayer]);
				return true;
            case 5:
            case 6:
            case 7:
            case 12:
				break;
            default:
				mGameState = GameState.HandleRemotePli;
				return true;
        }
		return true;
    }

    private void poigneeReply(Message message) {
		if (mIsSpectator == true)
			return;

        // Entering HandlePoigneeWaitSelection is only allowed from HandlePliWaitSelection, and the
        // prompt is always shown for the south seat.
        if (message != null) {
            int poignee = message.getData().getInt("poigneeKey");

			//check current state
			if (mGameState != GameState.HandlePliWaitSelection)
				return;

	 		mGameState = GameState.HandlePoigneeWaitSelection;
			displayHelpMessage(GameConsts.HelpMessage.SelectPoigneeCards, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
		}
    }

	private void selectPoigneeCardReply(int cardKey, Card.CardPosition cardPosition, Player.PlayerPosition playerPosition) {
        // Only cards with key 0..21 are forwarded (what 32), so other cards cannot be added to a
        // poignee.
        if (cardKey <= 21) {
            if (mUIHandler != null) {
                Message message = mUIHandler.obtainMessage();
                if (message != null) {
                    Bundle b = new Bundle();
                    b.putInt("cardKey", cardKey);
                    message.setData(b);
                    message.what = 32;
                    mUIHandler.sendMessage(message);
                }
            }
        }
	}

    private void showPoigneeReply(Message message) {
        if (message != null) {
            ShowPoigneeReplyParams showPoigneeReplyParams = (ShowPoigneeReplyParams) message.obj;

            //update the dialog box
            showPoigneeReply(showPoigneeReplyParams.mShowPoignee,
                    showPoigneeReplyParams.mPoignee,
                    showPoigneeReplyParams.mCards);
        }
    }

	/**
	 * Handles the player's decision to show a poignee or not. A negative poignee value returns to
	 * HandlePli with nothing displayed.
	 */
	private void showPoigneeReply(boolean showPoignee, int poignee, boolean[] cards) {
        if (mIsSpectator == true)
            return;

		if (mGameState != GameState.HandlePoigneeWaitSelection)
			return;

		stopUserTimer();

        if (mIsServer == true) {
            if (showPoignee == true) {
                mLastDonne = mPartie.lastDonne();

                mLastDonne.setPoignee(mNextPlayer, poignee, cards);

                if (isSinglePlayerGame() == false) {
                    if ((mGameMode != 1)
                        && (mGameMode != 12)
                        && (mGameMode != 5)
                        && (mGameMode != 6)
                        && (mGameMode != 7)) {
                        RemotePoigneeShownCards remotePoigneeShownCards = new RemotePoigneeShownCards();
                        // The shown-card flags cover 22 entries, one per key 0..21; cards must
                        // hold at least 22 values.
                        for (int i = 0; i < 22; i++)
                            remotePoigneeShownCards.mCards[i] = cards[i];
                    }
                }

                if (poignee < 0) {
                    mGameState = GameState.HandlePli;
                } else {
                    mGameState = GameState.DisplayPoigneePreFlight;
                    setPoigneeAtPosition(mPositions[mNextPlayer], poignee, mPoigneeShownCards, false);
                }
            } else {
                mGameState = GameState.HandlePli;
                resumeGame();
            }
        } else { //if I am a client
            switch (mGameMode) {
                case 1:
                    if (showPoignee == true) {
                        mLastDonne = mPartie.lastDonne();
                        mLastDonne.setPoignee(mNextPlayer, poignee, cards);

                        if (poignee < 0) {
                            mGameState = GameState.HandlePli;
                        } else {
                            mGameState = GameState.DisplayPoigneePreFlight;
                            setPoigneeAtPosition(mPositions[mNextPlayer], poignee, mPoigneeShownCards, false);
                        }
                    } else {
                        mGameState = GameState.HandlePli;
                        resumeGame();
                    }
                    break;
                case 5:
                case 6:
                case 7:
                case 12:
                    break;
                case 2:
                case 3:
                case 4:
                    // In modes 2-4 a refusal goes back to HandlePliWaitSelection and may offer the
                    // poignee prompt again, but only before the first pli, only if this player has
                    // no poignee yet (-1) and only if the first poignee level is announceable.
                    if (showPoignee == true) {
                        mGameState = GameState.HandlePliWaitSelection;

                        mLastDonne = mPartie.lastDonne();
                        mPoigneePlayer = mNextPlayer;
                        mLastDonne.setPoignee(mPoigneePlayer, poignee, cards);
                        if (poignee >= 0) {
                            mGameState = GameState.DisplayRemotePoignee;
                            setPoigneeAtPosition(mPositions[mNextPlayer], poignee, cards, true);

                            //count the number of cards shown
                            int numOfCards = 0;
                            for (int i = 0; i < 22; i++) {
                                if (cards[i] == true)
                                    numOfCards++;
                            }

                            GSPacketPoigneeReply gspacketPiogneeReply =
                                    new GSPacketPoigneeReply(mLocalTableUniqueId, mNextPlayer,
											false, poignee, numOfCards, cards);
                            if (GlobalVariables.getInstance().gSessionManager != null)
                                GlobalVariables.getInstance().gSessionManager.sendGSPacket(gspacketPiogneeReply);
                        }
					} else {
                        mGameState = GameState.HandlePliWaitSelection;
                        if (mLastDonne.getPoignee(mNextPlayer) == -1) {
                            if (mLastDonne.getNumOfPlis() == 0) {
                                if (mPoigneeAnnoncable[0] == true) {
                                    int poigneeAtouts[] = {0, 0, 0};
                                    for (int i = 0; i <= 2; i++)
                                        poigneeAtouts[i] = mStrategie.getPoigneesAtouts(i, mNumOfPlayers);

                                    waitPlayerPoigneeAtPosition(mPositions[mNextPlayer],
                                            mPoigneeAnnoncable, mPoigneeConseillee, mPoigneeShownCards, poigneeAtouts);
                                }
                            }
                        }
					}
                    break;
                default:
                    if (showPoignee == true) {
                        if (poignee >= 0) {
                            RemotePoigneeShownCards remotePoigneeShownCards = new RemotePoigneeShownCards();
                            for (int i = 0; i < 22; i++)
                                remotePoigneeShownCards.mCards[i] = cards[i];
                        }
                    }
					mGameState = GameState.HandleRemotePli;
                    break;
            }
        }
	}

	private void tapCardReply(Message message) {
        Player.PlayerPosition playerPosition;
        Card.CardPosition cardPosition;

        // The UI message supplies the card key, its position and the player seat; all three are
        // read before the spectator check.
        int cardKey = message.getData().getInt("tapCardKey");

        cardPosition = Card.CardPosition.getCardPosition(message.getData().getInt("cardPositionKey"));

        playerPosition = Player.PlayerPosition.getPlayerPosition(message.getData().getInt("playerPositionKey"));

        if (mIsSpectator == true) {
            return;
        } else {
            // A tap means different things by state: playing a card, choosing an ecart card or
            // choosing a poignee card. In any other state it is ignored.
            switch (mGameState) {
                case HandlePliWaitSelection:
                    playCardReply(cardKey, playerPosition, false, true); //false -> real card play

                    // Message 78 is sent after every tap during pli selection, even when
                    // playCardReply refused the card.
                    if (mUIHandler != null)
                        mUIHandler.sendEmptyMessage(78);
                    break;
                case SelectEcartWaitSelection:
                    selectEcartCardReply(cardKey, cardPosition, playerPosition);
                    break;
                case HandlePoigneeWaitSelection:
                    selectPoigneeCardReply(cardKey, cardPosition, playerPosition);
                    break;
            default:
                break;
            }
        }
    }

    /**
     * Applies a join or leave notice for the local table. A packet with both flags set is handled
     * as a leave only, because the join branch sits in the else.
     */
    private void handleSetLocalTablePlayerPacket(Message msg) {
        GSPacketSetLocalTablePlayer packet = (GSPacketSetLocalTablePlayer) msg.obj;

        // Leaves are ignored when the unique id matches no seat, so a repeated leave notice for an
        // unknown player changes nothing.
        if (packet.mHasLeft) {
            // some one has left the table
            Player fromPlayer = playerWithUniqueId(packet.mPlayer.mUniqueId);
            if (fromPlayer != null) {
                // The seat is marked disconnected before the state switch, so the checks below
                // already see this player as gone.
                fromPlayer.setConnected(false);
                if (mIsServer) {
                    if (mUIHandler != null) {
                        Message message = mUIHandler.obtainMessage();

                        PlayerDidDisconnectParams playerdidDisconnectParams = new PlayerDidDisconnectParams(fromPlayer, GameConsts.QuitReason.UserQuit);

                        message.obj = playerdidDisconnectParams;
                        message.what = 518;
                        mUIHandler.sendMessage(message);
                    }

                    // Only a state that is waiting on this player is resumed. A wait on another
                    // player's selection stays as it is.
                    switch (mGameState) {
                        case WaitingForReady:
                            // A departed player no longer blocks the ready wait. The game starts
                            // once every remaining player has answered.
                            if (receivedResponsesFromAllPlayers() == true) {
                                beginGame();
                            }
                            break;

                        case WaitingForDealingReady:
                            if (receivedResponsesFromAllPlayers() == true) {
                                mGameState = GameState.InitEncheres;
                                resumeGame();
                            }
                            break;

                        case HandleEncheresWaitRemoteSelection:
                            // The leaver was the one expected to bid. Returning to HandleEncheres
                            // lets the bid be made without waiting for them.
                            if (mNextPlayer == fromPlayer.getNo()) {
                                mGameState = GameState.HandleEncheres;
                                resumeGame();
                            }
                            break;

                        case HandleAppelRoiWaitRemoteSelection:
                            // The call-king and ecart waits belong to the preneur, so they resume
                            // only when the preneur is the one who left.
                            if (mLastDonne.getPreneur() == fromPlayer.getNo()) {
                                mGameState = GameState.HandleAppelRoi;
                                resumeGame();
                            }
                            break;

                        case SelectEcartWaitRemoteSelection:
                            if (mLastDonne.getPreneur() == fromPlayer.getNo()) {
                                mGameState = GameState.SelectEcart;
                                resumeGame();
                            }
                            break;

                        case HandlePliWaitRemoteSelection:
                            if (mNextPlayer == fromPlayer.getNo()) {
                                mGameState = GameState.HandlePli;
                                resumeGame();
                            }
                            break;

                        default:
                            break;
                    }
                } else {
                    // On a client, the server player's departure ends the whole game. Any other
                    // departure only updates the UI.
                    if (packet.mPlayer.mUniqueId == mServerPlayerUniqueId) {
                        // server leaves, kick all players
                        quitGameWithReason(GameConsts.QuitReason.ServerQuit);
                    } else {
                        if (mUIHandler != null) {
                            Message message = mUIHandler.obtainMessage();

                            PlayerDidDisconnectParams playerDidDisconnectParams = new PlayerDidDisconnectParams(fromPlayer, GameConsts.QuitReason.UserQuit);

                            message.obj = playerDidDisconnectParams;
                            message.what = 518;
                            mUIHandler.sendMessage(message);
                        }
                    }
                }
            }
        } else
        if (packet.mHasJoined) {
            // some one has joined the table
            if (mIsServer) {
                // reuse the player's previous position, else a bot position, else a disconnected position
                Player newPlayer = null;
                Player playerExists = playerWithUniqueId(packet.mPlayer.mUniqueId);
                if (playerExists == null) {
                    playerExists = botPlayerWithNo(0);
                    if (playerExists == null) {
                        playerExists = disconnectedPlayerWithNo(0);
                    }
                    else {
                        Log.d("GameManager", "Player joins table : free bot position found");
                    }
                }
                else {
                    Log.d("GameManager", "Player joins table : previous position found");
                }

                // The seat is reused in place. Its number and cards stay, while its identity
                // becomes the joining remote human.
                if (playerExists != null) {
                    newPlayer = playerExists;

                    newPlayer.setType(Player.PlayerType.PLAYERTYPE_HUMAN);
                    newPlayer.setLocal(false);
                    newPlayer.setName(packet.mPlayer.mName);
                    newPlayer.setUniqueId(packet.mPlayer.mUniqueId);
                    // set player connected
                    newPlayer.setConnected(true);

                    // The newcomer is flagged as waiting, so it joins play rather than taking over
                    // mid-action.
                    newPlayer.setWaitingPlayer(true);

                    // The UI is told about the connection only when a donne already exists in the
                    // partie.
                    if (mPartie != null) {
                        mLastDonne = mPartie.lastDonne();
                        if (mLastDonne != null) {
                            if (mUIHandler != null) {
                                Message message = mUIHandler.obtainMessage();

                                PlayerDidConnectParams playerDidConnectParams = new PlayerDidConnectParams(newPlayer);
                                message.obj = playerDidConnectParams;

                                message.what = 517;
                                mUIHandler.sendMessage(message);
                            }
                        }
                    }
                }
            } else {
                // Clients take seat assignments from the server's mPositionIndex, and only in game
                // modes 2, 3 and 4.
                if (mGameMode == 2
                        || mGameMode == 3
                        || mGameMode == 4) {
                    Player newPlayer = playerAtNo(packet.mPositionIndex);
                    if (newPlayer != null) {
                        newPlayer.mUniqueId = packet.mPlayer.mUniqueId;
                        newPlayer.mName = packet.mPlayer.mName;
                        // The human flag decides the seat's fields. Only a human whose unique id
                        // equals this device's player id is marked local.
                        newPlayer.mType = packet.mPlayer.mHuman ? Player.PlayerType.PLAYERTYPE_HUMAN : Player.PlayerType.PLAYERTYPE_COMPUTER;
                        if (packet.mPlayer.mHuman) {
                            newPlayer.mType = Player.PlayerType.PLAYERTYPE_HUMAN;
                            newPlayer.mLocal = (packet.mPlayer.mUniqueId == mPlayerUniqueId);
                            newPlayer.mAvatar = packet.mPlayer.mAvatar;
                            newPlayer.mCountryCode = packet.mPlayer.mCountryCode;
                            newPlayer.mElo = packet.mPlayer.mElo;
                            newPlayer.mMaxLevel = packet.mPlayer.mMaxLevel;
                            newPlayer.mConnected = true;
                        } else {
                            newPlayer.mType = Player.PlayerType.PLAYERTYPE_COMPUTER;
                            newPlayer.mLocal = false;
                            newPlayer.mAvatar = 0;
                            newPlayer.mCountryCode = 0;
                            // Computer seats are stored as not connected and get a zero avatar and
                            // country code.
                            newPlayer.mConnected = false;
                        }
                        newPlayer.mWaitingPlayer = false;

                        if (mUIHandler != null) {
                            Message message = mUIHandler.obtainMessage();

                            // Unlike the server path, the UI event here carries only the name and
                            // unique id, not the full seat.
                            PlayerDidConnectParams playerDidConnectParams = new PlayerDidConnectParams();
                            playerDidConnectParams.mPlayer.mName = packet.mPlayer.mName;
                            playerDidConnectParams.mPlayer.mUniqueId = packet.mPlayer.mUniqueId;

                            message.obj = playerDidConnectParams;
                            message.what = 517;
                            mUIHandler.sendMessage(message);
                        }
                    }
                }
            }
        }
    }

    private void handleSetLocalTableSpectatorPacket(final Message msg) {
        GSPacketSetLocalTableSpectator packet = (GSPacketSetLocalTableSpectator) msg.obj;
    }

    /**
     * Starts a duplicate tournament. It resets the partie to the packet's donne count and first
     * dealer, then deals the first donne from the packet.
     */
    private void handleDuplicateNewTournamentPacket(Message msg) {
        GSPacketDuplicateNewTournament packet = (GSPacketDuplicateNewTournament) msg.obj;

        // Only mode 12 records tournament day results. The record is reset to valid, unplayed and
        // untransmitted for the start date, then saved right away.
        if (mGameMode == 12) {
            if (mLeJournalierDonneResults == null) {
                mLeJournalierDonneResults = new LeJournalierDonneResults();
            }

            if (mLeJournalierDonneResults != null) {
                mLeJournalierDonneResults.mValid = true;
                mLeJournalierDonneResults.mPlayed = false;
                mLeJournalierDonneResults.mTransmitted = false;
                mLeJournalierDonneResults.mYear = packet.mStartYear;
                mLeJournalierDonneResults.mMonth = packet.mStartMonth;
                mLeJournalierDonneResults.mDay = packet.mStartDay;
                saveLeJournalierDonneResults();
            }
        }

        mDuplicateNumOfDonnesInPartie = packet.mNumOfDonnesInPartie;
        mNumOfDonnesInPartie = packet.mNumOfDonnesInPartie;
        // The packet's donne index counts from zero, while this counter counts from one. For
        // example, packet donne 0 becomes 1.
        mDuplicateCurrentDonneInPartie = packet.mNewDonne.mDonne + 1;

        if (mPartie != null) {
            mTournamentType = packet.mNewDonne.mTournamentType;

            mPartie.setNumOfDonnesInPartie(packet.mNumOfDonnesInPartie);
            // The dealer is set again after nouvellePartie, so the packet's initial donneur is
            // what stays.
            mPartie.nouvellePartie(packet.mDonneurInitial, packet.mNumOfDonnesInPartie);

            // set initial donneur
            mPartie.setDonneur(packet.mDonneurInitial);

            // The copy is taken before the first donne is added, so it holds the partie in its
            // just-reset state.
            mDuplicatePartie = new Partie(mPartie);

            // A donne is dealt only when the packet describes a table with players. Otherwise the
            // tournament is set up without dealing.
            if (packet.mNewDonne.mNumOfPlayers > 0) {
                mLastDonne = mPartie.addDonne(true);
                if (mLastDonne != null) {
                    mLastDonne.setDuplicateDonne(packet.mNewDonne);
                    mGameState = GameState.Dealing;
                    resumeGame();
                }
            }
        }
    }

    /**
     * Deals the next tournament donne from the packet and resumes in the Dealing state.
     */
    private void handleDuplicateNewTournamentDonnePacket(Message msg) {
        GSPacketDuplicateNewTournamentDonne packet = (GSPacketDuplicateNewTournamentDonne) msg.obj;

        mDuplicateCurrentDonneInPartie = packet.mNewDonne.mDonne + 1;

        if (mPartie != null) {
            mLastDonne = mPartie.addDonne(true);
            mLastDonne.setDuplicateDonne(packet.mNewDonne);
            mGameState = GameState.Dealing;
            resumeGame();
        }
    }

    /**
     * Sends a new-donne request for this table with -1 as its second argument. Nothing is sent
     * when there is no session manager.
     */
    private void handleDiffereNextDonnePacket() {
        GSPacketNewDonneRequest newDonneRequestPacket = new GSPacketNewDonneRequest(mLocalTableUniqueId, -1);
        if (GlobalVariables.getInstance().gSessionManager != null) {
            GlobalVariables.getInstance().gSessionManager.sendGSPacket(newDonneRequestPacket);
        }
    }

    private void handleRemoteNewDonnePacket(Message msg) {
        GSPacketNewDonne packet = (GSPacketNewDonne) msg.obj;

        if (mPartie != null) {
            mLastDonne = mPartie.addDonne(true);
            mLastDonne.setDuplicateDonne(packet.mNewDonne);
            mGameState = GameState.Dealing;
            resumeGame();
        }
    }

    /**
     * Drops the most recent donne. mLastDonne is cleared first so no reference to the removed
     * donne is kept; an empty partie is left alone.
     */
    private void handleRemoteDeleteLastDonnePacket() {
        if (mPartie != null) {
            if (mPartie.donnesCount() > 0) {
                mLastDonne = null;
                mPartie.removeDonne(mPartie.donnesCount() - 1);
            }
        }
    }

    /**
     * Starts showing remote bidding. The indices are checked only against the upper bound before
     * they are used to index mPositions.
     */
    private void handleRemoteDisplayEncheresPacket(Message msg) {
        GSPacketDisplayEncheres packet = (GSPacketDisplayEncheres) msg.obj;
        stopUserTimer();

        if ((packet.mFirstPlayer < mNumOfPlayers) && (packet.mNextPlayer < mNumOfPlayers) && (packet.mPlayerCounter < mNumOfPlayers)) {
            mFirstPlayer = packet.mFirstPlayer;
            mNextPlayer = packet.mNextPlayer;
            mPlayerCounter = packet.mPlayerCounter;

            mGameState = GameState.HandleRemoteEncheres;

            showEntameurAtPosition(mPositions[mFirstPlayer], Player.PlayerPosition.PLAYERPOSITION_UNDEFINED);

            // display help message
            displayHelpMessage(GameConsts.HelpMessage.WaitingForEnchere, mPositions[mFirstPlayer]);
            // The timer kind 0 is used for bids, 1 for the king call and 2 for the ecart, each
            // with its own tempo.
            startUserTimer(0, mRequestEnchereTimerTempo, 2000, mPositions[mFirstPlayer]);
        }
    }

    /**
     * Replays the batch of bids the server sends, in order. Each accepted bid moves the next
     * player forward, so the last valid entry sets the waiting position.
     */
    private void handleRemoteSetEncheresPacket(Message msg) {
        GSPacketSetEncheres packet = (GSPacketSetEncheres) msg.obj;
        stopUserTimer();
        // The local bid board is closed only if this device was the one choosing.
        if (mGameState == GameState.HandleEncheresWaitSelection) {
            hideEncheresBoard();
        }
        if (mPartie != null) {
            mLastDonne = mPartie.lastDonne();
            if (mLastDonne != null) {
                if (packet.mNumOfEncheres > 0) {
                    for (int i = 0; i < packet.mNumOfEncheres; ++i) {
                        GSEnchere enchere = packet.mEncheres.get(i);
                        if (enchere != null) {
                            // Bids are accepted only within 0..4 and with in-range player indices.
                            // Invalid entries are skipped, and the remaining ones still apply.
                            if ((enchere.mPlayer < mNumOfPlayers) && (enchere.mEnchere >= 0) && (enchere.mEnchere <= 4) && (enchere.mCurrentEnchere < mNumOfPlayers) && (enchere.mEncherePreneur < mNumOfPlayers) && (enchere.mNextPlayer < mNumOfPlayers) && (enchere.mPlayerCounter <= mNumOfPlayers)) {
                                mLastDonne.setEnchere(mNextPlayer, enchere.mEnchere);
                                setPlayerEnchereAtPosition(mPositions[enchere.mPlayer], enchere.mEnchere);
                                mEnchere = enchere.mCurrentEnchere;
                                mEncherePreneur = enchere.mEncherePreneur;
                                mNextPlayer = enchere.mNextPlayer;
                                mPlayerCounter = enchere.mPlayerCounter;

                                // display help message
                                displayHelpMessage(GameConsts.HelpMessage.WaitingForEnchere, mPositions[mNextPlayer]);
                                startUserTimer(0, mRequestEnchereTimerTempo, 2000, mPositions[mNextPlayer]);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The server asks this device to bid. The allowed bids (five slots) and the advised bid are
     * copied before the board opens.
     */
    private void handleRemoteEnchereRequestPacket(Message msg) {
        GSPacketEnchereRequest packet = (GSPacketEnchereRequest) msg.obj;
        // The player counter may equal the number of players, while the next player index must be
        // strictly below it.
        if ((packet.mEnchereConseillee >= 0) && (packet.mEnchereConseillee <= 4) && (packet.mNextPlayer < mNumOfPlayers) && (packet.mPlayerCounter <= mNumOfPlayers)) {
            mAllowedEncheres[0] = packet.mAllowedEncheres[0];
            mAllowedEncheres[1] = packet.mAllowedEncheres[1];
            mAllowedEncheres[2] = packet.mAllowedEncheres[2];
            mAllowedEncheres[3] = packet.mAllowedEncheres[3];
            mAllowedEncheres[4] = packet.mAllowedEncheres[4];
            mEnchereConseillee = packet.mEnchereConseillee;
            mChelemConseille = packet.mChelemConseille;
            mNextPlayer = packet.mNextPlayer;
            mPlayerCounter = packet.mPlayerCounter;
            mGameState = GameState.HandleEncheresWaitSelection;

            // display help message
            displayHelpMessage(GameConsts.HelpMessage.SelectEnchere, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
            waitPlayerEnchereAtPosition(mPositions[mNextPlayer], mAllowedEncheres, mEnchereConseillee, mChelemConseille);
            startUserTimer(0, mRequestEnchereTimerTempo, 2000, mPositions[mNextPlayer]);
        }
    }

    /**
     * Records the bidding outcome on the last donne. A negative preneur means nobody took;
     * statistics are still computed, but no preneur is shown.
     */
    private void handleRemoteEncheresResultPacket(Message msg) {
        GSPacketEncheresResult packet = (GSPacketEncheresResult) msg.obj;
        stopUserTimer();
        hideEncheres();

        if ((packet.mPreneur < mNumOfPlayers) && (packet.mPreneurEnchere <= 4)) {
            if (mPartie != null) {
                mLastDonne = mPartie.lastDonne();
                if (mLastDonne != null) {
                    mLastDonne.setPreneur(packet.mPreneur);
                    mLastDonne.setPreneurEnchere(packet.mPreneurEnchere);
                    mLastDonne.setChelemAnnonce(packet.mChelemAnnonce);

                    mLastDonne.statistics(mGameState);

                    // animate highest enchere
                    if (packet.mPreneur >= 0) {
                        // Only bids of 3 or more get the highlight animation.
                        if (packet.mPreneurEnchere >= 3) {
                            if (mUIHandler != null) {
                                Message eventMessage = mUIHandler.obtainMessage();
                                if (eventMessage != null) {
                                    Bundle messageBundle = new Bundle();
                                    messageBundle.putInt("playerPositionKey", mPositions[packet.mPreneur].getValue());
                                    eventMessage.setData(messageBundle);
                                    eventMessage.what = 16;
                                    mUIHandler.sendMessage(eventMessage);
                                }
                            }
                        }
                    }

                    // next player for first pli
                    mFirstPlayer = (mLastDonne.getDonneur() + 1);

                    if (mFirstPlayer >= mNumOfPlayers) {
                        mFirstPlayer = 0;
                    }

                    mNextPlayer = mFirstPlayer;

                    mPlayerCounter = 0;

                    // display preneur info
                    if (packet.mPreneur >= 0) {
                        showPreneurAtPosition(mPositions[packet.mPreneur], mPositions[mFirstPlayer], packet.mPreneurEnchere, packet.mChelemAnnonce, -1);
                    }
                }
            }
        }
    }

    /**
     * Starts waiting for the preneur's remote king call. The state is set even when there is no
     * donne or no preneur.
     */
    private void handleRemoteDisplayAppelRoiPacket() {
        stopUserTimer();
        hideEncheres();
        if (mPartie != null) {
            mLastDonne = mPartie.lastDonne();
            if (mLastDonne != null) {
                if (mLastDonne.getPreneur() >= 0) {
                    // display help message
                    displayHelpMessage(GameConsts.HelpMessage.WaitingForRoiAppele, mPositions[mLastDonne.getPreneur()]);
                    startUserTimer(1, mRequestAppelRoiTimerTempo, 2000, mPositions[mLastDonne.getPreneur()]);
                }
            }
        }

        mGameState = GameState.HandleRemoteAppelRoi;
    }

    /**
     * A king call is accepted only from the preneur and only for one of the eight listed card
     * values. Anything else is dropped silently.
     */
    private void handleRemoteSetAppelRoiPacket(Message msg) {
        GSPacketSetAppelRoi packet = (GSPacketSetAppelRoi) msg.obj;
        stopUserTimer();
        if (mGameState == GameState.HandleAppelRoiWaitSelection) {
            hideAppelRoiBoard();
        }
        if (mPartie != null) {
            mLastDonne = mPartie.lastDonne();
            if (mLastDonne != null) {
                if (packet.mPlayer == mLastDonne.getPreneur()) {
                    if ((packet.mRoiAppeleCard == 22) || (packet.mRoiAppeleCard == 23) || (packet.mRoiAppeleCard == 36) || (packet.mRoiAppeleCard == 37) || (packet.mRoiAppeleCard == 64) || (packet.mRoiAppeleCard == 65) || (packet.mRoiAppeleCard == 50) || (packet.mRoiAppeleCard == 51)) {
                        mLastDonne.setRoiAppeleCard(packet.mRoiAppeleCard);

                        setRoiAppeleCardAtPosition(mPositions[packet.mPlayer], packet.mRoiAppeleCard);
                        showRoiAppeleAtPosition(Player.PlayerPosition.PLAYERPOSITION_UNDEFINED, mLastDonne.getRoiAppeleCard());
                        // hide help message
                        hideHelpMessage();
                    }
                }
            }
        }
    }

    /**
     * Opens the local king-call board. It requires at most 4 kings and an advised card from the
     * same eight values accepted in handleRemoteSetAppelRoiPacket.
     */
    private void handleRemoteAppelRoiRequestPacket(Message msg) {
        GSPacketAppelRoiRequest packet = (GSPacketAppelRoiRequest) msg.obj;
        if ((packet.mNumOfRois <= 4) && ((packet.mRoiAppeleCardConseillee == 22) || (packet.mRoiAppeleCardConseillee == 23) || (packet.mRoiAppeleCardConseillee == 36) || (packet.mRoiAppeleCardConseillee == 37) || (packet.mRoiAppeleCardConseillee == 64) || (packet.mRoiAppeleCardConseillee == 65) || (packet.mRoiAppeleCardConseillee == 50) || (packet.mRoiAppeleCardConseillee == 51))) {
            mRoiAppeleCardConseillee = packet.mRoiAppeleCardConseillee;

            if (mPartie != null) {
                mLastDonne = mPartie.lastDonne();
                mGameState = GameState.HandleAppelRoiWaitSelection;
                waitPlayerAppelRoiAtPosition(Player.PlayerPosition.PLAYERPOSITION_SOUTH, packet.mNumOfRois, packet.mRoiAppeleCardConseillee);
                // display help message
                displayHelpMessage(GameConsts.HelpMessage.SelectRoiAppele, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                startUserTimer(1, mRequestAppelRoiTimerTempo, 2000, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
            }
        }
    }

    /**
     * Shows the chien. The UI is told to show players' ready state if needed.
     */
    private void handleRemoteDisplayChienPacket() {
        hideEncheres();

        if (mUIHandler != null) {
            // display players ready if needed
            Message eventMessage = mUIHandler.obtainMessage();
            if (eventMessage != null) {
                Bundle messageBundle = new Bundle();
                messageBundle.putBoolean("displayPlayersReadyKey", true);
                eventMessage.setData(messageBundle);
                eventMessage.what = 17;
                mUIHandler.sendMessage(eventMessage);
            }
        }
    }

    /**
     * Shows that the preneur is making the ecart and starts the ecart timer for the preneur's
     * position.
     */
    private void handleRemoteDisplayEcartPacket() {
        hideEncheres();

        if (mUIHandler != null) {
            mUIHandler.sendEmptyMessage(92);
        }

        // display help message
        if (mPartie != null) {
            mLastDonne = mPartie.lastDonne();
            if (mLastDonne != null) {
                if (mLastDonne.getPreneur() >= 0) {
                    displayHelpMessage(GameConsts.HelpMessage.WaitingForEcart, mPositions[mLastDonne.getPreneur()]);
                    startUserTimer(2, mRequestSelectEcartTimerTempo, 2000, mPositions[mLastDonne.getPreneur()]);
                }
            }
        }
    }

	//
	// Methods
	//
	private void handleRemoteEcartRequestPacket(Message msg) {
		GSPacketEcartRequest lpEcartRequest = (GSPacketEcartRequest) msg.obj;
		// mPreneur indexes the donne and mPositions, so it must lie in [0, mNumOfPlayers).
		// mLastDonne is refreshed as a side effect of this check.
		if (lpEcartRequest.mPreneur < 0
				|| lpEcartRequest.mPreneur >= mNumOfPlayers || mPartie == null
				|| (mLastDonne = mPartie.lastDonne()) == null) {
			return;
		} // end if

		int i;
		mGameState = GameState.SelectEcartWaitSelection;

		//
		// Fill Donne & Ecart cards
		//
		for (i = 0; i < mNumOfCardsInDonne; i++) {
			mDonneEtEcartCard[i] = mLastDonne.getCard(lpEcartRequest.mPreneur,
					i);
		} // end for
		for (i = 0; i < mNumOfCardsInEcart; i++) {
			mDonneEtEcartCard[mNumOfCardsInDonne + i] = mLastDonne
					.getEcartCard(i);
		} // end for

		// Every flag is reset for all slots, so advice from an earlier donne never carries over.
		for (i = 0; i < mNumOfCardsInDonne + mNumOfCardsInEcart; i++) {
			mDonneEtEcartCardIndex[i] = i;
			mDonneEtEcartSelected[i] = mDonneEtEcartConseillee[i] = mDonneEtEcartPlusDefavorable[i] = mDonneEtEcartConseilleeSelected[i] = false;
		} // end for

		// Sort cards of the player
		sortDonneEtEcartCards(0, mNumOfCardsInDonne + mNumOfCardsInEcart - 1);
		sortDonneEtEcartCardsIndexes(0, mNumOfCardsInDonne
				+ mNumOfCardsInEcart - 1);

		// Ask the smart card what are the recommended cards to build an ecart
		// and select them
		SetEcartParams pSetEcartParams = new SetEcartParams();
		// The strategy is run twice with the same params object: once for the recommended ecart
		// (false) and once for the most unfavourable one (true). The flags are copied in before
		// each run and read back after it, so the two results stay separate.
		for (i = 0; i < mNumOfCardsInDonne + mNumOfCardsInEcart; i++) {
			pSetEcartParams.mDonneEtEcartSelected[i] = mDonneEtEcartConseillee[i];
		} // end for

		mStrategie.setEcart(mLastDonne, lpEcartRequest.mPreneur, mFirstPlayer,
				mLastDonne.getRoiAppeleCard(), pSetEcartParams, false, null);

		for (i = 0; i < mNumOfCardsInDonne + mNumOfCardsInEcart; i++) {
			mDonneEtEcartConseillee[i] = pSetEcartParams.mDonneEtEcartSelected[i];
		} // end for

		// Ask the smart card what are the most unadvantageous cards to build an
		// ecart and select them
		for (i = 0; i < mNumOfCardsInDonne + mNumOfCardsInEcart; i++) {
			pSetEcartParams.mDonneEtEcartSelected[i] = mDonneEtEcartPlusDefavorable[i];
		} // end for

		mStrategie.setEcart(mLastDonne, lpEcartRequest.mPreneur, mFirstPlayer,
				mLastDonne.getRoiAppeleCard(), pSetEcartParams, true, null);

		for (i = 0; i < mNumOfCardsInDonne + mNumOfCardsInEcart; i++) {
			mDonneEtEcartPlusDefavorable[i] = pSetEcartParams.mDonneEtEcartSelected[i];
		} // end for

		// Send message to the user interface for taking into account player
		// change
		// and then ask the user for selecting the Ecart
		mChelemConseille = mStrategie
				.annonceChelem(mLastDonne, lpEcartRequest.mPreneur, null);

		if (mUIHandler != null) {
			Message messageChangePlayer = mUIHandler.obtainMessage();
			if (messageChangePlayer != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("playerPositionKey",
						mPositions[lpEcartRequest.mPreneur].getValue());
				messageChangePlayer.setData(bundle);
				messageChangePlayer.what = 20;
				mUIHandler.sendMessage(messageChangePlayer);
			} // end if
		} // end if

		waitPlayerEcartAtPosition(mPositions[lpEcartRequest.mPreneur],
				mLastDonne.getChelemAnnonce(), mDonneEtEcartConseillee);

		displayHelpMessage(GameConsts.HelpMessage.SelectEcart,
				Player.PlayerPosition.PLAYERPOSITION_SOUTH);

		// The local ecart timer starts only after the UI has been asked for the selection.
		startUserTimer(2,
				mRequestSelectEcartTimerTempo, 2000,
				Player.PlayerPosition.PLAYERPOSITION_SOUTH);
	} // end handleRemoteEcartRequestPacket

	private void handleRemoteSetEcartPacket(Message msg) {
		GSPacketSetEcart lpSetEcart = (GSPacketSetEcart) msg.obj;

		// Stop the local ecart selection timer
		stopUserTimer();

		// If the local Ecart selection was already running, send a Hide
		// Message
		if (mGameState == GameState.SelectEcartWaitSelection) {
			hideAcceptEcartButton(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
		} // end if

		// The preneur index is checked before it is used to index mPositions and the donne; an
		// out-of-range or missing partie drops the packet silently, after the timer is already
		// stopped.
		if (lpSetEcart.mPreneur < 0
				|| lpSetEcart.mPreneur >= mNumOfPlayers || mPartie == null
				|| (mLastDonne = mPartie.lastDonne()) == null) {
			return;
		} // end if

		// From here on, the preneur comes from the packet, not from the donne.
		int preneur = lpSetEcart.mPreneur;
		int i;

		// Fill the initial card values and update the last donne
		for (i = 0; i < mNumOfCardsInDonne; i++) {
			mDonneEtEcartCard[i] = mLastDonne.getInitialCard(preneur, i);
		} // end for
		for (i = 0; i < mNumOfCardsInEcart; i++) {
			mDonneEtEcartCard[mNumOfCardsInDonne + i] = mLastDonne
					.getEcartInitialCard(i);
		} // end for

		// The donne is overwritten with the cards from the packet. checkDonne below is the only
		// check on them; a failure ends the game with a network error rather than playing on with
		// a bad deal.
		for (i = 0; i < mNumOfCardsInDonne; i++) {
			mLastDonne.setCard(preneur, i, lpSetEcart.mCards[i]);
		} // end for
		for (i = 0; i < mNumOfCardsInEcart; i++) {
			mLastDonne.setEcartCard(i, lpSetEcart.mEcartCards[i]);
		} // end for

		if (!mLastDonne.checkDonne()) {
			quitGameWithReason(GameConsts.QuitReason.NetworkError);
			return;
		} // end if

		// Sort cards of the preneur
		mLastDonne.sortPlayerCardsIndexes(preneur, 0, mNumOfCardsInDonne - 1);

		// Does the preneur annonce chelem
		mLastDonne.setChelemAnnonce(lpSetEcart.mChelemAnnonce);

		if (mUIHandler != null) {
			Message messageChangePlayer = mUIHandler.obtainMessage();
			if (messageChangePlayer != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("playerPositionKey", mPositions[preneur]
						.getValue());
				messageChangePlayer.setData(bundle);
				messageChangePlayer.what = 20;
				mUIHandler.sendMessage(messageChangePlayer);
			} // end if
		} // end if

		// Wait the animation time
		mAfterRemoteSetEcartCountDownTimer = new CountDownTimer(
				1500L,
				1500L) {
			public void onTick(long millisUntilFinished) {
				// Do nothing
			} // end onTick

			// onFinish
			public void onFinish() {
				mAfterRemoteSetEcartCountDownTimer = null;
				afterRemoteSetEcart();
			} // end onFinish
		}; // end new
		mAfterRemoteSetEcartCountDownTimer.start();
	} // end handleRemoteSetEcartPacket

	private void afterRemoteSetEcart() {
		// This runs later than the packet handler, so the partie and donne are read again. The
		// preneur comes from the donne, not from the packet.
		if (mPartie == null || (mLastDonne = mPartie.lastDonne()) == null) {
			return;
		} // end if

		int i, preneur;

		preneur = mLastDonne.getPreneur();

		// Update the last donne
		for (i = 0; i < mNumOfCardsInDonne; i++) {
			mDonneEtEcartCard[i] = mLastDonne.getCard(preneur, i);
			mDeck.setCardPosition(mLastDonne.getCard(preneur, i),
					Card.CardPosition.CARDPOSITION_INPLAYERHAND, mPositions[preneur]);
		} // end for
		for (i = 0; i < mNumOfCardsInEcart; i++) {
			mDeck.setCardPosition(mLastDonne.getEcartCard(i),
					Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS,
					mPositions[preneur]);
		} // end for

		// Send a message to the user interface for taking into account ecart
		// changes
		if (mUIHandler != null) {
			Message messageChangePlayer = mUIHandler.obtainMessage();
			if (messageChangePlayer != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("playerPositionKey", mPositions[preneur]
						.getValue());
				messageChangePlayer.setData(bundle);
				messageChangePlayer.what = 22;
				mUIHandler.sendMessage(messageChangePlayer);
			} // end if
		} // end if
	} // end afterRemoteSetEcart

	private void handleRemoteDisplayPliPacket(Message msg) {
		GSPacketDisplayPli lpDisplayPli = (GSPacketDisplayPli) msg.obj;
		int i;

		// Stop the local play card timer
		stopUserTimer();

		// Every index taken from the packet is range-checked before it is used. mRoiAppelePlayer
		// may be -1, meaning not known yet. mPlayerCounter is only bounded above.
		if (lpDisplayPli.mFirstPlayer < 0
				|| lpDisplayPli.mFirstPlayer >= mNumOfPlayers
				|| lpDisplayPli.mNextPlayer < 0
				|| lpDisplayPli.mNextPlayer >= mNumOfPlayers
				|| lpDisplayPli.mPlayerCounter > mNumOfPlayers
				|| lpDisplayPli.mRoiAppelePlayer < -1
				|| lpDisplayPli.mRoiAppelePlayer >= mNumOfPlayers
				|| mPartie == null
				|| (mLastDonne = mPartie.lastDonne()) == null) {
			return;
		} // end if

		// Hide messages from previous Pli or from chien & ecart
		hideEncheres();
		hideReviewChienButton();

		// Clear the cards of the current pli and compute the stats
		for (i = 0; i < mNumOfPlayers; i++) {
			mLastDonne.setPliCard(i, mLastDonne.getNumOfPlis(), -1);
		} // end for
		mLastDonne.statistics(mGameState);

		// Update instance variables
		mFirstPlayer = lpDisplayPli.mFirstPlayer;
		mNextPlayer = lpDisplayPli.mNextPlayer;
		mPlayerCounter = lpDisplayPli.mPlayerCounter;

		mCardConseillee = -1;
		mCardSelected = -1;
		mCardPlusDefavorable = -1;
		mNombreCartesPlusDefavorables = 0;

		// The first pli's entame is recorded as the packet's first player.
		mLastDonne.setEntamePliPlayer(0, mFirstPlayer);

		// Fill Pli
		for (i = 0; i < mNumOfPlayers; i++) {
			mPlayerLevees[i] = 0;
		} // end for

		// Init smart card
		mStrategie.init(mLastDonne);

		// Check if the Roi Appele player is know (Roi Appele card in the ecart)
		if (mNumOfPlayers == 5 && mLastDonne.getPreneurEnchere() < 3
				&& lpDisplayPli.mRoiAppelePlayer != -1) {
			for (i = 0; i < mNumOfCardsInEcart; i++) {
				if (mLastDonne.getEcartInitialCard(i) == mLastDonne
						.getRoiAppeleCard()) {
					if (mLastDonne.getRoiAppelePlayer() == -1) {
						mLastDonne.setRoiAppelePlayer(lpDisplayPli.mRoiAppelePlayer);
						showRoiAppeleAtPosition(
								mPositions[mLastDonne.getPreneur()],
								mLastDonne.getRoiAppeleCard());
					} // end if
					break;
				} // end if
			} // end for
		} // end if

		// Compute the Ecart stats
		int ecartAttPoints = 0, ecartDefPoints = 0, ecartAttBouts = 0;
		mFirstCard = true;
		mNumOfTimeouts = 0;

		// Ecart points are counted only when player 0 is the preneur and the bid is below 3.
		// Otherwise all three stats are sent as 0.
		if (mLastDonne.getPreneur() >= 0 && mLastDonne.getPreneurEnchere() < 3
				&& mLastDonne.getPreneur() == 0) {
			int value = 0;
			for (i = 0; i < mNumOfCardsInEcart; i++) {
				value = mLastDonne.getEcartCard(i);
				ecartAttPoints = ecartAttPoints + mStrategie.getCardValue(value);

				// Bouts
				if (value == 0
						|| value == 20
						|| value == 21) {
					ecartAttBouts++;
				} // end if
			} // end for
		} // end if

		if (mUIHandler != null) {
			// Send a message to the UI to update the end of game stats
			Message messageEndOfGame = mUIHandler.obtainMessage();
			if (messageEndOfGame != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("attPointsKey", ecartAttPoints);
				bundle.putInt("defPointsKey", ecartDefPoints);
				bundle.putInt("attBoutsKey", ecartAttBouts);
				messageEndOfGame.setData(bundle);
				messageEndOfGame.what = 88;
				mUIHandler.sendMessage(messageEndOfGame);
			} // end if
		} // end if

		// Ask first player for playing his first card
		displayHelpMessage(GameConsts.HelpMessage.WaitingForPlayCard,
				mPositions[mFirstPlayer]);

		// mFirstCard was set to true just above, so the first-card tempo always applies here.
		startUserTimer(3,
				(mFirstCard ? mRequestPlayFirstCardTimerTempo
						: mRequestPlayCardTimerTempo), 2000,
				mPositions[mFirstPlayer]);

		// The state is switched only after the timer has started.
		mGameState = GameState.HandleRemotePli;
	} // end handleRemoteDisplayPliPacket

	private void handleRemoteSetPlayCardsPacket(Message msg) {
		GSPacketSetPlayCards lpSetPlayCards = (GSPacketSetPlayCards) msg.obj;

		// Stop the local play card timer
		stopUserTimer();

		// If the local poignee selection was still running, hide the poignee
		// buttons
		if (mGameState == GameState.HandlePliWaitSelection
				|| mGameState == GameState.HandlePoigneeWaitSelection) {
			if (mGameState == GameState.HandlePoigneeWaitSelection) {
				hideSelectPoigneeButtons();
			} // end if
		} // end if

		if (lpSetPlayCards.mNumOfCards <= 0 || mPartie == null
				|| (mLastDonne = mPartie.lastDonne()) == null) {
			return;
		} // end if

		int i;

		// A packet may carry several played cards, which are applied in order. Null or
		// out-of-range entries are skipped one by one without aborting the rest. For each card
		// that is applied, the turn state and the timer are taken from it, so the last valid card
		// wins.
		for (i = 0; i < lpSetPlayCards.mNumOfCards; i++) {
			GSPlayCard pCurrent = lpSetPlayCards.mCards.get(i);
			if (pCurrent == null) {
				continue;
			} // end if

			if (pCurrent.mPli < 0
					|| pCurrent.mPli >= mNumOfCardsInDonne
					|| pCurrent.mPlayer < 0
					|| pCurrent.mPlayer >= mNumOfPlayers
					|| pCurrent.mCard < 0
					|| pCurrent.mCard >= 78
					|| pCurrent.mRoiAppelePlayer >= mNumOfPlayers
					|| pCurrent.mFirstPlayer < 0
					|| pCurrent.mFirstPlayer >= mNumOfPlayers
					|| pCurrent.mNextPlayer < 0
					|| pCurrent.mNextPlayer >= mNumOfPlayers
					|| pCurrent.mPlayerCounter > mNumOfPlayers) {
				continue;
			} // end if

			// If it is the first card of the first player, hide Review Chien
			// Button
			if (pCurrent.mPli == 0 && pCurrent.mPlayerCounter == 1) {
				hideReviewChienButton();
			} // end if

			// The card is stored in the donne before the UI is told to play it.
			mLastDonne.setPliCard(pCurrent.mPlayer, pCurrent.mPli,
					pCurrent.mCard);

			// Check if the Roi Appele player is know
			if (mNumOfPlayers == 5 && mLastDonne.getRoiAppelePlayer() == -1
					&& pCurrent.mCard == mLastDonne.getRoiAppeleCard()) {
				mLastDonne.setRoiAppelePlayer(pCurrent.mPlayer);

				showRoiAppeleAtPosition(mPositions[pCurrent.mPlayer],
						mLastDonne.getRoiAppeleCard());
			} // end if

			// The card is marked as played so the strategy and statistics no longer count it as
			// being in a hand.
			mLastDonne.setIsCardPlayed(pCurrent.mCard, true);

			if (mUIHandler != null) {
				// Send a message to the UI to actually play the card
				Message messageSetPlayCard = mUIHandler.obtainMessage();
				if (messageSetPlayCard != null) {
					Bundle bundle = new Bundle();
					bundle.putInt("playerPositionKey",
							mPositions[pCurrent.mPlayer].getValue());
					bundle.putInt("cardKey", pCurrent.mCard);
					bundle.putString("helpMessageKey", "");
					bundle.putInt("numOfPlayersKey", mNumOfPlayers);
					messageSetPlayCard.setData(bundle);
					messageSetPlayCard.what = 25;
					mUIHandler.sendMessage(messageSetPlayCard);
				} // end if
			} // end if

			// Check if the Roi Appele player is know
			if (mNumOfPlayers == 5 && mLastDonne.getRoiAppeleCard() != -1
					&& pCurrent.mCard == mLastDonne.getRoiAppeleCard()
					&& mLastDonne.getRoiAppelePlayer() == -1) {
				mLastDonne.setRoiAppelePlayer(pCurrent.mPlayer);
				showRoiAppeleAtPosition(mPositions[pCurrent.mPlayer],
						mLastDonne.getRoiAppeleCard());
			} // end if

			// Compute the stats
			mLastDonne.statistics(mGameState);

			mFirstPlayer = pCurrent.mFirstPlayer;
			mNextPlayer = pCurrent.mNextPlayer;
			mPlayerCounter = pCurrent.mPlayerCounter;

			//
			// Ask the next player for playing
			//
			displayHelpMessage(GameConsts.HelpMessage.WaitingForPlayCard,
					mPositions[mNextPlayer]);

			startUserTimer(3,
					(mFirstCard ? mRequestPlayFirstCardTimerTempo
							: mRequestPlayCardTimerTempo), 2000,
					mPositions[mNextPlayer]);
		} // end for

		// Check if the game is about to end
		if (mLastDonne.getNumOfPlis() >= mNumOfCardsInDonne - 3) {
			if (mUIHandler != null) {
				mUIHandler.sendEmptyMessage(95);
			} // end if
		} // end if
	} // end handleRemoteSetPlayCardsPacket

	private void handleRemotePlayCardRequestPacket(Message msg) {
		GSPacketPlayCardRequest lpPlayCardRequest = (GSPacketPlayCardRequest) msg.obj;

		// The advised card and poignee are taken from the server rather than computed locally.
		// Only the most unfavourable card is computed here, using the next and first player from
		// the packet.
		if (lpPlayCardRequest.mCardConseillee < 0
				|| lpPlayCardRequest.mCardConseillee > 78
				|| lpPlayCardRequest.mPoigneeConseillee >= 3
				|| lpPlayCardRequest.mFirstPlayer < 0
				|| lpPlayCardRequest.mFirstPlayer >= mNumOfPlayers
				|| lpPlayCardRequest.mNextPlayer < 0
				|| lpPlayCardRequest.mNextPlayer >= mNumOfPlayers
				|| lpPlayCardRequest.mPlayerCounter > mNumOfPlayers
				|| mPartie == null
				|| (mLastDonne = mPartie.lastDonne()) == null) {
			return;
		} // end if

		mCardConseillee = lpPlayCardRequest.mCardConseillee;

		// Compute the most unadvantageous card to play
		mCardPlusDefavorable = mStrategie.playCard(mLastDonne,
				mLastDonne.getNumOfPlis(), lpPlayCardRequest.mNextPlayer,
				lpPlayCardRequest.mFirstPlayer, mLastDonne.getRoiAppeleCard(),
				mLastDonne.getRoiAppelePlayer(), true, null);

		int i;
		// Exactly 3 poignee flags and 22 shown-card flags are copied, so the packet arrays must
		// hold at least that many entries.
		for (i = 0; i < 3; i++) {
			mPoigneeAnnoncable[i] = lpPlayCardRequest.mPoigneeAnnoncable[i];
		} // end for
		mPoigneeConseillee = lpPlayCardRequest.mPoigneeConseillee;

		for (i = 0; i < 22; i++) {
			mPoigneeShownCards[i] = lpPlayCardRequest.mPoigneeShownCards[i];
		} // end for

		// Update first player
		mFirstPlayer = lpPlayCardRequest.mFirstPlayer;
		mNextPlayer = lpPlayCardRequest.mNextPlayer;
		mPlayerCounter = lpPlayCardRequest.mPlayerCounter;

		// Ask for Poignees if there are some
		if (mLastDonne.getPoignee(mNextPlayer) == -1
				&& mLastDonne.getNumOfPlis() == 0 && mPoigneeAnnoncable[0]) {
			int[] poigneesAtouts = { 0, 0, 0 };
			int poigneeIndex = 0;

			// The trump counts needed for each of the three poignee levels depend on the number of
			// players.
			for (poigneeIndex = 0; poigneeIndex <= 2; poigneeIndex++) {
				poigneesAtouts[poigneeIndex] = mStrategie.getPoigneesAtouts(
						poigneeIndex, mNumOfPlayers);
			} // end for

			waitPlayerPoigneeAtPosition(mPositions[lpPlayCardRequest.mNextPlayer],
					mPoigneeAnnoncable, lpPlayCardRequest.mPoigneeConseillee,
					mPoigneeShownCards, poigneesAtouts);

			if (mUIHandler != null) {
				mUIHandler
						.sendEmptyMessage(64);
			} // end if
		} // end if

		// The state is switched before the UI is asked to play, so a packet that arrives in the
		// meantime sees that selection is open.
		mGameState = GameState.HandlePliWaitSelection;
		displayHelpMessage(GameConsts.HelpMessage.PlayCard,
				Player.PlayerPosition.PLAYERPOSITION_SOUTH);

		startUserTimer(3,
				(mFirstCard ? mRequestPlayFirstCardTimerTempo
						: mRequestPlayCardTimerTempo), 2000,
				mPositions[mNextPlayer]);

		// Ready to play
		if (mUIHandler != null) {
			mUIHandler
					.sendEmptyMessage(90);
			mUIHandler.sendEmptyMessage(75);
		} // end if

		// Compute the card we can play
		NumOfPlayableCardsParams pNumOfPlayableCardsParams = new NumOfPlayableCardsParams();
		int numOfPlayableCards = 0;
		// The playable cards are sent to the UI only when there is at least one. Only the first
		// numOfPlayableCards entries are copied.
		numOfPlayableCards = mStrategie.numOfPlayableCards(mLastDonne,
				mLastDonne.getNumOfPlis(), mNextPlayer, mFirstPlayer,
				mLastDonne.getRoiAppeleCard(), pNumOfPlayableCardsParams);

		// Send a message to the UI to update the cards we can play
		if (numOfPlayableCards > 0) {
			if (mUIHandler != null) {
				Message message = mUIHandler.obtainMessage();
				if (message != null) {
					GameShouldSelectCardsParams pGameShouldSelectCardsParams = new GameShouldSelectCardsParams();
					pGameShouldSelectCardsParams.mPlayerPosition = mPositions[mNextPlayer];
					pGameShouldSelectCardsParams.mNumOfPlayableCards = numOfPlayableCards;

					for (i = 0; i < numOfPlayableCards; i++) {
						pGameShouldSelectCardsParams.mCards[i] = pNumOfPlayableCardsParams.mCards[i];
					} // end for

					message.obj = pGameShouldSelectCardsParams;
					message.what = 87;
					mUIHandler.sendMessage(message);
				} // end if
			} // end if
		} // end if

		// Check if the game is about to end
		if (mLastDonne.getNumOfPlis() >= mNumOfCardsInDonne - 3) {
			if (mUIHandler != null) {
				mUIHandler
						.sendEmptyMessage(95);
			} // end if
		} // end if
	} // end handleRemotePlayCardRequestPacket
	
	/**
	 * Copies the state of the pli that was just completed from the packet into the last donne,
	 * refreshes the score bar and then waits in RemoteNextPli.
	 */
	private void handleRemoteSetPliPacket(Message message)
	{
		GSPacketSetPli packet = (GSPacketSetPli)(message.obj);
	
		// The timer is stopped before any validation, so a rejected packet still leaves it
		// stopped.
		stopUserTimer();							

		// Seat indexes are range-checked before they are used against mPositions and the
		// per-player arrays.
		if (packet.mFirstPlayer < 0 || packet.mFirstPlayer >= mNumOfPlayers ||
			packet.mNextPlayer < 0 || packet.mNextPlayer >= mNumOfPlayers ||
			packet.mPlayerCounter > mNumOfPlayers)
			return;
		
		if (mPartie == null)
			return;
		
		mLastDonne = mPartie.lastDonne();
		if (mLastDonne == null)
			return;
		
		mFirstPlayer = packet.mFirstPlayer;
		mNextPlayer = packet.mNextPlayer;
		mPlayerCounter = packet.mPlayerCounter;
		
		// mFirstPlayer must already hold the packet value here, because it is the seat whose
		// winning pli is shown.
		showVainqueurPliAtPosition(mPositions[mFirstPlayer]);
		
		for (int i=0; i<mNumOfPlayers; i++)
		{
			mLastDonne.setPlayerPoints(i, packet.mPlayerPoints[i]);
			mLastDonne.setPlayerPliPoints(i, packet.mNumOfPlis, packet.mPlayerPliPoints[i]);
		}
		mLastDonne.setPreneurContrat(packet.mPreneurContrat);
		
		// Only five-player games have a called king, so the packet field is ignored for four
		// players.
		if (mNumOfPlayers == 5)
			mLastDonne.setRoiAppelePlayer(packet.mRoiAppelePlayer);

		mLastDonne.setPetitAuBout(packet.mPetitAuBout, packet.mPetitAuBoutSucceeded);
		mLastDonne.setPetitAuBoutPlayer(packet.mPetitAuBoutPlayer);
		
		// Chelem notification
		mLastDonne.setChelem(packet.mChelem);
		
		if (packet.mPetitPerdu)
		{
			// display petit perdu msg
			if (mUIHandler != null)
			{
				mUIHandler.sendEmptyMessage(66);
			}
		}
		if (packet.mPerteExcuse)
		{
			// display perte excuse msg
			if (mUIHandler != null)
			{
				mUIHandler.sendEmptyMessage(67);
			}
		}
		
		// compute the attack points
		int newPlayerScore = 0;
		// A negative preneur means nobody took, and the attack total stays 0.
		if (mLastDonne.getPreneur() >= 0)
		{
			for (int i=0; i<mNumOfPlayers; i++)
			{
				// With five players the called-king partner's points count for the attack as well
				// as the preneur's.
				if ((i == mLastDonne.getPreneur()) ||
					((mNumOfPlayers == 5) && (i == mLastDonne.getRoiAppelePlayer())))
				{
					newPlayerScore += mLastDonne.getPlayerPoints(i);
				}
			}
			
			// for the lower enchères taken by the local player, add the ecart cards
			if (mLastDonne.getPreneurEnchere() < 3 && mLastDonne.getPreneur() == 0)
			{
				for (int i=0; i<mNumOfCardsInEcart; i++)
				{
					int cardId = mLastDonne.getEcartCard(i);
					newPlayerScore += mStrategie.getCardValue(cardId);
				}
			}
		}
		
		if (mUIHandler != null)
		{
			Message msgUiHandler = mUIHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putInt("attPointsKey", newPlayerScore);
			// The defence is shown as the rest of 910: 450 attack points give 460 defence points.
			bundle.putInt("defPointsKey", 910 - newPlayerScore);
			bundle.putInt("attBoutsKey", mLastDonne.getPreneurContrat());
	    	msgUiHandler.setData(bundle);
			msgUiHandler.what = 88;
			mUIHandler.sendMessage(msgUiHandler);
		}				
		
		mGameState = GameState.RemoteNextPli;		
	}
	
	/**
	 * Ends the current pli. The UI is told which seat collects it, then the donne moves on to the
	 * packet's pli number and waits for its first player.
	 */
	private void handleRemoteNextPliPacket(Message message)
	{
		GSPacketNextPli packet = (GSPacketNextPli)(message.obj);

		if (packet.mFirstPlayer < 0 || packet.mFirstPlayer >= mNumOfPlayers ||
			packet.mPlayerCounter > mNumOfPlayers)
			return;

		if (mPartie == null)
			return;
		
		mLastDonne = mPartie.lastDonne();
		if (mLastDonne == null)
			return;		

		// This is the previous mFirstPlayer, read before the packet value overwrites it.
		int helpPliPlayer = mFirstPlayer;
		// With four players, a pli won away from the preneur is shown going to the seat opposite
		// the preneur. For example preneur 3 gives 3 + 2 - 4 = seat 1.
		if (mNumOfPlayers == 4 && helpPliPlayer != mLastDonne.getPreneur())
		{
			helpPliPlayer = mLastDonne.getPreneur() + 2;
			if (helpPliPlayer >= mNumOfPlayers)
			{
				helpPliPlayer -= mNumOfPlayers;
			}
		}
		
		// Was the excuse of this pli played by the side that did not win it?
		boolean selfNotification = false;
		// The test on card id 21 covers only the pli still indexed by getNumOfPlis(), so it must
		// run before setNumOfPlis.
		if (mNumOfPlayers == 4)
		{
			for (int i=0; i<mNumOfPlayers; ++i)
			{
				if (mLastDonne.getPliCard(i, mLastDonne.getNumOfPlis()) == 21)
				{
					if (helpPliPlayer == mLastDonne.getPreneur())
						selfNotification = (i != mLastDonne.getPreneur());
					else
						selfNotification = (i == mLastDonne.getPreneur());
					break;
				}
			}
		}
		else
		{
			// With other player counts, any card id 21 in the pli sets the flag, whoever played
			// it.
			for (int i=0; i<mNumOfPlayers; ++i)
			{
				if (mLastDonne.getPliCard(i, mLastDonne.getNumOfPlis()) == 21)
				{
					selfNotification = true;
					break;
				}
			}
		}
		
		// Send vainqueur de pli position to the UI
		if (mUIHandler != null)
		{
			Message msgUiHandler = mUIHandler.obtainMessage();
			if (msgUiHandler != null)
			{
				Bundle bundle = new Bundle();
				bundle.putInt("playerPositionKey", mPositions[helpPliPlayer].getValue());
				bundle.putBoolean("keepExcuseKey", selfNotification);
    	    	msgUiHandler.setData(bundle);
				msgUiHandler.what = 27;
				mUIHandler.sendMessage(msgUiHandler);
			}
		}
	
		mFirstPlayer = packet.mFirstPlayer;
		mPlayerCounter = packet.mPlayerCounter;
		for (int i=0; i<mNumOfPlayers; ++i)
		{
			mPlayerLevees[i] = packet.mPlayerLevees[i];
		}
		
		// A spectator has no hand, so the strategy is not updated.
		if (!mIsSpectator)
		{
			mStrategie.actualizePli(mLastDonne, mLastDonne.getNumOfPlis(), mFirstPlayer);
		}
		
		// retrieve entame pli player
		int entamePliPlayerIdOfPliPrecedent = mLastDonne.getEntamePliPlayer(mLastDonne.getNumOfPlis());

		// display pli précédent cards in all cases
		int pliPrecedentCards[] = {0,0,0,0,0};
		// The finished pli's cards and entame player are read before setNumOfPlis moves the index
		// on; reading them afterwards would give the new, empty pli.
		for (int i=0; i<mNumOfPlayers; ++i)
		{
			pliPrecedentCards[i] = mLastDonne.getPliCard(i, mLastDonne.getNumOfPlis()); 
		}
		
		mLastDonne.setNumOfPlis(packet.mNumOfPlis);
		mLastDonne.setEntamePliPlayer(mLastDonne.getNumOfPlis(), mFirstPlayer);

		showPliPrecedentButton(pliPrecedentCards, entamePliPlayerIdOfPliPrecedent);
		
		// The entameur marker is hidden once the first pli has been started.
		if (mLastDonne.getNumOfPlis() == 1)
			hideEntameur();
		
		displayHelpMessage(GameConsts.HelpMessage.WaitingForPlayCard, mPositions[mFirstPlayer]);
		// wait for the first player of the new pli to play
		startUserTimer(3, (mFirstCard == true) ? mRequestPlayFirstCardTimerTempo : mRequestPlayCardTimerTempo,
						2000L, mPositions[mFirstPlayer]);
		
		mGameState = GameState.HandleRemotePli;	
	}
	
	/**
	 * Does nothing unless a remote poignee is being shown, so a late or repeated resume packet is
	 * ignored.
	 */
	private void handleRemoteResumeDisplayPliPacket()
	{
		if (mGameState == GameState.DisplayRemotePoignee)
		{
			// Then display the next pli
			mGameState = GameState.HandleRemotePli;
			
			// Remove showing of the poignee
			removePoigneeAtPosition(mPositions[mPoigneePlayer]);

			displayHelpMessage(GameConsts.HelpMessage.WaitingForPlayCard, mPositions[mNextPlayer]);
			startUserTimer(3, (mFirstCard == true) ? mRequestPlayFirstCardTimerTempo : mRequestPlayCardTimerTempo,
					2000L, mPositions[mNextPlayer]);
		}
	}
	
	/**
	 * Shows another player's poignee and holds the game in DisplayRemotePoignee until a resume
	 * packet arrives.
	 */
	private void handleRemoteDisplayPoigneePacket(Message message)
	{
		GSPacketDisplayPoignee packet = (GSPacketDisplayPoignee)(message.obj);
		
		stopUserTimer();
		
		if ((packet.mPlayer < 0) || (packet.mPlayer >= mNumOfPlayers) || (packet.mPoigneeAnnoncee < 0) || (mPartie == null))
			return;
								
		mLastDonne = mPartie.lastDonne();
		if (mLastDonne == null)
			return;
		
		mPoigneePlayer = packet.mPlayer;
		// Copies exactly 22 entries, so both the packet array and mPoigneeShownCards must hold at
		// least 22.
		for (int i=0; i<22; ++i)
			mPoigneeShownCards[i] = packet.mPoigneeShownCards[i];
		mLastDonne.setPoignee(packet.mPlayer, packet.mPoigneeAnnoncee, mPoigneeShownCards);
		mGameState = GameState.DisplayRemotePoignee;
					
		setPoigneeAtPosition(mPositions[packet.mPlayer], packet.mPoigneeAnnoncee, packet.mPoigneeShownCards, true);
		if (mUIHandler != null)
			mUIHandler.sendEmptyMessage(64);
	}
	
	/**
	 * Applies the end-of-donne scores sent by the server, shows the results and the winner of the
	 * last pli, then waits for players.
	 */
	private void handleRemoteDisplayDonneResultsPacket(Message message)
	{
		GSPacketDisplayDonneResults packet = (GSPacketDisplayDonneResults)(message.obj);
		
		if (packet.mFirstPlayer < 0 || packet.mFirstPlayer >= mNumOfPlayers)
			return;
		
		if (mPartie == null)
			return;
							
		mLastDonne = mPartie.lastDonne();
		if (mLastDonne == null)
			return;
		
		// remember mFirstPlayer
		{
			// This assigns mFirstPlayer as well, and that value is reused as the entame player of
			// the next pli.
			int helpPliPlayer = mFirstPlayer = packet.mFirstPlayer;
			if (mNumOfPlayers == 4 && mFirstPlayer != mLastDonne.getPreneur())
			{
				helpPliPlayer = mLastDonne.getPreneur() + 2;
				if (helpPliPlayer >= mNumOfPlayers)
					helpPliPlayer -= mNumOfPlayers;
			}
			
			// Send vainqueur de pli position to the UI
			if (mUIHandler != null)
			{
				Message msgUiHandler = mUIHandler.obtainMessage();
				if (msgUiHandler != null)
				{
					Bundle bundle = new Bundle();
					bundle.putInt("playerPositionKey", mPositions[helpPliPlayer].getValue());
					bundle.putBoolean("keepExcuseKey", false);
	    	    	msgUiHandler.setData(bundle);
					msgUiHandler.what = 27;
					mUIHandler.sendMessage(msgUiHandler);
				}
			}
		}
		
		mGameState = GameState.RemoteWaitingPlayer;
										
		mLastDonne.setPreneurContrat(packet.mDonnePreneurContrat);
		mLastDonne.setPreneurContratPoints(packet.mDonnePreneurContratPoints);
		mLastDonne.setChelem(packet.mDonneChelem);
		
        for (int i=0; i<mNumOfPlayers; ++i)
        {
        	// set donne/partie scores
        	for (int j=0; j<13; ++j)
        	{
        		mLastDonne.setPlayerBoardScore(i, j, packet.mDonnePlayerBoardScore[i][j]);
        	}
        	mLastDonne.setPlayerScore(i, packet.mDonnePlayerScore[i]);
        	
        	mPartie.setPlayerScore(i, packet.mPartiePlayerScore[i]);
        }

		// Sets the entame player one past the last pli, so the next round starts from the seat
		// that won.
		mLastDonne.setEntamePliPlayer(mLastDonne.getNumOfPlis() + 1, mFirstPlayer);
		mLastDonne.setPlayed(true);
		
		{
			if (mUIHandler != null)
			{
				// show the results
				mUIHandler.sendEmptyMessage(90);
				if (packet.mDonneContratReussi)
				{
					mUIHandler.sendEmptyMessage(68);
				}
				else
				{
					mUIHandler.sendEmptyMessage(69);
				}
				
				// update score bar
				int attPoints = mLastDonne.getPlayerBoardScore(mLastDonne.getPreneur(), 0) * 10;
				int attBouts = mLastDonne.getPlayerBoardScore(mLastDonne.getPreneur(), 2);
				if (mUIHandler != null)
				{
					Message msgUiHandler = mUIHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putInt("attPointsKey", attPoints);
					bundle.putInt("defPointsKey", 910 - attPoints);
					bundle.putInt("attBoutsKey", attBouts);
	    	    	msgUiHandler.setData(bundle);
					msgUiHandler.what = 88;
					mUIHandler.sendMessage(msgUiHandler);
				}				
				
				Message msgUiPartieHandler = mUIHandler.obtainMessage();				
				if (msgUiPartieHandler != null)
				{
					Bundle bundle = new Bundle();
					bundle.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
					msgUiPartieHandler.setData(bundle);
					msgUiPartieHandler.what = 35;
					mUIHandler.sendMessage(msgUiPartieHandler);
				}		
			}
		}		
	}
	
	/**
	 * Same as the donne results handler, but it also closes the partie and announces the winner
	 * when the winner seat is valid.
	 */
	private void handleRemoteDisplayPartieResultsPacket(Message message)
	{
		GSPacketDisplayPartieResults packet = (GSPacketDisplayPartieResults)(message.obj);
		
		if (packet.mFirstPlayer < 0 || packet.mFirstPlayer >= mNumOfPlayers)
			return;
		
		if (mPartie == null)
			return;
							
		mLastDonne = mPartie.lastDonne();
		if (mLastDonne == null)
			return;
		
		// remember mFirstPlayer
		{
			int helpPliPlayer = mFirstPlayer = packet.mFirstPlayer;
			if (mNumOfPlayers == 4 && mFirstPlayer != mLastDonne.getPreneur())
			{
				helpPliPlayer = mLastDonne.getPreneur() + 2;
				if (helpPliPlayer >= mNumOfPlayers)
					helpPliPlayer -= mNumOfPlayers;
			}
			
			// Send vainqueur de pli position to the UI
			if (mUIHandler != null)
			{
				Message msgUiHandler = mUIHandler.obtainMessage();
				if (msgUiHandler != null)
				{
					Bundle bundle = new Bundle();
					bundle.putInt("playerPositionKey", mPositions[helpPliPlayer].getValue());
					bundle.putBoolean("keepExcuseKey", false);
	    	    	msgUiHandler.setData(bundle);
					msgUiHandler.what = 27;
					mUIHandler.sendMessage(msgUiHandler);
				}
			}
		}
		
		mGameState = GameState.RemoteWaitingPlayer;
										
		mLastDonne.setPreneurContrat(packet.mDonnePreneurContrat);
		mLastDonne.setPreneurContratPoints(packet.mDonnePreneurContratPoints);
		mLastDonne.setChelem(packet.mDonneChelem);
		
        for (int i=0; i<mNumOfPlayers; ++i)
        {
        	// set donne/partie scores
        	for (int j=0; j<13; ++j)
        	{
        		mLastDonne.setPlayerBoardScore(i, j, packet.mDonnePlayerBoardScore[i][j]);
        	}
        	mLastDonne.setPlayerScore(i, packet.mDonnePlayerScore[i]);
        	
        	mPartie.setPlayerScore(i, packet.mPartiePlayerScore[i]);
        }

		mLastDonne.setEntamePliPlayer(mLastDonne.getNumOfPlis() + 1, mFirstPlayer);
		mLastDonne.setPlayed(true);
		mPartie.setPlayed(true);
		
		{
			if (mUIHandler != null)
			{
				// show the results
				mUIHandler.sendEmptyMessage(90);
				if (packet.mDonneContratReussi)
				{
					mUIHandler.sendEmptyMessage(68);
				}
				else
				{
					mUIHandler.sendEmptyMessage(69);
				}
				
				// update score bar
				int attPoints = mLastDonne.getPlayerBoardScore(mLastDonne.getPreneur(), 0) * 10;
				int attBouts = mLastDonne.getPlayerBoardScore(mLastDonne.getPreneur(), 2);
				if (mUIHandler != null)
				{
					Message msgUiHandler = mUIHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putInt("attPointsKey", attPoints);
					bundle.putInt("defPointsKey", 910 - attPoints);
					bundle.putInt("attBoutsKey", attBouts);
	    	    	msgUiHandler.setData(bundle);
					msgUiHandler.what = 88;
					mUIHandler.sendMessage(msgUiHandler);
				}				
				
				Message msgUiPartieHandler = mUIHandler.obtainMessage();				
				if (msgUiPartieHandler != null)
				{
					Bundle bundle = new Bundle();
					bundle.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
					msgUiPartieHandler.setData(bundle);
					msgUiPartieHandler.what = 35;
					mUIHandler.sendMessage(msgUiPartieHandler);
				}		
			
				// announce the partie winner
				Player playerNorth = null;
				// An out-of-range winner seat skips the announcement without an error.
				if (packet.mWinPlayer >= 0 && packet.mWinPlayer < mNumOfPlayers)
					playerNorth = playerAtPosition(mPositions[packet.mWinPlayer]);
				if (playerNorth != null)
				{
					{
						Message msgUiCongratsHandler = mUIHandler.obtainMessage();				
						if (msgUiCongratsHandler != null)
						{
							Bundle bundle = new Bundle();
							bundle.putString("winPlayerNameKey", playerNorth.mName);
							bundle.putBoolean("congratsKey", false);
							msgUiCongratsHandler.setData(bundle);
							msgUiCongratsHandler.what = 77;
							mUIHandler.sendMessage(msgUiCongratsHandler);
						}		
					}
				}
			}
		}		
	}	
	
	/**
	 * Sends a chat line typed by the local (south) player. A server only echoes it to its own UI.
	 * Clients send it to the global server in game modes 2 to 7; any other mode drops it.
	 */
	private void handleSendChatMessage(Message message)
	{
		String messageText = message.getData().getString("messageKey");
		
		Player player = playerAtPosition(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
		if (player != null)
		{
			if (mIsServer)
			{
				if (mUIHandler != null)
				{
					Message msgUiHandler = mUIHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("fromnameKey", player.mName);
					bundle.putString("messageKey", messageText);
					bundle.putBoolean("fromselfKey", true);
					msgUiHandler.setData(bundle);
					msgUiHandler.what = 55;
					mUIHandler.sendMessage(msgUiHandler);
				}
				// The return value is ignored here.
				isSinglePlayerGame();
				return;
			}
			
			switch (mGameMode)
			{
			case 2:
			case 3:
			case 4:
			{
				GSPacketTableChatMessage output;
				// In modes 2 to 4, a spectator's message carries mSouthPlayerName instead of the
				// name of the player seated south.
				if (mIsSpectator)
					output = new GSPacketTableChatMessage(mLocalTableUniqueId, mPlayerUniqueId, mSouthPlayerName, messageText);
				else
					output = new GSPacketTableChatMessage(mLocalTableUniqueId, mPlayerUniqueId, player.mName, messageText);
			    
				// Without a session manager the message is dropped silently.
				if (GlobalVariables.getInstance().gSessionManager != null)
					GlobalVariables.getInstance().gSessionManager.sendGSPacket(output);
			}
			break;
				
			case 5:
			case 6:
			case 7:
			{
				GSPacketTableChatMessage output = new GSPacketTableChatMessage(mLocalTableUniqueId, mPlayerUniqueId, player.mName, messageText);
			    
				if (GlobalVariables.getInstance().gSessionManager != null)
					GlobalVariables.getInstance().gSessionManager.sendGSPacket(output);
			}
			break;
			
			default:
				break;
			}
		}
	}

	private static final String LOCALPLAYERSTATS="LOCALPLAYERSTATS";
	private static final String LOCALPLAYERSTATSMORE="LOCALPLAYERSTATSMORE";
	private static final String LEJOURNALIERDONNERESULTS="LEJOURNALIERDONNERESULTS";
	
	class GameIdleTimerTask extends TimerTask {
	    public void run() {
	    	if (mHandler!=null) mHandler.sendEmptyMessage(149);
	    }
	}
	
	/**
	 * Returns without changing anything if the local player cannot be found by unique id (web
	 * session) or by peer id.
	 */
	private void changeRelativePositionsOfPlayers() {
		int i, j;
		Player player;
		Player.PlayerPosition lastPosition;
		int index;
	
		if (mIsWebSession) {
			if (mIsSpectator)
				index = mSpectatorPositionIndex;
			else {
				player = playerWithUniqueId(mPlayerUniqueId);
				if (player == null)
					return;
				index = player.mNo;
			}
		} else {
			player = playerWithPeerID(mPlayerPeerID);
			if (player == null)
				return;
			index = player.mNo;
		}
		
		//rotate internal positions so that the local player is at index 0
		if (index > 0) {
			for (i=0; i<index; i++) {
				lastPosition = mPositions[mNumOfPositions-1];
				for (j=mNumOfPositions-1; j>0; j--) {
					mPositions[j] = mPositions[j-1];
				}
				mPositions[0] = lastPosition;
			}
		}
		
		//update players positions
		if (mPlayers != null) {
			for (String key : mPlayers.keySet()) {
				player = mPlayers.get(key);
				player.mPosition = mPositions[player.mNo];
				// Only the player whose number matches the rotation index is marked local. A
				// spectator has no matching player unless the index equals someone's number.
				player.mLocal = (player.mNo == index);
			}
		}
	}

	/**
	 * In a single-player game the waiting flags are left untouched.
	 */
	private void resetWaitingPlayers() {
		
		if (!isSinglePlayerGame()) {
			if (mPlayers != null) {
				for (String key : mPlayers.keySet()) {
					mPlayers.get(key).setWaitingPlayer(false);
				}
			}
		}
	}
	
	private void sendHelpMessageToAllButOneClient(
					GameConsts.HelpMessage code, 
					String peerId,
					int cardValue,
					boolean isQuestion,
					long waitingTime
					) {

		if (isSinglePlayerGame())
			return;
		
		
	}
	
	/**
	 * Every supported table deals the whole deck: 5*15+3, 4*18+6 and 3*24+6 all make 78. Any other
	 * count only logs an error and keeps the previous layout and counts.
	 */
	private void setGameSettings(int numOfPlayers) {
		
		switch (numOfPlayers) {
		case 5:
			mNumOfPositions = 5;
			mNumOfCardsInDonne = 15;
			mNumOfCardsInEcart = 3;
			mPositions[0] = Player.PlayerPosition.PLAYERPOSITION_SOUTH;
			mPositions[1] = Player.PlayerPosition.PLAYERPOSITION_EAST;
			mPositions[2] = Player.PlayerPosition.PLAYERPOSITION_NORTHEAST;
			mPositions[3] = Player.PlayerPosition.PLAYERPOSITION_NORTHWEST;
			mPositions[4] = Player.PlayerPosition.PLAYERPOSITION_WEST;
			break;
		case 4:
			mNumOfPositions = 4;
			mNumOfCardsInDonne = 18;
			mNumOfCardsInEcart = 6;
			mPositions[0] = Player.PlayerPosition.PLAYERPOSITION_SOUTH;
			mPositions[1] = Player.PlayerPosition.PLAYERPOSITION_EAST;
			mPositions[2] = Player.PlayerPosition.PLAYERPOSITION_NORTH;
			mPositions[3] = Player.PlayerPosition.PLAYERPOSITION_WEST;
			break;
		case 3:
			mNumOfPositions = 3;
			mNumOfCardsInDonne = 24;
			mNumOfCardsInEcart = 6;
			mPositions[0] = Player.PlayerPosition.PLAYERPOSITION_SOUTH;
			mPositions[1] = Player.PlayerPosition.PLAYERPOSITION_EAST;
			mPositions[2] = Player.PlayerPosition.PLAYERPOSITION_WEST;
			break;
		default:
			Log.e("GameManager","Error: Invalid num of players");
			break;
		}
		
		
	}

	public synchronized Player playerAtPosition(Player.PlayerPosition pos) {
		if (mPlayers != null) {
			for (String key : mPlayers.keySet()) {
				Player player = mPlayers.get(key);
				if (player!=null) {
					if (player.getPosition() == pos)
						return player;
				}
			}
		}
		return null;
	}

	public synchronized Player playerAtNo(int no) {
		if (mPlayers != null) {
			for (String key : mPlayers.keySet()) {
				Player player = mPlayers.get(key);
				if (player!=null) {
					if (player.getNo() == no)
						return player;
				}
			}
		}
		return null;
	}

	
	
	public synchronized Player playerWithUniqueId(int uniqueId) {
		if (mPlayers != null) {
			for (String key : mPlayers.keySet()) {
				Player player = mPlayers.get(key);
				if (player!=null) {
					if (player.getUniqueId() == uniqueId)
						return player;
				}
			}
		}
		return null;
	}

	/**
	 * mPlayers is keyed by peer id, so this is a direct lookup, unlike the scans by number or
	 * position.
	 */
	public synchronized Player playerWithPeerID(String peerId) {
		if (mPlayers != null)
			return mPlayers.get(peerId);
		else
			return null;

	}

	/**
	 * no == 0 matches any computer player. Hashtable iteration order decides which one is
	 * returned.
	 */
	public synchronized Player botPlayerWithNo(int no) {
		if (mPlayers != null) {
			for (String key : mPlayers.keySet()) {
				Player player = mPlayers.get(key);
				if (player!=null) {
					if (player.getType() == Player.PlayerType.PLAYERTYPE_COMPUTER) {
						if ((no == 0) || (player.getNo() == no)) {
							return player;
						}
					}
				}
			}
		}
		return null;
	
	}

	/**
	 * no == 0 matches any disconnected human. The one returned depends on Hashtable iteration
	 * order.
	 */
	public synchronized Player disconnectedPlayerWithNo(int no) {
		if (mPlayers != null) {
			for (String key : mPlayers.keySet()) {
				Player player = mPlayers.get(key);
				if (player!=null) {
					if (player.getType() == Player.PlayerType.PLAYERTYPE_HUMAN) {
						if (!player.getConnected()) {
							if ((no == 0) || (player.getNo() == no)) {
								return player;
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * All values are milliseconds. The default branch covers GAMESPEED_NORMAL and any speed not
	 * listed, even though it is written before the later cases.
	 */
	private void setTimersTempos() {
		switch (mGameSpeed) {
		case GAMESPEED_FAST:
			mWaitPlayerTapTempo = 2000;
			mRequestEnchereTimerTempo = 15000;
			mRequestAppelRoiTimerTempo = 5000;
			mRequestSelectEcartTimerTempo = 40000;
			mRequestPlayFirstCardTimerTempo = 20000;
			mRequestPlayCardTimerTempo = 15000;
			mRequestSelectPoigneeTimerTempo = 20000;
			break;
			
		default:
			mWaitPlayerTapTempo = 3000;
			mRequestEnchereTimerTempo = 30000;
			mRequestAppelRoiTimerTempo = 10000;
			mRequestSelectEcartTimerTempo = 50000;
			mRequestPlayFirstCardTimerTempo = 25000;
			mRequestPlayCardTimerTempo = 20000;
			mRequestSelectPoigneeTimerTempo = 30000;
			break;

		case GAMESPEED_SLOW:
			mWaitPlayerTapTempo = 5000;
			mRequestEnchereTimerTempo = 60000;
			mRequestAppelRoiTimerTempo = 30000;
			mRequestSelectEcartTimerTempo = 90000;
			mRequestPlayFirstCardTimerTempo = 90000;
			mRequestPlayCardTimerTempo = 60000;
			mRequestSelectPoigneeTimerTempo = 60000;
			break;

		case GAMESPEED_REMOTE_DUPLICATE:
			mWaitPlayerTapTempo = 2000;
			mRequestEnchereTimerTempo = 20000;
			mRequestAppelRoiTimerTempo = 20000;
			mRequestSelectEcartTimerTempo = 50000;
			mRequestPlayFirstCardTimerTempo = 25000;
			mRequestPlayCardTimerTempo = 20000;
			mRequestSelectPoigneeTimerTempo = 25000;
			break;

		case GAMESPEED_REMOTE_DIFFERE:
			mWaitPlayerTapTempo = 2000;
			mRequestEnchereTimerTempo = 60000;
			mRequestAppelRoiTimerTempo = 20000;
			mRequestSelectEcartTimerTempo = 90000;
			mRequestPlayFirstCardTimerTempo = 90000;
			mRequestPlayCardTimerTempo = 60000;
			mRequestSelectPoigneeTimerTempo = 60000;
			break;
		}		
	}
	/**
	 * code selects which task runs every 200 ms. tempo 0 only cancels a running timer and hides
	 * its progress. TESTMODE forces 100 ms and ignores extraTempo. Otherwise only the server adds
	 * extraTempo to the limit.
	 */
	private void startUserTimer(int code, long tempo, long extraTempo, Player.PlayerPosition position) {
		if (mUserTimer != null) {
			mUserTimer.cancel();
			if (tempo == 0)
				hideUserProgress();
		}
		
		if (tempo == 0)
			return;
		
		if (GlobalVariables.getInstance().TESTMODE) {
			mUserTimerTempo = 100;
		} else {
			mUserTimerTempo = tempo;
			if (mIsServer)
				mUserTimerTempo += extraTempo;
		}
		

		mUserTimerPosition = position;
		
		mUserTimerElapsedTime = 0;
		// A Timer cannot be reused after cancel, so each start creates a new one.
		mUserTimer = new Timer();
		
		switch(code) {
		case 0: // enchere
		    RequestEnchereTimerTask enchereTimer = new RequestEnchereTimerTask();
		    mUserTimer.scheduleAtFixedRate(enchereTimer,200, 200);
		    break;
		case 1: // appel roi
		    RequestAppelRoiTimerTask appelRoiTimer = new RequestAppelRoiTimerTask();
		    mUserTimer.scheduleAtFixedRate(appelRoiTimer,200, 200);
		    break;
		case 2: // select ecart
		    RequestSelectEcartTimerTask selectEcartTimer = new RequestSelectEcartTimerTask();
		    mUserTimer.scheduleAtFixedRate(selectEcartTimer,200, 200);
		    break;
		case 3: // play card
		    RequestPlayCardTimerTask playCardTimer = new RequestPlayCardTimerTask();
		    mUserTimer.scheduleAtFixedRate(playCardTimer,200, 200);
		    break;
		case 4: // client request
		    RequestClientTimerTask requestClientTimer = new RequestClientTimerTask();
		    mUserTimer.scheduleAtFixedRate(requestClientTimer,200, 200);
		    break;
		}

		// Progress starts at zero for the given position. The tasks then advance
		// mUserTimerElapsedTime against mUserTimerTempo.
		displayUserProgress(position, 0f, false);
		 
	}
	 
	private void stopUserTimer() {
		if (mUserTimer != null) {
			mUserTimer.cancel();
			mUserTimer = null;
			hideUserProgress();
		}
	}

	/**
	 * Stopping first guarantees that at most one idle timer posts message 149 each second.
	 */
	private void startGameIdleTimer() {
		stopGameIdleTimer();
		
		if (mGameIdleTimer != null)
			return;
		
		GameIdleTimerTask gameIdleTimerTask = new GameIdleTimerTask();
		mGameIdleTimer = new Timer();
		mGameIdleTimer.scheduleAtFixedRate(gameIdleTimerTask,1000,1000);
		
	}
	
	private void stopGameIdleTimer() {
		if (mGameIdleTimer != null) {
			mGameIdleTimer.cancel();
			mGameIdleTimer = null;
		}
	}

	private void resetLocalPlayerStats() {
		mLocalPlayerStats = new LocalPlayerStats();
		mLocalPlayerStatsMore = new LocalPlayerStatsMore();
	}

	/**
	 * A missing file silently leaves that object at its default. Read or class errors are logged
	 * and likewise fall back to a fresh instance. After this call, both fields are never null.
	 */
	private void loadLocalPlayerStats() {
		mLocalPlayerStats = null;
		
    	if (mUIActivity!=null) {
			try {
				FileInputStream fis = mUIActivity.openFileInput(LOCALPLAYERSTATS);
				ObjectInputStream is = new ObjectInputStream(fis);
				mLocalPlayerStats = (LocalPlayerStats) is.readObject();
				is.close();
				fis.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
		    	Log.e("loadLocalPlayerStats", e.getMessage(), e);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			
			try {
				FileInputStream fis = mUIActivity.openFileInput(LOCALPLAYERSTATSMORE);
				ObjectInputStream is = new ObjectInputStream(fis);
				mLocalPlayerStatsMore = (LocalPlayerStatsMore) is.readObject();
				is.close();
				fis.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
		    	Log.e("loadLocalPlayerStatsMre", e.getMessage(), e);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
    	}
		if (mLocalPlayerStats == null) 
			mLocalPlayerStats = new LocalPlayerStats();
		if (mLocalPlayerStatsMore == null) 
			mLocalPlayerStatsMore = new LocalPlayerStatsMore();
	}
	
	/**
	 * Each file is written independently, so a failure on the first does not stop the second. Null
	 * objects are skipped and leave their old file in place.
	 */
	private void saveLocalPlayerStats() {
		if (mUIActivity!=null) {
			try {
				if (mLocalPlayerStats!=null) {
					// MODE_PRIVATE replaces any earlier file, so each save stores only the current
					// object.
					FileOutputStream fos = mUIActivity.openFileOutput(LOCALPLAYERSTATS, Context.MODE_PRIVATE);
					ObjectOutputStream os = new ObjectOutputStream(fos);
					os.writeObject(mLocalPlayerStats);
					os.close();
					fos.flush();
					fos.close();
		    	}
			} catch (IOException e) {
				Log.e("saveLocalPlayerStats", e.getMessage(), e);
			}
			try {
				if (mLocalPlayerStatsMore!=null) {
					FileOutputStream fos = mUIActivity.openFileOutput(LOCALPLAYERSTATSMORE, Context.MODE_PRIVATE);
					ObjectOutputStream os = new ObjectOutputStream(fos);
					os.writeObject(mLocalPlayerStatsMore);
					os.close();
					fos.flush();
					fos.close();
		    	}
			} catch (IOException e) {
				Log.e("saveLocalPlayerStatsMre", e.getMessage(), e);
			}
		}
	}

	private void saveLeJournalierDonneResults() {
		if (mUIActivity!=null && mLeJournalierDonneResults != null) {
			try {
				FileOutputStream fos = mUIActivity.openFileOutput(LEJOURNALIERDONNERESULTS, Context.MODE_PRIVATE);
				ObjectOutputStream os = new ObjectOutputStream(fos);
				os.writeObject(mLeJournalierDonneResults);
				os.close();
				fos.flush();
				fos.close();
			} catch (IOException e) {
				Log.e("saveLeJournDonneResults", e.getMessage(), e);
			}
		}
	}
	
	/**
	 * A card below 20 is refused while any unselected card in the donne and ecart has a value of
	 * 22 or more.
	 */
	private boolean isEcartableCard(int card) {
		// a card whose strategy value is 45 can never be put in the ecart
		if (mStrategie.getCardValue(card) == 45) return false;
		if (card < 20){
			// The scan covers the whole donne plus ecart, so the selection arrays must hold
			// mNumOfCardsInDonne + mNumOfCardsInEcart entries.
			for(int i =mNumOfCardsInDonne+mNumOfCardsInEcart-1;i>=0;i--)
				if (!mDonneEtEcartSelected[i] && (mDonneEtEcartCard[i] >= 22) && (mStrategie.getCardValue(mDonneEtEcartCard[i]) != 45)) return false;
		}
		return true;
	}
	
	/**
	 * In-place quicksort of mDonneEtEcartCard between iBegin and iEnd inclusive, in ascending
	 * value order. The pivot is compared by position, not copied out.
	 */
	private void sortDonneEtEcartCards(int iBegin, int iEnd)
	{
		int iLast, iFirst;

		iLast = iBegin;
		iFirst = iEnd;
		int iMiddle;
		// + binds tighter than >>, so this is (iBegin + iEnd) / 2. For example, 3 and 8 give 5.
		iMiddle = iBegin + iEnd >> 1; 
		do
		{
			while(mDonneEtEcartCard[iLast] < mDonneEtEcartCard[iMiddle])
				iLast++;
			while(mDonneEtEcartCard[iMiddle] < mDonneEtEcartCard[iFirst])
				iFirst--;

			if (iLast <= iFirst)
			{
				int t = mDonneEtEcartCard[iLast];
				mDonneEtEcartCard[iLast] = mDonneEtEcartCard[iFirst];
				mDonneEtEcartCard[iFirst] = t;
				// A swap can move the pivot element. iMiddle follows it so later comparisons still
				// use the same pivot value.
				if(iLast == iMiddle)
					iMiddle = iFirst;
				else if(iFirst == iMiddle)
					iMiddle = iLast;
				iLast++;
				iFirst--;
			}
		} while(iLast < iFirst);
		if(iBegin < iFirst)
			sortDonneEtEcartCards(iBegin, iFirst);
		if(iLast < iEnd)
			sortDonneEtEcartCards(iLast, iEnd);

	}
	
	/**
	 * Same quicksort, but it reorders the permutation mDonneEtEcartCardIndex and leaves
	 * mDonneEtEcartCard untouched. The order comes from compareCards with the user's current sort
	 * settings.
	 */
	private void sortDonneEtEcartCardsIndexes(int iBegin, int iEnd)
	{
		int iLast, iFirst;

		iLast = iBegin;
		iFirst = iEnd;
		int iMiddle,iTmp;
		
		// The settings are read once per call so that every comparison in this pass uses the same
		// order.
		GameSettings settings = GameSettings.getInstance(null);
		int triCartes = settings.mTriCartes;
		boolean triCartesOrder = settings.mTriCartesOrder;
		
		iMiddle = iBegin + iEnd >> 1; 
		do
		{
			while(compareCards(mDonneEtEcartCard[mDonneEtEcartCardIndex[iLast]],
								mDonneEtEcartCard[mDonneEtEcartCardIndex[iMiddle]],
								triCartes, triCartesOrder))
				iLast++;
			while(compareCards(mDonneEtEcartCard[mDonneEtEcartCardIndex[iMiddle]],
								mDonneEtEcartCard[mDonneEtEcartCardIndex[iFirst]],
								triCartes, triCartesOrder))
				iFirst--;

			if (iLast <= iFirst)
			{
				iTmp = mDonneEtEcartCardIndex[iLast];
				mDonneEtEcartCardIndex[iLast] = mDonneEtEcartCardIndex[iFirst];
				mDonneEtEcartCardIndex[iFirst] = iTmp;
				if(iLast == iMiddle)
					iMiddle = iFirst;
				else if(iFirst == iMiddle)
					iMiddle = iLast;
				iLast++;
				iFirst--;
			}
		} while(iLast < iFirst);
		if(iBegin < iFirst)
			sortDonneEtEcartCardsIndexes(iBegin, iFirst);
		if(iLast < iEnd)
			sortDonneEtEcartCardsIndexes(iLast, iEnd);

	}
	
	/**
	 * Returns true when card1 must be placed before card2. Colours are ordered by their rank in
	 * triCartes. Within one colour, triCartesOrder true sorts higher card values first, and false
	 * sorts lower values first.
	 */
	private boolean compareCards(int card1, int card2, int triCartes, boolean triCartesOrder )
	{
		int c1 = 0;
		int c2 = 0;
		
		int[] tc = {0,0,0,0,0};

		// each 4-bit nibble of triCartes gives the colour placed at that rank
		for (int i=0; i<=4; i++) {
			// triCartes holds one colour code per 4-bit nibble, and tc inverts it so tc[colour] is
			// the rank of that colour. For example, 0x01234 puts colour 4 in nibble 0, so tc[4] =
			// 0 and colour 4 sorts first. Each nibble must be 0..4, or tc is indexed out of
			// bounds.
			tc[((triCartes >> (i*4)) & 0xf)] = i; 
		}

		// Colour codes are shifted by one so they can index tc. A colour code of -2 becomes -1 and
		// is handled before the tc lookup.
		c1 = cardCouleur(card1) + 0x01;
		c2 = cardCouleur(card2) + 0x01;

		
		// A card whose shifted colour is -1 sorts before any card of another colour. Two such
		// cards compare as not-before, because the next test returns false.
		if (c1==-1 && c1!=c2) {
			return true;
		}
		if (c2==-1) {
			return false;
		}
		c1 = tc[c1];
		c2 = tc[c2];
		if (c1 < c2)
			return true;
		if (c1 != c2)
			return false;
		if (triCartesOrder) {
			if (card1 > card2)
				return true;
			else
				return false;
		} else {
			if (card1 < card2)
				return true;
			else
				return false;
		}
	}

    /**
     * Each state carries an explicit int so it can be stored or sent as a number; values are
     * unique, and the enum order differs from the value order for the PreFlight states (43 to 48),
     * so never use ordinal() in place of getValue().
     */
    public enum GameState {
        NotStarted(-1),
        WaitingForSignIn(0),
        WaitingForReady(1),
        Restore(2),
        InitGame(3),
        Dealing(4),
        WaitingForDealingReady(5),
        InitEncheres(6),
        HandleEncheres(7),
        HandleRemoteEncheres(8),
        HandleEncheresWaitSelection(9),
        HandleEncheresWaitRemoteSelection(10),
        HandleEncheresResults(11),
        HandleAppelRoi(12),
        HandleRemoteAppelRoi(13),
        HandleAppelRoiWaitSelection(14),
        HandleAppelRoiWaitRemoteSelection(15),
        AppelRoiResults(16),
        DisplayChien(17),
        SelectEcart(18),
        HandleRemoteSelectEcart(19),
        SelectEcartWaitSelection(20),
        SelectEcartWaitRemoteSelection(21),
        SelectEcartResults(22),
        InitPli(23),
        HandlePli(24),
        HandleRemotePli(25),
        HandlePliWaitSelection(26),
        HandlePliWaitRemoteSelection(27),
        HandlePoigneeWaitSelection(28),
        HandlePoigneeWaitRemoteSelection(29),
        DisplayPoignee(30),
        DisplayRemotePoignee(31),
        DisplayPoigneePostFlight(32),
        NextPli(33),
        RemoteNextPli(34),
        NextPliPostFlight(35),
        WaitingForDuplicateDonneResults(36),
        NextDonne(37),
        RemoteNextDonne(38),
        RemoteWaitingPlayer(39),
        EndGame(40),
        RemoteEndGame(41),
        Quitting(42),
        SelectEcartWaitSelectionPreFlight(43),
        SelectEcartWaitRemoteSelectionPreFlight(44),
        SelectEcartResultsPreFlight(45),
        DisplayPoigneePreFlight(46),
        HandlePliHidePoigneePreFlight(47),
        DisplayChienPreFlight(48),
        Last(49);

        private int value;

        private GameState(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Linear search over all states; an int with no matching state throws
         * IllegalArgumentException rather than returning null, so callers decoding stored or
         * received numbers must expect that.
         */
        public static GameState getGameState(int value) {
            for (GameState state : GameState.values()) {
                if (state.value == value) {
                    return state;
                }
            }
            throw new IllegalArgumentException("GameState not found.");
        }
    }


    /**
     * Sends the advice matching the current waiting state to the UI: what 81 for bidding, 82 for
     * the called king, 83 for the ecart, 84 for the card to play; any other state sends nothing.
     */
    private void assistance() {
        switch (mGameState) {
            case HandleEncheresWaitSelection: {
                if (mUIHandler != null) {
                    Message msg = mUIHandler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putInt("enchereConseilleeKey", mEnchereConseillee);
                    data.putBoolean("chelemConseilleKey", mChelemConseille);
                    msg.setData(data);
                    msg.what = 81;
                    mUIHandler.sendMessage(msg);
                }
                break;

            }

            case HandleAppelRoiWaitSelection: {

                if (mUIHandler != null) {
                    Message msg = mUIHandler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putInt("roiAppeleCardConseilleeKey", mRoiAppeleCardConseillee);
                    msg.setData(data);
                    msg.what = 82;
                    mUIHandler.sendMessage(msg);
                }
                break;
            }

            case SelectEcartWaitSelection: {

                if (mUIHandler != null) {
                    Message msg = mUIHandler.obtainMessage();
                    GameShouldShowEcartAssistanceParams params = new GameShouldShowEcartAssistanceParams();
                    // Copies donne plus ecart slots, 15 + 3 = 18 with the defaults, so both
                    // assistance arrays and the params arrays must hold at least that many entries
                    // or this throws.
                    for (int i = 0; i < mNumOfCardsInDonne + mNumOfCardsInEcart; i++) {
                        params.mDonneEtEcartSelected[i] = mDonneEtEcartSelected[i];
                        params.mDonneEtEcartConseillee[i] = mDonneEtEcartConseillee[i];
                    }
                    // The params object goes in msg.obj rather than a Bundle, so the UI reads it
                    // by reference while this thread may keep changing the source arrays.
                    msg.obj = params;
                    msg.what = 83;
                    mUIHandler.sendMessage(msg);
                }
                break;
            }


            case HandlePliWaitSelection: {
                if (mUIHandler != null) {
                    Message msg = mUIHandler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putInt("cardConseilleeKey", mCardConseillee);
                    msg.setData(data);
                    msg.what = 84;
                    mUIHandler.sendMessage(msg);
                }
                break;
            }
        }
    }

    /**
     * Deals the next donne only for a single player game that already has a last donne; a donne
     * already played is not redealt, and the game resumes only while the partie is unfinished and
     * the state is NextDonne.
     */
    private void newDonne() {
        if (isSinglePlayerGame() == true && mPartie != null && mLastDonne != null) {
            mLastDonne = mPartie.lastDonne();
            if (mLastDonne.getPlayed() == true) {
                if (mPartie.getPlayed() != true && mGameState == GameState.NextDonne) {
                    resumeGame();
                }
            }
            else {

                // Training distributions apply only with exactly four players; with any other
                // count the normal distribution mode below is used instead.
                if (mTrainingMode == true && mNumOfPlayers == 4 == true) {
                    // -1 leaves the fixed player free; 0 to 3 pin the position chosen in training
                    // mode.
                    int fixedPlayer = -1;
                    boolean fixedGardeSans = true;
                    boolean fixedGardeContre = true;
                    boolean fixedPasse = true;
                    boolean fixedGarde = true;
                    boolean fixedPoignee = true;
                    boolean fixedChasseDuPetit = false;

                    switch (mTrainingModePosition) {
                        case TRAININGMODE_POSITION_ATTAQUANT: {
                            fixedPlayer = 0;
                            break;
                        }
                        case TRAININGMODE_POSITION_DEDEVANT: {
                            fixedPlayer = 1;
                            break;
                        }
                        case TRAININGMODE_POSITION_DUMILIEU: {
                            fixedPlayer = 2;
                            break;
                        }
                        case TRAININGMODE_POSITION_DUFOND: {
                            fixedPlayer = 3;
                            break;
                        }
                        case TRAININGMODE_POSITION_NONFIXE:
                        default: {
                            break;
                        }
                    }

                    // The flags choose which outcomes the dealt hand is built for; RANDOM and
                    // unknown values keep all the defaults above, which allow every contract and a
                    // poignee but no chasse du petit.
                    switch (mTrainingModeDistribution) {
                        case TRAININGMODE_DISTRIBUTION_PRISE: {
                            fixedPasse = false;
                            fixedGarde = false;
                            fixedGardeSans = false;
                            fixedGardeContre = false;
                            fixedPoignee = true;
                            break;
                        }
                        case TRAININGMODE_DISTRIBUTION_GARDE: {
                            fixedPasse = false;
                            fixedGarde = true;
                            fixedGardeSans = false;
                            fixedGardeContre = false;
                            fixedPoignee = false;
                            break;
                        }
                        case TRAININGMODE_DISTRIBUTION_GARDESANS: {
                            fixedPasse = false;
                            fixedGarde = false;
                            fixedGardeSans = true;
                            fixedGardeContre = false;
                            fixedPoignee = false;
                            break;
                        }
                        case TRAININGMODE_DISTRIBUTION_GARDECONTRE: {
                            fixedPasse = false;
                            fixedGarde = false;
                            fixedGardeSans = false;
                            fixedGardeContre = true;
                            fixedPoignee = false;
                            break;
                        }

                        case TRAININGMODE_DISTRIBUTION_CHASSEDUPETIT: {
                            fixedPasse = false;
                            fixedGarde = true;
                            fixedGardeSans = true;
                            fixedGardeContre = true;
                            fixedPoignee = true;
                            fixedChasseDuPetit = true;
                            break;
                        }
                        case TRAININGMODE_DISTRIBUTION_RANDOM:
                        default: {
                            break;
                        }
                    }

                    InitDonneParam initDonneParam = new InitDonneParam();
                    // -1 and false are the starting values for the out fields that initDonne fills
                    // in.
                    initDonneParam.mOutEnchere = -1;
                    initDonneParam.mOutHasPoignee = false;
                    mLastDonne.initDonne(mStrategie, true, fixedPasse,
                            fixedPoignee, fixedGarde, fixedGardeSans, fixedGardeContre,
                            fixedPlayer, true, fixedChasseDuPetit,
                            false, initDonneParam);
                }
                else {
                    // Random distribution

                    InitDonneParam initDonneParam = new InitDonneParam();
                    initDonneParam.mOutEnchere = -1;
                    initDonneParam.mOutHasPoignee = false;

                    // RANDOMNOPASS picks a preneur uniformly from 0 to mNumOfPlayers-1 and passes
                    // false for the passe flag, so the deal is built so that someone bids.
                    if (mDistributionMode == GameConsts.DistributionMode.DISTRIBUTIONMODE_RANDOMNOPASS) {
                        Random r = new Random();
                        int randomPreneur = r.nextInt(mNumOfPlayers);
                        mLastDonne.initDonne(mStrategie, true, false,
                                true, true, true,
                                true, randomPreneur, true, false,
                                false, initDonneParam);
                    }
                    else {
                        mLastDonne.initDonne(mStrategie, true, true, true, true,
                                true, true, -1, true, false,
                                false, initDonneParam);
                    }


                }

                // The state must be set to Dealing before resumeGame so the resumed loop starts by
                // dealing the new donne.
                mGameState = GameState.Dealing;
                resumeGame();
            }
        }
    }

    /**
     * Replays the last donne with the same dealer; a preneur below 0 keeps the bidding result as
     * it is, and 0 or more forces that preneur and bid before dealing restarts.
     */
    private void replayDonne(Message msg) {

        int playerOrPosition = msg.getData().getInt("playerKey");
        int preneur = msg.getData().getInt("preneurKey");
        int preneurEnchere = msg.getData().getInt("preneurEnchereKey");

        if (isSinglePlayerGame() == true && mPartie != null) {
            mLastDonne = mPartie.lastDonne();
            if (mLastDonne != null) {
                mLastDonne.rePlayDonne(playerOrPosition, mLastDonne.getDonneur());
                if (preneur >= 0) {
                    mLastDonne.setPreneur(preneur);
                    mLastDonne.setPreneurEnchere(preneurEnchere);
                }
                mGameState = GameState.Dealing;
                resumeGame();
            }
        }
    }

    /**
     * Replays the last donne with its cards reset but the preneur kept; this runs only when a
     * preneur exists (0 or more), so a donne where everyone passed is left unchanged.
     */
    private void replayDonneOrdi(Message msg)
    {
        boolean sameEcart = msg.getData().getBoolean("memeEcartKey");
        if (isSinglePlayerGame() == true) {
            mLastDonne = mPartie.lastDonne();
            if (mLastDonne.getPreneur() >= 0) {

                // 78 is the full tarot deck, so every card index is marked unplayed again.
                for (int i = 0; i < 78; i++) {
                    mLastDonne.setIsCardPlayed(i, false);
                }

                for (int cardI = 0; cardI < mNumOfCardsInDonne; cardI++) {
                    for (int pliPlayerI = 0; pliPlayerI < mNumOfPlayers; pliPlayerI++) {
                        mLastDonne.setPliCard(pliPlayerI, cardI, -1);
                    }
                }

                for (int i = 0; i < mNumOfPlayers; i++) {
                    mLastDonne.setPlayerCumulatedScore(i, 0);
                    mLastDonne.setPlayerScore(i, 0);
                    mLastDonne.setPlayerPoints(i, 0);
                    // Each player has 13 board score slots, all reset to 0 here.
                    for (int j = 0; j < 13; j++) {
                        mLastDonne.setPlayerBoardScore(i, j, 0);
                    }

                    for (int cardI = 0; cardI < mNumOfCardsInDonne; cardI++) {
                        mLastDonne.setPlayerPliPoints(i, cardI, 0);
                    }
                }

                // The entame table has one more entry than there are tricks, 15 + 1 = 16 with the
                // defaults.
                for (int i = 0; i < mNumOfCardsInDonne+1; i++) {
                    mLastDonne.setEntamePliPlayer(i, 0);
                }

                mLastDonne.setPetitAuBout(false, false);
                mLastDonne.setPetitAuBoutPlayer(-1);
                mLastDonne.setPreneurContrat(0);
                for (int i = 0; i < mNumOfPlayers; i++) {
                    mLastDonne.setPoignee(i, -1, null);
                }
                mLastDonne.setNumOfPlis(0);
                mLastDonne.setPlayed(false);

                // Replays the whole donne in place, using the same donne as source and target;
                // when memeEcartKey is false the ecart is chosen again.
                playDuplicateDonne(mLastDonne, mLastDonne,
                        false,
                        (!sameEcart),
                        true);

                // The state ends at NextDonne so that a later newDonne call sees a played donne
                // and resumes instead of dealing again.
                mGameState = GameState.NextDonne;
                if (mDuplicatePartie != null) {
                    mDuplicateLastDonne = mDuplicatePartie.lastDonne();
                }
                if (mUIHandler != null) {
                    // what 40 is sent before what 35, which carries the donne count of the partie,
                    // so the UI receives them in that order.
                    mUIHandler.sendEmptyMessage(40);
                    Message msg2 = mUIHandler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putInt("currentDonneInPartieKey", (mPartie.getNumOfDonnes()));
                    msg2.setData(data);
                    msg2.what = 35;
                    mUIHandler.sendMessage(msg2);
                }
            }
        }
    }

    /**
     * Loads a donne from a file only when its player count matches this game; an unplayed last
     * donne is removed first so the loaded one takes its place rather than being added after it.
     */
    private void loadDonne(Message msg) {

        String filename = msg.getData().getString("filenameKey");

        if (isSinglePlayerGame() == true && mUIActivity != null) {
            DonneParser donneParser = new DonneParser();
            Donne readDonne = donneParser.loadDonne(mUIActivity, filename);
            if (readDonne != null) {
                if (readDonne.getNumOfPlayers() == mNumOfPlayers) {
                    if (mPartie != null) {
                        mLastDonne = mPartie.lastDonne();
                        if (mLastDonne != null) {
                            if (mLastDonne.getPlayed() == false) {
                                mPartie.removeDonne(mPartie.donnesCount()-1);
                            }
                            // The dealer must be set before addDonne, and cloneDonne then
                            // overwrites the new donne with the file content.
                            mPartie.setDonneur(readDonne.getDonneur());
                            mLastDonne = mPartie.addDonne(true);
                            mLastDonne.cloneDonne(readDonne);

                            mGameState = GameState.Dealing;
                            resumeGame();
                        }
                    }
                }
            }
        }
    }

    private boolean saveDonne(Message msg)
    {
        String filename = msg.getData().getString("filenameKey");
        boolean result = saveDonne(filename, true);
        return result;
    }


    /**
     * Saves the last donne with the current players and positions; it returns false when there is
     * no activity, no partie or no donne, and the UI alert (what 89) is sent only when the save
     * succeeds and showMessage is true.
     */
    private boolean saveDonne(String filename, boolean showMessage)
    {
        boolean result = false;

        if (mUIActivity != null && mPartie != null) {
            // this donne should not be null...
            mLastDonne = mPartie.lastDonne();
            if (mLastDonne != null) {
                DonneParser donneParser = new DonneParser();
                result = donneParser.saveDonne(mUIActivity, mLastDonne, mPlayers, mPositions, filename);
                if (result == true)     {
                    if (showMessage == true && mUIHandler != null) {
                        Message msg = mUIHandler.obtainMessage();
                        Bundle data = new Bundle();
                        data.putString("alertTitleKey", mUIActivity.getString(R.string.app_name));
                        data.putString("alertMessageKey", mUIActivity.getString(R.string.saveddonne_msg));
                        msg.setData(data);
                        msg.what = 89;
                        mUIHandler.sendMessage(msg);
                    }
                }
            }
        }

       return result;
    }

    /**
     * Saves without the alert and, only on success, passes the same filename to the UI with what
     * 85.
     */
    private void emailDonne(Message msg) {

        String filename = msg.getData().getString("filenameKey");
        boolean result = saveDonne(filename, false);

        if (result == true)     {
            if (mUIHandler != null) {
                Message msgResult = mUIHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("filenameKey", filename);
                msgResult.setData(data);
                msgResult.what = 85;
                mUIHandler.sendMessage(msgResult);
            }
        }
    }

    private void clientReceivedPacket(GSPacketEncapsulatedData packetData, short gameStateId) { }
    private void serverReceivedPacket(GSPacketEncapsulatedData packetData, short gameStateId, Player targetPlayer) { }
    private void handleGameStateRemoteNextPli() { }
    private void handleIdle() {}
    private void handleRemoteReviewChienPacket(){}

    public void stopLeJournalierGameWithStreams() {
        mGameState = GameState.InitGame;
        mLocalTableUniqueId = 0;
    }

    /**
     * Reads the saved game context from app private storage. A missing file is ignored without
     * logging, an IOException is logged, and a ClassNotFoundException prints its stack trace; the
     * object read is not kept.
     */
    private void loadAndCompareGameContext()
    {
        if (mUIActivity != null) {
            try {
                // Load the saved gameContext object
                FileInputStream fileInput = mUIActivity.openFileInput("TAROTGAMECONTEXTNEW");
                fileInput.getChannel().size();
                ObjectInputStream dataInput = new ObjectInputStream(fileInput);
                GameContext gameContext = (GameContext) dataInput.readObject();
                dataInput.close();
                fileInput.close();
            }
            catch (FileNotFoundException e) {

            }
            catch (IOException e) {

                Log.e("loadGameContext",e.getMessage(),e);
            }
            catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a card index to its suit: four blocks of 14 starting at 22, so 22 to 35 give 0 and 64
     * to 77 give 3. Indexes below 22 or above 77 give -1.
     */
    int cardCouleur(int card) {
        if (card >= 22 && card <= 35)
            return 0;
        else if (card >= 36 && card <= 49)
            return 1;
        else if (card >= 50 && card <= 63)
            return 2;
        else if (card >= 64 && card <= 77)
            return 3;
        return  -1;
    }


    /**
     * Names the current state for logging; states with no case here, such as NotStarted, Restore
     * and the PreFlight states, fall into the default text.
     */
    private String gameStateDesc() {
        switch (mGameState) {
            case WaitingForSignIn:
                return "WaitingForSignIn";
            case WaitingForReady:
                return "WaitingForReady";
            case HandleEncheresWaitRemoteSelection:
                return "HandleEncheresWaitRemoteSelection";
            case HandleAppelRoiWaitRemoteSelection:
                return "HandleAppelRoiWaitRemoteSelection";
            case SelectEcartWaitRemoteSelection:
                return "SelectEcartWaitRemoteSelection";
            case HandlePliWaitRemoteSelection:
                return "HandlePliWaitRemoteSelection";

            case Dealing:
                return "Dealing";
            case Quitting:
                return "Quitting";
            case InitEncheres:
                return "InitEncheres";
            case HandleEncheres:
                return "HandleEncheres";
            case HandleRemoteEncheres:
                return "HandleRemoteEncheres";
            case HandleEncheresWaitSelection:
                return "HandleEncheresWaitSelection";
            case HandleEncheresResults:
                return "HandleEncheresResults";
            case HandleAppelRoi:
                return "HandleAppelRoi";
            case HandleRemoteAppelRoi:
                return "HandleRemoteAppelRoi";
            case HandleAppelRoiWaitSelection:
                return "HandleAppelRoiWaitSelection";
            case AppelRoiResults:
                return "AppelRoiResults";
            case DisplayChien:
                return "DisplayChien";
            case SelectEcart:
                return "SelectEcart";
            case HandleRemoteSelectEcart:
                return "HandleRemoteSelectEcart";
            case SelectEcartWaitSelection:
                return "SelectEcartWaitSelection";
            case SelectEcartResults:
                return "SelectEcartResults";
            case InitPli:
                return "InitPli";
            case HandlePli:
                return "HandlePli";
            case HandleRemotePli:
                return "HandleRemotePli";
            case HandlePliWaitSelection:
                return "HandlePliWaitSelection";
            case HandlePoigneeWaitSelection:
                return "HandlePoigneeWaitSelection";
            case HandlePoigneeWaitRemoteSelection:
                return "HandlePoigneeWaitRemoteSelection";
            case DisplayPoignee:
                return "DisplayPoignee";
            case DisplayRemotePoignee:
                return "DisplayRemotePoignee";
            case DisplayPoigneePostFlight:
                return "DisplayPoigneePostFlight";
            case NextPli:
                return "NextPli";
            case RemoteNextPli:
                return "RemoteNextPli";
            case NextPliPostFlight:
                return "NextPliPostFlight";
            case WaitingForDuplicateDonneResults:
                return "WaitingForDuplicateDonneResults";
            case NextDonne:
                return "NextDonne";
            case RemoteNextDonne:
                return "RemoteNextDonne";
            case EndGame:
                return "EndGame";
            case RemoteEndGame:
                return "RemoteEndGame";
            case InitGame:
                return "InitGame";
            case WaitingForDealingReady:
                return "WaitingForDealingReady";
            default:
                return "Game State Errtor";
        }
    }

    class RequestEnchereTimerTask extends TimerTask {

        @Override
        public void run() {
            // The 200 ms step assumes the task is scheduled at a 200 ms period. A different period
            // would make the timeout fire early or late. For example, with a tempo of 10000 the
            // timeout fires on the 50th run.
            mUserTimerElapsedTime += 200;
            if (mUserTimerElapsedTime >= mUserTimerTempo) {
                // The timer is stopped before any reply so that a repeated run cannot send a
                // second default answer.
                stopUserTimer();

                if (mIsServer) { // SERVER
                    if (mGameState == GameState.HandleEncheresWaitSelection) {
                        hideEncheresBoard();
                        switch (mGameMode) {
                            case 1:
                            {
                                // For mode 1, tournament type 2 times out with enchere value 2,
                                // and every other type times out with 0.
                                if (mTournamentType == 2) {
                                    enchereReply(2, false);
                                } else {
                                    enchereReply(0, false);
                                }
                            }
                            break;
                            case 5:
                            {
                                if (mTournamentType == 2) {
                                    enchereReply(2, false);
                                } else {
                                    enchereReply(0, false);
                                }
                            }
                            break;
                            // Modes 12, 6 and 7 always time out with value 2, since both branches
                            // send the same reply.
                            case 12:
                            case 6:
                            case 7:
                            {
                                if (mTournamentType == 2) {
                                    enchereReply(2, false);
                                } else {
                                    enchereReply(2, false);
                                }
                            }
                            break;
                            default:
                                enchereReply(0, false);
                                break;
                        }

                    } else if (mGameState == GameState.HandleEncheresWaitRemoteSelection) // Attente enchere distant
                    {
                        enchereReply(0, false);
                    }
                } else { // CLIENT
                    // In client modes 2, 3 and 4, no bid is sent. The state moves to
                    // HandleRemoteEncheres and the UI gets message 91 for the south seat only.
                    switch (mGameMode) {
                        case 2:
                        case 3:
                        case 4:
                        {
                            if (mGameState == GameState.HandleEncheresWaitSelection) {
                                hideEncheresBoard();
                            }
                            mGameState = GameState.HandleRemoteEncheres;
                            // This is a second stop after the one above. Both calls run on every
                            // timeout in this branch, so stopUserTimer must tolerate a timer that
                            // is already stopped.
                            stopUserTimer();
                            if (mUserTimerPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH && mUIHandler != null) {
                                Message m = mUIHandler.obtainMessage();
                                if (m != null) {
                                    Bundle b = new Bundle();
                                    b.putInt("playerPositionKey", Player.PlayerPosition.PLAYERPOSITION_SOUTH.getValue());
                                    m.setData(b);
                                    m.what = 91;
                                    mUIHandler.sendMessage(m);
                                }
                            }
                        }
                        break;
                        // Other client modes answer locally, and only while the local selection is
                        // still pending. In any other state, the timeout does nothing beyond
                        // stopping the timer.
                        default: {
                            if (mGameState == GameState.HandleEncheresWaitSelection) {
                                hideEncheresBoard();
                                switch (mGameMode) {
                                    case 1:
                                    {
                                        if (mTournamentType == 2) {
                                            enchereReply(2, false);
                                        } else {
                                            enchereReply(0, false);
                                        }
                                    }
                                    break;
                                    default:
                                        enchereReply(0, false);
                                        break;
                                }
                            }
                            break;
                        }
                    }
                }
            } else {
                // The progress fraction runs from 0 toward 1. For example, 2000 elapsed against a
                // tempo of 10000 gives 0.2.
                displayUserProgress(mUserTimerPosition, (float) mUserTimerElapsedTime / mUserTimerTempo, true);
            }
        }
    }

    class RequestAppelRoiTimerTask extends TimerTask {

        @Override
        public void run() {
            mUserTimerElapsedTime += 200;
            if (mUserTimerElapsedTime >= mUserTimerTempo) {
                stopUserTimer();

                if (mIsServer) { // SERVER
                    if (mGameState == GameState.HandleAppelRoiWaitSelection) {
                        hideAppelRoiBoard();
                        // The server falls back to the advised king card, whether the choice was
                        // local or remote.
                        appelRoiReply(mRoiAppeleCardConseillee);
                    } else if (mGameState == GameState.HandleAppelRoiWaitRemoteSelection) // Attente appelRoi distant
                    {
                        appelRoiReply(mRoiAppeleCardConseillee);
                    }
                } else { // CLIENT
                    switch (mGameMode) {
                        case 2:
                        case 3:
                        case 4:
                        {
                            if (mGameState == GameState.HandleAppelRoiWaitSelection) {
                                hideAppelRoiBoard();
                            }
                            // In client modes 2 to 4, no king is chosen locally. The state is
                            // handed to the remote flow instead.
                            mGameState = GameState.HandleRemoteAppelRoi;
                            stopUserTimer();
                            if (mUserTimerPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH && mUIHandler != null) {
                                Message m = mUIHandler.obtainMessage();
                                if (m != null) {
                                    Bundle b = new Bundle();
                                    b.putInt("playerPositionKey", Player.PlayerPosition.PLAYERPOSITION_SOUTH.getValue());
                                    m.setData(b);
                                    m.what = 91;
                                    mUIHandler.sendMessage(m);
                                }
                            }
                        }
                        break;
                        default: {
                            if (mGameState == GameState.HandleAppelRoiWaitSelection) {
                                hideAppelRoiBoard();
                                appelRoiReply(mRoiAppeleCardConseillee);
                            }
                            break;
                        }
                    }
                }
            } else {
                displayUserProgress(mUserTimerPosition, (float) mUserTimerElapsedTime / mUserTimerTempo, true);
            }
        }
    }

    class RequestSelectEcartTimerTask extends TimerTask {

        @Override
        public void run() {
            mUserTimerElapsedTime += 200;
            if (mUserTimerElapsedTime >= mUserTimerTempo) {
                stopUserTimer();

                if (mIsServer) { // SERVER
                    if (mGameState == GameState.SelectEcartWaitSelectionPreFlight || mGameState == GameState.SelectEcartWaitSelection) {
                        // The selection array is filled with the least favourable choice over
                        // mNumOfCardsInDonne plus mNumOfCardsInEcart entries, 18 with the
                        // defaults. Both arrays need at least that length before this task runs.
                        for (int i = 0; i < mNumOfCardsInDonne + mNumOfCardsInEcart; i++) {
                            mDonneEtEcartSelected[i] = mDonneEtEcartPlusDefavorable[i];
                        }
                        // The accept button is hidden only for a local selection. For a remote
                        // wait, only the reply is sent.
                        hideAcceptEcartButton(mUserTimerPosition);
                        acceptEcartReply(false, false);
                    } else if (mGameState == GameState.SelectEcartWaitRemoteSelection) {
                        for (int i = 0; i < mNumOfCardsInDonne + mNumOfCardsInEcart; i++) {
                            mDonneEtEcartSelected[i] = mDonneEtEcartPlusDefavorable[i];
                        }
                        acceptEcartReply(false, false);
                    }
                } else { // CLIENT
                    switch (mGameMode) {
                        case 2:
                        case 3:
                        case 4:
                        {
                            if (mGameState == GameState.SelectEcartWaitSelectionPreFlight || mGameState == GameState.SelectEcartWaitSelection) {
                                hideAcceptEcartButton(mUserTimerPosition);
                            }
                            // Client modes 2 to 4 leave the ecart to the remote side and send no
                            // acceptEcartReply.
                            mGameState = GameState.HandleRemoteSelectEcart;
                            stopUserTimer();
                            if (mUserTimerPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH && mUIHandler != null) {
                                Message m = mUIHandler.obtainMessage();
                                if (m != null) {
                                    Bundle b = new Bundle();
                                    b.putInt("playerPositionKey", Player.PlayerPosition.PLAYERPOSITION_SOUTH.getValue());
                                    m.setData(b);
                                    m.what = 91;
                                    mUIHandler.sendMessage(m);
                                }
                            }
                        }
                        break;
                        default:
                            if (mGameState == GameState.SelectEcartWaitSelectionPreFlight || mGameState == GameState.SelectEcartWaitSelection) {
                                for (int i = 0; i < mNumOfCardsInDonne + mNumOfCardsInEcart; i++) {
                                    mDonneEtEcartSelected[i] = mDonneEtEcartPlusDefavorable[i];
                                }
                                hideAcceptEcartButton(mUserTimerPosition);
                                acceptEcartReply(false, false);
                            }

                            break;
                    }
                }
            } else {
                displayUserProgress(mUserTimerPosition, (float) mUserTimerElapsedTime / mUserTimerTempo, true);
            }
        }
    }

    class RequestPlayCardTimerTask extends TimerTask {

        @Override
        public void run() {
            mUserTimerElapsedTime += 200;
            if (mUserTimerElapsedTime >= mUserTimerTempo) {
                stopUserTimer();

                if (mIsServer) { // SERVER
                    // Both the card wait and the poignee wait time out into playing
                    // mCardPlusDefavorable. When a poignee was pending, it is first declined with
                    // false, -1 and null before the card is played.
                    if (mGameState == GameState.HandlePliWaitSelection || mGameState == GameState.HandlePoigneeWaitSelection) {
                        switch (mGameMode) {
                            case 5: {
                                mNumOfTimeouts++;
                                // In modes 5, 6 and 7, the second timeout ends the game instead of
                                // playing a card.
                                if (mNumOfTimeouts >= 2) {
                                    quitGameWithReason(GameConsts.QuitReason.UserTimeOutError);
                                } else {
                                    if (mGameState == GameState.HandlePoigneeWaitSelection) {
                                        hideSelectPoigneeButtons();
                                        showPoigneeReply(false, -1, null);
                                    }
                                    playCardReply(mCardPlusDefavorable, mUserTimerPosition, false, false);
                                }
                            }
                            break;
                            case 6:
                            case 7: {
                                mNumOfTimeouts++;
                                if (mNumOfTimeouts >= 2) {
                                    quitGameWithReason(GameConsts.QuitReason.UserTimeOutError);
                                } else {
                                    if (mGameState == GameState.HandlePoigneeWaitSelection) {
                                        hideSelectPoigneeButtons();
                                        showPoigneeReply(false, -1, null);
                                    }
                                    playCardReply(mCardPlusDefavorable, mUserTimerPosition, false, false);
                                }
                            }
                            break;
                            default: {
                                if (mGameState == GameState.HandlePoigneeWaitSelection) {
                                    hideSelectPoigneeButtons();
                                    showPoigneeReply(false, -1, null);
                                }
                                playCardReply(mCardPlusDefavorable, mUserTimerPosition, false, false);
                            }
                            break;
                        }
                    } else if (mGameState == GameState.HandlePliWaitRemoteSelection) {
                        // A remote player who times out gets the least favourable card played for
                        // them, with no timeout counting.
                        playCardReply(mCardPlusDefavorable, mUserTimerPosition, false, false);
                    }
                } else { // CLIENT
                    switch (mGameMode) {
                        case 2:
                        case 3:
                        case 4:
                        {
                            if (mGameState == GameState.HandlePoigneeWaitSelection) {
                                hideSelectPoigneeButtons();
                                showPoigneeReply(false, -1, null);
                            }
                            mGameState = GameState.HandleRemotePli;
                            stopUserTimer();
                            // Message 87 is sent with zero playable cards, which tells the UI this
                            // seat has no cards left to choose from. It is not null-checked,
                            // unlike the message 91 path.
                            if (mUIHandler != null) {
                                Message m = mUIHandler.obtainMessage();
                                GameShouldSelectCardsParams gameParams = new GameShouldSelectCardsParams();
                                gameParams.mPlayerPosition = mUserTimerPosition;
                                gameParams.mNumOfPlayableCards = 0;
                                m.obj = gameParams;
                                m.what = 87;
                                mUIHandler.sendMessage(m);
                            }
                            if (mUserTimerPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH && mUIHandler != null) {
                                Message m = mUIHandler.obtainMessage();
                                if (m != null) {
                                    Bundle b = new Bundle();
                                    b.putInt("playerPositionKey", Player.PlayerPosition.PLAYERPOSITION_SOUTH.getValue());
                                    m.setData(b);
                                    m.what = 91;
                                    mUIHandler.sendMessage(m);
                                }
                            }
                        }
                        break;
                        default:
                            if (mGameState == GameState.HandlePliWaitSelection || mGameState == GameState.HandlePoigneeWaitSelection) {
                                if (mGameState == GameState.HandlePoigneeWaitSelection) {
                                    hideSelectPoigneeButtons();
                                    showPoigneeReply(false, -1, null);
                                }
                                playCardReply(mCardPlusDefavorable, mUserTimerPosition, false, false);
                            }
                            break;
                    }
                }
            } else {
                displayUserProgress(mUserTimerPosition, (float) mUserTimerElapsedTime / mUserTimerTempo, true);
            }
        }
    }

    class RequestClientTimerTask extends TimerTask {

        @Override
        public void run() {
            mUserTimerElapsedTime += 200;
            if (mUserTimerElapsedTime >= mUserTimerTempo) {
                stopUserTimer();
                switch (mGameState) {
                    case HandleEncheresWaitSelection:
                        hideEncheresBoard();
                        mGameState = GameState.HandleRemoteEncheres;
                        break;
                    case HandleAppelRoiWaitSelection:
                        hideAppelRoiBoard();
                        mGameState = GameState.HandleRemoteAppelRoi;
                        break;
                    // Only this state sends a reply on the client timeout. The others just hide
                    // their UI and move to the matching remote state.
                    case SelectEcartWaitSelection: {
                        for (int i = 0; i < mNumOfCardsInDonne + mNumOfCardsInEcart; i++) {
                            mDonneEtEcartSelected[i] = mDonneEtEcartPlusDefavorable[i];
                        }
                        hideAcceptEcartButton(mUserTimerPosition);
                        acceptEcartReply(false, false);
                        mGameState = GameState.HandleRemoteSelectEcart;
                        break;
                    }
                    case HandlePliWaitSelection:
                        mNumOfTimeouts++;
                        // The state moves to the remote pli before quitting, so the quit happens
                        // from HandleRemotePli.
                        mGameState = GameState.HandleRemotePli;
                        if (mNumOfTimeouts >= 1) {
                            quitGameWithReason(GameConsts.QuitReason.UserTimeOutError);
                        }
                        break;
                    case HandlePoigneeWaitSelection:
                        hideSelectPoigneeButtons();
                        mGameState = GameState.HandleRemotePli;
                        break;
                    // States without a pending user choice ignore the timeout, apart from the
                    // timer having been stopped.
                    default:
                        break;
                }
            } else {
                displayUserProgress(mUserTimerPosition, (float) mUserTimerElapsedTime / mUserTimerTempo, true);
            }
        }
    }
}
