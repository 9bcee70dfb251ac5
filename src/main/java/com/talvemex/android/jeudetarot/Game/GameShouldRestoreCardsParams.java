/*
 * Groups game state, a null-until-set sort flag, a preallocated 30-card array, points, bouts,
 * player count and a tap delay.
 */
package com.talvemex.android.jeudetarot.Game;

public class GameShouldRestoreCardsParams
{
	public GameManager.GameState mGameState;
	public Boolean mSortCards;
	
	public int [] mDonneEtEcartCard;
	
	public int mDefPoints;
	public int mAttPoints;
	public int mAttBouts;
	
	public int mNumOfPlayers;
	public long mWaitPlayerTapTempo;
	
	public GameShouldRestoreCardsParams()
	{
		mDonneEtEcartCard = new int[30];
	}
}
