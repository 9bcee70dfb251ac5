/*
 * Lays out a create-game form entirely in onLayout, at fixed percentages of its own width and
 * height. A title is centered at 10% height, and there are rows for the player count at 27%, the
 * number of donnes at 45% and training mode at 63%. Labels start at 5% width, controls end near
 * 95%, and a background view fills the whole area. Four passes over the children run in order: the
 * first sizes the player buttons, then come the form rows, then title and background, and last the
 * three player buttons, which all get one shared size.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;

public class CreateTableGameLayout extends ViewGroup {

    public CreateTableGameLayout(Context context) {
        super(context);
        init(context);
    }


	public CreateTableGameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.createtablegame, this, true);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		final int count = getChildCount();

        int parentLeft = 0;
        int parentTop = 0;
        int parentRight = r - l;
        int parentBottom = b - t;

        int width = parentRight - parentLeft;
        int height = parentBottom - parentTop;

		int x, y, w, h, lw, lh;

		x = width / 2;
		y = height / 2;

        float forty = 40.0f;
		Resources r2 = getResources();
		// Minimum switch height: 40 dp converted to pixels.
		int forty_dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, forty, r2.getDisplayMetrics());

		w = h = lw = lh = 0;

        // first loop to retrieve maximum width and height of play button
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            switch (child.getId()) {

				// All three buttons are measured against the full area; their visibility is not
				// checked in this pass.
				case R.id.createtablegamePlayers3Button:
				case R.id.createtablegamePlayers4Button:
				case R.id.createtablegamePlayers5Button: {

					int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
					int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
					child.measure(childWidthSpec, childHeightSpec);

					// Height is taken only together with a larger width, so h belongs to the
					// widest button; on a tie the earlier one wins.
					if (child.getMeasuredWidth() > w) {
						w = child.getMeasuredWidth();
						h = child.getMeasuredHeight();
					}

				}
				break;
			}
		}

		// Switch height is 8% of the height but never under 40 dp; the switch is 1.6 times as
		// wide, and buttons are at least 2 times as wide. With height 800 px this gives 64, 102
		// and 128.
		int switchHeight = height * 8 / 100;
		switchHeight = switchHeight >= forty_dp ? switchHeight : forty_dp;

		int switchWidth = switchHeight * 16 / 10;
		int minButtonWidth = switchHeight * 20 / 10;

		// Only the width is raised to the minimum; the height stays that of the widest measured
		// button.
		w = w < minButtonWidth ? minButtonWidth : w;

        // second loop to lay out labels, seek bar and switch
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			if (child.getVisibility() != GONE) {

				switch (child.getId()) {

					// Labels start at 5% of the width and are vertically centered on their row.
					case R.id.createtablegameNumOfDonnesInPartieLabel: {
						int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
						int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
						child.measure(childWidthSpec, childHeightSpec);

						lw = child.getMeasuredWidth();
						lh = child.getMeasuredHeight();

						x = width * 5 / 100;
						y = height * 45 / 100;

						child.layout(x, y - lh / 2, x + lw, y + lh / 2);

					}
					break;

					// The seek bar gets exactly 30% of the width and ends at 90%, so it starts at
					// 60%.
					case R.id.createtablegameNumOfDonnesInPartieSeekBar: {

						int seekBarWidth = width * 30 / 100;

						int childWidthSpec = MeasureSpec.makeMeasureSpec(seekBarWidth, MeasureSpec.EXACTLY);
						int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
						child.measure(childWidthSpec, childHeightSpec);

						lh = child.getMeasuredHeight();

						x = width * 90 / 100;
						y = height * 45 / 100;

						child.layout(x - seekBarWidth, y - lh / 2, x, y + lh / 2);

					}
					break;

					// Right-aligned so its right edge is at 95%, past the seek bar's end.
					case R.id.createtablegameNumOfDonnesInPartieSeekBarLabel: {
						int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
						int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
						child.measure(childWidthSpec, childHeightSpec);

						lw = child.getMeasuredWidth();
						lh = child.getMeasuredHeight();

						x = width * 95 / 100;
						y = height * 45 / 100;

						child.layout(x - lw, y - lh / 2, x, y + lh / 2);

					}
					break;

					case R.id.createtablegameTrainingModeLabel: {
						int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
						int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
						child.measure(childWidthSpec, childHeightSpec);

						lw = child.getMeasuredWidth();
						lh = child.getMeasuredHeight();

						x = width * 5 / 100;
						y = height * 63 / 100;

						child.layout(x, y - lh / 2, x + lw, y + lh / 2);

					}
					break;

					// Forced to the computed switch size and right-aligned at 95%.
					case R.id.createtablegameTrainingModeSwitch: {

						int childWidthSpec = MeasureSpec.makeMeasureSpec(switchWidth, MeasureSpec.EXACTLY);
						int childHeightSpec = MeasureSpec.makeMeasureSpec(switchHeight, MeasureSpec.EXACTLY);
						child.measure(childWidthSpec, childHeightSpec);

						x = width * 95 / 100;
						y = height * 63 / 100;

						child.layout(x - switchWidth, y - switchHeight / 2, x, y + switchHeight / 2);

					}
					break;

					case R.id.createtablegameNumOfPlayersLabel: {
						int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
						int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
						child.measure(childWidthSpec, childHeightSpec);

						lw = child.getMeasuredWidth();
						lh = child.getMeasuredHeight();

						x = width * 5 / 100;
						y = height * 27 / 100;

						child.layout(x, y - lh / 2, x + lw, y + lh / 2);

					}
					break;
				}
			}
		}

		y = 0;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			if (child.getVisibility() != GONE) {

				switch (child.getId()) {

	                // The title is centered horizontally at 10% of the height.
	                case R.id.createtablegameTitle: {
	                    int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
	                    int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
	                    child.measure(childWidthSpec, childHeightSpec);

	                    lw = child.getMeasuredWidth();
	                    lh = child.getMeasuredHeight();

	                    y = height * 10 / 100;

	                    child.layout((width / 2) - lw / 2, y - lh / 2, (width / 2) + lw / 2, y + lh / 2);

	                }
	                break;

	                // Measured exactly to the full size and laid over the whole area.
	                case R.id.createtablegameBottomView: {

						int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
						int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
						child.measure(childWidthSpec, childHeightSpec);

						child.layout(0, 0, width, height);

					}
					break;

				}
			}

		}

		// pw and ph give every player button the same exact size.
		int pw, ph;

		pw = w;
		ph = h;

		// Buttons are placed right to left with a 1% gap. The 5-player one ends at 95%, the
		// 4-player one at 94% minus one width, and the 3-player one at 93% minus two widths. With
		// width 1000 and pw 128 they span 822–950, 684–812 and 546–674.
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			if (child.getVisibility() != GONE) {
				switch (child.getId()) {

					case R.id.createtablegamePlayers3Button: {

						int childWidthSpec = MeasureSpec.makeMeasureSpec(pw, MeasureSpec.EXACTLY);
						int childHeightSpec = MeasureSpec.makeMeasureSpec(ph, MeasureSpec.EXACTLY);
						child.measure(childWidthSpec, childHeightSpec);

						x = width * 93 / 100 - 2 * pw;
						y = height * 27 / 100;

						child.layout(x - pw, y - ph / 2, x, y + ph / 2);

					} break;

					case R.id.createtablegamePlayers4Button: {

						int childWidthSpec = MeasureSpec.makeMeasureSpec(pw, MeasureSpec.EXACTLY);
						int childHeightSpec = MeasureSpec.makeMeasureSpec(ph, MeasureSpec.EXACTLY);
						child.measure(childWidthSpec, childHeightSpec);

						x = width * 94 / 100 - pw;
						y = height * 27 / 100;

						child.layout(x - pw, y - ph / 2, x, y + ph / 2);

					} break;

					case R.id.createtablegamePlayers5Button: {

						int childWidthSpec = MeasureSpec.makeMeasureSpec(pw, MeasureSpec.EXACTLY);
						int childHeightSpec = MeasureSpec.makeMeasureSpec(ph, MeasureSpec.EXACTLY);
						child.measure(childWidthSpec, childHeightSpec);

						x = width * 95 / 100;
						y = height * 27 / 100;

						child.layout(x - pw, y - ph / 2, x, y + ph / 2);

					} break;

				}
			}
		}

	}

}
