package com.talvemex.android.jeudetarot.Game;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSEnchere;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketAppelRoiRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDisplayEncheres;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateNewTournament;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateNewTournamentDonne;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketEnchereRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketEncheresResult;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketNewDonne;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketNewDonneRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetAppelRoi;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetEncheres;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetLocalTablePlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetLocalTableSpectator;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

/**
 * Drives one table's game as a thread. It tracks the game state, applies packets from the global
 * server and forwards display events to the UI handler, which may be null, so every UI send checks
 * it first.
 */
public class GameManager extends Thread {

    private Handler mUIHandler = null;

    private GameState mGameState = GameState.NotStarted;
    /**
     * True when this device hosts the table. Only the server re-runs state steps when a player
     * leaves, and only it assigns seats to joining players.
     */
    private boolean mIsServer = true;

    private int mLocalTableUniqueId = 0;
    private int mServerPlayerUniqueId = 0;
    private int mPlayerUniqueId = 0;

    private Partie mPartie = null;
    private Partie mDuplicatePartie = null;
    private Donne mLastDonne = null;

    private int mNumOfPlayers = 4;
    private int mGameMode = 0;
    private int mTournamentType = 0;
    private LeJournalierDonneResults mLeJournalierDonneResults = null;

    private int mDuplicateCurrentDonneInPartie;
    private int mDuplicateNumOfDonnesInPartie;

    private int mFirstPlayer;
    private int mNextPlayer;
    private int mPlayerCounter;

    private int mEnchere;
    private int mEncherePreneur;
    private boolean[] mAllowedEncheres;

    private int mEnchereConseillee;
    private int mRoiAppeleCardConseillee;
    private boolean mChelemConseille;

    private long mRequestEnchereTimerTempo;
    private long mRequestAppelRoiTimerTempo;
    private long mRequestSelectEcartTimerTempo;

