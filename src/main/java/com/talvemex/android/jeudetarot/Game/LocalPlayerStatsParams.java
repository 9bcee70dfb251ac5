/*
 * Pairs the two statistics objects with a flag for each; the flags start true and the objects
 * start null.
 */
package com.talvemex.android.jeudetarot.Game;

public class LocalPlayerStatsParams
{
    public boolean mStats = true;
    public boolean mStatsMore = true;

    public LocalPlayerStats mLocalPlayerStats = null;
    public LocalPlayerStatsMore mLocalPlayerStatsMore = null;
}
