package com.talvemex.android.jeudetarot.Game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSTable;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import java.util.Hashtable;
import java.util.Random;

public class GameManager extends Thread {
  private Boolean mResumeLocalGame;
  private int mSouthPlayerAvatar;
  private Activity mUIActivity = null;
  private Handler mUIHandler = null;
  private boolean mGameActive = false;
  private GameState mGameState = GameState.NotStarted;
  private boolean mIsServer = true;
  private boolean mIsLocalSession = false;
  private boolean mIsWebSession = false;
  private GameConsts.QuitReason mQuitReason = GameConsts.QuitReason.UserQuit;
  private int mLocalTableUniqueId = 0;  // for web games, the unique id of the table
  private int mServerPlayerUniqueId = 0;

  private int mPlayerType = 32;
  private int mPlayerUniqueId = 0;
  private int mPlayerStatus = 0;
  private boolean mPlayerChatBanned = false;
  private boolean mIsSpectator = false;
  private int mSpectatorPositionIndex = 0;    // used only when mIsSpectator is true


  private boolean mWaitingForNextDonne = false;

  private Strategie mStrategie = null;
  private Partie mPartie = null;
  private int mNumOfCardsInDonne = 15;
  private int mNumOfCardsInEcart = 3;
  private int mNumOfPlayers = 4;  // Default
  private int mGameMode = 0;  // Default solo
  private int mTournamentType = 0;
  private int mSignalisation = 1;
  private boolean mCouleurAppeleeInterdite = true;
  private GameConsts.GameSpeed mGameSpeed = GameConsts.GameSpeed.GAMESPEED_NORMAL;
  private boolean mPriseInterdite = false;  // Default
  private boolean mTrainingMode = false;
  private GameConsts.TrainingModeDistribution mTrainingModeDistribution = GameConsts.TrainingModeDistribution.TRAININGMODE_DISTRIBUTION_RANDOM;
  private GameConsts.TrainingModePosition mTrainingModePosition = GameConsts.TrainingModePosition.TRAININGMODE_POSITION_NONFIXE;
  private int mPlayerLevel = 0;  // Default
  private int mAgressivite = 0;  // Default
  private int mNumOfDonnesInPartie = GlobalVariables.getInstance().TESTMODE ? 1000 : 16;  // default
  private boolean mFastDealing = true;
  private boolean mDuplicateDonneResultsReceived = false;
  private Hashtable<String, Player> mPlayers = null; // PeerID is the key

  // Jeu de cartes local
  private Deck mDeck = null;
  private int mNumOfPasseConsecutifs = 0;
  private int[] mNumOfPlayerPasseConsecutifs = new int[5] ;

  private int mDonneurInitial = 0;  // Numero du donneur initial

  private LocalPlayerStats mLocalPlayerStats = null;