    /**
     * Applies a join or leave notice for the local table. A packet with both flags set is handled
     * as a leave only, because the join branch sits in the else.
     */
    private void handleSetLocalTablePlayerPacket(Message msg) {
        GSPacketSetLocalTablePlayer packet = (GSPacketSetLocalTablePlayer) msg.obj;

        // Leaves are ignored when the unique id matches no seat, so a repeated leave notice for an
        // unknown player changes nothing.
        if (packet.mHasLeft) {
            // some one has left the table
            Player fromPlayer = playerWithUniqueId(packet.mPlayer.mUniqueId);
            if (fromPlayer != null) {
                // The seat is marked disconnected before the state switch, so the checks below
                // already see this player as gone.
                fromPlayer.setConnected(false);
                if (mIsServer) {
                    if (mUIHandler != null) {
                        Message message = mUIHandler.obtainMessage();

                        PlayerDidDisconnectParams playerdidDisconnectParams = new PlayerDidDisconnectParams(fromPlayer, GameConsts.QuitReason.UserQuit);

                        message.obj = playerdidDisconnectParams;
                        message.what = 518;
                        mUIHandler.sendMessage(message);
                    }

                    // Only a state that is waiting on this player is resumed. A wait on another
                    // player's selection stays as it is.
                    switch (mGameState) {
                        case WaitingForReady:
                            // A departed player no longer blocks the ready wait. The game starts
                            // once every remaining player has answered.
                            if (receivedResponsesFromAllPlayers() == true) {
                                beginGame();
                            }
                            break;

                        case WaitingForDealingReady:
                            if (receivedResponsesFromAllPlayers() == true) {
                                mGameState = GameState.InitEncheres;
                                resumeGame();
                            }
                            break;

                        case HandleEncheresWaitRemoteSelection:
                            // The leaver was the one expected to bid. Returning to HandleEncheres
                            // lets the bid be made without waiting for them.
                            if (mNextPlayer == fromPlayer.getNo()) {
                                mGameState = GameState.HandleEncheres;
                                resumeGame();
                            }
                            break;

                        case HandleAppelRoiWaitRemoteSelection:
                            // The call-king and ecart waits belong to the preneur, so they resume
                            // only when the preneur is the one who left.
                            if (mLastDonne.getPreneur() == fromPlayer.getNo()) {
                                mGameState = GameState.HandleAppelRoi;
                                resumeGame();
                            }
                            break;

                        case SelectEcartWaitRemoteSelection:
                            if (mLastDonne.getPreneur() == fromPlayer.getNo()) {
                                mGameState = GameState.SelectEcart;
                                resumeGame();
                            }
                            break;

                        case HandlePliWaitRemoteSelection:
                            if (mNextPlayer == fromPlayer.getNo()) {
                                mGameState = GameState.HandlePli;
                                resumeGame();
                            }
                            break;

                        default:
                            break;
                    }
                } else {
                    // On a client, the server player's departure ends the whole game. Any other
                    // departure only updates the UI.
                    if (packet.mPlayer.mUniqueId == mServerPlayerUniqueId) {
                        // server leaves, kick all players
                        quitGameWithReason(GameConsts.QuitReason.ServerQuit);
                    } else {
                        if (mUIHandler != null) {
                            Message message = mUIHandler.obtainMessage();

                            PlayerDidDisconnectParams playerDidDisconnectParams = new PlayerDidDisconnectParams(fromPlayer, GameConsts.QuitReason.UserQuit);

                            message.obj = playerDidDisconnectParams;
                            message.what = 518;
                            mUIHandler.sendMessage(message);
                        }
                    }
                }
            }
        } else
        if (packet.mHasJoined) {
            // some one has joined the table
            if (mIsServer) {
                // reuse the player's previous position, else a bot position, else a disconnected position
                Player newPlayer = null;
                Player playerExists = playerWithUniqueId(packet.mPlayer.mUniqueId);
                if (playerExists == null) {
                    playerExists = botPlayerWithNo(0);
                    if (playerExists == null) {
                        playerExists = disconnectedPlayerWithNo(0);
                    }
                    else {
                        Log.d("GameManager", "Player joins table : free bot position found");
                    }
                }
                else {
                    Log.d("GameManager", "Player joins table : previous position found");
                }

                // The seat is reused in place. Its number and cards stay, while its identity
                // becomes the joining remote human.
                if (playerExists != null) {
                    newPlayer = playerExists;

                    newPlayer.setType(Player.PlayerType.PLAYERTYPE_HUMAN);
                    newPlayer.setLocal(false);
                    newPlayer.setName(packet.mPlayer.mName);
                    newPlayer.setUniqueId(packet.mPlayer.mUniqueId);
                    // set player connected
                    newPlayer.setConnected(true);

                    // The newcomer is flagged as waiting, so it joins play rather than taking over
                    // mid-action.
                    newPlayer.setWaitingPlayer(true);

                    // The UI is told about the connection only when a donne already exists in the
                    // partie.
                    if (mPartie != null) {
                        mLastDonne = mPartie.lastDonne();
                        if (mLastDonne != null) {
                            if (mUIHandler != null) {
                                Message message = mUIHandler.obtainMessage();

                                PlayerDidConnectParams playerDidConnectParams = new PlayerDidConnectParams(newPlayer);
                                message.obj = playerDidConnectParams;

                                message.what = 517;
                                mUIHandler.sendMessage(message);
                            }
                        }
                    }
                }
            } else {
                // Clients take seat assignments from the server's mPositionIndex, and only in game
                // modes 2, 3 and 4.
                if (mGameMode == 2
                        || mGameMode == 3
                        || mGameMode == 4) {
                    Player newPlayer = playerAtNo(packet.mPositionIndex);
                    if (newPlayer != null) {
                        newPlayer.mUniqueId = packet.mPlayer.mUniqueId;
                        newPlayer.mName = packet.mPlayer.mName;
                        // The human flag decides the seat's fields. Only a human whose unique id
                        // equals this device's player id is marked local.
                        newPlayer.mType = packet.mPlayer.mHuman ? Player.PlayerType.PLAYERTYPE_HUMAN : Player.PlayerType.PLAYERTYPE_COMPUTER;
                        if (packet.mPlayer.mHuman) {
                            newPlayer.mType = Player.PlayerType.PLAYERTYPE_HUMAN;
                            newPlayer.mLocal = (packet.mPlayer.mUniqueId == mPlayerUniqueId);
                            newPlayer.mAvatar = packet.mPlayer.mAvatar;
                            newPlayer.mCountryCode = packet.mPlayer.mCountryCode;
                            newPlayer.mElo = packet.mPlayer.mElo;
                            newPlayer.mMaxLevel = packet.mPlayer.mMaxLevel;
                            newPlayer.mConnected = true;
                        } else {
                            newPlayer.mType = Player.PlayerType.PLAYERTYPE_COMPUTER;
                            newPlayer.mLocal = false;
                            newPlayer.mAvatar = 0;
                            newPlayer.mCountryCode = 0;
                            // Computer seats are stored as not connected and get a zero avatar and
                            // country code.
                            newPlayer.mConnected = false;
                        }
                        newPlayer.mWaitingPlayer = false;

                        if (mUIHandler != null) {
                            Message message = mUIHandler.obtainMessage();

                            // Unlike the server path, the UI event here carries only the name and
                            // unique id, not the full seat.
                            PlayerDidConnectParams playerDidConnectParams = new PlayerDidConnectParams();
                            playerDidConnectParams.mPlayer.mName = packet.mPlayer.mName;
                            playerDidConnectParams.mPlayer.mUniqueId = packet.mPlayer.mUniqueId;

                            message.obj = playerDidConnectParams;
                            message.what = 517;
                            mUIHandler.sendMessage(message);
                        }
                    }
                }
            }
        }
    }

