/*
 * Lays out one row of a trick list for five players and draws red connectors that trace the order
 * in which the cards were played. A text view sits on the left. Five card images surround the
 * centre: bottom, right, upper right, upper left and left. onLayout places each card from the
 * shared scaled card size and records its box in a player rectangle. onDraw reads those rectangles
 * and the leading player from the text view's integer tag to build one path of four linked
 * connectors, with an arrowhead on the last. It needs a layout pass first, because the rectangles
 * start as zeros.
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

public class ListViewPliRow5PlayersLayout extends ViewGroup {

    /**
     * Created once in init and reused; onDraw rewinds the path each time.
     */
    private Paint mPaint;
    private Path mPath;
    /**
     * Card boxes in this view's coordinates, written by onLayout and read by onDraw: player 1 is
     * the bottom card, then right, upper right, upper left and left.
     */
    private MyRect mPlayer1Rect, mPlayer2Rect, mPlayer3Rect, mPlayer4Rect, mPlayer5Rect;
    /**
     * Scratch points reused for each connector's ends.
     */
    private Point ptLineStart, ptLineDest;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // Get the size of the cards/icons
        int cardHeight = (GlobalVariables.getInstance().gCardHeight) * 40 / 100;
        // Height is 2.5 scaled cards, room for a top row and a bottom card with 10% margins:
        // gCardHeight 200 gives cardHeight 80 and a 200 px row.
        int heightSize = cardHeight * 250/100;
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        final int parentWidth  = (r - l) ;
        final int parentHeight = (b - t) ;
        final int xPos = parentWidth / 2;
        final int yPos = parentHeight / 2;
        int curWidth = 0;
        int curHeight  = 0;

        // Same 40% scale as onMeasure, so the two card rows fit the measured height.
        int cardWidth = ((GlobalVariables.getInstance().gCardWidth) * 40 / 100);
        int cardHeight = ((GlobalVariables.getInstance().gCardHeight) * 40 / 100);

        int xOffset;
        int yOffset;
        View child;
        int idNum;
        int leftVal, topVal, rightVal, bottomVal;

        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            // A GONE child is skipped, and its rectangle keeps the old value, which is zeros if it
            // was never laid out.
            if (child.getVisibility() != GONE) {
                // Get the maximum size of the child
                child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST));
                // Only the text view's measured size is used; each card is laid out at the fixed
                // card size.
                curWidth = child.getMeasuredWidth();
                curHeight = child.getMeasuredHeight();
                idNum = child.getId();
                // Children are placed by id; any other id is measured but never laid out.
                switch (idNum) {
                    case R.id.listrowPliTextView:
                        // Position the text on the far left
                        leftVal = parentWidth * 5 / 100;
                        // Vertically centred on yPos, at 5% of the width from the left.
                        child.layout(leftVal, yPos - (curHeight / 2), leftVal+curWidth, yPos+(curHeight / 2));
                        break;
                    case R.id.listrowCard1ImageView:
                        // Bottom card, centred horizontally: for a 400x200 row with 60x80 cards,
                        // yOffset = 200-40-8 = 152 and the box is (170,112,230,192).
                        yOffset = parentHeight - (cardHeight / 2) - (cardHeight * 10 / 100);
                        leftVal = xPos - (cardWidth/2);
                        topVal = yOffset - (cardHeight/2);
                        rightVal = xPos + (cardWidth/2);
                        bottomVal = yOffset + (cardHeight/2);
                        mPlayer1Rect.set(leftVal, topVal, rightVal, bottomVal);
                        child.layout(leftVal, topVal, rightVal, bottomVal);
                        break;
                    case R.id.listrowCard2ImageView:
                        // Right card sits one and a half cards plus 10% right of centre, clearing
                        // the upper-right card's column: xOffset = 200+30+60+6 = 296, giving box
                        // (266,60,326,140).
                        xOffset = xPos + (cardWidth/2) + cardWidth+(cardWidth*10/100);
                        leftVal = xOffset - cardWidth/2;
                        topVal = yPos - cardHeight/2;
                        rightVal = xOffset + cardWidth/2;
                        bottomVal = yPos + cardHeight/2;
                        mPlayer2Rect.set(leftVal, topVal, rightVal, bottomVal);
                        child.layout(leftVal, topVal, rightVal, bottomVal);
                        break;
                    case R.id.listrowCard3ImageView:
                        // The two top cards sit half a card plus 10% on either side of centre,
                        // leaving a 12 px gap between them in the example. Upper right: xOffset
                        // 236, yOffset 48, giving box (206,8,266,88).
                        xOffset = xPos + (cardWidth/2)+(cardWidth*10/100);
                        yOffset = cardHeight / 2 + cardHeight*10/100;
                        leftVal = xOffset - cardWidth/2;
                        topVal = yOffset - cardHeight/2;
                        rightVal = xOffset + cardWidth/2;
                        bottomVal = yOffset + cardHeight/2;
                        mPlayer3Rect.set(leftVal, topVal, rightVal, bottomVal);
                        child.layout(leftVal, topVal, rightVal, bottomVal);
                        break;
                    case R.id.listrowCard4ImageView:
                        // Upper-left card mirrors the upper right: xOffset 164, giving box
                        // (134,8,194,88).
                        xOffset = xPos - (cardWidth/2)-(cardWidth*10/100);
                        yOffset = cardHeight / 2 + cardHeight*10/100;
                        leftVal = xOffset - cardWidth/2;
                        topVal = yOffset - cardHeight/2;
                        rightVal = xOffset + cardWidth/2;
                        bottomVal = yOffset + cardHeight/2;
                        mPlayer4Rect.set(leftVal, topVal, rightVal, bottomVal);
                        child.layout(leftVal, topVal, rightVal, bottomVal);
                        break;
                    case R.id.listrowCard5ImageView:
                        // Left card mirrors the right one: xOffset = 200-60-30-6 = 104, giving box
                        // (74,60,134,140).
                        xOffset = xPos - cardWidth-(cardWidth/2)-(cardWidth*10/100);
                        leftVal = xOffset - cardWidth/2;
                        topVal = yPos - cardHeight/2;
                        rightVal = xOffset + cardWidth/2;
                        bottomVal = yPos + cardHeight/2;
                        mPlayer5Rect.set(leftVal, topVal, rightVal, bottomVal);
                        child.layout(leftVal, topVal, rightVal, bottomVal);
                        break;
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextView tv = (TextView)(findViewById(R.id.listrowPliTextView));
        // The tag must hold an Integer naming the player who led, with 0 being the bottom card.
        int firstPlayer = (Integer)(tv.getTag());
        // For example, gCardHeight 200 gives 80 * 8 / 100 = 6 px per arrow arm.
        int arrowOffset = (GlobalVariables.getInstance().gCardHeight) * 40 / 100 * 8 / 100; // size of the arrow head
        mPath.rewind();
        // Four passes give four connectors linking the five cards in play order, starting from the
        // leading player. Each pass computes the current player's connector to the next player and
        // then advances.
        for(int i=0; i<4; i++) {
            switch(firstPlayer) {
                // Player 0 (and any unexpected value) starts at the bottom card's right edge,
                // halfway between the bottoms of cards 1 and 2, and ends under the centre of the
                // right card. In the example this is start (230,166) and end (296,140).
                default:
                    ptLineStart.set(mPlayer1Rect.right,mPlayer2Rect.bottom+((mPlayer1Rect.bottom-mPlayer2Rect.bottom)/2));
                    ptLineDest.set(mPlayer2Rect.left+((mPlayer2Rect.right-mPlayer2Rect.left)/2),mPlayer2Rect.bottom);
                    break;
                case 1:
                    // From the right card's top, midway between its right edge and the upper-right
                    // card's right edge, to the upper-right card's right edge, halfway between the
                    // two cards' tops.
                    ptLineStart.set(mPlayer2Rect.right-((mPlayer2Rect.right-mPlayer3Rect.right)/2),mPlayer2Rect.top);
                    ptLineDest.set(mPlayer3Rect.right,mPlayer3Rect.top+((mPlayer2Rect.top-mPlayer3Rect.top)/2));
                    break;
                case 2:
                    // A straight horizontal line between the centres of the two top cards, at a
                    // height midway between the tops of the left card and the upper-left card: y =
                    // 34 in the example. The cards hide most of it, leaving the part in the gap
                    // between them.
                    ptLineStart.set(mPlayer3Rect.left+((mPlayer3Rect.right-mPlayer3Rect.left)/2),mPlayer5Rect.top+((mPlayer4Rect.top-mPlayer5Rect.top)/2));
                    ptLineDest.set(mPlayer4Rect.left+((mPlayer3Rect.right-mPlayer3Rect.left)/2),mPlayer5Rect.top+((mPlayer4Rect.top-mPlayer5Rect.top)/2));
                    break;
                case 3:
                    // From the upper-left card's left edge, at that same height, to the left
                    // card's top, midway between the two cards' left edges.
                    ptLineStart.set(mPlayer4Rect.left,mPlayer5Rect.top+((mPlayer4Rect.top-mPlayer5Rect.top)/2));
                    ptLineDest.set(mPlayer5Rect.left+((mPlayer4Rect.left-mPlayer5Rect.left)/2),mPlayer5Rect.top);
                    break;
                case 4:
                    // From the bottom centre of the left card to the bottom card's left edge,
                    // halfway between their bottoms.
                    ptLineStart.set(mPlayer5Rect.left+((mPlayer5Rect.right-mPlayer5Rect.left)/2),mPlayer5Rect.bottom);
                    ptLineDest.set(mPlayer1Rect.left,mPlayer5Rect.bottom+((mPlayer1Rect.bottom-mPlayer5Rect.bottom)/2));
                    break;
            }
            // Always true for i from 0 to 3; every pass adds a connector.
            if(i < 5-1) {
                switch(firstPlayer) {
                    // Cases 0 and 3 go horizontally and then vertically, and cases 1 and 4 go
                    // vertically and then horizontally, so the bend lies outside the cards. Each
                    // leg is an open contour and shows only as a stroke.
                    case 0:
                        mPath.moveTo(ptLineStart.x, ptLineStart.y);
                        mPath.lineTo(ptLineDest.x, ptLineStart.y);
                        mPath.moveTo(ptLineDest.x,ptLineStart.y);
                        mPath.lineTo(ptLineDest.x,ptLineDest.y);
                        // The fourth connector gets a chevron at its end point marking the last
                        // card; here the arms go downward, so it points up into the right card.
                        if(i==3) {
                            mPath.moveTo(ptLineDest.x, ptLineDest.y);
                            mPath.lineTo(ptLineDest.x - arrowOffset,ptLineDest.y+arrowOffset);
                            mPath.moveTo(ptLineDest.x, ptLineDest.y);
                            mPath.lineTo(ptLineDest.x + arrowOffset,ptLineDest.y+arrowOffset);
                        }
                        break;
                    case 1:
                        mPath.moveTo(ptLineStart.x, ptLineStart.y);
                        mPath.lineTo(ptLineStart.x, ptLineDest.y);
                        mPath.moveTo(ptLineStart.x,ptLineDest.y);
                        mPath.lineTo(ptLineDest.x,ptLineDest.y);
                        // The arms open to the right, so the arrow points left into the
                        // upper-right card.
                        if(i==3) {
                            mPath.moveTo(ptLineDest.x, ptLineDest.y);
                            mPath.lineTo(ptLineDest.x + arrowOffset,ptLineDest.y+arrowOffset);
                            mPath.moveTo(ptLineDest.x, ptLineDest.y);
                            mPath.lineTo(ptLineDest.x + arrowOffset,ptLineDest.y-arrowOffset);
                        }
                        break;
                    case 2:
                        mPath.moveTo(ptLineStart.x, ptLineStart.y);
                        mPath.lineTo(ptLineDest.x, ptLineDest.y);
                        // This connector runs right to left, so arms opening to the right make it
                        // point left toward the upper-left card.
                        if(i==3) {
                            mPath.moveTo(ptLineDest.x, ptLineDest.y);
                            mPath.lineTo(ptLineDest.x + arrowOffset,ptLineDest.y+arrowOffset);
                            mPath.moveTo(ptLineDest.x, ptLineDest.y);
                            mPath.lineTo(ptLineDest.x + arrowOffset,ptLineDest.y-arrowOffset);
                        }
                        break;
                    case 3:
                        mPath.moveTo(ptLineStart.x, ptLineStart.y);
                        mPath.lineTo(ptLineDest.x, ptLineStart.y);
                        mPath.moveTo(ptLineDest.x,ptLineStart.y);
                        mPath.lineTo(ptLineDest.x,ptLineDest.y);
                        // The arms rise above the end point, so the arrow points down onto the
                        // left card.
                        if(i==3) {
                            mPath.moveTo(ptLineDest.x, ptLineDest.y);
                            mPath.lineTo(ptLineDest.x - arrowOffset,ptLineDest.y-arrowOffset);
                            mPath.moveTo(ptLineDest.x, ptLineDest.y);
                            mPath.lineTo(ptLineDest.x + arrowOffset,ptLineDest.y-arrowOffset);
                        }
                        break;
                    case 4:
                        mPath.moveTo(ptLineStart.x, ptLineStart.y);
                        mPath.lineTo(ptLineStart.x, ptLineDest.y);
                        mPath.moveTo(ptLineStart.x,ptLineDest.y);
                        mPath.lineTo(ptLineDest.x,ptLineDest.y);
                        // The arms open to the left, so the arrow points right into the bottom
                        // card.
                        if(i==3) {
                            mPath.moveTo(ptLineDest.x, ptLineDest.y);
                            mPath.lineTo(ptLineDest.x - arrowOffset,ptLineDest.y+arrowOffset);
                            mPath.moveTo(ptLineDest.x, ptLineDest.y);
                            mPath.lineTo(ptLineDest.x - arrowOffset,ptLineDest.y-arrowOffset);
                        }
                        break;
                }
            }
            // Wraps 4 back to 0 so the order goes round the table.
            firstPlayer++;
            if(firstPlayer >= 5) {
                firstPlayer=0;
            }
        }
        mPath.close();
        // Children are drawn after onDraw, so the card images cover any part of the path that lies
        // under them.
        canvas.drawPath(mPath, mPaint);
    }

    public ListViewPliRow5PlayersLayout(Context context) {
        super(context);
        init(context);
    }

    public ListViewPliRow5PlayersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // ViewGroup skips onDraw by default; this flag lets the connectors be drawn.
        setWillNotDraw(false);

        // Set the layout's player rectangles positions to zeros
        mPlayer1Rect = new MyRect();
        mPlayer2Rect = new MyRect();
        mPlayer3Rect = new MyRect();
        mPlayer4Rect = new MyRect();
        mPlayer5Rect = new MyRect();
        ptLineStart = new Point();
        ptLineDest = new Point();

        mPath = new Path();
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mPaint.setColor(Color.rgb(196,40,40));
        // 3 dp converted to pixels for the current screen density, truncated to an int.
        int strokeWidth = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        mPaint.setStrokeWidth(strokeWidth);
    }


    /**
     * Mutable int box updated in place by onLayout on every layout pass.
     */
    private class MyRect {
        int left, top, right, bottom;
        public void set(int l, int t, int r, int b) {
            left = l; top = t; right = r; bottom = b;
        }
    }
}
