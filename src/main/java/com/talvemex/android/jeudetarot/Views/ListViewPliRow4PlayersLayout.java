/*
 * Lays out one row of a trick list for four players and draws red connector lines that show the
 * order in which the cards were played. A text view goes on the left, and four card images sit
 * around the centre: bottom, right, top and left. onLayout computes each card's box from the
 * shared scaled card size and stores it in a player rectangle. onDraw reads those rectangles, so
 * it needs a layout pass first; before that every rectangle is all zeros. The starting player is
 * read from the integer tag on the text view.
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

public class ListViewPliRow4PlayersLayout extends ViewGroup {

    /**
     * Built once in init and reused by every onDraw; the path is rewound on each draw rather than
     * reallocated.
     */
    private Paint mPaint;
    private Path mPath;
    /**
     * Card boxes in this view's coordinates, written by onLayout and read by onDraw: player 1 is
     * the bottom card, then right, top and left, going counter-clockwise.
     */
    private MyRect mPlayer1Rect, mPlayer2Rect, mPlayer3Rect, mPlayer4Rect;
    /**
     * Scratch points reused for the start and end of each connector.
     */
    private Point ptLineStart, ptLineDest;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // Get the size of the cards/icons
        int cardHeight = (GlobalVariables.getInstance().gCardHeight) * 40 / 100;
        // The row is 2.5 scaled cards tall so the top and bottom cards fit with 10% margins:
        // gCardHeight 200 gives cardHeight 80 and a 200 px row; the width is whatever the parent
        // offers.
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

        // Same 40% scale as onMeasure, so the cards fit the measured height.
        int cardWidth = ((GlobalVariables.getInstance().gCardWidth) * 40 / 100);
        int cardHeight = ((GlobalVariables.getInstance().gCardHeight) * 40 / 100);

        int xOffset;
        int yOffset;
        View child;
        int idNum;
        int leftVal, topVal, rightVal, bottomVal;

        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            // A GONE child is skipped, so its player rectangle keeps its previous value, which is
            // zeros if it was never laid out.
            if (child.getVisibility() != GONE) {
                // Get the maximum size of the child
                child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST));
                // Only the text view uses its measured size; card images are laid out at the fixed
                // card size whatever they measured.
                curWidth = child.getMeasuredWidth();
                curHeight = child.getMeasuredHeight();
                idNum = child.getId();
                // Children are placed by id; a child with any other id is measured but never laid
                // out.
                switch (idNum) {
                    case R.id.listrowPliTextView:
                        // Position the text on the far left
                        leftVal = parentWidth * 5 / 100;
                        // Vertically centred on yPos, at 5% of the width from the left.
                        child.layout(leftVal, yPos - (curHeight / 2), leftVal+curWidth, yPos+(curHeight / 2));
                        break;
                    case R.id.listrowCard1ImageView:
                        // Bottom card: its centre sits half a card plus a 10% margin above the
                        // bottom edge. For a 400x200 row with 60x80 cards, yOffset = 200-40-8 =
                        // 152, giving box (170,112,230,192).
                        yOffset = parentHeight - (cardHeight / 2) - (cardHeight * 10 / 100);
                        leftVal = xPos - (cardWidth/2);
                        topVal = yOffset - (cardHeight/2);
                        rightVal = xPos + (cardWidth/2);
                        bottomVal = yOffset + (cardHeight/2);
                        mPlayer1Rect.set(leftVal, topVal, rightVal, bottomVal);
                        child.layout(leftVal, topVal, rightVal, bottomVal);
                        break;
                    case R.id.listrowCard2ImageView:
                        // Right card: its centre is one card width plus 10% right of centre, which
                        // leaves a gap beside the bottom card's column; the example gives xOffset
                        // 266 and box (236,60,296,140).
                        xOffset = xPos+cardWidth+(cardWidth*10/100);
                        leftVal = xOffset - cardWidth/2;
                        topVal = yPos - cardHeight/2;
                        rightVal = xOffset + cardWidth/2;
                        bottomVal = yPos + cardHeight/2;
                        mPlayer2Rect.set(leftVal, topVal, rightVal, bottomVal);
                        child.layout(leftVal, topVal, rightVal, bottomVal);
                        break;
                    case R.id.listrowCard3ImageView:
                        // Top card mirrors the bottom one, half a card plus 10% below the top
                        // edge; the example gives (170,8,230,88).
                        yOffset = cardHeight / 2 + cardHeight*10/100;
                        leftVal = xPos - cardWidth/2;
                        topVal = yOffset - cardHeight/2;
                        rightVal = xPos + cardWidth/2;
                        bottomVal = yOffset + cardHeight/2;
                        mPlayer3Rect.set(leftVal, topVal, rightVal, bottomVal);
                        child.layout(leftVal, topVal, rightVal, bottomVal);
                        break;
                    case R.id.listrowCard4ImageView:
                        // Left card mirrors the right one; the example gives xOffset 134 and box
                        // (104,60,164,140).
                        xOffset = xPos-cardWidth-(cardWidth*10/100);
                        leftVal = xOffset - cardWidth/2;
                        topVal = yPos - cardHeight/2;
                        rightVal = xOffset + cardWidth/2;
                        bottomVal = yPos + cardHeight/2;
                        mPlayer4Rect.set(leftVal, topVal, rightVal, bottomVal);
                        child.layout(leftVal, topVal, rightVal, bottomVal);
                        break;
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The tag must hold an Integer naming the player who led, with 0 being the bottom card.
        TextView tv = (TextView)(findViewById(R.id.listrowPliTextView));
        int firstPlayer = (Integer)(tv.getTag());
        // For example, gCardHeight 200 gives 80 * 8 / 100 = 6 px per arrow arm.
        int arrowOffset = (GlobalVariables.getInstance().gCardHeight) * 40 / 100 * 8 / 100; // size of the arrow head
        // Clears the previous frame's lines while keeping the path object.
        mPath.rewind();
        // Each pass computes the connector from the current player to the next one round the table
        // and then advances. Only passes 0 to 2 add lines, so three connectors link the four cards
        // in play order; the fourth pass's points go unused.
        for(int i=0; i<4; i++) {
            switch(firstPlayer) {
                // Player 0 (and any unexpected value) starts at the bottom card's right edge,
                // halfway between the two cards' bottoms, and ends under the right card, halfway
                // between their right edges. In the example this is start (230,166) and end
                // (263,140).
                default:
                    ptLineStart.set(mPlayer1Rect.right,mPlayer2Rect.bottom+((mPlayer1Rect.bottom-mPlayer2Rect.bottom)/2));
                    ptLineDest.set(mPlayer2Rect.right+((mPlayer1Rect.right-mPlayer2Rect.right)/2),mPlayer2Rect.bottom);
                    break;
                case 1:
                    // From the top of the right card to the right edge of the top card, using the
                    // midpoints between the two cards' edges.
                    ptLineStart.set(mPlayer2Rect.right-((mPlayer2Rect.right-mPlayer3Rect.right)/2),mPlayer2Rect.top);
                    ptLineDest.set(mPlayer3Rect.right,mPlayer3Rect.top+((mPlayer2Rect.top-mPlayer3Rect.top)/2));
                    break;
                case 2:
                    ptLineStart.set(mPlayer3Rect.left,mPlayer3Rect.top+((mPlayer4Rect.top-mPlayer3Rect.top)/2));
                    ptLineDest.set(mPlayer4Rect.left+((mPlayer3Rect.left-mPlayer4Rect.left)/2),mPlayer4Rect.top);
                    break;
                case 3:
                    ptLineStart.set(mPlayer4Rect.left+((mPlayer1Rect.right-mPlayer4Rect.right)/2),mPlayer4Rect.bottom);
                    ptLineDest.set(mPlayer1Rect.left,mPlayer4Rect.bottom+((mPlayer1Rect.bottom-mPlayer4Rect.bottom)/2));
                    break;
            }
            if(i < 4-1) {
                // Each connector is an L-shape: cases 0 and 2 run horizontally and then
                // vertically, and cases 1 and 3 run vertically and then horizontally, so the bend
                // lies outside both cards. Every leg is a separate open contour, so it encloses no
                // area and shows only as a stroke.
                switch(firstPlayer) {
                    case 0:
                        mPath.moveTo(ptLineStart.x, ptLineStart.y);
                        mPath.lineTo(ptLineDest.x, ptLineStart.y);
                        mPath.moveTo(ptLineDest.x,ptLineStart.y);
                        mPath.lineTo(ptLineDest.x,ptLineDest.y);
                        // On the last connector a chevron with arms down-left and down-right marks
                        // the final card; here it points up into the right card.
                        if(i==2) {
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
                        // The arms open to the right, so the arrow points left into the top card's
                        // right edge.
                        if(i==2) {
                            mPath.moveTo(ptLineDest.x, ptLineDest.y);
                            mPath.lineTo(ptLineDest.x + arrowOffset,ptLineDest.y+arrowOffset);
                            mPath.moveTo(ptLineDest.x, ptLineDest.y);
                            mPath.lineTo(ptLineDest.x + arrowOffset,ptLineDest.y-arrowOffset);
                        }
                        break;
                    case 2:
                        mPath.moveTo(ptLineStart.x, ptLineStart.y);
                        mPath.lineTo(ptLineDest.x, ptLineStart.y);
                        mPath.moveTo(ptLineDest.x,ptLineStart.y);
                        mPath.lineTo(ptLineDest.x,ptLineDest.y);
                        // The arms rise above the end point, so the arrow points down onto the
                        // left card.
                        if(i==2) {
                            mPath.moveTo(ptLineDest.x, ptLineDest.y);
                            mPath.lineTo(ptLineDest.x - arrowOffset,ptLineDest.y-arrowOffset);
                            mPath.moveTo(ptLineDest.x, ptLineDest.y);
                            mPath.lineTo(ptLineDest.x + arrowOffset,ptLineDest.y-arrowOffset);
                        }
                        break;
                    case 3:
                        mPath.moveTo(ptLineStart.x, ptLineStart.y);
                        mPath.lineTo(ptLineStart.x, ptLineDest.y);
                        mPath.moveTo(ptLineStart.x,ptLineDest.y);
                        mPath.lineTo(ptLineDest.x,ptLineDest.y);
                        // The arms open to the left, so the arrow points right into the bottom
                        // card's left edge.
                        if(i==2) {
                            mPath.moveTo(ptLineDest.x, ptLineDest.y);
                            mPath.lineTo(ptLineDest.x - arrowOffset,ptLineDest.y+arrowOffset);
                            mPath.moveTo(ptLineDest.x, ptLineDest.y);
                            mPath.lineTo(ptLineDest.x - arrowOffset,ptLineDest.y-arrowOffset);
                        }
                        break;
                }
            }
            // Wraps 3 back to 0 so the order goes round the table.
            firstPlayer++;
            if(firstPlayer >= 4) {
                firstPlayer=0;
            }
        }
        mPath.close();
        // onDraw runs before the children are drawn, so the card images cover any part of the path
        // that lies beneath them.
        canvas.drawPath(mPath, mPaint);
    }

    public ListViewPliRow4PlayersLayout(Context context) {
        super(context);
        init(context);
    }

    public ListViewPliRow4PlayersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // ViewGroup skips onDraw by default; without this no connectors appear.
        setWillNotDraw(false);
        // Set the layout's player rectangles positions to zeros
        mPlayer1Rect = new MyRect();
        mPlayer2Rect = new MyRect();
        mPlayer3Rect = new MyRect();
        mPlayer4Rect = new MyRect();
        ptLineStart = new Point();
        ptLineDest = new Point();

        mPath = new Path();
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mPaint.setColor(Color.rgb(196,40,40));
        // 3 dp converted to pixels for this screen and truncated to an int.
        int strokeWidth = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        mPaint.setStrokeWidth(strokeWidth);
    }


    /**
     * Mutable int box so onLayout can update the rectangles without allocating.
     */
    private class MyRect {
        int left, top, right, bottom;
        public void set(int l, int t, int r, int b) {
            left = l; top = t; right = r; bottom = b;
        }
    }
}
