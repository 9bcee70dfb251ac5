/*
 * Custom ViewGroup for the round picker screen that positions only the file-name list view,
 * centred in the padded area at 64% of its width and 50% of its height. Children with any other
 * id, and a GONE list, get no measure or layout call here.
 */
package com.talvemex.android.jeudetarot.Activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;

public class RoundPickerLayout extends ViewGroup {

    public RoundPickerLayout(Context context) {
        super(context);
        init(context);
    }

    public RoundPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        final int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();

        // l, t, r and b are in the parent's coordinates, so r - l and b - t give this view's own
        // size, and subtracting padding gives the usable box.
        final int childRight = r - l - paddingRight;
        final int childBottom = b - t - paddingBottom;

        final int containerWidth = childRight - paddingLeft;
        final int containerHeight = childBottom - paddingTop;

        // center of availableFrame
        int centerX = paddingLeft + (containerWidth / 2);
        int centerY = paddingTop + (containerHeight / 2);

        // projected size based on screen size
        int projectedWidth = (containerWidth * 86) / 100;
        int projectedHeight = (containerHeight * 65) / 100;
        int listWidth = (containerWidth * 64) / 100;
        int listHeight = (containerHeight * 50) / 100;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {

                final int childId = child.getId();

                switch (childId) {

                    // The list is measured with EXACTLY specs here in onLayout, so its size comes
                    // only from these percentages.
                    case R.id.roundPickerFileNamesListView: {
                        // The size we want to scale to
                        child.measure(MeasureSpec.makeMeasureSpec(listWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(listHeight, MeasureSpec.EXACTLY));
                        // Example with no padding on a 1000 x 600 view: the centre is (500, 300)
                        // and the list is 640 x 300, so it spans x 180 to 820 and y 150 to 450; an
                        // odd list size loses a pixel to integer halving.
                        final int childLeft = centerX - (listWidth / 2);
                        final int childMiddle = centerY - (listHeight / 2);
                        final int childTop = childMiddle;
                        final int chileRight = centerX + (listWidth / 2);
                        final int listBottom = centerY + (listHeight / 2);
                        // Center in the inner box
                        child.layout(childLeft, childTop, chileRight, listBottom);
                        break;
                    }
                }
            }
        }
    }
}
