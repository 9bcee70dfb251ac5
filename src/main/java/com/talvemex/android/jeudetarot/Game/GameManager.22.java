package com.talvemex.android.jeudetarot.Game;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDisplayPli;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketEcartRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketPlayCardRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetEcart;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetPlayCards;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPlayCard;

//-------------------
// GameManager Class
//-------------------

public class GameManager extends Thread {
	private int mCardConseillee;
	private int mCardPlusDefavorable;
	private int mCardSelected;
	private boolean mChelemConseille;
	private boolean mFirstCard;
	private int mFirstPlayer;
	private int mNextPlayer;
	private int mNombreCartesPlusDefavorables;
	private int mNumOfTimeouts;
	private int mPlayerCounter;
	private int mPoigneeConseillee;
	private long mRequestPlayCardTimerTempo; // ms
	private long mRequestPlayFirstCardTimerTempo; // ms
	private long mRequestSelectEcartTimerTempo; // ms
	private Handler mUIHandler = null;
	private CountDownTimer mAfterRemoteSetEcartCountDownTimer = null;
	private GameState mGameState = GameState.NotStarted;
	private Strategie mStrategie = null;
	private Partie mPartie = null;
	private int mNumOfCardsInDonne = 15;
	private int mNumOfCardsInEcart = 3;
	private int mNumOfPlayers = 4;
	private Donne mLastDonne = null;
	private Deck mDeck = null;
	private int[] mPlayerLevees = { 0, 0, 0, 0, 0 };
	private boolean[] mPoigneeAnnoncable = { false, false, false };
	private int[] mDonneEtEcartCard;
	private int[] mDonneEtEcartCardIndex;
	private boolean[] mDonneEtEcartSelected;
	private boolean[] mDonneEtEcartConseillee;
	private boolean[] mDonneEtEcartPlusDefavorable;
	private boolean[] mDonneEtEcartConseilleeSelected;
	private boolean[] mPoigneeShownCards;

