/*
 * Orders entries by ascending wPlayerRefusDateTime, breaking ties by descending wCouleur.
 */
package com.talvemex.android.jeudetarot.Game;

import java.util.Comparator;

public class CompareCouleursRefusDate implements Comparator<BaseStrategie.CouleurTrieeRefusDate> {

	
	public int compare(BaseStrategie.CouleurTrieeRefusDate c1, BaseStrategie.CouleurTrieeRefusDate c2)
    {
		if( c1.wPlayerRefusDateTime > c2.wPlayerRefusDateTime )
			return 1;
		else if( c1.wPlayerRefusDateTime < c2.wPlayerRefusDateTime )
			return -1;
		else
		{
			if( c1.wCouleur < c2.wCouleur )
				return 1;
			else
				return -1;
		}
	}
}
