/*
 * Lays out one score-list row made of a deal number view and three value views: two player views
 * and a percent view. The row height is the deal number view's measured height. Layout gives the
 * first 20 percent of the width to the deal number, right-aligned against that boundary. It splits
 * the remaining 80 percent into three equal columns in which the other views are centered. All
 * views are vertically centered, and they are matched by id, not by child order.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class ListViewScoresRow4ColsDupliLayout extends ViewGroup {

    public ListViewScoresRow4ColsDupliLayout(Context context) {
        super(context);
        init(context);
    }

    public ListViewScoresRow4ColsDupliLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

    }

    /**
     * The row takes the whole offered width in every mode. Its height comes from the NoDonne view
     * only, measured against the full width and the screen height kept in GlobalVariables.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxContainerWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int maxContainerHeight = MeasureSpec.getSize(heightMeasureSpec);
        int tot_width = maxContainerWidth;
        // Without a NoDonne child, the offered spec sizes are used unchanged.
        int tot_height = maxContainerHeight;

        View child = findViewById(R.id.listrowNoDonneTextView);
        if (child != null) {
            int viewWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxContainerWidth, MeasureSpec.AT_MOST);
            int viewHeightMeasureSpec = MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST);
            child.measure(viewWidthMeasureSpec, viewHeightMeasureSpec);

            int childMarginTop = 0; // %
            int childMarginBottom = 0; // %
            // With both margins at zero this is exactly the child's measured height, e.g. 48 px
            // stays 48 px.
            tot_height = (child.getMeasuredHeight() * (100 + childMarginTop + childMarginBottom) / 100);
        }

        setMeasuredDimension(tot_width, tot_height);
    }

    /**
     * Re-measures each visible child against its own slot and places it, so the NoDonne width used
     * here can be smaller than the one taken in onMeasure.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = null;
        final int count = getChildCount();
        int viewWidthMeasureSpec = 0;
        int viewHeightMeasureSpec = 0;
        int viewMeasuredWidth = 0;
        int viewMeasuredHeight = 0;
        int childLeft = 0;
        int childRight = 0;
        int childTop = 0;
        int childBottom = 0;

        final int viewTotHorizontalWidth = r - l;
        final int viewTotVerticalHeight = b - t;
        final int viewRowMaxVerticalHeight = viewTotVerticalHeight;

        final int centerLeftRight = viewTotHorizontalWidth / 2;
        final int centerTopBottom = viewTotVerticalHeight / 2;
        final int textMarginHorizontalPixels = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4,
                getResources().getDisplayMetrics());

        for (int idx = 0; idx < count; idx++) {
            child = getChildAt(idx);
            if (child.getVisibility() != GONE) {
                // The margin and column width are recomputed for each child but have the same
                // values every time. On a 1000 px row the columns are 800 / 3 = 266 px.
                final int marginStartPercent = 20;
                final int columnWidth = (viewTotHorizontalWidth * (100 - marginStartPercent) / 100) / 3; // 3 = TextViews list column;
                switch (child.getId()) {
                    case R.id.listrowNoDonneTextView:
                        // The deal-number slot is the first 20 percent of the row, 200 px on a
                        // 1000 px row, and only one inset is taken off its width.
                        final int textViewWidth = viewTotHorizontalWidth * marginStartPercent / 100;
                        viewWidthMeasureSpec = MeasureSpec.makeMeasureSpec(textViewWidth - textMarginHorizontalPixels, MeasureSpec.AT_MOST);
                        viewHeightMeasureSpec = MeasureSpec.makeMeasureSpec(viewRowMaxVerticalHeight, MeasureSpec.AT_MOST);
                        child.measure(viewWidthMeasureSpec, viewHeightMeasureSpec);
                        viewMeasuredWidth = child.getMeasuredWidth();
                        viewMeasuredHeight = child.getMeasuredHeight();
                        // Right-aligns the view to the end of its slot: with a 200 px slot and 60
                        // px of text, the frame runs from 140 to 200.
                        childLeft = textViewWidth - viewMeasuredWidth;
                        childRight = childLeft + viewMeasuredWidth;
                        childTop = centerTopBottom - viewMeasuredHeight / 2;
                        // The frame is centered on the row's middle; an odd measured height loses
                        // one pixel.
                        childBottom = centerTopBottom + viewMeasuredHeight / 2;
                        child.layout(childLeft, childTop, childRight, childBottom);
                        break;
                    case R.id.listrowPlayer1TextView:
                        // Player views may use at most the column width less two insets, 266 - 16
                        // = 250 px at 8 px per inset.
                        viewWidthMeasureSpec = MeasureSpec.makeMeasureSpec(columnWidth - textMarginHorizontalPixels * 2, MeasureSpec.AT_MOST);
                        viewHeightMeasureSpec = MeasureSpec.makeMeasureSpec(viewRowMaxVerticalHeight, MeasureSpec.AT_MOST);
                        child.measure(viewWidthMeasureSpec, viewHeightMeasureSpec);
                        viewMeasuredWidth = child.getMeasuredWidth();
                        viewMeasuredHeight = child.getMeasuredHeight();
                        // Centers the view half a column past the 20 percent slot plus one inset,
                        // i.e. at 200 + 133 + 8 = 341 on a 1000 px row.
                        childLeft = viewTotHorizontalWidth * marginStartPercent / 100 + columnWidth / 2 + textMarginHorizontalPixels - viewMeasuredWidth / 2;
                        // Rounds an odd measured width down by one pixel, since the frame is twice
                        // half the width.
                        childRight = childLeft + (viewMeasuredWidth / 2) * 2;
                        childTop = centerTopBottom - viewMeasuredHeight / 2;
                        childBottom = centerTopBottom + viewMeasuredHeight / 2;
                        child.layout(childLeft, childTop, childRight, childBottom);
                        break;
                    case R.id.listrowPlayer2TextView:
                        viewWidthMeasureSpec = MeasureSpec.makeMeasureSpec(columnWidth - textMarginHorizontalPixels * 2, MeasureSpec.AT_MOST);
                        viewHeightMeasureSpec = MeasureSpec.makeMeasureSpec(viewRowMaxVerticalHeight, MeasureSpec.AT_MOST);
                        child.measure(viewWidthMeasureSpec, viewHeightMeasureSpec);
                        viewMeasuredWidth = child.getMeasuredWidth();
                        viewMeasuredHeight = child.getMeasuredHeight();
                        // Second column: one column width further right, a center of 607 on a 1000
                        // px row.
                        childLeft = viewTotHorizontalWidth * marginStartPercent / 100 + columnWidth + columnWidth / 2 + textMarginHorizontalPixels - viewMeasuredWidth / 2;
                        childRight = childLeft + (viewMeasuredWidth / 2) * 2;
                        childTop = centerTopBottom - viewMeasuredHeight / 2;
                        childBottom = centerTopBottom + viewMeasuredHeight / 2;
                        child.layout(childLeft, childTop, childRight, childBottom);
                        break;
                    case R.id.listrowPercentTextView:
                        viewWidthMeasureSpec = MeasureSpec.makeMeasureSpec(columnWidth - textMarginHorizontalPixels * 2, MeasureSpec.AT_MOST);
                        viewHeightMeasureSpec = MeasureSpec.makeMeasureSpec(viewRowMaxVerticalHeight, MeasureSpec.AT_MOST);
                        child.measure(viewWidthMeasureSpec, viewHeightMeasureSpec);
                        viewMeasuredWidth = child.getMeasuredWidth();
                        viewMeasuredHeight = child.getMeasuredHeight();
                        // Third column holds the percent view: two column widths past the first, a
                        // center of 873 on a 1000 px row. The columns end at 200 + 3 * 266 = 998.
                        childLeft = viewTotHorizontalWidth * marginStartPercent / 100 + columnWidth + columnWidth + columnWidth / 2 + textMarginHorizontalPixels - viewMeasuredWidth / 2;
                        childRight = childLeft + (viewMeasuredWidth / 2) * 2;
                        childTop = centerTopBottom - viewMeasuredHeight / 2;
                        childBottom = centerTopBottom + viewMeasuredHeight / 2;
                        child.layout(childLeft, childTop, childRight, childBottom);
                        break;
                }
            }
        }
    }

}
