/*
 * Lays out one header row by placing its children in fixed percentage columns across the full
 * width. onMeasure only sizes the row itself. The width is the offered width, and the height is
 * the name text view's measured height plus a 3dp pad above and below. onLayout then measures and
 * places each non-gone child by its resource id. The background fills the row, and each text view
 * gets a column inset by the pad with its height centred on the row's middle. Children are
 * measured in onLayout rather than onMeasure, so their column sizes come from the row's final
 * width.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class ListViewRankingsHeaderDiffereLayout extends ViewGroup {
////////////////////////////////////////////////////////////////////////
// ListViewRankingsHeaderDiffereLayout.Constructors()
////////////////////////////////////////////////////////////////////////
    public ListViewRankingsHeaderDiffereLayout(Context context) {
        super(context);
        init(context);
    }

    public ListViewRankingsHeaderDiffereLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
    }

////////////////////////////////////////////////////////////////////////
// ListViewRankingsHeaderDiffereLayout.onMeasure()
////////////////////////////////////////////////////////////////////////
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Use all available area
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // The width comes from the spec's size whatever its mode, so the row reports exactly the
        // width it was offered.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Find the measured height of the TextView
        int newHeight = heightSize;
        // findViewById also checks this group itself and all its descendants. With no view of this
        // id, newHeight stays at the offered heightSize and the pad is still added to it below.
        View textView = findViewById(R.id.listrowNameTextView);
        if (textView != null) {
            // The text is measured against the whole row width, not its 20% column, with the
            // GlobalVariables value as the height ceiling. The row height therefore reflects the
            // text at up to full width; onLayout measures it again at its column size.
            textView.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST));
            newHeight = textView.getMeasuredHeight();
        }
        // 3dp converted to pixels and truncated by the cast: 6px at density 2.0, and 4px at
        // density 1.5 (4.5 cut down). onLayout computes the same value the same way.
        int paddingPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        // One pad above and one below: a 40px name text at density 2.0 gives a 52px row.
        newHeight += paddingPixels * 2;

        setMeasuredDimension(widthSize, newHeight);
    }

////////////////////////////////////////////////////////////////////////
// ListViewRankingsHeaderDiffereLayout.onLayout()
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
            // Only the ids named in the cases are handled; a visible child with any other id is
            // neither measured nor laid out by this group.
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
                case R.id.listrowRankTextView: {
                // Rank is the only column with the pad on its left as well as its right; at 1080px
                // wide with a 6px pad it spans 6 to 102.
                int controlLeft = paddingPixels;
                int controlRight = (totalWidth * 10 / 100) - paddingPixels;
                int controlWidth = controlRight - controlLeft;
                int controlTop = paddingPixels;
                int controlBottom = totalHeight - paddingPixels;
                int controlHeight = controlBottom - controlTop;
                // Measured exactly to the padded box, so the child's height is the row height
                // minus both pads, not its own content height.
                child.measure(MeasureSpec.makeMeasureSpec(controlWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(controlHeight, MeasureSpec.EXACTLY));

                // Halving and rebuilding around the row's middle: in a 52px row, 40 halves to 20
                // and the box is 6 to 46, the same as the padded box. At an odd height such as 53,
                // the measured 41 halves to 20, so the laid-out box is 6 to 46, one pixel shorter
                // than measured.
                controlHeight /= 2;
                controlTop = (totalHeight / 2) - controlHeight;
                controlBottom = (totalHeight / 2) + controlHeight;
                child.layout(controlLeft, controlTop, controlRight, controlBottom);
                break;
            }
                case R.id.listrowNameTextView: {
                // The name column starts right at the 10% mark with no left pad and ends at 30%
                // minus the pad: 108 to 318 at 1080px wide.
                int controlLeft = (totalWidth * 10 / 100);
                // Two separately truncated percentages are added here, which can land a pixel left
                // of the next column's start. At 1079px, 107 + 215 = 322 while 30% truncates to
                // 323, widening that gap by a pixel.
                int controlRight = (totalWidth * 10 / 100) + (totalWidth * 20 / 100) - paddingPixels;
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
                case R.id.listrowPointsTextView: {
                // Points spans 30–45% (324 to 480 at 1080px with a 6px pad); like every column
                // after rank, only its right side is inset.
                int controlLeft = (totalWidth * 30 / 100);
                int controlRight = (totalWidth * 30 / 100) + (totalWidth * 15 / 100) - paddingPixels;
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
                case R.id.listrowPercentTextView: {
                // 45–60%: 486 to 642 at 1080px.
                int controlLeft = (totalWidth * 45 / 100);
                int controlRight = (totalWidth * 45 / 100) + (totalWidth * 15 / 100) - paddingPixels;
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
                case R.id.listrowPercentAttTextView: {
                // 60–75%: 648 to 804 at 1080px.
                int controlLeft = (totalWidth * 60 / 100);
                int controlRight = (totalWidth * 60 / 100) + (totalWidth * 15 / 100) - paddingPixels;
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
                case R.id.listrowPercentDefTextView: {
                // 75–90%: 810 to 966 at 1080px. The four 15% columns together fill 30% to 90% of
                // the row.
                int controlLeft = (totalWidth * 75 / 100);
                int controlRight = (totalWidth * 75 / 100) + (totalWidth * 15 / 100) - paddingPixels;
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
                case R.id.listrowPlayedDonnesTextView: {
                // The final 10% column ends at totalWidth minus the pad: 972 to 1074 at 1080px,
                // leaving 6px before the row's right side.
                int controlLeft = (totalWidth * 90 / 100);
                int controlRight = (totalWidth * 90 / 100) + (totalWidth * 10 / 100) - paddingPixels;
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
