/*
 * A composite view that inflates the playerinfo layout and shows an avatar with a name label and a
 * score label under it, each centred horizontally. Setters pass player position, type, active
 * state, progress and ready indicators on to the AvatarLayout child. That child is looked up by id
 * on every call, and the call is skipped when it is absent. The name is shown in parentheses while
 * the player is disconnected, and progress is only passed on for connected human players. Both
 * onMeasure and onLayout size the two labels first, then bound the avatar to a square made from
 * the remaining height, with a floor of 16 dp.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class PlayerInfoLayout extends ViewGroup {

	// Layout parameters
	private String mName = null;
	/**
	 * Starts as a computer player, so showProgressView does nothing until setPlayerType sets a
	 * human type.
	 */
	private Player.PlayerType mType = Player.PlayerType.PLAYERTYPE_COMPUTER;
	/**
	 * Starts connected, so a name set before any setPlayerConnected call is shown without
	 * parentheses.
	 */
	private boolean mConnected = true;
	private boolean mShowPlayerReady = false;
	private boolean mPlayerReady = false;

	public PlayerInfoLayout(Context context) {
		super(context);
		// Inflating here puts the children in place before any setter runs; the setters depend on
		// findViewById finding them.
		init(context);
	}

	public PlayerInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setPlayerPosition(Player.PlayerPosition position) {
		AvatarLayout avatar = (AvatarLayout) findViewById(R.id.playerInfoAvatarLayout);
		if (avatar != null)
			avatar.setPlayerPosition(position);
	}

	/**
	 * The type is stored before the avatar lookup, so the gate in showProgressView follows it even
	 * when no avatar is found; the other three arguments go to the avatar unchanged.
	 */
	public void setPlayerType(Player.PlayerType type, int myPosition, int numOfCards, int scoreIfPreneur) {
		mType = type;
		AvatarLayout avatar = (AvatarLayout) findViewById(R.id.playerInfoAvatarLayout);
		if (avatar!= null)
			avatar.setPlayerType(type, myPosition, numOfCards, scoreIfPreneur);
	}

	public void setPlayerName(String name) {
		mName = name;
		// A null name leaves the label text as it was and keeps mName null, so a later
		// setPlayerConnected does not overwrite the label either.
		if (name != null) {
			// Unlike the avatar, the label is not null-checked; this assumes the inflated layout
			// always contains this id.
			TextView nameText = (TextView) findViewById(R.id.playerInfoNameTextView);
			// A connected player shows the plain name; a disconnected one shows it wrapped, so
			// "P1" becomes "(P1)".
			if (mConnected)
				nameText.setText(name);
			else {
				nameText.setText("(" + name + ")");
			}
		}
	}
	
	public void setPlayerScore(String score) {
		TextView scoreText = (TextView) findViewById(R.id.playerInfoScoreTextView);
		scoreText.setText(score);
	}
	
	public void setPlayerConnected(boolean connected) {
		mConnected = connected;
		// Re-applying the stored name makes the parentheses follow the new connection state
		// straight away.
		setPlayerName(mName);
	}

	public void showProgressView(float value, boolean enabled) {
		// Computer players and disconnected humans get no progress indicator, while
		// hideProgressView has no such gate and can always clear it.
		if (mType == Player.PlayerType.PLAYERTYPE_HUMAN && mConnected) {
			AvatarLayout avatar = (AvatarLayout) findViewById(R.id.playerInfoAvatarLayout);
			if (avatar != null)
				avatar.showProgressView(value, enabled);
		}
	}
	
	public void hideProgressView() {
		AvatarLayout avatar = (AvatarLayout) findViewById(R.id.playerInfoAvatarLayout);
		if (avatar != null)
			avatar.hideProgressView();
	}
	
	public void setActive(boolean active) {
		AvatarLayout avatar = (AvatarLayout) findViewById(R.id.playerInfoAvatarLayout);
		if (avatar != null)
			avatar.setActive(active);
	}
	
	public void showPlayerReady(boolean playerReady) {
		if (mShowPlayerReady == false) {
			mShowPlayerReady = true;
		}
		AvatarLayout avatar = (AvatarLayout) findViewById(R.id.playerInfoAvatarLayout);
		if (avatar != null)
			avatar.showPlayerReady(playerReady);
		mPlayerReady = playerReady;
	}
	
	public void hidePlayerReady() {
		AvatarLayout avatar = (AvatarLayout) findViewById(R.id.playerInfoAvatarLayout);
		if (avatar != null)
			avatar.hidePlayerReady();
		mShowPlayerReady = false;
	}
	
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.playerinfo, this, true);
	    
	    //Get the global instance of the globals
	    com.talvemex.android.jeudetarot.Utilities.GlobalVariables gv = com.talvemex.android.jeudetarot.Utilities.GlobalVariables.getInstance();
		
		// One dp converted to pixels and truncated, for example 3 px at density 3.0; it is used as
		// left and right padding on both labels.
		int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		TextView nameText = (TextView) findViewById(R.id.playerInfoNameTextView);
		// Text sizes are given in sp and come from the global singleton, so they scale with the
		// user's font setting.
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gSmallTextSize);
		nameText.setPadding(paddingPx, 0, paddingPx, 0);
		TextView scoreText = (TextView) findViewById(R.id.playerInfoScoreTextView);
		scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
		scoreText.setPadding(paddingPx, 0, paddingPx, 0);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		//Get the global instance of the globals
		com.talvemex.android.jeudetarot.Utilities.GlobalVariables gv = com.talvemex.android.jeudetarot.Utilities.GlobalVariables.getInstance();

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSize = 0;
		int childHeightSize = 0;

	    int maxWidth = 0;
	    int maxHeight = 0;
	    
		TextView nameText = (TextView) findViewById(R.id.playerInfoNameTextView);
		// The labels are bounded to half the screen width and height with AT_MOST, regardless of
		// the spec the parent passes in.
		nameText.measure(MeasureSpec.makeMeasureSpec(gv.gScreenWidthPixels/2, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(gv.gScreenHeightPixels/2, MeasureSpec.AT_MOST));
		childWidthSize = nameText.getMeasuredWidth();
		childHeightSize = nameText.getMeasuredHeight();
		// The label heights are added up because the labels stack vertically, while width keeps
		// the widest child.
		maxHeight += childHeightSize;
		if (childWidthSize > maxWidth) maxWidth = childWidthSize;
		
		TextView scoreText = (TextView) findViewById(R.id.playerInfoScoreTextView);
		scoreText.measure(MeasureSpec.makeMeasureSpec(gv.gScreenWidthPixels/2, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(gv.gScreenHeightPixels/2, MeasureSpec.AT_MOST));
		childWidthSize = scoreText.getMeasuredWidth();
		childHeightSize = scoreText.getMeasuredHeight();
		maxHeight += childHeightSize;
		if (childWidthSize > maxWidth) maxWidth = childWidthSize;
		
		//Calculate the available height for the avatar
		maxHeight += (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		int maxHeightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		// The avatar gets whatever height the labels and the 2 dp gap leave. For example, a height
		// spec of 300 with labels of 40 and 50 px at density 3 gives 300 - 96 = 204 px.
		int cardsLayoutHeight = heightSize - maxHeight;
		// When little or no height is left, for example a size of 0, the avatar bound is raised to
		// 16 dp, which is 48 px at density 3.
		if (cardsLayoutHeight < maxHeightMargin) cardsLayoutHeight = maxHeightMargin;

		AvatarLayout avatar = (AvatarLayout) findViewById(R.id.playerInfoAvatarLayout);
		// The same value bounds both width and height, so the avatar fits inside a square of that
		// side.
		avatar.measure(MeasureSpec.makeMeasureSpec(cardsLayoutHeight, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(cardsLayoutHeight, MeasureSpec.AT_MOST));
		childWidthSize = avatar.getMeasuredWidth();
		childHeightSize = avatar.getMeasuredHeight();
		//Calculate the total dimensions
		maxHeight += childHeightSize;
		if (childWidthSize > maxWidth) maxWidth = childWidthSize;
		// EXACTLY replaces the content size, AT_MOST caps it, and UNSPECIFIED keeps the summed
		// content size; height below follows the same rule.
		if (widthMode == MeasureSpec.EXACTLY) {
		    maxWidth = widthSize;
		} else {
		    if (widthMode == MeasureSpec.AT_MOST) {
		        maxWidth = Math.min(maxWidth, widthSize);
		    }
		}
		if (heightMode == MeasureSpec.EXACTLY) {
			maxHeight = heightSize;
		} else {
		    if (heightMode == MeasureSpec.AT_MOST) {
		        maxHeight = Math.min(maxHeight, heightSize);
		    }
		}
	    setMeasuredDimension(maxWidth, maxHeight);
	}

	@Override    
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	    final int count = getChildCount();
		int currentY = 0;
	    int childWidth = 0;
	    int childHeight = 0;
	    int currentRowWidth = 0;
	    int currentRowHeight = 0;
	    // This is half the view's width, the horizontal centre line; each child is placed from the
	    // centre minus half its measured width.
	    int actualWidth = (r - l) / 2;
	    int actualHeight = (b - t) / 2;

		//Get the global instance of the globals
		com.talvemex.android.jeudetarot.Utilities.GlobalVariables gv = com.talvemex.android.jeudetarot.Utilities.GlobalVariables.getInstance();
	    
	    int topY = b - t;
		
		TextView nameText = (TextView) findViewById(R.id.playerInfoNameTextView);
		// The labels are measured again here only to recompute the avatar bound from the actual
		// laid-out height rather than from the measure spec.
		nameText.measure(MeasureSpec.makeMeasureSpec(gv.gScreenWidthPixels/2, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(gv.gScreenHeightPixels/2, MeasureSpec.AT_MOST));
		childWidth = nameText.getMeasuredWidth();
		childHeight = nameText.getMeasuredHeight();
		currentRowHeight += childHeight;
		if (childWidth > currentRowWidth) currentRowWidth = childWidth;
		
		TextView scoreText = (TextView) findViewById(R.id.playerInfoScoreTextView);
		scoreText.measure(MeasureSpec.makeMeasureSpec(gv.gScreenWidthPixels/2, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(gv.gScreenHeightPixels/2, MeasureSpec.AT_MOST));
		childWidth = scoreText.getMeasuredWidth();
		childHeight = scoreText.getMeasuredHeight();
		currentRowHeight += childHeight;
		if (childWidth > currentRowWidth) currentRowWidth = childWidth;
		
		//Calculate the available height for the avatar
		currentRowHeight += (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		int maxHeightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		// This uses the same formula and 16 dp floor as onMeasure, but on the final height.
		int cardsLayoutHeight = topY - currentRowHeight;
		if (cardsLayoutHeight < maxHeightMargin) cardsLayoutHeight = maxHeightMargin;
		
	    for(int i = 0; i < count; i++) {
	        View child = getChildAt(i);
	        // GONE children take no space and do not move currentY.
	        if(child.getVisibility() != GONE) {
	            //Get the maximum size of the child
	            int id = child.getId();
	            switch (id) {
                    // Each label is placed at the current currentY, so the avatar child must come
                    // before the labels in the inflated order for the labels to end up below it.
                    case R.id.playerInfoAvatarLayout:
                    	{
                    		// The avatar is always placed at the top
                    		child.measure(MeasureSpec.makeMeasureSpec(cardsLayoutHeight, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(cardsLayoutHeight, MeasureSpec.AT_MOST));
                    		childWidth = child.getMeasuredWidth();
                    		childHeight = child.getMeasuredHeight();
                    		// The avatar goes at y = 0, and currentY moves down by its height plus
                    		// the same 2 dp gap that was reserved during measurement.
                    		child.layout((actualWidth - (childWidth)/2), 0, (actualWidth + (childWidth)/2), childHeight);
                    		currentY += childHeight + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
                    	}
                    	break;
                    case R.id.playerInfoNameTextView:
                    	{
                    		// Here the label height is bounded by half of this view's height, not
                    		// half the screen as in onMeasure.
                    		child.measure(MeasureSpec.makeMeasureSpec(gv.gScreenWidthPixels/2, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(topY*50/100, MeasureSpec.AT_MOST));
                    		childWidth = child.getMeasuredWidth();
                    		childHeight = child.getMeasuredHeight();
                    		// The labels stack one after the other below the avatar, each centred
                    		// on the same vertical line.
                    		child.layout((actualWidth - (childWidth)/2), currentY, (actualWidth + (childWidth)/2), (currentY + childHeight));
                    		currentY += childHeight;
                    	}
                    	break;
                    case R.id.playerInfoScoreTextView:
                    	{
                    		child.measure(MeasureSpec.makeMeasureSpec(gv.gScreenWidthPixels/2, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(topY*50/100, MeasureSpec.AT_MOST));
                    		childWidth = child.getMeasuredWidth();
                    		childHeight = child.getMeasuredHeight();
                    		child.layout((actualWidth - (childWidth)/2), currentY, (actualWidth + (childWidth)/2), (currentY + childHeight));
                    		currentY += childHeight;
                    	}
                    	break;
                	// Any child with another id is left without a layout call.
                	default:
                		break;
				}
	        }
	    }
	}

}
