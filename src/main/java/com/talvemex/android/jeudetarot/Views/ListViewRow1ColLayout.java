/*
 * Lays out a row holding one text child centred both ways. The row is as wide as offered and
 * exactly as tall as that text's natural height, with no added margin.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class ListViewRow1ColLayout extends ViewGroup {

	public ListViewRow1ColLayout(Context context) {
		super(context);
		
		init(context);
	}
	
	public ListViewRow1ColLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	
	private void init(Context context) {
		
	}
	
	/**
	 * The text child is measured at most the offered width wide and at most gScreenHeightPixels
	 * tall, and its measured height becomes the row height. If it is missing, the offered height
	 * size is used.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int modeWidth   = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize   = MeasureSpec.getSize(widthMeasureSpec);
		
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		int viewHeight = heightSize;
		View textView = findViewById(R.id.listrowTextView);
		
		if (textView != null) {
			
		    int widthMeasureSpecUp2 = MeasureSpec.makeMeasureSpec( widthSize, MeasureSpec.AT_MOST); 
		    int heightMeasureSpecUp2 = MeasureSpec.makeMeasureSpec( GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST);
		    
		    textView.measure(widthMeasureSpecUp2, heightMeasureSpecUp2);
		    viewHeight = textView.getMeasuredHeight();
		}
		
		setMeasuredDimension(widthSize, viewHeight);  
	}
	
	/**
	 * Every non-GONE child is re-measured with AT_MOST bounds of the final row size, but only the
	 * text child is placed.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		int width = r - l;  int height = b - t;  int xc = width / 2;  int yc = height / 2;
		
		int count = getChildCount();
		
		for(int i = 0; i < count; i++) {
			
			View view = getChildAt(i);			
			if(view.getVisibility() != GONE) {
				
				view.measure( MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
				
				int childwidth = view.getMeasuredWidth();
				int childheight = view.getMeasuredHeight();
				
				int childleft = 0;
				int childtop = 0;

				int vid = view.getId();
		
				if (vid == R.id.listrowTextView) {

						// Centring example: a row of 400 × 50 and a 120 × 30 child give bounds
						// 140, 10, 260, 40. With an odd child size, the halving drops a pixel.
						childleft = xc - (childwidth / 2);
						childtop  = yc - (childheight / 2);
	
					view.layout(childleft, childtop, xc + (childwidth / 2), yc + (childheight / 2));
				}  

			} // Note : - eof (if view NOT gone)
		} // Note : - eof (for statement)
	}
}
