package com.talvemex.android.jeudetarot.Fragments;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;

import at.wirecube.additiveanimations.additive_animator.AdditiveAnimator;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvemex.android.jeudetarot.Activities.MainActivity;
import com.talvemex.android.jeudetarot.Game.Card;
import com.talvemex.android.jeudetarot.Game.Donne;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.Game.GameManager;
import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.Game.ShowPoigneeReplyParams;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacket;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateTournamentJoinRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateTournamentLeaveRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketNewDonneRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRemoteLButtonDown;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketResumeGameRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSTable;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Views.BoardDrawerLayout;
import com.talvemex.android.jeudetarot.Views.CardLayout;
import com.talvemex.android.jeudetarot.Views.CardsLayout;
import com.talvemex.android.jeudetarot.Views.SendChatMessageLayout;

/**
 * Game screen fragment that turns button presses into messages for the game manager's handler, or
 * into packets for the global server when a table is joined online.
 */
public class GameFragment extends Fragment implements View.OnClickListener
{
	private int mPlayerUniqueId;
	private int mSelectedPoignee;
	private MainActivity mMainActivity = null;
	private float mGyroX = 0.0f;
	private float mGyroY = 0.0f;
	private GSTable mLocalTable = null;
	private GSTable mLocalTableRemoteDonnesLibres = null;
	private int mLocalTablePositionIndex = 0;
	private boolean mIsSpectator = false;
	private boolean mDisplayAds = true;
	private boolean[] mPoigneeSelectCards;

