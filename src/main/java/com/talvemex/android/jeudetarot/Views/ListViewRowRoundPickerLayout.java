/*
 * Lays out a row holding a single name view across the full width. onMeasure sets the height to
 * the name's natural height, capped at GlobalVariables' gScreenHeightPixels, plus 3dp per side.
 * onLayout gives the name the whole row minus a 5dp inset on every side, centred vertically, and
 * ignores other children and a GONE name.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class ListViewRowRoundPickerLayout extends ViewGroup {
    
    
    /**
     ===================================================================================
     Class initialization
     ===================================================================================
     */
    public ListViewRowRoundPickerLayout(Context context) {
        super(context);
        init(context);
    }

    public ListViewRowRoundPickerLayout(Context context, AttributeSet attrs) {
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
        
        // The name is measured at most as wide as the row offers, so its natural height reflects
        // any wrapping at that width.
        View title = findViewById(R.id.listrowNameTextView);
        if (title != null) {
            title.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST));
            height = title.getMeasuredHeight();
        }
        else {
            // Without a name child, the offered height is kept as is, and padding is still added.
            height = heightSize;
        }
        // This padding is 3dp per side, while onLayout insets by 5dp. The two values are separate,
        // so changing one leaves the other as it is. At density 2, a 40 px name gives a 52 px row.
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
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, getResources().getDisplayMetrics());

        // Get a handle to each View
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            if (child.getVisibility() != GONE) {
                switch(child.getId()) {
                    case R.id.listrowNameTextView:
                        // The name spans the whole width minus the inset on each side: a 400 px
                        // row gives it 380 px, from x 10 to 390.
                        int remainingWidth = width - (2 * padding);
                        child.measure(MeasureSpec.makeMeasureSpec(remainingWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height - 2 * padding, MeasureSpec.EXACTLY));
                        x = padding;
                        // The top and bottom are both taken from yCenter, so the name box stays
                        // centred however tall the row is.
                        y = yCenter - (height - (2 * padding)) / 2;
                        child.layout(x, y, x + remainingWidth, yCenter + (height - (2 * padding)) / 2);
                        break;
                }
            }
        }
    }
}
