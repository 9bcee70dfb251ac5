/*
 * Measures and arranges a header row for a score list with three columns. The leftmost 20% of the
 * width is left without any child, and three header labels are centred in equal thirds of the
 * remaining 80%. onMeasure keeps the offered width and sets the height to 140% of the first player
 * header's height. onLayout measures and places the non-GONE children by id. Unlike the footer
 * layouts, it has no total label and no separator.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

/**
 * Children are recognised by id, so only the three ids handled in onLayout ever get bounds from
 * this layout.
 */
public class ListViewScoresHeader3ColsDupliLayout extends ViewGroup {

    public ListViewScoresHeader3ColsDupliLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Constructor invoked when this layout is inflated from XML.
     */
    public ListViewScoresHeader3ColsDupliLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /*************************************************/

    private void init(final Context context) {

    }

    /**
     * defines the layout size
     **/
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        // The resulting width is always the parent's offered size, independent of the mode.
        final int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);

        final int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // This is kept as the row height if the first player header cannot be found.
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        int totalWidth = sizeWidth; // parent width

        // The first player header is the height reference for the whole row; the other headers are
        // not measured here.
        View listheaderPlayer1TextView = findViewById(R.id.listheaderPlayer1TextView);

        // Its height is capped by the screen height from GlobalVariables rather than the parent's
        // height spec.
        if (listheaderPlayer1TextView != null) {
            // Measure the label
            listheaderPlayer1TextView.measure(
                    MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST));
            int textViewHeight = listheaderPlayer1TextView.getMeasuredHeight();

            // A 45 px header gives a 63 px row: 45 * 140 / 100.
            sizeHeight = textViewHeight * 140 / 100; // compute the parent height

        }

        //************************

        int w = totalWidth; // grid width
        int h = sizeHeight; // grid height

        // onLayout receives these dimensions back as its bounds.
        setMeasuredDimension(w, h);
    }

    /**
     * defines the positions of children relative to their parent
     **/
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int childCount = getChildCount();

        final int w = right - left;
        final int h = bottom - top;

        int centerX = (right - left) / 2;
        int centerY = (bottom - top) / 2;

        // 4 dp in pixels, 8 px at density 2.0. It serves as horizontal padding inside each column.
        final int separatorHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        int columnWidth = 0;
        // 80% of the width split into thirds: w = 1000 gives 800 / 3 = 266 px per column.
        columnWidth = w * 80 / 100;
        columnWidth /= 3; // 3 columns
        int nbColumnWith = columnWidth;

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final int childId = child.getId();

                int column = 0;
                // Every column centre is offset by this 20% strip, which no child here occupies.
                int columnColorsWidth = 20; // %
                switch (childId) {

                    case R.id.listheaderPlayer1TextView:
                        column = 0;
                        // Measured during layout, with an AT_MOST width of 266 - 16 = 250 px in
                        // the example.
                        child.measure(MeasureSpec.makeMeasureSpec(nbColumnWith - 2 * separatorHeight, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));

                        int header1Width = child.getMeasuredWidth();
                        int header1Height = child.getMeasuredHeight();

                        // Centre for column 0: 200 + 0 + 133 + 8 = 341 in a 1000 px row.
                        int header1x = w * columnColorsWidth / 100 + column * nbColumnWith + nbColumnWith / 2 + separatorHeight;
                        int header1y = centerY;

                        child.layout(header1x - header1Width / 2, header1y - header1Height / 2, header1x + header1Width / 2, header1y + header1Height / 2);
                        break;

                    case R.id.listheaderPlayer2TextView:
                        column = 1;
                        child.measure(MeasureSpec.makeMeasureSpec(nbColumnWith - 2 * separatorHeight, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));

                        int header2Width = child.getMeasuredWidth();
                        int header2Height = child.getMeasuredHeight();

                        // Column 1 centre: 200 + 266 + 133 + 8 = 607.
                        int header2x = w * columnColorsWidth / 100 + column * nbColumnWith + nbColumnWith / 2 + separatorHeight;
                        int header2y = centerY;

                        child.layout(header2x - header2Width / 2, header2y - header2Height / 2, header2x + header2Width / 2, header2y + header2Height / 2);
                        break;

                    // The third column holds the percent header view.
                    case R.id.listheaderPercentTextView:
                        column = 2;
                        child.measure(MeasureSpec.makeMeasureSpec(nbColumnWith - 2 * separatorHeight, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));

                        int header3Width = child.getMeasuredWidth();
                        int header3Height = child.getMeasuredHeight();

                        // Column 2 centre: 200 + 532 + 133 + 8 = 873, so a 250 px header ends at
                        // 998, inside a 1000 px row.
                        int header3x = w * columnColorsWidth / 100 + column * nbColumnWith + nbColumnWith / 2 + separatorHeight;
                        int header3y = centerY;

                        // Centred on the column centre and on the vertical middle of the row.
                        child.layout(header3x - header3Width / 2, header3y - header3Height / 2, header3x + header3Width / 2, header3y + header3Height / 2);
                        break;
                }
            }
        }
    }
}
