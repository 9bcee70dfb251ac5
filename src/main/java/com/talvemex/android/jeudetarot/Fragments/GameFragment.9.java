package com.talvemex.android.jeudetarot.Fragments;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvemex.android.jeudetarot.Activities.MainActivity;
import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSRoomPlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSTable;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Views.BoardDrawerLayout;
import com.talvemex.android.jeudetarot.Views.BubblesLayout;
import com.talvemex.android.jeudetarot.Views.CardsLayout;
import com.talvemex.android.jeudetarot.Views.ChatMessage;
import com.talvemex.android.jeudetarot.Views.HelpLabel;
import com.talvemex.android.jeudetarot.Views.PlayersInfoLayout;
import com.talvemex.android.jeudetarot.Views.TableChatLayout;
import java.util.ArrayList;

/**
 * Fragment driven by messages from the game manager: each handleMessage method updates the board,
 * player labels and table lists for one game event. Most view work is skipped while getView() is
 * null.
 */
@SuppressWarnings({"ConstantConditions", "UnusedReturnValue", "FieldCanBeLocal", "RedundantIfStatement"})
public class GameFragment extends Fragment implements View.OnClickListener {
    // Shared by every instance because it is static; it is handed to the help label so the label
    // can post back to this fragment.
    static private Handler mHandler = null;

    public boolean mShowTableChat = false;

    private MainActivity mMainActivity = null;

    private GSTable mLocalTable = null;
    private GSTable mLocalTableRemoteDonnesLibres = null;

    private int mCurrentDonneInPartie = 0;
    private boolean mNewDonneShowCenterLabel = true;

    private ArrayList<GSRoomPlayer> mRoomPlayersList = null;
    private ArrayList<GSTable> mRoomTablesList = null;

    private ArrayList<ChatMessage> mTableChatArray = null;

    private Rect mOutRect = new Rect();
    private int[]  mLocation;

    // Tests whether the screen point (x, y) lies inside the view's scaled on-screen bounds
    private boolean isInViewBounds(View view, int x, int y){
        // The drawing rect is only a reusable holder here; every edge is overwritten below, so
        // this call has no lasting effect on the result.
        view.getDrawingRect(mOutRect);
        // Width and height are scaled so the hit box matches what is drawn, e.g. a 100 px wide
        // view at scaleX 1.2 gives a 120 px box.
        float width  = Math.round(view.getWidth())  * view.getScaleX();
        float height = Math.round(view.getHeight()) * view.getScaleY();

        int left   = view.getLeft();
        int right  = left + Math.round(width);
        int top    = view.getTop();
        int bottom = top + Math.round(height);

        mOutRect.left   = left;
        mOutRect.right  = right;
        mOutRect.top    = top;
        mOutRect.bottom = bottom;

        // mLocation must already be an int[2]; it is not allocated in this class at declaration,
        // so this call fails until it has been assigned.
        view.getLocationOnScreen(mLocation);
        // Scaling grows the view about its centre, so the box is shifted by half the size
        // difference. For a 100 px view at scale 1.2 the offset adds 50 - 60 = -10, moving the box
        // 10 px left to stay centred.
        mOutRect.offset(mLocation[0] + view.getWidth() / 2 - (int) (width / 2), mLocation[1] + view.getHeight() / 2 - (int) (height / 2));

        // The point is expected in screen coordinates, the same space as getLocationOnScreen.
        return mOutRect.contains(x, y);
    }

