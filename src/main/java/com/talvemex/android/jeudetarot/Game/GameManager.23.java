package com.talvemex.android.jeudetarot.Game;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDisplayDonneResults;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDisplayPartieResults;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDisplayPoignee;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketNextPli;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetPli;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketTableChatMessage;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

/**
 * Runs the client side of a table: each handler takes one packet or UI request, updates the last
 * donne from it, posts numbered messages to mUIHandler and moves mGameState on.
 */
public class GameManager extends Thread
{
	/////////////////////////////////////////////////////////	
	// 	PRIVATE VARIABLES
	/////////////////////////////////////////////////////////	
	// Used to handle first card
	private boolean mFirstCard;
	/**
	 * Seat indexes from 0 to mNumOfPlayers - 1, used to index mPositions and the per-player
	 * arrays.
	 */
	private int mFirstPlayer, mNextPlayer, mPlayerCounter;
	private int mPoigneePlayer;
	// tempo to wait for player to play a card
	private long mRequestPlayCardTimerTempo; 
	// tempo to wait for player to play first card
	private long mRequestPlayFirstCardTimerTempo; 
	private String mSouthPlayerName; 
	
	private Handler mUIHandler = null;
	
	// current state of the game
	private GameState mGameState = GameState.NotStarted;	
	
	// is the game running as server
	private boolean mIsServer = true;
	
	// the local playing table unique id
	private int mLocalTableUniqueId = 0;
	
	// the client player's unique id
	private int mPlayerUniqueId = 0;
	
	// true if the game is being played as a spectator
	private boolean mIsSpectator = false;
	
	// the game's strategie and partie
	private Strategie mStrategie = null;
	private Partie mPartie = null;
	
	private int mNumOfCardsInEcart = 3;
	private int mNumOfPlayers = 4;
	
	// partie game mode
	private int mGameMode = 0;
	
	// last donne played
	private Donne mLastDonne = null;
	
	/**
	 * Sized for up to five players; only the first mNumOfPlayers entries are written.
	 */
	private int[] mPlayerLevees = {0, 0, 0, 0, 0};
	
	// last poignee shown cards
	private boolean[] mPoigneeShownCards;
	
