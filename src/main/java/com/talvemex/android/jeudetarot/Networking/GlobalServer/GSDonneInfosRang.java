/*
 * Public-field record whose constructor sets every field to zero or false, the same values Java
 * would give by default.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSDonneInfosRang 
{
	public int mNumOfPlayers;
	public int mDonneRang;
	public int mDonneScore;
	public boolean mSelected;
	
	
	
	public GSDonneInfosRang()
	{
		this.mNumOfPlayers = 0;
		this.mDonneRang = 0;
		this.mDonneScore = 0;
		this.mSelected = false;
	}
}
