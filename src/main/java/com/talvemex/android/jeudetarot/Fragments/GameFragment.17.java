package com.talvemex.android.jeudetarot.Fragments;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;

import at.wirecube.additiveanimations.additive_animator.AdditiveAnimator;
import com.talvemex.android.jeudetarot.Activities.MainActivity;
import com.talvemex.android.jeudetarot.Game.Card;
import com.talvemex.android.jeudetarot.Game.Donne;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.Game.GameManager;
import com.talvemex.android.jeudetarot.Game.GameShouldRestoreCardsParams;
import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Views.BoardDrawerLayout;
import com.talvemex.android.jeudetarot.Views.BubblesLayout;
import com.talvemex.android.jeudetarot.Views.CardLayout;
import com.talvemex.android.jeudetarot.Views.CardsLayout;
import com.talvemex.android.jeudetarot.Views.DonneScoresView;
import com.talvemex.android.jeudetarot.Views.HelpLabel;
import com.talvemex.android.jeudetarot.Views.PlayersInfoLayout;

public class GameFragment extends Fragment implements
        View.OnClickListener {

    private MainActivity mMainActivity = null;

    private float mGyroX = 0.0f;
    private float mGyroY = 0.0f;

    /**
     * Rebuilds the whole table from a saved game state: one view per card, each placed at once
     * where its current position puts it, then the indicators, scores, board page and help label
     * that match the saved game state.
     */
    private void handleMessageGameShouldRestoreCards(Message msg) {
        GameShouldRestoreCardsParams par = (GameShouldRestoreCardsParams) msg.obj;
        // The timers are stopped first so none of them fires against card views that are about to
        // be removed and rebuilt.
        stopLeJournalierTimer();
        stopZoomTimer();
        stopHelpTimer();
        stopBounceCardTimer();

        // Clearing the old card views keeps the rebuild below from stacking a second set of 78
        // cards on top of the first.
        if (getView() != null) {
            final CardsLayout clayout = (CardsLayout) getView().findViewById(R.id.cardsLayout);
            clayout.removeAllViews();
        }

        hideEncheres(); // Hide the encheres stuff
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

        // The hand layout below takes the tilt offsets as inputs, so they are zeroed first to lay
        // the south hand out flat.
        mGyroX = 0.0f;
        mGyroY = 0.0f;

        // The boards, buttons and labels above are hidden even when there is no view; only the
        // card rebuild and everything after it need one.
        if (getView() == null) {
            return;
        }

        final CardsLayout clayout = (CardsLayout) getView().findViewById(R.id.cardsLayout);
        // One view per deck slot, added in deck order, so child i always holds the card at deck
        // index i.
        for (int i = 0; i < 78; i++) {
            CardLayout clayLayout = new CardLayout(mMainActivity);
            clayLayout.setCard(GlobalVariables.getInstance().gGameManager.getDeck().cardAtIndex(i));
            clayout.addView(clayLayout, new ViewGroup.LayoutParams(GlobalVariables.getInstance().gCardWidth,
                    GlobalVariables.getInstance().gCardHeight));

            // An explicit layout gives each new card its final size before the first layout pass,
            // so the placement below works from the right bounds.
            clayLayout.layout(0, 0, GlobalVariables.getInstance().gCardWidth,
                    GlobalVariables.getInstance().gCardHeight);
        }

        // Count the cards in the south hand, in the chien and in the shown poignee
        int inSouthPlayerHandCards = 0;
        int onFeltVisibleCards = 0;
        int showPoigneeCards = 0;

        // After the rebuild this is always 78.
        final int totalCards = clayout.getChildCount();
        for (int i = 0; i < totalCards; i++) {
            final CardLayout clayLayout = (CardLayout) clayout.getChildAt(i);
            if (clayLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND &&
                    clayLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
                inSouthPlayerHandCards++;
            } else if (clayLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_CHIEN ||
                    clayLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_CHIEN_HIDDEN) {
                // Visible and hidden chien cards share one count, so the spread below is the same
                // whatever face each card shows.
                onFeltVisibleCards++;
            } else if (clayLayout.getCard().getPosition() != Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS ||
                    clayLayout.getCard().getPlayerPosition() != Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
                // A shown poignee card is counted only in this branch.
                if (clayLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_SHOWPOIGNEE)
                    showPoigneeCards++;
            }
        }

        RectF tmpRectF = new RectF(0.0f, 0.0f, GlobalVariables.getInstance().gScreenWidthPixels,
                GlobalVariables.getInstance().gScreenHeightPixels);
        // Before the InitPli state the south hand scale is computed as for zero cards; from that
        // state on it uses the real number of cards in the hand.
        if (par.mGameState.getValue() < GameManager.GameState.InitPli.getValue())
            CardLayout.calcCardInSouthPlayerHandScaleFactor(tmpRectF, 0);
        else
            CardLayout.calcCardInSouthPlayerHandScaleFactor(tmpRectF, inSouthPlayerHandCards);

        // Stays false if no card matched any case below, so an empty animator is never started.
        boolean didAddAnimation = false;

        // Every card is added to this one animator as its own target, and all are started together
        // at the end.
        AdditiveAnimator globalAnim = new AdditiveAnimator().withLayer();
        globalAnim.setInterpolator(new DecelerateInterpolator());

        // shared by the visible and the hidden chien cards
        int idx_onfelt_chien = 0;
        // The ecart in progress has its own index, but its spread is computed against the chien
        // count.
        int idx_onfelt_ecart = 0;
        // Counts only south cards, giving each its slot in the fanned hand.
        int idx_inplayerhand_southplayer = 0;
        int idx_onfelt_showpoignee = 0;

        // Every case sets the face (front or back) before placing the card, so a restored card
        // never keeps the face of its previous view.
        for (int i = 0; i < totalCards; i++) {
            final CardLayout clayLayout = (CardLayout) clayout.getChildAt(i);
            PointF endCenter;
            float endAngle;
            // place each card at once according to its current position
            switch (clayLayout.getCard().getPosition()) {

                case CARDPOSITION_ONFELT_CHIEN_HIDDEN:
                    clayLayout.loadBack();
                    clayLayout.setVisibility(View.VISIBLE);
                    endCenter = clayLayout.positionDealingExpandChien(true,
                            idx_onfelt_chien,
                            onFeltVisibleCards);
                    endAngle = clayLayout.angleDealingExpandChien();
                    final float endScale = clayLayout.scaleDealingExpandChien();
                    // A zero duration makes this a jump rather than a move. The x and y come from
                    // the centre minus half the card size; for example a centre x of 300 with a
                    // card width of 100 gives x = 250. The angle is converted from radians to
                    // degrees, so pi/2 becomes 90.
                    globalAnim = globalAnim
                            .target(clayLayout)
                            .x(endCenter.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                            .y(endCenter.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                            .rotation(endAngle * (180.0f / (float) Math.PI))
                            .scale(endScale)
                            .setDuration(0)
                            .thenWithDelay(0);
                    // The next chien card, hidden or visible, takes the next slot.
                    idx_onfelt_chien++;
                    didAddAnimation = true;
                    break;

                case CARDPOSITION_ONFELT_CHIEN:
                    clayLayout.loadFront();
                    clayLayout.setVisibility(View.VISIBLE);
                    endCenter = clayLayout.positionDealingExpandChien(false,
                            idx_onfelt_chien,
                            onFeltVisibleCards);
                    endAngle = clayLayout.angleDealingExpandChien();
                    final float endScale2 = clayLayout.scaleDealingExpandChien();
                    globalAnim = globalAnim.target(clayLayout)
                            .x(endCenter.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                            .y(endCenter.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                            .rotation(endAngle * (180.0f / (float) Math.PI))
                            .scale(endScale2)
                            .setDuration(0)
                            .thenWithDelay(0);
                    idx_onfelt_chien++;
                    didAddAnimation = true;
                    break;

                // Ecart cards keep their current visibility; they are only turned face down and
                // moved to the spot that belongs to their player.
                case CARDPOSITION_ONFELT_ECART:
                    clayLayout.loadBack();
                    endCenter = clayLayout.positionMoveChienToPlayerPosition(
                            clayLayout.getCard().getPlayerPosition()
                    );
                    endAngle = clayLayout.angleMoveChienToPlayerPosition(
                            clayLayout.getCard().getPlayerPosition()
                    );
                    final float endScale3 = clayLayout.scaleMoveChienToPlayerPosition(
                            clayLayout.getCard().getPlayerPosition()
                    );
                    globalAnim = globalAnim.target(clayLayout)
                            .x(endCenter.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                            .y(endCenter.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                            .rotation(endAngle * (180.0f / (float) Math.PI))
                            .scale(endScale3)
                            .setDuration(0)
                            .thenWithDelay(0);
                    didAddAnimation = true;
                    break;

                case CARDPOSITION_ONFELT_ECARTINPROGRESS:
                    clayLayout.loadFront();
                    clayLayout.setVisibility(View.VISIBLE);
                    endCenter = clayLayout.positionExpandEcartInProgress(
                            idx_onfelt_ecart, onFeltVisibleCards
                    );
                    // The ecart in progress reuses the chien angle and scale, so both piles line
                    // up.
                    endAngle = clayLayout.angleDealingExpandChien();
                    final float endScale4 = clayLayout.scaleDealingExpandChien();

                    globalAnim = globalAnim.target(clayLayout)
                            .x(endCenter.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                            .y(endCenter.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                            .rotation(endAngle * (180.0f / (float) Math.PI))
                            .scale(endScale4)
                            .setDuration(0)
                            .thenWithDelay(0);
                    // Advances only for cards of the ecart in progress, never for chien cards.
                    idx_onfelt_ecart++;
                    didAddAnimation = true;
                    break;

                case CARDPOSITION_ONFELT_SHOWPOIGNEE:
                    clayLayout.loadFront();
                    clayLayout.setVisibility(View.VISIBLE);
                    // Each shown card takes its slot out of the total counted earlier, so the
                    // spread is centred on the real number of cards.
                    endCenter = clayLayout.positionShowPoigneeOnFelt(
                            idx_onfelt_showpoignee, showPoigneeCards
                    );
                    endAngle = clayLayout.angleShowPoigneeOnFelt();
                    final float endScale5 = clayLayout.scaleShowPoigneeOnFelt();

                    globalAnim = globalAnim.target(clayLayout)
                            .x(endCenter.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                            .y(endCenter.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                            .rotation(endAngle * (180.0f / (float) Math.PI))
                            .scale(endScale5)
                            .setDuration(0)
                            .thenWithDelay(0);
                    idx_onfelt_showpoignee++;
                    didAddAnimation = true;
                    break;

                case CARDPOSITION_INPLAYERHAND:
                    if (clayLayout.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH) {
                        clayLayout.loadFront();
                        clayLayout.setVisibility(View.VISIBLE);
                        // Tilt is passed as zero here because it was reset above.
                        endCenter = clayLayout.positionExpandPlayerHand(
                                Player.PlayerPosition.PLAYERPOSITION_SOUTH,
                                idx_inplayerhand_southplayer,
                                inSouthPlayerHandCards,
                                false,
                                false,
                                mGyroX,
                                mGyroY
                        );
                        endAngle = clayLayout.angleExpandPlayerHand(
                                Player.PlayerPosition.PLAYERPOSITION_SOUTH
                        );
                        final float endScale10 = clayLayout.scaleExpandPlayerHand(
                                Player.PlayerPosition.PLAYERPOSITION_SOUTH
                        );

                        globalAnim = globalAnim.target(clayLayout)
                                .x(endCenter.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                                .y(endCenter.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                                .rotation(endAngle * (180.0f / (float) Math.PI))
                                .scale(endScale10)
                                .setDuration(0)
                                .thenWithDelay(0);
                        idx_inplayerhand_southplayer++;
                        didAddAnimation = true;
                    } else {
                        // Hands of the other players are drawn face down at a single spot for each
                        // player, so no index is needed.
                        clayLayout.loadBack();
                        endCenter = clayLayout.positionDealingMoveToPlayerHand(
                                clayLayout.getCard().getPlayerPosition()
                        );
                        endAngle = clayLayout.angleDealingMoveToPlayerHand(
                                clayLayout.getCard().getPlayerPosition()
                        );
                        final float endScale6 = clayLayout.scaleDealingMoveToPlayerHand(
                                clayLayout.getCard().getPlayerPosition()
                        );
                        globalAnim = globalAnim.target(clayLayout)
                                .x(endCenter.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                                .y(endCenter.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                                .rotation(endAngle * (180.0f / (float) Math.PI))
                                .scale(endScale6)
                                .setDuration(0);
                        didAddAnimation = true;
                    }
                    break;

                case CARDPOSITION_ONFELT_PLAYER:
                    clayLayout.loadFront();
                    clayLayout.setVisibility(View.VISIBLE);
                    // Played cards are placed by player position and by the number of players,
                    // since the play spots depend on how many sit at the table.
                    endCenter = clayLayout.centerForPlayerPlayPosition(
                            clayLayout.getCard().getPlayerPosition(),
                            true,
                            par.mNumOfPlayers
                    );
                    endAngle = clayLayout.angleForPlayerPlayPosition(
                            clayLayout.getCard().getPlayerPosition(),
                            false,
                            par.mNumOfPlayers

                    );
                    final float endScale7 = clayLayout.scalePlayCardToPlayPosition(
                            clayLayout.getCard().getPlayerPosition()
                    );
                    globalAnim = globalAnim.target(clayLayout)
                            .x(endCenter.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                            .y(endCenter.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                            .rotation(endAngle * (180.0f / (float) Math.PI))
                            .scale(endScale7)
                            .setDuration(0)
                            .thenWithDelay(0);
                    didAddAnimation = true;
                    break;

                // Same spot as a face-up played card, only shown face down.
                case CARDPOSITION_ONFELT_PLAYER_HIDDEN:
                    clayLayout.loadBack();
                    clayLayout.setVisibility(View.VISIBLE);
                    endCenter = clayLayout.centerForPlayerPlayPosition(
                            clayLayout.getCard().getPlayerPosition(),
                            true,
                            par.mNumOfPlayers
                    );
                    endAngle = clayLayout.angleForPlayerPlayPosition(
                            clayLayout.getCard().getPlayerPosition(),
                            false,
                            par.mNumOfPlayers
                    );
                    final float endScale8 = clayLayout.scalePlayCardToPlayPosition(
                            clayLayout.getCard().getPlayerPosition()
                    );
                    globalAnim = globalAnim.target(clayLayout)
                            .x(endCenter.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                            .y(endCenter.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                            .rotation(endAngle * (180.0f / (float) Math.PI))
                            .scale(endScale8)
                            .setDuration(0)
                            .thenWithDelay(0);
                    didAddAnimation = true;
                    break;

                // Taken tricks are stacked face down at the trick spot of the player who won them.
                case CARDPOSITION_ONFELT_PLAYERLEVEE:
                    clayLayout.loadBack();
                    endCenter = clayLayout.centerForPlayerLeveePosition(
                            clayLayout.getCard().getPlayerPosition()
                    );
                    endAngle = clayLayout.angleForPlayerLeveePosition(
                            clayLayout.getCard().getPlayerPosition()
                    );
                    final float endScale9 = clayLayout.scalePlayerLeveePosition(
                            clayLayout.getCard().getPlayerPosition()
                    );
                    globalAnim = globalAnim.target(clayLayout)
                            .x(endCenter.x - GlobalVariables.getInstance().gCardWidth / 2.0f)
                            .y(endCenter.y - GlobalVariables.getInstance().gCardHeight / 2.0f)
                            .rotation(endAngle * (180.0f / (float) Math.PI))
                            .scale(endScale9)
                            .setDuration(0)
                            .thenWithDelay(0);
                    didAddAnimation = true;
                    break;
            }

        }
        // Started only if at least one card was added, so the animator is never run with no
        // target.
        if (didAddAnimation)
            globalAnim.start();

        final GameManager gm = GlobalVariables.getInstance().gGameManager;
        final Donne donne = gm.getPartie().lastDonne();
        if (donne != null) {
            // The player after the donneur, wrapping round; with 4 players and donneur 3 this
            // gives 4, which becomes 0.
            int i = donne.getDonneur() + 1;
            if (i >= donne.getNumOfPlayers())
                i = 0;
            // The entameur indicator is only shown before the first pli of the donne.
            if (donne.getNumOfPlis() == 0) {
                showEntameurIndicator(gm.getPlayerPosition(i), gm.getPlayerPosition(i));
            }
            // A negative preneur means no one has taken yet, so no preneur indicator is drawn.
            if (donne.getPreneur() >= 0) {
                showPreneurIndicator(
                        gm.getPlayerPosition(donne.getPreneur()),
                        gm.getPlayerPosition(i), // player after the donneur
                        donne.getPreneurEnchere(),
                        donne.getChelemAnnonce()
                );
            }
            // The king call only exists with 5 players; -1 means no card has been called yet.
            if (donne.getNumOfPlayers() == 5 && donne.getRoiAppeleCard() != -1) {
                // While the called player is still unknown, the indicator is drawn with an
                // undefined position.
                if (donne.getRoiAppelePlayer() >= 0) {
                    showRoiAppeleIndicator(
                            gm.getPlayerPosition(donne.getRoiAppelePlayer()),
                            donne.getRoiAppeleCard()
                    );
                } else {
                    showRoiAppeleIndicator(
                            Player.PlayerPosition.PLAYERPOSITION_UNDEFINED,
                            donne.getRoiAppeleCard()
                    );
                }
            }
            // show the scores
            final DonneScoresView dsView = (DonneScoresView) getView().findViewById(R.id.scoresView);
            // Redraw only when setPoints reports a change, which avoids a needless layout pass.
            boolean redrawDonneView = dsView.setPoints(
                    par.mAttPoints,
                    par.mDefPoints,
                    par.mAttBouts,
                    false
            );
            if (redrawDonneView) {
                dsView.requestLayout();
                dsView.invalidate();
            }
            updateDonnesScores();

            // Page 0 of the board stays disabled unless the donne or the game is over
            BoardDrawerLayout ddl = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
            if (ddl != null) {
                // Page 0 is turned back on only in the NextDonne and EndGame states below.
                ddl.enablePage(0, false);
            }

            // The states that wait for a tap get the tap-to-continue label again, using the saved
            // tempo.
            switch (par.mGameState) {
                case HandleEncheres: {
                    for (i = 0; i < donne.getNumOfPlayers(); i++) {
                        // -1 marks a player who has not bid yet, and no bubble is shown for that
                        // player.
                        if (donne.getEnchere(i) != -1) {
                            showEnchereBubbleAtPosition(
                                    gm.getPlayerPosition(i),
                                    donne.getEnchere(i),
                                    false
                            );
                        }
                    }
                    break;
                }
                case HandleEncheresResults: {
                    for (i = 0; i < donne.getNumOfPlayers(); i++) {
                        if (donne.getEnchere(i) != -1) {
                            showEnchereBubbleAtPosition(
                                    gm.getPlayerPosition(i),
                                    donne.getEnchere(i),
                                    false
                            );
                        }
                    }
                    showHelpLabel(
                            GameConsts.HelpMessage.TapToContinue,
                            par.mWaitPlayerTapTempo,
                            Player.PlayerPosition.PLAYERPOSITION_SOUTH,
                            false
                    );
                    break;
                }
                case DisplayChien: {
                    showHelpLabel(
                            GameConsts.HelpMessage.TapToContinue,
                            par.mWaitPlayerTapTempo,
                            Player.PlayerPosition.PLAYERPOSITION_SOUTH,
                            false
                    );
                    break;
                }
                case AppelRoiResults: {
                    // The call bubble needs both a preneur and a called card; without either only
                    // the help label shows.
                    if (donne.getPreneur() >= 0 && donne.getRoiAppeleCard() != -1) {
                        showRoiAppeleBubbleAtPosition(
                                gm.getPlayerPosition(donne.getPreneur()),
                                donne.getRoiAppeleCard(),
                                false
                        );
                    }
                    showHelpLabel(
                            GameConsts.HelpMessage.TapToContinue,
                            par.mWaitPlayerTapTempo,
                            Player.PlayerPosition.PLAYERPOSITION_SOUTH,
                            false
                    );
                    break;
                }
                case DisplayPoigneePostFlight: {
                    showHelpLabel(
                            GameConsts.HelpMessage.TapToContinue,
                            par.mWaitPlayerTapTempo,
                            Player.PlayerPosition.PLAYERPOSITION_SOUTH,
                            false
                    );
                    break;
                }
                case NextPli: {
                    showHelpLabel(
                            GameConsts.HelpMessage.TapToContinue,
                            par.mWaitPlayerTapTempo,
                            Player.PlayerPosition.PLAYERPOSITION_SOUTH,
                            false
                    );
                    break;
                }
                case NextDonne: {
                    // At the end of a donne or of the game the board is enabled and opened if it
                    // is closed, so the scores can be seen.
                    if (ddl != null) {
                        ddl.enablePage(0, true);
                        final boolean ddlIsVisible = ddl.isExpanded();
                        if (!ddlIsVisible)
                            ddl.show();
                    }
                    break;
                }
                case EndGame: {
                    if (ddl != null) {
                        ddl.enablePage(0, true);
                        final boolean ddlIsVisible = ddl.isExpanded();
                        if (!ddlIsVisible)
                            ddl.show();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Starts or stops the help label blinking; nothing happens when there is no view.
     */
    private void handleMessageBlinkHelpLabel(boolean doIt) {
        if (getView() != null) {
            HelpLabel hl = (HelpLabel) getView().findViewById(R.id.helpLabel);
            hl.blink(doIt);
        }
    }

    /**
     * Starts or stops the players-info blinking; nothing happens when there is no view or no
     * players-info layout.
     */
    private void handleMessageBlinkPlayersReady(boolean doIt) {
        if (getView() == null) {
            return;
        }

        PlayersInfoLayout p = (PlayersInfoLayout) getView().findViewById(R.id.playersInfoLayout);
        if (p == null) {
            return;
        }
        p.blink(doIt);
    }

    /**
     * Makes the bubbles layout visible before showing, so a bubble is never added to a hidden
     * layout.
     */
    private void showBubbleAtPosition(Player.PlayerPosition pPos, String message, boolean fade) {
        if (getView() == null) {
            return;
        }

        BubblesLayout b = (BubblesLayout) getView().findViewById(R.id.bubblesLayout);
        b.setVisibility(View.VISIBLE);
        b.showBubble(pPos, message, null, false, fade);
    }

    /**
     * Turns a bid code into its bubble text. Any code outside 1 to 4 shows the pass text, so a bad
     * code still shows a bubble.
     */
    private void showEnchereBubbleAtPosition(Player.PlayerPosition pPos, int encode, boolean fade) {
        if (getView() == null) {
            return;
        }

        String message;
        switch (encode) {
            case 1:
                message = getString(R.string.enchereprise);
                break;

            case 2:
                message = getString(R.string.encheregarde);
                break;

            case 3:
                message = getString(R.string.encheregardesans);
                break;

            case 4:
                message = getString(R.string.encheregardecontre);
                break;

            default:
                message = getString(R.string.encherepasse);
                break;
        }
        showBubbleAtPosition(pPos, message, fade);
    }

    /**
     * Turns a called-card code into its bubble text. An unlisted code gives an empty message, but
     * the bubble is still shown.
     */
    private void showRoiAppeleBubbleAtPosition(Player.PlayerPosition pPos, int encode, boolean fade) {
        if (getView() == null) {
            return;
        }

        String message;
        switch (encode) {
            case 22:
                message = getString(R.string.appelroipiqueroi);
                break;

            case 23:
                message = getString(R.string.appelroipiquedame);
                break;

            case 36:
                message = getString(R.string.appelroicoeurroi);
                break;

            case 37:
                message = getString(R.string.appelroicoeurdame);
                break;

            case 50:
                message = getString(R.string.appelroitrefleroi);
                break;

            case 51:
                message = getString(R.string.appelroitrefledame);
                break;

            case 64:
                message = getString(R.string.appelroicarreauroi);
                break;

            case 65:
                message = getString(R.string.appelroicarreaudame);
                break;

            default:
                message = "";
                break;
        }
        showBubbleAtPosition(pPos, message, fade);
    }

}
