package com.talvemex.android.jeudetarot.Views;

import static com.talvemex.android.jeudetarot.Game.Card.CardPosition.CARDPOSITION_INDECK;
import static com.talvemex.android.jeudetarot.Game.Card.CardPosition.CARDPOSITION_INPLAYERHAND;
import static com.talvemex.android.jeudetarot.Game.Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS;
import static com.talvemex.android.jeudetarot.Game.Card.CardPosition.CARDPOSITION_ONFELT_PLAYER;
import static com.talvemex.android.jeudetarot.Game.Player.PlayerPosition.PLAYERPOSITION_SOUTH;
import static com.talvemex.android.jeudetarot.Game.Player.PlayerPosition.PLAYERPOSITION_UNDEFINED;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.Activities.MainActivity;
import com.talvemex.android.jeudetarot.Game.Card;
import com.talvemex.android.jeudetarot.Game.GameConsts.GlobalGameState;
import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

/** Sub-layout that holds card views:
 * - each card keeps its current center
 * - each card is sized to the global card dimensions
 */

public class CardsLayout extends ViewGroup
{
    /**
     * Raw screen coordinates of the last event; any event type overwrites them, so a MOVE compares
     * against the previous event, not against the DOWN.
     */
    private float mPrevXPos, mPrevYPos;                                            // Previous touch position
    private Rect mOutRect = new Rect();                                            // Card rectangle when touching
    private int[] mLocation = new int[2];                                          // Card location when touching
    private Card.CardPosition cardPosition = Card.CardPosition.CARDPOSITION_INDECK;
    /**
     * PLAYERPOSITION_UNDEFINED means no zoomable card is being touched; MOVE, UP and CANCEL do
     * nothing while it holds this value.
     */
    private Player.PlayerPosition playerPosition = Player.PlayerPosition.PLAYERPOSITION_UNDEFINED; // Last player position (for zoom neighbouring cards)


    public CardsLayout(Context context)
    {
        super(context);
        init(context);
    }

