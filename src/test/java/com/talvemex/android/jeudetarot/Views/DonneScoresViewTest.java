/*
 * Robolectric tests of DonneScoresView through setPoints. setPoints takes the attack's and the
 * defence's points in tenths, the attack's bout count and a flag. The tests read back the tickers'
 * text and colour and the visibility of the half-point and bouts labels, and after a measure and
 * layout pass they check where the children sit. Each test builds a fresh view on a set-up
 * FragmentActivity after giving the shared GlobalVariables singleton its screen and text sizes.
 */
package com.talvemex.android.jeudetarot.Views;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.robinhood.ticker.TickerView;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DonneScoresViewTest {
    /**
     * Color.rgb gives fully opaque ints, so these compare directly with TickerView.getTextColor.
     * GREEN is what an attack at or above its minimum shows, RED what one below it shows.
     */
    private static final int GREEN = Color.rgb(58, 158, 73), RED = Color.rgb(196, 40, 40);
    private DonneScoresView view;

    @Before
    public void setUp() {
        GlobalVariables gv = GlobalVariables.getInstance();
        gv.gScreenWidthPixels = 1280;
        gv.gScreenHeightPixels = 720;
        gv.gNormalTextSize = 14;
        view = new DonneScoresView(Robolectric.buildActivity(FragmentActivity.class).setup().get());
    }

    private View child(int id) {
        return view.findViewById(id);
    }

    // Points come in tenths: the attack made 41.5 with 2 bouts (41 needed), the defence 49.5.
    @Test
    public void showsTheRoundsPointsBoutsAndHalfPoints() {
        // 415 and 495 show as 41 and 49, and each half-point label is visible because both end in
        // 5 tenths. 41.5 reaches the 41 that 2 bouts need, so the ticker is green.
        view.setPoints(415, 495, 2, true);

        TickerView att = (TickerView) child(R.id.attTickerView);
        assertEquals("41", att.getText());
        assertEquals("49", ((TickerView) child(R.id.defTickerView)).getText());
        assertEquals(GREEN, att.getTextColor());
        assertEquals(View.VISIBLE, child(R.id.attHalfPointLabel).getVisibility());
        assertEquals(View.VISIBLE, child(R.id.defHalfPointLabel).getVisibility());
        assertEquals("(2)", ((TextView) child(R.id.attBoutsLabel)).getText().toString());

        // 560 tenths is a whole 56, so the half-point label goes. With 0 bouts the bouts label is
        // gone.
        view.setPoints(560, 350, 0, true);
        assertEquals(View.GONE, child(R.id.attBoutsLabel).getVisibility());
        assertEquals(View.GONE, child(R.id.attHalfPointLabel).getVisibility());
    }

    // 0, 1, 2, 3 bouts need 56, 51, 41, 36 points; below that the attack shows red (or white).
    @Test
    public void attackTurnsGreenAtTheMinimumItsBoutsNeed() {
        // Minimums in tenths, indexed by bout count. Each pair of points adds up to 910, and the
        // pair below the minimum moves 5 tenths from attack to defence. For 2 bouts: 410/500 is
        // green, 405/505 is red, and 405/505 with the flag false is white.
        int[] minimum = {560, 510, 410, 360};
        for (int bouts = 0; bouts < 4; bouts++) {
            TickerView att = (TickerView) child(R.id.attTickerView);
            view.setPoints(minimum[bouts], 910 - minimum[bouts], bouts, true);
            assertEquals(GREEN, att.getTextColor());
            view.setPoints(minimum[bouts] - 5, 915 - minimum[bouts], bouts, true);
            assertEquals(RED, att.getTextColor());
            view.setPoints(minimum[bouts] - 5, 915 - minimum[bouts], bouts, false);
            assertEquals(Color.WHITE, att.getTextColor());
        }
    }

    // Attack row above the defence row, tickers in one column; with only the defence on a half
    // point, the attack's bouts take the half point column.
    @Test
    public void laysOutAttackAndDefenceRowsInColumns() {
        // 42.0 against 48.5 with 1 bout puts a half point on the defence only. Unspecified specs
        // let the view take its own size, and laying out at 0,0 lets the first top compare with 0.
        view.setPoints(420, 485, 1, true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        View attLabel = child(R.id.attLabel), defLabel = child(R.id.defLabel);
        View attTicker = child(R.id.attTickerView), defTicker = child(R.id.defTickerView);
        assertEquals(0, attLabel.getTop());
        assertEquals(attLabel.getBottom(), defLabel.getTop());
        assertEquals(defLabel.getTop(), defTicker.getTop());
        assertEquals(attTicker.getLeft(), defTicker.getLeft());
        assertEquals(attTicker.getRight(), defTicker.getRight());
        assertEquals(defTicker.getRight(), child(R.id.defHalfPointLabel).getLeft());
        assertEquals(child(R.id.defHalfPointLabel).getRight(), child(R.id.attBoutsLabel).getLeft());
    }
}