    private void handleSetLocalTableSpectatorPacket(final Message msg) {
        GSPacketSetLocalTableSpectator packet = (GSPacketSetLocalTableSpectator) msg.obj;
    }

    /**
     * Starts a duplicate tournament. It resets the partie to the packet's donne count and first
     * dealer, then deals the first donne from the packet.
     */
    private void handleDuplicateNewTournamentPacket(Message msg) {
        GSPacketDuplicateNewTournament packet = (GSPacketDuplicateNewTournament) msg.obj;

        // Only mode 12 records tournament day results. The record is reset to valid, unplayed and
        // untransmitted for the start date, then saved right away.
        if (mGameMode == 12) {
            if (mLeJournalierDonneResults == null) {
                mLeJournalierDonneResults = new LeJournalierDonneResults();
            }

            if (mLeJournalierDonneResults != null) {
                mLeJournalierDonneResults.mValid = true;
                mLeJournalierDonneResults.mPlayed = false;
                mLeJournalierDonneResults.mTransmitted = false;
                mLeJournalierDonneResults.mYear = packet.mStartYear;
                mLeJournalierDonneResults.mMonth = packet.mStartMonth;
                mLeJournalierDonneResults.mDay = packet.mStartDay;
                saveLeJournalierDonneResults();
            }
        }

        mDuplicateNumOfDonnesInPartie = packet.mNumOfDonnesInPartie;
        // The packet's donne index counts from zero, while this counter counts from one. For
        // example, packet donne 0 becomes 1.
        mDuplicateCurrentDonneInPartie = packet.mNewDonne.mDonne + 1;

        if (mPartie != null) {
            mTournamentType = packet.mNewDonne.mTournamentType;

            mPartie.setNumOfDonnesInPartie(packet.mNumOfDonnesInPartie);
            // The dealer is set again after nouvellePartie, so the packet's initial donneur is
            // what stays.
            mPartie.nouvellePartie(packet.mDonneurInitial, packet.mNumOfDonnesInPartie);

            // set initial donneur
            mPartie.setDonneur(packet.mDonneurInitial);

            // The copy is taken before the first donne is added, so it holds the partie in its
            // just-reset state.
            mDuplicatePartie = new Partie(mPartie);

            // A donne is dealt only when the packet describes a table with players. Otherwise the
            // tournament is set up without dealing.
            if (packet.mNewDonne.mNumOfPlayers > 0) {
                mLastDonne = mPartie.addDonne(true);
                if (mLastDonne != null) {
                    mLastDonne.setDuplicateDonne(packet.mNewDonne);
                    mGameState = GameState.Dealing;
                    resumeGame();
                }
            }
        }
    }

    /**
     * Deals the next tournament donne from the packet and resumes in the Dealing state.
     */
    private void handleDuplicateNewTournamentDonnePacket(Message msg) {
        GSPacketDuplicateNewTournamentDonne packet = (GSPacketDuplicateNewTournamentDonne) msg.obj;

        mDuplicateCurrentDonneInPartie = packet.mNewDonne.mDonne + 1;

        if (mPartie != null) {
            mLastDonne = mPartie.addDonne(true);
            mLastDonne.setDuplicateDonne(packet.mNewDonne);
            mGameState = GameState.Dealing;
            resumeGame();
        }
    }

