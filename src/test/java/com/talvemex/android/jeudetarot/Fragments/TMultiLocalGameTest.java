/*
 * Plays a networked tarot round between this JVM, which hosts, and a child JVM running
 * GuestSession, which joins. The two sides share a temporary directory that serves as the loopback
 * registry, and they use it for a file handshake. The guest writes its round facts and waits for a
 * "host-seen" marker. The host reads those facts, presses continue, creates the marker, and then
 * waits for the guest to exit. Helpers drive each side's south player, detect the results board
 * and turn the round into key=value facts for comparison. The smaller tests cover leaving and
 * re-entering the lobby, the join list and seat picking inside one JVM.
 */
package com.talvemex.android.jeudetarot.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvemex.android.jeudetarot.Activities.MainActivity;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.Networking.TConnectedClient;
import com.talvemex.android.jeudetarot.Networking.TLocalNetworkSession;
import com.talvemex.android.jeudetarot.Networking.TMatchmakingServer;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.TGame.TBid;
import com.talvemex.android.jeudetarot.TGame.TBiddingReplyParams;
import com.talvemex.android.jeudetarot.TGame.TCard;
import com.talvemex.android.jeudetarot.TGame.TGame;
import com.talvemex.android.jeudetarot.TGame.TGameConsts;
import com.talvemex.android.jeudetarot.TGame.TGameManager;
import com.talvemex.android.jeudetarot.TGame.TPlayer;
import com.talvemex.android.jeudetarot.TGame.TRound;
import com.talvemex.android.jeudetarot.TGame.TTapCardReplyParams;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Views.BoardDrawerLayout;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * A local network game between two app instances on this machine, each a MainActivity under Robolectric in
 * its own JVM: this test hosts (TMultiLocalNewGameFragment, TMatchmakingServer) and starts a second JVM that
 * joins (GuestSession: TMultiLocalJoinGameFragment, TMatchmakingClient); they meet through the Nearby loopback
 * replacement, and the two free seats are the computer's. Each player answers through its own TGameFragment's
 * manager until both show the round results, which must agree, as must the dog shown (when the contract shows
 * it) and the game's winner: the game has one round, and its results' continue at the host begins a new game at
 * the guest too.
 */
@RunWith(RobolectricTestRunner.class)
public class TMultiLocalGameTest {

    /**
     * Its root directory is the loopback registry, which is also where the guest's result and log
     * files and the host-seen marker are kept.
     */
    @Rule public TemporaryFolder nearbyRegistry = new TemporaryFolder();

    /**
     * Every test stores its main activity here so that tearDown can destroy it; a second activity
     * built inside a test has to be destroyed by that test.
     */
    private ActivityController<MainActivity> hostController;
    /**
     * This holds the previous value of nearby.loopback.dir, as returned by System.setProperty, so
     * that tearDown can restore the property or clear it when it was null.
     */
    private String oldDir;

