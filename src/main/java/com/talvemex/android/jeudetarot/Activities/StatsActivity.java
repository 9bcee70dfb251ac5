/*
 * Shows the local player's statistics on four stacked pages, one per STATS_PAGE_* value, each with
 * a selector button, a reset button and a ListView. onCreate sizes the controls from the screen
 * dimensions, decides whether to load a banner ad, and reads two serialized stats objects from
 * app-private files. It then fills the four lists: the Libre3/4/5 lists get 13 CellStatsLibre rows
 * each through StatsLibreArrayAdapter, and the duplicate list gets moving-average, partial-deal
 * and per-tournament CellStatsBotRatio rows through StatsBotRatiosArrayAdapter. Clicks go through
 * onClick either to selectPage, which slides the old page out and the new one in, or to
 * statsResetAction, which, once confirmed, resets one slice of the stats, writes both files back
 * and rebuilds the matching list. mPage is the state shared by page selection, button highlighting
 * and the saved instance state.
 */
package com.talvemex.android.jeudetarot.Activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvemex.android.jeudetarot.Controls.FancyButton;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.Game.LocalPlayerStats;
import com.talvemex.android.jeudetarot.Game.LocalPlayerStatsMore;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.OnSwipeTouchListener;
import com.talvemex.android.jeudetarot.Views.StatsDuplicateLayout;
import com.talvemex.android.jeudetarot.Views.StatsLibre3Layout;
import com.talvemex.android.jeudetarot.Views.StatsLibre4Layout;
import com.talvemex.android.jeudetarot.Views.StatsLibre5Layout;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Acts as the click listener for all eight page and reset buttons, which are wired to this in
 * onCreate, so onClick has to tell them apart by view id.
 */
public class StatsActivity extends BaseActivity implements View.OnClickListener
{
    /******************************************************************************************************************************************/
    private int mPage;

    /**
     * Both stats objects are replaced by loadLocalPlayerStats, which never leaves either one null.
     * The table builders read them without null checks, so they must only run after loading.
     */
    private LocalPlayerStats mLocalPlayerStats;
    private LocalPlayerStatsMore mLocalPlayerStatsMore;

    /**
     * Each adapter is created on the first build of its table and reused after that. Later
     * rebuilds swap the rows inside the existing adapter, so the ListView never needs a new
     * adapter.
     */
    private StatsLibreArrayAdapter mStatsLibre3ArrayAdapter;
    private StatsLibreArrayAdapter mStatsLibre4ArrayAdapter;
    private StatsLibreArrayAdapter mStatsLibre5ArrayAdapter;
    private StatsBotRatiosArrayAdapter mStatsBotRatiosArrayAdapter;

    /**
     * Holds the activity itself, assigned in onCreate. It is used as the Context for building
     * adapters and inflating rows.
     */
    private Context mContext;

    /**
     * Non-null only after addAdView has run. Every lifecycle hook checks it for null first,
     * because removeBannerAdView and the ad-free path leave it null.
     */
    private AdView mAdView;

    /**
     * These page indices drive every page switch. They are also what gets stored under "Page" in
     * the saved state, and, plus one, they are the selector passed to statsResetAction (Libre3
     * becomes 1 and Duplicate becomes 4). Any value outside 0..3 falls back to the Libre4 layout
     * and button in every switch below.
     */
    public final static int STATS_PAGE_LIBRE3 = 0;
    public final static int STATS_PAGE_LIBRE4 = 1;
    public final static int STATS_PAGE_LIBRE5 = 2;
    public final static int STATS_PAGE_DUPLICATE = 3;

    /**
     * Row kinds for the Libre tables. The build loops in initStatsLibre*TableData create one row
     * for each value from 1 to 13, so adding a kind means raising that loop bound and adding a
     * case to StatsLibreArrayAdapter.getView.
     */
    private final int NombrePartiesJouees = 1;
    private final int NombrePartiesGagnees = 2;
    private final int PourcentPartieGagnees = 3;
    private final int NombreDonnesJoueesType = 4;
    private final int ReussiteContratsType = 5;
    private final int ReussiteContratsPriseType = 6;
    private final int ReussiteContratsGardeType = 7;
    private final int ReussiteContratsGardeSansType = 8;
    private final int ReussiteContratsGardeContreType = 9;
    private final int ReussitePetitAuBoutType = 10;
    private final int NombreChelemsType = 11;
    private final int EloType = 12;
    private final int EloMaxType = 13;

    /**
     * Row kinds for the duplicate list. Values 1 to 3 are the moving-average rows made by the
     * first build loop. Values 4, 5, 8 and 9 are title rows, which getView draws with the
     * one-column layout.
     */
    private final int BotRatioMovingAverageType = 1;
    private final int BotRatioMovingAverageTypeA = 2;
    private final int BotRatioMovingAverageTypeD = 3;
    private final int DonnesPartialBotRatiosTitleTypeA = 4;
    private final int DonnesPartialBotRatiosTitleTypeD = 5;
    private final int DonnePartialBotRatioType = 6;
    private final int DonnePartialBotRatioMeanType = 7;
    private final int DonnesBotRatiosTitleTypeA = 8;
    private final int DonnesBotRatiosTitleTypeD = 9;
    private final int DonneBotRatioType = 10;

    /******************************************************************************************************************************************/
    public StatsActivity()
    {
        // A value of -1 means no page has been shown yet. selectPage tests mPage >= 0 to choose
        // between the slide animation and placing the first page instantly.
        mPage = -1;

        mLocalPlayerStats = null;
        mLocalPlayerStatsMore = null;

        mStatsLibre3ArrayAdapter = null;
        mStatsLibre4ArrayAdapter = null;
        mStatsLibre5ArrayAdapter = null;
        mStatsBotRatiosArrayAdapter = null;

        mAdView = null;
    }

    /******************************************************************************************************************************************/
    @Override protected int getLayoutResourceId()
    {
        // Supplies the layout resource id to BaseActivity, which is expected to inflate it.
        // onCreate looks up every view by id in this layout.
        return R.layout.activity_statistics;
    }

    /******************************************************************************************************************************************/
    @Override protected void onSystemUIVisibilityChanged()
    {
    }

    /******************************************************************************************************************************************/
    @Override protected void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Sets the enter transition for this screen: pull in from the right and push the caller
        // out to the left. onPause sets the mirror pair when leaving.
        overridePendingTransition( R.anim.pull_in_from_right, R.anim.push_out_to_left );

        // Stored so the adapters and other inner code can reach the activity as a Context.
        mContext = this;

        final GlobalVariables globalVariables = GlobalVariables.getInstance( this );

        // Accent colour for the four page buttons, taken from the graphic theme chosen in the
        // settings.
        final int actionColor = GameConsts.GraphicTheme.getColor( GameSettings.getInstance( this ).mGraphicTheme );

        // Horizontal paddings are per-mille or percent shares of the screen width, truncated by
        // integer division. On a 1080-pixel-wide screen: padding_is = 15120/1000 = 15, padding_ab
        // = 21600/100 = 216, padding_bs = 21600/1000 = 21, padding_res = 23760/1000 = 23.
        final int padding_is = ( globalVariables.gScreenWidthPixels * 14 ) / 1000;
        final int padding_ab = ( globalVariables.gScreenWidthPixels * 20 ) / 100;
        final int padding_bs = ( globalVariables.gScreenWidthPixels * 20 ) / 1000;
        final int padding_res = ( globalVariables.gScreenWidthPixels * 22 ) / 1000;

        // Vertical paddings scale with the screen height instead. On a 1920-pixel-high screen:
        // list padding is 38400/1000 = 38, reset-button padding is 26880/1000 = 26, and
        // page-button padding is 34560/1000 = 34.
        final int padding_tb_list = ( globalVariables.gScreenHeightPixels * 20 ) / 1000;
        final int padding_tb_delbqt = ( globalVariables.gScreenHeightPixels * 14 ) / 1000;
        final int padding_tb_viochelems = ( globalVariables.gScreenHeightPixels * 18 ) / 1000;

        // Corner radius for the four reset buttons: 5 percent of the screen height, so 96 pixels
        // on a 1920-pixel-high screen.
        final int corners_reset = ( globalVariables.gScreenHeightPixels * 5 ) / 100;

        /******************************************************************************************************************************************/
        final TextView statisticsTitleTextView = (TextView) findViewById( R.id.statisticsTitle );
        // Title sizes use TypedValue.COMPLEX_UNIT_SP, so the values from GlobalVariables count as
        // scaled pixels. The FancyButton calls below instead take an int size through their own
        // setter.
        statisticsTitleTextView.setTextSize( TypedValue.COMPLEX_UNIT_SP, globalVariables.gVeryBigTextSize );

        // The info button is hidden with GONE on phones, so it also gives up its layout space.
        // Tablets keep it.
        if ( !globalVariables.gIsTablet )
        {
            final ImageButton shuaInfoButton = (ImageButton) findViewById( R.id.shuaInfoButton );
            shuaInfoButton.setVisibility( View.GONE );
        }

        // The four entries become per-corner radii for the page buttons. Entries 0 and 2 stay 0,
        // while 1 and 3 are set to half the measured button height, which rounds those two corners
        // fully. The same array is reused for all four page buttons.
        int[] radii = new int[4];
        radii[0] = 0;

        final FancyButton statsLibre3Button = (FancyButton) findViewById( R.id.statsLibre3Button );
        statsLibre3Button.setPadding( padding_ab, padding_tb_viochelems, padding_bs, padding_tb_viochelems );
        // The button is measured by hand, within the screen bounds, because getMeasuredHeight is
        // still 0 before the first layout pass. It is measured after setPadding so that the
        // height, and therefore the radius, includes the vertical padding.
        statsLibre3Button.measure( View.MeasureSpec.makeMeasureSpec( globalVariables.gScreenWidthPixels, View.MeasureSpec.AT_MOST ), View.MeasureSpec.makeMeasureSpec( globalVariables.gScreenHeightPixels, View.MeasureSpec.AT_MOST ) );
        radii[1] = statsLibre3Button.getMeasuredHeight() / 2;
        radii[2] = 0;
        radii[3] = radii[1];
        statsLibre3Button.setTextSize( (int) globalVariables.gNormalTextSize );
        statsLibre3Button.setRadius( radii );
        statsLibre3Button.setBackgroundColor( actionColor );
        statsLibre3Button.setOnClickListener( this );

        final TextView statsLibre3TitleTextView = (TextView) findViewById( R.id.statsLibre3Title );
        statsLibre3TitleTextView.setTextSize( TypedValue.COMPLEX_UNIT_SP, globalVariables.gBigTextSize );

        // The three Libre reset buttons and the duplicate reset button all share this styling:
        // small text, res/delbqt padding and the corners_reset radius.
        final FancyButton statsLibre3ResetButton = (FancyButton) findViewById( R.id.statsLibre3ResetButton );
        statsLibre3ResetButton.setTextSize( (int) globalVariables.gSmallTextSize );
        statsLibre3ResetButton.setPadding( padding_res, padding_tb_delbqt, padding_res, padding_tb_delbqt );
        statsLibre3ResetButton.setRadius( corners_reset );
        statsLibre3ResetButton.setOnClickListener( this );

        // The list padding is set on the ListView itself, so the rows sit inset from its edges.
        final ListView statsLibre3ListView = (ListView) findViewById( R.id.statsLibre3ListView );
        statsLibre3ListView.setPadding( padding_is, padding_tb_list, padding_is, padding_tb_list );

        final FancyButton statsLibre4Button = (FancyButton) findViewById( R.id.statsLibre4Button );
        // Reuses the radii that were measured on the Libre3 button, so all four page buttons get
        // the same corner shape without being measured again.
        statsLibre4Button.setRadius( radii );
        statsLibre4Button.setTextSize( (int) globalVariables.gNormalTextSize );
        statsLibre4Button.setPadding( padding_ab, padding_tb_viochelems, padding_bs, padding_tb_viochelems );
        statsLibre4Button.setBackgroundColor( actionColor );
        statsLibre4Button.setOnClickListener( this );

