package com.talvemex.android.jeudetarot.Game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSTable;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import java.util.Hashtable;

public class GameManager extends Thread {

	private Activity 									mUIActivity = null;
	private Handler 									mUIHandler = null;
	private boolean 									mGameActive = false;
	private GameState 									mGameState = GameState.NotStarted;
	private boolean 									mIsServer = true;
	private boolean 									mIsLocalSession = false;		
	private boolean 									mIsWebSession = false;	
	
	private GameConsts.QuitReason 						mQuitReason = GameConsts.QuitReason.UserQuit;
	
	private int											mLocalTableUniqueId = 0;

	private String 										mSouthPlayerName;
	private int				 							mSouthPlayerAvatar;		
	private Boolean										mResumeLocalGame;

	private int											mPlayerType = 32;
	private int											mPlayerUniqueId = 0; 	
	private int 										mServerPlayerUniqueId = 0;
	private int	 										mPlayerStatus = 0;		
	private boolean 									mPlayerChatBanned = false;			
	
	private boolean 									mIsSpectator = false;			// true --> spectator mode enabled
	private int 										mSpectatorPositionIndex = 0;
	
	private boolean 									mWaitingForNextDonne = false;
	
	private Strategie									mStrategie = null;
	private Partie				 						mPartie = null;
	private Partie					 					mDuplicatePartie = null;
	
	private int											mNumOfCardsInDonne = 15;
	private int											mNumOfCardsInEcart = 3;

	private int											mNumOfPlayers = 4;
	private int				 							mGameMode = 0;
	private int											mSignalisation = 1;
	private boolean 									mCouleurAppeleeInterdite = true;			// True --> Couleur appelee interdite
	private GameConsts.GameSpeed						mGameSpeed = GameConsts.GameSpeed.GAMESPEED_NORMAL;
	private boolean 									mTrainingMode = false;
	private GameConsts.TrainingModeDistribution			mTrainingModeDistribution = GameConsts.TrainingModeDistribution.TRAININGMODE_DISTRIBUTION_RANDOM;
	private GameConsts.TrainingModePosition				mTrainingModePosition = GameConsts.TrainingModePosition.TRAININGMODE_POSITION_NONFIXE;
	private int											mPlayerLevel = 0;
	private int				 							mAgressivite = 0;
	private int											mNumOfDonnesInPartie = GlobalVariables.getInstance().TESTMODE ? 1000 : 16;
	private int											mDonneurInitial = 0;
	private boolean 									mFastDealing = true;				
	
	private boolean 									mDuplicateDonneResultsReceived = false;
	
	private Hashtable<String, Player>					mPlayers = null;			// Key is the Player peerID
	private Deck										mDeck = null;
	
	private int 										mNumOfPasseConsecutifs = 0;
	private int[]										mNumOfPlayerPasseConsecutifs = {0,0,0,0,0};

