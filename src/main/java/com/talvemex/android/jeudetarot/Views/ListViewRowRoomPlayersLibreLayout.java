/*
 * Lays out a row with an avatar on the left and a name filling the rest. Children are placed left
 * to right with a running x position, so the avatar's chosen size decides where the name starts
 * and how wide it is. onMeasure sizes the row from the name's natural height plus 3dp per side.
 * onLayout measures and places each recognised child with exact sizes and skips GONE children.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;

public class ListViewRowRoomPlayersLibreLayout extends ViewGroup {
    
    
    /**
     ===================================================================================
     Class initialization
     ===================================================================================
     */
    public ListViewRowRoomPlayersLibreLayout(Context context) {
        super(context);
        init(context);
    }
    
    public ListViewRowRoomPlayersLibreLayout(Context context, AttributeSet attrs) {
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
        
        // Only the name's natural height, capped at GlobalVariables' gScreenHeightPixels, sets the
        // row height. The avatar's size has no effect on it.
        View title = findViewById(R.id.listrowNameTextView);
        if (title != null) {
            title.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST));
            height = title.getMeasuredHeight();
        } else {
            height = heightSize;
        }
        // The padding is truncated to whole pixels before doubling: at density 2 a 40 px name
        // gives a 52 px row.
        height += (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, getResources().getDisplayMetrics()) * 2;
        setMeasuredDimension(widthSize, height);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Initialize the view dimensions
        int width = r - l;
        int height = b - t;
        
        // Initialize the middle of the view
        int xCenter = width / 2;
        int yCenter = height / 2;
        
        // Initialize the padding
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, getResources().getDisplayMetrics());
        
        // Initialize the running horizontal position of the next view
        int nextStartPosition = padding;
        
        // Get a handle to each View
        int count = this.getChildCount();
        // nextStartPosition carries over between iterations, so child order matters. The avatar
        // must come before the name, or the name starts at the left padding and is laid out over
        // the avatar's area.
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            if (child.getVisibility() != GONE) {
                switch (child.getId()) {
                    case R.id.listrowAvatarLayout:
                        // Layout the avatar
                        int border = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, getResources().getDisplayMetrics());
                        int[] tempAvatarSizeValues = {24, 48, 72, 96, 144};
                        int[] avatarSizeValues = {24, 48, 72, 96, 144};
                        // The height left after both borders is passed with the five candidate
                        // sizes to Utilities.closestValueIndex, and the index it returns selects
                        // the avatar size from the lists.
                        int index = Utilities.closestValueIndex(height - 2 * border, 5, tempAvatarSizeValues);
                        int avatarLayoutWidthHeight = tempAvatarSizeValues[index];
                        int avatarViewWidthHeight = avatarSizeValues[index];
                        // At density 2 the border is 4 px. If the index selects 48, the avatar
                        // square is 56 px, spans x 6 to 62, and the next start becomes 62 + 6 =
                        // 68.
                        int maxWidthHeight = avatarLayoutWidthHeight + 2 * border;
                        child.measure(MeasureSpec.makeMeasureSpec(maxWidthHeight, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(maxWidthHeight, MeasureSpec.EXACTLY));
                        child.layout(nextStartPosition, yCenter - maxWidthHeight / 2, nextStartPosition + maxWidthHeight, yCenter + maxWidthHeight / 2);
                        nextStartPosition += maxWidthHeight + padding;
                        break;
                    
                    case R.id.listrowNameTextView:
                        // The name fills from the running position to one padding before the right
                        // edge. With start 68 and width 1000, that is 1000 - 68 - 6 = 926 px.
                        int remainingWidth = width - nextStartPosition - padding;
                        child.measure(MeasureSpec.makeMeasureSpec(remainingWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height - 2 * padding, MeasureSpec.EXACTLY));
                        child.layout(nextStartPosition, yCenter - (height - (2 * padding)) / 2, nextStartPosition + remainingWidth, yCenter + (height - (2 * padding)) / 2);
                        break;
                }
            }
        }
    }
}
