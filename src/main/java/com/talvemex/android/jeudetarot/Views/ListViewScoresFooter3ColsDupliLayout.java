/*
 * Lays out a scores footer row: a total label on the left, two player values in columns to its
 * right, and a thin separator along the top edge, each matched by id. onMeasure keeps the width
 * from the spec and, when the total label is found, makes the height 1.4 times that label's
 * measured height. onLayout then measures each visible child again against the final bounds and
 * places it at percentages of the width, centred vertically in the row except for the separator.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

/**
 * Custom horizontal layout for the footer of the scores list view.
 * The overridden method onMeasure is used to set the row height.
 */
public class ListViewScoresFooter3ColsDupliLayout extends ViewGroup {

    // Constructor
    public ListViewScoresFooter3ColsDupliLayout(Context context) {
        super(context);
        init(context);
    }

    // Constructor
    public ListViewScoresFooter3ColsDupliLayout(Context context, AttributeSet attrs) {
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
        // Measurements according to specification
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Only the sizes of the specs are used: the width is always the spec size, and the height
        // stays the spec size when no total label is found.
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthSize = specWidth;

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightSize = specHeight;

        // Do needed measurements here
        // CAREFUL: do not position children as their position is already set after onMeasure in onLayout

        View view;

        view = findViewById(R.id.listfooterTotalTextView);

        if ( view != null ) {
            // The label's height limit is the screen height kept in GlobalVariables rather than
            // the spec height.
            int heightToUse = GlobalVariables.getInstance().gScreenHeightPixels;
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(heightToUse, MeasureSpec.AT_MOST)
            );
            int totalHeight = view.getMeasuredHeight(); // does not include margins in height
            // The extra 40% gives vertical room around the centred children; for example, a 30 px
            // label gives a 42 px footer.
            heightSize = totalHeight * 140 / 100;
        }

        // Report total measured dimensions
        setMeasuredDimension(widthSize, heightSize);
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

        // 4 dp in pixels, truncated by the cast; 8 px at density 2.
        int padding4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        // The 80% of the width to the right of the 20% label area is split into three equal
        // columns; a 900 px row gives 720 / 3 = 240 px columns.
        int columnWidth = parentWidth * 80 / 100 / 3;

        // Ensures each child is resized to what it wants to be
        for (int index = 0; index < count; ++index) {
            View child = getChildAt(index);
            int widthToUse;
            int heightToUse;
            int childCenterX;
            int half;
            int half2;

            if (child.getVisibility() != GONE) {
                switch ( child.getId() ) {
                    case R.id.listfooterTotalTextView:

                        // The label's right edge sits at 20% of the width, and its width is capped
                        // padding4 short of that; at 900 px wide and density 2 it is at most 172
                        // px and ends at x = 180.
                        widthToUse = parentWidth * 20 / 100 - padding4;
                        child.measure(
                                MeasureSpec.makeMeasureSpec(widthToUse, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST)
                        );
                        widthToUse = child.getMeasuredWidth();
                        heightToUse = child.getMeasuredHeight(); // does not include margins elsewhere, they are ignored
                        childCenterX = parentWidth * 20 / 100;
                        // Vertical centring puts half the measured height on each side, so an odd
                        // height is laid out one pixel shorter.
                        half = heightToUse / 2;
                        child.layout(
                                childCenterX - widthToUse,
                                parentCenterY - half,
                                childCenterX,
                                parentCenterY + half
                        );
                        break;
                    case R.id.listfooterPlayer1TextView:

                        widthToUse = columnWidth - padding4 * 2;
                        child.measure(
                                MeasureSpec.makeMeasureSpec(widthToUse, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST)
                        );
                        widthToUse = child.getMeasuredWidth();
                        heightToUse = child.getMeasuredHeight();
                        // Player 1 is centred in the first column, shifted right by padding4: 180
                        // + 120 + 8 = 308 for a 900 px row at density 2.
                        childCenterX = parentWidth * 20 / 100 + columnWidth / 2 + padding4;
                        half = heightToUse / 2;
                        half2 = widthToUse / 2;
                        child.layout(
                                childCenterX - half2,
                                parentCenterY - half,
                                childCenterX + half2,
                                parentCenterY + half
                        );
                        break;
                    case R.id.listfooterPlayer2TextView:

                        widthToUse = columnWidth - padding4 * 2;
                        child.measure(
                                MeasureSpec.makeMeasureSpec(widthToUse, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST)
                        );
                        widthToUse = child.getMeasuredWidth();
                        heightToUse = child.getMeasuredHeight();
                        // Player 2 is centred one column further right, at 180 + 240 + 120 + 8 =
                        // 548 in the same example.
                        childCenterX = parentWidth * 20 / 100 + columnWidth + columnWidth / 2 + padding4;
                        half = heightToUse / 2;
                        half2 = widthToUse / 2;
                        child.layout(
                                childCenterX - half2,
                                parentCenterY - half,
                                childCenterX + half2,
                                parentCenterY + half
                        );
                        break;
                    case R.id.listfooterSeparator:

                        widthToUse = parentWidth * 96 / 100;
                        // 2 dp in pixels sets the separator's fixed thickness; 4 px at density 2.
                        heightToUse = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()); // separator height
                        child.measure(
                                MeasureSpec.makeMeasureSpec(widthToUse, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(heightToUse, MeasureSpec.EXACTLY)
                        );
                        int half4 = heightToUse / 2;
                        half2 = widthToUse / 2;
                        // The separator is centred horizontally and straddles the row's top edge
                        // from -half4 to +half4, so only its lower half lies inside the row's
                        // bounds; with 4 px that is y = -2 to 2.
                        child.layout(
                                parentCenterX - half2,
                                0 - half4,
                                parentCenterX + half2,
                                0 + half4
                        );
                        break;
                }
            }
        }
    }
}