    // Runs when a game is initialised. The ticker is hidden and the help label is wired to the
    // shared handler before the board is reset to the current donne.
    private void handleMessageGameDidInit(Message message) {
        if (getView() != null) {
            BoardDrawerLayout boardDrawerLayout = getView().findViewById(R.id.boardDrawerLayout);
            boardDrawerLayout.hideRoomPlayersScrollingTicker();

            HelpLabel helpLabel = getView().findViewById(R.id.helpLabel);
            helpLabel.mHandler = mHandler;
        }

        // The donne index comes from the message data and is kept for later board updates; an
        // absent key reads as 0.
        mCurrentDonneInPartie = message.getData().getInt("currentDonneInPartieKey");
        // Set so the centre label is shown again for the first donne of the new game.
        mNewDonneShowCenterLabel = true;
        hideCenterLabel();

        hideNouvellePartieButton();

        if (getView() != null) {
            BoardDrawerLayout boardDrawerLayout = getView().findViewById(R.id.boardDrawerLayout);
            boardDrawerLayout.initGame(mCurrentDonneInPartie);
            // The first two flags follow whether a local table or a remote free-donnes table
            // exists at this moment.
            boardDrawerLayout.enableButtons((mLocalTable != null), (mLocalTableRemoteDonnesLibres != null), false, true);
        }
    }

