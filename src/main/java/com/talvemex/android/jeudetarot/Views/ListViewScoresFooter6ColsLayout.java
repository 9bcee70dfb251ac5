/*
 * Lays out a footer row for a score list with five player columns. A total label sits
 * right-aligned in the first 15% of the width, and five player labels are centred in equal fifths
 * of the remaining 85%. A 2 dp line is centred on the top edge. onMeasure derives the row height
 * from the total label only (140% of its height) and keeps the offered width. onLayout measures
 * and places every non-GONE child whose id it recognises. Any other child is left without bounds.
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
 * Placement is driven by the child's view id, so the XML may list the children in any order.
 */
public class ListViewScoresFooter6ColsLayout extends ViewGroup {

    public ListViewScoresFooter6ColsLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Two-argument constructor called by the layout inflater for XML declarations.
     */
    public ListViewScoresFooter6ColsLayout(Context context, AttributeSet attrs) {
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
        // The measured width is always this spec size, unchanged by the mode.
        final int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);

        final int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // This is the fallback height, used only when no total label exists.
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        int totalWidth = sizeWidth; // parent width

        // The total label is the reference for the row height; the player labels are not consulted
        // here.
        View listfooterTotalTextView = findViewById(R.id.listfooterTotalTextView);

        // The label is measured against the screen height from GlobalVariables instead of the
        // incoming height spec, so its natural text height is not clipped by the parent.
        if (listfooterTotalTextView != null) {
            // Measure the label
            listfooterTotalTextView.measure(
                    MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST));
            int textViewHeight = listfooterTotalTextView.getMeasuredHeight();

