package com.talvemex.android.jeudetarot.Game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDonneProgress;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateTournamentLeaveRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketLeaveTableRequest;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import java.util.Random;

public class GameManager extends Thread
{
	/**
	 * Static, so only the last started GameManager receives messages through it.
	 */
	private static Handler mHandler;
	private int mFirstPlayer;
	private int mNextPlayer;
	private Boolean mResumeLocalGame;
	private Activity mUIActivity = null;
	private Handler mUIHandler = null;
	private boolean mGameActive = false;
	private GameState mGameState = GameState.NotStarted;
	private boolean mSaveStats = false;
	private boolean mIsServer = true;
	private boolean mIsWebSession = false;
	private GameConsts.QuitReason mQuitReason = GameConsts.QuitReason.UserQuit;
	private int mLocalTableUniqueId = 0;
	private Strategie mStrategie = null;
	private Partie mPartie = null;
	private int mNumOfPlayers = 4;
	private int mGameMode = 0;
	private int mTournamentType = 0;
	private boolean mTrainingMode = false;
	private GameConsts.TrainingModeDistribution mTrainingModeDistribution = GameConsts.TrainingModeDistribution.TRAININGMODE_DISTRIBUTION_RANDOM;
	private GameConsts.TrainingModePosition mTrainingModePosition = GameConsts.TrainingModePosition.TRAININGMODE_POSITION_NONFIXE;
	/**
	 * Test mode plays 1000 donnes per partie instead of 16.
	 */
	private int mNumOfDonnesInPartie = GlobalVariables.getInstance().TESTMODE ? 1000 : 16;
	private GameConsts.DistributionMode mDistributionMode = GameConsts.DistributionMode.DISTRIBUTIONMODE_RANDOM;
	private Donne mLastDonne = null;

	@Override
	public void run()
	{
  	// run the game loop at background priority
   	android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		
    // The Looper must be prepared on this thread before the Handler is created, so that messages
    // run on the game thread.
    Looper.prepare();
    mHandler = new Handler(new Handler.Callback() 
		{
			@Override
			public boolean handleMessage(Message msg) 
			{
				// Messages arriving while no game is active are ignored
				if (!mGameActive) return true;
				
				switch (msg.what)
				{
				case 127:
					waitPlayerTapAction();
					break;
					
				case 128:
					resumeGame();
					break;
					
				case 129:
					enchereReply(msg);
					break;
					
				case 130:
					appelRoiReply(msg);
					break;
					
				case 131:
					acceptEcartReply(msg);
					break;
					
				case 132:
					poigneeReply(msg);
					break;
					
				case 133:
					showPoigneeReply(msg);
					break;
					
				case 134:
					tapCardReply(msg);
					break;
					
				case 135:
					assistance();
					break;
					
				case 136:
					replayDonne(msg);
					break;
					
				case 137:
					replayDonneOrdi(msg);
					break;
					
				case 138:
					loadDonne(msg);
					break;
					
				case 139:
					saveDonne(msg);
					break;
					
				case 140:
					emailDonne(msg);
					break;
					
				case 141:
					nouvellePartie();
					break;
					
				case 142:
					quitGameWithReason(msg);
					break;
					
				case 143:
					handleSetLocalTablePlayerPacket(msg);
					break;
					
				case 144:
				case 514:
					// Accepted but nothing to do
					break;
					
				case 145:
					handleDuplicateNewTournamentPacket(msg);
					break;
					
				case 146:
					handleDuplicateNewTournamentDonnePacket(msg);
					break;
					
				case 147:
					handleDiffereNextDonnePacket();
					break;
					
				case 148:
					handleSendChatMessage(msg);
					break;
					
				case 149:
					handleIdle();
					break;
					
				case 150:
					newDonne();
					break;
					
				case 151:
					handleRemoteNewDonnePacket(msg);
					break;
					
				case 152:
					handleRemoteDeleteLastDonnePacket();
					break;
					
				case 153:
					handleRemoteDisplayEncheresPacket(msg);
					break;
					
				case 154:
					handleRemoteSetEncheresPacket(msg);
					break;
					
				case 155:
					handleRemoteEnchereRequestPacket(msg);
					break;
					
				case 156:
					handleRemoteEncheresResultPacket(msg);
					break;
					
				case 157:
					handleRemoteDisplayAppelRoiPacket();
					break;
					
				case 158:
					handleRemoteSetAppelRoiPacket(msg);
					break;
					
				case 159:
					handleRemoteAppelRoiRequestPacket(msg);
					break;
					
				case 160:
					handleRemoteDisplayChienPacket();
					break;
					
				case 161:
					handleRemoteDisplayEcartPacket();
					break;
					
				case 162:
					handleRemoteEcartRequestPacket(msg);
					break;
					
				case 163:
					handleRemoteSetEcartPacket(msg);
					break;
					
				case 164:
					handleRemoteDisplayPliPacket(msg);
					break;
					
				case 165:
					handleRemoteSetPlayCardsPacket(msg);
					break;
					
				case 166:
					handleRemotePlayCardRequestPacket(msg);
					break;
					
				case 167:
					handleRemoteSetPliPacket(msg);
					break;
					
				case 168:
					handleRemoteNextPliPacket(msg);
					break;
					
				case 169:
					handleRemoteResumeDisplayPliPacket();
					break;
					
				case 170:
					handleRemoteReviewChienPacket();
					break;
					
				case 171:
					handleRemoteDisplayPoigneePacket(msg);
					break;
					
				case 172:
					handleRemoteDisplayDonneResultsPacket(msg);
					break;
					
				case 173:
					handleRemoteDisplayPartieResultsPacket(msg);
					break;
					
				case 174:
					handleSetLocalTableSpectatorPacket(msg);
					break;
					
				default:
					return false;
				}
				
				return true;
			}
		});
  	Looper.loop();
	}
	
