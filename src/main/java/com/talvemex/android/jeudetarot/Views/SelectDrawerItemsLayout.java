/*
 * Builds and lays out the list inside a select drawer: a title, one text button per dictionary
 * entry, and a check mark beside the chosen entry. initItems rebuilds the children on each call,
 * keeping the title, and records the item count and selection that onLayout reads. Clicking an
 * item plays the selection sound if enabled, moves the selection through selectItem and then
 * forwards the click to the caller's listener. onLayout places rows a tenth of the padded height
 * apart, with the check mark on the row of the selected item.
 */
package com.talvemex.android.jeudetarot.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;

import java.util.Hashtable;

@SuppressLint("DefaultLocale")
public class SelectDrawerItemsLayout extends ViewGroup {

	/**
	 * Number of entries in the last dictionary. onLayout lays out only buttons with IDs from 1001
	 * to 1000 + this count.
	 */
	private int mNumItems;
	/**
	 * Zero-based position of the selected item; 0 puts the check mark beside the first item.
	 */
	private int mSelectedItem;
	
	public SelectDrawerItemsLayout(Context context) {
		super(context);
		init(context);
	}

	public SelectDrawerItemsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void initItems(final OnClickListener listener, int tag, String title, Hashtable<String, String> dictionary, int selected) {
		
		mNumItems = dictionary.size();
		mSelectedItem = selected;
		
		// set title text
		TextView titleView = (TextView) findViewById(R.id.selectTitleTextView);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gBigTextSize);
		titleView.setText(title);
		
		// clear existing select drawer items
		int count = getChildCount();
		// Index 0 and the title are kept, so every earlier button and the old check mark are
		// removed before new ones are added. Removing from the end keeps the lower indices valid
		// while the loop runs.
		if (count > 1) {
			for (int i = count - 1; i >= 1; i--) {
				View v = getChildAt(i);
				if (v.getId() != R.id.selectTitleTextView) {
					removeView(v);
				}
			}
		}
		
