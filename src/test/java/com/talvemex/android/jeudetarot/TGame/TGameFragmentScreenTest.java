/*
 * Robolectric tests of TGameFragment's controls. They cover the game menu's replay, save, open and
 * new-deal entries, the assistance toast, the delayed help label, the results and king boards, and
 * a round resumed in a new activity. Each test starts a game through a MainActivity action and
 * lets TGameFragmentTestDriver play until a chosen point. It then clicks a view, or touches it
 * through the window, and checks the round held by the manager or the views. The driver holds its
 * activity, so resumeInNewActivity builds a new driver along with the new activity. NATIVE
 * graphics tests measure real drawn text.
 */
package com.talvemex.android.jeudetarot.TGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talvemex.android.jeudetarot.Activities.MainActivity;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.TGameEngine.TStrategy;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Views.CardLayout;

import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * TGameFragment's controls beside the flow: the game menu's replay, the assistance button, a
 * round resumed after the activity is made anew showing again its bids and its called king, and
 * the boards as a finger finds them: the bids over the avatars, the round results, the kings.
 */
@RunWith(RobolectricTestRunner.class)
public class TGameFragmentScreenTest {

    /**
     * Indexed by TBid.getValue(), so the order must follow TBid's values, pass first; used for the
     * bid shown in the center label.
     */
    private static final int[] BID_TEXTS = {R.string.contratpasse, R.string.contratprise, R.string.contratgarde,
            R.string.contratgardesans, R.string.contratgardecontre};
    /**
     * Same index order as BID_TEXTS, with the wording the assistance toast uses.
     */
    private static final int[] BID_ADVICE = {R.string.encherepasse, R.string.enchereprise, R.string.encheregarde,
            R.string.encheregardesans, R.string.encheregardecontre};

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private TGameFragmentTestDriver driver;

