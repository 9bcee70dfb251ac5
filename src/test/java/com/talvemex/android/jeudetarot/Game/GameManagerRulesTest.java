package com.talvemex.android.jeudetarot.Game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Rules that GameManager itself applies (private methods, reached by reflection): scores, what the
// human may set aside, and who takes the excuse in the last trick.
@RunWith(RobolectricTestRunner.class)
public class GameManagerRulesTest
{
    private GameManager gm;

    @After
    public void stopEngine()
    {
        // GameManager's handler runs the engine's message loop; quitting its looper stops the loop
        // so it does not carry over into the next test. The handler can be null, so it is checked
        // first.
        if (gm != null && gm.getHandler() != null) gm.getHandler().getLooper().quit();
    }

    private static Strategie strategie(int players)
    {
        // Hand sizes are chosen so that every card is dealt: 3 x 24 + 6, 4 x 18 + 6 and 5 x 15 + 3
        // all make 78.
        return TarotRulesTest.strategie(players, players == 3 ? 24 : players == 4 ? 18 : 15, players == 5 ? 3 : 6);
    }

    private Field field(String name) throws Exception
    {
        // The fields and methods these tests reach are private, so access has to be opened first.
        Field f = GameManager.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    // Scores of one donne taken by player 0 (dealer: the last seat; with 5 players player 1 holds the called king).
    private int[] score(int players, int bid, int oudlers, int points, int petitAuBoutPlayer, int takersHandful) throws Exception
    {
        Strategie s = strategie(players);
        gm.setNumOfPlayers(players);
        gm.setGameMode(0);
        gm.setStrategie(s);
        gm.setPartie(new Partie());
        Donne d = new Donne(players, s.mNumOfCardsInDonne, s.mNumOfCardsInEcart);
        d.setDonneur(players - 1);
        d.setPreneur(0);
        d.setPreneurEnchere(bid);
        if (players == 5) d.setRoiAppelePlayer(1);
        // With 3 players only the first three cards are used. They are all spades, and player 2
        // still leads with the king, 22.
        int[] firstTrick = {35, 34, 22, 33, 32}; // won by player 2, a defender: no slam
        for (int p = 0; p < players; p++) d.setPliCard(p, 0, firstTrick[p]);
        // Points are in tenths, so 600 is 60 points and half points can be written.
        d.setPreneurPoints(points);
        d.setPreneurContrat(oudlers);
        // The points needed depend on the oudlers: 0 needs 56, 1 needs 51, 2 need 41 and 3 need
        // 36, as the rows below use.
        d.setPreneurContratPoints(s.getContratPoints(oudlers));
        // A negative petitAuBoutPlayer or takersHandful means none is set; handful 0 is the simple
        // one.
        if (petitAuBoutPlayer >= 0) { d.setPetitAuBout(true, true); d.setPetitAuBoutPlayer(petitAuBoutPlayer); }
        if (takersHandful >= 0) d.setPoignee(0, takersHandful, null);
        // The parameter types must match calcScores exactly, or getDeclaredMethod throws
        // NoSuchMethodException.
        Method calcScores = GameManager.class.getDeclaredMethod("calcScores", Partie.class, Donne.class, boolean.class);
        calcScores.setAccessible(true);
        calcScores.invoke(gm, gm.getPartie(), d, false);
        int[] scores = new int[players];
        for (int p = 0; p < players; p++) scores[p] = d.getPlayerScore(p);
        return scores;
    }

    /**
     * Each row is zero-sum: the taker's score is minus the total of the defenders' scores, for
     * example 324 = 3 x 108.
     */
    @Test
    public void scoring() throws Exception
    {
        gm = new GameManager(null, null);
        // garde (x2), 2 oudlers need 41: 60 points = (19 + 25 + 10 petit au bout) x 2 = 108 from each defender
        assertArrayEquals(new int[] {324, -108, -108, -108}, score(4, 2, 2, 600, 0, -1));
        // prise (x1), no oudler needs 56: 55 points and the defence's petit au bout = -(1 + 25 + 10)
        assertArrayEquals(new int[] {-108, 36, 36, 36}, score(4, 1, 0, 550, 2, -1));
        // garde contre (x6), 3 oudlers need 36: made by 0 = 25 x 6, plus the taker's simple handful 20 (not multiplied)
        assertArrayEquals(new int[] {510, -170, -170, -170}, score(4, 4, 3, 360, -1, 0));
        // garde sans (x4), 1 oudler needs 51, 5 players: (1 + 25) x 4 = 104, twice for the taker, once for the partner
        assertArrayEquals(new int[] {208, 104, -104, -104, -104}, score(5, 3, 1, 520, -1, -1));
        // 3 players, garde, 2 oudlers: 40 points fail by 1 = -(1 + 25) x 2 to each of the two defenders
        assertArrayEquals(new int[] {-104, 52, 52}, score(3, 2, 2, 400, -1, -1));
    }

    @Test
    public void asideTakesTrumpsOnlyWhenNoOtherCardCanGo() throws Exception
    {
        gm = new GameManager(null, null);
        gm.setStrategie(strategie(4));
        // isEcartableCard reads GameManager's own hand and dog sizes, and no deal sets them here.
        field("mNumOfCardsInDonne").setInt(gm, 18);
        field("mNumOfCardsInEcart").setInt(gm, 6);
        // Field.get returns the engine's own arrays, so writing into them changes the state
        // isEcartableCard reads.
        int[] cards = (int[]) field("mDonneEtEcartCard").get(gm);
        boolean[] selected = (boolean[]) field("mDonneEtEcartSelected").get(gm);
        // The 24 cards are hand and dog together: the oudlers 0, 20 and 21, the four kings, the
        // aces 35 and 49, and trumps 1..15.
        int[] handAndDog = {0, 20, 21, 22, 35, 36, 49, 50, 64, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
        System.arraycopy(handAndDog, 0, cards, 0, 24);
        Method ecartable = GameManager.class.getDeclaredMethod("isEcartableCard", int.class);
        ecartable.setAccessible(true);
        for (int c : new int[] {0, 20, 21, 22, 36, 50, 64}) assertFalse("king or oudler " + c, (Boolean) ecartable.invoke(gm, c));
        assertTrue((Boolean) ecartable.invoke(gm, 35));
        // Card 15 is the trump 6; it is refused while 35 and 49 are still unselected.
        assertFalse("a trump while small cards are left", (Boolean) ecartable.invoke(gm, 15));
        // selected is indexed by position in cards, not by card number: positions 4 and 6 hold 35
        // and 49.
        selected[4] = selected[6] = true; // 35 and 49 set aside: only kings and trumps are left
        assertTrue("a trump once only kings are left", (Boolean) ecartable.invoke(gm, 15));
    }

    @Test
    public void excuseLedLastWinsOnlyAfterEveryEarlierTrick() throws Exception
    {
        // The taker (0) wins tricks 0..15 with trumps, loses trick 16 (his trump 4 under player 1's trump 5),
        // then leads the excuse in the last trick: no slam, so the excuse goes to the defence.
        gm = new GameManager(null, null);
        gm.setNumOfPlayers(4);
        gm.setGameMode(0);
        gm.setStrategie(strategie(4));
        gm.setPartie(new Partie());
        field("mNumOfCardsInDonne").setInt(gm, 18);
        field("mNumOfCardsInEcart").setInt(gm, 6);
        int[][] hands = new int[4][18];
        for (int k = 0; k < 16; k++) hands[0][k] = k;
        hands[0][16] = 17;
        hands[0][17] = 21;
        int suit = 22;
        // Dealing suit cards upward from 22 gives 17 + 17 + 18 to players 1 to 3, leaving 74..77
        // for the dog with trumps 18 and 19, so all 78 cards are used once.
        for (int k = 0; k < 18; k++) hands[1][k] = k == 16 ? 16 : suit++;
        for (int k = 0; k < 18; k++) hands[2][k] = k == 0 ? 20 : suit++;
        for (int k = 0; k < 18; k++) hands[3][k] = suit++;
        Donne d = new Donne(4, 18, 6);
        int[] dog = {18, 19, suit, suit + 1, suit + 2, suit + 3};
        for (int j = 0; j < 6; j++) d.setEcartCard(j, dog[j]);
        for (int p = 0; p < 4; p++)
            for (int k = 0; k < 18; k++)
            {
                d.setCard(p, k, hands[p][k]);
                // Trick k holds each player's k-th card, so tricks 0..16 count as played and only
                // the last card is left in hand. Trick 16 is 17 against 16, the trump 4 under the
                // trump 5.
                if (k < 17) { d.setPliCard(p, k, hands[p][k]); d.setIsCardPlayed(hands[p][k], true); }
            }
        d.setDonneur(3);
        d.setPreneur(0);
        d.setPreneurEnchere(4);
        // Because 17 tricks are already recorded, the playing resumes at the last trick.
        d.setNumOfPlis(17);
        Method play = GameManager.class.getDeclaredMethod("playDuplicateDonne", Donne.class, Donne.class, boolean.class, boolean.class, boolean.class);
        play.setAccessible(true);
        play.invoke(gm, d, d, false, false, false);
        // The taker's last card, the excuse, ends up in trick 17.
        assertEquals(21, d.getPliCard(0, 17));
        assertEquals("the excuse is no oudler won by the taker", 0, d.getPreneurContrat());
        assertEquals(0, d.getPlayerPoints(0));
    }
}
