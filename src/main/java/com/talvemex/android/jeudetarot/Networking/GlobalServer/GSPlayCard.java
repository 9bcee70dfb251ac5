/*
 * Holds one card play as plain public ints; mCard and mRoiAppelePlayer start at -1 while every
 * other field starts at 0.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPlayCard {
	public int mPli;
	public int mPlayer;
	public int mCard;
	public int mRoiAppelePlayer;
	public int mFirstPlayer;
	public int mNextPlayer;
	public int mPlayerCounter;
	
	public GSPlayCard() {
		this.mPli = 0;
		this.mPlayer = 0;
		this.mCard = -1;
		this.mRoiAppelePlayer = -1;
		this.mFirstPlayer = 0;
		this.mNextPlayer = 0;
		this.mPlayerCounter = 0;
	}
}
