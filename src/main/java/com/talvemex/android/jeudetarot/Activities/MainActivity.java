/*
 * Starts the program and switches the screens held in R.id.fragmentcontainerview. onCreate fills
 * the shared sizes, language and full screen mode, then lets BaseActivity make the layout, creates
 * the shared sounds and shows the home screen on a first start. Home screen actions store their
 * choices in GameSettings and call showFragment, which records the global game state and shows the
 * info button and home animation only with the home screen. Results of the login, settings and
 * subscription screens are saved into GameSettings, while create-table and watch-ad results are
 * passed on to the game fragment shown. Keys, system UI changes and gyroscope readings go to
 * whichever fragment is current, and chip purchases go through a web session opened for one
 * answer.
 */
package com.talvemex.android.jeudetarot.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.talvemex.android.jeudetarot.Fragments.GameFragment;
import com.talvemex.android.jeudetarot.Fragments.HomeFragment;
import com.talvemex.android.jeudetarot.Fragments.TGameFragment;
import com.talvemex.android.jeudetarot.Fragments.TMultiLocalJoinGameFragment;
import com.talvemex.android.jeudetarot.Fragments.TMultiLocalNewGameFragment;
import com.talvemex.android.jeudetarot.Fragments.TMultiQuickGameFragment;
import com.talvemex.android.jeudetarot.Fragments.TMultiQuickGameRankingsFragment;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.Game.GameConsts.GlobalGameState;
import com.talvemex.android.jeudetarot.Networking.AWSPacket;
import com.talvemex.android.jeudetarot.Networking.AWSPacketBuyProduct;
import com.talvemex.android.jeudetarot.Networking.TWebSession;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.TGame.TGameConsts;
import com.talvemex.android.jeudetarot.TGame.TGameConstsKt;
import com.talvemex.android.jeudetarot.TGame.TGameMode;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Language;
import com.talvemex.android.jeudetarot.Views.NetworkDrawerLayout;

import java.util.Locale;
import java.util.UUID;

/**
 * The program's start: sets up the shared sizes, language and sounds, then hosts the home screen,
 * the game screens (GameFragment for the online tables, TGameFragment for the Kotlin engine) and
 * the local network and quick game screens in R.id.fragmentcontainerview.
 */
public class MainActivity extends BaseActivity implements SensorEventListener {

    public static final String TAG = "MainActivity";

    // Requests of the activities started from here (132 and 139 are GameFragment's)
    private static final int REQUEST_SETTINGS = 130;
    private static final int REQUEST_LOGIN = 131;
    private static final int REQUEST_CREATETABLE = 132;
    private static final int REQUEST_SUBSCRIPTION = 133;
    private static final int REQUEST_WATCHAD = 139;
    /**
     * Only tags the location permission request made by verifyNetworkPermissions.
     */
    private static final int REQUEST_PERMISSIONS = 140;

    // Online game modes of the Java engine (GameFragment joins the room of the mode)
    private static final int GAMEMODE_LIBRE = 3;
    /**
     * These numbers are passed to GameFragment.newInstance; only GAMEMODE_LIBRE also sets its last
     * flag to true.
     */
    private static final int GAMEMODE_SIMULTANE = 5;
    private static final int GAMEMODE_DIFFERE = 6;
    private static final int GAMEMODE_DIFFEREMARATHON = 7;
    private static final int GAMEMODE_LEJOURNALIER = 12;

    // Carousel item shown when the home screen comes back
    public int mLastGameModeCarouselValue = HomeFragment.CAROUSEL_4PLAYERS;

    // Purchase sent to the web session once it is connected
    private AWSPacket mPendingAWSPacket = null;
    /**
     * The handler is created once and reused by every web session opened here. closeWebSession
     * compares it with the session's UI handler, so it closes only sessions this activity opened.
     */
    private Handler mWebSessionHandler = null;

    // This activity's own info button, shown over the home screen only: the game screens have their own
    private View mInfoButton;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The sizes and settings are read before the content view is made
        initGlobalVariables();

        // BaseActivity.onCreate already reads gFullScreenMode to hide or show the bars, so
        // initGlobalVariables has to run first.
        super.onCreate(savedInstanceState);

        // The players live in GlobalVariables and are created only when missing, so a re-created
        // activity reuses them.
        initSounds();

