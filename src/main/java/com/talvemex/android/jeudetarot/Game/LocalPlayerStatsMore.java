/*
 * Counts games played and won for each table size (3, 4 and 5 players) and for several
 * duplicate-mode categories. The constructor calls `resetData(0)`, which sets every counter to
 * zero. Later calls can clear a single group.
 */
package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

public class LocalPlayerStatsMore implements Serializable
{
    public int mGames3;
    public int mGames4;
    public int mGames5;
    public int mGamesWon3;
    public int mGamesWon4;
    public int mGamesWon5;
    public int mDuplicateGames;
    public int mDuplicateGamesWon;
    public int mDuplicateClassiqueGames;
    public int mDuplicateClassiqueGamesWon;
    public int mDuplicateAttaqueGames;
    public int mDuplicateAttaqueGamesWon;
    public int mDuplicateAttSurContratsGames;
    public int mDuplicateAttSurContratsGamesWon;
    public int mDuplicateDefenseGames;
    public int mDuplicateDefenseGamesWon;

    public LocalPlayerStatsMore()
    {
        resetData(0);
    }
    /**
     * Selectors 1, 2 and 3 clear the played/won pair for 3, 4 or 5 players. Selector 4 clears all
     * ten duplicate counters and 0 clears everything. Any other value changes nothing.
     */
    public void resetData(int wPlayerID) // 0: ALL, 1: 3P, 2: 4P, 3: 5P, 4: Duplicate
    {
        if (wPlayerID == 0 || wPlayerID == 1)
        {
            mGames3        = 0;
            mGamesWon3     = 0;
        }
        if (wPlayerID == 0 || wPlayerID == 2)
        {
            mGames4        = 0;
            mGamesWon4     = 0;
        }
        if (wPlayerID == 0 || wPlayerID == 3)
        {
            mGames5        = 0;
            mGamesWon5     = 0;
        }
        if (wPlayerID == 0 || wPlayerID == 4)
        {
            mDuplicateGames                 = 0;
            mDuplicateGamesWon              = 0;
            mDuplicateClassiqueGames        = 0;
            mDuplicateClassiqueGamesWon     = 0;
            mDuplicateAttaqueGames          = 0;
            mDuplicateAttaqueGamesWon       = 0;
            mDuplicateAttSurContratsGames   = 0;
            mDuplicateAttSurContratsGamesWon= 0;
            mDuplicateDefenseGames          = 0;
            mDuplicateDefenseGamesWon       = 0;
        }
    }
}
