/*
 * Holds a single Boolean, hasPoignee, which is null until a caller sets it.
 */
package com.talvemex.android.jeudetarot.Game;

public class IsChienFortParams
{
	public Boolean hasPoignee; 
}