    // Builds the in-memory table that stands for a local game. It runs only once while mLocalTable
    // is null; later calls just refresh labels, scores and buttons.
    private void handleMessageGameDidCreateLocalTable() {
        if (mLocalTable == null) {
            // Previous room contents are dropped so only the local table and its first player are
            // listed.
            if (mRoomTablesList != null) {
                mRoomTablesList.clear();
            }
            if (mRoomPlayersList != null) {
                mRoomPlayersList.clear();
            }

            // This table stands for the local game, with fixed id and number 1 and player 0 as
            // chef de table.
            mLocalTable = new GSTable();

            mLocalTable.mUniqueId = 1;
            mLocalTable.mNumber = 1;
            mLocalTable.mNumOfPlayers = GlobalVariables.getInstance().gGameManager.getNumOfPlayers();
            mLocalTable.mSignalisation = GlobalVariables.getInstance().gGameManager.getSignalisation();
            mLocalTable.mPriseInterdite = GlobalVariables.getInstance().gGameManager.getPriseInterdite();
            mLocalTable.mChronoMode = GlobalVariables.getInstance().gGameManager.getGameSpeed().getValue();
            mLocalTable.mNumOfDonnesInPartie = GlobalVariables.getInstance().gGameManager.getNumOfDonnesInPartie();
            mLocalTable.mNumOfDonnes = 0;
            // -1 marks that no donne is in progress yet.
            mLocalTable.mDonneProgress = -1;
            mLocalTable.mChefDeTablePlayer = 0;

            // Players missing from the game manager are skipped, so mPlayers can hold fewer
            // entries than getNumOfPlayers().
            for (int i = 0; i < GlobalVariables.getInstance().gGameManager.getNumOfPlayers(); i++) {
                Player p = GlobalVariables.getInstance().gGameManager.playerAtNo(i);
                if (p != null) {
                    GSPlayer gsp = new GSPlayer();

                    String playerName;
                    if (p.getName() != null) {
                        // A name that is not null is kept as is, even when it is empty.
                        playerName = new String(p.getName());
                    } else {
                        // Players without a name are labelled by seat. The seat layout depends on
                        // the table size: 5 players use east, north-east, north-west and west; 3
                        // use east and west; any other size uses east, north and west. Index 0 and
                        // any unlisted index fall back to south.
                        switch (GlobalVariables.getInstance().gGameManager.getNumOfPlayers()) {
                            case 5:
                                switch (i) {
                                    case 1:
                                        playerName = getString(R.string.eastpositiontext);
                                        break;
                                    case 2:
                                        playerName = getString(R.string.northeastpositiontext);
                                        break;
                                    case 3:
                                        playerName = getString(R.string.northwestpositiontext);
                                        break;
                                    case 4:
                                        playerName = getString(R.string.westpositiontext);
                                        break;
                                    default:
                                        playerName = getString(R.string.southpositiontext);
                                        break;
                                }
                                break;
                            case 3:
                                switch (i) {
                                    case 1:
                                        playerName = getString(R.string.eastpositiontext);
                                        break;
                                    case 2:
                                        playerName = getString(R.string.westpositiontext);
                                        break;
                                    default:
                                        playerName = getString(R.string.southpositiontext);
                                        break;
                                }
                                break;
                            default:
                                switch (i) {
                                    case 1:
                                        playerName = getString(R.string.eastpositiontext);
                                        break;
                                    case 2:
                                        playerName = getString(R.string.northpositiontext);
                                        break;
                                    case 3:
                                        playerName = getString(R.string.westpositiontext);
                                        break;
                                    default:
                                        playerName = getString(R.string.southpositiontext);
                                        break;
                                }
                                break;
                        }
                    }

                    gsp.mName = playerName;
                    // Every local player shares unique id 1.
                    gsp.mUniqueId = 1;
                    gsp.mHuman = true;
                    gsp.mModerator = false;
                    gsp.mSuperModerator = false;
                    gsp.mAdministrator = false;
                    gsp.mGuest = false;
                    gsp.mAvatar = p.mAvatar;
                    gsp.mCountryCode = p.mCountryCode;
                    gsp.mNo = i;

                    mLocalTable.mPlayers.add(gsp);

                    // Only player 0, the local user, is added to the room players list.
                    if (i == 0) {
                        GSRoomPlayer grp = new GSRoomPlayer();

                        if (p.getName() != null) {
                            grp.mName = new String(p.getName());
                        } else {
                            grp.mName = getString(R.string.southpositiontext);
                        }

                        grp.mUniqueId = 1;
                        grp.mHuman = true;
                        grp.mModerator = false;
                        grp.mSuperModerator = false;
                        grp.mAdministrator = false;
                        grp.mChatBanned = false;
                        grp.mIsFriend = false;
                        grp.mIsIgnored = false;
                        grp.mInvisible = false;
                        grp.mLocal = true;
                        grp.mRankingsColor = 0;
                        grp.mTableNumber = 1;
                        // -1 marks the duplicate statistics as not yet computed for this local
                        // player.
                        grp.mBotRatioMovingAverage = -1.0f;
                        grp.mDuplicateDonneProgress = -1;
                        grp.mDuplicateDonnePreneurEnchere = -1;
                        grp.mDuplicateDonneChelemAnnonce = false;
                        grp.mDuplicateDonneRang = -1;
                        grp.mDuplicateDonneRang2 = -1;
                        grp.mDuplicateDonnePercent = -1;
                        grp.mDuplicateBotRatio = -1.0f;
                        grp.mDuplicatePoints = 0;
                        grp.mDuplicatePoints2 = 0;
                        grp.mDuplicateRang = -1;
                        grp.mDuplicateRang2 = -1;
                        grp.mDuplicateNumOfPlayers = 0;
                        grp.mAvatar = p.mAvatar;
                        grp.mCountryCode = p.mCountryCode;

                        // Assumes mRoomPlayersList and mRoomTablesList were created beforehand; if
                        // either is null these adds throw, even though the clear calls above
                        // tolerate null.
                        mRoomPlayersList.add(grp);
                    }
                }
            }

            mRoomTablesList.add(mLocalTable);

            showPlayerLabels();
            showScoresView();

            // Analytics events are sent only when the table is first created, not on the refresh
            // branch.
            FirebaseAnalytics fa = FirebaseAnalytics.getInstance(mMainActivity);
            if (fa != null) {
                Bundle bundle = new Bundle();
                bundle.putString("nbPlayers", String.format("%d-Players", GlobalVariables.getInstance().gGameManager.getNumOfPlayers()));
                fa.logEvent("StartGame", bundle);

                bundle = new Bundle();
                int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
                // Game mode codes map to analytics labels. Mode 1 counts as local duplicate for a
                // single player and as remote free donnes otherwise; unknown codes are reported as
                // local free donnes.
                switch (gameMode) {
                    case 1:
                        if (GlobalVariables.getInstance().gGameManager.isSinglePlayerGame())
                            bundle.putString("gameMode", "LocalDuplicate");
                        else
                            bundle.putString("gameMode", "RemoteDonnesLibres");
                        break;
                    case 5:
                        bundle.putString("gameMode", "RemoteSimultane");
                        break;
                    case 6:
                        bundle.putString("gameMode", "RemoteDiffere");
                        break;
                    case 7:
                        bundle.putString("gameMode", "RemoteDiffereMarathon");
                        break;
                    case 10:
                        bundle.putString("gameMode", "RemoteFaceAFace");
                        break;
                    case 11:
                        bundle.putString("gameMode", "RemoteDonnesLibres");
                        break;
                    case 12:
                        bundle.putString("gameMode", "RemoteLeJounalier");
                        break;
                    default:
                        if (GlobalVariables.getInstance().gGameManager.isSinglePlayerGame())
                            bundle.putString("gameMode", "LocalDonnesLibres");
                        else
                            bundle.putString("gameMode", "LocalMultiDonnesLibres");
                        break;
                }
                bundle.putString("nbRounds", String.format("NbRounds = %d", GlobalVariables.getInstance().gGameManager.getNumOfDonnesInPartie()));
                fa.logEvent("TableGameMode", bundle);
            }

            if (getView() != null) {
                BoardDrawerLayout boardDrawerLayout = getView().findViewById(R.id.boardDrawerLayout);
                boardDrawerLayout.enableButtons((mLocalTable != null), (mLocalTableRemoteDonnesLibres != null), false, false);
            }
        } else {
            showPlayerLabels();
            showScoresView();

            if (getView() != null) {
                BoardDrawerLayout boardDrawerLayout = getView().findViewById(R.id.boardDrawerLayout);
                boardDrawerLayout.enableButtons((mLocalTable != null), (mLocalTableRemoteDonnesLibres != null), false, false);
            }
        }

        if (getView() != null) {
            PlayersInfoLayout playersInfoLayout = getView().findViewById(R.id.playersInfoLayout);
            BubblesLayout bubblesLayout = getView().findViewById(R.id.bubblesLayout);
            // Bubble sizes come from the south info width and the east info height.
            bubblesLayout.enableBubbles(GlobalVariables.getInstance().gGameManager.getNumOfPlayers(), playersInfoLayout.getPlayerInfoWidth(Player.PlayerPosition.PLAYERPOSITION_SOUTH), playersInfoLayout.getPlayerInfoHeight(Player.PlayerPosition.PLAYERPOSITION_EAST));
        }
    }

