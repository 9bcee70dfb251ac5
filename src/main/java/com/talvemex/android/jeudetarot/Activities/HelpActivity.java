/*
 * Shows five help pages, each loading a local HTML file into a WebView, and lets the user switch
 * between them with a row of tab-like FancyButtons. onCreate styles the buttons and loads the
 * pages, then calls selectPage with the first page or the one saved in the instance state. Each
 * button click goes through onClick to a per-page action method, which calls selectPage only when
 * the page changes. selectPage uses mPage to choose between an instant first display and an
 * animated slide, updates the buttons through setPageButtons, and records the new page in mPage.
 * onSaveInstanceState stores mPage under "Page" so the same page is restored.
 */
package com.talvemex.android.jeudetarot.Activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvemex.android.jeudetarot.Controls.FancyButton;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.OnSwipeTouchListener;
import com.talvemex.android.jeudetarot.Views.HelpDuplicateLayout;
import com.talvemex.android.jeudetarot.Views.HelpJeudelacarteLayout;
import com.talvemex.android.jeudetarot.Views.HelpJeuenreseauLayout;
import com.talvemex.android.jeudetarot.Views.HelpReglesLayout;
import com.talvemex.android.jeudetarot.Views.HelpSignalisationLayout;

/**
 * Displays the help information
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Index of the page on screen, one of the HELP_PAGE_ constants, or -1 before the first
     * selectPage call; selectPage reads it to pick the instant or the animated path and to find
     * the page to slide out.
     */
    private int mPage;

    /**
     * Page indices shared by selectPage, setPageButtons and the saved state; any other value is
     * treated as HELP_PAGE_REGLES by the default branches of their switches.
     */
    public static final int HELP_PAGE_REGLES         = 0;
    public static final int HELP_PAGE_JEUDELACARTE   = 1;
    public static final int HELP_PAGE_SIGNALISATION  = 2;
    public static final int HELP_PAGE_DUPLICATE      = 3;
    public static final int HELP_PAGE_JEUENRESEAU    = 4;

    public HelpActivity() {
        // -1 marks that no page is shown yet, so the first selectPage call takes the non-animated
        // branch.
        mPage = -1;
    }

    /**
     * Nothing on this screen depends on system UI visibility changes, so the hook is left empty.
     */
    @Override
    protected void onSystemUIVisibilityChanged() {
    }

    @Override
    protected int getLayoutResourceId() {
        // Layout inflated for this screen; it must contain the five buttons, five WebViews, five
        // page layouts and the helpLayout root that onCreate and selectPage look up by id.
        return R.layout.activity_help;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slides this screen in from the right; onPause sets the mirror-image transition when
        // leaving.
        this.overridePendingTransition(R.anim.pull_in_from_right, R.anim.push_out_to_left);

        GlobalVariables globalVar = GlobalVariables.getInstance(this);

        // Button background colour follows the graphic theme chosen in the game settings.
        int selectColor = GameConsts.GraphicTheme.getColor(GameSettings.getInstance(this).mGraphicTheme);

        // Paddings are fractions of the screen size in integer arithmetic: on a 1080 x 1920
        // screen, left is 1080*20/100 = 216 px, right is 1080*20/1000 = 21 px, top is 1920*20/1000
        // = 38 px and bottom is 1920*18/1000 = 34 px.
        int fancyButtonPaddingAllSides     = globalVar.gScreenWidthPixels * 14 / 1000;
        int fancyButtonPaddingLeft         = globalVar.gScreenWidthPixels * 20 / 100;
        int fancyButtonPaddingRight        = globalVar.gScreenWidthPixels * 20 / 1000;
        int fancyButtonPaddingTop          = globalVar.gScreenHeightPixels * 20 / 1000;
        int fancyButtonPaddingBottom       = globalVar.gScreenHeightPixels * 18 / 1000;
        int selectPaddingBottom            = globalVar.gScreenHeightPixels * 5 / 100;

        TextView titleTextView = (TextView)findViewById(R.id.helpTitle);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVar.gVeryBigTextSize);

        // The info button is kept only on tablets; on phones it is removed from the layout with
        // GONE.
        if (!globalVar.gIsTablet) {
            ImageButton button = (ImageButton)findViewById(R.id.shuaInfoButton);
            button.setVisibility(View.GONE);
        }

        FancyButton fancyButton;
        WebView     webView;

        // Corner radii for the buttons; entries 0 and 2 stay 0, and entries 1 and 3 get half the
        // button height, so those two corners are fully rounded.
        int radius[] = new int[4];
        radius[0] = 0;
        radius[2] = 0;

        fancyButton = (FancyButton)findViewById(R.id.helpReglesButton);
        fancyButton.setPadding(fancyButtonPaddingLeft, fancyButtonPaddingTop, fancyButtonPaddingRight, fancyButtonPaddingBottom);
        // The first button is measured with its padding already applied, limited to the screen
        // size, so its measured height includes the padding; for a measured height of 120 px the
        // radius becomes 60.
        fancyButton.measure(
                View.MeasureSpec.makeMeasureSpec(globalVar.gScreenWidthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(globalVar.gScreenHeightPixels, View.MeasureSpec.AT_MOST));
        // The radius is derived from this one button and the same array is passed to the other
        // four, so they get these radii too.
        radius[1] = fancyButton.getMeasuredHeight() / 2;
        radius[3] = radius[1];
        fancyButton.setTextSize((int)globalVar.gNormalTextSize);
        fancyButton.setRadius(radius);


        fancyButton.setBackgroundColor(selectColor);
        fancyButton.setOnClickListener(this);

        webView = (WebView)findViewById(R.id.helpReglesHtmlWebViev);
        // Each page's content is an HTML file from the app's raw resources, loaded through the
        // android_res file URL.
        webView.loadUrl("file:///android_res/raw/helplesregles.html");
        webView.setBackgroundColor(Color.TRANSPARENT); // transparent de depart
        // The WebView is rendered with a software layer rather than a hardware one.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The remaining four buttons get the same radius, text size, padding, colour and click
        // listener as the first; each is followed by loading the HTML into its page's WebView.
        fancyButton = (FancyButton)findViewById(R.id.helpJeudelacarteButton);
        fancyButton.setRadius(radius);
        fancyButton.setTextSize((int)globalVar.gNormalTextSize);
        fancyButton.setPadding(fancyButtonPaddingLeft, fancyButtonPaddingTop, fancyButtonPaddingRight, fancyButtonPaddingBottom);
        fancyButton.setBackgroundColor(selectColor);
        fancyButton.setOnClickListener(this);

        webView = (WebView)findViewById(R.id.helpJeudelacarteHtmlWebViev);
        webView.loadUrl("file:///android_res/raw/helpjeudelacarte.html");
        webView.setBackgroundColor(Color.TRANSPARENT); // transparent de depart
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        fancyButton = (FancyButton)findViewById(R.id.helpSignalisationButton);
        fancyButton.setRadius(radius);
        fancyButton.setTextSize((int)globalVar.gNormalTextSize);
        fancyButton.setPadding(fancyButtonPaddingLeft, fancyButtonPaddingTop, fancyButtonPaddingRight, fancyButtonPaddingBottom);
        fancyButton.setBackgroundColor(selectColor);
        fancyButton.setOnClickListener(this);

        webView = (WebView)findViewById(R.id.helpSignalisationHtmlWebViev);
        webView.loadUrl("file:///android_res/raw/helpsignalisations.html");
        webView.setBackgroundColor(Color.TRANSPARENT); // transparent de depart
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        fancyButton = (FancyButton)findViewById(R.id.helpDuplicateButton);
        fancyButton.setRadius(radius);
        fancyButton.setTextSize((int)globalVar.gNormalTextSize);
        fancyButton.setPadding(fancyButtonPaddingLeft, fancyButtonPaddingTop, fancyButtonPaddingRight, fancyButtonPaddingBottom);
        fancyButton.setBackgroundColor(selectColor);
        fancyButton.setOnClickListener(this);

        webView = (WebView)findViewById(R.id.helpDuplicateHtmlWebViev);
        webView.loadUrl("file:///android_res/raw/helpduplicate.html");
        webView.setBackgroundColor(Color.TRANSPARENT); // transparent de depart
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        fancyButton = (FancyButton)findViewById(R.id.helpJeuenreseauButton);
        fancyButton.setRadius(radius);
        fancyButton.setTextSize((int)globalVar.gNormalTextSize);
        fancyButton.setPadding(fancyButtonPaddingLeft, fancyButtonPaddingTop, fancyButtonPaddingRight, fancyButtonPaddingBottom);
        fancyButton.setBackgroundColor(selectColor);
        fancyButton.setOnClickListener(this);

        webView = (WebView)findViewById(R.id.helpJeuenreseauHtmlWebViev);
        webView.loadUrl("file:///android_res/raw/helpjeuenreseau.html");
        webView.setBackgroundColor(Color.TRANSPARENT); // transparent de depart
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        HelpLayout mHelpLayout = (HelpLayout)findViewById(R.id.helpLayout);
        // A right swipe anywhere on the help layout closes the screen, like the back key.
        mHelpLayout.setOnTouchListener(new OnSwipeTouchListener() {
            @Override
            public boolean onSwipeRight() {
                finish();
                return true;
            }
        });

        // Starts on the rules page unless the activity is recreated, in which case the page stored
        // by onSaveInstanceState under "Page" is restored.
        int page = HELP_PAGE_REGLES;
        if (savedInstanceState != null) {

            page = savedInstanceState.getInt("Page");
        }
        // mPage is still -1 here, so this first selection has no animation.
        selectPage(page);
    }

    /**
     * Selects the Regle page
     */
    private void helpReglesAction() {
        // Does nothing when the rules page is already shown, which keeps selectPage from sliding a
        // page out and back in.
        if (mPage != HELP_PAGE_REGLES) {
            // The selection sound plays only when sounds are enabled in the settings and a sound
            // has been loaded into the global variables.
            if (GameSettings.getInstance(null).mPlaySounds) {
                if (GlobalVariables.getInstance().gSelectedSound != null) {
                    GlobalVariables.getInstance().gSelectedSound.start();
                }
            }

            selectPage(HELP_PAGE_REGLES);
        }
    }

    /**
     * Selects the Jeu de la carte page
     */
    private void helpJeudelacarteAction() {
        // Same pattern as helpReglesAction: returns early if this page is already shown, otherwise
        // plays the sound if allowed and switches page.
        if (mPage != HELP_PAGE_JEUDELACARTE) {
            if (GameSettings.getInstance(null).mPlaySounds) {
                if (GlobalVariables.getInstance().gSelectedSound != null) {
                    GlobalVariables.getInstance().gSelectedSound.start();
                }
            }

            selectPage(HELP_PAGE_JEUDELACARTE);
        }
    }

    /**
     * Selects the Signalisations page
     */
    private void helpSignalisationAction() {
        // Same guard as the other action methods: acts only when the signalling page is not the
        // current one.
        if (mPage != HELP_PAGE_SIGNALISATION) {
            if (GameSettings.getInstance(null).mPlaySounds) {
                if (GlobalVariables.getInstance().gSelectedSound != null) {
                    GlobalVariables.getInstance().gSelectedSound.start();
                }
            }

            selectPage(HELP_PAGE_SIGNALISATION);
        }
    }
    /**
     * Selects the Duplicate page
     */
    private void helpDuplicateAction() {
        // Same guard as the other action methods: acts only when the duplicate page is not the
        // current one.
        if (mPage != HELP_PAGE_DUPLICATE) {
            if (GameSettings.getInstance(null).mPlaySounds) {
                if (GlobalVariables.getInstance().gSelectedSound != null) {
                    GlobalVariables.getInstance().gSelectedSound.start();
                }
            }

            selectPage(HELP_PAGE_DUPLICATE);
        }
    }
    /**
     * Selects the Jeu en reseau page
     */
    private void helpJeuenreseauAction() {
        // Same guard as the other action methods: acts only when the network-play page is not the
        // current one.
        if (mPage != HELP_PAGE_JEUENRESEAU) {
            if (GameSettings.getInstance(null).mPlaySounds) {
                if (GlobalVariables.getInstance().gSelectedSound != null) {
                    GlobalVariables.getInstance().gSelectedSound.start();
                }
            }

            selectPage(HELP_PAGE_JEUENRESEAU);
        }
    }

    /**
     * Selects the page, sliding the old page out and the new page in
     * @param page
     */
    private void selectPage(int page) {

        // A non-negative mPage means a page is already on screen, so the switch is animated;
        // otherwise this is the first display and the page is placed at once.
        if (mPage >= 0) {
            //Select the appropiated button
            setPageButtons(page);

            // Get the old page
            ViewGroup oldPage;
            // Finds the layout currently shown from mPage; an unknown index falls to the default
            // branch, the rules layout.
            switch (mPage) {

                case HELP_PAGE_REGLES:
                default:
                    oldPage = (HelpReglesLayout)findViewById(R.id.helpReglesLayout);
                    break;
                case HELP_PAGE_JEUDELACARTE:
                    oldPage = (HelpJeudelacarteLayout)findViewById(R.id.helpJeudelacarteLayout);
                    break;
                case HELP_PAGE_SIGNALISATION:
                    oldPage = (HelpSignalisationLayout)findViewById(R.id.helpSignalisationLayout);

                    break;
                case HELP_PAGE_DUPLICATE:
                    oldPage = (HelpDuplicateLayout)findViewById(R.id.helpDuplicateLayout);
                    break;
                case HELP_PAGE_JEUENRESEAU:
                    oldPage = (HelpJeuenreseauLayout)findViewById(R.id.helpJeuenreseauLayout);
                    break;
            }

            // Get the new page
            ViewGroup newPage;
            // Finds the layout to show; as above, an unknown index resolves to the rules layout.
            switch (page) {

                case HELP_PAGE_REGLES:
                default:
                    newPage = (HelpReglesLayout)findViewById(R.id.helpReglesLayout);
                    break;

                case HELP_PAGE_JEUDELACARTE:
                    newPage = (HelpJeudelacarteLayout)findViewById(R.id.helpJeudelacarteLayout);
                    break;

                case HELP_PAGE_SIGNALISATION:
                    newPage = (HelpSignalisationLayout)findViewById(R.id.helpSignalisationLayout);
                    break;

                case HELP_PAGE_DUPLICATE:
                    newPage = (HelpDuplicateLayout)findViewById(R.id.helpDuplicateLayout);
                    break;

                case HELP_PAGE_JEUENRESEAU:
                    newPage = (HelpJeuenreseauLayout)findViewById(R.id.helpJeuenreseauLayout);
                    break;
            }

            // Swipe-out the old page
            int bottomY = GlobalVariables.getInstance().gScreenHeightPixels * 76 / 100;
            // Both pages use two Y positions: outY moves a page up by 76% of the screen height,
            // and inY is 95% minus 76% = 19% of the height. On a 1920 px screen bottomY is 1459,
            // outY is -1459 and inY is 1824 - 1459 = 365.
            float outY = -(float)bottomY;
            float inY  = (float) (GlobalVariables.getInstance().gScreenHeightPixels * 95 / 100 - bottomY); // nb: 5% est le padding bottom

            // The new page is hidden, then made visible again before the animation starts, in the
            // same call.
            newPage.setVisibility(View.INVISIBLE);

            // A zero-duration animation jumps the new page to outY, so it later slides in from the
            // same place the old page leaves to.
            AnimatorSet outSet = new AnimatorSet();
            outSet.playTogether(
                    ObjectAnimator.ofFloat(newPage, "Y", outY).setDuration(0));

            // The old page slides up to outY over 400 ms.
            AnimatorSet oldPagePullOutAnimator = new AnimatorSet();
            oldPagePullOutAnimator.playTogether(
                    ObjectAnimator.ofFloat(oldPage, "Y", outY).setDuration(400));
            final ViewGroup oldPageFinal = oldPage;
            // Once it has slid away, the old page is hidden so it stays out of the way of the new
            // one.
            oldPagePullOutAnimator.addListener(  new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    oldPageFinal.setVisibility(View.INVISIBLE);
                }
            });

            // Swipe-in the new page
            newPage.setVisibility(View.VISIBLE);
            // The new page slides from outY down to inY over 400 ms.
            AnimatorSet newPagePullInAnimator = new AnimatorSet();
            newPagePullInAnimator.playTogether(
                    ObjectAnimator.ofFloat(newPage, "Y", inY).setDuration(400));

            // Main animator
            AnimatorSet animator = new AnimatorSet();
            // Order of steps: the jump of the new page to outY runs first, then the old page
            // slides out, and only after it ends does the new page slide in, about 800 ms in all.
            animator.play(outSet).before(oldPagePullOutAnimator);
            animator.play(newPagePullInAnimator).after(oldPagePullOutAnimator);
            animator.start();
        }
        else {
            // initial page selection (no animation)
            // Select the appropiated button
            setPageButtons(page);

            ViewGroup newPage;
            // First display: the chosen layout is made visible and the other four hidden directly,
            // because no old page exists to animate away.
            switch (page) {

                case HELP_PAGE_REGLES:
                default:
                    newPage = (HelpReglesLayout)findViewById(R.id.helpReglesLayout);
                    newPage.setVisibility(View.VISIBLE);
                    ((HelpJeudelacarteLayout)findViewById(R.id.helpJeudelacarteLayout)).setVisibility(View.INVISIBLE);
                    ((HelpSignalisationLayout)findViewById(R.id.helpSignalisationLayout)).setVisibility(View.INVISIBLE);
                    ((HelpDuplicateLayout)findViewById(R.id.helpDuplicateLayout)).setVisibility(View.INVISIBLE);
                    ((HelpJeuenreseauLayout)findViewById(R.id.helpJeuenreseauLayout)).setVisibility(View.INVISIBLE);
                    break;

                case HELP_PAGE_JEUDELACARTE:
                    ((HelpReglesLayout)findViewById(R.id.helpReglesLayout)).setVisibility(View.INVISIBLE);
                    newPage = (HelpJeudelacarteLayout)findViewById(R.id.helpJeudelacarteLayout);
                    newPage.setVisibility(View.VISIBLE);
                    ((HelpSignalisationLayout)findViewById(R.id.helpSignalisationLayout)).setVisibility(View.INVISIBLE);
                    ((HelpDuplicateLayout)findViewById(R.id.helpDuplicateLayout)).setVisibility(View.INVISIBLE);
                    ((HelpJeuenreseauLayout)findViewById(R.id.helpJeuenreseauLayout)).setVisibility(View.INVISIBLE);
                    break;

                case HELP_PAGE_SIGNALISATION:
                    ((HelpReglesLayout)findViewById(R.id.helpReglesLayout)).setVisibility(View.INVISIBLE);
                    ((HelpJeudelacarteLayout)findViewById(R.id.helpJeudelacarteLayout)).setVisibility(View.INVISIBLE);
                    newPage = (HelpSignalisationLayout)findViewById(R.id.helpSignalisationLayout);
                    newPage.setVisibility(View.VISIBLE);
                    ((HelpDuplicateLayout)findViewById(R.id.helpDuplicateLayout)).setVisibility(View.INVISIBLE);
                    ((HelpJeuenreseauLayout)findViewById(R.id.helpJeuenreseauLayout)).setVisibility(View.INVISIBLE);
                    break;

                case HELP_PAGE_DUPLICATE:
                    ((HelpReglesLayout)findViewById(R.id.helpReglesLayout)).setVisibility(View.INVISIBLE);
                    ((HelpJeudelacarteLayout)findViewById(R.id.helpJeudelacarteLayout)).setVisibility(View.INVISIBLE);
                    ((HelpSignalisationLayout)findViewById(R.id.helpSignalisationLayout)).setVisibility(View.INVISIBLE);
                    newPage = (HelpDuplicateLayout)findViewById(R.id.helpDuplicateLayout);
                    newPage.setVisibility(View.VISIBLE);
                    ((HelpJeuenreseauLayout)findViewById(R.id.helpJeuenreseauLayout)).setVisibility(View.INVISIBLE);
                    break;

                case HELP_PAGE_JEUENRESEAU:
                    ((HelpReglesLayout)findViewById(R.id.helpReglesLayout)).setVisibility(View.INVISIBLE);
                    ((HelpJeudelacarteLayout)findViewById(R.id.helpJeudelacarteLayout)).setVisibility(View.INVISIBLE);
                    ((HelpSignalisationLayout)findViewById(R.id.helpSignalisationLayout)).setVisibility(View.INVISIBLE);
                    ((HelpDuplicateLayout)findViewById(R.id.helpDuplicateLayout)).setVisibility(View.INVISIBLE);
                    newPage = (HelpJeuenreseauLayout)findViewById(R.id.helpJeuenreseauLayout);
                    newPage.setVisibility(View.VISIBLE);
                    break;
            }

            // Same positions as the animated path, so a page placed here ends where later slides
            // bring pages in; on a 1920 px screen inY is 365.
            int bottomY = GlobalVariables.getInstance().gScreenHeightPixels * 76 / 100;
            float inY  = (float) (GlobalVariables.getInstance().gScreenHeightPixels * 95 / 100 - bottomY); // 5% est la hauteur du bottom padding

            // Animate-in the new page, no delay
            AnimatorSet newPagePullInAnimator = new AnimatorSet();
            // A zero-duration animation places the page at inY at once, through the same Y
            // property the slides use.
            newPagePullInAnimator.playTogether(
                    ObjectAnimator.ofFloat(newPage, "Y", inY).setDuration(0));

            // Main animator
            AnimatorSet animator = new AnimatorSet();
            animator.play(newPagePullInAnimator);
            animator.start();
        }

        // Stored only after the switch, so the next call animates from this page and
        // onSaveInstanceState saves it.
        mPage = page;
    }

    /**
     * Sets the different button states
     * @param page
     */
    private void setPageButtons(int page) {

        // The button for the chosen page is marked selected at full opacity; the other four are
        // unselected at 0.8 alpha. An unknown page index highlights the rules button through the
        // default branch.
        switch (page) {

            case HELP_PAGE_REGLES:
            default: {
                FancyButton  regleButton = (FancyButton)findViewById(R.id.helpReglesButton);
                regleButton.setSelected(true);
                regleButton.setAlpha(1.0f);

                FancyButton regleJeudelacarteButton = (FancyButton)findViewById(R.id.helpJeudelacarteButton);
                regleJeudelacarteButton.setSelected(false);
                regleJeudelacarteButton.setAlpha(0.8f);

                FancyButton regleSignalisationButton = (FancyButton)findViewById(R.id.helpSignalisationButton);
                regleSignalisationButton.setSelected(false);
                regleSignalisationButton.setAlpha(0.8f);

                FancyButton regleDuplicateButton = (FancyButton)findViewById(R.id.helpDuplicateButton);
                regleDuplicateButton.setSelected(false);
                regleDuplicateButton.setAlpha(0.8f);

                FancyButton jeuenreseauButton = (FancyButton)findViewById(R.id.helpJeuenreseauButton);
                jeuenreseauButton.setSelected(false);
                jeuenreseauButton.setAlpha(0.8f);
            }
            break;

            case HELP_PAGE_JEUDELACARTE: {
                FancyButton  regleButton = (FancyButton)findViewById(R.id.helpReglesButton);
                regleButton.setSelected(false);
                regleButton.setAlpha(0.8f);

                FancyButton regleJeudelacarteButton = (FancyButton)findViewById(R.id.helpJeudelacarteButton);
                regleJeudelacarteButton.setSelected(true);
                regleJeudelacarteButton.setAlpha(1.0f);

                FancyButton regleSignalisationButton = (FancyButton)findViewById(R.id.helpSignalisationButton);
                regleSignalisationButton.setSelected(false);
                regleSignalisationButton.setAlpha(0.8f);

                FancyButton regleDuplicateButton = (FancyButton)findViewById(R.id.helpDuplicateButton);
                regleDuplicateButton.setSelected(false);
                regleDuplicateButton.setAlpha(0.8f);

                FancyButton jeuenreseauButton = (FancyButton)findViewById(R.id.helpJeuenreseauButton);
                jeuenreseauButton.setSelected(false);
                jeuenreseauButton.setAlpha(0.8f);
            }
            break;

            case HELP_PAGE_SIGNALISATION: {
                FancyButton  regleButton = (FancyButton)findViewById(R.id.helpReglesButton);
                regleButton.setSelected(false);
                regleButton.setAlpha(0.8f);

                FancyButton regleJeudelacarteButton = (FancyButton)findViewById(R.id.helpJeudelacarteButton);
                regleJeudelacarteButton.setSelected(false);
                regleJeudelacarteButton.setAlpha(0.8f);

                FancyButton regleSignalisationButton = (FancyButton)findViewById(R.id.helpSignalisationButton);
                regleSignalisationButton.setSelected(true);
                regleSignalisationButton.setAlpha(1.0f);

                FancyButton regleDuplicateButton = (FancyButton)findViewById(R.id.helpDuplicateButton);
                regleDuplicateButton.setSelected(false);
                regleDuplicateButton.setAlpha(0.8f);

                FancyButton jeuenreseauButton = (FancyButton)findViewById(R.id.helpJeuenreseauButton);
                jeuenreseauButton.setSelected(false);
                jeuenreseauButton.setAlpha(0.8f);
            }
            break;

            case HELP_PAGE_DUPLICATE: {
                FancyButton  regleButton = (FancyButton)findViewById(R.id.helpReglesButton);
                regleButton.setSelected(false);
                regleButton.setAlpha(0.8f);

                FancyButton regleJeudelacarteButton = (FancyButton)findViewById(R.id.helpJeudelacarteButton);
                regleJeudelacarteButton.setSelected(false);
                regleJeudelacarteButton.setAlpha(0.8f);

                FancyButton regleSignalisationButton = (FancyButton)findViewById(R.id.helpSignalisationButton);
                regleSignalisationButton.setSelected(false);
                regleSignalisationButton.setAlpha(0.8f);

                FancyButton regleDuplicateButton = (FancyButton)findViewById(R.id.helpDuplicateButton);
                regleDuplicateButton.setSelected(true);
                regleDuplicateButton.setAlpha(1.0f);

                FancyButton jeuenreseauButton = (FancyButton)findViewById(R.id.helpJeuenreseauButton);
                jeuenreseauButton.setSelected(false);
                jeuenreseauButton.setAlpha(0.8f);
            }
            break;

            case HELP_PAGE_JEUENRESEAU: {
                FancyButton  regleButton = (FancyButton)findViewById(R.id.helpReglesButton);
                regleButton.setSelected(false);
                regleButton.setAlpha(0.8f);

                FancyButton regleJeudelacarteButton = (FancyButton)findViewById(R.id.helpJeudelacarteButton);
                regleJeudelacarteButton.setSelected(false);
                regleJeudelacarteButton.setAlpha(0.8f);

                FancyButton regleSignalisationButton = (FancyButton)findViewById(R.id.helpSignalisationButton);
                regleSignalisationButton.setSelected(false);
                regleSignalisationButton.setAlpha(0.8f);

                FancyButton regleDuplicateButton = (FancyButton)findViewById(R.id.helpDuplicateButton);
                regleDuplicateButton.setSelected(false);
                regleDuplicateButton.setAlpha(0.8f);

                FancyButton jeuenreseauButton = (FancyButton)findViewById(R.id.helpJeuenreseauButton);
                jeuenreseauButton.setSelected(true);
                jeuenreseauButton.setAlpha(1.0f);
            }
            break;
        }


        // Refresh
        ViewGroup root = (ViewGroup) ((ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        // Invalidates and re-lays out the first child of the content view so the new button states
        // and alphas are redrawn.
        root.invalidate();
        root.requestLayout();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first press of the back key closes the screen; repeated key events from a held
        // key go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            this.finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {

        // Stops the animation before the base class is destroyed; onResume starts it again.
        stopHomeAnimation();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Reports this screen to Firebase Analytics each time it comes to the foreground, skipped
        // if no instance is returned.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setCurrentScreen(this, "Setting screen name: Help", null /* class override */);
        }

        startHomeAnimation();
    }

    @Override
    protected void onPause() {

        stopHomeAnimation();

        // Sets the reverse of the transition used in onCreate, so leaving slides this screen out
        // to the right.
        this.overridePendingTransition(R.anim.pull_in_from_left, R.anim.push_out_to_right);

        super.onPause();

        // save current activity class

        saveLastActivity(this.getClass().getName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_help) {
            // The help menu item is consumed with no action, since the help screen is already
            // shown.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {

        GameSettings mGameSettings;
        mGameSettings = GameSettings.getInstance(null);

        // Each button plays the selection sound when sounds are on and one is loaded, then calls
        // its page's action method, which switches page only if it is not already shown.
        switch (view.getId()) {

            case R.id.helpReglesButton:
                if (mGameSettings.mPlaySounds) {
                    if (GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    }
                }
                helpReglesAction();
                break;

            case R.id.helpJeudelacarteButton:
                if (mGameSettings.mPlaySounds) {
                    if (GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    }
                }
                helpJeudelacarteAction();
                break;

            case R.id.helpSignalisationButton:
                if (mGameSettings.mPlaySounds) {
                    if (GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    }
                }
                helpSignalisationAction();
                break;
            case R.id.helpDuplicateButton:
                if (mGameSettings.mPlaySounds) {
                    if (GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    }
                }
                helpDuplicateAction();
                break;
            case R.id.helpJeuenreseauButton:
                if (mGameSettings.mPlaySounds) {
                    if (GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    }
                }
                helpJeuenreseauAction();
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Saves the current page index under "Page", the key onCreate reads back; after onCreate
        // it always holds one of the five page constants.
        savedInstanceState.putInt("Page", mPage);
    }
}
