/*
 * Lays out the player settings screen as a title centered near the top and a scroll view filling
 * the space below it, placing the children inflated from settingsplayeritems by id. The title is
 * measured before the loop because its half height decides where the scroll view begins. Children
 * with other ids, or with GONE visibility, are not placed.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;

public class SettingsPlayerItemsLayout extends ViewGroup {

    public SettingsPlayerItemsLayout(Context context) {
        super(context);
        init(context);
    }

    public SettingsPlayerItemsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.settingsplayeritems, this, true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        final int count = getChildCount();
        int parentLeft = this.getPaddingLeft();
        int parentTop = this.getPaddingTop();
        int parentRight = r - l - this.getPaddingRight();
        int parentBottom = b - t - this.getPaddingBottom();
        int width = parentRight - parentLeft;
        int w = parentLeft + width/2;
        int actualHeight = parentBottom - parentTop;
        int vertSpacing = actualHeight/2;

        View title = findViewById(R.id.settingsplayerTitle);
        title.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(actualHeight, MeasureSpec.AT_MOST));
        int titleHeight = title.getMeasuredHeight() / 2;
        // The scroll view starts this far down: 10% of the height plus half the title height,
        // which is the title's bottom edge. Example: a height of 1000 and a 60 px title give 130,
        // so the title spans 70..130 around a center of 100.
        vertSpacing = 10 * actualHeight/100 + titleHeight;

        for(int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if(child.getVisibility()==View.GONE) {
                continue;
            }
            int id = child.getId();

            switch(id) {
                case R.id.settingsplayerTitle:
                    child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(actualHeight, MeasureSpec.AT_MOST));
                    int titleWidth = child.getMeasuredWidth();
                    titleHeight = child.getMeasuredHeight()/2;
                    // The title is centered at 10% of the height
                    int titleCenter = vertSpacing - titleHeight;
                    // Centered horizontally on w, the middle of the padded width.
                    child.layout(w - titleWidth/2, titleCenter - titleHeight, w + titleWidth/2, titleCenter + titleHeight);
                    break;
                case R.id.settingsplayerContentScrollView:
                    // Exact size: the full inner width by the height left below the title, so the
                    // scroll view fills everything under it.
                    child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(actualHeight - vertSpacing, MeasureSpec.EXACTLY));
                    child.layout(parentLeft, parentTop + vertSpacing, parentRight, parentBottom);
                    break;
            }
        }
    }
}
