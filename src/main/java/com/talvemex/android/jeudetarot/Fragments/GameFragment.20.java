package com.talvemex.android.jeudetarot.Fragments;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import at.wirecube.additiveanimations.additive_animator.AdditiveAnimator;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.talvemex.android.jeudetarot.Activities.MainActivity;
import com.talvemex.android.jeudetarot.ArcMenu.ArcMenu;
import com.talvemex.android.jeudetarot.Game.Card;
import com.talvemex.android.jeudetarot.Game.GameManager;
import com.talvemex.android.jeudetarot.Game.GameShouldShowEcartAssistanceParams;
import com.talvemex.android.jeudetarot.Game.GameShouldSortCardViewsParams;
import com.talvemex.android.jeudetarot.Game.LeJournalierDonneResults;
import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.Game.SessionManager;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Views.AppelRoiBoardLayout;
import com.talvemex.android.jeudetarot.Views.CardLayout;
import com.talvemex.android.jeudetarot.Views.CardsLayout;
import com.talvemex.android.jeudetarot.Views.DonneScoresView;
import com.talvemex.android.jeudetarot.Views.EncheresBoardLayout;
import com.talvemex.android.jeudetarot.Views.SendChatMessageLayout;
import com.talvemex.android.jeudetarot.Views.TableChatLayout;
import java.util.Timer;
import java.util.TimerTask;

public class GameFragment extends Fragment implements View.OnClickListener
{

    static private Handler mHandler = null;

    private MainActivity mMainActivity = null;

    private Timer mHelpTimer = null;		        // Help timer
    private Timer mZoomTimer = null;		        // Card zoom timer
    private Timer mBounceCardTimer = null;              // Bounce card timer

    private LeJournalierDonneResults mLeJournalierDonneResults = null;

    private boolean mZoomingCard = false;

    private int[]                  mBounceCards;
    private Player.PlayerPosition  mBounceCardPlayerPosition;
    private int                    mNumOfBounceCards;

    private float       mGyroX = 0.0f;
    private float       mGyroY = 0.0f;

    private boolean mGlobalServerConnected = false;

    private int     mLoginSelector = 0;

    private boolean mReviewChienEnabled = false;
    private boolean mPliPrecedentEnabled = false;

    private CountDownTimer          mGameMenuCountDownTimer = null;

    private boolean                 mDisplayAds = true;

    private InterstitialAd          mInterstitialAd = null;


    /**
     * Runs on the Timer thread, so it only posts messages: 256 to this fragment's handler and 128
     * to the game manager's handler, both of which run on their own loopers. Either handler may be
     * gone when the task fires, hence the null checks.
     */
    class ContinueTimerTask extends TimerTask
    {
        public void run()
        {
            if (mHandler != null)
                mHandler.sendEmptyMessage(256);

            if (GlobalVariables.getInstance().gGameManager != null)
            if (GlobalVariables.getInstance().gGameManager.getHandler() != null)
            {
                GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessage(128);
            }
        }
    }




    class ZoomTimerTask extends TimerTask
    {
        public void run()
        {
            if (mHandler != null)
                mHandler.sendEmptyMessage(260);
        }
    }


    class BounceCardTimerTask extends TimerTask
    {
        public void run()
        {
            if (mHandler != null)
                mHandler.sendEmptyMessage(261);
        }
    }


    
    private void hideTableChatView()
    {
        if (getView() == null)
            return;

        // Chat button
        ImageButton chatButton = getView().findViewById(R.id.chatButton);
        if (chatButton != null)
        {
            chatButton.setVisibility(View.GONE);
        }

        // Send message layout
        SendChatMessageLayout    sendChatLayout = getView().findViewById(R.id.sendChatMessageLayout);
        if (sendChatLayout != null)
        {
            sendChatLayout.setVisibility(View.GONE);
        }

        // Table chat view
        TableChatLayout          tableChatLayout = getView().findViewById(R.id.tableChatLayout);
        if (tableChatLayout != null)
        {
            tableChatLayout.setVisibility(View.GONE);
        }
    }



