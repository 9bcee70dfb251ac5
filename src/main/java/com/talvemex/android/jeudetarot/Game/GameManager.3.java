package com.talvemex.android.jeudetarot.Game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import java.util.Hashtable;
import java.util.Random;

public class GameManager extends Thread {
   
   //
   // Attributes
   //
   
   // Resume local game:  Should we try to resume a previously-saved local game.
   private Boolean mResumeLocalGame;
   
   // South player avatar:  South player avatar on game setup.
   private int mSouthPlayerAvatar;
   
   // South player name:  South player name on game setup.
   private String mSouthPlayerName;
   
   // Activity and UI handler
   private Activity mUIActivity = null;
   private Handler mUIHandler = null;
   
   // Game session
   private boolean mGameActive = false;
   private GameState mGameState = GameState.NotStarted;
   private boolean mIsServer = true;
   private boolean mIsLocalSession = false;
   private boolean mIsWebSession = false;
   private GameConsts.QuitReason mQuitReason = GameConsts.QuitReason.UserQuit;
   private boolean mWaitingForNextDonne = false;
   
   // Strategie and partie
   private Strategie mStrategie = null;
   private Partie mPartie = null;
   private Partie mDuplicatePartie = null;
   
   // Game settings
   private int mNumOfCardsInDonne = 15;
   private int mNumOfCardsInEcart = 3;
   private int mNumOfPlayers = 4;
   private int mGameMode = 0;
   private int mSignalisation = 1;
   private boolean mCouleurAppeleeInterdite = true;
   private int mPlayerLevel = 0;
   private int mAgressivite = 0;
   /**
    * Test mode lengthens a partie to 1000 donnes so play can run far beyond the normal 16.
    */
   private int mNumOfDonnesInPartie = (GlobalVariables.getInstance().TESTMODE ? 1000 : 16);
   private boolean mDuplicateDonneResultsReceived = false;
   
   // Players
   private Hashtable<String, Player> mPlayers = null;
   
   // Deck
   private Deck mDeck = null;
   
   // Information on passes
   private int mNumOfPasseConsecutifs = 0;
   /**
    * Sized for at most five players; only the first mNumOfPlayers entries are reset when a new
    * partie starts, so a player count above 5 would index past the end.
    */
   private int [] mNumOfPlayerPasseConsecutifs = new int [5] ;
   
   // Dealer information
   private int mDonneurInitial = 0;
   
   // Local player stats
   private LocalPlayerStats mLocalPlayerStats = null;
   