    /**
     * Sends a new-donne request for this table with -1 as its second argument. Nothing is sent
     * when there is no session manager.
     */
    private void handleDiffereNextDonnePacket() {
        GSPacketNewDonneRequest newDonneRequestPacket = new GSPacketNewDonneRequest(mLocalTableUniqueId, -1);
        if (GlobalVariables.getInstance().gSessionManager != null) {
            GlobalVariables.getInstance().gSessionManager.sendGSPacket(newDonneRequestPacket);
        }
    }

    private void handleRemoteNewDonnePacket(Message msg) {
        GSPacketNewDonne packet = (GSPacketNewDonne) msg.obj;

        if (mPartie != null) {
            mLastDonne = mPartie.addDonne(true);
            mLastDonne.setDuplicateDonne(packet.mNewDonne);
            mGameState = GameState.Dealing;
            resumeGame();
        }
    }

    /**
     * Drops the most recent donne. mLastDonne is cleared first so no reference to the removed
     * donne is kept; an empty partie is left alone.
     */
    private void handleRemoteDeleteLastDonnePacket() {
        if (mPartie != null) {
            if (mPartie.donnesCount() > 0) {
                mLastDonne = null;
                mPartie.removeDonne(mPartie.donnesCount() - 1);
            }
        }
    }

    /**
     * Starts showing remote bidding. The indices are checked only against the upper bound before
     * they are used to index mPositions.
     */
    private void handleRemoteDisplayEncheresPacket(Message msg) {
        GSPacketDisplayEncheres packet = (GSPacketDisplayEncheres) msg.obj;
        stopUserTimer();

        if ((packet.mFirstPlayer < mNumOfPlayers) && (packet.mNextPlayer < mNumOfPlayers) && (packet.mPlayerCounter < mNumOfPlayers)) {
            mFirstPlayer = packet.mFirstPlayer;
            mNextPlayer = packet.mNextPlayer;
            mPlayerCounter = packet.mPlayerCounter;

            mGameState = GameState.HandleRemoteEncheres;

            showEntameurAtPosition(mPositions[mFirstPlayer], Player.PlayerPosition.PLAYERPOSITION_UNDEFINED);

            // display help message
            displayHelpMessage(GameConsts.HelpMessage.WaitingForEnchere, mPositions[mFirstPlayer]);
            // The timer kind 0 is used for bids, 1 for the king call and 2 for the ecart, each
            // with its own tempo.
            startUserTimer(0, mRequestEnchereTimerTempo, 2000, mPositions[mFirstPlayer]);
        }
    }