    private void showTableChatView()
    {
        if (getView() == null)
            return;

        // Chat button
        ImageButton chatButton = getView().findViewById(R.id.chatButton);
        if (chatButton != null)
        {
            chatButton.setVisibility(View.VISIBLE);
        }

        // Send message layout
        SendChatMessageLayout    sendChatLayout = getView().findViewById(R.id.sendChatMessageLayout);
        // INVISIBLE rather than GONE keeps the chat panels laid out but hidden until opened, while
        // the button is visible.
        if (sendChatLayout != null)
        {
            sendChatLayout.setVisibility(View.INVISIBLE);
        }

        // Table chat view
        TableChatLayout          tableChatLayout = getView().findViewById(R.id.tableChatLayout);
        if (tableChatLayout != null)
        {
            tableChatLayout.setVisibility(View.INVISIBLE);
        }
    }


    private void showScoresView()
    {
        if (getView() == null)
            return;

        // Scores View
        GlobalVariables globalVariables = GlobalVariables.getInstance();
        if (globalVariables.gGameManager == null)
            return;

        // Scores are shown only in training mode, with the setting on, and for game modes 0, 2, 3
        // and 4.
        if (!globalVariables.gGameManager.getTrainingMode())
            return;

        if (!(GameSettings.getInstance(null)).mDisplayDealScores)
            return;

        int gameMode = globalVariables.gGameManager.getGameMode();
        switch (gameMode)
        {
            case 0:
            case 2:
            case 3:
            case 4:
                DonneScoresView scoresView = getView().findViewById(R.id.scoresView);
                scoresView.show(false);
                break;
        }
    }


    private void hideScoresView()
    {
        if (getView() == null)
            return;

        // Scores View
        DonneScoresView scoresView = getView().findViewById(R.id.scoresView);
        scoresView.hide();
    }


    private void updateDonnesScores()
    {
        if (getView() == null)
            return;

        // Scores View
        DonneScoresView scoresView = getView().findViewById(R.id.scoresView);
        if (scoresView == null)
            return;

        GlobalVariables globalVariables = GlobalVariables.getInstance();

        if (!globalVariables.gGameManager.getTrainingMode())
        {
            hideScoresView();
            return;
        }

        // Deal scores show only in training mode for a single player game that is not a web
        // session; visibility checks keep from calling show or hide again.
        if ((GameSettings.getInstance(mMainActivity)).mDisplayDealScores && globalVariables.gGameManager.isSinglePlayerGame() && !globalVariables.gGameManager.isWebSession())
        {
            if (scoresView.getVisibility() != View.VISIBLE)
                showScoresView();
        }
        else
        {
            if (scoresView.getVisibility() == View.VISIBLE)
                hideScoresView();
        }
    }


    private void handleMessageGameShouldShowEnchereAssistance(Message msg)
    {
        int     enchereConseilleePos = msg.getData().getInt("enchereConseilleeKey");
        boolean chelemConseille = msg.getData().getBoolean("chelemConseilleKey");

        if (getView() == null)
            return;

        // Encheres board
        EncheresBoardLayout encheresBoard = getView().findViewById(R.id.encheresBoardLayout);
        encheresBoard.showAssistance(enchereConseilleePos, chelemConseille);
    }


    private void handleMessageGameShouldAppelRoiAssistance(Message msg)
    {
        int     cardConseillee = msg.getData().getInt("roiAppeleCardConseilleeKey");

        if (getView() == null)
            return;

        // Appel Roi board
        AppelRoiBoardLayout appelRoiBoard = getView().findViewById(R.id.appelRoiBoardLayout);
        appelRoiBoard.showAssistance(cardConseillee);
    }



