/*
 * Lays out and updates up to six seat panels (south, east, north-east, north, north-west, west)
 * around the play area, with the seats in use chosen by the player count given to
 * showPlayerLabels. Seat data comes from the game manager in GlobalVariables, and later score,
 * progress and ready updates are sent to the panel for a seat, looked up by id. A ready-check
 * blink runs as a loop of steps: a java.util.Timer waits, its task posts an empty message to the
 * game fragment's Handler, and blink(showLayout) runs a 300 ms fade-out of not-ready panels or a
 * fade-in. The end listener of each fade schedules the next Timer. The methods share the player
 * count, a five-entry ready array, the blink flag, and the single pending Timer and AnimatorSet.
 */
package com.talvemex.android.jeudetarot.Views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.Activities.MainActivity;
import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import static com.talvemex.android.jeudetarot.Game.Player.PlayerPosition.PLAYERPOSITION_EAST;
import static com.talvemex.android.jeudetarot.Game.Player.PlayerPosition.PLAYERPOSITION_NORTH;
import static com.talvemex.android.jeudetarot.Game.Player.PlayerPosition.PLAYERPOSITION_NORTHEAST;
import static com.talvemex.android.jeudetarot.Game.Player.PlayerPosition.PLAYERPOSITION_NORTHWEST;
import static com.talvemex.android.jeudetarot.Game.Player.PlayerPosition.PLAYERPOSITION_SOUTH;
import static com.talvemex.android.jeudetarot.Game.Player.PlayerPosition.PLAYERPOSITION_WEST;
import static com.talvemex.android.jeudetarot.Game.Player.PlayerType.PLAYERTYPE_COMPUTER;

/**
 * Children are measured and placed only in onLayout, and each panel is found by its id rather than
 * by child index, so the order of the panels in the inflated layout does not change where they
 * appear.
 */
public class PlayersInfoLayout extends ViewGroup {

    /**
     * Seat set selector: 3 and 5 each pick their own seats, and every other value, including this
     * default of 4, uses south, east, north and west. Only showPlayerLabels sets it, and the
     * progress and post-flight methods read it, so showPlayerLabels has to run first for those
     * methods to reach the right panels.
     */
    private int mNumOfPlayers = 4;

    /**
     * Ready state per player number 0..4: -1 means not tracked, 0 not ready, 1 ready. The fade-out
     * step dims only entries at 0 and the fade-in step restores entries at 0 or 1, so a player
     * left at -1 never blinks.
     */
    private int[] mPlayersReady = null;
    /**
     * True from showPlayersReadyPreFlight until hidePlayerReadyPostFlight. It stops a second
     * pre-flight call from resetting the ready array, and the fade-in end listener reads it to
     * decide whether to queue another fade-out.
     */
    private boolean mBlinkActive = false;
    /**
     * The single pending blink-step timer, or null. Each step creates a new Timer for one delayed
     * task, and stopBlinkTimer cancels the old one first, so at most one step waits at a time.
     */
    private Timer mBlinkTimer = null;
    /**
     * The fade set now running, or null once its end listener has run; blink cancels it so the
     * previous fade is stopped before the next one starts.
     */
    private AnimatorSet mBlinkAnimatorSet = null;

    /**
     * Inflation constructor for XML use; the panels themselves are added by init.
     */
    public PlayersInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /**
     * Programmatic constructor; it builds the same child panels through init as the XML
     * constructor.
     */
    public PlayersInfoLayout(Context context, OnClickListener playerInfoClickListener) {
        super(context);

        init(context);
    }

