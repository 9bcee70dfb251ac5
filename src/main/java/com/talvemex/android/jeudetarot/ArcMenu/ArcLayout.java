/*
 * Arranges child views on a circular arc centred in this view and moves them between that arc and
 * the centre. onMeasure derives a radius from the child count, sweep and child size, stores it in
 * mRadius, sizes the view as a square and forces every child to an exact square. onLayout then
 * places the children with that stored radius, so a measure pass must precede layout. switchState
 * flips the shared mExpanded flag and uses the laid-out child positions to slide each child toward
 * or away from the centre.
 */
package com.talvemex.android.jeudetarot.ArcMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out on an arc around its own center. Collapsed, the children are hidden at
 * the center; expanded, they stand on the arc from mFromDegrees to mToDegrees, evenly spaced.
 */
public class ArcLayout extends ViewGroup {

    private int mChildSize;
    private final int mChildPadding;
    private final int mMinRadius;
    /**
     * Angles go through Math.cos and Math.sin in screen coordinates, where y grows downward, so
     * 270 points straight up and 360 points right; the default sweep is the upper-right quarter.
     */
    private float mFromDegrees = 270.0f;
    private float mToDegrees = 360.0f;
    private int mRadius;
    private boolean mExpanded = false;

    public ArcLayout(Context context) {
        this(context, null);
    }

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mChildSize = dpToPx(48);
        mChildPadding = dpToPx(5);
        mMinRadius = dpToPx(60);
        // Lets children stay drawn while a translation pushes them outside their laid-out boxes.
        setClipChildren(false);
    }

    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setChildSize(int size) {
        // Negative or unchanged sizes are ignored, so they trigger no layout pass.
        if (size < 0 || mChildSize == size) {
            return;
        }
        mChildSize = size;
        requestLayout();
    }

    public void setArc(float fromDegrees, float toDegrees) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        requestLayout();
    }

    int getChildSize() {
        return mChildSize;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    // The radius is the one at which neighbouring children just do not overlap.
    private int computeRadius() {
        final int childCount = getChildCount();
        if (childCount < 2) {
            return mMinRadius;
        }
        // Half the angle between neighbours: the default 90 degree sweep with 4 children gives 90
        // / 3 / 2 = 15 degrees.
        final float perHalfDegrees = Math.abs(mToDegrees - mFromDegrees) / (childCount - 1) / 2;
        final int perSize = mChildSize + mChildPadding;
        // perSize / 2 is integer division; at density 1, 48 + 5 = 53 gives 26, and 26 / sin(15°) ≈
        // 100.
        final int radius = (int) ((perSize / 2) / Math.sin(Math.toRadians(perHalfDegrees)));
        return Math.max(radius, mMinRadius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mRadius = computeRadius();
        // Leaves room for a child plus padding beyond each side of the arc: radius 100 with a 48
        // px child and 5 px padding gives 258.
        final int size = mRadius * 2 + mChildSize + mChildPadding * 2;
        // The parent's measure specs are ignored; the size depends only on the children and the
        // arc.
        setMeasuredDimension(size, size);

        final int childSpec = MeasureSpec.makeMeasureSpec(mChildSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int centerX = getWidth() / 2;
        final int centerY = getHeight() / 2;
        final int childCount = getChildCount();
        // Unlike computeRadius, this keeps the sign, so a sweep with toDegrees below fromDegrees
        // steps backward; a lone child sits at mFromDegrees.
        final float perDegrees = childCount > 1 ? (mToDegrees - mFromDegrees) / (childCount - 1) : 0;

        float degrees = mFromDegrees;
        for (int i = 0; i < childCount; i++) {
            final int childCenterX = centerX + (int) (mRadius * Math.cos(Math.toRadians(degrees)));
            final int childCenterY = centerY + (int) (mRadius * Math.sin(Math.toRadians(degrees)));
            getChildAt(i).layout(childCenterX - mChildSize / 2, childCenterY - mChildSize / 2,
                    childCenterX + mChildSize / 2, childCenterY + mChildSize / 2);
            degrees += perDegrees;
        }
    }

    /**
     * Expands or collapses the children. Animated, each child slides out from (or back into) the
     * center.
     */
    public void switchState(boolean showAnimation) {
        // The flag flips first, so the end action below can check the state current when the slide
        // finishes.
        mExpanded = !mExpanded;
        final int centerX = getWidth() / 2;
        final int centerY = getHeight() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            // Offset from the child's laid-out centre to this view's centre, valid only after
            // layout.
            final float toCenterX = centerX - (child.getLeft() + child.getRight()) / 2f;
            final float toCenterY = centerY - (child.getTop() + child.getBottom()) / 2f;
            // Stops any running slide so the new one does not compete with it.
            child.animate().cancel();
            if (mExpanded) {
                child.setVisibility(VISIBLE);
                if (showAnimation) {
                    // The child jumps to the centre, then animates back to its arc position.
                    child.setTranslationX(toCenterX);
                    child.setTranslationY(toCenterY);
                    child.animate().translationX(0).translationY(0).setDuration(300).start();
                } else {
                    child.setTranslationX(0);
                    child.setTranslationY(0);
                }
            } else {
                if (showAnimation) {
                    child.animate().translationX(toCenterX).translationY(toCenterY).setDuration(300)
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    // Skips hiding when the layout was expanded again before this
                                    // collapse finished.
                                    if (!mExpanded) child.setVisibility(INVISIBLE);
                                }
                            }).start();
                } else {
                    child.setVisibility(INVISIBLE);
                }
            }
        }
    }
}
