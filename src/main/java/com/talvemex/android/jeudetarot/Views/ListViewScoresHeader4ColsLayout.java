/*
 * Arranges a four-column header of player-name views inside one row. Measuring looks only at the
 * Player1 view and gives the row that view's height plus 40 percent. Layout divides the rightmost
 * 85 percent of the width into four equal columns after a 15 percent leading gap, re-measures each
 * view against its column and centers it there both ways. Views are found by id, so their order as
 * children is free, but each one needs one of the four Player ids to be placed.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class ListViewScoresHeader4ColsLayout extends ViewGroup {

    public ListViewScoresHeader4ColsLayout(Context context) {
        super(context);
        init(context);
    }

    public ListViewScoresHeader4ColsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

    }

    /**
     * The row keeps the full offered width in every width mode. Its height is derived from the
     * Player1 view alone; the other three views are first measured in onLayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxContainerWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int maxContainerHeight = MeasureSpec.getSize(heightMeasureSpec);
        // These spec sizes are used as-is when no Player1 view exists, which is zero for an
        // UNSPECIFIED spec of size 0.
        int tot_width = maxContainerWidth;
        int tot_height = maxContainerHeight;

        View child = findViewById(R.id.listheaderPlayer1TextView);
        if (child != null) {
            int viewWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxContainerWidth, MeasureSpec.AT_MOST);
            // Caps the measured text height at the screen height kept in GlobalVariables instead
            // of the parent's height limit.
            int viewHeightMeasureSpec = MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST);
            child.measure(viewWidthMeasureSpec, viewHeightMeasureSpec);

            int childMarginTop = 40; // %
            int childMarginBottom = 0; // %
            // Row height is the child height times 140 / 100, rounded down: a 45 px child gives 63
            // px.
            tot_height = (child.getMeasuredHeight() * (100 + childMarginTop + childMarginBottom)/100);
        }

        setMeasuredDimension(tot_width, tot_height);
    }

    /**
     * Measures each visible child with its column limits and then places it. These measurements
     * replace the ones from onMeasure, so the placed size can differ from the size used for the
     * row height.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        int childLeft = 0;
        int childRight = 0;
        int childTop = 0;
        int childBottom = 0;
        int cardMarginStart = 15; // %

        int viewTotHorizontalWidth = r - l;
        int viewTotVerticalHeight = b - t;
        // Four columns over 85 percent of the row: on a 720 px row this is 612 / 4 = 153 px each,
        // after a 108 px leading gap.
        int viewColumnMaxHorizontalWidth = ((viewTotHorizontalWidth * 85/100) / 4); // 4 = TextViews list headers
        int viewRowMaxVerticalHeight = viewTotVerticalHeight;

        int centerLeftRight = viewTotHorizontalWidth / 2;
        int centerTopBottom = viewTotVerticalHeight / 2;
        // Horizontal text inset of 4 dp in pixels, truncated to an int; at a density of 2.0 it is
        // 8 px.
        int textMarginHorizontalPixels = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4,
                getResources().getDisplayMetrics());

        View child = null;
        for (int idx=0; idx<count; idx++) {
            child = getChildAt(idx);
            // Hidden-but-present (INVISIBLE) children are still measured and placed, only GONE
            // ones are skipped.
            if (child.getVisibility() != GONE) {
                switch (child.getId()) {
                    case R.id.listheaderPlayer1TextView:
                        // The width limit is the column minus both insets; at 153 px and 8 px this
                        // leaves at most 137 px for the text.
                        int viewWidthMeasureSpec = MeasureSpec.makeMeasureSpec(viewColumnMaxHorizontalWidth-textMarginHorizontalPixels*2, MeasureSpec.AT_MOST);
                        int viewHeightMeasureSpec = MeasureSpec.makeMeasureSpec(viewRowMaxVerticalHeight, MeasureSpec.AT_MOST);
                        child.measure(viewWidthMeasureSpec, viewHeightMeasureSpec);
                        int viewMeasuredWidth = child.getMeasuredWidth();
                        int viewMeasuredHeight = child.getMeasuredHeight();
                        // The left edge puts the view's center at half a column plus the leading
                        // gap plus one inset: on a 720 px row the center is 76 + 108 + 8 = 192, so
                        // 80 px of text starts at 152.
                        childLeft = viewColumnMaxHorizontalWidth/2 + viewTotHorizontalWidth*cardMarginStart/100 + textMarginHorizontalPixels - viewMeasuredWidth/2;
                        // Halving and doubling drops the last pixel of an odd measured width.
                        childRight = childLeft + (viewMeasuredWidth/2)*2;
                        // Vertically centered on the row; the frame height is twice half the
                        // measured height.
                        childTop = centerTopBottom - viewMeasuredHeight/2;
                        childBottom = centerTopBottom + viewMeasuredHeight/2;
                        child.layout(childLeft, childTop, childRight, childBottom);
                        break;
                    case R.id.listheaderPlayer2TextView:
                        viewWidthMeasureSpec = MeasureSpec.makeMeasureSpec(viewColumnMaxHorizontalWidth-textMarginHorizontalPixels*2, MeasureSpec.AT_MOST);
                        viewHeightMeasureSpec = MeasureSpec.makeMeasureSpec(viewRowMaxVerticalHeight, MeasureSpec.AT_MOST);
                        child.measure(viewWidthMeasureSpec, viewHeightMeasureSpec);
                        viewMeasuredWidth = child.getMeasuredWidth();
                        viewMeasuredHeight = child.getMeasuredHeight();
                        // Second column's center is one column width further right, 345 on a 720
                        // px row.
                        childLeft = viewColumnMaxHorizontalWidth/2 + viewColumnMaxHorizontalWidth + viewTotHorizontalWidth*cardMarginStart/100 + textMarginHorizontalPixels - viewMeasuredWidth/2;
                        childRight = childLeft + (viewMeasuredWidth/2)*2;
                        childTop = centerTopBottom - viewMeasuredHeight/2;
                        childBottom = centerTopBottom + viewMeasuredHeight/2;
                        child.layout(childLeft, childTop, childRight, childBottom);
                        break;
                    case R.id.listheaderPlayer3TextView:
                        viewWidthMeasureSpec = MeasureSpec.makeMeasureSpec(viewColumnMaxHorizontalWidth-textMarginHorizontalPixels*2, MeasureSpec.AT_MOST);
                        viewHeightMeasureSpec = MeasureSpec.makeMeasureSpec(viewRowMaxVerticalHeight, MeasureSpec.AT_MOST);
                        child.measure(viewWidthMeasureSpec, viewHeightMeasureSpec);
                        viewMeasuredWidth = child.getMeasuredWidth();
                        viewMeasuredHeight = child.getMeasuredHeight();
                        // Third column's center adds two column widths, 498 on a 720 px row.
                        childLeft = viewColumnMaxHorizontalWidth/2 + viewColumnMaxHorizontalWidth*2 + viewTotHorizontalWidth*cardMarginStart/100 + textMarginHorizontalPixels  - viewMeasuredWidth/2;
                        childRight = childLeft + (viewMeasuredWidth/2)*2;
                        childTop = centerTopBottom - viewMeasuredHeight/2;
                        childBottom = centerTopBottom + viewMeasuredHeight/2;
                        child.layout(childLeft, childTop, childRight, childBottom);
                        break;
                    case R.id.listheaderPlayer4TextView:
                        viewWidthMeasureSpec = MeasureSpec.makeMeasureSpec(viewColumnMaxHorizontalWidth-textMarginHorizontalPixels*2, MeasureSpec.AT_MOST);
                        viewHeightMeasureSpec = MeasureSpec.makeMeasureSpec(viewRowMaxVerticalHeight, MeasureSpec.AT_MOST);
                        child.measure(viewWidthMeasureSpec, viewHeightMeasureSpec);
                        viewMeasuredWidth = child.getMeasuredWidth();
                        viewMeasuredHeight = child.getMeasuredHeight();
                        // Fourth column's center adds three column widths, 651 on a 720 px row;
                        // the columns end at 108 + 4 * 153 = 720.
                        childLeft = viewColumnMaxHorizontalWidth/2 + viewColumnMaxHorizontalWidth*3 + viewTotHorizontalWidth*cardMarginStart/100 + textMarginHorizontalPixels  - viewMeasuredWidth/2;
                        childRight = childLeft + (viewMeasuredWidth/2)*2;
                        childTop = centerTopBottom - viewMeasuredHeight/2;
                        childBottom = centerTopBottom + viewMeasuredHeight/2;
                        child.layout(childLeft, childTop, childRight, childBottom);
                        break;
                }
            }
        }
    }

}
