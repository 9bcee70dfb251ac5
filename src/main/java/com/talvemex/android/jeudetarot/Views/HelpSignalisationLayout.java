/*
 * Hosts the signalling help screen inflated from helpsignalisation. It lays out two children by
 * id: a full-size background and an HTML view kept 16 dp away from each edge.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;

public class HelpSignalisationLayout extends ViewGroup {
	
	//==== layout constructor
	public HelpSignalisationLayout(Context context) {
		super(context);
		init(context);
	}
	public HelpSignalisationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		// ==== inflating the view with the layout
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with attachToRoot true, so the layout's views become this group's children and
		// onLayout can match them by id.
		inflater.inflate(R.layout.helpsignalisation, this, true);
	}
	
	//==== the layout of the signalling help is made.
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int count = getChildCount();

        int width = right - left;
        int height = bottom - top;

		int centerX = width/2;
		int centerY = height/2;
		
		// Margin in pixels for 16 dp at the current screen density, for example 48 px at density
		// 3.
		int offset = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		
		//==== go through all the views and display them
		for (int i = 0; i < count; i++)
        {
			final View child = getChildAt(i);

			if (child.getVisibility() != GONE)
			{
				final int childId = child.getId();

				switch (childId) {
				// Measured EXACTLY at the full width and height, so the background covers the
				// whole area behind the HTML view.
				case R.id.helpSignalisationBottomView:
					//==== position bottom view
					child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
					child.layout(0, 0, width, height);
					break;
				// With a 48 px offset on a 1200 x 900 area, the view is measured 1104 x 804 and
				// placed from (48, 48) to (1152, 852). Views with any other id are left unplaced.
				case R.id.helpSignalisationHtmlWebViev:
					//==== position html help view
					child.measure(MeasureSpec.makeMeasureSpec(width-(offset*2), MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec(height-(offset*2), MeasureSpec.EXACTLY));
					child.layout(offset, offset, width-(offset), height-(offset));
					break;
				}
			}
		}
	}
}
