/*
 * Shows the local player's saved statistics as a titled list inside a custom ViewGroup. Each
 * public entry point (initGame, updatePartie, updateData) first reloads two serialized statistics
 * objects from app-private files, then builds a new list of row objects. In normal play these are
 * thirteen summary rows for the 3-, 4- or 5-player count; in duplicate mode they are moving
 * averages, per-deal ratios and recent tournament ratios. Rows go to one of two ArrayAdapters on
 * the same ListView, and a boolean passed down decides whether an existing adapter is refilled in
 * place or a new one is created and attached; stopGame empties and drops both. Each adapter's
 * getView turns a row's type code into label and value strings, and onLayout measures and places
 * the title, list and background children by id.
 */
package com.talvemex.android.jeudetarot.Views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvemex.android.jeudetarot.Game.LocalPlayerStats;
import com.talvemex.android.jeudetarot.Game.LocalPlayerStatsMore;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.TGame.TGame;
import com.talvemex.android.jeudetarot.TGame.TRound;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;

/**
 * Inflates its children in init from both constructors, so every later update can find the title
 * and list by id.
 */
public class BoardStatisticsLayout extends ViewGroup
{
    
    /**
     * Row codes for the free-play table. The values 1 to 13 match the loop counter that fills the
     * table, so the on-screen row order follows these numbers. They are final fields set from
     * constants, which makes them constant variables and lets them serve as case labels in the
     * adapter's switch.
     */
    private final int NombrePartiesJouees = 1;
    private final int NombrePartiesGagnees = 2;
    private final int PourcentPartieGagnees = 3;
    private final int NombreDonnesJoueesType = 4;
    private final int ReussiteContratsType = 5;
    private final int ReussiteContratsPriseType = 6;
    private final int ReussiteContratsGardeType = 7;
    private final int ReussiteContratsGardeSansType = 8;
    private final int ReussiteContratsGardeContreType = 9;
    private final int ReussitePetitAuBoutType = 10;
    private final int NombreChelemsType = 11;
    private final int EloType = 12;
    private final int EloMaxType = 13;
    
    /**
     * Row codes for the duplicate table, read only by StatsBotRatiosArrayAdapter. They overlap
     * numerically with the free-play codes, so a row's type means something only together with the
     * adapter that shows it. Codes 1 to 3 come from the moving-average loop bound; the others are
     * assigned one by one.
     */
    private final int BotRatioMovingAverageType = 1;
    private final int BotRatioMovingAverageTypeA = 2;
    private final int BotRatioMovingAverageTypeD = 3;
    private final int DonnesPartialBotRatiosTitleTypeA = 4;
    private final int DonnesPartialBotRatiosTitleTypeD = 5;
    private final int DonnePartialBotRatioType = 6;
    private final int DonnePartialBotRatioMeanType = 7;
    private final int DonnesBotRatiosTitleTypeA = 8;
    private final int DonnesBotRatiosTitleTypeD = 9;
    private final int DonneBotRatioType = 10;

    /**
     * Kept for building adapters, which also use it to reach the layout inflater.
     */
    private Context mContext;

    /**
     * Both objects are replaced on every update. After loadLocalPlayerStats neither is null, which
     * the table builders rely on when they dereference them without checks.
     */
    private LocalPlayerStats mLocalPlayerStats = null;
    private LocalPlayerStatsMore mLocalPlayerStatsMore = null;
    
    /**
     * One row of the free-play table. Every row carries the same full snapshot for one player
     * count and differs only in type, which tells getView which value to show. Changing which
     * statistics appear on screen therefore only touches getView.
     */
    private class CellStatsLibre
    {
        
        public int  type;
        public int  numOfPlayers;
        public int  mGames;
        public int  mGamesWon;
        public int  dwDonnes;
        public int  dwContratsTotaux;
        public int  dwContratsTotauxReussis;
        /**
         * Indexed by contract level. getView reads entries 1 to 4 for the prise, garde, garde sans
         * and garde contre rows, going by the string resources it pairs them with.
         */
        public int[]  dwContrats = new int[5];
        public int[]  dwContratsReussis = new int[5];
        public int[]  dwPoignees = new int[3];
        public int  dwPetitsAuBout;
        public int  dwPetitsAuBoutReussis;
        public int  dwChelems;
        public float  fElo;
        public float  fEloMax;

    }

    /**
     * One row of the duplicate table. The duplicate counters and averages are filled only in the
     * three moving-average rows; other rows use noDonne and fRatio. An fRatio of -1 means there is
     * no value, and getView shows the not-computed string for it.
     */
    private class CellStatsBotRatio
    {
        public int type;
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
        public int noDonne;
        public float fRatio;
        /**
         * 0 for ordinary rows. Tournament rows set 1 on the first row whose ratio equals the
         * tracked worst value, and 2 on the first equal to the tracked best.
         */
        public int excluded;
        public boolean selected;
        /**
         * All five average fields are -1 when the stored overall moving average is negative, so
         * getView falls back to its not-computed strings.
         */
        public float fTournamentsRatioMovingAverage;
        public float fTournamentsRatioMovingAverageA;
        public float fTournamentsRatioMovingAverageD;
        public float fTournamentsRatioMovingAverageAMax;
        public float fTournamentsRatioMovingAverageDMax;
    }

    /**
     * Null until the first table of that kind is built, and null again after stopGame. A null
     * adapter makes the builders create and attach a new one, whatever flag they receive.
     */
    private StatsLibreArrayAdapter mStatsLibreArrayAdapter = null;
    private StatsBotRatiosArrayAdapter mStatsBotRatiosArrayAdapter = null;

    /**
     * Both constructors, for code and for XML inflation, end in init, so the inflated children
     * exist before any update call looks them up.
     */
    public BoardStatisticsLayout(Context context)
    {
        super(context);
        this.init(context);
    }

