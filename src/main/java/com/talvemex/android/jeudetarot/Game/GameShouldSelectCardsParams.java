/*
 * Holds a player position, a preallocated 24-slot card array and a playable-card count.
 */
package com.talvemex.android.jeudetarot.Game;

public class GameShouldSelectCardsParams
{
	public Player.PlayerPosition mPlayerPosition;
	public int [] mCards;
	public int mNumOfPlayableCards;
	
	public GameShouldSelectCardsParams()
	{
		mCards = new int[24];
	}
}
