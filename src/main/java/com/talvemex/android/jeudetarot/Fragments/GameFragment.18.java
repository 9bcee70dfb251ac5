package com.talvemex.android.jeudetarot.Fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.fragment.app.Fragment;
import com.talvemex.android.jeudetarot.Game.Player.PlayerPosition;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;
import com.talvemex.android.jeudetarot.Views.AppelRoiBoardLayout;
import com.talvemex.android.jeudetarot.Views.BubblesLayout;
import com.talvemex.android.jeudetarot.Views.ChelemBoardLayout;
import com.talvemex.android.jeudetarot.Views.EncheresBoardLayout;
import com.talvemex.android.jeudetarot.Views.EntameurIndicatorLayout;
import com.talvemex.android.jeudetarot.Views.PlayersInfoLayout;
import com.talvemex.android.jeudetarot.Views.PoigneesBoardLayout;
import com.talvemex.android.jeudetarot.Views.PreneurIndicatorLayout;
import com.talvemex.android.jeudetarot.Views.RoiAppeleIndicatorLayout;

public class GameFragment extends Fragment implements View.OnClickListener {
    private View.OnClickListener mEncheresBoardOnClickListener = null;
    private View.OnClickListener mAppelRoiBoardOnClickListener = null;
    private View.OnClickListener mPoigneesBoardOnClickListener = null;

    private boolean mReviewChienEnabled = false;
    private boolean mPliPrecedentEnabled = false;

    private void showPoigneeBubbleAtPosition(PlayerPosition position, int poigneeType, boolean animate) {
        String poignee;
        // Values 0, 1 and 2 map to simple, double and triple. Any other value shows a bubble with
        // empty text rather than failing.
        switch (poigneeType) {
            case 0:
                poignee = getString(R.string.poigneesimple);
                break;
            case 1:
                poignee = getString(R.string.poigneedouble);
                break;
            case 2:
                poignee = getString(R.string.poigneetriple);
                break;
            default:
                poignee = "";
                break;
        }
        showBubbleAtPosition(position, poignee, animate);
    }

    private void hidePlayerLabels() {
        // Every show and hide helper does nothing while the fragment has no view, for example
        // before creation or after destruction. Calls at those times are silently dropped.
        if (getView() != null) {
            ((PlayersInfoLayout)getView().findViewById(R.id.playersInfoLayout)).setVisibility(View.GONE);
        }
    }

