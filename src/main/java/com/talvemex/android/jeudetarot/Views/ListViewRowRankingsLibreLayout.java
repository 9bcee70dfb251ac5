/*
 * Lays out a ranking row with four columns, found by child view id and sized as percentages of the
 * row width: rank, name, Elo and EloMaxInMonth. onMeasure takes the row height from the name text
 * view plus 3dp above and below. onLayout re-measures each visible, recognised child with exact
 * sizes and centres it vertically in its column.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class ListViewRowRankingsLibreLayout extends ViewGroup {
    public ListViewRowRankingsLibreLayout(Context pContext) {
        super(pContext);
        init(pContext);
    }

    /**
     * This is the constructor used when the row is inflated from an XML layout.
     */
    public ListViewRowRankingsLibreLayout(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
        init(pContext);
    }

    private void init(Context pContext) {
    }

    /**
     * The row takes the spec width in any mode. Its height is the name view's measured height, or
     * the spec height when there is no name view, plus 3dp on each side. A 40px name at density 2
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
            // The screen height from GlobalVariables caps the name's measurement. The view may
            // report any smaller height.
            vChild.measure(MeasureSpec.makeMeasureSpec(vWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST));
            vHeight = vChild.getMeasuredHeight();
        }
        setMeasuredDimension(vWidth, vHeight + ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics())) * 2);
    }

    /**
     * The final row bounds drive every column. Each child is measured again here with EXACTLY
     * specs, because onMeasure measured only the name view, and then it is laid out in that same
     * box.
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

        // The 3dp padding is converted to pixels and truncated. For example, density 1.5 gives
        // 4px.
        vPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

        for (vIndex = 0; vIndex < vCount; vIndex++) {
            vChild = getChildAt(vIndex);
            if (vChild.getVisibility() != GONE) {
                switch (vChild.getId()) {
                    // The rank cell fills the first 10% of the width, inset by padding on both
                    // sides. Width 1000 with padding 6 gives 6 to 94. The height is the row height
                    // minus two paddings, centred on vHeightStart, so a 60px row gives top 6 and
                    // bottom 54.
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
                    // The name column runs from 10% to 60% of the width, minus one padding at its
                    // right edge. Width 1000 with padding 6 gives 100 to 594.
                    case R.id.listrowNameTextView:
                        vTextWidth = vWidth * 50 / 100 - vPadding;
                        vTextHeight = vHeight - vPadding * 2;
                        vChild.measure(MeasureSpec.makeMeasureSpec(vTextWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(vTextHeight, MeasureSpec.EXACTLY));
                        vLeft = vWidth * 10 / 100;
                        vRight = vLeft + vTextWidth;
                        // An odd vTextHeight loses one pixel when halved, so the laid-out box can
                        // be a pixel shorter than the measured height.
                        vHeightMiddle = vTextHeight / 2;
                        vTop = vHeightStart - vHeightMiddle;
                        vBttom = vHeightStart + vHeightMiddle;
                        vChild.layout(vLeft, vTop, vRight, vBttom);
                        break;
                    // The Elo column runs from 60% to 80%, less the trailing padding.
                    case R.id.listrowEloTextView:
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
                    // EloMaxInMonth fills the last fifth of the row. Width 1000 with padding 6
                    // gives 800 to 994.
                    case R.id.listrowEloMaxInMonthTextView:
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
                }
            }
        }
    }
}
