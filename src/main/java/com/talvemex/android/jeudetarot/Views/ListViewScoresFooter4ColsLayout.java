/*
 * Sizes and arranges one score-list footer row: a right-aligned total label in the leftmost 15% of
 * the width, three player labels centred in equal columns across the other 85%, and a thin
 * separator along the top edge. onMeasure takes the full offered width and derives the row height
 * from the total label alone. onLayout then measures and places each child according to its view
 * id. A child with any other id is neither measured nor placed, and GONE children are skipped.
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
 * Children are matched by resource id, not by position, so their order in the XML does not matter.
 */
public class ListViewScoresFooter4ColsLayout extends ViewGroup {

    public ListViewScoresFooter4ColsLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * The inflater calls this two-argument constructor when the layout is declared in XML.
     */
    public ListViewScoresFooter4ColsLayout(Context context, AttributeSet attrs) {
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
        // The row is always exactly as wide as the size the parent offers.
        final int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);

        final int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // This stays the row height only when no total label is found below.
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        int totalWidth = sizeWidth; // parent width

        // The total label alone decides the row height, so it is the only child measured during
        // onMeasure.
        View listfooterTotalTextView = findViewById(R.id.listfooterTotalTextView);

        // The label's height is capped by the screen height held in GlobalVariables rather than by
        // the incoming height spec, so a tight parent height does not shrink it.
        if (listfooterTotalTextView != null) {
            // Measure the label
            listfooterTotalTextView.measure(
                    MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST));
            int textViewHeight = listfooterTotalTextView.getMeasuredHeight();

            // Adds a 40% margin: a 50 px label gives a 70 px row, and a 33 px label gives 46 px
            // because integer division truncates.
            sizeHeight = textViewHeight * 140 / 100; // compute the parent height

        }

        //************************

        int w = totalWidth; // grid width
        int h = sizeHeight; // grid height

        // These values come back to onLayout as right - left and bottom - top.
        setMeasuredDimension(w, h);
    }

    /**
     * defines the positions of children relative to their parent
     **/
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int childCount = getChildCount();

        // All child positions below are relative to this box, not to left and top.
        final int w = right - left;
        final int h = bottom - top;

        int centerX = (right - left) / 2;
        int centerY = (bottom - top) / 2;

        // 4 dp in pixels (8 px at density 2.0). It is used as horizontal padding: subtracted twice
        // from each column's width cap and added once to each column centre.
        final int separatorHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        int columnWidth = 0;
        // Multiplying before dividing keeps precision: for w = 1000, 1000 * 85 / 100 = 850, then /
        // 3 gives 283 px per player column.
        columnWidth = w * 85 / 100;
        columnWidth /= 3; // 3 columns
        int nbColumnWith = columnWidth;

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            // GONE children take no space and get no measure or layout call.
            if (child.getVisibility() != GONE) {
                final int childId = child.getId();

                int column = 0;
                int columnTotalPercent = 15; // %
                // An id not listed here gets neither measure nor layout, so that child receives no
                // bounds from this pass.
                switch (childId) {

                    case R.id.listfooterPlayer1TextView:
                        column = 0;
                        // The players are measured here at layout time because onMeasure measured
                        // only the total label. The width cap is the column minus padding on both
                        // sides: 283 - 16 = 267 px with the numbers above.
                        child.measure(MeasureSpec.makeMeasureSpec(nbColumnWith - 2 * separatorHeight, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));

                        int player1Width = child.getMeasuredWidth();
                        int player1Height = child.getMeasuredHeight();

                        // The column centre skips the 15% total area, then whole columns, then
                        // half a column, then shifts right by the padding: 150 + 0 + 141 + 8 = 299
                        // for w = 1000.
                        int player1x = w * columnTotalPercent / 100 + column * nbColumnWith + nbColumnWith / 2 + separatorHeight;
                        int player1y = centerY;

                        // Centred horizontally on the column centre and vertically on the row
                        // middle.
                        child.layout(player1x - player1Width / 2, player1y - player1Height / 2, player1x + player1Width / 2, player1y + player1Height / 2);
                        break;

                    case R.id.listfooterPlayer2TextView:
                        column = 1;
                        child.measure(MeasureSpec.makeMeasureSpec(nbColumnWith - 2 * separatorHeight, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));

                        int player2Width = child.getMeasuredWidth();
                        int player2Height = child.getMeasuredHeight();

                        // Same formula for column 1: 150 + 283 + 141 + 8 = 582.
                        int player2x = w * columnTotalPercent / 100 + column * nbColumnWith + nbColumnWith / 2 + separatorHeight;
                        int player2y = centerY;

                        child.layout(player2x - player2Width / 2, player2y - player2Height / 2, player2x + player2Width / 2, player2y + player2Height / 2);
                        break;

                    case R.id.listfooterPlayer3TextView:
                        column = 2;
                        child.measure(MeasureSpec.makeMeasureSpec(nbColumnWith - 2 * separatorHeight, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));

                        int player3Width = child.getMeasuredWidth();
                        int player3Height = child.getMeasuredHeight();

                        // Column 2: 150 + 566 + 141 + 8 = 865, so a label at its 267 px cap ends
                        // at 998, inside a 1000 px row.
                        int player3x = w * columnTotalPercent / 100 + column * nbColumnWith + nbColumnWith / 2 + separatorHeight;
                        int player3y = centerY;

                        child.layout(player3x - player3Width / 2, player3y - player3Height / 2, player3x + player3Width / 2, player3y + player3Height / 2);
                        break;

                    case R.id.listfooterTotalTextView:
                        int totalWidth = w * columnTotalPercent / 100;

                        // Capped at the 15% area minus one padding: 150 - 8 = 142 px in a 1000 px
                        // row.
                        child.measure(MeasureSpec.makeMeasureSpec(totalWidth - separatorHeight, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));

                        totalWidth = child.getMeasuredWidth();
                        int totalHeight = child.getMeasuredHeight();

                        int totalx = w * columnTotalPercent / 100;
                        int totaly = centerY;

                        // The right edge sits on the 15% mark (x = 150), so the label grows
                        // leftward and ends where the first player column begins.
                        child.layout(totalx - totalWidth, totaly - totalHeight / 2, totalx, totaly + totalHeight / 2);
                        break;

                    case R.id.listfooterSeparator:
                        // The line spans 96% of the width, for example 960 px, which leaves 2% at
                        // each side once it is centred on centerX.
                        int separatorWidth = w * 96 / 100;
                        int separatorLineHeight = (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

                        // EXACTLY forces this width and a 2 dp height, whatever the child's own
                        // layout parameters ask for.
                        child.measure(MeasureSpec.makeMeasureSpec(separatorWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(separatorLineHeight, MeasureSpec.EXACTLY));

                        int sx = centerX;
                        int sy = 0;

                        // Centred on y = 0, so the upper half of the line lies above the top edge
                        // and only the lower half falls inside the bounds.
                        child.layout(sx - separatorWidth / 2, sy - separatorLineHeight / 2, sx + separatorWidth / 2, sy + separatorLineHeight / 2);
                        break;
                }
            }
        }
    }
}
