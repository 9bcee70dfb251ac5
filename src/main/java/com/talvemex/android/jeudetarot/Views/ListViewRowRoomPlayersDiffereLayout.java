/*
 * Lays out one list row as fixed columns across its width: a colour indicator, then the name,
 * ranks, points and donnes text views. onMeasure measures only the name view, and the row becomes
 * as wide as offered and as tall as the name's natural height plus 3dp above and below. onLayout
 * then measures each recognised child to an exact box and places it at a fixed fraction of the
 * width, so no column's position depends on another's content. Children are matched by id, and
 * children with other ids are neither measured nor placed.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class ListViewRowRoomPlayersDiffereLayout extends ViewGroup {
    
    
    /**
     ===================================================================================
     Class initialization
     ===================================================================================
     */
    public ListViewRowRoomPlayersDiffereLayout(Context context) {
        super(context);
        init(context);
    }

    public ListViewRowRoomPlayersDiffereLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    private void init(Context context) {
    }
    
    
    /**
     ===================================================================================
     Overridden methods
     ===================================================================================
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height;

        // The name view alone decides the row height. It may use up to the full offered width and
        // up to GlobalVariables' gScreenHeightPixels, so a multi-line name makes the row taller.
        View title = findViewById(R.id.listrowNameTextView);
        if (title != null) {
            title.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST));
            height = title.getMeasuredHeight();
        }
        else {
            // Without a name child, the height offered by the parent is used as is, and padding is
            // still added below.
            height = heightSize;
        }
        // The cast binds before the multiplication, so 3dp is truncated to whole pixels and then
        // doubled. At density 1.5, 4.5 becomes 4 and the row gains 8 px. At density 2, a 40 px
        // name gives a 52 px row.
        height += (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, getResources().getDisplayMetrics()) * 2;
        setMeasuredDimension(widthSize, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Initialize the view dimensions
        int width = r - l;
        int height = b - t;
        int x, y;

        // Initialize the middle of the view
        int xCenter = width / 2;
        int yCenter = height / 2;

        // Initialize the color indicator dimensions
        int senseSize = height * 80 / 100;
        // The indicator is 80% of the row height tall and 70% of that wide, and each step
        // truncates. For a 52 px row, 52*80/100 = 41 and 41*70/100 = 28.
        int senseWidth = senseSize * 70 / 100;
        
        // Initialize the padding
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, getResources().getDisplayMetrics());

        // Get a handle to each View
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            // Column positions are fixed, so a GONE child leaves its column empty instead of
            // letting its neighbours widen.
            if (child.getVisibility() != GONE) {
                switch(child.getId()) {
                    case R.id.listrowRankingColor:
                        // Layout the ranking color square
                        child.measure(MeasureSpec.makeMeasureSpec(senseWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(senseSize, MeasureSpec.EXACTLY));
                        x = padding;
                        y = yCenter  - senseSize / 2;
                        // The bottom is yCenter + senseSize/2, not y + senseSize, which keeps the
                        // square centred on the row's midline.
                        child.layout(x, y, x + senseWidth, yCenter + senseSize / 2);
                        break;
                    
                    case R.id.listrowNameTextView:
                        // The name takes what is left of the first 30% of the width after the
                        // indicator and a padding on each side of it. At width 1000, padding 6 and
                        // indicator 28, that is 300 - 12 - 28 = 260 px, spanning x 40 to 300.
                        int remainingWidth = (width * 30 / 100) - (2 * padding) - senseWidth;
                        child.measure(MeasureSpec.makeMeasureSpec(remainingWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height - 2 * padding, MeasureSpec.EXACTLY));
                        x = padding + senseWidth + padding;
                        y = yCenter - (height - (2 * padding)) / 2;
                        child.layout(x, y, x + remainingWidth, yCenter + (height - (2 * padding)) / 2);
                        break;
                    
                    case R.id.listrowRanksTextView:
                        // Ranks start exactly where the name ends, at the 30% mark, and stop one
                        // padding short of 50%. At width 1000 this is x 300 to 494.
                        int ranksWidth = (width * 20 / 100) - padding;
                        int ranksHeight = height - (2 * padding);
                        child.measure(MeasureSpec.makeMeasureSpec(ranksWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(ranksHeight, MeasureSpec.EXACTLY));
                        x = (width * 30 / 100);
                        y = yCenter - ranksHeight / 2;
                        child.layout(x, y, x + ranksWidth, yCenter + ranksHeight / 2);
                        break;
                    
                    case R.id.listrowPointsTextView:
                        // Points span from 50% to 75% less one padding, e.g. 500 to 744 at width
                        // 1000.
                        int scoresWidth = (width * 25 / 100) - padding;
                        int scoresHeight = height - (2 * padding);
                        child.measure(MeasureSpec.makeMeasureSpec(scoresWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(scoresHeight, MeasureSpec.EXACTLY));
                        x = (width * 50 / 100);
                        y = yCenter - scoresHeight / 2;
                        child.layout(x, y, x + scoresWidth, yCenter + scoresHeight / 2);
                        break;
                    
                    case R.id.listrowNumDonnesTextView:
                        // The last column starts at 75% and stops one padding from the right edge,
                        // e.g. 750 to 994, giving the row the same margin on both sides.
                        int donnesWidth = (width * 25 / 100) - (1 * padding);
                        int donnesHeight = height - (2 * padding);
                        child.measure(MeasureSpec.makeMeasureSpec(donnesWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(donnesHeight, MeasureSpec.EXACTLY));
                        x = (width * 75 / 100);
                        y = yCenter - donnesHeight / 2;
                        child.layout(x, y, x + donnesWidth, yCenter + donnesHeight / 2);
                        break;
                }
            }
        }
    }
}
