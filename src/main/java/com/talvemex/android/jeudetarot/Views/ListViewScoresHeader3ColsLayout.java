/*
 * Lays out a score-list header row of three player-name views. onMeasure sizes the row from the
 * first player view's height plus 40 percent. onLayout measures each of the three views again and
 * centers it in its own column. The columns share the rightmost 85 percent of the row width,
 * leaving the first 15 percent as a leading gap, and every view is centered on the row's
 * mid-height. Children are matched by resource id, so their order inside the group does not
 * matter.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class ListViewScoresHeader3ColsLayout extends ViewGroup {

    public ListViewScoresHeader3ColsLayout(Context context) {
        super(context);
        init(context);
    }

    public ListViewScoresHeader3ColsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

    }

    /**
     * Takes the full offered width whatever the width mode. The height comes only from the Player1
     * view, so the other children are not measured here and get their sizes in onLayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxContainerWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int maxContainerHeight = MeasureSpec.getSize(heightMeasureSpec);
        // If no Player1 child is found, both dimensions stay at the offered spec sizes.
        int tot_width = maxContainerWidth;
        int tot_height = maxContainerHeight;

        View child = findViewById(R.id.listheaderPlayer1TextView);
        if (child != null) {
            int viewWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxContainerWidth, MeasureSpec.AT_MOST);
            // The height limit is the screen height stored in GlobalVariables, not the parent's
            // height spec, so the text is measured against the whole screen height.
            int viewHeightMeasureSpec = MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST);
            child.measure(viewWidthMeasureSpec, viewHeightMeasureSpec);

            int childMarginTop = 40; // %
            int childMarginBottom = 0; // %
            // Adds 40 percent of the child's height as headroom, in integer math: a 50 px child
            // gives 50 * 140 / 100 = 70 px.
            tot_height = (child.getMeasuredHeight() * (100 + childMarginTop + childMarginBottom)/100);
        }

        setMeasuredDimension(tot_width, tot_height);
    }

    /**
     * Each visible child is measured again with its column's limits before it is placed, so these
     * sizes replace any taken in onMeasure.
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
        // Width of one column is 85 percent of the row split three ways, rounded down at each
        // division. A 1000 px row gives 850 / 3 = 283 px.
        int viewColumnMaxHorizontalWidth = ((viewTotHorizontalWidth * 85/100) / 3); // 3 = TextViews list headers
        int viewRowMaxVerticalHeight = viewTotVerticalHeight;

        int centerLeftRight = viewTotHorizontalWidth / 2;
        int centerTopBottom = viewTotVerticalHeight / 2;
        // Converts 4 dp to whole pixels for the text inset on each side; at a density of 2.0 this
        // is 8 px.
        int textMarginHorizontalPixels = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4,
                getResources().getDisplayMetrics());

        View child = null;
        for (int idx=0; idx<count; idx++) {
            child = getChildAt(idx);
            // GONE children are skipped, and children whose id matches no case are neither
            // measured nor laid out.
            if (child.getVisibility() != GONE) {
                switch (child.getId()) {
                    case R.id.listheaderPlayer1TextView:
                        // The text may take at most the column width less the inset on both sides,
                        // e.g. 283 - 16 = 267 px. The spec variables declared in this case stay in
                        // scope for the later cases, which share the switch block.
                        int viewWidthMeasureSpec = MeasureSpec.makeMeasureSpec(viewColumnMaxHorizontalWidth-textMarginHorizontalPixels*2, MeasureSpec.AT_MOST);
                        int viewHeightMeasureSpec = MeasureSpec.makeMeasureSpec(viewRowMaxVerticalHeight, MeasureSpec.AT_MOST);
                        child.measure(viewWidthMeasureSpec, viewHeightMeasureSpec);
                        int viewMeasuredWidth = child.getMeasuredWidth();
                        int viewMeasuredHeight = child.getMeasuredHeight();
                        // Centers the view on the first column's middle, shifted right by one
                        // inset. With a 1000 px row, an 8 px inset and 100 px of text, left = 141
                        // + 150 + 8 - 50 = 249.
                        childLeft = viewColumnMaxHorizontalWidth/2 + viewTotHorizontalWidth*cardMarginStart/100 + textMarginHorizontalPixels - viewMeasuredWidth/2;
                        // The width is rebuilt from half the measured width, so an odd width loses
                        // one pixel: 101 px gives a 100 px frame.
                        childRight = childLeft + (viewMeasuredWidth/2)*2;
                        // Top and bottom sit equally around the row's middle; with an odd height
                        // the frame is one pixel shorter than measured.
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
                        // Same centering one column further right, so on a 1000 px row the center
                        // moves from 299 to 582.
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
                        // The third column's center lies two columns past the first, at 865 on a
                        // 1000 px row; the three columns end at 150 + 3 * 283 = 999.
                        childLeft = viewColumnMaxHorizontalWidth/2 + viewColumnMaxHorizontalWidth*2 + viewTotHorizontalWidth*cardMarginStart/100 + textMarginHorizontalPixels  - viewMeasuredWidth/2;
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
