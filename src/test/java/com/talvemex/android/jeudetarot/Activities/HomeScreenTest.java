/*
 * Checks MainActivity's home screen as it first comes up and after coming back from a game. JUnit
 * makes a new test instance for each test, so each test gets its own MainActivityDriver and a
 * fresh activity, which tearDown pauses, stops and destroys.
 */
package com.talvemex.android.jeudetarot.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.talvemex.android.jeudetarot.ArcMenu.ArcLayout;
import com.talvemex.android.jeudetarot.ArcMenu.ArcMenu;
import com.talvemex.android.jeudetarot.Fragments.HomeFragment;
import com.talvemex.android.jeudetarot.Game.GameConsts.GlobalGameState;
import com.talvemex.android.jeudetarot.GameModeCarousel.GameModeCarousel;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private final MainActivityDriver app = new MainActivityDriver();

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void startShowsHomeWithCarouselAndArcMenuOpeningItsFiveScreens() {
        MainActivity main = app.main;
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentcontainerview) instanceof HomeFragment);
        assertEquals(GlobalGameState.GAMESTATE_IDLING, GlobalVariables.getInstance().gGameState);

        // The carousel offers the five game kinds, the 4-player game chosen
        GameModeCarousel carousel = main.findViewById(R.id.gameModeCarousel);
        assertEquals(View.VISIBLE, carousel.getVisibility());
        assertEquals(5, carousel.getAdapter().getCount());
        assertEquals(HomeFragment.CAROUSEL_4PLAYERS, carousel.getSelectedItem());
        assertEquals(main.getString(R.string.game4players), ((TextView) main.findViewById(R.id.gameMode)).getText().toString());

        // The arc menu blooms its five items; each opens its screen 300 ms after its tap
        ArcMenu arcMenu = main.findViewById(R.id.mainArcMenu);
        ArcLayout items = arcMenu.findViewById(R.id.item_layout);
        Class<?>[] screens = {SettingsActivity.class, StatsActivity.class, GoogleRankingsActivity.class, HelpActivity.class, SubscriptionActivity.class};
        assertEquals(screens.length, items.getChildCount());
        // Each round taps child 1 of the arc menu to expand it, taps item i, then checks the items
        // collapsed and screens[i] was started; the menu is reopened every round because the item
        // tap closes it.
        for (int i = 0; i < screens.length; i++) {
            arcMenu.getChildAt(1).performClick();
            // Time for the items to finish expanding before one is tapped.
            MainActivityDriver.idle(400);
            assertTrue(items.isExpanded());
            items.getChildAt(i).performClick();
            // 400 ms is past the 300 ms delay, so the screen has been started by the time it is
            // checked.
            MainActivityDriver.idle(400);
            assertFalse(items.isExpanded());
            // getNextStartedActivity takes the intent off the queue, so each round sees only the
            // screen its own tap started.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backHomeFromA5PlayerGameNamesThatGame() {
        MainActivity main = app.main;
        // Set by hand here so the return home has a 5-player value to restore.
        main.mLastGameModeCarouselValue = HomeFragment.CAROUSEL_5PLAYERS; // as the 5-player drawer's buttons set it
        main.donnesLibresAction(5);
        // One second of looper time lets the game start before the state is checked.
        MainActivityDriver.idle(1000);
        assertEquals(GlobalGameState.GAMESTATE_PLAYINGT, GlobalVariables.getInstance().gGameState);
        MainActivityDriver.back(main);
        MainActivityDriver.idle(500);
        // Back from the game lands on home with the carousel and its label on the 5-player game
        // rather than the default 4-player one.
        assertEquals(HomeFragment.CAROUSEL_5PLAYERS, main.<GameModeCarousel>findViewById(R.id.gameModeCarousel).getSelectedItem());
        assertEquals(main.getString(R.string.game5players), ((TextView) main.findViewById(R.id.gameMode)).getText().toString());
    }
}
