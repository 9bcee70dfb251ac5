package com.talvemex.android.jeudetarot.Fragments;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketCreateLocalTable;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDeleteLocalTable;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketNewDonne;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketNewGame;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketReject;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRoomChatMessage;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRoomPlayersJoin;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRoomPlayersLeave;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRoomPlayersList;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRoomTablesList;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetLocalTableChefDeTable;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetLocalTablePlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetLocalTableSpectator;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketTableChatMessage;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketTablesJoin;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketTablesLeave;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSRoomPlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSTable;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Views.BoardDrawerLayout;
import com.talvemex.android.jeudetarot.Views.CardsLayout;
import com.talvemex.android.jeudetarot.Views.TableChatLayout;
import java.util.ArrayList;

public class GameFragment extends Fragment implements View.OnClickListener {
    public boolean mShowTableChat = false;


    private int mPlayerUniqueId;
    private int mPlayerType;
    private int mPlayerStatus;
    private boolean mPlayerChatBanned;


    private boolean mGlobalServerConnected = false;
    private GSTable mLocalTable = null;
    private GSTable mLocalTableRemoteDonnesLibres = null;
    private int mLocalTablePositionIndex = 0;


    private boolean mIsSpectator = false;
    private boolean mTournamentInProgress = false;

    private ArrayList<GSRoomPlayer> mRoomPlayersList = null;
    private ArrayList<GSTable> mRoomTablesList = null;

    /**
     * The server is treated as disconnected before the error code is mapped, because every
     * rejection ends the fragment through finishWithResult. Codes 1 and 3 both mean a bad login or
     * password, and any code not listed falls back to ServerQuit.
     */
    private void handleRejectPacket(GSPacketReject packet) {
        this.mGlobalServerConnected = false;

        switch (packet.mError) {
            case 1:
            case 3:
                finishWithResult(GameConsts.QuitReason.BadLoginPassword);
                return;
            case 4:
                finishWithResult(GameConsts.QuitReason.BadVersion);
                return;
            case 6:
                finishWithResult(GameConsts.QuitReason.RoomClosed);
                return;
            case 8:
                finishWithResult(GameConsts.QuitReason.GuestNotAllowed);
                return;
            case 12:
                finishWithResult(GameConsts.QuitReason.NeedSubscription);
                return;
            case 2:
                finishWithResult(GameConsts.QuitReason.AlreadyConnected);
                return;
            default:
                finishWithResult(GameConsts.QuitReason.ServerQuit);
                return;
        }
    }

    /**
     * A reset packet clears the list before its entries are appended, so a full list can arrive
     * over several packets with only the first one resetting. Invisible players are never added.
     * The list is kept up to date even without a view, and only the drawer refresh depends on
     * getView.
     */
    private void handleRoomPlayersListPacket(GSPacketRoomPlayersList packet) {
        if (packet.mResetList)
            this.mRoomPlayersList.clear();

        if (packet.mNumOfPlayers > 0) {
            for (int i = 0; i < packet.mNumOfPlayers; i++) {
                GSRoomPlayer player = new GSRoomPlayer(packet.mPlayersList.get(i));
                if (!player.mInvisible)
                    this.mRoomPlayersList.add(player);
            }
        }

        if (getView() != null) {
            BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
            drawerLayoutInGameFragment.updateRoomPlayersList(true);
        }
    }

    /**
     * A player who is already known is replaced in place with the newer copy and no chat notice is
     * shown. Only a new, visible player is added and announced. Unlike the list packet, this whole
     * handler is skipped when the view is gone, so the list is not updated then.
     */
    private void handleRoomPlayersJoinPacket(GSPacketRoomPlayersJoin packet) {
        if (getView() != null) {
            GSRoomPlayer player = new GSRoomPlayer(packet.mPlayer);
            int index;
            if (!this.mRoomPlayersList.contains(player)) {
                if (!player.mInvisible) {
                    this.mRoomPlayersList.add(player);
                    String format = String.format(getResources().getString(R.string.playerjoinsroomtext), packet.mPlayer.mName);
                    disPlayInfoChatMessage(format);
                }
            } else {
                index = this.mRoomPlayersList.indexOf(player);
                if (index != -1)
                    this.mRoomPlayersList.set(index, player);
            }

            BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
            drawerLayoutInGameFragment.updateRoomPlayersList(false);
        }
    }

