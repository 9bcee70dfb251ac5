package com.talvemex.android.jeudetarot.Fragments;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import at.wirecube.additiveanimations.additive_animator.AdditiveAnimator;
import com.talvemex.android.jeudetarot.Activities.MainActivity;
import com.talvemex.android.jeudetarot.Game.Card;
import com.talvemex.android.jeudetarot.Game.Donne;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.Game.GameManager;
import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacket;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSRoomPlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSTable;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Views.BoardDrawerLayout;
import com.talvemex.android.jeudetarot.Views.CardLayout;
import com.talvemex.android.jeudetarot.Views.CardsLayout;
import com.talvemex.android.jeudetarot.Views.ChatMessage;
import com.talvemex.android.jeudetarot.Views.ChelemBoardLayout;
import com.talvemex.android.jeudetarot.Views.EncheresBoardLayout;
import com.talvemex.android.jeudetarot.Views.HelpLabel;
import java.util.ArrayList;

/**
 * Game screen fragment: turns taps on the bidding, king-call, poignee and ecart boards into
 * messages for the game manager's handler, and cleans up the board when a game stops.
 */
public class GameFragment extends Fragment implements View.OnClickListener {

    private MainActivity mMainActivity = null;

    /**
     * Read by the back-key handler: in game mode 12, setting this lets back quit at once instead
     * of asking for confirmation.
     */
    public boolean mAllowDownloadDonneWithJouerie = false;

    private GSTable mLocalTable = null;
    private ArrayList<GSRoomPlayer> mRoomPlayersList = null;
    private ArrayList<GSTable> mRoomTablesList = null;
    private ArrayList<ChatMessage> mTableChatArray = null;

    /**
     * Keeps the last poignee level chosen (0 simple, 1 double, 2 triple), set just before the
     * selection buttons are shown.
     */
    private int mSelectedPoignee;
    /**
     * Tilt offsets used to lay out the player's hand. X stays within -1..1 and Y within 0..1; both
     * go back to 0 when the gyroscope setting is off.
     */
    private float mGyroX = 0.0f, mGyroY = 0.0f;

    /**
     * Indexed by card value, and read only for values up to 21; it tells whether that card is
     * currently picked for the poignee.
     */
    private boolean[] mPoigneeSelectCards;

    /**
     * Tears down the game UI. The keep-screen-on flag is cleared first so the screen can sleep
     * even when the view is already gone.
     */
    public void stopGame() {
        if (mMainActivity != null && mMainActivity.getWindow() != null)
            mMainActivity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        commonDestroy();

        // View work runs only while the fragment still has a view. The shared lists below are
        // cleared either way.
        if (getView() != null) {
            HelpLabel mHelpLabel = ((HelpLabel) getView().findViewById(R.id.helpLabel));
            // Clearing the handler means a help label that outlives this game posts nothing back
            // into it.
            mHelpLabel.mHandler = null;

            final BoardDrawerLayout mBoardDrawerLayout = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
            if (mBoardDrawerLayout != null) {
                mBoardDrawerLayout.stopGame();
                mBoardDrawerLayout.setDestroy();
            }

            CardsLayout mCardsLayout = (CardsLayout) getView().findViewById(R.id.cardsLayout);
            if (mCardsLayout != null)
                mCardsLayout.removeAllViews();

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
            hideNouvellePartieButton();
            hideProgressView();
            hideContinueButton();

            hideTableChatView();

            // false is passed to these hide calls, as in the other hide calls that take a flag,
            // wherever the board is being dismantled.
            hideBackToGameView(false);
            hidePlayersReady(false);
        }

        // Clearing empties the lists but keeps the objects, so code that holds a reference to them
        // sees them empty.
        if (mTableChatArray != null) {
            mTableChatArray.clear();
        }
        if (mRoomTablesList != null) {
            mRoomTablesList.clear();
        }
        if (mRoomPlayersList != null) {
            mRoomPlayersList.clear();
        }
    }

