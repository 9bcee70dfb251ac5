package com.talvemex.android.jeudetarot.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvemex.android.jeudetarot.Activities.CreateTableActivity;
import com.talvemex.android.jeudetarot.Activities.MainActivity;
import com.talvemex.android.jeudetarot.Game.GameManager;
import com.talvemex.android.jeudetarot.Game.LeJournalierDonneResults;
import com.talvemex.android.jeudetarot.Game.SessionManager;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacket;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketCreateTableRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketHello;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketLoginRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSTableReservation;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.TGame.TGameFragmentTestDriver;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.TableSettings;
import com.talvemex.android.jeudetarot.Views.BoardDrawerLayout;
import com.talvemex.android.jeudetarot.Views.CardLayout;

import java.io.ObjectInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import servers.GlobalServerStandIn;

/**
 * Online tables from the start: MainActivity's online actions open GameFragment, which logs in
 * through SessionManager to the global-server stand-in, run in-process on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class GameFragmentOnlineTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private boolean standInRunning;
    private String oldGameServer;
    private SessionManager otherPlayer;
    private int touches;

    @Before
    public void setUp() {
        oldGameServer = System.setProperty("jeudetarot.gameserver", "127.0.0.1");
        GameSettings.clearInstance();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        GlobalVariables gv = GlobalVariables.getInstance();
        if (gv.gSessionManager != null) {
            gv.gSessionManager.closeNetworkCommunication();
            gv.gSessionManager = null;
        }
        if (otherPlayer != null) otherPlayer.closeNetworkCommunication();
        stopGameThread();
        controller.pause().stop().destroy();
        if (standInRunning) {
            GlobalServerStandIn.stop();
        }
        if (oldGameServer == null) System.clearProperty("jeudetarot.gameserver");
        else System.setProperty("jeudetarot.gameserver", oldGameServer);
    }

    private void startStandIn() throws Exception {
        GlobalServerStandIn.main(new String[]{"127.0.0.1"});
        standInRunning = true;
    }

    private void login(String name, String password) {
        GameSettings gs = GameSettings.getInstance(activity);
        gs.mSouthPlayerName = name;
        gs.mSouthPlayerPassword = password;
    }

    // Runs the main looper (and its clock) until the condition holds; at most 30 s of real time (a login
    // takes about ten runs of the looper, each up to a second or more on a loaded machine).
    private boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return waitFor(condition, 30_000);
    }

    private boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    // Signed in to the stand-in, the Simultané room's board open
    private void enterSimultane(String name) throws Exception {
        startStandIn();
        login(name, "secret");
        activity.networkSimultaneAction();
        assertTrue(waitFor(() -> gameFragment() != null && gameFragment().getView() != null && boardDrawer().isExpanded()));
    }

    private BoardDrawerLayout boardDrawer() {
        return gameFragment().getView().findViewById(R.id.boardDrawerLayout);
    }

    private GameFragment gameFragment() {
        return activity.getGameFragment();
    }

    // Texts shown in the view tree, adapter rows included
    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) view;
            Adapter adapter = adapterView.getAdapter();
            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    collectTexts(adapter.getView(i, null, adapterView), out);
                }
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    private boolean fragmentShows(String text) {
        GameFragment fragment = gameFragment();
        if (fragment == null || fragment.getView() == null) return false;
        StringBuilder out = new StringBuilder();
        collectTexts(fragment.getView(), out);
        return out.toString().contains(text);
    }

    private boolean listShows(int listId, String text) {
        StringBuilder out = new StringBuilder();
        collectTexts(gameFragment().getView().findViewById(listId), out);
        return out.toString().contains(text);
    }

    // Another player's device in the Libre room, through the app's own session and packets: it
    // signs in, then sends its requests
    private void otherPlayer(String name, GSPacket... requests) throws InterruptedException {
        boolean[] connected = {false, false};
        otherPlayer = new SessionManager(new Handler(Looper.getMainLooper(), msg -> {
            connected[0] |= msg.what == 512;
            connected[1] |= msg.obj instanceof GSPacketHello;
            return true;
        }));
        otherPlayer.initNetworkCommunication(2);
        assertTrue(waitFor(() -> connected[0]));
        GSPacketLoginRequest login = new GSPacketLoginRequest(562, 897, 3, name, "secret", "", "", "fr", 0, 0, 0);
        login.setCrypted(true);
        otherPlayer.sendGSPacket(login);
        assertTrue(waitFor(() -> connected[1]));
        for (GSPacket request : requests) otherPlayer.sendGSPacket(request);
    }

    private String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) return null;
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    // The back key closes the drawer, then asks to quit; the game ends through GameFragment
    private void quitWithBackKey() throws InterruptedException {
        String reallyQuit = activity.getString(R.string.reallyquit_msg);
        for (int i = 0; i < 3 && gameFragment() != null; i++) {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            waitFor(() -> reallyQuit.equals(dialogMessage()) || gameFragment() == null, 1000);
            if (reallyQuit.equals(dialogMessage())) {
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                waitFor(() -> gameFragment() == null);
            }
        }
        assertNull("back home", gameFragment());
        assertNull(GlobalVariables.getInstance().gSessionManager);
        stopGameThread();
    }

    // Each room that GameFragment enters makes its GameManager, whose thread's looper lives on; under
    // Robolectric it wakes with every step of the clock, so the tests end it once they are done with it
    private void stopGameThread() {
        GameManager manager = GlobalVariables.getInstance().gGameManager;
        if (manager != null && manager.getHandler() != null) manager.getHandler().getLooper().quit();
    }

    // South's part of a Simultané deal, one answer at a time, as the user gives it: the tap to go on, a
    // garde, the aside's cards then OK, a card of the hand when South plays (a card that may not be
    // played stays in the hand, and the next answer touches the next card)
    private void answerSouth() {
        View root = gameFragment().getView();
        GameManager.GameState state = GlobalVariables.getInstance().gGameManager.getGameState();
        View bids = root.findViewById(R.id.encheresBoardLayout);
        Button accept = root.findViewById(R.id.acceptEcartButton);
        if (root.findViewById(R.id.continueButton).getVisibility() == View.VISIBLE) {
            root.findViewById(R.id.continueButton).performClick();
        } else if (bids.getVisibility() == View.VISIBLE && root.findViewById(R.id.encheregardeButton).isEnabled()) {
            root.findViewById(R.id.encheregardeButton).performClick();
        } else if (state == GameManager.GameState.SelectEcartWaitSelection && accept.isEnabled()) {
            accept.performClick();
        } else if (state == GameManager.GameState.SelectEcartWaitSelection || state == GameManager.GameState.HandlePliWaitSelection) {
            ArrayList<CardLayout> hand = TGameFragmentTestDriver.handCards(root);
            if (hand.isEmpty()) return;
            // the card's left part, which the next card leaves to be seen, touched through the window
            new TGameFragmentTestDriver(activity).tap(root, hand.get(touches++ % hand.size()));
        }
    }

    @Test
    public void libreLogsInAndShowsHelloMessage() throws Exception {
        startStandIn();
        login("alice", "secret");
        activity.networkLibreAction();

        assertTrue("the hello message is shown", waitFor(() -> fragmentShows("Hello Alice (")));
        assertTrue("the board opens on the hello", boardDrawer().isExpanded());
        assertEquals(3, GlobalVariables.getInstance().gGameManager.getGameMode());
        assertTrue(GlobalVariables.getInstance().gGameManager.isWebSession());
        assertNotNull(GlobalVariables.getInstance().gSessionManager);
    }

    // The table settings edited in CreateTableActivity (request 132) come back to GameFragment through MainActivity
    @Test
    public void createTableResultReachesGameFragment() throws Exception {
        startStandIn();
        login("erin", "secret");
        activity.networkLibreAction();
        assertTrue(waitFor(() -> fragmentShows("Hello Erin (")));

        Intent request = new Intent(activity, CreateTableActivity.class);
        activity.startActivityForResult(request, 132);
        Intent result = new Intent();
        result.putExtra("TableUniqueId", 7);
        result.putExtra("TableComments", "table of Erin");
        result.putExtra("TablePassword", "");
        result.putExtra("NumOfPlayers", 5);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        waitFor(() -> false, 300);

        TableSettings tableSettings = TableSettings.getInstance(activity);
        assertEquals("table of Erin", tableSettings.mTableComments);
        assertEquals(5, tableSettings.mNumOfPlayers);
    }

    // Each online action opens GameFragment in its mode, which logs in to the room of that mode
    @Test
    public void everyOnlineModeLogsIn() throws Exception {
        startStandIn();
        login("dave", "secret");
        Runnable[] actions = {activity::networkLibreAction, activity::networkLeJounalierAction, activity::networkSimultaneAction,
                activity::networkDiffereAction, activity::networkDiffereMarathonAction};
        int[] modes = {3, 12, 5, 6, 7};
        for (int i = 0; i < actions.length; i++) {
            actions[i].run();
            int mode = modes[i];
            assertTrue("mode " + mode + " logs in", waitFor(() -> gameFragment() != null && gameFragment().getView() != null
                    && boardDrawer().isExpanded()));
            assertEquals(mode, GlobalVariables.getInstance().gGameManager.getGameMode());
            // outside the tournament modes the hello message goes to the room chat as it is
            if (mode == 3 || mode == 12) assertTrue(fragmentShows("Hello Dave ("));
            quitWithBackKey();
        }
    }

    // The Libre room lists who is signed in there and the tables; its chat comes back to the room,
    // its rankings come, and another player's table is joined from the list
    @Test
    public void libreRoomShowsPlayersChatRankingsAndJoinsATable() throws Exception {
        startStandIn();
        GSPacketCreateTableRequest createTable = new GSPacketCreateTableRequest(4, 0, 0, 10, 1, 1, "", "", new GSTableReservation());
        createTable.setPacked(true);
        otherPlayer("Gina", createTable);
        login("hugo", "secret");
        activity.networkLibreAction();
        assertTrue(waitFor(() -> fragmentShows("Hello Hugo (")));
        assertTrue("the room's players", waitFor(() -> listShows(R.id.boardroomplayersListView, "Gina")
                && listShows(R.id.boardroomplayersListView, "Hugo")));

        boardDrawer().findViewById(R.id.boardroomplayersChatButton).performClick();
        ((EditText) gameFragment().getView().findViewById(R.id.sendMessageEditText)).setText("Bonjour la salle");
        gameFragment().getView().findViewById(R.id.sendMessageButton).performClick();
        assertTrue("the chat line comes back", waitFor(() -> listShows(R.id.boardroomplayersChatListView, "Bonjour la salle")));

        boardDrawer().findViewById(R.id.boardrankingsButton).performClick();
        assertTrue("the rankings", waitFor(() -> listShows(R.id.boardrankingsListView, "Gina")));
        assertEquals(View.GONE, boardDrawer().findViewById(R.id.boardrankingsActivityProgressBar).getVisibility());

        ListView tables = boardDrawer().findViewById(R.id.boardtablesListView);
        assertTrue("Gina's table is listed", waitFor(() -> listShows(R.id.boardtablesListView, "Gina")));
        tables.getAdapter().getView(1, null, tables).findViewById(R.id.listrowJoinTableButton).performClick();
        Button east = boardDrawer().findViewById(R.id.localTableEastPositionButton);
        assertTrue("seated at Gina's table", waitFor(() -> "Hugo".equals(east.getText().toString())));
        assertEquals("Gina", ((Button) boardDrawer().findViewById(R.id.localTableSouthPositionButton)).getText().toString());
    }

    // The Journalier's day data ends after its deal; its Classement page logs in again for the rankings
    @Test
    public void leJournalierRankingsPageIsFilled() throws Exception {
        startStandIn();
        login("Jade", "secret");
        activity.networkLeJounalierAction();
        assertTrue(waitFor(() -> fragmentShows("Hello Jade (")));
        assertTrue("the session ends", waitFor(() -> GlobalVariables.getInstance().gSessionManager == null));
        boardDrawer().findViewById(R.id.boardrankingsButton).performClick();
        assertTrue("the rankings", waitFor(() -> listShows(R.id.boardrankingsListView, "Jade")));
        assertEquals(View.GONE, boardDrawer().findViewById(R.id.boardrankingsActivityProgressBar).getVisibility());
    }

    // Le Journalier: the day's deal is dealt and played offline to its results (the time-outs play
    // South), the next login transmits them, and the Classement page lists the player with its score
    @Test
    public void leJournalierDealIsPlayedAndItsScoreRanked() throws Exception {
        startStandIn();
        login("Jules", "secret");
        GlobalVariables.getInstance().TESTMODE = true;
        try {
            activity.networkLeJounalierAction();
            assertTrue("the day's deal", waitFor(() -> GlobalVariables.getInstance().gGameManager.getLastDonne() != null, 60_000));
            assertEquals(18, GlobalVariables.getInstance().gGameManager.getLastDonne().getNumOfCardsInDonne());
            LeJournalierDonneResults[] results = {null};
            assertTrue("played and transmitted", waitFor(() -> {
                try (ObjectInputStream in = new ObjectInputStream(activity.openFileInput("LEJOURNALIERDONNERESULTS"))) {
                    results[0] = (LeJournalierDonneResults) in.readObject();
                } catch (Exception e) {
                    return false;
                }
                GlobalVariables.getInstance().TESTMODE &= !results[0].mPlayed; // the game's test loop deals no other deal
                return results[0].mPlayed && results[0].mTransmitted && GlobalVariables.getInstance().gSessionManager == null;
            }, 180_000));
            boardDrawer().findViewById(R.id.boardrankingsButton).performClick();
            ListView rankings = boardDrawer().findViewById(R.id.boardrankingsListView);
            assertTrue("the rankings", waitFor(() -> listShows(R.id.boardrankingsListView, "Jules")));
            View first = rankings.getAdapter().getView(1, null, rankings); // under the header row
            assertEquals("Jules", ((TextView) first.findViewById(R.id.listrowNameTextView)).getText().toString());
            assertEquals(String.valueOf(results[0].mDonneResultsJouerie.mPlayerBoardScores[0][12]),
                    ((TextView) first.findViewById(R.id.listrowPointsTextView)).getText().toString());
        } finally {
            GlobalVariables.getInstance().TESTMODE = false;
        }
    }

    // The room's new table button creates a table, listed; its settings button opens
    // CreateTableActivity, and the changed settings come back to the list
    @Test
    public void createdTableIsListedAndItsSettingsChangeIt() throws Exception {
        startStandIn();
        login("ines", "secret");
        activity.networkLibreAction();
        assertTrue(waitFor(() -> fragmentShows("Hello Ines (")));
        Button newTable = boardDrawer().findViewById(R.id.boardtablesCreateTableButton);
        assertEquals(activity.getString(R.string.boardtablesnewtablebutton), newTable.getText().toString());
        newTable.performClick();
        String fourPlayers = activity.getString(R.string.boardtables_numofplayerstitle, 4);
        assertTrue("the table is listed", waitFor(() -> listShows(R.id.boardtablesListView, fourPlayers)
                && listShows(R.id.boardtablesListView, "Ines")));

        boardDrawer().findViewById(R.id.localTableSettingsButton).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateTableActivity.class.getName(), request.getComponent().getClassName());
        ActivityController<CreateTableActivity> settings = Robolectric.buildActivity(CreateTableActivity.class, request).setup();
        settings.get().findViewById(R.id.createtablegamePlayers5Button).performClick();
        settings.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(activity).receiveResult(request, shadowOf(settings.get()).getResultCode(), shadowOf(settings.get()).getResultIntent());
        String fivePlayers = activity.getString(R.string.boardtables_numofplayerstitle, 5);
        assertTrue("the table has 5 seats", waitFor(() -> listShows(R.id.boardtablesListView, fivePlayers)));
        settings.pause().stop().destroy();
    }

    // Simultané: "Jouer" deals; the board's "Quitter" during the deal leaves the tournament (the leave
    // request gets the table's end), which clears the game and leaves the room's "Jouer", which deals again
    @Test
    public void simultaneDealIsQuitFromTheBoardAndDealtAgain() throws Exception {
        enterSimultane("kim");
        Button play = boardDrawer().findViewById(R.id.boardcreateTableButton);
        ViewGroup cards = gameFragment().getView().findViewById(R.id.cardsLayout);
        play.performClick();
        assertTrue("dealt", waitFor(() -> cards.getChildCount() > 0 && !boardDrawer().isExpanded()));

        gameFragment().getView().findViewById(R.id.expandBoardButton).performClick();
        assertEquals(activity.getString(R.string.button_quit), play.getText().toString());
        play.performClick();
        assertTrue("back in the room", waitFor(() -> cards.getChildCount() == 0
                && activity.getString(R.string.button_play).equals(play.getText().toString())));
        play.performClick();
        assertTrue("dealt again", waitFor(() -> cards.getChildCount() > 0));
        quitWithBackKey(); // during a deal the back key asks first, then goes home
    }

    // No action in a Simultané deal: the time-outs (100 ms in the code's TESTMODE) answer for the
    // player, and the second card's time-out leaves the tournament with the time-out message
    @Test
    public void simultaneTimeOutsLeaveTheTournament() throws Exception {
        enterSimultane("lea");
        Button play = boardDrawer().findViewById(R.id.boardcreateTableButton);
        GlobalVariables.getInstance().TESTMODE = true;
        try {
            play.performClick();
            assertTrue("the time-out message", waitFor(() -> listShows(R.id.boardroomplayersChatListView,
                    activity.getString(R.string.usertimeouttext))));
            assertTrue("back in the room", waitFor(() -> activity.getString(R.string.button_play).equals(play.getText().toString())));
        } finally {
            GlobalVariables.getInstance().TESTMODE = false;
        }
        ViewGroup cards = gameFragment().getView().findViewById(R.id.cardsLayout);
        assertEquals(0, cards.getChildCount());
        play.performClick();
        assertTrue("dealt again", waitFor(() -> cards.getChildCount() > 0));
    }

    @Test
    public void wrongPasswordShowsRejectMessage() throws Exception {
        startStandIn();
        login("bob", "right");
        activity.networkLibreAction();
        assertTrue(waitFor(() -> fragmentShows("Hello Bob (")));

        // back home, then the same name with another password
        quitWithBackKey();
        login("bob", "wrong");
        activity.networkSimultaneAction();
        String expected = activity.getString(R.string.badloginalert_msg);
        assertTrue("the bad login alert is shown", waitFor(() -> expected.equals(dialogMessage())));
        assertNull("back home", gameFragment());
        assertNull(GlobalVariables.getInstance().gSessionManager);
    }

    @Test
    public void stoppedStandInIsReportedAsDisconnection() throws Exception {
        startStandIn();
        GlobalServerStandIn.stop();
        standInRunning = false;
        login("carol", "secret");
        activity.networkLibreAction();

        String expected = activity.getString(R.string.noglobalserveralert_msg);
        assertTrue("the failed connection is reported", waitFor(() -> expected.equals(dialogMessage())));
        assertNull(gameFragment());
    }

    // Simultané from the room's "Jouer": the player bids, makes its aside and plays its cards by touching
    // them; the deal's results show on the board, then the tournament's next deal is dealt
    @Test
    public void simultaneDealIsPlayedByTouchToItsResultsThenTheNextDealComes() throws Exception {
        enterSimultane("lena");
        boardDrawer().findViewById(R.id.boardcreateTableButton).performClick();
        GameManager manager = GlobalVariables.getInstance().gGameManager;
        String results = activity.getString(R.string.boarddonneresults_resultatslabel, 1, 3);
        assertTrue("the deal played to its results", waitFor(() -> {
            if (!boardDrawer().isExpanded()) answerSouth();
            return boardDrawer().isExpanded() && fragmentShows(results);
        }, 180_000)); // about 30 s alone; more on a loaded machine
        assertEquals("South's garde", 2, manager.getPartie().getDonne(0).getPreneurEnchere());
        assertEquals(0, manager.getPartie().getDonne(0).getPreneur());
        assertTrue("the next deal is dealt", waitFor(() -> manager.getPartie().donnesCount() == 2
                && gameFragment().getView().findViewById(R.id.encheregardeButton).isShown(), 120_000));
    }
}
