/*
 * Lays out a rules panel at fixed fractions of its own size: a title near the top, two
 * label-and-switch rows, a row with a label, a help icon and three option buttons, and a view
 * stretched over the whole area. onLayout first measures the three signalisation buttons to find
 * the widest one. It then derives the switch and button sizes from the layout height and 40 dp,
 * and finally measures and places each visible child by id. The help icon's x depends on the
 * signalisation label width, which is only known if that label comes before the icon in the child
 * order.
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
 * There is no onMeasure override, so the group's own size comes from the inherited onMeasure and
 * its children are measured only inside onLayout.
 */
public class CreateTableRulesLayout extends ViewGroup
{

	///////////////////////////////////////
	// CONSTRUCTORS
	///////////////////////////////////////
	public CreateTableRulesLayout(Context context)
	{
		super(context);
	    this.init(context);
	}
	public CreateTableRulesLayout(Context context, AttributeSet attrs) 
	{
	    super(context, attrs);
	    this.init(context);
	}
    /**
     * Inflates the rules resource with attachToRoot true, so its views become this group's
     * children.
     */
    private void init(Context context)
    {
	    LayoutInflater inflater = (LayoutInflater) context
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    inflater.inflate(R.layout.createtablerules, this, true);
    }
	

	/**
	 * Works on the full size r-l by b-t with no padding; the rows are centred at 27%, 45% and 63%
	 * of the height and the title at 10%.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int childCount = getChildCount();
		int width = r - l;
		int height = b - t;
		int halfWidth = width/2;
		int halfHeight = height/2;

		int lViewDim = 0;
		
		
		
		// Help button dimensions
        int lEditTextHelpButtonLeft;
        int lHelpButtonWidth;
        int lHelpButtonHeight;
        int[] lHelpButtonPossibleWidths = {24, 48, 72, 96, 144};
		int[] lHelpButtonPossibleHeights = {24, 48, 72, 96, 144};
		
		// Positionnement des layouts
		////////////////////////////////////
		int lTextLeft = 0;
		
		// Get the possible dimensions of the classic buttons depending on the layouts
		int lWidth = 0;
		int lHeightTestButton = 0;
		// Get the dimensions of the widest signalisation button
		for(int i = 0; i < childCount; i++)
		{
			final View child = getChildAt(i);

			switch(child.getId())
			{
				// CASE OF SIGNALISATION BUTTONS
				case R.id.createtablerulesSignalisationFFTButton:
				case R.id.createtablerulesSignalisationPIButton:
				case R.id.createtablerulesSignalisationSansButton:
				{
					child.measure(	MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
									MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
					// Only a strictly wider button replaces the current one, so the recorded
					// height belongs to the first widest button; the later EXACTLY measures give
					// all three this width and height.
					if(child.getMeasuredWidth() > lWidth)
					{
						lWidth = child.getMeasuredWidth();
						lHeightTestButton = child.getMeasuredHeight();
					}
					break;
				}
			}

		}
		// Get the resolution information
		int	lSwitchWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()); // Minimum switch size
		// Get a fraction of the layout height
		int lSwitchHeight = height*8/100;
		// Update the size value 
		if(lSwitchHeight >= lSwitchWidth)
		{
			// The switch side is the larger of 8% of the height and 40 dp: a height of 1000 gives
			// 80, but 40 dp at density 3.0 is 120, so 120 wins.
			lSwitchWidth = lSwitchHeight;
		}
		lSwitchHeight = lSwitchWidth;
		// The width then becomes 1.6 times the side: 120 px high gives 192 px wide.
		lSwitchWidth = 16*lSwitchWidth/10;
		// The signalisation buttons are at least twice as wide as the switch height
		if(lWidth < lSwitchHeight*20/10)
		{
			// The buttons are widened to at least twice the switch height, 240 px in that example;
			// if no signalisation button exists, their height stays 0.
			lWidth = lSwitchHeight*20/10;
		}

		// Get the effective buttons dimensions on the layout
		lViewDim = 0;
		int lIndex = 0;
		int lHeight = 0;
		for ( int i = 0; i < childCount; i++ )
		{
			// Get this child to be layout off
			final View child = getChildAt(i);
			
			// Don't do anything if it's set to gone
			if ( child.getVisibility() == GONE )
			{
				continue;
			}
			
			switch(child.getId())
			{
				// CASE OF THE TITLE
				case R.id.createtablerulesTitle:
				{
					// The title is centred horizontally on its measured width, at 10% of the
					// height.
					child.measure(	MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
									MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
					lViewDim = child.getMeasuredWidth();
					lHeight = child.getMeasuredHeight();
					child.layout(	halfWidth-lViewDim/2, height*10/100-lHeight/2,
									halfWidth+lViewDim/2, height*10/100+lHeight/2);
					break;
				}

				case R.id.createtablerulesPriseInterditeSwitch:
				{
					child.measure(	MeasureSpec.makeMeasureSpec(lSwitchWidth, MeasureSpec.EXACTLY), 
									MeasureSpec.makeMeasureSpec(lSwitchHeight, MeasureSpec.EXACTLY));
					// The switches are right-aligned at 95% of the width and centred on their row
					// line.
					child.layout(	width*95/100-lSwitchWidth,
									height*27/100-lSwitchHeight/2,
									width*95/100,
						            height*27/100+lSwitchHeight/2);
					break;
				}
				case R.id.createtablerulesPriseInterditeLabel:
				{
					child.measure(	MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
									MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
					lViewDim = child.getMeasuredWidth();
					lHeight = child.getMeasuredHeight();
					// The labels start at 5% of the width and are centred on the same row line as
					// their switch.
					child.layout(	width*5/100, height*27/100 - lHeight/2, 
									width*5/100 + lViewDim, height*27/100+lHeight/2);
					break;
				}
				
				case R.id.createtablerulesCouleurAppeleeInterditeSwitch:
				{
					child.measure(	MeasureSpec.makeMeasureSpec(lSwitchWidth, MeasureSpec.EXACTLY), 
									MeasureSpec.makeMeasureSpec(lSwitchHeight, MeasureSpec.EXACTLY));
					child.layout(	width*95/100 - lSwitchWidth, 
								    height*45/100 - lSwitchHeight/2, 
								    width*95/100,
						            height*45/100 + lSwitchHeight/2);
					break;
				}
				
				case R.id.createtablerulesCouleurAppeleeInterditeLabel:
				{
					child.measure(	MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
									MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
					lViewDim = child.getMeasuredWidth();
					lHeight = child.getMeasuredHeight();
					child.layout(	width*5/100, height*45/100 - lHeight/2, 
									width*5/100 + lViewDim, height*45/100+lHeight/2);
					break;
				}
				
				
				case R.id.createtablerulesSignalisationLabel:
				{
					child.measure(	MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
									MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
					// The label width is kept in lTextLeft for the help icon; it starts at 0, so
					// the icon sits at 6% of the width if the label has not been laid out before
					// it.
					lTextLeft = child.getMeasuredWidth();
					lHeight = child.getMeasuredHeight();
					child.layout(	width*5/100, height*63/100 - lHeight/2, 
									width*5/100 + lTextLeft, height*63/100 + lHeight/2);
					break;
				}

				case R.id.createtablerulesSignalisationFFTButton:
				{
					child.measure(	MeasureSpec.makeMeasureSpec(lWidth, MeasureSpec.EXACTLY), 
									MeasureSpec.makeMeasureSpec(lHeightTestButton, MeasureSpec.EXACTLY));
					// The buttons run right to left with 1% gaps: width 1000 and lWidth 240 put PI
					// at 710-950, FFT at 940-480 = 460 to 700 and Sans at 930-720 = 210 to 450.
					child.layout(	width*94/100 - 1*lWidth-lWidth,
									height*63/100-lHeightTestButton/2, 
									width*94/100 - 1*lWidth,
									height*63/100+lHeightTestButton/2);
					break;
				}
				case R.id.createtablerulesSignalisationPIButton:
				{
					child.measure(	MeasureSpec.makeMeasureSpec(lWidth, MeasureSpec.EXACTLY), 
									MeasureSpec.makeMeasureSpec(lHeightTestButton, MeasureSpec.EXACTLY));
					child.layout(	width*95/100-lWidth,
									height*63/100-lHeightTestButton/2, 
									width*95/100,
									height*63/100+lHeightTestButton/2);
					break;
				}
				case R.id.createtablerulesSignalisationSansButton:
				{
					child.measure(	MeasureSpec.makeMeasureSpec(lWidth, MeasureSpec.EXACTLY), 
									MeasureSpec.makeMeasureSpec(lHeightTestButton, MeasureSpec.EXACTLY));
					child.layout(	width*93/100 - 2*lWidth-lWidth, height*63/100-lHeightTestButton/2, 
					                width*93/100 - 2*lWidth,
					                height*63/100+lHeightTestButton/2);
					break;
				}
				
				// CASE OF SIGNALISATION HELP BUTTON
				case R.id.createtablegameHelpSignalisationButton:
				{
					// Set the dimensions of the help button
					lHelpButtonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
					// The icon size follows the same rule: the list entry picked for 7% of
					// gScreenHeightPixels, raised one step once if it is under 32 dp and not the
					// last entry.
					lIndex = Utilities.closestValueIndex(7*GlobalVariables.getInstance().gScreenHeightPixels/100, 5, lHelpButtonPossibleWidths);
					// Check that the corresponding width is not too small
					if(lHelpButtonPossibleWidths[lIndex] < lHelpButtonWidth && lIndex < 4)
					{
						++lIndex;
					}
					lHelpButtonWidth = lHelpButtonPossibleWidths[lIndex];
					lHelpButtonHeight = lHelpButtonPossibleHeights[lIndex];

					child.measure(	MeasureSpec.makeMeasureSpec(lHelpButtonWidth, MeasureSpec.EXACTLY),
									MeasureSpec.makeMeasureSpec(lHelpButtonHeight, MeasureSpec.EXACTLY));
					// Position it right after the signalisation label
					lEditTextHelpButtonLeft = lTextLeft + width*6/100;      // Leftwise left position wr.t horizontal screen position
					// For example, a 300 px label with width 1000 puts the icon's left edge at
					// 360.
					child.layout(	lEditTextHelpButtonLeft, 
									height*63/100-lHelpButtonHeight/2, 
							        lEditTextHelpButtonLeft+lHelpButtonWidth, 
							        height*63/100+lHelpButtonHeight/2);					
					break;
				}
				
				// CASE OF BOTTOM VIEW
				case R.id.createtablerulesBottomView:
				{
					// Fill the whole layout
					child.measure(	MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
									MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
					// This view is measured and laid out to cover the full area; its place in the
					// child order decides whether it draws behind or over the other views.
					child.layout(	0, 0, width, height);
					break;
				}
			}
			
			
		}

	}

}
