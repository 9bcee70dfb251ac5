/*
 * Orders entries by ascending nNumOfChienCards, then by descending nHonneursPoints, then by
 * ascending wCouleur; the first two keys are the reverse of CompareCouleursParHPLC.
 */
package com.talvemex.android.jeudetarot.Game;

import java.util.Comparator;

public class CompareCouleursParLCHP implements Comparator<BaseStrategie.CouleurHPLCTriee> {

	
	public int compare(BaseStrategie.CouleurHPLCTriee hplc1, BaseStrategie.CouleurHPLCTriee hplc2)
    {
		if( hplc1.nNumOfChienCards > hplc2.nNumOfChienCards )
			return 1;
		else if( hplc1.nNumOfChienCards < hplc2.nNumOfChienCards )
			return -1;
		else if( hplc1.nHonneursPoints < hplc2.nHonneursPoints )
			return 1;
		else if( hplc1.nHonneursPoints > hplc2.nHonneursPoints )
			return -1;
		else if( hplc1.wCouleur > hplc2.wCouleur )
			return 1;
		else
			return -1;
	}
}
