/*
 * Lays out the home screen's children by view id inside onLayout, measuring each child itself with
 * exact or at-most specs built from the padded area. The three drawer layouts fill the whole
 * padded area, the two logo images take a width and height pair from fixed tables chosen from a
 * share of the usable width, the arc menu is centred near the bottom-right corner, and the mode
 * label and carousel are centred horizontally around 40% of the usable height. The carousel and
 * mode heights are kept in locals that later children read, so Logo2 and gameMode only see them
 * when those views come earlier in child order. Children that are GONE, or whose id matches no
 * case, are not laid out.
 */
package com.talvemex.android.jeudetarot.Fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;

public class HomeLayout extends ViewGroup {

	public HomeLayout(Context context) {
		super(context);
        init( context );
	}

	public HomeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
        init( context );
	}

	private void init(Context context) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int count = getChildCount();
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();
		// width and height are the far right and bottom edges of the padded area in this view's
		// coordinates, not spans; the usable values subtract the leading padding to get the spans,
		// e.g. right-left = 1080 with 20 px padding on each side gives width 1060, usableWidth
		// 1040, centerX 20 + 520 = 540.
		int width = right - left - paddingRight;
		int usableWidth = width - paddingLeft;
		int centerX = paddingLeft + (usableWidth/2);
		int height = bottom - top - paddingBottom;
		int usableHeight = height - paddingTop;
		int centerY = usableHeight/2;
		// Both start at 0 and are set only when the carousel or mode child is laid out, so earlier
		// children in this pass add 0 for them.
		int carouselHeight = 0;
		int modeHeight = 0;
		
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			if (view.getVisibility() == GONE) {
				// No layout
			}
			else
			{
				switch( view.getId() )
				{
				case R.id.trainingModeDrawerLayout:
				case R.id.gameModeDrawerLayout:
				case R.id.networkDrawerLayout:
					{
						int specWidth = MeasureSpec.makeMeasureSpec( usableWidth, MeasureSpec.EXACTLY );
						int specHeight = MeasureSpec.makeMeasureSpec( usableHeight, MeasureSpec.EXACTLY );
						view.measure( specWidth, specHeight );
						// The right and bottom arguments are width and height, which are already
						// the far edges of the padded area, so the drawer exactly covers the
						// padding box.
						view.layout( paddingLeft, paddingTop, width, height);
					}
					break;
				case R.id.Logo1imageView:
					{
				        final int s_LOGO_1_Widths[] 	= {191, 382, 573, 764, 1146};	//newWdith = 30% de leftwidth
				        final int s_LOGO_1_Heights[] 	= { 36,  72, 108, 144,  216};
				        
						// The index returned for 30% of the usable width picks one matching pair
						// from the two parallel five-entry tables, so it must lie in 0..4.
						int sizeId = Utilities.closestValueIndex( (30 * usableWidth) / 100, 5, s_LOGO_1_Widths);
						int LOGO1_sizeX = s_LOGO_1_Widths[sizeId];
						int LOGO1_sizeY = s_LOGO_1_Heights[sizeId];
						
						int specLogo1Width = MeasureSpec.makeMeasureSpec( LOGO1_sizeX, MeasureSpec.EXACTLY );
						int specLogo1Height = MeasureSpec.makeMeasureSpec( LOGO1_sizeY, MeasureSpec.EXACTLY );
						view.measure( specLogo1Width, specLogo1Height );
						// The logo is offset 3% of the usable width from this view's left edge and
						// 4% of the usable height from its top, without adding padding, e.g.
						// usableWidth 1040 gives 31 px.
						int logoPadding = ( 3 * usableWidth )/100;
						int topLogoPadding = ( 4 * usableHeight )/100;
						view.layout( logoPadding,
									topLogoPadding,
									logoPadding + LOGO1_sizeX,
									topLogoPadding + LOGO1_sizeY );
					}
					break;
				case R.id.Logo2imageView:
					{
						// Converts 8 dp to pixels for the current display density; the Logo2
						// offsets below are multiples of this unit.
						int UNPIXELpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
						final int s_LOGO_2_Widths[] 	= { 276,  552,  828, 1104, 1656};	//newWdith = 60% de leftwidth
				        final int s_LOGO_2_Heights[] 	= { 120,  240,  360,  480,  720};
				        
				        int sizeId = Utilities.closestValueIndex( (60 * usableWidth) / 100, 5, s_LOGO_2_Widths);
						int LOGO2_sizeX = s_LOGO_2_Widths[sizeId];
						int LOGO2_sizeY = s_LOGO_2_Heights[sizeId];
						
						int specLogo2Width = MeasureSpec.makeMeasureSpec( LOGO2_sizeX, MeasureSpec.EXACTLY );
						int specLogo2Height = MeasureSpec.makeMeasureSpec( LOGO2_sizeY, MeasureSpec.EXACTLY );
						view.measure( specLogo2Width, specLogo2Height );
						// Places Logo2 below the carousel and mode label, e.g. usableHeight 1000,
						// carousel 200, mode 60 and 8 dp = 16 px give 400 + 100 + 60 + 32 = 592.
						int topLogo2Padding = ( 40 * usableHeight )/100 + carouselHeight/2 + modeHeight;
						topLogo2Padding += 2*UNPIXELpx;
						// When the logo would overrun the usable height by more than a quarter of
						// its own height, it is lifted by 2U - U/2 in integer math, e.g. 24 px for
						// U = 16.
						if( topLogo2Padding + LOGO2_sizeY > usableHeight + LOGO2_sizeY/4 )
						{
							topLogo2Padding -= 2*UNPIXELpx - UNPIXELpx/2;
						}
						else if( topLogo2Padding + LOGO2_sizeY > usableHeight + LOGO2_sizeY/3 )
						{
							topLogo2Padding -= UNPIXELpx;
						}
						
						// The horizontal span runs from centerX minus the chosen width to centerX
						// plus it, with 2 px added on each side, so the box is twice the table
						// width plus 4 px.
						view.layout( centerX - LOGO2_sizeX - 2, 
									topLogo2Padding, 
									centerX + LOGO2_sizeX + 2, 
									topLogo2Padding + LOGO2_sizeY);
					}
					break;
				case R.id.mainArcMenu:
					{
						// The corner inset grows with the screen height in dp held by
						// GlobalVariables: 32 + h*32/768 dp, e.g. h = 768 gives 64 dp.
						int UNPIXELpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32.0f + GlobalVariables.getInstance().gScreenDpHeight*32.0f/768.0f, getResources().getDisplayMetrics());
						
						// AT_MOST lets the menu pick its own size within the usable area; that
						// measured size is then centred on the inset point.
						int width_spec = MeasureSpec.makeMeasureSpec( usableWidth, MeasureSpec.AT_MOST );
				        int height_spec = MeasureSpec.makeMeasureSpec( usableHeight, MeasureSpec.AT_MOST );
				        view.measure( width_spec, height_spec );
				        int mesuredWidth = view.getMeasuredWidth();
				        int mesuredHeight = view.getMeasuredHeight();
				        
				        // The menu's centre sits UNPIXELpx to the left of and above the
				        // bottom-right corner of the padded area.
				        int mesured_centerX = width - UNPIXELpx;
						int mesured_centerY = height - UNPIXELpx;
						
						view.layout( mesured_centerX - mesuredWidth/2,
									mesured_centerY - mesuredHeight/2, 
									mesured_centerX + mesuredWidth/2, 
									mesured_centerY + mesuredHeight/2);
					}
					break;
				case R.id.gameMode:
					{
						int UNPIXELpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
						
						int width_spec = MeasureSpec.makeMeasureSpec( usableWidth, MeasureSpec.AT_MOST );
				        int height_spec = MeasureSpec.makeMeasureSpec( usableHeight, MeasureSpec.AT_MOST );
				        view.measure( width_spec, height_spec );
						int mesuredWidth = view.getMeasuredWidth();
						// Stored so that a later Logo2 child is pushed down by the label's height.
						modeHeight = view.getMeasuredHeight();
						
						// The label's top is 8 dp below the carousel's bottom edge, since the
						// carousel is centred on the same 40% line with half its height below it.
						int topMode = ( 40 * usableHeight )/100 + carouselHeight/2 + UNPIXELpx;
						view.layout( centerX - mesuredWidth/2, 
									topMode,
									centerX + mesuredWidth/2, 
									topMode + modeHeight);
					}
					break;
				case R.id.gameModeCarousel:
					{
						int width_spec = MeasureSpec.makeMeasureSpec( usableWidth, MeasureSpec.AT_MOST );
				        int height_spec = MeasureSpec.makeMeasureSpec( usableHeight, MeasureSpec.AT_MOST );
				        view.measure( width_spec, height_spec );
				        int mesuredWidth = view.getMeasuredWidth();
						// Stored for the gameMode and Logo2 cases, which offset their tops by half
						// of it.
						carouselHeight = view.getMeasuredHeight();
				        
						// The carousel is vertically centred on 40% of the usable height measured
						// from this view's top, e.g. usableHeight 1000 and height 200 give 300 to
						// 500.
						int topCar = ( 40 * usableHeight )/100;
						view.layout( centerX - mesuredWidth/2,
								topCar - carouselHeight/2, 
								centerX + mesuredWidth/2, 
								topCar + carouselHeight/2);
					}
					break;
				}
				
			}
		
		}
	}
	
}
