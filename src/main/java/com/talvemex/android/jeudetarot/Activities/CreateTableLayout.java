/*
 * Lays out a table-creation screen: three page buttons stacked near the left edge, a centered
 * title, three same-sized page panels to the right of the buttons, and backgrounds plus a help
 * drawer filling the padded area. onLayout first measures the three page buttons to find how far
 * the widest one reaches past 17% of the width. It also takes the interface button's height as the
 * shared button height. The second pass uses those values to place the buttons through
 * pageButtonYPos and to size the panels. A selected button juts further right, and a panel that is
 * not VISIBLE is moved above the top edge.
 */
package com.talvemex.android.jeudetarot.Activities;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.Controls.FancyButton;
import com.talvemex.android.jeudetarot.R;

public class CreateTableLayout extends ViewGroup
{
    public CreateTableLayout(Context context)
    {
        super(context);
        init(context);
    }

    /**
     * Inflation from XML goes through this two-argument constructor.
     */
    public CreateTableLayout (Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    // Initialization
    private void init(Context context)
    {
    }

    /**
     * Returns the center y of page button slot 0, 1 or 2, one button height plus 10 dp apart. E.g.
     * H = 900, button 60, gap 20 px: slot 0 at 300 - 80 = 220, slot 1 at 300, slot 2 at 380.
     */
    private int pageButtonYPos(int i_buttonIndex, int i_layoutHeight, int i_buttonHeight)
    {
        int l_gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        int l_topHeight = i_layoutHeight / 3;
        int l_buttonTop = l_topHeight - (i_buttonHeight + l_gap);
        // On short layouts this keeps the first button's top edge a gap below the top; e.g. H =
        // 150 gives 50 - 80 = -30, raised to 30 + 20 = 50.
        if (l_buttonTop < i_buttonHeight / 2 + l_gap)
            l_buttonTop = i_buttonHeight / 2 + l_gap;
        // Any index other than 0 or 1 gets the third slot.
        return (i_buttonIndex == 0) ? l_buttonTop : (i_buttonIndex == 1) ? l_buttonTop + i_buttonHeight + l_gap : l_buttonTop + 2 * (i_buttonHeight + l_gap);
    }

    /**
     * Buttons and pages are positioned from this view's left edge rather than the padded left, and
     * each child is measured just before its layout call.
     */
    @Override
    /**
     * measures and lays out all children of the create table layout
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int l_childCount = getChildCount();
        // the laid out section corresponds to the padding
        int l_layoutLeft = getPaddingLeft();
        int l_layoutTop  = getPaddingTop();
        int l_layoutRight = (r-l)-getPaddingRight();
        int l_layoutBottom = (b-t)-getPaddingBottom();
        int l_layoutWidth = l_layoutRight - l_layoutLeft;
        int l_centerX = l_layoutWidth/2+l_layoutLeft;
        int l_layoutHeight = l_layoutBottom - l_layoutTop;
        int l_centerY = l_layoutHeight/2;

        // The shared height of all three page buttons, taken from the interface button; it stays 0
        // if that button is absent.
        int l_alreadyLaidOutHeight = 0;

        int l_buttonWidth = 0;
        // GONE buttons are not skipped here, so they still count toward the width.
        for(int l_i=0; l_i< l_childCount; l_i++)
        {
            View l_vMeasured = getChildAt(l_i);
            int l_id = l_vMeasured.getId();
            if ((l_id != R.id.createTableGameButton) && (l_id != R.id.createTableInterfaceButton) && (l_id != R.id.createTableRulesButton))
                continue;
            // E.g. W = 1000 with buttons 250 and 300 wide yields 80 and 130, so buttonWidth is
            // 130; a button narrower than 170 px contributes nothing, and the value never drops
            // below 0.
            l_vMeasured.measure(MeasureSpec.makeMeasureSpec(l_layoutWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(l_layoutHeight, MeasureSpec.AT_MOST));
            // the widest page button is shifted left by 17/100 of the layout width
            if (l_vMeasured.getMeasuredWidth() - 17 * l_layoutWidth / 100 > l_buttonWidth)
                l_buttonWidth = l_vMeasured.getMeasuredWidth() - 17 * l_layoutWidth / 100;
            if (l_vMeasured.getId() == R.id.createTableInterfaceButton)
                l_alreadyLaidOutHeight = l_vMeasured.getMeasuredHeight();
        }
        // The 3 dp gap pulls the buttons' right edge left; the 5 dp margin widens the pages.
        int l_gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        int l_margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        int l_left, l_top, l_right, l_bottom, l_measuredWidth, l_measuredHeight;
        for (int i = 0; i < l_childCount; i++)
        {
            View l_vMeasured = getChildAt(i);
            if (l_vMeasured.getVisibility() == GONE)
                continue;

            switch (l_vMeasured.getId())
            {
                case R.id.backgroundImageView:
                    l_vMeasured.measure(MeasureSpec.makeMeasureSpec(l_layoutWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(l_layoutHeight, MeasureSpec.EXACTLY));
                    l_vMeasured.layout(l_layoutLeft, l_layoutTop, l_layoutRight, l_layoutBottom);
                    break;
                case R.id.backgroundView:
                    l_vMeasured.measure(MeasureSpec.makeMeasureSpec(l_layoutWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(l_layoutHeight,MeasureSpec.EXACTLY));
                    l_vMeasured.layout(l_layoutLeft, l_layoutTop, l_layoutRight, l_layoutBottom);
                    break;
                // The right edge is at buttonWidth - gap and the left edge is its own width
                // further left, so the widest button starts at -(17% of W + gap), partly off
                // screen. A selected button moves 2% of W right. The height is forced to the
                // shared height, and this button takes the middle slot. E.g. buttonWidth 130, gap
                // 6 gives right = 124, or 144 when selected.
                case R.id.createTableGameButton:
                    l_vMeasured.measure(MeasureSpec.makeMeasureSpec(l_layoutWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(l_alreadyLaidOutHeight, MeasureSpec.EXACTLY));
                    l_right = l_buttonWidth - l_gap;
                    if (((FancyButton)l_vMeasured).isSelected())
                        l_right = l_right + 2 * l_layoutWidth / 100;
                    l_top = pageButtonYPos(1, l_layoutHeight, l_alreadyLaidOutHeight);
                    l_bottom = l_top + l_alreadyLaidOutHeight / 2;
                    l_top = l_top - l_alreadyLaidOutHeight / 2;
                    l_left = l_right - l_vMeasured.getMeasuredWidth();
                    l_vMeasured.layout(l_left, l_top, l_right, l_bottom);
                    break;
                // Same placement as the game button, in the top slot.
                case R.id.createTableInterfaceButton:
                    l_vMeasured.measure(MeasureSpec.makeMeasureSpec(l_layoutWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(l_alreadyLaidOutHeight, MeasureSpec.EXACTLY));
                    l_right = l_buttonWidth - l_gap;
                    if (((FancyButton)l_vMeasured).isSelected())
                        l_right = l_right + 2 * l_layoutWidth / 100;
                    l_top = pageButtonYPos(0, l_layoutHeight, l_alreadyLaidOutHeight);
                    l_bottom = l_top + l_alreadyLaidOutHeight / 2;
                    l_top = l_top - l_alreadyLaidOutHeight / 2;
                    l_left = l_right - l_vMeasured.getMeasuredWidth();
                    l_vMeasured.layout(l_left, l_top, l_right, l_bottom);
                    break;
                // Same placement, in the bottom slot.
                case R.id.createTableRulesButton:
                    l_vMeasured.measure(MeasureSpec.makeMeasureSpec(l_layoutWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(l_alreadyLaidOutHeight, MeasureSpec.EXACTLY));
                    l_right = l_buttonWidth - l_gap;
                    if (((FancyButton)l_vMeasured).isSelected())
                        l_right = l_right + 2 * l_layoutWidth / 100;
                    l_top = pageButtonYPos(2, l_layoutHeight, l_alreadyLaidOutHeight);
                    l_bottom = l_top + l_alreadyLaidOutHeight / 2;
                    l_top = l_top - l_alreadyLaidOutHeight / 2;
                    l_left = l_right - l_vMeasured.getMeasuredWidth();
                    l_vMeasured.layout(l_left, l_top, l_right, l_bottom);
                    break;
                // Centered horizontally with its top edge at 5% of the height; the first value is
                // the center, which is then turned back into edges.
                case R.id.createTableTitle:
                    l_vMeasured.measure(MeasureSpec.makeMeasureSpec(l_layoutWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(l_layoutHeight, MeasureSpec.AT_MOST));
                    l_measuredWidth = l_vMeasured.getMeasuredWidth();
                    l_measuredHeight = l_vMeasured.getMeasuredHeight();
                    l_top = 5 * l_layoutHeight / 100 + l_measuredHeight / 2;
                    l_left = l_centerX - l_measuredWidth / 2;
                    l_right = l_centerX + l_measuredWidth / 2;
                    l_bottom = l_top + l_measuredHeight / 2;
                    l_top = l_top - l_measuredHeight / 2;
                    l_vMeasured.layout(l_left, l_top, l_right, l_bottom);
                    break;
                // The right edge is margin + 1 past the layout, so the left edge is 4% of W +
                // buttonWidth + 1. E.g. W = 1000, buttonWidth 130, margin 10 gives a page 840 wide
                // from 171 to 1011, 76% of the height tall.
                case R.id.createTableGameLayout:
                case R.id.createTableInterfaceLayout:
                case R.id.createTableRulesLayout:
                    l_measuredWidth = l_layoutWidth - 4 * l_layoutWidth / 100;
                    l_measuredWidth -= l_buttonWidth;
                    l_measuredWidth += l_margin;
                    l_measuredHeight = (76 * l_layoutHeight) / 100;
                    l_vMeasured.measure(MeasureSpec.makeMeasureSpec(l_measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(l_measuredHeight, MeasureSpec.EXACTLY));
                    l_right = l_layoutWidth + l_margin + 1;
                    // invisible pages are moved above the screen
                    l_top = l_vMeasured.getVisibility() == VISIBLE ? l_vMeasured.getTop() + l_measuredHeight / 2 : -l_measuredHeight;

                    // For a visible page the center computed from getTop() turns back into the
                    // same top, so it keeps its current vertical position (0 before its first
                    // layout). A hidden page spans -1.5 to -0.5 of its height.
                    l_left = l_right - l_measuredWidth;
                    l_bottom = l_top + l_measuredHeight / 2;
                    l_top = l_top - l_measuredHeight / 2;
                    l_vMeasured.layout(l_left, l_top, l_right, l_bottom);
                    break;
                // The help drawer is given the whole padded area.
                case R.id.helpDrawerLayout:
                    l_vMeasured.measure(MeasureSpec.makeMeasureSpec(l_layoutWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(l_layoutHeight, MeasureSpec.EXACTLY));
                    l_vMeasured.layout(l_layoutLeft, l_layoutTop, l_layoutRight, l_layoutBottom);
                    break;
                default:
                    break;
            }
        }
    }
}
