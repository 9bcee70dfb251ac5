package com.talvemex.android.jeudetarot.Fragments;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.View;

import androidx.fragment.app.Fragment;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.talvemex.android.jeudetarot.Activities.MainActivity;
import com.talvemex.android.jeudetarot.Game.Card;
import com.talvemex.android.jeudetarot.Game.Donne;
import com.talvemex.android.jeudetarot.Game.LeJournalierDonneResults;
import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateNewTournament;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSRoomPlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSTable;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Views.ChatMessage;
import java.util.ArrayList;
import java.util.Timer;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvemex.android.jeudetarot.ArcMenu.ArcLayout;
import com.talvemex.android.jeudetarot.ArcMenu.ArcMenu;
import com.talvemex.android.jeudetarot.Game.SessionManager;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRankingsRequest;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Language;
import com.talvemex.android.jeudetarot.Utilities.OnSwipeTouchListener;
import com.talvemex.android.jeudetarot.Views.BoardDrawerLayout;
import com.talvemex.android.jeudetarot.Views.GameMenuDrawerLayout;
import com.talvemex.android.jeudetarot.Views.RippleView;
import java.util.Locale;
import android.app.Activity;
import android.content.Intent;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketModifyTableRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSTableReservation;
import com.talvemex.android.jeudetarot.Utilities.TableSettings;
import android.os.Message;
import android.view.WindowManager;
import com.talvemex.android.jeudetarot.Game.GameManager;
import com.talvemex.android.jeudetarot.TGame.TMoveZoomCardsParams;
import com.talvemex.android.jeudetarot.Views.TableChatLayout;
import java.util.GregorianCalendar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.view.KeyEvent;
import at.wirecube.additiveanimations.additive_animator.AdditiveAnimator;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacket;
import com.talvemex.android.jeudetarot.Views.CardLayout;
import com.talvemex.android.jeudetarot.Views.CardsLayout;
import com.talvemex.android.jeudetarot.Views.ChelemBoardLayout;
import com.talvemex.android.jeudetarot.Views.EncheresBoardLayout;
import com.talvemex.android.jeudetarot.Views.HelpLabel;
import com.talvemex.android.jeudetarot.Game.ShowPoigneeReplyParams;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateTournamentJoinRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateTournamentLeaveRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketNewDonneRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRemoteLButtonDown;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketResumeGameRequest;
import com.talvemex.android.jeudetarot.Views.SendChatMessageLayout;
import android.text.InputType;
import android.widget.EditText;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketJoinTableRequest;
import com.talvemex.android.jeudetarot.Views.GameMenuDrawerItemsLayout;
import com.talvemex.android.jeudetarot.Views.PliPrecedentLayout;
import android.graphics.PorterDuff;
import android.widget.ProgressBar;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPlayer;
import com.talvemex.android.jeudetarot.Views.BubblesLayout;
import com.talvemex.android.jeudetarot.Views.PlayersInfoLayout;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import com.talvemex.android.jeudetarot.Game.GameShouldHideAcceptEcartButtonParams;
import android.view.animation.AccelerateInterpolator;
import at.wirecube.additiveanimations.additive_animator.AnimationEndListener;
import com.talvemex.android.jeudetarot.Game.GameShouldAskForEcartParams;
import com.talvemex.android.jeudetarot.Game.GameShouldAskForPoigneeParams;
import com.talvemex.android.jeudetarot.Game.GameShouldShowPoigneeParams;
import com.talvemex.android.jeudetarot.Game.GameShouldBounceCardsParams;
import com.talvemex.android.jeudetarot.Game.GameShouldShowPliPrecedentButtonParams;
import com.talvemex.android.jeudetarot.Game.GameShouldShowReviewChienButtonParams;
import com.talvemex.android.jeudetarot.Game.GameShouldSelectCardsParams;
import com.talvemex.android.jeudetarot.Views.CenterLabel;
import com.talvemex.android.jeudetarot.Views.DonneScoresView;
import com.talvemex.android.jeudetarot.Game.PlayerDidConnectParams;
import com.talvemex.android.jeudetarot.Game.PlayerDidDisconnectParams;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketAcceptJoinTableRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketAck;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketAppelRoiRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketCreateLocalTable;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDeleteLocalTable;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDisplayDonneResults;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDisplayEncheres;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDisplayPartieResults;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDisplayPli;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDisplayPoignee;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDonneRankings;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateDonneInfosRangs;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateDonneProgressInfos;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateDonneResults;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateNewBotRatio;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateNewTournamentDonne;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicatePartieResults;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateWaitForNextDonne;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateWaitForNextTournament;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketEcartRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketEncapsulatedData;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketEnchereRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketEncheresResult;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketErrorMessage;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketForbidChatPlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketHello;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketIdle;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketNewDonne;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketNewGame;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketNextPli;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketPlayCardRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketPlayerAttributes;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketPlayersReady;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRankings;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketReject;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRequestProgress;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRoomChatMessage;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRoomInfo;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRoomPlayersJoin;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRoomPlayersLeave;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRoomPlayersList;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRoomTablesList;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetAppelRoi;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetEcart;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetEncheres;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetLocalTableChefDeTable;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetLocalTablePlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetLocalTableSpectator;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetPlayCards;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetPli;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketTableChatMessage;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketTableDonneProgress;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketTablesJoin;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketTablesLeave;
import com.talvemex.android.jeudetarot.Game.GameShouldRestoreCardsParams;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import com.talvemex.android.jeudetarot.Game.Player.PlayerPosition;
import com.talvemex.android.jeudetarot.Utilities.Utilities;
import com.talvemex.android.jeudetarot.Views.AppelRoiBoardLayout;
import com.talvemex.android.jeudetarot.Views.EntameurIndicatorLayout;
import com.talvemex.android.jeudetarot.Views.PoigneesBoardLayout;
import com.talvemex.android.jeudetarot.Views.PreneurIndicatorLayout;
import com.talvemex.android.jeudetarot.Views.RoiAppeleIndicatorLayout;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import com.talvemex.android.jeudetarot.Views.BackToGameLayout;
import android.content.SharedPreferences;
import android.widget.ImageView;
import com.talvemex.android.jeudetarot.Game.GameShouldShowEcartAssistanceParams;
import com.talvemex.android.jeudetarot.Game.GameShouldSortCardViewsParams;
import java.util.TimerTask;
import android.view.animation.LinearInterpolator;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateClientDonneResults;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketLoginRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketPing;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketAcceptdenyJoinTable;
import java.util.Random;
import android.annotation.SuppressLint;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSDuplicateProgressInfos;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSLeJournalierDonneRankingsPlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSTableDonneProgress;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.widget.Toast;
import androidx.annotation.NonNull;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.talvemex.android.jeudetarot.Activities.CreateTableActivity;
import com.talvemex.android.jeudetarot.Activities.RequestWatchAdActivity;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketCreateTableRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketKickLocalTablePlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketLeaveTableRequest;
import java.util.HashMap;

//======================================================================================================================
/**
 * This class manages the game UI
 *
 * Fragment for the game screen. It receives results from the activities it launches and cancels
 * its own countdown timers when it is torn down.
 *
 * Fragment that hosts one game session. initGame() resets the view and session state, installs the
 * message handler that GameManager posts to, and starts the manager after a one-second delay.
 *
 * Game screen fragment: turns taps on the bidding, king-call, poignee and ecart boards into
 * messages for the game manager's handler, and cleans up the board when a game stops.
 *
 * Game screen fragment that turns button presses into messages for the game manager's handler, or
 * into packets for the global server when a table is joined online.
 *
 * Fragment that drives the zoom-on-hover gesture over card views: while a finger moves, the
 * hovered card and its neighbours are scaled and repositioned, and on release the hovered card is
 * reported to the game manager.
 *
 * Fragment driven by messages from the game manager: each handleMessage method updates the board,
 * player labels and table lists for one game event. Most view work is skipped while getView() is
 * null.
 *
 * Receives game-engine messages and animates the card views in cardsLayout. Each card's logical
 * position is changed here together with its view, so later handlers that filter by position see
 * the new state.
 *
 * Fragment that turns game-manager messages into card animations on the shared CardsLayout. Every
 * handler works on the same child views and tells cards apart only by their Card position and
 * player position, so a state change made here decides which later handler picks the card up.
 *
 * Screen for one game: reacts to game-manager messages by moving, showing and hiding card views
 * and board controls. The fixed-size arrays hold copies of message data so the buttons can redraw
 * them later.
 */
@SuppressWarnings({"ConstantConditions", "UnusedReturnValue", "FieldCanBeLocal", "RedundantIfStatement"})
public class GameFragment extends Fragment implements View.OnClickListener
{
	// *************************************************
	// region Static Constants/Variables
	// *************************************************
	public final static String TAG = "GameFragment";
	/**
	 * Static, so one handler is shared by every GameFragment instance and survives recreation of
	 * the fragment; getHandler returns this shared field.
	 * This handler is static, so the timer tasks can reach it without a fragment reference. While
	 * it is null, every task that posts to it drops its message.
	 */
	// Shared by every instance because it is static; it is handed to the help label so the label
	// can post back to this fragment.
	// global handler
	private static Handler mHandler = null;
	/**
	 * Indexed by GAMEMENU_REVIEW, GAMEMENU_MENU and GAMEMENU_SOUND; the order of drawables must
	 * stay in step with those constants 0 to 2.
	 */
	private static final int[] GAMEARCMENU_DRAWABLES = new int [] {R.drawable.reviewbutton, R.drawable.menubutton, R.drawable.soundbutton};

	/**
	 * Static, so one speech engine is shared across fragment instances.
	 */
	private static TextToSpeech mTts = null;

	/**
	 * Menu entry indices into GAMEARCMENU_DRAWABLES.
	 */
	public final static int GAMEMENU_REVIEW = 0;
	public final static int GAMEMENU_MENU = 1;
	public final static int GAMEMENU_SOUND = 2;
	// endregion
	// *************************************************
	// region Game Mode Parameters
	public boolean mIsSinglePlayerGame = true;
	public boolean mIsWebSession = false;
	public boolean mIsServer = true;
	public boolean mShowTableChat = false;
	private int mGameMode = 1;
	// pointer to its parent
	private MainActivity mMainActivity = null;
	// endregion
	// *************************************************
	// region General Game Play Variables

	/**
	 * Read by the back-key handler: in game mode 12, setting this lets back quit at once instead
	 * of asking for confirmation.
	 */
	// Allow or disallow the download of the next donne during the jouerie
	public boolean mAllowDownloadDonneWithJouerie = false;
	private boolean mVisible = false;

	// game mode when entering the game
	private int mInitialGameMode = 0;




	// Help Timer Variables
	// Help timer
	private Timer mHelpTimer = null;
	// Card zoom timer
	private Timer mZoomTimer = null;
	// Bounce card timer
	private Timer mBounceCardTimer = null;
	private Timer mSessionIdleTimer = null;
	private Timer mLeJournalierTimer = null;
	private GSPacketDuplicateNewTournament mLeJournalierNewTournamentPacket = null;
	// LeJournalier donne results
	private LeJournalierDonneResults mLeJournalierDonneResults = null;
	private boolean mLeJournalierDisplayInterstitialAd = false;

	// Property defines if we are currently gesturing to zoom neighbouring cards
	private boolean mZoomingCard = false;
	private boolean mZoomingCardTriggered;

	private Card.CardPosition mStartZoomingNeighbouringCardsCardPosition;
	private Player.PlayerPosition mStartZoomingNeighbouringCardsPlayerPosition;
	/**
	 * Also read after the gesture ends, so the felt branch of the release can find the last
	 * hovered card.
	 */
	// -1 when no card is hovered
	private int mZoomingNeighbouringCardsHoverCard;

	private int mNumOfBounceCards;
	/**
	 * Fixed capacity of 24 entries; mNumOfBounceCards counts how many are in use and must not
	 * exceed 24.
	 */
	private int[] mBounceCards = new int[24];
	private Player.PlayerPosition mBounceCardPlayerPosition;

	/**
	 * One count per slot, three slots.
	 */
	// this array contains the NO of atouts we need (minimum) to score a certain type of
	// poignee
	private int[] mNumOfPoigneeAtouts = new int[3];
	/**
	 * One flag per card index, 22 entries.
	 * Indexed by card value, and read only for values up to 21; it tells whether that card is
	 * currently picked for the poignee.
	 */
	private boolean[] mPoigneeSelectCards = new boolean[22];
	/**
	 * Keeps the last poignee level chosen (0 simple, 1 double, 2 triple), set just before the
	 * selection buttons are shown.
	 */
	// this contains the NO of the poignee we are selecting
	private int mSelectedPoignee;

	/**
	 * Tilt offsets used to lay out the player's hand. X stays within -1..1 and Y within 0..1; both
	 * go back to 0 when the gyroscope setting is off.
	 */
	// gyro angles
	private float mGyroX = 0.0f;
	private float mGyroY = 0.0f;

	// Multi-Player variables
	private String mPlayerPseudo = null;
	private boolean mGlobalServerConnected = true;
	// login selector
	private int mLoginSelector = 0;

	private GSTable mLocalTable = null;
	private GSTable mLocalTableRemoteDonnesLibres = null;
	private int mLocalTablePositionIndex = 0;
	private boolean mIsSpectator = false;
	private boolean mTournamentInProgress = false;

	private int mJoinTableUniqueId = 0;
	private String mJoinTablePassword = null;

	private int mPlayerUniqueId;

	/**
	 * Values for mLoginSelector, which starts at LOGINSELECTOR_HELLO.
	 */
	public final static int LOGINSELECTOR_HELLO = 0;
	public final static int LOGINSELECTOR_TRANSMIT = 1;
	public final static int LOGINSELECTOR_RANKINGS = 2;
	public final static int LOGINSELECTOR_TRANSMITANDHELLO = 3;
	public final static int LOGINSELECTOR_TOURNAMENTLIST = 4;
	public final static int LOGINSELECTOR_TOURNAMENTRESULTS = 5;
	public final static int LOGINSELECTOR_TOURNAMENTPLAYERRESULTS = 6;
	public final static int LOGINSELECTOR_TOURNAMENTJOUERIE = 7;

	// current donne in the partie
	private int mCurrentDonneInPartie = 0;
	private boolean mPlayerChatBanned;
	// Flag used to show the current donne center label
	private boolean mNewDonneShowCenterLabel = true;
	private int mPlayerType;
	private int mPlayerStatus;

	private Donne mDuplicateTopDonne = null;




	private boolean mReviewChienEnabled = false;
	private int mNumOfCardsInChienPliPrecedent;
	/**
	 * Holds up to 6 cards; mNumOfCardsInChienPliPrecedent gives how many are valid.
	 */
	private int[] mReviewChienCards = new int[6];
	// this is a flag to indicate if we have to enable display the pli précédent button
	private boolean mPliPrecedentEnabled = false;
	/**
	 * Up to 5 cards, matched entry for entry with mPliPrecedentPositions;
	 * mNumOfPlayersPliPrecedent gives how many are valid.
	 */
	private int[] mPliPrecedentCards = new int[5];
	/**
	 * Trick and chien review state is read by showPliPrecedent and showReviewChien. The arrays
	 * must match these counts.
	 */
	private int mNumOfPlayersPliPrecedent;
	private Player.PlayerPosition[] mPliPrecedentPositions = new Player.PlayerPosition[5];
	private int mPliPrecedentFirstPlayer;
	private long mLeJournalierStartSecs;

	private ArrayList<GSRoomPlayer> mRoomPlayersList = null;
	private ArrayList<GSTable> mRoomTablesList = null;
	private ArrayList<ChatMessage> mTableChatArray = null;
	private String mScrollingTickerText = null;

	// endregion
	// *************************************************
	// region onClick Variables
	private View.OnClickListener mEncheresBoardOnClickListener = null;
	private View.OnClickListener mAppelRoiBoardOnClickListener = null;
	private View.OnClickListener mPoigneesBoardOnClickListener = null;
	private View.OnClickListener mGameMenuDrawerOnClickListener = null;
	// this is the instance of the 'Back to game' onClick listener
	private View.OnClickListener mBackToGameOnClickListener = null;
	// endregion
	// *************************************************
	private CountDownTimer mStartGameManagerCountDownTimer = null;

	public Handler getHandler() { return mHandler;}

	// timer used to show the center label for 1.6 sec before dealing the cards
	private CountDownTimer mAfterDealCardsCountDownTimer = null;
	private CountDownTimer mGameMenuCountDownTimer = null;
	private CountDownTimer mDisconnectCountDownTimer = null;
	private CountDownTimer mDelayedQuitTimer = null;
	private CountDownTimer mOnUIVisibilityChangedCountDownTimer = null;

	// AdMob
	private boolean mDisplayAds = true;
	private InterstitialAd mInterstitialAd = null;
	private boolean mInterstitialAdRequesting = false;
	private boolean mRequestWatchAdActive = false;



	/**
	 * Reused buffers, allocated once so repeated geometry queries do not allocate each time.
	 */
	private Rect mOutRect = new Rect();

	/**
	 * Two entries, x then y, in the layout Android fills for location queries.
	 */
	private int[] mLocation = new int[2];

	// *************************************************
	// region Constructor
	public GameFragment()
	{
	}
	// endregion
	// *************************************************
	// region Factory Methods
	public static GameFragment newInstance(Bundle args)
	{
		// Builds the fragment from a caller-supplied bundle; onCreate reads the keys
		// "isSinglePlayerGame", "isWebSession", "isServer", "gameMode" and "showTableChat" from
		// it, so a bundle lacking them yields false and 0 rather than the field defaults.
		GameFragment fragment = new GameFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public static GameFragment newInstance(boolean isSinglePlayerGame, boolean isWebSession, boolean isServer, int gameMode, Boolean showTableChat)
	{
		Bundle args = new Bundle();
		// Key names here must match the getBoolean and getInt calls in onCreate exactly, or the
		// value is silently read back as false or 0.
		args.putBoolean("isSinglePlayerGame", isSinglePlayerGame);
		args.putBoolean("isWebSession", isWebSession);
		args.putBoolean("isServer", isServer);
		args.putInt("gameMode", gameMode);
		// showTableChat is a boxed Boolean, so passing null throws when it is unboxed for
		// putBoolean.
		args.putBoolean("showTableChat", showTableChat);

		GameFragment fragment = new GameFragment();
		fragment.setArguments(args);
		return fragment;
	}

	// endregion
	// *************************************************
	// region Lifecycle

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// With no arguments the field initializers stand: single-player, not web, server, game
		// mode 1, no table chat.
		if (getArguments() != null)
		{
			// Once arguments exist, each missing key falls back to false or 0, not to the
			// initializer values; a bundle without "gameMode" sets mGameMode to 0, not 1.
			mIsSinglePlayerGame = getArguments().getBoolean("isSinglePlayerGame");
			mIsWebSession = getArguments().getBoolean("isWebSession");
			mIsServer = getArguments().getBoolean("isServer");
			mGameMode = getArguments().getInt("gameMode");
			mShowTableChat = getArguments().getBoolean("showTableChat");
		}
	}

    // Startup code
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // If inflation fails, view stays null and the findViewById calls below throw.
        View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_game, container, false);
        } catch (InflateException e) {
            Log.e("onCreateView", "Failed to inflate segment: " + e.getMessage());
        }

        // mMainActivity is set through createCallbackToParentActivity in onAttach, which runs
        // before this method.
        final GlobalVariables globalVariables = GlobalVariables.getInstance(mMainActivity);

        // Initialize the text to speech engine
        mTts = new TextToSpeech(mMainActivity.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The language is set only if the engine started; French UI gets the France locale
                // and every other language gets the US locale.
                if (status != TextToSpeech.ERROR) {
                    if(GlobalVariables.getInstance().gLanguage == Language.FRENCH)
                        mTts.setLanguage(Locale.FRANCE);
                    else
                        mTts.setLanguage(Locale.US);
                }
            }
        });

        // Set dynamically button dimensions according to the current screen size
        int deltaWidth = globalVariables.gScreenWidthPixels * 14 / 1000;
        int deltaHeight = globalVariables.gScreenHeightPixels * 16 / 1000;
        // realGap is 5% of the screen height, for example 96 px on a 1920 px tall screen.
        int realGap = globalVariables.gScreenHeightPixels * 5 / 100;

        // Set the dimensions of our game buttons
        Button button = view.findViewById(R.id.acceptEcartButton);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
        button.setPadding(deltaWidth, deltaHeight, deltaWidth, deltaHeight);

        button = view.findViewById(R.id.montrerPoigneeButton);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
        button.setPadding(deltaWidth, deltaHeight, deltaWidth, deltaHeight);

        button = view.findViewById(R.id.nePasMontrerPoigneeButton);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
        button.setPadding(deltaWidth, deltaHeight, deltaWidth, deltaHeight);

        button = view.findViewById(R.id.readyButton);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
        button.setPadding(deltaWidth, deltaHeight, deltaWidth, deltaHeight);

        button = view.findViewById(R.id.nouvellePartieButton);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
        button.setPadding(deltaWidth, deltaHeight, deltaWidth, deltaHeight);

        // Set the background of the expand board button
        RippleView rippleView = view.findViewById(R.id.expandBoardButton);
        // Tablets use the right-hand tab drawable and phones the left-hand one.
        rippleView.setBackgroundResource(globalVariables.gIsTablet ? R.drawable.tabbuttonright : R.drawable.tabbuttonleft);

        // Setup the arc menu buttons
        final ArcMenu arcMenu = view.findViewById(R.id.gameArcMenu);
        arcMenu.setOnArcMenuBloomListener(new ArcMenu.OnArcMenuBloomListener() {

            public void onArcMenuBloom() {
                // Item 0 is the review button; it is shown and enabled only while the aside or the
                // previous trick can be reviewed.
                arcMenu.setItemResource(0, (mReviewChienEnabled || mPliPrecedentEnabled) ? R.drawable.reviewbutton : R.drawable.reviewbuttondisabled);
                arcMenu.setItemEnabled(0, mReviewChienEnabled || mPliPrecedentEnabled);
                // Item 2 is the sound toggle; its icon follows the current play-sounds setting
                // each time the menu opens.
                arcMenu.setItemResource(2, GameSettings.getInstance(null).mPlaySounds ? R.drawable.soundbutton : R.drawable.soundbuttondisabled);
                // Item 2 is always marked selected; only its drawable shows the sound state.
                arcMenu.setItemSelected(2, true);
            }
        });
        ArcLayout itemLayout = arcMenu.findViewById(R.id.item_layout);
        // Arc item size is 64 dp on tablets and 48 dp on phones, converted to pixels for the
        // current display density.
        int dimensionChildSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, globalVariables.gIsTablet ? 64 : 48, getResources().getDisplayMetrics());
        itemLayout.setChildSize(dimensionChildSize);
        // The arc runs from -180 to -270 degrees, so items fan out over a quarter circle.
        itemLayout.setArc(-180, -270);
        initArcMenu(arcMenu, GAMEARCMENU_DRAWABLES);

        // Register game click listeners
        view.findViewById(R.id.continueButton).setOnClickListener(this);
        view.findViewById(R.id.acceptEcartButton).setOnClickListener(this);
        view.findViewById(R.id.montrerPoigneeButton).setOnClickListener(this);
        view.findViewById(R.id.nePasMontrerPoigneeButton).setOnClickListener(this);
        view.findViewById(R.id.readyButton).setOnClickListener(this);
        view.findViewById(R.id.assistanceButton).setOnClickListener(this);
        view.findViewById(R.id.chatButton).setOnClickListener(this);
        view.findViewById(R.id.expandBoardButton).setOnClickListener(this);
        view.findViewById(R.id.nouvellePartieButton).setOnClickListener(this);
        view.findViewById(R.id.playersInfoLayout).setOnClickListener(this);

        // The board drawer may be absent from some layouts, so its listeners and buttons are wired
        // only when it exists.
        final BoardDrawerLayout boardDrawerLayout = view.findViewById(R.id.boardDrawerLayout);
        if(boardDrawerLayout != null) {

            // Set board drawer listeners
            boardDrawerLayout.setOnBoardDrawerSelectPageListener(new BoardDrawerLayout.OnBoardDrawerSelectPageListener() {
                // Only page 6 triggers work; every other page index is ignored here.
                public void onSelectPage(final int pageNum) {
                    if(pageNum == 6) {
                        // Game modes 2-7, 10 and 11 fetch rankings from the global server; mode 12
                        // connects first; all other modes do nothing on page 6.
                        switch (globalVariables.gGameManager.getGameMode()) {
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 10:
                            case 11:
                                // A rankings request needs a non-empty pseudo, but the activity
                                // indicator is started even when no request is sent.
                                if(mPlayerPseudo != null && mPlayerPseudo.length() > 0) {
                                    GSPacketRankingsRequest rankingsRequest = new GSPacketRankingsRequest(mPlayerPseudo, 1);
                                    sendGSPacket(rankingsRequest);
                                }
                                boardDrawerLayout.startActivityIndicator();
                                break;
                            case 12:
                                // The session is created only once and only while not connected; a
                                // second selection of page 6 with an existing session manager
                                // starts nothing.
                                if(!mGlobalServerConnected) {
                                    // Login selector 2 is set before the session is created, so
                                    // the connection result can be routed back to this page.
                                    mLoginSelector = 2;
                                    if(GlobalVariables.getInstance().gSessionManager == null) {
                                        // The session manager shares the fragment's static
                                        // handler, so it must exist before this listener runs.
                                        GlobalVariables.getInstance().gSessionManager = new SessionManager(mHandler);
                                        if (GlobalVariables.getInstance().gSessionManager != null) {
                                            GlobalVariables.getInstance().gSessionManager.initNetworkCommunication(8);
                                            boardDrawerLayout.startActivityIndicator();
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
            boardDrawerLayout.setOnBoardDrawerShowSendChatMessageLayoutListener(new BoardDrawerLayout.OnBoardDrawerShowSendChatMessageLayoutListener() {
                public void onShowSendChatMessageLayout() {
                    showSendChatMessageLayout();
                }
            });
            boardDrawerLayout.setOnBoardDrawerCreateLocalTableListener(new BoardDrawerLayout.OnBoardDrawerCreateLocalTableListener() {
                public void onCreateLocalTable() {
                    createLocalTable();
                }
            });
            boardDrawerLayout.setOnBoardDrawerCloseLocalTableListener(new BoardDrawerLayout.OnBoardDrawerCloseLocalTableListener() {
                public void onCloseLocalTable() {
                    closeLocalTable();
                }
            });
            boardDrawerLayout.setOnBoardDrawerStartLocalTable(new BoardDrawerLayout.OnBoardDrawerStartLocalTable() {
                public void onStartLocalTable() {
                    startLocalTable();
                }
            });
            boardDrawerLayout.setOnBoardDrawerKickLocalTableListener(new BoardDrawerLayout.OnBoardDrawerKickLocalTableListener() {
                public void onKickLocalTable(final int kickedPlayer) {
                    kickLocalTable(kickedPlayer);
                }
            });
            boardDrawerLayout.setOnBoardDrawerSettingsLocalTableListener(new BoardDrawerLayout.OnBoardDrawerSettingsLocalTableListener() {
                public void onSettingsLocalTable() {
                    settingsLocalTable();
                }
            });

            // Register click listeners for the "continue" and "create table" buttons
            (boardDrawerLayout.findViewById(R.id.boardcontinueButton)).setOnClickListener(this);
            (boardDrawerLayout.findViewById(R.id.boardcreateTableButton)).setOnClickListener(this);
        }

        // Now create all click listeners
        mEncheresBoardOnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.encheregardeButton:
                        enchereGardeAction();
                        break;
                    case R.id.encheregardecontreButton:
                        enchereGardeContreAction();
                        break;
                    case R.id.encheregardesansButton:
                        enchereGardeSansAction();
                        break;
                    case R.id.encherepasseButton:
                        encherePasseAction();
                        break;
                    case R.id.encherepriseButton:
                        encherePriseAction();
                        break;
                    default:
                        break;
                }
            }
        };
        mAppelRoiBoardOnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.appelroicarreaudameButton:
                        appelRoiCarreauDameAction();
                        break;
                    case R.id.appelroicarreauroiButton:
                        appelRoiCarreauRoiAction();
                        break;
                    case R.id.appelroicoeurdameButton:
                        appelRoiCoeurDameAction();
                        break;
                    case R.id.appelroicoeurroiButton:
                        appelRoiCoeurRoiAction();
                        break;
                    case R.id.appelroipiquedameButton:
                        appelRoiPiqueDameAction();
                        break;
                    case R.id.appelroipiqueroiButton:
                        appelRoiPiqueRoiAction();
                        break;
                    case R.id.appelroitrefledameButton:
                        appelRoiTrefleDameAction();
                        break;
                    case R.id.appelroitrefleroiButton:
                        appelRoiTrefleRoiAction();
                        break;
                    default:
                        break;
                }
            }
        };
        mPoigneesBoardOnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.poigneedoubleButton:
                        poigneeDoubleAction();
                        break;
                    case R.id.poigneesimpleButton:
                        poigneeSimpleAction();
                        break;
                    case R.id.poigneetripleButton:
                        poigneeTripleAction();
                        break;
                    default:
                        break;
                }
            }
        };

        mGameMenuDrawerOnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // The analytics instance is fetched on each click; events are logged only when it
                // is not null.
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mMainActivity);
                switch (v.getId()){
                    case R.id.nouvelledonneButton:
                        // Actions that start or replay a round are gated on the ad check when ads
                        // are enabled; if checkLastAd returns false the action is skipped without
                        // logging.
                        if(!mDisplayAds || checkLastAd()) {
                            if(mFirebaseAnalytics != null)
                                mFirebaseAnalytics.logEvent("NewRound", null);
                            newDonne();
                        }
                        break;
                    case R.id.envoyerladonneButton:
                        if(mFirebaseAnalytics != null)
                            mFirebaseAnalytics.logEvent("SendRound", null);
                        sendDonne();
                        break;
                    case R.id.rejouerladonneButton:
                    // Both replay buttons replay hand 0 with the same call.
                    case R.id.rejouerladonnememecontratButton:
                        if(!mDisplayAds || checkLastAd()) {
                            if(mFirebaseAnalytics != null)
                                mFirebaseAnalytics.logEvent("ReplayRound", null);
                            replayDonne(0);
                        }
                        break;
                    case R.id.rejouerladonneestButton:
                        if(!mDisplayAds || checkLastAd()) {
                            if(mFirebaseAnalytics != null)
                                mFirebaseAnalytics.logEvent("ReplayRoundOtherHand", null);
                            // Every player count maps to hand 1 here, so the switch gives the same
                            // result for 3, 5 and any other count.
                            switch (globalVariables.gGameManager.getNumOfPlayers()) {
                                default:
                                    replayDonne(1);
                                    break;
                                case 3:
                                    replayDonne(1);
                                    break;
                                case 5:
                                    replayDonne(1);
                                    break;
                            }
                        }
                        break;
                    case R.id.rejouerladonneouestButton:
                        if(!mDisplayAds || checkLastAd()) {
                            if(mFirebaseAnalytics != null)
                                mFirebaseAnalytics.logEvent("ReplayRoundOtherHand", null);
                            // The hand index of the west seat depends on the table size: 2 with
                            // three players, 4 with five, 3 otherwise.
                            switch (globalVariables.gGameManager.getNumOfPlayers()) {
                                default:
                                    replayDonne(3);
                                    break;
                                case 3:
                                    replayDonne(2);
                                    break;
                                case 5:
                                    replayDonne(4);
                                    break;
                            }
                        }
                        break;
                    case R.id.rejouerladonneordiButton:
                        if(mFirebaseAnalytics != null)
                            mFirebaseAnalytics.logEvent("ReplayRoundAI", null);
                        replayDonneOrdi(false);
                        break;
                    case R.id.rejouerladonneordimmecartButton:
                        if(mFirebaseAnalytics != null)
                            mFirebaseAnalytics.logEvent("ReplayRoundSameAside", null);
                        replayDonneOrdi(true);
                        break;
                    case R.id.enregistrerladonneButton:
                        if(mFirebaseAnalytics != null)
                            mFirebaseAnalytics.logEvent("SaveRound", null);
                        saveDonne();
                        break;
                    case R.id.ouvrirunedonneButton:
                        if(!mDisplayAds || checkLastAd()) {
                            if(mFirebaseAnalytics != null)
                                mFirebaseAnalytics.logEvent("replaySavedRound", null);
                            loadDonne();
                        }
                        break;
                    case R.id.rejouerladonnenordoButton:
                        if(!mDisplayAds || checkLastAd()) {
                            if(mFirebaseAnalytics != null)
                                mFirebaseAnalytics.logEvent("ReplayRoundOtherHand", null);
                            // This seat exists only at a five-player table, so nothing is replayed
                            // for other counts even though the event is still logged.
                            if(globalVariables.gGameManager.getNumOfPlayers() == 5)
                                replayDonne(3);
                        }
                        break;
                    case R.id.rejouerladonnenordButton:
                        if(!mDisplayAds || checkLastAd()) {
                            if(mFirebaseAnalytics != null)
                                mFirebaseAnalytics.logEvent("ReplayRoundOtherHand", null);
                            int numOfPlayers = globalVariables.gGameManager.getNumOfPlayers();
                            // Hand 2 is the north seat only when the table has neither three nor
                            // five players.
                            if(numOfPlayers != 3 && numOfPlayers != 5)
                                replayDonne(2);
                        }
                        break;
                    case R.id.rejouerladonnenordeButton:
                        if(!mDisplayAds || checkLastAd()) {
                            if(mFirebaseAnalytics != null)
                                mFirebaseAnalytics.logEvent("ReplayRoundOtherHand", null);
                            // At a five-player table this seat is hand 2, the same index north
                            // uses at other table sizes.
                            if(globalVariables.gGameManager.getNumOfPlayers() == 5)
                                replayDonne(2);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        final GameMenuDrawerLayout gameMenuDrawerLayout = view.findViewById(R.id.gameMenuDrawerLayout);
        // A right swipe hides the game menu drawer and consumes the gesture.
        gameMenuDrawerLayout.setOnTouchListener(new OnSwipeTouchListener() {
            public boolean onSwipeRight() {
                gameMenuDrawerLayout.hide();
                return true;
            }
        });
        mBackToGameOnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.backToGameResumeButton:
                        backToGameResumeAction();
                        break;
                    default:
                        break;
                }
            }
        };

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The game starts only after the view hierarchy exists, so initGame can look up views.
        initGame();
    }

    @Override
    public void onDestroy() {

        // The engine is stopped before shutdown so any speech in progress ends first.
        if(mTts != null) {
            mTts.stop();
            mTts.shutdown();
        }

        commonDestroy();

        // Detaching the UI activity and handler stops the game manager from posting to this
        // destroyed fragment.
        if(GlobalVariables.getInstance().gGameManager != null) {
            GlobalVariables.getInstance().gGameManager.setUIActivity(null);
            GlobalVariables.getInstance().gGameManager.setUIHandler(null);
        }

        // The static handler is cleared so it does not keep the destroyed fragment alive.
        mHandler = null;
        mMainActivity = null;

        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        createCallbackToParentActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pause the board drawer
        if(getView() != null) {
            // The board drawer is looked up again here because the fragment keeps no reference to
            // it.
            final BoardDrawerLayout boardDrawerLayout = getView().findViewById(R.id.boardDrawerLayout);
            if(boardDrawerLayout != null)
                boardDrawerLayout.setPause();
        }

        // Message 551 is sent to the game manager only when the fragment was visible as it paused.
        if(isVisible()) {
            if(GlobalVariables.getInstance().gGameManager != null)
                if(GlobalVariables.getInstance().gGameManager.getHandler() != null)
                    GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessage(551);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Log to analytics
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mMainActivity);
        if (mFirebaseAnalytics != null) {
            // Setting the current screen
            String logMessage = "Setting screen name: " + "Game";
            mFirebaseAnalytics.setCurrentScreen(mMainActivity, logMessage, null /* class override */);
        }

        // Resume the board drawer
        if(getView() != null) {
            final BoardDrawerLayout boardDrawerLayout = getView().findViewById(R.id.boardDrawerLayout);
            if(boardDrawerLayout != null)
                boardDrawerLayout.setResume();
        }

        // Any pending interstitial request flag is cleared on resume so a new request can be made.
        mInterstitialAdRequesting = false;
    }

    /**
     * These nested classes have empty bodies; the listeners used above are the interfaces declared
     * in ArcMenu and BoardDrawerLayout.
     */
    public class OnArcMenuBloomListener {
		void onArcMenuBloom() {}
	}

	public class OnBoardDrawerSelectPageListener {
		void onSelectPage(int pageNum) {}
	}

    public class OnBoardDrawerCreateLocalTableListener {
        void OnCreateLocalTable() {}
    }

    public class OnBoardDrawerCloseLocalTableListener {
        void OnCloseLocalTable() {}
    }

    public class OnBoardDrawerStartLocalTable {
        void OnStartLocalTable() {}
    }

    public class OnBoardDrawerKickLocalTableListener {
        void OnKickLocalTable(int kickedPlayer) {}
    }

    public class OnBoardDrawerSettingsLocalTableListener {
        void OnSettingsLocalTable() {}
    }

    @Override
    public void onClick(View v) {
        // The click handler covers both the game buttons and the continue and create-table buttons
        // on the board drawer; unknown ids are ignored.
        switch (v.getId()) {
            case R.id.continueButton:
                continueAction(v);
                break;
            case R.id.acceptEcartButton:
                acceptEcartAction(v);
                break;
            case R.id.montrerPoigneeButton:
                montrerPoigneeAction(v);
                break;
            case R.id.nePasMontrerPoigneeButton:
                nePasMontrerPoigneeAction(v);
                break;
            case R.id.readyButton:
                readyAction(v);
                break;
            case R.id.assistanceButton:
                assistanceAction(v);
                break;
            case R.id.chatButton:
                chatAction(v);
                break;
            // Tapping the players info area closes the arc menu.
            case R.id.playersInfoLayout:
                closeArcMenuAction(v);
                break;
            case R.id.expandBoardButton:
                expandBoardViewAction(v);
                break;
            case R.id.nouvellePartieButton:
                nouvellePartieAction(v);
                break;
            case R.id.boardcreateTableButton:
                boardcreateTableAction(v);
                break;
            case R.id.boardcontinueButton:
                boardcontinueAction(v);
                break;
            default:
                break;
        }
    }

    /**
     * Request code 132 applies edited table settings and sends them to the global server. Request
     * code 139 only clears the flag that marks an ad request as in progress. Any other request
     * code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent)
    {
        switch(requestCode)
        {
            // table settings edited
            case 132:
            {
                if(resultCode != Activity.RESULT_OK)
                    break;
                // Results that arrive while the fragment is not visible are dropped, so neither
                // the saved settings nor the server are changed.
                if(!isVisible())
                    break;

                // A missing extra gives table id 0, and the request is still built and sent with
                // that id.
                int tableId = returnedIntent.getIntExtra("TableUniqueId", 0 );

                TableSettings tableSettings = TableSettings.getInstance(mMainActivity);

                // Both strings are read straight from the intent, so each one is null when its
                // extra is absent.
                tableSettings.mTableComments = returnedIntent.getStringExtra("TableComments");
                tableSettings.mTablePassword = returnedIntent.getStringExtra("TablePassword");
                tableSettings.mGameSpeed = GameConsts.GameSpeed.getGameSpeed(returnedIntent.getIntExtra("GameSpeed", 1));
                tableSettings.mNumOfPlayers = returnedIntent.getIntExtra("NumOfPlayers", 4);
                tableSettings.mNumOfDonnesInPartie = returnedIntent.getIntExtra("NumOfDonnesInPartie", 16);
                tableSettings.mTrainingMode = returnedIntent.getBooleanExtra("TrainingMode", false);
                tableSettings.mPriseInterdite = returnedIntent.getBooleanExtra("PriseInterdite", false);
                tableSettings.mCouleurAppeleeInterdite = returnedIntent.getBooleanExtra("CouleurAppeleeInterdite", true);
                tableSettings.mPriseAutoriseeOrdiReseau = returnedIntent.getBooleanExtra("PriseAutoriseeOrdiReseau", true);
                tableSettings.mFilterPlayers = returnedIntent.getBooleanExtra("FilterPlayers", true);
                tableSettings.mForbidIgnoredPlayers = returnedIntent.getBooleanExtra("ForbidIgnoredPlayers", true);
                tableSettings.mAllowSpectators = returnedIntent.getBooleanExtra("AllowSpectators", false);
                tableSettings.mAllowSpectatorsChat = returnedIntent.getBooleanExtra("AllowSpectatorsChat", false);
                tableSettings.mFilterSpectators = returnedIntent.getBooleanExtra("FilterSpectators", true);
                tableSettings.mForbidIgnoredSpectators = returnedIntent.getBooleanExtra("ForbidIgnoredSpectators", true);
                tableSettings.mShowSpectatorsCardsSpectators = returnedIntent.getBooleanExtra("ShowSpectatorsCardsSpectators", true);
                tableSettings.mSignalisation = returnedIntent.getIntExtra("Signalisation", 1);

                // The settings are saved before the flags are built, so the stored copy matches
                // what is sent even if sending fails.
                tableSettings.saveSettings(mMainActivity);

                int gameSpeed = tableSettings.mGameSpeed.getValue();
                // Each boolean setting takes one bit of tableFlags. Training mode is bit 0, and
                // bits 1 and 2 are never set here. For example, training mode with spectators
                // allowed gives 1 | (1 << 8) = 257. The server reads these positions, so a bit's
                // position must not change.
                int tableFlags = tableSettings.mTrainingMode ? 1 : 0;

                if(tableSettings.mPriseInterdite)
                    tableFlags |= ( 1 << 3);

                if(tableSettings.mCouleurAppeleeInterdite)
                    tableFlags |= ( 1 << 4);

                if(tableSettings.mPriseAutoriseeOrdiReseau)
                    tableFlags |= ( 1 << 5);

                if(tableSettings.mFilterPlayers)
                    tableFlags |= ( 1 << 6);

                if(tableSettings.mForbidIgnoredPlayers)
                    tableFlags |= ( 1 << 7);

                if(tableSettings.mAllowSpectators)
                    tableFlags |= ( 1 << 8);

                if(tableSettings.mAllowSpectatorsChat)
                    tableFlags |= ( 1 << 9);

                if(tableSettings.mFilterSpectators)
                    tableFlags |= ( 1 << 10);

                if(tableSettings.mForbidIgnoredSpectators)
                    tableFlags |= ( 1 << 11);

                if(tableSettings.mShowSpectatorsCardsSpectators)
                    tableFlags |= ( 1 << 12);

                // The reservation is a newly constructed object that is filled with nothing before
                // it is sent.
                GSTableReservation tableReservation = new GSTableReservation();

                GSPacketModifyTableRequest gsPacketModifyTableRequest = new GSPacketModifyTableRequest(tableId,
                        tableSettings.mNumOfPlayers,
                        tableFlags,
                        0,
                        tableSettings.mNumOfDonnesInPartie,
                        gameSpeed,
                        tableSettings.mSignalisation,
                        tableSettings.mTableComments,
                        tableSettings.mTablePassword,
                        tableReservation);

                // The packet is marked as packed before it is sent.
                gsPacketModifyTableRequest.setPacked(true);

                sendGSPacket(gsPacketModifyTableRequest);

                break;
            }

            // watch ad finished
            case 139:
                // Clearing this flag lets a new ad request be made once the previous one has
                // returned.
                mRequestWatchAdActive = false;
                break;
        }
    }

    /**
     * Cancels every countdown timer and clears its field, so a timer cannot fire on a destroyed
     * view and a second call does nothing for the timers. The helper timers are stopped after
     * that, and the game manager's running state is set to false last.
     */
    public void     commonDestroy()
    {
        if( mOnUIVisibilityChangedCountDownTimer != null )
        {
            mOnUIVisibilityChangedCountDownTimer.cancel();
            mOnUIVisibilityChangedCountDownTimer = null;
        }

        if(mStartGameManagerCountDownTimer != null)
        {
            mStartGameManagerCountDownTimer.cancel();
            mStartGameManagerCountDownTimer = null;
        }

        if(mAfterDealCardsCountDownTimer != null)
        {
            mAfterDealCardsCountDownTimer.cancel();
            mAfterDealCardsCountDownTimer = null;
        }

        if(mGameMenuCountDownTimer != null)
        {
            mGameMenuCountDownTimer.cancel();
            mGameMenuCountDownTimer = null;
        }

        if(mDisconnectCountDownTimer != null)
        {
            mDisconnectCountDownTimer.cancel();
            mDisconnectCountDownTimer = null;
        }

        if(mDelayedQuitTimer != null)
        {
            mDelayedQuitTimer.cancel();
            mDelayedQuitTimer = null;
        }

        stopLeJournalierTimer();
        stopZoomTimer();
        stopHelpTimer();
        stopBounceCardTimer();
        stopSessionIdleTimer();

        // The game manager is checked for null because this teardown can run before a game manager
        // exists.
        if(GlobalVariables.getInstance().gGameManager != null)
            GlobalVariables.getInstance().gGameManager.setRunning(false);
    }

    public void initGame() {
        // hide layout objects
        hideScoresView();
        // All overlays are hidden before any state is reset, so nothing from an earlier game stays
        // on screen while the new one starts.
        hidePlayerLabels();
        hideReviewChienButton();
        hidePliPrecedentButton();
        hideEncheresBoard(false);
        hideEncheres();
        hideChelemBoard(false);
        hideAppelRoiBoard(false);
        hidePoigneesBoard(false);
        hideAcceptEcartButton(false);
        hideSelectPoigneeButtons(false);
        hideEntameurIndicator(false);
        hidePreneurIndicator();
        hideRoiAppeleIndicator();
        hideHelpLabel();
        hideAssistanceButton();
        hideProgressView();
        hideContinueButton();
        hideTableChatView();
        hideBackToGameView(false);
        hidePlayersReady(false);

        // Session fields go back to their defaults here. Chat starts out banned until something
        // else clears it.
        mAllowDownloadDonneWithJouerie = false;

        mPlayerType = 0;
        mPlayerUniqueId = 0;
        mPlayerStatus = 0;
        mPlayerChatBanned = true;
        mLocalTable = null;
        mLocalTableRemoteDonnesLibres = null;
        mJoinTableUniqueId = 0;
        mJoinTablePassword = null;
        mLoginSelector = 0;

        // The old lists are emptied before new ones are built below. Anything still holding the
        // previous instances then sees empty lists instead of stale players, tables or chat lines.
        if (mRoomPlayersList != null)
            mRoomPlayersList.clear();
        if (mRoomTablesList != null)
            mRoomTablesList.clear();
        if (mTableChatArray != null)
            mTableChatArray.clear();

        // init handler

        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The message codes are only meaningful together with GameManager, so changes to
                // them must be made on both sides. Their order in this switch does not matter.
                switch (msg.what) {
                    case 1:
                        handleMessageGameDidInit(msg);
                        break;
                    case 5:
                        handleMessageGameDidBegin();
                        break;
                    case 6:
                        handleMessageGameShouldDealCards();
                        break;
                    case 9:
                        handleMessageGameShouldAskForEnchere(msg);
                        break;
                    case 8:
                        handleMessageGameShouldShowEnchere(msg);
                        break;
                    case 11:
                        handleMessageGameShouldHideEncheresBoard();
                        break;
                    case 18:
                        handleMessageGameShouldShowPreneur(msg);
                        break;
                    case 10:
                        handleMessageGameShouldHideEncheres();
                        break;
                    case 13:
                        handleMessageGameShouldAskForAppelRoi(msg);
                        break;
                    case 12:
                        handleMessageGameShouldShowRoiAppeleCard(msg);
                        break;
                    case 14:
                        handleMessageGameShouldShowRoiAppele(msg);
                        break;
                    case 15:
                        handleMessageGameShouldHideAppelRoiBoard(msg);
                        break;
                    case 16:
                        handleMessageGameShouldMoveChienCards(msg);
                        break;
                    case 17:
                        handleMessageGameShouldShowChienCards(msg);
                        break;
                    case 20:
                        handleMessageGameShouldMoveChienCardsToPlayersHand(msg);
                        break;
                    case 21:
                        handleMessageGameShouldAskForEcart(msg);
                        break;
                    case 22:
                        handleMessageGameShouldMoveEcartCards(msg);
                        break;
                    case 23:
                        handleMessageGameShouldMoveEcartCardOnFelt(msg);
                        break;
                    case 24:
                        handleMessageGameShouldMoveEcartCardToPlayerHand(msg);
                        break;
                    case 552:
                        handleMessageGameShouldRestoreCards(msg);
                        break;
                    case 31:
                        handleMessageGameShouldAskForPoignee(msg);
                        break;
                    case 32:
                        handleMessageGameShouldInvertPoigneeCardSelection(msg);
                        break;
                    case 34:
                        handleMessageGameShouldHideSelectPoigneeButtons();
                        break;
                    case 87:
                        handleMessageGameShouldSelectCards(msg);
                        break;
                    case 29:
                        handleMessageGameShouldHidePoignee(msg);
                        break;
                    case 33:
                        handleMessageGameShouldHidePoigneesBoard();
                        break;
                    case 28:
                        handleMessageGameShouldShowPoignee(msg);
                        break;
                    case 25:
                        handleMessageGameShouldPlayCard(msg);
                        break;
                    case 94:
                        handleMessageGameShouldSortCardViews(msg);
                        break;
                    case 26:
                        handleMessageGameShouldShowVainqueurPli(msg);
                        break;
                    case 27:
                        handleMessageGameShouldRamassePliCards(msg);
                        break;
                    case 35:
                        handleMessageGameShouldDisplayDonneResults(msg);
                        break;
                    case 37:
                        handleMessageGameShouldShowReviewChienButton(msg);
                        break;
                    case 36:
                        handleMessageGameShouldHideReviewChienButton();
                        break;
                    case 39:
                        handleMessageGameShouldShowPliPrecedentButton(msg);
                        break;
                    case 38:
                        handleMessageGameShouldHidePliPrecedentButton();
                        break;
                    case 41:
                        handleMessageGameShouldRedealCards(msg);
                        break;
                    case 40:
                        handleMessageGameShouldHideAllCards();
                        break;
                    case 76:
                        handleMessageGameShouldBounceCards(msg);
                        break;
                    case 77:
                        handleMessageGameShouldShowWinner(msg);
                        break;

                    case 73:
                        handleMessageGameShouldVibrate();
                        break;

                    case 65:
                        handleMessageGameShouldPlayBonusSound();
                        break;

                    case 64:
                        handleMessageGameShouldPlayPoigneeSound();
                        break;

                    case 68:
                        handleMessageGameShouldPlayContratReussiSound();
                        break;

                    case 69:
                        handleMessageGameShouldPlayContratChuteSound();
                        break;

                    case 7:
                        handleMessageGameShouldShowEntameur(msg);
                        break;

                    case 59:
                        handleMessageGameShouldHideEntameur();
                        break;

                    case 57:
                        handleMessageGameShouldInitBoardDrawer();
                        break;

                    case 126:
                        handleMessageGameShouldAskForTapAction(msg);
                        break;

                    case 78:
                        handleMessageGameShouldHideAssistanceButton();
                        break;

                    case 75:
                        handleMessageGameShouldShowAssistanceButton();
                        break;

                    case 80:
                        handleMessageGameShouldDisplayHelpMessage(msg);
                        break;

                    case 71:
                        handleMessageGameShouldPlayWarningSound();
                        break;

                    case 81:
                        handleMessageGameShouldShowEnchereAssistance(msg);
                        break;

                    case 82:
                        handleMessageGameShouldAppelRoiAssistance(msg);
                        break;

                    case 83:
                        handleMessageGameShouldShowEcartAssistance(msg);
                        break;

                    case 84:
                        handleMessageGameShouldShowPlayCardAssistance(msg);
                        break;
                    // Code 85 is consumed without any action, so it is not handed on to
                    // Handler.handleMessage.
                    case 85:
                        break;
                    case 88:
                        handleMessageGameShouldDisplayDonnePoints(msg);
                        break;
                    case 46:
                        handleMessageGameShouldDisplayUserProgress(msg);
                        break;
                    case 47:
                        handleMessageGameShouldHideUserProgress();
                        break;
                    case 44:
                        handleMessageGameShouldHideDonneProgress();
                        break;
                    case 45:
                        handleMessageGameShouldHideAcceptEcartButton(msg);
                        break;
                    case 512:
                        handleMessageConnect();
                        break;
                    case 513:
                        handleMessageDisconnect(msg);
                        break;
                    case 514:
                        handleMessageReceivePacket(msg);
                        break;
                    case 515:
                        handleMessageReceiveGSPacket(msg);
                        break;
                    case 42:
                        handleMessageGameJoinInternetRoom();
                        break;
                    case 43:
                        handleMessageGamePlayerServerDidDisconnect(msg);
                        break;
                    case 125:
                        handleMessageGameShouldQuit(msg);
                        break;
                    case 48:
                        handleMessageGameWaitingForClientsReady();
                        break;
                    case 49:
                        handleMessageGameWaitingForServerReady();
                        break;
                    case 51:
                        handleMessageGameWaitingForNextDonnne();
                        break;
                    case 52:
                        handleMessageGameResumeForDuplicateNextDonne();
                        break;
                    case 50:
                        handleMessageGameResumeForNextDonnne();
                        break;
                    case 55:
                        handleMessageGameShouldDisplayChatMessage(msg);
                        break;
                    case 86:
                        handleMessageGameShouldDisplayInfoChatMessage(msg);
                        break;
                    case 53:
                        handleMessageGameShouldEnableDonneResults(msg);
                        break;
                    case 54:
                        handleMessageGameShouldContinue();
                        break;
                    case 56:
                        handleMessageGameShouldCloseDonneResults();
                        break;
                    case 89:
                        handleMessageGameShouldDisplayAlert(msg);
                        break;
                    case 4:
                        handleMessageGameShouldShowScores(msg);
                        break;
                    case 58:
                        handleMessageGameShouldTransmitLeJournalierDonneResults();
                        break;
                    case 517:
                        handleMessagePlayerDidConnect(msg);
                        break;
                    case 518:
                        handleMessagePlayerDidDisconnect(msg);
                        break;
                    case 91:
                        handleMessageGameShouldShowBackToGame(msg);
                        break;
                    case 90:
                        handleMessageGameShouldHideBackToGame();
                        break;
                    case 93:
                        handleMessageGameShouldShowPlayersReady(msg);
                        break;
                    case 92:
                        handleMessageGameShouldHidePlayersReady();
                        break;
                    case 3:
                        handleMessageGameDidDeleteLocalTable();
                        break;
                    case 79:
                        handleMessageGameShouldHideHelpMessage(msg);
                        break;
                    case 2:
                        handleMessageGameDidCreateLocalTable();
                        break;
                    case 30:
                        handleMessageGameShouldHidePoigneePostFlight();
                        break;
                    case 260:
                        // The flag is set before the zoom handler runs, so that code already sees
                        // the zoom as triggered.
                        mZoomingCardTriggered = true;
                        handleMessageZoomCards();
                        break;
                    case 261:
                        handleMessageBounceCards();
                        break;
                    case 269:
                        expandPlayerHand();
                        break;
                    case 95:
                        handleMessageGameShouldRequestAd();
                        break;
                    case 256:
                        hideHelpLabel();
                        break;
                    case 257:
                        handleMessageBlinkHelpLabel(false);
                        break;
                    case 258:
                        handleMessageBlinkHelpLabel(true);
                        break;
                    case 259:
                        // Code 259 is consumed without any action.
                        break;
                    case 268:
                        helpLabelShow();
                        break;
                    case 266:
                        handleMessageBlinkPlayersReady(false);
                        break;
                    case 265:
                        handleMessageBlinkPlayersReady(true);
                        break;
                    case 263:
                        handleMessageLeJournalier();
                        break;
                    case 267:
                        // msg.obj must be a TMoveZoomCardsParams for this code. Any other object
                        // throws ClassCastException on the looper thread.
                        TMoveZoomCardsParams moveCardsParams = (TMoveZoomCardsParams) msg.obj;
                        moveZoomCards(moveCardsParams.getPlayerPosition(), moveCardsParams.getXPos(), moveCardsParams.getYPos());
                        break;
                    case 264:
                        handleHideTableChat();
                        break;
                    default:
                        // Returning false for an unknown code lets Handler fall back to its own
                        // handleMessage.
                        return false;
                }
                return true;
            }
        });

        // initialize game manager

        mRoomPlayersList = new ArrayList<GSRoomPlayer>(14);
        mRoomTablesList = new ArrayList<GSTable>(10);
        mTableChatArray = new ArrayList<>(30);

        final GlobalVariables globalVariables = GlobalVariables.getInstance(mMainActivity);
        final GameSettings gameSettings = GameSettings.getInstance(mMainActivity);

        // The manager gets the new handler, which ties every manager-to-UI message to this
        // fragment's current handler.
        globalVariables.gGameManager = new GameManager(mMainActivity, mHandler);


        mNewDonneShowCenterLabel = true;

        // One tick of one second that fires only onFinish. The callback runs later on the looper,
        // so the settings block at the end of initGame has already been applied to the manager by
        // then, when initGame runs on a looper thread.
        mStartGameManagerCountDownTimer = new android.os.CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // The field is cleared first, so a finished timer is never referenced or cancelled
                // again.
                mStartGameManagerCountDownTimer = null;
                // A pending local resume takes priority over every game mode.
                if (globalVariables.gGameManager.getResumeLocalGame()) {
                    globalVariables.gGameManager.startSinglePlayerGame();
                    return;
                }
                int gameMode = globalVariables.gGameManager.getGameMode();
                switch (gameMode) {
                    // Modes 7 and 10 both join room 7. The screen is kept on for the online
                    // session.
                    case 7:
                    case 10:
                        if (mMainActivity != null) {
                            if (mMainActivity.getWindow() != null)
                                mMainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }

                        // Mode 10 deliberately passes 7, not its own value.
                        globalVariables.gGameManager.joinInternetRoom(7);
                        return;
                    // These modes join the room with their own mode number and also keep the
                    // screen on.
                    case 3:
                    case 5:
                    case 6:
                    case 12:
                        if (mMainActivity != null) {
                            if (mMainActivity.getWindow() != null)
                                mMainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                        globalVariables.gGameManager.joinInternetRoom(gameMode);
                        return;
                    // Mode 11 joins its room without setting FLAG_KEEP_SCREEN_ON.
                    case 11:
                        globalVariables.gGameManager.joinInternetRoom(11);
                        return;
                    default:
                        break;
                }
                // Any other mode starts a local game only for single-player or web sessions.
                // Otherwise nothing starts here.
                if (!mIsSinglePlayerGame && !mIsWebSession)
                    return;

                globalVariables.gGameManager.startSinglePlayerGame();
            }
        }.start();


        // The drawer shares the list instances created above, so room updates written into those
        // lists show up in the drawer.
        BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
        if (boardDrawerLayout != null) {
            boardDrawerLayout.setContentResolver(mMainActivity.getContentResolver());
            boardDrawerLayout.setRoomLists(mRoomPlayersList, mRoomTablesList);
        }


        TableChatLayout aTableChatLayout = null;
        // When getView() returns null the chat layout stays null, and the visibility handling
        // below is skipped.
        if (getView() != null)
            aTableChatLayout = (TableChatLayout) getView().findViewById(R.id.tableChatLayout);
        if (aTableChatLayout != null) {
            // With chat enabled the layout is bound to the shared chat list but stays INVISIBLE
            // until shown. Without chat it is GONE and takes no layout space.
            if (mShowTableChat) {
                if (aTableChatLayout != null) {
                    aTableChatLayout.setTableChatList(mTableChatArray);
                    aTableChatLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                if (aTableChatLayout != null)
                    aTableChatLayout.setVisibility(View.GONE);
            }
        }

        GregorianCalendar gcDateNow = new GregorianCalendar();

        // subscription end date is stored as YYYYMMDD
        GregorianCalendar gcSubscriptionDate = null;
        // Zero means no subscription date is stored. The calendar then stays null.
        if (gameSettings.mSubscriptionEndDate != 0) {
            // Decoding works by integer division. For example, 20251231 gives year 2025, then
            // (20251231 - 20250000) / 100 = 12 for the month, then 20251231 - 20250000 - 1200 = 31
            // for the day.
            int subscriptionYear = (int) (gameSettings.mSubscriptionEndDate / 10000);
            // The 10000L and 100L literals keep the subtraction in long arithmetic before the
            // final cast to int.
            int subscriptionMonth = (int) ((gameSettings.mSubscriptionEndDate - (subscriptionYear * 10000L)) / 100);
            int subscriptionDay = (int) (gameSettings.mSubscriptionEndDate - (subscriptionYear * 10000L) - (subscriptionMonth * 100L));
            gcSubscriptionDate = new GregorianCalendar(subscriptionYear, subscriptionMonth, subscriptionDay, 0, 0, 0);
        }


        // init ads
        mDisplayAds = false;
        mInterstitialAdRequesting = false;

        // Ads show when they are not disabled and either no subscription is stored or the stored
        // end date is not after now. A non-zero date therefore suppresses ads only while it is
        // still in the future.
        if (!gameSettings.mAdsDisabled &&
                (gameSettings.mSubscriptionEndDate == 0 ||
                        (gcSubscriptionDate != null && !gcSubscriptionDate.after(gcDateNow))))
            mDisplayAds = true;


        // The saved settings are copied into the new manager. Resume is cleared here, and onFinish
        // reads it only afterwards.
        if (globalVariables.gGameManager != null) {
            globalVariables.gGameManager.setResumeLocalGame(false);
            globalVariables.gGameManager.setSouthPlayerName(gameSettings.mSouthPlayerName);
            globalVariables.gGameManager.setSouthPlayerPassword(gameSettings.mSouthPlayerPassword);
            globalVariables.gGameManager.setSouthPlayerAvatar(gameSettings.mSouthPlayerAvatar);
            globalVariables.gGameManager.setSouthPlayerCountryCode(gameSettings.mSouthPlayerCountryCode);
            globalVariables.gGameManager.setNumOfPlayers(gameSettings.mNumOfPlayers);
            globalVariables.gGameManager.setSignalisation(gameSettings.mSignalisation);
            globalVariables.gGameManager.setPriseInterdite(gameSettings.mPriseInterdite);
            globalVariables.gGameManager.setCouleurAppeleeInterdite(gameSettings.mCouleurAppeleeInterdite);
            globalVariables.gGameManager.setGameSpeed(gameSettings.mGameSpeed);
            globalVariables.gGameManager.setFastDealing(gameSettings.mFastDealing);
            globalVariables.gGameManager.setTrainingMode(gameSettings.mTrainingMode);
            globalVariables.gGameManager.setTrainingModeDistribution(gameSettings.mTrainingModeDistribution);
            globalVariables.gGameManager.setTrainingModePosition(gameSettings.mTrainingModePosition);
            // The mode comes from this fragment's field, not from GameSettings, and it is the
            // value onFinish reads back through getGameMode().
            globalVariables.gGameManager.setGameMode(mGameMode);
            globalVariables.gGameManager.setTournamentType(gameSettings.mTournamentType);
            int numOfDonnesOverride = gameSettings.mNumOfDonnesInPartie;
            // In TESTMODE the game uses 5000 donnes instead of the configured count.
            if (globalVariables.TESTMODE)
                numOfDonnesOverride = 5000;
            globalVariables.gGameManager.setNumOfDonnesInPartie(numOfDonnesOverride);
            globalVariables.gGameManager.setDistributionMode(gameSettings.mDistributionMode);

        }
    }

    /**
     * Tears down the game UI. The keep-screen-on flag is cleared first so the screen can sleep
     * even when the view is already gone.
     */
    public void stopGame() {
        if (mMainActivity != null && mMainActivity.getWindow() != null)
            mMainActivity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        commonDestroy();

        // View work runs only while the fragment still has a view. The shared lists below are
        // cleared either way.
        if (getView() != null) {
            HelpLabel mHelpLabel = ((HelpLabel) getView().findViewById(R.id.helpLabel));
            // Clearing the handler means a help label that outlives this game posts nothing back
            // into it.
            mHelpLabel.mHandler = null;

            final BoardDrawerLayout mBoardDrawerLayout = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
            if (mBoardDrawerLayout != null) {
                mBoardDrawerLayout.stopGame();
                mBoardDrawerLayout.setDestroy();
            }

            CardsLayout mCardsLayout = (CardsLayout) getView().findViewById(R.id.cardsLayout);
            if (mCardsLayout != null)
                mCardsLayout.removeAllViews();

            hideScoresView();

            hidePlayerLabels();

            hideReviewChienButton();
            hidePliPrecedentButton();

            hideEncheresBoard(false);
            hideEncheres();
            hideChelemBoard(false);
            hideAppelRoiBoard(false);

            hidePoigneesBoard(false);

            hideAcceptEcartButton(false);
            hideSelectPoigneeButtons(false);

            hideEntameurIndicator(false);
            hidePreneurIndicator();
            hideRoiAppeleIndicator();

            hideHelpLabel();
            hideAssistanceButton();
            hideNouvellePartieButton();
            hideProgressView();
            hideContinueButton();

            hideTableChatView();

            // false is passed to these hide calls, as in the other hide calls that take a flag,
            // wherever the board is being dismantled.
            hideBackToGameView(false);
            hidePlayersReady(false);
        }

        // Clearing empties the lists but keeps the objects, so code that holds a reference to them
        // sees them empty.
        if (mTableChatArray != null) {
            mTableChatArray.clear();
        }
        if (mRoomTablesList != null) {
            mRoomTablesList.clear();
        }
        if (mRoomPlayersList != null) {
            mRoomPlayersList.clear();
        }
    }

    /**
     * Back-key handling. Only the first press counts, so a held key that repeats does not post
     * several quits. Returns true whenever the back key is consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Message message;
            Bundle data;

            BoardDrawerLayout mBoardDrawerLayout = null;
            if (getView() != null)
                mBoardDrawerLayout = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
            // An expanded drawer takes the back press first; it closes and the game keeps going.
            if (mBoardDrawerLayout != null && mBoardDrawerLayout.isExpanded()) {
                mBoardDrawerLayout.hide();
                return true;
            }

            // A local table exists: decide whether to quit at once or ask first.
            if (mLocalTable != null) {
                if (GlobalVariables.getInstance().gGameManager != null) {
                    int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
                    // Quit without confirmation in mode 12 once allowed or past the current donne, otherwise only in single player games
                    boolean quitWithoutConfirm;
                    if (gameMode == 12) {
                        quitWithoutConfirm = mAllowDownloadDonneWithJouerie ||
                                GlobalVariables.getInstance().gGameManager.getGameState().getValue() >= GameManager.GameState.NextDonne.getValue();
                    } else {
                        quitWithoutConfirm = GlobalVariables.getInstance().gGameManager.isSinglePlayerGame();
                    }
                    if (quitWithoutConfirm) {
                        // Web sessions outside mode 12 first send packet type 1 to the server,
                        // then post the quit 200 ms later, which gives the packet time to go out
                        // before the session is torn down.
                        if (GlobalVariables.getInstance().gGameManager != null && GlobalVariables.getInstance().gGameManager.isWebSession()) {
                            if (GlobalVariables.getInstance().gGameManager != null) {
                                if (GlobalVariables.getInstance().gGameManager.getGameMode() != 12) {
                                    // Quit message 142 carries UserQuit as its reason in every
                                    // branch of this method.
                                    sendGSPacket(new GSPacket(1));

                                    if (GlobalVariables.getInstance().gGameManager != null && GlobalVariables.getInstance().gGameManager.getHandler() != null) {
                                        message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                                        data = new Bundle();
                                        data.putInt("quitReasonKey", GameConsts.QuitReason.UserQuit.getValue());
                                        message.setData(data);
                                        message.what = 142;
                                        GlobalVariables.getInstance().gGameManager.getHandler().sendMessageDelayed(message, 200);
                                    }
                                } else {
                                    // Unlike the other branches, this mode-12 web branch and the
                                    // one in the no-table path do not check the handler for null
                                    // before using it.
                                    message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                                    data = new Bundle();
                                    data.putInt("quitReasonKey", GameConsts.QuitReason.UserQuit.getValue());
                                    message.setData(data);
                                    message.what = 142;
                                    GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(message);
                                }
                            }
                        } else {
                            if (GlobalVariables.getInstance().gGameManager != null && GlobalVariables.getInstance().gGameManager.getHandler() != null) {
                                message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                                data = new Bundle();
                                data.putInt("quitReasonKey", GameConsts.QuitReason.UserQuit.getValue());
                                message.setData(data);
                                message.what = 142;
                                GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(message);
                            }
                        }
                        return true;
                    }
                }

                // No dialog is shown while the activity is finishing, because showing one then
                // would fail.
                if (!mMainActivity.isFinishing()) {
                    new AlertDialog.Builder(mMainActivity, AlertDialog.THEME_HOLO_DARK) //
                            .setTitle(R.string.app_name) //
                            .setMessage(R.string.reallyquit_msg) //
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                // Runs on a later UI event, so gGameManager is fetched again here
                                // rather than kept from when the dialog opened.
                                public void onClick(DialogInterface dialog, int which) {
                                    Message message;
                                    Bundle data;

                                    if (GlobalVariables.getInstance().gGameManager != null) {
                                        if (GlobalVariables.getInstance().gGameManager.getGameMode() != 12) {
                                            if (GlobalVariables.getInstance().gGameManager != null && GlobalVariables.getInstance().gGameManager.isWebSession()) {
                                                final GSPacket gsPacket = new GSPacket(1);
                                                GameFragment.this.sendGSPacket(gsPacket);

                                                if (GlobalVariables.getInstance().gGameManager != null && GlobalVariables.getInstance().gGameManager.getHandler() != null) {
                                                    message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                                                    data = new Bundle();
                                                    data.putInt("quitReasonKey", GameConsts.QuitReason.UserQuit.getValue());
                                                    message.setData(data);
                                                    message.what = 142;
                                                    GlobalVariables.getInstance().gGameManager.getHandler().sendMessageDelayed(message, 200);
                                                }
                                            } else {
                                                if (GlobalVariables.getInstance().gGameManager != null && GlobalVariables.getInstance().gGameManager.getHandler() != null) {
                                                    message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                                                    data = new Bundle();
                                                    data.putInt("quitReasonKey", GameConsts.QuitReason.UserQuit.getValue());
                                                    message.setData(data);
                                                    message.what = 142;
                                                    GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(message);
                                                }
                                            }
                                        } else {
                                            if (GlobalVariables.getInstance().gGameManager != null && GlobalVariables.getInstance().gGameManager.getHandler() != null) {
                                                message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                                                data = new Bundle();
                                                data.putInt("quitReasonKey", GameConsts.QuitReason.UserQuit.getValue());
                                                message.setData(data);
                                                message.what = 142;
                                                GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(message);
                                            }
                                        }
                                    }
                                }
                            }) //
                            .setNegativeButton(R.string.no, null).create().show();
                }
            } else {
                if (GlobalVariables.getInstance().gGameManager != null && GlobalVariables.getInstance().gGameManager.isWebSession()) {
                    if (GlobalVariables.getInstance().gGameManager != null) {
                        if (GlobalVariables.getInstance().gGameManager.getGameMode() != 12) {
                            final GSPacket gsPacket = new GSPacket(1);
                            sendGSPacket(gsPacket);

                            if (GlobalVariables.getInstance().gGameManager != null && GlobalVariables.getInstance().gGameManager.getHandler() != null) {
                                message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                                data = new Bundle();
                                data.putInt("quitReasonKey", GameConsts.QuitReason.UserQuit.getValue());
                                message.setData(data);
                                message.what = 142;
                                GlobalVariables.getInstance().gGameManager.getHandler().sendMessageDelayed(message, 200);
                            }
                        } else {
                            message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                            data = new Bundle();
                            data.putInt("quitReasonKey", GameConsts.QuitReason.UserQuit.getValue());
                            message.setData(data);
                            message.what = 142;
                            GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(message);
                        }
                    }
                } else {
                    if (GlobalVariables.getInstance().gGameManager != null && GlobalVariables.getInstance().gGameManager.getHandler() != null) {
                        message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                        data = new Bundle();
                        data.putInt("quitReasonKey", GameConsts.QuitReason.UserQuit.getValue());
                        message.setData(data);
                        message.what = 142;
                        GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(message);
                    }
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Nudges the hand offset in steps that grow with the tilt: 0.05, 0.1 or 0.2 for |x| of 0.5,
     * 0.8 or 1.2 and more. X moves against the sign of the tilt. Y moves 0.5 per step once |y|
     * reaches 0.6.
     */
    public void setGyroscope(float x, float y) {
        if (GameSettings.getInstance(mMainActivity).mUseGyroscope) {
            float newGyroX = mGyroX;
            float newGyroY = mGyroY;

            // Values of x between -0.5 and 0.5 leave X unchanged, which gives a dead zone that
            // stops small jitter from moving the hand.
            if (x >= 1.2f)
                newGyroX = mGyroX - 0.2f;
            else if (x >= 0.8f)
                newGyroX = mGyroX - 0.1f;
            else if (x >= 0.5f)
                newGyroX = mGyroX - 0.05f;
            else if (x <= -1.2f)
                newGyroX = mGyroX + 0.2f;
            else if (x <= -0.8f)
                newGyroX = mGyroX + 0.1f;
            else if (x <= -0.5f)
                newGyroX = mGyroX + 0.05f;

            // Example: Y starts at 0 and y is 0.7, so Y becomes 0.5, then 1.0, then stays at 1.0
            // because of the clamp.
            if (y >= 0.6f)
                newGyroY = mGyroY + 0.5f;
            else if (y <= -0.6f)
                newGyroY = (float) (mGyroY - 0.5);

            if (newGyroX > 1.0f)
                newGyroX = 1.0f;
            else {
                if (newGyroX < -1.0f)
                    newGyroX = -1.0f;
            }

            if (newGyroY > 1.0f)
                newGyroY = 1.0f;
            else {
                // The lower bound for Y is 0, not -1, so the hand never shifts the other way
                // vertically.
                if (newGyroY < 0.0f)
                    newGyroY = 0.0f;
            }

            // The hand is laid out again only when an offset really changes, and only while a game
            // is running. This keeps repeated sensor events from starting animations over and
            // over.
            if (newGyroX != mGyroX || newGyroY != mGyroY) {
                mGyroX = newGyroX;
                mGyroY = newGyroY;

                // gGameManager is not checked for null here, so this method expects a manager to
                // exist whenever the gyroscope setting is on.
                if (GlobalVariables.getInstance().gGameManager.getRunning()) {
                    expandPlayerHand();
                }
            }
        } else {
            mGyroX = 0.0f;
            mGyroY = 0.0f;
        }
    }

    /**
     * Sends bid message 129. enchereKey runs from 0 (passe) to 4 (garde contre), and the chelem
     * flag is read off the bidding board. Without a view, chelem is false.
     */
    private void enchereAction(int enchereKey) {
        if (GameSettings.getInstance(null).mPlaySounds) {
            if (GlobalVariables.getInstance().gSelectedSound != null)
                GlobalVariables.getInstance().gSelectedSound.start();
        }

        hideEncheresBoard(true);
        hideAssistanceButton();

        EncheresBoardLayout encheresBoardLayout = null;
        if (getView() != null)
            encheresBoardLayout = ((EncheresBoardLayout) getView().findViewById(R.id.encheresBoardLayout));

        boolean chelem = false;
        if (encheresBoardLayout != null) {
            chelem = encheresBoardLayout.getChelem();
        }

        if (GlobalVariables.getInstance().gGameManager != null && GlobalVariables.getInstance().gGameManager.getHandler() != null) {
            Message message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
            Bundle data = new Bundle();
            data.putInt("enchereKey", enchereKey);
            data.putBoolean("chelemKey", chelem);
            message.setData(data);
            message.what = 129;
            GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(message);
        }
    }

    public void encherePasseAction() {
        enchereAction(0);
    }

    public void encherePriseAction() {
        enchereAction(1);
    }

    public void enchereGardeAction() {
        enchereAction(2);
    }

    public void enchereGardeSansAction() {
        enchereAction(3);
    }

    public void enchereGardeContreAction() {
        enchereAction(4);
    }

    /**
     * Sends king-call message 130 with the chosen card key. The handler is used without a null
     * check.
     */
    private void appelRoiAction(int cardkey) {
        if (GameSettings.getInstance(null).mPlaySounds) {
            if (GlobalVariables.getInstance().gSelectedSound != null)
                GlobalVariables.getInstance().gSelectedSound.start();
        }

        hideAppelRoiBoard(true);
        hideAssistanceButton();

        Message message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
        Bundle data = new Bundle();
        data.putInt("roiAppeleCardKey", cardkey);
        message.setData(data);
        message.what = 130;
        GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(message);
    }

    public void appelRoiPiqueRoiAction() {
        appelRoiAction(22);
    }

    public void appelRoiCoeurRoiAction() {
        appelRoiAction(36);
    }

    public void appelRoiCarreauRoiAction() {
        appelRoiAction(64);
    }

    public void appelRoiTrefleRoiAction() {
        appelRoiAction(50);
    }

    public void appelRoiPiqueDameAction() {
        appelRoiAction(23);
    }

    public void appelRoiCoeurDameAction() {
        appelRoiAction(37);
    }

    public void appelRoiCarreauDameAction() {
        appelRoiAction(65);
    }

    public void appelRoiTrefleDameAction() {
        appelRoiAction(51);
    }

    /**
     * Lays the south hand out again in poignee-selection form, marks the preselected cards, shows
     * the selection buttons, then sends message 132.
     */
    private void poigneeAction(int poignee) {
        if (GameSettings.getInstance(null).mPlaySounds) {
            if (GlobalVariables.getInstance().gSelectedSound != null)
                GlobalVariables.getInstance().gSelectedSound.start();
        }

        hidePoigneesBoard(true);

        // The bounce timer is stopped first so it does not animate cards while they are moving to
        // their selection positions.
        stopBounceCardTimer();

        if (getView() != null) {
            CardsLayout cardsLayout = ((CardsLayout) getView().findViewById(R.id.cardsLayout));
            int cardsLayoutChildCount = cardsLayout.getChildCount();
            // A duration of 0 puts the cards in place at once when card animation is turned off.
            long animationLength = (GameSettings.getInstance(null).mAnimateCards) ? 200 : 0;

            // The first pass counts the south hand so the second pass can place each card as index
            // m of playerCardCount.
            int playerCardCount = 0;
            for (int iInd = 0; iInd < cardsLayoutChildCount; iInd++) {
                CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iInd);

                if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                        cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
                    playerCardCount++;
                }
            }

            int m = 0;
            boolean found = false;
            AdditiveAnimator animatorSet;
            animatorSet = new AdditiveAnimator().withLayer();

            for (int iInd = 0; iInd < cardsLayoutChildCount; iInd++) {
                CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iInd);

                if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND && cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
                    PointF animateTo;
                    float animateRotation, animateScale;

                    found = true;
                    // Only cards with value 21 or less can be chosen for the poignee and read
                    // mPoigneeSelectCards. Any other card is placed unselected, which also keeps
                    // the array index within bounds.
                    if (cardLayout.getCard().getValue() <= 21) {
                        animateTo = cardLayout.positionSelectPoigneeInPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH, m, playerCardCount, mPoigneeSelectCards[cardLayout.getCard().getValue()], mGyroX, mGyroY);
                        animateRotation = cardLayout.angleSelectPoigneeInPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                        animateScale = cardLayout.scaleSelectPoigneeInPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH);

                        // The x and y values are offset by half a card so the computed point
                        // becomes the card's centre. The angle is turned from radians to degrees
                        // for rotation().
                        animatorSet.target(cardLayout).x(animateTo.x - GlobalVariables.getInstance().gCardWidth / 2.0f).y(animateTo.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                                .rotation(animateRotation * (180 / 3.14159265358979323846f)).scale(animateScale).setDuration(animationLength);
                        cardLayout.getCard().setSelected(mPoigneeSelectCards[cardLayout.getCard().getValue()]);
                    } else {
                        animateTo = cardLayout.positionSelectPoigneeInPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH, m, playerCardCount, false, mGyroX, mGyroY);
                        animateRotation = cardLayout.angleSelectPoigneeInPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                        animateScale = cardLayout.scaleSelectPoigneeInPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH);

                        animatorSet.target(cardLayout).x(animateTo.x - GlobalVariables.getInstance().gCardWidth / 2.0f).y(animateTo.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                                .rotation(animateRotation * (180 / 3.14159265358979323846f)).scale(animateScale).setDuration(animationLength);
                        cardLayout.getCard().setSelected(false);
                    }
                    m++;
                }
            }

            // The animation starts only if at least one card was targeted. An empty hand starts
            // nothing.
            if (found) {
                animatorSet.start();
            }

            // All of the poignee state, the buttons and the message are skipped when the fragment
            // has no view.
            mSelectedPoignee = poignee;
            showSelectPoigneeButtons(true);

            Message message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
            Bundle data = new Bundle();
            data.putInt("poigneeKey", poignee);
            message.setData(data);
            message.what = 132;
            GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(message);
        }
    }

    public void poigneeSimpleAction() {
        poigneeAction(0);
    }

    public void poigneeDoubleAction() {
        poigneeAction(1);
    }

    public void poigneeTripleAction() {
        poigneeAction(2);
    }

    /**
     * Confirms the ecart: sends message 131 with the chelem choice and asks for the ecart to go to
     * the server.
     */
    public void acceptEcartAction(View v) {
        if (GameSettings.getInstance(null).mPlaySounds) {
            if (GlobalVariables.getInstance().gSelectedSound != null)
                GlobalVariables.getInstance().gSelectedSound.start();
        }

        hideAcceptEcartButton(true);
        hideChelemBoard(true);
        hideAssistanceButton();

        Boolean chelemAnnonce = false;
        Donne lastDonne = null;

        GameManager gameManager = GlobalVariables.getInstance().gGameManager;
        if (gameManager != null)
            lastDonne = gameManager.getPartie().lastDonne();

        if (lastDonne != null) {
            if (lastDonne.getChelemAnnonce()) {
                chelemAnnonce = true;
            }
        }

        Message message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
        Bundle data = new Bundle();
        // A chelem already announced in the last donne takes priority. Otherwise the board's
        // choice is used, but only while the chelem board is visible. A hidden board counts as no
        // chelem.
        if (chelemAnnonce) {
            data.putBoolean("chelemKey", chelemAnnonce);
        } else {
            // getView() is not checked for null here.
            ChelemBoardLayout chelemBoardLayout = (ChelemBoardLayout) getView().findViewById(R.id.chelemBoardLayout);
            if (chelemBoardLayout != null && chelemBoardLayout.getVisibility() == View.VISIBLE) {
                chelemAnnonce = chelemBoardLayout.getChelem();
            }

            data.putBoolean("chelemKey", chelemAnnonce);
        }

        // On accepte l'ecart
        data.putBoolean("sendClientEcartToServerKey", true);

        message.setData(data);
        message.what = 131;
        GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(message);
    }

	/**
	 * Confirms showing the poignee. Saves which south hand cards are selected, clears the
	 * selection and sends the reply. Nothing is sent when the fragment has no view.
	 */
	public void montrerPoigneeAction(View v)
	{
		if(GameSettings.getInstance(null).mPlaySounds)
		{
			if(GlobalVariables.getInstance().gSelectedSound != null)
				GlobalVariables.getInstance().gSelectedSound.start();
		}				

		hideSelectPoigneeButtons(true);
		hideHelpLabel();
		
		if(getView() != null)
		{
			CardsLayout cards = (CardsLayout) getView().findViewById(R.id.cardsLayout);
			int count = cards.getChildCount();
			// sauve les cartes selectionnees
			for(int c = 0; c < 22; c++)
			{
				 // All slots are cleared first so that a selection from an earlier poignee cannot
				 // carry over into this one.
				 mPoigneeSelectCards[c] = false;
			}
			for( int i = 0; i < count; i++ )
			{
				CardLayout cardView = (CardLayout) cards.getChildAt(i);
				if(cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND && cardView.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH)
				{
					// Cards with a value above 21 are left out and keep their selected state,
					// because they have no slot in the 22-entry array.
					if(cardView.getCard().getValue() <= 21)
					{		
						mPoigneeSelectCards[cardView.getCard().getValue()] = cardView.getCard().getSelected();
						// Selection is cleared once it has been saved, so the hand no longer shows
						// those cards as picked.
						cardView.getCard().setSelected(false); // plus de cartes selectionnees
					}
				}
			}
			
			// The reply carries the chosen poignee level and the 22 flags. It goes to the handler
			// with the same code as the refusal path; only mShowPoignee differs.
			ShowPoigneeReplyParams rParams = new ShowPoigneeReplyParams();
			rParams.mShowPoignee = true;
			rParams.mPoignee = mSelectedPoignee;						
			for(int c = 0; c < 22; c++)
			{
				rParams.mCards[c] = mPoigneeSelectCards[c];
			}
			Message msg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
			msg.obj = rParams;
			msg.what = 133;
			GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(msg);
		}
	}
	/**
	 * Declines the poignee. Slides the south hand cards back into place, clears their selection
	 * and sends a reply with mShowPoignee false.
	 */
	public void nePasMontrerPoigneeAction(View v)
	{
		if(GameSettings.getInstance(null).mPlaySounds)
		{
			if(GlobalVariables.getInstance().gSelectedSound != null)
				GlobalVariables.getInstance().gSelectedSound.start();
		}				

		hideSelectPoigneeButtons(true);
		hideHelpLabel();		
		
		// Each card animates for 200 ms and starts 40 ms after the previous one, so the hand fans
		// back in a wave. When card animation is off both are 0 and the cards jump at once.
		long duration = 200;
		long delai = 40;
		
		if(GameSettings.getInstance(null).mAnimateCards == false)
		{
		 	duration = 0;
		 	delai = 0;
		}
		 
		if(getView() != null)
		{
			CardsLayout cards = (CardsLayout) getView().findViewById(R.id.cardsLayout);
			int count = cards.getChildCount();

			// number of cards
			int n_cards = 0;
			for( int i = 0; i < count; i++ )
			{
				CardLayout cardView = (CardLayout) cards.getChildAt(i);
				if(cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND && cardView.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH)
				{
					n_cards++;
				}
			}
			int ii = 0;
			boolean animated = false;
			AdditiveAnimator animator = new AdditiveAnimator().withLayer();
			for( int i = 0; i < count; i++ )
			{
				CardLayout cardView = (CardLayout) cards.getChildAt(i);
				if(cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND && cardView.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH)
				{					
					if(cardView.getCard().getValue() <= 21)
					{												
						PointF p = cardView.positionSelectPoigneeInPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH, ii, n_cards, false, mGyroX, mGyroY);
						float rad = cardView.angleSelectPoigneeInPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
						float scale = cardView.scaleSelectPoigneeInPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
				        
						animated = true;
						animator = animator.target(cardView)
				        .x(p.x - GlobalVariables.getInstance().gCardWidth/2.0f)
				        .y(p.y - GlobalVariables.getInstance().gCardHeight/2.0f)
				        .rotation((rad * 180.0f) / (float)Math.PI)
						.scale(scale).setDuration(duration).thenWithDelay(delai);
					            
						cardView.getCard().setSelected(false);
					}
					// ii advances for every hand card, animated or not, so each card keeps the
					// slot index that matches its place among the n_cards.
					ii++;
				}
			}
			// The animator is started only when at least one card was given as a target.
			if(animated)
				animator.start();
			
			ShowPoigneeReplyParams rParams = new ShowPoigneeReplyParams();
			rParams.mShowPoignee = false;
			rParams.mPoignee = mSelectedPoignee;						
			// Here the flags are sent as last saved, since this path does not refill them from the
			// hand.
			for(int c = 0; c < 22; c++)
			{
				rParams.mCards[c] = mPoigneeSelectCards[c];
			}
			
			Message msg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
			msg.obj = rParams;
			msg.what = 133;
			GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(msg);
		}
	}
	/**
	 * Tells the server that this player is ready. Only modes 2, 3 and 4 send a packet, and only
	 * for a seated player at a joined table. Spectators only hide the button.
	 */
	public void readyAction(View v)
	{
		hidePlayersReadyButton(true);
		
		int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
		if(gameMode == 2 || gameMode == 3 || gameMode == 4)
		{			
			if (!mIsSpectator && mLocalTable != null)
			{
				GSPacketRemoteLButtonDown packet = new GSPacketRemoteLButtonDown(mLocalTable.mUniqueId, mPlayerUniqueId, mIsSpectator);
				sendGSPacket(packet);
			}
		}
	}	
	/**
	 * Logs the assistance request, then asks the game manager for help only in training mode.
	 * Otherwise it shows an alert.
	 */
	public void assistanceAction(View v)
	{
		if(GameSettings.getInstance(null).mPlaySounds)
		{
			if(GlobalVariables.getInstance().gSelectedSound != null)
				GlobalVariables.getInstance().gSelectedSound.start();
		}				

		// Obtain the FirebaseAnalytics instance.
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mMainActivity);
		// The analytics call is skipped when no instance is available, and the request still goes
		// ahead.
		if(mFirebaseAnalytics != null)
		{
			mFirebaseAnalytics.logEvent("Assistance", null);
		}
		
		if (GlobalVariables.getInstance().gGameManager.getTrainingMode())
		{
			GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessage(135);
		}
		else
		{
			showTrainingModeOnlyAlert();
		}
	}
	
	/**
	 * Opens the chat input. A typed message is sent to the current table.
	 */
	public void chatAction(View v)
	{		
		if(getView() != null)
		{
			SendChatMessageLayout sendChatMessageLayout = (SendChatMessageLayout) getView().findViewById(R.id.sendChatMessageLayout);
			// Position 0 is set before the input is shown.
			sendChatMessageLayout.mPosition = 0;
			sendChatMessageLayout.setOnSendChatMessageListener(new SendChatMessageLayout.OnSendChatMessageListener()
			{
			    @Override
			    public void onSendChatMessage(String msg)
				{
					sendTableChatMessage(msg);
			    }
			});
			sendChatMessageLayout.show(true);
		}
	}			
	
	/**
	 * Asks the game manager for a new game. When ads are shown, a failed ad check stops the action
	 * before any sound or message.
	 */
	public void nouvellePartieAction(View v)
	{
		if(mDisplayAds)
		{
			if(checkLastAd() == false)
				return;
		}		
		
		if(GameSettings.getInstance(null).mPlaySounds)
		{
			if(GlobalVariables.getInstance().gSelectedSound != null)
				GlobalVariables.getInstance().gSelectedSound.start();
		}
		
		// The handler can be null, and then the request is dropped.
		if(GlobalVariables.getInstance().gGameManager.getHandler() != null)
			GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessage(141);
	}
	
	/**
	 * Toggles the board drawer between open and closed.
	 */
	public void expandBoardViewAction(View v)
	{
		if(GameSettings.getInstance(null).mPlaySounds)
		{
			if(GlobalVariables.getInstance().gSelectedSound != null)
				GlobalVariables.getInstance().gSelectedSound.start();
		}
		
		BoardDrawerLayout boardDrawerLayout = null;
		if(getView() != null)
		{
			boardDrawerLayout = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);			
		}
				
		if(boardDrawerLayout != null)
		{
			if (!boardDrawerLayout.isExpanded())
				boardDrawerLayout.show();
			else
				boardDrawerLayout.hide();
		}
	}
	
	/**
	 * Asks the server to resume the game at the joined table. It only acts in modes 2, 3 and 4
	 * with a local table.
	 */
	private void backToGameResumeAction()
	{		
		int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
		if(gameMode == 2 || gameMode == 3 || gameMode == 4)
		{
			if(mLocalTable != null)
			{
				GSPacketResumeGameRequest packet = new GSPacketResumeGameRequest(mPlayerUniqueId, mLocalTable.mUniqueId);
				sendGSPacket(packet);
			}
		}
	}
	
	/**
	 * Continue button on the board. What it does depends on the game mode: close the drawer, ask
	 * for the next donne, or tell the game manager to go on.
	 */
	public void boardcontinueAction(View v)
	{
		if(GameSettings.getInstance(null).mPlaySounds)
		{
			if(GlobalVariables.getInstance().gSelectedSound != null)
				GlobalVariables.getInstance().gSelectedSound.start();
		}
		
		BoardDrawerLayout boardDrawerLayout = null;
		if(getView() != null)
		{
			boardDrawerLayout = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);			
		}		
		
		if(GlobalVariables.getInstance().gGameManager != null)
		{			
			switch(GlobalVariables.getInstance().gGameManager.getGameMode())
			{
			case 2:
			case 3:
			case 4:
				if(boardDrawerLayout != null)
				{
					if (boardDrawerLayout.isExpanded())
						boardDrawerLayout.hide();
				}
				
				if(mLocalTable != null)
				{
					// Only a client asks the server for the next donne, and only once the last
					// donne has been played.
					if(!GlobalVariables.getInstance().gGameManager.isServer() && GlobalVariables.getInstance().gGameManager.getPartie() != null)
					{																
						Donne donne = GlobalVariables.getInstance().gGameManager.getPartie().lastDonne();
						if(donne != null)
						{
							if(donne.getPlayed() == true)
							{
								// only the chef de table asks for the next donne
								if(mLocalTablePositionIndex == mLocalTableRemoteDonnesLibres.mChefDeTablePlayer)
								{
									GSPacketNewDonneRequest grpc = new GSPacketNewDonneRequest(mLocalTableRemoteDonnesLibres.mUniqueId, -1);
									sendGSPacket(grpc);										
								}
							}
						}
					}
				}
				break;					
				
			case 5:
				if(boardDrawerLayout != null)
				{
					if (boardDrawerLayout.isExpanded())
						boardDrawerLayout.hide();
				}
				break;
			case 6:
			case 7:
				 GameManager.GameState gamestate = GlobalVariables.getInstance().gGameManager.getGameState();
				 // In modes 6 and 7 the drawer moves to page 4 when a next donne is waiting.
				 // Otherwise it is only closed.
				 if(gamestate == GameManager.GameState.NextDonne)
				 {	
					 if(boardDrawerLayout != null)
					 {
						boardDrawerLayout.setPage(4);						 
					 }					
					 GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessage(147);
				 }
				 else
				 {
					 if(boardDrawerLayout != null)
					 {
						 if (boardDrawerLayout.isExpanded())
							 boardDrawerLayout.hide();
					 }
				 }
				 
				break;					
			case 10:
				break;
			case 11:
				if(mLocalTable == null)
				{
					// In mode 11 without a local table, only the chef de table may ask for a
					// donne, and only if the remote table is known.
					if(mLocalTableRemoteDonnesLibres != null && mLocalTablePositionIndex == mLocalTableRemoteDonnesLibres.mChefDeTablePlayer)
					{
						GSPacketNewDonneRequest grpc = new GSPacketNewDonneRequest(mLocalTableRemoteDonnesLibres.mUniqueId, -1);
						sendGSPacket(grpc);
					}
				}
				else
				{
					if(boardDrawerLayout != null)
					{
						if (boardDrawerLayout.isExpanded())
							boardDrawerLayout.hide();
					}
					
					// At a local table in mode 11, the server starts the next donne itself, while
					// a client that is chef de table asks the server.
					if(GlobalVariables.getInstance().gGameManager.isServer())
					{
						if(GlobalVariables.getInstance().gGameManager.getPartie() != null && GlobalVariables.getInstance().gGameManager.getPartie().getPlayed() == false && GlobalVariables.getInstance().gGameManager.getGameState() == GameManager.GameState.NextDonne)
						{
							GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessage(128);
						}
					}
					else
					{
						// lastDonne() is used without a null check here, unlike in modes 2 to 4.
						if(GlobalVariables.getInstance().gGameManager.getPartie() != null && GlobalVariables.getInstance().gGameManager.getPartie().lastDonne().getPlayed() == true && mLocalTablePositionIndex == mLocalTableRemoteDonnesLibres.mChefDeTablePlayer)
						{ 
							GSPacketNewDonneRequest grpc = new GSPacketNewDonneRequest(mLocalTableRemoteDonnesLibres.mUniqueId, -1);
							sendGSPacket(grpc);
						}
					}
				}
				break;
			case 12:
				if(boardDrawerLayout != null)
				{
					if (boardDrawerLayout.isExpanded())
						boardDrawerLayout.hide();
				}
				break;
			default:
				if(boardDrawerLayout != null)
				{
					if (boardDrawerLayout.isExpanded())
						boardDrawerLayout.hide();
				}
				
				// In the other modes, only the server moves on, while the partie is unfinished and
				// a next donne is waiting.
				if(GlobalVariables.getInstance().gGameManager.isServer())
				{
					if(GlobalVariables.getInstance().gGameManager.getPartie() != null && GlobalVariables.getInstance().gGameManager.getPartie().getPlayed() == false && GlobalVariables.getInstance().gGameManager.getGameState() == GameManager.GameState.NextDonne)
					{
						// With ads on, the next donne starts only if the ad check passes.
						// Otherwise it starts at once.
						if(mDisplayAds)
						{
							if(checkLastAd())
								GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessage(128);			
						}
						else
							GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessage(128);			
					}					
				}
				break;
			}
		}
	}
	
	/**
	 * Create or leave button on the board. It can quit, ask for confirmation, or join or leave a
	 * tournament, depending on the mode and on whether a table is joined.
	 */
	public void boardcreateTableAction(View v)
	{
		if(GameSettings.getInstance(null).mPlaySounds)
		{
			if(GlobalVariables.getInstance().gSelectedSound != null)
				GlobalVariables.getInstance().gSelectedSound.start();
		}
		
		if(GlobalVariables.getInstance().gGameManager != null)
		{
			AlertDialog.Builder builder;
			
			switch(GlobalVariables.getInstance().gGameManager.getGameMode())
			{	
			case 10:
				if(!hasSubscription())
				{
					showNeedSubscriptionAlert();
				}
				break;
			case 2:
			case 3:
			case 4:
				// With no table joined, quitting needs no confirmation. Web sessions tell the
				// server first, then quit after 200 ms.
				if(mLocalTable == null)
				{
					if(GlobalVariables.getInstance().gGameManager != null && GlobalVariables.getInstance().gGameManager.isWebSession())
					{
						if(GlobalVariables.getInstance().gGameManager != null)
						{
							if(GlobalVariables.getInstance().gGameManager.getGameMode() != 12)
							{							
								GSPacket packet = new GSPacket(1);
								sendGSPacket(packet);
								// the quit message is delayed so that the packet goes first
								if(GlobalVariables.getInstance().gGameManager != null)
								{
									if(GlobalVariables.getInstance().gGameManager.getHandler() != null)
									{
										Message msg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
										Bundle b = new Bundle();
										b.putInt("quitReasonKey", GameConsts.QuitReason.UserQuit.getValue());
										msg.setData(b);
										msg.what = 142;
										GlobalVariables.getInstance().gGameManager.getHandler().sendMessageDelayed(msg, 200);
									}
								}
							}
							else
							{
								Message msg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
								Bundle b = new Bundle();
								b.putInt("quitReasonKey", GameConsts.QuitReason.UserQuit.getValue());
								msg.setData(b);
								msg.what = 142;
								GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(msg);
							}
						}
					}
					else
					{
						// Without a web session there is no server to tell, so the quit message is
						// sent at once.
						if(GlobalVariables.getInstance().gGameManager != null)
						{
							if(GlobalVariables.getInstance().gGameManager.getHandler() != null)
							{
								Message msg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
								Bundle b = new Bundle();
								b.putInt("quitReasonKey", GameConsts.QuitReason.UserQuit.getValue());
								msg.setData(b);
								msg.what = 142;
								GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(msg);
							}
						}
					}
				}
				else
				{
					// quitter partie en cours
					if(!mMainActivity.isFinishing())
					{
						builder = new AlertDialog.Builder(mMainActivity, AlertDialog.THEME_HOLO_DARK);
						builder.setTitle(R.string.app_name)
					    .setMessage(R.string.reallyquit_msg)
					    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
							    {
									public void onClick(DialogInterface dialog, int whichButton)
									{
										if(GlobalVariables.getInstance().gGameManager != null)
										{
											if(GlobalVariables.getInstance().gGameManager.getGameMode() != 12)
											{
												if(GlobalVariables.getInstance().gGameManager != null && GlobalVariables.getInstance().gGameManager.isWebSession())
												{
													GSPacket packet = new GSPacket(1);
													sendGSPacket(packet);
													// the quit message is delayed so that the packet goes first
													if(GlobalVariables.getInstance().gGameManager != null)
													{
														if(GlobalVariables.getInstance().gGameManager.getHandler() != null)
														{
															Message msg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
															Bundle b = new Bundle();
															b.putInt("quitReasonKey", GameConsts.QuitReason.UserQuit.getValue());
															msg.setData(b);
															msg.what = 142;
															GlobalVariables.getInstance().gGameManager.getHandler().sendMessageDelayed(msg, 200);
														}
													}												
												}
												else
												{
													if(GlobalVariables.getInstance().gGameManager != null)
													{
														if(GlobalVariables.getInstance().gGameManager.getHandler() != null)
														{
															Message msg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
															Bundle b = new Bundle();
															b.putInt("quitReasonKey", GameConsts.QuitReason.UserQuit.getValue());
															msg.setData(b);
															msg.what = 142;
															GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(msg);
														}
													}
												}
											}
											else
											{
												if(GlobalVariables.getInstance().gGameManager != null)
												{
													if(GlobalVariables.getInstance().gGameManager.getHandler() != null)
													{
														Message msg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
														Bundle b = new Bundle();
														b.putInt("quitReasonKey", GameConsts.QuitReason.UserQuit.getValue());
														msg.setData(b);
														msg.what = 142;
														GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(msg);
													}
												}
											}
										}
									}
								})

					    .setNegativeButton(R.string.no,	null).create().show();	
					}
				}
				break;
			case 5:				
				// In mode 5 a join needs no subscription. A joined player leaves the table by its
				// id.
				if(mLocalTable == null)
				{
					int signalisation = GlobalVariables.getInstance().gGameManager.getSignalisation();
					if(signalisation == 0) // not set
						signalisation = 1;
					GSPacketDuplicateTournamentJoinRequest packet = new GSPacketDuplicateTournamentJoinRequest(false, false, signalisation);
					sendGSPacket(packet);																			
				}
				else
				{
					GSPacketDuplicateTournamentLeaveRequest packet = new GSPacketDuplicateTournamentLeaveRequest(mLocalTable.mUniqueId);
					sendGSPacket(packet);					
				}						
				
				break;
			case 6:
			case 7:
				if(mLocalTable == null)
				{
					// Modes 6 and 7 need a subscription to join. Leaving does not.
					if(hasSubscription())
					{
						int signalisation = GlobalVariables.getInstance().gGameManager.getSignalisation();
						if(signalisation == 0) // not set
							signalisation = 1;
						GSPacketDuplicateTournamentJoinRequest packet = new GSPacketDuplicateTournamentJoinRequest(false, false, signalisation);
						sendGSPacket(packet);																			
					}
					else
					{
						showNeedSubscriptionAlert();
					}
				}
				else
				{
					GSPacketDuplicateTournamentLeaveRequest packet = new GSPacketDuplicateTournamentLeaveRequest(mLocalTable.mUniqueId);
					sendGSPacket(packet);					
				}						
				
				break;
			default:
				break;
			}
		}	
	}




	//========================================
	// boardJoinTableAction
	//========================================

	public void boardJoinTableAction(View v)
	{
		GSTable joinTable = null;
		for (GSTable theTable : mRoomTablesList) {
			// The tag of the clicked view must be an Integer holding a table's unique id. A tag of
			// another type throws ClassCastException, and a null tag throws NullPointerException
			// on unboxing. If no table in the room list matches, nothing happens.
			if (theTable.mUniqueId == (Integer)v.getTag()) {
				joinTable = theTable;
				break;
			}
		}

		if (joinTable != null && GlobalVariables.getInstance().gGameManager != null) {
			final int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
			// Joining is only offered in game modes 2, 3, 4 and 11, and only while this fragment
			// has neither a local table nor a local free-deal table.
			if ((gameMode == 2 || gameMode == 3 || gameMode == 4 || gameMode == 11) && (mLocalTable == null && mLocalTableRemoteDonnesLibres == null)) {
				// A table with a non-empty players password first asks for confirmation in a
				// dialog. A table without one is joined at once.
				if (joinTable.mPlayersPassword.length() > 0) {
					mJoinTableUniqueId = joinTable.mUniqueId;
					// The table id and password are kept in fields before the dialog opens, so
					// they are still available after the user answers.
					mJoinTablePassword = new String(joinTable.mPlayersPassword);

					final EditText input = new EditText(mMainActivity);
					input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

					// A dialog must not be shown on a finishing activity. This check returns
					// before the builder is created.
					if(mMainActivity.isFinishing()) {
						return;
					}

                    // The lambda needs an effectively final reference, and joinTable is reassigned
                    // above, so a final copy is captured.
                    final GSTable table = joinTable;
					new AlertDialog.Builder(mMainActivity, AlertDialog.THEME_HOLO_DARK)
							.setView(input)
							.setTitle(R.string.filteredtablealert_title).
							setMessage(R.string.filteredtablealert_msg)
							.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int whichButton) {
									FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mMainActivity);
									if (firebaseAnalytics != null) {
										firebaseAnalytics.logEvent("JoinNetworkTable", null);
									}

									// The join request carries the table id followed by -1 and 0.
									// The text typed in the dialog is not put in the packet.
									GSPacketJoinTableRequest packetJoinTableRequest = new GSPacketJoinTableRequest(table.mUniqueId, -1, 0);
									sendGSPacket(packetJoinTableRequest);
								}
							})
							.setNegativeButton(R.string.no, null)
							.create().show();
				} else {
					FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mMainActivity);
					if (firebaseAnalytics != null) {
						firebaseAnalytics.logEvent("JoinNetworkTable", null);
					}

					GSPacketJoinTableRequest packetJoinTableRequest = new GSPacketJoinTableRequest(joinTable.mUniqueId, -1, 0);
					sendGSPacket(packetJoinTableRequest);
				}
			}
		}
	}




	//========================================
	// rejouerLaDonne
	//========================================

	public void rejouerLaDonne()
	{
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mMainActivity);
		if (firebaseAnalytics != null) {
			firebaseAnalytics.logEvent("ReplayRound", null);
		}

		// In any initial mode except 12, the current deal is replayed with the default taker
		// values. In mode 12, the taker and bid of the last deal are passed on. If there is no
		// partie or no last deal, nothing is sent.
		if (mInitialGameMode != 12) {
			replayDonne(0);
		} else if (GlobalVariables.getInstance().gGameManager.getPartie() != null) {
			Donne lastRound = GlobalVariables.getInstance().gGameManager.getPartie().lastDonne();
			if (lastRound != null) {
				replayDonne(0, lastRound.getPreneur(), lastRound.getPreneurEnchere());
			}
		}
	}




	//========================================
	// closeArcMenuAction
	//========================================

	public void closeArcMenuAction(View v)
	{
		if(getView() != null) {
			ArcMenu arcMenu = (ArcMenu)getView().findViewById(R.id.gameArcMenu);

			// The arc menu only toggles when it is expanded, so this action never opens a closed
			// menu.
			ArcLayout arcLayout = (ArcLayout)arcMenu.findViewById(R.id.item_layout);
			if (arcLayout.isExpanded()) {
				arcMenu.switchState();
			}
		}
	}




	//========================================
	// showReviewChien
	//========================================

	public void showReviewChien()
	{
		if (mReviewChienEnabled) {
			FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mMainActivity);
			if (firebaseAnalytics != null) {
				firebaseAnalytics.logEvent("ShowReviewChien", null);
			}

			if(getView() != null) {
				PliPrecedentLayout pliPrecedentLayout = (PliPrecedentLayout) getView().findViewById(R.id.pliprecedentLayout);
				pliPrecedentLayout.setNumOfPlayers(mNumOfPlayersPliPrecedent);
				pliPrecedentLayout.setReviewChienEnabled(true);
				pliPrecedentLayout.setNumOfCardsInChien(mNumOfCardsInChienPliPrecedent);
				pliPrecedentLayout.setGameSpeed(GlobalVariables.getInstance().gGameManager.getGameSpeed());

				// At most mNumOfCardsInChienPliPrecedent chien cards are copied, so
				// mReviewChienCards must hold at least that many entries.
				for (int i = 0; i < mNumOfCardsInChienPliPrecedent; i++) {
					pliPrecedentLayout.setChienCard(i, mReviewChienCards[i]);
				}

				pliPrecedentLayout.show();
			}
		}
	}




	//========================================
	// showPliPrecedent
	//========================================

	public void showPliPrecedent()
	{
		if (mPliPrecedentEnabled) {
			FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mMainActivity);
			if (firebaseAnalytics != null) {
				firebaseAnalytics.logEvent("ShowPreviousTrick", null);
			}

			if(getView() != null) {
				PliPrecedentLayout pliPrecedentLayout = (PliPrecedentLayout) getView().findViewById(R.id.pliprecedentLayout);
				pliPrecedentLayout.setNumOfPlayers(mNumOfPlayersPliPrecedent);
				pliPrecedentLayout.setReviewChienEnabled(false);
				pliPrecedentLayout.setFirstPlayer(mPliPrecedentFirstPlayer);
				pliPrecedentLayout.setGameSpeed(GlobalVariables.getInstance().gGameManager.getGameSpeed());

				// One card and one seat are copied for each player, so both arrays must have at
				// least mNumOfPlayersPliPrecedent entries.
				for (int i = 0; i < mNumOfPlayersPliPrecedent; i++) {
					pliPrecedentLayout.setPliCard(i, mPliPrecedentCards[i]);
					pliPrecedentLayout.setPlayerPosition(i, mPliPrecedentPositions[i]);
				}

				pliPrecedentLayout.show();
			}
		}
	}




	//========================================
	// showMenu
	//========================================

	public void showMenu()
	{
		if(getView() != null) {
            GameMenuDrawerLayout gameMenuDrawerLayout = (GameMenuDrawerLayout)getView().findViewById(R.id.gameMenuDrawerLayout);
			GameMenuDrawerItemsLayout gameMenuDrawerItemsLayout = (GameMenuDrawerItemsLayout)getView().findViewById(R.id.gameMenuDrawerItemsLayout);

			int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
			switch(gameMode) {
				case 0 : {
					Donne lastRound;
					if(GlobalVariables.getInstance().gGameManager.getPartie() != null) {
						lastRound = GlobalVariables.getInstance().gGameManager.getPartie().lastDonne();
					} else {
						lastRound = null;
					}
					gameMenuDrawerItemsLayout.setNouvelleDonneEnabled(true);
					gameMenuDrawerItemsLayout.setRejouerLaDonneEnabled(true);
					// Replaying with the same contract or by the computer needs a last deal that
					// has a taker, meaning a taker index of 0 or more.
					gameMenuDrawerItemsLayout.setRejouerLaDonneMemeContratEnabled(lastRound != null && lastRound.getPreneur() >= 0);
					gameMenuDrawerItemsLayout.setRejouerLaDonneMainDiffEnabled(true);
					gameMenuDrawerItemsLayout.setRejouerLaDonneOrdiEnabled(lastRound != null && lastRound.getPreneur() >= 0);
					gameMenuDrawerItemsLayout.setRejouerLaDonneEnregistreeEnabled(true);
					gameMenuDrawerItemsLayout.setEnregistrerLaDonneEnabled(true);
					gameMenuDrawerItemsLayout.setEnvoyerLaDonneEnabled(true);
				}
				break;

				case 1 : {
                    if(GlobalVariables.getInstance().gGameManager.getPartie() != null) {
                        // The returned deal is not used in this branch. Mode 1 always enables
                        // replaying with the same contract.
                        GlobalVariables.getInstance().gGameManager.getPartie().lastDonne();
                    }
					gameMenuDrawerItemsLayout.setNouvelleDonneEnabled(false);
					gameMenuDrawerItemsLayout.setRejouerLaDonneEnabled(true);
					gameMenuDrawerItemsLayout.setRejouerLaDonneMemeContratEnabled(true);
					gameMenuDrawerItemsLayout.setRejouerLaDonneMainDiffEnabled(false);
					gameMenuDrawerItemsLayout.setRejouerLaDonneOrdiEnabled(false);
					gameMenuDrawerItemsLayout.setRejouerLaDonneEnregistreeEnabled(false);
					gameMenuDrawerItemsLayout.setEnregistrerLaDonneEnabled(true);
					gameMenuDrawerItemsLayout.setEnvoyerLaDonneEnabled(true);
				}
				break;

				// Every other game mode turns off all deal management entries.
				default : {
					gameMenuDrawerItemsLayout.setNouvelleDonneEnabled(false);
					gameMenuDrawerItemsLayout.setRejouerLaDonneEnabled(false);
					gameMenuDrawerItemsLayout.setRejouerLaDonneMemeContratEnabled(false);
					gameMenuDrawerItemsLayout.setRejouerLaDonneMainDiffEnabled(false);
					gameMenuDrawerItemsLayout.setRejouerLaDonneOrdiEnabled(false);
					gameMenuDrawerItemsLayout.setRejouerLaDonneEnregistreeEnabled(false);
					gameMenuDrawerItemsLayout.setEnregistrerLaDonneEnabled(false);
					gameMenuDrawerItemsLayout.setEnvoyerLaDonneEnabled(false);
				}
				break;
			}

			gameMenuDrawerItemsLayout.setNumOfPlayers(GlobalVariables.getInstance().gGameManager.getNumOfPlayers());

			gameMenuDrawerLayout.show(mGameMenuDrawerOnClickListener);
		}
	}




	//========================================
	// toggleSound
	//========================================

	public void toggleSound()
	{
		// The sound setting is flipped in the shared settings first, so the icon chosen below
		// reflects the new state before it is saved.
		GameSettings.getInstance(null).mPlaySounds = !GameSettings.getInstance(null).mPlaySounds;

		if(getView() != null) {
			ArcMenu arcMenu = (ArcMenu)getView().findViewById(R.id.gameArcMenu);
			// The sound button is menu item 2 of the arc menu.
			arcMenu.setItemResource(2, GameSettings.getInstance(null).mPlaySounds ? R.drawable.soundbutton : R.drawable.soundbuttondisabled);
		}

        saveSoundAndMusicSettings();
	}




	//========================================
	// newDonne
	//========================================

	public void newDonne()
	{
		if(getView() != null) {
			GameMenuDrawerLayout gameMenuDrawerLayout = (GameMenuDrawerLayout)getView().findViewById(R.id.gameMenuDrawerLayout);

			gameMenuDrawerLayout.hide();

			// Starting a new deal is allowed only in training mode, and the message is only sent
			// in game mode 0. Outside training mode, an alert is shown instead.
			if (GlobalVariables.getInstance().gGameManager.getTrainingMode()) {
				if(GlobalVariables.getInstance().gGameManager.getGameMode() == 0) {
					BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
					if(boardDrawerLayout.isExpanded()) {
						boardDrawerLayout.hide();
					}

					GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessage(150);
				}
			} else {
				showTrainingModeOnlyAlert();
			}
		}
	}




	//========================================
	// replayDonne
	//========================================

	public void replayDonne(int joueurMessageFinDonneEnCours)
	{
		if(getView() != null) {
			GameMenuDrawerLayout gameMenuDrawerLayout = (GameMenuDrawerLayout)getView().findViewById(R.id.gameMenuDrawerLayout);

			gameMenuDrawerLayout.hide();

			// In mode 0 the taker and bid are sent as -1. In mode 1 they come from the last deal,
			// and nothing is sent when there is no last deal. Other modes do nothing.
			if (GlobalVariables.getInstance().gGameManager.getTrainingMode()) {
				if(GlobalVariables.getInstance().gGameManager.getGameMode() == 0) {
					BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
					if(boardDrawerLayout.isExpanded()) {
						boardDrawerLayout.hide();
					}

					Message playMsg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
					Bundle data = new Bundle();
					data.putInt("playerKey", joueurMessageFinDonneEnCours);
					data.putInt("preneurKey", -1);
					data.putInt("preneurEnchereKey", -1);
					playMsg.setData(data);
					playMsg.what = 136;
					GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(playMsg);
				} else if(GlobalVariables.getInstance().gGameManager.getGameMode() == 1) {
					// getPartie() is not checked for null on this path.
					Donne lastRound = GlobalVariables.getInstance().gGameManager.getPartie().lastDonne();
					if (lastRound != null) {
						BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
						if(boardDrawerLayout.isExpanded()) {
							boardDrawerLayout.hide();
						}

						Message playMsg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
						Bundle data = new Bundle();
						data.putInt("playerKey", joueurMessageFinDonneEnCours);
						data.putInt("preneurKey", lastRound.getPreneur());
						data.putInt("preneurEnchereKey", lastRound.getPreneurEnchere());
						playMsg.setData(data);
						playMsg.what = 136;
						GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(playMsg);
					}
				}
			} else {
				showTrainingModeOnlyAlert();
			}
		}
	}

	/**
	 * This overload passes the given taker and bid through unchanged, but it only acts in game
	 * mode 0.
	 */
	public void replayDonne(int joueurMessageFinDonneEnCours, int preneur, int preneurEnchere)
	{
		if(getView() != null) {

			GameMenuDrawerLayout gameMenuDrawerLayout = (GameMenuDrawerLayout)getView().findViewById(R.id.gameMenuDrawerLayout);

			gameMenuDrawerLayout.hide();

			if (GlobalVariables.getInstance().gGameManager.getTrainingMode()) {
				if (GlobalVariables.getInstance().gGameManager.getGameMode() == 0) {
					BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
					if (boardDrawerLayout.isExpanded()) {
						boardDrawerLayout.hide();
					}

					Message playMsg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
					Bundle data = new Bundle();
					data.putInt("playerKey", joueurMessageFinDonneEnCours);
					data.putInt("preneurKey", preneur);
					data.putInt("preneurEnchereKey", preneurEnchere);
					playMsg.setData(data);
					playMsg.what = 136;
					GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(playMsg);
				}
			} else {
				showTrainingModeOnlyAlert();
			}
		}
	}




	//========================================
	// replayDonneOrdi
	//========================================

	public void replayDonneOrdi(boolean memeEcart)
	{
		if(getView() != null) {
			GameMenuDrawerLayout gameMenuDrawerLayout = (GameMenuDrawerLayout)getView().findViewById(R.id.gameMenuDrawerLayout);

			gameMenuDrawerLayout.hide();

			// Replaying by the computer needs exactly four players. With any other count, the
			// four-player alert is shown, whatever the training mode is.
			if (GlobalVariables.getInstance().gGameManager.getNumOfPlayers() == 4) {
				if (GlobalVariables.getInstance().gGameManager.getTrainingMode()) {
					if(GlobalVariables.getInstance().gGameManager.getGameMode() == 0) {
						Message playMsg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
						Bundle data = new Bundle();
						data.putBoolean("memeEcartKey", memeEcart);
						playMsg.setData(data);
						playMsg.what = 137;
						GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(playMsg);
					}
				} else {
					showTrainingModeOnlyAlert();
				}
			} else {
				show4PlayersOnlyAlert();
			}
		}
	}




	//========================================
	// loadDonne
	//========================================

	public void loadDonne()
	{
		if(getView() != null) {
			GameMenuDrawerLayout gameMenuDrawerLayout = (GameMenuDrawerLayout)getView().findViewById(R.id.gameMenuDrawerLayout);

			gameMenuDrawerLayout.hide();

			if (GlobalVariables.getInstance().gGameManager.getTrainingMode()) {
				if(GlobalVariables.getInstance().gGameManager.getGameMode() == 0) {
					BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
					if(boardDrawerLayout.isExpanded()) {
						boardDrawerLayout.hide();
					}

					Message playMsg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
					Bundle data = new Bundle();
					// Loading and saving use the same fixed file name, so a save replaces the deal
					// that a later load will read.
					data.putString("filenameKey", "savedRound.xml");
					playMsg.setData(data);
					playMsg.what = 138;
					GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(playMsg);
				}
			} else {
				showTrainingModeOnlyAlert();
			}
		}
	}




	//========================================
	// saveDonne
	//========================================

	public void saveDonne()
	{
		if(getView() != null) {
			GameMenuDrawerLayout gameMenuDrawerLayout = (GameMenuDrawerLayout)getView().findViewById(R.id.gameMenuDrawerLayout);

			gameMenuDrawerLayout.hide();

			// Saving is not limited to training mode, unlike loading and sending. It only needs
			// game mode 0 or 1.
			if (GlobalVariables.getInstance().gGameManager.getGameMode() == 0 ||
					GlobalVariables.getInstance().gGameManager.getGameMode() == 1) {
				Message playMsg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
				Bundle data = new Bundle();
				data.putString("filenameKey", "savedRound.xml");
				playMsg.setData(data);
				playMsg.what = 139;
				GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(playMsg);
			}
		}
	}




	//========================================
	// sendDonne
	//========================================

	public void sendDonne()
	{
		if(getView() != null) {
			GameMenuDrawerLayout gameMenuDrawerLayout = (GameMenuDrawerLayout)getView().findViewById(R.id.gameMenuDrawerLayout);

			gameMenuDrawerLayout.hide();

			if (GlobalVariables.getInstance().gGameManager.getTrainingMode()) {
				if (GlobalVariables.getInstance().gGameManager.getGameMode() == 0 ||
						GlobalVariables.getInstance().gGameManager.getGameMode() == 1) {
					Message playMsg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
					Bundle data = new Bundle();
					// The file name for sending comes from a string resource, not the save file
					// name.
					data.putString("filenameKey", getString(R.string.donne_filename));
					playMsg.setData(data);
					playMsg.what = 140;
					GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(playMsg);
				}
			} else {
				showTrainingModeOnlyAlert();
			}
		}
	}




	//========================================
	// continueAction
	//========================================

	public void continueAction(View v)
	{
		// The help timer is stopped and its label hidden before the handler is told to continue,
		// so no help text stays visible on the next step.
		stopHelpTimer();
		hideHelpLabel();
		GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessage(128);
	}




	//========================================
	// startZoomingNeighbouringCards
	//========================================

	public void startZoomingNeighbouringCards(Card.CardPosition cardPosition, Player.PlayerPosition playerPosition, int hoverCard)
	{
        if(getView() != null) {
            mZoomingCard = true;

            // The hover parameters are kept so later zoom handling can tell which card and which
            // hand this hover was for.
            mStartZoomingNeighbouringCardsCardPosition = cardPosition;
            mStartZoomingNeighbouringCardsPlayerPosition = playerPosition;
            mZoomingNeighbouringCardsHoverCard = hoverCard;

            // The returned instance is not used here. The call uses the activity as its argument
            // before the singleton is read again below.
            GlobalVariables.getInstance(mMainActivity);

            CardsLayout cardsLayout = (CardsLayout)getView().findViewById(R.id.cardsLayout);
            if (cardsLayout != null) {
                int numOfViews = cardsLayout.getChildCount();
                int numOfCardsInHand = 0;
                for (int i = 0; i < numOfViews; i++) {
                    CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(i);
                    // The hand size counts this player's cards in hand plus those on the felt
                    // during the écart, because both are laid out in the fanned hand.
                    if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND && cardLayout.getCard().getPlayerPosition() == playerPosition) ||
                            (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS && cardLayout.getCard().getPlayerPosition() == playerPosition)) {
                        numOfCardsInHand++;
                    }
                }

                if (cardPosition == Card.CardPosition.CARDPOSITION_INPLAYERHAND) {
                    // thisInHand is the hovered card's index among the cards counted in
                    // numOfCardsInHand. It must advance for the same two kinds of card as the
                    // counting loop, in child order, or the expanded position would not match the
                    // hand layout.
                    int thisInHand = 0;
                    for (int i = 0; i < numOfViews; i++) {
                        CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(i);
                        if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND && cardLayout.getCard().getPlayerPosition() == playerPosition) {
                            if (cardLayout.getCard().getValue() == hoverCard) {
                                AdditiveAnimator animation = new AdditiveAnimator().withLayer();
                                PointF newPosition = cardLayout.positionExpandPlayerHand(cardLayout.getCard().getPlayerPosition(), thisInHand, numOfCardsInHand, cardLayout.getCard().getSelected(), true,
                                        mGyroX, mGyroY);
                                cardLayout.angleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
                                float newScale = cardLayout.scaleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());

                                // The target x and y subtract half the card size, so
                                // positionExpandPlayerHand returns the card centre and the view is
                                // placed by its top-left corner. With a card width of 100, a
                                // centre x of 400 becomes x 350. The 80 ms duration keeps the
                                // pop-up of the hovered card short.
                                animation.target(cardLayout).x(newPosition.x - GlobalVariables.getInstance().gCardWidth / 2.0f).y(newPosition.y - GlobalVariables.getInstance().gCardHeight / 2.0f).scale(newScale).setDuration(80L)
                                        .thenWithDelay(0).start();
                                // Only the first card whose value equals hoverCard is animated.
                                // The loop stops there, so later cards keep their positions.
                                break;
                            }
                            thisInHand++;
                        } else if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS && cardLayout.getCard().getPlayerPosition() == playerPosition) {
                            thisInHand++;
                        }
                    }
                }
            }

            // The trigger flag is cleared before the timer starts, so a zoom from an earlier hover
            // does not count for this one. With mNoZoomCards set, no timer starts and the flag
            // stays false.
            mZoomingCardTriggered = false;
            if (!GameSettings.getInstance(null).mNoZoomCards) {
                startZoomTimer(500L);
            }
        }
	}

    /**
     * Called on each finger move during a zoom gesture. It does nothing unless a zoom is active
     * and the gesture started in the hand or the ecart.
     */
    public void moveZoomingNeighbouringCards(Player.PlayerPosition playerPosition, int tapXPosition, int tapYPosition) {
        if (getView() == null) return;
        GlobalVariables globals = GlobalVariables.getInstance(mMainActivity);
        if (mZoomingCard) {
            CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
            if (cardsLayout != null) {
                int subViewCount = cardsLayout.getChildCount();
                if (mStartZoomingNeighbouringCardsCardPosition == Card.CardPosition.CARDPOSITION_INPLAYERHAND) {
                    if (!mZoomingCardTriggered) {
                        // Before the zoom is triggered the return value is ignored, so a move only
                        // relays out the cards once and never schedules a repost.
                        moveZoomCards(playerPosition, tapXPosition, tapYPosition);
                    } else {
                        // Trigger refresh until all cards have moved in position and zooming stopped
                        if (moveZoomCards(playerPosition, tapXPosition, tapYPosition)) {
                            if (mHandler != null) {
                                Message msg = mHandler.obtainMessage();
                                TMoveZoomCardsParams moveZoomCardsParams = new TMoveZoomCardsParams();
                                moveZoomCardsParams.setPlayerPosition(playerPosition);
                                moveZoomCardsParams.setXPos(tapXPosition);
                                moveZoomCardsParams.setYPos(tapYPosition);
                                msg.obj = moveZoomCardsParams;
                                msg.what = 267;
                                // A new TMoveZoomCardsParams is built for every post, so each
                                // queued message carries its own coordinates.
                                mHandler.sendMessageDelayed(msg, 100);
                            }
                        }
                    }
                } else if (mStartZoomingNeighbouringCardsCardPosition == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) {
                    if (!mZoomingCardTriggered) {
                        moveZoomCards(playerPosition, tapXPosition, tapYPosition);
                    } else {
                        // Trigger refresh until all cards have moved in position and zooming stopped
                        if (moveZoomCards(playerPosition, tapXPosition, tapYPosition)) {
                            if (mHandler != null) {
                                Message msg = mHandler.obtainMessage();
                                TMoveZoomCardsParams moveZoomCardsParams = new TMoveZoomCardsParams();
                                moveZoomCardsParams.setPlayerPosition(playerPosition);
                                moveZoomCardsParams.setXPos(tapXPosition);
                                moveZoomCardsParams.setYPos(tapYPosition);
                                msg.obj = moveZoomCardsParams;
                                msg.what = 267;
                                mHandler.sendMessageDelayed(msg, 100);
                            }
                        }
                    }
                } else if (mStartZoomingNeighbouringCardsCardPosition == Card.CardPosition.CARDPOSITION_ONFELT_PLAYER) {
                    // No zoom
                }
            }
        }
    }

    /**
     * Ends the gesture. It reports the card under the release point to the game manager (message
     * 134 carrying the card value, start position and player), then restores the layout for the
     * area where the gesture began.
     */
    public void stopZoomingNeighbouringCards(Player.PlayerPosition playerPosition, int tapXPosition, int tapYPosition, boolean zoomedCard) {
        if (getView() == null) return;
        GlobalVariables globals = GlobalVariables.getInstance(mMainActivity);
        // Cleared before the timer stops and the views are walked, so a move arriving later finds
        // the gesture off and does nothing.
        mZoomingCard = false;
        // Stop timer first
        stopZoomTimer();
        CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
        if (cardsLayout != null) {
            int subViewCount = cardsLayout.getChildCount();
            if (mStartZoomingNeighbouringCardsCardPosition == Card.CardPosition.CARDPOSITION_INPLAYERHAND) {
                for (int iSubView = 0; iSubView < subViewCount; iSubView++) {
                    CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iSubView);
                    if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) && (cardLayout.getCard().getPlayerPosition() == playerPosition)) {
                        // Cards in player hand are all selectable
                    } else if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) {
                        if (cardLayout.getCard().getPlayerPosition() == playerPosition) {
                            // Cards from ecart are automatically selectable
                        }
                    }
                }
                // Reverse iterate sub views so we set touch events on top view first!!
                for (int iSubView = subViewCount; iSubView > 0; iSubView--) {
                    CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iSubView - 1 );
                    if ((cardLayout.getVisibility() == View.VISIBLE) && (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) && (cardLayout.getCard().getPlayerPosition() == playerPosition)) {
                        // Cards in player hand are all selectable
                        // Set touch event on topmost selectable card
                        if (isInViewBounds(cardLayout, tapXPosition, tapYPosition)) {
                            if (cardLayout.getCard().getValue() != mZoomingNeighbouringCardsHoverCard) {
                                mZoomingNeighbouringCardsHoverCard = cardLayout.getCard().getValue();
                            }
                            // The hover value was just set from a card, so this test only fails if
                            // that card's value is itself -1, the "nothing hovered" marker.
                            if (mZoomingNeighbouringCardsHoverCard != -1) {
                                // Notify game manager
                                if ((GlobalVariables.getInstance().gGameManager != null) && (GlobalVariables.getInstance().gGameManager.getHandler() != null)) {
                                    Message msg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                                    Bundle bundle = new Bundle();
                                    // The bundle keys are read by the game manager's handler.
                                    // Renaming one here breaks the tap handling there.
                                    bundle.putInt("tapCardKey", mZoomingNeighbouringCardsHoverCard);
                                    bundle.putInt("cardPositionKey", mStartZoomingNeighbouringCardsCardPosition.getValue());
                                    bundle.putInt("playerPositionKey", playerPosition.getValue());
                                    msg.setData(bundle);
                                    msg.what = 134;
                                    GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(msg);
                                }
                                // Trigger refresh
                                if (mHandler != null) {
                                    // The refresh is delayed by 150 ms, after the message to the
                                    // game manager has been sent.
                                    mHandler.sendEmptyMessageDelayed(269, 150);
                                }
                            }
                            // Returning here skips the refresh sent below, so only one of the two
                            // refresh paths runs for a release.
                            return;
                        }
                    }
                }
                // No card hovered: trigger refresh
                if (mHandler != null) {
                    // Reached only when no visible card of this player's hand lies under the
                    // release point; the refresh is sent at once rather than after 150 ms.
                    mHandler.sendEmptyMessage(269);
                }
            } else if (mStartZoomingNeighbouringCardsCardPosition == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) {
                for (int iSubView = 0; iSubView < subViewCount; iSubView++) {
                    // Check visible card layouts
                    CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iSubView);
                    if ((cardLayout.getVisibility() == View.VISIBLE) && (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS)) {
                        // Cards from ecart are all selectable
                    }
                }
                for (int iSubView = subViewCount; iSubView > 0; iSubView--) {
                    CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iSubView - 1);
                    if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) {
                        // Set touch event on topmost selectable card
                        if (isInViewBounds(cardLayout, tapXPosition, tapYPosition)) {
                            if (cardLayout.getCard().getValue() != mZoomingNeighbouringCardsHoverCard) {
                                mZoomingNeighbouringCardsHoverCard = cardLayout.getCard().getValue();
                            }
                            if ((mZoomingNeighbouringCardsHoverCard != -1) && (GlobalVariables.getInstance().gGameManager != null) && (GlobalVariables.getInstance().gGameManager.getHandler() != null)) {
                                // Notify game manager
                                Message msg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                                Bundle bundle = new Bundle();
                                bundle.putInt("tapCardKey", mZoomingNeighbouringCardsHoverCard);
                                bundle.putInt("cardPositionKey", mStartZoomingNeighbouringCardsCardPosition.getValue());
                                bundle.putInt("playerPositionKey", playerPosition.getValue());
                                msg.setData(bundle);
                                msg.what = 134;
                                GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(msg);
                            }
                            // Unlike the hand branch, this breaks instead of returning, so the
                            // ecart cards are always animated back below, whether or not a card
                            // was hit.
                            break;
                        }
                    }
                }
                // Move cards back to their previous position
                AdditiveAnimator additiveAnimator = new AdditiveAnimator().withLayer();
                boolean animatedSomeCards = false;
                int selectableCardIndex = 0;
                for (int iSubView = 0; iSubView < subViewCount; iSubView++) {
                    CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iSubView);
                    if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) {
                        // The slot index counts only ecart-in-progress cards in child order, so
                        // slots stay dense even when other cards sit between them in the layout.
                        final PointF targetCardPosition = cardLayout.positionZoomEcartCardInProgress(selectableCardIndex, GlobalVariables.getInstance().gGameManager.getNumOfCardsInEcart(), -1, cardLayout.getCard().getSelected());
                        final float targetScale = cardLayout.scaleZoomEcartCardInProgress(1f);
                        additiveAnimator = additiveAnimator.target(cardLayout).x(targetCardPosition.x - globals.gCardWidth / 2f).y(targetCardPosition.y - globals.gCardHeight / 2f).scale(targetScale).setDuration(80);
                        selectableCardIndex++;
                        animatedSomeCards = true;
                    }
                }
                // start() is only called when at least one card was targeted, so an empty ecart
                // starts no animation.
                if (animatedSomeCards) {
                    additiveAnimator.start();
                }
            } else if (mStartZoomingNeighbouringCardsCardPosition == Card.CardPosition.CARDPOSITION_ONFELT_PLAYER) {
                // On the felt only the single hovered card is restored, and only when a card is
                // hovered. The first visible match by value wins.
                if (mZoomingNeighbouringCardsHoverCard != -1) {
                    // Move cards back to their previous position
                    AdditiveAnimator additiveAnimator = new AdditiveAnimator().withLayer();
                    boolean animatedSomeCards = false;
                    // Fetch the hovered card on the felt
                    for (int iSubView = 0; iSubView < subViewCount; iSubView++) {
                        // Check visible card layouts
                        CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iSubView);
                        if ((cardLayout.getVisibility() == View.VISIBLE) && (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_PLAYER)) {
                            if (cardLayout.getCard().getValue() == mZoomingNeighbouringCardsHoverCard) {
                                final float targetScale = cardLayout.scalePlayCardToPlayPosition(cardLayout.getCard().getPlayerPosition());
                                additiveAnimator = additiveAnimator.target(cardLayout).scale(targetScale).setDuration(80);
                                animatedSomeCards = true;
                                break;
                            }
                        }
                    }
                    if (animatedSomeCards) {
                        additiveAnimator.start();
                    }
                }
            }
        }
    }

    /**
     * Relays out the cards for the current finger position. Returns true only when the hovered
     * card changed, including a change to "none" (-1). A false return stops the repost loop in
     * moveZoomingNeighbouringCards. It expects getView() to be non-null; both callers check this
     * first.
     */
    private boolean moveZoomCards(Player.PlayerPosition playerPosition, int tapXPosition, int tapYPosition) {
        GlobalVariables globals = GlobalVariables.getInstance();
        CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
        if (cardsLayout != null) {
            if (mStartZoomingNeighbouringCardsCardPosition == Card.CardPosition.CARDPOSITION_INPLAYERHAND) {
                int subViewCount = cardsLayout.getChildCount();
                // The selectable count includes this player's visible ecart cards as well as the
                // hand cards, so the hand is laid out as if those slots were still part of it.
                int selectableCards = 0;
                for (int iSubView = 0; iSubView < subViewCount; iSubView++) {
                    // Check visible card layouts
                    CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iSubView);
                    if (cardLayout.getVisibility() == View.VISIBLE) {
                        if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) && (cardLayout.getCard().getPlayerPosition() == playerPosition)) {
                            selectableCards++;
                        } else if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) && (cardLayout.getCard().getPlayerPosition() == playerPosition)) {
                            selectableCards++;
                        }
                    }
                }
                // Check if we are zooming out neighbouring cards
                boolean isOutOfRange = true;
                boolean needsRefresh = false;
                // Reverse iterate sub views so we set touch events on top view first!
                for (int iSubView = subViewCount; iSubView > 0; iSubView--) {
                    CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iSubView - 1 );
                    if ((cardLayout.getVisibility() == View.VISIBLE) && (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) && (cardLayout.getCard().getPlayerPosition() == playerPosition)) {
                        // Cards in player hand are all selectable
                        // Set touch event on topmost selectable card
                        if (isInViewBounds(cardLayout, tapXPosition, tapYPosition)) {
                            if (cardLayout.getCard().getValue() != mZoomingNeighbouringCardsHoverCard) {
                                mZoomingNeighbouringCardsHoverCard = cardLayout.getCard().getValue();
                                needsRefresh = true;
                            }
                            isOutOfRange = false;
                            break;
                        }
                    }
                }
                // Moving from "no card" to "no card" needs no refresh, which stops the repost loop
                // once the finger has left the hand.
                if (isOutOfRange) {
                    if (mZoomingNeighbouringCardsHoverCard != -1) {
                        mZoomingNeighbouringCardsHoverCard = -1;
                        needsRefresh = true;
                    }
                }
                if (needsRefresh) {
                    // Move cards from previous position
                    AdditiveAnimator additiveAnimator = new AdditiveAnimator().withLayer();
                    boolean animatedSomeCards = false;
                    // Fetch neighbouring cards to the hovered one
                    int selectableCardIndex = 0;
                    int hoverIndex = -1;
                    // Fetch hovered card in previous position
                    for (int iSubView = 0; iSubView < subViewCount; iSubView++) {
                        CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iSubView);
                        if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) && (cardLayout.getCard().getPlayerPosition() == mStartZoomingNeighbouringCardsPlayerPosition)) {
                            // The -1 guard stops a card whose value is -1 from being taken as
                            // hovered when nothing is.
                            if (mZoomingNeighbouringCardsHoverCard != -1 && cardLayout.getCard().getValue() == mZoomingNeighbouringCardsHoverCard) {
                                hoverIndex = selectableCardIndex;
                                break;
                            }
                            selectableCardIndex++;
                        } else if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) && (cardLayout.getCard().getPlayerPosition() == mStartZoomingNeighbouringCardsPlayerPosition)) {
                            selectableCardIndex++;
                        }
                    }
                    // The index is reset because the layout pass counts slots from zero again,
                    // using the same hand-plus-ecart rule so slots line up with hoverIndex.
                    selectableCardIndex = 0;
                    for (int iSubView = 0; iSubView < subViewCount; iSubView++) {
                        CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iSubView);
                        if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) && (cardLayout.getCard().getPlayerPosition() == playerPosition)) {
                            if (mZoomingCardTriggered) {
                                float cardZoomFactor = 1f;
                                // With no hovered card every card keeps factor 1, i.e. no
                                // neighbour zoom.
                                if (hoverIndex != -1) {
                                    // This is a signed distance from the hovered slot. For
                                    // example, with hoverIndex 3, slot 1 gives -2 and slot 5 gives
                                    // +2. The zoom factor depends on that distance.
                                    final int cardDistance = selectableCardIndex - hoverIndex;
                                    cardZoomFactor = neighbouringCardsZoomFactor(cardDistance);
                                }
                                final PointF targetCardPosition = cardLayout.positionZoomCardInPlayerHand(cardLayout.getCard().getPlayerPosition(), selectableCardIndex, selectableCards, hoverIndex, cardLayout.getCard().getSelected(), (cardLayout.getCard().getValue() == mZoomingNeighbouringCardsHoverCard), mGyroX, mGyroY);
                                final float targetAngle = cardLayout.angleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
                                final float targetScale = cardLayout.scaleZoomCardInPlayerHand(cardZoomFactor);
                                // Angles come from the card layout in radians and are converted to
                                // degrees for rotation. For example, π/6 becomes 30°. x and y are
                                // shifted by half a card, so the computed point becomes the card's
                                // centre.
                                additiveAnimator = additiveAnimator.target(cardLayout).x(targetCardPosition.x - globals.gCardWidth / 2f).y(targetCardPosition.y - globals.gCardHeight / 2f).rotation(targetAngle * (180f / (float) Math.PI)).scale(targetScale).setDuration(80).thenWithDelay(0);
                            } else {
                                // Before the zoom is triggered, cards use the plain expanded-hand
                                // layout. The hover flag is still passed so the hovered card can
                                // be placed apart from the rest.
                                final PointF targetCardPosition = cardLayout.positionExpandPlayerHand(cardLayout.getCard().getPlayerPosition(), selectableCardIndex, selectableCards, cardLayout.getCard().getSelected(), (cardLayout.getCard().getValue() == mZoomingNeighbouringCardsHoverCard), mGyroX, mGyroY);
                                final float targetAngle = cardLayout.angleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
                                final float targetScale = cardLayout.scaleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
                                additiveAnimator = additiveAnimator.target(cardLayout).x(targetCardPosition.x - globals.gCardWidth / 2f).y(targetCardPosition.y - globals.gCardHeight / 2f).rotation(targetAngle * (180f / (float) Math.PI)).scale(targetScale).setDuration(80).thenWithDelay(0);
                            }
                            selectableCardIndex++;
                            animatedSomeCards = true;
                        } else if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) && (cardLayout.getCard().getPlayerPosition() == playerPosition)) {
                            // Ecart cards are not animated here but still take up a slot, so the
                            // hand cards keep the same indices used for hoverIndex.
                            selectableCardIndex++;
                        }
                    }
                    if (animatedSomeCards) {
                        additiveAnimator.start();
                    }
                }
                // needsRefresh, not animatedSomeCards, is returned, so a hover change with no
                // cards to move still reports a change.
                return needsRefresh;
            } else if (mStartZoomingNeighbouringCardsCardPosition == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) {
                int subViewCount = cardsLayout.getChildCount();
                for (int iSubView = 0; iSubView < subViewCount; iSubView++) {
                    CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iSubView);
                    if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) {
                        // Cards from ecart are all selectable
                    }
                }
                // Check if we are zooming out neighbouring cards
                boolean isOutOfRange = true;
                boolean needsRefresh = false;
                // Top-down scan over visible ecart-in-progress cards, matching the hand branch.
                for (int iSubView = subViewCount; iSubView > 0; iSubView--) {
                    // Check visible card layouts
                    CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iSubView-1);
                    if ((cardLayout.getVisibility() == View.VISIBLE) && (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS)) {
                        // Set touch event on topmost selectable card
                        if (isInViewBounds(cardLayout, tapXPosition, tapYPosition)) {
                            if (cardLayout.getCard().getValue() != mZoomingNeighbouringCardsHoverCard) {
                                mZoomingNeighbouringCardsHoverCard = cardLayout.getCard().getValue();
                                needsRefresh = true;
                            }
                            isOutOfRange = false;
                            break;
                        }
                    }
                }
                if (isOutOfRange) {
                    if (mZoomingNeighbouringCardsHoverCard != -1) {
                        mZoomingNeighbouringCardsHoverCard = -1;
                        needsRefresh = true;
                    }
                }
                if (needsRefresh) {
                    // Move cards from previous position
                    AdditiveAnimator additiveAnimator = new AdditiveAnimator().withLayer();
                    boolean animatedSomeCards = false;
                    int selectableCardIndex = 0;
                    int hoverIndex = -1;
                    // Fetch hovered card in previous position
                    for (int iSubView = 0; iSubView < subViewCount; iSubView++) {
                        CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iSubView);
                        if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) {
                            if (mZoomingNeighbouringCardsHoverCard != -1 && cardLayout.getCard().getValue() == mZoomingNeighbouringCardsHoverCard) {
                                hoverIndex = selectableCardIndex;
                                break;
                            }
                            selectableCardIndex++;
                        }
                    }
                    selectableCardIndex = 0;
                    for (int iSubView = 0; iSubView < subViewCount; iSubView++) {
                        CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iSubView);
                        if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS)) {
                            // Cards from ecart are all selectable
                            if (mZoomingCardTriggered) {
                                float cardZoomFactor = 1f;
                                if (hoverIndex != -1) {
                                    final int cardDistance = selectableCardIndex - hoverIndex;
                                    cardZoomFactor = neighbouringCardsZoomFactor(cardDistance);
                                }
                                // The zoom layout is given the card's own slot as the zoom index.
                                // The total slot count comes from the game manager's ecart size,
                                // not from the number of views.
                                final PointF targetCardPosition = cardLayout.positionZoomEcartCardInProgress(selectableCardIndex, GlobalVariables.getInstance().gGameManager.getNumOfCardsInEcart(), mZoomingCardTriggered ? selectableCardIndex : -1, cardLayout.getCard().getSelected());
                                final float targetAngle = cardLayout.angleExpandEcartInProgress();
                                final float targetScale = cardLayout.scaleZoomEcartCardInProgress(cardZoomFactor);
                                additiveAnimator = additiveAnimator.target(cardLayout).x(targetCardPosition.x - globals.gCardWidth / 2f).y(targetCardPosition.y - globals.gCardHeight / 2f).rotation(targetAngle * (180f / (float) Math.PI)).scale(targetScale).setDuration(80).thenWithDelay(0);
                            } else {
                                // The unzoomed ecart layout uses only the slot index and the ecart
                                // size.
                                final PointF targetCardPosition = cardLayout.positionExpandEcartInProgress(selectableCardIndex, GlobalVariables.getInstance().gGameManager.getNumOfCardsInEcart());
                                final float targetAngle = cardLayout.angleExpandEcartInProgress();
                                final float targetScale = cardLayout.scaleExpandEcartInProgress();
                                additiveAnimator = additiveAnimator.target(cardLayout).x(targetCardPosition.x - globals.gCardWidth / 2f).y(targetCardPosition.y - globals.gCardHeight / 2f).rotation(targetAngle * (180f / (float) Math.PI)).scale(targetScale).setDuration(80).thenWithDelay(0);
                            }
                            selectableCardIndex++;
                            animatedSomeCards = true;
                        } else if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) && (cardLayout.getCard().getPlayerPosition() == playerPosition)) {
                            selectableCardIndex++;
                        }
                    }
                    if (animatedSomeCards) {
                        additiveAnimator.start();
                    }
                }
                return needsRefresh;
            } else if (mStartZoomingNeighbouringCardsCardPosition == Card.CardPosition.CARDPOSITION_ONFELT_PLAYER) {
                // No zoom
            }
        }
        return false;
    }

    // Tests whether the screen point (x, y) lies inside the view's scaled on-screen bounds
    private boolean isInViewBounds(View view, int x, int y){
        // The drawing rect is only a reusable holder here; every edge is overwritten below, so
        // this call has no lasting effect on the result.
        view.getDrawingRect(mOutRect);
        // Width and height are scaled so the hit box matches what is drawn, e.g. a 100 px wide
        // view at scaleX 1.2 gives a 120 px box.
        float width  = Math.round(view.getWidth())  * view.getScaleX();
        float height = Math.round(view.getHeight()) * view.getScaleY();

        int left   = 0;
        int right  = left + Math.round(width);
        int top    = 0;
        int bottom = top + Math.round(height);

        mOutRect.left   = left;
        mOutRect.right  = right;
        mOutRect.top    = top;
        mOutRect.bottom = bottom;

        // mLocation must already be an int[2]; it is not allocated in this class at declaration,
        // so this call fails until it has been assigned.
        view.getLocationOnScreen(mLocation);
        // Scaling grows the view about its centre, so the box is shifted by half the size
        // difference. For a 100 px view at scale 1.2 the offset adds 50 - 60 = -10, moving the box
        // 10 px left to stay centred.
        mOutRect.offset(mLocation[0] + view.getWidth() / 2 - (int) (width / 2), mLocation[1] + view.getHeight() / 2 - (int) (height / 2));

        // The point is expected in screen coordinates, the same space as getLocationOnScreen.
        return mOutRect.contains(x, y);
    }

    // Runs when a game is initialised. The ticker is hidden and the help label is wired to the
    // shared handler before the board is reset to the current donne.
    private void handleMessageGameDidInit(Message message) {
        if (getView() != null) {
            BoardDrawerLayout boardDrawerLayout = getView().findViewById(R.id.boardDrawerLayout);
            boardDrawerLayout.hideRoomPlayersScrollingTicker();

            HelpLabel helpLabel = getView().findViewById(R.id.helpLabel);
            helpLabel.mHandler = mHandler;
        }

        // The donne index comes from the message data and is kept for later board updates; an
        // absent key reads as 0.
        mCurrentDonneInPartie = message.getData().getInt("currentDonneInPartieKey");
        // Set so the centre label is shown again for the first donne of the new game.
        mNewDonneShowCenterLabel = true;
        hideCenterLabel();

        hideNouvellePartieButton();

        if (getView() != null) {
            BoardDrawerLayout boardDrawerLayout = getView().findViewById(R.id.boardDrawerLayout);
            boardDrawerLayout.initGame(mCurrentDonneInPartie);
            // The first two flags follow whether a local table or a remote free-donnes table
            // exists at this moment.
            boardDrawerLayout.enableButtons((mLocalTable != null), (mLocalTableRemoteDonnesLibres != null), false, true);
        }
    }

    // Builds the in-memory table that stands for a local game. It runs only once while mLocalTable
    // is null; later calls just refresh labels, scores and buttons.
    private void handleMessageGameDidCreateLocalTable() {
        if (mLocalTable == null) {
            // Previous room contents are dropped so only the local table and its first player are
            // listed.
            if (mRoomTablesList != null) {
                mRoomTablesList.clear();
            }
            if (mRoomPlayersList != null) {
                mRoomPlayersList.clear();
            }

            // This table stands for the local game, with fixed id and number 1 and player 0 as
            // chef de table.
            mLocalTable = new GSTable();

            mLocalTable.mUniqueId = 1;
            mLocalTable.mNumber = 1;
            mLocalTable.mNumOfPlayers = GlobalVariables.getInstance().gGameManager.getNumOfPlayers();
            mLocalTable.mSignalisation = GlobalVariables.getInstance().gGameManager.getSignalisation();
            mLocalTable.mPriseInterdite = GlobalVariables.getInstance().gGameManager.getPriseInterdite();
            mLocalTable.mChronoMode = GlobalVariables.getInstance().gGameManager.getGameSpeed().getValue();
            mLocalTable.mNumOfDonnesInPartie = GlobalVariables.getInstance().gGameManager.getNumOfDonnesInPartie();
            mLocalTable.mNumOfDonnes = 0;
            // -1 marks that no donne is in progress yet.
            mLocalTable.mDonneProgress = -1;
            mLocalTable.mChefDeTablePlayer = 0;

            // Players missing from the game manager are skipped, so mPlayers can hold fewer
            // entries than getNumOfPlayers().
            for (int i = 0; i < GlobalVariables.getInstance().gGameManager.getNumOfPlayers(); i++) {
                Player p = GlobalVariables.getInstance().gGameManager.playerAtNo(i);
                if (p != null) {
                    GSPlayer gsp = new GSPlayer();

                    String playerName;
                    if (p.getName() != null) {
                        // A name that is not null is kept as is, even when it is empty.
                        playerName = new String(p.getName());
                    } else {
                        // Players without a name are labelled by seat. The seat layout depends on
                        // the table size: 5 players use east, north-east, north-west and west; 3
                        // use east and west; any other size uses east, north and west. Index 0 and
                        // any unlisted index fall back to south.
                        switch (GlobalVariables.getInstance().gGameManager.getNumOfPlayers()) {
                            case 5:
                                switch (i) {
                                    case 1:
                                        playerName = getString(R.string.eastpositiontext);
                                        break;
                                    case 2:
                                        playerName = getString(R.string.northeastpositiontext);
                                        break;
                                    case 3:
                                        playerName = getString(R.string.northwestpositiontext);
                                        break;
                                    case 4:
                                        playerName = getString(R.string.westpositiontext);
                                        break;
                                    default:
                                        playerName = getString(R.string.southpositiontext);
                                        break;
                                }
                                break;
                            case 3:
                                switch (i) {
                                    case 1:
                                        playerName = getString(R.string.eastpositiontext);
                                        break;
                                    case 2:
                                        playerName = getString(R.string.westpositiontext);
                                        break;
                                    default:
                                        playerName = getString(R.string.southpositiontext);
                                        break;
                                }
                                break;
                            default:
                                switch (i) {
                                    case 1:
                                        playerName = getString(R.string.eastpositiontext);
                                        break;
                                    case 2:
                                        playerName = getString(R.string.northpositiontext);
                                        break;
                                    case 3:
                                        playerName = getString(R.string.westpositiontext);
                                        break;
                                    default:
                                        playerName = getString(R.string.southpositiontext);
                                        break;
                                }
                                break;
                        }
                    }

                    gsp.mName = playerName;
                    // Every local player shares unique id 1.
                    gsp.mUniqueId = 1;
                    gsp.mHuman = true;
                    gsp.mModerator = false;
                    gsp.mSuperModerator = false;
                    gsp.mAdministrator = false;
                    gsp.mGuest = false;
                    gsp.mAvatar = p.mAvatar;
                    gsp.mCountryCode = p.mCountryCode;
                    gsp.mNo = i;

                    mLocalTable.mPlayers.add(gsp);

                    // Only player 0, the local user, is added to the room players list.
                    if (i == 0) {
                        GSRoomPlayer grp = new GSRoomPlayer();

                        if (p.getName() != null) {
                            grp.mName = new String(p.getName());
                        } else {
                            grp.mName = getString(R.string.southpositiontext);
                        }

                        grp.mUniqueId = 1;
                        grp.mHuman = true;
                        grp.mModerator = false;
                        grp.mSuperModerator = false;
                        grp.mAdministrator = false;
                        grp.mChatBanned = false;
                        grp.mIsFriend = false;
                        grp.mIsIgnored = false;
                        grp.mInvisible = false;
                        grp.mLocal = true;
                        grp.mRankingsColor = 0;
                        grp.mTableNumber = 1;
                        // -1 marks the duplicate statistics as not yet computed for this local
                        // player.
                        grp.mBotRatioMovingAverage = -1.0f;
                        grp.mDuplicateDonneProgress = -1;
                        grp.mDuplicateDonnePreneurEnchere = -1;
                        grp.mDuplicateDonneChelemAnnonce = false;
                        grp.mDuplicateDonneRang = -1;
                        grp.mDuplicateDonneRang2 = -1;
                        grp.mDuplicateDonnePercent = -1;
                        grp.mDuplicateBotRatio = -1.0f;
                        grp.mDuplicatePoints = 0;
                        grp.mDuplicatePoints2 = 0;
                        grp.mDuplicateRang = -1;
                        grp.mDuplicateRang2 = -1;
                        grp.mDuplicateNumOfPlayers = 0;
                        grp.mAvatar = p.mAvatar;
                        grp.mCountryCode = p.mCountryCode;

                        // Assumes mRoomPlayersList and mRoomTablesList were created beforehand; if
                        // either is null these adds throw, even though the clear calls above
                        // tolerate null.
                        mRoomPlayersList.add(grp);
                    }
                }
            }

            mRoomTablesList.add(mLocalTable);

            showPlayerLabels();
            showScoresView();

            // Analytics events are sent only when the table is first created, not on the refresh
            // branch.
            FirebaseAnalytics fa = FirebaseAnalytics.getInstance(mMainActivity);
            if (fa != null) {
                Bundle bundle = new Bundle();
                bundle.putString("nbPlayers", String.format("%d-Players", GlobalVariables.getInstance().gGameManager.getNumOfPlayers()));
                fa.logEvent("StartGame", bundle);

                bundle = new Bundle();
                int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
                // Game mode codes map to analytics labels. Mode 1 counts as local duplicate for a
                // single player and as remote free donnes otherwise; unknown codes are reported as
                // local free donnes.
                switch (gameMode) {
                    case 1:
                        if (GlobalVariables.getInstance().gGameManager.isSinglePlayerGame())
                            bundle.putString("gameMode", "LocalDuplicate");
                        else
                            bundle.putString("gameMode", "RemoteDonnesLibres");
                        break;
                    case 5:
                        bundle.putString("gameMode", "RemoteSimultane");
                        break;
                    case 6:
                        bundle.putString("gameMode", "RemoteDiffere");
                        break;
                    case 7:
                        bundle.putString("gameMode", "RemoteDiffereMarathon");
                        break;
                    case 10:
                        bundle.putString("gameMode", "RemoteFaceAFace");
                        break;
                    case 11:
                        bundle.putString("gameMode", "RemoteDonnesLibres");
                        break;
                    case 12:
                        bundle.putString("gameMode", "RemoteLeJounalier");
                        break;
                    default:
                        if (GlobalVariables.getInstance().gGameManager.isSinglePlayerGame())
                            bundle.putString("gameMode", "LocalDonnesLibres");
                        else
                            bundle.putString("gameMode", "LocalMultiDonnesLibres");
                        break;
                }
                bundle.putString("nbRounds", String.format("NbRounds = %d", GlobalVariables.getInstance().gGameManager.getNumOfDonnesInPartie()));
                fa.logEvent("TableGameMode", bundle);
            }

            if (getView() != null) {
                BoardDrawerLayout boardDrawerLayout = getView().findViewById(R.id.boardDrawerLayout);
                boardDrawerLayout.enableButtons((mLocalTable != null), (mLocalTableRemoteDonnesLibres != null), false, false);
            }
        } else {
            showPlayerLabels();
            showScoresView();

            if (getView() != null) {
                BoardDrawerLayout boardDrawerLayout = getView().findViewById(R.id.boardDrawerLayout);
                boardDrawerLayout.enableButtons((mLocalTable != null), (mLocalTableRemoteDonnesLibres != null), false, false);
            }
        }

        if (getView() != null) {
            PlayersInfoLayout playersInfoLayout = getView().findViewById(R.id.playersInfoLayout);
            BubblesLayout bubblesLayout = getView().findViewById(R.id.bubblesLayout);
            // Bubble sizes come from the south info width and the east info height.
            bubblesLayout.enableBubbles(GlobalVariables.getInstance().gGameManager.getNumOfPlayers(), playersInfoLayout.getPlayerInfoWidth(Player.PlayerPosition.PLAYERPOSITION_SOUTH), playersInfoLayout.getPlayerInfoHeight(Player.PlayerPosition.PLAYERPOSITION_EAST));
        }
    }

    // Clearing mLocalTable first means the enableButtons call below reports that no local table
    // exists.
    private void handleMessageGameDidDeleteLocalTable() {
        if (mLocalTable != null) {
            mLocalTable = null;

            if (getView() != null) {
                CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
                cardsLayout.removeAllViews();
            }

            hideScoresView();
            hidePlayerLabels();

            hideReviewChienButton();
            hidePliPrecedentButton();
            hideEncheresBoard(false);
            hideEncheres();
            hideChelemBoard(false);
            hideAppelRoiBoard(false);
            hidePoigneesBoard(false);
            hideAcceptEcartButton(false);
            hideSelectPoigneeButtons(false);
            hideEntameurIndicator(false);
            hidePreneurIndicator();
            hideRoiAppeleIndicator();
            hideHelpLabel();
            hideAssistanceButton();
            hideProgressView();
            hideTableChatView();

            hideBackToGameView(false);
            hidePlayersReady(false);

            if (getView() != null) {
                BoardDrawerLayout boardDrawerLayout = getView().findViewById(R.id.boardDrawerLayout);
                boardDrawerLayout.enableButtons((mLocalTable != null), (mLocalTableRemoteDonnesLibres != null), false, false);
            }
        }

        // The centre label is hidden even when there was no local table to delete.
        hideCenterLabel();
    }

    // A null message keeps the stored donne index and only refreshes the scores.
    private void handleMessageGameShouldShowScores(Message message) {
        if (message != null) {
            mCurrentDonneInPartie = message.getData().getInt("currentDonneInPartieKey");
        }

        if (getView() != null) {
            PlayersInfoLayout playersInfoLayout = getView().findViewById(R.id.playersInfoLayout);

            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            // Mode 1 shows only south's score, as the current partie against the duplicate partie
            // to two decimals, and blanks the other seats. Modes 5, 6, 7 and 10 leave the scores
            // untouched. Every other mode shows each player's signed score, e.g. "+42" or "-17".
            switch (gameMode) {
                case 1:
                    for (int i = 0; i < GlobalVariables.getInstance().gGameManager.getNumOfPlayers(); i++) {
                        switch (GlobalVariables.getInstance().gGameManager.getPlayerPosition(i)) {
                            case PLAYERPOSITION_NORTH:
                                playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_NORTH, "");
                                break;
                            case PLAYERPOSITION_EAST:
                                playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_EAST, "");
                                break;
                            case PLAYERPOSITION_WEST:
                                playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_WEST, "");
                                break;
                            default:
                                String score = String.format("%.2f / %.2f", GlobalVariables.getInstance().gGameManager.getPartie().getPlayerDuplicatePM(), GlobalVariables.getInstance().gGameManager.getDuplicatePartie().getPlayerDuplicatePM());
                                playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_SOUTH, score);
                                break;
                        }
                    }
                    break;
                case 5:
                case 6:
                case 7:
                case 10:
                    // Player scores are left unchanged in these modes
                    break;
                default:
                    for (int i = 0; i < GlobalVariables.getInstance().gGameManager.getNumOfPlayers(); i++) {
                        String score = String.format("%+d", GlobalVariables.getInstance().gGameManager.getPartie().getPlayerScore(i));
                        // Seat names depend on table size. Any position not listed for that size
                        // is written to south, so an unexpected position overwrites south's score.
                        switch (GlobalVariables.getInstance().gGameManager.getNumOfPlayers()) {
                            case 5:
                                switch (GlobalVariables.getInstance().gGameManager.getPlayerPosition(i)) {
                                    case PLAYERPOSITION_NORTHEAST:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_NORTHEAST, score);
                                        break;
                                    case PLAYERPOSITION_NORTHWEST:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_NORTHWEST, score);
                                        break;
                                    case PLAYERPOSITION_EAST:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_EAST, score);
                                        break;
                                    case PLAYERPOSITION_WEST:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_WEST, score);
                                        break;
                                    default:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_SOUTH, score);
                                        break;
                                }
                                break;
                            case 4:
                                switch (GlobalVariables.getInstance().gGameManager.getPlayerPosition(i)) {
                                    case PLAYERPOSITION_NORTH:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_NORTH, score);
                                        break;
                                    case PLAYERPOSITION_WEST:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_WEST, score);
                                        break;
                                    case PLAYERPOSITION_EAST:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_EAST, score);
                                        break;
                                    default:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_SOUTH, score);
                                        break;
                                }
                                break;
                            case 3:
                                switch (GlobalVariables.getInstance().gGameManager.getPlayerPosition(i)) {
                                    case PLAYERPOSITION_WEST:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_WEST, score);
                                        break;
                                    case PLAYERPOSITION_EAST:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_EAST, score);
                                        break;
                                    default:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_SOUTH, score);
                                }
                                break;
                            default:
                                switch (GlobalVariables.getInstance().gGameManager.getPlayerPosition(i)) {
                                    case PLAYERPOSITION_NORTH:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_NORTH, score);
                                        break;
                                    case PLAYERPOSITION_WEST:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_WEST, score);
                                        break;
                                    case PLAYERPOSITION_EAST:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_EAST, score);
                                        break;
                                    default:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_SOUTH, score);
                                        break;
                                }
                                break;
                        }
                    }
                    break;
            }

            BoardDrawerLayout boardDrawerLayout = getView().findViewById(R.id.boardDrawerLayout);
            // The board is refreshed for every game mode, including those that keep their scores.
            boardDrawerLayout.updatePartie(mCurrentDonneInPartie);
        }
    }

    private void handleMessageGameShouldEnableDonneResults(Message message) {
        // A missing key reads as false, so the duplicate results are not selected.
        boolean selectDuplicateDonneResults = message.getData().getBoolean("selectDuplicateDonneResultsKey");

        if (getView() != null) {
            BoardDrawerLayout boardDrawerLayout = getView().findViewById(R.id.boardDrawerLayout);
            boardDrawerLayout.updatePartie(mCurrentDonneInPartie);
            if (selectDuplicateDonneResults) {
                boardDrawerLayout.selectDuplicateDonneResults();
            }

            // In mode 1 south's label is reset to whole-number scores for player 0, partie against
            // duplicate partie.
            if (GlobalVariables.getInstance().gGameManager.getGameMode() == 1) {
                PlayersInfoLayout playersInfoLayout = getView().findViewById(R.id.playersInfoLayout);
                String score = String.format("%d / %d", GlobalVariables.getInstance().gGameManager.getPartie().getPlayerScore(0), GlobalVariables.getInstance().gGameManager.getDuplicatePartie().getPlayerScore(0));
                playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_SOUTH, score);
            }
        }
    }

    // The help timer is stopped and the label hidden before the game manager is told to continue,
    // so no help prompt fires after play resumes.
    private void handleMessageGameShouldContinue() {
        stopHelpTimer();
        hideHelpLabel();

        // 128 is a message code understood by the game manager's handler.
        GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessage(128);
    }

    private void handleMessageGameShouldDisplayChatMessage(Message message) {
        String fromname = message.getData().getString("fromnameKey");
        String chatMessage = message.getData().getString("messageKey");
        boolean fromSelf = message.getData().getBoolean("fromselfKey");
        // Messages that arrive while table chat is off are dropped and never shown later.
        if (mShowTableChat) {
            if (getView() != null) {
                TableChatLayout tableChatLayout = getView().findViewById(R.id.tableChatLayout);
                tableChatLayout.displayChatMessage(chatMessage, fromname, fromSelf, false);
            }
        }
    }

    private void handleMessageGameShouldCloseDonneResults() {
        if (getView() != null) {
            BoardDrawerLayout boardDrawerLayout = getView().findViewById(R.id.boardDrawerLayout);
            if (boardDrawerLayout.isExpanded()) {
                boardDrawerLayout.hide();
            }
        }
    }

    private void handleMessageGameShouldInitBoardDrawer() {
        if (getView() != null) {
            BoardDrawerLayout boardDrawerLayout = getView().findViewById(R.id.boardDrawerLayout);
            boardDrawerLayout.initGame(mCurrentDonneInPartie);
            boardDrawerLayout.updatePartie(mCurrentDonneInPartie);
            boardDrawerLayout.enableButtons((mLocalTable != null), (mLocalTableRemoteDonnesLibres != null), false, true);
            // Opens the board on page 2 after resetting it to the current donne.
            boardDrawerLayout.setPage(2);
        }
    }

    // Resets the donne count and clears the chat history for a new game. mTableChatArray must be
    // non-null here or clear() throws.
    private void handleMessageGameDidBegin() {
        mCurrentDonneInPartie = 0;

        mTableChatArray.clear();

        hideCenterLabel();

        showGameArcMenu();

        showExpandBoardButton();

        if (mShowTableChat) {
            showTableChatView();
        }

        int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
        // Modes 5, 6, 7 and 10 tint the donne progress bar red and use a 0 to 100 scale.
        if ((gameMode == 5) || (gameMode == 6) || (gameMode == 7) || (gameMode == 10)) {
            if (getView() != null) {
                ProgressBar donneProgressBar = getView().findViewById(R.id.donneProgressBar);
                donneProgressBar.getProgressDrawable().setColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_IN);
                donneProgressBar.setMax(100);
            }
        }

        if (getView() != null) {
            BoardDrawerLayout boardDrawerLayout = getView().findViewById(R.id.boardDrawerLayout);
            boardDrawerLayout.updatePartie(mCurrentDonneInPartie);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------
    //endregion
    // -----------------------------------------------------------------------------------------------------------------------------

    // -----------------------------------------------------------------------------------------------------------------------------
    //region public/private methods
    // -----------------------------------------------------------------------------------------------------------------------------

    private void handleMessageGameJoinInternetRoom() {
        mInitialGameMode = GlobalVariables.getInstance().gGameManager.getGameMode();

        // reset current donne in partie
        mCurrentDonneInPartie = 0;

        // reset the login selector
        mLoginSelector = 0;

        // allow the download of the next donne during the jouerie
        mAllowDownloadDonneWithJouerie = true;

        // The view can be gone when the message arrives; board setup is skipped then, but the
        // session below is still created.
        if (getView() != null) {

            BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);

            // Init the game to the donne 0
            boardDrawerLayout.initGame(mCurrentDonneInPartie);

            // Disable page 2
            boardDrawerLayout.enablePage(2, false);
        }

        // init the apropriate session
        switch (GlobalVariables.getInstance().gGameManager.getGameMode()) {
            case 2:
            case 3:
            case 4:
                GlobalVariables.getInstance().gSessionManager = new SessionManager(mHandler);
                GlobalVariables.getInstance().gSessionManager.initNetworkCommunication(2);
                break;
            case 5:
                GlobalVariables.getInstance().gSessionManager = new SessionManager(mHandler);
                GlobalVariables.getInstance().gSessionManager.initNetworkCommunication(3);
                break;
            case 6:
                GlobalVariables.getInstance().gSessionManager = new SessionManager(mHandler);
                GlobalVariables.getInstance().gSessionManager.initNetworkCommunication(4);
                break;
            case 7:
                GlobalVariables.getInstance().gSessionManager = new SessionManager(mHandler);
                GlobalVariables.getInstance().gSessionManager.initNetworkCommunication(5);
                break;
            case 10:
                GlobalVariables.getInstance().gSessionManager = new SessionManager(mHandler);
                GlobalVariables.getInstance().gSessionManager.initNetworkCommunication(7);
                break;
            case 11:
                GlobalVariables.getInstance().gSessionManager = new SessionManager(mHandler);
                GlobalVariables.getInstance().gSessionManager.initNetworkCommunication(12);
                break;
            case 12:

                // If the LeJournalier result is valid and already played but not transmitted, use the login selector 3
                loadLeJournalierDonneResults();
                mLeJournalierDisplayInterstitialAd = true;
                // A donne already played but not yet transmitted switches to login selector 3, so
                // it can still be sent.
                if (mLeJournalierDonneResults.mValid == true && mLeJournalierDonneResults.mPlayed == true && mLeJournalierDonneResults.mTransmitted == false) {
                    mLoginSelector = 3;
                }

                GlobalVariables.getInstance().gSessionManager = new SessionManager(mHandler);
                GlobalVariables.getInstance().gSessionManager.initNetworkCommunication(8);
                break;
        }
    }

    private void handleMessageGamePlayerServerDidDisconnect(Message msg) {
        // The quit reason is decoded but its result is not kept; only the alert below is shown.
        GameConsts.QuitReason.getQuitReason(msg.getData().getInt("quitReasonKey"));

        showLeavePlayerServerAlert();
    }

    private void handleMessageGameShouldHideDonneProgress() {
        View mainView = getView();

        if (mainView != null) {
            ///////////// DONNE PROGRESS BAR /////////////
            ProgressBar progressBar = (ProgressBar)mainView.findViewById(R.id.donneProgressBar);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void handleMessageGameShouldHideAcceptEcartButton(Message msg) {
        // The message object must be a GameShouldHideAcceptEcartButtonParams; any other type
        // throws ClassCastException here.
        GameShouldHideAcceptEcartButtonParams param = (GameShouldHideAcceptEcartButtonParams)msg.obj;
        hideAcceptEcartButton(true);
        hideAssistanceButton();

        // force the end of the discard to the player
        View mainView = getView();

        if (mainView != null) {
            CardsLayout cardsLayout = (CardsLayout)mainView.findViewById(R.id.cardsLayout);

            // moving duration of the cards
            long movingDuration;
            // With card animation off, moves are applied with zero duration so cards jump straight
            // to place.
            if (GameSettings.getInstance(null).mAnimateCards == false) {
                movingDuration = 0;
            } else {
                movingDuration = 250;
            }

            // calc the number of cards in the player hand and in the discard in progress
            int numOfCardsInNorthHand = 0;

            int numOfChildren1 = cardsLayout.getChildCount();
            for (int childIndex = 0; childIndex < numOfChildren1; childIndex++) {
                CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(childIndex);

                // Counts this player's hand plus its discard in progress; this total is passed as
                // the hand size when laying out the cards that go back to the hand.
                if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND && cardLayout.getCard().getPlayerPosition() == param.mPlayerPosition) ||
                        (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS && cardLayout.getCard().getPlayerPosition() == param.mPlayerPosition)) {
                    ++numOfCardsInNorthHand;
                }
            }

            // animate these cards with an AdditiveAnimator
            AdditiveAnimator animator = new AdditiveAnimator().withLayer();
            animator.setInterpolator(new AccelerateDecelerateInterpolator());

            boolean cardAnimated = false;
            int numOfCardsInSelected = 0;
            int nCard = 0;
            for (int childIndex = 0; childIndex < numOfChildren1; childIndex++) {
                CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(childIndex);

                // Unlike the counting loop above, a card already in the discard in progress is
                // taken here whatever its player position, so the counted total and the number of
                // cards laid out in the hand can differ.
                if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND && cardLayout.getCard().getPlayerPosition() == param.mPlayerPosition) ||
                        (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS)) {

                    // Matches each card to its slot in the combined donne+ecart list by value; the
                    // break after a match means only the first slot with that value is used, so
                    // the flag in param.mDonneEtEcartSelected at that index decides the card's
                    // fate.
                    for (int k = 0; k < GlobalVariables.getInstance().gGameManager.getNumOfCardsInDonne() + GlobalVariables.getInstance().gGameManager.getNumOfCardsInEcart(); k++) {
                        if (GlobalVariables.getInstance().gGameManager.getDonneEtEcartCard(k) == cardLayout.getCard().getValue()) {

                            if (param.mDonneEtEcartSelected[k] == true) {
                                // Selected cards are laid out in their own row, indexed by how
                                // many selected cards came before, over the ecart size.
                                PointF expandSelectedPosition = cardLayout.positionExpandEcartInProgress(numOfCardsInSelected, GlobalVariables.getInstance().gGameManager.getNumOfCardsInEcart());
                                float expandSelectedAngleDegree = cardLayout.angleExpandEcartInProgress();
                                float expandSelectedScale = cardLayout.scaleExpandEcartInProgress();

                                // animate the selected card from its position to the expanded one (radians to degrees)
                                animator = animator.target(cardLayout)
                                        .x(expandSelectedPosition.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                                        .y(expandSelectedPosition.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                                        .rotation(expandSelectedAngleDegree * 57.295776f)
                                        .scale(expandSelectedScale)
                                        .setDuration(movingDuration);

                                cardAnimated = true;

                                ++numOfCardsInSelected;
                                // nCard advances for selected cards too, so hand cards keep the
                                // slot index they had in the full count and leave gaps where the
                                // selected ones were.
                                ++nCard;

                                cardLayout.getCard().setPosition(Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS);
                                cardLayout.getCard().setSelected(false);
                            } else {
                                PointF expandPosition = cardLayout.positionExpandPlayerHand(cardLayout.getCard().getPlayerPosition(), nCard, numOfCardsInNorthHand, false, false, mGyroX, mGyroY);
                                float expandAngle = cardLayout.angleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
                                float expandScale = cardLayout.scaleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());

                                // animate the card from its position to the expanded one (radians to degrees)
                                animator = animator.target(cardLayout)
                                        .x(expandPosition.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                                        .y(expandPosition.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                                        .rotation(expandAngle * 57.295776f)
                                        .scale(expandScale)
                                        .setDuration(movingDuration);

                                cardAnimated = true;

                                ++nCard;

                                cardLayout.getCard().setPosition(Card.CardPosition.CARDPOSITION_INPLAYERHAND);
                            }

                            break;
                        }
                    }
                }
            }

            // Only start the animator when at least one target was set, since with no match in the
            // loop it holds no target.
            if (cardAnimated == true) {
                // Start all animations that was setup
                animator.start();
            }
        }
    }

    private void handleMessageGameShouldDisplayUserProgress(Message msg) {
        showProgressView(Player.PlayerPosition.getPlayerPosition(msg.getData().getInt("playerPositionKey")), msg.getData().getFloat("progressKey"), msg.getData().getBoolean("animatedKey"));
    }

    private void handleMessageGameShouldHideUserProgress() {
        hideProgressView();
    }

    private void handleMessageGameWaitingForClientsReady() {

        hideGameArcMenu();
        hideExpandBoardButton();
        hidePlayerLabels();
        hideScoresView();
        hideEncheres();
        hideTableChatView();
        hideBackToGameView(false);
        hidePlayersReady(false);

        // show center label
        showCenterLabel(1, getString(R.string.waitingforclientstext), GlobalVariables.getInstance().gBigTextSize, Color.WHITE, R.drawable.centerlabelyellow);
    }

    private void handleMessageGameWaitingForServerReady() {

        hideGameArcMenu();
        hideExpandBoardButton();
        hidePlayerLabels();
        hideScoresView();
        hideEncheres();
        hideTableChatView();
        hideBackToGameView(false);
        hidePlayersReady(false);

        // show center label
        showCenterLabel(1, getString(R.string.waitingforservertext), GlobalVariables.getInstance().gBigTextSize, Color.WHITE, R.drawable.centerlabelyellow);
    }

    private void handleMessageGameResumeForNextDonnne() {
        hideCenterLabel();
        showPlayerLabels();
        showScoresView();
    }

    private void handleMessageGameWaitingForNextDonnne() {
        showCenterLabel(1, getString(R.string.waitingfornextdonnetext), GlobalVariables.getInstance().gBigTextSize, Color.WHITE, R.drawable.centerlabelred);
    }

    private void handleMessageGameResumeForDuplicateNextDonne() {
        handleMessageGameDidBegin();
    }

    private void handleMessageGameShouldDealCards() {

        // stop all timers
        stopLeJournalierTimer();
        stopZoomTimer();
        stopHelpTimer();
        stopBounceCardTimer();

        // remove all cards
        View mainView = getView();

        if (mainView != null) {
            CardsLayout cardsLayout = (CardsLayout)mainView.findViewById(R.id.cardsLayout);
            // All card views are cleared here; afterDealCards rebuilds the full 78-card deck, and
            // without this the views would pile up donne after donne.
            cardsLayout.removeAllViews();
        }

        // hide UI elements
        hideEncheres();
        hideEncheresBoard(false);
        hideChelemBoard(false);
        hideAppelRoiBoard(false);
        hidePoigneesBoard(false);
        hideReviewChienButton();
        hidePliPrecedentButton();
        hideAcceptEcartButton(false);
        hideSelectPoigneeButtons(false);
        hidePreneurIndicator();
        hideRoiAppeleIndicator();
        hideAssistanceButton();
        hideHelpLabel();
        hideCenterLabel();

        // Reset gyro angles
        mGyroX = 0.0f;
        mGyroY = 0.0f;

        // disable page 0 on the boardDrawerLayout
        if (getView() != null) {
            BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
            boardDrawerLayout.enablePage(0, false);
        }

        // show the center label indicating the current donne only for single player game
        if (GlobalVariables.getInstance().gGameManager.isSinglePlayerGame() == true &&  mNewDonneShowCenterLabel == true) {
            showCenterLabel(2, String.format(getString(R.string.currentdonne_text), GlobalVariables.getInstance().gGameManager.getPartie().donnesCount(), GlobalVariables.getInstance().gGameManager.getNumOfDonnesInPartie()), GlobalVariables.getInstance().gVeryBigTextSize, Color.WHITE, R.drawable.centerlabelyellow);
            mNewDonneShowCenterLabel = false;

            // start a timer to show the center label for 1.6 sec
            mAfterDealCardsCountDownTimer = new CountDownTimer(1600, 1600) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // Clear the field before dealing so the timer is not seen as pending once it
                    // has run.
                    mAfterDealCardsCountDownTimer = null;
                    afterDealCards();
                }
            }.start();
        } else {
            afterDealCards();
        }
    }

    private void afterDealCards() {

        View mainView = getView();

        // The fragment may have lost its view while the timer ran; dealing is dropped then.
        if (mainView == null) {
            return;
        }

        CardsLayout cardsLayout = (CardsLayout)mainView.findViewById(R.id.cardsLayout);

        GlobalVariables.getInstance().gGameManager.getDonneurPosition();

        // dealing duration.
        long dealingDuration = 200;
        switch (GlobalVariables.getInstance().gGameManager.getGameSpeed()) {
            case GAMESPEED_FAST:
                dealingDuration = 100;
                break;
            case GAMESPEED_REMOTE_DUPLICATE:
            case GAMESPEED_REMOTE_DIFFERE:
                dealingDuration = 0;
                break;
        }

        if (GameSettings.getInstance(null).mAnimateCards == false) {
            dealingDuration = 0;
        }

        // load all cardLayouts
        for (int n = 0; n < 78; n++) {
            CardLayout cardLayout = new CardLayout(mMainActivity);
            cardLayout.setCard(GlobalVariables.getInstance().gGameManager.getDeck().cardAtIndex(n));

            cardsLayout.addView(cardLayout, new ViewGroup.LayoutParams(GlobalVariables.getInstance().gCardWidth, GlobalVariables.getInstance().gCardHeight));
            // Layout is forced at once so setX/setY and the animations below act on a sized view
            // before the next layout pass.
            cardLayout.layout(0, 0, GlobalVariables.getInstance().gCardWidth, GlobalVariables.getInstance().gCardHeight);
        }

        // Count the south cards hidden on the felt and the chien cards
        int numOfSouthCardOnFeltPlayerHidden = 0;
        int numOfChienCards = 0;

        int nbChildren = cardsLayout.getChildCount();
        for (int j = 0; j < nbChildren; j++) {
            CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(j);

            if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_PLAYER_HIDDEN && cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
                ++numOfSouthCardOnFeltPlayerHidden;
            }
            if (cardLayout.getCard().getPosition() != Card.CardPosition.CARDPOSITION_ONFELT_PLAYER_HIDDEN) {
                ++numOfChienCards;
            }
        }

        // Calc the south card scale factor for the screen rectangle
        RectF screenRect = new RectF(0.0f, 0.0f, GlobalVariables.getInstance().gScreenWidthPixels, GlobalVariables.getInstance().gScreenHeightPixels);
        // The south hand scale must be computed for the screen before the south layout helpers
        // below are called.
        CardLayout.calcCardInSouthPlayerHandScaleFactor(screenRect, 0);

        // Define the interpolator
        AdditiveAnimator animator = new AdditiveAnimator().withLayer();
        animator.setInterpolator(new DecelerateInterpolator());

        // delay between each card
        long cardAnimationDelay = 0;
        // A 40 ms gap between cards gives the dealing one-by-one effect; it is 0 when card
        // animation is off.
        if (GameSettings.getInstance(null).mAnimateCards == true) {
            cardAnimationDelay = 40;
        }

        int numOfChienCardsIndex = 0;
        int numOfSouthLeftPlayerHandCardIndex = 0;

        for (int j = 0; j < nbChildren; j++) {
            CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(j);

            if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_PLAYER_HIDDEN) {
                Player.PlayerPosition playerPosition = cardLayout.getCard().getPlayerPosition();

                // Cards for the other players only slide face down to their hand; south and chien
                // cards are first placed at a start spot and then expanded face up or face down.
                if (playerPosition != Player.PlayerPosition.PLAYERPOSITION_SOUTH) {

                    // load the card back
                    cardLayout.loadBack();

                    // animate the cards to the player hand (radians to degrees)
                    PointF dealingPosition = cardLayout.positionDealingMoveToPlayerHand(playerPosition);
                    float dealingAngle = cardLayout.angleDealingMoveToPlayerHand(playerPosition);
                    float dealingScale = cardLayout.scaleDealingMoveToPlayerHand(playerPosition);
                    animator = animator.target(cardLayout)
                            .x(dealingPosition.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                            .y(dealingPosition.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                            .rotation(dealingAngle * 57.295776f)
                            .scale(dealingScale)
                            .setDuration(dealingDuration);
                } else {

                    // get the face of the current card from its value
                    cardLayout.loadFront();

                    // South cards start in a left stack and then spread to their slot; the running
                    // index gives each card its place among the south cards.
                    PointF dealingPosition = cardLayout.positionDealingMoveLeftPlayerHand(playerPosition, numOfSouthCardOnFeltPlayerHidden, mGyroX, mGyroY);
                    float dealingAngle = cardLayout.angleDealingMoveLeftPlayerHand(playerPosition, numOfSouthCardOnFeltPlayerHidden);
                    float dealingScale = cardLayout.scaleDealingMoveLeftPlayerHand(playerPosition, numOfSouthCardOnFeltPlayerHidden);
                    cardLayout.setX(dealingPosition.x - GlobalVariables.getInstance().gCardWidth / 2.0f);
                    cardLayout.setY(dealingPosition.y - GlobalVariables.getInstance().gCardHeight / 2.0f);
                    cardLayout.setRotation(dealingAngle * 57.295776f);
                    cardLayout.setScaleX(dealingScale);
                    cardLayout.setScaleY(dealingScale);
                    cardLayout.setVisibility(View.VISIBLE);

                    PointF expandPosition = cardLayout.positionDealingExpandPlayerHand(playerPosition, numOfSouthLeftPlayerHandCardIndex, numOfSouthCardOnFeltPlayerHidden, mGyroX, mGyroY);
                    float expandAngle = cardLayout.angleDealingExpandPlayerHand(playerPosition);
                    float expandScale = cardLayout.scaleDealingExpandPlayerHand(playerPosition);
                    animator = animator.target(cardLayout)
                            .x(expandPosition.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                            .y(expandPosition.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                            .rotation(expandAngle * 57.295776f)
                            .scale(expandScale)
                            .setDuration(dealingDuration)
                            .thenWithDelay(cardAnimationDelay);

                    numOfSouthLeftPlayerHandCardIndex++;
                }
            } else {

                // load the card back
                cardLayout.loadBack();

                // move to the dealing place
                PointF dealingPosition = cardLayout.positionDealingToChien();
                float dealingAngle = cardLayout.angleDealingToChien();
                float dealingScale = cardLayout.scaleDealingToChien();
                cardLayout.setX(dealingPosition.x - GlobalVariables.getInstance().gCardWidth / 2.0f);
                cardLayout.setY(dealingPosition.y - GlobalVariables.getInstance().gCardHeight / 2.0f);
                cardLayout.setRotation(dealingAngle * 57.295776f);
                cardLayout.setScaleX(dealingScale);
                cardLayout.setScaleY(dealingScale);
                cardLayout.setVisibility(View.VISIBLE);

                // animate to the expand position
                PointF expandPosition = cardLayout.positionDealingExpandChien(true, numOfChienCardsIndex, numOfChienCards);
                float expandAngle = cardLayout.angleDealingExpandChien();
                float expandScale = cardLayout.scaleDealingExpandChien();
                animator = animator.target(cardLayout)
                        .x(expandPosition.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                        .y(expandPosition.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                        .rotation(expandAngle * 57.295776f)
                        .scale(expandScale)
                        .setDuration(dealingDuration)
                        .thenWithDelay(cardAnimationDelay);

                numOfChienCardsIndex++;
            }
        }

        // Start all animations that was setup
        animator.start();

        // The cards hidden on the felt are now in the player hand
        for (int j = 0; j < nbChildren; j++) {
            CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(j);

            if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_PLAYER_HIDDEN) {
                cardLayout.getCard().setPosition(Card.CardPosition.CARDPOSITION_INPLAYERHAND);
            }
        }

        // send delayed message to start the next step
        GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessageDelayed(128, cardAnimationDelay + dealingDuration);
    }

    private void handleMessageGameShouldShowEntameur(Message msg) {
        showEntameurIndicator(Player.PlayerPosition.getPlayerPosition(msg.getData().getInt("playerPositionKey")), Player.PlayerPosition.getPlayerPosition(msg.getData().getInt("preneurPositionKey")));
    }

    // -----------------------------------------------------------------------------------------------------------------------------
    //endregion
	
	//******************************************************************************************************************
	// * Animations
	//******************************************************************************************************************

	//===========================================================================================
    private void handleMessageGameShouldShowEnchere(Message inMessage) {

		//.................................................................................
		// *** Get position and enchere
		//.................................................................................
		Player.PlayerPosition playerPosition = Player.PlayerPosition.getPlayerPosition(inMessage.getData().getInt("playerPositionKey"));
		int enchere = inMessage.getData().getInt("enchereKey");

		//.................................................................................
		// *** Show bubble
		//.................................................................................
		showEnchereBubbleAtPosition(playerPosition, enchere,true);

		//.................................................................................
		// *** Audio enabled
		//.................................................................................
		if (mVisible) {
			// The announcement is spoken only while the fragment is visible, and only when both
			// sounds and announcements are turned on. The bubble is shown in every case.
			String speech = null;
			if (GameSettings.getInstance(null).mPlaySounds && GameSettings.getInstance(null).mPlayAnnonces) {
				//.................................................................................
				// *** Sound announcement
				//.................................................................................
				if (GlobalVariables.getInstance().gLanguage == Language.FRENCH) {
					Player player = GlobalVariables.getInstance().gGameManager.playerAtPosition(playerPosition);
					if (player != null) {
						// Enchere codes outside 0 to 4 leave speech null, so nothing is spoken.
						switch (enchere) {
							case 0:
								speech = String.format("%s passe", player.getName());
								break;
							
							case 1:
								speech = String.format("%s annonce une prise", player.getName());
								break;

							case 2:
								speech = String.format("%s annonce une garde", player.getName());
								break;

							case 3:
								speech = String.format("%s annonce une garde sans", player.getName());
								break;

							case 4:
								speech = String.format("%s annonce une garde contre", player.getName());
								break;
						}
					}
				}
				else {
					Player player = GlobalVariables.getInstance().gGameManager.playerAtPosition(playerPosition);
					if (player != null) {
						switch (enchere) {
							case 0:
								speech = String.format("%s passes", player.getName());
								break;

							case 1:
								speech = String.format("%s declares a take", player.getName());
								break;

							case 2:
								speech = String.format("%s declares a guard", player.getName());
								break;

							case 3:
								speech = String.format("%s declares a guard without the dog", player.getName());
								break;

							case 4:
								speech = String.format("%s declares a guard against the dog", player.getName());
								break;
						}
					}
				}
				// Nothing is spoken when the player is missing or the code has no phrase.
				if (speech != null) {
					textToSpeech(speech);
				}
			}
		}
	}
	
	//===========================================================================================
    private void handleMessageGameShouldAskForEnchere(Message inMessage) {

		//.................................................................................
		// *** Get Position and enchere
		//.................................................................................
		boolean[] authorizedEncheres = new boolean[5];
		//
		Player.PlayerPosition playerPosition = Player.PlayerPosition.getPlayerPosition(inMessage.getData().getInt("playerPositionKey"));
		boolean passeEnchereAuthorized = inMessage.getData().getBoolean("passeEnchereKey");
		// The slots follow the enchere order 0 passe, 1 prise, 2 garde, 3 garde sans, 4 garde
		// contre. These are the same codes the spoken announcement uses.
		authorizedEncheres[0] = passeEnchereAuthorized;
		boolean priseEnchereAuthorized = inMessage.getData().getBoolean("priseEnchereKey");
		authorizedEncheres[1] = priseEnchereAuthorized;
		boolean gardeEnchereAuthorized = inMessage.getData().getBoolean("gardeEnchereKey");
		authorizedEncheres[2] = gardeEnchereAuthorized;
		boolean gardeSansEnchereAuthorized = inMessage.getData().getBoolean("gardeSansEnchereKey");
		authorizedEncheres[3] = gardeSansEnchereAuthorized;
		boolean gardeContreEnchereAuthorized = inMessage.getData().getBoolean("gardeContreEnchereKey");
		authorizedEncheres[4] = gardeContreEnchereAuthorized;

		//.................................................................................
		// *** Get proposed enchere and chelem annonce
		//.................................................................................
		int enchereConseillee = inMessage.getData().getInt("enchereConseilleeKey");
		boolean chelemConseille = inMessage.getData().getBoolean("chelemConseilleKey");

		//.................................................................................
		// *** Show
		//.................................................................................
		showEncheresBoard(playerPosition, authorizedEncheres, enchereConseillee, chelemConseille,true);
		// The assistance button is shown together with the board and is hidden by the board-hiding
		// handlers.
		showAssistanceButton();
	}

	//===========================================================================================
    private void handleMessageGameShouldHideEncheres() {

		//........................................................................
		// *** Hide
		hideEncheres();
		// This hides both the bubbles and the board. The board-only handler below also hides the
		// assistance button.
		hideEncheresBoard(true);
	}

	//===========================================================================================
    private void handleMessageGameShouldHideEncheresBoard() {

		//........................................................................
		// *** Hide
		hideEncheresBoard(true);
		hideAssistanceButton();
	}

	//===========================================================================================
    private void handleMessageGameShouldShowRoiAppeleCard(Message inMessage) {

		//........................................................................
		// *** Get position and card
		Player.PlayerPosition playerPosition = Player.PlayerPosition.getPlayerPosition(inMessage.getData().getInt("playerPositionKey"));
		int card = inMessage.getData().getInt("cardKey");
		
		//........................................................................
		// *** Hide encheres
		hideEncheres();
		
		//........................................................................
		// *** Show indicator bubble
		showRoiAppeleBubbleAtPosition(playerPosition,card,true);

		//.................................................................................
		// *** Audio enabled
		//.................................................................................
		if (mVisible) {
			String speech = null;
			if (GameSettings.getInstance(null).mPlaySounds && GameSettings.getInstance(null).mPlayAnnonces) {
				//.................................................................................
				// *** Sound announcement
				//.................................................................................
				if (GlobalVariables.getInstance().gLanguage == Language.FRENCH) {
					Player player = GlobalVariables.getInstance().gGameManager.playerAtPosition(playerPosition);
					// Only the called king and queen codes listed below produce speech. Any other
					// card value stays silent.
					switch (card) {
						case 22:
							speech = String.format("%s appelle le roi de pique", player.getName());
							break;

						case 23:
							speech = String.format("%s appelle la dame de pique", player.getName());
							break;

						case 36:
							speech = String.format("%s appelle le roi de coeur", player.getName());
							break;

						case 37:
							speech = String.format("%s appelle la dame de coeur", player.getName());
							break;

						case 50:
							speech = String.format("%s appelle le roi de tr\u00e8fle", player.getName());
							break;

						case 51:
							speech = String.format("%s appelle la dame de tr\u00e8fle", player.getName());
							break;

						case 64:
							speech = String.format("%s appelle le roi de carreau", player.getName());
							break;

						case 65:
							speech = String.format("%s appelle la dame de carreau", player.getName());
							break;
					}
				}
				else {
					Player player = GlobalVariables.getInstance().gGameManager.playerAtPosition(playerPosition);
					switch (card) {
						case 22:
							speech = String.format("%s calls the king of spades", player.getName());
							break;

						case 23:
							speech = String.format("%s calls the queen of spades", player.getName());
							break;

						case 36:
							speech = String.format("%s calls the king of hearts", player.getName());
							break;

						case 37:
							speech = String.format("%s calls the queen of hearts", player.getName());
							break;

						case 50:
							speech = String.format("%s calls the king of clubs", player.getName());
							break;

						case 51:
							speech = String.format("%s calls the queen of clubs", player.getName());
							break;

						case 64:
							speech = String.format("%s calls the king of diamomds", player.getName());
							break;

						case 65:
							speech = String.format("%s calls the queen of diamomds", player.getName());
							break;
					}
				}
				if (speech != null) {
					textToSpeech(speech);
				}
			}
		}
	}

	//===========================================================================================
    private void handleMessageGameShouldAskForAppelRoi(Message inMessage) {

		//........................................................................
		// Get position, number of kings and advised card
		Player.PlayerPosition playerPosition = Player.PlayerPosition.getPlayerPosition(inMessage.getData().getInt("playerPositionKey"));
		int numOfRoiInDonne = inMessage.getData().getInt("numRoisKey");
		int roiAppeleCardConseillee = inMessage.getData().getInt("roiAppeleCardConseilleKey");

		//........................................................................
		// Show appel roi board
		showAppelRoiBoard(playerPosition,numOfRoiInDonne,roiAppeleCardConseillee);
		showAssistanceButton();
	}

	//===========================================================================================
    private void handleMessageGameShouldShowRoiAppele(Message inMessage) {

		//........................................................................
		// *** Get position and card
		Player.PlayerPosition playerPosition = Player.PlayerPosition.getPlayerPosition(inMessage.getData().getInt("playerPositionKey"));
		int card = inMessage.getData().getInt("cardKey");
		
		//........................................................................
		// *** Show
		showRoiAppeleIndicator(playerPosition,card);
	}

	//===========================================================================================
    private void handleMessageGameShouldShowPreneur(Message inMessage) {

		//........................................................................
		// *** Get positions and enchere
		Player.PlayerPosition playerPosition = Player.PlayerPosition.getPlayerPosition(inMessage.getData().getInt("playerPositionKey"));
		Player.PlayerPosition entameurPosition = Player.PlayerPosition.getPlayerPosition(inMessage.getData().getInt("entameurPositionKey"));
		int preneurEnchere = inMessage.getData().getInt("preneurEnchereKey");
		boolean chelemAnnonce = inMessage.getData().getBoolean("chelemAnnonceCardKey");
		
		//........................................................................
		// *** Show
		showPreneurIndicator(playerPosition,entameurPosition,preneurEnchere,chelemAnnonce);
	}

	//===========================================================================================
    private void handleMessageGameShouldHideAppelRoiBoard(Message inMessage) {

		//........................................................................
		// *** Hide table buttons
		hideAppelRoiBoard(true);
		hideAssistanceButton();
	}

	//===========================================================================================
    private void handleMessageGameShouldShowChienCards(Message inMessage) {

		//........................................................................
		// *** Should display players ready
		boolean displayPlayersReady = inMessage.getData().getBoolean("displayPlayersReadyKey");
		
		//........................................................................
		// *** Stop zoom timer
		stopZoomTimer();
		
		//........................................................................
		// *** Move all cards (from chien) to chien expand
		if (getView() != null) {
			//........................................................................
			// Get animation duration and delay
			final long chienAppearAnimationDuration;
			final long chienAppearAnimationDelay;
			long messageDelay;
			// With animations off, every duration and delay is 0, so the cards are placed and
			// flipped instantly.
			if (GameSettings.getInstance(null).mAnimateCards == false) {
				chienAppearAnimationDuration = 0;
				chienAppearAnimationDelay = 0;
				messageDelay = 0;
			}
			else {
				chienAppearAnimationDuration = 150;
				chienAppearAnimationDelay = 40;
				messageDelay = 0;
			}

			//........................................................................
			// Get cards layout
			CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
			int clubCount = cardsLayout.getChildCount();
			
			//........................................................................
			// Count hidden cards
			int hiddenCardsCount = 0;
			// The hidden cards are counted first because each card's fan slot depends on the total
			// number of hidden cards.
			for (int clubIndex=0;clubIndex<clubCount;clubIndex++) {
				CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(clubIndex);
				if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN) {
					hiddenCardsCount++;
				}
			}
			
			//........................................................................
			// Stagger card flip animations via AdditiveAnimations
			final boolean hasCardToAnimate = hiddenCardsCount > 0;

			// Move all cards to chien position
			AdditiveAnimator additiveAnimator = new AdditiveAnimator().withLayer();
			int chienExpandIndex = 0;
			// The slots are handed out from the last index down to 0 while the children are walked
			// from the end. This puts the first child in slot 0. With no hidden cards, the index
			// stays 0 and is never used.
			if (hiddenCardsCount > 0) chienExpandIndex = hiddenCardsCount - 1;
			for (int clubIndex=clubCount-1;clubIndex>=0;clubIndex--) {
				//........................................................................
				// Get the cardLayout
				final CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(clubIndex);

				//........................................................................
				// Move all hidden cards
				if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN) {
					//........................................................................
					// Compute chien expand position
					PointF chienExpandPoint = cardLayout.positionExpandEcartInProgress(chienExpandIndex,hiddenCardsCount);
					// The angle comes back in radians; multiplying by 57.295776 (degrees per
					// radian) turns it into the degrees that rotation() expects. For example,
					// 1.5708 rad becomes 90°.
					float angle = cardLayout.angleDealingExpandChien();
					float scale = cardLayout.scaleDealingExpandChien();

					//........................................................................
					// Move and flip the card
					additiveAnimator = additiveAnimator.target(cardLayout)
							// move card to chien expand position as back side
							.x(chienExpandPoint.x-GlobalVariables.getInstance().gCardWidth/2.0f).y(chienExpandPoint.y-GlobalVariables.getInstance().gCardHeight/2.0f).rotation(angle*57.295776f).scale(scale).setDuration(chienAppearAnimationDuration)
							.target(cardLayout)
							// first half of the flip
							.rotationY(270).setDuration(chienAppearAnimationDuration)
							// load front
							.then().addEndAction(new AnimationEndListener() {
								@Override
								public void onAnimationEnd(boolean canceled) {
									//........................................................................
									// Load card face
									if (getView() != null) {
										cardLayout.loadFront();
									}
								}
							})
							// second half of the flip
							.target(cardLayout).rotationY(360).setDuration(chienAppearAnimationDuration)
							// delay before animation ends
							.thenBeforeEnd(chienAppearAnimationDuration - chienAppearAnimationDelay);
					// The card's state switches to face-up chien as soon as its animation is
					// queued, not when the animation finishes. Later code that reads the position
					// sees the new value immediately.
					cardLayout.getCard().setPosition(Card.CardPosition.CARDPOSITION_ONFELT_CHIEN);

					//........................................................................
					// increase message delay
					if (GameSettings.getInstance(null).mAnimateCards) {
						// Each hidden card adds a full flip duration, even though the flips
						// overlap. For example, six hidden cards give 900 ms, so "players ready"
						// waits 900 ms and message 128 waits 1400 ms. With animations off, the
						// delay stays 0.
						messageDelay += chienAppearAnimationDuration;
					}
					chienExpandIndex--;
				}
			}
			// The animator is only started when at least one hidden card was queued on it.
			if (hasCardToAnimate) {
				additiveAnimator.start();
			}
			
			//........................................................................
			// Show players ready
			if (displayPlayersReady) {
				showPlayersReady(1,true,messageDelay);
			}
			
			//........................................................................
			// Send message delayed
			GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessageDelayed(128, 500+messageDelay);
		}
	}

	//===========================================================================================
    private void handleMessageGameShouldMoveChienCards(Message inMessage) {

		//........................................................................
		// *** Get preneur position
		Player.PlayerPosition preneurPosition = Player.PlayerPosition.getPlayerPosition(inMessage.getData().getInt("playerPositionKey"));
		
		//........................................................................
		// *** Stop zoom timer
		stopZoomTimer();
		
		//........................................................................
		// *** Move all cards (from chien) to player's position
		if (getView() != null) {
			//........................................................................
			// Get cards layout
			CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
			int clubCount = cardsLayout.getChildCount();
			
			//........................................................................
			// Set animation duration
			long duration;
			GameConsts.GameSpeed gameSpeed = GlobalVariables.getInstance().gGameManager.getGameSpeed();
			// Slow is 800 ms, fast and remote duplicate are 200 ms, and every other speed is 500
			// ms.
			switch (gameSpeed) {
				case GAMESPEED_SLOW:
					duration = 800;
					break;

				case GAMESPEED_FAST:
				case GAMESPEED_REMOTE_DUPLICATE:
					duration = 200;
					break;

				default:
					duration = 500;
					break;
			}
			// When card animation is turned off, the moves become instant whatever the game speed.
			// Message 128 then goes out with no delay.
			if (!GameSettings.getInstance(null).mAnimateCards) duration = 0;
			
			//........................................................................
			// Count clubs in chien
			int clubsInChienCount = 0;
			for (int clubIndex=0;clubIndex<clubCount;clubIndex++) {
				CardLayout  cardLayout = (CardLayout)cardsLayout.getChildAt(clubIndex);
				// Both hidden and face-up chien cards count here, since either kind can still be
				// on the felt at this step.
				if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN)||(cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_CHIEN)) {
					clubsInChienCount++;
				}
			}
			
			//........................................................................
			// Move all clubs in chien to player's position
			AdditiveAnimator   additiveAnimator = new AdditiveAnimator().withLayer();
			// The accelerating interpolator makes the cards start slowly and speed up as they
			// leave the felt.
			additiveAnimator.setInterpolator(new AccelerateInterpolator());
			boolean isAnimating = false;
			for (int clubIndex=0;clubIndex<clubCount;clubIndex++) {
				//........................................................................
				// Get card layout
				CardLayout  cardLayout = (CardLayout)cardsLayout.getChildAt(clubIndex);
				
				//........................................................................
				// Move club in chien to player's position
				if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN)||(cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_CHIEN)) {
					//........................................................................
					// Set position
					cardLayout.getCard().setPosition(Card.CardPosition.CARDPOSITION_ONFELT_PLAYERLEVEE);
					cardLayout.getCard().setLeveePlayerPosition(preneurPosition);

					//........................................................................
					// Compute chien move position
					PointF chienMovePoint = cardLayout.positionMoveChienToPlayerPosition(preneurPosition);
					float chienMove = cardLayout.angleMoveChienToPlayerPosition(preneurPosition);
					float chienScale = cardLayout.scaleMoveChienToPlayerPosition(preneurPosition);
					
					// The same centre-to-corner and radian-to-degree conversions as the chien flip
					// are applied here.
					additiveAnimator = additiveAnimator.target(cardLayout).x(chienMovePoint.x-GlobalVariables.getInstance().gCardWidth/2.0f).y(chienMovePoint.y-GlobalVariables.getInstance().gCardHeight/2.0f).rotation(chienMove*57.295776f).scale(chienScale).setDuration(duration);
					
					isAnimating = true;
				}
			}
			if (isAnimating) {
				additiveAnimator.start();
			}
			
			//........................................................................
			// *** Send message delayed
			GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessageDelayed(128,duration);
		}
	}

	//===========================================================================================
    private void handleMessageGameShouldMoveChienCardsToPlayersHand(Message inMessage) {

		//........................................................................
		// *** Get preneur position
		final Player.PlayerPosition preneurPosition = Player.PlayerPosition.getPlayerPosition(inMessage.getData().getInt("playerPositionKey"));
		
		//........................................................................
		// *** Stop zoom timer
		stopZoomTimer();
		
		//........................................................................
		// *** Raz gyro
		if (preneurPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
			// For a south preneur, the horizontal tilt offset is cleared so the rebuilt hand is
			// laid out without gyroscope shift.
			mGyroX = 0;
		}
		
		//........................................................................
		// *** Move all cards (from chien) to player's hand
		if (getView() != null) {
			//........................................................................
			// Get cards layout
			CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
			int clubCount = cardsLayout.getChildCount();
			
			//........................................................................
			// Display only donne
			int clubsCount = GlobalVariables.getInstance().gGameManager.getNumOfCardsInDonne();
			
			int playerHandIndex = 0;

			//........................................................................
			// Display donne and ecart when preneur is south
			if (preneurPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
				// When south takes, the hand fan must also make room for the ecart cards, so the
				// layout count is donne plus ecart.
				clubsCount = GlobalVariables.getInstance().gGameManager.getNumOfCardsInDonne() + GlobalVariables.getInstance().gGameManager.getNumOfCardsInEcart();
				
				//........................................................................
				// *** clubs to chien
				for (int clubIndex=0;clubIndex<clubCount;clubIndex++) {
					//........................................................................
					// *** Get card
					CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(clubIndex);
					
					//........................................................................
					// *** Move card to "ecart en cours" position
					if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN)||(cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_CHIEN)) {
						//........................................................................
						// ***  Set position
						cardLayout.getCard().setPosition(Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS);
						cardLayout.getCard().setPlayerPosition(preneurPosition);
						cardLayout.getCard().setInChien(true);
						cardLayout.showChienAtPlayerPosition(0);
					}
				}
				
				//........................................................................
				// *** Sort cards
				sortDonneEtEcartCardViews();
			}
			
			//........................................................................
			// *** Set animation durations
			long duration;
			long expandDuration;
			GameConsts.GameSpeed gameSpeed = GlobalVariables.getInstance().gGameManager.getGameSpeed();
			switch (gameSpeed) {
				case GAMESPEED_SLOW:
					duration = 800;
					break;

				case GAMESPEED_FAST:
				case GAMESPEED_REMOTE_DUPLICATE:
					duration = 200;
					break;

				default:
					duration = 500;
					break;
			}
			if (!GameSettings.getInstance(null).mAnimateCards) {
				expandDuration = 0;
				duration = 0;
			} else {
				// Fanning inside the hand uses a fixed 300 ms whatever the game speed. Only the
				// chien-to-hand moves follow the speed setting.
				expandDuration = 300;
			}
			
			//........................................................................
			// *** Move all cards in chien to player's hand
			AdditiveAnimator additiveAnimator = new AdditiveAnimator().withLayer();
			additiveAnimator.setInterpolator(new AccelerateInterpolator());
			boolean hasMovedAtLeastOneCard = false;
			for (int clubIndex=0;clubIndex<clubCount;clubIndex++) {
				//........................................................................
				// *** Get clubLayout
				CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(clubIndex);
				
				switch (cardLayout.getCard().getPosition()) {
					//........................................................................
					// *** Move card to player's hand
					case CARDPOSITION_ONFELT_CHIEN_HIDDEN:
					case CARDPOSITION_ONFELT_CHIEN: {
						// Preselection is computed for every card, but it is only applied for the
						// south preneur when preselection is turned on. Every other card ends up
						// unselected.
						boolean preselectCard = isEcartableCard(cardLayout.getCard().getValue(),preneurPosition);
						cardLayout.getCard().setSelected(false);
						if (preneurPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH ) {
							if (GameSettings.getInstance(null).mPreselectCards) {
								cardLayout.getCard().setSelected(preselectCard);
							}
						}
						
						//........................................................................
						// Compute chien move position
						PointF chienMovePoint = cardLayout.positionMoveChienToPlayerHand(preneurPosition,cardLayout.getCard().getSelected());
						float chienMove = cardLayout.angleMoveChienToPlayerHand(preneurPosition);
						float chienScale = cardLayout.scaleMoveChienToPlayerHand(preneurPosition);
						
						additiveAnimator = additiveAnimator.target(cardLayout).x(chienMovePoint.x-GlobalVariables.getInstance().gCardWidth/2.0f).y(chienMovePoint.y-GlobalVariables.getInstance().gCardHeight/2.0f).rotation(chienMove*57.295776f).scale(chienScale).setDuration(duration);

						//........................................................................
						// Set card position
						cardLayout.getCard().setPosition(Card.CardPosition.CARDPOSITION_INPLAYERHAND);
						cardLayout.getCard().setPlayerPosition(preneurPosition);
						
						hasMovedAtLeastOneCard = true;
						break;
					}
					
					//........................................................................
					// *** Move card in ecart to player's hand
					case CARDPOSITION_ONFELT_ECARTINPROGRESS: {
						boolean preselectCard = isEcartableCard(cardLayout.getCard().getValue(),preneurPosition);
						cardLayout.getCard().setSelected(false);
						if (preneurPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH ) {
							if (GameSettings.getInstance(null).mPreselectCards) {
								cardLayout.getCard().setSelected(preselectCard);
							}
						}
						
						//........................................................................
						// Compute the position in hand
						PointF expandPoint = cardLayout.positionExpandPlayerHand(cardLayout.getCard().getPlayerPosition(),playerHandIndex,clubsCount,cardLayout.getCard().getSelected(),false,mGyroX,mGyroY);
						float expandAngle = cardLayout.angleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
						float expandScale = cardLayout.scaleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
					
						additiveAnimator = additiveAnimator.target(cardLayout).x(expandPoint.x-GlobalVariables.getInstance().gCardWidth/2.0f).y(expandPoint.y-GlobalVariables.getInstance().gCardHeight/2.0f).rotation(expandAngle*57.295776f).scale(expandScale).setDuration(expandDuration);
						// The index only advances for cards placed in south's fan, so the slots
						// run 0 to clubsCount - 1 in child order.
						playerHandIndex++;
						
						//........................................................................
						// Set card positon
						cardLayout.getCard().setPosition(Card.CardPosition.CARDPOSITION_INPLAYERHAND);
						cardLayout.getCard().setPlayerPosition(preneurPosition);

						hasMovedAtLeastOneCard = true;
						break;
					}
					
					//........................................................................
					// *** Animate cards already in south preneur's hand
					case CARDPOSITION_INPLAYERHAND:
					    // Only cards already in the hand of a south preneur are re-fanned, so they
					    // make room for the chien cards. Other players' hands stay where they are.
					    if ((cardLayout.getCard().getPlayerPosition() == preneurPosition) && (cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH)) {
                            boolean preselectCard = isEcartableCard(cardLayout.getCard().getValue(),preneurPosition);
                            cardLayout.getCard().setSelected(false);
                            if (preneurPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH ) {
                                if (GameSettings.getInstance(null).mPreselectCards) {
                                    cardLayout.getCard().setSelected(preselectCard);
                                }
                            }
                            
                            //........................................................................
                            // Compute the position in hand
                            PointF expandPoint = cardLayout.positionExpandPlayerHand(cardLayout.getCard().getPlayerPosition(),playerHandIndex,clubsCount,cardLayout.getCard().getSelected(),false,mGyroX,mGyroY);
                            float expandAngle = cardLayout.angleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
                            float expandScale = cardLayout.scaleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
                            
                            additiveAnimator = additiveAnimator.target(cardLayout).x(expandPoint.x-GlobalVariables.getInstance().gCardWidth/2.0f).y(expandPoint.y-GlobalVariables.getInstance().gCardHeight/2.0f).rotation(expandAngle*57.295776f).scale(expandScale).setDuration(expandDuration);
                            playerHandIndex++;
                            
                            hasMovedAtLeastOneCard = true;
					    }
                        break;
                        
                    default:
                        break;
				}
			}
			if (hasMovedAtLeastOneCard) {
				additiveAnimator.start();
			}
			
			//........................................................................
			// *** Send message delayed
			long messageDelay;
			switch (GlobalVariables.getInstance().gGameManager.getGameSpeed()) {
				case GAMESPEED_FAST:
				case GAMESPEED_REMOTE_DIFFERE:
					messageDelay = 300;
					break;
					
				case GAMESPEED_REMOTE_DUPLICATE:
					messageDelay = 200;
					break;
					
				default:
					messageDelay = 500;
					break;
			}
		    GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessageDelayed(128,messageDelay);
		}
	}

	/**
	 * Decides whether a card value may be preselected for the ecart of this player. The values 0,
	 * 20, 21, 22, 36, 50 and 64 are never ecartable, and any other value above 21 always is.
	 */
	private boolean isEcartableCard(int iCard, Player.PlayerPosition playerPosition) {
		if (iCard == 22 || iCard == 36 || iCard == 50 ||
			iCard == 64 || iCard == 0 || iCard == 20 ||
			iCard == 21) {
			return false;
		} else if (iCard > 21) {

			return true;
		} else {
			// Values 1 to 19 count only when the player holds no other value above 21 outside the
			// four excluded ones, and the ecart in progress still has free slots.
			if (getView() != null) {
				final CardsLayout cardsLayout = (CardsLayout)getView().findViewById(R.id.cardsLayout);
				final int childCount = cardsLayout.getChildCount();

				int handCardCount = 0;
				int ecartCardCount = 0;
				for (int i = 0; i < childCount; i++) {
					final CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(i);
					if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS &&
						cardLayout.getCard().getPlayerPosition() == playerPosition) {
						ecartCardCount += 1;
					}
					if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
						cardLayout.getCard().getPlayerPosition() == playerPosition) {
						// Same exclusion list as at the top of the method, but without 0, 20 and
						// 21, which are already out of range here because only values above 21 are
						// counted.
						if (cardLayout.getCard().getValue() != 22 &&
							cardLayout.getCard().getValue() != 36 &&
							cardLayout.getCard().getValue() != 50 &&
							cardLayout.getCard().getValue() != 64 &&
							cardLayout.getCard().getValue() > 21) {
							handCardCount += 1;
						}
					}
				}

				// For example, with getNumOfCardsInEcart() at 6 and 6 cards already in progress, a
				// low card returns false even though the hand has nothing else to give.
				if (handCardCount == 0 &&
					ecartCardCount < GlobalVariables.getInstance().gGameManager.getNumOfCardsInEcart()) {
					return true;
				}
			}
			
			// Without a view the hand cannot be inspected, so low cards default to not ecartable.
			return false;
		}
	}
	
	/**
	 * Finalises the ecart. Every in-progress card of any player becomes CARDPOSITION_ONFELT_ECART,
	 * but only South's cards are animated.
	 */
	private void handleMessageGameShouldMoveEcartCards(Message msg) {
		final Player.PlayerPosition playerPosition = Player.PlayerPosition.getPlayerPosition(msg.getData().getInt("playerPositionKey"));
		
		// Skips message 128 as well, so without a view the game does not continue from this
		// handler.
		if (getView() == null) {
			return;
		}
		
		long durationNoExpand = 500L;
		final GameConsts.GameSpeed gameSpeed = GlobalVariables.getInstance().gGameManager.getGameSpeed();
		// default comes first in the switch but only catches unlisted speeds. Normal speed keeps
		// 500 ms, slow uses 800 ms, and fast and remote duplicate use 200 ms.
		switch (gameSpeed) {
		default:
			break;
		case GAMESPEED_SLOW:
			durationNoExpand = 800L;
			break;
		case GAMESPEED_FAST:
		case GAMESPEED_REMOTE_DUPLICATE:
			durationNoExpand = 200L;
			break;
		}
		
		long durationExpand = 300L;
		// When card animation is off, every duration becomes 0 so the views jump straight to their
		// targets.
		if (!GameSettings.getInstance(null).mAnimateCards) {
			durationNoExpand = 0L;
			durationExpand = 0L;
		}

		final CardsLayout cardsLayout = (CardsLayout)getView().findViewById(R.id.cardsLayout);
		final int childCount = cardsLayout.getChildCount();

		// The hand size is counted before the layout pass because positionExpandPlayerHand needs
		// the total in order to spread the cards.
		int numOfCardsInPlayerHand = 0;
		for (int i = 0; i < childCount; i++) {
			final CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(i);

			if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
				cardLayout.getCard().getPlayerPosition() == playerPosition) {
				numOfCardsInPlayerHand += 1;
			}
		}

		AdditiveAnimator animator = new AdditiveAnimator().withLayer();
		animator.setInterpolator(new AccelerateInterpolator());

		int playerHandCounter = 0;
		boolean ecartCardsOutSouth = false;
		for (int i = 0; i < childCount; i++) {
			final CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(i);

			if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) {

				if (playerPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
					final PointF posMoveChienToPlayerPosition = cardLayout.positionMoveChienToPlayerPosition(playerPosition);
					final float angleMoveChienToPlayerPosition = cardLayout.angleMoveChienToPlayerPosition(playerPosition);
					final float scaleMoveChienToPlayerPosition = cardLayout.scaleMoveChienToPlayerPosition(playerPosition);
					animator = animator.target(cardLayout).
						x(posMoveChienToPlayerPosition.x - (GlobalVariables.getInstance().gCardWidth / 2.0f)).
						y(posMoveChienToPlayerPosition.y - (GlobalVariables.getInstance().gCardHeight / 2.0f)).
						rotation((float)(angleMoveChienToPlayerPosition * (180.0 / Math.PI))).
						scale(scaleMoveChienToPlayerPosition);
					animator = animator.setDuration(durationNoExpand);

					ecartCardsOutSouth = true;
				}

				// This is set for every in-progress card, whatever its player position and even
				// when it is not animated, so no card stays in progress after this message.
				cardLayout.getCard().setPosition(Card.CardPosition.CARDPOSITION_ONFELT_ECART);

			} else if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
				cardLayout.getCard().getPlayerPosition() == playerPosition) {

				if (playerPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
					
					// Hidden with a 0 ms duration before the hand is re-expanded.
					cardLayout.hideChienAtPlayerPosition(0L);

					// The hand index follows child order, so the layout order must match the
					// sorted order the cards are shown in.
					final PointF posExpandPlayerHand = cardLayout.positionExpandPlayerHand(
						cardLayout.getCard().getPlayerPosition(),
						playerHandCounter,
						numOfCardsInPlayerHand, 
						false,
						false,
						mGyroX,
						mGyroY);
					final float angleExpandPlayerHand = cardLayout.angleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
					final float scaleExpandPlayerHand = cardLayout.scaleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
					animator = animator.target(cardLayout).
							x(posExpandPlayerHand.x - (GlobalVariables.getInstance().gCardWidth / 2.0f)).
							y(posExpandPlayerHand.y - (GlobalVariables.getInstance().gCardHeight / 2.0f)).
							rotation((float)(angleExpandPlayerHand * (180.0 / Math.PI))).
							scale(scaleExpandPlayerHand);
					animator = animator.setDuration(durationExpand);
					playerHandCounter += 1;

					ecartCardsOutSouth = true;
				}
			}
		}
		
		// Sorting runs after the targets are queued and before start. The animator already holds
		// the views, so reordering children does not change their targets.
		sortDonneCardViews();
		
		if (ecartCardsOutSouth) {
			animator.start();
		}
		
		// Message 128 is posted after 40 ms, whether or not anything was animated, so that the
		// game continues once the ecart is final.
		GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessageDelayed(128, 40L);
	}
	
	private void handleMessageGameShouldAskForEcart(Message msg) {
		final GameShouldAskForEcartParams gameShouldAskForEcartParams= (GameShouldAskForEcartParams)msg.obj;

		hideEncheres();
		showAcceptEcartButton(true);
		// The chelem board is offered only when no chelem has already been announced.
		if (!gameShouldAskForEcartParams.mChelemAnnonce) {
			showChelemBoard(gameShouldAskForEcartParams.mPlayerPosition, false, true);
		}
		showAssistanceButton();
	}
	
	/**
	 * Moves the selected card from the hand into the ecart row and re-lays out the cards already
	 * there. Cards already in the ecart animate over 250 ms, and the newly moved card over 300 ms.
	 */
	private void handleMessageGameShouldMoveEcartCardOnFelt(Message msg) {
		final Player.PlayerPosition playerPosition = Player.PlayerPosition.getPlayerPosition(msg.getData().getInt("playerPositionKey"));
		final int card = msg.getData().getInt("selectedCardKey");
		final int numOfEcartCards = msg.getData().getInt("numOfCardsInEcartKey");
		
		stopZoomTimer();
		
		if (getView() == null) {
			return;
		}
		
		final CardsLayout cardsLayout = (CardsLayout)getView().findViewById(R.id.cardsLayout);
		final int childCount = cardsLayout.getChildCount();
		
		long durationNoExpand = 250L;
		long durationExpand = 300L;
		if (!GameSettings.getInstance(null).mAnimateCards) {
			durationNoExpand = 0L;
			durationExpand = 0L;
		}

		AdditiveAnimator animator = new AdditiveAnimator().withLayer();
		animator.setInterpolator(new AccelerateDecelerateInterpolator());

		int ecartCardCounter = 0;
		boolean ecartCardsMoved = false;
		for (int i = 0; i < childCount; i++) {
			final CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(i);

			// ecartCardCounter follows child order across both branches. The new card therefore
			// takes the slot matching its position among the children, not the last slot.
			if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS &&
				cardLayout.getCard().getPlayerPosition() == playerPosition) {
				final PointF posExpandPlayerHand = cardLayout.positionExpandEcartInProgress(
					ecartCardCounter,
					numOfEcartCards);
				final float angleExpandPlayerHand = cardLayout.angleExpandEcartInProgress();
				final float scaleExpandPlayerHand = cardLayout.scaleExpandEcartInProgress();
				animator = animator.target(cardLayout).
						x(posExpandPlayerHand.x - (GlobalVariables.getInstance().gCardWidth / 2.0f)).
						y(posExpandPlayerHand.y - (GlobalVariables.getInstance().gCardHeight / 2.0f)).
						rotation((float)(angleExpandPlayerHand * (180.0 / Math.PI))).
						scale(scaleExpandPlayerHand);
				animator = animator.setDuration(durationNoExpand);
				ecartCardCounter += 1;

				ecartCardsMoved = true;

			} else if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
				cardLayout.getCard().getPlayerPosition() == playerPosition &&
				cardLayout.getCard().getValue() == card) {
				final PointF posExpandEcartInProgress = cardLayout.positionExpandEcartInProgress(
					ecartCardCounter,
					numOfEcartCards);
				final float angleExpandEcartInProgress = cardLayout.angleExpandEcartInProgress();
				final float scaleExpandEcartInProgress = cardLayout.scaleExpandEcartInProgress();
				animator = animator.target(cardLayout).
					x(posExpandEcartInProgress.x - (GlobalVariables.getInstance().gCardWidth / 2.0f)).
					y(posExpandEcartInProgress.y - (GlobalVariables.getInstance().gCardHeight / 2.0f)).
					rotation((float)(angleExpandEcartInProgress * (180.0 / Math.PI))).
					scale(scaleExpandEcartInProgress);
				animator = animator.setDuration(durationExpand);
				// The position is changed only after the layout, so that this card is matched once
				// and then counted in later ecart passes.
				cardLayout.getCard().setPosition(Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS);
				cardLayout.getCard().setSelected(false);
				ecartCardCounter += 1;

				ecartCardsMoved = true;
			}
		}
		
		if (ecartCardsMoved) {
			animator.start();
		}

		// The accept button is hidden here on every call, even when no card moved.
		showAcceptEcartButton(false);
	}
	
	/**
	 * Returns one ecart card to the hand. Preselection is reapplied to the hand, and the remaining
	 * ecart cards are packed again.
	 */
	private void handleMessageGameShouldMoveEcartCardToPlayerHand(Message msg) {
		final Player.PlayerPosition playerPosition = Player.PlayerPosition.getPlayerPosition(msg.getData().getInt("playerPositionKey"));
		final int card = msg.getData().getInt("selectedCardKey");
		final int numOfEcartCards = msg.getData().getInt("numOfCardsInEcartKey");
		
		stopZoomTimer();
		
		if (getView() == null) {
			return;
		}
		
		final CardsLayout cardsLayout = (CardsLayout)getView().findViewById(R.id.cardsLayout);
		final int childCount = cardsLayout.getChildCount();
		
		long durationNoExpand = 500L;
		final GameConsts.GameSpeed gameSpeed = GlobalVariables.getInstance().gGameManager.getGameSpeed();
		switch (gameSpeed) {
		default:
			break;
		case GAMESPEED_SLOW:
			durationNoExpand = 800L;
			break;
		case GAMESPEED_FAST:
		case GAMESPEED_REMOTE_DUPLICATE:
			durationNoExpand = 200L;
			break;
		}
		
		long durationExpand = 250L;
		if (!GameSettings.getInstance(null).mAnimateCards) {
			durationExpand = 0L;
			durationNoExpand = 0L;
		}

		AdditiveAnimator animator = new AdditiveAnimator().withLayer();
		animator.setInterpolator(new AccelerateDecelerateInterpolator());

		// In-progress ecart cards are counted in the hand total, so the hand slots stay sized for
		// the returning card and keep its gap while the others lay out.
		int numOfCardsInPlayerHand = 0;
		for (int i = 0; i < childCount; i++) {
			final CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(i);

			if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
				cardLayout.getCard().getPlayerPosition() == playerPosition) ||
				(cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS &&
				cardLayout.getCard().getPlayerPosition() == playerPosition)) {

				numOfCardsInPlayerHand += 1;
			}
		}

		int playerHandCounter = 0;
		boolean cardsMoved = false;
		for (int i = 0; i < childCount; i++) {
			final CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(i);

			if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
				cardLayout.getCard().getPlayerPosition() == playerPosition) {
				// Selection is cleared and then set again from isEcartableCard only when
				// mPreselectCards is on. Otherwise every hand card ends up unselected.
				final boolean isEcartableCard = isEcartableCard(cardLayout.getCard().getValue(), playerPosition);

				cardLayout.getCard().setSelected(false);
				if (GameSettings.getInstance(null).mPreselectCards) {
					cardLayout.getCard().setSelected(isEcartableCard);
				}
				
				final PointF posExpandPlayerHand = cardLayout.positionExpandPlayerHand(
					cardLayout.getCard().getPlayerPosition(),
					playerHandCounter,
					numOfCardsInPlayerHand, 
					cardLayout.getCard().getSelected(),
					false,
					mGyroX,
					mGyroY);
				final float angleExpandPlayerHand = cardLayout.angleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
				final float scaleExpandPlayerHand = cardLayout.scaleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
				animator = animator.target(cardLayout).
						x(posExpandPlayerHand.x - (GlobalVariables.getInstance().gCardWidth / 2.0f)).
						y(posExpandPlayerHand.y - (GlobalVariables.getInstance().gCardHeight / 2.0f)).
						rotation((float)(angleExpandPlayerHand * (180.0 / Math.PI))).
						scale(scaleExpandPlayerHand);
				animator = animator.setDuration(durationExpand);
				playerHandCounter += 1;

				cardsMoved = true;
			
			} else if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS &&
					cardLayout.getCard().getPlayerPosition() == playerPosition) {

				// The returned card takes its slot in the hand by child order, but it moves at the
				// slower game-speed duration because it travels from the felt.
				if (cardLayout.getCard().getValue() == card) {
					cardLayout.getCard().setPosition(Card.CardPosition.CARDPOSITION_INPLAYERHAND);
					cardLayout.getCard().setSelected(GameSettings.getInstance(null).mPreselectCards);
					
					final PointF posExpandPlayerHand = cardLayout.positionExpandPlayerHand(
						cardLayout.getCard().getPlayerPosition(),
						playerHandCounter, 
						numOfCardsInPlayerHand, 
						cardLayout.getCard().getSelected(),
						false,
						mGyroX,
						mGyroY);
					final float angleExpandPlayerHand = cardLayout.angleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
					final float scaleExpandPlayerHand = cardLayout.scaleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
					animator = animator.target(cardLayout).
							x(posExpandPlayerHand.x - (GlobalVariables.getInstance().gCardWidth / 2.0f)).
							y(posExpandPlayerHand.y - (GlobalVariables.getInstance().gCardHeight / 2.0f)).
							rotation((float)(angleExpandPlayerHand * (180.0 / Math.PI))).
							scale(scaleExpandPlayerHand);
					animator = animator.setDuration(durationNoExpand);
					cardsMoved = true;
				}
				
				// Every in-progress card advances the hand index, not only the returned one. This
				// keeps hand slots aligned with child order.
				playerHandCounter += 1;
			}
		}

		// This pass runs after the returned card was set back to the hand, so only the cards still
		// in the ecart are packed into slots 0 to n-1.
		int ecartCardCounter = 0;
		for (int i = 0; i < childCount; i++) {
			final CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(i);

			if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS &&
					cardLayout.getCard().getPlayerPosition() == playerPosition) {
				final PointF posExpandEcartInProgress = cardLayout.positionExpandEcartInProgress(
					ecartCardCounter,
					numOfEcartCards);
				final float angleExpandEcartInProgress = cardLayout.angleExpandEcartInProgress();
				final float scaleExpandEcartInProgress = cardLayout.scaleExpandEcartInProgress();
				animator = animator.target(cardLayout).
					x(posExpandEcartInProgress.x - (GlobalVariables.getInstance().gCardWidth / 2.0f)).
					y(posExpandEcartInProgress.y - (GlobalVariables.getInstance().gCardHeight / 2.0f)).
					rotation((float)(angleExpandEcartInProgress * (180.0 / Math.PI))).
					scale(scaleExpandEcartInProgress);
				animator = animator.setDuration(durationExpand);

				ecartCardCounter += 1;
				cardsMoved = true;
			}
		}

		if (cardsMoved) {
			animator.start();
		}
		
		showAcceptEcartButton(false);
	}
	
	/**
	 * Sends one card from a hand to the play position. When the card belongs to South, the rest of
	 * South's hand closes up around the gap.
	 */
	private void handleMessageGameShouldPlayCard(Message msg) {
		final Player.PlayerPosition playerPosition = Player.PlayerPosition.getPlayerPosition(msg.getData().getInt("playerPositionKey"));
		final int card = msg.getData().getInt("cardKey");
		// The help message is read but not used.
		msg.getData().getString("helpMessageKey");
		final int numOfPlayersInGame = msg.getData().getInt("numOfPlayersKey");
		
		stopBounceCardTimer();

		stopZoomTimer();
		
		if (playerPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
			// The horizontal gyro offset is reset only for South, so that South's hand re-lays out
			// without tilt.
			mGyroX = 0.0f;
		}
		
		long durationNoExpand = 500L;
		final GameConsts.GameSpeed gameSpeed = GlobalVariables.getInstance().gGameManager.getGameSpeed();
		switch (gameSpeed) {
		default:
			break;
		case GAMESPEED_SLOW:
			durationNoExpand = 800L;
			break;
		case GAMESPEED_FAST:
		case GAMESPEED_REMOTE_DUPLICATE:
			durationNoExpand = 200L;
			break;
		}
		
		long durationExpand = 300L;
		if (!GameSettings.getInstance(null).mAnimateCards) {
			durationExpand = 0L;
			durationNoExpand = 0L;
		}
		
		// The view check comes after the timers are stopped and the gyro value is reset, so those
		// always take effect even when there is no view.
		if (getView() == null) {
			return;
		}
		
		final CardsLayout cardsLayout = (CardsLayout)getView().findViewById(R.id.cardsLayout);
		final int childCount = cardsLayout.getChildCount();

		AdditiveAnimator animator = new AdditiveAnimator().withLayer();
		animator.setInterpolator(new AccelerateDecelerateInterpolator());

		boolean cardsMoved = false;
		for (int i = 0; i < childCount; i++) {
			final CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(i);
			if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
				cardLayout.getCard().getValue() == card &&
				cardLayout.getCard().getPlayerPosition() == playerPosition) {

				// The card is brought to the front and stopped first, so that it is drawn above
				// the hand and no earlier animation fights the new target.
				cardsLayout.bringChildToFront(cardLayout);
				cardLayout.stopAnimations();
				cardLayout.loadFront();
				cardLayout.setVisibility(View.VISIBLE);
				final PointF posPlayCardToPlayPosition = cardLayout.positionPlayCardToPlayPosition(playerPosition, numOfPlayersInGame);
				final float anglePlayCardToPlayPosition = cardLayout.anglePlayCardToPlayPosition(playerPosition, numOfPlayersInGame);
				final float scalePlayCardToPlayPosition = cardLayout.scalePlayCardToPlayPosition(playerPosition);
				animator = animator.target(cardLayout).
					x(posPlayCardToPlayPosition.x - (GlobalVariables.getInstance().gCardWidth / 2.0f)).
					y(posPlayCardToPlayPosition.y - (GlobalVariables.getInstance().gCardHeight / 2.0f)).
					rotation((float)(anglePlayCardToPlayPosition * (180.0 / Math.PI))).
					scale(scalePlayCardToPlayPosition);
				animator = animator.setDuration(durationNoExpand);
				// Only the first match is moved, and the loop then stops. If the value is not
				// found in that player's hand, nothing is played.
				cardLayout.getCard().setPosition(Card.CardPosition.CARDPOSITION_ONFELT_PLAYER);
				
				cardsMoved = true;
				break;
			}
		}
		
		if (playerPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {

			// The played card is already ONFELT_PLAYER at this point, so it is excluded from the
			// count and the hand closes the gap.
			int numOfCardsInPlayerHand = 0;
			for (int i = 0; i < childCount; i++) {
				final CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(i);
				
				if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
					cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
					numOfCardsInPlayerHand += 1;
				}
			}

			int playerHandCounter = 0;
			for (int i = 0; i < childCount; i++) {
				final CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(i);

				if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
					cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
					cardLayout.getCard().setSelected(false);
					final PointF posExpandPlayerHand = cardLayout.positionExpandPlayerHand(
						cardLayout.getCard().getPlayerPosition(),
						playerHandCounter,
						numOfCardsInPlayerHand, 
						false,
						false,
						mGyroX,
						mGyroY);
					final float angleExpandPlayerHand = cardLayout.angleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
					final float scaleExpandPlayerHand = cardLayout.scaleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
					animator = animator.target(cardLayout).
							x(posExpandPlayerHand.x - (GlobalVariables.getInstance().gCardWidth / 2.0f)).
							y(posExpandPlayerHand.y - (GlobalVariables.getInstance().gCardHeight / 2.0f)).
							rotation((float)(angleExpandPlayerHand * (180.0 / Math.PI))).
							scale(scaleExpandPlayerHand);
					animator = animator.setDuration(durationExpand);
					playerHandCounter += 1;

					cardsMoved = true;
				}
			}
		}
		
		if (cardsMoved) {
			animator.start();
		}
	}

	/**
	 * Sweeps every card on the felt toward the player who leads next and marks it as picked up for
	 * that player. When keepExcuseKey is set, the card of value 21 goes instead to the position of
	 * the player who played it.
	 */
	private void handleMessageGameShouldRamassePliCards(Message msg)
	{
		Player.PlayerPosition nextLeadPlayerPosition = Player.PlayerPosition.getPlayerPosition(msg.getData().getInt("playerPositionKey"));
		boolean keepExcuseInPlayerTrick = msg.getData().getBoolean("keepExcuseKey");

		// Stopped first so a pending zoom does not act on cards that are being taken away.
		this.stopZoomTimer();

		if(this.getView() != null)
		{
			// SOUND
			if((GameSettings.getInstance(null).mPlaySounds == true) &&
			   (GlobalVariables.getInstance().gRamassePliSound != null))
			{
				GlobalVariables.getInstance().gRamassePliSound.start();
			}

			// DURATION
			long durationMS;
			// Card speed comes from the game speed setting: 750 ms when slow, 500 ms for fast and
			// both remote modes, 700 ms otherwise.
			switch(GlobalVariables.getInstance().gGameManager.getGameSpeed())
			{
				case GAMESPEED_SLOW: { durationMS = 750; } break;
				case GAMESPEED_FAST: { durationMS = 500; } break;
				case GAMESPEED_REMOTE_DUPLICATE: { durationMS = 500; } break;
				case GAMESPEED_REMOTE_DIFFERE: { durationMS = 500; } break;
				default: { durationMS = 700; } break;
			}
			// With card animation turned off, the duration is 0, so the cards jump at once and the
			// notification below is sent with no delay.
			if(GameSettings.getInstance(null).mAnimateCards == false)
			{
				durationMS = 0;
			}

			// View
			CardsLayout cardsLayout = (CardsLayout) this.getView().findViewById(R.id.cardsLayout);
			int childCount = cardsLayout.getChildCount();
			boolean animated = false;
			// One animator is shared by every card that moves. Each target() call starts a new
			// block of properties for that card, and a single start() runs them all.
			AdditiveAnimator animator = (new AdditiveAnimator()).withLayer();
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			for(int i=0;i<childCount;i++)
			{
				final CardLayout cardView = (CardLayout)cardsLayout.getChildAt(i);
				// Only cards still on the felt are swept. The position change below keeps a second
				// sweep from moving the same cards again.
				if(cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_PLAYER)
				{
					cardView.hideHelpMessage();

					PointF positionRamassePliToPlayerPosition;
					float angleRamassePliToPlayerPosition;
					float scaleRamassePliToPlayerPosition;

					// The card is sent to nextLeadPlayerPosition unless keepExcuse is set and this
					// is the card of value 21.
					if((keepExcuseInPlayerTrick == false) || (cardView.getCard().getValue() != 21))
					{
						positionRamassePliToPlayerPosition = cardView.positionRamassePliToPlayerPosition(nextLeadPlayerPosition);
						angleRamassePliToPlayerPosition = cardView.angleRamassePliToPlayerPosition(nextLeadPlayerPosition);
						scaleRamassePliToPlayerPosition = cardView.scaleRamassePliToPlayerPosition();
					}
					else
					{
						positionRamassePliToPlayerPosition = cardView.positionRamassePliToPlayerPosition(cardView.getCard().getPlayerPosition());
						angleRamassePliToPlayerPosition = cardView.angleRamassePliToPlayerPosition(cardView.getCard().getPlayerPosition());
						scaleRamassePliToPlayerPosition = cardView.scaleRamassePliToPlayerPosition();
					}

					// Layout positions are card centres, so half the card size is subtracted to
					// get the top-left x and y. The angle is in radians and is turned into degrees
					// here, so pi becomes 180.
					animator = (((animator.target(cardView)
						.x(positionRamassePliToPlayerPosition.x - GlobalVariables.getInstance().gCardWidth/2.0f))
						.y(positionRamassePliToPlayerPosition.y - GlobalVariables.getInstance().gCardHeight/2.0f))
						.rotation(angleRamassePliToPlayerPosition * (180/ (float)Math.PI))
						.scale(scaleRamassePliToPlayerPosition))
						.setDuration(durationMS);

					// The back image is loaded only when the animation ends, and only if the view
					// still exists. The fragment may lose its view while the animation is running.
					animator = (animator.addEndAction(new AnimationEndListener()
						{
							@Override
							public void onAnimationEnd(boolean canceled)
							{
								if(GameFragment.this.getView() != null)
								{
									cardView.loadBack();
								}
							}
						}));
					// The state changes right away, not at the end of the animation, so any
					// handler that runs in the meantime already treats these cards as taken.
					cardView.getCard().setPosition(Card.CardPosition.CARDPOSITION_ONFELT_PLAYERLEVEE);
					cardView.getCard().setLeveePlayerPosition(nextLeadPlayerPosition);

					animated = true;
				}
			}
			// start() is called only when at least one target was added.
			if(animated == true)
			{
				animator.start();
			}
			// notify GameManager
			GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessageDelayed(128, durationMS);
		}
	}

	/**
	 * Marks the winner of the trick on the first felt card played from that player's position. The
	 * loop stops after the first match.
	 */
	private void handleMessageGameShouldShowVainqueurPli(Message msg)
	{
		Player.PlayerPosition playerPosition = Player.PlayerPosition.getPlayerPosition(msg.getData().getInt("playerPositionKey"));
		if(this.getView() != null)
		{
			// View
			CardsLayout cardsLayout = (CardsLayout) this.getView().findViewById(R.id.cardsLayout);
			int childCount = cardsLayout.getChildCount();
			for(int i=0;i<childCount;i++)
			{
				CardLayout cardView = (CardLayout)cardsLayout.getChildAt(i);
				if((cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_PLAYER) && (cardView.getCard().getPlayerPosition() == playerPosition))
				{
					cardView.showVainqueurPliAtPlayerPosition(playerPosition, 0);
					break;
				}
			}
		}
	}

	//////////
	// POIGNEES
	//////////

	private void handleMessageGameShouldShowPoignee(Message msg)
	{
		// Lays out on the felt the hand cards marked in params.mCards for the announcing player.
		// It also speaks the announcement when sounds and announcements are on and the fragment is
		// visible.
		GameShouldShowPoigneeParams params = (GameShouldShowPoigneeParams)msg.obj;

		this.stopBounceCardTimer();
		this.stopZoomTimer();

		// mGyroX is reset only when the south player announces.
		if(params.mPlayerPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH)
		{
			mGyroX = 0;
		}

		// Show poignee bubble
		this.showPoigneeBubbleAtPosition(params.mPlayerPosition, params.mPoignee, true);

		// SOUND
		if(mVisible == true)
		{
			if(	(GameSettings.getInstance(null).mPlaySounds == true) &&
					(GameSettings.getInstance(null).mPlayAnnonces == true))
			{
				String announceString = null;
				if(GlobalVariables.getInstance().gLanguage == Language.FRENCH)
				{
					Player player = GlobalVariables.getInstance().gGameManager.playerAtPosition(params.mPlayerPosition);
					// mPoignee values 0, 1 and 2 pick the simple, double and triple wording. Any
					// other value leaves the text null, and nothing is spoken.
					if(params.mPoignee == 0)
					{
						announceString = String.format("%s annonce une simple poignée", player.getName());
					}
					else if(params.mPoignee == 1)
					{
						announceString = String.format("%s annonce une double poignée", player.getName());
					}
					else if(params.mPoignee == 2)
					{
						announceString = String.format("%s annonce une triple poignée", player.getName());
					}
				}
				else
				{
					Player player = GlobalVariables.getInstance().gGameManager.playerAtPosition(params.mPlayerPosition);
					if(params.mPoignee == 0)
					{
						announceString = String.format("%s declares a simple handful", player.getName());
					}
					else if(params.mPoignee == 1)
					{
						announceString = String.format("%s declares a double handful", player.getName());
					}
					else if(params.mPoignee == 2)
					{
						announceString = String.format("%s declares a triple handful", player.getName());
					}
				}

				if(announceString != null)
				{
					textToSpeech(announceString);
				}
			}
		}

		if(this.getView() != null)
		{
			// DURATION
			long durationMS;
			if(GameSettings.getInstance(null).mAnimateCards == false)
			{
				durationMS = 0;
			}
			else
			{
				durationMS = 500;
			}

			// View
			CardsLayout cardsLayout = (CardsLayout) this.getView().findViewById(R.id.cardsLayout);
			int childCount = cardsLayout.getChildCount();

			// count poignee cards
			int poigneeCardsCount = 0;
			for(int i=0;i<childCount;i++)
			{
				CardLayout cardView = (CardLayout)cardsLayout.getChildAt(i);
				if((cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) &&
						(cardView.getCard().getPlayerPosition() == params.mPlayerPosition) &&
						(cardView.getCard().getValue() <= 21) &&
						(params.mCards[cardView.getCard().getValue()] == true))
				{
					poigneeCardsCount++;
				}
			}

			// launch all animations
			boolean needsAnimation = false;
			int poigneeCardIndex = 0;
			AdditiveAnimator animator = (new AdditiveAnimator()).withLayer();
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			for(int i=0;i<childCount;i++)
			{
				CardLayout cardView = (CardLayout)cardsLayout.getChildAt(i);
				if((cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) &&
						(cardView.getCard().getPlayerPosition() == params.mPlayerPosition) &&
						(cardView.getCard().getValue() <= 21) &&
						(params.mCards[cardView.getCard().getValue()] == true))
				{
					// The front is loaded so the shown cards face up, including an opponent's
					// cards.
					cardView.loadFront();
					cardView.setVisibility(View.VISIBLE);

					PointF positionShowPoignee = cardView.positionShowPoigneeOnFelt(poigneeCardIndex, poigneeCardsCount);
					float angleShowPoignee = cardView.angleShowPoigneeOnFelt();
					float scaleShowPoignee = cardView.scaleShowPoigneeOnFelt();

					animator = (((animator.target(cardView)
							.x(positionShowPoignee.x - GlobalVariables.getInstance().gCardWidth/2.0f))
							.y(positionShowPoignee.y - GlobalVariables.getInstance().gCardHeight/2.0f))
							.rotation(angleShowPoignee * (180 / (float)Math.PI))
							.scale(scaleShowPoignee))
							.setDuration(durationMS);

					poigneeCardIndex++;
					cardView.getCard().setPosition(Card.CardPosition.CARDPOSITION_ONFELT_SHOWPOIGNEE);
					needsAnimation = true;
				}
			}
			if(needsAnimation == true)
			{
				animator.start();
			}

			// Move trick cards to the bottom of the z-order
			for(int i=0;i<childCount;i++)
			{
				CardLayout childView = (CardLayout)cardsLayout.getChildAt(i);
				if(childView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_PLAYER)
				{
					cardsLayout.removeView(childView);
					cardsLayout.addView(childView, 0);
				}
			}

			// show players ready?
			if(params.mDisplayPlayersReady == true)
			{
				// The 40 ms margin makes sure the players-ready display and GameManager message
				// 128 come after the animation has finished.
				this.showPlayersReady(2, true, durationMS+40);
			}
			GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessageDelayed(128, durationMS+40);
		}
	}

	/**
	 * Sends the shown cards back to their hands. For south, the cards are first put back in hand
	 * order on the local handler through message 30. For other players, the GameManager is
	 * notified directly.
	 */
	private void handleMessageGameShouldHidePoignee(Message msg)
	{
		Player.PlayerPosition playerPosition = Player.PlayerPosition.getPlayerPosition(msg.getData().getInt("playerPositionKey"));

		this.stopBounceCardTimer();

		this.stopZoomTimer();

		// Hide enchere picto
		this.hideEncheres();

		if(playerPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH)
		{
			mGyroX = 0;
		}

		if(this.getView() != null)
		{
			// Duration
			long durationMS;
			if(GameSettings.getInstance(null).mAnimateCards == false)
			{
				durationMS = 0;
			}
			else
			{
				durationMS = 500;
			}

			// View
			CardsLayout cardsLayout = (CardsLayout) this.getView().findViewById(R.id.cardsLayout);
			int childCount = cardsLayout.getChildCount();

			boolean needsAnimation = false;
			AdditiveAnimator animator = (new AdditiveAnimator()).withLayer();
			if(playerPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH)
			{
				animator.setInterpolator(new AccelerateDecelerateInterpolator());
			}
			else
			{
				animator.setInterpolator(new AccelerateInterpolator());
			}

			if(playerPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH)
			{
				// get player hand cards count
				int playerCardsCount = 0;
				// South's count includes the cards still shown on the felt, so each returning card
				// lands at the index it will have once every card is back in the hand.
				for(int i=0;i<childCount;i++)
				{
					CardLayout cardView = (CardLayout)cardsLayout.getChildAt(i);
					if(	((cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) || (cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_SHOWPOIGNEE)) &&
						(cardView.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH))
					{
						playerCardsCount++;
					}
				}

				// launch all animations
				int playerCardIndex = 0;
				for(int i=0;i<childCount;i++)
				{
					CardLayout cardView = (CardLayout)cardsLayout.getChildAt(i);
					if(	((cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) || (cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_SHOWPOIGNEE)) &&
						(cardView.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH))
					{
						if(cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_SHOWPOIGNEE)
						{
							PointF removePoigneeFromPlayerHand = cardView.positionRemovePoigneeFromFelt(cardView.getCard().getPlayerPosition(), playerCardIndex, playerCardsCount, mGyroX, mGyroY);
							float angleRemovePoigneeFromFelt = cardView.angleRemovePoigneeFromFelt(cardView.getCard().getPlayerPosition());
							float scaleRemovePoigneeFromFelt = cardView.scaleRemovePoigneeFromFelt(cardView.getCard().getPlayerPosition());

							animator = (((animator.target(cardView)
									.x(removePoigneeFromPlayerHand.x - GlobalVariables.getInstance().gCardWidth/2.0f))
									.y(removePoigneeFromPlayerHand.y - GlobalVariables.getInstance().gCardHeight/2.0f))
									.rotation(angleRemovePoigneeFromFelt * (180/(float)Math.PI))
									.scale(scaleRemovePoigneeFromFelt))
									.setDuration(durationMS);

							cardView.getCard().setPosition(Card.CardPosition.CARDPOSITION_INPLAYERHAND);
							needsAnimation = true;
						}

						// The index goes up for every south card, moved or not, so it follows the
						// card's place in the full hand.
						playerCardIndex++;
					}
				}

				// The GameManager is not notified on the south path here. It is notified from the
				// post-flight step when message 30 arrives, 100 ms after the animation.
				if(mHandler != null)
				{
					mHandler.sendEmptyMessageDelayed(30, durationMS+100);
				}
			}
			else
			{
				// launch all animations
				for(int i=0;i<childCount;i++)
				{
					CardLayout cardView = (CardLayout)cardsLayout.getChildAt(i);
					if(cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_SHOWPOIGNEE)
					{
						// Other players' cards all go to one spot, passed as index 0 of a count of
						// 1.
						PointF positionRemovePoigneeFromFelt = cardView.positionRemovePoigneeFromFelt(cardView.getCard().getPlayerPosition(), 0, 1, mGyroX, mGyroY);
						float angleRemovePoigneeFromFelt = cardView.angleRemovePoigneeFromFelt(playerPosition);
						float scaleRemovePoigneeFromFelt = cardView.scaleRemovePoigneeFromFelt(playerPosition);

						animator = (((animator.target(cardView)
								.x(positionRemovePoigneeFromFelt.x - GlobalVariables.getInstance().gCardWidth/2.0f))
								.y(positionRemovePoigneeFromFelt.y - GlobalVariables.getInstance().gCardHeight/2.0f))
								.rotation(angleRemovePoigneeFromFelt * (180 / (float) Math.PI))
								.scale(scaleRemovePoigneeFromFelt))
								.setDuration(durationMS);

						cardView.getCard().setPosition(Card.CardPosition.CARDPOSITION_INPLAYERHAND);
						needsAnimation = true;
					}
				}

				// notify GameManager
				GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessageDelayed(128, durationMS+100);
			}
			if(needsAnimation == true)
			{
				animator.start();
			}
		}
	}
	/**
	 * Runs after south's shown cards have come back. It re-sorts the hand views, then spreads the
	 * whole south hand again over 250 ms. That fixed time does not depend on the animation
	 * setting. Message 128 is sent at once and does not wait for the animation.
	 */
	private void handleMessageGameShouldHidePoigneePostFlight()
	{
		if(this.getView() != null)
		{
			// update donne cardViews order
			this.sortDonneCardViews();

			CardsLayout cardsLayout = (CardsLayout) this.getView().findViewById(R.id.cardsLayout);
			int childCount = cardsLayout.getChildCount();

			// get player hand cards count
			int playerHandCardsCount = 0;
			for(int i=0;i<childCount;i++)
			{
				CardLayout cardView = (CardLayout)cardsLayout.getChildAt(i);
				if((cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) &&
						(cardView.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH))
				{
					playerHandCardsCount++;
				}
			}

			// launch all animations
			int playerHandIndex = 0;
			boolean needsAnimation = false;
			AdditiveAnimator animator = (new AdditiveAnimator()).withLayer();
			animator.setInterpolator(new DecelerateInterpolator());
			for(int i=0;i<childCount;i++)
			{
				CardLayout cardView = (CardLayout)cardsLayout.getChildAt(i);
				if((cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) &&
					(cardView.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH))
				{
					PointF positionExpandPlayerHand = cardView.positionExpandPlayerHand(cardView.getCard().getPlayerPosition(), playerHandIndex, playerHandCardsCount, cardView.getCard().getSelected(), false, mGyroX, mGyroY);
					float angleExpandPlayerHand = cardView.angleExpandPlayerHand(cardView.getCard().getPlayerPosition());
					float scaleExpandPlayerHand = cardView.scaleExpandPlayerHand(cardView.getCard().getPlayerPosition());

					animator = (((animator.target(cardView)
							.x(positionExpandPlayerHand.x - GlobalVariables.getInstance().gCardWidth/2.0f))
							.y(positionExpandPlayerHand.y - GlobalVariables.getInstance().gCardHeight/2.0f))
							.rotation(angleExpandPlayerHand * (180 / (float)Math.PI))
							.scale(scaleExpandPlayerHand))
							.setDuration(250);

					playerHandIndex++;
					needsAnimation = true;
				}
			}
			if(needsAnimation == true)
			{
				animator.start();
			}

			// notify GameManager
			GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessage(128);
		}
	}

	//////////
	// POIGNEES
	//////////

	private void handleMessageGameShouldAskForPoignee(Message msg)
	{
		GameShouldAskForPoigneeParams params = (GameShouldAskForPoigneeParams)msg.obj;

		// Copies 22 selection flags and the trump counts for three announcement sizes. Both arrays
		// must already be allocated with at least 22 and 3 entries.
		for(int i=0;i<22;i++)
		{
			mPoigneeSelectCards[i] = params.mSelectedCards[i];
		}
		for(int i=0;i<=2;i++)
		{
			mNumOfPoigneeAtouts[i] = params.mNumOfPoigneeAtouts[i];
		}

		this.showPoigneesBoard(params.mPlayerPosition, params.mPoigneeAnnoncable, params.mPoigneeConseillee);
	}

	/**
	 * Flips the selection of one south hand card with the given value and animates it up or down
	 * in the hand.
	 */
	private void handleMessageGameShouldInvertPoigneeCardSelection(Message msg)
	{
		int cardValue = msg.getData().getInt("cardKey");

		if(this.getView() != null)
		{
			// view
			CardsLayout cardsLayout = (CardsLayout) this.getView().findViewById(R.id.cardsLayout);
			int childCount = cardsLayout.getChildCount();

			// durations
			long durationMS = 200;
			if(GameSettings.getInstance(null).mAnimateCards == false)
			{
				durationMS = 0;
			}

			// find how many cards in player hand
			int playerHandCardsCount = 0;
			for(int i=0; i<childCount; i++)
			{
				CardLayout childView = (CardLayout)cardsLayout.getChildAt(i);
				if((childView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) &&
						(childView.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH))
				{
					playerHandCardsCount++;
				}
			}

			int playerHandIndex = 0;

			// find view for card
			CardLayout selectedCard = null;
			int index;
			AdditiveAnimator animator = (new AdditiveAnimator()).withLayer();
			// The loop stops at the first matching value. playerHandIndex goes up only for south
			// hand cards, so it stays the card's index within the hand.
			for(index=0; (selectedCard==null) && (index<childCount); index++)
			{
				CardLayout cardView = (CardLayout)cardsLayout.getChildAt(index);
				if((cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) &&
						(cardView.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH))
				{
					if(cardView.getCard().getValue() == cardValue)
					{
						boolean inverseSelect = !cardView.getCard().getSelected();

						PointF positionJouePoignee = cardView.positionSelectPoigneeInPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH, playerHandIndex, playerHandCardsCount, inverseSelect, mGyroX, mGyroY);
						float angleJouePoignee = cardView.angleSelectPoigneeInPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
						float scaleJouePoignee = cardView.scaleSelectPoigneeInPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH);

						animator = (((animator.target(cardView)
								.x(positionJouePoignee.x - GlobalVariables.getInstance().gCardWidth/2.0f))
								.y(positionJouePoignee.y - GlobalVariables.getInstance().gCardHeight/2.0f))
								.rotation(angleJouePoignee * (180/(float)Math.PI))
								.scale(scaleJouePoignee))
								.setDuration(durationMS);

						// The flag is set after the target position is computed from the new
						// state. The animation and the state then agree.
						cardView.getCard().setSelected(inverseSelect);
						selectedCard = cardView;
					}
					playerHandIndex++;
				}
			}
			if(selectedCard != null)
			{
				animator.start();
			}

			// The poignee selection buttons are always hidden after a toggle, even when no card
			// with that value was found.
			this.showSelectPoigneeButtons(false);
		}
	}

	private void handleMessageGameShouldHidePoigneesBoard()
	{
		this.hidePoigneesBoard(true);
	}

    /**
     * Hides the poignee buttons and returns every south trump (value 21 or less) to its plain hand
     * slot, clearing its selection. Cards above 21 keep their place but still count toward the
     * slot index.
     */
    private void handleMessageGameShouldHideSelectPoigneeButtons() {
        hideSelectPoigneeButtons(true);
        if (getView() != null) {
            long duration = GameSettings.getInstance(null).mAnimateCards ? 200 : 0;
            CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
            AdditiveAnimator additiveAnimator = new AdditiveAnimator().withLayer();
            boolean moving = false;
            // cardIndex counts every south hand card, not just trumps, so each trump is placed at
            // its real slot among numOfCardsInHand.
            int cardIndex = 0;
            int numOfCardsInHand = 0;
            // A first pass counts the south hand because the slot layout needs the total before
            // any card is placed.
            int childCount = cardsLayout.getChildCount();
            for (int a = 0; a < childCount; a++) {
                CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(a);
                if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                        cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
                    numOfCardsInHand += 1;
                }
            }
            for (int a = 0; a < childCount; a++) {
                CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(a);
                if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                        cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
                    if (cardLayout.getCard().getValue() <= 21) {
                        PointF pt = cardLayout.positionSelectPoigneeInPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH, cardIndex, numOfCardsInHand, false, mGyroX, mGyroY);
                        float angle = cardLayout.angleSelectPoigneeInPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                        float scale = cardLayout.scaleSelectPoigneeInPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                        moving = true;
                        // The animator moves the card's top-left corner, so half the card size is
                        // taken from the centre point. The angle arrives in radians and is turned
                        // into degrees, e.g. PI/6 gives 30.
                        additiveAnimator = additiveAnimator.target(cardLayout)
                                .x(pt.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                                .y(pt.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                                .rotation((float) (angle * 180 / Math.PI))
                                .scale(scale);
                        additiveAnimator.setDuration(duration);
                        cardLayout.getCard().setSelected(false);
                    }
                    cardIndex += 1;
                }
            }
            // start() is called only when at least one trump was targeted, so a hand with no
            // trumps triggers no empty animation.
            if (moving) {
                additiveAnimator.start();
            }
        }
    }

    /**
     * Ends a donne: stores its index in the partie, hides every in-play control, may speak the
     * result, opens the score board and then may show an interstitial ad.
     */
    private void handleMessageGameShouldDisplayDonneResults(Message msg) {
        mCurrentDonneInPartie = msg.getData().getInt("currentDonneInPartieKey");
        // The next donne will show its centre label again.
        mNewDonneShowCenterLabel = true;

        hideBackToGameView(true);
        hidePlayersReady(false);
        hideReviewChienButton();
        hidePliPrecedentButton();
        hideEncheresBoard(false);
        hideEncheres();
        hideChelemBoard(false);
        hideAppelRoiBoard(false);
        hidePoigneesBoard(false);
        hideAcceptEcartButton(false);
        hideSelectPoigneeButtons(false);
        hideHelpLabel();
        hideAssistanceButton();
        hideContinueButton();

        // The result is spoken only when the screen is visible, sounds and announcements are both
        // on, the language is French and the last donne has a preneur (-1 means none).
        if (mVisible && GameSettings.getInstance(null).mPlaySounds && GameSettings.getInstance(null).mPlayAnnonces) {
            String str = null;
            Donne donne =  GlobalVariables.getInstance().gGameManager.getPartie().lastDonne();
            if (donne != null && donne.getPreneur() != -1) {
                if (GlobalVariables.getInstance().gLanguage == Language.FRENCH) {
                    // Board score index 0 against index 1 of the preneur decides success. A tie
                    // counts as won by 0 points; otherwise diff is the positive gap, e.g. 56 and
                    // 41 give "réussi de 15 points".
                    if (donne.getPlayerBoardScore(donne.getPreneur(), 0) >=
                            donne.getPlayerBoardScore(donne.getPreneur(), 1)) {
                        int diff = donne.getPlayerBoardScore(donne.getPreneur(), 0) -
                                donne.getPlayerBoardScore(donne.getPreneur(), 1);
                        str = String.format("Le contrat a été réussi de %d points", diff);
                    } else {
                        int diff = donne.getPlayerBoardScore(donne.getPreneur(), 1) -
                                donne.getPlayerBoardScore(donne.getPreneur(), 0);
                        str = String.format("Le contrat a été chuté de %d points", diff);
                    }
                }
            }
            if (str != null) {
                textToSpeech(str);
            }
        }

        if (getView() != null) {
            BoardDrawerLayout boardDrawerLayout = getView().findViewById(R.id.boardDrawerLayout);
            // Modes 1 and the default also refresh the score view first. Modes 5, 6, 7, 10 and 12
            // hide the room players ticker instead. Every branch then opens the drawer if needed,
            // reloads the partie and shows page 0.
            switch (GlobalVariables.getInstance().gGameManager.getGameMode()) {
                case 1:
                    handleMessageGameShouldShowScores(null);
                    if (!boardDrawerLayout.isExpanded()) {
                        boardDrawerLayout.show();
                    }
                    boardDrawerLayout.updatePartie(mCurrentDonneInPartie);
                    boardDrawerLayout.enablePage(0, true);
                    boardDrawerLayout.setPage(0);
                    break;
                case 10:
                    boardDrawerLayout.hideRoomPlayersScrollingTicker();
                    if (!boardDrawerLayout.isExpanded()) {
                        boardDrawerLayout.show();
                    }
                    boardDrawerLayout.updatePartie(mCurrentDonneInPartie);
                    boardDrawerLayout.enablePage(0, true);
                    boardDrawerLayout.setPage(0);
                    break;
                case 12:
                    boardDrawerLayout.hideRoomPlayersScrollingTicker();
                    if (!boardDrawerLayout.isExpanded()) {
                        boardDrawerLayout.show();
                    }
                    boardDrawerLayout.updatePartie(mCurrentDonneInPartie);
                    boardDrawerLayout.enablePage(0, true);
                    boardDrawerLayout.setPage(0);
                    break;
                case 6:
                case 7:
                    boardDrawerLayout.hideRoomPlayersScrollingTicker();
                    if (!boardDrawerLayout.isExpanded()) {
                        boardDrawerLayout.show();
                    }
                    boardDrawerLayout.updatePartie(mCurrentDonneInPartie);
                    boardDrawerLayout.enablePage(0, true);
                    boardDrawerLayout.setPage(0);
                    break;
                case 5:
                    boardDrawerLayout.hideRoomPlayersScrollingTicker();
                    if (!boardDrawerLayout.isExpanded()) {
                        boardDrawerLayout.show();
                    }
                    boardDrawerLayout.updatePartie(mCurrentDonneInPartie);
                    boardDrawerLayout.enablePage(0, true);
                    boardDrawerLayout.setPage(0);
                    break;
                default:
                    handleMessageGameShouldShowScores(null);
                    if (!boardDrawerLayout.isExpanded()) {
                        boardDrawerLayout.show();
                    }
                    boardDrawerLayout.updatePartie(mCurrentDonneInPartie);
                    boardDrawerLayout.enablePage(0, true);
                    boardDrawerLayout.setPage(0);
                    break;
            }
            // In test mode the board is closed again at once, and a server whose partie is not yet
            // finished asks for the game state so the next donne goes on without waiting.
            if (GlobalVariables.getInstance().TESTMODE) {
                if (boardDrawerLayout.isExpanded()) {
                    boardDrawerLayout.hide();
                }
                if (GlobalVariables.getInstance().gGameManager.isServer()
                        && GlobalVariables.getInstance().gGameManager.getPartie() != null
                        && !GlobalVariables.getInstance().gGameManager.getPartie().getPlayed()) {
                    GlobalVariables.getInstance().gGameManager.getGameState();
                }
            }
        }

        // The ad counter goes up on every finished donne when ads are on. The ad itself is shown
        // only if one is loaded, requests are allowed and no watch-ad request is running.
        if (mDisplayAds) {
            GameSettings.getInstance(mMainActivity).incLastAd(mMainActivity);
            if (mInterstitialAd != null && GameSettings.getInstance(null).mCanRequestAds && !mRequestWatchAdActive) {
                mInterstitialAd.show(mMainActivity);
            }
        }
    }

    private void handleMessageGameShouldHideReviewChienButton() {
        hideReviewChienButton();
    }

    /**
     * Copies the chien cards out of the message before showing the button, which reads them later.
     * params.mNumOfCards must not be larger than mReviewChienCards.
     */
    private void handleMessageGameShouldShowReviewChienButton(Message msg) {
        GameShouldShowReviewChienButtonParams params = (GameShouldShowReviewChienButtonParams)msg.obj;
        mNumOfCardsInChienPliPrecedent = params.mNumOfCards;
        for (int i = 0; i < params.mNumOfCards; i++) {
            mReviewChienCards[i] = params.mCards[i];
        }
        showReviewChienButton();
    }

    private void handleMessageGameShouldHidePliPrecedentButton() {
        hidePliPrecedentButton();
    }

    /**
     * Keeps the last trick's cards, their seats and the first player for the previous-trick
     * button. mNumOfPlayers must fit both arrays.
     */
    private void handleMessageGameShouldShowPliPrecedentButton(Message msg) {
        GameShouldShowPliPrecedentButtonParams params = (GameShouldShowPliPrecedentButtonParams)msg.obj;
        mPliPrecedentFirstPlayer = params.mFirstPlayer;
        for (int i = 0; i < params.mNumOfPlayers; i++) {
            mPliPrecedentCards[i] = params.mCards[i];
            mPliPrecedentPositions[i] = params.mPositions[i];
        }
        mNumOfPlayersPliPrecedent = params.mNumOfPlayers;
        showPliPrecedentButton();
    }

    /**
     * Hides every card view and puts each card back in the deck state so later layout passes skip
     * it.
     */
    private void handleMessageGameShouldHideAllCards() {
        if (getView() != null) {
            CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
            int childCount = cardsLayout.getChildCount();
            for (int a = 0; a < childCount; a++) {
                CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(a);
                cardLayout.setVisibility(View.INVISIBLE);
                cardLayout.getCard().setPosition(Card.CardPosition.CARDPOSITION_INDECK);
            }
        }
    }

    /**
     * Rebuilds the table from the deck state, for example after the view is recreated. All 78 card
     * views are made again, sent to the place their card state names, then spread into hand,
     * chien, ecart and poignee rows.
     */
    private void handleMessageGameShouldRedealCards(Message msg) {
        int numOfCardsInEcart = msg.getData().getInt("numOfCardsInEcartKey");
        GameManager.GameState gameState = GameManager.GameState.getGameState(msg.getData().getInt("gameStateKey"));
        int numOfPlayers = msg.getData().getInt("numOfPlayersKey");
        if (getView() != null) {
            CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
            // Old views are removed first so the loop below never holds two views for one card.
            cardsLayout.removeAllViews();
            for (int a = 0; a < 78; a++) {
                CardLayout cardLayout = new CardLayout(mMainActivity);
                cardLayout.setCard(GlobalVariables.getInstance().gGameManager.getDeck().cardAtIndex(a));
                cardsLayout.addView(cardLayout, new ViewGroup.LayoutParams(
                        GlobalVariables.getInstance().gCardWidth, GlobalVariables.getInstance().gCardHeight));
                // An explicit layout gives each new view its size at once, so the moves below have
                // real bounds to work with.
                cardLayout.layout(0, 0, GlobalVariables.getInstance().gCardWidth, GlobalVariables.getInstance().gCardHeight);
            }
            int numOfCardsInChien = 0;
            int numOfShownPoigneeCards = 0;
            int numOfCardsInPlayerHand = 0;
            int childCount = cardsLayout.getChildCount();
            // The counts must be final before any card is placed, because every row is spaced by
            // its total. South's ecart-in-progress cards count as hand cards because they still
            // take a hand slot.
            for (int a = 0; a < childCount; a++) {
                CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(a);
                if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                        cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
                    numOfCardsInPlayerHand += 1;
                } else if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_CHIEN ||
                        cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN) {
                    numOfCardsInChien += 1;
                } else if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) &&
                        (cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH)) {
                    numOfCardsInPlayerHand += 1;
                } else if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_SHOWPOIGNEE) {
                    numOfShownPoigneeCards += 1;
                }
            }
            for (int a = 0; a < childCount; a++) {
                CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(a);
                switch (cardLayout.getCard().getPosition()) {
                    case CARDPOSITION_INPLAYERHAND:
                        if (cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
                            cardLayout.loadFront();
                            // South cards are shown face up and turned toward the player; other
                            // seats get backs only.
                            cardLayout.moveDealingMoveLeftPlayerHand(cardLayout.getCard().getPlayerPosition(), numOfCardsInPlayerHand, mGyroX, mGyroY);
                            cardLayout.moveDealingTurnOverForPosition(cardLayout.getCard().getPlayerPosition());
                        } else {
                            cardLayout.loadBack();
                            cardLayout.moveDealingMoveToPlayerHand(cardLayout.getCard().getPlayerPosition());
                        }
                        break;
                    case CARDPOSITION_ONFELT_CHIEN_HIDDEN:
                        cardLayout.loadBack();
                        cardLayout.moveDealingToChien();
                        break;
                    case CARDPOSITION_ONFELT_CHIEN:
                    case CARDPOSITION_ONFELT_ECARTINPROGRESS:
                        cardLayout.loadFront();
                        cardLayout.moveDealingToChien();
                        break;
                    case CARDPOSITION_ONFELT_ECART:
                        cardLayout.loadBack();
                        cardLayout.moveChienToPlayerPosition(cardLayout.getCard().getPlayerPosition());
                        break;
                    case CARDPOSITION_ONFELT_SHOWPOIGNEE:
                        cardLayout.loadFront();
                        cardLayout.moveShowPoigneeOnFelt();
                        break;
                    case CARDPOSITION_ONFELT_PLAYER:
                        cardLayout.loadFront();
                        cardLayout.moveCardToPlayPosition(cardLayout.getCard().getPlayerPosition(), null, numOfPlayers);
                        break;
                    case CARDPOSITION_ONFELT_PLAYERLEVEE:
                        cardLayout.loadBack();
                        cardLayout.moveCardToPlayerLeveePosition(cardLayout.getCard().getPlayerPosition());
                        break;
                }
            }
            // While the ecart is being chosen, cards that came from the chien get the chien marker
            // again, and hand and ecart views are sorted before the spreading pass.
            switch (gameState) {
                case SelectEcartWaitSelection:
                    for (int a = 0; a < childCount; a++) {
                        CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(a);
                        if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND ||
                                cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) {
                            if (cardLayout.getCard().getInChien()) {
                                cardLayout.showChienAtPlayerPosition(0);
                            }
                        }
                    }
                    sortDonneEtEcartCardViews();
                    break;
                case HandlePoigneeWaitSelection:
                    showSelectPoigneeButtons(false);
                    break;
                default:
                    break;
            }
            // Chien cards and ecart-in-progress cards share the same index
            int chienIndex = 0;
            int shownPoigneeIndex = 0;
            int playerCardIndex = 0;
            for (int a = 0; a < childCount; a++) {
                CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(a);
                switch (cardLayout.getCard().getPosition()) {
                    case CARDPOSITION_INPLAYERHAND:
                        if (cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
                            boolean isSelected = false;
                            switch (gameState) {
                                case HandlePoigneeWaitSelection:
                                    if (cardLayout.getCard().getValue() <= 21) {
                                        // The saved poignee choice is indexed by card value, so
                                        // only values 0 to 21 are looked up; cards above 21 are
                                        // drawn unselected.
                                        isSelected = mPoigneeSelectCards[cardLayout.getCard().getValue()];
                                        cardLayout.getCard().setSelected(isSelected);
                                    }
                                    break;
                            }
                            cardLayout.animateExpandPlayerHand(cardLayout.getCard().getPlayerPosition(), playerCardIndex++,
                                    numOfCardsInPlayerHand, isSelected, false, 0, mGyroX, mGyroY);
                        }
                        break;
                    case CARDPOSITION_ONFELT_CHIEN_HIDDEN:
                    case CARDPOSITION_ONFELT_CHIEN:
                        // The 200 is passed through to the chien spread animation; the last
                        // argument here and in the other spreads is 0.
                        cardLayout.animateExpandChienCard(chienIndex++, numOfCardsInChien, 200, 0);
                        break;
                    case CARDPOSITION_ONFELT_SHOWPOIGNEE:
                        cardLayout.animateShowPoigneeOnFelt(shownPoigneeIndex, numOfShownPoigneeCards, 0);
                        // A south card shown in a poignee still takes a slot in south's hand
                        // count, so the hand index moves past it.
                        if (cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
                            playerCardIndex += 1;
                        }
                        shownPoigneeIndex += 1;
                        break;
                    case CARDPOSITION_ONFELT_ECARTINPROGRESS:
                        // Ecart-in-progress cards are spread out of numOfCardsInEcart from the
                        // message, not from the local count, and they also take a south hand slot.
                        cardLayout.animateExpandEcartInProgress(chienIndex++, numOfCardsInEcart, 0);
                        playerCardIndex += 1;
                        break;
                }
            }
            // The poignee buttons are shown a second time after the selection states are set, so
            // they match the cards just selected.
            switch (gameState) {
                case HandlePoigneeWaitSelection:
                    showSelectPoigneeButtons(false);
                    break;
            }
        }
    }

    private void handleMessageGameShouldHideHelpMessage(Message msg) {
        hideHelpLabel();
    }

    /**
     * Shows the help text for the given seat. When south must play a card, the south hand scale is
     * worked out again from the full screen and the hand size.
     */
    private void handleMessageGameShouldDisplayHelpMessage(Message msg) {
        GameConsts.HelpMessage helpMessage =
                GameConsts.HelpMessage.getHelpMessage(msg.getData().getInt("helpMessageKey"));
        Player.PlayerPosition playerPosition =
                Player.PlayerPosition.getPlayerPosition(msg.getData().getInt("playerPositionKey"));
        showHelpLabel(helpMessage, 0, playerPosition, false);
        if (helpMessage == GameConsts.HelpMessage.PlayCard && playerPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
            if (getView() != null) {
                CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
                int childCount = cardsLayout.getChildCount();
                int numOfCardsInHand = 0;
                for (int a = 0; a < childCount; a++) {
                    CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(a);
                    if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                            cardLayout.getCard().getPlayerPosition() == playerPosition) {
                        numOfCardsInHand += 1;
                    }
                }
                CardLayout.calcCardInSouthPlayerHandScaleFactor(new RectF(0, 0,
                        GlobalVariables.getInstance().gScreenWidthPixels, GlobalVariables.getInstance().gScreenHeightPixels), numOfCardsInHand);
            }
        }
    }

    /**
     * Keeps the playable cards for the given seat and starts a 7000 ms timer to bounce them. With
     * a count of 0 nothing is copied, but the timer still starts.
     */
    private void handleMessageGameShouldBounceCards(Message msg) {
        GameShouldBounceCardsParams params = (GameShouldBounceCardsParams)msg.obj;
        mBounceCardPlayerPosition = params.mPlayerPosition;
        mNumOfBounceCards = params.mNumOfPlayableCards;
        if (mNumOfBounceCards > 0) {
            for (int i = 0; i < mNumOfBounceCards; i++) {
                mBounceCards[i] = params.mCards[i];
            }
        }
        startBounceCardTimer(7000);
    }


    private void handleMessageGameShouldSelectCards(Message msg) {
        CardLayout cardLayout;
        GameShouldSelectCardsParams params = (GameShouldSelectCardsParams) msg.obj;
        if (getView() != null) {
            // A zero duration makes the moves instant when card animation is turned off in
            // settings.
            long animationDuration = (GameSettings.getInstance(null).mAnimateCards) ? 200 : 0;
            CardsLayout cardsLayout = (CardsLayout) getView().findViewById(R.id.cardsLayout);
            // First pass counts only South's hand cards; that count is passed as the hand size to
            // the layout calls below even when params.mPlayerPosition is another seat.
            int numOfCards = cardsLayout.getChildCount();
            int indexPlayer = 0;
            int numOfCardsInPlayerHand = 0;
            while (indexPlayer < numOfCards) {
                cardLayout = (CardLayout) cardsLayout.getChildAt(indexPlayer);
                if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                        cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
                    numOfCardsInPlayerHand++;
                }
                indexPlayer++;
            }
            boolean playAnimation = false;
            // All selected and deselected cards share one additive animator so they move together;
            // it is started once at the end only if at least one card was targeted.
            AdditiveAnimator animation = new AdditiveAnimator().withLayer();
            indexPlayer = 0;
            // cardIndex counts only the requested player's hand cards, so it is the card's slot in
            // the hand, not its child index in the layout.
            int cardIndex = 0;
            while (indexPlayer < numOfCards) {
                cardLayout = (CardLayout) cardsLayout.getChildAt(indexPlayer);
                if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                        cardLayout.getCard().getPlayerPosition() == params.mPlayerPosition) {
                    boolean select = false;
                    // Preselection happens only when the setting is on and there are playable
                    // cards; otherwise every hand card falls through to the deselected layout.
                    if (GameSettings.getInstance(null).mPreselectCards && params.mNumOfPlayableCards > 0) {
                        int cardIndex2 = 0;
                        while (cardIndex2 < params.mNumOfPlayableCards) {
                            // Only the first mNumOfPlayableCards entries of mCards are compared;
                            // the loop stops at the first match.
                            if (cardLayout.getCard().getValue() == params.mCards[cardIndex2]) {
                                cardLayout.getCard().setSelected(true);
                                PointF position = cardLayout.positionSelectPoigneeInPlayerHand(params.mPlayerPosition, cardIndex,
                                        numOfCardsInPlayerHand, true, mGyroX, mGyroY);
                                float rotation = cardLayout.angleSelectPoigneeInPlayerHand(params.mPlayerPosition);
                                float scale = cardLayout.scaleSelectPoigneeInPlayerHand(params.mPlayerPosition);
                                animation = animation.target(cardLayout)
                                        .x(position.x - (GlobalVariables.getInstance().gCardWidth / 2.0f))
                                        .y(position.y - (GlobalVariables.getInstance().gCardHeight / 2.0f))
                                        .rotation((rotation * 57.295776f))
                                        .scale(scale)
                                        .setDuration(animationDuration);
                                playAnimation = true;
                                select = true;
                                break;
                            } else {
                                cardIndex2++;
                            }
                        }
                    }
                    // Cards not found among the playable values are explicitly deselected so a
                    // previous preselection does not linger.
                    if (!select) {
                        cardLayout.getCard().setSelected(false);
                        PointF position = cardLayout.positionSelectPoigneeInPlayerHand(params.mPlayerPosition, cardIndex,
                                numOfCardsInPlayerHand, select, mGyroX, mGyroY);
                        float rotation = cardLayout.angleSelectPoigneeInPlayerHand(params.mPlayerPosition);
                        float scale = cardLayout.scaleSelectPoigneeInPlayerHand(params.mPlayerPosition);
                        animation = animation.target(cardLayout)
                                .x(position.x - (GlobalVariables.getInstance().gCardWidth / 2.0f))
                                .y(position.y - (GlobalVariables.getInstance().gCardHeight / 2.0f))
                                .rotation((rotation * 57.295776f))
                                .scale(scale)
                                .setDuration(animationDuration);
                        playAnimation = true;
                    }
                    cardIndex++;
                }
                indexPlayer++;
            }
            if (playAnimation) {
                animation.start();
            }
        }
    }


    private void handleMessageGameShouldDisplayDonnePoints(Message msg) {
        int attPoints = msg.getData().getInt("attPointsKey");
        int defPoints = msg.getData().getInt("defPointsKey");
        int attBouts = msg.getData().getInt("attBoutsKey");
        if (!(GlobalVariables.getInstance().gGameManager == null || getView() == null)) {
            DonneScoresView donneScoresView = (DonneScoresView) getView().findViewById(R.id.scoresView);
            if (donneScoresView.setPoints(attPoints, defPoints, attBouts, false)) {
                donneScoresView.requestLayout();
                donneScoresView.invalidate();
            }
        }
    }


    private void handleMessageGameShouldDisplayAlert(Message msg) {
        String alertTitle = msg.getData().getString("alertTitleKey");
        String alertMessage = msg.getData().getString("alertMessageKey");
        showAlert(alertTitle, alertMessage);
    }


    private void handleMessageGameShouldShowWinner(Message msg) {
        String winPlayerName = msg.getData().getString("winPlayerNameKey");
        boolean congrats = msg.getData().getBoolean("congratsKey");
        if (getView() != null) {
            CenterLabel centerLabel = (CenterLabel) getView().findViewById(R.id.centerLabel);
            // A null or empty name means no winner, which shows a different message.
            if (winPlayerName == null || winPlayerName.length() <= 0) {
                showCenterLabel(1, getResources().getString(R.string.nogamewinner_text),
                        GlobalVariables.getInstance().gBigTextSize, -1, R.drawable.centerlabelred);
            } else {
                showCenterLabel(1, String.format(getString(R.string.gamewinner_text), winPlayerName),
                        GlobalVariables.getInstance().gBigTextSize, -1, R.drawable.centerlabelred);
            }
            // The board buttons depend on whether a local table and a remote free-deals table are
            // known at this moment.
            boolean hasLocalTable = this.mLocalTable != null;
            boolean hasRemoteDonnesLibres = this.mLocalTableRemoteDonnesLibres != null;
            ((BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout)).enableButtons(hasLocalTable, hasRemoteDonnesLibres, false, false);
            // The spoken congratulation needs both sound and announcements enabled, the fragment
            // visible, and the French language; for other languages nothing is spoken.
            if (congrats && this.mVisible) {
                String message = null;
                if (GameSettings.getInstance(null).mPlaySounds && GameSettings.getInstance(null).mPlayAnnonces) {
                    if (GlobalVariables.getInstance().gLanguage == Language.FRENCH) {
                        message = "bravo";
                    }
                    if (message != null) {
                        textToSpeech(message);
                    }
                }
            }
            // Only single-player games offer a new-game button, and isServer is passed through to
            // it.
            if (GlobalVariables.getInstance().gGameManager.isSinglePlayerGame()) {
                showNouvellePartieButton(GlobalVariables.getInstance().gGameManager.isServer());
            } else {
                hideNouvellePartieButton();
            }
        }
    }


    private void handleMessageGameShouldQuit(Message msg) {
        final int msgQuitReason = msg.getData().getInt("quitReasonKey");
        final int delay = msg.getData().getInt("delayKey");
        // With a positive delay the quit runs once when the timer finishes (interval equals the
        // total, so onTick does nothing useful); zero or negative quits immediately. Both paths
        // stop the same sound and timers before finishing.
        if (delay > 0) {
            this.mDelayedQuitTimer = new CountDownTimer((long) delay, (long) delay) {
                @Override
                public void onTick(long millisUntilFinished) {

                }


                @Override
                public void onFinish() {
                    // Clearing the field first marks the delayed quit as done before the fragment
                    // finishes.
                    mDelayedQuitTimer = null;
                    if (GlobalVariables.getInstance().gDealingCardsSound != null &&
                            GlobalVariables.getInstance().gDealingCardsSound.isPlaying()) {
                        GlobalVariables.getInstance().gDealingCardsSound.stop();
                    }
                    stopLeJournalierTimer();
                    stopZoomTimer();
                    stopHelpTimer();
                    stopBounceCardTimer();
                    stopSessionIdleTimer();
                    finishWithResult(GameConsts.QuitReason.getQuitReason(msgQuitReason));
                }
            }.start();
        } else {
            if (GlobalVariables.getInstance().gDealingCardsSound != null && GlobalVariables.getInstance().gDealingCardsSound.isPlaying()) {
                GlobalVariables.getInstance().gDealingCardsSound.stop();
            }
            stopLeJournalierTimer();
            stopZoomTimer();
            stopHelpTimer();
            stopBounceCardTimer();
            stopSessionIdleTimer();
            finishWithResult(GameConsts.QuitReason.getQuitReason(msgQuitReason));
        }
    }


    private void handleMessageGameShouldAskForTapAction(Message msg) {
        GameConsts.HelpMessage message = GameConsts.HelpMessage.getHelpMessage(msg.getData().getInt("helpMessageKey"));
        Player.PlayerPosition playerPosition = Player.PlayerPosition.getPlayerPosition(msg.getData().getInt("playerPositionKey"));
        showHelpLabel(message, msg.getData().getLong("tempoKey"), playerPosition, msg.getData().getBoolean("forceTimerKey"));
    }


    private void handleMessageGameShouldPlayPoigneeSound() {
        if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gPoigneeSound != null) {
            GlobalVariables.getInstance().gPoigneeSound.start();
        }
    }


    private void handleMessageGameShouldPlayBonusSound() {
        if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gBonusSound != null) {
            GlobalVariables.getInstance().gBonusSound.start();
        }
    }


    private void handleMessageGameShouldPlayWarningSound() {
        if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gWarningSound != null) {
            GlobalVariables.getInstance().gWarningSound.start();
        }
    }


    private void handleMessageGameShouldPlayContratChuteSound() {
        blinkBackground(false);
    }


    private void handleMessageGameShouldVibrate() {
        vibrate();
    }


    private void handleMessageGameShouldShowAssistanceButton() {
        showAssistanceButton();
    }


    private void handleMessageGameShouldHideAssistanceButton() {
        hideAssistanceButton();
    }


    private void handleMessageZoomCards() {
        if (getView() != null) {
            stopBounceCardTimer();
            GlobalVariables globalVariables = GlobalVariables.getInstance();
            CardsLayout cardsLayout = (CardsLayout) getView().findViewById(R.id.cardsLayout);
            if (cardsLayout != null) {
                int numOfCards = cardsLayout.getChildCount();
                int indexPlayer;
                int targetCard;
                boolean playAnimation;
                int index;
                CardLayout cardLayout;
                // Zoom behaviour depends on where the zoom started: in a hand, in the ecart being
                // built, or a card played on the felt.
                if (this.mStartZoomingNeighbouringCardsCardPosition == Card.CardPosition.CARDPOSITION_INPLAYERHAND) {
                    // Count the player's cards (hand and ecart in progress) and find the hovered card's index
                    indexPlayer = 0;
                    targetCard = -1;
                    for (index = 0; index < numOfCards; index++) {
                        CardLayout cardLayout2 = (CardLayout) cardsLayout.getChildAt(index);
                        if (cardLayout2.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                                cardLayout2.getCard().getPlayerPosition() == this.mStartZoomingNeighbouringCardsPlayerPosition) {
                            // targetCard stays -1 when there is no hover card (-1) or it is not in
                            // this hand.
                            if (!(this.mZoomingNeighbouringCardsHoverCard == -1 ||
                                    cardLayout2.getCard().getValue() != this.mZoomingNeighbouringCardsHoverCard)) {
                                targetCard = indexPlayer;
                            }
                            indexPlayer++;
                        } else if (cardLayout2.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS &&
                                cardLayout2.getCard().getPlayerPosition() == this.mStartZoomingNeighbouringCardsPlayerPosition) {
                            indexPlayer++;
                        }
                    }
                    playAnimation = false;
                    AdditiveAnimator animation = new AdditiveAnimator().withLayer();
                    index = 0;
                    for (int index2 = 0; index2 < numOfCards; index2++) {
                        cardLayout = (CardLayout) cardsLayout.getChildAt(index2);
                        if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                                cardLayout.getCard().getPlayerPosition() == this.mStartZoomingNeighbouringCardsPlayerPosition) {
                            // The zoom factor depends on the distance from the hovered card, e.g.
                            // index 5 with target 3 gives a distance of 2.
                            float zoomFactor = neighbouringCardsZoomFactor(index - targetCard);
                            PointF position = cardLayout.positionZoomCardInPlayerHand(cardLayout.getCard().getPlayerPosition(), index,
                                    indexPlayer, targetCard, cardLayout.getCard().getSelected(), index == targetCard, this.mGyroX, this.mGyroY);
                            float scale = cardLayout.scaleZoomCardInPlayerHand(zoomFactor);
                            animation = animation.target(cardLayout)
                                    .x(position.x - (globalVariables.gCardWidth / 2.0f))
                                    .y(position.y - (globalVariables.gCardHeight / 2.0f))
                                    .scale(scale)
                                    .setDuration(80);
                            // index must advance for ecart cards too, matching the counting pass
                            // above, or hand positions shift.
                            index++;
                            playAnimation = true;
                        } else if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS &&
                                cardLayout.getCard().getPlayerPosition() == this.mStartZoomingNeighbouringCardsPlayerPosition) {
                            index++;
                        }
                    }
                    if (playAnimation) {
                        animation.start();
                    }
                } else if (this.mStartZoomingNeighbouringCardsCardPosition == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) {
                    // indexPlayer becomes the hovered card's slot among ecart cards, or stays -1
                    // if it is not there; targetCard is reused as a running counter.
                    indexPlayer = -1;
                    targetCard = 0;
                    for (index = 0; index < numOfCards; index++) {
                        cardLayout = (CardLayout) cardsLayout.getChildAt(index);
                        if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) {
                            if (cardLayout.getCard().getValue() == this.mZoomingNeighbouringCardsHoverCard) {
                                indexPlayer = targetCard;
                                break;
                            }
                            targetCard++;
                        }
                    }
                    AdditiveAnimator animation2 = new AdditiveAnimator().withLayer();
                    int indexInCards = 0;
                    playAnimation = false;
                    // Counter is reset so it again gives each ecart card's slot.
                    targetCard = 0;
                    while (indexInCards < numOfCards) {
                        CardLayout cardLayout3 = (CardLayout) cardsLayout.getChildAt(indexInCards);
                        if (cardLayout3.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) {
                            float scale2 = 1.0f;
                            // Without a hovered ecart card every card keeps a scale factor of 1.
                            if (indexPlayer != -1) {
                                scale2 = neighbouringCardsZoomFactor(targetCard - indexPlayer);
                            }
                            PointF position2 = cardLayout3.positionZoomEcartCardInProgress(targetCard,
                                    GlobalVariables.getInstance().gGameManager.getNumOfCardsInEcart(), indexPlayer,
                                    cardLayout3.getCard().getSelected());
                            float scale3 = cardLayout3.scaleZoomEcartCardInProgress(scale2);
                            animation2 = animation2.target(cardLayout3)
                                    .x(position2.x - (globalVariables.gCardWidth / 2.0f))
                                    .y(position2.y - (globalVariables.gCardHeight / 2.0f))
                                    .scale(scale3)
                                    .setDuration(80);
                            targetCard++;
                            playAnimation = true;
                        }
                        indexInCards++;
                    }
                    if (playAnimation) {
                        animation2.start();
                    }
                } else if (this.mStartZoomingNeighbouringCardsCardPosition == Card.CardPosition.CARDPOSITION_ONFELT_PLAYER) {
                    playAnimation = false;
                    AdditiveAnimator animation3 = new AdditiveAnimator().withLayer();
                    for (indexPlayer = 0; indexPlayer < numOfCards; indexPlayer++) {
                        CardLayout cardLayout4 = (CardLayout) cardsLayout.getChildAt(indexPlayer);
                        if (cardLayout4.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_PLAYER &&
                                cardLayout4.getCard().getValue() == this.mZoomingNeighbouringCardsHoverCard) {
                            // A played card on the felt has no neighbours, so only the hovered one
                            // is zoomed with the distance-zero factor.
                            float scale4 = cardLayout4.scaleZoomPlayedCardOnFelt(neighbouringCardsZoomFactor(0));
                            animation3 = animation3.target(cardLayout4)
                                    .scale(scale4)
                                    .setDuration(80);
                            playAnimation = true;
                            break;
                        }
                    }
                    if (playAnimation) {
                        animation3.start();
                    }
                }
            }
        }
    }


    private void handleMessageBounceCards() {
        // While a card is being zoomed bouncing is stopped instead of animated.
        if (this.mZoomingCard) {
            stopBounceCardTimer();
        } else if (getView() != null && this.mNumOfBounceCards > 0) {
            CardsLayout cardsLayout = (CardsLayout) getView().findViewById(R.id.cardsLayout);
            int numOfCards = cardsLayout.getChildCount();
            for (int index = 0; index < numOfCards; index++) {
                CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(index);
                if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                        cardLayout.getCard().getPlayerPosition() == this.mBounceCardPlayerPosition) {
                    int indexBounce = 0;
                    while (indexBounce < this.mNumOfBounceCards) {
                        // Only hand cards of mBounceCardPlayerPosition whose value appears in the
                        // first mNumOfBounceCards entries bounce.
                        if (cardLayout.getCard().getValue() == this.mBounceCards[indexBounce]) {
                            cardLayout.animateBounceCard(2500L, 6);
                            break;
                        } else {
                            indexBounce++;
                        }
                    }
                }
            }
        }
    }


    private void handleMessageLeJournalier() {
        stopLeJournalierTimer();
        // mLeJournalierStartSecs is counted down by 5000 per tick and divided by 1000 for the
        // ticker, so despite the name it holds milliseconds; e.g. 12000 becomes 7000 and the
        // ticker shows 7.
        if (this.mLeJournalierStartSecs > 5000) {
            this.mLeJournalierStartSecs -= 5000;
            this.mScrollingTickerText = leJournalierTickerText((int) (this.mLeJournalierStartSecs / 1000));
            if (getView() != null) {
                BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
                boardDrawerLayout.setRoomPlayersScrollingTickerText(this.mScrollingTickerText);
            }
            // The timer was stopped above and restarted here so ticks stay 5000 apart.
            startLeJournalierTimer(5000);
            return;
        }
        // Countdown reached 5000 or less: the ticker is cleared and hidden, the drawer collapsed,
        // and the stored new-tournament packet is forwarded to the game manager as message 145.
        this.mScrollingTickerText = null;
        if (getView() != null) {
            BoardDrawerLayout boardDrawerLayout2 = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
            if (boardDrawerLayout2 != null) {
                boardDrawerLayout2.hideRoomPlayersScrollingTicker();
                if (boardDrawerLayout2.isExpanded()) {
                    boardDrawerLayout2.hide();
                }
            }
            ((ProgressBar) getView().findViewById(R.id.donneProgressBar)).setVisibility(View.GONE);
        }
        // gGameManager and its handler are not null-checked here, unlike in
        // handleMessageDisconnect.
        Message msg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
        msg.obj = this.mLeJournalierNewTournamentPacket;
        msg.what = 145;
        GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(msg);
        if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gChoiceSound != null) {
            GlobalVariables.getInstance().gChoiceSound.start();
        }
    }


    private void handleHideTableChat() {
        if (getView() != null) {
            TableChatLayout tableChatLayout = (TableChatLayout) getView().findViewById(R.id.tableChatLayout);
            if (tableChatLayout != null) {
                tableChatLayout.hide(true);
            }
        }
    }


    private void handleMessageConnect() {
        // The connected flag lets handleMessageDisconnect tell a real disconnect from a repeated
        // one.
        this.mGlobalServerConnected = true;
        sendLogin();
    }


    private void handleMessageDisconnect(Message msg) {
        int quitReason = msg.getData().getInt("quitReasonKey");
        // Only the first disconnect after a connect (or the first connection attempt) forwards
        // message 142 with the quit reason; later ones are ignored until reconnected.
        if (this.mGlobalServerConnected) {
            this.mGlobalServerConnected = false;
            // The forward is skipped if the game manager or its handler is gone.
            if (!(GlobalVariables.getInstance().gGameManager == null || GlobalVariables.getInstance().gGameManager.getHandler() == null)) {
                Message message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                Bundle messageData = new Bundle();
                messageData.putInt("quitReasonKey", quitReason);
                message.setData(messageData);
                message.what = 142;
                GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(message);
            }
        }
    }
    /**
     * Dispatches one packet taken from a Message whose obj must be a GSPacket; a null obj would
     * throw a NullPointerException when mCommand is read. Each case casts to the packet subclass
     * tied to that command code, so a packet whose mCommand does not match its runtime class fails
     * with a ClassCastException rather than reaching the wrong handler.
     */
    private void handleMessageReceiveGSPacket(Message pMessage) {
        GSPacket lPacket = (GSPacket)pMessage.obj;
        // Command codes are not contiguous (for example 27 to 29, 31, 32, 63 and 65 to 74 have no
        // case), and any code without a case falls out of the switch with no effect. A new packet
        // type needs both a case here and a matching cast.
        switch (lPacket.mCommand) {
            case 0:
                handleHelloPacket((GSPacketHello)lPacket);
                break;
            case 1:
                handleRejectPacket((GSPacketReject)lPacket);
                break;
            case 10:
                handleRoomPlayersListPacket((GSPacketRoomPlayersList)lPacket);
                break;
            case 11:
                handleRoomPlayersJoinPacket((GSPacketRoomPlayersJoin)lPacket);
                break;
            case 12:
                handleRoomPlayersLeavePacket((GSPacketRoomPlayersLeave)lPacket);
                break;
            case 13:
                handleRoomTablesListPacket((GSPacketRoomTablesList)lPacket);
                break;
            case 14:
                handleTablesJoinPacket((GSPacketTablesJoin)lPacket);
                break;
            case 15:
                handleTablesLeavePacket((GSPacketTablesLeave)lPacket);
                break;
            case 16:
                handleDuplicateWaitForNextTournamentPacket((GSPacketDuplicateWaitForNextTournament)lPacket);
                break;
            case 17:
                handleDuplicateWaitForNextDonnePacket((GSPacketDuplicateWaitForNextDonne)lPacket);
                break;
            case 18:
                handleCreateLocalTablePacket((GSPacketCreateLocalTable)lPacket);
                break;
            case 19:
                handleDeleteLocalTablePacket((GSPacketDeleteLocalTable)lPacket);
                break;
            case 20:
                handleSetLocalTablePlayerPacket((GSPacketSetLocalTablePlayer)lPacket);
                break;
            case 21:
                handleSetLocalTableSpectatorPacket((GSPacketSetLocalTableSpectator)lPacket);
                break;
            case 22:
                handleSetLocalTableChefDeTablePacket((GSPacketSetLocalTableChefDeTable)lPacket);
                break;
            case 23:
                handleDuplicateNewTournamentPacket((GSPacketDuplicateNewTournament)lPacket);
                break;
            case 24:
                handleDuplicateNewTournamentDonnePacket((GSPacketDuplicateNewTournamentDonne)lPacket);
                break;
            case 25:
                handleDuplicateDonneProgressInfosPacket((GSPacketDuplicateDonneProgressInfos)lPacket);
                break;
            case 26:
                handleDuplicatePartieResultsPacket((GSPacketDuplicatePartieResults)lPacket);
                break;
            // Codes 30, 36, 38, 44, 47, 48, 56, 57, 87 and 88 call handlers that take no argument,
            // so only the command code matters for them and the packet object is dropped.
            case 30:
                handleDisconnectPacket();
                break;
            case 33:
                handleIdlePacket((GSPacketIdle)lPacket);
                break;
            case 34:
                handleTableDonneProgressPacket((GSPacketTableDonneProgress)lPacket);
                break;
            case 35:
                handleNewGamePacket((GSPacketNewGame)lPacket);
                break;
            case 36:
                handleDeletePartiePacket();
                break;
            case 37:
                handleNewDonnePacket((GSPacketNewDonne)lPacket);
                break;
            case 38:
                handleDeleteLastDonnePacket();
                break;
            case 39:
                handleRequestProgressPacket((GSPacketRequestProgress)lPacket);
                break;
            case 40:
                handleDisplayEncheresPacket((GSPacketDisplayEncheres)lPacket);
                break;
            case 41:
                handleSetEncheresPacket((GSPacketSetEncheres)lPacket);
                break;
            case 42:
                handleEnchereRequestPacket((GSPacketEnchereRequest)lPacket);
                break;
            case 43:
                handleEncheresResultPacket((GSPacketEncheresResult)lPacket);
                break;
            case 44:
                handleDisplayAppelRoiPacket();
                break;
            case 45:
                handleSetAppelRoiPacket((GSPacketSetAppelRoi)lPacket);
                break;
            case 46:
                handleAppelRoiRequestPacket((GSPacketAppelRoiRequest)lPacket);
                break;
            case 47:
                handleDisplayChienPacket();
                break;
            case 48:
                handleDisplayEcartPacket();
                break;
            case 49:
                handleEcartRequestPacket((GSPacketEcartRequest)lPacket);
                break;
            case 50:
                handleSetEcartPacket((GSPacketSetEcart)lPacket);
                break;
            case 51:
                handleDisplayPliPacket((GSPacketDisplayPli)lPacket);
                break;
            case 52:
                handleSetPlayCardsPacket((GSPacketSetPlayCards)lPacket);
                break;
            case 53:
                handlePlayCardRequestPacket((GSPacketPlayCardRequest)lPacket);
                break;
            case 54:
                handleSetPliPacket((GSPacketSetPli)lPacket);
                break;
            case 55:
                handleNextPliPacket((GSPacketNextPli)lPacket);
                break;
            case 56:
                handleResumeDisplayPliPacket();
                break;
            case 57:
                handleReviewChienPacket();
                break;
            case 58:
                handleDisplayPoigneePacket((GSPacketDisplayPoignee)lPacket);
                break;
            case 59:
                handleDisplayDonneResultsPacket((GSPacketDisplayDonneResults)lPacket);
                break;
            case 60:
                handleDisplayPartieResultsPacket((GSPacketDisplayPartieResults)lPacket);
                break;
            case 61:
                handleErrorMessagePacket((GSPacketErrorMessage)lPacket);
                break;
            case 62:
                handleAcceptJoinTableRequestPacket((GSPacketAcceptJoinTableRequest)lPacket);
                break;
            case 64:
                handleRankingsPacket((GSPacketRankings)lPacket);
                break;
            case 75:
                handleDuplicateNewBotRatioPacket((GSPacketDuplicateNewBotRatio)lPacket);
                break;
            case 80:
                handleDuplicateDonneInfosRangsPacket((GSPacketDuplicateDonneInfosRangs)lPacket);
                break;
            case 86:
                handleDonneRankingsPacket((GSPacketDonneRankings)lPacket);
                break;
            case 87:
                handleEndOfData();
                break;
            case 88:
                handleResumeGame();
                break;
            // Codes from 128 upward go on the same switch as the lower range; mCommand is compared
            // as a plain number, with no split by range.
            case 128:
                handleAckPacket((GSPacketAck)lPacket);
                break;
            case 131:
                handleRoomChatMessagePacket((GSPacketRoomChatMessage)lPacket);
                break;
            case 132:
                handleTableChatMessagePacket((GSPacketTableChatMessage)lPacket);
                break;
            case 134:
                handleDuplicateDonneResultsPacket((GSPacketDuplicateDonneResults)lPacket);
                break;
            case 136:
                handleForbidChatPlayerPacket((GSPacketForbidChatPlayer)lPacket);
                break;
            case 137:
                handleRoomInfoPacket((GSPacketRoomInfo)lPacket);
                break;
            // The attributes packet is handled only while ADMINISTRATIONTOOLS is set; otherwise it
            // is dropped silently without a cast, so a mismatched packet with this code does not
            // throw here.
            case 145:
                if (GlobalVariables.getInstance().ADMINISTRATIONTOOLS)
                    handlePlayerAttributesPacket((GSPacketPlayerAttributes)lPacket);
                break;
            case 146:
                handleEncapsulatedDataPacket((GSPacketEncapsulatedData)lPacket);
                break;
            // This is the last case and has no break, which is harmless only while nothing follows
            // it; a case added after it would need a break here, or code 147 would run into that
            // case too.
            case 147:
                handlePlayersReadyPacket((GSPacketPlayersReady)lPacket);
        }
    }
    
    /**
     * Runs on a connect notification whose obj must be a PlayerDidConnectParams. The player labels
     * are refreshed before the alert, so the labels already show the joined player while the alert
     * is up.
     */
    private void handleMessagePlayerDidConnect(Message pMessage) {
        PlayerDidConnectParams lPlayerDidConnectParams = (PlayerDidConnectParams)pMessage.obj;
        showPlayerLabels();
        showJoinPlayerAlert(lPlayerDidConnectParams.mPlayer);
    }
    
    /**
     * Runs on a disconnect notification whose obj must be a PlayerDidDisconnectParams. The labels
     * are refreshed first in every case, and then one of two alerts is shown depending on the quit
     * reason.
     */
    private void handleMessagePlayerDidDisconnect(Message pMessage) {
        PlayerDidDisconnectParams lPlayerDidDisconnectParams = (PlayerDidDisconnectParams)pMessage.obj;
        showPlayerLabels();
        // Only a UserQuit reason counts as a deliberate leave; every other reason, including any
        // value added to QuitReason later, is reported as a disconnection.
        if (lPlayerDidDisconnectParams.mQuitReason == GameConsts.QuitReason.UserQuit) {
            showLeavePlayerAlert(lPlayerDidDisconnectParams.mPlayer);
        } else {
            showDisconnectedPlayerAlert(lPlayerDidDisconnectParams.mPlayer);
        }
    }

    /**
     * Rebuilds the whole table from a saved game state: one view per card, each placed at once
     * where its current position puts it, then the indicators, scores, board page and help label
     * that match the saved game state.
     */
    private void handleMessageGameShouldRestoreCards(Message msg) {
        GameShouldRestoreCardsParams par = (GameShouldRestoreCardsParams) msg.obj;
        // The timers are stopped first so none of them fires against card views that are about to
        // be removed and rebuilt.
        stopLeJournalierTimer();
        stopZoomTimer();
        stopHelpTimer();
        stopBounceCardTimer();

        // Clearing the old card views keeps the rebuild below from stacking a second set of 78
        // cards on top of the first.
        if (getView() != null) {
            final CardsLayout clayout = (CardsLayout) getView().findViewById(R.id.cardsLayout);
            clayout.removeAllViews();
        }

        hideEncheres(); // Hide the encheres stuff
        hideEncheresBoard(false);
        hideChelemBoard(false);
        hideAppelRoiBoard(false);
        hidePoigneesBoard(false);
        hideReviewChienButton();
        hidePliPrecedentButton();
        hideAcceptEcartButton(false);
        hideSelectPoigneeButtons(false);
        hidePreneurIndicator();
        hideRoiAppeleIndicator();

        hideAssistanceButton();
        hideHelpLabel();
        hideCenterLabel();

        // The hand layout below takes the tilt offsets as inputs, so they are zeroed first to lay
        // the south hand out flat.
        mGyroX = 0.0f;
        mGyroY = 0.0f;

        // The boards, buttons and labels above are hidden even when there is no view; only the
        // card rebuild and everything after it need one.
        if (getView() == null) {
            return;
        }

        final CardsLayout clayout = (CardsLayout) getView().findViewById(R.id.cardsLayout);
        // One view per deck slot, added in deck order, so child i always holds the card at deck
        // index i.
        for (int i = 0; i < 78; i++) {
            CardLayout clayLayout = new CardLayout(mMainActivity);
            clayLayout.setCard(GlobalVariables.getInstance().gGameManager.getDeck().cardAtIndex(i));
            clayout.addView(clayLayout, new ViewGroup.LayoutParams(GlobalVariables.getInstance().gCardWidth,
                    GlobalVariables.getInstance().gCardHeight));

            // An explicit layout gives each new card its final size before the first layout pass,
            // so the placement below works from the right bounds.
            clayLayout.layout(0, 0, GlobalVariables.getInstance().gCardWidth,
                    GlobalVariables.getInstance().gCardHeight);
        }

        // Count the cards in the south hand, in the chien and in the shown poignee
        int inSouthPlayerHandCards = 0;
        int onFeltVisibleCards = 0;
        int showPoigneeCards = 0;

        // After the rebuild this is always 78.
        final int totalCards = clayout.getChildCount();
        for (int i = 0; i < totalCards; i++) {
            final CardLayout clayLayout = (CardLayout) clayout.getChildAt(i);
            if (clayLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                    clayLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
                inSouthPlayerHandCards++;
            } else if (clayLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_CHIEN ||
                    clayLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN) {
                // Visible and hidden chien cards share one count, so the spread below is the same
                // whatever face each card shows.
                onFeltVisibleCards++;
            } else if (clayLayout.getCard().getPosition() != Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS ||
                    clayLayout.getCard().getPlayerPosition() != Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
                // A shown poignee card is counted only in this branch.
                if (clayLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_SHOWPOIGNEE)
                    showPoigneeCards++;
            }
        }

        RectF tmpRectF = new RectF(0.0f, 0.0f, GlobalVariables.getInstance().gScreenWidthPixels,
                GlobalVariables.getInstance().gScreenHeightPixels);
        // Before the InitPli state the south hand scale is computed as for zero cards; from that
        // state on it uses the real number of cards in the hand.
        if (par.mGameState.getValue() < GameManager.GameState.InitPli.getValue())
            CardLayout.calcCardInSouthPlayerHandScaleFactor(tmpRectF, 0);
        else
            CardLayout.calcCardInSouthPlayerHandScaleFactor(tmpRectF, inSouthPlayerHandCards);

        // Stays false if no card matched any case below, so an empty animator is never started.
        boolean didAddAnimation = false;

        // Every card is added to this one animator as its own target, and all are started together
        // at the end.
        AdditiveAnimator globalAnim = new AdditiveAnimator().withLayer();
        globalAnim.setInterpolator(new DecelerateInterpolator());

        // shared by the visible and the hidden chien cards
        int idx_onfelt_chien = 0;
        // The ecart in progress has its own index, but its spread is computed against the chien
        // count.
        int idx_onfelt_ecart = 0;
        // Counts only south cards, giving each its slot in the fanned hand.
        int idx_inplayerhand_southplayer = 0;
        int idx_onfelt_showpoignee = 0;

        // Every case sets the face (front or back) before placing the card, so a restored card
        // never keeps the face of its previous view.
        for (int i = 0; i < totalCards; i++) {
            final CardLayout clayLayout = (CardLayout) clayout.getChildAt(i);
            PointF endCenter;
            float endAngle;
            // place each card at once according to its current position
            switch (clayLayout.getCard().getPosition()) {

                case CARDPOSITION_ONFELT_CHIEN_HIDDEN:
                    clayLayout.loadBack();
                    clayLayout.setVisibility(View.VISIBLE);
                    endCenter = clayLayout.positionDealingExpandChien(true,
                            idx_onfelt_chien,
                            onFeltVisibleCards);
                    endAngle = clayLayout.angleDealingExpandChien();
                    final float endScale = clayLayout.scaleDealingExpandChien();
                    // A zero duration makes this a jump rather than a move. The x and y come from
                    // the centre minus half the card size; for example a centre x of 300 with a
                    // card width of 100 gives x = 250. The angle is converted from radians to
                    // degrees, so pi/2 becomes 90.
                    globalAnim = globalAnim
                            .target(clayLayout)
                            .x(endCenter.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                            .y(endCenter.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                            .rotation(endAngle * (180.0f / (float) Math.PI))
                            .scale(endScale)
                            .setDuration(0)
                            .thenWithDelay(0);
                    // The next chien card, hidden or visible, takes the next slot.
                    idx_onfelt_chien++;
                    didAddAnimation = true;
                    break;

                case CARDPOSITION_ONFELT_CHIEN:
                    clayLayout.loadFront();
                    clayLayout.setVisibility(View.VISIBLE);
                    endCenter = clayLayout.positionDealingExpandChien(false,
                            idx_onfelt_chien,
                            onFeltVisibleCards);
                    endAngle = clayLayout.angleDealingExpandChien();
                    final float endScale2 = clayLayout.scaleDealingExpandChien();
                    globalAnim = globalAnim.target(clayLayout)
                            .x(endCenter.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                            .y(endCenter.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                            .rotation(endAngle * (180.0f / (float) Math.PI))
                            .scale(endScale2)
                            .setDuration(0)
                            .thenWithDelay(0);
                    idx_onfelt_chien++;
                    didAddAnimation = true;
                    break;

                // Ecart cards keep their current visibility; they are only turned face down and
                // moved to the spot that belongs to their player.
                case CARDPOSITION_ONFELT_ECART:
                    clayLayout.loadBack();
                    endCenter = clayLayout.positionMoveChienToPlayerPosition(
                            clayLayout.getCard().getPlayerPosition()
                    );
                    endAngle = clayLayout.angleMoveChienToPlayerPosition(
                            clayLayout.getCard().getPlayerPosition()
                    );
                    final float endScale3 = clayLayout.scaleMoveChienToPlayerPosition(
                            clayLayout.getCard().getPlayerPosition()
                    );
                    globalAnim = globalAnim.target(clayLayout)
                            .x(endCenter.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                            .y(endCenter.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                            .rotation(endAngle * (180.0f / (float) Math.PI))
                            .scale(endScale3)
                            .setDuration(0)
                            .thenWithDelay(0);
                    didAddAnimation = true;
                    break;

                case CARDPOSITION_ONFELT_ECARTINPROGRESS:
                    clayLayout.loadFront();
                    clayLayout.setVisibility(View.VISIBLE);
                    endCenter = clayLayout.positionExpandEcartInProgress(
                            idx_onfelt_ecart, onFeltVisibleCards
                    );
                    // The ecart in progress reuses the chien angle and scale, so both piles line
                    // up.
                    endAngle = clayLayout.angleDealingExpandChien();
                    final float endScale4 = clayLayout.scaleDealingExpandChien();

                    globalAnim = globalAnim.target(clayLayout)
                            .x(endCenter.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                            .y(endCenter.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                            .rotation(endAngle * (180.0f / (float) Math.PI))
                            .scale(endScale4)
                            .setDuration(0)
                            .thenWithDelay(0);
                    // Advances only for cards of the ecart in progress, never for chien cards.
                    idx_onfelt_ecart++;
                    didAddAnimation = true;
                    break;

                case CARDPOSITION_ONFELT_SHOWPOIGNEE:
                    clayLayout.loadFront();
                    clayLayout.setVisibility(View.VISIBLE);
                    // Each shown card takes its slot out of the total counted earlier, so the
                    // spread is centred on the real number of cards.
                    endCenter = clayLayout.positionShowPoigneeOnFelt(
                            idx_onfelt_showpoignee, showPoigneeCards
                    );
                    endAngle = clayLayout.angleShowPoigneeOnFelt();
                    final float endScale5 = clayLayout.scaleShowPoigneeOnFelt();

                    globalAnim = globalAnim.target(clayLayout)
                            .x(endCenter.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                            .y(endCenter.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                            .rotation(endAngle * (180.0f / (float) Math.PI))
                            .scale(endScale5)
                            .setDuration(0)
                            .thenWithDelay(0);
                    idx_onfelt_showpoignee++;
                    didAddAnimation = true;
                    break;

                case CARDPOSITION_INPLAYERHAND:
                    if (clayLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
                        clayLayout.loadFront();
                        clayLayout.setVisibility(View.VISIBLE);
                        // Tilt is passed as zero here because it was reset above.
                        endCenter = clayLayout.positionExpandPlayerHand(
                                Player.PlayerPosition.PLAYERPOSITION_SOUTH,
                                idx_inplayerhand_southplayer,
                                inSouthPlayerHandCards,
                                false,
                                false,
                                mGyroX,
                                mGyroY
                        );
                        endAngle = clayLayout.angleExpandPlayerHand(
                                Player.PlayerPosition.PLAYERPOSITION_SOUTH
                        );
                        final float endScale10 = clayLayout.scaleExpandPlayerHand(
                                Player.PlayerPosition.PLAYERPOSITION_SOUTH
                        );

                        globalAnim = globalAnim.target(clayLayout)
                                .x(endCenter.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                                .y(endCenter.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                                .rotation(endAngle * (180.0f / (float) Math.PI))
                                .scale(endScale10)
                                .setDuration(0)
                                .thenWithDelay(0);
                        idx_inplayerhand_southplayer++;
                        didAddAnimation = true;
                    } else {
                        // Hands of the other players are drawn face down at a single spot for each
                        // player, so no index is needed.
                        clayLayout.loadBack();
                        endCenter = clayLayout.positionDealingMoveToPlayerHand(
                                clayLayout.getCard().getPlayerPosition()
                        );
                        endAngle = clayLayout.angleDealingMoveToPlayerHand(
                                clayLayout.getCard().getPlayerPosition()
                        );
                        final float endScale6 = clayLayout.scaleDealingMoveToPlayerHand(
                                clayLayout.getCard().getPlayerPosition()
                        );
                        globalAnim = globalAnim.target(clayLayout)
                                .x(endCenter.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                                .y(endCenter.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                                .rotation(endAngle * (180.0f / (float) Math.PI))
                                .scale(endScale6)
                                .setDuration(0);
                        didAddAnimation = true;
                    }
                    break;

                case CARDPOSITION_ONFELT_PLAYER:
                    clayLayout.loadFront();
                    clayLayout.setVisibility(View.VISIBLE);
                    // Played cards are placed by player position and by the number of players,
                    // since the play spots depend on how many sit at the table.
                    endCenter = clayLayout.centerForPlayerPlayPosition(
                            clayLayout.getCard().getPlayerPosition(),
                            true,
                            par.mNumOfPlayers
                    );
                    endAngle = clayLayout.angleForPlayerPlayPosition(
                            clayLayout.getCard().getPlayerPosition(),
                            false,
                            par.mNumOfPlayers

                    );
                    final float endScale7 = clayLayout.scalePlayCardToPlayPosition(
                            clayLayout.getCard().getPlayerPosition()
                    );
                    globalAnim = globalAnim.target(clayLayout)
                            .x(endCenter.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                            .y(endCenter.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                            .rotation(endAngle * (180.0f / (float) Math.PI))
                            .scale(endScale7)
                            .setDuration(0)
                            .thenWithDelay(0);
                    didAddAnimation = true;
                    break;

                // Same spot as a face-up played card, only shown face down.
                case CARDPOSITION_ONFELT_PLAYER_HIDDEN:
                    clayLayout.loadBack();
                    clayLayout.setVisibility(View.VISIBLE);
                    endCenter = clayLayout.centerForPlayerPlayPosition(
                            clayLayout.getCard().getPlayerPosition(),
                            true,
                            par.mNumOfPlayers
                    );
                    endAngle = clayLayout.angleForPlayerPlayPosition(
                            clayLayout.getCard().getPlayerPosition(),
                            false,
                            par.mNumOfPlayers
                    );
                    final float endScale8 = clayLayout.scalePlayCardToPlayPosition(
                            clayLayout.getCard().getPlayerPosition()
                    );
                    globalAnim = globalAnim.target(clayLayout)
                            .x(endCenter.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                            .y(endCenter.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                            .rotation(endAngle * (180.0f / (float) Math.PI))
                            .scale(endScale8)
                            .setDuration(0)
                            .thenWithDelay(0);
                    didAddAnimation = true;
                    break;

                // Taken tricks are stacked face down at the trick spot of the player who won them.
                case CARDPOSITION_ONFELT_PLAYERLEVEE:
                    clayLayout.loadBack();
                    endCenter = clayLayout.centerForPlayerLeveePosition(
                            clayLayout.getCard().getPlayerPosition()
                    );
                    endAngle = clayLayout.angleForPlayerLeveePosition(
                            clayLayout.getCard().getPlayerPosition()
                    );
                    final float endScale9 = clayLayout.scalePlayerLeveePosition(
                            clayLayout.getCard().getPlayerPosition()
                    );
                    globalAnim = globalAnim.target(clayLayout)
                            .x(endCenter.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                            .y(endCenter.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                            .rotation(endAngle * (180.0f / (float) Math.PI))
                            .scale(endScale9)
                            .setDuration(0)
                            .thenWithDelay(0);
                    didAddAnimation = true;
                    break;
            }

        }
        // Started only if at least one card was added, so the animator is never run with no
        // target.
        if (didAddAnimation)
            globalAnim.start();

        final GameManager gm = GlobalVariables.getInstance().gGameManager;
        final Donne donne = gm.getPartie().lastDonne();
        if (donne != null) {
            // The player after the donneur, wrapping round; with 4 players and donneur 3 this
            // gives 4, which becomes 0.
            int i = donne.getDonneur() + 1;
            if (i >= donne.getNumOfPlayers())
                i = 0;
            // The entameur indicator is only shown before the first pli of the donne.
            if (donne.getNumOfPlis() == 0) {
                showEntameurIndicator(gm.getPlayerPosition(i), gm.getPlayerPosition(i));
            }
            // A negative preneur means no one has taken yet, so no preneur indicator is drawn.
            if (donne.getPreneur() >= 0) {
                showPreneurIndicator(
                        gm.getPlayerPosition(donne.getPreneur()),
                        gm.getPlayerPosition(i), // player after the donneur
                        donne.getPreneurEnchere(),
                        donne.getChelemAnnonce()
                );
            }
            // The king call only exists with 5 players; -1 means no card has been called yet.
            if (donne.getNumOfPlayers() == 5 && donne.getRoiAppeleCard() != -1) {
                // While the called player is still unknown, the indicator is drawn with an
                // undefined position.
                if (donne.getRoiAppelePlayer() >= 0) {
                    showRoiAppeleIndicator(
                            gm.getPlayerPosition(donne.getRoiAppelePlayer()),
                            donne.getRoiAppeleCard()
                    );
                } else {
                    showRoiAppeleIndicator(
                            Player.PlayerPosition.PLAYERPOSITION_UNDEFINED,
                            donne.getRoiAppeleCard()
                    );
                }
            }
            // show the scores
            final DonneScoresView dsView = (DonneScoresView) getView().findViewById(R.id.scoresView);
            // Redraw only when setPoints reports a change, which avoids a needless layout pass.
            boolean redrawDonneView = dsView.setPoints(
                    par.mAttPoints,
                    par.mDefPoints,
                    par.mAttBouts,
                    false
            );
            if (redrawDonneView) {
                dsView.requestLayout();
                dsView.invalidate();
            }
            updateDonnesScores();

            // Page 0 of the board stays disabled unless the donne or the game is over
            BoardDrawerLayout ddl = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
            if (ddl != null) {
                // Page 0 is turned back on only in the NextDonne and EndGame states below.
                ddl.enablePage(0, false);
            }

            // The states that wait for a tap get the tap-to-continue label again, using the saved
            // tempo.
            switch (par.mGameState) {
                case HandleEncheres: {
                    for (i = 0; i < donne.getNumOfPlayers(); i++) {
                        // -1 marks a player who has not bid yet, and no bubble is shown for that
                        // player.
                        if (donne.getEnchere(i) != -1) {
                            showEnchereBubbleAtPosition(
                                    gm.getPlayerPosition(i),
                                    donne.getEnchere(i),
                                    false
                            );
                        }
                    }
                    break;
                }
                case HandleEncheresResults: {
                    for (i = 0; i < donne.getNumOfPlayers(); i++) {
                        if (donne.getEnchere(i) != -1) {
                            showEnchereBubbleAtPosition(
                                    gm.getPlayerPosition(i),
                                    donne.getEnchere(i),
                                    false
                            );
                        }
                    }
                    showHelpLabel(
                            GameConsts.HelpMessage.TapToContinue,
                            par.mWaitPlayerTapTempo,
                            Player.PlayerPosition.PLAYERPOSITION_SOUTH,
                            false
                    );
                    break;
                }
                case DisplayChien: {
                    showHelpLabel(
                            GameConsts.HelpMessage.TapToContinue,
                            par.mWaitPlayerTapTempo,
                            Player.PlayerPosition.PLAYERPOSITION_SOUTH,
                            false
                    );
                    break;
                }
                case AppelRoiResults: {
                    // The call bubble needs both a preneur and a called card; without either only
                    // the help label shows.
                    if (donne.getPreneur() >= 0 && donne.getRoiAppeleCard() != -1) {
                        showRoiAppeleBubbleAtPosition(
                                gm.getPlayerPosition(donne.getPreneur()),
                                donne.getRoiAppeleCard(),
                                false
                        );
                    }
                    showHelpLabel(
                            GameConsts.HelpMessage.TapToContinue,
                            par.mWaitPlayerTapTempo,
                            Player.PlayerPosition.PLAYERPOSITION_SOUTH,
                            false
                    );
                    break;
                }
                case DisplayPoigneePostFlight: {
                    showHelpLabel(
                            GameConsts.HelpMessage.TapToContinue,
                            par.mWaitPlayerTapTempo,
                            Player.PlayerPosition.PLAYERPOSITION_SOUTH,
                            false
                    );
                    break;
                }
                case NextPli: {
                    showHelpLabel(
                            GameConsts.HelpMessage.TapToContinue,
                            par.mWaitPlayerTapTempo,
                            Player.PlayerPosition.PLAYERPOSITION_SOUTH,
                            false
                    );
                    break;
                }
                case NextDonne: {
                    // At the end of a donne or of the game the board is enabled and opened if it
                    // is closed, so the scores can be seen.
                    if (ddl != null) {
                        ddl.enablePage(0, true);
                        final boolean ddlIsVisible = ddl.isExpanded();
                        if (!ddlIsVisible)
                            ddl.show();
                    }
                    break;
                }
                case EndGame: {
                    if (ddl != null) {
                        ddl.enablePage(0, true);
                        final boolean ddlIsVisible = ddl.isExpanded();
                        if (!ddlIsVisible)
                            ddl.show();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Starts or stops the help label blinking; nothing happens when there is no view.
     */
    private void handleMessageBlinkHelpLabel(boolean doIt) {
        if (getView() != null) {
            HelpLabel hl = (HelpLabel) getView().findViewById(R.id.helpLabel);
            hl.blink(doIt);
        }
    }

    /**
     * Starts or stops the players-info blinking; nothing happens when there is no view or no
     * players-info layout.
     */
    private void handleMessageBlinkPlayersReady(boolean doIt) {
        if (getView() == null) {
            return;
        }

        PlayersInfoLayout p = (PlayersInfoLayout) getView().findViewById(R.id.playersInfoLayout);
        if (p == null) {
            return;
        }
        p.blink(doIt);
    }

    /**
     * Makes the bubbles layout visible before showing, so a bubble is never added to a hidden
     * layout.
     */
    private void showBubbleAtPosition(Player.PlayerPosition pPos, String message, boolean fade) {
        if (getView() == null) {
            return;
        }

        BubblesLayout b = (BubblesLayout) getView().findViewById(R.id.bubblesLayout);
        b.setVisibility(View.VISIBLE);
        b.showBubble(pPos, message, null, false, fade);
    }

    /**
     * Turns a bid code into its bubble text. Any code outside 1 to 4 shows the pass text, so a bad
     * code still shows a bubble.
     */
    private void showEnchereBubbleAtPosition(Player.PlayerPosition pPos, int encode, boolean fade) {
        if (getView() == null) {
            return;
        }

        String message;
        switch (encode) {
            case 1:
                message = getString(R.string.enchereprise);
                break;

            case 2:
                message = getString(R.string.encheregarde);
                break;

            case 3:
                message = getString(R.string.encheregardesans);
                break;

            case 4:
                message = getString(R.string.encheregardecontre);
                break;

            default:
                message = getString(R.string.encherepasse);
                break;
        }
        showBubbleAtPosition(pPos, message, fade);
    }

    /**
     * Turns a called-card code into its bubble text. An unlisted code gives an empty message, but
     * the bubble is still shown.
     */
    private void showRoiAppeleBubbleAtPosition(Player.PlayerPosition pPos, int encode, boolean fade) {
        if (getView() == null) {
            return;
        }

        String message;
        switch (encode) {
            case 22:
                message = getString(R.string.appelroipiqueroi);
                break;

            case 23:
                message = getString(R.string.appelroipiquedame);
                break;

            case 36:
                message = getString(R.string.appelroicoeurroi);
                break;

            case 37:
                message = getString(R.string.appelroicoeurdame);
                break;

            case 50:
                message = getString(R.string.appelroitrefleroi);
                break;

            case 51:
                message = getString(R.string.appelroitrefledame);
                break;

            case 64:
                message = getString(R.string.appelroicarreauroi);
                break;

            case 65:
                message = getString(R.string.appelroicarreaudame);
                break;

            default:
                message = "";
                break;
        }
        showBubbleAtPosition(pPos, message, fade);
    }

    private void showPoigneeBubbleAtPosition(PlayerPosition position, int poigneeType, boolean animate) {
        String poignee;
        // Values 0, 1 and 2 map to simple, double and triple. Any other value shows a bubble with
        // empty text rather than failing.
        switch (poigneeType) {
            case 0:
                poignee = getString(R.string.poigneesimple);
                break;
            case 1:
                poignee = getString(R.string.poigneedouble);
                break;
            case 2:
                poignee = getString(R.string.poigneetriple);
                break;
            default:
                poignee = "";
                break;
        }
        showBubbleAtPosition(position, poignee, animate);
    }

    private void hidePlayerLabels() {
        // Every show and hide helper does nothing while the fragment has no view, for example
        // before creation or after destruction. Calls at those times are silently dropped.
        if (getView() != null) {
            ((PlayersInfoLayout)getView().findViewById(R.id.playersInfoLayout)).setVisibility(View.GONE);
        }
    }

    private void showPlayerLabels() {
        if (getView() != null) {
            PlayersInfoLayout playersInfoLayout = (PlayersInfoLayout)getView().findViewById(R.id.playersInfoLayout);
            // The labels are rebuilt for the current player count from the game manager each time
            // they are shown.
            playersInfoLayout.showPlayerLabels(GlobalVariables.getInstance().gGameManager.getNumOfPlayers());
            playersInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The animate argument is ignored, so hiding always happens at once.
     */
    private void hideEntameurIndicator(boolean animate) {
        if (getView() != null) {
            ((EntameurIndicatorLayout)getView().findViewById(R.id.entameurIndicatorLayout)).setVisibility(View.GONE);
        }
    }

    private void showEntameurIndicator(PlayerPosition position, PlayerPosition prevHumanPlayerPosition) {
        if (getView() != null) {
            final EntameurIndicatorLayout entameurIndicatorLayout = (EntameurIndicatorLayout)getView().findViewById(R.id.entameurIndicatorLayout);
            float indicatorX;
            float indicatorY;
            float screenWidth = GlobalVariables.getInstance().gScreenWidthPixels;
            float screenHeight = GlobalVariables.getInstance().gScreenHeightPixels;
            float screenPlayHeight = GlobalVariables.getInstance().gScreenPlayHeightPixels;
            int[] dpiArray = {29, 58, 87, 116, 174};
            // Indicator side length is the value in dpiArray closest to 4.5% of screen width.
            // Example: a 1080 px wide screen gives 1080 * 45 / 1000 = 48 (integer division), and
            // 58 is the closest entry.
            int sizeIndex = Utilities.closestValueIndex(GlobalVariables.getInstance().gScreenWidthPixels * 45 / 1000, 5, dpiArray);
            float indicatorWidth = (float)dpiArray[sizeIndex];
            float indicatorHeight = (float)dpiArray[sizeIndex];
            // The margin is a tenth of the indicator size, for example 5.8 px for a 58 px
            // indicator. It separates the indicator from the player label and from a second
            // indicator stacked in the same seat.
            float indicatorFiveToSevenMarginW = indicatorWidth * .1f;
            float indicatorFiveToSevenMarginH = indicatorHeight * .1f;
            PlayersInfoLayout playersInfoLayout = (PlayersInfoLayout) getView().findViewById(R.id.playersInfoLayout);
            // The width of the south label and the height of the east label are used for every
            // seat. All seat offsets below therefore assume labels of one size.
            int playerWidth = playersInfoLayout.getPlayerInfoWidth(PlayerPosition.PLAYERPOSITION_SOUTH);
            int playerHeight = playersInfoLayout.getPlayerInfoHeight(PlayerPosition.PLAYERPOSITION_EAST);
            // Each case places the indicator's centre beside the seat's player label. X is one
            // label half-width plus one indicator half-width plus one margin from the label
            // centre. West, northwest and north sit to the left of their label, and east,
            // northeast and south sit to the right. Seat centres sit at 13% of width for east/west
            // and 20% for northeast/northwest.
            switch (position) {
                case PLAYERPOSITION_NORTH:
                    indicatorX = screenWidth / 2 - (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                    indicatorY = (4 * screenHeight / 100) + (playerHeight / 2) + indicatorFiveToSevenMarginH;
                    break;
                case PLAYERPOSITION_EAST:
                    indicatorX = screenWidth - ((13 * screenWidth / 100) + playerWidth / 2) + (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                    indicatorY = (screenPlayHeight / 2) + indicatorFiveToSevenMarginH;
                    break;
                case PLAYERPOSITION_WEST:
                    indicatorX = ((13 * screenWidth / 100) + playerWidth / 2) - (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                    indicatorY = (screenPlayHeight / 2) + indicatorFiveToSevenMarginH;
                    break;
                case PLAYERPOSITION_NORTHEAST:
                    indicatorX = screenWidth - ((20 * screenWidth / 100) + playerWidth / 2) + (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                    indicatorY = ((30 * screenPlayHeight / 100) - playerHeight / 2) + indicatorFiveToSevenMarginH;
                    break;
                case PLAYERPOSITION_NORTHWEST:
                    indicatorX = ((20 * screenWidth / 100) + playerWidth / 2) - (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                    indicatorY = ((30 * screenPlayHeight / 100) - playerHeight / 2) + indicatorFiveToSevenMarginH;
                    break;
                case PLAYERPOSITION_SOUTH:
                // Any position not listed, including an undefined one, falls back to the south
                // seat.
                default:
                    indicatorX = screenWidth / 2 + (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                    indicatorY = ((screenPlayHeight - (4 * screenHeight / 100)) - playerHeight / 2) + indicatorFiveToSevenMarginH;
                    break;
            }
            // Entameur and preneur indicators share a seat when the same player both leads and
            // takes, so the entameur moves up by half its height plus one margin.
            // showPreneurIndicator moves the preneur down by the same amount, so the two
            // indicators sit one above the other.
            if (position == prevHumanPlayerPosition) {
                indicatorY -= (indicatorHeight / 2 + indicatorFiveToSevenMarginH);
            }

            // A hardware layer is used only while the animation runs. The end listener sets the
            // layer type back to NONE, so any new exit path from the animation must also reset it.
            entameurIndicatorLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            /* Animate indicator to its position */
            AnimatorSet moveIndicatorAnimatorSet = new AnimatorSet();
            // X and Y are the view's top-left corner, so half the indicator size is subtracted
            // from the computed centre.
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(entameurIndicatorLayout, "X", indicatorX - indicatorWidth / 2).setDuration(600);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(entameurIndicatorLayout, "Y", indicatorY - indicatorHeight / 2).setDuration(600);
            // Visibility is set before the move starts, so the indicator is seen sliding from its
            // previous X/Y to the new seat.
            entameurIndicatorLayout.setVisibility(View.VISIBLE);
            moveIndicatorAnimatorSet.playTogether(animatorX, animatorY);

            /* make indicator pulsate */
            AnimatorSet pulsateIndicatorAnimatorSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(entameurIndicatorLayout, "scaleX", 1f, 1.2f).setDuration(600);
            // Five repeats in REVERSE mode give six 600 ms half-cycles, so the pulse ends back at
            // scale 1 after about 3.6 s.
            scaleX.setRepeatCount(5);
            scaleX.setRepeatMode(ValueAnimator.REVERSE);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(entameurIndicatorLayout, "scaleY", 1f, 1.2f).setDuration(600);
            scaleY.setRepeatCount(5);
            scaleY.setRepeatMode(ValueAnimator.REVERSE);
            pulsateIndicatorAnimatorSet.playTogether(scaleX, scaleY);

            /* combine both animations */
            AnimatorSet animatorSet = new AnimatorSet();
            // The pulse starts only after the 600 ms move has finished, so the whole sequence runs
            // about 4.2 s.
            animatorSet.play(moveIndicatorAnimatorSet).before(pulsateIndicatorAnimatorSet);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    entameurIndicatorLayout.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            });
            animatorSet.start();

        }
    }

    private void hidePreneurIndicator() {
        if (getView() != null) {
            ((PreneurIndicatorLayout)getView().findViewById(R.id.preneurIndicatorLayout)).setVisibility(View.GONE);
        }
    }

    private void showPreneurIndicator(PlayerPosition position, PlayerPosition prevHumanPlayerPosition, int encherePtsIndex, boolean prise) {
        if (getView() != null) {
            final PreneurIndicatorLayout preneurIndicatorLayout = (PreneurIndicatorLayout)getView().findViewById(R.id.preneurIndicatorLayout);
            preneurIndicatorLayout.setEnchere(encherePtsIndex);
            float indicatorX;
            float indicatorY;
            float screenWidth = GlobalVariables.getInstance().gScreenWidthPixels;
            float screenHeight = GlobalVariables.getInstance().gScreenHeightPixels;
            float screenPlayHeight = GlobalVariables.getInstance().gScreenPlayHeightPixels;
            int[] dpiArray = {29, 58, 87, 116, 174};
            int sizeIndex = Utilities.closestValueIndex(GlobalVariables.getInstance().gScreenWidthPixels * 45 / 1000, 5, dpiArray);
            float indicatorWidth = dpiArray[sizeIndex];
            float indicatorHeight = dpiArray[sizeIndex];
            float indicatorFiveToSevenMarginW = indicatorWidth * .1f;
            float indicatorFiveToSevenMarginH = indicatorHeight * .1f;
            PlayersInfoLayout playersInfoLayout = (PlayersInfoLayout) getView().findViewById(R.id.playersInfoLayout);
            int playerWidth = playersInfoLayout.getPlayerInfoWidth(PlayerPosition.PLAYERPOSITION_SOUTH);
            int playerHeight = playersInfoLayout.getPlayerInfoHeight(PlayerPosition.PLAYERPOSITION_EAST);
            switch (position) {
                case PLAYERPOSITION_NORTH:
                    indicatorX = screenWidth / 2 - (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                    indicatorY = (4 * screenHeight / 100) + (playerHeight / 2) + indicatorFiveToSevenMarginH;
                    break;
                case PLAYERPOSITION_EAST:
                    indicatorX = screenWidth - ((13 * screenWidth / 100) + playerWidth / 2) + (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                    indicatorY = (screenPlayHeight / 2) + indicatorFiveToSevenMarginH;
                    break;
                case PLAYERPOSITION_WEST:
                    indicatorX = ((13 * screenWidth / 100) + playerWidth / 2) - (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                    indicatorY = (screenPlayHeight / 2) + indicatorFiveToSevenMarginH;
                    break;
                case PLAYERPOSITION_NORTHEAST:
                    indicatorX = screenWidth - ((20 * screenWidth / 100) + playerWidth / 2) + (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                    indicatorY = ((30 * screenPlayHeight / 100) - playerHeight / 2) + indicatorFiveToSevenMarginH;
                    break;
                case PLAYERPOSITION_NORTHWEST:
                    indicatorX = ((20 * screenWidth / 100) + playerWidth / 2) - (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                    indicatorY = ((30 * screenPlayHeight / 100) - playerHeight / 2) + indicatorFiveToSevenMarginH;
                    break;
                case PLAYERPOSITION_SOUTH:
                default:
                    indicatorX = screenWidth / 2 + (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                    indicatorY = ((screenPlayHeight - (4 * screenHeight / 100)) - playerHeight / 2) + indicatorFiveToSevenMarginH;
                    break;
            }

            // When the taker is at prevHumanPlayerPosition, this indicator drops by half its
            // height plus one margin. showEntameurIndicator is then called again for that seat, so
            // the entameur moves up by the same offset and the two do not overlap.
            if (position == prevHumanPlayerPosition) {
                indicatorY += (indicatorHeight / 2 + indicatorFiveToSevenMarginH);
                // The arguments are passed as (prevHumanPlayerPosition, position). Both are equal
                // here, so showEntameurIndicator's own equality test is true and applies its
                // upward offset.
                showEntameurIndicator(prevHumanPlayerPosition, position);
            }

            preneurIndicatorLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            /* Animate indicator to its position */
            AnimatorSet moveIndicatorAnimatorSet = new AnimatorSet();
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(preneurIndicatorLayout, "X", indicatorX - indicatorWidth / 2).setDuration(600);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(preneurIndicatorLayout, "Y", indicatorY - indicatorHeight / 2).setDuration(600);
            // Fade in from 0 only when the indicator was hidden. An indicator already showing just
            // moves, so re-showing it does not flash.
            if (preneurIndicatorLayout.getVisibility() != View.VISIBLE) {
                preneurIndicatorLayout.setVisibility(View.VISIBLE);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(preneurIndicatorLayout, "alpha", 0f, 1f).setDuration(600);
                moveIndicatorAnimatorSet.playTogether(animatorX, animatorY, alpha);
            } else {
                moveIndicatorAnimatorSet.playTogether(animatorX, animatorY);
            }

            /* make indicator pulsate */
            AnimatorSet pulsateIndicatorAnimatorSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(preneurIndicatorLayout, "scaleX", 1f, 1.2f).setDuration(600);
            scaleX.setRepeatCount(5);
            scaleX.setRepeatMode(ValueAnimator.REVERSE);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(preneurIndicatorLayout, "scaleY", 1f, 1.2f).setDuration(600);
            scaleY.setRepeatCount(5);
            scaleY.setRepeatMode(ValueAnimator.REVERSE);
            // The single-value alpha animator goes from the current alpha to 1. This brings the
            // indicator back to full opacity if an earlier fade was interrupted.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(preneurIndicatorLayout, "alpha", 1f).setDuration(600);
            pulsateIndicatorAnimatorSet.playTogether(scaleX, scaleY, alpha);

            /* combine both animations */
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(moveIndicatorAnimatorSet).before(pulsateIndicatorAnimatorSet);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    preneurIndicatorLayout.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            });
            animatorSet.start();

        }
    }

    private void hideRoiAppeleIndicator() {
        if (getView() != null) {
            ((RoiAppeleIndicatorLayout)getView().findViewById(R.id.roiAppeleIndicatorLayout)).setVisibility(View.GONE);
        }
    }

    private void showRoiAppeleIndicator(PlayerPosition position, int roiAppeleCard) {
        if (getView() != null) {
            final RoiAppeleIndicatorLayout roiAppeleIndicatorLayout = (RoiAppeleIndicatorLayout)getView().findViewById(R.id.roiAppeleIndicatorLayout);
            // A value of -1 keeps the card already set on the indicator, so only the position
            // changes.
            if (roiAppeleCard != -1) {
                roiAppeleIndicatorLayout.setRoiAppeleCard(roiAppeleCard);
            }

            float indicatorX;
            float indicatorY;
            float screenWidth = GlobalVariables.getInstance().gScreenWidthPixels;
            float screenHeight = GlobalVariables.getInstance().gScreenHeightPixels;
            float screenPlayHeight = GlobalVariables.getInstance().gScreenPlayHeightPixels;
            int[] dpiArray = {29, 58, 87, 116, 174};
            int sizeIndex = Utilities.closestValueIndex(GlobalVariables.getInstance().gScreenWidthPixels * 45 / 1000, 5, dpiArray);
            float indicatorWidth = dpiArray[sizeIndex];
            float indicatorHeight = dpiArray[sizeIndex];
            float indicatorFiveToSevenMarginW = indicatorWidth * .1f;
            float indicatorFiveToSevenMarginH = indicatorHeight * .1f;
            PlayersInfoLayout playersInfoLayout = (PlayersInfoLayout) getView().findViewById(R.id.playersInfoLayout);
            int playerWidth = playersInfoLayout.getPlayerInfoWidth(PlayerPosition.PLAYERPOSITION_SOUTH);
            int playerHeight = playersInfoLayout.getPlayerInfoHeight(PlayerPosition.PLAYERPOSITION_EAST);
            // With no known seat, the indicator goes to the lower right corner: 95% of width, and
            // 4% of screen height above the bottom of the play area.
            if (position == PlayerPosition.PLAYERPOSITION_UNDEFINED) {
                indicatorX = screenWidth * .95f;
                indicatorY = screenPlayHeight - (4 * screenHeight / 100);
            } else {
                switch (position) {
                    case PLAYERPOSITION_NORTH:
                        indicatorX = screenWidth / 2 - (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                        indicatorY = (4 * screenHeight / 100) + (playerHeight / 2) + indicatorFiveToSevenMarginH;
                        break;
                    case PLAYERPOSITION_EAST:
                        indicatorX = screenWidth - ((13 * screenWidth / 100) + playerWidth / 2) + (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                        indicatorY = (screenPlayHeight / 2) + indicatorFiveToSevenMarginH;
                        break;
                    case PLAYERPOSITION_WEST:
                        indicatorX = ((13 * screenWidth / 100) + playerWidth / 2) - (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                        indicatorY = (screenPlayHeight / 2) + indicatorFiveToSevenMarginH;
                        break;
                    case PLAYERPOSITION_NORTHEAST:
                        indicatorX = screenWidth - ((20 * screenWidth / 100) + playerWidth / 2) + (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                        indicatorY = ((30 * screenPlayHeight / 100) - playerHeight / 2) + indicatorFiveToSevenMarginH;
                        break;
                    case PLAYERPOSITION_NORTHWEST:
                        indicatorX = ((20 * screenWidth / 100) + playerWidth / 2) - (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                        indicatorY = ((30 * screenPlayHeight / 100) - playerHeight / 2) + indicatorFiveToSevenMarginH;
                        break;
                    case PLAYERPOSITION_SOUTH:
                    // Any seat not listed falls back to the south layout.
                    default:
                        indicatorX = screenWidth / 2 + (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                        indicatorY = ((screenPlayHeight - (4 * screenHeight / 100)) - playerHeight / 2) + indicatorFiveToSevenMarginH;
                        break;
                }
            }

            roiAppeleIndicatorLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            /* Animate indicator to its position */
            AnimatorSet moveIndicatorAnimatorSet = new AnimatorSet();
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(roiAppeleIndicatorLayout, "X", indicatorX - indicatorWidth / 2).setDuration(600);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(roiAppeleIndicatorLayout, "Y", indicatorY - indicatorHeight / 2).setDuration(600);
            // This uses the same fade-in-only-when-hidden rule as the preneur indicator.
            if (roiAppeleIndicatorLayout.getVisibility() != View.VISIBLE) {
                roiAppeleIndicatorLayout.setVisibility(View.VISIBLE);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(roiAppeleIndicatorLayout, "alpha", 0f, 1f).setDuration(600);
                moveIndicatorAnimatorSet.playTogether(animatorX, animatorY, alpha);
            } else {
                moveIndicatorAnimatorSet.playTogether(animatorX, animatorY);
            }

            /* make indicator pulsate */
            AnimatorSet pulsateIndicatorAnimatorSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(roiAppeleIndicatorLayout, "scaleX", 1f, 1.2f).setDuration(600);
            scaleX.setRepeatCount(5);
            scaleX.setRepeatMode(ValueAnimator.REVERSE);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(roiAppeleIndicatorLayout, "scaleY", 1f, 1.2f).setDuration(600);
            scaleY.setRepeatCount(5);
            scaleY.setRepeatMode(ValueAnimator.REVERSE);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(roiAppeleIndicatorLayout, "alpha", 1f).setDuration(600);
            pulsateIndicatorAnimatorSet.playTogether(scaleX, scaleY, alpha);

            /* combine both animations */
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(moveIndicatorAnimatorSet).before(pulsateIndicatorAnimatorSet);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    roiAppeleIndicatorLayout.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            });
            animatorSet.start();
        }
    }

    /**
     * The bubbles are cleared before the layout is hidden, so stale bid bubbles are not shown when
     * the layout becomes visible again.
     */
    private void hideEncheres() {
        if (getView() != null) {
            BubblesLayout bubblesLayout = (BubblesLayout)getView().findViewById(R.id.bubblesLayout);
            bubblesLayout.hideBubbles();
            bubblesLayout.setVisibility(View.GONE);
        }
    }

    private void hideEncheresBoard(boolean animate) {
        if (getView() != null) {
            EncheresBoardLayout encheresBoardLayout = (EncheresBoardLayout)getView().findViewById(R.id.encheresBoardLayout);
            // hide is called only when the board is visible, so repeated hide requests do not
            // replay the hide animation.
            if (encheresBoardLayout.getVisibility() == View.VISIBLE) {
                encheresBoardLayout.hide(animate);
            }
        }
    }

    /**
     * Only the available bids and the click listener are passed on. currentPlayer, lastEnchere and
     * showEncheresPanelImmediately do not affect the board.
     */
    private void showEncheresBoard(PlayerPosition currentPlayer, boolean[] encheres, int lastEnchere, boolean showEncheresPanelImmediately, boolean animate) {
        if (getView() != null) {
            EncheresBoardLayout encheresBoardLayout = (EncheresBoardLayout)getView().findViewById(R.id.encheresBoardLayout);
            // The listener is taken from the field at call time. If the field is still null, the
            // board receives null.
            encheresBoardLayout.show(encheres, mEncheresBoardOnClickListener, animate);
        }
    }

    private void hideChelemBoard(boolean animate) {
        if (getView() != null) {
            ChelemBoardLayout chelemBoardLayout = (ChelemBoardLayout)getView().findViewById(R.id.chelemBoardLayout);
            if (chelemBoardLayout.getVisibility() == View.VISIBLE) {
                chelemBoardLayout.hide(animate);
            }
        }
    }

    /**
     * currentPlayer and showChelem are not used, so the board is always shown.
     */
    private void showChelemBoard(PlayerPosition currentPlayer, boolean showChelem, boolean animate) {
        if (getView() != null) {
            ChelemBoardLayout chelemBoardLayout = (ChelemBoardLayout) getView().findViewById(R.id.chelemBoardLayout);
            chelemBoardLayout.show(animate);
        }
    }

    private void hideAppelRoiBoard(boolean animate) {
        if (getView() != null) {
            AppelRoiBoardLayout appelRoiBoardLayout = (AppelRoiBoardLayout)getView().findViewById(R.id.appelRoiBoardLayout);
            if (appelRoiBoardLayout.getVisibility() == View.VISIBLE) {
                appelRoiBoardLayout.hide(animate);
            }
        }
    }

    /**
     * The board is always shown animated, and currentPlayer and tick are not used.
     */
    private void showAppelRoiBoard(PlayerPosition currentPlayer, int card, int tick) {
        if (getView() != null) {
            AppelRoiBoardLayout appelRoiBoardLayout = (AppelRoiBoardLayout)getView().findViewById(R.id.appelRoiBoardLayout);
        appelRoiBoardLayout.show(card, mAppelRoiBoardOnClickListener, true);
        }
    }

    private void hidePoigneesBoard(boolean animate) {
        if (getView() != null) {
            PoigneesBoardLayout poigneesBoardLayout = (PoigneesBoardLayout)getView().findViewById(R.id.poigneesBoardLayout);
            if (poigneesBoardLayout.getVisibility() == View.VISIBLE) {
                poigneesBoardLayout.hide(animate);
            }
        }
    }

    /**
     * Only the allowed poignées and the listener reach the board. currentPlayer and nbCards are
     * not used, and showing is always animated.
     */
    private void showPoigneesBoard(PlayerPosition currentPlayer, boolean[] poignees, int nbCards) {
        if (getView() != null) {
            PoigneesBoardLayout poigneesBoardLayout = (PoigneesBoardLayout)getView().findViewById(R.id.poigneesBoardLayout);
            poigneesBoardLayout.show(poignees, mPoigneesBoardOnClickListener, true);
        }
    }

    /**
     * These methods only set flags and do not touch any view. Code reading the flags decides
     * whether the buttons respond.
     */
    private void hideReviewChienButton() {
        mReviewChienEnabled = false;
    }

    private void showReviewChienButton() {
        mReviewChienEnabled = true;
    }

    private void hidePliPrecedentButton() {
        mPliPrecedentEnabled = false;
    }

    /**
     * Marks the previous-trick button as available for later display.
     */
    private void showPliPrecedentButton ()
    {
        // This only sets the flag; nothing here shows a view.
        mPliPrecedentEnabled = true;
    }

    /**
     * Hides the accept-ecart button, with a grow-then-shrink animation when theAnimate is true.
     * Does nothing when the fragment has no view.
     */
    private void hideAcceptEcartButton (boolean theAnimate)
    {
        final Button acceptEcartButton;

        if (getView() != null)
        {
            acceptEcartButton = (Button) (getView().findViewById(R.id.acceptEcartButton));

            if (theAnimate)
            {
                AnimatorSet set1 = new AnimatorSet();
                set1.setInterpolator(new DecelerateInterpolator());
                set1.playTogether(ObjectAnimator.ofFloat(acceptEcartButton, "scaleX",1.1f).setDuration(130),
                        ObjectAnimator.ofFloat(acceptEcartButton, "scaleY", 1.1f).setDuration(130));

                AnimatorSet set2 = new AnimatorSet();
                set2.setInterpolator(new AccelerateInterpolator());
                set2.playTogether(ObjectAnimator.ofFloat(acceptEcartButton, "scaleX",0.1f).setDuration(260),
                        ObjectAnimator.ofFloat(acceptEcartButton, "scaleY",0.1f).setDuration(260),
                        ObjectAnimator.ofFloat(acceptEcartButton, "alpha",1.0f, 0.0f).setDuration(260));

                AnimatorSet set = new AnimatorSet();
                // A short 130 ms grow to 110% runs before the 260 ms shrink and fade, giving a 390
                // ms hide in total.
                set.play(set1).before(set2);

                set.addListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd (Animator theAnimator)
                    {
                        // Visibility is changed only when the shrink has finished; hiding it first
                        // would cut the animation off. The button stays INVISIBLE rather than
                        // GONE, so it keeps its layout space.
                        acceptEcartButton.setVisibility(View.INVISIBLE);
                    }
                });

                set.start();
            }
            else
            {
                acceptEcartButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows the accept-ecart button and enables it from the count of South's ecart cards on the
     * felt. Does nothing when the fragment has no view.
     */
    private void showAcceptEcartButton (boolean theAnimate)
    {
        int numOfEcartCardsSelected;

        if (getView() != null)
        {
            CardsLayout cardsLayout = (CardsLayout) (getView().findViewById(R.id.cardsLayout));
            numOfEcartCardsSelected = 0;

            for (int i = 0; i < cardsLayout.getChildCount(); i++) {
                // Counts only cards that are both in the ecart-in-progress position and owned by
                // South, so cards of other players on the felt never enable the button.
                if (((CardLayout) cardsLayout.getChildAt(i)).getCard().getPosition()
                        == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS)
                {
                    if (((CardLayout) cardsLayout.getChildAt(i)).getCard().getPlayerPosition()
                            == Player.PlayerPosition.PLAYERPOSITION_SOUTH)
                    {
                        numOfEcartCardsSelected++;
                    }
                }
            }

            final Button acceptEcartButton = (Button) (getView().findViewById(R.id.acceptEcartButton));

            acceptEcartButton.setVisibility(View.VISIBLE);
            // The accept button is always made visible but only enabled when South has placed
            // exactly as many cards on the felt as the ecart requires; with fewer or more cards
            // the button shows disabled.
            acceptEcartButton.setEnabled(numOfEcartCardsSelected
                    == GlobalVariables.getInstance().gGameManager.getNumOfCardsInEcart());

            if (theAnimate)
            {
                AnimatorSet set1 = new AnimatorSet();
                // These zero-duration animators snap the button to a tiny, fully transparent state
                // first, so the overshoot grow in the second set always starts from the same point
                // even if a previous hide animation was cut short.
                set1.playTogether(ObjectAnimator.ofFloat(acceptEcartButton, "scaleX",0.1f).setDuration(0),
                        ObjectAnimator.ofFloat(acceptEcartButton, "scaleY",0.1f).setDuration(0),
                        ObjectAnimator.ofFloat(acceptEcartButton, "alpha", 0.0f, 0.0f).setDuration(0));

                AnimatorSet set2 = new AnimatorSet();
                set2.setInterpolator(new OvershootInterpolator());
                set2.playTogether(ObjectAnimator.ofFloat(acceptEcartButton, "scaleX",1.0f).setDuration(600),
                        ObjectAnimator.ofFloat(acceptEcartButton, "scaleY",1.0f).setDuration(600),
                        ObjectAnimator.ofFloat(acceptEcartButton, "alpha", 0.0f, 1.0f).setDuration(600));

                AnimatorSet set = new AnimatorSet();
                // Sequencing set1 before set2 matters: if both ran together, the reset and the
                // grow would fight over scale and alpha.
                set.play(set1).before(set2);

                set.start();
            }
            else {
                // Without animation the scale and alpha are restored by hand, because an earlier
                // animated hide leaves the button at 0.1 scale and zero alpha even after it
                // becomes visible again.
                acceptEcartButton.setScaleX(1.0f);
                acceptEcartButton.setScaleY(1.0f);
                acceptEcartButton.setAlpha(1.0f);
            }
        }
    }

    /**
     * Hides both poignee choice buttons, animating each separately when asked.
     */
    private void hideSelectPoigneeButtons (boolean theAnimate)
    {
        final Button montrerPoigneeButton;
        final Button nePasMontrerPoigneeButton;

        if (getView() != null)
        {
            montrerPoigneeButton = (Button) (getView().findViewById(R.id.montrerPoigneeButton));
            nePasMontrerPoigneeButton = (Button) (getView().findViewById(R.id.nePasMontrerPoigneeButton));

            if (theAnimate)
            {
                AnimatorSet set11 = new AnimatorSet();
                set11.setInterpolator(new DecelerateInterpolator());
                set11.playTogether(ObjectAnimator.ofFloat(montrerPoigneeButton, "scaleX",1.1f).setDuration(130),
                        ObjectAnimator.ofFloat(montrerPoigneeButton, "scaleY", 1.1f).setDuration(130));

                AnimatorSet set12 = new AnimatorSet();
                set12.setInterpolator(new AccelerateInterpolator());
                set12.playTogether(ObjectAnimator.ofFloat(montrerPoigneeButton, "scaleX",0.1f).setDuration(260),
                        ObjectAnimator.ofFloat(montrerPoigneeButton, "scaleY",0.1f).setDuration(260),
                        ObjectAnimator.ofFloat(montrerPoigneeButton, "alpha",1.0f, 0.0f).setDuration(260));

                AnimatorSet set1 = new AnimatorSet();
                set1.play(set11).before(set12);

                set1.addListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd (Animator theAnimator)
                    {
                        // These buttons become GONE, not INVISIBLE, so the layout around them
                        // collapses once each hide animation ends.
                        montrerPoigneeButton.setVisibility(View.GONE);
                    }
                });

                // The two buttons run independent animator sets started back to back, so they hide
                // in parallel and each sets its own visibility when its own set ends.
                set1.start();

                AnimatorSet set21 = new AnimatorSet();
                set21.setInterpolator(new DecelerateInterpolator());
                set21.playTogether(ObjectAnimator.ofFloat(nePasMontrerPoigneeButton, "scaleX",1.1f).setDuration(130),
                        ObjectAnimator.ofFloat(nePasMontrerPoigneeButton, "scaleY", 1.1f).setDuration(130));

                AnimatorSet set22 = new AnimatorSet();
                set22.setInterpolator(new AccelerateInterpolator());
                set22.playTogether(ObjectAnimator.ofFloat(nePasMontrerPoigneeButton, "scaleX",0.1f).setDuration(260),
                        ObjectAnimator.ofFloat(nePasMontrerPoigneeButton, "scaleY",0.1f).setDuration(260),
                        ObjectAnimator.ofFloat(nePasMontrerPoigneeButton, "alpha",1.0f, 0.0f).setDuration(260));

                AnimatorSet set2 = new AnimatorSet();
                set2.play(set21).before(set22);

                set2.addListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd (Animator theAnimator)
                    {
                        nePasMontrerPoigneeButton.setVisibility(View.GONE);
                    }
                });

                set2.start();
            }
            else
            {
                montrerPoigneeButton.setVisibility(View.GONE);
                nePasMontrerPoigneeButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows both poignee choice buttons and enables the "show" one from the count of selected
     * trumps in South's hand.
     */
    private void showSelectPoigneeButtons (boolean theAnimate)
    {
        int numOfPoigneeCardsSelected = 0;

        if (getView() != null)
        {
            CardsLayout cardsLayout = (CardsLayout) (getView().findViewById(R.id.cardsLayout));

            for (int i = 0; i < cardsLayout.getChildCount(); i++)
            {
                if (((CardLayout)cardsLayout.getChildAt(i)).getCard().getPosition()
                        == Card.CardPosition.CARDPOSITION_INPLAYERHAND)
                {
                    if (((CardLayout)cardsLayout.getChildAt(i)).getCard().getPlayerPosition()
                            == Player.PlayerPosition.PLAYERPOSITION_SOUTH)
                    {
                        // Only cards whose value is 21 or lower are counted here, so any
                        // higher-valued selected card in the hand is ignored when checking the
                        // poignee count.
                        if (((CardLayout)cardsLayout.getChildAt(i)).getCard().getValue() <= 21)
                        {
                            if (((CardLayout)cardsLayout.getChildAt(i)).getCard().getSelected())
                            {
                                numOfPoigneeCardsSelected++;
                            }
                        }
                    }
                }
            }

            final Button montrerPoigneeButton = (Button) (getView().findViewById(R.id.montrerPoigneeButton));
            // The "show" button is enabled only when the number of selected South trumps exactly
            // equals the minimum for the chosen poignee; selecting one too many disables it just
            // like selecting too few. mSelectedPoignee must be a valid index into
            // mNumOfPoigneeAtouts, or this line throws.
            montrerPoigneeButton.setEnabled(numOfPoigneeCardsSelected == mNumOfPoigneeAtouts[mSelectedPoignee]);
            montrerPoigneeButton.setVisibility(View.VISIBLE);

            final Button nePasMontrerPoigneeButton = (Button) (getView().findViewById(R.id.nePasMontrerPoigneeButton));
            nePasMontrerPoigneeButton.setVisibility(View.VISIBLE);

            if (theAnimate)
            {
                AnimatorSet set11 = new AnimatorSet();
                set11.playTogether(ObjectAnimator.ofFloat(montrerPoigneeButton, "scaleX",0.1f).setDuration(0),
                        ObjectAnimator.ofFloat(montrerPoigneeButton, "scaleY",0.1f).setDuration(0),
                        ObjectAnimator.ofFloat(montrerPoigneeButton, "alpha", 0.0f, 0.0f).setDuration(0));

                AnimatorSet set12 = new AnimatorSet();
                set12.setInterpolator(new OvershootInterpolator());
                set12.playTogether(ObjectAnimator.ofFloat(montrerPoigneeButton, "scaleX",1.0f).setDuration(600),
                        ObjectAnimator.ofFloat(montrerPoigneeButton, "scaleY",1.0f).setDuration(600),
                        ObjectAnimator.ofFloat(montrerPoigneeButton, "alpha", 0.0f, 1.0f).setDuration(600));

                AnimatorSet set1 = new AnimatorSet();
                set1.play(set11).before(set12);

                set1.start();

                AnimatorSet set21 = new AnimatorSet();
                set21.playTogether(ObjectAnimator.ofFloat(nePasMontrerPoigneeButton, "scaleX",0.1f).setDuration(0),
                        ObjectAnimator.ofFloat(nePasMontrerPoigneeButton, "scaleY",0.1f).setDuration(0),
                        ObjectAnimator.ofFloat(nePasMontrerPoigneeButton, "alpha", 0.0f, 0.0f).setDuration(0));

                AnimatorSet set22 = new AnimatorSet();
                set22.setInterpolator(new OvershootInterpolator());
                set22.playTogether(ObjectAnimator.ofFloat(nePasMontrerPoigneeButton, "scaleX",1.0f).setDuration(600),
                        ObjectAnimator.ofFloat(nePasMontrerPoigneeButton, "scaleY",1.0f).setDuration(600),
                        ObjectAnimator.ofFloat(nePasMontrerPoigneeButton, "alpha", 0.0f, 1.0f).setDuration(600));

                AnimatorSet set2 = new AnimatorSet();
                set2.play(set21).before(set22);

                set2.start();
            }
            else {
                // The non-animated path resets both buttons to full scale and opacity, undoing
                // whatever state an animated hide left behind.
                montrerPoigneeButton.setScaleX(1.0f);
                montrerPoigneeButton.setScaleY(1.0f);
                montrerPoigneeButton.setAlpha(1.0f);
                nePasMontrerPoigneeButton.setAlpha(1.0f);
                nePasMontrerPoigneeButton.setScaleX(1.0f);
                nePasMontrerPoigneeButton.setScaleY(1.0f);
            }
        }
    }

    private void hideAssistanceButton ()
    {
        if (getView() != null)
        {
            ((ImageButton) (getView().findViewById(R.id.assistanceButton))).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Decides the assistance button's visibility from the game mode and training mode.
     */
    private void showAssistanceButton ()
    {
        if (getView() != null)
        {
            ImageButton assistanceButton = (ImageButton) (getView().findViewById(R.id.assistanceButton));

            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();

            // the assistance button is only available in game modes 0 and 11
            if ((gameMode != 0) && (gameMode != 11))
            {
                assistanceButton.setVisibility(View.INVISIBLE);
            }
            else
            {
                if (GlobalVariables.getInstance().gGameManager.getTrainingMode())
                {
                    // Visibility is set only when it actually changes, so repeated calls while the
                    // button is already visible do nothing.
                    if (assistanceButton.getVisibility() != View.VISIBLE)
                    {
                        assistanceButton.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    assistanceButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void hideContinueButton ()
    {
        if (getView() != null)
        {
            ((Button) (getView().findViewById(R.id.continueButton))).setVisibility(View.GONE);
        }
    }

    private void showContinueButton ()
    {
        if (getView() != null)
        {
            ((Button) (getView().findViewById(R.id.continueButton))).setVisibility(View.VISIBLE);
        }
    }

    private void hideHelpLabel ()
    {
        if (getView() != null)
        {
            ((HelpLabel)(getView().findViewById(R.id.helpLabel))).hide();
            // Hiding the help label also hides the continue button, since that button is only
            // shown with the tap-to-continue message.
            hideContinueButton();
        }
    }

    private void helpLabelShow ()
    {
        if (getView() != null)
        {
            ((HelpLabel)(getView().findViewById(R.id.helpLabel))).showIt();
        }
    }

    /**
     * Maps a help message to its text and shows or hides the help label. thePlayerPosition is not
     * used in this method.
     */
    private void showHelpLabel (GameConsts.HelpMessage theHelpMessage,
                                long theTimeout,
                                Player.PlayerPosition thePlayerPosition,
                                boolean theForce)
    {
        if (getView() != null)
        {
            String helpText = null;
            HelpLabel helpLabel = (HelpLabel)(getView().findViewById(R.id.helpLabel));

            // the cases are the ordinals of the help message
            switch (theHelpMessage.ordinal())
            {
                case 1:
                    helpText = getString(R.string.helptaptocontinue);
                    // Only this message brings up the continue button; hideHelpLabel is what takes
                    // it away again.
                    showContinueButton();
                    break;

                case 2:
                    helpText = getString(R.string.helpselectbid);
                    break;

                case 4:
                    helpText = getString(R.string.helpselectroiappele);
                    break;

                case 5:
                    helpText = getString(R.string.helpwaitingforroiappele);
                    break;

                case 6:
                    helpText = getString(R.string.helpselectecart);
                    break;

                case 7:
                    helpText = getString(R.string.helpwaitingforecart);
                    break;

                case 8:
                    helpText = getString(R.string.helpplaycard);
                    break;

                case 10:
                    helpText = getString(R.string.helpselectpoigneecards);
                    break;

                case 11:
                    helpText = getString(R.string.helpwaitingforplayers);
                    break;

                default:
                    break;
            }

            if (helpText != null)
            {
                helpLabel.setLabelText(helpText);
                helpLabel.show();
            }
            else
            {
                helpLabel.hide();
            }

            // A zero timeout means no timer. A non-zero timeout starts the help timer only when
            // the pick-up-cards setting is on or the caller forces it.
            if (theTimeout != 0)
            {
                if ((GameSettings.getInstance(null).mPickupCards) || (theForce))
                {
                    startHelpTimer(theTimeout);
                }
            }
        }
    }

    private void hideCenterLabel ()
    {
        if (getView() != null)
        {
            ((CenterLabel)(getView().findViewById(R.id.centerLabel))).hide();
        }
    }

    /**
     * theTimer is handed to the label's show call unchanged.
     */
    private void showCenterLabel (int theTimer,
                                  String theText,
                                  float theTextSize,
                                  int theTextColor,
                                  int theImageResource)
    {
        if (getView() != null)
        {
            CenterLabel centerLabel = (CenterLabel)(getView().findViewById(R.id.centerLabel));
            centerLabel.setLabelTextSize(theTextSize);
            centerLabel.setLabelTextColor(theTextColor);
            centerLabel.setLabelText(theText);
            centerLabel.setLabelResource(theImageResource);
            // All text, colour, size and image settings are applied before show, so the label
            // appears with its new content rather than the previous one.
            centerLabel.show(theTimer);
        }
    }

    private void hideNouvellePartieButton ()
    {
        if (getView() != null)
        {
            ((Button) (getView().findViewById(R.id.nouvellePartieButton))).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the new-game button, enabled or disabled as given; it is made visible either way.
     */
    private void showNouvellePartieButton (boolean theEnabled)
    {
        if (getView() != null)
        {
            Button nouvellePartieButton = (Button) (getView().findViewById(R.id.nouvellePartieButton));
            nouvellePartieButton.setVisibility(View.VISIBLE);
            nouvellePartieButton.setEnabled(theEnabled);
        }
    }

    private void hideProgressView ()
    {
        if (getView() != null)
        {
            PlayersInfoLayout playersInfoLayout = (PlayersInfoLayout) (getView().findViewById(R.id.playersInfoLayout));
            playersInfoLayout.hideProgressView();
        }
    }

    private void showProgressView (Player.PlayerPosition thePlayerPosition, float theProgress, boolean theAnimate)
    {
        if (getView() != null)
        {
            PlayersInfoLayout playersInfoLayout = (PlayersInfoLayout) (getView().findViewById(R.id.playersInfoLayout));
            playersInfoLayout.showProgressView(thePlayerPosition, theProgress, theAnimate);
        }
    }

    private void hideBackToGameView (boolean theAnimate)
    {
        if (getView() != null)
        {
            BackToGameLayout backToGameLayout = (BackToGameLayout) (getView().findViewById(R.id.backToGameLayout));

            // The layout is hidden only when currently visible, so a repeated call does not replay
            // the hide animation.
            if (backToGameLayout.getVisibility() == View.VISIBLE)
            {
                backToGameLayout.hide(theAnimate);
            }
        }
    }

    private void showBackToGameView (boolean theWaitForNextRound, boolean theAnimate)
    {
        if (getView() != null)
        {
            BackToGameLayout backToGameLayout = (BackToGameLayout) (getView().findViewById(R.id.backToGameLayout));

            // Showing is skipped when already visible, so the wait-for-next-round flag and
            // listener are only updated on the transition to visible.
            if (backToGameLayout.getVisibility() != View.VISIBLE)
            {
                // The flag is set before show so the layout reads the correct value while it
                // appears.
                backToGameLayout.mWaitForNextRound = theWaitForNextRound;
                backToGameLayout.show(mBackToGameOnClickListener, theAnimate);
            }
        }
    }

    private void hidePlayersReady (boolean theAnimate)
    {
        if (getView() != null)
        {
            PlayersInfoLayout playersInfoLayout = (PlayersInfoLayout) (getView().findViewById(R.id.playersInfoLayout));

            if (playersInfoLayout != null)
            {
                if (GlobalVariables.getInstance().gGameManager != null)
                {
                    for (int i = 0; i < GlobalVariables.getInstance().gGameManager.getNumOfPlayers(); i++)
                    {
                        Player.PlayerPosition playerPosition = GlobalVariables.getInstance().gGameManager.getPlayerPosition(i);
                        playersInfoLayout.hidePlayerReady(playerPosition);
                    }

                    // The per-player marks are cleared first, and this final call runs once after
                    // every player has been processed.
                    playersInfoLayout.hidePlayerReadyPostFlight();
                }
            }
        }

        // The ready button is hidden even when there is no view or no game manager, because this
        // call sits outside those checks; the button method checks getView itself.
        hidePlayersReadyButton(theAnimate);
    }

    /**
     * Collapses the board drawer, brings in the ready button and marks every player's ready state.
     */
    private void showPlayersReady (int thePlayer, boolean theAnimate, long theDelay)
    {
        if (getView() != null)
        {
            BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout) (getView().findViewById(R.id.boardDrawerLayout));

            if (boardDrawerLayout != null)
            {
                // An expanded board drawer is collapsed first so it does not cover the ready marks
                // and button about to appear.
                if (boardDrawerLayout.isExpanded())
                {
                    boardDrawerLayout.hide();
                }
            }

            Button readyButton = (Button) (getView().findViewById(R.id.readyButton));

            if (readyButton != null)
            {
                // The ready button is only animated in when not yet visible, so a second call for
                // the next player does not restart its animation.
                if (readyButton.getVisibility() != View.VISIBLE)
                {
                    showPlayersReadyButton(thePlayer, theAnimate, theDelay);
                }
            }

            PlayersInfoLayout playersInfoLayout = (PlayersInfoLayout) (getView().findViewById(R.id.playersInfoLayout));

            if (playersInfoLayout != null)
            {
                if (GlobalVariables.getInstance().gGameManager != null)
                {
                    // The pre-flight call runs once before the loop that marks each player,
                    // matching the post-flight call in hidePlayersReady.
                    playersInfoLayout.showPlayersReadyPreFlight();

                    for (int i = 0; i < GlobalVariables.getInstance().gGameManager.getNumOfPlayers(); i++) {
                        Player.PlayerPosition playerPosition = GlobalVariables.getInstance().gGameManager.getPlayerPosition(i);

                        Player player = GlobalVariables.getInstance().gGameManager.playerAtPosition(playerPosition);

                        // The last argument is true only for computer players, so the layout can
                        // tell them apart from human players.
                        playersInfoLayout.showPlayerReady(player.getNo(), playerPosition, (player.getType() == Player.PlayerType.PLAYERTYPE_COMPUTER));
                    }
                }
            }
        }
    }

    /**
     * Hides the ready button only when visible, with the same 390 ms grow-then-shrink as the other
     * buttons.
     */
    private void hidePlayersReadyButton (final boolean theAnimate)
    {
        if (getView() != null)
        {
            Button readyButton = (Button) (getView().findViewById(R.id.readyButton));

            if (readyButton != null)
            {
                if (readyButton.getVisibility() == View.VISIBLE)
                {
                    if (theAnimate)
                    {
                        // A final local copy is needed because the anonymous listener below can
                        // only capture final variables.
                        final Button b = readyButton;

                        AnimatorSet set1 = new AnimatorSet();
                        set1.setInterpolator(new DecelerateInterpolator());
                        set1.playTogether(ObjectAnimator.ofFloat(readyButton, "scaleX",1.1f).setDuration(130),
                                ObjectAnimator.ofFloat(readyButton, "scaleY", 1.1f).setDuration(130));

                        AnimatorSet set2 = new AnimatorSet();
                        set2.setInterpolator(new AccelerateInterpolator());
                        set2.playTogether(ObjectAnimator.ofFloat(readyButton, "scaleX",0.1f).setDuration(260),
                                ObjectAnimator.ofFloat(readyButton, "scaleY",0.1f).setDuration(260),
                                ObjectAnimator.ofFloat(readyButton, "alpha",1.0f, 0.0f).setDuration(260));

                        AnimatorSet set = new AnimatorSet();
                        set.play(set1).before(set2);

                        set.addListener(new AnimatorListenerAdapter()
                        {
                            @Override
                            public void onAnimationEnd(Animator theAnimator)
                            {
                                b.setVisibility(View.GONE);
                            }
                        });

                        set.start();
                    }
                    else
                    {
                        readyButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Sets the ready button text, and on the first show grows it in after theDelay milliseconds
     * when animating.
     */
    private void showPlayersReadyButton (int thePlayer, boolean theAnimate, long theDelay)
    {
        if (getView() != null)
        {
            Button readyButton = (Button) (getView().findViewById(R.id.readyButton));

            if (readyButton != null)
            {
                // Player 0 gets the "ready" label and every other player the "got it" label; the
                // text is set even when the button is already visible.
                readyButton.setText((thePlayer == 0)  ? R.string.playerready_button :  R.string.playergotit_button);

                if (readyButton.getVisibility() != View.VISIBLE)
                {
                    readyButton.setVisibility(View.VISIBLE);

                    if (theAnimate)
                    {
                        AnimatorSet set1 = new AnimatorSet();
                        set1.playTogether(ObjectAnimator.ofFloat(readyButton, "scaleX",0.1f).setDuration(0),
                                ObjectAnimator.ofFloat(readyButton, "scaleY",0.1f).setDuration(0),
                                ObjectAnimator.ofFloat(readyButton, "alpha", 0.0f, 0.0f).setDuration(0));

                        AnimatorSet set2 = new AnimatorSet();
                        set2.setInterpolator(new OvershootInterpolator());
                        set2.playTogether(ObjectAnimator.ofFloat(readyButton, "scaleX",1.0f).setDuration(600),
                                ObjectAnimator.ofFloat(readyButton, "scaleY",1.0f).setDuration(600),
                                ObjectAnimator.ofFloat(readyButton, "alpha", 0.0f, 1.0f).setDuration(600));

                        AnimatorSet set = new AnimatorSet();
                        set.play(set1).before(set2);
                        // The start delay applies to the whole sequence, so during the delay the
                        // button is already VISIBLE at its old scale and alpha until the reset
                        // animators run.
                        set.setStartDelay(theDelay);

                        set.start();
                    }
                    else
                    {
                        readyButton.setScaleX(1.0f);
                        readyButton.setScaleY(1.0f);
                        readyButton.setAlpha(1.0f);
                    }
                }
            }
        }
    }

    private void hideGameArcMenu ()
    {
        if (getView() != null)
        {
            // Each of these lookups is checked for null as well, so a layout without the menu is
            // tolerated.
            ArcMenu gameArcMenu = (ArcMenu)(getView().findViewById(R.id.gameArcMenu));

            if (gameArcMenu != null)
            {
                gameArcMenu.setVisibility(View.GONE);
            }
        }
    }

    private void showGameArcMenu ()
    {
        if (getView() != null)
        {
            ArcMenu gameArcMenu = (ArcMenu)(getView().findViewById(R.id.gameArcMenu));

            if (gameArcMenu != null)
            {
                gameArcMenu.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideExpandBoardButton ()
    {
        if (getView() != null)
        {
            RippleView ripple = ((RippleView)(getView().findViewById(R.id.expandBoardButton)));

            if (ripple != null)
            {
                ripple.setVisibility(View.GONE);
            }
        }
    }

    private void showExpandBoardButton ()
    {
        if (getView() != null)
        {
            RippleView ripple = ((RippleView)(getView().findViewById(R.id.expandBoardButton)));

            if (ripple != null)
            {
                ripple.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Runs on the Timer thread, so it only posts messages: 256 to this fragment's handler and 128
     * to the game manager's handler, both of which run on their own loopers. Either handler may be
     * gone when the task fires, hence the null checks.
     * Runs on a timer thread, so it only posts message codes to handlers and does not touch views
     * directly. It signals both this fragment (256) and the game manager (128), and each target is
     * skipped when its handler is null.
     */
    class ContinueTimerTask extends TimerTask
    {
        public void run()
        {
            if (mHandler != null)
                mHandler.sendEmptyMessage(256);

            if (GlobalVariables.getInstance().gGameManager != null)
            if (GlobalVariables.getInstance().gGameManager.getHandler() != null)
            {
                GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessage(128);
            }
        }
    }




    /**
     * Posts code 260 so the zoom step runs on the handler's thread.
     */
    class ZoomTimerTask extends TimerTask
    {
        public void run()
        {
            if (mHandler != null)
                mHandler.sendEmptyMessage(260);
        }
    }


    /**
     * Posts code 261 for the card bounce step.
     */
    class BounceCardTimerTask extends TimerTask
    {
        public void run()
        {
            if (mHandler != null)
                mHandler.sendEmptyMessage(261);
        }
    }


    
    private void hideTableChatView()
    {
        if (getView() == null)
            return;

        // Chat button
        ImageButton chatButton = getView().findViewById(R.id.chatButton);
        if (chatButton != null)
        {
            chatButton.setVisibility(View.GONE);
        }

        // Send message layout
        SendChatMessageLayout    sendChatLayout = getView().findViewById(R.id.sendChatMessageLayout);
        if (sendChatLayout != null)
        {
            sendChatLayout.setVisibility(View.GONE);
        }

        // Table chat view
        TableChatLayout          tableChatLayout = getView().findViewById(R.id.tableChatLayout);
        if (tableChatLayout != null)
        {
            tableChatLayout.setVisibility(View.GONE);
        }
    }



    private void showTableChatView()
    {
        if (getView() == null)
            return;

        // Chat button
        ImageButton chatButton = getView().findViewById(R.id.chatButton);
        if (chatButton != null)
        {
            chatButton.setVisibility(View.VISIBLE);
        }

        // Send message layout
        SendChatMessageLayout    sendChatLayout = getView().findViewById(R.id.sendChatMessageLayout);
        // INVISIBLE rather than GONE keeps the chat panels laid out but hidden until opened, while
        // the button is visible.
        if (sendChatLayout != null)
        {
            sendChatLayout.setVisibility(View.INVISIBLE);
        }

        // Table chat view
        TableChatLayout          tableChatLayout = getView().findViewById(R.id.tableChatLayout);
        if (tableChatLayout != null)
        {
            tableChatLayout.setVisibility(View.INVISIBLE);
        }
    }


    private void showScoresView()
    {
        if (getView() == null)
            return;

        // Scores View
        GlobalVariables globalVariables = GlobalVariables.getInstance();
        if (globalVariables.gGameManager == null)
            return;

        // Scores are shown only in training mode, with the setting on, and for game modes 0, 2, 3
        // and 4.
        if (!globalVariables.gGameManager.getTrainingMode())
            return;

        if (!(GameSettings.getInstance(null)).mDisplayDealScores)
            return;

        int gameMode = globalVariables.gGameManager.getGameMode();
        switch (gameMode)
        {
            case 0:
            case 2:
            case 3:
            case 4:
                DonneScoresView scoresView = getView().findViewById(R.id.scoresView);
                scoresView.show(false);
                break;
        }
    }


    private void hideScoresView()
    {
        if (getView() == null)
            return;

        // Scores View
        DonneScoresView scoresView = getView().findViewById(R.id.scoresView);
        scoresView.hide();
    }


    private void updateDonnesScores()
    {
        if (getView() == null)
            return;

        // Scores View
        DonneScoresView scoresView = getView().findViewById(R.id.scoresView);
        if (scoresView == null)
            return;

        GlobalVariables globalVariables = GlobalVariables.getInstance();

        if (!globalVariables.gGameManager.getTrainingMode())
        {
            hideScoresView();
            return;
        }

        // Deal scores show only in training mode for a single player game that is not a web
        // session; visibility checks keep from calling show or hide again.
        if ((GameSettings.getInstance(mMainActivity)).mDisplayDealScores && globalVariables.gGameManager.isSinglePlayerGame() && !globalVariables.gGameManager.isWebSession())
        {
            if (scoresView.getVisibility() != View.VISIBLE)
                showScoresView();
        }
        else
        {
            if (scoresView.getVisibility() == View.VISIBLE)
                hideScoresView();
        }
    }


    private void handleMessageGameShouldShowEnchereAssistance(Message msg)
    {
        int     enchereConseilleePos = msg.getData().getInt("enchereConseilleeKey");
        boolean chelemConseille = msg.getData().getBoolean("chelemConseilleKey");

        if (getView() == null)
            return;

        // Encheres board
        EncheresBoardLayout encheresBoard = getView().findViewById(R.id.encheresBoardLayout);
        encheresBoard.showAssistance(enchereConseilleePos, chelemConseille);
    }


    private void handleMessageGameShouldAppelRoiAssistance(Message msg)
    {
        int     cardConseillee = msg.getData().getInt("roiAppeleCardConseilleeKey");

        if (getView() == null)
            return;

        // Appel Roi board
        AppelRoiBoardLayout appelRoiBoard = getView().findViewById(R.id.appelRoiBoardLayout);
        appelRoiBoard.showAssistance(cardConseillee);
    }



    private void handleMessageGameShouldShowEcartAssistance(Message msg)
    {
        GameShouldShowEcartAssistanceParams params = (GameShouldShowEcartAssistanceParams)msg.obj;

        if (getView() == null)
            return;

        // Tap the cards so that only the advised cards end up in the Ecart
        CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
        int cardsCount = cardsLayout.getChildCount();
        for (int j = 0; j < cardsCount; j++)
        {
            CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(j);

            // Cards already selected for the Ecart
            if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS))
            {
                // The scan covers donne plus écart card slots, so the index k lines up with
                // params.mDonneEtEcartConseillee; the advice array must be at least that long.
                for (int k = 0; k < GlobalVariables.getInstance().gGameManager.getNumOfCardsInDonne()+GlobalVariables.getInstance().gGameManager.getNumOfCardsInEcart(); k++)
                {
                    if (GlobalVariables.getInstance().gGameManager.getDonneEtEcartCard(k) == cardLayout.getCard().getValue())
                    {
                        // Card has not been conseillé, should not be in écart !
                        if (!params.mDonneEtEcartConseillee[k])
                        {
                            if (GlobalVariables.getInstance().gGameManager != null)
                            {
                                if (GlobalVariables.getInstance().gGameManager.getHandler() != null)
                                {
                                    Message newMsg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("tapCardKey", cardLayout.getCard().getValue());
                                    bundle.putInt("cardPositionKey", cardLayout.getCard().getPosition().getValue());
                                    bundle.putInt("playerPositionKey",cardLayout.getCard().getPlayerPosition().getValue());
                                    newMsg.setData(bundle);
                                    newMsg.what = 134;
                                    GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(newMsg);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Runs after every removal has been queued, so by the time these taps are handled the
        // écart has room for the advised cards.
        for (int j = 0; j < cardsCount; j++)
        {
            CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(j);

            // Cards still in South player's hand
            if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH)
            {
                for (int k = 0; k < GlobalVariables.getInstance().gGameManager.getNumOfCardsInDonne()+GlobalVariables.getInstance().gGameManager.getNumOfCardsInEcart(); k++)
                {
                    if (GlobalVariables.getInstance().gGameManager.getDonneEtEcartCard(k) == cardLayout.getCard().getValue())
                    {
                        if (params.mDonneEtEcartConseillee[k])
                        {
                            if (GlobalVariables.getInstance().gGameManager != null)
                            {
                                if (GlobalVariables.getInstance().gGameManager.getHandler() != null)
                                {
                                    Message newMsg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("tapCardKey", cardLayout.getCard().getValue());
                                    bundle.putInt("cardPositionKey", cardLayout.getCard().getPosition().getValue());
                                    bundle.putInt("playerPositionKey",cardLayout.getCard().getPlayerPosition().getValue());
                                    newMsg.setData(bundle);
                                    newMsg.what = 134;
                                    GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(newMsg);

                                }
                            }
                        }
                    }
                }
            }
            
        }
    }



    private void handleMessageGameShouldShowPlayCardAssistance(Message msg)
    {
        int cardConseillee = msg.getData().getInt("cardConseilleeKey");

        // Conseil dans joue carte
        mBounceCardPlayerPosition = Player.PlayerPosition.PLAYERPOSITION_SOUTH;
        mNumOfBounceCards = 1;
        // mBounceCards must already be allocated with at least one slot before play advice
        // arrives.
        mBounceCards[0] = cardConseillee;

        // While a card is zoomed, the bounce is left out so it doesn't move under the zoom.
        if (!mZoomingCard)
        {
            if (getView() != null)
            {
                if (mNumOfBounceCards > 0)
                {
                    CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
                    int cardsCount = cardsLayout.getChildCount();
                    for (int j = 0; j < cardsCount; j++) {
                        CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(j);
                        // Select cards for player
                        if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                                cardLayout.getCard().getPlayerPosition() == mBounceCardPlayerPosition)
                        {
                            for (int k = 0; k < mNumOfBounceCards; k++) {
                                if (cardLayout.getCard().getValue() == mBounceCards[k]) {
                                    // Bounce the card 1 time
                                    cardLayout.animateBounceCard(800L, 1);
                                    break;
                                }
                            }
                        }
                    }
                }

            }
        }
    }



    private void handleMessageGameShouldTransmitLeJournalierDonneResults()
    {
        loadLeJournalierDonneResults();

        // Results are only sent once per played, valid deal, and only when no global server
        // connection is open yet; the session manager is created only if none exists.
        if (mLeJournalierDonneResults.mValid && mLeJournalierDonneResults.mPlayed)
        {
            if (!mLeJournalierDonneResults.mTransmitted && !mGlobalServerConnected)
            {
                mLoginSelector = 1;

                if (GlobalVariables.getInstance().gSessionManager == null)
                {
                    // The session manager reports back through this fragment's handler.
                    GlobalVariables.getInstance().gSessionManager = new SessionManager(mHandler);
                    if (GlobalVariables.getInstance().gSessionManager != null)
                        GlobalVariables.getInstance().gSessionManager.initNetworkCommunication(8);
                }
            }
        }
    }


    private void handleMessageGameShouldHideEntameur()
    {
        hideEntameurIndicator(true);
    }




    private void handleMessageGameShouldDisplayInfoChatMessage(Message msg)
    {
        String message = msg.getData().getString("messageKey");
        disPlayInfoChatMessage(message);
    }


    private void handleMessageGameShouldHideBackToGame()
    {
        hideBackToGameView(true);
    }



    private void handleMessageGameShouldShowBackToGame(Message msg)
    {
        Player.PlayerPosition    playerPosition = Player.PlayerPosition.getPlayerPosition(msg.getData().getInt("playerPositionKey"));
        if (playerPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH)
        {
            showBackToGameView(false, true);
        }
    }


    private void handleMessageGameShouldHidePlayersReady()
    {
        hidePlayersReady(true);
    }



    private void handleMessageGameShouldShowPlayersReady(Message msg)
    {
        int selector = msg.getData().getInt("selectorKey");
        showPlayersReady(selector, true, 0L);
    }


    private void handleMessageGameShouldSortCardViews(Message msg)
    {
        GameShouldSortCardViewsParams params;
        int                 i, childCount;
        PointF              pos;
        CardLayout          cardLayout;
        float               angle;
        float               scale;

        if (getView() == null)
            return;

        params = (GameShouldSortCardViewsParams)msg.obj;

        GameManager gameManager = GlobalVariables.getInstance().gGameManager;
        if (gameManager.getPartie().lastDonne() == null)
            return;

        if (gameManager.getGameState() == GameManager.GameState.SelectEcartWaitSelection)
        {

            sortDonneEtEcartCardViews();

            CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);

            childCount = cardsLayout.getChildCount();

            int     nbCards = 0;
            boolean animsExist = false;
            // In the écart phase, hand slots are laid out for donne plus écart cards, and nbCards
            // also counts cards already on the felt in the écart, so hand cards keep their slot
            // and leave gaps where the écart cards came from. With 18 donne and 6 écart cards,
            // there are 24 slots.
            int     numOfCardsInPlayerHand = params.mNumOfCardsInDonne + params.mNumOfCardsInEcart;
            // 500 ms when animated; 10 ms otherwise, so the cards still go through the animator
            // but land almost at once.
            long    duration = 500;
            if (!params.mAnimated)
                duration = 10;

            AdditiveAnimator cardAnim = new AdditiveAnimator().withLayer();
            cardAnim.setInterpolator(new DecelerateInterpolator());

            for (i = 0; i < childCount; i++)
            {
                cardLayout = (CardLayout)cardsLayout.getChildAt(i);

                if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                    cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH)
                {
                    pos = cardLayout.positionExpandPlayerHand(cardLayout.getCard().getPlayerPosition(), nbCards, numOfCardsInPlayerHand, cardLayout.getCard().getSelected(), false, mGyroX, mGyroY);
                    angle = cardLayout.angleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
                    scale = cardLayout.scaleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());

                    // Cards are positioned by their centre, so half the card size is taken off to
                    // get the top-left corner; 57.2957795 is 180/π, turning the radian angle into
                    // degrees.
                    cardAnim = cardAnim.target(cardLayout).x(pos.x - GlobalVariables.getInstance().gCardWidth / 2.0f).y(pos.y - GlobalVariables.getInstance().gCardHeight / 2.0f).rotation(angle * 57.2957795f).scale(scale);
                    cardAnim = cardAnim.setDuration(duration);

                    animsExist = true;
                    nbCards++;
                }
                else if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS)
                {
                    nbCards++;
                }
            }

            // Start is called only when at least one target was added, so an empty hand starts no
            // animation.
            if (animsExist)
            {
                cardAnim.start();
            }
        }
        else
        {
            sortDonneCardViews();

            CardsLayout     cardsLayout = getView().findViewById(R.id.cardsLayout);

            childCount = cardsLayout.getChildCount();

            // Outside the écart phase only South's own hand cards count, so the hand closes up
            // with no gaps.
            int nbcards = 0;

            for (i=0; i<childCount; i++)
            {
                cardLayout = (CardLayout)cardsLayout.getChildAt(i);

                if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                    cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH)
                {
                    nbcards++;
                }
            }

            boolean animsExist = false;
            long    duration = 500;
            if (!params.mAnimated)
                duration = 10;

            AdditiveAnimator cardAnim = new AdditiveAnimator().withLayer();
            cardAnim.setInterpolator(new DecelerateInterpolator());

            int k = 0;
            for (i=0; i<childCount; i++)
            {
                cardLayout = (CardLayout)cardsLayout.getChildAt(i);

                if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                    cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH)
                {
                    pos = cardLayout.positionExpandPlayerHand(cardLayout.getCard().getPlayerPosition(), k, nbcards, cardLayout.getCard().getSelected(), false, mGyroX, mGyroY);

                    angle = cardLayout.angleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
                    scale = cardLayout.scaleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());

                    cardAnim = cardAnim.target(cardLayout).x(pos.x - GlobalVariables.getInstance().gCardWidth / 2.0f).y(pos.y - GlobalVariables.getInstance().gCardHeight / 2.0f).rotation(angle*57.2957795f).scale(scale);
                    cardAnim = cardAnim.setDuration(duration);

                    animsExist = true;
                    k++;
                }
            }

            if (animsExist)
            {
                cardAnim.start();
            }
        }
    }


    private void handleMessageGameShouldRequestAd()
    {
        // Load adds;
        if (mDisplayAds)
        {
            if (mInterstitialAd == null)
            {
                requestNewInterstitial();
            }
        }
    }




    private void initArcMenu(ArcMenu menu, int[] itemDrawables)
    {
        int len = itemDrawables.length;
        for (int i = 0; i < len; i++)
        {
            ImageView item = new ImageView(mMainActivity);
            item.setImageResource(itemDrawables[i]);

            final int position = i;
            menu.addItem(item, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A selected item acts at once; otherwise the action waits 300 ms, so the arc
                    // menu can close before the review, previous trick or menu opens.
                    if (v.isSelected())
                    {
                        switch (position)
                        {
                            case 0:
                                break;

                            case 1:
                                break;

                            case 2:
                                toggleSound();
                                break;
                        }
                    }
                    else
                    {
                        mGameMenuCountDownTimer = new CountDownTimer(300, 300) {
                            @Override
                            public void onTick(long millisUntilFinished)
                            {
                            }

                            @Override
                            public void onFinish()
                            {
                                mGameMenuCountDownTimer = null;
                                switch (position)
                                {
                                    case 0:
                                        // Item 0 shows the chien review when enabled, else the
                                        // previous trick; with neither enabled it does nothing.
                                        if (mReviewChienEnabled)
                                            showReviewChien();
                                        else if (mPliPrecedentEnabled)
                                            showPliPrecedent();
                                        break;

                                    case 1:
                                        showMenu();
                                        break;

                                    case 2:
                                        break;
                                }
                            }
                        }.start();
                    }
                }
            });
        }
    }


    private void saveSoundAndMusicSettings()
    {
        SharedPreferences   settings = mMainActivity.getSharedPreferences("SETTINGS", 0);
        SharedPreferences.Editor    ed = settings.edit();

        GameSettings gameSettings = GameSettings.getInstance(null);
        ed.putBoolean("PlaySounds", gameSettings.mPlaySounds);
        ed.putBoolean("PlayMusic", gameSettings.mPlayMusic);
        // The subscription end date is saved under "Tempo" along with the sound flags; commit
        // writes synchronously.
        ed.putLong("Tempo", gameSettings.mSubscriptionEndDate);

        // Commit the edits!
        ed.commit();
    }


    /**
     * A zero delay schedules nothing. In test mode the delay is always 200 ms. The previous help
     * timer is not stopped here, so callers must stop it first or the old one keeps running.
     */
    private void startHelpTimer(long delay)
    {

        if (delay == 0)
            return;

        ContinueTimerTask task = new ContinueTimerTask();
        mHelpTimer = new Timer();

        if (GlobalVariables.getInstance().TESTMODE)
            mHelpTimer.schedule(task, 200);
        else
            mHelpTimer.schedule(task, delay);
    }



    private void stopHelpTimer()
    {
        if (mHelpTimer != null)
        {
            mHelpTimer.cancel();
            mHelpTimer = null;
        }
    }



    private void startZoomTimer(long delay)
    {
        // Restarting cancels any pending zoom so only one zoom message is scheduled.
        stopZoomTimer();

        if (delay == 0)
            return;

        ZoomTimerTask task = new ZoomTimerTask();
        mZoomTimer = new Timer();
        mZoomTimer.schedule(task, delay);

    }



    private void stopZoomTimer()
    {
        if (mZoomTimer != null)
        {
            mZoomTimer.cancel();
            mZoomTimer = null;
        }
    }


    private void startBounceCardTimer(long delay)
    {
        // stopBounceCardTimer always clears the field, so the check that follows never returns.
        stopBounceCardTimer();

        if (mBounceCardTimer != null)
            return;

        if (delay == 0)
            return;

        BounceCardTimerTask task = new BounceCardTimerTask();
        mBounceCardTimer = new Timer();
        // Fires at once, then every delay ms, until stopped.
        mBounceCardTimer.scheduleAtFixedRate(task, 0, delay);

    }



    /**
     * Besides cancelling, stops the bounce animation on each bounce card still in the bounce
     * player's hand, so no card is left mid-bounce. Cards are only touched if a timer was running
     * and the view exists.
     */
    private void stopBounceCardTimer()
    {
        int k;

        if (mBounceCardTimer != null)
        {
            mBounceCardTimer.cancel();
            mBounceCardTimer = null;

            if (getView() != null)
            {
                if (mNumOfBounceCards > 0)
                {
                    CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
                    int cardsCount = cardsLayout.getChildCount();
                    for (int j = 0; j < cardsCount; j++)
                    {
                        CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(j);
                        if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                            cardLayout.getCard().getPlayerPosition() == mBounceCardPlayerPosition)
                        {
                            for (k = 0; k < mNumOfBounceCards; k++)
                            {
                                if (cardLayout.getCard().getValue() == mBounceCards[k])
                                {
                                    cardLayout.stopBounceAnimation();
                                    break;
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Runs on the java.util.Timer thread, not the UI thread. It sends a keep-alive ping only in
     * game modes 2 to 7, 10 and 11, and does nothing when no game manager exists.
     * Pings the global server only in the game modes listed below. Any other mode, or a null game
     * or session manager, sends nothing.
     */
    class SessionIdleTimerTask extends java.util.TimerTask {

        public void run() {
            if (GlobalVariables.getInstance().gGameManager != null) {
                switch (GlobalVariables.getInstance().gGameManager.getGameMode()) {

                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 10:
                    case 11:
                        GSPacketPing gsPacketPing = new GSPacketPing(0);
                        if (GlobalVariables.getInstance().gSessionManager != null) {
                            GlobalVariables.getInstance().gSessionManager.sendGSPacket(gsPacketPing);
                        }
                        break;
                }
            }
        }
    }

    /**
     * One-shot task that fires on the Timer thread. It posts message 263 to mHandler so that the
     * handling happens on the handler's thread rather than here.
     * Posts code 263.
     */
    class LeJournalierTimerTask extends java.util.TimerTask {

        public void run() {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(263);
            }
        }
    }

    /**
     * Restarts the keep-alive countdown. The first ping goes out 20 s after the call, then one
     * every 20 s. Because sendGSPacket calls this after every packet, pings flow only after 20 s
     * with no other outgoing traffic.
     */
    private void startSessionIdleTimer() {

        // Cancelling first leaves at most one idle timer alive. Without it, every sent packet
        // would add another 20 s ping schedule.
        stopSessionIdleTimer();

        if (mSessionIdleTimer == null) {
            SessionIdleTimerTask task = new SessionIdleTimerTask();
            mSessionIdleTimer = new Timer();
            // A cancelled Timer cannot be rescheduled, so a fresh Timer is built on each restart.
            mSessionIdleTimer.scheduleAtFixedRate(task, 20000, 20000);
        }
    }

    private void stopSessionIdleTimer() {

        if (mSessionIdleTimer != null) {
            mSessionIdleTimer.cancel();
            mSessionIdleTimer = null;
        }
    }

    /**
     * Schedules a single message 263 after timerDuration milliseconds, replacing any pending one.
     */
    private void startLeJournalierTimer(int timerDuration) {

        stopLeJournalierTimer();

        if (mLeJournalierTimer == null) {
            LeJournalierTimerTask task = new LeJournalierTimerTask();
            mLeJournalierTimer = new Timer();
            mLeJournalierTimer.schedule(task, timerDuration);
        }
    }

    private void stopLeJournalierTimer() {

        if (mLeJournalierTimer != null) {
            mLeJournalierTimer.cancel();
            mLeJournalierTimer = null;
        }
    }

    /**
     * Reorders the hand's card views to follow the donne order given by the game manager. Child
     * order in cardsLayout decides drawing order.
     */
    private void sortDonneCardViews() {

        if (getView() != null) {
            GlobalVariables gv = GlobalVariables.getInstance();

            CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
            int numOfCardViews = cardsLayout.getChildCount();

            int numCards = GlobalVariables.getInstance().gGameManager.getNumOfCardsInDonne();
            int cardValue[] = new int[numCards];
            for (int i = 0; i < numCards; i++) {
                cardValue[i] = gv.gGameManager.getDonneEtEcartCard(gv.gGameManager.getDonneEtEcartCardIndex(i));
            }

            // Each matched view is moved to index 0, so the order ends up reversed. The card at i
            // = 0 ends last among the moved views, and the card at numCards - 1 ends first. Views
            // not in the player's hand stay behind the moved ones.
            for (int i = 0; i < gv.gGameManager.getNumOfCardsInDonne(); i++) {
                for (int j = 0; j < numOfCardViews; j++) {
                    CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(j);
                    if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) {
                        if (cardLayout.getCard().getValue() == cardValue[i]) {
                            cardsLayout.removeView(cardLayout);
                            cardsLayout.addView(cardLayout, 0);
                            // Only the first view with a matching value is moved for each entry.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same as sortDonneCardViews, but it also covers the ecart cards. Those can sit on the felt
     * while the ecart is in progress, so that position is matched too.
     */
    private void sortDonneEtEcartCardViews() {

        if (getView() != null) {
            GlobalVariables gv = GlobalVariables.getInstance();

            CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
            int numOfCardViews = cardsLayout.getChildCount();

            // The index range covers the donne followed by the ecart. For example, 18 donne cards
            // and 6 ecart cards give indices 0 to 23.
            int numCards = GlobalVariables.getInstance().gGameManager.getNumOfCardsInDonne() +
                    GlobalVariables.getInstance().gGameManager.getNumOfCardsInEcart();
            int cardValue[] = new int[numCards];
            for (int i = 0; i < numCards; i++) {
                cardValue[i] = gv.gGameManager.getDonneEtEcartCard(gv.gGameManager.getDonneEtEcartCardIndex(i));
            }

            for (int i = 0; i < numCards; i++) {
                for (int j = 0; j < numOfCardViews; j++) {
                    CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(j);
                    if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND ||
                            cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) {
                        if (cardLayout.getCard().getValue() == cardValue[i]) {
                            cardsLayout.removeView(cardLayout);
                            cardsLayout.addView(cardLayout, 0);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Flashes a full-view overlay twice: green when gamePlay is true, red otherwise. Alpha goes 0,
     * to 1 over 70 ms, to 0, to 1, to 0, each step 70 ms, so about 280 ms in all. Then the view is
     * hidden and its colour cleared.
     */
    private void blinkBackground(boolean gamePlay) {

        if (getView() != null) {
            final View blinkView = getView().findViewById(R.id.blinkView);

            int red, blue, green;
            if (gamePlay) {

                red = 11;
                green = 130;
                blue = 24;
            } else {
                red = 206;
                green = 20;
                blue = 25;
            }
            final int color = Color.rgb(red, green, blue);

            AnimatorSet animatorSet1 = new AnimatorSet();
            // A zero-length step that pins alpha to 0 before the first fade-in starts.
            animatorSet1.playTogether(ObjectAnimator.ofFloat(blinkView, "alpha", 0f, 0f).setDuration(0));

            AnimatorSet animatorSet2 = new AnimatorSet();
            animatorSet2.setInterpolator(new LinearInterpolator());
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(blinkView, "alpha", 1f).setDuration(70);
            animatorSet2.playTogether(objectAnimator2);

            AnimatorSet animatorSet3 = new AnimatorSet();
            animatorSet3.setInterpolator(new LinearInterpolator());
            ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(blinkView, "alpha", 0f).setDuration(70);
            animatorSet3.playTogether(objectAnimator3);

            AnimatorSet finalAnimatorSet = new AnimatorSet();
            finalAnimatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // Alpha is set to 0 before the view becomes visible, so the colour does not
                    // appear at full strength for one frame.
                    blinkView.setAlpha(0f);
                    blinkView.setBackgroundColor(color);
                    blinkView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The chained listeners replay the same animatorSet3 and animatorSet2 objects
                    // in turn. Each replay is started only after the previous one ends, so the two
                    // never run at the same time.
                    AnimatorSet animatorSet1 = new AnimatorSet();
                    animatorSet1.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            AnimatorSet animatorSet4 = new AnimatorSet();
                            animatorSet4.addListener(new AnimatorListenerAdapter() {

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    AnimatorSet animatorSet1 = new AnimatorSet();
                                    animatorSet1.addListener(new AnimatorListenerAdapter() {

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // GONE keeps the overlay from covering the board once
                                            // the flash is over.
                                            blinkView.setVisibility(View.GONE);
                                            blinkView.setBackgroundColor(0);
                                        }
                                    });
                                    animatorSet1.play(animatorSet3);
                                    animatorSet1.start();
                                }
                            });
                            animatorSet4.play(animatorSet2);
                            animatorSet4.start();
                        }
                    });
                    animatorSet1.play(animatorSet3);
                    animatorSet1.start();
                }
            });
            finalAnimatorSet.play(animatorSet1).before(animatorSet2);
            finalAnimatorSet.start();
        }
    }

    /**
     * mPlayerType is a bit mask from the hello packet: 1 subscriber, 2 moderator, 4 administrator,
     * 8 evaluation, 0x10 super moderator, 0x20 guest. More than one bit may be set.
     */
    private boolean isSubscriber() {
        return ((mPlayerType & 1) != 0);
    }

    private boolean isModerator() {
        return ((mPlayerType & 2) != 0);
    }

    private boolean isSuperModerator() {
        return ((mPlayerType & 0x10) != 0);
    }

    private boolean isAdministrator() {
        return ((mPlayerType & 4) != 0);
    }

    private boolean isEvaluationMode() {
        return ((mPlayerType & 8) != 0);
    }

    /**
     * Works only from the locally saved end date, so it can answer without a server. A value of 0
     * means no subscription.
     */
    private boolean hasSubscription() {

        boolean returned = false;

        GameSettings gameSettings = GameSettings.getInstance(null);
        if (gameSettings.mSubscriptionEndDate != 0) {
            // end date is stored as year * 10000 + month * 100 + day
            int year = (int) (gameSettings.mSubscriptionEndDate / 10000);
            int month = (int) ((gameSettings.mSubscriptionEndDate - (year * 10000)) / 100);
            int dayOfMonth = (int) (gameSettings.mSubscriptionEndDate - (year * 10000) - (month * 100));

            // The end date is built at midnight at the start of that day, while currentDate
            // carries the current time of day.
            GregorianCalendar subscriptionEndDate = new GregorianCalendar(year, month, dayOfMonth);
            GregorianCalendar currentDate = new GregorianCalendar();

            return !currentDate.after(subscriptionEndDate);
        }

        return returned;
    }

    private boolean isGuest() {
        return ((mPlayerType & 0x20) != 0);
    }

    private boolean isChatBanned() {
        return mPlayerChatBanned;
    }

    /**
     * Always leaves mLeJournalierDonneResults non-null. If the file is missing or cannot be read
     * or deserialized, a fresh empty results object is used instead.
     */
    private void loadLeJournalierDonneResults() {

        mLeJournalierDonneResults = null;

        try {
            FileInputStream fis = mMainActivity.openFileInput("LEJOURNALIERDONNERESULTS");
            ObjectInputStream is = new ObjectInputStream(fis);

            // The stored object must still deserialize as the current LeJournalierDonneResults
            // class. Otherwise the exception path falls back to an empty object.
            mLeJournalierDonneResults = (LeJournalierDonneResults) is.readObject();

            is.close();
            fis.close();
        } catch (FileNotFoundException e) {
            // no saved results yet
        } catch (IOException e) {
            Log.e("loadLeJournDonneResults", e.getMessage(), e);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (mLeJournalierDonneResults == null) {
            mLeJournalierDonneResults = new LeJournalierDonneResults();
        }
    }

    /**
     * Overwrites the whole private file with the current results. It does nothing when no results
     * are loaded.
     */
    private void saveLeJournalierDonneResults() {

        if (mLeJournalierDonneResults != null) {
            try {
                FileOutputStream fos = mMainActivity.openFileOutput("LEJOURNALIERDONNERESULTS", Context.MODE_PRIVATE);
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
     * Every outgoing packet restarts the keep-alive timer, even when there is no session manager
     * and nothing is sent.
     */
    private void sendGSPacket(GSPacket gsPacket) {

        if (GlobalVariables.getInstance().gSessionManager != null) {
            GlobalVariables.getInstance().gSessionManager.sendGSPacket(gsPacket);
        }

        startSessionIdleTimer();
    }

    /**
     * Does nothing without both a stored name and a password, or when the name is empty. The
     * pseudo is the name lower-cased with its first letter upper-cased, so "jEAN" becomes "Jean".
     */
    private void sendLogin() {

        if (GlobalVariables.getInstance().gGameManager.getSouthPlayerName() == null ||
                GlobalVariables.getInstance().gGameManager.getSouthPlayerPassword() == null) {
            return;
        }

        StringBuilder temp = new StringBuilder(GlobalVariables.getInstance().gGameManager.getSouthPlayerName().toLowerCase());
        String temp2 = GlobalVariables.getInstance().gGameManager.getSouthPlayerPassword();
        if (temp.length() > 0) {
            temp.setCharAt(0, Character.toUpperCase(temp.charAt(0)));
        } else {
            return;
        }
        mPlayerPseudo = temp.toString();

        // Placeholder id sent when no device unique id has been stored.
        String androidId = "9999999999999999";
        if (GameSettings.getInstance(null).mDeviceUniqueId != null) {
            androidId = GameSettings.getInstance(null).mDeviceUniqueId;
        }

        int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
        String deviceLanguage = "en";
        if (GlobalVariables.getInstance().gLanguage == Language.FRENCH) {
            deviceLanguage = "fr";
        }

        final GSPacketLoginRequest gsPacketLoginRequest = new GSPacketLoginRequest(562,
                897,
                GlobalVariables.getInstance().gGameManager.getGameMode(),
                mPlayerPseudo,
                temp2,
                androidId,
                "YOUR_APP_FINGERPRINT",
                deviceLanguage,
                mLoginSelector,
                GlobalVariables.getInstance().gGameManager.getSouthPlayerAvatar(),
                GlobalVariables.getInstance().gGameManager.getSouthPlayerCountryCode());
        gsPacketLoginRequest.setCrypted(true);
        // The login request is sent once, 300 ms from now, through sendGSPacket. That call also
        // starts the idle timer.
        new CountDownTimer(300, 300) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                sendGSPacket(gsPacketLoginRequest);
            }
        }.start();
    }

    /**
     * Expects results already loaded, since mLeJournalierDonneResults and its jouerie are read
     * without null checks. The donne date is sent as midnight of mYear, mMonth and mDay.
     */
    private void sendLeJournalierDonneResults() {

        int preneurIndex = mLeJournalierDonneResults.mDonneResultsJouerie.mPreneur;
        GregorianCalendar donneLeJournalierDate =
                new GregorianCalendar(mLeJournalierDonneResults.mYear, mLeJournalierDonneResults.mMonth,
                        mLeJournalierDonneResults.mDay, 0, 0, 0);
        GSPacketDuplicateClientDonneResults gsPacketDuplicateClientDonneResults =
                new GSPacketDuplicateClientDonneResults(0,
                        mLeJournalierDonneResults.mDonneResultsJouerie.mPreneurEnchere,
                        mLeJournalierDonneResults.mDonneResultsJouerie.mChelemAnnonce,
                        mLeJournalierDonneResults.mDonneResultsJouerie.mPlayerBoardScores[preneurIndex][3],
                        mLeJournalierDonneResults.mDonneResultsJouerie.mPlayerBoardScores[preneurIndex][5],
                        mLeJournalierDonneResults.mDonneResultsJouerie.mPlayerBoardScores[preneurIndex][9],
                        mLeJournalierDonneResults.mDonneResultsJouerie.mPlayerBoardScores[preneurIndex][10],
                        mLeJournalierDonneResults.mDonneResultsJouerie.mPlayerBoardScores[preneurIndex][11],
                        mLeJournalierDonneResults.mDonneResultsJouerie.mPlayerBoardScores[0][12],
                        mLeJournalierDonneResults.mDonneResultsJouerie.mPlayerBoardScores[preneurIndex][12],
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        donneLeJournalierDate,
                        mLeJournalierDonneResults.mDonneResultsJouerie);
        sendGSPacket(gsPacketDuplicateClientDonneResults);

        // The results are marked and saved as transmitted as soon as the packet is handed to the
        // session manager.
        mLeJournalierDonneResults.mTransmitted = true;
        saveLeJournalierDonneResults();
    }

    /**
     * Selectors 1, 2 and 4 to 7 return early, before the player type, status, stored subscription
     * date or hello message are touched. Only other selectors continue to the full login handling
     * below.
     */
    private void handleHelloPacket(GSPacketHello gsPacketHello) {

        switch (mLoginSelector) {
            case 1:
                if (GlobalVariables.getInstance().gGameManager.getGameMode() == 12) {
                    sendLeJournalierDonneResults();
                }

                return;
            case 2:
                if (GlobalVariables.getInstance().gGameManager.getGameMode() == 12) {
                    sendGSPacket(new GSPacketRankingsRequest(mPlayerPseudo, 1));

                    if (getView() != null) {
                        BoardDrawerLayout boardDrawerLayout = getView().findViewById(R.id.boardDrawerLayout);
                        boardDrawerLayout.startActivityIndicator();
                    }
                }

                return;
            case 4:
            case 5:
            case 6:
            case 7:
                GlobalVariables.getInstance().gGameManager.getGameMode();

                return;
        }

        mPlayerType = gsPacketHello.mPlayerType;
        mPlayerUniqueId = gsPacketHello.mPlayerUniqueId;
        mPlayerStatus = gsPacketHello.mPlayerStatus;
        mPlayerChatBanned = false;

        String helloMessage = null;
        long subscriptionEndDate = 0;

        // The end date is stored only for privileged or subscriber accounts whose server end date
        // has not passed. It is stored as year * 10000 + zero-based month * 100 + day. In every
        // other case 0 is stored, which hasSubscription reads as no subscription.
        if (isAdministrator() || isSuperModerator() || isModerator() || isSubscriber()) {
            if (!gsPacketHello.mCurrentDate.after(gsPacketHello.mSubscriptionEndDate)) {
                subscriptionEndDate = gsPacketHello.mSubscriptionEndDate.get(GregorianCalendar.YEAR) * 10000 +
                        (gsPacketHello.mSubscriptionEndDate.get(GregorianCalendar.MONTH)) * 100 +
                        gsPacketHello.mSubscriptionEndDate.get(GregorianCalendar.DAY_OF_MONTH);

                if (getView() != null) {
                    BoardDrawerLayout boardDrawerLayout = getView().findViewById(R.id.boardDrawerLayout);
                    if (boardDrawerLayout != null) {
                        boardDrawerLayout.removeAdView();
                    }
                }
                // Once ads are turned off here, the interstitial is dropped and any pending
                // request flag is cleared.
                mDisplayAds = false;
                mInterstitialAd = null;
                mInterstitialAdRequesting = false;
            }
        }

        // The settings are saved only when the value changes, which avoids a write on every login.
        if (subscriptionEndDate != GameSettings.getInstance(null).mSubscriptionEndDate) {
            GameSettings.getInstance(null).mSubscriptionEndDate = subscriptionEndDate;
            saveSoundAndMusicSettings();
        }

        int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
        if (gameMode == 5 ||
                gameMode == 6 ||
                gameMode == 7 ||
                gameMode == 10) {
            // Bit 1 of the player status marks a chat ban. It applies only in modes 5, 6, 7 and
            // 10. Elsewhere it stays false from the reset above.
            mPlayerChatBanned = ((mPlayerStatus & 1) != 0);

            if (getView() != null) {
                if (isAdministrator() || isSuperModerator() || isModerator() || isSubscriber()) {
                    if (gsPacketHello.mCurrentDate.after(gsPacketHello.mSubscriptionEndDate)) {
                        helloMessage = String.format(getResources().getString(R.string.subscriptionexpiredhelloredtext),
                                gsPacketHello.mHelloMessage,
                                daysBetween(gsPacketHello.mSubscriptionEndDate, gsPacketHello.mCurrentDate));
                    } else {
                        // Days remaining choose the message. 15 or fewer give the red warning, 16
                        // to 31 the plain warning, and more than 31 show the end date instead.
                        int days = daysBetween(gsPacketHello.mCurrentDate, gsPacketHello.mSubscriptionEndDate);
                        if (days <= 15) {
                            helloMessage = String.format(
                                    getResources().getString(R.string.subscriptionabouttoexpirehelloredtext),
                                    gsPacketHello.mHelloMessage, days,
                                    gsPacketHello.mBonusDays);
                        } else if (days <= 31) {
                            helloMessage = String.format(
                                    getResources().getString(R.string.subscriptionabouttoexpirehellotext),
                                    gsPacketHello.mHelloMessage, days,
                                    gsPacketHello.mBonusDays);
                        } else {
                            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                            helloMessage = String.format(
                                    getResources().getString(R.string.subscriptionisvalidhellotext),
                                    gsPacketHello.mHelloMessage,
                                    formatter.format(gsPacketHello.mSubscriptionEndDate.getTime()),
                                    gsPacketHello.mBonusDays);
                        }
                    }
                } else if (isGuest()) {
                    helloMessage = new String(gsPacketHello.mHelloMessage);
                } else if (isEvaluationMode()) {
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    helloMessage = String.format(getResources().getString(R.string.evaluationendshellotext),
                            gsPacketHello.mHelloMessage,
                            formatter.format(gsPacketHello.mEvaluationEndDate.getTime()));
                } else if (gsPacketHello.mCurrentDate.after(gsPacketHello.mSubscriptionEndDate)) {
                    helloMessage = String.format(getResources().getString(R.string.subscriptionexpiredhelloredtext),
                            gsPacketHello.mHelloMessage,
                            daysBetween(gsPacketHello.mSubscriptionEndDate, gsPacketHello.mCurrentDate));
                }
            }
        } else {
            helloMessage = new String(gsPacketHello.mHelloMessage);

            // With selector 3, outside the chat modes, the daily results are sent after login
            // completes.
            if (mLoginSelector == 3) {
                if (GlobalVariables.getInstance().gGameManager.getGameMode() == 12) {
                    sendLeJournalierDonneResults();
                }
            }
        }

        disPlayInfoChatMessage(helloMessage);

        if (getView() != null) {
            BoardDrawerLayout boardDrawerLayout = getView().findViewById(R.id.boardDrawerLayout);
            if (!boardDrawerLayout.isExpanded()) {
                boardDrawerLayout.show();
            }
            // Modes 2 to 4 open board page 5. All other modes open page 4.
            switch (GlobalVariables.getInstance().gGameManager.getGameMode()) {
                case 2:
                case 3:
                case 4:
                    boardDrawerLayout.setPage(5);
                    break;
                default:
                    boardDrawerLayout.setPage(4);
                    break;
            }
        }

        startSessionIdleTimer();
    }

    /**
     * The server is treated as disconnected before the error code is mapped, because every
     * rejection ends the fragment through finishWithResult. Codes 1 and 3 both mean a bad login or
     * password, and any code not listed falls back to ServerQuit.
     */
    private void handleRejectPacket(GSPacketReject packet) {
        this.mGlobalServerConnected = false;

        switch (packet.mError) {
            case 1:
            case 3:
                finishWithResult(GameConsts.QuitReason.BadLoginPassword);
                return;
            case 4:
                finishWithResult(GameConsts.QuitReason.BadVersion);
                return;
            case 6:
                finishWithResult(GameConsts.QuitReason.RoomClosed);
                return;
            case 8:
                finishWithResult(GameConsts.QuitReason.GuestNotAllowed);
                return;
            case 12:
                finishWithResult(GameConsts.QuitReason.NeedSubscription);
                return;
            case 2:
                finishWithResult(GameConsts.QuitReason.AlreadyConnected);
                return;
            default:
                finishWithResult(GameConsts.QuitReason.ServerQuit);
                return;
        }
    }

    /**
     * A reset packet clears the list before its entries are appended, so a full list can arrive
     * over several packets with only the first one resetting. Invisible players are never added.
     * The list is kept up to date even without a view, and only the drawer refresh depends on
     * getView.
     */
    private void handleRoomPlayersListPacket(GSPacketRoomPlayersList packet) {
        if (packet.mResetList)
            this.mRoomPlayersList.clear();

        if (packet.mNumOfPlayers > 0) {
            for (int i = 0; i < packet.mNumOfPlayers; i++) {
                GSRoomPlayer player = new GSRoomPlayer(packet.mPlayersList.get(i));
                if (!player.mInvisible)
                    this.mRoomPlayersList.add(player);
            }
        }

        if (getView() != null) {
            BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
            drawerLayoutInGameFragment.updateRoomPlayersList(true);
        }
    }

    /**
     * A player who is already known is replaced in place with the newer copy and no chat notice is
     * shown. Only a new, visible player is added and announced. Unlike the list packet, this whole
     * handler is skipped when the view is gone, so the list is not updated then.
     */
    private void handleRoomPlayersJoinPacket(GSPacketRoomPlayersJoin packet) {
        if (getView() != null) {
            GSRoomPlayer player = new GSRoomPlayer(packet.mPlayer);
            int index;
            if (!this.mRoomPlayersList.contains(player)) {
                if (!player.mInvisible) {
                    this.mRoomPlayersList.add(player);
                    String format = String.format(getResources().getString(R.string.playerjoinsroomtext), packet.mPlayer.mName);
                    disPlayInfoChatMessage(format);
                }
            } else {
                index = this.mRoomPlayersList.indexOf(player);
                if (index != -1)
                    this.mRoomPlayersList.set(index, player);
            }

            BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
            drawerLayoutInGameFragment.updateRoomPlayersList(false);
        }
    }

    /**
     * The leave notice is shown only when the player was in the list, so leaves for invisible or
     * unknown players are silent.
     */
    private void handleRoomPlayersLeavePacket(GSPacketRoomPlayersLeave packet) {
        if (getView() != null) {
            GSRoomPlayer player = new GSRoomPlayer(packet.mPlayer);
            if (this.mRoomPlayersList.contains(player)) {
                this.mRoomPlayersList.remove(player);
                String format = String.format(getResources().getString(R.string.playerleavesroomtext), packet.mPlayer.mName);
                disPlayInfoChatMessage(format);
            }

            BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
            drawerLayoutInGameFragment.updateRoomPlayersList(false);
        }
    }

    /**
     * Tables follow the same reset-then-append scheme as players, but no table is filtered out.
     */
    private void handleRoomTablesListPacket(GSPacketRoomTablesList packet) {
        if (packet.mResetList)
            this.mRoomTablesList.clear();

        if (packet.mNumOfTables > 0) {
            for (int i = 0; i < packet.mNumOfTables; i++) {
                GSTable table = new GSTable(packet.mTablesList.get(i));
                this.mRoomTablesList.add(table);
            }
        }

        if (getView() != null) {
            BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
            drawerLayoutInGameFragment.updateRoomTablesList(this.mLocalTable, this.mLocalTableRemoteDonnesLibres, this.mLocalTablePositionIndex, true);
        }
    }

    /**
     * An unknown table is appended. A known table is replaced in place, and if it is the local or
     * pending table that reference is refreshed as well.
     */
    private void handleTablesJoinPacket(GSPacketTablesJoin packet) {
        GSTable table = new GSTable(packet.mTable);
        int index;
        if (!this.mRoomTablesList.contains(table)) {
            this.mRoomTablesList.add(table);
        } else {
            index = this.mRoomTablesList.indexOf(table);
            if (index != -1) {
                this.mRoomTablesList.set(index, table);
                if (this.mLocalTable != null) {
                    // Replacing an existing entry with the new copy leaves mLocalTable pointing at
                    // a stale object unless it is reassigned here, so the local table and the
                    // pending table both take the fresh copy from the server.
                    if (table.mUniqueId == this.mLocalTable.mUniqueId)  // the local table changed, keep the updated copy
                    {
                        this.mLocalTable = table;
                        this.mLocalTableRemoteDonnesLibres = table;

                        if (getView() != null) {
                            BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
                            // The third flag is true only when this player's seat index equals the
                            // table's chef de table seat, so the chef-only buttons follow seat
                            // changes carried in the update.
                            drawerLayoutInGameFragment.enableButtons(true, (this.mLocalTableRemoteDonnesLibres != null), this.mLocalTablePositionIndex == this.mLocalTable.mChefDeTablePlayer, false);
                        }
                    }
                } else {
                    // The pending table is only tracked while no local table is active, which is
                    // why it is checked only in this branch.
                    if (this.mLocalTableRemoteDonnesLibres != null) {
                        if (table.mUniqueId == this.mLocalTableRemoteDonnesLibres.mUniqueId)  // the pending table changed, keep the updated copy
                        {
                            this.mLocalTableRemoteDonnesLibres = table;
                            if (getView() != null) {
                                BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
                                drawerLayoutInGameFragment.enableButtons(false, true, this.mLocalTablePositionIndex == this.mLocalTableRemoteDonnesLibres.mChefDeTablePlayer, false);
                            }
                        }
                    }
                }
            }
        }

        if (getView() != null) {
            BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
            drawerLayoutInGameFragment.updateRoomTablesList(this.mLocalTable, this.mLocalTableRemoteDonnesLibres, this.mLocalTablePositionIndex, false);
        }
    }

    /**
     * A leave for a table that is not in the list changes nothing except the drawer refresh at the
     * end.
     */
    private void handleTablesLeavePacket(GSPacketTablesLeave packet) {
        GSTable table = new GSTable(packet.mTable);
        // The local and pending references are cleared before the entry is removed from the list,
        // so the drawer never receives a table that has already left the room.
        if (this.mRoomTablesList.contains(table)) {
            if (this.mLocalTable != null) {
                if (table.mUniqueId == this.mLocalTable.mUniqueId) {
                    this.mLocalTable = null;
                    if (getView() != null) {
                        BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
                        drawerLayoutInGameFragment.enableButtons(false, (this.mLocalTableRemoteDonnesLibres != null), false, false);
                    }
                }
            } else {
                if (this.mLocalTableRemoteDonnesLibres != null) {
                    if (table.mUniqueId == this.mLocalTableRemoteDonnesLibres.mUniqueId) {
                        this.mLocalTableRemoteDonnesLibres = null;
                        if (getView() != null) {
                            BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
                            drawerLayoutInGameFragment.enableButtons(false, false, false, false);
                        }
                    }
                }
            }
            // The removal goes by equality with a freshly built copy, so GSTable equality has to
            // match on identity, not on every field, or leave packets would never remove anything.
            this.mRoomTablesList.remove(table);
        }

        if (getView() != null) {
            BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
            drawerLayoutInGameFragment.updateRoomTablesList(this.mLocalTable, this.mLocalTableRemoteDonnesLibres, this.mLocalTablePositionIndex, false);
        }
    }

    /**
     * The packet is ignored while a local table already exists. Spectator and tournament flags are
     * recorded before the game mode decides what starts.
     */
    private void handleCreateLocalTablePacket(GSPacketCreateLocalTable packet) {
        if (this.mLocalTable == null) {
            GSTable table = new GSTable(packet.mTable);

            this.mIsSpectator = packet.mIsSpectator;
            this.mTournamentInProgress = packet.mTournamentInProgress;

            int index;
            if (!this.mRoomTablesList.contains(table)) {
                this.mRoomTablesList.add(table);
                this.mLocalTable = table;
                this.mLocalTablePositionIndex = packet.mPositionIndex;
            } else {
                index = this.mRoomTablesList.indexOf(table);
                if (index != -1) {
                    this.mRoomTablesList.set(index, table);
                    this.mLocalTable = table;
                    this.mLocalTablePositionIndex = packet.mPositionIndex;
                }
            }

            // Modes 12, 5, 6 and 7 start their game right away on this table. Modes 2, 3, 4 and 11
            // only park the table as pending, and any other mode starts nothing.
            switch (GlobalVariables.getInstance().gGameManager.getGameMode()) {
                case 12:
                    GlobalVariables.getInstance().gGameManager.startLeJournalierGameWithStreams(this.mLocalTable, this.mPlayerType, this.mPlayerUniqueId, this.mPlayerStatus, this.mPlayerChatBanned);

                    if (getView() != null) {
                        BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
                        drawerLayoutInGameFragment.updatePartie(0);
                        drawerLayoutInGameFragment.enableButtons((this.mLocalTable != null), (this.mLocalTableRemoteDonnesLibres != null), false, false);
                    }
                    break;
                case 2:
                case 3:
                case 4:
                case 11:
                    // the game itself starts later, on the new game packet
                    this.mLocalTableRemoteDonnesLibres = this.mLocalTable;
                    this.mLocalTable = null;
                    if (getView() != null) {
                        BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
                        // mLocalTableRemoteDonnesLibres was just set from mLocalTable. If that
                        // assignment left it null, because the table was found by contains but
                        // indexOf returned -1, this dereference would throw.
                        drawerLayoutInGameFragment.enableButtons((mLocalTable != null), (this.mLocalTableRemoteDonnesLibres != null), (this.mLocalTablePositionIndex == this.mLocalTableRemoteDonnesLibres.mChefDeTablePlayer), false);
                    }
                    break;
                case 5:
                    GlobalVariables.getInstance().gGameManager.startDuplicateGameWithStreams(this.mLocalTable, this.mPlayerType, this.mPlayerUniqueId, this.mPlayerStatus, this.mPlayerChatBanned);

                    if (getView() != null) {
                        BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
                        drawerLayoutInGameFragment.updatePartie(0);
                        drawerLayoutInGameFragment.enableButtons((this.mLocalTable != null), (this.mLocalTableRemoteDonnesLibres != null), false, false);
                    }
                    break;
                case 6:
                case 7:
                    GlobalVariables.getInstance().gGameManager.startDiffereGameWithStreams(this.mLocalTable, this.mPlayerType, this.mPlayerUniqueId, this.mPlayerStatus, this.mPlayerChatBanned);

                    if (getView() != null) {
                        BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
                        drawerLayoutInGameFragment.updatePartie(0);
                        drawerLayoutInGameFragment.enableButtons((this.mLocalTable != null), (this.mLocalTableRemoteDonnesLibres != null), false, false);
                    }
                    break;
                default:
                    break;
            }

            // This check is false for the pending modes, because mLocalTable was moved to pending
            // in that branch.
            if (this.mLocalTable != null) {
                showPlayerLabels();
                showScoresView();
            }
        }
    }


    /**
     * With a local table, the timers are stopped and the mode's game is stopped before any views
     * are hidden. In modes 2, 3, 4 and 11 the chef de table stops the server side and every other
     * player stops the client side, and the chef test needs mLocalTable to still be set. Without a
     * local table, only the pending table of those modes is dropped.
     */
    private void handleDeleteLocalTablePacket(GSPacketDeleteLocalTable packet) {
        if (this.mLocalTable != null) {
            stopLeJournalierTimer();
            stopZoomTimer();
            stopHelpTimer();
            stopBounceCardTimer();

            switch (GlobalVariables.getInstance().gGameManager.getGameMode()) {
                case 12:
                    if (getView() != null) {
                        // stop the local player timer

                        ProgressBar donneProgressBar = getView().findViewById(R.id.donneProgressBar);
                        donneProgressBar.setVisibility(View.GONE);
                    }
                    GlobalVariables.getInstance().gGameManager.stopLeJournalierGameWithStreams();
                    break;
                case 2:
                case 3:
                case 4:
                case 11:
                    this.mLocalTableRemoteDonnesLibres = null;
                    if (this.mLocalTablePositionIndex == this.mLocalTable.mChefDeTablePlayer) {
                        GlobalVariables.getInstance().gGameManager.stopServerGameWithStreams();
                    } else {
                        GlobalVariables.getInstance().gGameManager.stopClientGameWithStreams();
                    }
                    break;
                case 5:
                    if (getView() != null) {
                        // stop the local player timer

                        ProgressBar donneProgressBar = getView().findViewById(R.id.donneProgressBar);
                        donneProgressBar.setVisibility(View.GONE);
                    }
                    GlobalVariables.getInstance().gGameManager.stopDuplicateGameWithStreams();
                    break;

                case 6:
                case 7:
                    if (getView() != null) {
                        // stop the local player timer

                        ProgressBar donneProgressBar = getView().findViewById(R.id.donneProgressBar);
                        donneProgressBar.setVisibility(View.GONE);
                    }
                    GlobalVariables.getInstance().gGameManager.stopDiffereGameWithStreams();
                    break;

                case 10:
                    if (getView() != null) {
                        // stop the local player timer

                        ProgressBar donneProgressBar = getView().findViewById(R.id.donneProgressBar);
                        donneProgressBar.setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;
            }

            // The local table is cleared only after the mode-specific stop, since the stop needs
            // the chef de table seat.
            if (this.mLocalTable != null) {
                this.mLocalTable = null;

                if (getView() != null) {
                    CardsLayout cardsLayout = ((CardsLayout) getView().findViewById(R.id.cardsLayout));
                    cardsLayout.removeAllViews();
                }

                hideScoresView();
                hidePlayerLabels();

                hideReviewChienButton();
                hidePliPrecedentButton();
                hideEncheresBoard(false);
                hideEncheres();
                hideChelemBoard(false);
                hideAppelRoiBoard(false);
                hidePoigneesBoard(false);
                hideAcceptEcartButton(false);
                hideSelectPoigneeButtons(false);
                hideEntameurIndicator(false);
                hidePreneurIndicator();
                hideRoiAppeleIndicator();

                hideHelpLabel();
                hideAssistanceButton();
                hideProgressView();
                hideTableChatView();
                hideBackToGameView(false);
                hidePlayersReady(false);
            }

            hideTableChatView();
            if (getView() != null) {
                BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
                // Pages 0 and 2 stay disabled until a new table is created or a new game begins;
                // handleNewGamePacket is what enables page 2 again.
                drawerLayoutInGameFragment.enablePage(0, false);
                drawerLayoutInGameFragment.enablePage(2, false);
                drawerLayoutInGameFragment.enableButtons((this.mLocalTable != null), (this.mLocalTableRemoteDonnesLibres != null), false, false);

                if (packet.mRejectedByServer) {
                    GlobalVariables.getInstance().gGameManager.getGameMode();
                }

                // show the menu again for these game modes
                switch (GlobalVariables.getInstance().gGameManager.getGameMode()) {
                    case 5:
                    case 6:
                    case 7:
                    case 10:
                    case 12:
                        if (!drawerLayoutInGameFragment.isExpanded()) {
                            drawerLayoutInGameFragment.show();
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            switch (GlobalVariables.getInstance().gGameManager.getGameMode()) {
                case 2:
                case 3:
                case 4:
                case 11:
                    if (this.mLocalTableRemoteDonnesLibres != null) {
                        this.mLocalTableRemoteDonnesLibres = null;
                        if (getView() != null) {
                            BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
                            drawerLayoutInGameFragment.enableButtons(false, false, false, false);
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        // The center label is hidden on every path, including when neither a local nor a pending
        // table existed.
        hideCenterLabel();
    }

    /**
     * The packet is passed on as message 143 to the game manager's handler, so it is handled on
     * that handler's thread and not here. It is dropped silently when there is no local table, no
     * manager or no handler.
     */
    private void handleSetLocalTablePlayerPacket(GSPacketSetLocalTablePlayer packet) {
        if (this.mLocalTable != null) {
            if (GlobalVariables.getInstance().gGameManager != null) {
                if (GlobalVariables.getInstance().gGameManager.getHandler() != null) {
                    Message m = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                    m.obj = packet;
                    m.what = 143;
                    GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(m);
                }
            }
        }
    }

    /**
     * Spectator join and leave alerts are shown only while a pending table exists, so they are
     * never shown for a table that is only local.
     */
    private void handleSetLocalTableSpectatorPacket(GSPacketSetLocalTableSpectator packet) {
        if (this.mLocalTableRemoteDonnesLibres != null) {
            if (packet.mHasLeft) {
                showLeaveSpectatorAlert(packet.mName);
            } else {
                showJoinSpectatorAlert(packet.mName);
            }
        }
    }

    /**
     * The chef de table seat is always written into the local table, but the drawer buttons are
     * refreshed only when the packet marks a change.
     */
    private void handleSetLocalTableChefDeTablePacket(GSPacketSetLocalTableChefDeTable packet) {
        if (this.mLocalTable != null) {
            this.mLocalTable.mChefDeTablePlayer = packet.mChefDeTablePlayer;

            if (packet.mChanged) {
                if (getView() != null) {
                    BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
                    drawerLayoutInGameFragment.enableButtons((this.mLocalTable != null), (this.mLocalTableRemoteDonnesLibres != null), false, false);
                }
            }
        }
    }

    /**
     * The message is marked as this player's own when the sender's unique id matches, so the
     * drawer can style it differently.
     */
    private void handleRoomChatMessagePacket(GSPacketRoomChatMessage packet) {
        boolean isMyMessage = false;

        if (packet.mPlayerUniqueId == mPlayerUniqueId)
            isMyMessage = true;

        if (getView() != null) {
            BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
            drawerLayoutInGameFragment.displayRoomPlayersChatMessage(packet.mHtmlMessage, packet.mPlayerName, isMyMessage, false);
        }
    }

    /**
     * Table chat messages that arrive while mShowTableChat is false are dropped and not buffered.
     */
    private void handleTableChatMessagePacket(GSPacketTableChatMessage packet) {
        if (mShowTableChat) {
            if (getView() != null) {
                TableChatLayout tableChatLayout = getView().findViewById(R.id.tableChatLayout);
                tableChatLayout.displayChatMessage(packet.mHtmlMessage, packet.mPlayerName, false, false);
            }
        }
    }

    /**
     * The pending table becomes the local table, and the reference stays held as pending too.
     * Modes 2, 3 and 4 start the donnes libres game with the server's starting dealer, scores and
     * donnes. Every other mode starts as the server when this seat is the chef de table and as a
     * client otherwise.
     */
    private void handleNewGamePacket(GSPacketNewGame packet) {
        if (this.mLocalTableRemoteDonnesLibres != null) {
            this.mLocalTable = this.mLocalTableRemoteDonnesLibres;

            if (getView() != null) {
                BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
                drawerLayoutInGameFragment.enablePage(2, true);
                if (drawerLayoutInGameFragment.isExpanded()) {
                    drawerLayoutInGameFragment.hide();
                }
            }

            switch (GlobalVariables.getInstance().gGameManager.getGameMode()) {
                case 2:
                case 3:
                case 4:
                    GlobalVariables.getInstance().gGameManager.startDonnesLibresGameWithStreams(this.mLocalTable, this.mPlayerType, this.mPlayerUniqueId, this.mPlayerStatus, this.mPlayerChatBanned, this.mIsSpectator, this.mLocalTablePositionIndex, packet.mDonneurInitial, packet.mPlayerScores, packet.mNumOfDonnes, packet.mDonnes);
                    // During a tournament the back-to-game view is shown at once.
                    if (this.mTournamentInProgress) {
                        showBackToGameView(true, true);
                    }
                    break;
                default: {
                    if (this.mLocalTablePositionIndex == this.mLocalTable.mChefDeTablePlayer) {
                        GlobalVariables.getInstance().gGameManager.startServerGameWithStreams(this.mLocalTable, this.mPlayerType, this.mPlayerUniqueId, this.mPlayerStatus, this.mPlayerChatBanned);
                    } else {
                        GlobalVariables.getInstance().gGameManager.startClientGameWithStreams(this.mLocalTable, this.mPlayerType, this.mPlayerUniqueId, this.mPlayerStatus, this.mPlayerChatBanned);
                    }
                    break;
                }
            }

            showPlayerLabels();
            showScoresView();
        }
    }

    /**
     * Ready markers are hidden even with no local table. Only modes 2, 3 and 4 forward the donne
     * to the game as message 151.
     */
    private void handleNewDonnePacket(GSPacketNewDonne packet) {
        hidePlayersReady(false);

        if (this.mLocalTable != null) {
            switch (GlobalVariables.getInstance().gGameManager.getGameMode()) {
                case 2:
                case 3:
                case 4:
                    sendPacketMessage(151, packet);
                    // close the drawer
                    if (this.getView() != null) {
                        final BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) this.getView().findViewById(R.id.boardDrawerLayout);
                        if (drawerLayoutInGameFragment.isExpanded()) {
                            drawerLayoutInGameFragment.hide();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only modes 2, 3 and 4 with a local table forward this as the empty message 152.
     */
    private void handleDeleteLastDonnePacket() {
        if (this.mLocalTable != null) {
            switch (GlobalVariables.getInstance().gGameManager.getGameMode()) {
                case 2:
                case 3:
                case 4:
                    sendPacketEmptyMessage(152);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each of these handlers forwards its packet to the game manager's handler only when a local
     * table exists and the game mode is 2, 3 or 4. In every other case the packet is dropped.
     */
    private void handleDisplayEncheresPacket(GSPacketDisplayEncheres packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(153, packet);
            }
        }
    }
    private void handleSetEncheresPacket(GSPacketSetEncheres packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(154, packet);
            }
        }
    }
    private void handleEnchereRequestPacket(GSPacketEnchereRequest packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(155, packet);
            }
        }
    }
    private void handleEncheresResultPacket(GSPacketEncheresResult packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(156, packet);
            }
        }
    }
    /**
     * Packets without content go out as empty messages carrying only the code.
     */
    private void handleDisplayAppelRoiPacket() {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketEmptyMessage(157);
            }
        }
    }
    private void handleSetAppelRoiPacket(GSPacketSetAppelRoi packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(158, packet);
            }
        }
    }
    private void handleAppelRoiRequestPacket(GSPacketAppelRoiRequest packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(159, packet);
            }
        }
    }
    private void handleDisplayChienPacket() {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketEmptyMessage(160);
            }
        }
    }
    private void handleDisplayEcartPacket() {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketEmptyMessage(161);
            }
        }
    }
    private void handleEcartRequestPacket(GSPacketEcartRequest packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(162, packet);
            }
        }
    }
    private void handleSetEcartPacket(GSPacketSetEcart packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(163, packet);
            }
        }
    }
    private void handleDisplayPliPacket(GSPacketDisplayPli packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(164, packet);
            }
        }
    }
    private void handleSetPlayCardsPacket(GSPacketSetPlayCards packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(165, packet);
            }
        }
    }
    private void handlePlayCardRequestPacket(GSPacketPlayCardRequest packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(166, packet);
            }
        }
    }
    private void handleSetPliPacket(GSPacketSetPli packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(167, packet);
            }
        }
    }
    private void handleNextPliPacket(GSPacketNextPli packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(168, packet);
            }
        }
    }
    private void handleResumeDisplayPliPacket() {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketEmptyMessage(169);
            }
        }
    }
    private void handleReviewChienPacket() {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketEmptyMessage(170);
            }
        }
    }
    private void handleDisplayPoigneePacket(GSPacketDisplayPoignee packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(171, packet);
            }
        }
    }
    private void handleDisplayDonneResultsPacket(GSPacketDisplayDonneResults packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(172, packet);
            }
        }
    }
    private void handleDisplayPartieResultsPacket(GSPacketDisplayPartieResults packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(173, packet);
            }
        }
    }
    /**
     * The packet rides in message.obj and the code in message.what. Nothing is sent if there is no
     * game manager, no handler, or no message could be obtained.
     */
    private void sendPacketMessage(int whatType, GSPacket packet) {
        if (GlobalVariables.getInstance().gGameManager!=null) {
            if (GlobalVariables.getInstance().gGameManager.getHandler()!=null) {
                Message message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                if (message != null) {
                    message.obj = packet;
                    message.what = whatType;
                    GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(message);
                }
            }
        }
    }
    /**
     * Like sendPacketMessage, but no object is attached. The message is silently skipped when the
     * manager or handler is missing.
     */
    private void sendPacketEmptyMessage(int whatType) {
        if (GlobalVariables.getInstance().gGameManager!=null) {
            if (GlobalVariables.getInstance().gGameManager.getHandler()!=null) {
                GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessage(whatType);
            }
        }
    }

    /**
     * Room info is displayed as an info line in the chat.
     */
    private void handleRoomInfoPacket(GSPacketRoomInfo packet) {
        disPlayInfoChatMessage(packet.mMessage);
    }
    /**
     * The idle timer is stopped before the session is closed, so it cannot fire against a closing
     * connection. The global is then cleared so later code sees no session.
     */
    private void handleDisconnectPacket() {
        stopSessionIdleTimer();
        if (GlobalVariables.getInstance().gSessionManager != null) {
            GlobalVariables.getInstance().gSessionManager.closeNetworkCommunication();
            GlobalVariables.getInstance().gSessionManager = null;
        }
    }

    /**
     * The tick count is echoed back unchanged in a ping, so the server can match the reply to its
     * own packet.
     */
    private void handleIdlePacket(GSPacketIdle packet) {
        GSPacketPing packetPing = new GSPacketPing(packet.mPingTickCount);
        sendGSPacket(packetPing);
    }
    /**
     * An ack is answered the same way as an idle packet, with a ping that echoes its tick count.
     */
    private void handleAckPacket(GSPacketAck packet) {
        GSPacketPing packetPing = new GSPacketPing(packet.mPingTickCount);
        sendGSPacket(packetPing);
    }
    private void handleForbidChatPlayerPacket(GSPacketForbidChatPlayer packet) {
        // Selectors 0 and 1 both ban the player from chat. Any other value lifts the ban.
        if (packet.mSelector==0 || packet.mSelector==1) {
            mPlayerChatBanned = true;
        } else {
            mPlayerChatBanned = false;
        }
    }



    /**
     * The server-provided title and text are shown as they are.
     */
    private void handleErrorMessagePacket(GSPacketErrorMessage packetErrorMessage) {
        showAlert(packetErrorMessage.mTitle, packetErrorMessage.mText);
    }

    private void handleAcceptJoinTableRequestPacket(final GSPacketAcceptJoinTableRequest packet) {
        // No dialog is built for an activity that is already finishing. Showing a window on it
        // would fail.
        if (mMainActivity.isFinishing()) {
            return;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(mMainActivity, 2)
                .setTitle(R.string.newjoinplayeralert_title)
                .setMessage(String.format(getResources().getString(R.string.newjoinplayeralert_msg), packet.mPlayerPseudo))
                .setCancelable(true)
                .setPositiveButton(R.string.button_acceptjointable, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    // mLocalTableRemoteDonnesLibres is read when the button is pressed, not when
                    // the dialog is built. It must still be non-null at that moment.
                    GSPacketAcceptdenyJoinTable jtPacket = new GSPacketAcceptdenyJoinTable(mLocalTableRemoteDonnesLibres.mUniqueId, packet.mPlayerPseudo, packet.mPlayerUniqueId, packet.mPlayerAttributes, packet.mPlayerPositionIndex, true, "");
                    sendGSPacket(jtPacket);
                    }
                })
                .setNegativeButton(R.string.button_denyjointable, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    // A denial carries a localized reason string, while the accepting packet above
                    // sends an empty one.
                    GSPacketAcceptdenyJoinTable jtPacket = new GSPacketAcceptdenyJoinTable(mLocalTableRemoteDonnesLibres.mUniqueId, packet.mPlayerPseudo, packet.mPlayerUniqueId, packet.mPlayerAttributes, packet.mPlayerPositionIndex, false, getResources().getString(R.string.newjoinplayerdenied));
                    sendGSPacket(jtPacket);
                    }
                })
                .create();
        alertDialog.show();
    }
    /**
     * Encapsulated data goes to the game handler as code 144 whatever the game mode or table
     * state.
     */
    private void handleEncapsulatedDataPacket(GSPacketEncapsulatedData packet) {
        if (GlobalVariables.getInstance().gGameManager!=null) {
            if (GlobalVariables.getInstance().gGameManager.getHandler()!=null) {
                Message message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                message.obj = packet;
                message.what = 144;
                GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(message);
            }
        }
    }

    /**
     * When everyone is ready the ready UI and help label are hidden. Otherwise each seat's ready
     * state is redrawn.
     */
    private void handlePlayersReadyPacket(GSPacketPlayersReady packet) {
        if (packet.mAllPlayersReady) {
            hidePlayersReady(true);
            hideHelpLabel();
        } else {
            if (getView() != null) {
                Button readyButton = (Button)getView().findViewById(R.id.readyButton);
                PlayersInfoLayout playersInfoLayout = (PlayersInfoLayout)getView().findViewById(R.id.playersInfoLayout);
                playersInfoLayout.showPlayersReadyPreFlight();
                boolean isReadyButtonShown = false;
                for (int j = 0; j< GlobalVariables.getInstance().gGameManager.getNumOfPlayers(); ++j) {
                    Player.PlayerPosition position = GlobalVariables.getInstance().gGameManager.getPlayerPosition(j);
                    Player player = GlobalVariables.getInstance().gGameManager.playerAtPosition(position);
                    // The ready button is offered only to a human seated south who has not yet
                    // confirmed. Readiness is looked up by player number, not by seat index j.
                    if (position == Player.PlayerPosition.PLAYERPOSITION_SOUTH && player!=null && player.getType()== Player.PlayerType.PLAYERTYPE_HUMAN && !packet.mPlayersReady[player.getNo()]) {
                        // The button is shown only if it is not already visible, so
                        // isReadyButtonShown stays false when it was on screen before.
                        if (readyButton.getVisibility() != View.VISIBLE) {
                            showPlayersReadyButton(View.VISIBLE, true, 0);
                            isReadyButtonShown = true;
                        }
                    }
                    if (player !=null) {
                        // Computer players are always drawn as ready, whatever the packet says.
                        playersInfoLayout.showPlayerReady(player.getNo(), position, player.getType() == Player.PlayerType.PLAYERTYPE_COMPUTER || packet.mPlayersReady[player.getNo()]);
                    }
                }
                // The drawer is collapsed only when the ready button has just appeared, so the
                // button is not hidden under it.
                if (isReadyButtonShown) {
                    BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
                    if (boardDrawerLayout!=null && boardDrawerLayout.isExpanded()) {
                        boardDrawerLayout.hide();
                    }
                }
            }
        }
    }

    /**
     * The ticker text is only recomputed while a view exists. In the next-donne handler it is
     * stored even without a view.
     */
    private void handleDuplicateWaitForNextTournamentPacket(GSPacketDuplicateWaitForNextTournament packet) {
        if (getView()!=null) {
            mScrollingTickerText = tickerText(packet.mType, packet.mStarted, packet.mStartHour, packet.mStartMinute, packet.mNumOfDonnes, packet.mDonne, packet.mSeconds);
            BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
            boardDrawerLayout.setRoomPlayersScrollingTickerText(mScrollingTickerText);
        }
        // A ping with tick count 0 is sent even when no view exists, so the reply does not depend
        // on the UI.
        GSPacketPing packetPing = new GSPacketPing(0);
        sendGSPacket(packetPing);
    }
    private void handleDuplicateWaitForNextDonnePacket(GSPacketDuplicateWaitForNextDonne packet) {
        // The text is kept in the field so it can still be shown after the view comes back.
        mScrollingTickerText = tickerText(packet.mType, packet.mStarted, packet.mStartHour, packet.mStartMinute, packet.mNumOfDonnes, packet.mDonne, packet.mSeconds);
        if (getView()!=null) {
            BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
            boardDrawerLayout.setRoomPlayersScrollingTickerText(mScrollingTickerText);
        }
        GSPacketPing packetPing = new GSPacketPing(0);
        sendGSPacket(packetPing);
    }

    /**
     * Mode 12 keeps a trimmed copy of the packet and starts its own timer instead of forwarding it
     * to the game manager.
     */
    private void handleDuplicateNewTournamentPacket(GSPacketDuplicateNewTournament packet) {
        if (GlobalVariables.getInstance().gGameManager.getGameMode()==12) {
            // Le Journalier game
            if (mLocalTable!=null) {
                // Downloading a donne with jouerie is turned off again for each new tournament in
                // this mode.
                mAllowDownloadDonneWithJouerie = false;
                // The value is in milliseconds despite the name: 15*1000 = 15000, and dividing by
                // 1000 hands 15 to the ticker text.
                mLeJournalierStartSecs = 15*1000;
                mScrollingTickerText = leJournalierTickerText((int)(mLeJournalierStartSecs/1000));
                mLeJournalierNewTournamentPacket = new GSPacketDuplicateNewTournament();
                mLeJournalierNewTournamentPacket.mStartYear = packet.mStartYear;
                mLeJournalierNewTournamentPacket.mStartMonth = packet.mStartMonth;
                mLeJournalierNewTournamentPacket.mStartDay = packet.mStartDay;
                mLeJournalierNewTournamentPacket.mNewDonne = packet.mNewDonne;
                // The copy always gets exactly one donne per partie, whatever the server sent.
                // Only the listed fields are carried over from the incoming packet.
                mLeJournalierNewTournamentPacket.mNumOfDonnesInPartie = 1;
                mLeJournalierNewTournamentPacket.mType = packet.mType;
                mLeJournalierNewTournamentPacket.mDonneurInitial = packet.mDonneurInitial;
                mLeJournalierDisplayInterstitialAd = false;
                // The timer is started with 5000 ms, separate from the 15000 ms kept in
                // mLeJournalierStartSecs.
                startLeJournalierTimer(5000);
            }
        } else {
            // With no local table the announcement only updates the ticker. With a table the
            // drawer is closed, the progress bar is reset to 0, and the packet goes to the game
            // handler as message 145.
            if (mLocalTable==null) {
                // Donne 0 and seconds -1 are passed because no donne is under way yet when a new
                // tournament is announced.
                mScrollingTickerText = tickerText(packet.mNewDonne.mTournamentType, true, packet.mStartHour, packet.mStartMinute, packet.mNumOfDonnesInPartie, 0, -1);
                if (getView()!=null) {
                    BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
                    boardDrawerLayout.setRoomPlayersScrollingTickerText(mScrollingTickerText);
                    // Page 4 of the drawer is selected both with and without a local table.
                    boardDrawerLayout.setPage(4);
                }
            } else {
                if (getView() != null) {
                    BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
                    if (boardDrawerLayout.isExpanded()) {
                        boardDrawerLayout.hide();
                    }
                    boardDrawerLayout.setPage(4);
                }
                if (getView() != null) {
                    ProgressBar progressBar = (ProgressBar)getView().findViewById(R.id.donneProgressBar);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                }
                // The packet is forwarded before the sound and speech below, so the game handler
                // gets it regardless of sound settings.
                Message message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                message.obj = packet;
                message.what = 145;
                GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(message);
                if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gChoiceSound!=null) {
                    GlobalVariables.getInstance().gChoiceSound.start();
                }
                String wishSentence = null;
                // Speech is only attempted while the fragment is visible and both sounds and
                // announcements are on.
                if (mVisible && GameSettings.getInstance(null).mPlaySounds && GameSettings.getInstance(null).mPlayAnnonces) {
                    Random random = new Random();
                    // nextInt(2) yields 0 or 1, one per phrase. For languages other than French no
                    // phrase is set, so nothing is spoken.
                    int i = random.nextInt(2);
                    if (GlobalVariables.getInstance().gLanguage == Language.FRENCH) {
                        if (i == 0) {
                            wishSentence = new String("bonne chance");
                        } else if (i == 1) {
                            wishSentence = new String("bon tournoi");
                        }
                    }
                    if (wishSentence!=null) {
                        textToSpeech(wishSentence);
                    }
                }
            }
        }
    }
	
	private void handleDuplicateNewTournamentDonnePacket(GSPacketDuplicateNewTournamentDonne packet) {
		// No local table: only update the ticker text
		if (mLocalTable == null) {
			// When there is no local table, -1 seconds selects the in-progress branch of
			// tickerText, which shows start time and donne number and no countdown.
			mScrollingTickerText = tickerText(packet.mNewDonne.mTournamentType,true, packet.mNewDonne.mStartHour,packet.mNewDonne.mStartMinute,packet.mNewDonne.mNumOfDonnesInPartie,packet.mNewDonne.mDonne,-1);
			if (getView() != null) {
				BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
				boardDrawerLayout.setRoomPlayersScrollingTickerText(mScrollingTickerText);
				boardDrawerLayout.setPage(4);
			}
		} else {
			if (getView() != null) {
				BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
				if (boardDrawerLayout.isExpanded()) {
					boardDrawerLayout.hide();
				}
				boardDrawerLayout.setPage(4);
			}
			if (getView() != null) {
				ProgressBar donneProgressBar = (ProgressBar)getView().findViewById(R.id.donneProgressBar);
				donneProgressBar.setVisibility(View.VISIBLE);
				donneProgressBar.setProgress(0);
			}
			
			// Send packet as a message to handle it in main thread
			Message msg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
			if (msg != null) {
				msg.obj = packet;
				msg.what = 146;
				GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(msg);
			}
		}
	}
	
	private void handleDuplicateDonneProgressInfosPacket(GSPacketDuplicateDonneProgressInfos packet) {
		// Send ping to server
		sendGSPacket(new GSPacketPing(0));
		
		int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
		if (gameMode == 5 || gameMode == 6 || gameMode == 7 || gameMode == 10 ) {
			// Progress is only copied in the duplicate-style game modes. Player and table matches
			// stop at the first unique id that matches, and ids with no match are ignored.
			if (packet.mRoomPlayersList.size() > 0) {
				for(GSDuplicateProgressInfos duplicateProgressInfos:packet.mRoomPlayersList) {
					for(GSRoomPlayer roomPlayer:mRoomPlayersList) {
						if (roomPlayer.mUniqueId == duplicateProgressInfos.mRoomPlayerUniqueId) {
							roomPlayer.setDonneProgressInfos(duplicateProgressInfos);
							for(GSTable table:mRoomTablesList){
								if (duplicateProgressInfos.mTableUniqueId == table.mUniqueId) {
									table.mDonneProgress = duplicateProgressInfos.mDuplicateDonneProgress;
									table.mNumOfDonnes = duplicateProgressInfos.mDuplicateNumOfDonnesPlayed;
									table.mNumOfDonnesInPartie = duplicateProgressInfos.mDuplicateNumOfDonnesInPartie;
									break;
								}
							}							
							break;
						}
					}
				}
			}
		}
		if (getView() != null) {
			BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
			boardDrawerLayout.updateRoomPlayersList(false);
			boardDrawerLayout.updateRoomTablesList(mLocalTable, mLocalTableRemoteDonnesLibres, mLocalTablePositionIndex, false);
		}
		
		if (mLocalTable != null) {
			if (packet.mTotalSeconds > 1) {
				if (getView() != null) {
					ProgressBar donneProgressBar = (ProgressBar)getView().findViewById(R.id.donneProgressBar);
					// Integer division happens before the bar clamps it: 30 of 120 seconds gives
					// 100*30/120 = 25. The guard above skips totals of 0 and 1, so this never
					// divides by zero.
					donneProgressBar.setProgress(100 * packet.mElapsedSeconds / packet.mTotalSeconds);
				}
			}
		}
	}
	
	private void handleDuplicateDonneResultsPacket(GSPacketDuplicateDonneResults packet) {
		// Send ping to server
		sendGSPacket(new GSPacketPing(0));

		if (getView() != null) {
			if (GlobalVariables.getInstance().gGameManager.getGameMode() == 5) {
				// Set results string
				String results = new String(packet.mDonneResults);
				
				GSDuplicateProgressInfos duplicateProgressInfos = null;
				if (packet.mRoomPlayersList.size() > 0) {
					for(GSDuplicateProgressInfos progressInfos:packet.mRoomPlayersList) {
						for(GSRoomPlayer roomPlayer:mRoomPlayersList) {
							if (roomPlayer.mUniqueId == progressInfos.mRoomPlayerUniqueId) {
								roomPlayer.setDonneProgressInfos(progressInfos);
								if (roomPlayer.mLocal) {
									duplicateProgressInfos = progressInfos;
								}
								// A player's name in brackets in the results text loses its
								// brackets once the player is found in the room list.
								results = results.replace(String.format("(%s)", roomPlayer.mName), roomPlayer.mName);
								for(GSTable table:mRoomTablesList){
									if (progressInfos.mTableUniqueId == table.mUniqueId) {
										table.mDonneProgress = progressInfos.mDuplicateDonneProgress;
										table.mNumOfDonnes = progressInfos.mDuplicateNumOfDonnesPlayed;
										table.mNumOfDonnesInPartie = progressInfos.mDuplicateNumOfDonnesInPartie;
										break;
									}
								}							
								break;
							}
						}
					}
				}		
				
				String resultsHeader = String.format(getString(R.string.duplicatedonneresultstext),packet.mDonne+1,packet.mNumOfDonnesInPartie);
				// If the local player has a rank, display also the classement
				if ((duplicateProgressInfos != null) && (duplicateProgressInfos.mDuplicateDonneRang>=1)) {
					String resultsClassement = String.format(getString(R.string.duplicatedonneresultsclassementtext),duplicateProgressInfos.mDuplicateDonneRang,duplicateProgressInfos.mDuplicateDonneNumOfPlayers,duplicateProgressInfos.mDuplicateRang,duplicateProgressInfos.mDuplicateNumOfPlayers);
					resultsHeader = resultsHeader.concat(resultsClassement);
					
					if (mVisible) {
						if (GameSettings.getInstance(null).mPlaySounds && GameSettings.getInstance(null).mPlayAnnonces) {
							String speechText = null;
							// A top result picks one of five phrases. A "bulle" result speaks with
							// one chance in five. Phrases exist only for French, so other
							// languages stay silent.
							if (duplicateProgressInfos.mDuplicateDonneOnlyTop == true) {
								int randomInt  = 0;
								Random random = new Random();
								randomInt = random.nextInt(5);
								if (GlobalVariables.getInstance().gLanguage == Language.FRENCH) {
									if (randomInt == 0) {
										speechText = new String("bravo");
									} else if (randomInt == 1) {
										speechText = new String("génial");
									} else if (randomInt == 2) {
										speechText = new String("chouette");
									} else if (randomInt == 3) {
										speechText = new String("bien joué");
									} else if (randomInt == 4) {
										speechText = new String("quelle chance");
									}
								}
							} else if (duplicateProgressInfos.mDuplicateDonneOnlyBulle == true) {
								int randomInt  = 0;
								Random random = new Random();
								randomInt = random.nextInt(5);
								if (GlobalVariables.getInstance().gLanguage == Language.FRENCH) {
									if (randomInt == 0) {
										speechText = new String("pas de chance");
									}
								}
							}							
							if (speechText != null) {
								textToSpeech(speechText);
							}
						}
					}				
				}
				resultsHeader = resultsHeader.concat(results);

				// This closes the emphasis tag that the results header is expected to open.
				resultsHeader = resultsHeader.concat("</EM>");
				disPlayInfoChatMessage(resultsHeader);
				
				// The top play is kept so the drawer can show it.
				mDuplicateTopDonne = new Donne(packet.mJouerieTop);
				
				BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
				boardDrawerLayout.setDuplicateTopDonne(mDuplicateTopDonne);
				boardDrawerLayout.updateRoomPlayersList(false);
				boardDrawerLayout.updateRoomTablesList(mLocalTable, mLocalTableRemoteDonnesLibres, mLocalTablePositionIndex, false);
				boardDrawerLayout.setPage(4);
			}
		}
	}
	
	private void handleDuplicatePartieResultsPacket(GSPacketDuplicatePartieResults packet) {
		if (getView() != null) {
			if (GlobalVariables.getInstance().gGameManager.getGameMode() == 5) {
				// Set classement and results string
				String message = new String();

				// No chat message is posted when the room player list is empty. The rank sentence
				// is added only if a local player has a rank of 1 or more.
				if (mRoomPlayersList.size() > 0) {
					int rang  = 0;
					int numOfPlayers  = 0;
					float botRatio  = 100.f;
					for(GSRoomPlayer player:mRoomPlayersList) {
						// Player classement
						if ((player.mDuplicateRang >= 1) && (player.mLocal)) {
							rang = player.mDuplicateRang;
							numOfPlayers = player.mDuplicateNumOfPlayers;
							botRatio = player.mDuplicateBotRatio;
						}
					}
					if (rang > 0) {
						message = String.format(getString(R.string.duplicatepartieresultstext),rang,numOfPlayers,botRatio);
					}	
					// Add Results
					message = message.concat(packet.mPartieResults);
					message = message.concat("<br></EM>");
					
					disPlayInfoChatMessage(message);
				}
				
				BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
				boardDrawerLayout.setPage(4);
			}
		}
	}
	
	private void handleDuplicateNewBotRatioPacket(GSPacketDuplicateNewBotRatio packet) {
		if (getView() != null) {
			if (GlobalVariables.getInstance().gGameManager.getGameMode() == 5) {
				// Display bot ratio as chat message
				if (isSubscriber() || isEvaluationMode() || isModerator() || isSuperModerator() || isAdministrator()) {
					// The bot ratio arrives as hundredths of a percent. 1234 shows as 12.3%, with
					// the change from the previous value signed. A negative ratio shows NC.
					String message = packet.mBotRatio >= 0 ?
								String.format("<br><EM><font color=\"#7A8A9A\">INFO : Nouvelle moyenne mobile Duplicaté = %.01f%% (%+.01f%%)</font><br></EM>",packet.mBotRatio/100.f,(packet.mBotRatio - packet.mPreviousBotRatio)/100.f):
								("<EM><font color=\"#7A8A9A\">INFO : Nouvelle moyenne mobile Duplicaté = NC</font><br></EM>");
					disPlayInfoChatMessage(message);
					
					// Play a sound if needed
					if (GameSettings.getInstance(null).mPlaySounds) {
						if (GlobalVariables.getInstance().gBonusSound != null) {
							GlobalVariables.getInstance().gBonusSound.start();
						}
					}
				}
			}
		}
	}
	
	private void handleTableDonneProgressPacket(GSPacketTableDonneProgress packet) {
		// Send ping to server
		sendGSPacket(new GSPacketPing(0));
		
		// For each table in packet
		if (!packet.mTablesList.isEmpty()) {
			// Tables are matched by unique id. Progress for an unknown table is ignored.
			for(GSTableDonneProgress donnesPackList:packet.mTablesList){
				for(GSTable table:mRoomTablesList){
					if (donnesPackList.mTableUniqueId == table.mUniqueId) {
						table.mNumOfDonnes = donnesPackList.mNumOfDonnes;
						table.mDonneProgress = donnesPackList.mDonneProgress;
						break;
					}
				}
			}
		}
		
		if (getView() != null) {
			BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
			boardDrawerLayout.updateRoomTablesList(mLocalTable, mLocalTableRemoteDonnesLibres, mLocalTablePositionIndex, false);
		}
	}
	
	private void handleDonneRankingsPacket(GSPacketDonneRankings packet) {
		// If we are in Le Journalier game mode, display rankings
		if (GlobalVariables.getInstance().gGameManager.getGameMode() == 12) {
			// Update results
			mRoomPlayersList.clear();
			if (packet.mLeJournalierDonneRankingsPlayerList.size() > 0) {
				for(int iPlayer=0;iPlayer<packet.mLeJournalierDonneRankingsPlayerList.size();iPlayer++) {
					GSLeJournalierDonneRankingsPlayer packetPlayer = packet.mLeJournalierDonneRankingsPlayerList.get(iPlayer);
					if (packetPlayer != null) {
						GSRoomPlayer newPlayer = new GSRoomPlayer();
						newPlayer.mName = new String(packetPlayer.mName);
						// In this list mLocal flags the searched player and not the device's own
						// player. Code that reads mLocal here gets that meaning.
						newPlayer.mLocal = packetPlayer.mIsSearched ? true:false;	// !!! Use mLocal to know if this player is the searched player !!!
						newPlayer.mHuman = true;
						newPlayer.mDuplicateDonneRang = packetPlayer.mRank;
						// A fraction is turned into a whole percent and floored. 0.1234 becomes
						// 12.
						newPlayer.mDuplicateDonnePercent = (int) Math.floor(packetPlayer.mDonnePercent * 100.f);
						newPlayer.mDuplicateDonneScore = String.format("%+d",packetPlayer.mDonneScore);
						newPlayer.mDuplicatePoints = packetPlayer.mDonnePoints;
						newPlayer.mDuplicatePoints2 = packetPlayer.mPreneur;
						newPlayer.mDuplicateDonnePreneurEnchere = packetPlayer.mPreneurEnchere;
						newPlayer.mDuplicateNumOfPlayers = packetPlayer.mNumOfDonnePlayers;
						mRoomPlayersList.add(newPlayer);
					}
				}
			}
				
			if (getView() != null) {
				BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
				boardDrawerLayout.updateRoomPlayersList(true);
			}
		}
	}	
	
	private void handleRankingsPacket(GSPacketRankings packet) {
		// Update results
		if (getView() != null) {
			BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
			boardDrawerLayout.stopActivityIndicator();
			boardDrawerLayout.updateRankingsList(packet, true);
		}
	}
	
	private void handleEndOfData() {
		// For security send an EndOfData packet
		sendGSPacket(new GSPacket(1));
		// Set flag and disconnect
		mGlobalServerConnected = false;
		// The disconnect is delayed by 1.5 s, a single tick, so the packet just sent has time to
		// leave. The field is cleared before handleDisconnectPacket runs.
		mDisconnectCountDownTimer = new CountDownTimer(1500,1500){
			@Override
			public void onTick(long l) {
				;
			}
			@Override
			public void onFinish() {
				// Reset count down timer
				mDisconnectCountDownTimer = null;

				// Handle as disconnect packet
				handleDisconnectPacket();
			}
		}.start();
	}	
	
	private void handleResumeGame() {
		hideBackToGameView(true);
	}
	
	private void expandPlayerHand() {
		if (getView() != null) {
			CardsLayout cardsLayout = (CardsLayout)getView().findViewById(R.id.cardsLayout);
			int numOfCardsins = cardsLayout.getChildCount();
			
			// First we need to compute total number of cards in player hand
			int numOfCards = 0;
			for (int i=0; i<numOfCardsins; i++) {
				CardLayout cardInView = (CardLayout)(cardsLayout.getChildAt(i));
				if (((cardInView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) && (cardInView.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH)) ||
					((cardInView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) && (cardInView.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH))) {
					numOfCards++;
				}
			}
			
			// Runs player animation
			long duration = 300;
			if (!GameSettings.getInstance(null).mAnimateCards) {
				// With card animation turned off, the move still runs as a 10 ms animation, so it
				// goes through the same code path.
				duration = 10;
			}
			AdditiveAnimator animator = new AdditiveAnimator().withLayer();
			boolean launched = false;
			int index = 0;
			// This second pass must use the same card filters as the counting loop above.
			// Otherwise index and numOfCards disagree and the fan positions drift.
			for (int i=0; i<numOfCardsins; i++) {
				CardLayout cardInView = (CardLayout)(cardsLayout.getChildAt(i));
				if ((cardInView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) && (cardInView.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH)) {
					// Index counts every south card in the hand or in the écart in progress, in
					// child order. Cards in the écart keep their slot but are not moved, so the
					// hand fans out over numOfCards positions with gaps.
					PointF point = cardInView.positionExpandPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH,
																	   index,
																	   numOfCards,
																	   cardInView.getCard().getSelected(),
																	   false,
																	   mGyroX,
																	   mGyroY);
					float angle = cardInView.angleExpandPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
					float scale = cardInView.scaleExpandPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
					// Angle is converted from radians to degrees
					animator = animator.target(cardInView).
								x(point.x - (float)GlobalVariables.getInstance().gCardWidth/2.f).
								y(point.y - (float)GlobalVariables.getInstance().gCardHeight/2.f).
								rotation(angle * 57.295776f).
								scale(scale).
								setDuration(duration).
								thenWithDelay(0).
								target(cardInView).
								x(point.x - (float)GlobalVariables.getInstance().gCardWidth/2.f).
								y(point.y - (float)GlobalVariables.getInstance().gCardHeight/2.f).
								rotation(angle * 57.295776f).
								scale(scale).
								setDuration(duration);
					launched = true;
					index ++;
				} else if ((cardInView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) && (cardInView.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH)) {
					index ++;
				}
			}
			
			// If no card was targeted, the animator is never started.
			if (launched) {
				animator.start();
			}
		}
	}

	private void showAlert(String title,String message) {
		// No dialog is built while the activity is finishing.
		if (mMainActivity.isFinishing()) {
			return;
		}

		new AlertDialog.Builder(mMainActivity, AlertDialog.THEME_HOLO_DARK)
		.setTitle(title)
		.setMessage(message)
		.setCancelable(true)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.create()
		.show();
	}

	private int daysBetween(GregorianCalendar start,GregorianCalendar end) {
		// The divisor is a float, so the millisecond difference is divided in floating point and
		// then floored. 36 hours gives 1.5, which floors to 1 day. A negative span floors
		// downward: -12 hours gives -1.
		return (int) Math.floor((end.getTimeInMillis()-start.getTimeInMillis())/(1000*60*60*24f));
	}
	
	@SuppressLint("DefaultLocale")
	private String tickerText(int tournamentType,boolean inProgress,int startHour,int startMinute,int numOfDonnesInPartie,int donne,int seconds) {
		if (getView() != null) {
			String tournamentTypeStr;
			switch (tournamentType) {
				case 1:
					tournamentTypeStr = new String("Full Attack");
					break;
				case 2:
					tournamentTypeStr = new String("Full Attack avec sur-contrats");
					break;
				case 3:
					tournamentTypeStr = new String("Full Attack Papayou");
					break;
				case 4:
					tournamentTypeStr = new String("Full Défense");
					break;
				case 0:
				default:
					tournamentTypeStr = new String("Classique");
					break;
			}
			if (inProgress) {
				if (seconds >= 0) {
					if (seconds >= 3600) {
						// 3725 seconds shows as 1 h 2 min. The seconds left over are dropped.
						return String.format("Prochaine donne %d/%d dans %d h %d min.%s",donne+1,numOfDonnesInPartie,seconds/3600,(seconds%3600)/60,"     Touchez le tapis pour ramasser les cartes à la fin de chaque pli");
					} else if (seconds >= 60) {
						return String.format("Prochaine donne %d/%d dans %d min.%s",donne+1,numOfDonnesInPartie,seconds/60,"     Touchez le tapis pour ramasser les cartes à la fin de chaque pli");
					} else {
						return String.format("Prochaine donne %d/%d dans %d s.%s",donne+1,numOfDonnesInPartie,seconds,"     Touchez le tapis pour ramasser les cartes à la fin de chaque pli");
					}
				} else {
					String infoText = getString(R.string.nexttournamentinfotickertext);
					return String.format(getString(R.string.nexttournamentinprogresstickertext),tournamentTypeStr,startHour,startMinute,donne+1,numOfDonnesInPartie,infoText);
				}
			} else if (seconds >= 0) {
				String infoText = null;
				if (mLocalTable == null) {
					infoText = getString(R.string.nexttournamentinfotickertext);
				} else {
					infoText = getString(R.string.nexttournamentinfotabletickertext);
				}
				if (seconds >= 3600) {
					// This is the same hour and minute split as above, written as subtraction:
					// 3725 gives 1 h and (3725-3600)/60 = 2 min.
					return String.format(getString(R.string.nexttournamenthrtickertext),tournamentTypeStr,numOfDonnesInPartie,seconds/3600,(seconds-3600*(seconds/3600))/60,infoText);
				} else  if (seconds >= 60) {
					return String.format(getString(R.string.nexttournamentmintickertext),tournamentTypeStr,numOfDonnesInPartie,seconds/60,infoText);
				} else {
					return String.format(getString(R.string.nexttournamentsectickertext),tournamentTypeStr,numOfDonnesInPartie,seconds,infoText);
				}
			}
		}
		return null;
	}

    // ===========================================================
    // Methods
    // ===========================================================
    private String leJournalierTickerText(int numDonne) {
        return String.format(getString(R.string.lejournaliernextdonnetickertext), numDonne);
    }

    private void showSendChatMessageLayout() {
        if (getView() != null) {
            SendChatMessageLayout chatLayout = getView().findViewById(R.id.sendChatMessageLayout);
            chatLayout.mPosition = 2;
            chatLayout.setOnSendChatMessageListener(new SendChatMessageLayout.OnSendChatMessageListener() {
                @Override
                public void onSendChatMessage(String message) {
                    sendChatMessage(message);
                }
            });
            chatLayout.show(true);
        }
    }

    private void sendChatMessage(String message) {
        boolean allowed = false;
        // Outside game mode 5, a player who is not chat-banned may always talk. A banned player
        // may talk only as moderator, super moderator or administrator, and a banned subscriber
        // gets the "forbidden" text instead of "not allowed".
        if (GlobalVariables.getInstance().gGameManager.getGameMode() != 5) {
            if (isChatBanned()) {
                if (isSubscriber() || isModerator() || isSuperModerator() || isAdministrator()) {
                    if (isModerator() || isSuperModerator() || isAdministrator())
                        allowed = true;
                    else
                        disPlayInfoChatMessage(getString(R.string.chatforbiddentext));
                } else
                    disPlayInfoChatMessage(getString(R.string.chatnotallowedtext));
            } else
                allowed = true;
        } else {
            // In game mode 5, chat needs a subscription or a staff role first. A ban then blocks
            // plain subscribers and lets staff through.
            if (isSubscriber() || isModerator() || isSuperModerator() || isAdministrator()) {
                if (isChatBanned()) {
                    if (isModerator() || isSuperModerator() || isAdministrator())
                        allowed = true;
                    else
                        disPlayInfoChatMessage(getString(R.string.chatforbiddentext));
                } else
                    allowed = true;
            } else
                disPlayInfoChatMessage(getString(R.string.chatneedsubscriptiontext));
        }
        // Only a message that passed the checks above reaches the server. Refused messages stay
        // local and show as an info line in the room chat.
        if (allowed) {
            sendGSPacket(new GSPacketRoomChatMessage(mPlayerUniqueId, mPlayerPseudo, message));
        }
    }

    private void createLocalTable() {

        int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();

        // Table creation, closing, starting, kicking and settings act only in game modes 2, 3 and
        // 4. Any other mode makes these methods do nothing.
        if ((gameMode == 2) ||
                (gameMode == 3) ||
                (gameMode == 4)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mMainActivity);
            if (firebaseAnalytics != null)
                firebaseAnalytics.logEvent("CreateTable", null);
            SharedPreferences settings = mMainActivity.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
            String tableComments = settings.getString("TableComments", "");
            String tablePassword = settings.getString("TablePassword", "");
            // The stored speed is read as an int and mapped through GameSpeed, then sent as its
            // getValue(), so the number on the wire comes from the enum, not straight from the
            // preference.
            GameConsts.GameSpeed gameSpeed = GameConsts.GameSpeed.getGameSpeed(settings.getInt("TableGameSpeed", 1));
            int numOfPlayers = settings.getInt("TableNumOfPlayers", 4);
            int numOfDonnesInPartie = settings.getInt("TableNumOfDonnesInPartie", 10);
            boolean trainingMode = settings.getBoolean("TableTrainingMode", false);
            boolean priseInterdite = settings.getBoolean("TablePriseInterdite", false);
            boolean couleurAppeleeInterdite = settings.getBoolean("TableCouleurAppeleeInterdite", true);
            boolean priseAutoriseeOrdiReseau = settings.getBoolean("TablePriseAutoriseeOrdiReseau", true);
            boolean filterPlayers = settings.getBoolean("TableFilterPlayers", false);
            boolean forbidIgnoredPlayers = settings.getBoolean("TableForbidIgnoredPlayers", true);
            boolean allowSpectators = settings.getBoolean("TableAllowSpectators", false);
            boolean allowSpectatorsChat = settings.getBoolean("TableAllowSpectatorsChat", false);
            boolean filterSpectators = settings.getBoolean("TableFilterSpectators", true);
            boolean forbidIgnoredSpectators = settings.getBoolean("TableForbidIgnoredSpectators", true);
            boolean showSpectatorsCardsSpectators = settings.getBoolean("TableShowSpectatorsCardsSpectators", true);
            int signalisation = settings.getInt("TableSignalisation", 1);

            int tableGameSpeed = gameSpeed.getValue();
            int tableFlags = 0;
            // Each table option sets its own bit, and bits 0x2 and 0x4 are never set here. For
            // example, the defaults (calling color forbidden, network computer taking allowed,
            // ignored players forbidden, spectators filtered, ignored spectators forbidden,
            // spectators' cards shown) give 0x10|0x20|0x80|0x400|0x800|0x1000 = 0x1CB0.
            if (trainingMode) tableFlags |= 1;
            if (priseInterdite) tableFlags |= 0x8;
            if (couleurAppeleeInterdite) tableFlags |= 0x10;
            if (priseAutoriseeOrdiReseau) tableFlags |= 0x20;
            if (filterPlayers) tableFlags |= 0x40;
            if (forbidIgnoredPlayers) tableFlags |= 0x80;
            if (allowSpectators) tableFlags |= 0x100;
            if (allowSpectatorsChat) tableFlags |= 0x200;
            if (filterSpectators) tableFlags |= 0x400;
            if (forbidIgnoredSpectators) tableFlags |= 0x800;
            if (showSpectatorsCardsSpectators) tableFlags |= 0x1000;

            GSTableReservation tableReservation = new GSTableReservation();

            // Send create table request to server
            GSPacketCreateTableRequest gsPacket = new GSPacketCreateTableRequest(numOfPlayers, tableFlags, 0, numOfDonnesInPartie, tableGameSpeed, signalisation, tableComments, tablePassword, tableReservation);
            gsPacket.setPacked(true);
            sendGSPacket(gsPacket);
        }
    }

    private void closeLocalTable() {

        int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();

        if ((gameMode == 2) ||
                (gameMode == 3) ||
                (gameMode == 4)) {
            // When a game is running at the table, leaving needs a yes from the user. With no game
            // running, the leave request goes out at once.
            if (mLocalTable != null) {
                // The dialog is skipped while the activity is finishing, since a dialog built on a
                // dying activity cannot show. In that case no leave request is sent from this
                // path.
                if (!mMainActivity.isFinishing())
                    new AlertDialog.Builder(mMainActivity, AlertDialog.THEME_HOLO_DARK)
                            .setTitle(R.string.app_name)
                            .setMessage(R.string.reallyquit_msg)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
            /* User confirmed leaving the table */
                                    if (mLocalTableRemoteDonnesLibres != null) {
                                        GSPacketLeaveTableRequest gsPacket = new GSPacketLeaveTableRequest(mLocalTableRemoteDonnesLibres.mUniqueId);
                                        sendGSPacket(gsPacket);
                                    }
                                }
                            })
                            .setNegativeButton(R.string.no, null)
                            .create()
                            .show();
            } else {
                if (mLocalTableRemoteDonnesLibres != null) {
                    GSPacketLeaveTableRequest gsPacket = new GSPacketLeaveTableRequest(mLocalTableRemoteDonnesLibres.mUniqueId);
                    sendGSPacket(gsPacket);
                }
            }
        }
    }

    private void startLocalTable() {
        int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();

        if ((gameMode == 2) ||
                (gameMode == 3) ||
                (gameMode == 4)) {
            // With no game running, only the player whose seat is the table chief's may ask for a
            // new deal. Sending -1 leaves the deal choice to the server.
            if (mLocalTable == null) {
                if ((mLocalTableRemoteDonnesLibres != null) &&
                        (mLocalTablePositionIndex == mLocalTableRemoteDonnesLibres.mChefDeTablePlayer)) {
                    sendGSPacket(new GSPacketNewDonneRequest(mLocalTableRemoteDonnesLibres.mUniqueId, -1));
                }
            } else {
                // The game board drawer is expanded, close it
                BoardDrawerLayout drawerLayout = getView().findViewById(R.id.boardDrawerLayout);
                if (drawerLayout != null) {
                    if (drawerLayout.isExpanded())
                        drawerLayout.hide();
                }
                // The hosting side starts the next deal through the game handler (message 128),
                // and only while the game is unplayed and waiting in NextDonne. A joining side
                // asks the server instead, once the last deal has been played.
                if (GlobalVariables.getInstance().gGameManager.isServer()) {
                    if ((GlobalVariables.getInstance().gGameManager.getPartie() != null) &&
                            (!GlobalVariables.getInstance().gGameManager.getPartie().getPlayed()) &&
                            (GlobalVariables.getInstance().gGameManager.getGameState() == GameManager.GameState.NextDonne))
                        GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessage(128);
                } else {
                    // mLocalTableRemoteDonnesLibres is dereferenced here without a null check.
                    // This branch therefore assumes a remote table is known whenever mLocalTable
                    // is set on a non-host.
                    if ((GlobalVariables.getInstance().gGameManager.getPartie() != null) &&
                            (GlobalVariables.getInstance().gGameManager.getPartie().lastDonne().getPlayed()) &&
                            (mLocalTablePositionIndex == mLocalTableRemoteDonnesLibres.mChefDeTablePlayer)) {
                        sendGSPacket(new GSPacketNewDonneRequest(mLocalTableRemoteDonnesLibres.mUniqueId, -1));
                    }
                }
            }
        }
    }

    private void kickLocalTable(int playerNo) {
        int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
        if ((gameMode == 2) ||
                (gameMode == 3) ||
                (gameMode == 4)) {
            if (mLocalTableRemoteDonnesLibres != null) {
                if (mLocalTable == null) {
                    // Only a human seat matching playerNo is kicked, and the loop stops at the
                    // first match. Computer players and unknown seat numbers send nothing.
                    for (GSPlayer gsPlayer : mLocalTableRemoteDonnesLibres.mPlayers)
                        if ((gsPlayer.mNo == playerNo) && (gsPlayer.mHuman)) {
                            sendGSPacket(new GSPacketKickLocalTablePlayer(mLocalTableRemoteDonnesLibres.mUniqueId, gsPlayer.mUniqueId));
                            return;
                        }
                }
            }
        }
    }

    private void settingsLocalTable() {
        int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();

        if ((gameMode == 2) ||
                (gameMode == 3) ||
                (gameMode == 4)) {
            if (mLocalTableRemoteDonnesLibres != null) {
                // Settings can be edited only while no game is running at the table. Request code
                // 132 lets the activity tell this result apart from others.
                if (mLocalTable == null) {
                    TableSettings tableSettings = TableSettings.getInstance(mMainActivity);
                    Intent intent = new Intent(mMainActivity, CreateTableActivity.class);
                    intent.putExtra("TableUniqueId", mLocalTableRemoteDonnesLibres.mUniqueId);
                    intent.putExtra("TableComments", tableSettings.mTableComments);
                    intent.putExtra("TablePassword", tableSettings.mTablePassword);
                    intent.putExtra("GameSpeed", tableSettings.mGameSpeed.getValue());
                    intent.putExtra("NumOfPlayers", tableSettings.mNumOfPlayers);
                    intent.putExtra("NumOfDonnesInPartie", tableSettings.mNumOfDonnesInPartie);
                    intent.putExtra("TrainingMode", tableSettings.mTrainingMode);
                    intent.putExtra("PriseInterdite", tableSettings.mPriseInterdite);
                    intent.putExtra("CouleurAppeleeInterdite", tableSettings.mCouleurAppeleeInterdite);
                    intent.putExtra("PriseAutoriseeOrdiReseau", tableSettings.mPriseAutoriseeOrdiReseau);
                    intent.putExtra("FilterPlayers", tableSettings.mFilterPlayers);
                    intent.putExtra("ForbidIgnoredPlayers", tableSettings.mForbidIgnoredPlayers);
                    intent.putExtra("AllowSpectators", tableSettings.mAllowSpectators);
                    intent.putExtra("AllowSpectatorsChat", tableSettings.mAllowSpectatorsChat);
                    intent.putExtra("FilterSpectators", tableSettings.mFilterSpectators);
                    intent.putExtra("ForbidIgnoredSpectators", tableSettings.mForbidIgnoredSpectators);
                    intent.putExtra("ShowSpectatorsCardsSpectators", tableSettings.mShowSpectatorsCardsSpectators);
                    intent.putExtra("Signalisation", tableSettings.mSignalisation);
                    mMainActivity.startActivityForResult(intent, 132);
                }
            }
        }
    }

    private void sendTableChatMessage(String message) {
        int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
        // Table chat is not sent in game modes 5, 6, 7 and 10. Elsewhere the text goes to the game
        // handler as message 148, with the text under "messageKey".
        if ((gameMode != 5) &&
                (gameMode != 6) &&
                (gameMode != 7) &&
                (gameMode != 10)) {
            // The manager is null-checked here only after getGameMode() has already been called on
            // it above.
            if ((GlobalVariables.getInstance().gGameManager != null) &&
                    (GlobalVariables.getInstance().gGameManager.getHandler() != null)) {
                Message msg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("messageKey", message);
                msg.setData(bundle);
                msg.what = 148;
                GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(msg);
            }
        }
    }

    private void disPlayInfoChatMessage(String msg) {
        if (msg != null) {
            if (getView() != null) {
                BoardDrawerLayout drawerLayout = getView().findViewById(R.id.boardDrawerLayout);
                drawerLayout.displayRoomPlayersChatMessage(msg, null, true, true);
            }
        }
    }

    private void disPlayInfoTableChatMessage(String msg) {
        if (msg != null) {
            // Join and leave notices are shown only while the table chat is visible. Otherwise
            // they are dropped, not queued.
            if ((mShowTableChat) && (getView() != null)) {
                TableChatLayout tableChatLayout = getView().findViewById(R.id.tableChatLayout);
                tableChatLayout.displayChatMessage(msg, null, true, true);
            }
        }
    }

    private void showNeedSubscriptionAlert() {
        showAlert(getString(R.string.app_name), getString(R.string.needsubscription_msg));
    }

    private void showTrainingModeOnlyAlert() {
        showAlert(getString(R.string.app_name), getString(R.string.trainingmodeonly_msg));
    }

    private void show4PlayersOnlyAlert() {
        showAlert(getString(R.string.app_name), getString(R.string.fourplayersonly_msg));
    }

    private void showJoinPlayerAlert(Player player) {
        disPlayInfoTableChatMessage(String.format(getString(R.string.joinplayertext), player.getName()));
    }

    private void showLeavePlayerAlert(Player player) {
        disPlayInfoTableChatMessage(String.format(getString(R.string.leaveplayertext), player.getName()));
    }

    private void showJoinSpectatorAlert(String pseudo) {
        disPlayInfoTableChatMessage(String.format(getString(R.string.joinspectatortext), pseudo));
    }

    private void showLeaveSpectatorAlert(String pseudo) {
        disPlayInfoTableChatMessage(String.format(getString(R.string.leavespectatortext), pseudo));
    }

    private void showLeavePlayerServerAlert() {
        showAlert(getString(R.string.closedtablealert_title), getString(R.string.closedtablealert_msg));
    }

    private void showDisconnectedPlayerAlert(Player player) {
        Toast.makeText(mMainActivity.getApplicationContext(), String.format(getString(R.string.disconnectedplayertext), player.getName()), Toast.LENGTH_LONG).show();
    }

    private void showAirplaneModeAlert() {
        showAlert(getString(R.string.airplanemodealert_title), getString(R.string.airplanemodealert_msg));
    }

    public boolean isConnected() {

        ConnectivityManager cm = (ConnectivityManager) mMainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null network info means no active network, so this returns false rather than throwing.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null && info.isAvailable() && info.isConnected());
    }

    private void finishWithResult(GameConsts.QuitReason quitReason) {
        // In every network game mode, the session is closed and cleared before the game ends. In
        // other modes it is closed only for a local session, so a session left open stays
        // available to the caller.
        switch (GlobalVariables.getInstance().gGameManager.getGameMode()) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 10:
            case 11:
            case 12:
                if (GlobalVariables.getInstance().gSessionManager != null) {
                    GlobalVariables.getInstance().gSessionManager.closeNetworkCommunication();
                    GlobalVariables.getInstance().gSessionManager = null;
                }
                break;
            default:
                if (GlobalVariables.getInstance().gGameManager.isLocalSession() && (GlobalVariables.getInstance().gSessionManager != null)) {
                    GlobalVariables.getInstance().gSessionManager.closeNetworkCommunication();
                    GlobalVariables.getInstance().gSessionManager = null;
                }
                break;
        }
        // endGame runs after the session teardown, so the activity sees the network already
        // closed.
        if (mMainActivity != null) {
            mMainActivity.endGame(quitReason);
        }
    }

    private void requestNewInterstitial() {
        // The flag stops a second load from starting while one is still pending. Both load
        // callbacks clear it, so a failed load can be retried.
        if (mInterstitialAdRequesting)
            return;

        AdRequest adRequest = new AdRequest.Builder()
                .addKeyword("tarot")
                .addKeyword("tarot gratuit")
                .addKeyword("tarot en ligne")
                .addKeyword("tarot sur internet")
                .addKeyword("tarot multijoueur")
                .addKeyword("tarot \u00e0 5")
                .addKeyword("jeu de cartes")
                .addKeyword("cartes")
                .addKeyword("belote")
                .addKeyword("belotte")
                .addKeyword("coinche")
                .addKeyword("skat")
                .addKeyword("poker")
                .addKeyword("rami")
                .addKeyword("crapette")
                .addKeyword("pr\u00e9sident")
                .addKeyword("whist")
                .addKeyword("solitaire")
                .build();
        mInterstitialAdRequesting = true;
        InterstitialAd.load(mMainActivity, getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The ad object is kept until it is dismissed or fails to show, and is
                        // then set to null so the same ad is never shown twice.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAdRequesting = false;
                        Log.i("GameFragment", "onAdLoaded");
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                Log.d("GameFragment", "Ad was clicked.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
                                Log.d("GameFragment", "Ad dismissed fullscreen content.");
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.e("GameFragment", "Ad failed to show fullscreen content.");
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                Log.d("GameFragment", "Ad recorded an impression.");
                                // Each recorded impression lowers the last-ad counter in
                                // GameSettings, which is the same state checkLastAd reads.
                                GameSettings.getInstance(mMainActivity).decLastAd(mMainActivity);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d("GameFragment", "Ad showed fullscreen content.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d("GameFragment", loadAdError.toString());
                        // After a failed load, mInterstitialAd is null, so code showing the ad
                        // must check for null.
                        mInterstitialAd = null;
                        mInterstitialAdRequesting = false;
                    }
                });
    }

    private void textToSpeech(String message) {
        // Only the API-21 style call is used, so ttsUnder20 is never reached from here.
        ttsGreater21(message);
    }

    /**
     * Speaks the text with the legacy HashMap-based API.
     */
    private void ttsUnder20(String text) {
        HashMap<String, String> map = new HashMap<>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        // The utterance id is fixed, so every message spoken this way shares one id. QUEUE_ADD
        // plays messages in order instead of cutting off the one already speaking.
        mTts.speak(text, TextToSpeech.QUEUE_ADD, map);
    }

    /**
     * Speaks the text with an utterance id built from this fragment's hash code.
     */
    private void ttsGreater21(String text) {
        // The id comes from this fragment's hashCode, so all utterances from one fragment share an
        // id. mTts is static and must be set up before this is called.
        String utteranceId=this.hashCode() + "";
        mTts.speak(text, TextToSpeech.QUEUE_ADD, null, utteranceId);
    }

    private void vibrate() {
        // The vibration length is 500 ms.
        Vibrator v = (Vibrator) mMainActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 500 milliseconds
        v.vibrate(500);
    }

    private void handleMessageGameShouldPlayContratReussiSound() {
    }

    private void handleMessageReceivePacket(Message msg) {
    }

    private void handleDeletePartiePacket() {
    }

    private void handleDuplicateDonneInfosRangsPacket(GSPacketDuplicateDonneInfosRangs packet) {
    }

    private boolean checkLastAd() {
        // When the ad check fails, the request-to-watch-an-ad screen opens with ad removal
        // disabled, under request code 139. mRequestWatchAdActive marks that the screen is
        // pending, and the caller gets false so it can hold its action.
        if (!GameSettings.getInstance(mMainActivity).checkLastAd(mMainActivity)) {
            Intent intent = new Intent(mMainActivity, RequestWatchAdActivity.class);
            intent.putExtra("RemoveAdsEnabled",false);
            mMainActivity.startActivityForResult(intent, 139);
            mRequestWatchAdActive = true;
            return false;
        }
        return true;
    }

    private void createCallbackToParentActivity() {
        try {
            // The host activity must be a MainActivity. Any other host is turned into a
            // ClassCastException whose message still names the listener interface.
            mMainActivity = (MainActivity) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(e.toString()
                    + " must implement OnButtonClickedListener");
        }
    }

    // >>>> PACKET HANDLING
    private void handleRequestProgressPacket(GSPacketRequestProgress gsPacketRequestProgress) {
    }


    private void handlePlayerAttributesPacket(GSPacketPlayerAttributes gsPacketPlayerAttributes) {
    }

    public class OnBoardDrawerShowChatMessageLayoutListener {
        void onShowChatMessageLayout() {
        }
    }

    public class OnBoardDrawerSendChatMessageListener {
        void onSendChatMessage(String message) {
        }
    }


    /**
     * Zoom is symmetric around the card at offset 0 (2.0x), dropping to 1.8, 1.6, 1.4, 1.2 and 1.1
     * at offsets ±1 to ±5. For example, the card two places left of the touched one gets 1.6x. Any
     * offset beyond ±5 returns 1.0, so cards outside that window keep their normal size.
     */
    private float neighbouringCardsZoomFactor(int position) {

        if (position == -5) {
            return 1.1f;
        } else if (position == -4) {
            return 1.2f;
        } else if (position == -3) {
            return 1.4f;
        } else if (position == -2) {
            return 1.6f;
        } else if (position == -1) {
            return 1.8f;
        } else if (position == 0) {
            return 2.0f;
        } else if (position == 1) {
            return 1.8f;
        } else if (position == 2) {
            return 1.6f;
        } else if (position == 3) {
            return 1.4f;
        } else if (position == 4) {
            return 1.2f;
        } else if (position == 5) {
            return 1.1f;
        } else {
            return (1.0f);
        }
    }

	// endregion
}
