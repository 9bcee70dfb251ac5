package com.talvemex.android.jeudetarot.Game;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

/**
 * Threaded state machine for one tarot game: each handler reads mGameState, does one step, sets
 * the next state and reschedules itself through mHandler (what 128 for bidding, 127 for the chien
 * display) or waits for a player tap.
 */
public class GameManager extends Thread {
	
	private Handler mUIHandler = null;
	private GameState mGameState = GameState.NotStarted;
	private boolean mBusyDealing = false;
	
	private boolean mIsServer = true;
	private Strategie mStrategie = null;
	
	private Partie mPartie = null;
	private int mNumOfPlayers = 4;
	private int mGameMode = 0;
	private int mTournamentType = 0;
	private GameConsts.GameSpeed mGameSpeed = GameConsts.GameSpeed.GAMESPEED_NORMAL;
	private boolean mPriseInterdite = false;
	
	private Donne mLastDonne = null;
	private static Handler mHandler;
	private boolean mDuplicateDonneResultsReceived = false;
	private int mNumOfPasseConsecutifs = 0;
	private int mNextPlayer;
	private int mFirstPlayer;
	private int mPlayerCounter;
	private boolean[] mAllowedEncheres;
	private int mEnchereConseillee;
	private boolean mChelemConseille;
	private int mEnchere;
	private int mEncherePreneur;
	private int mCardSelected;
	private int mCardConseillee;
	private int mCardPlusDefavorable;
	private int mNombreCartesPlusDefavorables;
	private int[] mNumOfPlayerPasseConsecutifs = {0, 0, 0, 0, 0};
	private int[] mPlayerLevees = {0, 0, 0, 0, 0};
	private long mRequestEnchereTimerTempo;
	
