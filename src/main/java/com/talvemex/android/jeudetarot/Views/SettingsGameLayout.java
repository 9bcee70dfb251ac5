/*
 * Builds the game settings screen as a full-size background view with the items layout laid over
 * it, inset by a small margin. Each child is measured with exact sizes and placed by its id;
 * children with any other id are not positioned.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;

public class SettingsGameLayout extends ViewGroup {

    public SettingsGameLayout(Context context) {
        super(context);
        init(context);
    }

    public SettingsGameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.settingsgame, this, true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        final int w = r-l;
        final int h = b-t;
        int left = 0, top = 0;
        int width = 0, height = 0;
        // The margin is 5 dp converted to pixels for the current display density.
        int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, this.getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                switch (child.getId()) {
                    case R.id.settingsgameBottomView:
                        width = w;
                        height = h;
                        left = 0;
                        top = 0;
                        child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                        child.layout(left, top, left + width, top + height);
                        break;
                    case R.id.settingsgameItemsLayout:
                        // The items layout is inset by the margin on the left, top and bottom but
                        // reaches the right edge, since left + width equals w. For example, at 2
                        // pixels per dp with w=800 and h=600, the margin is 10 and the bounds run
                        // from (10, 10) to (800, 590).
                        width = w - margin;
                        height = h - 2*margin;
                        left = margin;
                        top = margin;
                        child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                        child.layout(left, top, left + width, top + height);
                        break;
                }
            }
        }
    }
}
