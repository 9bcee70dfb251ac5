package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

/**
 * Custom horizontal layout for the row of the subscriptions list view.
 * The overridden method onMeasure is used to set the row height.
 */
@SuppressWarnings("unused")
public class ListViewRowSubscriptionsLayout extends ViewGroup {

    // Constructor
    public ListViewRowSubscriptionsLayout(Context context) {
        super(context);
        init(context);
    }

    // Constructor
    public ListViewRowSubscriptionsLayout(Context context, AttributeSet attrs) {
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
        // Get width and height
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        int pixelsPerRow = 0;
        int widthToUse;
        int heightToUse;

        // Do needed measurements here
        // CAREFUL: do not position children as their position is already set after onMeasure in onLayout

        // listrowDescriptionTextView
        View view = findViewById(R.id.listrowDescriptionTextView);
        if ( view != null ) {
            // Measured at most 68% of the row width. For example, a 1000 px row gives 680 px,
            // leaving room for the buy button placed in the right part.
            widthToUse = parentWidth * 68 / 100;
            heightToUse = GlobalVariables.getInstance().gScreenHeightPixels;
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(widthToUse, MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(heightToUse, MeasureSpec.AT_MOST)
            );
            // The row height starts from the description height; if the description view is absent
            // it stays 0 and the row height is the price height alone.
            pixelsPerRow = view.getMeasuredHeight(); // does not include margins in height
        }

        // listrowPriceTextView
        view = findViewById(R.id.listrowPriceTextView);
        // The price view is dereferenced without a null check, so this row layout must always
        // contain listrowPriceTextView.
        widthToUse = parentWidth * 30 / 100;
        heightToUse = GlobalVariables.getInstance().gScreenHeightPixels;
        view.measure(
                View.MeasureSpec.makeMeasureSpec(widthToUse, MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(heightToUse, MeasureSpec.AT_MOST)
        );
        // The row height is the description height stacked on the price height, matching onLayout,
        // which places the description at the top and the price at the bottom.
        pixelsPerRow += view.getMeasuredHeight(); // does not include margins in height

        // Report total measured dimensions
        setMeasuredDimension(parentWidth, pixelsPerRow);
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

        int pixelsPerRow = 0;

        // Ensures each child is resized to what it wants to be
        for (int index = 0; index < count; ++index) {
            View child = getChildAt(index);

            if (child.getVisibility() != GONE) {
                int widthToUse;
                int heightToUse;
                int childLeft;
                int childCenterX;
                int half;

                switch ( child.getId() ) {
                    case R.id.listrowDescriptionTextView:
                        widthToUse = parentWidth * 68 / 100;
                        heightToUse = parentHeight;
                        child.measure(
                                MeasureSpec.makeMeasureSpec(widthToUse, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(heightToUse, MeasureSpec.AT_MOST)
                        );
                        // Do not use getMeasuredWidth and getMeasuredHeight
                        // if the view has to be scaled (zoomed) to fit the width and height
                        // In that case, use getWidth and getHeight which return the displayed
                        // dimensions of the textview included drawable (image or icon)
                        // and any padding defined.
                        widthToUse = child.getMeasuredWidth();
                        heightToUse = child.getMeasuredHeight(); // does not include margins elsewhere, they are ignored
                        // Left edge at 2% of the row width. For example, a 1000 px row gives 20
                        // px.
                        childLeft = 0 + parentWidth * 2 / 100; // beginning of the screen + marginLeft
                        // Remembered so the price view case can use the space left under the
                        // description. This relies on the description child coming before the
                        // price child in child order.
                        pixelsPerRow = heightToUse;
                        child.layout(
                                childLeft,
                                0,
                                childLeft + widthToUse,
                                0 + heightToUse
                        );
                        break;
                    case R.id.listrowPriceTextView:
                        widthToUse = parentWidth * 70 / 100;
                        // Only the height below the description is offered to the price view. If
                        // the description has not been handled yet, pixelsPerRow is 0 and the
                        // whole row height is offered.
                        heightToUse = parentHeight - pixelsPerRow;
                        child.measure(
                                MeasureSpec.makeMeasureSpec(widthToUse, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(heightToUse, MeasureSpec.AT_MOST)
                        );
                        widthToUse = child.getMeasuredWidth();
                        heightToUse = child.getMeasuredHeight(); // does not include margins elsewhere, they are ignored
                        childLeft = 0 + parentWidth * 2 / 100; // beginning of the screen + marginLeft
                        // Bottom-aligned: the price view ends on the row's bottom edge whatever
                        // its measured height is.
                        child.layout(
                                childLeft,
                                parentHeight - heightToUse,
                                childLeft + widthToUse,
                                parentHeight
                        );
                        break;
                    case R.id.listrowBuyButton:
                        widthToUse = parentWidth * 27 / 100;
                        heightToUse = parentHeight;
                        child.measure(
                                MeasureSpec.makeMeasureSpec(widthToUse, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(heightToUse, MeasureSpec.AT_MOST)
                        );
                        widthToUse = child.getMeasuredWidth();
                        heightToUse = child.getMeasuredHeight();
                        // Right edge at 98% of the row width. The button extends leftwards by its
                        // measured width, up to 27%. For example, on 1000 px it can span 710 to
                        // 980.
                        childCenterX = parentWidth * 98 / 100;
                        // Vertically centred. An odd height loses one pixel because half is
                        // rounded down on both sides.
                        half = heightToUse / 2;
                        child.layout(
                                childCenterX - widthToUse,
                                parentCenterY - half,
                                childCenterX,
                                parentCenterY + half
                        );
                        break;
                }
            }
        }
    }
}
