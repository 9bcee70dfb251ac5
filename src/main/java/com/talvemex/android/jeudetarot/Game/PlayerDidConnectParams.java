/*
 * Wraps the player who connected; without an argument it holds a fresh default Player.
 */
package com.talvemex.android.jeudetarot.Game;

public class PlayerDidConnectParams
{
	public Player mPlayer;

	public PlayerDidConnectParams()
	{
		mPlayer = new Player();
	}

	public PlayerDidConnectParams(Player player)
	{
		mPlayer = player;
	}
}
