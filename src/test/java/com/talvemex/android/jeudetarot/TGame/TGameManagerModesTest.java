/*
 * Plays short games through MainActivity's home actions under Robolectric, with
 * TGameFragmentTestDriver answering for the human, and checks the game the manager holds once a
 * round's results show. Every test starts from cleared GameSettings and a freshly set-up activity,
 * and the current controller is torn down after it. The resume tests destroy the activity, build a
 * new one, call resumeModeAction, and compare the restored game with values captured before the
 * rebuild. playRound and the assertions always reach the manager through the current driver, so
 * after a rebuild they read the new manager.
 */
package com.talvemex.android.jeudetarot.TGame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.talvemex.android.jeudetarot.Activities.MainActivity;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.Game.LocalPlayerStats;
import com.talvemex.android.jeudetarot.Game.LocalPlayerStatsParams;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Short games through MainActivity's home actions: 3 players, 5 players with the king call, a
 * training deal, a duplicate deal, and a game resumed after the activity is made anew.
 */
@RunWith(RobolectricTestRunner.class)
public class TGameManagerModesTest {

    /**
     * The resume tests reassign controller, activity and driver, so tearDown always destroys the
     * activity that is current at the end.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private TGameFragmentTestDriver driver;

    @Before
    public void setUp() {
        // Clearing the settings singleton keeps a value changed by one test, such as the rounds
        // per game, out of the next one.
        GameSettings.clearInstance();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        driver = new TGameFragmentTestDriver(activity);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Polls until the results screen is shown and the last round is played, with a budget of
     * 600_000 given to playUntil. The null checks are needed because right after a home action the
     * manager, its game or its first round may not exist yet. Returns the round that just
     * finished.
     */
    private TRound playRound() {
        driver.playUntil(() -> {
            TGame game = driver.manager() == null ? null : driver.manager().getGame();
            TRound round = game == null ? null : game.lastRound();
            return driver.roundResultsShown() && round != null && round.isPlayed();
        }, 600_000);
        return driver.manager().getGame().lastRound();
    }

    /**
     * Checks the trick count, a card from each player in every trick, and that the round's marks
     * sum to zero. For 4 players that is 18 tricks of 4 cards.
     */
    private static void assertTricks(TRound round, int tricks, int players) {
        assertEquals(tricks, round.getTricks().size());
        for (TTrick trick : round.getTricks()) assertEquals(players, trick.getCards().size());
        int sum = 0;
        for (int score : round.getPlayerScores()) sum += score;
        assertEquals(0, sum);
    }

    @Test
    public void threePlayers() {
        // With 3 players, 24 tricks of 3 cards use 72 cards, and the other 6 of the 78 form the
        // aside.
        activity.donnesLibresAction(3);
        TRound round = playRound();
        assertEquals(3, driver.manager().getGame().getNumOfPlayers());
        assertTricks(round, 24, 3);
        assertEquals(6, round.getAsideCards().size());
    }

    @Test
    public void fivePlayersWithTheKingCall() {
        activity.donnesLibresAction(5);
        // the highest bid, so that the human takes and calls
        driver.bidButtonId = R.id.encheregardecontreButton;
        TRound round = null;
        // until the human has called a king by tap (at most a few rounds)
        for (int n = 0; n < 4 && driver.kingTaps == 0; n++) {
            if (n > 0) driver.continueAfterResults();
            round = playRound();
        }
        assertEquals(5, driver.manager().getGame().getNumOfPlayers());
        // With 5 players, 15 tricks of 5 cards use 75 cards.
        assertTricks(round, 15, 5);
        TCard called = round.getDeclarerPartnerCard();
        assertTrue(called.getRank() == TCard.Rank.king || called.getRank() == TCard.Rank.queen);
        assertTrue("the human called the king by tap", driver.kingTaps > 0);
        assertEquals(TCard.Value.heartsKing, called.getValue());
    }

