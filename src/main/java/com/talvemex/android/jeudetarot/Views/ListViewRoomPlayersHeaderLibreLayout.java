/*
 * Lays out a header row holding one name child across the full width, drawn over a background view
 * that fills the row. onMeasure sizes the row from the name's natural height plus a 3 dp margin
 * top and bottom. onLayout then fits the name into the row minus that margin on every side.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class ListViewRoomPlayersHeaderLibreLayout extends ViewGroup {

	public ListViewRoomPlayersHeaderLibreLayout(Context context) {
		super(context);
		
		init(context);
	}
	
	public ListViewRoomPlayersHeaderLibreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	
	private void init(Context context) {
		
	}
	
	/**
	 * The row height is the name child's height when measured at most the offered width wide and
	 * at most gScreenHeightPixels tall, plus two margins. If the name child is absent, the offered
	 * height size is used. Example: 40 px text and a 6 px margin give 52 px.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int modeWidth   = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize   = MeasureSpec.getSize(widthMeasureSpec);
		
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		int viewHeight = heightSize;
		View nameTextView = findViewById(R.id.listrowNameTextView);
		
		if (nameTextView != null) {
			
		    int nameTextViewWidthMeasureSpec  = MeasureSpec.makeMeasureSpec( widthSize, MeasureSpec.AT_MOST); 
		    int nameTextViewHeightMeasureSpec = MeasureSpec.makeMeasureSpec( GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST);
		    
			nameTextView.measure(nameTextViewWidthMeasureSpec, nameTextViewHeightMeasureSpec);
		    viewHeight = nameTextView.getMeasuredHeight();
		}
		
		int nMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		
		int w = widthSize;
		int h = viewHeight + (2 * nMargin);
		
		setMeasuredDimension(w, h);  
	}
	
	/**
	 * Only non-GONE children with the two handled ids are measured and placed.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		int count = getChildCount();
		int width = r - l;
		int height = b - t;
		int xc = width / 2;
		int yc = height / 2;
		View view = null; 
		
		int nMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		
		for(int i = 0; i < count; i++) {
			
			view = getChildAt(i);
			
			if(view.getVisibility() != GONE) {
				
				int vid = view.getId();
				
				switch (vid) {
				
					case R.id.listrowNameTextView: {
						
					    // The name is measured to exactly the row minus a margin on each side,
					    // then laid out at those same bounds. Width 1000, height 52 and margin 6
					    // give x 6 to 994 and y 6 to 46.
					    view.measure( 	MeasureSpec.makeMeasureSpec(width - (2 * nMargin), MeasureSpec.EXACTLY), 
				    					MeasureSpec.makeMeasureSpec(height - (2 * nMargin), MeasureSpec.EXACTLY) );
					    
				    	int perc_width =  width -  ( 2 * nMargin );
				    	int perc_height = height - ( 2 * nMargin );
				   	 
				    	int top = yc - ( perc_height / 2 );
				    	int left = nMargin;
				    	int right = nMargin +   perc_width;
				    	int bottom = yc + ( perc_height / 2 );

			    		view.layout(left, top, right, bottom);

					} break;
					
					case R.id.listrowHeaderBackgroundView: {
						
						// The background covers the whole row, including the margins.
						view.measure( MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
						view.layout(0, 0, width, height);
						
					} break;
					
					// Any other child is neither measured nor placed.
					default:
						break;
				
				} // Note : - eof (switch statement) 
			}     // Note : - eof (if view NOT gone)
		 }        // Note : - eof (for statement)
	}
}
