/*
 * Builds the home screen: a five-item carousel of game modes, a five-item arc menu, and three
 * sliding drawers (game mode, training, network), and routes every tap to an action method on the
 * host MainActivity. onCreateView wires all of it and stores the three drawer click listeners in
 * fields; the drawers receive those listeners only when one of gameModeDrawer, trainingModeDrawer
 * or networkDrawer shows them. A carousel tap plays a sound and then, after a short timer, either
 * opens a drawer or shows a dialog. For the 3, 4 and 5 player positions, the choice depends on the
 * saved game read from app storage by loadLocalTGame, which loadSavedGame summarises in
 * mSavedGameValid. The mAlertBusy flag is shared by the dialogs so that a second one is not
 * stacked while one is open. Back key, system UI and tilt events reach the fragment only through
 * the public methods onKeyDown, onSystemUIVisibilityChanged and setGyroscope.
 */
package com.talvemex.android.jeudetarot.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.talvemex.android.jeudetarot.Activities.MainActivity;
import com.talvemex.android.jeudetarot.ArcMenu.ArcLayout;
import com.talvemex.android.jeudetarot.ArcMenu.ArcMenu;
import com.talvemex.android.jeudetarot.GameModeCarousel.GameModeCarousel;
import com.talvemex.android.jeudetarot.GameModeCarousel.GameModeCarouselAdapter;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.TGame.TGame;
import com.talvemex.android.jeudetarot.TGame.TGameMode;
import com.talvemex.android.jeudetarot.TGame.TTournamentType;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Language;
import com.talvemex.android.jeudetarot.Utilities.OnSwipeTouchListener;
import com.talvemex.android.jeudetarot.Views.GameModeDrawerLayout;
import com.talvemex.android.jeudetarot.Views.NetworkDrawerLayout;
import com.talvemex.android.jeudetarot.Views.TrainingModeDrawerLayout;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.GregorianCalendar;

// ***************************************************************
public class HomeFragment extends Fragment {
    // log TAG
    public static final String TAG = "HomeFragment";

    // Game mode carousel values
    public static final int CAROUSEL_LOCALNETWORK = 0;
    /**
     * The carousel values double as item positions 0 to 4 in the carousel, in this order.
     * setGyroscope hard-codes 4 as the last position when it wraps, so a new mode has to be added
     * in both places.
     */
    public static final int CAROUSEL_3PLAYERS = 1;
    public static final int CAROUSEL_4PLAYERS = 2;
    public static final int CAROUSEL_5PLAYERS = 3;
    public static final int CAROUSEL_NETWORK = 4;
    /**
     * This is the position selected and labelled when the view is built. A recreated fragment goes
     * through the no-argument constructor, so there it falls back to this 4-player default.
     */
    private int mGameModeCarouselValue = CAROUSEL_4PLAYERS; // default game mode

    // main arc menu item indexes
    public static final int MAINMENU_SETTINGS = 0;
    /**
     * These indexes follow the order of MAINARCMENU_DRAWABLES. initArcMenu switches on the literal
     * positions 0 to 4 rather than these names, so reordering one of the three needs the other two
     * changed to match.
     */
    public static final int MAINMENU_STATISTICS = 1;
    public static final int MAINMENU_GOOGLERANKINGS = 2;
    public static final int MAINMENU_HELP = 3;
    public static final int MAINMENU_SUBSCRIBE = 4;
    /**
     * Each drawable becomes one arc menu item, and its index in this array is the position passed
     * to the click switch in initArcMenu.
     */
    private static final int[] MAINARCMENU_DRAWABLES = { R.drawable.settingsbutton, R.drawable.statsbutton,
            R.drawable.googlebutton, R.drawable.helpbutton, R.drawable.subscribebutton };

    // used for callback to MainActivity
    private MainActivity mMainActivity = null;

    // used on gameModeDrawer() call
    View.OnClickListener mGameModeDrawerOnClickListener = null;
    /**
     * gameModeDrawer writes this before showing the drawer. mGameModeDrawerOnClickListener reads
     * it when a drawer button is tapped, to pick both the recorded carousel position and the
     * player count it passes on.
     */
    int mGameModeDrawerNumOfPlayers = 4;

    // used on trainingModeDrawer() call
    View.OnClickListener mTrainingModeDrawerOnClickListener = null;

    // used on networkDrawer() call
    View.OnClickListener mNetworkDrawerOnClickListener = null;

    /**
     * True when the last loadSavedGame call parsed the regular save file into a non-null TGame.
     * The 3, 4 and 5 player taps check this before reading the file a second time.
     */
    boolean mSavedGameValid = false;

    // flag to be set when any AlertDialog message box is shown
    boolean mAlertBusy = false;

    // ***************************************************************
    // The Fragment descendant to be created during device orientation
    // change must have a blank constructor, i.e. no parameters.
    public HomeFragment() {
    }

