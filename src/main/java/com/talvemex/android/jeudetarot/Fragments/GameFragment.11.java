package com.talvemex.android.jeudetarot.Fragments;
import android.graphics.PointF;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.fragment.app.Fragment;

import at.wirecube.additiveanimations.additive_animator.AdditiveAnimator;
import at.wirecube.additiveanimations.additive_animator.AnimationEndListener;
import com.talvemex.android.jeudetarot.Game.Card;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Language;
import com.talvemex.android.jeudetarot.Views.CardLayout;
import com.talvemex.android.jeudetarot.Views.CardsLayout;

//======================================================================================================================
public class GameFragment extends Fragment implements View.OnClickListener {

    //******************************************************************************************************************
    // * Base
    //******************************************************************************************************************

	private boolean mVisible = false;

	// *** Gyroscope
	private float mGyroX = 0, mGyroY = 0;
	
	//******************************************************************************************************************
	// * Animations
	//******************************************************************************************************************

	//===========================================================================================
    private void handleMessageGameShouldShowEnchere(Message inMessage) {

		//.................................................................................
		// *** Get position and enchere
		//.................................................................................
		Player.PlayerPosition playerPosition = Player.PlayerPosition.getPlayerPosition(inMessage.getData().getInt("playerPositionKey"));
		int enchere = inMessage.getData().getInt("enchereKey");

		//.................................................................................
		// *** Show bubble
		//.................................................................................
		showEnchereBubbleAtPosition(playerPosition, enchere,true);

		//.................................................................................
		// *** Audio enabled
		//.................................................................................
		if (mVisible) {
			// The announcement is spoken only while the fragment is visible, and only when both
			// sounds and announcements are turned on. The bubble is shown in every case.
			String speech = null;
			if (GameSettings.getInstance(null).mPlaySounds && GameSettings.getInstance(null).mPlayAnnonces) {
				//.................................................................................
				// *** Sound announcement
				//.................................................................................
				if (GlobalVariables.getInstance().gLanguage == Language.FRENCH) {
					Player player = GlobalVariables.getInstance().gGameManager.playerAtPosition(playerPosition);
					if (player != null) {
						// Enchere codes outside 0 to 4 leave speech null, so nothing is spoken.
						switch (enchere) {
							case 0:
								speech = String.format("%s passe", player.getName());
								break;
							
							case 1:
								speech = String.format("%s annonce une prise", player.getName());
								break;

							case 2:
								speech = String.format("%s annonce une garde", player.getName());
								break;

							case 3:
								speech = String.format("%s annonce une garde sans", player.getName());
								break;

							case 4:
								speech = String.format("%s annonce une garde contre", player.getName());
								break;
						}
					}
				}
				else {
					Player player = GlobalVariables.getInstance().gGameManager.playerAtPosition(playerPosition);
					if (player != null) {
						switch (enchere) {
							case 0:
								speech = String.format("%s passes", player.getName());
								break;

							case 1:
								speech = String.format("%s declares a take", player.getName());
								break;

							case 2:
								speech = String.format("%s declares a guard", player.getName());
								break;

							case 3:
								speech = String.format("%s declares a guard without the dog", player.getName());
								break;

							case 4:
								speech = String.format("%s declares a guard against the dog", player.getName());
								break;
						}
					}
				}
				// Nothing is spoken when the player is missing or the code has no phrase.
				if (speech != null) {
					textToSpeech(speech);
				}
			}
		}
	}
	