	private LocalPlayerStats							mLocalPlayerStats = null;
	
	
	/**
	 * Sets up a four-seat table for a remote deferred game, where the local human sits South
	 * against three computer seats. It does nothing if no UI activity is attached. The table's
	 * unique id is kept so the game can be tied back to the server table.
	 */
	public void startDiffereGameWithStreams(final GSTable table, final int myPlayerType, final int myPlayerId, final int myPlayerStatus, final boolean isChatBanned) {
		
		if (mUIActivity == null)
			return;
		
		mIsServer = true;
		mIsLocalSession = false;		
		mIsWebSession = true;	
		mLocalTableUniqueId = table.mUniqueId;
		
		mPlayerType = myPlayerType;
		mPlayerUniqueId = myPlayerId;
		mServerPlayerUniqueId = myPlayerId;
		mPlayerStatus = myPlayerStatus;
		mPlayerChatBanned = isChatBanned;
		mIsSpectator = false;			// Default value
		mSpectatorPositionIndex = 0;	// Default value;
		mResumeLocalGame = false;		// Default value;

		mNumOfPlayers = 4;
		mTrainingMode = false;
		mTrainingModeDistribution = GameConsts.TrainingModeDistribution.TRAININGMODE_DISTRIBUTION_RANDOM;
		mTrainingModePosition = GameConsts.TrainingModePosition.TRAININGMODE_POSITION_NONFIXE;
		// Deferred remote speed is used even though the session is flagged as web.
		mGameSpeed = GameConsts.GameSpeed.GAMESPEED_REMOTE_DIFFERE;
		mFastDealing = true;
		// Quitting is treated as a dropped connection unless something later changes the reason.
		mQuitReason = GameConsts.QuitReason.ConnectionDropped;
		
		mGameState = GameState.WaitingForSignIn;

		mPlayers = new Hashtable<String, Player>();
		
		mDeck = new Deck();

		setGameSettings(mNumOfPlayers);
				
		// Only a four-player table is built here; mNumOfPlayers is forced to 4 just above, so the
		// else branch only logs and leaves mPlayers empty, while the Partie and Strategie below
		// are still created.
		if (mNumOfPlayers == 4) {
			// mLocalPlayerStats must be set before this call, otherwise this line throws a
			// NullPointerException. The level is read from index 1 of wPlayerMaxLevel and applied
			// to every seat below.
			mPlayerLevel = mLocalPlayerStats.elos.wPlayerMaxLevel[1];
			
		    // Create Player1
			Player Player1 = new  Player();
			// An empty or null stored name falls back to the localized South label, so the human
			// seat always has a displayable name.
			if (mSouthPlayerName != null && mSouthPlayerName.length() > 0)
				Player1.setName(mSouthPlayerName);
			else
				Player1.setName(mUIActivity.getString(R.string.southpositiontext));
			// Peer IDs "1" to "4" are the keys of mPlayers, and setNo gives the 0-based seat (peer
			// ID minus one). Both must stay unique, because a duplicate key would overwrite a seat
			// in the Hashtable.
			Player1.setPeerID("1");
			Player1.setNo(0);
			Player1.setPosition(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
			Player1.setType(Player.PlayerType.PLAYERTYPE_HUMAN);
			Player1.setAvatar(mSouthPlayerAvatar);
			// South is the only local, connected human seat; the other three seats are computer
			// players marked not local and not connected.
			Player1.setLocal(true);
			Player1.setConnected(true);
			mPlayers.put(Player1.getPeerID(), Player1);
						   

			// Create Player2
			Player Player2 = new  Player();
		    Player2.setName(mUIActivity.getString(R.string.eastpositiontext));
			Player2.setPeerID("2");
			Player2.setNo(1);
			Player2.setPosition(Player.PlayerPosition.PLAYERPOSITION_EAST);
			Player2.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
			Player2.setLocal(false);
			Player2.setConnected(false);
			mPlayers.put(Player2.getPeerID(), Player2);

			// Create Player3
			Player Player3 = new  Player();
		    Player3.setName(mUIActivity.getString(R.string.northpositiontext));
			Player3.setPeerID("3");
			Player3.setNo(2);
			Player3.setPosition(Player.PlayerPosition.PLAYERPOSITION_NORTH);
			Player3.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
			Player3.setLocal(false);
			Player3.setConnected(false);
			mPlayers.put(Player3.getPeerID(), Player3);
					    				    	
			// Create Player4
			Player Player4 = new  Player();
		    Player4.setName(mUIActivity.getString(R.string.westpositiontext));
			Player4.setPeerID("4");
			Player4.setNo(3);
			Player4.setPosition(Player.PlayerPosition.PLAYERPOSITION_WEST);
			Player4.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
			Player4.setLocal(false);
			Player4.setConnected(false);
			mPlayers.put(Player4.getPeerID(), Player4);
			}
		else {
			Log.e("GameManager", "Error: Invalid num of players");
		}
	
		// Create Partie
		mPartie = new Partie();
		mPartie.setGameSettings(mNumOfPlayers, mNumOfCardsInDonne, mNumOfCardsInEcart);
		
		// Create IA Strategie
		StrategieParams lStrategieParams = new StrategieParams();
		
		lStrategieParams.mNumOfPlayers = mNumOfPlayers;
		lStrategieParams.mNumOfCardsInDonne = mNumOfCardsInDonne;
		lStrategieParams.mNumOfCardsInEcart = mNumOfCardsInEcart;
		lStrategieParams.mGameMode = mGameMode;
		lStrategieParams.mSignalisation = mSignalisation;
		lStrategieParams.mCouleurAppeleeInterdite = mCouleurAppeleeInterdite;
		for (int i = 0; i < mNumOfPlayers; i++) {
			lStrategieParams.mPlayerLevel[i] = mPlayerLevel;			
			lStrategieParams.mAgressivite[i] = mAgressivite;
		}
				
		mStrategie = new Strategie(lStrategieParams);

		// The partie is started twice on purpose. The first start uses the current mDonneurInitial
		// so duplicateModeDonneur(0) has a live partie to query, and the second start restarts it
		// from the dealer that call returns.
		mPartie.nouvellePartie(mDonneurInitial, mNumOfDonnesInPartie);
		mPartie.setDonneur(mDonneurInitial);

		// Duplicate mode
		mDonneurInitial = mPartie.duplicateModeDonneur(0);
		mPartie.nouvellePartie(mDonneurInitial, mNumOfDonnesInPartie);
		mPartie.setDonneur(mDonneurInitial);
		// The copy is taken after the second restart, so the duplicate partie begins from the same
		// dealer and donne count as mPartie.
		mDuplicatePartie = new Partie(mPartie);

		// Init counters
		mNumOfPasseConsecutifs = 0;
		// Only the first mNumOfPlayers entries are cleared; the array has five slots, so it covers
		// every player count up to 5.
		for(int i = 0; i < mNumOfPlayers; i++)
			mNumOfPlayerPasseConsecutifs[i] = 0;
		
		mDuplicateDonneResultsReceived = false;

		// mGameActive is raised only after players, partie, strategy and counters are all built,
		// so anything that checks it sees a complete game.
		mGameActive = true;
		
		// Set actions timers tempos
		setTimersTempos();
	
		mWaitingForNextDonne = false;	
		
		// Update UI
		if (mUIHandler != null) {
			// Message 1 and message 4 both carry the partie's donne count under the same key. The
			// UI handler tells them apart only by their what codes, which must match its switch.
			Message lUIMessageDonne = mUIHandler.obtainMessage();
			Bundle lUIBundle = new Bundle();
			lUIBundle.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
			lUIMessageDonne.setData(lUIBundle);
			lUIMessageDonne.what = 1;
			mUIHandler.sendMessage(lUIMessageDonne);
								
			Message lUIMessageNumOfDonnes = mUIHandler.obtainMessage();
			Bundle lUIBundleNumOfDonnes = new Bundle();
			lUIBundleNumOfDonnes.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
			lUIMessageNumOfDonnes.setData(lUIBundleNumOfDonnes);
			lUIMessageNumOfDonnes.what = 4;
			mUIHandler.sendMessage(lUIMessageNumOfDonnes);
				
			// Message 52 is sent last and without data, after the two count messages have been
			// queued.
			mUIHandler.sendEmptyMessage(52);
		}					
	}

	
	/**
	 * Clears only the game state and the table id. The players, partie and strategy objects stay
	 * in place until the next start replaces them.
	 */
	public void stopDiffereGameWithStreams() {
		mGameState = GameState.InitGame;
        mLocalTableUniqueId = 0;
	}


 	/**
 	 * Same setup as the deferred game, except the session is not flagged as web and South gets no
 	 * avatar. Both paths must be kept in step when either one changes.
 	 */
 	public void startLeJournalierGameWithStreams(final GSTable table, final int myPlayerType, final int myPlayerId, final int myPlayerStatus, final boolean isChatBanned) {
		
		if (mUIActivity == null)
			return;
		
		mIsServer = true;
		mIsLocalSession = false;		
		// Unlike startDiffereGameWithStreams, this session is neither local nor web.
		mIsWebSession = false;	
		mLocalTableUniqueId = table.mUniqueId;
		
		mPlayerType = myPlayerType;
		mPlayerUniqueId = myPlayerId;
		mServerPlayerUniqueId = myPlayerId;
		mPlayerStatus = myPlayerStatus;
		mPlayerChatBanned = isChatBanned;
		mIsSpectator = false;			// Default value
		mSpectatorPositionIndex = 0;	// Default value;
		mResumeLocalGame = false;		// Default value;

		mNumOfPlayers = 4;
		mTrainingMode = false;
		mTrainingModeDistribution = GameConsts.TrainingModeDistribution.TRAININGMODE_DISTRIBUTION_RANDOM;
		mTrainingModePosition = GameConsts.TrainingModePosition.TRAININGMODE_POSITION_NONFIXE;
		mGameSpeed = GameConsts.GameSpeed.GAMESPEED_REMOTE_DIFFERE;
		mFastDealing = true;
		mQuitReason = GameConsts.QuitReason.ConnectionDropped;
		
		mGameState = GameState.WaitingForSignIn;

		mPlayers = new Hashtable<String, Player>();
		
		mDeck = new Deck();

		setGameSettings(mNumOfPlayers);

		
		if (mNumOfPlayers == 4) {
			// Needs mLocalPlayerStats to be non-null, the same as in the deferred path.
			mPlayerLevel = mLocalPlayerStats.elos.wPlayerMaxLevel[1];
						
		    // Create Player1
			Player Player1 = new  Player();
			if (mSouthPlayerName != null && mSouthPlayerName.length() > 0)
				Player1.setName(mSouthPlayerName);
			else
				Player1.setName(mUIActivity.getString(R.string.southpositiontext));
			Player1.setPeerID("1");
			Player1.setNo(0);
			Player1.setPosition(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
			Player1.setType(Player.PlayerType.PLAYERTYPE_HUMAN);
			Player1.setLocal(true);
			Player1.setConnected(true);
			mPlayers.put(Player1.getPeerID(), Player1);
						   

			// Create Player2
			Player Player2 = new  Player();
		    Player2.setName(mUIActivity.getString(R.string.eastpositiontext));
			Player2.setPeerID("2");
			Player2.setNo(1);
			Player2.setPosition(Player.PlayerPosition.PLAYERPOSITION_EAST);
			Player2.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
			Player2.setLocal(false);
			Player2.setConnected(false);
			mPlayers.put(Player2.getPeerID(), Player2);

			// Create Player3
			Player Player3 = new  Player();
		    Player3.setName(mUIActivity.getString(R.string.northpositiontext));
			Player3.setPeerID("3");
			Player3.setNo(2);
			Player3.setPosition(Player.PlayerPosition.PLAYERPOSITION_NORTH);
			Player3.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
			Player3.setLocal(false);
			Player3.setConnected(false);
			mPlayers.put(Player3.getPeerID(), Player3);
					    				    	
			// Create Player4
			Player Player4 = new  Player();
		    Player4.setName(mUIActivity.getString(R.string.westpositiontext));
			Player4.setPeerID("4");
			Player4.setNo(3);
			Player4.setPosition(Player.PlayerPosition.PLAYERPOSITION_WEST);
			Player4.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
			Player4.setLocal(false);
			Player4.setConnected(false);
			mPlayers.put(Player4.getPeerID(), Player4);
			}
		else {
			Log.e("GameManager", "Error: Invalid num of players");
		}
	
		// Create Partie
		mPartie = new Partie();
		mPartie.setGameSettings(mNumOfPlayers, mNumOfCardsInDonne, mNumOfCardsInEcart);
		
		// Create IA Strategie
		StrategieParams lStrategieParams = new StrategieParams();
		
		lStrategieParams.mNumOfPlayers = mNumOfPlayers;
		lStrategieParams.mNumOfCardsInDonne = mNumOfCardsInDonne;
		lStrategieParams.mNumOfCardsInEcart = mNumOfCardsInEcart;
		lStrategieParams.mGameMode = mGameMode;
		lStrategieParams.mSignalisation = mSignalisation;
		lStrategieParams.mCouleurAppeleeInterdite = mCouleurAppeleeInterdite;
		for (int i = 0; i < mNumOfPlayers; i++) {			
			lStrategieParams.mPlayerLevel[i] = mPlayerLevel;			
			lStrategieParams.mAgressivite[i] = mAgressivite;
		}
				
		mStrategie = new Strategie(lStrategieParams);

		// The double start follows the same order as the deferred path: a first start, then the
		// dealer is taken from duplicateModeDonneur(0), then a restart before the duplicate copy
		// is made.
		mPartie.nouvellePartie(mDonneurInitial, mNumOfDonnesInPartie);
		mPartie.setDonneur(mDonneurInitial);

		// Duplicate mode
		mDonneurInitial = mPartie.duplicateModeDonneur(0);
		mPartie.nouvellePartie(mDonneurInitial, mNumOfDonnesInPartie);
		mPartie.setDonneur(mDonneurInitial);
		mDuplicatePartie = new Partie(mPartie);

		// Init counters
		mNumOfPasseConsecutifs = 0;
		for(int i = 0; i < mNumOfPlayers; i++)
			mNumOfPlayerPasseConsecutifs[i] = 0;
		
		mDuplicateDonneResultsReceived = false;

		mGameActive = true;
		
		// Set actions timers tempos
		setTimersTempos();
	
		mWaitingForNextDonne = false;	
		
		// Update UI
		if (mUIHandler != null) {
			// Message codes 1, 4 and 52 are the same as in the deferred path and must match the UI
			// handler.
			Message lUIMessageDonne = mUIHandler.obtainMessage();
			Bundle lUIBundle = new Bundle();
			lUIBundle.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
			lUIMessageDonne.setData(lUIBundle);
			lUIMessageDonne.what = 1;
			mUIHandler.sendMessage(lUIMessageDonne);
								
			Message lUIMessageNumOfDonnes = mUIHandler.obtainMessage();
			Bundle lUIBundleNumOfDonnes = new Bundle();
			lUIBundleNumOfDonnes.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
			lUIMessageNumOfDonnes.setData(lUIBundleNumOfDonnes);
			lUIMessageNumOfDonnes.what = 4;
			mUIHandler.sendMessage(lUIMessageNumOfDonnes);
			
			mUIHandler.sendEmptyMessage(52);
		}					
	}
 

	}
