package com.talvemex.android.jeudetarot.Fragments;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import at.wirecube.additiveanimations.additive_animator.AdditiveAnimator;
import com.talvemex.android.jeudetarot.Activities.MainActivity;
import com.talvemex.android.jeudetarot.Game.Card;
import com.talvemex.android.jeudetarot.Game.Donne;
import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSDuplicateProgressInfos;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSLeJournalierDonneRankingsPlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacket;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDonneRankings;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateDonneProgressInfos;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateDonneResults;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateNewBotRatio;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateNewTournamentDonne;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicatePartieResults;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketPing;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRankings;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketTableDonneProgress;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSRoomPlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSTable;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSTableDonneProgress;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Language;
import com.talvemex.android.jeudetarot.Views.BoardDrawerLayout;
import com.talvemex.android.jeudetarot.Views.CardLayout;
import com.talvemex.android.jeudetarot.Views.CardsLayout;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Random;

public class GameFragment extends Fragment implements View.OnClickListener {
	// Objects
	private MainActivity                    mMainActivity               = null;
	
	// Instance variables
	private boolean                         mVisible                    = false;
	
	private float                           mGyroX                      = 0.0f;
	private float                           mGyroY                      = 0.0f;
	
	// GlobalServer instance variables
	private boolean                         mGlobalServerConnected      = false;
	
	private GSTable                         mLocalTable                 = null;
	private GSTable                         mLocalTableRemoteDonnesLibres = null;
	private int                             mLocalTablePositionIndex    = 0;
	
	private Donne                           mDuplicateTopDonne          = null;
	
	private ArrayList<GSRoomPlayer>         mRoomPlayersList            = null;
	private ArrayList<GSTable>              mRoomTablesList             = null;
	
	private String                          mScrollingTickerText        = null;
	
	private CountDownTimer                  mDisconnectCountDownTimer   = null;
	
	private void handleDuplicateNewTournamentDonnePacket(GSPacketDuplicateNewTournamentDonne packet) {
		// No local table: only update the ticker text
		if (mLocalTable == null) {
			// When there is no local table, -1 seconds selects the in-progress branch of
			// tickerText, which shows start time and donne number and no countdown.
			mScrollingTickerText = tickerText(packet.mNewDonne.mTournamentType,true, packet.mNewDonne.mStartHour,packet.mNewDonne.mStartMinute,packet.mNewDonne.mNumOfDonnesInPartie,packet.mNewDonne.mDonne,-1);
			if (getView() != null) {
				BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
				boardDrawerLayout.setRoomPlayersScrollingTickerText(mScrollingTickerText);
				boardDrawerLayout.setPage(4);
			}
		} else {
			if (getView() != null) {
				BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
				if (boardDrawerLayout.isExpanded()) {
					boardDrawerLayout.hide();
				}
				boardDrawerLayout.setPage(4);
			}
			if (getView() != null) {
				ProgressBar donneProgressBar = (ProgressBar)getView().findViewById(R.id.donneProgressBar);
				donneProgressBar.setVisibility(View.VISIBLE);
				donneProgressBar.setProgress(0);
			}
			
			// Send packet as a message to handle it in main thread
			Message msg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
			if (msg != null) {
				msg.obj = packet;
				msg.what = 146;
				GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(msg);
			}
		}
	}
	
