/*
 * Lays out the about screen by hand inside onLayout: full-size background and animation views, a
 * logo centered at a quarter of the height, and a text panel centered at 60% of the height with
 * the HTML WebView inside it. The panel size depends on whether GlobalVariables flags a tablet.
 * The WebView uses the same size less a small border on each side, so it sits inset in the panel.
 * Each child is placed by its ID; other IDs and GONE children are skipped.
 */
package com.talvemex.android.jeudetarot.Activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;

public class InfosLayout extends ViewGroup {

    public InfosLayout(Context context) {
        super(context);
        init(context);
    }

    public InfosLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors call this; it sets nothing up.
     */
    private void init(Context context) {
    }


    /**
     * Children are measured here as well as placed, always with exact specs, inside the content
     * box between the paddings.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        final int count = getChildCount();

        final int parentLeft = getPaddingLeft();
        final int parentTop = getPaddingTop();
        final int parentRight = r - l - getPaddingRight();
        final int parentBottom = b - t - getPaddingBottom();

        final int parentWidth = parentRight - parentLeft;
        // Horizontal center x of the content box, used to center every child that is not
        // full-size.
        final int parentHHeight = (parentWidth / 2) + parentLeft;

        int parentHeight = parentBottom - parentTop;
        int parentVHeight = (parentHeight / 2 );


        // Borders in thousandths of the content size: 1.2% of the width and 2% of the height.
        // Example: 1000 x 2000 gives 12 and 40.
        int lBorderH = (parentWidth * 12) / 1000;
        int lBorderV = (parentHeight * 20) / 1000;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if ( child.getVisibility() != GONE) {
                switch (child.getId()) {

                    case R.id.infosBackgroundtextView: {
                        final int childWidth;
                        final int childHeight;

                        // Phones get 70% by 50% of the content box, tablets 50% by 40%.
                        if (!GlobalVariables.getInstance().gIsTablet) {
                            childWidth = (parentWidth * 70) / 100;
                            childHeight = (parentHeight * 50) / 100;
                        } else {
                            childWidth = (parentWidth * 50) / 100;
                            childHeight = (parentHeight * 40) / 100;
                        }

                        // get the available size of child view
                        child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                        // Centered horizontally, with its vertical center at 60% of the content
                        // height.
                        final int lHTop = (60 * parentHeight) / 100;
                        final int lLeft = parentHHeight - childWidth / 2;
                        final int lRight = parentHHeight + childWidth / 2;
                        final int lTop = lHTop - childHeight / 2;
                        final int lBottom = lHTop + childHeight / 2;

                        child.layout(lLeft, lTop, lRight, lBottom);

                        break;
                    }
                    case R.id.infosAboutHtmlWebViev: {
                        final int childWidth;
                        final int childHeight;

                        // Same sizes as the text panel, with the tablet test written the other way
                        // round, then reduced by two borders each way.
                        if (GlobalVariables.getInstance().gIsTablet) {
                            childWidth = ((parentWidth * 50) / 100 - lBorderH * 2);
                            childHeight = (parentHeight * 40) / 100;
                        } else {
                            childWidth = ((parentWidth * 70) / 100 - lBorderH * 2);
                            childHeight = (parentHeight * 50) / 100;
                        }

                        // get the available size of child view
                        child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight - lBorderV * 2, MeasureSpec.EXACTLY));
                        final int lHTop = (60 * parentHeight) / 100;
                        final int lLeft = parentHHeight - childWidth / 2;
                        final int lRight = parentHHeight + childWidth / 2;
                        final int lTop = lHTop - (childHeight - lBorderV * 2) / 2;
                        final int lBottom = lHTop + (childHeight - lBorderV * 2) / 2;

                        child.layout(lLeft, lTop, lRight, lBottom);

                        break;
                    }



                    // Full-size views fill the content box exactly.
                    case R.id.backgroundView: {
                        final int childWidth;
                        final int childHeight;

                        // get the available size of child view
                        childWidth = parentWidth;
                        childHeight = parentHeight;
                        child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                        child.layout(parentLeft, parentTop, parentRight, parentBottom);

                        break;
                    }

                    case R.id.backgroundImageView: {
                        final int childWidth;
                        final int childHeight;

                        // get the available size of child view
                        childWidth = parentWidth;
                        childHeight = parentHeight;
                        child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                        child.layout(parentLeft, parentTop, parentRight, parentBottom);

                        break;
                    }
                    case R.id.homeAnimation: {
                        final int childWidth;
                        final int childHeight;

                        // get the available size of child view
                        childWidth = parentWidth;
                        childHeight = parentHeight;
                        child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                        child.layout(parentLeft, parentTop, parentRight, parentBottom);

                        break;
                    }

                    case R.id.infosLogoimageView: {
                        final int childWidth;
                        final int childHeight;

                        // Logo sizes in pixels, paired by index; each height is about 0.45 of its
                        // width.
                        int wt[] = {191, 382, 573, 764, 1146};
                        int ht[] = {86, 172, 256, 344, 516};

                        // The index is the one Utilities.closestValueIndex returns for 45% of the
                        // content width, which is 450 px at width 1000.
                        int lLogoSz = (parentWidth * 45) / 100;
                        int lIdx = Utilities.closestValueIndex(lLogoSz, wt.length, wt);

                        childWidth = wt[lIdx];
                        childHeight = ht[lIdx];

                        // get the available size of child view
                        child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                        // Logo centered horizontally, with its vertical center at 25% of the
                        // content height.
                        final int lHTop = (25 * parentHeight) / 100;
                        final int lLeft = parentHHeight - childWidth / 2;
                        final int lRight = parentHHeight + childWidth / 2;
                        final int lTop = lHTop - childHeight / 2;
                        final int lBottom = lHTop + childHeight / 2;

                        child.layout(lLeft, lTop, lRight, lBottom);

                        break;
                    }

                    // Other IDs stay unmeasured and unplaced.
                    default:
                        break;
                }
            }
        }
    }
}
