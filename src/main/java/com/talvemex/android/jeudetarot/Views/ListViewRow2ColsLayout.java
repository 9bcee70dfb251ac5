/*
 * Lays out a two-column row: a left text aligned toward the start and a right text aligned toward
 * the end, each vertically centred. The row height is the left text's natural height. onLayout
 * measures each text with AT_MOST limits taken from its percentage share of the width less
 * padding. Widths smaller than the share therefore leave blank space between the two texts.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class ListViewRow2ColsLayout extends ViewGroup {

	public ListViewRow2ColsLayout(Context context) {
		super(context);
		
		init(context);
	}
	
	public ListViewRow2ColsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	
	private void init(Context context) {
		
	}
	
	/**
	 * The left text is measured at most the offered width wide and at most gScreenHeightPixels
	 * tall, and its height becomes the row height with no margin added. Without that child, the
	 * offered height size is used.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int modeWidth   = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize   = MeasureSpec.getSize(widthMeasureSpec);
		
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		int viewHeight = heightSize;
		View leftTextView = findViewById(R.id.listrowLeftTextView);
		
		if (leftTextView != null) {
			
			int widthMeasureSpecLT = MeasureSpec.makeMeasureSpec( widthSize, MeasureSpec.AT_MOST); 
		    int heightMeasureSpecLT = MeasureSpec.makeMeasureSpec( GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST);
		    
			leftTextView.measure( widthMeasureSpecLT, heightMeasureSpecLT);
			viewHeight = leftTextView.getMeasuredHeight();
		}
		
		setMeasuredDimension(widthSize, viewHeight);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		int count = getChildCount();		
		int width = r - l;
		int height = b - t;
		int xc = width / 2;
		int yc = height / 2;

		View view = null;
		
		// 4 dp in pixels, truncated by the cast, e.g. 8 px at density 2.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		
		for(int i = 0; i < count; i++) {

			view = getChildAt(i);
			
			if (view.getVisibility() != GONE) {

				int vid = view.getId();
				
				switch (vid) {
				
				// The left text may use up to 65% of the row less two paddings, and starts 2% plus
				// one padding in. Width 1000 and padding 8 allow up to 634 px, starting at 28.
				case R.id.listrowLeftTextView: {
					
					int width_left = 65 * width / 100;
					
					view.measure( MeasureSpec.makeMeasureSpec(width_left - 2 * padding, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));														
					
					int childwidth = view.getMeasuredWidth();
					int childheight = view.getMeasuredHeight();
					
					int childleft = ( 2 * width / 100 ) + padding;
					int childtop  = yc - (childheight / 2);
					
					view.layout(childleft, childtop, childleft + childwidth, yc + (childheight / 2));
					
				} break;
				
				case R.id.listrowRightTextView: {
					
					// The right text may use up to 35% less two paddings, and its right edge is
					// pinned one padding inside 98% of the width. Width 1000, padding 8 and a 100
					// px text give left 872 and right 972.
					int width_right = 35 * width / 100;
										
					int width_right_2P = ( 98 * width / 100 );
					
					view.measure( MeasureSpec.makeMeasureSpec(width_right - 2 * padding, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));														
					
					int childwidth = view.getMeasuredWidth();
					int childheight = view.getMeasuredHeight();
					
					int childleft = width_right_2P - childwidth - padding;
					int childtop  = yc - (childheight / 2);
					
					view.layout(childleft, childtop, childleft + childwidth, yc + (childheight / 2));
					
				} break;
	
				} // Note : - eof (switch statement)
	
			}     // Note : - eof (if view NOT gone)
		 }        // Note : - eof (for statement)
	 }
}
