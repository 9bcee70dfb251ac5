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
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Drives a game session and reports progress to the UI through mUIHandler. The start and stop
 * methods reset every session field, so each start must set all of them again.
 */
public class GameManager extends Thread {

    private Activity                                                mUIActivity = null;
    private Handler                                                 mUIHandler = null;

    private boolean                                                 mGameActive = false;
    private GameState                                               mGameState = GameState.NotStarted;

    private boolean                                                 mIsServer = true;
    private boolean                                                 mIsWebSession = false;
    private GameConsts.QuitReason                                   mQuitReason = GameConsts.QuitReason.UserQuit;
    private int                                                     mLocalTableUniqueId = 0;
    private int                                                     mServerPlayerUniqueId = 0;
    private int                                                     mPlayerType = 32;
    private int                                                     mPlayerUniqueId = 0;
    private int                                                     mPlayerStatus = 0;
    private boolean                                                 mPlayerChatBanned = false;
    private boolean                                                 mIsSpectator = false;
    private int                                                     mSpectatorPositionIndex = 0;

    private boolean                                                 mWaitingForNextDonne = false;

    private Strategie                                               mStrategie = null;
    private Partie                                                  mPartie = null;
    private Partie                                                  mDuplicatePartie = null;

    private int                                                     mNumOfCardsInDonne = 15;
    private int                                                     mNumOfCardsInEcart = 3;
    private int                                                     mNumOfPlayers = 4;
    private int                                                     mGameMode = 0;
    private int                                                     mTournamentType = 0;
    private int                                                     mSignalisation = 1;
    private boolean                                                 mCouleurAppeleeInterdite = true;
    private GameConsts.GameSpeed                                    mGameSpeed = GameConsts.GameSpeed.GAMESPEED_NORMAL;
    private boolean                                                 mPriseInterdite = false;
    private boolean                                                 mTrainingMode = false;
    private GameConsts.TrainingModeDistribution                     mTrainingModeDistribution = GameConsts.TrainingModeDistribution.TRAININGMODE_DISTRIBUTION_RANDOM;
    private GameConsts.TrainingModePosition                         mTrainingModePosition = GameConsts.TrainingModePosition.TRAININGMODE_POSITION_NONFIXE;
    private int                                                     mPlayerLevel = 0;
    private int                                                     mAgressivite = 0;
    /**
     * Test mode raises the partie length to 1000 donnes; otherwise a partie has 16. Network games
     * replace this with the table's own value.
     */
    private int                                                     mNumOfDonnesInPartie = ((GlobalVariables.getInstance().TESTMODE) ? 1000 : 16);

    private boolean                                                 mFastDealing = true;

    private Donne                                                   mLastDonne = null;
    private boolean                                                 mDuplicateDonneResultsReceived = false;

    private Hashtable <String, Player>                              mPlayers = null;
    private Deck                                                    mDeck = null;

    private int                                                     mNumOfPasseConsecutifs = 0;
    /**
     * One counter per seat, and five entries is the largest table handled below. Only the first
     * mNumOfPlayers entries are reset when a game starts.
     */
    private int[]                                                   mNumOfPlayerPasseConsecutifs = {0, 0, 0, 0, 0};
    private int                                                     mDonneurInitial = 0;

    private LocalPlayerStats                                        mLocalPlayerStats = null;

    private String                                                  mSouthPlayerName;
    private int                                                     mSouthPlayerAvatar;

    private Boolean                                                 mResumeLocalGame;

    // ------------------------------------------------------------------------------
    //
    // Network server games
    //
    // ------------------------------------------------------------------------------


