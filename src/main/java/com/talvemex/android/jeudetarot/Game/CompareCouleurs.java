/*
 * Orders CouleurTriee entries by ascending wNumOfCards, then by ascending wCouleur.
 */
package com.talvemex.android.jeudetarot.Game;

import java.util.Comparator;

public class CompareCouleurs implements Comparator<BaseStrategie.CouleurTriee> {

	
	public int compare(BaseStrategie.CouleurTriee c1, BaseStrategie.CouleurTriee c2)
    {
		if( c1.wNumOfCards > c2.wNumOfCards )
			return 1;
		else if( c1.wNumOfCards < c2.wNumOfCards )
			return -1;
		else
		{
			// Equal counts fall back to wCouleur, e.g. couleurs 2 and 1 give 1, so couleur 1 sorts
			// first.
			if( c1.wCouleur > c2.wCouleur )
				return 1;
			else
				return -1;
		}
	}
}