	private void handleDuplicateDonneProgressInfosPacket(GSPacketDuplicateDonneProgressInfos packet) {
		// Send ping to server
		sendGSPacket(new GSPacketPing(0));
		
		int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
		if (gameMode == 5 || gameMode == 6 || gameMode == 7 || gameMode == 10 ) {
			// Progress is only copied in the duplicate-style game modes. Player and table matches
			// stop at the first unique id that matches, and ids with no match are ignored.
			if (packet.mRoomPlayersList.size() > 0) {
				for(GSDuplicateProgressInfos duplicateProgressInfos:packet.mRoomPlayersList) {
					for(GSRoomPlayer roomPlayer:mRoomPlayersList) {
						if (roomPlayer.mUniqueId == duplicateProgressInfos.mRoomPlayerUniqueId) {
							roomPlayer.setDonneProgressInfos(duplicateProgressInfos);
							for(GSTable table:mRoomTablesList){
								if (duplicateProgressInfos.mTableUniqueId == table.mUniqueId) {
									table.mDonneProgress = duplicateProgressInfos.mDuplicateDonneProgress;
									table.mNumOfDonnes = duplicateProgressInfos.mDuplicateNumOfDonnesPlayed;
									table.mNumOfDonnesInPartie = duplicateProgressInfos.mDuplicateNumOfDonnesInPartie;
									break;
								}
							}							
							break;
						}
					}
				}
			}
		}
		if (getView() != null) {
			BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
			boardDrawerLayout.updateRoomPlayersList(false);
			boardDrawerLayout.updateRoomTablesList(mLocalTable, mLocalTableRemoteDonnesLibres, mLocalTablePositionIndex, false);
		}
		
		if (mLocalTable != null) {
			if (packet.mTotalSeconds > 1) {
				if (getView() != null) {
					ProgressBar donneProgressBar = (ProgressBar)getView().findViewById(R.id.donneProgressBar);
					// Integer division happens before the bar clamps it: 30 of 120 seconds gives
					// 100*30/120 = 25. The guard above skips totals of 0 and 1, so this never
					// divides by zero.
					donneProgressBar.setProgress(100 * packet.mElapsedSeconds / packet.mTotalSeconds);
				}
			}
		}
	}
	
	private void handleDuplicateDonneResultsPacket(GSPacketDuplicateDonneResults packet) {
		// Send ping to server
		sendGSPacket(new GSPacketPing(0));

		if (getView() != null) {
			if (GlobalVariables.getInstance().gGameManager.getGameMode() == 5) {
				// Set results string
				String results = new String(packet.mDonneResults);
				
				GSDuplicateProgressInfos duplicateProgressInfos = null;
				if (packet.mRoomPlayersList.size() > 0) {
					for(GSDuplicateProgressInfos progressInfos:packet.mRoomPlayersList) {
						for(GSRoomPlayer roomPlayer:mRoomPlayersList) {
							if (roomPlayer.mUniqueId == progressInfos.mRoomPlayerUniqueId) {
								roomPlayer.setDonneProgressInfos(progressInfos);
								if (roomPlayer.mLocal) {
									duplicateProgressInfos = progressInfos;
								}
								// A player's name in brackets in the results text loses its
								// brackets once the player is found in the room list.
								results = results.replace(String.format("(%s)", roomPlayer.mName), roomPlayer.mName);
								for(GSTable table:mRoomTablesList){
									if (progressInfos.mTableUniqueId == table.mUniqueId) {
										table.mDonneProgress = progressInfos.mDuplicateDonneProgress;
										table.mNumOfDonnes = progressInfos.mDuplicateNumOfDonnesPlayed;
										table.mNumOfDonnesInPartie = progressInfos.mDuplicateNumOfDonnesInPartie;
										break;
									}
								}							
								break;
							}
						}
					}
				}		
				
				String resultsHeader = String.format(getString(R.string.duplicatedonneresultstext),packet.mDonne+1,packet.mNumOfDonnesInPartie);
				// If the local player has a rank, display also the classement
				if ((duplicateProgressInfos != null) && (duplicateProgressInfos.mDuplicateDonneRang>=1)) {
					String resultsClassement = String.format(getString(R.string.duplicatedonneresultsclassementtext),duplicateProgressInfos.mDuplicateDonneRang,duplicateProgressInfos.mDuplicateDonneNumOfPlayers,duplicateProgressInfos.mDuplicateRang,duplicateProgressInfos.mDuplicateNumOfPlayers);
					resultsHeader = resultsHeader.concat(resultsClassement);
					
					if (mVisible) {
						if (GameSettings.getInstance(null).mPlaySounds && GameSettings.getInstance(null).mPlayAnnonces) {
							String speechText = null;
							// A top result picks one of five phrases. A "bulle" result speaks with
							// one chance in five. Phrases exist only for French, so other
							// languages stay silent.
							if (duplicateProgressInfos.mDuplicateDonneOnlyTop == true) {
								int randomInt  = 0;
								Random random = new Random();
								randomInt = random.nextInt(5);
								if (GlobalVariables.getInstance().gLanguage == Language.FRENCH) {
									if (randomInt == 0) {
										speechText = new String("bravo");
									} else if (randomInt == 1) {
										speechText = new String("génial");
									} else if (randomInt == 2) {
										speechText = new String("chouette");
									} else if (randomInt == 3) {
										speechText = new String("bien joué");
									} else if (randomInt == 4) {
										speechText = new String("quelle chance");
									}
								}
							} else if (duplicateProgressInfos.mDuplicateDonneOnlyBulle == true) {
								int randomInt  = 0;
								Random random = new Random();
								randomInt = random.nextInt(5);
								if (GlobalVariables.getInstance().gLanguage == Language.FRENCH) {
									if (randomInt == 0) {
										speechText = new String("pas de chance");
									}
								}
							}							
							if (speechText != null) {
								textToSpeech(speechText);
							}
						}
					}				
				}
				resultsHeader = resultsHeader.concat(results);

				// This closes the emphasis tag that the results header is expected to open.
				resultsHeader = resultsHeader.concat("</EM>");
				disPlayInfoChatMessage(resultsHeader);
				
				// The top play is kept so the drawer can show it.
				mDuplicateTopDonne = new Donne(packet.mJouerieTop);
				
				BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
				boardDrawerLayout.setDuplicateTopDonne(mDuplicateTopDonne);
				boardDrawerLayout.updateRoomPlayersList(false);
				boardDrawerLayout.updateRoomTablesList(mLocalTable, mLocalTableRemoteDonnesLibres, mLocalTablePositionIndex, false);
				boardDrawerLayout.setPage(4);
			}
		}
	}
	
