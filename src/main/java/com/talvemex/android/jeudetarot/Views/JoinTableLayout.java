/*
 * Shows the join-table overlay inflated from jointable. Any touch-down hides it, and every touch
 * event reaching it is consumed, so views beneath do not get them while it is shown.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;

public class JoinTableLayout extends ViewGroup {
	
	//==== members
	Context mContext						= null;
	
	//==== constructors
	public JoinTableLayout(Context context) {
		super(context);
		init(context);
	}
	public JoinTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	private void init(Context context) {
		mContext = context;
		
		//==== inflate layout
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.jointable, this, true);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN)
		{
			// GONE rather than INVISIBLE also frees its space in the parent layout.
			this.setVisibility(View.GONE);
		}
		
		// Returning true claims the whole gesture, including the events that follow the first
		// down.
		return true;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int i;
        int count = getChildCount();
        
        // The area inside the padding, measured from this view's own origin.
        int parentLeft = getPaddingLeft();
	    int parentTop = getPaddingTop();
	    int parentRight= r-l - getPaddingRight();
	    int parentBottom=b-t- getPaddingBottom();
	    int parentWidth = parentRight-parentLeft;
	    int parentHeight = parentBottom-parentTop;
	    int parentCenterH = parentWidth/2;
	    int parentCenterV = parentHeight/2;

	    for (i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE) continue;

		    int childId = child.getId();
		    switch (childId)
		    {
		    // Only the background child is measured and placed here; it fills the padded area
		    // exactly.
		    case R.id.jointableBottomView:
		    	//==== position background
	    		child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY));
	            child.layout(parentLeft, parentTop, parentRight, parentBottom);
	            break;
		    }
		}		
	}
}