    public CardsLayout(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    /**
     * Initialize basic attributes
     * @param context context that created view
     */
    private void init(final Context context)
    {
        //-- Set background to transparent
        setBackgroundColor(0x000000);
    }

    /** Checks if a point is within a view's bounds
     *  @param child child view
     *  @param x    X coord of point to verify
     *  @param y    Y coord of point to verify
     *  @return     true, if the point is inside the view bounds; otherwise false
     */
    private boolean isInViewBounds(final View child, final int x, final int y)
    {
        // Only fills mOutRect so it can be reused; all four edges are overwritten below.
        child.getDrawingRect(mOutRect);

        //-- Consider scaling of the view
        final float scaledWidth = Math.round(child.getWidth()) * child.getScaleX();
        // Scale is applied to the width and height only; left and top stay at the unscaled layout
        // position.
        final float scaledHeight = Math.round(child.getHeight()) * child.getScaleY();

        final int childLeft = 0;
        final int childRight = childLeft + Math.round(scaledWidth);
        final int childTop = 0;
        final int childBottom = childTop + Math.round(scaledHeight);

        mOutRect.left = childLeft;
        mOutRect.right = childRight;
        mOutRect.top = childTop;
        mOutRect.bottom = childBottom;

        child.getLocationOnScreen(mLocation);

        // Shifts the rectangle to screen space and re-centres it on the view centre, so a card
        // scaled around its centre is hit-tested on its visible area. Example: width 100, scaleX
        // 1.2 gives scaledWidth 120, so the left edge moves 50 - 60 = -10 px.
        mOutRect.offset(mLocation[0] + (child.getWidth() / 2) - (int)(scaledWidth / 2f),
                mLocation[1] + (child.getHeight() / 2) - (int)(scaledHeight / 2f));
        // Check if the point is inside the rect bounds
        return mOutRect.contains(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Raw coordinates are used because isInViewBounds compares against screen locations.
        final float xPos = event.getRawX();
        final float yPos = event.getRawY(); // We get coordinates with respect to the whole screen
        // Every event is consumed (true is returned at the end), so this layout receives the whole
        // gesture after DOWN.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            boolean touchInside = false;

            //-- Find card that has been touches
            for (int i = getChildCount() ; i > 0 ; --i)
            {
                // Children are walked from last to first, so the topmost drawn card wins when
                // cards overlap.
                final CardLayout cardView = (CardLayout) getChildAt(i-1);
                // Children are cast to CardLayout without a check; this layout must only hold
                // CardLayout views.
                if (cardView.getVisibility() == View.VISIBLE && isInViewBounds(cardView, (int)xPos, (int)yPos))
                {
                    // Any visible card stops the search, even one that cannot be raised; the
                    // position fields are then reset below.

                    // If the card is a South player's card or a card on the felt, we raise it (later when finger is moving in the view)
                    if (( (cardView.getCard().getPosition() == CARDPOSITION_INPLAYERHAND) &&
                            (cardView.getCard().getPlayerPosition() == PLAYERPOSITION_SOUTH))                                               ||
                            ((cardView.getCard().getPosition() == CARDPOSITION_ONFELT_ECARTINPROGRESS) &&
                                    (cardView.getCard().getPlayerPosition() == PLAYERPOSITION_SOUTH))                                           ||
                            (cardView.getCard().getPosition() == CARDPOSITION_ONFELT_PLAYER))
                    {
                        // These fields arm MOVE, UP and CANCEL; only South's cards in hand or in
                        // the ecart, and any card on the felt, set them.
                        cardPosition = cardView.getCard().getPosition();
                        playerPosition = cardView.getCard().getPlayerPosition();
                        touchInside = true;

                        // We zoom neighbouring cards when we start selecting a card
                        if (GlobalVariables.getInstance((MainActivity) getContext()).gGameState == GlobalGameState.GAMESTATE_PLAYINGT)
                            ((MainActivity)getContext()).getTGameFragment().startZoomingNeighbouringCards(cardView.getCard().getPosition(), cardView.getCard().getPlayerPosition(), cardView.getCard().getValue());

                        else if (GlobalVariables.getInstance((MainActivity) getContext()).gGameState == GlobalGameState.GAMESTATE_PLAYING)
                            ((MainActivity)getContext()).getGameFragment().startZoomingNeighbouringCards(cardView.getCard().getPosition(), cardView.getCard().getPlayerPosition(), cardView.getCard().getValue());
                    }

                    // Store last touch position
                    mPrevXPos = xPos;
                    // Stored here so the first MOVE can tell whether the finger really moved.
                    mPrevYPos = yPos;
                    break;
                }
            }
            // If the user touched somewhere other than in a zoomable card, reset the global position
            if (touchInside == false)
            {
                // Disarms later MOVE, UP and CANCEL handling for this gesture.
                cardPosition = CARDPOSITION_INDECK;
                playerPosition = PLAYERPOSITION_UNDEFINED;
            }
        }
        //-- If we move finger over a South player's card under felt, we raise it (and don't remove it)
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            // Ignored unless a zoomable card was touched on DOWN.
            if (playerPosition != PLAYERPOSITION_UNDEFINED)
            {
                // For the 1st move, coordinates may be the same... so we don't preview on the 1st move!
                if ((xPos != mPrevXPos) || (yPos != mPrevYPos))
                {
                    //-- If we are moving over a South player that has raised its hand, we animate moving neighbouring cards
                    if (GlobalVariables.getInstance((MainActivity) getContext()).gGameState == GlobalGameState.GAMESTATE_PLAYINGT)
                        ((MainActivity)getContext()).getTGameFragment().moveZoomingNeighbouringCards(playerPosition, (int)xPos, (int)yPos);

                    else if (GlobalVariables.getInstance((MainActivity) getContext()).gGameState == GlobalGameState.GAMESTATE_PLAYING)
                        ((MainActivity)getContext()).getGameFragment().moveZoomingNeighbouringCards(playerPosition, (int)xPos, (int)yPos);
                }
            }
        }
        //-- A card was selected
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            // UP and CANCEL end the zoom the same way; moved tells the fragment whether the finger
            // left its previous position.
            if (playerPosition != PLAYERPOSITION_UNDEFINED)
            {
                boolean moved = false;
                if ((xPos != mPrevXPos) || (yPos != mPrevYPos))
                    moved = true;

                //-- Stop zooming neighbouring cards
                if (GlobalVariables.getInstance((MainActivity) getContext()).gGameState == GlobalGameState.GAMESTATE_PLAYINGT)
                    ((MainActivity)getContext()).getTGameFragment().stopZoomingNeighbouringCards(playerPosition, (int)xPos, (int)yPos, moved);

                else if (GlobalVariables.getInstance((MainActivity) getContext()).gGameState == GlobalGameState.GAMESTATE_PLAYING)
                    ((MainActivity)getContext()).getGameFragment().stopZoomingNeighbouringCards(playerPosition, (int)xPos, (int)yPos, moved);
            }
        }
        // Maybe an outside event canceled the touch event
        else if (event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            if (playerPosition != PLAYERPOSITION_UNDEFINED)
            {
                boolean moved = false;
                if ((xPos != mPrevXPos) || (yPos != mPrevYPos))
                    moved = true;

                //-- Stop zooming neighbouring cards
                if (GlobalVariables.getInstance((MainActivity) getContext()).gGameState == GlobalGameState.GAMESTATE_PLAYINGT)
                    ((MainActivity)getContext()).getTGameFragment().stopZoomingNeighbouringCards(playerPosition, (int)xPos, (int)yPos, moved);

                else if (GlobalVariables.getInstance((MainActivity) getContext()).gGameState == GlobalGameState.GAMESTATE_PLAYING)
                    ((MainActivity)getContext()).getGameFragment().stopZoomingNeighbouringCards(playerPosition, (int)xPos, (int)yPos, moved);
            }

        }

