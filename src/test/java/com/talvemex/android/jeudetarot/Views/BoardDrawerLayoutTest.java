/*
 * Renders two board views under Robolectric from game data and reads back the text and list rows
 * they show. One test has the AI strategy play a full four-player round and hands it to
 * BoardDrawerLayout. The other gives BoardRankingsLayout a GSPacketRankings whose player list is
 * built by hand. Each test sets GlobalVariables before building its view: the game state for the
 * drawer, and a GameManager with its mode for the rankings.
 */
package com.talvemex.android.jeudetarot.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.talvemex.android.jeudetarot.Game.GameConsts.GlobalGameState;
import com.talvemex.android.jeudetarot.Game.GameManager;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSDuoTournamentRankingsPlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRankings;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.TGame.TBid;
import com.talvemex.android.jeudetarot.TGame.TBoardScore;
import com.talvemex.android.jeudetarot.TGame.TGame;
import com.talvemex.android.jeudetarot.TGame.TGameMode;
import com.talvemex.android.jeudetarot.TGame.TGameType;
import com.talvemex.android.jeudetarot.TGame.TPlayer.NoPosition;
import com.talvemex.android.jeudetarot.TGame.TRound;
import com.talvemex.android.jeudetarot.TGameEngine.TStrategy;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BoardDrawerLayoutTest {

    // A round played out by the AI, shown in the drawer: the contract line names the declarer and
    // says made or failed from points made against points needed, and the trick list holds every
    // trick plus the chien and aside rows.
    @Test
    public void showsAPlayedRoundsResultAndTricks() {
        // A set-up activity supplies the context for the views and the strings compared below.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GlobalVariables.getInstance().gGameState = GlobalGameState.GAMESTATE_PLAYINGT;
        TGame game = new TGame(NoPosition.player1, TGameType.players4, TGameMode.randomHands);
        TRound round = game.addRound(null, NoPosition.player1, TGameType.players4, false);
        // The strategy is told of the game before the round, then of the round before it is dealt
        // and played.
        TStrategy.Companion.getInstance().newGame(game, false);
        TStrategy.Companion.getInstance().newRound(round);
        // initRound returns a pair whose first item becomes the declarer bid, with player2 taking.
        round.setDeclarerBid(round.initRound(NoPosition.player2, TBid.take, true, true, false, false).getFirst());
        round.setDeclarer(NoPosition.player2);
        // The assertion requires the AI to report the round as fully played before anything is
        // drawn.
        assertTrue(round.playRoundWithAI(true, TBid.undefined, false, false, game));
        // Players are created after the round is played, so playerAtNoPosition can give player2's
        // name for the contract line.
        game.createPlayers(activity, true);

        BoardDrawerLayout drawer = new BoardDrawerLayout(activity);
        drawer.updateData(round, game, null, null, false);

        int[][] scores = round.getPlayerBoardScores();
        // Made when realised points are at least the required points in column 1; for example, 45
        // against 41 expects the reussi text, and a tie also counts as made.
        boolean made = scores[TBoardScore.pointsRealises.getValue()][1] >= scores[TBoardScore.pointsRequis.getValue()][1];
        View page = drawer.findViewById(R.id.boardRoundScoresLayout);
        String line = ((TextView) page.findViewById(R.id.boarddonneResultsReussiChuteLabel)).getText().toString();
        assertTrue(line, line.contains(game.playerAtNoPosition(NoPosition.player2).getName()));
        assertTrue(line, line.contains(activity.getString(made ? R.string.boarddonneresults_reussi : R.string.boarddonneresults_chute)));
        // For example, a round of 18 tricks must give an adapter count of 20.
        assertEquals(round.getTricks().size() + 2,
                ((ListView) page.findViewById(R.id.boarddonneResultsPlisListView)).getAdapter().getCount());
        Button continueButton = drawer.findViewById(R.id.boardcontinueButton);
        // After a finished round the continue button must be enabled and labelled with
        // button_continue.
        assertTrue(continueButton.isEnabled());
        assertEquals(activity.getString(R.string.button_continue), continueButton.getText().toString());
    }

    // The Face a face (game mode 10) rankings page: the duo tournament players it is given show
    // their rank and name in the list, under the header row
    @Test
    public void faceAFaceRankingsRowsShowTheirPlayers() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The GameManager is built with null arguments; it only carries the game mode that the
        // rankings layout reads.
        GlobalVariables.getInstance().gGameManager = new GameManager(null, null);
        GlobalVariables.getInstance().gGameManager.setGameMode(10);
        BoardRankingsLayout rankings = new BoardRankingsLayout(activity, null);
        rankings.initGame(4);
        // The packet's own list is replaced with the single player below, so only that row is
        // drawn.
        GSPacketRankings packet = new GSPacketRankings(new byte[12]);
        GSDuoTournamentRankingsPlayer player = new GSDuoTournamentRankingsPlayer();
        player.mRank = 2;
        player.mName = "Margot";
        packet.mDuoTournamentRankingsPlayerList = new ArrayList<>();
        packet.mDuoTournamentRankingsPlayerList.add(player);
        rankings.updateRankingsList(packet, true);

        ListView list = rankings.findViewById(R.id.boardrankingsListView);
        // Position 1 is the first player row, since position 0 is the header.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Margot", ((TextView) row.findViewById(R.id.listrowNameTextView)).getText().toString());
        // For mRank 2, the rank column is expected to show the text 3.
        assertEquals("3", ((TextView) row.findViewById(R.id.listrowRankTextView)).getText().toString());
    }
}