	//===========================================================================================
    private void handleMessageGameShouldAskForEnchere(Message inMessage) {

		//.................................................................................
		// *** Get Position and enchere
		//.................................................................................
		boolean[] authorizedEncheres = new boolean[5];
		//
		Player.PlayerPosition playerPosition = Player.PlayerPosition.getPlayerPosition(inMessage.getData().getInt("playerPositionKey"));
		boolean passeEnchereAuthorized = inMessage.getData().getBoolean("passeEnchereKey");
		// The slots follow the enchere order 0 passe, 1 prise, 2 garde, 3 garde sans, 4 garde
		// contre. These are the same codes the spoken announcement uses.
		authorizedEncheres[0] = passeEnchereAuthorized;
		boolean priseEnchereAuthorized = inMessage.getData().getBoolean("priseEnchereKey");
		authorizedEncheres[1] = priseEnchereAuthorized;
		boolean gardeEnchereAuthorized = inMessage.getData().getBoolean("gardeEnchereKey");
		authorizedEncheres[2] = gardeEnchereAuthorized;
		boolean gardeSansEnchereAuthorized = inMessage.getData().getBoolean("gardeSansEnchereKey");
		authorizedEncheres[3] = gardeSansEnchereAuthorized;
		boolean gardeContreEnchereAuthorized = inMessage.getData().getBoolean("gardeContreEnchereKey");
		authorizedEncheres[4] = gardeContreEnchereAuthorized;

		//.................................................................................
		// *** Get proposed enchere and chelem annonce
		//.................................................................................
		int enchereConseillee = inMessage.getData().getInt("enchereConseilleeKey");
		boolean chelemConseille = inMessage.getData().getBoolean("chelemConseilleKey");

		//.................................................................................
		// *** Show
		//.................................................................................
		showEncheresBoard(playerPosition, authorizedEncheres, enchereConseillee, chelemConseille,true);
		// The assistance button is shown together with the board and is hidden by the board-hiding
		// handlers.
		showAssistanceButton();
	}

	//===========================================================================================
    private void handleMessageGameShouldHideEncheres() {

		//........................................................................
		// *** Hide
		hideEncheres();
		// This hides both the bubbles and the board. The board-only handler below also hides the
		// assistance button.
		hideEncheresBoard(true);
	}

	//===========================================================================================
    private void handleMessageGameShouldHideEncheresBoard() {

		//........................................................................
		// *** Hide
		hideEncheresBoard(true);
		hideAssistanceButton();
	}

	//===========================================================================================
    private void handleMessageGameShouldShowRoiAppeleCard(Message inMessage) {

		//........................................................................
		// *** Get position and card
		Player.PlayerPosition playerPosition = Player.PlayerPosition.getPlayerPosition(inMessage.getData().getInt("playerPositionKey"));
		int card = inMessage.getData().getInt("cardKey");
		
		//........................................................................
		// *** Hide encheres
		hideEncheres();
		
		//........................................................................
		// *** Show indicator bubble
		showRoiAppeleBubbleAtPosition(playerPosition,card,true);

		//.................................................................................
		// *** Audio enabled
		//.................................................................................
		if (mVisible) {
			String speech = null;
			if (GameSettings.getInstance(null).mPlaySounds && GameSettings.getInstance(null).mPlayAnnonces) {
				//.................................................................................
				// *** Sound announcement
				//.................................................................................
				if (GlobalVariables.getInstance().gLanguage == Language.FRENCH) {
					Player player = GlobalVariables.getInstance().gGameManager.playerAtPosition(playerPosition);
					// Only the called king and queen codes listed below produce speech. Any other
					// card value stays silent.
					switch (card) {
						case 22:
							speech = String.format("%s appelle le roi de pique", player.getName());
							break;

						case 23:
							speech = String.format("%s appelle la dame de pique", player.getName());
							break;

						case 36:
							speech = String.format("%s appelle le roi de coeur", player.getName());
							break;

						case 37:
							speech = String.format("%s appelle la dame de coeur", player.getName());
							break;

						case 50:
							speech = String.format("%s appelle le roi de tr\u00e8fle", player.getName());
							break;

						case 51:
							speech = String.format("%s appelle la dame de tr\u00e8fle", player.getName());
							break;

						case 64:
							speech = String.format("%s appelle le roi de carreau", player.getName());
							break;

						case 65:
							speech = String.format("%s appelle la dame de carreau", player.getName());
							break;
					}
				}
				else {
					Player player = GlobalVariables.getInstance().gGameManager.playerAtPosition(playerPosition);
					switch (card) {
						case 22:
							speech = String.format("%s calls the king of spades", player.getName());
							break;

						case 23:
							speech = String.format("%s calls the queen of spades", player.getName());
							break;

						case 36:
							speech = String.format("%s calls the king of hearts", player.getName());
							break;

						case 37:
							speech = String.format("%s calls the queen of hearts", player.getName());
							break;

						case 50:
							speech = String.format("%s calls the king of clubs", player.getName());
							break;

						case 51:
							speech = String.format("%s calls the queen of clubs", player.getName());
							break;

						case 64:
							speech = String.format("%s calls the king of diamomds", player.getName());
							break;

						case 65:
							speech = String.format("%s calls the queen of diamomds", player.getName());
							break;
					}
				}
				if (speech != null) {
					textToSpeech(speech);
				}
			}
		}
	}

