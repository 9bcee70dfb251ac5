/*
 * Lays out the main screen's full-screen children and info button, and keeps the screen and card
 * sizes in GlobalVariables in step with this view's padded size. On each onLayout it compares the
 * padded width and height with the stored values. A width change reruns setCardSize, and a change
 * in either value refreshes the stored height and the play height derived from the card height.
 * Children are then matched by resource id: the backgrounds, the animation and the fragment
 * container fill the padded area, and the info button goes to the bottom left. LoginLayout reads
 * the same stored height to size its own info button.
 */
package com.talvemex.android.jeudetarot.Activities;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;

public class MainLayout extends ViewGroup {

    public MainLayout(Context context) {
        super(context);
    }

    public MainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Card size for the screen width in gv (MainActivity also calls it at the start, before the first layout)
    static void setCardSize(GlobalVariables gv) {
            // The paired tables keep a 4:7 width-to-height ratio, for example 72 by 126 and 144 by
            // 252, so the card shape is the same whichever index is chosen.
            int[] cardWidth = {72, 144, 216, 288};
            int[] cardHeight = {126, 252, 378, 504};
            // The target is 11% of the stored screen width, so a width of 1080 gives 118, which
            // Utilities.closestValueIndex turns into an index into both tables.
            int MaximumCardSize = gv.gScreenWidthPixels * 11 / 100;
            int index = Utilities.closestValueIndex(MaximumCardSize, cardWidth.length, cardWidth);
            gv.gCardWidth = cardWidth[index];
            gv.gCardHeight = cardHeight[index];
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        final int count = getChildCount();

        final int parentLeft = getPaddingLeft();
        final int parentTop = getPaddingTop();
        final int parentRight = r - l - getPaddingRight();
        final int parentBottom = b - t - getPaddingBottom();
        final int parentWidth = parentRight - parentLeft;
        final int parentHeight= parentBottom - parentTop;

        int childTop;
        int childLeft;
        int childWidth;
        int childHeight;

        GlobalVariables gv = GlobalVariables.getInstance();
        // A width change forces the height block to run as well, because setCardSize has just
        // changed gCardHeight and the play height depends on it.
        boolean updateBackground = false;
        if (gv.gScreenWidthPixels != parentWidth) {
            gv.gScreenWidthPixels = parentWidth;
            updateBackground = true;
            setCardSize(gv);
        }

        if (gv.gScreenHeightPixels != parentHeight || updateBackground) {
            gv.gScreenHeightPixels = parentHeight;
            // The play height subtracts five eighths of a card height; with height 2000 and
            // gCardHeight 252 it is 2000 - 126 - 31 = 1843.
            gv.gScreenPlayHeightPixels = gv.gScreenHeightPixels - gv.gCardHeight/2 - gv.gCardHeight/8;
        }
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // GONE children are skipped and keep their previous bounds.
            if (child.getVisibility() == GONE) { continue; }
            switch (child.getId()) {
                case R.id.backgroundImageView:
                    child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY));
                    child.layout(parentLeft, parentTop, parentRight, parentBottom);
                    break;
                case R.id.backgroundView:
                    child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY));
                    child.layout(parentLeft, parentTop, parentRight, parentBottom);
                    break;
                case R.id.homeAnimation:
                    child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY));
                    child.layout(parentLeft, parentTop, parentRight, parentBottom);
                    break;
                case R.id.fragmentcontainerview:
                    child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY));
                    child.layout(parentLeft, parentTop, parentRight, parentBottom);
                    break;
                case R.id.shuaInfoButton:
                    int[] sizeWidth = {32, 64, 96, 128, 192};
                    int[] sizeHeight = {32, 64, 96, 128, 192};
                    final int minImageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
                    // The size comes from the screen height stored just above, using the same
                    // table, 40 dp minimum bump and 3%/97% corner placement as the info button in
                    // LoginLayout.
                    int index = Utilities.closestValueIndex(GlobalVariables.getInstance().gScreenHeightPixels * 8 / 100, sizeWidth.length, sizeWidth);
                    if (sizeWidth[index] < minImageSize && index < 4) { index++; }
                    childWidth = sizeWidth[index];
                    childHeight = sizeHeight[index];
                    child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                    childLeft = parentWidth * 3 / 100;
                    childTop = parentHeight * 97 / 100;
                    child.layout(childLeft, childTop - childHeight, childLeft + childWidth, childTop);
                    break;
            }
        }
    }
}
