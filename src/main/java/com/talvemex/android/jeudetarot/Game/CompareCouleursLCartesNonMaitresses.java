/*
 * Orders entries by ascending wNumOfCardsAvecEcart, then ascending wNumOfCardsNonMaitresses, then
 * ascending wCouleur, so the second count is consulted only when the first ties.
 */
package com.talvemex.android.jeudetarot.Game;

import java.util.Comparator;

public class CompareCouleursLCartesNonMaitresses implements Comparator<BaseStrategie.CouleurTrieeLNbCartesNonMaitresses> {

	
	public int compare(BaseStrategie.CouleurTrieeLNbCartesNonMaitresses c1, BaseStrategie.CouleurTrieeLNbCartesNonMaitresses c2)
    {
		if( c1.wNumOfCardsAvecEcart > c2.wNumOfCardsAvecEcart )
			return 1;
		else if( c1.wNumOfCardsAvecEcart < c2.wNumOfCardsAvecEcart )
			return -1;
		else if( c1.wNumOfCardsNonMaitresses > c2.wNumOfCardsNonMaitresses )
			return 1;
		else if( c1.wNumOfCardsNonMaitresses < c2.wNumOfCardsNonMaitresses )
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