	/**
	 * Resets per-deal bidding state and picks who bids first. Does nothing unless a Partie exists
	 * and it has a last deal.
	 */
	private void handleGameStateInitEncheres()
	{
		if (mPartie != null && (mLastDonne = mPartie.lastDonne()) != null)
		{
			mBusyDealing = false;
			
			for (int i = 0; i < 5; i++)
				mAllowedEncheres[i] = true;
			
			mEnchere = -1; // Personne n'a encore pris
			mEncherePreneur = -1;
			
			// Bidding starts with the player after the dealer, wrapping to 0; with 4 players and
			// dealer 3, the first player is 0.
			mFirstPlayer = mLastDonne.getDonneur() + 1;
			if (mFirstPlayer >= mNumOfPlayers)
				mFirstPlayer = 0;
			mNextPlayer = mFirstPlayer;
			mPlayerCounter = 0;
			mCardConseillee = -1;
			mCardSelected = -1;
			mCardPlusDefavorable = -1;
			mNombreCartesPlusDefavorables = 0;
			
			for (int i = 0; i < mNumOfPlayers; i++)
				mPlayerLevees[i] = 0;
			// Clears the played flag on all 78 tarot cards so the new deal starts with none
			// played.
			for (int i = 0; i < 78; i++)
				mLastDonne.setIsCardPlayed(i, false);
			
			mDuplicateDonneResultsReceived = false;
			
			if (mIsServer)
			{
				// In game mode 1 on the server the bid is imposed rather than asked, except for
				// tournament type 2, which runs normal bidding. The method returns right after
				// this switch.
				if (mGameMode == 1)
				{
					switch (mTournamentType)
					{
						case 1:
						case 3:
							// Tournament types 1 and 3 force bid 2 for player 0, so the takeover
							// skips bidding and goes straight to the results.
							mEnchere = 2;
							mEncherePreneur = 0;
							mLastDonne.setEnchere(0, mEnchere);
							mLastDonne.setPreneur(mEncherePreneur);
							mLastDonne.setPreneurEnchere(mEnchere);
							
							setPlayerEnchereAtPosition(mPositions[mEncherePreneur], mEnchere);
							
							showEntameurAtPosition(mPositions[mFirstPlayer], mPositions[mEncherePreneur]);
							showPreneurAtPosition(mPositions[mEncherePreneur], mPositions[mFirstPlayer], mEnchere, mLastDonne.getChelemAnnonce(), -1);
							
							isSinglePlayerGame();
							
							mGameState = GameState.HandleEncheresResults;
							waitPlayerTapAction();
							break;
							
						case 2:
							showEntameurAtPosition(mPositions[mFirstPlayer], Player.PlayerPosition.PLAYERPOSITION_UNDEFINED);
				    		mGameState = GameState.HandleEncheres;
				    		if (mHandler != null)
				    			mHandler.sendEmptyMessage(128);
				    		break;
				    		
						default:
							mEnchere = 2;

							// Other tournament types take the preneur from the Partie for the
							// current deal, index getNumOfDonnes() - 1; type 4 passes true as the
							// flag.
							mEncherePreneur = mPartie.duplicateModePreneur(mPartie.getNumOfDonnes() - 1, mTournamentType == 4 ? true : false);

							mLastDonne.setEnchere(mEncherePreneur, mEnchere);
							mLastDonne.setPreneur(mEncherePreneur);
							mLastDonne.setPreneurEnchere(mEnchere);
							
							setPlayerEnchereAtPosition(mPositions[mEncherePreneur], mEnchere);
							
							showEntameurAtPosition(mPositions[mFirstPlayer], mPositions[mEncherePreneur]);
							showPreneurAtPosition(mPositions[mEncherePreneur], mPositions[mFirstPlayer], mEnchere, mLastDonne.getChelemAnnonce(), -1);
							
							isSinglePlayerGame();
							
							mGameState = GameState.HandleEncheresResults;
							waitPlayerTapAction();
							break;
					}
					
					return;
				}
				
				switch (mGameMode)
				{
					// These modes replay the preneur and bid already stored on the deal, unless
					// the tournament type is 2, which bids normally.
					case 5:
		    		case 6:
		    		case 7:
		    		case 12:
		    			if (mTournamentType != 2)
		    			{
		    				mEnchere = mLastDonne.getPreneurEnchere();
		    				mEncherePreneur = mLastDonne.getPreneur();
		    				mLastDonne.setEnchere(mEncherePreneur, mEnchere);
		    				
		    				setPlayerEnchereAtPosition(mPositions[mEncherePreneur], mEnchere);
		    				
		    				showEntameurAtPosition(mPositions[mFirstPlayer], mPositions[mEncherePreneur]);
		    				showPreneurAtPosition(mPositions[mEncherePreneur], mPositions[mFirstPlayer], mEnchere, mLastDonne.getChelemAnnonce(), -1);

		    				mGameState = GameState.HandleEncheresResults;
		    				waitPlayerTapAction();
		    			}
		    			else
		    			{
							showEntameurAtPosition(mPositions[mFirstPlayer], Player.PlayerPosition.PLAYERPOSITION_UNDEFINED);
				    		mGameState = GameState.HandleEncheres;
				    		if (mHandler != null)
				    			mHandler.sendEmptyMessage(128);
		    			}
		    			break;
		    			
		    		default:
		    			showEntameurAtPosition(mPositions[mFirstPlayer], Player.PlayerPosition.PLAYERPOSITION_UNDEFINED);
			    		mGameState = GameState.HandleEncheres;
			    		if (mHandler != null)
			    			mHandler.sendEmptyMessage(128);
		    			break;
				}
			}
			else
			{
				switch (mGameMode)
				{
		    		case 1:
		    			if (mTournamentType != 2)
		    			{
					    	showEntameurAtPosition(mPositions[mFirstPlayer], Player.PlayerPosition.PLAYERPOSITION_UNDEFINED);
					    	mGameState = GameState.HandleRemoteEncheres;
		    			}
		    			else
		    			{
							showEntameurAtPosition(mPositions[mFirstPlayer], Player.PlayerPosition.PLAYERPOSITION_UNDEFINED);
							mGameState = GameState.HandleEncheres;
							if (mHandler != null)
								mHandler.sendEmptyMessage(128);
		    			}
		    			break;

		    		default:
			    		showEntameurAtPosition(mPositions[mFirstPlayer], Player.PlayerPosition.PLAYERPOSITION_UNDEFINED);
			    		mGameState = GameState.HandleRemoteEncheres;
		    			break;
				}
			}
		}
	}
	
