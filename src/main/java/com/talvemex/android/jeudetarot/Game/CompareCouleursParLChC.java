/*
 * Orders entries by ascending wNumOfCards, then descending nNumOfChienCards, then ascending
 * wEvaluation, then ascending wCouleur.
 */
package com.talvemex.android.jeudetarot.Game;

import java.util.Comparator;

public class CompareCouleursParLChC implements Comparator<BaseStrategie.CouleurLChCTriee> {

	
	public int compare(BaseStrategie.CouleurLChCTriee c1, BaseStrategie.CouleurLChCTriee c2)
    {
		if( c1.wNumOfCards > c2.wNumOfCards )
			return 1;
		else if( c1.wNumOfCards < c2.wNumOfCards )
			return -1;
		else if( c1.nNumOfChienCards < c2.nNumOfChienCards )
			return 1;
		else if( c1.nNumOfChienCards > c2.nNumOfChienCards )
			return -1;
		else if( c1.wEvaluation > c2.wEvaluation )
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
