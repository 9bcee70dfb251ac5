/*
 * Lays out a five-column header row over a full-size background view. The columns are rank, name,
 * score, points and percent, from left to right. Row height comes from the name child's natural
 * height plus a 3 dp margin above and below. onLayout gives every recognised child an EXACTLY
 * measure at a fixed percentage of the final width and centres it vertically on the row. The
 * switch order differs from the visual order, so only perc_left decides where a column lands.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class ListViewRoomPlayersHeaderLeJournalierLayout extends ViewGroup {

	public ListViewRoomPlayersHeaderLeJournalierLayout(Context context) {
		super(context);
		
		init(context);
	}
	
	public ListViewRoomPlayersHeaderLeJournalierLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	
	private void init(Context context) {
		
	}
	
	/**
	 * The name child is measured with AT_MOST bounds of the offered width and gScreenHeightPixels.
	 * Only its measured height is kept; its width is set again in onLayout. Without a name child,
	 * the offered height size is used as is. Example: name height 40 and margin 6 give a row of
	 * 52.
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
		
		// The int cast truncates, so at density 2.625 the margin is 7 px, not 7.875.
		int nMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		
		int w = widthSize;
		int h = viewHeight + (2 * nMargin);
		
		setMeasuredDimension(w, h);  
	}
	
	/**
	 * GONE children are skipped, and ids without a case are left unmeasured and unplaced. Each
	 * column's height is the row height minus both margins, centred on yc.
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
				
				case R.id.listrowHeaderBackgroundView: {
					
					// The background is stretched over the full row, ignoring the margin.
					view.measure( MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
					view.layout(0, 0, width, height);
					
				} break;
				
					case R.id.listrowNameTextView: {
						
						// The name column runs from 20% to 55% minus one margin: width 1000 and
						// margin 6 give 200 to 544.
						int perc_width  = ( 35 * width  / 100 ) - nMargin;
						int perc_height = height - ( 2 * nMargin );
						int perc_left =  ( 20 * width  / 100 );						
						int perc_yc = yc;
						
						view.measure( 	MeasureSpec.makeMeasureSpec(perc_width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(perc_height, MeasureSpec.EXACTLY));						
						view.layout(   	perc_left, perc_yc - (perc_height / 2), perc_left + perc_width, perc_yc + (perc_height / 2));	
						
						break;
					}
				
					case R.id.listrowPercentTextView: {
							 								
						// The rightmost column starts at 85%. Dropping one margin leaves it ending
						// 6 px before the edge: 850 to 994.
						int perc_width  = ( 15 * width  / 100 ) - nMargin;
						int perc_height = height - ( 2 * nMargin );
						int perc_left = ( 85 * width / 100 );
						int perc_yc = yc;
												
						view.measure( 	MeasureSpec.makeMeasureSpec(perc_width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(perc_height, MeasureSpec.EXACTLY));						
						view.layout( 	perc_left, perc_yc - (perc_height / 2), perc_left + perc_width, perc_yc + (perc_height / 2));
						
						break;
					}
	
					case R.id.listrowPointsTextView: {
						
						// Covers 70% to 85% less a margin: 700 to 844 for width 1000.
						int perc_width  = ( 15 * width  / 100 ) - nMargin;
						int perc_height = height - ( 2 * nMargin );
						int perc_left = ( 70 * width / 100 );
						int perc_yc = yc;
												
						view.measure( 	MeasureSpec.makeMeasureSpec(perc_width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(perc_height, MeasureSpec.EXACTLY));						
						view.layout( 	perc_left, perc_yc - (perc_height / 2), perc_left + perc_width, perc_yc + (perc_height / 2));
					
						break;
					}
					
					case R.id.listrowRankTextView: {
					
						// The rank column sits first at the left edge. It is inset by a margin on
						// both sides, so it spans 6 to 194 for width 1000, leaving a 6 px gap
						// before the name at 200.
						int perc_width  = ( 20 * width  / 100 ) - ( 2 * nMargin );
						int perc_height = height - ( 2 * nMargin );
						int perc_left =  nMargin;						
						int perc_yc = yc;
						
						view.measure( 	MeasureSpec.makeMeasureSpec(perc_width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(perc_height, MeasureSpec.EXACTLY));						
						view.layout(   	perc_left, perc_yc - (perc_height / 2), perc_left + perc_width, perc_yc + (perc_height / 2));
						
						break;
					}
					
					case R.id.listrowScoreTextView: {
					 								
						// Covers 55% to 70% less a margin: 550 to 694 for width 1000.
						int perc_width  = ( 15 * width  / 100 ) - nMargin ;
						int perc_height = height - ( 2 * nMargin );
						int perc_left = ( 55 * width / 100 );
						int perc_yc = yc;
						
						view.measure( 	MeasureSpec.makeMeasureSpec(perc_width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(perc_height, MeasureSpec.EXACTLY));						
						view.layout( 	perc_left, perc_yc - (perc_height / 2), perc_left + perc_width, perc_yc + (perc_height / 2));
						
						break;
					}
							
				} // Note : - eof (switch statement)
			}     // Note : - eof (if view NOT gone)
		}         // Note : - eof (for statement)
	}
}
