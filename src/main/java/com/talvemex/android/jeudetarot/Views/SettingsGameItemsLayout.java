/*
 * Lays out the game settings content: inflates the settingsgameitems layout, centres its title
 * horizontally near the top, and gives the scroll view all the padded height beneath it. The title
 * is measured before the child loop so that its offset mt is known whatever order the two children
 * come in.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;

public class SettingsGameItemsLayout extends ViewGroup {

    public SettingsGameItemsLayout(Context context) {
        super(context);
        init(context);
    }
    public SettingsGameItemsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.settingsgameitems, this, true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();
        final int innerWidth = (r - l) - paddingRight;
        final int innerHeight = (b - t) - paddingBottom;
        final int w = innerWidth - paddingLeft;
        final int h = innerHeight - paddingTop;
        int width = 0, height = 0;
        int left = 0, top = 0;

        final int middleW = paddingLeft + w/2;
        final int middleH = paddingTop + h/2;

        View titleTextView = this.findViewById(R.id.settingsgameTitle);
        titleTextView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
        // mt is 10% of the inner height plus half the title height. For example, h=500 and a
        // 40-pixel title give mt = 50 + 20 = 70. The title is then placed from 30 to 70, counted
        // from the group's top without padding, and the scroll view starts at paddingTop + 70 with
        // height 430.
        int mt = 10 * h / 100 + titleTextView.getMeasuredHeight()/2;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                switch (child.getId()) {
                    case R.id.settingsgameTitle:
                        child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
                        width = child.getMeasuredWidth();
                        height = child.getMeasuredHeight();
                        left = middleW - width/2;
                        top = mt - height/2;
                        child.layout(left, top - height/2, middleW + width/2, top + height/2);
                        break;
                    case R.id.settingsgameContentScrollView:
                        // Exact sizes make the scroll view fill the padded width and everything
                        // from mt down to the bottom padding.
                        child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h - mt, MeasureSpec.EXACTLY));
                        child.layout(paddingLeft, paddingTop + mt, innerWidth, innerHeight);
                        break;
                }
            }
        }
    }
}