    /**
     * The leave notice is shown only when the player was in the list, so leaves for invisible or
     * unknown players are silent.
     */
    private void handleRoomPlayersLeavePacket(GSPacketRoomPlayersLeave packet) {
        if (getView() != null) {
            GSRoomPlayer player = new GSRoomPlayer(packet.mPlayer);
            if (this.mRoomPlayersList.contains(player)) {
                this.mRoomPlayersList.remove(player);
                String format = String.format(getResources().getString(R.string.playerleavesroomtext), packet.mPlayer.mName);
                disPlayInfoChatMessage(format);
            }

            BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
            drawerLayoutInGameFragment.updateRoomPlayersList(false);
        }
    }

    /**
     * Tables follow the same reset-then-append scheme as players, but no table is filtered out.
     */
    private void handleRoomTablesListPacket(GSPacketRoomTablesList packet) {
        if (packet.mResetList)
            this.mRoomTablesList.clear();

        if (packet.mNumOfTables > 0) {
            for (int i = 0; i < packet.mNumOfTables; i++) {
                GSTable table = new GSTable(packet.mTablesList.get(i));
                this.mRoomTablesList.add(table);
            }
        }

        if (getView() != null) {
            BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
            drawerLayoutInGameFragment.updateRoomTablesList(this.mLocalTable, this.mLocalTableRemoteDonnesLibres, this.mLocalTablePositionIndex, true);
        }
    }

    /**
     * An unknown table is appended. A known table is replaced in place, and if it is the local or
     * pending table that reference is refreshed as well.
     */
    private void handleTablesJoinPacket(GSPacketTablesJoin packet) {
        GSTable table = new GSTable(packet.mTable);
        int index;
        if (!this.mRoomTablesList.contains(table)) {
            this.mRoomTablesList.add(table);
        } else {
            index = this.mRoomTablesList.indexOf(table);
            if (index != -1) {
                this.mRoomTablesList.set(index, table);
                if (this.mLocalTable != null) {
                    // Replacing an existing entry with the new copy leaves mLocalTable pointing at
                    // a stale object unless it is reassigned here, so the local table and the
                    // pending table both take the fresh copy from the server.
                    if (table.mUniqueId == this.mLocalTable.mUniqueId)  // the local table changed, keep the updated copy
                    {
                        this.mLocalTable = table;
                        this.mLocalTableRemoteDonnesLibres = table;

                        if (getView() != null) {
                            BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
                            // The third flag is true only when this player's seat index equals the
                            // table's chef de table seat, so the chef-only buttons follow seat
                            // changes carried in the update.
                            drawerLayoutInGameFragment.enableButtons(true, (this.mLocalTableRemoteDonnesLibres != null), this.mLocalTablePositionIndex == this.mLocalTable.mChefDeTablePlayer, false);
                        }
                    }
                } else {
                    // The pending table is only tracked while no local table is active, which is
                    // why it is checked only in this branch.
                    if (this.mLocalTableRemoteDonnesLibres != null) {
                        if (table.mUniqueId == this.mLocalTableRemoteDonnesLibres.mUniqueId)  // the pending table changed, keep the updated copy
                        {
                            this.mLocalTableRemoteDonnesLibres = table;
                            if (getView() != null) {
                                BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
                                drawerLayoutInGameFragment.enableButtons(false, true, this.mLocalTablePositionIndex == this.mLocalTableRemoteDonnesLibres.mChefDeTablePlayer, false);
                            }
                        }
                    }
                }
            }
        }

        if (getView() != null) {
            BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
            drawerLayoutInGameFragment.updateRoomTablesList(this.mLocalTable, this.mLocalTableRemoteDonnesLibres, this.mLocalTablePositionIndex, false);
        }
    }

