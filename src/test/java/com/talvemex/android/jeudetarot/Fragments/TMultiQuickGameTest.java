/*
 * Drives MainActivity's quick-game lobby, shop and rankings under Robolectric, while a socket
 * server on a free loopback port runs servers.QuickGameServerStandIn's serve method for each
 * connection, found by reflection. setUp starts that server before building the activity, points
 * the jeudetarot.backend system property at its port and clears GameSettings. tearDown destroys
 * the activity, closes the socket and restores the property and the billing test purchases. Tests
 * seed the server's state by calling its answer method and editing its static players map through
 * reflection. They then poll with waitFor until the UI shows the replies that came back over the
 * socket.
 */
package com.talvemex.android.jeudetarot.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.talvemex.android.jeudetarot.Activities.MainActivity;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Game.GameConsts.GlobalGameState;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The quick-game lobby and rankings from MainActivity, against the billing and ad stand-ins and the
 * websocket stand-in (servers.QuickGameServerStandIn) on a loopback port of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class TMultiQuickGameTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ServerSocket backend;
    /**
     * Value of jeudetarot.backend before setUp, null when it was unset, so tearDown can restore it
     * or clear it.
     */
    private String oldBackend;

    @Before
    public void setUp() throws Exception {
        // Started first so its port is known when the property is set on the next line, before the
        // activity is built.
        backend = startStandIn();
        oldBackend = System.setProperty("jeudetarot.backend", "ws://127.0.0.1:" + backend.getLocalPort());
        // Cleared so chips or a player id set by one test do not carry into the next.
        GameSettings.clearInstance();
        // Granted on the shadow application before setup(), so the activity finds the permission
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Every media source reports a 100 ms duration and no preparation delay, so sounds can be
        // prepared under ShadowMediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    // The websocket stand-in on a free loopback port, each connection served on its own thread (until the socket closes)
    static ServerSocket startStandIn() throws Exception {
        // Port 0 lets the OS pick a free port, the backlog is 50, and the socket is bound to the
        // loopback address only.
        ServerSocket backend = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // The class is loaded by name and the method made accessible, so it can be invoked even
        // when it is not public.
        Method serve = Class.forName("servers.QuickGameServerStandIn").getDeclaredMethod("serve", Socket.class);
        serve.setAccessible(true);
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    // accept blocks until a client connects; when tearDown closes the socket it
                    // throws IOException, which ends the loop and this thread.
                    Socket socket = backend.accept();
                    new Thread(() -> {
                        // Each connection gets its own thread, so a long websocket session does
                        // not block later accepts; a reflection failure ends only that
                        // connection's thread.
                        try { serve.invoke(null, socket); } catch (ReflectiveOperationException ignored) { }
                    }).start();
                }
            } catch (IOException closed) { }
        });
        // Daemon, so a thread still blocked in accept cannot keep the JVM running.
        acceptor.setDaemon(true);
        acceptor.start();
        return backend;
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        backend.close();
        // Empties the billing client's test purchase list, so a purchase set in one test cannot
        // show up in the next.
        BillingClient.setPurchasesForTest(Collections.emptyList());
        if (oldBackend == null) System.clearProperty("jeudetarot.backend");
        else System.setProperty("jeudetarot.backend", oldBackend);
    }

    /**
     * Polls for up to 10 s of real time. Each turn advances the paused main looper by 100 ms of
     * virtual time, so posted work and timers run, then checks the condition. The 20 ms sleep
     * gives the socket threads real time to answer. It returns false on timeout, so the caller's
     * assertTrue fails.
     */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    private TMultiQuickGameFragment lobby() {
        // Null until a fragment is in the container; a fragment of any other class there makes the
        // cast throw.
        return (TMultiQuickGameFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentcontainerview);
    }

    private String latestDialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown; otherwise the latest dialog's message, which must
        // come from an AlertDialog or the cast fails.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void lobbyRefusesPlayUnder50ChipsAndPurchaseStaysUnpaid() throws Exception {
        GameSettings gs = GameSettings.getInstance(activity);
        // 49 is one chip under the 50 that the test name gives as the floor for play.
        gs.awsPlayerChips = 49;
        activity.networkLibreQuickGame();
        assertTrue(waitFor(() -> lobby() != null && lobby().getView() != null));
        View root = lobby().getView();
        assertEquals("49", ((android.widget.TextView) root.findViewById(R.id.qgChipsTextView)).getText().toString());

        // Play under 50 chips: an alert, and the lobby stays
        root.findViewById(R.id.qgPlayImageButton).performClick();
        // Runs the work the click posted, so the alert exists before its message is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.networkquickgamenotenoughchipsalert_msg), latestDialogMessage());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentcontainerview) instanceof TMultiQuickGameFragment);
        assertEquals(GlobalGameState.GAMESTATE_IDLING, GlobalVariables.getInstance().gGameState);

        // The shop: the store sells nothing and the rewarded ad never comes, so only the free spin stands, disabled
        root.findViewById(R.id.qgChipsButton).performClick();
        assertTrue(waitFor(() -> root.findViewById(R.id.qgSubscribeLayout).getVisibility() == View.VISIBLE));
        // Two more seconds of virtual time let the store query and the ad request settle before
        // the grid is counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Adapter chips = ((GridView) root.findViewById(R.id.quickGameChipsGridView)).getAdapter();
        assertNotNull(chips);
        assertEquals(1, chips.getCount());
        TMultiQuickGameFragment.StoreItem free = ((TMultiQuickGameFragment.ChipsAdapter) chips).getStoreItem(0);
        assertEquals("rewardedadrandomchips", free.getProductIdentifier());
        assertFalse(free.isEnabled());
        assertEquals(View.GONE, root.findViewById(R.id.qgChipsWheelLayout).getVisibility());

        // A purchase reported with a signature the store did not make stays unpaid
        Purchase forged = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"fr.shua.jeudetarot.5000chips\","
                + "\"purchaseToken\":\"t1\",\"purchaseState\":0,\"acknowledged\":false}", "bm90IGEgc2lnbmF0dXJl");
        // The same purchase also becomes the billing client's test list, so a purchase query
        // answers with it as well.
        BillingClient.setPurchasesForTest(Collections.singletonList(forged));
        // The listener field is private, so it is read by reflection and called directly with the
        // purchase.
        Field listenerField = TMultiQuickGameFragment.class.getDeclaredField("purchasesUpdatedListener");
        listenerField.setAccessible(true);
        PurchasesUpdatedListener listener = (PurchasesUpdatedListener) listenerField.get(lobby());
        // BillingResult's (int, String) constructor is not public; the call below builds an OK
        // result with an empty debug message.
        java.lang.reflect.Constructor<BillingResult> ok = BillingResult.class.getDeclaredConstructor(int.class, String.class);
        ok.setAccessible(true);
        listener.onPurchasesUpdated(ok.newInstance(BillingClient.BillingResponseCode.OK, ""), Collections.singletonList(forged));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(activity.getString(R.string.subscriptionauthenticityerror), latestDialogMessage());
        // 49 chips in both the settings and the lobby label show that nothing was credited.
        assertEquals(49, GameSettings.getInstance(activity).awsPlayerChips);
        assertEquals("49", ((android.widget.TextView) root.findViewById(R.id.qgChipsTextView)).getText().toString());
    }

    @Test
    public void avatarBoughtWithTheChipsTheStandInHoldsThenRefusedWithout() throws Exception {
        Class<?> standIn = Class.forName("servers.QuickGameServerStandIn");
        Method answer = standIn.getDeclaredMethod("answer", String.class);
        answer.setAccessible(true);
        // A login sent through answer puts av-1 into the server's static players map, which the
        // next lines edit.
        answer.invoke(null, "{\"action\":\"login\",\"id\":\"av-1\",\"name\":\"Castor\"}");
        // the back end holds 60 chips for this player; the phone still shows the settings' 500
        Field players = standIn.getDeclaredField("players");
        players.setAccessible(true);
        Object player = ((java.util.Map<?, ?>) players.get(null)).get("av-1");
        Field chips = player.getClass().getDeclaredField("chips");
        chips.setAccessible(true);
        // With 60 chips on the server and 10 left after the first avatar, that avatar costs 60 -
        // 10 = 50.
        chips.setInt(player, 60);
        // The client uses av-1, so the shop's purchase reaches the record edited above.
        GameSettings.getInstance(activity).awsPlayerId = "av-1";
        View root = openShop();
        GridView avatars = root.findViewById(R.id.quickGameAvatarsGridView);

        // "Voulez-vous acheter cet article ?" -> Oui: the avatar is the player's, its chips taken
        avatars.performItemClick(avatars.getChildAt(0), 0, 0);
        assertEquals(activity.getString(R.string.networkquickgamebuyitem_msg), latestDialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView chipsText = root.findViewById(R.id.qgChipsTextView);
        // The label changes only after the server replies over the socket, so it is polled rather
        // than read at once.
        assertTrue(waitFor(() -> "10".equals(chipsText.getText().toString())));
        assertFalse(((TMultiQuickGameFragment.AvatarsAdapter) avatars.getAdapter()).getStoreItem(0).isLocked());

        // 10 chips left: the next one is refused
        avatars.performItemClick(avatars.getChildAt(1), 1, 0);
        // With 10 chips the refusal is asserted straight after the click, with no polling, and
        // item 1 stays locked.
        assertEquals(activity.getString(R.string.networkquickgamenotenoughchipserror_msg), latestDialogMessage());
        assertTrue(((TMultiQuickGameFragment.AvatarsAdapter) avatars.getAdapter()).getStoreItem(1).isLocked());
    }

    // The lobby from the drawer, then its shop ("Jetons"); returns the lobby's view
    private View openShop() throws Exception {
        // Opens the lobby, waits for its view, clicks the chips button and waits until the
        // subscribe layout is visible.
        activity.networkLibreQuickGame();
        assertTrue(waitFor(() -> lobby() != null && lobby().getView() != null));
        View root = lobby().getView();
        root.findViewById(R.id.qgChipsButton).performClick();
        assertTrue(waitFor(() -> root.findViewById(R.id.qgSubscribeLayout).getVisibility() == View.VISIBLE));
        return root;
    }

    @Test
    public void newUserBuysAnAvatarBeforeEverPlaying() throws Exception {
        // An empty id means this user has never logged in.
        assertEquals("", GameSettings.getInstance(activity).awsPlayerId);
        View root = openShop();
        GridView avatars = root.findViewById(R.id.quickGameAvatarsGridView);
        avatars.performItemClick(avatars.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView chipsText = root.findViewById(R.id.qgChipsTextView);
        // 450 is 500 starting chips minus 50 for the avatar, the same cost as 60 - 10 in the test
        // above.
        assertTrue(waitFor(() -> "450".equals(chipsText.getText().toString())));
        assertFalse(((TMultiQuickGameFragment.AvatarsAdapter) avatars.getAdapter()).getStoreItem(0).isLocked());
        // An id now exists, so buying logged the new player in along the way.
        assertFalse(GameSettings.getInstance(activity).awsPlayerId.isEmpty());
    }

    @Test
    public void rankingsListWhatTheStandInReturns() throws Exception {
        Method answer = Class.forName("servers.QuickGameServerStandIn").getDeclaredMethod("answer", String.class);
        answer.setAccessible(true);
        // Two players are registered in the server's map before the rankings screen opens.
        answer.invoke(null, "{\"action\":\"login\",\"id\":\"rk-1\",\"name\":\"Albertine\"}");
        answer.invoke(null, "{\"action\":\"login\",\"id\":\"rk-2\",\"name\":\"Basile\"}");
        GameSettings gs = GameSettings.getInstance(activity);
        // The client takes rk-2's identity, so rk-2's row is the one expected to be marked
        // selected.
        gs.awsPlayerId = "rk-2";
        gs.mSouthPlayerName = "Basile";

        activity.networkLibreQuickGameRankings(4);
        // Waits for more than two adapter items; the loop below reads only QuickGameRankingPlayer
        // items and skips any others.
        assertTrue(waitFor(() -> {
            ListView list = activity.findViewById(R.id.quickGameRankingsListView);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 2;
        }));
        ListView list = activity.findViewById(R.id.quickGameRankingsListView);
        StringBuilder names = new StringBuilder();
        int selected = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TMultiQuickGameRankingsFragment.QuickGameRankingPlayer) {
                TMultiQuickGameRankingsFragment.QuickGameRankingPlayer p = (TMultiQuickGameRankingsFragment.QuickGameRankingPlayer) item;
                names.append(p.getUserName()).append(';');
                if (p.getSelected()) { assertEquals("rk-2", p.getId()); selected++; }
            }
        }
        assertTrue(names.toString(), names.toString().contains("Albertine;"));
        assertTrue(names.toString(), names.toString().contains("Basile;"));
        // Exactly one selected row, and the check inside the loop makes sure it is rk-2.
        assertEquals(1, selected);
    }
}
