package com.talvemex.android.jeudetarot.Fragments;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import at.wirecube.additiveanimations.additive_animator.AdditiveAnimator;
import com.talvemex.android.jeudetarot.Game.Card;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.Game.GameShouldSelectCardsParams;
import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateNewTournament;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSTable;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Language;
import com.talvemex.android.jeudetarot.Views.BoardDrawerLayout;
import com.talvemex.android.jeudetarot.Views.CardLayout;
import com.talvemex.android.jeudetarot.Views.CardsLayout;
import com.talvemex.android.jeudetarot.Views.CenterLabel;
import com.talvemex.android.jeudetarot.Views.DonneScoresView;
import com.talvemex.android.jeudetarot.Views.TableChatLayout;

public class GameFragment extends Fragment implements View.OnClickListener {
    private int[] mBounceCards;
    private CountDownTimer mDelayedQuitTimer;
    private long mLeJournalierStartSecs;
    private GSPacketDuplicateNewTournament mLeJournalierNewTournamentPacket;
    private GSTable mLocalTable;
    private GSTable mLocalTableRemoteDonnesLibres;
    private int mNumOfBounceCards;
    private Player.PlayerPosition mBounceCardPlayerPosition;
    private Card.CardPosition mStartZoomingNeighbouringCardsCardPosition;
    private Player.PlayerPosition mStartZoomingNeighbouringCardsPlayerPosition;
    private int mZoomingNeighbouringCardsHoverCard;
    private boolean mZoomingCard;
    private boolean mGlobalServerConnected;
    private String mScrollingTickerText;
    private float mGyroX;
    private float mGyroY;
    private boolean mVisible = false;


