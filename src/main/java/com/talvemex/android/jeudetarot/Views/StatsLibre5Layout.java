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
public class StatsLibre5Layout extends ViewGroup {

    public StatsLibre5Layout(Context context) {
        super(context);
        init(context);
    }

    public StatsLibre5Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The inflated children are attached to this view and placed in onLayout.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.statslibre5, this, true);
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
        View viewStatsLibre5Title = findViewById(R.id.statsLibre5Title);
        // Measured before the loop because the reset button and list positions depend on
        // verticalTitleCenter, whatever the child order.
        viewStatsLibre5Title.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        // Layout vertically the title at 10%
        int verticalTitleCenter = height * 10 / 100 + viewStatsLibre5Title.getMeasuredHeight() / 2;

        for (int i = 0; i < childCount; i++) {
            v = getChildAt(i);
            // GONE children keep their previous measure and layout.
            if (v.getVisibility() != View.GONE) {
                switch (v.getId()) {
                    case R.id.statsLibre5Title:
                        v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
                        int statsLibre5TitleWidth = v.getMeasuredWidth();
                        int statsLibre5TitleHeight = v.getMeasuredHeight();
                        // Example: center 130 and height 60 put the title from 70 to 130. Odd
                        // heights lose a pixel to truncation.
                        int statsLibre5TitleCenter = verticalTitleCenter - statsLibre5TitleHeight / 2;
                        v.layout(halfwidth - statsLibre5TitleWidth / 2, statsLibre5TitleCenter - statsLibre5TitleHeight / 2, halfwidth + statsLibre5TitleWidth / 2,
                                statsLibre5TitleCenter + statsLibre5TitleHeight / 2);
                        break;

                    // The bottom view covers the whole area, and the other children are placed
                    // over it.
                    case R.id.statsLibre5BottomView:
                        // Measure the bottom view to 100% of width and height
                        v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                        // Layout the bottom view to 100% of width and height
                        v.layout(0, 0, width, height);

                        break;

                    case R.id.statsLibre5ResetButton:
                        // Measure and layout the reset button at the right of the title
                        v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
                        int statsLibre5ResetButtonWidth = v.getMeasuredWidth();
                        int statsLibre5ResetButtonHeight = v.getMeasuredHeight();
                        int statsLibre5ResetButtonRight = width - margin16dpPixels; // on the right of the window, add a margin
                        int statsLibre5ResetButtonLeft = statsLibre5ResetButtonRight - statsLibre5ResetButtonWidth;
                        // Example: center 130 and button height 40 give 110, so the button spans
                        // 90 to 130.
                        int statsLibre5ResetButtonVCenter = verticalTitleCenter - statsLibre5ResetButtonHeight / 2;
                        // top and bottom of the reset button: vertically centered
                        int statsLibre5ResetButtonTop = statsLibre5ResetButtonVCenter - statsLibre5ResetButtonHeight / 2;
                        int statsLibre5ResetButtonBottom = statsLibre5ResetButtonVCenter + statsLibre5ResetButtonHeight / 2;
                        // Layout the reset button
                        v.layout(statsLibre5ResetButtonLeft, statsLibre5ResetButtonTop, statsLibre5ResetButtonRight, statsLibre5ResetButtonBottom);
                        break;

                    case R.id.statsLibre5ListView:
                        // Measure and layout the list view under the title
                        int statsLibre5ListViewWidth = width - margin16dpPixels * 2;
                        // Example: height 1000, verticalTitleCenter 130 and a 10px margin give
                        // 850px, placed from 140 to 990 so that it ends 5dp above the bottom.
                        int statsLibre5ListViewHeight = height - verticalTitleCenter - margin5dpPixels * 2;

                        v.measure(MeasureSpec.makeMeasureSpec(statsLibre5ListViewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(statsLibre5ListViewHeight, MeasureSpec.EXACTLY));
                        // Layout the list view between the side margins, at the bottom of the window
                        v.layout(margin16dpPixels, height - margin5dpPixels - statsLibre5ListViewHeight, statsLibre5ListViewWidth + margin16dpPixels,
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