	/**
	 * Confirms showing the poignee. Saves which south hand cards are selected, clears the
	 * selection and sends the reply. Nothing is sent when the fragment has no view.
	 */
	public void montrerPoigneeAction(View v)
	{
		if(GameSettings.getInstance(null).mPlaySounds)
		{
			if(GlobalVariables.getInstance().gSelectedSound != null)
				GlobalVariables.getInstance().gSelectedSound.start();
		}				

		hideSelectPoigneeButtons(true);
		hideHelpLabel();
		
		if(getView() != null)
		{
			CardsLayout cards = (CardsLayout) getView().findViewById(R.id.cardsLayout);
			int count = cards.getChildCount();
			// sauve les cartes selectionnees
			for(int c = 0; c < 22; c++)
			{
				 // All slots are cleared first so that a selection from an earlier poignee cannot
				 // carry over into this one.
				 mPoigneeSelectCards[c] = false;
			}
			for( int i = 0; i < count; i++ )
			{
				CardLayout cardView = (CardLayout) cards.getChildAt(i);
				if(cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND && cardView.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH)
				{
					// Cards with a value above 21 are left out and keep their selected state,
					// because they have no slot in the 22-entry array.
					if(cardView.getCard().getValue() <= 21)
					{		
						mPoigneeSelectCards[cardView.getCard().getValue()] = cardView.getCard().getSelected();
						// Selection is cleared once it has been saved, so the hand no longer shows
						// those cards as picked.
						cardView.getCard().setSelected(false); // plus de cartes selectionnees
					}
				}
			}
			
			// The reply carries the chosen poignee level and the 22 flags. It goes to the handler
			// with the same code as the refusal path; only mShowPoignee differs.
			ShowPoigneeReplyParams rParams = new ShowPoigneeReplyParams();
			rParams.mShowPoignee = true;
			rParams.mPoignee = mSelectedPoignee;						
			for(int c = 0; c < 22; c++)
			{
				rParams.mCards[c] = mPoigneeSelectCards[c];
			}
			Message msg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
			msg.obj = rParams;
			msg.what = 133;
			GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(msg);
		}
	}
	/**
	 * Declines the poignee. Slides the south hand cards back into place, clears their selection
	 * and sends a reply with mShowPoignee false.
	 */
	public void nePasMontrerPoigneeAction(View v)
	{
		if(GameSettings.getInstance(null).mPlaySounds)
		{
			if(GlobalVariables.getInstance().gSelectedSound != null)
				GlobalVariables.getInstance().gSelectedSound.start();
		}				

		hideSelectPoigneeButtons(true);
		hideHelpLabel();		
		
		// Each card animates for 200 ms and starts 40 ms after the previous one, so the hand fans
		// back in a wave. When card animation is off both are 0 and the cards jump at once.
		long duration = 200;
		long delai = 40;
		
		if(GameSettings.getInstance(null).mAnimateCards == false)
		{
		 	duration = 0;
		 	delai = 0;
		}
		 
		if(getView() != null)
		{
			CardsLayout cards = (CardsLayout) getView().findViewById(R.id.cardsLayout);
			int count = cards.getChildCount();

			// number of cards
			int n_cards = 0;
			for( int i = 0; i < count; i++ )
			{
				CardLayout cardView = (CardLayout) cards.getChildAt(i);
				if(cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND && cardView.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH)
				{
					n_cards++;
				}
			}
			int ii = 0;
			boolean animated = false;
			AdditiveAnimator animator = new AdditiveAnimator().withLayer();
			for( int i = 0; i < count; i++ )
			{
				CardLayout cardView = (CardLayout) cards.getChildAt(i);
				if(cardView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND && cardView.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH)
				{					
					if(cardView.getCard().getValue() <= 21)
					{												
						PointF p = cardView.positionSelectPoigneeInPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH, ii, n_cards, false, mGyroX, mGyroY);
						float rad = cardView.angleSelectPoigneeInPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
						float scale = cardView.scaleSelectPoigneeInPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
				        
						animated = true;
						animator = animator.target(cardView)
				        .x(p.x - GlobalVariables.getInstance().gCardWidth/2.0f)
				        .y(p.y - GlobalVariables.getInstance().gCardHeight/2.0f)
				        .rotation((rad * 180.0f) / (float)Math.PI)
						.scale(scale).setDuration(duration).thenWithDelay(delai);
					            
						cardView.getCard().setSelected(false);
					}
					// ii advances for every hand card, animated or not, so each card keeps the
					// slot index that matches its place among the n_cards.
					ii++;
				}
			}
			// The animator is started only when at least one card was given as a target.
			if(animated)
				animator.start();
			
			ShowPoigneeReplyParams rParams = new ShowPoigneeReplyParams();
			rParams.mShowPoignee = false;
			rParams.mPoignee = mSelectedPoignee;						
			// Here the flags are sent as last saved, since this path does not refill them from the
			// hand.
			for(int c = 0; c < 22; c++)
			{
				rParams.mCards[c] = mPoigneeSelectCards[c];
			}
			
			Message msg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
			msg.obj = rParams;
			msg.what = 133;
			GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(msg);
		}
	}
	/**
	 * Tells the server that this player is ready. Only modes 2, 3 and 4 send a packet, and only
	 * for a seated player at a joined table. Spectators only hide the button.
	 */
	public void readyAction(View v)
	{
		hidePlayersReadyButton(true);
		
		int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
		if(gameMode == 2 || gameMode == 3 || gameMode == 4)
		{			
			if (!mIsSpectator && mLocalTable != null)
			{
				GSPacketRemoteLButtonDown packet = new GSPacketRemoteLButtonDown(mLocalTable.mUniqueId, mPlayerUniqueId, mIsSpectator);
				sendGSPacket(packet);
			}
		}
	}	
	/**
	 * Logs the assistance request, then asks the game manager for help only in training mode.
	 * Otherwise it shows an alert.
	 */
	public void assistanceAction(View v)
	{
		if(GameSettings.getInstance(null).mPlaySounds)
		{
			if(GlobalVariables.getInstance().gSelectedSound != null)
				GlobalVariables.getInstance().gSelectedSound.start();
		}				

		// Obtain the FirebaseAnalytics instance.
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mMainActivity);
		// The analytics call is skipped when no instance is available, and the request still goes
		// ahead.
		if(mFirebaseAnalytics != null)
		{
			mFirebaseAnalytics.logEvent("Assistance", null);
		}
		
		if (GlobalVariables.getInstance().gGameManager.getTrainingMode())
		{
			GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessage(135);
		}
		else
		{
			showTrainingModeOnlyAlert();
		}
	}
	
	/**
	 * Opens the chat input. A typed message is sent to the current table.
	 */
	public void chatAction(View v)
	{		
		if(getView() != null)
		{
			SendChatMessageLayout sendChatMessageLayout = (SendChatMessageLayout) getView().findViewById(R.id.sendChatMessageLayout);
			// Position 0 is set before the input is shown.
			sendChatMessageLayout.mPosition = 0;
			sendChatMessageLayout.setOnSendChatMessageListener(new SendChatMessageLayout.OnSendChatMessageListener()
			{
			    @Override
			    public void onSendChatMessage(String msg)
				{
					sendTableChatMessage(msg);
			    }
			});
			sendChatMessageLayout.show(true);
		}
	}			
	
	/**
	 * Asks the game manager for a new game. When ads are shown, a failed ad check stops the action
	 * before any sound or message.
	 */
	public void nouvellePartieAction(View v)
	{
		if(mDisplayAds)
		{
			if(checkLastAd() == false)
				return;
		}		
		
		if(GameSettings.getInstance(null).mPlaySounds)
		{
			if(GlobalVariables.getInstance().gSelectedSound != null)
				GlobalVariables.getInstance().gSelectedSound.start();
		}
		
		// The handler can be null, and then the request is dropped.
		if(GlobalVariables.getInstance().gGameManager.getHandler() != null)
			GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessage(141);
	}
	
	/**
	 * Toggles the board drawer between open and closed.
	 */
	public void expandBoardViewAction(View v)
	{
		if(GameSettings.getInstance(null).mPlaySounds)
		{
			if(GlobalVariables.getInstance().gSelectedSound != null)
				GlobalVariables.getInstance().gSelectedSound.start();
		}
		
		BoardDrawerLayout boardDrawerLayout = null;
		if(getView() != null)
		{
			boardDrawerLayout = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);			
		}
				
		if(boardDrawerLayout != null)
		{
			if (!boardDrawerLayout.isExpanded())
				boardDrawerLayout.show();
			else
				boardDrawerLayout.hide();
		}
	}
	
	/**
	 * Asks the server to resume the game at the joined table. It only acts in modes 2, 3 and 4
	 * with a local table.
	 */
	private void backToGameResumeAction()
	{		
		int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
		if(gameMode == 2 || gameMode == 3 || gameMode == 4)
		{
			if(mLocalTable != null)
			{
				GSPacketResumeGameRequest packet = new GSPacketResumeGameRequest(mPlayerUniqueId, mLocalTable.mUniqueId);
				sendGSPacket(packet);
			}
		}
	}
	
	/**
	 * Continue button on the board. What it does depends on the game mode: close the drawer, ask
	 * for the next donne, or tell the game manager to go on.
	 */
	public void boardcontinueAction(View v)
	{
		if(GameSettings.getInstance(null).mPlaySounds)
		{
			if(GlobalVariables.getInstance().gSelectedSound != null)
				GlobalVariables.getInstance().gSelectedSound.start();
		}
		
		BoardDrawerLayout boardDrawerLayout = null;
		if(getView() != null)
		{
			boardDrawerLayout = (BoardDrawerLayout) getView().findViewById(R.id.boardDrawerLayout);			
		}		
		
		if(GlobalVariables.getInstance().gGameManager != null)
		{			
			switch(GlobalVariables.getInstance().gGameManager.getGameMode())
			{
			case 2:
			case 3:
			case 4:
				if(boardDrawerLayout != null)
				{
					if (boardDrawerLayout.isExpanded())
						boardDrawerLayout.hide();
				}
				
				if(mLocalTable != null)
				{
					// Only a client asks the server for the next donne, and only once the last
					// donne has been played.
					if(!GlobalVariables.getInstance().gGameManager.isServer() && GlobalVariables.getInstance().gGameManager.getPartie() != null)
					{																
						Donne donne = GlobalVariables.getInstance().gGameManager.getPartie().lastDonne();
						if(donne != null)
						{
							if(donne.getPlayed() == true)
							{
								// only the chef de table asks for the next donne
								if(mLocalTablePositionIndex == mLocalTableRemoteDonnesLibres.mChefDeTablePlayer)
								{
									GSPacketNewDonneRequest grpc = new GSPacketNewDonneRequest(mLocalTableRemoteDonnesLibres.mUniqueId, -1);
									sendGSPacket(grpc);										
								}
							}
						}
					}
				}
				break;					
				
			case 5:
				if(boardDrawerLayout != null)
				{
					if (boardDrawerLayout.isExpanded())
						boardDrawerLayout.hide();
				}
				break;
			case 6:
			case 7:
				 GameManager.GameState gamestate = GlobalVariables.getInstance().gGameManager.getGameState();
				 // In modes 6 and 7 the drawer moves to page 4 when a next donne is waiting.
				 // Otherwise it is only closed.
				 if(gamestate == GameManager.GameState.NextDonne)
				 {	
					 if(boardDrawerLayout != null)
					 {
						boardDrawerLayout.setPage(4);						 
					 }					
					 GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessage(147);
				 }
				 else
				 {
					 if(boardDrawerLayout != null)
					 {
						 if (boardDrawerLayout.isExpanded())
							 boardDrawerLayout.hide();
					 }
				 }
				 
				break;					
			case 10:
				break;
			case 11:
				if(mLocalTable == null)
				{
					// In mode 11 without a local table, only the chef de table may ask for a
					// donne, and only if the remote table is known.
					if(mLocalTableRemoteDonnesLibres != null && mLocalTablePositionIndex == mLocalTableRemoteDonnesLibres.mChefDeTablePlayer)
					{
						GSPacketNewDonneRequest grpc = new GSPacketNewDonneRequest(mLocalTableRemoteDonnesLibres.mUniqueId, -1);
						sendGSPacket(grpc);
					}
				}
				else
				{
					if(boardDrawerLayout != null)
					{
						if (boardDrawerLayout.isExpanded())
							boardDrawerLayout.hide();
					}
					
					// At a local table in mode 11, the server starts the next donne itself, while
					// a client that is chef de table asks the server.
					if(GlobalVariables.getInstance().gGameManager.isServer())
					{
						if(GlobalVariables.getInstance().gGameManager.getPartie() != null && GlobalVariables.getInstance().gGameManager.getPartie().getPlayed() == false && GlobalVariables.getInstance().gGameManager.getGameState() == GameManager.GameState.NextDonne)
						{
							GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessage(128);
						}
					}
					else
					{
						// lastDonne() is used without a null check here, unlike in modes 2 to 4.
						if(GlobalVariables.getInstance().gGameManager.getPartie() != null && GlobalVariables.getInstance().gGameManager.getPartie().lastDonne().getPlayed() == true && mLocalTablePositionIndex == mLocalTableRemoteDonnesLibres.mChefDeTablePlayer)
						{ 
							GSPacketNewDonneRequest grpc = new GSPacketNewDonneRequest(mLocalTableRemoteDonnesLibres.mUniqueId, -1);
							sendGSPacket(grpc);
						}
					}
				}
				break;
			case 12:
				if(boardDrawerLayout != null)
				{
					if (boardDrawerLayout.isExpanded())
						boardDrawerLayout.hide();
				}
				break;
			default:
				if(boardDrawerLayout != null)
				{
					if (boardDrawerLayout.isExpanded())
						boardDrawerLayout.hide();
				}
				
				// In the other modes, only the server moves on, while the partie is unfinished and
				// a next donne is waiting.
				if(GlobalVariables.getInstance().gGameManager.isServer())
				{
					if(GlobalVariables.getInstance().gGameManager.getPartie() != null && GlobalVariables.getInstance().gGameManager.getPartie().getPlayed() == false && GlobalVariables.getInstance().gGameManager.getGameState() == GameManager.GameState.NextDonne)
					{
						// With ads on, the next donne starts only if the ad check passes.
						// Otherwise it starts at once.
						if(mDisplayAds)
						{
							if(checkLastAd())
								GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessage(128);			
						}
						else
							GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessage(128);			
					}					
				}
				break;
			}
		}
	}
	
	/**
	 * Create or leave button on the board. It can quit, ask for confirmation, or join or leave a
	 * tournament, depending on the mode and on whether a table is joined.
	 */
	public void boardcreateTableAction(View v)
	{
		if(GameSettings.getInstance(null).mPlaySounds)
		{
			if(GlobalVariables.getInstance().gSelectedSound != null)
				GlobalVariables.getInstance().gSelectedSound.start();
		}
		
		if(GlobalVariables.getInstance().gGameManager != null)
		{
			AlertDialog.Builder builder;
			
			switch(GlobalVariables.getInstance().gGameManager.getGameMode())
			{	
			case 10:
				if(!hasSubscription())
				{
					showNeedSubscriptionAlert();
				}
				break;
			case 2:
			case 3:
			case 4:
				// With no table joined, quitting needs no confirmation. Web sessions tell the
				// server first, then quit after 200 ms.
				if(mLocalTable == null)
				{
					if(GlobalVariables.getInstance().gGameManager != null && GlobalVariables.getInstance().gGameManager.isWebSession())
					{
						if(GlobalVariables.getInstance().gGameManager != null)
						{
							if(GlobalVariables.getInstance().gGameManager.getGameMode() != 12)
							{							
								GSPacket packet = new GSPacket(1);
								sendGSPacket(packet);
								// the quit message is delayed so that the packet goes first
								if(GlobalVariables.getInstance().gGameManager != null)
								{
									if(GlobalVariables.getInstance().gGameManager.getHandler() != null)
									{
										Message msg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
										Bundle b = new Bundle();
										b.putInt("quitReasonKey", GameConsts.QuitReason.UserQuit.getValue());
										msg.setData(b);
										msg.what = 142;
										GlobalVariables.getInstance().gGameManager.getHandler().sendMessageDelayed(msg, 200);
									}
								}
							}
							else
							{
								Message msg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
								Bundle b = new Bundle();
								b.putInt("quitReasonKey", GameConsts.QuitReason.UserQuit.getValue());
								msg.setData(b);
								msg.what = 142;
								GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(msg);
							}
						}
					}
					else
					{
						// Without a web session there is no server to tell, so the quit message is
						// sent at once.
						if(GlobalVariables.getInstance().gGameManager != null)
						{
							if(GlobalVariables.getInstance().gGameManager.getHandler() != null)
							{
								Message msg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
								Bundle b = new Bundle();
								b.putInt("quitReasonKey", GameConsts.QuitReason.UserQuit.getValue());
								msg.setData(b);
								msg.what = 142;
								GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(msg);
							}
						}
					}
				}
				else
				{
					// quitter partie en cours
					if(!mMainActivity.isFinishing())
					{
						builder = new AlertDialog.Builder(mMainActivity, AlertDialog.THEME_HOLO_DARK);
						builder.setTitle(R.string.app_name)
					    .setMessage(R.string.reallyquit_msg)
					    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
							    {
									public void onClick(DialogInterface dialog, int whichButton)
									{
										if(GlobalVariables.getInstance().gGameManager != null)
										{
											if(GlobalVariables.getInstance().gGameManager.getGameMode() != 12)
											{
												if(GlobalVariables.getInstance().gGameManager != null && GlobalVariables.getInstance().gGameManager.isWebSession())
												{
													GSPacket packet = new GSPacket(1);
													sendGSPacket(packet);
													// the quit message is delayed so that the packet goes first
													if(GlobalVariables.getInstance().gGameManager != null)
													{
														if(GlobalVariables.getInstance().gGameManager.getHandler() != null)
														{
															Message msg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
															Bundle b = new Bundle();
															b.putInt("quitReasonKey", GameConsts.QuitReason.UserQuit.getValue());
															msg.setData(b);
															msg.what = 142;
															GlobalVariables.getInstance().gGameManager.getHandler().sendMessageDelayed(msg, 200);
														}
													}												
												}
												else
												{
													if(GlobalVariables.getInstance().gGameManager != null)
													{
														if(GlobalVariables.getInstance().gGameManager.getHandler() != null)
														{
															Message msg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
															Bundle b = new Bundle();
															b.putInt("quitReasonKey", GameConsts.QuitReason.UserQuit.getValue());
															msg.setData(b);
															msg.what = 142;
															GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(msg);
														}
													}
												}
											}
											else
											{
												if(GlobalVariables.getInstance().gGameManager != null)
												{
													if(GlobalVariables.getInstance().gGameManager.getHandler() != null)
													{
														Message msg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
														Bundle b = new Bundle();
														b.putInt("quitReasonKey", GameConsts.QuitReason.UserQuit.getValue());
														msg.setData(b);
														msg.what = 142;
														GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(msg);
													}
												}
											}
										}
									}
								})

					    .setNegativeButton(R.string.no,	null).create().show();	
					}
				}
				break;
			case 5:				
				// In mode 5 a join needs no subscription. A joined player leaves the table by its
				// id.
				if(mLocalTable == null)
				{
					int signalisation = GlobalVariables.getInstance().gGameManager.getSignalisation();
					if(signalisation == 0) // not set
						signalisation = 1;
					GSPacketDuplicateTournamentJoinRequest packet = new GSPacketDuplicateTournamentJoinRequest(false, false, signalisation);
					sendGSPacket(packet);																			
				}
				else
				{
					GSPacketDuplicateTournamentLeaveRequest packet = new GSPacketDuplicateTournamentLeaveRequest(mLocalTable.mUniqueId);
					sendGSPacket(packet);					
				}						
				
				break;
			case 6:
			case 7:
				if(mLocalTable == null)
				{
					// Modes 6 and 7 need a subscription to join. Leaving does not.
					if(hasSubscription())
					{
						int signalisation = GlobalVariables.getInstance().gGameManager.getSignalisation();
						if(signalisation == 0) // not set
							signalisation = 1;
						GSPacketDuplicateTournamentJoinRequest packet = new GSPacketDuplicateTournamentJoinRequest(false, false, signalisation);
						sendGSPacket(packet);																			
					}
					else
					{
						showNeedSubscriptionAlert();
					}
				}
				else
				{
					GSPacketDuplicateTournamentLeaveRequest packet = new GSPacketDuplicateTournamentLeaveRequest(mLocalTable.mUniqueId);
					sendGSPacket(packet);					
				}						
				
				break;
			default:
				break;
			}
		}	
	}			
}
