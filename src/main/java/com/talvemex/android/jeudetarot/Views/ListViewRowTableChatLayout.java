package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;

/**
 * Custom horizontal layout for the row of the table chat list view.
 * The overridden method onMeasure is used to set the row height.
 */
public class ListViewRowTableChatLayout extends ViewGroup {

    // Constructor
    public ListViewRowTableChatLayout(Context context) {
        super(context);
        init(context);
    }

    // Constructor
    public ListViewRowTableChatLayout(Context context, AttributeSet attrs) {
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
        // The row width and height come from the parent's current size, not from the measure
        // specs. On the first pass, before the parent has been laid out, these can be 0.
        int count = getChildCount();

        // Get the available size of child view
        View linearLayout = (View)getParent();
        int linearLayoutWidth = linearLayout.getWidth();
        // Horizontal padding of the parent is removed from the width, but its height is used
        // whole.
        int effectiveWidth = linearLayoutWidth - linearLayout.getPaddingLeft() - linearLayout.getPaddingRight();
        int effectiveHeight = linearLayout.getHeight();

        int width = effectiveWidth;
        int height = effectiveHeight;

        // Measure the message view
        for (int index = 0; index < count; ++index) {
            View child = getChildAt(index);

            if ( child.getId() == R.id.listrowMessageHtmlTextView ) {
                // The width is forced to the available width. The height is unspecified, so the
                // HTML text can wrap and grow as tall as it needs.
                child.measure(
                        MeasureSpec.makeMeasureSpec(effectiveWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(effectiveHeight, MeasureSpec.UNSPECIFIED)
                );
                // The row takes the message height. If no message child exists, the row keeps the
                // parent's full height.
                height = child.getMeasuredHeight(); // does not include margins in height
                break;
            }
        }

        // Report total measured dimensions
        setMeasuredDimension(width, height);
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

        // Ensures each child is resized to what it wants to be
        for (int index = 0; index < count; ++index) {
            View child = getChildAt(index);
            int childWidth, childHeight;
            int childLeft;

            if (child.getVisibility() != GONE) {
                switch ( child.getId() ) {
                    case R.id.listrowMessageHtmlTextView:
                        // The message is re-measured at the final row size and then stretched to
                        // fill the whole row.
                        child.measure(
                                MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.UNSPECIFIED)
                        );
                        childWidth = parentWidth;
                        childHeight = parentHeight;
                        childLeft = 0; // beginning of the screen
                        child.layout(
                                childLeft,
                                0,
                                childLeft + childWidth,
                                0 + childHeight
                        );
                        break;
                }
            }
        }
    }
}
