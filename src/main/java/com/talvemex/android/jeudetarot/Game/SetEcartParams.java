package com.talvemex.android.jeudetarot.Game;

/**
 * One flag per card of the preneur's hand plus the chien, in ascending card order: true for the
 * cards put in the ecart.
 */
public class SetEcartParams {
	public boolean[] mDonneEtEcartSelected;

	public SetEcartParams() {
		// All thirty flags start false, so no card is in the ecart until set.
		mDonneEtEcartSelected = new boolean[30];
	}
}