            // A 60 px label gives an 84 px row: 60 * 140 / 100.
            sizeHeight = textViewHeight * 140 / 100; // compute the parent height

        }

        //************************

        int w = totalWidth; // grid width
        int h = sizeHeight; // grid height

        // Mandatory for a custom onMeasure. The width and height passed here reappear as right -
        // left and bottom - top in onLayout.
        setMeasuredDimension(w, h);
    }

    /**
     * defines the positions of children relative to their parent
     **/
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int childCount = getChildCount();

        // Everything below is in this view's local coordinates, starting at 0 on both axes.
        final int w = right - left;
        final int h = bottom - top;

        int centerX = (right - left) / 2;
        int centerY = (bottom - top) / 2;

        // 4 dp as pixels, e.g. 8 px at density 2.0. Each column gives up twice this amount in
        // width, and each centre shifts right by it once.
        final int separatorHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        int columnWidth = 0;
        // The player area is 85% of the width split five ways: for w = 1000 that is 850 / 5 = 170
        // px per column.
        columnWidth = w * 85 / 100;
        columnWidth /= 5; // 5 columns
        int nbColumnWith = columnWidth;

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            // A GONE child is neither measured nor positioned.
            if (child.getVisibility() != GONE) {
                final int childId = child.getId();

                int column = 0;
                int columnTotalPercent = 15; // %
                // Seven ids are handled. A child with any other id is skipped by this switch and
                // gets no measure or layout here.
                switch (childId) {

                    case R.id.listfooterPlayer1TextView:
                        column = 0;
                        // Players are measured now rather than in onMeasure. Each is capped at the
                        // column width less both paddings: 170 - 16 = 154 px in the example.
                        child.measure(MeasureSpec.makeMeasureSpec(nbColumnWith - 2 * separatorHeight, MeasureSpec.AT_MOST),
                                      MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));

                        int player1Width = child.getMeasuredWidth();
                        int player1Height = child.getMeasuredHeight();

                        // The x centre is built from the 15% total area, plus column * 170, plus
                        // half a column (85), plus the 8 px padding, giving 243 for column 0.
                        int player1x = w * columnTotalPercent / 100 + column * nbColumnWith + nbColumnWith / 2 + separatorHeight;
                        int player1y = centerY;

                        // The box extends half the measured width and height either side of (x,
                        // centerY).
                        child.layout(player1x - player1Width / 2, player1y - player1Height / 2, player1x + player1Width / 2, player1y + player1Height / 2);
                        break;

                    case R.id.listfooterPlayer2TextView:
                        column = 1;
                        child.measure(MeasureSpec.makeMeasureSpec(nbColumnWith - 2 * separatorHeight, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));

                        int player2Width = child.getMeasuredWidth();
                        int player2Height = child.getMeasuredHeight();

                        // Column 1 centre: 150 + 170 + 85 + 8 = 413.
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

                        // Column 2 centre: 150 + 340 + 85 + 8 = 583.
                        int player3x = w * columnTotalPercent / 100 + column * nbColumnWith + nbColumnWith / 2 + separatorHeight;
                        int player3y = centerY;

                        child.layout(player3x - player3Width / 2, player3y - player3Height / 2, player3x + player3Width / 2, player3y + player3Height / 2);
                        break;

                    case R.id.listfooterPlayer4TextView:
                        column = 3;
                        child.measure(MeasureSpec.makeMeasureSpec(nbColumnWith - 2 * separatorHeight, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));

                        int player4Width = child.getMeasuredWidth();
                        int player4Height = child.getMeasuredHeight();

                        // Column 3 centre: 150 + 510 + 85 + 8 = 753.
                        int player4x = w * columnTotalPercent / 100 + column * nbColumnWith + nbColumnWith / 2 + separatorHeight;
                        int player4y = centerY;

                        child.layout(player4x - player4Width / 2, player4y - player4Height / 2, player4x + player4Width / 2, player4y + player4Height / 2);
                        break;

                    case R.id.listfooterPlayer5TextView:
                        column = 4;
                        child.measure(MeasureSpec.makeMeasureSpec(nbColumnWith - 2 * separatorHeight, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));

                        int player5Width = child.getMeasuredWidth();
                        int player5Height = child.getMeasuredHeight();

                        // Column 4 centre: 150 + 680 + 85 + 8 = 923. A label at the 154 px cap
                        // spans 846 to 1000, reaching the right edge of a 1000 px row.
                        int player5x = w * columnTotalPercent / 100 + column * nbColumnWith + nbColumnWith / 2 + separatorHeight;
                        int player5y = centerY;

                        child.layout(player5x - player5Width / 2, player5y - player5Height / 2, player5x + player5Width / 2, player5y + player5Height / 2);
                        break;

                    case R.id.listfooterTotalTextView:
                        int totalWidth = w * columnTotalPercent / 100;

                        // The total label's cap is the 15% area minus one padding: 150 - 8 = 142
                        // px for w = 1000.
                        child.measure(MeasureSpec.makeMeasureSpec(totalWidth - separatorHeight, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));

                        totalWidth = child.getMeasuredWidth();
                        int totalHeight = child.getMeasuredHeight();

                        int totalx = w * columnTotalPercent / 100;
                        int totaly = centerY;

                        // The right edge is pinned at the 15% mark and the left edge is set by the
                        // measured width, so shorter text sits further right.
                        child.layout(totalx - totalWidth, totaly - totalHeight / 2, totalx, totaly + totalHeight / 2);
                        break;

                    case R.id.listfooterSeparator:
                        // 96% of the width, so a 1000 px row gets a 960 px line with 20 px free at
                        // each end.
                        int separatorWidth = w * 96 / 100;
                        int separatorLineHeight = (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

                        // EXACTLY on both axes makes the line exactly 960 by 2 dp whatever the
                        // child's own size request.
                        child.measure(MeasureSpec.makeMeasureSpec(separatorWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(separatorLineHeight, MeasureSpec.EXACTLY));

                        int sx = centerX;
                        int sy = 0;

                        // Centred on the top edge (y = 0), so half the line's thickness lies above
                        // this layout's bounds.
                        child.layout(sx - separatorWidth / 2, sy - separatorLineHeight / 2, sx + separatorWidth / 2, sy + separatorLineHeight / 2);
                        break;

                }
            }
        }
    }
}