    // Clearing mLocalTable first means the enableButtons call below reports that no local table
    // exists.
    private void handleMessageGameDidDeleteLocalTable() {
        if (mLocalTable != null) {
            mLocalTable = null;

            if (getView() != null) {
                CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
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

            if (getView() != null) {
                BoardDrawerLayout boardDrawerLayout = getView().findViewById(R.id.boardDrawerLayout);
                boardDrawerLayout.enableButtons((mLocalTable != null), (mLocalTableRemoteDonnesLibres != null), false, false);
            }
        }

        // The centre label is hidden even when there was no local table to delete.
        hideCenterLabel();
    }

    // A null message keeps the stored donne index and only refreshes the scores.
    private void handleMessageGameShouldShowScores(Message message) {
        if (message != null) {
            mCurrentDonneInPartie = message.getData().getInt("currentDonneInPartieKey");
        }

        if (getView() != null) {
            PlayersInfoLayout playersInfoLayout = getView().findViewById(R.id.playersInfoLayout);

            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            // Mode 1 shows only south's score, as the current partie against the duplicate partie
            // to two decimals, and blanks the other seats. Modes 5, 6, 7 and 10 leave the scores
            // untouched. Every other mode shows each player's signed score, e.g. "+42" or "-17".
            switch (gameMode) {
                case 1:
                    for (int i = 0; i < GlobalVariables.getInstance().gGameManager.getNumOfPlayers(); i++) {
                        switch (GlobalVariables.getInstance().gGameManager.getPlayerPosition(i)) {
                            case PLAYERPOSITION_NORTH:
                                playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_NORTH, "");
                                break;
                            case PLAYERPOSITION_EAST:
                                playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_EAST, "");
                                break;
                            case PLAYERPOSITION_WEST:
                                playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_WEST, "");
                                break;
                            default:
                                String score = String.format("%.2f / %.2f", GlobalVariables.getInstance().gGameManager.getPartie().getPlayerDuplicatePM(), GlobalVariables.getInstance().gGameManager.getDuplicatePartie().getPlayerDuplicatePM());
                                playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_SOUTH, score);
                                break;
                        }
                    }
                    break;
                case 5:
                case 6:
                case 7:
                case 10:
                    // Player scores are left unchanged in these modes
                    break;
                default:
                    for (int i = 0; i < GlobalVariables.getInstance().gGameManager.getNumOfPlayers(); i++) {
                        String score = String.format("%+d", GlobalVariables.getInstance().gGameManager.getPartie().getPlayerScore(i));
                        // Seat names depend on table size. Any position not listed for that size
                        // is written to south, so an unexpected position overwrites south's score.
                        switch (GlobalVariables.getInstance().gGameManager.getNumOfPlayers()) {
                            case 5:
                                switch (GlobalVariables.getInstance().gGameManager.getPlayerPosition(i)) {
                                    case PLAYERPOSITION_NORTHEAST:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_NORTHEAST, score);
                                        break;
                                    case PLAYERPOSITION_NORTHWEST:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_NORTHWEST, score);
                                        break;
                                    case PLAYERPOSITION_EAST:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_EAST, score);
                                        break;
                                    case PLAYERPOSITION_WEST:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_WEST, score);
                                        break;
                                    default:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_SOUTH, score);
                                        break;
                                }
                                break;
                            case 4:
                                switch (GlobalVariables.getInstance().gGameManager.getPlayerPosition(i)) {
                                    case PLAYERPOSITION_NORTH:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_NORTH, score);
                                        break;
                                    case PLAYERPOSITION_WEST:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_WEST, score);
                                        break;
                                    case PLAYERPOSITION_EAST:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_EAST, score);
                                        break;
                                    default:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_SOUTH, score);
                                        break;
                                }
                                break;
                            case 3:
                                switch (GlobalVariables.getInstance().gGameManager.getPlayerPosition(i)) {
                                    case PLAYERPOSITION_WEST:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_WEST, score);
                                        break;
                                    case PLAYERPOSITION_EAST:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_EAST, score);
                                        break;
                                    default:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_SOUTH, score);
                                }
                                break;
                            default:
                                switch (GlobalVariables.getInstance().gGameManager.getPlayerPosition(i)) {
                                    case PLAYERPOSITION_NORTH:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_NORTH, score);
                                        break;
                                    case PLAYERPOSITION_WEST:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_WEST, score);
                                        break;
                                    case PLAYERPOSITION_EAST:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_EAST, score);
                                        break;
                                    default:
                                        playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_SOUTH, score);
                                        break;
                                }
                                break;
                        }
                    }
                    break;
            }

            BoardDrawerLayout boardDrawerLayout = getView().findViewById(R.id.boardDrawerLayout);
            // The board is refreshed for every game mode, including those that keep their scores.
            boardDrawerLayout.updatePartie(mCurrentDonneInPartie);
        }
    }

    private void handleMessageGameShouldEnableDonneResults(Message message) {
        // A missing key reads as false, so the duplicate results are not selected.
        boolean selectDuplicateDonneResults = message.getData().getBoolean("selectDuplicateDonneResultsKey");

        if (getView() != null) {
            BoardDrawerLayout boardDrawerLayout = getView().findViewById(R.id.boardDrawerLayout);
            boardDrawerLayout.updatePartie(mCurrentDonneInPartie);
            if (selectDuplicateDonneResults) {
                boardDrawerLayout.selectDuplicateDonneResults();
            }

            // In mode 1 south's label is reset to whole-number scores for player 0, partie against
            // duplicate partie.
            if (GlobalVariables.getInstance().gGameManager.getGameMode() == 1) {
                PlayersInfoLayout playersInfoLayout = getView().findViewById(R.id.playersInfoLayout);
                String score = String.format("%d / %d", GlobalVariables.getInstance().gGameManager.getPartie().getPlayerScore(0), GlobalVariables.getInstance().gGameManager.getDuplicatePartie().getPlayerScore(0));
                playersInfoLayout.setPlayerScore(Player.PlayerPosition.PLAYERPOSITION_SOUTH, score);
            }
        }
    }

    // The help timer is stopped and the label hidden before the game manager is told to continue,
    // so no help prompt fires after play resumes.
    private void handleMessageGameShouldContinue() {
        stopHelpTimer();
        hideHelpLabel();

        // 128 is a message code understood by the game manager's handler.
        GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessage(128);
    }

    private void handleMessageGameShouldDisplayChatMessage(Message message) {
        String fromname = message.getData().getString("fromnameKey");
        String chatMessage = message.getData().getString("messageKey");
        boolean fromSelf = message.getData().getBoolean("fromselfKey");
        // Messages that arrive while table chat is off are dropped and never shown later.
        if (mShowTableChat) {
            if (getView() != null) {
                TableChatLayout tableChatLayout = getView().findViewById(R.id.tableChatLayout);
                tableChatLayout.displayChatMessage(chatMessage, fromname, fromSelf, false);
            }
        }
    }

    private void handleMessageGameShouldCloseDonneResults() {
        if (getView() != null) {
            BoardDrawerLayout boardDrawerLayout = getView().findViewById(R.id.boardDrawerLayout);
            if (boardDrawerLayout.isExpanded()) {
                boardDrawerLayout.hide();
            }
        }
    }

    private void handleMessageGameShouldInitBoardDrawer() {
        if (getView() != null) {
            BoardDrawerLayout boardDrawerLayout = getView().findViewById(R.id.boardDrawerLayout);
            boardDrawerLayout.initGame(mCurrentDonneInPartie);
            boardDrawerLayout.updatePartie(mCurrentDonneInPartie);
            boardDrawerLayout.enableButtons((mLocalTable != null), (mLocalTableRemoteDonnesLibres != null), false, true);
            // Opens the board on page 2 after resetting it to the current donne.
            boardDrawerLayout.setPage(2);
        }
    }

    // Resets the donne count and clears the chat history for a new game. mTableChatArray must be
    // non-null here or clear() throws.
    private void handleMessageGameDidBegin() {
        mCurrentDonneInPartie = 0;

        mTableChatArray.clear();

        hideCenterLabel();

        showGameArcMenu();

        showExpandBoardButton();

        if (mShowTableChat) {
            showTableChatView();
        }

        int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
        // Modes 5, 6, 7 and 10 tint the donne progress bar red and use a 0 to 100 scale.
        if ((gameMode == 5) || (gameMode == 6) || (gameMode == 7) || (gameMode == 10)) {
            if (getView() != null) {
                ProgressBar donneProgressBar = getView().findViewById(R.id.donneProgressBar);
                donneProgressBar.getProgressDrawable().setColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_IN);
                donneProgressBar.setMax(100);
            }
        }

        if (getView() != null) {
            BoardDrawerLayout boardDrawerLayout = getView().findViewById(R.id.boardDrawerLayout);
            boardDrawerLayout.updatePartie(mCurrentDonneInPartie);
        }
    }
}
