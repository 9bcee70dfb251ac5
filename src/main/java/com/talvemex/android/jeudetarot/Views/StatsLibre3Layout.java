package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;

/**
 * Custom container that inflates its own content and positions each known child by id. The size
 * comes from the parent, and children are measured only in onLayout.
 */
public class StatsLibre3Layout extends ViewGroup {

    public StatsLibre3Layout(Context context) {
        super(context);
        init(context);
    }

    public StatsLibre3Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The inflated children are attached to this view and placed in onLayout.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.statslibre3, this, true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();

        // Width and height of the window of the popup
        int width = r - l;
        int height = b - t;
        int halfwidth = width / 2;
        int halfheight = height / 2;

        View v;
        // The cast truncates. For example, 16dp at density 1.5 is 24px, and 5dp at density 2 is
        // 10px.
        int margin16dpPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()); // get the number of pixel for a 16dp margin
        int margin5dpPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()); // get the number of pixel for a 5dp margin

        // Measure the title
        View viewStatsLibre3Title = findViewById(R.id.statsLibre3Title);
        // Measured before the loop because the reset button and list positions depend on
        // verticalTitleCenter, whatever the child order.
        viewStatsLibre3Title.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        // Layout vertically the title at 10%
        int verticalTitleCenter = height * 10 / 100 + viewStatsLibre3Title.getMeasuredHeight() / 2;

        for (int i = 0; i < childCount; i++) {
            v = getChildAt(i);
            // GONE children keep their previous measure and layout.
            if (v.getVisibility() != View.GONE) {
                switch (v.getId()) {
                    case R.id.statsLibre3Title:
                        v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
                        int statsLibre3TitleWidth = v.getMeasuredWidth();
                        int statsLibre3TitleHeight = v.getMeasuredHeight();
                        // Example: center 130 and height 60 put the title from 70 to 130. Odd
                        // heights lose a pixel to truncation.
                        int statsLibre3TitleCenter = verticalTitleCenter - statsLibre3TitleHeight / 2;
                        v.layout(halfwidth - statsLibre3TitleWidth / 2, statsLibre3TitleCenter - statsLibre3TitleHeight / 2, halfwidth + statsLibre3TitleWidth / 2,
                                statsLibre3TitleCenter + statsLibre3TitleHeight / 2);
                        break;

                    // The bottom view covers the whole area, and the other children are placed
                    // over it.
                    case R.id.statsLibre3BottomView:
                        // Measure the bottom view to 100% of width and height
                        v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                        // Layout the bottom view to 100% of width and height
                        v.layout(0, 0, width, height);

                        break;

                    case R.id.statsLibre3ResetButton:
                        // Measure and layout the reset button at the right of the title
                        v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
                        int statsLibre3ResetButtonWidth = v.getMeasuredWidth();
                        int statsLibre3ResetButtonHeight = v.getMeasuredHeight();
                        int statsLibre3ResetButtonRight = width - margin16dpPixels; // on the right of the window, add a margin
                        int statsLibre3ResetButtonLeft = statsLibre3ResetButtonRight - statsLibre3ResetButtonWidth;
                        // Example: center 130 and button height 40 give 110, so the button spans
                        // 90 to 130.
                        int statsLibre3ResetButtonVCenter = verticalTitleCenter - statsLibre3ResetButtonHeight / 2;
                        // top and bottom of the reset button: vertically centered
                        int statsLibre3ResetButtonTop = statsLibre3ResetButtonVCenter - statsLibre3ResetButtonHeight / 2;
                        int statsLibre3ResetButtonBottom = statsLibre3ResetButtonVCenter + statsLibre3ResetButtonHeight / 2;
                        // Layout the reset button
                        v.layout(statsLibre3ResetButtonLeft, statsLibre3ResetButtonTop, statsLibre3ResetButtonRight, statsLibre3ResetButtonBottom);
                        break;

                    case R.id.statsLibre3ListView:
                        // Measure and layout the list view under the title
                        int statsLibre3ListViewWidth = width - margin16dpPixels * 2;
                        // Example: height 1000, verticalTitleCenter 130 and a 10px margin give
                        // 850px, placed from 140 to 990 so that it ends 5dp above the bottom.
                        int statsLibre3ListViewHeight = height - verticalTitleCenter - margin5dpPixels * 2;

                        v.measure(MeasureSpec.makeMeasureSpec(statsLibre3ListViewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(statsLibre3ListViewHeight, MeasureSpec.EXACTLY));
                        // Layout the list view between the side margins, at the bottom of the window
                        v.layout(margin16dpPixels, height - margin5dpPixels - statsLibre3ListViewHeight, statsLibre3ListViewWidth + margin16dpPixels,
                                height - margin5dpPixels);
                        break;

                    // Children with other ids are left unmeasured and unpositioned.
                    default:
                        break;

                }
            }
        }
    }
}
