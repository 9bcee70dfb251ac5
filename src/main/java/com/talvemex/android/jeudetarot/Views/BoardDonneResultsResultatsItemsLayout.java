/*
 * Inflates the board-results items layout into this group and gives its scroll view child the
 * whole area of the group, measured EXACTLY at the group's width and height and placed at the
 * origin. Children with any other id, and the scroll view while GONE, are neither measured nor
 * placed.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;

public class BoardDonneResultsResultatsItemsLayout extends ViewGroup {

    public BoardDonneResultsResultatsItemsLayout(Context context) {
        super(context);
        init(context);
    }

    public BoardDonneResultsResultatsItemsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.boarddonneresultsresultatsitems, this, true);
    }



    /**
     * Coordinates are local to the group, so the size comes from right - left and bottom - top
     * with no padding taken off.
     */
    @Override
    protected void onLayout(boolean changed,
                            int left, int top, int right, int bottom) {
        final int count = getChildCount();

        final int childLeft = 0;
        final int childTop = 0;
        final int childRight = right - left;
        final int childBottom = bottom - top;

        final int childWidth = childRight - childLeft;
        final int childHeight = childBottom - childTop;



        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                switch (child.getId()) {
                    case R.id.boarddonneResultsResultatsContentScrollView:
                        child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                        child.layout(childLeft, childTop, childRight,
                                childBottom);
                        break;

                }
            }
        }


    }

}