	//===========================================================================================
    private void handleMessageGameShouldAskForAppelRoi(Message inMessage) {

		//........................................................................
		// Get position, number of kings and advised card
		Player.PlayerPosition playerPosition = Player.PlayerPosition.getPlayerPosition(inMessage.getData().getInt("playerPositionKey"));
		int numOfRoiInDonne = inMessage.getData().getInt("numRoisKey");
		int roiAppeleCardConseillee = inMessage.getData().getInt("roiAppeleCardConseilleKey");

		//........................................................................
		// Show appel roi board
		showAppelRoiBoard(playerPosition,numOfRoiInDonne,roiAppeleCardConseillee);
		showAssistanceButton();
	}

	//===========================================================================================
    private void handleMessageGameShouldShowRoiAppele(Message inMessage) {

		//........................................................................
		// *** Get position and card
		Player.PlayerPosition playerPosition = Player.PlayerPosition.getPlayerPosition(inMessage.getData().getInt("playerPositionKey"));
		int card = inMessage.getData().getInt("cardKey");
		
		//........................................................................
		// *** Show
		showRoiAppeleIndicator(playerPosition,card);
	}

	//===========================================================================================
    private void handleMessageGameShouldShowPreneur(Message inMessage) {

		//........................................................................
		// *** Get positions and enchere
		Player.PlayerPosition playerPosition = Player.PlayerPosition.getPlayerPosition(inMessage.getData().getInt("playerPositionKey"));
		Player.PlayerPosition entameurPosition = Player.PlayerPosition.getPlayerPosition(inMessage.getData().getInt("entameurPositionKey"));
		int preneurEnchere = inMessage.getData().getInt("preneurEnchereKey");
		boolean chelemAnnonce = inMessage.getData().getBoolean("chelemAnnonceCardKey");
		
		//........................................................................
		// *** Show
		showPreneurIndicator(playerPosition,entameurPosition,preneurEnchere,chelemAnnonce);
	}

	//===========================================================================================
    private void handleMessageGameShouldHideAppelRoiBoard(Message inMessage) {

		//........................................................................
		// *** Hide table buttons
		hideAppelRoiBoard(true);
		hideAssistanceButton();
	}

