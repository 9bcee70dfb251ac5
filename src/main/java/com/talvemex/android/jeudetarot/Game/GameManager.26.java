package com.talvemex.android.jeudetarot.Game;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import java.util.TimerTask;

/**
 * Drives one tarot game as its own thread. The timer tasks below all follow one pattern: each run
 * adds 200 ms to mUserTimerElapsedTime, and once that reaches mUserTimerTempo the timer is stopped
 * and a default answer is applied in place of the user's.
 */
public class GameManager extends Thread {
    private Handler mUIHandler = null;
    private GameState mGameState = GameState.NotStarted;
    private boolean mIsServer = true;
    private int mNumOfCardsInDonne = 15;
    private int mNumOfCardsInEcart = 3;
    private int mGameMode = 0;
    private int mTournamentType = 0;
    private int mCardPlusDefavorable;
    private int mRoiAppeleCardConseillee;
    /**
     * Allowed reply time for the current user timer, in the same milliseconds as the 200 ms step.
     * Used as a divisor for the progress fraction, so it must be non-zero while a timer runs.
     */
    private long mUserTimerTempo;
    private long mUserTimerElapsedTime;
    private Player.PlayerPosition mUserTimerPosition;
    /**
     * Timeouts counted across the game. The play-card task quits at the second one in modes 5, 6
     * and 7. The client task quits at the first one, since it checks for at least 1 right after
     * incrementing.
     */
    private int mNumOfTimeouts;

    class RequestEnchereTimerTask extends TimerTask {

        @Override
        public void run() {
            // The 200 ms step assumes the task is scheduled at a 200 ms period. A different period
            // would make the timeout fire early or late. For example, with a tempo of 10000 the
            // timeout fires on the 50th run.
            mUserTimerElapsedTime += 200;
            if (mUserTimerElapsedTime >= mUserTimerTempo) {
                // The timer is stopped before any reply so that a repeated run cannot send a
                // second default answer.
                stopUserTimer();

                if (mIsServer) { // SERVER
                    if (mGameState == GameState.HandleEncheresWaitSelection) {
                        hideEncheresBoard();
                        switch (mGameMode) {
                            case 1:
                            {
                                // For mode 1, tournament type 2 times out with enchere value 2,
                                // and every other type times out with 0.
                                if (mTournamentType == 2) {
                                    enchereReply(2, false);
                                } else {
                                    enchereReply(0, false);
                                }
                            }
                            break;
                            case 5:
                            {
                                if (mTournamentType == 2) {
                                    enchereReply(2, false);
                                } else {
                                    enchereReply(0, false);
                                }
                            }
                            break;
                            // Modes 12, 6 and 7 always time out with value 2, since both branches
                            // send the same reply.
                            case 12:
                            case 6:
                            case 7:
                            {
                                if (mTournamentType == 2) {
                                    enchereReply(2, false);
                                } else {
                                    enchereReply(2, false);
                                }
                            }
                            break;
                            default:
                                enchereReply(0, false);
                                break;
                        }

                    } else if (mGameState == GameState.HandleEncheresWaitRemoteSelection) // Attente enchere distant
                    {
                        enchereReply(0, false);
                    }
                } else { // CLIENT
                    // In client modes 2, 3 and 4, no bid is sent. The state moves to
                    // HandleRemoteEncheres and the UI gets message 91 for the south seat only.
                    switch (mGameMode) {
                        case 2:
                        case 3:
                        case 4:
                        {
                            if (mGameState == GameState.HandleEncheresWaitSelection) {
                                hideEncheresBoard();
                            }
                            mGameState = GameState.HandleRemoteEncheres;
                            // This is a second stop after the one above. Both calls run on every
                            // timeout in this branch, so stopUserTimer must tolerate a timer that
                            // is already stopped.
                            stopUserTimer();
                            if (mUserTimerPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH && mUIHandler != null) {
                                Message m = mUIHandler.obtainMessage();
                                if (m != null) {
                                    Bundle b = new Bundle();
                                    b.putInt("playerPositionKey", Player.PlayerPosition.PLAYERPOSITION_SOUTH.getValue());
                                    m.setData(b);
                                    m.what = 91;
                                    mUIHandler.sendMessage(m);
                                }
                            }
                        }
                        break;
                        // Other client modes answer locally, and only while the local selection is
                        // still pending. In any other state, the timeout does nothing beyond
                        // stopping the timer.
                        default: {
                            if (mGameState == GameState.HandleEncheresWaitSelection) {
                                hideEncheresBoard();
                                switch (mGameMode) {
                                    case 1:
                                    {
                                        if (mTournamentType == 2) {
                                            enchereReply(2, false);
                                        } else {
                                            enchereReply(0, false);
                                        }
                                    }
                                    break;
                                    default:
                                        enchereReply(0, false);
                                        break;
                                }
                            }
                            break;
                        }
                    }
                }
            } else {
                // The progress fraction runs from 0 toward 1. For example, 2000 elapsed against a
                // tempo of 10000 gives 0.2.
                displayUserProgress(mUserTimerPosition, (float) mUserTimerElapsedTime / mUserTimerTempo, true);
            }
        }
    }

