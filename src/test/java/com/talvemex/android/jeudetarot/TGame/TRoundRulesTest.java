/*
 * Unit tests of TRound's rules on hand-built rounds: playable cards, trick winners, the aside and
 * chien, handfuls, slam, contract scoring and the king call. Helpers set the declarer and bid
 * directly with no bidding, deal chosen cards, and play cards in seat order. Scoring sets the
 * declarer's points and oudlers, runs calcBoardScores and reads a board row, so repeated calls on
 * one round rescore it from its current state.
 */
package com.talvemex.android.jeudetarot.TGame;

import static com.talvemex.android.jeudetarot.TGame.TCard.Value.*;
import static com.talvemex.android.jeudetarot.TGame.TPlayer.NoPosition.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvemex.android.jeudetarot.TGame.TPlayer.NoPosition;

import org.junit.Test;

public class TRoundRulesTest {

    private static TRound round(TGameType type, NoPosition declarer, TBid bid) {
        TRound round = new TRound(TPlayer.NoPosition.Companion.lastNoPosition(type), type); // player1 leads
        round.setDeclarer(declarer);
        round.setDeclarerBid(bid);
        return round;
    }

    private static void hand(TRound round, NoPosition player, TCard.Value... cards) {
        for (TCard.Value card : cards) round.addInitialCard(player.getValue(), card.getValue());
    }

    /**
     * Each card must be accepted. The seat then advances with nextNoPosition, so the cards go in
     * table order, and each trick's leader is passed in by the caller.
     */
    private static void play(TRound round, NoPosition first, TCard.Value... cards) {
        NoPosition player = first;
        for (TCard.Value card : cards) {
            assertTrue(round.addCardToTricks(player, card, null));
            player = TPlayer.NoPosition.Companion.nextNoPosition(player, round.getGameType());
        }
    }

    private static boolean playable(TRound round, NoPosition player, TCard.Value card) {
        return round.isPlayableCard(player, new TCard(card), false);
    }

    private static int[] row(TRound round, TBoardScore row) {
        return round.getPlayerBoardScores()[row.getValue()];
    }

    /**
     * Returns the marque row after rescoring. It is called several times on the same round, and
     * each call overwrites the board.
     */
    private static int[] score(TRound round, int points, int oudlers) {
        round.setDeclarerPoints(points);
        round.setNumOfOudlers(oudlers);
        round.calcBoardScores();
        return row(round, TBoardScore.marque);
    }

    @Test
    public void playableCardsFollowSuitTrumpOvertrumpAndExcuse() {
        TRound r = round(TGameType.players4, player1, TBid.take);
        hand(r, player1, hearts10, spadesKing, trump1, diamonds7);
        hand(r, player2, hearts5, spades3, trump15, excuse);
        hand(r, player3, spades2, trump5, trump12, clubs9);
        hand(r, player4, trump3, trump20, clubs1, diamonds2);

        play(r, player1, hearts10);
        assertTrue(playable(r, player2, hearts5));
        assertFalse(playable(r, player2, spades3));   // must follow suit
        assertFalse(playable(r, player2, trump15));   // may not trump while holding the suit
        assertTrue(playable(r, player2, excuse));     // the excuse may always be played
        play(r, player2, hearts5);
        assertFalse(playable(r, player3, spades2));   // no hearts: must trump
        assertTrue(playable(r, player3, trump5));
        play(r, player3, trump12);
        assertFalse(playable(r, player4, trump3));    // must overtrump trump12
        assertFalse(playable(r, player4, clubs1));
        assertTrue(playable(r, player4, trump20));
        play(r, player4, trump20);

        // player4 won the first trick with trump20, so it leads the second.
        play(r, player4, trump3);                     // trump lead
        assertTrue(playable(r, player1, trump1));     // cannot overtrump: must still trump
        assertFalse(playable(r, player1, spadesKing));
        play(r, player1, trump1);
        assertFalse(playable(r, player2, spades3));
        play(r, player2, trump15);

        // Completes the second trick, which player2 wins with trump15, so player2 leads the third.
        play(r, player3, trump5);
        play(r, player2, excuse);                     // excuse lead: the next card fixes the suit
        assertTrue(playable(r, player3, spades2));
        play(r, player3, clubs9);
        assertFalse(playable(r, player4, diamonds2)); // must follow clubs
        play(r, player4, clubs1);
        assertTrue(playable(r, player1, diamonds7));  // neither clubs nor trumps: any card
    }

    @Test
    public void trickWinnerIsHighestOfLedSuitOrHighestTrumpNeverTheExcuse() {
        TRound r = round(TGameType.players4, player1, TBid.take);
        // Trick 1 goes to player2's spadesQueen. In trick 2, player4's trump7 beats trump2. In
        // trick 3 the excuse is led, so diamonds is the led suit and player2's diamondsJack wins
        // it.
        play(r, player1, spades5, spadesQueen, heartsKing, spades1);
        play(r, player2, clubs2, trump2, trump7, clubsKing);
        play(r, player4, excuse, diamonds3, diamondsJack, spadesKing);
        assertEquals(player2, r.getTrickWinner(1));
        assertEquals(player4, r.getTrickWinner(2));
        assertEquals(player2, r.getTrickWinner(3));
    }