    private void handleMessageGameShouldSelectCards(Message msg) {
        CardLayout cardLayout;
        GameShouldSelectCardsParams params = (GameShouldSelectCardsParams) msg.obj;
        if (getView() != null) {
            // A zero duration makes the moves instant when card animation is turned off in
            // settings.
            long animationDuration = (GameSettings.getInstance(null).mAnimateCards) ? 200 : 0;
            CardsLayout cardsLayout = (CardsLayout) getView().findViewById(R.id.cardsLayout);
            // First pass counts only South's hand cards; that count is passed as the hand size to
            // the layout calls below even when params.mPlayerPosition is another seat.
            int numOfCards = cardsLayout.getChildCount();
            int indexPlayer = 0;
            int numOfCardsInPlayerHand = 0;
            while (indexPlayer < numOfCards) {
                cardLayout = (CardLayout) cardsLayout.getChildAt(indexPlayer);
                if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                        cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
                    numOfCardsInPlayerHand++;
                }
                indexPlayer++;
            }
            boolean playAnimation = false;
            // All selected and deselected cards share one additive animator so they move together;
            // it is started once at the end only if at least one card was targeted.
            AdditiveAnimator animation = new AdditiveAnimator().withLayer();
            indexPlayer = 0;
            // cardIndex counts only the requested player's hand cards, so it is the card's slot in
            // the hand, not its child index in the layout.
            int cardIndex = 0;
            while (indexPlayer < numOfCards) {
                cardLayout = (CardLayout) cardsLayout.getChildAt(indexPlayer);
                if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                        cardLayout.getCard().getPlayerPosition() == params.mPlayerPosition) {
                    boolean select = false;
                    // Preselection happens only when the setting is on and there are playable
                    // cards; otherwise every hand card falls through to the deselected layout.
                    if (GameSettings.getInstance(null).mPreselectCards && params.mNumOfPlayableCards > 0) {
                        int cardIndex2 = 0;
                        while (cardIndex2 < params.mNumOfPlayableCards) {
                            // Only the first mNumOfPlayableCards entries of mCards are compared;
                            // the loop stops at the first match.
                            if (cardLayout.getCard().getValue() == params.mCards[cardIndex2]) {
                                cardLayout.getCard().setSelected(true);
                                PointF position = cardLayout.positionSelectPoigneeInPlayerHand(params.mPlayerPosition, cardIndex,
                                        numOfCardsInPlayerHand, true, mGyroX, mGyroY);
                                float rotation = cardLayout.angleSelectPoigneeInPlayerHand(params.mPlayerPosition);
                                float scale = cardLayout.scaleSelectPoigneeInPlayerHand(params.mPlayerPosition);
                                animation = animation.target(cardLayout)
                                        .x(position.x - (GlobalVariables.getInstance().gCardWidth / 2.0f))
                                        .y(position.y - (GlobalVariables.getInstance().gCardHeight / 2.0f))
                                        .rotation((rotation * 57.295776f))
                                        .scale(scale)
                                        .setDuration(animationDuration);
                                playAnimation = true;
                                select = true;
                                break;
                            } else {
                                cardIndex2++;
                            }
                        }
                    }
                    // Cards not found among the playable values are explicitly deselected so a
                    // previous preselection does not linger.
                    if (!select) {
                        cardLayout.getCard().setSelected(false);
                        PointF position = cardLayout.positionSelectPoigneeInPlayerHand(params.mPlayerPosition, cardIndex,
                                numOfCardsInPlayerHand, select, mGyroX, mGyroY);
                        float rotation = cardLayout.angleSelectPoigneeInPlayerHand(params.mPlayerPosition);
                        float scale = cardLayout.scaleSelectPoigneeInPlayerHand(params.mPlayerPosition);
                        animation = animation.target(cardLayout)
                                .x(position.x - (GlobalVariables.getInstance().gCardWidth / 2.0f))
                                .y(position.y - (GlobalVariables.getInstance().gCardHeight / 2.0f))
                                .rotation((rotation * 57.295776f))
                                .scale(scale)
                                .setDuration(animationDuration);
                        playAnimation = true;
                    }
                    cardIndex++;
                }
                indexPlayer++;
            }
            if (playAnimation) {
                animation.start();
            }
        }
    }


    private void handleMessageGameShouldDisplayDonnePoints(Message msg) {
        int attPoints = msg.getData().getInt("attPointsKey");
        int defPoints = msg.getData().getInt("defPointsKey");
        int attBouts = msg.getData().getInt("attBoutsKey");
        if (!(GlobalVariables.getInstance().gGameManager == null || getView() == null)) {
            DonneScoresView donneScoresView = (DonneScoresView) getView().findViewById(R.id.scoresView);
            if (donneScoresView.setPoints(attPoints, defPoints, attBouts, false)) {
                donneScoresView.requestLayout();
                donneScoresView.invalidate();
            }
        }
    }


    private void handleMessageGameShouldDisplayAlert(Message msg) {
        String alertTitle = msg.getData().getString("alertTitleKey");
        String alertMessage = msg.getData().getString("alertMessageKey");
        showAlert(alertTitle, alertMessage);
    }


    private void handleMessageGameShouldShowWinner(Message msg) {
        String winPlayerName = msg.getData().getString("winPlayerNameKey");
        boolean congrats = msg.getData().getBoolean("congratsKey");
        if (getView() != null) {
            CenterLabel centerLabel = (CenterLabel) getView().findViewById(R.id.centerLabel);
            // A null or empty name means no winner, which shows a different message.
            if (winPlayerName == null || winPlayerName.length() <= 0) {
                showCenterLabel(1, getResources().getString(R.string.nogamewinner_text),
                        GlobalVariables.getInstance().gBigTextSize, -1, R.drawable.centerlabelred);
            } else {
                showCenterLabel(1, String.format(getString(R.string.gamewinner_text), winPlayerName),
                        GlobalVariables.getInstance().gBigTextSize, -1, R.drawable.centerlabelred);
            }
            // The board buttons depend on whether a local table and a remote free-deals table are
            // known at this moment.
            boolean hasLocalTable = this.mLocalTable != null;
            boolean hasRemoteDonnesLibres = this.mLocalTableRemoteDonnesLibres != null;
            ((BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout)).enableButtons(hasLocalTable, hasRemoteDonnesLibres, false, false);
            // The spoken congratulation needs both sound and announcements enabled, the fragment
            // visible, and the French language; for other languages nothing is spoken.
            if (congrats && this.mVisible) {
                String message = null;
                if (GameSettings.getInstance(null).mPlaySounds && GameSettings.getInstance(null).mPlayAnnonces) {
                    if (GlobalVariables.getInstance().gLanguage == Language.FRENCH) {
                        message = "bravo";
                    }
                    if (message != null) {
                        textToSpeech(message);
                    }
                }
            }
            // Only single-player games offer a new-game button, and isServer is passed through to
            // it.
            if (GlobalVariables.getInstance().gGameManager.isSinglePlayerGame()) {
                showNouvellePartieButton(GlobalVariables.getInstance().gGameManager.isServer());
            } else {
                hideNouvellePartieButton();
            }
        }
    }


    private void handleMessageGameShouldQuit(Message msg) {
        final int msgQuitReason = msg.getData().getInt("quitReasonKey");
        final int delay = msg.getData().getInt("delayKey");
        // With a positive delay the quit runs once when the timer finishes (interval equals the
        // total, so onTick does nothing useful); zero or negative quits immediately. Both paths
        // stop the same sound and timers before finishing.
        if (delay > 0) {
            this.mDelayedQuitTimer = new CountDownTimer((long) delay, (long) delay) {
                @Override
                public void onTick(long millisUntilFinished) {

                }


                @Override
                public void onFinish() {
                    // Clearing the field first marks the delayed quit as done before the fragment
                    // finishes.
                    mDelayedQuitTimer = null;
                    if (GlobalVariables.getInstance().gDealingCardsSound != null &&
                            GlobalVariables.getInstance().gDealingCardsSound.isPlaying()) {
                        GlobalVariables.getInstance().gDealingCardsSound.stop();
                    }
                    stopLeJournalierTimer();
                    stopZoomTimer();
                    stopHelpTimer();
                    stopBounceCardTimer();
                    stopSessionIdleTimer();
                    finishWithResult(GameConsts.QuitReason.getQuitReason(msgQuitReason));
                }
            }.start();
        } else {
            if (GlobalVariables.getInstance().gDealingCardsSound != null && GlobalVariables.getInstance().gDealingCardsSound.isPlaying()) {
                GlobalVariables.getInstance().gDealingCardsSound.stop();
            }
            stopLeJournalierTimer();
            stopZoomTimer();
            stopHelpTimer();
            stopBounceCardTimer();
            stopSessionIdleTimer();
            finishWithResult(GameConsts.QuitReason.getQuitReason(msgQuitReason));
        }
    }


    private void handleMessageGameShouldAskForTapAction(Message msg) {
        GameConsts.HelpMessage message = GameConsts.HelpMessage.getHelpMessage(msg.getData().getInt("helpMessageKey"));
        Player.PlayerPosition playerPosition = Player.PlayerPosition.getPlayerPosition(msg.getData().getInt("playerPositionKey"));
        showHelpLabel(message, msg.getData().getLong("tempoKey"), playerPosition, msg.getData().getBoolean("forceTimerKey"));
    }


    private void handleMessageGameShouldPlayPoigneeSound() {
        if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gPoigneeSound != null) {
            GlobalVariables.getInstance().gPoigneeSound.start();
        }
    }


    private void handleMessageGameShouldPlayBonusSound() {
        if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gBonusSound != null) {
            GlobalVariables.getInstance().gBonusSound.start();
        }
    }


    private void handleMessageGameShouldPlayWarningSound() {
        if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gWarningSound != null) {
            GlobalVariables.getInstance().gWarningSound.start();
        }
    }


    private void handleMessageGameShouldPlayContratChuteSound() {
        blinkBackground(false);
    }


    private void handleMessageGameShouldVibrate() {
        vibrate();
    }


    private void handleMessageGameShouldShowAssistanceButton() {
        showAssistanceButton();
    }


    private void handleMessageGameShouldHideAssistanceButton() {
        hideAssistanceButton();
    }


    private void handleMessageZoomCards() {
        if (getView() != null) {
            stopBounceCardTimer();
            GlobalVariables globalVariables = GlobalVariables.getInstance();
            CardsLayout cardsLayout = (CardsLayout) getView().findViewById(R.id.cardsLayout);
            if (cardsLayout != null) {
                int numOfCards = cardsLayout.getChildCount();
                int indexPlayer;
                int targetCard;
                boolean playAnimation;
                int index;
                CardLayout cardLayout;
                // Zoom behaviour depends on where the zoom started: in a hand, in the ecart being
                // built, or a card played on the felt.
                if (this.mStartZoomingNeighbouringCardsCardPosition == Card.CardPosition.CARDPOSITION_INPLAYERHAND) {
                    // Count the player's cards (hand and ecart in progress) and find the hovered card's index
                    indexPlayer = 0;
                    targetCard = -1;
                    for (index = 0; index < numOfCards; index++) {
                        CardLayout cardLayout2 = (CardLayout) cardsLayout.getChildAt(index);
                        if (cardLayout2.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                                cardLayout2.getCard().getPlayerPosition() == this.mStartZoomingNeighbouringCardsPlayerPosition) {
                            // targetCard stays -1 when there is no hover card (-1) or it is not in
                            // this hand.
                            if (!(this.mZoomingNeighbouringCardsHoverCard == -1 ||
                                    cardLayout2.getCard().getValue() != this.mZoomingNeighbouringCardsHoverCard)) {
                                targetCard = indexPlayer;
                            }
                            indexPlayer++;
                        } else if (cardLayout2.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS &&
                                cardLayout2.getCard().getPlayerPosition() == this.mStartZoomingNeighbouringCardsPlayerPosition) {
                            indexPlayer++;
                        }
                    }
                    playAnimation = false;
                    AdditiveAnimator animation = new AdditiveAnimator().withLayer();
                    index = 0;
                    for (int index2 = 0; index2 < numOfCards; index2++) {
                        cardLayout = (CardLayout) cardsLayout.getChildAt(index2);
                        if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                                cardLayout.getCard().getPlayerPosition() == this.mStartZoomingNeighbouringCardsPlayerPosition) {
                            // The zoom factor depends on the distance from the hovered card, e.g.
                            // index 5 with target 3 gives a distance of 2.
                            float zoomFactor = neighbouringCardsZoomFactor(index - targetCard);
                            PointF position = cardLayout.positionZoomCardInPlayerHand(cardLayout.getCard().getPlayerPosition(), index,
                                    indexPlayer, targetCard, cardLayout.getCard().getSelected(), index == targetCard, this.mGyroX, this.mGyroY);
                            float scale = cardLayout.scaleZoomCardInPlayerHand(zoomFactor);
                            animation = animation.target(cardLayout)
                                    .x(position.x - (globalVariables.gCardWidth / 2.0f))
                                    .y(position.y - (globalVariables.gCardHeight / 2.0f))
                                    .scale(scale)
                                    .setDuration(80);
                            // index must advance for ecart cards too, matching the counting pass
                            // above, or hand positions shift.
                            index++;
                            playAnimation = true;
                        } else if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS &&
                                cardLayout.getCard().getPlayerPosition() == this.mStartZoomingNeighbouringCardsPlayerPosition) {
                            index++;
                        }
                    }
                    if (playAnimation) {
                        animation.start();
                    }
                } else if (this.mStartZoomingNeighbouringCardsCardPosition == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) {
                    // indexPlayer becomes the hovered card's slot among ecart cards, or stays -1
                    // if it is not there; targetCard is reused as a running counter.
                    indexPlayer = -1;
                    targetCard = 0;
                    for (index = 0; index < numOfCards; index++) {
                        cardLayout = (CardLayout) cardsLayout.getChildAt(index);
                        if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) {
                            if (cardLayout.getCard().getValue() == this.mZoomingNeighbouringCardsHoverCard) {
                                indexPlayer = targetCard;
                                break;
                            }
                            targetCard++;
                        }
                    }
                    AdditiveAnimator animation2 = new AdditiveAnimator().withLayer();
                    int indexInCards = 0;
                    playAnimation = false;
                    // Counter is reset so it again gives each ecart card's slot.
                    targetCard = 0;
                    while (indexInCards < numOfCards) {
                        CardLayout cardLayout3 = (CardLayout) cardsLayout.getChildAt(indexInCards);
                        if (cardLayout3.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) {
                            float scale2 = 1.0f;
                            // Without a hovered ecart card every card keeps a scale factor of 1.
                            if (indexPlayer != -1) {
                                scale2 = neighbouringCardsZoomFactor(targetCard - indexPlayer);
                            }
                            PointF position2 = cardLayout3.positionZoomEcartCardInProgress(targetCard,
                                    GlobalVariables.getInstance().gGameManager.getNumOfCardsInEcart(), indexPlayer,
                                    cardLayout3.getCard().getSelected());
                            float scale3 = cardLayout3.scaleZoomEcartCardInProgress(scale2);
                            animation2 = animation2.target(cardLayout3)
                                    .x(position2.x - (globalVariables.gCardWidth / 2.0f))
                                    .y(position2.y - (globalVariables.gCardHeight / 2.0f))
                                    .scale(scale3)
                                    .setDuration(80);
                            targetCard++;
                            playAnimation = true;
                        }
                        indexInCards++;
                    }
                    if (playAnimation) {
                        animation2.start();
                    }
                } else if (this.mStartZoomingNeighbouringCardsCardPosition == Card.CardPosition.CARDPOSITION_ONFELT_PLAYER) {
                    playAnimation = false;
                    AdditiveAnimator animation3 = new AdditiveAnimator().withLayer();
                    for (indexPlayer = 0; indexPlayer < numOfCards; indexPlayer++) {
                        CardLayout cardLayout4 = (CardLayout) cardsLayout.getChildAt(indexPlayer);
                        if (cardLayout4.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_PLAYER &&
                                cardLayout4.getCard().getValue() == this.mZoomingNeighbouringCardsHoverCard) {
                            // A played card on the felt has no neighbours, so only the hovered one
                            // is zoomed with the distance-zero factor.
                            float scale4 = cardLayout4.scaleZoomPlayedCardOnFelt(neighbouringCardsZoomFactor(0));
                            animation3 = animation3.target(cardLayout4)
                                    .scale(scale4)
                                    .setDuration(80);
                            playAnimation = true;
                            break;
                        }
                    }
                    if (playAnimation) {
                        animation3.start();
                    }
                }
            }
        }
    }


    private void handleMessageBounceCards() {
        // While a card is being zoomed bouncing is stopped instead of animated.
        if (this.mZoomingCard) {
            stopBounceCardTimer();
        } else if (getView() != null && this.mNumOfBounceCards > 0) {
            CardsLayout cardsLayout = (CardsLayout) getView().findViewById(R.id.cardsLayout);
            int numOfCards = cardsLayout.getChildCount();
            for (int index = 0; index < numOfCards; index++) {
                CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(index);
                if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                        cardLayout.getCard().getPlayerPosition() == this.mBounceCardPlayerPosition) {
                    int indexBounce = 0;
                    while (indexBounce < this.mNumOfBounceCards) {
                        // Only hand cards of mBounceCardPlayerPosition whose value appears in the
                        // first mNumOfBounceCards entries bounce.
                        if (cardLayout.getCard().getValue() == this.mBounceCards[indexBounce]) {
                            cardLayout.animateBounceCard(2500L, 6);
                            break;
                        } else {
                            indexBounce++;
                        }
                    }
                }
            }
        }
    }


    private void handleMessageLeJournalier() {
        stopLeJournalierTimer();
        // mLeJournalierStartSecs is counted down by 5000 per tick and divided by 1000 for the
        // ticker, so despite the name it holds milliseconds; e.g. 12000 becomes 7000 and the
        // ticker shows 7.
        if (this.mLeJournalierStartSecs > 5000) {
            this.mLeJournalierStartSecs -= 5000;
            this.mScrollingTickerText = leJournalierTickerText((int) (this.mLeJournalierStartSecs / 1000));
            if (getView() != null) {
                BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
                boardDrawerLayout.setRoomPlayersScrollingTickerText(this.mScrollingTickerText);
            }
            // The timer was stopped above and restarted here so ticks stay 5000 apart.
            startLeJournalierTimer(5000);
            return;
        }
        // Countdown reached 5000 or less: the ticker is cleared and hidden, the drawer collapsed,
        // and the stored new-tournament packet is forwarded to the game manager as message 145.
        this.mScrollingTickerText = null;
        if (getView() != null) {
            BoardDrawerLayout boardDrawerLayout2 = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
            if (boardDrawerLayout2 != null) {
                boardDrawerLayout2.hideRoomPlayersScrollingTicker();
                if (boardDrawerLayout2.isExpanded()) {
                    boardDrawerLayout2.hide();
                }
            }
            ((ProgressBar) getView().findViewById(R.id.donneProgressBar)).setVisibility(View.GONE);
        }
        // gGameManager and its handler are not null-checked here, unlike in
        // handleMessageDisconnect.
        Message msg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
        msg.obj = this.mLeJournalierNewTournamentPacket;
        msg.what = 145;
        GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(msg);
        if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gChoiceSound != null) {
            GlobalVariables.getInstance().gChoiceSound.start();
        }
    }


    private void handleHideTableChat() {
        if (getView() != null) {
            TableChatLayout tableChatLayout = (TableChatLayout) getView().findViewById(R.id.tableChatLayout);
            if (tableChatLayout != null) {
                tableChatLayout.hide(true);
            }
        }
    }


    private void handleMessageConnect() {
        // The connected flag lets handleMessageDisconnect tell a real disconnect from a repeated
        // one.
        this.mGlobalServerConnected = true;
        sendLogin();
    }


    private void handleMessageDisconnect(Message msg) {
        int quitReason = msg.getData().getInt("quitReasonKey");
        // Only the first disconnect after a connect forwards message 142 with the quit reason;
        // later ones are ignored until reconnected.
        if (this.mGlobalServerConnected) {
            this.mGlobalServerConnected = false;
            // The forward is skipped if the game manager or its handler is gone.
            if (!(GlobalVariables.getInstance().gGameManager == null || GlobalVariables.getInstance().gGameManager.getHandler() == null)) {
                Message message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                Bundle messageData = new Bundle();
                messageData.putInt("quitReasonKey", quitReason);
                message.setData(messageData);
                message.what = 142;
                GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(message);
            }
        }
    }
}