    public synchronized void startDonnesLibresGameWithStreams(GSTable table,
                                                              int playerType, int playerId, int playerStatus, boolean playerChatBanned,
                                                              boolean isSpectator, int spectatorPositionIndex,
                                                              int donneur,
                                                              int[] scores,
                                                              int numOfRedistributedDonnes,
                                                              ArrayList<Donne> redistributedDonnes) {
        // Nothing is changed without an activity, because the player names are read from its
        // string resources.
        if (mUIActivity == null)
            return;

        mIsServer = false;
        mIsWebSession = true;
        mLocalTableUniqueId = table.mUniqueId;
        mPlayerType = playerType;
        // A client session has no server player, which is marked here as -1.
        mServerPlayerUniqueId = -1;
        mPlayerUniqueId = playerId;
        mPlayerStatus = playerStatus;
        mPlayerChatBanned = playerChatBanned;
        mIsSpectator = isSpectator;
        mSpectatorPositionIndex = spectatorPositionIndex;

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

        // The default quit reason is set to a dropped connection. An exit that does not set its
        // own reason is then reported as a lost link.
        mQuitReason = GameConsts.QuitReason.ConnectionDropped;
        mGameState = GameState.InitGame;

        mPlayers = new Hashtable<>();
        mDeck = new Deck();

        // Runs before the card counts are passed to Partie and StrategieParams below.
        setGameSettings(mNumOfPlayers);

        // Players are created from the table's description
        switch (mNumOfPlayers) {
            // Any other player count leaves mPlayers empty. A warning is logged and setup goes on.
            default:
                Log.e("GameManager", "Error: Invalid num of players");
                break;

            case 3: {
                // Level slot 0 holds the three-player level, slot 1 the four-player level and slot
                // 2 the five-player level. The same pattern is used in the other cases.
                mPlayerLevel = mLocalPlayerStats.elos.wPlayerMaxLevel[0];

                for (GSPlayer gsPlayer: table.mPlayers) {
                    Player player = new Player();
                    player.mNo = gsPlayer.mNo;
                    // mPositions is indexed by seat number, so mNo must be below its length.
                    player.mPosition = mPositions[gsPlayer.mNo];
                    player.mUniqueId = gsPlayer.mUniqueId;
                    // The peer id is the seat number plus one as text, so seat 0 maps to "1". Two
                    // GSPlayers with the same mNo share one key, and the later one replaces the
                    // earlier in mPlayers.
                    player.setPeerID(String.format("%d", player.mNo + 1));
                    if (gsPlayer.mHuman) {
                        player.mType = Player.PlayerType.PLAYERTYPE_HUMAN;
                        // Only the human whose unique id matches this client's id is marked local.
                        // Every other human is remote.
                        player.mLocal = gsPlayer.mUniqueId == mPlayerUniqueId;
                        player.setName(gsPlayer.mName);
                        player.mAvatar = gsPlayer.mAvatar;
                        player.mCountryCode = gsPlayer.mCountryCode;
                        player.mElo = gsPlayer.mElo;
                        player.mMaxLevel = gsPlayer.mMaxLevel;
                        player.mConnected = true;
                    }
                    else {
                        player.mType = Player.PlayerType.PLAYERTYPE_COMPUTER;
                        player.mLocal = false;
                        // Computer seats are named after their position. Seat 0, and any seat not
                        // listed, falls back to the south label.
                        if (player.mNo == 1) {
                            player.setName(mUIActivity.getString(R.string.eastpositiontext));
                        } else if (player.mNo == 2) {
                            player.setName(mUIActivity.getString(R.string.westpositiontext));
                        } else {
                            player.setName(mUIActivity.getString(R.string.southpositiontext));
                        }
                        player.mAvatar = 0;
                        player.mConnected = false;
                    }
                    mPlayers.put(player.mPeerID, player);
                }
                break;
            }

            case 4: {
                mPlayerLevel = mLocalPlayerStats.elos.wPlayerMaxLevel[1];

                for (GSPlayer gsPlayer: table.mPlayers) {
                    Player player = new Player();
                    player.mNo = gsPlayer.mNo;
                    player.mPosition = mPositions[gsPlayer.mNo];
                    player.mUniqueId = gsPlayer.mUniqueId;
                    player.setPeerID(String.format("%d", player.mNo + 1));
                    if (gsPlayer.mHuman) {
                        player.mType = Player.PlayerType.PLAYERTYPE_HUMAN;
                        player.mLocal = gsPlayer.mUniqueId == mPlayerUniqueId;
                        player.setName(gsPlayer.mName);
                        player.mAvatar = gsPlayer.mAvatar;
                        player.mCountryCode = gsPlayer.mCountryCode;
                        player.mElo = gsPlayer.mElo;
                        player.mMaxLevel = gsPlayer.mMaxLevel;
                        player.mConnected = true;
                    }
                    else {
                        player.mType = Player.PlayerType.PLAYERTYPE_COMPUTER;
                        player.mLocal = false;
                        if (player.mNo == 1) {
                            player.setName(mUIActivity.getString(R.string.eastpositiontext));
                        } else if (player.mNo == 2) {
                            player.setName(mUIActivity.getString(R.string.northpositiontext));
                        } else if (player.mNo == 3) {
                            player.setName(mUIActivity.getString(R.string.westpositiontext));
                        } else {
                            player.setName(mUIActivity.getString(R.string.southpositiontext));
                        }
                        player.mAvatar = 0;
                        player.mConnected = false;
                    }
                    mPlayers.put(player.mPeerID, player);
                }
                break;
            }

            case 5: {
                mPlayerLevel = mLocalPlayerStats.elos.wPlayerMaxLevel[2];

                for (GSPlayer gsPlayer: table.mPlayers) {
                    Player player = new Player();
                    player.mNo = gsPlayer.mNo;
                    player.mPosition = mPositions[gsPlayer.mNo];
                    player.mUniqueId = gsPlayer.mUniqueId;
                    player.setPeerID(String.format("%d", player.mNo + 1));
                    if (gsPlayer.mHuman) {
                        player.mType = Player.PlayerType.PLAYERTYPE_HUMAN;
                        player.mLocal = gsPlayer.mUniqueId == mPlayerUniqueId;
                        player.setName(gsPlayer.mName);
                        player.mAvatar = gsPlayer.mAvatar;
                        player.mCountryCode = gsPlayer.mCountryCode;
                        player.mElo = gsPlayer.mElo;
                        player.mMaxLevel = gsPlayer.mMaxLevel;
                        player.mConnected = true;
                    }
                    else {
                        player.mType = Player.PlayerType.PLAYERTYPE_COMPUTER;
                        player.mLocal = false;
                        if (player.mNo == 1) {
                            player.setName(mUIActivity.getString(R.string.eastpositiontext));
                        } else if (player.mNo == 2) {
                            player.setName(mUIActivity.getString(R.string.northeastpositiontext));
                        } else if (player.mNo == 3) {
                            player.setName(mUIActivity.getString(R.string.northwestpositiontext));
                        }  else if (player.mNo == 4) {
                            player.setName(mUIActivity.getString(R.string.westpositiontext));
                        } else {
                            player.setName(mUIActivity.getString(R.string.southpositiontext));
                        }
                        player.mAvatar = 0;
                        player.mConnected = false;
                    }
                    mPlayers.put(player.mPeerID, player);
                }
                break;
            }
        }

        // Runs only after every seat has been added, because it works on the whole player set.
        changeRelativePositionsOfPlayers();

        mPartie = new Partie();
        mPartie.setGameSettings(mNumOfPlayers, mNumOfCardsInDonne, mNumOfCardsInEcart);

        StrategieParams strategieParams = new StrategieParams();
        strategieParams.mNumOfPlayers = mNumOfPlayers;
        strategieParams.mNumOfCardsInDonne = mNumOfCardsInDonne;
        strategieParams.mNumOfCardsInEcart = mNumOfCardsInEcart;
        strategieParams.mGameMode = mGameMode;
        strategieParams.mSignalisation = mSignalisation;
        strategieParams.mCouleurAppeleeInterdite = mCouleurAppeleeInterdite;
        // Every seat gets the same level and aggressiveness, taken from the local player's stats
        // for this player count.
        for (int i = 0; i < strategieParams.mNumOfPlayers; i++) {
            strategieParams.mPlayerLevel[i] = mPlayerLevel;
            strategieParams.mAgressivite[i] = mAgressivite;
        }
        mStrategie = new Strategie(strategieParams);

        mDonneurInitial = donneur;
        // The partie is first created with the table's initial dealer. Any replay below may then
        // move the dealer.
        mPartie.nouvellePartie(mDonneurInitial, mNumOfDonnesInPartie);
        mPartie.setDonneur(mDonneurInitial);
        mLastDonne = null;

        // Replay the donnes already played at the table
        if (numOfRedistributedDonnes > 0 && redistributedDonnes != null) {
            for (int i = 0; i < redistributedDonnes.size(); i++) {
                Donne donne = redistributedDonnes.get(i);
                if (!donne.checkDonne())
                    break;
                mLastDonne = mPartie.addDonne(true);
                mLastDonne.cloneDonne(donne);
                // The dealer moves with each replayed donne, so the partie goes on from the dealer
                // of the last accepted one.
                mPartie.setDonneur(donne.getDonneur());
            }
            if (scores != null) {
                for (int i = 0; i < mNumOfPlayers; i++) {
                    mPartie.setPlayerScore(i, scores[i]);
                }
            }
        }

        // Pass counters start at zero for every seat in a new session.
        mNumOfPasseConsecutifs = 0;
        for (int i = 0; i < mNumOfPlayers; i++)
            mNumOfPlayerPasseConsecutifs[i] = 0;

        mDuplicateDonneResultsReceived = false;

        // Initialisations GUI
        mGameActive = true;
        // Timers are set after the game is marked active, since they depend on the game speed
        // chosen above.
        setTimersTempos();

        mWaitingForNextDonne = false;

        // The UI is notified only when a handler is attached. Messages 1 and 4 carry the number of
        // donnes already in the partie, which is non-zero after a replay.
        if (mUIHandler != null) {
            Message message = mUIHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
            message.setData(bundle);
            message.what = 1;
            mUIHandler.sendMessage(message);

            mUIHandler.sendEmptyMessage(2);

            message = mUIHandler.obtainMessage();
            bundle = new Bundle();
            bundle.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
            message.setData(bundle);
            message.what = 4;
            mUIHandler.sendMessage(message);

            mUIHandler.sendEmptyMessage(5);
        }

        // Resync only when at least one donne was replayed. A fresh table starts from the dealer
        // passed in.
        if (mLastDonne != null)
            resyncRemoteGame();
    }


