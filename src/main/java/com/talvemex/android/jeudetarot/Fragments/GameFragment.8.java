package com.talvemex.android.jeudetarot.Fragments;

import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;

import at.wirecube.additiveanimations.additive_animator.AdditiveAnimator;
import com.talvemex.android.jeudetarot.Activities.MainActivity;
import com.talvemex.android.jeudetarot.Game.Card;
import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.TGame.TMoveZoomCardsParams;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Views.CardLayout;
import com.talvemex.android.jeudetarot.Views.CardsLayout;

/**
 * Fragment that drives the zoom-on-hover gesture over card views: while a finger moves, the
 * hovered card and its neighbours are scaled and repositioned, and on release the hovered card is
 * reported to the game manager.
 */
public class GameFragment extends Fragment implements View.OnClickListener {

    private static Handler mHandler = null;

    private MainActivity mMainActivity = null;

    // Property defines if we are currently gesturing to zoom neighbouring cards
    private boolean mZoomingCard = false;
    private boolean mZoomingCardTriggered;

    private Player.PlayerPosition mStartZoomingNeighbouringCardsPlayerPosition;
    private Card.CardPosition mStartZoomingNeighbouringCardsCardPosition;
    /**
     * Also read after the gesture ends, so the felt branch of the release can find the last
     * hovered card.
     */
    private int mZoomingNeighbouringCardsHoverCard; // -1 when no card is hovered

    private float mGyroX = 0.0F;
    private float mGyroY = 0.0F;

    /**
     * Called on each finger move during a zoom gesture. It does nothing unless a zoom is active
     * and the gesture started in the hand or the ecart.
     */
    public void moveZoomingNeighbouringCards(Player.PlayerPosition playerPosition, int tapXPosition, int tapYPosition) {
        if (getView() == null) return;
        GlobalVariables globals = GlobalVariables.getInstance(mMainActivity);
        if (mZoomingCard) {
            CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
            if (cardsLayout != null) {
                int subViewCount = cardsLayout.getChildCount();
                if (mStartZoomingNeighbouringCardsCardPosition == Card.CardPosition.CARDPOSITION_INPLAYERHAND) {
                    if (!mZoomingCardTriggered) {
                        // Before the zoom is triggered the return value is ignored, so a move only
                        // relays out the cards once and never schedules a repost.
                        moveZoomCards(playerPosition, tapXPosition, tapYPosition);
                    } else {
                        // Trigger refresh until all cards have moved in position and zooming stopped
                        if (moveZoomCards(playerPosition, tapXPosition, tapYPosition)) {
                            if (mHandler != null) {
                                Message msg = mHandler.obtainMessage();
                                TMoveZoomCardsParams moveZoomCardsParams = new TMoveZoomCardsParams();
                                moveZoomCardsParams.setPlayerPosition(playerPosition);
                                moveZoomCardsParams.setXPos(tapXPosition);
                                moveZoomCardsParams.setYPos(tapYPosition);
                                msg.obj = moveZoomCardsParams;
                                msg.what = 267;
                                // A new TMoveZoomCardsParams is built for every post, so each
                                // queued message carries its own coordinates.
                                mHandler.sendMessageDelayed(msg, 100);
                            }
                        }
                    }
                } else if (mStartZoomingNeighbouringCardsCardPosition == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) {
                    if (!mZoomingCardTriggered) {
                        moveZoomCards(playerPosition, tapXPosition, tapYPosition);
                    } else {
                        // Trigger refresh until all cards have moved in position and zooming stopped
                        if (moveZoomCards(playerPosition, tapXPosition, tapYPosition)) {
                            if (mHandler != null) {
                                Message msg = mHandler.obtainMessage();
                                TMoveZoomCardsParams moveZoomCardsParams = new TMoveZoomCardsParams();
                                moveZoomCardsParams.setPlayerPosition(playerPosition);
                                moveZoomCardsParams.setXPos(tapXPosition);
                                moveZoomCardsParams.setYPos(tapYPosition);
                                msg.obj = moveZoomCardsParams;
                                msg.what = 267;
                                mHandler.sendMessageDelayed(msg, 100);
                            }
                        }
                    }
                } else if (mStartZoomingNeighbouringCardsCardPosition == Card.CardPosition.CARDPOSITION_ONFELT_PLAYER) {
                    // No zoom
                }
            }
        }
    }

