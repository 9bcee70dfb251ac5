/*
 * Lays out a subscription screen by child id in one pass over the children. Drawer, background and
 * animation views fill the area, the title is centered near the top with a help button to its
 * right, a status block 70% wide sits below the title, the subscriptions list fills the space down
 * to 92% of the height, and an info button sits at the bottom left. Later children reuse sizes
 * recorded from earlier ones, so the title must come before the help button, status and list, and
 * the status before the list; otherwise those values are still 0. GONE children are skipped and
 * other ids are left unplaced.
 */
package com.talvemex.android.jeudetarot.Activities;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;

public class SubscriptionLayout extends ViewGroup {


    public SubscriptionLayout(Context context) {
        super(context);
        init(context);
    }

    public SubscriptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){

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

        // Set when the title and status are measured and read by the children placed after them in
        // the same loop.
        int titleWidth = 0;
        int titleHeight = 0;

        int statusWidth = childWidth * 70 / 100;
        int statusHeight = 0;

        // The list takes the status width, so both blocks share left and right edges around
        // centerX.
        int subscriptionsWidth = statusWidth;
        int subscriptionsHeight = childHeight;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            switch (child.getId()) {
                case R.id.helpDrawerLayout:
                    int maxWidth = childWidth;
                    int maxHeight = childHeight;
                    child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
                    child.layout(childLeft, childTop, childRight, childBottom);
                    break;
                case R.id.backgroundView:
                    maxWidth = childWidth;
                    maxHeight = childHeight;
                    child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
                    child.layout(childLeft, childTop, childRight, childBottom);
                    break;
                case R.id.backgroundImageView:
                    maxWidth = childWidth;
                    maxHeight = childHeight;
                    child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
                    child.layout(childLeft, childTop, childRight, childBottom);
                    break;
                case R.id.homeAnimation:
                    child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                    child.layout(childLeft, childTop, childRight, childBottom);
                    break;
                case R.id.subscriptionTitle:
                    child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST));
                    titleWidth = child.getMeasuredWidth();
                    titleHeight = child.getMeasuredHeight();
                    // The title's top edge sits at 5% of the content height; childStartY is its
                    // center, reused for the help button.
                    int childStartY = childHeight * 5 / 100 + titleHeight / 2;
                    child.layout(centerX - titleWidth / 2, childStartY - titleHeight / 2, centerX + titleWidth / 2, childStartY + titleHeight / 2);
                    break;
                case R.id.subscriptionHelpButton:
                    // Pixel sizes are picked by Utilities.closestValueIndex from 7% of the screen
                    // height, then raised one step if below 32dp, unless the pick is already 144.
                    int[] helpWidth = new int[] { 24, 48, 72, 96, 144 };
                    int[] helpHeight = new int[] { 24, 48, 72, 96, 144 };
                    int minDPButtonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
                    int buttonSizeIndex = Utilities.closestValueIndex(GlobalVariables.getInstance().gScreenHeightPixels * 7 / 100, 5, helpHeight);
                    // if button is too small switch to next size
                    if (helpHeight[buttonSizeIndex] < minDPButtonSize && buttonSizeIndex < 4) {
                        buttonSizeIndex++;
                    }
                    int helpWidthPx = helpWidth[buttonSizeIndex];
                    int helpHeightPx = helpHeight[buttonSizeIndex];
                    child.measure(MeasureSpec.makeMeasureSpec(helpWidthPx, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(helpHeightPx, MeasureSpec.EXACTLY));
                    // The help button starts 1% of the width to the right of the title's right
                    // edge and is centered on the title's line.
                    int childStartX = centerX + titleWidth / 2 + childWidth / 100;
                    childStartY = childHeight * 5 / 100 + titleHeight / 2;
                    child.layout(childStartX, childStartY - helpHeightPx / 2, childStartX + helpWidthPx, childStartY + helpHeightPx / 2);
                    break;
                case R.id.subscriptionStatus:
                    // The width is fixed at 70%, but the height wraps the content up to half the
                    // content height.
                    child.measure(MeasureSpec.makeMeasureSpec(statusWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(childHeight * 50 / 100, MeasureSpec.AT_MOST));
                    statusHeight = child.getMeasuredHeight();
                    // The status top is the title's top (5%) plus the title height plus an 8% gap.
                    childStartY = childHeight * 5 / 100 + titleHeight + childHeight * 8 / 100;
                    child.layout(centerX - statusWidth / 2, childStartY, centerX + statusWidth / 2, childStartY + statusHeight);
                    break;
                case R.id.subscriptionSubscriptionsListView:
                    // The height fills what the title, status and fixed gaps leave, 100% - 5% -
                    // title - 24% - status; since the list ends at 92%, its top lands 8% below the
                    // status bottom. For example, with a height of 1000, title 60 and status 200,
                    // the status spans 190 to 390, the list height is 450 and it spans 470 to 920.
                    subscriptionsHeight = childHeight - childHeight * 5 / 100 - titleHeight - childHeight * 24 / 100 - statusHeight;
                    child.measure(MeasureSpec.makeMeasureSpec(subscriptionsWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(subscriptionsHeight, MeasureSpec.EXACTLY));
                    int subscriptionsBottom = childHeight * 92 / 100;
                    child.layout(centerX - subscriptionsWidth / 2, subscriptionsBottom - subscriptionsHeight, centerX + subscriptionsWidth / 2, subscriptionsBottom);
                    break;
                case R.id.shuaInfoButton:
                    // Same sizing as the help button but with sizes 32 to 192, 8% of the screen
                    // height and a 40dp minimum; placed with its bottom at 97% of the height and
                    // its left at 3% of the width, with no ad adjustment.
                    int[] shuaButtonWidth = new int[] { 32, 64, 96, 128, 192 };
                    int[] shuaButtonHeight = new int[] { 32, 64, 96, 128, 192 };
                    minDPButtonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
                    buttonSizeIndex = Utilities.closestValueIndex(GlobalVariables.getInstance().gScreenHeightPixels * 8 / 100, 5, shuaButtonHeight);
                    // if button is too small switch to next size
                    if (shuaButtonHeight[buttonSizeIndex] < minDPButtonSize && buttonSizeIndex < 4) {
                        buttonSizeIndex++;
                    }
                    int shuaButtonWidthPx = shuaButtonWidth[buttonSizeIndex];
                    int shuaButtonHeightPx = shuaButtonHeight[buttonSizeIndex];
                    child.measure(MeasureSpec.makeMeasureSpec(shuaButtonWidthPx, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(shuaButtonHeightPx, MeasureSpec.EXACTLY));
                    int shuaLeft = childWidth * 3 / 100;
                    int shuaBottom = childHeight * 97 / 100;
                    child.layout(shuaLeft, shuaBottom - shuaButtonHeightPx, shuaLeft + shuaButtonWidthPx, shuaBottom);
                    break;
            }
        }
    }
}
