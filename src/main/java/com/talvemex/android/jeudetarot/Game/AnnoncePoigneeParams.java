/*
 * Holds a 22-entry array of per-slot flags and a count, both public and filled in by callers.
 */
package com.talvemex.android.jeudetarot.Game;

public class AnnoncePoigneeParams {
	public boolean[] mPoigneeShownCards;
	public int mNumOfCardsInPoignee;
	
	public AnnoncePoigneeParams() {
		mPoigneeShownCards = new boolean[22];
	}
}
