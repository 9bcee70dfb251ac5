package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;

/**
 * Custom horizontal layout for the title row of the tables list view.
 * The overridden method onMeasure is used to set the row height.
 */
@SuppressWarnings("unused")
public class ListViewRowTablesTitleLayout extends ViewGroup {

    // Constructor
    public ListViewRowTablesTitleLayout(Context context) {
        super(context);
        init(context);
    }

    // Constructor
    public ListViewRowTablesTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
    }

    /**
     * Measure height and width
     * @param widthMeasureSpec specifies horizontal space requirements
     * @param heightMeasureSpec specifies vertical space requirements
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();

        // Get the available size of child view
        View linearLayout = (View)getParent();
        // The title row size comes from the parent's current size minus its padding, ignoring the
        // measure specs.
        int linearLayoutWidth = linearLayout.getWidth();
        int effectiveWidth = linearLayoutWidth - linearLayout.getPaddingLeft() - linearLayout.getPaddingRight();
        int effectiveHeight = linearLayout.getHeight() - linearLayout.getPaddingTop() - linearLayout.getPaddingBottom();

        // If no title child exists, the row takes the whole available parent height.
        int pixelsPerRow = effectiveHeight;

        // Do needed measurements here
        // CAREFUL: do not position children as their position is already set after onMeasure in onLayout

        for (int index = 0; index < count; ++index) {
            View child = getChildAt(index);

            if ( child.getId() == R.id.listrowTitleTextView ) {
                child.measure(
                        View.MeasureSpec.makeMeasureSpec(effectiveWidth, MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(effectiveHeight, MeasureSpec.AT_MOST)
                );
                // The row is 20% taller than the title text. For example, 50 px gives 60 px.
                pixelsPerRow = child.getMeasuredHeight() * 120 / 100; // does not include margins in height
                break;
            }
        }

        // Report total measured dimensions
        setMeasuredDimension(effectiveWidth, pixelsPerRow);
    }

    /**
     * Layout the content of the row
     * @param changed changed
     * @param l left
     * @param t top
     * @param r right
     * @param b bottom
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        int parentWidth = r - l;
        int parentHeight = b - t;

        int parentCenterX = parentWidth / 2;
        int parentCenterY = parentHeight / 2;

        // Ensures each child is resized to what it wants to be
        for (int index = 0; index < count; ++index) {
            View child = getChildAt(index);

            if (child.getVisibility() != GONE) {
                // Every visible child is measured here, but only the title case is positioned. Any
                // other child keeps whatever bounds it had before.
                child.measure(
                        MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST)
                );
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                switch ( child.getId() ) {
                    case R.id.listrowTitleTextView:
                        // Centred horizontally and vertically. With odd sizes, rounding each half
                        // down makes the laid-out box up to one pixel smaller than measured.
                        int half = childWidth / 2;
                        int half2 = childHeight / 2;
                        // Put the title at the center
                        child.layout(
                                parentCenterX - half,
                                parentCenterY - half2,
                                parentCenterX + half,
                                parentCenterY + half2
                        );
                        break;
                }
            }
        }
    }
}
