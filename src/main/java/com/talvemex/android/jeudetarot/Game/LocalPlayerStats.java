/*
 * Holds a player's statistics in three groups: average timings, counters and ELO values for 3-, 4-
 * and 5-player tables in the inner `elos` object, and bot comparison ratios in the inner
 * `botRatios` object. The constructor must create both inner objects before it calls
 * `resetData(0)`, because `resetData` writes through them. `resetData` takes a selector that picks
 * which group to clear. Counters go to 0, each ELO and its maximum go to 1000, and every ratio
 * goes to -1. The inner classes are not static, so each one holds a reference to its enclosing
 * `LocalPlayerStats`, which is also `Serializable`.
 */
package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

public class LocalPlayerStats implements Serializable
{
    /**
     * Only a full reset (selector 0) clears these six timing averages; selectors 1 to 4 leave them
     * as they are.
     */
    public float tempsMoyenDonne;
    public float tempsMoyenEnchere;
    public float tempsMoyenEcart;
    public float tempsMoyen1ereCarte;
    public float tempsMoyen2emeCarte;
    public float tempsMoyenCarte;

    public LocalPlayerPlayerElos elos;
    public LocalPlayerBotRatios botRatios;

    /**
     * The order matters: calling `resetData` before `elos` and `botRatios` exist would throw a
     * `NullPointerException` at the first write through them.
     */
    public LocalPlayerStats()
    {
        elos = new LocalPlayerPlayerElos();
        botRatios = new LocalPlayerBotRatios();
        resetData(0);
    }
    /**
     * Selector 0 clears every group, and 1, 2 and 3 clear the 3-, 4- or 5-player block, whose ELO
     * slot is `wPlayerID - 1`. Selector 4 clears only `botRatios`, and any other value clears
     * nothing.
     */
    public void resetData(int wPlayerID) // 0: ALL, 1: 3P, 2: 4P, 3: 5P, 4: Ratios
    {
        if (wPlayerID == 0)
        {
            tempsMoyenDonne = 0;
            tempsMoyenEnchere = 0;
            tempsMoyenEcart = 0;
            tempsMoyen1ereCarte = 0;
            tempsMoyen2emeCarte = 0;
            tempsMoyenCarte = 0;
        }

        if (wPlayerID == 0 || wPlayerID == 1)
        {
            // Odds
            elos.dwDonnes3                     = 0;
            elos.dwContratsTotaux3             = 0;
            elos.dwContratsTotauxReussis3      = 0;
            elos.dwPetitsAuBout3               = 0;
            elos.dwPetitsAuBoutReussis3        = 0;
            elos.dwChelems3                    = 0;
            // The bound 5 matches the length of `dwContrats3` and `dwContratsReussis3`, and the
            // bound 3 below matches `dwPoignees3`.
            for (int i = 0; i < 5; i++)
            {
                elos.dwContrats3[i]            = 0;
                elos.dwContratsReussis3[i]     = 0;
            }
            for (int i = 0; i < 3; i++)
            {
                elos.dwPoignees3[i]            = 0;
            }

            // Slot 0 of `fELO`, `fELOMax` and `wPlayerMaxLevel` belongs to the 3-player table. The
            // rating and its recorded maximum are reset together, so both start at 1000.
            elos.fELO[0]                       = 1000.0f;
            elos.fELOMax[0]                    = 1000.0f;
            elos.wPlayerMaxLevel[0]            = 0;
        }

        if (wPlayerID == 0 || wPlayerID == 2)
        {
            // Odds
            elos.dwDonnes4                     = 0;
            elos.dwContratsTotaux4             = 0;
            elos.dwContratsTotauxReussis4      = 0;
            elos.dwPetitsAuBout4               = 0;
            elos.dwPetitsAuBoutReussis4        = 0;
            elos.dwChelems4                    = 0;
            for (int i = 0; i < 5; i++)
            {
                elos.dwContrats4[i]        = 0;
                elos.dwContratsReussis4[i] = 0;
            }
            for (int i = 0; i < 3; i++)
            {
                elos.dwPoignees4[i] = 0;
            }

            // Slot 1 belongs to the 4-player table.
            elos.fELO[1]                       = 1000.0f;
            elos.fELOMax[1]                    = 1000.0f;
            elos.wPlayerMaxLevel[1]            = 0;
        }

        if (wPlayerID == 0 || wPlayerID == 3)
        {
            // Odds
            elos.dwDonnes5                     = 0;
            elos.dwContratsTotaux5             = 0;
            elos.dwContratsTotauxReussis5      = 0;
            elos.dwPetitsAuBout5               = 0;
            elos.dwPetitsAuBoutReussis5        = 0;
            elos.dwChelems5                    = 0;
            for (int i = 0; i < 5; i++)
            {
                elos.dwContrats5[i]        = 0;
                elos.dwContratsReussis5[i] = 0;
            }
            for (int i = 0; i < 3; i++)
            {
                elos.dwPoignees5[i] = 0;
            }

            // Slot 2 belongs to the 5-player table.
            elos.fELO[2]                       = 1000.0f;
            elos.fELOMax[2]                    = 1000.0f;
            elos.wPlayerMaxLevel[2]            = 0;
        }

        if (wPlayerID == 0 || wPlayerID == 4)
        {
            // BotRatios
            botRatios.wNumOfAttaquePartialDonnes                 = 0;
            botRatios.wNumOfDefensePartialDonnes                 = 0;
            // The bound 19 matches the two partial-deal ratio arrays. The ratios reset to -1.0f
            // while the counters beside them reset to 0.
            for (int i = 0; i < 19; i++)
            {
                botRatios.fPartialDonnesAttaqueBotRatio[i] = -1.0f;
                botRatios.fPartialDonnesDefenseBotRatio[i] = -1.0f;
            }

            botRatios.wNumOfAttaqueTournaments                   = 0;
            botRatios.wNumOfDefenseTournaments                   = 0;
            // The bound 40 matches all four tournament arrays, so changing an array size in
            // `LocalPlayerBotRatios` requires changing this loop as well.
            for (int i = 0; i < 40; i++)
            {
                botRatios.fTournamentAttaqueRatioMovingAverage[i] = -1.0f;
                botRatios.fTournamentDefenseRatioMovingAverage[i] = -1.0f;
                botRatios.fTournamentAttaqueRatio[i]              = -1.0f;
                botRatios.fTournamentDefenseRatio[i]              = -1.0f;
            }

            botRatios.fTournamentsRatioMovingAverage             = -1.0f;
            botRatios.fTournamentsRatioMovingAverageA            = -1.0f;
            botRatios.fTournamentsRatioMovingAverageD            = -1.0f;
            botRatios.fTournamentsPreviousRatioMovingAverage     = -1.0f;
            botRatios.fTournamentsAttaqueRatioMovingAverageMax   = -1.0f;
            botRatios.fTournamentsDefenseRatioMovingAverageMax   = -1.0f;
        }
    }

