/*
 * Inflates the duplicate statistics screen into this view group and places its children by hand in
 * onLayout. A background view fills the whole area and a title sits centred near the top. A reset
 * button shares the title's baseline at the right edge, and a list fills the rest below them. The
 * title is measured first so that the button and list can be placed from its height, whatever
 * order the children come in.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;

public class StatsDuplicateLayout extends ViewGroup {

    public StatsDuplicateLayout(Context context) {
        super(context);
        init(context);
    }

    public StatsDuplicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views direct children of this group,
     * which is what the loop in onLayout walks.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.statsduplicate, this, true);
    }

    /**
     * No onMeasure override here, so each child is measured inside this method, just before it is
     * placed.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();

        // Width and height of the window of the popup
        int width = r - l;
        int height = b - t;
        int halfwidth = width / 2;
        int halfheight = height / 2;

        View v;
        // applyDimension returns a float and the cast truncates, so at a density of 2.625 this
        // gives 42 pixels and the 5dp value gives 13.
        int margin16dpPixels = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
                        .getDisplayMetrics()); // get the number of pixel for a 16dp margin

        int margin5dpPixels = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
                        .getDisplayMetrics()); // get the number of pixel for
        // a 5dp margin

        // Measure the title
        View viewStatsDuplicateTitle = findViewById(R.id.statsDuplicateTitle);
        // The layout must contain a view with the title id. It is measured here, before the loop,
        // so that verticalTitleCenter is known even if the button or list comes before the title
        // among the children.
        viewStatsDuplicateTitle.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        // Layout vertically the title at 10%
        int verticalTitleCenter = height * 10 / 100
                + viewStatsDuplicateTitle.getMeasuredHeight() / 2;

        for (int i = 0; i < childCount; i++) {
            v = getChildAt(i);
            // GONE children get neither measured nor placed; INVISIBLE ones still take their
            // place.
            if (v.getVisibility() != View.GONE) {
                switch (v.getId()) {
                    case R.id.statsDuplicateTitle:
                        v.measure(MeasureSpec.makeMeasureSpec(width,
                                        MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(height,
                                        MeasureSpec.AT_MOST));
                        int statsDuplicateTitleWidth = v.getMeasuredWidth();
                        int statsDuplicateTitleHeight = v.getMeasuredHeight();
                        // Because verticalTitleCenter already adds half the title height,
                        // subtracting it back puts the title's centre at 10% of the height. With
                        // height 1000 and title height 60: 130 - 30 = 100, so the title spans 70
                        // to 130.
                        int statsDuplicateTitleCenter = verticalTitleCenter - statsDuplicateTitleHeight / 2;
                        v.layout(halfwidth - statsDuplicateTitleWidth / 2,
                                statsDuplicateTitleCenter - statsDuplicateTitleHeight / 2,
                                halfwidth + statsDuplicateTitleWidth / 2,
                                statsDuplicateTitleCenter + statsDuplicateTitleHeight / 2);
                        break;

                    // No bounds are computed for this view: it covers the whole area, under or
                    // over the others depending on child order.
                    case R.id.statsDuplicateBottomView:
                        // Measure the bottom view to 100% of width and height
                        v.measure(MeasureSpec.makeMeasureSpec(width,
                                        MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(height,
                                        MeasureSpec.EXACTLY));
                        // Layout the bottom view to 100% of width and height
                        v.layout(0, 0, width, height);

                        break;

                    case R.id.statsDuplicateResetButton:
                        // Measure and layout the reset button at the right of the title
                        v.measure(MeasureSpec.makeMeasureSpec(width,
                                        MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(height,
                                        MeasureSpec.AT_MOST));
                        int statsDuplicateResetButtonWidth = v.getMeasuredWidth();
                        int statsDuplicateResetButtonHeight = v.getMeasuredHeight();
                        // The button is right-aligned 16dp in from the edge and keeps its own
                        // measured width.
                        int statsDuplicateResetButtonRight = width - margin16dpPixels; // on
                        // the
                        // right of
                        // the
                        // window,
                        // add a margin
                        int statsDuplicateResetButtonLeft = statsDuplicateResetButtonRight - statsDuplicateResetButtonWidth;
                        // This makes the button's bottom line up with the title's bottom. With
                        // verticalTitleCenter 130 and button height 80: centre 90, top 50, bottom
                        // 130. Integer halving can shift odd heights by one pixel.
                        int statsDuplicateResetButtonVCenter = verticalTitleCenter - statsDuplicateResetButtonHeight / 2;
                        // top and bottom of the reset button: vertically centered
                        int statsDuplicateResetButtonTop = statsDuplicateResetButtonVCenter - statsDuplicateResetButtonHeight / 2;
                        int statsDuplicateResetButtonBottom = statsDuplicateResetButtonVCenter + statsDuplicateResetButtonHeight / 2;
                        // Layout the reset button
                        v.layout(statsDuplicateResetButtonLeft,
                                statsDuplicateResetButtonTop,
                                statsDuplicateResetButtonRight,
                                statsDuplicateResetButtonBottom);
                        break;

                    case R.id.statsDuplicateListView:
                        // Measure and layout the list view under the title
                        int statsDuplicateListViewWidth = width
                                - margin16dpPixels * 2;
                        // The list starts 5dp under the title's bottom and ends 5dp above the
                        // window's bottom. With height 1000, verticalTitleCenter 130 and 5dp = 10
                        // px, it is 850 px tall, from 140 to 990.
                        int statsDuplicateListViewHeight = height - verticalTitleCenter - margin5dpPixels * 2;

                        v.measure(
                                MeasureSpec.makeMeasureSpec(statsDuplicateListViewWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(statsDuplicateListViewHeight, MeasureSpec.EXACTLY));
                        // Layout the list view between the side margins,
                        // at the bottom of the window
                        v.layout(margin16dpPixels,
                                height - margin5dpPixels
                                        - statsDuplicateListViewHeight, statsDuplicateListViewWidth
                                        + margin16dpPixels,
                                height - margin5dpPixels);
                        break;

                    // Children with any other id are left unmeasured and unplaced.
                    default:
                        break;

                }
            }
        }
    }
}
