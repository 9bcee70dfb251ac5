/*
 * Runs the settings screen: the caller's options are shown on five tabbed pages, edited, and
 * handed back. onCreate sizes and themes every control, loads values from the saved bundle or else
 * the launching intent, and fills the controls. Taps then either write shared GameSettings or
 * GlobalVariables at once, or change pending mSelected fields, while selectPage slides between
 * pages. A right swipe or the back key runs finishWithResult, which reads the controls back,
 * commits pending choices and returns everything in a result intent. A separate path deletes the
 * online account through a web session whose events arrive on mHandler.
 */
package com.talvemex.android.jeudetarot.Activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvemex.android.jeudetarot.Controls.FancyButton;
import com.talvemex.android.jeudetarot.Controls.SlideSwitch;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.Networking.AWSPacket;
import com.talvemex.android.jeudetarot.Networking.AWSPacketDeletePlayer;
import com.talvemex.android.jeudetarot.Networking.TWebSession;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.TGame.TGameConsts;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.OnSwipeTouchListener;
import com.talvemex.android.jeudetarot.Utilities.Utilities;
import com.talvemex.android.jeudetarot.Views.HelpDrawerLayout;
import com.talvemex.android.jeudetarot.Views.SelectDrawerLayout;
import com.talvemex.android.jeudetarot.Views.SettingsGameLayout;
import com.talvemex.android.jeudetarot.Views.SettingsInterfaceLayout;
import com.talvemex.android.jeudetarot.Activities.SettingsLayout;
import com.talvemex.android.jeudetarot.Views.SettingsPlayerItemsLayout;
import com.talvemex.android.jeudetarot.Views.SettingsPlayerLayout;
import com.talvemex.android.jeudetarot.Views.SettingsPlayerScrollItemsLayout;
import com.talvemex.android.jeudetarot.Views.SettingsRulesLayout;
import com.talvemex.android.jeudetarot.Views.SettingsSoundLayout;
import com.talvemex.android.jeudetarot.Views.SortColorsLayout;
import com.talvemex.android.jeudetarot.countrypicker.Country;
import com.talvemex.android.jeudetarot.countrypicker.CountryPicker;
import com.talvemex.android.jeudetarot.countrypicker.CountryPickerListener;