	/**
	 * Copies the state of the pli that was just completed from the packet into the last donne,
	 * refreshes the score bar and then waits in RemoteNextPli.
	 */
	private void handleRemoteSetPliPacket(Message message)
	{
		GSPacketSetPli packet = (GSPacketSetPli)(message.obj);
	
		// The timer is stopped before any validation, so a rejected packet still leaves it
		// stopped.
		stopUserTimer();							

		// Seat indexes are range-checked before they are used against mPositions and the
		// per-player arrays.
		if (packet.mFirstPlayer < 0 || packet.mFirstPlayer >= mNumOfPlayers ||
			packet.mNextPlayer < 0 || packet.mNextPlayer >= mNumOfPlayers ||
			packet.mPlayerCounter > mNumOfPlayers)
			return;
		
		if (mPartie == null)
			return;
		
		mLastDonne = mPartie.lastDonne();
		if (mLastDonne == null)
			return;
		
		mFirstPlayer = packet.mFirstPlayer;
		mNextPlayer = packet.mNextPlayer;
		mPlayerCounter = packet.mPlayerCounter;
		
		// mFirstPlayer must already hold the packet value here, because it is the seat whose
		// winning pli is shown.
		showVainqueurPliAtPosition(mPositions[mFirstPlayer]);
		
		for (int i=0; i<mNumOfPlayers; i++)
		{
			mLastDonne.setPlayerPoints(i, packet.mPlayerPoints[i]);
			mLastDonne.setPlayerPliPoints(i, packet.mNumOfPlis, packet.mPlayerPliPoints[i]);
		}
		mLastDonne.setPreneurContrat(packet.mPreneurContrat);
		
		// Only five-player games have a called king, so the packet field is ignored for four
		// players.
		if (mNumOfPlayers == 5)
			mLastDonne.setRoiAppelePlayer(packet.mRoiAppelePlayer);

		mLastDonne.setPetitAuBout(packet.mPetitAuBout, packet.mPetitAuBoutSucceeded);
		mLastDonne.setPetitAuBoutPlayer(packet.mPetitAuBoutPlayer);
		
		// Chelem notification
		mLastDonne.setChelem(packet.mChelem);
		
		if (packet.mPetitPerdu)
		{
			// display petit perdu msg
			if (mUIHandler != null)
			{
				mUIHandler.sendEmptyMessage(66);
			}
		}
		if (packet.mPerteExcuse)
		{
			// display perte excuse msg
			if (mUIHandler != null)
			{
				mUIHandler.sendEmptyMessage(67);
			}
		}
		
		// compute the attack points
		int newPlayerScore = 0;
		// A negative preneur means nobody took, and the attack total stays 0.
		if (mLastDonne.getPreneur() >= 0)
		{
			for (int i=0; i<mNumOfPlayers; i++)
			{
				// With five players the called-king partner's points count for the attack as well
				// as the preneur's.
				if ((i == mLastDonne.getPreneur()) ||
					((mNumOfPlayers == 5) && (i == mLastDonne.getRoiAppelePlayer())))
				{
					newPlayerScore += mLastDonne.getPlayerPoints(i);
				}
			}
			
			// for the lower enchères taken by the local player, add the ecart cards
			if (mLastDonne.getPreneurEnchere() < 3 && mLastDonne.getPreneur() == 0)
			{
				for (int i=0; i<mNumOfCardsInEcart; i++)
				{
					int cardId = mLastDonne.getEcartCard(i);
					newPlayerScore += mStrategie.getCardValue(cardId);
				}
			}
		}
		
		if (mUIHandler != null)
		{
			Message msgUiHandler = mUIHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putInt("attPointsKey", newPlayerScore);
			// The defence is shown as the rest of 910: 450 attack points give 460 defence points.
			bundle.putInt("defPointsKey", 910 - newPlayerScore);
			bundle.putInt("attBoutsKey", mLastDonne.getPreneurContrat());
	    	msgUiHandler.setData(bundle);
			msgUiHandler.what = 88;
			mUIHandler.sendMessage(msgUiHandler);
		}				
		
		mGameState = GameState.RemoteNextPli;		
	}
	
