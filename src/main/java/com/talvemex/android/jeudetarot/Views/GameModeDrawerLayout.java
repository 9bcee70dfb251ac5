/*
 * Slides a menu panel in from the right edge of the screen over a backdrop view, and slides it
 * back out when a touch lands left of the panel. onLayout measures the test-mode button among its
 * descendants to derive mMenuSize, the panel width. show, hide and onSystemUIVisibilityChanged
 * animate the panel's X toward gScreenWidthPixels minus that width (open) or gScreenWidthPixels
 * itself (closed), so a layout pass must run before those targets are right. mExpanded records
 * whether show or hide ran last and gates the realignment after a system UI change.
 */
package com.talvemex.android.jeudetarot.Views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class GameModeDrawerLayout extends ViewGroup {

    /**
     * Set true by show and false by hide as soon as each starts its animation, not when the
     * animation finishes.
     */
    private boolean mExpanded = false;
    
    /**
     * Recomputed on every onLayout; it stays 0 until the first layout pass, and show would then
     * slide the panel only to gScreenWidthPixels, fully past the right edge.
     */
    private int mMenuSize;

    public GameModeDrawerLayout(Context context) {
        super(context);
        init(context);
    }

    public GameModeDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public boolean isExpanded() {
    	return mExpanded;
    }

    public void show(int aNumOfPlayers, View.OnClickListener aClickListener) {
        setVisibility(View.VISIBLE);

        GameModeDrawerItemsLayout layout = (GameModeDrawerItemsLayout) findViewById(R.id.gameModeDrawerItemsLayout);
        layout.setItems(aNumOfPlayers);
        
        View bottomView = findViewById(R.id.gameModeDrawerBottomView);

        layout.initItems(aClickListener);

        // Zero-duration reset: parks the panel just past the right screen edge at the top and
        // makes the backdrop fully transparent, so each opening starts from the same place.
        AnimatorSet as0 = new AnimatorSet();
        as0.playTogether(
            ObjectAnimator.ofFloat(layout, "X", new float[]{GlobalVariables.getInstance().gScreenWidthPixels}).setDuration(0),
            ObjectAnimator.ofFloat(layout, "Y", new float[]{0}).setDuration(0),
            ObjectAnimator.ofFloat(bottomView,   "alpha", new float[]{0f, 0f}).setDuration(0));

        AnimatorSet as1 = new AnimatorSet();
        // A single-value ObjectAnimator starts from the property's current value, which as0 has
        // just set; with a 540-pixel menu on a 1080-pixel screen the panel ends at X = 540.
        ObjectAnimator moveIn = ObjectAnimator.ofFloat(layout, "X", new float[]{GlobalVariables.getInstance().gScreenWidthPixels-mMenuSize}).setDuration(250);         
        // Despite its name this raises the backdrop alpha from 0 to 0.618, leaving it partly
        // opaque behind the open panel.
        ObjectAnimator fadeOut  = ObjectAnimator.ofFloat(bottomView,   "alpha", new float[]{0.618f}).setDuration(250);

        as1.setInterpolator(new LinearInterpolator());
        as1.playTogether(moveIn, fadeOut);
       
        AnimatorSet as2 = new AnimatorSet();
        // as2 runs the reset to completion before the slide, so as1 starts from the reset values.
        as2.play(as0).before(as1);
        as2.start();        
        
        // Set immediately, so isExpanded already returns true while the slide-in is still running.
        mExpanded = true;
    }

    public void hide() {
    	mExpanded = false;
    	
        View bottomView = findViewById(R.id.gameModeDrawerBottomView);
        GameModeDrawerItemsLayout layout = (GameModeDrawerItemsLayout) findViewById(R.id.gameModeDrawerItemsLayout);
        
        AnimatorSet as1 = new AnimatorSet();
        ObjectAnimator moveOut = ObjectAnimator.ofFloat(layout, "X", new float[]{GlobalVariables.getInstance().gScreenWidthPixels}).setDuration(250);         
        ObjectAnimator fadeIn  = ObjectAnimator.ofFloat(bottomView,   "alpha", new float[]{0f}).setDuration(250);

        as1.setInterpolator(new LinearInterpolator());
        as1.playTogether(moveOut, fadeIn);
        final GameModeDrawerLayout gameModeViewLayout = this;
        // Visibility changes only after the 250 ms slide-out ends, so the motion stays on screen;
        // INVISIBLE rather than GONE keeps this view in the layout.
        as1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                gameModeViewLayout.setVisibility(View.INVISIBLE);
            }
        });
        as1.start();
    }
    
    /**
     * Only while expanded, slides the panel again toward the current gScreenWidthPixels minus
     * mMenuSize; the backdrop alpha is left unchanged.
     */
    public void onSystemUIVisibilityChanged() {
    	if (mExpanded) {
	        GameModeDrawerItemsLayout layout = (GameModeDrawerItemsLayout) findViewById(R.id.gameModeDrawerItemsLayout);
	
	        AnimatorSet as1 = new AnimatorSet();
	        ObjectAnimator moveIn = ObjectAnimator.ofFloat(layout, "X", new float[]{GlobalVariables.getInstance().gScreenWidthPixels-mMenuSize}).setDuration(250);         
	
	        as1.setInterpolator(new LinearInterpolator());
	        as1.playTogether(moveIn);
	       
	        as1.start();
    	}
    }

    private void init(Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.gamemodedrawer, this, true);
    }
    
    /**
     * Returns true for every event, so touches reaching this view go no further; only an
     * ACTION_DOWN with x below gScreenWidthPixels - mMenuSize (x < 540 in the example above)
     * closes the drawer.
     */
    @Override
    public boolean onTouchEvent(MotionEvent aEvent) {
    	if (aEvent.getAction() == MotionEvent.ACTION_DOWN) {
    		if (aEvent.getX() < GlobalVariables.getInstance().gScreenWidthPixels-mMenuSize) {
    			hide();
    		}
    	}
		return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        final int count = getChildCount();

        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();
        final int fullWidth = r - l;
        final int fullHeight = b - t;

        final int innerRight = fullWidth - paddingRight;
        final int innerBottom = fullHeight - paddingBottom;
        final int innerWidth = innerRight - paddingLeft;
        final int innerHeight = innerBottom - paddingTop;
        
        // layout testmode button
        int horizontalPadding = 14*GlobalVariables.getInstance().gScreenWidthPixels / 1000;
        // Integer-truncated 1.4% of screen width and 2% of screen height: on a 1080x1920 screen,
        // 14*1080/1000 = 15 and 20*1920/1000 = 38.
        int verticalPadding = 20*GlobalVariables.getInstance().gScreenHeightPixels / 1000;
        
        Button b3 = (Button) findViewById(R.id.modeentrainementButton);
        b3.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gNormalTextSize);
        b3.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        b3.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.AT_MOST),
                   MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST) );
        // Twice the button width, capped at half the screen: a 300-pixel button gives 600, cut to
        // 540 on a 1080-pixel screen.
        mMenuSize = b3.getMeasuredWidth()*2;
        if (mMenuSize > GlobalVariables.getInstance().gScreenWidthPixels/2) {
        	mMenuSize = GlobalVariables.getInstance().gScreenWidthPixels/2;
        }

        for(int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() != GONE) {
                // Only these two ids are measured and placed; a child with any other id is neither
                // measured nor laid out here.
                switch(child.getId()) {
                    case R.id.gameModeDrawerBottomView: {
                	    child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                                      MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
                        child.layout(paddingLeft, paddingTop, innerRight, innerBottom);
                        break;
                    }
                    case R.id.gameModeDrawerItemsLayout: {
                        child.measure(MeasureSpec.makeMeasureSpec(mMenuSize, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
                        // Placed flush with the right inner edge; show and hide then move it only
                        // through its X property.
                        child.layout(innerRight - mMenuSize, paddingTop, innerRight, innerBottom);
                        break;
                    }
                }
            }
        }
    }
}
