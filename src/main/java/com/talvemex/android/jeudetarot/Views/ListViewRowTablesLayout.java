/*
 * Sizes and places the children of a table list row: a background view, number text, name,
 * progress text, signalisation icon, join button and comment text, each picked out by its id.
 * onMeasure takes the width from the parent's padded width and derives the row height from the
 * number text alone; onLayout then measures every visible child again against the final bounds and
 * places it at fixed percentages of the width. The number text's height, kept in pixelsPerRow
 * during layout, is reused by the name, progress, icon and comment cases, so the number text must
 * come before them in child order.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.Utilities;

/**
 * Custom horizontal layout for the row of the tables list view.
 * The overridden method onMeasure is used to set the row height.
 */
@SuppressWarnings("unused")
public class ListViewRowTablesLayout extends ViewGroup {

    // Constructor
    public ListViewRowTablesLayout(Context context) {
        super(context);
        init(context);
    }

    // Constructor
    public ListViewRowTablesLayout(Context context, AttributeSet attrs) {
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
        // The spec arguments are not used: the width and height limits come from the parent view's
        // current size minus its padding.
        int linearLayoutWidth = linearLayout.getWidth();
        int effectiveWidth = linearLayoutWidth - linearLayout.getPaddingLeft() - linearLayout.getPaddingRight();
        int effectiveHeight = linearLayout.getHeight() - linearLayout.getPaddingTop() - linearLayout.getPaddingBottom();

        int pixelsPerRow = 0;
        int widthToUse;
        int heightToUse;

        // Do needed measurements here
        // CAREFUL: do not position children as their position is already set after onMeasure in onLayout

        View view = findViewById(R.id.listrowNumberTextView);

        // The number text is looked up by id and measured unconditionally; its height alone sets
        // the row height.
        if ( true ) {
            widthToUse = effectiveWidth;
            heightToUse = effectiveHeight;
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(widthToUse, MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(heightToUse, MeasureSpec.AT_MOST)
            );
            pixelsPerRow = view.getMeasuredHeight(); // does not include margins in height
        }

        // The row is made 2.2 times the number text's height, leaving room below it that onLayout
        // gives to the comment text; for example a 40 px number text gives an 88 px row, with
        // integer division truncating.
        pixelsPerRow = pixelsPerRow * 220 / 100;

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
        int padding2 = 2; // dp because background is placed around item (margin among rows)
        // Converted from dp to pixels with the display density; the cast truncates, so 2 dp
        // becomes 3 px at density 1.5 and 4 px at density 2.
        padding2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding2, getResources().getDisplayMetrics());

