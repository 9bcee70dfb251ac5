package com.talvemex.android.jeudetarot.Game;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.talvemex.android.jeudetarot.Networking.RemotePoigneeShownCards;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class GameManager extends Thread {
	static private Handler mHandler;
	// Object used for all the UI message forwarding
	private Handler mUIHandler = null;
	// Game State
	private GameState mGameState = GameState.NotStarted;
	// Strategie Engine Object. Used by all players to decide which card they should play
	private Strategie mStrategie = null;
	// Reference on the current Partie object
	private Partie mPartie = null;
	// Number of Players in a game
	private int mNumOfPlayers = 4;
	// Game Mode
	private int mGameMode = 0;
	// Game Speed
	private GameConsts.GameSpeed mGameSpeed = GameConsts.GameSpeed.GAMESPEED_NORMAL;
	// Last played Donne
	private Donne mLastDonne = null;
	// Boolean array for the Poignee announcements
	private boolean[] mPoigneeAnnoncable = {false, false, false};
	// Flags of the cards shown in a Poignee
	private boolean[] mPoigneeShownCards;
	// Number of card in one Donne
	private int mNumOfCardsInDonne = 15;
	// Number of card in the Ecart
	private int mNumOfCardsInEcart = 3;
	// Cards and Poignee advised by the strategy
	private int mCardConseillee;
	private int mCardPlusDefavorable;
	private int mPoigneeConseillee;
	// Temporization for the RequestPlayCard
	private long mRequestPlayCardTimerTempo;
	private long mRequestPlayFirstCardTimerTempo;
	// Training mode (single player): the strategy's advice is shown with the played card
	private boolean mTrainingMode = false;
	// Player counter, Position and Index for the current Trick
	private int mPlayerCounter;
	private int mNextPlayer;
	private int mFirstPlayer;
	private boolean mFirstCard;
	
	//------------------------------------------------------------------------------------------
	// Function used to handle State machine PLI.
	//------------------------------------------------------------------------------------------
	private void handleGameStateHandlePli() {
		GameShouldSelectCardsParams gameSelectCardsParams;
		
		// Retrieve the current Donne
		mLastDonne = mPartie.lastDonne();
		// Fewer than mNumOfPlayers cards played means the current trick still needs a card;
		// otherwise the trick is scored in the else branch.
		if (mPlayerCounter < mNumOfPlayers) {
			if (mLastDonne.getNumOfPlis() == 0) {
				if (mPlayerCounter == 1) {
					hideReviewChienButton();
				}
			}
			// Check the Poignee for the current player
			if ((mLastDonne.getPoignee(mNextPlayer) == -1) && (mLastDonne.getNumOfPlis() == 0)) {
				Player currentPlayer = playerAtPosition(mPositions[mNextPlayer]);
				// Computer, disconnected and waiting players are handled by the strategy with no
				// user input.
				if ((currentPlayer.getType() == Player.PlayerType.PLAYERTYPE_COMPUTER) || 
					(!currentPlayer.getConnected()) || (currentPlayer.getWaitingPlayer())) {
					// Computer Player or Waiting Player or Remote player that got disconnected
					AnnoncePoigneeParams poigneeParams = new AnnoncePoigneeParams();
					poigneeParams.mNumOfCardsInPoignee = 0;
					int annoncePoignee = mStrategie.annoncePoignee(mLastDonne, mNextPlayer, mLastDonne.getRoiAppeleCard(), poigneeParams, true);
					// Update Poignee
					for (int i = 0; i < 22; i++) {
						mPoigneeShownCards[i] = poigneeParams.mPoigneeShownCards[i];
					}
					
					mLastDonne.setPoignee(mNextPlayer, annoncePoignee, mPoigneeShownCards);
					// Copy the shown cards for the remote players
					if ((!isSinglePlayerGame()) && (mGameMode != 1) &&
												   (mGameMode != 12) &&
												   (mGameMode != 5) &&
												   (mGameMode != 6) &&
		        								   (mGameMode != 7)) {
						RemotePoigneeShownCards remotePoigneeShownCards = new RemotePoigneeShownCards();
						for (int i = 0; i < 22; i++) {
							remotePoigneeShownCards.mCards[i] = mPoigneeShownCards[i];
						}
					}

					// Any Poignee announced?
					if (annoncePoignee >= 0) {
						// Notify the User that one Player has announced Poignee
						mGameState = GameState.DisplayPoigneePreFlight;
						setPoigneeAtPosition(mPositions[mNextPlayer], annoncePoignee, mPoigneeShownCards, false);
						if (mUIHandler != null) {
							mUIHandler.sendEmptyMessage(64);
						}
						return;
					}
				} else {
					int i;
					// Player participating in the game
					// May announce a Poignee or decide not to
					mPoigneeAnnoncable[0] = false;
					mPoigneeAnnoncable[1] = false;
					mPoigneeAnnoncable[2] = false;
					// Card 21 is counted with the atout cards
					int playerAtoutCards = mStrategie.numOfPlayerAtoutCards(mLastDonne, mNextPlayer);
					if (mStrategie.hasPlayerGotCard(mLastDonne, mNextPlayer, 21)) {
						playerAtoutCards++;
					}
					
					// Levels 0, 1 and 2 need growing numbers of atouts. Reaching a level makes it
					// and every lower level announceable.
					if (playerAtoutCards >= mStrategie.getPoigneesAtouts(0, mNumOfPlayers)) {
						// Minimum Poignee size reached
						mPoigneeAnnoncable[0] = true;
						if (playerAtoutCards >= mStrategie.getPoigneesAtouts(2, mNumOfPlayers)) {
							mPoigneeAnnoncable[1] = true;
							mPoigneeAnnoncable[2] = true;
						} else if (playerAtoutCards >= mStrategie.getPoigneesAtouts(1, mNumOfPlayers)) {
							mPoigneeAnnoncable[1] = true;
						}
						// Call strategy to decide which Poignee the player should announce
						AnnoncePoigneeParams poigneeParams = new AnnoncePoigneeParams();
						poigneeParams.mNumOfCardsInPoignee = 0;
						mPoigneeConseillee = mStrategie.annoncePoignee(mLastDonne, mNextPlayer, mLastDonne.getRoiAppeleCard(), poigneeParams, true);
						for (i = 0; i < 22; i++) {
							mPoigneeShownCards[i] = poigneeParams.mPoigneeShownCards[i];
						}
						int[] poignees = new int[3];
						poignees[0] = poignees[1] = poignees[2] = 0;
						for (i = 0; i <= 2; i++) {
							poignees[i] = mStrategie.getPoigneesAtouts(i, mNumOfPlayers);
						}
						// Display all possible Poignees and wait for User action
						if (currentPlayer.getLocal()) {
							waitPlayerPoigneeAtPosition(mPositions[mNextPlayer], mPoigneeAnnoncable, mPoigneeConseillee, mPoigneeShownCards, poignees);
							if (mUIHandler != null) {
								mUIHandler.sendEmptyMessage(64);
							}
						} else {
							RemotePoigneeShownCards remotePoigneeShownCards = new RemotePoigneeShownCards();
							for (i = 0; i < 22; i++) {
								remotePoigneeShownCards.mCards[i] = mPoigneeShownCards[i];
							}
						}
					}
				}
			}
			
			// Check the Entameur
			if (mLastDonne.getNumOfPlis() == 1) {
				hideEntameur();
			} else if (mLastDonne.getNumOfPlis() >= (mNumOfCardsInDonne - 3)) {
				if (mUIHandler != null) {
					mUIHandler.sendEmptyMessage(95);
				}
			}
			Player currentPlayer = playerAtPosition(mPositions[mNextPlayer]);
			
			// Check if Computer Player or Waiting Player
			// Has current Player left the game ?
			if ((currentPlayer.getType() == Player.PlayerType.PLAYERTYPE_COMPUTER) || 
				(!currentPlayer.getConnected()) || (currentPlayer.getWaitingPlayer())) {
				int numOfPlis = mLastDonne.getNumOfPlis();
				// Update Strategie with the current Donne
				mStrategie.actualize(mLastDonne, numOfPlis, mNextPlayer, mFirstPlayer, mLastDonne.getRoiAppelePlayer());
				String help = new String();
				// Ask Strategie which card the Player should play
				int cardAJouer = mStrategie.playCard(mLastDonne, numOfPlis, mNextPlayer, mFirstPlayer, mLastDonne.getRoiAppeleCard(), mLastDonne.getRoiAppelePlayer(), false, help);
				
				String helpMessage = new String();
				// Training Mode : show the Strategie's help (only for 3 or 4 players)
				if ((isSinglePlayerGame()) && (help.length() > 0) && (mNumOfPlayers != 5) && (mTrainingMode)) {
					helpMessage = help;
				}
				// Update Current Donne with played card
				mLastDonne.setPliCard(mNextPlayer, numOfPlis, cardAJouer);
				// If 5 Players and Roi Appele has not been played yet
				if ((mNumOfPlayers == 5) && (mLastDonne.getRoiAppelePlayer() == -1) && (cardAJouer == mLastDonne.getRoiAppeleCard())) {
					// Roi Appele is played : save game and display information
					mLastDonne.setRoiAppelePlayer(mNextPlayer);
					showRoiAppeleAtPosition(mPositions[mNextPlayer], mLastDonne.getRoiAppeleCard());
				}
				
				mLastDonne.setIsCardPlayed(cardAJouer, true);
				// Update Donne Statistics
				mLastDonne.statistics(mGameState);
							
				// Update User Interface by displaying the Trick's played Card
				if (mUIHandler != null) {
					Message message = mUIHandler.obtainMessage();
					if (message != null) {
						Bundle data = new Bundle();
						data.putInt("playerPositionKey", mPositions[mNextPlayer].getValue());
						data.putInt("cardKey", cardAJouer);
						data.putString("helpMessageKey", helpMessage);
						data.putInt("helpMessageKey", mNumOfPlayers);
						message.setData(data);
						message.what = 25;
						mUIHandler.sendMessage(message);
					}
				}
				
				isSinglePlayerGame();
				// Next player
				mNextPlayer++;
				if (mNextPlayer >= mNumOfPlayers) {
					mNextPlayer = 0;
				}
				mPlayerCounter++;
				// Send message to move to the next player
				long counterEndDelay = 500;
				// Test mode always uses 100 ms, whatever the game speed.
				if (!GlobalVariables.getInstance().TESTMODE) {
					switch (mGameSpeed) {
					case GAMESPEED_FAST:
					case GAMESPEED_REMOTE_DIFFERE:
						counterEndDelay = 200;
						break;
					case GAMESPEED_REMOTE_DUPLICATE:
						counterEndDelay = 100;
						break;
					default:
						counterEndDelay = 500;
						break;
					}
				} else {
					counterEndDelay = 100;
				}
				if (mHandler != null) {
					// Message 128 re-enters this state machine after the delay to handle the next
					// player.
					mHandler.sendEmptyMessageDelayed(128, counterEndDelay);
				}
			} else {
				int numOfPlis = mLastDonne.getNumOfPlis();
				// Update Strategie with the current Donne
				mStrategie.actualize(mLastDonne, numOfPlis, mNextPlayer, mFirstPlayer, mLastDonne.getRoiAppelePlayer());
				
				String help = new String();
				// Ask Strategie which card the Player should play
				mCardConseillee = mStrategie.playCard(mLastDonne, numOfPlis, mNextPlayer, mFirstPlayer, mLastDonne.getRoiAppeleCard(), 
						                              mLastDonne.getRoiAppelePlayer(), false, help);
				String helpMessage = new String();
				// The same strategy call with true returns the least favourable card; it is kept
				// together with the advised card.
				mCardPlusDefavorable = mStrategie.playCard(mLastDonne, numOfPlis, mNextPlayer, mFirstPlayer, mLastDonne.getRoiAppeleCard(), mLastDonne.getRoiAppelePlayer(), true, null);
				NumOfPlayableCardsParams playableCardsParams = new NumOfPlayableCardsParams();
				int numOfPlayableCards = mStrategie.numOfPlayableCards(mLastDonne, numOfPlis, mNextPlayer, mFirstPlayer, mLastDonne.getRoiAppeleCard(), playableCardsParams);
				// On the last trick only one card is left, so the advised card is played without
				// waiting for the player.
				if (numOfPlis == (mNumOfCardsInDonne - 1)) {
					// Last Trick : the advised card is played automatically
					mLastDonne.setPliCard(mNextPlayer, numOfPlis, mCardConseillee);
					// If 5 Players and Roi Appele has not been played yet
					if ((mNumOfPlayers == 5) && (mLastDonne.getRoiAppelePlayer() == -1) && (mCardConseillee == mLastDonne.getRoiAppeleCard())) {
						// Roi Appele is played : save game and display information
						mLastDonne.setRoiAppelePlayer(mNextPlayer);
						showRoiAppeleAtPosition(mPositions[mNextPlayer], mLastDonne.getRoiAppeleCard());
					}
					
					// Update Current Donne with played card
					mLastDonne.setIsCardPlayed(mCardConseillee, true);
					// Update Donne Statistics
					mLastDonne.statistics(mGameState);
					
					// Update User Interface by displaying the Trick's played Card
					if (mUIHandler != null) {
						Message message = mUIHandler.obtainMessage();
						Bundle data = new Bundle();
						data.putInt("playerPositionKey", mPositions[mNextPlayer].getValue());
						data.putInt("cardKey", mCardConseillee);
						data.putString("helpMessageKey", helpMessage);
						data.putInt("helpMessageKey", mNumOfPlayers);
						message.setData(data);
						message.what = 25;
						mUIHandler.sendMessage(message);
					}
					
					isSinglePlayerGame();
					// Next player
					mNextPlayer++;
					if (mNextPlayer >= mNumOfPlayers) {
						mNextPlayer = 0;
					}
					mPlayerCounter++;
					// Send message to move to the next player
					long counterEndDelay = 500;
					if (!GlobalVariables.getInstance().TESTMODE) {
						switch (mGameSpeed) {
						case GAMESPEED_FAST:
						case GAMESPEED_REMOTE_DIFFERE:
							counterEndDelay = 200;
							break;
						case GAMESPEED_REMOTE_DUPLICATE:
							counterEndDelay = 100;
							break;
						default:
							counterEndDelay = 500;
							break;
						}
					} else {
						counterEndDelay = 100;
					}
					if (mHandler != null) {
						mHandler.sendEmptyMessageDelayed(128, counterEndDelay);
					}
				} else {
					// First card of a player who may announce a Poignee
					if (mLastDonne.getNumOfPlis() == 0) {
						int playerAtoutCards = mStrategie.numOfPlayerAtoutCards(mLastDonne, mNextPlayer);
						if (mStrategie.hasPlayerGotCard(mLastDonne, mNextPlayer, 21)) {
							playerAtoutCards++;
						}
						if (playerAtoutCards >= mStrategie.getPoigneesAtouts(0, mNumOfPlayers)) {
							mFirstCard = true;
						}
					}
					if (currentPlayer.getLocal()) {
						// Wait for the local player's selection
						mGameState = GameState.HandlePliWaitSelection;
						displayHelpMessage(GameConsts.HelpMessage.PlayCard, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
						// Network games start a 5-second user timer; single-player games start a
						// timer only in test mode, with no extra delay.
						if (!isSinglePlayerGame()) {
							if ((mGameMode != 1) && (mGameMode != 12) && (mGameMode != 5) &&
								(mGameMode != 6) && (mGameMode != 7)) {
								// Game modes 1, 12, 5, 6 and 7 skip the remote help broadcast but
								// still start the timer.
								sendHelpMessageToAllButOneClient(GameConsts.HelpMessage.WaitingForPlayCard, currentPlayer.getPeerID(), mNextPlayer, true,
										mFirstCard ? mRequestPlayFirstCardTimerTempo : mRequestPlayCardTimerTempo);
							}
							startUserTimer(3, mFirstCard ? mRequestPlayFirstCardTimerTempo : mRequestPlayCardTimerTempo, 5000L, mPositions[mNextPlayer]);
						} else if (GlobalVariables.getInstance().TESTMODE) {
							startUserTimer(3, mFirstCard ? mRequestPlayFirstCardTimerTempo : mRequestPlayCardTimerTempo, 0L, mPositions[mNextPlayer]);
						}
						if (mUIHandler != null) {
							mUIHandler.sendEmptyMessage(75);
						}
						// Ask the UI to let the player select one of the playable cards
						if ((numOfPlayableCards > 0) && (mUIHandler != null)) {
							Message message = mUIHandler.obtainMessage();
							if (message != null) {
								gameSelectCardsParams = new GameShouldSelectCardsParams();
								gameSelectCardsParams.mPlayerPosition = mPositions[mNextPlayer];
								gameSelectCardsParams.mNumOfPlayableCards = numOfPlayableCards;
								// Only the first numOfPlayableCards entries are copied; the UI is
								// not asked to select when there are none.
								for (int i = 0; i < numOfPlayableCards; i++) {
									gameSelectCardsParams.mCards[i] = playableCardsParams.mCards[i];
								}
								message.obj = gameSelectCardsParams;
								message.what = 87;
								mUIHandler.sendMessage(message);
							}
						}
					} else if (!isSinglePlayerGame()) {
						// Wait for remote player user interaction
						mGameState = GameState.HandlePliWaitRemoteSelection;
						displayHelpMessage(GameConsts.HelpMessage.WaitingForPlayCard, mPositions[mNextPlayer]);
						sendHelpMessageToAllButOneClient(GameConsts.HelpMessage.WaitingForPlayCard, currentPlayer.getPeerID(), mNextPlayer, true,
								mFirstCard ? mRequestPlayFirstCardTimerTempo : mRequestPlayCardTimerTempo);
						startUserTimer(3, mFirstCard ? mRequestPlayFirstCardTimerTempo : mRequestPlayCardTimerTempo, 5000L, mPositions[mNextPlayer]);
					}
				}
			}
		}	else {
			// Trick is complete. Determine the winner, who becomes the new first player.
			mGameState = GameState.NextPli;
			VainqueurPliParams params = new VainqueurPliParams();
			// The trick winner becomes both the next and the first player, so the counting below
			// credits points to mFirstPlayer as the winner of this trick.
			mNextPlayer = mStrategie.vainqueurPli(mLastDonne, mLastDonne.getNumOfPlis(), mFirstPlayer, params);
			mFirstPlayer = mNextPlayer;
			showVainqueurPliAtPosition(mPositions[mNextPlayer]);
			isSinglePlayerGame();
			// Last Trick with card 21 : check whether the attack has won all the previous tricks
			boolean allTricksWon = false;
			if (mLastDonne.getNumOfPlis() == (mNumOfCardsInDonne - 1)) {
				for (int i = 0; i < mNumOfPlayers; i++) {
					if (mLastDonne.getPliCard(i, mLastDonne.getNumOfPlis()) == 21) {
						int winner = mLastDonne.getDonneur() + 1;
						if (winner >= mNumOfPlayers) {
							winner = 0;
						}
						allTricksWon = true;
						// Replays every trick except the last two, starting from the player after
						// the dealer, to see whether the attack side won each one; the winner of
						// each replayed trick leads the next.
						for (int pli = 0; pli < (mNumOfCardsInDonne - 2); pli++) {
							winner = mStrategie.vainqueurPli(mLastDonne, pli, winner, params);

							if (mNumOfPlayers == 5) {
								if ((winner != mLastDonne.getPreneur()) && (winner != mLastDonne.getRoiAppelePlayer())) {
									allTricksWon = false;
									break;
								}
							} else {
								if (winner != mLastDonne.getPreneur()) {
									allTricksWon = false;
									break;
								}
							}
						}
						// The last trick goes to the holder of card 21 only if every replayed
						// trick went to the attack and the last replayed winner is that same
						// player.
						if (allTricksWon && (winner == i)) {
							mNextPlayer = i;
							mFirstPlayer = i;
						}
						break;
					}
				}
			}
			
			if (allTricksWon) {
				if (mUIHandler != null) {
					mUIHandler.sendEmptyMessage(70);
				}
			}
			// Count the points of the cards of the Trick
			for (int i = 0; i < mNumOfPlayers; i++) {
				// Retrieve card played by current player
				int card = mLastDonne.getPliCard(i, mLastDonne.getNumOfPlis());
				
				if (card == 21) {
					if (mLastDonne.getNumOfPlis() == (mNumOfCardsInDonne-1)) {
						// Last Trick - Account for the Trick winner
						mLastDonne.setPlayerPoints(mFirstPlayer, mLastDonne.getPlayerPoints(mFirstPlayer)+mStrategie.getCardValue(21));
						if (mFirstPlayer == mLastDonne.getPreneur()) {
							mLastDonne.setPreneurContrat(mLastDonne.getPreneurContrat()+1);
							// Card 20 played by the winner in the second-to-last trick, after all
							// tricks were won, is recorded as a successful Petit au Bout.
							if (allTricksWon && (i == mFirstPlayer) && (mLastDonne.getPliCard(i, mNumOfCardsInDonne - 2) == 20)) {
								mLastDonne.setPetitAuBout(true, true);
								mLastDonne.setPetitAuBoutPlayer(i);
								if (mUIHandler != null) {
									mUIHandler.sendEmptyMessage(66);
								}
							}
						}
						if (!allTricksWon) {
							if (mUIHandler != null) {
								mUIHandler.sendEmptyMessage(67);
							}
						}
					} else {
						// Card 21 stays with its player, who gives card 19's value to the Trick winner
						mLastDonne.setPlayerPoints(i, mLastDonne.getPlayerPoints(i)+mStrategie.getCardValue(21)-mStrategie.getCardValue(19));
						mLastDonne.setPlayerPoints(mFirstPlayer, mLastDonne.getPlayerPoints(mFirstPlayer) + mStrategie.getCardValue(19));
						if (i == mLastDonne.getPreneur()) {
							mLastDonne.setPreneurContrat(mLastDonne.getPreneurContrat()+1);
						}
					}
				} else {
					// Regular card : count the card points for the Trick winner
					mLastDonne.setPlayerPoints(mFirstPlayer, mLastDonne.getPlayerPoints(mFirstPlayer)+mStrategie.getCardValue(card));
				}
				
				// Card 20 won by the other side
				if ((card == 20) && (((mNumOfPlayers != 5) && (i == mLastDonne.getPreneur()) && (mFirstPlayer != mLastDonne.getPreneur())) ||
						((mNumOfPlayers == 5) && ((i == mLastDonne.getPreneur()) || (i == mLastDonne.getRoiAppelePlayer()))
								&& (mFirstPlayer != mLastDonne.getPreneur()) && (mFirstPlayer != mLastDonne.getRoiAppelePlayer())) ||
						((mNumOfPlayers != 5) && (i != mLastDonne.getPreneur()) && (mFirstPlayer == mLastDonne.getPreneur())) ||
						((mNumOfPlayers == 5) && (i != mLastDonne.getPreneur()) && (i != mLastDonne.getRoiAppelePlayer())
								&& ((mFirstPlayer == mLastDonne.getPreneur()) || (mFirstPlayer == mLastDonne.getRoiAppelePlayer()))))
						&& ((mNumOfPlayers != 5) || (mLastDonne.getRoiAppelePlayer() != -1))) {
					if (mUIHandler != null) {
						mUIHandler.sendEmptyMessage(65);
						Message message = mUIHandler.obtainMessage();
						Bundle data = new Bundle();
						data.putInt("playerPositionKey", mPositions[mFirstPlayer].getValue());
						message.setData(data);
						message.what = 74;
						mUIHandler.sendMessage(message);
					}
				}
				
				// If 5 Players and Roi Appele has not been played yet
				if ((mNumOfPlayers == 5) && (card == mLastDonne.getRoiAppeleCard()) && (card != -1) && (mLastDonne.getRoiAppelePlayer() == -1)) {
					mLastDonne.setRoiAppelePlayer(i);
					showRoiAppeleAtPosition(mPositions[i], mLastDonne.getRoiAppeleCard());
				}
				
				// Cards 0 and 20 won by the taker each add one to the contract count. With card 21
				// counted above, this gives the number of bouts held by the taker.
				if ((mFirstPlayer == mLastDonne.getPreneur()) && ((card == 0) || (card == 20))) {
					mLastDonne.setPreneurContrat(mLastDonne.getPreneurContrat()+1);
				}
				
				// Update Petit au Bout status : succeeds when the Trick is won by the player's side
				if ((mLastDonne.getNumOfPlis() == (mNumOfCardsInDonne-1)) && (card == 20)) {
					boolean bout;
					if (mNumOfPlayers == 5) {
						if ((i != mLastDonne.getPreneur()) && (i != mLastDonne.getRoiAppelePlayer())) {
							bout = ((mFirstPlayer != mLastDonne.getPreneur()) && (mFirstPlayer != mLastDonne.getRoiAppelePlayer()));
						} else {
							bout = ((mFirstPlayer == mLastDonne.getPreneur()) || (mFirstPlayer == mLastDonne.getRoiAppelePlayer()));
						}
					} else if (i == mLastDonne.getPreneur()) {
						bout = (mFirstPlayer == mLastDonne.getPreneur());
					} else {
						bout = (mFirstPlayer != mLastDonne.getPreneur());
					}
					mLastDonne.setPetitAuBout(true, bout);
					mLastDonne.setPetitAuBoutPlayer(i);
					if (bout) {
						if (mUIHandler != null) {
							mUIHandler.sendEmptyMessage(66);
						}
					}
				}
			}
			
			// Update game progress data
			for (int i = 0; i < mNumOfPlayers; i++) {
				mLastDonne.setPlayerPliPoints(i, mLastDonne.getNumOfPlis(), mLastDonne.getPlayerPoints(i));
			}
			// Display the Trick Scoring Information
			int pointsAttack = 0;
			int pointsDefense = 0;
			if (mLastDonne.getPreneur() >= 0) {
				for (int i = 0; i < mNumOfPlayers; i++) {
					// With 5 players the called king's player is counted with the attack; with 3
					// or 4, only the taker is.
					if ((i != mLastDonne.getPreneur()) && 
				        ((mNumOfPlayers != 5) || (i != mLastDonne.getRoiAppelePlayer()))) {
						pointsDefense += mLastDonne.getPlayerPoints(i);
					} else {
						pointsAttack += mLastDonne.getPlayerPoints(i);
					}
				}
				// Also count the cards from the Ecart
				if ((mLastDonne.getPreneurEnchere() < 3) && (mLastDonne.getPreneur() == 0)) {
					for (int i = 0; i < mNumOfCardsInEcart; i++) {
						int card = mLastDonne.getEcartCard(i);
						pointsAttack += mStrategie.getCardValue(card);
					}
				}
			}
			// Show points information
			if (mUIHandler != null) {
				Message message = mUIHandler.obtainMessage();
				Bundle data = new Bundle();
				data.putInt("attPointsKey", pointsAttack);
				data.putInt("defPointsKey", pointsDefense);
				data.putInt("attBoutsKey", mLastDonne.getPreneurContrat());
				message.setData(data);
				message.what = 88;
				mUIHandler.sendMessage(message);
			}
			// Scoring ends by waiting for a tap before the next trick.
			waitPlayerTapAction();
		}
	}
}
