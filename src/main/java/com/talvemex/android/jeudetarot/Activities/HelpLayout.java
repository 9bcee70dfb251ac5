/*
 * Lays out the help screen by hand: full-size background and animation views, a centered title, a
 * left-hand column of five page buttons, the page panels to their right, and a small info button
 * in the lower-left corner. Children are measured inside onLayout itself, in two passes. The first
 * pass measures the five buttons to find how far the widest one overflows and the shared button
 * height. The second places every non-GONE child by its view ID. pageButtonYPos turns a slot
 * number into the vertical center of a button, and children with any other ID are neither measured
 * nor placed.
 */
package com.talvemex.android.jeudetarot.Activities;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.Controls.FancyButton;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;

public class HelpLayout extends ViewGroup {

    public HelpLayout(Context context) {
        super(context);
        init(context);
    }

    public HelpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors call this; it sets nothing up, so every size is derived afresh on each
     * onLayout call.
     */
    private void init(Context context) {
    }


    /**
     * Returns the vertical center, in pixels from the top of a height of pHeight, of button slot
     * pButtonNumber. Slots are one button height plus a 10dp margin apart, and slot 0 starts about
     * one and a half steps above the middle. Example with pHeight 1000, pButtonHeight 100 and a
     * margin of 20 px: step 120, start 500 - (240 - 60) = 320, so slots 0 to 4 give 320, 440, 560,
     * 680 and 800.
     */
    private int pageButtonYPos( int pButtonNumber, int pHeight, int pButtonHeight ) {

        // 10dp converted to pixels for the current screen density and truncated by the int cast;
        // at density 2 it is 20 px.
        int lmargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        // height of the buttons + marges
        int lPos  = (pHeight / 2) - ((pButtonHeight + lmargin)*2 - (pButtonHeight + lmargin)/2);
        // Each later slot adds one more step; the checks run in order, so the first match returns.
        if (pButtonNumber == 0)
            return lPos;

        lPos += (pButtonHeight + lmargin);
        if (pButtonNumber == 1)
            return lPos;

        lPos += (pButtonHeight + lmargin);
        if (pButtonNumber == 2)
            return lPos;

        lPos += (pButtonHeight + lmargin);
        if (pButtonNumber == 3)
            return lPos;

        // Any number other than 0 to 3, including 4 and negative values, ends here at the fifth
        // slot, four steps below slot 0.
        lPos += (pButtonHeight + lmargin);

        return lPos;
    }


