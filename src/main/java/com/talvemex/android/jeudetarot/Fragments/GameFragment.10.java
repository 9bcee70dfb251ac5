package com.talvemex.android.jeudetarot.Fragments;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import at.wirecube.additiveanimations.additive_animator.AdditiveAnimator;
import com.talvemex.android.jeudetarot.Activities.MainActivity;
import com.talvemex.android.jeudetarot.Game.Card;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.Game.GameShouldHideAcceptEcartButtonParams;
import com.talvemex.android.jeudetarot.Game.LeJournalierDonneResults;
import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.Game.SessionManager;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Views.BoardDrawerLayout;
import com.talvemex.android.jeudetarot.Views.CardLayout;
import com.talvemex.android.jeudetarot.Views.CardsLayout;

public class GameFragment extends Fragment implements View.OnClickListener {

    // -----------------------------------------------------------------------------------------------------------------------------
    //region FIELDS
    // -----------------------------------------------------------------------------------------------------------------------------

    // -----------------------------------------------------------------------------------------------------------------------------
    // pointer to its parent
    private MainActivity mMainActivity = null;

    // global handler
    private static Handler mHandler = null;

    // Allow or disallow the download of the next donne during the jouerie
    public boolean mAllowDownloadDonneWithJouerie = false;

    // game mode when entering the game
    private int mInitialGameMode = 0;

    // current donne in the partie
    private int mCurrentDonneInPartie = 0;

    // LeJournalier donne results
    private LeJournalierDonneResults mLeJournalierDonneResults = null;
    private boolean mLeJournalierDisplayInterstitialAd = false;

    // gyro angles
    private float mGyroX = 0.0f;
    private float mGyroY = 0.0f;

    // login selector
    private int mLoginSelector = 0;

    // Flag used to show the current donne center label
    private boolean mNewDonneShowCenterLabel = true;

    // timer used to show the center label for 1.6 sec before dealing the cards
    private CountDownTimer mAfterDealCardsCountDownTimer = null;

    // -----------------------------------------------------------------------------------------------------------------------------
    //endregion
    // -----------------------------------------------------------------------------------------------------------------------------

    // -----------------------------------------------------------------------------------------------------------------------------
    //region public/private methods
    // -----------------------------------------------------------------------------------------------------------------------------

    private void handleMessageGameJoinInternetRoom() {
        mInitialGameMode = GlobalVariables.getInstance().gGameManager.getGameMode();

        // reset current donne in partie
        mCurrentDonneInPartie = 0;

        // reset the login selector
        mLoginSelector = 0;

        // allow the download of the next donne during the jouerie
        mAllowDownloadDonneWithJouerie = true;

        // The view can be gone when the message arrives; board setup is skipped then, but the
        // session below is still created.
        if (getView() != null) {

            BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);

            // Init the game to the donne 0
            boardDrawerLayout.initGame(mCurrentDonneInPartie);

            // Disable page 2
            boardDrawerLayout.enablePage(2, false);
        }

