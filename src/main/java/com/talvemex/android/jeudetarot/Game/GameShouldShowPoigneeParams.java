/*
 * Holds a preallocated 22-slot boolean card array, a poignee code, a ready flag and a player
 * position.
 */
package com.talvemex.android.jeudetarot.Game;

public class GameShouldShowPoigneeParams
{
	public boolean [] mCards;
	public int mPoignee;
	public boolean mDisplayPlayersReady;
	public Player.PlayerPosition mPlayerPosition;
	
	public GameShouldShowPoigneeParams()
	{
		mCards = new boolean[22];	
	}
}
