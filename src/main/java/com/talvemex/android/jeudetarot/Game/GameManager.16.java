package com.talvemex.android.jeudetarot.Game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSDonneResultsJouerie;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDonneProgress;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateClientDonneResults;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetDonnePlayersElos;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetPartiePlayersElos;
import com.talvemex.android.jeudetarot.Networking.RemoteDonneResults;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;
import java.util.GregorianCalendar;

public class GameManager extends Thread {

	private static Handler mHandler;

	private Activity mUIActivity = null;
	private Handler mUIHandler = null;

	private GameState mGameState = GameState.NotStarted;

	private String mSouthPlayerName;
	private boolean mSaveStats = false;

	// Config setting
	private boolean mIsServer = true; // Are we being the server or the client?
	private boolean mIsWebSession = false; // Is there a web session? (for web games)

	private int mLocalTableUniqueId = 0; // ID of the table in the web game

	// The AI strategy engine
	private Strategie mStrategie = null;
	
	private Partie mPartie = null; // Game structure
	private Partie mDuplicatePartie = null; // Second game structure (when needed by the game mode)

	// Dimensional settings 
	private int mNumOfCardsInDonne = 15;
	private int mNumOfCardsInEcart = 3;
	private int mNumOfPlayers = 4;
	
	// Game settings
	private int mGameMode = 0;
	private int mTournamentType = 0; // 0=Classique, 1=Attaque, 2=AttSurContrats, 4=Defense
	private int mSignalisation = 1;
	private boolean mTrainingMode = false;
	private int mPlayerLevel = 0;
	private int mNumOfDonnesInPartie = GlobalVariables.getInstance().TESTMODE ? 1000 : 16;
					
	private Donne mLastDonne = null;

	// Second Donne/Partie when playing 2 games in parallel (duplicate modes)
	private Donne mDuplicateLastDonne = null;
	private int mDuplicateCurrentDonneInPartie;
	private boolean mDuplicateDonneResultsReceived = false;
	private RemoteDonneResults mDuplicateDonneResults = new RemoteDonneResults();
	private Player mDuplicatePlayer = null;
	private String mWinPlayerName = null; // Name of the winning player
	private int mFirstPlayer;
	private int mPlayerCounter;
	
	// Local stats
	private LocalPlayerStats mLocalPlayerStats = null;	
	private LocalPlayerStatsMore mLocalPlayerStatsMore = null;
	
	private LeJournalierDonneResults mLeJournalierDonneResults = null;

