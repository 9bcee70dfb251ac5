package com.talvemex.android.jeudetarot.Fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import com.talvemex.android.jeudetarot.ArcMenu.ArcMenu;
import com.talvemex.android.jeudetarot.Game.Card;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Views.BackToGameLayout;
import com.talvemex.android.jeudetarot.Views.BoardDrawerLayout;
import com.talvemex.android.jeudetarot.Views.CardLayout;
import com.talvemex.android.jeudetarot.Views.CardsLayout;
import com.talvemex.android.jeudetarot.Views.CenterLabel;
import com.talvemex.android.jeudetarot.Views.HelpLabel;
import com.talvemex.android.jeudetarot.Views.PlayersInfoLayout;
import com.talvemex.android.jeudetarot.Views.RippleView;

public class GameFragment extends Fragment implements View.OnClickListener {

    // this is a flag to indicate if we have to enable display the pli précédent button
    private boolean mPliPrecedentEnabled = false;

    // this contains the NO of the poignee we are selecting
    private int mSelectedPoignee;

    // this array contains the NO of atouts we need (minimum) to score a certain type of
    // poignee
    private int[] mNumOfPoigneeAtouts;

    // this is the instance of the 'Back to game' onClick listener
    private View.OnClickListener mBackToGameOnClickListener = null;

    /**
     * Marks the previous-trick button as available for later display.
     */
    private void showPliPrecedentButton ()
    {
        // This only sets the flag; nothing here shows a view.
        mPliPrecedentEnabled = true;
    }