    public BoardStatisticsLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.init(context);
    }

    /**
     * Rebuilds the table from a TGame. Duplicate mode gets the bot-ratio table and every other
     * mode gets the free-play table for the game's player type. It always passes true, so a new
     * adapter replaces any existing one.
     */
    public void updateData(TRound round, TGame game, TRound round_prec, TGame game_prec, boolean winner)
    {
        // Stats are reread from the files on every call, so the table shows whatever was last
        // saved to them.
        resetLocalPlayerStats();
        loadLocalPlayerStats();

        switch (game.getGameMode())
        {
        case duplicate:
            initStatsBotRatiosTableData(true);
            break;
        default:
            initTStatsLibreTableData(game, true);
            break;
        }
    }

    /**
     * Builds the table at the start of a game from the global game manager's mode and player
     * count, with a new adapter each time.
     */
    public void initGame(int numOfPlayers)
    {
        GlobalVariables gv = GlobalVariables.getInstance();

        resetLocalPlayerStats();
        loadLocalPlayerStats();

        /* Mode 1 : duplicate */
        if (gv.gGameManager.getGameMode() != 1)
        {
            this.initStatsLibreTableData(true);
        }
        else
        {
            this.initStatsBotRatiosTableData(true);
        }
    }
    
    /**
     * Releases both tables: each adapter is told its data is invalid, emptied and dropped. Because
     * the fields end null, the next initGame, updatePartie or updateData creates and attaches new
     * adapters.
     */
    public void stopGame()
    {
        ListView arrayListView = (ListView) (this.findViewById(R.id.boardstatisticsListView));

        if (this.mStatsLibreArrayAdapter != null)
        {
            this.mStatsLibreArrayAdapter.notifyDataSetInvalidated();
            this.mStatsLibreArrayAdapter.clear();
            this.mStatsLibreArrayAdapter = null;
        }
        if (this.mStatsBotRatiosArrayAdapter != null)
        {
            this.mStatsBotRatiosArrayAdapter.notifyDataSetInvalidated();
            this.mStatsBotRatiosArrayAdapter.clear();
            this.mStatsBotRatiosArrayAdapter = null;
        }
        
    }

    /**
     * Refreshes the table with false, so an adapter that already exists is refilled in place and
     * the list keeps it. If stopGame has run, a new adapter is created anyway because the field is
     * null.
     */
    public void updatePartie(int numOfPartie)
    {
        GlobalVariables gv = GlobalVariables.getInstance();
       
        resetLocalPlayerStats();
        loadLocalPlayerStats();

        /* Mode 1 : duplicate */
        if (gv.gGameManager.getGameMode() != 1)
        {
            this.initStatsLibreTableData(false);
        }
        else
        {
            this.initStatsBotRatiosTableData(false);
        }
    }

    /**
     * Inflates the boardstatistics layout as children of this view group. It then sizes the title
     * text and pads the list using the screen size and text size held in GlobalVariables.
     */
    private void init(Context context)
    {
        LayoutInflater li;
        mContext = context;

        /* Obtient le LayoutInflater */
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /* Obtient le layout */
        li.inflate(R.layout.boardstatistics, this, true);
        
        GlobalVariables gv = GlobalVariables.getInstance();

        // Horizontal padding is 1.4% of the screen width and vertical padding 2% of the screen
        // height, using integer division. A 1080x1920 screen gives 15120/1000 = 15 px on the sides
        // and 38400/1000 = 38 px at top and bottom.
        int lextraSpace = (gv.gScreenWidthPixels * 14) / 1000;
        int extraSpace = (gv.gScreenHeightPixels * 20) / 1000;

        TextView titleView = ((TextView) (this.findViewById(R.id.boardstatisticsTitle)));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gBigTextSize);

        ListView arrayListView = (ListView) (this.findViewById(R.id.boardstatisticsListView));
        arrayListView.setPadding(lextraSpace, extraSpace, lextraSpace, extraSpace);
}

    /**
     * Picks the table builder from the global manager's player count. 3 and 5 have their own
     * builders; 4 and any other count use the 4-player one.
     */
    private void initStatsLibreTableData(boolean iniViewNecessary)
    {
        GlobalVariables gv = GlobalVariables.getInstance();
        int numOfPlayers = gv.gGameManager.getNumOfPlayers();
        switch (numOfPlayers)
        {
        case 3:
            initStatsLibre3TableData(iniViewNecessary);
            break;
        case 5:
            initStatsLibre5TableData(iniViewNecessary);
            break;
        case 4:
        default:
            initStatsLibre4TableData(iniViewNecessary);
            break;
        }
    }
    
    /**
     * Makes the same choice as initStatsLibreTableData but from the TGame type enum. Any value
     * other than players3 or players5 uses the 4-player table.
     */
    private void initTStatsLibreTableData(TGame game, boolean iniViewNecessary) 
    {
        switch (game.getGameType())
        {
        case players3:
            initStatsLibre3TableData(iniViewNecessary);
            break;
        case players5:
            initStatsLibre5TableData(iniViewNecessary);
            break;
        default:
            initStatsLibre4TableData(iniViewNecessary);
            break;
        }
    }
    
    /**
     * Fills 13 rows, one per type code from NombrePartiesJouees to EloMaxType, each with the
     * 3-player counters. The ArrayList grows past its initial capacity of 8 as rows are added.
     */
    private void initStatsLibre3TableData(boolean iniViewNecessary) 
    {
        ArrayList<CellStatsLibre> listItems = new ArrayList<CellStatsLibre>(8);
        int i;
        for (i = 1; i <= 13; i++)
        {
            int j;
            CellStatsLibre cellData = new CellStatsLibre();
            cellData.type = i;
            cellData.numOfPlayers = 3;
            cellData.mGames = mLocalPlayerStatsMore.mGames3;
            cellData.mGamesWon = mLocalPlayerStatsMore.mGamesWon3;
            cellData.dwDonnes = mLocalPlayerStats.elos.dwDonnes3;
            cellData.dwContratsTotaux = mLocalPlayerStats.elos.dwContratsTotaux3;
            cellData.dwContratsTotauxReussis = mLocalPlayerStats.elos.dwContratsTotauxReussis3;
            for (j = 0; j < 5; j++)
            {
                cellData.dwContrats[j] = mLocalPlayerStats.elos.dwContrats3[j];
                cellData.dwContratsReussis[j] = mLocalPlayerStats.elos.dwContratsReussis3[j];
            }
            for (j = 0; j < 3; j++)
            {
                cellData.dwPoignees[j] = mLocalPlayerStats.elos.dwPoignees3[j];
            }
            cellData.dwPetitsAuBout = mLocalPlayerStats.elos.dwPetitsAuBout3;
            cellData.dwPetitsAuBoutReussis = mLocalPlayerStats.elos.dwPetitsAuBoutReussis3;
            cellData.dwChelems = mLocalPlayerStats.elos.dwChelems3;
            // The Elo arrays are indexed by player count as the three builders use them: slot 0
            // for 3 players, 1 for 4 and 2 for 5.
            cellData.fElo = mLocalPlayerStats.elos.fELO[0];
            cellData.fEloMax = mLocalPlayerStats.elos.fELOMax[0];
            listItems.add(cellData);
        }
        // Refill path: when an adapter exists and no new view is requested, its backing list is
        // emptied and refilled and the ListView is notified. Otherwise a new adapter is created
        // and set on the list.
        if (this.mStatsLibreArrayAdapter != null && !iniViewNecessary)
        {
            this.mStatsLibreArrayAdapter.clear();
            this.mStatsLibreArrayAdapter.addAll(listItems);
            this.mStatsLibreArrayAdapter.notifyDataSetChanged();
        }
        else
        {
            // setAdapter makes the ListView query the new adapter. The extra notify and
            // invalidateViews make the visible rows rebuild at once.
            this.mStatsLibreArrayAdapter = new StatsLibreArrayAdapter(mContext, R.layout.statslibrerow, listItems);
            ListView arrayListView = (ListView) (this.findViewById(R.id.boardstatisticsListView));
            arrayListView.setAdapter(this.mStatsLibreArrayAdapter);
            if (iniViewNecessary)
            {
                this.mStatsLibreArrayAdapter.notifyDataSetChanged();
            }
            arrayListView.invalidateViews();
        }
    }

    /**
     * Same steps as the 3-player builder, but reads the 4-player counters and Elo slot 1.
     */
    private void initStatsLibre4TableData(boolean iniViewNecessary)
    {
        ArrayList<CellStatsLibre> listItems = new ArrayList<CellStatsLibre>(8);
        int i;
        for (i = 1; i <= 13; i++)
        {
            int j;
            CellStatsLibre cellData = new CellStatsLibre();
            cellData.type = i;
            cellData.numOfPlayers = 4;
            cellData.mGames = mLocalPlayerStatsMore.mGames4;
            cellData.mGamesWon = mLocalPlayerStatsMore.mGamesWon4;
            cellData.dwDonnes = mLocalPlayerStats.elos.dwDonnes4;
            cellData.dwContratsTotaux = mLocalPlayerStats.elos.dwContratsTotaux4;
            cellData.dwContratsTotauxReussis = mLocalPlayerStats.elos.dwContratsTotauxReussis4;
            for (j = 0; j < 5; j++)
            {
                cellData.dwContrats[j] = mLocalPlayerStats.elos.dwContrats4[j];
                cellData.dwContratsReussis[j] = mLocalPlayerStats.elos.dwContratsReussis4[j];
            }
            for (j = 0; j < 3; j++)
            {
                cellData.dwPoignees[j] = mLocalPlayerStats.elos.dwPoignees4[j];
            }
            cellData.dwPetitsAuBout = mLocalPlayerStats.elos.dwPetitsAuBout4;
            cellData.dwPetitsAuBoutReussis = mLocalPlayerStats.elos.dwPetitsAuBoutReussis4;
            cellData.dwChelems = mLocalPlayerStats.elos.dwChelems4;
            cellData.fElo = mLocalPlayerStats.elos.fELO[1];
            cellData.fEloMax = mLocalPlayerStats.elos.fELOMax[1];
            listItems.add(cellData);
        }
        if (this.mStatsLibreArrayAdapter != null && !iniViewNecessary)
        {
            this.mStatsLibreArrayAdapter.clear();
            this.mStatsLibreArrayAdapter.addAll(listItems);
            this.mStatsLibreArrayAdapter.notifyDataSetChanged();
        }
        else
        {
            this.mStatsLibreArrayAdapter = new StatsLibreArrayAdapter(mContext, R.layout.statslibrerow, listItems);
            ListView arrayListView = (ListView) (this.findViewById(R.id.boardstatisticsListView));
            arrayListView.setAdapter(this.mStatsLibreArrayAdapter);
            if (iniViewNecessary)
            {
                this.mStatsLibreArrayAdapter.notifyDataSetChanged();
            }
            arrayListView.invalidateViews();
        }
    }
    
    /**
     * Same steps as the 3-player builder, but reads the 5-player counters and Elo slot 2.
     */
    private void initStatsLibre5TableData(boolean iniViewNecessary)
    {
        ArrayList<CellStatsLibre> listItems = new ArrayList<CellStatsLibre>(8);
        int i;
        for (i = 1; i <= 13; i++)
        {
            int j;
            CellStatsLibre cellData = new CellStatsLibre();
            cellData.type = i;
            cellData.numOfPlayers = 5;
            cellData.mGames = mLocalPlayerStatsMore.mGames5;
            cellData.mGamesWon = mLocalPlayerStatsMore.mGamesWon5;
            cellData.dwDonnes = mLocalPlayerStats.elos.dwDonnes5;
            cellData.dwContratsTotaux = mLocalPlayerStats.elos.dwContratsTotaux5;
            cellData.dwContratsTotauxReussis = mLocalPlayerStats.elos.dwContratsTotauxReussis5;
            for (j = 0; j < 5; j++)
            {
                cellData.dwContrats[j] = mLocalPlayerStats.elos.dwContrats5[j];
                cellData.dwContratsReussis[j] = mLocalPlayerStats.elos.dwContratsReussis5[j];
            }
            for (j = 0; j < 3; j++)
            {
                cellData.dwPoignees[j] = mLocalPlayerStats.elos.dwPoignees5[j];
            }
            cellData.dwPetitsAuBout = mLocalPlayerStats.elos.dwPetitsAuBout5;
            cellData.dwPetitsAuBoutReussis = mLocalPlayerStats.elos.dwPetitsAuBoutReussis5;
            cellData.dwChelems = mLocalPlayerStats.elos.dwChelems5;
            cellData.fElo = mLocalPlayerStats.elos.fELO[2];
            cellData.fEloMax = mLocalPlayerStats.elos.fELOMax[2];
            listItems.add(cellData);
        }
        if (this.mStatsLibreArrayAdapter != null && !iniViewNecessary)
        {
            this.mStatsLibreArrayAdapter.clear();
            this.mStatsLibreArrayAdapter.addAll(listItems);
            this.mStatsLibreArrayAdapter.notifyDataSetChanged();
        }
        else
        {
            this.mStatsLibreArrayAdapter = new StatsLibreArrayAdapter(mContext, R.layout.statslibrerow, listItems);
            ListView arrayListView = (ListView) (this.findViewById(R.id.boardstatisticsListView));
            arrayListView.setAdapter(this.mStatsLibreArrayAdapter);
            if (iniViewNecessary)
            {
                this.mStatsLibreArrayAdapter.notifyDataSetChanged();
            }
            arrayListView.invalidateViews();
        }
    }

    /**
     * Builds the duplicate-mode table in a fixed order: three moving-average rows, then the attack
     * per-deal title with 16 deal rows and their mean, then the same for defence. After that come
     * the attack points title with up to 20 tournament rows, and the defence points title with up
     * to 20 more.
     */
    private void initStatsBotRatiosTableData(boolean iniViewNecessary)
    {
        ArrayList<CellStatsBotRatio> listItems;
        CellStatsBotRatio cellData;
        int i;
        // 41 is the number of fixed rows (3 + 1 + 16 + 1 + 1 + 16 + 1 + 1 + 1), and each
        // tournament section adds at most 20. For example, 25 attack and 7 defence tournaments
        // give 41 + 20 + 7 = 68, the exact final size.
        int listSize = 41;
        if (mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments > 0)
        {
            listSize += mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments > 20 ? 20 : mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments;
        }
        if (mLocalPlayerStats.botRatios.wNumOfDefenseTournaments > 0)
        {
            listSize += mLocalPlayerStats.botRatios.wNumOfDefenseTournaments > 20 ? 20 : mLocalPlayerStats.botRatios.wNumOfDefenseTournaments;
        }
        listItems = new ArrayList<CellStatsBotRatio>(listSize);
        
        /* Moving average*/
        for (i = 1; i <= BotRatioMovingAverageTypeD; i++)
        {
            // Each of the three rows copies the same duplicate counters and averages. The type set
            // by the loop decides whether getView shows the overall, attack or defence figure.
            cellData = new CellStatsBotRatio();
            cellData.type = i;
            cellData.mDuplicateGames = mLocalPlayerStatsMore.mDuplicateGames;
            cellData.mDuplicateGamesWon = mLocalPlayerStatsMore.mDuplicateGamesWon;
            cellData.mDuplicateClassiqueGames = mLocalPlayerStatsMore.mDuplicateClassiqueGames;
            cellData.mDuplicateClassiqueGamesWon = mLocalPlayerStatsMore.mDuplicateClassiqueGamesWon;
            cellData.mDuplicateAttaqueGames = mLocalPlayerStatsMore.mDuplicateAttaqueGames;
            cellData.mDuplicateAttaqueGamesWon = mLocalPlayerStatsMore.mDuplicateAttaqueGamesWon;
            cellData.mDuplicateAttSurContratsGames = mLocalPlayerStatsMore.mDuplicateAttSurContratsGames;
            cellData.mDuplicateAttSurContratsGamesWon = mLocalPlayerStatsMore.mDuplicateAttSurContratsGamesWon;
            cellData.mDuplicateDefenseGames = mLocalPlayerStatsMore.mDuplicateDefenseGames;
            cellData.mDuplicateDefenseGamesWon = mLocalPlayerStatsMore.mDuplicateDefenseGamesWon;
            cellData.noDonne = 0;
            cellData.fRatio = -1;
            cellData.excluded = 0;
            cellData.selected = false; 
            // The overall average controls all five values. When it is negative, the attack and
            // defence averages and maxima are hidden as well, even if they are stored.
            if (mLocalPlayerStats.botRatios.fTournamentsRatioMovingAverage >= 0.f)
            {
                cellData.fTournamentsRatioMovingAverage = mLocalPlayerStats.botRatios.fTournamentsRatioMovingAverage;
                cellData.fTournamentsRatioMovingAverageA = mLocalPlayerStats.botRatios.fTournamentsRatioMovingAverageA;
                cellData.fTournamentsRatioMovingAverageD = mLocalPlayerStats.botRatios.fTournamentsRatioMovingAverageD;
                cellData.fTournamentsRatioMovingAverageAMax = mLocalPlayerStats.botRatios.fTournamentsAttaqueRatioMovingAverageMax;
                cellData.fTournamentsRatioMovingAverageDMax = mLocalPlayerStats.botRatios.fTournamentsDefenseRatioMovingAverageMax;
            }
            else
            {
                cellData.fTournamentsRatioMovingAverage = -1.f;
                cellData.fTournamentsRatioMovingAverageA = -1.f;
                cellData.fTournamentsRatioMovingAverageD = -1.f;
                cellData.fTournamentsRatioMovingAverageAMax = -1.f;
                cellData.fTournamentsRatioMovingAverageDMax = -1.f;
            }
            listItems.add(cellData);
        }
        
        /* Titre donnes attaque */
        cellData = new CellStatsBotRatio();
        // Title rows carry no data. Their fRatio and noDonne are zero because getView shows only
        // their label.
        cellData.type = DonnesPartialBotRatiosTitleTypeA;
        cellData.noDonne = 0;
        cellData.fRatio = 0.f;
        cellData.excluded = 0;
        cellData.selected = false; 
        listItems.add(cellData);
        
        /* Donnes */
        float meanAPartialBotRatio = 0.f;
        // Always 16 rows, numbered 1 to 16. Only the first wNumOfAttaquePartialDonnes rows get a
        // stored ratio; the rest stay at -1 and display as not computed.
        for (i = 0; i < 16; i++)
        {
            cellData = new CellStatsBotRatio();
            cellData.type = DonnePartialBotRatioType;
            cellData.noDonne = i + 1;
            cellData.fRatio = -1.f;
            cellData.excluded = 0;
            cellData.selected = false; 
            if (i < mLocalPlayerStats.botRatios.wNumOfAttaquePartialDonnes)
            {
                cellData.fRatio = mLocalPlayerStats.botRatios.fPartialDonnesAttaqueBotRatio[i];
                meanAPartialBotRatio += mLocalPlayerStats.botRatios.fPartialDonnesAttaqueBotRatio[i];
            }
            listItems.add(cellData);
        }
        // Mean of the stored attack deal ratios: with ratios 80, 100 and 120 and a count of 3, the
        // sum 300 divided by 3 gives 100. With no deals the mean is set to 100 instead of dividing
        // by zero.
        if (mLocalPlayerStats.botRatios.wNumOfAttaquePartialDonnes > 0)
        {
            meanAPartialBotRatio /= mLocalPlayerStats.botRatios.wNumOfAttaquePartialDonnes;
        }
        else
        {
            meanAPartialBotRatio = 100;
        }
        cellData = new CellStatsBotRatio();
        cellData.type = DonnePartialBotRatioMeanType;
        cellData.noDonne = 0;
        cellData.fRatio = meanAPartialBotRatio;
        cellData.excluded = 0;
        cellData.selected = false; 
        listItems.add(cellData);

        /* Titre donnes defense */
        cellData = new CellStatsBotRatio();
        cellData.type = DonnesPartialBotRatiosTitleTypeD;
        cellData.noDonne = 0;
        cellData.fRatio = 0.f;
        cellData.excluded = 0;
        cellData.selected = false; 
        listItems.add(cellData);
        
        /* Donnes */
        float meanDPartialBotRatio = 0.f;
        // Defence deals follow the attack pattern, using wNumOfDefensePartialDonnes and
        // fPartialDonnesDefenseBotRatio.
        for (i = 0; i < 16; i++)
        {
            cellData = new CellStatsBotRatio();
            cellData.type = DonnePartialBotRatioType;
            cellData.noDonne = i + 1;
            cellData.fRatio = -1.f;
            cellData.excluded = 0;
            cellData.selected = false; 
            if (i < mLocalPlayerStats.botRatios.wNumOfDefensePartialDonnes)
            {
                cellData.fRatio = mLocalPlayerStats.botRatios.fPartialDonnesDefenseBotRatio[i];
                meanDPartialBotRatio += mLocalPlayerStats.botRatios.fPartialDonnesDefenseBotRatio[i];
            }
            listItems.add(cellData);
        }
        // For example, defence ratios 90 and 110 with a count of 2 give 200 / 2 = 100. A count of
        // 0 gives the fixed 100.
        if (mLocalPlayerStats.botRatios.wNumOfDefensePartialDonnes > 0)
        {
            meanDPartialBotRatio /= mLocalPlayerStats.botRatios.wNumOfDefensePartialDonnes;
        }
        else
        {
            meanDPartialBotRatio = 100;
        }
        cellData = new CellStatsBotRatio();
        cellData.type = DonnePartialBotRatioMeanType;
        cellData.noDonne = 0;
        cellData.fRatio = meanDPartialBotRatio;
        cellData.excluded = 0;
        cellData.selected = false; 
        listItems.add(cellData);

        /* Titre points attaque */
        cellData = new CellStatsBotRatio();
        // 8 equals DonnesBotRatiosTitleTypeA, so getView renders this row as the italic one-column
        // attack points title.
        cellData.type = 8;
        cellData.noDonne = 0;
        cellData.fRatio = 0.f;
        cellData.excluded = 0;
        cellData.selected = false; 
        listItems.add(cellData);
        
        /* Points */
        if (mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments > 0)
        {
            int debut, nbtotal;
            int missBestAttaque = 0;
            int missWorstAttaque = 0;
            float bestAttaque = -9999.f;
            float worstAttaque = 9999.f;
                    
            // Only the last 20 tournaments are listed, since nbtotal is the smaller of the count
            // and 20.
            nbtotal=mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments > 20 ? 20 : mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments;
            if (nbtotal > 20)
            {
              debut = mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments - 1;
              for(i = 0; i < nbtotal; i++, debut--)
              {
                if (mLocalPlayerStats.botRatios.fTournamentAttaqueRatio[debut] < worstAttaque)
                {
                    worstAttaque = mLocalPlayerStats.botRatios.fTournamentAttaqueRatio[debut]; 
                }
                if (mLocalPlayerStats.botRatios.fTournamentAttaqueRatio[debut] > bestAttaque)
                {
                    bestAttaque = mLocalPlayerStats.botRatios.fTournamentAttaqueRatio[debut]; 
                }
              }
            }
            // Rows go newest first: debut starts at the last stored index and steps down nbtotal
            // times. With 25 tournaments the rows show indices 24 down to 5, labelled 25 down to
            // 6.
            debut = mLocalPlayerStats.botRatios.wNumOfAttaqueTournaments - 1;
            for(i = 0; i < nbtotal; i++, debut--) 
            {
                cellData = new CellStatsBotRatio();
                cellData.type = DonneBotRatioType;
                cellData.noDonne = debut + 1;
                cellData.fRatio = mLocalPlayerStats.botRatios.fTournamentAttaqueRatio[debut];
                cellData.selected = false; 

                if (cellData.fRatio == worstAttaque && missWorstAttaque == 0)
                {
                    cellData.excluded = 1;
                    missWorstAttaque = 1;
                }
                else
                {
                    if (cellData.fRatio == bestAttaque && missBestAttaque == 0)
                    {
                        cellData.excluded = 2;
                        missBestAttaque = 1;
                    }
                    else
                    {
                        cellData.excluded = 0;
                    }
                }
                listItems.add(cellData);
            }
        }
        
        /* Titre points defense */
        cellData = new CellStatsBotRatio();
        // 9 equals DonnesBotRatiosTitleTypeD, so this row is shown as the italic defence points
        // title.
        cellData.type = 9;
        cellData.noDonne = 0;
        cellData.fRatio = 0.f;
        cellData.excluded = 0;
        cellData.selected = false; 
        listItems.add(cellData);
        
        /* Points */
        if (mLocalPlayerStats.botRatios.wNumOfDefenseTournaments > 0)
        {
            int debut, nbtotal;
            int missBestDefense = 0;
            int missWorstDefense = 0;
            float bestDefense = -9999.f;
            float worstDefense = 9999.f;
                    
            nbtotal=mLocalPlayerStats.botRatios.wNumOfDefenseTournaments > 20 ? 20 : mLocalPlayerStats.botRatios.wNumOfDefenseTournaments;
            if (nbtotal > 20)
            {
              debut = mLocalPlayerStats.botRatios.wNumOfDefenseTournaments - 1;
              for(i = 0; i < nbtotal; i++, debut--)
              {
                if (mLocalPlayerStats.botRatios.fTournamentDefenseRatio[debut] < worstDefense)
                {
                    worstDefense = mLocalPlayerStats.botRatios.fTournamentDefenseRatio[debut]; 
                }
                if (mLocalPlayerStats.botRatios.fTournamentDefenseRatio[debut] > bestDefense)
                {
                    bestDefense = mLocalPlayerStats.botRatios.fTournamentDefenseRatio[debut]; 
                }
              }
            }
            // The same newest-first walk over fTournamentDefenseRatio; with 3 defence tournaments
            // the rows are labelled 3, 2, 1.
            debut = mLocalPlayerStats.botRatios.wNumOfDefenseTournaments - 1;
            for(i = 0; i < nbtotal; i++, debut--) 
            {
                cellData = new CellStatsBotRatio();
                cellData.type = DonneBotRatioType;
                cellData.noDonne = debut + 1;
                cellData.fRatio = mLocalPlayerStats.botRatios.fTournamentDefenseRatio[debut];
                cellData.selected = false; 

                if (cellData.fRatio == worstDefense && missWorstDefense == 0)
                {
                    cellData.excluded = 1;
                    missWorstDefense = 1;
                }
                else
                {
                    if (cellData.fRatio == bestDefense && missBestDefense == 0)
                    {
                        cellData.excluded = 2;
                        missBestDefense = 1;
                    }
                    else
                    {
                        cellData.excluded = 0;
                    }
                }
                listItems.add(cellData);
            }
        }
        
        
        
        // Same refill-or-replace choice as the free-play builders. The adapter is created with the
        // two-column layout id, but its getView inflates a layout itself for each row kind.
        if (this.mStatsBotRatiosArrayAdapter != null && !iniViewNecessary)
        {
            this.mStatsBotRatiosArrayAdapter.clear();
            this.mStatsBotRatiosArrayAdapter.addAll(listItems);
            this.mStatsBotRatiosArrayAdapter.notifyDataSetChanged();
        }
        else
        {
            this.mStatsBotRatiosArrayAdapter = new StatsBotRatiosArrayAdapter(mContext, R.layout.statsbotratiosrow2cols, listItems);
            ListView arrayListView = (ListView) (this.findViewById(R.id.boardstatisticsListView));
            arrayListView.setAdapter(this.mStatsBotRatiosArrayAdapter);
            if (iniViewNecessary)
            {
                this.mStatsBotRatiosArrayAdapter.notifyDataSetChanged();
            }
            arrayListView.invalidateViews();
        }
    }
    
    /**
     * Reset LocalPlayerStats
     */
    private void resetLocalPlayerStats()
    {
        this.mLocalPlayerStats = new LocalPlayerStats();
        this.mLocalPlayerStatsMore = new LocalPlayerStatsMore();
  
    }

    /**
     * Load LocalPlayerStats
     */
    private void loadLocalPlayerStats()
    {
        // The fields are cleared first, so a failed read leaves null, which the checks at the end
        // replace with default objects. A successful read keeps the deserialized object.
        this.mLocalPlayerStats = null;
        this.mLocalPlayerStatsMore = null;
        try
        {
            // Opens the app-private file through the Activity, so getContext() has to be an
            // Activity for this cast. A missing file counts as no stats yet and is ignored; other
            // read errors are logged.
            FileInputStream fis = ((Activity) this.getContext()).openFileInput("LOCALPLAYERSTATS");
            ObjectInputStream ois = new ObjectInputStream(fis);
            mLocalPlayerStats = (LocalPlayerStats) ois.readObject();
            ois.close();
            fis.close();
        }
        catch (FileNotFoundException e)
        {
        }
        catch (IOException e)
        {
            Log.e("loadLocalPlayerStats", e.getMessage(), e);
        }
        catch (ClassNotFoundException e)
        {
          e.printStackTrace();
        }
        // The second file is read independently, so either object can come from disk while the
        // other falls back to defaults.
        try
        {
            FileInputStream fis = ((Activity) this.getContext()).openFileInput("LOCALPLAYERSTATSMORE");
            ObjectInputStream ois = new ObjectInputStream(fis);
            mLocalPlayerStatsMore = (LocalPlayerStatsMore) ois.readObject();
            ois.close();
            fis.close();
        }
        catch (FileNotFoundException e)
        {
        }
        catch (IOException e)
        {
            Log.e("loadLocalPlayerStatsMre", e.getMessage(), e);
        }
        catch (ClassNotFoundException e)
        {
          e.printStackTrace();
        }
        
        // From here on both fields are non-null, as the table builders require.
        if (this.mLocalPlayerStats == null)
        {
          this.mLocalPlayerStats = new LocalPlayerStats();
        }
        if(this.mLocalPlayerStatsMore == null)
        {
          this.mLocalPlayerStatsMore = new LocalPlayerStatsMore();
        }
        
    }

    /**
     * Children are measured here as well as placed, each with specs fitted to its slot, so their
     * sizes follow this view's bounds on every layout pass. Margins are 16 dp and 5 dp converted
     * with the display density, and the title band is 10% of the height.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) 
    {
        final int count = this.getChildCount();

        int width = r - l;
        int height = b - t;
        int w2 = width / 2;
        int h2 = height / 2;
        
          /* large distance marge*/
        int extraSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 16,
            getResources().getDisplayMetrics());

        int smallSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 5,
            getResources().getDisplayMetrics());
        
        // Example: a 480x800 view at density 2 gives extraSpace 32 px, smallSpace 10 px and
        // extraHeightTitre 80 px.
        int extraHeightTitre = height * 10 / 100;
        
        for (int i = 0; i < count; i++) 
        {
            final View child = getChildAt(i);
            // GONE children are neither measured nor placed; children with other ids are left
            // untouched.
            if (child.getVisibility() != GONE) 
            {
                switch (child.getId())
                {
                  
                  // The background child covers the full bounds, measured exactly to width and
                  // height.
                  case R.id.boardstatisticsBottomView:
                    /* Place la vue union au parent */
                    child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                                              MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                    child.layout(0, 0, width, height);
                    break;
                    
                  case R.id.boardstatisticsTitle:
                    /* Place le titre au milieu en partie haute */
                    child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                                              MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
                    int wt = child.getMeasuredWidth();
                    int ht = child.getMeasuredHeight();
                    // The title is centred horizontally, and its vertical centre sits at half the
                    // title band plus smallSpace. In the example that is 40 + 10 = 50, so a 40 px
                    // tall title spans 30 to 70.
                    int yt = extraHeightTitre / 2 + smallSpace;
                    
                    int wt2 = wt / 2;
                    int ht2 = ht / 2;

                    child.layout(w2 - wt2, yt - ht2, w2 + wt2, yt + ht2);
                    break;
                    
                  case R.id.boardstatisticsListView:
                    // The list is 2*extraSpace narrower than the view and starts below the title
                    // band. Its bottom lands exactly at height, because heightv + smallSpace +
                    // extraHeightTitre = height. In the example it is 416 px wide, spanning x 10
                    // to 426 and y 90 to 800.
                    int widthv = width - extraSpace * 2;
                    int heightv = height - extraHeightTitre - smallSpace;
                    child.measure(MeasureSpec.makeMeasureSpec(widthv, MeasureSpec.EXACTLY),
                                              MeasureSpec.makeMeasureSpec(heightv, MeasureSpec.EXACTLY));
                    child.layout(smallSpace, smallSpace + extraHeightTitre, widthv + smallSpace, heightv + smallSpace + extraHeightTitre);
                    break;
                    
                }
            }
        }
    }
    
    /**
     * Adapter for the free-play table, using one row layout with left and right text views. As an
     * inner class, its getResources() calls resolve to the enclosing view's resources.
     */
    public class StatsLibreArrayAdapter extends ArrayAdapter<CellStatsLibre>
    {
        private Context mContext;
        private int     mLayoutResourceId;
        /**
         * The same list the ArrayAdapter was built on, so clear and addAll through the adapter
         * change what getView reads here.
         */
        private ArrayList<CellStatsLibre> data = null;

        public StatsLibreArrayAdapter(Context context, int layoutResourceId, ArrayList<CellStatsLibre> data)
        {
            super(context, layoutResourceId, data);
            mContext = context;
            mLayoutResourceId = layoutResourceId;
            this.data = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Reuses the row view when the ListView offers one. Every text field is rewritten
            // below, with empty strings for missing text, so nothing from a previous row survives.
            View actif = convertView;
            if (actif == null)
            {
                LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                actif = li.inflate(mLayoutResourceId, null);
            }
            String leftText = null;
            String rightText = null;

            GlobalVariables gv = GlobalVariables.getInstance();
            
            CellStatsLibre cellData = this.data.get(position);

            // Dark grey, the same for every row.
            int color = Color.rgb(32, 32, 32);

            switch (cellData.type)
            {
            case NombrePartiesJouees:
                leftText = getResources().getString(R.string.boardstatistics_nbrepartiesjouees1);
                // Value strings are resource format strings filled in with String.format, which
                // formats numbers in the default locale.
                rightText = String.format(getResources().getString(R.string.boardstatistics_nbrepartiesjouees2), cellData.mGames);
                break;

            case NombrePartiesGagnees:
                leftText = getResources().getString(R.string.boardstatistics_nbrepartiesgagnees1);
                rightText = String.format(getResources().getString(R.string.boardstatistics_nbrepartiesgagnees2), cellData.mGamesWon);
                break;
                
            // Percentages use integer division, which rounds down: 7 wins out of 9 games give 700
            // / 9 = 77. With no games the value stays 0 instead of dividing by zero.
            case PourcentPartieGagnees:
                leftText = getResources().getString(R.string.boardstatistics_pourcentpartiesgagnees1);
                int pourcent = 0;
                if(cellData.mGames > 0)
                {
                  pourcent = (cellData.mGamesWon * 100) / cellData.mGames;
                }
                
                rightText = String.format(getResources().getString(R.string.boardstatistics_pourcentpartiesgagnees2), pourcent);
                break;
                
            case NombreDonnesJoueesType:
                leftText = getResources().getString(R.string.boardstatistics_nbredonnesjouees1);
                rightText = String.format(getResources().getString(R.string.boardstatistics_nbredonnesjouees2), cellData.dwDonnes);
                break;

            case ReussiteContratsType:
                leftText = getResources().getString(R.string.boardstatistics_reussitecontrats1);
                // pourcent is declared in the PourcentPartieGagnees case and reused here, because
                // switch cases share one scope in Java. It is set to 0 before each use.
                pourcent = 0;
                if (cellData.dwContratsTotaux > 0)
                {
                    pourcent = (cellData.dwContratsTotauxReussis * 100) / cellData.dwContratsTotaux;
                }
                rightText = String.format(getResources().getString(R.string.boardstatistics_reussitecontrats2), pourcent);
                break;
                
            // Index 1 of the contract arrays feeds the prise row; indices 2, 3 and 4 feed the
            // three rows after it.
            case ReussiteContratsPriseType:
                leftText = getResources().getString(R.string.boardstatistics_reussitecontratsprise1);
                pourcent = 0;
                if (cellData.dwContrats[1] > 0)
                {
                    pourcent = (cellData.dwContratsReussis[1] * 100) / cellData.dwContrats[1];
                }
                rightText = String.format(getResources().getString(R.string.boardstatistics_reussitecontratsprise2), pourcent);
                break;
                
            case ReussiteContratsGardeType:
                leftText = getResources().getString(R.string.boardstatistics_reussitecontratsgarde1);
                pourcent = 0;
                if (cellData.dwContrats[2] > 0)
                {
                    pourcent = (cellData.dwContratsReussis[2] * 100) / cellData.dwContrats[2];
                }
                rightText = String.format(getResources().getString(R.string.boardstatistics_reussitecontratsgarde2), pourcent);
                break;
                
            case ReussiteContratsGardeSansType:
                leftText = getResources().getString(R.string.boardstatistics_reussitecontratsgardesans1);
                pourcent = 0;
                if (cellData.dwContrats[3] > 0)
                {
                    pourcent = (cellData.dwContratsReussis[3] * 100) / cellData.dwContrats[3];
                }
                rightText = String.format(getResources().getString(R.string.boardstatistics_reussitecontratsgardesans2), pourcent);
                break;
                
            case ReussiteContratsGardeContreType:
                leftText = getResources().getString(R.string.boardstatistics_reussitecontratsgardecontre1);
                pourcent = 0;
                if (cellData.dwContrats[4] > 0)
                {
                    pourcent = (cellData.dwContratsReussis[4] * 100) / cellData.dwContrats[4];
                }
                rightText = String.format(getResources().getString(R.string.boardstatistics_reussitecontratsgardecontre2), pourcent);
                break;
                
            case ReussitePetitAuBoutType:
                leftText = getResources().getString(R.string.boardstatistics_reussitepetitaubout1);
                pourcent = 0;
                if (cellData.dwPetitsAuBout > 0)
                {
                    pourcent = (cellData.dwPetitsAuBoutReussis * 100) / cellData.dwPetitsAuBout;
                }
                rightText = String.format(getResources().getString(R.string.boardstatistics_reussitepetitaubout2), pourcent);
                break;
                
            case NombreChelemsType:
                leftText = getResources().getString(R.string.boardstatistics_nombrechelems1);
                rightText = String.format(getResources().getString(R.string.boardstatistics_nombrechelems2), cellData.dwChelems);
                break;
                
            case EloType:
                leftText = getResources().getString(R.string.boardstatistics_elo1);
                // Elo and its maximum appear only after at least 50 deals for this player count;
                // below that the not-computed string is shown. So 49 deals show the nc string and
                // 50 show the value.
                if (cellData.dwDonnes >= 50)
                {
                    rightText = String.format(getResources().getString(R.string.boardstatistics_elo2), cellData.fElo);
                }
                else
                {
                    rightText = getResources().getString(R.string.boardstatistics_elo2nc);
                }
                break;
                
            case EloMaxType:
                leftText = getResources().getString(R.string.boardstatistics_elomax1);
                if (cellData.dwDonnes >= 50)
                {
                    rightText = String.format(getResources().getString(R.string.boardstatistics_elomax2), cellData.fEloMax);
                }
                else
                {
                    rightText = getResources().getString(R.string.boardstatistics_elomax2nc);
                }
                break;
            }


            // Missing text is written as an empty string, so a recycled view does not keep another
            // row's text.
            TextView textView1 = (TextView) (actif.findViewById(R.id.listrowLeftTextView));
            if (leftText != null)
            {
                textView1.setText(leftText);
            }
            else
            {
                textView1.setText("");
            }
            textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
            textView1.setTextColor(color);

            TextView textView2 = (TextView) (actif.findViewById(R.id.listrowRightTextView));
            if (rightText != null)
            {
                textView2.setText(rightText);
            }
            else
            {
                textView2.setText("");
            }
            textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
            textView2.setTextColor(color);

            return actif;
        }
    }
    
    /**
     * Adapter for the duplicate table, with two row kinds: titles in a one-column italic layout
     * and everything else in a two-column layout.
     */
    public class StatsBotRatiosArrayAdapter extends ArrayAdapter<CellStatsBotRatio>
    {
        private Context mContext;
        private int     mLayoutResourceId;
        private ArrayList<CellStatsBotRatio> data = null;

        public StatsBotRatiosArrayAdapter(Context context, int layoutResourceId, ArrayList<CellStatsBotRatio> data)
        {
            super(context, layoutResourceId, data);
            mContext = context;
            mLayoutResourceId = layoutResourceId;
            this.data = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            StatsBotRatiosViewHolder holder;
            CellStatsBotRatio cellData = this.data.get(position);
            
            GlobalVariables gv = GlobalVariables.getInstance();

            // viewType 0 marks the four title codes and 1 all others; it is compared with the type
            // stored in the holder when the row was inflated.
            int viewType = 1;
            switch (cellData.type)
            {
            case DonnesPartialBotRatiosTitleTypeA: 
            case DonnesPartialBotRatiosTitleTypeD:
            case DonnesBotRatiosTitleTypeA: 
            case DonnesBotRatiosTitleTypeD:
              viewType = 0;
              break;
            }
            
            // ArrayAdapter reports a single view type by default and this adapter does not
            // override that, so the ListView can hand back a row of the other kind. The holder
            // type check inflates a fresh row in that case. Every row view built here carries a
            // holder tag, which the cast relies on.
            if (convertView != null && ((StatsBotRatiosViewHolder) convertView.getTag()).type == viewType)
            {
                holder = (StatsBotRatiosViewHolder) convertView.getTag();
            }
            else
            {
                holder = new StatsBotRatiosViewHolder();
                LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                switch (cellData.type)
                {
                case DonnesPartialBotRatiosTitleTypeA: 
                case DonnesPartialBotRatiosTitleTypeD:
                case DonnesBotRatiosTitleTypeA: 
                case DonnesBotRatiosTitleTypeD:
                    // Title codes get the one-column layout and a null right view. The type
                    // written into the holder is what later reuse checks compare against.
                    convertView = li.inflate(R.layout.statsbotratiosrow1col, null);
                    holder.textView1 = (TextView) (convertView.findViewById(R.id.listrowTextView));
                    holder.textView2 = null;
                    holder.type = 0;
                    break;
                default:
                  convertView = li.inflate(R.layout.statsbotratiosrow2cols, null);
                  holder.textView1 = (TextView) (convertView.findViewById(R.id.listrowLeftTextView));
                  holder.textView2 = (TextView) (convertView.findViewById(R.id.listrowRightTextView));
                  holder.type = 1;
                    break;
                }
                // The holder is stored on the new view, so later calls reuse its text views
                // without searching again.
                convertView.setTag(holder);
            }

            String leftText = null;
            String rightText = null;
            int color = Color.rgb(32, 32, 32);

            int style = Typeface.NORMAL;

            switch (cellData.type)
            {
            // Moving averages at or below zero, including the -1 set when none is available, show
            // the not-computed string.
            case BotRatioMovingAverageType:
                leftText = getResources().getString(R.string.boardstatistics_botratiosmoyenne1);
                if(cellData.fTournamentsRatioMovingAverage > 0)
                {
                  rightText = String.format(getResources().getString(R.string.boardstatistics_botratiosmoyenne2), cellData.fTournamentsRatioMovingAverage);
                }
                else
                {
                  rightText = getResources().getString(R.string.boardstatistics_botratiosmoyennenc2);
                }
                break;
                
            case BotRatioMovingAverageTypeA:
                leftText = getResources().getString(R.string.boardstatistics_botratiosmoyenneatt1);
                if(cellData.fTournamentsRatioMovingAverageA > 0)
                {
                  // The attack row formats the average and the stored attack maximum into one
                  // string.
                  rightText = String.format(getResources().getString(R.string.boardstatistics_botratiosmoyenneatt2), cellData.fTournamentsRatioMovingAverageA,cellData.fTournamentsRatioMovingAverageAMax);
                }
                else
                {
                  rightText = getResources().getString(R.string.boardstatistics_botratiosmoyenneattnc2);
                }
                break;
                
            case BotRatioMovingAverageTypeD:
                leftText = getResources().getString(R.string.boardstatistics_botratiosmoyennedef1);
                if(cellData.fTournamentsRatioMovingAverageD > 0)
                {
                  rightText = String.format(getResources().getString(R.string.boardstatistics_botratiosmoyennedef2), cellData.fTournamentsRatioMovingAverageD,cellData.fTournamentsRatioMovingAverageDMax);
                }
                else
                {
                  rightText = getResources().getString(R.string.boardstatistics_botratiosmoyennedefnc2);
                }
                break; 
                
            case DonnesPartialBotRatiosTitleTypeA:
              style = Typeface.ITALIC;
              leftText = getResources().getString(R.string.boardstatistics_botratiosdonnesatttitle);
              break; 
                
            case DonnesPartialBotRatiosTitleTypeD:
              style = Typeface.ITALIC;
              leftText = getResources().getString(R.string.boardstatistics_botratiosdonnesdeftitle);
              break; 
                
            // Per-deal rows show the ratio only when it is above zero, so the -1 left in unfilled
            // deal slots shows as not computed.
            case DonnePartialBotRatioType:
              leftText = String.format(getResources().getString(R.string.boardstatistics_botratiosdonne1), cellData.noDonne);
              if(cellData.fRatio > 0)
              {
                rightText = String.format(getResources().getString(R.string.boardstatistics_botratiosdonne2), cellData.fRatio);
              }
              else
              {
                rightText = getResources().getString(R.string.boardstatistics_botratiosdonnenc2);
              }
              break; 
                
            // With no stored deals the mean was set to 100, so in that case this row shows 100
            // rather than the not-computed string.
            case DonnePartialBotRatioMeanType:
              leftText = getResources().getString(R.string.boardstatistics_botratiosmean1);
              if(cellData.fRatio > 0)
              {
                rightText = String.format(getResources().getString(R.string.boardstatistics_botratiosmean2), cellData.fRatio);
              }
              else
              {
                rightText = getResources().getString(R.string.boardstatistics_botratiosmeannc2);
              }
              break; 
              
            case DonnesBotRatiosTitleTypeA:
              style = Typeface.ITALIC;
              leftText = getResources().getString(R.string.boardstatistics_botratiospointsatttitle);
              break; 
                
            case DonnesBotRatiosTitleTypeD:
              style = Typeface.ITALIC;
              leftText = getResources().getString(R.string.boardstatistics_botratiospointsdeftitle);
              break; 
              
            // Tournament rows always format their ratio; there is no not-computed case for them.
            case DonneBotRatioType:
              leftText = String.format(getResources().getString(R.string.boardstatistics_botratiospoint1), cellData.noDonne);
              rightText = String.format(getResources().getString(R.string.boardstatistics_botratiospoint2), cellData.fRatio);
              break; 
            }

            // Title rows have no right view, so only textView1 is set for them.
            if(holder.textView1 != null)
            {
              if (leftText != null)
              {
                holder.textView1.setText(leftText);
              }
              else
              {
                holder.textView1.setText("");
              }
              holder.textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
              holder.textView1.setTextColor(color);
              // Style is italic for title codes and normal otherwise. It is applied on every bind,
              // together with size and colour.
              holder.textView1.setTypeface(null, style);
            }

            if(holder.textView2 != null)
            {
              if (rightText != null)
              {
                holder.textView2.setText(rightText);
              }
              else
              {
                holder.textView2.setText("");
              }
              holder.textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
              holder.textView2.setTextColor(color);
              // The right column always uses normal style.
              holder.textView2.setTypeface(null, Typeface.NORMAL);
            }
            
            return convertView;
        }
    }
    
    /**
     * Caches the text views of one inflated row and is stored as that view's tag. type 0 is a
     * one-column title row with textView2 null; type 1 is a two-column row.
     */
    private static class StatsBotRatiosViewHolder
    {

        public TextView textView1;
        public TextView textView2;
        public int type;

    }
}
