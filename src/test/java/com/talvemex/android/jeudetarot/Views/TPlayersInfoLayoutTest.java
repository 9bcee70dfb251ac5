/*
 * Robolectric tests of TPlayersInfoLayout on a TGame built with random hands. showGame creates the
 * game's players, hands the game to the layout and then pushes each player's details through
 * updatePlayer. The tests check which seats are visible for three and five players, the east
 * seat's name and score, and where the sleeping icon shows.
 */
package com.talvemex.android.jeudetarot.Views;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.TGame.TGame;
import com.talvemex.android.jeudetarot.TGame.TGameMode;
import com.talvemex.android.jeudetarot.TGame.TGameType;
import com.talvemex.android.jeudetarot.TGame.TPlayer;
import com.talvemex.android.jeudetarot.TGame.TPlayer.NoPosition;
import com.talvemex.android.jeudetarot.TViews.TPlayersInfoLayout;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TPlayersInfoLayoutTest {
    private FragmentActivity activity;
    private TPlayersInfoLayout layout;

    @Before
    public void setUp() {
        // Text sizes go into the shared singleton before the layout is built in each setUp.
        GlobalVariables gv = GlobalVariables.getInstance();
        gv.gNormalTextSize = 14;
        gv.gSmallTextSize = 11;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        layout = new TPlayersInfoLayout(activity);
    }

    private TGame showGame(TGameType type) {
        TGame game = new TGame(NoPosition.player1, type, TGameMode.randomHands);
        game.createPlayers(activity, true);
        // The layout gets the game before any player is updated.
        layout.showPlayersInfos(game, null);
        // Only the west player gets true in the flag before the game mode, which is why the
        // sleeping icon shows at west but not at east in the test below.
        for (TPlayer p : game.getPlayers())
            layout.updatePlayer(p.getNoPosition(), p.getScreenPosition(), p.getType(), p.getName(), p.getAvatar(),
                    p.getCountryCode(), p.getLevel(), false, true, true, p.getScreenPosition() == TPlayer.ScreenPosition.west,
                    game.getGameMode());
        return game;
    }

    // A three-player table shows south, east and west with their names and scores; a sleeping
    // player gets the sleeping icon.
    @Test
    public void showsTheTablesPlayersNamesAndScores() {
        TGame game = showGame(TGameType.players3);
        // Score text is set by screen position and read back as given, sign included.
        layout.setPlayerScore(TPlayer.ScreenPosition.east, "-25");

        int[] shown = {R.id.playerInfoSouthLayout, R.id.playerInfoEastLayout, R.id.playerInfoWestLayout};
        int[] hidden = {R.id.playerInfoNorthLayout, R.id.playerInfoNorthELayout, R.id.playerInfoNorthWLayout};
        for (int id : shown) assertEquals(View.VISIBLE, layout.findViewById(id).getVisibility());
        for (int id : hidden) assertEquals(View.GONE, layout.findViewById(id).getVisibility());

        View east = layout.findViewById(R.id.playerInfoEastLayout);
        // The expected name comes from the game's own player at the east screen position, not a
        // fixed string.
        assertEquals(game.playerAtScreenPosition(TPlayer.ScreenPosition.east).getName(),
                ((TextView) east.findViewById(R.id.playerInfoNameTextView)).getText().toString());
        assertEquals("-25", ((TextView) east.findViewById(R.id.playerInfoScoreTextView)).getText().toString());
        assertEquals(View.VISIBLE, layout.findViewById(R.id.playerInfoWestLayout).findViewById(R.id.playerSleepingImageView).getVisibility());
        assertEquals(View.GONE, east.findViewById(R.id.playerSleepingImageView).getVisibility());
    }

    // Five players sit south, east, north-east, north-west and west: the north seat stays hidden.
    @Test
    public void fivePlayerTableUsesBothNorthSeatsButNotNorth() {
        // The returned game is not needed; only the seats' visibility is checked.
        showGame(TGameType.players5);
        assertEquals(View.VISIBLE, layout.findViewById(R.id.playerInfoNorthELayout).getVisibility());
        assertEquals(View.VISIBLE, layout.findViewById(R.id.playerInfoNorthWLayout).getVisibility());
        assertEquals(View.GONE, layout.findViewById(R.id.playerInfoNorthLayout).getVisibility());
    }
}