    /**
     * Back-key handling. Only the first press counts, so a held key that repeats does not post
     * several quits. Returns true whenever the back key is consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Message message;
            Bundle data;

            BoardDrawerLayout mBoardDrawerLayout = null;
            if (getView() != null)
                mBoardDrawerLayout = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
            // An expanded drawer takes the back press first; it closes and the game keeps going.
            if (mBoardDrawerLayout != null && mBoardDrawerLayout.isExpanded()) {
                mBoardDrawerLayout.hide();
                return true;
            }

            // A local table exists: decide whether to quit at once or ask first.
            if (mLocalTable != null) {
                if (GlobalVariables.getInstance().gGameManager != null) {
                    int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
                    // Quit without confirmation in mode 12 once allowed or past the current donne, otherwise only in single player games
                    boolean quitWithoutConfirm;
                    if (gameMode == 12) {
                        quitWithoutConfirm = mAllowDownloadDonneWithJouerie ||
                                GlobalVariables.getInstance().gGameManager.getGameState().getValue() >= GameManager.GameState.NextDonne.getValue();
                    } else {
                        quitWithoutConfirm = GlobalVariables.getInstance().gGameManager.isSinglePlayerGame();
                    }
                    if (quitWithoutConfirm) {
                        // Web sessions outside mode 12 first send packet type 1 to the server,
                        // then post the quit 200 ms later, which gives the packet time to go out
                        // before the session is torn down.
                        if (GlobalVariables.getInstance().gGameManager != null && GlobalVariables.getInstance().gGameManager.isWebSession()) {
                            if (GlobalVariables.getInstance().gGameManager != null) {
                                if (GlobalVariables.getInstance().gGameManager.getGameMode() != 12) {
                                    // Quit message 142 carries UserQuit as its reason in every
                                    // branch of this method.
                                    sendGSPacket(new GSPacket(1));

                                    if (GlobalVariables.getInstance().gGameManager != null && GlobalVariables.getInstance().gGameManager.getHandler() != null) {
                                        message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                                        data = new Bundle();
                                        data.putInt("quitReasonKey", GameConsts.QuitReason.UserQuit.getValue());
                                        message.setData(data);
                                        message.what = 142;
                                        GlobalVariables.getInstance().gGameManager.getHandler().sendMessageDelayed(message, 200);
                                    }
                                } else {
                                    // Unlike the other branches, this mode-12 web branch and the
                                    // one in the no-table path do not check the handler for null
                                    // before using it.
                                    message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                                    data = new Bundle();
                                    data.putInt("quitReasonKey", GameConsts.QuitReason.UserQuit.getValue());
                                    message.setData(data);
                                    message.what = 142;
                                    GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(message);
                                }
                            }
                        } else {
                            if (GlobalVariables.getInstance().gGameManager != null && GlobalVariables.getInstance().gGameManager.getHandler() != null) {
                                message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                                data = new Bundle();
                                data.putInt("quitReasonKey", GameConsts.QuitReason.UserQuit.getValue());
                                message.setData(data);
                                message.what = 142;
                                GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(message);
                            }
                        }
                        return true;
                    }
                }

                // No dialog is shown while the activity is finishing, because showing one then
                // would fail.
                if (!mMainActivity.isFinishing()) {
                    new AlertDialog.Builder(mMainActivity, AlertDialog.THEME_HOLO_DARK) //
                            .setTitle(R.string.app_name) //
                            .setMessage(R.string.reallyquit_msg) //
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                // Runs on a later UI event, so gGameManager is fetched again here
                                // rather than kept from when the dialog opened.
                                public void onClick(DialogInterface dialog, int which) {
                                    Message message;
                                    Bundle data;

                                    if (GlobalVariables.getInstance().gGameManager != null) {
                                        if (GlobalVariables.getInstance().gGameManager.getGameMode() != 12) {
                                            if (GlobalVariables.getInstance().gGameManager != null && GlobalVariables.getInstance().gGameManager.isWebSession()) {
                                                final GSPacket gsPacket = new GSPacket(1);
                                                GameFragment.this.sendGSPacket(gsPacket);

                                                if (GlobalVariables.getInstance().gGameManager != null && GlobalVariables.getInstance().gGameManager.getHandler() != null) {
                                                    message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                                                    data = new Bundle();
                                                    data.putInt("quitReasonKey", GameConsts.QuitReason.UserQuit.getValue());
                                                    message.setData(data);
                                                    message.what = 142;
                                                    GlobalVariables.getInstance().gGameManager.getHandler().sendMessageDelayed(message, 200);
                                                }
                                            } else {
                                                if (GlobalVariables.getInstance().gGameManager != null && GlobalVariables.getInstance().gGameManager.getHandler() != null) {
                                                    message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                                                    data = new Bundle();
                                                    data.putInt("quitReasonKey", GameConsts.QuitReason.UserQuit.getValue());
                                                    message.setData(data);
                                                    message.what = 142;
                                                    GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(message);
                                                }
                                            }
                                        } else {
                                            if (GlobalVariables.getInstance().gGameManager != null && GlobalVariables.getInstance().gGameManager.getHandler() != null) {
                                                message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                                                data = new Bundle();
                                                data.putInt("quitReasonKey", GameConsts.QuitReason.UserQuit.getValue());
                                                message.setData(data);
                                                message.what = 142;
                                                GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(message);
                                            }
                                        }
                                    }
                                }
                            }) //
                            .setNegativeButton(R.string.no, null).create().show();
                }
            } else {
                if (GlobalVariables.getInstance().gGameManager != null && GlobalVariables.getInstance().gGameManager.isWebSession()) {
                    if (GlobalVariables.getInstance().gGameManager != null) {
                        if (GlobalVariables.getInstance().gGameManager.getGameMode() != 12) {
                            final GSPacket gsPacket = new GSPacket(1);
                            sendGSPacket(gsPacket);

                            if (GlobalVariables.getInstance().gGameManager != null && GlobalVariables.getInstance().gGameManager.getHandler() != null) {
                                message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                                data = new Bundle();
                                data.putInt("quitReasonKey", GameConsts.QuitReason.UserQuit.getValue());
                                message.setData(data);
                                message.what = 142;
                                GlobalVariables.getInstance().gGameManager.getHandler().sendMessageDelayed(message, 200);
                            }
                        } else {
                            message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                            data = new Bundle();
                            data.putInt("quitReasonKey", GameConsts.QuitReason.UserQuit.getValue());
                            message.setData(data);
                            message.what = 142;
                            GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(message);
                        }
                    }
                } else {
                    if (GlobalVariables.getInstance().gGameManager != null && GlobalVariables.getInstance().gGameManager.getHandler() != null) {
                        message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                        data = new Bundle();
                        data.putInt("quitReasonKey", GameConsts.QuitReason.UserQuit.getValue());
                        message.setData(data);
                        message.what = 142;
                        GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(message);
                    }
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Nudges the hand offset in steps that grow with the tilt: 0.05, 0.1 or 0.2 for |x| of 0.5,
     * 0.8 or 1.2 and more. X moves against the sign of the tilt. Y moves 0.5 per step once |y|
     * reaches 0.6.
     */
    public void setGyroscope(float x, float y) {
        if (GameSettings.getInstance(mMainActivity).mUseGyroscope) {
            float newGyroX = mGyroX;
            float newGyroY = mGyroY;

            // Values of x between -0.5 and 0.5 leave X unchanged, which gives a dead zone that
            // stops small jitter from moving the hand.
            if (x >= 1.2f)
                newGyroX = mGyroX - 0.2f;
            else if (x >= 0.8f)
                newGyroX = mGyroX - 0.1f;
            else if (x >= 0.5f)
                newGyroX = mGyroX - 0.05f;
            else if (x <= -1.2f)
                newGyroX = mGyroX + 0.2f;
            else if (x <= -0.8f)
                newGyroX = mGyroX + 0.1f;
            else if (x <= -0.5f)
                newGyroX = mGyroX + 0.05f;

            // Example: Y starts at 0 and y is 0.7, so Y becomes 0.5, then 1.0, then stays at 1.0
            // because of the clamp.
            if (y >= 0.6f)
                newGyroY = mGyroY + 0.5f;
            else if (y <= -0.6f)
                newGyroY = (float) (mGyroY - 0.5);

            if (newGyroX > 1.0f)
                newGyroX = 1.0f;
            else {
                if (newGyroX < -1.0f)
                    newGyroX = -1.0f;
            }

            if (newGyroY > 1.0f)
                newGyroY = 1.0f;
            else {
                // The lower bound for Y is 0, not -1, so the hand never shifts the other way
                // vertically.
                if (newGyroY < 0.0f)
                    newGyroY = 0.0f;
            }

            // The hand is laid out again only when an offset really changes, and only while a game
            // is running. This keeps repeated sensor events from starting animations over and
            // over.
            if (newGyroX != mGyroX || newGyroY != mGyroY) {
                mGyroX = newGyroX;
                mGyroY = newGyroY;

                // gGameManager is not checked for null here, so this method expects a manager to
                // exist whenever the gyroscope setting is on.
                if (GlobalVariables.getInstance().gGameManager.getRunning()) {
                    expandPlayerHand();
                }
            }
        } else {
            mGyroX = 0.0f;
            mGyroY = 0.0f;
        }
    }