    @Test
    public void trainingDeal() {
        // the training drawer, its attaquant seat selected at first
        activity.modeEntrainementAction(4);
        activity.donnesGardeAction();
        driver.bidButtonId = R.id.encheregardeButton;
        TRound round = playRound();
        TGame game = driver.manager().getGame();
        assertTrue(game.getTrainingMode());
        assertEquals(TTrainingModeDistribution.garde, game.getTrainingModeDistribution());
        // the deal gives the human a hand for a guard, which it bid
        assertEquals(TBid.guard, round.getPlayerBids()[TPlayer.NoPosition.player1.getValue()]);
        // 18 tricks of 4 cards use 72 cards, leaving 6 for the chien.
        assertTricks(round, 18, 4);
    }

    @Test
    public void trainingDealTakenAtTheAskedSeat() {
        activity.modeEntrainementAction(4);
        // The seat is chosen before the deal action, so the deal is built for that seat.
        activity.findViewById(R.id.positionDeDevantButton).performClick();
        activity.donnesGardeContreAction();
        driver.bidButtonId = R.id.encherepasseButton;
        // Waits only until a declarer is set rather than for the whole round, because only the bid
        // result is checked.
        driver.playUntil(() -> driver.manager() != null && driver.manager().getGame().lastRound() != null
                && driver.manager().getGame().lastRound().getDeclarer() != TPlayer.NoPosition.undefined, 60_000);
        // the human defends de devant: the next seat takes with the asked bid
        TRound round = driver.manager().getGame().lastRound();
        assertEquals(TPlayer.NoPosition.player2, round.getDeclarer());
        assertEquals(TBid.guardAgainst, round.getDeclarerBid());
    }

    @Test
    public void duplicateDeal() {
        activity.duplicateAction();
        TRound round = playRound();
        TGameManager manager = driver.manager();
        TGame game = manager.getGame();
        assertEquals(TGameMode.duplicate, game.getGameMode());
        // The round's dealer must be the first entry of the duplicate dealer list.
        assertEquals(game.getDuplicateRoundDealer()[0], round.getDealer());
        TGame duplicate = manager.getDuplicateGame();
        assertNotNull(duplicate);
        assertEquals(1, duplicate.getRounds().size());
        assertTrue(duplicate.lastRound().isPlayed());
        // the computer played the same deal
        assertEquals(round.getPlayerInitialCards().get(0).getCards().get(0).getValue(),
                duplicate.lastRound().getPlayerInitialCards().get(0).getCards().get(0).getValue());
        assertTrue(new File(activity.getFilesDir(), TGameConsts.saveDuplicateTGame_fileName).exists());
        // the Statistics duplicate page's record: the deal's ratio against the computer, in attack or defence
        LocalPlayerStatsParams stats = new LocalPlayerStatsParams();
        Utilities.loadLocalPlayerStats(stats, activity);
        LocalPlayerStats.LocalPlayerBotRatios ratios = stats.mLocalPlayerStats.botRatios;
        // player1 is taken as the human. When it declared, the deal counts in attack, and
        // otherwise in defence.
        boolean attack = round.getDeclarer() == TPlayer.NoPosition.player1;
        assertEquals(1, attack ? ratios.wNumOfAttaquePartialDonnes : ratios.wNumOfDefensePartialDonnes);
        assertEquals(0, attack ? ratios.wNumOfDefensePartialDonnes : ratios.wNumOfAttaquePartialDonnes);
        // Expected ratio: the share is damped by abs(share)/117 + 1, added to 100 and clamped to
        // 0..200. Share 117 gives 117/2 = 58.5, so 158.5. Share -234 gives -234/3 = -78, so 22.
        // Share 0 gives 100.
        float share = round.getPlayerDuplicatePM();
        assertEquals(Math.max(0f, Math.min(200f, 100 + share / (Math.abs(share) / 117 + 1))),
                attack ? ratios.fPartialDonnesAttaqueBotRatio[0] : ratios.fPartialDonnesDefenseBotRatio[0], 0.001f);
    }

