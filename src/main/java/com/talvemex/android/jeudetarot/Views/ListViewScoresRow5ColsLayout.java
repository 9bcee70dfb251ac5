/*
 * Lays out a score-list row as five columns: the listrowNoDonneTextView child is right-aligned
 * inside the first 15% of the width, and the four player text views sit in four equal columns
 * sharing the other 85%. onMeasure sizes the row from the number view alone and uses its measured
 * height as the row height. onLayout then measures each known child again against its own column
 * and places it centred vertically in the row. Children with any other id are neither measured nor
 * placed, and GONE children are skipped.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class ListViewScoresRow5ColsLayout extends ViewGroup {

    public ListViewScoresRow5ColsLayout(Context context) {
        super(context);

        init(context);
    }

    public ListViewScoresRow5ColsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {

    }

    /**
     * Takes the width straight from the spec size whatever its mode, and takes the height from the
     * number view only; the player views are first measured in onLayout, bounded by the row height
     * set here.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Measure child views (must do that before setMeasuredDimension).
        int totalheight = heightSize;
        // findViewById searches this row and its descendants; when no number view is found, the
        // row keeps the height size from the spec.
        View child = findViewById(R.id.listrowNoDonneTextView);
        // The number view is bounded here by the whole row width and by gScreenHeightPixels from
        // the GlobalVariables singleton, so the row height comes from a wider pass than the 15%
        // column it gets in onLayout.
        if (child != null) {
            // Measure child size.
            child.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
                          MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST));

            // Get the measured size of the child.
            int cHeight = child.getMeasuredHeight();

            // Multiplying by 100 and dividing by 100 leaves cHeight as it was, so the row is
            // exactly as tall as the number view; for example, 48 px stays 48.
            totalheight = (cHeight * 100 )/ 100;
        }

        setMeasuredDimension(widthSize, totalheight);
    }

    /**
     * Uses l, t, r, b only for the row size; children are placed in coordinates relative to this
     * row, with their vertical centre at height / 2.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        final int width = (r-l);
        final int height = (b-t);
        final int widthHalf = width/2;
        final int heightHalf = height/2;

        // Each player column is a quarter of 85% of the width, truncated by both integer
        // divisions; a 1000 px row gives 850 / 4 = 212, so the four columns cover 848 px.
        final int colWidth = ((width * 85 / 100) / 4);

        // Converts 4 dp to whole pixels with the display density, for example 8 px at density 2;
        // it narrows every measure width and shifts every player centre right by one step.
        final int paddingMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        for (int i=0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int id  = child.getId();
                switch(id) {
                    // The number text ends at 15% of the width and grows leftwards from there;
                    // measuring it at most colsPos minus one padding wide keeps its left edge at
                    // least one padding from the row start. For 1000 px and 8 px padding, it ends
                    // at 150 and is at most 142 wide.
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

                    // Player texts are measured at most one column minus two paddings wide and no
                    // taller than the row, then centred on their column centre both ways.
                    case R.id.listrowPlayer1TextView: {
                        // Measure the child.
                        child.measure(MeasureSpec.makeMeasureSpec(colWidth - (2 * paddingMargin), MeasureSpec.AT_MOST),
                                      MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));

                        // Calculate actual child dimensions according to layout.
                        final int cWidth = child.getMeasuredWidth();
                        final int cHeight = child.getMeasuredHeight();
                        final int cWidthHalf = cWidth / 2;
                        final int cHeightHalf = cHeight / 2;

                        // Column centre is the 15% offset plus half a column plus one padding: 150
                        // + 106 + 8 = 264 for 1000 px, so a text at its widest of 212 - 16 = 196
                        // px spans 166 to 362.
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

                        // One column further right than player 1: 150 + 212 + 106 + 8 = 476 in the
                        // same example.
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

                        // Two columns past player 1, 688 in the example.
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

                        // Last centre, 150 + 636 + 106 + 8 = 900 in the example, so the widest
                        // text of 196 px ends at 998, inside the 1000 px row.
                        final int curColWidth = ((width * 15 / 100) + colWidth * 3 + colWidth / 2 + (1 * paddingMargin));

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
