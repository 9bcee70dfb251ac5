/*
 * Lays out one score-list row of a deal number view followed by three player views. The row height
 * is taken from the deal number view. Layout reserves the first 15 percent of the width for the
 * deal number, right-aligned to that boundary. Each player view is centered in one of three equal
 * columns over the remaining 85 percent, since the end margin is zero. All views are centered
 * vertically, and each is placed according to its id rather than its position among the children.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class ListViewScoresRow4ColsLayout extends ViewGroup {

    public ListViewScoresRow4ColsLayout(Context context) {
        super(context);
        init(context);
    }

    public ListViewScoresRow4ColsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

    }

    /**
     * Full offered width in every mode. The height is the NoDonne view's height measured against
     * that width and the screen height from GlobalVariables, so the player views play no part in
     * the row height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxContainerWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int maxContainerHeight = MeasureSpec.getSize(heightMeasureSpec);
        int tot_width = maxContainerWidth;
        // These spec sizes remain the result when no NoDonne child exists.
        int tot_height = maxContainerHeight;

        View child = findViewById(R.id.listrowNoDonneTextView);
        if (child != null) {
            int viewWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxContainerWidth, MeasureSpec.AT_MOST);
            int viewHeightMeasureSpec = MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST);
            child.measure(viewWidthMeasureSpec, viewHeightMeasureSpec);

            int childMarginTop = 0; // %
            int childMarginBottom = 0; // %
            // Both margins are zero, so the row height equals the child's height, e.g. 52 px.
            tot_height = (child.getMeasuredHeight() * (100 + childMarginTop + childMarginBottom) / 100);
        }

        setMeasuredDimension(tot_width, tot_height);
    }

    /**
     * Each visible child is measured again with limits from its own slot before it gets its frame.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        int viewWidthMeasureSpec = 0;
        int viewHeightMeasureSpec = 0;
        int viewMeasuredWidth = 0;
        int viewMeasuredHeight = 0;
        int childLeft = 0;
        int childRight = 0;
        int childTop = 0;
        int childBottom = 0;
        int cardMarginStart = 15; // %
        int cardMarginEnd = 0;    // %

        int viewTotHorizontalWidth = r - l;
        int viewTotVerticalHeight = b - t;
        // Column width is 85 percent of the row (100 minus both margins) split three ways; a 1000
        // px row gives 850 / 3 = 283 px.
        int viewColumnMaxHorizontalWidth = ((viewTotHorizontalWidth * (100 - cardMarginStart - cardMarginEnd) / 100) / 3); // 3 = player TextViews in the row;
        int viewRowMaxVerticalHeight = viewTotVerticalHeight;

        int centerLeftRight = viewTotHorizontalWidth / 2;
        int centerTopBottom = viewTotVerticalHeight / 2;
        // Four dp as whole pixels, used as the text inset; 8 px at a density of 2.0.
        int textMarginHorizontalPixels = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4,
                getResources().getDisplayMetrics());

        View child = null;
        for (int idx = 0; idx < count; idx++) {
            child = getChildAt(idx);
            // GONE children are skipped, and a child with an id not listed below is left without a
            // frame.
            if (child.getVisibility() != GONE) {
                switch (child.getId()) {
                    case R.id.listrowNoDonneTextView:
                        // The slot is 150 px on a 1000 px row, and the text may use at most 150 -
                        // 8 = 142 px of it.
                        int textViewWidth = viewTotHorizontalWidth * cardMarginStart / 100; // listRow no donne p: 15%
                        viewWidthMeasureSpec = MeasureSpec.makeMeasureSpec(textViewWidth - textMarginHorizontalPixels, MeasureSpec.AT_MOST);
                        viewHeightMeasureSpec = MeasureSpec.makeMeasureSpec(viewRowMaxVerticalHeight, MeasureSpec.AT_MOST);
                        child.measure(viewWidthMeasureSpec, viewHeightMeasureSpec);
                        viewMeasuredWidth = child.getMeasuredWidth();
                        viewMeasuredHeight = child.getMeasuredHeight();
                        // Right-aligns the deal number in its slot: 40 px of text is placed from
                        // 110 to 150.
                        childLeft = textViewWidth - viewMeasuredWidth;
                        childRight = childLeft + viewMeasuredWidth;
                        childTop = centerTopBottom - viewMeasuredHeight / 2;
                        // Top and bottom are set around the row's middle; an odd height loses one
                        // pixel.
                        childBottom = centerTopBottom + viewMeasuredHeight / 2;
                        child.layout(childLeft, childTop, childRight, childBottom);
                        break;
                    case R.id.listrowPlayer1TextView:
                        // Width limit per player view is the column less both insets, 283 - 16 =
                        // 267 px. These suffixed variables are declared in this case and reused by
                        // the two later cases in the same switch block.
                        int viewWidthMeasureSpec1 = MeasureSpec.makeMeasureSpec(viewColumnMaxHorizontalWidth - textMarginHorizontalPixels * 2, MeasureSpec.AT_MOST);
                        int viewHeightMeasureSpec1 = MeasureSpec.makeMeasureSpec(viewRowMaxVerticalHeight, MeasureSpec.AT_MOST);
                        child.measure(viewWidthMeasureSpec1, viewHeightMeasureSpec1);
                        int viewMeasuredWidth1 = child.getMeasuredWidth();
                        int viewMeasuredHeight1 = child.getMeasuredHeight();
                        // Puts the view's center half a column past the 15 percent slot plus one
                        // inset: 150 + 141 + 8 = 299 on a 1000 px row, so 100 px of text starts at
                        // 249.
                        int childLeft1 = viewTotHorizontalWidth * cardMarginStart / 100 + viewColumnMaxHorizontalWidth / 2 + textMarginHorizontalPixels - viewMeasuredWidth1 / 2;
                        // An odd measured width is rounded down one pixel because the frame is
                        // twice half the width.
                        int childRight1 = childLeft1 + (viewMeasuredWidth1 / 2) * 2;
                        int childTop1 = centerTopBottom - viewMeasuredHeight1 / 2;
                        int childBottom1 = centerTopBottom + viewMeasuredHeight1 / 2;
                        child.layout(childLeft1, childTop1, childRight1, childBottom1);
                        break;
                    case R.id.listrowPlayer2TextView:
                        viewWidthMeasureSpec1 = MeasureSpec.makeMeasureSpec(viewColumnMaxHorizontalWidth - textMarginHorizontalPixels * 2, MeasureSpec.AT_MOST);
                        viewHeightMeasureSpec1 = MeasureSpec.makeMeasureSpec(viewRowMaxVerticalHeight, MeasureSpec.AT_MOST);
                        child.measure(viewWidthMeasureSpec1, viewHeightMeasureSpec1);
                        viewMeasuredWidth1 = child.getMeasuredWidth();
                        viewMeasuredHeight1 = child.getMeasuredHeight();
                        // Second column: one column width further right, a center of 582 on a 1000
                        // px row.
                        childLeft1 = viewTotHorizontalWidth * cardMarginStart / 100 + viewColumnMaxHorizontalWidth + viewColumnMaxHorizontalWidth / 2 + textMarginHorizontalPixels - viewMeasuredWidth1 / 2;
                        childRight1 = childLeft1 + (viewMeasuredWidth1 / 2) * 2;
                        childTop1 = centerTopBottom - viewMeasuredHeight1 / 2;
                        childBottom1 = centerTopBottom + viewMeasuredHeight1 / 2;
                        child.layout(childLeft1, childTop1, childRight1, childBottom1);
                        break;
                    case R.id.listrowPlayer3TextView:
                        viewWidthMeasureSpec1 = MeasureSpec.makeMeasureSpec(viewColumnMaxHorizontalWidth - textMarginHorizontalPixels * 2, MeasureSpec.AT_MOST);
                        viewHeightMeasureSpec1 = MeasureSpec.makeMeasureSpec(viewRowMaxVerticalHeight, MeasureSpec.AT_MOST);
                        child.measure(viewWidthMeasureSpec1, viewHeightMeasureSpec1);
                        viewMeasuredWidth1 = child.getMeasuredWidth();
                        viewMeasuredHeight1 = child.getMeasuredHeight();
                        // Third column: two column widths past the first, a center of 865 on a
                        // 1000 px row. The columns end at 150 + 3 * 283 = 999.
                        childLeft1 = viewTotHorizontalWidth * cardMarginStart / 100 + viewColumnMaxHorizontalWidth + viewColumnMaxHorizontalWidth + viewColumnMaxHorizontalWidth / 2 + textMarginHorizontalPixels - viewMeasuredWidth1 / 2;
                        childRight1 = childLeft1 + (viewMeasuredWidth1 / 2) * 2;
                        childTop1 = centerTopBottom - viewMeasuredHeight1 / 2;
                        childBottom1 = centerTopBottom + viewMeasuredHeight1 / 2;
                        child.layout(childLeft1, childTop1, childRight1, childBottom1);
                        break;
                }
            }
        }
    }

}
