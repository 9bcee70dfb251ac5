/*
 * Positions the children of a ranking row, matched by view id, into seven percentage-based
 * columns: rank, name, points, percent, PercentAtt, PercentDef and PlayedDonnes. The row height
 * comes from the name text view measured in onMeasure, plus 3dp of padding on each side. onLayout
 * re-measures each visible, known child to its exact column box and centres it on the row's
 * vertical middle. A child whose id is not listed stays unmeasured and unplaced here.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class ListViewRowRankingsLeJournalierLayout extends ViewGroup {
    public ListViewRowRankingsLeJournalierLayout(Context pContext) {
        super(pContext);
        init(pContext);
    }

    /**
     * This constructor, which takes attributes, is the one that inflation from an XML layout uses.
     */
    public ListViewRowRankingsLeJournalierLayout(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
        init(pContext);
    }

    private void init(Context pContext) {
    }

    /**
     * The width comes from the spec size and ignores the mode. The height is the name view's
     * measured height when the row has one, and the spec height when it does not. In both cases
     * 3dp is added twice, so a 40px name at density 2 gives 40 + 12 = 52px.
     */
    @Override
    protected void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec) {
        int             vWidth, vHeight, vWidthMode, vHeightMode;
        View            vChild;

        vWidthMode = MeasureSpec.getMode(pWidthMeasureSpec);
        vWidth = MeasureSpec.getSize(pWidthMeasureSpec);

        vHeightMode = MeasureSpec.getMode(pHeightMeasureSpec);
        vHeight = MeasureSpec.getSize(pHeightMeasureSpec);

        vChild = findViewById(R.id.listrowNameTextView);
        if (vChild != null) {
            // Bounding the height by gScreenHeightPixels with AT_MOST lets the name report its
            // natural height, up to that value.
            vChild.measure(MeasureSpec.makeMeasureSpec(vWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST));
            vHeight = vChild.getMeasuredHeight();
        }
        setMeasuredDimension(vWidth, vHeight + ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics())) * 2);
    }

    /**
     * Children other than the name view are first measured here. Each gets EXACTLY specs equal to
     * the box passed to layout, so its measured and laid-out sizes agree.
     */
    @Override
    protected void onLayout(boolean pChanged, int pLeft, int pTop, int pRight, int pBottom) {
        int             vCount, vIndex;
        int             vWidth, vHeight;
        int             vWidthStart, vHeightStart, vHeightMiddle, vTextHeight, vTextWidth;
        int             vLeft, vTop, vRight, vBttom;
        int             vPadding;
        View            vChild;

        vCount = getChildCount();
        vWidth = pRight - pLeft;
        vHeight = pBottom - pTop;
        vWidthStart = vWidth / 2;
        vHeightStart = vHeight / 2;

        // The 3dp padding is turned into pixels for the display density and truncated by the cast.
        // At density 1.5, for example, it becomes 4px.
        vPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

        for (vIndex = 0; vIndex < vCount; vIndex++) {
            vChild = getChildAt(vIndex);
            // Children marked GONE take no space and are not laid out.
            if (vChild.getVisibility() != GONE) {
                switch (vChild.getId()) {
                    // The name sits between 10% and 30% of the width, with one padding cut from
                    // its right side. Width 1000 with padding 6 gives left 100, width 194 and
                    // right 294. The height is the row height minus two paddings, centred: a row
                    // 60px tall gives height 48, top 6 and bottom 54.
                    case R.id.listrowNameTextView:
                        vTextWidth = vWidth * 20 / 100 - vPadding;
                        vTextHeight = vHeight - vPadding * 2;
                        vChild.measure(MeasureSpec.makeMeasureSpec(vTextWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(vTextHeight, MeasureSpec.EXACTLY));
                        vLeft = vWidth * 10 / 100;
                        vRight = vLeft + vTextWidth;
                        // Halving an odd vTextHeight loses a pixel, so the box becomes one pixel
                        // shorter than the measured height.
                        vHeightMiddle = vTextHeight / 2;
                        vTop = vHeightStart - vHeightMiddle;
                        vBttom = vHeightStart + vHeightMiddle;
                        vChild.layout(vLeft, vTop, vRight, vBttom);
                        break;
                    // The points column covers 30% to 45% of the width, with its trailing padding
                    // removed.
                    case R.id.listrowPointsTextView:
                        vTextWidth = vWidth * 15 / 100 - vPadding;
                        vTextHeight = vHeight - vPadding * 2;
                        vChild.measure(MeasureSpec.makeMeasureSpec(vTextWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(vTextHeight, MeasureSpec.EXACTLY));
                        vLeft = vWidth * 30 / 100;
                        vRight = vLeft + vTextWidth;
                        vHeightMiddle = vTextHeight / 2;
                        vTop = vHeightStart - vHeightMiddle;
                        vBttom = vHeightStart + vHeightMiddle;
                        vChild.layout(vLeft, vTop, vRight, vBttom);
                        break;
                    // The percent column covers 45% to 60%, with its trailing padding removed.
                    case R.id.listrowPercentTextView:
                        vTextWidth = vWidth * 15 / 100 - vPadding;
                        vTextHeight = vHeight - vPadding * 2;
                        vChild.measure(MeasureSpec.makeMeasureSpec(vTextWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(vTextHeight, MeasureSpec.EXACTLY));
                        vLeft = vWidth * 45 / 100;
                        vRight = vLeft + vTextWidth;
                        vHeightMiddle = vTextHeight / 2;
                        vTop = vHeightStart - vHeightMiddle;
                        vBttom = vHeightStart + vHeightMiddle;
                        vChild.layout(vLeft, vTop, vRight, vBttom);
                        break;
                    // PlayedDonnes fills the last tenth of the row, minus one padding. Horizontal
                    // order comes from these percentages, not from the order of the cases or of
                    // the children.
                    case R.id.listrowPlayedDonnesTextView:
                        vTextWidth = vWidth * 10 / 100 - vPadding;
                        vTextHeight = vHeight - vPadding * 2;
                        vChild.measure(MeasureSpec.makeMeasureSpec(vTextWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(vTextHeight, MeasureSpec.EXACTLY));
                        vLeft = vWidth * 90 / 100;
                        vRight = vLeft + vTextWidth;
                        vHeightMiddle = vTextHeight / 2;
                        vTop = vHeightStart - vHeightMiddle;
                        vBttom = vHeightStart + vHeightMiddle;
                        vChild.layout(vLeft, vTop, vRight, vBttom);
                        break;
                    // PercentAtt covers 60% to 75%, with its trailing padding removed.
                    case R.id.listrowPercentAttTextView:
                        vTextWidth = vWidth * 15 / 100 - vPadding;
                        vTextHeight = vHeight - vPadding * 2;
                        vChild.measure(MeasureSpec.makeMeasureSpec(vTextWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(vTextHeight, MeasureSpec.EXACTLY));
                        vLeft = vWidth * 60 / 100;
                        vRight = vLeft + vTextWidth;
                        vHeightMiddle = vTextHeight / 2;
                        vTop = vHeightStart - vHeightMiddle;
                        vBttom = vHeightStart + vHeightMiddle;
                        vChild.layout(vLeft, vTop, vRight, vBttom);
                        break;
                    // PercentDef covers 75% to 90%, with its trailing padding removed.
                    case R.id.listrowPercentDefTextView:
                        vTextWidth = vWidth * 15 / 100 - vPadding;
                        vTextHeight = vHeight - vPadding * 2;
                        vChild.measure(MeasureSpec.makeMeasureSpec(vTextWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(vTextHeight, MeasureSpec.EXACTLY));
                        vLeft = vWidth * 75 / 100;
                        vRight = vLeft + vTextWidth;
                        vHeightMiddle = vTextHeight / 2;
                        vTop = vHeightStart - vHeightMiddle;
                        vBttom = vHeightStart + vHeightMiddle;
                        vChild.layout(vLeft, vTop, vRight, vBttom);
                        break;
                    // The rank cell has padding on its left and right. It is placed from one
                    // padding to 10% of the width minus one padding, which is 6 to 94 for width
                    // 1000 with padding 6.
                    case R.id.listrowRankTextView:
                        vTextWidth = vWidth * 10 / 100 - vPadding * 2;
                        vTextHeight = vHeight - vPadding * 2;
                        vChild.measure(MeasureSpec.makeMeasureSpec(vTextWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(vTextHeight, MeasureSpec.EXACTLY));
                        vLeft = vPadding;
                        vRight = vLeft + vTextWidth;
                        vHeightMiddle = vTextHeight / 2;
                        vTop = vHeightStart - vHeightMiddle;
                        vBttom = vHeightStart + vHeightMiddle;
                        vChild.layout(vLeft, vTop, vRight, vBttom);
                        break;
                }
            }
        }
    }
}