    /**
     * Sends bid message 129. enchereKey runs from 0 (passe) to 4 (garde contre), and the chelem
     * flag is read off the bidding board. Without a view, chelem is false.
     */
    private void enchereAction(int enchereKey) {
        if (GameSettings.getInstance(null).mPlaySounds) {
            if (GlobalVariables.getInstance().gSelectedSound != null)
                GlobalVariables.getInstance().gSelectedSound.start();
        }

        hideEncheresBoard(true);
        hideAssistanceButton();

        EncheresBoardLayout encheresBoardLayout = null;
        if (getView() != null)
            encheresBoardLayout = ((EncheresBoardLayout) getView().findViewById(R.id.encheresBoardLayout));

        boolean chelem = false;
        if (encheresBoardLayout != null) {
            chelem = encheresBoardLayout.getChelem();
        }

        if (GlobalVariables.getInstance().gGameManager != null && GlobalVariables.getInstance().gGameManager.getHandler() != null) {
            Message message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
            Bundle data = new Bundle();
            data.putInt("enchereKey", enchereKey);
            data.putBoolean("chelemKey", chelem);
            message.setData(data);
            message.what = 129;
            GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(message);
        }
    }

    public void encherePasseAction() {
        enchereAction(0);
    }

    public void encherePriseAction() {
        enchereAction(1);
    }