import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * Settings fall into two groups. Theme, cardset, full screen and the two sound flags go straight
 * into GameSettings or GlobalVariables as soon as they change. Game speed, player count, game
 * mode, distribution and signalisation live in mSelected fields and only reach the committed
 * fields when finishWithResult or onSaveInstanceState copies them. Every button registered with
 * this as listener is dispatched by onClick.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page indexes shared by selectPage, setPageButtons, the "Page" extra and the saved bundle.
     * Any value outside 0 to 4 falls into the default branches, which show the interface page and
     * select its tab.
     */
    public static final int SETTINGS_PAGE_INTERFACE = 0;
    public static final int SETTINGS_PAGE_PLAYER    = 1;
    public static final int SETTINGS_PAGE_GAME      = 2;
    public static final int SETTINGS_PAGE_RULES     = 3;
    public static final int SETTINGS_PAGE_SOUND     = 4;

    // handler
    private Handler mHandler = null;

    // data
    private String  mSouthPlayerName     = null;
    /**
     * Email and password are only shown in, and read back from, their edit texts. The account
     * deletion packet built in handleMessageWebSessionDidConnect takes its credentials from
     * GameSettings, not from these fields.
     */
    private String  mSouthPlayerEmail    = null;
    private String  mSouthPlayerPassword = null;
    /**
     * Avatar index and integer country code, changed by avatarAction and countryAction. If neither
     * is touched they are returned exactly as they were read from the bundle or intent.
     */
    private int     mSouthPlayerAvatar   = 0;
    private int     mSouthPlayerCountryCode   = 0;
    /**
     * Names for the other seats. A null value leaves the matching edit text with its layout text.
     * finishWithResult always returns the edit text contents, so the result carries a string even
     * when the input had none.
     */
    private String  mEastPlayerName      = null;
    private String  mNorthEastPlayerName = null;
    private String  mNorthPlayerName     = null;
    private String  mNorthWestPlayerName = null;
    private String  mWestPlayerName      = null;

    /**
     * mGameSpeed is the committed value: it is loaded from input and returned. mSelectedGameSpeed
     * is what the speed buttons show and change. It is copied into mGameSpeed only when the screen
     * saves its state or closes.
     */
    private GameConsts.GameSpeed mGameSpeed;
    private GameConsts.GameSpeed mSelectedGameSpeed;
    /**
     * No control on this screen edits fast dealing or the gyroscope flag. They are read from input
     * and written back unchanged, so the caller's values pass straight through.
     */
    private boolean mFastDealing;
    private boolean mDisplayDealScores;
    private boolean mAnimateCards;
    private boolean mNoZoomCards;
    private boolean mPreselectCards;
    private boolean mPickupCards;
    private boolean mUseGyroscope;
    /**
     * Committed and pending player count. setPlayersButtons highlights the 3 or 5 button for those
     * values and the 4 button for any other value.
     */
    private int     mNumOfPlayers;
    private int     mSelectedNumOfPlayers;
    /**
     * Number of deals per game. The seek bar holds it as progress = count - 4. The initial 16 is
     * always replaced in onCreate by the input value, whose default is also 16.
     */
    private int     mNumOfDonnesInPartie      = 16;
    private boolean mTrainingMode;
    /**
     * Stored game mode as the caller sees it. mTrainingMode, mGameMode and mTournamentType
     * together encode one of the five drawer choices in mSelectedGameMode: 0 training; 1 mode 0
     * without training; 2, 3 and 4 mode 1 with tournament type 0, 1 and 2.
     */
    private int     mGameMode;
    private int     mTournamentType;
    /**
     * Committed distribution as an enum and the drawer choice as an index. Index 1 stands for
     * DISTRIBUTIONMODE_RANDOMNOPASS; index 0 stands for DISTRIBUTIONMODE_RANDOM and every other
     * enum value.
     */
    private GameConsts.DistributionMode mDistributionMode;
    private int                         mSelectedDistributionMode;
    private boolean mPriseInterdite;
    private boolean mCouleurAppeleeInterdite;
    /**
     * Committed and pending signalisation index, 0 to 2, matching the Sans, FFT and PI buttons.
     * Any other value is drawn as 1, the FFT button.
     */
    private int     mSignalisation;
    private int     mSelectedSignalisation;

    /**
     * Drawer index 0 to 4 for the game mode; derived in onCreate from the stored triple and mapped
     * back on save or close.
     */
    private int             mSelectedGameMode;
    /**
     * Account id shown on the player page and copied to the clipboard. It survives recreation
     * through the bundle but is not put into the result intent.
     */
    private String          mAwsPlayerId             = null;
    /**
     * Index of the page on screen, or -1 until the first selectPage call. That -1 makes the first
     * call place the page directly instead of running the slide animation.
     */
    private int             mPage                    = -1;
    /**
     * Reused item map for the select drawer. onClick clears and refills it before each show, so
     * one drawer's items never leak into the other's.
     */
    private Hashtable<String, String> mSelectItems   = null;

    /**
     * Single click listener handed to every select drawer. It tells game-mode items from
     * distribution items by the tag that was passed to selectDrawer.
     */
    View.OnClickListener    mSelectDrawerOnClickListener = null;

    // ads
    private AdView      mAdView                = null;

    /************************************************************************************************/
    /*                                                                                              */
    /*                                    activity                                                  */
    /*                                                                                              */
    /************************************************************************************************/

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onSystemUIVisibilityChanged() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slides this screen in from the right; onPause sets the reverse pair for the way out.
        overridePendingTransition(R.anim.pull_in_from_right, R.anim.push_out_to_left);

        // create global variables
        final GlobalVariables globals = GlobalVariables.getInstance(this);
        // Both singletons are captured as finals so the anonymous listeners below can reach them.
        // The listeners read mPlaySounds from this object at click time, so toggling sound takes
        // effect at once for later clicks.
        final GameSettings gameSettings = GameSettings.getInstance(this);

        //
        mSelectItems = new Hashtable<String, String>();

        // Colour of the current theme, used for tab backgrounds and switch tints here.
        // setThemeColor recomputes it and reapplies it when the theme changes.
        int themeColor = GameConsts.GraphicTheme.getColor(gameSettings.mGraphicTheme);
        // Paddings are fixed fractions of screen size in pixels, using integer division. On a 1080
        // x 1920 screen: hPixelPadding = 1080*14/1000 = 15, hPixelPadding2 = 23, tab left padding
        // = 216, tab right padding = 21, vPixelPadding = 38 and vPixelPadding2 = 34.
        int hPixelPadding = globals.gScreenWidthPixels * 14 / 1000;
        int hPixelPadding2 = globals.gScreenWidthPixels * 22 / 1000;
        int hPixelPadding3Left= globals.gScreenWidthPixels * 20 / 100;
        int hPixelPadding3Right= globals.gScreenWidthPixels * 20 / 1000;
        int vPixelPadding = globals.gScreenHeightPixels * 20 / 1000;
        int vPixelPadding2 = 18 * globals.gScreenHeightPixels / 1000;
        // Corner radius for the option buttons, 5 percent of screen height: 96 px on a 1920 px
        // tall screen.
        int cornerRadius = 5 * globals.gScreenHeightPixels / 100;

        // main layout
        TextView settingsTitleView = (TextView) findViewById(R.id.settingsTitle);
        settingsTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gVeryBigTextSize);
        // The info button is kept only on tablets; elsewhere it is removed from layout.
        if (!globals.gIsTablet) {
            ((ImageButton)findViewById(R.id.shuaInfoButton)).setVisibility(View.GONE);
        }

        // settings buttons
        FancyButton button = (FancyButton)findViewById(R.id.settingsInterfaceButton);
        // Tab buttons get a left padding of a fifth of the screen width against a small right
        // padding, which pushes their content toward the right.
        button.setPadding(hPixelPadding3Left, vPixelPadding2, hPixelPadding3Right, vPixelPadding2);
        // Measuring with AT_MOST specs bounded by the screen gives the tab its content height
        // before any layout pass, which the next line needs to size its corners.
        button.measure(View.MeasureSpec.makeMeasureSpec(globals.gScreenWidthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(globals.gScreenHeightPixels, View.MeasureSpec.AT_MOST));
        // Half the measured height goes into entries 1 and 3 of the four-entry radius array, while
        // entries 0 and 2 stay 0. The same array is reused for all five tabs, so they share these
        // radii.
        int d = button.getMeasuredHeight() / 2;
        int radius[] = new int[4];
        radius[0] = 0;
        radius[1] = d;
        radius[2] = 0;
        radius[3] = d;
        // FancyButton takes the text size as an int, so the float size is truncated here. The
        // TextView calls instead pass it as SP units.
        button.setTextSize((int) globals.gNormalTextSize);
        button.setRadius(radius);
        button.setBackgroundColor(themeColor);
        button.setOnClickListener(this);

        // settings page
        TextView titleView = (TextView) findViewById(R.id.settingsinterfaceTitle);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gBigTextSize);
        TextView titleThemeView = (TextView) findViewById(R.id.settingsinterfaceThemeLabel);
        titleThemeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        TextView cardsetTitleView = (TextView) findViewById(R.id.settingsinterfaceCardsetLabel);
        cardsetTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        TextView titleGameSpeedView = (TextView) findViewById(R.id.settingsinterfaceGameSpeedLabel);
        titleGameSpeedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        FancyButton gameSpeedFastButton = (FancyButton) findViewById(R.id.settingsinterfaceGameSpeedFastButton);
        gameSpeedFastButton.setPadding(hPixelPadding, vPixelPadding, hPixelPadding, vPixelPadding);
        gameSpeedFastButton.setTextSize((int) globals.gNormalTextSize);
        gameSpeedFastButton.setRadius(cornerRadius);
        gameSpeedFastButton.setOnClickListener(this);
        FancyButton gameSpeedNormalButton = (FancyButton) findViewById(R.id.settingsinterfaceGameSpeedNormalButton);
        gameSpeedNormalButton.setPadding(hPixelPadding, vPixelPadding, hPixelPadding, vPixelPadding);
        gameSpeedNormalButton.setTextSize((int) globals.gNormalTextSize);
        gameSpeedNormalButton.setRadius(cornerRadius);
        gameSpeedNormalButton.setOnClickListener(this);
        FancyButton gameSpeedSlowButton = (FancyButton) findViewById(R.id.settingsinterfaceGameSpeedSlowButton);
        gameSpeedSlowButton.setPadding(hPixelPadding, vPixelPadding, hPixelPadding, vPixelPadding);
        gameSpeedSlowButton.setTextSize((int) globals.gNormalTextSize);
        gameSpeedSlowButton.setRadius(cornerRadius);
        gameSpeedSlowButton.setOnClickListener(this);

        TextView fullScreenTitleView = (TextView) findViewById(R.id.settingsinterfaceFullScreenLabel);
        fullScreenTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        SlideSwitch fullScreenSwitch = (SlideSwitch) findViewById(R.id.settingsinterfaceFullScreenSwitch);
        fullScreenSwitch.setThemeColor(themeColor);
        // Full screen is applied and saved as soon as the switch moves, not when the screen
        // closes. The global flag, the SETTINGS preference and the system bars all change
        // together.
        fullScreenSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                // The click sound plays only when sounds are enabled and a sound has been loaded.
                // The same guard recurs in every listener and action in this class.
                if (gameSettings.mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                    globals.gSelectedSound.start();
                }
                // Only a real change is saved. An open callback while already in full screen
                // writes nothing and does not hide the system UI again.
                if (!globals.gFullScreenMode) {
                    globals.gFullScreenMode = true;
                    saveSettingsFullScreen();
                    hideSystemUI();
                }
            }

            @Override
            public void close() {
                if (gameSettings.mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                    globals.gSelectedSound.start();
                }
                // Mirror of open: it leaves full screen, saves the flag and shows the system bars,
                // but only if full screen was on.
                if (globals.gFullScreenMode) {
                    globals.gFullScreenMode = false;
                    saveSettingsFullScreen();
                    showSystemUI();
                }
            }
        });

        TextView displayScoresTitleView = (TextView) findViewById(R.id.settingsinterfaceDisplayScoresLabel);
        displayScoresTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        SlideSwitch displayScoresSwitch = (SlideSwitch) findViewById(R.id.settingsinterfaceDisplayScoresSwitch);
        displayScoresSwitch.setThemeColor(themeColor);
        // This switch, like the other plain switches, only gives click feedback. Its state is read
        // back from the switch itself in finishWithResult and onSaveInstanceState.
        displayScoresSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                if (gameSettings.mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                    globals.gSelectedSound.start();
                }
            }

            @Override
            public void close() {
                if (gameSettings.mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                    globals.gSelectedSound.start();
                }
            }
        });

        TextView animateCardsTitleView = (TextView) findViewById(R.id.settingsinterfaceAnimateCardsLabel);
        animateCardsTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        SlideSwitch animateCardsSwitch = (SlideSwitch) findViewById(R.id.settingsinterfaceAnimateCardsSwitch);
        animateCardsSwitch.setThemeColor(themeColor);
        animateCardsSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                if (gameSettings.mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                    globals.gSelectedSound.start();
                }
            }

            @Override
            public void close() {
                if (gameSettings.mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                    globals.gSelectedSound.start();
                }
            }
        });

        TextView noZoomTitleView = (TextView) findViewById(R.id.settingsinterfaceNoZoomLabel);
        noZoomTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        SlideSwitch noZoomSwitch = (SlideSwitch) findViewById(R.id.settingsinterfaceNoZoomSwitch);
        noZoomSwitch.setThemeColor(themeColor);
        // The no-zoom switch shows the opposite of mNoZoomCards: on means zoom allowed. onCreate
        // sets it from !mNoZoomCards and both save paths invert it back.
        noZoomSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                if (gameSettings.mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                    globals.gSelectedSound.start();
                }
            }

            @Override
            public void close() {
                if (gameSettings.mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                    globals.gSelectedSound.start();
                }
            }
        });

        TextView preselectCardsTitleView = (TextView) findViewById(R.id.settingsinterfacePreselectCardsLabel);
        preselectCardsTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        SlideSwitch preselectCardsSwitch = (SlideSwitch) findViewById(R.id.settingsinterfacePreselectCardsSwitch);
        preselectCardsSwitch.setThemeColor(themeColor);
        preselectCardsSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
          public void open() {
                if (gameSettings.mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                    globals.gSelectedSound.start();
                }
            }

            @Override
            public void close() {
                if (gameSettings.mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                    globals.gSelectedSound.start();
                }
            }
        });

        TextView pickupCardsTitleView = (TextView) findViewById(R.id.settingsinterfacePickupCardsLabel);
        pickupCardsTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        SlideSwitch pickupCardsSwitch = (SlideSwitch) findViewById(R.id.settingsinterfacePickupCardsSwitch);
        pickupCardsSwitch.setThemeColor(themeColor);
        pickupCardsSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                if (gameSettings.mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                    globals.gSelectedSound.start();
                }
            }

            @Override
            public void close() {
                if (gameSettings.mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                    globals.gSelectedSound.start();
                }
            }
        });

        TextView sortCardsTitleView = (TextView) findViewById(R.id.settingsinterfaceSortCardsLabel);
        sortCardsTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);

        button = (FancyButton)findViewById(R.id.settingsPlayerButton);
        button.setRadius(radius);
        button.setTextSize((int)globals.gNormalTextSize);
        button.setPadding(hPixelPadding3Left, vPixelPadding2, hPixelPadding3Right, vPixelPadding2);
        button.setBackgroundColor(themeColor);
        button.setOnClickListener(this);
        TextView playerOtherPlayersLabel = (TextView) findViewById(R.id.settingsplayerOtherPlayersLabel);
        playerOtherPlayersLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        // settings player
        titleView = (TextView) findViewById(R.id.settingsplayerTitle);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gBigTextSize);
        TextView avatarTitleView = (TextView) findViewById(R.id.settingsplayerAvatarLabel);
        avatarTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        TextView countryTitleView = (TextView) findViewById(R.id.settingsplayerCountryLabel);
        countryTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        TextView pseudoTitleView = (TextView) findViewById(R.id.settingsplayerPseudoLabel);
        pseudoTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        TextView aswIdTitleView = (TextView) findViewById(R.id.settingsplayerAwsIdTitleLabel);
        aswIdTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        TextView emailTitleView = (TextView) findViewById(R.id.settingsplayerEmailLabel);
        emailTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        TextView passwordTitleView = (TextView) findViewById(R.id.settingsplayerPasswordLabel);
        passwordTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        TextView awsIdView = (TextView) findViewById(R.id.settingsplayerAwsIdLabel);
        awsIdView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        ImageButton copyAwsIdButton = (ImageButton) findViewById(R.id.settingsplayerCopyAwsIdButton);
        copyAwsIdButton.setOnClickListener(this);
        FancyButton deleteAwsAccountButton = (FancyButton) findViewById(R.id.settingsplayerDeleteAwsAccountButton);
        deleteAwsAccountButton.setTextSize((int) globals.gNormalTextSize);
        deleteAwsAccountButton.setPadding(hPixelPadding2, vPixelPadding2, hPixelPadding2, vPixelPadding2);
        deleteAwsAccountButton.setRadius(cornerRadius);
        deleteAwsAccountButton.setOnClickListener(this);
        final EditText pseudoEditText = (EditText)findViewById(R.id.settingsplayerPseudoEditText);
        pseudoEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        pseudoEditText.setPadding(hPixelPadding, vPixelPadding, hPixelPadding, vPixelPadding);
        setEditTextBackground(pseudoEditText);
        // The cursor shows only while the field has focus. Leaving the field hides the soft
        // keyboard, using the view that lost focus to find the window token.
        pseudoEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                pseudoEditText.setCursorVisible(hasFocus);
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        // Each seat-name field repeats the pseudo field's size, padding, themed background and
        // focus handling.
        final EditText eastEditText = (EditText)findViewById(R.id.settingsplayerEastPlayerEditText);
        eastEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        eastEditText.setPadding(hPixelPadding, vPixelPadding, hPixelPadding, vPixelPadding);
        setEditTextBackground(eastEditText);
        eastEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                eastEditText.setCursorVisible(hasFocus);
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        final EditText northEastEditText = (EditText)findViewById(R.id.settingsplayerNorthEastPlayerEditText);
        northEastEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        northEastEditText.setPadding(hPixelPadding, vPixelPadding, hPixelPadding, vPixelPadding);
        setEditTextBackground(northEastEditText);
        northEastEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                northEastEditText.setCursorVisible(hasFocus);
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        final EditText northEditText = (EditText)findViewById(R.id.settingsplayerNorthPlayerEditText);
        northEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        northEditText.setPadding(hPixelPadding, vPixelPadding, hPixelPadding, vPixelPadding);
        setEditTextBackground(northEditText);
        northEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                northEditText.setCursorVisible(hasFocus);
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        final EditText northWestEditText = (EditText)findViewById(R.id.settingsplayerNorthWestPlayerEditText);
        northWestEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        northWestEditText.setPadding(hPixelPadding, vPixelPadding, hPixelPadding, vPixelPadding);
        setEditTextBackground(northWestEditText);
        northWestEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                northWestEditText.setCursorVisible(hasFocus);
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        final EditText westEditText = (EditText)findViewById(R.id.settingsplayerWestPlayerEditText);
        westEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        westEditText.setPadding(hPixelPadding, vPixelPadding, hPixelPadding, vPixelPadding);
        setEditTextBackground(westEditText);
        westEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                westEditText.setCursorVisible(hasFocus);
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        // Email and password fields share the same focus handling. Their text is read back only
        // when the screen saves its state or closes.
        final EditText emailEditText = (EditText)findViewById(R.id.settingsplayerEmailEditText);
        emailEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        emailEditText.setPadding(hPixelPadding, vPixelPadding, hPixelPadding, vPixelPadding);
        setEditTextBackground(emailEditText);
        emailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                emailEditText.setCursorVisible(hasFocus);
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        final EditText passwordEditText = (EditText)findViewById(R.id.settingsplayerPasswordEditText);
        passwordEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        passwordEditText.setPadding(hPixelPadding, vPixelPadding, hPixelPadding, vPixelPadding);
        setEditTextBackground(passwordEditText);
        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                passwordEditText.setCursorVisible(hasFocus);
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        // Help buttons only open the help drawer; their text is chosen in onClick.
        ImageButton helpEmailButton = (ImageButton) findViewById(R.id.settingsplayerHelpEmailButton);
        helpEmailButton.setOnClickListener(this);

        // settings game
        button = (FancyButton)findViewById(R.id.settingsGameButton);
        button.setRadius(radius);
        button.setTextSize((int)globals.gNormalTextSize);
        button.setPadding(hPixelPadding3Left, vPixelPadding2, hPixelPadding3Right, vPixelPadding2);
        button.setBackgroundColor(themeColor);
        button.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.settingsgameTitle);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gBigTextSize);
        TextView numOfPlayersTitle = (TextView) findViewById(R.id.settingsgameNumOfPlayersLabel);
        numOfPlayersTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        FancyButton playerButton = (FancyButton) findViewById(R.id.settingsgamePlayers3Button);
        playerButton.setPadding(hPixelPadding, vPixelPadding, hPixelPadding, vPixelPadding);
        playerButton.setTextSize((int) globals.gNormalTextSize);
        playerButton.setRadius(cornerRadius);
        playerButton.setOnClickListener(this);
        playerButton = (FancyButton) findViewById(R.id.settingsgamePlayers4Button);
        playerButton.setPadding(hPixelPadding, vPixelPadding, hPixelPadding, vPixelPadding);
        playerButton.setTextSize((int) globals.gNormalTextSize);
        playerButton.setRadius(cornerRadius);
        playerButton.setOnClickListener(this);
        playerButton = (FancyButton) findViewById(R.id.settingsgamePlayers5Button);
        playerButton.setPadding(hPixelPadding, vPixelPadding, hPixelPadding, vPixelPadding);
        playerButton.setTextSize((int) globals.gNormalTextSize);
        playerButton.setRadius(cornerRadius);
        playerButton.setOnClickListener(this);
        TextView numCardsTitle = (TextView) findViewById(R.id.settingsgameNumOfDonnesInPartieLabel);
        numCardsTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        TextView numCardsLabel = (TextView) findViewById(R.id.settingsgameNumOfDonnesInPartieSeekBarLabel);
        numCardsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        // Tints the seek bar's track and thumb with the theme colour; setThemeColor calls this
        // again after a theme change.
        setNumOfDonnesInPartieSeekBar();
        SeekBar seekBar = (SeekBar) findViewById(R.id.settingsgameNumOfDonnesInPartieSeekBar);
        // The label follows the bar live. Progress p shows as p + 4, so progress 0 reads 4 and
        // progress 12 reads 16. The count itself is only stored when the screen saves or closes.
        seekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        TextView seekBarLabel = (TextView) findViewById(R.id.settingsgameNumOfDonnesInPartieSeekBarLabel);
                        seekBarLabel.setText(String.format("%d", seekBar.getProgress() + 4));
                    }
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
        TextView gameModeTitle = (TextView) findViewById(R.id.settingsgameGameModeLabel);
        gameModeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        // The help buttons open the help drawer, and the text and arrow buttons open the select
        // drawer. All of them are handled in onClick.
        ImageButton helpButton = (ImageButton) findViewById(R.id.settingsgameHelpGameModeButton);
        helpButton.setOnClickListener(this);
        ImageButton fwdButton = (ImageButton) findViewById(R.id.settingsgameGameModeFwdImageButton);
        fwdButton.setOnClickListener(this);
        Button textButton = (Button) findViewById(R.id.settingsgameGameModeButton);
        textButton.setTextSize((int) globals.gNormalTextSize);
        textButton.setOnClickListener(this);
        TextView distribModeTitle = (TextView) findViewById(R.id.settingsgameDistribModeLabel);
        distribModeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        helpButton = (ImageButton) findViewById(R.id.settingsgameHelpDistribModeButton);
        helpButton.setOnClickListener(this);
        fwdButton = (ImageButton) findViewById(R.id.settingsgameDistribModeFwdImageButton);
        fwdButton.setOnClickListener(this);
        textButton = (Button) findViewById(R.id.settingsgameDistribModeButton);
        textButton.setTextSize((int) globals.gNormalTextSize);
        textButton.setOnClickListener(this);

        // settings rules
        button = (FancyButton)findViewById(R.id.settingsRulesButton);
        button.setRadius(radius);
        button.setTextSize((int)globals.gNormalTextSize);
        button.setPadding(hPixelPadding3Left, vPixelPadding2, hPixelPadding3Right, vPixelPadding2);
        button.setBackgroundColor(themeColor);
        button.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.settingsrulesTitle);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gBigTextSize);
        TextView priseInterditeTitleView = (TextView) findViewById(R.id.settingsrulesPriseInterditeLabel);
        priseInterditeTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        SlideSwitch priseInterditeSwitch = (SlideSwitch) findViewById(R.id.settingsrulesPriseInterditeSwitch);
        priseInterditeSwitch.setThemeColor(themeColor);
        // The two rule switches, like the interface ones, give click feedback only; their state is
        // read at save time.
        priseInterditeSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                if (gameSettings.mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                    globals.gSelectedSound.start();
                }
            }

            @Override
            public void close() {
                if (gameSettings.mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                    globals.gSelectedSound.start();
                }
            }
        });
        TextView couleurAppeleeInterditeTitleView = (TextView) findViewById(R.id.settingsrulesCouleurAppeleeInterditeLabel);
        couleurAppeleeInterditeTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        SlideSwitch couleurAppeleeInterditeSwitch = (SlideSwitch) findViewById(R.id.settingsrulesCouleurAppeleeInterditeSwitch);
        couleurAppeleeInterditeSwitch.setThemeColor(themeColor);
        couleurAppeleeInterditeSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                if (gameSettings.mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                    globals.gSelectedSound.start();
                }
            }

            @Override
            public void close() {
                if (gameSettings.mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                    globals.gSelectedSound.start();
                }
            }
        });
        TextView signalisationTitleView = (TextView) findViewById(R.id.settingsrulesSignalisationLabel);
        signalisationTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        ImageButton helpSignalisationButton = (ImageButton) findViewById(R.id.settingsgameHelpSignalisationButton);
        helpSignalisationButton.setOnClickListener(this);
        // Three signalisation buttons. onClick maps them to index 0, 1 and 2, and
        // setSignalisationButtons highlights the chosen one.
        FancyButton signalisationButton = (FancyButton) findViewById(R.id.settingsrulesSignalisationSansButton);
        signalisationButton.setPadding(hPixelPadding, vPixelPadding, hPixelPadding, vPixelPadding);
        signalisationButton.setTextSize((int) globals.gNormalTextSize);
        signalisationButton.setRadius(cornerRadius);
        signalisationButton.setOnClickListener(this);
        signalisationButton = (FancyButton) findViewById(R.id.settingsrulesSignalisationFFTButton);
        signalisationButton.setPadding(hPixelPadding, vPixelPadding, hPixelPadding, vPixelPadding);
        signalisationButton.setTextSize((int) globals.gNormalTextSize);
        signalisationButton.setRadius(cornerRadius);
        signalisationButton.setOnClickListener(this);
        signalisationButton = (FancyButton) findViewById(R.id.settingsrulesSignalisationPIButton);
        signalisationButton.setPadding(hPixelPadding, vPixelPadding, hPixelPadding, vPixelPadding);
        signalisationButton.setTextSize((int) globals.gNormalTextSize);
        signalisationButton.setRadius(cornerRadius);
        signalisationButton.setOnClickListener(this);

        // settings sound
        button = (FancyButton)findViewById(R.id.settingsSoundButton);
        button.setRadius(radius);
        button.setTextSize((int)globals.gNormalTextSize);
        button.setPadding(hPixelPadding3Left, vPixelPadding2, hPixelPadding3Right, vPixelPadding2);
        button.setBackgroundColor(themeColor);
        button.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.settingssoundTitle);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gBigTextSize);
        TextView soundTitleView = (TextView) findViewById(R.id.settingssoundSoundLabel);
        soundTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        SlideSwitch soundSwitch = (SlideSwitch) findViewById(R.id.settingssoundSoundSwitch);
        soundSwitch.setThemeColor(themeColor);
        // Unlike the other switches, the sound switch writes mPlaySounds at once, so every later
        // click sound on this screen already follows it.
        soundSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                // Set before the guard so that turning sound on plays the click.
                gameSettings.mPlaySounds = true;
                if (gameSettings.mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                    globals.gSelectedSound.start();
                }
            }

            @Override
            public void close() {
                // Turning sound off plays nothing and only clears the flag.
                gameSettings.mPlaySounds = false;
            }
        });
        TextView annoncesTitleView = (TextView) findViewById(R.id.settingssoundAnnoncesLabel);
        annoncesTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
        SlideSwitch annoncesSwitch = (SlideSwitch) findViewById(R.id.settingssoundAnnoncesSwitch);
        annoncesSwitch.setThemeColor(themeColor);
        annoncesSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                if (gameSettings.mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                    globals.gSelectedSound.start();
                }
            }

            @Override
            public void close() {
                if (gameSettings.mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                    globals.gSelectedSound.start();
                }
            }
        });
        // The dummy button gets the same styling as the others but is GONE, so it is not drawn and
        // takes no space.
        FancyButton dummyButton = (FancyButton) findViewById(R.id.settingssoundDummyButton);
        dummyButton.setPadding(hPixelPadding, vPixelPadding, hPixelPadding, vPixelPadding);
        dummyButton.setTextSize((int) globals.gNormalTextSize);
        dummyButton.setRadius(cornerRadius);
        dummyButton.setVisibility(View.GONE);

        // select drawer
        final SelectDrawerLayout selectDrawerLayout = (SelectDrawerLayout)findViewById(R.id.selectDrawerLayout);
        // Handles a tap on a select drawer item. The tag of the tapped view is compared with 201
        // and 202, the tags onClick passes to selectDrawer for game mode and distribution. The
        // view id, counting from 1001, picks the item, which becomes the pending choice before the
        // drawer hides.
        mSelectDrawerOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is unboxed without a null check, so every view reaching this listener
                // must carry an Integer tag.
                final int tag = ((Integer)v.getTag()).intValue();
                if (tag == 201) {
                    switch (v.getId()) {
                        case 1001:
                            mSelectedGameMode = 0;
                            setGameModeButton();
                            // Choices 0 and 1 keep the player count. Choices 2 to 4 reset the
                            // pending count to 4, unless it is 1, and redraw the player buttons.
                            if (mSelectedGameMode == 0 || mSelectedGameMode == 1 || mSelectedNumOfPlayers == 1) {
                            }
                            else {
                                mSelectedNumOfPlayers = 4;
                                setPlayersButtons();
                            }
                            selectDrawerLayout.hide();
                            break;
                        case 1002:
                            mSelectedGameMode = 1;
                            setGameModeButton();
                            if (mSelectedGameMode == 0 || mSelectedGameMode == 1 || mSelectedNumOfPlayers == 1) {
                            }
                            else {
                                mSelectedNumOfPlayers = 4;
                                setPlayersButtons();
                            }
                            selectDrawerLayout.hide();
                            break;
                        case 1003:
                            mSelectedGameMode = 2;
                            setGameModeButton();
                            if (mSelectedGameMode == 0 || mSelectedGameMode == 1 || mSelectedNumOfPlayers == 1) {
                            }
                            else {
                                mSelectedNumOfPlayers = 4;
                                setPlayersButtons();
                            }
                            selectDrawerLayout.hide();
                            break;
                        case 1004:
                            mSelectedGameMode = 3;
                            setGameModeButton();
                            if (mSelectedGameMode == 0 || mSelectedGameMode == 1 || mSelectedNumOfPlayers == 1) {
                            }
                            else {
                                mSelectedNumOfPlayers = 4;
                                setPlayersButtons();
                            }
                            selectDrawerLayout.hide();
                            break;
                        case 1005:
                            mSelectedGameMode = 4;
                            setGameModeButton();
                            if (mSelectedGameMode == 0 || mSelectedGameMode == 1 || mSelectedNumOfPlayers == 1) {
                            }
                            else {
                                mSelectedNumOfPlayers = 4;
                                setPlayersButtons();
                            }
                            selectDrawerLayout.hide();
                            break;
                    }
                }
                else if (tag == 202) {
                    // Distribution items: id 1001 selects index 0 and 1002 index 1. Any other id
                    // is ignored and leaves the drawer open.
                    switch (v.getId()) {
                        case 1001:
                            mSelectedDistributionMode = 0;
                            setDistributionModeButton();
                            selectDrawerLayout.hide();
                            break;
                        case 1002:
                            mSelectedDistributionMode = 1;
                            setDistributionModeButton();
                            selectDrawerLayout.hide();
                            break;
                    }
                }
            }
        };

        SettingsLayout layout = (SettingsLayout) findViewById(R.id.settingsLayout);
        // A right swipe anywhere on the main layout closes the screen with its result, exactly as
        // the back key does.
        layout.setOnTouchListener(new OnSwipeTouchListener() {
            @Override
            public boolean onSwipeRight() {
                finishWithResult();
                return true;
            }
        });
        // On a drawer a right swipe only hides that drawer and leaves the screen open.
        selectDrawerLayout.setOnTouchListener(new OnSwipeTouchListener() {
            @Override
            public boolean onSwipeRight() {
                selectDrawerLayout.hide();
                return true;
            }
        });
        final HelpDrawerLayout helpDrawerLayout = (HelpDrawerLayout)findViewById(R.id.helpDrawerLayout);
        helpDrawerLayout.setOnTouchListener(new OnSwipeTouchListener() {
            @Override
            public boolean onSwipeRight() {
                helpDrawerLayout.hide();
                return true;
            }
        });

        // Page 0, the interface page, is shown unless the bundle or intent names another.
        int page = 0;
        // A saved bundle wins over the intent. onSaveInstanceState writes the same keys with the
        // screen's current values, so edits made before recreation survive.
        if (savedInstanceState != null) {
            page = savedInstanceState.getInt("Page");
            mSouthPlayerName = savedInstanceState.getString("SouthPlayerName");
            mSouthPlayerEmail = savedInstanceState.getString("SouthPlayerEmail");
            mSouthPlayerPassword = savedInstanceState.getString("SouthPlayerPassword");
            mSouthPlayerAvatar = savedInstanceState.getInt("SouthPlayerAvatar", 0);
            mSouthPlayerCountryCode = savedInstanceState.getInt("SouthPlayerCountryCode", 0);
            mEastPlayerName = savedInstanceState.getString("EastPlayerName");
            mNorthEastPlayerName = savedInstanceState.getString("NorthEastPlayerName");
            mNorthPlayerName = savedInstanceState.getString("NorthPlayerName");
            mNorthWestPlayerName = savedInstanceState.getString("NorthWestPlayerName");
            mWestPlayerName = savedInstanceState.getString("WestPlayerName");
            // Missing keys fall back to the same defaults in both branches: speed value 1, 4
            // players, 16 deals, signalisation 1 and CouleurAppeleeInterdite true.
            mGameSpeed = GameConsts.GameSpeed.getGameSpeed(savedInstanceState.getInt("GameSpeed", 1));
            mFastDealing = savedInstanceState.getBoolean("FastDealing", true);
            mDisplayDealScores = savedInstanceState.getBoolean("DisplayRoundScores", true);
            mAnimateCards = savedInstanceState.getBoolean("AnimateCards", true);
            mNoZoomCards = savedInstanceState.getBoolean("NoZoomCards", false);
            mPreselectCards = savedInstanceState.getBoolean("PreselectCards", true);
            mPickupCards = savedInstanceState.getBoolean("PickupCards", true);
            mUseGyroscope = savedInstanceState.getBoolean("UseGyroscope", false);
            mNumOfPlayers = savedInstanceState.getInt("NumOfPlayers", 4);
            mNumOfDonnesInPartie = savedInstanceState.getInt("NumOfDonnesInPartie", 16);
            mTrainingMode = savedInstanceState.getBoolean("TrainingMode", false);
            mGameMode = savedInstanceState.getInt("GameMode", 0);
            mTournamentType = savedInstanceState.getInt("TournamentType", 0);
            mDistributionMode = GameConsts.DistributionMode.getDistributionMode(savedInstanceState.getInt("DistributionMode", 0));
            mPriseInterdite = savedInstanceState.getBoolean("PriseInterdite", false);
            mCouleurAppeleeInterdite = savedInstanceState.getBoolean("CouleurAppeleeInterdite", true);
            mSignalisation = savedInstanceState.getInt("Signalisation", 1);
            mAwsPlayerId = savedInstanceState.getString("AwsPlayerId");
        }
        else {
            // First launch: every value comes from the caller's intent extras.
            Intent intent = getIntent();
            page = intent.getIntExtra("Page", 0);
            mSouthPlayerName = intent.getStringExtra("SouthPlayerName");
            mSouthPlayerEmail = intent.getStringExtra("SouthPlayerEmail");
            mSouthPlayerPassword = intent.getStringExtra("SouthPlayerPassword");
            mSouthPlayerAvatar = intent.getIntExtra("SouthPlayerAvatar", 0);
            mSouthPlayerCountryCode = intent.getIntExtra("SouthPlayerCountryCode", 0);
            mEastPlayerName = intent.getStringExtra("EastPlayerName");
            mNorthEastPlayerName = intent.getStringExtra("NorthEastPlayerName");
            mNorthPlayerName = intent.getStringExtra("NorthPlayerName");
            mNorthWestPlayerName = intent.getStringExtra("NorthWestPlayerName");
            mWestPlayerName = intent.getStringExtra("WestPlayerName");
            mGameSpeed = GameConsts.GameSpeed.getGameSpeed(intent.getIntExtra("GameSpeed", 1));
            mFastDealing = intent.getBooleanExtra("FastDealing", true);
            mDisplayDealScores = intent.getBooleanExtra("DisplayRoundScores", true);
            mAnimateCards = intent.getBooleanExtra("AnimateCards", true);
            mNoZoomCards = intent.getBooleanExtra("NoZoomCards", false);
            mPreselectCards = intent.getBooleanExtra("PreselectCards", true);
            mPickupCards = intent.getBooleanExtra("PickupCards", true);
            mUseGyroscope = intent.getBooleanExtra("UseGyroscope", false);
            mNumOfPlayers = intent.getIntExtra("NumOfPlayers", 4);
            mNumOfDonnesInPartie = intent.getIntExtra("NumOfDonnesInPartie", 16);
            mTrainingMode = intent.getBooleanExtra("TrainingMode", false);
            mGameMode = intent.getIntExtra("GameMode", 0);
            mTournamentType = intent.getIntExtra("TournamentType", 0);
            mDistributionMode = GameConsts.DistributionMode.getDistributionMode(intent.getIntExtra("DistributionMode", 0));
            mPriseInterdite = intent.getBooleanExtra("PriseInterdite", false);
            mCouleurAppeleeInterdite = intent.getBooleanExtra("CouleurAppeleeInterdite", true);
            mSignalisation = intent.getIntExtra("Signalisation", 1);
            mAwsPlayerId = intent.getStringExtra("AwsPlayerId");
        }

        // default data
        setThemeColorButtons();
        // Pushes the loaded values into the controls. Theme and cardset marks come from
        // GameSettings; avatar and country come from the fields just read.
        setCardsetButtons();
        setAvatarButtons();
        setCountryButton();
        // A null account id or name leaves the layout's own text in place.
        TextView awsIdView2 = (TextView) findViewById(R.id.settingsplayerAwsIdLabel);
        if (mAwsPlayerId != null) {
            awsIdView2.setText(mAwsPlayerId);
        }
        if (mSouthPlayerName != null) {
            pseudoEditText.setText(mSouthPlayerName);
        }
        if (mEastPlayerName != null) {
            eastEditText.setText(mEastPlayerName);
        }
        if (mNorthEastPlayerName != null) {
            northEastEditText.setText(mNorthEastPlayerName);
        }
        if (mNorthPlayerName != null) {
            northEditText.setText(mNorthPlayerName);
        }
        if (mNorthWestPlayerName != null) {
            northWestEditText.setText(mNorthWestPlayerName);
        }
        if (mWestPlayerName != null) {
            westEditText.setText(mWestPlayerName);
        }
        if (mSouthPlayerEmail != null) {
            emailEditText.setText(mSouthPlayerEmail);
        }
        if (mSouthPlayerPassword != null) {
            passwordEditText.setText(mSouthPlayerPassword);
        }
        // The pending speed starts at the committed one, so a screen left untouched returns the
        // input speed.
        mSelectedGameSpeed = mGameSpeed;
        setGameSpeedButtons();
        SlideSwitch slideSwitch = (SlideSwitch) findViewById(R.id.settingsinterfaceFullScreenSwitch);
        // The full-screen switch reflects the global flag rather than an intent value, because
        // GlobalVariables and the SETTINGS preferences own that setting.
        slideSwitch.setState(globals.gFullScreenMode);
        slideSwitch = (SlideSwitch) findViewById(R.id.settingsinterfaceDisplayScoresSwitch);
        slideSwitch.setState(mDisplayDealScores);
        slideSwitch = (SlideSwitch) findViewById(R.id.settingsinterfaceAnimateCardsSwitch);
        slideSwitch.setState(mAnimateCards);
        slideSwitch = (SlideSwitch) findViewById(R.id.settingsinterfaceNoZoomSwitch);
        // Inverted: the switch shows zoom allowed.
        slideSwitch.setState(!mNoZoomCards);
        slideSwitch = (SlideSwitch) findViewById(R.id.settingsinterfacePreselectCardsSwitch);
        slideSwitch.setState(mPreselectCards);
        slideSwitch = (SlideSwitch) findViewById(R.id.settingsinterfacePickupCardsSwitch);
        slideSwitch.setState(mPickupCards);
        // Pending player count starts at the committed one; the buttons are drawn before the game
        // mode is checked below.
        mSelectedNumOfPlayers = mNumOfPlayers;
        setPlayersButtons();
        // Converts the stored triple into a drawer index. Training gives 0. Mode 1 gives 3 for
        // tournament type 1, 4 for type 2 and 2 for any other type. Any other mode gives 1. For
        // example, GameMode 1 with TournamentType 2 becomes 4, which finishWithResult maps back to
        // the same pair.
        if (mTrainingMode) {
            mSelectedGameMode = 0;
        }
        else {
            if (mGameMode == 1) {
                switch (mTournamentType) {
                    default:
                        mSelectedGameMode = 2;
                        break;
                    case 1:
                        mSelectedGameMode = 3;
                        break;
                    case 2:
                        mSelectedGameMode = 4;
                        break;
                }
            } else {
                mSelectedGameMode = 1;
            }
        }
        setGameModeButton();
        // Choices 2 to 4 are only kept with four players. With any other count, a loaded choice of
        // 2 to 4 becomes 1 and the label is redrawn.
        if (mSelectedNumOfPlayers != 4) {
            if (mSelectedGameMode == 0 || mSelectedGameMode == 1) {
            }
            else {
                mSelectedGameMode = 1;
                setGameModeButton();
            }
        }
        // Enum to drawer index; every mode other than RANDOMNOPASS shows as 0.
        switch (mDistributionMode) {
            case DISTRIBUTIONMODE_RANDOMNOPASS:
                mSelectedDistributionMode = 1;
                break;
            case DISTRIBUTIONMODE_RANDOM:
            default:
                mSelectedDistributionMode = 0;
                break;
        }
        setDistributionModeButton();
        // Inverse of the label rule: 16 deals give progress 12. Counts below 4 are clamped to
        // progress 0 and then read back as 4.
        int pos = mNumOfDonnesInPartie - 4;
        pos = pos < 0 ? 0 : pos;
        seekBar = (SeekBar) findViewById(R.id.settingsgameNumOfDonnesInPartieSeekBar);
        seekBar.setProgress(pos);
        TextView seekBarLabel = (TextView) findViewById(R.id.settingsgameNumOfDonnesInPartieSeekBarLabel);
        // The label is derived from the bar's actual progress, so a value the bar clamped shows as
        // clamped.
        seekBarLabel.setText(String.format("%d", seekBar.getProgress() + 4));
        SlideSwitch prisedsInterditesSwitch = (SlideSwitch) findViewById(R.id.settingsrulesPriseInterditeSwitch);
        prisedsInterditesSwitch.setState(mPriseInterdite);
        SlideSwitch couleurAppeleeInterditeSlideSwitch = (SlideSwitch) findViewById(R.id.settingsrulesCouleurAppeleeInterditeSwitch);
        couleurAppeleeInterditeSlideSwitch.setState(mCouleurAppeleeInterdite);
        // Pending signalisation starts at the committed index.
        mSelectedSignalisation = mSignalisation;
        setSignalisationButtons();
        SlideSwitch soundSlideSwitch = (SlideSwitch) findViewById(R.id.settingssoundSoundSwitch);
        // The sound switches show GameSettings, which owns these two flags. They are written back
        // there, not into the result intent.
        soundSlideSwitch.setState(gameSettings.mPlaySounds);
        SlideSwitch annoncesSlideSwitch = (SlideSwitch) findViewById(R.id.settingssoundAnnoncesSwitch);
        annoncesSlideSwitch.setState(gameSettings.mPlayAnnonces);
        // Runs after every control is filled. With mPage still -1, it shows the chosen page
        // without animation.
        selectPage(page);

        // ads
        GregorianCalendar cal = new GregorianCalendar();
        // The subscription end is held as one number of the form yyyymmdd. Integer division by
        // 10000 gives the year, the remainder divided by 100 the month, and what is left the day.
        // A zero value means no end date and leaves endDate null.
        GregorianCalendar endDate = null;
        if (gameSettings.mSubscriptionEndDate != 0) {
            int year = (int)(gameSettings.mSubscriptionEndDate / 10000);
            int month = (int)((gameSettings.mSubscriptionEndDate - (10000L * year))/ 100);
            int day = (int)(gameSettings.mSubscriptionEndDate - (10000L * year) - (100L * month));
            endDate = new GregorianCalendar(year, month, day, 0, 0, 0);
        }
        // Ads show unless disabled, and then only when there is no end date or the end date is not
        // after now. An end date still ahead removes the banner.
        if (!gameSettings.mAdsDisabled && (gameSettings.mSubscriptionEndDate == 0 || (endDate != null && !endDate.after(cal)))) {
            addAdView();
        } else {
            removeBannerAdView(R.id.adView);
        }

        // Receives web session events on the thread that created it, here the main thread.
        // Connection-info and preflight messages are consumed without action. Connect sends the
        // deletion packet, a received packet goes to receiveAWSPacket, and disconnect and error
        // reach empty handlers. Any other code returns false so it is not treated as handled.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == TGameConsts.Companion.gameIntMessage(TGameConsts.TGameMessage.showConnectionInfo)
                || msg.what == TGameConsts.Companion.gameIntMessage(TGameConsts.TGameMessage.hideConnectionInfo)) {
                    // Consumed so these codes count as handled, with nothing to show on this
                    // screen.
                    return true;
                }
                else if (msg.what == TGameConsts.Companion.gameIntMessage(TGameConsts.TGameMessage.webSessionDidConnect)) {
                    handleMessageWebSessionDidConnect();
                    return true;
                }
                else if (msg.what == TGameConsts.Companion.gameIntMessage(TGameConsts.TGameMessage.webSessionDidDisconnect)) {
                    handleMessageWebSessionDidDisconnect(msg);
                    return true;
                }
                else if (msg.what == TGameConsts.Companion.gameIntMessage(TGameConsts.TGameMessage.webSessionReceiveAWSpacketPreFlight)) {
                    return true;
                }
                else if (msg.what == TGameConsts.Companion.gameIntMessage(TGameConsts.TGameMessage.webSessionReceiveAWSpacket)) {
                    handleMessageWebSessionReceiveAWSpacket(msg);
                    return true;
                }
                else if (msg.what == TGameConsts.Companion.gameIntMessage(TGameConsts.TGameMessage.webSessionError)) {
                    handleMessageWebSessionError();
                    return true;
                }
                // Unrecognised codes are reported as unhandled.
                return false;
            }
        });
    }

    /**
     * Each tab action plays the click and switches page only when the page actually changes.
     * Tapping the current tab does nothing here.
     */
    private void settingsInterfaceAction() {
        if (mPage != SETTINGS_PAGE_INTERFACE) {
            if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                GlobalVariables.getInstance().gSelectedSound.start();
            }
            selectPage(SETTINGS_PAGE_INTERFACE);
        }
    }

    private void settingsPlayerAction() {
        if (mPage != SETTINGS_PAGE_PLAYER) {
            if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                GlobalVariables.getInstance().gSelectedSound.start();
            }
            selectPage(SETTINGS_PAGE_PLAYER);
        }
    }

    private void settingsGameAction() {
        if (mPage != SETTINGS_PAGE_GAME) {
            if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                GlobalVariables.getInstance().gSelectedSound.start();
            }
            selectPage(SETTINGS_PAGE_GAME);
        }
    }

    private void settingsRulesAction() {
        if (mPage != SETTINGS_PAGE_RULES) {
            if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                GlobalVariables.getInstance().gSelectedSound.start();
            }
            selectPage(SETTINGS_PAGE_RULES);
        }
    }

    private void settingsSoundAction() {
        if (mPage != SETTINGS_PAGE_SOUND) {
            if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                GlobalVariables.getInstance().gSelectedSound.start();
            }
            selectPage(SETTINGS_PAGE_SOUND);
        }
    }

    /**
     * Maps the tapped theme button to a theme, or Green if the id is unknown. The new theme is
     * stored in GameSettings at once. Only when it differs are the selection marks and every
     * themed control redrawn. This action plays no click sound.
     */
    public void themeColorAction(View view) {
        GameConsts.GraphicTheme newTheme = GameConsts.GraphicTheme.Green;
        switch (view.getId()) {
            case R.id.settingsinterfaceThemeGrayButton:
                newTheme = GameConsts.GraphicTheme.Gray;
                break;
            case R.id.settingsinterfaceThemeYellowButton:
                newTheme = GameConsts.GraphicTheme.Yellow;
                break;
            case R.id.settingsinterfaceThemeRedButton:
                newTheme = GameConsts.GraphicTheme.Red;
                break;
            case R.id.settingsinterfaceThemeBlueButton:
                newTheme = GameConsts.GraphicTheme.Blue;
                break;
            case R.id.settingsinterfaceThemeGreenButton:
                newTheme = GameConsts.GraphicTheme.Green;
                break;
        }
        // Comparing first avoids redrawing every themed control when the current swatch is tapped
        // again.
        if (newTheme != GameSettings.getInstance(null).mGraphicTheme) {
            GameSettings.getInstance(null).mGraphicTheme = newTheme;
            setThemeColorButtons();
            setThemeColor();
        }
    }

    /**
     * Cardset 1 is drawn by the english button and 0 by the french button, as in
     * setCardsetButtons. A tap on the set already chosen does nothing, not even the click.
     */
    public void englishCardsetAction(View view) {
        if (GameSettings.getInstance(null).mCardset != 1) {
            if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                GlobalVariables.getInstance().gSelectedSound.start();
            }
            GameSettings.getInstance(null).mCardset = 1;
            setCardsetButtons();
        }
    }

    public void frenchCardsetAction(View view) {
        if (GameSettings.getInstance(null).mCardset != 0) {
            if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                GlobalVariables.getInstance().gSelectedSound.start();
            }
            GameSettings.getInstance(null).mCardset = 0;
            setCardsetButtons();
        }
    }

    /**
     * Walks down the nested player layouts to map the tapped view's id to an avatar index, and
     * redraws the marks only on a change.
     */
    public void avatarAction(View view) {
        SettingsPlayerLayout playerLayout = (SettingsPlayerLayout) findViewById(R.id.settingsPlayerLayout);
        SettingsPlayerItemsLayout playerItemsLayout = (SettingsPlayerItemsLayout) playerLayout.findViewById(R.id.settingsplayerItemsLayout);
        SettingsPlayerScrollItemsLayout playerScrollItemsLayout = (SettingsPlayerScrollItemsLayout) playerItemsLayout.findViewById(R.id.settingsplayerScrollItemsLayout);
        int avatar = playerScrollItemsLayout.avatarFromRessourceId(view.getId());
        if (avatar != mSouthPlayerAvatar) {
            mSouthPlayerAvatar = avatar;
            setAvatarButtons();
        }
    }

    /**
     * Opens the country picker as a fragment. The listener turns the picked ISO code into the
     * integer form kept in mSouthPlayerCountryCode and refreshes the flag.
     */
    public void countryAction(View view) {
        CountryPicker picker = CountryPicker.newInstance(getString(R.string.countrypicker_selectcountry));
        picker.setListener(new CountryPickerListener() {
            @Override
            public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
                mSouthPlayerCountryCode = Utilities.countryCodeToInteger(code);
                setCountryButton();
            }
        });
        picker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
    }

    /**
     * Sort state lives in SortColorsLayout; these two handlers only forward the tap. They, like
     * the theme, cardset, avatar and country actions, are public with a single View parameter, the
     * form layout onClick attributes require, and this class sets no listener for them.
     */
    public void sortOrderAction(View view) {
        SortColorsLayout sortColorsLayout = (SortColorsLayout) findViewById(R.id.settingsinterfaceSortCardsLayout);
        sortColorsLayout.sortOrderAction();
    }

    public void sortColorAction(View view) {
        SortColorsLayout sortColorsLayout = (SortColorsLayout) findViewById(R.id.settingsinterfaceSortCardsLayout);
        sortColorsLayout.sortColorAction(view.getId());
    }

    /**
     * Switches the visible settings page. Once a page is on screen, the old page slides up out of
     * view and the new one slides down into place. On the first call the chosen page is simply
     * placed. In both cases the tabs update first and the pseudo field loses focus.
     */
    private void selectPage(int page) {
        // A non-negative mPage means a page is already shown, so there is an old view to animate
        // away.
        if (mPage >= 0) {
            setPageButtons(page);
            ViewGroup oldView = null;
            // Unknown indexes, for either the old or the new page, resolve to the interface
            // layout.
            switch (mPage) {
                case SETTINGS_PAGE_INTERFACE:
                default:
                    oldView = (SettingsInterfaceLayout) findViewById(R.id.settingsInterfaceLayout);
                    break;
                case SETTINGS_PAGE_PLAYER:
                    oldView = (SettingsPlayerLayout) findViewById(R.id.settingsPlayerLayout);
                    break;
                case SETTINGS_PAGE_GAME:
                    oldView = (SettingsGameLayout) findViewById(R.id.settingsGameLayout);
                    break;
                case SETTINGS_PAGE_RULES:
                    oldView = (SettingsRulesLayout) findViewById(R.id.settingsRulesLayout);
                    break;
                case SETTINGS_PAGE_SOUND:
                    oldView = (SettingsSoundLayout) findViewById(R.id.settingsSoundLayout);
                    break;
            }
            ViewGroup newView = null;
            switch (page) {
                case SETTINGS_PAGE_INTERFACE:
                default:
                    newView = (SettingsInterfaceLayout) findViewById(R.id.settingsInterfaceLayout);
                    break;
                case SETTINGS_PAGE_PLAYER:
                    newView = (SettingsPlayerLayout) findViewById(R.id.settingsPlayerLayout);
                    break;
                case SETTINGS_PAGE_GAME:
                    newView = (SettingsGameLayout) findViewById(R.id.settingsGameLayout);
                    break;
                case SETTINGS_PAGE_RULES:
                    newView = (SettingsRulesLayout) findViewById(R.id.settingsRulesLayout);
                    break;
                case SETTINGS_PAGE_SOUND:
                    newView = (SettingsSoundLayout) findViewById(R.id.settingsSoundLayout);
                    break;
            }

            // Copied to a final so the end listener can hide the page that slid out.
            final ViewGroup top = oldView;
            // Positions come from screen height h. Pages are parked at -0.76h, fully above the
            // screen, and shown with their top at 0.95h - 0.76h. With h = 1000, fromXY is -760 and
            // toXY is 190.
            int height = 76 * GlobalVariables.getInstance().gScreenHeightPixels / 100;
            float fromXY = -(float)height;
            float toXY = 95 * GlobalVariables.getInstance().gScreenHeightPixels / 100 - height;

            // The new page is moved to the parked position by a zero-length animation, so its
            // slide always starts from above the screen.
            newView.setVisibility(View.INVISIBLE);
            AnimatorSet animSetXY = new AnimatorSet();
            ObjectAnimator anim = ObjectAnimator.ofFloat(newView, "Y", fromXY).setDuration(0);
            animSetXY.playTogether(anim);

            AnimatorSet animSetXY2 = new AnimatorSet();
            // The old page slides up to the parked position over 400 ms.
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(top, "Y", fromXY).setDuration(400);
            animSetXY2.playTogether(anim2);
            // The old page is made invisible only after it has slid out, so it keeps drawing
            // during its slide.
            animSetXY2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    top.setVisibility(View.INVISIBLE);
                }
            });

            newView.setVisibility(View.VISIBLE);
            AnimatorSet animSetXY3 = new AnimatorSet();
            // The new page slides from the parked position down to toXY over 400 ms.
            ObjectAnimator anim3 = ObjectAnimator.ofFloat(newView, "Y", toXY).setDuration(400);
            animSetXY3.playTogether(anim3);

            AnimatorSet animSetXY4 = new AnimatorSet();
            // Order: snap the new page, then slide the old page out, then slide the new page in,
            // about 800 ms in all. If old and new are the same view, that view slides out and back
            // in.
            animSetXY4.play(animSetXY).before(animSetXY2);
            animSetXY4.play(animSetXY3).after(animSetXY2);
            animSetXY4.start();
        }
        else {
            // First display: every page but the chosen one is made invisible, and the chosen page
            // is placed at its shown position without animation.
            setPageButtons(page);
            ViewGroup topView = null;

            // prepare new page
            switch (page) {
                // Default shares the interface case, so an unknown page shows the interface
                // layout.
                case SETTINGS_PAGE_INTERFACE:
                default:
                    topView = (SettingsInterfaceLayout) findViewById(R.id.settingsInterfaceLayout);
                    topView.setVisibility(View.VISIBLE);
                    ((SettingsPlayerLayout) findViewById(R.id.settingsPlayerLayout)).setVisibility(View.INVISIBLE);
                    ((SettingsGameLayout) findViewById(R.id.settingsGameLayout)).setVisibility(View.INVISIBLE);
                    ((SettingsRulesLayout) findViewById(R.id.settingsRulesLayout)).setVisibility(View.INVISIBLE);
                    ((SettingsSoundLayout) findViewById(R.id.settingsSoundLayout)).setVisibility(View.INVISIBLE);
                    break;
                case SETTINGS_PAGE_PLAYER:
                    ((SettingsInterfaceLayout) findViewById(R.id.settingsInterfaceLayout)).setVisibility(View.INVISIBLE);
                    topView = (SettingsPlayerLayout) findViewById(R.id.settingsPlayerLayout);
                    topView.setVisibility(View.VISIBLE);
                    ((SettingsGameLayout) findViewById(R.id.settingsGameLayout)).setVisibility(View.INVISIBLE);
                    ((SettingsRulesLayout) findViewById(R.id.settingsRulesLayout)).setVisibility(View.INVISIBLE);
                    ((SettingsSoundLayout) findViewById(R.id.settingsSoundLayout)).setVisibility(View.INVISIBLE);
                    break;
                case SETTINGS_PAGE_GAME:
                    ((SettingsInterfaceLayout) findViewById(R.id.settingsInterfaceLayout)).setVisibility(View.INVISIBLE);
                    ((SettingsPlayerLayout) findViewById(R.id.settingsPlayerLayout)).setVisibility(View.INVISIBLE);
                    topView = (SettingsGameLayout) findViewById(R.id.settingsGameLayout);
                    topView.setVisibility(View.VISIBLE);
                    ((SettingsRulesLayout) findViewById(R.id.settingsRulesLayout)).setVisibility(View.INVISIBLE);
                    ((SettingsSoundLayout) findViewById(R.id.settingsSoundLayout)).setVisibility(View.INVISIBLE);
                    break;
                case SETTINGS_PAGE_RULES:
                    ((SettingsInterfaceLayout) findViewById(R.id.settingsInterfaceLayout)).setVisibility(View.INVISIBLE);
                    ((SettingsPlayerLayout) findViewById(R.id.settingsPlayerLayout)).setVisibility(View.INVISIBLE);
                    ((SettingsGameLayout) findViewById(R.id.settingsGameLayout)).setVisibility(View.INVISIBLE);
                    topView = (SettingsRulesLayout) findViewById(R.id.settingsRulesLayout);
                    topView.setVisibility(View.VISIBLE);
                    ((SettingsSoundLayout) findViewById(R.id.settingsSoundLayout)).setVisibility(View.INVISIBLE);
                    break;
                case SETTINGS_PAGE_SOUND:
                    ((SettingsInterfaceLayout) findViewById(R.id.settingsInterfaceLayout)).setVisibility(View.INVISIBLE);
                    ((SettingsPlayerLayout) findViewById(R.id.settingsPlayerLayout)).setVisibility(View.INVISIBLE);
                    ((SettingsGameLayout) findViewById(R.id.settingsGameLayout)).setVisibility(View.INVISIBLE);
                    ((SettingsRulesLayout) findViewById(R.id.settingsRulesLayout)).setVisibility(View.INVISIBLE);
                    topView = (SettingsSoundLayout) findViewById(R.id.settingsSoundLayout);
                    topView.setVisibility(View.VISIBLE);
                    break;
            }

            // display new page
            int height = 76 * GlobalVariables.getInstance().gScreenHeightPixels / 100;
            // Same shown position as toXY in the animated branch: 0.95h - 0.76h, or 190 px for h =
            // 1000.
            float fromXY = 95 * GlobalVariables.getInstance().gScreenHeightPixels / 100 - height;

            AnimatorSet animSetXY = new AnimatorSet();
            // A zero-length animation sets Y the same way the animated branch does, so both paths
            // leave the page at the same place.
            ObjectAnimator anim = ObjectAnimator.ofFloat(topView, "Y", fromXY).setDuration(0);
            animSetXY.playTogether(anim);

            AnimatorSet animSetXY3 = new AnimatorSet();
            animSetXY3.play(animSetXY);
            animSetXY3.start();
        }

        // Clearing focus from the pseudo field runs its focus listener, which hides the keyboard
        // if that field had focus.
        EditText editText = (EditText)findViewById(R.id.settingsplayerPseudoEditText);
        editText.clearFocus();

        // mPage is updated last because the animated branch reads it to find the page being left.
        mPage = page;
    }

    /**
     * Marks the tab for the page as selected at full opacity and dims the other four to 0.8.
     * Unknown pages select the interface tab.
     */
    private void setPageButtons(int page) {
        switch (page) {
            case SETTINGS_PAGE_INTERFACE:
            default: {
                FancyButton button = (FancyButton) findViewById(R.id.settingsInterfaceButton);
                button.setSelected(true);
                button.setAlpha(1.0f);
                button = (FancyButton) findViewById(R.id.settingsPlayerButton);
                button.setSelected(false);
                button.setAlpha(0.8f);
                button = (FancyButton) findViewById(R.id.settingsGameButton);
                button.setSelected(false);
                button.setAlpha(0.8f);
                button = (FancyButton) findViewById(R.id.settingsRulesButton);
                button.setSelected(false);
                button.setAlpha(0.8f);
                button = (FancyButton) findViewById(R.id.settingsSoundButton);
                button.setSelected(false);
                button.setAlpha(0.8f);
                }
                break;
            case SETTINGS_PAGE_PLAYER: {
                FancyButton button = (FancyButton) findViewById(R.id.settingsInterfaceButton);
                button.setSelected(false);
                button.setAlpha(0.8f);
                button = (FancyButton) findViewById(R.id.settingsPlayerButton);
                button.setSelected(true);
                button.setAlpha(1.0f);
                button = (FancyButton) findViewById(R.id.settingsGameButton);
                button.setSelected(false);
                button.setAlpha(0.8f);
                button = (FancyButton) findViewById(R.id.settingsRulesButton);
                button.setSelected(false);
                button.setAlpha(0.8f);
                button = (FancyButton) findViewById(R.id.settingsSoundButton);
                button.setSelected(false);
                button.setAlpha(0.8f);
                }
                break;
            case SETTINGS_PAGE_GAME: {
                FancyButton button = (FancyButton) findViewById(R.id.settingsInterfaceButton);
                button.setSelected(false);
                button.setAlpha(0.8f);
                button = (FancyButton) findViewById(R.id.settingsPlayerButton);
                button.setSelected(false);
                button.setAlpha(0.8f);
                button = (FancyButton) findViewById(R.id.settingsGameButton);
                button.setSelected(true);
                button.setAlpha(1.0f);
                button = (FancyButton) findViewById(R.id.settingsRulesButton);
                button.setSelected(false);
                button.setAlpha(0.8f);
                button = (FancyButton) findViewById(R.id.settingsSoundButton);
                button.setSelected(false);
                button.setAlpha(0.8f);
                }
                break;
            case SETTINGS_PAGE_RULES: {
                FancyButton button = (FancyButton) findViewById(R.id.settingsInterfaceButton);
                button.setSelected(false);
                button.setAlpha(0.8f);
                button = (FancyButton) findViewById(R.id.settingsPlayerButton);
                button.setSelected(false);
                button.setAlpha(0.8f);
                button = (FancyButton) findViewById(R.id.settingsGameButton);
                button.setSelected(false);
                button.setAlpha(0.8f);
                button = (FancyButton) findViewById(R.id.settingsRulesButton);
                button.setSelected(true);
                button.setAlpha(1.0f);
                button = (FancyButton) findViewById(R.id.settingsSoundButton);
                button.setSelected(false);
                button.setAlpha(0.8f);
                }
                break;
            case SETTINGS_PAGE_SOUND: {
                FancyButton button = (FancyButton) findViewById(R.id.settingsInterfaceButton);
                button.setSelected(false);
                button.setAlpha(0.8f);
                button = (FancyButton) findViewById(R.id.settingsPlayerButton);
                button.setSelected(false);
                button.setAlpha(0.8f);
                button = (FancyButton) findViewById(R.id.settingsGameButton);
                button.setSelected(false);
                button.setAlpha(0.8f);
                button = (FancyButton) findViewById(R.id.settingsRulesButton);
                button.setSelected(false);
                button.setAlpha(0.8f);
                button = (FancyButton) findViewById(R.id.settingsSoundButton);
                button.setSelected(true);
                button.setAlpha(1.0f);
                }
                break;
        }

        // Invalidates and relayouts the content root so the selection and alpha changes show at
        // once.
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        decorView = (ViewGroup) decorView.getChildAt(0);
        decorView.invalidate();
        decorView.requestLayout();
    }

    /**
     * Applies a new theme to what onCreate coloured: the background, the speed, player and
     * signalisation buttons, the five tabs, all ten switches, the eight edit texts and the seek
     * bar. A control themed in onCreate but left out here would keep the old colour after a theme
     * change.
     */
    private void setThemeColor() {
        setBackground();
        setGameSpeedButtons();
        setPlayersButtons();
        setSignalisationButtons();

        // Read back from GameSettings because themeColorAction has already stored the new theme.
        int themeColor = GameConsts.GraphicTheme.getColor(GameSettings.getInstance(this).mGraphicTheme);

        // tabs
        FancyButton button = (FancyButton)findViewById(R.id.settingsInterfaceButton);
        button.setBackgroundColor(themeColor);
        button = (FancyButton)findViewById(R.id.settingsPlayerButton);
        button.setBackgroundColor(themeColor);
        button = (FancyButton)findViewById(R.id.settingsGameButton);
        button.setBackgroundColor(themeColor);
        button = (FancyButton)findViewById(R.id.settingsRulesButton);
        button.setBackgroundColor(themeColor);
        button = (FancyButton)findViewById(R.id.settingsSoundButton);
        button.setBackgroundColor(themeColor);

        SlideSwitch slideSwitch = (SlideSwitch) findViewById(R.id.settingsinterfaceFullScreenSwitch);
        slideSwitch.setThemeColor(themeColor);
        slideSwitch = (SlideSwitch) findViewById(R.id.settingsinterfaceDisplayScoresSwitch);
        slideSwitch.setThemeColor(themeColor);
        slideSwitch = (SlideSwitch) findViewById(R.id.settingsinterfaceAnimateCardsSwitch);
        slideSwitch.setThemeColor(themeColor);
        slideSwitch = (SlideSwitch) findViewById(R.id.settingsinterfaceNoZoomSwitch);
        slideSwitch.setThemeColor(themeColor);
        slideSwitch = (SlideSwitch) findViewById(R.id.settingsinterfacePreselectCardsSwitch);
        slideSwitch.setThemeColor(themeColor);
        slideSwitch = (SlideSwitch) findViewById(R.id.settingsinterfacePickupCardsSwitch);
        slideSwitch.setThemeColor(themeColor);

        slideSwitch = (SlideSwitch) findViewById(R.id.settingsrulesPriseInterditeSwitch);
        slideSwitch.setThemeColor(themeColor);
        slideSwitch = (SlideSwitch) findViewById(R.id.settingsrulesCouleurAppeleeInterditeSwitch);
        slideSwitch.setThemeColor(themeColor);

        slideSwitch = (SlideSwitch) findViewById(R.id.settingssoundSoundSwitch);
        slideSwitch.setThemeColor(themeColor);
        slideSwitch = (SlideSwitch) findViewById(R.id.settingssoundAnnoncesSwitch);
        slideSwitch.setThemeColor(themeColor);

        // Edit texts change theme by swapping their whole background drawable, not by a tint.
        EditText editText = (EditText)findViewById(R.id.settingsplayerPseudoEditText);
        setEditTextBackground(editText);
        editText = (EditText)findViewById(R.id.settingsplayerEastPlayerEditText);
        setEditTextBackground(editText);
        editText = (EditText)findViewById(R.id.settingsplayerNorthEastPlayerEditText);
        setEditTextBackground(editText);
        editText = (EditText)findViewById(R.id.settingsplayerNorthPlayerEditText);
        setEditTextBackground(editText);
        editText = (EditText)findViewById(R.id.settingsplayerNorthWestPlayerEditText);
        setEditTextBackground(editText);
        editText = (EditText)findViewById(R.id.settingsplayerWestPlayerEditText);
        setEditTextBackground(editText);
        editText = (EditText)findViewById(R.id.settingsplayerEmailEditText);
        setEditTextBackground(editText);
        editText = (EditText)findViewById(R.id.settingsplayerPasswordEditText);
        setEditTextBackground(editText);

        // The seek bar is tinted last.
        setNumOfDonnesInPartieSeekBar();
    }

    /**
     * Marks exactly one of the five theme swatches as selected; any theme not listed marks Green.
     */
    private void setThemeColorButtons() {
        switch (GameSettings.getInstance(null).mGraphicTheme) {
            case Green:
            default: {
                Button button = (Button)findViewById(R.id.settingsinterfaceThemeGrayButton);
                button.setSelected(false);
                button = (Button)findViewById(R.id.settingsinterfaceThemeYellowButton);
                button.setSelected(false);
                button = (Button)findViewById(R.id.settingsinterfaceThemeRedButton);
                button.setSelected(false);
                button = (Button)findViewById(R.id.settingsinterfaceThemeBlueButton);
                button.setSelected(false);
                button = (Button)findViewById(R.id.settingsinterfaceThemeGreenButton);
                button.setSelected(true);
            }
            break;
        case Gray: {
                Button button = (Button)findViewById(R.id.settingsinterfaceThemeGrayButton);
                button.setSelected(true);
                button = (Button)findViewById(R.id.settingsinterfaceThemeYellowButton);
                button.setSelected(false);
                button = (Button)findViewById(R.id.settingsinterfaceThemeRedButton);
                button.setSelected(false);
                button = (Button)findViewById(R.id.settingsinterfaceThemeBlueButton);
                button.setSelected(false);
                button = (Button)findViewById(R.id.settingsinterfaceThemeGreenButton);
                button.setSelected(false);
            }
            break;
            case Yellow: {
                Button button = (Button)findViewById(R.id.settingsinterfaceThemeGrayButton);
                button.setSelected(false);
                button = (Button)findViewById(R.id.settingsinterfaceThemeYellowButton);
                button.setSelected(true);
                button = (Button)findViewById(R.id.settingsinterfaceThemeRedButton);
                button.setSelected(false);
                button = (Button)findViewById(R.id.settingsinterfaceThemeBlueButton);
                button.setSelected(false);
                button = (Button)findViewById(R.id.settingsinterfaceThemeGreenButton);
                button.setSelected(false);
            }
            break;
            case Red: {
                Button button = (Button)findViewById(R.id.settingsinterfaceThemeGrayButton);
                button.setSelected(false);
                button = (Button)findViewById(R.id.settingsinterfaceThemeYellowButton);
                button.setSelected(false);
                button = (Button)findViewById(R.id.settingsinterfaceThemeRedButton);
                button.setSelected(true);
                button = (Button)findViewById(R.id.settingsinterfaceThemeBlueButton);
                button.setSelected(false);
                button = (Button)findViewById(R.id.settingsinterfaceThemeGreenButton);
                button.setSelected(false);
            }
            break;
            case Blue: {
                Button button = (Button)findViewById(R.id.settingsinterfaceThemeGrayButton);
                button.setSelected(false);
                button = (Button)findViewById(R.id.settingsinterfaceThemeYellowButton);
                button.setSelected(false);
                button = (Button)findViewById(R.id.settingsinterfaceThemeRedButton);
                button.setSelected(false);
                button = (Button)findViewById(R.id.settingsinterfaceThemeBlueButton);
                button.setSelected(true);
                button = (Button)findViewById(R.id.settingsinterfaceThemeGreenButton);
                button.setSelected(false);
            }
            break;
        }
    }

    /**
     * Cardset 1 selects the english button; 0 or any other value selects the french one.
     */
    private void setCardsetButtons() {
        switch (GameSettings.getInstance(null).mCardset) {
            case 0:
            default: {
                ImageButton button = (ImageButton)findViewById(R.id.englishCardsetButton);
                button.setSelected(false);
                button = (ImageButton)findViewById(R.id.frenchCardsetButton);
                button.setSelected(true);
            }
            break;
            case 1: {
                ImageButton button = (ImageButton)findViewById(R.id.englishCardsetButton);
                button.setSelected(true);
                button = (ImageButton)findViewById(R.id.frenchCardsetButton);
                button.setSelected(false);
            }
            break;
        }
    }

    /**
     * The scroll layout keeps the avatar selection marks; this passes it the current index.
     */
    private void setAvatarButtons() {
        SettingsPlayerLayout playerLayout = (SettingsPlayerLayout) findViewById(R.id.settingsPlayerLayout);
        SettingsPlayerItemsLayout playerItemsLayout = (SettingsPlayerItemsLayout) playerLayout.findViewById(R.id.settingsplayerItemsLayout);
        SettingsPlayerScrollItemsLayout playerScrollItemsLayout = (SettingsPlayerScrollItemsLayout) playerItemsLayout.findViewById(R.id.settingsplayerScrollItemsLayout);
        playerScrollItemsLayout.setAvatarButtons(mSouthPlayerAvatar);
    }

    /**
     * Shows the flag for the stored country code. When the button is absent, no country matches or
     * the flag id is not positive, the button keeps its previous background.
     */
    private void setCountryButton() {
        ImageButton button = (ImageButton)findViewById(R.id.settingsplayerCountryButton);
        if (button != null) {
            Country country = Country.getCountryByISO(Utilities.countryCodeToSTring(mSouthPlayerCountryCode));
            if (country != null) {
                int flag = country.getFlag();
                if (flag > 0) {
                    button.setBackgroundResource(flag);
                }
            }
        }
    }

    /**
     * Each theme has its own edit text background drawable. The default covers Green and any theme
     * not listed.
     */
    private void setEditTextBackground(EditText editText) {
        switch (GameSettings.getInstance(this).mGraphicTheme) {
            case Green:
            default:
                editText.setBackgroundResource(R.drawable.edittextgreen_bg);
                break;
            case Gray:
                editText.setBackgroundResource(R.drawable.edittextgray_bg);
                break;
            case Yellow:
                editText.setBackgroundResource(R.drawable.edittextyellow_bg);
                break;
            case Red:
                editText.setBackgroundResource(R.drawable.edittextred_bg);
                break;
            case Blue:
                editText.setBackgroundResource(R.drawable.edittextblue_bg);
                break;
        }
    }

    private void setNumOfDonnesInPartieSeekBar() {
        int themeColor = GameConsts.GraphicTheme.getColor(GameSettings.getInstance(this).mGraphicTheme);
        SeekBar numCardsSeekBar = (SeekBar) findViewById(R.id.settingsgameNumOfDonnesInPartieSeekBar);
        // MULTIPLY tints the track drawable, while SRC_ATOP recolours the thumb over its own
        // shape.
        numCardsSeekBar.getProgressDrawable().setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
        numCardsSeekBar.getThumb().setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * The chosen speed button is filled with the theme colour and has white text. The others have
     * a transparent background and theme-coloured text, and all three keep a theme border. Any
     * speed other than slow or fast shows as normal.
     */
    private void setGameSpeedButtons() {
        int themeColor = GameConsts.GraphicTheme.getColor(GameSettings.getInstance(this).mGraphicTheme);
        switch (mSelectedGameSpeed) {
            case GAMESPEED_SLOW: {
                FancyButton button = (FancyButton)findViewById(R.id.settingsinterfaceGameSpeedSlowButton);
                button.setTextColor(Color.WHITE);
                button.setBackgroundColor(themeColor);
                button.setBorderColor(themeColor);
                button = (FancyButton)findViewById(R.id.settingsinterfaceGameSpeedNormalButton);
                button.setTextColor(themeColor);
                // Colour 0 is fully transparent, so unselected buttons show only their border and
                // text.
                button.setBackgroundColor(0);
                button.setBorderColor(themeColor);
                button = (FancyButton)findViewById(R.id.settingsinterfaceGameSpeedFastButton);
                button.setTextColor(themeColor);
                button.setBackgroundColor(0);
                button.setBorderColor(themeColor);
            }
            break;
            case GAMESPEED_FAST: {
                FancyButton button = (FancyButton)findViewById(R.id.settingsinterfaceGameSpeedSlowButton);
                button.setTextColor(themeColor);
                button.setBackgroundColor(0);
                button.setBorderColor(themeColor);
                button = (FancyButton)findViewById(R.id.settingsinterfaceGameSpeedNormalButton);
                button.setTextColor(themeColor);
                button.setBackgroundColor(0);
                button.setBorderColor(themeColor);
                button = (FancyButton)findViewById(R.id.settingsinterfaceGameSpeedFastButton);
                button.setTextColor(Color.WHITE);
                button.setBackgroundColor(themeColor);
                button.setBorderColor(themeColor);
            }
            break;
            case GAMESPEED_NORMAL:
            default: {
                FancyButton button = (FancyButton)findViewById(R.id.settingsinterfaceGameSpeedSlowButton);
                button.setTextColor(themeColor);
                button.setBackgroundColor(0);
                button.setBorderColor(themeColor);
                button = (FancyButton)findViewById(R.id.settingsinterfaceGameSpeedNormalButton);
                button.setTextColor(Color.WHITE);
                button.setBackgroundColor(themeColor);
                button.setBorderColor(themeColor);
                button = (FancyButton)findViewById(R.id.settingsinterfaceGameSpeedFastButton);
                button.setTextColor(themeColor);
                button.setBackgroundColor(0);
                button.setBorderColor(themeColor);
            }
            break;
        }
    }

    /**
     * Same filled-versus-outlined scheme for the player count; values other than 3 and 5 highlight
     * the 4 button.
     */
    private void setPlayersButtons() {
        int themeColor = GameConsts.GraphicTheme.getColor(GameSettings.getInstance(this).mGraphicTheme);
        int greenColor = Color.rgb(58, 158, 73);
        int darkGrayColor = Color.rgb(66, 66, 66);
        switch (mSelectedNumOfPlayers) {
            case 3: {
                FancyButton button = (FancyButton)findViewById(R.id.settingsgamePlayers3Button);
                button.setTextColor(Color.WHITE);
                button.setBackgroundColor(themeColor);
                button.setBorderColor(themeColor);
                button = (FancyButton)findViewById(R.id.settingsgamePlayers4Button);
                button.setTextColor(themeColor);
                button.setBackgroundColor(0);
                button.setBorderColor(themeColor);
                button = (FancyButton)findViewById(R.id.settingsgamePlayers5Button);
                button.setTextColor(themeColor);
                button.setBackgroundColor(0);
                button.setBorderColor(themeColor);
                }
                break;
            case 5: {
                FancyButton button = (FancyButton)findViewById(R.id.settingsgamePlayers3Button);
                button.setTextColor(themeColor);
                button.setBackgroundColor(0);
                button.setBorderColor(themeColor);
                button = (FancyButton)findViewById(R.id.settingsgamePlayers4Button);
                button.setTextColor(themeColor);
                button.setBackgroundColor(0);
                button.setBorderColor(themeColor);
                button = (FancyButton)findViewById(R.id.settingsgamePlayers5Button);
                button.setTextColor(Color.WHITE);
                button.setBackgroundColor(themeColor);
                button.setBorderColor(themeColor);
            }
            break;
            case 4:
            default: {
                FancyButton button = (FancyButton)findViewById(R.id.settingsgamePlayers3Button);
                button.setTextColor(themeColor);
                button.setBackgroundColor(0);
                button.setBorderColor(themeColor);
                button = (FancyButton)findViewById(R.id.settingsgamePlayers4Button);
                button.setTextColor(Color.WHITE);
                button.setBackgroundColor(themeColor);
                button.setBorderColor(themeColor);
                button = (FancyButton)findViewById(R.id.settingsgamePlayers5Button);
                button.setTextColor(themeColor);
                button.setBackgroundColor(0);
                button.setBorderColor(themeColor);
            }
            break;
        }
    }

    /**
     * Shows the drawer choice as text on the game mode button. Out-of-range indexes show the
     * training label through the default branch.
     */
    private void setGameModeButton() {
        String modeName = getString(R.string.settingsgame_gamemodeentrainement);
        switch (mSelectedGameMode) {
            case 0:
            default:
                modeName = getString(R.string.settingsgame_gamemodeentrainement);
                break;
            case 1:
                modeName = getString(R.string.settingsgame_gamemodedonneslibres);
                break;
            case 2:
                modeName = getString(R.string.settingsgame_gamemodeduplicate);
                break;
            case 3:
                modeName = getString(R.string.settingsgame_gamemodeduplicateatt);
                break;
            case 4:
                modeName = getString(R.string.settingsgame_gamemodeduplicateattsrcts);
                break;
        }
        Button button = (Button) findViewById(R.id.settingsgameGameModeButton);
        button.setText(modeName);
    }

    /**
     * Index 1 shows the settingsgame_distributionaleaoptimisee string; any other index shows
     * settingsgame_distributionaleatoire.
     */
    private void setDistributionModeButton() {
        String modeName = getString(R.string.settingsgame_distributionaleatoire);
        switch (mSelectedDistributionMode) {
            case 0:
            default:
                modeName = getString(R.string.settingsgame_distributionaleatoire);
                break;
            case 1:
                modeName = getString(R.string.settingsgame_distributionaleaoptimisee);
                break;
        }
        Button button = (Button) findViewById(R.id.settingsgameDistribModeButton);
        button.setText(modeName);
    }

    /**
     * Filled button for the chosen signalisation: 0 Sans, 2 PI, and 1 or any other value FFT.
     */
    private void setSignalisationButtons() {
        int themeColor = GameConsts.GraphicTheme.getColor(GameSettings.getInstance(this).mGraphicTheme);
        int greenColor = Color.rgb(58, 158, 73);
        int darkGrayColor = Color.rgb(66, 66, 66);
        switch (mSelectedSignalisation) {
            case 0: {
                FancyButton button = (FancyButton)findViewById(R.id.settingsrulesSignalisationSansButton);
                button.setTextColor(Color.WHITE);
                button.setBackgroundColor(themeColor);
                button.setBorderColor(themeColor);
                button = (FancyButton)findViewById(R.id.settingsrulesSignalisationFFTButton);
                button.setTextColor(themeColor);
                button.setBackgroundColor(0);
                button.setBorderColor(themeColor);
                button = (FancyButton)findViewById(R.id.settingsrulesSignalisationPIButton);
                button.setTextColor(themeColor);
                button.setBackgroundColor(0);
                button.setBorderColor(themeColor);
                }
                break;
            case 1:
            default: {
                FancyButton button = (FancyButton)findViewById(R.id.settingsrulesSignalisationSansButton);
                button.setTextColor(themeColor);
                button.setBackgroundColor(0);
                button.setBorderColor(themeColor);
                button = (FancyButton)findViewById(R.id.settingsrulesSignalisationFFTButton);
                button.setTextColor(Color.WHITE);
                button.setBackgroundColor(themeColor);
                button.setBorderColor(themeColor);
                button = (FancyButton)findViewById(R.id.settingsrulesSignalisationPIButton);
                button.setTextColor(themeColor);
                button.setBackgroundColor(0);
                button.setBorderColor(themeColor);
                }
                break;
            case 2: {
                FancyButton button = (FancyButton)findViewById(R.id.settingsrulesSignalisationSansButton);
                button.setTextColor(themeColor);
                button.setBackgroundColor(0);
                button.setBorderColor(themeColor);
                button = (FancyButton)findViewById(R.id.settingsrulesSignalisationFFTButton);
                button.setTextColor(themeColor);
                button.setBackgroundColor(0);
                button.setBorderColor(themeColor);
                button = (FancyButton)findViewById(R.id.settingsrulesSignalisationPIButton);
                button.setTextColor(Color.WHITE);
                button.setBackgroundColor(themeColor);
                button.setBorderColor(themeColor);
                }
                break;
        }
    }

    /**
     * Puts the account id on the clipboard through the text ClipboardManager and confirms with a
     * long toast.
     */
    private void settingsPlayerCopyAwsId() {
        // copy player id to clipboard
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(mAwsPlayerId);
        Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.settingsplayer_awsidcopy), Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Asks for confirmation before deleting the online account. Yes opens the web session, and the
     * deletion itself is only sent once it connects; No just dismisses. Nothing is shown while the
     * activity is finishing.
     */
    private void settingsPlayerDeleteAwsAccount() {
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
        final AlertDialog alert = builder.setTitle(R.string.awsdeleteplayeralert_title)
                .setMessage(R.string.awsdeleteplayeralert_msg)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opening the session is the whole action here; the packet follows from
                        // the connect message in mHandler.
                        openWebSession();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();

        alert.show();
    }

    private void handleMessageWebSessionDidDisconnect(Message msg) {
    }

    /**
     * Runs on the connect message. It builds the deletion packet from the id, email and password
     * stored in GameSettings and sends it.
     */
    private void handleMessageWebSessionDidConnect() {
        AWSPacketDeletePlayer packet = new AWSPacketDeletePlayer(GameSettings.getInstance(null).awsPlayerId,
                GameSettings.getInstance(null).mSouthPlayerEmail,
                GameSettings.getInstance(null).mSouthPlayerPassword);
        sendAWSPacket(packet);
    }

    private void handleMessageWebSessionError() {
    }

    /**
     * The received packet arrives as the message object and is cast without a type check.
     */
    private void handleMessageWebSessionReceiveAWSpacket(Message msg) {
        AWSPacket packet = (AWSPacket)msg.obj;
        receiveAWSPacket(packet);
    }

    /**
     * Creates a new session bound to mHandler, stores it in GlobalVariables in place of any
     * earlier reference, and opens it. In simulation mode the session is also given this activity.
     */
    private void openWebSession() {
        final GlobalVariables globals = GlobalVariables.getInstance();

        globals.gWebSession = new TWebSession(mHandler, globals.SIMULATEWEBSOCKET);
        if (globals.SIMULATEWEBSOCKET) {
            globals.gWebSession.setUiActivity(this);
        }
        globals.gWebSession.openSession();
    }

    /**
     * Closes the session if one exists and clears the global reference either way.
     */
    private void closeWebSession() {
        final GlobalVariables globals = GlobalVariables.getInstance();

        if (globals.gWebSession != null) {
            globals.gWebSession.closeSession();
        }
        globals.gWebSession = null;
    }

    /**
     * Sends the packet's serialised data. In simulation mode the packet is instead handed back to
     * the session as if it had been received. Nothing is sent when the packet yields no data or no
     * session is stored.
     */
    private void sendAWSPacket(AWSPacket packet) {
        final GlobalVariables globals = GlobalVariables.getInstance();

        String data = packet.getData();
        if (data != null && globals.gWebSession != null) {
            if (globals.SIMULATEWEBSOCKET) {
                globals.gWebSession.simulateReceivedText(packet);
            }
            else {
                globals.gWebSession.sendData(data);
            }
        }
    }

    /**
     * Only deletePlayer replies are handled: the outcome is shown and the session closed, since
     * deletion is the only use of the session in this class. Replies with other actions are
     * ignored and keep the session open.
     */
    private void receiveAWSPacket(AWSPacket packet) {
        // Calling equals on the literal keeps a null action from throwing.
        if ("deletePlayer".equals(packet.getAction())) {
            AWSPacketDeletePlayer updatePacket = (AWSPacketDeletePlayer)packet;
            handleDeletePlayerPacket(updatePacket);
            closeWebSession();
        }
    }

    /**
     * Shows success or failure text according to the packet's success flag, with an OK button that
     * only dismisses.
     */
    private void handleDeletePlayerPacket(AWSPacketDeletePlayer packet) {
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
        final AlertDialog alert = builder
                .setMessage(packet.getSuccess() ? R.string.awsdeletedplayerokalert_msg : R.string.awsdeletedplayerkoalert_msg)
                .setNeutralButton(R.string.ok, null)
                .create();
        alert.show();
    }

    /**
     * Writes the global full-screen flag under PREF_FULLSCREEN in the private SETTINGS
     * preferences.
     */
    private void saveSettingsFullScreen() {
        SharedPreferences sp = getSharedPreferences("SETTINGS", MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("PREF_FULLSCREEN", GlobalVariables.getInstance().gFullScreenMode);
        // commit writes synchronously, so the flag is stored before the switch listener returns.
        spe.commit();
    }

    /**
     * Closes the screen with its result. Controls are read back, pending choices committed, and
     * the game mode and distribution indexes mapped back to stored values. Every option then goes
     * into the intent under the key the input used. Page and AwsPlayerId are not returned, and the
     * two sound flags go to GameSettings instead.
     */
    private void finishWithResult() {
        EditText editText = (EditText) findViewById(R.id.settingsplayerPseudoEditText);
        // Names, email and password come from the edit texts, so an empty field returns an empty
        // string rather than null.
        mSouthPlayerName = editText.getText().toString();
        editText = (EditText) findViewById(R.id.settingsplayerEastPlayerEditText);
        mEastPlayerName = editText.getText().toString();
        editText = (EditText) findViewById(R.id.settingsplayerNorthEastPlayerEditText);
        mNorthEastPlayerName = editText.getText().toString();
        editText = (EditText) findViewById(R.id.settingsplayerNorthPlayerEditText);
        mNorthPlayerName = editText.getText().toString();
        editText = (EditText) findViewById(R.id.settingsplayerNorthWestPlayerEditText);
        mNorthWestPlayerName = editText.getText().toString();
        editText = (EditText) findViewById(R.id.settingsplayerWestPlayerEditText);
        mWestPlayerName = editText.getText().toString();
        editText = (EditText) findViewById(R.id.settingsplayerEmailEditText);
        mSouthPlayerEmail = editText.getText().toString();
        editText = (EditText) findViewById(R.id.settingsplayerPasswordEditText);
        mSouthPlayerPassword = editText.getText().toString();
        SlideSwitch slideSwitch = (SlideSwitch) findViewById(R.id.settingsinterfaceDisplayScoresSwitch);
        mDisplayDealScores = slideSwitch.getState();
        slideSwitch = (SlideSwitch) findViewById(R.id.settingsinterfaceAnimateCardsSwitch);
        mAnimateCards = slideSwitch.getState();
        slideSwitch = (SlideSwitch) findViewById(R.id.settingsinterfaceNoZoomSwitch);
        // Inverted because the switch shows zoom allowed.
        mNoZoomCards = !slideSwitch.getState();
        slideSwitch = (SlideSwitch) findViewById(R.id.settingsinterfacePreselectCardsSwitch);
        mPreselectCards = slideSwitch.getState();
        slideSwitch = (SlideSwitch) findViewById(R.id.settingsinterfacePickupCardsSwitch);
        mPickupCards = slideSwitch.getState();
        SeekBar seekBar = (SeekBar) findViewById(R.id.settingsgameNumOfDonnesInPartieSeekBar);
        // Progress p gives p + 4 deals: progress 12 returns 16.
        mNumOfDonnesInPartie = seekBar.getProgress() + 4;
        SlideSwitch prisesInterditesSwitch = (SlideSwitch) findViewById(R.id.settingsrulesPriseInterditeSwitch);
        mPriseInterdite = prisesInterditesSwitch.getState();
        SlideSwitch couleurAppeleeInterditeSwitch = (SlideSwitch) findViewById(R.id.settingsrulesCouleurAppeleeInterditeSwitch);
        mCouleurAppeleeInterdite = couleurAppeleeInterditeSwitch.getState();
        SlideSwitch soundSwitch = (SlideSwitch) findViewById(R.id.settingssoundSoundSwitch);
        // Sound flags are stored in GameSettings, where the sound switch listener also writes
        // mPlaySounds.
        GameSettings.getInstance(this).mPlaySounds = soundSwitch.getState();
        SlideSwitch annonceSwitch = (SlideSwitch) findViewById(R.id.settingssoundAnnoncesSwitch);
        GameSettings.getInstance(this).mPlayAnnonces = annonceSwitch.getState();
        // Pending choices become the committed values that are returned.
        mGameSpeed = mSelectedGameSpeed;
        mNumOfPlayers = mSelectedNumOfPlayers;
        mSignalisation = mSelectedSignalisation;
        // Inverse of the mapping in onCreate. 0 is training; 2 to 4 are mode 1 with tournament
        // type 0 to 2; 1 or any other index is mode 0 without training. For example, index 3 gives
        // mode 1 with type 1.
        switch (mSelectedGameMode) {
            case 1:
            default:
                mTrainingMode = false;
                mGameMode = 0;
                mTournamentType = 0;
                break;
            case 2:
                mTrainingMode = false;
                mGameMode = 1;
                mTournamentType = 0;
                break;
            case 3:
                mTrainingMode = false;
                mGameMode = 1;
                mTournamentType = 1;
                break;
            case 4:
                mTrainingMode = false;
                mGameMode = 1;
                mTournamentType = 2;
                break;
            case 0:
                mTrainingMode = true;
                mGameMode = 0;
                mTournamentType = 0;
                break;
        }
        // Index 1 becomes RANDOMNOPASS; anything else becomes RANDOM.
        switch (mSelectedDistributionMode) {
            case 1:
                mDistributionMode = GameConsts.DistributionMode.DISTRIBUTIONMODE_RANDOMNOPASS;
                break;
            case 0:
            default:
                mDistributionMode = GameConsts.DistributionMode.DISTRIBUTIONMODE_RANDOM;
                break;
        }

        // return data
        Intent intent = new Intent();
        // Keys and value types mirror the reads in onCreate's intent branch, so the caller can
        // send the result straight back as input.
        intent.putExtra("SouthPlayerName", mSouthPlayerName);
        intent.putExtra("SouthPlayerEmail", mSouthPlayerEmail);
        intent.putExtra("SouthPlayerPassword", mSouthPlayerPassword);
        intent.putExtra("SouthPlayerAvatar", mSouthPlayerAvatar);
        intent.putExtra("SouthPlayerCountryCode", mSouthPlayerCountryCode);
        intent.putExtra("EastPlayerName", mEastPlayerName);
        intent.putExtra("NorthEastPlayerName", mNorthEastPlayerName);
        intent.putExtra("NorthPlayerName", mNorthPlayerName);
        intent.putExtra("NorthWestPlayerName", mNorthWestPlayerName);
        intent.putExtra("WestPlayerName", mWestPlayerName);
        intent.putExtra("GameSpeed", mGameSpeed.getValue());
        intent.putExtra("FastDealing", mFastDealing);
        intent.putExtra("DisplayRoundScores", mDisplayDealScores);
        intent.putExtra("AnimateCards", mAnimateCards);
        intent.putExtra("NoZoomCards", mNoZoomCards);
        intent.putExtra("PreselectCards", mPreselectCards);
        intent.putExtra("PickupCards", mPickupCards);
        intent.putExtra("UseGyroscope", mUseGyroscope);
        intent.putExtra("NumOfPlayers", mNumOfPlayers);
        intent.putExtra("NumOfDonnesInPartie", mNumOfDonnesInPartie);
        intent.putExtra("TrainingMode", mTrainingMode);
        intent.putExtra("GameMode", mGameMode);
        intent.putExtra("TournamentType", mTournamentType);
        intent.putExtra("DistributionMode", mDistributionMode.getValue());
        intent.putExtra("PriseInterdite", mPriseInterdite);
        intent.putExtra("CouleurAppeleeInterdite", mCouleurAppeleeInterdite);
        intent.putExtra("Signalisation", mSignalisation);
        // RESULT_OK is set whether or not anything changed.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows the help drawer with the given title and text.
     */
    private void helpDrawer(String title, String helpText) {
        HelpDrawerLayout helpDrawerLayout = (HelpDrawerLayout)findViewById(R.id.helpDrawerLayout);
        helpDrawerLayout.show(title, helpText);
    }

    /**
     * Shows the select drawer with the shared listener. The tag is what that listener uses to tell
     * which drawer a tap came from.
     */
    private void selectDrawer(int tag, String title, Hashtable<String, String> items, int selectedItem) {
        SelectDrawerLayout selectDrawerLayout = (SelectDrawerLayout)findViewById(R.id.selectDrawerLayout);
        selectDrawerLayout.show(mSelectDrawerOnClickListener, tag, title, items, selectedItem);
    }

    /**
     * Back closes the help drawer first, otherwise the select drawer. Only when both are closed
     * does it finish with the result. Repeats of a held key fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            HelpDrawerLayout helpDrawerLayout = (HelpDrawerLayout)findViewById(R.id.helpDrawerLayout);
            SelectDrawerLayout selectDrawerLayout = (SelectDrawerLayout)findViewById(R.id.selectDrawerLayout);
            if (helpDrawerLayout.isExpanded()) {
                helpDrawerLayout.hide();
                return true;
            }
            else if (selectDrawerLayout.isExpanded()) {
                selectDrawerLayout.hide();
                return true;
            }
            // Back with no drawer open behaves like the right swipe.
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Drops the handler reference, destroys the banner if one was created and stops the animation
     * started in onResume.
     */
    @Override
    protected void onDestroy() {
        mHandler = null;

        if (mAdView != null) {
            mAdView.destroy();
        }
        stopHomeAnimation();

        super.onDestroy();
    }

    /**
     * Records the screen with analytics when an instance is available, then restarts the home
     * animation and resumes the banner.
     */
    @Override
    protected void onResume() {
        super.onResume();

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setCurrentScreen(this, "Setting screen name: " + "Settings", null);
        }

        startHomeAnimation();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Pauses the banner and the animation, sets the slide-out transition, then passes this class
     * name to the base class as the last activity.
     */
    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        stopHomeAnimation();

        // The reverse of the pair in onCreate: the screen leaves toward the right.
        overridePendingTransition(R.anim.pull_in_from_left, R.anim.push_out_to_right);

        super.onPause();

        // save activity
        saveLastActivity(getClass().getName());
    }

    /**
     * The settings menu item is consumed with no action; other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Central click handler. While the help or select drawer is open, every tap is ignored, so
     * controls under a drawer cannot change. Otherwise each case plays the click and then switches
     * page, opens a drawer with fresh items, sets a pending choice and redraws its buttons, shows
     * help, or runs an account action.
     */
    @Override
    public void onClick(View v) {
        final HelpDrawerLayout helpDrawerLayout = (HelpDrawerLayout)findViewById(R.id.helpDrawerLayout);
        SelectDrawerLayout selectDrawerLayout = (SelectDrawerLayout)findViewById(R.id.selectDrawerLayout);
        if (helpDrawerLayout.isExpanded() || selectDrawerLayout.isExpanded()) {
            // do nothing, let the drawer do its job
        }
        else {
            switch (v.getId()) {
                case R.id.settingsGameButton:
                    if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    }
                    settingsGameAction();
                    break;
                case R.id.settingsInterfaceButton:
                    if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    }
                    settingsInterfaceAction();
                    break;
                case R.id.settingsPlayerButton:
                    if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    }
                    settingsPlayerAction();
                    break;
                case R.id.settingsRulesButton:
                    if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    }
                    settingsRulesAction();
                    break;
                case R.id.settingsSoundButton:
                    if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    }
                    settingsSoundAction();
                    break;
                case R.id.settingsgameDistribModeButton:
                case R.id.settingsgameDistribModeFwdImageButton:
                    if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    }
                    // The drawer receives the current index as its selected item. Keys "1" and "2"
                    // label the two distribution choices.
                    mSelectItems.clear();
                    mSelectItems.put("1", getString(R.string.settingsgame_distributionaleatoire));
                    mSelectItems.put("2", getString(R.string.settingsgame_distributionaleaoptimisee));
                    selectDrawer(202, getString(R.string.settingsgame_selectdistribmodetitle), mSelectItems, mSelectedDistributionMode);
                    break;
                case R.id.settingsgameGameModeButton:
                case R.id.settingsgameGameModeFwdImageButton:
                    if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    }
                    // Five game mode entries keyed "1" to "5", in the same order as indexes 0 to
                    // 4.
                    mSelectItems.clear();
                    mSelectItems.put("1", getString(R.string.settingsgame_gamemodeentrainement));
                    mSelectItems.put("2", getString(R.string.settingsgame_gamemodedonneslibres));
                    mSelectItems.put("3", getString(R.string.settingsgame_gamemodeduplicate));
                    mSelectItems.put("4", getString(R.string.settingsgame_gamemodeduplicateatt));
                    mSelectItems.put("5", getString(R.string.settingsgame_gamemodeduplicateattsrcts));
                    selectDrawer(201, getString(R.string.settingsgame_selectgamemodetitle), mSelectItems, mSelectedGameMode);
                    break;
                case R.id.settingsgamePlayers3Button:
                    if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    }
                    // Player buttons change only the pending count and leave the game mode as it
                    // is.
                    mSelectedNumOfPlayers = 3;
                    setPlayersButtons();
                    break;
                case R.id.settingsgamePlayers4Button:
                    if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    }
                    mSelectedNumOfPlayers = 4;
                    setPlayersButtons();
                    break;
                case R.id.settingsgamePlayers5Button:
                    if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    }
                    mSelectedNumOfPlayers = 5;
                    setPlayersButtons();
                    break;
                case R.id.settingsgameHelpDistribModeButton:
                    if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    }
                    helpDrawer(getString(R.string.settingsgame_helpdistributiontitle), getString(R.string.settingsgame_helpdistribution));
                    break;
                case R.id.settingsgameHelpGameModeButton:
                    if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    }
                    helpDrawer(getString(R.string.settingsgame_helpgamemodetitle), getString(R.string.settingsgame_helpgamemode));
                    break;
                case R.id.settingsgameHelpSignalisationButton:
                    if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    }
                    helpDrawer(getString(R.string.settingsrules_helpsignalisationtitle), getString(R.string.settingsrules_helpsignalisation));
                    break;
                case R.id.settingsplayerCopyAwsIdButton:
                    if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    }
                    settingsPlayerCopyAwsId();
                    break;
                case R.id.settingsplayerDeleteAwsAccountButton:
                    if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    }
                    settingsPlayerDeleteAwsAccount();
                    break;
                case R.id.settingsplayerHelpEmailButton:
                    if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    }
                    helpDrawer(getString(R.string.settingsplayer_helpemailtitle), getString(R.string.settingsplayer_helpemail));
                    break;
                case R.id.settingsinterfaceGameSpeedFastButton:
                    if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    }
                    // Speed buttons set only the pending speed; mGameSpeed changes on save or
                    // close.
                    mSelectedGameSpeed = GameConsts.GameSpeed.GAMESPEED_FAST;
                    setGameSpeedButtons();
                    break;
                case R.id.settingsinterfaceGameSpeedNormalButton:
                    if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    }
                    mSelectedGameSpeed = GameConsts.GameSpeed.GAMESPEED_NORMAL;
                    setGameSpeedButtons();
                    break;
                case R.id.settingsinterfaceGameSpeedSlowButton:
                    if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    }
                    mSelectedGameSpeed = GameConsts.GameSpeed.GAMESPEED_SLOW;
                    setGameSpeedButtons();
                    break;
                case R.id.settingsrulesSignalisationSansButton:
                    if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    }
                    // Signalisation buttons set index 0, 1 or 2, matching setSignalisationButtons.
                    mSelectedSignalisation = 0;
                    setSignalisationButtons();
                    break;
                case R.id.settingsrulesSignalisationFFTButton:
                    if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    }
                    mSelectedSignalisation = 1;
                    setSignalisationButtons();
                    break;
                case R.id.settingsrulesSignalisationPIButton:
                    if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    }
                    mSelectedSignalisation = 2;
                    setSignalisationButtons();
                    break;
            }
        }
    }

    /**
     * Saves the screen for recreation. It gathers the same on-screen values as finishWithResult,
     * with the same mappings, and writes them under the keys onCreate reads first. It also stores
     * the page and the account id. A setting added to one of the two gather blocks needs adding to
     * the other.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        GameSettings gameSettings = GameSettings.getInstance(this);

        // Save page
        EditText editText = (EditText) findViewById(R.id.settingsplayerPseudoEditText);
        // Committed fields are refreshed from the controls, so the bundle holds what is on screen
        // rather than the original input.
        mSouthPlayerName = editText.getText().toString();
        editText = (EditText) findViewById(R.id.settingsplayerEastPlayerEditText);
        mEastPlayerName = editText.getText().toString();
        editText = (EditText) findViewById(R.id.settingsplayerNorthEastPlayerEditText);
        mNorthEastPlayerName = editText.getText().toString();
        editText = (EditText) findViewById(R.id.settingsplayerNorthPlayerEditText);
        mNorthPlayerName = editText.getText().toString();
        editText = (EditText) findViewById(R.id.settingsplayerNorthWestPlayerEditText);
        mNorthWestPlayerName = editText.getText().toString();
        editText = (EditText) findViewById(R.id.settingsplayerWestPlayerEditText);
        mWestPlayerName = editText.getText().toString();
        editText = (EditText) findViewById(R.id.settingsplayerEmailEditText);
        mSouthPlayerEmail = editText.getText().toString();
        editText = (EditText) findViewById(R.id.settingsplayerPasswordEditText);
        mSouthPlayerPassword = editText.getText().toString();
        SlideSwitch slideSwitch = (SlideSwitch) findViewById(R.id.settingsinterfaceDisplayScoresSwitch);
        mDisplayDealScores = slideSwitch.getState();
        slideSwitch = (SlideSwitch) findViewById(R.id.settingsinterfaceAnimateCardsSwitch);
        mAnimateCards = slideSwitch.getState();
        slideSwitch = (SlideSwitch) findViewById(R.id.settingsinterfaceNoZoomSwitch);
        mNoZoomCards = !slideSwitch.getState();
        slideSwitch = (SlideSwitch) findViewById(R.id.settingsinterfacePreselectCardsSwitch);
        mPreselectCards = slideSwitch.getState();
        slideSwitch = (SlideSwitch) findViewById(R.id.settingsinterfacePickupCardsSwitch);
        mPickupCards = slideSwitch.getState();
        SeekBar seekBar = (SeekBar) findViewById(R.id.settingsgameNumOfDonnesInPartieSeekBar);
        mNumOfDonnesInPartie = seekBar.getProgress() + 4;
        SlideSwitch prisesInterditesSwitch = (SlideSwitch) findViewById(R.id.settingsrulesPriseInterditeSwitch);
        mPriseInterdite = prisesInterditesSwitch.getState();
        SlideSwitch couleurAppeleeInterditeSwitch = (SlideSwitch) findViewById(R.id.settingsrulesCouleurAppeleeInterditeSwitch);
        mCouleurAppeleeInterdite = couleurAppeleeInterditeSwitch.getState();
        SlideSwitch soundSwitch = (SlideSwitch) findViewById(R.id.settingssoundSoundSwitch);
        // The sound flags are not put in the bundle. They go to GameSettings, which onCreate reads
        // when filling the sound switches.
        gameSettings.mPlaySounds = soundSwitch.getState();
        SlideSwitch annonceSwitch = (SlideSwitch) findViewById(R.id.settingssoundAnnoncesSwitch);
        gameSettings.mPlayAnnonces = annonceSwitch.getState();
        // Committing pending values lets the recreated screen start from them as if they were
        // input.
        mGameSpeed = mSelectedGameSpeed;
        mNumOfPlayers = mSelectedNumOfPlayers;
        mSignalisation = mSelectedSignalisation;
        // Same index mapping as finishWithResult, so onCreate's reverse mapping restores the same
        // drawer choice.
        switch (mSelectedGameMode) {
            case 1:
            default:
                mTrainingMode = false;
                mGameMode = 0;
                mTournamentType = 0;
                break;
            case 2:
                mTrainingMode = false;
                mGameMode = 1;
                mTournamentType = 0;
                break;
            case 3:
                mTrainingMode = false;
                mGameMode = 1;
                mTournamentType = 1;
                break;
            case 4:
                mTrainingMode = false;
                mGameMode = 1;
                mTournamentType = 2;
                break;
            case 0:
                mTrainingMode = true;
                mGameMode = 0;
                mTournamentType = 0;
                break;
        }
        switch (mSelectedDistributionMode) {
            case 1:
                mDistributionMode = GameConsts.DistributionMode.DISTRIBUTIONMODE_RANDOMNOPASS;
                break;
            case 0:
            default:
                mDistributionMode = GameConsts.DistributionMode.DISTRIBUTIONMODE_RANDOM;
                break;
        }

        // save data
        savedInstanceState.putInt("Page", mPage);
        // Keys and types must match the reads in onCreate's bundle branch.
        savedInstanceState.putString("SouthPlayerName", mSouthPlayerName);
        savedInstanceState.putString("SouthPlayerEmail", mSouthPlayerEmail);
        savedInstanceState.putString("SouthPlayerPassword", mSouthPlayerPassword);
        savedInstanceState.putInt("SouthPlayerAvatar", mSouthPlayerAvatar);
        savedInstanceState.putInt("SouthPlayerCountryCode", mSouthPlayerCountryCode);
        savedInstanceState.putString("EastPlayerName", mEastPlayerName);
        savedInstanceState.putString("NorthEastPlayerName", mNorthEastPlayerName);
        savedInstanceState.putString("NorthPlayerName", mNorthPlayerName);
        savedInstanceState.putString("NorthWestPlayerName", mNorthWestPlayerName);
        savedInstanceState.putString("WestPlayerName", mWestPlayerName);
        savedInstanceState.putInt("GameSpeed", mGameSpeed.getValue());
        savedInstanceState.putBoolean("FastDealing", mFastDealing);
        savedInstanceState.putBoolean("DisplayRoundScores", mDisplayDealScores);
        savedInstanceState.putBoolean("AnimateCards", mAnimateCards);
        savedInstanceState.putBoolean("NoZoomCards", mNoZoomCards);
        savedInstanceState.putBoolean("PreselectCards", mPreselectCards);
        savedInstanceState.putBoolean("PickupCards", mPickupCards);
        savedInstanceState.putBoolean("UseGyroscope", mUseGyroscope);
        savedInstanceState.putInt("NumOfPlayers", mNumOfPlayers);
        savedInstanceState.putInt("NumOfDonnesInPartie", mNumOfDonnesInPartie);
        savedInstanceState.putBoolean("TrainingMode", mTrainingMode);
        savedInstanceState.putInt("GameMode", mGameMode);
        savedInstanceState.putInt("TournamentType", mTournamentType);
        savedInstanceState.putInt("DistributionMode", mDistributionMode.getValue());
        savedInstanceState.putBoolean("PriseInterdite", mPriseInterdite);
        savedInstanceState.putBoolean("CouleurAppeleeInterdite", mCouleurAppeleeInterdite);
        savedInstanceState.putInt("Signalisation", mSignalisation);
        // The account id is saved here although the result intent leaves it out.
        savedInstanceState.putString("AwsPlayerId", mAwsPlayerId);
    }

    /************************************************************************************************/
    /*                                                                                              */
    /* ADS                                                                                          */
    /*                                                                                              */
    /*                                                                                              */
    /************************************************************************************************/

    private void addAdView() {
        // Looks up the banner in the layout and starts a load with a default request; the ad
        // listener has no actions.
        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Hides the banner view, then detaches it from its parent and forgets it if it was set up, and
     * requests a layout of the content root. When called from onCreate, mAdView has not been
     * assigned, so only the hiding applies.
     */
    private void removeBannerAdView(int idAdView) {
        View view = findViewById(R.id.adView);
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }

        // Removing the view and nulling the field keeps onResume, onPause and onDestroy from
        // touching the banner later.
        if (mAdView != null) {
            ViewGroup group = (ViewGroup) mAdView.getParent();
            group.removeView(mAdView);
            group.invalidate();
            mAdView = null;
        }

        // Requests a layout of the content root so the hidden or removed banner is measured again.
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        decorView = (ViewGroup) decorView.getChildAt(0);
        decorView.requestLayout();
    }
}
