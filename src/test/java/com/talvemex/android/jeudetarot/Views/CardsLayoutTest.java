/*
 * Checks that CardsLayout, on measure and layout, keeps each child card's centre where it was
 * placed and resizes the card to the card size held in GlobalVariables.
 */
package com.talvemex.android.jeudetarot.Views;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.talvemex.android.jeudetarot.Game.Card;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardsLayoutTest {

    // Three dealt cards placed by their centres: on layout each keeps its centre and takes the
    // global card size (changed here from 20x20), the card image fills it and the chien mark sits
    // at 10%/16% of it, 21%x18% of its height.
    @Test
    public void cardsKeepTheirCentresAtTheGlobalCardSize() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GlobalVariables gv = GlobalVariables.getInstance();
        // The global card size is set before the layouts are made.
        gv.gCardWidth = 100;
        gv.gCardHeight = 180;
        CardsLayout cards = new CardsLayout(activity);
        for (int i = 0; i < 3; i++) {
            CardLayout card = new CardLayout(activity);
            card.setCard(new Card(22 + i));
            card.loadFront();
            cards.addView(card);
            // Each card is placed at 20×20 centred on (300 + 200i, 300).
            card.layout(290 + 200 * i, 290, 310 + 200 * i, 310);
        }

        cards.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1280, 720);

        for (int i = 0; i < 3; i++) {
            CardLayout card = (CardLayout) cards.getChildAt(i);
            assertEquals(22 + i, card.getCard().getValue());
            // Centre 300 + 200i less half of 100 gives 250 + 200i. 300 less half of 180 gives 210.
            assertEquals(250 + 200 * i, card.getLeft());
            assertEquals(210, card.getTop());
            assertEquals(100, card.getWidth());
            assertEquals(180, card.getHeight());
            View image = card.findViewById(R.id.cardImageView), chien = card.findViewById(R.id.chienImageView);
            assertEquals(100, image.getWidth());
            assertEquals(180, image.getHeight());
            // 10% of 100 is 10. 16% of 180 is 28.8, so 28. 21% of 180 is 37.8, so 37. Fractions
            // are cut, not rounded.
            assertEquals(10, chien.getLeft());
            assertEquals(28, chien.getTop());
            assertEquals(37, chien.getWidth());
        }
    }
}
