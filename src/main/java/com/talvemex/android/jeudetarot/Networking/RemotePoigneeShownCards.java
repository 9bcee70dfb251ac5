/*
 * Holds 22 boolean flags, all false after construction, and has no other fields or methods.
 */
package com.talvemex.android.jeudetarot.Networking;

/*
 * RemotePoigneeShownCards
 */

public class RemotePoigneeShownCards 
{
	public boolean[] mCards;
		
	
	
	/*
	 *  RemotePoigneeShownCards
	 * 
	 */

	public  RemotePoigneeShownCards()
	{
		
		this.mCards = new boolean[22];
	}	
}