   public void startSinglePlayerGame() {
       
       // Without an activity the seat names cannot be read from resources, so nothing is set up
       // and the game does not start.
       if (mUIActivity == null) {
           // Error
           return;
       }
       
       // Load player stats
       loadLocalPlayerStats();
       
       // Set the members variables for this game session
       mIsServer = true; // Single player and browser games: Server is just a player
       // Single-player session: neither local-network nor web, and leaving is counted as the user
       // quitting.
       mIsLocalSession = false;
       mIsWebSession = false;
       mQuitReason = GameConsts.QuitReason.UserQuit;
       
       // Reset partie and players
       mPartie = null;
       mDuplicatePartie = null;               
       mPlayers = new Hashtable<String, Player>();
       
       // Resuming a local game is disabled: the flag is only read
       if (mResumeLocalGame == true && false) {
       }
      
       // Local game: We do not want to resume or we don't have a partie
       if (mPartie == null) {
                     
           // Game settings (depend on the number of players)
           setGameSettings(mNumOfPlayers);
           
           // Create a new partie based on game settings
           // Nb players 4,5 or 3
           mPartie = new Partie();
           mPartie.setGameSettings(mNumOfPlayers, mNumOfCardsInDonne, mNumOfCardsInEcart);
           
           // Init players dictionary
           switch (mNumOfPlayers) {
               // Each seat count reads its own slot of wPlayerMaxLevel: 5 players use index 2, 4
               // use index 1, 3 use index 0. loadLocalPlayerStats must have filled
               // mLocalPlayerStats first, or this line throws.
               case 5: {
                   
                   // South player
                   mPlayerLevel = mLocalPlayerStats.elos.wPlayerMaxLevel[2];
                   Player player1 = new Player();
                   // An empty or null name falls back to the localized seat name, so the south
                   // player is never shown without a name.
                   if(null != mSouthPlayerName && mSouthPlayerName.length()>0)
                	   player1.setName( mSouthPlayerName);
                   else
                	   player1.setName(mUIActivity .getString(R.string.southpositiontext)); 
                   // Peer IDs "1".."n" are the keys of mPlayers and setNo is always the peer ID
                   // minus one; keeping both in step matters because a duplicate key would replace
                   // the earlier player in the Hashtable.
                   player1.setPeerID("1");
                   player1.setNo(0);
                   player1.setPosition(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                   player1.setType(Player.PlayerType.PLAYERTYPE_HUMAN);
                   player1.setAvatar(mSouthPlayerAvatar);
                   player1.setLocal(true);
                   player1.setConnected(true);
                   mPlayers.put(player1.getPeerID(), player1);
                   
                   // East player
                   Player player2 = new Player();
                   player2.setName(mUIActivity.getString(R.string.eastpositiontext));
                   player2.setPeerID("2");
                   player2.setNo(1);
                   player2.setPosition(Player.PlayerPosition.PLAYERPOSITION_EAST);
                   player2.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
                   player2.setLocal(false);
                   player2.setConnected(false);
                   mPlayers.put(player2.getPeerID(), player2);
                   
                   // North-East player
                   Player player3 = new Player();
                   player3.setName(mUIActivity.getString(R.string.northeastpositiontext));
                   player3.setPeerID("3");
                   player3.setNo(2);
                   player3.setPosition(Player.PlayerPosition.PLAYERPOSITION_NORTHEAST);
                   player3.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
                   player3.setLocal(false);
                   player3.setConnected(false);
                   mPlayers.put(player3.getPeerID(), player3);
                   
                   // North-West player
                   Player player4 = new Player();
                   player4.setName(mUIActivity.getString(R.string.northwestpositiontext));
                   player4.setPeerID("4");
                   player4.setNo(3);
                   player4.setPosition(Player.PlayerPosition.PLAYERPOSITION_NORTHWEST);
                   player4.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
                   player4.setLocal(false);
                   player4.setConnected(false);
                   mPlayers.put(player4.getPeerID(), player4);
                   
                   // West player
                   Player player5 = new Player();
                   player5.setName(mUIActivity.getString(R.string.westpositiontext));
                   player5.setPeerID("5");
                   player5.setNo(4);
                   player5.setPosition(Player.PlayerPosition.PLAYERPOSITION_WEST);
                   player5.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
                   player5.setLocal(false);
                   player5.setConnected(false);
                   mPlayers.put(player5.getPeerID(), player5);
                   
                   break;
               }
               
               case 4: {
                   
                   // South player
                   mPlayerLevel = mLocalPlayerStats.elos.wPlayerMaxLevel[1];
                   Player player1 = new Player();
                   if(null != mSouthPlayerName && mSouthPlayerName.length()>0)
                	   player1.setName( mSouthPlayerName);
                   else
                	   player1.setName(mUIActivity.getString(R.string.southpositiontext));
                   player1.setPeerID("1");
                   player1.setNo(0);
                   player1.setPosition(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                   player1.setType(Player.PlayerType.PLAYERTYPE_HUMAN);
                   player1.setAvatar(mSouthPlayerAvatar);
                   player1.setLocal(true);
                   player1.setConnected(true); // Local game
                   mPlayers.put(player1.getPeerID(), player1);
                   
                   // East player
                   Player player2 = new Player();
                   player2.setName(mUIActivity.getString(R.string.eastpositiontext));
                   player2.setPeerID("2");
                   player2.setNo(1);
                   player2.setPosition(Player.PlayerPosition.PLAYERPOSITION_EAST);
                   player2.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
                   player2.setLocal(false);
                   player2.setConnected(false);
                   mPlayers.put(player2.getPeerID(), player2);
                   
                   // North player
                   Player player3 = new Player();
                   player3.setName(mUIActivity.getString(R.string.northpositiontext));
                   player3.setPeerID("3");
                   player3.setNo(2);
                   player3.setPosition(Player.PlayerPosition.PLAYERPOSITION_NORTH);
                   player3.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
                   player3.setLocal(false);
                   player3.setConnected(false);
                   mPlayers.put(player3.getPeerID(), player3);
                   
                   // West player
                   Player player4 = new Player();
                   player4.setName(mUIActivity.getString(R.string.westpositiontext));
                   player4.setPeerID("4");
                   player4.setNo(3);
                   player4.setPosition(Player.PlayerPosition.PLAYERPOSITION_WEST);
                   player4.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
                   player4.setLocal(false);
                   player4.setConnected(false);
                   mPlayers.put(player4.getPeerID(), player4);
                   
                   break;
                }
               
               case 3: {
            	   
                   // South player
                   mPlayerLevel = mLocalPlayerStats.elos.wPlayerMaxLevel[0];
                   Player player1 = new Player();
                   if(null != mSouthPlayerName && mSouthPlayerName.length()>0)
                	   player1.setName( mSouthPlayerName);
                   else
                	   player1.setName(mUIActivity.getString(R.string.southpositiontext));
                   player1.setPeerID("1");
                   player1.setNo(0);
                   player1.setPosition(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                   player1.setType(Player.PlayerType.PLAYERTYPE_HUMAN);
                   player1.setAvatar(mSouthPlayerAvatar);
                   player1.setLocal(true);
                   player1.setConnected(true); // Local game
                   mPlayers.put(player1.getPeerID(), player1);
                   
                   // East player
                   Player player2 = new Player();
                   player2.setName(mUIActivity.getString(R.string.eastpositiontext));
                   player2.setPeerID("2");
                   player2.setNo(1);
                   player2.setPosition(Player.PlayerPosition.PLAYERPOSITION_EAST);
                   player2.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
                   player2.setLocal(false);
                   player2.setConnected(false);
                   mPlayers.put(player2.getPeerID(), player2);
                   
                   // West player
                   Player player3 = new Player();
                   player3.setName(mUIActivity.getString(R.string.westpositiontext));
                   player3.setPeerID("3");
                   player3.setNo(2);
                   player3.setPosition(Player.PlayerPosition.PLAYERPOSITION_WEST);
                   player3.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
                   player3.setLocal(false);
                   player3.setConnected(false);
                   mPlayers.put(player3.getPeerID(), player3);
                   
                   break;
                   
               }
               
               // With an unsupported count mPlayers stays empty but the strategie and partie are
               // still built, so the game starts with no players.
               default:
                   Log.e("GameManager", "Error: Invalid num of players");
                   break;
           } // switch (mNumOfPlayers)
       
       
                    
           // Create a new strategie
           StrategieParams strategieParams = new StrategieParams();
           strategieParams.mNumOfPlayers = mNumOfPlayers;
           strategieParams.mNumOfCardsInDonne = mNumOfCardsInDonne;
           strategieParams.mNumOfCardsInEcart = mNumOfCardsInEcart;
           strategieParams.mGameMode = mGameMode;
           strategieParams.mSignalisation = mSignalisation;
           strategieParams.mCouleurAppeleeInterdite = mCouleurAppeleeInterdite;
           // Every seat, human or computer, gets the same level and aggressiveness; the arrays in
           // StrategieParams must hold at least mNumOfPlayers entries.
           for (int i = 0; i < mNumOfPlayers; i++) {
               strategieParams.mPlayerLevel[i] = mPlayerLevel;
               strategieParams.mAgressivite[i] = mAgressivite;
           } // for
           mStrategie = new Strategie(strategieParams);
           
           int currentDonneurInPartie;
           
           // Start a new partie
           // Fixed dealer OR random dealer
           if (mGameMode != 1/*duplicate*/) {
               
               // Choose a dealer at random
               Random random = new Random();            
               // nextInt(n) returns 0..n-1, matching the setNo values 0..mNumOfPlayers-1 given to
               // the players; with 4 players the dealer is one of 0, 1, 2 or 3.
               mDonneurInitial = random.nextInt(mNumOfPlayers);
               // The dealer must be known before nouvellePartie, and setDonneur repeats it right
               // after so the partie's current dealer matches the initial one.
               mPartie.nouvellePartie(mDonneurInitial, mNumOfDonnesInPartie);
               mPartie.setDonneur(mDonneurInitial);
               
           } else {
               
               // Duplicate mode takes the dealer from the partie for donne 0 instead of a random
               // one, so every replay of the same donne starts from the same seat.
               currentDonneurInPartie = mPartie.duplicateModeDonneur(0);
               mPartie.nouvellePartie(currentDonneurInPartie, mNumOfDonnesInPartie);
               mPartie.setDonneur(currentDonneurInPartie);
               
           } // if (mGameMode == 1)
           
           // Duplicate game mode: Make a backup
           if (mGameMode == 1/*duplicate*/) {
               // Copy taken after nouvellePartie and setDonneur, so the backup holds the partie as
               // it stands before any card is played; building it earlier would miss the dealer
               // and donne count.
               mDuplicatePartie = new Partie(mPartie);
           }
           
           // Init passe
           mNumOfPasseConsecutifs = 0;
           for (int i = 0; i < mNumOfPlayers; i++) {
               mNumOfPlayerPasseConsecutifs[i] = 0;
           }
           
           // Create a new deck
           mDeck = new Deck();
           
       } // if (mPartie == null)
       
       // This check runs after the partie, strategie and dealer were already set up in duplicate
       // mode, so a 3- or 5-player session still starts its first partie with the duplicate dealer
       // and backup copy, and only later logic sees mode 0.
       if (mGameMode == 1/*duplicate*/ && mNumOfPlayers != 4) {
           // Duplicate mode needs 4 players
           mGameMode = 0; // Reset normal mode
       }
       
       // Update game state
       mDuplicateDonneResultsReceived = false;
       // Flags are reset before any UI message is sent, so the UI never sees a half-started
       // session.
       mGameActive = true;
       setTimersTempos();
       mWaitingForNextDonne = false;
       
       // Post Message to UI
       if (mUIHandler != null) {
           
           // Set current donne in partie
           Message message1 = mUIHandler.obtainMessage();
           Bundle myBundle1 = new Bundle();
           // Both what=1 and what=4 carry the partie's donne count under the same key; the UI
           // handler tells them apart only by the what code, so the codes and the key must stay in
           // step with it.
           myBundle1.putInt( "currentDonneInPartieKey", mPartie.getNumOfDonnes());
           message1.setData(myBundle1);
           message1.what = 1; 
           mUIHandler.sendMessage(message1);
           
           // Posted between the two donne-count messages; the handler runs the three messages in
           // the order they are sent.
           mUIHandler.sendEmptyMessage(2);
           
           // Send the current donne in the partie again
           Message message3 = mUIHandler.obtainMessage();
           Bundle myBundle3 = new Bundle();
           myBundle3.putInt( "currentDonneInPartieKey",mPartie.getNumOfDonnes());
           message3.setData(myBundle3);
           message3.what = 4;
           mUIHandler.sendMessage(message3);           
       }
       
       // Go
       beginGame();
   }
   
   /**
    * numOfPlayers is not read here; the seat count for a web room comes from elsewhere.
    */
   public void joinInternetRoom(int numOfPlayers)
   {
	   // Game mode 11 is reset to normal mode
       if (mGameMode == 11) {
           mGameMode = 0; // Reset normal mode
       }
       
       // Set game state
       mIsServer = true;
       mIsLocalSession = false;
       mIsWebSession = true;
       // In a web session the default quit reason is a dropped connection, not a user quit.
       mQuitReason = GameConsts.QuitReason.ConnectionDropped;
       mGameActive = true;
       // The session counts as active while it is still only waiting for sign-in.
       mGameState = GameState.WaitingForSignIn;
       
       // Reset resume flag
       mResumeLocalGame = false;
           
       // Post Message to UI
       if (mUIHandler != null) {
           
           // Set current donne in partie
           Message message1 = mUIHandler.obtainMessage();
           Bundle myBundle1 = new Bundle();
           // No partie exists yet, so the UI is told the donne count is 0.
           myBundle1.putInt( "currentDonneInPartieKey", 0);
           message1.setData(myBundle1);
           message1.what = 1; 
           mUIHandler.sendMessage(message1);           

           // After resetting the donne count, the UI gets message 42 for this web sign-in path.
           mUIHandler.sendEmptyMessage(42);
       }       
   }
   
    
}