	//===========================================================================================
    private void handleMessageGameShouldShowChienCards(Message inMessage) {

		//........................................................................
		// *** Should display players ready
		boolean displayPlayersReady = inMessage.getData().getBoolean("displayPlayersReadyKey");
		
		//........................................................................
		// *** Stop zoom timer
		stopZoomTimer();
		
		//........................................................................
		// *** Move all cards (from chien) to chien expand
		if (getView() != null) {
			//........................................................................
			// Get animation duration and delay
			final long chienAppearAnimationDuration;
			final long chienAppearAnimationDelay;
			long messageDelay;
			// With animations off, every duration and delay is 0, so the cards are placed and
			// flipped instantly.
			if (GameSettings.getInstance(null).mAnimateCards == false) {
				chienAppearAnimationDuration = 0;
				chienAppearAnimationDelay = 0;
				messageDelay = 0;
			}
			else {
				chienAppearAnimationDuration = 150;
				chienAppearAnimationDelay = 40;
				messageDelay = 0;
			}

			//........................................................................
			// Get cards layout
			CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
			int clubCount = cardsLayout.getChildCount();
			
			//........................................................................
			// Count hidden cards
			int hiddenCardsCount = 0;
			// The hidden cards are counted first because each card's fan slot depends on the total
			// number of hidden cards.
			for (int clubIndex=0;clubIndex<clubCount;clubIndex++) {
				CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(clubIndex);
				if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN) {
					hiddenCardsCount++;
				}
			}
			
			//........................................................................
			// Stagger card flip animations via AdditiveAnimations
			final boolean hasCardToAnimate = hiddenCardsCount > 0;

			// Move all cards to chien position
			AdditiveAnimator additiveAnimator = new AdditiveAnimator().withLayer();
			int chienExpandIndex = 0;
			// The slots are handed out from the last index down to 0 while the children are walked
			// from the end. This puts the first child in slot 0. With no hidden cards, the index
			// stays 0 and is never used.
			if (hiddenCardsCount > 0) chienExpandIndex = hiddenCardsCount - 1;
			for (int clubIndex=clubCount-1;clubIndex>=0;clubIndex--) {
				//........................................................................
				// Get the cardLayout
				final CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(clubIndex);

				//........................................................................
				// Move all hidden cards
				if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN) {
					//........................................................................
					// Compute chien expand position
					PointF chienExpandPoint = cardLayout.positionExpandEcartInProgress(chienExpandIndex,hiddenCardsCount);
					// The angle comes back in radians; multiplying by 57.295776 (degrees per
					// radian) turns it into the degrees that rotation() expects. For example,
					// 1.5708 rad becomes 90°.
					float angle = cardLayout.angleDealingExpandChien();
					float scale = cardLayout.scaleDealingExpandChien();

					//........................................................................
					// Move and flip the card
					additiveAnimator = additiveAnimator.target(cardLayout)
							// move card to chien expand position as back side
							.x(chienExpandPoint.x-GlobalVariables.getInstance().gCardWidth/2.0f).y(chienExpandPoint.y-GlobalVariables.getInstance().gCardHeight/2.0f).rotation(angle*57.295776f).scale(scale).setDuration(chienAppearAnimationDuration)
							.target(cardLayout)
							// first half of the flip
							.rotationY(270).setDuration(chienAppearAnimationDuration)
							// load front
							.then().addEndAction(new AnimationEndListener() {
								@Override
								public void onAnimationEnd(boolean canceled) {
									//........................................................................
									// Load card face
									if (getView() != null) {
										cardLayout.loadFront();
									}
								}
							})
							// second half of the flip
							.target(cardLayout).rotationY(360).setDuration(chienAppearAnimationDuration)
							// delay before animation ends
							.thenBeforeEnd(chienAppearAnimationDuration - chienAppearAnimationDelay);
					// The card's state switches to face-up chien as soon as its animation is
					// queued, not when the animation finishes. Later code that reads the position
					// sees the new value immediately.
					cardLayout.getCard().setPosition(Card.CardPosition.CARDPOSITION_ONFELT_CHIEN);

					//........................................................................
					// increase message delay
					if (GameSettings.getInstance(null).mAnimateCards) {
						// Each hidden card adds a full flip duration, even though the flips
						// overlap. For example, six hidden cards give 900 ms, so "players ready"
						// waits 900 ms and message 128 waits 1400 ms. With animations off, the
						// delay stays 0.
						messageDelay += chienAppearAnimationDuration;
					}
					chienExpandIndex--;
				}
			}
			// The animator is only started when at least one hidden card was queued on it.
			if (hasCardToAnimate) {
				additiveAnimator.start();
			}
			
			//........................................................................
			// Show players ready
			if (displayPlayersReady) {
				showPlayersReady(1,true,messageDelay);
			}
			
