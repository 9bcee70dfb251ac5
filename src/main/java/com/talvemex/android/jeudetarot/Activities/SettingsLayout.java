/*
 * Lays out the settings screen by hand in onLayout: full-size backgrounds and drawers, a title
 * near the top, a small info button at the bottom left, a column of five page buttons sharing a
 * right edge (the selected one shifted right), a content panel for each page to their right, and
 * an ad view at the bottom centre. A first pass measures the five buttons to find that shared edge
 * and height; a second pass measures and places every non-GONE child by id. The container size is
 * written into the shared GlobalVariables instance, and the info button reads the height back from
 * there. extraHeight is set when the ad view is reached, so only children after it in child order
 * leave room for the ad.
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

public class SettingsLayout extends ViewGroup {

    public SettingsLayout(Context context) {
        super(context);
        init(context);
    }

    public SettingsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
    }

    /**
     * Returns the vertical centre of page-button slot i: slots are bHeight plus 10dp apart and
     * slot 2 sits at cHeight / 2, so the five slots are symmetric around the middle. Example with
     * bHeight 80 and 10dp = 10 px: cHeight 600 gives 120, 210, 300, 390 and 480 for i = 0 to 4.
     * Any i outside 0 to 3 gets the last slot. The result is not offset by top padding.
     */
    private int pageButtonYPos(int i, int cHeight, int bHeight) {

        // 10dp converted to pixels for the screen density, e.g. 20 px at density 2.
        int sPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                (float) 10.0, getResources().getDisplayMetrics()); //10dp

        int nextPosition = cHeight / 2 - (bHeight + sPadding) * 2;

        if (i == 0) {
            return nextPosition;
        }

        nextPosition += bHeight + sPadding;

        if (i == 1) {
            return nextPosition;
        }

        nextPosition += bHeight + sPadding;

        if (i == 2) {
            return nextPosition;
        }

        nextPosition += bHeight + sPadding;

        if (i == 3) {
            return nextPosition;
        }

        return nextPosition + bHeight + sPadding;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        final int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();

        // r - l and b - t give this view's own size, since l, t, r and b are in the parent's
        // coordinates; padding is then removed from each side.
        final int childRight = r - l - paddingRight;
        final int childBottom = b - t - paddingBottom;

        final int containerWidth = childRight - paddingLeft;
        final int centerX = paddingLeft + (containerWidth / 2);
        final int containerHeight = childBottom - paddingTop;
        final int centerY = containerHeight / 2;

        GlobalVariables globalVariables = GlobalVariables.getInstance();

        // Stores the usable size in the shared GlobalVariables instance; the play height is
        // recomputed only when the height changes, e.g. height 600 and gCardHeight 160 give 600 -
        // 80 - 20 = 500.
        if (globalVariables.gScreenWidthPixels != containerWidth) {

            globalVariables.gScreenWidthPixels = containerWidth;
        }

        if (globalVariables.gScreenHeightPixels != containerHeight) {

            globalVariables.gScreenHeightPixels = containerHeight;
            globalVariables.gScreenPlayHeightPixels = (globalVariables.gScreenHeightPixels - globalVariables.gCardHeight / 2) - (globalVariables.gCardHeight / 8);
        }

        int maxButtonWidth = 0;
        int maxButtonHeight = 0;


        // First pass: measures the five page buttons, including GONE ones, with AT_MOST specs.
        // maxButtonWidth becomes the widest measured width minus 19% of the container width, held
        // at 0 or more by its start value; e.g. width 1000 and a widest button of 300 give 110.
        // maxButtonHeight comes from the interface button alone, and all five buttons are later
        // measured at exactly that height.
        for (int i = 0; i < count; i++) {

            View child = getChildAt(i);
            final int childId = child.getId();

            switch (childId) {

                case R.id.settingsGameButton:
                case R.id.settingsInterfaceButton:
                case R.id.settingsPlayerButton:
                case R.id.settingsRulesButton:
                case R.id.settingsSoundButton: {

                    // Measure child
                    child.measure(MeasureSpec.makeMeasureSpec(containerWidth, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(containerHeight, MeasureSpec.AT_MOST));

                    // retrieve the max child width and height
                    if (child.getMeasuredWidth() - (containerWidth * 19) / 100 > maxButtonWidth) {

                        maxButtonWidth = child.getMeasuredWidth() - (containerWidth * 19) / 100;
                    }

                    if (childId == R.id.settingsInterfaceButton) {

                        maxButtonHeight = child.getMeasuredHeight();
                    }

                    break;
                }

                default: {
                    break;
                }
            }
        }

        // The 3dp pulls the button column left of maxButtonWidth; the 5dp is added to both a
        // panel's width and its right edge, so it cancels out on the panel's left edge.
        final int extraWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                (float) 3.0, getResources().getDisplayMetrics()); //3dp
        final int extraWidthList = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                (float) 5.0, getResources().getDisplayMetrics()); //5dp
        // smallButtonWidth, 2% of the width, is how far a selected page button shifts right.
        int smallButtonWidth = (containerWidth * 2) / 100;
        // Stays 0 until the ad view case runs, so panels and the info button placed before it in
        // child order ignore the ad's height.
        int extraHeight = 0;

        for (int i = 0; i < count; i++) {

            View child = getChildAt(i);

            // The second pass skips GONE children; INVISIBLE ones are still measured and placed.
            if (child.getVisibility() == GONE) {
                continue;
            }

            final int childId = child.getId();

            switch (childId) {

                // The animation and both drawers cover the whole padded area with exact-size
                // measure specs.
                case R.id.homeAnimation:
                case R.id.helpDrawerLayout:
                case R.id.selectDrawerLayout: {

                    int safeWidth = containerWidth;
                    int safeHeight = containerHeight;

                    child.measure(MeasureSpec.makeMeasureSpec(safeWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(safeHeight, MeasureSpec.EXACTLY));

                    // As the way we measure the child is the way the child measures itself we don't
                    // need to consider child measured width or height here
                    child.layout(paddingLeft + 0, paddingTop + 0, r - l - paddingRight, b - t - paddingBottom);
                    break;
                }

                case R.id.backgroundImageView:
                case R.id.backgroundView: {

                    int safeWidth = containerWidth;
                    int safeHeight = containerHeight;

                    // The size we want to scale to
                    child.measure(MeasureSpec.makeMeasureSpec(safeWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(safeHeight, MeasureSpec.EXACTLY));

                    // Center in the inner box
                    child.layout(paddingLeft + 0, paddingTop + 0, r - l - paddingRight, b - t - paddingBottom);
                    break;
                }

                case R.id.settingsTitle: {

                    // Measure child
                    child.measure(MeasureSpec.makeMeasureSpec(containerWidth, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(containerHeight, MeasureSpec.AT_MOST));

                    int w = child.getMeasuredWidth();
                    int h = child.getMeasuredHeight();
                    // The title sits 5% of the height below the top and is centred horizontally;
                    // childMiddle minus half the height gives back top, so e.g. height 600 and a
                    // 40 px title give y 30 to 70.
                    int top = (containerHeight * 5) / 100;

                    int childLeft = centerX - (w / 2);
                    int childMiddle = top + (h / 2);
                    int childTop = childMiddle - (h / 2);
                    int chileRight = centerX + (w / 2);
                    int titleBottom = childMiddle + (h / 2);

                    // Center in the inner box
                    child.layout(childLeft, childTop, chileRight, titleBottom);
                    break;
                }

                case R.id.shuaInfoButton: {

                    // Icon sizes in pixels; both tables hold the same values, so the button is
                    // measured square.
                    int[] drawableScale = new int[]{32, 64, 96, 128, 192};
                    int[] drawableScaleHeight = new int[]{32, 64, 96, 128, 192};
                    final int buttonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            (float) 40.0, getResources().getDisplayMetrics()); //40dp
                    // Takes 8% of the height stored above, e.g. 48 for a 600 px container, and
                    // picks a table entry through Utilities.closestValueIndex.
                    int iconSize = (GlobalVariables.getInstance().gScreenHeightPixels * 8) / 100;
                    int indexArray = Utilities.closestValueIndex(iconSize, drawableScale.length, drawableScale);

                    // If the picked size is below 40dp in pixels and is not the last entry, the
                    // next larger size is used; e.g. at density 2 (80 px) a pick of 64 becomes 96.
                    // The index < 4 test keeps the step inside the five entries.
                    if ((drawableScale[indexArray] < buttonSize) && (indexArray < 4)) {

                        indexArray++;
                    }

                    int targetW = drawableScale[indexArray];
                    int targetH = drawableScaleHeight[indexArray];
                    // The size we want to scale to
                    child.measure(MeasureSpec.makeMeasureSpec(targetW, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(targetH, MeasureSpec.EXACTLY));

                    // Now reposition according to desired pivot
                    int top = ((containerHeight * 97) / 100) - extraHeight;
                    // The button's bottom sits at 97% of the height, raised by the ad height when
                    // already known, and its left edge at 3% of the width.
                    int left = (containerWidth * 3) / 100;

                    // Center in the inner box
                    child.layout(left, top - targetH, left + targetW, top);
                    break;
                }

                case R.id.settingsPlayerButton: {

                    // Measure child
                    child.measure(MeasureSpec.makeMeasureSpec(containerWidth, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(maxButtonHeight, MeasureSpec.EXACTLY));

                    int w = child.getMeasuredWidth();
                    // Buttons are right-aligned: the right edge is maxButtonWidth - 3dp, plus
                    // smallButtonWidth when selected, and the left edge is that minus the button's
                    // own width, so it can be negative; e.g. right 107 and width 300 place it from
                    // -193 to 107.
                    int childLeft = maxButtonWidth - extraWidth;
                    FancyButton fb = (FancyButton) child;

                    if (fb.isSelected()) {

                        childLeft += smallButtonWidth;
                    }

                    int buttonRight = childLeft;
                    // The player button takes slot 1, the second from the top; the interface
                    // button takes slot 0, game 2, rules 3 and sound 4.
                    int childMiddle = pageButtonYPos(1, containerHeight, maxButtonHeight);
                    int childTop = childMiddle - (maxButtonHeight / 2);
                    int buttonBottom = childMiddle + (maxButtonHeight / 2);

                    // Center in the inner box
                    child.layout(childLeft - w, childTop, buttonRight, buttonBottom);
                    break;
                }

                case R.id.settingsPlayerLayout:
                case R.id.settingsGameLayout:
                case R.id.settingsInterfaceLayout:
                case R.id.settingsRulesLayout:
                case R.id.settingsSoundLayout: {

                    // The panel width is what remains right of the button column less 4% of the
                    // width; since xPos adds the same 5dp, the left edge lands at maxButtonWidth +
                    // 4% of the width + 1, e.g. 110 + 40 + 1 = 151 for a 1000 px container. The
                    // height is 76% of the container minus the ad height.
                    final int safeWidth = containerWidth - ((containerWidth * 4) / 100) - maxButtonWidth + extraWidthList;

                    final int safeHeight = (containerHeight * (100 - 20 - 4)) / 100 - extraHeight; // minus adView height

                    final int xPos = containerWidth + extraWidthList + 1;
                    int yPos;

                    // A visible panel keeps its current top (getTop() from the previous layout, 0
                    // the first time) and is resized from there; an INVISIBLE one is centred at
                    // -safeHeight, which puts it wholly above the view.
                    if (child.getVisibility() == VISIBLE) {

                        yPos = child.getTop() + safeHeight / 2;
                    } else {

                        yPos = - safeHeight;
                    }

                    // The size we want to scale to
                    child.measure(MeasureSpec.makeMeasureSpec(safeWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(safeHeight, MeasureSpec.EXACTLY));
                    // Center in the inner box
                    child.layout(xPos - safeWidth, yPos - safeHeight / 2, xPos, yPos + safeHeight / 2);
                    break;
                }

                case R.id.settingsInterfaceButton: {

                    // Measure child
                    child.measure(MeasureSpec.makeMeasureSpec(containerWidth, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(maxButtonHeight, MeasureSpec.EXACTLY));

                    int w = child.getMeasuredWidth();
                    int childLeft = maxButtonWidth - extraWidth;
                    FancyButton fb = (FancyButton) child;

                    if (fb.isSelected()) {

                        childLeft += smallButtonWidth;
                    }

                    int buttonRight = childLeft;
                    int childMiddle = pageButtonYPos(0, containerHeight, maxButtonHeight);
                    int childTop = childMiddle - (maxButtonHeight / 2);
                    int buttonBottom = childMiddle + (maxButtonHeight / 2);

                    // Center in the inner box
                    child.layout(childLeft - w, childTop, buttonRight, buttonBottom);
                    break;
                }

                case R.id.settingsGameButton: {

                    // Measure child
                    child.measure(MeasureSpec.makeMeasureSpec(containerWidth, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(maxButtonHeight, MeasureSpec.EXACTLY));

                    int w = child.getMeasuredWidth();
                    int childLeft = maxButtonWidth - extraWidth;
                    FancyButton fb = (FancyButton) child;

                    if (fb.isSelected()) {

                        childLeft += smallButtonWidth;
                    }

                    int buttonRight = childLeft;
                    int childMiddle = pageButtonYPos(2, containerHeight, maxButtonHeight);
                    int childTop = childMiddle - (maxButtonHeight / 2);
                    int buttonBottom = childMiddle + (maxButtonHeight / 2);

                    // Center in the inner box
                    child.layout(childLeft - w, childTop, buttonRight, buttonBottom);
                    break;
                }

                case R.id.settingsRulesButton: {

                    // Measure child
                    child.measure(MeasureSpec.makeMeasureSpec(containerWidth, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(maxButtonHeight, MeasureSpec.EXACTLY));

                    int w = child.getMeasuredWidth();
                    int childLeft = maxButtonWidth - extraWidth;
                    FancyButton fb = (FancyButton) child;

                    if (fb.isSelected()) {

                        childLeft += smallButtonWidth;
                    }

                    int buttonRight = childLeft;
                    int childMiddle = pageButtonYPos(3, containerHeight, maxButtonHeight);
                    int childTop = childMiddle - (maxButtonHeight / 2);
                    int buttonBottom = childMiddle + (maxButtonHeight / 2);

                    // Center in the inner box
                    child.layout(childLeft - w, childTop, buttonRight, buttonBottom);
                    break;
                }

                case R.id.settingsSoundButton: {

                    // Measure child
                    child.measure(MeasureSpec.makeMeasureSpec(containerWidth, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(maxButtonHeight, MeasureSpec.EXACTLY));

                    int w = child.getMeasuredWidth();
                    int childLeft = maxButtonWidth - extraWidth;
                    FancyButton fb = (FancyButton) child;
                    if (fb.isSelected()) {

                        childLeft += smallButtonWidth;
                    }
                    int buttonRight = childLeft;
                    int childMiddle = pageButtonYPos(4, containerHeight, maxButtonHeight);
                    int childTop = childMiddle - (maxButtonHeight / 2);
                    int buttonBottom = childMiddle + (maxButtonHeight / 2);

                    // Center in the inner box
                    child.layout(childLeft - w, childTop, buttonRight, buttonBottom);
                    break;
                }

                case R.id.adView: {

                    // Measure child
                    child.measure(MeasureSpec.makeMeasureSpec(containerWidth, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(containerHeight, MeasureSpec.AT_MOST));

                    int w = child.getMeasuredWidth();
                    int h = child.getMeasuredHeight();

                    // Only a visible ad reserves its height; otherwise extraHeight stays 0 and the
                    // ad gets a zero-height box at the bottom.
                    if (child.getVisibility() == VISIBLE) {

                        extraHeight = h;
                    }

                    // Now reposition according to desired pivot
                    int top = childBottom - extraHeight;
                    // Centred horizontally by its measured width; an odd width loses one pixel to
                    // integer halving.
                    int left = centerX - (w / 2);

                    // Center in the inner box
                    child.layout(left, top, centerX + (w / 2), childBottom);
                    break;
                }

                default: {

                    break;
                }
            }
        }
    }
}
