package com.talvemex.android.jeudetarot.Fragments;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import at.wirecube.additiveanimations.additive_animator.AdditiveAnimator;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvemex.android.jeudetarot.Activities.MainActivity;
import com.talvemex.android.jeudetarot.ArcMenu.ArcLayout;
import com.talvemex.android.jeudetarot.ArcMenu.ArcMenu;
import com.talvemex.android.jeudetarot.Game.Card;
import com.talvemex.android.jeudetarot.Game.Donne;
import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketJoinTableRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSTable;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Views.BoardDrawerLayout;
import com.talvemex.android.jeudetarot.Views.CardLayout;
import com.talvemex.android.jeudetarot.Views.CardsLayout;
import com.talvemex.android.jeudetarot.Views.GameMenuDrawerItemsLayout;
import com.talvemex.android.jeudetarot.Views.GameMenuDrawerLayout;
import com.talvemex.android.jeudetarot.Views.PliPrecedentLayout;
import java.util.ArrayList;

public class GameFragment extends Fragment implements View.OnClickListener {

	//========================================
	// Variables
	//========================================

	private MainActivity mMainActivity = null;

	private int mInitialGameMode = 0;

    private boolean mZoomingCard = false;

    private float mGyroX = 0.0F;
    private float mGyroY = 0.0F;

	private GSTable mLocalTable = null;
	private GSTable mLocalTableRemoteDonnesLibres = null;
	private int mJoinTableUniqueId = 0;
	private String mJoinTablePassword = null;

	private boolean mReviewChienEnabled = false;
	private boolean mPliPrecedentEnabled = false;

	private ArrayList<GSTable> mRoomTablesList = null;
	private View.OnClickListener mGameMenuDrawerOnClickListener = null;

    private boolean mZoomingCardTriggered;
    private Card.CardPosition mStartZoomingNeighbouringCardsCardPosition;
    private Player.PlayerPosition mStartZoomingNeighbouringCardsPlayerPosition;
    private int mZoomingNeighbouringCardsHoverCard;




	//========================================
	// boardJoinTableAction
	//========================================