    /**
     * Ends the gesture. It reports the card under the release point to the game manager (message
     * 134 carrying the card value, start position and player), then restores the layout for the
     * area where the gesture began.
     */
    public void stopZoomingNeighbouringCards(Player.PlayerPosition playerPosition, int tapXPosition, int tapYPosition, boolean zoomedCard) {
        if (getView() == null) return;
        GlobalVariables globals = GlobalVariables.getInstance(mMainActivity);
        // Cleared before the timer stops and the views are walked, so a move arriving later finds
        // the gesture off and does nothing.
        mZoomingCard = false;
        // Stop timer first
        stopZoomTimer();
        CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
        if (cardsLayout != null) {
            int subViewCount = cardsLayout.getChildCount();
            if (mStartZoomingNeighbouringCardsCardPosition == Card.CardPosition.CARDPOSITION_INPLAYERHAND) {
                for (int iSubView = 0; iSubView < subViewCount; iSubView++) {
                    CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iSubView);
                    if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) && (cardLayout.getCard().getPlayerPosition() == playerPosition)) {
                        // Cards in player hand are all selectable
                    } else if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) {
                        if (cardLayout.getCard().getPlayerPosition() == playerPosition) {
                            // Cards from ecart are automatically selectable
                        }
                    }
                }
                // Reverse iterate sub views so we set touch events on top view first!!
                for (int iSubView = subViewCount; iSubView > 0; iSubView--) {
                    CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iSubView - 1 );
                    if ((cardLayout.getVisibility() == View.VISIBLE) && (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) && (cardLayout.getCard().getPlayerPosition() == playerPosition)) {
                        // Cards in player hand are all selectable
                        // Set touch event on topmost selectable card
                        if (isInViewBounds(cardLayout, tapXPosition, tapYPosition)) {
                            if (cardLayout.getCard().getValue() != mZoomingNeighbouringCardsHoverCard) {
                                mZoomingNeighbouringCardsHoverCard = cardLayout.getCard().getValue();
                            }
                            // The hover value was just set from a card, so this test only fails if
                            // that card's value is itself -1, the "nothing hovered" marker.
                            if (mZoomingNeighbouringCardsHoverCard != -1) {
                                // Notify game manager
                                if ((GlobalVariables.getInstance().gGameManager != null) && (GlobalVariables.getInstance().gGameManager.getHandler() != null)) {
                                    Message msg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                                    Bundle bundle = new Bundle();
                                    // The bundle keys are read by the game manager's handler.
                                    // Renaming one here breaks the tap handling there.
                                    bundle.putInt("tapCardKey", mZoomingNeighbouringCardsHoverCard);
                                    bundle.putInt("cardPositionKey", mStartZoomingNeighbouringCardsCardPosition.getValue());
                                    bundle.putInt("playerPositionKey", playerPosition.getValue());
                                    msg.setData(bundle);
                                    msg.what = 134;
                                    GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(msg);
                                }
                                // Trigger refresh
                                if (mHandler != null) {
                                    // The refresh is delayed by 150 ms, after the message to the
                                    // game manager has been sent.
                                    mHandler.sendEmptyMessageDelayed(269, 150);
                                }
                            }
                            // Returning here skips the refresh sent below, so only one of the two
                            // refresh paths runs for a release.
                            return;
                        }
                    }
                }
                // No card hovered: trigger refresh
                if (mHandler != null) {
                    // Reached only when no visible card of this player's hand lies under the
                    // release point; the refresh is sent at once rather than after 150 ms.
                    mHandler.sendEmptyMessage(269);
                }
            } else if (mStartZoomingNeighbouringCardsCardPosition == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) {
                for (int iSubView = 0; iSubView < subViewCount; iSubView++) {
                    // Check visible card layouts
                    CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iSubView);
                    if ((cardLayout.getVisibility() == View.VISIBLE) && (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS)) {
                        // Cards from ecart are all selectable
                    }
                }
                for (int iSubView = subViewCount; iSubView > 0; iSubView--) {
                    CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iSubView - 1);
                    if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) {
                        // Set touch event on topmost selectable card
                        if (isInViewBounds(cardLayout, tapXPosition, tapYPosition)) {
                            if (cardLayout.getCard().getValue() != mZoomingNeighbouringCardsHoverCard) {
                                mZoomingNeighbouringCardsHoverCard = cardLayout.getCard().getValue();
                            }
                            if ((mZoomingNeighbouringCardsHoverCard != -1) && (GlobalVariables.getInstance().gGameManager != null) && (GlobalVariables.getInstance().gGameManager.getHandler() != null)) {
                                // Notify game manager
                                Message msg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                                Bundle bundle = new Bundle();
                                bundle.putInt("tapCardKey", mZoomingNeighbouringCardsHoverCard);
                                bundle.putInt("cardPositionKey", mStartZoomingNeighbouringCardsCardPosition.getValue());
                                bundle.putInt("playerPositionKey", playerPosition.getValue());
                                msg.setData(bundle);
                                msg.what = 134;
                                GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(msg);
                            }
                            // Unlike the hand branch, this breaks instead of returning, so the
                            // ecart cards are always animated back below, whether or not a card
                            // was hit.
                            break;
                        }
                    }
                }
                // Move cards back to their previous position
                AdditiveAnimator additiveAnimator = new AdditiveAnimator().withLayer();
                boolean animatedSomeCards = false;
                int selectableCardIndex = 0;
                for (int iSubView = 0; iSubView < subViewCount; iSubView++) {
                    CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iSubView);
                    if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) {
                        // The slot index counts only ecart-in-progress cards in child order, so
                        // slots stay dense even when other cards sit between them in the layout.
                        final PointF targetCardPosition = cardLayout.positionZoomEcartCardInProgress(selectableCardIndex, GlobalVariables.getInstance().gGameManager.getNumOfCardsInEcart(), -1, cardLayout.getCard().getSelected());
                        final float targetScale = cardLayout.scaleZoomEcartCardInProgress(1f);
                        additiveAnimator = additiveAnimator.target(cardLayout).x(targetCardPosition.x - globals.gCardWidth / 2f).y(targetCardPosition.y - globals.gCardHeight / 2f).scale(targetScale).setDuration(80);
                        selectableCardIndex++;
                        animatedSomeCards = true;
                    }
                }
                // start() is only called when at least one card was targeted, so an empty ecart
                // starts no animation.
                if (animatedSomeCards) {
                    additiveAnimator.start();
                }
            } else if (mStartZoomingNeighbouringCardsCardPosition == Card.CardPosition.CARDPOSITION_ONFELT_PLAYER) {
                // On the felt only the single hovered card is restored, and only when a card is
                // hovered. The first visible match by value wins.
                if (mZoomingNeighbouringCardsHoverCard != -1) {
                    // Move cards back to their previous position
                    AdditiveAnimator additiveAnimator = new AdditiveAnimator().withLayer();
                    boolean animatedSomeCards = false;
                    // Fetch the hovered card on the felt
                    for (int iSubView = 0; iSubView < subViewCount; iSubView++) {
                        // Check visible card layouts
                        CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iSubView);
                        if ((cardLayout.getVisibility() == View.VISIBLE) && (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_PLAYER)) {
                            if (cardLayout.getCard().getValue() == mZoomingNeighbouringCardsHoverCard) {
                                final float targetScale = cardLayout.scalePlayCardToPlayPosition(cardLayout.getCard().getPlayerPosition());
                                additiveAnimator = additiveAnimator.target(cardLayout).scale(targetScale).setDuration(80);
                                animatedSomeCards = true;
                                break;
                            }
                        }
                    }
                    if (animatedSomeCards) {
                        additiveAnimator.start();
                    }
                }
            }
        }
    }

    /**
     * Relays out the cards for the current finger position. Returns true only when the hovered
     * card changed, including a change to "none" (-1). A false return stops the repost loop in
     * moveZoomingNeighbouringCards. It expects getView() to be non-null; both callers check this
     * first.
     */
    private boolean moveZoomCards(Player.PlayerPosition playerPosition, int tapXPosition, int tapYPosition) {
        GlobalVariables globals = GlobalVariables.getInstance();
        CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
        if (cardsLayout != null) {
            if (mStartZoomingNeighbouringCardsCardPosition == Card.CardPosition.CARDPOSITION_INPLAYERHAND) {
                int subViewCount = cardsLayout.getChildCount();
                // The selectable count includes this player's visible ecart cards as well as the
                // hand cards, so the hand is laid out as if those slots were still part of it.
                int selectableCards = 0;
                for (int iSubView = 0; iSubView < subViewCount; iSubView++) {
                    // Check visible card layouts
                    CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iSubView);
                    if (cardLayout.getVisibility() == View.VISIBLE) {
                        if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) && (cardLayout.getCard().getPlayerPosition() == playerPosition)) {
                            selectableCards++;
                        } else if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) && (cardLayout.getCard().getPlayerPosition() == playerPosition)) {
                            selectableCards++;
                        }
                    }
                }
                // Check if we are zooming out neighbouring cards
                boolean isOutOfRange = true;
                boolean needsRefresh = false;
                // Reverse iterate sub views so we set touch events on top view first!
                for (int iSubView = subViewCount; iSubView > 0; iSubView--) {
                    CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iSubView - 1 );
                    if ((cardLayout.getVisibility() == View.VISIBLE) && (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) && (cardLayout.getCard().getPlayerPosition() == playerPosition)) {
                        // Cards in player hand are all selectable
                        // Set touch event on topmost selectable card
                        if (isInViewBounds(cardLayout, tapXPosition, tapYPosition)) {
                            if (cardLayout.getCard().getValue() != mZoomingNeighbouringCardsHoverCard) {
                                mZoomingNeighbouringCardsHoverCard = cardLayout.getCard().getValue();
                                needsRefresh = true;
                            }
                            isOutOfRange = false;
                            break;
                        }
                    }
                }
                // Moving from "no card" to "no card" needs no refresh, which stops the repost loop
                // once the finger has left the hand.
                if (isOutOfRange) {
                    if (mZoomingNeighbouringCardsHoverCard != -1) {
                        mZoomingNeighbouringCardsHoverCard = -1;
                        needsRefresh = true;
                    }
                }
                if (needsRefresh) {
                    // Move cards from previous position
                    AdditiveAnimator additiveAnimator = new AdditiveAnimator().withLayer();
                    boolean animatedSomeCards = false;
                    // Fetch neighbouring cards to the hovered one
                    int selectableCardIndex = 0;
                    int hoverIndex = -1;
                    // Fetch hovered card in previous position
                    for (int iSubView = 0; iSubView < subViewCount; iSubView++) {
                        CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iSubView);
                        if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) && (cardLayout.getCard().getPlayerPosition() == mStartZoomingNeighbouringCardsPlayerPosition)) {
                            // The -1 guard stops a card whose value is -1 from being taken as
                            // hovered when nothing is.
                            if (mZoomingNeighbouringCardsHoverCard != -1 && cardLayout.getCard().getValue() == mZoomingNeighbouringCardsHoverCard) {
                                hoverIndex = selectableCardIndex;
                                break;
                            }
                            selectableCardIndex++;
                        } else if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) && (cardLayout.getCard().getPlayerPosition() == mStartZoomingNeighbouringCardsPlayerPosition)) {
                            selectableCardIndex++;
                        }
                    }
                    // The index is reset because the layout pass counts slots from zero again,
                    // using the same hand-plus-ecart rule so slots line up with hoverIndex.
                    selectableCardIndex = 0;
                    for (int iSubView = 0; iSubView < subViewCount; iSubView++) {
                        CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iSubView);
                        if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) && (cardLayout.getCard().getPlayerPosition() == playerPosition)) {
                            if (mZoomingCardTriggered) {
                                float cardZoomFactor = 1f;
                                // With no hovered card every card keeps factor 1, i.e. no
                                // neighbour zoom.
                                if (hoverIndex != -1) {
                                    // This is a signed distance from the hovered slot. For
                                    // example, with hoverIndex 3, slot 1 gives -2 and slot 5 gives
                                    // +2. The zoom factor depends on that distance.
                                    final int cardDistance = selectableCardIndex - hoverIndex;
                                    cardZoomFactor = neighbouringCardsZoomFactor(cardDistance);
                                }
                                final PointF targetCardPosition = cardLayout.positionZoomCardInPlayerHand(cardLayout.getCard().getPlayerPosition(), selectableCardIndex, selectableCards, hoverIndex, cardLayout.getCard().getSelected(), (cardLayout.getCard().getValue() == mZoomingNeighbouringCardsHoverCard), mGyroX, mGyroY);
                                final float targetAngle = cardLayout.angleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
                                final float targetScale = cardLayout.scaleZoomCardInPlayerHand(cardZoomFactor);
                                // Angles come from the card layout in radians and are converted to
                                // degrees for rotation. For example, π/6 becomes 30°. x and y are
                                // shifted by half a card, so the computed point becomes the card's
                                // centre.
                                additiveAnimator = additiveAnimator.target(cardLayout).x(targetCardPosition.x - globals.gCardWidth / 2f).y(targetCardPosition.y - globals.gCardHeight / 2f).rotation(targetAngle * (180f / (float) Math.PI)).scale(targetScale).setDuration(80).thenWithDelay(0);
                            } else {
                                // Before the zoom is triggered, cards use the plain expanded-hand
                                // layout. The hover flag is still passed so the hovered card can
                                // be placed apart from the rest.
                                final PointF targetCardPosition = cardLayout.positionExpandPlayerHand(cardLayout.getCard().getPlayerPosition(), selectableCardIndex, selectableCards, cardLayout.getCard().getSelected(), (cardLayout.getCard().getValue() == mZoomingNeighbouringCardsHoverCard), mGyroX, mGyroY);
                                final float targetAngle = cardLayout.angleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
                                final float targetScale = cardLayout.scaleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
                                additiveAnimator = additiveAnimator.target(cardLayout).x(targetCardPosition.x - globals.gCardWidth / 2f).y(targetCardPosition.y - globals.gCardHeight / 2f).rotation(targetAngle * (180f / (float) Math.PI)).scale(targetScale).setDuration(80).thenWithDelay(0);
                            }
                            selectableCardIndex++;
                            animatedSomeCards = true;
                        } else if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) && (cardLayout.getCard().getPlayerPosition() == playerPosition)) {
                            // Ecart cards are not animated here but still take up a slot, so the
                            // hand cards keep the same indices used for hoverIndex.
                            selectableCardIndex++;
                        }
                    }
                    if (animatedSomeCards) {
                        additiveAnimator.start();
                    }
                }
                // needsRefresh, not animatedSomeCards, is returned, so a hover change with no
                // cards to move still reports a change.
                return needsRefresh;
            } else if (mStartZoomingNeighbouringCardsCardPosition == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) {
                int subViewCount = cardsLayout.getChildCount();
                for (int iSubView = 0; iSubView < subViewCount; iSubView++) {
                    CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iSubView);
                    if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) {
                        // Cards from ecart are all selectable
                    }
                }
                // Check if we are zooming out neighbouring cards
                boolean isOutOfRange = true;
                boolean needsRefresh = false;
                // Top-down scan over visible ecart-in-progress cards, matching the hand branch.
                for (int iSubView = subViewCount; iSubView > 0; iSubView--) {
                    // Check visible card layouts
                    CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iSubView-1);
                    if ((cardLayout.getVisibility() == View.VISIBLE) && (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS)) {
                        // Set touch event on topmost selectable card
                        if (isInViewBounds(cardLayout, tapXPosition, tapYPosition)) {
                            if (cardLayout.getCard().getValue() != mZoomingNeighbouringCardsHoverCard) {
                                mZoomingNeighbouringCardsHoverCard = cardLayout.getCard().getValue();
                                needsRefresh = true;
                            }
                            isOutOfRange = false;
                            break;
                        }
                    }
                }
                if (isOutOfRange) {
                    if (mZoomingNeighbouringCardsHoverCard != -1) {
                        mZoomingNeighbouringCardsHoverCard = -1;
                        needsRefresh = true;
                    }
                }
                if (needsRefresh) {
                    // Move cards from previous position
                    AdditiveAnimator additiveAnimator = new AdditiveAnimator().withLayer();
                    boolean animatedSomeCards = false;
                    int selectableCardIndex = 0;
                    int hoverIndex = -1;
                    // Fetch hovered card in previous position
                    for (int iSubView = 0; iSubView < subViewCount; iSubView++) {
                        CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iSubView);
                        if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) {
                            if (mZoomingNeighbouringCardsHoverCard != -1 && cardLayout.getCard().getValue() == mZoomingNeighbouringCardsHoverCard) {
                                hoverIndex = selectableCardIndex;
                                break;
                            }
                            selectableCardIndex++;
                        }
                    }
                    selectableCardIndex = 0;
                    for (int iSubView = 0; iSubView < subViewCount; iSubView++) {
                        CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iSubView);
                        if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS)) {
                            // Cards from ecart are all selectable
                            if (mZoomingCardTriggered) {
                                float cardZoomFactor = 1f;
                                if (hoverIndex != -1) {
                                    final int cardDistance = selectableCardIndex - hoverIndex;
                                    cardZoomFactor = neighbouringCardsZoomFactor(cardDistance);
                                }
                                // The zoom layout is given the card's own slot as the zoom index.
                                // The total slot count comes from the game manager's ecart size,
                                // not from the number of views.
                                final PointF targetCardPosition = cardLayout.positionZoomEcartCardInProgress(selectableCardIndex, GlobalVariables.getInstance().gGameManager.getNumOfCardsInEcart(), mZoomingCardTriggered ? selectableCardIndex : -1, cardLayout.getCard().getSelected());
                                final float targetAngle = cardLayout.angleExpandEcartInProgress();
                                final float targetScale = cardLayout.scaleZoomEcartCardInProgress(cardZoomFactor);
                                additiveAnimator = additiveAnimator.target(cardLayout).x(targetCardPosition.x - globals.gCardWidth / 2f).y(targetCardPosition.y - globals.gCardHeight / 2f).rotation(targetAngle * (180f / (float) Math.PI)).scale(targetScale).setDuration(80).thenWithDelay(0);
                            } else {
                                // The unzoomed ecart layout uses only the slot index and the ecart
                                // size.
                                final PointF targetCardPosition = cardLayout.positionExpandEcartInProgress(selectableCardIndex, GlobalVariables.getInstance().gGameManager.getNumOfCardsInEcart());
                                final float targetAngle = cardLayout.angleExpandEcartInProgress();
                                final float targetScale = cardLayout.scaleExpandEcartInProgress();
                                additiveAnimator = additiveAnimator.target(cardLayout).x(targetCardPosition.x - globals.gCardWidth / 2f).y(targetCardPosition.y - globals.gCardHeight / 2f).rotation(targetAngle * (180f / (float) Math.PI)).scale(targetScale).setDuration(80).thenWithDelay(0);
                            }
                            selectableCardIndex++;
                            animatedSomeCards = true;
                        } else if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) && (cardLayout.getCard().getPlayerPosition() == playerPosition)) {
                            selectableCardIndex++;
                        }
                    }
                    if (animatedSomeCards) {
                        additiveAnimator.start();
                    }
                }
                return needsRefresh;
            } else if (mStartZoomingNeighbouringCardsCardPosition == Card.CardPosition.CARDPOSITION_ONFELT_PLAYER) {
                // No zoom
            }
        }
        return false;
    }

}