	/**
	 * Ends the current pli. The UI is told which seat collects it, then the donne moves on to the
	 * packet's pli number and waits for its first player.
	 */
	private void handleRemoteNextPliPacket(Message message)
	{
		GSPacketNextPli packet = (GSPacketNextPli)(message.obj);

		if (packet.mFirstPlayer < 0 || packet.mFirstPlayer >= mNumOfPlayers ||
			packet.mPlayerCounter > mNumOfPlayers)
			return;

		if (mPartie == null)
			return;
		
		mLastDonne = mPartie.lastDonne();
		if (mLastDonne == null)
			return;		

		// This is the previous mFirstPlayer, read before the packet value overwrites it.
		int helpPliPlayer = mFirstPlayer;
		// With four players, a pli won away from the preneur is shown going to the seat opposite
		// the preneur. For example preneur 3 gives 3 + 2 - 4 = seat 1.
		if (mNumOfPlayers == 4 && helpPliPlayer != mLastDonne.getPreneur())
		{
			helpPliPlayer = mLastDonne.getPreneur() + 2;
			if (helpPliPlayer >= mNumOfPlayers)
			{
				helpPliPlayer -= mNumOfPlayers;
			}
		}
		
		// Was the excuse of this pli played by the side that did not win it?
		boolean selfNotification = false;
		// The test on card id 21 covers only the pli still indexed by getNumOfPlis(), so it must
		// run before setNumOfPlis.
		if (mNumOfPlayers == 4)
		{
			for (int i=0; i<mNumOfPlayers; ++i)
			{
				if (mLastDonne.getPliCard(i, mLastDonne.getNumOfPlis()) == 21)
				{
					if (helpPliPlayer == mLastDonne.getPreneur())
						selfNotification = (i != mLastDonne.getPreneur());
					else
						selfNotification = (i == mLastDonne.getPreneur());
					break;
				}
			}
		}
		else
		{
			// With other player counts, any card id 21 in the pli sets the flag, whoever played
			// it.
			for (int i=0; i<mNumOfPlayers; ++i)
			{
				if (mLastDonne.getPliCard(i, mLastDonne.getNumOfPlis()) == 21)
				{
					selfNotification = true;
					break;
				}
			}
		}
		
		// Send vainqueur de pli position to the UI
		if (mUIHandler != null)
		{
			Message msgUiHandler = mUIHandler.obtainMessage();
			if (msgUiHandler != null)
			{
				Bundle bundle = new Bundle();
				bundle.putInt("playerPositionKey", mPositions[helpPliPlayer].getValue());
				bundle.putBoolean("keepExcuseKey", selfNotification);
    	    	msgUiHandler.setData(bundle);
				msgUiHandler.what = 27;
				mUIHandler.sendMessage(msgUiHandler);
			}
		}
	
		mFirstPlayer = packet.mFirstPlayer;
		mPlayerCounter = packet.mPlayerCounter;
		for (int i=0; i<mNumOfPlayers; ++i)
		{
			mPlayerLevees[i] = packet.mPlayerLevees[i];
		}
		
		// A spectator has no hand, so the strategy is not updated.
		if (!mIsSpectator)
		{
			mStrategie.actualizePli(mLastDonne, mLastDonne.getNumOfPlis(), mFirstPlayer);
		}
		
		// retrieve entame pli player
		int entamePliPlayerIdOfPliPrecedent = mLastDonne.getEntamePliPlayer(mLastDonne.getNumOfPlis());

		// display pli précédent cards in all cases
		int pliPrecedentCards[] = {0,0,0,0,0};
		// The finished pli's cards and entame player are read before setNumOfPlis moves the index
		// on; reading them afterwards would give the new, empty pli.
		for (int i=0; i<mNumOfPlayers; ++i)
		{
			pliPrecedentCards[i] = mLastDonne.getPliCard(i, mLastDonne.getNumOfPlis()); 
		}
		
		mLastDonne.setNumOfPlis(packet.mNumOfPlis);
		mLastDonne.setEntamePliPlayer(mLastDonne.getNumOfPlis(), mFirstPlayer);

		showPliPrecedentButton(pliPrecedentCards, entamePliPlayerIdOfPliPrecedent);
		
		// The entameur marker is hidden once the first pli has been started.
		if (mLastDonne.getNumOfPlis() == 1)
			hideEntameur();
		
		displayHelpMessage(GameConsts.HelpMessage.WaitingForPlayCard, mPositions[mFirstPlayer]);
		// wait for the first player of the new pli to play
		startUserTimer(3, (mFirstCard == true) ? mRequestPlayFirstCardTimerTempo : mRequestPlayCardTimerTempo,
						2000L, mPositions[mFirstPlayer]);
		
		mGameState = GameState.HandleRemotePli;	
	}
	
	/**
	 * Does nothing unless a remote poignee is being shown, so a late or repeated resume packet is
	 * ignored.
	 */
	private void handleRemoteResumeDisplayPliPacket()
	{
		if (mGameState == GameState.DisplayRemotePoignee)
		{
			// Then display the next pli
			mGameState = GameState.HandleRemotePli;
			
			// Remove showing of the poignee
			removePoigneeAtPosition(mPositions[mPoigneePlayer]);

			displayHelpMessage(GameConsts.HelpMessage.WaitingForPlayCard, mPositions[mNextPlayer]);
			startUserTimer(3, (mFirstCard == true) ? mRequestPlayFirstCardTimerTempo : mRequestPlayCardTimerTempo,
					2000L, mPositions[mNextPlayer]);
		}
	}
	