    private void showPlayerLabels() {
        if (getView() != null) {
            PlayersInfoLayout playersInfoLayout = (PlayersInfoLayout)getView().findViewById(R.id.playersInfoLayout);
            // The labels are rebuilt for the current player count from the game manager each time
            // they are shown.
            playersInfoLayout.showPlayerLabels(GlobalVariables.getInstance().gGameManager.getNumOfPlayers());
            playersInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The animate argument is ignored, so hiding always happens at once.
     */
    private void hideEntameurIndicator(boolean animate) {
        if (getView() != null) {
            ((EntameurIndicatorLayout)getView().findViewById(R.id.entameurIndicatorLayout)).setVisibility(View.GONE);
        }
    }

    private void showEntameurIndicator(PlayerPosition position, PlayerPosition prevHumanPlayerPosition) {
        if (getView() != null) {
            final EntameurIndicatorLayout entameurIndicatorLayout = (EntameurIndicatorLayout)getView().findViewById(R.id.entameurIndicatorLayout);
            float indicatorX;
            float indicatorY;
            float screenWidth = GlobalVariables.getInstance().gScreenWidthPixels;
            float screenHeight = GlobalVariables.getInstance().gScreenHeightPixels;
            float screenPlayHeight = GlobalVariables.getInstance().gScreenPlayHeightPixels;
            int[] dpiArray = {29, 58, 87, 116, 174};
            // Indicator side length is the value in dpiArray closest to 4.5% of screen width.
            // Example: a 1080 px wide screen gives 1080 * 45 / 1000 = 48 (integer division), and
            // 58 is the closest entry.
            int sizeIndex = Utilities.closestValueIndex(GlobalVariables.getInstance().gScreenWidthPixels * 45 / 1000, 5, dpiArray);
            float indicatorWidth = (float)dpiArray[sizeIndex];
            float indicatorHeight = (float)dpiArray[sizeIndex];
            // The margin is a tenth of the indicator size, for example 5.8 px for a 58 px
            // indicator. It separates the indicator from the player label and from a second
            // indicator stacked in the same seat.
            float indicatorFiveToSevenMarginW = indicatorWidth * .1f;
            float indicatorFiveToSevenMarginH = indicatorHeight * .1f;
            PlayersInfoLayout playersInfoLayout = (PlayersInfoLayout) getView().findViewById(R.id.playersInfoLayout);
            // The width of the south label and the height of the east label are used for every
            // seat. All seat offsets below therefore assume labels of one size.
            int playerWidth = playersInfoLayout.getPlayerInfoWidth(PlayerPosition.PLAYERPOSITION_SOUTH);
            int playerHeight = playersInfoLayout.getPlayerInfoHeight(PlayerPosition.PLAYERPOSITION_EAST);
            // Each case places the indicator's centre beside the seat's player label. X is one
            // label half-width plus one indicator half-width plus one margin from the label
            // centre. West, northwest and north sit to the left of their label, and east,
            // northeast and south sit to the right. Seat centres sit at 13% of width for east/west
            // and 20% for northeast/northwest.
            switch (position) {
                case PLAYERPOSITION_NORTH:
                    indicatorX = screenWidth / 2 - (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                    indicatorY = (4 * screenHeight / 100) + (playerHeight / 2) + indicatorFiveToSevenMarginH;
                    break;
                case PLAYERPOSITION_EAST:
                    indicatorX = screenWidth - ((13 * screenWidth / 100) + playerWidth / 2) + (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                    indicatorY = (screenPlayHeight / 2) + indicatorFiveToSevenMarginH;
                    break;
                case PLAYERPOSITION_WEST:
                    indicatorX = ((13 * screenWidth / 100) + playerWidth / 2) - (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                    indicatorY = (screenPlayHeight / 2) + indicatorFiveToSevenMarginH;
                    break;
                case PLAYERPOSITION_NORTHEAST:
                    indicatorX = screenWidth - ((20 * screenWidth / 100) + playerWidth / 2) + (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                    indicatorY = ((30 * screenPlayHeight / 100) - playerHeight / 2) + indicatorFiveToSevenMarginH;
                    break;
                case PLAYERPOSITION_NORTHWEST:
                    indicatorX = ((20 * screenWidth / 100) + playerWidth / 2) - (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                    indicatorY = ((30 * screenPlayHeight / 100) - playerHeight / 2) + indicatorFiveToSevenMarginH;
                    break;
                case PLAYERPOSITION_SOUTH:
                // Any position not listed, including an undefined one, falls back to the south
                // seat.
                default:
                    indicatorX = screenWidth / 2 + (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                    indicatorY = ((screenPlayHeight - (4 * screenHeight / 100)) - playerHeight / 2) + indicatorFiveToSevenMarginH;
                    break;
            }
            // Entameur and preneur indicators share a seat when the same player both leads and
            // takes, so the entameur moves up by half its height plus one margin.
            // showPreneurIndicator moves the preneur down by the same amount, so the two
            // indicators sit one above the other.
            if (position == prevHumanPlayerPosition) {
                indicatorY -= (indicatorHeight / 2 + indicatorFiveToSevenMarginH);
            }

            // A hardware layer is used only while the animation runs. The end listener sets the
            // layer type back to NONE, so any new exit path from the animation must also reset it.
            entameurIndicatorLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            /* Animate indicator to its position */
            AnimatorSet moveIndicatorAnimatorSet = new AnimatorSet();
            // X and Y are the view's top-left corner, so half the indicator size is subtracted
            // from the computed centre.
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(entameurIndicatorLayout, "X", indicatorX - indicatorWidth / 2).setDuration(600);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(entameurIndicatorLayout, "Y", indicatorY - indicatorHeight / 2).setDuration(600);
            // Visibility is set before the move starts, so the indicator is seen sliding from its
            // previous X/Y to the new seat.
            entameurIndicatorLayout.setVisibility(View.VISIBLE);
            moveIndicatorAnimatorSet.playTogether(animatorX, animatorY);

            /* make indicator pulsate */
            AnimatorSet pulsateIndicatorAnimatorSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(entameurIndicatorLayout, "scaleX", 1f, 1.2f).setDuration(600);
            // Five repeats in REVERSE mode give six 600 ms half-cycles, so the pulse ends back at
            // scale 1 after about 3.6 s.
            scaleX.setRepeatCount(5);
            scaleX.setRepeatMode(ValueAnimator.REVERSE);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(entameurIndicatorLayout, "scaleY", 1f, 1.2f).setDuration(600);
            scaleY.setRepeatCount(5);
            scaleY.setRepeatMode(ValueAnimator.REVERSE);
            pulsateIndicatorAnimatorSet.playTogether(scaleX, scaleY);

            /* combine both animations */
            AnimatorSet animatorSet = new AnimatorSet();
            // The pulse starts only after the 600 ms move has finished, so the whole sequence runs
            // about 4.2 s.
            animatorSet.play(moveIndicatorAnimatorSet).before(pulsateIndicatorAnimatorSet);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    entameurIndicatorLayout.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            });
            animatorSet.start();

        }
    }

    private void hidePreneurIndicator() {
        if (getView() != null) {
            ((PreneurIndicatorLayout)getView().findViewById(R.id.preneurIndicatorLayout)).setVisibility(View.GONE);
        }
    }

    private void showPreneurIndicator(PlayerPosition position, PlayerPosition prevHumanPlayerPosition, int encherePtsIndex, boolean prise) {
        if (getView() != null) {
            final PreneurIndicatorLayout preneurIndicatorLayout = (PreneurIndicatorLayout)getView().findViewById(R.id.preneurIndicatorLayout);
            preneurIndicatorLayout.setEnchere(encherePtsIndex);
            float indicatorX;
            float indicatorY;
            float screenWidth = GlobalVariables.getInstance().gScreenWidthPixels;
            float screenHeight = GlobalVariables.getInstance().gScreenHeightPixels;
            float screenPlayHeight = GlobalVariables.getInstance().gScreenPlayHeightPixels;
            int[] dpiArray = {29, 58, 87, 116, 174};
            int sizeIndex = Utilities.closestValueIndex(GlobalVariables.getInstance().gScreenWidthPixels * 45 / 1000, 5, dpiArray);
            float indicatorWidth = dpiArray[sizeIndex];
            float indicatorHeight = dpiArray[sizeIndex];
            float indicatorFiveToSevenMarginW = indicatorWidth * .1f;
            float indicatorFiveToSevenMarginH = indicatorHeight * .1f;
            PlayersInfoLayout playersInfoLayout = (PlayersInfoLayout) getView().findViewById(R.id.playersInfoLayout);
            int playerWidth = playersInfoLayout.getPlayerInfoWidth(PlayerPosition.PLAYERPOSITION_SOUTH);
            int playerHeight = playersInfoLayout.getPlayerInfoHeight(PlayerPosition.PLAYERPOSITION_EAST);
            switch (position) {
                case PLAYERPOSITION_NORTH:
                    indicatorX = screenWidth / 2 - (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                    indicatorY = (4 * screenHeight / 100) + (playerHeight / 2) + indicatorFiveToSevenMarginH;
                    break;
                case PLAYERPOSITION_EAST:
                    indicatorX = screenWidth - ((13 * screenWidth / 100) + playerWidth / 2) + (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                    indicatorY = (screenPlayHeight / 2) + indicatorFiveToSevenMarginH;
                    break;
                case PLAYERPOSITION_WEST:
                    indicatorX = ((13 * screenWidth / 100) + playerWidth / 2) - (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                    indicatorY = (screenPlayHeight / 2) + indicatorFiveToSevenMarginH;
                    break;
                case PLAYERPOSITION_NORTHEAST:
                    indicatorX = screenWidth - ((20 * screenWidth / 100) + playerWidth / 2) + (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                    indicatorY = ((30 * screenPlayHeight / 100) - playerHeight / 2) + indicatorFiveToSevenMarginH;
                    break;
                case PLAYERPOSITION_NORTHWEST:
                    indicatorX = ((20 * screenWidth / 100) + playerWidth / 2) - (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                    indicatorY = ((30 * screenPlayHeight / 100) - playerHeight / 2) + indicatorFiveToSevenMarginH;
                    break;
                case PLAYERPOSITION_SOUTH:
                default:
                    indicatorX = screenWidth / 2 + (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                    indicatorY = ((screenPlayHeight - (4 * screenHeight / 100)) - playerHeight / 2) + indicatorFiveToSevenMarginH;
                    break;
            }

            // When the taker is at prevHumanPlayerPosition, this indicator drops by half its
            // height plus one margin. showEntameurIndicator is then called again for that seat, so
            // the entameur moves up by the same offset and the two do not overlap.
            if (position == prevHumanPlayerPosition) {
                indicatorY += (indicatorHeight / 2 + indicatorFiveToSevenMarginH);
                // The arguments are passed as (prevHumanPlayerPosition, position). Both are equal
                // here, so showEntameurIndicator's own equality test is true and applies its
                // upward offset.
                showEntameurIndicator(prevHumanPlayerPosition, position);
            }

            preneurIndicatorLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            /* Animate indicator to its position */
            AnimatorSet moveIndicatorAnimatorSet = new AnimatorSet();
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(preneurIndicatorLayout, "X", indicatorX - indicatorWidth / 2).setDuration(600);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(preneurIndicatorLayout, "Y", indicatorY - indicatorHeight / 2).setDuration(600);
            // Fade in from 0 only when the indicator was hidden. An indicator already showing just
            // moves, so re-showing it does not flash.
            if (preneurIndicatorLayout.getVisibility() != View.VISIBLE) {
                preneurIndicatorLayout.setVisibility(View.VISIBLE);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(preneurIndicatorLayout, "alpha", 0f, 1f).setDuration(600);
                moveIndicatorAnimatorSet.playTogether(animatorX, animatorY, alpha);
            } else {
                moveIndicatorAnimatorSet.playTogether(animatorX, animatorY);
            }

            /* make indicator pulsate */
            AnimatorSet pulsateIndicatorAnimatorSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(preneurIndicatorLayout, "scaleX", 1f, 1.2f).setDuration(600);
            scaleX.setRepeatCount(5);
            scaleX.setRepeatMode(ValueAnimator.REVERSE);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(preneurIndicatorLayout, "scaleY", 1f, 1.2f).setDuration(600);
            scaleY.setRepeatCount(5);
            scaleY.setRepeatMode(ValueAnimator.REVERSE);
            // The single-value alpha animator goes from the current alpha to 1. This brings the
            // indicator back to full opacity if an earlier fade was interrupted.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(preneurIndicatorLayout, "alpha", 1f).setDuration(600);
            pulsateIndicatorAnimatorSet.playTogether(scaleX, scaleY, alpha);

            /* combine both animations */
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(moveIndicatorAnimatorSet).before(pulsateIndicatorAnimatorSet);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    preneurIndicatorLayout.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            });
            animatorSet.start();

        }
    }

    private void hideRoiAppeleIndicator() {
        if (getView() != null) {
            ((RoiAppeleIndicatorLayout)getView().findViewById(R.id.roiAppeleIndicatorLayout)).setVisibility(View.GONE);
        }
    }

    private void showRoiAppeleIndicator(PlayerPosition position, int roiAppeleCard) {
        if (getView() != null) {
            final RoiAppeleIndicatorLayout roiAppeleIndicatorLayout = (RoiAppeleIndicatorLayout)getView().findViewById(R.id.roiAppeleIndicatorLayout);
            // A value of -1 keeps the card already set on the indicator, so only the position
            // changes.
            if (roiAppeleCard != -1) {
                roiAppeleIndicatorLayout.setRoiAppeleCard(roiAppeleCard);
            }

            float indicatorX;
            float indicatorY;
            float screenWidth = GlobalVariables.getInstance().gScreenWidthPixels;
            float screenHeight = GlobalVariables.getInstance().gScreenHeightPixels;
            float screenPlayHeight = GlobalVariables.getInstance().gScreenPlayHeightPixels;
            int[] dpiArray = {29, 58, 87, 116, 174};
            int sizeIndex = Utilities.closestValueIndex(GlobalVariables.getInstance().gScreenWidthPixels * 45 / 1000, 5, dpiArray);
            float indicatorWidth = dpiArray[sizeIndex];
            float indicatorHeight = dpiArray[sizeIndex];
            float indicatorFiveToSevenMarginW = indicatorWidth * .1f;
            float indicatorFiveToSevenMarginH = indicatorHeight * .1f;
            PlayersInfoLayout playersInfoLayout = (PlayersInfoLayout) getView().findViewById(R.id.playersInfoLayout);
            int playerWidth = playersInfoLayout.getPlayerInfoWidth(PlayerPosition.PLAYERPOSITION_SOUTH);
            int playerHeight = playersInfoLayout.getPlayerInfoHeight(PlayerPosition.PLAYERPOSITION_EAST);
            // With no known seat, the indicator goes to the lower right corner: 95% of width, and
            // 4% of screen height above the bottom of the play area.
            if (position == PlayerPosition.PLAYERPOSITION_UNDEFINED) {
                indicatorX = screenWidth * .95f;
                indicatorY = screenPlayHeight - (4 * screenHeight / 100);
            } else {
                switch (position) {
                    case PLAYERPOSITION_NORTH:
                        indicatorX = screenWidth / 2 - (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                        indicatorY = (4 * screenHeight / 100) + (playerHeight / 2) + indicatorFiveToSevenMarginH;
                        break;
                    case PLAYERPOSITION_EAST:
                        indicatorX = screenWidth - ((13 * screenWidth / 100) + playerWidth / 2) + (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                        indicatorY = (screenPlayHeight / 2) + indicatorFiveToSevenMarginH;
                        break;
                    case PLAYERPOSITION_WEST:
                        indicatorX = ((13 * screenWidth / 100) + playerWidth / 2) - (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                        indicatorY = (screenPlayHeight / 2) + indicatorFiveToSevenMarginH;
                        break;
                    case PLAYERPOSITION_NORTHEAST:
                        indicatorX = screenWidth - ((20 * screenWidth / 100) + playerWidth / 2) + (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                        indicatorY = ((30 * screenPlayHeight / 100) - playerHeight / 2) + indicatorFiveToSevenMarginH;
                        break;
                    case PLAYERPOSITION_NORTHWEST:
                        indicatorX = ((20 * screenWidth / 100) + playerWidth / 2) - (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                        indicatorY = ((30 * screenPlayHeight / 100) - playerHeight / 2) + indicatorFiveToSevenMarginH;
                        break;
                    case PLAYERPOSITION_SOUTH:
                    // Any seat not listed falls back to the south layout.
                    default:
                        indicatorX = screenWidth / 2 + (playerWidth / 2 + indicatorWidth / 2 + indicatorFiveToSevenMarginW);
                        indicatorY = ((screenPlayHeight - (4 * screenHeight / 100)) - playerHeight / 2) + indicatorFiveToSevenMarginH;
                        break;
                }
            }

            roiAppeleIndicatorLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            /* Animate indicator to its position */
            AnimatorSet moveIndicatorAnimatorSet = new AnimatorSet();
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(roiAppeleIndicatorLayout, "X", indicatorX - indicatorWidth / 2).setDuration(600);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(roiAppeleIndicatorLayout, "Y", indicatorY - indicatorHeight / 2).setDuration(600);
            // This uses the same fade-in-only-when-hidden rule as the preneur indicator.
            if (roiAppeleIndicatorLayout.getVisibility() != View.VISIBLE) {
                roiAppeleIndicatorLayout.setVisibility(View.VISIBLE);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(roiAppeleIndicatorLayout, "alpha", 0f, 1f).setDuration(600);
                moveIndicatorAnimatorSet.playTogether(animatorX, animatorY, alpha);
            } else {
                moveIndicatorAnimatorSet.playTogether(animatorX, animatorY);
            }

            /* make indicator pulsate */
            AnimatorSet pulsateIndicatorAnimatorSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(roiAppeleIndicatorLayout, "scaleX", 1f, 1.2f).setDuration(600);
            scaleX.setRepeatCount(5);
            scaleX.setRepeatMode(ValueAnimator.REVERSE);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(roiAppeleIndicatorLayout, "scaleY", 1f, 1.2f).setDuration(600);
            scaleY.setRepeatCount(5);
            scaleY.setRepeatMode(ValueAnimator.REVERSE);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(roiAppeleIndicatorLayout, "alpha", 1f).setDuration(600);
            pulsateIndicatorAnimatorSet.playTogether(scaleX, scaleY, alpha);

            /* combine both animations */
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(moveIndicatorAnimatorSet).before(pulsateIndicatorAnimatorSet);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    roiAppeleIndicatorLayout.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            });
            animatorSet.start();
        }
    }

    /**
     * The bubbles are cleared before the layout is hidden, so stale bid bubbles are not shown when
     * the layout becomes visible again.
     */
    private void hideEncheres() {
        if (getView() != null) {
            BubblesLayout bubblesLayout = (BubblesLayout)getView().findViewById(R.id.bubblesLayout);
            bubblesLayout.hideBubbles();
            bubblesLayout.setVisibility(View.GONE);
        }
    }

    private void hideEncheresBoard(boolean animate) {
        if (getView() != null) {
            EncheresBoardLayout encheresBoardLayout = (EncheresBoardLayout)getView().findViewById(R.id.encheresBoardLayout);
            // hide is called only when the board is visible, so repeated hide requests do not
            // replay the hide animation.
            if (encheresBoardLayout.getVisibility() == View.VISIBLE) {
                encheresBoardLayout.hide(animate);
            }
        }
    }

    /**
     * Only the available bids and the click listener are passed on. currentPlayer, lastEnchere and
     * showEncheresPanelImmediately do not affect the board.
     */
    private void showEncheresBoard(PlayerPosition currentPlayer, boolean[] encheres, int lastEnchere, boolean showEncheresPanelImmediately, boolean animate) {
        if (getView() != null) {
            EncheresBoardLayout encheresBoardLayout = (EncheresBoardLayout)getView().findViewById(R.id.encheresBoardLayout);
            // The listener is taken from the field at call time. If the field is still null, the
            // board receives null.
            encheresBoardLayout.show(encheres, mEncheresBoardOnClickListener, animate);
        }
    }

    private void hideChelemBoard(boolean animate) {
        if (getView() != null) {
            ChelemBoardLayout chelemBoardLayout = (ChelemBoardLayout)getView().findViewById(R.id.chelemBoardLayout);
            if (chelemBoardLayout.getVisibility() == View.VISIBLE) {
                chelemBoardLayout.hide(animate);
            }
        }
    }

    /**
     * currentPlayer and showChelem are not used, so the board is always shown.
     */
    private void showChelemBoard(PlayerPosition currentPlayer, boolean showChelem, boolean animate) {
        if (getView() != null) {
            ChelemBoardLayout chelemBoardLayout = (ChelemBoardLayout) getView().findViewById(R.id.chelemBoardLayout);
            chelemBoardLayout.show(animate);
        }
    }

    private void hideAppelRoiBoard(boolean animate) {
        if (getView() != null) {
            AppelRoiBoardLayout appelRoiBoardLayout = (AppelRoiBoardLayout)getView().findViewById(R.id.appelRoiBoardLayout);
            if (appelRoiBoardLayout.getVisibility() == View.VISIBLE) {
                appelRoiBoardLayout.hide(animate);
            }
        }
    }

    /**
     * The board is always shown animated, and currentPlayer and tick are not used.
     */
    private void showAppelRoiBoard(PlayerPosition currentPlayer, int card, int tick) {
        if (getView() != null) {
            AppelRoiBoardLayout appelRoiBoardLayout = (AppelRoiBoardLayout)getView().findViewById(R.id.appelRoiBoardLayout);
        appelRoiBoardLayout.show(card, mAppelRoiBoardOnClickListener, true);
        }
    }

    private void hidePoigneesBoard(boolean animate) {
        if (getView() != null) {
            PoigneesBoardLayout poigneesBoardLayout = (PoigneesBoardLayout)getView().findViewById(R.id.poigneesBoardLayout);
            if (poigneesBoardLayout.getVisibility() == View.VISIBLE) {
                poigneesBoardLayout.hide(animate);
            }
        }
    }

    /**
     * Only the allowed poignées and the listener reach the board. currentPlayer and nbCards are
     * not used, and showing is always animated.
     */
    private void showPoigneesBoard(PlayerPosition currentPlayer, boolean[] poignees, int nbCards) {
        if (getView() != null) {
            PoigneesBoardLayout poigneesBoardLayout = (PoigneesBoardLayout)getView().findViewById(R.id.poigneesBoardLayout);
            poigneesBoardLayout.show(poignees, mPoigneesBoardOnClickListener, true);
        }
    }

    /**
     * These methods only set flags and do not touch any view. Code reading the flags decides
     * whether the buttons respond.
     */
    private void hideReviewChienButton() {
        mReviewChienEnabled = false;
    }

    private void showReviewChienButton() {
        mReviewChienEnabled = true;
    }

    private void hidePliPrecedentButton() {
        mPliPrecedentEnabled = false;
    }

}
