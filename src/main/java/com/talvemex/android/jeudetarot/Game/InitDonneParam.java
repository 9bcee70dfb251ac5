package com.talvemex.android.jeudetarot.Game;

/**
 * The mOut fields are filled in by the method that receives this object.
 */
public class InitDonneParam // Utilisé comme résultat des méthodes
{
	public boolean mOutHasPoignee;
	public int mOutEnchere;
}
