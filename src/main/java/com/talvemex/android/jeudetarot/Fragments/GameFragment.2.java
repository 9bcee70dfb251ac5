package com.talvemex.android.jeudetarot.Fragments;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvemex.android.jeudetarot.Activities.MainActivity;
import com.talvemex.android.jeudetarot.ArcMenu.ArcLayout;
import com.talvemex.android.jeudetarot.ArcMenu.ArcMenu;
import com.talvemex.android.jeudetarot.Game.SessionManager;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRankingsRequest;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Language;
import com.talvemex.android.jeudetarot.Utilities.OnSwipeTouchListener;
import com.talvemex.android.jeudetarot.Views.BoardDrawerLayout;
import com.talvemex.android.jeudetarot.Views.GameMenuDrawerLayout;
import com.talvemex.android.jeudetarot.Views.RippleView;
import java.util.Locale;

/**
 * This class manages the game UI
 */

public class GameFragment extends Fragment implements View.OnClickListener {

    // Constants
    private static final int[] GAMEARCMENU_DRAWABLES = { R.drawable.reviewbutton, R.drawable.menubutton, R.drawable.soundbutton };

    private MainActivity mMainActivity = null;
    private String mPlayerPseudo = null;
    private static Handler mHandler = null;
    private static TextToSpeech mTts = null;
    private boolean mGlobalServerConnected = false;
    private int mLoginSelector = 0;
    private boolean mReviewChienEnabled = false;
    private boolean mPliPrecedentEnabled = false;

    private View.OnClickListener mEncheresBoardOnClickListener = null;
    private View.OnClickListener mAppelRoiBoardOnClickListener = null;
    private View.OnClickListener mPoigneesBoardOnClickListener = null;
    private View.OnClickListener mGameMenuDrawerOnClickListener = null;
    private View.OnClickListener mBackToGameOnClickListener = null;

    private boolean mDisplayAds = true;
    private boolean mInterstitialAdRequesting = false;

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
}
