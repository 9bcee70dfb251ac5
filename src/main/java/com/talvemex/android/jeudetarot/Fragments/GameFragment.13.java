package com.talvemex.android.jeudetarot.Fragments;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;

import at.wirecube.additiveanimations.additive_animator.AdditiveAnimator;
import at.wirecube.additiveanimations.additive_animator.AnimationEndListener;
import com.talvemex.android.jeudetarot.Game.Card;
import com.talvemex.android.jeudetarot.Game.GameShouldAskForPoigneeParams;
import com.talvemex.android.jeudetarot.Game.GameShouldShowPoigneeParams;
import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Language;
import com.talvemex.android.jeudetarot.Views.CardLayout;
import com.talvemex.android.jeudetarot.Views.CardsLayout;

/**
 * Fragment that turns game-manager messages into card animations on the shared CardsLayout. Every
 * handler works on the same child views and tells cards apart only by their Card position and
 * player position, so a state change made here decides which later handler picks the card up.
 */
public class GameFragment extends Fragment implements View.OnClickListener
{
	private static Handler mHandler = null;
	private boolean mVisible = false;

	// GYROSCOPE
	private float mGyroX = 0;
	private float mGyroY = 0;

	// POIGNEES
	private int[] mNumOfPoigneeAtouts;
	private boolean[] mPoigneeSelectCards;

	/**
	 * Sweeps every card on the felt toward the player who leads next and marks it as picked up for
	 * that player. When keepExcuseKey is set, the card of value 21 goes instead to the position of
	 * the player who played it.
	 */
	private void handleMessageGameShouldRamassePliCards(Message msg)
	{
		Player.PlayerPosition nextLeadPlayerPosition = Player.PlayerPosition.getPlayerPosition(msg.getData().getInt("playerPositionKey"));
		boolean keepExcuseInPlayerTrick = msg.getData().getBoolean("keepExcuseKey");

		// Stopped first so a pending zoom does not act on cards that are being taken away.
		this.stopZoomTimer();

		if(this.getView() != null)
		{
			// SOUND
			if((GameSettings.getInstance(null).mPlaySounds == true) &&
			   (GlobalVariables.getInstance().gRamassePliSound != null))
			{
				GlobalVariables.getInstance().gRamassePliSound.start();
			}

			// DURATION
			long durationMS;
			// Card speed comes from the game speed setting: 750 ms when slow, 500 ms for fast and
			// both remote modes, 700 ms otherwise.
			switch(GlobalVariables.getInstance().gGameManager.getGameSpeed())
			{
				case GAMESPEED_SLOW: { durationMS = 750; } break;
				case GAMESPEED_FAST: { durationMS = 500; } break;
				case GAMESPEED_REMOTE_DUPLICATE: { durationMS = 500; } break;
				case GAMESPEED_REMOTE_DIFFERE: { durationMS = 500; } break;
				default: { durationMS = 700; } break;
			}
			// With card animation turned off, the duration is 0, so the cards jump at once and the
			// notification below is sent with no delay.
			if(GameSettings.getInstance(null).mAnimateCards == false)
			{
				durationMS = 0;
			}

			// View
			CardsLayout cardsLayout = (CardsLayout) this.getView().findViewById(R.id.cardsLayout);
			int childCount = cardsLayout.getChildCount();
			boolean animated = false;
			// One animator is shared by every card that moves. Each target() call starts a new
			// block of properties for that card, and a single start() runs them all.
			AdditiveAnimator animator = (AdditiveAnimator)((AdditiveAnimator)new AdditiveAnimator()).withLayer();
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			for(int i=0;i<childCount;i++)
			{
				final CardLayout cardView = (CardLayout)cardsLayout.getChildAt(i);
				// Only cards still on the felt are swept. The position change below keeps a second
				// sweep from moving the same cards again.
				if(cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_PLAYER)
				{
					cardView.hideHelpMessage();

					PointF positionRamassePliToPlayerPosition;
					float angleRamassePliToPlayerPosition;
					float scaleRamassePliToPlayerPosition;

					// The card is sent to nextLeadPlayerPosition unless keepExcuse is set and this
					// is the card of value 21.
					if((keepExcuseInPlayerTrick == false) || (cardView.getCard().getValue() != 21))
					{
						positionRamassePliToPlayerPosition = cardView.positionRamassePliToPlayerPosition(nextLeadPlayerPosition);
						angleRamassePliToPlayerPosition = cardView.angleRamassePliToPlayerPosition(nextLeadPlayerPosition);
						scaleRamassePliToPlayerPosition = cardView.scaleRamassePliToPlayerPosition();
					}
					else
					{
						positionRamassePliToPlayerPosition = cardView.positionRamassePliToPlayerPosition(cardView.getCard().getPlayerPosition());
						angleRamassePliToPlayerPosition = cardView.angleRamassePliToPlayerPosition(cardView.getCard().getPlayerPosition());
						scaleRamassePliToPlayerPosition = cardView.scaleRamassePliToPlayerPosition();
					}

					// Layout positions are card centres, so half the card size is subtracted to
					// get the top-left x and y. The angle is in radians and is turned into degrees
					// here, so pi becomes 180.
					animator = ((AdditiveAnimator)((AdditiveAnimator)((AdditiveAnimator)animator.target(cardView)
						.x(positionRamassePliToPlayerPosition.x - GlobalVariables.getInstance().gCardWidth/2.0f))
						.y(positionRamassePliToPlayerPosition.y - GlobalVariables.getInstance().gCardHeight/2.0f))
						.rotation(angleRamassePliToPlayerPosition * (180/ (float)Math.PI))
						.scale(scaleRamassePliToPlayerPosition))
						.setDuration(durationMS);

					// The back image is loaded only when the animation ends, and only if the view
					// still exists. The fragment may lose its view while the animation is running.
					animator = (AdditiveAnimator)(animator.addEndAction(new AnimationEndListener()
						{
							@Override
							public void onAnimationEnd(boolean canceled)
							{
								if(GameFragment.this.getView() != null)
								{
									cardView.loadBack();
								}
							}
						}));
					// The state changes right away, not at the end of the animation, so any
					// handler that runs in the meantime already treats these cards as taken.
					cardView.getCard().setPosition(Card.CardPosition.CARDPOSITION_ONFELT_PLAYERLEVEE);
					cardView.getCard().setLeveePlayerPosition(nextLeadPlayerPosition);

					animated = true;
				}
			}
			// start() is called only when at least one target was added.
			if(animated == true)
			{
				animator.start();
			}
			// notify GameManager
			GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessageDelayed(128, durationMS);
		}
	}