    @Test
    public void gameEndsAfterItsRoundsAndANewOneStarts() {
        // One round per game, so the game is over after the first round.
        GameSettings.getInstance(activity).mNumOfDonnesInPartie = 1;
        activity.donnesLibresAction(4);
        playRound();
        TGame game = driver.manager().getGame();
        assertTrue(game.isOver());
        int total = 0;
        for (int score : game.getPlayerScores()) total += score;
        assertEquals(0, total);
        driver.continueAfterResults();
        // The game captured before the continue is polled. Its rounds drop back to one unplayed
        // round, and the next line expects every score reset to zero.
        driver.playUntil(() -> game.getRounds().size() == 1 && !game.lastRound().isPlayed(), 20_000);
        for (int score : game.getPlayerScores()) assertEquals(0, score);
    }

    @Test
    public void gameResumedAfterTheActivityIsMadeAnew() {
        activity.donnesLibresAction(4);
        TRound first = playRound();
        // A copy, so later changes to the returned array cannot alter the expected scores.
        int[] scores = driver.manager().getGame().getPlayerScores().clone();
        driver.continueAfterResults();
        // Gives the continue time to run before the old manager is captured.
        TGameFragmentTestDriver.idle(3000);
        TGameManager oldManager = driver.manager();

        // the activity is made anew; home resumes the saved game
        controller.pause().stop().destroy();
        // The driver must be rebuilt as well, since it is bound to the activity it was made with.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        driver = new TGameFragmentTestDriver(activity);
        activity.resumeModeAction();
        TGameFragmentTestDriver.idle(200);
        // The manager is read from GlobalVariables. assertNotSame proves that resuming built a new
        // manager from the save rather than keeping the old one.
        TGameManager manager = GlobalVariables.getInstance().gTGameManager;
        assertNotNull(manager);
        assertNotSame(oldManager, manager);
        TGame game = manager.getGame();
        assertArrayEquals(scores, game.getPlayerScores());
        assertTrue(game.getRounds().get(0).isPlayed());
        assertEquals(first.getDeclarer(), game.getRounds().get(0).getDeclarer());

        TRound second = playRound();
        // The resumed game adds its second round to the restored first one.
        assertEquals(2, driver.manager().getGame().getRounds().size());
        assertTricks(second, 18, 4);

        // back quits to home; the game stays saved
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        TGameFragmentTestDriver.idle(500);
        // After back, no game fragment remains, and the save file stays on disk.
        assertEquals(null, activity.getTGameFragment());
        assertTrue(new File(activity.getFilesDir(), TGameConsts.saveTGame_fileName).exists());
    }

    @Test
    public void roundResumedWhereItWasLeft() {
        activity.donnesLibresAction(4);
        // Waits until three tricks are in the round, so it is saved partway through play.
        driver.playUntil(() -> driver.manager() != null && driver.manager().getGame().lastRound() != null
                && driver.manager().getGame().lastRound().getTricks().size() >= 3, 600_000);
        TRound saved = driver.manager().getGame().lastRound();
        int tricks = saved.getTricks().size();
        // The first card of the first trick identifies the saved round after the resume.
        TCard.Value firstCard = saved.getTricks().get(0).getCards().get(0).getValue();

        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        driver = new TGameFragmentTestDriver(activity);
        activity.resumeModeAction();
        TRound round = playRound();
        // the same round went on from its tricks: no new deal, bids or aside, only the human's remaining cards tapped
        assertEquals(1, driver.manager().getGame().getRounds().size());
        assertEquals(saved.getDeclarer(), round.getDeclarer());
        assertEquals(firstCard, round.getTricks().get(0).getCards().get(0).getValue());
        assertEquals(0, driver.bidTaps);
        // Only the remaining cards are tapped. With 3 tricks saved, at most 18 - 2 = 16 taps are
        // allowed.
        assertTrue(driver.taps <= 18 - (tricks - 1));
        assertTricks(round, 18, 4);
    }
}
