/*
 * Places the children of an account-creation screen by view id: four label and field rows stacked
 * about the vertical center, an action button to their right, a panel behind the rows, an info
 * button in the bottom-left corner and full-size backgrounds. onLayout runs two passes. The first
 * measures only the pseudo label, the pseudo edit text and the title, to learn the row heights.
 * The second measures and places each non-GONE child it recognises, deriving every coordinate from
 * those heights, the padded area and fixed fractions of its width and height. Children with other
 * ids are never measured or laid out.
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

public class CreateAccountLayout extends ViewGroup
{
    public CreateAccountLayout(Context context)
    {
        super(context);
        init(context);
    }

    /**
     * Inflation from XML goes through this two-argument constructor; both constructors run the
     * same empty init.
     */
    public CreateAccountLayout (Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    // Initialization
    private void init(Context context)
    {
    }

    /**
     * Each child is measured here, just before its layout call, from sizes derived from the frame
     * (r-l, b-t) rather than from this view's own measure specs.
     */
    @Override
    /**
     * measures and lays out all children of the create account layout
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int l_childCount = getChildCount();
        // the laid out section corresponds to the padding
        int l_layoutLeft = getPaddingLeft();
        int l_layoutTop  = getPaddingTop();
        // The frame arguments are in parent coordinates, so r-l is this view's width; e.g. r-l =
        // 1080 with 24 px padding each side gives an area from 24 to 1056, 1032 px wide, centered
        // at 540.
        int l_layoutRight = (r-l)-getPaddingRight();
        int l_layoutBottom = (b - t) - getPaddingBottom();
        int l_layoutWidth = l_layoutRight - l_layoutLeft;
        int l_centerX = l_layoutWidth/2+l_layoutLeft;
        int l_layoutHeight = l_layoutBottom - l_layoutTop;
        int l_centerY = l_layoutHeight/2+l_layoutTop;

        // These stay 0 when the matching child is absent, which collapses every row offset that
        // uses them.
        int l_pseudoHeight = 0, l_editTextHeight = 0, l_titleHeight = 0;

        // This pass does not skip GONE children, so their heights still shape the rows.
        for(int l_i=0; l_i< l_childCount; l_i++)
        {
            View l_vMeasured = getChildAt(l_i);
            switch (l_vMeasured.getId())
            {
                case R.id.createaccountPseudo:
                    l_vMeasured.measure(MeasureSpec.makeMeasureSpec(l_layoutWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(l_layoutHeight, MeasureSpec.AT_MOST));
                    l_pseudoHeight = l_vMeasured.getMeasuredHeight();
                    break;
                case R.id.pseudoEditText:
                    // Measured at 30% width only to read its height; the second pass remeasures it
                    // at 44%, and this height is reused as the height of every field row.
                    l_vMeasured.measure(MeasureSpec.makeMeasureSpec(30 * l_layoutWidth / 100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(l_layoutHeight, MeasureSpec.AT_MOST));
                    l_editTextHeight = l_vMeasured.getMeasuredHeight();
                    break;
                case R.id.createaccountTitle:
                    l_vMeasured.measure(MeasureSpec.makeMeasureSpec(l_layoutWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(l_layoutHeight, MeasureSpec.AT_MOST));
                    l_titleHeight = l_vMeasured.getMeasuredHeight();
                    break;
                default:
                    break;
            }
        }
        // 8 dp in pixels, used to inset every label from the fields' left edge.
        int l_gap = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        // Half the height of the form block: four label rows, four field rows and 12% of the
        // height in spacing. E.g. H = 1000, pseudo 40, edit 60 gives (160 + 240 + 120) / 2 = 260,
        // so the block spans centerY - 260 to centerY + 260.
        int l_totalHeight = (4*l_pseudoHeight + 4*l_editTextHeight + 12 * l_layoutHeight / 100) / 2;
        // Continuing the example with no padding, centerY 500 gives a content top of 240; an 80 px
        // title needs 70 + 80 = 150 above it, so it stays.
        int l_contentTop = l_centerY - l_totalHeight;

        // the title is hidden when there is not enough room above the content
        if (l_contentTop < 7 * l_layoutHeight / 100 + l_titleHeight)
            l_titleHeight = 0;

        int l_left, l_top, l_right, l_bottom, l_x, l_y, l_measuredWidth, l_measuredHeight, l_width;
        for (int l_i = 0; l_i < l_childCount; l_i++) {
            View l_vMeasured = getChildAt(l_i);
            // GONE children get no measure or layout call in this pass, unlike the first pass.
            if (l_vMeasured.getVisibility() == GONE)
                continue;

            switch (l_vMeasured.getId()) {
                // The two backgrounds and the home animation each fill the whole padded area.
                case R.id.backgroundImageView:
                    l_vMeasured.measure(MeasureSpec.makeMeasureSpec(l_layoutWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(l_layoutHeight, MeasureSpec.EXACTLY));
                    l_vMeasured.layout(l_layoutLeft, l_layoutTop, l_layoutRight, l_layoutBottom);
                    break;
                case R.id.backgroundView:
                    l_vMeasured.measure(MeasureSpec.makeMeasureSpec(l_layoutWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(l_layoutHeight, MeasureSpec.EXACTLY));
                    l_vMeasured.layout(l_layoutLeft, l_layoutTop, l_layoutRight, l_layoutBottom);
                    break;
                case R.id.homeAnimation:
                    l_vMeasured.measure(MeasureSpec.makeMeasureSpec(l_layoutWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(l_layoutHeight, MeasureSpec.EXACTLY));
                    l_vMeasured.layout(l_layoutLeft, l_layoutTop, l_layoutRight, l_layoutBottom);
                    break;
                // Wrap-sized, but at least 96 dp wide. The left edge sits at centerX + 27% of the
                // width, 5% past the fields' right edge at centerX + 22%, and the button is
                // vertically centered on centerY.
                case R.id.createAccountDoItButton:
                    int l_minWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics());
                    l_vMeasured.measure(MeasureSpec.makeMeasureSpec(l_layoutWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(l_layoutHeight, MeasureSpec.AT_MOST));
                    l_measuredWidth = l_vMeasured.getMeasuredWidth();
                    l_measuredHeight = l_vMeasured.getMeasuredHeight();
                    // E.g. a wrapped width of 150 px where 96 dp is 192 px (density 2) is
                    // remeasured at exactly 192.
                    if (l_measuredWidth < l_minWidth) {
                        l_vMeasured.measure(MeasureSpec.makeMeasureSpec(l_minWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(l_layoutHeight, MeasureSpec.AT_MOST));
                        l_measuredWidth = l_vMeasured.getMeasuredWidth();
                        l_measuredHeight = l_vMeasured.getMeasuredHeight();
                    }
                    l_left = l_centerX + 27 * l_layoutWidth / 100;
                    l_top = l_centerY - l_measuredHeight / 2;
                    l_right = l_left + l_measuredWidth;
                    l_bottom = l_centerY + l_measuredHeight / 2;
                    l_vMeasured.layout(l_left, l_top, l_right, l_bottom);
                    break;
                // A square size in pixels picked from the table by Utilities.closestValueIndex for
                // 8% of the global screen height, not this view's height. It moves up one entry
                // when below 40 dp, and the index < 4 test keeps it inside the five entries. E.g.
                // a returned index of 1 (64 px) with 40 dp = 80 px becomes 96.
                case R.id.shuaInfoButton:
                    int[] l_widths = {32, 64, 96, 128, 192};
                    int[] l_heights = {32, 64, 96, 128, 192};
                    l_minWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
                    int l_index = Utilities.closestValueIndex(GlobalVariables.getInstance().gScreenHeightPixels * 8 / 100, l_widths.length, l_widths);
                    if (l_widths[l_index] < l_minWidth && l_index < 4)
                        l_index = l_index + 1;
                    l_measuredWidth = l_widths[l_index];
                    l_measuredHeight = l_heights[l_index];
                    l_vMeasured.measure(MeasureSpec.makeMeasureSpec(l_measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(l_measuredHeight, MeasureSpec.EXACTLY));
                    // Bottom-left corner at 3% of the width and 97% of the height, counted from
                    // this view's edges with no padding added.
                    l_left = 3 * l_layoutWidth / 100;
                    l_bottom = 97 * l_layoutHeight / 100;
                    l_right = l_left + l_measuredWidth;
                    l_top = l_bottom - l_measuredHeight;
                    l_vMeasured.layout(l_left, l_top, l_right, l_bottom);
                    break;
                // A panel 48% wide, centered, spanning contentTop to centerY + totalHeight, the
                // full form block; that is 2% wider on each side than the 44% fields.
                case R.id.inscriptionImageView:
                    l_width = 48 * l_layoutWidth / 100;
                    l_vMeasured.measure(MeasureSpec.makeMeasureSpec(l_layoutWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(l_layoutHeight, MeasureSpec.EXACTLY));
                    l_left = l_centerX - l_width / 2;
                    l_right = l_centerX + l_width / 2;
                    l_vMeasured.layout(l_left, l_contentTop, l_right, l_centerY + l_totalHeight);
                    break;
                case R.id.createaccountTitle:
                    // When the title is hidden it gets no measure or layout call in this pass.
                    // Otherwise y is its center, so its top edge lands at 5% of the height, and it
                    // is centered horizontally.
                    if (l_titleHeight != 0) {
                        l_vMeasured.measure(MeasureSpec.makeMeasureSpec(l_layoutWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(l_layoutHeight, MeasureSpec.AT_MOST));
                        l_measuredWidth = l_vMeasured.getMeasuredWidth();
                        l_measuredHeight = l_vMeasured.getMeasuredHeight();
                        l_y = 5 * l_layoutHeight / 100 + l_measuredHeight / 2;
                        l_left = l_centerX - l_measuredWidth / 2;
                        l_top = l_y - l_measuredHeight / 2;
                        l_right = l_centerX + l_measuredWidth / 2;
                        l_bottom = l_y + l_measuredHeight / 2;
                        l_vMeasured.layout(l_left, l_top, l_right, l_bottom);
                    }
                    break;
                // Adding and then subtracting half the width puts every label's left edge at
                // centerX - 22% of the width + gap, the fields' left edge inset by the gap,
                // whatever the label's width. E.g. W = 1000, gap 16 gives a left edge of 296. With
                // the H = 1000 example this label spans 260 to 300, 10 px above the pseudo field.
                case R.id.createaccountPseudo:
                    l_vMeasured.measure(MeasureSpec.makeMeasureSpec(l_layoutWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(l_layoutHeight, MeasureSpec.AT_MOST));
                    l_measuredWidth = l_vMeasured.getMeasuredWidth();
                    l_measuredHeight = l_vMeasured.getMeasuredHeight();
                    l_x = l_centerX + l_measuredWidth / 2 - 22 * l_layoutWidth / 100 + l_gap;
                    l_y = l_centerY - 2 * l_editTextHeight - l_pseudoHeight - l_measuredHeight / 2 - 4 * l_layoutHeight / 100;
                    l_left = l_x - l_measuredWidth / 2;
                    l_top = l_y - l_measuredHeight / 2;
                    l_right = l_x + l_measuredWidth / 2;
                    l_bottom = l_y + l_measuredHeight / 2;
                    l_vMeasured.layout(l_left, l_top, l_right, l_bottom);
                    break;
                // Bottom edge at centerY - editTextHeight - 2% of the height; in the example 380
                // to 420, just above the password field at 430.
                case R.id.createaccountPassword:
                    l_vMeasured.measure(MeasureSpec.makeMeasureSpec(l_layoutWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(l_layoutHeight, MeasureSpec.AT_MOST));
                    l_measuredWidth = l_vMeasured.getMeasuredWidth();
                    l_measuredHeight = l_vMeasured.getMeasuredHeight();
                    l_x = l_centerX + l_measuredWidth / 2 - 22 * l_layoutWidth / 100 + l_gap;
                    l_y = l_centerY - l_editTextHeight - l_measuredHeight / 2 - 2 * l_layoutHeight / 100;
                    l_left = l_x - l_measuredWidth / 2;
                    l_top = l_y - l_measuredHeight / 2;
                    l_right = l_x + l_measuredWidth / 2;
                    l_bottom = l_y + l_measuredHeight / 2;
                    l_vMeasured.layout(l_left, l_top, l_right, l_bottom);
                    break;
                // Top edge exactly at centerY; in the example 500 to 540.
                case R.id.createaccountConfirmPassword:
                    l_vMeasured.measure(MeasureSpec.makeMeasureSpec(l_layoutWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(l_layoutHeight, MeasureSpec.AT_MOST));
                    l_measuredWidth = l_vMeasured.getMeasuredWidth();
                    l_measuredHeight = l_vMeasured.getMeasuredHeight();
                    l_x = l_centerX + l_measuredWidth / 2 - 22 * l_layoutWidth / 100 + l_gap;
                    l_y = l_centerY + l_measuredHeight / 2;
                    l_left = l_x - l_measuredWidth / 2;
                    l_top = l_y - l_measuredHeight / 2;
                    l_right = l_x + l_measuredWidth / 2;
                    l_bottom = l_y + l_measuredHeight / 2;
                    l_vMeasured.layout(l_left, l_top, l_right, l_bottom);
                    break;
                // Top edge at centerY + pseudoHeight + editTextHeight + 2% of the height; in the
                // example 620 to 660.
                case R.id.createAccountEmail:
                    l_vMeasured.measure(MeasureSpec.makeMeasureSpec(l_layoutWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(l_layoutHeight, MeasureSpec.AT_MOST));
                    l_measuredWidth = l_vMeasured.getMeasuredWidth();
                    l_measuredHeight = l_vMeasured.getMeasuredHeight();
                    l_x = l_centerX + l_measuredWidth / 2 - 22 * l_layoutWidth / 100 + l_gap;
                    l_y = l_centerY + l_measuredHeight / 2 + l_pseudoHeight + l_editTextHeight + 2 * l_layoutHeight / 100;
                    l_left = l_x - l_measuredWidth / 2;
                    l_top = l_y - l_measuredHeight / 2;
                    l_right = l_x + l_measuredWidth / 2;
                    l_bottom = l_y + l_measuredHeight / 2;
                    l_vMeasured.layout(l_left, l_top, l_right, l_bottom);
                    break;
                // The fields are exactly 44% wide and centered, so they span centerX ± 22%. This
                // one starts below the email label; in the example 670 to 730, inside the block's
                // bottom at 760.
                case R.id.emailEditText:
                    l_width = 44 * l_layoutWidth / 100;
                    l_vMeasured.measure(MeasureSpec.makeMeasureSpec(l_width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(l_layoutHeight, MeasureSpec.AT_MOST));
                    l_measuredHeight = l_vMeasured.getMeasuredHeight();
                    l_y = l_centerY + l_measuredHeight / 2 + 2 * l_pseudoHeight + l_editTextHeight + 3 * l_layoutHeight / 100;
                    l_left = l_centerX - l_width / 2;
                    l_top = l_y - l_measuredHeight / 2;
                    l_right = l_centerX + l_width / 2;
                    l_bottom = l_y + l_measuredHeight / 2;
                    l_vMeasured.layout(l_left, l_top, l_right, l_bottom);
                    break;
                // Bottom edge at centerY - editTextHeight - pseudoHeight - 3% of the height; in
                // the example 310 to 370.
                case R.id.pseudoEditText:
                    l_width = 44 * l_layoutWidth / 100;
                    l_vMeasured.measure(MeasureSpec.makeMeasureSpec(l_width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(l_layoutHeight, MeasureSpec.AT_MOST));
                    l_measuredHeight = l_vMeasured.getMeasuredHeight();
                    l_y = l_centerY - l_editTextHeight - l_pseudoHeight - l_measuredHeight / 2 - 3 * l_layoutHeight / 100;
                    l_left = l_centerX - l_width / 2;
                    l_top = l_y - l_measuredHeight / 2;
                    l_right = l_centerX + l_width / 2;
                    l_bottom = l_y + l_measuredHeight / 2;
                    l_vMeasured.layout(l_left, l_top, l_right, l_bottom);
                    break;
                // Bottom edge 1% of the height above centerY; in the example 430 to 490.
                case R.id.passwordEditText:
                    l_width = 44 * l_layoutWidth / 100;
                    l_vMeasured.measure(MeasureSpec.makeMeasureSpec(l_width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(l_layoutHeight, MeasureSpec.AT_MOST));
                    l_measuredHeight = l_vMeasured.getMeasuredHeight();
                    l_y = l_centerY - l_measuredHeight / 2 - l_layoutHeight / 100;
                    l_left = l_centerX - l_width / 2;
                    l_top = l_y - l_measuredHeight / 2;
                    l_right = l_centerX + l_width / 2;
                    l_bottom = l_y + l_measuredHeight / 2;
                    l_vMeasured.layout(l_left, l_top, l_right, l_bottom);
                    break;
                // Top edge at centerY + pseudoHeight + 1% of the height; in the example 550 to
                // 610.
                case R.id.confirmPasswordEditText:
                    l_width = 44 * l_layoutWidth / 100;
                    l_vMeasured.measure(MeasureSpec.makeMeasureSpec(l_width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(l_layoutHeight, MeasureSpec.AT_MOST));
                    l_measuredHeight = l_vMeasured.getMeasuredHeight();
                    l_y = l_centerY + l_pseudoHeight + l_measuredHeight / 2 + l_layoutHeight / 100;
                    l_left = l_centerX - l_width / 2;
                    l_top = l_y - l_measuredHeight / 2;
                    l_right = l_centerX + l_width / 2;
                    l_bottom = l_y + l_measuredHeight / 2;
                    l_vMeasured.layout(l_left, l_top, l_right, l_bottom);
                    break;
                default:
                    break;
            }
        }
    }
}
