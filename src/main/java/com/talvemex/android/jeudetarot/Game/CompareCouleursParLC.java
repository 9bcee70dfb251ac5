/*
 * Orders CouleurLCTriee entries by ascending wNumOfCards, then ascending wEvaluation, then
 * ascending wCouleur.
 */
package com.talvemex.android.jeudetarot.Game;

import java.util.Comparator;

public class CompareCouleursParLC implements Comparator<BaseStrategie.CouleurLCTriee> {

	
	public int compare(BaseStrategie.CouleurLCTriee c1, BaseStrategie.CouleurLCTriee c2)
    {
		if( c1.wNumOfCards > c2.wNumOfCards )
			return 1;
		else if( c1.wNumOfCards < c2.wNumOfCards )
			return -1;
		else
		{
			if( c1.wEvaluation > c2.wEvaluation )
				return 1;
			else if( c1.wEvaluation < c2.wEvaluation )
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
}
