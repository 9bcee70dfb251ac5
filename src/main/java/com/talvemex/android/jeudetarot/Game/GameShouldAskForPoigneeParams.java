/*
 * Its constructor preallocates three poignee flags, three atout counts and 22 card selections; the
 * advised poignee is a plain int.
 */
package com.talvemex.android.jeudetarot.Game;

public class GameShouldAskForPoigneeParams
{
	public Player.PlayerPosition mPlayerPosition;
	public boolean[] mPoigneeAnnoncable;
	public int[] mNumOfPoigneeAtouts;
	public boolean[] mSelectedCards;
	
	public int mPoigneeConseillee;
	
	public GameShouldAskForPoigneeParams()
	{
		mPoigneeAnnoncable = new boolean[3];
		mNumOfPoigneeAtouts = new int[3];
		mSelectedCards = new boolean[22];
	}
}
