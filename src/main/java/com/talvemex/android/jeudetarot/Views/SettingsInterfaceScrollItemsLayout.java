/*
 * Lays out the interface settings screen as a stack of rows, each a label on the left with its
 * controls right-aligned near 95% of the width. The children come from the inflated
 * settingsinterfacescrollitems layout and are told apart by id. In both passes, the natural height
 * of the normal game speed button sets the row pitch. onMeasure reports ten and a half rows of
 * that pitch as the view's height. onLayout measures and places each child itself, walking the
 * children in order and moving down one row each time a label is placed.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;

/**
 * Positions come only from this view's size and the reference button's measured size; children's
 * layout parameters are never read, so XML margins or gravity on children have no effect here.
 */
public class SettingsInterfaceScrollItemsLayout extends ViewGroup {

    public SettingsInterfaceScrollItemsLayout(Context context) {
        super(context);
        init(context);
    }

    public SettingsInterfaceScrollItemsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Attaches the inflated views as direct children, so getChildCount and the id switch in
     * onLayout see them in the XML's order; both constructors call it, so the children exist
     * before the first measure pass.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.settingsinterfacescrollitems, this, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();

        int numberOfRows = 0;

        int height = 0;

        GlobalVariables globalVariables = GlobalVariables.getInstance();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The normal speed button gives the reference row height
        for(int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Only the first child with this id is used; the loop stops there.
            if(child.getId() == R.id.settingsinterfaceGameSpeedNormalButton) {
                // The AT_MOST bounds let the button report its natural size; the height bound is
                // the screen height from GlobalVariables rather than the height spec, so the
                // result does not depend on the parent's height constraint.
                child.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(globalVariables.gScreenHeightPixels, MeasureSpec.AT_MOST));
                int width = child.getMeasuredWidth();
                height  = child.getMeasuredHeight();
                break;
            }
        }
        // The row pitch is 130% of the button height, the same formula onLayout uses for
        // rowHeight; if no child has this id, height stays 0 and the view measures to zero height.
        height = height * 13/10;

        // Ten and a half rows
        numberOfRows = 10 * height + height / 2;
        // Example: a 100 px button gives a 130 px row and 10 * 130 + 65 = 1365 px in total; the
        // width is always widthSize, whatever its mode.
        setMeasuredDimension(widthSize, numberOfRows);
    }

    /**
     * Measures and places every child in one pass, with coordinates taken from this view's
     * top-left corner; padding only shrinks the width and height used in the math. The normal
     * speed button is measured first because its width sizes all three speed buttons and its
     * height sets rowHeight.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        final int count = getChildCount();
        final int parentLeft= this.getPaddingLeft();
        final int parentTop= this.getPaddingTop();
        final int parentRight= r - l - this.getPaddingRight();
        final int parentBottom = b - t - this.getPaddingBottom();
        // width is the inner width after left and right padding, and every horizontal percentage
        // below is a share of it.
        final int width = parentRight - parentLeft;
        final int w = width/2;
        final int actualHeight = parentBottom - parentTop;
        final int vertSpacing = actualHeight/2;

        // Set minimum size for normalButton and use to compute everything
        int minWidth = 0;
        int height = 0;

        for(int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if(child.getId() == R.id.settingsinterfaceGameSpeedNormalButton) {
                // Measured again here against the laid-out inner size rather than the screen
                // height used in onMeasure; its width becomes minWidth, the fixed width of each
                // speed button.
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(actualHeight, MeasureSpec.AT_MOST));
                minWidth = child.getMeasuredWidth();
                height  = child.getMeasuredHeight();
                break;
            }
        }

        // Minimum height is 40dp
        int fortyDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        int fortyDpInt = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        // h is the switch height: the button height, raised to 40 dp in pixels when smaller; e.g.
        // a 90 px button on a density-3 display (40 dp = 120 px) gives h = 120.
        int h = (height >= fortyDp) ? height : fortyDp;

        // Card height
        int[] possibleSizes = new int[]{24, 48, 72, 96, 144};
        int[] actualHeightDp = new int[] {24, 48, 72, 96, 144};
        // The candidate sizes are raw pixel counts, not dp; the index comes from
        // Utilities.closestValueIndex given 7% of the screen height in integer math, e.g. 1920 px
        // gives 134.
        int cardHeightIndex = Utilities.closestValueIndex(7 * GlobalVariables.getInstance().gScreenHeightPixels / 100, possibleSizes.length, possibleSizes);
        // A chosen size under 40 dp in pixels is raised by one step only, and never past index 4,
        // so the result can still be below 40 dp.
        if(possibleSizes[cardHeightIndex] < fortyDpInt && cardHeightIndex < 4) {
            cardHeightIndex = cardHeightIndex + 1;
        }
        // Both arrays hold the same values, so theme and cardset buttons are square, cardWidth by
        // cardHeight pixels.
        int cardHeight = actualHeightDp[cardHeightIndex];
        int cardWidth = possibleSizes[cardHeightIndex];

        // This is the width given to each switch; since h is already at least 40 dp, it equals h *
        // 16/10, e.g. h = 120 gives 192 px.
        int animationSwitchHeight = (h >= fortyDpInt) ? h * 16/10 : fortyDpInt * 16/10;
        // Same 130% pitch as onMeasure, so the rows match the height reported there; it uses the
        // raw button height, not h.
        int rowHeight = height * 13/10;
        // vertCenter is the vertical center of the current row; it starts half a row down and
        // moves by one rowHeight only in the label cases.
        int vertCenter = rowHeight/2;
        // 5% of the width is both the left margin of labels and the right inset from which the
        // theme and cardset buttons stack leftward.
        int left = width * 5/100;
        int left_cardset = left;
        int called_right = left;
        int sortCardsWidth = 0;

        // Child order matters: each label case advances vertCenter after placing the label, so a
        // row's buttons, switches or sort layout must come before its label among the children to
        // share its center.
        for(int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Skipped children are neither measured nor counted as rows, so hiding a label leaves
            // vertCenter in place and the next row's views share its center.
            if(child.getVisibility()==View.GONE) {
                continue;
            }
            int id = child.getId();

            switch(id) {
                // Theme buttons fill right to left: each takes the slot ending called_right from
                // the right edge, then called_right moves one card width plus 1% of the width
                // further left. Example: width 1000 and card 96 give a first slot of 854..950 and
                // a called_right of 156 for the next button.
                case R.id.settingsinterfaceThemeRedButton:
                    child.measure(MeasureSpec.makeMeasureSpec(cardWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cardHeight, MeasureSpec.EXACTLY));
                    child.layout(width - called_right - cardWidth, vertCenter - cardHeight/2, width - called_right, vertCenter + cardHeight/2);
                    called_right += width/100 + cardWidth;
                    break;
                case R.id.settingsinterfaceThemeBlueButton:
                    child.measure(MeasureSpec.makeMeasureSpec(cardWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cardHeight, MeasureSpec.EXACTLY));
                    child.layout(width - called_right - cardWidth, vertCenter - cardHeight/2, width - called_right, vertCenter + cardHeight/2);
                    called_right += width/100 + cardWidth;
                    break;
                // This case takes the slot at the current called_right without moving called_right
                // further.
                case R.id.settingsinterfaceThemeGreenButton:
                    child.measure(MeasureSpec.makeMeasureSpec(cardWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cardHeight, MeasureSpec.EXACTLY));
                    child.layout(width - called_right - cardWidth, vertCenter - cardHeight/2, width - called_right, vertCenter + cardHeight/2);
                    break;
                case R.id.settingsinterfaceThemeYellowButton:
                    child.measure(MeasureSpec.makeMeasureSpec(cardWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cardHeight, MeasureSpec.EXACTLY));
                    child.layout(width - called_right - cardWidth, vertCenter - cardHeight/2, width - called_right, vertCenter + cardHeight/2);
                    called_right += width/100 + cardWidth;
                    break;
                case R.id.settingsinterfaceThemeGrayButton:
                    child.measure(MeasureSpec.makeMeasureSpec(cardWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cardHeight, MeasureSpec.EXACTLY));
                    child.layout(width - called_right - cardWidth, vertCenter - cardHeight/2, width - called_right, vertCenter + cardHeight/2);
                    called_right += width/100 + cardWidth;
                    break;
                case R.id.settingsinterfaceThemeLabel:
                    // The label width is capped at what remains after five cards and 16% of the
                    // width, and its height at one row; the label is then centered on the row at
                    // the left margin.
                    child.measure(MeasureSpec.makeMeasureSpec(width - cardWidth * 5 - width*16/100, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.AT_MOST));
                    int childWidth = child.getMeasuredWidth();
                    int halfHeight = child.getMeasuredHeight()/2;
                    child.layout(left, vertCenter - halfHeight, childWidth + left, vertCenter + halfHeight);
                    vertCenter += rowHeight;
                    break;
                // Cardset buttons stack leftward from the same 5% right inset using their own
                // offset; once English has advanced left_cardset, French takes the slot to its
                // left.
                case R.id.englishCardsetButton:
                    child.measure(MeasureSpec.makeMeasureSpec(cardWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cardHeight, MeasureSpec.EXACTLY));
                    child.layout(width - left_cardset - cardWidth, vertCenter - cardHeight/2, width - left_cardset, vertCenter + cardHeight/2);
                    left_cardset += width/100 + cardWidth;
                    break;
                case R.id.frenchCardsetButton:
                    child.measure(MeasureSpec.makeMeasureSpec(cardWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cardHeight, MeasureSpec.EXACTLY));
                    child.layout(width - left_cardset - cardWidth, vertCenter - cardHeight/2, width - left_cardset, vertCenter + cardHeight/2);
                    break;
                case R.id.settingsinterfaceCardsetLabel:
                    // Same rule as the theme label, but with 13% of the width reserved instead of
                    // 16%.
                    child.measure(MeasureSpec.makeMeasureSpec(width - cardWidth * 5 - width*13/100, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.AT_MOST));
                    childWidth = child.getMeasuredWidth();
                    halfHeight = child.getMeasuredHeight()/2;
                    child.layout(left, vertCenter - halfHeight, childWidth + left, vertCenter + halfHeight);
                    vertCenter += rowHeight;
                    break;
                case R.id.settingsinterfacePreselectCardsSwitch:
                    // Switches get an exact size of animationSwitchHeight by h, with the right
                    // edge at 95% of the width, centered on the current row.
                    child.measure(MeasureSpec.makeMeasureSpec(animationSwitchHeight, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                    int switchWidth = child.getMeasuredWidth();
                    int switchHeight = child.getMeasuredHeight();
                    child.layout(width * 95/100 - animationSwitchHeight, vertCenter - h/2, width * 95/100, vertCenter + h/2);
                    break;
                case R.id.settingsinterfacePreselectCardsLabel:
                    // Labels in switch rows leave room for the switch plus 12% of the width.
                    child.measure(MeasureSpec.makeMeasureSpec(width - animationSwitchHeight - width*12/100, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.AT_MOST));
                    childWidth = child.getMeasuredWidth();
                    halfHeight = child.getMeasuredHeight()/2;
                    child.layout(left, vertCenter - halfHeight, childWidth + left, vertCenter + halfHeight);
                    vertCenter += rowHeight;
                    break;
                case R.id.settingsinterfacePickupCardsLabel:
                    child.measure(MeasureSpec.makeMeasureSpec(width - animationSwitchHeight - width*12/100, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.AT_MOST));
                    childWidth = child.getMeasuredWidth();
                    halfHeight = child.getMeasuredHeight()/2;
                    child.layout(left, vertCenter - halfHeight, childWidth + left, vertCenter + halfHeight);
                    vertCenter += rowHeight;
                    break;
                case R.id.settingsinterfacePickupCardsSwitch:
                    child.measure(MeasureSpec.makeMeasureSpec(animationSwitchHeight, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                    switchWidth = child.getMeasuredWidth();
                    switchHeight = child.getMeasuredHeight();
                    child.layout(width * 95/100 - animationSwitchHeight, vertCenter - h/2, width * 95/100, vertCenter + h/2);
                    break;
                case R.id.settingsinterfaceAnimateCardsLabel:
                    child.measure(MeasureSpec.makeMeasureSpec(width - animationSwitchHeight - width*12/100, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.AT_MOST));
                    childWidth = child.getMeasuredWidth();
                    halfHeight = child.getMeasuredHeight()/2;
                    child.layout(left, vertCenter - halfHeight, childWidth + left, vertCenter + halfHeight);
                    vertCenter += rowHeight;
                    break;
                case R.id.settingsinterfaceAnimateCardsSwitch:
                    child.measure(MeasureSpec.makeMeasureSpec(animationSwitchHeight, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                    switchWidth = child.getMeasuredWidth();
                    switchHeight = child.getMeasuredHeight();
                    child.layout(width * 95/100 - animationSwitchHeight, vertCenter - h/2, width * 95/100, vertCenter + h/2);
                    break;
                case R.id.settingsinterfaceNoZoomLabel:
                    child.measure(MeasureSpec.makeMeasureSpec(width - animationSwitchHeight - width*12/100, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.AT_MOST));
                    childWidth = child.getMeasuredWidth();
                    halfHeight = child.getMeasuredHeight()/2;
                    child.layout(left, vertCenter - halfHeight, childWidth + left, vertCenter + halfHeight);
                    vertCenter += rowHeight;
                    break;
                case R.id.settingsinterfaceNoZoomSwitch:
                    child.measure(MeasureSpec.makeMeasureSpec(animationSwitchHeight, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                    switchWidth = child.getMeasuredWidth();
                    switchHeight = child.getMeasuredHeight();
                    child.layout(width * 95/100 - animationSwitchHeight, vertCenter - h/2, width * 95/100, vertCenter + h/2);
                    break;
                case R.id.settingsinterfaceDisplayScoresLabel:
                    child.measure(MeasureSpec.makeMeasureSpec(width - animationSwitchHeight - width*12/100, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.AT_MOST));
                    childWidth = child.getMeasuredWidth();
                    halfHeight = child.getMeasuredHeight()/2;
                    child.layout(left, vertCenter - halfHeight, childWidth + left, vertCenter + halfHeight);
                    vertCenter += rowHeight;
                    break;
                case R.id.settingsinterfaceDisplayScoresSwitch:
                    child.measure(MeasureSpec.makeMeasureSpec(animationSwitchHeight, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                    switchWidth = child.getMeasuredWidth();
                    switchHeight = child.getMeasuredHeight();
                    child.layout(width * 95/100 - animationSwitchHeight, vertCenter - h/2, width * 95/100, vertCenter + h/2);
                    break;
                case R.id.settingsinterfaceSortCardsLayout:
                    // Measured at its natural width, capped at the full width and at 80% of a row;
                    // that width is kept in sortCardsWidth for the sort label's cap.
                    child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(rowHeight * 80/100, MeasureSpec.AT_MOST));
                    sortCardsWidth = child.getMeasuredWidth();
                    int childHeight = child.getMeasuredHeight()/2;
                    // The right edge lines up with the switches at 95% of the width, centered on
                    // the row by half its measured height.
                    child.layout(width * 95/100 - sortCardsWidth, vertCenter - childHeight, width * 95/100, vertCenter + childHeight);
                    break;
                case R.id.settingsinterfaceSortCardsLabel:
                    // Reads sortCardsWidth from the sort layout case; if this label is reached
                    // first, sortCardsWidth is still 0 and the label may use all but 14% of the
                    // width.
                    child.measure(MeasureSpec.makeMeasureSpec(width - sortCardsWidth - width*14/100, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.AT_MOST));
                    childWidth = child.getMeasuredWidth();
                    halfHeight = child.getMeasuredHeight()/2;
                    child.layout(left, vertCenter - halfHeight, childWidth + left, vertCenter + halfHeight);
                    vertCenter += rowHeight;
                    break;
                case R.id.settingsinterfaceFullScreenSwitch:
                    child.measure(MeasureSpec.makeMeasureSpec(animationSwitchHeight, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                    switchWidth = child.getMeasuredWidth();
                    switchHeight = child.getMeasuredHeight();
                    child.layout(width * 95/100 - animationSwitchHeight, vertCenter - h/2, width * 95/100, vertCenter + h/2);
                    break;
                case R.id.settingsinterfaceFullScreenLabel:
                    child.measure(MeasureSpec.makeMeasureSpec(width - animationSwitchHeight - width*12/100, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.AT_MOST));
                    childWidth = child.getMeasuredWidth();
                    halfHeight = child.getMeasuredHeight()/2;
                    child.layout(left, vertCenter - halfHeight, childWidth + left, vertCenter + halfHeight);
                    vertCenter += rowHeight;
                    break;
                // The three speed buttons share one size, minWidth by height, and sit right to
                // left with 1% of the width between them: fast ends at 95%, normal at 94% minus
                // one button, slow at 93% minus two. Example: width 1000 and minWidth 100 give
                // fast 850..950, normal 740..840 and slow 630..730.
                case R.id.settingsinterfaceGameSpeedNormalButton:
                    child.measure(MeasureSpec.makeMeasureSpec(minWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                    child.layout(width * 94/100 - minWidth * 2, vertCenter - height/2, width * 94/100 - minWidth, vertCenter + height/2);
                    break;
                case R.id.settingsinterfaceGameSpeedFastButton:
                    child.measure(MeasureSpec.makeMeasureSpec(minWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                    child.layout(width * 95/100 - minWidth, vertCenter - height/2, width * 95/100, vertCenter + height/2);
                    break;
                case R.id.settingsinterfaceGameSpeedSlowButton:
                    child.measure(MeasureSpec.makeMeasureSpec(minWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                    child.layout(width * 93/100 - minWidth * 3, vertCenter - height/2, width * 93/100 - minWidth * 2, vertCenter + height/2);
                    break;
                case R.id.settingsinterfaceGameSpeedLabel:
                    // Reserving three button widths plus 14% of the width keeps the label's right
                    // edge at most at 91% minus three buttons, which is 2% of the width short of
                    // the slow button.
                    child.measure(MeasureSpec.makeMeasureSpec(width - minWidth * 3 - width*14/100, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.AT_MOST));
                    childWidth = child.getMeasuredWidth();
                    halfHeight = child.getMeasuredHeight()/2;
                    child.layout(left, vertCenter - halfHeight, childWidth + left, vertCenter + halfHeight);
                    vertCenter += rowHeight;
                    break;
                // Children with any other id are neither measured nor placed.
                default:
                    break;
            }
        }
    }
}
