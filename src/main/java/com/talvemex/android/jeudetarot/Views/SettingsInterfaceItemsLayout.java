/*
 * Stacks a horizontally centred title above a scroll view inside this view group's padding,
 * computing both positions in onLayout; measuring the view itself is left to ViewGroup. init
 * attaches the two children from a layout resource. The title is measured once before the loop so
 * its height can set the scroll view's top, then measured again when the loop reaches it.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;

	public class SettingsInterfaceItemsLayout extends ViewGroup{
		
		public SettingsInterfaceItemsLayout(Context context) {
			super(context);
			init(context);
		}

		public SettingsInterfaceItemsLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}
		
		private void init(Context context) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
			inflater.inflate(R.layout.settingsinterfaceitems, this, true);
		}
		
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {

			int count = getChildCount();
			
			int paddingLeft, paddingTop;
			
			int i;
		
			paddingLeft = getPaddingLeft();	
			paddingTop = getPaddingTop();
			
			int right = r - l - getPaddingRight();
			int bottom = b - t - getPaddingBottom();
			
			int w = right - paddingLeft;
			
			// horizontal center
			int c = w / 2 + paddingLeft;
			
			int h = bottom - paddingTop;
			
			// Measured ahead of the loop because d, which places both children, depends on the
			// title's height.
			View title = findViewById(R.id.settingsinterfaceTitle);
			title.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
			
			// the scroll view starts below the title
			int d = ((h * 10) / 100) + title.getMeasuredHeight() / 2;
			
			for (i = 0; i < count; i++) {
				
				View chd = getChildAt(i);

				if (chd.getVisibility() != GONE) {

					switch (chd.getId()) {
					
						case R.id.settingsinterfaceTitle:
							
							chd.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST),
									MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
							int a = chd.getMeasuredWidth();
							int h10 = chd.getMeasuredHeight() / 2;
							// The centre is half a title height above d, so the title's bottom
							// edge sits at d. Example: h = 1000 and an 80 px title give d = 140,
							// and the title spans 60–140 from the view top, not from paddingTop.
							int midY = d - h10;
							chd.layout(c - a / 2, midY - h10, c + a / 2, midY + h10);
							break;

						case R.id.settingsinterfaceContentScrollView:
							// An exact height of h − d fills from paddingTop + d down to bottom,
							// matching the layout call.
							chd.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
									MeasureSpec.makeMeasureSpec(h - d, MeasureSpec.EXACTLY));

							chd.layout(paddingLeft, paddingTop + d, right, bottom);
							break;

						default:
							break;
					}
				}
			}
		}
	}