    /**
     * Hides the accept-ecart button, with a grow-then-shrink animation when theAnimate is true.
     * Does nothing when the fragment has no view.
     */
    private void hideAcceptEcartButton (boolean theAnimate)
    {
        final Button acceptEcartButton;

        if (getView() != null)
        {
            acceptEcartButton = (Button) (getView().findViewById(R.id.acceptEcartButton));

            if (theAnimate)
            {
                AnimatorSet set1 = new AnimatorSet();
                set1.setInterpolator(new DecelerateInterpolator());
                set1.playTogether(ObjectAnimator.ofFloat(acceptEcartButton, "scaleX",1.1f).setDuration(130),
                        ObjectAnimator.ofFloat(acceptEcartButton, "scaleY", 1.1f).setDuration(130));

                AnimatorSet set2 = new AnimatorSet();
                set2.setInterpolator(new AccelerateInterpolator());
                set2.playTogether(ObjectAnimator.ofFloat(acceptEcartButton, "scaleX",0.1f).setDuration(260),
                        ObjectAnimator.ofFloat(acceptEcartButton, "scaleY",0.1f).setDuration(260),
                        ObjectAnimator.ofFloat(acceptEcartButton, "alpha",1.0f, 0.0f).setDuration(260));

                AnimatorSet set = new AnimatorSet();
                // A short 130 ms grow to 110% runs before the 260 ms shrink and fade, giving a 390
                // ms hide in total.
                set.play(set1).before(set2);

                set.addListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd (Animator theAnimator)
                    {
                        // Visibility is changed only when the shrink has finished; hiding it first
                        // would cut the animation off. The button stays INVISIBLE rather than
                        // GONE, so it keeps its layout space.
                        acceptEcartButton.setVisibility(View.INVISIBLE);
                    }
                });

                set.start();
            }
            else
            {
                acceptEcartButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows the accept-ecart button and enables it from the count of South's ecart cards on the
     * felt. Does nothing when the fragment has no view.
     */
    private void showAcceptEcartButton (boolean theAnimate)
    {
        int numOfEcartCardsSelected;

        if (getView() != null)
        {
            CardsLayout cardsLayout = (CardsLayout) (getView().findViewById(R.id.cardsLayout));
            numOfEcartCardsSelected = 0;

            for (int i = 0; i < cardsLayout.getChildCount(); i++) {
                // Counts only cards that are both in the ecart-in-progress position and owned by
                // South, so cards of other players on the felt never enable the button.
                if (((CardLayout) cardsLayout.getChildAt(i)).getCard().getPosition()
                        == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS)
                {
                    if (((CardLayout) cardsLayout.getChildAt(i)).getCard().getPlayerPosition()
                            == Player.PlayerPosition.PLAYERPOSITION_SOUTH)
                    {
                        numOfEcartCardsSelected++;
                    }
                }
            }

            final Button acceptEcartButton = (Button) (getView().findViewById(R.id.acceptEcartButton));

            acceptEcartButton.setVisibility(View.VISIBLE);
            // The accept button is always made visible but only enabled when South has placed
            // exactly as many cards on the felt as the ecart requires; with fewer or more cards
            // the button shows disabled.
            acceptEcartButton.setEnabled(numOfEcartCardsSelected
                    == GlobalVariables.getInstance().gGameManager.getNumOfCardsInEcart());

            if (theAnimate)
            {
                AnimatorSet set1 = new AnimatorSet();
                // These zero-duration animators snap the button to a tiny, fully transparent state
                // first, so the overshoot grow in the second set always starts from the same point
                // even if a previous hide animation was cut short.
                set1.playTogether(ObjectAnimator.ofFloat(acceptEcartButton, "scaleX",0.1f).setDuration(0),
                        ObjectAnimator.ofFloat(acceptEcartButton, "scaleY",0.1f).setDuration(0),
                        ObjectAnimator.ofFloat(acceptEcartButton, "alpha", 0.0f, 0.0f).setDuration(0));

                AnimatorSet set2 = new AnimatorSet();
                set2.setInterpolator(new OvershootInterpolator());
                set2.playTogether(ObjectAnimator.ofFloat(acceptEcartButton, "scaleX",1.0f).setDuration(600),
                        ObjectAnimator.ofFloat(acceptEcartButton, "scaleY",1.0f).setDuration(600),
                        ObjectAnimator.ofFloat(acceptEcartButton, "alpha", 0.0f, 1.0f).setDuration(600));

                AnimatorSet set = new AnimatorSet();
                // Sequencing set1 before set2 matters: if both ran together, the reset and the
                // grow would fight over scale and alpha.
                set.play(set1).before(set2);

                set.start();
            }
            else {
                // Without animation the scale and alpha are restored by hand, because an earlier
                // animated hide leaves the button at 0.1 scale and zero alpha even after it
                // becomes visible again.
                acceptEcartButton.setScaleX(1.0f);
                acceptEcartButton.setScaleY(1.0f);
                acceptEcartButton.setAlpha(1.0f);
            }
        }
    }

    /**
     * Hides both poignee choice buttons, animating each separately when asked.
     */
    private void hideSelectPoigneeButtons (boolean theAnimate)
    {
        final Button montrerPoigneeButton;
        final Button nePasMontrerPoigneeButton;

        if (getView() != null)
        {
            montrerPoigneeButton = (Button) (getView().findViewById(R.id.montrerPoigneeButton));
            nePasMontrerPoigneeButton = (Button) (getView().findViewById(R.id.nePasMontrerPoigneeButton));

            if (theAnimate)
            {
                AnimatorSet set11 = new AnimatorSet();
                set11.setInterpolator(new DecelerateInterpolator());
                set11.playTogether(ObjectAnimator.ofFloat(montrerPoigneeButton, "scaleX",1.1f).setDuration(130),
                        ObjectAnimator.ofFloat(montrerPoigneeButton, "scaleY", 1.1f).setDuration(130));

                AnimatorSet set12 = new AnimatorSet();
                set12.setInterpolator(new AccelerateInterpolator());
                set12.playTogether(ObjectAnimator.ofFloat(montrerPoigneeButton, "scaleX",0.1f).setDuration(260),
                        ObjectAnimator.ofFloat(montrerPoigneeButton, "scaleY",0.1f).setDuration(260),
                        ObjectAnimator.ofFloat(montrerPoigneeButton, "alpha",1.0f, 0.0f).setDuration(260));

                AnimatorSet set1 = new AnimatorSet();
                set1.play(set11).before(set12);

                set1.addListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd (Animator theAnimator)
                    {
                        // These buttons become GONE, not INVISIBLE, so the layout around them
                        // collapses once each hide animation ends.
                        montrerPoigneeButton.setVisibility(View.GONE);
                    }
                });

                // The two buttons run independent animator sets started back to back, so they hide
                // in parallel and each sets its own visibility when its own set ends.
                set1.start();

                AnimatorSet set21 = new AnimatorSet();
                set21.setInterpolator(new DecelerateInterpolator());
                set21.playTogether(ObjectAnimator.ofFloat(nePasMontrerPoigneeButton, "scaleX",1.1f).setDuration(130),
                        ObjectAnimator.ofFloat(nePasMontrerPoigneeButton, "scaleY", 1.1f).setDuration(130));

                AnimatorSet set22 = new AnimatorSet();
                set22.setInterpolator(new AccelerateInterpolator());
                set22.playTogether(ObjectAnimator.ofFloat(nePasMontrerPoigneeButton, "scaleX",0.1f).setDuration(260),
                        ObjectAnimator.ofFloat(nePasMontrerPoigneeButton, "scaleY",0.1f).setDuration(260),
                        ObjectAnimator.ofFloat(nePasMontrerPoigneeButton, "alpha",1.0f, 0.0f).setDuration(260));

                AnimatorSet set2 = new AnimatorSet();
                set2.play(set21).before(set22);

                set2.addListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd (Animator theAnimator)
                    {
                        nePasMontrerPoigneeButton.setVisibility(View.GONE);
                    }
                });

