package com.talvemex.android.jeudetarot.Game;

/**
 * Holds the winning card of a pli in a public mutable field.
 */
public class VainqueurPliParams
{
	/// <summary> Carte du vainqueur du pli </summary>
	public int mWinnerCard;
}
