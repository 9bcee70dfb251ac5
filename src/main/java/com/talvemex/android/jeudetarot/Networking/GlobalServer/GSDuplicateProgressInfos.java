/*
 * Mutable set of public fields that uses field initializers instead of a constructor, so each new
 * instance starts in the same state. Unlike Java's defaults, several ints and floats begin at -1,
 * mDuplicateDonnePercent begins at 100 and mDuplicateDonneScore begins at null. Code that reads a
 * fresh instance therefore sees those values, not zero.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

/*
 * GSDuplicateProgressInfos
 */

public class GSDuplicateProgressInfos 
{
	public int mTableUniqueId = 0;
	public int mRoomPlayerUniqueId = 0; 
	public float mBotRatioMovingAverage = -1;
	public int mDuplicateDonneProgress = -1;
	public int mDuplicateDonnePreneurEnchere = -1;
	public boolean mDuplicateDonneChelemAnnonce = false;
	/**
	 * The score is held as text rather than as an int, so it stays null instead of zero until it
	 * is set.
	 */
	public String mDuplicateDonneScore = null;
	public int mDuplicateDonneTotal = 0;
	public int mDuplicateDonneRang = 0;
	public int mDuplicateDonneRang2 = 0;
	public int mDuplicateDonnePercent = 100;
	public int mDuplicateDonneNumOfPlayers = 0;
	public boolean mDuplicateDonneTop = false;
	public boolean mDuplicateDonneOnlyTop = false;
	public boolean mDuplicateDonneBulle = false;
	public boolean mDuplicateDonneOnlyBulle = false;
	public boolean mModeHorsClassement = false;
	public boolean mTrainingMode = false;
	public boolean mClassementPartiel = false;
	public float mDuplicateBotRatio = -1;
	public int mDuplicatePoints = 0;
	public int mDuplicatePoints2 = 0;
	public int mDuplicateRang = 0;
	public int mDuplicateRang2 = 0;
	public int mDuplicateNumOfPlayers = 0;
	public int mDuplicateNumOfDonnesPlayed = 0;
	public int mDuplicateNumOfDonnesInPartie = 0;
}
