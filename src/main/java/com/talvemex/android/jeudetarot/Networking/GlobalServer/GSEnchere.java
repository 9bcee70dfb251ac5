/*
 * Public-field record whose constructor starts the three bid fields at -1 and the player,
 * next-player and counter fields at zero.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSEnchere 
{
	public int mPlayer;
	public int mEnchere;
	public int mCurrentEnchere;
	public int mEncherePreneur;
	public int mNextPlayer;
	public int mPlayerCounter;
	
	
	
	public GSEnchere()
	{
		this.mPlayer = 0;
		this.mEnchere = -1;
		this.mCurrentEnchere = -1;
		this.mEncherePreneur = -1;
		this.mNextPlayer = 0;
		this.mPlayerCounter = 0;
	}
	
}