    @Test
    public void asideRefusesKingsAndOudlersAndCountsForDeclarerUpToGuardWithout() {
        for (TCard.Value card : new TCard.Value[]{heartsKing, trump21, trump1, excuse})
            assertFalse(TRound.Companion.canCardBeMovedToAside(new TCard(card)));
        for (TCard.Value card : new TCard.Value[]{heartsQueen, trump2, clubs1})
            assertTrue(TRound.Companion.canCardBeMovedToAside(new TCard(card)));

        TRound r = round(TGameType.players4, player1, TBid.guard);
        // v / 18 gives values 0–71 to seats 0–3, 18 each, and values 72–77 to the chien.
        for (int v = 0; v < 78; v++) {
            if (v < 72) r.addInitialCard(v / 18, v);
            else r.addChienCard(v);
        }
        TAside aside = new TAside(6);
        TCardGroup group = aside.addGroup("");
        for (TCard.Value card : new TCard.Value[]{trump4, trump5, diamonds1, diamonds2, diamonds3, diamonds4})
            assertTrue(aside.addCard(new TCard(card), group));
        // The six chien cards join the hand and six cards are put aside, so the hand stays at 18.
        assertTrue(r.setAside(player1, aside));
        assertEquals(18, r.getPlayerCards().get(0).getCards().size());
        assertTrue(r.hasPlayerGotCard(player1, new TCard(diamonds6), false));
        assertFalse(r.hasPlayerGotCard(player1, new TCard(trump4), false));
        assertTrue(r.isCardInAside(new TCard(trump4)));
        r.addAsidePoints();
        assertEquals(30, r.getDeclarerPoints());

        // Under a guard without, the chien counts for the declarer: 90 points and one oudler.
        // Under a guard against, it counts for the defence, leaving 0.
        TRound without = round(TGameType.players4, player1, TBid.guardWithout);
        without.setChien(new java.util.ArrayList<>(java.util.Arrays.asList(new TCard(trump21), new TCard(spadesKing))));
        without.addAsidePoints();
        assertEquals(90, without.getDeclarerPoints());
        assertEquals(1, without.getNumOfOudlers());
        TRound against = round(TGameType.players4, player1, TBid.guardAgainst);
        against.setChien(without.getChienCards());
        against.addAsidePoints();
        assertEquals(0, against.getDeclarerPoints());
        assertEquals(0, against.getNumOfOudlers());
    }

    @Test
    public void handfulSizesByPlayerCountAndBonusToWinningSide() {
        int[][] sizes = {{13, 15, 18}, {10, 13, 15}, {8, 10, 13}}; // 3, 4, 5 players: simple, double, triple
        for (TGameType type : TGameType.values()) {
            for (TDeclaredHandful level : TDeclaredHandful.Companion.allDescendingValues()) {
                int size = sizes[type.getValue()][level.getValue()];
                java.util.ArrayList<TCard> trumps = new java.util.ArrayList<>();
                // One trump short of the size is refused. Adding one more card reaches the size
                // and is accepted.
                for (int v = 0; v < size - 1; v++) trumps.add(new TCard(TCard.Value.Companion.from(v)));
                TRound r = round(type, player1, TBid.take);
                assertFalse(r.setHandful(player2, level, trumps));
                trumps.add(new TCard(TCard.Value.Companion.from(size - 1)));
                assertTrue(r.setHandful(player2, level, trumps));
                assertEquals(level, r.getHandful(player2));
            }
        }

        TRound r = round(TGameType.players4, player1, TBid.guard);
        java.util.ArrayList<TCard> trumps = new java.util.ArrayList<>();
        for (int v = 0; v < 13; v++) trumps.add(new TCard(TCard.Value.Companion.from(v)));
        // A double handful for 4 players takes 13 trumps.
        r.setHandful(player2, TDeclaredHandful.valueOf("double"), trumps); // shown by the defence
        score(r, 460, 2);
        // 460 points with 2 oudlers beats the 410 needed, so the bonus is credited to the
        // declarer's column. At 400 the contract fails and the bonus counts against it.
        assertEquals(30, row(r, TBoardScore.poignees)[0]);          // goes to the declarer who made it
        score(r, 400, 2);
        assertEquals(-30, row(r, TBoardScore.poignees)[0]);
    }