    /**
     * Replays the batch of bids the server sends, in order. Each accepted bid moves the next
     * player forward, so the last valid entry sets the waiting position.
     */
    private void handleRemoteSetEncheresPacket(Message msg) {
        GSPacketSetEncheres packet = (GSPacketSetEncheres) msg.obj;
        stopUserTimer();
        // The local bid board is closed only if this device was the one choosing.
        if (mGameState == GameState.HandleEncheresWaitSelection) {
            hideEncheresBoard();
        }
        if (mPartie != null) {
            mLastDonne = mPartie.lastDonne();
            if (mLastDonne != null) {
                if (packet.mNumOfEncheres > 0) {
                    for (int i = 0; i < packet.mNumOfEncheres; ++i) {
                        GSEnchere enchere = packet.mEncheres.get(i);
                        if (enchere != null) {
                            // Bids are accepted only within 0..4 and with in-range player indices.
                            // Invalid entries are skipped, and the remaining ones still apply.
                            if ((enchere.mPlayer < mNumOfPlayers) && (enchere.mEnchere >= 0) && (enchere.mEnchere <= 4) && (enchere.mCurrentEnchere < mNumOfPlayers) && (enchere.mEncherePreneur < mNumOfPlayers) && (enchere.mNextPlayer < mNumOfPlayers) && (enchere.mPlayerCounter <= mNumOfPlayers)) {
                                mLastDonne.setEnchere(mNextPlayer, enchere.mEnchere);
                                setPlayerEnchereAtPosition(mPositions[enchere.mPlayer], enchere.mEnchere);
                                mEnchere = enchere.mCurrentEnchere;
                                mEncherePreneur = enchere.mEncherePreneur;
                                mNextPlayer = enchere.mNextPlayer;
                                mPlayerCounter = enchere.mPlayerCounter;

                                // display help message
                                displayHelpMessage(GameConsts.HelpMessage.WaitingForEnchere, mPositions[mNextPlayer]);
                                startUserTimer(0, mRequestEnchereTimerTempo, 2000, mPositions[mNextPlayer]);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The server asks this device to bid. The allowed bids (five slots) and the advised bid are
     * copied before the board opens.
     */
    private void handleRemoteEnchereRequestPacket(Message msg) {
        GSPacketEnchereRequest packet = (GSPacketEnchereRequest) msg.obj;
        // The player counter may equal the number of players, while the next player index must be
        // strictly below it.
        if ((packet.mEnchereConseillee >= 0) && (packet.mEnchereConseillee <= 4) && (packet.mNextPlayer < mNumOfPlayers) && (packet.mPlayerCounter <= mNumOfPlayers)) {
            mAllowedEncheres[0] = packet.mAllowedEncheres[0];
            mAllowedEncheres[1] = packet.mAllowedEncheres[1];
            mAllowedEncheres[2] = packet.mAllowedEncheres[2];
            mAllowedEncheres[3] = packet.mAllowedEncheres[3];
            mAllowedEncheres[4] = packet.mAllowedEncheres[4];
            mEnchereConseillee = packet.mEnchereConseillee;
            mChelemConseille = packet.mChelemConseille;
            mNextPlayer = packet.mNextPlayer;
            mPlayerCounter = packet.mPlayerCounter;
            mGameState = GameState.HandleEncheresWaitSelection;

            // display help message
            displayHelpMessage(GameConsts.HelpMessage.SelectEnchere, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
            waitPlayerEnchereAtPosition(mPositions[mNextPlayer], mAllowedEncheres, mEnchereConseillee, mChelemConseille);
            startUserTimer(0, mRequestEnchereTimerTempo, 2000, mPositions[mNextPlayer]);
        }
    }

    /**
     * Records the bidding outcome on the last donne. A negative preneur means nobody took;
     * statistics are still computed, but no preneur is shown.
     */
    private void handleRemoteEncheresResultPacket(Message msg) {
        GSPacketEncheresResult packet = (GSPacketEncheresResult) msg.obj;
        stopUserTimer();
        hideEncheres();

        if ((packet.mPreneur < mNumOfPlayers) && (packet.mPreneurEnchere <= 4)) {
            if (mPartie != null) {
                mLastDonne = mPartie.lastDonne();
                if (mLastDonne != null) {
                    mLastDonne.setPreneur(packet.mPreneur);
                    mLastDonne.setPreneurEnchere(packet.mPreneurEnchere);
                    mLastDonne.setChelemAnnonce(packet.mChelemAnnonce);

                    mLastDonne.statistics(mGameState);

                    // animate highest enchere
                    if (packet.mPreneur >= 0) {
                        // Only bids of 3 or more get the highlight animation.
                        if (packet.mPreneurEnchere >= 3) {
                            if (mUIHandler != null) {
                                Message eventMessage = mUIHandler.obtainMessage();
                                if (eventMessage != null) {
                                    Bundle messageBundle = new Bundle();
                                    messageBundle.putInt("playerPositionKey", mPositions[packet.mPreneur].getValue());
                                    eventMessage.setData(messageBundle);
                                    eventMessage.what = 16;
                                    mUIHandler.sendMessage(eventMessage);
                                }
                            }
                        }
                    }

                    // next player for first pli
                    mFirstPlayer = (mLastDonne.getDonneur() + 1);

                    if (mFirstPlayer >= mNumOfPlayers) {
                        mFirstPlayer = 0;
                    }

                    mNextPlayer = mFirstPlayer;

                    mPlayerCounter = 0;

                    // display preneur info
                    if (packet.mPreneur >= 0) {
                        showPreneurAtPosition(mPositions[packet.mPreneur], mPositions[mFirstPlayer], packet.mPreneurEnchere, packet.mChelemAnnonce, -1);
                    }
                }
            }
        }
    }

    /**
     * Starts waiting for the preneur's remote king call. The state is set even when there is no
     * donne or no preneur.
     */
    private void handleRemoteDisplayAppelRoiPacket() {
        stopUserTimer();
        hideEncheres();
        if (mPartie != null) {
            mLastDonne = mPartie.lastDonne();
            if (mLastDonne != null) {
                if (mLastDonne.getPreneur() >= 0) {
                    // display help message
                    displayHelpMessage(GameConsts.HelpMessage.WaitingForRoiAppele, mPositions[mLastDonne.getPreneur()]);
                    startUserTimer(1, mRequestAppelRoiTimerTempo, 2000, mPositions[mLastDonne.getPreneur()]);
                }
            }
        }

        mGameState = GameState.HandleRemoteAppelRoi;
    }

    /**
     * A king call is accepted only from the preneur and only for one of the eight listed card
     * values. Anything else is dropped silently.
     */
    private void handleRemoteSetAppelRoiPacket(Message msg) {
        GSPacketSetAppelRoi packet = (GSPacketSetAppelRoi) msg.obj;
        stopUserTimer();
        if (mGameState == GameState.HandleAppelRoiWaitSelection) {
            hideAppelRoiBoard();
        }
        if (mPartie != null) {
            mLastDonne = mPartie.lastDonne();
            if (mLastDonne != null) {
                if (packet.mPlayer == mLastDonne.getPreneur()) {
                    if ((packet.mRoiAppeleCard == 22) || (packet.mRoiAppeleCard == 23) || (packet.mRoiAppeleCard == 36) || (packet.mRoiAppeleCard == 37) || (packet.mRoiAppeleCard == 64) || (packet.mRoiAppeleCard == 65) || (packet.mRoiAppeleCard == 50) || (packet.mRoiAppeleCard == 51)) {
                        mLastDonne.setRoiAppeleCard(packet.mRoiAppeleCard);

                        setRoiAppeleCardAtPosition(mPositions[packet.mPlayer], packet.mRoiAppeleCard);
                        showRoiAppeleAtPosition(Player.PlayerPosition.PLAYERPOSITION_UNDEFINED, mLastDonne.getRoiAppeleCard());
                        // hide help message
                        hideHelpMessage();
                    }
                }
            }
        }
    }

    /**
     * Opens the local king-call board. It requires at most 4 kings and an advised card from the
     * same eight values accepted in handleRemoteSetAppelRoiPacket.
     */
    private void handleRemoteAppelRoiRequestPacket(Message msg) {
        GSPacketAppelRoiRequest packet = (GSPacketAppelRoiRequest) msg.obj;
        if ((packet.mNumOfRois <= 4) && ((packet.mRoiAppeleCardConseillee == 22) || (packet.mRoiAppeleCardConseillee == 23) || (packet.mRoiAppeleCardConseillee == 36) || (packet.mRoiAppeleCardConseillee == 37) || (packet.mRoiAppeleCardConseillee == 64) || (packet.mRoiAppeleCardConseillee == 65) || (packet.mRoiAppeleCardConseillee == 50) || (packet.mRoiAppeleCardConseillee == 51))) {
            mRoiAppeleCardConseillee = packet.mRoiAppeleCardConseillee;

            if (mPartie != null) {
                mLastDonne = mPartie.lastDonne();
                mGameState = GameState.HandleAppelRoiWaitSelection;
                waitPlayerAppelRoiAtPosition(Player.PlayerPosition.PLAYERPOSITION_SOUTH, packet.mNumOfRois, packet.mRoiAppeleCardConseillee);
                // display help message
                displayHelpMessage(GameConsts.HelpMessage.SelectRoiAppele, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                startUserTimer(1, mRequestAppelRoiTimerTempo, 2000, Player.PlayerPosition.PLAYERPOSITION_SOUTH);
            }
        }
    }

    /**
     * Shows the chien. The UI is told to show players' ready state if needed.
     */
    private void handleRemoteDisplayChienPacket() {
        hideEncheres();

        if (mUIHandler != null) {
            // display players ready if needed
            Message eventMessage = mUIHandler.obtainMessage();
            if (eventMessage != null) {
                Bundle messageBundle = new Bundle();
                messageBundle.putBoolean("displayPlayersReadyKey", true);
                eventMessage.setData(messageBundle);
                eventMessage.what = 17;
                mUIHandler.sendMessage(eventMessage);
            }
        }
    }

    /**
     * Shows that the preneur is making the ecart and starts the ecart timer for the preneur's
     * position.
     */
    private void handleRemoteDisplayEcartPacket() {
        hideEncheres();

        if (mUIHandler != null) {
            mUIHandler.sendEmptyMessage(92);
        }

        // display help message
        if (mPartie != null) {
            mLastDonne = mPartie.lastDonne();
            if (mLastDonne != null) {
                if (mLastDonne.getPreneur() >= 0) {
                    displayHelpMessage(GameConsts.HelpMessage.WaitingForEcart, mPositions[mLastDonne.getPreneur()]);
                    startUserTimer(2, mRequestSelectEcartTimerTempo, 2000, mPositions[mLastDonne.getPreneur()]);
                }
            }
        }
    }

}
