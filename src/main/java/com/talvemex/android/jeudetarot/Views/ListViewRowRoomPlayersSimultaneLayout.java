/*
 * Lays out a row of up to eight children matched by id: a colour indicator, the name, a ratio
 * text, a square progress view, and donne rang, donne score, points and rang text views. onMeasure
 * sets the row height from the name's natural height plus 3dp per side. onLayout measures each
 * recognised child to an exact size derived from the row height and width, and places it at a
 * fixed fraction of the width. The progress square is the one exception: its x is worked back from
 * the donne rang column's start. Other ids and GONE children are neither measured nor placed.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class ListViewRowRoomPlayersSimultaneLayout extends ViewGroup {
    
    
    /**
     ===================================================================================
     Class initialization
     ===================================================================================
     */
    public ListViewRowRoomPlayersSimultaneLayout(Context context) {
        super(context);
        init(context);
    }
    
    public ListViewRowRoomPlayersSimultaneLayout(Context context, AttributeSet attrs) {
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
        
        // The name view alone decides the row height. It is capped at the offered width and at
        // GlobalVariables' gScreenHeightPixels.
        View name = findViewById(R.id.listrowNameTextView);
        if (name != null) {
            name.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST));
            height = name.getMeasuredHeight();
        }
        else {
            height = heightSize;
        }
        // The 3dp padding is truncated to whole pixels before it is doubled: at density 2 a 40 px
        // name makes a 52 px row.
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
        // senseSize sizes both the indicator and the progress square. In a 52 px row it is
        // 52*80/100 = 41, and the indicator width is 41*70/100 = 28.
        int senseWidth = senseSize * 70 / 100;
        
        // Initialize the padding
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, getResources().getDisplayMetrics());
        
        View child;
        // Get a handle to each View
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            child = this.getChildAt(i);
            if (child.getVisibility() != GONE) {
                switch (child.getId()) {
                    case R.id.listrowRankingColor:
                        // Layout the ranking color square
                        child.measure(MeasureSpec.makeMeasureSpec(senseWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(senseSize, MeasureSpec.EXACTLY));
                        x = padding;
                        y = yCenter - senseSize / 2;
                        // The bottom edge is taken from yCenter, not y, so the square stays
                        // centred on the midline.
                        child.layout(x, y, x + senseWidth, yCenter + senseSize / 2);
                        break;
                    
                    case R.id.listrowNameTextView:
                        // The name gets the first 25% of the width, less the indicator and a
                        // padding on each side of it. At width 1000 and padding 6, that is 250 -
                        // 12 - 28 = 210 px, spanning 40 to 250.
                        int remainingWidth = (width * 25 / 100) - (2 * padding) - senseWidth;
                        child.measure(MeasureSpec.makeMeasureSpec(remainingWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height - 2 * padding, MeasureSpec.EXACTLY));
                        x = padding + senseWidth + padding;
                        y = yCenter - (height - (2 * padding)) / 2;
                        child.layout(x, y, x + remainingWidth, yCenter + (height - (2 * padding)) / 2);
                        break;
                    
                    case R.id.listrowBotRatioMovingAverageTextView:
                        // Ratio starts where the name ends, at 25%. It gives up senseSize plus two
                        // paddings so the progress square fits before the 45% mark. At width 1000
                        // that is 200 - 12 - 41 = 147 px, spanning 250 to 397.
                        int ratioWidth = (width * 20 / 100) - (2 * padding) - senseSize;
                        int ratioHeight = height - (2 * padding);
                        child.measure(MeasureSpec.makeMeasureSpec(ratioWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(ratioHeight, MeasureSpec.EXACTLY));
                        x = (width * 25 / 100);
                        y = yCenter - ratioHeight / 2;
                        child.layout(x, y, x + ratioWidth, yCenter + ratioHeight / 2);
                        break;
                    
                    case R.id.listrowDuplicateDonneScoreTextView:
                        // Score sits at 60%, to the right of the donne rang column at 45%, even
                        // though it is matched first. At width 1000 it spans 600 to 794.
                        int scoreWidth = (width * 20 / 100) - padding;
                        int scoreHeight = height - (2 * padding);
                        child.measure(MeasureSpec.makeMeasureSpec(scoreWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(scoreHeight, MeasureSpec.EXACTLY));
                        x = (width * 60 / 100);
                        y = yCenter - scoreHeight / 2;
                        child.layout(x, y, x + scoreWidth, yCenter + scoreHeight / 2);
                        break;
                    
                    case R.id.listrowDuplicateDonneRangTextView:
                        // Donne rang spans 45% to 60% less one padding, e.g. 450 to 594, ending a
                        // padding before the score.
                        int donneRangWidth = (width * 15 / 100) - padding;
                        int donneRangHeight = height - (2 * padding);
                        child.measure(MeasureSpec.makeMeasureSpec(donneRangWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(donneRangHeight, MeasureSpec.EXACTLY));
                        x = (width * 45 / 100);
                        y = yCenter - donneRangHeight / 2;
                        child.layout(x, y, x + donneRangWidth, yCenter + donneRangHeight / 2);
                        break;
                    
                    case R.id.listrowDuplicateDonneProgress:
                        // The progress view is square at senseSize on both sides, so it is as tall
                        // as the indicator but wider: 41 by 41 in a 52 px row.
                        int progressWidth = senseSize;
                        int progressHeight = senseSize;
                        child.measure(MeasureSpec.makeMeasureSpec(progressWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(progressHeight, MeasureSpec.EXACTLY));
                        // The square is right-aligned one padding before the 45% mark. At width
                        // 1000 that is 450 - 6 - 41 = 403, spanning 403 to 444, with a 6 px gap
                        // from the ratio column's end at 397 and from donne rang at 450.
                        x = (width * 45 / 100) - padding - progressWidth;
                        y = yCenter - progressHeight / 2;
                        child.layout(x, y, x + progressWidth, yCenter + progressHeight / 2);
                        break;
                    
                    case R.id.listrowDuplicatePointsTextView:
                        // Points span 80% to 90% less one padding, e.g. 800 to 894 at width 1000.
                        int pointsWidth = (width * 10 / 100) - padding;
                        int pointsHeight = height - (2 * padding);
                        child.measure(MeasureSpec.makeMeasureSpec(pointsWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(pointsHeight, MeasureSpec.EXACTLY));
                        x = (width * 80 / 100);
                        y = yCenter - pointsHeight / 2;
                        child.layout(x, y, x + pointsWidth, yCenter + pointsHeight / 2);
                        break;
                    
                    case R.id.listrowDuplicateRangTextView:
                        // Rang starts at 90% and ends one padding from the right edge, e.g. 900 to
                        // 994.
                        int rangWidth = (width * 10 / 100) - padding;
                        int rangHeight = height - (2 * padding);
                        child.measure(MeasureSpec.makeMeasureSpec(rangWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(rangHeight, MeasureSpec.EXACTLY));
                        x = (width * 90 / 100);
                        y = yCenter - rangHeight / 2;
                        child.layout(x, y, x + rangWidth, yCenter + rangHeight / 2);
                        break;
                }
            }
        }
    }
}