	/**
	 * Marks the winner of the trick on the first felt card played from that player's position. The
	 * loop stops after the first match.
	 */
	private void handleMessageGameShouldShowVainqueurPli(Message msg)
	{
		Player.PlayerPosition playerPosition = Player.PlayerPosition.getPlayerPosition(msg.getData().getInt("playerPositionKey"));
		if(this.getView() != null)
		{
			// View
			CardsLayout cardsLayout = (CardsLayout) this.getView().findViewById(R.id.cardsLayout);
			int childCount = cardsLayout.getChildCount();
			for(int i=0;i<childCount;i++)
			{
				CardLayout cardView = (CardLayout)cardsLayout.getChildAt(i);
				if((cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_PLAYER) && (cardView.getCard().getPlayerPosition() == playerPosition))
				{
					cardView.showVainqueurPliAtPlayerPosition(playerPosition, 0);
					break;
				}
			}
		}
	}

	//////////
	// POIGNEES
	//////////

	private void handleMessageGameShouldShowPoignee(Message msg)
	{
		// Lays out on the felt the hand cards marked in params.mCards for the announcing player.
		// It also speaks the announcement when sounds and announcements are on and the fragment is
		// visible.
		GameShouldShowPoigneeParams params = (GameShouldShowPoigneeParams)msg.obj;

		this.stopBounceCardTimer();
		this.stopZoomTimer();

		// mGyroX is reset only when the south player announces.
		if(params.mPlayerPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH)
		{
			mGyroX = 0;
		}

		// Show poignee bubble
		this.showPoigneeBubbleAtPosition(params.mPlayerPosition, params.mPoignee, true);

		// SOUND
		if(mVisible == true)
		{
			if(	(GameSettings.getInstance(null).mPlaySounds == true) &&
					(GameSettings.getInstance(null).mPlayAnnonces == true))
			{
				String announceString = null;
				if(GlobalVariables.getInstance().gLanguage == Language.FRENCH)
				{
					Player player = GlobalVariables.getInstance().gGameManager.playerAtPosition(params.mPlayerPosition);
					// mPoignee values 0, 1 and 2 pick the simple, double and triple wording. Any
					// other value leaves the text null, and nothing is spoken.
					if(params.mPoignee == 0)
					{
						announceString = String.format("%s annonce une simple poignée", player.getName());
					}
					else if(params.mPoignee == 1)
					{
						announceString = String.format("%s annonce une double poignée", player.getName());
					}
					else if(params.mPoignee == 2)
					{
						announceString = String.format("%s annonce une triple poignée", player.getName());
					}
				}
				else
				{
					Player player = GlobalVariables.getInstance().gGameManager.playerAtPosition(params.mPlayerPosition);
					if(params.mPoignee == 0)
					{
						announceString = String.format("%s declares a simple handful", player.getName());
					}
					else if(params.mPoignee == 1)
					{
						announceString = String.format("%s declares a double handful", player.getName());
					}
					else if(params.mPoignee == 2)
					{
						announceString = String.format("%s declares a triple handful", player.getName());
					}
				}

				if(announceString != null)
				{
					textToSpeech(announceString);
				}
			}
		}

		if(this.getView() != null)
		{
			// DURATION
			long durationMS;
			if(GameSettings.getInstance(null).mAnimateCards == false)
			{
				durationMS = 0;
			}
			else
			{
				durationMS = 500;
			}

			// View
			CardsLayout cardsLayout = (CardsLayout) this.getView().findViewById(R.id.cardsLayout);
			int childCount = cardsLayout.getChildCount();

			// count poignee cards
			int poigneeCardsCount = 0;
			for(int i=0;i<childCount;i++)
			{
				CardLayout cardView = (CardLayout)cardsLayout.getChildAt(i);
				if((cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) &&
						(cardView.getCard().getPlayerPosition() == params.mPlayerPosition) &&
						(cardView.getCard().getValue() <= 21) &&
						(params.mCards[cardView.getCard().getValue()] == true))
				{
					poigneeCardsCount++;
				}
			}

			// launch all animations
			boolean needsAnimation = false;
			int poigneeCardIndex = 0;
			AdditiveAnimator animator = (AdditiveAnimator)((AdditiveAnimator)new AdditiveAnimator()).withLayer();
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			for(int i=0;i<childCount;i++)
			{
				CardLayout cardView = (CardLayout)cardsLayout.getChildAt(i);
				if((cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) &&
						(cardView.getCard().getPlayerPosition() == params.mPlayerPosition) &&
						(cardView.getCard().getValue() <= 21) &&
						(params.mCards[cardView.getCard().getValue()] == true))
				{
					// The front is loaded so the shown cards face up, including an opponent's
					// cards.
					cardView.loadFront();
					cardView.setVisibility(View.VISIBLE);

					PointF positionShowPoignee = cardView.positionShowPoigneeOnFelt(poigneeCardIndex, poigneeCardsCount);
					float angleShowPoignee = cardView.angleShowPoigneeOnFelt();
					float scaleShowPoignee = cardView.scaleShowPoigneeOnFelt();

					animator = ((AdditiveAnimator)((AdditiveAnimator)((AdditiveAnimator)animator.target(cardView)
							.x(positionShowPoignee.x - GlobalVariables.getInstance().gCardWidth/2.0f))
							.y(positionShowPoignee.y - GlobalVariables.getInstance().gCardHeight/2.0f))
							.rotation(angleShowPoignee * (180 / (float)Math.PI))
							.scale(scaleShowPoignee))
							.setDuration(durationMS);

					poigneeCardIndex++;
					cardView.getCard().setPosition(Card.CardPosition.CARDPOSITION_ONFELT_SHOWPOIGNEE);
					needsAnimation = true;
				}
			}
			if(needsAnimation == true)
			{
				animator.start();
			}

			// Move trick cards to the bottom of the z-order
			for(int i=0;i<childCount;i++)
			{
				CardLayout childView = (CardLayout)cardsLayout.getChildAt(i);
				if(childView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_PLAYER)
				{
					cardsLayout.removeView(childView);
					cardsLayout.addView(childView, 0);
				}
			}

			// show players ready?
			if(params.mDisplayPlayersReady == true)
			{
				// The 40 ms margin makes sure the players-ready display and GameManager message
				// 128 come after the animation has finished.
				this.showPlayersReady(2, true, durationMS+40);
			}
			GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessageDelayed(128, durationMS+40);
		}
	}

