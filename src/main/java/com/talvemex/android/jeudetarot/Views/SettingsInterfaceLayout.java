/*
 * Places two inflated children in onLayout, measuring each exactly first. One fills the whole
 * view; the other is inset 5 dp from the left, top and bottom but reaches the right edge. GONE
 * children and other ids are skipped.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;

public class SettingsInterfaceLayout extends ViewGroup{

	public SettingsInterfaceLayout(Context context) {
		super(context);
		init(context);
	}

	public SettingsInterfaceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.settingsinterface, this, true);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int i;

		// 5 dp converted to pixels for the display density; it serves as the inset for the items
		// layout.
		int t5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		
		int count = getChildCount();
		int w = r - l;
		int h = b - t;

		for (i = 0; i < count; i++) {

			View chd = getChildAt(i);

			if (chd.getVisibility() == GONE) {
				continue;
			}

			switch (chd.getId()) {
			case R.id.settingsinterfaceBottomView:
				chd.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
				chd.layout(0, 0, w, h);
				break;
			case R.id.settingsinterfaceItemsLayout:
				// w95 + t5 equals w, so there is no right inset, while h95 + t5 is h minus 5 dp.
				// For example, at density 2, t5 = 10 and an 800×600 view gives the child 10,10 to
				// 800,590.
				int w95 = w - t5;
				int h95 = h - 2 * t5;
				chd.measure(MeasureSpec.makeMeasureSpec(w95, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(h95, MeasureSpec.EXACTLY));
				chd.layout(t5, t5, w95 + t5, h95 + t5);
				break;
			default:
				break;
			}
		}
	}
}