  public synchronized void startServerGameWithStreams(GSTable table, int mPlayerType, int mPlayerUniqueId, int mPlayerStatus, boolean mPlayerChatBanned) {
    // Returns silently when no activity is attached, because computer opponents are named from the
    // activity's string resources further down.
    if (mUIActivity == null) {
      return;
    }
    mIsServer = true;
    mIsLocalSession = false;
    mIsWebSession = true;
    mLocalTableUniqueId = table.mUniqueId;

    this.mPlayerType = mPlayerType;
    this.mPlayerUniqueId = mPlayerUniqueId;
    // The table player whose unique id matches this value becomes the local South player with peer
    // id "1".
    mServerPlayerUniqueId = mPlayerUniqueId;
    this.mPlayerStatus = mPlayerStatus;
    this.mPlayerChatBanned = mPlayerChatBanned;
    mIsSpectator = false;
    mSpectatorPositionIndex = 0;
    mResumeLocalGame = false;
    mNumOfPlayers = table.mNumOfPlayers;
    mSignalisation = table.mSignalisation;
    mPriseInterdite = table.mPriseInterdite;
    mCouleurAppeleeInterdite = table.mCouleurAppeleeInterdite;
    mGameSpeed = GameConsts.GameSpeed.getGameSpeed(table.mChronoMode);
    mTrainingMode = table.mTrainingMode;
    mTrainingModeDistribution = GameConsts.TrainingModeDistribution.TRAININGMODE_DISTRIBUTION_RANDOM;
    mTrainingModePosition = GameConsts.TrainingModePosition.TRAININGMODE_POSITION_NONFIXE;
    mTournamentType = 0;
    mNumOfDonnesInPartie = table.mNumOfDonnesInPartie;
    mFastDealing = true;
    // In a web session, a quit counts as a dropped connection unless something later sets another
    // reason.
    mQuitReason = GameConsts.QuitReason.ConnectionDropped;

    mGameState = GameState.WaitingForSignIn;
    if (mUIHandler != null) {
      mUIHandler.sendEmptyMessage(48);
    }

    mPlayers = new Hashtable<String, Player>();
    mDeck = new Deck();
    // This runs before the strategy parameters are filled in. As a result, the duplicate-mode
    // branch further down never runs on this path.
    if (mGameMode == 1) {
      mGameMode = 0;   // Server starting a game switches duplicate mode to solo
    }

    // Must run before the seating switch, which reads mPositions, and before the card counts are
    // passed to Partie and Strategie.
    setGameSettings(mNumOfPlayers);
    switch (mNumOfPlayers) {
      case 3: {
        // The level slot follows the player count: index 0 for 3 players, 1 for 4 and 2 for 5.
        // mLocalPlayerStats must already be set.
        mPlayerLevel = mLocalPlayerStats.elos.wPlayerMaxLevel[0];
        int opponentNo = 1;
        // Seats follow the order of table.mPlayers. The local player is always seat 0. Everyone
        // else takes seats 1, 2 and so on, with peer id seat+1. The table should list exactly one
        // entry with the server's id and no more than mNumOfPlayers entries in total, or seat
        // indexes run past mPositions.
        for (GSPlayer gsPlayer : table.mPlayers) {
          if (gsPlayer.mUniqueId == mServerPlayerUniqueId) {
            Player player = new Player();
            player.setName(gsPlayer.mName);
            player.setPeerID("1");
            player.mNo = 0;
            player.mPosition = mPositions[0];
            player.mType = Player.PlayerType.PLAYERTYPE_HUMAN;
            player.mAvatar = mSouthPlayerAvatar;
            player.mLocal = true;
            player.mUniqueId = gsPlayer.mUniqueId;
            player.mConnected = true;
            mPlayers.put(player.mPeerID, player);
          }
          else {
            Player player = new Player();
            if (gsPlayer.mHuman) {
              player.setName(gsPlayer.mName);
              player.mType = Player.PlayerType.PLAYERTYPE_HUMAN;
              player.mConnected = true;
            }
            else {
              // Only computer opponents get a position name. Humans keep their table name.
              if (opponentNo == 1) {
                player.setName(mUIActivity.getString(R.string.eastpositiontext));
              }
              else if (opponentNo == 2) {
                player.setName(mUIActivity.getString(R.string.westpositiontext));
              }
              player.mType = Player.PlayerType.PLAYERTYPE_COMPUTER;
              // Computer seats are marked as not connected, so only humans count as connected.
              player.mConnected = false;
            }
            player.mLocal = false;
            // With four players, the second non-local entry in the table sits at mPositions[2] and
            // gets peer id "3".
            player.mPosition = mPositions[opponentNo];
            player.mNo = opponentNo;
            player.setPeerID(String.format("%d", player.mNo+1));
            player.mUniqueId = gsPlayer.mUniqueId;
            mPlayers.put(player.mPeerID, player);
            ++opponentNo;
          }
        }
      }
      break;
      case 4: {
        mPlayerLevel = mLocalPlayerStats.elos.wPlayerMaxLevel[1];
        int opponentNo = 1;
        for (GSPlayer gsPlayer : table.mPlayers) {
          if (gsPlayer.mUniqueId == mServerPlayerUniqueId) {
            Player player = new Player();
            player.setName(gsPlayer.mName);
            player.setPeerID("1");
            player.mNo = 0;
            player.mPosition = mPositions[0];
            player.mType = Player.PlayerType.PLAYERTYPE_HUMAN;
            player.mAvatar = mSouthPlayerAvatar;
            player.mLocal = true;
            player.mUniqueId = gsPlayer.mUniqueId;
            player.mConnected = true;
            mPlayers.put(player.mPeerID, player);
          }
          else {
            Player player = new Player();
            if (gsPlayer.mHuman) {
              player.setName(gsPlayer.mName);
              player.mType = Player.PlayerType.PLAYERTYPE_HUMAN;
              player.mConnected = true;
            }
            else {
              // In a four-player game, seats 1 to 3 are named east, north and west.
              if (opponentNo == 1) {
                player.setName(mUIActivity.getString(R.string.eastpositiontext));
              }
              else if (opponentNo == 2) {
                player.setName(mUIActivity.getString(R.string.northpositiontext));
              }
              else if (opponentNo == 3) {
                player.setName(mUIActivity.getString(R.string.westpositiontext));
              }
              player.mType = Player.PlayerType.PLAYERTYPE_COMPUTER;
              player.mConnected = false;
            }
            player.mLocal = false;
            player.mPosition = mPositions[opponentNo];
            player.mNo = opponentNo;
            player.setPeerID(String.format("%d", player.mNo+1));
            player.mUniqueId = gsPlayer.mUniqueId;
            mPlayers.put(player.mPeerID, player);
            ++opponentNo;
          }
        }
      }
      break;
      case 5: {
        mPlayerLevel = mLocalPlayerStats.elos.wPlayerMaxLevel[2];
        int opponentNo = 1;
        for (GSPlayer gsPlayer : table.mPlayers) {
          if (gsPlayer.mUniqueId == mServerPlayerUniqueId) {
            Player player = new Player();
            player.setName(gsPlayer.mName);
            player.setPeerID("1");
            player.mNo = 0;
            player.mPosition = mPositions[0];
            player.mType = Player.PlayerType.PLAYERTYPE_HUMAN;
            player.mAvatar = mSouthPlayerAvatar;
            player.mLocal = true;
            player.mUniqueId = gsPlayer.mUniqueId;
            player.mConnected = true;
            mPlayers.put(player.mPeerID, player);
          }
          else {
            Player player = new Player();
            if (gsPlayer.mHuman) {
              player.setName(gsPlayer.mName);
              player.mType = Player.PlayerType.PLAYERTYPE_HUMAN;
              player.mConnected = true;
            }
            else {
              // In a five-player game, seats 1 to 4 are named east, north-east, north-west and
              // west.
              if (opponentNo == 1) {
                player.setName(mUIActivity.getString(R.string.eastpositiontext));
              }
              else if (opponentNo == 2) {
                player.setName(mUIActivity.getString(R.string.northeastpositiontext));
              }
              else if (opponentNo == 3) {
                player.setName(mUIActivity.getString(R.string.northwestpositiontext));
              }
              else if (opponentNo == 4) {
                player.setName(mUIActivity.getString(R.string.westpositiontext));
              }
              player.mType = Player.PlayerType.PLAYERTYPE_COMPUTER;
              player.mConnected = false;
            }
            player.mLocal = false;
            player.mPosition = mPositions[opponentNo];
            player.mNo = opponentNo;
            player.setPeerID(String.format("%d", player.mNo+1));
            player.mUniqueId = gsPlayer.mUniqueId;
            mPlayers.put(player.mPeerID, player);
            ++opponentNo;
          }
        }
      }
      break;
      // An unsupported count only logs an error. The method then continues with an empty player
      // table.
      default:
        Log.e("GameManager", "Error: Invalid num of players");
        break;
    }
    mPartie = new Partie();
    mPartie.setGameSettings(mNumOfPlayers, mNumOfCardsInDonne, mNumOfCardsInEcart);
    StrategieParams strategieParams = new StrategieParams();
    strategieParams.mNumOfPlayers = mNumOfPlayers;
    strategieParams.mNumOfCardsInDonne = mNumOfCardsInDonne;
    strategieParams.mNumOfCardsInEcart = mNumOfCardsInEcart;
    strategieParams.mGameMode = mGameMode;
    strategieParams.mSignalisation = mSignalisation;
    strategieParams.mCouleurAppeleeInterdite = mCouleurAppeleeInterdite;
    // Every seat gets the same level and aggressiveness.
    for (int i = 0; i < mNumOfPlayers; ++i) {
      strategieParams.mPlayerLevel[i] = mPlayerLevel;
      strategieParams.mAgressivite[i] = mAgressivite;
    }
    mStrategie = new Strategie(strategieParams);
    if (mGameMode != 1) {
      Random rand = new Random();
      // The first dealer is a uniformly random seat in [0, mNumOfPlayers).
      mDonneurInitial = rand.nextInt(mNumOfPlayers);
      mPartie.nouvellePartie(mDonneurInitial, mNumOfDonnesInPartie);
      mPartie.setDonneur(mDonneurInitial);
    } else {
      int donneur = mPartie.duplicateModeDonneur(0); // 0 = first donne in partie
      mPartie.nouvellePartie(donneur, mNumOfDonnesInPartie);
      mPartie.setDonneur(donneur);
    }
    mNumOfPasseConsecutifs = 0;
    // mNumOfPlayerPasseConsecutifs holds five slots, which covers the largest supported table.
    for (int i = 0; i < mNumOfPlayers; ++i) {
      mNumOfPlayerPasseConsecutifs[i] = 0;
    }
    mDuplicateDonneResultsReceived = false;
    // The game is marked active only after Partie and Strategie exist, so nothing sees it active
    // with a null partie.
    mGameActive = true;
    setTimersTempos();
    mWaitingForNextDonne = false;   // init
    if (mUIHandler != null) {
      Message msg = mUIHandler.obtainMessage();
      Bundle b = new Bundle();
      // Both messages carry the donne count read after nouvellePartie, so the UI gets the count
      // for the new partie.
      b.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
      msg.setData(b);
      msg.what = 1;
      mUIHandler.sendMessage(msg);
      mUIHandler.sendEmptyMessage(2);
      Message msg2 = mUIHandler.obtainMessage();
      Bundle b2 = new Bundle();
      b2.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
      msg2.setData(b2);
      msg2.what = 4;
      mUIHandler.sendMessage(msg2);
    }

    // With no other humans to wait for, the ready phase is entered and the game begins at once.
    if (isSinglePlayerWebGame()) {
      mGameState = GameState.WaitingForReady;
      beginGame();
    }
  }