	private void handleDuplicatePartieResultsPacket(GSPacketDuplicatePartieResults packet) {
		if (getView() != null) {
			if (GlobalVariables.getInstance().gGameManager.getGameMode() == 5) {
				// Set classement and results string
				String message = new String();

				// No chat message is posted when the room player list is empty. The rank sentence
				// is added only if a local player has a rank of 1 or more.
				if (mRoomPlayersList.size() > 0) {
					int rang  = 0;
					int numOfPlayers  = 0;
					float botRatio  = 100.f;
					for(GSRoomPlayer player:mRoomPlayersList) {
						// Player classement
						if ((player.mDuplicateRang >= 1) && (player.mLocal)) {
							rang = player.mDuplicateRang;
							numOfPlayers = player.mDuplicateNumOfPlayers;
							botRatio = player.mDuplicateBotRatio;
						}
					}
					if (rang > 0) {
						message = String.format(getString(R.string.duplicatepartieresultstext),rang,numOfPlayers,botRatio);
					}	
					// Add Results
					message = message.concat(packet.mPartieResults);
					message = message.concat("<br></EM>");
					
					disPlayInfoChatMessage(message);
				}
				
				BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
				boardDrawerLayout.setPage(4);
			}
		}
	}
	
	private void handleDuplicateNewBotRatioPacket(GSPacketDuplicateNewBotRatio packet) {
		if (getView() != null) {
			if (GlobalVariables.getInstance().gGameManager.getGameMode() == 5) {
				// Display bot ratio as chat message
				if (isSubscriber() || isEvaluationMode() || isModerator() || isSuperModerator() || isAdministrator()) {
					// The bot ratio arrives as hundredths of a percent. 1234 shows as 12.3%, with
					// the change from the previous value signed. A negative ratio shows NC.
					String message = packet.mBotRatio >= 0 ?
								String.format("<br><EM><font color=\"#7A8A9A\">INFO : Nouvelle moyenne mobile Duplicaté = %.01f%% (%+.01f%%)</font><br></EM>",packet.mBotRatio/100.f,(packet.mBotRatio - packet.mPreviousBotRatio)/100.f):
								("<EM><font color=\"#7A8A9A\">INFO : Nouvelle moyenne mobile Duplicaté = NC</font><br></EM>");
					disPlayInfoChatMessage(message);
					
					// Play a sound if needed
					if (GameSettings.getInstance(null).mPlaySounds) {
						if (GlobalVariables.getInstance().gBonusSound != null) {
							GlobalVariables.getInstance().gBonusSound.start();
						}
					}
				}
			}
		}
	}
	