		// add the select drawer items 
		for (int i = 1; i <= mNumItems; i++) {
			// Keys must be the strings "1" up to the dictionary size. An entry with any other key
			// is not shown, and a missing number leaves a gap in the IDs and rows.
			String key = String.valueOf(i);
			for (String k : dictionary.keySet()) {
				if (k.equals(key)) {
					// the item
					Button ib = new Button(getContext());
					ib.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
					ib.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gNormalTextSize);
					ib.setText(dictionary.get(k));
					ib.setTextColor(Color.WHITE);
					ib.setTypeface(ib.getTypeface(), Typeface.BOLD);
		    		ib.setBackgroundColor(Color.TRANSPARENT);
		    		ib.setTransformationMethod(null);
		    		ib.setSoundEffectsEnabled(false);
		    		// IDs 1001, 1002 and so on tie each button to its row in onLayout and let
		    		// selectItem find it. The tag lets the caller's listener tell which menu the
		    		// click came from.
		    		ib.setId(i+1000);
		    		ib.setTag(tag);
		    		ib.setOnClickListener(getItemClickListener(listener));
		    		addView(ib, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					break;
				}
			}
		}
		// the selected item check button
		ImageView iv = new ImageView(getContext());
		iv.setAdjustViewBounds(true);
		iv.setScaleType(ScaleType.CENTER_INSIDE);
		iv.setImageResource(R.drawable.menucheckbutton);
		iv.setId(2000);
		iv.setTag(tag);
		addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// place components in layout
		requestLayout();
	}
	
	private void init(Context context) {
		setBackgroundColor(Color.rgb(0x30, 0x30, 0x30));
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.selectdraweritems, this, true);
	}
	
	private OnClickListener getItemClickListener(final OnClickListener listener) {
		final OnClickListener temp = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// play the sound associated to the button
				if (GameSettings.getInstance(null).mPlaySounds && (GlobalVariables.getInstance().gSelectedSound != null)) {
					GlobalVariables.getInstance().gSelectedSound.start();
				}
				
				// The selection moves before the caller's listener runs.
				selectItem(v.getId());
				
				// call the activity selectListener if exists
				if (listener != null) {
					listener.onClick(v);
				}
			}
		};		
		return temp;
	}	
	
	private void selectItem(int id) {
		// set the list item
		int count = getChildCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				View v = getChildAt(i);
				if (v.getId() == id) {
					// With the inflated title at child 0 and the buttons following in order,
					// button k sits at child index k and gives selection k - 1. For example, the
					// second button, child 2, gives 1.
					mSelectedItem = i-1;
					break;
				}
			}
		}
		
		// place components in layout
		requestLayout();
	}
	
	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {

		int count = getChildCount();
		int childLeft = 0;
		int childTop = 0;
		
		// compute the width and the height of the container
		int paddingStart = getPaddingLeft();
        int paddingTop = getPaddingTop();

        int width = arg3 - arg1;
        int height = arg4 - arg2;
        int paddingEnd = width - getPaddingRight();
        int paddingBottom = height - getPaddingBottom();

        int innerWidth = paddingEnd - paddingStart;
        int width2 = innerWidth / 2;
        height = paddingBottom - paddingTop;
        int height2 = height / 2;
        
        // check button items sizes dictionary
        int[] checkbuttonItemHeight = new int[] {24, 48, 72, 96, 144};
        int[] checkbuttonItemWidth = new int[] {24, 48, 72, 96, 144};
		
        // compute check button sizes (closest to 8 % of the width)
        int index = Utilities.closestValueIndex((width * 8) / 100, 5, checkbuttonItemWidth);
        int checkbuttonWidth = checkbuttonItemWidth[index];
        int checkbuttonHeight= checkbuttonItemHeight[index];
		
        // lay out all container items
		for (int i = 0; i < count; i++) {
			
			// get child view
			View v = getChildAt(i);
			
			if (v.getVisibility() != View.GONE) {
				
				int id = v.getId();
				switch (id) {
    			
				// lay out title text view
    			case R.id.selectTitleTextView:
    			{
    				// lay out the view
    				v.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    				int vW = v.getMeasuredWidth();
    				int vH = v.getMeasuredHeight();
    				// The title is centred on the full view width rather than the padded width,
    				// with its top 3% down the padded height.
    				childLeft = (width / 2);
					childTop = (3 * height) / 100;
					v.layout(childLeft - vW / 2, childTop, childLeft + vW / 2, childTop + vH);
    				break;
    			}
    			
    			// lay out select items
    			default:
    			{
    				if ((v.getId() >= (1000 + 1)) && (v.getId() <= (1000 + mNumItems))) {
    					// lay out the view
    					v.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    					int vW = v.getMeasuredWidth();
    					int vH = v.getMeasuredHeight();
    					// first item is centred at 2/10 of the height
    					int itemIndex = v.getId() - 999;
    					// Buttons start at 15% of the width, leaving room for the check mark
    					// centred at 9%.
    					childLeft = (15 * width) / 100;
    					childTop = (itemIndex * height) / 10;
    					v.layout(childLeft, childTop - vH / 2, childLeft + vW, childTop + vH / 2);
    				}
    				break;
    			}
    			
    			// lay out the check button
    			case 2000:
    			{
    				v.measure(MeasureSpec.makeMeasureSpec(checkbuttonWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(checkbuttonHeight, MeasureSpec.EXACTLY));
    				// lay out the view
    				childLeft = (9 * width) / 100;
					// This uses the same row formula as the buttons: selection 0 gives row 2/10,
					// matching button 1001.
					childTop = ((mSelectedItem + 2) * height) / 10;

					v.layout(childLeft - checkbuttonWidth / 2 , childTop - checkbuttonHeight / 2, childLeft + checkbuttonWidth / 2, ((mSelectedItem + 2) * height) / 10 + checkbuttonHeight / 2); 
    				break;
    			}
    			}
			}
		}
	}

}