    // ***************************************************************
    public HomeFragment(int mGameModeCarouselValue) {
        // The value is not range-checked. Anything outside 0 to 4 matches no case in
        // setGameTypeDescLabelText, so the label keeps its layout text.
        this.mGameModeCarouselValue = mGameModeCarouselValue;
    }

    // ***************************************************************
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onAttach has already set this reference. The cast fails with a ClassCastException if the
        // host is any activity other than MainActivity.
        mMainActivity = (MainActivity) getActivity();

        View view = null;

        try {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            view = inflater.inflate( R.layout.fragment_home, container, false );
        } catch (InflateException e) {
            Log.e( "onCreateView", "Failed to inflate segment: " + e.getMessage());
        }

        // Both singletons are captured as finals by the listeners below. These listeners read the
        // current settings at tap time, not at build time.
        final GlobalVariables globalVariables = GlobalVariables.getInstance( mMainActivity );
        final GameSettings gameSettings = GameSettings.getInstance( mMainActivity );

        ImageView logoImageView = (ImageView) view.findViewById(R.id.Logo1imageView);
        if (logoImageView != null) {
            // The layout's logo stays in place for French; every other language gets the logo_en
            // image.
            if (globalVariables.gLanguage != Language.FRENCH) {
                logoImageView.setImageResource(R.drawable.logo_en);
            }
        }

        // ***************************************************************
        // Set up the carousel
        GameModeCarousel carousel = view.findViewById(R.id.gameModeCarousel);
        final GameModeCarouselAdapter adapter = new GameModeCarouselAdapter();
        adapter.setActivity(mMainActivity);
        carousel.setAdapter(adapter);

        // Set up the click listeners
        carousel.setOnItemSelectedListener( new GameModeCarousel.OnItemSelectedListener() {

            @Override
            public void onItemSelected(int item) {
                // Selecting an item (by swipe, by tilt, or by setSelectedItem) only relabels the
                // screen. Opening a mode needs a click.
                setGameTypeDescLabelText(item);
            }
        });