  /**
   * Only the state and table id are reset. Players, deck and partie stay as they were until the
   * next start.
   */
  public synchronized void stopServerGameWithStreams() {
    this.mGameState = GameState.InitGame;
    mLocalTableUniqueId = 0;
  }

  /**
   * Unlike the server path, this neither checks for an attached activity nor builds players,
   * Partie or Strategie here. It only records the table settings and waits in the sign-in state.
   */
  public synchronized void startClientGameWithStreams(GSTable table, int mPlayerType, int mPlayerUniqueId, int mPlayerStatus, boolean mPlayerChatBanned) {
    mIsServer = false;
    mIsLocalSession = false;
    mIsWebSession = true;
    mLocalTableUniqueId = table.mUniqueId;
    this.mPlayerType = mPlayerType;
    this.mPlayerUniqueId = mPlayerUniqueId;
    this.mPlayerStatus = mPlayerStatus;
    this.mPlayerChatBanned = mPlayerChatBanned;
    mIsSpectator = false;
    mSpectatorPositionIndex = 0;
    mResumeLocalGame = false;
    mNumOfPlayers = table.mNumOfPlayers;
    mSignalisation = table.mSignalisation;
    mPriseInterdite = table.mPriseInterdite;
    mCouleurAppeleeInterdite = table.mCouleurAppeleeInterdite;
    mGameSpeed = GameConsts.GameSpeed.getGameSpeed(table.mChronoMode);
    mTrainingMode = table.mTrainingMode;
    mTrainingModeDistribution = GameConsts.TrainingModeDistribution.TRAININGMODE_DISTRIBUTION_RANDOM;
    mTrainingModePosition = GameConsts.TrainingModePosition.TRAININGMODE_POSITION_NONFIXE;
    mTournamentType = 0;
    mNumOfDonnesInPartie = table.mNumOfDonnesInPartie;
    mFastDealing = true;
    mQuitReason = GameConsts.QuitReason.ConnectionDropped;
    mGameState = GameState.WaitingForSignIn;
    if (mUIHandler != null) {
      mUIHandler.sendEmptyMessage(49);
    }
    mPlayers = new Hashtable<String, Player>();
    mDeck = new Deck();
    mDuplicateDonneResultsReceived = false;
    // Timer tempos are derived from mGameSpeed, so this call must come after the table's chrono
    // mode has been read.
    setTimersTempos();
    mWaitingForNextDonne = false;   // init
  }

  public synchronized void stopClientGameWithStreams() {
    mGameState = GameState.InitGame;
    mLocalTableUniqueId = 0;
  }
}
