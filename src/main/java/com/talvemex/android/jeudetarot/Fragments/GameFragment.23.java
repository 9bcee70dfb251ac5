package com.talvemex.android.jeudetarot.Fragments;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import com.talvemex.android.jeudetarot.Activities.MainActivity;
import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacket;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketAcceptJoinTableRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketAcceptdenyJoinTable;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketAck;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketAppelRoiRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDisplayDonneResults;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDisplayEncheres;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDisplayPartieResults;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDisplayPli;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDisplayPoignee;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateNewTournament;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateWaitForNextDonne;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateWaitForNextTournament;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketEcartRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketEncapsulatedData;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketEnchereRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketEncheresResult;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketErrorMessage;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketForbidChatPlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketIdle;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketNextPli;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketPing;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketPlayCardRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketPlayersReady;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRoomInfo;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetAppelRoi;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetEcart;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetEncheres;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetPlayCards;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetPli;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSTable;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Language;
import com.talvemex.android.jeudetarot.Views.BoardDrawerLayout;
import com.talvemex.android.jeudetarot.Views.PlayersInfoLayout;
import java.util.Random;

public class GameFragment extends Fragment implements View.OnClickListener {

    private MainActivity mMainActivity = null;
    public boolean mAllowDownloadDonneWithJouerie = false;
    private boolean mVisible = false;

    private GSPacketDuplicateNewTournament mLeJournalierNewTournamentPacket;
    private boolean mLeJournalierDisplayInterstitialAd = false;
    private long mLeJournalierStartSecs;

    private String mPlayerPseudo = null;
    private int mPlayerUniqueId;
    private boolean mPlayerChatBanned;

    private GSTable mLocalTable = null;
    private GSTable mLocalTableRemoteDonnesLibres = null;

    private String mScrollingTickerText = null;

