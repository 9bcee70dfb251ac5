/*
 * Sizes a grid cell to the height of its message text view and centres that text view inside it.
 * onMeasure keeps the offered width and, when the text view is found, takes the text's measured
 * height. onLayout re-measures each visible child against the cell's final bounds and positions
 * only the text view.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class GridViewItemSendMessageLayout extends ViewGroup {
    public GridViewItemSendMessageLayout(Context context) {
        super(context);
        init(context);
    }

    public GridViewItemSendMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The width is the spec size whatever its mode; when the text view is missing, the height is
     * also just the spec size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        View child = findViewById(R.id.sendMessageGridItemTextView);
        if (child != null) {
            child.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(
                    GlobalVariables.getInstance().gScreenHeightPixels,
                    MeasureSpec.AT_MOST));

            heightSize = child.getMeasuredHeight();
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean aIsChanged, int aLeft, int aTop, int aRight, int aBottom) {

        final int count = getChildCount();

        int width = aRight - aLeft;
        int height = aBottom - aTop;
        int x = width / 2;
        int y = height / 2;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {

                // Re-measuring against the final bounds keeps the centred text inside the cell;
                // children with other ids are measured but never positioned.
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(
                               height,
                               MeasureSpec.AT_MOST));
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                int viewId = child.getId();
                switch (viewId) {
                    case R.id.sendMessageGridItemTextView: {
                        // Halving both sides drops a pixel on odd sizes: a 101-pixel-wide child in
                        // a 200-pixel cell spans 50 to 150.
                        child.layout((x - childWidth / 2),
                                     (y - childHeight / 2),
                                     (x + childWidth / 2),
                                     (y + childHeight / 2));

                        break;
                    }
                } // End of switch(viewId)
            } // End of if(child.getVisibility() != GONE)
        }
    }

    private void init(Context context) {
    }
}
