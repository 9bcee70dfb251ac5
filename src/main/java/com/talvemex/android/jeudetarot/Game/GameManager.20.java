package com.talvemex.android.jeudetarot.Game;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketEcartReply;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketPlayCardReply;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketPoigneeReply;
import com.talvemex.android.jeudetarot.Networking.RemotePoigneeShownCards;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import java.util.Random;

/**
 * Drives a tarot game as a state machine: every reply handler checks mGameState first and drops
 * input that arrives in the wrong state, so a late or repeated tap from the UI cannot advance the
 * game twice.
 */
public class GameManager extends Thread {

    /**
     * Only a host running a single-player game starts a partie here; on a client or in a
     * multiplayer game the call does nothing.
     */
    public void nouvellePartie() {
        if (mIsServer == true) {
            if (isSinglePlayerGame() == true) {
                mResumeLocalGame = false;
                // Every mode except 1 picks a random first dealer in 0..mNumOfPlayers-1; mode 1
                // takes the dealer from duplicateModeDonneur(0) so every replay of the deal starts
                // from the same seat.
                if (mGameMode != 1) {
                    Random rnd = new Random();
                    mDonneurInitial = rnd.nextInt(mNumOfPlayers);
                    mPartie.nouvellePartie(mDonneurInitial, mNumOfDonnesInPartie);
                    mPartie.setDonneur(mDonneurInitial);
                } else {
                    mPartie.nouvellePartie(mPartie.duplicateModeDonneur(0), mNumOfDonnesInPartie);
                    mPartie.setDonneur(mPartie.duplicateModeDonneur(0));
                }

                // In mode 1 a copy of the partie is kept right after it is created, before any
                // donne is played.
                if (mGameMode == 1) {
					mDuplicatePartie = new Partie(mPartie);
                }

                // Two messages (what 1, then what 4) carry the same donne count; their order is
                // kept because the handler processes them in the order sent.
                if (mUIHandler != null) {
                    Message messDonne = mUIHandler.obtainMessage();
                    if (messDonne != null) {
                        Bundle messageBundle = new Bundle();
                        messageBundle.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
                        messDonne.setData(messageBundle);
                        messDonne.what = 1;
                        mUIHandler.sendMessage(messDonne);
                    }

                    Message messDraws = mUIHandler.obtainMessage();
                    if (messDraws != null) {
                        Bundle messageBundle = new Bundle();
                        messageBundle.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
                        messDraws.setData(messageBundle);
                        messDraws.what = 4;
                        mUIHandler.sendMessage(messDraws);
                    }
                }

                // Pass counters are cleared before beginGame() so a new partie never inherits
                // passes from the previous one; the array has 5 slots, enough for the largest
                // table.
                mNumOfPasseConsecutifs = 0;
                for (int i = 0; i < mNumOfPlayers; i++)
                    mNumOfPlayerPasseConsecutifs[i] = 0;

                mDuplicateDonneResultsReceived = false;
                mWaitingForNextDonne = false;

                beginGame();
            }
        }
    }

    public void quitGameWithReason(Message message) {
        quitGameWithReason(GameConsts.QuitReason.getQuitReason(message.getData().getInt("quitReasonKey")));
    }

    private long mRequestPlayCardTimerTempo;
    private long mRequestPlayFirstCardTimerTempo;

	private Handler mUIHandler = null;
    private int mPlayerCounter;
    private int mNextPlayer;
    private int mFirstPlayer;
    private boolean mFirstCard;
    private int mCardSelected;
    private int mPoigneePlayer;
	private int mPoigneeConseillee;

    private int mDonneurInitial = 0;

    private Partie mDuplicatePartie = null;

    /**
     * Five slots, one per seat at a five-player table; only the first mNumOfPlayers are used.
     */
    private int[] mNumOfPlayerPasseConsecutifs = {0, 0, 0, 0, 0};
    private int mNumOfPasseConsecutifs = 0;

    private boolean mWaitingForNextDonne = false;

	private static Handler mHandler;
    private GameState mGameState = GameState.NotStarted;

	private boolean mIsServer = true;

    private Strategie mStrategie = null;
    private int mLocalTableUniqueId = 0;
	private boolean mIsSpectator = false;

