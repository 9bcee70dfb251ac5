/*
 * Lays out a header row of four text columns over a background view that fills the whole row.
 * onMeasure takes the full offered width and derives the row height from the name child. onLayout
 * then splits the final width by fixed percentages, measuring each known child with EXACTLY specs
 * and centring it vertically. Both methods compute the same 3 dp margin, so the row height and the
 * column insets stay in step.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class ListViewRoomPlayersHeaderDiffereLayout extends ViewGroup {

	public ListViewRoomPlayersHeaderDiffereLayout(Context context) {
		super(context);

		init(context);
	}

	public ListViewRoomPlayersHeaderDiffereLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	private void init(Context context) {

	}

	/**
	 * The name child is measured at most as wide as the offered width and at most
	 * gScreenHeightPixels (from GlobalVariables.getInstance()) tall. Its natural height plus a
	 * margin above and below becomes the row height. If no child has that id, the offered height
	 * size is used instead. Example: the name measures 40 px and the margin is 6 px, so the row is
	 * 52 px.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int viewHeight = heightSize;
		View nameTextView = findViewById(R.id.listrowNameTextView);

		if (nameTextView != null) {

			int nameTextViewWidthMeasureSpec = MeasureSpec.makeMeasureSpec( widthSize, MeasureSpec.AT_MOST);
			int nameTextViewHeightMeasureSpec = MeasureSpec.makeMeasureSpec( GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST);

			nameTextView.measure(nameTextViewWidthMeasureSpec, nameTextViewHeightMeasureSpec);
			viewHeight = nameTextView.getMeasuredHeight();
		}

		// 3 dp is converted to pixels and truncated by the int cast, e.g. 3 × 2.0 density = 6 px.
		// onLayout repeats this exact computation.
		int nMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

		int w = widthSize;
		int h = viewHeight + (2 * nMargin);

		setMeasuredDimension(w, h);
	}

	/**
	 * Children are handled in child order. GONE children, and children whose id matches no case,
	 * are neither measured nor placed here. Each column is given the row height minus both margins
	 * and is centred on yc, so with height 52 and margin 6 a child runs from 6 to 46.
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

					// The background takes the whole row, margins included.
					view.measure( MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
					view.layout(0, 0, width, height);

				} break;

				case R.id.listrowNameTextView: {

					// The name column spans the first 30%, inset by a margin on both sides: width
					// 1000 and margin 6 give left 6, width 288 and right edge 294.
					int perc_width  = ( 30 * width  / 100 ) - ( 2 * nMargin );
					int perc_height = height - ( 2 * nMargin );
					int perc_left = nMargin;
					int perc_yc = yc;

					view.measure( 	MeasureSpec.makeMeasureSpec(perc_width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(perc_height, MeasureSpec.EXACTLY));
					view.layout(   	perc_left, perc_yc - (perc_height / 2), perc_left + perc_width, perc_yc + (perc_height / 2));

					break;
				}

				case R.id.listrowNumDonnesTextView: {

					// The last column starts at 75%: width 1000 gives left 750 and width 244,
					// ending 6 px before the row's right edge.
					int perc_width  = ( 25 * width  / 100 ) - nMargin;      // Note : - last one padding on right
					int perc_height =   height          -   ( 2 * nMargin );
					int perc_left = ( 75 * width / 100 );
					int perc_yc = yc;

					view.measure( 	MeasureSpec.makeMeasureSpec(perc_width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(perc_height, MeasureSpec.EXACTLY));
					view.layout(    perc_left, perc_yc - (perc_height / 2), perc_left + perc_width, perc_yc + (perc_height / 2));

					break;
				}

				case R.id.listrowPointsTextView: {

					// Covers 50% to 75%, shortened by one margin so a gap precedes the next
					// column: 500 to 744 for width 1000.
					int perc_width  = ( 25 * width  / 100 ) - nMargin;
					int perc_height =   height          -   ( 2 * nMargin );
					int perc_left = ( 50 * width / 100 );
					int perc_yc = yc;

					view.measure( 	MeasureSpec.makeMeasureSpec(perc_width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(perc_height, MeasureSpec.EXACTLY));
					view.layout(    perc_left, perc_yc - (perc_height / 2), perc_left + perc_width, perc_yc + (perc_height / 2));

					break;
				}

				case R.id.listrowRanksTextView: {

					// Covers 30% to 50%: 300 to 494 for width 1000. The cases are not in
					// left-to-right order; position depends only on perc_left.
					int perc_width  = ( 20 * width  / 100 ) - nMargin;
					int perc_height =   height          -   ( 2 * nMargin );
					int perc_left = ( 30 * width / 100 );
					int perc_yc = yc;

					view.measure( 	MeasureSpec.makeMeasureSpec(perc_width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(perc_height, MeasureSpec.EXACTLY));
					view.layout(    perc_left, perc_yc - (perc_height / 2), perc_left + perc_width, perc_yc + (perc_height / 2));

					break;
				}

				} // Note : - eof (switch statement)
			}     // Note : - eof (if view NOT gone)
		}         // Note : - eof (for statement)
	}
}
