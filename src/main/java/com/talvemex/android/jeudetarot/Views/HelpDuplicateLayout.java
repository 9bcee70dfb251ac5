/*
 * Inflates the helpduplicate layout and places its children by id. helpDuplicateBottomView fills
 * the whole group, and helpDuplicateHtmlWebViev sits inset by a 16dp margin on every side.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;

public class HelpDuplicateLayout extends ViewGroup {
	
	public HelpDuplicateLayout (Context context) {
		super (context);
		// Inflation in both constructors attaches the layout's views directly as children of this
		// group.
		init(context);
	}

	public HelpDuplicateLayout (Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init (Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.helpduplicate, this, true);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		int parentWidth = r - l;
		int parentHeight = b - t;
		int halfWidth = parentWidth / 2;
		int halfHeight = parentHeight / 2;
		// 16dp becomes pixels through the display density. At density 3 that is 48 pixels, so a
		// 1080-wide group leaves the inset child 984 wide, from 48 to 1032.
		int Margin =  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics());
	
		for (int index = 0; index < count; index++) {
			final View child = getChildAt(index);
			if (child.getVisibility() != GONE) {

				int height, width;
				int specWidthSize, specHeightSize;
				
				switch (child.getId()) {
				case R.id.helpDuplicateBottomView:
					// Measured with EXACTLY so the backdrop is exactly the group's size, whatever
					// its own preferences.
					specWidthSize = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY);
					specHeightSize = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY);
					child.measure(specWidthSize, specHeightSize);
					width = parentWidth;
					height = parentHeight;
					child.layout(0, 0, width, height);
					break;
				case R.id.helpDuplicateHtmlWebViev:
					{
						// Width and height each lose twice the margin, one for each side. A group
						// smaller than 2*Margin would give a negative size.
						specWidthSize = MeasureSpec.makeMeasureSpec(parentWidth - 2*Margin, MeasureSpec.EXACTLY);
						specHeightSize = MeasureSpec.makeMeasureSpec(parentHeight - 2*Margin, MeasureSpec.EXACTLY);
						child.measure(specWidthSize, specHeightSize);
						width = parentWidth - 2*Margin;
						height = parentHeight - 2*Margin;
						child.layout(Margin, Margin, width + Margin, height + Margin);
					} break;
				// Children with any other id are neither measured nor placed.
				default:
					break;
				}
			}
		}
	}
}
