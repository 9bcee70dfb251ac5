/*
 * Orders entries by descending wNbDefenseursQuiCoupent, then descending nHonneursPointsDehors,
 * then ascending bCouleurEntameeParPreneur, then ascending wCouleur. Each later key decides only
 * when every earlier one ties.
 */
package com.talvemex.android.jeudetarot.Game;

import java.util.Comparator;

public class CompareCouleursNbDefenseursQuiCoupent2 implements Comparator<BaseStrategie.CouleurTrieeNbDefenseursQuiCoupent2> {

	
	public int compare(BaseStrategie.CouleurTrieeNbDefenseursQuiCoupent2 c1, BaseStrategie.CouleurTrieeNbDefenseursQuiCoupent2 c2)
    {
		if( c1.wNbDefenseursQuiCoupent < c2.wNbDefenseursQuiCoupent )
			return 1;
		else if( c1.wNbDefenseursQuiCoupent > c2.wNbDefenseursQuiCoupent )
			return -1;
		else if( c1.nHonneursPointsDehors < c2.nHonneursPointsDehors )
			return 1;
		else if( c1.nHonneursPointsDehors > c2.nHonneursPointsDehors )
			return -1;
		else if( c1.bCouleurEntameeParPreneur > c2.bCouleurEntameeParPreneur )
			return 1;
		else if( c1.bCouleurEntameeParPreneur < c2.bCouleurEntameeParPreneur )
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