	/**
	 * Shows another player's poignee and holds the game in DisplayRemotePoignee until a resume
	 * packet arrives.
	 */
	private void handleRemoteDisplayPoigneePacket(Message message)
	{
		GSPacketDisplayPoignee packet = (GSPacketDisplayPoignee)(message.obj);
		
		stopUserTimer();
		
		if ((packet.mPlayer < 0) || (packet.mPlayer >= mNumOfPlayers) || (packet.mPoigneeAnnoncee < 0) || (mPartie == null))
			return;
								
		mLastDonne = mPartie.lastDonne();
		if (mLastDonne == null)
			return;
		
		mPoigneePlayer = packet.mPlayer;
		// Copies exactly 22 entries, so both the packet array and mPoigneeShownCards must hold at
		// least 22.
		for (int i=0; i<22; ++i)
			mPoigneeShownCards[i] = packet.mPoigneeShownCards[i];
		mLastDonne.setPoignee(packet.mPlayer, packet.mPoigneeAnnoncee, mPoigneeShownCards);
		mGameState = GameState.DisplayRemotePoignee;
					
		setPoigneeAtPosition(mPositions[packet.mPlayer], packet.mPoigneeAnnoncee, packet.mPoigneeShownCards, true);
		if (mUIHandler != null)
			mUIHandler.sendEmptyMessage(64);
	}
	
	/**
	 * Applies the end-of-donne scores sent by the server, shows the results and the winner of the
	 * last pli, then waits for players.
	 */
	private void handleRemoteDisplayDonneResultsPacket(Message message)
	{
		GSPacketDisplayDonneResults packet = (GSPacketDisplayDonneResults)(message.obj);
		
		if (packet.mFirstPlayer < 0 || packet.mFirstPlayer >= mNumOfPlayers)
			return;
		
		if (mPartie == null)
			return;
							
		mLastDonne = mPartie.lastDonne();
		if (mLastDonne == null)
			return;
		
		// remember mFirstPlayer
		{
			// This assigns mFirstPlayer as well, and that value is reused as the entame player of
			// the next pli.
			int helpPliPlayer = mFirstPlayer = packet.mFirstPlayer;
			if (mNumOfPlayers == 4 && mFirstPlayer != mLastDonne.getPreneur())
			{
				helpPliPlayer = mLastDonne.getPreneur() + 2;
				if (helpPliPlayer >= mNumOfPlayers)
					helpPliPlayer -= mNumOfPlayers;
			}
			
			// Send vainqueur de pli position to the UI
			if (mUIHandler != null)
			{
				Message msgUiHandler = mUIHandler.obtainMessage();
				if (msgUiHandler != null)
				{
					Bundle bundle = new Bundle();
					bundle.putInt("playerPositionKey", mPositions[helpPliPlayer].getValue());
					bundle.putBoolean("keepExcuseKey", false);
	    	    	msgUiHandler.setData(bundle);
					msgUiHandler.what = 27;
					mUIHandler.sendMessage(msgUiHandler);
				}
			}
		}
		
		mGameState = GameState.RemoteWaitingPlayer;
										
		mLastDonne.setPreneurContrat(packet.mDonnePreneurContrat);
		mLastDonne.setPreneurContratPoints(packet.mDonnePreneurContratPoints);
		mLastDonne.setChelem(packet.mDonneChelem);
		
        for (int i=0; i<mNumOfPlayers; ++i)
        {
        	// set donne/partie scores
        	for (int j=0; j<13; ++j)
        	{
        		mLastDonne.setPlayerBoardScore(i, j, packet.mDonnePlayerBoardScore[i][j]);
        	}
        	mLastDonne.setPlayerScore(i, packet.mDonnePlayerScore[i]);
        	
        	mPartie.setPlayerScore(i, packet.mPartiePlayerScore[i]);
        }

		// Sets the entame player one past the last pli, so the next round starts from the seat
		// that won.
		mLastDonne.setEntamePliPlayer(mLastDonne.getNumOfPlis() + 1, mFirstPlayer);
		mLastDonne.setPlayed(true);
		
		{
			if (mUIHandler != null)
			{
				// show the results
				mUIHandler.sendEmptyMessage(90);
				if (packet.mDonneContratReussi)
				{
					mUIHandler.sendEmptyMessage(68);
				}
				else
				{
					mUIHandler.sendEmptyMessage(69);
				}
				
				// update score bar
				int attPoints = mLastDonne.getPlayerBoardScore(mLastDonne.getPreneur(), 0) * 10;
				int attBouts = mLastDonne.getPlayerBoardScore(mLastDonne.getPreneur(), 2);
				if (mUIHandler != null)
				{
					Message msgUiHandler = mUIHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putInt("attPointsKey", attPoints);
					bundle.putInt("defPointsKey", 910 - attPoints);
					bundle.putInt("attBoutsKey", attBouts);
	    	    	msgUiHandler.setData(bundle);
					msgUiHandler.what = 88;
					mUIHandler.sendMessage(msgUiHandler);
				}				
				
				Message msgUiPartieHandler = mUIHandler.obtainMessage();				
				if (msgUiPartieHandler != null)
				{
					Bundle bundle = new Bundle();
					bundle.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
					msgUiPartieHandler.setData(bundle);
					msgUiPartieHandler.what = 35;
					mUIHandler.sendMessage(msgUiPartieHandler);
				}		
			}
		}		
	}
	
