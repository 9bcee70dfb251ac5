/*
 * Shows a rankings table inside a custom ViewGroup whose look and data depend on the global game
 * mode read from GlobalVariables. initGame picks the title, the list header and the state of the
 * two segment buttons for that mode. updateRankingsList then copies one GSPacketRankings into
 * RankingsData lists, binds them through RankingsAdapter and scrolls to the searched player's row.
 * In modes that keep two lists, onCheckedChanged lets the segment buttons swap the bound adapter,
 * and stopGame empties and drops both adapters. initGame should run before updateRankingsList for
 * the same mode, so the header columns match the row layout bound later, while onLayout places the
 * children by hand from fractions of the view's size.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.hoang8f.android.segmented.SegmentedGroup;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSDiffereIndRankingsPlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSDuoTournamentRankingsPlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSDuplicateMonthRankingsPlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSELORankingsPlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSLeJournalierRankingsPlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRankings;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

import java.util.ArrayList;
import java.util.Iterator;

/** 
 * @brief Class that implements the rankings list.
 */

public class BoardRankingsLayout extends ViewGroup implements RadioGroup.OnCheckedChangeListener {
	/** The context */
	private Context mContext;
	/** Rankings data shown with the game mode 4 button, also used by the single list modes */
	private ArrayList<RankingsData> mRankingData4List = null;
	/** Rankings data shown with the game mode 5 button */
	private ArrayList<RankingsData> mRankingData5List = null;
	/** Adapter for mRankingData4List */
	private RankingsAdapter mRankings4Adapter = null;
	/** Adapter for mRankingData5List */
	private RankingsAdapter mRankings5Adapter = null;
	/** The rankings list header view */
	private View mRankingsListHeaderView = null;
	/** Selected row number */
	public int mSelectedRow = -1;

	// Constructor
	public BoardRankingsLayout(Context context) {
		super(context);
		// init inflates the child views, and every findViewById call in the other methods assumes
		// it has already run, so it must stay in each constructor.
		init(context);
	}