    /**
     * A leave for a table that is not in the list changes nothing except the drawer refresh at the
     * end.
     */
    private void handleTablesLeavePacket(GSPacketTablesLeave packet) {
        GSTable table = new GSTable(packet.mTable);
        // The local and pending references are cleared before the entry is removed from the list,
        // so the drawer never receives a table that has already left the room.
        if (this.mRoomTablesList.contains(table)) {
            if (this.mLocalTable != null) {
                if (table.mUniqueId == this.mLocalTable.mUniqueId) {
                    this.mLocalTable = null;
                    if (getView() != null) {
                        BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
                        drawerLayoutInGameFragment.enableButtons(false, (this.mLocalTableRemoteDonnesLibres != null), false, false);
                    }
                }
            } else {
                if (this.mLocalTableRemoteDonnesLibres != null) {
                    if (table.mUniqueId == this.mLocalTableRemoteDonnesLibres.mUniqueId) {
                        this.mLocalTableRemoteDonnesLibres = null;
                        if (getView() != null) {
                            BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
                            drawerLayoutInGameFragment.enableButtons(false, false, false, false);
                        }
                    }
                }
            }
            // The removal goes by equality with a freshly built copy, so GSTable equality has to
            // match on identity, not on every field, or leave packets would never remove anything.
            this.mRoomTablesList.remove(table);
        }

        if (getView() != null) {
            BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
            drawerLayoutInGameFragment.updateRoomTablesList(this.mLocalTable, this.mLocalTableRemoteDonnesLibres, this.mLocalTablePositionIndex, false);
        }
    }

    /**
     * The packet is ignored while a local table already exists. Spectator and tournament flags are
     * recorded before the game mode decides what starts.
     */
    private void handleCreateLocalTablePacket(GSPacketCreateLocalTable packet) {
        if (this.mLocalTable == null) {
            GSTable table = new GSTable(packet.mTable);

            this.mIsSpectator = packet.mIsSpectator;
            this.mTournamentInProgress = packet.mTournamentInProgress;

            int index;
            if (!this.mRoomTablesList.contains(table)) {
                this.mRoomTablesList.add(table);
                this.mLocalTable = table;
                this.mLocalTablePositionIndex = packet.mPositionIndex;
            } else {
                index = this.mRoomTablesList.indexOf(table);
                if (index != -1) {
                    this.mRoomTablesList.set(index, table);
                    this.mLocalTable = table;
                    this.mLocalTablePositionIndex = packet.mPositionIndex;
                }
            }

            // Modes 12, 5, 6 and 7 start their game right away on this table. Modes 2, 3, 4 and 11
            // only park the table as pending, and any other mode starts nothing.
            switch (GlobalVariables.getInstance().gGameManager.getGameMode()) {
                case 12:
                    GlobalVariables.getInstance().gGameManager.startLeJournalierGameWithStreams(this.mLocalTable, this.mPlayerType, this.mPlayerUniqueId, this.mPlayerStatus, this.mPlayerChatBanned);

                    if (getView() != null) {
                        BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
                        drawerLayoutInGameFragment.updatePartie(0);
                        drawerLayoutInGameFragment.enableButtons((this.mLocalTable != null), (this.mLocalTableRemoteDonnesLibres != null), false, false);
                    }
                    break;
                case 2:
                case 3:
                case 4:
                case 11:
                    // the game itself starts later, on the new game packet
                    this.mLocalTableRemoteDonnesLibres = this.mLocalTable;
                    this.mLocalTable = null;
                    if (getView() != null) {
                        BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
                        // mLocalTableRemoteDonnesLibres was just set from mLocalTable. If that
                        // assignment left it null, because the table was found by contains but
                        // indexOf returned -1, this dereference would throw.
                        drawerLayoutInGameFragment.enableButtons((mLocalTable != null), (this.mLocalTableRemoteDonnesLibres != null), (this.mLocalTablePositionIndex == this.mLocalTableRemoteDonnesLibres.mChefDeTablePlayer), false);
                    }
                    break;
                case 5:
                    GlobalVariables.getInstance().gGameManager.startDuplicateGameWithStreams(this.mLocalTable, this.mPlayerType, this.mPlayerUniqueId, this.mPlayerStatus, this.mPlayerChatBanned);

                    if (getView() != null) {
                        BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
                        drawerLayoutInGameFragment.updatePartie(0);
                        drawerLayoutInGameFragment.enableButtons((this.mLocalTable != null), (this.mLocalTableRemoteDonnesLibres != null), false, false);
                    }
                    break;
                case 6:
                case 7:
                    GlobalVariables.getInstance().gGameManager.startDiffereGameWithStreams(this.mLocalTable, this.mPlayerType, this.mPlayerUniqueId, this.mPlayerStatus, this.mPlayerChatBanned);

                    if (getView() != null) {
                        BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
                        drawerLayoutInGameFragment.updatePartie(0);
                        drawerLayoutInGameFragment.enableButtons((this.mLocalTable != null), (this.mLocalTableRemoteDonnesLibres != null), false, false);
                    }
                    break;
                default:
                    break;
            }

            // This check is false for the pending modes, because mLocalTable was moved to pending
            // in that branch.
            if (this.mLocalTable != null) {
                showPlayerLabels();
                showScoresView();
            }
        }
    }


