/*
 * Carries a 24-slot int array, allocated anew for each instance.
 */
package com.talvemex.android.jeudetarot.Game;

public class NumOfPlayableCardsParams
{
    public int[] mCards = new int[24];
}