    private Partie mPartie = null;
    private int mNumOfCardsInDonne = 15;
    private int mNumOfCardsInEcart = 3;
    private int mNumOfPlayers = 4;
    private int mGameMode = 0;
    private GameConsts.GameSpeed mGameSpeed = GameConsts.GameSpeed.GAMESPEED_NORMAL;
    /**
     * A partie lasts 16 donnes, or 1000 when TESTMODE is on so automated runs play many deals in
     * one partie.
     */
    private int mNumOfDonnesInPartie = GlobalVariables.getInstance().TESTMODE ? 1000 : 16;
    private Donne mLastDonne = null;
    private int mDonneEtEcartCard[];
    private int mDonneEtEcartCardIndex[];
    private boolean mDonneEtEcartSelected[];
    private boolean mPoigneeAnnoncable[] = {false, false, false};
    private boolean mPoigneeShownCards[];

    private Boolean mResumeLocalGame;
    private boolean mDuplicateDonneResultsReceived = false;

    /**
     * Commits the preneur's choice of ecart. It is ignored for spectators and outside the four
     * ecart-selection states, so a second confirmation cannot rebuild the hand.
     */
    private void acceptEcartReply(boolean withChelem, boolean directConfirm) {
        if (mIsSpectator == true)
            return;

        if ((mGameState != GameState.SelectEcartWaitSelectionPreFlight)
                && (mGameState != GameState.SelectEcartWaitSelection)
                && (mGameState != GameState.SelectEcartWaitRemoteSelectionPreFlight)
                && (mGameState != GameState.SelectEcartWaitRemoteSelection))
            return;

        stopUserTimer();
        hideHelpMessage();

        // preneur must be set on the last donne before this point; it indexes both the hand and
        // mPositions.
        mLastDonne = mPartie.lastDonne();
        int preneur = mLastDonne.getPreneur();

        //copy the cards in the donne
        int indexDonneCard = 0;
        int indexEcartCard = 0;
        // The UI array holds mNumOfCardsInDonne + mNumOfCardsInEcart cards (15 + 3 = 18 by
        // default). Unselected cards refill the hand in order, selected ones fill the ecart; the
        // two bounds checks stop extra selections from overflowing either side.
        for (int index = 0; index < (mNumOfCardsInDonne + mNumOfCardsInEcart); index++) {
            if (mDonneEtEcartSelected[index] == false) {
                //the card will stay in the preneur's hand
                if (indexDonneCard < mNumOfCardsInDonne) {
                    mLastDonne.setCardIndex(preneur, indexDonneCard, indexDonneCard);
                    mLastDonne.setCard(preneur, indexDonneCard++, mDonneEtEcartCard[index]);
                }
            } else {
                //the card is part of the ecart
                if (indexEcartCard < mNumOfCardsInEcart) {
                    mLastDonne.setEcartCard(indexEcartCard++, mDonneEtEcartCard[index]);
                }
            }
        }

        //sort preneur's hand
        mLastDonne.sortPlayerCardsIndexes(preneur, 0, mNumOfCardsInDonne - 1);

        //Initialize the Chelem annonce for this player
        mLastDonne.setChelemAnnonce(withChelem);

        //flush the Ui Hand
        for (int index = 0; index < mNumOfCardsInDonne; index++) {
            // Copies the sorted hand back into the UI arrays so the displayed order matches the
            // donne's card indexes.
            mDonneEtEcartCard[index] =
                    mLastDonne.getCard(preneur, index);
            mDonneEtEcartCardIndex[index] =
                    mLastDonne.getCardIndex(preneur, index);
        }

        // The host moves straight to InitPli and tells the UI (what 22) to start the first pli at
        // the preneur's seat.
        if (mIsServer == true) {
            //if I am the host
			isSinglePlayerGame();
            mGameState = GameState.InitPli;

            //update the ui... (22: start pli)
            if (mUIHandler != null) {
                Message message = mUIHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putInt("playerPositionKey", mPositions[preneur].getValue());
                message.setData(b);
                message.what = 22;
                mUIHandler.sendMessage(message);
            }
        } else { //if I am a client
            // Modes 2-4 hand play to the server: the state becomes HandleRemotePli and the kept
            // hand and ecart are sent in one packet. Modes 5, 6, 7 and 12 change nothing here.
            switch (mGameMode) {
                case 1:
                    mGameState = GameState.InitPli;
                    //update the ui...
                    if (mUIHandler != null) {
                        //send the update to Ui
                        Message message = mUIHandler.obtainMessage();
                        if (message != null) {
                            Bundle b = new Bundle();
                            b.putInt("playerPositionKey", mPositions[preneur].getValue());
                            message.setData(b);
                            message.what = 22;
                            mUIHandler.sendMessage(message);
                        }
                    }
                    break;
                case 2:
                case 3:
                case 4:
                    mGameState = GameState.HandleRemotePli;
                    //send info to server
                    int[] cardList = new int[24];
                    for (int i = 0; i < mNumOfCardsInDonne; i++) {
                        cardList[i] = mLastDonne.getCard(preneur, i);
                    }
                    int[] ecartList = new int[6];
                    for (int i = 0; i < mNumOfCardsInEcart; i++) {
                        ecartList[i] = mLastDonne.getEcartCard(i);
                    }

                    GSPacketEcartReply gsPacketEcartReply =
                            new GSPacketEcartReply(mLocalTableUniqueId, preneur, false, cardList,
                                    ecartList, mLastDonne.getChelemAnnonce());
                    if (GlobalVariables.getInstance().gSessionManager != null)
                        GlobalVariables.getInstance().gSessionManager.sendGSPacket(gsPacketEcartReply);

                    //update the ui...
					if (mUIHandler != null) {
						//send the update to Ui
						Message message = mUIHandler.obtainMessage();
						if (message != null) {
							Bundle b = new Bundle();
							b.putInt("playerPositionKey", mPositions[preneur].getValue());
							message.setData(b);
							message.what = 22;
							mUIHandler.sendMessage(message);
						}
					}
                    break;
                case 5:
                case 6:
                case 7:
                case 12:
                    break;
                default:
                    mGameState = GameState.InitPli;
                    //update the ui...
                    if (mUIHandler != null) {
                        //send the update to Ui
                        Message message = mUIHandler.obtainMessage();
                        if (message != null) {
                            Bundle b = new Bundle();
                            b.putInt("playerPositionKey", mPositions[preneur].getValue());
                            message.setData(b);
                            message.what = 22;
                            mUIHandler.sendMessage(message);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Plays a card for mNextPlayer. With dryRun true it only reports whether the card could be
     * played and changes no state; the invalid-card notice (what 71) is also sent only when dryRun
     * is false.
     */
    private boolean playCardReply(int cardKey, Player.PlayerPosition position, boolean dryRun, boolean animation) {
        if (mIsSpectator == true)
            return false;

        if ((mGameState != GameState.HandlePliWaitSelection) && (mGameState != GameState.HandlePliWaitRemoteSelection))
            return false;


        mLastDonne = mPartie.lastDonne();
        int plisNumber = mLastDonne.getNumOfPlis();

        if (mStrategie.isPlayableCard(mLastDonne, plisNumber, cardKey, mNextPlayer, mFirstPlayer, mLastDonne.getRoiAppeleCard()) == false) {
			//71: invalid card notification
			if (dryRun == false)
				mUIHandler.sendEmptyMessage(71);
			return false;
		}

		//discard invalid card (already played during the pli)
        if (mLastDonne.getIsCardPlayed(cardKey) == true)
			return false;

        //no problem... both the card can be played and it was tapped...
        if (dryRun == true)
            return true;

        //card selected
        stopUserTimer();
		hideHelpMessage();

        // The card is recorded before the next player is chosen, so mNextPlayer still names the
        // player who played it.
        mLastDonne.setPliCard(mNextPlayer, plisNumber, cardKey);
        // At five players the called king's holder becomes known when the card is played; the -1
        // check makes this happen only once.
        if (mNumOfPlayers == 5) {
            if (mLastDonne.getRoiAppelePlayer() == -1) {
                if (cardKey == mLastDonne.getRoiAppeleCard()) {
                    mLastDonne.setRoiAppelePlayer(mNextPlayer);
                    showRoiAppeleAtPosition(mPositions[mNextPlayer], mLastDonne.getRoiAppeleCard());
                }
            }
        }
		mLastDonne.setIsCardPlayed(cardKey, true);
		mLastDonne.statistics(mGameState);

		// The poignee board is shown only during the first pli and is hidden once its first card
		// is played.
		if (plisNumber == 0)
			hidePoigneesBoard();

        //Display played card
		String helpMessage = new String();
        if (mUIHandler != null)
        {
			Message message = mUIHandler.obtainMessage();
			if (message != null) {
				Bundle b = new Bundle();
				b.putInt("playerPositionKey", mPositions[mNextPlayer].getValue());
				b.putInt("cardKey", cardKey);
				b.putString("helpMessageKey", helpMessage);
                // Both puts use the key "helpMessageKey", so the int mNumOfPlayers replaces the
                // help string in the bundle.
                b.putInt("helpMessageKey", mNumOfPlayers);
                message.setData(b);
				message.what = 25;
				mUIHandler.sendMessage(message);
			}

            if (animation == true)
                mUIHandler.sendEmptyMessage(72);
		}

        if (mNumOfPlayers == 5) {
            if (mLastDonne.getRoiAppeleCard() != -1) {
                if (cardKey == mLastDonne.getRoiAppeleCard()) {
                    if (mLastDonne.getRoiAppelePlayer() == -1) {
                        mLastDonne.setRoiAppelePlayer(mNextPlayer);
                        showRoiAppeleAtPosition(mPositions[mNextPlayer], mLastDonne.getRoiAppeleCard());
                    }
                }
            }
        }

		mCardSelected = -1;

		long timerTempo = 500;

		// The host advances the turn itself, wrapping past the last seat to 0 (with 4 players: 3
		// -> 0), and schedules message 128 on mHandler to handle the pli after timerTempo ms.
		if (mIsServer == true) {
			isSinglePlayerGame();
			mNextPlayer++;
			if (mNextPlayer >= mNumOfPlayers)
				mNextPlayer = 0;
			mPlayerCounter++;

			mFirstCard = false;
			mGameState = GameState.HandlePli;

			// Slow play waits 500 ms before the pli is handled; normal and fast wait 100 ms, and
			// TESTMODE always waits 100 ms.
			if (!GlobalVariables.getInstance().TESTMODE) {
				switch (mGameSpeed) {
					case GAMESPEED_SLOW:
						timerTempo = 500;
						break;
					case GAMESPEED_FAST:
						timerTempo = 100;
						break;
					case GAMESPEED_NORMAL:
					default:
						timerTempo = 100;
						break;
				}
			} else {
				timerTempo = 100;
			}

			//128: handle the pli
			if (mUIHandler != null)
				mHandler.sendEmptyMessageDelayed(128, timerTempo);
			return true;
		}

        switch (mGameMode) {
			case 1:
				mNextPlayer++;
				if (mNextPlayer >= mNumOfPlayers)
					mNextPlayer = 0;
				mPlayerCounter++;

				mFirstCard = false;
				mGameState = GameState.HandlePli;

                if (!GlobalVariables.getInstance().TESTMODE) {
                        switch (mGameSpeed) {
                                case GAMESPEED_SLOW:
                                        timerTempo = 500;
                                        break;
                                case GAMESPEED_FAST:
                                	// For a client in mode 1, fast play handles the pli at once (0
                                	// ms) rather than after 100 ms.
                                	timerTempo = 0;
                                	break;
                                case GAMESPEED_NORMAL:
                                default:
                                        timerTempo = 100;
                                        break;
                        }
                } else {
                    timerTempo = 100;
                }

                mGameState = GameState.HandlePli;

				if (mUIHandler != null)
					mHandler.sendEmptyMessageDelayed(128, timerTempo);
				break;
			case 2:
			case 3:
			case 4:
				// mFirstCard is cleared before the delay is chosen, so this path always uses
				// mRequestPlayCardTimerTempo.
				mFirstCard = false;
				mGameState = GameState.HandleRemotePli;

                //send info to server
				GSPacketPlayCardReply gsPacketPlayCardReply =
                        new GSPacketPlayCardReply(mLocalTableUniqueId,
										mNextPlayer, false, cardKey);
				if (GlobalVariables.getInstance().gSessionManager != null)
					GlobalVariables.getInstance().gSessionManager.sendGSPacket(gsPacketPlayCardReply);

				mNextPlayer++;
				if (mNextPlayer >= mNumOfPlayers)
					mNextPlayer = 0;

				//utilisation du timer à usage unique
				long requestPlayTimerDelay = (mFirstCard) ? mRequestPlayFirstCardTimerTempo
							: mRequestPlayCardTimerTempo;
				// Waits for the following seat's card with a 2000 ms figure passed after the main
				// delay.
				startUserTimer(3, requestPlayTimerDelay, 2000L, mPositions[mNextPlayer]);
				return true;
            case 5:
            case 6:
            case 7:
            case 12:
				break;
            default:
				mGameState = GameState.HandleRemotePli;
				return true;
        }
		return true;
    }

    private void poigneeReply(Message message) {
		if (mIsSpectator == true)
			return;

        // Entering HandlePoigneeWaitSelection is only allowed from HandlePliWaitSelection, and the
        // prompt is always shown for the south seat.
        if (message != null) {
            int poignee = message.getData().getInt("poigneeKey");

			//check current state
			if (mGameState != GameState.HandlePliWaitSelection)
				return;

	 		mGameState = GameState.HandlePoigneeWaitSelection;
			displayHelpMessage(GameConsts.HelpMessage.SelectPoigneeCards, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
		}
    }

	private void selectPoigneeCardReply(int cardKey, Card.CardPosition cardPosition, Player.PlayerPosition playerPosition) {
        // Only cards with key 0..21 are forwarded (what 32), so other cards cannot be added to a
        // poignee.
        if (cardKey <= 21) {
            if (mUIHandler != null) {
                Message message = mUIHandler.obtainMessage();
                if (message != null) {
                    Bundle b = new Bundle();
                    b.putInt("cardKey", cardKey);
                    message.setData(b);
                    message.what = 32;
                    mUIHandler.sendMessage(message);
                }
            }
        }
	}

    private void showPoigneeReply(Message message) {
        if (message != null) {
            ShowPoigneeReplyParams showPoigneeReplyParams = (ShowPoigneeReplyParams) message.obj;

            //update the dialog box
            showPoigneeReply(showPoigneeReplyParams.mShowPoignee,
                    showPoigneeReplyParams.mPoignee,
                    showPoigneeReplyParams.mCards);
        }
    }

	/**
	 * Handles the player's decision to show a poignee or not. A negative poignee value returns to
	 * HandlePli with nothing displayed.
	 */
	private void showPoigneeReply(boolean showPoignee, int poignee, boolean[] cards) {
        if (mIsSpectator == true)
            return;

		if (mGameState != GameState.HandlePoigneeWaitSelection)
			return;

		stopUserTimer();

        if (mIsServer == true) {
            if (showPoignee == true) {
                mLastDonne = mPartie.lastDonne();

                mLastDonne.setPoignee(mNextPlayer, poignee, cards);

                if (isSinglePlayerGame() == false) {
                    if ((mGameMode != 1)
                        && (mGameMode != 12)
                        && (mGameMode != 5)
                        && (mGameMode != 6)
                        && (mGameMode != 7)) {
                        RemotePoigneeShownCards remotePoigneeShownCards = new RemotePoigneeShownCards();
                        // The shown-card flags cover 22 entries, one per key 0..21; cards must
                        // hold at least 22 values.
                        for (int i = 0; i < 22; i++)
                            remotePoigneeShownCards.mCards[i] = cards[i];
                    }
                }

                if (poignee < 0) {
                    mGameState = GameState.HandlePli;
                } else {
                    mGameState = GameState.DisplayPoigneePreFlight;
                    setPoigneeAtPosition(mPositions[mNextPlayer], poignee, mPoigneeShownCards, false);
                }
            } else {
                mGameState = GameState.HandlePli;
                resumeGame();
            }
        } else { //if I am a client
            switch (mGameMode) {
                case 1:
                    if (showPoignee == true) {
                        mLastDonne = mPartie.lastDonne();
                        mLastDonne.setPoignee(mNextPlayer, poignee, cards);

                        if (poignee < 0) {
                            mGameState = GameState.HandlePli;
                        } else {
                            mGameState = GameState.DisplayPoigneePreFlight;
                            setPoigneeAtPosition(mPositions[mNextPlayer], poignee, mPoigneeShownCards, false);
                        }
                    } else {
                        mGameState = GameState.HandlePli;
                        resumeGame();
                    }
                    break;
                case 5:
                case 6:
                case 7:
                case 12:
                    break;
                case 2:
                case 3:
                case 4:
                    // In modes 2-4 a refusal goes back to HandlePliWaitSelection and may offer the
                    // poignee prompt again, but only before the first pli, only if this player has
                    // no poignee yet (-1) and only if the first poignee level is announceable.
                    if (showPoignee == true) {
                        mGameState = GameState.HandlePliWaitSelection;

                        mLastDonne = mPartie.lastDonne();
                        mPoigneePlayer = mNextPlayer;
                        mLastDonne.setPoignee(mPoigneePlayer, poignee, cards);
                        if (poignee >= 0) {
                            mGameState = GameState.DisplayRemotePoignee;
                            setPoigneeAtPosition(mPositions[mNextPlayer], poignee, cards, true);

                            //count the number of cards shown
                            int numOfCards = 0;
                            for (int i = 0; i < 22; i++) {
                                if (cards[i] == true)
                                    numOfCards++;
                            }

                            GSPacketPoigneeReply gspacketPiogneeReply =
                                    new GSPacketPoigneeReply(mLocalTableUniqueId, mNextPlayer,
											false, poignee, numOfCards, cards);
                            if (GlobalVariables.getInstance().gSessionManager != null)
                                GlobalVariables.getInstance().gSessionManager.sendGSPacket(gspacketPiogneeReply);
                        }
					} else {
                        mGameState = GameState.HandlePliWaitSelection;
                        if (mLastDonne.getPoignee(mNextPlayer) == -1) {
                            if (mLastDonne.getNumOfPlis() == 0) {
                                if (mPoigneeAnnoncable[0] == true) {
                                    int poigneeAtouts[] = {0, 0, 0};
                                    for (int i = 0; i <= 2; i++)
                                        poigneeAtouts[i] = mStrategie.getPoigneesAtouts(i, mNumOfPlayers);

                                    waitPlayerPoigneeAtPosition(mPositions[mNextPlayer],
                                            mPoigneeAnnoncable, mPoigneeConseillee, mPoigneeShownCards, poigneeAtouts);
                                }
                            }
                        }
					}
                    break;
                default:
                    if (showPoignee == true) {
                        if (poignee >= 0) {
                            RemotePoigneeShownCards remotePoigneeShownCards = new RemotePoigneeShownCards();
                            for (int i = 0; i < 22; i++)
                                remotePoigneeShownCards.mCards[i] = cards[i];
                        }
                    }
					mGameState = GameState.HandleRemotePli;
                    break;
            }
        }
	}

	private void tapCardReply(Message message) {
        Player.PlayerPosition playerPosition;
        Card.CardPosition cardPosition;

        // The UI message supplies the card key, its position and the player seat; all three are
        // read before the spectator check.
        int cardKey = message.getData().getInt("tapCardKey");

        cardPosition = Card.CardPosition.getCardPosition(message.getData().getInt("cardPositionKey"));

        playerPosition = Player.PlayerPosition.getPlayerPosition(message.getData().getInt("playerPositionKey"));

        if (mIsSpectator == true) {
            return;
        } else {
            // A tap means different things by state: playing a card, choosing an ecart card or
            // choosing a poignee card. In any other state it is ignored.
            switch (mGameState) {
                case HandlePliWaitSelection:
                    playCardReply(cardKey, playerPosition, false, true); //false -> real card play

                    // Message 78 is sent after every tap during pli selection, even when
                    // playCardReply refused the card.
                    if (mUIHandler != null)
                        mUIHandler.sendEmptyMessage(78);
                    break;
                case SelectEcartWaitSelection:
                    selectEcartCardReply(cardKey, cardPosition, playerPosition);
                    break;
                case HandlePoigneeWaitSelection:
                    selectPoigneeCardReply(cardKey, cardPosition, playerPosition);
                    break;
            default:
                break;
            }
        }
    }
}
