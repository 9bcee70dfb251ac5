package com.talvemex.android.jeudetarot.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;

import androidx.fragment.app.Fragment;
import com.talvemex.android.jeudetarot.Activities.MainActivity;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketModifyTableRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSTableReservation;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.TableSettings;

/**
 * Fragment for the game screen. It receives results from the activities it launches and cancels
 * its own countdown timers when it is torn down.
 */
public class GameFragment extends Fragment
        implements View.OnClickListener
{
    private             MainActivity        mMainActivity = null;
    private             CountDownTimer      mStartGameManagerCountDownTimer = null;
    private             CountDownTimer      mAfterDealCardsCountDownTimer = null;
    private             CountDownTimer      mGameMenuCountDownTimer = null;
    private             CountDownTimer      mDisconnectCountDownTimer = null;
    private             CountDownTimer      mDelayedQuitTimer = null;
    private             CountDownTimer      mOnUIVisibilityChangedCountDownTimer = null;
    private             boolean             mRequestWatchAdActive = false;

    /**
     * Request code 132 applies edited table settings and sends them to the global server. Request
     * code 139 only clears the flag that marks an ad request as in progress. Any other request
     * code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent)
    {
        switch(requestCode)
        {
            // table settings edited
            case 132:
            {
                if(resultCode != Activity.RESULT_OK)
                    break;
                // Results that arrive while the fragment is not visible are dropped, so neither
                // the saved settings nor the server are changed.
                if(!isVisible())
                    break;

                // A missing extra gives table id 0, and the request is still built and sent with
                // that id.
                int tableId = returnedIntent.getIntExtra("TableUniqueId", 0 );

                TableSettings tableSettings = TableSettings.getInstance(mMainActivity);

                // Both strings are read straight from the intent, so each one is null when its
                // extra is absent.
                tableSettings.mTableComments = returnedIntent.getStringExtra("TableComments");
                tableSettings.mTablePassword = returnedIntent.getStringExtra("TablePassword");
                tableSettings.mGameSpeed = GameConsts.GameSpeed.getGameSpeed(returnedIntent.getIntExtra("GameSpeed", 1));
                tableSettings.mNumOfPlayers = returnedIntent.getIntExtra("NumOfPlayers", 4);
                tableSettings.mNumOfDonnesInPartie = returnedIntent.getIntExtra("NumOfDonnesInPartie", 16);
                tableSettings.mTrainingMode = returnedIntent.getBooleanExtra("TrainingMode", false);
                tableSettings.mPriseInterdite = returnedIntent.getBooleanExtra("PriseInterdite", false);
                tableSettings.mCouleurAppeleeInterdite = returnedIntent.getBooleanExtra("CouleurAppeleeInterdite", true);
                tableSettings.mPriseAutoriseeOrdiReseau = returnedIntent.getBooleanExtra("PriseAutoriseeOrdiReseau", true);
                tableSettings.mFilterPlayers = returnedIntent.getBooleanExtra("FilterPlayers", true);
                tableSettings.mForbidIgnoredPlayers = returnedIntent.getBooleanExtra("ForbidIgnoredPlayers", true);
                tableSettings.mAllowSpectators = returnedIntent.getBooleanExtra("AllowSpectators", false);
                tableSettings.mAllowSpectatorsChat = returnedIntent.getBooleanExtra("AllowSpectatorsChat", false);
                tableSettings.mFilterSpectators = returnedIntent.getBooleanExtra("FilterSpectators", true);
                tableSettings.mForbidIgnoredSpectators = returnedIntent.getBooleanExtra("ForbidIgnoredSpectators", true);
                tableSettings.mShowSpectatorsCardsSpectators = returnedIntent.getBooleanExtra("ShowSpectatorsCardsSpectators", true);
                tableSettings.mSignalisation = returnedIntent.getIntExtra("Signalisation", 1);

                // The settings are saved before the flags are built, so the stored copy matches
                // what is sent even if sending fails.
                tableSettings.saveSettings(mMainActivity);

                int gameSpeed = tableSettings.mGameSpeed.getValue();
                // Each boolean setting takes one bit of tableFlags. Training mode is bit 0, and
                // bits 1 and 2 are never set here. For example, training mode with spectators
                // allowed gives 1 | (1 << 8) = 257. The server reads these positions, so a bit's
                // position must not change.
                int tableFlags = tableSettings.mTrainingMode ? 1 : 0;

                if(tableSettings.mPriseInterdite)
                    tableFlags |= ( 1 << 3);

                if(tableSettings.mCouleurAppeleeInterdite)
                    tableFlags |= ( 1 << 4);

                if(tableSettings.mPriseAutoriseeOrdiReseau)
                    tableFlags |= ( 1 << 5);

                if(tableSettings.mFilterPlayers)
                    tableFlags |= ( 1 << 6);

                if(tableSettings.mForbidIgnoredPlayers)
                    tableFlags |= ( 1 << 7);

                if(tableSettings.mAllowSpectators)
                    tableFlags |= ( 1 << 8);

                if(tableSettings.mAllowSpectatorsChat)
                    tableFlags |= ( 1 << 9);

                if(tableSettings.mFilterSpectators)
                    tableFlags |= ( 1 << 10);

                if(tableSettings.mForbidIgnoredSpectators)
                    tableFlags |= ( 1 << 11);

                if(tableSettings.mShowSpectatorsCardsSpectators)
                    tableFlags |= ( 1 << 12);

                // The reservation is a newly constructed object that is filled with nothing before
                // it is sent.
                GSTableReservation tableReservation = new GSTableReservation();

                GSPacketModifyTableRequest gsPacketModifyTableRequest = new GSPacketModifyTableRequest(tableId,
                        tableSettings.mNumOfPlayers,
                        tableFlags,
                        0,
                        tableSettings.mNumOfDonnesInPartie,
                        gameSpeed,
                        tableSettings.mSignalisation,
                        tableSettings.mTableComments,
                        tableSettings.mTablePassword,
                        tableReservation);

                // The packet is marked as packed before it is sent.
                gsPacketModifyTableRequest.setPacked(true);

                sendGSPacket(gsPacketModifyTableRequest);

                break;
            }

            // watch ad finished
            case 139:
                // Clearing this flag lets a new ad request be made once the previous one has
                // returned.
                mRequestWatchAdActive = false;
                break;
        }
    }

    /**
     * Cancels every countdown timer and clears its field, so a timer cannot fire on a destroyed
     * view and a second call does nothing for the timers. The helper timers are stopped after
     * that, and the game manager's running state is set to false last.
     */
    public void     commonDestroy()
    {
        if( mOnUIVisibilityChangedCountDownTimer != null )
        {
            mOnUIVisibilityChangedCountDownTimer.cancel();
            mOnUIVisibilityChangedCountDownTimer = null;
        }

        if(mStartGameManagerCountDownTimer != null)
        {
            mStartGameManagerCountDownTimer.cancel();
            mStartGameManagerCountDownTimer = null;
        }

        if(mAfterDealCardsCountDownTimer != null)
        {
            mAfterDealCardsCountDownTimer.cancel();
            mAfterDealCardsCountDownTimer = null;
        }

        if(mGameMenuCountDownTimer != null)
        {
            mGameMenuCountDownTimer.cancel();
            mGameMenuCountDownTimer = null;
        }

        if(mDisconnectCountDownTimer != null)
        {
            mDisconnectCountDownTimer.cancel();
            mDisconnectCountDownTimer = null;
        }

        if(mDelayedQuitTimer != null)
        {
            mDelayedQuitTimer.cancel();
            mDelayedQuitTimer = null;
        }

        stopLeJournalierTimer();
        stopZoomTimer();
        stopHelpTimer();
        stopBounceCardTimer();
        stopSessionIdleTimer();

        // The game manager is checked for null because this teardown can run before a game manager
        // exists.
        if(GlobalVariables.getInstance().gGameManager != null)
            GlobalVariables.getInstance().gGameManager.setRunning(false);
    }

}