	/**
	 * Sends the shown cards back to their hands. For south, the cards are first put back in hand
	 * order on the local handler through message 30. For other players, the GameManager is
	 * notified directly.
	 */
	private void handleMessageGameShouldHidePoignee(Message msg)
	{
		Player.PlayerPosition playerPosition = Player.PlayerPosition.getPlayerPosition(msg.getData().getInt("playerPositionKey"));

		this.stopBounceCardTimer();

		this.stopZoomTimer();

		// Hide enchere picto
		this.hideEncheres();

		if(playerPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH)
		{
			mGyroX = 0;
		}

		if(this.getView() != null)
		{
			// Duration
			long durationMS;
			if(GameSettings.getInstance(null).mAnimateCards == false)
			{
				durationMS = 0;
			}
			else
			{
				durationMS = 500;
			}

			// View
			CardsLayout cardsLayout = (CardsLayout) this.getView().findViewById(R.id.cardsLayout);
			int childCount = cardsLayout.getChildCount();

			boolean needsAnimation = false;
			AdditiveAnimator animator = (AdditiveAnimator)((AdditiveAnimator)new AdditiveAnimator()).withLayer();
			if(playerPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH)
			{
				animator.setInterpolator(new AccelerateDecelerateInterpolator());
			}
			else
			{
				animator.setInterpolator(new AccelerateInterpolator());
			}

			if(playerPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH)
			{
				// get player hand cards count
				int playerCardsCount = 0;
				// South's count includes the cards still shown on the felt, so each returning card
				// lands at the index it will have once every card is back in the hand.
				for(int i=0;i<childCount;i++)
				{
					CardLayout cardView = (CardLayout)cardsLayout.getChildAt(i);
					if(	((cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) || (cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_SHOWPOIGNEE)) &&
						(cardView.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH))
					{
						playerCardsCount++;
					}
				}

				// launch all animations
				int playerCardIndex = 0;
				for(int i=0;i<childCount;i++)
				{
					CardLayout cardView = (CardLayout)cardsLayout.getChildAt(i);
					if(	((cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) || (cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_SHOWPOIGNEE)) &&
						(cardView.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH))
					{
						if(cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_SHOWPOIGNEE)
						{
							PointF removePoigneeFromPlayerHand = cardView.positionRemovePoigneeFromFelt(cardView.getCard().getPlayerPosition(), playerCardIndex, playerCardsCount, mGyroX, mGyroY);
							float angleRemovePoigneeFromFelt = cardView.angleRemovePoigneeFromFelt(cardView.getCard().getPlayerPosition());
							float scaleRemovePoigneeFromFelt = cardView.scaleRemovePoigneeFromFelt(cardView.getCard().getPlayerPosition());

							animator = ((AdditiveAnimator)((AdditiveAnimator)((AdditiveAnimator)animator.target(cardView)
									.x(removePoigneeFromPlayerHand.x - GlobalVariables.getInstance().gCardWidth/2.0f))
									.y(removePoigneeFromPlayerHand.y - GlobalVariables.getInstance().gCardHeight/2.0f))
									.rotation(angleRemovePoigneeFromFelt * (180/(float)Math.PI))
									.scale(scaleRemovePoigneeFromFelt))
									.setDuration(durationMS);

							cardView.getCard().setPosition(Card.CardPosition.CARDPOSITION_INPLAYERHAND);
							needsAnimation = true;
						}

						// The index goes up for every south card, moved or not, so it follows the
						// card's place in the full hand.
						playerCardIndex++;
					}
				}

				// The GameManager is not notified on the south path here. It is notified from the
				// post-flight step when message 30 arrives, 100 ms after the animation.
				if(mHandler != null)
				{
					mHandler.sendEmptyMessageDelayed(30, durationMS+100);
				}
			}
			else
			{
				// launch all animations
				for(int i=0;i<childCount;i++)
				{
					CardLayout cardView = (CardLayout)cardsLayout.getChildAt(i);
					if(cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_SHOWPOIGNEE)
					{
						// Other players' cards all go to one spot, passed as index 0 of a count of
						// 1.
						PointF positionRemovePoigneeFromFelt = cardView.positionRemovePoigneeFromFelt(cardView.getCard().getPlayerPosition(), 0, 1, mGyroX, mGyroY);
						float angleRemovePoigneeFromFelt = cardView.angleRemovePoigneeFromFelt(playerPosition);
						float scaleRemovePoigneeFromFelt = cardView.scaleRemovePoigneeFromFelt(playerPosition);

						animator = ((AdditiveAnimator)((AdditiveAnimator)((AdditiveAnimator)animator.target(cardView)
								.x(positionRemovePoigneeFromFelt.x - GlobalVariables.getInstance().gCardWidth/2.0f))
								.y(positionRemovePoigneeFromFelt.y - GlobalVariables.getInstance().gCardHeight/2.0f))
								.rotation(angleRemovePoigneeFromFelt * (180 / (float) Math.PI))
								.scale(scaleRemovePoigneeFromFelt))
								.setDuration(durationMS);

						cardView.getCard().setPosition(Card.CardPosition.CARDPOSITION_INPLAYERHAND);
						needsAnimation = true;
					}
				}

				// notify GameManager
				GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessageDelayed(128, durationMS+100);
			}
			if(needsAnimation == true)
			{
				animator.start();
			}
		}
	}
	/**
	 * Runs after south's shown cards have come back. It re-sorts the hand views, then spreads the
	 * whole south hand again over 250 ms. That fixed time does not depend on the animation
	 * setting. Message 128 is sent at once and does not wait for the animation.
	 */
	private void handleMessageGameShouldHidePoigneePostFlight()
	{
		if(this.getView() != null)
		{
			// update donne cardViews order
			this.sortDonneCardViews();

			CardsLayout cardsLayout = (CardsLayout) this.getView().findViewById(R.id.cardsLayout);
			int childCount = cardsLayout.getChildCount();

			// get player hand cards count
			int playerHandCardsCount = 0;
			for(int i=0;i<childCount;i++)
			{
				CardLayout cardView = (CardLayout)cardsLayout.getChildAt(i);
				if((cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) &&
						(cardView.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH))
				{
					playerHandCardsCount++;
				}
			}

			// launch all animations
			int playerHandIndex = 0;
			boolean needsAnimation = false;
			AdditiveAnimator animator = (AdditiveAnimator)((AdditiveAnimator)new AdditiveAnimator()).withLayer();
			animator.setInterpolator(new DecelerateInterpolator());
			for(int i=0;i<childCount;i++)
			{
				CardLayout cardView = (CardLayout)cardsLayout.getChildAt(i);
				if((cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) &&
					(cardView.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH))
				{
					PointF positionExpandPlayerHand = cardView.positionExpandPlayerHand(cardView.getCard().getPlayerPosition(), playerHandIndex, playerHandCardsCount, cardView.getCard().getSelected(), false, mGyroX, mGyroY);
					float angleExpandPlayerHand = cardView.angleExpandPlayerHand(cardView.getCard().getPlayerPosition());
					float scaleExpandPlayerHand = cardView.scaleExpandPlayerHand(cardView.getCard().getPlayerPosition());

					animator = (AdditiveAnimator)((AdditiveAnimator)((AdditiveAnimator)((AdditiveAnimator)animator.target(cardView)
							.x(positionExpandPlayerHand.x - GlobalVariables.getInstance().gCardWidth/2.0f))
							.y(positionExpandPlayerHand.y - GlobalVariables.getInstance().gCardHeight/2.0f))
							.rotation(angleExpandPlayerHand * (180 / (float)Math.PI))
							.scale(scaleExpandPlayerHand))
							.setDuration(250);

					playerHandIndex++;
					needsAnimation = true;
				}
			}
			if(needsAnimation == true)
			{
				animator.start();
			}

			// notify GameManager
			GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessage(128);
		}
	}

