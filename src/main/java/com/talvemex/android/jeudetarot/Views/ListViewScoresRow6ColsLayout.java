/*
 * Lays out a score-list row as six columns: the listrowNoDonneTextView child is right-aligned
 * inside the first 15% of the width, and five player text views share the other 85% in equal
 * columns. onMeasure sizes the row from the number view alone and uses its measured height as the
 * row height. onLayout then measures each known child again against its own column and places it
 * centred vertically in the row. Children with other ids are neither measured nor placed, and GONE
 * children are skipped.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class ListViewScoresRow6ColsLayout extends ViewGroup {

    public ListViewScoresRow6ColsLayout(Context context) {
        super(context);

        init(context);
    }

    public ListViewScoresRow6ColsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {

    }

    /**
     * The width comes straight from the spec size whatever its mode, and the height from the
     * number view only; the five player views are first measured in onLayout, bounded by the row
     * height chosen here.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Measure child views (must do that before setMeasuredDimension).
        int totalheight = heightSize;
        // findViewById looks through this row and its descendants; if the number view is missing,
        // the row height stays at the spec's size.
        View child = findViewById(R.id.listrowNoDonneTextView);
        // The number view is measured against the whole row width and gScreenHeightPixels from the
        // GlobalVariables singleton, not the narrower 15% column it is given in onLayout.
        if (child != null) {
            // Measure child size.
            child.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
                          MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST));

            // Get the measured size of the child.
            int cHeight = child.getMeasuredHeight();

            // The * 100 / 100 step returns cHeight unchanged, so the row is exactly as tall as the
            // number view, for example 52 px.
            totalheight = (cHeight * 100 )/ 100;
        }

        // The width is passed through unchanged, so the row fills whatever width the spec offers.
        setMeasuredDimension(widthSize, totalheight);
    }

    /**
     * Only the size r - l by b - t is used; children are positioned relative to this row, each
     * centred on height / 2.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        final int width = (r-l);
        final int height = (b-t);
        final int widthHalf = width/2;
        final int heightHalf = height/2;

        // Each player column is a fifth of 85% of the width after integer truncation; a 1000 px
        // row gives 850 / 5 = 170, and a 1080 px row gives 918 / 5 = 183, leaving 3 px unused.
        final int colWidth = ((width * 85 / 100) / 5);

        // Converts 4 dp to whole pixels using the display density, for example 8 px at density 2;
        // it trims measure widths and offsets every player centre by one step.
        final int paddingMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        for (int i=0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int id  = child.getId();
                switch(id) {
                    // The number text is right-aligned to the 15% line and measured at most
                    // colsPos minus one padding wide, so its left edge never comes closer than one
                    // padding to the row start; for 1000 px that is a 150 px edge and a 142 px
                    // maximum width.
                    case R.id.listrowNoDonneTextView: {
                        final int colsPos = (width * 15 / 100);

                        // Measure the child.
                        child.measure(MeasureSpec.makeMeasureSpec(colsPos - paddingMargin, MeasureSpec.AT_MOST),
                                      MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));

                        // Calculate actual child dimensions according to layout.
                        final int cWidth = child.getMeasuredWidth();
                        final int cHeight = child.getMeasuredHeight();
                        final int cHeightHalf = cHeight / 2;

                        // Layout the child
                        child.layout(colsPos - cWidth,
                                     heightHalf - cHeightHalf,
                                     colsPos,
                                     heightHalf + cHeightHalf);
                    }
                    break;

                    // Player texts get at most one column minus two paddings of width and at most
                    // the row height, and are centred on their column both ways; in the 1000 px
                    // example each may be up to 154 px wide.
                    case R.id.listrowPlayer1TextView: {
                        // Measure the child.
                        child.measure(MeasureSpec.makeMeasureSpec(colWidth - (2 * paddingMargin), MeasureSpec.AT_MOST),
                                      MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));

                        // Calculate actual child dimensions according to layout.
                        final int cWidth = child.getMeasuredWidth();
                        final int cHeight = child.getMeasuredHeight();
                        final int cWidthHalf = cWidth / 2;
                        final int cHeightHalf = cHeight / 2;

                        // First centre is the 15% offset plus half a column plus one padding: 150
                        // + 85 + 8 = 243 for 1000 px and 8 px padding.
                        final int curColWidth = ((width * 15 / 100) + colWidth / 2 + (1 * paddingMargin));

                        // Layout the child
                        child.layout(curColWidth - cWidthHalf,
                                     heightHalf - cHeightHalf,
                                     curColWidth + cWidthHalf,
                                     heightHalf + cHeightHalf);
                    }
                    break;
                    
                    case R.id.listrowPlayer2TextView: {
                        // Measure the child.
                        child.measure(MeasureSpec.makeMeasureSpec(colWidth - (2 * paddingMargin), MeasureSpec.AT_MOST),
                                      MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));

                        // Calculate actual child dimensions according to layout.
                        final int cWidth = child.getMeasuredWidth();
                        final int cHeight = child.getMeasuredHeight();
                        final int cWidthHalf = cWidth / 2;
                        final int cHeightHalf = cHeight / 2;

                        // Adds one whole column to player 1's centre: 413 in the example.
                        final int curColWidth = ((width * 15 / 100) + colWidth + colWidth / 2 + (1 * paddingMargin));

                        // Layout the child
                        child.layout(curColWidth - cWidthHalf,
                                     heightHalf - cHeightHalf,
                                     curColWidth + cWidthHalf,
                                     heightHalf + cHeightHalf);
                    }
                    break;
                    
                    case R.id.listrowPlayer3TextView: {
                        // Measure the child.
                        child.measure(MeasureSpec.makeMeasureSpec(colWidth - (2 * paddingMargin), MeasureSpec.AT_MOST),
                                      MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));

                        // Calculate actual child dimensions according to layout.
                        final int cWidth = child.getMeasuredWidth();
                        final int cHeight = child.getMeasuredHeight();
                        final int cWidthHalf = cWidth / 2;
                        final int cHeightHalf = cHeight / 2;

                        // Adds two columns: 583 in the example.
                        final int curColWidth = ((width * 15 / 100) + colWidth * 2 + colWidth / 2 + (1 * paddingMargin));

                        // Layout the child
                        child.layout(curColWidth - cWidthHalf,
                                     heightHalf - cHeightHalf,
                                     curColWidth + cWidthHalf,
                                     heightHalf + cHeightHalf);
                    }
                    break;
                    
                    case R.id.listrowPlayer4TextView: {
                        // Measure the child.
                        child.measure(MeasureSpec.makeMeasureSpec(colWidth - (2 * paddingMargin), MeasureSpec.AT_MOST),
                                      MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));

                        // Calculate actual child dimensions according to layout.
                        final int cWidth = child.getMeasuredWidth();
                        final int cHeight = child.getMeasuredHeight();
                        final int cWidthHalf = cWidth / 2;
                        final int cHeightHalf = cHeight / 2;

                        // Adds three columns: 753 in the example.
                        final int curColWidth = ((width * 15 / 100) + colWidth * 3 + colWidth / 2 + (1 * paddingMargin));

                        // Layout the child
                        child.layout(curColWidth - cWidthHalf,
                                     heightHalf - cHeightHalf,
                                     curColWidth + cWidthHalf,
                                     heightHalf + cHeightHalf);
                    }
                    break;
                    
                    case R.id.listrowPlayer5TextView: {
                        // Measure the child.
                        child.measure(MeasureSpec.makeMeasureSpec(colWidth - (2 * paddingMargin), MeasureSpec.AT_MOST),
                                      MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));

                        // Calculate actual child dimensions according to layout.
                        final int cWidth = child.getMeasuredWidth();
                        final int cHeight = child.getMeasuredHeight();
                        final int cWidthHalf = cWidth / 2;
                        final int cHeightHalf = cHeight / 2;

                        // Adds four columns: 150 + 680 + 85 + 8 = 923 in the example, so a text at
                        // its widest of 154 px ends exactly at 1000, the row's right edge.
                        final int curColWidth = ((width * 15 / 100) + colWidth * 4 + colWidth / 2 + (1 * paddingMargin));

                        // Layout the child
                        child.layout(curColWidth - cWidthHalf,
                                     heightHalf - cHeightHalf,
                                     curColWidth + cWidthHalf,
                                     heightHalf + cHeightHalf);
                    }
                    break;
                }
            }
        }
    }
}