	/**
	 * Same as the donne results handler, but it also closes the partie and announces the winner
	 * when the winner seat is valid.
	 */
	private void handleRemoteDisplayPartieResultsPacket(Message message)
	{
		GSPacketDisplayPartieResults packet = (GSPacketDisplayPartieResults)(message.obj);
		
		if (packet.mFirstPlayer < 0 || packet.mFirstPlayer >= mNumOfPlayers)
			return;
		
		if (mPartie == null)
			return;
							
		mLastDonne = mPartie.lastDonne();
		if (mLastDonne == null)
			return;
		
		// remember mFirstPlayer
		{
			int helpPliPlayer = mFirstPlayer = packet.mFirstPlayer;
			if (mNumOfPlayers == 4 && mFirstPlayer != mLastDonne.getPreneur())
			{
				helpPliPlayer = mLastDonne.getPreneur() + 2;
				if (helpPliPlayer >= mNumOfPlayers)
					helpPliPlayer -= mNumOfPlayers;
			}
			
			// Send vainqueur de pli position to the UI
			if (mUIHandler != null)
			{
				Message msgUiHandler = mUIHandler.obtainMessage();
				if (msgUiHandler != null)
				{
					Bundle bundle = new Bundle();
					bundle.putInt("playerPositionKey", mPositions[helpPliPlayer].getValue());
					bundle.putBoolean("keepExcuseKey", false);
	    	    	msgUiHandler.setData(bundle);
					msgUiHandler.what = 27;
					mUIHandler.sendMessage(msgUiHandler);
				}
			}
		}
		
		mGameState = GameState.RemoteWaitingPlayer;
										
		mLastDonne.setPreneurContrat(packet.mDonnePreneurContrat);
		mLastDonne.setPreneurContratPoints(packet.mDonnePreneurContratPoints);
		mLastDonne.setChelem(packet.mDonneChelem);
		
        for (int i=0; i<mNumOfPlayers; ++i)
        {
        	// set donne/partie scores
        	for (int j=0; j<13; ++j)
        	{
        		mLastDonne.setPlayerBoardScore(i, j, packet.mDonnePlayerBoardScore[i][j]);
        	}
        	mLastDonne.setPlayerScore(i, packet.mDonnePlayerScore[i]);
        	
        	mPartie.setPlayerScore(i, packet.mPartiePlayerScore[i]);
        }

		mLastDonne.setEntamePliPlayer(mLastDonne.getNumOfPlis() + 1, mFirstPlayer);
		mLastDonne.setPlayed(true);
		mPartie.setPlayed(true);
		
		{
			if (mUIHandler != null)
			{
				// show the results
				mUIHandler.sendEmptyMessage(90);
				if (packet.mDonneContratReussi)
				{
					mUIHandler.sendEmptyMessage(68);
				}
				else
				{
					mUIHandler.sendEmptyMessage(69);
				}
				
				// update score bar
				int attPoints = mLastDonne.getPlayerBoardScore(mLastDonne.getPreneur(), 0) * 10;
				int attBouts = mLastDonne.getPlayerBoardScore(mLastDonne.getPreneur(), 2);
				if (mUIHandler != null)
				{
					Message msgUiHandler = mUIHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putInt("attPointsKey", attPoints);
					bundle.putInt("defPointsKey", 910 - attPoints);
					bundle.putInt("attBoutsKey", attBouts);
	    	    	msgUiHandler.setData(bundle);
					msgUiHandler.what = 88;
					mUIHandler.sendMessage(msgUiHandler);
				}				
				
				Message msgUiPartieHandler = mUIHandler.obtainMessage();				
				if (msgUiPartieHandler != null)
				{
					Bundle bundle = new Bundle();
					bundle.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
					msgUiPartieHandler.setData(bundle);
					msgUiPartieHandler.what = 35;
					mUIHandler.sendMessage(msgUiPartieHandler);
				}		
			
				// announce the partie winner
				Player playerNorth = null;
				// An out-of-range winner seat skips the announcement without an error.
				if (packet.mWinPlayer >= 0 && packet.mWinPlayer < mNumOfPlayers)
					playerNorth = playerAtPosition(mPositions[packet.mWinPlayer]);
				if (playerNorth != null)
				{
					{
						Message msgUiCongratsHandler = mUIHandler.obtainMessage();				
						if (msgUiCongratsHandler != null)
						{
							Bundle bundle = new Bundle();
							bundle.putString("winPlayerNameKey", playerNorth.mName);
							bundle.putBoolean("congratsKey", false);
							msgUiCongratsHandler.setData(bundle);
							msgUiCongratsHandler.what = 77;
							mUIHandler.sendMessage(msgUiCongratsHandler);
						}		
					}
				}
			}
		}		
	}	
	