	/**
	 * Asks each of the mNumOfPlayers players for a bid, one per call, starting at mFirstPlayer.
	 * Once mPlayerCounter reaches the player count, it records the taker.
	 */
	private void handleGameStateHandleEncheres()
	{
		mLastDonne = mPartie.lastDonne();
		
		if (mPlayerCounter < mNumOfPlayers)
		{
		Player currentPlayer = playerAtPosition(mPositions[mNextPlayer]);
		
		if (currentPlayer != null)
		{
			// Computer, disconnected and waiting seats are bid for by the strategy, so a dropped
			// player never stalls the auction.
			if ((currentPlayer.getType() == Player.PlayerType.PLAYERTYPE_COMPUTER) || !currentPlayer.getConnected() || currentPlayer.getWaitingPlayer())
			{
				int enchere = 0;
				
				// In these game modes the computer players never bid
				if (mGameMode != 1 && mGameMode != 12 && mGameMode != 5 && mGameMode != 6 && mGameMode != 7)
				{
					enchere = mStrategie.annonceEnchere(mLastDonne, mNextPlayer, mFirstPlayer, null);
					// When prise is forbidden, a strategy bid of 1 becomes a pass.
					if (enchere == 1 && mPriseInterdite)
						enchere = 0;
					// A bid that does not beat the current highest is recorded as a pass (0). So
					// mEnchere only ever rises, and mEncherePreneur always holds the highest
					// bidder.
					if (enchere > mEnchere)
					{
						mEnchere = enchere;
						mEncherePreneur = mNextPlayer;
						mStrategie.annonceChelem(mLastDonne, mNextPlayer, null);
					}
					else
						enchere = 0;
				}
					
				mLastDonne.setEnchere(mNextPlayer, enchere);
				
				setPlayerEnchereAtPosition(mPositions[mNextPlayer], enchere);
				
				isSinglePlayerGame();
				
				mNextPlayer++;
				if (mNextPlayer >= mNumOfPlayers)
					mNextPlayer = 0;
				mPlayerCounter++;

				// Delay before the next seat bids: 100 ms in test mode or duplicate remote speed,
				// 200 fast, 1200 slow, 500 otherwise.
				long delay = 100;
				
	        	if (!GlobalVariables.getInstance().TESTMODE)
	        	{
	        		switch (mGameSpeed)
	        		{
	        			case GAMESPEED_REMOTE_DIFFERE:
	        			case GAMESPEED_FAST:
	        				delay = 200;
	        				break;

	        			case GAMESPEED_SLOW:
	        				delay = 1200;
	        				break;
	        				
	        			case GAMESPEED_REMOTE_DUPLICATE:
	        				break;

	        			default:
	        				delay = 500;
	        				break;
	        		}
	        	}

	        	if (mHandler != null)
	        		mHandler.sendEmptyMessageDelayed(128, delay);
			}
			else
			{
				// In modes 1 and 5 with tournament type 2, only bids 2 to 4 are offered, whatever
				// was bid before.
				if ((mGameMode == 1 || mGameMode == 5) && mTournamentType == 2)
				{
					for (int i = 0; i <= 4; i++)
						mAllowedEncheres[i] = false;
					
					mAllowedEncheres[2] = true;
					mAllowedEncheres[3] = true;
					mAllowedEncheres[4] = true;
				}
				else
				{
					for (int i = 0; i <= 4; i++)
						mAllowedEncheres[i] = true;
					
					// Otherwise every bid up to the current highest is disabled; with mEnchere 2,
					// bids 1 and 2 are off, and 0 (pass) and 3 and 4 stay on.
					if (mEnchere >= 1)
					{
						for (int i = 1; i <= mEnchere; i++)
							mAllowedEncheres[i] = false;
					}
					if (mPriseInterdite)
						mAllowedEncheres[1] = false;
				}
				
				mEnchereConseillee = mStrategie.annonceEnchere(mLastDonne, mNextPlayer, mFirstPlayer, null);
				mChelemConseille = mStrategie.annonceChelem(mLastDonne, mNextPlayer, null);
				
				if (currentPlayer.getLocal())
				{
					mGameState = GameState.HandleEncheresWaitSelection;
					
					displayHelpMessage(GameConsts.HelpMessage.SelectEnchere, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
					
					if (!isSinglePlayerGame() && mGameMode != 1 && mGameMode != 12 && mGameMode != 5 && mGameMode != 6 && mGameMode != 7)
						sendHelpMessageToAllButOneClient(GameConsts.HelpMessage.WaitingForEnchere, currentPlayer.getPeerID(), mNextPlayer, true, mRequestEnchereTimerTempo);
					
	                waitPlayerEnchereAtPosition(mPositions[mNextPlayer], mAllowedEncheres, mEnchereConseillee, mChelemConseille);

	                // Multiplayer games get a one-second-tick bid timer. Single-player games get a
	                // timer only in test mode.
	                if (!isSinglePlayerGame())
	                	startUserTimer(0, mRequestEnchereTimerTempo, 1000, mPositions[mNextPlayer]);
	                else if (GlobalVariables.getInstance().TESTMODE)
	                	startUserTimer(0, mRequestEnchereTimerTempo, 0, mPositions[mNextPlayer]);
				}
				else
				{
					// A remote human in a single-player game gets no state change here, so the
					// auction waits for outside input.
					if (!isSinglePlayerGame())
					{
						mGameState = GameState.HandleEncheresWaitRemoteSelection;
		        		
		        		displayHelpMessage(GameConsts.HelpMessage.WaitingForEnchere, mPositions[mNextPlayer]);
						sendHelpMessageToAllButOneClient(GameConsts.HelpMessage.WaitingForEnchere, currentPlayer.getPeerID(), mNextPlayer, true, mRequestEnchereTimerTempo);
						
                		startUserTimer(0, mRequestEnchereTimerTempo, 1000, mPositions[mNextPlayer]);
					}
				}
			}
		}
		}
		else
		{
            mGameState = GameState.HandleEncheresResults;

            if (mEnchere > 0)
            {
            	mLastDonne.setPreneur(mEncherePreneur);
            	mLastDonne.setPreneurEnchere(mEnchere);

            	// Bids of 3 and above also settle the chelem announcement for non-human takers and
            	// record statistics.
            	if (mEnchere >= 3)
            	{
            		Player player = playerAtPosition(mPositions[mEncherePreneur]);
            		if ((player.getType() == Player.PlayerType.PLAYERTYPE_COMPUTER) || !player.getConnected() || player.getWaitingPlayer())
            			mLastDonne.setChelemAnnonce(mStrategie.annonceChelem(mLastDonne, mEncherePreneur, null));

            		mLastDonne.statistics(mGameState);
            	}

            	mFirstPlayer = mLastDonne.getDonneur() + 1;
                if (mFirstPlayer >= mNumOfPlayers)
                	mFirstPlayer = 0;
                mNextPlayer = mFirstPlayer;
                
                showPreneurAtPosition(mPositions[mEncherePreneur], mPositions[mFirstPlayer], mEnchere, mLastDonne.getChelemAnnonce(), mLastDonne.getRoiAppeleCard());
                
                isSinglePlayerGame();
            }
            
            waitPlayerTapAction();
		}
	}
	
	/**
	 * Applies the auction outcome: updates the pass counters and moves to the chien, the king call
	 * or the first trick.
	 */
	private void handleGameStateEncheresResults()
	{
		mLastDonne = mPartie.lastDonne();
		
		hideEncheres();
		if (mEnchere > 0)
		{
        	mNumOfPasseConsecutifs = 0;
			for (int i = 0; i < mNumOfPlayers; i++)
			{
				// The taker's consecutive-pass count resets; every other player's grows by one.
				if (i == mLastDonne.getPreneur())
				{
					mNumOfPlayerPasseConsecutifs[i] = 0;
				}
				else
					mNumOfPlayerPasseConsecutifs[i]++;
			}

			// With bids 3 and 4 the chien is not shown to everyone. The cards animate back to a
			// player and play moves to the king call (5 players) or straight to the first trick.
			if (mEnchere >= 3)
        	{
            	mLastDonne.statistics(mGameState);
        			
				mFirstPlayer = mLastDonne.getDonneur() + 1;
				if (mFirstPlayer >= mNumOfPlayers)
					mFirstPlayer = 0;
				mNextPlayer = mFirstPlayer;
				mPlayerCounter = 0;
        		
				int playerToMoveCardsBackPosition = mLastDonne.getPreneur();
				// For bid 4 the cards go to the player two seats after the taker, wrapping; with 4
				// players and taker 3, that is player 1.
				if (mEnchere == 4)
        		{
        			if ((playerToMoveCardsBackPosition += 2) >= mNumOfPlayers)
        				playerToMoveCardsBackPosition -= mNumOfPlayers;
        		}
        		
				if (mNumOfPlayers == 5)
				{
					mGameState = GameState.HandleAppelRoi;
				}
				else
				{
					mGameState = GameState.InitPli;
				}

				if (mUIHandler != null)
				{
					Message animCollectPlayerMsg = mUIHandler.obtainMessage();
			    	Bundle animCollectPlayerBundle = new Bundle();
			    	animCollectPlayerBundle.putInt("playerPositionKey", mPositions[playerToMoveCardsBackPosition].getValue());
			    	animCollectPlayerMsg.setData(animCollectPlayerBundle);
			    	animCollectPlayerMsg.what = 16;
			    	mUIHandler.sendMessage(animCollectPlayerMsg);
				}
				
	        	isSinglePlayerGame();
			}
        	else
        	{
                // Sized 6, which bounds how many chien cards getNumOfCardsInEcart may report.
                int[] ecartCards = new int[6];
                int numOfCardsInEcart = mLastDonne.getNumOfCardsInEcart();
                for (int i = 0; i < numOfCardsInEcart; i++)
                {
                	ecartCards[i] = mLastDonne.getEcartInitialCard(i);
                }
                showReviewChienButton(ecartCards, numOfCardsInEcart);
                
                mFirstPlayer = mLastDonne.getDonneur() + 1;
                if (mFirstPlayer >= mNumOfPlayers)
                	mFirstPlayer = 0;

                // With 5 players the king is called before the chien is shown.
                if (mNumOfPlayers == 5)
                {
            		mGameState = GameState.HandleAppelRoi;
            		resumeGame();
                }
                else
                {
                	mGameState = GameState.DisplayChienPreFlight;

                	if (mUIHandler != null)
                	{
                    	Message chienOpenMsg = mUIHandler.obtainMessage();
                    	if (chienOpenMsg != null)
                    	{
	                    	Bundle chienOpenBundle = new Bundle();
	                    	chienOpenBundle.putBoolean("displayPlayersReadyKey", false);
	                    	chienOpenMsg.setData(chienOpenBundle);
	                    	chienOpenMsg.what = 17;
	                    	mUIHandler.sendMessage(chienOpenMsg);
	                    }
                	}
                	
                	isSinglePlayerGame();
                }
        	}
		}
		else
		{
        	// Everyone passed: the deal is void. All players' pass counts grow, and the chien is
        	// shown before redealing.
        	mNumOfPasseConsecutifs++;
			for (int i = 0; i < mNumOfPlayers; i++)
			{
				mNumOfPlayerPasseConsecutifs[i]++;
			}

			mGameState = GameState.DisplayChienPreFlight;

        	if (mUIHandler != null)
        	{
        		Message chienOpenMsg = mUIHandler.obtainMessage();
        		if (chienOpenMsg != null)
        		{
                	Bundle chienClosedBundle = new Bundle();
                	chienClosedBundle.putBoolean("displayPlayersReadyKey", false);
                	chienOpenMsg.setData(chienClosedBundle);
                	chienOpenMsg.what = 17;
                	mUIHandler.sendMessage(chienOpenMsg);
        		}
        	}
        	
        	isSinglePlayerGame();
		}
	}
	
	/**
	 * Waits before showing the chien: 350 ms, or 3 s in multiplayer so remote players can see it.
	 * Duplicate remote speed always keeps 350 ms.
	 */
	private void handleGameStateDisplayChienPreFlight()
	{
		mGameState = GameState.DisplayChien;
		
    	long delay = 350;
    	switch (mGameSpeed)
    	{
	    	case GAMESPEED_REMOTE_DUPLICATE:
	    		break;
	    		
	    	default:
	    		if (!isSinglePlayerGame())
	    			delay = 3000;
	        	break;
    	}
    	
    	if (mHandler != null)
    		mHandler.sendEmptyMessageDelayed(127, delay);
	}
		
	private void handleGameStateDisplayChien()
	{
		mLastDonne = mPartie.lastDonne();

		// With no taker, all cards are collected toward the player after the dealer and the game
		// moves to the next deal. Otherwise the taker builds the ecart.
		if (mEnchere == 0)
		{
			int playerToMoveCardsBackPosition = mPartie.getDonneur() + 1;
			if (playerToMoveCardsBackPosition >= mNumOfPlayers)
				playerToMoveCardsBackPosition = 0;

	    	if (mUIHandler != null)
	    	{
		    	Message animCollectAllPlayersMsg = mUIHandler.obtainMessage();
		    	Bundle animCollectAllPlayersBundle = new Bundle();
		    	animCollectAllPlayersBundle.putInt("playerPositionKey", mPositions[playerToMoveCardsBackPosition].getValue());
		    	animCollectAllPlayersMsg.setData(animCollectAllPlayersBundle);
		    	animCollectAllPlayersMsg.what = 19;
		    	mUIHandler.sendMessage(animCollectAllPlayersMsg);
	    	}
	    	
        	isSinglePlayerGame();
        	
        	mGameState = GameState.NextDonne;
        	
        	resumeGame();
		}
		else
		{
			mGameState = GameState.SelectEcart;
			
			resumeGame();
		}
	}
}