    /**
     * Measures and places each child from its ID. The button pass must run first because the
     * lAddedWidth and lButtonHeight values it fills size both the buttons and the panels in the
     * second pass.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        final int count = getChildCount();

        final int parentLeft = getPaddingLeft();
        final int parentTop = getPaddingTop();
        // Content box in the view's own coordinates: right and bottom are the view size less the
        // padding.
        final int parentRight = r - l - getPaddingRight();
        final int parentBottom = b - t - getPaddingBottom();

        final int parentWidth = parentRight - parentLeft;
        // Horizontal center x of the content box, used to center the title.
        final int parentHHeight = (parentWidth / 2) + parentLeft;

        int parentHeight = parentBottom - parentTop;
        int parentVHeight = (parentHeight / 2 );

        // get the largest buttons
        int lAddedWidth = 0;
        // Height shared by all five buttons. It comes only from the rules button, so it stays 0
        // when no child has that ID, and every button then gets a zero height.
        int lButtonHeight = 0;

        // premier passage uniquement pour les boutons
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // First pass, run on the five button IDs whether or not those buttons are GONE.
            switch (child.getId()) {
                case R.id.helpReglesButton:
                case R.id.helpJeudelacarteButton:
                case R.id.helpJeuenreseauButton:
                case R.id.helpSignalisationButton:
                case R.id.helpDuplicateButton: {
                    // largeur max du bouton celui qui prend le plus de place
                    child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST));

                    // lAddedWidth keeps the largest amount by which a button is wider than 19% of
                    // the content width, and never goes below 0. Example: a width of 1000 and a
                    // widest button of 300 px give 300 - 190 = 110.
                    if (child.getMeasuredWidth() - (parentWidth * 19) / 100 > lAddedWidth)
                        lAddedWidth = child.getMeasuredWidth() - (parentWidth * 19) / 100;
                    // Only the rules button sets the shared height; the other buttons are measured
                    // just for width.
                    if (child.getId() == R.id.helpReglesButton)
                        lButtonHeight = child.getMeasuredHeight();
                    break;
                }

                default:
                    break;
            }
        }

        // lGap (3dp) is the space left between the button column's right edge and lAddedWidth;
        // lMargin (5dp) extends the panels past the right edge.
        int lGap = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        int lMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        // Panel height, 76% of the content height.
        int lHeight= (parentBottom - parentTop) * 76 / 100;

        // Second pass: measure and place each non-GONE child by its ID.
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() != GONE) {
                switch (child.getId()) {

                    // The animation and both background views are measured exactly to the content
                    // box and fill it.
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

                        childWidth = parentWidth;
                        childHeight = parentHeight;

                        child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                        child.layout(parentLeft, parentTop, parentRight, parentBottom);
                        break;
                    }

                    // Every button's right edge is at lAddedWidth - lGap and it extends left by
                    // its measured width, so a button wider than lAddedWidth starts at a negative
                    // x, left of the view's edge. Example: lAddedWidth 110 and lGap 6 make a
                    // 300-px button span x -196 to 104.
                    case R.id.helpReglesButton: {
                        final int childWidth;
                        final int childHeight;

                        // get the available size of child view
                        childWidth = parentWidth;
                        childHeight = lButtonHeight;

                        // Width may be at most the content width; height is forced to the shared
                        // button height so all rows match.
                        child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));

                        final int childHWidth =child.getMeasuredWidth();

                        final int lYPos = pageButtonYPos( 0, parentHeight, lButtonHeight );
                        // A selected button is shifted right by 2% of the content width (20 px at
                        // width 1000). The cast requires each button child to be a FancyButton,
                        // otherwise a ClassCastException is thrown.
                        final int lLeft = lAddedWidth - childHWidth - lGap +  (((FancyButton)child).isSelected()?(parentWidth * 2) / 100:0);
                        // Top and bottom lie half a button height either side of the slot center;
                        // with an odd height the integer halving makes the laid-out box one pixel
                        // shorter.
                        final int lTop = lYPos - lButtonHeight / 2;
                        final int lRight = lAddedWidth - lGap +  (((FancyButton)child).isSelected()?(parentWidth * 2) / 100:0);
                        final int lBottom = lYPos + lButtonHeight / 2;

                        child.layout(lLeft, lTop, lRight, lBottom);

                        break;
                    }

                    // Same placement as the rules button, in slot 1.
                    case R.id.helpJeudelacarteButton: {
                        final int childWidth;
                        final int childHeight;

                        // get the available size of child view
                        childWidth = parentWidth;
                        childHeight = lButtonHeight;

                        child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));

                        final int childHWidth =child.getMeasuredWidth();

                        final int lYPos = pageButtonYPos(1, parentHeight, lButtonHeight);
                        final int lLeft = lAddedWidth - childHWidth - lGap +  (((FancyButton)child).isSelected()?(parentWidth * 2) / 100:0);
                        final int lTop = lYPos - lButtonHeight / 2;
                        final int lRight = lAddedWidth - lGap +  (((FancyButton)child).isSelected()?(parentWidth * 2) / 100:0);
                        final int lBottom = lYPos + lButtonHeight / 2;

                        child.layout(lLeft, lTop, lRight, lBottom);

                        break;
                    }

                    // Placed in slot 4, the lowest, below the signalisation button in slot 2 and
                    // the duplicate button in slot 3.
                    case R.id.helpJeuenreseauButton:
                    {
                        final int childWidth;
                        final int childHeight;

                        // get the available size of child view
                        childWidth = parentWidth;
                        childHeight = lButtonHeight;

                        child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));

                        final int childHWidth =child.getMeasuredWidth();

                        final int lYPos = pageButtonYPos(4, parentHeight, lButtonHeight);
                        final int lLeft = lAddedWidth - childHWidth - lGap +  (((FancyButton)child).isSelected()?(parentWidth * 2) / 100:0);
                        final int lTop = lYPos - lButtonHeight / 2;
                        final int lRight = lAddedWidth - lGap +  (((FancyButton)child).isSelected()?(parentWidth * 2) / 100:0);
                        final int lBottom = lYPos + lButtonHeight / 2;

                        child.layout(lLeft, lTop, lRight, lBottom);

                        break;
                    }

                    // Same placement, in slot 2.
                    case R.id.helpSignalisationButton: {
                        final int childWidth;
                        final int childHeight;

                        // get the available size of child view
                        childWidth = parentWidth;
                        childHeight = lButtonHeight;

                        child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));

                        final int childHWidth =child.getMeasuredWidth();

                        final int lYPos = pageButtonYPos(2, parentHeight, lButtonHeight);
                        final int lLeft = lAddedWidth - childHWidth - lGap +  (((FancyButton)child).isSelected()?(parentWidth * 2) / 100:0);
                        final int lTop = lYPos - lButtonHeight / 2;
                        final int lRight = lAddedWidth - lGap +  (((FancyButton)child).isSelected()?(parentWidth * 2) / 100:0);
                        final int lBottom = lYPos + lButtonHeight / 2;

                        child.layout(lLeft, lTop, lRight, lBottom);

                        break;
                    }

                    // Same placement, in slot 3.
                    case R.id.helpDuplicateButton: {
                        final int childWidth;
                        final int childHeight;

                        // get the available size of child view
                        childWidth = parentWidth;
                        childHeight = lButtonHeight;
                        child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));

                        final int childHWidth =child.getMeasuredWidth();

                        final int lYPos = pageButtonYPos(3, parentHeight, lButtonHeight);
                        final int lLeft = lAddedWidth - childHWidth - lGap +  (((FancyButton)child).isSelected()?(parentWidth * 2) / 100:0);
                        final int lTop = lYPos - lButtonHeight / 2;
                        final int lRight = lAddedWidth - lGap +  (((FancyButton)child).isSelected()?(parentWidth * 2) / 100:0);
                        final int lBottom = lYPos + lButtonHeight / 2;

                        child.layout(lLeft, lTop, lRight, lBottom);

                        break;
                    }


                    // The title keeps its measured size and is centered on parentHHeight.
                    case R.id.helpTitle: {
                        final int childWidth;
                        final int childHeight;

                        // get the available size of child view
                        childWidth = parentWidth;
                        childHeight = parentHeight;
                        child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST));

                        final int childHWidth =child.getMeasuredWidth();
                        final int childHHeight =child.getMeasuredHeight();

                        final int lLeft = parentHHeight - (childHWidth / 2);
                        // The added and subtracted halves cancel out, so the top is simply 5% of
                        // the content height.
                        final int lTop = ((parentHeight * 5) / 100) + childHHeight / 2 - childHHeight / 2;
                        final int lRight = parentHHeight + (childHWidth / 2);
                        // Bottom is top plus twice half the measured height, so an odd height
                        // loses one pixel.
                        final int lBottom = lTop + childHHeight / 2 + childHHeight / 2;

                        child.layout(lLeft, lTop, lRight, lBottom);

                        break;
                    }

                    // All five page panels share one size and one horizontal position beside the
                    // buttons.
                    case R.id.helpReglesLayout:
                    case R.id.helpJeudelacarteLayout:
                    case R.id.helpJeuenreseauLayout:
                    case R.id.helpDuplicateLayout:
                    case R.id.helpSignalisationLayout:{
                        final int childWidth;
                        final int childHeight;

                        // Example: width 1000, lAddedWidth 110 and lMargin 10 give 1000 - 40 - 110
                        // + 10 = 860.
                        childWidth = parentWidth - (parentWidth * 4) / 100 - lAddedWidth + lMargin;
                        childHeight = lHeight;

                        child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                        // A VISIBLE panel keeps the top it already has, so its vertical position
                        // is left as set outside this method. Any other non-GONE panel is centered
                        // at -childHeight, which puts it wholly above the view, from -1.5 to -0.5
                        // panel heights.
                        final int lHTop = (child.getVisibility() == VISIBLE)?(child.getTop() + childHeight / 2):-childHeight;
                        // The right edge sits lMargin + 1 past the content width; the left edge
                        // works out to lAddedWidth + 4% of the width + 1, so 151 in the example
                        // above, just right of the buttons.
                        final int lLeft = (parentWidth + lMargin + 1)  - childWidth;
                        final int lRight = parentWidth + lMargin + 1;
                        final int lTop = lHTop - childHeight / 2;
                        final int lBottom = lHTop + childHeight / 2;

                        child.layout(lLeft, lTop, lRight, lBottom);

                        break;
                    }


                    // Square info button whose side comes from a fixed list of pixel sizes.
                    case R.id.shuaInfoButton: {
                        final int childWidth;
                        final int childHeight;

                        int wt[] = {32, 64, 96, 128, 192};
                        int ht[] = {32, 64, 96, 128, 192};
                        int lButtonSz = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
                        // The starting index is what Utilities.closestValueIndex returns for 8% of
                        // the screen height in pixels, read from GlobalVariables rather than from
                        // this view's size.
                        int lIdx = Utilities.closestValueIndex(GlobalVariables.getInstance().gScreenHeightPixels * 8 / 100, wt.length, wt);
                        // If that size is under 40dp in pixels, the index moves up one step, once
                        // only and never past the last entry. Example: at density 3, 40dp is 120
                        // px, so a pick of 96 becomes 128.
                        if (wt[lIdx] < lButtonSz && lIdx < wt.length -1)
                            lIdx++;

                        childWidth = wt[lIdx];
                        childHeight = ht[lIdx];

                        // get the available size of child view
                        child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));

                        // Left edge at 3% of the content width, bottom edge at 97% of the content
                        // height.
                        final int lLeft = (parentWidth * 3) / 100;
                        final int lTop = (parentHeight * 97) / 100 - childHeight;
                        final int lRight = lLeft + childWidth;
                        final int lBottom = lTop + childHeight ;

                        child.layout(lLeft, lTop, lRight, lBottom);

                        break;
                    }


                    // Unknown IDs are neither measured nor laid out.
                    default:
                        break;
                }


            }

        }
    }

}