	private void handleTableDonneProgressPacket(GSPacketTableDonneProgress packet) {
		// Send ping to server
		sendGSPacket(new GSPacketPing(0));
		
		// For each table in packet
		if (!packet.mTablesList.isEmpty()) {
			// Tables are matched by unique id. Progress for an unknown table is ignored.
			for(GSTableDonneProgress donnesPackList:packet.mTablesList){
				for(GSTable table:mRoomTablesList){
					if (donnesPackList.mTableUniqueId == table.mUniqueId) {
						table.mNumOfDonnes = donnesPackList.mNumOfDonnes;
						table.mDonneProgress = donnesPackList.mDonneProgress;
						break;
					}
				}
			}
		}
		
		if (getView() != null) {
			BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
			boardDrawerLayout.updateRoomTablesList(mLocalTable, mLocalTableRemoteDonnesLibres, mLocalTablePositionIndex, false);
		}
	}
	
	private void handleDonneRankingsPacket(GSPacketDonneRankings packet) {
		// If we are in Le Journalier game mode, display rankings
		if (GlobalVariables.getInstance().gGameManager.getGameMode() == 12) {
			// Update results
			mRoomPlayersList.clear();
			if (packet.mLeJournalierDonneRankingsPlayerList.size() > 0) {
				for(int iPlayer=0;iPlayer<packet.mLeJournalierDonneRankingsPlayerList.size();iPlayer++) {
					GSLeJournalierDonneRankingsPlayer packetPlayer = packet.mLeJournalierDonneRankingsPlayerList.get(iPlayer);
					if (packetPlayer != null) {
						GSRoomPlayer newPlayer = new GSRoomPlayer();
						newPlayer.mName = new String(packetPlayer.mName);
						// In this list mLocal flags the searched player and not the device's own
						// player. Code that reads mLocal here gets that meaning.
						newPlayer.mLocal = packetPlayer.mIsSearched ? true:false;	// !!! Use mLocal to know if this player is the searched player !!!
						newPlayer.mHuman = true;
						newPlayer.mDuplicateDonneRang = packetPlayer.mRank;
						// A fraction is turned into a whole percent and floored. 0.1234 becomes
						// 12.
						newPlayer.mDuplicateDonnePercent = (int) Math.floor(packetPlayer.mDonnePercent * 100.f);
						newPlayer.mDuplicateDonneScore = String.format("%+d",packetPlayer.mDonneScore);
						newPlayer.mDuplicatePoints = packetPlayer.mDonnePoints;
						newPlayer.mDuplicatePoints2 = packetPlayer.mPreneur;
						newPlayer.mDuplicateDonnePreneurEnchere = packetPlayer.mPreneurEnchere;
						newPlayer.mDuplicateNumOfPlayers = packetPlayer.mNumOfDonnePlayers;
						mRoomPlayersList.add(newPlayer);
					}
				}
			}
				
			if (getView() != null) {
				BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
				boardDrawerLayout.updateRoomPlayersList(true);
			}
		}
	}	
	
