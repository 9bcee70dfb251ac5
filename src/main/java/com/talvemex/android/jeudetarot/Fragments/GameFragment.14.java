package com.talvemex.android.jeudetarot.Fragments;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import at.wirecube.additiveanimations.additive_animator.AdditiveAnimator;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.talvemex.android.jeudetarot.Activities.MainActivity;
import com.talvemex.android.jeudetarot.Game.Card;
import com.talvemex.android.jeudetarot.Game.Donne;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.Game.GameManager;
import com.talvemex.android.jeudetarot.Game.GameShouldBounceCardsParams;
import com.talvemex.android.jeudetarot.Game.GameShouldShowPliPrecedentButtonParams;
import com.talvemex.android.jeudetarot.Game.GameShouldShowReviewChienButtonParams;
import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Language;
import com.talvemex.android.jeudetarot.Views.BoardDrawerLayout;
import com.talvemex.android.jeudetarot.Views.CardLayout;
import com.talvemex.android.jeudetarot.Views.CardsLayout;

/**
 * Screen for one game: reacts to game-manager messages by moving, showing and hiding card views
 * and board controls. The fixed-size arrays hold copies of message data so the buttons can redraw
 * them later.
 */
public class GameFragment extends Fragment implements View.OnClickListener {

    private MainActivity mMainActivity = null;
    private boolean mVisible = false;

    private float mGyroX = 0.0f;
    private float mGyroY = 0.0f;

    private int mCurrentDonneInPartie = 0;
    private boolean mNewDonneShowCenterLabel = true;
    private boolean mDisplayAds = true;
    private InterstitialAd mInterstitialAd = null;
    private boolean mRequestWatchAdActive = false;

    private int [] mBounceCards;
    private Player.PlayerPosition mBounceCardPlayerPosition;
    private int  mNumOfBounceCards;

    private boolean[] mPoigneeSelectCards;

    private int [] mReviewChienCards;
    private int  mNumOfCardsInChienPliPrecedent;

    private int [] mPliPrecedentCards;
    private Player.PlayerPosition [] mPliPrecedentPositions;
    private int mPliPrecedentFirstPlayer;
    private int  mNumOfPlayersPliPrecedent;

