/*
 * Lays out one list row of three card images and a label at its left edge, on the same plan as the
 * six-card row but with wider slots. onMeasure sets a height fixed from the global card height and
 * keeps the offered width. onLayout measures each visible child and positions it by view id, with
 * the cards at 40% of the global card size on a horizontal grid; nothing is stored between calls.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class ListViewChienRow5PlayersLayout extends ViewGroup {

    public ListViewChienRow5PlayersLayout(Context context) {
        super(context);
        init(context);
    }

    public ListViewChienRow5PlayersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

    }

    /**
     * Keeps the offered width as is and ignores both modes; the height is 40% of gCardHeight times
     * 1.6, computed with integer division from left to right (300 gives 120, then 192).
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int childWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int childWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int childHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int childHeightSize = MeasureSpec.getSize(heightMeasureSpec);

        int childHeight = GlobalVariables.getInstance().gCardHeight * 40 / 100 * 160 / 100;

        this.setMeasuredDimension(childWidthSize, childHeight);
    }

    /**
     * Cards get a fixed box of the scaled card size centred on their slot; only the label uses its
     * measured size. Children with unmatched ids are measured but not placed.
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

        final int cardwidth = GlobalVariables.getInstance().gCardWidth * 40 / 100;
        final int cardheight = GlobalVariables.getInstance().gCardHeight * 40 / 100;

        // Dist hautement paramétrable entre les milieu des cartes
        int espaceentrecartes = parentWidth * 83 / 100 / 3;

        // The grid starts 15% in and splits 83% of the width into three slots, so card n (from 0)
        // is centred at 15% + n*spacing + spacing/2. At a width of 1000 the spacing is 830/3 = 276
        // and the centres fall at 150+138 = 288, 150+276+138 = 564 and 150+552+138 = 840.
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            // GONE children are skipped for both measuring and placing; the AT_MOST specs let the
            // label report its natural size for centring.
            if (child.getVisibility() != GONE) {
                child.measure(
                        MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST));

                measuredWidth = child.getMeasuredWidth();
                measuredHeight = child.getMeasuredHeight();

                switch (child.getId()) {
                    case R.id.listrowCard1ImageView:
                        int coeffpourcentage = 15;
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

                    case R.id.listrowPliTextView:
                        // The label starts 2% from the left edge and is centred vertically on its
                        // measured height.
                        int x =  parentWidth * 2 / 100;
                        child.layout(x, parentCenterY - measuredHeight / 2, x + measuredWidth, parentCenterY + measuredHeight / 2);
                        break;

                }
            }
        }
    }
}