    // player1 leads every trick with a trump and wins it, except lostTrick (trump2 under player2's
    // trump3); he leads the excuse in the last trick when excuseLast.
    private static TRound slamRound(int lostTrick, boolean excuseLast) {
        // Leads use from(k-1), and the other three cards use from(19+3k) to from(21+3k): 22–24 for
        // trick 1 up to 73–75 for trick 18, so no card repeats.
        TRound r = round(TGameType.players4, player1, TBid.guard);
        for (int k = 1; k <= 18; k++) {
            TCard.Value lead = k == lostTrick ? trump2 : k == 18 && excuseLast ? excuse : TCard.Value.Companion.from(k - 1);
            TCard.Value second = k == lostTrick ? trump3 : TCard.Value.Companion.from(19 + 3 * k);
            play(r, player1, lead, second, TCard.Value.Companion.from(20 + 3 * k), TCard.Value.Companion.from(21 + 3 * k));
        }
        // The slam flag is computed from the tricks and must be set before scoring.
        r.calcSlam();
        return r;
    }

    @Test
    public void slamNeedsEveryTrickOrTheExcuseLastAndScores200Or400() {
        TRound r = slamRound(0, false);
        assertTrue(r.getSlam());
        score(r, 900, 3);
        assertEquals(200, row(r, TBoardScore.chelem)[0]);
        r.setDeclaredSlam(true);
        score(r, 900, 3);
        assertEquals(400, row(r, TBoardScore.chelem)[0]);

        r = slamRound(0, true);
        assertTrue(r.getSlam());
        // Led last, the excuse still gives that trick to player1.
        assertEquals(player1, r.getTrickWinner(18));

        r = slamRound(3, false);
        assertFalse(r.getSlam());
        r.setDeclaredSlam(true);
        score(r, 900, 3);
        // A slam declared but not made costs 200.
        assertEquals(-200, row(r, TBoardScore.chelem)[0]);
    }

    @Test
    public void scoringContractPointsPetitAuBoutAndBidMultipliers() {
        TRound r = round(TGameType.players4, player1, TBid.take);
        int[] required = {560, 510, 410, 360};
        for (int oudlers = 0; oudlers <= 3; oudlers++) {
            r.setNumOfOudlers(oudlers);
            assertEquals(required[oudlers], r.getDeclarerContractPoints());
        }

        // The difference over 410 counts one per 10: 50 over gives +5, and 10 short gives -1. The
        // declarer takes three times the total from the three defenders.
        assertArrayEquals(new int[]{90, -30, -30, -30}, score(r, 460, 2)); // (25 + 5) x 1
        assertArrayEquals(new int[]{-78, 26, 26, 26}, score(r, 400, 2));   // -(25 + 1)
        int[] multipliers = {1, 2, 4, 6};
        for (TBid bid : new TBid[]{TBid.take, TBid.guard, TBid.guardWithout, TBid.guardAgainst}) {
            r.setDeclarerBid(bid);
            score(r, 460, 2);
            // Multipliers are indexed by getValue() - 1, so take is 1, guard 2, guard without 4
            // and guard against 6.
            assertEquals(30 * multipliers[bid.getValue() - 1], row(r, TBoardScore.total)[0]);
        }

        r.setDeclarerBid(TBid.guard);
        r.setPetitAuBout(true);
        r.setPetitAuBoutPlayer(player1);
        r.setPetitAuBoutSucceeded(true);
        score(r, 460, 2);
        assertEquals(80, row(r, TBoardScore.total)[0]);  // (30 + 10) x 2
        r.setPetitAuBoutSucceeded(false);
        score(r, 460, 2);
        assertEquals(40, row(r, TBoardScore.total)[0]);  // (30 - 10) x 2
        r.setPetitAuBoutPlayer(player3);
        r.setPetitAuBoutSucceeded(true);
        score(r, 460, 2);
        assertEquals(40, row(r, TBoardScore.total)[0]);  // the defence's petit au bout
    }

    @Test
    public void kingCallMakesPartnerAndForbidsCalledSuitLeadOnFirstTrick() {
        TRound r = round(TGameType.players5, player1, TBid.take);
        r.setDeclarerPartnerCard(new TCard(heartsKing));
        // With true as the last argument, the called suit is refused for the lead, except the king
        // itself. Another suit, or the same check with false, is allowed.
        assertFalse(r.isPlayableCard(player1, new TCard(hearts5), true));
        assertTrue(r.isPlayableCard(player1, new TCard(heartsKing), true));
        assertTrue(r.isPlayableCard(player1, new TCard(spades5), true));
        assertTrue(r.isPlayableCard(player1, new TCard(hearts5), false));

        play(r, player1, spades5, spades7, heartsKing, spades1, spades2);
        // player3 played the called heartsKing, so it becomes the partner.
        assertEquals(player3, r.getDeclarerPartner());
        // 410 with 3 oudlers is 50 over the 360 needed, so the total is 30. The declarer gets 2 ×
        // 30, the partner 30, and the three defenders -30 each.
        assertArrayEquals(new int[]{60, -30, 30, -30, -30}, score(r, 410, 3)); // (25 + 5) x 1
        r.setDeclarerPartner(player1);                                          // called his own king
        // With no partner, the declarer collects from all four others: 4 × 30.
        assertArrayEquals(new int[]{120, -30, -30, -30, -30}, score(r, 410, 3));
    }
}