    @Before
    public void setUp() {
        GameSettings.clearInstance();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        driver = new TGameFragmentTestDriver(activity);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Returns null until both manager and game exist, so playUntil conditions can call it before
     * the first deal.
     */
    private TRound round() {
        TGameManager manager = driver.manager();
        return manager == null || manager.getGame() == null ? null : manager.getGame().lastRound();
    }

    // the human is asked to bid
    private void playUntilHumanBids() {
        // The board must also be visible. playUntil stops answering once this holds, so the bid
        // question is left open for the test.
        driver.playUntil(() -> round() != null && driver.manager().getWaitingForHuman()
                && driver.fragment().getView().findViewById(R.id.encheresBoardLayout).getVisibility() == View.VISIBLE, 60_000);
    }

    private static List<TCard.Value> values(ArrayList<TCard> cards) {
        // Sorted values let two hands be compared whatever the order their cards are held in.
        return cards.stream().map(TCard::getValue).sorted().collect(Collectors.toList());
    }

    private void resumeInNewActivity() {
        // The old activity is destroyed before the new one is built; resumeModeAction then reloads
        // the saved game, given 1000 ms to show it.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        driver = new TGameFragmentTestDriver(activity);
        activity.resumeModeAction();
        TGameFragmentTestDriver.idle(1000);
    }

    @Test
    public void menuReplaysTheDealWithTheEastHand() {
        activity.donnesAleatoiresAction();
        playUntilHumanBids();
        // Index 1 of the initial hands is East, index 0 is South.
        List<TCard.Value> east = values(round().getPlayerInitialCards().get(1).getCards());

        menuEntry(R.id.rejouerladonneestButton);

        assertEquals(1, driver.manager().getGame().getRounds().size());
        // After the replay there is still a single round, and South's initial hand is East's
        // former hand.
        assertEquals(east, values(round().getPlayerInitialCards().get(0).getCards()));
        List<TCard.Value> shown = new ArrayList<>();
        for (CardLayout cardView : TGameFragmentTestDriver.handCards(driver.fragment().getView())) {
            // CardLayout holds the card's value as an int, converted to TCard.Value to compare
            // with the round's cards.
            shown.add(TCard.Value.Companion.from(cardView.getCard().getValue()));
        }
        // Natural order, as in values(), so both lists are sorted alike.
        shown.sort(null);
        assertEquals(east, shown);
    }

    private void menuEntry(int id) {
        // 300 ms after opening the menu lets the drawer lay out, and 300 ms after the click lets
        // the entry's action run.
        driver.fragment().showMenu();
        TGameFragmentTestDriver.idle(300);
        driver.fragment().getView().findViewById(id).performClick();
        TGameFragmentTestDriver.idle(300);
    }

    // the game menu's items measure tall enough to hold the last entry, so that it can be scrolled to
    @Test
    public void menuHoldsItsLastEntry() {
        activity.donnesLibresAction(4);
        playUntilHumanBids();
        driver.fragment().showMenu();
        TGameFragmentTestDriver.idle(300);
        View last = driver.fragment().getView().findViewById(R.id.envoyerladonneButton);
        View items = driver.fragment().getView().findViewById(R.id.gameMenuDrawerScrollItemsLayout);
        // A bottom of 0 would mean the entry was never laid out, so it must be positive and within
        // the items' measured height.
        assertTrue(last.getBottom() + " > " + items.getHeight(), last.getBottom() > 0 && last.getBottom() <= items.getHeight());
    }

    @Test
    public void menuSavesTheDealAndOpensItAgainAfterANewDeal() {
        activity.donnesAleatoiresAction();
        playUntilHumanBids();
        List<TCard.Value> south = values(round().getPlayerInitialCards().get(0).getCards());

        menuEntry(R.id.enregistrerladonneButton);
        // Saving reports through an alert dialog whose message is the saved-deal text.
        assertEquals(activity.getString(R.string.saveddonne_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        menuEntry(R.id.nouvelledonneButton);
        // The new deal must differ from the saved one, so the later match proves the file was
        // read.
        assertNotEquals(south, values(round().getPlayerInitialCards().get(0).getCards()));
        menuEntry(R.id.ouvrirunedonneButton);
        assertEquals(1, driver.manager().getGame().getRounds().size());
        assertEquals(south, values(round().getPlayerInitialCards().get(0).getCards()));
    }

    // a saved deal of 256n + 123 bytes, whose stored length byte reads as '{', opens again
    @Test
    public void menuOpensASavedDealWhateverItsLength() throws Exception {
        activity.donnesAleatoiresAction();
        playUntilHumanBids();
        List<TCard.Value> south = values(round().getPlayerInitialCards().get(0).getCards());
        String json = TRound.Companion.save(round());
        // Pads with spaces after the opening brace so the length becomes 123 modulo 256: a length
        // of 500 gives floorMod(-377, 256) = 135 spaces, so 635 = 2·256 + 123.
        json = "{" + " ".repeat(Math.floorMod(123 - json.length(), 256)) + json.substring(1);
        // MODE_PRIVATE replaces any earlier file; the string is written as a serialized Java
        // object.
        try (ObjectOutputStream out = new ObjectOutputStream(activity.openFileOutput("savedRound." + TGameConsts.saveTRound_fileExtension, Context.MODE_PRIVATE))) {
            out.writeObject(json);
        }

        menuEntry(R.id.nouvelledonneButton);
        // A new deal first, so South's hand can only match again if the padded file was opened.
        menuEntry(R.id.ouvrirunedonneButton);
        assertEquals(south, values(round().getPlayerInitialCards().get(0).getCards()));
    }

    @Test
    public void assistanceButtonGivesTheEnginesBid() {
        activity.donnesAleatoiresAction();
        playUntilHumanBids();
        TRound round = round();
        TBid highest = TBid.pass;
        // The highest bid so far, by TBid's declaration order; undefined seats compare as they
        // stand in that order.
        for (TBid bid : round.getPlayerBids()) if (bid.compareTo(highest) > 0) highest = bid;
        TBid advice = TStrategy.Companion.getInstance().bid(TPlayer.NoPosition.player1, true);
        // An advised bid not above the highest one cannot be made, so the toast is expected to
        // advise passing.
        if (advice.compareTo(highest) <= 0) advice = TBid.pass;

        driver.fragment().getView().findViewById(R.id.assistanceButton).performClick();
        TGameFragmentTestDriver.idle(100);
        String text = ShadowToast.getTextOfLatestToast();
        // startsWith allows the toast text to go on after the advised bid.
        assertTrue(text, text.startsWith(activity.getString(R.string.enchereconseillee) + " : " + activity.getString(BID_ADVICE[advice.getValue()])));
    }

    // the help label, once its delay (in real time) has shown it, with the given text
    private View shownHelp(int text) throws InterruptedException {
        View help = driver.fragment().getView().findViewById(R.id.helpLabel);
        // The help delay runs in real time, so it sleeps 100 ms before idling the looper, up to 60
        // times, about 6 s.
        for (int i = 0; i < 60 && help.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, help.getVisibility());
        assertEquals(activity.getString(text), ((TextView) help.findViewById(R.id.helpLabelTextView)).getText().toString());
        return help;
    }

    private String points(int tenths) {
        // Points are held in tenths, and any remainder adds the half-point label: 415 gives "41"
        // followed by that label, 410 gives "41".
        return tenths / 10 + (tenths % 10 != 0 ? activity.getString(R.string.halfpointlabel) : "");
    }

    @Test
    public void fivePlayerRoundHidesTheHelpAnnouncesTheKingByNameAndKeepsHalfPoints() throws Exception {
        activity.donnesLibresAction(5);
        playUntilHumanBids();
        View root = driver.fragment().getView();
        View help = shownHelp(R.string.helpselectbid);
        View bid = root.findViewById(R.id.encheregardecontreButton);
        (bid.isEnabled() ? bid : root.findViewById(R.id.encherepasseButton)).performClick();
        TGameFragmentTestDriver.idle(600);
        assertNotEquals(View.VISIBLE, help.getVisibility());

        // until the human, taking, is asked for the king
        driver.bidButtonId = R.id.encheregardecontreButton;
        View kings = root.findViewById(R.id.appelRoiBoardLayout);
        // Up to 4 rounds, continuing past results, until the king board shows while the human is
        // awaited.
        for (int n = 0; n < 4 && kings.getVisibility() != View.VISIBLE; n++) {
            if (driver.roundResultsShown()) driver.continueAfterResults();
            driver.playUntil(() -> (kings.getVisibility() == View.VISIBLE && driver.manager().getWaitingForHuman()) || driver.roundResultsShown(), 600_000);
        }
        shownHelp(R.string.helpselectroiappele);
        root.findViewById(R.id.appelroicoeurroiButton).performClick();
        // 600 ms lets the call be applied and its name shown in the center label.
        TGameFragmentTestDriver.idle(600);
        TextView center = root.findViewById(R.id.centerLabelTextView);
        assertEquals(activity.getString(R.string.appelroicoeurroi), center.getText().toString());
        assertNotEquals(View.VISIBLE, help.getVisibility());

        // the round's points, up to a round whose points end in a half
        for (int n = 0; n < 10; n++) {
            // Round 0 already shows its results from above; later rounds need Continue first.
            if (n > 0) driver.continueAfterResults();
            driver.playUntil(() -> driver.roundResultsShown() && round().isPlayed(), 600_000);
            int att = round().getDeclarerPoints();
            // A deal holds 91 points, 910 tenths: a taker with 415 gives "41" plus the half label,
            // over "49" plus the half label.
            assertEquals(points(att) + " / " + points(910 - att), center.getText().toString());
            if (att % 10 != 0) return;
        }
        // Reached only if ten rounds in a row ended on whole points.
        throw new AssertionError("no round with half points");
    }

    @Test
    public void trainingDealWithNoSeatFixedIsNotDealtForSouth() {
        activity.modeEntrainementAction(4);
        // the attaquant seat, selected at first, tapped again: no seat fixed
        activity.findViewById(R.id.positionAttaquantButton).performClick();
        // A guard-against training deal; the loop below samples several deals.
        activity.donnesGardeContreAction();
        driver.playUntil(() -> round() != null, 60_000);
        // a guard against dealt for South gives it two oudlers; a free deal gives South fewer in most deals
        for (int n = 0; n < 6; n++) {
            if (n > 0) menuEntry(R.id.nouvelledonneButton);
            // Counts the three oudlers, trump1, trump21 and the excuse, in South's dealt hand.
            long oudlers = round().getPlayerInitialCards().get(0).getCards().stream().filter(c -> c.getValue() == TCard.Value.trump1
                    || c.getValue() == TCard.Value.trump21 || c.getValue() == TCard.Value.excuse).count();
            // A single deal where South holds fewer than two oudlers shows the deal is not forced
            // for South.
            if (oudlers < 2) return;
        }
        throw new AssertionError("every deal was a guard against for South");
    }

    @Test
    public void resumedBiddingShowsTheBidMade() {
        activity.donnesLibresAction(4);
        // Waits until at least one seat has bid; the first such seat is the one whose bid is
        // checked after resuming.
        driver.playUntil(() -> round() != null && java.util.Arrays.stream(round().getPlayerBids()).anyMatch(b -> b != TBid.undefined), 60_000);
        TRound saved = round();
        int bidder = 0;
        while (saved.getPlayerBids()[bidder] == TBid.undefined) bidder++;
        String name = driver.manager().getGame().playerAtNoPosition(TPlayer.NoPosition.Companion.from(bidder)).getName();
        TBid bid = saved.getPlayerBids()[bidder];

        resumeInNewActivity();
        TextView label = driver.fragment().getView().findViewById(R.id.centerLabelTextView);
        // The resumed center label reads "name: bid", with the bid text from BID_TEXTS.
        assertEquals(name + ": " + activity.getString(BID_TEXTS[bid.getValue()]), label.getText().toString());
    }

    @Test
    public void resumedRoundShowsTheCalledKing() {
        activity.donnesLibresAction(5);
        // By the first trick the king has been called, so the partner card is set before the
        // activity is replaced.
        driver.playUntil(() -> round() != null && round().getTricks().size() >= 1, 600_000);
        TCard.Value king = round().getDeclarerPartnerCard().getValue();
        assertNotEquals(TCard.Value.undefined, king);

        resumeInNewActivity();
        assertEquals(king, round().getDeclarerPartnerCard().getValue());
        // The called-king indicator must show again after the resume.
        assertEquals(View.VISIBLE, driver.fragment().getView().findViewById(R.id.roiAppeleIndicatorLayout).getVisibility());
    }

    @Test
    public void bidBoardAndCardsLieOverTheAvatars() {
        activity.donnesLibresAction(4);
        playUntilHumanBids();
        ViewGroup table = (ViewGroup) driver.fragment().getView();
        // In a ViewGroup, a higher child index is drawn above and is offered touches first, so the
        // bid board and cards must come after the avatars.
        int avatars = table.indexOfChild(table.findViewById(R.id.playersInfoLayout));
        assertTrue(table.indexOfChild(table.findViewById(R.id.encheresBoardLayout)) > avatars);
        assertTrue(table.indexOfChild(table.findViewById(R.id.cardsLayout)) > avatars);

        TGameFragmentTestDriver.idle(1000);
        // A touch through the window, not performClick, so the pass button must be reachable at
        // its screen position.
        driver.touch(table.findViewById(R.id.encherepasseButton));
        TGameFragmentTestDriver.idle(500);
        assertEquals(TBid.pass, round().getPlayerBids()[0]);
    }

    // NATIVE: the words are measured as drawn
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundResultsAreReadAndContinuedByTouch() {
        activity.donnesLibresAction(4);
        driver.playUntil(driver::roundResultsShown, 600_000);
        TGameFragmentTestDriver.idle(1000);
        View board = driver.fragment().getView().findViewById(R.id.boardDrawerLayout);
        View page = board.findViewById(R.id.boardRoundScoresLayout);
        assertEquals(View.VISIBLE, page.getVisibility());
        // The results page must be shown, with a background on its bottom view and text on each of
        // its four buttons.
        assertNotNull(page.findViewById(R.id.boarddonneResultsBottomView).getBackground());
        for (int id : new int[] {R.id.boarddonneResultsDuplicateBotButton, R.id.boarddonneResultsDuplicateHumanButton,
                R.id.boarddonneResultsDisplayModePlisButton, R.id.boarddonneResultsDisplayModeResultsButton}) {
            assertNotEquals("", ((TextView) page.findViewById(id)).getText().toString());
        }

        // "Continuer" whole on the screen, and touched there
        Button next = board.findViewById(R.id.boardcontinueButton);
        int[] xy = new int[2];
        next.getLocationOnScreen(xy);
        // The text's drawn extent on screen: view position plus padding plus the first line's left
        // and right ends.
        float left = xy[0] + next.getTotalPaddingLeft() + next.getLayout().getLineLeft(0);
        float right = xy[0] + next.getTotalPaddingLeft() + next.getLayout().getLineRight(0);
        assertTrue(left + " " + right, left >= 0 && right <= board.getWidth());
        int rounds = driver.manager().getGame().getRounds().size();
        // Touches the middle of the text, so Continue must answer where its word is drawn.
        driver.touch((left + right) / 2, xy[1] + next.getHeight() / 2f);
        driver.playUntil(() -> driver.manager().getGame().getRounds().size() > rounds, 20_000);
    }

    private boolean kingsAsked() {
        // Only South taking (player1 as declarer), with the human awaited and the king board
        // showing, counts as asked.
        return round() != null && round().getDeclarer() == TPlayer.NoPosition.player1 && driver.manager().getWaitingForHuman()
                && driver.fragment().getView().findViewById(R.id.appelRoiBoardLayout).getVisibility() == View.VISIBLE;
    }

    // 5-player free games, South bidding Garde contre, until South takes and is asked for the king: rounds a
    // computer player takes are played through
    private void playFiveUntilKingsAsked() {
        activity.donnesLibresAction(5);
        driver.bidButtonId = R.id.encheregardecontreButton;
        // At most six deals; rounds a computer player takes are played through their results.
        for (int n = 0; n < 6 && !kingsAsked(); n++) {
            driver.playUntil(() -> kingsAsked() || driver.roundResultsShown(), 600_000);
            if (!kingsAsked()) driver.continueAfterResults();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void kingCalledByItsVisibleButton() {
        playFiveUntilKingsAsked();
        TGameFragmentTestDriver.idle(1000);
        ViewGroup kings = driver.fragment().getView().findViewById(R.id.appelRoiBoardLayout);
        Button heart = null;
        // Every visible king button must fit its text on one line; the heart king is found by its
        // text.
        for (int i = 0; i < kings.getChildCount(); i++) {
            Button button = (Button) kings.getChildAt(i);
            if (button.getVisibility() != View.VISIBLE) continue;
            assertEquals(button.getText() + ": on one line", 1, button.getLineCount());
            if (button.getText().toString().equals(activity.getString(R.string.appelroicoeurroi))) heart = button;
        }
        int felt = ((GradientDrawable) activity.findViewById(R.id.backgroundView).getBackground()).getColor().getDefaultColor();
        // getCurrent picks the state drawable in use, whose color must stand out from the felt's.
        assertNotEquals(felt, ((GradientDrawable) heart.getBackground().getCurrent()).getColor().getDefaultColor());

        driver.touch(heart);
        TGameFragmentTestDriver.idle(500);
        // Touching the button sets the heart king as the partner card.
        assertEquals(TCard.Value.heartsKing, round().getDeclarerPartnerCard().getValue());
    }

    // the taker holding the four kings (given to South in the saved round, then resumed) calls a queen
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void queenCalledByItsButtonOnTheScreen() {
        playFiveUntilKingsAsked();
        TRound r = round();
        // For each king South lacks, that king and one of South's non-trump, non-king cards swap
        // values in every pile. The piles are the dog, the aside, and all five initial and current
        // hands, so each card still appears once and South ends with all four kings.
        for (TCard.Value king : new TCard.Value[] {TCard.Value.spadesKing, TCard.Value.heartsKing, TCard.Value.clubsKing, TCard.Value.diamondsKing}) {
            ArrayList<TCard> south = r.getPlayerInitialCards().get(0).getCards();
            if (south.stream().anyMatch(c -> c.getValue() == king)) continue;
            // Kings are filtered out, so a king already swapped in is never picked again.
            TCard.Value other = south.stream().filter(c -> !c.isTrump() && c.getRank() != TCard.Rank.king).findFirst().get().getValue();
            List<TCard> all = new ArrayList<>(r.getChienCards());
            all.addAll(r.getAsideCards());
            for (int p = 0; p < 5; p++) { all.addAll(r.getPlayerInitialCards().get(p).getCards()); all.addAll(r.getPlayerCards().get(p).getCards()); }
            for (TCard c : all) if (c.getValue() == king) c.setValue(other); else if (c.getValue() == other) c.setValue(king);
        }
        // The changed round is saved, then resumed, so the king board is built for a taker holding
        // all four kings.
        driver.manager().saveGame();
        resumeInNewActivity();
        driver.playUntil(this::kingsAsked, 60_000);
        TGameFragmentTestDriver.idle(1000);
        ViewGroup kings = driver.fragment().getView().findViewById(R.id.appelRoiBoardLayout);
        int[] xy = new int[2];
        for (int i = 0; i < kings.getChildCount(); i++) {
            Button button = (Button) kings.getChildAt(i);
            button.getLocationOnScreen(xy);
            // Every button, queens included, must be visible and lie fully within the root's
            // width.
            assertTrue(button.getText() + " at " + xy[0], button.getVisibility() == View.VISIBLE && xy[0] >= 0 && xy[0] + button.getWidth() <= kings.getRootView().getWidth());
        }
        Button queen = kings.findViewById(R.id.appelroitrefledameButton);
        assertEquals(activity.getString(R.string.appelroitrefledame), queen.getText().toString());
        driver.touch(queen);
        TGameFragmentTestDriver.idle(600);
        // The clubs queen becomes the partner card, and the center label shows the button's text.
        assertEquals(TCard.Value.clubsQueen, round().getDeclarerPartnerCard().getValue());
        assertEquals(queen.getText().toString(), ((TextView) driver.fragment().getView().findViewById(R.id.centerLabelTextView)).getText().toString());
    }
}
