/*
 * Lays out one ranking list row. Its children are found by view id and placed in fixed columns,
 * each sized as a percentage of the row width: rank, name, points, percent, PercentAtt, PercentDef
 * and PlayedDonnes. onMeasure sets the row height from the name text view's natural height plus
 * 3dp above and below. onLayout then re-measures each visible child it recognises with exact sizes
 * and places it at its column's offset, centred vertically. Children with any other id are not
 * measured or placed by onLayout.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class ListViewRowRankingsDiffereLayout extends ViewGroup {
    public ListViewRowRankingsDiffereLayout(Context pContext) {
        super(pContext);
        init(pContext);
    }

    /**
     * The framework calls this two-argument constructor when it inflates the row from an XML
     * layout.
     */
    public ListViewRowRankingsDiffereLayout(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
        init(pContext);
    }

    private void init(Context pContext) {
    }

    /**
     * The width is the spec size, whatever the spec mode. The name view is measured against that
     * width, and its height replaces the spec height. If there is no name view, the spec height is
     * kept. Either way, 3dp of padding is added twice. For example, a 40px name at density 2 gives
     * a row 40 + 6 * 2 = 52px tall.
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
            // gScreenHeightPixels is only an upper bound here. With AT_MOST, a short name still
            // reports its own smaller height.
            vChild.measure(MeasureSpec.makeMeasureSpec(vWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST));
            vHeight = vChild.getMeasuredHeight();
        }
        setMeasuredDimension(vWidth, vHeight + ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics())) * 2);
    }

    /**
     * This runs with the row's final bounds. Only the name view was measured in onMeasure, so each
     * child is measured again here with EXACTLY specs. That makes its measured size match the box
     * it is laid out in.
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

        // This is the same 3dp padding as in onMeasure, converted to pixels for the display
        // density. The cast truncates, so 3dp at density 1.5 gives 4px.
        vPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

        for (vIndex = 0; vIndex < vCount; vIndex++) {
            vChild = getChildAt(vIndex);
            // GONE children are skipped entirely. They are neither measured nor positioned.
            if (vChild.getVisibility() != GONE) {
                switch (vChild.getId()) {
                    // The name column starts at 10% of the width. Its width is 20% minus one
                    // padding, which leaves a padding-wide gap before the points column at 30%.
                    // Multiplying before dividing rounds down once: width 1000 with padding 6
                    // gives width 194, left 100 and right 294. The height is the row height minus
                    // the top and bottom padding, centred on vHeightStart. For a row 60px tall,
                    // that gives text height 48, top 30 - 24 = 6 and bottom 54.
                    case R.id.listrowNameTextView:
                        vTextWidth = vWidth * 20 / 100 - vPadding;
                        vTextHeight = vHeight - vPadding * 2;
                        vChild.measure(MeasureSpec.makeMeasureSpec(vTextWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(vTextHeight, MeasureSpec.EXACTLY));
                        vLeft = vWidth * 10 / 100;
                        vRight = vLeft + vTextWidth;
                        // When vTextHeight is odd, halving drops a pixel, so the laid-out box is
                        // one pixel shorter than the measured height. For example, 49 is measured
                        // and 48 is laid out.
                        vHeightMiddle = vTextHeight / 2;
                        vTop = vHeightStart - vHeightMiddle;
                        vBttom = vHeightStart + vHeightMiddle;
                        vChild.layout(vLeft, vTop, vRight, vBttom);
                        break;
                    // The points column spans 30% to 45% of the width, less the trailing padding.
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
                    // The percent column spans 45% to 60%, less the trailing padding.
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
                    // PlayedDonnes is the rightmost column, from 90% to 100% minus padding. The
                    // cases are not written in left-to-right order, and the order of the children
                    // does not matter either. Each position comes only from its case's own
                    // percentages.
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
                    // PercentAtt spans 60% to 75%, less the trailing padding.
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
                    // PercentDef spans 75% to 90%, less the trailing padding.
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
                    // The rank cell is inset by padding on both sides. It starts at one padding,
                    // and its width is 10% minus two paddings. Its right edge therefore sits one
                    // padding before the name column, so width 1000 with padding 6 gives 6 to 94.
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
