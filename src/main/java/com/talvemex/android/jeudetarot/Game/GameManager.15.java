package com.talvemex.android.jeudetarot.Game;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Runs the game as a state machine: each handler sets the next GameState before handing control
 * on, by delayed message or by resumeGame().
 */
public class GameManager extends Thread
{
    private static Handler mHandler;

    private Handler mUIHandler = null;

    private GameState mGameState = GameState.NotStarted;

    private int mFirstPlayer;

    private int mNextPlayer;

    private Partie mPartie = null;

    private int mNumOfPlayers = 4;

    private GameConsts.GameSpeed mGameSpeed = GameConsts.GameSpeed.GAMESPEED_NORMAL;

    private Donne mLastDonne = null;

    private int[] mPlayerLevees = { 0, 0, 0, 0, 0 };

    private void handleGameStateDisplayPoigneePreFlight()
    {
        mGameState = GameState.DisplayPoignee;
        resumeGame();
    }

    private void handleGameStateDisplayPoignee()
    {
        long delay;
        // The state is advanced before message 127 is queued, so when the message is handled the
        // game resumes at the post-flight step.
        mGameState = GameState.DisplayPoigneePostFlight;

        switch(mGameSpeed)
        {
            case GAMESPEED_REMOTE_DUPLICATE:
                // Remote duplicate and single-player games show the poignee for only 350 ms; other
                // games show it for 2000 ms.
                delay = 350;
                break;
            default:
                if (isSinglePlayerGame())
                {
                    delay = 350;
                }
                else
                {
                    delay = 2000;
                }
                break;
        }

        // Without a handler no message is sent, so nothing here moves the game past
        // DisplayPoigneePostFlight.
        if(mHandler != null)
        {
            mHandler.sendEmptyMessageDelayed(127, delay);
        }
    }

    private void handleGameStateDisplayPoigneePostFlight()
    {
        mGameState = GameState.HandlePliHidePoigneePreFlight;
        removePoigneeAtPosition(mPositions[mNextPlayer]);
        isSinglePlayerGame();
    }

    private void handleGameStateHandlePliHidePoigneePreFlight()
    {
        mGameState = GameState.HandlePli;
        resumeGame();
    }

    private void handleGameStateNextPli()
    {
        int playerNum;
        int player;
        boolean keepExcuse = false;

        mLastDonne = mPartie.lastDonne();

        playerNum = mFirstPlayer;

        // With 4 players, a trick not won by the preneur is credited to the player opposite the preneur
        if((mNumOfPlayers == 4) && (playerNum != mLastDonne.getPreneur()))
        {
            // Wraps around the table: with the preneur at seat 3, 3 + 2 = 5 becomes 1.
            playerNum = mLastDonne.getPreneur() + 2;
            if(playerNum >= mNumOfPlayers)
            {
                playerNum = playerNum - mNumOfPlayers;
            }
        }
        // The array has five slots, so playerNum must stay in the range 0 to 4.
        mPlayerLevees[playerNum]++;

        // Card 21 decides whether the excuse is kept
        if(mNumOfPlayers == 4)
        {
            if(playerNum != mLastDonne.getPreneur())
            {
                for(player = 0; player < mNumOfPlayers; player++)
                {
                    if(mLastDonne.getPliCard(player, mLastDonne.getNumOfPlis()) == 21)
                    {
                        if(player == mLastDonne.getPreneur())
                        {
                            keepExcuse = true;
                        }
                        // Only the first player found holding card 21 in this pli is checked.
                        break;
                    }
                }
            }
            else
            {
                // The preneur won the pli, so the excuse is kept only when card 21 came from
                // another player.
                for(player = 0; player < mNumOfPlayers; player++)
                {
                    if(mLastDonne.getPliCard(player, mLastDonne.getNumOfPlis()) == 21)
                    {
                        if(player != mLastDonne.getPreneur())
                        {
                            keepExcuse = true;
                        }
                        break;
                    }
                }
            }

        }
        else
        {
            // With other than four players, any 21 in the pli keeps the excuse.
            for(player = 0; player < mNumOfPlayers; player++)
            {
                if(mLastDonne.getPliCard(player, mLastDonne.getNumOfPlis()) == 21)
                {
                    keepExcuse = true;
                    break;
                }
            }
        }
        
        // The state is set before the UI is told, so its reply continues from NextPliPostFlight.
        mGameState = GameState.NextPliPostFlight;

        if(mUIHandler != null)
        {
            Message message = mUIHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("playerPositionKey", mPositions[playerNum].getValue());
            bundle.putBoolean("keepExcuseKey", keepExcuse);
            message.setData(bundle);
            message.what = 27;
            mUIHandler.sendMessage(message);
        }

        isSinglePlayerGame();
    }
}