        final TextView statsLibre4TitleTextView = (TextView) findViewById( R.id.statsLibre4Title );
        statsLibre4TitleTextView.setTextSize( TypedValue.COMPLEX_UNIT_SP, globalVariables.gBigTextSize );

        final FancyButton statsLibre4ResetButton = (FancyButton) findViewById( R.id.statsLibre4ResetButton );
        statsLibre4ResetButton.setTextSize( (int) globalVariables.gSmallTextSize );
        statsLibre4ResetButton.setPadding( padding_res, padding_tb_delbqt, padding_res, padding_tb_delbqt );
        statsLibre4ResetButton.setRadius( corners_reset );
        statsLibre4ResetButton.setOnClickListener( this );

        final ListView statsLibre4ListView = (ListView) findViewById( R.id.statsLibre4ListView );
        statsLibre4ListView.setPadding( padding_is, padding_tb_list, padding_is, padding_tb_list );

        final FancyButton statsLibre5Button = (FancyButton) findViewById( R.id.statsLibre5Button );
        statsLibre5Button.setRadius( radii );
        statsLibre5Button.setTextSize( (int) globalVariables.gNormalTextSize );
        statsLibre5Button.setPadding( padding_ab, padding_tb_viochelems, padding_bs, padding_tb_viochelems );
        statsLibre5Button.setBackgroundColor( actionColor );
        statsLibre5Button.setOnClickListener( this );

        final TextView statsLibre5TitleTextView = (TextView) findViewById( R.id.statsLibre5Title );
        statsLibre5TitleTextView.setTextSize( TypedValue.COMPLEX_UNIT_SP, globalVariables.gBigTextSize );

        final FancyButton statsLibre5ResetButton = (FancyButton) findViewById( R.id.statsLibre5ResetButton );
        statsLibre5ResetButton.setTextSize( (int) globalVariables.gSmallTextSize );
        statsLibre5ResetButton.setPadding( padding_res, padding_tb_delbqt, padding_res, padding_tb_delbqt );
        statsLibre5ResetButton.setRadius( corners_reset );
        statsLibre5ResetButton.setOnClickListener( this );

        final ListView statsLibre5ListView = (ListView) findViewById( R.id.statsLibre5ListView );
        statsLibre5ListView.setPadding( padding_is, padding_tb_list, padding_is, padding_tb_list );

        final FancyButton statsDuplicateButton = (FancyButton) findViewById( R.id.statsDuplicateButton );
        statsDuplicateButton.setRadius( radii );
        statsDuplicateButton.setTextSize( (int) globalVariables.gNormalTextSize );
        statsDuplicateButton.setPadding( padding_ab, padding_tb_viochelems, padding_bs, padding_tb_viochelems );
        statsDuplicateButton.setBackgroundColor( actionColor );
        statsDuplicateButton.setOnClickListener( this );

        final TextView statsDuplicateTitleTextView = (TextView) findViewById( R.id.statsDuplicateTitle );
        statsDuplicateTitleTextView.setTextSize( TypedValue.COMPLEX_UNIT_SP, globalVariables.gBigTextSize );

        final FancyButton statsDuplicateResetButton = (FancyButton) findViewById( R.id.statsDuplicateResetButton );
        statsDuplicateResetButton.setTextSize( (int) globalVariables.gSmallTextSize );
        statsDuplicateResetButton.setPadding( padding_res, padding_tb_delbqt, padding_res, padding_tb_delbqt );
        statsDuplicateResetButton.setRadius( corners_reset );
        statsDuplicateResetButton.setOnClickListener( this );

        final ListView statsDuplicateListView = (ListView) findViewById( R.id.statsDuplicateListView );
        statsDuplicateListView.setPadding( padding_is, padding_tb_list, padding_is, padding_tb_list );

        /******************************************************************************************************************************************/
        GregorianCalendar subscriptionEndDate = null;

        // A null argument is passed here, which relies on the settings instance already having
        // been obtained with this activity's context at the actionColor step above.
        final GameSettings gameSettings = GameSettings.getInstance( null );

        // The current moment. The subscription end date below is compared with it.
        final GregorianCalendar today = new GregorianCalendar();
        // mSubscriptionEndDate packs a date as year*10000 + month*100 + day, and 0 means no date
        // is stored. The three lines below split it by integer division and subtraction: year =
        // value/10000, month = (value - year*10000)/100, day = what remains.
        if ( gameSettings.mSubscriptionEndDate != 0 )
        {
            final int year = (int) ( gameSettings.mSubscriptionEndDate / 10000 );
            final int month = (int) ( ( gameSettings.mSubscriptionEndDate - ( (long) year ) * 10000 ) / 100 );
            final int day = (int) ( ( gameSettings.mSubscriptionEndDate - ( (long) year ) * 10000 - ( (long) month ) * 100 ) );

            // The end date is built at 00:00:00, so the after(today) test below counts the whole
            // end day as already reached once the day starts.
            subscriptionEndDate = new GregorianCalendar( year, month, day, 0, 0, 0 );
        }

        // The banner is loaded only when ads are not disabled and either no end date is stored or
        // the stored end date is not after today. In every other case the ad view is hidden.
        if ( ( !gameSettings.mAdsDisabled ) && ( ( gameSettings.mSubscriptionEndDate == 0 ) || ( ( subscriptionEndDate != null ) && ( !subscriptionEndDate.after( today ) ) ) ) )
            addAdView();
        else
            removeBannerAdView( R.id.adView );

        /******************************************************************************************************************************************/
        ( (StatsLayout) findViewById( R.id.statisticsLayout ) ).setOnTouchListener( new OnSwipeTouchListener()
        {
            // A right swipe anywhere on the statistics layout closes the screen, just like Back in
            // onKeyDown.
            @Override public boolean onSwipeRight()
            {
                finish();
                return ( true );
            }
        } );

        /******************************************************************************************************************************************/
        resetLocalPlayerStats();

        // Loading has to come before the table builders, because they read fields of both stats
        // objects directly.
        loadLocalPlayerStats();

        // All four lists are filled before any page is shown, so switching pages later never has
        // to build a table.
        initStatsLibre3TableData();
        initStatsLibre4TableData();
        initStatsLibre5TableData();
        initStatsBotRatiosTableData();

        /******************************************************************************************************************************************/
        int statsPage = STATS_PAGE_LIBRE4;

        // After recreation, the page saved in onSaveInstanceState is restored. Otherwise the
        // screen opens on Libre4. A saved -1, taken before any page was shown, also ends up on
        // Libre4 through the default cases in selectPage.
        if ( savedInstanceState != null )
            statsPage = savedInstanceState.getInt( "Page" );

