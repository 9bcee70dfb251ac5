/*
 * Shows the players of a network game room as a sorted, mode-dependent table, together with a
 * short chat history, a title, a chat button and a scrolling ticker, all inflated into one custom
 * ViewGroup. The owner hands over the room's player list with setRoomLists, calls initGame to pick
 * the title and list header for the current game mode, then calls updateRoomPlayersList whenever
 * the list changes; that sorts the shared list in place, finds the local player's row, binds or
 * refreshes the adapter and scrolls that row into view. Chat lines arrive through
 * displayRoomPlayersChatMessage, are kept in a bounded array and shown through a second adapter.
 * stopGame drops both adapters so the next update rebuilds them, and onLayout places every child
 * by id using fractions of the view's size.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvemex.android.jeudetarot.CircleProgress.DonutProgress;
import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.HtmlTextView.HtmlTextView;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSRoomPlayer;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Custom ViewGroup that positions its inflated children itself in onLayout, picking each child by
 * id, and acts as its own click listener for the chat button.
 */
@SuppressWarnings({"deprecation", "UnusedParameters"})
public class BoardRoomPlayersLayout extends ViewGroup implements View.OnClickListener
{
    // Context from the constructor, used later to build adapters and inflate the list header; set
    // once in init.
    private Context mContext;
    // Drawer asked to open the chat entry screen; until setBoardDrawer is called the chat button
    // only plays its sound.
    private BoardDrawerLayout mBoardDrawerLayout = null;

    // Players list
    private ArrayList<GSRoomPlayer> mRoomPlayersList = null;

    // Chat array
    private ArrayList<ChatMessage> mRoomChatArray = null;

    // Adapters
    private NetworkRoomPlayersAdapter mNetworkRoomPlayersAdapter = null;
    // Created lazily on the first chat message and cleared to null by stopGame, so the next
    // message binds a fresh adapter to the chat ListView.
    private RoomChatMessagesAdapter mRoomChatMessagesAdapter = null;

    // Header currently attached to the players ListView; kept so the next initGame can remove it
    // before adding the one for the new mode.
    private View mRoomPlayersListHeaderView = null;
    // Index in the sorted players list of the row whose player has mLocal set, or -1 until such a
    // row has been found; used to scroll that row into view.
    private int mSelectedRow = -1;

    // Both constructors end in init, so the child layout is inflated and sized whether the view is
    // built in code or from XML.
    public BoardRoomPlayersLayout(Context context)
    {
        super(context);
        init(context);
    }

    public BoardRoomPlayersLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    //=======================
    // MANAGING THE DRAWER
    //=======================

    public void setBoardDrawer(BoardDrawerLayout boardDrawerLayout)
    {
        // Stored reference only; no call is made on the drawer until the chat button is pressed.
        mBoardDrawerLayout = boardDrawerLayout;
    }

    //=============================
    // MANAGING PLAYERS LIST TABLE
    //=============================

    public void setRoomLists(ArrayList<GSRoomPlayer> roomPlayersArrayList)
    {
        // Keeps the caller's list itself, not a copy: later sorting reorders it for the caller
        // too, and stopGame's adapter clear empties it.
        mRoomPlayersList = roomPlayersArrayList;
    }