    @Before
    public void setUp() {
        oldDir = System.setProperty("nearby.loopback.dir", nearbyRegistry.getRoot().getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // ShadowMediaPlayer has no info for data sources that are not registered, so this gives
        // every source a duration of 100 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Clearing the instance first makes getInstance build new settings, so nothing set by an
        // earlier test in this JVM carries over. With one donne per partie, a game has a single
        // round.
        GameSettings.clearInstance();
        GameSettings gs = GameSettings.getInstance(RuntimeEnvironment.getApplication());
        gs.mNumOfPlayers = 4;
        gs.mGameSpeed = GameConsts.GameSpeed.GAMESPEED_FAST;
        gs.mNumOfDonnesInPartie = 1;
    }

    @After
    public void tearDown() {
        // The session is a single instance shared by every test in the JVM, so its client and
        // server are closed and set to null; otherwise the next test would find them still set.
        TLocalNetworkSession session = TLocalNetworkSession.Companion.getInstance();
        if (session.getMatchmakingClient() != null) session.getMatchmakingClient().closeSession();
        if (session.getMatchmakingServer() != null) session.getMatchmakingServer().closeSession();
        session.setMatchmakingClient(null);
        session.setMatchmakingServer(null);
        if (hostController != null) hostController.pause().stop().destroy();
        if (oldDir == null) System.clearProperty("nearby.loopback.dir");
        else System.setProperty("nearby.loopback.dir", oldDir);
    }

    /**
     * This runs until the wall-clock deadline passes. Each turn advances the main looper by 100 ms
     * of virtual time, runs eachTurn if it is not null, and then checks the condition, so the
     * condition sees the effect of that turn. It returns false on timeout, and callers that ignore
     * the result simply continue.
     */
    private static boolean waitFor(BooleanSupplier condition, long ms, Runnable eachTurn) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (eachTurn != null) eachTurn.run();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(10);
        }
        return false;
    }

    /**
     * This counter is static and is never reset, so a card that is refused makes the next call try
     * the next candidate. For example, with 3 candidates and attempts at 4, index 1 is tried, and
     * then index 2.
     */
    private static int attempts;
    /**
     * This flag records whether the dog review was ever enabled on this side. It is static per
     * JVM, so the guest JVM keeps its own copy.
     */
    private static boolean sawDog;

    /**
     * On each side, the south position is the player that side itself controls, so the same
     * accessor finds the host in one JVM and the guest in the other.
     */
    private static TPlayer south(TGame game) {
        return game.playerAtScreenPosition(TPlayer.ScreenPosition.south);
    }

    // The player at the screen's south answers what its manager waits for: passes the bid, shows no
    // handful, plays its first playable card
    private static void answer(MainActivity activity) {
        // The method returns silently until the fragment, its view, a waiting manager with a game
        // and a current round all exist, and until it is south's turn. This lets it be called on
        // every waitFor turn.
        TGameFragment fragment = activity.getTGameFragment();
        if (fragment == null || fragment.getView() == null) return;
        sawDog |= fragment.getReviewChienEnabled();
        TGameManager manager = fragment.getGameManager();
        if (manager == null || !manager.getWaitingForHuman() || manager.getGame() == null) return;
        TGame game = manager.getGame();
        TPlayer me = south(game);
        TRound round = game.lastRound();
        if (round == null || game.getCurrentPlayer() != me.getNoPosition()) return;
        Handler handler = manager.getHandler();
        View skipHandful = fragment.getView().findViewById(R.id.nePasMontrerPoigneeButton);
        // While no declarer is set, the round is still in bidding, so south passes. Once there is
        // a declarer, a visible "don't show handful" button comes before any card play.
        if (round.getDeclarer() == TPlayer.NoPosition.undefined) {
            TBiddingReplyParams reply = new TBiddingReplyParams();
            reply.setNoPosition(me.getNoPosition());
            reply.setBid(TBid.pass);
            handler.sendMessage(handler.obtainMessage(TGameManager.TGameManagerMessage.biddingReply.ordinal(), reply));
        } else if (skipHandful.getVisibility() == View.VISIBLE) {
            skipHandful.performClick();
        } else {
            // the cards it may play, else (when none is listed) those in its hand, one after the other as they are refused
            List<TCard> candidates = new ArrayList<>();
            for (TCard c : round.playableCards(me.getNoPosition(), game.getCouleurAppeleeInterdite())) {
                // Any card for which isCardInTricks reports true here is dropped, so only cards
                // still in play are offered.
                if (!round.isCardInTricks(c, -1)) candidates.add(c);
            }
            if (candidates.isEmpty()) {
                for (TCard c : round.getPlayerCards().get(me.getNoPosition().getValue()).getCards()) {
                    if (!round.isCardInTricks(c, -1)) candidates.add(c);
                }
            }
            if (candidates.isEmpty()) return;
            TCard card = candidates.get(attempts++ % candidates.size());
            TTapCardReplyParams reply = new TTapCardReplyParams();
            reply.setNoPosition(me.getNoPosition());
            reply.setCard(card);
            handler.sendMessage(handler.obtainMessage(TGameManager.TGameManagerMessage.tapCardReply.ordinal(), reply));
        }
        // The posted reply is handled at once rather than on the next waitFor turn.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean showsResults(MainActivity activity) {
        TGameFragment fragment = activity.getTGameFragment();
        if (fragment == null || fragment.getView() == null) return false;
        BoardDrawerLayout board = fragment.getView().findViewById(R.id.boardDrawerLayout);
        // The tests take an expanded board drawer to mean that the round's results are on screen.
        return board.isExpanded();
    }

    private static String centerText(MainActivity activity) {
        return ((TextView) activity.getTGameFragment().getView().findViewById(R.id.centerLabelTextView)).getText().toString();
    }

    // The round as a side saw it at its results, one line a fact
    private static String roundFacts(MainActivity activity) {
        TGame game = activity.getTGameFragment().getGameManager().getGame();
        TRound round = game.lastRound();
        TPlayer me = south(game);
        return "seat=" + me.getNoPosition() + "\nname=" + me.getName() + "\nplayed=" + round.isPlayed()
                + "\ntricks=" + round.getTricks().size() + "\ndeclarer=" + round.getDeclarer() + "\nbid=" + round.getDeclarerBid()
                + "\nroundScores=" + Arrays.toString(round.getPlayerScores()) + "\ngameScores=" + Arrays.toString(game.getPlayerScores())
                + "\ndog=" + sawDog + "\nwinner=" + centerText(activity) + "\n";
    }

    private static Properties read(String facts) throws IOException {
        Properties properties = new Properties();
        properties.load(new StringReader(facts));
        return properties;
    }

    @Test
    public void hostAndGuestPlayARoundToItsResults() throws Exception {
        TLocalNetworkSession session = TLocalNetworkSession.Companion.getInstance();
        // The guest sets the same manufacturer with the model "Guest", and later its player name
        // is asserted as these two values joined by a space.
        ShadowBuild.setManufacturer("Talv");
        ShadowBuild.setModel("Host");
        // The controller is stored in the field so that tearDown destroys the host activity even
        // when an assertion fails.
        hostController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity host = hostController.get();
        host.localNetworkStartGameAction(true);
        assertTrue(waitFor(() -> session.getMatchmakingServer() != null, 5000, null));

        // The second app instance: its own JVM, running GuestSession under Robolectric
        File result = new File(nearbyRegistry.getRoot(), "guest-result.txt");
        File log = new File(nearbyRegistry.getRoot(), "guest-log.txt");
        // The child inherits this JVM's java executable and classpath and runs GuestSession
        // through JUnitCore. The shared loopback directory and the result path are passed to it as
        // system properties.
        Process guest = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Xmx1500m",
                "-Drobolectric.usePreinstrumentedJars=false",
                "-Dnearby.loopback.dir=" + nearbyRegistry.getRoot().getPath(), "-Dguest.result=" + result.getPath(),
                "-cp", System.getProperty("java.class.path"), "org.junit.runner.JUnitCore", GuestSession.class.getName())
                .redirectErrorStream(true).redirectOutput(log).start();
        try {
            View start = host.findViewById(R.id.localNetworkStartGameButton);
            // The start button becoming enabled is taken to mean that the guest has joined. The
            // second check tells that case apart from a guest process that exited, or from a
            // timeout.
            if (!waitFor(() -> start.isEnabled() || !guest.isAlive(), 120000, null) || !start.isEnabled()) {
                guest.destroy();
                fail("the guest did not join:\n" + new String(Files.readAllBytes(log.toPath())));
            }
            start.performClick();
            assertTrue(waitFor(() -> host.getTGameFragment() != null && host.getTGameFragment().getGameManager() != null
                    && host.getTGameFragment().getGameManager().getGame() != null, 10000, null));
            TGame hostGame = host.getTGameFragment().getGameManager().getGame();
            int computers = 0;
            for (TPlayer p : hostGame.getPlayers()) if (p.getType() == TPlayer.PlayerType.computer) computers++;
            // Of four seats, the host and the guest hold two, so the computer must hold the other
            // two.
            assertEquals(2, computers);

            // Each turn answers for the host's south while the host's own looper runs. The failure
            // message gives rounds, tricks and the waiting state, along with the guest's log.
            if (!waitFor(() -> showsResults(host) || !guest.isAlive(), 240000, () -> answer(host)) || !showsResults(host)) {
                TRound round = hostGame.lastRound();
                guest.destroy();
                fail("no round results at the host: rounds " + hostGame.getRounds().size() + ", tricks " + (round == null ? -1 : round.getTricks().size())
                        + ", waiting " + host.getTGameFragment().getGameManager().getWaitingForHuman() + " for " + hostGame.getCurrentPlayer()
                        + "\n" + new String(Files.readAllBytes(log.toPath())));
            }
            // seats as the round ended: a guest that has left is replaced by the computer afterwards
            Map<TPlayer.NoPosition, TPlayer.PlayerType> types = new HashMap<>();
            Map<TPlayer.NoPosition, Boolean> locals = new HashMap<>();
            // The seat types are saved before continue and before the host-seen marker, because
            // the guest leaves after that and its seat is then given to the computer.
            for (TPlayer p : hostGame.getPlayers()) { types.put(p.getNoPosition(), p.getType()); locals.put(p.getNoPosition(), p.getLocal()); }
            Properties mine = read(roundFacts(host));
            // the game's one round is over: once the guest has its facts, the results' continue begins the next game
            waitFor(() -> result.exists() || !guest.isAlive(), 60000, null);
            // Continue is only pressed after the guest has written its facts, or has died, because
            // the guest reads its round before the host's new game replaces it.
            host.getTGameFragment().continueAction();
            // A new game shows up as exactly one round that is not yet played. The old game would
            // still hold its single round, but marked as played.
            assertTrue(waitFor(() -> hostGame.getRounds().size() == 1 && !hostGame.lastRound().isPlayed(), 10000, null));
            // Creating the marker lets the guest proceed to its new-game check; createNewFile
            // returns false if the file already existed.
            assertTrue(new File(nearbyRegistry.getRoot(), "host-seen").createNewFile());
            assertTrue("the guest did not end", guest.waitFor(120, TimeUnit.SECONDS));
            assertTrue(new String(Files.readAllBytes(log.toPath())), result.exists());
            Properties seen = read(new String(Files.readAllBytes(result.toPath())));

            // The guest's "seat" fact is its own south NoPosition, and it is looked up in the
            // host's game to find that same player.
            TPlayer guestAtHost = hostGame.playerAtNoPosition(TPlayer.NoPosition.valueOf(seen.getProperty("seat")));
            assertEquals("Talv Guest", seen.getProperty("name"));
            assertEquals("Talv Guest", guestAtHost.getName());
            assertEquals(TPlayer.PlayerType.human, types.get(guestAtHost.getNoPosition()));
            assertFalse(locals.get(guestAtHost.getNoPosition()));
            // Only the facts the two sides share are compared; seat and name are left out because
            // each side's south is a different player.
            for (String fact : new String[]{"played", "tricks", "declarer", "bid", "roundScores", "gameScores", "dog", "winner"}) {
                assertEquals(fact, mine.getProperty(fact), seen.getProperty(fact));
            }
            assertEquals("true", seen.getProperty("played"));
            // Each of the four hands holds 18 of tarot's 78 cards once the 6-card dog is set
            // aside, so a fully played round has 18 tricks.
            assertEquals("18", seen.getProperty("tricks"));
            String bid = mine.getProperty("bid");
            // The dog is shown only for take or guard. For example, a bid of take must come with
            // dog=true, while any other bid, including pass, must come with dog=false.
            assertEquals(Boolean.toString(bid.equals(TBid.take.name()) || bid.equals(TBid.guard.name())), mine.getProperty("dog"));
            // The guest appends this line after its own new-game check, so it is present only when
            // the guest got past the host-seen handshake.
            assertEquals("true", seen.getProperty("newGame"));
        } finally {
            // Destroying the guest in finally ensures that a failed assertion never leaves the
            // child JVM running.
            guest.destroy();
        }
    }

    private int advertisers() {
        // Each ".adv" file in the registry is counted, and the tests treat that count as the
        // number of lobbies currently advertising.
        return nearbyRegistry.getRoot().list((dir, name) -> name.endsWith(".adv")).length;
    }

    private static void back(MainActivity activity) {
        // A full press is sent as a down event followed by an up event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    // The host's app opens its lobby, which advertises its game
    private MainActivity hostLobby() throws Exception {
        hostController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity host = hostController.get();
        host.localNetworkStartGameAction(true);
        assertTrue(waitFor(() -> advertisers() == 1, 5000, null));
        return host;
    }

    // Back home (the lobby or game lets go of its matchmaking server), then a second lobby advertises its game
    // and lists its host
    private void backHomeAndHostAgain(MainActivity host) throws Exception {
        back(host);
        // Going home must remove the advertisement and show the home carousel before a second
        // lobby can be opened.
        assertTrue(waitFor(() -> advertisers() == 0 && host.findViewById(R.id.gameModeCarousel) != null, 5000, null));
        // The extra second of virtual time lets the previous server's teardown messages run before
        // the next lobby starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.localNetworkStartGameAction(true);
        assertTrue(waitFor(() -> host.findViewById(R.id.localNetworkConnectedPlayersListView) != null, 5000, null));
        ListView players = host.findViewById(R.id.localNetworkConnectedPlayersListView);
        // The single row is the host itself, since no guest has joined yet.
        assertTrue(waitFor(() -> advertisers() == 1 && players.getCount() == 1, 5000, null));
    }

    // The host leaves its lobby (back) and hosts again, in one app instance
    @Test
    public void theHostLeavesItsLobbyAndHostsAgain() throws Exception {
        MainActivity host = hostLobby();
        backHomeAndHostAgain(host);
    }

    // The host starts its game (no guest: the computer takes the seats), quits it (back) and hosts again
    @Test
    public void theHostQuitsItsGameAndHostsAgain() throws Exception {
        MainActivity host = hostLobby();
        host.findViewById(R.id.localNetworkStartGameButton).performClick();
        assertTrue(waitFor(() -> host.getTGameFragment() != null && host.getTGameFragment().getGameManager() != null, 5000, null));
        backHomeAndHostAgain(host);
    }

    // In its lobby the host picks West on a guest's row: that guest takes West, also when a guest that quit before
    // (kept in the server's list, not shown) comes first
    @Test
    public void theHostSeatsTheGuestOfTheRowAtThePickedSeat() throws Exception {
        MainActivity host = hostLobby();
        TMatchmakingServer server = TLocalNetworkSession.Companion.getInstance().getMatchmakingServer();
        // The first client added is left without setConnected, which is taken to stand for a guest
        // that quit. It comes first in the server's list but is not expected among the shown rows.
        server.getConnectedClients().add(new TConnectedClient("gone", "Zoe", TPlayer.NoPosition.player3, 0));
        TConnectedClient guest = new TConnectedClient("guest", "Bruno", TPlayer.NoPosition.player2, 0);
        guest.setConnected(true);
        server.getConnectedClients().add(guest);
        server.getUiHandler().sendEmptyMessage(TGameConsts.TGameMessage.localSessionRefreshConnectedClients.ordinal());
        ListView players = host.findViewById(R.id.localNetworkConnectedPlayersListView);
        // Two rows are shown, the host's and the connected guest's, so the client that quit is not
        // shown.
        assertTrue(waitFor(() -> players.getCount() == 2, 5000, null));
        // Row 1 is expected to be the connected guest, because row 0 belongs to the host.
        View row = players.getAdapter().getView(1, null, players);
        assertEquals("Bruno", ((TextView) row.findViewById(R.id.listrowNameTextView)).getText().toString());
        row.findViewById(R.id.listrowPositionWestButton).performClick();
        // The West button moves the guest from player2 to player4.
        assertEquals(TPlayer.NoPosition.player4, guest.getPlayerNoPosition());
    }

    // The guest leaves the join list (back) and opens it again
    @Test
    public void theGuestLeavesTheJoinListAndJoinsAgain() throws Exception {
        // The guest activity is kept in hostController so that tearDown destroys it like any other
        // main activity.
        hostController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity guest = hostController.get();
        guest.localNetworkStartGameAction(false);
        assertTrue(waitFor(() -> guest.findViewById(R.id.localNetworkAvailableGamesListView) != null, 5000, null));
        back(guest);
        assertTrue(waitFor(() -> guest.findViewById(R.id.gameModeCarousel) != null, 5000, null));
        guest.localNetworkStartGameAction(false);
        assertTrue(waitFor(() -> guest.findViewById(R.id.localNetworkAvailableGamesListView) != null, 5000, null));
        // a game that a second app instance hosts afterwards is listed
        ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            other.get().localNetworkStartGameAction(true);
            ListView games = guest.findViewById(R.id.localNetworkAvailableGamesListView);
            assertTrue(waitFor(() -> games.getCount() == 1, 10000, null));
        } finally {
            // tearDown only destroys hostController, so this second instance has to be destroyed
            // here.
            other.pause().stop().destroy();
        }
    }

    /** The joining app instance, run in the guest JVM by the test above (a nested class: surefire does not pick it). */
    @RunWith(RobolectricTestRunner.class)
    public static class GuestSession {
        @Test
        public void joinAndPlayTheRound() throws Exception {
            // The guest JVM starts fresh, so it repeats the host's permission and media setup. It
            // does not set the number of players, since that is decided by the host's game.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
            ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
            GameSettings.getInstance(RuntimeEnvironment.getApplication()).mGameSpeed = GameConsts.GameSpeed.GAMESPEED_FAST;
            ShadowBuild.setManufacturer("Talv");
            ShadowBuild.setModel("Guest");
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity guest = controller.get();
            guest.localNetworkStartGameAction(false);
            TLocalNetworkSession session = TLocalNetworkSession.Companion.getInstance();
            // The join list is read only once it has an adapter holding at least one game, which
            // happens after the host's lobby has been discovered through the loopback registry.
            assertTrue(waitFor(() -> session.getMatchmakingClient() != null && guest.findViewById(R.id.localNetworkAvailableGamesListView) != null
                    && ((ListView) guest.findViewById(R.id.localNetworkAvailableGamesListView)).getAdapter() != null
                    && ((ListView) guest.findViewById(R.id.localNetworkAvailableGamesListView)).getAdapter().getCount() > 0, 60000, null));
            ListView games = guest.findViewById(R.id.localNetworkAvailableGamesListView);
            // Clicking the first listed game joins it. That game is the host's, because this
            // registry has only one lobby.
            games.performItemClick(games.getAdapter().getView(0, null, games), 0, 0);
            assertTrue(waitFor(() -> guest.getTGameFragment() != null && guest.getTGameFragment().getGameManager() != null
                    && guest.getTGameFragment().getGameManager().getGame() != null, 60000, null));
            // This side answers for its own south, just as the host does for its own.
            assertTrue(waitFor(() -> showsResults(guest), 240000, () -> answer(guest)));
            // the game's winner follows its results
            TGame game = guest.getTGameFragment().getGameManager().getGame();
            // The center label shows the winner only after it has become some player's name, so
            // the guest waits for that before recording its facts.
            waitFor(() -> game.getPlayers().stream().anyMatch(p -> p.getName().equals(centerText(guest))), 20000, null);
            Files.write(new File(System.getProperty("guest.result")).toPath(), roundFacts(guest).getBytes(StandardCharsets.UTF_8));
            // the guest stays until the host has read its seats, so that it is not replaced by the computer before
            File hostSeen = new File(new File(System.getProperty("guest.result")).getParentFile(), "host-seen");
            // The guest stays connected here so that the host's saved seats still show it as a
            // remote human.
            waitFor(hostSeen::exists, 120000, null);
            // the host has begun the next game, and its deal takes the place of the results board
            boolean newGame = waitFor(() -> game.getRounds().size() == 1 && !game.lastRound().isPlayed()
                    && Arrays.stream(game.getPlayerScores()).allMatch(score -> score == 0) && !showsResults(guest), 20000, null);
            Files.write(new File(System.getProperty("guest.result")).toPath(), ("newGame=" + newGame + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
            // Closing the client session here ends the guest's connection, after which this JVM
            // exits and the host's wait for the process returns.
            session.getMatchmakingClient().closeSession();
        }
    }
}
