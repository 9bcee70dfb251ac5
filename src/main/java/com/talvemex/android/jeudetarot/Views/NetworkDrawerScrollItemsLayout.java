/*
 * Shows a dark panel that inflates a fixed layout of six entries, each made of a button, an image
 * and a help text, and stacks them in one vertical list. Construction inflates the children.
 * initItems must run after that, because it looks the children up by id to set text sizes, padding
 * from screen-relative sizes, and click handlers that play a sound before forwarding. onMeasure
 * sets the height to six times one entry's height, measured on the last entry. onLayout walks the
 * children in their inflated order, sharing running positions between iterations, so each image
 * and help text must come after its own button.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;

public class NetworkDrawerScrollItemsLayout extends ViewGroup
{
	private Context					mContext = null;

	private String					mSouthPlayerName = null;

	private String					mScrollingTickerText = null;
	
	/**
	 * Both constructors go through init, so code-created and XML-created instances get the same
	 * inflated children.
	 */
	public NetworkDrawerScrollItemsLayout(Context context) 
	{
		super(context);

		init(context);
	}

	public NetworkDrawerScrollItemsLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);

		init(context);
	}

	/**
	 * Every id looked up here must exist in the inflated layout; a missing one makes findViewById
	 * return null and the next call throws NullPointerException.
	 */
	public void initItems(View.OnClickListener clickListener)
	{
		GlobalVariables globals = GlobalVariables.getInstance();

		// Padding is 1.4% of the screen with integer division; a 1080 x 1920 screen gives
		// 15120/1000 = 15 px horizontally and 26880/1000 = 26 px vertically.
		int horizontalPadding = globals.gScreenWidthPixels*14/1000;
		int verticalPadding = globals.gScreenHeightPixels*14/1000;
		
		// Libre QG
		Button libreqg = (Button) findViewById(R.id.libreqgButton);
		libreqg.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
		// Top padding goes on the button and bottom padding on its help text, so the pair is
		// spaced as one block with no gap inside it.
		libreqg.setPadding(horizontalPadding, verticalPadding, horizontalPadding, 0);
		// Each button gets its own wrapper around the same caller listener, which can tell the
		// buttons apart by the clicked view's id.
		libreqg.setOnClickListener(getItemClickListener(clickListener));
		
		TextView libreqgHelp = (TextView) findViewById(R.id.libreqghelp);
		libreqgHelp.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gSmallTextSize);
		libreqgHelp.setPadding(horizontalPadding, 0, horizontalPadding, verticalPadding);
		
		// Libre
		Button libre = (Button) findViewById(R.id.libreButton);
		libre.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
		libre.setPadding(horizontalPadding, verticalPadding, horizontalPadding, 0);
		libre.setOnClickListener(getItemClickListener(clickListener));
		
		TextView libreHelp = (TextView) findViewById(R.id.librehelp);
		libreHelp.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gSmallTextSize);
		libreHelp.setPadding(horizontalPadding, 0, horizontalPadding, verticalPadding);
		
		// Le Journalier
		Button leJournalier = (Button) findViewById(R.id.leJournalierButton);
		leJournalier.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
		leJournalier.setPadding(horizontalPadding, verticalPadding, horizontalPadding, 0);
		leJournalier.setOnClickListener(getItemClickListener(clickListener));
		
		TextView leJournalierHelp = (TextView) findViewById(R.id.leJournalierhelp);
		leJournalierHelp.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gSmallTextSize);
		leJournalierHelp.setPadding(horizontalPadding, 0, horizontalPadding, verticalPadding);
		
		// Simultane
		Button simultane = (Button) findViewById(R.id.simultaneButton);
		simultane.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
		simultane.setPadding(horizontalPadding, verticalPadding, horizontalPadding, 0);
		simultane.setOnClickListener(getItemClickListener(clickListener));
		
		TextView simultaneHelp = (TextView) findViewById(R.id.simultanehelp);
		simultaneHelp.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gSmallTextSize);
		simultaneHelp.setPadding(horizontalPadding, 0, horizontalPadding, verticalPadding);
		
		// Differe
		Button differe = (Button) findViewById(R.id.differeButton);
		differe.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
		differe.setPadding(horizontalPadding, verticalPadding, horizontalPadding, 0);
		differe.setOnClickListener(getItemClickListener(clickListener));
		
		TextView differeHelp = (TextView) findViewById(R.id.differehelp);
		differeHelp.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gSmallTextSize);
		differeHelp.setPadding(horizontalPadding, 0, horizontalPadding, verticalPadding);
		
		// Differe Marathon
		Button differemarathon = (Button) findViewById(R.id.differemarathonButton);
		differemarathon.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gNormalTextSize);
		differemarathon.setPadding(horizontalPadding, verticalPadding, horizontalPadding, 0);
		differemarathon.setOnClickListener(getItemClickListener(clickListener));
		
		TextView differemarathonHelp = (TextView) findViewById(R.id.differemarathonhelp);
		differemarathonHelp.setTextSize(TypedValue.COMPLEX_UNIT_SP, globals.gSmallTextSize);
		differemarathonHelp.setPadding(horizontalPadding, 0, horizontalPadding, verticalPadding);
	}

	/**
	 * Runs from both constructors before any lookup, so the children exist when initItems and the
	 * layout passes run.
	 */
	private void init(Context context)
	{
		mContext = context;
		
		setBackgroundColor(Color.rgb(48, 48, 48));
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated views become direct children of this ViewGroup and
		// are what getChildAt iterates in onLayout.
		inflater.inflate(R.layout.networkdrawerscrollitems, this, true);
	}

	/**
	 * Wraps the caller's listener; a null listener is allowed and then the click only plays the
	 * sound.
	 */
	private OnClickListener getItemClickListener(final View.OnClickListener clickListener)
	{
		OnClickListener lclickListener = new OnClickListener()
		{
           public void onClick(View v)
            {
        		// The sound plays only when the settings allow it and a sound object is loaded,
        		// and it starts before the caller's handler runs.
        		if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) GlobalVariables.getInstance().gSelectedSound.start();
        		
        		if (clickListener != null) clickListener.onClick(v);
            }
        };
		return lclickListener;
	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        GlobalVariables globals = GlobalVariables.getInstance();
        
        // The width is taken from the spec whatever its mode; the height spec is not read at all.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        
        // height of one entry: the last button plus its help text
        int buttonsMaxWidth = widthSize * 70 / 100;
        
        View v = findViewById(R.id.differemarathonButton);
		// AT_MOST with the screen height lets the button report its natural wrapped height.
		v.measure(MeasureSpec.makeMeasureSpec(
				buttonsMaxWidth, MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec(
						globals.gScreenHeightPixels, MeasureSpec.AT_MOST));
        int maxHeight = v.getMeasuredHeight();
		
		v = findViewById(R.id.differemarathonhelp);
		v.measure(MeasureSpec.makeMeasureSpec(
				buttonsMaxWidth, MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec(
						globals.gScreenHeightPixels, MeasureSpec.AT_MOST));
        maxHeight += v.getMeasuredHeight();
        
        // The total height is 6 entry heights: a 60 px button plus a 40 px help text gives 100,
        // so 600 px.
        maxHeight = maxHeight * 6;
        
        // The height is forced regardless of the parent's limit, so a parent that cannot hold six
        // entries clips the list.
        setMeasuredDimension(widthSize, maxHeight);
    }

	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        final int count = getChildCount();
        int leftPadding = getPaddingLeft();
        int topPadding = getPaddingTop();

        // Uses the full width, before padding, as the base for the icon size target.
        final int width = r - l;
        int innerWidth = width - getPaddingRight() - leftPadding;
        int innerHeight = b - t - getPaddingBottom() - topPadding;

        int imagesize[] = {24, 48, 72, 96, 144}; 
        // The target is 8% of the width; for a width of 1000 px that is 80, which
        // Utilities.closestValueIndex matches against the candidate sizes.
        int icon48PxSizeIndex = Utilities.closestValueIndex(width * 8 / 100, imagesize.length, imagesize);
        int iconWidth = imagesize[icon48PxSizeIndex]; 
        int iconHeight = iconWidth; 
        // Four density-independent pixels in real pixels; at a density of 2.0 this is 8 px, used
        // as the gap around icons.
        final int padrows = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        // For an inner width of 1000 px, a 72 px icon and 8 px gaps: 800 - 72 - 16 = 712 px, which
        // differs from the 70% limit used in onMeasure.
        int buttonsMaxWidth = innerWidth * 80 / 100 - iconWidth - padrows * 2;
        
        // height of one entry: the last button plus its help text
        View v = findViewById(R.id.differemarathonButton);
        v.measure(MeasureSpec.makeMeasureSpec(
				buttonsMaxWidth, MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec(
						innerHeight, MeasureSpec.AT_MOST));
        // One entry height measured on the last entry; each entry below advances by its own
        // children's measured height.
        int rowHeight = v.getMeasuredHeight();
        
        v = findViewById(R.id.differemarathonhelp);
        v.measure(MeasureSpec.makeMeasureSpec(
				buttonsMaxWidth, MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec(
						innerHeight, MeasureSpec.AT_MOST));
        rowHeight += v.getMeasuredHeight();
        
        // icons are centred on this column, texts start to the right of it
        int iconCenterX = innerWidth * 10 / 100;
        // With the numbers above, icons centre on x = 100 and text starts at 100 + 36 + 8 = 144.
        int textLeft = iconCenterX + iconWidth/2 + padrows;

        // These three positions carry over between children, so each entry's layout depends on the
        // child before it.
        int rowTop = 0;
        int buttonCenter = 0;
        int helpTop = 0;
        for (int i = 0; i < count; i++)
        {
            v = getChildAt(i);
            // GONE children are skipped, and rowTop advances only when a help text is laid out.
            if (v.getVisibility() != GONE)
        	{
	        	switch (v.getId())
	        	{
	        		case R.id.libreqgButton:
	        		case R.id.libreButton:
	        		case R.id.leJournalierButton:
	        		case R.id.simultaneButton:
	        		case R.id.differeButton:
	        		case R.id.differemarathonButton:
	        		{
		        		// Measured again with this method's own width limit, since onMeasure used
		        		// a different one.
		        		v.measure(MeasureSpec.makeMeasureSpec(
						buttonsMaxWidth, MeasureSpec.AT_MOST), 
						MeasureSpec.makeMeasureSpec(
								innerHeight, MeasureSpec.AT_MOST));
		        		int halfButtonHeight = v.getMeasuredHeight()/2;
		        		buttonCenter = rowTop + halfButtonHeight;
				        // The box spans twice the integer half height, so an odd measured height
				        // such as 61 px gives a 60 px tall box.
				        v.layout(
				        		textLeft, 
				        		buttonCenter - halfButtonHeight, 
				        		textLeft + v.getMeasuredWidth(), 
				        		buttonCenter + halfButtonHeight);
				        // The help text of this entry will start right under the button's measured
				        // height.
				        helpTop = rowTop + v.getMeasuredHeight();
	        			break;
	        		}
	        		
	        		case R.id.libreqgImageView:
	        		case R.id.libreImageView:
	        		case R.id.leJournalierImageView:
	        		case R.id.simultaneImageView:
	        		case R.id.differeImageView:
	        		case R.id.differemarathonImageView:
	        		{
		        		// EXACTLY forces every icon to the chosen square size, whatever its
		        		// image's own size.
		        		v.measure(
								MeasureSpec.makeMeasureSpec(iconWidth, MeasureSpec.EXACTLY), 
								MeasureSpec.makeMeasureSpec(iconHeight, MeasureSpec.EXACTLY));
		        		
				        // Centred on the most recent button's centre, pushed down by the row gap;
				        // an image placed before its button in the layout would use the previous
				        // entry's button.
				        v.layout(
				        		iconCenterX - iconWidth/2, 
				        		buttonCenter + padrows - iconHeight/2, 
				        		iconCenterX + iconWidth/2, 
				        		buttonCenter + padrows + iconHeight/2);
	        			break;
	        		}
	        		
	        		case R.id.libreqghelp:
	        		case R.id.librehelp:
	        		case R.id.leJournalierhelp:
	        		case R.id.simultanehelp:
	        		case R.id.differehelp:
	        		case R.id.differemarathonhelp:
	        		{
		        		v.measure(MeasureSpec.makeMeasureSpec(
						buttonsMaxWidth, MeasureSpec.AT_MOST), 
						MeasureSpec.makeMeasureSpec(
								innerHeight, MeasureSpec.AT_MOST));
		        		int halfHelpHeight = v.getMeasuredHeight()/2;
		        		// Centring on helpTop + half height keeps the help text's top at helpTop.
		        		int helpCenter = helpTop + halfHelpHeight;
				        v.layout(
				        		textLeft, 
						        helpCenter - halfHelpHeight, 
						        textLeft + v.getMeasuredWidth(), 
						        helpCenter + halfHelpHeight);
				        // the help text closes an entry, next one starts right below it
				        rowTop = helpTop + v.getMeasuredHeight();
	        			break;
	        		}
		        	
	        		// Children with other ids are neither measured nor laid out here.
	        		default:
	        			break;
	        	}
        	}
        } 

    }
}