    // Sets up the title, chat button and players list header for the game mode read from the
    // global game manager; call it before the first updateRoomPlayersList of a game so the header
    // matches the row layout chosen there.
    public void initGame(@SuppressWarnings("UnusedParameters") int selectedPlayer)
    {
        GlobalVariables gv = GlobalVariables.getInstance();

        TextView textView = ((TextView) findViewById(R.id.boardroomplayersTitle));
        // Each game mode value selects one title string resource; several modes share the same
        // label, and any value not listed falls back to the default label.
        switch (gv.gGameManager.getGameMode())
        {
            case 1:
            {
                textView.setText(getResources().getString(R.string.boardroomplayersduplicatelabel));
                break;
            }
            case 2:
            case 3:
            case 4:
            case 11:
            {
                textView.setText(getResources().getString(R.string.boardroomplayerslelibrelabel));
                break;
            }
            case 5:
            {
                textView.setText(getResources().getString(R.string.boardroomplayerslesimultanelabel));
                break;
            }
            case 6:
            {
                textView.setText(getResources().getString(R.string.boardroomplayersledifferelabel));
                break;
            }
            case 7:
            {
                textView.setText(getResources().getString(R.string.boardroomplayersledifferemarathonlabel));
                break;
            }
            case 10:
            {
                textView.setText(getResources().getString(R.string.boardroomplayerslefaceafacelabel));
                break;
            }
            case 12:
            {
                textView.setText(getResources().getString(R.string.boardroomplayerslejournalierlabel));
                break;
            }
            default:
            {
                textView.setText(getResources().getString(R.string.boardroomplayerslibrelabel));
                break;
            }
        }

        // Chat
        ImageButton imageButton = ((ImageButton) findViewById(R.id.boardroomplayersChatButton));
        // The chat button is disabled only in mode 12; in every other mode it stays clickable.
        imageButton.setEnabled(gv.gGameManager.getGameMode() != 12);

        // The header layout chosen here follows the same mode grouping as the row layout in
        // initNetworkRoomPlayersTableData (5, 6 and 7 together, 12, everything else), so header
        // columns line up with row columns.
        int layoutResId = R.layout.roomplayerslibreheader;
        switch (gv.gGameManager.getGameMode())
        {
            case 5:
            {
                layoutResId = R.layout.roomplayerssimultaneheader;
                break;
            }
            case 6:
            case 7:
            {
                layoutResId = R.layout.roomplayersdiffereheader;
                break;
            }
            case 12:
            {
                layoutResId = R.layout.roomplayerslejournalierheader;
                break;
            }
            default:
            {
                break;
            }
        }
        ListView listView = ((ListView) findViewById(R.id.boardroomplayersListView));
        // Removing the previous header first keeps repeated initGame calls from stacking one
        // header per call above the list.
        if (mRoomPlayersListHeaderView != null)
        {
            listView.removeHeaderView(mRoomPlayersListHeaderView);
            mRoomPlayersListHeaderView = null;
        }
        // Inflated with no parent, so the header's root layout parameters are not applied from a
        // parent; the ListView then wraps it as a header row.
        mRoomPlayersListHeaderView = View.inflate(mContext, layoutResId, null);
        listView.addHeaderView(mRoomPlayersListHeaderView);

        // Header labels get the normal text size while row cells use the medium size; each mode
        // only touches the TextViews its header layout contains.
        switch (gv.gGameManager.getGameMode())
        {
            case 5:
            {
                TextView headerTextView = (TextView) mRoomPlayersListHeaderView.findViewById(R.id.listrowNameTextView);
                headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                headerTextView = (TextView) mRoomPlayersListHeaderView.findViewById(R.id.listrowBotRatioMovingAverageTextView);
                headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                headerTextView = (TextView) mRoomPlayersListHeaderView.findViewById(R.id.listrowDuplicateDonneRangTextView);
                headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                headerTextView = (TextView) mRoomPlayersListHeaderView.findViewById(R.id.listrowDuplicateDonneScoreTextView);
                headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                headerTextView = (TextView) mRoomPlayersListHeaderView.findViewById(R.id.listrowDuplicatePointsTextView);
                headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                headerTextView = (TextView) mRoomPlayersListHeaderView.findViewById(R.id.listrowDuplicateRangTextView);
                headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                break;
            }
            case 6:
            case 7:
            {
                TextView headerTextView = (TextView) mRoomPlayersListHeaderView.findViewById(R.id.listrowNameTextView);
                headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                headerTextView = (TextView) mRoomPlayersListHeaderView.findViewById(R.id.listrowRanksTextView);
                headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                headerTextView = (TextView) mRoomPlayersListHeaderView.findViewById(R.id.listrowPointsTextView);
                headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                headerTextView = (TextView) mRoomPlayersListHeaderView.findViewById(R.id.listrowNumDonnesTextView);
                headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                break;
            }
            case 12:
            {
                TextView headerTextView = (TextView) mRoomPlayersListHeaderView.findViewById(R.id.listrowRankTextView);
                headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                headerTextView = (TextView) mRoomPlayersListHeaderView.findViewById(R.id.listrowNameTextView);
                headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                headerTextView = (TextView) mRoomPlayersListHeaderView.findViewById(R.id.listrowScoreTextView);
                headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                headerTextView = (TextView) mRoomPlayersListHeaderView.findViewById(R.id.listrowPointsTextView);
                headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                headerTextView = (TextView) mRoomPlayersListHeaderView.findViewById(R.id.listrowPercentTextView);
                headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                break;
            }
            default:
            {
                TextView headerTextView = (TextView) mRoomPlayersListHeaderView.findViewById(R.id.listrowNameTextView);
                headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                break;
            }
        }
    }

    // Detaches the data from both lists and nulls both adapters, so the following update or chat
    // message takes the creation branch and sets a new adapter on its ListView.
    public void stopGame()
    {
        ListView roomPlayersListView = (ListView) findViewById(R.id.boardroomplayersListView);
        if (mNetworkRoomPlayersAdapter != null)
        {
            // Invalidating before clear lets the ListView drop its rows first; ArrayAdapter.clear
            // then empties the backing list, which is the same list given to setRoomLists.
            mNetworkRoomPlayersAdapter.notifyDataSetInvalidated();
            mNetworkRoomPlayersAdapter.clear();
            mNetworkRoomPlayersAdapter = null;
        }

        ListView roomMessageChatListView = (ListView) findViewById(R.id.boardroomplayersChatListView);
        if (mRoomChatMessagesAdapter != null)
        {
            // The chat array is not cleared here, so messages already received reappear once a new
            // chat adapter is bound.
            mRoomChatMessagesAdapter.notifyDataSetInvalidated();
            mRoomChatMessagesAdapter = null;
        }
    }

    // Called from onClick after the click sound; forwards to the drawer when one is set and
    // otherwise does nothing.
    public void chatAction(@SuppressWarnings("UnusedParameters") View unused)
    {
        if (mBoardDrawerLayout != null)
        {
            mBoardDrawerLayout.onShowChatMessageLayout();
        }
    }

    public void deselectPage()
    {
    }

    // Public entry for refreshing the players table; scrollUp true forces a brand-new adapter
    // instead of just notifying the current one.
    public void updateRoomPlayersList(boolean scrollUp)
    {
        initNetworkRoomPlayersTableData(scrollUp);
    }

    // Hides the ticker with GONE so onLayout skips it and the players list takes the freed height.
    public void hideRoomPlayersScrollingTicker()
    {
        TextView textView = ((TextView) findViewById(R.id.boardroomplayersScrollingTicker));
        int currentVisibility = textView.getVisibility();
        textView.setVisibility(View.GONE);
        // Invalidate and relayout are requested only when the visibility actually changed, so
        // repeated hide calls cost nothing.
        if (currentVisibility != View.GONE)
        {
            invalidate();
            requestLayout();
        }
    }

    // A null ticker hides the strip; any other string, empty included, is shown and the ticker
    // made visible.
    public void setRoomPlayersScrollingTickerText(String ticker)
    {
        if (ticker != null)
        {
            TextView textView = ((TextView) findViewById(R.id.boardroomplayersScrollingTicker));
            textView.setText(ticker);
            int currentVisibility = textView.getVisibility();
            textView.setVisibility(View.VISIBLE);
            // Compares the visibility read before the change; the redraw and relayout are
            // requested only when the ticker was not GONE beforehand.
            if (currentVisibility != View.GONE)
            {
                invalidate();
                requestLayout();
            }
        }
        else
        {
            hideRoomPlayersScrollingTicker();
        }
    }

