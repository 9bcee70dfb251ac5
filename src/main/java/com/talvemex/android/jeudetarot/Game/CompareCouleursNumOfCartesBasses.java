/*
 * Orders entries by ascending wNumOfCards, breaking ties by descending wCouleur.
 */
package com.talvemex.android.jeudetarot.Game;

import java.util.Comparator;

public class CompareCouleursNumOfCartesBasses implements Comparator<BaseStrategie.CouleurTrieeNumOfCartesBasses> {

	
	public int compare(BaseStrategie.CouleurTrieeNumOfCartesBasses c1, BaseStrategie.CouleurTrieeNumOfCartesBasses c2)
    {
		if( c1.wNumOfCards > c2.wNumOfCards )
			return 1;
		else if( c1.wNumOfCards < c2.wNumOfCards )
			return -1;
		else
		{
			// For equal counts, e.g. couleurs 0 and 2, the entry with 2 sorts first.
			if( c1.wCouleur < c2.wCouleur )
				return 1;
			else
				return -1;
		}
	}
}
