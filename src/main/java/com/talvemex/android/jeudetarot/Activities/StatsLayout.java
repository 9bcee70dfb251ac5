/*
 * Positions the children of a statistics screen by their view ids. Background and animation views
 * fill the content area, the title is centered near the top, a small info button sits at the
 * bottom left, and an ad banner sits at the bottom center. Four stats panels share one size, each
 * paired with a tab button stacked vertically on the left. onLayout first measures the four tab
 * buttons to find how far the widest one exceeds 19% of the content width. It then uses that
 * excess both to place the buttons' right edges and to narrow the panels, so buttons and panels
 * sit side by side. Children with other ids are neither measured nor placed.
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

public class StatsLayout extends ViewGroup {


    public StatsLayout(Context context) {
        super(context);
        init(context);
    }

    public StatsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){

    }

    /**
     * Returns the vertical center of tab button pageIndex, stacking four slots one step (button
     * height plus 10dp) apart so they sit symmetrically around maxHeight / 2, at -1.5, -0.5, +0.5
     * and +1.5 steps. For example, with maxHeight 1000, button height 80 and 20px of padding, the
     * step is 100 and the centers are 350, 450, 550 and 650; any index above 3 gets the last slot.
     */
    private int pageButtonYPos(int pageIndex, int maxHeight, int pageButtonHeight){
        int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        int nextPos = maxHeight / 2 - 2 * (pageButtonHeight + paddingPx) + (pageButtonHeight + paddingPx) / 2;
        if (pageIndex == 0)
            return nextPos;
        nextPos += pageButtonHeight + paddingPx;
        if (pageIndex == 1)
            return nextPos;
        nextPos += pageButtonHeight + paddingPx;
        if (pageIndex == 2)
            return nextPos;
        nextPos += pageButtonHeight + paddingPx;
        return nextPos;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        // Get the maximum size of the child
        int childLeft = this.getPaddingLeft();
        int childTop = this.getPaddingTop();
        int childRight = r - l - getPaddingRight();
        int childBottom = b - t - getPaddingBottom();
        int childWidth = childRight - childLeft;
        int childHeight = childBottom - childTop;
        int centerX = childLeft + childWidth / 2;
        int centerY = childTop + childHeight / 2;

        // Stays equal to childHeight; the backgrounds and the stats panels take their height from
        // it.
        int childHeightWithAd = childHeight;
        // height of the visible ad banner, known once the ad view has been laid out
        int adHeightAdsOnly = 0;

        // compute stats layouts and tab buttons size
        int STATS_LAYOUT_WIDTH_PERCENT = 96;
        int STATS_LAYOUT_HEIGHT_PERCENT = 76;
        int STATS_SOLO_BUTTON_WIDTH_PERCENT = 19;

        // Filled by the first loop: statsButtonHeightMax becomes the Libre3 button's measured
        // height, used as the exact height of all four buttons, and statsButtonMaxWidth becomes
        // the largest amount by which a button's measured width exceeds 19% of the content width,
        // staying 0 if none does.
        int statsButtonHeightMax = 0;
        int statsButtonYMargin = 0;
        int statsButtonXMargin = 0;
        int statsButtonMaxWidth = 0;

        // This pass does not skip GONE children, so hidden tab buttons still count toward the
        // shared button sizes.
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            switch (child.getId()) {
                case R.id.statsLibre3Button:
                case R.id.statsLibre4Button:
                case R.id.statsLibre5Button:
                case R.id.statsDuplicateButton:
                    child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST));
                    int maxButonWidthAllowed = childWidth * STATS_SOLO_BUTTON_WIDTH_PERCENT / 100;
                    if  (child.getMeasuredWidth() - maxButonWidthAllowed > statsButtonMaxWidth)
                        statsButtonMaxWidth = child.getMeasuredWidth() - maxButonWidthAllowed;
                    if (child.getId() == R.id.statsLibre3Button)
                        statsButtonHeightMax = child.getMeasuredHeight();
                    break;
            }
        }
        statsButtonXMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        statsButtonYMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        // Panel width is the content width less 4%, less the button overflow, plus the 5dp margin;
        // with layoutRight below, a panel's left edge lands at 4% of the width plus
        // statsButtonMaxWidth plus 1, which is 4% of the width plus 3dp plus 1px right of an
        // unselected button's right edge.
        int stats_layout_width = childWidth - childWidth * (100 - STATS_LAYOUT_WIDTH_PERCENT) / 100 - statsButtonMaxWidth + statsButtonYMargin;

        // layout children
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            switch (child.getId()) {
                case R.id.backgroundView:
                    int maxWidth = childWidth;
                    int maxHeight = childHeightWithAd;
                    child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
                    child.layout(childLeft, childTop, childRight, childBottom);
                    break;
                case R.id.backgroundImageView:
                    maxWidth = childWidth;
                    maxHeight = childHeightWithAd;
                    child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
                    child.layout(childLeft, childTop, childRight, childBottom);
                    break;
                case R.id.homeAnimation:
                    child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                    child.layout(childLeft, childTop, childRight, childBottom);
                    break;
                case R.id.statisticsTitle:
                    child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST));
                    int childTitleWidth = child.getMeasuredWidth();
                    int childTitleHeight = child.getMeasuredHeight();
                    int childLeftPos = centerX - childTitleWidth / 2;
                    // The title's top edge sits at 5% of the content height; childTopPos is its
                    // vertical center.
                    int childTopPos = childHeight * 5 / 100 + childTitleHeight / 2;
                    child.layout(childLeftPos, childTopPos - childTitleHeight / 2, centerX + childTitleWidth / 2, childTopPos + childTitleHeight / 2);
                    break;
                case R.id.shuaInfoButton:
                    // Sizes are raw pixel values; Utilities.closestValueIndex picks one of the
                    // five from 8% of the screen height in GlobalVariables, and the check below
                    // moves up at most one step when that size is under 40dp. For example, at a
                    // density of 2 the minimum is 80px, so a pick of 64 becomes 96.
                    int[] shuaButtonWidth = new int[] { 32, 64, 96, 128, 192 };
                    int[] shuaButtonHeight = new int[] { 32, 64, 96, 128, 192 };
                    int minDPButtonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
                    int buttonSizeIndex = Utilities.closestValueIndex(GlobalVariables.getInstance().gScreenHeightPixels * 8 / 100, 5, shuaButtonHeight);
                    // if button is too small switch to next size
                    if (shuaButtonHeight[buttonSizeIndex] < minDPButtonSize && buttonSizeIndex < 4) {
                        buttonSizeIndex++;
                    }
                    int shuaButtonWidthPx = shuaButtonWidth[buttonSizeIndex];
                    int shuaButtonHeightPx = shuaButtonHeight[buttonSizeIndex];
                    child.measure(MeasureSpec.makeMeasureSpec(shuaButtonWidthPx, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(shuaButtonHeightPx, MeasureSpec.EXACTLY));
                    int shuaLeft = childWidth * 3 / 100;
                    // The bottom edge sits at 97% of the height, lifted by the ad height only when
                    // a visible ad was placed earlier in child order.
                    int shuaBottom = childHeight * 97 / 100 - adHeightAdsOnly;
                    child.layout(shuaLeft, shuaBottom - shuaButtonHeightPx, shuaLeft + shuaButtonWidthPx, shuaBottom);
                    break;
                case R.id.statsLibre3Layout:
                case R.id.statsLibre4Layout:
                case R.id.statsLibre5Layout:
                case R.id.statsDuplicateLayout:
                    // All four panels get the same size, 76% of the height less the ad height.
                    int stats_layout_height = childHeightWithAd * STATS_LAYOUT_HEIGHT_PERCENT / 100 - adHeightAdsOnly;
                    child.measure(MeasureSpec.makeMeasureSpec(stats_layout_width, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(stats_layout_height, MeasureSpec.EXACTLY));
                    // The right edge sits 5dp plus one pixel past the content width, counted from
                    // 0 rather than from the left padding.
                    int layoutRight = (childWidth + statsButtonYMargin) + 1;
                    int layoutCenterY;
                    // A visible panel keeps the top it already has, which is 0 before its first
                    // layout; an INVISIBLE panel is moved above the view, spanning from -1.5 to
                    // -0.5 panel heights.
                    if (child.getVisibility() == VISIBLE)
                        layoutCenterY = child.getTop() + stats_layout_height / 2;
                    else
                        layoutCenterY = -stats_layout_height;
                    int layoutLeft = layoutRight - stats_layout_width;
                    child.layout(layoutLeft, layoutCenterY - stats_layout_height / 2, layoutRight, layoutCenterY + stats_layout_height / 2);
                    break;
                case R.id.statsLibre3Button:
                case R.id.statsLibre4Button:
                case R.id.statsLibre5Button:
                case R.id.statsDuplicateButton:
                    child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(statsButtonHeightMax, MeasureSpec.EXACTLY));
                    int buttonWidth = child.getMeasuredWidth();
                    // Buttons are right-aligned at statsButtonMaxWidth minus 3dp and extend
                    // leftwards by their own width; the selected one is pushed right by 2% of the
                    // width toward the panels. The cast needs each of the four tab button ids to
                    // belong to a FancyButton.
                    int buttonStartX = statsButtonMaxWidth - statsButtonXMargin;
                    if (((FancyButton) child).isSelected())
                        buttonStartX = buttonStartX + childWidth * 2 / 100;
                    int index = 0;
                    switch (child.getId()) {
                        case R.id.statsLibre3Button:
                            index = 0;
                            break;
                        case R.id.statsLibre4Button:
                            index = 1;
                            break;
                        case R.id.statsLibre5Button:
                            index = 2;
                            break;
                        case R.id.statsDuplicateButton:
                            index = 3;
                            break;
                    }
                    // The slot comes from the fixed id-to-index mapping above and is centered on
                    // the content height, not offset by childTop.
                    int buttonStartY = pageButtonYPos(index, childHeight, statsButtonHeightMax);
                    child.layout(buttonStartX - buttonWidth, buttonStartY - statsButtonHeightMax / 2, buttonStartX,  buttonStartY + statsButtonHeightMax / 2);
                    break;
                case R.id.adView:
                    child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST));
                    int adWidth = child.getMeasuredWidth();
                    int adHeight = child.getMeasuredHeight();
                    // An INVISIBLE ad leaves adHeightAdsOnly at 0, so it is laid out with zero
                    // height at the bottom edge.
                    if (child.getVisibility() == VISIBLE)
                        adHeightAdsOnly = adHeight;
                    child.layout(centerX - adWidth / 2, childBottom - adHeightAdsOnly, centerX + adWidth / 2, childBottom);
                    break;
            }
        }
    }
}
