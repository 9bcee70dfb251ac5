package com.talvemex.android.jeudetarot.Fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.fragment.app.Fragment;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.talvemex.android.jeudetarot.Activities.MainActivity;
import com.talvemex.android.jeudetarot.Game.Card;
import com.talvemex.android.jeudetarot.Game.LeJournalierDonneResults;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacket;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateClientDonneResults;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketHello;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketLoginRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketPing;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRankingsRequest;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Language;
import com.talvemex.android.jeudetarot.Views.BoardDrawerLayout;
import com.talvemex.android.jeudetarot.Views.CardLayout;
import com.talvemex.android.jeudetarot.Views.CardsLayout;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

public class GameFragment extends Fragment implements View.OnClickListener {

    /**
     * Runs on the java.util.Timer thread, not the UI thread. It sends a keep-alive ping only in
     * game modes 2 to 7, 10 and 11, and does nothing when no game manager exists.
     */
    class SessionIdleTimerTask extends java.util.TimerTask {

        public void run() {
            if (GlobalVariables.getInstance().gGameManager != null) {
                switch (GlobalVariables.getInstance().gGameManager.getGameMode()) {

                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 10:
                    case 11:
                        GSPacketPing gsPacketPing = new GSPacketPing(0);
                        if (GlobalVariables.getInstance().gSessionManager != null) {
                            GlobalVariables.getInstance().gSessionManager.sendGSPacket(gsPacketPing);
                        }
                        break;
                }
            }
        }
    }

    /**
     * One-shot task that fires on the Timer thread. It posts message 263 to mHandler so that the
     * handling happens on the handler's thread rather than here.
     */
    class LeJournalierTimerTask extends java.util.TimerTask {

