/*
 * Tests each SettingsActivity page by opening it from MainActivity, changing one setting, and
 * checking that the change is saved. The change helper does the whole trip for most tests: it
 * opens the page through settingsAction, applies the edit, presses Back, hands the result to
 * MainActivity, then reloads GameSettings. The tests differ only in the edit and in the fields
 * they assert. One test drives the activity by hand so that it can recreate it partway through the
 * edit.
 */
package com.talvemex.android.jeudetarot.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.Utilities;

import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

// Each settings page opened through MainActivity.settingsAction(page): one setting changed there,
// Back leaves with the result, MainActivity keeps it in GameSettings, and it is read again from
// the saved preferences.
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * The check in change compares each index here with the page constant, so the SETTINGS_PAGE_*
     * values must equal these positions: interface 0, player 1, game 2, rules 3, sound 4.
     */
    private static final int[] PAGES = {R.id.settingsInterfaceLayout, R.id.settingsPlayerLayout,
            R.id.settingsGameLayout, R.id.settingsRulesLayout, R.id.settingsSoundLayout};

    private final MainActivityDriver app = new MainActivityDriver();

    @After
    public void tearDown() {
        app.close();
    }

    // Opens the page, checks it alone is shown, changes a setting, goes back; returns the
    // settings as saved
    private GameSettings change(int page, Consumer<SettingsActivity> edit) {
        app.main.settingsAction(page);
        SettingsActivity settings = app.open(SettingsActivity.class);
        for (int i = 0; i < PAGES.length; i++) {
            assertEquals("page " + i, i == page ? View.VISIBLE : View.INVISIBLE, settings.findViewById(PAGES[i]).getVisibility());
        }
        edit.accept(settings);
        // Back comes first so that the activity has set its result code and intent before
        // returnResult delivers them.
        MainActivityDriver.back(settings);
        app.returnResult(settings);
        // Dropping the cached instance makes getInstance build a new one. Without it, the test
        // could read the object MainActivity changed in memory and pass even if nothing was saved.
        GameSettings.clearInstance();
        return GameSettings.getInstance(app.main);
    }

    @Test
    public void interfacePageKeepsGameSpeed() {
        GameSettings kept = change(SettingsActivity.SETTINGS_PAGE_INTERFACE,
                s -> s.findViewById(R.id.settingsinterfaceGameSpeedSlowButton).performClick());
        assertEquals(GameConsts.GameSpeed.GAMESPEED_SLOW, kept.mGameSpeed);
    }

    @Test
    public void playerPageKeepsAPlayerName() {
        GameSettings kept = change(SettingsActivity.SETTINGS_PAGE_PLAYER,
                s -> ((EditText) s.findViewById(R.id.settingsplayerEastPlayerEditText)).setText("Bruno"));
        assertEquals("Bruno", kept.mEastPlayerName);
    }

    @Test
    public void gamePageKeepsNumberOfPlayersAndDeals() {
        GameSettings kept = change(SettingsActivity.SETTINGS_PAGE_GAME, s -> {
            s.findViewById(R.id.settingsgamePlayers3Button).performClick();
            SeekBar deals = s.findViewById(R.id.settingsgameNumOfDonnesInPartieSeekBar);
            // The bar's maximum is expected to be kept as 24 deals, which checks the mapping from
            // progress to deal count at its top end.
            deals.setProgress(deals.getMax());
        });
        assertEquals(3, kept.mNumOfPlayers);
        assertEquals(24, kept.mNumOfDonnesInPartie);
    }

    @Test
    public void rulesPageKeepsForbiddenBidAndSignalisation() {
        // The default is checked first, so the later assertTrue shows that the click turned the
        // switch on rather than finding it already on.
        assertFalse(GameSettings.getInstance(app.main).mPriseInterdite);
        GameSettings kept = change(SettingsActivity.SETTINGS_PAGE_RULES, s -> {
            s.findViewById(R.id.settingsrulesPriseInterditeSwitch).performClick();
            s.findViewById(R.id.settingsrulesSignalisationPIButton).performClick();
        });
        assertTrue(kept.mPriseInterdite);
        assertEquals(2, kept.mSignalisation);
    }

    @Test
    public void nameChangedFromTheQuickGameLobbyIsShownThereAtOnce() {
        app.main.networkLibreQuickGame();
        // The lobby is opened and pending work run before the settings page, so its name label is
        // on screen when the result comes back.
        MainActivityDriver.idle(0);
        change(SettingsActivity.SETTINGS_PAGE_PLAYER,
                s -> ((EditText) s.findViewById(R.id.settingsplayerPseudoEditText)).setText("Zoé"));
        assertEquals("Zoé", ((TextView) app.main.findViewById(R.id.qgIdentNameTextView)).getText().toString());
    }

    // The screen turns (the activity is made again from its saved state) after a switch is changed: the change,
    // and the player's country that this visit left alone, are both kept
    @Test
    public void aTurnedScreenKeepsTheChangedSwitchAndTheCountry() {
        GameSettings gs = GameSettings.getInstance(app.main);
        assertTrue(gs.mAnimateCards);
        // Set only on the in-memory settings before the page opens. The last assertion shows that
        // this value is still saved after a visit that left it alone.
        gs.mSouthPlayerCountryCode = Utilities.countryCodeToInteger("FR");
        app.main.settingsAction(SettingsActivity.SETTINGS_PAGE_INTERFACE);
        Intent started = shadowOf(app.main).getNextStartedActivity();
        // Built here instead of through app.open so that the test holds the controller it needs
        // for recreate.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, started).setup();
        controller.get().findViewById(R.id.settingsinterfaceAnimateCardsSwitch).performClick();
        // The click comes before the rebuild, so the switch's new state must come back from saved
        // state for the later assertFalse to pass.
        controller.recreate();
        SettingsActivity settings = controller.get();
        MainActivityDriver.back(settings);
        // The result is handed to MainActivity by hand, with the started intent as the request it
        // answers.
        shadowOf(app.main).receiveResult(started, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        MainActivityDriver.idle(0);
        GameSettings.clearInstance();
        GameSettings kept = GameSettings.getInstance(app.main);
        assertFalse(kept.mAnimateCards);
        assertEquals(Utilities.countryCodeToInteger("FR"), kept.mSouthPlayerCountryCode);
    }

    @Test
    public void soundPageKeepsSoundOff() {
        // The default is checked first, so the click is shown to turn sound off.
        assertTrue(GameSettings.getInstance(app.main).mPlaySounds);
        GameSettings kept = change(SettingsActivity.SETTINGS_PAGE_SOUND,
                s -> s.findViewById(R.id.settingssoundSoundSwitch).performClick());
        assertFalse(kept.mPlaySounds);
    }
}