    private void handleMessageGameShouldShowEcartAssistance(Message msg)
    {
        GameShouldShowEcartAssistanceParams params = (GameShouldShowEcartAssistanceParams)msg.obj;

        if (getView() == null)
            return;

        // Tap the cards so that only the advised cards end up in the Ecart
        CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
        int cardsCount = cardsLayout.getChildCount();
        for (int j = 0; j < cardsCount; j++)
        {
            CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(j);

            // Cards already selected for the Ecart
            if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS))
            {
                // The scan covers donne plus écart card slots, so the index k lines up with
                // params.mDonneEtEcartConseillee; the advice array must be at least that long.
                for (int k = 0; k < GlobalVariables.getInstance().gGameManager.getNumOfCardsInDonne()+GlobalVariables.getInstance().gGameManager.getNumOfCardsInEcart(); k++)
                {
                    if (GlobalVariables.getInstance().gGameManager.getDonneEtEcartCard(k) == cardLayout.getCard().getValue())
                    {
                        // Card has not been conseillé, should not be in écart !
                        if (!params.mDonneEtEcartConseillee[k])
                        {
                            if (GlobalVariables.getInstance().gGameManager != null)
                            {
                                if (GlobalVariables.getInstance().gGameManager.getHandler() != null)
                                {
                                    Message newMsg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("tapCardKey", cardLayout.getCard().getValue());
                                    bundle.putInt("cardPositionKey", cardLayout.getCard().getPosition().getValue());
                                    bundle.putInt("playerPositionKey",cardLayout.getCard().getPlayerPosition().getValue());
                                    newMsg.setData(bundle);
                                    newMsg.what = 134;
                                    GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(newMsg);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Runs after every removal has been queued, so by the time these taps are handled the
        // écart has room for the advised cards.
        for (int j = 0; j < cardsCount; j++)
        {
            CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(j);

            // Cards still in South player's hand
            if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH)
            {
                for (int k = 0; k < GlobalVariables.getInstance().gGameManager.getNumOfCardsInDonne()+GlobalVariables.getInstance().gGameManager.getNumOfCardsInEcart(); k++)
                {
                    if (GlobalVariables.getInstance().gGameManager.getDonneEtEcartCard(k) == cardLayout.getCard().getValue())
                    {
                        if (params.mDonneEtEcartConseillee[k])
                        {
                            if (GlobalVariables.getInstance().gGameManager != null)
                            {
                                if (GlobalVariables.getInstance().gGameManager.getHandler() != null)
                                {
                                    Message newMsg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("tapCardKey", cardLayout.getCard().getValue());
                                    bundle.putInt("cardPositionKey", cardLayout.getCard().getPosition().getValue());
                                    bundle.putInt("playerPositionKey",cardLayout.getCard().getPlayerPosition().getValue());
                                    newMsg.setData(bundle);
                                    newMsg.what = 134;
                                    GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(newMsg);

                                }
                            }
                        }
                    }
                }
            }
            
        }
    }



    private void handleMessageGameShouldShowPlayCardAssistance(Message msg)
    {
        int cardConseillee = msg.getData().getInt("cardConseilleeKey");

        // Conseil dans joue carte
        mBounceCardPlayerPosition = Player.PlayerPosition.PLAYERPOSITION_SOUTH;
        mNumOfBounceCards = 1;
        // mBounceCards must already be allocated with at least one slot before play advice
        // arrives.
        mBounceCards[0] = cardConseillee;

        // While a card is zoomed, the bounce is left out so it doesn't move under the zoom.
        if (!mZoomingCard)
        {
            if (getView() != null)
            {
                if (mNumOfBounceCards > 0)
                {
                    CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
                    int cardsCount = cardsLayout.getChildCount();
                    for (int j = 0; j < cardsCount; j++) {
                        CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(j);
                        // Select cards for player
                        if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                                cardLayout.getCard().getPlayerPosition() == mBounceCardPlayerPosition)
                        {
                            for (int k = 0; k < mNumOfBounceCards; k++) {
                                if (cardLayout.getCard().getValue() == mBounceCards[k]) {
                                    // Bounce the card 1 time
                                    cardLayout.animateBounceCard(800L, 1);
                                    break;
                                }
                            }
                        }
                    }
                }

            }
        }
    }



    private void handleMessageGameShouldTransmitLeJournalierDonneResults()
    {
        loadLeJournalierDonneResults();

        // Results are only sent once per played, valid deal, and only when no global server
        // connection is open yet; the session manager is created only if none exists.
        if (mLeJournalierDonneResults.mValid && mLeJournalierDonneResults.mPlayed)
        {
            if (!mLeJournalierDonneResults.mTransmitted && !mGlobalServerConnected)
            {
                mLoginSelector = 1;

                if (GlobalVariables.getInstance().gSessionManager == null)
                {
                    // The session manager reports back through this fragment's handler.
                    GlobalVariables.getInstance().gSessionManager = new SessionManager(mHandler);
                    if (GlobalVariables.getInstance().gSessionManager != null)
                        GlobalVariables.getInstance().gSessionManager.initNetworkCommunication(8);
                }
            }
        }
    }


    private void handleMessageGameShouldHideEntameur()
    {
        hideEntameurIndicator(true);
    }




    private void handleMessageGameShouldDisplayInfoChatMessage(Message msg)
    {
        String message = msg.getData().getString("messageKey");
        disPlayInfoChatMessage(message);
    }


    private void handleMessageGameShouldHideBackToGame()
    {
        hideBackToGameView(true);
    }



    private void handleMessageGameShouldShowBackToGame(Message msg)
    {
        Player.PlayerPosition    playerPosition = Player.PlayerPosition.getPlayerPosition(msg.getData().getInt("playerPositionKey"));
        if (playerPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH)
        {
            showBackToGameView(false, true);
        }
    }


    private void handleMessageGameShouldHidePlayersReady()
    {
        hidePlayersReady(true);
    }



    private void handleMessageGameShouldShowPlayersReady(Message msg)
    {
        int selector = msg.getData().getInt("selectorKey");
        showPlayersReady(selector, true, 0L);
    }


    private void handleMessageGameShouldSortCardViews(Message msg)
    {
        GameShouldSortCardViewsParams params;
        int                 i, childCount;
        PointF              pos;
        CardLayout          cardLayout;
        float               angle;
        float               scale;

        if (getView() == null)
            return;

        params = (GameShouldSortCardViewsParams)msg.obj;

        GameManager gameManager = GlobalVariables.getInstance().gGameManager;
        if (gameManager.getPartie().lastDonne() == null)
            return;

        if (gameManager.getGameState() == GameManager.GameState.SelectEcartWaitSelection)
        {

            sortDonneEtEcartCardViews();

            CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);

            childCount = cardsLayout.getChildCount();

            int     nbCards = 0;
            boolean animsExist = false;
            // In the écart phase, hand slots are laid out for donne plus écart cards, and nbCards
            // also counts cards already on the felt in the écart, so hand cards keep their slot
            // and leave gaps where the écart cards came from. With 18 donne and 6 écart cards,
            // there are 24 slots.
            int     numOfCardsInPlayerHand = params.mNumOfCardsInDonne + params.mNumOfCardsInEcart;
            // 500 ms when animated; 10 ms otherwise, so the cards still go through the animator
            // but land almost at once.
            long    duration = 500;
            if (!params.mAnimated)
                duration = 10;

            AdditiveAnimator cardAnim = new AdditiveAnimator().withLayer();
            cardAnim.setInterpolator(new DecelerateInterpolator());

            for (i = 0; i < childCount; i++)
            {
                cardLayout = (CardLayout)cardsLayout.getChildAt(i);

                if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                    cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH)
                {
                    pos = cardLayout.positionExpandPlayerHand(cardLayout.getCard().getPlayerPosition(), nbCards, numOfCardsInPlayerHand, cardLayout.getCard().getSelected(), false, mGyroX, mGyroY);
                    angle = cardLayout.angleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
                    scale = cardLayout.scaleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());

                    // Cards are positioned by their centre, so half the card size is taken off to
                    // get the top-left corner; 57.2957795 is 180/π, turning the radian angle into
                    // degrees.
                    cardAnim = (AdditiveAnimator)cardAnim.target(cardLayout).x(pos.x - GlobalVariables.getInstance().gCardWidth / 2.0f).y(pos.y - GlobalVariables.getInstance().gCardHeight / 2.0f).rotation(angle * 57.2957795f).scale(scale);
                    cardAnim = (AdditiveAnimator)cardAnim.setDuration(duration);

                    animsExist = true;
                    nbCards++;
                }
                else if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS)
                {
                    nbCards++;
                }
            }

            // Start is called only when at least one target was added, so an empty hand starts no
            // animation.
            if (animsExist)
            {
                cardAnim.start();
            }
        }
        else
        {
            sortDonneCardViews();

            CardsLayout     cardsLayout = getView().findViewById(R.id.cardsLayout);

            childCount = cardsLayout.getChildCount();

            // Outside the écart phase only South's own hand cards count, so the hand closes up
            // with no gaps.
            int nbcards = 0;

            for (i=0; i<childCount; i++)
            {
                cardLayout = (CardLayout)cardsLayout.getChildAt(i);

                if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                    cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH)
                {
                    nbcards++;
                }
            }