	private void handleRankingsPacket(GSPacketRankings packet) {
		// Update results
		if (getView() != null) {
			BoardDrawerLayout boardDrawerLayout = (BoardDrawerLayout)getView().findViewById(R.id.boardDrawerLayout);
			boardDrawerLayout.stopActivityIndicator();
			boardDrawerLayout.updateRankingsList(packet, true);
		}
	}
	
	private void handleEndOfData() {
		// For security send an EndOfData packet
		sendGSPacket(new GSPacket(1));
		// Set flag and disconnect
		mGlobalServerConnected = false;
		// The disconnect is delayed by 1.5 s, a single tick, so the packet just sent has time to
		// leave. The field is cleared before handleDisconnectPacket runs.
		mDisconnectCountDownTimer = new CountDownTimer(1500,1500){
			@Override
			public void onTick(long l) {
				;
			}
			@Override
			public void onFinish() {
				// Reset count down timer
				mDisconnectCountDownTimer = null;

				// Handle as disconnect packet
				handleDisconnectPacket();
			}
		}.start();
	}	
	
	private void handleResumeGame() {
		hideBackToGameView(true);
	}
	
	private void expandPlayerHand() {
		if (getView() != null) {
			CardsLayout cardsLayout = (CardsLayout)getView().findViewById(R.id.cardsLayout);
			int numOfCardsins = cardsLayout.getChildCount();
			
			// First we need to compute total number of cards in player hand
			int numOfCards = 0;
			for (int i=0; i<numOfCardsins; i++) {
				CardLayout cardInView = (CardLayout)(cardsLayout.getChildAt(i));
				if (((cardInView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) && (cardInView.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH)) ||
					((cardInView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) && (cardInView.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH))) {
					numOfCards++;
				}
			}
			
			// Runs player animation
			long duration = 300;
			if (!GameSettings.getInstance(null).mAnimateCards) {
				// With card animation turned off, the move still runs as a 10 ms animation, so it
				// goes through the same code path.
				duration = 10;
			}
			AdditiveAnimator animator = new AdditiveAnimator().withLayer();
			boolean launched = false;
			int index = 0;
			// This second pass must use the same card filters as the counting loop above.
			// Otherwise index and numOfCards disagree and the fan positions drift.
			for (int i=0; i<numOfCardsins; i++) {
				CardLayout cardInView = (CardLayout)(cardsLayout.getChildAt(i));
				if ((cardInView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_INPLAYERHAND) && (cardInView.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH)) {
					// Index counts every south card in the hand or in the écart in progress, in
					// child order. Cards in the écart keep their slot but are not moved, so the
					// hand fans out over numOfCards positions with gaps.
					PointF point = cardInView.positionExpandPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH,
																	   index,
																	   numOfCards,
																	   (boolean)cardInView.getCard().getSelected(),
																	   false,
																	   mGyroX,
																	   mGyroY);
					float angle = cardInView.angleExpandPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
					float scale = cardInView.scaleExpandPlayerHand(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
					// Angle is converted from radians to degrees
					animator = animator.target(cardInView).
								x(point.x - (float)GlobalVariables.getInstance().gCardWidth/2.f).
								y(point.y - (float)GlobalVariables.getInstance().gCardHeight/2.f).
								rotation(angle * 57.295776f).
								scale(scale).
								setDuration(duration).
								thenWithDelay(0).
								target(cardInView).
								x(point.x - (float)GlobalVariables.getInstance().gCardWidth/2.f).
								y(point.y - (float)GlobalVariables.getInstance().gCardHeight/2.f).
								rotation(angle * 57.295776f).
								scale(scale).
								setDuration(duration);
					launched = true;
					index ++;
				} else if ((cardInView.getCard().getPosition() == Card.CardPosition.CARDPOSITION_ONFELT_ECARTINPROGRESS) && (cardInView.getCard().getPlayerPosition() == Player.PlayerPosition.PLAYERPOSITION_SOUTH)) {
					index ++;
				}
			}
			
			// If no card was targeted, the animator is never started.
			if (launched) {
				animator.start();
			}
		}
	}

