/*
 * Tests Strategie's rules and computer decisions, plus Partie's duplicate taker order, directly
 * and without GameManager. The areas are dealing, bidding, choosing the aside, calling a king,
 * handful sizes and trick winners. Hands come from deal, which gives player 0 the listed cards and
 * hands out the remaining cards in numeric order to the other seats and then the dog. Each
 * expected result therefore follows from the listed card numbers alone. strategie is shared with
 * GameManagerRulesTest to build a Strategie from a player count, hand size and dog size.
 */
package com.talvemex.android.jeudetarot.Game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

// Card numbers: 0 = trump 21, 1..19 = trumps 20..2, 20 = petit, 21 = excuse; then spades 22..35,
// hearts 36..49, clubs 50..63, diamonds 64..77, each from king down to ace.
public class TarotRulesTest
{
    /**
     * Only these three StrategieParams fields are set; the others keep their defaults.
     */
    static Strategie strategie(int players, int cards, int dog)
    {
        StrategieParams p = new StrategieParams();
        p.mNumOfPlayers = players;
        p.mNumOfCardsInDonne = cards;
        p.mNumOfCardsInEcart = dog;
        return new Strategie(p);
    }

    /**
     * Inclusive at both ends: range(1, 13) gives the 13 numbers 1..13.
     */
    private static int[] range(int from, int to)
    {
        int[] r = new int[to - from + 1];
        for (int i = 0; i < r.length; i++) r[i] = from + i;
        return r;
    }

    private static int[] cards(int[]... parts)
    {
        List<Integer> all = new ArrayList<>();
        for (int[] part : parts) for (int c : part) all.add(c);
        return all.stream().mapToInt(Integer::intValue).toArray();
    }

    // Player 0 gets `own` (its cards past the hand size go to the dog); the other cards go to the others and the dog.
    private static Donne deal(int players, int size, int dog, int[] own)
    {
        Donne d = new Donne(players, size, dog);
        List<Integer> rest = new ArrayList<>();
        for (int c = 0; c < 78; c++) rest.add(c);
        // Removing Integer.valueOf(c) removes the card value, not the element at index c.
        for (int c : own) rest.remove(Integer.valueOf(c));
        int k = 0;
        for (int i = 0; i < size; i++) d.setCard(0, i, own[i]);
        // Player 1 gets rest[0..size-1], player 2 the next size cards, and so on; own must hold at
        // least size cards.
        for (int p = 1; p < players; p++) for (int i = 0; i < size; i++) d.setCard(p, i, rest.get(k++));
        // Extra cards in own go to the dog first; for example, 24 cards with size 18 put
        // own[18..23] in the dog.
        for (int j = 0; j < dog; j++) d.setEcartCard(j, size + j < own.length ? own[size + j] : rest.get(k++));
        return d;
    }

    /**
     * The pli is listed in playing order from leader, so seat (leader + i) % players plays pli[i];
     * the result is the winning seat.
     */
    private static int winner(int players, int leader, int... pli)
    {
        int size = players == 3 ? 24 : players == 4 ? 18 : 15, dog = players == 5 ? 3 : 6;
        Donne d = new Donne(players, size, dog);
        for (int i = 0; i < players; i++) d.setPliCard((leader + i) % players, 0, pli[i]);
        return strategie(players, size, dog).vainqueurPli(d, 0, leader, null);
    }

    /**
     * Every deal must use each of 0..77 once: 78 distinct values, all in range, mean no duplicates
     * or gaps.
     */
    private static void assertDealsEveryCardOnce(int players, int size, int dog)
    {
        Donne d = new Donne(players, size, dog);
        d.initDonne(strategie(players, size, dog), true, true, true, true, true, true, -1, true, false, false, new InitDonneParam());
        Set<Integer> seen = new HashSet<>();
        for (int p = 0; p < players; p++) for (int i = 0; i < size; i++) seen.add(d.getCard(p, i));
        for (int j = 0; j < dog; j++) seen.add(d.getEcartCard(j));
        assertEquals(78, seen.size());
        assertTrue(seen.stream().allMatch(c -> c >= 0 && c < 78));
    }

