/*
 * Drives a themed pop-up help label through a timed cycle. show() waits 3 seconds, showIt() fades
 * the whole label in, and blink() fades only its text in or out. Each stage ends by scheduling a
 * java.util.Timer task. The timer tasks never touch views: depending on the global game state they
 * post a message to mHandler and leave the next step to whatever handles it. Two timers and two
 * animator sets are shared by all these methods. hide() cancels both timers and fades the label
 * out. onMeasure and onLayout size the label to its text plus a margin and centre the text over a
 * background.
 */
package com.talvemex.android.jeudetarot.Views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvemex.android.jeudetarot.Activities.MainActivity;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.TGame.TGameConsts;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

import java.util.Timer;
import java.util.TimerTask;

public class HelpLabel extends ViewGroup {
	
    //==== game broadcast messages receiver handle
	public Handler mHandler 					= null;

	private TextView mHelpTextView				= null;

	/**
	 * Pending delays: mShowTimer holds the initial 3 s wait, mBlinkTimer the gaps between text
	 * blinks. Each is set to null once cancelled so the null checks know nothing is pending.
	 */
	private Timer mShowTimer					= null;
	private Timer mBlinkTimer					= null;
	/**
	 * mShowAnimatorSet animates the whole label's alpha, mBlinkAnimatorSet only the text view's
	 * alpha; end listeners null them once they finish.
	 */
	private AnimatorSet mShowAnimatorSet		= null;
	private AnimatorSet mBlinkAnimatorSet		= null;
	
	/**
	 * Runs on the Timer's own thread after show()'s delay. In the PLAYINGT state it posts the
	 * helpLabelShow ordinal, in the PLAYING state the plain code 268, and in any other state
	 * nothing.
	 */
	class ShowTimerTask extends TimerTask
	{
		public void run()
		{
			if (GlobalVariables.getInstance((MainActivity)getContext()).gGameState == GameConsts.GlobalGameState.GAMESTATE_PLAYINGT)
			{
				if (mHandler != null) mHandler.sendEmptyMessage(TGameConsts.TGameMessage.helpLabelShow.ordinal());
			}
			else if (GlobalVariables.getInstance((MainActivity)getContext()).gGameState == GameConsts.GlobalGameState.GAMESTATE_PLAYING)
			{
				if (mHandler != null) mHandler.sendEmptyMessage(268);
			}
		}
	}

	/**
	 * Fires 1.5 s after blink(false) has faded the text out; posts helpLabelBlinkShow or code 258
	 * under the same state rules as ShowTimerTask.
	 */
	class HideTextTimerTask extends TimerTask
	{
		public void run()
		{
			if (GlobalVariables.getInstance((MainActivity)getContext()).gGameState == GameConsts.GlobalGameState.GAMESTATE_PLAYINGT)
			{
				if (mHandler != null) mHandler.sendEmptyMessage(TGameConsts.TGameMessage.helpLabelBlinkShow.ordinal());
			}
			else if (GlobalVariables.getInstance((MainActivity)getContext()).gGameState == GameConsts.GlobalGameState.GAMESTATE_PLAYING)
			{
				if (mHandler != null) mHandler.sendEmptyMessage(258);
			}
		}
	}

	/**
	 * Fires once the text has been fully visible for a while (2 s after showIt's fade, 3 s after
	 * blink(true)'s fade); posts helpLabelBlinkHide or code 257 under the same state rules.
	 */
	class ShowTextTimerTask extends TimerTask
	{
		public void run()
		{
			if (GlobalVariables.getInstance((MainActivity)getContext()).gGameState == GameConsts.GlobalGameState.GAMESTATE_PLAYINGT)
			{
				if (mHandler != null) mHandler.sendEmptyMessage(TGameConsts.TGameMessage.helpLabelBlinkHide.ordinal());
			}
			else if (GlobalVariables.getInstance((MainActivity)getContext()).gGameState == GameConsts.GlobalGameState.GAMESTATE_PLAYING)
			{
				if (mHandler != null) mHandler.sendEmptyMessage(257);
			}
		}
	}
	