    /**
     * With a local table, the timers are stopped and the mode's game is stopped before any views
     * are hidden. In modes 2, 3, 4 and 11 the chef de table stops the server side and every other
     * player stops the client side, and the chef test needs mLocalTable to still be set. Without a
     * local table, only the pending table of those modes is dropped.
     */
    private void handleDeleteLocalTablePacket(GSPacketDeleteLocalTable packet) {
        if (this.mLocalTable != null) {
            stopLeJournalierTimer();
            stopZoomTimer();
            stopHelpTimer();
            stopBounceCardTimer();

            switch (GlobalVariables.getInstance().gGameManager.getGameMode()) {
                case 12:
                    if (getView() != null) {
                        // stop the local player timer

                        ProgressBar donneProgressBar = getView().findViewById(R.id.donneProgressBar);
                        donneProgressBar.setVisibility(View.GONE);
                    }
                    GlobalVariables.getInstance().gGameManager.stopLeJournalierGameWithStreams();
                    break;
                case 2:
                case 3:
                case 4:
                case 11:
                    this.mLocalTableRemoteDonnesLibres = null;
                    if (this.mLocalTablePositionIndex == this.mLocalTable.mChefDeTablePlayer) {
                        GlobalVariables.getInstance().gGameManager.stopServerGameWithStreams();
                    } else {
                        GlobalVariables.getInstance().gGameManager.stopClientGameWithStreams();
                    }
                    break;
                case 5:
                    if (getView() != null) {
                        // stop the local player timer

                        ProgressBar donneProgressBar = getView().findViewById(R.id.donneProgressBar);
                        donneProgressBar.setVisibility(View.GONE);
                    }
                    GlobalVariables.getInstance().gGameManager.stopDuplicateGameWithStreams();
                    break;

                case 6:
                case 7:
                    if (getView() != null) {
                        // stop the local player timer

                        ProgressBar donneProgressBar = getView().findViewById(R.id.donneProgressBar);
                        donneProgressBar.setVisibility(View.GONE);
                    }
                    GlobalVariables.getInstance().gGameManager.stopDiffereGameWithStreams();
                    break;

                case 10:
                    if (getView() != null) {
                        // stop the local player timer

                        ProgressBar donneProgressBar = getView().findViewById(R.id.donneProgressBar);
                        donneProgressBar.setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;
            }

            // The local table is cleared only after the mode-specific stop, since the stop needs
            // the chef de table seat.
            if (this.mLocalTable != null) {
                this.mLocalTable = null;

                if (getView() != null) {
                    CardsLayout cardsLayout = ((CardsLayout) getView().findViewById(R.id.cardsLayout));
                    cardsLayout.removeAllViews();
                }

                hideScoresView();
                hidePlayerLabels();

                hideReviewChienButton();
                hidePliPrecedentButton();
                hideEncheresBoard(false);
                hideEncheres();
                hideChelemBoard(false);
                hideAppelRoiBoard(false);
                hidePoigneesBoard(false);
                hideAcceptEcartButton(false);
                hideSelectPoigneeButtons(false);
                hideEntameurIndicator(false);
                hidePreneurIndicator();
                hideRoiAppeleIndicator();

                hideHelpLabel();
                hideAssistanceButton();
                hideProgressView();
                hideTableChatView();
                hideBackToGameView(false);
                hidePlayersReady(false);
            }

            hideTableChatView();
            if (getView() != null) {
                BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
                // Pages 0 and 2 stay disabled until a new table is created or a new game begins;
                // handleNewGamePacket is what enables page 2 again.
                drawerLayoutInGameFragment.enablePage(0, false);
                drawerLayoutInGameFragment.enablePage(2, false);
                drawerLayoutInGameFragment.enableButtons((this.mLocalTable != null), (this.mLocalTableRemoteDonnesLibres != null), false, false);

                if (packet.mRejectedByServer) {
                    GlobalVariables.getInstance().gGameManager.getGameMode();
                }

                // show the menu again for these game modes
                switch (GlobalVariables.getInstance().gGameManager.getGameMode()) {
                    case 5:
                    case 6:
                    case 7:
                    case 10:
                    case 12:
                        if (!drawerLayoutInGameFragment.isExpanded()) {
                            drawerLayoutInGameFragment.show();
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            switch (GlobalVariables.getInstance().gGameManager.getGameMode()) {
                case 2:
                case 3:
                case 4:
                case 11:
                    if (this.mLocalTableRemoteDonnesLibres != null) {
                        this.mLocalTableRemoteDonnesLibres = null;
                        if (getView() != null) {
                            BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
                            drawerLayoutInGameFragment.enableButtons(false, false, false, false);
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        // The center label is hidden on every path, including when neither a local nor a pending
        // table existed.
        hideCenterLabel();
    }

    /**
     * The packet is passed on as message 143 to the game manager's handler, so it is handled on
     * that handler's thread and not here. It is dropped silently when there is no local table, no
     * manager or no handler.
     */
    private void handleSetLocalTablePlayerPacket(GSPacketSetLocalTablePlayer packet) {
        if (this.mLocalTable != null) {
            if (GlobalVariables.getInstance().gGameManager != null) {
                if (GlobalVariables.getInstance().gGameManager.getHandler() != null) {
                    Message m = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                    m.obj = packet;
                    m.what = 143;
                    GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(m);
                }
            }
        }
    }

    /**
     * Spectator join and leave alerts are shown only while a pending table exists, so they are
     * never shown for a table that is only local.
     */
    private void handleSetLocalTableSpectatorPacket(GSPacketSetLocalTableSpectator packet) {
        if (this.mLocalTableRemoteDonnesLibres != null) {
            if (packet.mHasLeft) {
                showLeaveSpectatorAlert(packet.mName);
            } else {
                showJoinSpectatorAlert(packet.mName);
            }
        }
    }

    /**
     * The chef de table seat is always written into the local table, but the drawer buttons are
     * refreshed only when the packet marks a change.
     */
    private void handleSetLocalTableChefDeTablePacket(GSPacketSetLocalTableChefDeTable packet) {
        if (this.mLocalTable != null) {
            this.mLocalTable.mChefDeTablePlayer = packet.mChefDeTablePlayer;

            if (packet.mChanged) {
                if (getView() != null) {
                    BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
                    drawerLayoutInGameFragment.enableButtons((this.mLocalTable != null), (this.mLocalTableRemoteDonnesLibres != null), false, false);
                }
            }
        }
    }

    /**
     * The message is marked as this player's own when the sender's unique id matches, so the
     * drawer can style it differently.
     */
    private void handleRoomChatMessagePacket(GSPacketRoomChatMessage packet) {
        boolean isMyMessage = false;

        if (packet.mPlayerUniqueId == mPlayerUniqueId)
            isMyMessage = true;

        if (getView() != null) {
            BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
            drawerLayoutInGameFragment.displayRoomPlayersChatMessage(packet.mHtmlMessage, packet.mPlayerName, isMyMessage, false);
        }
    }

    /**
     * Table chat messages that arrive while mShowTableChat is false are dropped and not buffered.
     */
    private void handleTableChatMessagePacket(GSPacketTableChatMessage packet) {
        if (mShowTableChat) {
            if (getView() != null) {
                TableChatLayout tableChatLayout = getView().findViewById(R.id.tableChatLayout);
                tableChatLayout.displayChatMessage(packet.mHtmlMessage, packet.mPlayerName, false, false);
            }
        }
    }

    /**
     * The pending table becomes the local table, and the reference stays held as pending too.
     * Modes 2, 3 and 4 start the donnes libres game with the server's starting dealer, scores and
     * donnes. Every other mode starts as the server when this seat is the chef de table and as a
     * client otherwise.
     */
    private void handleNewGamePacket(GSPacketNewGame packet) {
        if (this.mLocalTableRemoteDonnesLibres != null) {
            this.mLocalTable = this.mLocalTableRemoteDonnesLibres;

            if (getView() != null) {
                BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
                drawerLayoutInGameFragment.enablePage(2, true);
                if (drawerLayoutInGameFragment.isExpanded()) {
                    drawerLayoutInGameFragment.hide();
                }
            }

            switch (GlobalVariables.getInstance().gGameManager.getGameMode()) {
                case 2:
                case 3:
                case 4:
                    GlobalVariables.getInstance().gGameManager.startDonnesLibresGameWithStreams(this.mLocalTable, this.mPlayerType, this.mPlayerUniqueId, this.mPlayerStatus, this.mPlayerChatBanned, this.mIsSpectator, this.mLocalTablePositionIndex, packet.mDonneurInitial, packet.mPlayerScores, packet.mNumOfDonnes, packet.mDonnes);
                    // During a tournament the back-to-game view is shown at once.
                    if (this.mTournamentInProgress) {
                        showBackToGameView(true, true);
                    }
                    break;
                default: {
                    if (this.mLocalTablePositionIndex == this.mLocalTable.mChefDeTablePlayer) {
                        GlobalVariables.getInstance().gGameManager.startServerGameWithStreams(this.mLocalTable, this.mPlayerType, this.mPlayerUniqueId, this.mPlayerStatus, this.mPlayerChatBanned);
                    } else {
                        GlobalVariables.getInstance().gGameManager.startClientGameWithStreams(this.mLocalTable, this.mPlayerType, this.mPlayerUniqueId, this.mPlayerStatus, this.mPlayerChatBanned);
                    }
                    break;
                }
            }

            showPlayerLabels();
            showScoresView();
        }
    }

    /**
     * Ready markers are hidden even with no local table. Only modes 2, 3 and 4 forward the donne
     * to the game as message 151.
     */
    private void handleNewDonnePacket(GSPacketNewDonne packet) {
        hidePlayersReady(false);

        if (this.mLocalTable != null) {
            switch (GlobalVariables.getInstance().gGameManager.getGameMode()) {
                case 2:
                case 3:
                case 4:
                    sendPacketMessage(151, packet);
                    // close the drawer
                    if (this.getView() != null) {
                        final BoardDrawerLayout drawerLayoutInGameFragment = (BoardDrawerLayout) this.getView().findViewById(R.id.boardDrawerLayout);
                        if (drawerLayoutInGameFragment.isExpanded()) {
                            drawerLayoutInGameFragment.hide();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only modes 2, 3 and 4 with a local table forward this as the empty message 152.
     */
    private void handleDeleteLastDonnePacket() {
        if (this.mLocalTable != null) {
            switch (GlobalVariables.getInstance().gGameManager.getGameMode()) {
                case 2:
                case 3:
                case 4:
                    sendPacketEmptyMessage(152);
                    break;
                default:
                    break;
            }
        }
    }


}