    class RequestAppelRoiTimerTask extends TimerTask {

        @Override
        public void run() {
            mUserTimerElapsedTime += 200;
            if (mUserTimerElapsedTime >= mUserTimerTempo) {
                stopUserTimer();

                if (mIsServer) { // SERVER
                    if (mGameState == GameState.HandleAppelRoiWaitSelection) {
                        hideAppelRoiBoard();
                        // The server falls back to the advised king card, whether the choice was
                        // local or remote.
                        appelRoiReply(mRoiAppeleCardConseillee);
                    } else if (mGameState == GameState.HandleAppelRoiWaitRemoteSelection) // Attente appelRoi distant
                    {
                        appelRoiReply(mRoiAppeleCardConseillee);
                    }
                } else { // CLIENT
                    switch (mGameMode) {
                        case 2:
                        case 3:
                        case 4:
                        {
                            if (mGameState == GameState.HandleAppelRoiWaitSelection) {
                                hideAppelRoiBoard();
                            }
                            // In client modes 2 to 4, no king is chosen locally. The state is
                            // handed to the remote flow instead.
                            mGameState = GameState.HandleRemoteAppelRoi;
                            stopUserTimer();
                            if (mUserTimerPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH && mUIHandler != null) {
                                Message m = mUIHandler.obtainMessage();
                                if (m != null) {
                                    Bundle b = new Bundle();
                                    b.putInt("playerPositionKey", Player.PlayerPosition.PLAYERPOSITION_SOUTH.getValue());
                                    m.setData(b);
                                    m.what = 91;
                                    mUIHandler.sendMessage(m);
                                }
                            }
                        }
                        break;
                        default: {
                            if (mGameState == GameState.HandleAppelRoiWaitSelection) {
                                hideAppelRoiBoard();
                                appelRoiReply(mRoiAppeleCardConseillee);
                            }
                            break;
                        }
                    }
                }
            } else {
                displayUserProgress(mUserTimerPosition, (float) mUserTimerElapsedTime / mUserTimerTempo, true);
            }
        }
    }

    class RequestSelectEcartTimerTask extends TimerTask {