        // Updated after every event, including DOWN, MOVE, UP and CANCEL.
        mPrevXPos = xPos;
        mPrevYPos = yPos;
        // Always consumed; returning false on DOWN would stop delivery of later events.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Children are not positioned here from scratch: each keeps its current centre and is only
        // resized around it.
        final int count = getChildCount();

        // Compute CardsLayout dimensions
        final int parentLeft = getPaddingLeft();
        final int parentTop = getPaddingTop();
        final int parentRight = r - l - getPaddingRight();
        final int parentBottom = b - t - getPaddingBottom();

        final int parentWidth = parentRight - parentLeft;
        final int parentHeight = parentBottom - parentTop;

        // Compute center point
        final int centerX = parentWidth / 2;
        final int centerY = parentHeight / 2;

        // Every child takes the global card size, so changing that size and relayouting resizes
        // all cards in place.
        final int cardWidth = GlobalVariables.getInstance().gCardWidth;
        final int cardHeight = GlobalVariables.getInstance().gCardHeight;

        for (int i = 0; i < count; i++)
        {
            // An odd card width or height loses one pixel, because the half-size is rounded down
            // on both sides.
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE)
            {
                // Compute child's current center position
                final int posX = child.getLeft() + child.getWidth() / 2;
                // Centre is read from the previous layout; a child never laid out before sits at
                // 0,0 and gets centred on the top-left corner.
                final int posY = child.getTop() + child.getHeight() / 2;

                // Measure child
                child.measure(MeasureSpec.makeMeasureSpec( cardWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec( cardHeight, MeasureSpec.EXACTLY));

                // Place the child
                child.layout(posX - cardWidth / 2, posY - cardHeight / 2, posX + cardWidth / 2, posY + cardHeight / 2);
            }
        }
    }

}
