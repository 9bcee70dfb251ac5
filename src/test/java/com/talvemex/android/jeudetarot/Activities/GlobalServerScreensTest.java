package com.talvemex.android.jeudetarot.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvemex.android.jeudetarot.Fragments.HomeFragment;
import com.talvemex.android.jeudetarot.GameModeCarousel.GameModeCarousel;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import servers.GlobalServerStandIn;

// Login and Subscription, opened through MainActivity, against the global-server stand-in on loopback.
@RunWith(RobolectricTestRunner.class)
public class GlobalServerScreensTest {
    /**
     * The nanoTime remainder gives up to six digits, e.g. Zoe482913, so each run signs in under a
     * fresh name.
     */
    private final String name = "Zoe" + System.nanoTime() % 1000000; // a player the stand-in has not seen
    private MainActivityDriver app;
    private String oldGameServer, oldServer;

    @Before
    public void setUp() throws Exception {
        // setProperty returns the previous value, or null when there was none, which restore uses
        // to choose between setting and clearing.
        oldGameServer = System.setProperty("jeudetarot.gameserver", "127.0.0.1");
        oldServer = System.setProperty("jeudetarot.server", "127.0.0.1");
        GlobalServerStandIn.main(new String[]{"127.0.0.1"});
        app = new MainActivityDriver();
    }

    @After
    public void tearDown() throws Exception {
        if (GlobalVariables.getInstance().gSessionManager != null) {
            GlobalVariables.getInstance().gSessionManager.closeNetworkCommunication();
        }
        app.close();
        GlobalServerStandIn.stop();
        restore("jeudetarot.gameserver", oldGameServer);
        restore("jeudetarot.server", oldServer);
    }

    private static void restore(String key, String old) {
        // System.setProperty rejects a null value, so an absent earlier value is cleared instead.
        if (old == null) System.clearProperty(key);
        else System.setProperty(key, old);
    }

    // Signs in from the login screen that MainActivity.signInOrRegister opened
    private LoginActivity signIn(String password) throws Exception {
        app.main.signInOrRegister();
        return signedIn(password);
    }

    /**
     * Used directly when something other than signInOrRegister started the login screen; waits
     * until the screen finishes (accepted) or an alert appears (rejected).
     */
    private LoginActivity signedIn(String password) throws Exception {
        LoginActivity login = app.open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.pseudoEditText)).setText(name);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        login.signInAction(null);
        MainActivityDriver.waitFor("the server's answer", () -> login.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
        return login;
    }

    @Test
    public void loginKeepsAcceptedPlayerAndShowsRejectOfWrongPassword() throws Exception {
        Activity accepted = signIn("right"); // the stand-in registers a new name with its password
        assertTrue(accepted.isFinishing());
        // The result goes back to MainActivity before GameSettings is checked for the accepted
        // name and password.
        app.returnResult(accepted);
        assertEquals(name, GameSettings.getInstance(app.main).mSouthPlayerName);
        assertEquals("right", GameSettings.getInstance(app.main).mSouthPlayerPassword);

        // Same name with another password: the login screen stays open, shows the bad-login alert
        // and empties its password field.
        LoginActivity rejected = signIn("wrong");
        assertFalse(rejected.isFinishing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(rejected.getString(R.string.badloginalert_msg), shadowOf(alert).getMessage().toString());
        assertEquals("", ((EditText) rejected.findViewById(R.id.passwordEditText)).getText().toString());
    }

    // The carousel's online item opens the network drawer: its sign-in names the player there, and
    // its room buttons, with their words, open the room
    @Test
    public void networkDrawerSignsInAndOpensTheLibreRoom() throws Exception {
        GameModeCarousel carousel = app.main.findViewById(R.id.gameModeCarousel);
        carousel.setSelectedItem(HomeFragment.CAROUSEL_NETWORK);
        carousel.getItemView(HomeFragment.CAROUSEL_NETWORK).performClick();
        // Lets 300 ms of looper time pass so the network drawer is shown before its identification
        // button is tapped.
        MainActivityDriver.idle(300);
        app.main.findViewById(R.id.identificationButton).performClick();
        app.returnResult(signedIn("secret"));
        TextView pseudo = app.main.findViewById(R.id.pseudoTextView);
        // The expected text is the label, then " : ", then the name, e.g. "<label> : Zoe482913".
        assertEquals(app.main.getString(R.string.internetmenupseudolabel) + " : " + name, pseudo.getText().toString());

        Button libre = app.main.findViewById(R.id.libreButton);
        assertTrue(libre.getText().toString().startsWith(app.main.getString(R.string.ddmenunetwork_libre)));
        libre.performClick();
        // Opening the room goes through the server, so the looper is run until a game fragment
        // exists.
        MainActivityDriver.waitFor("the Libre room", () -> app.main.getGameFragment() != null);
        assertEquals(3, GlobalVariables.getInstance().gGameManager.getGameMode());
    }

    @Test
    public void subscriptionShowsUnpaidAccountAndNothingForSale() throws Exception {
        GameSettings settings = GameSettings.getInstance(app.main);
        settings.mSouthPlayerName = name;
        settings.mSouthPlayerPassword = "secret";
        // The name and password are set directly, with no login screen, before the subscription
        // screen is started.
        app.main.subscribeAction();
        SubscriptionActivity subscription = app.open(SubscriptionActivity.class);
        ListView offers = subscription.findViewById(R.id.subscriptionSubscriptionsListView);
        // The list gets its adapter only once the server's answer has come back.
        MainActivityDriver.waitFor("the subscription list", () -> offers.getAdapter() != null);

        String status = ((TextView) subscription.findViewById(R.id.subscriptionStatus)).getText().toString();
        assertTrue(status, status.contains(subscription.getString(R.string.subscriptionpseudotext, name)));
        assertTrue(status, status.contains(subscription.getString(R.string.subscriptionnotvalidstatustext)));
        assertEquals(0, offers.getAdapter().getCount());
        assertEquals(0, settings.mSubscriptionEndDate);

        MainActivityDriver.back(subscription); // the user leaves: no alert on the home screen
        app.returnResult(subscription);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