	//
	// Methods
	//
	private void handleRemoteEcartRequestPacket(Message msg) {
		GSPacketEcartRequest lpEcartRequest = (GSPacketEcartRequest) msg.obj;
		// mPreneur indexes the donne and mPositions, so it must lie in [0, mNumOfPlayers).
		// mLastDonne is refreshed as a side effect of this check.
		if (lpEcartRequest.mPreneur < 0
				|| lpEcartRequest.mPreneur >= mNumOfPlayers || mPartie == null
				|| (mLastDonne = mPartie.lastDonne()) == null) {
			return;
		} // end if

		int i;
		mGameState = GameState.SelectEcartWaitSelection;

		//
		// Fill Donne & Ecart cards
		//
		for (i = 0; i < mNumOfCardsInDonne; i++) {
			mDonneEtEcartCard[i] = mLastDonne.getCard(lpEcartRequest.mPreneur,
					i);
		} // end for
		for (i = 0; i < mNumOfCardsInEcart; i++) {
			mDonneEtEcartCard[mNumOfCardsInDonne + i] = mLastDonne
					.getEcartCard(i);
		} // end for

		// Every flag is reset for all slots, so advice from an earlier donne never carries over.
		for (i = 0; i < mNumOfCardsInDonne + mNumOfCardsInEcart; i++) {
			mDonneEtEcartCardIndex[i] = i;
			mDonneEtEcartSelected[i] = mDonneEtEcartConseillee[i] = mDonneEtEcartPlusDefavorable[i] = mDonneEtEcartConseilleeSelected[i] = false;
		} // end for

		// Sort cards of the player
		sortDonneEtEcartCards(0, mNumOfCardsInDonne + mNumOfCardsInEcart - 1);
		sortDonneEtEcartCardsIndexes(0, mNumOfCardsInDonne
				+ mNumOfCardsInEcart - 1);

		// Ask the smart card what are the recommended cards to build an ecart
		// and select them
		SetEcartParams pSetEcartParams = new SetEcartParams();
		// The strategy is run twice with the same params object: once for the recommended ecart
		// (false) and once for the most unfavourable one (true). The flags are copied in before
		// each run and read back after it, so the two results stay separate.
		for (i = 0; i < mNumOfCardsInDonne + mNumOfCardsInEcart; i++) {
			pSetEcartParams.mDonneEtEcartSelected[i] = mDonneEtEcartConseillee[i];
		} // end for

		mStrategie.setEcart(mLastDonne, lpEcartRequest.mPreneur, mFirstPlayer,
				mLastDonne.getRoiAppeleCard(), pSetEcartParams, false, null);

		for (i = 0; i < mNumOfCardsInDonne + mNumOfCardsInEcart; i++) {
			mDonneEtEcartConseillee[i] = pSetEcartParams.mDonneEtEcartSelected[i];
		} // end for

		// Ask the smart card what are the most unadvantageous cards to build an
		// ecart and select them
		for (i = 0; i < mNumOfCardsInDonne + mNumOfCardsInEcart; i++) {
			pSetEcartParams.mDonneEtEcartSelected[i] = mDonneEtEcartPlusDefavorable[i];
		} // end for

		mStrategie.setEcart(mLastDonne, lpEcartRequest.mPreneur, mFirstPlayer,
				mLastDonne.getRoiAppeleCard(), pSetEcartParams, true, null);

		for (i = 0; i < mNumOfCardsInDonne + mNumOfCardsInEcart; i++) {
			mDonneEtEcartPlusDefavorable[i] = pSetEcartParams.mDonneEtEcartSelected[i];
		} // end for

		// Send message to the user interface for taking into account player
		// change
		// and then ask the user for selecting the Ecart
		mChelemConseille = mStrategie
				.annonceChelem(mLastDonne, lpEcartRequest.mPreneur, null);

		if (mUIHandler != null) {
			Message messageChangePlayer = mUIHandler.obtainMessage();
			if (messageChangePlayer != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("playerPositionKey",
						mPositions[lpEcartRequest.mPreneur].getValue());
				messageChangePlayer.setData(bundle);
				messageChangePlayer.what = 20;
				mUIHandler.sendMessage(messageChangePlayer);
			} // end if
		} // end if

		waitPlayerEcartAtPosition(mPositions[lpEcartRequest.mPreneur],
				mLastDonne.getChelemAnnonce(), mDonneEtEcartConseillee);

		displayHelpMessage(GameConsts.HelpMessage.SelectEcart,
				Player.PlayerPosition.PLAYERPOSITION_SOUTH);

		// The local ecart timer starts only after the UI has been asked for the selection.
		startUserTimer(2,
				mRequestSelectEcartTimerTempo, 2000,
				Player.PlayerPosition.PLAYERPOSITION_SOUTH);
	} // end handleRemoteEcartRequestPacket

