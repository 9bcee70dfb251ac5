/*
 * Carries a preallocated six-slot card array plus a separate card count.
 */
package com.talvemex.android.jeudetarot.Game;

public class GameShouldShowReviewChienButtonParams
{
	public int [] mCards;
	public int mNumOfCards;
		
	public GameShouldShowReviewChienButtonParams()
	{
		mCards = new int[6];
	}
}
