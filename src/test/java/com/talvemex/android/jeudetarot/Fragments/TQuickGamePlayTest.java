/*
 * Plays a quick game from the lobby's play button under Robolectric in two settings. With
 * GlobalVariables.SIMULATEWEBSOCKET on, the test writes the deal file TRound10048.jdT and plays
 * south by posting replies to the game manager's handler until the round results show. Against
 * servers.QuickGameServerStandIn, started through TMultiQuickGameTest.startStandIn, it checks
 * login, seating and that nothing is dealt. setUp clears GameSettings and fixes 4 players, fast
 * speed, the south name and 60 chips before MainActivity is built. waitFor can call answer on
 * every turn, so the human keeps responding while the game advances.
 */
package com.talvemex.android.jeudetarot.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.talvemex.android.jeudetarot.Activities.MainActivity;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.Game.GameConsts.GlobalGameState;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.TGame.*;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Views.BoardDrawerLayout;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Play from the quick-game lobby starts TGameFragment with TGameManager on TWebSession: against the first
 * commit's simulated back end (SIMULATEWEBSOCKET) the human answers its requests until the round results,
 * and against the websocket stand-in (servers.QuickGameServerStandIn) the player logs in and is seated.
 */
@RunWith(RobolectricTestRunner.class)
public class TQuickGamePlayTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        GameSettings.clearInstance();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        GameSettings gs = GameSettings.getInstance(RuntimeEnvironment.getApplication());
        // Set before the activity is built; 60 chips is above the 49 that the lobby test shows
        // being refused.
        gs.mNumOfPlayers = 4;
        gs.mGameSpeed = GameConsts.GameSpeed.GAMESPEED_FAST;
        gs.mSouthPlayerName = "Talv Quick";
        gs.awsPlayerChips = 60;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // SIMULATEWEBSOCKET sits on the GlobalVariables singleton, so it is reset to keep it from
        // leaking into the next test.
        GlobalVariables.getInstance().SIMULATEWEBSOCKET = false;
        controller.pause().stop().destroy();
    }

    /**
     * ms counts virtual time at 100 per turn, so 120000 means 1200 turns. eachTurn runs after each
     * looper advance and before the check. The 5 ms real sleep gives other threads time to run.
     */
    private static boolean waitFor(BooleanSupplier condition, long ms, Runnable eachTurn) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (eachTurn != null) eachTurn.run();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(5);
        }
        return false;
    }

    private TGameManager manager() {
        TGameFragment fragment = activity.getTGameFragment();
        // Null until the game fragment exists, so callers poll on it.
        return fragment == null ? null : fragment.getGameManager();
    }

    /**
     * Waits for the play button, clicks it, then waits until the game fragment has a manager.
     */
    private void play() throws InterruptedException {
        activity.networkLibreQuickGame();
        assertTrue(waitFor(() -> activity.findViewById(R.id.qgPlayImageButton) != null, 5000, null));
        activity.findViewById(R.id.qgPlayImageButton).performClick();
        assertTrue(waitFor(() -> manager() != null, 5000, null));
    }

    // The human at south answers what the back end asked: takes when it may (else passes), shows no handful,
    // puts aside the first cards that may go there (no trump while others are left), plays its first playable card
    private void answer() {
        TGameManager manager = manager();
        // Returns at once unless the manager is waiting on the human and has a game, so answer can
        // run on every poll turn.
        if (manager == null || !manager.getWaitingForHuman() || manager.getGame() == null) return;
        View root = activity.getTGameFragment().getView();
        TGame game = manager.getGame();
        TRound round = game.lastRound();
        Handler handler = manager.getHandler();
        Button noHandful = root.findViewById(R.id.nePasMontrerPoigneeButton);
        // Bids only while the bidding board is shown and no declarer is set yet: take if that
        // button is enabled, otherwise pass.
        if (root.findViewById(R.id.encheresBoardLayout).getVisibility() == View.VISIBLE && round.getDeclarer() == TPlayer.NoPosition.undefined) {
            Button take = root.findViewById(R.id.encherepriseButton);
            (take.isEnabled() ? take : (Button) root.findViewById(R.id.encherepasseButton)).performClick();
        } else if (noHandful.getVisibility() == View.VISIBLE) {
            noHandful.performClick();
        } else if (root.findViewById(R.id.acceptEcartButton).getVisibility() == View.VISIBLE) {
            TAside aside = new TAside(game.getNumOfCardsInAside());
            TCardGroup group = aside.addGroup("");
            // The index 0 hand, the one answered as player1 below, joined with the chien cards.
            ArrayList<TCard> cards = new ArrayList<>(round.getPlayerInitialCards().get(0).getCards());
            cards.addAll(round.getChienCards());
            // Two passes, non-trumps first and then trumps, each card added only while room is
            // left and canCardBeMovedToAside allows it; with an aside of 6, six allowed non-trumps
            // leave no room for any trump.
            for (boolean trumps : new boolean[]{false, true}) {
                for (TCard card : cards) {
                    if (aside.getCount() < game.getNumOfCardsInAside() && card.isTrump() == trumps && TRound.Companion.canCardBeMovedToAside(card)) aside.addCard(card, group);
                }
            }
            TMakeAsideReplyParams reply = new TMakeAsideReplyParams();
            reply.setReplyAside(aside);
            // Posted to the manager's handler as a makeAsideReply message, whose what is the
            // enum's ordinal.
            handler.sendMessage(handler.obtainMessage(TGameManager.TGameManagerMessage.makeAsideReply.ordinal(), reply));
        } else {
            // no playable card listed: any card of the hand
            ArrayList<TCard> cards = round.playableCards(TPlayer.NoPosition.player1, game.getCouleurAppeleeInterdite());
            if (cards.isEmpty()) for (TDeckCard card : round.getPlayerCards().get(0).getCards()) cards.add(new TCard(card.getValue()));
            for (TCard card : cards) {
                // Skips a card already found in a trick, with -1 as the trick argument; only the
                // first card left is sent.
                if (round.isCardInTricks(card, -1)) continue;
                TTapCardReplyParams reply = new TTapCardReplyParams();
                reply.setNoPosition(TPlayer.NoPosition.player1);
                reply.setCard(card);
                handler.sendMessage(handler.obtainMessage(TGameManager.TGameManagerMessage.tapCardReply.ordinal(), reply));
                break;
            }
        }
        // Runs the messages just posted before the next poll check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playAgainstTheSimulatedBackEndShowsTheRoundResults() throws Exception {
        GlobalVariables.getInstance().SIMULATEWEBSOCKET = true;
        // the simulated back end deals its first 4-player round from this file of the app's
        TRound deal = new TRound(TPlayer.NoPosition.player1, TGameType.players4);
        ArrayList<Integer> values = new ArrayList<>();
        for (int v = 0; v < 78; v++) values.add(v);
        Collections.shuffle(values, new Random(10048));
        for (int i = 0; i < 78; i++) {
            if (i < 72) deal.addInitialCard(i % 4, values.get(i)); else deal.addChienCard(values.get(i));
        }
        // Written to the app's private files under a name that carries the seed 10048.
        try (FileOutputStream out = activity.openFileOutput("TRound10048.jdT", Context.MODE_PRIVATE)) {
            out.write(TRound.Companion.save(deal).getBytes(StandardCharsets.UTF_8));
        }
        play();
        // seated alone, then the back end gives the free seats to the computer once the client's wait is over
        assertTrue(waitFor(() -> manager().getGame() != null && manager().getGame().lastRound() != null, 40000, null));
        // answer runs on each turn, so bids, the handful, the aside and card plays go on until the
        // board drawer expands, for at most 120000 ms.
        assertTrue("no round results", waitFor(() -> activity.getTGameFragment().getView().<BoardDrawerLayout>findViewById(R.id.boardDrawerLayout).isExpanded(),
                120000, this::answer));

        TGame game = manager().getGame();
        TRound round = game.lastRound();
        TPlayer south = game.playerAtScreenPosition(TPlayer.ScreenPosition.south);
        assertEquals(GameSettings.getInstance(activity).awsPlayerId, south.getEndpointId());
        assertFalse(south.getEndpointId().isEmpty());
        assertEquals("Talv Quick", south.getName());
        assertEquals(4, game.getPlayers().size());
        assertTrue(round.isPlayed());
        // After one round each player's round score equals the game total, and the scores sum to
        // 0.
        int sum = 0;
        for (int i = 0; i < game.getNumOfPlayers(); i++) {
            assertEquals(round.getPlayerScores()[i], game.getPlayerScores()[i]);
            sum += round.getPlayerScores()[i];
        }
        assertEquals(0, sum);
        int declarer = round.getDeclarer().getValue();
        // The declarer's score is non-negative exactly when the declarer's points reach the
        // contract points.
        assertEquals(round.getDeclarerPoints() >= round.getDeclarerContractPoints(), round.getPlayerScores()[declarer] >= 0);

        // results closed: the back end ends the game and the player is back home
        activity.getTGameFragment().getView().findViewById(R.id.boardcontinueButton).performClick();
        assertTrue(waitFor(() -> GlobalVariables.getInstance().gGameState == GlobalGameState.GAMESTATE_IDLING, 10000, null));
    }

    @Test
    public void playAgainstTheStandInLogsInAndIsSeated() throws Exception {
        // A server of this test's own, closed in finally because this class has no tearDown for
        // it.
        ServerSocket backend = TMultiQuickGameTest.startStandIn();
        Class<?> standIn = Class.forName("servers.QuickGameServerStandIn");
        String oldBackend = System.setProperty("jeudetarot.backend", "ws://127.0.0.1:" + backend.getLocalPort());
        try {
            // Set locally to 1234 so the check below for 1000 shows the value came from the
            // server.
            GameSettings.getInstance(activity).awsPlayerElo4 = 1234f;
            play();
            assertTrue(waitFor(() -> manager().getGame() != null, 10000, null));
            TGame game = manager().getGame();
            String id = GameSettings.getInstance(activity).awsPlayerId;
            // the hello's chips and Elo are the player's, for the lobby (a new player: 500 chips, Elo 1000)
            assertEquals(500, GameSettings.getInstance(activity).awsPlayerChips);
            assertEquals(1000f, GameSettings.getInstance(activity).awsPlayerElo4, 0f);
            Field known = standIn.getDeclaredField("players");
            known.setAccessible(true);
            assertTrue(((Map<?, ?>) known.get(null)).containsKey(id));
            // South alone is seated.
            assertEquals(1, game.getPlayers().size());
            TPlayer south = game.playerAtScreenPosition(TPlayer.ScreenPosition.south);
            assertEquals(id, south.getEndpointId());
            assertEquals("Talv Quick", south.getName());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.playerInfoSouthLayout).getVisibility());
            // nothing is dealt: the table waits
            waitFor(() -> false, 2000, null);
            assertTrue(game.getRounds().isEmpty());
            // The back key, with a null event, leaves the game, and the state is then awaited back
            // at idling.
            activity.getTGameFragment().onKeyDown(KeyEvent.KEYCODE_BACK, null);
            assertTrue(waitFor(() -> GlobalVariables.getInstance().gGameState == GlobalGameState.GAMESTATE_IDLING, 5000, null));
        } finally {
            backend.close();
            if (oldBackend == null) System.clearProperty("jeudetarot.backend");
            else System.setProperty("jeudetarot.backend", oldBackend);
        }
    }
}