        public void run() {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(263);
            }
        }
    }

    /**
     * Restarts the keep-alive countdown. The first ping goes out 20 s after the call, then one
     * every 20 s. Because sendGSPacket calls this after every packet, pings flow only after 20 s
     * with no other outgoing traffic.
     */
    private void startSessionIdleTimer() {

        // Cancelling first leaves at most one idle timer alive. Without it, every sent packet
        // would add another 20 s ping schedule.
        stopSessionIdleTimer();

        if (mSessionIdleTimer == null) {
            SessionIdleTimerTask task = new SessionIdleTimerTask();
            mSessionIdleTimer = new Timer();
            // A cancelled Timer cannot be rescheduled, so a fresh Timer is built on each restart.
            mSessionIdleTimer.scheduleAtFixedRate(task, 20000, 20000);
        }
    }

    private void stopSessionIdleTimer() {

        if (mSessionIdleTimer != null) {
            mSessionIdleTimer.cancel();
            mSessionIdleTimer = null;
        }
    }

    /**
     * Schedules a single message 263 after timerDuration milliseconds, replacing any pending one.
     */
    private void startLeJournalierTimer(int timerDuration) {

        stopLeJournalierTimer();

        if (mLeJournalierTimer == null) {
            LeJournalierTimerTask task = new LeJournalierTimerTask();
            mLeJournalierTimer = new Timer();
            mLeJournalierTimer.schedule(task, timerDuration);
        }
    }

    private void stopLeJournalierTimer() {

        if (mLeJournalierTimer != null) {
            mLeJournalierTimer.cancel();
            mLeJournalierTimer = null;
        }
    }

    private MainActivity mMainActivity = null;

    private Timer mSessionIdleTimer = null;

    private Timer mLeJournalierTimer = null;

    private LeJournalierDonneResults mLeJournalierDonneResults = null;

    private String mPlayerPseudo = null;

    private int mLoginSelector = 0;

    private int mPlayerType;

    private int mPlayerUniqueId;

    private int mPlayerStatus;

    private boolean mPlayerChatBanned;

    private boolean mDisplayAds = true;

    private InterstitialAd mInterstitialAd = null;

    private boolean mInterstitialAdRequesting = false;

    /**
     * Reorders the hand's card views to follow the donne order given by the game manager. Child
     * order in cardsLayout decides drawing order.
     */
    private void sortDonneCardViews() {

        if (getView() != null) {
            GlobalVariables gv = GlobalVariables.getInstance();

            CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
            int numOfCardViews = cardsLayout.getChildCount();

            int numCards = GlobalVariables.getInstance().gGameManager.getNumOfCardsInDonne();
            int cardValue[] = new int[numCards];
            for (int i = 0; i < numCards; i++) {
                cardValue[i] = gv.gGameManager.getDonneEtEcartCard(gv.gGameManager.getDonneEtEcartCardIndex(i));
            }

            // Each matched view is moved to index 0, so the order ends up reversed. The card at i
            // = 0 ends last among the moved views, and the card at numCards - 1 ends first. Views
            // not in the player's hand stay behind the moved ones.
            for (int i = 0; i < gv.gGameManager.getNumOfCardsInDonne(); i++) {
                for (int j = 0; j < numOfCardViews; j++) {
                    CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(j);
                    if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) {
                        if (cardLayout.getCard().getValue() == cardValue[i]) {
                            cardsLayout.removeView(cardLayout);
                            cardsLayout.addView(cardLayout, 0);
                            // Only the first view with a matching value is moved for each entry.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same as sortDonneCardViews, but it also covers the ecart cards. Those can sit on the felt
     * while the ecart is in progress, so that position is matched too.
     */
    private void sortDonneEtEcartCardViews() {

        if (getView() != null) {
            GlobalVariables gv = GlobalVariables.getInstance();

            CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
            int numOfCardViews = cardsLayout.getChildCount();

            // The index range covers the donne followed by the ecart. For example, 18 donne cards
            // and 6 ecart cards give indices 0 to 23.
            int numCards = GlobalVariables.getInstance().gGameManager.getNumOfCardsInDonne() +
                    GlobalVariables.getInstance().gGameManager.getNumOfCardsInEcart();
            int cardValue[] = new int[numCards];
            for (int i = 0; i < numCards; i++) {
                cardValue[i] = gv.gGameManager.getDonneEtEcartCard(gv.gGameManager.getDonneEtEcartCardIndex(i));
            }

            for (int i = 0; i < numCards; i++) {
                for (int j = 0; j < numOfCardViews; j++) {
                    CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(j);
                    if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND ||
                            cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) {
                        if (cardLayout.getCard().getValue() == cardValue[i]) {
                            cardsLayout.removeView(cardLayout);
                            cardsLayout.addView(cardLayout, 0);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Flashes a full-view overlay twice: green when gamePlay is true, red otherwise. Alpha goes 0,
     * to 1 over 70 ms, to 0, to 1, to 0, each step 70 ms, so about 280 ms in all. Then the view is
     * hidden and its colour cleared.
     */
    private void blinkBackground(boolean gamePlay) {

        if (getView() != null) {
            final View blinkView = getView().findViewById(R.id.blinkView);

            int red, blue, green;
            if (gamePlay) {

                red = 11;
                green = 130;
                blue = 24;
            } else {
                red = 206;
                green = 20;
                blue = 25;
            }
            final int color = Color.rgb(red, green, blue);

            AnimatorSet animatorSet1 = new AnimatorSet();
            // A zero-length step that pins alpha to 0 before the first fade-in starts.
            animatorSet1.playTogether(ObjectAnimator.ofFloat(blinkView, "alpha", 0f, 0f).setDuration(0));

            AnimatorSet animatorSet2 = new AnimatorSet();
            animatorSet2.setInterpolator(new LinearInterpolator());
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(blinkView, "alpha", 1f).setDuration(70);
            animatorSet2.playTogether(objectAnimator2);

            AnimatorSet animatorSet3 = new AnimatorSet();
            animatorSet3.setInterpolator(new LinearInterpolator());
            ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(blinkView, "alpha", 0f).setDuration(70);
            animatorSet3.playTogether(objectAnimator3);

            AnimatorSet finalAnimatorSet = new AnimatorSet();
            finalAnimatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // Alpha is set to 0 before the view becomes visible, so the colour does not
                    // appear at full strength for one frame.
                    blinkView.setAlpha(0f);
                    blinkView.setBackgroundColor(color);
                    blinkView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The chained listeners replay the same animatorSet3 and animatorSet2 objects
                    // in turn. Each replay is started only after the previous one ends, so the two
                    // never run at the same time.
                    AnimatorSet animatorSet1 = new AnimatorSet();
                    animatorSet1.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            AnimatorSet animatorSet4 = new AnimatorSet();
                            animatorSet4.addListener(new AnimatorListenerAdapter() {

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    AnimatorSet animatorSet1 = new AnimatorSet();
                                    animatorSet1.addListener(new AnimatorListenerAdapter() {

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // GONE keeps the overlay from covering the board once
                                            // the flash is over.
                                            blinkView.setVisibility(View.GONE);
                                            blinkView.setBackgroundColor(0);
                                        }
                                    });
                                    animatorSet1.play(animatorSet3);
                                    animatorSet1.start();
                                }
                            });
                            animatorSet4.play(animatorSet2);
                            animatorSet4.start();
                        }
                    });
                    animatorSet1.play(animatorSet3);
                    animatorSet1.start();
                }
            });
            finalAnimatorSet.play(animatorSet1).before(animatorSet2);
            finalAnimatorSet.start();
        }
    }

    /**
     * mPlayerType is a bit mask from the hello packet: 1 subscriber, 2 moderator, 4 administrator,
     * 8 evaluation, 0x10 super moderator, 0x20 guest. More than one bit may be set.
     */
    private boolean isSubscriber() {
        return ((mPlayerType & 1) != 0);
    }

    private boolean isModerator() {
        return ((mPlayerType & 2) != 0);
    }

    private boolean isSuperModerator() {
        return ((mPlayerType & 0x10) != 0);
    }

    private boolean isAdministrator() {
        return ((mPlayerType & 4) != 0);
    }

    private boolean isEvaluationMode() {
        return ((mPlayerType & 8) != 0);
    }

    /**
     * Works only from the locally saved end date, so it can answer without a server. A value of 0
     * means no subscription.
     */
    private boolean hasSubscription() {

        boolean returned = false;

        GameSettings gameSettings = GameSettings.getInstance(null);
        if (gameSettings.mSubscriptionEndDate != 0) {
            // end date is stored as year * 10000 + month * 100 + day
            int year = (int) (gameSettings.mSubscriptionEndDate / 10000);
            int month = (int) ((gameSettings.mSubscriptionEndDate - (year * 10000)) / 100);
            int dayOfMonth = (int) (gameSettings.mSubscriptionEndDate - (year * 10000) - (month * 100));

            // The end date is built at midnight at the start of that day, while currentDate
            // carries the current time of day.
            GregorianCalendar subscriptionEndDate = new GregorianCalendar(year, month, dayOfMonth);
            GregorianCalendar currentDate = new GregorianCalendar();

            return !currentDate.after(subscriptionEndDate);
        }

        return returned;
    }

    private boolean isGuest() {
        return ((mPlayerType & 0x20) != 0);
    }

    private boolean isChatBanned() {
        return mPlayerChatBanned;
    }

    /**
     * Always leaves mLeJournalierDonneResults non-null. If the file is missing or cannot be read
     * or deserialized, a fresh empty results object is used instead.
     */
    private void loadLeJournalierDonneResults() {

        mLeJournalierDonneResults = null;

        try {
            FileInputStream fis = mMainActivity.openFileInput("LEJOURNALIERDONNERESULTS");
            ObjectInputStream is = new ObjectInputStream(fis);

            // The stored object must still deserialize as the current LeJournalierDonneResults
            // class. Otherwise the exception path falls back to an empty object.
            mLeJournalierDonneResults = (LeJournalierDonneResults) is.readObject();

            is.close();
            fis.close();
        } catch (FileNotFoundException e) {
            // no saved results yet
        } catch (IOException e) {
            Log.e("loadLeJournDonneResults", e.getMessage(), e);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (mLeJournalierDonneResults == null) {
            mLeJournalierDonneResults = new LeJournalierDonneResults();
        }
    }

    /**
     * Overwrites the whole private file with the current results. It does nothing when no results
     * are loaded.
     */
    private void saveLeJournalierDonneResults() {

        if (mLeJournalierDonneResults != null) {
            try {
                FileOutputStream fos = mMainActivity.openFileOutput("LEJOURNALIERDONNERESULTS", Context.MODE_PRIVATE);
                ObjectOutputStream os = new ObjectOutputStream(fos);
                os.writeObject(mLeJournalierDonneResults);
                os.close();
                fos.flush();
                fos.close();
            } catch (IOException e) {
                Log.e("saveLeJournDonneResults", e.getMessage(), e);
            }
        }
    }

    /**
     * Every outgoing packet restarts the keep-alive timer, even when there is no session manager
     * and nothing is sent.
     */
    private void sendGSPacket(GSPacket gsPacket) {

        if (GlobalVariables.getInstance().gSessionManager != null) {
            GlobalVariables.getInstance().gSessionManager.sendGSPacket(gsPacket);
        }

        startSessionIdleTimer();
    }

    /**
     * Does nothing without both a stored name and a password, or when the name is empty. The
     * pseudo is the name lower-cased with its first letter upper-cased, so "jEAN" becomes "Jean".
     */
    private void sendLogin() {

        if (GlobalVariables.getInstance().gGameManager.getSouthPlayerName() == null ||
                GlobalVariables.getInstance().gGameManager.getSouthPlayerPassword() == null) {
            return;
        }

        StringBuilder temp = new StringBuilder(GlobalVariables.getInstance().gGameManager.getSouthPlayerName().toLowerCase());
        String temp2 = GlobalVariables.getInstance().gGameManager.getSouthPlayerPassword();
        if (temp.length() > 0) {
            temp.setCharAt(0, Character.toUpperCase(temp.charAt(0)));
        } else {
            return;
        }
        mPlayerPseudo = temp.toString();

        // Placeholder id sent when no device unique id has been stored.
        String androidId = "9999999999999999";
        if (GameSettings.getInstance(null).mDeviceUniqueId != null) {
            androidId = GameSettings.getInstance(null).mDeviceUniqueId;
        }

        int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
        String deviceLanguage = "en";
        if (GlobalVariables.getInstance().gLanguage == Language.FRENCH) {
            deviceLanguage = "fr";
        }

        final GSPacketLoginRequest gsPacketLoginRequest = new GSPacketLoginRequest(562,
                897,
                GlobalVariables.getInstance().gGameManager.getGameMode(),
                mPlayerPseudo,
                temp2,
                androidId,
                "YOUR_APP_FINGERPRINT",
                deviceLanguage,
                mLoginSelector,
                GlobalVariables.getInstance().gGameManager.getSouthPlayerAvatar(),
                GlobalVariables.getInstance().gGameManager.getSouthPlayerCountryCode());
        gsPacketLoginRequest.setCrypted(true);
        // The login request is sent once, 300 ms from now, through sendGSPacket. That call also
        // starts the idle timer.
        new CountDownTimer(300, 300) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                sendGSPacket(gsPacketLoginRequest);
            }
        }.start();
    }

    /**
     * Expects results already loaded, since mLeJournalierDonneResults and its jouerie are read
     * without null checks. The donne date is sent as midnight of mYear, mMonth and mDay.
     */
    private void sendLeJournalierDonneResults() {

        int preneurIndex = mLeJournalierDonneResults.mDonneResultsJouerie.mPreneur;
        GregorianCalendar donneLeJournalierDate =
                new GregorianCalendar(mLeJournalierDonneResults.mYear, mLeJournalierDonneResults.mMonth,
                        mLeJournalierDonneResults.mDay, 0, 0, 0);
        GSPacketDuplicateClientDonneResults gsPacketDuplicateClientDonneResults =
                new GSPacketDuplicateClientDonneResults(0,
                        mLeJournalierDonneResults.mDonneResultsJouerie.mPreneurEnchere,
                        mLeJournalierDonneResults.mDonneResultsJouerie.mChelemAnnonce,
                        mLeJournalierDonneResults.mDonneResultsJouerie.mPlayerBoardScores[preneurIndex][3],
                        mLeJournalierDonneResults.mDonneResultsJouerie.mPlayerBoardScores[preneurIndex][5],
                        mLeJournalierDonneResults.mDonneResultsJouerie.mPlayerBoardScores[preneurIndex][9],
                        mLeJournalierDonneResults.mDonneResultsJouerie.mPlayerBoardScores[preneurIndex][10],
                        mLeJournalierDonneResults.mDonneResultsJouerie.mPlayerBoardScores[preneurIndex][11],
                        mLeJournalierDonneResults.mDonneResultsJouerie.mPlayerBoardScores[0][12],
                        mLeJournalierDonneResults.mDonneResultsJouerie.mPlayerBoardScores[preneurIndex][12],
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        donneLeJournalierDate,
                        mLeJournalierDonneResults.mDonneResultsJouerie);
        sendGSPacket(gsPacketDuplicateClientDonneResults);

        // The results are marked and saved as transmitted as soon as the packet is handed to the
        // session manager.
        mLeJournalierDonneResults.mTransmitted = true;
        saveLeJournalierDonneResults();
    }

    /**
     * Selectors 1, 2 and 4 to 7 return early, before the player type, status, stored subscription
     * date or hello message are touched. Only other selectors continue to the full login handling
     * below.
     */
    private void handleHelloPacket(GSPacketHello gsPacketHello) {

        switch (mLoginSelector) {
            case 1:
                if (GlobalVariables.getInstance().gGameManager.getGameMode() == 12) {
                    sendLeJournalierDonneResults();
                }

                return;
            case 2:
                if (GlobalVariables.getInstance().gGameManager.getGameMode() == 12) {
                    sendGSPacket(new GSPacketRankingsRequest(mPlayerPseudo, 1));

                    if (getView() != null) {
                        BoardDrawerLayout boardDrawerLayout = getView().findViewById(R.id.boardDrawerLayout);
                        boardDrawerLayout.startActivityIndicator();
                    }
                }

                return;
            case 4:
            case 5:
            case 6:
            case 7:
                GlobalVariables.getInstance().gGameManager.getGameMode();

                return;
        }

        mPlayerType = gsPacketHello.mPlayerType;
        mPlayerUniqueId = gsPacketHello.mPlayerUniqueId;
        mPlayerStatus = gsPacketHello.mPlayerStatus;
        mPlayerChatBanned = false;

        String helloMessage = null;
        long subscriptionEndDate = 0;

        // The end date is stored only for privileged or subscriber accounts whose server end date
        // has not passed. It is stored as year * 10000 + zero-based month * 100 + day. In every
        // other case 0 is stored, which hasSubscription reads as no subscription.
        if (isAdministrator() || isSuperModerator() || isModerator() || isSubscriber()) {
            if (!gsPacketHello.mCurrentDate.after(gsPacketHello.mSubscriptionEndDate)) {
                subscriptionEndDate = gsPacketHello.mSubscriptionEndDate.get(GregorianCalendar.YEAR) * 10000 +
                        (gsPacketHello.mSubscriptionEndDate.get(GregorianCalendar.MONTH)) * 100 +
                        gsPacketHello.mSubscriptionEndDate.get(GregorianCalendar.DAY_OF_MONTH);

                if (getView() != null) {
                    BoardDrawerLayout boardDrawerLayout = getView().findViewById(R.id.boardDrawerLayout);
                    if (boardDrawerLayout != null) {
                        boardDrawerLayout.removeAdView();
                    }
                }
                // Once ads are turned off here, the interstitial is dropped and any pending
                // request flag is cleared.
                mDisplayAds = false;
                mInterstitialAd = null;
                mInterstitialAdRequesting = false;
            }
        }

        // The settings are saved only when the value changes, which avoids a write on every login.
        if (subscriptionEndDate != GameSettings.getInstance(null).mSubscriptionEndDate) {
            GameSettings.getInstance(null).mSubscriptionEndDate = subscriptionEndDate;
            saveSoundAndMusicSettings();
        }

        int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
        if (gameMode == 5 ||
                gameMode == 6 ||
                gameMode == 7 ||
                gameMode == 10) {
            // Bit 1 of the player status marks a chat ban. It applies only in modes 5, 6, 7 and
            // 10. Elsewhere it stays false from the reset above.
            mPlayerChatBanned = ((mPlayerStatus & 1) != 0);

            if (getView() != null) {
                if (isAdministrator() || isSuperModerator() || isModerator() || isSubscriber()) {
                    if (gsPacketHello.mCurrentDate.after(gsPacketHello.mSubscriptionEndDate)) {
                        helloMessage = String.format(getResources().getString(R.string.subscriptionexpiredhelloredtext),
                                gsPacketHello.mHelloMessage,
                                daysBetween(gsPacketHello.mSubscriptionEndDate, gsPacketHello.mCurrentDate));
                    } else {
                        // Days remaining choose the message. 15 or fewer give the red warning, 16
                        // to 31 the plain warning, and more than 31 show the end date instead.
                        int days = daysBetween(gsPacketHello.mCurrentDate, gsPacketHello.mSubscriptionEndDate);
                        if (days <= 15) {
                            helloMessage = String.format(
                                    getResources().getString(R.string.subscriptionabouttoexpirehelloredtext),
                                    gsPacketHello.mHelloMessage, days,
                                    gsPacketHello.mBonusDays);
                        } else if (days <= 31) {
                            helloMessage = String.format(
                                    getResources().getString(R.string.subscriptionabouttoexpirehellotext),
                                    gsPacketHello.mHelloMessage, days,
                                    gsPacketHello.mBonusDays);
                        } else {
                            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                            helloMessage = String.format(
                                    getResources().getString(R.string.subscriptionisvalidhellotext),
                                    gsPacketHello.mHelloMessage,
                                    formatter.format(gsPacketHello.mSubscriptionEndDate.getTime()),
                                    gsPacketHello.mBonusDays);
                        }
                    }
                } else if (isGuest()) {
                    helloMessage = new String(gsPacketHello.mHelloMessage);
                } else if (isEvaluationMode()) {
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    helloMessage = String.format(getResources().getString(R.string.evaluationendshellotext),
                            gsPacketHello.mHelloMessage,
                            formatter.format(gsPacketHello.mEvaluationEndDate.getTime()));
                } else if (gsPacketHello.mCurrentDate.after(gsPacketHello.mSubscriptionEndDate)) {
                    helloMessage = String.format(getResources().getString(R.string.subscriptionexpiredhelloredtext),
                            gsPacketHello.mHelloMessage,
                            daysBetween(gsPacketHello.mSubscriptionEndDate, gsPacketHello.mCurrentDate));
                }
            }
        } else {
            helloMessage = new String(gsPacketHello.mHelloMessage);

            // With selector 3, outside the chat modes, the daily results are sent after login
            // completes.
            if (mLoginSelector == 3) {
                if (GlobalVariables.getInstance().gGameManager.getGameMode() == 12) {
                    sendLeJournalierDonneResults();
                }
            }
        }

        disPlayInfoChatMessage(helloMessage);

        if (getView() != null) {
            BoardDrawerLayout boardDrawerLayout = getView().findViewById(R.id.boardDrawerLayout);
            if (!boardDrawerLayout.isExpanded()) {
                boardDrawerLayout.show();
            }
            // Modes 2 to 4 open board page 5. All other modes open page 4.
            switch (GlobalVariables.getInstance().gGameManager.getGameMode()) {
                case 2:
                case 3:
                case 4:
                    boardDrawerLayout.setPage(5);
                    break;
                default:
                    boardDrawerLayout.setPage(4);
                    break;
            }
        }

        startSessionIdleTimer();
    }

}
