/*
 * Pairs a disconnected player with the reason it left the game.
 */
package com.talvemex.android.jeudetarot.Game;

public class PlayerDidDisconnectParams
{
	public Player mPlayer;
	public GameConsts.QuitReason mQuitReason;

	public PlayerDidDisconnectParams(Player player, GameConsts.QuitReason quitReason)
	{
		mPlayer = player;
		mQuitReason = quitReason;
	}
}
