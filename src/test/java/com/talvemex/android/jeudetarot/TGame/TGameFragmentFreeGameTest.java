/*
 * A Robolectric test plays a 4-player free game from MainActivity's action through
 * TGameFragmentTestDriver. The driver answers for the human until a round the human took, with the
 * aside made, ends with its results shown. The test then checks that round's tricks, aside and
 * zero-sum scores, the local statistics it recorded, and the game file read back with Gson. Last,
 * it checks that continuing deals a new round. Each test builds a new activity after clearing
 * GameSettings and destroys it afterwards.
 */
package com.talvemex.android.jeudetarot.TGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.talvemex.android.jeudetarot.Activities.MainActivity;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.Game.LocalPlayerStatsParams;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A 4-player free game from the start: MainActivity's home action opens TGameFragment, the human
 * bids, makes the aside and plays every card by taps, up to the round results.
 */
@RunWith(RobolectricTestRunner.class)
public class TGameFragmentFreeGameTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // The GameSettings instance is cleared before the activity is built, so the new activity
        // does not start from an instance an earlier test left.
        GameSettings.clearInstance();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // The activity is taken down fully, so the next test's freshly built activity is the only
        // one alive.
        controller.pause().stop().destroy();
    }

    @Test
    public void fourPlayerFreeGamePlayedByTapsToTheRoundResults() throws Exception {
        activity.donnesLibresAction(4);
        TGameFragmentTestDriver driver = new TGameFragmentTestDriver(activity);
        // Lets 100 ms of main-looper time run, so the fragment opened by the action exists before
        // it is looked up.
        TGameFragmentTestDriver.idle(100);
        assertNotNull(activity.getTGameFragment());
        assertEquals(GameConsts.GlobalGameState.GAMESTATE_PLAYINGT, GlobalVariables.getInstance().gGameState);

        // rounds are played until one the human takes with a dog has ended (passed deals are dealt again)
        driver.bidButtonId = com.talvemex.android.jeudetarot.R.id.encheregardeButton;
        // At most six rounds are played. The human bids a guard whenever that button is enabled.
        // Rounds where the human passed, or another player took, are continued. The loop stops at
        // the first round in which the human tapped aside cards, which only happens when the human
        // took.
        for (int n = 0; n < 6; n++) {
            driver.playUntil(() -> {
                TGame game = driver.manager().getGame();
                TRound round = game == null ? null : game.lastRound();
                return driver.roundResultsShown() && round != null && round.isPlayed();
            }, 600_000);
            // asideTaps is never reset, so it first becomes positive in the round the human takes,
            // and the break keeps that round as the last one.
            if (driver.asideTaps > 0) break;
            driver.continueAfterResults();
        }

        TGame game = driver.manager().getGame();
        TRound round = game.lastRound();
        assertEquals(4, game.getNumOfPlayers());
        // 78 cards, less 6 in the dog, leave 18 cards for each of 4 players, so 18 tricks of 4
        // cards.
        assertEquals(18, round.getTricks().size());
        for (TTrick trick : round.getTricks()) assertEquals(4, trick.getCards().size());
        assertTrue("human bid by taps", driver.bidTaps > 0);
        // tap() also counts aside taps, so taps is at least 18 plus 6 here; the assertion needs
        // only one tap per trick.
        assertTrue("cards played by taps", driver.taps >= 18);
        int sum = 0;
        for (int score : round.getPlayerScores()) sum += score;
        assertEquals("the scores of a round sum to zero", 0, sum);
        assertEquals(TPlayer.NoPosition.player1, round.getDeclarer());
        // Exactly 6 because the loop broke at the first round with aside taps, so no earlier round
        // added any.
        assertEquals("aside made by taps", 6, driver.asideTaps);
        assertEquals(6, round.getAsideCards().size());
        int total = 0;
        for (int score : game.getPlayerScores()) total += score;
        assertEquals(0, total);

        // the Statistics screen's records: the human's guard, made or lost, in its first taken round
        LocalPlayerStatsParams stats = new LocalPlayerStatsParams();
        Utilities.loadLocalPlayerStats(stats, activity);
        int played = 0;
        for (TRound r : game.getRounds()) if (r.isPlayed()) played++;
        // Every round counted as played, including earlier ones the human did not take, adds one
        // to dwDonnes4.
        assertEquals(played, stats.mLocalPlayerStats.elos.dwDonnes4);
        assertEquals(1, stats.mLocalPlayerStats.elos.dwContrats4[TBid.guard.getValue()]);
        // The guard counts as made when South's (index 0) round score is not negative.
        assertEquals(round.getPlayerScores()[0] >= 0 ? 1 : 0, stats.mLocalPlayerStats.elos.dwContratsTotauxReussis4);

        // the game is saved in the form HomeFragment reads
        File saved = new File(activity.getFilesDir(), TGameConsts.saveTGame_fileName);
        assertTrue(saved.exists());
        // The file is read as UTF-8 JSON into a TGame, as the home screen does.
        TGame read = new Gson().fromJson(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8), TGame.class);
        assertEquals(4, read.getNumOfPlayers());
        assertTrue(read.lastRound().isPlayed());

        // continue: the next round is dealt
        int rounds = game.getRounds().size();
        // 20 s of looper time are enough for the next deal to be added to the game's rounds.
        driver.continueAfterResults();
        driver.playUntil(() -> driver.manager().getGame().getRounds().size() > rounds, 20_000);
    }
}