    // Messages without a username are dropped silently; the local and censored flags are stored in
    // the ChatMessage but the chat row shown here reads only the message text.
    public void displayRoomPlayersChatMessage(String username, String message, boolean local, boolean censored)
    {
        if (username == null)
        {
            return;
        }

        // Drops the oldest message once the array holds more than 30: with 31 stored, one is
        // removed and the new one added, so the history settles at 31 entries.
        if (mRoomChatArray.size() > 30)
        {
            mRoomChatArray.remove(0);
        }
        ChatMessage spcm = new ChatMessage(username, message, local, censored);
        mRoomChatArray.add(spcm);
        // Creates the chat adapter on the first message and only notifies it afterwards, so the
        // selection call that follows always has an adapter.
        initRoomChatMessagesTableData(false);
        ListView chatListView = (ListView) findViewById(R.id.boardroomplayersChatListView);
        // Selecting the last position scrolls the chat list so the newest message is in view.
        chatListView.setSelection(mRoomChatMessagesAdapter.getCount() - 1);
    }

    // Runs once from each constructor: inflates the child layout into this view, sizes texts from
    // the global settings, wires the chat button and prepares an empty chat array.
    private void init(Context context)
    {
        mContext = context;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes the layout's views direct or nested children of
        // this ViewGroup, which is what findViewById and onLayout rely on.
        layoutInflater.inflate(R.layout.boardroomplayers, this, true);

        GlobalVariables gv = GlobalVariables.getInstance();

        int screenWidth = gv.gScreenWidthPixels;
        int screenHeight = gv.gScreenHeightPixels;
        // Padding is 1.4 percent of the screen size per axis; a 1080 by 1920 screen gives 15 px
        // horizontally and 26 px vertically, applied inside both list views.
        int paddingH = (screenWidth * 14) / 1000;
        int paddingV = (screenHeight * 14) / 1000;

        TextView textView = ((TextView) findViewById(R.id.boardroomplayersTitle));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gBigTextSize);