	/**
	 * Sends a chat line typed by the local (south) player. A server only echoes it to its own UI.
	 * Clients send it to the global server in game modes 2 to 7; any other mode drops it.
	 */
	private void handleSendChatMessage(Message message)
	{
		String messageText = message.getData().getString("messageKey");
		
		Player player = playerAtPosition(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
		if (player != null)
		{
			if (mIsServer)
			{
				if (mUIHandler != null)
				{
					Message msgUiHandler = mUIHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("fromnameKey", player.mName);
					bundle.putString("messageKey", messageText);
					bundle.putBoolean("fromselfKey", true);
					msgUiHandler.setData(bundle);
					msgUiHandler.what = 55;
					mUIHandler.sendMessage(msgUiHandler);
				}
				// The return value is ignored here.
				isSinglePlayerGame();
				return;
			}
			
			switch (mGameMode)
			{
			case 2:
			case 3:
			case 4:
			{
				GSPacketTableChatMessage output;
				// In modes 2 to 4, a spectator's message carries mSouthPlayerName instead of the
				// name of the player seated south.
				if (mIsSpectator)
					output = new GSPacketTableChatMessage(mLocalTableUniqueId, mPlayerUniqueId, mSouthPlayerName, messageText);
				else
					output = new GSPacketTableChatMessage(mLocalTableUniqueId, mPlayerUniqueId, player.mName, messageText);
			    
				// Without a session manager the message is dropped silently.
				if (GlobalVariables.getInstance().gSessionManager != null)
					GlobalVariables.getInstance().gSessionManager.sendGSPacket(output);
			}
			break;
				
			case 5:
			case 6:
			case 7:
			{
				GSPacketTableChatMessage output = new GSPacketTableChatMessage(mLocalTableUniqueId, mPlayerUniqueId, player.mName, messageText);
			    
				if (GlobalVariables.getInstance().gSessionManager != null)
					GlobalVariables.getInstance().gSessionManager.sendGSPacket(output);
			}
			break;
			
			default:
				break;
			}
		}
	}
}
