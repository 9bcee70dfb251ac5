/*
 * Places the children of the watch-ad screen by their view ids instead of by layout parameters.
 * The background, image and dim views fill the padded frame, and a centre panel 86% wide and 65%
 * tall sits in the middle. The message sits above the panel's centre, and the two buttons sit
 * below it on either side. onLayout first measures both buttons to find one shared size, then
 * measures and places each child in a second pass; children with any other id are neither measured
 * nor placed here.
 */
package com.talvemex.android.jeudetarot.Activities;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;

public class RequestWatchAdLayout extends ViewGroup
{
    //..........................................................................
    // INITIALIZATION
    //..........................................................................

    public RequestWatchAdLayout(Context context)
    {
        super(context);
        init(context);
    }

    public RequestWatchAdLayout(Context context, AttributeSet attr)
    {
        super(context,attr);
        init(context);
    }

    private void init(Context context)
    {
    }

    //..........................................................................
    // LAYOUT
    // This ViewGroup has the following children:
    //   - background, texture and dim views: fill whole layout
    //   - center view: centered
    //   - text: centered horizontally, above the center
    //   - remove ads button: left of the center, lower part
    //   - watch ad button: right of the center, lower part
    //..........................................................................

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Iterate over children and position them according to custom layout rules.
        final int count = getChildCount();

        // layout's content frame
        final int layoutContentFrameLeft = getPaddingLeft();
        final int layoutContentFrameTop = getPaddingTop();
        // r, l, b and t are in the parent's coordinates, while children are placed in this view's
        // own coordinates, hence r - l and b - t.
        final int layoutContentFrameRight = r - l - getPaddingRight();
        final int layoutContentFrameBottom = b - t - getPaddingBottom();
        final int layoutContentFrameWidth = layoutContentFrameRight - layoutContentFrameLeft;
        final int layoutContentFrameHeight = layoutContentFrameBottom - layoutContentFrameTop;
        // The centre of the padded frame. For example, a width of 1000 with 20 pixels of padding
        // on each side gives 960 / 2 + 20 = 500.
        final int layoutCenterX = layoutContentFrameWidth / 2 + layoutContentFrameLeft;
        final int layoutCenterY = layoutContentFrameHeight / 2 + layoutContentFrameTop;

        // center view size
        final int centerViewWidth = layoutContentFrameWidth * 86 / 100;
        // On a 960 x 540 frame the panel is 825 x 351, because integer division drops fractions.
        final int centerViewHeight = layoutContentFrameHeight * 65 / 100;

