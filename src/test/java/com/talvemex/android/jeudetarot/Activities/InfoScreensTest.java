/*
 * Opens the statistics, help, about and Google rankings screens from MainActivity and checks what
 * each shows. assertShowsPage checks both the URL a web view last loaded and that the matching raw
 * resource holds an HTML body; the statistics test saves a stats object to the app's file before
 * the screen is opened.
 */
package com.talvemex.android.jeudetarot.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvemex.android.jeudetarot.Game.LocalPlayerStats;
import com.talvemex.android.jeudetarot.R;

import java.io.InputStream;
import java.io.ObjectOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Statistics, Help, About and Google rankings, each opened through MainActivity's action.
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    private final MainActivityDriver app = new MainActivityDriver();

    @After
    public void tearDown() {
        app.close();
    }

    // The raw page a web view loaded, and that it has text
    private static void assertShowsPage(WebView webView, String name, int rawId) throws Exception {
        assertEquals("file:///android_res/raw/" + name + ".html", shadowOf(webView).getLastLoadedUrl());
        try (InputStream in = webView.getResources().openRawResource(rawId)) {
            // Decoded with the default charset; only the ASCII "<body" tag is looked for.
            assertTrue(new String(in.readAllBytes()).contains("<body"));
        }
    }

    @Test
    public void statisticsShowSavedDealsOfTheFourPlayerGame() throws Exception {
        LocalPlayerStats stats = new LocalPlayerStats();
        stats.elos.dwDonnes4 = 57;
        // Written as a serialized object to the private file LOCALPLAYERSTATS before the action,
        // so StatsActivity opens with 57 four-player deals on record.
        try (ObjectOutputStream out = new ObjectOutputStream(app.main.openFileOutput("LOCALPLAYERSTATS", Context.MODE_PRIVATE))) {
            out.writeObject(stats);
        }
        app.main.statisticsAction();
        StatsActivity activity = app.open(StatsActivity.class);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.statsLibre4Layout).getVisibility());
        ListView list = activity.findViewById(R.id.statsLibre4ListView);
        // Row 3 of the four-player list holds the number of deals played; getView is called
        // straight on the adapter, so no layout pass is needed.
        View row = list.getAdapter().getView(3, null, list); // deals played
        assertEquals(activity.getString(R.string.boardstatistics_nbredonnesjouees1), ((TextView) row.findViewById(R.id.listrowLeftTextView)).getText().toString());
        assertEquals("57", ((TextView) row.findViewById(R.id.listrowRightTextView)).getText().toString());
    }

    @Test
    public void helpShowsEachOfItsFivePages() throws Exception {
        int[] buttons = {R.id.helpReglesButton, R.id.helpJeudelacarteButton, R.id.helpSignalisationButton, R.id.helpDuplicateButton, R.id.helpJeuenreseauButton};
        int[] pages = {R.id.helpReglesLayout, R.id.helpJeudelacarteLayout, R.id.helpSignalisationLayout, R.id.helpDuplicateLayout, R.id.helpJeuenreseauLayout};
        int[] webViews = {R.id.helpReglesHtmlWebViev, R.id.helpJeudelacarteHtmlWebViev, R.id.helpSignalisationHtmlWebViev, R.id.helpDuplicateHtmlWebViev, R.id.helpJeuenreseauHtmlWebViev};
        String[] names = {"helplesregles", "helpjeudelacarte", "helpsignalisations", "helpduplicate", "helpjeuenreseau"};
        int[] raws = {R.raw.helplesregles, R.raw.helpjeudelacarte, R.raw.helpsignalisations, R.raw.helpduplicate, R.raw.helpjeuenreseau};

        app.main.helpAction();
        HelpActivity help = app.open(HelpActivity.class);
        for (int p = pages.length - 1; p >= 0; p--) { // the rules page first shown, so the others first
            help.findViewById(buttons[p]).performClick();
            // A second of looper time lets the page change finish before visibilities are read.
            MainActivityDriver.idle(1000);
            for (int i = 0; i < pages.length; i++) {
                // Only the tapped page is VISIBLE and the other four are INVISIBLE; the message
                // names page and layout, e.g. "page 2, layout 0".
                assertEquals("page " + p + ", layout " + i, i == p ? View.VISIBLE : View.INVISIBLE, help.findViewById(pages[i]).getVisibility());
            }
            assertShowsPage(help.findViewById(webViews[p]), names[p], raws[p]);
        }
        // Back from the help screen finishes it rather than stepping back through its pages.
        MainActivityDriver.back(help);
        assertTrue(help.isFinishing());
    }

    @Test
    public void aboutOpensFromTheInfoButton() throws Exception {
        // The about screen opens from a button on the main screen, not from an action method.
        app.main.findViewById(R.id.shuaInfoButton).performClick();
        InfosActivity about = app.open(InfosActivity.class);
        assertShowsPage(about.findViewById(R.id.infosAboutHtmlWebViev), "infosabout", R.raw.infosabout);
    }

    @Test
    public void googleRankingsOfferSignInWhileNoPlayerIsSignedIn() {
        app.main.googleRankingsAction();
        GoogleRankingsActivity rankings = app.open(GoogleRankingsActivity.class);
        assertEquals(rankings.getString(R.string.button_googleSignIn), ((TextView) rankings.findViewById(R.id.googleSigninButton)).getText().toString());
        assertTrue(rankings.findViewById(R.id.googleSigninButton).isEnabled());
        // With no player signed in, each of the four ranking buttons is disabled.
        for (int id : new int[]{R.id.googleRankings3PButton, R.id.googleRankings4PButton, R.id.googleRankings5PButton, R.id.googleRankingsDupliButton}) {
            assertFalse(rankings.findViewById(id).isEnabled());
        }
    }
}