			//........................................................................
			// Send message delayed
			GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessageDelayed(128, 500+messageDelay);
		}
	}

	//===========================================================================================
    private void handleMessageGameShouldMoveChienCards(Message inMessage) {

		//........................................................................
		// *** Get preneur position
		Player.PlayerPosition preneurPosition = Player.PlayerPosition.getPlayerPosition(inMessage.getData().getInt("playerPositionKey"));
		
		//........................................................................
		// *** Stop zoom timer
		stopZoomTimer();
		
		//........................................................................
		// *** Move all cards (from chien) to player's position
		if (getView() != null) {
			//........................................................................
			// Get cards layout
			CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
			int clubCount = cardsLayout.getChildCount();
			
			//........................................................................
			// Set animation duration
			long duration;
			GameConsts.GameSpeed gameSpeed = GlobalVariables.getInstance().gGameManager.getGameSpeed();
			// Slow is 800 ms, fast and remote duplicate are 200 ms, and every other speed is 500
			// ms.
			switch (gameSpeed) {
				case GAMESPEED_SLOW:
					duration = 800;
					break;

				case GAMESPEED_FAST:
				case GAMESPEED_REMOTE_DUPLICATE:
					duration = 200;
					break;

				default:
					duration = 500;
					break;
			}
			// When card animation is turned off, the moves become instant whatever the game speed.
			// Message 128 then goes out with no delay.
			if (!GameSettings.getInstance(null).mAnimateCards) duration = 0;
			
			//........................................................................
			// Count clubs in chien
			int clubsInChienCount = 0;
			for (int clubIndex=0;clubIndex<clubCount;clubIndex++) {
				CardLayout  cardLayout = (CardLayout)cardsLayout.getChildAt(clubIndex);
				// Both hidden and face-up chien cards count here, since either kind can still be
				// on the felt at this step.
				if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN)||(cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_CHIEN)) {
					clubsInChienCount++;
				}
			}
			
			//........................................................................
			// Move all clubs in chien to player's position
			AdditiveAnimator   additiveAnimator = new AdditiveAnimator().withLayer();
			// The accelerating interpolator makes the cards start slowly and speed up as they
			// leave the felt.
			additiveAnimator.setInterpolator(new AccelerateInterpolator());
			boolean isAnimating = false;
			for (int clubIndex=0;clubIndex<clubCount;clubIndex++) {
				//........................................................................
				// Get card layout
				CardLayout  cardLayout = (CardLayout)cardsLayout.getChildAt(clubIndex);
				
				//........................................................................
				// Move club in chien to player's position
				if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN)||(cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_CHIEN)) {
					//........................................................................
					// Set position
					cardLayout.getCard().setPosition(Card.CardPosition.CARDPOSITION_ONFELT_PLAYERLEVEE);
					cardLayout.getCard().setLeveePlayerPosition(preneurPosition);

					//........................................................................
					// Compute chien move position
					PointF chienMovePoint = cardLayout.positionMoveChienToPlayerPosition(preneurPosition);
					float chienMove = cardLayout.angleMoveChienToPlayerPosition(preneurPosition);
					float chienScale = cardLayout.scaleMoveChienToPlayerPosition(preneurPosition);
					
					// The same centre-to-corner and radian-to-degree conversions as the chien flip
					// are applied here.
					additiveAnimator = additiveAnimator.target(cardLayout).x(chienMovePoint.x-GlobalVariables.getInstance().gCardWidth/2.0f).y(chienMovePoint.y-GlobalVariables.getInstance().gCardHeight/2.0f).rotation(chienMove*57.295776f).scale(chienScale).setDuration(duration);
					
					isAnimating = true;
				}
			}
			if (isAnimating) {
				additiveAnimator.start();
			}
			
			//........................................................................
			// *** Send message delayed
			GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessageDelayed(128,duration);
		}
	}

	//===========================================================================================
    private void handleMessageGameShouldMoveChienCardsToPlayersHand(Message inMessage) {

		//........................................................................
		// *** Get preneur position
		final Player.PlayerPosition preneurPosition = Player.PlayerPosition.getPlayerPosition(inMessage.getData().getInt("playerPositionKey"));
		
		//........................................................................
		// *** Stop zoom timer
		stopZoomTimer();
		
		//........................................................................
		// *** Raz gyro
		if (preneurPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
			// For a south preneur, the horizontal tilt offset is cleared so the rebuilt hand is
			// laid out without gyroscope shift.
			mGyroX = 0;
		}
		
		//........................................................................
		// *** Move all cards (from chien) to player's hand
		if (getView() != null) {
			//........................................................................
			// Get cards layout
			CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
			int clubCount = cardsLayout.getChildCount();
			
			//........................................................................
			// Display only donne
			int clubsCount = GlobalVariables.getInstance().gGameManager.getNumOfCardsInDonne();
			
			int playerHandIndex = 0;

			//........................................................................
			// Display donne and ecart when preneur is south
			if (preneurPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
				// When south takes, the hand fan must also make room for the ecart cards, so the
				// layout count is donne plus ecart.
				clubsCount = GlobalVariables.getInstance().gGameManager.getNumOfCardsInDonne() + GlobalVariables.getInstance().gGameManager.getNumOfCardsInEcart();
				
				//........................................................................
				// *** clubs to chien
				for (int clubIndex=0;clubIndex<clubCount;clubIndex++) {
					//........................................................................
					// *** Get card
					CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(clubIndex);
					
					//........................................................................
					// *** Move card to "ecart en cours" position
					if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN)||(cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_CHIEN)) {
						//........................................................................
						// ***  Set position
						cardLayout.getCard().setPosition(Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS);
						cardLayout.getCard().setPlayerPosition(preneurPosition);
						cardLayout.getCard().setInChien(true);
						cardLayout.showChienAtPlayerPosition(0);
					}
				}
				
				//........................................................................
				// *** Sort cards
				sortDonneEtEcartCardViews();
			}
			
			//........................................................................
			// *** Set animation durations
			long duration;
			long expandDuration;
			GameConsts.GameSpeed gameSpeed = GlobalVariables.getInstance().gGameManager.getGameSpeed();
			switch (gameSpeed) {
				case GAMESPEED_SLOW:
					duration = 800;
					break;

				case GAMESPEED_FAST:
				case GAMESPEED_REMOTE_DUPLICATE:
					duration = 200;
					break;

				default:
					duration = 500;
					break;
			}
			if (!GameSettings.getInstance(null).mAnimateCards) {
				expandDuration = 0;
				duration = 0;
			} else {
				// Fanning inside the hand uses a fixed 300 ms whatever the game speed. Only the
				// chien-to-hand moves follow the speed setting.
				expandDuration = 300;
			}
			
			//........................................................................
			// *** Move all cards in chien to player's hand
			AdditiveAnimator additiveAnimator = new AdditiveAnimator().withLayer();
			additiveAnimator.setInterpolator(new AccelerateInterpolator());
			boolean hasMovedAtLeastOneCard = false;
			for (int clubIndex=0;clubIndex<clubCount;clubIndex++) {
				//........................................................................
				// *** Get clubLayout
				CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(clubIndex);
				
				switch (cardLayout.getCard().getPosition()) {
					//........................................................................
					// *** Move card to player's hand
					case CARDPOSITION_ONFELT_CHIEN_HIDDEN:
					case CARDPOSITION_ONFELT_CHIEN: {
						// Preselection is computed for every card, but it is only applied for the
						// south preneur when preselection is turned on. Every other card ends up
						// unselected.
						boolean preselectCard = isEcartableCard(cardLayout.getCard().getValue(),preneurPosition);
						cardLayout.getCard().setSelected(false);
						if (preneurPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH ) {
							if (GameSettings.getInstance(null).mPreselectCards) {
								cardLayout.getCard().setSelected(preselectCard);
							}
						}
						
						//........................................................................
						// Compute chien move position
						PointF chienMovePoint = cardLayout.positionMoveChienToPlayerHand(preneurPosition,cardLayout.getCard().getSelected());
						float chienMove = cardLayout.angleMoveChienToPlayerHand(preneurPosition);
						float chienScale = cardLayout.scaleMoveChienToPlayerHand(preneurPosition);
						
						additiveAnimator = additiveAnimator.target(cardLayout).x(chienMovePoint.x-GlobalVariables.getInstance().gCardWidth/2.0f).y(chienMovePoint.y-GlobalVariables.getInstance().gCardHeight/2.0f).rotation(chienMove*57.295776f).scale(chienScale).setDuration(duration);

						//........................................................................
						// Set card position
						cardLayout.getCard().setPosition(Card.CardPosition.CARDPOSITION_INPLAYERHAND);
						cardLayout.getCard().setPlayerPosition(preneurPosition);
						
						hasMovedAtLeastOneCard = true;
						break;
					}
					
					//........................................................................
					// *** Move card in ecart to player's hand
					case CARDPOSITION_ONFELT_ECARTINPROGRESS: {
						boolean preselectCard = isEcartableCard(cardLayout.getCard().getValue(),preneurPosition);
						cardLayout.getCard().setSelected(false);
						if (preneurPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH ) {
							if (GameSettings.getInstance(null).mPreselectCards) {
								cardLayout.getCard().setSelected(preselectCard);
							}
						}
						
						//........................................................................
						// Compute the position in hand
						PointF expandPoint = cardLayout.positionExpandPlayerHand(cardLayout.getCard().getPlayerPosition(),playerHandIndex,clubsCount,cardLayout.getCard().getSelected(),false,mGyroX,mGyroY);
						float expandAngle = cardLayout.angleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
						float expandScale = cardLayout.scaleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
					
						additiveAnimator = additiveAnimator.target(cardLayout).x(expandPoint.x-GlobalVariables.getInstance().gCardWidth/2.0f).y(expandPoint.y-GlobalVariables.getInstance().gCardHeight/2.0f).rotation(expandAngle*57.295776f).scale(expandScale).setDuration(expandDuration);
						// The index only advances for cards placed in south's fan, so the slots
						// run 0 to clubsCount - 1 in child order.
						playerHandIndex++;
						
						//........................................................................
						// Set card positon
						cardLayout.getCard().setPosition(Card.CardPosition.CARDPOSITION_INPLAYERHAND);
						cardLayout.getCard().setPlayerPosition(preneurPosition);

						hasMovedAtLeastOneCard = true;
						break;
					}
					
					//........................................................................
					// *** Animate cards already in south preneur's hand
					case CARDPOSITION_INPLAYERHAND:
					    // Only cards already in the hand of a south preneur are re-fanned, so they
					    // make room for the chien cards. Other players' hands stay where they are.
					    if ((cardLayout.getCard().getPlayerPosition() == preneurPosition) && (cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH)) {
                            boolean preselectCard = isEcartableCard(cardLayout.getCard().getValue(),preneurPosition);
                            cardLayout.getCard().setSelected(false);
                            if (preneurPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH ) {
                                if (GameSettings.getInstance(null).mPreselectCards) {
                                    cardLayout.getCard().setSelected(preselectCard);
                                }
                            }
                            
                            //........................................................................
                            // Compute the position in hand
                            PointF expandPoint = cardLayout.positionExpandPlayerHand(cardLayout.getCard().getPlayerPosition(),playerHandIndex,clubsCount,cardLayout.getCard().getSelected(),false,mGyroX,mGyroY);
                            float expandAngle = cardLayout.angleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
                            float expandScale = cardLayout.scaleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
                            
                            additiveAnimator = additiveAnimator.target(cardLayout).x(expandPoint.x-GlobalVariables.getInstance().gCardWidth/2.0f).y(expandPoint.y-GlobalVariables.getInstance().gCardHeight/2.0f).rotation(expandAngle*57.295776f).scale(expandScale).setDuration(expandDuration);
                            playerHandIndex++;
                            
                            hasMovedAtLeastOneCard = true;
					    }
                        break;
                        
                    default:
                        break;
				}
			}
			if (hasMovedAtLeastOneCard) {
				additiveAnimator.start();
			}
			
			//........................................................................
			// *** Send message delayed
			long messageDelay;
			switch (GlobalVariables.getInstance().gGameManager.getGameSpeed()) {
				case GAMESPEED_FAST:
				case GAMESPEED_REMOTE_DIFFERE:
					messageDelay = 300;
					break;
					
				case GAMESPEED_REMOTE_DUPLICATE:
					messageDelay = 200;
					break;
					
				default:
					messageDelay = 500;
					break;
			}
		    GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessageDelayed(128,messageDelay);
		}
	}

}