	private void handleRemoteSetEcartPacket(Message msg) {
		GSPacketSetEcart lpSetEcart = (GSPacketSetEcart) msg.obj;

		// Stop the local ecart selection timer
		stopUserTimer();

		// If the local Ecart selection was already running, send a Hide
		// Message
		if (mGameState == GameState.SelectEcartWaitSelection) {
			hideAcceptEcartButton(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
		} // end if

		// The preneur index is checked before it is used to index mPositions and the donne; an
		// out-of-range or missing partie drops the packet silently, after the timer is already
		// stopped.
		if (lpSetEcart.mPreneur < 0
				|| lpSetEcart.mPreneur >= mNumOfPlayers || mPartie == null
				|| (mLastDonne = mPartie.lastDonne()) == null) {
			return;
		} // end if

		// From here on, the preneur comes from the packet, not from the donne.
		int preneur = lpSetEcart.mPreneur;
		int i;

		// Fill the initial card values and update the last donne
		for (i = 0; i < mNumOfCardsInDonne; i++) {
			mDonneEtEcartCard[i] = mLastDonne.getInitialCard(preneur, i);
		} // end for
		for (i = 0; i < mNumOfCardsInEcart; i++) {
			mDonneEtEcartCard[mNumOfCardsInDonne + i] = mLastDonne
					.getEcartInitialCard(i);
		} // end for

		// The donne is overwritten with the cards from the packet. checkDonne below is the only
		// check on them; a failure ends the game with a network error rather than playing on with
		// a bad deal.
		for (i = 0; i < mNumOfCardsInDonne; i++) {
			mLastDonne.setCard(preneur, i, lpSetEcart.mCards[i]);
		} // end for
		for (i = 0; i < mNumOfCardsInEcart; i++) {
			mLastDonne.setEcartCard(i, lpSetEcart.mEcartCards[i]);
		} // end for

		if (!mLastDonne.checkDonne()) {
			quitGameWithReason(GameConsts.QuitReason.NetworkError);
			return;
		} // end if

		// Sort cards of the preneur
		mLastDonne.sortPlayerCardsIndexes(preneur, 0, mNumOfCardsInDonne - 1);

		// Does the preneur annonce chelem
		mLastDonne.setChelemAnnonce(lpSetEcart.mChelemAnnonce);

		if (mUIHandler != null) {
			Message messageChangePlayer = mUIHandler.obtainMessage();
			if (messageChangePlayer != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("playerPositionKey", mPositions[preneur]
						.getValue());
				messageChangePlayer.setData(bundle);
				messageChangePlayer.what = 20;
				mUIHandler.sendMessage(messageChangePlayer);
			} // end if
		} // end if

		// Wait the animation time
		mAfterRemoteSetEcartCountDownTimer = new CountDownTimer(
				1500L,
				1500L) {
			public void onTick(long millisUntilFinished) {
				// Do nothing
			} // end onTick

			// onFinish
			public void onFinish() {
				mAfterRemoteSetEcartCountDownTimer = null;
				afterRemoteSetEcart();
			} // end onFinish
		}; // end new
		mAfterRemoteSetEcartCountDownTimer.start();
	} // end handleRemoteSetEcartPacket

	private void afterRemoteSetEcart() {
		// This runs later than the packet handler, so the partie and donne are read again. The
		// preneur comes from the donne, not from the packet.
		if (mPartie == null || (mLastDonne = mPartie.lastDonne()) == null) {
			return;
		} // end if

		int i, preneur;

		preneur = mLastDonne.getPreneur();

		// Update the last donne
		for (i = 0; i < mNumOfCardsInDonne; i++) {
			mDonneEtEcartCard[i] = mLastDonne.getCard(preneur, i);
			mDeck.setCardPosition(mLastDonne.getCard(preneur, i),
					Card.CardPosition.CARDPOSITION_INPLAYERHAND, mPositions[preneur]);
		} // end for
		for (i = 0; i < mNumOfCardsInEcart; i++) {
			mDeck.setCardPosition(mLastDonne.getEcartCard(i),
					Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS,
					mPositions[preneur]);
		} // end for

		// Send a message to the user interface for taking into account ecart
		// changes
		if (mUIHandler != null) {
			Message messageChangePlayer = mUIHandler.obtainMessage();
			if (messageChangePlayer != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("playerPositionKey", mPositions[preneur]
						.getValue());
				messageChangePlayer.setData(bundle);
				messageChangePlayer.what = 22;
				mUIHandler.sendMessage(messageChangePlayer);
			} // end if
		} // end if
	} // end afterRemoteSetEcart

	private void handleRemoteDisplayPliPacket(Message msg) {
		GSPacketDisplayPli lpDisplayPli = (GSPacketDisplayPli) msg.obj;
		int i;

		// Stop the local play card timer
		stopUserTimer();

		// Every index taken from the packet is range-checked before it is used. mRoiAppelePlayer
		// may be -1, meaning not known yet. mPlayerCounter is only bounded above.
		if (lpDisplayPli.mFirstPlayer < 0
				|| lpDisplayPli.mFirstPlayer >= mNumOfPlayers
				|| lpDisplayPli.mNextPlayer < 0
				|| lpDisplayPli.mNextPlayer >= mNumOfPlayers
				|| lpDisplayPli.mPlayerCounter > mNumOfPlayers
				|| lpDisplayPli.mRoiAppelePlayer < -1
				|| lpDisplayPli.mRoiAppelePlayer >= mNumOfPlayers
				|| mPartie == null
				|| (mLastDonne = mPartie.lastDonne()) == null) {
			return;
		} // end if

		// Hide messages from previous Pli or from chien & ecart
		hideEncheres();
		hideReviewChienButton();

		// Clear the cards of the current pli and compute the stats
		for (i = 0; i < mNumOfPlayers; i++) {
			mLastDonne.setPliCard(i, mLastDonne.getNumOfPlis(), -1);
		} // end for
		mLastDonne.statistics(mGameState);

		// Update instance variables
		mFirstPlayer = lpDisplayPli.mFirstPlayer;
		mNextPlayer = lpDisplayPli.mNextPlayer;
		mPlayerCounter = lpDisplayPli.mPlayerCounter;

		mCardConseillee = -1;
		mCardSelected = -1;
		mCardPlusDefavorable = -1;
		mNombreCartesPlusDefavorables = 0;

		// The first pli's entame is recorded as the packet's first player.
		mLastDonne.setEntamePliPlayer(0, mFirstPlayer);

		// Fill Pli
		for (i = 0; i < mNumOfPlayers; i++) {
			mPlayerLevees[i] = 0;
		} // end for

		// Init smart card
		mStrategie.init(mLastDonne);

		// Check if the Roi Appele player is know (Roi Appele card in the ecart)
		if (mNumOfPlayers == 5 && mLastDonne.getPreneurEnchere() < 3
				&& lpDisplayPli.mRoiAppelePlayer != -1) {
			for (i = 0; i < mNumOfCardsInEcart; i++) {
				if (mLastDonne.getEcartInitialCard(i) == mLastDonne
						.getRoiAppeleCard()) {
					if (mLastDonne.getRoiAppelePlayer() == -1) {
						mLastDonne.setRoiAppelePlayer(lpDisplayPli.mRoiAppelePlayer);
						showRoiAppeleAtPosition(
								mPositions[mLastDonne.getPreneur()],
								mLastDonne.getRoiAppeleCard());
					} // end if
					break;
				} // end if
			} // end for
		} // end if

		// Compute the Ecart stats
		int ecartAttPoints = 0, ecartDefPoints = 0, ecartAttBouts = 0;
		mFirstCard = true;
		mNumOfTimeouts = 0;

		// Ecart points are counted only when player 0 is the preneur and the bid is below 3.
		// Otherwise all three stats are sent as 0.
		if (mLastDonne.getPreneur() >= 0 && mLastDonne.getPreneurEnchere() < 3
				&& mLastDonne.getPreneur() == 0) {
			int value = 0;
			for (i = 0; i < mNumOfCardsInEcart; i++) {
				value = mLastDonne.getEcartCard(i);
				ecartAttPoints = ecartAttPoints + mStrategie.getCardValue(value);

				// Bouts
				if (value == 0
						|| value == 20
						|| value == 21) {
					ecartAttBouts++;
				} // end if
			} // end for
		} // end if

		if (mUIHandler != null) {
			// Send a message to the UI to update the end of game stats
			Message messageEndOfGame = mUIHandler.obtainMessage();
			if (messageEndOfGame != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("attPointsKey", ecartAttPoints);
				bundle.putInt("defPointsKey", ecartDefPoints);
				bundle.putInt("attBoutsKey", ecartAttBouts);
				messageEndOfGame.setData(bundle);
				messageEndOfGame.what = 88;
				mUIHandler.sendMessage(messageEndOfGame);
			} // end if
		} // end if

		// Ask first player for playing his first card
		displayHelpMessage(GameConsts.HelpMessage.WaitingForPlayCard,
				mPositions[mFirstPlayer]);

		// mFirstCard was set to true just above, so the first-card tempo always applies here.
		startUserTimer(3,
				(mFirstCard ? mRequestPlayFirstCardTimerTempo
						: mRequestPlayCardTimerTempo), 2000,
				mPositions[mFirstPlayer]);

		// The state is switched only after the timer has started.
		mGameState = GameState.HandleRemotePli;
	} // end handleRemoteDisplayPliPacket

	private void handleRemoteSetPlayCardsPacket(Message msg) {
		GSPacketSetPlayCards lpSetPlayCards = (GSPacketSetPlayCards) msg.obj;

		// Stop the local play card timer
		stopUserTimer();

		// If the local poignee selection was still running, hide the poignee
		// buttons
		if (mGameState == GameState.HandlePliWaitSelection
				|| mGameState == GameState.HandlePoigneeWaitSelection) {
			if (mGameState == GameState.HandlePoigneeWaitSelection) {
				hideSelectPoigneeButtons();
			} // end if
		} // end if

		if (lpSetPlayCards.mNumOfCards <= 0 || mPartie == null
				|| (mLastDonne = mPartie.lastDonne()) == null) {
			return;
		} // end if

		int i;

		// A packet may carry several played cards, which are applied in order. Null or
		// out-of-range entries are skipped one by one without aborting the rest. For each card
		// that is applied, the turn state and the timer are taken from it, so the last valid card
		// wins.
		for (i = 0; i < lpSetPlayCards.mNumOfCards; i++) {
			GSPlayCard pCurrent = lpSetPlayCards.mCards.get(i);
			if (pCurrent == null) {
				continue;
			} // end if

			if (pCurrent.mPli < 0
					|| pCurrent.mPli >= mNumOfCardsInDonne
					|| pCurrent.mPlayer < 0
					|| pCurrent.mPlayer >= mNumOfPlayers
					|| pCurrent.mCard < 0
					|| pCurrent.mCard >= 78
					|| pCurrent.mRoiAppelePlayer >= mNumOfPlayers
					|| pCurrent.mFirstPlayer < 0
					|| pCurrent.mFirstPlayer >= mNumOfPlayers
					|| pCurrent.mNextPlayer < 0
					|| pCurrent.mNextPlayer >= mNumOfPlayers
					|| pCurrent.mPlayerCounter > mNumOfPlayers) {
				continue;
			} // end if

			// If it is the first card of the first player, hide Review Chien
			// Button
			if (pCurrent.mPli == 0 && pCurrent.mPlayerCounter == 1) {
				hideReviewChienButton();
			} // end if

			// The card is stored in the donne before the UI is told to play it.
			mLastDonne.setPliCard(pCurrent.mPlayer, pCurrent.mPli,
					pCurrent.mCard);

			// Check if the Roi Appele player is know
			if (mNumOfPlayers == 5 && mLastDonne.getRoiAppelePlayer() == -1
					&& pCurrent.mCard == mLastDonne.getRoiAppeleCard()) {
				mLastDonne.setRoiAppelePlayer(pCurrent.mPlayer);

				showRoiAppeleAtPosition(mPositions[pCurrent.mPlayer],
						mLastDonne.getRoiAppeleCard());
			} // end if

			// The card is marked as played so the strategy and statistics no longer count it as
			// being in a hand.
			mLastDonne.setIsCardPlayed(pCurrent.mCard, true);

			if (mUIHandler != null) {
				// Send a message to the UI to actually play the card
				Message messageSetPlayCard = mUIHandler.obtainMessage();
				if (messageSetPlayCard != null) {
					Bundle bundle = new Bundle();
					bundle.putInt("playerPositionKey",
							mPositions[pCurrent.mPlayer].getValue());
					bundle.putInt("cardKey", pCurrent.mCard);
					bundle.putString("helpMessageKey", "");
					bundle.putInt("helpMessageKey", mNumOfPlayers);
					messageSetPlayCard.setData(bundle);
					messageSetPlayCard.what = 25;
					mUIHandler.sendMessage(messageSetPlayCard);
				} // end if
			} // end if

			// Check if the Roi Appele player is know
			if (mNumOfPlayers == 5 && mLastDonne.getRoiAppeleCard() != -1
					&& pCurrent.mCard == mLastDonne.getRoiAppeleCard()
					&& mLastDonne.getRoiAppelePlayer() == -1) {
				mLastDonne.setRoiAppelePlayer(pCurrent.mPlayer);
				showRoiAppeleAtPosition(mPositions[pCurrent.mPlayer],
						mLastDonne.getRoiAppeleCard());
			} // end if

			// Compute the stats
			mLastDonne.statistics(mGameState);

			mFirstPlayer = pCurrent.mFirstPlayer;
			mNextPlayer = pCurrent.mNextPlayer;
			mPlayerCounter = pCurrent.mPlayerCounter;

			//
			// Ask the next player for playing
			//
			displayHelpMessage(GameConsts.HelpMessage.WaitingForPlayCard,
					mPositions[mNextPlayer]);

			startUserTimer(3,
					(mFirstCard ? mRequestPlayFirstCardTimerTempo
							: mRequestPlayCardTimerTempo), 2000,
					mPositions[mNextPlayer]);
		} // end for

		// Check if the game is about to end
		if (mLastDonne.getNumOfPlis() >= mNumOfCardsInDonne - 3) {
			if (mUIHandler != null) {
				mUIHandler.sendEmptyMessage(95);
			} // end if
		} // end if
	} // end handleRemoteSetPlayCardsPacket

	private void handleRemotePlayCardRequestPacket(Message msg) {
		GSPacketPlayCardRequest lpPlayCardRequest = (GSPacketPlayCardRequest) msg.obj;

		// The advised card and poignee are taken from the server rather than computed locally.
		// Only the most unfavourable card is computed here, using the next and first player from
		// the packet.
		if (lpPlayCardRequest.mCardConseillee < 0
				|| lpPlayCardRequest.mCardConseillee > 78
				|| lpPlayCardRequest.mPoigneeConseillee >= 3
				|| lpPlayCardRequest.mFirstPlayer < 0
				|| lpPlayCardRequest.mFirstPlayer >= mNumOfPlayers
				|| lpPlayCardRequest.mNextPlayer < 0
				|| lpPlayCardRequest.mNextPlayer >= mNumOfPlayers
				|| lpPlayCardRequest.mPlayerCounter > mNumOfPlayers
				|| mPartie == null
				|| (mLastDonne = mPartie.lastDonne()) == null) {
			return;
		} // end if

		mCardConseillee = lpPlayCardRequest.mCardConseillee;

		// Compute the most unadvantageous card to play
		mCardPlusDefavorable = mStrategie.playCard(mLastDonne,
				mLastDonne.getNumOfPlis(), lpPlayCardRequest.mNextPlayer,
				lpPlayCardRequest.mFirstPlayer, mLastDonne.getRoiAppeleCard(),
				mLastDonne.getRoiAppelePlayer(), true, null);

		int i;
		// Exactly 3 poignee flags and 22 shown-card flags are copied, so the packet arrays must
		// hold at least that many entries.
		for (i = 0; i < 3; i++) {
			mPoigneeAnnoncable[i] = lpPlayCardRequest.mPoigneeAnnoncable[i];
		} // end for
		mPoigneeConseillee = lpPlayCardRequest.mPoigneeConseillee;

		for (i = 0; i < 22; i++) {
			mPoigneeShownCards[i] = lpPlayCardRequest.mPoigneeShownCards[i];
		} // end for

		// Update first player
		mFirstPlayer = lpPlayCardRequest.mFirstPlayer;
		mNextPlayer = lpPlayCardRequest.mNextPlayer;
		mPlayerCounter = lpPlayCardRequest.mPlayerCounter;

		// Ask for Poignees if there are some
		if (mLastDonne.getPoignee(mNextPlayer) == -1
				&& mLastDonne.getNumOfPlis() == 0 && mPoigneeAnnoncable[0]) {
			int[] poigneesAtouts = { 0, 0, 0 };
			int poigneeIndex = 0;

			// The trump counts needed for each of the three poignee levels depend on the number of
			// players.
			for (poigneeIndex = 0; poigneeIndex <= 2; poigneeIndex++) {
				poigneesAtouts[poigneeIndex] = mStrategie.getPoigneesAtouts(
						poigneeIndex, mNumOfPlayers);
			} // end for

			waitPlayerPoigneeAtPosition(mPositions[lpPlayCardRequest.mNextPlayer],
					mPoigneeAnnoncable, lpPlayCardRequest.mPoigneeConseillee,
					mPoigneeShownCards, poigneesAtouts);

			if (mUIHandler != null) {
				mUIHandler
						.sendEmptyMessage(64);
			} // end if
		} // end if

		// The state is switched before the UI is asked to play, so a packet that arrives in the
		// meantime sees that selection is open.
		mGameState = GameState.HandlePliWaitSelection;
		displayHelpMessage(GameConsts.HelpMessage.PlayCard,
				Player.PlayerPosition.PLAYERPOSITION_SOUTH);

		startUserTimer(3,
				(mFirstCard ? mRequestPlayFirstCardTimerTempo
						: mRequestPlayCardTimerTempo), 2000,
				mPositions[mNextPlayer]);

		// Ready to play
		if (mUIHandler != null) {
			mUIHandler
					.sendEmptyMessage(90);
			mUIHandler.sendEmptyMessage(75);
		} // end if

		// Compute the card we can play
		NumOfPlayableCardsParams pNumOfPlayableCardsParams = new NumOfPlayableCardsParams();
		int numOfPlayableCards = 0;
		// The playable cards are sent to the UI only when there is at least one. Only the first
		// numOfPlayableCards entries are copied.
		numOfPlayableCards = mStrategie.numOfPlayableCards(mLastDonne,
				mLastDonne.getNumOfPlis(), mNextPlayer, mFirstPlayer,
				mLastDonne.getRoiAppeleCard(), pNumOfPlayableCardsParams);

		// Send a message to the UI to update the cards we can play
		if (numOfPlayableCards > 0) {
			if (mUIHandler != null) {
				Message message = mUIHandler.obtainMessage();
				if (message != null) {
					GameShouldSelectCardsParams pGameShouldSelectCardsParams = new GameShouldSelectCardsParams();
					pGameShouldSelectCardsParams.mPlayerPosition = mPositions[mNextPlayer];
					pGameShouldSelectCardsParams.mNumOfPlayableCards = numOfPlayableCards;

					for (i = 0; i < numOfPlayableCards; i++) {
						pGameShouldSelectCardsParams.mCards[i] = pNumOfPlayableCardsParams.mCards[i];
					} // end for

					message.obj = pGameShouldSelectCardsParams;
					message.what = 87;
					mUIHandler.sendMessage(message);
				} // end if
			} // end if
		} // end if

		// Check if the game is about to end
		if (mLastDonne.getNumOfPlis() >= mNumOfCardsInDonne - 3) {
			if (mUIHandler != null) {
				mUIHandler
						.sendEmptyMessage(95);
			} // end if
		} // end if
	} // end handleRemotePlayCardRequestPacket

} // end GameManager