    /**
     * The suffixes 3, 4 and 5 give the table size of each counter. The three-slot arrays `fELO`,
     * `fELOMax` and `wPlayerMaxLevel` use index 0, 1 and 2 for those sizes.
     */
    public class LocalPlayerPlayerElos implements Serializable
    {
        public int dwDonnes3;
        public int dwDonnes4;
        public int dwDonnes5;

        public int dwContratsTotaux3;
        public int dwContratsTotaux4;
        public int dwContratsTotaux5;

        public int dwContratsTotauxReussis3;
        public int dwContratsTotauxReussis4;
        public int dwContratsTotauxReussis5;

        public int[] dwContrats3 = new int[5];
        public int[] dwContrats4 = new int[5];
        public int[] dwContrats5 = new int[5];

        public int[] dwContratsReussis3 = new int[5];
        public int[] dwContratsReussis4 = new int[5];
        public int[] dwContratsReussis5 = new int[5];

        public int dwPetitsAuBout3;
        public int dwPetitsAuBout4;
        public int dwPetitsAuBout5;

        public int dwPetitsAuBoutReussis3;
        public int dwPetitsAuBoutReussis4;
        public int dwPetitsAuBoutReussis5;

        public int[] dwPoignees3 = new int[3];
        public int[] dwPoignees4 = new int[3];
        public int[] dwPoignees5 = new int[3];

        public int dwChelems3;
        public int dwChelems4;
        public int dwChelems5;

        public float[] fELO                    = new float[3];
        public float[] fELOMax                 = new float[3];
        public int[] wPlayerMaxLevel          = new int[3];

    }
    /**
     * The array sizes 19 and 40 are repeated as loop bounds in `resetData`.
     */
    public class LocalPlayerBotRatios implements Serializable
    {
        public int wNumOfAttaquePartialDonnes;
        public int wNumOfDefensePartialDonnes;
        public float[] fPartialDonnesAttaqueBotRatio = new float[19];
        public float[] fPartialDonnesDefenseBotRatio = new float[19];

        public int wNumOfAttaqueTournaments;
        public int wNumOfDefenseTournaments;
        public float[] fTournamentAttaqueRatioMovingAverage = new float[40];
        public float[] fTournamentDefenseRatioMovingAverage = new float[40];
        public float[] fTournamentAttaqueRatio = new float[40];
        public float[] fTournamentDefenseRatio = new float[40];

        public float fTournamentsRatioMovingAverage            ;
        public float fTournamentsRatioMovingAverageA           ;
        public float fTournamentsRatioMovingAverageD           ;
        public float fTournamentsPreviousRatioMovingAverage    ;
        public float fTournamentsAttaqueRatioMovingAverageMax  ;
        public float fTournamentsDefenseRatioMovingAverageMax  ;
    }
}
