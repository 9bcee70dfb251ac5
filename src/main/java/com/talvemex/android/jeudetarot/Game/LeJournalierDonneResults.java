/*
 * Serializable record of one day's donne, holding a day, month and year plus valid (false by
 * default), played and transmitted flags. Its results object is created with the record, so it
 * starts non-null.
 */
package com.talvemex.android.jeudetarot.Game;

import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSDonneResultsJouerie;

import java.io.Serializable;

public class LeJournalierDonneResults implements Serializable
{
	public int mDay;
	public int mMonth;
	public int mYear;
	
	public boolean mValid = false;
	public boolean mPlayed;
	public boolean mTransmitted;
	
	public GSDonneResultsJouerie mDonneResultsJouerie = new GSDonneResultsJouerie();
}