    @Test
    public void bidsFollowTheHandStrength()
    {
        Strategie s = strategie(4, 18, 6);
        // Trump 21, petit, excuse, the kings of spades and hearts, and trumps 20..8.
        int[] strong = cards(new int[] {0, 20, 21, 22, 36}, range(1, 13));
        // Spades ten down to ace and hearts eight down to ace, with no trumps.
        int[] weak = cards(range(26, 35), range(42, 49));
        // Player 0 bids, with player 1 leading; the strong hand must reach at least garde (2).
        assertTrue(s.annonceEnchere(deal(4, 18, 6, strong), 0, 1, null) >= 2);
        assertEquals(0, s.annonceEnchere(deal(4, 18, 6, weak), 0, 1, null));
    }

    @Test
    public void dogAndAside()
    {
        assertDealsEveryCardOnce(4, 18, 6);
        assertDealsEveryCardOnce(5, 15, 3);

        // 4 kings, 3 oudlers, 14 trumps and 3 small cards: the aside is the 3 small cards and the 3 lowest trumps.
        int[] handAndDog = cards(new int[] {22, 36, 50, 64, 0, 20, 21, 35, 49, 63}, range(1, 14));
        // setEcart fills params.mDonneEtEcartSelected with one flag per card of the hand and dog
        // together.
        SetEcartParams params = new SetEcartParams();
        strategie(4, 18, 6).setEcart(deal(4, 18, 6, handAndDog), 0, 1, -1, params, false, null);
        // The flags are read against the 24 cards in ascending order, hence the sort.
        int[] sorted = handAndDog.clone();
        Arrays.sort(sorted);
        Set<Integer> aside = new HashSet<>();
        for (int i = 0; i < 24; i++) if (params.mDonneEtEcartSelected[i]) aside.add(sorted[i]);
        // Trumps 9, 8 and 7 (the lowest of 20..7) and the aces of spades, hearts and clubs.
        assertEquals(new HashSet<>(Arrays.asList(12, 13, 14, 35, 49, 63)), aside);
    }

    @Test
    public void kingCallWithFivePlayers()
    {
        Strategie s = strategie(5, 15, 3);
        // Spades ten to ace and hearts five to ace: no king, and hearts is the shorter suit.
        int[] noKing = cards(range(26, 35), range(45, 49));
        int called = s.appelRoi(deal(5, 15, 3, noKing), 0, null);
        assertEquals("calls the king of its short suit", 36, called);

        // 4 kings plus 3, 3, 3 and 2 small cards make the 15-card hand; 65 is the queen of
        // diamonds.
        int[] allKings = cards(new int[] {22, 36, 50, 64}, range(33, 35), range(47, 49), range(61, 63), range(76, 77));
        called = s.appelRoi(deal(5, 15, 3, allKings), 0, null);
        assertEquals("holding the four kings, calls a queen it lacks", 65, called);
    }

    @Test
    public void threePlayers()
    {
        assertDealsEveryCardOnce(3, 24, 6);
        Strategie s = strategie(3, 24, 6);
        // The handful sizes for 3 players, at levels 0, 1 and 2.
        assertArrayEquals(new int[] {13, 15, 18}, new int[] {s.getPoigneesAtouts(0, 3), s.getPoigneesAtouts(1, 3), s.getPoigneesAtouts(2, 3)});
        // Seats 0 and 1 follow spades with the six and the ten, and seat 2 trumps with trump 2,
        // which wins.
        assertEquals("the third player's trump takes the trick", 2, winner(3, 0, 30, 26, 19));
        // Seat 2 leads the heart ten, seat 0 discards a club king, and seat 1's heart cavalier
        // takes it.
        assertEquals(1, winner(3, 2, 40, 50, 38));
    }