	// Constructor
	public BoardRankingsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Same setup as the one-argument constructor; this one is used when the view is created
		// from XML with attributes.
		init(context);
	}

	/** 
	 * @brief Inits the game.
	 * @param[in] numPlayers Number of players
	 */
	public void initGame(int numPlayers) {
		// Prepares the board for the current game mode: title, segment button state and list
		// header. The mode is read from the global game manager several times, so it must not
		// change during this call. Modes 2, 3, 4 and 11 form the libre group throughout; they are
		// the only modes that enable both segment buttons.
		GlobalVariables gv = GlobalVariables.getInstance();
		int headerLayoutId;

		// Title
		TextView titleTextView = (TextView)findViewById(R.id.boardrankingsTitle);
		// A mode with no case here keeps whatever title text the layout or an earlier call left in
		// the view.
		switch (gv.gGameManager.getGameMode())
		{
		case 2:
		case 3:
		case 4:
		case 11:
			// Titles come from string resources, so they follow the device language.
			titleTextView.setText(getResources().getString(R.string.boardrankingslelibrelabel));
			break;
		case 5:
			titleTextView.setText(getResources().getString(R.string.boardrankingslesimultanelabel));
			break;
		case 6:
			titleTextView.setText(getResources().getString(R.string.boardrankingsledifferelabel));
			break;
		case 7:
			titleTextView.setText(getResources().getString(R.string.boardrankingsledifferemarathonlabel));
			break;
		case 10:
			titleTextView.setText(getResources().getString(R.string.boardrankingslefaceafacelabel));
			break;
		case 12:
			titleTextView.setText(getResources().getString(R.string.boardrankingslelejournalierlabel));
			break;
		default:
			break;
		}

		// Game mode buttons
		if ( (gv.gGameManager.getGameMode() == 2) || (gv.gGameManager.getGameMode() == 3) || (gv.gGameManager.getGameMode() == 4) || (gv.gGameManager.getGameMode() == 11) )
		{
			// In the libre modes both buttons are usable and the first one starts checked, so
			// mRankingData4List is shown first.
			RadioButton gameMode4Button = (RadioButton)findViewById(R.id.boardrankingsGameMode4Button);
			gameMode4Button.setEnabled(true);
			gameMode4Button.setChecked(true);
			RadioButton gameMode5Button = (RadioButton)findViewById(R.id.boardrankingsGameMode5Button);
			gameMode5Button.setEnabled(true);
		}
		else
		{
			// Outside the libre modes the buttons are disabled and dimmed to half opacity, but the
			// first button is still checked, so any later isChecked test picks mRankingData4List
			// and mRankings4Adapter.
			RadioButton gameMode4Button = (RadioButton)findViewById(R.id.boardrankingsGameMode4Button);
			gameMode4Button.setEnabled(false);
			gameMode4Button.setChecked(true);
			gameMode4Button.setAlpha(0.5f);
			RadioButton gameMode5Button = (RadioButton)findViewById(R.id.boardrankingsGameMode5Button);
			gameMode5Button.setEnabled(false);
			gameMode5Button.setAlpha(0.5f);
		}

		// Header layout
		if (gv.gGameManager.getGameMode() == 5)
		{
			// The header layout must match the row layout that initRankingsTableData binds for the
			// same mode, so both places group the modes the same way: 5, then 6 and 7, then 12,
			// then everything else.
			headerLayoutId = R.layout.rankingssimultaneheader;
		}
		else if ( (gv.gGameManager.getGameMode() == 6) || (gv.gGameManager.getGameMode() == 7) )
		{
			headerLayoutId = R.layout.rankingsdiffereheader;
		}
		else if (gv.gGameManager.getGameMode() == 12)
		{
			headerLayoutId = R.layout.rankingslejournalierheader;
		}
		else
		{
			headerLayoutId = R.layout.rankingslibreheader;
		}
		ListView listView = (ListView)findViewById(R.id.boardrankingsListView);

		// Change header layout if necessary
		if (mRankingsListHeaderView != null)
		{
			// Removing the previous header first keeps repeated initGame calls from stacking
			// several header rows on the list.
			listView.removeHeaderView(mRankingsListHeaderView);
			mRankingsListHeaderView = null;
		}
		// Each header layout must contain every id looked up below for its mode, since the lookups
		// are cast and used with no null check.
		mRankingsListHeaderView = View.inflate(mContext, headerLayoutId, null);
		listView.addHeaderView(mRankingsListHeaderView);

		// Set listview header font size
		if (gv.gGameManager.getGameMode() == 5)
		{
			((TextView)mRankingsListHeaderView.findViewById(R.id.listrowRankTextView)).setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
			((TextView)mRankingsListHeaderView.findViewById(R.id.listrowNameTextView)).setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
			((TextView)mRankingsListHeaderView.findViewById(R.id.listrowNumTournamentsTextView)).setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
			((TextView)mRankingsListHeaderView.findViewById(R.id.listrowMonthPercentTextView)).setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
		}
		else if ( (gv.gGameManager.getGameMode() == 6) || (gv.gGameManager.getGameMode() == 7) )
		{
			((TextView)mRankingsListHeaderView.findViewById(R.id.listrowRankTextView)).setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
			((TextView)mRankingsListHeaderView.findViewById(R.id.listrowNameTextView)).setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
			((TextView)mRankingsListHeaderView.findViewById(R.id.listrowPointsTextView)).setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
			((TextView)mRankingsListHeaderView.findViewById(R.id.listrowPercentTextView)).setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
			((TextView)mRankingsListHeaderView.findViewById(R.id.listrowPercentAttTextView)).setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
			((TextView)mRankingsListHeaderView.findViewById(R.id.listrowPercentDefTextView)).setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
			((TextView)mRankingsListHeaderView.findViewById(R.id.listrowPlayedDonnesTextView)).setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
		}
		else if (gv.gGameManager.getGameMode() == 12)
		{
			((TextView)mRankingsListHeaderView.findViewById(R.id.listrowRankTextView)).setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
			((TextView)mRankingsListHeaderView.findViewById(R.id.listrowNameTextView)).setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
			((TextView)mRankingsListHeaderView.findViewById(R.id.listrowPointsTextView)).setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
			((TextView)mRankingsListHeaderView.findViewById(R.id.listrowPercentTextView)).setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
			((TextView)mRankingsListHeaderView.findViewById(R.id.listrowPercentAttTextView)).setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
			((TextView)mRankingsListHeaderView.findViewById(R.id.listrowPercentDefTextView)).setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
			((TextView)mRankingsListHeaderView.findViewById(R.id.listrowPlayedDonnesTextView)).setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
		}
		else
		{
			((TextView)mRankingsListHeaderView.findViewById(R.id.listrowRankTextView)).setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
			((TextView)mRankingsListHeaderView.findViewById(R.id.listrowNameTextView)).setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
			((TextView)mRankingsListHeaderView.findViewById(R.id.listrowEloTextView)).setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
			((TextView)mRankingsListHeaderView.findViewById(R.id.listrowEloMaxInMonthTextView)).setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
		}
	}

	/**
	 * @brief Call this when stopping the game.
	 */
	public void stopGame() {
		// Release the adapters
		ListView listView = (ListView)findViewById(R.id.boardrankingsListView);
		// Releases both adapters; once they are null, the next updateRankingsList or segment
		// change builds fresh ones. ArrayAdapter works on the list it was given, so clear() here
		// also empties mRankingData4List and mRankingData5List.
		if (mRankings4Adapter != null)
		{
			// The list view is told the data is no longer valid before the backing list is
			// emptied.
			mRankings4Adapter.notifyDataSetInvalidated();			
			mRankings4Adapter.clear();
			mRankings4Adapter = null;
		}
		if (mRankings5Adapter != null)
		{
			mRankings5Adapter.notifyDataSetInvalidated();			
			mRankings5Adapter.clear();
			mRankings5Adapter = null;
		}
	}

	/**
	 * @brief Updates the rankings list.
	 * @param[in] packetRankings Rankings from the server or the database
	 * @param[in] resetAdapter Resets the adapter
	 */
	public void updateRankingsList(GSPacketRankings packetRankings, boolean resetAdapter) {
		// The lists and adapters are refilled first, so mSelectedRow already holds the searched
		// player's index when the scroll check below runs.
		initRankingsTableData(packetRankings, resetAdapter);
		// These modes show one list, so the index is checked against mRankingData4List; the other
		// modes check against whichever list the checked segment button shows.
		if ( (GlobalVariables.getInstance().gGameManager.getGameMode() == 5) || (GlobalVariables.getInstance().gGameManager.getGameMode() == 6) || (GlobalVariables.getInstance().gGameManager.getGameMode() == 7) || (GlobalVariables.getInstance().gGameManager.getGameMode() == 10) || (GlobalVariables.getInstance().gGameManager.getGameMode() == 12) )
		{
			// The range check also skips scrolling when no row was marked (mSelectedRow is -1) or
			// the index lies beyond the shown list.
			if ((mSelectedRow >=0) && (mSelectedRow < mRankingData4List.size()))
			{
				ListView listView = (ListView)findViewById(R.id.boardrankingsListView);
				// Scrolls only when the searched row is outside the visible range.
				if ( (listView.getFirstVisiblePosition() > mSelectedRow) || (listView.getLastVisiblePosition() < mSelectedRow) )
				{
					int listViewHeight = listView.getHeight();
					// The row glides over 500 ms to sit a third of the way down: for a list 900 px
					// tall, its top lands 300 px below the list's top.
					listView.smoothScrollToPositionFromTop(mSelectedRow, listViewHeight / 3, 500);
				}
			}
		}
		else
		{
			// Check for game modes 4 and 5
			RadioButton gameMode4Button = (RadioButton)findViewById(R.id.boardrankingsGameMode4Button);
			// Two-list modes: the checked button tells which list is on screen, so the bound test
			// uses that list's size.
			if (gameMode4Button.isChecked())
			{
				if ((mSelectedRow >=0) && (mSelectedRow < mRankingData4List.size()))
				{
					ListView listView = (ListView)findViewById(R.id.boardrankingsListView);
					if ( (listView.getFirstVisiblePosition() > mSelectedRow) || (listView.getLastVisiblePosition() < mSelectedRow) )
					{
						int listViewHeight = listView.getHeight();
						listView.smoothScrollToPositionFromTop(mSelectedRow, listViewHeight / 3, 500);
					}
				}
			}
			else
			{
				// mSelectedRow may come from either list, with mRankingData5List filled second, so
				// this size test stops an index from the other list running past the end.
				if ((mSelectedRow >=0) && (mSelectedRow < mRankingData5List.size()))
				{
					ListView listView = (ListView)findViewById(R.id.boardrankingsListView);
					if ( (listView.getFirstVisiblePosition() > mSelectedRow) || (listView.getLastVisiblePosition() < mSelectedRow) )
					{
						int listViewHeight = listView.getHeight();
						listView.smoothScrollToPositionFromTop(mSelectedRow, listViewHeight / 3, 500);
					}
				}
			}
		}
	}

	/**
	 * @brief Starts the activity indicator.
	 */
	public void startActivityIndicator() {
		// Shows the spinner while rankings load; onLayout centers it in the area below the
		// segment.
		ProgressBar activityProgressBar = (ProgressBar)findViewById(R.id.boardrankingsActivityProgressBar);
		activityProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * @brief Stops the activity indicator.
	 */
	public void stopActivityIndicator() {
		ProgressBar activityProgressBar = (ProgressBar)findViewById(R.id.boardrankingsActivityProgressBar);
		// GONE rather than INVISIBLE, so onLayout skips the bar entirely until it is shown again.
		activityProgressBar.setVisibility(View.GONE);
	}

	/**
	* @brief Inits the board.
	* @param[in] context The context
	 */
	private void init(Context context) {
		// One-time setup shared by both constructors: inflates the board layout into this view,
		// then sizes text and padding from the screen size kept in GlobalVariables.
		mContext = context;

		// Inflate the board layout from XML
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true adds the inflated views as direct children of this ViewGroup, which
		// onLayout then positions by id.
		inflater.inflate(R.layout.boardrankings, this, true);

		GlobalVariables gv = GlobalVariables.getInstance();
		// Padding is 1.4% of each screen side in pixels, by integer division: a 1080 px wide
		// screen gives 14 * 1080 / 1000 = 15 px, and a 1920 px tall one gives 26 px.
		int paddingHorizontal = 14 * gv.gScreenWidthPixels / 1000;
		int paddingVertical = 14 * gv.gScreenHeightPixels / 1000;

		// Title
		int tintColor = GameConsts.GraphicTheme.getColor( GameSettings.getInstance(null).mGraphicTheme );
		TextView titleTextView = (TextView)findViewById(R.id.boardrankingsTitle);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gBigTextSize);

		// List view
		ListView listView = (ListView)findViewById(R.id.boardrankingsListView);
		listView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

		// Game mode segment
		SegmentedGroup gameModeSegmentedGroup = (SegmentedGroup)findViewById(R.id.boardrankingsGameModeSegment);
		// The segment takes its tint from the chosen graphic theme, and this view listens to it so
		// that a button change swaps the shown list.
		gameModeSegmentedGroup.setTintColor(tintColor);
		gameModeSegmentedGroup.setOnCheckedChangeListener(this);

		// Game mode 4 button
		RadioButton gameMode4Button = (RadioButton)findViewById(R.id.boardrankingsGameMode4Button);
		gameMode4Button.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
		gameMode4Button.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

		// Game mode 5 button
		RadioButton gameMode5Button = (RadioButton)findViewById(R.id.boardrankingsGameMode5Button);
		gameMode5Button.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
		gameMode5Button.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
	}

	/**
	 * @brief Updates the rankings data.
	 * @param[in] packetRankings Rankings from the server or the database
	 * @param[in] resetAdapter Resets the adapter
	 */
	private void initRankingsTableData(GSPacketRankings packetRankings, boolean resetAdapter) {
		// Copies one packet into the RankingsData lists and binds them to the list view, choosing
		// by game mode. Each entry copies only the fields its mode shows; the rest keep the
		// RankingsData defaults. The lists are cleared and refilled in place instead of replaced,
		// because an existing adapter holds the same list object and then only needs
		// notifyDataSetChanged.
		GSELORankingsPlayer eloRankings4Player;
		GSELORankingsPlayer eloRankings5Player;
		GSDiffereIndRankingsPlayer differeIndRankingsPlayer;
		GSDuoTournamentRankingsPlayer duoTournamentRankingsPlayer;
		GSDuplicateMonthRankingsPlayer monthRankingsPlayer;
		GSLeJournalierRankingsPlayer leJournalierRankingsPlayer;

		SegmentedGroup gameModeSegmentedGroup = (SegmentedGroup)findViewById(R.id.boardrankingsGameModeSegment);

		// Reset before filling, so a packet with no searched player leaves no stale selection.
		mSelectedRow = -1;
		RankingsData playerRankings;
		int count;

		// Fill the data
		switch(GlobalVariables.getInstance().gGameManager.getGameMode())
		{
		// The default case, listed first, handles every mode without its own case, the libre modes
		// among them, and it is the only case that shows the segment and fills both lists.
		default:
			// Libre modes, with 4 and 5 players lists
			gameModeSegmentedGroup.setVisibility(View.VISIBLE);
			// Sized to the packet on first use; later calls clear and reuse the list that an
			// adapter may already reference.
			if (mRankingData4List == null)
			{
				mRankingData4List = new ArrayList<RankingsData>(packetRankings.mElo4RankingsPlayerList.size());
			}
			else
			{
				mRankingData4List.clear();
			}
			// An empty packet list leaves the data list empty, so only the header row remains in
			// the view.
			if (packetRankings.mElo4RankingsPlayerList.size() > 0)
			{
				count = 0;
				for (Iterator<GSELORankingsPlayer> iter = packetRankings.mElo4RankingsPlayerList.iterator(); iter.hasNext(); )
				{
					eloRankings4Player = iter.next();
					playerRankings = new RankingsData();
					playerRankings.mRank = eloRankings4Player.mRank;
					playerRankings.mIsSearched = eloRankings4Player.mIsSearched;
					playerRankings.mName = new String(eloRankings4Player.mName);
					playerRankings.mNumOfDonnesInMonth = eloRankings4Player.mNumOfDonnesInMonth;
					playerRankings.mELO = eloRankings4Player.mELO;
					playerRankings.mELOMaxInMonth = eloRankings4Player.mELOMaxInMonth;
					playerRankings.mRankingsColor = eloRankings4Player.mRankingsColor;
					if (eloRankings4Player.mIsSearched == true)
					{
						// The list size before add is the position this entry is about to take; a
						// later searched entry overwrites it.
						mSelectedRow = mRankingData4List.size();
					}
					// count restarts at 0 for each list, so the first row of each list gets true.
					playerRankings.mOddRow = ( (count % 2) == 0 );
					mRankingData4List.add(playerRankings);
					count++;
				}
			}
			if (mRankingData5List == null)
			{
				// Same reuse rule as mRankingData4List, here for the list bound through
				// mRankings5Adapter.
				mRankingData5List = new ArrayList<RankingsData>(packetRankings.mElo5RankingsPlayerList.size());
			}
			else
			{
				mRankingData5List.clear();
			}
			if (packetRankings.mElo5RankingsPlayerList.size() > 0)
			{
				count = 0;
				for (Iterator<GSELORankingsPlayer> iter = packetRankings.mElo5RankingsPlayerList.iterator(); iter.hasNext(); )
				{
					eloRankings5Player = iter.next();
					playerRankings = new RankingsData();
					playerRankings.mRank = eloRankings5Player.mRank;
					playerRankings.mIsSearched = eloRankings5Player.mIsSearched;
					playerRankings.mName = new String(eloRankings5Player.mName);
					playerRankings.mNumOfDonnesInMonth = eloRankings5Player.mNumOfDonnesInMonth;
					playerRankings.mELO = eloRankings5Player.mELO;
					playerRankings.mELOMaxInMonth = eloRankings5Player.mELOMaxInMonth;
					playerRankings.mRankingsColor = eloRankings5Player.mRankingsColor;
					if (eloRankings5Player.mIsSearched == true)
					{
						// Filled after mRankingData4List, so a searched entry here replaces any
						// index found in the first list.
						mSelectedRow = mRankingData5List.size();
					}
					playerRankings.mOddRow = ( (count % 2) == 0 );
					mRankingData5List.add(playerRankings);
					count++;
				}
			}
			break;
		case 5:
			// Single-list modes hide the segment; being GONE, it is skipped by onLayout and the
			// list moves up to just under the title band.
			gameModeSegmentedGroup.setVisibility(View.GONE);
			if (mRankingData4List == null)
			{
				// Mode 5 fills mRankingData4List from the month rankings, copying tournament count
				// and month percent.
				mRankingData4List = new ArrayList<RankingsData>(packetRankings.mMonthRankingsPlayerList.size());
			}
			else
			{
				mRankingData4List.clear();
			}
			if (packetRankings.mMonthRankingsPlayerList.size() > 0)
			{
				count = 0;
				for (Iterator<GSDuplicateMonthRankingsPlayer> iter = packetRankings.mMonthRankingsPlayerList.iterator(); iter.hasNext(); )
				{
					monthRankingsPlayer = iter.next();
					playerRankings = new RankingsData();
					playerRankings.mRank = monthRankingsPlayer.mRank;
					playerRankings.mIsSearched = monthRankingsPlayer.mIsSearched;
					playerRankings.mName = new String(monthRankingsPlayer.mName);
					playerRankings.mNumOfTournaments = monthRankingsPlayer.mNumOfTournaments;
					playerRankings.mMonthPercent = monthRankingsPlayer.mMonthPercent;
					playerRankings.mRankingsColor = monthRankingsPlayer.mRankingsColor;
					if (monthRankingsPlayer.mIsSearched == true)
					{
						mSelectedRow = mRankingData4List.size();
					}
					playerRankings.mOddRow = ( (count % 2) == 0 );
					mRankingData4List.add(playerRankings);
					count++;
				}
			}
			break;
		case 6:
			// Mode 6 copies points, played donnes and the three percentages as fractions; it sets
			// no rankings color, so that field keeps 0.
			gameModeSegmentedGroup.setVisibility(View.GONE);
			if (mRankingData4List == null)
			{
				mRankingData4List = new ArrayList<RankingsData>(packetRankings.mDiffereIndRankingsPlayerList.size());
			}
			else
			{
				mRankingData4List.clear();
			}
			if (packetRankings.mDiffereIndRankingsPlayerList.size() > 0)
			{
				count = 0;
				for (Iterator<GSDiffereIndRankingsPlayer> iter = packetRankings.mDiffereIndRankingsPlayerList.iterator(); iter.hasNext(); )
				{
					differeIndRankingsPlayer = iter.next();
					playerRankings = new RankingsData();
					playerRankings.mRank = differeIndRankingsPlayer.mRank;
					playerRankings.mIsSearched = differeIndRankingsPlayer.mIsSearched;
					playerRankings.mName = new String(differeIndRankingsPlayer.mName);
					playerRankings.mPoints = differeIndRankingsPlayer.mPoints;
					playerRankings.mNumOfPlayedDonnes = differeIndRankingsPlayer.mNumOfPlayedDonnes;
					playerRankings.mPercent = differeIndRankingsPlayer.mPercent;
					playerRankings.mAttaquePercent = differeIndRankingsPlayer.mAttaquePercent;
					playerRankings.mDefensePercent = differeIndRankingsPlayer.mDefensePercent;
					if (differeIndRankingsPlayer.mIsSearched == true)
					{
						mSelectedRow = mRankingData4List.size();
					}
					playerRankings.mOddRow = ( (count % 2) == 0 );
					mRankingData4List.add(playerRankings);
					count++;
				}
			}
			break;
		case 7:
			// Mode 7 copies the same fields as mode 6, taken from
			// mDiffereIndMarathonRankingsPlayerList instead.
			gameModeSegmentedGroup.setVisibility(View.GONE);
			if (mRankingData4List == null)
			{
				mRankingData4List = new ArrayList<RankingsData>(packetRankings.mDiffereIndMarathonRankingsPlayerList.size());
			}
			else
			{
				mRankingData4List.clear();
			}
			if (packetRankings.mDiffereIndMarathonRankingsPlayerList.size() > 0)
			{
				count = 0;
				for (Iterator<GSDiffereIndRankingsPlayer> iter = packetRankings.mDiffereIndMarathonRankingsPlayerList.iterator(); iter.hasNext(); )
				{
					differeIndRankingsPlayer = iter.next();
					playerRankings = new RankingsData();
					playerRankings.mRank = differeIndRankingsPlayer.mRank;
					playerRankings.mIsSearched = differeIndRankingsPlayer.mIsSearched;
					playerRankings.mName = new String(differeIndRankingsPlayer.mName);
					playerRankings.mPoints = differeIndRankingsPlayer.mPoints;
					playerRankings.mNumOfPlayedDonnes = differeIndRankingsPlayer.mNumOfPlayedDonnes;
					playerRankings.mPercent = differeIndRankingsPlayer.mPercent;
					playerRankings.mAttaquePercent = differeIndRankingsPlayer.mAttaquePercent;
					playerRankings.mDefensePercent = differeIndRankingsPlayer.mDefensePercent;
					if (differeIndRankingsPlayer.mIsSearched == true)
					{
						mSelectedRow = mRankingData4List.size();
					}
					playerRankings.mOddRow = ( (count % 2) == 0 );
					mRankingData4List.add(playerRankings);
					count++;
				}
			}
			break;
		case 10:
			// Mode 10 copies points, match counts, player ELO and rankings color from the duo
			// tournament list.
			gameModeSegmentedGroup.setVisibility(View.GONE);
			if (mRankingData4List == null)
			{
				mRankingData4List = new ArrayList<RankingsData>(packetRankings.mDuoTournamentRankingsPlayerList.size());
			}
			else
			{
				mRankingData4List.clear();
			}
			if (packetRankings.mDuoTournamentRankingsPlayerList.size() > 0)
			{
				count = 0;
				for (Iterator<GSDuoTournamentRankingsPlayer> iter = packetRankings.mDuoTournamentRankingsPlayerList.iterator(); iter.hasNext(); )
				{
					duoTournamentRankingsPlayer = iter.next();
					playerRankings = new RankingsData();
					playerRankings.mRank = duoTournamentRankingsPlayer.mRank;
					playerRankings.mIsSearched = duoTournamentRankingsPlayer.mIsSearched;
					playerRankings.mName = new String(duoTournamentRankingsPlayer.mName);
					playerRankings.mPoints = duoTournamentRankingsPlayer.mPoints;
					playerRankings.mNumOfMatches = duoTournamentRankingsPlayer.mNumOfMatches;
					playerRankings.mNumOfWonMatches = duoTournamentRankingsPlayer.mNumOfWonMatches;
					playerRankings.mNumOfLostMatches = duoTournamentRankingsPlayer.mNumOfLostMatches;
					playerRankings.mPlayerELO = duoTournamentRankingsPlayer.mPlayerELO;
					playerRankings.mRankingsColor = duoTournamentRankingsPlayer.mRankingsColor;
					if (duoTournamentRankingsPlayer.mIsSearched == true)
					{
						mSelectedRow = mRankingData4List.size();
					}
					playerRankings.mOddRow = ( (count % 2) == 0 );
					mRankingData4List.add(playerRankings);
					count++;
				}
			}
			break;
		case 12:
			// Mode 12 copies the same fields as modes 6 and 7, from the journalier list.
			gameModeSegmentedGroup.setVisibility(View.GONE);
			if (mRankingData4List == null)
			{
				mRankingData4List = new ArrayList<RankingsData>(packetRankings.mLeJournalierRankingsPlayerList.size());
			}
			else
			{
				mRankingData4List.clear();
			}
			if (packetRankings.mLeJournalierRankingsPlayerList.size() > 0)
			{
				count = 0;
				for (Iterator<GSLeJournalierRankingsPlayer> iter = packetRankings.mLeJournalierRankingsPlayerList.iterator(); iter.hasNext(); )
				{
					leJournalierRankingsPlayer = iter.next();
					playerRankings = new RankingsData();
					playerRankings.mRank = leJournalierRankingsPlayer.mRank;
					playerRankings.mIsSearched = leJournalierRankingsPlayer.mIsSearched;
					playerRankings.mName = new String(leJournalierRankingsPlayer.mName);
					playerRankings.mPoints = leJournalierRankingsPlayer.mPoints;
					playerRankings.mNumOfPlayedDonnes = leJournalierRankingsPlayer.mNumOfPlayedDonnes;
					playerRankings.mPercent = leJournalierRankingsPlayer.mPercent;
					playerRankings.mAttaquePercent = leJournalierRankingsPlayer.mAttaquePercent;
					playerRankings.mDefensePercent = leJournalierRankingsPlayer.mDefensePercent;
					if (leJournalierRankingsPlayer.mIsSearched == true)
					{
						mSelectedRow = mRankingData4List.size();
					}
					playerRankings.mOddRow = ( (count % 2) == 0 );
					mRankingData4List.add(playerRankings);
					count++;
				}
			}
			break;
		}

		// Instantiate a custom adapter
		ListView listView = (ListView)findViewById(R.id.boardrankingsListView);
		// Picks the row layout; mode 10 has no case here, so it goes through default and binds the
		// libre row to mRankingData4List, since its first button was checked by initGame.
		switch(GlobalVariables.getInstance().gGameManager.getGameMode())
		{
		case 5:
			// A new adapter is built when none exists or the caller asks for a reset; otherwise
			// the existing adapter already wraps mRankingData4List, so notifying it is enough.
			if ((mRankings4Adapter == null) || resetAdapter)
			{
				mRankings4Adapter = new RankingsAdapter(mContext, R.layout.rankingssimultanerow, mRankingData4List);
				listView.setAdapter(mRankings4Adapter);
				// invalidateViews after setAdapter forces rows already on screen to rebind, even
				// where their positions did not change.
				if (resetAdapter)
				{
					mRankings4Adapter.notifyDataSetChanged();
				}
				listView.invalidateViews();
			}
			else
			{
				mRankings4Adapter.notifyDataSetChanged();
			}
			break;
		case 6:
		case 7:
			if ((mRankings4Adapter == null) || resetAdapter)
			{
				// Modes 6 and 7 share the differe row layout, matching their shared header.
				mRankings4Adapter = new RankingsAdapter(mContext, R.layout.rankingsdiffererow, mRankingData4List);
				listView.setAdapter(mRankings4Adapter);
				if (resetAdapter)
				{
					mRankings4Adapter.notifyDataSetChanged();
				}
				listView.invalidateViews();
			}
			else
			{
				mRankings4Adapter.notifyDataSetChanged();
			}
			break;
		case 12:
			if ((mRankings4Adapter == null) || resetAdapter)
			{
				// Mode 12 has its own row layout, matching the journalier header chosen in
				// initGame.
				mRankings4Adapter = new RankingsAdapter(mContext, R.layout.rankingslejournalierrow, mRankingData4List);
				listView.setAdapter(mRankings4Adapter);
				if (resetAdapter)
				{
					mRankings4Adapter.notifyDataSetChanged();
				}
				listView.invalidateViews();
			}
			else
			{
				mRankings4Adapter.notifyDataSetChanged();
			}
			break;
		default:
			// Check for game modes 4 and 5
			RadioButton gameMode4Button = (RadioButton)findViewById(R.id.boardrankingsGameMode4Button);
			// In two-list modes only the checked button's list gets bound; the other list is
			// filled but waits for onCheckedChanged to be shown.
			if (gameMode4Button.isChecked())
			{
				if ((mRankings4Adapter == null) || resetAdapter)
				{
					mRankings4Adapter = new RankingsAdapter(mContext, R.layout.rankingslibrerow, mRankingData4List);
					listView.setAdapter(mRankings4Adapter);
					if (resetAdapter)
					{
						mRankings4Adapter.notifyDataSetChanged();
					}
					listView.invalidateViews();
				}
				else
				{
					mRankings4Adapter.notifyDataSetChanged();
				}
			}
			else
			{
				if ((mRankings5Adapter == null) || resetAdapter)
				{
					// Binding mRankings5Adapter replaces the bound adapter, while
					// mRankings4Adapter stays alive for a later switch back.
					mRankings5Adapter = new RankingsAdapter(mContext, R.layout.rankingslibrerow, mRankingData5List);
					listView.setAdapter(mRankings5Adapter);
					if (resetAdapter)
					{
						mRankings5Adapter.notifyDataSetChanged();
					}
					listView.invalidateViews();
				}
				else
				{
					mRankings5Adapter.notifyDataSetChanged();
				}
			}
			break;
		}
		// Redraws and re-lays out this view, since the segment's visibility may have changed
		// above.
		this.invalidate();
		this.requestLayout();
	}

	/** 
	 * @brief Callback called when the checked radio button has changed.
	 * @param[in] group Segmented group
	 * @param[in] checkedId Selected button
	 */
	@Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Update rankings
		if ( (GlobalVariables.getInstance().gGameManager.getGameMode() != 5) && (GlobalVariables.getInstance().gGameManager.getGameMode() != 6) && (GlobalVariables.getInstance().gGameManager.getGameMode() != 7) && (GlobalVariables.getInstance().gGameManager.getGameMode() != 12) )
		{
			// Play sound
			if ( (GameSettings.getInstance(null).mPlaySounds) && (GlobalVariables.getInstance().gSelectedSound != null) )
			{
				// The click sound plays only when sounds are on in the settings and a sound object
				// exists.
				GlobalVariables.getInstance().gSelectedSound.start();
			}

			// Segment changes are ignored in modes 5, 6, 7 and 12; in other modes the bound
			// adapter is swapped to the chosen list. An adapter is built lazily when null, for
			// example after stopGame, and no data is refilled and no scroll to the searched row is
			// made here.
			ListView listView = (ListView)findViewById(R.id.boardrankingsListView);
			RadioButton gameMode4Button = (RadioButton)findViewById(R.id.boardrankingsGameMode4Button);
			if (gameMode4Button.isChecked())
			{
				// A null list means no packet has been loaded yet, so nothing is bound.
				if (mRankingData4List != null)
				{
					if (mRankings4Adapter == null)
					{
						mRankings4Adapter = new RankingsAdapter(mContext, R.layout.rankingslibrerow, mRankingData4List);
					}
					// Notifying before setAdapter lets an adapter that sat unbound show changes
					// made to its list while the other adapter was on screen.
					mRankings4Adapter.notifyDataSetChanged();
					listView.setAdapter(mRankings4Adapter);
				}
			}
			else
			{
				if (mRankingData5List != null)
				{
					if (mRankings5Adapter == null)
					{
						mRankings5Adapter = new RankingsAdapter(mContext, R.layout.rankingslibrerow, mRankingData5List);
					}
					mRankings5Adapter.notifyDataSetChanged();
					listView.setAdapter(mRankings5Adapter);
				}
			}
		}
    }

	/**
	 * Places children by id, measuring each one right before placing it. The height splits into a
	 * top margin, a title band of 10% of the height, the segment, and the list filling the rest.
	 * For a 1000 px tall view at 2x density: paddingY is 10 px, the band is 100 px and the title
	 * is centered at y 60; an 80 px segment spans 110 to 190; the list spans 190 to 1000, 810 px
	 * tall.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int childWidth;
		int childHeight;

		int childCount = this.getChildCount();
		View child;
		int spaceWidth = right - left;
		int spaceHeight = bottom - top;
		int spaceCenterX = spaceWidth / 2;
		int spaceCenterY = spaceHeight / 2;

		// Safe margin on the left and right sides
		int paddingX = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		int paddingY = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

		// The title band is 10% of the view height in integer math, e.g. 120 px on a 1200 px view.
		int segmentHeight = 10 * spaceHeight / 100;

		// Holds the segment's height once it is placed; the list and progress bar read it, so the
		// segment must come before them in child order. It stays 0 when the segment is GONE.
		int segmentSubHeight = 0;
		for (int childNum = 0; childNum < childCount; childNum++)
		{
			child = getChildAt(childNum);

			// Check element visibility
			if (child.getVisibility() == View.GONE)
			{
				// GONE children are neither measured nor placed, so they take no room.
				continue;
			}

			switch (child.getId())
			{
			case R.id.boardrankingsBottomView:
				// The bottom view is stretched at exact size over the whole area.
				child.measure(MeasureSpec.makeMeasureSpec(spaceWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(spaceHeight, MeasureSpec.EXACTLY));
				child.layout(0, 0, spaceWidth, spaceHeight);
				break;
			case R.id.boardrankingsTitle:
				// AT_MOST lets the title wrap its text, capped at the full view size.
				child.measure(MeasureSpec.makeMeasureSpec(spaceWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(spaceHeight, MeasureSpec.AT_MOST));
				childWidth = child.getMeasuredWidth();
				childHeight = child.getMeasuredHeight();
				// Game title near the top, centered horizontally
				child.layout(spaceCenterX - childWidth / 2, paddingY + segmentHeight / 2 - childHeight / 2, spaceCenterX + childWidth / 2, paddingY + segmentHeight / 2 + childHeight / 2);
				break;
			case R.id.boardrankingsGameModeSegment:
				// AT_MOST lets the segment wrap its buttons, capped at the full view size.
				child.measure(MeasureSpec.makeMeasureSpec(spaceWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(spaceHeight, MeasureSpec.AT_MOST));
				childWidth = child.getMeasuredWidth();
				childHeight = child.getMeasuredHeight();
				// Game mode segment under the game title, centered horizontally
				segmentSubHeight = childHeight;
				// The segment sits just under the title band, its top at segmentHeight + paddingY.
				int segmentCenterY = segmentHeight + paddingY + childHeight / 2;
				child.layout(spaceCenterX - childWidth / 2, segmentCenterY - childHeight / 2, spaceCenterX + childWidth / 2, segmentCenterY + childHeight / 2);
				break;
			case R.id.boardrankingsListView:
				// The list gets an exact width of the view minus 16 dp on each side and all the
				// height left under the segment, so it scrolls inside that area.
				childWidth = spaceWidth - 2 * paddingX;
				childHeight = spaceHeight - segmentHeight - segmentSubHeight - paddingY;
				child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
				// List view, centered horizontally, below the game mode segment
				child.layout(paddingX, paddingY + segmentHeight + segmentSubHeight, paddingX + childWidth, paddingY + segmentHeight + segmentSubHeight + childHeight);
				break;
			case R.id.boardrankingsActivityProgressBar:
				// The bar is centered in the same area below the segment that the list fills.
				child.measure(MeasureSpec.makeMeasureSpec(spaceWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(spaceHeight, MeasureSpec.AT_MOST));
				childWidth = child.getMeasuredWidth();
				childHeight = child.getMeasuredHeight();
				// Activity progress bar centered in the space below the game mode segment
				child.layout(spaceCenterX - childWidth / 2, paddingY + segmentHeight + segmentSubHeight + ((spaceHeight - paddingY - segmentHeight - segmentSubHeight) / 2) - childHeight / 2, spaceCenterX + childWidth / 2, paddingY + segmentHeight + segmentSubHeight + ((spaceHeight - paddingY - segmentHeight - segmentSubHeight) / 2) + childHeight / 2);
				break;
			}
		}
	}

	/**
	 * @brief Class containing rankings data.
	 */
	public class RankingsData
	{
		/** Rank */
		public int mRank;
		/** Player name */
		public String mName;
		/** Number of donnes in the month */
		public int mNumOfDonnesInMonth;
		/** ELO */
		public int mELO;
		/** ELO max in the month */
		public int mELOMaxInMonth;
		/** Number of tournaments */
		public int mNumOfTournaments;
		/** Month percent */
		public float mMonthPercent;
		/** Points */
		public int mPoints;
		/** Number of played donnes */
		public int mNumOfPlayedDonnes;
		/** Percent */
		public float mPercent;
		/** Attack percent */
		public float mAttaquePercent;
		/** Defense percent */
		public float mDefensePercent;
		/** Number of matches */
		public int mNumOfMatches;
		/** Number of won matches */
		public int mNumOfWonMatches;
		/** Number of lost matches */
		public int mNumOfLostMatches;
		/** Player ELO */
		public float mPlayerELO;
		/** True for even row indexes */
		public boolean mOddRow;
		/** Is searched row */
		public boolean mIsSearched;
		/** Rankings color */
		public int mRankingsColor;
		
		/**
		 * @brief Default constructor.
		 */
		public RankingsData() {
			// Values
			mRank = -1;
			// Defaults for fields the current mode does not copy. Rank -1 would show as 0, since
			// getView adds one, and the -1 percentages show as empty cells, because getView blanks
			// any value not above zero.
			mName = null;
			mNumOfDonnesInMonth = 0;
			mELO = 0;
			mELOMaxInMonth = 0;
			mNumOfTournaments = 0;
			mPoints = 0;
			mNumOfPlayedDonnes = 0;
			mPercent = -1.0f;
			mMonthPercent = -1.0f;
			mAttaquePercent = -1.0f;
			mDefensePercent = -1.0f;
			mNumOfMatches = 0;
			mNumOfWonMatches = 0;
			mNumOfLostMatches = 0;
			mPlayerELO = 0.0f;
			mIsSearched = false;
			mRankingsColor = 0;
		}
	};

	/**
	 * @brief Class implementing adapter for rankings data.
	 */
	public class RankingsAdapter extends ArrayAdapter<RankingsData> {
		/** The context */
		private Context mContext;
		/** The layout resource ID */
		private int mLayoutResourceId;
		/** The data */
		private ArrayList<RankingsData> data;
		
		/** 
		 * @brief Constructor
		 * @param[in] context The context
		 * @param[in] layoutResourceId The layout resource ID
		 * @param[in] list Rankings data structures
		 */
		public RankingsAdapter(Context context, int layoutResourceId, ArrayList<RankingsData> list) {
			// Keeps its own reference to the same list passed to ArrayAdapter, so getView reads
			// the rows the outer layout refills in place; the layout id decides which columns a
			// row has.
			super(context, layoutResourceId, list);
			mContext = context;
			mLayoutResourceId = layoutResourceId;
			data = list;
		}

		/**
		 * Builds or reuses a row view and fills only the columns its mode uses, found by id; an id
		 * missing from the row layout is skipped through the null checks. Recycled rows keep old
		 * content, so the background and text color are set again for every row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
		
			// A null convertView means there is no row to recycle; the new row is inflated with no
			// parent, so its root layout attributes from XML are not applied.
			if (row == null)
			{
				LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(mLayoutResourceId, null);
			}
			RankingsData rankings = data.get(position);
			TextView textView;
			ImageView rankingsColor;
			// Default text is a dark grey; a highlighted row switches it to white.
			int textColor = Color.rgb(32, 32, 32);

			GlobalVariables gv = GlobalVariables.getInstance();

			// Rows are only filled for the libre, simultane, differe, face a face and journalier modes
			int gameMode = gv.gGameManager.getGameMode();
			// For any mode outside this list, the row is returned as inflated or recycled, with no
			// data set.
			if ( (gameMode != 2) && (gameMode != 3) && (gameMode != 4) && (gameMode != 11) && (gameMode != 5) && (gameMode != 6) && (gameMode != 7) && (gameMode != 10) && (gameMode != 12) )
			{
				return row;
			}

			GradientDrawable gd;
			// Highlight the searched player's row
			if (rankings.mIsSearched == true)
			{
				// The searched player's row gets a rounded background in a fixed color, with the
				// same corner radius as the app's buttons.
				gd = new GradientDrawable();
				gd.setCornerRadius(gv.gButtonCornerRadius);
				gd.setColor(0xFF3A9E49);
				row.setBackground(gd);
				textColor = Color.rgb(255, 255, 255);
			}
			else
			{
				// Clearing the background is needed because a recycled view may still carry the
				// highlight from an earlier searched row.
				row.setBackground(null);
			}

			if (gameMode == 5)
			{
				// Rank
				textView = (TextView)row.findViewById(R.id.listrowRankTextView);
				if (textView != null)
				{
					// mRank is zero-based, so rank 0 shows as "1".
					textView.setText(String.format("%d", rankings.mRank + 1));
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
					textView.setTextColor(textColor);
				}
				// Ranking color
				rankingsColor = (ImageView)row.findViewById(R.id.listrowRankingColor);
				if (rankingsColor != null)
				{
					// Color codes 1 to 8 pick a drawable; any other code, including the default 0,
					// sets a transparent background instead.
					switch(rankings.mRankingsColor)
					{
					case 1:
						rankingsColor.setImageResource(R.drawable.rankingcolor1);
						break;
					case 2:
						rankingsColor.setImageResource(R.drawable.rankingcolor2);
						break;
					case 3:
						rankingsColor.setImageResource(R.drawable.rankingcolor3);
						break;
					case 4:
						rankingsColor.setImageResource(R.drawable.rankingcolor4);
						break;
					case 5:
						rankingsColor.setImageResource(R.drawable.rankingcolor5);
						break;
					case 6:
						rankingsColor.setImageResource(R.drawable.rankingcolor6);
						break;
					case 7:
						rankingsColor.setImageResource(R.drawable.rankingcolor7);
						break;
					case 8:
						rankingsColor.setImageResource(R.drawable.rankingcolor8);
						break;
					default:
						rankingsColor.setBackgroundColor(Color.TRANSPARENT);
						break;
					}
				}
				// Name
				textView = (TextView)row.findViewById(R.id.listrowNameTextView);
				if (textView != null)
				{
					textView.setText(rankings.mName);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
					textView.setTextColor(textColor);
				}
				// Number of tournaments
				textView = (TextView)row.findViewById(R.id.listrowNumTournamentsTextView);
				if (textView != null)
				{
					textView.setText(String.format("%d", rankings.mNumOfTournaments));
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
					textView.setTextColor(textColor);
				}
				// Month percent
				textView = (TextView)row.findViewById(R.id.listrowMonthPercentTextView);
				if (textView != null)
				{
					// Month percent is shown as stored with two decimals, e.g. 12.5 shows "12.50";
					// zero or below gives an empty cell. String.format follows the default locale,
					// so the decimal separator may be a comma.
					if (rankings.mMonthPercent > 0.0f)
					{
						textView.setText(String.format("%.2f", rankings.mMonthPercent));
					}
					else
					{
						textView.setText("");
					}
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
					textView.setTextColor(textColor);
				}
			}
			else if ( (gameMode == 6) || (gameMode == 7) )
			{
				// Rank
				textView = (TextView)row.findViewById(R.id.listrowRankTextView);
				if (textView != null)
				{
					textView.setText(String.format("%d", rankings.mRank + 1));
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
					textView.setTextColor(textColor);
				}
				// Name
				textView = (TextView)row.findViewById(R.id.listrowNameTextView);
				if (textView != null)
				{
					textView.setText(rankings.mName);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
					textView.setTextColor(textColor);
				}
				// Points
				textView = (TextView)row.findViewById(R.id.listrowPointsTextView);
				if (textView != null)
				{
					// Points print as whole numbers, so negative totals keep their minus sign.
					textView.setText(String.format("%d", rankings.mPoints));
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
					textView.setTextColor(textColor);
				}
				// Percent
				textView = (TextView)row.findViewById(R.id.listrowPercentTextView);
				if (textView != null)
				{
					if (rankings.mPercent > 0.0f)
					{
						// Stored as a fraction and scaled by 100: 0.4567 shows as "45.67". Zero or
						// below, including the -1 default, leaves the cell empty.
						textView.setText(String.format("%.2f", rankings.mPercent * 100.0f));
					}
					else
					{
						textView.setText("");
					}
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
					textView.setTextColor(textColor);
				}
				// Attaque percent
				textView = (TextView)row.findViewById(R.id.listrowPercentAttTextView);
				if (textView != null)
				{
					if (rankings.mAttaquePercent > 0.0f)
					{
						// Same fraction-to-percent rule as the overall percent, here for attack.
						textView.setText(String.format("%.2f", rankings.mAttaquePercent * 100.0f));
					}
					else
					{
						textView.setText("");
					}
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
					textView.setTextColor(textColor);
				}
				// Defense percent
				textView = (TextView)row.findViewById(R.id.listrowPercentDefTextView);
				if (textView != null)
				{
					if (rankings.mDefensePercent > 0.0f)
					{
						// Same rule for defense: 0.5 shows as "50.00".
						textView.setText(String.format("%.2f", rankings.mDefensePercent * 100.0f));
					}
					else
					{
						textView.setText("");
					}
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
					textView.setTextColor(textColor);
				}
				// Number of played donnes
				textView = (TextView)row.findViewById(R.id.listrowPlayedDonnesTextView);
				if (textView != null)
				{
					textView.setText(String.format("%d", rankings.mNumOfPlayedDonnes));
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
					textView.setTextColor(textColor);
				}
			}
			else if (gameMode == 12)
			{
				// Rank
				textView = (TextView)row.findViewById(R.id.listrowRankTextView);
				if (textView != null)
				{
					// Mode 12 fills the same columns in the same way as modes 6 and 7.
					textView.setText(String.format("%d", rankings.mRank + 1));
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
					textView.setTextColor(textColor);
				}
				// Name
				textView = (TextView)row.findViewById(R.id.listrowNameTextView);
				if (textView != null)
				{
					textView.setText(rankings.mName);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
					textView.setTextColor(textColor);
				}
				// Points
				textView = (TextView)row.findViewById(R.id.listrowPointsTextView);
				if (textView != null)
				{
					textView.setText(String.format("%d", rankings.mPoints));
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
					textView.setTextColor(textColor);
				}
				// Percent
				textView = (TextView)row.findViewById(R.id.listrowPercentTextView);
				if (textView != null)
				{
					if (rankings.mPercent > 0.0f)
					{
						textView.setText(String.format("%.2f", rankings.mPercent * 100.0f));
					}
					else
					{
						textView.setText("");
					}
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
					textView.setTextColor(textColor);
				}
				// Attaque percent
				textView = (TextView)row.findViewById(R.id.listrowPercentAttTextView);
				if (textView != null)
				{
					if (rankings.mAttaquePercent > 0.0f)
					{
						textView.setText(String.format("%.2f", rankings.mAttaquePercent * 100.0f));
					}
					else
					{
						textView.setText("");
					}
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
					textView.setTextColor(textColor);
				}
				// Defense percent
				textView = (TextView)row.findViewById(R.id.listrowPercentDefTextView);
				if (textView != null)
				{
					if (rankings.mDefensePercent > 0.0f)
					{
						textView.setText(String.format("%.2f", rankings.mDefensePercent * 100.0f));
					}
					else
					{
						textView.setText("");
					}
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
					textView.setTextColor(textColor);
				}
				// Number of played donnes
				textView = (TextView)row.findViewById(R.id.listrowPlayedDonnesTextView);
				if (textView != null)
				{
					textView.setText(String.format("%d", rankings.mNumOfPlayedDonnes));
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
					textView.setTextColor(textColor);
				}
			}
			else
			{
				// Rank
				textView = (TextView)row.findViewById(R.id.listrowRankTextView);
				if (textView != null)
				{
					// The remaining modes, the libre ones and mode 10, show rank, name, ELO and
					// the month's highest ELO.
					textView.setText(String.format("%d", rankings.mRank + 1));
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
					textView.setTextColor(textColor);
				}
				// Name
				textView = (TextView)row.findViewById(R.id.listrowNameTextView);
				if (textView != null)
				{
					textView.setText(rankings.mName);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
					textView.setTextColor(textColor);
				}
				// ELO
				textView = (TextView)row.findViewById(R.id.listrowEloTextView);
				if (textView != null)
				{
					// ELO values are integers and are printed without scaling.
					textView.setText(String.format("%d", rankings.mELO));
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
					textView.setTextColor(textColor);
				}
				// ELO Max In Month
				textView = (TextView)row.findViewById(R.id.listrowEloMaxInMonthTextView);
				if (textView != null)
				{
					textView.setText(String.format("%d", rankings.mELOMaxInMonth));
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gMediumTextSize);
					textView.setTextColor(textColor);
				}
			}
			return row;
		}
	}
}
