/*
 * Plays a whole four-player single-player game through GameManager's message handler, with answer
 * standing in for the screen. The test thread runs the Robolectric main looper in 100 ms steps.
 * Each engine message is answered there: acknowledged, or given a bid, an aside or card taps. This
 * goes on until a scores message sets finished. The per-deal fields are reset on each new deal
 * (message 6), so the closing checks see only the last donne's bid, aside, refusals and played
 * cards. Those checks are: the human took, the aside is what was tapped, all 78 cards were played
 * or set aside, and the scores sum to zero.
 */
package com.talvemex.android.jeudetarot.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameManagerTest
{
    /**
     * The human's seat, sent with every tap and compared with the seat in message 25; the human's
     * cards themselves are read as player 0 of the donne.
     */
    private static final int SOUTH = Player.PlayerPosition.PLAYERPOSITION_SOUTH.getValue();
    /**
     * Indexed by bid value 0..4, so BID_KEYS[k] is the Bundle flag that says whether bid k is
     * offered in message 9.
     */
    private static final String[] BID_KEYS = {"passeEnchereKey", "priseEnchereKey", "gardeEnchereKey", "gardeSansEnchereKey", "gardeContreEnchereKey"};

    private GameManager gm;
    /**
     * humanBid is -1 until the human bids in the current deal, donnes counts answered scores
     * messages, refusals counts 71 messages that arrive outside play, and southCards counts cards
     * the human played.
     */
    private int humanBid, donnes, refusals, southCards;
    /**
     * Cards the human taps to set aside in the current deal; empty means the human did not take
     * it.
     */
    private final List<Integer> aside = new ArrayList<>();
    /**
     * The human's unplayed cards in hand order; each refused play tap moves on to the next one.
     */
    private List<Integer> hand = new ArrayList<>();
    /**
     * waitingForPlay is true from the play prompt until message 25 reports a South card, and it
     * tells a refused play tap from a refused aside tap.
     */
    private boolean waitingForPlay, finished, forbiddenTapped;

    @After
    public void stopEngine()
    {
        if (gm != null && gm.getHandler() != null) gm.getHandler().getLooper().quit();
    }

    /**
     * Read again on each call rather than kept, so every answer looks at the Partie's last donne
     * at that moment.
     */
    private Donne donne() { return gm.getPartie().lastDonne(); }

    /**
     * Queues message 134 as a tap on a card in South's hand; taps sent one after another reach the
     * engine in that order, after the current answer returns.
     */
    private void tap(int card)
    {
        Message m = gm.getHandler().obtainMessage(134);
        Bundle b = new Bundle();
        b.putInt("tapCardKey", card);
        b.putInt("cardPositionKey", Card.CardPosition.CARDPOSITION_INPLAYERHAND.getValue());
        b.putInt("playerPositionKey", SOUTH);
        m.setData(b);
        gm.getHandler().sendMessage(m);
    }

    // Answers GameManager as GameFragment does: 128 after each animation or "tap to continue",
    // 129 for the bid, 134 taps and 131 for the aside, 134 to play a card.
    private boolean answer(Message msg)
    {
        Handler engine = gm.getHandler();
        Bundle data = msg.getData();
        // Codes not listed fall through, and returning true marks every message as handled by this
        // callback.
        switch (msg.what)
        {
            case 6: // new deal
                // Clearing here makes the final asserts describe only the last deal, not earlier
                // ones the human passed.
                humanBid = -1; aside.clear(); refusals = 0; southCards = 0; forbiddenTapped = false;
                engine.sendEmptyMessage(128);
                break;
            case 16: case 17: case 20: case 22: case 27: case 28: case 29: case 126:
                engine.sendEmptyMessage(128);
                break;
            // Example: if an earlier seat bid 2, only passe (0), garde sans (3) and garde contre
            // (4) must be offered, so the human, who tries garde, then prise, then passe, passes.
            case 9: { // only bids above the highest one so far are offered; passe always is
                int highest = -1;
                for (int p = 0; p < 4; p++) highest = Math.max(highest, donne().getEnchere(p));
                for (int k = 0; k < 5; k++) assertEquals(BID_KEYS[k], k == 0 || k > highest, data.getBoolean(BID_KEYS[k]));
                humanBid = data.getBoolean("gardeEnchereKey") ? 2 : data.getBoolean("priseEnchereKey") ? 1 : 0;
                Message reply = engine.obtainMessage(129);
                Bundle b = new Bundle();
                b.putInt("enchereKey", humanBid);
                b.putBoolean("chelemKey", false);
                reply.setData(b);
                engine.sendMessage(reply);
                break;
            }
            case 21: { // hand + dog: first a king or oudler (refused), then six cards, suits before trumps
                List<Integer> cards = new ArrayList<>();
                for (int i = 0; i < 18; i++) cards.add(donne().getCard(0, i));
                for (int i = 0; i < 6; i++) cards.add(donne().getEcartCard(i));
                // At most one such card is tapped, and the break stops after it, so the test
                // expects exactly one refusal when it happens.
                for (int c : cards) if (gm.getStrategie().getCardValue(c) == 45) { tap(c); forbiddenTapped = true; break; }
                // Card numbers from 22 up are suit cards; they are taken in hand-then-dog order,
                // skipping value-45 cards, up to six.
                for (int c : cards) if (c >= 22 && gm.getStrategie().getCardValue(c) != 45 && aside.size() < 6) aside.add(c);
                // Counting down from 19 takes the lowest trumps first (19 is trump 2), leaving out
                // the petit, the excuse and card 0.
                for (int c = 19; c >= 1 && aside.size() < 6; c--) if (cards.contains(c)) aside.add(c);
                // The six taps are queued before the confirming 131, so the engine sees the whole
                // aside selected when it gets the reply.
                for (int c : aside) tap(c);
                Message reply = engine.obtainMessage(131);
                Bundle b = new Bundle();
                b.putBoolean("chelemKey", false);
                b.putBoolean("sendClientEcartToServerKey", true);
                reply.setData(b);
                engine.sendMessage(reply);
                break;
            }
            // Other help messages are ignored; only the play prompt starts a new list of cards to
            // try.
            case 80: // the human's turn: try the hand's cards in order until one is accepted
                if (data.getInt("helpMessageKey") == GameConsts.HelpMessage.PlayCard.getValue())
                {
                    hand = new ArrayList<>();
                    for (int i = 0; i < 18; i++)
                        if (!donne().getIsCardPlayed(donne().getCard(0, i))) hand.add(donne().getCard(0, i));
                    waitingForPlay = true;
                    tap(hand.remove(0));
                }
                break;
            case 71:
                // During play a refusal tries the next card; outside play it counts as a refused
                // aside tap.
                if (waitingForPlay) tap(hand.remove(0)); else refusals++;
                break;
            case 25:
                assertEquals(4, data.getInt("numOfPlayersKey"));
                // A South card ends the wait, so later 71 messages are no longer taken as play
                // refusals.
                if (data.getInt("playerPositionKey") == SOUTH) { waitingForPlay = false; southCards++; }
                break;
            case 35: // the scores: go on to the next donne (board's continue) until the human has set aside
                // The test stops after 8 scores messages or when the state is not NextDonne; if
                // the human never took, aside stays empty and the aside-size check below fails.
                if (aside.isEmpty() && ++donnes < 8 && gm.getGameState() == GameManager.GameState.NextDonne)
                    engine.sendEmptyMessage(128);
                else
                    finished = true;
                break;
        }
        return true;
    }

    @Test
    public void humanPlaysAFourPlayerDonneToItsScores() throws Exception
    {
        // A real activity gives GameSettings and GameManager a context.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameSettings.getInstance(activity);
        // Answers run on the main looper, which only moves when the test loop below idles it.
        gm = new GameManager(activity, new Handler(Looper.getMainLooper(), this::answer));
        while (gm.getHandler() == null) Thread.sleep(5);
        GlobalVariables.getInstance().gGameManager = gm;
        gm.setResumeLocalGame(false);
        gm.setNumOfPlayers(4);
        gm.setGameMode(0);
        gm.startSinglePlayerGame();

        long end = System.currentTimeMillis() + 240_000;
        while (!finished && System.currentTimeMillis() < end)
        {
            // idleFor moves Robolectric's clock on by 100 ms and runs the messages due by then, so
            // delayed engine messages also come due; the short sleep gives the engine time to post
            // more.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(1);
        }
        assertTrue("no scores message", finished);
        assertEquals("the human never took with an aside", 6, aside.size());

        Donne d = donne();
        assertTrue(d.getPlayed());
        assertEquals(0, d.getPreneur());
        assertEquals(humanBid, d.getPreneurEnchere());
        // Every other seat bid lower, so the human won the auction with humanBid.
        for (int p = 1; p < 4; p++) assertTrue(d.getEnchere(p) < humanBid);
        assertEquals("a king or oudler tapped for the aside must be refused", forbiddenTapped ? 1 : 0, refusals);
        Set<Integer> ecart = new HashSet<>();
        for (int i = 0; i < 6; i++) ecart.add(d.getEcartCard(i));
        assertEquals(new HashSet<>(aside), ecart);
        assertEquals(18, southCards);

        // The 6 aside cards plus 18 tricks of 4 cards make 78, so 78 distinct values with no -1
        // mean no card was lost or played twice.
        Set<Integer> seen = new HashSet<>(ecart);
        for (int pli = 0; pli < 18; pli++)
            for (int p = 0; p < 4; p++) seen.add(d.getPliCard(p, pli));
        assertFalse(seen.contains(-1));
        assertEquals(78, seen.size());

        int sum = 0;
        for (int p = 0; p < 4; p++) sum += d.getPlayerScore(p);
        assertEquals(0, sum);
        // In a four-player game the taker's score is three times the board value at index 11; for
        // example, 50 there gives the taker 150, matched by -150 among the defenders.
        assertEquals(3 * d.getPlayerBoardScore(0, 11), d.getPlayerScore(0));
    }
}