        // Chat
        ImageButton imageButton = ((ImageButton) findViewById(R.id.boardroomplayersChatButton));
        imageButton.setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.boardroomplayersChatListView);
        listView.setPadding(paddingH, paddingV, paddingH, paddingV);

        textView = ((TextView) findViewById(R.id.boardroomplayersScrollingTicker));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
        // A TextView must be selected for an Android marquee scroll to run; this keeps the ticker
        // animating without focus.
        textView.setSelected(true);

        listView = (ListView) findViewById(R.id.boardroomplayersListView);
        listView.setPadding(paddingH, paddingV, paddingH, paddingV);

        // Created here so displayRoomPlayersChatMessage never sees a null array; 30 is only the
        // initial capacity, not a limit.
        mRoomChatArray = new ArrayList<ChatMessage>(30);
    }

    // Does nothing until setRoomLists has supplied a list; otherwise sorts it for the current
    // mode, records the local player's row, binds or refreshes the adapter and schedules a scroll
    // to that row when it is off screen.
    private void initNetworkRoomPlayersTableData(boolean scrollUp)
    {
        if (mRoomPlayersList != null)
        {
            if (mRoomPlayersList.size() > 0)
            {
                // The sort is in place and runs before binding, so the adapter, which reads the
                // same list by position, always shows the sorted order.
                Collections.sort(mRoomPlayersList, new Comparator<GSRoomPlayer>()
                {
                    public int compare(GSRoomPlayer one, GSRoomPlayer other)
                    {
                        int returnValue = 0;

                        GlobalVariables gv = GlobalVariables.getInstance();

                        switch (gv.gGameManager.getGameMode())
                        {
                            case 5:
                            {
                                // Mode 5 orders by mDuplicateRang: players with a positive rank
                                // come first in ascending rank, ties broken by name ignoring case;
                                // players without a positive rank follow in name order. Ranks B=2,
                                // A=0, C=1 sort as C, B, A.
                                if ((other.mDuplicateRang > 0) || (one.mDuplicateRang > 0))
                                {
                                    if ((other.mDuplicateRang <= 0))
                                    {
                                        // Only the sign matters to the sort, so the 9999 values
                                        // just put a ranked player ahead of an unranked one; the
                                        // rank difference in the other branch is a small int and
                                        // cannot overflow in practice.
                                        returnValue = -9999;
                                    }
                                    else if (one.mDuplicateRang <= 0)
                                    {
                                        returnValue = 9999;
                                    }
                                    else
                                    {
                                        returnValue = one.mDuplicateRang - other.mDuplicateRang;
                                        if (returnValue == 0)
                                        {
                                            returnValue = one.mName.compareToIgnoreCase(other.mName);
                                        }
                                    }
                                }
                                else
                                {
                                    returnValue = one.mName.compareToIgnoreCase(other.mName);
                                }
                                break;
                            }
                            // Mode 12 uses the same rule as mode 5 but keyed on
                            // mDuplicateDonneRang instead of mDuplicateRang.
                            case 12:
                            {
                                if ((other.mDuplicateDonneRang > 0) || (one.mDuplicateDonneRang > 0))
                                {
                                    if ((other.mDuplicateDonneRang <= 0))
                                    {
                                        returnValue = -9999;
                                    }
                                    else if (one.mDuplicateDonneRang <= 0)
                                    {
                                        returnValue = 9999;
                                    }
                                    else
                                    {
                                        returnValue = one.mDuplicateDonneRang - other.mDuplicateDonneRang;
                                        if (returnValue == 0)
                                        {
                                            returnValue = one.mName.compareToIgnoreCase(other.mName);
                                        }
                                    }
                                }
                                else
                                {
                                    returnValue = one.mName.compareToIgnoreCase(other.mName);
                                }
                                break;
                            }
                            // All other modes list players alphabetically by name, case ignored,
                            // so "alice" and "Alice" compare equal and keep their relative order.
                            default:
                            {
                                returnValue = one.mName.compareToIgnoreCase(other.mName);
                                break;
                            }
                        }

                        return returnValue;
                    }
                });
                // Scans the whole list after sorting, so if several players were flagged local the
                // last one wins; the index is only updated when a local player is found.
                int numPlayers = mRoomPlayersList.size();
                for (int i = 0; i < numPlayers; i++)
                {
                    if (mRoomPlayersList.get(i).mLocal)
                    {
                        mSelectedRow = i;
                    }
                }
            }

            GlobalVariables gv = GlobalVariables.getInstance();

            // Row layout per mode, matching the header chosen in initGame; each mode's getView
            // branch fills only the views that its row layout contains.
            int layoutResourceId = R.layout.roomplayerslibrerow;
            switch (gv.gGameManager.getGameMode())
            {
                case 5:
                {
                    layoutResourceId = R.layout.roomplayerssimultanerow;
                    break;
                }
                case 6:
                case 7:
                {
                    layoutResourceId = R.layout.roomplayersdiffererow;
                    break;
                }
                case 12:
                {
                    layoutResourceId = R.layout.roomplayerslejournalierrow;
                    break;
                }
                default:
                {
                    break;
                }
            }

            // A new adapter is built on first use or when scrollUp is requested; setAdapter on a
            // ListView resets its scroll position to the top, which is why that path is taken for
            // scrollUp.
            if ((mNetworkRoomPlayersAdapter == null) || (scrollUp))
            {
                mNetworkRoomPlayersAdapter = new NetworkRoomPlayersAdapter(mContext, layoutResourceId, mRoomPlayersList);

                ListView listView = (ListView) findViewById(R.id.boardroomplayersListView);
                listView.setAdapter(mNetworkRoomPlayersAdapter);
                if (scrollUp)
                {
                    mNetworkRoomPlayersAdapter.notifyDataSetChanged();
                }
                // invalidateViews forces every visible row to be rebuilt so recycled rows from the
                // previous adapter are not shown with stale contents.
                listView.invalidateViews();
            }
            else
            {
                mNetworkRoomPlayersAdapter.notifyDataSetChanged();
            }
            // Only scrolls when the local row index is inside the list and currently outside the
            // visible range; first and last visible positions count the header row too.
            if ((mSelectedRow >= 0) && (mSelectedRow < mRoomPlayersList.size()))
            {
                final ListView listView = ((ListView) findViewById(R.id.boardroomplayersListView));
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                int lastVisiblePosition = listView.getLastVisiblePosition();
                if ((firstVisiblePosition > mSelectedRow) || (lastVisiblePosition < mSelectedRow))
                {
                    final int listViewHeight = listView.getHeight();
                    // A no-argument Handler binds to the looper of the calling thread, so this
                    // method has to run on the UI thread for the posted scroll to reach the
                    // ListView.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                // Runs 100 ms later so the list has laid out its new data; it
                                // places the row a third of the list height from the top over 500
                                // ms, using the height measured when the scroll was posted, and
                                // any exception from the scroll is caught and dropped.
                                listView.smoothScrollToPositionFromTop(mSelectedRow,listViewHeight/3,500);
                            }
                            catch (Exception e)
                            {
                            }
                        }
                    }, 100);
                }
            }
        }
    }

    // Same create-or-notify pattern as the players table, always backed by mRoomChatArray and the
    // single chat row layout.
    private void initRoomChatMessagesTableData(boolean scrollUp)
    {
        if ((mRoomChatMessagesAdapter == null) || (scrollUp))
        {
            mRoomChatMessagesAdapter = new RoomChatMessagesAdapter(mContext, R.layout.roomplayerschatrow, mRoomChatArray);

            ListView listView = ((ListView) findViewById(R.id.boardroomplayersChatListView));
            listView.setAdapter(mRoomChatMessagesAdapter);
            if (scrollUp)
            {
                mRoomChatMessagesAdapter.notifyDataSetChanged();
            }
            listView.invalidateViews();
        }
        else
        {
            mRoomChatMessagesAdapter.notifyDataSetChanged();
        }
    }

    //===============================
    // BUTTONS CLICK PROCESSES
    //===============================

    @Override
    public void onClick(View view)
    {
        // The chat button is the only view registered with this listener, so other ids fall
        // through to the empty default.
        switch (view.getId())
        {
            case R.id.boardroomplayersChatButton:
            {
                // Plays the shared selection sound when sounds are enabled in the settings and a
                // sound object exists, then opens the chat through chatAction.
                GameSettings gameSettings = GameSettings.getInstance(null);
                if (gameSettings.mPlaySounds)
                {
                    GlobalVariables gv = GlobalVariables.getInstance();
                    if (gv.gSelectedSound != null)
                    {
                        gv.gSelectedSound.start();
                    }
                }

                chatAction(view);
                break;
            }
            default:
            {
                break;
            }
        }
    }

    // Measures and places every visible child by id; the chat list and players list depend on
    // values set by earlier children, so the chat button must precede the chat list and the ticker
    // must precede the players list in child order, otherwise cbWidth and scoreHeight are still 0
    // when used.
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        final int count = getChildCount();

        // Fixed paddings of 16 dp and 5 dp converted to pixels; at a density of 3 they are 48 px
        // and 15 px.
        int paddingH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        int paddingV = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

        int cbWidth = 0;
        int scoreHeight = 0;

        int width = right - left;
        int height = bottom - top;
        int centerX = width / 2;
        int centerY;

        // Ten percent of the view height, used as the top band: with height 1000 it is 100, the
        // title is centred at paddingV + 50 and the chat list starts at y 100.
        int margins10Percent = (height * 10) / 100;

        int chatButtonWidth = 0;

        for (int i = 0; i < count; i++)
        {
            final View child = getChildAt(i);
            // GONE children are skipped entirely; a hidden ticker leaves scoreHeight at 0, so the
            // players list extends down to the bottom padding.
            if (child.getVisibility() != GONE)
            {
                int viewWidth = 0;
                int viewHeight = 0;

                int id = child.getId();

                switch (id)
                {
                    // Background view covers the whole area of this ViewGroup.
                    case R.id.boardroomplayersBottomView:
                    {
                        viewWidth = width;
                        viewHeight = height;

                        child.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.EXACTLY));

                        child.layout(0, 0, viewWidth, viewHeight);
                        break;
                    }
                    // Title is measured to wrap its text within the view and centred horizontally
                    // on a point half a band below the top padding.
                    case R.id.boardroomplayersTitle:
                    {
                        child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                                      View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                        viewWidth = child.getMeasuredWidth();
                        viewHeight = child.getMeasuredHeight();

                        int titleTop = paddingV + (margins10Percent / 2);
                        centerX = width / 2;

                        child.layout(centerX - (viewWidth / 2), titleTop - (viewHeight / 2),
                                     centerX + (viewWidth / 2), titleTop + (viewHeight / 2));
                        break;
                    }
                    // Button size comes from a table indexed against 8 percent of the screen
                    // height; width and height use equal tables so the button is square.
                    case R.id.boardroomplayersChatButton:
                    {
                        int availableHeight = ((GlobalVariables.getInstance().gScreenHeightPixels * 8) / 100);
                        int[] chatButtonSizes = {32, 64, 96, 128, 192};
                        int[] chatButtonImageSizes = {32, 64, 96, 128, 192};
                        int minimumSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
                        int sizeIndex = Utilities.closestValueIndex(availableHeight, 5, chatButtonSizes);
                        // If the chosen size is below 40 dp the next larger entry is used, once,
                        // unless already at the largest; with 40 dp = 120 px and a choice of 96,
                        // the button becomes 128 px.
                        if (((chatButtonSizes[sizeIndex] < minimumSize) && (sizeIndex < 4)))
                        {
                            sizeIndex++;
                        }

                        chatButtonWidth = chatButtonSizes[sizeIndex];
                        int imageButtonWidth = chatButtonImageSizes[sizeIndex];
                        viewWidth = chatButtonWidth;
                        viewHeight = imageButtonWidth;

                        child.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.EXACTLY));
                        // Button's right edge sits paddingV + paddingH from the right side and its
                        // centre at 25 percent of the height, so with height 1000 it is centred at
                        // y 250.
                        centerX = width - paddingV - paddingH;
                        centerY = (height * 25) / 100;

                        child.layout(centerX - viewWidth,
                                centerY - (imageButtonWidth / 2),
                                centerX,
                                centerY + (imageButtonWidth / 2));

                        cbWidth = chatButtonWidth;
                        break;
                    }
                    case R.id.boardroomplayersChatListView:
                    {
                        // Chat list fills the width left of the chat button: width minus both side
                        // paddings on each side, the button width and one more paddingV gap; with
                        // width 1080, padding 48 and 15, and a 128 button, it is 1080 - 30 - 96 -
                        // 128 - 15 = 811.
                        int cmWidth = width - (2 * paddingV) - (2 * paddingH) - cbWidth - paddingV;
                        // Chat list spans from the 10 percent line down to half the view height;
                        // with height 1000 it is 400 tall, centred at 300, covering y 100 to 500.
                        int cmHeight = ((height * 50) / 100) - margins10Percent;
                        centerY = margins10Percent + (cmHeight / 2);
                        viewWidth = cmWidth;
                        viewHeight = cmHeight;

                        child.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.EXACTLY));
                        child.layout(paddingH + paddingV, centerY - (viewHeight / 2),
                                paddingH + paddingV + viewWidth, centerY + (viewHeight / 2));
                        break;
                    }
                    // Ticker takes the full width inside the horizontal paddings and only the
                    // height its text needs, with its bottom paddingV above the view's bottom.
                    case R.id.boardroomplayersScrollingTicker:
                    {
                        viewWidth = width - (2 * paddingH);
                        int ticker_height = height;
                        child.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(ticker_height, View.MeasureSpec.AT_MOST));
                        viewHeight = child.getMeasuredHeight();
                        int tickerBottom = height - paddingV;

                        child.layout(paddingH, tickerBottom - viewHeight,
                                paddingH + viewWidth, tickerBottom);
                        // The ticker's measured height is stored so the players list, laid out
                        // after it, can end just above it.
                        scoreHeight = viewHeight;
                        break;
                    }
                    case R.id.boardroomplayersListView:
                    {
                        int prWidth = width - paddingH - paddingV;
                        // Players list is 49 percent of the height minus the ticker: with height
                        // 1000 and a 60 px ticker it is 430 tall, its bottom at 1000 - 15 - 60 =
                        // 925.
                        int prHeight = ((height * 49) / 100) - scoreHeight;

                        viewWidth = prWidth;
                        viewHeight = prHeight;
                        // The players list sits just above the scrolling ticker
                        int listBottom = height - paddingV - scoreHeight;
                        child.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.EXACTLY));

                        child.layout(paddingH, listBottom - viewHeight,
                                paddingH + viewWidth, listBottom);
                        break;
                    }
                    default:
                    {
                        break;
                    }
                }
            }
        }
    }

    //==============================
    // NETWORK ROOM PLAYERS ADAPTER
    //==============================

    public class NetworkRoomPlayersAdapter extends ArrayAdapter<GSRoomPlayer>
    {
        private Context mContext;
        private int mLayoutResourceId;
        private ArrayList<GSRoomPlayer> data;

        /**
         * Keeps the same list reference that ArrayAdapter holds, so getView reads the list as
         * currently sorted and stopGame's clear affects both.
         */
        public NetworkRoomPlayersAdapter(Context context, int layoutResourceId, ArrayList<GSRoomPlayer> data)
        {
            super(context, layoutResourceId, data);

            mContext = context;
            mLayoutResourceId = layoutResourceId;
            this.data = data;
        }

        /**
         * Binds one player row for the current game mode; views missing from the inflated layout
         * are skipped by the null checks, so a mode can share code with layouts that lack some
         * columns.
         */
        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView;
            // Reuses the recycled row when the ListView provides one; every branch that colours a
            // row also sets the background in the other case, so a recycled highlighted row is
            // reset.
            if(view == null)
            {
                LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(mLayoutResourceId, null);
            }
            GlobalVariables gv = GlobalVariables.getInstance();

            GSRoomPlayer roomPlayer = data.get(position);
            GradientDrawable defaultboxDrawable = null;
            // Dark grey text by default; highlighted rows switch it to white so text stays
            // readable on the green background.
            int defaultColorText = Color.rgb(32,32,32);
            switch (gv.gGameManager.getGameMode())
            {
                // Mode 11 uses the default row layout but hides the avatar and shows only the
                // plain name.
                case 11:
                {
                    AvatarLayout avatarLayout = (AvatarLayout) view.findViewById(R.id.listrowAvatarLayout);
                    if (avatarLayout != null)
                    {
                        avatarLayout.setVisibility(View.GONE);
                    }

                    TextView textView = ((TextView) view.findViewById(R.id.listrowNameTextView));
                    if (textView != null)
                    {
                        String name = roomPlayer.mName;
                        textView.setText(name);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
                        textView.setTextColor(defaultColorText);
                    }
                    break;
                }
                case 12:
                {
                    // Background
                    if ((roomPlayer.mLocal) || (!roomPlayer.mHuman))
                    {
                        defaultboxDrawable = new GradientDrawable();
                        defaultboxDrawable.setCornerRadius(gv.gButtonCornerRadius);
                        defaultboxDrawable.setColor(Color.rgb(58, 158, 73));
                        view.setBackground(defaultboxDrawable);
                        defaultColorText = Color.WHITE;
                    }
                    else
                    {
                        view.setBackground(defaultboxDrawable);
                    }

                    TextView textView = ((TextView) view.findViewById(R.id.listrowRankTextView));
                    if (textView != null)
                    {
                        textView.setText(String.format("%d", roomPlayer.mDuplicateDonneRang));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
                        textView.setTextColor(defaultColorText);
                    }

                    textView = ((TextView) view.findViewById(R.id.listrowNameTextView));
                    if (textView != null)
                    {
                        String name = roomPlayer.mName;
                        textView.setText(name);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
                        textView.setTextColor(defaultColorText);
                    }

                    textView = ((TextView) view.findViewById(R.id.listrowScoreTextView));
                    if (textView != null)
                    {
                        textView.setText(roomPlayer.mDuplicateDonneScore);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
                        textView.setTextColor(defaultColorText);
                    }

                    textView = ((TextView) view.findViewById(R.id.listrowPointsTextView));
                    if (textView != null)
                    {
                        textView.setText(String.format("%d", roomPlayer.mDuplicatePoints));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
                        textView.setTextColor(defaultColorText);
                    }

                    textView = ((TextView) view.findViewById(R.id.listrowPercentTextView));
                    if (textView != null)
                    {
                        // A negative percentage is shown as an empty cell rather than a number.
                        if (roomPlayer.mDuplicateDonnePercent >= 0)
                        {
                            textView.setText(String.format("%d", roomPlayer.mDuplicateDonnePercent));
                        }
                        else
                        {
                            textView.setText("");
                        }
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
                        textView.setTextColor(defaultColorText);
                    }
                    break;
                }
                case 6:
                case 7:
                {
                    // Background
                    if ((roomPlayer.mLocal) || (!roomPlayer.mHuman))
                    {
                        defaultboxDrawable = new GradientDrawable();
                        defaultboxDrawable.setCornerRadius(gv.gButtonCornerRadius);
                        defaultboxDrawable.setColor(Color.rgb(58, 158, 73));
                        view.setBackground(defaultboxDrawable);
                        defaultColorText = Color.WHITE;
                    }
                    else
                    {
                        view.setBackground(defaultboxDrawable);
                    }

                    ImageView imageView = ((ImageView) view.findViewById(R.id.listrowRankingColor));
                    if (imageView != null)
                    {
                        // A row with mUniqueId -1 never shows a ranking colour; otherwise colours
                        // 1 to 8 pick a drawable and any other value leaves the marker
                        // transparent.
                        if (roomPlayer.mUniqueId != -1)
                        {
                            switch (roomPlayer.mRankingsColor)
                            {
                                case 1:
                                {
                                    imageView.setBackgroundResource(R.drawable.rankingcolor1);
                                    break;
                                }
                                case 2:
                                {
                                    imageView.setBackgroundResource(R.drawable.rankingcolor2);
                                    break;
                                }
                                case 3:
                                {
                                    imageView.setBackgroundResource(R.drawable.rankingcolor3);
                                    break;
                                }
                                case 4:
                                {
                                    imageView.setBackgroundResource(R.drawable.rankingcolor4);
                                    break;
                                }
                                case 5:
                                {
                                    imageView.setBackgroundResource(R.drawable.rankingcolor5);
                                    break;
                                }
                                case 6:
                                {
                                    imageView.setBackgroundResource(R.drawable.rankingcolor6);
                                    break;
                                }
                                case 7:
                                {
                                    imageView.setBackgroundResource(R.drawable.rankingcolor7);
                                    break;
                                }
                                case 8:
                                {
                                    imageView.setBackgroundResource(R.drawable.rankingcolor8);
                                    break;
                                }
                                default:
                                {
                                    imageView.setBackgroundColor(Color.TRANSPARENT);
                                    break;
                                }
                            }
                        }
                        else
                        {
                            imageView.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }

                    TextView textView = ((TextView) view.findViewById(R.id.listrowNameTextView));
                    if (textView != null)
                    {
                        String name = roomPlayer.mName;
                        textView.setText(name);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
                        textView.setTextColor(defaultColorText);
                    }

                    textView = ((TextView) view.findViewById(R.id.listrowRanksTextView));
                    if (textView != null)
                    {
                        // Shows both ranks as "first / second", using "-" for any rank that is not
                        // positive; ranks 3 and 0 give "3 / -".
                        if ((roomPlayer.mDuplicateRang > 0)&&(roomPlayer.mDuplicateRang2 > 0))
                        {
                            textView.setText((String.format("%d / %d", roomPlayer.mDuplicateRang, roomPlayer.mDuplicateRang2)));
                        }
                        else if (roomPlayer.mDuplicateRang > 0)
                        {
                            textView.setText((String.format("%d / -", roomPlayer.mDuplicateRang)));
                        }
                        else if (roomPlayer.mDuplicateRang2 > 0)
                        {
                            textView.setText((String.format("- / %d", roomPlayer.mDuplicateRang2)));
                        }
                        else
                        {
                            textView.setText("- / -");
                        }
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
                        textView.setTextColor(defaultColorText);
                    }

                    textView = ((TextView) view.findViewById(R.id.listrowPointsTextView));
                    if (textView != null)
                    {
                        // Points and donne ranks are always printed as pairs, without the dash
                        // substitution used for the ranks column.
                        textView.setText(String.format("%d / %d", roomPlayer.mDuplicatePoints, roomPlayer.mDuplicatePoints2));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
                        textView.setTextColor(defaultColorText);
                    }

                    textView = ((TextView) view.findViewById(R.id.listrowNumDonnesTextView));
                    if (textView != null)
                    {
                        textView.setText(String.format("%d / %d", roomPlayer.mDuplicateDonneRang, roomPlayer.mDuplicateDonneRang2));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
                        textView.setTextColor(defaultColorText);
                    }
                    break;
                }
                // Modes 2 to 4 show an avatar built from the player's human flag, avatar and
                // country code, and the name followed by the mElo4 value truncated to an int.
                case 2:
                case 3:
                case 4:
                {
                    AvatarLayout avatarLayout = (AvatarLayout) view.findViewById(R.id.listrowAvatarLayout);
                    if (avatarLayout != null)
                    {
                        Player.PlayerType playerType = Player.PlayerType.PLAYERTYPE_COMPUTER;
                        if (roomPlayer.mHuman)
                        {
                            playerType = Player.PlayerType.PLAYERTYPE_HUMAN;
                        }

                        avatarLayout.setPlayerType(playerType,-1,roomPlayer.mAvatar,roomPlayer.mCountryCode);
                    }

                    TextView textView = ((TextView) view.findViewById(R.id.listrowNameTextView));
                    if (textView != null)
                    {
                        // A player named "Player" with mElo4 1520.8 is shown as "Player (1520)";
                        // the cast truncates rather than rounds.
                        String name = String.format("%s (%d)", roomPlayer.mName, (int) roomPlayer.mElo4);
                        textView.setText(name);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);

                        textView.setTextColor(defaultColorText);
                    }
                    break;
                }
                case 5:
                {
                    // Background
                    if ((roomPlayer.mLocal) || (!roomPlayer.mHuman))
                    {
                        defaultboxDrawable = new GradientDrawable();
                        defaultboxDrawable.setCornerRadius(gv.gButtonCornerRadius);
                        defaultboxDrawable.setColor(Color.rgb(58, 158, 73));
                        view.setBackground(defaultboxDrawable);
                        defaultColorText = Color.WHITE;
                    }
                    else
                    {
                        view.setBackground(defaultboxDrawable);
                    }

                    ImageView imageView = ((ImageView) view.findViewById(R.id.listrowRankingColor));
                    if (imageView != null)
                    {
                        if (roomPlayer.mUniqueId != -1)
                        {
                            switch (roomPlayer.mRankingsColor)
                            {
                                case 1:
                                {
                                    imageView.setBackgroundResource(R.drawable.rankingcolor1);
                                    break;
                                }
                                case 2:
                                {
                                    imageView.setBackgroundResource(R.drawable.rankingcolor2);
                                    break;
                                }
                                case 3:
                                {
                                    imageView.setBackgroundResource(R.drawable.rankingcolor3);
                                    break;
                                }
                                case 4:
                                {
                                    imageView.setBackgroundResource(R.drawable.rankingcolor4);
                                    break;
                                }
                                case 5:
                                {
                                    imageView.setBackgroundResource(R.drawable.rankingcolor5);
                                    break;
                                }
                                case 6:
                                {
                                    imageView.setBackgroundResource(R.drawable.rankingcolor6);
                                    break;
                                }
                                case 7:
                                {
                                    imageView.setBackgroundResource(R.drawable.rankingcolor7);
                                    break;
                                }
                                case 8:
                                {
                                    imageView.setBackgroundResource(R.drawable.rankingcolor8);
                                    break;
                                }
                                default:
                                {
                                    imageView.setBackgroundColor(Color.TRANSPARENT);
                                    break;
                                }
                            }
                        }
                        else
                        {
                            imageView.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }

                    TextView textView = ((TextView) view.findViewById(R.id.listrowNameTextView));
                    if (textView != null)
                    {
                        String name = roomPlayer.mName;
                        textView.setText(name);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
                        textView.setTextColor(defaultColorText);
                    }

                    textView = ((TextView) view.findViewById(R.id.listrowBotRatioMovingAverageTextView));
                    if (textView != null)
                    {
                        // A positive moving average is printed with one decimal through the
                        // default locale, so 0.84 shows as "0.8" or "0,8"; zero or negative values
                        // show "NC".
                        if (roomPlayer.mBotRatioMovingAverage > 0)
                        {
                            textView.setText(String.format("%.1f", roomPlayer.mBotRatioMovingAverage));
                        }
                        else
                        {
                            textView.setText("NC");
                        }
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
                        textView.setTextColor(defaultColorText);
                    }

                    DonutProgress donutProgress = ((DonutProgress) view.findViewById(R.id.listrowDuplicateDonneProgress));
                    if (donutProgress != null)
                    {
                        // The progress ring is shown only for rows with a real id and a
                        // non-negative progress value, and is removed from layout otherwise.
                        if ((roomPlayer.mUniqueId != -1) && (roomPlayer.mDuplicateDonneProgress >= 0))
                        {
                            donutProgress.setProgress(roomPlayer.mDuplicateDonneProgress);
                            donutProgress.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            donutProgress.setVisibility(View.GONE);
                        }
                    }

                    textView = ((TextView) view.findViewById(R.id.listrowDuplicateDonneRangTextView));
                    if (textView != null)
                    {
                        // Zero is printed here while negative values leave the cell blank, unlike
                        // the sort, which treats zero as unranked.
                        if (roomPlayer.mDuplicateDonneRang >= 0)
                        {
                            textView.setText((String.format("%d", roomPlayer.mDuplicateDonneRang)));
                        }
                        else
                        {
                            textView.setText("");
                        }
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
                        textView.setTextColor(defaultColorText);
                    }

                    textView = ((TextView) view.findViewById(R.id.listrowDuplicateDonneScoreTextView));
                    if (textView != null)
                    {
                        // The score cell gets a prefix from mDuplicateDonnePreneurEnchere (3 gives
                        // "S", 4 gives "C", others none) and, when mDuplicateDonneChelemAnnonce is
                        // set, an extra "(C)" marker, so enchere 4 with the flag set shows "C(C) "
                        // before the score.
                        if (roomPlayer.mDuplicateDonneChelemAnnonce)
                        {
                            switch (roomPlayer.mDuplicateDonnePreneurEnchere)
                            {
                                case 3:
                                {
                                    textView.setText(String.format("S(C) %s", roomPlayer.mDuplicateDonneScore));
                                    break;
                                }
                                case 4:
                                {
                                    textView.setText(String.format("C(C) %s", roomPlayer.mDuplicateDonneScore));
                                    break;
                                }
                                default:
                                {
                                    textView.setText(String.format("(C) %s", roomPlayer.mDuplicateDonneScore));
                                    break;
                                }
                            }
                        }
                        else
                        {
                            switch (roomPlayer.mDuplicateDonnePreneurEnchere)
                            {
                                case 3:
                                {
                                    textView.setText(String.format("S %s", roomPlayer.mDuplicateDonneScore));
                                    break;
                                }
                                case 4:
                                {
                                    textView.setText(String.format("C %s", roomPlayer.mDuplicateDonneScore));
                                    break;
                                }
                                default:
                                {
                                    textView.setText(roomPlayer.mDuplicateDonneScore);
                                    break;
                                }
                            }
                        }
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
                        textView.setTextColor(defaultColorText);
                    }

                    textView = ((TextView) view.findViewById(R.id.listrowDuplicatePointsTextView));
                    if (textView != null)
                    {
                        textView.setText(String.format("%d", roomPlayer.mDuplicatePoints));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
                        textView.setTextColor(defaultColorText);
                    }

                    textView = ((TextView) view.findViewById(R.id.listrowDuplicateRangTextView));
                    if (textView != null)
                    {
                        if (roomPlayer.mDuplicateRang >= 0)
                        {
                            textView.setText((String.format("%d", roomPlayer.mDuplicateRang)));
                        }
                        else
                        {
                            textView.setText("");
                        }
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
                        textView.setTextColor(defaultColorText);
                    }
                    break;
                }
                // Modes without a branch return the row unchanged, so a recycled view keeps
                // whatever it showed before.
                default:
                {
                    break;
                }
            }

            return(view);
        }
    }

    // Renders chat messages from mRoomChatArray, one HTML text row per message, in insertion
    // order.
    public class RoomChatMessagesAdapter extends ArrayAdapter<ChatMessage>
    {
        private Context mContext;
        private int mLayoutResourceId;
        private ArrayList<ChatMessage> data;

        /**
         * Keeps the caller's array reference, so messages appended by
         * displayRoomPlayersChatMessage appear after notifyDataSetChanged without rebuilding the
         * adapter.
         */
        public RoomChatMessagesAdapter(Context context, int layoutResourceId, ArrayList<ChatMessage> objects)
        {
            super(context, layoutResourceId, objects);
            this.mContext = context;
            this.mLayoutResourceId = layoutResourceId;
            this.data = objects;
        }

        /**
         * Every row gets the same small size and grey colour regardless of whether the message is
         * local or censored.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView;
            if(view == null)
            {
                LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(mLayoutResourceId, null);
            }

            ChatMessage chatMessage = data.get(position);
            HtmlTextView htmlTextView = ((HtmlTextView) view.findViewById(R.id.listrowMessageHtmlTextView));

            GlobalVariables gv = GlobalVariables.getInstance();
            htmlTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gSmallTextSize);
            int defaultColorText = Color.argb(0xFF, 66, 66, 66);
            htmlTextView.setTextColor(defaultColorText);
            // The message string is handed to HtmlTextView as HTML together with a
            // LocalImageGetter, so markup in a message is rendered rather than shown as plain
            // text.
            htmlTextView.setHtmlFromString(chatMessage.getMessage(), new HtmlTextView.LocalImageGetter());

            return(view);
        }
    }
}