        int padding4 = 4; // dp
        padding4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding4, getResources().getDisplayMetrics());


        int pixelsPerRow = 0;

        int top;
        int left;
        int bottom;
        int right;

        // Ensures each child is resized to what it wants to be
        for (int index = 0; index < count; ++index) {
            // Each visible child is measured again here with the final bounds, since onMeasure
            // only measured the number text; a child whose id matches no case is left unmeasured
            // and unplaced.
            View child = getChildAt(index);

            if (child.getVisibility() != GONE) {
                int widthToUse;
                int heightToUse;
                int childLeft;
                int childCenterX;
                int childCenterY;
                int half;

                switch ( child.getId() ) {
                    case R.id.listrowBackView:

                        // The background fills the row's measured size but is laid out inset by
                        // padding2 on every side.
                        child.measure(
                                View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(parentHeight, View.MeasureSpec.EXACTLY)
                        );

                        top = padding2;
                        bottom = parentHeight - padding2;
                        left = padding2;
                        right = parentWidth - padding2;
                        child.layout(left, top, right, bottom);
                        break;
                    case R.id.listrowNumberTextView:

                        widthToUse = parentWidth * 9 / 100 - padding4;
                        child.measure(
                                MeasureSpec.makeMeasureSpec(widthToUse, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST)
                        );
                        widthToUse = child.getMeasuredWidth();
                        heightToUse = child.getMeasuredHeight(); // does not include margins elsewhere, they are ignored
                        // This height is reused by the later cases; a name, progress, icon or
                        // comment child placed before the number text in child order still sees
                        // pixelsPerRow as 0.
                        pixelsPerRow = heightToUse;
                        childCenterX = parentWidth * 10 / 100 - padding4;
                        half = heightToUse / 2;
                        // The number text is right-aligned at 10% of the width minus padding4, and
                        // its top sits at padding2 * 2 because half - half cancels, so later cases
                        // centre on padding2 * 2 + pixelsPerRow / 2.
                        child.layout(
                                childCenterX - widthToUse,
                                padding2 * 2 + half - half,
                                childCenterX,
                                padding2 * 2 + half + half
                        );
                        break;
                    case R.id.listrowNameTextView:

                        widthToUse = parentWidth * 70 / 100 - padding4 * 2;
                        child.measure(
                                MeasureSpec.makeMeasureSpec(widthToUse, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST)
                        );
                        widthToUse = child.getMeasuredWidth();
                        heightToUse = child.getMeasuredHeight(); // does not include margins elsewhere, they are ignored
                        // Example: a 1000 px row at density 2 gives padding4 = 8, so the name may
                        // be up to 684 px wide and starts at x = 308, to the right of the icon
                        // column, which ends at 292.
                        childLeft = parentWidth * 30 / 100 + padding4;
                        childCenterY = pixelsPerRow / 2;    // computed earlier
                        // half is rounded down, so an odd measured height such as 31 is laid out
                        // over 30 px.
                        half = heightToUse / 2;
                        child.layout(
                                childLeft,
                                padding2 * 2 + childCenterY - half,
                                childLeft + widthToUse,
                                padding2 * 2 + childCenterY + half
                        );

                        break;
                    case R.id.listrowProgressTextView:

                        widthToUse = parentWidth * 14 / 100 - padding4 * 2;
                        child.measure(
                                MeasureSpec.makeMeasureSpec(widthToUse, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST)
                        );
                        widthToUse = child.getMeasuredWidth();
                        heightToUse = child.getMeasuredHeight(); // does not include margins elsewhere, they are ignored
                        // The progress text is right-aligned at 24% of the width minus padding4,
                        // between the number column and the icon.
                        childCenterX = parentWidth * 24 / 100 - padding4;
                        childCenterY = pixelsPerRow / 2;    // computed earlier
                        half = heightToUse / 2;
                        child.layout(
                                childCenterX - widthToUse,
                                padding2 * 2 + childCenterY - half,
                                childCenterX,
                                padding2 * 2 + childCenterY + half
                        );
                        break;
                    case R.id.listrowSignalisation:

                        int[] iconsWidth = {16, 32, 64};
                        int[] iconsHeight = {16, 32, 64};
                        // The target size passed to the helper is 6% of the width minus two
                        // padding4, for example 60 - 16 = 44 for a 1000 px row at density 2; the
                        // returned index picks one width and height pair from the two arrays.
                        int iconSizeIndex = Utilities.closestValueIndex(parentWidth * 6 / 100 - padding4 * 2, 2, iconsWidth); // range [0..2]
                        int iconWidth = iconsWidth[iconSizeIndex];
                        int iconHeight = iconsHeight[iconSizeIndex];

                        // The icon is measured EXACTLY at the chosen size, which is in raw pixels
                        // and not converted from dp, and it is right-aligned at 30% of the width
                        // minus padding4.
                        child.measure(
                                MeasureSpec.makeMeasureSpec(iconWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(iconHeight, MeasureSpec.EXACTLY)
                        );

                        widthToUse = iconWidth;
                        heightToUse = iconHeight;
                        childCenterX = parentWidth * 30 / 100 - padding4;
                        childCenterY = pixelsPerRow / 2;    // computed earlier
                        half = heightToUse / 2;
                        child.layout(
                                childCenterX - widthToUse,
                                padding2 * 2 + childCenterY - half,
                                childCenterX,
                                padding2 * 2 + childCenterY + half
                        );
                        break;
                    case R.id.listrowJoinTableButton:

                        // The join button is the only child centred on the whole row height; its
                        // right edge sits at 98% of the width.
                        child.measure(
                                MeasureSpec.makeMeasureSpec(parentWidth * 30 / 100, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST)
                        );
                        widthToUse = child.getMeasuredWidth();
                        heightToUse = child.getMeasuredHeight(); // does not include margins elsewhere, they are ignored
                        childCenterX = parentWidth * 98 / 100;
                        half = heightToUse / 2;
                        child.layout(
                                childCenterX - widthToUse,
                                parentCenterY - half,
                                childCenterX,
                                parentCenterY + half
                        );
                        break;
                    case R.id.listrowCommentTextView:

                        widthToUse = parentWidth * 85 / 100 - 2 * padding4;
                        // The comment gets exactly the height left over after the number text's
                        // height; for example, an 88 px row with a 40 px number text leaves 48 px.
                        heightToUse = parentHeight - pixelsPerRow;
                        child.measure(
                                MeasureSpec.makeMeasureSpec(widthToUse, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(heightToUse, MeasureSpec.EXACTLY)
                        );
                        int half2 = 2 * padding2;
                        childLeft = parentWidth * 5 / 100;
                        // It is anchored to the bottom, ending 2 * padding2 above the row's bottom
                        // edge; with padding2 = 4 px, that 48 px comment spans y = 32 to 80.
                        child.layout(
                                childLeft,
                                parentHeight - half2 - heightToUse,
                                childLeft + widthToUse,
                                parentHeight - half2
                        );
                        break;
                }
            }
        }
    }
}
