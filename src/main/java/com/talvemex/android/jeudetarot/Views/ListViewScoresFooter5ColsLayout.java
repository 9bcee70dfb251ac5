/*
 * Measures and places a footer row of a score list with four player columns. A total label is
 * right-aligned in the leftmost 15%, four player labels are centred in equal quarters of the
 * remaining 85%, and a thin line is centred on the top edge. onMeasure fixes the width to the
 * offered size and the height to 140% of the total label's height. onLayout then measures each
 * child by id and positions it. Children whose ids match no case, and GONE children, get no bounds
 * from this layout.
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
 * Which child goes where is decided only by its resource id, never by its index among the
 * children.
 */
public class ListViewScoresFooter5ColsLayout extends ViewGroup {

    public ListViewScoresFooter5ColsLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * The constructor used when this view is inflated from an XML layout file.
     */
    public ListViewScoresFooter5ColsLayout(Context context, AttributeSet attrs) {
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
        // The width result always equals the spec size, whatever the width mode.
        final int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);

        final int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // If the total label is missing, the parent's offered height is used unchanged.
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        int totalWidth = sizeWidth; // parent width

        // Looks the label up by id among this view and its descendants; only it is measured at
        // this stage.
        View listfooterTotalTextView = findViewById(R.id.listfooterTotalTextView);

        // The height bound comes from the screen height in GlobalVariables, not from
        // heightMeasureSpec, so the label reports its natural height even inside a short parent.
        if (listfooterTotalTextView != null) {
            // Measure the label
            listfooterTotalTextView.measure(
                    MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST));
            int textViewHeight = listfooterTotalTextView.getMeasuredHeight();

            // For example, a 40 px label yields a 56 px row (40 * 140 / 100).
            sizeHeight = textViewHeight * 140 / 100; // compute the parent height

        }

        //************************

        int w = totalWidth; // grid width
        int h = sizeHeight; // grid height

        // This must be called before onMeasure returns; onLayout later receives these sizes
        // through its bounds.
        setMeasuredDimension(w, h);
    }

    /**
     * defines the positions of children relative to their parent
     **/
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int childCount = getChildCount();

        // Width and height of this layout; left and top are not added to child coordinates below
        // because children are placed relative to this view.
        final int w = right - left;
        final int h = bottom - top;

        int centerX = (right - left) / 2;
        int centerY = (bottom - top) / 2;

        // 4 dp converted to pixels, for example 8 px at density 2.0. It pads the columns
        // horizontally: it is subtracted twice from each cap and added once to each centre.
        final int separatorHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        int columnWidth = 0;
        // The 85% left after the 15% total area is split in four: w = 1000 gives 850 / 4 = 212 px
        // per column, and the remainder is dropped.
        columnWidth = w * 85 / 100;
        columnWidth /= 4; // 4 columns
        int nbColumnWith = columnWidth;

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            // Views marked GONE are skipped entirely.
            if (child.getVisibility() != GONE) {
                final int childId = child.getId();

                int column = 0;
                int columnTotalPercent = 15; // %
                // Only the six ids below are handled; any other child is left unmeasured and
                // unplaced.
                switch (childId) {

                    case R.id.listfooterPlayer1TextView:
                        column = 0;
                        // Measured during layout, since onMeasure skipped the player labels. The
                        // AT_MOST width is 212 - 2 * 8 = 196 px for a 1000 px row at density 2.0.
                        child.measure(MeasureSpec.makeMeasureSpec(nbColumnWith - 2 * separatorHeight, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));

                        int player1Width = child.getMeasuredWidth();
                        int player1Height = child.getMeasuredHeight();

                        // Centre = 15% offset + column index * column width + half a column +
                        // padding, here 150 + 0 + 106 + 8 = 264.
                        int player1x = w * columnTotalPercent / 100 + column * nbColumnWith + nbColumnWith / 2 + separatorHeight;
                        int player1y = centerY;

                        // Half the measured size on each side of the centre point, vertically
                        // centred on the row.
                        child.layout(player1x - player1Width / 2, player1y - player1Height / 2, player1x + player1Width / 2, player1y + player1Height / 2);
                        break;

                    case R.id.listfooterPlayer2TextView:
                        column = 1;
                        child.measure(MeasureSpec.makeMeasureSpec(nbColumnWith - 2 * separatorHeight, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));

                        int player2Width = child.getMeasuredWidth();
                        int player2Height = child.getMeasuredHeight();

                        // Column 1 centre: 150 + 212 + 106 + 8 = 476 in the example.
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

                        // Column 2 centre: 150 + 424 + 106 + 8 = 688.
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

                        // Column 3 centre: 150 + 636 + 106 + 8 = 900, so a 196 px label ends at
                        // 998 in a 1000 px row.
                        int player4x = w * columnTotalPercent / 100 + column * nbColumnWith + nbColumnWith / 2 + separatorHeight;
                        int player4y = centerY;

                        child.layout(player4x - player4Width / 2, player4y - player4Height / 2, player4x + player4Width / 2, player4y + player4Height / 2);
                        break;

                    case R.id.listfooterTotalTextView:
                        int totalWidth = w * columnTotalPercent / 100;

                        // The total label may use at most the 15% area less one padding, e.g. 142
                        // px.
                        child.measure(MeasureSpec.makeMeasureSpec(totalWidth - separatorHeight, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));

                        totalWidth = child.getMeasuredWidth();
                        int totalHeight = child.getMeasuredHeight();

                        int totalx = w * columnTotalPercent / 100;
                        int totaly = centerY;

                        // Right-aligned to the 15% boundary, so its left edge depends on the
                        // measured text width while its right edge stays fixed at w * 15 / 100.
                        child.layout(totalx - totalWidth, totaly - totalHeight / 2, totalx, totaly + totalHeight / 2);
                        break;

                    case R.id.listfooterSeparator:
                        // The line is 96% of the row width and is centred, leaving 2% free at
                        // either end.
                        int separatorWidth = w * 96 / 100;
                        int separatorLineHeight = (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

                        // Both dimensions are forced with EXACTLY: the full computed width and a 2
                        // dp height.
                        child.measure(MeasureSpec.makeMeasureSpec(separatorWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(separatorLineHeight, MeasureSpec.EXACTLY));

                        int sx = centerX;
                        int sy = 0;

                        // With the centre at y = 0, half of the line's height extends above the
                        // layout's top edge.
                        child.layout(sx - separatorWidth / 2, sy - separatorLineHeight / 2, sx + separatorWidth / 2, sy + separatorLineHeight / 2);
                        break;

                }
            }
        }
    }
}
