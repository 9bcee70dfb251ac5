/*
 * Lays out a five-column row of rank, name, score, points and percent text views, each at a fixed
 * fraction of the width and centred vertically. onMeasure measures only the name view to set the
 * row height: its natural height plus 3dp per side. onLayout then measures each recognised child
 * to an exact box and positions it from the row width alone. Children with any other id, and GONE
 * children, are neither measured nor placed.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class ListViewRowRoomPlayersLeJournalierLayout extends ViewGroup {
    
    
    /**
     ===================================================================================
     Class initialization
     ===================================================================================
     */
    public ListViewRowRoomPlayersLeJournalierLayout(Context context) {
        super(context);
        init(context);
    }

    public ListViewRowRoomPlayersLeJournalierLayout(Context context, AttributeSet attrs) {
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

        // The row height comes from the name alone, and every other column must fit inside it. At
        // density 2, a 40 px name gives 40 + 2*6 = 52 px.
        View title = findViewById(R.id.listrowNameTextView);
        if (title != null) {
            title.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST));
            height = title.getMeasuredHeight();
        }
        else {
            height = heightSize;
        }
        // The padding is truncated to whole pixels before it is doubled, the same as in the
        // padding computed in onLayout.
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

        // Initialize the padding
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, getResources().getDisplayMetrics());

        // Get a handle to each View
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            // Each x depends only on the width, so child order in the layout doesn't matter. A
            // GONE child leaves a blank column.
            if (child.getVisibility() != GONE) {
                switch(child.getId()) {
                    case R.id.listrowNameTextView:
                        // The name is the second column even though it is matched first. At width
                        // 1000 and padding 6, it spans 200 to 544, ending one padding before the
                        // score column.
                        int nameWidth = (width * 35 / 100) - padding;
                        // Every column here is the row height minus two paddings tall, centred on
                        // yCenter: 40 px from y 6 to 46 in a 52 px row.
                        int nameHeight = height - (2 * padding);
                        child.measure(MeasureSpec.makeMeasureSpec(nameWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(nameHeight, MeasureSpec.EXACTLY));
                        x = (width * 20 / 100);
                        y = yCenter - nameHeight / 2;
                        child.layout(x, y, x + nameWidth, yCenter + nameHeight / 2);
                        break;
                    
                    case R.id.listrowRankTextView:
                        // Rank is the only column inset by padding on its left, because it starts
                        // at padding instead of a percentage. At width 1000 it spans 6 to 194,
                        // leaving 6 px before the name at 200.
                        int rankWidth = (width * 20 / 100) - (2 * padding);
                        int rankHeight = height - (2 * padding);
                        child.measure(MeasureSpec.makeMeasureSpec(rankWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(rankHeight, MeasureSpec.EXACTLY));
                        child.layout(padding, yCenter - rankHeight / 2, padding + rankWidth, yCenter + rankHeight / 2);
                        break;
                    
                    case R.id.listrowScoreTextView:
                        // Score, points and percent each take 15% of the width less one padding,
                        // starting at 55%, 70% and 85%. At width 1000 these are 550 to 694, 700 to
                        // 844 and 850 to 994.
                        int scoreWidth = (width * 15 / 100) - padding;
                        int scoreHeight = height - (2 * padding);
                        child.measure(MeasureSpec.makeMeasureSpec(scoreWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(scoreHeight, MeasureSpec.EXACTLY));
                        x = (width * 55 / 100);
                        y = yCenter - scoreHeight / 2;
                        child.layout(x, y, x + scoreWidth, yCenter + scoreHeight / 2);
                        break;
                    
                    case R.id.listrowPointsTextView:
                        int pointsWidth = (width * 15 / 100) - padding;
                        int pointsHeight = height - (2 * padding);
                        child.measure(MeasureSpec.makeMeasureSpec(pointsWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(pointsHeight, MeasureSpec.EXACTLY));
                        x = (width * 70 / 100);
                        y = yCenter - pointsHeight / 2;
                        child.layout(x, y, x + pointsWidth, yCenter + pointsHeight / 2);
                        break;
                    
                    case R.id.listrowPercentTextView:
                        int percentWidth = (width * 15 / 100) - padding;
                        int percentHeight = height - (2 * padding);
                        child.measure(MeasureSpec.makeMeasureSpec(percentWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(percentHeight, MeasureSpec.EXACTLY));
                        // Percent ends at 100% minus padding, so the right margin equals the rank
                        // column's left margin.
                        x = (width * 85 / 100);
                        y = yCenter - percentHeight / 2;
                        child.layout(x, y, x + percentWidth, yCenter + percentHeight / 2);
                        break;
                }
            }
        }

    }
}
