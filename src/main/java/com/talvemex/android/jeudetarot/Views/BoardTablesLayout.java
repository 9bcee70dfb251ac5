/*
 * Shows the network room's tables as a list grouped by player count and, in some game modes, a
 * panel for the table this device has set up, with seats, kick buttons and a create/start button.
 * The owner feeds it through setRoomLists, setBoardDrawer, initGame, updateRoomTablesList and
 * enableButtons. Each refresh goes through initNetworkTablesTableData, which sorts the shared list
 * in place, turns it into title and table rows, and hands them to NetworkTablesAdapter. Every user
 * action (create, start, close, settings, kick) is forwarded to the BoardDrawerLayout set by
 * setBoardDrawer. onLayout places the inflated children itself, by id, from fractions of the view
 * size.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvemex.android.jeudetarot.Game.Donne;
import com.talvemex.android.jeudetarot.Game.Partie;
import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSTable;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

//******************************************************************************
public class BoardTablesLayout extends ViewGroup implements View.OnClickListener
{
    // constants
    private final int RoomTableTitleType = 1;
    /**
     * Row kinds stored in CellNetworkRoomTable.mType: value 1 marks a title row and value 2 a
     * table row; getView turns them into holder types 0 and 1 so that recycled rows are only
     * reused for the same kind.
     */
    private final int RoomTableType = 2;

    // properties
    private Context mContext;

    /**
     * Receives every user action from this view; each action method checks it for null, so clicks
     * do nothing until setBoardDrawer has been called.
     */
    private BoardDrawerLayout mBoardDrawerLayout = null;

    /**
     * The caller's own list, not a copy: initNetworkTablesTableData sorts it in place, so the
     * caller sees the new order too, and while it is null no rows are built.
     */
    private ArrayList<GSTable> mRoomTablesList = null;
    /**
     * Built lazily by initNetworkTablesTableData and dropped by stopGame, so the next refresh
     * after a stop creates a new adapter.
     */
    private NetworkTablesAdapter mNetworkTablesAdapter = null;
    /**
     * Starts true, which keeps every join button disabled until enableButtons reports that this
     * device is not at a local table.
     */
    private boolean mIsLocalTable = true;
    private boolean mIsLocalTableRemoteDonnesLibres = false; // Donnes Libres Remote container mode
    private boolean mChefDeTablePlayer = true;

    /**
     * Set by updateRoomTablesList; in setLocalTable, a non-null value hides the local table title,
     * disables settings and makes the start button depend on the state of the current partie.
     */
    private GSTable mLocalTable = null;
    /**
     * Drives setLocalTable and createTableAction: when non-null its seats are drawn, the create
     * button reads as a start button, and kick buttons map through its mNumOfPlayers.
     */
    private GSTable mLocalTableRemoteDonnesLibres = null; // Donnes Libres Remote container mode
    /**
     * This device's seat index, compared with mChefDeTablePlayer of the remote table to decide who
     * may start, change settings or kick.
     */
    private int mLocalTablePositionIndex = 0;
    /**
     * One listener shared by the close, settings and six kick buttons of the local table panel,
     * dispatched by view id in init.
     */
    private OnClickListener mLocalTableOnClickListener = null;

    //--------------------------------------------------------------------------
    private class CellNetworkRoomTable
    {
        // public properties
        public int mType;

        /**
         * These fields are a snapshot of one GSTable taken in initNetworkTablesTableData, so later
         * changes to the room list do not alter rows until the next refresh. Title rows fill only
         * mType, mNumOfPlayers and mPlayButtonEnabled.
         */
        public int mUniqueId;
        public String mName;
        public int mNumber;
        public int mNumOfPlayers;
        public int mSignalisation;
        public boolean mTrainingMode;
        public int mChronoMode;
        public int mNumOfDonnesInPartie;
        public int mNumOfDonnes;
        public int mDonneProgress;
        public int mChefDeTablePlayer;
        public String mComments;
        public String mPlayersPassword;
        /**
         * Holds new GSPlayer objects built from the table's players, not the table's own objects.
         */
        public ArrayList<GSPlayer> mPlayers = null;

        /**
         * Copied onto the row's join button by getView; always false for title rows.
         */
        public boolean mPlayButtonEnabled;

        // constructor
        public CellNetworkRoomTable()
        {
            // The capacity of 5 is only a starting size; the list grows if a table reports more
            // players.
            mPlayers = new ArrayList<GSPlayer>(5);
        }
    }

    //--------------------------------------------------------------------------
    private static class NetworkRoomTableViewHolder
    {
        /**
         * 0 for a title row and 1 for a table row; getView compares it with the wanted kind before
         * reusing a recycled view. Fields for views the title layout lacks stay null and are
         * skipped when filling the row.
         */
        public int type;
        public TextView textView1;
        public TextView textView2;
        public ImageView imageView;
        public TextView textView3;
        public TextView textView4;
        public Button button;
    }

    //--------------------------------------------------------------------------
    public BoardTablesLayout(Context context)
    {
        super(context);
        // Both constructors inflate the board layout and wire the local table buttons through
        // init.
        init(context);
    }

    //--------------------------------------------------------------------------
    public BoardTablesLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    //--------------------------------------------------------------------------
    public void setBoardDrawer(BoardDrawerLayout drawer)
    {
        mBoardDrawerLayout = drawer;
    }

    //--------------------------------------------------------------------------
    public void setRoomLists(ArrayList<GSTable> tablesList)
    {
        // Stores the reference only; nothing is drawn until enableButtons or updateRoomTablesList
        // triggers a refresh.
        mRoomTablesList = tablesList;
    }

    //--------------------------------------------------------------------------
    public void initGame(int gameMode)
    {
        // Forgets any local table from a previous game, so setLocalTable will not show stale
        // seats.
        mLocalTable = null;
        mLocalTableRemoteDonnesLibres = null;
        mLocalTablePositionIndex = 0;

        TextView boardTablesTextView = (TextView) findViewById(R.id.boardtablesTitle);
        // The title text follows the game manager's current mode. Modes with no case of their own
        // fall to the default label, and modes 2, 3, 4 and 11 all share the same label.
        switch(GlobalVariables.getInstance().gGameManager.getGameMode())
        {
            default:
                boardTablesTextView.setText(getResources().getString(R.string.boardtableslibrelabel));
                break;
            case 1:
                boardTablesTextView.setText(getResources().getString(R.string.boardtablesduplicatelabel));
                break;
            case 5:
                boardTablesTextView.setText(getResources().getString(R.string.boardtableslesimultanelabel));
                break;
            case 6:
                boardTablesTextView.setText(getResources().getString(R.string.boardtablesledifferelabel));
                break;
            case 7:
                boardTablesTextView.setText(getResources().getString(R.string.boardtablesledifferemarathonlabel));
                break;
            case 10:
                boardTablesTextView.setText(getResources().getString(R.string.boardtableslefaceafacelabel));
                break;
            case 2:
                boardTablesTextView.setText(getResources().getString(R.string.boardtableslelibrelabel));
                break;
            case 3:
                boardTablesTextView.setText(getResources().getString(R.string.boardtableslelibrelabel));
                break;
            case 4:
                boardTablesTextView.setText(getResources().getString(R.string.boardtableslelibrelabel));
                break;
            case 11:
                boardTablesTextView.setText(getResources().getString(R.string.boardtableslelibrelabel));
                break;
        }

        // the create table button is only offered in the 'le libre' modes 2, 3 and 4
        int gameMode2 = GlobalVariables.getInstance().gGameManager.getGameMode();
        if ((gameMode2 == 2)
                || (gameMode2 == 3)
                || (gameMode2 == 4))
        {
            GlobalVariables gv = GlobalVariables.getInstance();
            // Horizontal padding of 1.4% of the screen width, e.g. 1080 * 14 / 1000 = 15 pixels.
            int margin = gv.gScreenWidthPixels * 14 / 1000;

            Button createTableButton = (Button) findViewById(R.id.boardtablesCreateTableButton);
            createTableButton.setVisibility(View.VISIBLE);
            createTableButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
            createTableButton.setPadding(margin, 0, margin, 0);
            createTableButton.setOnClickListener(this);

            // The panel stays hidden here in every mode; only setLocalTable makes it visible, once
            // a remote local table is known.
            LocalTableLayout localTableLayout = (LocalTableLayout) findViewById(R.id.boardtablesLocalTableLayout);
            localTableLayout.setVisibility(View.GONE);
        }
        else
        {
            Button createTableButton = (Button) findViewById(R.id.boardtablesCreateTableButton);
            createTableButton.setVisibility(View.GONE);

            LocalTableLayout localTableLayout = (LocalTableLayout) findViewById(R.id.boardtablesLocalTableLayout);
            localTableLayout.setVisibility(View.GONE);
        }
    }

    //--------------------------------------------------------------------------
    public void stopGame()
    {
        // Marks the current rows invalid, empties the adapter and drops it, so the next refresh
        // builds a fresh adapter and attaches it to the list view.
        ListView listView = (ListView) findViewById(R.id.boardtablesListView);

        if (mNetworkTablesAdapter != null)
        {
            mNetworkTablesAdapter.notifyDataSetInvalidated();
            mNetworkTablesAdapter.clear();
            mNetworkTablesAdapter = null;
        }
    }

    //--------------------------------------------------------------------------
    public void enableButtons(boolean isLocalTable, boolean isLocalTableRemoteDonnesLibres, boolean chefDeTablePlayer, boolean networkHasChanged)
    {
        // Stores the flags before the rebuild because initNetworkTablesTableData reads them to
        // enable or disable each join button.
        mIsLocalTable = isLocalTable;
        mIsLocalTableRemoteDonnesLibres = isLocalTableRemoteDonnesLibres;
        mChefDeTablePlayer = chefDeTablePlayer;

        initNetworkTablesTableData(networkHasChanged);
    }

    //--------------------------------------------------------------------------
    private void init(Context context)
    {
        // Kept for the adapter, which needs a context to inflate rows and read strings.
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated children to this view group; onLayout finds them among its direct
        // children by id, so those ids must sit directly under this view.
        inflater.inflate(R.layout.boardtables, this, true);

        GlobalVariables gv = GlobalVariables.getInstance();
        // List padding is 1.4% of screen width and 2% of screen height, e.g. 15 and 38 pixels on a
        // 1080 x 1920 screen.
        int marginWidth = gv.gScreenWidthPixels * 14 / 1000;
        int marginHeight = gv.gScreenHeightPixels * 20 / 1000;

        TextView boardTablesTextView = (TextView) findViewById(R.id.boardtablesTitle);
        boardTablesTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gBigTextSize);

        ListView listView = (ListView) findViewById(R.id.boardtablesListView);
        listView.setPadding(marginWidth, marginHeight, marginWidth, marginHeight);

        // Routes the panel buttons by id: close and settings go straight to the drawer, and every
        // kick button goes to kickTableAction, which turns the button id into a seat index.
        mLocalTableOnClickListener = new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                switch (view.getId())
                {
                    case R.id.localTableCloseButton:
                        closeTableAction();
                        break;
                    case R.id.localTableSettingsButton:
                        settingsTableAction();
                        break;
                    case R.id.localTableKickSouthPositionButton:
                    case R.id.localTableKickEastPositionButton:
                    case R.id.localTableKickNorthEastPositionButton:
                    case R.id.localTableKickNorthPositionButton:
                    case R.id.localTableKickNorthWestPositionButton:
                    case R.id.localTableKickWestPositionButton:
                        kickTableAction(view.getId());
                        break;
                    default:
                        break;
                }
            }
        };

        ImageButton closeImageButton = (ImageButton) findViewById(R.id.localTableCloseButton);
        closeImageButton.setOnClickListener(mLocalTableOnClickListener);

        ImageButton settingsImageButton = (ImageButton) findViewById(R.id.localTableSettingsButton);
        settingsImageButton.setOnClickListener(mLocalTableOnClickListener);

        ImageButton kickSouthButton = (ImageButton) findViewById(R.id.localTableKickSouthPositionButton);
        kickSouthButton.setOnClickListener(mLocalTableOnClickListener);
        ImageButton kickEastButton = (ImageButton) findViewById(R.id.localTableKickEastPositionButton);
        kickEastButton.setOnClickListener(mLocalTableOnClickListener);
        ImageButton kickNorthEastButton = (ImageButton) findViewById(R.id.localTableKickNorthEastPositionButton);
        kickNorthEastButton.setOnClickListener(mLocalTableOnClickListener);
        ImageButton kickNorthButton = (ImageButton) findViewById(R.id.localTableKickNorthPositionButton);
        kickNorthButton.setOnClickListener(mLocalTableOnClickListener);
        ImageButton kickNorthWestButton = (ImageButton) findViewById(R.id.localTableKickNorthWestPositionButton);
        kickNorthWestButton.setOnClickListener(mLocalTableOnClickListener);
        ImageButton kickWestButton = (ImageButton) findViewById(R.id.localTableKickWestPositionButton);
        kickWestButton.setOnClickListener(mLocalTableOnClickListener);
    }

    //--------------------------------------------------------------------------
    public void updateRoomTablesList(GSTable localTable, GSTable localTableRemoteDonnesLibres , int positionIndex, boolean networkHasChanged)
    {
        // Stores the local table state before rebuilding the list so both the rows and the panel
        // reflect the same update.
        mLocalTable = localTable;
        mLocalTableRemoteDonnesLibres = localTableRemoteDonnesLibres;
        mLocalTablePositionIndex = positionIndex;
        initNetworkTablesTableData(networkHasChanged);

        // The panel is refreshed only in modes 2, 3 and 4, the same modes in which initGame shows
        // the create button.
        int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
        if (gameMode == 2
                || gameMode == 3
                || gameMode == 4)
        {
            setLocalTable();
        }
    }

    //--------------------------------------------------------------------------
    private void createTableAction()
    {
        // One button serves two roles: with no remote table it asks the drawer to create one,
        // otherwise it asks to start it, matching the button text that setLocalTable sets.
        if (mLocalTableRemoteDonnesLibres == null)
        {
            if (mBoardDrawerLayout != null)
                mBoardDrawerLayout.onCreateLocalTable();
        }
        else
        {
            // start the game
            if (mBoardDrawerLayout != null)
                mBoardDrawerLayout.onStartLocalTable();
        }
    }

    //--------------------------------------------------------------------------
    private void closeTableAction()
    {
        if (mBoardDrawerLayout != null)
            mBoardDrawerLayout.onCloseLocalTable();
    }

    //--------------------------------------------------------------------------
    private void settingsTableAction()
    {
        if (mBoardDrawerLayout != null)
            mBoardDrawerLayout.onSettingsLocalTable();
    }

    //--------------------------------------------------------------------------
    private void kickTableAction(int id)
    {
        // Turns a kick button into the seat index sent to the drawer, using the seat order that
        // setLocalTable uses to place players, which depends on the number of players; -1 means no
        // matching seat.
        int targetIndex = -1;
        // Java matches switch cases by value, not by position, so a 5-player table takes case 5
        // even though default is written before it; any count other than 3 or 5 uses the four-seat
        // order.
        switch((mLocalTableRemoteDonnesLibres.mNumOfPlayers))
        {
            case 3:
                switch (id)
                {
                    case R.id.localTableKickSouthPositionButton:
                        targetIndex = 0;
                        break;
                    case R.id.localTableKickEastPositionButton:
                        targetIndex = 1;
                        break;
                    case R.id.localTableKickWestPositionButton:
                        // With 3 players the west seat is index 2, e.g. kicking west sends 2,
                        // while the same button on a 4-player table sends 3.
                        targetIndex = 2;
                        break;
                    default:
                        break;
                }
                break;
            default:
                switch (id)
                {
                    case R.id.localTableKickSouthPositionButton:
                        targetIndex = 0;
                        break;
                    case R.id.localTableKickEastPositionButton:
                        targetIndex = 1;
                        break;
                    case R.id.localTableKickNorthPositionButton:
                        targetIndex = 2;
                        break;
                    case R.id.localTableKickWestPositionButton:
                        targetIndex = 3;
                        break;
                    default:
                        break;
                }
                break;
            // Five seats: south 0, east 1, north-east 2, north-west 3, west 4; e.g. the north-west
            // button sends 3.
            case 5:
                switch (id)
                {
                    case R.id.localTableKickSouthPositionButton:
                        targetIndex = 0;
                        break;
                    case R.id.localTableKickEastPositionButton:
                        targetIndex = 1;
                        break;
                    case R.id.localTableKickNorthEastPositionButton:
                        targetIndex = 2;
                        break;
                    case R.id.localTableKickNorthWestPositionButton:
                        targetIndex = 3;
                        break;
                    case R.id.localTableKickWestPositionButton:
                        targetIndex = 4;
                        break;
                    default:
                        break;
                }
                break;
        }

        // Unmatched buttons, such as north on a 3-player table, leave -1 and send nothing.
        if (targetIndex >= 0 && mBoardDrawerLayout != null)
                mBoardDrawerLayout.onKickLocalTable(targetIndex);
    }

    //--------------------------------------------------------------------------
    private void initNetworkTablesTableData(boolean networkHasChanged)
    {
        // Without a room list there is nothing to show, and the adapter keeps whatever rows it
        // had.
        if (mRoomTablesList == null)
            return;

        int count = 0;
        if (mRoomTablesList.size() > 0)
        {
            // sort the list
            Collections.sort(mRoomTablesList, new Comparator<GSTable>()
            {
                @Override
                public int compare(GSTable table1, GSTable table2)
                {
                    // Sorts by number of players, largest first, then by table number, largest
                    // first; e.g. (4 players, #2), (5, #1), (4, #7) becomes (5, #1), (4, #7), (4,
                    // #2).
                    int diff = table2.mNumOfPlayers - table1.mNumOfPlayers;
                    if (diff != 0)
                        return diff;

                    return (table2.mNumber - table1.mNumber);
                }
            });
        }

        // The extra 3 only sizes the initial capacity; the list grows as title rows are added.
        ArrayList<CellNetworkRoomTable> cellNetworkRoomTables = new ArrayList<CellNetworkRoomTable>(mRoomTablesList.size() + 3);

        // a title row for each number of players, followed by its tables
        int currentNumberOfplayers = 0;
        for (count = 0; count < mRoomTablesList.size(); count++)
        {
            GSTable roomTable = mRoomTablesList.get(count);

            // Because the list is sorted by player count, a title row is emitted once per group,
            // each time the count changes. Starting from 0, the first table always gets a title
            // unless its count is 0. The example above yields: title 5, #1, title 4, #7, #2.
            if (roomTable.mNumOfPlayers != currentNumberOfplayers)
            {
                CellNetworkRoomTable cellNetworkRoomTable = new CellNetworkRoomTable();

                cellNetworkRoomTable.mType = RoomTableTitleType;
                cellNetworkRoomTable.mNumOfPlayers = roomTable.mNumOfPlayers;

                cellNetworkRoomTable.mPlayButtonEnabled = false;

                cellNetworkRoomTables.add(cellNetworkRoomTable);

                currentNumberOfplayers = roomTable.mNumOfPlayers;
            }

            // tables can only be joined in the 'le libre' modes, when not already at a table
            boolean enableButton = true;
            // Join is allowed only in modes 2, 3, 4 and 11 and only when this device is neither at
            // a local table nor in the remote container mode; every other mode disables it.
            int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
            if ((gameMode == 2)
                    || (gameMode == 3)
                    || (gameMode == 4)
                    || (gameMode == 11))
            {
                if (( mIsLocalTable == true) || (mIsLocalTableRemoteDonnesLibres == true))
                    enableButton = false;
            }
            else
            {
                enableButton = false;
            }

            CellNetworkRoomTable cellNetworkRoomTable = new CellNetworkRoomTable();

            cellNetworkRoomTable.mType = RoomTableType;

            cellNetworkRoomTable.mUniqueId = roomTable.mUniqueId;
            cellNetworkRoomTable.mName = roomTable.mName;
            cellNetworkRoomTable.mNumber = roomTable.mNumber;
            cellNetworkRoomTable.mNumOfPlayers = roomTable.mNumOfPlayers;

            cellNetworkRoomTable.mSignalisation = roomTable.mSignalisation;
            cellNetworkRoomTable.mTrainingMode = roomTable.mTrainingMode;
            cellNetworkRoomTable.mChronoMode = roomTable.mChronoMode;

            cellNetworkRoomTable.mNumOfDonnesInPartie = roomTable.mNumOfDonnesInPartie;
            cellNetworkRoomTable.mNumOfDonnes = roomTable.mNumOfDonnes;
            cellNetworkRoomTable.mDonneProgress = roomTable.mDonneProgress;

            cellNetworkRoomTable.mChefDeTablePlayer = roomTable.mChefDeTablePlayer;

            cellNetworkRoomTable.mComments = roomTable.mComments;

            cellNetworkRoomTable.mPlayersPassword = roomTable.mPlayersPassword;

            // Each player is passed through the GSPlayer constructor that takes a GSPlayer, so the
            // cell holds its own player objects.
            for (GSPlayer gsplayer : roomTable.mPlayers)
                cellNetworkRoomTable.mPlayers.add(new GSPlayer(gsplayer));

            cellNetworkRoomTable.mPlayButtonEnabled = enableButton;

            cellNetworkRoomTables.add(cellNetworkRoomTable);
        }

        // A network change or a missing adapter gets a new adapter attached to the list view.
        // Otherwise the existing adapter is refilled: ArrayAdapter works on the list it was built
        // with, so clear and addAll change the same list that the adapter's data field reads,
        // keeping getView in step.
        if (mNetworkTablesAdapter == null || networkHasChanged == true)
        {
            mNetworkTablesAdapter = new NetworkTablesAdapter(mContext, R.layout.tablesrow, cellNetworkRoomTables);

            ListView listV = (ListView) findViewById(R.id.boardtablesListView);
            listV.setAdapter(mNetworkTablesAdapter);

            // Invalidating the views forces visible rows to be rebuilt from the new adapter
            // instead of showing recycled content.
            if (networkHasChanged == true)
                mNetworkTablesAdapter.notifyDataSetChanged();

            listV.invalidateViews();
        }
        else
        {
            mNetworkTablesAdapter.clear();
            mNetworkTablesAdapter.addAll(cellNetworkRoomTables);
            mNetworkTablesAdapter.notifyDataSetChanged();
        }
    }

    //--------------------------------------------------------------------------
    private void setLocalTable()
    {
        // A non-null remote table shows the seating panel; otherwise the else branch hides it and
        // restores the create button.
        if (mLocalTableRemoteDonnesLibres != null)
        {
            GlobalVariables gv = GlobalVariables.getInstance();

            TextView textView = null;

            textView = (TextView)findViewById(R.id.localTableTitle);
            // The local table title only shows while no game table is set up locally.
            textView.setVisibility((mLocalTable == null) ? View.VISIBLE : View.INVISIBLE);

            Button createTableButton = (Button) findViewById(R.id.boardtablesCreateTableButton);
            createTableButton.setText(R.string.button_start);
            // Start is offered only to the chef de table. Once a local table exists, it is also
            // required that the current partie exists and is not finished, and that its last donne
            // has been played; a missing partie or donne leaves the button disabled.
            boolean enabled = (mLocalTableRemoteDonnesLibres.mChefDeTablePlayer == mLocalTablePositionIndex);
            if (enabled && mLocalTable != null)
            {
                enabled = false;
                Partie gameData = gv.gGameManager.getPartie();
                if (gameData != null && gameData.getPlayed() == false)
                {
                    Donne gameInstance = gameData.lastDonne();
                    if (gameInstance != null)
                        enabled = gameInstance.getPlayed();
                }
            }
            createTableButton.setEnabled(enabled);

            ImageButton settingsButton = (ImageButton) findViewById(R.id.localTableSettingsButton);
            // Settings can only be changed by the chef de table and only before a local table
            // exists.
            enabled = (mLocalTable == null && mLocalTableRemoteDonnesLibres.mChefDeTablePlayer == mLocalTablePositionIndex);
            settingsButton.setEnabled(enabled);

            LocalTableLayout localTableLayout = (LocalTableLayout) findViewById(R.id.boardtablesLocalTableLayout);
            localTableLayout.setVisibility(View.VISIBLE);

            Button southPosition = (Button) findViewById(R.id.localTableSouthPositionButton);
            ImageButton kickSouthPosition = (ImageButton) findViewById(R.id.localTableKickSouthPositionButton);
            AvatarLayout southPositionAvatarLayout = (AvatarLayout) findViewById(R.id.localTableAvatarSouthPositionLayout);
            Button eastPosition = (Button) findViewById(R.id.localTableEastPositionButton);
            ImageButton kickEastPosition = (ImageButton) findViewById(R.id.localTableKickEastPositionButton);
            AvatarLayout eastPositionAvatarLayout = (AvatarLayout) findViewById(R.id.localTableAvatarEastPositionLayout);
            Button northEastPosition = (Button) findViewById(R.id.localTableNorthEastPositionButton);
            // South, east and west seats are always shown; the north-east and north-west seats
            // only appear for 5 players and the north seat only for 4, matching the seat orders in
            // kickTableAction.
            northEastPosition.setVisibility(mLocalTableRemoteDonnesLibres.mNumOfPlayers == 5 ? View.VISIBLE : View.GONE);
            ImageButton kickNorthEastPosition = (ImageButton) findViewById(R.id.localTableKickNorthEastPositionButton);
            kickNorthEastPosition.setVisibility(mLocalTableRemoteDonnesLibres.mNumOfPlayers == 5 ? View.VISIBLE : View.GONE);
            AvatarLayout northEastPositionAvatarLayout = (AvatarLayout) findViewById(R.id.localTableAvatarNorthEastPositionLayout);
            northEastPositionAvatarLayout.setVisibility(mLocalTableRemoteDonnesLibres.mNumOfPlayers == 5 ? View.VISIBLE : View.GONE);
            Button northPosition = (Button) findViewById(R.id.localTableNorthPositionButton);
            northPosition.setVisibility(mLocalTableRemoteDonnesLibres.mNumOfPlayers == 4 ? View.VISIBLE : View.GONE);
            ImageButton kickNorthPosition = (ImageButton) findViewById(R.id.localTableKickNorthPositionButton);
            kickNorthPosition.setVisibility(mLocalTableRemoteDonnesLibres.mNumOfPlayers == 4 ? View.VISIBLE : View.GONE);
            AvatarLayout northPositionAvatarLayout = (AvatarLayout) findViewById(R.id.localTableAvatarNorthPositionLayout);
            northPositionAvatarLayout.setVisibility(mLocalTableRemoteDonnesLibres.mNumOfPlayers == 4 ? View.VISIBLE : View.GONE);
            Button northWestPosition = (Button) findViewById(R.id.localTableNorthWestPositionButton);
            northWestPosition.setVisibility(mLocalTableRemoteDonnesLibres.mNumOfPlayers == 5 ? View.VISIBLE : View.GONE);
            ImageButton kickNorthWestPosition = (ImageButton) findViewById(R.id.localTableKickNorthWestPositionButton);
            kickNorthWestPosition.setVisibility(mLocalTableRemoteDonnesLibres.mNumOfPlayers == 5 ? View.VISIBLE : View.GONE);
            AvatarLayout northWestPositionAvatarLayout = (AvatarLayout) findViewById(R.id.localTableAvatarNorthWestPositionLayout);
            northWestPositionAvatarLayout.setVisibility(mLocalTableRemoteDonnesLibres.mNumOfPlayers == 5 ? View.VISIBLE : View.GONE);
            Button westPosition = (Button) findViewById(R.id.localTableWestPositionButton);
            ImageButton kickWestPosition = (ImageButton) findViewById(R.id.localTableKickWestPositionButton);
            AvatarLayout westPositionAvatarLayout = (AvatarLayout) findViewById(R.id.localTableAvatarWestPositionLayout);

            // Set inside each branch before use; every player that reaches setPlayerType has
            // mHuman true, so the avatars are always set as human.
            Player.PlayerType currentPlayerType = Player.PlayerType.PLAYERTYPE_HUMAN;

            // Seat numbers map to positions by player count: 3 players use south 0, east 1, west
            // 2; 5 players use south 0, east 1, north-east 2, north-west 3, west 4; any other
            // count uses south 0, east 1, north 2, west 3.
            switch (mLocalTableRemoteDonnesLibres.mNumOfPlayers)
            {
                case 3:
                    for (GSPlayer player : mLocalTableRemoteDonnesLibres.mPlayers)
                    {
                        // A human player fills the seat with name and avatar. A kick button is
                        // shown only when this device is chef de table and the seat is not its
                        // own; e.g. chef at 0 sees kick buttons on seats 1 and 2 but not on 0.
                        if (player.mHuman == true)
                        {
                            currentPlayerType = (player.mHuman == true) ? Player.PlayerType.PLAYERTYPE_HUMAN : Player.PlayerType.PLAYERTYPE_COMPUTER;

                            switch (player.mNo)
                            {
                                case 0:
                                {
                                    southPosition.setText(player.mName);
                                    kickSouthPosition.setVisibility(((mLocalTableRemoteDonnesLibres.mChefDeTablePlayer == mLocalTablePositionIndex) && (player.mNo != mLocalTablePositionIndex)) ? View.VISIBLE : View.GONE);
                                    southPositionAvatarLayout.setPlayerType(currentPlayerType, player.mNo, player.mAvatar, player.mCountryCode);

                                    break;
                                }
                                case 1:
                                {
                                    eastPosition.setText(player.mName);
                                    kickEastPosition.setVisibility(((mLocalTableRemoteDonnesLibres.mChefDeTablePlayer == mLocalTablePositionIndex) && (player.mNo != mLocalTablePositionIndex)) ? View.VISIBLE : View.GONE);
                                    eastPositionAvatarLayout.setPlayerType(currentPlayerType, player.mNo, player.mAvatar, player.mCountryCode);

                                    break;
                                }
                                case 2:
                                {
                                    westPosition.setText(player.mName);
                                    kickWestPosition.setVisibility(((mLocalTableRemoteDonnesLibres.mChefDeTablePlayer == mLocalTablePositionIndex) && (player.mNo != mLocalTablePositionIndex)) ? View.VISIBLE : View.GONE);
                                    westPositionAvatarLayout.setPlayerType(currentPlayerType, player.mNo, player.mAvatar, player.mCountryCode);

                                    break;
                                }
                            }
                        }
                        else
                        {
                            // A non-human entry marks the seat as free: it shows the free-position
                            // label and hides both the kick button and the avatar.
                            switch (player.mNo)
                            {
                                case 0:
                                {
                                    southPosition.setText(R.string.jointablefreeposbutton);
                                    kickSouthPosition.setVisibility(View.GONE);
                                    southPositionAvatarLayout.setVisibility(View.GONE);

                                    break;
                                }
                                case 1:
                                {
                                    eastPosition.setText(R.string.jointablefreeposbutton);
                                    kickEastPosition.setVisibility(View.GONE);
                                    eastPositionAvatarLayout.setVisibility(View.GONE);

                                    break;
                                }
                                case 2:
                                {
                                    westPosition.setText(R.string.jointablefreeposbutton);
                                    kickWestPosition.setVisibility(View.GONE);
                                    westPositionAvatarLayout.setVisibility(View.GONE);

                                    break;
                                }
                            }
                        }
                    }
                    break;
                // Any count other than 3 or 5 uses the four-seat layout with a north seat.
                default:
                    for (GSPlayer player : mLocalTableRemoteDonnesLibres.mPlayers)
                    {
                        if (player.mHuman == true)
                        {
                            currentPlayerType = (player.mHuman == true) ? Player.PlayerType.PLAYERTYPE_HUMAN : Player.PlayerType.PLAYERTYPE_COMPUTER;

                            switch (player.mNo)
                            {
                                case 0:
                                {
                                    southPosition.setText(player.mName);
                                    kickSouthPosition.setVisibility(((mLocalTableRemoteDonnesLibres.mChefDeTablePlayer == mLocalTablePositionIndex) && (player.mNo != mLocalTablePositionIndex)) ? View.VISIBLE : View.GONE);
                                    southPositionAvatarLayout.setPlayerType(currentPlayerType, player.mNo, player.mAvatar, player.mCountryCode);

                                    break;
                                }
                                case 1:
                                {
                                    eastPosition.setText(player.mName);
                                    kickEastPosition.setVisibility(((mLocalTableRemoteDonnesLibres.mChefDeTablePlayer == mLocalTablePositionIndex) && (player.mNo != mLocalTablePositionIndex)) ? View.VISIBLE : View.GONE);
                                    eastPositionAvatarLayout.setPlayerType(currentPlayerType, player.mNo, player.mAvatar, player.mCountryCode);

                                    break;
                                }
                                case 2:
                                {
                                    northPosition.setText(player.mName);
                                    kickNorthPosition.setVisibility(((mLocalTableRemoteDonnesLibres.mChefDeTablePlayer == mLocalTablePositionIndex) && (player.mNo != mLocalTablePositionIndex)) ? View.VISIBLE : View.GONE);
                                    northPositionAvatarLayout.setPlayerType(currentPlayerType, player.mNo, player.mAvatar, player.mCountryCode);

                                    break;
                                }
                                case 3:
                                {
                                    westPosition.setText(player.mName);
                                    kickWestPosition.setVisibility(((mLocalTableRemoteDonnesLibres.mChefDeTablePlayer == mLocalTablePositionIndex) && (player.mNo != mLocalTablePositionIndex)) ? View.VISIBLE : View.GONE);
                                    westPositionAvatarLayout.setPlayerType(currentPlayerType, player.mNo, player.mAvatar, player.mCountryCode);

                                    break;
                                }
                            }
                        }
                        else
                        {
                            switch (player.mNo)
                            {
                                case 0:
                                {
                                    southPosition.setText(R.string.jointablefreeposbutton);
                                    kickSouthPosition.setVisibility(View.GONE);
                                    southPositionAvatarLayout.setVisibility(View.GONE);

                                    break;
                                }
                                case 1:
                                {
                                    eastPosition.setText(R.string.jointablefreeposbutton);
                                    kickEastPosition.setVisibility(View.GONE);
                                    eastPositionAvatarLayout.setVisibility(View.GONE);

                                    break;
                                }
                                case 2:
                                {
                                    northPosition.setText(R.string.jointablefreeposbutton);
                                    kickNorthPosition.setVisibility(View.GONE);
                                    northPositionAvatarLayout.setVisibility(View.GONE);

                                    break;
                                }
                                case 3:
                                {
                                    westPosition.setText(R.string.jointablefreeposbutton);
                                    kickWestPosition.setVisibility(View.GONE);
                                    westPositionAvatarLayout.setVisibility(View.GONE);

                                    break;
                                }
                            }
                        }
                    }
                    break;
                // Five players add north-east and north-west seats between east and west.
                case 5:
                    for (GSPlayer player : mLocalTableRemoteDonnesLibres.mPlayers)
                    {
                        if (player.mHuman == true)
                        {
                            currentPlayerType = (player.mHuman == true) ? Player.PlayerType.PLAYERTYPE_HUMAN : Player.PlayerType.PLAYERTYPE_COMPUTER;

                            switch (player.mNo)
                            {
                                case 0:
                                {
                                    southPosition.setText(player.mName);
                                    kickSouthPosition.setVisibility(((mLocalTableRemoteDonnesLibres.mChefDeTablePlayer == mLocalTablePositionIndex) && (player.mNo != mLocalTablePositionIndex)) ? View.VISIBLE : View.GONE);
                                    southPositionAvatarLayout.setPlayerType(currentPlayerType, player.mNo, player.mAvatar, player.mCountryCode);

                                    break;
                                }
                                case 1:
                                {
                                    eastPosition.setText(player.mName);
                                    kickEastPosition.setVisibility(((mLocalTableRemoteDonnesLibres.mChefDeTablePlayer == mLocalTablePositionIndex) && (player.mNo != mLocalTablePositionIndex)) ? View.VISIBLE : View.GONE);
                                    eastPositionAvatarLayout.setPlayerType(currentPlayerType, player.mNo, player.mAvatar, player.mCountryCode);

                                    break;
                                }
                                case 2:
                                {
                                    northEastPosition.setText(player.mName);
                                    kickNorthEastPosition.setVisibility(((mLocalTableRemoteDonnesLibres.mChefDeTablePlayer == mLocalTablePositionIndex) && (player.mNo != mLocalTablePositionIndex)) ? View.VISIBLE : View.GONE);
                                    northEastPositionAvatarLayout.setPlayerType(currentPlayerType, player.mNo, player.mAvatar, player.mCountryCode);

                                    break;
                                }
                                case 3:
                                {
                                    northWestPosition.setText(player.mName);
                                    kickNorthWestPosition.setVisibility(((mLocalTableRemoteDonnesLibres.mChefDeTablePlayer == mLocalTablePositionIndex) && (player.mNo != mLocalTablePositionIndex)) ? View.VISIBLE : View.GONE);
                                    northWestPositionAvatarLayout.setPlayerType(currentPlayerType, player.mNo, player.mAvatar, player.mCountryCode);

                                    break;
                                }
                                case 4:
                                {
                                    westPosition.setText(player.mName);
                                    kickWestPosition.setVisibility(((mLocalTableRemoteDonnesLibres.mChefDeTablePlayer == mLocalTablePositionIndex) && (player.mNo != mLocalTablePositionIndex)) ? View.VISIBLE : View.GONE);
                                    westPositionAvatarLayout.setPlayerType(currentPlayerType, player.mNo, player.mAvatar, player.mCountryCode);

                                    break;
                                }
                            }
                        }
                        else
                        {
                            switch (player.mNo)
                            {
                                case 0:
                                {
                                    southPosition.setText(R.string.jointablefreeposbutton);
                                    kickSouthPosition.setVisibility(View.GONE);
                                    southPositionAvatarLayout.setVisibility(View.GONE);

                                    break;
                                }
                                case 1:
                                {
                                    eastPosition.setText(R.string.jointablefreeposbutton);
                                    kickEastPosition.setVisibility(View.GONE);
                                    eastPositionAvatarLayout.setVisibility(View.GONE);

                                    break;
                                }
                                case 2:
                                {
                                    northEastPosition.setText(R.string.jointablefreeposbutton);
                                    kickNorthEastPosition.setVisibility(View.GONE);
                                    northEastPositionAvatarLayout.setVisibility(View.GONE);

                                    break;
                                }
                                case 3:
                                {
                                    northWestPosition.setText(R.string.jointablefreeposbutton);
                                    kickNorthWestPosition.setVisibility(View.GONE);
                                    northWestPositionAvatarLayout.setVisibility(View.GONE);

                                    break;
                                }
                                case 4:
                                {
                                    westPosition.setText(R.string.jointablefreeposbutton);
                                    kickWestPosition.setVisibility(View.GONE);
                                    westPositionAvatarLayout.setVisibility(View.GONE);

                                    break;
                                }
                            }
                        }
                    }
                    break;
            }
        }
        else
        {
            // With no remote table, the panel is hidden and the button returns to creating a
            // table, always enabled.
            LocalTableLayout localTableLayout = (LocalTableLayout) findViewById(R.id.boardtablesLocalTableLayout);
            localTableLayout.setVisibility(View.GONE);

            Button createTableButton = (Button) findViewById(R.id.boardtablesCreateTableButton);
            createTableButton.setText(R.string.boardtablesnewtablebutton);
            createTableButton.setEnabled(true);
        }

        // Seats and buttons may have changed visibility, and onLayout skips GONE children, so
        // layout is requested to place the remaining children again.
        invalidate();
        requestLayout();
    }

    //--------------------------------------------------------------------------
    private int getCreateTableButtonHeight()
    {
        GlobalVariables gv = GlobalVariables.getInstance();

        // The height is 2% of screen height as padding above and below the text, with a floor of
        // 36dp. Example: 1920 pixels gives 38 padding, text 42 pixels gives 38 * 2 + 42 = 118,
        // above 36dp at density 3 (108), so 118 is used. A small screen with 800 pixels gives 16 *
        // 2 + 30 = 62, below 72 at density 2, so 72 is used.
        int heightPadding = gv.gScreenHeightPixels * 20 / 1000;
        int lowValue = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, this.getResources().getDisplayMetrics());
        int createTableButtonHeight = heightPadding * 2 + (int)((Button) findViewById(R.id.boardtablesCreateTableButton)).getTextSize();
        if (createTableButtonHeight < lowValue)
            return lowValue;
        else
            return createTableButtonHeight;
    }

    //--------------------------------------------------------------------------
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.boardtablesCreateTableButton:
            {
                // The selection sound plays only when sounds are on in the settings and a sound
                // has been loaded.
                if (GameSettings.getInstance(null).mPlaySounds)
                {
                    if (GlobalVariables.getInstance().gSelectedSound != null)
                        GlobalVariables.getInstance().gSelectedSound.start();
                }

                createTableAction();
                break;
            }
            default:
                break;
        }
    }

    //--------------------------------------------------------------------------
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // Places children by id rather than by order; unknown ids and GONE children are skipped,
        // and children only get measured here.
        int count = this.getChildCount();
        int viewWidth = right - left;
        int viewHeight = bottom - top;

        int xPos = viewWidth / 2;
        int yPos = viewHeight / 2;
        int marginWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics());
        int marginHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, this.getResources().getDisplayMetrics());
        int margin4dp = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, this.getResources().getDisplayMetrics());
        // The title band takes the top 10% of the height, e.g. 100 pixels of a 1000 pixel view.
        int titleHeight = viewHeight * 10 / 100;
        // Starts at 0 and is only set in the create button case, so the list view and local panel
        // cases subtract the button height only when the button comes before them in child order.
        int createTableButtonHeight = 0;

        for (int i = 0; i < count; i++)
        {
            View childView = this.getChildAt(i);
            if (childView.getVisibility() == GONE)
                continue;

            int childId = childView.getId();
            switch (childId)
            {
                case R.id.boardtablesBottomView:
                {
                    // The bottom view fills the whole area as a background.
                    childView.measure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
                    childView.layout(0, 0, viewWidth, viewHeight);

                    break;
                }
                case R.id.boardtablesTitle:
                {
                    childView.measure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.AT_MOST),
                                      MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.AT_MOST));

                    int childWidth = childView.getMeasuredWidth();
                    int childHeight = childView.getMeasuredHeight();

                    // The title is centred horizontally and centred vertically in the title band,
                    // shifted down by the 5dp margin, e.g. 100 / 2 + 10 = 60 at density 2.
                    int y = titleHeight/2 + marginHeight;
                    childView.layout(xPos - childWidth/2, y - childHeight/2, xPos + childWidth/2, y + childHeight/2);

                    break;
                }
                case R.id.boardtablesListView:
                {
                    int listViewWidth = viewWidth - (2*marginWidth);
                    // Height left under the title and above the button. Example at density 2 with
                    // a 1000 pixel view and a 118 pixel button: 1000 - 100 - 20 - 118 - 16 = 746;
                    // with no button the 8dp gap is not subtracted.
                    int listViewHeight = viewHeight - titleHeight - (2*marginHeight) - createTableButtonHeight;
                    if (createTableButtonHeight > 0)
                        listViewHeight -= (2 * margin4dp);
                    childView.measure(MeasureSpec.makeMeasureSpec(listViewWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(listViewHeight, MeasureSpec.EXACTLY));

                    int x = marginWidth;
                    int y = marginHeight + titleHeight;
                    childView.layout(x, y, x + listViewWidth, y + listViewHeight);

                    break;
                }

                case R.id.boardtablesCreateTableButton:
                {
                    childView.measure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(getCreateTableButtonHeight(), MeasureSpec.EXACTLY));

                    int childWidth = childView.getMeasuredWidth();
                    // Stored so that later children in the loop can reserve space for the button.
                    createTableButtonHeight = getCreateTableButtonHeight();

                    // The button sits centred, its bottom 4dp plus 5dp above the view's bottom,
                    // e.g. 1000 - 8 - 10 = 982 at density 2, with its top at 982 - 118 = 864.
                    int y = viewHeight  - margin4dp - marginHeight;
                    childView.layout(xPos - childWidth/2 , y - createTableButtonHeight, xPos + childWidth/2, y);

                    break;
                }

                case R.id.boardtablesLocalTableLayout:
                {
                    // The panel is at most 90% of the width and is bottom-aligned just above the
                    // button, e.g. bottom at 1000 - 10 - 16 - 118 = 856, growing upward by its
                    // measured height.
                    int childWidth = viewWidth * 90 / 100;
                    childView.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(viewHeight - titleHeight - (2*marginHeight) - createTableButtonHeight - (margin4dp*2), MeasureSpec.AT_MOST));

                    childWidth = childView.getMeasuredWidth();
                    int childHeight = childView.getMeasuredHeight();

                    int y = viewHeight - marginHeight - (margin4dp*2) - createTableButtonHeight;
                    childView.layout(xPos - childWidth/2, y - childHeight, xPos + childWidth/2, y);

                    break;
                }

                default:
                    break;
            }
        }
    }

    //**************************************************************************
    public class NetworkTablesAdapter extends ArrayAdapter<CellNetworkRoomTable>
    {
        private Context mContext;
        private int mLayoutResourceId;
        private ArrayList<CellNetworkRoomTable> data;

        public NetworkTablesAdapter(Context context, int resource, ArrayList<CellNetworkRoomTable> objects)
        {
            super(context, resource, objects);
            mContext = context;
            mLayoutResourceId = resource;
            // The same list passed to ArrayAdapter; initNetworkTablesTableData refills it through
            // clear and addAll, so getView reads current rows.
            data = objects;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            final CellNetworkRoomTable cell = data.get(position);

            GlobalVariables gv = GlobalVariables.getInstance();

            // Maps the row kind to the holder's type so a recycled view is reused only when it was
            // inflated from the matching layout.
            int type = (cell.mType == RoomTableTitleType) ? 0 : 1;

            View view = null;
            NetworkRoomTableViewHolder holder = null;
            String text1 = null;
            String text2 = null;
            String text3 = null;
            String text4 = null;

            int image = 0;

            // A recycled view of the wrong kind is ignored and a new one inflated, because the
            // title layout lacks the table row's views.
            if (convertView != null && ((NetworkRoomTableViewHolder) convertView.getTag()).type == type)
            {
                view = convertView;
                holder = (NetworkRoomTableViewHolder) view.getTag();
            }
            else
            {
                holder = new NetworkRoomTableViewHolder();
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                if (cell.mType == RoomTableTitleType)
                {
                    // Inflating without a parent yields a view with no parent layout params; the
                    // title holder keeps only textView1 and leaves every other view null.
                    view = inflater.inflate(R.layout.tablesrowtitle, null);
                    holder.textView1 = (TextView) view.findViewById(R.id.listrowTitleTextView);

                    holder.textView2 = null;
                    holder.imageView = null;
                    holder.textView3 = null;
                    holder.textView4 = null;
                    holder.button = null;

                    holder.type = 0;
                }
                else
                {
                    view = inflater.inflate(R.layout.tablesrow, null);
                    holder.textView1 = (TextView) view.findViewById(R.id.listrowNumberTextView);
                    holder.textView2 = (TextView) view.findViewById(R.id.listrowProgressTextView);
                    holder.imageView = (ImageView) view.findViewById(R.id.listrowSignalisation);
                    holder.textView3 = (TextView) view.findViewById(R.id.listrowNameTextView);
                    holder.textView4 = (TextView) view.findViewById(R.id.listrowCommentTextView);
                    holder.button = (Button) view.findViewById(R.id.listrowJoinTableButton);

                    holder.type = 1;
                }

                view.setTag(holder);
            }

            switch (cell.mType)
            {
                case RoomTableTitleType:
                    // The title shows the group's player count through a format string resource
                    // that receives one integer.
                    text1 = String.format(getResources().getString(R.string.boardtables_numofplayerstitle), cell.mNumOfPlayers);

                    break;
                case RoomTableType:
                    text1 = String.format("%d", cell.mNumber);
                    // Progress reads donnes played over donnes in the partie, e.g. 3 of 12 shows
                    // "3/12".
                    text2 = String.format("%d/%d", cell.mNumOfDonnes, cell.mNumOfDonnesInPartie);
                    text3 = new String();
                    // Lists only human players, each name followed by a space, e.g. "A B " for two
                    // humans; an empty string when there are none.
                    for (GSPlayer player : cell.mPlayers)
                    {
                        if (player.mHuman)
                            text3 = text3.concat(player.mName).concat(" ");
                    }
                    // A null or empty comment is replaced by the notablecomment string.
                    text4 = ((cell.mComments == null) || (cell.mComments.length() == 0)) ? mContext.getString(R.string.notablecomment) : cell.mComments;

                    // signalisation icon, not shown for 5 players
                    if (cell.mNumOfPlayers != 5 && cell.mSignalisation != 0)
                    {
                        // No icon for 5-player tables or a value of 0; 1 and 2 pick their
                        // drawables and any other value leaves no icon.
                        switch (cell.mSignalisation)
                        {
                            case 1:
                                image = R.drawable.fft;
                                break;
                            case 2:
                                image = R.drawable.pairimpair;
                                break;
                            default:
                                image = 0;
                                break;
                        }
                    }

                    break;
                default:
                    break;
            }

            // Button padding is 1.4% of screen height vertically and 1.4% of screen width
            // horizontally, e.g. 27 and 15 pixels on 1080 x 1920.
            int buttonsVerticalMargin = gv.gScreenHeightPixels * 14 / 1000;
            int buttonsHorizontalMargin = gv.gScreenWidthPixels * 14 / 1000;

            // Every present text view is written, with empty text when the row has nothing for it,
            // so a recycled row never keeps text from an earlier table.
            if (holder.textView1 != null)
            {
                if (text1 != null)
                    holder.textView1.setText(text1);
                else
                    holder.textView1.setText("");
                holder.textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
            }

            if (holder.textView2 != null)
            {
                if (text2 != null)
                    holder.textView2.setText(text2);
                else
                    holder.textView2.setText("");
                holder.textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
            }

            if (holder.textView3 != null)
            {
                if (text3 != null)
                    holder.textView3.setText(text3);
                else
                    holder.textView3.setText("");
                holder.textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
            }

            if (holder.textView4 != null)
            {
                if (text4 != null)
                    holder.textView4.setText(text4);
                else
                    holder.textView4.setText("");
                holder.textView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
            }

            if (holder.imageView != null)
            {
                // Resource 0 leaves the image view with no drawable, clearing any icon from a
                // reused row.
                if (image != 0)
                    holder.imageView.setImageResource(image);
                else
                    holder.imageView.setImageResource(0);
            }

            if (holder.button != null)
            {
                // Stores the table's unique id as the button's tag, tying the join button to its
                // table, and applies the enabled state computed when the rows were built.
                holder.button.setTag(cell.mUniqueId);
                holder.button.setEnabled(cell.mPlayButtonEnabled);
                holder.button.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                holder.button.setPadding(buttonsHorizontalMargin, buttonsVerticalMargin, buttonsHorizontalMargin, buttonsVerticalMargin);
            }

            return view;
        }
    }
}
