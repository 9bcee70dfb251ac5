/*
 * Carries game settings as plain fields. The copy constructor clones both per-seat arrays, so
 * changing levels or aggressiveness on a copy leaves the source untouched.
 */
package com.talvemex.android.jeudetarot.Game;

/**
 * Game settings handed to Strategie; the per-player arrays hold five entries, one per seat.
 */
public class StrategieParams
{
	public int mNumOfPlayers;
	public int mNumOfCardsInDonne;
	public int mNumOfCardsInEcart;
	public int mGameMode;
	public int mSignalisation;
	public boolean mCouleurAppeleeInterdite;
	public int[] mPlayerLevel;
	public int[] mAgressivite;

	public StrategieParams()
	{
		mPlayerLevel = new int[5];
		mAgressivite = new int[5];
	}

	public StrategieParams(StrategieParams source)
	{
		mNumOfPlayers = source.mNumOfPlayers;
		mNumOfCardsInDonne = source.mNumOfCardsInDonne;
		mNumOfCardsInEcart = source.mNumOfCardsInEcart;
		mGameMode = source.mGameMode;
		mSignalisation = source.mSignalisation;
		mCouleurAppeleeInterdite = source.mCouleurAppeleeInterdite;
		// clone gives the copy its own arrays; the scalar fields above are copied by value.
		mPlayerLevel = source.mPlayerLevel.clone();
		mAgressivite = source.mAgressivite.clone();
	}
}