    /**
     * Returns to InitGame and clears the table id. Player and partie objects stay in place.
     */
    public synchronized void stopDonnesLibresGameWithStreams(GSTable table) {
        mGameState = GameState.InitGame;
        mLocalTableUniqueId = 0;
    }


    // ------------------------------------------------------------------------------
    //
    // Duplicate free network server games
    //
    // ------------------------------------------------------------------------------

    public void startDuplicateGameWithStreams(GSTable table,
                                              int playerType, int playerId, int playerStatus, boolean playerChatBanned) {
        if (mUIActivity == null)
            return;

        // In duplicate mode this client acts as server, so the server player is the local player
        // itself.
        mIsServer = true;
        mIsWebSession = true;
        mLocalTableUniqueId = table.mUniqueId;
        mPlayerType = playerType;
        mPlayerUniqueId = playerId;
        mServerPlayerUniqueId = playerId;
        mPlayerStatus = playerStatus;
        mPlayerChatBanned = playerChatBanned;
        mIsSpectator = false;
        mSpectatorPositionIndex = 0;

        mResumeLocalGame = false;
        // Duplicate games always have four players, so only the four-seat case below builds any
        // players.
        mNumOfPlayers = 4;
        mTrainingMode = false;
        mTrainingModeDistribution = GameConsts.TrainingModeDistribution.TRAININGMODE_DISTRIBUTION_RANDOM;
        mTrainingModePosition = GameConsts.TrainingModePosition.TRAININGMODE_POSITION_NONFIXE;

        mGameSpeed = GameConsts.GameSpeed.GAMESPEED_REMOTE_DUPLICATE;

        mFastDealing = true;

        mQuitReason = GameConsts.QuitReason.ConnectionDropped;
        // Unlike the free-deal game, play waits for sign-in before it starts.
        mGameState = GameState.WaitingForSignIn;

        mPlayers = new Hashtable<>();
        mDeck = new Deck();

        setGameSettings(mNumOfPlayers);

        // On intialise les positions de notre jeu "en dur", c-a-d sans passer par les wifi streams

        switch (mNumOfPlayers) {
            default:
                Log.e("GameManager", "Error: Invalid num of players");
                break;

            case 4: {
                mPlayerLevel = mLocalPlayerStats.elos.wPlayerMaxLevel[1];

                Player player = new Player();
                // An empty or missing stored name falls back to the south position label.
                if (mSouthPlayerName != null && mSouthPlayerName.length() > 0)
                    player.setName(mSouthPlayerName);
                else
                    player.setName(mUIActivity.getString(R.string.southpositiontext));
                // Seats are fixed here: the local human is always south on seat 0, and the three
                // computers sit east, north and west.
                player.setPeerID("1");
                player.setNo(0);
                player.setPosition(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                player.setType(Player.PlayerType.PLAYERTYPE_HUMAN);
                player.setAvatar(mSouthPlayerAvatar);
                player.setLocal(true);
                player.setConnected(true);
                mPlayers.put(player.getPeerID(), player);

                player = new Player();
                player.setName(mUIActivity.getString(R.string.eastpositiontext));
                player.setPeerID("2");
                player.setNo(1);
                player.setPosition(Player.PlayerPosition.PLAYERPOSITION_EAST);
                player.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
                player.setLocal(false);
                player.setConnected(false);
                mPlayers.put(player.getPeerID(), player);

                player = new Player();
                player.setName(mUIActivity.getString(R.string.northpositiontext));
                player.setPeerID("3");
                player.setNo(2);
                player.setPosition(Player.PlayerPosition.PLAYERPOSITION_NORTH);
                player.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
                player.setLocal(false);
                player.setConnected(false);
                mPlayers.put(player.getPeerID(), player);

                player = new Player();
                player.setName(mUIActivity.getString(R.string.westpositiontext));
                player.setPeerID("4");
                player.setNo(3);
                player.setPosition(Player.PlayerPosition.PLAYERPOSITION_WEST);
                player.setType(Player.PlayerType.PLAYERTYPE_COMPUTER);
                player.setLocal(false);
                player.setConnected(false);
                mPlayers.put(player.getPeerID(), player);
                break;
            }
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
        for (int i = 0; i < strategieParams.mNumOfPlayers; i++) {
            strategieParams.mPlayerLevel[i] = mPlayerLevel;
            strategieParams.mAgressivite[i] = mAgressivite;
        }

        mStrategie = new Strategie(strategieParams);

        // The initial dealer comes from duplicateModeDonneur for donne 0, not from the table.
        mDonneurInitial = mPartie.duplicateModeDonneur(0);

        mPartie.nouvellePartie(mDonneurInitial, mNumOfDonnesInPartie);
        mPartie.setDonneur(mDonneurInitial);
        // The duplicate partie is copied after nouvellePartie and setDonneur, so both start with
        // the same dealer and length.
        mDuplicatePartie = new Partie(mPartie);

        mNumOfPasseConsecutifs = 0;
        for (int i = 0; i < mNumOfPlayers; i++)
            mNumOfPlayerPasseConsecutifs[i] = 0;

        // Cleared so that results from a previous duplicate session are not taken for this one.
        mDuplicateDonneResultsReceived = false;

        // Initialisations GUI
        mGameActive = true;
        setTimersTempos();

        mWaitingForNextDonne = false;

        if (mUIHandler != null) {
            Message message = mUIHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
            message.setData(bundle);
            message.what = 1;
            mUIHandler.sendMessage(message);

            message = mUIHandler.obtainMessage();
            bundle = new Bundle();
            bundle.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
            message.setData(bundle);
            message.what = 4;
            mUIHandler.sendMessage(message);

            // Message 52 replaces messages 2 and 5 sent by the free-deal start.
            mUIHandler.sendEmptyMessage(52);
        }
    }


    /**
     * Returns to InitGame and clears the table id, the same as the free-deal stop.
     */
    public void stopDuplicateGameWithStreams() {
        mGameState = GameState.InitGame;
        mLocalTableUniqueId = 0;
    }


}
