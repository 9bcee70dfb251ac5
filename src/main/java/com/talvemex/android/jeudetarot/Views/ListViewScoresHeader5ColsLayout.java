/*
 * Places five player-name views side by side as a score-list header. onMeasure measures only the
 * Player1 view and makes the row 40 percent taller than it. onLayout then re-measures every
 * visible view against a fifth of the rightmost 85 percent of the row and centers it in its
 * column, with the first 15 percent left as a gap. Vertical placement centers each view on the
 * row's middle line. Each view is placed by matching its resource id, so the five cases must keep
 * their column multipliers 0 to 4 in step with the ids.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class ListViewScoresHeader5ColsLayout extends ViewGroup {

    public ListViewScoresHeader5ColsLayout(Context context) {
        super(context);
        init(context);
    }

    public ListViewScoresHeader5ColsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

    }

    /**
     * Uses the whole offered width regardless of mode and derives the height from the Player1 view
     * alone, leaving the other four views unmeasured until onLayout runs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxContainerWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int maxContainerHeight = MeasureSpec.getSize(heightMeasureSpec);
        int tot_width = maxContainerWidth;
        // When there is no Player1 child, the height stays at the offered spec size.
        int tot_height = maxContainerHeight;

        View child = findViewById(R.id.listheaderPlayer1TextView);
        if (child != null) {
            int viewWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxContainerWidth, MeasureSpec.AT_MOST);
            // The height ceiling for the text is the screen height stored in GlobalVariables, not
            // the parent's height spec.
            int viewHeightMeasureSpec = MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST);
            child.measure(viewWidthMeasureSpec, viewHeightMeasureSpec);

            int childMarginTop = 40; // %
            int childMarginBottom = 0; // %
            // Adds 40 percent headroom with integer rounding: a 60 px child makes an 84 px row.
            tot_height = (child.getMeasuredHeight() * (100 + childMarginTop + childMarginBottom)/100);
        }

        setMeasuredDimension(tot_width, tot_height);
    }

    /**
     * Each visible child is measured again here with its column limits, and that measurement is
     * what sets its frame.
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
        // Each of the five columns gets a fifth of 85 percent of the row, rounded down twice. On a
        // 1080 px row this is 918 / 5 = 183 px, starting after a 162 px leading gap.
        int viewColumnMaxHorizontalWidth = ((viewTotHorizontalWidth * 85/100) / 5); // 5 = TextViews list headers
        int viewRowMaxVerticalHeight = viewTotVerticalHeight;

        int centerLeftRight = viewTotHorizontalWidth / 2;
        int centerTopBottom = viewTotVerticalHeight / 2;
        // Four dp converted to pixels and truncated; at a density of 3.0 this gives a 12 px inset
        // per side.
        int textMarginHorizontalPixels = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4,
                getResources().getDisplayMetrics());

        View child = null;
        for (int idx=0; idx<count; idx++) {
            child = getChildAt(idx);
            // Only GONE children are skipped; a child with an id outside the five cases keeps no
            // frame from this method.
            if (child.getVisibility() != GONE) {
                switch (child.getId()) {
                    case R.id.listheaderPlayer1TextView:
                        // The text may use at most the column width less both insets, 183 - 24 =
                        // 159 px on a 1080 px row at density 3.0. The spec and size variables
                        // declared here are reused by the later cases, which share the switch
                        // block.
                        int viewWidthMeasureSpec = MeasureSpec.makeMeasureSpec(viewColumnMaxHorizontalWidth-textMarginHorizontalPixels*2, MeasureSpec.AT_MOST);
                        int viewHeightMeasureSpec = MeasureSpec.makeMeasureSpec(viewRowMaxVerticalHeight, MeasureSpec.AT_MOST);
                        child.measure(viewWidthMeasureSpec, viewHeightMeasureSpec);
                        int viewMeasuredWidth = child.getMeasuredWidth();
                        int viewMeasuredHeight = child.getMeasuredHeight();
                        // Centers the view half a column into the first column, past the gap and
                        // one inset. On a 1080 px row that center is 91 + 162 + 12 = 265, so 90 px
                        // of text starts at 220.
                        childLeft = viewColumnMaxHorizontalWidth/2 + viewTotHorizontalWidth*cardMarginStart/100 + textMarginHorizontalPixels - viewMeasuredWidth/2;
                        // The frame width is the measured width rounded down to an even number, so
                        // 91 px becomes 90 px.
                        childRight = childLeft + (viewMeasuredWidth/2)*2;
                        // Top and bottom sit equally around the row's middle; an odd measured
                        // height loses one pixel.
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
                        // One column width further right than the first: the center moves to 448
                        // on a 1080 px row.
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
                        // Two column widths past the first, a center of 631 on a 1080 px row.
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
                        // Three column widths past the first, a center of 814 on a 1080 px row.
                        childLeft = viewColumnMaxHorizontalWidth/2 + viewColumnMaxHorizontalWidth*3 + viewTotHorizontalWidth*cardMarginStart/100 + textMarginHorizontalPixels  - viewMeasuredWidth/2;
                        childRight = childLeft + (viewMeasuredWidth/2)*2;
                        childTop = centerTopBottom - viewMeasuredHeight/2;
                        childBottom = centerTopBottom + viewMeasuredHeight/2;
                        child.layout(childLeft, childTop, childRight, childBottom);
                        break;
                    case R.id.listheaderPlayer5TextView:
                        viewWidthMeasureSpec = MeasureSpec.makeMeasureSpec(viewColumnMaxHorizontalWidth-textMarginHorizontalPixels*2, MeasureSpec.AT_MOST);
                        viewHeightMeasureSpec = MeasureSpec.makeMeasureSpec(viewRowMaxVerticalHeight, MeasureSpec.AT_MOST);
                        child.measure(viewWidthMeasureSpec, viewHeightMeasureSpec);
                        viewMeasuredWidth = child.getMeasuredWidth();
                        viewMeasuredHeight = child.getMeasuredHeight();
                        // Four column widths past the first, a center of 997 on a 1080 px row; the
                        // five columns end at 162 + 5 * 183 = 1077.
                        childLeft = viewColumnMaxHorizontalWidth/2 + viewColumnMaxHorizontalWidth*4 + viewTotHorizontalWidth*cardMarginStart/100 + textMarginHorizontalPixels  - viewMeasuredWidth/2;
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
