/*
 * A dark grey panel that shows a help title above scrollable help text and positions both itself.
 * The constructors inflate the child views. initItems then fills in the two texts, takes text
 * sizes and padding from the shared GlobalVariables singleton, and asks for a new layout. onLayout
 * centres the title near the top and gives the scroll view the lower 88% of the padded height.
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

public class HelpDrawerItemsLayout extends ViewGroup {
		
	public HelpDrawerItemsLayout (Context context) {
		super (context);
		// Both constructors inflate here, so initItems can find its text views by id right after
		// construction.
		init(context);
	}

	public HelpDrawerItemsLayout (Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void initItems(String TitleString, String ContentString) {
		GlobalVariables gGlobalVariables = GlobalVariables.getInstance();
		
		// Initialize title
		TextView textview = (TextView) findViewById(R.id.helpTitleTextView);
		textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, gGlobalVariables.gBigTextSize);
		textview.setText(TitleString);

		// Initialize Content
		int Margin = (14 * gGlobalVariables.gScreenWidthPixels)/1000;
		// The padding is 1.4% of screen width horizontally and 2% of screen height vertically,
		// truncated by integer division. A 1080x1920 screen gives 15 and 38 pixels.
		int HalfMargin = (20 * gGlobalVariables.gScreenHeightPixels)/1000;
		textview = (TextView) findViewById(R.id.helpContentTextView);
		textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, gGlobalVariables.gNormalTextSize);
		textview.setPadding(Margin, HalfMargin, Margin, HalfMargin);
		textview.setText(ContentString);

		// The text and its size may have changed, so the layout is redone. That re-measures the
		// title for centring.
		this.requestLayout();
	}

	private void init (Context context) {
		this.setBackgroundColor(Color.rgb(48,48,48));
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing true for attachToRoot adds the inflated views straight into this group, which is
		// why onLayout sees them as its own children.
		inflater.inflate(R.layout.helpdraweritems, this, true);
	}
	
	/**
	 * Children are measured here during layout rather than in a measure pass, using the size this
	 * group was given.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int fullWidth = r - l;
		int parentWidth = fullWidth - getPaddingRight();
		int parentHeight = b - t - getPaddingBottom();
		int paddedWidth = parentWidth - paddingLeft;
		int halfWidth = paddedWidth / 2;
		int paddedHeight = parentHeight - paddingTop;
		int halfHeight = paddedHeight / 2;

		for (int index = 0; index < count; index++) {
			final View child = getChildAt(index);
			if (child.getVisibility() != GONE) {

				int height, width;
				int specMode = MeasureSpec.AT_MOST;
				int specWidthSize = MeasureSpec.makeMeasureSpec(paddedWidth, specMode);
				int specHeightSize = MeasureSpec.makeMeasureSpec(paddedHeight, specMode);
				
				// Only these two ids get measured and placed. Any other child keeps whatever
				// bounds it had.
				switch (child.getId()) {
				case R.id.helpTitleTextView:
					child.measure(specWidthSize, specHeightSize);
					width = child.getMeasuredWidth();
					height = child.getMeasuredHeight();
					// The top gap is 3% of the padded height, so 1000 gives 30. Centring uses the
					// full width without padding, so a 400-wide title in a 1000-wide panel spans
					// 300 to 700.
					final int topMargin = (3 * paddedHeight)/100;
					final int halfWidgetWidth = width / 2;
					final int halfParentWidth = fullWidth / 2;
					child.layout(halfParentWidth-halfWidgetWidth, topMargin, halfParentWidth + halfWidgetWidth, topMargin + height);
					break;
				case R.id.helpContentScrollView:
					width = fullWidth;
					// The height is forced to 88% of the padded height, and the bottom is set at
					// paddedHeight. With 1000 the view spans 120 to 1000, leaving the top 12% for
					// the title.
					height = (88 * paddedHeight)/100;
					specMode = MeasureSpec.EXACTLY;
					specWidthSize = MeasureSpec.makeMeasureSpec(width, specMode);
					specHeightSize = MeasureSpec.makeMeasureSpec(height, specMode);
					child.measure(specWidthSize, specHeightSize);
					child.layout(0, paddedHeight - height, fullWidth, paddedHeight);
					break;
				}
			}
		}
	}
}
