package com.talvemex.android.jeudetarot.Fragments;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import com.talvemex.android.jeudetarot.Activities.MainActivity;
import com.talvemex.android.jeudetarot.Game.GameManager;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSRoomPlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSTable;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.TGame.TMoveZoomCardsParams;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Views.BoardDrawerLayout;
import com.talvemex.android.jeudetarot.Views.ChatMessage;
import com.talvemex.android.jeudetarot.Views.TableChatLayout;
import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Fragment that hosts one game session. initGame() resets the view and session state, installs the
 * message handler that GameManager posts to, and starts the manager after a one-second delay.
 */
public class GameFragment extends Fragment
        implements View.OnClickListener {
    public boolean mShowTableChat = false;
    public boolean mIsSinglePlayerGame = true;
    private int mGameMode = 1;
    public boolean mIsWebSession = false;
    private MainActivity mMainActivity = null;
    public boolean mAllowDownloadDonneWithJouerie = false;
    private int mLoginSelector = 0;
    private GSTable mLocalTable = null;
    private GSTable mLocalTableRemoteDonnesLibres = null;
    private int mJoinTableUniqueId = 0;
    private String mJoinTablePassword = null;
    private boolean mNewDonneShowCenterLabel = true;
    private CountDownTimer mStartGameManagerCountDownTimer = null;
    private ArrayList<GSRoomPlayer> mRoomPlayersList = null;
    private ArrayList<GSTable> mRoomTablesList = null;
    private ArrayList<ChatMessage> mTableChatArray = null;
    private boolean mDisplayAds = true;
    private boolean mInterstitialAdRequesting = false;
    private static Handler mHandler = null;
    private boolean mPlayerChatBanned;
    private int mPlayerStatus;
    private int mPlayerType;
    private int mPlayerUniqueId;
    private boolean mZoomingCardTriggered;

    public void initGame() {
        // hide layout objects
        hideScoresView();
        // All overlays are hidden before any state is reset, so nothing from an earlier game stays
        // on screen while the new one starts.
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
        hideContinueButton();
        hideTableChatView();
        hideBackToGameView(false);
        hidePlayersReady(false);

        // Session fields go back to their defaults here. Chat starts out banned until something
        // else clears it.
        mAllowDownloadDonneWithJouerie = false;

        mPlayerType = 0;
        mPlayerUniqueId = 0;
        mPlayerStatus = 0;
        mPlayerChatBanned = true;
        mLocalTable = null;
        mLocalTableRemoteDonnesLibres = null;
        mJoinTableUniqueId = 0;
        mJoinTablePassword = null;
        mLoginSelector = 0;

        // The old lists are emptied before new ones are built below. Anything still holding the
        // previous instances then sees empty lists instead of stale players, tables or chat lines.
        if (mRoomPlayersList != null)
            mRoomPlayersList.clear();
        if (mRoomTablesList != null)
            mRoomTablesList.clear();
        if (mTableChatArray != null)
            mTableChatArray.clear();

        // init handler

        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The message codes are only meaningful together with GameManager, so changes to
                // them must be made on both sides. Their order in this switch does not matter.
                switch (msg.what) {
                    case 1:
                        handleMessageGameDidInit(msg);
                        break;
                    case 5:
                        handleMessageGameDidBegin();
                        break;
                    case 6:
                        handleMessageGameShouldDealCards();
                        break;
                    case 9:
                        handleMessageGameShouldAskForEnchere(msg);
                        break;
                    case 8:
                        handleMessageGameShouldShowEnchere(msg);
                        break;
                    case 11:
                        handleMessageGameShouldHideEncheresBoard();
                        break;
                    case 18:
                        handleMessageGameShouldShowPreneur(msg);
                        break;
                    case 10:
                        handleMessageGameShouldHideEncheres();
                        break;
                    case 13:
                        handleMessageGameShouldAskForAppelRoi(msg);
                        break;
                    case 12:
                        handleMessageGameShouldShowRoiAppeleCard(msg);
                        break;
                    case 14:
                        handleMessageGameShouldShowRoiAppele(msg);
                        break;
                    case 15:
                        handleMessageGameShouldHideAppelRoiBoard(msg);
                        break;
                    case 16:
                        handleMessageGameShouldMoveChienCards(msg);
                        break;
                    case 17:
                        handleMessageGameShouldShowChienCards(msg);
                        break;
                    case 20:
                        handleMessageGameShouldMoveChienCardsToPlayersHand(msg);
                        break;
                    case 21:
                        handleMessageGameShouldAskForEcart(msg);
                        break;
                    case 22:
                        handleMessageGameShouldMoveEcartCards(msg);
                        break;
                    case 23:
                        handleMessageGameShouldMoveEcartCardOnFelt(msg);
                        break;
                    case 24:
                        handleMessageGameShouldMoveEcartCardToPlayerHand(msg);
                        break;
                    case 552:
                        handleMessageGameShouldRestoreCards(msg);
                        break;
                    case 31:
                        handleMessageGameShouldAskForPoignee(msg);
                        break;
                    case 32:
                        handleMessageGameShouldInvertPoigneeCardSelection(msg);
                        break;
                    case 34:
                        handleMessageGameShouldHideSelectPoigneeButtons();
                        break;
                    case 87:
                        handleMessageGameShouldSelectCards(msg);
                        break;
                    case 29:
                        handleMessageGameShouldHidePoignee(msg);
                        break;
                    case 33:
                        handleMessageGameShouldHidePoigneesBoard();
                        break;
                    case 28:
                        handleMessageGameShouldShowPoignee(msg);
                        break;
                    case 25:
                        handleMessageGameShouldPlayCard(msg);
                        break;
                    case 94:
                        handleMessageGameShouldSortCardViews(msg);
                        break;
                    case 26:
                        handleMessageGameShouldShowVainqueurPli(msg);
                        break;
                    case 27:
                        handleMessageGameShouldRamassePliCards(msg);
                        break;
                    case 35:
                        handleMessageGameShouldDisplayDonneResults(msg);
                        break;
                    case 37:
                        handleMessageGameShouldShowReviewChienButton(msg);
                        break;
                    case 36:
                        handleMessageGameShouldHideReviewChienButton();
                        break;
                    case 39:
                        handleMessageGameShouldShowPliPrecedentButton(msg);
                        break;
                    case 38:
                        handleMessageGameShouldHidePliPrecedentButton();
                        break;
                    case 41:
                        handleMessageGameShouldRedealCards(msg);
                        break;
                    case 40:
                        handleMessageGameShouldHideAllCards();
                        break;
                    case 76:
                        handleMessageGameShouldBounceCards(msg);
                        break;
                    case 77:
                        handleMessageGameShouldShowWinner(msg);
                        break;

                    case 73:
                        handleMessageGameShouldVibrate();
                        break;

                    case 65:
                        handleMessageGameShouldPlayBonusSound();
                        break;

                    case 64:
                        handleMessageGameShouldPlayPoigneeSound();
                        break;

                    case 68:
                        handleMessageGameShouldPlayContratReussiSound();
                        break;

                    case 69:
                        handleMessageGameShouldPlayContratChuteSound();
                        break;

                    case 7:
                        handleMessageGameShouldShowEntameur(msg);
                        break;

                    case 59:
                        handleMessageGameShouldHideEntameur();
                        break;

                    case 57:
                        handleMessageGameShouldInitBoardDrawer();
                        break;

                    case 126:
                        handleMessageGameShouldAskForTapAction(msg);
                        break;

                    case 78:
                        handleMessageGameShouldHideAssistanceButton();
                        break;

                    case 75:
                        handleMessageGameShouldShowAssistanceButton();
                        break;

                    case 80:
                        handleMessageGameShouldDisplayHelpMessage(msg);
                        break;

                    case 71:
                        handleMessageGameShouldPlayWarningSound();
                        break;

                    case 81:
                        handleMessageGameShouldShowEnchereAssistance(msg);
                        break;

                    case 82:
                        handleMessageGameShouldAppelRoiAssistance(msg);
                        break;

                    case 83:
                        handleMessageGameShouldShowEcartAssistance(msg);
                        break;

                    case 84:
                        handleMessageGameShouldShowPlayCardAssistance(msg);
                        break;
                    // Code 85 is consumed without any action, so it is not handed on to
                    // Handler.handleMessage.
                    case 85:
                        break;
                    case 88:
                        handleMessageGameShouldDisplayDonnePoints(msg);
                        break;
                    case 46:
                        handleMessageGameShouldDisplayUserProgress(msg);
                        break;
                    case 47:
                        handleMessageGameShouldHideUserProgress();
                        break;
                    case 44:
                        handleMessageGameShouldHideDonneProgress();
                        break;
                    case 45:
                        handleMessageGameShouldHideAcceptEcartButton(msg);
                        break;
                    case 512:
                        handleMessageConnect();
                        break;
                    case 513:
                        handleMessageDisconnect(msg);
                        break;
                    case 514:
                        handleMessageReceivePacket(msg);
                        break;
                    case 515:
                        handleMessageReceiveGSPacket(msg);
                        break;
                    case 42:
                        handleMessageGameJoinInternetRoom();
                        break;
                    case 43:
                        handleMessageGamePlayerServerDidDisconnect(msg);
                        break;
                    case 125:
                        handleMessageGameShouldQuit(msg);
                        break;
                    case 48:
                        handleMessageGameWaitingForClientsReady();
                        break;
                    case 49:
                        handleMessageGameWaitingForServerReady();
                        break;
                    case 51:
                        handleMessageGameWaitingForNextDonnne();
                        break;
                    case 52:
                        handleMessageGameResumeForDuplicateNextDonne();
                        break;
                    case 50:
                        handleMessageGameResumeForNextDonnne();
                        break;
                    case 55:
                        handleMessageGameShouldDisplayChatMessage(msg);
                        break;
                    case 86:
                        handleMessageGameShouldDisplayInfoChatMessage(msg);
                        break;
                    case 53:
                        handleMessageGameShouldEnableDonneResults(msg);
                        break;
                    case 54:
                        handleMessageGameShouldContinue();
                        break;
                    case 56:
                        handleMessageGameShouldCloseDonneResults();
                        break;
                    case 89:
                        handleMessageGameShouldDisplayAlert(msg);
                        break;
                    case 4:
                        handleMessageGameShouldShowScores(msg);
                        break;
                    case 58:
                        handleMessageGameShouldTransmitLeJournalierDonneResults();
                        break;
                    case 517:
                        handleMessagePlayerDidConnect(msg);
                        break;
                    case 518:
                        handleMessagePlayerDidDisconnect(msg);
                        break;
                    case 91:
                        handleMessageGameShouldShowBackToGame(msg);
                        break;
                    case 90:
                        handleMessageGameShouldHideBackToGame();
                        break;
                    case 93:
                        handleMessageGameShouldShowPlayersReady(msg);
                        break;
                    case 92:
                        handleMessageGameShouldHidePlayersReady();
                        break;
                    case 3:
                        handleMessageGameDidDeleteLocalTable();
                        break;
                    case 79:
                        handleMessageGameShouldHideHelpMessage(msg);
                        break;
                    case 2:
                        handleMessageGameDidCreateLocalTable();
                        break;
                    case 30:
                        handleMessageGameShouldHidePoigneePostFlight();
                        break;
                    case 260:
                        // The flag is set before the zoom handler runs, so that code already sees
                        // the zoom as triggered.
                        mZoomingCardTriggered = true;
                        handleMessageZoomCards();
                        break;
                    case 261:
                        handleMessageBounceCards();
                        break;
                    case 269:
                        expandPlayerHand();
                        break;
                    case 95:
                        handleMessageGameShouldRequestAd();
                        break;
                    case 256:
                        hideHelpLabel();
                        break;
                    case 257:
                        handleMessageBlinkHelpLabel(false);
                        break;
                    case 258:
                        handleMessageBlinkHelpLabel(true);
                        break;
                    case 259:
                        // Code 259 is consumed without any action.
                        break;
                    case 268:
                        helpLabelShow();
                        break;
                    case 266:
                        handleMessageBlinkPlayersReady(false);
                        break;
                    case 265:
                        handleMessageBlinkPlayersReady(true);
                        break;
                    case 263:
                        handleMessageLeJournalier();
                        break;
                    case 267:
                        // msg.obj must be a TMoveZoomCardsParams for this code. Any other object
                        // throws ClassCastException on the looper thread.
                        TMoveZoomCardsParams moveCardsParams = (TMoveZoomCardsParams) msg.obj;
                        moveZoomCards(moveCardsParams.getPlayerPosition(), moveCardsParams.getXPos(), moveCardsParams.getYPos());
                        break;
                    case 264:
                        handleHideTableChat();
                        break;
                    default:
                        // Returning false for an unknown code lets Handler fall back to its own
                        // handleMessage.
                        return false;
                }
                return true;
            }
        });

        // initialize game manager

        mRoomPlayersList = new ArrayList<GSRoomPlayer>(14);
        mRoomTablesList = new ArrayList<GSTable>(10);
        mTableChatArray = new ArrayList<>(30);

        final GlobalVariables globalVariables = GlobalVariables.getInstance(mMainActivity);
        final GameSettings gameSettings = GameSettings.getInstance(mMainActivity);

        // The manager gets the new handler, which ties every manager-to-UI message to this
        // fragment's current handler.
        globalVariables.gGameManager = new GameManager(mMainActivity, mHandler);


        mNewDonneShowCenterLabel = true;

        // One tick of one second that fires only onFinish. The callback runs later on the looper,
        // so the settings block at the end of initGame has already been applied to the manager by
        // then, when initGame runs on a looper thread.
        mStartGameManagerCountDownTimer = new android.os.CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // The field is cleared first, so a finished timer is never referenced or cancelled
                // again.
                mStartGameManagerCountDownTimer = null;
                // A pending local resume takes priority over every game mode.
                if (globalVariables.gGameManager.getResumeLocalGame()) {
                    globalVariables.gGameManager.startSinglePlayerGame();
                    return;
                }
                int gameMode = globalVariables.gGameManager.getGameMode();
                switch (gameMode) {
                    // Modes 7 and 10 both join room 7. The screen is kept on for the online
                    // session.
                    case 7:
                    case 10:
                        if (mMainActivity != null) {
                            if (mMainActivity.getWindow() != null)
                                mMainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }

                        // Mode 10 deliberately passes 7, not its own value.
                        globalVariables.gGameManager.joinInternetRoom(7);
                        return;
                    // These modes join the room with their own mode number and also keep the
                    // screen on.
                    case 3:
                    case 5:
                    case 6:
                    case 12:
                        if (mMainActivity != null) {
                            if (mMainActivity.getWindow() != null)
                                mMainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                        globalVariables.gGameManager.joinInternetRoom(gameMode);
                        return;
                    // Mode 11 joins its room without setting FLAG_KEEP_SCREEN_ON.
                    case 11:
                        globalVariables.gGameManager.joinInternetRoom(11);
                        return;
                    default:
                        break;
                }
                // Any other mode starts a local game only for single-player or web sessions.
                // Otherwise nothing starts here.
                if (!mIsSinglePlayerGame && !mIsWebSession)
                    return;

                globalVariables.gGameManager.startSinglePlayerGame();
            }
        }.start();


        // The drawer shares the list instances created above, so room updates written into those
        // lists show up in the drawer.
        BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
        if (boardDrawerLayout != null) {
            boardDrawerLayout.setContentResolver(mMainActivity.getContentResolver());
            boardDrawerLayout.setRoomLists(mRoomPlayersList, mRoomTablesList);
        }


        TableChatLayout aTableChatLayout = null;
        // When getView() returns null the chat layout stays null, and the visibility handling
        // below is skipped.
        if (getView() != null)
            aTableChatLayout = (TableChatLayout) getView().findViewById(R.id.tableChatLayout);
        if (aTableChatLayout != null) {
            // With chat enabled the layout is bound to the shared chat list but stays INVISIBLE
            // until shown. Without chat it is GONE and takes no layout space.
            if (mShowTableChat) {
                if (aTableChatLayout != null) {
                    aTableChatLayout.setTableChatList(mTableChatArray);
                    aTableChatLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                if (aTableChatLayout != null)
                    aTableChatLayout.setVisibility(View.GONE);
            }
        }

        GregorianCalendar gcDateNow = new GregorianCalendar();

        // subscription end date is stored as YYYYMMDD
        GregorianCalendar gcSubscriptionDate = null;
        // Zero means no subscription date is stored. The calendar then stays null.
        if (gameSettings.mSubscriptionEndDate != 0) {
            // Decoding works by integer division. For example, 20251231 gives year 2025, then
            // (20251231 - 20250000) / 100 = 12 for the month, then 20251231 - 20250000 - 1200 = 31
            // for the day.
            int subscriptionYear = (int) (gameSettings.mSubscriptionEndDate / 10000);
            // The 10000L and 100L literals keep the subtraction in long arithmetic before the
            // final cast to int.
            int subscriptionMonth = (int) ((gameSettings.mSubscriptionEndDate - (subscriptionYear * 10000L)) / 100);
            int subscriptionDay = (int) (gameSettings.mSubscriptionEndDate - (subscriptionYear * 10000L) - (subscriptionMonth * 100L));
            gcSubscriptionDate = new GregorianCalendar(subscriptionYear, subscriptionMonth, subscriptionDay, 0, 0, 0);
        }


        // init ads
        mDisplayAds = false;
        mInterstitialAdRequesting = false;

        // Ads show when they are not disabled and either no subscription is stored or the stored
        // end date is not after now. A non-zero date therefore suppresses ads only while it is
        // still in the future.
        if (!gameSettings.mAdsDisabled &&
                (gameSettings.mSubscriptionEndDate == 0 ||
                        (gcSubscriptionDate != null && !gcSubscriptionDate.after(gcDateNow))))
            mDisplayAds = true;


        // The saved settings are copied into the new manager. Resume is cleared here, and onFinish
        // reads it only afterwards.
        if (globalVariables.gGameManager != null) {
            globalVariables.gGameManager.setResumeLocalGame(false);
            globalVariables.gGameManager.setSouthPlayerName(gameSettings.mSouthPlayerName);
            globalVariables.gGameManager.setSouthPlayerPassword(gameSettings.mSouthPlayerPassword);
            globalVariables.gGameManager.setSouthPlayerAvatar(gameSettings.mSouthPlayerAvatar);
            globalVariables.gGameManager.setSouthPlayerCountryCode(gameSettings.mSouthPlayerCountryCode);
            globalVariables.gGameManager.setNumOfPlayers(gameSettings.mNumOfPlayers);
            globalVariables.gGameManager.setSignalisation(gameSettings.mSignalisation);
            globalVariables.gGameManager.setPriseInterdite(gameSettings.mPriseInterdite);
            globalVariables.gGameManager.setCouleurAppeleeInterdite(gameSettings.mCouleurAppeleeInterdite);
            globalVariables.gGameManager.setGameSpeed(gameSettings.mGameSpeed);
            globalVariables.gGameManager.setFastDealing(gameSettings.mFastDealing);
            globalVariables.gGameManager.setTrainingMode(gameSettings.mTrainingMode);
            globalVariables.gGameManager.setTrainingModeDistribution(gameSettings.mTrainingModeDistribution);
            globalVariables.gGameManager.setTrainingModePosition(gameSettings.mTrainingModePosition);
            // The mode comes from this fragment's field, not from GameSettings, and it is the
            // value onFinish reads back through getGameMode().
            globalVariables.gGameManager.setGameMode(mGameMode);
            globalVariables.gGameManager.setTournamentType(gameSettings.mTournamentType);
            int numOfDonnesOverride = gameSettings.mNumOfDonnesInPartie;
            // In TESTMODE the game uses 5000 donnes instead of the configured count.
            if (globalVariables.TESTMODE)
                numOfDonnesOverride = 5000;
            globalVariables.gGameManager.setNumOfDonnesInPartie(numOfDonnesOverride);
            globalVariables.gGameManager.setDistributionMode(gameSettings.mDistributionMode);

        }
    }
}