    /**
     * Fills and shows the panels for the seats that numOfPlayers uses and hides the seats it does
     * not use. A used seat is filled only when the game manager returns a player for that
     * position; when it returns null, that panel keeps its previous content and visibility.
     */
    public void showPlayerLabels(int numOfPlayers) {

        // Stored before the branches so that later progress, hide and post-flight calls use the
        // same seat set chosen here.
        mNumOfPlayers = numOfPlayers;
        if (mNumOfPlayers == 3) {
            Player player = GlobalVariables.getInstance().gGameManager.playerAtPosition(PLAYERPOSITION_SOUTH);
            if (player != null) {
                PlayerInfoLayout playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoSouthLayout);
                playerInfoLayout.setPlayerPosition(PLAYERPOSITION_SOUTH);
                playerInfoLayout.setPlayerType(player.getType(), player.getNo(), player.getAvatar(), player.getCountryCode());
                playerInfoLayout.setPlayerName(player.getName());
                // Only a player who is neither connected, nor local, nor a computer is passed
                // false, so local humans and computer players always show as connected.
                playerInfoLayout.setPlayerConnected(player.getConnected() || player.getLocal() || player.getType() == PLAYERTYPE_COMPUTER);
                playerInfoLayout.setVisibility(VISIBLE);
                // A new name, avatar or flag can change the panel's size, so a fresh layout pass
                // and a redraw are both requested.
                playerInfoLayout.requestLayout();
                playerInfoLayout.invalidate();
            }
            player = GlobalVariables.getInstance().gGameManager.playerAtPosition(PLAYERPOSITION_EAST);
            if (player != null) {
                PlayerInfoLayout playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoEastLayout);
                playerInfoLayout.setPlayerPosition(PLAYERPOSITION_EAST);
                playerInfoLayout.setPlayerType(player.getType(), player.getNo(), player.getAvatar(), player.getCountryCode());
                playerInfoLayout.setPlayerName(player.getName());
                playerInfoLayout.setPlayerConnected(player.getConnected() || player.getLocal() || player.getType() == PLAYERTYPE_COMPUTER);
                playerInfoLayout.setVisibility(VISIBLE);
                playerInfoLayout.requestLayout();
                playerInfoLayout.invalidate();
            }
            // Three players sit south, east and west; all three north slots are set to GONE, which
            // onLayout then skips entirely.
            PlayerInfoLayout playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoNorthELayout);
            playerInfoLayout.setVisibility(GONE);
            playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoNorthLayout);
            playerInfoLayout.setVisibility(GONE);
            playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoNorthWLayout);
            playerInfoLayout.setVisibility(GONE);
            player = GlobalVariables.getInstance().gGameManager.playerAtPosition(PLAYERPOSITION_WEST);
            if (player != null) {
                playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoWestLayout);
                playerInfoLayout.setPlayerPosition(PLAYERPOSITION_WEST);
                playerInfoLayout.setPlayerType(player.getType(), player.getNo(), player.getAvatar(), player.getCountryCode());
                playerInfoLayout.setPlayerName(player.getName());
                playerInfoLayout.setPlayerConnected(player.getConnected() || player.getLocal() || player.getType() == PLAYERTYPE_COMPUTER);
                playerInfoLayout.setVisibility(VISIBLE);
                playerInfoLayout.requestLayout();
                playerInfoLayout.invalidate();
            }
        } else if (mNumOfPlayers == 5) {
            Player player = GlobalVariables.getInstance().gGameManager.playerAtPosition(PLAYERPOSITION_SOUTH);
            if (player != null) {
                PlayerInfoLayout playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoSouthLayout);
                playerInfoLayout.setPlayerPosition(PLAYERPOSITION_SOUTH);
                playerInfoLayout.setPlayerType(player.getType(), player.getNo(), player.getAvatar(), player.getCountryCode());
                playerInfoLayout.setPlayerName(player.getName());
                playerInfoLayout.setPlayerConnected(player.getConnected() || player.getLocal() || player.getType() == PLAYERTYPE_COMPUTER);
                playerInfoLayout.setVisibility(VISIBLE);
                playerInfoLayout.requestLayout();
                playerInfoLayout.invalidate();
            }
            player = GlobalVariables.getInstance().gGameManager.playerAtPosition(PLAYERPOSITION_EAST);
            if (player != null) {
                PlayerInfoLayout playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoEastLayout);
                playerInfoLayout.setPlayerPosition(PLAYERPOSITION_EAST);
                playerInfoLayout.setPlayerType(player.getType(), player.getNo(), player.getAvatar(), player.getCountryCode());
                playerInfoLayout.setPlayerName(player.getName());
                playerInfoLayout.setPlayerConnected(player.getConnected() || player.getLocal() || player.getType() == PLAYERTYPE_COMPUTER);
                playerInfoLayout.setVisibility(VISIBLE);
                playerInfoLayout.requestLayout();
                playerInfoLayout.invalidate();
            }
            // The north-east panel is fetched before its player is checked; if no player sits
            // there it keeps whatever state it had.
            PlayerInfoLayout playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoNorthELayout);
            player = GlobalVariables.getInstance().gGameManager.playerAtPosition(PLAYERPOSITION_NORTHEAST);
            if (player != null) {
                playerInfoLayout.setPlayerPosition(PLAYERPOSITION_NORTHEAST);
                playerInfoLayout.setPlayerType(player.getType(), player.getNo(), player.getAvatar(), player.getCountryCode());
                playerInfoLayout.setPlayerName(player.getName());
                playerInfoLayout.setPlayerConnected(player.getConnected() || player.getLocal() || player.getType() == PLAYERTYPE_COMPUTER);
                playerInfoLayout.setVisibility(VISIBLE);
                playerInfoLayout.requestLayout();
                playerInfoLayout.invalidate();
            }
            playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoNorthLayout);
            playerInfoLayout.setVisibility(GONE);
            // This lookup is kept for the north-west block below, which changes the panel only
            // when a player sits at that seat.
            playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoNorthWLayout);
            player = GlobalVariables.getInstance().gGameManager.playerAtPosition(PLAYERPOSITION_NORTHWEST);
            if (player != null) {
                playerInfoLayout.setPlayerPosition(PLAYERPOSITION_NORTHWEST);
                playerInfoLayout.setPlayerType(player.getType(), player.getNo(), player.getAvatar(), player.getCountryCode());
                playerInfoLayout.setPlayerName(player.getName());
                playerInfoLayout.setPlayerConnected(player.getConnected() || player.getLocal() || player.getType() == PLAYERTYPE_COMPUTER);
                playerInfoLayout.setVisibility(VISIBLE);
                playerInfoLayout.requestLayout();
                playerInfoLayout.invalidate();
            }
            player = GlobalVariables.getInstance().gGameManager.playerAtPosition(PLAYERPOSITION_WEST);
            if (player != null) {
                playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoWestLayout);
                playerInfoLayout.setPlayerPosition(PLAYERPOSITION_WEST);
                playerInfoLayout.setPlayerType(player.getType(), player.getNo(), player.getAvatar(), player.getCountryCode());
                playerInfoLayout.setPlayerName(player.getName());
                playerInfoLayout.setPlayerConnected(player.getConnected() || player.getLocal() || player.getType() == PLAYERTYPE_COMPUTER);
                playerInfoLayout.setVisibility(VISIBLE);
                playerInfoLayout.requestLayout();
                playerInfoLayout.invalidate();
            }
        } else {
            Player player = GlobalVariables.getInstance().gGameManager.playerAtPosition(PLAYERPOSITION_SOUTH);
            if (player != null) {
                PlayerInfoLayout playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoSouthLayout);
                playerInfoLayout.setPlayerPosition(PLAYERPOSITION_SOUTH);
                playerInfoLayout.setPlayerType(player.getType(), player.getNo(), player.getAvatar(), player.getCountryCode());
                playerInfoLayout.setPlayerName(player.getName());
                playerInfoLayout.setPlayerConnected(player.getConnected() || player.getLocal() || player.getType() == PLAYERTYPE_COMPUTER);
                playerInfoLayout.setVisibility(VISIBLE);
                playerInfoLayout.requestLayout();
                playerInfoLayout.invalidate();
            }
            player = GlobalVariables.getInstance().gGameManager.playerAtPosition(PLAYERPOSITION_EAST);
            if (player != null) {
                PlayerInfoLayout playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoEastLayout);
                playerInfoLayout.setPlayerPosition(PLAYERPOSITION_EAST);
                playerInfoLayout.setPlayerType(player.getType(), player.getNo(), player.getAvatar(), player.getCountryCode());
                playerInfoLayout.setPlayerName(player.getName());
                playerInfoLayout.setPlayerConnected(player.getConnected() || player.getLocal() || player.getType() == PLAYERTYPE_COMPUTER);
                playerInfoLayout.setVisibility(VISIBLE);
                playerInfoLayout.requestLayout();
                playerInfoLayout.invalidate();
            }
            PlayerInfoLayout playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoNorthELayout);
            playerInfoLayout.setVisibility(GONE);
            playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoNorthLayout);
            // North is filled only in this branch; in the 3- and 5-player branches it is hidden
            // instead.
            player = GlobalVariables.getInstance().gGameManager.playerAtPosition(PLAYERPOSITION_NORTH);
            if (player != null) {
                playerInfoLayout.setPlayerPosition(PLAYERPOSITION_NORTH);
                playerInfoLayout.setPlayerType(player.getType(), player.getNo(), player.getAvatar(), player.getCountryCode());
                playerInfoLayout.setPlayerName(player.getName());
                playerInfoLayout.setPlayerConnected(player.getConnected() || player.getLocal() || player.getType() == PLAYERTYPE_COMPUTER);
                playerInfoLayout.setVisibility(VISIBLE);
                playerInfoLayout.requestLayout();
                playerInfoLayout.invalidate();
            }
            playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoNorthWLayout);
            playerInfoLayout.setVisibility(GONE);
            player = GlobalVariables.getInstance().gGameManager.playerAtPosition(PLAYERPOSITION_WEST);
            if (player != null) {
                playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoWestLayout);
                playerInfoLayout.setPlayerPosition(PLAYERPOSITION_WEST);
                playerInfoLayout.setPlayerType(player.getType(), player.getNo(), player.getAvatar(), player.getCountryCode());
                playerInfoLayout.setPlayerName(player.getName());
                playerInfoLayout.setPlayerConnected(player.getConnected() || player.getLocal() || player.getType() == PLAYERTYPE_COMPUTER);
                playerInfoLayout.setVisibility(VISIBLE);
                playerInfoLayout.requestLayout();
                playerInfoLayout.invalidate();
            }
        }
    }

    /**
     * Sets the score text on the panel for any of the six seats, whatever the current player
     * count; a GONE panel receives the text but does not show it. Any other position falls to
     * default and is ignored.
     */
    public void setPlayerScore(Player.PlayerPosition playerPosition, String score) {

        PlayerInfoLayout playerInfoLayout;
        switch (playerPosition) {
            case PLAYERPOSITION_SOUTH:
                playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoSouthLayout);
                playerInfoLayout.setPlayerScore(score);
                playerInfoLayout.requestLayout();
                playerInfoLayout.invalidate();
                break;
            case PLAYERPOSITION_EAST:
                playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoEastLayout);
                playerInfoLayout.setPlayerScore(score);
                playerInfoLayout.requestLayout();
                playerInfoLayout.invalidate();
                break;
            case PLAYERPOSITION_NORTHEAST:
                playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoNorthELayout);
                playerInfoLayout.setPlayerScore(score);
                playerInfoLayout.requestLayout();
                playerInfoLayout.invalidate();
                break;
            case PLAYERPOSITION_NORTH:
                playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoNorthLayout);
                playerInfoLayout.setPlayerScore(score);
                playerInfoLayout.requestLayout();
                playerInfoLayout.invalidate();
                break;
            case PLAYERPOSITION_NORTHWEST:
                playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoNorthWLayout);
                playerInfoLayout.setPlayerScore(score);
                playerInfoLayout.requestLayout();
                playerInfoLayout.invalidate();
                break;
            case PLAYERPOSITION_WEST:
                playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoWestLayout);
                playerInfoLayout.setPlayerScore(score);
                playerInfoLayout.requestLayout();
                playerInfoLayout.invalidate();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the progress indicator on the panel of the given seat and hides it on every other seat
     * of the current seat set. progressPercentage and playTimer are passed to that panel
     * unchanged.
     */
    public void showProgressView(Player.PlayerPosition playerPosition, float progressPercentage, boolean playTimer) {

        // The branches repeat the seat sets of showPlayerLabels; a position outside the current
        // set reaches default and changes nothing, so any indicator already shown stays as it was.
        if (mNumOfPlayers == 3) {
            switch (playerPosition) {
                // Only the three seats used by a 3-player game are touched in this branch.
                case PLAYERPOSITION_SOUTH:
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoSouthLayout)).showProgressView(progressPercentage, playTimer);

                    ((PlayerInfoLayout) findViewById(R.id.playerInfoEastLayout)).hideProgressView();
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoWestLayout)).hideProgressView();
                    break;

                case PLAYERPOSITION_EAST:
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoSouthLayout)).hideProgressView();

                    ((PlayerInfoLayout) findViewById(R.id.playerInfoEastLayout)).showProgressView(progressPercentage, playTimer);

                    ((PlayerInfoLayout) findViewById(R.id.playerInfoWestLayout)).hideProgressView();
                    break;

                case PLAYERPOSITION_WEST:
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoSouthLayout)).hideProgressView();
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoEastLayout)).hideProgressView();

                    ((PlayerInfoLayout) findViewById(R.id.playerInfoWestLayout)).showProgressView( progressPercentage, playTimer);
                    break;

                // NORTH, NORTHEAST and NORTHWEST land here when there are three players.
                default:
                    break;
            }
        } else if (mNumOfPlayers == 5) {
            // Five-seat set: the panel for the given seat is shown and the other four seats are
            // hidden.
            switch (playerPosition) {
                case PLAYERPOSITION_SOUTH:
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoSouthLayout)).showProgressView(progressPercentage, playTimer);
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoEastLayout)).hideProgressView();
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoNorthELayout)).hideProgressView();
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoNorthWLayout)).hideProgressView();
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoWestLayout)).hideProgressView();
                    break;

                case PLAYERPOSITION_EAST:
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoSouthLayout)).hideProgressView();
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoEastLayout)).showProgressView(progressPercentage, playTimer);
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoNorthELayout)).hideProgressView();
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoNorthWLayout)).hideProgressView();
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoWestLayout)).hideProgressView();
                    break;

                case PLAYERPOSITION_NORTHEAST:
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoSouthLayout)).hideProgressView();
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoEastLayout)).hideProgressView();
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoNorthELayout)).showProgressView(progressPercentage, playTimer);
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoNorthWLayout)).hideProgressView();
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoWestLayout)).hideProgressView();
                    break;

                case PLAYERPOSITION_NORTHWEST:
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoSouthLayout)).hideProgressView();
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoEastLayout)).hideProgressView();
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoNorthELayout)).hideProgressView();
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoNorthWLayout)).showProgressView(progressPercentage, playTimer);
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoWestLayout)).hideProgressView();
                    break;

                case PLAYERPOSITION_WEST:
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoSouthLayout)).hideProgressView();
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoEastLayout)).hideProgressView();
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoNorthELayout)).hideProgressView();
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoNorthWLayout)).hideProgressView();
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoWestLayout)).showProgressView(progressPercentage, playTimer);
                    break;

                // NORTH lands here in the five-seat set, because that seat is not used.
                default:
                    break;
            }
        } else {
            // Four-seat set, also used for any player count other than 3 or 5.
            switch (playerPosition) {
                case PLAYERPOSITION_SOUTH:
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoSouthLayout)).showProgressView(progressPercentage, playTimer);
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoEastLayout)).hideProgressView();
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoNorthLayout)).hideProgressView();
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoWestLayout)).hideProgressView();
                    break;

                case PLAYERPOSITION_EAST:
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoSouthLayout)).hideProgressView();
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoEastLayout)).showProgressView(progressPercentage, playTimer);
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoNorthLayout)).hideProgressView();
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoWestLayout)).hideProgressView();
                    break;

                case PLAYERPOSITION_NORTH:
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoSouthLayout)).hideProgressView();
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoEastLayout)).hideProgressView();
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoNorthLayout)).showProgressView(progressPercentage, playTimer);
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoWestLayout)).hideProgressView();
                    break;

                case PLAYERPOSITION_WEST:
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoSouthLayout)).hideProgressView();
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoEastLayout)).hideProgressView();
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoNorthLayout)).hideProgressView();
                    ((PlayerInfoLayout) findViewById(R.id.playerInfoWestLayout)).showProgressView(progressPercentage, playTimer);
                    break;

                // NORTHEAST and NORTHWEST land here in the four-seat set.
                default:
                    break;
            }
        }
    }

    /**
     * Hides the progress indicator on the seats of the current seat set only; panels outside that
     * set are not touched by this call.
     */
    public void hideProgressView() {

        if (mNumOfPlayers == 3) {
            ((PlayerInfoLayout) findViewById(R.id.playerInfoSouthLayout)).hideProgressView();
            ((PlayerInfoLayout) findViewById(R.id.playerInfoEastLayout)).hideProgressView();
            ((PlayerInfoLayout) findViewById(R.id.playerInfoWestLayout)).hideProgressView();
        } else if (mNumOfPlayers == 5) {
            ((PlayerInfoLayout) findViewById(R.id.playerInfoSouthLayout)).hideProgressView();
            ((PlayerInfoLayout) findViewById(R.id.playerInfoEastLayout)).hideProgressView();
            ((PlayerInfoLayout) findViewById(R.id.playerInfoNorthELayout)).hideProgressView();
            ((PlayerInfoLayout) findViewById(R.id.playerInfoNorthWLayout)).hideProgressView();
            ((PlayerInfoLayout) findViewById(R.id.playerInfoWestLayout)).hideProgressView();
        } else {
            ((PlayerInfoLayout) findViewById(R.id.playerInfoSouthLayout)).hideProgressView();
            ((PlayerInfoLayout) findViewById(R.id.playerInfoEastLayout)).hideProgressView();
            ((PlayerInfoLayout) findViewById(R.id.playerInfoNorthLayout)).hideProgressView();
            ((PlayerInfoLayout) findViewById(R.id.playerInfoWestLayout)).hideProgressView();
        }
    }

    public void showPlayersReadyPreFlight() {

        // The blink is started only once: a second call while it is active does nothing, so ready
        // states already recorded are not wiped.
        if (!mBlinkActive) {
            //
            // Initialize the ready array
            //
            for (int playerNo = 0; playerNo < 5; playerNo++) {
                // Every player starts untracked (-1), so no panel fades until showPlayerReady
                // records a 0 for that player.
                mPlayersReady[playerNo] = -1;
            }

            //
            // Activate the blink
            //
            mBlinkActive = true;

            //
            // Start the blink timer
            //
            startBlinkTimer();
        }
    }

    /**
     * Records one player's ready state for the blink and marks it on the panel. playerNo indexes
     * the five-entry array, so it must be 0..4 or the store throws ArrayIndexOutOfBoundsException.
     * The blink steps find this player's panel through the game manager's
     * getPlayerPosition(playerNo), not through playerPosition.
     */
    public void showPlayerReady(int playerNo, Player.PlayerPosition playerPosition, boolean playerReady) {

        //
        // Update the player's ReadyFlag
        //
        mPlayersReady[playerNo] = playerReady ? 1 : 0;

        //
        // Update the player info
        //
        PlayerInfoLayout playerInfoLayout = getPlayerInfoLayout(playerPosition);
        // An unknown position gives null, and then only the ready array is updated.
        if (playerInfoLayout != null) {
            playerInfoLayout.showPlayerReady(playerReady);

            //
            // Make sure the player info is visible
            //
            if (playerReady) {
                // A ready player is shown at once: if the blink had made the panel INVISIBLE,
                // visibility and alpha are restored here. Because its entry is now 1, later
                // fade-out steps leave that panel alone.
                if (playerInfoLayout.getVisibility() != VISIBLE) {
                    playerInfoLayout.setVisibility(VISIBLE);
                    playerInfoLayout.setAlpha(1.0f);
                }
            }
        }
    }

    /**
     * Clears only the ready mark on the panel; the ready array keeps its value, so the blink steps
     * still treat the player as before.
     */
    public void hidePlayerReady(Player.PlayerPosition playerPosition) {

        PlayerInfoLayout playerInfoLayout = getPlayerInfoLayout(playerPosition);
        if (playerInfoLayout != null) {
            playerInfoLayout.hidePlayerReady();
        }
    }

    /**
     * Ends the ready-check blink. It cancels the pending timer first so no queued step fires,
     * starts a final fade-in while the flag is still set, clears the flag, and then forces every
     * panel of the current seat set to visible and opaque. The ready array is not reset here; the
     * next pre-flight call resets it.
     */
    public void hidePlayerReadyPostFlight() {

        //
        // Stop the blink timer
        //
        stopBlinkTimer();

        //
        // Fade in any layout that is currently hidden
        //
        if (mBlinkActive) {

            // Run only if the blink was active, so panels left INVISIBLE or part-faded by the last
            // fade-out are brought back over 300 ms.
            hideBlinkTimerFired();
        }

        //
        // Deactivate the blink
        //
        mBlinkActive = false;

        //
        // Make sure all layouts are fully visible
        //
        if (mNumOfPlayers == 3) {
            // Visibility and alpha are set to their final values directly, so the panels are fully
            // shown even if the fade-in above had nothing to animate or is cancelled later.
            PlayerInfoLayout playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoSouthLayout);
            playerInfoLayout.setAlpha(1.0f);
            playerInfoLayout.setVisibility(VISIBLE);

            playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoEastLayout);
            playerInfoLayout.setVisibility(VISIBLE);
            playerInfoLayout.setAlpha(1.0f);

            playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoWestLayout);
            playerInfoLayout.setVisibility(VISIBLE);
            playerInfoLayout.setAlpha(1.0f);
        } else if (mNumOfPlayers == 5) {

            PlayerInfoLayout playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoSouthLayout);
            playerInfoLayout.setVisibility(VISIBLE);
            playerInfoLayout.setAlpha(1.0f);

            playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoEastLayout);
            playerInfoLayout.setVisibility(VISIBLE);
            playerInfoLayout.setAlpha(1.0f);

            playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoNorthELayout);
            playerInfoLayout.setVisibility(VISIBLE);
            playerInfoLayout.setAlpha(1.0f);

            playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoNorthWLayout);
            playerInfoLayout.setVisibility(VISIBLE);
            playerInfoLayout.setAlpha(1.0f);

            playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoWestLayout);
            playerInfoLayout.setVisibility(VISIBLE);
            playerInfoLayout.setAlpha(1.0f);
        } else {
            PlayerInfoLayout playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoSouthLayout);
            playerInfoLayout.setVisibility(VISIBLE);
            playerInfoLayout.setAlpha(1.0f);

            playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoEastLayout);
            playerInfoLayout.setVisibility(VISIBLE);
            playerInfoLayout.setAlpha(1.0f);

            playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoNorthLayout);
            playerInfoLayout.setVisibility(VISIBLE);
            playerInfoLayout.setAlpha(1.0f);

            playerInfoLayout = (PlayerInfoLayout) findViewById(R.id.playerInfoWestLayout);
            playerInfoLayout.setVisibility(VISIBLE);
            playerInfoLayout.setAlpha(1.0f);
        }
    }

    /**
     * Measures the panel for a seat with AT_MOST limits of half the screen width and 30% of the
     * play-area height, and returns the measured width, or 0 for an unknown position. For example,
     * a 1080 px wide screen and a 1600 px play height give caps of 540 px and 480 px.
     */
    public int getPlayerInfoWidth(Player.PlayerPosition playerPosition) {

        GlobalVariables globalVariables = GlobalVariables.getInstance();

        PlayerInfoLayout playerInfoLayout = getPlayerInfoLayout(playerPosition);
        if (playerInfoLayout != null) {

            // The limits differ from onLayout, which allows 35% height for every seat except
            // south, and onLayout measures again, so the stored measurement lasts only until the
            // next layout pass.
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(globalVariables.gScreenWidthPixels / 2, MeasureSpec.AT_MOST);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(globalVariables.gScreenPlayHeightPixels * 30 / 100, MeasureSpec.AT_MOST);
            playerInfoLayout.measure(widthMeasureSpec, heightMeasureSpec);

            return playerInfoLayout.getMeasuredWidth();
        }

        return 0;
    }

    /**
     * Height counterpart of getPlayerInfoWidth, with the same limits; it measures the panel again
     * instead of reusing the result of the width call.
     */
    public int getPlayerInfoHeight(Player.PlayerPosition playerPosition) {

        GlobalVariables globalVariables = GlobalVariables.getInstance();

        PlayerInfoLayout playerInfoLayout = getPlayerInfoLayout(playerPosition);
        if (playerInfoLayout != null) {

            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(globalVariables.gScreenWidthPixels / 2, MeasureSpec.AT_MOST);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(globalVariables.gScreenPlayHeightPixels * 30 / 100, MeasureSpec.AT_MOST);
            playerInfoLayout.measure(widthMeasureSpec, heightMeasureSpec);

            return playerInfoLayout.getMeasuredHeight();
        }
        return 0;
    }

    /**
     * Runs one blink step: true starts the fade-out of not-ready panels and false starts the
     * fade-in. Any fade set still running is cancelled first, so only the new set drives the
     * panels' alpha.
     */
    public void blink(boolean showLayout) {

        if (mBlinkAnimatorSet != null) {
            mBlinkAnimatorSet.cancel();
        }

        if (showLayout) {
            showBlinkTimerFired();
        } else {
            hideBlinkTimerFired();
        }
    }

    /**
     * Fade-out step. It acts only if some player's entry is 0, and then builds one AnimatorSet
     * that takes every entry-0 panel from its current alpha to 0 in 300 ms. The outer loop only
     * finds the first 0 entry and breaks after starting the set, so one set is built per call.
     * With no 0 entry, nothing happens and this method schedules no further step.
     */
    private void showBlinkTimerFired() {

        //
        // Fade out the player info
        //
        for (int playerNo = 0; playerNo < 5; playerNo++) {

            if (mPlayersReady[playerNo] == 0) {

                mBlinkAnimatorSet = new AnimatorSet();
                ArrayList<Animator> animators = new ArrayList<>();

                for (int playerNo2 = 0; playerNo2 < 5; playerNo2++) {
                    if (mPlayersReady[playerNo2] == 0) {
                        // Each player number is mapped to its current seat by the game manager, so
                        // the fade follows the current seating and not the playerPosition passed
                        // to showPlayerReady.
                        Player.PlayerPosition playerPosition = GlobalVariables.getInstance().gGameManager.getPlayerPosition(playerNo2);

                        PlayerInfoLayout playerInfoLayout = getPlayerInfoLayout(playerPosition);
                        if (playerInfoLayout != null) {
                            // Starting from the current alpha rather than 1 means a panel caught
                            // mid-fade carries on from where it is instead of jumping.
                            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(playerInfoLayout,
                                    "alpha", new float[]{playerInfoLayout.getAlpha(), 0.0f}).setDuration(300);
                            animators.add(objectAnimator);
                        }
                    }
                }
                // playTogether runs all the fades at once, so every not-ready panel dims in step.
                mBlinkAnimatorSet.playTogether(animators);

                // Everything after the fade happens in this end listener: the set reference is
                // cleared, any pending timer is cancelled, and the hidden period begins.
                mBlinkAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        //
                        // The AnimatorSet has ended
                        //
                        mBlinkAnimatorSet = null;

                        //
                        // Stop the blink timer
                        //
                        stopBlinkTimer();

                        //
                        // Set the visibility of the players that are not ready
                        //
                        for (int playerNo = 0; playerNo < 5; playerNo++) {

                            // The faded panels become INVISIBLE rather than GONE, so they keep
                            // their slot in onLayout and no other panel moves.
                            if (mPlayersReady[playerNo] == 0) {
                                Player.PlayerPosition playerPosition = GlobalVariables.getInstance().gGameManager.getPlayerPosition(playerNo);
                                PlayerInfoLayout playerInfoLayout = getPlayerInfoLayout(playerPosition);
                                if (playerInfoLayout != null) {
                                    playerInfoLayout.setVisibility(INVISIBLE);
                                }
                            }
                        }

                        //
                        // Start the hide blink timer
                        //
                        HideBlinkTimerTask hideTimerTask = new HideBlinkTimerTask();
                        // The panels stay hidden for 1000 ms before HideBlinkTimerTask asks for
                        // the fade-in step.
                        mBlinkTimer = new Timer();
                        mBlinkTimer.schedule(hideTimerTask, 1000);
                    }
                });
                // start returns at once; the rest of the step happens later in the end listener.
                mBlinkAnimatorSet.start();

                break;
            }
        }
    }

    /**
     * Fade-in half of the blink. It is also called once from hidePlayerReadyPostFlight to restore
     * hidden layouts. Only layouts that are currently not VISIBLE or not fully opaque get an
     * animator. If every layout is already visible and opaque, the set is started with no children
     * and ends at once, which still runs
     * the listener.
     */
    private void hideBlinkTimerFired() {

        //
        // Fade in the player info
        //
        for (int playerNo = 0; playerNo < 5; playerNo++) {

            // Fade-in considers every tracked player, ready or not; entries at -1 are skipped.
            if ((mPlayersReady[playerNo] == 0) || (mPlayersReady[playerNo] == 1)) {

                mBlinkAnimatorSet = new AnimatorSet();
                ArrayList<Animator> animators = new ArrayList<>();

                for (int playerNo2 = 0; playerNo2 < 5; playerNo2++) {
                    if ((mPlayersReady[playerNo2] == 0) || (mPlayersReady[playerNo2] == 1)) {
                        Player.PlayerPosition playerPosition = GlobalVariables.getInstance().gGameManager.getPlayerPosition(playerNo2);
                        PlayerInfoLayout playerInfoLayout = getPlayerInfoLayout(playerPosition);
                        if (playerInfoLayout != null) {
                            // Visibility is set to VISIBLE before the alpha animation starts,
                            // because an INVISIBLE view is not drawn and its fade would not be
                            // seen.
                            if ((playerInfoLayout.getVisibility() != VISIBLE) || (playerInfoLayout.getAlpha() < 1.0f)) {
                                playerInfoLayout.setVisibility(VISIBLE);
                            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(playerInfoLayout,
                                    "alpha", new float[]{playerInfoLayout.getAlpha(), 1.0f}).setDuration(300);
                            animators.add(objectAnimator);
                            }
                        }
                    }
                }
                mBlinkAnimatorSet.playTogether(animators);

                mBlinkAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        //
                        // The AnimatorSet has ended
                        //
                        mBlinkAnimatorSet = null;

                        //
                        // Stop the blink timer
                        //
                        stopBlinkTimer();

                        //
                        // Start the show blink timer
                        //
                        if (mBlinkActive) {
                            // The loop continues only while the blink is active: the panels stay
                            // shown for 2000 ms before the next fade-out is requested. If each
                            // posted message leads straight to the matching blink call, one full
                            // cycle takes 300 + 1000 + 300 + 2000 = 3600 ms.
                            ShowBlinkTimerTask showTimerTask = new ShowBlinkTimerTask();
                            mBlinkTimer = new Timer();
                            mBlinkTimer.schedule(showTimerTask, 2000);
                        }
                    }
                });
                mBlinkAnimatorSet.start();

                break;
            }
        }
    }

    /**
     * Replaces any pending step with a fade-out request after 1000 ms; this first wait is shorter
     * than the 2000 ms wait between later cycles.
     */
    private void startBlinkTimer() {

        //
        // Stop the blink timer
        //
        stopBlinkTimer();

        //
        // Start a timer for the first time, use 1 second
        //
        ShowBlinkTimerTask showTimerTask = new ShowBlinkTimerTask();
        mBlinkTimer = new Timer();
        mBlinkTimer.schedule(showTimerTask, 1000);
    }

    /**
     * Does nothing when no step is pending. A cancelled java.util.Timer cannot schedule again,
     * which is why every step creates a new Timer instead of reusing this one.
     */
    private void stopBlinkTimer() {

        if (mBlinkTimer != null) {

            mBlinkTimer.cancel();
            mBlinkTimer = null;
        }
    }

    /**
     * Runs on the Timer's own background thread, not the UI thread, so it only posts an empty
     * message to the game fragment's Handler and does not touch any view. The view's context must
     * be a MainActivity for the cast to succeed. If the fragment or its Handler is null, the step
     * is dropped and nothing further is scheduled from here.
     */
    class ShowBlinkTimerTask extends TimerTask {
        public void run() {

            //
            // Ask the game fragment to run the next blink step
            //
            if (((MainActivity) getContext()).getGameFragment() != null) {
                if (((MainActivity) getContext()).getGameFragment().getHandler() != null) {
                    ((MainActivity) getContext()).getGameFragment().getHandler().sendEmptyMessage(265);
                }
            }
        }
    }

    /**
     * Queued 1000 ms after a fade-out ends; it has the same threading and null checks as
     * ShowBlinkTimerTask but posts its own message code.
     */
    class HideBlinkTimerTask extends TimerTask {
        public void run() {

            //
            // Ask the game fragment to run the next blink step
            //
            if (((MainActivity) getContext()).getGameFragment() != null) {
                if (((MainActivity) getContext()).getGameFragment().getHandler() != null) {
                    ((MainActivity) getContext()).getGameFragment().getHandler().sendEmptyMessage(266);
                }
            }
        }
    }

    /**
     * Maps a seat to its panel by id for all six seats, whatever the current player count, so it
     * can return a GONE panel. Any other position gives null, which every caller checks; a null
     * playerPosition makes the switch itself throw NullPointerException.
     */
    private PlayerInfoLayout getPlayerInfoLayout(Player.PlayerPosition playerPosition) {

        PlayerInfoLayout playerInfoLayout;

        switch (playerPosition) {
            case PLAYERPOSITION_SOUTH:
                playerInfoLayout = ((PlayerInfoLayout) findViewById(R.id.playerInfoSouthLayout));
                break;
            case PLAYERPOSITION_EAST:
                playerInfoLayout = ((PlayerInfoLayout) findViewById(R.id.playerInfoEastLayout));
                break;
            case PLAYERPOSITION_NORTHEAST:
                playerInfoLayout = ((PlayerInfoLayout) findViewById(R.id.playerInfoNorthELayout));
                break;
            case PLAYERPOSITION_NORTH:
                playerInfoLayout = ((PlayerInfoLayout) findViewById(R.id.playerInfoNorthLayout));
                break;
            case PLAYERPOSITION_NORTHWEST:
                playerInfoLayout = ((PlayerInfoLayout) findViewById(R.id.playerInfoNorthWLayout));
                break;
            case PLAYERPOSITION_WEST:
                playerInfoLayout = ((PlayerInfoLayout) findViewById(R.id.playerInfoWestLayout));
                break;
            default:
                playerInfoLayout = null;
                break;
        }
        return playerInfoLayout;
    }

    /**
     * Inflates the playersinfo layout directly into this view group, so the panels become its
     * children and every findViewById in this class searches them. Each lookup casts to
     * PlayerInfoLayout and most use the result without a null check, so that layout has to provide
     * all six panel ids.
     */
    private void init(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.playersinfo, this, true);

        //
        // Prepare for blinking
        //
        mPlayersReady = new int[5];
        // Every player starts untracked, so a blink started before any ready report fades nothing.
        for (int playerNo = 0; playerNo < 5; playerNo++) {
            mPlayersReady[playerNo] = -1;
        }
    }

    /**
     * Measures and places each non-GONE child by its id. width and height are the far edges inside
     * the right and bottom padding, the WithPadding values are the inner sizes, and the
     * WithoutPadding values are half of them. Vertical positions are scaled by
     * gScreenPlayHeightPixels rather than by this view's own height. Each child is placed with
     * left and top as its centre, so its bounds run from left - mw/2 to left + mw/2, and an odd
     * measured size loses one pixel to the integer division.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int numOfChildren = getChildCount();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int width = r - l - paddingRight;
        int height = b - t - paddingBottom;
        int widthWithPadding = width - paddingLeft;
        int widthWithoutPadding = widthWithPadding / 2;
        int heightWithPadding = height - paddingTop;
        int heightWithoutPadding = heightWithPadding / 2;
        int left;
        int top;
        int mw;
        int mh;
        int mc;

        GlobalVariables globalVariables = GlobalVariables.getInstance();
        int gScreenPlayHeightPixelsLocal = globalVariables.gScreenPlayHeightPixels;

        //
        // layout childs within
        //
        for (int i = 0; i < numOfChildren; i++) {
            View childView = getChildAt(i);
            // GONE panels are neither measured nor placed; INVISIBLE panels from the blink still
            // are, so they keep their slot while hidden.
            if (childView.getVisibility() != GONE) {

                switch (childView.getId()) {
                    case R.id.playerInfoSouthLayout:
                        //
                        // 30ish percent of screen
                        //
                        mw = MeasureSpec.makeMeasureSpec(widthWithoutPadding, MeasureSpec.AT_MOST);
                        mh = MeasureSpec.makeMeasureSpec(gScreenPlayHeightPixelsLocal * 30 / 100, MeasureSpec.AT_MOST);
                        childView.measure(mw, mh);

                        mw = childView.getMeasuredWidth();
                        mh = childView.getMeasuredHeight();
                        // mc is the bottom edge, because top is moved up by half the height and
                        // the bounds subtract another half. Example: play height 1600, inner
                        // height 1800, measured 300x200: mc = 1600 - 18 = 1582, top = 1482, bounds
                        // 1382..1582, centred horizontally on half the inner width.
                        mc = gScreenPlayHeightPixelsLocal - (heightWithPadding / 100);
                        top = mc - (mh / 2);
                        left = widthWithoutPadding;
                        childView.layout(left - mw / 2, top - mh / 2, left + mw / 2, top + mh / 2);
                        break;

                    case R.id.playerInfoEastLayout:
                        //
                        // 35ish percent of screen
                        //
                        mw = MeasureSpec.makeMeasureSpec(widthWithoutPadding, MeasureSpec.AT_MOST);
                        mh = MeasureSpec.makeMeasureSpec(gScreenPlayHeightPixelsLocal * 35 / 100, MeasureSpec.AT_MOST);
                        childView.measure(mw, mh);

                        mw = childView.getMeasuredWidth();
                        mh = childView.getMeasuredHeight();
                        mc = gScreenPlayHeightPixelsLocal / 2;
                        top = mc;
                        // The centre is set so the right edge lands at 87% of the inner width.
                        // Example: inner width 1080 and mw 200 give 1080 - 140 = 940, left = 840,
                        // bounds 740..940, centred vertically on half the play height.
                        left = (widthWithPadding - (widthWithPadding * 13 / 100)) - mw / 2;
                        childView.layout(left - mw / 2, top - mh / 2, left + mw / 2, top + mh / 2);
                        break;

                    case R.id.playerInfoNorthELayout:
                        //
                        // 35ish percent of screen
                        //
                        mw = MeasureSpec.makeMeasureSpec(widthWithoutPadding, MeasureSpec.AT_MOST);
                        mh = MeasureSpec.makeMeasureSpec(gScreenPlayHeightPixelsLocal * 35 / 100, MeasureSpec.AT_MOST);
                        childView.measure(mw, mh);

                        mw = childView.getMeasuredWidth();
                        mh = childView.getMeasuredHeight();
                        // Bottom edge at 30% of the play height and right edge at 80% of the inner
                        // width; with 1600 and 1080 these are y 480 and x 1080 - 216 = 864.
                        mc = gScreenPlayHeightPixelsLocal * 30 / 100;
                        top = mc - (mh / 2);
                        left = (widthWithPadding - (widthWithPadding * 20 / 100)) - mw / 2;
                        childView.layout(left - mw / 2, top - mh / 2, left + mw / 2, top + mh / 2);
                        break;

                    case R.id.playerInfoNorthLayout:
                        //
                        // 35ish percent of screen
                        //
                        mw = MeasureSpec.makeMeasureSpec(widthWithoutPadding, MeasureSpec.AT_MOST);
                        mh = MeasureSpec.makeMeasureSpec(gScreenPlayHeightPixelsLocal * 35 / 100, MeasureSpec.AT_MOST);
                        childView.measure(mw, mh);

                        mw = childView.getMeasuredWidth();
                        mh = childView.getMeasuredHeight();
                        // Here top is moved down by half the height, so mc is the top edge: 4% of
                        // the inner height, for example 72 px for 1800, with the panel centred
                        // horizontally.
                        mc = (heightWithPadding * 4 / 100);
                        top = mc + (mh / 2);
                        left = widthWithoutPadding;
                        childView.layout(left - mw / 2, top - mh / 2, left + mw / 2, top + mh / 2);
                        break;

                    case R.id.playerInfoNorthWLayout:
                        //
                        // 35ish percent of screen
                        //
                        mw = MeasureSpec.makeMeasureSpec(widthWithoutPadding, MeasureSpec.AT_MOST);
                        mh = MeasureSpec.makeMeasureSpec(gScreenPlayHeightPixelsLocal * 35 / 100, MeasureSpec.AT_MOST);
                        childView.measure(mw, mh);

                        mw = childView.getMeasuredWidth();
                        mh = childView.getMeasuredHeight();
                        // Mirror of north-east: bottom edge at 30% of the play height and left
                        // edge at 20% of the inner width, 216 px for 1080.
                        mc = gScreenPlayHeightPixelsLocal * 30 / 100;
                        top = mc - (mh / 2);
                        left = (widthWithPadding * 20 / 100) + mw / 2;
                        childView.layout(left - mw / 2, top - mh / 2, left + mw / 2, top + mh / 2);
                        break;

                    case R.id.playerInfoWestLayout:
                        //
                        // 35ish percent of screen
                        //
                        mw = MeasureSpec.makeMeasureSpec(widthWithoutPadding, MeasureSpec.AT_MOST);
                        mh = MeasureSpec.makeMeasureSpec(gScreenPlayHeightPixelsLocal * 35 / 100, MeasureSpec.AT_MOST);
                        childView.measure(mw, mh);

                        mw = childView.getMeasuredWidth();
                        mh = childView.getMeasuredHeight();
                        mc = gScreenPlayHeightPixelsLocal / 2;
                        top = mc;
                        // Mirror of east: the left edge sits at 13% of the inner width, for
                        // example 140 px for 1080, and the panel is centred vertically on half the
                        // play height.
                        left = (widthWithPadding * 13 / 100) + mw / 2;
                        childView.layout(left - mw / 2, top - mh / 2, left + mw / 2, top + mh / 2);
                        break;

                    // Children with any other id are left unmeasured and keep whatever bounds they
                    // had.
                    default:
                        break;
                }
            }
        }
    }
}