        @Override
        public void run() {
            mUserTimerElapsedTime += 200;
            if (mUserTimerElapsedTime >= mUserTimerTempo) {
                stopUserTimer();

                if (mIsServer) { // SERVER
                    if (mGameState == GameState.SelectEcartWaitSelectionPreFlight || mGameState == GameState.SelectEcartWaitSelection) {
                        // The selection array is filled with the least favourable choice over
                        // mNumOfCardsInDonne plus mNumOfCardsInEcart entries, 18 with the
                        // defaults. Both arrays need at least that length before this task runs.
                        for (int i = 0; i < mNumOfCardsInDonne + mNumOfCardsInEcart; i++) {
                            mDonneEtEcartSelected[i] = mDonneEtEcartPlusDefavorable[i];
                        }
                        // The accept button is hidden only for a local selection. For a remote
                        // wait, only the reply is sent.
                        hideAcceptEcartButton(mUserTimerPosition);
                        acceptEcartReply(false, false);
                    } else if (mGameState == GameState.SelectEcartWaitRemoteSelection) {
                        for (int i = 0; i < mNumOfCardsInDonne + mNumOfCardsInEcart; i++) {
                            mDonneEtEcartSelected[i] = mDonneEtEcartPlusDefavorable[i];
                        }
                        acceptEcartReply(false, false);
                    }
                } else { // CLIENT
                    switch (mGameMode) {
                        case 2:
                        case 3:
                        case 4:
                        {
                            if (mGameState == GameState.SelectEcartWaitSelectionPreFlight || mGameState == GameState.SelectEcartWaitSelection) {
                                hideAcceptEcartButton(mUserTimerPosition);
                            }
                            // Client modes 2 to 4 leave the ecart to the remote side and send no
                            // acceptEcartReply.
                            mGameState = GameState.HandleRemoteSelectEcart;
                            stopUserTimer();
                            if (mUserTimerPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH && mUIHandler != null) {
                                Message m = mUIHandler.obtainMessage();
                                if (m != null) {
                                    Bundle b = new Bundle();
                                    b.putInt("playerPositionKey", Player.PlayerPosition.PLAYERPOSITION_SOUTH.getValue());
                                    m.setData(b);
                                    m.what = 91;
                                    mUIHandler.sendMessage(m);
                                }
                            }
                        }
                        break;
                        default:
                            if (mGameState == GameState.SelectEcartWaitSelectionPreFlight || mGameState == GameState.SelectEcartWaitSelection) {
                                for (int i = 0; i < mNumOfCardsInDonne + mNumOfCardsInEcart; i++) {
                                    mDonneEtEcartSelected[i] = mDonneEtEcartPlusDefavorable[i];
                                }
                                hideAcceptEcartButton(mUserTimerPosition);
                                acceptEcartReply(false, false);
                            }

                            break;
                    }
                }
            } else {
                displayUserProgress(mUserTimerPosition, (float) mUserTimerElapsedTime / mUserTimerTempo, true);
            }
        }
    }

    class RequestPlayCardTimerTask extends TimerTask {

        @Override
        public void run() {
            mUserTimerElapsedTime += 200;
            if (mUserTimerElapsedTime >= mUserTimerTempo) {
                stopUserTimer();

                if (mIsServer) { // SERVER
                    // Both the card wait and the poignee wait time out into playing
                    // mCardPlusDefavorable. When a poignee was pending, it is first declined with
                    // false, -1 and null before the card is played.
                    if (mGameState == GameState.HandlePliWaitSelection || mGameState == GameState.HandlePoigneeWaitSelection) {
                        switch (mGameMode) {
                            case 5: {
                                mNumOfTimeouts++;
                                // In modes 5, 6 and 7, the second timeout ends the game instead of
                                // playing a card.
                                if (mNumOfTimeouts >= 2) {
                                    quitGameWithReason(GameConsts.QuitReason.UserTimeOutError);
                                } else {
                                    if (mGameState == GameState.HandlePoigneeWaitSelection) {
                                        hideSelectPoigneeButtons();
                                        showPoigneeReply(false, -1, null);
                                    }
                                    playCardReply(mCardPlusDefavorable, mUserTimerPosition, false, false);
                                }
                            }
                            break;
                            case 6:
                            case 7: {
                                mNumOfTimeouts++;
                                if (mNumOfTimeouts >= 2) {
                                    quitGameWithReason(GameConsts.QuitReason.UserTimeOutError);
                                } else {
                                    if (mGameState == GameState.HandlePoigneeWaitSelection) {
                                        hideSelectPoigneeButtons();
                                        showPoigneeReply(false, -1, null);
                                    }
                                    playCardReply(mCardPlusDefavorable, mUserTimerPosition, false, false);
                                }
                            }
                            break;
                            default: {
                                if (mGameState == GameState.HandlePoigneeWaitSelection) {
                                    hideSelectPoigneeButtons();
                                    showPoigneeReply(false, -1, null);
                                }
                                playCardReply(mCardPlusDefavorable, mUserTimerPosition, false, false);
                            }
                            break;
                        }
                    } else if (mGameState == GameState.HandlePliWaitRemoteSelection) {
                        // A remote player who times out gets the least favourable card played for
                        // them, with no timeout counting.
                        playCardReply(mCardPlusDefavorable, mUserTimerPosition, false, false);
                    }
                } else { // CLIENT
                    switch (mGameMode) {
                        case 2:
                        case 3:
                        case 4:
                        {
                            if (mGameState == GameState.HandlePoigneeWaitSelection) {
                                hideSelectPoigneeButtons();
                                showPoigneeReply(false, -1, null);
                            }
                            mGameState = GameState.HandleRemotePli;
                            stopUserTimer();
                            // Message 87 is sent with zero playable cards, which tells the UI this
                            // seat has no cards left to choose from. It is not null-checked,
                            // unlike the message 91 path.
                            if (mUIHandler != null) {
                                Message m = mUIHandler.obtainMessage();
                                GameShouldSelectCardsParams gameParams = new GameShouldSelectCardsParams();
                                gameParams.mPlayerPosition = mUserTimerPosition;
                                gameParams.mNumOfPlayableCards = 0;
                                m.obj = gameParams;
                                m.what = 87;
                                mUIHandler.sendMessage(m);
                            }
                            if (mUserTimerPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH && mUIHandler != null) {
                                Message m = mUIHandler.obtainMessage();
                                if (m != null) {
                                    Bundle b = new Bundle();
                                    b.putInt("playerPositionKey", Player.PlayerPosition.PLAYERPOSITION_SOUTH.getValue());
                                    m.setData(b);
                                    m.what = 91;
                                    mUIHandler.sendMessage(m);
                                }
                            }
                        }
                        break;
                        default:
                            if (mGameState == GameState.HandlePliWaitSelection || mGameState == GameState.HandlePoigneeWaitSelection) {
                                if (mGameState == GameState.HandlePoigneeWaitSelection) {
                                    hideSelectPoigneeButtons();
                                    showPoigneeReply(false, -1, null);
                                }
                                playCardReply(mCardPlusDefavorable, mUserTimerPosition, false, false);
                            }
                            break;
                    }
                }
            } else {
                displayUserProgress(mUserTimerPosition, (float) mUserTimerElapsedTime / mUserTimerTempo, true);
            }
        }
    }

