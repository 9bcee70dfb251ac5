/*
 * Lays out a six-column header row over a background view that covers the whole row. The row
 * height is the name child's natural height plus a 3 dp margin above and below. onLayout assigns
 * each recognised child a fixed percentage slice of the final width with EXACTLY specs, centred
 * vertically. Columns from left to right are: name 0–25%, bot ratio 25–45%, donne rang 45–60%,
 * donne score 60–80%, points 80–90% and rang 90–100%.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class ListViewRoomPlayersHeaderSimultaneLayout extends ViewGroup {

	public ListViewRoomPlayersHeaderSimultaneLayout(Context context) {
		super(context);

		init(context);
	}

	public ListViewRoomPlayersHeaderSimultaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	private void init(Context context) {

	}

	/**
	 * The name child is measured with AT_MOST bounds of the offered width and gScreenHeightPixels,
	 * and only its height is used. With no such child, the offered height size stands in. Example:
	 * name height 40 and margin 6 make the row 52 px tall.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int modeWidth   = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize   = MeasureSpec.getSize(widthMeasureSpec);

		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int viewHeight = heightSize;
		View nameTextView = findViewById(R.id.listrowNameTextView);

		if (nameTextView != null) {

		    int nameTextViewWidthMeasureSpec  = MeasureSpec.makeMeasureSpec( widthSize, MeasureSpec.AT_MOST);
		    int nameTextViewHeightMeasureSpec = MeasureSpec.makeMeasureSpec( GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST);

			nameTextView.measure(nameTextViewWidthMeasureSpec, nameTextViewHeightMeasureSpec);
		    viewHeight = nameTextView.getMeasuredHeight();
		}

		// 3 dp in pixels, truncated by the cast. The same value is recomputed in onLayout so that
		// the insets match the height reserved here.
		int nMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

		int w = widthSize;
		int h = viewHeight + (2 * nMargin);

		setMeasuredDimension(w, h);
	}

	/**
	 * Children are visited in child order. GONE children, and ids that have no case, are left
	 * unmeasured and unplaced. Each column is the row height minus two margins, centred on yc.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int count = getChildCount();
		int width = r - l;
		int height = b - t;
		int xc = width / 2;
		int yc = height / 2;
		View view = null;

		int nMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

		for (int i = 0; i < count; i++) {

			view = getChildAt(i);

			if (view.getVisibility() != GONE) {

				int vid = view.getId();

				switch (vid) {

				case R.id.listrowHeaderBackgroundView: {

					// The background is stretched over the full row, including the margins.
					view.measure( MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
					view.layout(0, 0, width, height);

				} break;

				case R.id.listrowNameTextView: {

					// The first column is inset a margin on both sides: width 1000 and margin 6
					// give 6 to 244, leaving a gap before 250.
					int perc_width  = ( 25 * width  / 100 ) - ( 2 * nMargin );
					int perc_height = height - ( 2 * nMargin );
					int perc_left =  nMargin;
					int perc_yc = yc;

					view.measure( 	MeasureSpec.makeMeasureSpec(perc_width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(perc_height, MeasureSpec.EXACTLY));
					view.layout(   	perc_left, perc_yc - (perc_height / 2), perc_left + perc_width, perc_yc + (perc_height / 2));

					break;
				}

				case R.id.listrowBotRatioMovingAverageTextView: {

					// Covers 25% to 45% less one margin: 250 to 444 for width 1000.
					int perc_width  = ( 20 * width  / 100 ) - nMargin;
					int perc_height =   height          -   ( 2 * nMargin );
					int perc_left = ( 25 * width / 100 );
					int perc_yc = yc;

					view.measure( 	MeasureSpec.makeMeasureSpec(perc_width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(perc_height, MeasureSpec.EXACTLY));
					view.layout(    perc_left, perc_yc - (perc_height / 2), perc_left + perc_width, perc_yc + (perc_height / 2));

					break;
				}

				case R.id.listrowDuplicateDonneRangTextView: {

					// Covers 45% to 60% less one margin: 450 to 594 for width 1000.
					int perc_width  = ( 15 * width  / 100 ) - nMargin;
					int perc_height =   height          -   ( 2 * nMargin );
					int perc_left = ( 45 * width / 100 );
					int perc_yc = yc;

					view.measure( 	MeasureSpec.makeMeasureSpec(perc_width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(perc_height, MeasureSpec.EXACTLY));
					view.layout(    perc_left, perc_yc - (perc_height / 2), perc_left + perc_width, perc_yc + (perc_height / 2));

					break;
				}

				case R.id.listrowDuplicateDonneScoreTextView: {

					// Covers 60% to 80% less one margin: 600 to 794 for width 1000.
					int perc_width  = ( 20 * width  / 100 ) - nMargin;
					int perc_height =   height          -   ( 2 * nMargin );
					int perc_left = ( 60 * width / 100 );
					int perc_yc = yc;

					view.measure( 	MeasureSpec.makeMeasureSpec(perc_width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(perc_height, MeasureSpec.EXACTLY));
					view.layout(    perc_left, perc_yc - (perc_height / 2), perc_left + perc_width, perc_yc + (perc_height / 2));

					break;
				}

				case R.id.listrowDuplicatePointsTextView: {

					// Covers 80% to 90% less one margin: 800 to 894 for width 1000. At this width
					// the 10% slice leaves 94 px of content.
					int perc_width  = ( 10 * width  / 100 ) - nMargin;
					int perc_height =   height          -   ( 2 * nMargin );
					int perc_left = ( 80 * width / 100 );
					int perc_yc = yc;

					view.measure( 	MeasureSpec.makeMeasureSpec(perc_width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(perc_height, MeasureSpec.EXACTLY));
					view.layout(    perc_left, perc_yc - (perc_height / 2), perc_left + perc_width, perc_yc + (perc_height / 2));

					break;
				}

				case R.id.listrowDuplicateRangTextView: {

					// Starts at 90%, so width 1000 and margin 6 give 900 to 994.
					int perc_width  = ( 10 * width  / 100 ) - nMargin;      // Note : - last one padding on right
					int perc_height =   height          -   ( 2 * nMargin );
					int perc_left = ( 90 * width / 100 );
					int perc_yc = yc;

					view.measure( 	MeasureSpec.makeMeasureSpec(perc_width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(perc_height, MeasureSpec.EXACTLY));
					view.layout(    perc_left, perc_yc - (perc_height / 2), perc_left + perc_width, perc_yc + (perc_height / 2));

					break;
				}

				}   // Note : - eof (switch statement)
			}       // Note : - eof (if view NOT gone)
		}           // Note : - eof (for statement)
  	}
}
