/*
 * Orders entries by descending wNbDefenseursQuiCoupent, so larger counts sort first, then by
 * ascending nFirstPlayerIndex, then by ascending wCouleur.
 */
package com.talvemex.android.jeudetarot.Game;

import java.util.Comparator;

public class CompareCouleursNbDefenseursQuiCoupent implements Comparator<BaseStrategie.CouleurTrieeNbDefenseursQuiCoupent> {

	
	public int compare(BaseStrategie.CouleurTrieeNbDefenseursQuiCoupent c1, BaseStrategie.CouleurTrieeNbDefenseursQuiCoupent c2)
    {
		// The comparison is reversed, e.g. counts 1 and 2 give 1, so the entry with 2 comes before
		// the one with 1.
		if( c1.wNbDefenseursQuiCoupent < c2.wNbDefenseursQuiCoupent )
			return 1;
		else if( c1.wNbDefenseursQuiCoupent > c2.wNbDefenseursQuiCoupent )
			return -1;
		else if( c1.nFirstPlayerIndex > c2.nFirstPlayerIndex )
			return 1;
		else if( c1.nFirstPlayerIndex < c2.nFirstPlayerIndex )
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
