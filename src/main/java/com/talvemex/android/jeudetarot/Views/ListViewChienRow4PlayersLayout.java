/*
 * Lays out one list row of six card images side by side and a label at its left edge, with every
 * size taken from the shared card dimensions in GlobalVariables. onMeasure fixes the row height
 * from the card height and keeps the offered width. onLayout then measures each visible child and
 * places it by its view id, with the cards at 40% of the global card size on an even horizontal
 * grid. No state is kept between calls, so every position is recomputed from the current bounds.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class ListViewChienRow4PlayersLayout extends ViewGroup {

    public ListViewChienRow4PlayersLayout(Context context) {
        super(context);
        init(context);
    }

    public ListViewChienRow4PlayersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

    }

    /**
     * Both modes and the offered height are ignored: the width is the spec size as given, and the
     * height is 40% of the global card height scaled by 1.6, which leaves room around the 40%
     * cards placed in onLayout.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int childWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int childWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int childHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int childHeightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Evaluated left to right with truncating integer division; for example a gCardHeight of
        // 300 gives 300*40/100 = 120, then 120*160/100 = 192 pixels.
        int childHeight = GlobalVariables.getInstance().gCardHeight * 40 / 100 * 160 / 100;

        this.setMeasuredDimension(childWidthSize, childHeight);
    }

    /**
     * Each card gets a fixed box of the scaled card size centred on its slot, whatever its own
     * measured size, and only the label uses its measured size. Children whose id matches no case
     * are measured but not placed.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        final int count = getChildCount();

        int measuredWidth;
        int measuredHeight;
        View child;

        final int parentWidth = r - l;
        final int parentHeight = b - t;
        final int parentCenterX = parentWidth / 2;
        final int parentCenterY = parentHeight / 2;

        // The cards use these scaled sizes, not their measured ones, so every card in the row is
        // exactly the same size.
        final int cardwidth = GlobalVariables.getInstance().gCardWidth * 40 / 100;
        final int cardheight = GlobalVariables.getInstance().gCardHeight * 40 / 100;

        // Dist hautement paramétrable entre les milieu des cartes
        int espaceentrecartes = parentWidth * 83 / 100 / 6;

        // Slots start 15% in from the left and are spaced by 83% of the width split into six, so
        // card n (counting from 0) is centred at 15% + n*spacing + spacing/2. At a width of 1000
        // the spacing is 830/6 = 138, card 1 is centred at 150 + 69 = 219 and card 6 at 150 +
        // 5*138 + 69 = 909.
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            // GONE children are neither measured nor placed.
            if (child.getVisibility() != GONE) {
                // Measuring against the whole row as an upper bound lets the label report its
                // natural size, which is read back just below to centre it.
                child.measure(
                        MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST));

                measuredWidth = child.getMeasuredWidth();
                measuredHeight = child.getMeasuredHeight();

                switch (child.getId()) {
                    case R.id.listrowCard1ImageView:
                        int coeffpourcentage = 15;
                        // The first slot adds no whole spacing; each following card adds one more
                        // spacing to this same formula.
                        int parentCenterXAdj = parentWidth * coeffpourcentage / 100 + espaceentrecartes / 2;
                        child.layout(parentCenterXAdj - cardwidth / 2, parentCenterY - cardheight / 2, parentCenterXAdj + cardwidth / 2, parentCenterY + cardheight / 2);
                        break;

                    case R.id.listrowCard2ImageView:
                        coeffpourcentage = 15;
                        parentCenterXAdj = parentWidth * coeffpourcentage / 100 + espaceentrecartes + espaceentrecartes / 2;
                        child.layout(parentCenterXAdj - cardwidth / 2, parentCenterY - cardheight / 2, parentCenterXAdj + cardwidth / 2, parentCenterY + cardheight / 2);
                        break;

                    case R.id.listrowCard3ImageView:
                        coeffpourcentage = 15;
                        parentCenterXAdj =  parentWidth * coeffpourcentage / 100 + espaceentrecartes * 2 +  espaceentrecartes / 2;
                        child.layout(parentCenterXAdj - cardwidth / 2, parentCenterY - cardheight / 2, parentCenterXAdj + cardwidth / 2, parentCenterY + cardheight / 2);
                        break;

                    case R.id.listrowCard4ImageView:
                        coeffpourcentage = 15;
                        parentCenterXAdj =  parentWidth * coeffpourcentage / 100 + espaceentrecartes * 3 +  espaceentrecartes / 2;
                        child.layout(parentCenterXAdj - cardwidth / 2, parentCenterY - cardheight / 2, parentCenterXAdj + cardwidth / 2, parentCenterY + cardheight / 2);
                        break;

                    case R.id.listrowCard5ImageView:
                        coeffpourcentage = 15;
                        parentCenterXAdj =  parentWidth * coeffpourcentage / 100 + espaceentrecartes * 4 +  espaceentrecartes / 2;
                        child.layout(parentCenterXAdj - cardwidth / 2, parentCenterY - cardheight / 2, parentCenterXAdj + cardwidth / 2, parentCenterY + cardheight / 2);
                        break;

                    case R.id.listrowCard6ImageView:
                        coeffpourcentage = 15;
                        parentCenterXAdj =  parentWidth * coeffpourcentage / 100 + espaceentrecartes * 5 +  espaceentrecartes / 2;
                        child.layout(parentCenterXAdj - cardwidth / 2, parentCenterY - cardheight / 2, parentCenterXAdj + cardwidth / 2, parentCenterY + cardheight / 2);
                        break;

                    case R.id.listrowPliTextView:
                        // The label starts 2% in from the left edge and is centred vertically on
                        // its own measured height; at a width of 1000 it starts at x = 20.
                        int x =  parentWidth * 2 / 100;
                        child.layout(x, parentCenterY - measuredHeight / 2, x + measuredWidth, parentCenterY + measuredHeight / 2);
                        break;

                }
            }
        }
    }

    /**
     * Draws nothing of its own; the children draw themselves.
     */
    protected void onDraw(Canvas canvas) {

    }
}
