/*
 * Lays out one list row holding three card images, one at the bottom centre, one on the right and
 * one on the left, plus a label, and draws red arrows between the cards to show the order of play.
 * onLayout places the cards and copies their bounds into three MyRect fields. onDraw later reads
 * those bounds, together with an integer kept in the label's tag that picks the starting player,
 * and builds a single path of two arrow segments. Layout must therefore run before drawing for the
 * arrows to line up with the cards.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class ListViewPliRow3PlayersLayout extends ViewGroup {
    private Paint mPaint;
    /**
     * Rebuilt from scratch on every onDraw; rewinding it first stops segments from earlier draws
     * from piling up.
     */
    private Path mPath;
    /**
     * Card bounds captured in onLayout for use in onDraw: 1 is the bottom card, 2 the right one
     * and 3 the left one. They stay at zero until the first layout.
     */
    private MyRect mPlayer1Rect;
    private MyRect mPlayer2Rect;
    private MyRect mPlayer3Rect;

    /**
     * Start and end of the current segment, allocated once and overwritten on each pass of the
     * drawing loop.
     */
    private Point ptLineStart;
    private Point ptLineDest;

    public ListViewPliRow3PlayersLayout(Context context) {
        super(context);
        init(context);
    }

    public ListViewPliRow3PlayersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Plain mutable bounds holder; set stores the four edges in the same left, top, right, bottom
     * order as View.layout.
     */
    private class MyRect {
        int bottom;
        int top;
        int left;
        int right;

        public void set(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    private void init(Context context) {
        // ViewGroups skip onDraw by default, and clearing this flag is what lets the arrows be
        // drawn.
        setWillNotDraw(false);

        mPlayer1Rect = new MyRect();
        mPlayer2Rect = new MyRect();
        mPlayer3Rect = new MyRect();

        ptLineStart = new Point();
        ptLineDest = new Point();

        mPath = new Path();

        mPath.setFillType(Path.FillType.EVEN_ODD);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(Color.rgb(196, 40, 40));
        // Converts 3 dp to pixels for the current screen density; the cast truncates.
        int strokeWidthInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        mPaint.setStrokeWidth(strokeWidthInPixels);
    }

    /**
     * Keeps the offered width; the height is 2.5 times the 40% card height, so a gCardHeight of
     * 300 gives 120, then 300 pixels, which is tall enough for the bottom card below the two side
     * cards.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int w = MeasureSpec.getMode(widthMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int h = MeasureSpec.getMode(heightMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        int childHeight = GlobalVariables.getInstance().gCardHeight * 40 / 100 * 250 / 100;

        this.setMeasuredDimension(width, childHeight);
    }

    /**
     * Each card gets a fixed scaled box, and its bounds are copied into the matching MyRect with
     * the same values passed to layout, so onDraw works from exactly the rectangles the cards
     * occupy.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        final int parentWidth = r - l;
        final int parentHeight = b - t;
        final int parentCenterX = parentWidth / 2;
        final int parentCenterY = parentHeight / 2;
        int measuredWidth;
        int measuredHeight;
        View child;

        final int cardwidth = GlobalVariables.getInstance().gCardWidth * 40 / 100;
        final int cardheight = GlobalVariables.getInstance().gCardHeight * 40 / 100;

        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(
                        MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST));

                measuredWidth = child.getMeasuredWidth();
                measuredHeight = child.getMeasuredHeight();

                switch (child.getId()) {
                    case R.id.listrowCard1ImageView:
                        int coeffpourcentage = 10;
                        // The bottom card is centred horizontally, with its bottom edge lifted 10%
                        // of a card height above the row bottom. With a card height of 120 and a
                        // row height of 300 the centre is at 300 - 60 - 12 = 228, so the card
                        // spans 168 to 288.
                        int parentCenterYAdj = parentHeight - cardheight / 2 - cardheight * coeffpourcentage / 100;
                        mPlayer1Rect.set(parentCenterX - cardwidth / 2, parentCenterYAdj - cardheight / 2, parentCenterX + cardwidth / 2, parentCenterYAdj + cardheight / 2);
                        child.layout(parentCenterX - cardwidth / 2, parentCenterYAdj - cardheight / 2, parentCenterX + cardwidth / 2, parentCenterYAdj + cardheight / 2);
                        break;

                    case R.id.listrowCard2ImageView:
                        coeffpourcentage = 10;
                        // The right card is centred one card width plus 10% to the right of the
                        // middle and centred vertically. With a card width of 80 and a row width
                        // of 1000 its centre is 500 + 80 + 8 = 588, spanning 548 to 628 across and
                        // 90 to 210 down; the left card below mirrors it at 412.
                        int parentCenterXAdj = parentCenterX + cardwidth + cardwidth * coeffpourcentage / 100;
                        mPlayer2Rect.set(parentCenterXAdj - cardwidth / 2, parentCenterY - cardheight / 2, parentCenterXAdj + cardwidth / 2, parentCenterY + cardheight / 2);
                        child.layout(parentCenterXAdj - cardwidth / 2, parentCenterY - cardheight / 2, parentCenterXAdj + cardwidth / 2, parentCenterY + cardheight / 2);
                        break;

                    case R.id.listrowCard3ImageView:
                        coeffpourcentage = 10;
                        parentCenterXAdj = parentCenterX - cardwidth - cardwidth * coeffpourcentage / 100;
                        mPlayer3Rect.set(parentCenterXAdj - cardwidth / 2, parentCenterY - cardheight / 2, parentCenterXAdj + cardwidth / 2, parentCenterY + cardheight / 2);
                        child.layout(parentCenterXAdj - cardwidth / 2, parentCenterY - cardheight / 2, parentCenterXAdj + cardwidth / 2, parentCenterY + cardheight / 2);
                        break;

                    case R.id.listrowPliTextView:
                        // The label starts 5% from the left and is centred vertically on its
                        // measured height.
                        int x = parentWidth * 5 / 100;
                        child.layout(x, parentCenterY - measuredHeight / 2, x + measuredWidth, parentCenterY + measuredHeight / 2);
                        break;
                }
            }
        }
    }

    protected void onDraw(Canvas canvas) {
        // Valeur de départ stockée dans le tag du TextView du pli
        TextView tvpli = (TextView) findViewById(R.id.listrowPliTextView);
        // The tag must hold an Integer: 0 starts from the bottom card, 1 from the right, 2 from
        // the left. A null tag makes the unboxing cast throw.
        int globalparam = (int) tvpli.getTag();
        // Length of each arrow-head arm: 8% of the scaled card height, so 120*8/100 = 9 pixels.
        int widthfleche = GlobalVariables.getInstance().gCardHeight * 40 / 100 * 8 / 100;

        mPath.rewind();

        // globalparam moves on one player per pass and wraps after 2, so the first two passes draw
        // the move out of the starting player and then out of the next one; passes 2 and 3 only
        // recompute points. Only the second segment gets a head. A tag above 2 draws nothing on
        // the first pass and is reset to 0, so only the bottom-to-right segment, with its head, is
        // drawn.
        for (int k = 0; k < 4; k++) {
            // Joueur 1 en bas (PB), joueur 2 à droite (PD), joueur 3 à gauche (PG)
            if (globalparam == 1) {// De PD vers PG
                // Right to left: a straight line from the right card's left edge to the left
                // card's right edge, both one third of the way down the cards.
                ptLineStart.set(mPlayer2Rect.left, mPlayer2Rect.top + (mPlayer2Rect.bottom - mPlayer2Rect.top) / 3);
                ptLineDest.set(mPlayer3Rect.right, mPlayer3Rect.top + (mPlayer3Rect.bottom - mPlayer3Rect.top) / 3);
            } else if (globalparam == 2) {// De PG vers PB
                // Left to bottom: starts under the left card, shifted right by half the gap
                // between the two cards' right edges, and ends on the bottom card's left edge.
                // With the example bounds this is (372 + 44, 210) to (540, 249).
                ptLineStart.set(mPlayer3Rect.left + (mPlayer1Rect.right - mPlayer3Rect.right) / 2, mPlayer3Rect.bottom);
                ptLineDest.set(mPlayer1Rect.left, mPlayer3Rect.bottom + (mPlayer1Rect.bottom - mPlayer3Rect.bottom) / 2);
            } else // De PB vers PD
            {
                // Bottom to right: with the example bounds the start is (540, 210 + 78/2) = (540,
                // 249) on the bottom card's right edge, and the end is (628 + (540 - 628)/2, 210)
                // = (584, 210) just under the right card.
                ptLineStart.set(mPlayer1Rect.right, mPlayer2Rect.bottom + (mPlayer1Rect.bottom - mPlayer2Rect.bottom) / 2);
                ptLineDest.set(mPlayer2Rect.right + (mPlayer1Rect.right - mPlayer2Rect.right) / 2, mPlayer2Rect.bottom);
            }
            // Je ne tracerais les fleches que sur les deux premieres boucles.

            if (k < 2) {
                switch (globalparam) {
                    case 0:// De PB vers PD
                        // Drawn as an L, first right at the start height to the end x and then up
                        // to the end. The head's two arms go down-left and down-right, so its tip
                        // points up at the right card.
                        mPath.moveTo(ptLineStart.x, ptLineStart.y);
                        mPath.lineTo(ptLineDest.x, ptLineStart.y);
                        mPath.moveTo(ptLineDest.x, ptLineStart.y);
                        mPath.lineTo(ptLineDest.x, ptLineDest.y);
                        
                        if (k == 1) {
                            mPath.moveTo(ptLineDest.x, ptLineDest.y);
                            mPath.lineTo(ptLineDest.x - widthfleche, ptLineDest.y + widthfleche);
                            mPath.moveTo(ptLineDest.x, ptLineDest.y);
                            mPath.lineTo(ptLineDest.x + widthfleche, ptLineDest.y + widthfleche );
                        }
                        break;
                    case 1:// De PD vers PG
                        mPath.moveTo(ptLineStart.x, ptLineStart.y);
                        mPath.lineTo(ptLineDest.x, ptLineDest.y);
                        // Both arms go to the right of the tip, one above it and one below, so the
                        // head points left at the left card.
                        if (k == 1) {
                            mPath.moveTo(ptLineDest.x, ptLineDest.y);
                            mPath.lineTo(ptLineDest.x + widthfleche, ptLineDest.y + widthfleche);
                            mPath.moveTo(ptLineDest.x, ptLineDest.y);
                            mPath.lineTo(ptLineDest.x +  widthfleche, ptLineDest.y - widthfleche);
                        }
                        break;
                    case 2:// De PG vers PB
                        // Drawn as an L, first down at the start x and then right to the bottom
                        // card. The arms fall to the left of the tip, so the head points right.
                        mPath.moveTo(ptLineStart.x, ptLineStart.y);
                        mPath.lineTo(ptLineStart.x, ptLineDest.y);
                        mPath.moveTo(ptLineStart.x, ptLineDest.y);
                        mPath.lineTo(ptLineDest.x, ptLineDest.y);
                        if (k == 1) {
                            mPath.moveTo(ptLineDest.x, ptLineDest.y);
                            mPath.lineTo(ptLineDest.x - widthfleche, ptLineDest.y + widthfleche);
                            mPath.moveTo(ptLineDest.x, ptLineDest.y);
                            mPath.lineTo(ptLineDest.x - widthfleche, ptLineDest.y - widthfleche);
                        }
                        break;
                }
            }
            globalparam ++;
            if (globalparam >=3) globalparam = 0;
        }
        mPath.close();
        // Both segments and the head are drawn in a single call with the red paint set up in init.
        canvas.drawPath(mPath, mPaint);
    }
}