    public void enchereGardeAction() {
        enchereAction(2);
    }

    public void enchereGardeSansAction() {
        enchereAction(3);
    }

    public void enchereGardeContreAction() {
        enchereAction(4);
    }

    /**
     * Sends king-call message 130 with the chosen card key. The handler is used without a null
     * check.
     */
    private void appelRoiAction(int cardkey) {
        if (GameSettings.getInstance(null).mPlaySounds) {
            if (GlobalVariables.getInstance().gSelectedSound != null)
                GlobalVariables.getInstance().gSelectedSound.start();
        }

        hideAppelRoiBoard(true);
        hideAssistanceButton();

        Message message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
        Bundle data = new Bundle();
        data.putInt("roiAppeleCardKey", cardkey);
        message.setData(data);
        message.what = 130;
        GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(message);
    }

    public void appelRoiPiqueRoiAction() {
        appelRoiAction(22);
    }

    public void appelRoiCoeurRoiAction() {
        appelRoiAction(36);
    }

    public void appelRoiCarreauRoiAction() {
        appelRoiAction(64);
    }

    public void appelRoiTrefleRoiAction() {
        appelRoiAction(50);
    }

    public void appelRoiPiqueDameAction() {
        appelRoiAction(23);
    }

    public void appelRoiCoeurDameAction() {
        appelRoiAction(37);
    }

    public void appelRoiCarreauDameAction() {
        appelRoiAction(65);
    }

    public void appelRoiTrefleDameAction() {
        appelRoiAction(51);
    }

    /**
     * Lays the south hand out again in poignee-selection form, marks the preselected cards, shows
     * the selection buttons, then sends message 132.
     */
    private void poigneeAction(int poignee) {
        if (GameSettings.getInstance(null).mPlaySounds) {
            if (GlobalVariables.getInstance().gSelectedSound != null)
                GlobalVariables.getInstance().gSelectedSound.start();
        }

        hidePoigneesBoard(true);

        // The bounce timer is stopped first so it does not animate cards while they are moving to
        // their selection positions.
        stopBounceCardTimer();

        if (getView() != null) {
            CardsLayout cardsLayout = ((CardsLayout) getView().findViewById(R.id.cardsLayout));
            int cardsLayoutChildCount = cardsLayout.getChildCount();
            // A duration of 0 puts the cards in place at once when card animation is turned off.
            long animationLength = (GameSettings.getInstance(null).mAnimateCards) ? 200 : 0;

            // The first pass counts the south hand so the second pass can place each card as index
            // m of playerCardCount.
            int playerCardCount = 0;
            for (int iInd = 0; iInd < cardsLayoutChildCount; iInd++) {
                CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iInd);

                if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                        cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
                    playerCardCount++;
                }
            }

            int m = 0;
            boolean found = false;
            AdditiveAnimator animatorSet;
            animatorSet = new AdditiveAnimator().withLayer();

