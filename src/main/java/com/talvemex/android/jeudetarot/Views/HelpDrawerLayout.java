/*
 * A full-screen overlay that slides a help panel in from the right edge over a dimming backdrop.
 * show fills the panel through HelpDrawerItemsLayout.initItems and makes the overlay visible. It
 * then snaps the panel just off-screen and the backdrop to transparent before animating the panel
 * into place and fading the backdrop in. hide runs the reverse and makes the overlay invisible
 * once the slide ends. The panel width mMenuSize is computed in onLayout, so a layout pass must
 * happen before show can aim the panel correctly. A touch left of the panel calls hide.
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

public class HelpDrawerLayout extends ViewGroup {
	/**
	 * Flips as soon as show or hide starts its animation, not when the animation finishes.
	 */
	private boolean mExpanded = false;
	/**
	 * Panel width in pixels, recomputed on every layout. It stays 0 until the first layout.
	 */
	private int mMenuSize;
	
	public HelpDrawerLayout (Context context) {
		super (context);
		init(context);
	}

	public HelpDrawerLayout (Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public boolean isExpanded() {
		return mExpanded; 
	}
	public void show(String TitleString, String ContentString) {
		this.setVisibility(VISIBLE);

		final HelpDrawerItemsLayout itemsLayout = (HelpDrawerItemsLayout) findViewById(R.id.helpDrawerItemsLayout);
		final View bottomview = findViewById(R.id.helpDrawerBottomView);
		itemsLayout.initItems(TitleString, ContentString);
		
	    AnimatorSet initAnim = new AnimatorSet();
	    // These zero-length animators reset the panel to X equal to the screen width, just past
	    // the right edge, and the backdrop to alpha 0. Each opening therefore starts from the same
	    // place, whatever state an earlier animation left behind.
	    initAnim.playTogether(
	            ObjectAnimator.ofFloat(itemsLayout, "X", GlobalVariables.getInstance().gScreenWidthPixels).setDuration(0),
	            ObjectAnimator.ofFloat(itemsLayout, "Y", 0).setDuration(0),
	            ObjectAnimator.ofFloat(bottomview, "alpha", 0, 0).setDuration(0)
	            );

	    AnimatorSet slidingAnim = new AnimatorSet();
	    // The panel stops with its left edge at screen width minus mMenuSize. A 1080-pixel screen
	    // with a 518-pixel panel gives X = 562.
	    ObjectAnimator anim = ObjectAnimator.ofFloat(itemsLayout, "X", GlobalVariables.getInstance().gScreenWidthPixels - mMenuSize).setDuration(250);
	    ObjectAnimator alpha = ObjectAnimator.ofFloat(bottomview, "alpha", 0.618f).setDuration(250);
	    slidingAnim.setInterpolator(new LinearInterpolator());
	    slidingAnim.playTogether(anim, alpha);
	    
	    final AnimatorSet sequence = new AnimatorSet();
	    // Chaining the sets makes the reset finish before the slide starts.
	    sequence.play(initAnim).before(slidingAnim);
	    sequence.start();
	    
	    mExpanded = true;
	}
	
	public void hide() {
		mExpanded = false;
		final View bottomview = findViewById(R.id.helpDrawerBottomView);
		final HelpDrawerItemsLayout itemsLayout = (HelpDrawerItemsLayout) findViewById(R.id.helpDrawerItemsLayout);
	    AnimatorSet slidingAnim = new AnimatorSet();
	    ObjectAnimator surface = ObjectAnimator.ofFloat(itemsLayout, "X", GlobalVariables.getInstance().gScreenWidthPixels).setDuration(250);
	    ObjectAnimator bottomalpha = ObjectAnimator.ofFloat(bottomview, "alpha", 0).setDuration(250);
	    slidingAnim.setInterpolator(new LinearInterpolator());
	    slidingAnim.playTogether(surface, bottomalpha);
	    
	    final HelpDrawerLayout helpViewLayout = this;
	    slidingAnim.addListener(new AnimatorListenerAdapter() {
	    	@Override
	    	public void onAnimationEnd(Animator animation) {  
            	// The overlay becomes INVISIBLE only after the slide-out, so the panel stays
            	// visible while it moves. INVISIBLE still keeps its layout space.
            	helpViewLayout.setVisibility(INVISIBLE);
            }  
	    	}); 
	    slidingAnim.start();
	}

	private void init (Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.helpdrawer, this, true);
	}

	/**
	 * Returns true for every event, so the overlay consumes touches and views beneath it get none
	 * while it is visible.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent p_motionevent) {
		switch (p_motionevent.getAction()) {
		// touch down code
		case MotionEvent.ACTION_DOWN:
			// Only a press to the left of the panel's resting edge closes it. Presses on the panel
			// itself do nothing here.
			if (p_motionevent.getX() < GlobalVariables.getInstance().gScreenWidthPixels - mMenuSize) { 
				hide();
			} break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		}
		return true;		
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int parentWidth = r - l - getPaddingRight();
		int parentHeight = b - t - getPaddingBottom();
		int paddedWidth = parentWidth - paddingLeft;
		int halfWidth = paddedWidth / 2;
		int paddedHeight = parentHeight - paddingTop;
		int halfHeight = paddedHeight / 2;
		
		
		// Initialize Drawer width (48% of the screen width)
		final GlobalVariables gGlobalVar = GlobalVariables.getInstance();
		// The panel takes 48% of screen width, truncated: 100*48*1080 = 5184000, and dividing by
		// 10000 gives 518.
		mMenuSize = ((100*48 * gGlobalVar.gScreenWidthPixels))/10000;

		for (int index = 0; index < count; index++) {
			final View child = getChildAt(index);
			if (child.getVisibility() != GONE) {

				int height, width;
				int specMode = MeasureSpec.AT_MOST;
				int specWidthSize = MeasureSpec.makeMeasureSpec(paddedWidth, specMode);
				int specHeightSize = MeasureSpec.makeMeasureSpec(paddedHeight, specMode);
				// Each child is measured against the padded size, but the bounds below ignore the
				// measured size.
				child.measure(specWidthSize, specHeightSize);
				width = child.getMeasuredWidth();
				height = child.getMeasuredHeight();

				switch (child.getId()) {
				case R.id.helpDrawerBottomView:
					// The backdrop covers the whole padded area.
					child.layout(paddingLeft, paddingTop, parentWidth, paddingTop+paddedHeight);
					break;
				case R.id.helpDrawerItemsLayout:
					// The panel's layout slot sits flush right at mMenuSize wide. show and hide
					// then move it sideways through its X property.
					child.layout(parentWidth - mMenuSize,paddingTop,parentWidth,paddingTop+paddedHeight );
					break;
				default:
					break;
				}
			}
		}
	}
}
