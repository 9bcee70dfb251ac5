/*
 * Lays out a ranking row made of a rank cell, a colour swatch, a name, and the NumTournaments and
 * MonthPercent columns. The children are found by view id and sized from the row's width and
 * height. onMeasure sets the height from the name text view plus 3dp above and below. onLayout
 * re-measures each visible, known child with exact sizes and centres it vertically. The swatch is
 * placed inside the 10%–60% name band and pushes the name text to its right, so the two depend on
 * the same vColorWidth.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class ListViewRowRankingsSimultaneLayout extends ViewGroup {
    public ListViewRowRankingsSimultaneLayout(Context pContext) {
        super(pContext);
        init(pContext);
    }

    /**
     * The framework calls this constructor when it inflates the row from XML.
     */
    public ListViewRowRankingsSimultaneLayout(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
        init(pContext);
    }

    private void init(Context pContext) {
    }

    /**
     * The spec width is used in any mode. The height is the name view's measured height, or the
     * spec height if there is no name view, plus 3dp twice. For example, a 40px name at density 2
     * gives 52px.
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
            // The screen height from GlobalVariables only bounds the measurement. With AT_MOST, a
            // shorter name keeps its own height.
            vChild.measure(MeasureSpec.makeMeasureSpec(vWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST));
            vHeight = vChild.getMeasuredHeight();
        }
        setMeasuredDimension(vWidth, vHeight + ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics())) * 2);
    }

    /**
     * Every child except the name view is first measured here, and all of them are measured with
     * EXACTLY specs that match the box each is laid out in.
     */
    @Override
    protected void onLayout(boolean pChanged, int pLeft, int pTop, int pRight, int pBottom) {
        int             vCount, vIndex;
        int             vWidth, vHeight;
        int             vWidthStart, vHeightStart, vHeightMiddle, vTextHeight, vTextWidth, vColorWidth, vColorHeight;
        int             vLeft, vTop, vRight, vBttom;
        int             vPadding;
        View            vChild;

        vCount = getChildCount();
        vWidth = pRight - pLeft;
        vHeight = pBottom - pTop;
        vWidthStart = vWidth / 2;
        vHeightStart = vHeight / 2;

        // The swatch is 80% of the full row height, not of the padded text height, and its width
        // is 140% of its height. A 60px row gives 48 high and 48 * 140 / 100 = 67 wide after
        // truncation.
        vColorHeight = vHeight * 80 / 100;
        vColorWidth = vColorHeight * 140 / 100;

        // The 3dp padding is converted to pixels and truncated. At density 2 it is 6px.
        vPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

        for (vIndex = 0; vIndex < vCount; vIndex++) {
            vChild = getChildAt(vIndex);
            if (vChild.getVisibility() != GONE) {
                switch (vChild.getId()) {
                    case R.id.listrowNameTextView:
                        // The name text starts after the swatch and a padding on each side of it.
                        // Its width shrinks by the same amount, so its right edge lands at 60%,
                        // where the tournaments column begins. Width 1000, padding 6 and swatch 67
                        // give left 179, width 421 and right 600.
                        vTextWidth = vWidth * 50 / 100 - vPadding - vColorWidth - vPadding;
                        vTextHeight = vHeight - vPadding * 2;
                        vChild.measure(MeasureSpec.makeMeasureSpec(vTextWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(vTextHeight, MeasureSpec.EXACTLY));
                        vLeft = vWidth * 10 / 100 + vPadding + vColorWidth + vPadding;
                        vRight = vLeft + vTextWidth;
                        // Halving an odd vTextHeight drops a pixel, so the box can be one pixel
                        // shorter than the measured height.
                        vHeightMiddle = vTextHeight / 2;
                        vTop = vHeightStart - vHeightMiddle;
                        vBttom = vHeightStart + vHeightMiddle;
                        vChild.layout(vLeft, vTop, vRight, vBttom);
                        break;
                    // The MonthPercent column runs from 80% to 100% of the width, less one
                    // padding.
                    case R.id.listrowMonthPercentTextView:
                        vTextWidth = vWidth * 20 / 100 - vPadding;
                        vTextHeight = vHeight - vPadding * 2;
                        vChild.measure(MeasureSpec.makeMeasureSpec(vTextWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(vTextHeight, MeasureSpec.EXACTLY));
                        vLeft = vWidth * 80 / 100;
                        vRight = vLeft + vTextWidth;
                        vHeightMiddle = vTextHeight / 2;
                        vTop = vHeightStart - vHeightMiddle;
                        vBttom = vHeightStart + vHeightMiddle;
                        vChild.layout(vLeft, vTop, vRight, vBttom);
                        break;
                    // The NumTournaments column runs from 60% to 80%, less one padding.
                    case R.id.listrowNumTournamentsTextView:
                        vTextWidth = vWidth * 20 / 100 - vPadding;
                        vTextHeight = vHeight - vPadding * 2;
                        vChild.measure(MeasureSpec.makeMeasureSpec(vTextWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(vTextHeight, MeasureSpec.EXACTLY));
                        vLeft = vWidth * 60 / 100;
                        vRight = vLeft + vTextWidth;
                        vHeightMiddle = vTextHeight / 2;
                        vTop = vHeightStart - vHeightMiddle;
                        vBttom = vHeightStart + vHeightMiddle;
                        vChild.layout(vLeft, vTop, vRight, vBttom);
                        break;
                    // The rank cell takes the first 10%, inset by padding on both sides. Width
                    // 1000 with padding 6 gives 6 to 94.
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
                    // The swatch uses the sizes computed before the loop. It sits one padding
                    // right of the 10% mark and is centred on the row's middle: width 1000,
                    // padding 6 and a 60px row give 106 to 173 across and 6 to 54 down.
                    case R.id.listrowRankingColor:
                        vChild.measure(MeasureSpec.makeMeasureSpec(vColorWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(vColorHeight, MeasureSpec.EXACTLY));
                        vLeft = vWidth * 10 / 100 + vPadding;
                        vRight = vLeft + vColorWidth;
                        vHeightMiddle = vColorHeight / 2;
                        vTop = vHeightStart - vHeightMiddle;
                        vBttom = vHeightStart + vHeightMiddle;
                        vChild.layout(vLeft, vTop, vRight, vBttom);
                        break;
                }
            }
        }
    }
}