	private void resumeGame()
	{
		if (!mGameActive) return;
		
		switch (mGameState)
		{
		case Dealing:
			handleGameStateDealCards();
			break;
			
		case InitEncheres:
			handleGameStateInitEncheres();
			break;
			
		case HandleEncheres:
			handleGameStateHandleEncheres();
			break;
			
		case HandleEncheresResults:
			handleGameStateEncheresResults();
			break;
			
		case HandleAppelRoi:
			handleGameStateHandleAppelRoi();
			break;
			
		case AppelRoiResults:
			handleGameStateAppelRoiResults();
			break;
			
		case DisplayChienPreFlight:
			handleGameStateDisplayChienPreFlight();
			break;
			
		case DisplayChien:
			handleGameStateDisplayChien();
			break;
			
		case SelectEcart:
			handleGameStateSelectEcart();
			break;
			
		case SelectEcartWaitSelectionPreFlight:
			handleGameStateSelectEcartWaitSelectionPreFlight();
			break;
			
		case SelectEcartWaitRemoteSelectionPreFlight:
			handleGameStateSelectEcartWaitRemoteSelectionPreFlight();
			break;
			
		case SelectEcartResultsPreFlight:
			handleGameStateSelectEcartResultsPreFlight();
			break;
			
		case SelectEcartResults:
			handleGameStateSelectEcartResults();
			break;
			
		case InitPli:
			handleGameStateInitPli();
			break;
			
		case HandlePli:
			handleGameStateHandlePli();
			break;
			
		case DisplayPoigneePreFlight:
			handleGameStateDisplayPoigneePreFlight();
			break;
			
		case HandlePliHidePoigneePreFlight:
			handleGameStateHandlePliHidePoigneePreFlight();
			break;
			
		case DisplayPoigneePostFlight:
			handleGameStateDisplayPoigneePostFlight();
			break;
			
		case NextPli:
			handleGameStateNextPli();
			break;
			
		case RemoteNextPli:
			handleGameStateRemoteNextPli();
			break;
			
		case NextPliPostFlight:
			handleGameStateNextPliPostFlight();
			break;
			
		case DisplayPoignee:
			handleGameStateDisplayPoignee();
			break;
			
		case NextDonne:
			handleGameStateNextDonne();
			break;
			
		case Restore:
			handleGameStateRestore();
			break;
			
		default:
			// Other game states have nothing to resume
			break;
		}
	}
	
