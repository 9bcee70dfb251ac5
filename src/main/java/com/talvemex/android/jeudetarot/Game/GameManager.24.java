package com.talvemex.android.jeudetarot.Game;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class GameManager extends Thread {
	private static final String LOCALPLAYERSTATS="LOCALPLAYERSTATS";
	private static final String LOCALPLAYERSTATSMORE="LOCALPLAYERSTATSMORE";
	private static final String LEJOURNALIERDONNERESULTS="LEJOURNALIERDONNERESULTS";
	
	private Activity mUIActivity = null;
	
	private Timer mUserTimer = null;
	private Timer mGameIdleTimer = null;
	
	private long mRequestEnchereTimerTempo;
	private long mRequestAppelRoiTimerTempo;
	private long mRequestSelectEcartTimerTempo;
	private long mRequestPlayFirstCardTimerTempo;
	private long mRequestPlayCardTimerTempo;
	private long mRequestSelectPoigneeTimerTempo;
	private long mWaitPlayerTapTempo;
			
	private boolean mIsServer = true;
	private boolean mIsWebSession = false;
	private int mPlayerUniqueId = 0;
	private boolean mIsSpectator = false;
	private int mSpectatorPositionIndex = 0;
	private String mPlayerPeerID = null;
	
	private Strategie mStrategie = null;
	private int mNumOfPositions = 5;
	private int mNumOfCardsInDonne = 15;
	private int mNumOfCardsInEcart = 3;
	
	private GameConsts.GameSpeed mGameSpeed = GameConsts.GameSpeed.GAMESPEED_NORMAL;
	
	private Hashtable<String,Player> mPlayers = null;
	
	private LocalPlayerStats mLocalPlayerStats = null;
	private LocalPlayerStatsMore mLocalPlayerStatsMore = null;
	private LeJournalierDonneResults mLeJournalierDonneResults = null;
	
	private int[] mDonneEtEcartCard;
	private int[] mDonneEtEcartCardIndex;
	private boolean[] mDonneEtEcartSelected;
	
	class GameIdleTimerTask extends TimerTask {
	    public void run() {
	    	if (mHandler!=null) mHandler.sendEmptyMessage(149);
	    }
	}
	
	/**
	 * Returns without changing anything if the local player cannot be found by unique id (web
	 * session) or by peer id.
	 */
	private void changeRelativePositionsOfPlayers() {
		int i, j;
		Player player;
		Player.PlayerPosition lastPosition;
		int index;
	
		if (mIsWebSession) {
			if (mIsSpectator)
				index = mSpectatorPositionIndex;
			else {
				player = playerWithUniqueId(mPlayerUniqueId);
				if (player == null)
					return;
				index = player.mNo;
			}
		} else {
			player = playerWithPeerID(mPlayerPeerID);
			if (player == null)
				return;
			index = player.mNo;
		}
		
		//rotate internal positions so that the local player is at index 0
		if (index > 0) {
			for (i=0; i<index; i++) {
				lastPosition = mPositions[mNumOfPositions-1];
				for (j=mNumOfPositions-1; j>0; j--) {
					mPositions[j] = mPositions[j-1];
				}
				mPositions[0] = lastPosition;
			}
		}
		
		//update players positions
		if (mPlayers != null) {
			for (String key : mPlayers.keySet()) {
				player = mPlayers.get(key);
				player.mPosition = mPositions[player.mNo];
				// Only the player whose number matches the rotation index is marked local. A
				// spectator has no matching player unless the index equals someone's number.
				player.mLocal = (player.mNo == index);
			}
		}
	}

	/**
	 * In a single-player game the waiting flags are left untouched.
	 */
	private void resetWaitingPlayers() {
		
		if (!isSinglePlayerGame()) {
			if (mPlayers != null) {
				for (String key : mPlayers.keySet()) {
					mPlayers.get(key).setWaitingPlayer(false);
				}
			}
		}
	}
	
	private void sendHelpMessageToAllButOneClient(
					GameConsts.HelpMessage code, 
					String peerId,
					int cardValue,
					boolean isQuestion,
					long waitingTime
					) {

		if (isSinglePlayerGame())
			return;
		
		
	}
	
	/**
	 * Every supported table deals the whole deck: 5*15+3, 4*18+6 and 3*24+6 all make 78. Any other
	 * count only logs an error and keeps the previous layout and counts.
	 */
	private void setGameSettings(int numOfPlayers) {
		
		switch (numOfPlayers) {
		case 5:
			mNumOfPositions = 5;
			mNumOfCardsInDonne = 15;
			mNumOfCardsInEcart = 3;
			mPositions[0] = Player.PlayerPosition.PLAYERPOSITION_SOUTH;
			mPositions[1] = Player.PlayerPosition.PLAYERPOSITION_EAST;
			mPositions[2] = Player.PlayerPosition.PLAYERPOSITION_NORTHEAST;
			mPositions[3] = Player.PlayerPosition.PLAYERPOSITION_NORTHWEST;
			mPositions[4] = Player.PlayerPosition.PLAYERPOSITION_WEST;
			break;
		case 4:
			mNumOfPositions = 4;
			mNumOfCardsInDonne = 18;
			mNumOfCardsInEcart = 6;
			mPositions[0] = Player.PlayerPosition.PLAYERPOSITION_SOUTH;
			mPositions[1] = Player.PlayerPosition.PLAYERPOSITION_EAST;
			mPositions[2] = Player.PlayerPosition.PLAYERPOSITION_NORTH;
			mPositions[3] = Player.PlayerPosition.PLAYERPOSITION_WEST;
			break;
		case 3:
			mNumOfPositions = 3;
			mNumOfCardsInDonne = 24;
			mNumOfCardsInEcart = 6;
			mPositions[0] = Player.PlayerPosition.PLAYERPOSITION_SOUTH;
			mPositions[1] = Player.PlayerPosition.PLAYERPOSITION_EAST;
			mPositions[2] = Player.PlayerPosition.PLAYERPOSITION_WEST;
			break;
		default:
			Log.e("GameManager","Error: Invalid num of players");
			break;
		}
		
		
	}

	public synchronized Player playerAtPosition(Player.PlayerPosition pos) {
		if (mPlayers != null) {
			for (String key : mPlayers.keySet()) {
				Player player = mPlayers.get(key);
				if (player!=null) {
					if (player.getPosition() == pos)
						return player;
				}
			}
		}
		return null;
	}

	public synchronized Player playerAtNo(int no) {
		if (mPlayers != null) {
			for (String key : mPlayers.keySet()) {
				Player player = mPlayers.get(key);
				if (player!=null) {
					if (player.getNo() == no)
						return player;
				}
			}
		}
		return null;
	}

	
	
	public synchronized Player playerWithUniqueId(int uniqueId) {
		if (mPlayers != null) {
			for (String key : mPlayers.keySet()) {
				Player player = mPlayers.get(key);
				if (player!=null) {
					if (player.getUniqueId() == uniqueId)
						return player;
				}
			}
		}
		return null;
	}

	/**
	 * mPlayers is keyed by peer id, so this is a direct lookup, unlike the scans by number or
	 * position.
	 */
	public synchronized Player playerWithPeerID(String peerId) {
		if (mPlayers != null)
			return mPlayers.get(peerId);
		else
			return null;

	}

	/**
	 * no == 0 matches any computer player. Hashtable iteration order decides which one is
	 * returned.
	 */
	public synchronized Player botPlayerWithNo(int no) {
		if (mPlayers != null) {
			for (String key : mPlayers.keySet()) {
				Player player = mPlayers.get(key);
				if (player!=null) {
					if (player.getType() == Player.PlayerType.PLAYERTYPE_COMPUTER) {
						if ((no == 0) || (player.getNo() == no)) {
							return player;
						}
					}
				}
			}
		}
		return null;
	
	}

	/**
	 * no == 0 matches any disconnected human. The one returned depends on Hashtable iteration
	 * order.
	 */
	public synchronized Player disconnectedPlayerWithNo(int no) {
		if (mPlayers != null) {
			for (String key : mPlayers.keySet()) {
				Player player = mPlayers.get(key);
				if (player!=null) {
					if (player.getType() == Player.PlayerType.PLAYERTYPE_HUMAN) {
						if (!player.getConnected()) {
							if ((no == 0) || (player.getNo() == no)) {
								return player;
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * All values are milliseconds. The default branch covers GAMESPEED_NORMAL and any speed not
	 * listed, even though it is written before the later cases.
	 */
	private void setTimersTempos() {
		switch (mGameSpeed) {
		case GAMESPEED_FAST:
			mWaitPlayerTapTempo = 2000;
			mRequestEnchereTimerTempo = 15000;
			mRequestAppelRoiTimerTempo = 5000;
			mRequestSelectEcartTimerTempo = 40000;
			mRequestPlayFirstCardTimerTempo = 20000;
			mRequestPlayCardTimerTempo = 15000;
			mRequestSelectPoigneeTimerTempo = 20000;
			break;
			
		default:
			mWaitPlayerTapTempo = 3000;
			mRequestEnchereTimerTempo = 30000;
			mRequestAppelRoiTimerTempo = 10000;
			mRequestSelectEcartTimerTempo = 50000;
			mRequestPlayFirstCardTimerTempo = 25000;
			mRequestPlayCardTimerTempo = 20000;
			mRequestSelectPoigneeTimerTempo = 30000;
			break;

		case GAMESPEED_SLOW:
			mWaitPlayerTapTempo = 5000;
			mRequestEnchereTimerTempo = 60000;
			mRequestAppelRoiTimerTempo = 30000;
			mRequestSelectEcartTimerTempo = 90000;
			mRequestPlayFirstCardTimerTempo = 90000;
			mRequestPlayCardTimerTempo = 60000;
			mRequestSelectPoigneeTimerTempo = 60000;
			break;

		case GAMESPEED_REMOTE_DUPLICATE:
			mWaitPlayerTapTempo = 2000;
			mRequestEnchereTimerTempo = 20000;
			mRequestAppelRoiTimerTempo = 20000;
			mRequestSelectEcartTimerTempo = 50000;
			mRequestPlayFirstCardTimerTempo = 25000;
			mRequestPlayCardTimerTempo = 20000;
			mRequestSelectPoigneeTimerTempo = 25000;
			break;

		case GAMESPEED_REMOTE_DIFFERE:
			mWaitPlayerTapTempo = 2000;
			mRequestEnchereTimerTempo = 60000;
			mRequestAppelRoiTimerTempo = 20000;
			mRequestSelectEcartTimerTempo = 90000;
			mRequestPlayFirstCardTimerTempo = 90000;
			mRequestPlayCardTimerTempo = 60000;
			mRequestSelectPoigneeTimerTempo = 60000;
			break;
		}		
	}
	
	
	
	private long mUserTimerTempo;
	private long mUserTimerElapsedTime;
	private Player.PlayerPosition mUserTimerPosition;
	/**
	 * code selects which task runs every 200 ms. tempo 0 only cancels a running timer and hides
	 * its progress. TESTMODE forces 100 ms and ignores extraTempo. Otherwise only the server adds
	 * extraTempo to the limit.
	 */
	private void startUserTimer(int code, long tempo, long extraTempo, Player.PlayerPosition position) {
		if (mUserTimer != null) {
			mUserTimer.cancel();
			if (tempo == 0)
				hideUserProgress();
		}
		
		if (tempo == 0)
			return;
		
		if (GlobalVariables.getInstance().TESTMODE) {
			mUserTimerTempo = 100;
		} else {
			mUserTimerTempo = tempo;
			if (mIsServer)
				mUserTimerTempo += extraTempo;
		}
		

		mUserTimerPosition = position;
		
		mUserTimerElapsedTime = 0;
		// A Timer cannot be reused after cancel, so each start creates a new one.
		mUserTimer = new Timer();
		
		switch(code) {
		case 0: // enchere
		    RequestEnchereTimerTask enchereTimer = new RequestEnchereTimerTask();
		    mUserTimer.scheduleAtFixedRate(enchereTimer,200, 200);
		    break;
		case 1: // appel roi
		    RequestAppelRoiTimerTask appelRoiTimer = new RequestAppelRoiTimerTask();
		    mUserTimer.scheduleAtFixedRate(appelRoiTimer,200, 200);
		    break;
		case 2: // select ecart
		    RequestSelectEcartTimerTask selectEcartTimer = new RequestSelectEcartTimerTask();
		    mUserTimer.scheduleAtFixedRate(selectEcartTimer,200, 200);
		    break;
		case 3: // play card
		    RequestPlayCardTimerTask playCardTimer = new RequestPlayCardTimerTask();
		    mUserTimer.scheduleAtFixedRate(playCardTimer,200, 200);
		    break;
		case 4: // client request
		    RequestClientTimerTask requestClientTimer = new RequestClientTimerTask();
		    mUserTimer.scheduleAtFixedRate(requestClientTimer,200, 200);
		    break;
		}

		// Progress starts at zero for the given position. The tasks then advance
		// mUserTimerElapsedTime against mUserTimerTempo.
		displayUserProgress(position, 0f, false);
		 
	}
	 
	private void stopUserTimer() {
		if (mUserTimer != null) {
			mUserTimer.cancel();
			mUserTimer = null;
			hideUserProgress();
		}
	}

	/**
	 * Stopping first guarantees that at most one idle timer posts message 149 each second.
	 */
	private void startGameIdleTimer() {
		stopGameIdleTimer();
		
		if (mGameIdleTimer != null)
			return;
		
		GameIdleTimerTask gameIdleTimerTask = new GameIdleTimerTask();
		mGameIdleTimer = new Timer();
		mGameIdleTimer.scheduleAtFixedRate(gameIdleTimerTask,1000,1000);
		
	}
	
	private void stopGameIdleTimer() {
		if (mGameIdleTimer != null) {
			mGameIdleTimer.cancel();
			mGameIdleTimer = null;
		}
	}

	private void resetLocalPlayerStats() {
		mLocalPlayerStats = new LocalPlayerStats();
		mLocalPlayerStatsMore = new LocalPlayerStatsMore();
	}

	/**
	 * A missing file silently leaves that object at its default. Read or class errors are logged
	 * and likewise fall back to a fresh instance. After this call, both fields are never null.
	 */
	private void loadLocalPlayerStats() {
		mLocalPlayerStats = null;
		
    	if (mUIActivity!=null) {
			try {
				FileInputStream fis = mUIActivity.openFileInput(LOCALPLAYERSTATS);
				ObjectInputStream is = new ObjectInputStream(fis);
				mLocalPlayerStats = (LocalPlayerStats) is.readObject();
				is.close();
				fis.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
		    	Log.e("loadLocalPlayerStats", e.getMessage(), e);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			
			try {
				FileInputStream fis = mUIActivity.openFileInput(LOCALPLAYERSTATSMORE);
				ObjectInputStream is = new ObjectInputStream(fis);
				mLocalPlayerStatsMore = (LocalPlayerStatsMore) is.readObject();
				is.close();
				fis.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
		    	Log.e("loadLocalPlayerStatsMre", e.getMessage(), e);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
    	}
		if (mLocalPlayerStats == null) 
			mLocalPlayerStats = new LocalPlayerStats();
		if (mLocalPlayerStatsMore == null) 
			mLocalPlayerStatsMore = new LocalPlayerStatsMore();
	}
	
	/**
	 * Each file is written independently, so a failure on the first does not stop the second. Null
	 * objects are skipped and leave their old file in place.
	 */
	private void saveLocalPlayerStats() {
		if (mUIActivity!=null) {
			try {
				if (mLocalPlayerStats!=null) {
					// MODE_PRIVATE replaces any earlier file, so each save stores only the current
					// object.
					FileOutputStream fos = mUIActivity.openFileOutput(LOCALPLAYERSTATS, Context.MODE_PRIVATE);
					ObjectOutputStream os = new ObjectOutputStream(fos);
					os.writeObject(mLocalPlayerStats);
					os.close();
					fos.flush();
					fos.close();
		    	}
			} catch (IOException e) {
				Log.e("saveLocalPlayerStats", e.getMessage(), e);
			}
			try {
				if (mLocalPlayerStatsMore!=null) {
					FileOutputStream fos = mUIActivity.openFileOutput(LOCALPLAYERSTATSMORE, Context.MODE_PRIVATE);
					ObjectOutputStream os = new ObjectOutputStream(fos);
					os.writeObject(mLocalPlayerStatsMore);
					os.close();
					fos.flush();
					fos.close();
		    	}
			} catch (IOException e) {
				Log.e("saveLocalPlayerStatsMre", e.getMessage(), e);
			}
		}
	}

	private void saveLeJournalierDonneResults() {
		if (mUIActivity!=null && mLeJournalierDonneResults != null) {
			try {
				FileOutputStream fos = mUIActivity.openFileOutput(LEJOURNALIERDONNERESULTS, Context.MODE_PRIVATE);
				ObjectOutputStream os = new ObjectOutputStream(fos);
				os.writeObject(mLeJournalierDonneResults);
				os.close();
				fos.flush();
				fos.close();
			} catch (IOException e) {
				Log.e("saveLeJournDonneResults", e.getMessage(), e);
			}
		}
	}
	
	/**
	 * A card below 20 is refused while any unselected card in the donne and ecart has a value of
	 * 22 or more.
	 */
	private boolean isEcartableCard(int card) {
		// a card whose strategy value is 45 can never be put in the ecart
		if (mStrategie.getCardValue(card) == 45) return false;
		if (card < 20){
			// The scan covers the whole donne plus ecart, so the selection arrays must hold
			// mNumOfCardsInDonne + mNumOfCardsInEcart entries.
			for(int i =mNumOfCardsInDonne+mNumOfCardsInEcart-1;i>=0;i--)
				if (!mDonneEtEcartSelected[i] && (mDonneEtEcartCard[i] >= 22)) return false;
		}
		return true;
	}
	
	/**
	 * In-place quicksort of mDonneEtEcartCard between iBegin and iEnd inclusive, in ascending
	 * value order. The pivot is compared by position, not copied out.
	 */
	private void sortDonneEtEcartCards(int iBegin, int iEnd)
	{
		int iLast, iFirst;

		iLast = iBegin;
		iFirst = iEnd;
		int iMiddle;
		// + binds tighter than >>, so this is (iBegin + iEnd) / 2. For example, 3 and 8 give 5.
		iMiddle = iBegin + iEnd >> 1; 
		do
		{
			while(mDonneEtEcartCard[iLast] < mDonneEtEcartCard[iMiddle])
				iLast++;
			while(mDonneEtEcartCard[iMiddle] < mDonneEtEcartCard[iFirst])
				iFirst--;

			if (iLast <= iFirst)
			{
				int t = mDonneEtEcartCard[iLast];
				mDonneEtEcartCard[iLast] = mDonneEtEcartCard[iFirst];
				mDonneEtEcartCard[iFirst] = t;
				// A swap can move the pivot element. iMiddle follows it so later comparisons still
				// use the same pivot value.
				if(iLast == iMiddle)
					iMiddle = iFirst;
				else if(iFirst == iMiddle)
					iMiddle = iLast;
				iLast++;
				iFirst--;
			}
		} while(iLast < iFirst);
		if(iBegin < iFirst)
			sortDonneEtEcartCards(iBegin, iFirst);
		if(iLast < iEnd)
			sortDonneEtEcartCards(iLast, iEnd);

	}
	
	/**
	 * Same quicksort, but it reorders the permutation mDonneEtEcartCardIndex and leaves
	 * mDonneEtEcartCard untouched. The order comes from compareCards with the user's current sort
	 * settings.
	 */
	private void sortDonneEtEcartCardsIndexes(int iBegin, int iEnd)
	{
		int iLast, iFirst;

		iLast = iBegin;
		iFirst = iEnd;
		int iMiddle,iTmp;
		
		// The settings are read once per call so that every comparison in this pass uses the same
		// order.
		GameSettings settings = GameSettings.getInstance(null);
		int triCartes = settings.mTriCartes;
		boolean triCartesOrder = settings.mTriCartesOrder;
		
		iMiddle = iBegin + iEnd >> 1; 
		do
		{
			while(compareCards(mDonneEtEcartCard[mDonneEtEcartCardIndex[iLast]],
								mDonneEtEcartCard[mDonneEtEcartCardIndex[iMiddle]],
								triCartes, triCartesOrder))
				iLast++;
			while(compareCards(mDonneEtEcartCard[mDonneEtEcartCardIndex[iMiddle]],
								mDonneEtEcartCard[mDonneEtEcartCardIndex[iFirst]],
								triCartes, triCartesOrder))
				iFirst--;

			if (iLast <= iFirst)
			{
				iTmp = mDonneEtEcartCardIndex[iLast];
				mDonneEtEcartCardIndex[iLast] = mDonneEtEcartCardIndex[iFirst];
				mDonneEtEcartCardIndex[iFirst] = iTmp;
				if(iLast == iMiddle)
					iMiddle = iFirst;
				else if(iFirst == iMiddle)
					iMiddle = iLast;
				iLast++;
				iFirst--;
			}
		} while(iLast < iFirst);
		if(iBegin < iFirst)
			sortDonneEtEcartCardsIndexes(iBegin, iFirst);
		if(iLast < iEnd)
			sortDonneEtEcartCardsIndexes(iLast, iEnd);

	}
	
	/**
	 * Returns true when card1 must be placed before card2. Colours are ordered by their rank in
	 * triCartes. Within one colour, triCartesOrder true sorts higher card values first, and false
	 * sorts lower values first.
	 */
	private boolean compareCards(int card1, int card2, int triCartes, boolean triCartesOrder )
	{
		int c1 = 0;
		int c2 = 0;
		
		int[] tc = {0,0,0,0,0};

		// each 4-bit nibble of triCartes gives the colour placed at that rank
		for (int i=0; i<=4; i++) {
			// triCartes holds one colour code per 4-bit nibble, and tc inverts it so tc[colour] is
			// the rank of that colour. For example, 0x01234 puts colour 4 in nibble 0, so tc[4] =
			// 0 and colour 4 sorts first. Each nibble must be 0..4, or tc is indexed out of
			// bounds.
			tc[((triCartes >> (i*4)) & 0xf)] = i; 
		}

		// Colour codes are shifted by one so they can index tc. A colour code of -2 becomes -1 and
		// is handled before the tc lookup.
		c1 = cardCouleur(card1) + 0x01;
		c2 = cardCouleur(card2) + 0x01;

		
		// A card whose shifted colour is -1 sorts before any card of another colour. Two such
		// cards compare as not-before, because the next test returns false.
		if (c1==-1 && c1!=c2) {
			return true;
		}
		if (c2==-1) {
			return false;
		}
		c1 = tc[c1];
		c2 = tc[c2];
		if (c1 < c2)
			return true;
		if (c1 != c2)
			return false;
		if (triCartesOrder) {
			if (card1 > card2)
				return true;
			else
				return false;
		} else {
			if (card1 < card2)
				return true;
			else
				return false;
		}
	}
	

}