	//////////
	// POIGNEES
	//////////

	private void handleMessageGameShouldAskForPoignee(Message msg)
	{
		GameShouldAskForPoigneeParams params = (GameShouldAskForPoigneeParams)msg.obj;

		// Copies 22 selection flags and the trump counts for three announcement sizes. Both arrays
		// must already be allocated with at least 22 and 3 entries.
		for(int i=0;i<22;i++)
		{
			mPoigneeSelectCards[i] = params.mSelectedCards[i];
		}
		for(int i=0;i<=2;i++)
		{
			mNumOfPoigneeAtouts[i] = params.mNumOfPoigneeAtouts[i];
		}

		this.showPoigneesBoard(params.mPlayerPosition, params.mPoigneeAnnoncable, params.mPoigneeConseillee);
	}

	/**
	 * Flips the selection of one south hand card with the given value and animates it up or down
	 * in the hand.
	 */
	private void handleMessageGameShouldInvertPoigneeCardSelection(Message msg)
	{
		int cardValue = msg.getData().getInt("cardKey");

		if(this.getView() != null)
		{
			// view
			CardsLayout cardsLayout = (CardsLayout) this.getView().findViewById(R.id.cardsLayout);
			int childCount = cardsLayout.getChildCount();

			// durations
			long durationMS = 200;
			if(GameSettings.getInstance(null).mAnimateCards == false)
			{
				durationMS = 0;
			}

			// find how many cards in player hand
			int playerHandCardsCount = 0;
			for(int i=0; i<childCount; i++)
			{
				CardLayout childView = (CardLayout)cardsLayout.getChildAt(i);
				if((childView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) &&
						(childView.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH))
				{
					playerHandCardsCount++;
				}
			}

			int playerHandIndex = 0;

			// find view for card
			CardLayout selectedCard = null;
			int index;
			AdditiveAnimator animator = (AdditiveAnimator)((AdditiveAnimator)new AdditiveAnimator()).withLayer();
			// The loop stops at the first matching value. playerHandIndex goes up only for south
			// hand cards, so it stays the card's index within the hand.
			for(index=0; (selectedCard==null) && (index<childCount); index++)
			{
				CardLayout cardView = (CardLayout)cardsLayout.getChildAt(index);
				if((cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) &&
						(cardView.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH))
				{
					if(cardView.getCard().getValue() == cardValue)
					{
						boolean inverseSelect = !cardView.getCard().getSelected();

						PointF positionJouePoignee = cardView.positionSelectPoigneeInPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH, playerHandIndex, playerHandCardsCount, inverseSelect, mGyroX, mGyroY);
						float angleJouePoignee = cardView.angleSelectPoigneeInPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
						float scaleJouePoignee = cardView.scaleSelectPoigneeInPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH);

						animator = ((AdditiveAnimator)((AdditiveAnimator)((AdditiveAnimator)animator.target(cardView)
								.x(positionJouePoignee.x - GlobalVariables.getInstance().gCardWidth/2.0f))
								.y(positionJouePoignee.y - GlobalVariables.getInstance().gCardHeight/2.0f))
								.rotation(angleJouePoignee * (180/(float)Math.PI))
								.scale(scaleJouePoignee))
								.setDuration(durationMS);

						// The flag is set after the target position is computed from the new
						// state. The animation and the state then agree.
						cardView.getCard().setSelected(inverseSelect);
						selectedCard = cardView;
					}
					playerHandIndex++;
				}
			}
			if(selectedCard != null)
			{
				animator.start();
			}

			// The poignee selection buttons are always hidden after a toggle, even when no card
			// with that value was found.
			this.showSelectPoigneeButtons(false);
		}
	}

	private void handleMessageGameShouldHidePoigneesBoard()
	{
		this.hidePoigneesBoard(true);
	}
}