    /**
     * Each of these handlers forwards its packet to the game manager's handler only when a local
     * table exists and the game mode is 2, 3 or 4. In every other case the packet is dropped.
     */
    private void handleDisplayEncheresPacket(GSPacketDisplayEncheres packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(153, packet);
            }
        }
    }
    private void handleSetEncheresPacket(GSPacketSetEncheres packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(154, packet);
            }
        }
    }
    private void handleEnchereRequestPacket(GSPacketEnchereRequest packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(155, packet);
            }
        }
    }
    private void handleEncheresResultPacket(GSPacketEncheresResult packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(156, packet);
            }
        }
    }
    /**
     * Packets without content go out as empty messages carrying only the code.
     */
    private void handleDisplayAppelRoiPacket() {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketEmptyMessage(157);
            }
        }
    }
    private void handleSetAppelRoiPacket(GSPacketSetAppelRoi packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(158, packet);
            }
        }
    }
    private void handleAppelRoiRequestPacket(GSPacketAppelRoiRequest packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(159, packet);
            }
        }
    }
    private void handleDisplayChienPacket() {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketEmptyMessage(160);
            }
        }
    }
    private void handleDisplayEcartPacket() {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketEmptyMessage(161);
            }
        }
    }
    private void handleEcartRequestPacket(GSPacketEcartRequest packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(162, packet);
            }
        }
    }
    private void handleSetEcartPacket(GSPacketSetEcart packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(163, packet);
            }
        }
    }
    private void handleDisplayPliPacket(GSPacketDisplayPli packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(164, packet);
            }
        }
    }
    private void handleSetPlayCardsPacket(GSPacketSetPlayCards packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(165, packet);
            }
        }
    }
    private void handlePlayCardRequestPacket(GSPacketPlayCardRequest packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(166, packet);
            }
        }
    }
    private void handleSetPliPacket(GSPacketSetPli packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(167, packet);
            }
        }
    }
    private void handleNextPliPacket(GSPacketNextPli packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(168, packet);
            }
        }
    }
    private void handleResumeDisplayPliPacket() {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketEmptyMessage(169);
            }
        }
    }
    private void handleReviewChienPacket() {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketEmptyMessage(170);
            }
        }
    }
    private void handleDisplayPoigneePacket(GSPacketDisplayPoignee packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(171, packet);
            }
        }
    }
    private void handleDisplayDonneResultsPacket(GSPacketDisplayDonneResults packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(172, packet);
            }
        }
    }
    private void handleDisplayPartieResultsPacket(GSPacketDisplayPartieResults packet) {
        if (mLocalTable != null) {
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if (gameMode==2 || gameMode==3 || gameMode==4) {
                sendPacketMessage(173, packet);
            }
        }
    }
    /**
     * The packet rides in message.obj and the code in message.what. Nothing is sent if there is no
     * game manager, no handler, or no message could be obtained.
     */
    private void sendPacketMessage(int whatType, GSPacket packet) {
        if (GlobalVariables.getInstance().gGameManager!=null) {
            if (GlobalVariables.getInstance().gGameManager.getHandler()!=null) {
                Message message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                if (message != null) {
                    message.obj = packet;
                    message.what = whatType;
                    GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(message);
                }
            }
        }
    }
    /**
     * Like sendPacketMessage, but no object is attached. The message is silently skipped when the
     * manager or handler is missing.
     */
    private void sendPacketEmptyMessage(int whatType) {
        if (GlobalVariables.getInstance().gGameManager!=null) {
            if (GlobalVariables.getInstance().gGameManager.getHandler()!=null) {
                GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessage(whatType);
            }
        }
    }

    /**
     * Room info is displayed as an info line in the chat.
     */
    private void handleRoomInfoPacket(GSPacketRoomInfo packet) {
        disPlayInfoChatMessage(packet.mMessage);
    }
    /**
     * The idle timer is stopped before the session is closed, so it cannot fire against a closing
     * connection. The global is then cleared so later code sees no session.
     */
    private void handleDisconnectPacket() {
        stopSessionIdleTimer();
        if (GlobalVariables.getInstance().gSessionManager != null) {
            GlobalVariables.getInstance().gSessionManager.closeNetworkCommunication();
            GlobalVariables.getInstance().gSessionManager = null;
        }
    }

    /**
     * The tick count is echoed back unchanged in a ping, so the server can match the reply to its
     * own packet.
     */
    private void handleIdlePacket(GSPacketIdle packet) {
        GSPacketPing packetPing = new GSPacketPing(packet.mPingTickCount);
        sendGSPacket(packetPing);
    }
    /**
     * An ack is answered the same way as an idle packet, with a ping that echoes its tick count.
     */
    private void handleAckPacket(GSPacketAck packet) {
        GSPacketPing packetPing = new GSPacketPing(packet.mPingTickCount);
        sendGSPacket(packetPing);
    }
    private void handleForbidChatPlayerPacket(GSPacketForbidChatPlayer packet) {
        // Selectors 0 and 1 both ban the player from chat. Any other value lifts the ban.
        if (packet.mSelector==0 || packet.mSelector==1) {
            mPlayerChatBanned = true;
        } else {
            mPlayerChatBanned = false;
        }
    }



    /**
     * The server-provided title and text are shown as they are.
     */
    private void handleErrorMessagePacket(GSPacketErrorMessage packetErrorMessage) {
        showAlert(packetErrorMessage.mTitle, packetErrorMessage.mText);
    }

    private void handleAcceptJoinTableRequestPacket(final GSPacketAcceptJoinTableRequest packet) {
        // No dialog is built for an activity that is already finishing. Showing a window on it
        // would fail.
        if (mMainActivity.isFinishing()) {
            return;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(mMainActivity, 2)
                .setTitle(R.string.newjoinplayeralert_title)
                .setMessage(String.format(getResources().getString(R.string.newjoinplayeralert_msg), packet.mPlayerPseudo))
                .setCancelable(true)
                .setPositiveButton(R.string.button_acceptjointable, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    // mLocalTableRemoteDonnesLibres is read when the button is pressed, not when
                    // the dialog is built. It must still be non-null at that moment.
                    GSPacketAcceptdenyJoinTable jtPacket = new GSPacketAcceptdenyJoinTable(mLocalTableRemoteDonnesLibres.mUniqueId, packet.mPlayerPseudo, packet.mPlayerUniqueId, packet.mPlayerAttributes, packet.mPlayerPositionIndex, true, "");
                    sendGSPacket(jtPacket);
                    }
                })
                .setNegativeButton(R.string.button_denyjointable, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    // A denial carries a localized reason string, while the accepting packet above
                    // sends an empty one.
                    GSPacketAcceptdenyJoinTable jtPacket = new GSPacketAcceptdenyJoinTable(mLocalTableRemoteDonnesLibres.mUniqueId, packet.mPlayerPseudo, packet.mPlayerUniqueId, packet.mPlayerAttributes, packet.mPlayerPositionIndex, false, getResources().getString(R.string.newjoinplayerdenied));
                    sendGSPacket(jtPacket);
                    }
                })
                .create();
        alertDialog.show();
    }
    /**
     * Encapsulated data goes to the game handler as code 144 whatever the game mode or table
     * state.
     */
    private void handleEncapsulatedDataPacket(GSPacketEncapsulatedData packet) {
        if (GlobalVariables.getInstance().gGameManager!=null) {
            if (GlobalVariables.getInstance().gGameManager.getHandler()!=null) {
                Message message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                message.obj = packet;
                message.what = 144;
                GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(message);
            }
        }
    }

    /**
     * When everyone is ready the ready UI and help label are hidden. Otherwise each seat's ready
     * state is redrawn.
     */
    private void handlePlayersReadyPacket(GSPacketPlayersReady packet) {
        if (packet.mAllPlayersReady) {
            hidePlayersReady(true);
            hideHelpLabel();
        } else {
            if (getView() != null) {
                Button readyButton = (Button)getView().findViewById(R.id.readyButton);
                PlayersInfoLayout playersInfoLayout = (PlayersInfoLayout)getView().findViewById(R.id.playersInfoLayout);
                playersInfoLayout.showPlayersReadyPreFlight();
                boolean isReadyButtonShown = false;
                for (int j = 0; j< GlobalVariables.getInstance().gGameManager.getNumOfPlayers(); ++j) {
                    Player.PlayerPosition position = GlobalVariables.getInstance().gGameManager.getPlayerPosition(j);
                    Player player = GlobalVariables.getInstance().gGameManager.playerAtPosition(position);
                    // The ready button is offered only to a human seated south who has not yet
                    // confirmed. Readiness is looked up by player number, not by seat index j.
                    if (position == Player.PlayerPosition.PLAYERPOSITION_SOUTH && player!=null && player.getType()== Player.PlayerType.PLAYERTYPE_HUMAN && !packet.mPlayersReady[player.getNo()]) {
                        // The button is shown only if it is not already visible, so
                        // isReadyButtonShown stays false when it was on screen before.
                        if (readyButton.getVisibility() != View.VISIBLE) {
                            showPlayersReadyButton(View.VISIBLE, true, 0);
                            isReadyButtonShown = true;
                        }
                    }
                    if (player !=null) {
                        // Computer players are always drawn as ready, whatever the packet says.
                        playersInfoLayout.showPlayerReady(player.getNo(), position, player.getType() == Player.PlayerType.PLAYERTYPE_COMPUTER || packet.mPlayersReady[player.getNo()]);
                    }
                }
                // The drawer is collapsed only when the ready button has just appeared, so the
                // button is not hidden under it.
                if (isReadyButtonShown) {
                    BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
                    if (boardDrawerLayout!=null && boardDrawerLayout.isExpanded()) {
                        boardDrawerLayout.hide();
                    }
                }
            }
        }
    }

    /**
     * The ticker text is only recomputed while a view exists. In the next-donne handler it is
     * stored even without a view.
     */
    private void handleDuplicateWaitForNextTournamentPacket(GSPacketDuplicateWaitForNextTournament packet) {
        if (getView()!=null) {
            mScrollingTickerText = tickerText(packet.mType, packet.mStarted, packet.mStartHour, packet.mStartMinute, packet.mNumOfDonnes, packet.mDonne, packet.mSeconds);
            BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
            boardDrawerLayout.setRoomPlayersScrollingTickerText(mScrollingTickerText);
        }
        // A ping with tick count 0 is sent even when no view exists, so the reply does not depend
        // on the UI.
        GSPacketPing packetPing = new GSPacketPing(0);
        sendGSPacket(packetPing);
    }
    private void handleDuplicateWaitForNextDonnePacket(GSPacketDuplicateWaitForNextDonne packet) {
        // The text is kept in the field so it can still be shown after the view comes back.
        mScrollingTickerText = tickerText(packet.mType, packet.mStarted, packet.mStartHour, packet.mStartMinute, packet.mNumOfDonnes, packet.mDonne, packet.mSeconds);
        if (getView()!=null) {
            BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
            boardDrawerLayout.setRoomPlayersScrollingTickerText(mScrollingTickerText);
        }
        GSPacketPing packetPing = new GSPacketPing(0);
        sendGSPacket(packetPing);
    }

    /**
     * Mode 12 keeps a trimmed copy of the packet and starts its own timer instead of forwarding it
     * to the game manager.
     */
    private void handleDuplicateNewTournamentPacket(GSPacketDuplicateNewTournament packet) {
        if (GlobalVariables.getInstance().gGameManager.getGameMode()==12) {
            // Le Journalier game
            if (mLocalTable!=null) {
                // Downloading a donne with jouerie is turned off again for each new tournament in
                // this mode.
                mAllowDownloadDonneWithJouerie = false;
                // The value is in milliseconds despite the name: 15*1000 = 15000, and dividing by
                // 1000 hands 15 to the ticker text.
                mLeJournalierStartSecs = 15*1000;
                mScrollingTickerText = leJournalierTickerText((int)(mLeJournalierStartSecs/1000));
                mLeJournalierNewTournamentPacket = new GSPacketDuplicateNewTournament();
                mLeJournalierNewTournamentPacket.mStartYear = packet.mStartYear;
                mLeJournalierNewTournamentPacket.mStartMonth = packet.mStartMonth;
                mLeJournalierNewTournamentPacket.mStartDay = packet.mStartDay;
                mLeJournalierNewTournamentPacket.mNewDonne = packet.mNewDonne;
                // The copy always gets exactly one donne per partie, whatever the server sent.
                // Only the listed fields are carried over from the incoming packet.
                mLeJournalierNewTournamentPacket.mNumOfDonnesInPartie = 1;
                mLeJournalierNewTournamentPacket.mType = packet.mType;
                mLeJournalierNewTournamentPacket.mDonneurInitial = packet.mDonneurInitial;
                mLeJournalierDisplayInterstitialAd = false;
                // The timer is started with 5000 ms, separate from the 15000 ms kept in
                // mLeJournalierStartSecs.
                startLeJournalierTimer(5000);
            }
        } else {
            // With no local table the announcement only updates the ticker. With a table the
            // drawer is closed, the progress bar is reset to 0, and the packet goes to the game
            // handler as message 145.
            if (mLocalTable==null) {
                // Donne 0 and seconds -1 are passed because no donne is under way yet when a new
                // tournament is announced.
                mScrollingTickerText = tickerText(packet.mNewDonne.mTournamentType, true, packet.mStartHour, packet.mStartMinute, packet.mNumOfDonnesInPartie, 0, -1);
                if (getView()!=null) {
                    BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
                    boardDrawerLayout.setRoomPlayersScrollingTickerText(mScrollingTickerText);
                    // Page 4 of the drawer is selected both with and without a local table.
                    boardDrawerLayout.setPage(4);
                }
            } else {
                if (getView() != null) {
                    BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
                    if (boardDrawerLayout.isExpanded()) {
                        boardDrawerLayout.hide();
                    }
                    boardDrawerLayout.setPage(4);
                }
                if (getView() != null) {
                    ProgressBar progressBar = (ProgressBar)getView().findViewById(R.id.donneProgressBar);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                }
                // The packet is forwarded before the sound and speech below, so the game handler
                // gets it regardless of sound settings.
                Message message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                message.obj = packet;
                message.what = 145;
                GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(message);
                if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gChoiceSound!=null) {
                    GlobalVariables.getInstance().gChoiceSound.start();
                }
                String wishSentence = null;
                // Speech is only attempted while the fragment is visible and both sounds and
                // announcements are on.
                if (mVisible && GameSettings.getInstance(null).mPlaySounds && GameSettings.getInstance(null).mPlayAnnonces) {
                    Random random = new Random();
                    // nextInt(2) yields 0 or 1, one per phrase. For languages other than French no
                    // phrase is set, so nothing is spoken.
                    int i = random.nextInt(2);
                    if (GlobalVariables.getInstance().gLanguage == Language.FRENCH) {
                        if (i == 0) {
                            wishSentence = new String("bonne chance");
                        } else if (i == 1) {
                            wishSentence = new String("bon tournoi");
                        }
                    }
                    if (wishSentence!=null) {
                        textToSpeech(wishSentence);
                    }
                }
            }
        }
    }

}
