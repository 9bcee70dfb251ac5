/*
 * Drives the human's side of a game on MainActivity's TGameFragment as a finger would. playUntil
 * advances the main looper 100 ms at a time and after each step calls answer. answer acts on the
 * first open question among the bid board, king call, handful offer, aside and card play, and does
 * a single thing per step. Cards are tapped by a down/up touch at screen coordinates sent to the
 * window's decor view, so views lying over the cards get the touch first, as on a device. Counters
 * record the taps for the tests to check.
 */
package com.talvemex.android.jeudetarot.TGame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.talvemex.android.jeudetarot.Activities.MainActivity;
import com.talvemex.android.jeudetarot.Fragments.TGameFragment;
import com.talvemex.android.jeudetarot.Game.Card;
import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Views.BoardDrawerLayout;
import com.talvemex.android.jeudetarot.Views.CardLayout;
import com.talvemex.android.jeudetarot.Views.CardsLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Plays the human's part of a TGame on MainActivity's TGameFragment by taps: the bid buttons,
 * the called king, the cards of the aside and the cards of the tricks (touches through the window).
 */
public class TGameFragmentTestDriver {

    /**
     * The driver reads the fragment from this activity, and the manager from the GlobalVariables
     * singleton.
     */
    final MainActivity activity;
    // bid button the human taps when it is enabled (else pass)
    int bidButtonId = R.id.encherepriseButton;
    /**
     * taps counts every tap() call, aside and card play alike. None of the counters is ever reset,
     * so they span every round a driver drives.
     */
    int taps = 0;
    int bidTaps = 0;
    int asideTaps = 0;
    int kingTaps = 0;

    public TGameFragmentTestDriver(MainActivity activity) {
        this.activity = activity;
    }

    static void idle(long ms) {
        // Advances the looper clock by ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    TGameManager manager() {
        return GlobalVariables.getInstance().gTGameManager;
    }

    TGameFragment fragment() {
        return activity.getTGameFragment();
    }

    /** Runs the game, answering for the human, until done holds (at most maxMs of game time). */
    void playUntil(BooleanSupplier done, long maxMs) {
        // Steps of 100 ms game time: 600_000 allows up to 6000 steps.
        for (long t = 0; t < maxMs; t += 100) {
            if (done.getAsBoolean()) return;
            idle(100);
            // no answer once there, so that a test finds the human's question open
            if (!done.getAsBoolean()) answer();
        }
        // Fails when maxMs of game time passed without done holding.
        assertTrue("game did not get there in time", done.getAsBoolean());
    }

    boolean roundResultsShown() {
        TGameFragment fragment = fragment();
        // False before the fragment or its view exists, so callers may ask at any time.
        if (fragment == null || fragment.getView() == null) return false;
        BoardDrawerLayout board = fragment.getView().findViewById(R.id.boardDrawerLayout);
        return board.isExpanded();
    }

    void continueAfterResults() {
        // A click, not a touch, then 200 ms for the next deal to start.
        fragment().getView().findViewById(R.id.boardDrawerLayout).findViewById(R.id.boardcontinueButton).performClick();
        idle(200);
    }