        // Looked up while no fragment's view is in the container, whose layouts hold buttons of the same id
        mInfoButton = findViewById(R.id.shuaInfoButton);
        // After a re-creation the fragment manager puts the last fragment back by itself, so only
        // the info button's visibility has to be set again.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment(mLastGameModeCarouselValue), GlobalGameState.GAMESTATE_IDLING);
        } else {
            mLastGameModeCarouselValue = savedInstanceState.getInt("LastGameModeCarouselValue", mLastGameModeCarouselValue);
            mInfoButton.setVisibility((getCurrentFragment() instanceof HomeFragment) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("LastGameModeCarouselValue", mLastGameModeCarouselValue);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The animation runs only with the home screen; onPause stops it in every case.
        if (getCurrentFragment() instanceof HomeFragment) {
            startHomeAnimation();
        }
        // The listener is registered only when the setting is on and the device has a gyroscope;
        // onPause unregisters it unconditionally.
        if (GameSettings.getInstance(this).mUseGyroscope) {
            SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            Sensor gyroscope = (sensorManager != null) ? sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) : null;
            if (gyroscope != null) {
                sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    @Override
    protected void onPause() {
        stopHomeAnimation();
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Only a session opened here is closed; see closeWebSession.
        closeWebSession();
        super.onDestroy();
    }

    // ***************************************************************
    // Start: sizes, language and sounds

    private void initGlobalVariables() {
        GlobalVariables gv = GlobalVariables.getInstance(this);
        GameSettings gs = GameSettings.getInstance(this);

        // One id per installation, sent with the logins
        if (gs.mDeviceUniqueId == null) {
            gs.mDeviceUniqueId = UUID.randomUUID().toString();
            gs.saveSettings(this);
        }

        // French only when the system language is French; every other language gets English.
        gv.gLanguage = Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage()) ? Language.FRENCH : Language.ENGLISH;
        // The value stored under PREF_FULLSCREEN wins; without it the current gFullScreenMode
        // stays.
        gv.gFullScreenMode = getSharedPreferences("SETTINGS", MODE_PRIVATE).getBoolean("PREF_FULLSCREEN", gv.gFullScreenMode);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        Configuration configuration = getResources().getConfiguration();
        // Smallest width of 600 dp or more counts as a tablet.
        gv.gIsTablet = configuration.smallestScreenWidthDp >= 600;
        // For example, 1920 px at density 3.0 gives 640 dp.
        gv.gScreenDpHeight = dm.heightPixels / dm.density;

        // Screen and card sizes as MainLayout sets them; MainLayout updates them to its own size
        gv.gScreenWidthPixels = dm.widthPixels;
        gv.gScreenHeightPixels = dm.heightPixels;
        MainLayout.setCardSize(gv);
        // The play height is the screen less 5/8 of a card height, each part divided as integers.
        // A 320 px card takes 160 + 40 = 200 px off a 1920 px screen, leaving 1720 px.
        gv.gScreenPlayHeightPixels = gv.gScreenHeightPixels - gv.gCardHeight / 2 - gv.gCardHeight / 8;

        // Text sizes in sp, larger on tablets
        float textScale = gv.gIsTablet ? 1.5f : 1.0f;
        // On a tablet these become 16.5, 21, 24, 30 and 39 sp.
        gv.gSmallTextSize = 11 * textScale;
        gv.gNormalTextSize = 14 * textScale;
        gv.gMediumTextSize = 16 * textScale;
        gv.gBigTextSize = 20 * textScale;
        gv.gVeryBigTextSize = 26 * textScale;
        // 8 dp in pixels: 24 px at density 3.0.
        gv.gButtonCornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm);
    }

    private void initSounds() {
        GlobalVariables gv = GlobalVariables.getInstance(this);
        // MediaPlayer.create returns null when the sound can't be made, which is why the players
        // check for null before start().
        if (gv.gSelectedSound == null) gv.gSelectedSound = MediaPlayer.create(this, R.raw.sound_selected);
        if (gv.gDealingCardsSound == null) gv.gDealingCardsSound = MediaPlayer.create(this, R.raw.sound_dealingcards);
        if (gv.gChoiceSound == null) gv.gChoiceSound = MediaPlayer.create(this, R.raw.sound_choice);
        if (gv.gBonusSound == null) gv.gBonusSound = MediaPlayer.create(this, R.raw.sound_bonus);
        if (gv.gWarningSound == null) gv.gWarningSound = MediaPlayer.create(this, R.raw.sound_warning);
        if (gv.gStartSound == null) gv.gStartSound = MediaPlayer.create(this, R.raw.sound_start);
        if (gv.gRamassePliSound == null) gv.gRamassePliSound = MediaPlayer.create(this, R.raw.sound_ramassepli);
        if (gv.gPoigneeSound == null) gv.gPoigneeSound = MediaPlayer.create(this, R.raw.sound_poignee);
    }

    // ***************************************************************
    // Fragments

    private Fragment getCurrentFragment() {
        // Returns whatever fragment now fills the container; right after showFragment it can still
        // be the old one, since the replacement is only scheduled.
        return getSupportFragmentManager().findFragmentById(R.id.fragmentcontainerview);
    }

    private void showFragment(Fragment fragment, GlobalGameState gameState) {
        // The global state changes before the transaction, so code that reads it during the switch
        // already sees the new screen's state.
        GlobalVariables.getInstance(this).gGameState = gameState;
        mInfoButton.setVisibility((fragment instanceof HomeFragment) ? View.VISIBLE : View.GONE);
        if (!(fragment instanceof HomeFragment)) {
            stopHomeAnimation();
        }
        // commitAllowingStateLoss lets the switch go ahead even when it comes after the state was
        // saved, such as from an activity result or a web session message.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentcontainerview, fragment)
                .commitAllowingStateLoss();
        if (fragment instanceof HomeFragment) {
            startHomeAnimation();
        }
    }

    private void showHome() {
        // A new HomeFragment is built each time, opening its carousel on the last game mode stored
        // here.
        showFragment(new HomeFragment(mLastGameModeCarouselValue), GlobalGameState.GAMESTATE_IDLING);
    }

    public GameFragment getGameFragment() {
        // Null whenever another kind of fragment is shown; the two getters below work the same
        // way.
        Fragment fragment = getCurrentFragment();
        return (fragment instanceof GameFragment) ? (GameFragment) fragment : null;
    }

    public TGameFragment getTGameFragment() {
        Fragment fragment = getCurrentFragment();
        return (fragment instanceof TGameFragment) ? (TGameFragment) fragment : null;
    }

    private HomeFragment getHomeFragment() {
        Fragment fragment = getCurrentFragment();
        return (fragment instanceof HomeFragment) ? (HomeFragment) fragment : null;
    }

    // Online table of the Java engine in the given mode
    private void startNetworkGame(int gameMode) {
        // The online flag is always set, and the last flag is true only for the free room.
        showFragment(GameFragment.newInstance(false, true, false, gameMode, gameMode == GAMEMODE_LIBRE),
                GlobalGameState.GAMESTATE_PLAYING);
    }

    // Game of the Kotlin engine; the players, training and tournament come from GameSettings
    private void startTGame(boolean isSinglePlayerGame, boolean isWebSession, boolean isServer, TGameMode gameMode, boolean resumeGame) {
        // TGameFragment reads its setup from these argument keys.
        Bundle args = new Bundle();
        args.putBoolean("isSinglePlayerGame", isSinglePlayerGame);
        args.putBoolean("isWebSession", isWebSession);
        args.putBoolean("isServer", isServer);
        args.putInt("gameMode", gameMode.getValue());
        args.putBoolean("resumeGame", resumeGame);
        TGameFragment fragment = new TGameFragment();
        fragment.setArguments(args);
        // GAMESTATE_PLAYINGT marks a game of the Kotlin engine, while startNetworkGame uses
        // GAMESTATE_PLAYING.
        showFragment(fragment, GlobalGameState.GAMESTATE_PLAYINGT);
    }

    private void startSinglePlayerTGame(int numOfPlayers, int gameMode, int tournamentType, boolean trainingMode,
                                        GameConsts.TrainingModeDistribution distribution) {
        GameSettings gs = GameSettings.getInstance(this);
        gs.mNumOfPlayers = numOfPlayers;
        gs.mGameMode = gameMode;
        gs.mTournamentType = tournamentType;
        gs.mTrainingMode = trainingMode;
        gs.mTrainingModeDistribution = distribution;
        // Saved before starting, because the engine takes its players, training and tournament
        // from GameSettings.
        gs.saveSettings(this);
        // Only the duplicate mode value gives TGameMode.duplicate; every other mode value is
        // played as random hands.
        startTGame(true, false, true, (gameMode == TGameMode.duplicate.getValue()) ? TGameMode.duplicate : TGameMode.randomHands, false);
    }

    // Ends a game of either engine and comes back home, telling why when it was not the player's choice
    public void endGame(GameConsts.QuitReason quitReason) {
        // A quit reason without a case in showQuitReasonAlert, such as UserQuit, brings the player
        // home with no dialog.
        showHome();
        showQuitReasonAlert(quitReason);
    }

    // ***************************************************************
    // Home screen actions: single-player games

    public void donnesLibresAction(int numOfPlayers) {
        // Free deals use game mode 0 and the attack-and-defence tournament, with training off and
        // random deals.
        startSinglePlayerTGame(numOfPlayers, 0, GameConsts.TOURNAMENT_ATTAQUEDEFENSE, false,
                GameConsts.TrainingModeDistribution.TRAININGMODE_DISTRIBUTION_RANDOM);
    }

    // Training deals: the 4-player game offers the deal kinds, the others play random deals
    public void modeEntrainementAction(int numOfPlayers) {
        HomeFragment homeFragment = getHomeFragment();
        // With 4 players and the home screen shown, the training drawer opens instead of a game.
        // Other counts, or no home screen, start random training deals at once.
        if (numOfPlayers == 4 && homeFragment != null) {
            homeFragment.trainingModeDrawer();
        } else {
            startTrainingGame(numOfPlayers, GameConsts.TrainingModeDistribution.TRAININGMODE_DISTRIBUTION_RANDOM);
        }
    }

    private void startTrainingGame(int numOfPlayers, GameConsts.TrainingModeDistribution distribution) {
        // The position is read from the drawer's buttons now, while the home screen is still in
        // place and they can still be found.
        GameSettings.getInstance(this).mTrainingModePosition = selectedTrainingModePosition();
        startSinglePlayerTGame(numOfPlayers, 0, GameConsts.TOURNAMENT_ATTAQUEDEFENSE, true, distribution);
    }

    // The position selected in the training drawer (attaquant, de devant, du milieu, du fond), else none
    private GameConsts.TrainingModePosition selectedTrainingModePosition() {
        int[] ids = {R.id.positionAttaquantButton, R.id.positionDeDevantButton, R.id.positionDuMilieuButton, R.id.positionDuFondButton};
        for (int k = 0; k < ids.length; k++) {
            View button = findViewById(ids[k]);
            // The first selected button wins and index k maps to position k + 1, so attaquant is 1
            // and du fond is 4. Buttons not found in the layout are skipped.
            if (button != null && button.isSelected()) return GameConsts.TrainingModePosition.getTrainingModePosition(k + 1);
        }
        return GameConsts.TrainingModePosition.TRAININGMODE_POSITION_NONFIXE;
    }

    public void chasseDuPetit() {
        startTrainingGame(4, GameConsts.TrainingModeDistribution.TRAININGMODE_DISTRIBUTION_CHASSEDUPETIT);
    }

    public void donnesGardeAction() {
        startTrainingGame(4, GameConsts.TrainingModeDistribution.TRAININGMODE_DISTRIBUTION_GARDE);
    }

    public void donnesGardeSansAction() {
        startTrainingGame(4, GameConsts.TrainingModeDistribution.TRAININGMODE_DISTRIBUTION_GARDESANS);
    }

    public void donnesGardeContreAction() {
        startTrainingGame(4, GameConsts.TrainingModeDistribution.TRAININGMODE_DISTRIBUTION_GARDECONTRE);
    }

    public void donnesPriseAction() {
        startTrainingGame(4, GameConsts.TrainingModeDistribution.TRAININGMODE_DISTRIBUTION_PRISE);
    }

    public void donnesAleatoiresAction() {
        startTrainingGame(4, GameConsts.TrainingModeDistribution.TRAININGMODE_DISTRIBUTION_RANDOM);
    }

    // Duplicate is played with 4 players
    private void startDuplicate(int tournamentType) {
        // Each duplicate variant differs only in its tournament type; training is off and the
        // deals are random.
        startSinglePlayerTGame(4, TGameMode.duplicate.getValue(), tournamentType, false,
                GameConsts.TrainingModeDistribution.TRAININGMODE_DISTRIBUTION_RANDOM);
    }

    public void duplicateAction() {
        startDuplicate(GameConsts.TOURNAMENT_ATTAQUEDEFENSE);
    }

    public void duplicateAttaqueAction() {
        startDuplicate(GameConsts.TOURNAMENT_ATTAQUE);
    }

    public void duplicateAttaqueSurContratsAction() {
        startDuplicate(GameConsts.TOURNAMENT_ATTAQUESURCONTRATS);
    }

    public void duplicateDefenseAction() {
        startDuplicate(GameConsts.TOURNAMENT_DEFENSE);
    }

    // The saved game (savedTGameState.json) goes on
    public void resumeModeAction() {
        // resumeGame set to true makes the fragment load the saved game rather than deal a new
        // one; randomHands is only the mode passed in.
        startTGame(true, false, true, TGameMode.randomHands, true);
    }

    // ***************************************************************
    // Home screen actions: local network and quick games

    public boolean verifyNetworkPermissions() {
        // Returns true only when coarse location is already granted. Otherwise it asks for it and
        // returns false, so the caller has to try again later.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, TGameConsts.Companion.getPermissions_coarse_location(), REQUEST_PERMISSIONS);
        return false;
    }

    public void showNoNetworkAlert() {
        showAlert(getString(R.string.nonetworkalert_title), getString(R.string.nonetworkalert_msg));
    }

    public void localNetworkStartGameAction(boolean newGame) {
        if (newGame) {
            TMultiLocalNewGameFragment fragment = new TMultiLocalNewGameFragment();
            // The host's lobby starts with the player count stored in the settings.
            fragment.setNumOfPlayers(GameSettings.getInstance(this).mNumOfPlayers);
            showFragment(fragment, GlobalGameState.GAMESTATE_IDLING);
        } else {
            showFragment(new TMultiLocalJoinGameFragment(), GlobalGameState.GAMESTATE_IDLING);
        }
    }

    // 0: back home; -1: the host starts the game; 1: joined a host's game
    public void finishTLocalSegment(int result) {
        // The host starts as server (-1) and a joined player as client (1); neither uses the web
        // session.
        if (result == -1) {
            startTGame(false, false, true, TGameMode.remoteRandomHands, false);
        } else if (result == 1) {
            startTGame(false, false, false, TGameMode.remoteRandomHands, false);
        } else {
            // The lobby left lets go of its matchmaking server or client: the next one makes its own
            Fragment fragment = getCurrentFragment();
            // endSession is called before the new home screen replaces the lobby, while the lobby
            // fragment is still the current one.
            if (fragment instanceof TMultiLocalNewGameFragment) {
                ((TMultiLocalNewGameFragment) fragment).endSession();
            } else if (fragment instanceof TMultiLocalJoinGameFragment) {
                ((TMultiLocalJoinGameFragment) fragment).endSession();
            }
            showHome();
        }
    }

    public void networkLibreQuickGame() {
        showFragment(new TMultiQuickGameFragment(), GlobalGameState.GAMESTATE_IDLING);
    }

    // 0: back home; -1: play the quick game
    public void finishTQuickGameSegment(int result) {
        if (result == -1) {
            // The quick game runs over the web session with this device as a client.
            startTGame(false, true, false, TGameMode.remoteQuickGame, false);
        } else {
            showHome();
        }
    }

    public void networkLibreQuickGameRankings(int numOfPlayers) {
        TMultiQuickGameRankingsFragment fragment = new TMultiQuickGameRankingsFragment();
        fragment.setNumOfPlayers(numOfPlayers);
        showFragment(fragment, GlobalGameState.GAMESTATE_IDLING);
    }

    // Back to the quick game screen
    public void finishTQuickGameRankingsSegment(int result) {
        // The result value is ignored; the rankings screen always leads back to the quick game
        // screen.
        networkLibreQuickGame();
    }

    // ***************************************************************
    // Home screen actions: online tables (Java engine)

    public void networkLibreAction() {
        startNetworkGame(GAMEMODE_LIBRE);
    }

    public void networkLeJounalierAction() {
        startNetworkGame(GAMEMODE_LEJOURNALIER);
    }

    public void networkSimultaneAction() {
        startNetworkGame(GAMEMODE_SIMULTANE);
    }

    public void networkDiffereAction() {
        startNetworkGame(GAMEMODE_DIFFERE);
    }

    public void networkDiffereMarathonAction() {
        startNetworkGame(GAMEMODE_DIFFEREMARATHON);
    }

    // ***************************************************************
    // Home screen actions: other screens

    public void signInOrRegister() {
        GameSettings gs = GameSettings.getInstance(this);
        Intent intent = new Intent(this, LoginActivity.class);
        // The login screen gets the current name and password; its answer is read in
        // onActivityResult under REQUEST_LOGIN.
        intent.putExtra("SouthPlayerName", gs.mSouthPlayerName);
        intent.putExtra("SouthPlayerPassword", gs.mSouthPlayerPassword);
        intent.putExtra("DeleteAccount", false);
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    public void settingsAction(int page) {
        GameSettings gs = GameSettings.getInstance(this);
        Intent intent = new Intent(this, SettingsActivity.class);
        // Every setting goes out under the key that readSettingsResult reads back, with enums sent
        // as their int values. DisplayRoundScores carries mDisplayDealScores, and AwsPlayerId is
        // sent but never read back.
        intent.putExtra("Page", page);
        intent.putExtra("SouthPlayerName", gs.mSouthPlayerName);
        intent.putExtra("SouthPlayerEmail", gs.mSouthPlayerEmail);
        intent.putExtra("SouthPlayerPassword", gs.mSouthPlayerPassword);
        intent.putExtra("SouthPlayerAvatar", gs.mSouthPlayerAvatar);
        intent.putExtra("SouthPlayerCountryCode", gs.mSouthPlayerCountryCode);
        intent.putExtra("EastPlayerName", gs.mEastPlayerName);
        intent.putExtra("NorthEastPlayerName", gs.mNorthEastPlayerName);
        intent.putExtra("NorthPlayerName", gs.mNorthPlayerName);
        intent.putExtra("NorthWestPlayerName", gs.mNorthWestPlayerName);
        intent.putExtra("WestPlayerName", gs.mWestPlayerName);
        intent.putExtra("GameSpeed", gs.mGameSpeed.getValue());
        intent.putExtra("FastDealing", gs.mFastDealing);
        intent.putExtra("DisplayRoundScores", gs.mDisplayDealScores);
        intent.putExtra("AnimateCards", gs.mAnimateCards);
        intent.putExtra("NoZoomCards", gs.mNoZoomCards);
        intent.putExtra("PreselectCards", gs.mPreselectCards);
        intent.putExtra("PickupCards", gs.mPickupCards);
        intent.putExtra("UseGyroscope", gs.mUseGyroscope);
        intent.putExtra("NumOfPlayers", gs.mNumOfPlayers);
        intent.putExtra("NumOfDonnesInPartie", gs.mNumOfDonnesInPartie);
        intent.putExtra("TrainingMode", gs.mTrainingMode);
        intent.putExtra("GameMode", gs.mGameMode);
        intent.putExtra("TournamentType", gs.mTournamentType);
        intent.putExtra("DistributionMode", gs.mDistributionMode.getValue());
        intent.putExtra("PriseInterdite", gs.mPriseInterdite);
        intent.putExtra("CouleurAppeleeInterdite", gs.mCouleurAppeleeInterdite);
        intent.putExtra("Signalisation", gs.mSignalisation);
        intent.putExtra("AwsPlayerId", gs.awsPlayerId);
        startActivityForResult(intent, REQUEST_SETTINGS);
    }

    public void statisticsAction() {
        startActivity(new Intent(this, StatsActivity.class));
    }

    public void googleRankingsAction() {
        startActivity(new Intent(this, GoogleRankingsActivity.class));
    }

    public void helpAction() {
        startActivity(new Intent(this, HelpActivity.class));
    }

    public void subscribeAction() {
        GameSettings gs = GameSettings.getInstance(this);
        Intent intent = new Intent(this, SubscriptionActivity.class);
        intent.putExtra("SouthPlayerName", gs.mSouthPlayerName);
        intent.putExtra("SouthPlayerPassword", gs.mSouthPlayerPassword);
        // The subscription screen's answer comes back under REQUEST_SUBSCRIPTION as a quit reason.
        startActivityForResult(intent, REQUEST_SUBSCRIPTION);
    }

    // onClick of the info button; the local network host screen keeps it for itself
    @Override
    public void aboutAction(View view) {
        // On the local network host screen the info button goes to that fragment; on any other
        // screen it opens the About screen.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof TMultiLocalNewGameFragment) {
            ((TMultiLocalNewGameFragment) fragment).aboutAction(view);
        } else {
            super.aboutAction(view);
        }
    }

    // onClick of the home screen's background: closes its arc menu
    public void closeArcMenuAction(View view) {
        HomeFragment homeFragment = getHomeFragment();
        if (homeFragment != null) {
            // Clicks on that background do nothing unless the home screen is the current fragment.
            homeFragment.closeArcMenuAction(view);
        }
    }

    // onClick of a table's join button in the online room's tables list (tablesrow)
    public void boardJoinTableAction(View view) {
        GameFragment gameFragment = getGameFragment();
        if (gameFragment != null) {
            // The click is dropped when no online game fragment is shown.
            gameFragment.boardJoinTableAction(view);
        }
    }

    // ***************************************************************
    // Results of the activities started from here

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SETTINGS:
                // A cancelled settings screen, or one without data, leaves every setting as it
                // was.
                if (resultCode == RESULT_OK && data != null) {
                    readSettingsResult(data);
                    // The quick game screen redraws the player's avatar, country and name from the
                    // new settings.
                    if (getCurrentFragment() instanceof TMultiQuickGameFragment) {
                        ((TMultiQuickGameFragment) getCurrentFragment()).updateAvatarCountryCodeAndName();
                    }
                }
                break;
            case REQUEST_LOGIN:
                // RESULT_FIRST_USER: the global server accepted the name and password
                if (resultCode == RESULT_FIRST_USER && data != null) {
                    GameSettings gs = GameSettings.getInstance(this);
                    // A deleted account clears the stored name and password instead of taking the
                    // returned ones.
                    if (data.getBooleanExtra("DeleteAccount", false)) {
                        gs.mSouthPlayerName = "";
                        gs.mSouthPlayerPassword = "";
                    } else {
                        gs.mSouthPlayerName = data.getStringExtra("SouthPlayerName");
                        gs.mSouthPlayerPassword = data.getStringExtra("SouthPlayerPassword");
                    }
                    gs.saveSettings(this);
                    // the network drawer, still open, shows the new name
                    HomeFragment homeFragment = getHomeFragment();
                    // The drawer is updated only when the home screen and its view exist;
                    // otherwise the new values wait in GameSettings.
                    if (homeFragment != null && homeFragment.getView() != null) {
                        NetworkDrawerLayout networkDrawerLayout = homeFragment.getView().findViewById(R.id.networkDrawerLayout);
                        networkDrawerLayout.setSouthPlayerNameAndPassword(gs.mSouthPlayerName, gs.mSouthPlayerPassword);
                    }
                }
                break;
            case REQUEST_SUBSCRIPTION:
                if (resultCode == RESULT_OK && data != null) {
                    // Without a Result extra the reason is UserQuit, which shows nothing.
                    showQuitReasonAlert(GameConsts.QuitReason.getQuitReason(data.getIntExtra("Result", GameConsts.QuitReason.UserQuit.getValue())));
                }
                break;
            case REQUEST_CREATETABLE:
            // Both requests are passed on only while a game fragment of either engine is shown;
            // otherwise the result is dropped.
            case REQUEST_WATCHAD: {
                Fragment fragment = getCurrentFragment();
                if (fragment instanceof GameFragment || fragment instanceof TGameFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            }
            default:
                break;
        }
    }

    private void readSettingsResult(Intent data) {
        GameSettings gs = GameSettings.getInstance(this);
        // String extras have no default, so a key missing from the result sets that field to null.
        gs.mSouthPlayerName = data.getStringExtra("SouthPlayerName");
        gs.mSouthPlayerEmail = data.getStringExtra("SouthPlayerEmail");
        gs.mSouthPlayerPassword = data.getStringExtra("SouthPlayerPassword");
        gs.mSouthPlayerAvatar = data.getIntExtra("SouthPlayerAvatar", gs.mSouthPlayerAvatar);
        gs.mSouthPlayerCountryCode = data.getIntExtra("SouthPlayerCountryCode", gs.mSouthPlayerCountryCode);
        gs.mEastPlayerName = data.getStringExtra("EastPlayerName");
        gs.mNorthEastPlayerName = data.getStringExtra("NorthEastPlayerName");
        gs.mNorthPlayerName = data.getStringExtra("NorthPlayerName");
        gs.mNorthWestPlayerName = data.getStringExtra("NorthWestPlayerName");
        gs.mWestPlayerName = data.getStringExtra("WestPlayerName");
        // Ints are turned back into enums with the same getters the settings screen's values came
        // from.
        gs.mGameSpeed = GameConsts.GameSpeed.getGameSpeed(data.getIntExtra("GameSpeed", gs.mGameSpeed.getValue()));
        gs.mFastDealing = data.getBooleanExtra("FastDealing", gs.mFastDealing);
        gs.mDisplayDealScores = data.getBooleanExtra("DisplayRoundScores", gs.mDisplayDealScores);
        gs.mAnimateCards = data.getBooleanExtra("AnimateCards", gs.mAnimateCards);
        gs.mNoZoomCards = data.getBooleanExtra("NoZoomCards", gs.mNoZoomCards);
        gs.mPreselectCards = data.getBooleanExtra("PreselectCards", gs.mPreselectCards);
        gs.mPickupCards = data.getBooleanExtra("PickupCards", gs.mPickupCards);
        gs.mUseGyroscope = data.getBooleanExtra("UseGyroscope", gs.mUseGyroscope);
        gs.mNumOfPlayers = data.getIntExtra("NumOfPlayers", gs.mNumOfPlayers);
        gs.mNumOfDonnesInPartie = data.getIntExtra("NumOfDonnesInPartie", gs.mNumOfDonnesInPartie);
        gs.mTrainingMode = data.getBooleanExtra("TrainingMode", gs.mTrainingMode);
        gs.mGameMode = data.getIntExtra("GameMode", gs.mGameMode);
        gs.mTournamentType = data.getIntExtra("TournamentType", gs.mTournamentType);
        gs.mDistributionMode = GameConsts.DistributionMode.getDistributionMode(data.getIntExtra("DistributionMode", gs.mDistributionMode.getValue()));
        gs.mPriseInterdite = data.getBooleanExtra("PriseInterdite", gs.mPriseInterdite);
        gs.mCouleurAppeleeInterdite = data.getBooleanExtra("CouleurAppeleeInterdite", gs.mCouleurAppeleeInterdite);
        gs.mSignalisation = data.getIntExtra("Signalisation", gs.mSignalisation);
        gs.saveSettings(this);
        // The theme may have changed
        setBackground();
    }

    // ***************************************************************
    // Quick game store: purchases with chips through the web session

    public void awsBuyProduct(String productIdentifier, String productSubIdentifier, int chipsAmount) {
        // A new purchase replaces any packet still waiting. It is sent at once on a connected
        // session; otherwise a new session is opened, and the packet waits for the connect
        // message.
        GameSettings gs = GameSettings.getInstance(this);
        mPendingAWSPacket = new AWSPacketBuyProduct(gs.awsPlayerId, gs.mSouthPlayerEmail, gs.mSouthPlayerPassword,
                productIdentifier, productSubIdentifier, chipsAmount);
        GlobalVariables gv = GlobalVariables.getInstance(this);
        if (gv.gWebSession != null && gv.gWebSession.isConnected()) {
            sendPendingAWSPacket();
        } else {
            openWebSession();
        }
    }

    // Chips won on the lucky wheel
    public void awsAddChipsAmount(int chipsAmount) {
        // Lucky wheel chips go through the same purchase path, with the random chips product and
        // no sub id.
        awsBuyProduct(TGameConstsKt.rewardedadrandomchips_productid, null, chipsAmount);
    }

    private void openWebSession() {
        GlobalVariables gv = GlobalVariables.getInstance(this);
        if (mWebSessionHandler == null) {
            // The handler runs on the main thread. A connect message sends the waiting packet, a
            // received packet is applied, and an error or disconnect drops the waiting packet.
            mWebSessionHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == TGameConsts.TGameMessage.webSessionDidConnect.ordinal()) {
                        sendPendingAWSPacket();
                    } else if (msg.what == TGameConsts.TGameMessage.webSessionReceiveAWSpacket.ordinal()) {
                        receiveAWSPacket((AWSPacket) msg.obj);
                    } else if (msg.what == TGameConsts.TGameMessage.webSessionError.ordinal()
                            || msg.what == TGameConsts.TGameMessage.webSessionDidDisconnect.ordinal()) {
                        mPendingAWSPacket = null;
                    }
                }
            };
        }
        // Each call makes a new session and puts it in gWebSession in place of the old one. In
        // simulation mode the session is also given this activity.
        gv.gWebSession = new TWebSession(mWebSessionHandler, gv.SIMULATEWEBSOCKET);
        if (gv.SIMULATEWEBSOCKET) {
            gv.gWebSession.setUiActivity(this);
        }
        gv.gWebSession.openSession();
    }

    private void closeWebSession() {
        GlobalVariables gv = GlobalVariables.getInstance(this);
        // A session made elsewhere with another handler is left open.
        if (gv.gWebSession != null && gv.gWebSession.getUIHandler() == mWebSessionHandler && mWebSessionHandler != null) {
            gv.gWebSession.closeSession();
            gv.gWebSession = null;
        }
    }

    private void sendPendingAWSPacket() {
        GlobalVariables gv = GlobalVariables.getInstance(this);
        // With nothing waiting or no session, nothing is sent; this covers a connect message
        // arriving after the packet was already sent.
        if (mPendingAWSPacket == null || gv.gWebSession == null) {
            return;
        }
        if (gv.SIMULATEWEBSOCKET) {
            // In simulation mode the packet is fed back to the session as if the server had
            // answered; otherwise its bytes are sent.
            gv.gWebSession.simulateReceivedText(mPendingAWSPacket);
        } else {
            gv.gWebSession.sendData(mPendingAWSPacket.getData());
        }
        // Cleared after sending, so a later connect message cannot send the same purchase twice.
        mPendingAWSPacket = null;
    }

    // The server's answer holds the chips left and the product bought
    private void receiveAWSPacket(AWSPacket packet) {
        // Other packet types are ignored and leave the session open.
        if (!(packet instanceof AWSPacketBuyProduct)) {
            return;
        }
        AWSPacketBuyProduct buyProduct = (AWSPacketBuyProduct) packet;
        GameSettings gs = GameSettings.getInstance(this);
        // the player id the back end gave a new player, kept as the rankings keep theirs
        gs.awsPlayerId = buyProduct.getPlayerId();
        // The server's chip count replaces the stored one rather than being added to it.
        gs.awsPlayerChips = buyProduct.getChips();
        // a refused avatar comes back without its sub id (read as "")
        if (TGameConstsKt.avatar_productid.equals(buyProduct.getProductIdentifier()) && !TextUtils.isEmpty(buyProduct.getProductSubIdentifier())) {
            gs.awsAvatarPurchases.add(buyProduct.getProductSubIdentifier());
        }
        gs.saveSettings(this);
        // The quick game screen, when shown, redraws the chips and owned avatars from the saved
        // settings.
        if (getCurrentFragment() instanceof TMultiQuickGameFragment) {
            ((TMultiQuickGameFragment) getCurrentFragment()).updateChips(true);
            ((TMultiQuickGameFragment) getCurrentFragment()).updateAvatarPurchases(true);
        }
        // The session is closed after one answer, so the next purchase opens a new one.
        closeWebSession();
    }

    // ***************************************************************
    // Alerts

    private void showQuitReasonAlert(GameConsts.QuitReason quitReason) {
        switch (quitReason) {
            case NoNetwork:
                showNoNetworkAlert();
                break;
            case BadVersion:
                showAlert(getString(R.string.badversionalert_title), getString(R.string.badversionalert_msg));
                break;
            case ConnectionDropped:
            case ServerQuit:
                showAlert(getString(R.string.disconnectedalert_title), getString(R.string.disconnectedalert_msg));
                break;
            case NetworkError:
                showAlert(getString(R.string.networkerroralert_title), getString(R.string.networkerroralert_msg));
                break;
            case NoGlobalServer:
                showAlert(getString(R.string.noglobalserveralert_title), getString(R.string.noglobalserveralert_msg));
                break;
            case BadLoginPassword:
                showAlert(getString(R.string.badloginalert_title), getString(R.string.badloginalert_msg));
                break;
            case AlreadyConnected:
                showAlert(getString(R.string.alreadyconnectedalert_title), getString(R.string.alreadyconnectedalert_msg));
                break;
            case RoomClosed:
                showAlert(getString(R.string.roomclosedalert_title), getString(R.string.roomclosedalert_msg));
                break;
            case GuestNotAllowed:
                showAlert(getString(R.string.guestnotallowedalert_title), getString(R.string.guestnotallowedalert_msg));
                break;
            case NeedSubscription:
                subscribeAction();
                break;
            case CannotJoinTable:
                showAlert(getString(R.string.cannotjointableerroralert_title), getString(R.string.cannotjointableerroralert_msg));
                break;
            case UserTimeOutError:
                showAlert(getString(R.string.usertimeouterroralert_title), getString(R.string.usertimeouterroralert_msg));
                break;
            default:
                break;
        }
    }

    private void showAlert(String title, String msg) {
        // A dialog is not built while the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // The dialog can be dismissed by back or outside touch, and its OK button has no listener,
        // so it only closes it.
        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, null)
                .create().show();
    }

    // ***************************************************************
    // Keys, system UI and gyroscope go to the fragment shown

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each known fragment gets the key first. If it returns false, or another fragment is
        // shown, the default handling runs, where back can close the activity.
        Fragment fragment = getCurrentFragment();
        boolean handled = false;
        if (fragment instanceof HomeFragment) {
            handled = ((HomeFragment) fragment).onKeyDown(keyCode, event);
        } else if (fragment instanceof GameFragment) {
            handled = ((GameFragment) fragment).onKeyDown(keyCode, event);
        } else if (fragment instanceof TGameFragment) {
            handled = ((TGameFragment) fragment).onKeyDown(keyCode, event);
        } else if (fragment instanceof TMultiLocalNewGameFragment) {
            handled = ((TMultiLocalNewGameFragment) fragment).onKeyDown(keyCode, event);
        } else if (fragment instanceof TMultiLocalJoinGameFragment) {
            handled = ((TMultiLocalJoinGameFragment) fragment).onKeyDown(keyCode, event);
        } else if (fragment instanceof TMultiQuickGameFragment) {
            handled = ((TMultiQuickGameFragment) fragment).onKeyDown(keyCode, event);
        } else if (fragment instanceof TMultiQuickGameRankingsFragment) {
            handled = ((TMultiQuickGameRankingsFragment) fragment).onKeyDown(keyCode, event);
        }
        return handled || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSystemUIVisibilityChanged() {
        // GameFragment gets no call here; other fragments not listed are skipped too.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof HomeFragment) {
            ((HomeFragment) fragment).onSystemUIVisibilityChanged();
        } else if (fragment instanceof TGameFragment) {
            ((TGameFragment) fragment).onSystemUIVisibilityChanged();
        } else if (fragment instanceof TMultiLocalNewGameFragment) {
            ((TMultiLocalNewGameFragment) fragment).onSystemUIVisibilityChanged();
        } else if (fragment instanceof TMultiLocalJoinGameFragment) {
            ((TMultiLocalJoinGameFragment) fragment).onSystemUIVisibilityChanged();
        } else if (fragment instanceof TMultiQuickGameFragment) {
            ((TMultiQuickGameFragment) fragment).onSystemUIVisibilityChanged();
        } else if (fragment instanceof TMultiQuickGameRankingsFragment) {
            ((TMultiQuickGameRankingsFragment) fragment).onSystemUIVisibilityChanged();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Fragment fragment = getCurrentFragment();
        // The home screen gets only the gyroscope's y-axis value, and GameFragment gets both x and
        // y. Every other fragment ignores the readings.
        if (fragment instanceof HomeFragment) {
            ((HomeFragment) fragment).setGyroscope(event.values[1]);
        } else if (fragment instanceof GameFragment) {
            ((GameFragment) fragment).setGyroscope(event.values[0], event.values[1]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
