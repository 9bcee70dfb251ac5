/*
 * Lays out a fixed set of labels, buttons, forward-image buttons and a seek bar in rows, using
 * hand-computed positions given as fractions of the available width. The children come from an
 * inflated layout resource. onMeasure sizes the whole panel from the height of the 3-players
 * button. onLayout then measures and places each known child by id. Rows are stacked by a running
 * vertical centre that moves down one row height only after certain children are placed, so the
 * child order in the inflated layout decides which row each child lands on. Children with other
 * ids are neither measured nor placed.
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

/*This is used for the Settings scroll view of the settings game layout */
public class SettingsGameScrollItemsLayout extends ViewGroup{
	
	
	/**
	 * @param context
	 */
	public SettingsGameScrollItemsLayout(Context context) {
		super(context);
		init(context);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public SettingsGameScrollItemsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * Inflates the row children into this view group with attachToRoot true, so they become direct
	 * children that onMeasure and onLayout find by id. Both constructors call it right after
	 * super.
	 */
	private void init(Context context) {
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.settingsgamescrollitems, this, true);

	}
	
	/**
	 * Reports the full offered width and a height of four and a half rows, a row being 1.3 times
	 * the measured height of the 3-players button. For example, a 100 px button gives 130 px rows
	 * and 4 × 130 + 65 = 585 px. If that child is absent, childHeight stays 0 and the panel is 0
	 * px tall. No other child is measured here.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int count = getChildCount();
		
		int childHeight = 0;
		int rowHeight;
		int myHeight;

		GlobalVariables gv;
		gv = GlobalVariables.getInstance();

		int width = MeasureSpec.getSize(widthMeasureSpec);

		// The row height is derived from the 3 players button
		for (int i = 0; i < count; i++) {

			View child = getChildAt(i);

			if (child.getId() == R.id.settingsgamePlayers3Button) {
				// The height bound is the screen height held in GlobalVariables; heightMeasureSpec
				// itself is not read.
				child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(gv.gScreenHeightPixels, MeasureSpec.AT_MOST));

				childHeight = child.getMeasuredHeight();

				break;
			}
		}
		
		rowHeight = (childHeight * 13) / 10;
		
		// four rows and a half
		myHeight = 4 * rowHeight + rowHeight / 2;

		setMeasuredDimension(width, myHeight);
	}

	/**
	 * Positions are relative to this view's own box (0 to r − l). Each child is measured here
	 * before layout, because onMeasure measures only one child. A first pass sizes the three
	 * player-count buttons alike. The second pass walks children in index order, and only the
	 * game-mode button, the seek bar and the 3-players button move itop down a row.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int count = getChildCount();
		
		int totalWidth;
		int bottomHeight;
		// Set by a forward-image case and read by the mode buttons so they sit left of the image.
		// It stays 0 until a forward-image child has been handled earlier in child order.
		int itemFwdImageSize = 0;
		int maxWidth = 0;
		
		// Height of the widest player button, not the tallest. It becomes their exact height and
		// the basis of rowHeight.
		int h = 0;
		// Read by the help buttons for their x position, so each label must precede its help
		// button in child order, otherwise 0 is used.
		int topLabelWidth = 0;
		int botLabelWidth = 0;
		
		totalWidth = r - l;
		bottomHeight = b - t;

		// The number of players buttons all get the size of the widest one
		for (int i = 0; i < count; i++) {

			View child = getChildAt(i);

			switch (child.getId()) {
				
				case R.id.settingsgamePlayers3Button:
				case R.id.settingsgamePlayers4Button:
				case R.id.settingsgamePlayers5Button:		
					// This pass checks no visibility, so GONE player buttons are measured and
					// counted too.
					child.measure(MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.AT_MOST),
							MeasureSpec.makeMeasureSpec(bottomHeight, MeasureSpec.AT_MOST));

					// The comparison is strictly greater, so on a width tie the earlier button's
					// height is kept.
					if (child.getMeasuredWidth() > maxWidth) {
						maxWidth = child.getMeasuredWidth();
						h = child.getMeasuredHeight();
					}
					break;
				
				default:
					break;
			}
		}

		// minimum size of the forward image buttons
		int botfwdButtonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		
		// minimum width of the number of players buttons
		int botbuttonwidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
		
		// Example: at density 3 the floor is 180 px, so buttons measuring 150 px wide are all laid
		// out 180 px wide.
		if (maxWidth < botbuttonwidth)
			maxWidth = botbuttonwidth;
		
		// Uses the same 1.3 ratio as onMeasure but starts from h, so the two agree only when the
		// widest player button is as tall as the 3-players button.
		int rowHeight = ((h * 13) / 10);
		
		// vertical center of the current row
		int itop = rowHeight / 2;
		
		// Left margin of 5% of the width, shared by every left-aligned label.
		int npcntx5 = (totalWidth * 5) / 100;
			
		for (int i = 0; i < count; i++) {

			int midY;
			int w;
			View child = getChildAt(i);
				
			if (child.getVisibility() != GONE) {
				
				switch (child.getId()) {

					case R.id.settingsgameDistribModeButton: {

						child.measure(MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.AT_MOST),
								MeasureSpec.makeMeasureSpec(bottomHeight, MeasureSpec.AT_MOST));

						int buttonWidth = child.getMeasuredWidth();
						midY = child.getMeasuredHeight() / 2;

						// The right edge is at 94% minus the forward image size, which leaves a 1%
						// gap before the image, whose right edge is at 95%. Example: width 1000
						// and a 96 px image put this edge at 844.
						w = (totalWidth * 94) / 100 - itemFwdImageSize;

						child.layout(w - buttonWidth, itop - midY, w, itop + midY);

						break;
					}

					case R.id.settingsgameDistribModeFwdImageButton: {

						//Create an array of possible values for the dimensions of this button
						int[] allbuttonsizes = { 24, 48, 72, 96, 144 };
						int[] itemFwdImageSizes = { 24, 48, 72, 96, 144 };
						
						int buttonSizes = 5; //number of different sizes of button available
						int buttonSize;
						
						// The index into the five pixel sizes comes from
						// Utilities.closestValueIndex applied to 8% of the screen height. The
						// sizes are raw pixels, not dp.
						buttonSize = Utilities.closestValueIndex(GlobalVariables.getInstance().gScreenHeightPixels * 8 / 100, buttonSizes, allbuttonsizes);
						
						//Need the image to be big enough to be visible to the user
						if (allbuttonsizes[buttonSize] < botfwdButtonWidth && buttonSize < 4) buttonSize += 1;
						
						// The bump above moves up at most one size and never past index 4, so the
						// image can still be under 40 dp. For example, index 2 (72 px) against a
						// 120 px floor at density 3 becomes 96 px. Both tables hold the same
						// values, so the image is square.
						itemFwdImageSize = allbuttonsizes[buttonSize];
						int itemFwdImageHeight = itemFwdImageSizes[buttonSize];
								
						child.measure(MeasureSpec.makeMeasureSpec(itemFwdImageSize, MeasureSpec.EXACTLY),
								MeasureSpec.makeMeasureSpec(itemFwdImageHeight, MeasureSpec.EXACTLY));
						
						// Right edge at the panel's 95% margin, with the image centred vertically
						// on itop.
						w = (totalWidth * 95) / 100;

						child.layout(w - itemFwdImageSize, itop - itemFwdImageHeight / 2, 
								w, itop + itemFwdImageHeight / 2);

						break;
					}

					case R.id.settingsgameDistribModeLabel: {

						child.measure(MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.AT_MOST),
								MeasureSpec.makeMeasureSpec(bottomHeight, MeasureSpec.AT_MOST));
						
						// Kept so the distribution-mode help button can start just past this
						// label.
						topLabelWidth = child.getMeasuredWidth();
						midY = child.getMeasuredHeight() / 2;
						
						child.layout(npcntx5, itop - midY, npcntx5 + topLabelWidth, itop + midY);
						
						break;
					}

					case R.id.settingsgameGameModeButton: {

						child.measure(MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.AT_MOST),
								MeasureSpec.makeMeasureSpec(bottomHeight, MeasureSpec.AT_MOST));

						int buttonWidth = child.getMeasuredWidth();
						midY = child.getMeasuredHeight() / 2;

						// Same right-edge rule as the distribution-mode button.
						w = (totalWidth * 94) / 100 - itemFwdImageSize;

						child.layout(w - buttonWidth, itop - midY, w, itop + midY);

						// This button closes its row; children after it in index order centre on
						// the next row.
						itop += rowHeight;

						break;
					}

					case R.id.settingsgameGameModeFwdImageButton: {

						//Create an array of possible values for the dimensions of this button
						int[] allbuttonsizes = { 24, 48, 72, 96, 144 };
						int[] itemFwdImageSizes = { 24, 48, 72, 96, 144 };
						
						int buttonSizes = 5; //number of different sizes of button available
						int buttonSize;
						
						// Same size choice as the distribution-mode image, and the result
						// overwrites itemFwdImageSize.
						buttonSize = Utilities.closestValueIndex(GlobalVariables.getInstance().gScreenHeightPixels * 8 / 100, buttonSizes, allbuttonsizes);
						
						//Need the image to be big enough to be visible to the user
						if (allbuttonsizes[buttonSize] < botfwdButtonWidth && buttonSize < 4) buttonSize += 1;
						
						itemFwdImageSize = allbuttonsizes[buttonSize];
						int itemFwdImageHeight = itemFwdImageSizes[buttonSize];
								
						child.measure(MeasureSpec.makeMeasureSpec(itemFwdImageSize, MeasureSpec.EXACTLY),
								MeasureSpec.makeMeasureSpec(itemFwdImageHeight, MeasureSpec.EXACTLY));
						
						w = (totalWidth * 95) / 100;

						child.layout(w - itemFwdImageSize, itop - itemFwdImageHeight / 2, 
								w, itop + itemFwdImageHeight / 2);

						break;
					}

					case R.id.settingsgameGameModeLabel: {

						child.measure(MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.AT_MOST),
								MeasureSpec.makeMeasureSpec(bottomHeight, MeasureSpec.AT_MOST));
						
						botLabelWidth = child.getMeasuredWidth();
						midY = child.getMeasuredHeight() / 2;
						
						child.layout(npcntx5, itop - midY, npcntx5 + botLabelWidth, itop + midY);
						
						break;
					}

					case R.id.settingsgameHelpDistribModeButton: {

						int[] helpbuttonsizes = { 24, 48, 72, 96, 144 };
						int[] helpbuttonheights = { 24, 48, 72, 96, 144 };
						
						int h10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
						
						int buttonsize;
						int buttonsizes = 5; //number of different sizes of button available
						
						// Help buttons are sized from 7% of the screen height, with a 32 dp floor
						// and the same one-step bump capped at index 4.
						buttonsize = Utilities.closestValueIndex(GlobalVariables.getInstance().gScreenHeightPixels * 7 / 100, buttonsizes, helpbuttonsizes);
						
						if (helpbuttonsizes[buttonsize] < h10 && buttonsize < 4) buttonsize += 1;
						
						int helpbuttonw = helpbuttonsizes[buttonsize];
						int helpbuttonh = helpbuttonheights[buttonsize];

						child.measure(MeasureSpec.makeMeasureSpec(helpbuttonw, MeasureSpec.EXACTLY),
								MeasureSpec.makeMeasureSpec(helpbuttonh, MeasureSpec.EXACTLY));

						// placed right after the distribution mode label
						w = (totalWidth * 6) / 100 + topLabelWidth;
						
						// Starts 1% past the label's end, since the label starts at 5%. With a 300
						// px label in a 1000 px view, x is 360.
						child.layout(w, itop - helpbuttonh / 2, w + helpbuttonw, itop + helpbuttonh / 2);

						break;
					}

					case R.id.settingsgameHelpGameModeButton: {

						int[] helpbuttonsizesouter = { 24, 48, 72, 96, 144 };
						int[] helpbuttonheightsouter = { 24, 48, 72, 96, 144 };
						
						int s10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
						
						int buttonsize;
						int buttonsizes = 5; //number of different sizes of button available
						
						// Same sizing as the distribution-mode help button, but placed after the
						// game-mode label.
						buttonsize = Utilities.closestValueIndex(GlobalVariables.getInstance().gScreenHeightPixels * 7 / 100, buttonsizes, helpbuttonsizesouter);
						
						if (helpbuttonsizesouter[buttonsize] < s10 && buttonsize < 4) buttonsize += 1;
						
						int helpbuttonwouter = helpbuttonsizesouter[buttonsize];
						int helpbuttonhouter = helpbuttonheightsouter[buttonsize];

						child.measure(MeasureSpec.makeMeasureSpec(helpbuttonwouter, MeasureSpec.EXACTLY),
								MeasureSpec.makeMeasureSpec(helpbuttonhouter, MeasureSpec.EXACTLY));

						// placed right after the game mode label
						w = (totalWidth * 6) / 100 + botLabelWidth;
						
						child.layout(w, itop - helpbuttonhouter / 2, w + helpbuttonwouter, itop + helpbuttonhouter / 2);

						break;
					}

					case R.id.settingsgameNumOfDonnesInPartieLabel: {

						// Limited to 46% of the width (100 − 40 − 14), so a label starting at 5%
						// ends by 51%, before the seek bar, which spans 60% to 90%.
						child.measure(MeasureSpec.makeMeasureSpec(totalWidth - totalWidth * 40 / 100 - totalWidth * 14 / 100, MeasureSpec.AT_MOST),
								MeasureSpec.makeMeasureSpec(bottomHeight, MeasureSpec.AT_MOST));
						
						int labelWidth = child.getMeasuredWidth();
						midY = child.getMeasuredHeight() / 2;
						
						child.layout(npcntx5, itop - midY, labelWidth + npcntx5, itop + midY);
						
						break;
					}

					case R.id.settingsgameNumOfDonnesInPartieSeekBar: {

						// Exactly 30% wide; its height is whatever the seek bar reports within the
						// panel height.
						int bw100 = (totalWidth * 30) / 100;
						
						child.measure(MeasureSpec.makeMeasureSpec(bw100, MeasureSpec.EXACTLY),
								MeasureSpec.makeMeasureSpec(bottomHeight, MeasureSpec.AT_MOST));
						
						midY = child.getMeasuredHeight() / 2;
						
						w = (totalWidth * 90) / 100;

						child.layout(w - bw100, itop - midY, w, itop + midY);

						// The seek bar closes its row.
						itop += rowHeight;

						break;
					}

					case R.id.settingsgameNumOfDonnesInPartieSeekBarLabel: {

						child.measure(MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.AT_MOST),
								MeasureSpec.makeMeasureSpec(bottomHeight, MeasureSpec.AT_MOST));
						
						int labelWidth = child.getMeasuredWidth();
						midY = child.getMeasuredHeight() / 2;
					
						// Right-aligned at the 95% margin.
						w = (totalWidth * 95) / 100;
					
						child.layout(w - labelWidth, itop - midY, w, itop + midY);

						break;
					}

					case R.id.settingsgameNumOfPlayersLabel: {

						// The label gets the width left after the three buttons and a 14% margin.
						// For example, width 1000 and maxWidth 180 leave 1000 − 540 − 140 = 320
						// px, so the label ends at 370, before the 3-players button at 390.
						child.measure(MeasureSpec.makeMeasureSpec(totalWidth - maxWidth * 3 - totalWidth * 14 / 100, MeasureSpec.AT_MOST), 
								MeasureSpec.makeMeasureSpec(bottomHeight, MeasureSpec.AT_MOST));
		
						int labelWidth = child.getMeasuredWidth();
						midY = child.getMeasuredHeight() / 2;
						
						child.layout(npcntx5, itop - midY, labelWidth + npcntx5, itop + midY);
				
						break;
					}

					case R.id.settingsgamePlayers3Button: {

						child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
								MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
						
						// The three buttons are each maxWidth wide, right-aligned at 95% with 1%
						// gaps. With width 1000 and maxWidth 180, the 5-players button spans
						// 770–950, the 4-players button 580–760 and this one 390–570.
						w = (totalWidth * 93) / 100 - maxWidth * 2;
						
						child.layout(w - maxWidth, itop - h / 2, w, itop + h / 2);

						// This button closes the player row.
						itop += rowHeight;
						
						break;
					}

					case R.id.settingsgamePlayers4Button: {

						child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
								MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
								
						w = (totalWidth * 94) / 100 - maxWidth;
					
						child.layout(w - maxWidth, itop - h / 2, w, itop + h / 2);

						break;
					}

					case R.id.settingsgamePlayers5Button: {

						child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
								MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
								
						w = (totalWidth * 95) / 100;
					
						child.layout(w - maxWidth, itop - h / 2, w, itop + h / 2);

						break;
					}

					default:
						break;
				}
			}
		}
	}
}