	// Jouerie
	private void handleGameStateNextPliPostFlight() {
		
		// Check if we finished this donne
		mLastDonne = mPartie.lastDonne();
		// The donne goes on while the count of finished plis is below mNumOfCardsInDonne - 1; the
		// last pli of the donne takes the else branch.
		if (mLastDonne.getNumOfPlis() < mNumOfCardsInDonne - 1) {

			// Start handling next pli
			// Get the winner of the previous pli (vainqueur)
			int vainqueur;
			int pli = mLastDonne.getNumOfPlis();
			// actualizePli must run before the entame player of this pli is read back, since the
			// next line takes that value as the pli winner.
			mStrategie.actualizePli(mLastDonne, pli, mLastDonne.getEntamePliPlayer(pli));
			vainqueur = mLastDonne.getEntamePliPlayer(pli);

			// Get the previous pli cards
			int[] plisCards = { 0, 0, 0, 0, 0 };
			for (int i = 0; i < mNumOfPlayers; i++)
				plisCards[i] = mLastDonne.getPliCard(i, pli);

			// New pli
			mLastDonne.setNumOfPlis(mLastDonne.getNumOfPlis() + 1);
			// The next pli is led by mFirstPlayer, and its card slots are set to -1 below to mean
			// "not played yet".
			mLastDonne.setEntamePliPlayer(mLastDonne.getNumOfPlis(), mFirstPlayer);
			for (int i = 0; i < mNumOfPlayers; i++) {
				// Reset the card played by the player in this pli
				mLastDonne.setPliCard(i, mLastDonne.getNumOfPlis(), -1);
			}

			// Show previous pli cards
			mPlayerCounter = 0;
			showPliPrecedentButton(plisCards, vainqueur);
			
			// In a web session, report the donne progress to the server
			if (!isSinglePlayerGame() && (mGameMode == 5 || mGameMode == 6 || mGameMode == 7) && mIsWebSession && mLastDonne.getNumOfPlis() % 3 == 0) {
				// Example with 15 cards: with preneur 0 at pli 6, (6+1)*100/16 = 43; otherwise
				// 6*100/15 = 40. Integer division rounds down.
				int progress = 0;
				if (mLastDonne.getPreneur() == 0)
					progress = ((mLastDonne.getNumOfPlis() + 1) * 100) / (mNumOfCardsInDonne + 1);
				else
					progress = ((mLastDonne.getNumOfPlis()) * 100) / (mNumOfCardsInDonne);
				GSPacketDonneProgress resultBro = new GSPacketDonneProgress(mLocalTableUniqueId, progress);
				if (GlobalVariables.getInstance().gSessionManager != null)
					GlobalVariables.getInstance().gSessionManager.sendGSPacket(resultBro);
			}
			
			// Back to HandlePli
			mGameState = GameState.HandlePli;
			// resumeGame is called only after the state is set to HandlePli, so the game loop
			// picks up the new pli.
			this.resumeGame();

		} else {

			// End of donne
			// Record the vainqueur of the final pli
			mLastDonne.setEntamePliPlayer(mLastDonne.getNumOfPlis() + 1, mFirstPlayer);

			// Set the donne as played
			mLastDonne.setPlayed(true);

			// Preneur secret points for a 5 player game
			mLastDonne.setPreneurPoints(mLastDonne.getPlayerPoints(mLastDonne.getPreneur()));
			if (mNumOfPlayers == 5) {
				// A roi appelé player of -1 means no one was seen holding the called king; with an
				// enchere of 3 or more the preneur may have put it in the initial ecart, which
				// makes the preneur his own partner.
				if (mLastDonne.getRoiAppelePlayer() == -1 && mLastDonne.getEnchere(mLastDonne.getPreneur()) >= 3) {
					// Check if the preneur has the called king in the initial ecart
					for (int i = 0; i < mNumOfCardsInEcart; i++)
						if (mLastDonne.getEcartInitialCard(i) == mLastDonne.getRoiAppeleCard()) {
							// Yes, so mark the called king
							mLastDonne.setRoiAppelePlayer(mLastDonne.getPreneur());
							break;
						}
				}
				if (mLastDonne.getRoiAppelePlayer() != -1 && mLastDonne.getRoiAppelePlayer() != mLastDonne.getPreneur()) {
					// Add the points of the king teammate to the preneur points
					mLastDonne.addPreneurPoints(mLastDonne.getPlayerPoints(mLastDonne.getRoiAppelePlayer()));
				}
				
				// Preneur contrats for a 5 player game
				// Only when the preneur is NOT the called King 
				if (mLastDonne.getRoiAppelePlayer() != mLastDonne.getPreneur()) {
					// Count the contrat cards won in the plis by the called king player
					VainqueurPliParams params = new VainqueurPliParams();
					// Pli 0 is led by the player after the donneur, wrapping round to 0 after the
					// last seat.
					int vainqueur = mLastDonne.getDonneur() + 1;
					if (vainqueur >= mNumOfPlayers)
						vainqueur = 0;
					for (int i = 0; i < mNumOfCardsInDonne; i++) {
						// Each call returns the winner of pli i, which then leads pli i + 1, so
						// the plis must be walked in order.
						vainqueur = mStrategie.vainqueurPli(mLastDonne, i, vainqueur, params);
						if (vainqueur == mLastDonne.getRoiAppelePlayer()) {
							for (int j = 0; j < mNumOfPlayers; j++) {
								int card = mLastDonne.getPliCard(j, i);
								// Cards 0 and 20 are counted only when the partner won the pli.
								if (card == 0 || card == 20)
									mLastDonne.setPreneurContrat(mLastDonne.getPreneurContrat() + 1);
							}
						} else {
							for (int j = 0; j < mNumOfPlayers; j++) {
								// Card 21 played by the partner counts even on a pli he lost.
								if (mLastDonne.getPliCard(j, i) == 21 && mLastDonne.getRoiAppelePlayer() != mLastDonne.getPreneur() && j == mLastDonne.getRoiAppelePlayer())
									mLastDonne.setPreneurContrat(mLastDonne.getPreneurContrat() + 1);
							}
						}
					}
				}
			}

			// Count the contrat cards and points of the ecart
			if (mLastDonne.getEnchere(mLastDonne.getPreneur()) <= 3) {
				// Go through the chien of the preneur
				for (int j = 0; j < mNumOfCardsInEcart; j++) {
					int card = mLastDonne.getEcartCard(j);
					if (card == 0 || card == 20 || card == 21)
						mLastDonne.setPreneurContrat(mLastDonne.getPreneurContrat() + 1);
					mLastDonne.addPreneurPoints(mStrategie.getCardValue(card));
				}
			}

			// Set the preneur contrat points
			mLastDonne.setPreneurContratPoints(mStrategie.getContratPoints(mLastDonne.getPreneurContrat()));

			// Calculate the scores
			calcScores(mPartie, mLastDonne, false);
			
			// Board score slot 0 holds the preneur's points in tenths, so multiplying by 10 gives
			// whole card points; the defence gets the rest of the 910 total.
			int attaquePoints = mLastDonne.getPlayerBoardScore(mLastDonne.getPreneur(), 0) * 10;
			// Example: a board score of 56 gives 560 attaque points and 350 defense points, always
			// adding up to 910.
			int defensePoints = 910 - attaquePoints;
			int attaqueBouts = mLastDonne.getPlayerBoardScore(mLastDonne.getPreneur(), 2);
			
	    	if (mUIHandler != null)
	    	{
	    		Message msg = mUIHandler.obtainMessage();
		        Bundle b = new Bundle();
		        b.putInt("attPointsKey", attaquePoints);
		        b.putInt("defPointsKey", defensePoints);
		        b.putInt("attBoutsKey", attaqueBouts);
		        msg.setData(b);
		        // Message 88 gives the UI the attaque/defense point split and the attaque bout
		        // count.
		        msg.what = 88;
		        mUIHandler.sendMessage(msg);
	    	}

			// Update local player stats
			if (mGameMode != 1 && 
				mGameMode != 12 && 
				mGameMode != 5 && 
				mGameMode != 6 && 
				mGameMode != 7 && 
			    !mTrainingMode) {
				miseAJourStatistics(mLastDonne);
				saveLocalPlayerStats();
			}

			if (mGameMode == 1 || mGameMode == 5) {
				// Add the duplicate donne
				Donne dupDonne = mDuplicatePartie.addDonne(true);
				// setDonneur is called before the null check on dupDonne, so a null return from
				// addDonne throws here.
				dupDonne.setDonneur(mLastDonne.getDonneur()); // Set the donneur to the one of the finished donne
				if (dupDonne != null) {
					// Clone the locally played donne
					dupDonne.cloneDonne(mLastDonne);
					// Replay the donne
					dupDonne.rePlayDonne(0, mLastDonne.getDonneur());
					if (mGameMode == 1) {
						// Play the duplicate donne
						playDuplicateDonne(dupDonne, mLastDonne, (mTournamentType == 2), true, true);
					} else if (mGameMode == 5) {
						// Play the duplicate donne with the game signalisation setting
						StrategieParams params = new StrategieParams();
						// In mode 5 the duplicate donne is played with the table's signalisation
						// setting, and the earlier strategy settings are put back afterwards so
						// later play is not affected.
						mStrategie.getGameSettings(params);
						StrategieParams myparams = new StrategieParams(params);
						myparams.mSignalisation = mSignalisation;
						mStrategie.setGameSettings(myparams);
						playDuplicateDonne(dupDonne, mLastDonne, (mTournamentType == 2), true, true);
						mStrategie.setGameSettings(params);
					}
				}
				if (isSinglePlayerGame()) {
					// Save the secret PM for this donne when in single player mode
					int preneurScore = mLastDonne.getPlayerBoardScore(mLastDonne.getPreneur(), 11) * (mLastDonne.getPreneur() == 0 ? 1 : -1);
					int duplicateScore = dupDonne.getPlayerBoardScore(dupDonne.getPreneur(), 11) * (mLastDonne.getPreneur() == 0 ? 1 : -1);
					if (preneurScore > duplicateScore) {
						// Example: 120 against 84 gives PM = sqrt(36) = 6 for the local partie.
						// Taking the square root keeps large wins from outweighing many small
						// ones.
						float PM = (float) Math.sqrt(preneurScore - duplicateScore);
						mLastDonne.setPlayerDuplicatePM(PM);
						if (dupDonne != null) dupDonne.setPlayerDuplicatePM(0.0f);
						mPartie.setPlayerDuplicatePM(mPartie.getPlayerDuplicatePM() + PM);
					} else if (preneurScore < duplicateScore) {
						float PM = (float) Math.sqrt(duplicateScore - preneurScore);
						mLastDonne.setPlayerDuplicatePM(0.0f);
						if (dupDonne != null) dupDonne.setPlayerDuplicatePM(PM);
						mDuplicatePartie.setPlayerDuplicatePM(mDuplicatePartie.getPlayerDuplicatePM() + PM);
					} else { // Tie
						mLastDonne.setPlayerDuplicatePM(0.0f);
						if (dupDonne != null) dupDonne.setPlayerDuplicatePM(0.0f); // No one gets points
					}
					
					// No Duplicate donne results to check
					mDuplicateDonneResultsReceived = true;
				}
			}
			
			if (mUIHandler != null) {
				// Success means the preneur reached the points his contrat needs (message 68);
				// otherwise message 69.
				if (mLastDonne.getPreneurPoints() >= mLastDonne.getPreneurContratPoints())
					mUIHandler.sendEmptyMessage(68); // Success
				else
					mUIHandler.sendEmptyMessage(69); // Failure
			}
			
			// Record the donne results
			switch (mGameMode) {
			case 0:
				// In a web session, send the donne players ELOs
				if (!isSinglePlayerGame() && mIsWebSession && !mTrainingMode) {
					GSPacketSetDonnePlayersElos elos = new GSPacketSetDonnePlayersElos(mLocalTableUniqueId, mLastDonne);
					if (GlobalVariables.getInstance().gSessionManager != null)
						GlobalVariables.getInstance().gSessionManager.sendGSPacket(elos);
				}
				break;
			case 5:
			case 6:
			case 7:
				GSDonneResultsJouerie draJouerie = new GSDonneResultsJouerie();
				
				draJouerie.mPlayerName = new String(mSouthPlayerName);
				draJouerie.mNumOfPlayers = mNumOfPlayers;
				draJouerie.mNumOfCardsInDonne = mNumOfCardsInDonne;
				draJouerie.mNumOfCardsInEcart = mNumOfCardsInEcart;
				// Record the initial Donne settings
				draJouerie.mDonneur = mLastDonne.getDonneur();
				draJouerie.mPreneur = mLastDonne.getPreneur();
				draJouerie.mPreneurEnchere = mLastDonne.getPreneurEnchere();
				// Record the initial player cards
				for (int j = 0; j < mNumOfCardsInDonne; j++) {
					for (int i = 0; i < mNumOfPlayers; i++) {
						draJouerie.mInitialCards[i][j] = mLastDonne.getInitialCard(i, j);
						draJouerie.mCards[i][j] = mLastDonne.getCard(i, j);
					}
				}
				// Record the initial ecart cards
				for (int j = 0; j < mNumOfCardsInEcart; j++) {
					draJouerie.mEcartInitialCards[j] = mLastDonne.getEcartInitialCard(j);
					draJouerie.mEcartCards[j] = mLastDonne.getEcartCard(j);
				}
				// Record the donne plis
				for (int j = 0; j < mNumOfCardsInDonne; j++) {
					for (int i = 0; i < mNumOfPlayers; i++) {
						draJouerie.mPlisCards[i][j] = mLastDonne.getPliCard(i, j);
					}
				}
				for (int i = 0; i < mNumOfCardsInDonne + 1; i++)
					draJouerie.mEntamePliPlayer[i] = mLastDonne.getEntamePliPlayer(i);
				// Record the Contrat points
				draJouerie.mPreneurPoints = mLastDonne.getPreneurPoints();
				draJouerie.mPreneurContrat = mLastDonne.getPreneurContrat();
				draJouerie.mPreneurContratPoints = mLastDonne.getPreneurContratPoints();
				// Record the Roi Appele and Petit au bout
				draJouerie.mRoiAppelePlayer = mLastDonne.getRoiAppelePlayer();
				draJouerie.mRoiAppeleCard = mLastDonne.getRoiAppeleCard();
				draJouerie.mPetitAuBout = mLastDonne.getPetitAuBout();
				draJouerie.mPetitAuBoutSucceeded = mLastDonne.getPetitAuBoutSucceeded();
				draJouerie.mPetitAuBoutPlayer = mLastDonne.getPetitAuBoutPlayer();
				draJouerie.mChelem = mLastDonne.getChelem();
				draJouerie.mChelemAnnonce = mLastDonne.getChelemAnnonce();
				// Record each player scores
				for (int i = 0; i < mNumOfPlayers; i++) {
					// Record the player enchere and poignee
					draJouerie.mEnchere[i] = mLastDonne.getEnchere(i);
					draJouerie.mPoignee[i] = mLastDonne.getPoignee(i);
					// Record the player points
					draJouerie.mPlayerPoints[i] = mLastDonne.getPlayerPoints(i);
					// Player plis points
					for (int j = 0; j < mNumOfCardsInDonne; j++)
						draJouerie.mPlayerPliPoints[i][j] = mLastDonne.getPlayerPliPoints(i, j);
					// Record the player scores
					draJouerie.mPlayerScore[i] = mLastDonne.getPlayerScore(i);
					draJouerie.mPlayerCumulatedScores[i] = mLastDonne.getPlayerCumulatedScore(i);
					// Record the player board scores
					for (int j = 0; j < 13; j++)
						draJouerie.mPlayerBoardScores[i][j] = mLastDonne.getPlayerBoardScore(i, j);
				}
				int preneur = mLastDonne.getPreneur();
				// The numerator is 0, so timeLag is always 0; the test on mNumOfCardsInDonne - 3
				// stops a division by zero.
				int timeLag = mNumOfCardsInDonne - 3 > 0 ? 0 / (mNumOfCardsInDonne - 3) : 0;
				GregorianCalendar gcAux = new GregorianCalendar();
				// Preneur board slots 3, 5, 9, 10, 11 and 12, plus player 0's slot 12, go in the
				// order this constructor expects.
				GSPacketDuplicateClientDonneResults results = new GSPacketDuplicateClientDonneResults(		
						mLocalTableUniqueId,
						mLastDonne.getPreneurEnchere(),
						mLastDonne.getChelemAnnonce(),
						mLastDonne.getPlayerBoardScore(preneur, 3),
						mLastDonne.getPlayerBoardScore(preneur, 5),
						mLastDonne.getPlayerBoardScore(preneur, 9),
						mLastDonne.getPlayerBoardScore(preneur, 10),
						mLastDonne.getPlayerBoardScore(preneur, 11),
						mLastDonne.getPlayerBoardScore(0, 12),
						mLastDonne.getPlayerBoardScore(preneur, 12),
						0,
						0,
						0,
						0,
						0,
						timeLag,
						gcAux,
						draJouerie);
				if (GlobalVariables.getInstance().gSessionManager != null)
					GlobalVariables.getInstance().gSessionManager.sendGSPacket(results);
				if (mUIHandler != null) {
					mUIHandler.sendEmptyMessage(44);
				}
				break;
			case 12:
				LeJournalierDonneResults JSDRATable = mLeJournalierDonneResults;
	       	 	// Only the header fields are guarded by this null check; the copies below use
	       	 	// JSDRATable without a check and throw if it is null.
	       	 	if (JSDRATable != null) {
	       	 		// Prepare the donne results
	       	 		JSDRATable.mValid = true;
	       	 		JSDRATable.mPlayed = true;
	       	 		JSDRATable.mTransmitted = false;
					JSDRATable.mDonneResultsJouerie.mPlayerName = new String(mSouthPlayerName);
					JSDRATable.mDonneResultsJouerie.mNumOfPlayers = mNumOfPlayers;
					JSDRATable.mDonneResultsJouerie.mNumOfCardsInDonne = mNumOfCardsInDonne;
					JSDRATable.mDonneResultsJouerie.mNumOfCardsInEcart = mNumOfCardsInEcart;
					// Record the initial Donne settings
					JSDRATable.mDonneResultsJouerie.mDonneur = mLastDonne.getDonneur();
					JSDRATable.mDonneResultsJouerie.mPreneur = mLastDonne.getPreneur();
					JSDRATable.mDonneResultsJouerie.mPreneurEnchere = mLastDonne.getPreneurEnchere();
	       	 	}
	       	 	
				// Record the initial player cards
				for (int j = 0; j < mNumOfCardsInDonne; j++) {
					for (int i = 0; i < mNumOfPlayers; i++) {
						JSDRATable.mDonneResultsJouerie.mInitialCards[i][j] = mLastDonne.getInitialCard(i, j);
						JSDRATable.mDonneResultsJouerie.mCards[i][j] = mLastDonne.getCard(i, j);
					}
				}
				// Record the initial ecart cards
				for (int j = 0; j < mNumOfCardsInEcart; j++) {
					JSDRATable.mDonneResultsJouerie.mEcartInitialCards[j] = mLastDonne.getEcartInitialCard(j);
					JSDRATable.mDonneResultsJouerie.mEcartCards[j] = mLastDonne.getEcartCard(j);
				}
				// Record the donne plis
				for (int j = 0; j < mNumOfCardsInDonne; j++) {
					for (int i = 0; i < mNumOfPlayers; i++) {
						JSDRATable.mDonneResultsJouerie.mPlisCards[i][j] = mLastDonne.getPliCard(i, j);
					}
				}
				for (int i = 0; i < mNumOfCardsInDonne + 1; i++)
					JSDRATable.mDonneResultsJouerie.mEntamePliPlayer[i] = mLastDonne.getEntamePliPlayer(i);
				// Record the Contrat points
				JSDRATable.mDonneResultsJouerie.mPreneurPoints = mLastDonne.getPreneurPoints();
				JSDRATable.mDonneResultsJouerie.mPreneurContrat = mLastDonne.getPreneurContrat();
				JSDRATable.mDonneResultsJouerie.mPreneurContratPoints = mLastDonne.getPreneurContratPoints();
				// Record the Roi Appele and Petit au bout
				JSDRATable.mDonneResultsJouerie.mRoiAppelePlayer = mLastDonne.getRoiAppelePlayer();
				JSDRATable.mDonneResultsJouerie.mRoiAppeleCard = mLastDonne.getRoiAppeleCard();
				JSDRATable.mDonneResultsJouerie.mPetitAuBout = mLastDonne.getPetitAuBout();
				JSDRATable.mDonneResultsJouerie.mPetitAuBoutSucceeded = mLastDonne.getPetitAuBoutSucceeded();
				JSDRATable.mDonneResultsJouerie.mPetitAuBoutPlayer = mLastDonne.getPetitAuBoutPlayer();
				JSDRATable.mDonneResultsJouerie.mChelem = mLastDonne.getChelem();
				JSDRATable.mDonneResultsJouerie.mChelemAnnonce = mLastDonne.getChelemAnnonce();
				// Record each player scores
				for (int i = 0; i < mNumOfPlayers; i++) {
					// Record the player enchere and poignee
					JSDRATable.mDonneResultsJouerie.mEnchere[i] = mLastDonne.getEnchere(i);
					JSDRATable.mDonneResultsJouerie.mPoignee[i] = mLastDonne.getPoignee(i);
					// Record the player points
					JSDRATable.mDonneResultsJouerie.mPlayerPoints[i] = mLastDonne.getPlayerPoints(i);
					// Player plis points
					for (int j = 0; j < mNumOfCardsInDonne; j++)
						JSDRATable.mDonneResultsJouerie.mPlayerPliPoints[i][j] = mLastDonne.getPlayerPliPoints(i, j);
					// Record the player scores
					JSDRATable.mDonneResultsJouerie.mPlayerScore[i] = mLastDonne.getPlayerScore(i);
					JSDRATable.mDonneResultsJouerie.mPlayerCumulatedScores[i] = mLastDonne.getPlayerCumulatedScore(i);
					// Record the player board scores
					for (int j = 0; j < 13; j++)
						JSDRATable.mDonneResultsJouerie.mPlayerBoardScores[i][j] = mLastDonne.getPlayerBoardScore(i, j);
				}

				// The results are saved with mTransmitted false.
				saveLeJournalierDonneResults();
				if (mUIHandler != null) {
					mUIHandler.sendEmptyMessage(58);
				}
				break;
			default:
				break;
			}
			
			// Check if the partie is finished
			if (mPartie.getNumOfDonnes() >= mNumOfDonnesInPartie  && 
				mGameMode != 5 &&
				mGameMode != 6 &&
				mGameMode != 7 &&
				mGameMode != 12) {
				// Set the game as played
				mPartie.setPlayed(true);
				
				// Find the winner of the partie
				boolean congratsMsg = false;
				if (mIsServer) {
					switch (mGameMode) {
					case 1:
						if (isSinglePlayerGame()) {
							// Single player mode 1 compares the PM totals; the bot wins when the
							// duplicate partie holds more. A tie leaves mWinPlayerName as it was.
							if (mDuplicatePartie.getPlayerDuplicatePM() > mPartie.getPlayerDuplicatePM()) {
								mWinPlayerName = (mUIActivity != null) ? mUIActivity.getString(R.string.botname) : "Bot";									
							} else if (mDuplicatePartie.getPlayerDuplicatePM() < mPartie.getPlayerDuplicatePM()) {
								congratsMsg = true; // We won the game in single player against a robot
								Player tempPlayer = playerAtPosition(mPositions[0]);
								if (tempPlayer != null) mWinPlayerName = new String(tempPlayer.getName());
							}
						}
						break;
					case 12:
						break;
					case 5:
					case 6:
					case 7:
						break;
					default:
						int topPoints = 0;
						int winPlayer = -1;
						for (int i = 0; i < mNumOfPlayers; i++) {
							// winPlayer == -1 makes the first player the starting best even with a
							// negative score; ties keep the earlier player.
							if (winPlayer == -1 || mPartie.getPlayerScore(i) > topPoints) {
								topPoints = mPartie.getPlayerScore(i);
								Player tempPlayer = playerAtPosition(mPositions[i]);
								if (tempPlayer != null) mWinPlayerName = new String(tempPlayer.getName());
								winPlayer = i;
							}
						}
						if (isSinglePlayerGame() && winPlayer == 0) {
							congratsMsg = true; // We won the game in single player against a robot
						}
						break;
					}
				}
				
				// Update local player stats
				switch (mGameMode) {
				case 1:
					if (!mTrainingMode) {
						// First, update bot donne ratios
						if (mPartie.donnesCount() > 0) {
							Player tempPlayer = playerAtPosition(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
							for (int i = 0; i < mPartie.donnesCount(); i++) {
								Donne tempDonne = mPartie.getDonne(i);
								if (tempDonne != null && tempDonne.getPlayed()) {
									// Set the new bot donne ratio
									Donne tempDonneDup = mDuplicatePartie.getDonne(i);
									if (tempDonneDup != null && tempDonneDup.getPlayed()) {
										// Calculate the player donne ratio adjustment
										float share = (float) (tempDonne.getPlayerScore(0) - tempDonneDup.getPlayerScore(0));

										// Measure the game commitment in the 0...+/-117 scale
										float gameCommitment = share / (Math.abs(share) / (float)117 + 1);
										
										// Adjust the donne ratio based on the game commitment
										float adjustRatio = (float) 100 + gameCommitment * 1;
										if (adjustRatio < 0)
											adjustRatio = (float) 0;
										if (adjustRatio > 200)
											adjustRatio = (float) 200;
										// Only the latest donne's ratio is added, so earlier
										// donnes are not counted twice.
										if (i == mPartie.donnesCount() - 1) {
											// Add the new ratio to the global tournament ratio
											Boolean newTop = Utilities.addDonneBotRatio(adjustRatio, mTournamentType, mLastDonne.getPreneur() == tempPlayer.getNo(), mUIActivity);
											
											// Save the new ratios top ratios
											saveLocalPlayerStats();

											// Update the Google Play leaderboard once enough attaque and defense tournaments were played
											if (newTop && mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments >= 20 && mLocalPlayerStats.botRatios.wNumOfDefenseTournaments >= 20) {
												if (mLocalPlayerStats.botRatios.fTournamentsAttaqueRatioMovingAverageMax > 0 && mLocalPlayerStats.botRatios.fTournamentsDefenseRatioMovingAverageMax > 0) {
													float attaqueRatioMax = mLocalPlayerStats.botRatios.fTournamentsAttaqueRatioMovingAverageMax;
													float defenseRatioMax = mLocalPlayerStats.botRatios.fTournamentsDefenseRatioMovingAverageMax;
												}
				
												// The ratio is scaled by 10000 to keep four decimals
												// in a long score.
												Utilities.submitValueToGooglePlay(mNumOfPlayers, mGameMode, (long) (mLocalPlayerStats.botRatios.fTournamentsRatioMovingAverage * 10000), mUIActivity);
											}
										}
									}
								}
							}
						}
						
						// Then, update tournament stats based on the tournament type
						mLocalPlayerStatsMore.mDuplicateGames++;
						switch (mTournamentType) {
						case 1: mLocalPlayerStatsMore.mDuplicateAttaqueGames++; break;
						case 2: mLocalPlayerStatsMore.mDuplicateAttSurContratsGames++; break;
						// Tournament type 3 is not counted in any sub-total, though it counts in
						// mDuplicateGames.
						case 3: break;
						case 4: mLocalPlayerStatsMore.mDuplicateDefenseGames++; break;
						default: mLocalPlayerStatsMore.mDuplicateClassiqueGames++; break;
						}
						if (congratsMsg) {
							mLocalPlayerStatsMore.mDuplicateGamesWon++;
							switch (mTournamentType) {
							case 1: mLocalPlayerStatsMore.mDuplicateAttaqueGamesWon++; break;
							case 2: mLocalPlayerStatsMore.mDuplicateAttSurContratsGamesWon++; break;
							case 3: break;
							case 4: mLocalPlayerStatsMore.mDuplicateDefenseGamesWon++; break;
							default: mLocalPlayerStatsMore.mDuplicateClassiqueGamesWon++; break;
							}
						}
						// Save local stats
						mSaveStats = true;
					}
					break;
				case 5:
				case 6:
				case 7:
				case 12:
					break;
				default:
					// ELO changes only for parties of at least 8 donnes outside training.
					if (mNumOfDonnesInPartie >= 8 && !mTrainingMode) {
						float ptELO[] = new float[5];
						float commonELO;
						switch (mPlayerLevel) {
						case 0: commonELO = (float) 1300.0; break;
						case 1: commonELO = (float) 1600.0; break;
						default: commonELO = (float) 1900.0; break;
						}
						// fELO has one entry per table size, at index mNumOfPlayers - 3: 0 for 3
						// players up to 2 for 5. Opponents take a fixed ELO set by the level.
						ptELO[0] = mLocalPlayerStats.elos.fELO[mNumOfPlayers - 3];
						for (int i = 1; i < mNumOfPlayers; i++)
							ptELO[i] = commonELO;
						float score[] = new float[5];
						float abToScore = 0.0f;
						float commonElo = 0.0f;
						for (int i = 0; i < mNumOfPlayers; i++) {
							score[i] = (float) mPartie.getPlayerScore(i);
							abToScore += Math.abs(mPartie.getPlayerScore(i));
							commonElo += ptELO[i];
						}
						// Half the sum of absolute scores; with zero-sum scores this equals the
						// total won.
						abToScore /= 2;
						commonElo /= mNumOfPlayers;
						
						// Compute the new ELO
						float newElo = (abToScore > 0) ? (float) 4.0 * (float) mNumOfDonnesInPartie * score[0] / abToScore : 0.0f;
						newElo += 0.05f * (commonElo - ptELO[0]);
						newElo += (float) 0.02 * score[0];
						
						// Adjust if ELO is < commonELO
						if ((commonElo - ptELO[0]) / 10 > 15)
							newElo += (commonElo - ptELO[0]) / 10;
						
						// Update the ELO scores
						mLocalPlayerStats.elos.fELO[mNumOfPlayers - 3] = ptELO[0] + newElo;
						
						// Update the ELO max score
						if (mLocalPlayerStats.elos.fELO[mNumOfPlayers - 3] > mLocalPlayerStats.elos.fELOMax[mNumOfPlayers - 3])
							mLocalPlayerStats.elos.fELOMax[mNumOfPlayers - 3] = mLocalPlayerStats.elos.fELO[mNumOfPlayers - 3];

						// Update the max player level reached
						if (mLocalPlayerStats.elos.fELO[mNumOfPlayers - 3] >= 1700) {
							if (mLocalPlayerStats.elos.wPlayerMaxLevel[mNumOfPlayers - 3] < 2)
								mLocalPlayerStats.elos.wPlayerMaxLevel[mNumOfPlayers - 3] = 2;
						} else if (mLocalPlayerStats.elos.fELO[mNumOfPlayers - 3] >= 1400) {
							if (mLocalPlayerStats.elos.wPlayerMaxLevel[mNumOfPlayers - 3] < 1)
								mLocalPlayerStats.elos.wPlayerMaxLevel[mNumOfPlayers - 3] = 1;
						}

						// Update the number of played games
						switch (mNumOfPlayers) {
						case 5: mLocalPlayerStatsMore.mGames5++; break;
						case 4: mLocalPlayerStatsMore.mGames4++; break;
						case 3: mLocalPlayerStatsMore.mGames3++; break;
						}
						// Udpate the number of won games
						if (congratsMsg) {
							switch (mNumOfPlayers) {
							case 5: mLocalPlayerStatsMore.mGamesWon5++; break;
							case 4: mLocalPlayerStatsMore.mGamesWon4++; break;
							case 3: mLocalPlayerStatsMore.mGamesWon3++; break;
							}
						}

						// Save local stats
						saveLocalPlayerStats();
						mSaveStats = false;
	
						// Update Google Play game score leaderboard
						switch (mNumOfPlayers) {
						case 5:
							// ELO times 100 keeps two decimals in the leaderboard score.
							if (mLocalPlayerStats.elos.dwDonnes5 > 50) // Do not update Google Play leaderboard in less than 50 donnes played overall
								Utilities.submitValueToGooglePlay(mNumOfPlayers, mGameMode, (long) (mLocalPlayerStats.elos.fELO[2] * 100), mUIActivity);
							break;
						case 4:
							if (mLocalPlayerStats.elos.dwDonnes4 > 50) // Do not update Google Play leaderboard in less than 50 donnes played overall
								Utilities.submitValueToGooglePlay(mNumOfPlayers, mGameMode, (long) (mLocalPlayerStats.elos.fELO[1] * 100), mUIActivity);
							break;
						case 3:
							if (mLocalPlayerStats.elos.dwDonnes3 > 50) // Do not update Google Play leaderboard in less than 50 donnes played overall
								Utilities.submitValueToGooglePlay(mNumOfPlayers, mGameMode, (long)(mLocalPlayerStats.elos.fELO[0] * 100), mUIActivity);
							break;
						}
					}
				}

				// Send the partie players ELOs if we are in a web session
				if (!isSinglePlayerGame() &&
					mGameMode != 1 &&
					mGameMode != 12 &&
					mGameMode != 5 &&
					mGameMode != 6 &&
					mGameMode != 7 &&
					mIsWebSession &&
				    !mTrainingMode) {
					GSPacketSetPartiePlayersElos elos = new GSPacketSetPartiePlayersElos(mLocalTableUniqueId, mPartie);
					if (GlobalVariables.getInstance().gSessionManager != null)
						GlobalVariables.getInstance().gSessionManager.sendGSPacket(elos);
				}

				// Go to the next game state
				if (!isSinglePlayerGame()) {
					switch (mGameMode) {
					case 1:
						if (mIsServer) {
							// The server can close a mode 1 partie only once the remote duplicate
							// results are in; otherwise it waits for them.
							if (mDuplicateDonneResultsReceived) {
								// Store the duplicate donne results
								if (mDuplicatePartie != null) {
									mDuplicateLastDonne = mDuplicatePartie.lastDonne();
									for (int i = 0; i < mNumOfPlayers; i++) {
										for (int j = 0; j < 13; j++)
											if (mDuplicateLastDonne != null) mDuplicateLastDonne.setPlayerBoardScore(i, j, mDuplicateDonneResults.mPlayerBoardScores[i][j]);
									}
								}
								// Now update the duplicate total scores
								int boardScore[] = { mLastDonne.getPlayerScore(0), mDuplicateDonneResults.mPlayerBoardScores[0][12] };
								if (boardScore[0] > boardScore[1]) {
									// First player wins and gain the difference
									int franchissement = boardScore[0] - boardScore[1];
									float PM = (float) Math.sqrt(franchissement);
									mLastDonne.setPlayerDuplicatePM(PM);
									if (mDuplicateLastDonne != null) mDuplicateLastDonne.setPlayerDuplicatePM(0.0f);
									mPartie.setPlayerDuplicatePM(mPartie.getPlayerDuplicatePM() + PM);
								} else if (boardScore[0] < boardScore[1]) {
									// Second player wins and gain the difference
									int franchissement = boardScore[1] - boardScore[0];
									float PM = (float) Math.sqrt(franchissement);
									mLastDonne.setPlayerDuplicatePM(0.0f);
									if (mDuplicateLastDonne != null) mDuplicateLastDonne.setPlayerDuplicatePM(PM);
									mDuplicatePartie.setPlayerDuplicatePM(mDuplicatePartie.getPlayerDuplicatePM() + PM);
								} else { // Tie
									mLastDonne.setPlayerDuplicatePM(0.0f);
									if (mDuplicateLastDonne != null) mDuplicateLastDonne.setPlayerDuplicatePM(0.0f); // No one gets points
								}

								// Check who is the winner
								if (mWinPlayerName != null)
									mWinPlayerName = null;
								// A tie in PM leaves an empty name rather than null.
								if (mDuplicatePartie.getPlayerDuplicatePM() > mPartie.getPlayerDuplicatePM())
									mWinPlayerName = new String(mDuplicatePlayer.mName);
								else if (mDuplicatePartie.getPlayerDuplicatePM() < mPartie.getPlayerDuplicatePM()) {
									Player tempPlayer = playerAtPosition(mPositions[0]);
									if (tempPlayer != null) mWinPlayerName = new String(tempPlayer.mName);
								} else {
									// We are tied!
									mWinPlayerName = new String();
								}
								mGameState = GameState.EndGame;
							} else {									
								// Wait for the remote player donne duplicate results
								mGameState = GameState.WaitingForDuplicateDonneResults;
							}
						} else {
							mGameState = GameState.RemoteEndGame;
						}
						break;
					case 5:
					case 6:
					case 7:
					case 12:
						break;
					default:
						mGameState = GameState.EndGame;
						break;
					}
				} else {
					mGameState = GameState.EndGame;
				}
				
				// Display the final game results
				if (isSinglePlayerGame()) {
					if (mDuplicatePartie != null) mDuplicateLastDonne = mDuplicatePartie.lastDonne();
					if (mUIHandler != null) {
	    				Message msg;
	    				msg = mUIHandler.obtainMessage();
				        Bundle b = new Bundle();
				        // Message 35 refreshes the donne counter; message 77 shows the winner.
				        // Congratulations are shown only in single player.
				        b.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
				        msg.setData(b);
				        msg.what = 35;
				        mUIHandler.sendMessage(msg);

		        		msg = mUIHandler.obtainMessage();
				        b = new Bundle();
				        b.putString("winPlayerNameKey", mWinPlayerName);
				        b.putBoolean("congratsKey", congratsMsg);
				        msg.setData(b);
				        msg.what = 77;
				        mUIHandler.sendMessage(msg);
					}
				} else {
					switch (mGameMode) {
					case 1:
						if (mDuplicatePartie != null) mDuplicateLastDonne = mDuplicatePartie.lastDonne();
						if (mUIHandler != null) {
		    				Message msg = mUIHandler.obtainMessage();
					        Bundle b = new Bundle();
					        b.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
					        msg.setData(b);
					        msg.what = 35;
					        mUIHandler.sendMessage(msg);
						}
		    			if (mIsServer && mDuplicateDonneResultsReceived) {
		    				if (mUIHandler != null) {
			    				Message msg = mUIHandler.obtainMessage();
						        Bundle b = new Bundle();
						        b.putString("winPlayerNameKey", mWinPlayerName);
						        b.putBoolean("congratsKey", false);
						        msg.setData(b);
						        msg.what = 77;
						        mUIHandler.sendMessage(msg);
		    				}
		    			}
						break;
					case 5:
					case 6:
					case 7:
					case 12:
						break;
					default:
						if (mDuplicatePartie != null) mDuplicateLastDonne = mDuplicatePartie.lastDonne();
						if (mUIHandler != null) {
		    				Message msg;
		    				msg = mUIHandler.obtainMessage();
					        Bundle b = new Bundle();
					        b.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
					        msg.setData(b);
					        msg.what = 35;
					        mUIHandler.sendMessage(msg);

			        		msg = mUIHandler.obtainMessage();
					        b = new Bundle();
					        b.putString("winPlayerNameKey", mWinPlayerName);
					        b.putBoolean("congratsKey", false);
					        msg.setData(b);
					        msg.what = 77;
					        mUIHandler.sendMessage(msg);
						}
						break;
					}
				}

				if (mUIHandler != null)
					mUIHandler.sendEmptyMessage(73);
			} else {
				// Mode 1 updates the bot ratio after every donne, not only at the end of the
				// partie.
				if (mGameMode == 1 && !mTrainingMode) {
					// Update bot donne ratios even if the partie is not finished
					if (mPartie.donnesCount() > 0) {
						Player tempPlayer = playerAtPosition(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
						for (int i = 0; i < mPartie.donnesCount(); i++) {
							Donne tempDonne = mPartie.getDonne(i);
							if (tempDonne != null && tempDonne.getPlayed()) {
								// Set the new bot donne ratio
								Donne tempDonneDup = mDuplicatePartie.getDonne(i);
								if (tempDonneDup != null && tempDonneDup.getPlayed()) {
									// Calculate the player donne ratio adjustment
									float share = (float) (tempDonne.getPlayerScore(0) - tempDonneDup.getPlayerScore(0));

									// Measure the game commitment in the 0...+/-117 scale
									float gameCommitment = share / (Math.abs(share) / (float)117 + 1);
									
									// Adjust the donne ratio based on the game commitment
									float adjustRatio = (float) 100 + gameCommitment * 1;
									if (adjustRatio < 0)
										adjustRatio = (float) 0;
									if (adjustRatio > 200)
										adjustRatio = (float) 200;
									if (i == mPartie.donnesCount() - 1) {
										// Add the new ratio to the global tournament ratio
										Boolean newTop = Utilities.addDonneBotRatio(adjustRatio, mTournamentType, mLastDonne.getPreneur() == tempPlayer.getNo(), mUIActivity);
										
										// Save the new ratios top ratios
										saveLocalPlayerStats();

										// Update the Google Play leaderboard once enough attaque and defense tournaments were played
										if (newTop && mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments >= 20 && mLocalPlayerStats.botRatios.wNumOfDefenseTournaments >= 20) {
											if (mLocalPlayerStats.botRatios.fTournamentsAttaqueRatioMovingAverageMax > 0 && mLocalPlayerStats.botRatios.fTournamentsDefenseRatioMovingAverageMax > 0) {
												float attaqueRatioMax = mLocalPlayerStats.botRatios.fTournamentsAttaqueRatioMovingAverageMax;
												float defenseRatioMax = mLocalPlayerStats.botRatios.fTournamentsDefenseRatioMovingAverageMax;
											}
			
											Utilities.submitValueToGooglePlay(mNumOfPlayers, mGameMode, (long) (mLocalPlayerStats.botRatios.fTournamentsRatioMovingAverage * 10000), mUIActivity);
										}
									}
								}
							}
						}
					}
				}

				// The partie does not end (go to the next donne)
				if (!isSinglePlayerGame()) {
					switch (mGameMode) {
					case 1:
						if (mIsServer) {
							if (mDuplicateDonneResultsReceived) {
								// Store the duplicate donne results
								if (mDuplicatePartie != null) {
									mDuplicateLastDonne = mDuplicatePartie.lastDonne();
									for (int i = 0; i < mNumOfPlayers; i++) {
										for (int j = 0; j < 13; j++)
											if (mDuplicateLastDonne != null) mDuplicateLastDonne.setPlayerBoardScore(i, j, mDuplicateDonneResults.mPlayerBoardScores[i][j]);
									}
								}
								// Now update the duplicate total scores
								int boardScore[] = { mLastDonne.getPlayerScore(0), mDuplicateDonneResults.mPlayerBoardScores[0][12] };
								if (boardScore[0] > boardScore[1]) {
									// First player wins and gain the difference
									int franchissement = boardScore[0] - boardScore[1];
									float PM = (float) Math.sqrt(franchissement);
									mLastDonne.setPlayerDuplicatePM(PM);
									if (mDuplicateLastDonne != null) mDuplicateLastDonne.setPlayerDuplicatePM(0.0f);
									mPartie.setPlayerDuplicatePM(mPartie.getPlayerDuplicatePM() + PM);
								} else if (boardScore[0] < boardScore[1]) {
									// Second player wins and gain the difference
									int franchissement = boardScore[1] - boardScore[0];
									float PM = (float) Math.sqrt(franchissement);
									mLastDonne.setPlayerDuplicatePM(0.0f);
									if (mDuplicateLastDonne != null) mDuplicateLastDonne.setPlayerDuplicatePM(PM);
									mDuplicatePartie.setPlayerDuplicatePM(mDuplicatePartie.getPlayerDuplicatePM() + PM);
								} else { // Tie
									mLastDonne.setPlayerDuplicatePM(0.0f);
									if (mDuplicateLastDonne != null) mDuplicateLastDonne.setPlayerDuplicatePM(0.0f); // No one gets points
								}
								mGameState = GameState.NextDonne;
							} else {									
								// Wait for the remote player donne duplicate results
								mGameState = GameState.WaitingForDuplicateDonneResults;
							}
						} else {
							mGameState = GameState.RemoteNextDonne;
						}
						break; 
					default:
						// Go to next donne
						mGameState = GameState.NextDonne;
						break;
					}
				} else {
					// Go to next donne
					mGameState = GameState.NextDonne;
				}

				// Refresh the UI with the current donne
				if (isSinglePlayerGame()) {
					if (mDuplicatePartie != null) mDuplicateLastDonne = mDuplicatePartie.lastDonne();
					if (mUIHandler != null) {
		    			Message msg = mUIHandler.obtainMessage();
				        Bundle b = new Bundle();
				        b.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
				        msg.setData(b);
				        msg.what = 35;	
				        mUIHandler.sendMessage(msg);
					}
				} else {
					switch (mGameMode) {
					case 5:
					case 6:
					case 7:
					case 12:
						if (mDuplicatePartie != null) mDuplicateLastDonne = mDuplicatePartie.lastDonne();
						if (mUIHandler != null) {
			    			Message msg = mUIHandler.obtainMessage();
					        Bundle b = new Bundle();
					        // Duplicate web modes show their own donne counter instead of the
					        // partie count.
					        b.putInt("currentDonneInPartieKey", mDuplicateCurrentDonneInPartie);
					        msg.setData(b);
					        msg.what = 35;	
					        mUIHandler.sendMessage(msg);
						}
						break;
					default:
						if (mDuplicatePartie != null) mDuplicateLastDonne = mDuplicatePartie.lastDonne();
						if (mUIHandler != null) {
			    			Message msg = mUIHandler.obtainMessage();
					        Bundle b = new Bundle();
					        b.putInt("currentDonneInPartieKey", mPartie.getNumOfDonnes());
					        msg.setData(b);
					        msg.what = 35;	
					        mUIHandler.sendMessage(msg);
						}
						break;
					}
				}

				if (GlobalVariables.getInstance().TESTMODE) {
					// In test mode the loop is driven by message 128 so games run on their own.
					mHandler.sendEmptyMessage(128);
				}
			}
		}
		
		isSinglePlayerGame();
	}
}
