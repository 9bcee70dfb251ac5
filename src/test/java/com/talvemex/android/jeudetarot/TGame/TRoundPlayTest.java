/*
 * Plays whole rounds by AI for each game type and three declarer seats, then checks tricks, card
 * points, the partner in five-player games and the marks. Setup must follow a fixed order: game,
 * round, the strategy's newGame and newRound, initRound, and then the declarer and its bid set on
 * the round before playRoundWithAI.
 */
package com.talvemex.android.jeudetarot.TGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvemex.android.jeudetarot.TGame.TPlayer.NoPosition;
import com.talvemex.android.jeudetarot.TGameEngine.TStrategy;

import org.junit.Test;

import kotlin.Pair;

public class TRoundPlayTest {

    // Whole rounds played by the AI for 3, 4 and 5 players: every trick full, every card point
    // counted once, the called king's holder as partner, and the marks balance with the
    // declarer's side against the defence.
    @Test
    public void playRoundWithAIPlaysWholeRoundsAndScoresBalance() {
        for (TGameType type : TGameType.values()) {
            for (int r = 0; r < 3; r++) {
                TGame game = new TGame(NoPosition.player1, type, TGameMode.randomHands);
                TRound round = game.addRound(null, NoPosition.player1, type, false);
                TStrategy.Companion.getInstance().newGame(game, false);
                TStrategy.Companion.getInstance().newRound(round);
                NoPosition declarer = NoPosition.Companion.from(r);
                // The first element of the returned pair is the bid set on the round as the
                // declarer's bid.
                Pair<TBid, Boolean> init = round.initRound(declarer, TBid.take, true, true, false, false);
                round.setDeclarer(declarer);
                round.setDeclarerBid(init.getFirst());

                assertTrue(type + " round played", round.playRoundWithAI(true, TBid.undefined, false, false, game));
                // One trick per card in hand: 24, 18 or 15.
                assertEquals(round.getNumOfCardsInHand(), round.getTricks().size());
                int points = 0;
                for (TTrick trick : round.getTricks()) assertEquals(round.getNumOfPlayers(), trick.getCards().size());
                // Points won by players plus the aside's score points must reach the deck's total
                // of 910, so no card is lost or counted twice.
                for (int p : round.getPlayerPoints()) points += p;
                for (TDeckCard card : round.getAsideCards()) points += card.getScorePoints();
                assertEquals(type + " card points", 910, points);

                int[] marks = round.getPlayerScores();
                int total = round.getPlayerBoardScores()[TBoardScore.total.getValue()][declarer.getValue()];
                NoPosition partner = round.getDeclarerPartner();
                if (type == TGameType.players5) { // the called card's holder, or the declarer if it lay in the chien
                    NoPosition holder = declarer;
                    for (int p = 0; p < 5; p++)
                        if (round.hasPlayerGotCard(NoPosition.Companion.from(p), round.getDeclarerPartnerCard(), true)) holder = NoPosition.Companion.from(p);
                    assertEquals(holder, partner);
                }
                // There is a partner side only when the called card was held by a player other
                // than the declarer.
                boolean withPartner = type == TGameType.players5 && partner != NoPosition.undefined && partner != declarer;
                int sum = 0;
                for (int p = 0; p < marks.length; p++) {
                    sum += marks[p];
                    // With total 30 and 4 players, the declarer gets 90 and each defender -30.
                    // With 5 players and a partner, the declarer gets 60, the partner 30 and the
                    // three defenders -30 each. Without a partner, the declarer gets 120.
                    int expected = p == declarer.getValue() ? total * (withPartner ? 2 : marks.length - 1)
                            : (withPartner && p == partner.getValue()) ? total : -total;
                    assertEquals(type + " mark of player " + p, expected, marks[p]);
                }
                assertEquals(type + " marks sum", 0, sum);
                int contract = round.getPlayerBoardScores()[TBoardScore.contratPoints.getValue()][declarer.getValue()];
                // Points are compared in tens with integer division. 415 against 410 gives 41 >=
                // 41, so +25. 405 gives 40 < 41, so -25.
                assertEquals(round.getDeclarerPoints() / 10 >= round.getDeclarerContractPoints() / 10 ? 25 : -25, contract);
            }
        }
    }
}