        carousel.setOnItemClickedListener( new GameModeCarousel.OnItemClickedListener() {

            @Override
            public void onItemClicked(final int item) {
                // The timer fires onFinish once, after 250 ms, and onTick does nothing. The
                // selection sound is started below before the timer, so the drawer or dialog
                // appears a quarter second after the sound begins. CountDownTimer posts to the
                // thread that created it, here the main thread, so the UI work in onFinish is
                // allowed.
                final CountDownTimer timer = new CountDownTimer(250, 250) {

                    @Override
                    public void onFinish() {
                        switch (item) {
                            case CAROUSEL_NETWORK:
                                // networkDrawer checks connectivity itself and shows an alert
                                // instead of the drawer when offline.
                                networkDrawer();
                                break;

                            case CAROUSEL_LOCALNETWORK:
                                // A tap while another dialog is open is ignored. Without network
                                // permission, the activity's no-network alert is shown instead.
                                if (!mAlertBusy) {
                                    if (mMainActivity.verifyNetworkPermissions()) {
                                        mAlertBusy = true;
                                        // Both buttons record the local network position before
                                        // starting. Join passes false and New passes true to
                                        // localNetworkStartGameAction. The dismiss listener clears
                                        // mAlertBusy after either button, and also after a cancel,
                                        // since the dialog is cancelable.
                                        new AlertDialog.Builder(mMainActivity, AlertDialog.THEME_HOLO_DARK)
                                                .setTitle(R.string.localnetworkgamealert_title)
                                                .setCancelable(true)
                                                .setOnDismissListener(dialog -> mAlertBusy = false)
                                                .setPositiveButton(R.string.localnetworkgamealert_join, new DialogInterface.OnClickListener() {

                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        mMainActivity.mLastGameModeCarouselValue = CAROUSEL_LOCALNETWORK;
                                                        mMainActivity.localNetworkStartGameAction( false );
                                                    }
                                                }).setNegativeButton(R.string.localnetworkgamealert_new, new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                mMainActivity.mLastGameModeCarouselValue = CAROUSEL_LOCALNETWORK;
                                                mMainActivity.localNetworkStartGameAction( true );
                                            }
                                        }).create().show();
                                    } else {
                                        mMainActivity.showNoNetworkAlert();
                                    }
                                }
                                break;

                            case CAROUSEL_3PLAYERS:
                                // Routing for 3 players works like this. With no valid save, open
                                // the drawer. With a training or finished save, offer to resume
                                // only if it was a 3-player game; otherwise open the drawer.
                                // Anything else, including a file that now reads as null, counts
                                // as a ranked game in progress and gets the resume-or-discard
                                // dialog. For example, a saved unfinished 5-player ranked game
                                // still triggers that dialog here, whatever its player count.
                                if (mSavedGameValid) {
                                    TGame tGame = loadLocalTGame( false );
                                    if ((tGame != null) && (tGame.getTrainingMode() || tGame.isOver())) {
                                        if (tGame.getNumOfPlayers() == 3) {
                                            mMainActivity.mLastGameModeCarouselValue = CAROUSEL_3PLAYERS;
                                            askForResumeGame( item );
                                        } else {
                                            gameModeDrawer( 3 );
                                        }
                                    } else {
                                        mMainActivity.mLastGameModeCarouselValue = CAROUSEL_3PLAYERS;
                                        askForResumeOrDiscardRankedGame( item );
                                    }
                                } else {
                                    gameModeDrawer( 3 );
                                }
                                break;

                            case CAROUSEL_4PLAYERS:
                                // Same routing as the 3-player case, with 4 as the player count
                                // that allows a resume.
                                if (mSavedGameValid) {
                                    TGame tGame = loadLocalTGame( false );
                                    if ((tGame != null) && (tGame.getTrainingMode() || tGame.isOver())) {
                                        if (tGame.getNumOfPlayers() == 4) {
                                            mMainActivity.mLastGameModeCarouselValue = CAROUSEL_4PLAYERS;
                                            askForResumeGame( item );
                                        } else {
                                            gameModeDrawer( 4 );
                                        }
                                    } else {
                                        mMainActivity.mLastGameModeCarouselValue = CAROUSEL_4PLAYERS;
                                        askForResumeOrDiscardRankedGame( item );
                                    }
                                } else {
                                    gameModeDrawer( 4 );
                                }
                                break;

                            case CAROUSEL_5PLAYERS:
                                // Same routing as the 3-player case, with 5 as the player count
                                // that allows a resume.
                                if (mSavedGameValid) {
                                    TGame tGame = loadLocalTGame( false );
                                    if ((tGame != null) && (tGame.getTrainingMode() || tGame.isOver())) {
                                        if (tGame.getNumOfPlayers() == 5) {
                                            mMainActivity.mLastGameModeCarouselValue = CAROUSEL_5PLAYERS;
                                            askForResumeGame( item );
                                        } else {
                                            gameModeDrawer( 5 );
                                        }
                                    } else {
                                        mMainActivity.mLastGameModeCarouselValue = CAROUSEL_5PLAYERS;
                                        askForResumeOrDiscardRankedGame( item );
                                    }
                                } else {
                                    gameModeDrawer( 5 );
                                }
                                break;

                            default:
                                break;
                        }
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                };

                // The sound plays only when the settings allow sounds and a selection sound has
                // been loaded. The timer starts either way.
                if (GameSettings.getInstance(null).mPlaySounds) {
                    if (globalVariables.gSelectedSound != null) {
                        globalVariables.gSelectedSound.start();
                    }
                }

                timer.start();
            }
        } );

        // Set index of last selected item
        carousel.setSelectedItem(mGameModeCarouselValue);

        TextView gameModeLabel = view.findViewById(R.id.gameMode);
        // The label scales 40 sp by the screen height in dp over 768, with a floor of 24 sp. A 480
        // dp screen gives 25 sp, a 1024 dp screen about 53.3 sp, and a 400 dp screen's 20.8 sp is
        // raised to 24.
        float labelSize = (GlobalVariables.getInstance().gScreenDpHeight * 40f)/768f;
        if (labelSize < 24f) labelSize = 24f;
        gameModeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelSize);

        // ***************************************************************
        // Set up the arc menu
        ArcMenu arcMenu = view.findViewById(R.id.mainArcMenu);
        ArcLayout arcLayout = arcMenu.findViewById(R.id.item_layout);
        // Item size is 64 dp on tablets and 48 dp otherwise, converted to pixels. At a density of
        // 2.0 that gives 128 or 96 pixels.
        int arcChildSize = (GlobalVariables.getInstance().gIsTablet) ? 64 : 48;
        arcLayout.setChildSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, arcChildSize, getResources().getDisplayMetrics()));
        arcLayout.setArc(-90.0f, -180.0f); // Bottom Left
        initArcMenu(arcMenu, MAINARCMENU_DRAWABLES);

        // Before dispatching, this listener first records the carousel position that matches the
        // player count the drawer was opened with, so the activity can reselect it later.
        // donnesLibresButton starts training instead when the training setting is on. The
        // duplicate buttons call their actions without the player count.
        mGameModeDrawerOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The default label shares the 4-player branch, so any count other than 3 or 5
                // records the 4-player position.
                switch (mGameModeDrawerNumOfPlayers) {
                    case 3:
                        mMainActivity.mLastGameModeCarouselValue = HomeFragment.CAROUSEL_3PLAYERS;
                        break;
                    default:
                    case 4:
                        mMainActivity.mLastGameModeCarouselValue = HomeFragment.CAROUSEL_4PLAYERS;
                        break;
                    case 5:
                        mMainActivity.mLastGameModeCarouselValue = HomeFragment.CAROUSEL_5PLAYERS;
                        break;
                }

                switch (view.getId()) {
                    case R.id.donnesLibresButton:
                        if (gameSettings.mTrainingMode)
                            mMainActivity.modeEntrainementAction( mGameModeDrawerNumOfPlayers );
                        else
                            mMainActivity.donnesLibresAction( mGameModeDrawerNumOfPlayers );
                        break;
                    case R.id.duplicateButton:
                        mMainActivity.duplicateAction();
                        break;
                    case R.id.duplicateattButton:
                        mMainActivity.duplicateAttaqueAction();
                        break;
                    case R.id.duplicateattsrctsButton:
                        mMainActivity.duplicateAttaqueSurContratsAction();
                        break;
                    case R.id.duplicatedefButton:
                        mMainActivity.duplicateDefenseAction();
                        break;
                    default:
                        break;
                }
            }
        };

        // Every training button records the 4-player position. The actions are called without a
        // player count.
        mTrainingModeDrawerOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMainActivity.mLastGameModeCarouselValue = HomeFragment.CAROUSEL_4PLAYERS;

                switch (view.getId())
                {
                    case R.id.chasseDuPetitButton:
                        mMainActivity.chasseDuPetit();
                        break;
                    case R.id.donnesGardeButton:
                        mMainActivity.donnesGardeAction();
                        break;
                    case R.id.donnesGardeSansButton:
                        mMainActivity.donnesGardeSansAction();
                        break;
                    case R.id.donnesGardeContreButton:
                        mMainActivity.donnesGardeContreAction();
                        break;
                    case R.id.donnesPriseButton:
                        mMainActivity.donnesPriseAction();
                        break;
                    case R.id.donnesaleatoiresButton:
                        mMainActivity.donnesAleatoiresAction();
                        break;
                    default:
                        break;
                }
            }
        };

        // Every button records the online position. Quick game and the identification button need
        // no credentials. Each other mode runs only when both the stored name and password are
        // non-empty, and otherwise falls back to sign-in or registration.
        mNetworkDrawerOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMainActivity.mLastGameModeCarouselValue = HomeFragment.CAROUSEL_NETWORK;

                switch (view.getId()) {
                    case R.id.libreButton:
                        if ((gameSettings.mSouthPlayerName.length() != 0) && (gameSettings.mSouthPlayerPassword.length() != 0)) {
                            mMainActivity.networkLibreAction();
                        } else {
                            mMainActivity.signInOrRegister();
                        }
                        break;
                    case R.id.libreqgButton:
                        mMainActivity.networkLibreQuickGame();
                        break;
                    case R.id.leJournalierButton:
                        if ((gameSettings.mSouthPlayerName.length() != 0) && (gameSettings.mSouthPlayerPassword.length() != 0)) {
                            mMainActivity.networkLeJounalierAction();
                        } else {
                            mMainActivity.signInOrRegister();
                        }
                        break;
                    case R.id.simultaneButton:
                        if ((gameSettings.mSouthPlayerName.length() != 0) && (gameSettings.mSouthPlayerPassword.length() != 0)) {
                            mMainActivity.networkSimultaneAction();
                        } else {
                            mMainActivity.signInOrRegister();
                        }
                        break;
                    case R.id.differeButton:
                        if ((gameSettings.mSouthPlayerName.length() != 0) && (gameSettings.mSouthPlayerPassword.length() != 0)) {
                            mMainActivity.networkDiffereAction();
                        } else {
                            mMainActivity.signInOrRegister();
                        }
                        break;
                    case R.id.differemarathonButton:
                        if ((gameSettings.mSouthPlayerName.length() != 0) && (gameSettings.mSouthPlayerPassword.length() != 0)) {
                            mMainActivity.networkDiffereMarathonAction();
                        } else {
                            mMainActivity.signInOrRegister();
                        }
                        break;
                    case R.id.identificationButton:
                        mMainActivity.signInOrRegister();
                        break;
                    default:
                        break;
                }
            }
        };

        // ***************************************************************
        // Set up the animated drawers listeners
        int bottomDrawerMargin;
        bottomDrawerMargin = globalVariables.gScreenWidthPixels * 20 / 1000;
        int rightDrawerMargin = globalVariables.gScreenHeightPixels * 14 / 1000;

        final GameModeDrawerLayout gameModeDrawerLayout = (GameModeDrawerLayout) view.findViewById(R.id.gameModeDrawerLayout);
        // A right swipe hides the drawer. Returning true marks the gesture as handled.
        gameModeDrawerLayout.setOnTouchListener( new OnSwipeTouchListener() {
            @Override
            public boolean onSwipeRight() {
                gameModeDrawerLayout.hide();
                return true;
            }
        } );

        final TrainingModeDrawerLayout trainingModeDrawerLayout = (TrainingModeDrawerLayout) view.findViewById(R.id.trainingModeDrawerLayout);
        trainingModeDrawerLayout.setOnTouchListener( new OnSwipeTouchListener() {
            @Override
            public boolean onSwipeRight() {
                trainingModeDrawerLayout.hide();
                return true;
            }
        } );

        final NetworkDrawerLayout networkDrawerLayout = (NetworkDrawerLayout) view.findViewById(R.id.networkDrawerLayout);
        networkDrawerLayout.setOnTouchListener( new OnSwipeTouchListener() {
            @Override
            public boolean onSwipeRight() {
                networkDrawerLayout.hide();
                return true;
            }
        } );

        // The saved game flag is set here, before the view is returned, so it is ready before the
        // first carousel tap.
        loadSavedGame();

        return view;
    }

    // The label names the item selected first: the carousel called back before the view was set
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setGameTypeDescLabelText(mGameModeCarouselValue);
    }

    // ***************************************************************
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This sets mMainActivity as early as attachment, before onCreateView runs. onDestroy sets
        // it back to null.
        createCallbackToParentActivity();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The current screen is reported to analytics each time the fragment resumes, including on
        // return from another screen.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mMainActivity);
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setCurrentScreen(mMainActivity, "Setting screen name: " + "Home", null /* class override */);
        }
    }

    // ***************************************************************
    @Override
    public void onDestroy() {
        // Clearing the reference makes loadLocalTGame return null, and it makes the dialog helpers
        // skip their work once the fragment is destroyed.
        mMainActivity = null;
        super.onDestroy();
    }

    // ***************************************************************
    // Helper method to propagate system UI visibility changes
    public void onSystemUIVisibilityChanged() {
        // The call goes to each drawer that is found in the view. Before the view exists, nothing
        // happens.
        View view = getView();
        if (view != null) {
            final GameModeDrawerLayout gameModeDrawerLayout = (GameModeDrawerLayout) view.findViewById(R.id.gameModeDrawerLayout);
            final TrainingModeDrawerLayout trainingModeDrawerLayout = (TrainingModeDrawerLayout) view.findViewById(R.id.trainingModeDrawerLayout);
            final NetworkDrawerLayout networkDrawerLayout = (NetworkDrawerLayout) view.findViewById(R.id.networkDrawerLayout);

            if (gameModeDrawerLayout != null) gameModeDrawerLayout.onSystemUIVisibilityChanged();
            if (trainingModeDrawerLayout != null) trainingModeDrawerLayout.onSystemUIVisibilityChanged();
            if (networkDrawerLayout != null) networkDrawerLayout.onSystemUIVisibilityChanged();
        }
    }

    // ***************************************************************
    // When user presses the back button check if drawers are open and if so close them
    // and absorb the event.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View view = getView();
        if (view != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Only the first press is handled: repeats from a held key fall through and return
                // false. The drawers are checked in a fixed order, and one press closes only the
                // first expanded drawer. A false result leaves the back key to the caller.
                if (event.getRepeatCount() == 0) {
                    final GameModeDrawerLayout gameModeDrawerLayout = view.findViewById(R.id.gameModeDrawerLayout);
                    if (gameModeDrawerLayout.isExpanded()) {
                        gameModeDrawerLayout.hide();
                        return true;
                    }
                    final TrainingModeDrawerLayout trainingModeDrawerLayout = view.findViewById(R.id.trainingModeDrawerLayout);
                    if (trainingModeDrawerLayout.isExpanded()) {
                        trainingModeDrawerLayout.hide();
                        return true;
                    }
                    final NetworkDrawerLayout networkDrawerLayout = view.findViewById(R.id.networkDrawerLayout);
                    if (networkDrawerLayout != null && networkDrawerLayout.isExpanded()) {
                        networkDrawerLayout.hide();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // ***************************************************************
    private void initArcMenu(ArcMenu menu, int[] drawables) {
        // Each drawable gets one ImageView item. A click waits 300 ms and then dispatches on the
        // item's position. Positions 2 and 4 first check connectivity and show the no-internet
        // alert instead when offline.
        final int itemCount = drawables.length;

        for (int i = 0; i < itemCount; i++) {
            ImageView item = new ImageView(mMainActivity);
            item.setImageResource(drawables[i]);

            // The anonymous listener can capture only an effectively final local, so the changing
            // loop index is copied here for each item.
            final int position = i;

            menu.addItem(item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The timer fires onFinish once, after 300 ms, and onTick does nothing.
                    final CountDownTimer timer = new CountDownTimer(300, 300) {

                        @Override
                        public void onFinish() {
                            switch (position) {
                                case 0:
                                    mMainActivity.settingsAction(0);
                                    break;
                                case 1:
                                    mMainActivity.statisticsAction();
                                    break;
                                case 2:
                                    if (isInternetAvailable())
                                        mMainActivity.googleRankingsAction();
                                    else
                                        showNoInternetAlert();
                                    break;
                                case 3:
                                    mMainActivity.helpAction();
                                    break;
                                case 4:
                                    if (isInternetAvailable())
                                        mMainActivity.subscribeAction();
                                    else
                                        showNoInternetAlert();
                                    break;
                                default:
                                    break;
                            }
                        }
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }
                    };
                    timer.start();
                }
            });
        }
    }

    // ***************************************************************
    // Close the arcmenu if it is navigated away from by a button click
    public void closeArcMenuAction(View view)
    {
        View ownView = getView();
        if (ownView != null) {
            ArcMenu arcMenu = ownView.findViewById(R.id.mainArcMenu);
            ArcLayout arcLayout = arcMenu.findViewById(R.id.item_layout);
            // switchState toggles the menu, so this check keeps a collapsed menu from being opened
            // by the call.
            if (arcLayout.isExpanded()) {
                arcMenu.switchState();
            }
        }
    }

    // ***************************************************************
    private void gameModeDrawer(int numOfPlayers) {
        View view = getView();
        if (view != null) {
            // The count is stored before show so that a tap in the drawer reads the count the
            // drawer was shown with. Without a view, neither the count nor the drawer changes.
            mGameModeDrawerNumOfPlayers = numOfPlayers;
            GameModeDrawerLayout gameModeDrawerLayout = view.findViewById(R.id.gameModeDrawerLayout);
            gameModeDrawerLayout.show(mGameModeDrawerNumOfPlayers, mGameModeDrawerOnClickListener);
        }
    }

    // ***************************************************************
    public void trainingModeDrawer() {
        View view = getView();
        if (view != null) {
            // The drawer is given the training listener built in onCreateView. Without a view this
            // does nothing.
            TrainingModeDrawerLayout trainingModeDrawerLayout = view.findViewById(R.id.trainingModeDrawerLayout);
            trainingModeDrawerLayout.show(mTrainingModeDrawerOnClickListener);
        }
    }

    // ***************************************************************
    private void networkDrawer() {
        // Connectivity is checked before anything else, so an offline tap shows the alert and
        // never reaches the drawer.
        if (!isInternetAvailable()) {
            showNoInternetAlert();
            return;
        }

        View view = getView();
        if (view != null) {
            GameSettings gameSettings = GameSettings.getInstance( mMainActivity );

            NetworkDrawerLayout networkDrawerLayout = (NetworkDrawerLayout) view.findViewById(R.id.networkDrawerLayout);
            // The stored name and password are passed to the drawer each time it opens, so it
            // reflects the current sign-in state.
            networkDrawerLayout.show(mNetworkDrawerOnClickListener, gameSettings.mSouthPlayerName, gameSettings.mSouthPlayerPassword);
        }
    }

    // ***************************************************************
    public void loadSavedGame() {
        TGame savedTGame = loadLocalTGame( false );
        // A missing file, an unreadable file, malformed JSON or an empty file all leave the flag
        // false.
        mSavedGameValid = (savedTGame != null);
    }

    // ***************************************************************
    private TGame loadLocalTGame( boolean asDuplicateGame ) {
        FileInputStream fis;

        // The result is null when there is no activity (before onCreateView, or after onDestroy),
        // when the file does not exist, or when reading or parsing fails. asDuplicateGame picks
        // which of two save files is read. Every call in this class passes false, so only the
        // regular save is read here.
        if (mMainActivity == null)
            return null;

        Gson gson = new GsonBuilder().create();

        TGame savedTGame = null;
        String filename;
        if (asDuplicateGame)
            filename = "savedDuplicateTGameState.json";
        else
            filename = "savedTGameState.json";

        try {
            try {
                fis = mMainActivity.openFileInput(filename);
            } catch (FileNotFoundException e) {
                return null;
            }

            // The file is read in 1024-byte chunks, and each chunk is decoded and appended until
            // read returns -1.
            StringBuffer fileContent = new StringBuffer("");

            byte[] buffer = new byte[1024];

            int n;
            while ((n = fis.read(buffer)) != -1) {
                fileContent.append(new String(buffer, 0, n));
            }

            // Gson fills a TGame from the JSON fields. Empty content yields null rather than an
            // exception.
            savedTGame = gson.fromJson(fileContent.toString(), TGame.class);

            try {
                fis.close();
            } catch (FileNotFoundException e) {
                return savedTGame;
            }
        } catch (JsonSyntaxException e) {
            // A syntax error is logged and treated like a missing save.
            Log.e("loadLocalTGame", e.getMessage(), e);
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            Log.e("loadLocalTGame", e.getMessage(), e);
            return null;
        }

        return savedTGame;
    }

    // ***************************************************************
    public void setGyroscope(float lDegrees) {
        if (getView() != null) {
            GameModeCarousel carousel = getView().findViewById(R.id.gameModeCarousel);
            int index = carousel.getSelectedItem();

            // A tilt of at least 0.6 either way moves the carousel one step, and values in between
            // do nothing. Moving left from position 0 wraps to 4, and moving right from 4 wraps to
            // 0. For example, index 0 with -0.7 selects 4, and index 2 with 0.8 selects 3. Each
            // call moves at most one position.
            if (lDegrees <= -0.6f) {
                index--;

                if (index >= 0) {
                    carousel.setSelectedItem(index);
                } else {
                    carousel.setSelectedItem(4);
                }
            } else if (lDegrees >= 0.6f) {
                index++;

                if (index <= 4) {
                    carousel.setSelectedItem(index);
                } else {
                    carousel.setSelectedItem(0);
                }
            }
        }
    }

    // ***************************************************************
    private void askForResumeOrDiscardRankedGame( final int index ) {
        GlobalVariables globalVariables = GlobalVariables.getInstance(mMainActivity);

        // The dialog appears only with a valid save, a live activity and no other dialog open.
        // Otherwise the tap does nothing.
        if (mSavedGameValid &&
                mMainActivity != null && !mMainActivity.isFinishing() && !mAlertBusy) {
            // The flag is raised before show, and the dismiss listener lowers it when any of the
            // three buttons closes the dialog.
            mAlertBusy = true;
            new AlertDialog.Builder(mMainActivity, AlertDialog.THEME_HOLO_DARK)
                    .setTitle(R.string.rankedgameinprogress_title)
                    .setMessage(R.string.rankedgameinprogress_msg)
                    .setOnDismissListener(dialog -> mAlertBusy = false)
                    .setPositiveButton(R.string.newgame,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // New game opens the game mode drawer with the player count
                                    // that matches the tapped position. Any other position does
                                    // nothing.
                                    switch (index) {
                                        case CAROUSEL_3PLAYERS:
                                            gameModeDrawer( 3 );
                                            break;
                                        case CAROUSEL_5PLAYERS:
                                            gameModeDrawer( 5 );
                                            break;
                                        case CAROUSEL_4PLAYERS:
                                            gameModeDrawer( 4 );
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            })
                    .setNeutralButton(R.string.resumegame,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // resumeModeAction is given no index, so it resumes whatever
                                    // the activity treats as the saved game.
                                    if (mMainActivity != null) {
                                        mMainActivity.resumeModeAction();
                                    }
                                }
                            })
                    .create().show();
        }
    }

    // ***************************************************************
    private void askForResumeGame( final int index ) {
        // The save file is read again here to build the dialog title. A null result or a finishing
        // activity means no dialog appears.
        if (!mAlertBusy) {
            GlobalVariables globalVariables = GlobalVariables.getInstance( mMainActivity );

            TGame tGame = loadLocalTGame( false );
            if (tGame != null) {
                if (mMainActivity != null && !mMainActivity.isFinishing()) {
                    // The title stays empty for the local network and online positions.
                    String gameTitle = new String();
                    switch (index) {
                        case CAROUSEL_LOCALNETWORK:
                            break;
                        case CAROUSEL_3PLAYERS:
                            if (tGame.getTrainingMode()) {
                                gameTitle = String.format("%s - %s", getString(R.string.game3players), getString(R.string.ddmenugamemode_modeentrainement));
                            } else {
                                gameTitle = String.format("%s", getString(R.string.game3players));
                            }
                            break;
                        case CAROUSEL_4PLAYERS:
                            // For 4 players, duplicate mode is checked before training mode, and
                            // the tournament type picks the suffix. For example, a 4-player
                            // duplicate game of type defense gets the 4-player label, a dash, and
                            // the duplicatedef label. Other tournament types get the plain
                            // duplicate suffix.
                            if (tGame.getGameMode() == TGameMode.duplicate) {
                                if (tGame.getTournamentType() == TTournamentType.attaque) {
                                    gameTitle = String.format("%s - %s", getString(R.string.game4players), getString(R.string.ddmenugamemode_duplicateatt));
                                } else if (tGame.getTournamentType() == TTournamentType.attaqueSurcontrats) {
                                    gameTitle = String.format("%s - %s", getString(R.string.game4players), getString(R.string.ddmenugamemode_duplicateattsrcts));
                                } else if (tGame.getTournamentType() == TTournamentType.defense) {
                                    gameTitle = String.format("%s - %s", getString(R.string.game4players), getString(R.string.ddmenugamemode_duplicatedef));
                                } else {
                                    gameTitle = String.format("%s - %s", getString(R.string.game4players), getString(R.string.ddmenugamemode_duplicate));
                                }
                            } else if (tGame.getTrainingMode()) {
                                gameTitle = String.format("%s - %s", getString(R.string.game4players), getString(R.string.ddmenugamemode_modeentrainement));
                            } else {
                                gameTitle = String.format("%s", getString(R.string.game4players));
                            }
                            break;
                        case CAROUSEL_5PLAYERS:
                            if (tGame.getTrainingMode()) {
                                gameTitle = String.format("%s - %s", getString(R.string.game5players), getString(R.string.ddmenugamemode_modeentrainement));
                            } else {
                                gameTitle = String.format("%s", getString(R.string.game5players));
                            }
                            break;
                        case CAROUSEL_NETWORK:
                            break;
                        default:
                            break;
                    }
                    // The flag is set just before show and cleared by the dismiss listener. This
                    // keeps taps that arrive while the dialog is open from raising a second
                    // dialog.
                    mAlertBusy = true;
                    new AlertDialog.Builder(mMainActivity, AlertDialog.THEME_HOLO_DARK)
                            .setTitle(gameTitle)
                            .setMessage(R.string.resumegame_msg)
                            .setOnDismissListener(dialog -> mAlertBusy = false)
                            .setPositiveButton(R.string.yes,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Yes resumes the saved game through the activity.
                                            mMainActivity.resumeModeAction();
                                        }
                                    })
                            .setNegativeButton(R.string.no,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {

                                            // No opens the game mode drawer for the tapped player
                                            // count. The local network and online positions do
                                            // nothing.
                                            switch (index) {
                                                case CAROUSEL_LOCALNETWORK:
                                                    break;
                                                case CAROUSEL_3PLAYERS:
                                                    gameModeDrawer( 3 );
                                                    break;
                                                case CAROUSEL_4PLAYERS:
                                                    gameModeDrawer( 4 );
                                                    break;
                                                case CAROUSEL_5PLAYERS:
                                                    gameModeDrawer( 5 );
                                                    break;
                                                case CAROUSEL_NETWORK:
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    })
                            .create().show();
                }
            }
        }
    }

    // ***************************************************************
    private void setGameTypeDescLabelText( int item ) {
        // This has no effect before the view exists. That is why onViewCreated sets the first
        // label.
        if (getView() != null) {
            // Set up the game mode description label
            TextView textView = (TextView) getView().findViewById(R.id.gameMode);
            if (textView != null) {
                // Each carousel position maps to its own label string. Other values leave the
                // current text.
                switch (item) {
                    case CAROUSEL_LOCALNETWORK:
                        textView.setText(R.string.localgame);
                        break;
                    case CAROUSEL_3PLAYERS:
                        textView.setText(R.string.game3players);
                        break;
                    case CAROUSEL_4PLAYERS:
                        textView.setText(R.string.game4players);
                        break;
                    case CAROUSEL_5PLAYERS:
                        textView.setText(R.string.game5players);
                        break;
                    case CAROUSEL_NETWORK:
                        textView.setText(R.string.onlinegame);
                        break;
                    default:
                        break;
                }
                // A new label can have a different length, so a layout pass is requested to resize
                // the view.
                textView.requestLayout();
            }
        }
    }

    private void showNoInternetAlert() {
        // The localized title and message are loaded here and shown with a single OK button.
        showAlert(getString(R.string.nointernetalert_title), getString(R.string.nointernetalert_msg));
    }

    private void showAlert(String function, String text) {
        // No dialog is shown once the activity is finishing, since the builder needs a live
        // window. This alert does not set or check mAlertBusy.
        if (mMainActivity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mMainActivity, AlertDialog.THEME_HOLO_DARK).setTitle(function)
                .setMessage(text).setCancelable(true)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).create().show();
    }

    private boolean isInternetAvailable() {
        // The application context is used for the system service lookup.
        ConnectivityManager cm = (ConnectivityManager) mMainActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null otherwise check if we are connected
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * mSubscriptionEndDate is read as an integer with digits YYYYMMDD. The year is the value
     * divided by 10000, the month is the next two digits, and the day is the last two. Zero means
     * no subscription. The result is true while the current time is not after midnight on the
     * built calendar date.
     */
    private boolean hasSubscription()
    {
        GameSettings gameSettings = GameSettings.getInstance( null );
        if (gameSettings.mSubscriptionEndDate != 0) {
            int year = (int) (gameSettings.mSubscriptionEndDate/10000);
            int month = (int) ((gameSettings.mSubscriptionEndDate - (year*10000L))/100);
            int day = (int) (gameSettings.mSubscriptionEndDate - (year*10000L) - (month*100L));
            GregorianCalendar now = new GregorianCalendar();
            GregorianCalendar date = new GregorianCalendar(year/*YYYY*/, month/*MM*/, day/*DD*/, 0 /*HH*/, 0 /*MM*/, 0 /*SS*/);
            if (!now.after(date)) {
                return true;
            }
        }
        return false;
    }

    // ***************************************************************
    // Create the callback to the MainActivity plus validation that MainActivity
    // actually implements the method defined in OnButtonClickedListener.
    private void createCallbackToParentActivity() {
        // onAttach calls this, so a host other than MainActivity fails at attachment. The rethrown
        // exception keeps the original exception's text in its message.
        try {
            // Activities containing this fragment must implement its
            // callbacks.
            mMainActivity = (MainActivity) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(e.toString() + " must implement OnButtonClickedListener");
        }
    }
}
