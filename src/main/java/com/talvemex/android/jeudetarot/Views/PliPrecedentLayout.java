/*
 * An overlay that fades in a dimming bottom view when shown. It then either moves the previous
 * trick's cards from each player's hand toward the middle, or places the chien cards in review
 * positions. Callers first fill in counts, first player, speed, card values and player positions
 * through the setters, then call show(). hide(), which any touch-down also triggers, fades the
 * bottom view out, sets the overlay to GONE and removes every child except the title and the
 * bottom view. New card views are created on each show and positioned by CardLayout helpers.
 * onLayout keeps each card's layout centre while resizing it to the global card size.
 */
package com.talvemex.android.jeudetarot.Views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import at.wirecube.additiveanimations.additive_animator.AdditiveAnimator;

import com.talvemex.android.jeudetarot.Game.Card;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class PliPrecedentLayout extends ViewGroup {

	Context mContext;
	int mNumOfPlayers;
	int mNumOfCardsInChien;
	int mFirstPlayer;
	/**
	 * Capacities are fixed in init at 6 chien slots and 5 player slots; an index beyond them
	 * throws ArrayIndexOutOfBoundsException.
	 */
	int[] mChienCards;
	int[] mPliPrecedentCards;
	/**
	 * Indexed by chien slot in review mode and by player index otherwise, so it is sized for the
	 * larger of the two, 6.
	 */
	Card[] mCards;
	Player.PlayerPosition[] mPlayerPositions;
	GameConsts.GameSpeed mGameSpeed;
	boolean mReviewChienEnabled = false;
	
	public PliPrecedentLayout(Context context) {
		super(context);
		init(context);
	}

	public PliPrecedentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public void setNumOfPlayers(int numOfPlayers) {
		mNumOfPlayers = numOfPlayers;
	}
	
	public void setReviewChienEnabled(boolean reviewChien) {
		mReviewChienEnabled = reviewChien;
	}
	
	public void setNumOfCardsInChien(int numOfCardsInChien) {
		mNumOfCardsInChien = numOfCardsInChien;
	}
	
	public void setFirstPlayer(int firstPlayer) {
		mFirstPlayer = firstPlayer;
	}
	
	public void setGameSpeed(GameConsts.GameSpeed gameSpeed) {
		mGameSpeed = gameSpeed;
	}
	
	public void setChienCard(int cardIndex, int cardValue) {
		// cardIndex must be below 6, and only the first mNumOfCardsInChien entries are read by
		// show().
		mChienCards[cardIndex] = cardValue;
	}

	public void setPliCard(int playerIndex, int cardValue) {
		// playerIndex must be below 5; show() reads entries 0 to mNumOfPlayers - 1.
		mPliPrecedentCards[playerIndex] = cardValue;
	}
	
	public void setPlayerPosition(int playerIndex, Player.PlayerPosition playerPosition) {
		mPlayerPositions[playerIndex] = playerPosition;
	}
	
	public void show() {
		TextView title = (TextView) findViewById(R.id.pliprecedentTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gVeryBigTextSize);
		title.setText((mReviewChienEnabled ? R.string.revoirchien_title : R.string.pliprecedent_title));

        setVisibility(View.VISIBLE);
        
        final View bottomView = findViewById(R.id.pliprecedentBottomView);
        //Define the mainAnim by hiding the bottom view
        AnimatorSet mainAnim = new AnimatorSet();
        // A zero-length animation sets alpha to 0 first, so each show fades in from fully
        // transparent whatever state the last hide left.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(bottomView, "alpha", 0.00f, 0.00f).setDuration(0);
        mainAnim.playTogether(anim1);
        
        //Fade in the bottom view
        AnimatorSet alphaEffect = new AnimatorSet();
        // The fade goes to 0.618 over 250 ms and is played after the reset through the before()
        // chain below.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(bottomView, "alpha", 0.618f).setDuration(250);
        alphaEffect.setInterpolator(new LinearInterpolator());
        alphaEffect.playTogether(alpha);
        
        AnimatorSet showView = new AnimatorSet();
        showView.play(mainAnim).before(alphaEffect);

        showView.start();

	    if (mReviewChienEnabled) {
	    	// Show the chien cards on the screen
	        for (int i = 0; i < mNumOfCardsInChien; i++) {
	        	// Only the first mNumOfCardsInChien slots are used, so that count must not exceed
	        	// 6.
	        	mCards[i] = new Card(mChienCards[i]);
	        	CardLayout cardView = new CardLayout(mContext);
	        	cardView.setCard(mCards[i]);
	        	this.addView(cardView, new android.view.ViewGroup.LayoutParams(GlobalVariables.getInstance().gCardWidth, GlobalVariables.getInstance().gCardHeight));
	        	// These bounds are temporary; the card's own review animation positions it, and
	        	// onLayout then keeps this layout centre.
	        	cardView.layout(-GlobalVariables.getInstance().gCardWidth, -GlobalVariables.getInstance().gCardHeight, GlobalVariables.getInstance().gCardWidth, GlobalVariables.getInstance().gCardHeight);
	        	cardView.animateReviewChienAtPosition(i, mNumOfCardsInChien, mGameSpeed, 250, true);
	        }
		}
		else {
			//The animation duration depends on the game speed
			long animationDuration = 500;
			// Duration by speed: fast gives 200 ms, slow 800 ms, remote duplicate 100 ms, and any
			// other speed 500 ms.
			switch (mGameSpeed) {
			case GAMESPEED_FAST:
				animationDuration = 200;
				break;
			case GAMESPEED_SLOW:
				animationDuration = 800;
				break;
			case GAMESPEED_REMOTE_DUPLICATE:
				animationDuration = 100;
				break;
			default:
				animationDuration = 500;
				break;
			}
			// Cards are visited in play order starting at the first player and wrapping, for
			// example 2, 3, 0, 1 with 4 players; later cards are added later and so draw on top.
			int currentPlayer = mFirstPlayer;
			AdditiveAnimator anim = new AdditiveAnimator().withLayer();
			for (int i = 0; i < mNumOfPlayers; i++) {
				mCards[currentPlayer] = new Card(mPliPrecedentCards[currentPlayer]);
				CardLayout cardView = new CardLayout(mContext);
				cardView.setCard(mCards[currentPlayer]);
				this.addView(cardView, new android.view.ViewGroup.LayoutParams(GlobalVariables.getInstance().gCardWidth, GlobalVariables.getInstance().gCardHeight));
				cardView.layout(-GlobalVariables.getInstance().gCardWidth, -GlobalVariables.getInstance().gCardHeight, GlobalVariables.getInstance().gCardWidth, GlobalVariables.getInstance().gCardHeight);
				// Each card starts at its player's hand position; the helpers return angles in
				// radians, and setRotation needs degrees, so π/2 becomes 90.
				PointF pt = cardView.centerForPlayerHandPosition(mPlayerPositions[currentPlayer], true, false);
				float angle = cardView.angleForPlayerPlayPosition(mPlayerPositions[currentPlayer], false, mNumOfPlayers);
				// setX and setY take the top-left corner, so half a card is subtracted from the
				// centre point.
				cardView.setX(pt.x - GlobalVariables.getInstance().gCardWidth/2.0f);
				cardView.setY(pt.y - GlobalVariables.getInstance().gCardHeight/2.0f);
				cardView.setRotation(angle*180.0f/(float) Math.PI);
				cardView.loadFront();
				cardView.setVisibility(View.VISIBLE);
				
				//Animate the card to the center of the window
				pt = cardView.positionPliPrecedentAtPosition(mPlayerPositions[currentPlayer], true);
				angle = cardView.anglePliPrecedentAtPosition(mPlayerPositions[currentPlayer], true, mNumOfPlayers);
				float scale = cardView.scalePliPrecedentAtPosition(mPlayerPositions[currentPlayer], true);
				// One AdditiveAnimator is chained across all the cards, each target getting its
				// own x, y, rotation and scale, and started once so every card moves together.
				anim = anim
					.target(cardView)
					.x(pt.x - GlobalVariables.getInstance().gCardWidth/2.0f)
					.y(pt.y - GlobalVariables.getInstance().gCardHeight/2.0f)
					.rotation(angle*180.0f/(float) Math.PI)
					.scale(scale)
					.setDuration(animationDuration);
				currentPlayer++;
				if (currentPlayer >= mNumOfPlayers) currentPlayer = 0;
			}
			anim.start();
		}
	}
	
	public void hide() {
        final View bottomView = findViewById(R.id.pliprecedentBottomView);
        //Fade out the bottom view
        AnimatorSet alphaEffect = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(bottomView, "alpha", 0.0f).setDuration(250);
        alphaEffect.setInterpolator(new LinearInterpolator());
        alphaEffect.playTogether(alpha);
        
        final PliPrecedentLayout pliprecedentLayout = this;
        alphaEffect.addListener(new AnimatorListenerAdapter() {
             @Override
             public void onAnimationEnd(Animator animation) {
             	pliprecedentLayout.setVisibility(View.GONE);
 				// Remove the card views
                 for (int i = pliprecedentLayout.getChildCount() - 1; i >= 0; i--) {
                	 View v = pliprecedentLayout.getChildAt(i);
                 	// The title and bottom view come from the inflated layout and are kept for the
                 	// next show.
                 	if (v != null && v.getId() != R.id.pliprecedentBottomView && v.getId() != R.id.pliprecedentTitle)
                 		pliprecedentLayout.removeView(v);
                 }
             }
        });
        alphaEffect.start();
	}
	
    private void init(Context context) {
       	mContext = context;
    	mChienCards = new int[6];
    	mPliPrecedentCards = new int[5];
    	mCards = new Card[6];
    	mPlayerPositions = new Player.PlayerPosition[5];
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.pliprecedent, this, true);
    }
	
    @Override    
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN starts hide, but returning true consumes every touch event, so touches
		// do not reach views underneath while the overlay is showing.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			hide();
	    return true;
	}

	@Override    
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	    //Get the number of children
	    final int count = getChildCount();

	    //Declare the general variables
	    final int paddingLeft = getPaddingLeft();
		final int paddingTop = getPaddingTop();
		final int paddingRight = getPaddingRight();
		final int paddingBottom = getPaddingBottom();
		final int usableWidth = r - l - paddingLeft - paddingRight;
		final int usableHeight = b - t - paddingTop - paddingBottom;

		for (int i = 0; i < count; i++) {
	        final View child = getChildAt(i);
	        if (child.getVisibility() != GONE) {
	        	int id = child.getId();
	        	switch (id) {
	        		case R.id.pliprecedentTitle:
	        			{
	        				child.measure(MeasureSpec.makeMeasureSpec(usableWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(usableHeight, MeasureSpec.AT_MOST));
	        				int childWidth = child.getMeasuredWidth();
	        				int childHeight = child.getMeasuredHeight();
	        				int cx = 0;
	        				// In chien mode cx is the title's right edge, which centres it on the
	        				// usable width; otherwise the right edge sits at 90% of the usable
	        				// width, with no left padding added.
	        				if (mReviewChienEnabled) cx = paddingLeft + usableWidth / 2 + childWidth / 2;
	        				else cx = usableWidth * 90 / 100;
	        				// The title's top is at 7% of the usable height, for example 70 px
	        				// when that height is 1000.
	        				int cy = usableHeight * 7/100;
	        				child.layout(cx - childWidth, cy, cx, cy + childHeight);
	        			}
	        			break;
	        		case R.id.pliprecedentBottomView:
	        			{
	        				// The bottom view exactly fills the padded area.
	        				child.measure(MeasureSpec.makeMeasureSpec(usableWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(usableHeight, MeasureSpec.EXACTLY));
	        				child.layout(paddingLeft, paddingTop, r - l - paddingRight, b - t - paddingBottom);
	        			}
	        			break;
	        		default:
	        			{
	        				// Card views keep the centre of their current layout bounds; for
	        				// bounds (-w, -h, w, h) from show() the centre is (0, 0), so they
	        				// become (-w/2, -h/2, w/2, h/2).
	        				int cx = child.getLeft() + child.getWidth()/2;
	        				int cy = child.getTop() + child.getHeight()/2;
	        				int childWidth = GlobalVariables.getInstance().gCardWidth;
	        				int childHeight = GlobalVariables.getInstance().gCardHeight;
	        				child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
	        				child.layout(cx - childWidth / 2, cy - childHeight / 2, cx + childWidth / 2, cy + childHeight / 2);
	        			}
	        			break;
	        	}
	        }
	    }
	}

}