            for (int iInd = 0; iInd < cardsLayoutChildCount; iInd++) {
                CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(iInd);

                if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND && cardLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
                    PointF animateTo;
                    float animateRotation, animateScale;

                    found = true;
                    // Only cards with value 21 or less can be chosen for the poignee and read
                    // mPoigneeSelectCards. Any other card is placed unselected, which also keeps
                    // the array index within bounds.
                    if (cardLayout.getCard().getValue() <= 21) {
                        animateTo = cardLayout.positionSelectPoigneeInPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH, m, playerCardCount, mPoigneeSelectCards[cardLayout.getCard().getValue()], mGyroX, mGyroY);
                        animateRotation = cardLayout.angleSelectPoigneeInPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                        animateScale = cardLayout.scaleSelectPoigneeInPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH);

                        // The x and y values are offset by half a card so the computed point
                        // becomes the card's centre. The angle is turned from radians to degrees
                        // for rotation().
                        animatorSet.target(cardLayout).x(animateTo.x - GlobalVariables.getInstance().gCardWidth / 2.0f).y(animateTo.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                                .rotation(animateRotation * (180 / 3.14159265358979323846f)).scale(animateScale).setDuration(animationLength);
                        cardLayout.getCard().setSelected(mPoigneeSelectCards[cardLayout.getCard().getValue()]);
                    } else {
                        animateTo = cardLayout.positionSelectPoigneeInPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH, m, playerCardCount, false, mGyroX, mGyroY);
                        animateRotation = cardLayout.angleSelectPoigneeInPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                        animateScale = cardLayout.scaleSelectPoigneeInPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH);

                        animatorSet.target(cardLayout).x(animateTo.x - GlobalVariables.getInstance().gCardWidth / 2.0f).y(animateTo.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                                .rotation(animateRotation * (180 / 3.14159265358979323846f)).scale(animateScale).setDuration(animationLength);
                        cardLayout.getCard().setSelected(false);
                    }
                    m++;
                }
            }

            // The animation starts only if at least one card was targeted. An empty hand starts
            // nothing.
            if (found) {
                animatorSet.start();
            }

            // All of the poignee state, the buttons and the message are skipped when the fragment
            // has no view.
            mSelectedPoignee = poignee;
            showSelectPoigneeButtons(true);

            Message message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
            Bundle data = new Bundle();
            data.putInt("poigneeKey", poignee);
            message.setData(data);
            message.what = 132;
            GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(message);
        }
    }

    public void poigneeSimpleAction() {
        poigneeAction(0);
    }

    public void poigneeDoubleAction() {
        poigneeAction(1);
    }

    public void poigneeTripleAction() {
        poigneeAction(2);
    }

    /**
     * Confirms the ecart: sends message 131 with the chelem choice and asks for the ecart to go to
     * the server.
     */
    public void acceptEcartAction(View v) {
        if (GameSettings.getInstance(null).mPlaySounds) {
            if (GlobalVariables.getInstance().gSelectedSound != null)
                GlobalVariables.getInstance().gSelectedSound.start();
        }

        hideAcceptEcartButton(true);
        hideChelemBoard(true);
        hideAssistanceButton();

        Boolean chelemAnnonce = false;
        Donne lastDonne = null;

        GameManager gameManager = GlobalVariables.getInstance().gGameManager;
        if (gameManager != null)
            lastDonne = gameManager.getPartie().lastDonne();

        if (lastDonne != null) {
            if (lastDonne.getChelemAnnonce()) {
                chelemAnnonce = true;
            }
        }

        Message message = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
        Bundle data = new Bundle();
        // A chelem already announced in the last donne takes priority. Otherwise the board's
        // choice is used, but only while the chelem board is visible. A hidden board counts as no
        // chelem.
        if (chelemAnnonce) {
            data.putBoolean("chelemKey", chelemAnnonce);
        } else {
            // getView() is not checked for null here.
            ChelemBoardLayout chelemBoardLayout = (ChelemBoardLayout) getView().findViewById(R.id.chelemBoardLayout);
            if (chelemBoardLayout != null && chelemBoardLayout.getVisibility() == View.VISIBLE) {
                chelemAnnonce = chelemBoardLayout.getChelem();
            }

            data.putBoolean("chelemKey", chelemAnnonce);
        }

        // On accepte l'ecart
        data.putBoolean("sendClientEcartToServerKey", true);

        message.setData(data);
        message.what = 131;
        GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(message);
    }

}
