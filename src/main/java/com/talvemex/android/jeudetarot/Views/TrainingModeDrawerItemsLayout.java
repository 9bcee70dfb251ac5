/*
 * Builds a drawer panel from an inflated layout holding a title, a help text and a scrolling list
 * of items, and stacks them top to bottom itself. init inflates the children into this group at
 * construction. initItems must then be called to size the texts from the screen dimensions and to
 * pass the click listener on to the scroll layout. onLayout measures and places each child by its
 * id, and the list gets whatever height the two texts leave.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class TrainingModeDrawerItemsLayout extends ViewGroup {

	public TrainingModeDrawerItemsLayout(Context context) {
        super(context);
        
        init(context);
	}
	
	public TrainingModeDrawerItemsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

        init(context);
	}
	
	/**
	 * Sizes and pads the title and help texts from the screen size held in GlobalVariables, then
	 * hands the listener to the nested scroll layout. On a 1080x1920 screen the side padding is
	 * 1080*14/1000 = 15 px, the title's vertical padding is 1920*24/1000 = 46 px and the help
	 * text's is 19 px, with integer division dropping the fractions.
	 */
	public void initItems(OnClickListener onClickListener)
	{
        GlobalVariables gv = GlobalVariables.getInstance();
        
        int padWidth = gv.gScreenWidthPixels * 14 / 1000; 
        int bigTitlePadHeight = gv.gScreenHeightPixels * 24 / 1000;
        int smallTitlePadHeight = gv.gScreenHeightPixels * 10 / 1000;
        
        final TextView titleTv = (TextView)findViewById(R.id.modeentrTitle);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gBigTextSize);
        titleTv.setPadding(padWidth, bigTitlePadHeight, padWidth, bigTitlePadHeight);
        final TextView helpTv = (TextView)findViewById(R.id.modeentrHelp);
        helpTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gSmallTextSize);
        helpTv.setPadding(padWidth, smallTitlePadHeight, padWidth, smallTitlePadHeight);
        
        final TrainingModeDrawerScrollItemsLayout items = (TrainingModeDrawerScrollItemsLayout)findViewById(R.id.trainingModeDrawerScrollItemsLayout);
        items.initItems(onClickListener);
	}
	
	/**
	 * Inflating with attachToRoot true puts the layout's views inside this group, which the
	 * findViewById calls in initItems and onLayout rely on.
	 */
	private void init(Context context)
	{
        setBackgroundColor(Color.rgb(48, 48, 48));
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.trainingmodedraweritems, this, true);

	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		final int count = getChildCount();

	    final int paddingLeft = getPaddingLeft();
	    final int paddingTop = getPaddingTop();
	    final int paddingRight = getPaddingRight();
	    final int paddingBottom = getPaddingBottom();
	    
	    final int widthUsed = r - l;
        final int widthAvailable = widthUsed - paddingRight;
        final int widthSpec = MeasureSpec.makeMeasureSpec(widthUsed, MeasureSpec.AT_MOST);

        final int heightUsed = b - t;
        final int heightAvailable = heightUsed - paddingBottom;
        
        // centerX is the midpoint between the left padding and the width minus the right padding;
        // with a width of 400 and 10 px padding on each side it is (390 - 10) / 2 + 10 = 200.
        final int centerX = (widthAvailable - paddingLeft) / 2 + paddingLeft;
        final int maxHeight = heightAvailable - paddingTop;
        
        // Both texts are measured before the loop, whatever their visibility, so the list case
        // knows the combined header height regardless of the order the children come in.
        final View titleTv = findViewById(R.id.modeentrTitle);
        titleTv.measure(widthSpec, MeasureSpec.makeMeasureSpec(maxHeight,
                MeasureSpec.AT_MOST));
        int titleTvHeight = titleTv.getMeasuredHeight();
        final View helpTv = findViewById(R.id.modeentrHelp);
        helpTv.measure(widthSpec, MeasureSpec.makeMeasureSpec(maxHeight,
                MeasureSpec.AT_MOST));
        titleTvHeight += helpTv.getMeasuredHeight();
        // bottom of the title, where the help text starts
        int posY = 0;

	    
	    for (int i = 0; i < count; i++)
	    {
	        final View child = getChildAt(i);
	        if (child.getVisibility() != GONE)
	        {
	            final int childId = child.getId();
	        	switch(childId)
                {
	            	case R.id.modeentrTitle:
                	{
                        child.measure(widthSpec,
                                MeasureSpec.makeMeasureSpec(maxHeight,
                                        MeasureSpec.AT_MOST));
                        final int cw = child.getMeasuredWidth();
                        final int ch = child.getMeasuredHeight();
                        posY = ch;
                        // The title is centered at the top, and its height is kept in posY for the
                        // help text; if the help text came before the title in child order it
                        // would be placed at 0.
                        child.layout(centerX - cw / 2, 0,
                        		centerX + cw / 2,
                        		ch / 2 + ch / 2);
	            		break;
                	}
	            	case R.id.modeentrHelp:
                	{
                        child.measure(widthSpec,
                                MeasureSpec.makeMeasureSpec(maxHeight,
                                        MeasureSpec.AT_MOST));
                        final int cw = child.getMeasuredWidth();
                        final int ch = child.getMeasuredHeight();
                        child.layout(centerX - cw / 2, posY,
                        		centerX + cw / 2,
                        		posY + ch / 2 + ch / 2);
	            		break;
                	}
	            	case R.id.modeentrContentScrollView:
                	{
                        // The list gets the full width and exactly the height left under the two
                        // texts. With maxHeight 800, a title of 60 and help of 40, it is measured
                        // at 700 and laid out from 100 to 800, since maxHeight - maxHeight2 equals
                        // the header height.
                        final int maxHeight2 = maxHeight - titleTvHeight;
	        	        child.measure(MeasureSpec.makeMeasureSpec(widthUsed,
	        	                                                  MeasureSpec.EXACTLY),
	        	                      MeasureSpec.makeMeasureSpec(maxHeight2,
	        	                                                  MeasureSpec.EXACTLY));
	        	        child.layout(0, maxHeight - maxHeight2, widthUsed, maxHeight);
	            		break;
                	}
                }
	        }
	    }
	}
	
}
