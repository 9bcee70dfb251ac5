/*
 * Slides a side menu in from the right edge of the screen over a dimmed backdrop and slides it out
 * again. The view starts invisible. show makes it visible, prepares the menu items with the
 * caller's listener, then animates the panel in while fading the backdrop up. hide reverses this
 * and makes the view invisible when its animation ends. onLayout derives the panel width mMenuSize
 * from a button's measured width, and show, the touch test and onSystemUIVisibilityChanged read
 * it, so it is 0 until the first layout pass.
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

public class TrainingModeDrawerLayout extends ViewGroup
{
    /**
     * Width of the sliding panel in pixels, recomputed on every layout pass.
     */
    private int mMenuSize;
    /**
     * Becomes true when show starts its animation and false when hide starts, not when either
     * animation finishes.
     */
    private boolean mExpanded;

    public TrainingModeDrawerLayout(Context context)
    {
        super(context);
        mExpanded = false;

        init(context);
    }

    public TrainingModeDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mExpanded = false;
        
        init(context);
    }
    
    public boolean isExpanded()
    {
    	return mExpanded;
    }
    
    /**
     * On a 1080 px wide screen with mMenuSize 480, the panel's X jumps to 1080 (off screen), its Y
     * to 0 and the backdrop alpha to 0. Then over 250 ms the panel slides to X 580 while the
     * backdrop fades to 0.618.
     */
    public void show(View.OnClickListener onClickListener)
    {
    	this.setVisibility(View.VISIBLE);

    	final TrainingModeDrawerItemsLayout panel = (TrainingModeDrawerItemsLayout)findViewById(R.id.trainingModeDrawerItemsLayout);
    	final View pageView = findViewById(R.id.trainingModeDrawerBottomView);

    	//Prepare the items on drawer
    	panel.initItems(onClickListener);
    	
    	// The zero-duration set puts the views at their start values, so the slide begins off
    	// screen whatever X and alpha they were left at; playing it before showSet keeps that
    	// reset ahead of the slide.
    	AnimatorSet initSet = new AnimatorSet();
    	
        Animator slideAnimInit = ObjectAnimator.ofFloat(panel, "X", GlobalVariables.getInstance().gScreenWidthPixels).setDuration(0);
        Animator slideAnimInitY = ObjectAnimator.ofFloat(panel, "Y", 0).setDuration(0);
        Animator alphaAnimInit = ObjectAnimator.ofFloat(pageView, "alpha", 0f, 0f).setDuration(0);
        
        initSet.playTogether(slideAnimInit, slideAnimInitY, alphaAnimInit);

    	AnimatorSet showSet = new AnimatorSet();

        // An ObjectAnimator given a single value animates from the property's current value when
        // it starts, which here is the value the init set has just applied.
        Animator slideAnim = ObjectAnimator.ofFloat(panel, "X", GlobalVariables.getInstance().gScreenWidthPixels - mMenuSize).setDuration(250);
        Animator alphaAnim = ObjectAnimator.ofFloat(pageView, "alpha", 0.618f).setDuration(250);

        showSet.setInterpolator(new LinearInterpolator());
        showSet.playTogether(slideAnim, alphaAnim);
        
        AnimatorSet animSet = new AnimatorSet();
        
        animSet.play(initSet).before(showSet);
        
        animSet.start();
        
        mExpanded = true;
    }
    
    /**
     * Clears mExpanded at once, then slides the panel back to the screen width and fades the
     * backdrop to 0 over 250 ms. The whole view becomes invisible only when that ends, so the
     * slide stays visible while it runs.
     */
    public void hide()
    {
        mExpanded = false;

        final View pageView = findViewById(R.id.trainingModeDrawerBottomView);
        final TrainingModeDrawerItemsLayout panel = (TrainingModeDrawerItemsLayout)findViewById(R.id.trainingModeDrawerItemsLayout);
        
        AnimatorSet animSet = new AnimatorSet();
        
        Animator slideAnim = ObjectAnimator.ofFloat(panel, "X", GlobalVariables.getInstance().gScreenWidthPixels).setDuration(250);
        Animator alphaAnim = ObjectAnimator.ofFloat(pageView, "alpha", 0f).setDuration(250);

        animSet.setInterpolator(new LinearInterpolator());
        animSet.playTogether(slideAnim, alphaAnim);
        final TrainingModeDrawerLayout self = this;
        animSet.addListener(new AnimatorListenerAdapter() {
        	 @Override
        	 public void onAnimationEnd(Animator animation)
        	 {
        		 self.setVisibility(View.INVISIBLE);
        	 }
		});
        animSet.start();
    }
    
    /**
     * Re-slides an expanded panel to the screen width minus mMenuSize, so it follows the width
     * GlobalVariables now reports. The backdrop alpha is left as it is, and nothing happens when
     * the drawer is hidden.
     */
    public void onSystemUIVisibilityChanged()
    {
    	if (mExpanded)
    	{
            final TrainingModeDrawerItemsLayout panel = (TrainingModeDrawerItemsLayout)findViewById(R.id.trainingModeDrawerItemsLayout);
            
            AnimatorSet animSet = new AnimatorSet();
            
            Animator slideAnim = ObjectAnimator.ofFloat(panel, "X", (float)GlobalVariables.getInstance().gScreenWidthPixels - mMenuSize).setDuration(250);
            
            animSet.setInterpolator(new LinearInterpolator());
            animSet.playTogether(slideAnim);
            animSet.start();
    	}
    }

	private void init(Context context)
	{
        // Start hidden; show is what makes the drawer visible.
        setVisibility(View.INVISIBLE);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.trainingmodedrawer, this, true);
	}
	
	@Override
	public boolean onTouchEvent (MotionEvent event)
	{
		// A press to the left of the panel, on the dimmed area, closes the drawer; returning true
		// consumes every touch event that reaches this view.
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getX() < GlobalVariables.getInstance().gScreenWidthPixels - mMenuSize)
		{
			hide();
		}
		return true;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		final int count = getChildCount();
	    
	    final int paddingLeft = getPaddingLeft();
	    final int paddingTop = getPaddingTop();
	    final int paddingRight = getPaddingRight();
	    final int paddingBottom = getPaddingBottom();
	    
	    final int widthUsed = r-l;
        final int widthAvailable = widthUsed - paddingLeft - paddingRight;

        final int heightUsed = b-t;
        final int heightAvailable = heightUsed - paddingTop - paddingBottom;

        final Button donneContreTakeButton = (Button)findViewById(R.id.donnesGardeContreButton);

        // The button's text size and padding are set on each layout pass before it is measured, so
        // its width follows the current settings; on a 1080x1920 screen the padding is 15 px
        // across and 38 px down.
        int textPadWidth = GlobalVariables.getInstance().gScreenWidthPixels * 14 / 1000;
        int textPadHeight = GlobalVariables.getInstance().gScreenHeightPixels * 20 / 1000; 
    	donneContreTakeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gNormalTextSize);
    	donneContreTakeButton.setPadding(textPadWidth, textPadHeight, textPadWidth, textPadHeight);
        donneContreTakeButton.measure(MeasureSpec.makeMeasureSpec(widthAvailable,
                MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(heightAvailable,
                MeasureSpec.AT_MOST));

        // drawer is twice the button width, capped at 60% of the screen
        mMenuSize = donneContreTakeButton.getMeasuredWidth() * 2;
        // A 240 px button gives 480, which is under the 648 px cap on a 1080 px screen; a 400 px
        // button would give 800 and be cut to 648.
        if (mMenuSize > GlobalVariables.getInstance().gScreenWidthPixels * 60 / 100)
        {
        	mMenuSize = GlobalVariables.getInstance().gScreenWidthPixels * 60 / 100;
        }

        for (int i = 0; i < count; i++)
        {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE)
            {
                final int childId = child.getId();

                switch(childId)
                {
	                case R.id.trainingModeDrawerBottomView:
	                {
	                    // The backdrop is measured and laid out to fill the whole padded area
	                    // exactly.
	                    child.measure(MeasureSpec.makeMeasureSpec(widthAvailable,
	                            MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
	                            heightAvailable, MeasureSpec.EXACTLY));

	            		child.layout(paddingLeft, paddingTop, widthUsed - paddingRight, heightUsed - paddingBottom);
	            		break;
	                }
                    case R.id.trainingModeDrawerItemsLayout:
                	{
            			// The panel is measured to exactly mMenuSize wide and laid out flush
            			// against the right padding. show and hide move it by animating its X
            			// property, which offsets it from this layout position.
            			child.measure(MeasureSpec.makeMeasureSpec(mMenuSize, MeasureSpec.EXACTLY),
            					MeasureSpec.makeMeasureSpec(heightAvailable, MeasureSpec.EXACTLY));
            			
            			child.layout(widthUsed - paddingRight - mMenuSize, paddingTop, widthUsed - paddingRight, heightUsed - paddingBottom);

                		break;
                	}
                }
            }
        }
	}
}
