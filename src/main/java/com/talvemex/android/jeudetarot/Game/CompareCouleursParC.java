/*
 * Orders CouleurCTriee entries by ascending wEvaluation, then by ascending wCouleur.
 */
package com.talvemex.android.jeudetarot.Game;

import java.util.Comparator;

public class CompareCouleursParC implements Comparator<BaseStrategie.CouleurCTriee> {

	
	public int compare(BaseStrategie.CouleurCTriee c1, BaseStrategie.CouleurCTriee c2)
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
