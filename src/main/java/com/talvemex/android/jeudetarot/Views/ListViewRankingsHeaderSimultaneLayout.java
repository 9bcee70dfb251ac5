/*
 * Lays out a header row's children in percentage columns: rank over the first 10%, name over the
 * next 50%, and two 20% columns to the right. onMeasure reports the offered width and a height of
 * the name text view's measured height plus a 3dp pad at top and bottom. onLayout then measures
 * each non-gone child exactly to the column picked by its resource id, centring its height on the
 * row's middle. The background view alone spans the whole row with no pad.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class ListViewRankingsHeaderSimultaneLayout extends ViewGroup {
////////////////////////////////////////////////////////////////////////
// ListViewRankingsHeaderSimultaneLayout.Constructors()
////////////////////////////////////////////////////////////////////////
    public ListViewRankingsHeaderSimultaneLayout(Context context) {
        super(context);
        init(context);
    }

    public ListViewRankingsHeaderSimultaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
    }

////////////////////////////////////////////////////////////////////////
// ListViewRankingsHeaderSimultaneLayout.onMeasure()
////////////////////////////////////////////////////////////////////////
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Use all available area
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // The spec's size is used as the width whatever its mode.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Find the measured height of the TextView
        int newHeight = heightSize;
        // When no view has this id, the offered heightSize is kept as the base height and the pads
        // are added to it.
        View textView = findViewById(R.id.listrowNameTextView);
        if (textView != null) {
            // The text is measured against the full row width instead of its 50% column, capped by
            // the GlobalVariables value. Only the resulting height is used, and onLayout measures
            // the view again to its column.
            textView.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST));
            newHeight = textView.getMeasuredHeight();
        }
        // The cast truncates 3dp in pixels: 9px at density 3.0, 4px at density 1.5. A 60px text at
        // density 3.0 thus gives a 78px row.
        int paddingPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        newHeight += paddingPixels * 2;

        setMeasuredDimension(widthSize, newHeight);
    }

////////////////////////////////////////////////////////////////////////
// ListViewRankingsHeaderSimultaneLayout.onLayout()
////////////////////////////////////////////////////////////////////////
@Override
protected void onLayout(boolean changed, int l, int t, int r, int b) {
// 0. Calculate totalWidth, totalHeight, marginWidth, marginHeight, paddingPixels

    int totalChildren = getChildCount();
    int totalWidth = r - l;
    int totalHeight = b - t;
    int marginWidth = totalWidth / 2;
    int marginHeight = totalHeight / 2;
    int paddingPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

// 1. Iterate through all children, measuring and laying out those that are not gone

        for (int i = 0; i < totalChildren; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            // Children with ids outside these cases get no measure or layout here.
            switch (child.getId()) {
                case R.id.listrowHeaderBackgroundView: {
                int controlLeft = 0;
                int controlRight = totalWidth;
                int controlWidth = controlRight - controlLeft;
                int controlTop = 0;
                int controlBottom = totalHeight;
                int controlHeight = controlBottom - controlTop;
                child.measure(MeasureSpec.makeMeasureSpec(controlWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(controlHeight, MeasureSpec.EXACTLY));
                child.layout(controlLeft, controlTop, controlRight, controlBottom);
                break;
            }
                // Rank is inset on both sides: 9 to 63 at 720px wide with a 9px pad.
                case R.id.listrowRankTextView: {
                int controlLeft = paddingPixels;
                int controlRight = (totalWidth * 10 / 100) - paddingPixels;
                int controlWidth = controlRight - controlLeft;
                int controlTop = paddingPixels;
                int controlBottom = totalHeight - paddingPixels;
                int controlHeight = controlBottom - controlTop;
                child.measure(MeasureSpec.makeMeasureSpec(controlWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(controlHeight, MeasureSpec.EXACTLY));

                // Halving and re-centring on totalHeight / 2: in a 78px row the box is 9 to 69. In
                // a 79px row, the measured 61 halves to 30, so the box is 9 to 69, one pixel
                // shorter than measured.
                controlHeight /= 2;
                controlTop = (totalHeight / 2) - controlHeight;
                controlBottom = (totalHeight / 2) + controlHeight;
                child.layout(controlLeft, controlTop, controlRight, controlBottom);
                break;
            }
                case R.id.listrowNameTextView: {
                // The name column starts at 10% with no left pad and ends at 60% minus the pad: 72
                // to 423 at 720px.
                int controlLeft = (totalWidth * 10 / 100);
                // Two truncated percentages are summed here. At 719px, 71 + 359 = 430 while 60%
                // truncates to 431, so the gap before the next column grows by a pixel.
                int controlRight = (totalWidth * 10 / 100) + (totalWidth * 50 / 100) - paddingPixels;
                int controlWidth = controlRight - controlLeft;
                int controlTop = paddingPixels;
                int controlBottom = totalHeight - paddingPixels;
                int controlHeight = controlBottom - controlTop;
                child.measure(MeasureSpec.makeMeasureSpec(controlWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(controlHeight, MeasureSpec.EXACTLY));

                controlHeight /= 2;
                controlTop = (totalHeight / 2) - controlHeight;
                controlBottom = (totalHeight / 2) + controlHeight;
                child.layout(controlLeft, controlTop, controlRight, controlBottom);
                break;
            }
                case R.id.listrowNumTournamentsTextView: {
                // 60–80%: 432 to 567 at 720px with a 9px pad.
                int controlLeft = (totalWidth * 60 / 100);
                int controlRight = (totalWidth * 60 / 100) + (totalWidth * 20 / 100) - paddingPixels;
                int controlWidth = controlRight - controlLeft;
                int controlTop = paddingPixels;
                int controlBottom = totalHeight - paddingPixels;
                int controlHeight = controlBottom - controlTop;
                child.measure(MeasureSpec.makeMeasureSpec(controlWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(controlHeight, MeasureSpec.EXACTLY));

                controlHeight /= 2;
                controlTop = (totalHeight / 2) - controlHeight;
                controlBottom = (totalHeight / 2) + controlHeight;
                child.layout(controlLeft, controlTop, controlRight, controlBottom);
                break;
            }
                case R.id.listrowMonthPercentTextView: {
                // The last column covers 80–100% and stops one pad short of the right side: 576 to
                // 711 at 720px.
                int controlLeft = (totalWidth * 80 / 100);
                int controlRight = (totalWidth * 80 / 100) + (totalWidth * 20 / 100) - paddingPixels;
                int controlWidth = controlRight - controlLeft;
                int controlTop = paddingPixels;
                int controlBottom = totalHeight - paddingPixels;
                int controlHeight = controlBottom - controlTop;
                child.measure(MeasureSpec.makeMeasureSpec(controlWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(controlHeight, MeasureSpec.EXACTLY));

                controlHeight /= 2;
                controlTop = (totalHeight / 2) - controlHeight;
                controlBottom = (totalHeight / 2) + controlHeight;
                child.layout(controlLeft, controlTop, controlRight, controlBottom);
                break;
            }

            } // Switch
        } // For, iterate through children
    }
}