        // button's defaults size
        int maxButtonWidth = 0;
        int maxButtonHeight = 0;
        // 96 dp converted to pixels, for example 288 pixels at a display density of 3.
        int minButtonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics());

        //..........................................................................
        // 1) build buttons (so that we have maxButtonSize...)
        //..........................................................................

        // compute a basic button's size based on its text (for all buttons)
        for(int i=0; i<count; i++)
        {
            final View child = getChildAt(i);
            //
            switch(child.getId())
            {
                case R.id.requestwatchadRemoveAdsButton:
                case R.id.requestwatchadWatchAdButton:
                    // Each button is first measured at its natural size, bounded by the frame.
                    child.measure(MeasureSpec.makeMeasureSpec(layoutContentFrameWidth, MeasureSpec.AT_MOST)
                                    , MeasureSpec.makeMeasureSpec(layoutContentFrameHeight, MeasureSpec.AT_MOST));
                    int w = child.getMeasuredWidth();
                    int h = child.getMeasuredHeight();
                    // A button narrower than 96 dp is measured again at exactly that width, so its
                    // height reflects the wider text area.
                    if (w < minButtonWidth)
                    {
                        child.measure(MeasureSpec.makeMeasureSpec(minButtonWidth, MeasureSpec.EXACTLY)
                                    , MeasureSpec.makeMeasureSpec(layoutContentFrameHeight, MeasureSpec.AT_MOST));
                        w = child.getMeasuredWidth();
                        h = child.getMeasuredHeight();
                    }
                    // The largest width and height across both buttons become the size of each, so
                    // the two buttons match.
                    if (w > maxButtonWidth) maxButtonWidth = w;
                    if (h > maxButtonHeight) maxButtonHeight = h;
                    break;
            }
        }

        //..........................................................................
        // 2) layout children
        //..........................................................................

        for(int i=0; i<count; i++) {
            final View child = getChildAt(i);
            // skip views that are gone
            if (child.getVisibility() == View.GONE)
                continue;
            //
            final int childId = child.getId();
            // The first switch places the full-frame and centre views and moves on to the next
            // child; every other id falls through to the second switch.
            switch (childId) {
                case R.id.backgroundImageView:
                case R.id.backgroundView:
                case R.id.backgroundDimView:
                    child.measure(MeasureSpec.makeMeasureSpec(layoutContentFrameWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(layoutContentFrameHeight, MeasureSpec.EXACTLY));
                    child.layout(layoutContentFrameLeft,
                            layoutContentFrameTop,
                            layoutContentFrameRight,
                            layoutContentFrameBottom);
                    continue;
                case R.id.centerView:
                    child.measure(MeasureSpec.makeMeasureSpec(centerViewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(centerViewHeight, MeasureSpec.EXACTLY));
                    // Half sizes use integer division, so an odd size loses one pixel.
                    final int centerViewWidth_2 = centerViewWidth / 2;
                    final int centerViewHeight_2 = centerViewHeight / 2;
                    child.layout(layoutCenterX - centerViewWidth_2,
                            layoutCenterY - centerViewHeight_2,
                            layoutCenterX + centerViewWidth_2,
                            layoutCenterY + centerViewHeight_2);
                    continue;
            }

            switch (childId) {
                case R.id.requestwatchadText: {
                    //
                    final int w = centerViewWidth * 84 / 100;
                    final int h = centerViewHeight * 50 / 100;
                    //
                    final int y = layoutCenterY - centerViewHeight * 20 / 100;
                    //
                    child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
                    // Uses the measured height rather than h, so the frame wraps the text exactly.
                    final int hh = child.getMeasuredHeight();
                    final int w_2 = w / 2;
                    final int h_2 = hh / 2;
                    child.layout(layoutCenterX - w_2, y - h_2, layoutCenterX + w_2, y + h_2);
                    continue;
                }
                case R.id.requestwatchadRemoveAdsButton: {
                    child.measure(MeasureSpec.makeMeasureSpec(maxButtonWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(maxButtonHeight, MeasureSpec.EXACTLY));
                    int h = child.getMeasuredHeight();
                    // This button's right edge sits 5% of the frame width left of centre, and its
                    // vertical centre sits 25% of the panel height below centre. On a 960-pixel
                    // frame that is 48 pixels from centre.
                    int x = layoutCenterX - layoutContentFrameWidth * 5 / 100;
                    int y = layoutCenterY + centerViewHeight * 25 / 100;
                    // The height is split as h / 2 above and below, so an odd height loses one
                    // pixel.
                    child.layout(x - maxButtonWidth, y - h / 2, x, y + h / 2);
                    continue;
                }
                case R.id.requestwatchadWatchAdButton: {
                    child.measure(MeasureSpec.makeMeasureSpec(maxButtonWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(maxButtonHeight, MeasureSpec.EXACTLY));
                    int h = child.getMeasuredHeight();
                    // This button's left edge sits the same 5% right of centre, leaving a gap of
                    // 10% of the frame width between the two buttons.
                    int x = layoutCenterX + layoutContentFrameWidth * 5 / 100;
                    int y = layoutCenterY + centerViewHeight * 25 / 100;
                    child.layout(x, y - h / 2, x + maxButtonWidth, y + h / 2);
                    continue;
                }
            }
        }

    }

}
