/*
 * Orders entries by ascending wPlayerDemandeDateTime, breaking ties by descending wCouleur.
 */
package com.talvemex.android.jeudetarot.Game;

import java.util.Comparator;

public class CompareCouleursAppelDate implements Comparator<BaseStrategie.CouleurTrieeAppelDate> {

	
	public int compare(BaseStrategie.CouleurTrieeAppelDate c1, BaseStrategie.CouleurTrieeAppelDate c2)
    {
		if( c1.wPlayerDemandeDateTime > c2.wPlayerDemandeDateTime )
			return 1;
		else if( c1.wPlayerDemandeDateTime < c2.wPlayerDemandeDateTime )
			return -1;
		else
		{
			// The test is reversed from the time check, e.g. couleur 1 against couleur 3 gives 1,
			// so couleur 3 sorts first.
			if( c1.wCouleur < c2.wCouleur )
				return 1;
			else
				return -1;
		}
	}
}