	public void boardJoinTableAction(View v)
	{
		GSTable joinTable = null;
		for (GSTable theTable : mRoomTablesList) {
			// The tag of the clicked view must be an Integer holding a table's unique id. A tag of
			// another type throws ClassCastException, and a null tag throws NullPointerException
			// on unboxing. If no table in the room list matches, nothing happens.
			if (theTable.mUniqueId == (Integer)v.getTag()) {
				joinTable = theTable;
				break;
			}
		}

		if (joinTable != null && GlobalVariables.getInstance().gGameManager != null) {
			final int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
			// Joining is only offered in game modes 2, 3, 4 and 11, and only while this fragment
			// has neither a local table nor a local free-deal table.
			if ((gameMode == 2 || gameMode == 3 || gameMode == 4 || gameMode == 11) && (mLocalTable == null && mLocalTableRemoteDonnesLibres == null)) {
				// A table with a non-empty players password first asks for confirmation in a
				// dialog. A table without one is joined at once.
				if (joinTable.mPlayersPassword.length() > 0) {
					mJoinTableUniqueId = joinTable.mUniqueId;
					// The table id and password are kept in fields before the dialog opens, so
					// they are still available after the user answers.
					mJoinTablePassword = new String(joinTable.mPlayersPassword);

					final EditText input = new EditText(mMainActivity);
					input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

					// A dialog must not be shown on a finishing activity. This check returns
					// before the builder is created.
					if(mMainActivity.isFinishing()) {
						return;
					}

                    // The lambda needs an effectively final reference, and joinTable is reassigned
                    // above, so a final copy is captured.
                    final GSTable table = joinTable;
					new AlertDialog.Builder(mMainActivity, AlertDialog.THEME_HOLO_DARK)
							.setView(input)
							.setTitle(R.string.filteredtablealert_title).
							setMessage(R.string.filteredtablealert_msg)
							.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int whichButton) {
									FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mMainActivity);
									if (firebaseAnalytics != null) {
										firebaseAnalytics.logEvent("JoinNetworkTable", null);
									}

									// The join request carries the table id followed by -1 and 0.
									// The text typed in the dialog is not put in the packet.
									GSPacketJoinTableRequest packetJoinTableRequest = new GSPacketJoinTableRequest(table.mUniqueId, -1, 0);
									sendGSPacket(packetJoinTableRequest);
								}
							})
							.setNegativeButton(R.string.no, null)
							.create().show();
				} else {
					FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mMainActivity);
					if (firebaseAnalytics != null) {
						firebaseAnalytics.logEvent("JoinNetworkTable", null);
					}

					GSPacketJoinTableRequest packetJoinTableRequest = new GSPacketJoinTableRequest(joinTable.mUniqueId, -1, 0);
					sendGSPacket(packetJoinTableRequest);
				}
			}
		}
	}




	//========================================
	// rejouerLaDonne
	//========================================

	public void rejouerLaDonne()
	{
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mMainActivity);
		if (firebaseAnalytics != null) {
			firebaseAnalytics.logEvent("ReplayRound", null);
		}

		// In any initial mode except 12, the current deal is replayed with the default taker
		// values. In mode 12, the taker and bid of the last deal are passed on. If there is no
		// partie or no last deal, nothing is sent.
		if (mInitialGameMode != 12) {
			replayDonne(0);
		} else if (GlobalVariables.getInstance().gGameManager.getPartie() != null) {
			Donne lastRound = GlobalVariables.getInstance().gGameManager.getPartie().lastDonne();
			if (lastRound != null) {
				replayDonne(0, lastRound.getPreneur(), lastRound.getPreneurEnchere());
			}
		}
	}




	//========================================
	// closeArcMenuAction
	//========================================

	public void closeArcMenuAction(View v)
	{
		if(getView() != null) {
			ArcMenu arcMenu = (ArcMenu)getView().findViewById(R.id.gameArcMenu);

			// The arc menu only toggles when it is expanded, so this action never opens a closed
			// menu.
			ArcLayout arcLayout = (ArcLayout)arcMenu.findViewById(R.id.item_layout);
			if (arcLayout.isExpanded()) {
				arcMenu.switchState();
			}
		}
	}




	//========================================
	// showReviewChien
	//========================================

	public void showReviewChien()
	{
		if (mReviewChienEnabled) {
			FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mMainActivity);
			if (firebaseAnalytics != null) {
				firebaseAnalytics.logEvent("ShowReviewChien", null);
			}

			if(getView() != null) {
				PliPrecedentLayout pliPrecedentLayout = (PliPrecedentLayout) getView().findViewById(R.id.pliprecedentLayout);
				pliPrecedentLayout.setNumOfPlayers(mNumOfPlayersPliPrecedent);
				pliPrecedentLayout.setReviewChienEnabled(true);
				pliPrecedentLayout.setNumOfCardsInChien(mNumOfCardsInChienPliPrecedent);
				pliPrecedentLayout.setGameSpeed(GlobalVariables.getInstance().gGameManager.getGameSpeed());

				// At most mNumOfCardsInChienPliPrecedent chien cards are copied, so
				// mReviewChienCards must hold at least that many entries.
				for (int i = 0; i < mNumOfCardsInChienPliPrecedent; i++) {
					pliPrecedentLayout.setChienCard(i, mReviewChienCards[i]);
				}

				pliPrecedentLayout.show();
			}
		}
	}




	//========================================
	// showPliPrecedent
	//========================================

	public void showPliPrecedent()
	{
		if (mPliPrecedentEnabled) {
			FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mMainActivity);
			if (firebaseAnalytics != null) {
				firebaseAnalytics.logEvent("ShowPreviousTrick", null);
			}

			if(getView() != null) {
				PliPrecedentLayout pliPrecedentLayout = (PliPrecedentLayout) getView().findViewById(R.id.pliprecedentLayout);
				pliPrecedentLayout.setNumOfPlayers(mNumOfPlayersPliPrecedent);
				pliPrecedentLayout.setReviewChienEnabled(false);
				pliPrecedentLayout.setFirstPlayer(mPliPrecedentFirstPlayer);
				pliPrecedentLayout.setGameSpeed(GlobalVariables.getInstance().gGameManager.getGameSpeed());

				// One card and one seat are copied for each player, so both arrays must have at
				// least mNumOfPlayersPliPrecedent entries.
				for (int i = 0; i < mNumOfPlayersPliPrecedent; i++) {
					pliPrecedentLayout.setPliCard(i, mPliPrecedentCards[i]);
					pliPrecedentLayout.setPlayerPosition(i, mPliPrecedentPositions[i]);
				}

				pliPrecedentLayout.show();
			}
		}
	}




	//========================================
	// showMenu
	//========================================

	public void showMenu()
	{
		if(getView() != null) {
            GameMenuDrawerLayout gameMenuDrawerLayout = (GameMenuDrawerLayout)getView().findViewById(R.id.gameMenuDrawerLayout);
			GameMenuDrawerItemsLayout gameMenuDrawerItemsLayout = (GameMenuDrawerItemsLayout)getView().findViewById(R.id.gameMenuDrawerItemsLayout);

			int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
			switch(gameMode) {
				case 0 : {
					Donne lastRound;
					if(GlobalVariables.getInstance().gGameManager.getPartie() != null) {
						lastRound = GlobalVariables.getInstance().gGameManager.getPartie().lastDonne();
					} else {
						lastRound = null;
					}
					gameMenuDrawerItemsLayout.setNouvelleDonneEnabled(true);
					gameMenuDrawerItemsLayout.setRejouerLaDonneEnabled(true);
					// Replaying with the same contract or by the computer needs a last deal that
					// has a taker, meaning a taker index of 0 or more.
					gameMenuDrawerItemsLayout.setRejouerLaDonneMemeContratEnabled(lastRound != null && lastRound.getPreneur() >= 0);
					gameMenuDrawerItemsLayout.setRejouerLaDonneMainDiffEnabled(true);
					gameMenuDrawerItemsLayout.setRejouerLaDonneOrdiEnabled(lastRound != null && lastRound.getPreneur() >= 0);
					gameMenuDrawerItemsLayout.setRejouerLaDonneEnregistreeEnabled(true);
					gameMenuDrawerItemsLayout.setEnregistrerLaDonneEnabled(true);
					gameMenuDrawerItemsLayout.setEnvoyerLaDonneEnabled(true);
				}
				break;

				case 1 : {
                    if(GlobalVariables.getInstance().gGameManager.getPartie() != null) {
                        // The returned deal is not used in this branch. Mode 1 always enables
                        // replaying with the same contract.
                        GlobalVariables.getInstance().gGameManager.getPartie().lastDonne();
                    }
					gameMenuDrawerItemsLayout.setNouvelleDonneEnabled(false);
					gameMenuDrawerItemsLayout.setRejouerLaDonneEnabled(true);
					gameMenuDrawerItemsLayout.setRejouerLaDonneMemeContratEnabled(true);
					gameMenuDrawerItemsLayout.setRejouerLaDonneMainDiffEnabled(false);
					gameMenuDrawerItemsLayout.setRejouerLaDonneOrdiEnabled(false);
					gameMenuDrawerItemsLayout.setRejouerLaDonneEnregistreeEnabled(false);
					gameMenuDrawerItemsLayout.setEnregistrerLaDonneEnabled(true);
					gameMenuDrawerItemsLayout.setEnvoyerLaDonneEnabled(true);
				}
				break;

				// Every other game mode turns off all deal management entries.
				default : {
					gameMenuDrawerItemsLayout.setNouvelleDonneEnabled(false);
					gameMenuDrawerItemsLayout.setRejouerLaDonneEnabled(false);
					gameMenuDrawerItemsLayout.setRejouerLaDonneMemeContratEnabled(false);
					gameMenuDrawerItemsLayout.setRejouerLaDonneMainDiffEnabled(false);
					gameMenuDrawerItemsLayout.setRejouerLaDonneOrdiEnabled(false);
					gameMenuDrawerItemsLayout.setRejouerLaDonneEnregistreeEnabled(false);
					gameMenuDrawerItemsLayout.setEnregistrerLaDonneEnabled(false);
					gameMenuDrawerItemsLayout.setEnvoyerLaDonneEnabled(false);
				}
				break;
			}

			gameMenuDrawerItemsLayout.setNumOfPlayers(GlobalVariables.getInstance().gGameManager.getNumOfPlayers());

			gameMenuDrawerLayout.show(mGameMenuDrawerOnClickListener);
		}
	}




	//========================================
	// toggleSound
	//========================================

	public void toggleSound()
	{
		// The sound setting is flipped in the shared settings first, so the icon chosen below
		// reflects the new state before it is saved.
		GameSettings.getInstance(null).mPlaySounds = !GameSettings.getInstance(null).mPlaySounds;

		if(getView() != null) {
			ArcMenu arcMenu = (ArcMenu)getView().findViewById(R.id.gameArcMenu);
			// The sound button is menu item 2 of the arc menu.
			arcMenu.setItemResource(2, GameSettings.getInstance(null).mPlaySounds ? R.drawable.soundbutton : R.drawable.soundbuttondisabled);
		}

        saveSoundAndMusicSettings();
	}




	//========================================
	// newDonne
	//========================================

	public void newDonne()
	{
		if(getView() != null) {
			GameMenuDrawerLayout gameMenuDrawerLayout = (GameMenuDrawerLayout)getView().findViewById(R.id.gameMenuDrawerLayout);

			gameMenuDrawerLayout.hide();

			// Starting a new deal is allowed only in training mode, and the message is only sent
			// in game mode 0. Outside training mode, an alert is shown instead.
			if (GlobalVariables.getInstance().gGameManager.getTrainingMode()) {
				if(GlobalVariables.getInstance().gGameManager.getGameMode() == 0) {
					BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
					if(boardDrawerLayout.isExpanded()) {
						boardDrawerLayout.hide();
					}

					GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessage(150);
				}
			} else {
				showTrainingModeOnlyAlert();
			}
		}
	}




	//========================================
	// replayDonne
	//========================================

	public void replayDonne(int joueurMessageFinDonneEnCours)
	{
		if(getView() != null) {
			GameMenuDrawerLayout gameMenuDrawerLayout = (GameMenuDrawerLayout)getView().findViewById(R.id.gameMenuDrawerLayout);

			gameMenuDrawerLayout.hide();

			// In mode 0 the taker and bid are sent as -1. In mode 1 they come from the last deal,
			// and nothing is sent when there is no last deal. Other modes do nothing.
			if (GlobalVariables.getInstance().gGameManager.getTrainingMode()) {
				if(GlobalVariables.getInstance().gGameManager.getGameMode() == 0) {
					BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
					if(boardDrawerLayout.isExpanded()) {
						boardDrawerLayout.hide();
					}

					Message playMsg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
					Bundle data = new Bundle();
					data.putInt("playerKey", joueurMessageFinDonneEnCours);
					data.putInt("preneurKey", -1);
					data.putInt("preneurEnchereKey", -1);
					playMsg.setData(data);
					playMsg.what = 136;
					GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(playMsg);
				} else if(GlobalVariables.getInstance().gGameManager.getGameMode() == 1) {
					// getPartie() is not checked for null on this path.
					Donne lastRound = GlobalVariables.getInstance().gGameManager.getPartie().lastDonne();
					if (lastRound != null) {
						BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
						if(boardDrawerLayout.isExpanded()) {
							boardDrawerLayout.hide();
						}

						Message playMsg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
						Bundle data = new Bundle();
						data.putInt("playerKey", joueurMessageFinDonneEnCours);
						data.putInt("preneurKey", lastRound.getPreneur());
						data.putInt("preneurEnchereKey", lastRound.getPreneurEnchere());
						playMsg.setData(data);
						playMsg.what = 136;
						GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(playMsg);
					}
				}
			} else {
				showTrainingModeOnlyAlert();
			}
		}
	}

	/**
	 * This overload passes the given taker and bid through unchanged, but it only acts in game
	 * mode 0.
	 */
	public void replayDonne(int joueurMessageFinDonneEnCours, int preneur, int preneurEnchere)
	{
		if(getView() != null) {

			GameMenuDrawerLayout gameMenuDrawerLayout = (GameMenuDrawerLayout)getView().findViewById(R.id.gameMenuDrawerLayout);

			gameMenuDrawerLayout.hide();

			if (GlobalVariables.getInstance().gGameManager.getTrainingMode()) {
				if (GlobalVariables.getInstance().gGameManager.getGameMode() == 0) {
					BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);
					if (boardDrawerLayout.isExpanded()) {
						boardDrawerLayout.hide();
					}

					Message playMsg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
					Bundle data = new Bundle();
					data.putInt("playerKey", joueurMessageFinDonneEnCours);
					data.putInt("preneurKey", preneur);
					data.putInt("preneurEnchereKey", preneurEnchere);
					playMsg.setData(data);
					playMsg.what = 136;
					GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(playMsg);
				}
			} else {
				showTrainingModeOnlyAlert();
			}
		}
	}




	//========================================
	// replayDonneOrdi
	//========================================

	public void replayDonneOrdi(boolean memeEcart)
	{
		if(getView() != null) {
			GameMenuDrawerLayout gameMenuDrawerLayout = (GameMenuDrawerLayout)getView().findViewById(R.id.gameMenuDrawerLayout);

			gameMenuDrawerLayout.hide();

			// Replaying by the computer needs exactly four players. With any other count, the
			// four-player alert is shown, whatever the training mode is.
			if (GlobalVariables.getInstance().gGameManager.getNumOfPlayers() == 4) {
				if (GlobalVariables.getInstance().gGameManager.getTrainingMode()) {
					if(GlobalVariables.getInstance().gGameManager.getGameMode() == 0) {
						Message playMsg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
						Bundle data = new Bundle();
						data.putBoolean("memeEcartKey", memeEcart);
						playMsg.setData(data);
						playMsg.what = 137;
						GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(playMsg);
					}
				} else {
					showTrainingModeOnlyAlert();
				}
			} else {
				show4PlayersOnlyAlert();
			}
		}
	}




	//========================================
	// loadDonne
	//========================================

	public void loadDonne()
	{
		if(getView() != null) {
			GameMenuDrawerLayout gameMenuDrawerLayout = (GameMenuDrawerLayout)getView().findViewById(R.id.gameMenuDrawerLayout);

			gameMenuDrawerLayout.hide();

			if (GlobalVariables.getInstance().gGameManager.getTrainingMode()) {
				if(GlobalVariables.getInstance().gGameManager.getGameMode() == 0) {
					BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
					if(boardDrawerLayout.isExpanded()) {
						boardDrawerLayout.hide();
					}

					Message playMsg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
					Bundle data = new Bundle();
					// Loading and saving use the same fixed file name, so a save replaces the deal
					// that a later load will read.
					data.putString("filenameKey", "savedRound.xml");
					playMsg.setData(data);
					playMsg.what = 138;
					GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(playMsg);
				}
			} else {
				showTrainingModeOnlyAlert();
			}
		}
	}




	//========================================
	// saveDonne
	//========================================

	public void saveDonne()
	{
		if(getView() != null) {
			GameMenuDrawerLayout gameMenuDrawerLayout = (GameMenuDrawerLayout)getView().findViewById(R.id.gameMenuDrawerLayout);

			gameMenuDrawerLayout.hide();

			// Saving is not limited to training mode, unlike loading and sending. It only needs
			// game mode 0 or 1.
			if (GlobalVariables.getInstance().gGameManager.getGameMode() == 0 ||
					GlobalVariables.getInstance().gGameManager.getGameMode() == 1) {
				Message playMsg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
				Bundle data = new Bundle();
				data.putString("filenameKey", "savedRound.xml");
				playMsg.setData(data);
				playMsg.what = 139;
				GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(playMsg);
			}
		}
	}




	//========================================
	// sendDonne
	//========================================

	public void sendDonne()
	{
		if(getView() != null) {
			GameMenuDrawerLayout gameMenuDrawerLayout = (GameMenuDrawerLayout)getView().findViewById(R.id.gameMenuDrawerLayout);

			gameMenuDrawerLayout.hide();

			if (GlobalVariables.getInstance().gGameManager.getTrainingMode()) {
				if (GlobalVariables.getInstance().gGameManager.getGameMode() == 0 ||
						GlobalVariables.getInstance().gGameManager.getGameMode() == 1) {
					Message playMsg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
					Bundle data = new Bundle();
					// The file name for sending comes from a string resource, not the save file
					// name.
					data.putString("filenameKey", getString(R.string.donne_filename));
					playMsg.setData(data);
					playMsg.what = 140;
					GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(playMsg);
				}
			} else {
				showTrainingModeOnlyAlert();
			}
		}
	}




	//========================================
	// continueAction
	//========================================

	public void continueAction(View v)
	{
		// The help timer is stopped and its label hidden before the handler is told to continue,
		// so no help text stays visible on the next step.
		stopHelpTimer();
		hideHelpLabel();
		GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessage(128);
	}




	//========================================
	// startZoomingNeighbouringCards
	//========================================

	public void startZoomingNeighbouringCards(Card.CardPosition cardPosition, Player.PlayerPosition playerPosition, int hoverCard)
	{
        if(getView() != null) {
            mZoomingCard = true;

            // The hover parameters are kept so later zoom handling can tell which card and which
            // hand this hover was for.
            mStartZoomingNeighbouringCardsCardPosition = cardPosition;
            mStartZoomingNeighbouringCardsPlayerPosition = playerPosition;
            mZoomingNeighbouringCardsHoverCard = hoverCard;

            // The returned instance is not used here. The call uses the activity as its argument
            // before the singleton is read again below.
            GlobalVariables.getInstance(mMainActivity);

            CardsLayout cardsLayout = (CardsLayout)getView().findViewById(R.id.cardsLayout);
            if (cardsLayout != null) {
                int numOfViews = cardsLayout.getChildCount();
                int numOfCardsInHand = 0;
                for (int i = 0; i < numOfViews; i++) {
                    CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(i);
                    // The hand size counts this player's cards in hand plus those on the felt
                    // during the écart, because both are laid out in the fanned hand.
                    if ((cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND && cardLayout.getCard().getPlayerPosition() == playerPosition) ||
                            (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS && cardLayout.getCard().getPlayerPosition() == playerPosition)) {
                        numOfCardsInHand++;
                    }
                }

                if (cardPosition == Card.CardPosition.CARDPOSITION_INPLAYERHAND) {
                    // thisInHand is the hovered card's index among the cards counted in
                    // numOfCardsInHand. It must advance for the same two kinds of card as the
                    // counting loop, in child order, or the expanded position would not match the
                    // hand layout.
                    int thisInHand = 0;
                    for (int i = 0; i < numOfViews; i++) {
                        CardLayout cardLayout = (CardLayout) cardsLayout.getChildAt(i);
                        if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND && cardLayout.getCard().getPlayerPosition() == playerPosition) {
                            if (cardLayout.getCard().getValue() == hoverCard) {
                                AdditiveAnimator animation = new AdditiveAnimator().withLayer();
                                PointF newPosition = cardLayout.positionExpandPlayerHand(cardLayout.getCard().getPlayerPosition(), thisInHand, numOfCardsInHand, cardLayout.getCard().getSelected(), true,
                                        mGyroX, mGyroY);
                                cardLayout.angleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());
                                float newScale = cardLayout.scaleExpandPlayerHand(cardLayout.getCard().getPlayerPosition());

                                // The target x and y subtract half the card size, so
                                // positionExpandPlayerHand returns the card centre and the view is
                                // placed by its top-left corner. With a card width of 100, a
                                // centre x of 400 becomes x 350. The 80 ms duration keeps the
                                // pop-up of the hovered card short.
                                animation.target(cardLayout).x(newPosition.x - GlobalVariables.getInstance().gCardWidth / 2.0f).y(newPosition.y - GlobalVariables.getInstance().gCardHeight / 2.0f).scale(newScale).setDuration(80L)
                                        .thenWithDelay(0).start();
                                // Only the first card whose value equals hoverCard is animated.
                                // The loop stops there, so later cards keep their positions.
                                break;
                            }
                            thisInHand++;
                        } else if (cardLayout.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS && cardLayout.getCard().getPlayerPosition() == playerPosition) {
                            thisInHand++;
                        }
                    }
                }
            }

            // The trigger flag is cleared before the timer starts, so a zoom from an earlier hover
            // does not count for this one. With mNoZoomCards set, no timer starts and the flag
            // stays false.
            mZoomingCardTriggered = false;
            if (!GameSettings.getInstance(null).mNoZoomCards) {
                startZoomTimer(500L);
            }
        }
	}




    //========================================
    // Variables
    //========================================

    private int mNumOfCardsInChienPliPrecedent;
    /**
     * Trick and chien review state is read by showPliPrecedent and showReviewChien. The arrays
     * must match these counts.
     */
    private int mNumOfPlayersPliPrecedent;
    private int mPliPrecedentFirstPlayer;
    private int[] mReviewChienCards;
    private int[] mPliPrecedentCards;
    private Player.PlayerPosition[] mPliPrecedentPositions;
}
