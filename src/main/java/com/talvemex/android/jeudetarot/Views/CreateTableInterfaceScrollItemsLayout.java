/*
 * Positions the controls of a table-creation form in rows. The layout resource inflated into this
 * group supplies the children, onMeasure sizes the group from the measured height of the normal
 * game-speed button, and onLayout walks the children in their inflation order, centring each one
 * on the current row line. Labels sit at 5% of the inner width and their controls are
 * right-aligned near 95%. A row advances only after a control whose case ends with break, so the
 * child order in the resource decides which label shares a row with which control. The password
 * help button reads the password label width recorded earlier in the same pass.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;

/**
 * Children are placed by their ids alone, so a child whose id is not handled in onLayout is never
 * laid out and never moves the row line.
 */
public class CreateTableInterfaceScrollItemsLayout extends ViewGroup
{

	///////////////////////////////////////
	// CONSTRUCTORS
	///////////////////////////////////////
	public CreateTableInterfaceScrollItemsLayout(Context context)
	{
		super(context);
	    this.init(context);
	}
	public CreateTableInterfaceScrollItemsLayout(Context context, AttributeSet attrs) 
	{
	    super(context, attrs);
	    this.init(context);
	}
    /**
     * Inflates with attachToRoot true, so the resource's views become direct children of this
     * group; both constructors run it, so the children exist before the first measure pass.
     */
    private void init(Context context)
    {
	    LayoutInflater inflater = (LayoutInflater) context
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    inflater.inflate(R.layout.createtableinterfacescrollitems, this, true);
    }
	
	
	/**
	 * The height comes from one child only: eight rows, each 1.3 times the normal game-speed
	 * button's measured height. The width is taken as the spec size whatever its mode.
	 */
	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
	{
		int lChildCount = getChildCount();

		GlobalVariables globVar = GlobalVariables.getInstance();
		
		int lWidthMode = MeasureSpec.getMode(widthMeasureSpec);
		int lWidthSize = MeasureSpec.getSize(widthMeasureSpec);
		int lHeightMode = MeasureSpec.getMode(heightMeasureSpec);
		int lHeightSize = MeasureSpec.getSize(heightMeasureSpec);

		int lViewDim = 0;
		// Get the height of the normal game speed button
		for(int i = 0; i < lChildCount; i++)
		{
			final View child = getChildAt(i);
			switch(child.getId())
			{
				// CASE OF THE NORMAL GAME SPEED BUTTON
				case R.id.createtableinterfaceGameSpeedNormalButton:
				{
					// The button is measured against the offered width and the value in
					// gScreenHeightPixels, both as upper bounds, so its natural wrap size is used.
					child.measure(	MeasureSpec.makeMeasureSpec(lWidthSize, MeasureSpec.AT_MOST),
									MeasureSpec.makeMeasureSpec(globVar.gScreenHeightPixels, MeasureSpec.AT_MOST));
					lViewDim = child.getMeasuredWidth();
					lViewDim = child.getMeasuredHeight();
					// Setting the index to the count ends the loop after the first matching child,
					// so a second child with the same id is ignored.
					i = lChildCount;
					break;
				}
			}
		}
		// Update the dimension to fit with the views' height (8 rows)
		lViewDim = lViewDim * 13 / 10 * 8 ;
		// The integer steps run in order: a 100 px button gives 100*13/10 = 130, then 130*8 = 1040
		// px. If no normal game-speed button is found the height stays 0.
		setMeasuredDimension(lWidthSize, lViewDim);
	}