            boolean animsExist = false;
            long    duration = 500;
            if (!params.mAnimated)
                duration = 10;

            AdditiveAnimator cardAnim = new AdditiveAnimator().withLayer();
            cardAnim.setInterpolator(new DecelerateInterpolator());

            int k = 0;
            for (i=0; i<childCount; i++)
            {
                cardLayout = (CardLayout)cardsLayout.getChildAt(i);

                if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                    cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH)
                {
                    pos = cardLayout.positionExpandPlayerHand(cardLayout.getCard().getPlayerPosition(), k, nbcards, cardLayout.getCard().getSelected(), false, mGyroX, mGyroY);

                    angle = cardLayout.angleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
                    scale = cardLayout.scaleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());

                    cardAnim = (AdditiveAnimator)cardAnim.target(cardLayout).x(pos.x - GlobalVariables.getInstance().gCardWidth / 2.0f).y(pos.y - GlobalVariables.getInstance().gCardHeight / 2.0f).rotation(angle*57.2957795f).scale(scale);
                    cardAnim = (AdditiveAnimator)cardAnim.setDuration(duration);

                    animsExist = true;
                    k++;
                }
            }

            if (animsExist)
            {
                cardAnim.start();
            }
        }
    }


    private void handleMessageGameShouldRequestAd()
    {
        // Load adds;
        if (mDisplayAds)
        {
            if (mInterstitialAd == null)
            {
                requestNewInterstitial();
            }
        }
    }




    private void initArcMenu(ArcMenu menu, int[] itemDrawables)
    {
        int len = itemDrawables.length;
        for (int i = 0; i < len; i++)
        {
            ImageView item = new ImageView(mMainActivity);
            item.setImageResource(itemDrawables[i]);

            final int position = i;
            menu.addItem(item, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A selected item acts at once; otherwise the action waits 300 ms, so the arc
                    // menu can close before the review, previous trick or menu opens.
                    if (v.isSelected())
                    {
                        switch (position)
                        {
                            case 0:
                                break;

                            case 1:
                                break;

                            case 2:
                                toggleSound();
                                break;
                        }
                    }
                    else
                    {
                        mGameMenuCountDownTimer = new CountDownTimer(300, 300) {
                            @Override
                            public void onTick(long millisUntilFinished)
                            {
                            }

                            @Override
                            public void onFinish()
                            {
                                mGameMenuCountDownTimer = null;
                                switch (position)
                                {
                                    case 0:
                                        // Item 0 shows the chien review when enabled, else the
                                        // previous trick; with neither enabled it does nothing.
                                        if (mReviewChienEnabled)
                                            showReviewChien();
                                        else if (mPliPrecedentEnabled)
                                            showPliPrecedent();
                                        break;

                                    case 1:
                                        showMenu();
                                        break;

                                    case 2:
                                        break;
                                }
                            }
                        }.start();
                    }
                }
            });
        }
    }


    private void saveSoundAndMusicSettings()
    {
        SharedPreferences   settings = mMainActivity.getSharedPreferences("SETTINGS", 0);
        SharedPreferences.Editor    ed = settings.edit();

        GameSettings gameSettings = GameSettings.getInstance(null);
        ed.putBoolean("PlaySounds", gameSettings.mPlaySounds);
        ed.putBoolean("PlayMusic", gameSettings.mPlayMusic);
        // The subscription end date is saved under "Tempo" along with the sound flags; commit
        // writes synchronously.
        ed.putLong("Tempo", gameSettings.mSubscriptionEndDate);

        // Commit the edits!
        ed.commit();
    }


    /**
     * A zero delay schedules nothing. In test mode the delay is always 200 ms. The previous help
     * timer is not stopped here, so callers must stop it first or the old one keeps running.
     */
    private void startHelpTimer(long delay)
    {

        if (delay == 0)
            return;

        ContinueTimerTask task = new ContinueTimerTask();
        mHelpTimer = new Timer();

        if (GlobalVariables.getInstance().TESTMODE)
            mHelpTimer.schedule(task, 200);
        else
            mHelpTimer.schedule(task, delay);
    }



    private void stopHelpTimer()
    {
        if (mHelpTimer != null)
        {
            mHelpTimer.cancel();
            mHelpTimer = null;
        }
    }



    private void startZoomTimer(long delay)
    {
        // Restarting cancels any pending zoom so only one zoom message is scheduled.
        stopZoomTimer();

        if (delay == 0)
            return;

        ZoomTimerTask task = new ZoomTimerTask();
        mZoomTimer = new Timer();
        mZoomTimer.schedule(task, delay);

    }



    private void stopZoomTimer()
    {
        if (mZoomTimer != null)
        {
            mZoomTimer.cancel();
            mZoomTimer = null;
        }
    }


    private void startBounceCardTimer(long delay)
    {
        // stopBounceCardTimer always clears the field, so the check that follows never returns.
        stopBounceCardTimer();

        if (mBounceCardTimer != null)
            return;

        if (delay == 0)
            return;

        BounceCardTimerTask task = new BounceCardTimerTask();
        mBounceCardTimer = new Timer();
        // Fires at once, then every delay ms, until stopped.
        mBounceCardTimer.scheduleAtFixedRate(task, 0, delay);

    }



    /**
     * Besides cancelling, stops the bounce animation on each bounce card still in the bounce
     * player's hand, so no card is left mid-bounce. Cards are only touched if a timer was running
     * and the view exists.
     */
    private void stopBounceCardTimer()
    {
        int k;

        if (mBounceCardTimer != null)
        {
            mBounceCardTimer.cancel();
            mBounceCardTimer = null;

            if (getView() != null)
            {
                if (mNumOfBounceCards > 0)
                {
                    CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
                    int cardsCount = cardsLayout.getChildCount();
                    for (int j = 0; j < cardsCount; j++)
                    {
                        CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(j);
                        if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                            cardLayout.getCard().getPlayerPosition() == mBounceCardPlayerPosition)
                        {
                            for (k = 0; k < mNumOfBounceCards; k++)
                            {
                                if (cardLayout.getCard().getValue() == mBounceCards[k])
                                {
                                    cardLayout.stopBounceAnimation();
                                    break;
                                }
                            }
                        }
                    }
                }
            }

        }
    }


}