    private void answer() {
        TGameManager manager = manager();
        TGameFragment fragment = fragment();
        // Nothing is done unless the manager is waiting for the human.
        if (manager == null || fragment == null || fragment.getView() == null || !manager.getWaitingForHuman()) return;
        View root = fragment.getView();
        TGame game = manager.getGame();
        TRound round = game.lastRound();

        View bids = root.findViewById(R.id.encheresBoardLayout);
        // Bids only while the board shows, pass can be tapped, and no one has taken yet.
        if (bids.getVisibility() == View.VISIBLE && root.findViewById(R.id.encherepasseButton).isEnabled()
                && round.getDeclarer() == TPlayer.NoPosition.undefined) {
            Button bid = root.findViewById(bidButtonId);
            // Falls back to pass when the chosen bid's button is disabled.
            if (!bid.isEnabled()) bid = root.findViewById(R.id.encherepasseButton);
            bid.performClick();
            bidTaps++;
            return;
        }
        View kings = root.findViewById(R.id.appelRoiBoardLayout);
        // Calls only once there is a declarer and no partner card yet, always the heart king.
        if (kings.getVisibility() == View.VISIBLE && round.getDeclarer() != TPlayer.NoPosition.undefined
                && round.getDeclarerPartnerCard().getValue() == TCard.Value.undefined) {
            root.findViewById(R.id.appelroicoeurroiButton).performClick();
            kingTaps++;
            return;
        }
        Button noHandful = root.findViewById(R.id.nePasMontrerPoigneeButton);
        // Any handful offered is declined.
        if (noHandful.getVisibility() == View.VISIBLE) {
            noHandful.performClick();
            return;
        }
        Button accept = root.findViewById(R.id.acceptEcartButton);
        if (accept.getVisibility() == View.VISIBLE) {
            // tap cards that may go to the aside, then accept
            int selected = 0;
            for (CardLayout cardView : handCards(root)) {
                if (cardView.getCard().getSelected()) selected++;
            }
            // One card is tapped per step, so the aside fills over several steps: 6 taps in a
            // 4-player game, then accept. Accept is also tapped when no unselected card may go
            // aside.
            if (selected < game.getNumOfCardsInAside()) {
                for (CardLayout cardView : handCards(root)) {
                    // The card view's int value becomes a TCard so the round's aside rule can be
                    // asked.
                    if (!cardView.getCard().getSelected() && TRound.Companion.canCardBeMovedToAside(new TCard(TCard.Value.Companion.from(cardView.getCard().getValue())))) {
                        tap(root, cardView);
                        asideTaps++;
                        return;
                    }
                }
            }
            accept.performClick();
            return;
        }
        // a card to play: the first playable card of the hand
        if (round.getTricks().size() > 0 || round.getDeclarer() != TPlayer.NoPosition.undefined) {
            ArrayList<TCard> playable = round.playableCards(TPlayer.NoPosition.player1, game.getCouleurAppeleeInterdite());
            for (CardLayout cardView : handCards(root)) {
                int value = cardView.getCard().getValue();
                // An empty playable list is taken as any card being allowed; otherwise the first
                // hand card matching a playable value is tapped.
                boolean ok = playable.isEmpty() || playable.stream().anyMatch(c -> c.getValue().getValue() == value);
                if (ok) {
                    tap(root, cardView);
                    return;
                }
            }
        }
    }

    /**
     * Only visible views of cards in South's hand, in child order.
     */
    public static ArrayList<CardLayout> handCards(View root) {
        CardsLayout cardsLayout = root.findViewById(R.id.cardsLayout);
        ArrayList<CardLayout> cards = new ArrayList<>();
        for (int i = 0; i < cardsLayout.getChildCount(); i++) {
            CardLayout cardView = (CardLayout) cardsLayout.getChildAt(i);
            if (cardView.getVisibility() == View.VISIBLE && cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND
                    && cardView.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
                cards.add(cardView);
            }
        }
        return cards;
    }

    /** Touches the card's visible left part, as a finger would: through the window, whose views lie over the cards. */
    public void tap(View root, CardLayout cardView) {
        int[] location = new int[2];
        cardView.getLocationOnScreen(location);
        float scaledWidth = Math.round(cardView.getWidth()) * cardView.getScaleX();
        float scaledHeight = Math.round(cardView.getHeight()) * cardView.getScaleY();
        // the rectangle CardsLayout hit-tests
        float left = location[0] + cardView.getWidth() / 2f - (int) (scaledWidth / 2f);
        float top = location[1] + cardView.getHeight() / 2f - (int) (scaledHeight / 2f);
        // 3 px inside the left edge at mid-height, the part a neighbouring card does not cover; x
        // + 28 in the example above.
        touch(left + 3, top + scaledHeight / 2f);
        taps++;
    }

    /** A finger's touch at the middle of the view. */
    void touch(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        touch(location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f);
    }

    void touch(float x, float y) {
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // The up comes 50 ms after the down at the same point, so the pair reads as a tap.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        // Dispatching to the decor view lets the view system choose the touched view by position,
        // so an overlay hides what lies below it.
        window.dispatchTouchEvent(down);
        window.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
