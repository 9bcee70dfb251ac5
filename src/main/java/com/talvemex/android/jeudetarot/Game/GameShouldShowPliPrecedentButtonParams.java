/*
 * Preallocates five card slots and five position slots, the positions starting null, alongside
 * player count and first player.
 */
package com.talvemex.android.jeudetarot.Game;

public class GameShouldShowPliPrecedentButtonParams
{
	public int [] mCards;
	public Player.PlayerPosition [] mPositions;
	public int mNumOfPlayers;
	public int mFirstPlayer;
	
	public GameShouldShowPliPrecedentButtonParams()
	{
		mCards = new int[5];
		mPositions = new Player.PlayerPosition[5];
	}
}
