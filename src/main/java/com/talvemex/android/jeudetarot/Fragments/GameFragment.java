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

public class GameFragment extends Fragment implements View.OnClickListener
{
	// *************************************************
	// region Static Constants/Variables
	// *************************************************
	public final static String TAG = "GameFragment";
	/**
	 * Static, so one handler is shared by every GameFragment instance and survives recreation of
	 * the fragment; getHandler returns this shared field.
	 */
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
	private MainActivity mMainActivity = null;
	// endregion
	// *************************************************
	// region General Game Play Variables

	public boolean mAllowDownloadDonneWithJouerie = false;
	private boolean mVisible = false;

	private int mInitialGameMode = 0;




	// Help Timer Variables
	private Timer mHelpTimer = null;
	private Timer mZoomTimer = null;
	private Timer mBounceCardTimer = null;
	private Timer mSessionIdleTimer = null;
	private Timer mLeJournalierTimer = null;
	private GSPacketDuplicateNewTournament mLeJournalierNewTournamentPacket = null;
	private LeJournalierDonneResults mLeJournalierDonneResults = null;
	private boolean mLeJournalierDisplayInterstitialAd = false;

	private boolean mZoomingCard = false;
	private boolean mZoomingCardTriggered;

	private Card.CardPosition mStartZoomingNeighbouringCardsCardPosition;
	private Player.PlayerPosition mStartZoomingNeighbouringCardsPlayerPosition;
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
	private int[] mNumOfPoigneeAtouts = new int[3];
	/**
	 * One flag per card index, 22 entries.
	 */
	private boolean[] mPoigneeSelectCards = new boolean[22];
	private int mSelectedPoignee;

	private float mGyroX = 0.0f;
	private float mGyroY = 0.0f;

	// Multi-Player variables
	private String mPlayerPseudo = null;
	private boolean mGlobalServerConnected = false;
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

	private int mCurrentDonneInPartie = 0;
	private boolean mPlayerChatBanned;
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
	private boolean mPliPrecedentEnabled = false;
	/**
	 * Up to 5 cards, matched entry for entry with mPliPrecedentPositions;
	 * mNumOfPlayersPliPrecedent gives how many are valid.
	 */
	private int[] mPliPrecedentCards = new int[5];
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
	private View.OnClickListener mBackToGameOnClickListener = null;
	// endregion
	// *************************************************
	private CountDownTimer mStartGameManagerCountDownTimer = null;

	public Handler getHandler() { return mHandler;}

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

	// endregion
}