    @Test
    public void handfulSizes()
    {
        Strategie four = strategie(4, 18, 6);
        Strategie five = strategie(5, 15, 3);
        // Handful sizes by level for 4 and 5 players.
        assertArrayEquals(new int[] {10, 13, 15}, new int[] {four.getPoigneesAtouts(0, 4), four.getPoigneesAtouts(1, 4), four.getPoigneesAtouts(2, 4)});
        assertArrayEquals(new int[] {8, 10, 13}, new int[] {five.getPoigneesAtouts(0, 5), five.getPoigneesAtouts(1, 5), five.getPoigneesAtouts(2, 5)});

        int[][] hands = {
            cards(range(1, 9), range(22, 30)),             // 9 trumps: no handful
            cards(range(1, 10), range(22, 29)),            // 10 trumps: simple
            cards(range(1, 9), new int[] {21}, range(22, 29)), // 9 trumps and the excuse: simple, the excuse shown
            cards(range(1, 10), new int[] {21}, range(22, 28)), // 10 trumps and the excuse: simple, the excuse kept
            cards(range(1, 13), range(22, 26)),            // 13: double
            cards(range(1, 15), range(22, 24)),            // 15: triple
        };
        // Level -1 is no handful, then 0 simple, 1 double, 2 triple.
        int[] level = {-1, 0, 0, 0, 1, 2};
        int[] shown = {0, 10, 10, 10, 13, 15};
        // The excuse is shown only where 9 trumps need it to reach 10; with 10 trumps it stays
        // hidden.
        boolean[] excuseShown = {false, false, true, false, false, false};
        for (int h = 0; h < hands.length; h++)
        {
            AnnoncePoigneeParams params = new AnnoncePoigneeParams();
            // The returned level is checked first; params then give the number of cards shown and,
            // indexed by card number, whether the excuse (21) is among them.
            assertEquals("hand " + h, level[h], four.annoncePoignee(deal(4, 18, 6, hands[h]), 0, -1, params, false));
            assertEquals("hand " + h, shown[h], params.mNumOfCardsInPoignee);
            assertEquals("hand " + h, excuseShown[h], params.mPoigneeShownCards[21]);
        }
    }

    /**
     * The timeout fails the test if the deal keeps being redone without end.
     */
    @Test(timeout = 30000)
    public void forcedDealWithPasseAllowedEndsAfterItsTries()
    {
        // The forced seat always bids a petite, which is not allowed: after its tries the deal is kept.
        StrategieParams p = new StrategieParams();
        p.mNumOfPlayers = 4;
        p.mNumOfCardsInDonne = 18;
        p.mNumOfCardsInEcart = 6;
        // Every seat's bid is forced to 1, whatever its hand.
        Strategie s = new Strategie(p)
        {
            @Override
            public int annonceEnchere(Donne donne, int player, int entamePlayer, String log) { return 1; }
        };
        Donne d = new Donne(4, 18, 6);
        d.initDonne(s, true, true, false, true, true, true, 0, true, false, false, new InitDonneParam());
        Set<Integer> hand = new HashSet<>();
        for (int i = 0; i < 18; i++) hand.add(d.getCard(0, i));
        // Reaching this check within the timeout with 18 distinct cards for player 0 shows
        // initDonne returned with a full deal.
        assertEquals(18, hand.size());
    }

    @Test
    public void duplicatePreneurWithThreeAndFivePlayers()
    {
        // GameManager makes a Partie, then sets its player count.
        Partie three = new Partie();
        // The arguments are player count, hand size and dog size.
        three.setGameSettings(3, 24, 6);
        // With 3 players, seats 0, 1 and 2 are followed by takers 1, 2 and 0: the next seat,
        // wrapping round.
        assertArrayEquals(new int[] {1, 2, 0}, new int[] {three.duplicateModePreneur(0, false), three.duplicateModePreneur(1, false), three.duplicateModePreneur(2, false)});
        Partie five = new Partie();
        five.setGameSettings(5, 15, 3);
        assertEquals(4, five.duplicateModePreneur(3, false));
    }

    @Test
    public void trickWinner()
    {
        // Spades six, ten, ace and eight: the ten (26) is highest, so seat 1.
        assertEquals("highest card of the led suit", 1, winner(4, 0, 30, 26, 35, 28));
        // The spade ace is led and the others play other suits, so the leader keeps it.
        assertEquals("a discard never wins", 0, winner(4, 0, 35, 36, 50, 64));
        // Trump 6 (15) and trump 11 (10): trump 11 wins for seat 3.
        assertEquals("a trump beats the led suit, the higher trump wins", 3, winner(4, 0, 30, 26, 15, 10));
        // Seat 1 leads the excuse, so the heart ten from seat 2 sets the suit, and the cavalier
        // (38) from seat 0 wins.
        assertEquals("the excuse never wins a trick it leads", 0, winner(4, 1, 21, 40, 45, 38));
        // Trump 2, the excuse, trump 3 and the petit: trump 3 (18) wins for seat 2.
        assertEquals("nor one it follows", 2, winner(4, 0, 19, 21, 18, 20));
        // Hearts are led by seat 2; the ten (40) from seat 1 beats the six, five and four, and the
        // excuse does not count.
        assertEquals("with five players", 1, winner(5, 2, 44, 45, 21, 46, 40));
    }
}
