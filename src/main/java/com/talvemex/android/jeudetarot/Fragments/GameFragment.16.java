package com.talvemex.android.jeudetarot.Fragments;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.Game.PlayerDidConnectParams;
import com.talvemex.android.jeudetarot.Game.PlayerDidDisconnectParams;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacket;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketAcceptJoinTableRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketAck;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketAppelRoiRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketCreateLocalTable;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDeleteLocalTable;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDisplayDonneResults;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDisplayEncheres;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDisplayPartieResults;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDisplayPli;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDisplayPoignee;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDonneRankings;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateDonneInfosRangs;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateDonneProgressInfos;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateDonneResults;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateNewBotRatio;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateNewTournament;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateNewTournamentDonne;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicatePartieResults;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateWaitForNextDonne;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateWaitForNextTournament;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketEcartRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketEncapsulatedData;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketEnchereRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketEncheresResult;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketErrorMessage;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketForbidChatPlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketHello;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketIdle;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketNewDonne;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketNewGame;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketNextPli;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketPlayCardRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketPlayerAttributes;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketPlayersReady;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRankings;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketReject;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRequestProgress;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRoomChatMessage;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRoomInfo;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRoomPlayersJoin;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRoomPlayersLeave;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRoomPlayersList;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRoomTablesList;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetAppelRoi;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetEcart;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetEncheres;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetLocalTableChefDeTable;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetLocalTablePlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetLocalTableSpectator;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetPlayCards;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetPli;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketTableChatMessage;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketTableDonneProgress;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketTablesJoin;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketTablesLeave;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class GameFragment extends Fragment
    implements View.OnClickListener {
    /**
     * Dispatches one packet taken from a Message whose obj must be a GSPacket; a null obj would
     * throw a NullPointerException when mCommand is read. Each case casts to the packet subclass
     * tied to that command code, so a packet whose mCommand does not match its runtime class fails
     * with a ClassCastException rather than reaching the wrong handler.
     */
    private void handleMessageReceiveGSPacket(Message pMessage) {
        GSPacket lPacket = (GSPacket)pMessage.obj;
        // Command codes are not contiguous (for example 27 to 29, 31, 32, 63 and 65 to 74 have no
        // case), and any code without a case falls out of the switch with no effect. A new packet
        // type needs both a case here and a matching cast.
        switch (lPacket.mCommand) {
            case 0:
                handleHelloPacket((GSPacketHello)lPacket);
                break;
            case 1:
                handleRejectPacket((GSPacketReject)lPacket);
                break;
            case 10:
                handleRoomPlayersListPacket((GSPacketRoomPlayersList)lPacket);
                break;
            case 11:
                handleRoomPlayersJoinPacket((GSPacketRoomPlayersJoin)lPacket);
                break;
            case 12:
                handleRoomPlayersLeavePacket((GSPacketRoomPlayersLeave)lPacket);
                break;
            case 13:
                handleRoomTablesListPacket((GSPacketRoomTablesList)lPacket);
                break;
            case 14:
                handleTablesJoinPacket((GSPacketTablesJoin)lPacket);
                break;
            case 15:
                handleTablesLeavePacket((GSPacketTablesLeave)lPacket);
                break;
            case 16:
                handleDuplicateWaitForNextTournamentPacket((GSPacketDuplicateWaitForNextTournament)lPacket);
                break;
            case 17:
                handleDuplicateWaitForNextDonnePacket((GSPacketDuplicateWaitForNextDonne)lPacket);
                break;
            case 18:
                handleCreateLocalTablePacket((GSPacketCreateLocalTable)lPacket);
                break;
            case 19:
                handleDeleteLocalTablePacket((GSPacketDeleteLocalTable)lPacket);
                break;
            case 20:
                handleSetLocalTablePlayerPacket((GSPacketSetLocalTablePlayer)lPacket);
                break;
            case 21:
                handleSetLocalTableSpectatorPacket((GSPacketSetLocalTableSpectator)lPacket);
                break;
            case 22:
                handleSetLocalTableChefDeTablePacket((GSPacketSetLocalTableChefDeTable)lPacket);
                break;
            case 23:
                handleDuplicateNewTournamentPacket((GSPacketDuplicateNewTournament)lPacket);
                break;
            case 24:
                handleDuplicateNewTournamentDonnePacket((GSPacketDuplicateNewTournamentDonne)lPacket);
                break;
            case 25:
                handleDuplicateDonneProgressInfosPacket((GSPacketDuplicateDonneProgressInfos)lPacket);
                break;
            case 26:
                handleDuplicatePartieResultsPacket((GSPacketDuplicatePartieResults)lPacket);
                break;
            // Codes 30, 36, 38, 44, 47, 48, 56, 57, 87 and 88 call handlers that take no argument,
            // so only the command code matters for them and the packet object is dropped.
            case 30:
                handleDisconnectPacket();
                break;
            case 33:
                handleIdlePacket((GSPacketIdle)lPacket);
                break;
            case 34:
                handleTableDonneProgressPacket((GSPacketTableDonneProgress)lPacket);
                break;
            case 35:
                handleNewGamePacket((GSPacketNewGame)lPacket);
                break;
            case 36:
                handleDeletePartiePacket();
                break;
            case 37:
                handleNewDonnePacket((GSPacketNewDonne)lPacket);
                break;
            case 38:
                handleDeleteLastDonnePacket();
                break;
            case 39:
                handleRequestProgressPacket((GSPacketRequestProgress)lPacket);
                break;
            case 40:
                handleDisplayEncheresPacket((GSPacketDisplayEncheres)lPacket);
                break;
            case 41:
                handleSetEncheresPacket((GSPacketSetEncheres)lPacket);
                break;
            case 42:
                handleEnchereRequestPacket((GSPacketEnchereRequest)lPacket);
                break;
            case 43:
                handleEncheresResultPacket((GSPacketEncheresResult)lPacket);
                break;
            case 44:
                handleDisplayAppelRoiPacket();
                break;
            case 45:
                handleSetAppelRoiPacket((GSPacketSetAppelRoi)lPacket);
                break;
            case 46:
                handleAppelRoiRequestPacket((GSPacketAppelRoiRequest)lPacket);
                break;
            case 47:
                handleDisplayChienPacket();
                break;
            case 48:
                handleDisplayEcartPacket();
                break;
            case 49:
                handleEcartRequestPacket((GSPacketEcartRequest)lPacket);
                break;
            case 50:
                handleSetEcartPacket((GSPacketSetEcart)lPacket);
                break;
            case 51:
                handleDisplayPliPacket((GSPacketDisplayPli)lPacket);
                break;
            case 52:
                handleSetPlayCardsPacket((GSPacketSetPlayCards)lPacket);
                break;
            case 53:
                handlePlayCardRequestPacket((GSPacketPlayCardRequest)lPacket);
                break;
            case 54:
                handleSetPliPacket((GSPacketSetPli)lPacket);
                break;
            case 55:
                handleNextPliPacket((GSPacketNextPli)lPacket);
                break;
            case 56:
                handleResumeDisplayPliPacket();
                break;
            case 57:
                handleReviewChienPacket();
                break;
            case 58:
                handleDisplayPoigneePacket((GSPacketDisplayPoignee)lPacket);
                break;
            case 59:
                handleDisplayDonneResultsPacket((GSPacketDisplayDonneResults)lPacket);
                break;
            case 60:
                handleDisplayPartieResultsPacket((GSPacketDisplayPartieResults)lPacket);
                break;
            case 61:
                handleErrorMessagePacket((GSPacketErrorMessage)lPacket);
                break;
            case 62:
                handleAcceptJoinTableRequestPacket((GSPacketAcceptJoinTableRequest)lPacket);
                break;
            case 64:
                handleRankingsPacket((GSPacketRankings)lPacket);
                break;
            case 75:
                handleDuplicateNewBotRatioPacket((GSPacketDuplicateNewBotRatio)lPacket);
                break;
            case 80:
                handleDuplicateDonneInfosRangsPacket((GSPacketDuplicateDonneInfosRangs)lPacket);
                break;
            case 86:
                handleDonneRankingsPacket((GSPacketDonneRankings)lPacket);
                break;
            case 87:
                handleEndOfData();
                break;
            case 88:
                handleResumeGame();
                break;
            // Codes from 128 upward go on the same switch as the lower range; mCommand is compared
            // as a plain number, with no split by range.
            case 128:
                handleAckPacket((GSPacketAck)lPacket);
                break;
            case 131:
                handleRoomChatMessagePacket((GSPacketRoomChatMessage)lPacket);
                break;
            case 132:
                handleTableChatMessagePacket((GSPacketTableChatMessage)lPacket);
                break;
            case 134:
                handleDuplicateDonneResultsPacket((GSPacketDuplicateDonneResults)lPacket);
                break;
            case 136:
                handleForbidChatPlayerPacket((GSPacketForbidChatPlayer)lPacket);
                break;
            case 137:
                handleRoomInfoPacket((GSPacketRoomInfo)lPacket);
                break;
            // The attributes packet is handled only while ADMINISTRATIONTOOLS is set; otherwise it
            // is dropped silently without a cast, so a mismatched packet with this code does not
            // throw here.
            case 145:
                if (GlobalVariables.getInstance().ADMINISTRATIONTOOLS)
                    handlePlayerAttributesPacket((GSPacketPlayerAttributes)lPacket);
                break;
            case 146:
                handleEncapsulatedDataPacket((GSPacketEncapsulatedData)lPacket);
                break;
            // This is the last case and has no break, which is harmless only while nothing follows
            // it; a case added after it would need a break here, or code 147 would run into that
            // case too.
            case 147:
                handlePlayersReadyPacket((GSPacketPlayersReady)lPacket);
        }
    }
    
    /**
     * Runs on a connect notification whose obj must be a PlayerDidConnectParams. The player labels
     * are refreshed before the alert, so the labels already show the joined player while the alert
     * is up.
     */
    private void handleMessagePlayerDidConnect(Message pMessage) {
        PlayerDidConnectParams lPlayerDidConnectParams = (PlayerDidConnectParams)pMessage.obj;
        showPlayerLabels();
        showJoinPlayerAlert(lPlayerDidConnectParams.mPlayer);
    }
    
    /**
     * Runs on a disconnect notification whose obj must be a PlayerDidDisconnectParams. The labels
     * are refreshed first in every case, and then one of two alerts is shown depending on the quit
     * reason.
     */
    private void handleMessagePlayerDidDisconnect(Message pMessage) {
        PlayerDidDisconnectParams lPlayerDidDisconnectParams = (PlayerDidDisconnectParams)pMessage.obj;
        showPlayerLabels();
        // Only a UserQuit reason counts as a deliberate leave; every other reason, including any
        // value added to QuitReason later, is reported as a disconnection.
        if (lPlayerDidDisconnectParams.mQuitReason == GameConsts.QuitReason.UserQuit) {
            showLeavePlayerAlert(lPlayerDidDisconnectParams.mPlayer);
        } else {
            showDisconnectedPlayerAlert(lPlayerDidDisconnectParams.mPlayer);
        }
    }
    
}
