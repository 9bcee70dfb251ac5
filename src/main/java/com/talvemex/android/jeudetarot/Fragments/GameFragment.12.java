package com.talvemex.android.jeudetarot.Fragments;
import android.graphics.PointF;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;

import androidx.fragment.app.Fragment;

import at.wirecube.additiveanimations.additive_animator.AdditiveAnimator;
import com.talvemex.android.jeudetarot.Game.Card;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.Game.GameShouldAskForEcartParams;
import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Views.CardLayout;
import com.talvemex.android.jeudetarot.Views.CardsLayout;

/**
 * Receives game-engine messages and animates the card views in cardsLayout. Each card's logical
 * position is changed here together with its view, so later handlers that filter by position see
 * the new state.
 */
public class GameFragment extends Fragment implements
	View.OnClickListener {
	private float mGyroX = 0;
	private float mGyroY = 0;

	/**
	 * Decides whether a card value may be preselected for the ecart of this player. The values 0,
	 * 20, 21, 22, 36, 50 and 64 are never ecartable, and any other value above 21 always is.
	 */
	private boolean isEcartableCard(int iCard, Player.PlayerPosition playerPosition) {
		if (iCard == 22 || iCard == 36 || iCard == 50 ||
			iCard == 64 || iCard == 0 || iCard == 20 ||
			iCard == 21) {
			return false;
		} else if (iCard > 21) {

			return true;
		} else {
			// Values 1 to 19 count only when the player holds no other value above 21 outside the
			// four excluded ones, and the ecart in progress still has free slots.
			if (getView() != null) {
				final CardsLayout cardsLayout = (CardsLayout)getView().findViewById(R.id.cardsLayout);
				final int childCount = cardsLayout.getChildCount();

				int handCardCount = 0;
				int ecartCardCount = 0;
				for (int i = 0; i < childCount; i++) {
					final CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(i);
					if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS &&
						cardLayout.getCard().getPlayerPosition() == playerPosition) {
						ecartCardCount += 1;
					}
					if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
						cardLayout.getCard().getPlayerPosition() == playerPosition) {
						// Same exclusion list as at the top of the method, but without 0, 20 and
						// 21, which are already out of range here because only values above 21 are
						// counted.
						if (cardLayout.getCard().getValue() != 22 &&
							cardLayout.getCard().getValue() != 36 &&
							cardLayout.getCard().getValue() != 50 &&
							cardLayout.getCard().getValue() != 64 &&
							cardLayout.getCard().getValue() > 21) {
							handCardCount += 1;
						}
					}
				}

				// For example, with getNumOfCardsInEcart() at 6 and 6 cards already in progress, a
				// low card returns false even though the hand has nothing else to give.
				if (handCardCount == 0 &&
					ecartCardCount < GlobalVariables.getInstance().gGameManager.getNumOfCardsInEcart()) {
					return true;
				}
			}
			
			// Without a view the hand cannot be inspected, so low cards default to not ecartable.
			return false;
		}
	}
	
	/**
	 * Finalises the ecart. Every in-progress card of any player becomes CARDPOSITION_ONFELT_ECART,
	 * but only South's cards are animated.
	 */
	private void handleMessageGameShouldMoveEcartCards(Message msg) {
		final Player.PlayerPosition playerPosition = Player.PlayerPosition.getPlayerPosition(msg.getData().getInt("playerPositionKey"));
		
		// Skips message 128 as well, so without a view the game does not continue from this
		// handler.
		if (getView() == null) {
			return;
		}
		
		long durationNoExpand = 500L;
		final GameConsts.GameSpeed gameSpeed = GlobalVariables.getInstance().gGameManager.getGameSpeed();
		// default comes first in the switch but only catches unlisted speeds. Normal speed keeps
		// 500 ms, slow uses 800 ms, and fast and remote duplicate use 200 ms.
		switch (gameSpeed) {
		default:
			break;
		case GAMESPEED_SLOW:
			durationNoExpand = 800L;
			break;
		case GAMESPEED_FAST:
		case GAMESPEED_REMOTE_DUPLICATE:
			durationNoExpand = 200L;
			break;
		}
		
		long durationExpand = 300L;
		// When card animation is off, every duration becomes 0 so the views jump straight to their
		// targets.
		if (!GameSettings.getInstance(null).mAnimateCards) {
			durationNoExpand = 0L;
			durationExpand = 0L;
		}

		final CardsLayout cardsLayout = (CardsLayout)getView().findViewById(R.id.cardsLayout);
		final int childCount = cardsLayout.getChildCount();

		// The hand size is counted before the layout pass because positionExpandPlayerHand needs
		// the total in order to spread the cards.
		int numOfCardsInPlayerHand = 0;
		for (int i = 0; i < childCount; i++) {
			final CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(i);

			if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
				cardLayout.getCard().getPlayerPosition() == playerPosition) {
				numOfCardsInPlayerHand += 1;
			}
		}

		AdditiveAnimator animator = new AdditiveAnimator().withLayer();
		animator.setInterpolator(new AccelerateInterpolator());

		int playerHandCounter = 0;
		boolean ecartCardsOutSouth = false;
		for (int i = 0; i < childCount; i++) {
			final CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(i);

			if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) {

				if (playerPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
					final PointF posMoveChienToPlayerPosition = cardLayout.positionMoveChienToPlayerPosition(playerPosition);
					final float angleMoveChienToPlayerPosition = cardLayout.angleMoveChienToPlayerPosition(playerPosition);
					final float scaleMoveChienToPlayerPosition = cardLayout.scaleMoveChienToPlayerPosition(playerPosition);
					animator = animator.target(cardLayout).
						x(posMoveChienToPlayerPosition.x - (GlobalVariables.getInstance().gCardWidth / 2.0f)).
						y(posMoveChienToPlayerPosition.y - (GlobalVariables.getInstance().gCardHeight / 2.0f)).
						rotation((float)(angleMoveChienToPlayerPosition * (180.0 / Math.PI))).
						scale(scaleMoveChienToPlayerPosition);
					animator = animator.setDuration(durationNoExpand);

					ecartCardsOutSouth = true;
				}

				// This is set for every in-progress card, whatever its player position and even
				// when it is not animated, so no card stays in progress after this message.
				cardLayout.getCard().setPosition(Card.CardPosition.CARDPOSITION_ONFELT_ECART);

			} else if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
				cardLayout.getCard().getPlayerPosition() == playerPosition) {

				if (playerPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
					
					// Hidden with a 0 ms duration before the hand is re-expanded.
					cardLayout.hideChienAtPlayerPosition(0L);

					// The hand index follows child order, so the layout order must match the
					// sorted order the cards are shown in.
					final PointF posExpandPlayerHand = cardLayout.positionExpandPlayerHand(
						cardLayout.getCard().getPlayerPosition(),
						playerHandCounter,
						numOfCardsInPlayerHand, 
						false,
						false,
						mGyroX,
						mGyroY);
					final float angleExpandPlayerHand = cardLayout.angleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
					final float scaleExpandPlayerHand = cardLayout.scaleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
					animator = animator.target(cardLayout).
							x(posExpandPlayerHand.x - (GlobalVariables.getInstance().gCardWidth / 2.0f)).
							y(posExpandPlayerHand.y - (GlobalVariables.getInstance().gCardHeight / 2.0f)).
							rotation((float)(angleExpandPlayerHand * (180.0 / Math.PI))).
							scale(scaleExpandPlayerHand);
					animator = animator.setDuration(durationExpand);
					playerHandCounter += 1;

					ecartCardsOutSouth = true;
				}
			}
		}
		
		// Sorting runs after the targets are queued and before start. The animator already holds
		// the views, so reordering children does not change their targets.
		sortDonneCardViews();
		
		if (ecartCardsOutSouth) {
			animator.start();
		}
		
		// Message 128 is posted after 40 ms, whether or not anything was animated, so that the
		// game continues once the ecart is final.
		GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessageDelayed(128, 40L);
	}
	
	private void handleMessageGameShouldAskForEcart(Message msg) {
		final GameShouldAskForEcartParams gameShouldAskForEcartParams= (GameShouldAskForEcartParams)msg.obj;

		hideEncheres();
		showAcceptEcartButton(true);
		// The chelem board is offered only when no chelem has already been announced.
		if (!gameShouldAskForEcartParams.mChelemAnnonce) {
			showChelemBoard(gameShouldAskForEcartParams.mPlayerPosition, false, true);
		}
		showAssistanceButton();
	}
	
	/**
	 * Moves the selected card from the hand into the ecart row and re-lays out the cards already
	 * there. Cards already in the ecart animate over 250 ms, and the newly moved card over 300 ms.
	 */
	private void handleMessageGameShouldMoveEcartCardOnFelt(Message msg) {
		final Player.PlayerPosition playerPosition = Player.PlayerPosition.getPlayerPosition(msg.getData().getInt("playerPositionKey"));
		final int card = msg.getData().getInt("selectedCardKey");
		final int numOfEcartCards = msg.getData().getInt("numOfCardsInEcartKey");
		
		stopZoomTimer();
		
		if (getView() == null) {
			return;
		}
		
		final CardsLayout cardsLayout = (CardsLayout)getView().findViewById(R.id.cardsLayout);
		final int childCount = cardsLayout.getChildCount();
		
		long durationNoExpand = 250L;
		long durationExpand = 300L;
		if (!GameSettings.getInstance(null).mAnimateCards) {
			durationNoExpand = 0L;
			durationExpand = 0L;
		}

		AdditiveAnimator animator = new AdditiveAnimator().withLayer();
		animator.setInterpolator(new AccelerateDecelerateInterpolator());

		int ecartCardCounter = 0;
		boolean ecartCardsMoved = false;
		for (int i = 0; i < childCount; i++) {
			final CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(i);

			// ecartCardCounter follows child order across both branches. The new card therefore
			// takes the slot matching its position among the children, not the last slot.
			if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS &&
				cardLayout.getCard().getPlayerPosition() == playerPosition) {
				final PointF posExpandPlayerHand = cardLayout.positionExpandEcartInProgress(
					ecartCardCounter,
					numOfEcartCards);
				final float angleExpandPlayerHand = cardLayout.angleExpandEcartInProgress();
				final float scaleExpandPlayerHand = cardLayout.scaleExpandEcartInProgress();
				animator = animator.target(cardLayout).
						x(posExpandPlayerHand.x - (GlobalVariables.getInstance().gCardWidth / 2.0f)).
						y(posExpandPlayerHand.y - (GlobalVariables.getInstance().gCardHeight / 2.0f)).
						rotation((float)(angleExpandPlayerHand * (180.0 / Math.PI))).
						scale(scaleExpandPlayerHand);
				animator = animator.setDuration(durationNoExpand);
				ecartCardCounter += 1;

				ecartCardsMoved = true;

			} else if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
				cardLayout.getCard().getPlayerPosition() == playerPosition &&
				cardLayout.getCard().getValue() == card) {
				final PointF posExpandEcartInProgress = cardLayout.positionExpandEcartInProgress(
					ecartCardCounter,
					numOfEcartCards);
				final float angleExpandEcartInProgress = cardLayout.angleExpandEcartInProgress();
				final float scaleExpandEcartInProgress = cardLayout.scaleExpandEcartInProgress();
				animator = animator.target(cardLayout).
					x(posExpandEcartInProgress.x - (GlobalVariables.getInstance().gCardWidth / 2.0f)).
					y(posExpandEcartInProgress.y - (GlobalVariables.getInstance().gCardHeight / 2.0f)).
					rotation((float)(angleExpandEcartInProgress * (180.0 / Math.PI))).
					scale(scaleExpandEcartInProgress);
				animator = animator.setDuration(durationExpand);
				// The position is changed only after the layout, so that this card is matched once
				// and then counted in later ecart passes.
				cardLayout.getCard().setPosition(Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS);
				cardLayout.getCard().setSelected(false);
				ecartCardCounter += 1;

				ecartCardsMoved = true;
			}
		}
		
		if (ecartCardsMoved) {
			animator.start();
		}

		// The accept button is hidden here on every call, even when no card moved.
		showAcceptEcartButton(false);
	}
	
	/**
	 * Returns one ecart card to the hand. Preselection is reapplied to the hand, and the remaining
	 * ecart cards are packed again.
	 */
	private void handleMessageGameShouldMoveEcartCardToPlayerHand(Message msg) {
		final Player.PlayerPosition playerPosition = Player.PlayerPosition.getPlayerPosition(msg.getData().getInt("playerPositionKey"));
		final int card = msg.getData().getInt("selectedCardKey");
		final int numOfEcartCards = msg.getData().getInt("numOfCardsInEcartKey");
		
		stopZoomTimer();
		
		if (getView() == null) {
			return;
		}
		
		final CardsLayout cardsLayout = (CardsLayout)getView().findViewById(R.id.cardsLayout);
		final int childCount = cardsLayout.getChildCount();
		
		long durationNoExpand = 500L;
		final GameConsts.GameSpeed gameSpeed = GlobalVariables.getInstance().gGameManager.getGameSpeed();
		switch (gameSpeed) {
		default:
			break;
		case GAMESPEED_SLOW:
			durationNoExpand = 800L;
			break;
		case GAMESPEED_FAST:
		case GAMESPEED_REMOTE_DUPLICATE:
			durationNoExpand = 200L;
			break;
		}
		
		long durationExpand = 250L;
		if (!GameSettings.getInstance(null).mAnimateCards) {
			durationExpand = 0L;
			durationNoExpand = 0L;
		}

		AdditiveAnimator animator = new AdditiveAnimator().withLayer();
		animator.setInterpolator(new AccelerateDecelerateInterpolator());

		// In-progress ecart cards are counted in the hand total, so the hand slots stay sized for
		// the returning card and keep its gap while the others lay out.
		int numOfCardsInPlayerHand = 0;
		for (int i = 0; i < childCount; i++) {
			final CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(i);

			if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
				cardLayout.getCard().getPlayerPosition() == playerPosition) ||
				(cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS &&
				cardLayout.getCard().getPlayerPosition() == playerPosition)) {

				numOfCardsInPlayerHand += 1;
			}
		}

		int playerHandCounter = 0;
		boolean cardsMoved = false;
		for (int i = 0; i < childCount; i++) {
			final CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(i);

			if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
				cardLayout.getCard().getPlayerPosition() == playerPosition) {
				// Selection is cleared and then set again from isEcartableCard only when
				// mPreselectCards is on. Otherwise every hand card ends up unselected.
				final boolean isEcartableCard = isEcartableCard(cardLayout.getCard().getValue(), playerPosition);

				cardLayout.getCard().setSelected(false);
				if (GameSettings.getInstance(null).mPreselectCards) {
					cardLayout.getCard().setSelected(isEcartableCard);
				}
				
				final PointF posExpandPlayerHand = cardLayout.positionExpandPlayerHand(
					cardLayout.getCard().getPlayerPosition(),
					playerHandCounter,
					numOfCardsInPlayerHand, 
					cardLayout.getCard().getSelected(),
					false,
					mGyroX,
					mGyroY);
				final float angleExpandPlayerHand = cardLayout.angleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
				final float scaleExpandPlayerHand = cardLayout.scaleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
				animator = animator.target(cardLayout).
						x(posExpandPlayerHand.x - (GlobalVariables.getInstance().gCardWidth / 2.0f)).
						y(posExpandPlayerHand.y - (GlobalVariables.getInstance().gCardHeight / 2.0f)).
						rotation((float)(angleExpandPlayerHand * (180.0 / Math.PI))).
						scale(scaleExpandPlayerHand);
				animator = animator.setDuration(durationExpand);
				playerHandCounter += 1;

				cardsMoved = true;
			
			} else if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS &&
					cardLayout.getCard().getPlayerPosition() == playerPosition) {

				// The returned card takes its slot in the hand by child order, but it moves at the
				// slower game-speed duration because it travels from the felt.
				if (cardLayout.getCard().getValue() == card) {
					cardLayout.getCard().setPosition(Card.CardPosition.CARDPOSITION_INPLAYERHAND);
					cardLayout.getCard().setSelected(GameSettings.getInstance(null).mPreselectCards);
					
					final PointF posExpandPlayerHand = cardLayout.positionExpandPlayerHand(
						cardLayout.getCard().getPlayerPosition(),
						playerHandCounter, 
						numOfCardsInPlayerHand, 
						cardLayout.getCard().getSelected(),
						false,
						mGyroX,
						mGyroY);
					final float angleExpandPlayerHand = cardLayout.angleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
					final float scaleExpandPlayerHand = cardLayout.scaleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
					animator = animator.target(cardLayout).
							x(posExpandPlayerHand.x - (GlobalVariables.getInstance().gCardWidth / 2.0f)).
							y(posExpandPlayerHand.y - (GlobalVariables.getInstance().gCardHeight / 2.0f)).
							rotation((float)(angleExpandPlayerHand * (180.0 / Math.PI))).
							scale(scaleExpandPlayerHand);
					animator = animator.setDuration(durationNoExpand);
					cardsMoved = true;
				}
				
				// Every in-progress card advances the hand index, not only the returned one. This
				// keeps hand slots aligned with child order.
				playerHandCounter += 1;
			}
		}

		// This pass runs after the returned card was set back to the hand, so only the cards still
		// in the ecart are packed into slots 0 to n-1.
		int ecartCardCounter = 0;
		for (int i = 0; i < childCount; i++) {
			final CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(i);

			if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS &&
					cardLayout.getCard().getPlayerPosition() == playerPosition) {
				final PointF posExpandEcartInProgress = cardLayout.positionExpandEcartInProgress(
					ecartCardCounter,
					numOfEcartCards);
				final float angleExpandEcartInProgress = cardLayout.angleExpandEcartInProgress();
				final float scaleExpandEcartInProgress = cardLayout.scaleExpandEcartInProgress();
				animator = animator.target(cardLayout).
					x(posExpandEcartInProgress.x - (GlobalVariables.getInstance().gCardWidth / 2.0f)).
					y(posExpandEcartInProgress.y - (GlobalVariables.getInstance().gCardHeight / 2.0f)).
					rotation((float)(angleExpandEcartInProgress * (180.0 / Math.PI))).
					scale(scaleExpandEcartInProgress);
				animator = animator.setDuration(durationExpand);

				ecartCardCounter += 1;
				cardsMoved = true;
			}
		}

		if (cardsMoved) {
			animator.start();
		}
		
		showAcceptEcartButton(false);
	}
	
	/**
	 * Sends one card from a hand to the play position. When the card belongs to South, the rest of
	 * South's hand closes up around the gap.
	 */
	private void handleMessageGameShouldPlayCard(Message msg) {
		final Player.PlayerPosition playerPosition = Player.PlayerPosition.getPlayerPosition(msg.getData().getInt("playerPositionKey"));
		final int card = msg.getData().getInt("cardKey");
		// The help message is read but not used.
		msg.getData().getString("helpMessageKey");
		final int numOfPlayersInGame = msg.getData().getInt("numOfPlayersKey");
		
		stopBounceCardTimer();

		stopZoomTimer();
		
		if (playerPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
			// The horizontal gyro offset is reset only for South, so that South's hand re-lays out
			// without tilt.
			mGyroX = 0.0f;
		}
		
		long durationNoExpand = 500L;
		final GameConsts.GameSpeed gameSpeed = GlobalVariables.getInstance().gGameManager.getGameSpeed();
		switch (gameSpeed) {
		default:
			break;
		case GAMESPEED_SLOW:
			durationNoExpand = 800L;
			break;
		case GAMESPEED_FAST:
		case GAMESPEED_REMOTE_DUPLICATE:
			durationNoExpand = 200L;
			break;
		}
		
		long durationExpand = 300L;
		if (!GameSettings.getInstance(null).mAnimateCards) {
			durationExpand = 0L;
			durationNoExpand = 0L;
		}
		
		// The view check comes after the timers are stopped and the gyro value is reset, so those
		// always take effect even when there is no view.
		if (getView() == null) {
			return;
		}
		
		final CardsLayout cardsLayout = (CardsLayout)getView().findViewById(R.id.cardsLayout);
		final int childCount = cardsLayout.getChildCount();

		AdditiveAnimator animator = new AdditiveAnimator().withLayer();
		animator.setInterpolator(new AccelerateDecelerateInterpolator());

		boolean cardsMoved = false;
		for (int i = 0; i < childCount; i++) {
			final CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(i);
			if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
				cardLayout.getCard().getValue() == card &&
				cardLayout.getCard().getPlayerPosition() == playerPosition) {

				// The card is brought to the front and stopped first, so that it is drawn above
				// the hand and no earlier animation fights the new target.
				cardsLayout.bringChildToFront(cardLayout);
				cardLayout.stopAnimations();
				cardLayout.loadFront();
				cardLayout.setVisibility(View.VISIBLE);
				final PointF posPlayCardToPlayPosition = cardLayout.positionPlayCardToPlayPosition(playerPosition, numOfPlayersInGame);
				final float anglePlayCardToPlayPosition = cardLayout.anglePlayCardToPlayPosition(playerPosition, numOfPlayersInGame);
				final float scalePlayCardToPlayPosition = cardLayout.scalePlayCardToPlayPosition(playerPosition);
				animator = animator.target(cardLayout).
					x(posPlayCardToPlayPosition.x - (GlobalVariables.getInstance().gCardWidth / 2.0f)).
					y(posPlayCardToPlayPosition.y - (GlobalVariables.getInstance().gCardHeight / 2.0f)).
					rotation((float)(anglePlayCardToPlayPosition * (180.0 / Math.PI))).
					scale(scalePlayCardToPlayPosition);
				animator = animator.setDuration(durationNoExpand);
				// Only the first match is moved, and the loop then stops. If the value is not
				// found in that player's hand, nothing is played.
				cardLayout.getCard().setPosition(Card.CardPosition.CARDPOSITION_ONFELT_PLAYER);
				
				cardsMoved = true;
				break;
			}
		}
		
		if (playerPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {

			// The played card is already ONFELT_PLAYER at this point, so it is excluded from the
			// count and the hand closes the gap.
			int numOfCardsInPlayerHand = 0;
			for (int i = 0; i < childCount; i++) {
				final CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(i);
				
				if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
					cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
					numOfCardsInPlayerHand += 1;
				}
			}

			int playerHandCounter = 0;
			for (int i = 0; i < childCount; i++) {
				final CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(i);

				if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
					cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
					cardLayout.getCard().setSelected(false);
					final PointF posExpandPlayerHand = cardLayout.positionExpandPlayerHand(
						cardLayout.getCard().getPlayerPosition(),
						playerHandCounter,
						numOfCardsInPlayerHand, 
						false,
						false,
						mGyroX,
						mGyroY);
					final float angleExpandPlayerHand = cardLayout.angleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
					final float scaleExpandPlayerHand = cardLayout.scaleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
					animator = animator.target(cardLayout).
							x(posExpandPlayerHand.x - (GlobalVariables.getInstance().gCardWidth / 2.0f)).
							y(posExpandPlayerHand.y - (GlobalVariables.getInstance().gCardHeight / 2.0f)).
							rotation((float)(angleExpandPlayerHand * (180.0 / Math.PI))).
							scale(scaleExpandPlayerHand);
					animator = animator.setDuration(durationExpand);
					playerHandCounter += 1;

					cardsMoved = true;
				}
			}
		}
		
		if (cardsMoved) {
			animator.start();
		}
	}
}
