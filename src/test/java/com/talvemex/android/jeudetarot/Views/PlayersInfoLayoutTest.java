/*
 * Robolectric tests of PlayersInfoLayout against a real GameManager. threePlayersSeats starts a
 * three-player single game on the main looper, stores the manager in the shared GlobalVariables
 * and builds a layout showing three player labels. Each test then reads the seats' visibility,
 * texts and alpha. The blink test advances the main looper's clock with idleFor so the posted fade
 * steps run, and tearDown quits the manager's handler looper.
 */
package com.talvemex.android.jeudetarot.Views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.talvemex.android.jeudetarot.Game.GameManager;
import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayersInfoLayoutTest {
    private GameManager manager;

    @After
    public void tearDown() {
        // The null checks let this run when no manager was built or the manager has no handler.
        if (manager != null && manager.getHandler() != null) manager.getHandler().getLooper().quit();
    }

    // A three-player single game's seats: south, east and west show their players' names (a
    // disconnected remote player would show in brackets), the north seats stay hidden.
    @Test
    public void showsTheSinglePlayerTablesSeats() {
        PlayersInfoLayout layout = threePlayersSeats();
        layout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_EAST, "+42");

        int[] seats = {R.id.playerInfoSouthLayout, R.id.playerInfoEastLayout, R.id.playerInfoWestLayout};
        Player.PlayerPosition[] positions = {Player.PlayerPosition.PLAYERPOSITION_SOUTH,
                Player.PlayerPosition.PLAYERPOSITION_EAST, Player.PlayerPosition.PLAYERPOSITION_WEST};
        for (int i = 0; i < seats.length; i++) {
            View seat = layout.findViewById(seats[i]);
            assertEquals(View.VISIBLE, seat.getVisibility());
            // Seat i and position i are paired, so each seat must show the name of the manager's
            // player at that position.
            assertEquals(manager.playerAtPosition(positions[i]).getName(),
                    ((TextView) seat.findViewById(R.id.playerInfoNameTextView)).getText().toString());
        }
        assertEquals("+42", ((TextView) layout.findViewById(R.id.playerInfoEastLayout)
                .findViewById(R.id.playerInfoScoreTextView)).getText().toString());
        for (int id : new int[]{R.id.playerInfoNorthLayout, R.id.playerInfoNorthELayout, R.id.playerInfoNorthWLayout})
            assertEquals(View.GONE, layout.findViewById(id).getVisibility());
    }

    // The not-ready players blink: a player who turns ready while his seat fades out is faded back
    // in by the next fade-in step, not left transparent.
    @Test
    public void aSeatThatTurnsReadyMidFadeComesBack() {
        PlayersInfoLayout layout = threePlayersSeats();
        layout.showPlayersReadyPreFlight();
        // Each of the three players is marked not ready, and east keeps the number of the player
        // seated east.
        int east = 0;
        for (int no = 0; no < 3; no++) {
            layout.showPlayerReady(no, manager.getPlayerPosition(no), false);
            if (manager.getPlayerPosition(no) == Player.PlayerPosition.PLAYERPOSITION_EAST) east = no;
        }
        View seat = layout.findViewById(R.id.playerInfoEastLayout);

        layout.blink(true);
        // East turns ready just after blinking starts, so the seat is mid-fade when its player
        // becomes ready.
        layout.showPlayerReady(east, Player.PlayerPosition.PLAYERPOSITION_EAST, true);
        // Runs the main looper's tasks due in the next 400 ms, once with blinking on and once
        // after it is turned off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        layout.blink(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertEquals(View.VISIBLE, seat.getVisibility());
        // Full opacity, allowing 0.01 of float error.
        assertEquals(1.0f, seat.getAlpha(), 0.01f);
        // Pairs with showPlayersReadyPreFlight above.
        layout.hidePlayerReadyPostFlight();
    }

    // A three-player single game started, and its seats shown
    private PlayersInfoLayout threePlayersSeats() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GlobalVariables gv = GlobalVariables.getInstance();
        gv.gNormalTextSize = 14;
        gv.gSmallTextSize = 11;
        manager = new GameManager(activity, new Handler(Looper.getMainLooper()));
        gv.gGameManager = manager;
        manager.setNumOfPlayers(3);
        manager.setResumeLocalGame(false);
        manager.startSinglePlayerGame();

        // The cast gives null the static type View.OnClickListener, so the constructor overload
        // taking that type is chosen.
        PlayersInfoLayout layout = new PlayersInfoLayout(activity, (View.OnClickListener) null);
        layout.showPlayerLabels(3);
        return layout;
    }
}