    class RequestClientTimerTask extends TimerTask {

        @Override
        public void run() {
            mUserTimerElapsedTime += 200;
            if (mUserTimerElapsedTime >= mUserTimerTempo) {
                stopUserTimer();
                switch (mGameState) {
                    case HandleEncheresWaitSelection:
                        hideEncheresBoard();
                        mGameState = GameState.HandleRemoteEncheres;
                        break;
                    case HandleAppelRoiWaitSelection:
                        hideAppelRoiBoard();
                        mGameState = GameState.HandleRemoteAppelRoi;
                        break;
                    // Only this state sends a reply on the client timeout. The others just hide
                    // their UI and move to the matching remote state.
                    case SelectEcartWaitSelection: {
                        for (int i = 0; i < mNumOfCardsInDonne + mNumOfCardsInEcart; i++) {
                            mDonneEtEcartSelected[i] = mDonneEtEcartPlusDefavorable[i];
                        }
                        hideAcceptEcartButton(mUserTimerPosition);
                        acceptEcartReply(false, false);
                        mGameState = GameState.HandleRemoteSelectEcart;
                        break;
                    }
                    case HandlePliWaitSelection:
                        mNumOfTimeouts++;
                        // The state moves to the remote pli before quitting, so the quit happens
                        // from HandleRemotePli.
                        mGameState = GameState.HandleRemotePli;
                        if (mNumOfTimeouts >= 1) {
                            quitGameWithReason(GameConsts.QuitReason.UserTimeOutError);
                        }
                        break;
                    case HandlePoigneeWaitSelection:
                        hideSelectPoigneeButtons();
                        mGameState = GameState.HandleRemotePli;
                        break;
                    // States without a pending user choice ignore the timeout, apart from the
                    // timer having been stopped.
                    default:
                        break;
                }
            } else {
                displayUserProgress(mUserTimerPosition, (float) mUserTimerElapsedTime / mUserTimerTempo, true);
            }
        }
    }

    /**
     * The handler is static, so it is shared by all GameManager instances. The idle task is silent
     * while it is null.
     */
    private static Handler mHandler = null;

    class GameIdleTimerTask extends TimerTask {

        @Override
        public void run() {
            if (mHandler != null) {
                // Message 149 is sent on every run as an idle tick, with no elapsed-time
                // accounting.
                mHandler.sendEmptyMessage(149);
            }
        }
    }

    /**
     * These two arrays are indexed together, one entry per card of the donne followed by the
     * ecart.
     */
    private boolean[] mDonneEtEcartSelected;
    private boolean[] mDonneEtEcartPlusDefavorable;
}
