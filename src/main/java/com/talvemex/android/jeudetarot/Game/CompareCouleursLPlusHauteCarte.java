/*
 * Orders entries by ascending wNumOfCards, then ascending wPlusBasseCarteRang, then ascending
 * wCouleur.
 */
package com.talvemex.android.jeudetarot.Game;

import java.util.Comparator;

public class CompareCouleursLPlusHauteCarte implements Comparator<BaseStrategie.CouleurTrieeLPlusHauteCarte> {

	
	public int compare(BaseStrategie.CouleurTrieeLPlusHauteCarte c1, BaseStrategie.CouleurTrieeLPlusHauteCarte c2)
    {
		if( c1.wNumOfCards > c2.wNumOfCards )
			return 1;
		else if( c1.wNumOfCards < c2.wNumOfCards )
			return -1;
		else if( c1.wPlusBasseCarteRang > c2.wPlusBasseCarteRang )
			return 1;
		else if( c1.wPlusBasseCarteRang < c2.wPlusBasseCarteRang )
			return -1;
		else
		{
			if( c1.wCouleur > c2.wCouleur )
				return 1;
			else
				return -1;
		}
	}
}