        // init the apropriate session
        switch (GlobalVariables.getInstance().gGameManager.getGameMode()) {
            case 2:
            case 3:
            case 4:
                GlobalVariables.getInstance().gSessionManager = new SessionManager(mHandler);
                GlobalVariables.getInstance().gSessionManager.initNetworkCommunication(2);
                break;
            case 5:
                GlobalVariables.getInstance().gSessionManager = new SessionManager(mHandler);
                GlobalVariables.getInstance().gSessionManager.initNetworkCommunication(3);
                break;
            case 6:
                GlobalVariables.getInstance().gSessionManager = new SessionManager(mHandler);
                GlobalVariables.getInstance().gSessionManager.initNetworkCommunication(4);
                break;
            case 7:
                GlobalVariables.getInstance().gSessionManager = new SessionManager(mHandler);
                GlobalVariables.getInstance().gSessionManager.initNetworkCommunication(5);
                break;
            case 10:
                GlobalVariables.getInstance().gSessionManager = new SessionManager(mHandler);
                GlobalVariables.getInstance().gSessionManager.initNetworkCommunication(7);
                break;
            case 11:
                GlobalVariables.getInstance().gSessionManager = new SessionManager(mHandler);
                GlobalVariables.getInstance().gSessionManager.initNetworkCommunication(12);
                break;
            case 12:

                // If the LeJournalier result is valid and already played but not transmitted, use the login selector 3
                loadLeJournalierDonneResults();
                mLeJournalierDisplayInterstitialAd = true;
                // A donne already played but not yet transmitted switches to login selector 3, so
                // it can still be sent.
                if (mLeJournalierDonneResults.mValid == true && mLeJournalierDonneResults.mPlayed == true && mLeJournalierDonneResults.mTransmitted == false) {
                    mLoginSelector = 3;
                }

                GlobalVariables.getInstance().gSessionManager = new SessionManager(mHandler);
                GlobalVariables.getInstance().gSessionManager.initNetworkCommunication(8);
                break;
        }
    }

    private void handleMessageGamePlayerServerDidDisconnect(Message msg) {
        // The quit reason is decoded but its result is not kept; only the alert below is shown.
        GameConsts.QuitReason.getQuitReason(msg.getData().getInt("quitReasonKey"));

        showLeavePlayerServerAlert();
    }

    private void handleMessageGameShouldHideDonneProgress() {
        View mainView = getView();

        if (mainView != null) {
            ///////////// DONNE PROGRESS BAR /////////////
            ProgressBar progressBar = (ProgressBar)mainView.findViewById(R.id.donneProgressBar);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void handleMessageGameShouldHideAcceptEcartButton(Message msg) {
        // The message object must be a GameShouldHideAcceptEcartButtonParams; any other type
        // throws ClassCastException here.
        GameShouldHideAcceptEcartButtonParams param = (GameShouldHideAcceptEcartButtonParams)msg.obj;
        hideAcceptEcartButton(true);
        hideAssistanceButton();

        // force the end of the discard to the player
        View mainView = getView();

        if (mainView != null) {
            CardsLayout cardsLayout = (CardsLayout)mainView.findViewById(R.id.cardsLayout);

            // moving duration of the cards
            long movingDuration;
            // With card animation off, moves are applied with zero duration so cards jump straight
            // to place.
            if (GameSettings.getInstance(null).mAnimateCards == false) {
                movingDuration = 0;
            } else {
                movingDuration = 250;
            }

            // calc the number of cards in the player hand and in the discard in progress
            int numOfCardsInNorthHand = 0;

            int numOfChildren1 = cardsLayout.getChildCount();
            for (int childIndex = 0; childIndex < numOfChildren1; childIndex++) {
                CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(childIndex);

                // Counts this player's hand plus its discard in progress; this total is passed as
                // the hand size when laying out the cards that go back to the hand.
                if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND && cardLayout.getCard().getPlayerPosition() == param.mPlayerPosition) ||
                        (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS && cardLayout.getCard().getPlayerPosition() == param.mPlayerPosition)) {
                    ++numOfCardsInNorthHand;
                }
            }

            // animate these cards with an AdditiveAnimator
            AdditiveAnimator animator = new AdditiveAnimator().withLayer();
            animator.setInterpolator(new AccelerateDecelerateInterpolator());

            boolean cardAnimated = false;
            int numOfCardsInSelected = 0;
            int nCard = 0;
            for (int childIndex = 0; childIndex < numOfChildren1; childIndex++) {
                CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(childIndex);

                // Unlike the counting loop above, a card already in the discard in progress is
                // taken here whatever its player position, so the counted total and the number of
                // cards laid out in the hand can differ.
                if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND && cardLayout.getCard().getPlayerPosition() == param.mPlayerPosition) ||
                        (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS)) {

                    // Matches each card to its slot in the combined donne+ecart list by value; the
                    // break after a match means only the first slot with that value is used, so
                    // the flag in param.mDonneEtEcartSelected at that index decides the card's
                    // fate.
                    for (int k = 0; k < GlobalVariables.getInstance().gGameManager.getNumOfCardsInDonne() + GlobalVariables.getInstance().gGameManager.getNumOfCardsInEcart(); k++) {
                        if (GlobalVariables.getInstance().gGameManager.getDonneEtEcartCard(k) == cardLayout.getCard().getValue()) {

                            if (param.mDonneEtEcartSelected[k] == true) {
                                // Selected cards are laid out in their own row, indexed by how
                                // many selected cards came before, over the ecart size.
                                PointF expandSelectedPosition = cardLayout.positionExpandEcartInProgress(numOfCardsInSelected, GlobalVariables.getInstance().gGameManager.getNumOfCardsInEcart());
                                float expandSelectedAngleDegree = cardLayout.angleExpandEcartInProgress();
                                float expandSelectedScale = cardLayout.scaleExpandEcartInProgress();

                                // animate the selected card from its position to the expanded one (radians to degrees)
                                animator = animator.target(cardLayout)
                                        .x(expandSelectedPosition.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                                        .y(expandSelectedPosition.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                                        .rotation(expandSelectedAngleDegree * 57.295776f)
                                        .scale(expandSelectedScale)
                                        .setDuration(movingDuration);

                                cardAnimated = true;

                                ++numOfCardsInSelected;
                                // nCard advances for selected cards too, so hand cards keep the
                                // slot index they had in the full count and leave gaps where the
                                // selected ones were.
                                ++nCard;

                                cardLayout.getCard().setPosition(Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS);
                                cardLayout.getCard().setSelected(false);
                            } else {
                                PointF expandPosition = cardLayout.positionExpandPlayerHand(cardLayout.getCard().getPlayerPosition(), nCard, numOfCardsInNorthHand, false, false, mGyroX, mGyroY);
                                float expandAngle = cardLayout.angleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
                                float expandScale = cardLayout.scaleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());

                                // animate the card from its position to the expanded one (radians to degrees)
                                animator = animator.target(cardLayout)
                                        .x(expandPosition.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                                        .y(expandPosition.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                                        .rotation(expandAngle * 57.295776f)
                                        .scale(expandScale)
                                        .setDuration(movingDuration);

                                cardAnimated = true;

                                ++nCard;

                                cardLayout.getCard().setPosition(Card.CardPosition.CARDPOSITION_INPLAYERHAND);
                            }

                            break;
                        }
                    }
                }
            }

            // Only start the animator when at least one target was set, since with no match in the
            // loop it holds no target.
            if (cardAnimated == true) {
                // Start all animations that was setup
                animator.start();
            }
        }
    }

    private void handleMessageGameShouldDisplayUserProgress(Message msg) {
        showProgressView(Player.PlayerPosition.getPlayerPosition(msg.getData().getInt("playerPositionKey")), msg.getData().getFloat("progressKey"), msg.getData().getBoolean("animatedKey"));
    }

    private void handleMessageGameShouldHideUserProgress() {
        hideProgressView();
    }

    private void handleMessageGameWaitingForClientsReady() {

        hideGameArcMenu();
        hideExpandBoardButton();
        hidePlayerLabels();
        hideScoresView();
        hideEncheres();
        hideTableChatView();
        hideBackToGameView(false);
        hidePlayersReady(false);

        // show center label
        showCenterLabel(1, getString(R.string.waitingforclientstext), GlobalVariables.getInstance().gBigTextSize, Color.WHITE, R.drawable.centerlabelyellow);
    }

    private void handleMessageGameWaitingForServerReady() {

        hideGameArcMenu();
        hideExpandBoardButton();
        hidePlayerLabels();
        hideScoresView();
        hideEncheres();
        hideTableChatView();
        hideBackToGameView(false);
        hidePlayersReady(false);

        // show center label
        showCenterLabel(1, getString(R.string.waitingforservertext), GlobalVariables.getInstance().gBigTextSize, Color.WHITE, R.drawable.centerlabelyellow);
    }

    private void handleMessageGameResumeForNextDonnne() {
        hideCenterLabel();
        showPlayerLabels();
        showScoresView();
    }

    private void handleMessageGameWaitingForNextDonnne() {
        showCenterLabel(1, getString(R.string.waitingfornextdonnetext), GlobalVariables.getInstance().gBigTextSize, Color.WHITE, R.drawable.centerlabelred);
    }

    private void handleMessageGameResumeForDuplicateNextDonne() {
        handleMessageGameDidBegin();
    }

    private void handleMessageGameShouldDealCards() {

        // stop all timers
        stopLeJournalierTimer();
        stopZoomTimer();
        stopHelpTimer();
        stopBounceCardTimer();

        // remove all cards
        View mainView = getView();

        if (mainView != null) {
            CardsLayout cardsLayout = (CardsLayout)mainView.findViewById(R.id.cardsLayout);
            // All card views are cleared here; afterDealCards rebuilds the full 78-card deck, and
            // without this the views would pile up donne after donne.
            cardsLayout.removeAllViews();
        }

        // hide UI elements
        hideEncheres();
        hideEncheresBoard(false);
        hideChelemBoard(false);
        hideAppelRoiBoard(false);
        hidePoigneesBoard(false);
        hideReviewChienButton();
        hidePliPrecedentButton();
        hideAcceptEcartButton(false);
        hideSelectPoigneeButtons(false);
        hidePreneurIndicator();
        hideRoiAppeleIndicator();
        hideAssistanceButton();
        hideHelpLabel();
        hideCenterLabel();

        // Reset gyro angles
        mGyroX = 0.0f;
        mGyroY = 0.0f;

        // disable page 0 on the boardDrawerLayout
        if (getView() != null) {
            BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
            boardDrawerLayout.enablePage(0, false);
        }

        // show the center label indicating the current donne only for single player game
        if (GlobalVariables.getInstance().gGameManager.isSinglePlayerGame() == true &&  mNewDonneShowCenterLabel == true) {
            showCenterLabel(2, String.format(getString(R.string.currentdonne_text), GlobalVariables.getInstance().gGameManager.getPartie().donnesCount(), GlobalVariables.getInstance().gGameManager.getNumOfDonnesInPartie()), GlobalVariables.getInstance().gVeryBigTextSize, Color.WHITE, R.drawable.centerlabelyellow);
            mNewDonneShowCenterLabel = false;

            // start a timer to show the center label for 1.6 sec
            mAfterDealCardsCountDownTimer = new CountDownTimer(1600, 1600) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // Clear the field before dealing so the timer is not seen as pending once it
                    // has run.
                    mAfterDealCardsCountDownTimer = null;
                    afterDealCards();
                }
            }.start();
        } else {
            afterDealCards();
        }
    }

    private void afterDealCards() {

        View mainView = getView();

        // The fragment may have lost its view while the timer ran; dealing is dropped then.
        if (mainView == null) {
            return;
        }

        CardsLayout cardsLayout = (CardsLayout)mainView.findViewById(R.id.cardsLayout);

        GlobalVariables.getInstance().gGameManager.getDonneurPosition();

        // dealing duration.
        long dealingDuration = 200;
        switch (GlobalVariables.getInstance().gGameManager.getGameSpeed()) {
            case GAMESPEED_FAST:
                dealingDuration = 100;
                break;
            case GAMESPEED_REMOTE_DUPLICATE:
            case GAMESPEED_REMOTE_DIFFERE:
                dealingDuration = 0;
                break;
        }

        if (GameSettings.getInstance(null).mAnimateCards == false) {
            dealingDuration = 0;
        }

        // load all cardLayouts
        for (int n = 0; n < 78; n++) {
            CardLayout cardLayout = new CardLayout(mMainActivity);
            cardLayout.setCard(GlobalVariables.getInstance().gGameManager.getDeck().cardAtIndex(n));

            cardsLayout.addView(cardLayout, new ViewGroup.LayoutParams(GlobalVariables.getInstance().gCardWidth, GlobalVariables.getInstance().gCardHeight));
            // Layout is forced at once so setX/setY and the animations below act on a sized view
            // before the next layout pass.
            cardLayout.layout(0, 0, GlobalVariables.getInstance().gCardWidth, GlobalVariables.getInstance().gCardHeight);
        }

        // Count the south cards hidden on the felt and the chien cards
        int numOfSouthCardOnFeltPlayerHidden = 0;
        int numOfChienCards = 0;

        int nbChildren = cardsLayout.getChildCount();
        for (int j = 0; j < nbChildren; j++) {
            CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(j);

            if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_PLAYER_HIDDEN && cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
                ++numOfSouthCardOnFeltPlayerHidden;
            }
            if (cardLayout.getCard().getPosition() != Card.CardPosition.CARDPOSITION_ONFELT_PLAYER_HIDDEN) {
                ++numOfChienCards;
            }
        }

        // Calc the south card scale factor for the screen rectangle
        RectF screenRect = new RectF(0.0f, 0.0f, GlobalVariables.getInstance().gScreenWidthPixels, GlobalVariables.getInstance().gScreenHeightPixels);
        // The south hand scale must be computed for the screen before the south layout helpers
        // below are called.
        CardLayout.calcCardInSouthPlayerHandScaleFactor(screenRect, 0);

        // Define the interpolator
        AdditiveAnimator animator = new AdditiveAnimator().withLayer();
        animator.setInterpolator(new DecelerateInterpolator());

        // delay between each card
        long cardAnimationDelay = 0;
        // A 40 ms gap between cards gives the dealing one-by-one effect; it is 0 when card
        // animation is off.
        if (GameSettings.getInstance(null).mAnimateCards == true) {
            cardAnimationDelay = 40;
        }

        int numOfChienCardsIndex = 0;
        int numOfSouthLeftPlayerHandCardIndex = 0;

        for (int j = 0; j < nbChildren; j++) {
            CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(j);

            if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_PLAYER_HIDDEN) {
                Player.PlayerPosition playerPosition = cardLayout.getCard().getPlayerPosition();

                // Cards for the other players only slide face down to their hand; south and chien
                // cards are first placed at a start spot and then expanded face up or face down.
                if (playerPosition != Player.PlayerPosition.PLAYERPOSITION_SOUTH) {

                    // load the card back
                    cardLayout.loadBack();

                    // animate the cards to the player hand (radians to degrees)
                    PointF dealingPosition = cardLayout.positionDealingMoveToPlayerHand(playerPosition);
                    float dealingAngle = cardLayout.angleDealingMoveToPlayerHand(playerPosition);
                    float dealingScale = cardLayout.scaleDealingMoveToPlayerHand(playerPosition);
                    animator = animator.target(cardLayout)
                            .x(dealingPosition.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                            .y(dealingPosition.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                            .rotation(dealingAngle * 57.295776f)
                            .scale(dealingScale)
                            .setDuration(dealingDuration);
                } else {

                    // get the face of the current card from its value
                    cardLayout.loadFront();

                    // South cards start in a left stack and then spread to their slot; the running
                    // index gives each card its place among the south cards.
                    PointF dealingPosition = cardLayout.positionDealingMoveLeftPlayerHand(playerPosition, numOfSouthCardOnFeltPlayerHidden, mGyroX, mGyroY);
                    float dealingAngle = cardLayout.angleDealingMoveLeftPlayerHand(playerPosition, numOfSouthCardOnFeltPlayerHidden);
                    float dealingScale = cardLayout.scaleDealingMoveLeftPlayerHand(playerPosition, numOfSouthCardOnFeltPlayerHidden);
                    cardLayout.setX(dealingPosition.x - GlobalVariables.getInstance().gCardWidth / 2.0f);
                    cardLayout.setY(dealingPosition.y - GlobalVariables.getInstance().gCardHeight / 2.0f);
                    cardLayout.setRotation(dealingAngle * 57.295776f);
                    cardLayout.setScaleX(dealingScale);
                    cardLayout.setScaleY(dealingScale);
                    cardLayout.setVisibility(View.VISIBLE);

                    PointF expandPosition = cardLayout.positionDealingExpandPlayerHand(playerPosition, numOfSouthLeftPlayerHandCardIndex, numOfSouthCardOnFeltPlayerHidden, mGyroX, mGyroY);
                    float expandAngle = cardLayout.angleDealingExpandPlayerHand(playerPosition);
                    float expandScale = cardLayout.scaleDealingExpandPlayerHand(playerPosition);
                    animator = animator.target(cardLayout)
                            .x(expandPosition.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                            .y(expandPosition.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                            .rotation(expandAngle * 57.295776f)
                            .scale(expandScale)
                            .setDuration(dealingDuration)
                            .thenWithDelay(cardAnimationDelay);

                    numOfSouthLeftPlayerHandCardIndex++;
                }
            } else {

                // load the card back
                cardLayout.loadBack();

                // move to the dealing place
                PointF dealingPosition = cardLayout.positionDealingToChien();
                float dealingAngle = cardLayout.angleDealingToChien();
                float dealingScale = cardLayout.scaleDealingToChien();
                cardLayout.setX(dealingPosition.x - GlobalVariables.getInstance().gCardWidth / 2.0f);
                cardLayout.setY(dealingPosition.y - GlobalVariables.getInstance().gCardHeight / 2.0f);
                cardLayout.setRotation(dealingAngle * 57.295776f);
                cardLayout.setScaleX(dealingScale);
                cardLayout.setScaleY(dealingScale);
                cardLayout.setVisibility(View.VISIBLE);

                // animate to the expand position
                PointF expandPosition = cardLayout.positionDealingExpandChien(true, numOfChienCardsIndex, numOfChienCards);
                float expandAngle = cardLayout.angleDealingExpandChien();
                float expandScale = cardLayout.scaleDealingExpandChien();
                animator = animator.target(cardLayout)
                        .x(expandPosition.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                        .y(expandPosition.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                        .rotation(expandAngle * 57.295776f)
                        .scale(expandScale)
                        .setDuration(dealingDuration)
                        .thenWithDelay(cardAnimationDelay);

                numOfChienCardsIndex++;
            }
        }

        // Start all animations that was setup
        animator.start();

        // The cards hidden on the felt are now in the player hand
        for (int j = 0; j < nbChildren; j++) {
            CardLayout cardLayout = (CardLayout)cardsLayout.getChildAt(j);

            if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_PLAYER_HIDDEN) {
                cardLayout.getCard().setPosition(Card.CardPosition.CARDPOSITION_INPLAYERHAND);
            }
        }

        // send delayed message to start the next step
        GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessageDelayed(128, cardAnimationDelay + dealingDuration);
    }

    private void handleMessageGameShouldShowEntameur(Message msg) {
        showEntameurIndicator(Player.PlayerPosition.getPlayerPosition(msg.getData().getInt("playerPositionKey")), Player.PlayerPosition.getPlayerPosition(msg.getData().getInt("preneurPositionKey")));
    }

    // -----------------------------------------------------------------------------------------------------------------------------
    //endregion
}