	/**
	 * Each child is measured again here, because every control's size derives from the normal
	 * game-speed button measured against the padded area at layout time. Coordinates are relative
	 * to this group, with the first row line at half a row pitch.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int childCount = getChildCount();
		int pl = getPaddingLeft();
		int pt = getPaddingTop();
		// width and height are the right and bottom limits after padding; subtracting the left and
		// top padding then gives the usable inner area, e.g. r-l = 1080 with 20 px padding on each
		// side gives width 1060 and innerWidth 1040.
		int width = r - l - getPaddingRight();
		int height = b - t - getPaddingBottom();
		int innerWidth = width - pl;
		int innerHeight = height - pt;
		int halfWidth = innerWidth/2;
		int halfHeight = innerHeight/2;

		int lEditTextWidth = 0;
		int lEditTextHeight = 0;
		for(int i = 0; i < childCount; i++)
		{
			final View child = getChildAt(i);
			switch(child.getId())
			{
				// CASE OF THE NORMAL GAME SPEED BUTTON
				case R.id.createtableinterfaceGameSpeedNormalButton:
				{
					// This size is the reference for the heights of the comments and password edit
					// texts, for all three game-speed buttons and for the minimum switch height;
					// the loop stops at the first match as in onMeasure.
					child.measure(	MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.AT_MOST), 
									MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST));
					lEditTextWidth = child.getMeasuredWidth();
					lEditTextHeight = child.getMeasuredHeight();
					// Break the loop
					i = childCount;
				}	
			}
		}

		/// ----------------
		// Get the switch size given the screen height and resolution
		int	lWidth1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()); // Minimum switch size
		int	lHeight1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()); // Minimum switch size
		int[] lPossibleWidths = {24, 48, 72, 96, 144};
		int[] lPossibleHeights = {24, 48, 72, 96, 144};
		int lTotalHeight = 7*GlobalVariables.getInstance().gScreenHeightPixels / 100;
		int lIndex = Utilities.closestValueIndex(lTotalHeight, 5, lPossibleWidths);
		// Check that the corresponding width is not too small
		if(lPossibleWidths[lIndex] < lHeight1 && lIndex < 4)
		{
			++lIndex;
		}
		int lIconWidth = lPossibleWidths[lIndex];
		int lIconHeight = lPossibleHeights[lIndex];

		// The switches are at least as high as the buttons
		int lSwitchHeight = lWidth1;
		// The switch height starts at 40 dp and takes the button height when that is not smaller,
		// e.g. 40 dp at density 2.0 is 80 px, and a 96 px button raises it to 96.
		if (lEditTextHeight >= lSwitchHeight)
		{
			lSwitchHeight = lEditTextHeight;
		}
		// Keeps a 1.6 width-to-height ratio: 96 px high gives 96*16/10 = 153 px wide after integer
		// truncation.
		int lSwitchWidth = lSwitchHeight*16/10;

		// The row pitch is 1.3 times the button height, matching the row size used by onMeasure;
		// the first row line sits at half a pitch, e.g. a 130 px pitch puts it at 65.
		int lTopDelta = 1*lEditTextHeight*13/10;
		int lTop = 0 + lTopDelta/2;

		
		// Position the views
		int lTextLeft = innerWidth*5/100;      // Leftwise left position wr.t horizontal screen position
		// Filled by the password label case with that label's measured width and read by the
		// password help button case, so the label must come earlier in the child order.
		int lTextLeft2 = 0;
        // A reused scratch value: either the left x of a right-aligned control or a label's
        // measured height used to centre it on the row line.
        int lEditTextTopDelta = 0;
        int lViewDim = 0;

        // Help button dimensions
        int lEditTextHelpButtonLeft;
        int lHelpButtonWidth;
        int lHelpButtonHeight;
        int[] lHelpButtonPossibleWidths = {24, 48, 72, 96, 144};
		int[] lHelpButtonPossibleHeights = {24, 48, 72, 96, 144};
		int lHelpButtonIndex;


		// Needs 2 loops since needs some widthsize informations
		// Only the last view of a row moves the position down to the next row
		for ( int i = 0; i < childCount; i++ )
		{
			// Get this child to be layout off
			final View child = getChildAt(i);
			
			// Don't do anything if it's set to gone
			if ( child.getVisibility() == GONE )
			{
				// Skipping here also skips the row advance at the end of the loop, so a gone
				// control that normally ends a row does not move the row line.
				continue;
			}
			
			// Cases that end with break close a row and reach the lTop advance below; cases that
			// end with continue leave the row line where it is, so the next view lands on the same
			// row.
			switch(child.getId())
			{
				case R.id.createtableinterfaceAllowSpectatorsSwitch:
					child.measure(	MeasureSpec.makeMeasureSpec(lSwitchWidth, MeasureSpec.EXACTLY), 
									MeasureSpec.makeMeasureSpec(lSwitchHeight, MeasureSpec.EXACTLY));
					// The right edge sits at 95% of the inner width: with innerWidth 1040 and
					// switch width 153, the left x is 988 - 153 = 835.
					lEditTextTopDelta = 95*innerWidth/100 - (lSwitchWidth);
					child.layout(	lEditTextTopDelta, lTop - lSwitchHeight/2, 
									lEditTextTopDelta + lSwitchWidth, lTop + lSwitchHeight/2);
					break;
				case R.id.createtableinterfaceAllowSpectatorsLabel:
					child.measure(	MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.AT_MOST),
									MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST));
					// Position the view
					lViewDim = child.getMeasuredWidth();
					lEditTextTopDelta = child.getMeasuredHeight();
					// Labels start at 5% of the inner width and are vertically centred on the row
					// line using their own measured height, so they share the centre of the
					// control on their row whatever their height.
					child.layout(	lTextLeft, lTop-lEditTextTopDelta/2, 
									lTextLeft + lViewDim, lTop+lEditTextTopDelta/2);
					continue;

				// CASE OF ALLOWSPECTATORSCHAT SWITCH
				case R.id.createtableinterfaceAllowSpectatorsChatSwitch:
				{
					child.measure(	MeasureSpec.makeMeasureSpec(lSwitchWidth, MeasureSpec.EXACTLY), 
									MeasureSpec.makeMeasureSpec(lSwitchHeight, MeasureSpec.EXACTLY));
					lEditTextTopDelta = 95*innerWidth/100 - (lSwitchWidth);
					child.layout(	lEditTextTopDelta, lTop - lSwitchHeight/2, 
									lEditTextTopDelta + lSwitchWidth, lTop + lSwitchHeight/2);
					break;
				}

				// CASE OF ALLOWSPECTATORSCHAT LABEL
				case R.id.createtableinterfaceAllowSpectatorsChatLabel:
				{
					child.measure(	MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.AT_MOST),
									MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST));
					// Position the view
					lViewDim = child.getMeasuredWidth();
					lEditTextTopDelta = child.getMeasuredHeight();
					child.layout(	lTextLeft, lTop-lEditTextTopDelta/2, 
									lTextLeft + lViewDim, lTop+lEditTextTopDelta/2);
					continue;
				}
				
				// CASE OF COMMENTS EDITTEXT
				case R.id.createtableinterfaceCommentsEditText:
				{
					// The comments field gets a fixed half of the inner width at the button
					// height, right-aligned at 95%: innerWidth 1000 gives a 500 px field from 450
					// to 950.
					child.measure(	MeasureSpec.makeMeasureSpec(innerWidth*50/100, MeasureSpec.EXACTLY), 
									MeasureSpec.makeMeasureSpec(lEditTextHeight, MeasureSpec.EXACTLY));
					lEditTextTopDelta = 95*innerWidth/100 - (innerWidth*50/100);
					child.layout(	lEditTextTopDelta, lTop - lEditTextHeight/2, 
									lEditTextTopDelta + innerWidth*50/100, lTop + lEditTextHeight/2);
					break;
				}
				
				
				// CASE OF COMMENTS LABEL
				case R.id.createtableinterfaceCommentsLabel:
				{
					child.measure(	MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.AT_MOST),
									MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST));
					// Position the view
					lViewDim = child.getMeasuredWidth();
					lEditTextTopDelta = child.getMeasuredHeight();
					child.layout(	lTextLeft, lTop-lEditTextTopDelta/2, 
									lTextLeft + lViewDim, lTop+lEditTextTopDelta/2);
					continue;
				}
				
				
				// CASE OF FILTERPLAYERS LABEL
				case R.id.createtableinterfaceFilterPlayersLabel:
				{
					child.measure(	MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.AT_MOST),
									MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST));
					// Position the view
					lViewDim = child.getMeasuredWidth();
					lEditTextTopDelta = child.getMeasuredHeight();
					child.layout(	lTextLeft, lTop-lEditTextTopDelta/2, 
									lTextLeft + lViewDim, lTop+lEditTextTopDelta/2);
					continue;
				}
				
				// CASE OF FILTERSPECTATORS LABEL 
				case R.id.createtableinterfaceFilterSpectatorsLabel:
				{
					child.measure(	MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.AT_MOST),
									MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST));
					// Position the view
					lViewDim = child.getMeasuredWidth();
					lEditTextTopDelta = child.getMeasuredHeight();
					child.layout(	lTextLeft, lTop-lEditTextTopDelta/2, 
									lTextLeft + lViewDim, lTop+lEditTextTopDelta/2);
					continue;
				}
				
				// CASE OF FILTERPLAYERS SWITCH 
				case R.id.createtableinterfaceFilterPlayersSwitch:
				{
					child.measure(	MeasureSpec.makeMeasureSpec(lSwitchWidth, MeasureSpec.EXACTLY), 
									MeasureSpec.makeMeasureSpec(lSwitchHeight, MeasureSpec.EXACTLY));
					lEditTextTopDelta = 95*innerWidth/100 - (lSwitchWidth);
					child.layout(	lEditTextTopDelta, lTop - lSwitchHeight/2, 
									lEditTextTopDelta + lSwitchWidth, lTop + lSwitchHeight/2);
					break;
				}

				// CASE OF FILTERSPECTATORS SWITCH 
				case R.id.createtableinterfaceFilterSpectatorsSwitch:
				{
					child.measure(	MeasureSpec.makeMeasureSpec(lSwitchWidth, MeasureSpec.EXACTLY), 
									MeasureSpec.makeMeasureSpec(lSwitchHeight, MeasureSpec.EXACTLY));
					lEditTextTopDelta = 95*innerWidth/100 - (lSwitchWidth);
					child.layout(	lEditTextTopDelta, lTop - lSwitchHeight/2, 
									lEditTextTopDelta + lSwitchWidth, lTop + lSwitchHeight/2);
					break;
				}
				
				// CASE OF FORBIDDINGPLAYERSWITH IGNORED PLAYERS SWITCH 
				case R.id.createtableinterfaceForbidIgnoredPlayersSwitch:
				{
					child.measure(	MeasureSpec.makeMeasureSpec(lSwitchWidth, MeasureSpec.EXACTLY), 
									MeasureSpec.makeMeasureSpec(lSwitchHeight, MeasureSpec.EXACTLY));
					lEditTextTopDelta = 95*innerWidth/100 - (lSwitchWidth);
					child.layout(	lEditTextTopDelta, lTop - lSwitchHeight/2, 
									lEditTextTopDelta + lSwitchWidth, lTop + lSwitchHeight/2);
					break;
				}
				
				// CASE OF FORBIDDINGPLAYERSWITH IGNORED PLAYERS LABEL 
				case R.id.createtableinterfaceForbidIgnoredPlayersLabel:
				{
					child.measure(	MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.AT_MOST),
									MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST));
					// Position the view
					lViewDim = child.getMeasuredWidth();
					lEditTextTopDelta = child.getMeasuredHeight();
					child.layout(	lTextLeft, lTop-lEditTextTopDelta/2, 
									lTextLeft + lViewDim, lTop+lEditTextTopDelta/2);
					continue;
				}

				// CASE OF GAMESPEED BUTTONS
				case R.id.createtableinterfaceGameSpeedFastButton:
				{
					// Set the dimensions of the buttons according to the buttons measured dimensions
					child.measure(	MeasureSpec.makeMeasureSpec(lEditTextWidth, MeasureSpec.EXACTLY),
									MeasureSpec.makeMeasureSpec(lEditTextHeight, MeasureSpec.EXACTLY));
					// The fast button is the rightmost of the three speed buttons, with its right
					// edge at 95% of the inner width; all three are sized exactly as the measured
					// normal button.
					child.layout(	95*innerWidth/100 - lEditTextWidth, 
									lTop - lEditTextHeight/2, 
					                95*innerWidth/100, 
					                lTop + lEditTextHeight/2);
					continue;
				}
				
				// CASE OF GAMESPEED LABEL
				case R.id.createtableinterfaceGameSpeedLabel:
				{
					child.measure(	MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.AT_MOST),
									MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST));
					// Position the view
					lViewDim = child.getMeasuredWidth();
					lEditTextTopDelta = child.getMeasuredHeight();
					child.layout(	lTextLeft, lTop-lEditTextTopDelta/2, 
									lTextLeft + lViewDim, lTop+lEditTextTopDelta/2);
					continue;
				}
				
				// CASE OF GAMESPEED BUTTONS
				case R.id.createtableinterfaceGameSpeedNormalButton:
				{
					// Set the dimensions of the buttons according to the buttons measured dimensions
					child.measure(	MeasureSpec.makeMeasureSpec(lEditTextWidth, MeasureSpec.EXACTLY),
									MeasureSpec.makeMeasureSpec(lEditTextHeight, MeasureSpec.EXACTLY));
					// Placed two button widths left of 94%: innerWidth 1000 and width 200 give 940
					// - 400 = 540 to 740, leaving a 10 px gap before the fast button at 750.
					lEditTextTopDelta = 94*innerWidth/100 - (lEditTextWidth) - (lEditTextWidth);
					child.layout(	lEditTextTopDelta, 
							        lTop - lEditTextHeight/2, 
							        lEditTextTopDelta+lEditTextWidth, 
							        lTop + lEditTextHeight/2);
					continue;
				}
				
				// CASE OF GAMESPEED BUTTONS
				case R.id.createtableinterfaceGameSpeedSlowButton:
				{
					// Set the dimensions of the buttons according to the buttons measured dimensions
					child.measure(	MeasureSpec.makeMeasureSpec(lEditTextWidth, MeasureSpec.EXACTLY),
									MeasureSpec.makeMeasureSpec(lEditTextHeight, MeasureSpec.EXACTLY));
					// Three widths left of 93%: 930 - 600 = 330 to 530, again 10 px short of the
					// normal button; this case ends with break, so the speed row closes here.
					lEditTextTopDelta = 93*innerWidth/100 - (lEditTextWidth) - (lEditTextWidth*2);
					child.layout(	lEditTextTopDelta, 
							        lTop - lEditTextHeight/2, 
							        lEditTextTopDelta+lEditTextWidth, 
							        lTop + lEditTextHeight/2);
					break;
				}
				
				// CASE OF HELP PASSWORD BUTTON
				case R.id.createtableinterfaceHelpPasswordButton:
				{
					// Set the dimensions of the help button
					lHelpButtonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
					// The help icon size is chosen from the fixed pixel list using 7% of
					// gScreenHeightPixels, then bumped one step if that entry is under 32 dp and a
					// larger entry remains, so index 4 (144) is never exceeded.
					lTotalHeight = 7*GlobalVariables.getInstance().gScreenHeightPixels / 100;
					lHelpButtonIndex = Utilities.closestValueIndex(lTotalHeight, 5, lHelpButtonPossibleWidths);

					// Check that the corresponding width is not too small
					if(lHelpButtonPossibleWidths[lHelpButtonIndex] < lHelpButtonWidth && lHelpButtonIndex < 4)
					{
						++lHelpButtonIndex;
					}
					lHelpButtonWidth = lHelpButtonPossibleWidths[lHelpButtonIndex];
					lHelpButtonHeight = lHelpButtonPossibleHeights[lHelpButtonIndex];

					child.measure(	MeasureSpec.makeMeasureSpec(lHelpButtonWidth, MeasureSpec.EXACTLY),
									MeasureSpec.makeMeasureSpec(lHelpButtonHeight, MeasureSpec.EXACTLY));
					// Position it right after the password label
					lEditTextHelpButtonLeft = lTextLeft2 + innerWidth*6/100;      // Leftwise left position wr.t horizontal screen position
					// The left x is the password label's width plus 6% of the inner width, e.g. a
					// 300 px label with innerWidth 1000 puts the icon at 360; the case continues,
					// so the icon stays on the password row.
					child.layout(	lEditTextHelpButtonLeft, 
									lTop - lHelpButtonHeight/2, 
							        lEditTextHelpButtonLeft+lHelpButtonWidth, 
							        lTop + lHelpButtonHeight/2);
					continue;
				}
				
				// CASE OF PASSWORD EDITTEXT
				case R.id.createtableinterfacePasswordEditText:
				{
					// The password field takes 28% of the inner width, right-aligned at 95%:
					// innerWidth 1000 gives 280 px from 670 to 950.
					child.measure(	MeasureSpec.makeMeasureSpec(innerWidth*28/100, MeasureSpec.EXACTLY), 
									MeasureSpec.makeMeasureSpec(lEditTextHeight, MeasureSpec.EXACTLY));
					lEditTextTopDelta = 95*innerWidth/100 - (innerWidth*28/100);
					child.layout(	lEditTextTopDelta, 
					                lTop - lEditTextHeight/2, 
					                lEditTextTopDelta + innerWidth*28/100, lTop + lEditTextHeight/2);
					break;
				}
				
				
				// CASE OF PASSWORD LABEL
				case R.id.createtableinterfacePasswordLabel:
				{
					// Unlike the other labels, this one keeps its measured width in lTextLeft2 for
					// the help button placed after it.
					child.measure(	MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.AT_MOST),
									MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST));
					// Position the view
					lTextLeft2 = child.getMeasuredWidth();
					lEditTextTopDelta = child.getMeasuredHeight();
					child.layout(	lTextLeft, lTop-lEditTextTopDelta/2, 
									lTextLeft + lTextLeft2, lTop+lEditTextTopDelta/2);
					continue;
				}
				
				default:
					// Children with other ids are left unmeasured and unplaced and do not advance
					// the row.
					continue;
			}
			// Only row-ending controls reach this line, and each moves the row line down by one
			// pitch.
			lTop += lTopDelta;
		}
	}
}