    /**
     * Hides the poignee buttons and returns every south trump (value 21 or less) to its plain hand
     * slot, clearing its selection. Cards above 21 keep their place but still count toward the
     * slot index.
     */
    private void handleMessageGameShouldHideSelectPoigneeButtons() {
        hideSelectPoigneeButtons(true);
        if (getView() != null) {
            long duration = GameSettings.getInstance(null).mAnimateCards ? 200 : 0;
            CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
            AdditiveAnimator additiveAnimator = new AdditiveAnimator().withLayer();
            boolean moving = false;
            // cardIndex counts every south hand card, not just trumps, so each trump is placed at
            // its real slot among numOfCardsInHand.
            int cardIndex = 0;
            int numOfCardsInHand = 0;
            // A first pass counts the south hand because the slot layout needs the total before
            // any card is placed.
            int childCount = cardsLayout.getChildCount();
            for (int a = 0; a < childCount; a++) {
                CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(a);
                if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                        cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
                    numOfCardsInHand += 1;
                }
            }
            for (int a = 0; a < childCount; a++) {
                CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(a);
                if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                        cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
                    if (cardLayout.getCard().getValue() <= 21) {
                        PointF pt = cardLayout.positionSelectPoigneeInPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH, cardIndex, numOfCardsInHand, false, mGyroX, mGyroY);
                        float angle = cardLayout.angleSelectPoigneeInPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                        float scale = cardLayout.scaleSelectPoigneeInPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                        moving = true;
                        // The animator moves the card's top-left corner, so half the card size is
                        // taken from the centre point. The angle arrives in radians and is turned
                        // into degrees, e.g. PI/6 gives 30.
                        additiveAnimator = (AdditiveAnimator) additiveAnimator.target(cardLayout)
                                .x(pt.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                                .y(pt.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                                .rotation((float) (angle * 180 / Math.PI))
                                .scale(scale);
                        additiveAnimator.setDuration(duration);
                        cardLayout.getCard().setSelected(false);
                    }
                    cardIndex += 1;
                }
            }
            // start() is called only when at least one trump was targeted, so a hand with no
            // trumps triggers no empty animation.
            if (moving) {
                additiveAnimator.start();
            }
        }
    }

    /**
     * Ends a donne: stores its index in the partie, hides every in-play control, may speak the
     * result, opens the score board and then may show an interstitial ad.
     */
    private void handleMessageGameShouldDisplayDonneResults(Message msg) {
        mCurrentDonneInPartie = msg.getData().getInt("currentDonneInPartieKey");
        // The next donne will show its centre label again.
        mNewDonneShowCenterLabel = true;

        hideBackToGameView(true);
        hidePlayersReady(false);
        hideReviewChienButton();
        hidePliPrecedentButton();
        hideEncheresBoard(false);
        hideEncheres();
        hideChelemBoard(false);
        hideAppelRoiBoard(false);
        hidePoigneesBoard(false);
        hideAcceptEcartButton(false);
        hideSelectPoigneeButtons(false);
        hideHelpLabel();
        hideAssistanceButton();
        hideContinueButton();

        // The result is spoken only when the screen is visible, sounds and announcements are both
        // on, the language is French and the last donne has a preneur (-1 means none).
        if (mVisible && GameSettings.getInstance(null).mPlaySounds && GameSettings.getInstance(null).mPlayAnnonces) {
            String str = null;
            Donne donne =  GlobalVariables.getInstance().gGameManager.getPartie().lastDonne();
            if (donne != null && donne.getPreneur() != -1) {
                if (GlobalVariables.getInstance().gLanguage == Language.FRENCH) {
                    // Board score index 0 against index 1 of the preneur decides success. A tie
                    // counts as won by 0 points; otherwise diff is the positive gap, e.g. 56 and
                    // 41 give "réussi de 15 points".
                    if (donne.getPlayerBoardScore(donne.getPreneur(), 0) >=
                            donne.getPlayerBoardScore(donne.getPreneur(), 1)) {
                        int diff = donne.getPlayerBoardScore(donne.getPreneur(), 0) -
                                donne.getPlayerBoardScore(donne.getPreneur(), 1);
                        str = String.format("Le contrat a été réussi de %d points", diff);
                    } else {
                        int diff = donne.getPlayerBoardScore(donne.getPreneur(), 1) -
                                donne.getPlayerBoardScore(donne.getPreneur(), 0);
                        str = String.format("Le contrat a été chuté de %d points", diff);
                    }
                }
            }
            if (str != null) {
                textToSpeech(str);
            }
        }

        if (getView() != null) {
            BoardDrawerLayout boardDrawerLayout = getView().findViewById(R.id.boardDrawerLayout);
            // Modes 1 and the default also refresh the score view first. Modes 5, 6, 7, 10 and 12
            // hide the room players ticker instead. Every branch then opens the drawer if needed,
            // reloads the partie and shows page 0.
            switch (GlobalVariables.getInstance().gGameManager.getGameMode()) {
                case 1:
                    handleMessageGameShouldShowScores(null);
                    if (!boardDrawerLayout.isExpanded()) {
                        boardDrawerLayout.show();
                    }
                    boardDrawerLayout.updatePartie(mCurrentDonneInPartie);
                    boardDrawerLayout.enablePage(0, true);
                    boardDrawerLayout.setPage(0);
                    break;
                case 10:
                    boardDrawerLayout.hideRoomPlayersScrollingTicker();
                    if (!boardDrawerLayout.isExpanded()) {
                        boardDrawerLayout.show();
                    }
                    boardDrawerLayout.updatePartie(mCurrentDonneInPartie);
                    boardDrawerLayout.enablePage(0, true);
                    boardDrawerLayout.setPage(0);
                    break;
                case 12:
                    boardDrawerLayout.hideRoomPlayersScrollingTicker();
                    if (!boardDrawerLayout.isExpanded()) {
                        boardDrawerLayout.show();
                    }
                    boardDrawerLayout.updatePartie(mCurrentDonneInPartie);
                    boardDrawerLayout.enablePage(0, true);
                    boardDrawerLayout.setPage(0);
                    break;
                case 6:
                case 7:
                    boardDrawerLayout.hideRoomPlayersScrollingTicker();
                    if (!boardDrawerLayout.isExpanded()) {
                        boardDrawerLayout.show();
                    }
                    boardDrawerLayout.updatePartie(mCurrentDonneInPartie);
                    boardDrawerLayout.enablePage(0, true);
                    boardDrawerLayout.setPage(0);
                    break;
                case 5:
                    boardDrawerLayout.hideRoomPlayersScrollingTicker();
                    if (!boardDrawerLayout.isExpanded()) {
                        boardDrawerLayout.show();
                    }
                    boardDrawerLayout.updatePartie(mCurrentDonneInPartie);
                    boardDrawerLayout.enablePage(0, true);
                    boardDrawerLayout.setPage(0);
                    break;
                default:
                    handleMessageGameShouldShowScores(null);
                    if (!boardDrawerLayout.isExpanded()) {
                        boardDrawerLayout.show();
                    }
                    boardDrawerLayout.updatePartie(mCurrentDonneInPartie);
                    boardDrawerLayout.enablePage(0, true);
                    boardDrawerLayout.setPage(0);
                    break;
            }
            // In test mode the board is closed again at once, and a server whose partie is not yet
            // finished asks for the game state so the next donne goes on without waiting.
            if (GlobalVariables.getInstance().TESTMODE) {
                if (boardDrawerLayout.isExpanded()) {
                    boardDrawerLayout.hide();
                }
                if (GlobalVariables.getInstance().gGameManager.isServer()
                        && GlobalVariables.getInstance().gGameManager.getPartie() != null
                        && !GlobalVariables.getInstance().gGameManager.getPartie().getPlayed()) {
                    GlobalVariables.getInstance().gGameManager.getGameState();
                }
            }
        }

        // The ad counter goes up on every finished donne when ads are on. The ad itself is shown
        // only if one is loaded, requests are allowed and no watch-ad request is running.
        if (mDisplayAds) {
            GameSettings.getInstance(mMainActivity).incLastAd(mMainActivity);
            if (mInterstitialAd != null && GameSettings.getInstance(null).mCanRequestAds && !mRequestWatchAdActive) {
                mInterstitialAd.show(mMainActivity);
            }
        }
    }

    private void handleMessageGameShouldHideReviewChienButton() {
        hideReviewChienButton();
    }

    /**
     * Copies the chien cards out of the message before showing the button, which reads them later.
     * params.mNumOfCards must not be larger than mReviewChienCards.
     */
    private void handleMessageGameShouldShowReviewChienButton(Message msg) {
        GameShouldShowReviewChienButtonParams params = (GameShouldShowReviewChienButtonParams)msg.obj;
        mNumOfCardsInChienPliPrecedent = params.mNumOfCards;
        for (int i = 0; i < params.mNumOfCards; i++) {
            mReviewChienCards[i] = params.mCards[i];
        }
        showReviewChienButton();
    }

    private void handleMessageGameShouldHidePliPrecedentButton() {
        hidePliPrecedentButton();
    }

    /**
     * Keeps the last trick's cards, their seats and the first player for the previous-trick
     * button. mNumOfPlayers must fit both arrays.
     */
    private void handleMessageGameShouldShowPliPrecedentButton(Message msg) {
        GameShouldShowPliPrecedentButtonParams params = (GameShouldShowPliPrecedentButtonParams)msg.obj;
        mPliPrecedentFirstPlayer = params.mFirstPlayer;
        for (int i = 0; i < params.mNumOfPlayers; i++) {
            mPliPrecedentCards[i] = params.mCards[i];
            mPliPrecedentPositions[i] = params.mPositions[i];
        }
        mNumOfPlayersPliPrecedent = params.mNumOfPlayers;
        showPliPrecedentButton();
    }

    /**
     * Hides every card view and puts each card back in the deck state so later layout passes skip
     * it.
     */
    private void handleMessageGameShouldHideAllCards() {
        if (getView() != null) {
            CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
            int childCount = cardsLayout.getChildCount();
            for (int a = 0; a < childCount; a++) {
                CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(a);
                cardLayout.setVisibility(View.INVISIBLE);
                cardLayout.getCard().setPosition(Card.CardPosition.CARDPOSITION_INDECK);
            }
        }
    }

    /**
     * Rebuilds the table from the deck state, for example after the view is recreated. All 78 card
     * views are made again, sent to the place their card state names, then spread into hand,
     * chien, ecart and poignee rows.
     */
    private void handleMessageGameShouldRedealCards(Message msg) {
        int numOfCardsInEcart = msg.getData().getInt("numOfCardsInEcartKey");
        GameManager.GameState gameState = GameManager.GameState.getGameState(msg.getData().getInt("gameStateKey"));
        int numOfPlayers = msg.getData().getInt("numOfPlayersKey");
        if (getView() != null) {
            CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
            // Old views are removed first so the loop below never holds two views for one card.
            cardsLayout.removeAllViews();
            for (int a = 0; a < 78; a++) {
                CardLayout cardLayout = new CardLayout(mMainActivity);
                cardLayout.setCard(GlobalVariables.getInstance().gGameManager.getDeck().cardAtIndex(a));
                cardsLayout.addView(cardLayout, new ViewGroup.LayoutParams(
                        GlobalVariables.getInstance().gCardWidth, GlobalVariables.getInstance().gCardHeight));
                // An explicit layout gives each new view its size at once, so the moves below have
                // real bounds to work with.
                cardLayout.layout(0, 0, GlobalVariables.getInstance().gCardWidth, GlobalVariables.getInstance().gCardHeight);
            }
            int numOfCardsInChien = 0;
            int numOfShownPoigneeCards = 0;
            int numOfCardsInPlayerHand = 0;
            int childCount = cardsLayout.getChildCount();
            // The counts must be final before any card is placed, because every row is spaced by
            // its total. South's ecart-in-progress cards count as hand cards because they still
            // take a hand slot.
            for (int a = 0; a < childCount; a++) {
                CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(a);
                if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                        cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
                    numOfCardsInPlayerHand += 1;
                } else if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_CHIEN ||
                        cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN) {
                    numOfCardsInChien += 1;
                } else if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) &&
                        (cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH)) {
                    numOfCardsInPlayerHand += 1;
                } else if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_SHOWPOIGNEE) {
                    numOfShownPoigneeCards += 1;
                }
            }
            for (int a = 0; a < childCount; a++) {
                CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(a);
                switch (cardLayout.getCard().getPosition()) {
                    case CARDPOSITION_INPLAYERHAND:
                        if (cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
                            cardLayout.loadFront();
                            // South cards are shown face up and turned toward the player; other
                            // seats get backs only.
                            cardLayout.moveDealingMoveLeftPlayerHand(cardLayout.getCard().getPlayerPosition(), numOfCardsInPlayerHand, mGyroX, mGyroY);
                            cardLayout.moveDealingTurnOverForPosition(cardLayout.getCard().getPlayerPosition());
                        } else {
                            cardLayout.loadBack();
                            cardLayout.moveDealingMoveToPlayerHand(cardLayout.getCard().getPlayerPosition());
                        }
                        break;
                    case CARDPOSITION_ONFELT_CHIEN_HIDDEN:
                        cardLayout.loadBack();
                        cardLayout.moveDealingToChien();
                        break;
                    case CARDPOSITION_ONFELT_CHIEN:
                    case CARDPOSITION_ONFELT_ECARTINPROGRESS:
                        cardLayout.loadFront();
                        cardLayout.moveDealingToChien();
                        break;
                    case CARDPOSITION_ONFELT_ECART:
                        cardLayout.loadBack();
                        cardLayout.moveChienToPlayerPosition(cardLayout.getCard().getPlayerPosition());
                        break;
                    case CARDPOSITION_ONFELT_SHOWPOIGNEE:
                        cardLayout.loadFront();
                        cardLayout.moveShowPoigneeOnFelt();
                        break;
                    case CARDPOSITION_ONFELT_PLAYER:
                        cardLayout.loadFront();
                        cardLayout.moveCardToPlayPosition(cardLayout.getCard().getPlayerPosition(), null, numOfPlayers);
                        break;
                    case CARDPOSITION_ONFELT_PLAYERLEVEE:
                        cardLayout.loadBack();
                        cardLayout.moveCardToPlayerLeveePosition(cardLayout.getCard().getPlayerPosition());
                        break;
                }
            }
            // While the ecart is being chosen, cards that came from the chien get the chien marker
            // again, and hand and ecart views are sorted before the spreading pass.
            switch (gameState) {
                case SelectEcartWaitSelection:
                    for (int a = 0; a < childCount; a++) {
                        CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(a);
                        if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND ||
                                cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) {
                            if (cardLayout.getCard().getInChien()) {
                                cardLayout.showChienAtPlayerPosition(0);
                            }
                        }
                    }
                    sortDonneEtEcartCardViews();
                    break;
                case HandlePoigneeWaitSelection:
                    showSelectPoigneeButtons(false);
                    break;
                default:
                    break;
            }
            // Chien cards and ecart-in-progress cards share the same index
            int chienIndex = 0;
            int shownPoigneeIndex = 0;
            int playerCardIndex = 0;
            for (int a = 0; a < childCount; a++) {
                CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(a);
                switch (cardLayout.getCard().getPosition()) {
                    case CARDPOSITION_INPLAYERHAND:
                        if (cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
                            boolean isSelected = false;
                            switch (gameState) {
                                case HandlePoigneeWaitSelection:
                                    if (cardLayout.getCard().getValue() <= 21) {
                                        // The saved poignee choice is indexed by card value, so
                                        // only values 0 to 21 are looked up; cards above 21 are
                                        // drawn unselected.
                                        isSelected = mPoigneeSelectCards[cardLayout.getCard().getValue()];
                                        cardLayout.getCard().setSelected(isSelected);
                                    }
                                    break;
                            }
                            cardLayout.animateExpandPlayerHand(cardLayout.getCard().getPlayerPosition(), playerCardIndex++,
                                    numOfCardsInPlayerHand, isSelected, false, 0, mGyroX, mGyroY);
                        }
                        break;
                    case CARDPOSITION_ONFELT_CHIEN_HIDDEN:
                    case CARDPOSITION_ONFELT_CHIEN:
                        // The 200 is passed through to the chien spread animation; the last
                        // argument here and in the other spreads is 0.
                        cardLayout.animateExpandChienCard(chienIndex++, numOfCardsInChien, 200, 0);
                        break;
                    case CARDPOSITION_ONFELT_SHOWPOIGNEE:
                        cardLayout.animateShowPoigneeOnFelt(shownPoigneeIndex, numOfShownPoigneeCards, 0);
                        // A south card shown in a poignee still takes a slot in south's hand
                        // count, so the hand index moves past it.
                        if (cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
                            playerCardIndex += 1;
                        }
                        shownPoigneeIndex += 1;
                        break;
                    case CARDPOSITION_ONFELT_ECARTINPROGRESS:
                        // Ecart-in-progress cards are spread out of numOfCardsInEcart from the
                        // message, not from the local count, and they also take a south hand slot.
                        cardLayout.animateExpandEcartInProgress(chienIndex++, numOfCardsInEcart, 0);
                        playerCardIndex += 1;
                        break;
                }
            }
            // The poignee buttons are shown a second time after the selection states are set, so
            // they match the cards just selected.
            switch (gameState) {
                case HandlePoigneeWaitSelection:
                    showSelectPoigneeButtons(false);
                    break;
            }
        }
    }

    private void handleMessageGameShouldHideHelpMessage(Message msg) {
        hideHelpLabel();
    }

    /**
     * Shows the help text for the given seat. When south must play a card, the south hand scale is
     * worked out again from the full screen and the hand size.
     */
    private void handleMessageGameShouldDisplayHelpMessage(Message msg) {
        GameConsts.HelpMessage helpMessage =
                GameConsts.HelpMessage.getHelpMessage(msg.getData().getInt("helpMessageKey"));
        Player.PlayerPosition playerPosition =
                Player.PlayerPosition.getPlayerPosition(msg.getData().getInt("playerPositionKey"));
        showHelpLabel(helpMessage, 0, playerPosition, false);
        if (helpMessage == GameConsts.HelpMessage.PlayCard && playerPosition == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
            if (getView() != null) {
                CardsLayout cardsLayout = getView().findViewById(R.id.cardsLayout);
                int childCount = cardsLayout.getChildCount();
                int numOfCardsInHand = 0;
                for (int a = 0; a < childCount; a++) {
                    CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(a);
                    if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                            cardLayout.getCard().getPlayerPosition() == playerPosition) {
                        numOfCardsInHand += 1;
                    }
                }
                CardLayout.calcCardInSouthPlayerHandScaleFactor(new RectF(0, 0,
                        GlobalVariables.getInstance().gScreenWidthPixels, GlobalVariables.getInstance().gScreenHeightPixels), numOfCardsInHand);
            }
        }
    }

    /**
     * Keeps the playable cards for the given seat and starts a 7000 ms timer to bounce them. With
     * a count of 0 nothing is copied, but the timer still starts.
     */
    private void handleMessageGameShouldBounceCards(Message msg) {
        GameShouldBounceCardsParams params = (GameShouldBounceCardsParams)msg.obj;
        mBounceCardPlayerPosition = params.mPlayerPosition;
        mNumOfBounceCards = params.mNumOfPlayableCards;
        if (mNumOfBounceCards > 0) {
            for (int i = 0; i < mNumOfBounceCards; i++) {
                mBounceCards[i] = params.mCards[i];
            }
        }
        startBounceCardTimer(7000);
    }
}