	private void quitGameWithReason(final GameConsts.QuitReason quitReason)
	{
		// Remember last quit reason
		mQuitReason = quitReason;
		
		// Save local player stats
		if (mSaveStats) saveLocalPlayerStats();
		
		// Stop game idle timer
		stopGameIdleTimer();
		
		// Stop user timer
		stopUserTimer();
		
		int messageDelay;
		
		if (isSinglePlayerGame())
		{
			messageDelay = 0;
		}
		else
		{
			if (mIsWebSession)
			{
				// Duplicate tournament modes
				if (mGameMode == 5 || mGameMode == 6 || mGameMode == 7)
				{
					// In duplicate tournaments only a user time-out leaves the tournament; the
					// game state is not set to Quitting and no quit message is sent, only the
					// time-out text.
					if (mQuitReason == GameConsts.QuitReason.UserTimeOutError)
					{
						final GSPacketDuplicateTournamentLeaveRequest duplicateTournamentLeaveRequest = new GSPacketDuplicateTournamentLeaveRequest(mLocalTableUniqueId);
						if (GlobalVariables.getInstance().gSessionManager != null) GlobalVariables.getInstance().gSessionManager.sendGSPacket(duplicateTournamentLeaveRequest);
				    
				    if (mUIHandler != null && mUIActivity != null)
				    {
					    final Message msg = mUIHandler.obtainMessage();
					    
				      final Bundle bundle = new Bundle();
				      bundle.putString("messageKey", mUIActivity.getString(R.string.usertimeouttext));
				      
				      msg.setData(bundle);
				      msg.what = 86;
					    mUIHandler.sendMessage(msg);
				    }
				    return;
					}
				}
				else
				{
					// A client whose server quit sends a leave request and reports ServerQuit to
					// the UI, skipping the delayed quit message below.
					if (!mIsServer && mQuitReason == GameConsts.QuitReason.ServerQuit)
					{
						// When the server quits, the other players leave the table as well
						final GSPacketLeaveTableRequest leaveTableRequest = new GSPacketLeaveTableRequest(mLocalTableUniqueId);
						if (GlobalVariables.getInstance().gSessionManager != null) GlobalVariables.getInstance().gSessionManager.sendGSPacket(leaveTableRequest);
						
						if (mUIHandler != null)
						{
			    		final Message msg = mUIHandler.obtainMessage();
						  
			        final Bundle bundle = new Bundle();
			        bundle.putInt("quitReasonKey", GameConsts.QuitReason.ServerQuit.getValue());
			    				      
			        msg.setData(bundle);
						  msg.what = 43;
				      mUIHandler.sendMessage(msg);
						}
						return;
					}
					
					// A user time-out at an ordinary web table only sends a leave request; the
					// rest of the quit is not run.
					if (mQuitReason == GameConsts.QuitReason.UserTimeOutError)
					{
						final GSPacketLeaveTableRequest leaveTableRequest = new GSPacketLeaveTableRequest(mLocalTableUniqueId);
						if (GlobalVariables.getInstance().gSessionManager != null) GlobalVariables.getInstance().gSessionManager.sendGSPacket(leaveTableRequest);
						return;
					}
				}
			}
			
			// Multiplayer quits are delayed so the UI can show the reason before leaving; single
			// player quits at once.
			messageDelay = 300;
		}
		
		// The Quitting state has no case in resumeGame, so any later resume message does nothing.
		mGameState = GameState.Quitting;
		
		if (mUIHandler != null)
		{
    	final Message msg = mUIHandler.obtainMessage();

      final Bundle bundle = new Bundle();
      bundle.putInt("quitReasonKey", quitReason.getValue());
      bundle.putInt("delayKey", messageDelay);

      msg.setData(bundle);
      msg.what = 125;
    	mUIHandler.sendMessage(msg);
		}
	}
	