	private void showAlert(String title,String message) {
		// No dialog is built while the activity is finishing.
		if (mMainActivity.isFinishing()) {
			return;
		}

		new AlertDialog.Builder(mMainActivity, AlertDialog.THEME_HOLO_DARK)
		.setTitle(title)
		.setMessage(message)
		.setCancelable(true)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.create()
		.show();
	}

	private int daysBetween(GregorianCalendar start,GregorianCalendar end) {
		// The divisor is a float, so the millisecond difference is divided in floating point and
		// then floored. 36 hours gives 1.5, which floors to 1 day. A negative span floors
		// downward: -12 hours gives -1.
		return (int) Math.floor((end.getTimeInMillis()-start.getTimeInMillis())/(1000*60*60*24f));
	}
	
	@SuppressLint("DefaultLocale")
	private String tickerText(int tournamentType,boolean inProgress,int startHour,int startMinute,int numOfDonnesInPartie,int donne,int seconds) {
		if (getView() != null) {
			String tournamentTypeStr;
			switch (tournamentType) {
				case 1:
					tournamentTypeStr = new String("Full Attack");
					break;
				case 2:
					tournamentTypeStr = new String("Full Attack avec sur-contrats");
					break;
				case 3:
					tournamentTypeStr = new String("Full Attack Papayou");
					break;
				case 4:
					tournamentTypeStr = new String("Full Défense");
					break;
				case 0:
				default:
					tournamentTypeStr = new String("Classique");
					break;
			}
			if (inProgress) {
				if (seconds >= 0) {
					if (seconds >= 3600) {
						// 3725 seconds shows as 1 h 2 min. The seconds left over are dropped.
						return String.format("Prochaine donne %d/%d dans %d h %d min.%s",donne+1,numOfDonnesInPartie,seconds/3600,(seconds%3600)/60,"     Touchez le tapis pour ramasser les cartes à la fin de chaque pli");
					} else if (seconds >= 60) {
						return String.format("Prochaine donne %d/%d dans %d min.%s",donne+1,numOfDonnesInPartie,seconds/60,"     Touchez le tapis pour ramasser les cartes à la fin de chaque pli");
					} else {
						return String.format("Prochaine donne %d/%d dans %d s.%s",donne+1,numOfDonnesInPartie,seconds,"     Touchez le tapis pour ramasser les cartes à la fin de chaque pli");
					}
				} else {
					String infoText = getString(R.string.nexttournamentinfotickertext);
					return String.format(getString(R.string.nexttournamentinprogresstickertext),tournamentTypeStr,startHour,startMinute,donne+1,numOfDonnesInPartie,infoText);
				}
			} else if (seconds >= 0) {
				String infoText = null;
				if (mLocalTable == null) {
					infoText = getString(R.string.nexttournamentinfotickertext);
				} else {
					infoText = getString(R.string.nexttournamentinfotabletickertext);
				}
				if (seconds >= 3600) {
					// This is the same hour and minute split as above, written as subtraction:
					// 3725 gives 1 h and (3725-3600)/60 = 2 min.
					return String.format(getString(R.string.nexttournamenthrtickertext),tournamentTypeStr,numOfDonnesInPartie,seconds/3600,(seconds-3600*(seconds/3600))/60,infoText);
				} else  if (seconds >= 60) {
					return String.format(getString(R.string.nexttournamentmintickertext),tournamentTypeStr,numOfDonnesInPartie,seconds/60,infoText);
				} else {
					return String.format(getString(R.string.nexttournamentsectickertext),tournamentTypeStr,numOfDonnesInPartie,seconds,infoText);
				}
			}
		}
		return null;
	}

}
