package com.talvemex.android.jeudetarot.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.talvemex.android.jeudetarot.Game.Card;
import com.talvemex.android.jeudetarot.Game.Player.PlayerPosition;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardLayoutTest {
    private FragmentActivity activity;

    @Before
    public void setUp() {
        GlobalVariables gv = GlobalVariables.getInstance();
        // All positions below follow from a 1280-pixel-wide screen and a 100×180 card.
        gv.gScreenWidthPixels = 1280;
        gv.gScreenHeightPixels = 720;
        gv.gScreenPlayHeightPixels = 600;
        gv.gCardWidth = 100;
        gv.gCardHeight = 180;
        // The activity is built after the globals are set, so views created from it see these
        // sizes.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    // Value 0 is the 21 of trumps; its back is the blue Chambord.
    @Test
    public void showsTheCardFaceThenItsBack() {
        CardLayout card = new CardLayout(activity);
        card.setCard(new Card(0));
        ImageView image = card.findViewById(R.id.cardImageView);

        card.loadFront();
        assertEquals(R.drawable.a21_fr, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, card.findViewById(R.id.chienImageView).getVisibility());
        assertEquals(View.INVISIBLE, card.findViewById(R.id.vainqueurPliImageView).getVisibility());

        card.loadBack();
        assertEquals(R.drawable.chambordbleu, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, card.findViewById(R.id.chienImageView).getVisibility());
    }

    // South's hand is spread in card order and centred on the screen, at most 0.58 card widths
    // apart; a full 24-card hand fills the width edge to edge.
    @Test
    public void southHandIsSpreadInOrderAndCentred() {
        CardLayout card = new CardLayout(activity);
        // 18 cards sit 0.58 × 100 = 58 apart. 24 cards would overflow at that spacing, so they are
        // spread over (1280 − 100) / 23 ≈ 51.3.
        float[] expectedSpacing = {58f, 1180f / 23};
        int[] counts = {18, 24};
        for (int c = 0; c < counts.length; c++) {
            int n = counts[c];
            float first = card.positionExpandPlayerHand(PlayerPosition.PLAYERPOSITION_SOUTH, 0, n, false, false, 0, 0).x;
            for (int i = 1; i < n; i++) {
                float x = card.positionExpandPlayerHand(PlayerPosition.PLAYERPOSITION_SOUTH, i, n, false, false, 0, 0).x;
                assertEquals(first + i * expectedSpacing[c], x, 0.01f);
            }
            // x is a card's centre. With 24 cards the first centre is 50 and the last is 1230, so
            // the hand touches both edges.
            assertEquals(640f, first + (n - 1) * expectedSpacing[c] / 2, 0.01f);
        }
    }

    // Widening the hand (ratio > 0) never pushes a card past the right edge: the cards that would
    // pass it are stacked 5% of a card apart, the last one flush with the edge.
    @Test
    public void widenedHandStacksCardsAgainstTheRightEdge() {
        CardLayout card = new CardLayout(activity);
        int n = 18;
        float previous = -1;
        for (int i = 0; i < n; i++) {
            PointF p = card.positionExpandPlayerHand(PlayerPosition.PLAYERPOSITION_SOUTH, i, n, false, false, 1f, 0);
            // A centre beyond 1230 would put half the card past the 1280 edge.
            assertTrue(p.x > previous && p.x <= 1280 - 50);
            previous = p.x;
        }
        assertEquals(1230f, previous, 0.01f);
        // The card before the last sits 5, that is 5% of the 100 card width, to the left of it.
        assertEquals(1225f, card.positionExpandPlayerHand(PlayerPosition.PLAYERPOSITION_SOUTH, n - 2, n, false, false, 1f, 0).x, 0.01f);
    }
}