	private void beginGame()
	{
		if (mIsServer)
		{
			// A saved local game resumes through the Restore state instead of dealing a new donne.
			if (mResumeLocalGame)
			{
				mGameState = GameState.Restore;
				if (mHandler != null) mHandler.sendEmptyMessage(128);    		
			}
			else
			{
				// The donne must be added before initDonne and before the donne count is read for
				// the preneur, donneur and progress packet.
				mLastDonne = mPartie.addDonne(true);
				
				if (mGameMode != 1)
				{
					// In training mode with 4 players, force the position and the distribution
					if (mTrainingMode && mNumOfPlayers == 4)
					{
						boolean passeAllowed, priseAllowed, gardeAllowed, gardeSansAllowed, gardeContreAllowed, chasse;
						// Positions 0 to 3 fix the local player's seat relative to the preneur; -1
						// leaves it to the deal.
						int position; // -1 means random
						
						// Set the position according to training mode setting
						switch (mTrainingModePosition)
						{
						case TRAININGMODE_POSITION_ATTAQUANT:
							position = 0;
							break;
							
						case TRAININGMODE_POSITION_DEDEVANT:
							position = 1;
							break;
							
						case TRAININGMODE_POSITION_DUMILIEU:
							position = 2;
							break;
							
						case TRAININGMODE_POSITION_DUFOND:
							position = 3;
							break;
							
						default:
							position = -1;
							break;
						}
						
						// Set distribution parameters according to training mode setting
						switch (mTrainingModeDistribution)
						{
						case TRAININGMODE_DISTRIBUTION_PRISE:
							passeAllowed = false;
							priseAllowed = true;
							gardeAllowed = gardeSansAllowed = gardeContreAllowed = false;
							chasse = false;
							break;
							
						case TRAININGMODE_DISTRIBUTION_GARDE:
							passeAllowed = false;
							priseAllowed = false;
							gardeAllowed = true;
							gardeSansAllowed = gardeContreAllowed = false;
							chasse = false;
							break;
							
						case TRAININGMODE_DISTRIBUTION_GARDESANS:
							passeAllowed = false;
							priseAllowed = false;
							gardeAllowed = false;
							gardeSansAllowed = true;
							gardeContreAllowed = false;
							chasse = false;
							break;
							
						case TRAININGMODE_DISTRIBUTION_GARDECONTRE:
							passeAllowed = false;
							priseAllowed = false;
							gardeAllowed = false;
							gardeSansAllowed = false;
							gardeContreAllowed = true;
							chasse = false;
							break;
							
						case TRAININGMODE_DISTRIBUTION_CHASSEDUPETIT:
							passeAllowed = false;
							chasse = true;
		          // Chasse du petit allows every enchere except passe and asks the deal to set up
		          // a chasse.
		          priseAllowed = gardeAllowed = gardeSansAllowed = gardeContreAllowed = true;
							break;
							
						default:
							passeAllowed = true;
							priseAllowed = gardeAllowed = gardeSansAllowed = gardeContreAllowed = true;
							chasse = false;
							break;
						}
						
						final InitDonneParam initDonneParam = new InitDonneParam();
						initDonneParam.mOutEnchere = -1;
						initDonneParam.mOutHasPoignee = false;
						mLastDonne.initDonne(mStrategie, true, passeAllowed, priseAllowed, gardeAllowed, gardeSansAllowed, gardeContreAllowed, position, true, chasse, false, initDonneParam);
					}
					else // Otherwise distribute as per distribution mode
					{
						final InitDonneParam initDonneParam = new InitDonneParam();
						initDonneParam.mOutEnchere = -1;
						initDonneParam.mOutHasPoignee = false;
            if (mDistributionMode == GameConsts.DistributionMode.DISTRIBUTIONMODE_RANDOMNOPASS)
            {
          	  final Random r = new Random();
          	  // Random no-pass mode picks the forced preneur uniformly among all players and
          	  // disallows passe.
          	  final int position = r.nextInt(mNumOfPlayers);
            	mLastDonne.initDonne(mStrategie, true, false, true, true, true, true, position, true, false, false, initDonneParam);
            }
            else mLastDonne.initDonne(mStrategie, true, true, true, true, true, true, -1, true, false, false, initDonneParam);
					}
				}
				else
				{
					// Preneur index for the duplicate donne
					int duplicatePreneur;
					if (mTournamentType != 1 && mTournamentType != 2 && mTournamentType != 3)
					{
						// Tournament types 1, 2 and 3 always give the prise to player 0; other
						// types let the partie choose from the index of the last donne added.
						duplicatePreneur = mPartie.duplicateModePreneur(mPartie.getNumOfDonnes() - 1, mTournamentType == 4);
					}
					else
					{
						duplicatePreneur = 0;
					}
					
					// Limits on the number of donnes per enchere (2, 3 and 4)
					int maxGarde;
					int maxGardeSans;
					int maxGardeContre;
					if (mTournamentType == 2)
					{
						// Tournament type 2 caps each enchere as a share of the partie: with 16
						// donnes, garde contre gets 16*5/100 = 0 raised to 1, garde sans gets 0
						// raised to 2, garde gets 16*25/100 = 4.
						maxGardeContre = mNumOfDonnesInPartie * 5 / 100;
						if (maxGardeContre < 1) maxGardeContre = 1;
						maxGardeSans = mNumOfDonnesInPartie * 5 / 100;
						if (maxGardeSans < 2) maxGardeSans = 2;
						maxGarde = mNumOfDonnesInPartie * 25 / 100;
					}
					else
					{
						// Other duplicate tournament types allow one garde sans and no garde
						// contre; with 16 donnes garde is capped at 16*35/100 = 5.
						maxGarde = mNumOfDonnesInPartie * 35 / 100;
						maxGardeSans = 1;
						maxGardeContre = 0;
					}
					
					// Integer division, so 16 donnes give (16-1)/4 = 3; with 4 or fewer donnes
					// this is 0 and no face card is offered below.
					final int faceCardCount = (mNumOfDonnesInPartie - 1) / 4;
				  final Random r = new Random();
				  
				  int numOfGardeContre = 0;
				  int numOfGarde = 0;
				  int numOfGardeSans = 0;
				  
				  // Pick the enchere of each duplicate donne, limited to 24 donnes
				  for (int donneIndex = 0; donneIndex < mNumOfDonnesInPartie && donneIndex < 24; donneIndex++)
				  {
				  	// The draw biases the enchere: half the draws (2 or 3) allow at most garde,
				  	// one quarter at most garde sans, one quarter up to garde contre. Once a cap
				  	// is reached, the draw falls back to a lower enchere.
				  	final int draw = r.nextInt(4);
				  	int duplicateDonneEnchere;
				  	
				  	if (draw == 1)
				  	{
				  		if (numOfGardeSans < maxGardeSans) duplicateDonneEnchere = r.nextInt(3);
				  		else if (numOfGarde < maxGarde) duplicateDonneEnchere = r.nextInt(2);
				  		else duplicateDonneEnchere = r.nextInt(1);
				  	}
				  	else if (draw == 2 || draw == 3)
				  	{
				  		if (numOfGarde < maxGarde) duplicateDonneEnchere = r.nextInt(2);
				  		else duplicateDonneEnchere = r.nextInt() % 1;
				  	}
				  	else
				  	{
				  		if (numOfGardeContre < maxGardeContre) duplicateDonneEnchere = r.nextInt(4);
				  		else if (numOfGardeSans < maxGardeSans) duplicateDonneEnchere = r.nextInt(3);
				  		else if (numOfGarde < maxGarde) duplicateDonneEnchere = r.nextInt(2);
				  		else duplicateDonneEnchere = r.nextInt(1);
				  	}
				  	// The draws above give 0 to 3; adding 1 maps them to enchere 1 (prise) through
				  	// 4 (garde contre), which is why prise is never counted against a cap.
				  	duplicateDonneEnchere += 1;
				  	
				  	if (duplicateDonneEnchere == 2) numOfGarde++;
				  	else if (duplicateDonneEnchere == 3) numOfGardeSans++;
				  	else if (duplicateDonneEnchere == 4) numOfGardeContre++;
				  	
				  	// At most 24 donnes get a preset enchere, so a partie longer than 24 donnes
				  	// has no preset value stored beyond index 23.
				  	mPartie.setDuplicateDonneEnchere(donneIndex, duplicateDonneEnchere);
				  }
					
					// Get the enchere for this first donne
					final int duplicateDonneEnchere = mPartie.getDuplicateDonneEnchere(0);
				  // Exactly one of the four flags is true, and passe is never allowed, so the
				  // preneur is forced to bid the preset enchere.
				  final boolean priseAllowed = (duplicateDonneEnchere == 1);
					final boolean gardeAllowed = (duplicateDonneEnchere == 2);
          final boolean gardeSansAllowed = (duplicateDonneEnchere == 3);
          final boolean gardeContreAllowed = (duplicateDonneEnchere == 4);
          final boolean withFaceCardAllowed = faceCardCount > 0 ? r.nextBoolean() : false;
          
          final InitDonneParam initDonneParam = new InitDonneParam();
          initDonneParam.mOutEnchere = duplicateDonneEnchere;
          initDonneParam.mOutHasPoignee = false;
          
          mLastDonne.initDonne(mStrategie, true, false, priseAllowed, gardeAllowed, gardeSansAllowed, gardeContreAllowed, duplicatePreneur, withFaceCardAllowed, false, true, initDonneParam);
				}
				
				if (mGameMode == 1)
				{
					// Duplicate mode sets the donneur from the partie instead of rotating it, and
					// both the partie and the donne must agree on it.
					final int donneurIndex = mPartie.duplicateModeDonneur(mPartie.getNumOfDonnes() - 1);
	        mPartie.setDonneur(donneurIndex);
	        mLastDonne.setDonneur(donneurIndex);
	        
	        // First player is the one after the donneur
	        mFirstPlayer = donneurIndex + 1;
	        // Wraps to player 0 when the donneur is the last seat, e.g. donneur 3 with 4 players
	        // gives first player 0.
	        if (mFirstPlayer >= mNumOfPlayers) mFirstPlayer = 0;
	        
	        mNextPlayer = mFirstPlayer;
				}
				
				if (mUIHandler != null) mUIHandler.sendEmptyMessage(5);
				
				if (!isSinglePlayerGame())
				{
					// Reset waiting players
		    	resetWaitingPlayers();
					
					if (mIsWebSession)
		    	{
			  	  final GSPacketDonneProgress donneProgress = new GSPacketDonneProgress(mLocalTableUniqueId, mPartie.getNumOfDonnes());
						if (GlobalVariables.getInstance().gSessionManager != null) GlobalVariables.getInstance().gSessionManager.sendGSPacket(donneProgress);
		    	}
				}
				
				// Dealing starts on the next message loop pass through resumeGame, not within this
				// call.
				mGameState = GameState.Dealing;
				if (mHandler != null) mHandler.sendEmptyMessage(128);
			}
		}
		else
		{
			// A client only adds an empty donne and waits in Dealing; the cards come from the
			// server.
			mLastDonne = mPartie.addDonne(true);
			
			// This checks mHandler but sends on mUIHandler.
			if (mHandler != null) mUIHandler.sendEmptyMessage(5);
			mGameState = GameState.Dealing;
		}
	}
}
