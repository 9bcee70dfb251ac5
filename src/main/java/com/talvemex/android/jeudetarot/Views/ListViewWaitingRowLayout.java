/*
 * Sizes a waiting-list row from its parent's current size and lays out its listrowPliTextView
 * child. That child's left edge goes at the row's horizontal centre, and it is centred vertically.
 * Every visible child is measured against the full row in onLayout, but only that id is given a
 * position.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class ListViewWaitingRowLayout extends ViewGroup {

    public ListViewWaitingRowLayout(Context context) {
        super(context);

        init(context);
    }

    public ListViewWaitingRowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
    }

    /**
     * Both measure specs are ignored: the row is as wide as the parent and a sixth of its height,
     * so a 1200 px tall parent gives 200 px rows. The parent must be a View for the cast, and
     * before the parent is laid out its getWidth and getHeight return 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final View parentView = (View)getParent();

        int width = parentView.getWidth();
        int height = parentView.getHeight() / 6;

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        final int width = (r-l);
        final int height = (b-t);
        final int widthHalf = width/2;
        final int heightHalf = height/2;

        int playerLabelWidth  = (GlobalVariables.getInstance().gCardWidth * 40) / 100;
        int playerLabelHeight = (GlobalVariables.getInstance().gCardHeight * 40 / 100);

        for (int i=0; i < count; i++) {
            final View child = getChildAt(i);
            // Each visible child is measured no larger than the row itself before its id is
            // checked.
            if (child.getVisibility() != GONE) {
                // Measure the child.
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                              MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));

                // Calculate actual child dimensions according to layout.
                final int cWidth = child.getMeasuredWidth();
                final int cHeight = child.getMeasuredHeight();

                switch(child.getId()) {
                    // The text starts at the row's middle and runs rightwards; for example, a 600
                    // px row with a 120 px wide text places it from 300 to 420.
                    case R.id.listrowPliTextView: {
                        final int cHeightHalf = cHeight / 2;

                        // Layout the child
                        child.layout(widthHalf,
                                     heightHalf - cHeightHalf,
                                     widthHalf + cWidth,
                                     heightHalf + cHeightHalf);
                    }
                    break;
                }
            }
        }
    }
}