	public HelpLabel(Context context) {
		super(context);
		init(context);
	}
	public HelpLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * Both pending timers are cancelled before fading, so no late task can post a show or blink
	 * message while the label is going away.
	 */
	public void hide() {
		if (mBlinkTimer != null)
		{
			mBlinkTimer.cancel();
			mBlinkTimer = null;
		}
		if (mShowTimer != null)
		{
			mShowTimer.cancel();
			mShowTimer = null;
		}
		// Listeners are removed first because cancelling an AnimatorSet still calls
		// onAnimationEnd; a fade-in listener left attached would start a new blink timer after
		// this hide.
		if (mShowAnimatorSet != null)
		{
			mShowAnimatorSet.removeAllListeners();
			mShowAnimatorSet.cancel();
		}
        
        // ==== fade the label out
        mShowAnimatorSet = new AnimatorSet();
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f).setDuration(500);
        mShowAnimatorSet.playTogether(anim);
        final HelpLabel label= this;
        mShowAnimatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The label becomes INVISIBLE only after the 500 ms fade ends, so it stays drawn
				// while fading but keeps its place in the layout afterwards.
				label.setVisibility(View.INVISIBLE);
				mShowAnimatorSet = null;
			}
        });
        mShowAnimatorSet.start();
	}
	
	/**
	 * Only arms the 3 s delay; nothing is drawn until a handler reacts to ShowTimerTask's message.
	 * Calling it again restarts the full 3 s wait because the old timer is cancelled first.
	 */
	public void show() {
		if (mBlinkTimer != null)
		{
			mBlinkTimer.cancel();
			mBlinkTimer = null;
		}
		if (mShowTimer != null)
		{
			mShowTimer.cancel();
			mShowTimer = null;
		}
		ShowTimerTask showTask = new ShowTimerTask();
		mShowTimer = new Timer();
		mShowTimer.schedule(showTask,  3000);
	}
	public void setLabelText(String text) {
		// Looks the text view up again by id; requestLayout makes onMeasure size the label to the
		// new text.
		TextView t = (TextView)findViewById(R.id.helpLabelTextView);
		t.setText(text);
		requestLayout();
	}
	/**
	 * Resets the text alpha to 1 at once (a 0 ms animation) in case a blink left it faded, then
	 * fades the whole label from 0 to 1 over 500 ms.
	 */
	public void showIt() {
		this.setVisibility(View.VISIBLE);
		if (mBlinkAnimatorSet != null) mBlinkAnimatorSet.cancel();

		mBlinkAnimatorSet = new AnimatorSet();
		ObjectAnimator anim = ObjectAnimator.ofFloat(mHelpTextView, "alpha", 1.0f).setDuration(0);
		mBlinkAnimatorSet.playTogether(anim);
		mBlinkAnimatorSet.start();
		mBlinkAnimatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mBlinkAnimatorSet = null;
			}
		});
		
		if (mShowAnimatorSet != null) mShowAnimatorSet.cancel();

        // ==== fade the label in
        mShowAnimatorSet = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f).setDuration(500);
        mShowAnimatorSet.playTogether(anim1);
        mShowAnimatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mShowAnimatorSet = null;

            	// The blink cycle begins only once the fade-in completes: 2 s later
            	// ShowTextTimerTask posts the first blink-out request.
            	ShowTextTimerTask showTextTask = new ShowTextTimerTask();
        		mBlinkTimer = new Timer();
        		mBlinkTimer.schedule(showTextTask,  2000);
			}
        });
        mShowAnimatorSet.start();
	}
	
	/**
	 * on fades the text from 0 to 1 in 500 ms, off from 1 to 0 in 200 ms; the label's own alpha is
	 * untouched. Any running blink is cancelled first so two alpha animations do not act on the
	 * text view at once.
	 */
	public void blink(boolean on) {
		if (mBlinkAnimatorSet != null) mBlinkAnimatorSet.cancel();
    	if (on)
    	{
	        // ==== fade the text in
    		mBlinkAnimatorSet = new AnimatorSet();
	        ObjectAnimator anim = ObjectAnimator.ofFloat(mHelpTextView, "alpha", 0.0f, 1.0f).setDuration(500);
	        mBlinkAnimatorSet.playTogether(anim);
	        mBlinkAnimatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mBlinkAnimatorSet = null;
					
					// Replacing the blink timer leaves a single pending blink step: the text stays
					// visible 3 s before ShowTextTimerTask asks for a fade-out.
					if (mBlinkTimer != null)
					{
						mBlinkTimer.cancel();
						mBlinkTimer = null;
					}
                	ShowTextTimerTask showTextTask = new ShowTextTimerTask();
            		mBlinkTimer = new Timer();
            		mBlinkTimer.schedule(showTextTask,  3000);
				}
	        });
	        mBlinkAnimatorSet.start();
    	}
    	else
    	{
	        // ==== fade the text out
    		mBlinkAnimatorSet = new AnimatorSet();
	        ObjectAnimator anim = ObjectAnimator.ofFloat(mHelpTextView, "alpha", 1.0f, 0.0f).setDuration(200);
	        mBlinkAnimatorSet.playTogether(anim);
	        mBlinkAnimatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mBlinkAnimatorSet = null;
					
					// The text stays hidden 1.5 s before HideTextTimerTask asks for it back, so
					// one full blink lasts 200 + 1500 + 500 + 3000 ms, about 5.2 s.
					if (mBlinkTimer != null)
					{
						mBlinkTimer.cancel();
						mBlinkTimer = null;
					}
                	HideTextTimerTask hideTextTask = new HideTextTimerTask();
            		mBlinkTimer = new Timer();
            		mBlinkTimer.schedule(hideTextTask,  1500);
				}
	        });
	        mBlinkAnimatorSet.start();
    	}
	}

	private void init(Context context) {
		// Starts INVISIBLE so nothing shows until showIt() runs.
		this.setVisibility(View.INVISIBLE);
		
		// ==== inflating the view with the layout
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.helplabel, this, true);
		
		//==== init static UI
		View v = findViewById(R.id.helpLabelBackgroundView);
		// Chooses the background drawable for the selected graphic theme; any theme not listed
		// here gets the green background.
		switch (GameSettings.getInstance(null).mGraphicTheme)
		{
		case Blue:
			v.setBackgroundResource(R.drawable.helplabelblue_bg);
			break;
		case Red:
			v.setBackgroundResource(R.drawable.helplabelred_bg);
			break;
		case Yellow:
			v.setBackgroundResource(R.drawable.helplabelyellow_bg);
			break;
		case Gray:
			v.setBackgroundResource(R.drawable.helplabelgray_bg);
			break;
		default:
			v.setBackgroundResource(R.drawable.helplabelgreen_bg);
			break;
		}
        
		mHelpTextView = (TextView)findViewById(R.id.helpLabelTextView);
		// Text size is given in sp, so it follows the user's font scale.
		mHelpTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gNormalTextSize);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count 					= getChildCount();
		int widthMode				= MeasureSpec.getMode(widthMeasureSpec);
		int widthSize 				= MeasureSpec.getSize(widthMeasureSpec);
		int heightMode				= MeasureSpec.getMode(heightMeasureSpec);
		int heightSize 				= MeasureSpec.getSize(heightMeasureSpec);
		
		// The text may use at most half the offered width and a quarter of the offered height. If
		// no visible child has the text view id, the label keeps that half-by-quarter size.
		int w = widthSize/2;
		int h = heightSize/4;
		
		int maxWidth 				= w;
		int maxHeight 				= h;
		
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
				int childId = child.getId();
				switch (childId)
				{
				case R.id.helpLabelTextView:
					maxWidth = child.getMeasuredWidth();
					maxHeight = child.getMeasuredHeight();
					break;
				default:
					break;
				}
			}
		}
		
        // Adds margins of 6% of w and 8% of h around the text. Example: a 1080 x 1920 spec gives w
        // = 540 and h = 480, so a 300 x 60 text yields a 332 x 98 label (300 + 32, 60 + 38).
        setMeasuredDimension(maxWidth+(w*6/100), maxHeight+(h*8/100));
	}
	
	//==== the layout of the label is made.
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int count = getChildCount();
        
        int childLeft;
        int childTop;
        int childRight;
        int childBottom;

        int width = right - left;
        int height = bottom - top;
        
        int centerX = width/2;
        int centerY = height/2;
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);

			if (child.getVisibility() != GONE) {

				// Children are measured again against the final label size before they are placed.
				child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
				
				// Get the maximum size of the child
				final int childMeasuredWidth = child.getMeasuredWidth();
				final int childMeasuredHeight = child.getMeasuredHeight();
				
				final int childWidth = childMeasuredWidth;
				final int childHeight = childMeasuredHeight;
				
				final int childId = child.getId();
				
				switch (childId)
				{
				case R.id.helpLabelBackgroundView:
					child.layout(0, 0, width, height);
					break;
				case R.id.helpLabelTextView:
					// Centres the text: in a 332 x 98 label, a 300 x 60 text gets left = 166 - 150
					// = 16 and top = 49 - 30 = 19.
					childLeft = centerX - (childWidth/2);
					childTop = centerY - (childHeight/2);
					childRight = (childLeft + childWidth);
					childBottom = (childTop + childHeight);

					child.layout(childLeft, childTop, childRight, childBottom);
					break;
				default:
					break;
				}
            }
        }
	}
}
