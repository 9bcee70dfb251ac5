/*
 * Slides a selection menu in from the right edge of the screen over a dimmed backdrop, and slides
 * it back out. show fills the inner SelectDrawerItemsLayout, snaps it just past the screen's right
 * edge and animates it to rest while the backdrop's alpha rises. hide reverses this and makes the
 * whole view invisible when its animation ends. onLayout computes the menu width that show and
 * onTouchEvent also read. mExpanded reports the open state from the moment show or hide is called,
 * not when the animation finishes.
 */
package com.talvemex.android.jeudetarot.Views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

import java.util.Hashtable;

public class SelectDrawerLayout extends ViewGroup {
	/**
	 * Menu width in pixels, 48% of the screen width, set in onLayout. show and onTouchEvent use
	 * the value from the last layout pass.
	 */
	private int mMenuSize;
	private boolean mExpanded = false;
	
	public SelectDrawerLayout(Context context) {
		super(context);
		init(context);
	}

	public SelectDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	public void show(OnClickListener standardListener, int menuTag, String title, Hashtable<String, String> dictionary, int selected) {
		
		// set the main view visibility to VISIBLE
		setVisibility(View.VISIBLE);
		
		// get and setup the two main views
		SelectDrawerItemsLayout selectDrawerItemsLayout = (SelectDrawerItemsLayout)findViewById(R.id.selectDrawerItemsLayout);
		View selectDrawerBottomView = findViewById(R.id.selectDrawerBottomView);
		
		// setup the items in the SelectDrawerItemsLayout view
		selectDrawerItemsLayout.initItems(standardListener, menuTag, title, dictionary, selected);
		
		// init animations
		AnimatorSet set1 = new AnimatorSet();
		// Zero-duration animators put the menu at the screen's right edge and y 0, and make the
		// backdrop fully transparent, so each opening starts from the same place.
		ObjectAnimator ox1 = ObjectAnimator.ofFloat(selectDrawerItemsLayout, "X", GlobalVariables.getInstance().gScreenWidthPixels).setDuration(0);
		ObjectAnimator oy1 = ObjectAnimator.ofFloat(selectDrawerItemsLayout, "Y", 0).setDuration(0);
		ObjectAnimator oa1 = ObjectAnimator.ofFloat(selectDrawerBottomView, "alpha", 0.0f, 0.0f).setDuration(0);
		set1.playTogether(ox1, oy1, oa1);
		
		// animation: slide menu in from the right
		AnimatorSet set2 = new AnimatorSet();
		// The target x leaves exactly mMenuSize pixels of menu on screen. On a 1080-pixel screen
		// mMenuSize is 518, so the menu stops at x 562.
		ObjectAnimator ox2 = ObjectAnimator.ofFloat(selectDrawerItemsLayout, "X", GlobalVariables.getInstance().gScreenWidthPixels - mMenuSize).setDuration(250/*select drawer slide duration*/);
		ObjectAnimator oa2 = ObjectAnimator.ofFloat(selectDrawerBottomView, "alpha", 0.618f).setDuration(250/*select drawer slide duration*/);
		set2.setInterpolator(new LinearInterpolator());
		set2.playTogether(ox2, oa2);
		
		// final animation
		AnimatorSet set3 = new AnimatorSet();
		// set1 plays before set2, so the snap to the start position is done before the slide
		// begins.
		set3.play(set1).before(set2);
		set3.start();

		mExpanded = true;
	}
	
	public void hide() {
		// The flag is cleared at once, so isExpanded is false while the menu is still sliding out.
		mExpanded = false;
		
		View selectDrawerBottomView = findViewById(R.id.selectDrawerBottomView);
		
		// get the select drawer items layout
		final SelectDrawerItemsLayout selectDrawerItemsLayout = (SelectDrawerItemsLayout)findViewById(R.id.selectDrawerItemsLayout);
		
		// animation: slide menu out to the right
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator ox = ObjectAnimator.ofFloat(selectDrawerItemsLayout, "X", GlobalVariables.getInstance().gScreenWidthPixels).setDuration(250/*select drawer slide duration*/);
		ObjectAnimator oa = ObjectAnimator.ofFloat(selectDrawerBottomView, "alpha", 0.0f).setDuration(250/*select drawer slide duration*/);
		set.setInterpolator(new LinearInterpolator());
		set.playTogether(ox, oa);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Only after the slide does the whole drawer, backdrop included, become invisible.
				setVisibility(View.INVISIBLE);
			}			
		});
    	set.start(); 
	}
	
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.selectdrawer, this, true);
	}


	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// Only a press left of the menu's resting edge closes it; a press at or right of that edge
		// does nothing here.
		if (action == MotionEvent.ACTION_DOWN && ev.getX() < (GlobalVariables.getInstance().gScreenWidthPixels - mMenuSize)) {			
			hide();
		}
		// Returning true claims every touch that reaches this view, including those ignored above.
		return true;
	}
	
	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {

		int count = getChildCount();
		
		int paddingStart = getPaddingLeft();
        int paddingTop = getPaddingTop();

        int width = arg3 - arg1;
        int height = arg4 - arg2;
        int paddingEnd = width - getPaddingRight();
        int paddingBottom = height - getPaddingBottom();

        width = paddingEnd - paddingStart;
        int width2 = width / 2;
        height = paddingBottom - paddingTop;
        int height2 = height / 2;
        
        // compute the menu width (48 % of the screen width)
        mMenuSize = (GlobalVariables.getInstance().gScreenWidthPixels * 48) / 100;
        
		// lay out all container items
		for (int i = 0; i < count; i++) {
			
			// get child view
			View v = getChildAt(i);
			
			if (v.getVisibility() != View.GONE) {
				
				int id = v.getId();
				switch (id) {
				
				// the left and bottom view
    			case R.id.selectDrawerBottomView:
    			{
    				// lay out the view
    				v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
					// The backdrop fills the whole padded area behind the menu.
					v.layout(paddingStart, paddingTop, paddingEnd, paddingBottom); 
    				break;
    			}
    			
    			// the right view
    			case R.id.selectDrawerItemsLayout:
    			{
    				// lay out the view
    				v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
					// The menu is laid out flush with the right padding edge, mMenuSize wide and
					// full height. The animations in show and hide then move it horizontally.
					v.layout(paddingEnd - mMenuSize, paddingTop, paddingEnd, paddingBottom); 
    				break;
    			}
    			
    			}
			}
		}
	}
}