                set2.start();
            }
            else
            {
                montrerPoigneeButton.setVisibility(View.GONE);
                nePasMontrerPoigneeButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows both poignee choice buttons and enables the "show" one from the count of selected
     * trumps in South's hand.
     */
    private void showSelectPoigneeButtons (boolean theAnimate)
    {
        int numOfPoigneeCardsSelected = 0;

        if (getView() != null)
        {
            CardsLayout cardsLayout = (CardsLayout) (getView().findViewById(R.id.cardsLayout));

            for (int i = 0; i < cardsLayout.getChildCount(); i++)
            {
                if (((CardLayout)cardsLayout.getChildAt(i)).getCard().getPosition()
                        == Card.CardPosition.CARDPOSITION_INPLAYERHAND)
                {
                    if (((CardLayout)cardsLayout.getChildAt(i)).getCard().getPlayerPosition()
                            == Player.PlayerPosition.PLAYERPOSITION_SOUTH)
                    {
                        // Only cards whose value is 21 or lower are counted here, so any
                        // higher-valued selected card in the hand is ignored when checking the
                        // poignee count.
                        if (((CardLayout)cardsLayout.getChildAt(i)).getCard().getValue() <= 21)
                        {
                            if (((CardLayout)cardsLayout.getChildAt(i)).getCard().getSelected())
                            {
                                numOfPoigneeCardsSelected++;
                            }
                        }
                    }
                }
            }

            final Button montrerPoigneeButton = (Button) (getView().findViewById(R.id.montrerPoigneeButton));
            // The "show" button is enabled only when the number of selected South trumps exactly
            // equals the minimum for the chosen poignee; selecting one too many disables it just
            // like selecting too few. mSelectedPoignee must be a valid index into
            // mNumOfPoigneeAtouts, or this line throws.
            montrerPoigneeButton.setEnabled(numOfPoigneeCardsSelected == mNumOfPoigneeAtouts[mSelectedPoignee]);
            montrerPoigneeButton.setVisibility(View.VISIBLE);

            final Button nePasMontrerPoigneeButton = (Button) (getView().findViewById(R.id.nePasMontrerPoigneeButton));
            nePasMontrerPoigneeButton.setVisibility(View.VISIBLE);

            if (theAnimate)
            {
                AnimatorSet set11 = new AnimatorSet();
                set11.playTogether(ObjectAnimator.ofFloat(montrerPoigneeButton, "scaleX",0.1f).setDuration(0),
                        ObjectAnimator.ofFloat(montrerPoigneeButton, "scaleY",0.1f).setDuration(0),
                        ObjectAnimator.ofFloat(montrerPoigneeButton, "alpha", 0.0f, 0.0f).setDuration(0));

                AnimatorSet set12 = new AnimatorSet();
                set12.setInterpolator(new OvershootInterpolator());
                set12.playTogether(ObjectAnimator.ofFloat(montrerPoigneeButton, "scaleX",1.0f).setDuration(600),
                        ObjectAnimator.ofFloat(montrerPoigneeButton, "scaleY",1.0f).setDuration(600),
                        ObjectAnimator.ofFloat(montrerPoigneeButton, "alpha", 0.0f, 1.0f).setDuration(600));

                AnimatorSet set1 = new AnimatorSet();
                set1.play(set11).before(set12);

                set1.start();

                AnimatorSet set21 = new AnimatorSet();
                set21.playTogether(ObjectAnimator.ofFloat(nePasMontrerPoigneeButton, "scaleX",0.1f).setDuration(0),
                        ObjectAnimator.ofFloat(nePasMontrerPoigneeButton, "scaleY",0.1f).setDuration(0),
                        ObjectAnimator.ofFloat(nePasMontrerPoigneeButton, "alpha", 0.0f, 0.0f).setDuration(0));

                AnimatorSet set22 = new AnimatorSet();
                set22.setInterpolator(new OvershootInterpolator());
                set22.playTogether(ObjectAnimator.ofFloat(nePasMontrerPoigneeButton, "scaleX",1.0f).setDuration(600),
                        ObjectAnimator.ofFloat(nePasMontrerPoigneeButton, "scaleY",1.0f).setDuration(600),
                        ObjectAnimator.ofFloat(nePasMontrerPoigneeButton, "alpha", 0.0f, 1.0f).setDuration(600));

                AnimatorSet set2 = new AnimatorSet();
                set2.play(set21).before(set22);

                set2.start();
            }
            else {
                // The non-animated path resets both buttons to full scale and opacity, undoing
                // whatever state an animated hide left behind.
                montrerPoigneeButton.setScaleX(1.0f);
                montrerPoigneeButton.setScaleY(1.0f);
                montrerPoigneeButton.setAlpha(1.0f);
                nePasMontrerPoigneeButton.setAlpha(1.0f);
                nePasMontrerPoigneeButton.setScaleX(1.0f);
                nePasMontrerPoigneeButton.setScaleY(1.0f);
            }
        }
    }

    private void hideAssistanceButton ()
    {
        if (getView() != null)
        {
            ((ImageButton) (getView().findViewById(R.id.assistanceButton))).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Decides the assistance button's visibility from the game mode and training mode.
     */
    private void showAssistanceButton ()
    {
        if (getView() != null)
        {
            ImageButton assistanceButton = (ImageButton) (getView().findViewById(R.id.assistanceButton));

            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();

            // the assistance button is only available in game modes 0 and 11
            if ((gameMode != 0) && (gameMode != 11))
            {
                assistanceButton.setVisibility(View.INVISIBLE);
            }
            else
            {
                if (GlobalVariables.getInstance().gGameManager.getTrainingMode())
                {
                    // Visibility is set only when it actually changes, so repeated calls while the
                    // button is already visible do nothing.
                    if (assistanceButton.getVisibility() != View.VISIBLE)
                    {
                        assistanceButton.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    assistanceButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void hideContinueButton ()
    {
        if (getView() != null)
        {
            ((Button) (getView().findViewById(R.id.continueButton))).setVisibility(View.GONE);
        }
    }

    private void showContinueButton ()
    {
        if (getView() != null)
        {
            ((Button) (getView().findViewById(R.id.continueButton))).setVisibility(View.VISIBLE);
        }
    }

    private void hideHelpLabel ()
    {
        if (getView() != null)
        {
            ((HelpLabel)(getView().findViewById(R.id.helpLabel))).hide();
            // Hiding the help label also hides the continue button, since that button is only
            // shown with the tap-to-continue message.
            hideContinueButton();
        }
    }

    private void helpLabelShow ()
    {
        if (getView() != null)
        {
            ((HelpLabel)(getView().findViewById(R.id.helpLabel))).showIt();
        }
    }

    /**
     * Maps a help message to its text and shows or hides the help label. thePlayerPosition is not
     * used in this method.
     */
    private void showHelpLabel (GameConsts.HelpMessage theHelpMessage,
                                long theTimeout,
                                Player.PlayerPosition thePlayerPosition,
                                boolean theForce)
    {
        if (getView() != null)
        {
            String helpText = null;
            HelpLabel helpLabel = (HelpLabel)(getView().findViewById(R.id.helpLabel));

            // the cases are the ordinals of the help message
            switch (theHelpMessage.ordinal())
            {
                case 1:
                    helpText = getString(R.string.helptaptocontinue);
                    // Only this message brings up the continue button; hideHelpLabel is what takes
                    // it away again.
                    showContinueButton();
                    break;

                case 2:
                    helpText = getString(R.string.helpselectbid);
                    break;

                case 4:
                    helpText = getString(R.string.helpselectroiappele);
                    break;

                case 5:
                    helpText = getString(R.string.helpwaitingforroiappele);
                    break;

                case 6:
                    helpText = getString(R.string.helpselectecart);
                    break;

                case 7:
                    helpText = getString(R.string.helpwaitingforecart);
                    break;

                case 8:
                    helpText = getString(R.string.helpplaycard);
                    break;

                case 10:
                    helpText = getString(R.string.helpselectpoigneecards);
                    break;

                case 11:
                    helpText = getString(R.string.helpwaitingforplayers);
                    break;

                default:
                    break;
            }

            if (helpText != null)
            {
                helpLabel.setLabelText(helpText);
                helpLabel.show();
            }
            else
            {
                helpLabel.hide();
            }

            // A zero timeout means no timer. A non-zero timeout starts the help timer only when
            // the pick-up-cards setting is on or the caller forces it.
            if (theTimeout != 0)
            {
                if ((GameSettings.getInstance(null).mPickupCards) || (theForce))
                {
                    startHelpTimer(theTimeout);
                }
            }
        }
    }

    private void hideCenterLabel ()
    {
        if (getView() != null)
        {
            ((CenterLabel)(getView().findViewById(R.id.centerLabel))).hide();
        }
    }

    /**
     * theTimer is handed to the label's show call unchanged.
     */
    private void showCenterLabel (int theTimer,
                                  String theText,
                                  float theTextSize,
                                  int theTextColor,
                                  int theImageResource)
    {
        if (getView() != null)
        {
            CenterLabel centerLabel = (CenterLabel)(getView().findViewById(R.id.centerLabel));
            centerLabel.setLabelTextSize(theTextSize);
            centerLabel.setLabelTextColor(theTextColor);
            centerLabel.setLabelText(theText);
            centerLabel.setLabelResource(theImageResource);
            // All text, colour, size and image settings are applied before show, so the label
            // appears with its new content rather than the previous one.
            centerLabel.show(theTimer);
        }
    }

    private void hideNouvellePartieButton ()
    {
        if (getView() != null)
        {
            ((Button) (getView().findViewById(R.id.nouvellePartieButton))).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the new-game button, enabled or disabled as given; it is made visible either way.
     */
    private void showNouvellePartieButton (boolean theEnabled)
    {
        if (getView() != null)
        {
            Button nouvellePartieButton = (Button) (getView().findViewById(R.id.nouvellePartieButton));
            nouvellePartieButton.setVisibility(View.VISIBLE);
            nouvellePartieButton.setEnabled(theEnabled);
        }
    }

    private void hideProgressView ()
    {
        if (getView() != null)
        {
            PlayersInfoLayout playersInfoLayout = (PlayersInfoLayout) (getView().findViewById(R.id.playersInfoLayout));
            playersInfoLayout.hideProgressView();
        }
    }

    private void showProgressView (Player.PlayerPosition thePlayerPosition, float theProgress, boolean theAnimate)
    {
        if (getView() != null)
        {
            PlayersInfoLayout playersInfoLayout = (PlayersInfoLayout) (getView().findViewById(R.id.playersInfoLayout));
            playersInfoLayout.showProgressView(thePlayerPosition, theProgress, theAnimate);
        }
    }

    private void hideBackToGameView (boolean theAnimate)
    {
        if (getView() != null)
        {
            BackToGameLayout backToGameLayout = (BackToGameLayout) (getView().findViewById(R.id.backToGameLayout));

            // The layout is hidden only when currently visible, so a repeated call does not replay
            // the hide animation.
            if (backToGameLayout.getVisibility() == View.VISIBLE)
            {
                backToGameLayout.hide(theAnimate);
            }
        }
    }

    private void showBackToGameView (boolean theWaitForNextRound, boolean theAnimate)
    {
        if (getView() != null)
        {
            BackToGameLayout backToGameLayout = (BackToGameLayout) (getView().findViewById(R.id.backToGameLayout));

            // Showing is skipped when already visible, so the wait-for-next-round flag and
            // listener are only updated on the transition to visible.
            if (backToGameLayout.getVisibility() != View.VISIBLE)
            {
                // The flag is set before show so the layout reads the correct value while it
                // appears.
                backToGameLayout.mWaitForNextRound = theWaitForNextRound;
                backToGameLayout.show(mBackToGameOnClickListener, theAnimate);
            }
        }
    }

    private void hidePlayersReady (boolean theAnimate)
    {
        if (getView() != null)
        {
            PlayersInfoLayout playersInfoLayout = (PlayersInfoLayout) (getView().findViewById(R.id.playersInfoLayout));

            if (playersInfoLayout != null)
            {
                if (GlobalVariables.getInstance().gGameManager != null)
                {
                    for (int i = 0; i < GlobalVariables.getInstance().gGameManager.getNumOfPlayers(); i++)
                    {
                        Player.PlayerPosition playerPosition = GlobalVariables.getInstance().gGameManager.getPlayerPosition(i);
                        playersInfoLayout.hidePlayerReady(playerPosition);
                    }

                    // The per-player marks are cleared first, and this final call runs once after
                    // every player has been processed.
                    playersInfoLayout.hidePlayerReadyPostFlight();
                }
            }
        }

        // The ready button is hidden even when there is no view or no game manager, because this
        // call sits outside those checks; the button method checks getView itself.
        hidePlayersReadyButton(theAnimate);
    }

    /**
     * Collapses the board drawer, brings in the ready button and marks every player's ready state.
     */
    private void showPlayersReady (int thePlayer, boolean theAnimate, long theDelay)
    {
        if (getView() != null)
        {
            BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout) (getView().findViewById(R.id.boardDrawerLayout));

            if (boardDrawerLayout != null)
            {
                // An expanded board drawer is collapsed first so it does not cover the ready marks
                // and button about to appear.
                if (boardDrawerLayout.isExpanded())
                {
                    boardDrawerLayout.hide();
                }
            }

            Button readyButton = (Button) (getView().findViewById(R.id.readyButton));

            if (readyButton != null)
            {
                // The ready button is only animated in when not yet visible, so a second call for
                // the next player does not restart its animation.
                if (readyButton.getVisibility() != View.VISIBLE)
                {
                    showPlayersReadyButton(thePlayer, theAnimate, theDelay);
                }
            }

            PlayersInfoLayout playersInfoLayout = (PlayersInfoLayout) (getView().findViewById(R.id.playersInfoLayout));

            if (playersInfoLayout != null)
            {
                if (GlobalVariables.getInstance().gGameManager != null)
                {
                    // The pre-flight call runs once before the loop that marks each player,
                    // matching the post-flight call in hidePlayersReady.
                    playersInfoLayout.showPlayersReadyPreFlight();

                    for (int i = 0; i < GlobalVariables.getInstance().gGameManager.getNumOfPlayers(); i++) {
                        Player.PlayerPosition playerPosition = GlobalVariables.getInstance().gGameManager.getPlayerPosition(i);

                        Player player = GlobalVariables.getInstance().gGameManager.playerAtPosition(playerPosition);

                        // The last argument is true only for computer players, so the layout can
                        // tell them apart from human players.
                        playersInfoLayout.showPlayerReady(player.getNo(), playerPosition, (player.getType() == Player.PlayerType.PLAYERTYPE_COMPUTER));
                    }
                }
            }
        }
    }

    /**
     * Hides the ready button only when visible, with the same 390 ms grow-then-shrink as the other
     * buttons.
     */
    private void hidePlayersReadyButton (final boolean theAnimate)
    {
        if (getView() != null)
        {
            Button readyButton = (Button) (getView().findViewById(R.id.readyButton));

            if (readyButton != null)
            {
                if (readyButton.getVisibility() == View.VISIBLE)
                {
                    if (theAnimate)
                    {
                        // A final local copy is needed because the anonymous listener below can
                        // only capture final variables.
                        final Button b = readyButton;

                        AnimatorSet set1 = new AnimatorSet();
                        set1.setInterpolator(new DecelerateInterpolator());
                        set1.playTogether(ObjectAnimator.ofFloat(readyButton, "scaleX",1.1f).setDuration(130),
                                ObjectAnimator.ofFloat(readyButton, "scaleY", 1.1f).setDuration(130));

                        AnimatorSet set2 = new AnimatorSet();
                        set2.setInterpolator(new AccelerateInterpolator());
                        set2.playTogether(ObjectAnimator.ofFloat(readyButton, "scaleX",0.1f).setDuration(260),
                                ObjectAnimator.ofFloat(readyButton, "scaleY",0.1f).setDuration(260),
                                ObjectAnimator.ofFloat(readyButton, "alpha",1.0f, 0.0f).setDuration(260));

                        AnimatorSet set = new AnimatorSet();
                        set.play(set1).before(set2);

                        set.addListener(new AnimatorListenerAdapter()
                        {
                            @Override
                            public void onAnimationEnd(Animator theAnimator)
                            {
                                b.setVisibility(View.GONE);
                            }
                        });

                        set.start();
                    }
                    else
                    {
                        readyButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Sets the ready button text, and on the first show grows it in after theDelay milliseconds
     * when animating.
     */
    private void showPlayersReadyButton (int thePlayer, boolean theAnimate, long theDelay)
    {
        if (getView() != null)
        {
            Button readyButton = (Button) (getView().findViewById(R.id.readyButton));

            if (readyButton != null)
            {
                // Player 0 gets the "ready" label and every other player the "got it" label; the
                // text is set even when the button is already visible.
                readyButton.setText((thePlayer == 0)  ? R.string.playerready_button :  R.string.playergotit_button);

                if (readyButton.getVisibility() != View.VISIBLE)
                {
                    readyButton.setVisibility(View.VISIBLE);

                    if (theAnimate)
                    {
                        AnimatorSet set1 = new AnimatorSet();
                        set1.playTogether(ObjectAnimator.ofFloat(readyButton, "scaleX",0.1f).setDuration(0),
                                ObjectAnimator.ofFloat(readyButton, "scaleY",0.1f).setDuration(0),
                                ObjectAnimator.ofFloat(readyButton, "alpha", 0.0f, 0.0f).setDuration(0));

                        AnimatorSet set2 = new AnimatorSet();
                        set2.setInterpolator(new OvershootInterpolator());
                        set2.playTogether(ObjectAnimator.ofFloat(readyButton, "scaleX",1.0f).setDuration(600),
                                ObjectAnimator.ofFloat(readyButton, "scaleY",1.0f).setDuration(600),
                                ObjectAnimator.ofFloat(readyButton, "alpha", 0.0f, 1.0f).setDuration(600));

                        AnimatorSet set = new AnimatorSet();
                        set.play(set1).before(set2);
                        // The start delay applies to the whole sequence, so during the delay the
                        // button is already VISIBLE at its old scale and alpha until the reset
                        // animators run.
                        set.setStartDelay(theDelay);

                        set.start();
                    }
                    else
                    {
                        readyButton.setScaleX(1.0f);
                        readyButton.setScaleY(1.0f);
                        readyButton.setAlpha(1.0f);
                    }
                }
            }
        }
    }

    private void hideGameArcMenu ()
    {
        if (getView() != null)
        {
            // Each of these lookups is checked for null as well, so a layout without the menu is
            // tolerated.
            ArcMenu gameArcMenu = (ArcMenu)(getView().findViewById(R.id.gameArcMenu));

            if (gameArcMenu != null)
            {
                gameArcMenu.setVisibility(View.GONE);
            }
        }
    }

    private void showGameArcMenu ()
    {
        if (getView() != null)
        {
            ArcMenu gameArcMenu = (ArcMenu)(getView().findViewById(R.id.gameArcMenu));

            if (gameArcMenu != null)
            {
                gameArcMenu.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideExpandBoardButton ()
    {
        if (getView() != null)
        {
            RippleView ripple = ((RippleView)(getView().findViewById(R.id.expandBoardButton)));

            if (ripple != null)
            {
                ripple.setVisibility(View.GONE);
            }
        }
    }

    private void showExpandBoardButton ()
    {
        if (getView() != null)
        {
            RippleView ripple = ((RippleView)(getView().findViewById(R.id.expandBoardButton)));

            if (ripple != null)
            {
                ripple.setVisibility(View.VISIBLE);
            }
        }
    }
}
