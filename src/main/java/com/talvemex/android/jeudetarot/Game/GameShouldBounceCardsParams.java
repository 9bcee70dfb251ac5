/*
 * Holds a player position, a preallocated 24-slot card array and a playable-card count.
 */
package com.talvemex.android.jeudetarot.Game;

public class GameShouldBounceCardsParams
{
	public Player.PlayerPosition mPlayerPosition;
	public int [] mCards;
	public int mNumOfPlayableCards;
	
	public GameShouldBounceCardsParams()
	{
		mCards = new int[24];
	}
}