        // mPage is still -1 at this point, so selectPage takes its no-animation branch and just
        // positions the chosen page.
        selectPage( statsPage );
    }

    /******************************************************************************************************************************************/
    private void statsLibre3Action()
    {
        // This guard keeps selectPage from ever being asked to animate from a page to itself. The
        // same guard appears in the other three page actions.
        if ( mPage != STATS_PAGE_LIBRE3 )
        {
            // The selection sound is played only when sounds are enabled in the settings and a
            // sound object was loaded.
            if ( ( GameSettings.getInstance( null ).mPlaySounds ) && ( GlobalVariables.getInstance().gSelectedSound != null ) )
                GlobalVariables.getInstance().gSelectedSound.start();

            selectPage( STATS_PAGE_LIBRE3 );
        }
    }

    /******************************************************************************************************************************************/
    private void statsLibre4Action()
    {
        if ( mPage != STATS_PAGE_LIBRE4 )
        {
            if ( ( GameSettings.getInstance( null ).mPlaySounds ) && ( GlobalVariables.getInstance().gSelectedSound != null ) )
                GlobalVariables.getInstance().gSelectedSound.start();

            selectPage( STATS_PAGE_LIBRE4 );
        }
    }

    /******************************************************************************************************************************************/
    private void statsLibre5Action()
    {
        if ( mPage != STATS_PAGE_LIBRE5 )
        {
            if ( ( GameSettings.getInstance( null ).mPlaySounds ) && ( GlobalVariables.getInstance().gSelectedSound != null ) )
                GlobalVariables.getInstance().gSelectedSound.start();

            selectPage( STATS_PAGE_LIBRE5 );
        }
    }

    /******************************************************************************************************************************************/
    private void statsDuplicateAction()
    {
        if ( mPage != STATS_PAGE_DUPLICATE )
        {
            if ( ( GameSettings.getInstance( null ).mPlaySounds ) && ( GlobalVariables.getInstance().gSelectedSound != null ) )
                GlobalVariables.getInstance().gSelectedSound.start();

            selectPage( STATS_PAGE_DUPLICATE );
        }
    }

    /******************************************************************************************************************************************/
    private void selectPage( int page )
    {
        // Once a page is on screen, switching animates: the old layout slides up and is hidden,
        // then the new one slides down into place. The first call, with mPage at -1, takes the
        // else branch and places the chosen page immediately.
        if ( mPage >= 0 )
        {
            setPageButtons( page );

            View oldPageLayout;
            // Maps the current page index to its layout. An index outside 0..3 falls back to the
            // Libre4 layout.
            switch ( mPage )
            {
                case STATS_PAGE_LIBRE3 : {
                    oldPageLayout = findViewById( R.id.statsLibre3Layout );
                    break;
                }
                case STATS_PAGE_LIBRE4 : {
                    oldPageLayout = findViewById( R.id.statsLibre4Layout );
                    break;
                }
                case STATS_PAGE_LIBRE5 : {
                    oldPageLayout = findViewById( R.id.statsLibre5Layout );
                    break;
                }
                case STATS_PAGE_DUPLICATE : {
                    oldPageLayout = findViewById( R.id.statsDuplicateLayout );
                    break;
                }
                default : {
                    oldPageLayout = findViewById( R.id.statsLibre4Layout );
                    break;
                }
            }

            View newPageLayout;
            // Maps the requested page index to its layout, with the same Libre4 fallback as above.
            switch ( page )
            {
                case STATS_PAGE_LIBRE3 : {
                    newPageLayout = findViewById( R.id.statsLibre3Layout );
                    break;
                }
                case STATS_PAGE_LIBRE4 : {
                    newPageLayout = findViewById( R.id.statsLibre4Layout );
                    break;
                }
                case STATS_PAGE_LIBRE5 : {
                    newPageLayout = findViewById( R.id.statsLibre5Layout );
                    break;
                }
                case STATS_PAGE_DUPLICATE : {
                    newPageLayout = findViewById( R.id.statsDuplicateLayout );
                    break;
                }
                default : {
                    newPageLayout = findViewById( R.id.statsLibre4Layout );
                    break;
                }
            }

            /******************************************************************************************************************************************/
            final int startDistance = ( GlobalVariables.getInstance().gScreenHeightPixels * 76 ) / 100;

            // Both the hidden state and the visible state below are applied before any animation
            // starts, so the new layout is visible while it is parked above the screen and then
            // slides in.
            newPageLayout.setVisibility( View.INVISIBLE );

            // This zero-length animator jumps the new page to Y = -startDistance, off the top.
            // With a 1920-pixel height, startDistance = 145920/100 = 1459, so the new page waits
            // at Y = -1459.
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether( ObjectAnimator.ofFloat( newPageLayout, "Y", -startDistance ).setDuration( 0 ) );
            AnimatorSet animSet2 = new AnimatorSet();
            // Over 400 ms the old page slides up to the same off-screen Y that the new page was
            // parked at.
            animSet2.playTogether( ObjectAnimator.ofFloat( oldPageLayout, "Y", -startDistance ).setDuration( 400 ) );
            final View oldPageLayoutRef = oldPageLayout;
            // The old layout is hidden only when its slide ends. Hiding it earlier would cut the
            // animation short.
            animSet2.addListener( new AnimatorListenerAdapter()
            {
                @Override public void onAnimationEnd( Animator animation )
                {
                    oldPageLayoutRef.setVisibility( View.INVISIBLE );
                }
            } );

            /******************************************************************************************************************************************/
            final float endDistance = ( GlobalVariables.getInstance().gScreenHeightPixels * 95 ) / 100 - startDistance;

            // Final resting Y for every page: 95 percent of the height minus startDistance. With a
            // 1920-pixel height that is 1824 - 1459 = 365. The no-animation branch below uses the
            // same value, so both paths leave the page in the same place.
            newPageLayout.setVisibility( View.VISIBLE );

            // Over 400 ms the new page slides down from its parked position to endDistance.
            AnimatorSet animSet3 = new AnimatorSet();
            animSet3.playTogether( ObjectAnimator.ofFloat( newPageLayout, "Y", endDistance ).setDuration( 400 ) );
            AnimatorSet animSetAll = new AnimatorSet();
            // Runs the instant park first, then the 400 ms exit of the old page, then the 400 ms
            // entry of the new page. A full switch therefore takes about 800 ms.
            animSetAll.play( animSet ).before( animSet2 );
            animSetAll.play( animSet3 ).after( animSet2 );

            animSetAll.start();
        }
        else
        {
            // First display: highlight the button, make only the chosen layout visible and snap it
            // to its resting Y without any movement.
            setPageButtons( page );

            View currentPageLayout;
            switch ( page )
            {
                case STATS_PAGE_LIBRE3 : {
                    currentPageLayout = findViewById( R.id.statsLibre3Layout );
                    break;
                }
                case STATS_PAGE_LIBRE4 : {
                    currentPageLayout = findViewById( R.id.statsLibre4Layout );
                    break;
                }
                case STATS_PAGE_LIBRE5 : {
                    currentPageLayout = findViewById( R.id.statsLibre5Layout );
                    break;
                }
                case STATS_PAGE_DUPLICATE : {
                    currentPageLayout = findViewById( R.id.statsDuplicateLayout );
                    break;
                }
                default : {
                    currentPageLayout = findViewById( R.id.statsLibre4Layout );
                    break;
                }
            }

            // Every one of the four layouts is set explicitly, so only the chosen one ends up
            // visible, whatever the layout file's initial state was.
            switch ( page )
            {
                case STATS_PAGE_LIBRE3 : {
                    ( (StatsLibre3Layout) findViewById( R.id.statsLibre3Layout ) ).setVisibility( View.VISIBLE );
                    ( (StatsLibre4Layout) findViewById( R.id.statsLibre4Layout ) ).setVisibility( View.INVISIBLE );
                    ( (StatsLibre5Layout) findViewById( R.id.statsLibre5Layout ) ).setVisibility( View.INVISIBLE );
                    ( (StatsDuplicateLayout) findViewById( R.id.statsDuplicateLayout ) ).setVisibility( View.INVISIBLE );
                    break;
                }
                case STATS_PAGE_LIBRE4 : {
                    ( (StatsLibre3Layout) findViewById( R.id.statsLibre3Layout ) ).setVisibility( View.INVISIBLE );
                    ( (StatsLibre4Layout) findViewById( R.id.statsLibre4Layout ) ).setVisibility( View.VISIBLE );
                    ( (StatsLibre5Layout) findViewById( R.id.statsLibre5Layout ) ).setVisibility( View.INVISIBLE );
                    ( (StatsDuplicateLayout) findViewById( R.id.statsDuplicateLayout ) ).setVisibility( View.INVISIBLE );
                    break;
                }
                case STATS_PAGE_LIBRE5 : {
                    ( (StatsLibre3Layout) findViewById( R.id.statsLibre3Layout ) ).setVisibility( View.INVISIBLE );
                    ( (StatsLibre4Layout) findViewById( R.id.statsLibre4Layout ) ).setVisibility( View.INVISIBLE );
                    ( (StatsLibre5Layout) findViewById( R.id.statsLibre5Layout ) ).setVisibility( View.VISIBLE );
                    ( (StatsDuplicateLayout) findViewById( R.id.statsDuplicateLayout ) ).setVisibility( View.INVISIBLE );
                    break;
                }
                case STATS_PAGE_DUPLICATE : {
                    ( (StatsLibre3Layout) findViewById( R.id.statsLibre3Layout ) ).setVisibility( View.INVISIBLE );
                    ( (StatsLibre4Layout) findViewById( R.id.statsLibre4Layout ) ).setVisibility( View.INVISIBLE );
                    ( (StatsLibre5Layout) findViewById( R.id.statsLibre5Layout ) ).setVisibility( View.INVISIBLE );
                    ( (StatsDuplicateLayout) findViewById( R.id.statsDuplicateLayout ) ).setVisibility( View.VISIBLE );
                    break;
                }
                default : {
                    ( (StatsLibre3Layout) findViewById( R.id.statsLibre3Layout ) ).setVisibility( View.INVISIBLE );
                    ( (StatsLibre4Layout) findViewById( R.id.statsLibre4Layout ) ).setVisibility( View.VISIBLE );
                    ( (StatsLibre5Layout) findViewById( R.id.statsLibre5Layout ) ).setVisibility( View.INVISIBLE );
                    ( (StatsDuplicateLayout) findViewById( R.id.statsDuplicateLayout ) ).setVisibility( View.INVISIBLE );
                    break;
                }
            }

            /******************************************************************************************************************************************/
            final int startDistance = ( GlobalVariables.getInstance().gScreenHeightPixels * 76 ) / 100;
            // Same start and end arithmetic as the animated branch. Only endDistance is used here,
            // as the target Y.
            final float endDistance = ( GlobalVariables.getInstance().gScreenHeightPixels * 95 ) / 100 - startDistance;

            // With a duration of 0 the page reaches Y = endDistance as soon as the set starts, so
            // no slide is seen.
            AnimatorSet animSet3 = new AnimatorSet();
            animSet3.playTogether( ObjectAnimator.ofFloat( currentPageLayout, "Y", endDistance ).setDuration( 0 ) );
            AnimatorSet animSetAll = new AnimatorSet();
            animSetAll.play( animSet3 );

            animSetAll.start();
        }

        // mPage is updated after the animations are set up. The animated branch needs the previous
        // value while the switch statements run.
        mPage = page;
    }

    /******************************************************************************************************************************************/
    private void setPageButtons( int page )
    {
        // The selected page's button is marked selected at full opacity, and the other three drop
        // to 0.8 alpha. Any unknown page highlights Libre4, matching the layout fallback in
        // selectPage.
        switch ( page )
        {
            case STATS_PAGE_LIBRE3 : {
                final FancyButton statsLibre3Button = (FancyButton) findViewById( R.id.statsLibre3Button );
                statsLibre3Button.setSelected( true );
                statsLibre3Button.setAlpha( (float) 1.0 );

                final FancyButton statsLibre4Button = (FancyButton) findViewById( R.id.statsLibre4Button );
                statsLibre4Button.setSelected( false );
                statsLibre4Button.setAlpha( (float) 0.8 );

                final FancyButton statsLibre5Button = (FancyButton) findViewById( R.id.statsLibre5Button );
                statsLibre5Button.setSelected( false );
                statsLibre5Button.setAlpha( (float) 0.8 );

                final FancyButton statsDuplicateButton = (FancyButton) findViewById( R.id.statsDuplicateButton );
                statsDuplicateButton.setSelected( false );
                statsDuplicateButton.setAlpha( (float) 0.8 );
                break;
            }
            case STATS_PAGE_LIBRE4 : {
                final FancyButton statsLibre3Button = (FancyButton) findViewById( R.id.statsLibre3Button );
                statsLibre3Button.setSelected( false );
                statsLibre3Button.setAlpha( (float) 0.8 );

                final FancyButton statsLibre4Button = (FancyButton) findViewById( R.id.statsLibre4Button );
                statsLibre4Button.setSelected( true );
                statsLibre4Button.setAlpha( (float) 1.0 );

                final FancyButton statsLibre5Button = (FancyButton) findViewById( R.id.statsLibre5Button );
                statsLibre5Button.setSelected( false );
                statsLibre5Button.setAlpha( (float) 0.8 );

                final FancyButton statsDuplicateButton = (FancyButton) findViewById( R.id.statsDuplicateButton );
                statsDuplicateButton.setSelected( false );
                statsDuplicateButton.setAlpha( (float) 0.8 );
                break;
            }
            case STATS_PAGE_LIBRE5 : {
                final FancyButton statsLibre3Button = (FancyButton) findViewById( R.id.statsLibre3Button );
                statsLibre3Button.setSelected( false );
                statsLibre3Button.setAlpha( (float) 0.8 );

                final FancyButton statsLibre4Button = (FancyButton) findViewById( R.id.statsLibre4Button );
                statsLibre4Button.setSelected( false );
                statsLibre4Button.setAlpha( (float) 0.8 );

                final FancyButton statsLibre5Button = (FancyButton) findViewById( R.id.statsLibre5Button );
                statsLibre5Button.setSelected( true );
                statsLibre5Button.setAlpha( (float) 1.0 );

                final FancyButton statsDuplicateButton = (FancyButton) findViewById( R.id.statsDuplicateButton );
                statsDuplicateButton.setSelected( false );
                statsDuplicateButton.setAlpha( (float) 0.8 );
                break;
            }
            case STATS_PAGE_DUPLICATE : {
                final FancyButton statsLibre3Button = (FancyButton) findViewById( R.id.statsLibre3Button );
                statsLibre3Button.setSelected( false );
                statsLibre3Button.setAlpha( (float) 0.8 );

                final FancyButton statsLibre4Button = (FancyButton) findViewById( R.id.statsLibre4Button );
                statsLibre4Button.setSelected( false );
                statsLibre4Button.setAlpha( (float) 0.8 );

                final FancyButton statsLibre5Button = (FancyButton) findViewById( R.id.statsLibre5Button );
                statsLibre5Button.setSelected( false );
                statsLibre5Button.setAlpha( (float) 0.8 );

                final FancyButton statsDuplicateButton = (FancyButton) findViewById( R.id.statsDuplicateButton );
                statsDuplicateButton.setSelected( true );
                statsDuplicateButton.setAlpha( (float) 1.0 );
                break;
            }
            default : {
                final FancyButton statsLibre3Button = (FancyButton) findViewById( R.id.statsLibre3Button );
                statsLibre3Button.setSelected( false );
                statsLibre3Button.setAlpha( (float) 0.8 );

                final FancyButton statsLibre4Button = (FancyButton) findViewById( R.id.statsLibre4Button );
                statsLibre4Button.setSelected( true );
                statsLibre4Button.setAlpha( (float) 1.0 );

                final FancyButton statsLibre5Button = (FancyButton) findViewById( R.id.statsLibre5Button );
                statsLibre5Button.setSelected( false );
                statsLibre5Button.setAlpha( (float) 0.8 );

                final FancyButton statsDuplicateButton = (FancyButton) findViewById( R.id.statsDuplicateButton );
                statsDuplicateButton.setSelected( false );
                statsDuplicateButton.setAlpha( (float) 0.8 );
                break;
            }
        }

        // After the selection and alpha change, the root view under the content frame is
        // invalidated and relaid out, so the new button states are redrawn straight away.
        final ViewGroup decorView = (ViewGroup) getWindow().getDecorView().findViewById( android.R.id.content );
        final ViewGroup rootView = (ViewGroup) decorView.getChildAt( 0 );
        rootView.invalidate();
        rootView.requestLayout();
    }

    /******************************************************************************************************************************************/
    private void statsResetAction( final int selector )
    {
        String boardTitle;

        // No dialog is built while the activity is finishing, since a dialog shown on a finishing
        // activity's window fails.
        if ( isFinishing() )
            return;

        // The selector is a page index plus one (1 for Libre3 up to 4 for Duplicate). It picks the
        // player-count or duplicate label appended to the dialog title.
        switch ( selector )
        {
            case 1: {
                boardTitle = String.format( "%s - %s", getString( R.string.resetstats_title ), getString( R.string.game3players ) );
                break;
            }
            case 2: {
                boardTitle = String.format( "%s - %s", getString( R.string.resetstats_title ), getString( R.string.game4players ) );
                break;
            }
            case 3: {
                boardTitle = String.format( "%s - %s", getString( R.string.resetstats_title ), getString( R.string.game5players ) );
                break;
            }
            case 4: {
                boardTitle = String.format( "%s - %s", getString( R.string.resetstats_title ), getString( R.string.gameduplicate ) );
                break;
            }
            // Any other selector gives an empty title. In the confirm handler the same
            // out-of-range value rebuilds all four tables.
            default: {
                boardTitle = new String();
                break;
            }
        }

        // The stats are changed only inside the positive-button handler. Cancelling or dismissing
        // the dialog leaves the data and the files untouched.
        new AlertDialog.Builder( this, AlertDialog.THEME_HOLO_DARK )
                .setTitle( boardTitle )
                .setMessage( R.string.resetstats_msg )
                .setPositiveButton( R.string.yes, new DialogInterface.OnClickListener()
                {
                    public void onClick( DialogInterface dialog, int which )
                    {
                        // Both stats objects receive the same selector. Whatever slice resetData
                        // clears, the change is then persisted with saveLocalPlayerStats before
                        // the list is rebuilt from memory.
                        if ( mLocalPlayerStats != null )
                        {
                            mLocalPlayerStats.resetData( selector );

                            if ( mLocalPlayerStatsMore != null )
                                mLocalPlayerStatsMore.resetData( selector );

                            // Saving happens before the lists are rebuilt, so the files already
                            // hold the reset data even if the table refresh fails.
                            saveLocalPlayerStats();

                            // Only the reset page's list is rebuilt. Selector 4 maps to the
                            // bot-ratio table, which is the list shown on the duplicate page.
                            switch ( selector )
                            {
                                case 1: {
                                    initStatsLibre3TableData();
                                    break;
                                }
                                case 2: {
                                    initStatsLibre4TableData();
                                    break;
                                }
                                case 3: {
                                    initStatsLibre5TableData();
                                    break;
                                }
                                case 4: {
                                    initStatsBotRatiosTableData();
                                    break;
                                }
                                default: {
                                    initStatsLibre3TableData();
                                    initStatsLibre4TableData();
                                    initStatsLibre5TableData();
                                    initStatsBotRatiosTableData();
                                    break;
                                }
                            }
                        }
                    }
                }).setNegativeButton( R.string.no, new DialogInterface.OnClickListener()
        {
            // The negative button has an empty handler: the dialog just closes with nothing
            // changed.
            public void onClick( DialogInterface dialog, int which )
            {
            }
        }).create().show();
    }

    /******************************************************************************************************************************************/
    private class CellStatsLibre
    {
        /**
         * type picks which of the 13 statistics this row displays. numOfPlayers records the player
         * count the row was built from. Every row in a table carries the same full copy of that
         * player count's figures.
         */
        public int type;
        public int numOfPlayers;

        public int mGames;

        public int mGamesWon;

        public int dwDonnes;

        public int dwContratsTotaux;
        public int dwContratsTotauxReussis;
        /**
         * Per-contract counts are held in five slots. getView reads slots 1 to 4, one for each
         * contract success line, and pairs each with the matching slot of dwContratsReussis.
         */
        public int[] dwContrats = new int[ 5 ];
        public int[] dwContratsReussis = new int[ 5 ];
        public int[] dwPoignees = new int[ 3 ];
        public int dwPetitsAuBout;
        public int dwPetitsAuBoutReussis;
        public int dwChelems;

        /**
         * Taken from slot 0, 1 or 2 of the elos arrays for 3, 4 or 5 players. They are shown only
         * once dwDonnes reaches 50.
         */
        public float fElo;
        public float fEloMax;
    }

    /******************************************************************************************************************************************/
    private class CellStatsBotRatio
    {
        /**
         * type is one of the BotRatio* or Donne* constants. It decides both the row layout and
         * which fields getView formats.
         */
        public int type;

        /**
         * Duplicate game counters, copied only into the three moving-average rows. The other rows
         * leave them at their default of zero.
         */
        public int mDuplicateGames;
        public int mDuplicateGamesWon;
        public int mDuplicateClassiqueGames;
        public int mDuplicateClassiqueGamesWon;
        public int mDuplicateAttaqueGames;
        public int mDuplicateAttaqueGamesWon;
        public int mDuplicateAttSurContratsGames;
        public int mDuplicateAttSurContratsGamesWon;
        public int mDuplicateDefenseGames;
        public int mDuplicateDefenseGamesWon;

        /**
         * A value of -1 or any value not above 0 marks a slot with no data, and getView then shows
         * the matching "nc" string. The per-tournament rows are the exception: they always format
         * the value.
         */
        public float fRatio;

        /**
         * The 1-based number shown in the row label. It is a partial deal index (1 to 16) for
         * partial rows, a tournament number for per-tournament rows, and 0 for title and average
         * rows.
         */
        public int noDonne;

        public boolean selected;

        /**
         * For per-tournament rows this is 1 on the first row matching fTournamentsRatioMin, 2 on
         * the first row matching fTournamentsRatioMax, and 0 otherwise. All other rows set it to
         * 0.
         */
        public int excluded;
        /**
         * Filled only on the three moving-average rows, and set to -1 when the stored overall
         * average is negative. The A and D maxima are formatted next to their averages.
         */
        public float fTournamentsRatioMovingAverage;
        public float fTournamentsRatioMovingAverageA;
        public float fTournamentsRatioMovingAverageD;
        public float fTournamentsRatioMovingAverageAMax;
        public float fTournamentsRatioMovingAverageDMax;
    }

    /******************************************************************************************************************************************/
    public class StatsLibreArrayAdapter extends ArrayAdapter<CellStatsLibre>
    {
        /**
         * data is the same list object handed to the ArrayAdapter constructor, and getView indexes
         * it directly by position.
         */
        private Context mContext;
        private int mLayoutResourceId;
        private ArrayList<CellStatsLibre> data = null;

        /**
         * resourceId is the row layout that getView inflates. Callers pass R.layout.statslibrerow,
         * which has to contain the left and right text views looked up below.
         */
        public StatsLibreArrayAdapter( Context context, int resourceId, ArrayList<CellStatsLibre> arrayList )
        {
            super( context, resourceId, arrayList );

            this.mContext = context;
            this.mLayoutResourceId = resourceId;
            this.data = arrayList;
        }

        @Override
        public View getView( int position, View view, ViewGroup viewGroup )
        {
            // A recycled row is reused as it is, since every Libre row shares one layout. Both
            // text views are overwritten below, so nothing from a previous row survives.
            if ( view == null )
            {
                LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                view = layoutInflater.inflate( mLayoutResourceId, null );
            }

            CellStatsLibre cellStatsLibre = data.get( position );

            GlobalVariables globalVariables = GlobalVariables.getInstance();

            String leftString = null;
            String rightString = null;

            // Each case fills a label and a value. A type outside 1..13 leaves both null, and the
            // row then shows two empty strings.
            switch ( cellStatsLibre.type )
            {
                case NombrePartiesJouees :
                    leftString = getResources().getString( R.string.boardstatistics_nbrepartiesjouees1 );
                    rightString = String.format( getResources().getString( R.string.boardstatistics_nbrepartiesjouees2 ), cellStatsLibre.mGames );
                    break;

                case NombrePartiesGagnees :
                    leftString = getResources().getString( R.string.boardstatistics_nbrepartiesgagnees1 );
                    rightString = String.format( getResources().getString( R.string.boardstatistics_nbrepartiesgagnees2 ), cellStatsLibre.mGamesWon );
                    break;

                case PourcentPartieGagnees :
                {
                    leftString = getResources().getString(R.string.boardstatistics_pourcentpartiesgagnees1);

                    int percent;

                    // Percentages use truncating integer division and show 0 when there are no
                    // games. For example, 7 won of 9 gives 700/9 = 77.
                    if (cellStatsLibre.mGames > 0)
                        percent = (cellStatsLibre.mGamesWon * 100) / cellStatsLibre.mGames;
                    else
                        percent = 0;

                    rightString = String.format(getResources().getString(R.string.boardstatistics_pourcentpartiesgagnees2), percent);
                    break;
                }
                case NombreDonnesJoueesType :
                    leftString = getResources().getString( R.string.boardstatistics_nbredonnesjouees1 );
                    rightString = String.format( getResources().getString( R.string.boardstatistics_nbredonnesjouees2 ), cellStatsLibre.dwDonnes );
                    break;

                case ReussiteContratsType :
                {
                    leftString = getResources().getString(R.string.boardstatistics_reussitecontrats1);

                    int percent;

                    if (cellStatsLibre.dwContratsTotaux > 0)
                        percent = (cellStatsLibre.dwContratsTotauxReussis * 100) / cellStatsLibre.dwContratsTotaux;
                    else
                        percent = 0;

                    rightString = String.format(getResources().getString(R.string.boardstatistics_reussitecontrats2), percent);
                    break;
                }
                case ReussiteContratsPriseType :
                {
                    leftString = getResources().getString(R.string.boardstatistics_reussitecontratsprise1);

                    int percent;

                    // Slot 1 of the contract arrays feeds this line. The next three cases use
                    // slots 2, 3 and 4 with the same zero-safe percentage.
                    if (cellStatsLibre.dwContrats[1] > 0)
                        percent = (cellStatsLibre.dwContratsReussis[1] * 100) / cellStatsLibre.dwContrats[1];
                    else
                        percent = 0;

                    rightString = String.format(getResources().getString(R.string.boardstatistics_reussitecontratsprise2), percent);
                    break;
                }
                case ReussiteContratsGardeType :
                {
                    leftString = getResources().getString(R.string.boardstatistics_reussitecontratsgarde1);

                    int percent;

                    if (cellStatsLibre.dwContrats[2] > 0)
                        percent = (cellStatsLibre.dwContratsReussis[2] * 100) / cellStatsLibre.dwContrats[2];
                    else
                        percent = 0;

                    rightString = String.format(getResources().getString(R.string.boardstatistics_reussitecontratsgarde2), percent);
                    break;
                }
                case ReussiteContratsGardeSansType :
                {
                    leftString = getResources().getString(R.string.boardstatistics_reussitecontratsgardesans1);

                    int percent;

                    if (cellStatsLibre.dwContrats[3] > 0)
                        percent = (cellStatsLibre.dwContratsReussis[3] * 100) / cellStatsLibre.dwContrats[3];
                    else
                        percent = 0;

                    rightString = String.format(getResources().getString(R.string.boardstatistics_reussitecontratsgardesans2), percent);
                    break;
                }
                case ReussiteContratsGardeContreType :
                {
                    leftString = getResources().getString(R.string.boardstatistics_reussitecontratsgardecontre1);

                    int percent;

                    if (cellStatsLibre.dwContrats[4] > 0)
                        percent = (cellStatsLibre.dwContratsReussis[4] * 100) / cellStatsLibre.dwContrats[4];
                    else
                        percent = 0;

                    rightString = String.format(getResources().getString(R.string.boardstatistics_reussitecontratsgardecontre2), percent);
                    break;
                }
                case ReussitePetitAuBoutType :
                {
                    leftString = getResources().getString(R.string.boardstatistics_reussitepetitaubout1);

                    int percent;

                    // Same zero-safe rule. For example, 3 successes out of 4 attempts gives 300/4
                    // = 75.
                    if (cellStatsLibre.dwPetitsAuBout > 0)
                        percent = (cellStatsLibre.dwPetitsAuBoutReussis * 100) / cellStatsLibre.dwPetitsAuBout;
                    else
                        percent = 0;

                    rightString = String.format(getResources().getString(R.string.boardstatistics_reussitepetitaubout2), percent);
                    break;
                }
                case NombreChelemsType :
                    leftString = getResources().getString( R.string.boardstatistics_nombrechelems1 );
                    rightString = String.format( getResources().getString( R.string.boardstatistics_nombrechelems2 ), cellStatsLibre.dwChelems );
                    break;

                case EloType :
                    leftString = getResources().getString( R.string.boardstatistics_elo1 );
                    // The rating is shown only after at least 50 deals. With 49 deals the "nc"
                    // string appears instead, and the same threshold applies to the maximum rating
                    // below.
                    if ( cellStatsLibre.dwDonnes >= 50 )
                        rightString = String.format( getResources().getString( R.string.boardstatistics_elo2 ), cellStatsLibre.fElo );
                    else
                        rightString = getResources().getString( R.string.boardstatistics_elo2nc );
                    break;

                case EloMaxType :
                    leftString = getResources().getString( R.string.boardstatistics_elomax1 );
                    if ( cellStatsLibre.dwDonnes >= 50 )
                        rightString = String.format( getResources().getString( R.string.boardstatistics_elomax2 ), cellStatsLibre.fEloMax );
                    else
                        rightString = getResources().getString( R.string.boardstatistics_elomax2nc );
                    break;
            }

            // The text size is set again on every bind, so a recycled row always follows the
            // current global normal size.
            TextView listRowLeftTextView = (TextView) view.findViewById( R.id.listrowLeftTextView );
            if ( leftString != null )
                listRowLeftTextView.setText( leftString );
            else
                listRowLeftTextView.setText( "" );
            listRowLeftTextView.setTextSize( TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize );

            TextView listRowRightTextView = (TextView) view.findViewById( R.id.listrowRightTextView );
            if ( rightString != null )
                listRowRightTextView.setText( rightString );
            else
                listRowRightTextView.setText( "" );
            listRowRightTextView.setTextSize( TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize );

            return ( view );
        }
    }

    private static class StatsBotRatiosViewHolder
    {
        public int type;
        public TextView textView1;
        public TextView textView2;
    }

    /******************************************************************************************************************************************/
    public class StatsBotRatiosArrayAdapter extends ArrayAdapter<CellStatsBotRatio>
    {
        private Context mContext;
        private int mLayoutResourceId;
        private ArrayList<CellStatsBotRatio> data = null;

        public StatsBotRatiosArrayAdapter( Context context, int resourceId, ArrayList<CellStatsBotRatio> arrayList )
        {
            super( context, resourceId, arrayList );

            this.mContext = context;
            this.mLayoutResourceId = resourceId;
            this.data = arrayList;
        }

        /**
         * Binds a duplicate-page row with two layouts: a one-column title row and a two-column
         * label/value row. A view holder stored in the tag records which layout a recycled view
         * has.
         */
        @Override
        public View getView( int position, View view, ViewGroup viewGroup )
        {
            CellStatsBotRatio cellStatsBotRatio = data.get( position );

            GlobalVariables globalVariables = GlobalVariables.getInstance();

            /******************************************************************************************************************************************/
            // Title rows use a one-column layout, all other rows a two-column layout
            int vhType = 0;
            switch( cellStatsBotRatio.type )
            {
                case DonnesPartialBotRatiosTitleTypeA :
                case DonnesPartialBotRatiosTitleTypeD :
                case DonnesBotRatiosTitleTypeA :
                case DonnesBotRatiosTitleTypeD :
                    vhType = 0;
                    break;
                default :
                    vhType = 1;
                    break;
            }

            StatsBotRatiosViewHolder viewHolder = null;
            // Because the adapter does not declare separate view types, the ListView may hand back
            // a view built with the other layout. The view is reused only when its holder's type
            // matches vhType, and otherwise a new one is inflated.
            if ( ( view == null ) || ( ( (StatsBotRatiosViewHolder) view.getTag() ).type != vhType ) )
            {
                viewHolder = new StatsBotRatiosViewHolder();

                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                switch( cellStatsBotRatio.type )
                {
                    case DonnesPartialBotRatiosTitleTypeA :
                    case DonnesPartialBotRatiosTitleTypeD :
                    case DonnesBotRatiosTitleTypeA :
                    case DonnesBotRatiosTitleTypeD :
                        // Title rows use only textView1. textView2 is set to null, and the null
                        // checks at the end of this method then skip the right column.
                        view = inflater.inflate( R.layout.statsbotratiosrow1col , null );
                        viewHolder.textView1 = (TextView) view.findViewById( R.id.listrowTextView );
                        viewHolder.textView2 = null;
                        viewHolder.type = 0;
                        break;
                    default :
                        view = inflater.inflate( R.layout.statsbotratiosrow2cols , null );
                        viewHolder.textView1 = (TextView) view.findViewById( R.id.listrowLeftTextView );
                        viewHolder.textView2 = (TextView) view.findViewById( R.id.listrowRightTextView );
                        viewHolder.type = 1;
                        break;
                }

                // The holder is stored as the tag so the reuse test above can read its type on the
                // next recycle.
                view.setTag( viewHolder );
            }
            else
            {
                viewHolder = (StatsBotRatiosViewHolder) view.getTag();
            }

            /******************************************************************************************************************************************/
            String leftString = null;
            String rightString = null;

            // Values of 0 or below in the moving-average and partial cases show the "nc" strings
            // in place of a number.
            switch ( cellStatsBotRatio.type )
            {
                case BotRatioMovingAverageType :
                {
                    leftString = getResources().getString( R.string.boardstatistics_botratiosmoyenne1 );

                    if ( cellStatsBotRatio.fTournamentsRatioMovingAverage > 0 )
                        rightString = String.format( getResources().getString( R.string.boardstatistics_botratiosmoyenne2 ), cellStatsBotRatio.fTournamentsRatioMovingAverage );
                    else
                        rightString = getResources().getString( R.string.boardstatistics_botratiosmoyennenc2 );

                    break;
                }

                case BotRatioMovingAverageTypeA :
                {
                    leftString = getResources().getString( R.string.boardstatistics_botratiosmoyenneatt1 );

                    // The attaque line formats two values, the moving average and its maximum. The
                    // defense case below follows the same pattern.
                    if ( cellStatsBotRatio.fTournamentsRatioMovingAverageA > 0 )
                        rightString = String.format( getResources().getString( R.string.boardstatistics_botratiosmoyenneatt2 ), cellStatsBotRatio.fTournamentsRatioMovingAverageA, cellStatsBotRatio.fTournamentsRatioMovingAverageAMax );
                    else
                        rightString = getResources().getString( R.string.boardstatistics_botratiosmoyenneattnc2 );

                    break;
                }

                case BotRatioMovingAverageTypeD :
                {
                    leftString = getResources().getString( R.string.boardstatistics_botratiosmoyennedef1 );

                    if ( cellStatsBotRatio.fTournamentsRatioMovingAverageD > 0 )
                        rightString = String.format( getResources().getString( R.string.boardstatistics_botratiosmoyennedef2 ), cellStatsBotRatio.fTournamentsRatioMovingAverageD, cellStatsBotRatio.fTournamentsRatioMovingAverageDMax );
                    else
                        rightString = getResources().getString( R.string.boardstatistics_botratiosmoyennedefnc2 );

                    break;
                }

                case DonnesPartialBotRatiosTitleTypeA :
                {
                    leftString = getResources().getString( R.string.boardstatistics_botratiosdonnesatttitle );
                    break;
                }

                case DonnesPartialBotRatiosTitleTypeD :
                {
                    leftString = getResources().getString( R.string.boardstatistics_botratiosdonnesdeftitle );
                    break;
                }

                case DonnePartialBotRatioType :
                {
                    // The label carries the 1-based deal number. The value is the stored ratio, or
                    // the "nc" string when the slot was left at -1.
                    leftString = String.format( getResources().getString( R.string.boardstatistics_botratiosdonne1 ), cellStatsBotRatio.noDonne );

                    if ( cellStatsBotRatio.fRatio > 0 )
                        rightString = String.format( getResources().getString( R.string.boardstatistics_botratiosdonne2 ), cellStatsBotRatio.fRatio );
                    else
                        rightString = getResources().getString( R.string.boardstatistics_botratiosdonnenc2 );

                    if ( ( cellStatsBotRatio.selected ) && ( cellStatsBotRatio.fRatio > 0 ) )
                    {

                    }

                    break;
                }

                case DonnePartialBotRatioMeanType :
                {
                    leftString = getResources().getString( R.string.boardstatistics_botratiosmean1 );

                    // The mean row reuses fRatio. When no partial deals exist the builder stores
                    // 100, which is above 0 and so is shown as a number rather than "nc".
                    if ( cellStatsBotRatio.fRatio > 0 )
                        rightString = String.format( getResources().getString( R.string.boardstatistics_botratiosmean2 ), cellStatsBotRatio.fRatio );
                    else
                        rightString = getResources().getString( R.string.boardstatistics_botratiosmeannc2 );

                    if ( ( cellStatsBotRatio.selected ) && ( cellStatsBotRatio.fRatio > 0 ) )
                    {

                    }

                    break;
                }

                case DonnesBotRatiosTitleTypeA :
                {
                    leftString = getResources().getString( R.string.boardstatistics_botratiospointsatttitle );
                    break;
                }

                case DonnesBotRatiosTitleTypeD :
                {
                    leftString = getResources().getString( R.string.boardstatistics_botratiospointsdeftitle );
                    break;
                }

                case DonneBotRatioType :
                {
                    leftString = String.format( getResources().getString( R.string.boardstatistics_botratiospoint1 ), cellStatsBotRatio.noDonne );
                    // Per-tournament rows always format fRatio, with no "nc" fallback, because the
                    // builder only creates rows for tournaments that exist.
                    rightString = String.format( getResources().getString( R.string.boardstatistics_botratiospoint2 ), cellStatsBotRatio.fRatio );

                    break;
                }
            }

            // Each column is written only if this layout has it, so a title row never touches a
            // right-hand view.
            if ( viewHolder.textView1 != null )
            {
                if ( leftString != null )
                    viewHolder.textView1.setText( leftString );
                else
                    viewHolder.textView1.setText( "" );
                viewHolder.textView1.setTextSize( TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize );
            }

            if ( viewHolder.textView2 != null )
            {
                if ( rightString != null )
                    viewHolder.textView2.setText( rightString );
                else
                    viewHolder.textView2.setText( "" );
                viewHolder.textView2.setTextSize( TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize );
            }

            /******************************************************************************************************************************************/
            return ( view );
        }
    }

    /******************************************************************************************************************************************/
    private void initStatsLibre3TableData()
    {
        // Builds the 13 rows of the three-player table from the loaded stats. It requires
        // loadLocalPlayerStats to have run, because both stats objects are read without null
        // checks.
        ArrayList<CellStatsLibre> arrayData = new ArrayList<>( 13 );

        // One row per row kind from 1 to 13, matching the NombrePartiesJouees to EloMaxType
        // constants. Each row gets the same copied figures and differs only in type.
        for( int type = 1; type <= 13; type++ )
        {
            final CellStatsLibre cellStatsLibre = new CellStatsLibre();

            cellStatsLibre.type = type;

            cellStatsLibre.numOfPlayers = 3;

            /******************************************************************************************************************************************/
            cellStatsLibre.mGames = mLocalPlayerStatsMore.mGames3;

            /******************************************************************************************************************************************/
            cellStatsLibre.mGamesWon = mLocalPlayerStatsMore.mGamesWon3;

            /******************************************************************************************************************************************/
            cellStatsLibre.dwDonnes = mLocalPlayerStats.elos.dwDonnes3;

            /******************************************************************************************************************************************/
            cellStatsLibre.dwContratsTotaux = mLocalPlayerStats.elos.dwContratsTotaux3;
            cellStatsLibre.dwContratsTotauxReussis = mLocalPlayerStats.elos.dwContratsTotauxReussis3;
            // Copies element by element, so later changes to the stats arrays do not show through
            // in the rows that were already built.
            for( int i = 0; i < 5; i++)
            {
                cellStatsLibre.dwContrats[i] = mLocalPlayerStats.elos.dwContrats3[i];
                cellStatsLibre.dwContratsReussis[i] = mLocalPlayerStats.elos.dwContratsReussis3[i];
            }
            for(int i = 0; i < 3; i++)
                cellStatsLibre.dwPoignees[i] = mLocalPlayerStats.elos.dwPoignees3[i];
            cellStatsLibre.dwPetitsAuBout = mLocalPlayerStats.elos.dwPetitsAuBout3;
            cellStatsLibre.dwPetitsAuBoutReussis = mLocalPlayerStats.elos.dwPetitsAuBoutReussis3;
            cellStatsLibre.dwChelems = mLocalPlayerStats.elos.dwChelems3;

            /******************************************************************************************************************************************/
            cellStatsLibre.fElo = mLocalPlayerStats.elos.fELO[0];
            // Slot 0 of the elos arrays belongs to the three-player table. The four- and
            // five-player builders read slots 1 and 2.
            cellStatsLibre.fEloMax = mLocalPlayerStats.elos.fELOMax[0];

            arrayData.add( cellStatsLibre );
        }

        // First call: create the adapter and attach it to the list. Later calls, after a reset,
        // refill the existing adapter and notify it, so the ListView keeps the adapter it already
        // has.
        if ( mStatsLibre3ArrayAdapter == null )
        {
            mStatsLibre3ArrayAdapter = new StatsLibreArrayAdapter( StatsActivity.this, R.layout.statslibrerow, arrayData );

            final ListView statsLibre3ListView = (ListView) findViewById( R.id.statsLibre3ListView );
            statsLibre3ListView.setAdapter( mStatsLibre3ArrayAdapter );
        }
        else
        {
            // clear and addAll on the adapter, followed by notifyDataSetChanged, make the visible
            // rows redraw from the new data.
            mStatsLibre3ArrayAdapter.clear();
            mStatsLibre3ArrayAdapter.addAll( arrayData );
            mStatsLibre3ArrayAdapter.notifyDataSetChanged();
        }
    }

    /******************************************************************************************************************************************/
    private void initStatsLibre4TableData()
    {
        // Same construction as the three-player table, but fed from the 4-suffixed fields.
        ArrayList<CellStatsLibre> arrayData = new ArrayList<>( 13 );

        for( int type = 1; type <= 13; type++ )
        {
            final CellStatsLibre cellStatsLibre = new CellStatsLibre();

            cellStatsLibre.type = type;

            cellStatsLibre.numOfPlayers = 4;

            /******************************************************************************************************************************************/
            cellStatsLibre.mGames = mLocalPlayerStatsMore.mGames4;

            /******************************************************************************************************************************************/
            cellStatsLibre.mGamesWon = mLocalPlayerStatsMore.mGamesWon4;

            /******************************************************************************************************************************************/
            cellStatsLibre.dwDonnes = mLocalPlayerStats.elos.dwDonnes4;

            /******************************************************************************************************************************************/
            cellStatsLibre.dwContratsTotaux = mLocalPlayerStats.elos.dwContratsTotaux4;
            cellStatsLibre.dwContratsTotauxReussis = mLocalPlayerStats.elos.dwContratsTotauxReussis4;
            for( int i = 0; i < 5; i++)
            {
                cellStatsLibre.dwContrats[i] = mLocalPlayerStats.elos.dwContrats4[i];
                cellStatsLibre.dwContratsReussis[i] = mLocalPlayerStats.elos.dwContratsReussis4[i];
            }
            for(int i = 0; i < 3; i++)
                cellStatsLibre.dwPoignees[i] = mLocalPlayerStats.elos.dwPoignees4[i];
            cellStatsLibre.dwPetitsAuBout = mLocalPlayerStats.elos.dwPetitsAuBout4;
            cellStatsLibre.dwPetitsAuBoutReussis = mLocalPlayerStats.elos.dwPetitsAuBoutReussis4;
            cellStatsLibre.dwChelems = mLocalPlayerStats.elos.dwChelems4;

            /******************************************************************************************************************************************/
            cellStatsLibre.fElo = mLocalPlayerStats.elos.fELO[1];
            // Slot 1 of the rating arrays belongs to the four-player table.
            cellStatsLibre.fEloMax = mLocalPlayerStats.elos.fELOMax[1];

            arrayData.add( cellStatsLibre );
        }

        if ( mStatsLibre4ArrayAdapter == null )
        {
            mStatsLibre4ArrayAdapter = new StatsLibreArrayAdapter( StatsActivity.this, R.layout.statslibrerow, arrayData );

            final ListView statsLibre4ListView = (ListView) findViewById( R.id.statsLibre4ListView );
            statsLibre4ListView.setAdapter( mStatsLibre4ArrayAdapter );
        }
        else
        {
            mStatsLibre4ArrayAdapter.clear();
            mStatsLibre4ArrayAdapter.addAll( arrayData );
            mStatsLibre4ArrayAdapter.notifyDataSetChanged();
        }
    }

    /******************************************************************************************************************************************/
    private void initStatsLibre5TableData()
    {
        // Same construction as the three-player table, but fed from the 5-suffixed fields.
        ArrayList<CellStatsLibre> arrayData = new ArrayList<>( 13 );

        for( int type = 1; type <= 13; type++ )
        {
            final CellStatsLibre cellStatsLibre = new CellStatsLibre();

            cellStatsLibre.type = type;

            cellStatsLibre.numOfPlayers = 5;

            /******************************************************************************************************************************************/
            cellStatsLibre.mGames = mLocalPlayerStatsMore.mGames5;

            /******************************************************************************************************************************************/
            cellStatsLibre.mGamesWon = mLocalPlayerStatsMore.mGamesWon5;

            /******************************************************************************************************************************************/
            cellStatsLibre.dwDonnes = mLocalPlayerStats.elos.dwDonnes5;

            /******************************************************************************************************************************************/
            cellStatsLibre.dwContratsTotaux = mLocalPlayerStats.elos.dwContratsTotaux5;
            cellStatsLibre.dwContratsTotauxReussis = mLocalPlayerStats.elos.dwContratsTotauxReussis5;
            for( int i = 0; i < 5; i++)
            {
                cellStatsLibre.dwContrats[i] = mLocalPlayerStats.elos.dwContrats5[i];
                cellStatsLibre.dwContratsReussis[i] = mLocalPlayerStats.elos.dwContratsReussis5[i];
            }
            for(int i = 0; i < 3; i++)
                cellStatsLibre.dwPoignees[i] = mLocalPlayerStats.elos.dwPoignees5[i];
            cellStatsLibre.dwPetitsAuBout = mLocalPlayerStats.elos.dwPetitsAuBout5;
            cellStatsLibre.dwPetitsAuBoutReussis = mLocalPlayerStats.elos.dwPetitsAuBoutReussis5;
            cellStatsLibre.dwChelems = mLocalPlayerStats.elos.dwChelems5;

            /******************************************************************************************************************************************/
            cellStatsLibre.fElo = mLocalPlayerStats.elos.fELO[2];
            // Slot 2 of the rating arrays belongs to the five-player table.
            cellStatsLibre.fEloMax = mLocalPlayerStats.elos.fELOMax[2];

            arrayData.add( cellStatsLibre );
        }

        if ( mStatsLibre5ArrayAdapter == null )
        {
            mStatsLibre5ArrayAdapter = new StatsLibreArrayAdapter( StatsActivity.this, R.layout.statslibrerow, arrayData );

            final ListView statsLibre5ListView = (ListView) findViewById( R.id.statsLibre5ListView );
            statsLibre5ListView.setAdapter( mStatsLibre5ArrayAdapter );
        }
        else
        {
            mStatsLibre5ArrayAdapter.clear();
            mStatsLibre5ArrayAdapter.addAll( arrayData );
            mStatsLibre5ArrayAdapter.notifyDataSetChanged();
        }
    }

    /******************************************************************************************************************************************/
    private void initStatsBotRatiosTableData()
    {
        // count is only the initial capacity of the row list. It adds 3 average rows, then for
        // attaque and defense a title, 16 partial rows and a mean row each, then a title plus up
        // to 20 tournament rows for each side. With 25 attaque and 3 defense tournaments: 41 + 20
        // + 3 = 64.
        int count = 1 + 2; // 1 MA, 1 MA ATT et 1 MA DEF

        /******************************************************************************************************************************************/
        ++count; // 1 view pour titre donnes attaque

        count += 16; // 16 views pour donnes partielles en att

        ++count; // 1 view pour ratio moyen sur donnes partielles en att

        /******************************************************************************************************************************************/
        ++count; // 1 view pour titre donnes def

        count += 16; // 16 views pour donnes partielles en def

        ++count; // 1 view pour ratio moyen sur donnes partielles en def

        /******************************************************************************************************************************************/
        ++count; // 1 view pour titre donnes sur points en att

        // At most 20 tournament rows are counted per side, the same cap the row loops below apply.
        if ( mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments > 0 )
        {
            int n = mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments;
            if ( n > 20 )
                n = 20;
            count += n; // n views pour ratio sur tournoi en att
        }

        /******************************************************************************************************************************************/
        ++count; // 1 view pour titre donnes sur points en def

        if ( mLocalPlayerStats.botRatios.wNumOfDefenseTournaments > 0 )
        {
            int n = mLocalPlayerStats.botRatios.wNumOfDefenseTournaments;
            if ( n > 20 )
                n = 20;
            count += n; // n views pour ratio sur tournoi en def
        }

        /******************************************************************************************************************************************/
        ArrayList<CellStatsBotRatio> arrayData = new ArrayList<>( count );

        // MA
        for( int type = 1; type <= 3; type++ )
        {
            // The three moving-average rows (types 1 to 3) get identical data. getView picks which
            // average to show from the type.
            final CellStatsBotRatio cellStatsBotRatio = new CellStatsBotRatio();

            cellStatsBotRatio.type = type;

            /******************************************************************************************************************************************/
            cellStatsBotRatio.mDuplicateGames = mLocalPlayerStatsMore.mDuplicateGames;
            cellStatsBotRatio.mDuplicateGamesWon = mLocalPlayerStatsMore.mDuplicateGamesWon;
            cellStatsBotRatio.mDuplicateClassiqueGames = mLocalPlayerStatsMore.mDuplicateClassiqueGames;
            cellStatsBotRatio.mDuplicateClassiqueGamesWon = mLocalPlayerStatsMore.mDuplicateClassiqueGamesWon;
            cellStatsBotRatio.mDuplicateAttaqueGames = mLocalPlayerStatsMore.mDuplicateAttaqueGames;
            cellStatsBotRatio.mDuplicateAttaqueGamesWon = mLocalPlayerStatsMore.mDuplicateAttaqueGamesWon;
            cellStatsBotRatio.mDuplicateAttSurContratsGames = mLocalPlayerStatsMore.mDuplicateAttSurContratsGames;
            cellStatsBotRatio.mDuplicateAttSurContratsGamesWon = mLocalPlayerStatsMore.mDuplicateAttSurContratsGamesWon;
            cellStatsBotRatio.mDuplicateDefenseGames = mLocalPlayerStatsMore.mDuplicateDefenseGames;
            cellStatsBotRatio.mDuplicateDefenseGamesWon = mLocalPlayerStatsMore.mDuplicateDefenseGamesWon;

            cellStatsBotRatio.noDonne = 0;
            cellStatsBotRatio.fRatio = -1;

            cellStatsBotRatio.selected = false;

            cellStatsBotRatio.excluded = 0;

            // Only the overall average is tested. When it is negative, all five average fields,
            // including the attaque and defense ones, are forced to -1, so each of the three rows
            // shows its "nc" string.
            if ( mLocalPlayerStats.botRatios.fTournamentsRatioMovingAverage >= 0 )
            {
                cellStatsBotRatio.fTournamentsRatioMovingAverage = mLocalPlayerStats.botRatios.fTournamentsRatioMovingAverage;
                cellStatsBotRatio.fTournamentsRatioMovingAverageA = mLocalPlayerStats.botRatios.fTournamentsRatioMovingAverageA;
                cellStatsBotRatio.fTournamentsRatioMovingAverageD = mLocalPlayerStats.botRatios.fTournamentsRatioMovingAverageD;
                cellStatsBotRatio.fTournamentsRatioMovingAverageAMax = mLocalPlayerStats.botRatios.fTournamentsAttaqueRatioMovingAverageMax;
                cellStatsBotRatio.fTournamentsRatioMovingAverageDMax = mLocalPlayerStats.botRatios.fTournamentsDefenseRatioMovingAverageMax;
            }
            else
            {
                cellStatsBotRatio.fTournamentsRatioMovingAverage = -1;
                cellStatsBotRatio.fTournamentsRatioMovingAverageA = -1;
                cellStatsBotRatio.fTournamentsRatioMovingAverageD = -1;
                cellStatsBotRatio.fTournamentsRatioMovingAverageAMax = -1;
                cellStatsBotRatio.fTournamentsRatioMovingAverageDMax = -1;
            }

            arrayData.add( cellStatsBotRatio );
        }

        /******************************************************************************************************************************************/
        // 1 view pour titre donnes partiel en attaque
        {
            final CellStatsBotRatio cellStatsBotRatio = new CellStatsBotRatio();

            // Title rows carry no data. fRatio 0 and noDonne 0 are placeholders that getView
            // ignores for titles.
            cellStatsBotRatio.type = DonnesPartialBotRatiosTitleTypeA;

            /******************************************************************************************************************************************/
            cellStatsBotRatio.noDonne = 0;
            cellStatsBotRatio.fRatio = 0;

            cellStatsBotRatio.selected = false;

            cellStatsBotRatio.excluded = 0;

            arrayData.add( cellStatsBotRatio );
        }

        // 16 donnes partielles en attaque
        float fMyPointsTotalPartialAtt = 0;
        // Always 16 attaque partial rows, numbered 1 to 16. Only the first
        // wNumOfAttaquePartialDonnes rows get a stored ratio, which is also added to the total.
        // The rest keep -1 and show "nc".
        for( int noDonne = 0; noDonne < 16; noDonne++ )
        {
            final CellStatsBotRatio cellStatsBotRatio = new CellStatsBotRatio();

            cellStatsBotRatio.type = DonnePartialBotRatioType;

            /******************************************************************************************************************************************/
            cellStatsBotRatio.noDonne = noDonne + 1;
            cellStatsBotRatio.fRatio = -1;

            cellStatsBotRatio.selected = false;

            cellStatsBotRatio.excluded = 0;

            if ( noDonne < mLocalPlayerStats.botRatios.wNumOfAttaquePartialDonnes )
            {
                cellStatsBotRatio.fRatio = mLocalPlayerStats.botRatios.fPartialDonnesAttaqueBotRatio[noDonne];
                fMyPointsTotalPartialAtt += mLocalPlayerStats.botRatios.fPartialDonnesAttaqueBotRatio[noDonne];
            }

            arrayData.add( cellStatsBotRatio );
        }

        // 1 view pour ratio en attaque sur moyenne des donnes partielles en attaque
        float fMyPointsMeanPartialAtt = 100;
        // The mean is the total above divided by wNumOfAttaquePartialDonnes. With 3 deals at 80,
        // 100 and 120 it is 300/3 = 100. With no deals it stays at the default of 100.
        if ( mLocalPlayerStats.botRatios.wNumOfAttaquePartialDonnes > 0 )
            fMyPointsMeanPartialAtt = fMyPointsTotalPartialAtt / mLocalPlayerStats.botRatios.wNumOfAttaquePartialDonnes;

        {
            final CellStatsBotRatio cellStatsBotRatio = new CellStatsBotRatio();

            cellStatsBotRatio.type = DonnePartialBotRatioMeanType;

            /******************************************************************************************************************************************/
            cellStatsBotRatio.noDonne = 0;
            cellStatsBotRatio.fRatio = fMyPointsMeanPartialAtt;

            cellStatsBotRatio.selected = false;

            cellStatsBotRatio.excluded = 0;

            arrayData.add( cellStatsBotRatio );
        }

        /******************************************************************************************************************************************/
        // 1 view pour titre donnes partiel en defense
        {
            final CellStatsBotRatio cellStatsBotRatio = new CellStatsBotRatio();

            cellStatsBotRatio.type = DonnesPartialBotRatiosTitleTypeD;

            /******************************************************************************************************************************************/
            cellStatsBotRatio.noDonne = 0;
            cellStatsBotRatio.fRatio = 0;

            cellStatsBotRatio.selected = false;

            cellStatsBotRatio.excluded = 0;

            arrayData.add( cellStatsBotRatio );
        }

        // 16 donnes partielles en defense
        float fMyPointsTotalPartialDef = 0;
        // Same pattern for defense: 16 rows, filled from fPartialDonnesDefenseBotRatio up to
        // wNumOfDefensePartialDonnes, with the rest at -1.
        for( int noDonne = 0; noDonne < 16; noDonne++ )
        {
            final CellStatsBotRatio cellStatsBotRatio = new CellStatsBotRatio();

            cellStatsBotRatio.type = DonnePartialBotRatioType;

            /******************************************************************************************************************************************/
            cellStatsBotRatio.noDonne = noDonne + 1;
            cellStatsBotRatio.fRatio = -1;

            cellStatsBotRatio.selected = false;

            cellStatsBotRatio.excluded = 0;

            if ( noDonne < mLocalPlayerStats.botRatios.wNumOfDefensePartialDonnes )
            {
                cellStatsBotRatio.fRatio = mLocalPlayerStats.botRatios.fPartialDonnesDefenseBotRatio[noDonne];
                fMyPointsTotalPartialDef += mLocalPlayerStats.botRatios.fPartialDonnesDefenseBotRatio[noDonne];
            }

            arrayData.add( cellStatsBotRatio );
        }

        // 1 view pour ratio en defenseur sur moyenne des donnes partielles en defense
        float fMyPointsMeanPartialDef = 100;
        // Defense mean, computed like the attaque mean, with the same default of 100 when there
        // are no partial deals.
        if ( mLocalPlayerStats.botRatios.wNumOfDefensePartialDonnes > 0 )
            fMyPointsMeanPartialDef = fMyPointsTotalPartialDef / mLocalPlayerStats.botRatios.wNumOfDefensePartialDonnes;

        {
            final CellStatsBotRatio cellStatsBotRatio = new CellStatsBotRatio();

            cellStatsBotRatio.type = DonnePartialBotRatioMeanType;

            /******************************************************************************************************************************************/
            cellStatsBotRatio.noDonne = 0;
            cellStatsBotRatio.fRatio = fMyPointsMeanPartialDef;

            cellStatsBotRatio.selected = false;

            cellStatsBotRatio.excluded = 0;

            arrayData.add( cellStatsBotRatio );
        }

        /******************************************************************************************************************************************/
        // 1 view pour titre donnes sur points en att
        {
            final CellStatsBotRatio cellStatsBotRatio = new CellStatsBotRatio();

            cellStatsBotRatio.type = DonnesBotRatiosTitleTypeA;

            /******************************************************************************************************************************************/
            cellStatsBotRatio.noDonne = 0;
            cellStatsBotRatio.fRatio = 0;

            cellStatsBotRatio.selected = false;

            cellStatsBotRatio.excluded = 0;

            arrayData.add( cellStatsBotRatio );
        }

        // Tournament rows are added only when at least one attaque tournament exists. Otherwise
        // just the title row appears.
        if ( mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments > 0 )
        {
            // Caps the attaque tournament list at 20 rows.
            int nNumDonnes = mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments;
            if ( nNumDonnes > 20 )
                nNumDonnes = 20;

            // The sentinels 9999 and -9999 are the starting values of the minimum and maximum that
            // the excluded test below compares against.
            float fTournamentsRatioMin = 9999;
            float fTournamentsRatioMax = -9999;

            if ( nNumDonnes > 20 )
            {
                int tournamentNo = mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments - 1;

                for ( int i = 0; i < nNumDonnes; i++ )
                {
                    if ( mLocalPlayerStats.botRatios.fTournamentAttaqueRatio[tournamentNo] < fTournamentsRatioMin )
                        fTournamentsRatioMin = mLocalPlayerStats.botRatios.fTournamentAttaqueRatio[tournamentNo];
                    if ( mLocalPlayerStats.botRatios.fTournamentAttaqueRatio[tournamentNo] > fTournamentsRatioMax )
                        fTournamentsRatioMax = mLocalPlayerStats.botRatios.fTournamentAttaqueRatio[tournamentNo];

                    tournamentNo--;
                }
            }

            // n views pour donnes sur points en att
            int tournamentNo = mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments - 1;

            // Each flag makes sure only the first row that matches is marked, even when several
            // tournaments share the same ratio.
            boolean minFound = false;
            boolean maxFound = false;

            // Rows run from the newest tournament backwards. With 25 tournaments and a cap of 20,
            // indices 24 down to 5 are read, and the rows are labelled 25 down to 6.
            for( int i = 0; i < nNumDonnes; i++ )
            {
                final CellStatsBotRatio cellStatsBotRatio = new CellStatsBotRatio();

                cellStatsBotRatio.type = DonneBotRatioType;

                /******************************************************************************************************************************************/
                cellStatsBotRatio.noDonne = tournamentNo + 1;

                cellStatsBotRatio.fRatio = mLocalPlayerStats.botRatios.fTournamentAttaqueRatio[tournamentNo];

                // A row matching the minimum is checked first, so a row equal to both values gets
                // 1. The maximum test runs only for rows that did not take the minimum flag.
                if ( ( cellStatsBotRatio.fRatio == fTournamentsRatioMin ) && ( minFound == false ) )
                {
                    cellStatsBotRatio.excluded = 1;
                    minFound = true;
                }
                else if ( ( cellStatsBotRatio.fRatio == fTournamentsRatioMax ) && ( maxFound == false ) )
                {
                    cellStatsBotRatio.excluded = 2;
                    maxFound = true;
                }
                else
                    cellStatsBotRatio.excluded = 0;

                arrayData.add( cellStatsBotRatio );

                tournamentNo--;
            }
        }

        /******************************************************************************************************************************************/
        // 1 view pour titre donnes sur points en def
        {
            final CellStatsBotRatio cellStatsBotRatio = new CellStatsBotRatio();

            cellStatsBotRatio.type = DonnesBotRatiosTitleTypeD;

            /******************************************************************************************************************************************/
            cellStatsBotRatio.noDonne = 0;
            cellStatsBotRatio.fRatio = 0;

            cellStatsBotRatio.selected = false;

            cellStatsBotRatio.excluded = 0;

            arrayData.add( cellStatsBotRatio );
        }

        // The defense tournament rows mirror the attaque block: the same 20-row cap, newest-first
        // order and flagging, but read from fTournamentDefenseRatio.
        if ( mLocalPlayerStats.botRatios.wNumOfDefenseTournaments > 0 )
        {
            int nNumDonnes = mLocalPlayerStats.botRatios.wNumOfDefenseTournaments;
            if ( nNumDonnes > 20 )
                nNumDonnes = 20;

            float fTournamentsRatioMax = -9999;
            float fTournamentsRatioMin = 9999;

            if ( nNumDonnes > 20 )
            {
                int tournamentNo = mLocalPlayerStats.botRatios.wNumOfDefenseTournaments - 1;

                for ( int i = 0; i < nNumDonnes; i++ )
                {
                    if (mLocalPlayerStats.botRatios.fTournamentDefenseRatio[tournamentNo] < fTournamentsRatioMin )
                        fTournamentsRatioMin = mLocalPlayerStats.botRatios.fTournamentDefenseRatio[tournamentNo];
                    if ( mLocalPlayerStats.botRatios.fTournamentDefenseRatio[tournamentNo] > fTournamentsRatioMax )
                        fTournamentsRatioMax = mLocalPlayerStats.botRatios.fTournamentDefenseRatio[tournamentNo];

                    tournamentNo--;
                }
            }

            // n views pour donnes sur points en def
            int tournamentNo = mLocalPlayerStats.botRatios.wNumOfDefenseTournaments - 1;

            boolean minFound = false;
            boolean maxFound = false;

            // Reads from wNumOfDefenseTournaments - 1 downwards, giving one row per shown
            // tournament. noDonne is the array index plus one.
            for( int i = 0; i < nNumDonnes; i++ )
            {
                final CellStatsBotRatio cellStatsBotRatio = new CellStatsBotRatio();

                cellStatsBotRatio.type = DonneBotRatioType;

                /******************************************************************************************************************************************/
                cellStatsBotRatio.noDonne = tournamentNo + 1;

                cellStatsBotRatio.fRatio = mLocalPlayerStats.botRatios.fTournamentDefenseRatio[tournamentNo];

                if ( ( cellStatsBotRatio.fRatio == fTournamentsRatioMin ) && (minFound == false ) )
                {
                    cellStatsBotRatio.excluded = 1;
                    minFound = true;
                }
                else if (( cellStatsBotRatio.fRatio == fTournamentsRatioMax ) && (maxFound == false ) )
                {
                    cellStatsBotRatio.excluded = 2;
                    maxFound = true;
                }
                else
                    cellStatsBotRatio.excluded = 0;

                arrayData.add(cellStatsBotRatio);

                tournamentNo--;
            }
        }

        /******************************************************************************************************************************************/
        if ( mStatsBotRatiosArrayAdapter == null )
        {
            // The layout id passed here is only stored. getView in this adapter chooses between
            // the one-column and two-column layouts by itself.
            mStatsBotRatiosArrayAdapter = new StatsBotRatiosArrayAdapter( StatsActivity.this, R.layout.statsbotratiosrow2cols, arrayData );

            final ListView statsDuplicateListView = (ListView) findViewById( R.id.statsDuplicateListView );
            statsDuplicateListView.setAdapter( mStatsBotRatiosArrayAdapter );
        }
        else
        {
            mStatsBotRatiosArrayAdapter.clear();
            mStatsBotRatiosArrayAdapter.addAll( arrayData );
            mStatsBotRatiosArrayAdapter.notifyDataSetChanged();
        }
    }

    /******************************************************************************************************************************************/
    private void resetLocalPlayerStats()
    {
        // Puts fresh default stats objects in place. loadLocalPlayerStats, called right after in
        // onCreate, replaces both again.
        mLocalPlayerStats = new LocalPlayerStats();
        mLocalPlayerStatsMore = new LocalPlayerStatsMore();
    }

    /******************************************************************************************************************************************/
    private void loadLocalPlayerStats()
    {
        // Both fields are nulled first, so the fallback at the end can tell whether each file was
        // actually read.
        mLocalPlayerStats = null;
        mLocalPlayerStatsMore = null;

        try
        {
            // Reads the stats object with Java serialization from the app-private file
            // LOCALPLAYERSTATS, the same name saveLocalPlayerStats writes to.
            FileInputStream fis = openFileInput( "LOCALPLAYERSTATS" );
            ObjectInputStream ois = new ObjectInputStream( fis );

            mLocalPlayerStats = (LocalPlayerStats) ois.readObject();

            ois.close();
            fis.close();
        }
        catch ( FileNotFoundException e )
        {
        }
        catch ( IOException e )
        {
            // A read error is logged and the object stays null. A missing file, handled above, is
            // silent, which is the normal first-run case.
            Log.e( "loadLocalPlayerStats", e.getMessage(), e );
        }
        catch ( ClassNotFoundException e )
        {
            e.printStackTrace();
        }

        try
        {
            // The second object comes from its own file and is loaded independently: a failure
            // here does not undo the first load.
            FileInputStream fis = openFileInput( "LOCALPLAYERSTATSMORE" );
            ObjectInputStream ois = new ObjectInputStream( fis );

            mLocalPlayerStatsMore = (LocalPlayerStatsMore) ois.readObject();

            ois.close();
            fis.close();
        }
        catch ( FileNotFoundException e )
        {
        }
        catch ( IOException e )
        {
            Log.e( "loadLocalPlayerStatsMre", e.getMessage(), e );
        }
        catch ( ClassNotFoundException e )
        {
            e.printStackTrace();
        }

        // Anything that could not be read becomes a fresh default object. This is what lets the
        // table builders and the reset dialog rely on both fields being set.
        if ( mLocalPlayerStats == null )
            mLocalPlayerStats = new LocalPlayerStats();

        if ( mLocalPlayerStatsMore == null )
            mLocalPlayerStatsMore = new LocalPlayerStatsMore();
    }

    /******************************************************************************************************************************************/
    private void saveLocalPlayerStats()
    {
        // Each object is written only when present, and to its own file, so a failure on one does
        // not stop the other from being written.
        if ( mLocalPlayerStats != null )
        {
            try
            {
                // MODE_PRIVATE replaces the file's previous contents, so the file always holds one
                // serialized object, which is what loadLocalPlayerStats expects.
                FileOutputStream fos = openFileOutput( "LOCALPLAYERSTATS", Context.MODE_PRIVATE );
                ObjectOutputStream oos = new ObjectOutputStream( fos );

                oos.writeObject( mLocalPlayerStats );

                // The object stream is closed first, which flushes its buffered bytes into fos
                // before fos itself is flushed and closed.
                oos.close();
                fos.flush();
                fos.close();
            }
            catch ( IOException e )
            {
                Log.e( "saveLocalPlayerStats", e.getMessage(), e );
            }
        }

        if ( mLocalPlayerStatsMore != null )
        {
            try
            {
                FileOutputStream fos = openFileOutput( "LOCALPLAYERSTATSMORE", Context.MODE_PRIVATE );
                ObjectOutputStream oos = new ObjectOutputStream( fos );

                oos.writeObject( mLocalPlayerStatsMore );

                oos.close();
                fos.flush();
                fos.close();
            }
            catch ( IOException e )
            {
                // A failed write is only logged. The in-memory stats keep the reset values even
                // though the file still holds the old ones.
                Log.e( "saveLocalPlayerStatsMre", e.getMessage(), e );
            }
        }
    }

    /******************************************************************************************************************************************/
    @Override public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        // Only the first Back event closes the screen. Repeat events from a held key go to the
        // base handler.
        if ( ( keyCode == KeyEvent.KEYCODE_BACK ) && ( event.getRepeatCount() == 0 ) )
        {
            finish();

            return ( true );
        }

        return ( super.onKeyDown( keyCode, event ) );
    }

    /******************************************************************************************************************************************/
    @Override protected void onDestroy()
    {
        // The ad view is destroyed before the base teardown runs. After removeBannerAdView it is
        // null and is skipped.
        if ( mAdView != null )
            mAdView.destroy();

        // Stops the animation that onResume started, so it does not keep running after the
        // activity is gone.
        stopHomeAnimation();

        super.onDestroy();
    }

    /******************************************************************************************************************************************/
    @Override protected void onResume()
    {
        super.onResume();

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance( this );
        if ( mFirebaseAnalytics != null )
        {
            // Reports this screen to Firebase Analytics each time it comes to the foreground.
            mFirebaseAnalytics.setCurrentScreen(this, "Setting screen name: " + "Statistics", null /* class override */);
        }

        // Paired with stopHomeAnimation in onPause and onDestroy, so the animation runs only while
        // the screen is in the foreground.
        startHomeAnimation();

        if ( mAdView != null )
            mAdView.resume();
    }

    /******************************************************************************************************************************************/
    @Override protected void onPause()
    {
        // The ad is paused while the screen is hidden and resumed in onResume.
        if ( mAdView != null )
            mAdView.pause();

        stopHomeAnimation();

        // Sets the exit transition that mirrors the one set in onCreate: pull in from the left,
        // push out to the right.
        overridePendingTransition( R.anim.pull_in_from_left, R.anim.push_out_to_right );

        super.onPause();

        // Stores this class's fully qualified name as the last activity through the base class,
        // after the base pause has run.
        saveLastActivity( this.getClass().getName());
    }

    /******************************************************************************************************************************************/
    @Override public boolean onOptionsItemSelected( MenuItem item )
    {
        int id = item.getItemId();

        // Selecting the action_stats item is consumed without doing anything. Every other item
        // goes to the base handler.
        if ( id == R.id.action_stats )
            return ( true );

        return ( super.onOptionsItemSelected( item ) );
    }

    /******************************************************************************************************************************************/
    @Override public void onClick( View v )
    {
        // Page buttons go to their page actions and reset buttons to statsResetAction. Ids not
        // listed here are ignored.
        switch ( v.getId() )
        {
            case R.id.statsDuplicateButton :
                if ( ( GameSettings.getInstance( null ).mPlaySounds ) && ( GlobalVariables.getInstance().gSelectedSound != null ) )
                    GlobalVariables.getInstance().gSelectedSound.start();
                statsDuplicateAction();
                break;

            case R.id.statsDuplicateResetButton :
                if ( ( GameSettings.getInstance( null ).mPlaySounds ) && ( GlobalVariables.getInstance().gSelectedSound != null ) )
                    GlobalVariables.getInstance().gSelectedSound.start();
                // Passes the page index plus one (4 here), the selector numbering that
                // statsResetAction and resetData use.
                statsResetAction( STATS_PAGE_DUPLICATE + 1 );
                break;

            case R.id.statsLibre3Button :
                if ( ( GameSettings.getInstance( null ).mPlaySounds ) && ( GlobalVariables.getInstance().gSelectedSound != null ) )
                    GlobalVariables.getInstance().gSelectedSound.start();
                statsLibre3Action();
                break;

            case R.id.statsLibre3ResetButton :
                if ( ( GameSettings.getInstance( null ).mPlaySounds ) && ( GlobalVariables.getInstance().gSelectedSound != null ) )
                    GlobalVariables.getInstance().gSelectedSound.start();
                statsResetAction( STATS_PAGE_LIBRE3 + 1 );
                break;

            case R.id.statsLibre4Button :
                if ( ( GameSettings.getInstance( null ).mPlaySounds ) && ( GlobalVariables.getInstance().gSelectedSound != null ) )
                    GlobalVariables.getInstance().gSelectedSound.start();
                statsLibre4Action();
                break;

            case R.id.statsLibre4ResetButton :
                if ( ( GameSettings.getInstance( null ).mPlaySounds ) && ( GlobalVariables.getInstance().gSelectedSound != null ) )
                    GlobalVariables.getInstance().gSelectedSound.start();
                statsResetAction( STATS_PAGE_LIBRE4 + 1 );
                break;

            case R.id.statsLibre5Button :
                if ( ( GameSettings.getInstance( null ).mPlaySounds ) && ( GlobalVariables.getInstance().gSelectedSound != null ) )
                    GlobalVariables.getInstance().gSelectedSound.start();
                statsLibre5Action();
                break;

            case R.id.statsLibre5ResetButton :
                if ( ( GameSettings.getInstance( null ).mPlaySounds ) && ( GlobalVariables.getInstance().gSelectedSound != null ) )
                    GlobalVariables.getInstance().gSelectedSound.start();
                statsResetAction( STATS_PAGE_LIBRE5 + 1 );
                break;
        }
    }

    /******************************************************************************************************************************************/
    @Override public void onSaveInstanceState( Bundle savedInstanceState )
    {
        super.onSaveInstanceState( savedInstanceState );

        // Stores the current page index, including -1 if no page has been shown yet. onCreate
        // reads it back under the same "Page" key.
        savedInstanceState.putInt( "Page", mPage );
    }

    /******************************************************************************************************************************************/
    private void addAdView()
    {
        // Binds the banner declared in the layout and keeps it in mAdView, so the lifecycle hooks
        // can pause, resume and destroy it.
        mAdView = (AdView) findViewById( R.id.adView );
        mAdView.setAdListener( new AdListener()
        {
            @Override public void onAdLoaded()
            {
            }
        } );
        // A request with no extra options. The listener above takes no action when the ad loads.
        final AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd( adRequest );
    }

    /******************************************************************************************************************************************/
    private void removeBannerAdView( int resource )
    {
        // Hides the banner in place with INVISIBLE, which keeps its layout space. The resource
        // parameter is not read here.
        final View adView = findViewById( R.id.adView );
        if ( adView != null )
            adView.setVisibility( View.INVISIBLE );

        // Only runs if a banner was bound earlier. The banner is detached from its parent and
        // mAdView is cleared, so later lifecycle hooks skip it.
        if ( mAdView != null )
        {
            final ViewGroup parent = (ViewGroup) mAdView.getParent();
            parent.removeView( mAdView );
            parent.invalidate();
            mAdView = null;
        }

        // Requests a new layout of the root content view so the change to the banner is applied.
        final ViewGroup decorView = (ViewGroup) getWindow().getDecorView().findViewById( android.R.id.content );
        final ViewGroup rootView = (ViewGroup) decorView.getChildAt( 0 );
        rootView.requestLayout();
    }

    /******************************************************************************************************************************************/
}
