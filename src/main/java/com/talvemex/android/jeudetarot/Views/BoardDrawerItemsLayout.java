/*
 * Builds the drawer's content: eight page buttons on the left, eight page layouts sharing one area
 * on the right, a continue button, a create-table button and an ad banner, all placed by hand in
 * onLayout. A page button click runs its action method, which calls deselectPage on the old page,
 * stores the new id in mPage and calls selectPage to show that layout, highlight its button and
 * notify the parent BoardDrawerLayout. enablePages reads game state and mode from the
 * GlobalVariables singleton to show or hide page buttons. The other public methods forward data
 * and lifecycle calls to the child layouts and the AdView.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.ContentResolver;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.talvemex.android.jeudetarot.Controls.FancyButton;
import com.talvemex.android.jeudetarot.Game.Donne;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRankings;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSRoomPlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSTable;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.TGame.TGame;
import com.talvemex.android.jeudetarot.TGame.TRound;
import com.talvemex.android.jeudetarot.TViews.TBoardGameScoresLayout;
import com.talvemex.android.jeudetarot.TViews.TBoardRoundScoresLayout;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Board drawer view holding the page buttons and the pages they select.
 */
@SuppressWarnings("unused")
public class BoardDrawerItemsLayout extends ViewGroup implements View.OnClickListener {

	/**
	 * Current page ID.
	 */
	private int mPage = -1;

	/**
	 * Pages IDs.
	 */
	public static final int BOARDDRAWER_PAGE_DONNERESULTS = 0;
	/**
	 * The ids run 0 to 7 in the same top-to-bottom order in which pageButtonYPos stacks the
	 * buttons and selectFirstEnabledPage scans them. onLayout passes the literal values 0 to 7 to
	 * pageButtonYPos rather than these names, so renumbering a page means changing those calls as
	 * well.
	 */
	public static final int BOARDDRAWER_PAGE_ROUNDSCORES = 1;
	public static final int BOARDDRAWER_PAGE_PARTIERESULTS = 2;
	public static final int BOARDDRAWER_PAGE_GAMESCORES = 3;
	public static final int BOARDDRAWER_PAGE_ROOMPLAYERS = 4;
	public static final int BOARDDRAWER_PAGE_TABLES = 5;
	public static final int BOARDDRAWER_PAGE_RANKINGS = 6;
	public static final int BOARDDRAWER_PAGE_STATISTICS = 7;

	/**
	 * Content resolver.
	 */
	public ContentResolver mContentResolver;

	/**
	 * Parent board drawer.
	 */
	private BoardDrawerLayout mBoardDrawerLayout = null;

	/**
	 * The view for ad banner.
	 */
	private AdView mAdView = null;

	/**
	 * Set by both constructors before init runs; init itself works from its own context argument.
	 */
	private Context mContext;

	/**
	 * Constructor.
	 *
	 * @param context Parent context.
	 * @param attrs   Attribute set.
	 */
	public BoardDrawerItemsLayout(Context context, AttributeSet attrs) {
		// The superclass must be built before init, because init inflates children into this
		// ViewGroup and then looks them up by id.
		super(context, attrs);

		mContext = context;

		// Every later findViewById in this class assumes the layout inflated here, so no public
		// method works on a view built without running init.
		init(context);
	}

	/**
	 * Constructor.
	 *
	 * @param context Parent context.
	 */
	public BoardDrawerItemsLayout(Context context) {
		super(context);

		mContext = context;

		// Same order as the two-argument constructor: store the context, then inflate and
		// configure the children.
		init(context);
	}

	/**
	 * Update game lobby room lists with live data.
	 *
	 * @param playersList  Array list with room players.
	 * @param tablesList   Array list with tables.
	 */
	public void setRoomLists(ArrayList<GSRoomPlayer> playersList, ArrayList<GSTable> tablesList) {
		// Each list goes to exactly one page: players to the room players layout, tables to the
		// tables layout. Both views are looked up by id on every call, so the lists reach the
		// pages even while those pages are GONE.
		BoardRoomPlayersLayout boardRoomPlayersLayout = (BoardRoomPlayersLayout) findViewById(R.id.boardRoomPlayersLayout);
		boardRoomPlayersLayout.setRoomLists(playersList);
		BoardTablesLayout boardTablesLayout = (BoardTablesLayout) findViewById(R.id.boardTablesLayout);
		boardTablesLayout.setRoomLists(tablesList);
	}

	/**
	 * Initialize board drawer dynamic data based on current game mode.
	 *
	 * @param gameMode Current game mode.
	 */
	public void initGame(int gameMode) {
		// Six of the eight page layouts get initGame here; the round scores and game scores
		// layouts are the T types and receive their data later through updateDataPlayingT instead.
		BoardDonneResultsLayout boardDonneResultsLayout = (BoardDonneResultsLayout) findViewById(R.id.boardDonneResultsLayout);
		boardDonneResultsLayout.initGame(gameMode);
		BoardPartieResultsLayout boardPartieResultsLayout = (BoardPartieResultsLayout) findViewById(R.id.boardPartieResultsLayout);
		boardPartieResultsLayout.initGame(gameMode);
		BoardRoomPlayersLayout boardRoomPlayersLayout = (BoardRoomPlayersLayout) findViewById(R.id.boardRoomPlayersLayout);
		boardRoomPlayersLayout.initGame(gameMode);
		BoardTablesLayout boardTablesLayout = (BoardTablesLayout) findViewById(R.id.boardTablesLayout);
		boardTablesLayout.initGame(gameMode);
		BoardRankingsLayout boardRankingsLayout = (BoardRankingsLayout) findViewById(R.id.boardRankingsLayout);
		boardRankingsLayout.initGame(gameMode);
		BoardStatisticsLayout boardStatisticsLayout = (BoardStatisticsLayout) findViewById(R.id.boardStatisticsLayout);
		boardStatisticsLayout.initGame(gameMode);

		// Runs after the pages are initialized, so if hiding a button forces
		// selectFirstEnabledPage to switch pages, the page it shows has already been set up for
		// the new game mode.
		enablePages();

		// Subscription end date is stored as yyyymmdd
		GameSettings gs = GameSettings.getInstance(null);
		new GregorianCalendar();
		if (gs.mSubscriptionEndDate != 0) {
			int year = (int) (gs.mSubscriptionEndDate / 10000);
			int month = (int) ((gs.mSubscriptionEndDate - 10000L * year) / 100);
			int day = (int) (gs.mSubscriptionEndDate - 10000L * year - 100L * month);
			new GregorianCalendar(year, month, day, 0, 0, 0);
		}
		// Hides the banner and drops mAdView, after which setPause, setResume, show, hide and
		// setDestroy all do nothing until mAdView is set again.
		removeBannerAdView(R.id.adView);
	}

	/**
	 * Stop data refresh in board drawer pages.
	 */
	public void stopGame() {
		// Unlike initGame this reaches all eight page layouts, including the two T-typed score
		// layouts.
		BoardDonneResultsLayout boardDonneResultsLayout = (BoardDonneResultsLayout) findViewById(R.id.boardDonneResultsLayout);
		boardDonneResultsLayout.stopGame();
		TBoardRoundScoresLayout boardRoundScoresLayout = (TBoardRoundScoresLayout) findViewById(R.id.boardRoundScoresLayout);
		boardRoundScoresLayout.stopGame();
		BoardPartieResultsLayout boardPartieResultsLayout = (BoardPartieResultsLayout) findViewById(R.id.boardPartieResultsLayout);
		boardPartieResultsLayout.stopGame();
		TBoardGameScoresLayout boardGameScoresLayout = (TBoardGameScoresLayout) findViewById(R.id.boardGameScoresLayout);
		boardGameScoresLayout.stopGame();
		BoardRoomPlayersLayout boardRoomPlayersLayout = (BoardRoomPlayersLayout) findViewById(R.id.boardRoomPlayersLayout);
		boardRoomPlayersLayout.stopGame();
		BoardTablesLayout boardTablesLayout = (BoardTablesLayout) findViewById(R.id.boardTablesLayout);
		boardTablesLayout.stopGame();
		BoardRankingsLayout boardRankingsLayout = (BoardRankingsLayout) findViewById(R.id.boardRankingsLayout);
		boardRankingsLayout.stopGame();
		BoardStatisticsLayout boardStatsLayout = (BoardStatisticsLayout) findViewById(R.id.boardStatisticsLayout);
		boardStatsLayout.stopGame();
	}

	/**
	 * Set application content resolver instance.
	 *
	 * @param contentResolver Application content resolver instance.
	 */
	public void setContentResolver(ContentResolver contentResolver) {
		mContentResolver = contentResolver;
	}

	/**
	 * Destroy ad banner.
	 */
	public void setDestroy() {
		// The null check makes this a no-op when no banner has been attached or after
		// removeBannerAdView has cleared mAdView.
		if (mAdView != null) {
			mAdView.destroy();
		}
	}

	/**
	 * Pause ad banner.
	 */
	public void setPause() {
		// Same guard as setDestroy; meant to be paired with setResume from the host's lifecycle.
		if (mAdView != null) {
			mAdView.pause();
		}
	}

	/**
	 * Resume ad banner.
	 */
	public void setResume() {
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	/**
	 * Remove ad banner from board drawer.
	 */
	public void removeAdView() {
		removeBannerAdView(R.id.adView);
	}

	/**
	 * Show ad banner.
	 */
	public void show() {
		// Only visibility changes here; the banner keeps its place in the view tree.
		if (mAdView != null) {
			mAdView.setVisibility(VISIBLE);
		}
	}

	/**
	 * Hide ad banner.
	 */
	public void hide() {
		// INVISIBLE keeps the banner in onLayout's loop, but there bannerAdH becomes 0, so on the
		// next layout pass the page layouts regain the banner's height.
		if (mAdView != null) {
			mAdView.setVisibility(INVISIBLE);
		}
	}

	/**
	 * Update board drawer with latest statistics data.
	 *
	 * @param trplayerRound Human player's round data.
	 * @param trplayerGame  Human player's game data.
	 * @param trcpuRound    CPU partner round data.
	 * @param trcpuGame     CPU partner game data.
	 * @param forceRedraw   True if board drawer view needs to be redrawn.
	 */
	public void updateData(TRound trplayerRound, TGame trplayerGame, TRound trcpuRound,
			TGame trcpuGame, boolean forceRedraw) {

		// Only GAMESTATE_PLAYINGT has a handler; in any other game state the call returns without
		// refreshing any page.
		GlobalVariables gv = GlobalVariables.getInstance();

		switch (gv.gGameState) {
		case GAMESTATE_PLAYINGT:
			updateDataPlayingT(trplayerRound, trplayerGame, trcpuRound, trcpuGame, forceRedraw);
			break;

		}
	}

	/**
	 * Update board drawer with latest statistics data in GAMESTATE_PLAYINGT mode.
	 *
	 * @param trplayerRound Human player's round data.
	 * @param trplayerGame  Human player's game data.
	 * @param trcpuRound    CPU partner round data.
	 * @param trcpuGame     CPU partner game data.
	 * @param forceRedraw   True if board drawer view needs to be redrawn.
	 */
	private void updateDataPlayingT(TRound trplayerRound, TGame trplayerGame, TRound trcpuRound,
			TGame trcpuGame, boolean forceRedraw) {

		// enablePages reads the last round from gv.gTGameManager rather than from the arguments,
		// so the round scores button reflects the manager's game even if a different round object
		// is passed in.
		enablePages();
		// Only trplayerGame decides the continue button here; a null game leaves the button
		// unchanged.
		enableButtons(trplayerRound, trplayerGame);

		TBoardRoundScoresLayout boardRoundScoresLayout = (TBoardRoundScoresLayout) findViewById(R.id.boardRoundScoresLayout);
		// The same four data objects and the forceRedraw flag go unchanged to the round scores,
		// game scores and statistics pages, whichever of them is currently visible.
		boardRoundScoresLayout.updateData(trplayerRound, trplayerGame, trcpuRound, trcpuGame, forceRedraw);
		TBoardGameScoresLayout boardGameScoresLayout = (TBoardGameScoresLayout) findViewById(R.id.boardGameScoresLayout);
		boardGameScoresLayout.updateData(trplayerRound, trplayerGame, trcpuRound, trcpuGame, forceRedraw);
		BoardStatisticsLayout boardStatisticsLayout = (BoardStatisticsLayout) findViewById(R.id.boardStatisticsLayout);
		boardStatisticsLayout.updateData(trplayerRound, trplayerGame, trcpuRound, trcpuGame, forceRedraw);
	}

	/**
	 * Enable "Continue" button according to current game mode.
	 *
	 * @param trplayerRound Human player's round data.
	 * @param trplayerGame  Human player's game data.
	 */
	public void enableButtons(TRound trplayerRound, TGame trplayerGame) {

		// Acts only in GAMESTATE_PLAYINGT with a non-null game. All four branches enable the
		// continue button and give it the continue label; any other state leaves the button as it
		// was.
		GlobalVariables gv = GlobalVariables.getInstance();

		switch (gv.gGameState) {
		case GAMESTATE_PLAYINGT:
			if (trplayerGame != null) {
				switch (trplayerGame.getGameMode()) {
				case duplicate: {
					Button continuelButton = findViewById(R.id.boardcontinueButton);
					continuelButton.setEnabled(true);
					continuelButton.setText(R.string.button_continue);
				} break;
				case remoteQuickGame: {
					Button continuelButton = findViewById(R.id.boardcontinueButton);
					continuelButton.setEnabled(true);
					continuelButton.setText(R.string.button_continue);
				} break;
				case remoteRandomHands: {
					Button continuelButton = findViewById(R.id.boardcontinueButton);
					continuelButton.setEnabled(true);
					continuelButton.setText(R.string.button_continue);
				} break;
				default: {
					Button continuelButton = findViewById(R.id.boardcontinueButton);
					continuelButton.setEnabled(true);
					continuelButton.setText(R.string.button_continue);
				}
				}
			}
			break;

		}
	}

	/**
	 * Enable/disable right board drawer buttons depending on current game mode.
	 *
	 * @param currentState  True if player is already playing.
	 * @param waitingState  True if player is waiting for other players.
	 * @param startState    True if player can start a new game.
	 * @param tableCreated  True if player has created a table.
	 */
	public void enableButtons(boolean currentState, boolean waitingState, boolean startState, boolean tableCreated) {

		// Unlike enablePages, this reads gv.gGameManager without a null check, so it must only run
		// once a game manager exists. Modes without a case, such as 8, 9 or above 12, change no
		// button, but the tables page still receives the flags at the end.
		GlobalVariables gv = GlobalVariables.getInstance();

		switch (gv.gGameManager.getGameMode()) {
		// Modes 0 and 1 touch only the continue button; enablePages hides the create-table button
		// for them.
		case 0: {
			Button continuelButton = findViewById(R.id.boardcontinueButton);
			continuelButton.setEnabled(true);
			continuelButton.setText(R.string.button_continue);
		} break;
		case 1: {
			Button continuelButton = findViewById(R.id.boardcontinueButton);
			continuelButton.setEnabled(true);
			continuelButton.setText(R.string.button_continue);
		} break;
		// In modes 2 to 4 the create-table button always reads quit. The continue button reads
		// continue while the player is in a game and close otherwise.
		case 2: case 3: case 4: {
			Button createTableButton = findViewById(R.id.boardcreateTableButton);
			createTableButton.setEnabled(true);
			createTableButton.setText(R.string.button_quit);
			Button continueButton = findViewById(R.id.boardcontinueButton);
			continueButton.setEnabled(true);
			if (currentState) {
				continueButton.setText(R.string.button_continue);
			} else {
				continueButton.setText(R.string.button_close);
			}
		} break;
		// Mode 5 labels the create-table button quit while playing and play otherwise; the
		// continue button is always enabled and labeled close.
		case 5: {
			Button createTableButton = findViewById(R.id.boardcreateTableButton);
			createTableButton.setEnabled(true);
			if (currentState) {
				createTableButton.setText(R.string.button_quit);
			} else {
				createTableButton.setText(R.string.button_play);
			}
			Button continueButton = findViewById(R.id.boardcontinueButton);
			continueButton.setEnabled(true);
			continueButton.setText(R.string.button_close);
		} break;
		// Continue is enabled only while currentState is true. For example, currentState false
		// gives create-table labeled play and a disabled continue button still labeled continue.
		case 6: case 7: {
			Button createTableButton = findViewById(R.id.boardcreateTableButton);
			createTableButton.setEnabled(true);
			if (currentState) {
				createTableButton.setText(R.string.button_quit);
			} else {
				createTableButton.setText(R.string.button_play);
			}
			Button continueButton = findViewById(R.id.boardcontinueButton);
			if (currentState) {
				continueButton.setEnabled(true);
			} else {
				continueButton.setEnabled(false);
			}
			continueButton.setText(R.string.button_continue);
		} break;
		// Same create-table labels as modes 5 to 7, with the continue button always enabled and
		// labeled continue.
		case 10: {
			Button createTableButton = findViewById(R.id.boardcreateTableButton);
			createTableButton.setEnabled(true);
			if (currentState) {
				createTableButton.setText(R.string.button_quit);
			} else {
				createTableButton.setText(R.string.button_play);
			}
			Button continueButton = findViewById(R.id.boardcontinueButton);
			continueButton.setEnabled(true);
			continueButton.setText(R.string.button_continue);
		} break;
		// The create-table button's enabled state is left as it was here. Its label is quit while
		// playing or waiting, play otherwise.
		case 11: {
			Button createTableButton = findViewById(R.id.boardcreateTableButton);
			if (currentState || waitingState) {
				createTableButton.setText(R.string.button_quit);
			} else {
				createTableButton.setText(R.string.button_play);
			}
			// Three cases: playing gives an enabled continue; waiting gives start, enabled only
			// when startState is true; neither gives a disabled start. For example, waiting true
			// and startState false yields quit plus a disabled start button.
			if (currentState) {
				Button continueButton = findViewById(R.id.boardcontinueButton);
				continueButton.setEnabled(true);
				continueButton.setText(R.string.button_continue);
			} else if (waitingState) {
				Button continueButton = findViewById(R.id.boardcontinueButton);
				continueButton.setEnabled(startState);
				continueButton.setText(R.string.button_start);
			} else {
				Button continueButton = findViewById(R.id.boardcontinueButton);
				continueButton.setEnabled(false);
				continueButton.setText(R.string.button_start);
			}
		} break;
		// Mode 12 only changes the continue button; enablePages hides create-table for this mode.
		case 12: {
			Button continueButton = findViewById(R.id.boardcontinueButton);
			continueButton.setEnabled(true);
			continueButton.setText(R.string.button_close);
		} break;
		}

		// Update tables list buttons
		BoardTablesLayout boardTablesLayout = (BoardTablesLayout) findViewById(R.id.boardTablesLayout);
		// The tables page gets the four flags for every mode, including modes that matched no case
		// above.
		boardTablesLayout.enableButtons(currentState, waitingState, startState, tableCreated);
	}

	/**
	 * Enable/disable specified page button.
	 *
	 * @param id      Page ID (BOARDDRAWER_PAGE_* constants)
	 * @param enable  True if page button needs to be enabled.
	 */
	public void enablePage(int id, boolean enable) {
		// An id outside 0 to 7 matches no case and changes no button, but recalcPageButtons still
		// requests a layout.
		switch (id) {
		case BOARDDRAWER_PAGE_DONNERESULTS: {
			FancyButton poignee_button = findViewById(R.id.boarddonneResultsButton);
			poignee_button.setVisibility(enable ? VISIBLE : GONE);

			// Only hiding the page currently shown moves the selection; hiding another page or
			// showing any page leaves mPage alone. If no button is visible, selectFirstEnabledPage
			// finds nothing and mPage keeps pointing at the hidden page.
			if (!enable && mPage == BOARDDRAWER_PAGE_DONNERESULTS)
				selectFirstEnabledPage();
		} break;
		case BOARDDRAWER_PAGE_ROUNDSCORES: {
			FancyButton round_button = findViewById(R.id.boardroundScoresButton);
			round_button.setVisibility(enable ? VISIBLE : GONE);

			if (!enable && mPage == BOARDDRAWER_PAGE_ROUNDSCORES)
				selectFirstEnabledPage();
		} break;
		case BOARDDRAWER_PAGE_PARTIERESULTS: {
			FancyButton discard_button = findViewById(R.id.boardpartieResultsButton);
			discard_button.setVisibility(enable ? VISIBLE : GONE);

			if (!enable && mPage == BOARDDRAWER_PAGE_PARTIERESULTS)
				selectFirstEnabledPage();
		} break;
		case BOARDDRAWER_PAGE_GAMESCORES: {
			FancyButton scores_button = findViewById(R.id.boardgameScoresButton);
			scores_button.setVisibility(enable ? VISIBLE : GONE);

			if (!enable && mPage == BOARDDRAWER_PAGE_GAMESCORES)
				selectFirstEnabledPage();
		} break;
		case BOARDDRAWER_PAGE_ROOMPLAYERS: {
			FancyButton join_button = findViewById(R.id.boardroomPlayersButton);
			join_button.setVisibility(enable ? VISIBLE : GONE);

			if (!enable && mPage == BOARDDRAWER_PAGE_ROOMPLAYERS)
				selectFirstEnabledPage();
		} break;
		case BOARDDRAWER_PAGE_TABLES: {
			FancyButton tables_button = findViewById(R.id.boardtablesButton);
			tables_button.setVisibility(enable ? VISIBLE : GONE);

			if (!enable && mPage == BOARDDRAWER_PAGE_TABLES)
				selectFirstEnabledPage();
		} break;
		case BOARDDRAWER_PAGE_RANKINGS: {
			FancyButton rankings_button = findViewById(R.id.boardrankingsButton);
			rankings_button.setVisibility(enable ? VISIBLE : GONE);

			if (!enable && mPage == BOARDDRAWER_PAGE_RANKINGS)
				selectFirstEnabledPage();
		} break;
		case BOARDDRAWER_PAGE_STATISTICS: {
			FancyButton stats_button = findViewById(R.id.boardstatisticsButton);
			stats_button.setVisibility(enable ? VISIBLE : GONE);

			if (!enable && mPage == BOARDDRAWER_PAGE_STATISTICS)
				selectFirstEnabledPage();
		} break;
		}

		// A layout is needed even when the shown page stays, because pageButtonYPos centres the
		// column on the count of visible buttons. Going from 3 to 4 visible buttons moves the
		// first one up by half a step.
		recalcPageButtons();
	}

	/**
	 * Set and show current board drawer page.
	 *
	 * @param page Page to show.
	 */
	public void setPage(int page) {
		// Unlike the click actions, this checks no button visibility and does not call
		// deselectPage on the previous page, so the room players page is not told when it is left
		// this way.
		mPage = page;

		selectPage(mPage);
	}

	/**
	 * Return ID of page currently selected.
	 *
	 * @return Page ID.
	 */
	public int getPage(int page) {
		// Returns the stored id, which is -1 after construction because init shows its first page
		// through selectPage without setting mPage.
		return mPage;
	}

	/**
	 * Update partie data in board drawer pages.
	 *
	 * @param partie Value forwarded to donne results, partie results and statistics pages.
	 */
	public void updatePartie(int partie) {
		// The same value goes to the donne results, partie results and statistics pages; the two
		// T-typed score pages are not updated here.
		BoardDonneResultsLayout boardDonneResultsLayout = (BoardDonneResultsLayout) findViewById(R.id.boardDonneResultsLayout);
		boardDonneResultsLayout.updatePartie(partie);
		BoardPartieResultsLayout boardPartieResultsLayout = (BoardPartieResultsLayout) findViewById(R.id.boardPartieResultsLayout);
		boardPartieResultsLayout.updatePartie(partie);
		BoardStatisticsLayout boardStatisticsLayout = (BoardStatisticsLayout) findViewById(R.id.boardStatisticsLayout);
		boardStatisticsLayout.updatePartie(partie);
	}

	/**
	 * Update game lobby rooms player list with current live data.
	 *
	 * @param isCurrentPlayer Flag forwarded to the room players page.
	 */
	public void updateRoomPlayersList(boolean isCurrentPlayer) {
		BoardRoomPlayersLayout boardRoomPlayersLayout = (BoardRoomPlayersLayout) findViewById(R.id.boardRoomPlayersLayout);
		boardRoomPlayersLayout.updateRoomPlayersList(isCurrentPlayer);
	}

	/**
	 * Update game lobby rooms tables list with current live data.
	 */
	public void updateRoomTablesList(GSTable listItem, GSTable listPlayer, int player, boolean updateCpuPartner) {
		// Both tables, the player index and the flag pass through unchanged; the tables page does
		// all interpretation.
		BoardTablesLayout boardTablesLayout = (BoardTablesLayout) findViewById(R.id.boardTablesLayout);
		boardTablesLayout.updateRoomTablesList(listItem, listPlayer, player, updateCpuPartner);
	}

    /**
     * Update global rankings list.
     */
    public void updateRankingsList(GSPacketRankings packet, boolean isRankingsREQUEST) {
        // The packet and the request flag go to the rankings page whether or not that page is
        // currently visible.
        BoardRankingsLayout boardRankingsLayout = (BoardRankingsLayout) findViewById(R.id.boardRankingsLayout);
        boardRankingsLayout.updateRankingsList(packet, isRankingsREQUEST);
    }

	/**
	 * Set top donne in duplicate results.
	 *
	 * @param topDonne Top donne.
	 */
	public void setDuplicateTopDonne(Donne topDonne) {
		// Only the donne results page receives the top donne; this does not switch the drawer to
		// that page.
		BoardDonneResultsLayout boardDonneResultsLayout = (BoardDonneResultsLayout) findViewById(R.id.boardDonneResultsLayout);
		boardDonneResultsLayout.setDuplicateTopDonne(topDonne);
	}

	/**
	 * Select duplicate results in donne results page.
	 */
	public void selectDuplicateDonneResults() {
		BoardDonneResultsLayout boardDonneResultsLayout = (BoardDonneResultsLayout) findViewById(R.id.boardDonneResultsLayout);
		boardDonneResultsLayout.selectDuplicateDonneResults();
	}
	/**
	 * Hide game room players scrolling ticker.
	 */
	public void hideRoomPlayersScrollingTicker() {
		BoardRoomPlayersLayout boardRoomPlayersLayout = (BoardRoomPlayersLayout) findViewById(R.id.boardRoomPlayersLayout);
		boardRoomPlayersLayout.hideRoomPlayersScrollingTicker();
	}

	/**
	 * Set game room players scrolling ticker text message.
	 *
	 * @param message Text message.
	 */
	public void setRoomPlayersScrollingTickerText(String message) {
		BoardRoomPlayersLayout boardRoomPlayersLayout = (BoardRoomPlayersLayout) findViewById(R.id.boardRoomPlayersLayout);
		boardRoomPlayersLayout.setRoomPlayersScrollingTickerText(message);
	}

	/**
	 * Display chat message in room players page.
	 *
	 * @param username 		Player that sent the message.
	 * @param comment 		Message text.
	 * @param fromCurrent 	True if message is from current user.
	 * @param isPrivate		True if private.
	 *
	 */
	public void displayRoomPlayersChatMessage(String username, String comment, boolean fromCurrent, boolean isPrivate) {
		BoardRoomPlayersLayout boardRoomPlayersLayout = (BoardRoomPlayersLayout) findViewById(R.id.boardRoomPlayersLayout);
		boardRoomPlayersLayout.displayRoomPlayersChatMessage(username, comment, fromCurrent, isPrivate);
	}

	/**
	 * Start rankings page activity indicator.
	 */
	public void startActivityIndicator() {
		BoardRankingsLayout boardRankingsLayout = (BoardRankingsLayout) findViewById(R.id.boardRankingsLayout);
		boardRankingsLayout.startActivityIndicator();
	}

	/**
	 * Stop rankings page activity indicator.
	 */
	public void stopActivityIndicator() {
		BoardRankingsLayout boardRankingsLayout = (BoardRankingsLayout) findViewById(R.id.boardRankingsLayout);
		boardRankingsLayout.stopActivityIndicator();
	}

	/**
	 * Set internal reference to game board drawer.
	 *
	 * @param boardDrawer Game board drawer.
	 */
	public void setBoardDrawer(BoardDrawerLayout boardDrawer) {
		// Stores the drawer and hands it to the room players and tables pages. selectPage only
		// notifies the drawer once this is set, so the page that init shows before this call is
		// never reported.
		mBoardDrawerLayout = boardDrawer;

		BoardRoomPlayersLayout boardRoomPlayersLayout = (BoardRoomPlayersLayout) findViewById(R.id.boardRoomPlayersLayout);
		boardRoomPlayersLayout.setBoardDrawer(mBoardDrawerLayout);
		BoardTablesLayout boardTablesLayout = (BoardTablesLayout) findViewById(R.id.boardTablesLayout);
		boardTablesLayout.setBoardDrawer(mBoardDrawerLayout);
	}

	/**
	 * Select donne results page if its button is visible.
	 */
	private void boarddonneResultsAction() {
		// Acts only when the button is visible and its page is not already shown, so clicking the
		// current page does nothing here beyond the sound played in onClick.
		FancyButton playButton = findViewById(R.id.boarddonneResultsButton);
		if (playButton.getVisibility() == VISIBLE && mPage != BOARDDRAWER_PAGE_DONNERESULTS) {
			GameSettings gs = GameSettings.getInstance(null);
			if (gs.mPlaySounds) {
				if (GlobalVariables.getInstance().gSelectedSound != null)
					GlobalVariables.getInstance().gSelectedSound.start();
			}

			// Called before mPage is overwritten so deselectPage still sees the page being left;
			// it acts only when that page is room players.
			deselectPage(mPage);

			mPage = BOARDDRAWER_PAGE_DONNERESULTS;
			selectPage(mPage);
		}
	}

	/**
	 * Select round scores page if its button is visible.
	 */
	private void boardroundScoresAction() {
		// The sound here is a second start() call on gSelectedSound after the one in onClick, made
		// only when the page actually changes.
		FancyButton playButton = findViewById(R.id.boardroundScoresButton);
		if (playButton.getVisibility() == VISIBLE && mPage != BOARDDRAWER_PAGE_ROUNDSCORES) {
			GameSettings gs = GameSettings.getInstance(null);
			if (gs.mPlaySounds) {
				if (GlobalVariables.getInstance().gSelectedSound != null)
					GlobalVariables.getInstance().gSelectedSound.start();
			}

			// Leaving room players (id 4) for round scores makes deselectPage notify the room
			// players layout; leaving any other page does nothing.
			deselectPage(mPage);

			mPage = BOARDDRAWER_PAGE_ROUNDSCORES;
			selectPage(mPage);
		}
	}

	/**
	 * Select partie results page if its button is visible.
	 */
	private void boardpartieResultsAction() {
		// Same checks as the other actions; partie results is also the page init shows first, but
		// since mPage is then -1 a first click still runs this branch.
		FancyButton playButton = findViewById(R.id.boardpartieResultsButton);
		if (playButton.getVisibility() == VISIBLE && mPage != BOARDDRAWER_PAGE_PARTIERESULTS) {
			GameSettings gs = GameSettings.getInstance(null);
			if (gs.mPlaySounds) {
				if (GlobalVariables.getInstance().gSelectedSound != null)
					GlobalVariables.getInstance().gSelectedSound.start();
			}

			deselectPage(mPage);

			mPage = BOARDDRAWER_PAGE_PARTIERESULTS;
			selectPage(mPage);
		}
	}

	/**
	 * Select game scores page if its button is visible.
	 */
	private void boardgameScoresAction() {
		// Guarded like the other actions by button visibility and by mPage differing from the game
		// scores id.
		FancyButton playButton = findViewById(R.id.boardgameScoresButton);
		if (playButton.getVisibility() == VISIBLE && mPage != BOARDDRAWER_PAGE_GAMESCORES) {
			GameSettings gs = GameSettings.getInstance(null);
			if (gs.mPlaySounds) {
				if (GlobalVariables.getInstance().gSelectedSound != null)
					GlobalVariables.getInstance().gSelectedSound.start();
			}

			deselectPage(mPage);

			mPage = BOARDDRAWER_PAGE_GAMESCORES;
			selectPage(mPage);
		}
	}

	/**
	 * Select room players page if its button is visible.
	 */
	private void boardroomPlayersAction() {
		FancyButton playButton = findViewById(R.id.boardroomPlayersButton);
		if (playButton.getVisibility() == VISIBLE &&
			mPage != BOARDDRAWER_PAGE_ROOMPLAYERS) {
			GameSettings gs = GameSettings.getInstance(null);
			if (gs.mPlaySounds) {
				if (GlobalVariables.getInstance().gSelectedSound != null)
					GlobalVariables.getInstance().gSelectedSound.start();
			}

			// mPage cannot be the room players id inside this branch, so deselectPage matches no
			// case and does nothing in this method.
			deselectPage(mPage);

			mPage = BOARDDRAWER_PAGE_ROOMPLAYERS;
			selectPage(mPage);
		}
	}

	/**
	 * Select tables page if its button is visible.
	 */
	private void boardtablesAction() {
		// The tables action follows the same visibility and current-page checks before switching.
		FancyButton playButton = findViewById(R.id.boardtablesButton);
		if (playButton.getVisibility() == VISIBLE &&
			mPage != BOARDDRAWER_PAGE_TABLES) {
			GameSettings gs = GameSettings.getInstance(null);
			if (gs.mPlaySounds) {
				if (GlobalVariables.getInstance().gSelectedSound != null)
					GlobalVariables.getInstance().gSelectedSound.start();
			}

			// Only acts when the page being left is room players.
			deselectPage(mPage);

			mPage = BOARDDRAWER_PAGE_TABLES;
			selectPage(mPage);
		}
	}

	/**
	 * Select rankings page if its button is visible.
	 */
	private void boardrankingsAction() {
		// Same order as the other actions: sound, deselect the old page, store the new id, then
		// show it.
		FancyButton playButton = findViewById(R.id.boardrankingsButton);
		if (playButton.getVisibility() == VISIBLE &&
			mPage != BOARDDRAWER_PAGE_RANKINGS) {
			GameSettings gs = GameSettings.getInstance(null);
			if (gs.mPlaySounds) {
				if (GlobalVariables.getInstance().gSelectedSound != null)
					GlobalVariables.getInstance().gSelectedSound.start();
			}

			deselectPage(mPage);

			mPage = BOARDDRAWER_PAGE_RANKINGS;
			selectPage(mPage);
		}
	}

	/**
	 * Select statistics page if its button is visible.
	 */
	private void boardstatisticsAction() {
		// Guarded the same way; statistics is the last id and the bottom button of the column.
		FancyButton playButton = findViewById(R.id.boardstatisticsButton);
		if (playButton.getVisibility() == VISIBLE &&
			mPage != BOARDDRAWER_PAGE_STATISTICS) {
			GameSettings gs = GameSettings.getInstance(null);
			if (gs.mPlaySounds) {
				if (GlobalVariables.getInstance().gSelectedSound != null)
					GlobalVariables.getInstance().gSelectedSound.start();
			}

			deselectPage(mPage);

			mPage = BOARDDRAWER_PAGE_STATISTICS;
			selectPage(mPage);
		}
	}

	/**
	 * Show selected page and hide other pages.
	 *
	 * @param page Page ID.
	 */
	private void selectPage(int page) {

		// Buttons are restyled first, so the selected flag that onLayout reads to shift the chosen
		// button right is already set when the visibility changes below request a layout.
		setPageButtons(page);

		// The chosen layout becomes VISIBLE and the other seven GONE, which also drops them from
		// onLayout's second loop. An id outside 0 to 7, such as -1, matches no case and leaves
		// every layout as it was.
		switch (page) {
		case BOARDDRAWER_PAGE_DONNERESULTS: {
			BoardDonneResultsLayout boardDonneResultsLayout = (BoardDonneResultsLayout) findViewById(R.id.boardDonneResultsLayout);
			boardDonneResultsLayout.setVisibility(VISIBLE);

			TBoardRoundScoresLayout boardRoundScoresLayout = (TBoardRoundScoresLayout) findViewById(R.id.boardRoundScoresLayout);
			boardRoundScoresLayout.setVisibility(GONE);
			BoardPartieResultsLayout boardPartieResultsLayout = (BoardPartieResultsLayout) findViewById(R.id.boardPartieResultsLayout);
			boardPartieResultsLayout.setVisibility(GONE);
			TBoardGameScoresLayout boardGameScoresLayout = (TBoardGameScoresLayout) findViewById(R.id.boardGameScoresLayout);
			boardGameScoresLayout.setVisibility(GONE);
			BoardRoomPlayersLayout boardRoomPlayersLayout = (BoardRoomPlayersLayout) findViewById(R.id.boardRoomPlayersLayout);
			boardRoomPlayersLayout.setVisibility(GONE);
			BoardTablesLayout boardTablesLayout = (BoardTablesLayout) findViewById(R.id.boardTablesLayout);
			boardTablesLayout.setVisibility(GONE);
			BoardRankingsLayout boardRankingsLayout = (BoardRankingsLayout) findViewById(R.id.boardRankingsLayout);
			boardRankingsLayout.setVisibility(GONE);
			BoardStatisticsLayout boardStatisticsLayout = (BoardStatisticsLayout) findViewById(R.id.boardStatisticsLayout);
			boardStatisticsLayout.setVisibility(GONE);
		} break;
		case BOARDDRAWER_PAGE_ROUNDSCORES: {
			BoardDonneResultsLayout boardDonneResultsLayout = (BoardDonneResultsLayout) findViewById(R.id.boardDonneResultsLayout);
			boardDonneResultsLayout.setVisibility(GONE);

			TBoardRoundScoresLayout boardRoundScoresLayout = (TBoardRoundScoresLayout) findViewById(R.id.boardRoundScoresLayout);
			boardRoundScoresLayout.setVisibility(VISIBLE);
			BoardPartieResultsLayout boardPartieResultsLayout = (BoardPartieResultsLayout) findViewById(R.id.boardPartieResultsLayout);
			boardPartieResultsLayout.setVisibility(GONE);
			TBoardGameScoresLayout boardGameScoresLayout = (TBoardGameScoresLayout) findViewById(R.id.boardGameScoresLayout);
			boardGameScoresLayout.setVisibility(GONE);
			BoardRoomPlayersLayout boardRoomPlayersLayout = (BoardRoomPlayersLayout) findViewById(R.id.boardRoomPlayersLayout);
			boardRoomPlayersLayout.setVisibility(GONE);
			BoardTablesLayout boardTablesLayout = (BoardTablesLayout) findViewById(R.id.boardTablesLayout);
			boardTablesLayout.setVisibility(GONE);
			BoardRankingsLayout boardRankingsLayout = (BoardRankingsLayout) findViewById(R.id.boardRankingsLayout);
			boardRankingsLayout.setVisibility(GONE);
			BoardStatisticsLayout boardStatisticsLayout = (BoardStatisticsLayout) findViewById(R.id.boardStatisticsLayout);
			boardStatisticsLayout.setVisibility(GONE);
		} break;
		case BOARDDRAWER_PAGE_PARTIERESULTS: {
			BoardDonneResultsLayout boardDonneResultsLayout = (BoardDonneResultsLayout) findViewById(R.id.boardDonneResultsLayout);
			boardDonneResultsLayout.setVisibility(GONE);

			TBoardRoundScoresLayout boardRoundScoresLayout = (TBoardRoundScoresLayout) findViewById(R.id.boardRoundScoresLayout);
			boardRoundScoresLayout.setVisibility(GONE);
			BoardPartieResultsLayout boardPartieResultsLayout = (BoardPartieResultsLayout) findViewById(R.id.boardPartieResultsLayout);
			boardPartieResultsLayout.setVisibility(VISIBLE);
			TBoardGameScoresLayout boardGameScoresLayout = (TBoardGameScoresLayout) findViewById(R.id.boardGameScoresLayout);
			boardGameScoresLayout.setVisibility(GONE);
			BoardRoomPlayersLayout boardRoomPlayersLayout = (BoardRoomPlayersLayout) findViewById(R.id.boardRoomPlayersLayout);
			boardRoomPlayersLayout.setVisibility(GONE);
			BoardTablesLayout boardTablesLayout = (BoardTablesLayout) findViewById(R.id.boardTablesLayout);
			boardTablesLayout.setVisibility(GONE);
			BoardRankingsLayout boardRankingsLayout = (BoardRankingsLayout) findViewById(R.id.boardRankingsLayout);
			boardRankingsLayout.setVisibility(GONE);
			BoardStatisticsLayout boardStatisticsLayout = (BoardStatisticsLayout) findViewById(R.id.boardStatisticsLayout);
			boardStatisticsLayout.setVisibility(GONE);
		} break;
		case BOARDDRAWER_PAGE_GAMESCORES: {
			BoardDonneResultsLayout boardDonneResultsLayout = (BoardDonneResultsLayout) findViewById(R.id.boardDonneResultsLayout);
			boardDonneResultsLayout.setVisibility(GONE);

			TBoardRoundScoresLayout boardRoundScoresLayout = (TBoardRoundScoresLayout) findViewById(R.id.boardRoundScoresLayout);
			boardRoundScoresLayout.setVisibility(GONE);
			BoardPartieResultsLayout boardPartieResultsLayout = (BoardPartieResultsLayout) findViewById(R.id.boardPartieResultsLayout);
			boardPartieResultsLayout.setVisibility(GONE);
			TBoardGameScoresLayout boardGameScoresLayout = (TBoardGameScoresLayout) findViewById(R.id.boardGameScoresLayout);
			boardGameScoresLayout.setVisibility(VISIBLE);
			BoardRoomPlayersLayout boardRoomPlayersLayout = (BoardRoomPlayersLayout) findViewById(R.id.boardRoomPlayersLayout);
			boardRoomPlayersLayout.setVisibility(GONE);
			BoardTablesLayout boardTablesLayout = (BoardTablesLayout) findViewById(R.id.boardTablesLayout);
			boardTablesLayout.setVisibility(GONE);
			BoardRankingsLayout boardRankingsLayout = (BoardRankingsLayout) findViewById(R.id.boardRankingsLayout);
			boardRankingsLayout.setVisibility(GONE);
			BoardStatisticsLayout boardStatisticsLayout = (BoardStatisticsLayout) findViewById(R.id.boardStatisticsLayout);
			boardStatisticsLayout.setVisibility(GONE);
		} break;
		case BOARDDRAWER_PAGE_ROOMPLAYERS: {
			BoardDonneResultsLayout boardDonneResultsLayout = (BoardDonneResultsLayout) findViewById(R.id.boardDonneResultsLayout);
			boardDonneResultsLayout.setVisibility(GONE);

			TBoardRoundScoresLayout boardRoundScoresLayout = (TBoardRoundScoresLayout) findViewById(R.id.boardRoundScoresLayout);
			boardRoundScoresLayout.setVisibility(GONE);
			BoardPartieResultsLayout boardPartieResultsLayout = (BoardPartieResultsLayout) findViewById(R.id.boardPartieResultsLayout);
			boardPartieResultsLayout.setVisibility(GONE);
			TBoardGameScoresLayout boardGameScoresLayout = (TBoardGameScoresLayout) findViewById(R.id.boardGameScoresLayout);
			boardGameScoresLayout.setVisibility(GONE);
			BoardRoomPlayersLayout boardRoomPlayersLayout = (BoardRoomPlayersLayout) findViewById(R.id.boardRoomPlayersLayout);
			boardRoomPlayersLayout.setVisibility(VISIBLE);
			BoardTablesLayout boardTablesLayout = (BoardTablesLayout) findViewById(R.id.boardTablesLayout);
			boardTablesLayout.setVisibility(GONE);
			BoardRankingsLayout boardRankingsLayout = (BoardRankingsLayout) findViewById(R.id.boardRankingsLayout);
			boardRankingsLayout.setVisibility(GONE);
			BoardStatisticsLayout boardStatisticsLayout = (BoardStatisticsLayout) findViewById(R.id.boardStatisticsLayout);
			boardStatisticsLayout.setVisibility(GONE);
		} break;
		case BOARDDRAWER_PAGE_TABLES: {
			BoardDonneResultsLayout boardDonneResultsLayout = (BoardDonneResultsLayout) findViewById(R.id.boardDonneResultsLayout);
			boardDonneResultsLayout.setVisibility(GONE);

			TBoardRoundScoresLayout boardRoundScoresLayout = (TBoardRoundScoresLayout) findViewById(R.id.boardRoundScoresLayout);
			boardRoundScoresLayout.setVisibility(GONE);
			BoardPartieResultsLayout boardPartieResultsLayout = (BoardPartieResultsLayout) findViewById(R.id.boardPartieResultsLayout);
			boardPartieResultsLayout.setVisibility(GONE);
			TBoardGameScoresLayout boardGameScoresLayout = (TBoardGameScoresLayout) findViewById(R.id.boardGameScoresLayout);
			boardGameScoresLayout.setVisibility(GONE);
			BoardRoomPlayersLayout boardRoomPlayersLayout = (BoardRoomPlayersLayout) findViewById(R.id.boardRoomPlayersLayout);
			boardRoomPlayersLayout.setVisibility(GONE);
			BoardTablesLayout boardTablesLayout = (BoardTablesLayout) findViewById(R.id.boardTablesLayout);
			boardTablesLayout.setVisibility(VISIBLE);
			BoardRankingsLayout boardRankingsLayout = (BoardRankingsLayout) findViewById(R.id.boardRankingsLayout);
			boardRankingsLayout.setVisibility(GONE);
			BoardStatisticsLayout boardStatisticsLayout = (BoardStatisticsLayout) findViewById(R.id.boardStatisticsLayout);
			boardStatisticsLayout.setVisibility(GONE);
		} break;
		case BOARDDRAWER_PAGE_RANKINGS: {
			BoardDonneResultsLayout boardDonneResultsLayout = (BoardDonneResultsLayout) findViewById(R.id.boardDonneResultsLayout);
			boardDonneResultsLayout.setVisibility(GONE);

			TBoardRoundScoresLayout boardRoundScoresLayout = (TBoardRoundScoresLayout) findViewById(R.id.boardRoundScoresLayout);
			boardRoundScoresLayout.setVisibility(GONE);
			BoardPartieResultsLayout boardPartieResultsLayout = (BoardPartieResultsLayout) findViewById(R.id.boardPartieResultsLayout);
			boardPartieResultsLayout.setVisibility(GONE);
			TBoardGameScoresLayout boardGameScoresLayout = (TBoardGameScoresLayout) findViewById(R.id.boardGameScoresLayout);
			boardGameScoresLayout.setVisibility(GONE);
			BoardRoomPlayersLayout boardRoomPlayersLayout = (BoardRoomPlayersLayout) findViewById(R.id.boardRoomPlayersLayout);
			boardRoomPlayersLayout.setVisibility(GONE);
			BoardTablesLayout boardTablesLayout = (BoardTablesLayout) findViewById(R.id.boardTablesLayout);
			boardTablesLayout.setVisibility(GONE);
			BoardRankingsLayout boardRankingsLayout = (BoardRankingsLayout) findViewById(R.id.boardRankingsLayout);
			boardRankingsLayout.setVisibility(VISIBLE);
			BoardStatisticsLayout boardStatisticsLayout = (BoardStatisticsLayout) findViewById(R.id.boardStatisticsLayout);
			boardStatisticsLayout.setVisibility(GONE);
		} break;
		case BOARDDRAWER_PAGE_STATISTICS: {
			BoardDonneResultsLayout boardDonneResultsLayout = (BoardDonneResultsLayout) findViewById(R.id.boardDonneResultsLayout);
			boardDonneResultsLayout.setVisibility(GONE);

			TBoardRoundScoresLayout boardRoundScoresLayout = (TBoardRoundScoresLayout) findViewById(R.id.boardRoundScoresLayout);
			boardRoundScoresLayout.setVisibility(GONE);
			BoardPartieResultsLayout boardPartieResultsLayout = (BoardPartieResultsLayout) findViewById(R.id.boardPartieResultsLayout);
			boardPartieResultsLayout.setVisibility(GONE);
			TBoardGameScoresLayout boardGameScoresLayout = (TBoardGameScoresLayout) findViewById(R.id.boardGameScoresLayout);
			boardGameScoresLayout.setVisibility(GONE);
			BoardRoomPlayersLayout boardRoomPlayersLayout = (BoardRoomPlayersLayout) findViewById(R.id.boardRoomPlayersLayout);
			boardRoomPlayersLayout.setVisibility(GONE);
			BoardTablesLayout boardTablesLayout = (BoardTablesLayout) findViewById(R.id.boardTablesLayout);
			boardTablesLayout.setVisibility(GONE);
			BoardRankingsLayout boardRankingsLayout = (BoardRankingsLayout) findViewById(R.id.boardRankingsLayout);
			boardRankingsLayout.setVisibility(GONE);
			BoardStatisticsLayout boardStatisticsLayout = (BoardStatisticsLayout) findViewById(R.id.boardStatisticsLayout);
			boardStatisticsLayout.setVisibility(VISIBLE);
		} break;
		}

		// Runs after visibility is set, so the drawer sees the new page already shown; it is also
		// reached for an id that matched no case.
		if (mBoardDrawerLayout != null) {
			mBoardDrawerLayout.onSelectPage(page);
		}
	}

	/**
	 * Notify page being left; only the room players page needs it.
	 *
	 * @param page Page ID.
	 */
	private void deselectPage(int page) {
		// Only the room players page has leave-time handling; every other id falls through with no
		// effect.
		switch (page) {
		case BOARDDRAWER_PAGE_ROOMPLAYERS: {
			BoardRoomPlayersLayout boardRoomPlayersLayout = (BoardRoomPlayersLayout) findViewById(R.id.boardRoomPlayersLayout);
			boardRoomPlayersLayout.deselectPage();
		} break;
		}
	}

	/**
	 * Select first page whose button is visible.
	 */
	private void selectFirstEnabledPage() {
		// Buttons are tried in page id order and the first visible one wins. For example, in game
		// mode 12 the first four buttons are GONE, so room players (id 4) is chosen; if none is
		// visible nothing is selected.
		FancyButton donneResultsButton = findViewById(R.id.boarddonneResultsButton);
		if (donneResultsButton.getVisibility() == VISIBLE) {
			setPage(BOARDDRAWER_PAGE_DONNERESULTS);
			return;
		}
		FancyButton roundScoresButton = findViewById(R.id.boardroundScoresButton);
		if (roundScoresButton.getVisibility() == VISIBLE) {
			setPage(BOARDDRAWER_PAGE_ROUNDSCORES);
			return;
		}
		FancyButton partieResultsButton = findViewById(R.id.boardpartieResultsButton);
		if (partieResultsButton.getVisibility() == VISIBLE) {
			setPage(BOARDDRAWER_PAGE_PARTIERESULTS);
			return;
		}
		FancyButton gameScoresButton = findViewById(R.id.boardgameScoresButton);
		if (gameScoresButton.getVisibility() == VISIBLE) {
			setPage(BOARDDRAWER_PAGE_GAMESCORES);
			return;
		}
		FancyButton roomPlayersButton = findViewById(R.id.boardroomPlayersButton);
		if (roomPlayersButton.getVisibility() == VISIBLE) {
			setPage(BOARDDRAWER_PAGE_ROOMPLAYERS);
			return;
		}
		FancyButton tablesButton = findViewById(R.id.boardtablesButton);
		if (tablesButton.getVisibility() == VISIBLE) {
			setPage(BOARDDRAWER_PAGE_TABLES);
			return;
		}
		FancyButton rankingsButton = findViewById(R.id.boardrankingsButton);
		if (rankingsButton.getVisibility() == VISIBLE) {
			setPage(BOARDDRAWER_PAGE_RANKINGS);
			return;
		}
		FancyButton statisticsButton = findViewById(R.id.boardstatisticsButton);
		if (statisticsButton.getVisibility() == VISIBLE) {
			setPage(BOARDDRAWER_PAGE_STATISTICS);
			return;
		}
	}

	/**
	 * Enable board drawer pages and buttons according to game state and game mode.
	 */
	private void enablePages() {
		// The case is chosen first by gGameState, then by the manager's game mode. Pages are
		// toggled one at a time in id order, so a reselection triggered partway through sees the
		// previous state's visibility for pages not yet processed.
		GlobalVariables gv = GlobalVariables.getInstance();

		switch (gv.gGameState) {
		// With a null gGameManager nothing in this case changes, though the layout requests at the
		// end still run.
		case GAMESTATE_PLAYING: {
			if (gv.gGameManager != null) {
				switch (gv.gGameManager.getGameMode()) {
				// Modes 0 and 1 hide the create-table button and keep only the partie results and
				// statistics pages.
				case 0: {
					Button createTableButton = findViewById(R.id.boardcreateTableButton);
					createTableButton.setVisibility(GONE);
					Button continueButton = findViewById(R.id.boardcontinueButton);
					continueButton.setVisibility(VISIBLE);

					enablePage(BOARDDRAWER_PAGE_DONNERESULTS, false);
					enablePage(BOARDDRAWER_PAGE_ROUNDSCORES, false);
					enablePage(BOARDDRAWER_PAGE_PARTIERESULTS, true);
					enablePage(BOARDDRAWER_PAGE_GAMESCORES, false);
					enablePage(BOARDDRAWER_PAGE_ROOMPLAYERS, false);
					enablePage(BOARDDRAWER_PAGE_TABLES, false);
					enablePage(BOARDDRAWER_PAGE_RANKINGS, false);
					enablePage(BOARDDRAWER_PAGE_STATISTICS, true);
				} break;
				// Identical to mode 0: partie results and statistics only, with continue but no
				// create-table button.
				case 1: {
					Button createTableButton = findViewById(R.id.boardcreateTableButton);
					createTableButton.setVisibility(GONE);
					Button continueButton = findViewById(R.id.boardcontinueButton);
					continueButton.setVisibility(VISIBLE);

					enablePage(BOARDDRAWER_PAGE_DONNERESULTS, false);
					enablePage(BOARDDRAWER_PAGE_ROUNDSCORES, false);
					enablePage(BOARDDRAWER_PAGE_PARTIERESULTS, true);
					enablePage(BOARDDRAWER_PAGE_GAMESCORES, false);
					enablePage(BOARDDRAWER_PAGE_ROOMPLAYERS, false);
					enablePage(BOARDDRAWER_PAGE_TABLES, false);
					enablePage(BOARDDRAWER_PAGE_RANKINGS, false);
					enablePage(BOARDDRAWER_PAGE_STATISTICS, true);
				} break;
				// Modes 2, 3, 4 and 11 show both action buttons and the partie results, room
				// players, tables and rankings pages.
				case 2: case 3: case 4:
				case 11: {
					Button createTableButton = findViewById(R.id.boardcreateTableButton);
					createTableButton.setVisibility(VISIBLE);
					Button continueButton = findViewById(R.id.boardcontinueButton);
					continueButton.setVisibility(VISIBLE);

					enablePage(BOARDDRAWER_PAGE_DONNERESULTS, false);
					enablePage(BOARDDRAWER_PAGE_ROUNDSCORES, false);
					enablePage(BOARDDRAWER_PAGE_PARTIERESULTS, true);
					enablePage(BOARDDRAWER_PAGE_GAMESCORES, false);
					enablePage(BOARDDRAWER_PAGE_ROOMPLAYERS, true);
					enablePage(BOARDDRAWER_PAGE_TABLES, true);
					enablePage(BOARDDRAWER_PAGE_RANKINGS, true);
					enablePage(BOARDDRAWER_PAGE_STATISTICS, false);
				} break;
				// Modes 5, 6, 7 and 10 differ from the previous group only by also hiding partie
				// results. If that was the page shown, selection moves to the first visible
				// button, which can be room players when it was already visible.
				case 5: case 6: case 7: case 10: {
					Button createTableButton = findViewById(R.id.boardcreateTableButton);
					createTableButton.setVisibility(VISIBLE);
					Button continueButton = findViewById(R.id.boardcontinueButton);
					continueButton.setVisibility(VISIBLE);

					enablePage(BOARDDRAWER_PAGE_DONNERESULTS, false);
					enablePage(BOARDDRAWER_PAGE_ROUNDSCORES, false);
					enablePage(BOARDDRAWER_PAGE_PARTIERESULTS, false);
					enablePage(BOARDDRAWER_PAGE_GAMESCORES, false);
					enablePage(BOARDDRAWER_PAGE_ROOMPLAYERS, true);
					enablePage(BOARDDRAWER_PAGE_TABLES, true);
					enablePage(BOARDDRAWER_PAGE_RANKINGS, true);
					enablePage(BOARDDRAWER_PAGE_STATISTICS, false);
				} break;
				// Mode 12 keeps only room players and rankings, with the continue button but no
				// create-table button.
				case 12: {
					Button createTableButton = findViewById(R.id.boardcreateTableButton);
					createTableButton.setVisibility(GONE);
					Button continueButton = findViewById(R.id.boardcontinueButton);
					continueButton.setVisibility(VISIBLE);

					enablePage(BOARDDRAWER_PAGE_DONNERESULTS, false);
					enablePage(BOARDDRAWER_PAGE_ROUNDSCORES, false);
					enablePage(BOARDDRAWER_PAGE_PARTIERESULTS, false);
					enablePage(BOARDDRAWER_PAGE_GAMESCORES, false);
					enablePage(BOARDDRAWER_PAGE_ROOMPLAYERS, true);
					enablePage(BOARDDRAWER_PAGE_TABLES, false);
					enablePage(BOARDDRAWER_PAGE_RANKINGS, true);
					enablePage(BOARDDRAWER_PAGE_STATISTICS, false);
				} break;
				// Any other mode hides all eight page buttons; the last page shown stays in mPage
				// since no visible button is left to select.
				default: {
					Button createTableButton = findViewById(R.id.boardcreateTableButton);
					createTableButton.setVisibility(GONE);
					Button continueButton = findViewById(R.id.boardcontinueButton);
					continueButton.setVisibility(VISIBLE);

					enablePage(BOARDDRAWER_PAGE_DONNERESULTS, false);
					enablePage(BOARDDRAWER_PAGE_ROUNDSCORES, false);
					enablePage(BOARDDRAWER_PAGE_PARTIERESULTS, false);
					enablePage(BOARDDRAWER_PAGE_GAMESCORES, false);
					enablePage(BOARDDRAWER_PAGE_ROOMPLAYERS, false);
					enablePage(BOARDDRAWER_PAGE_TABLES, false);
					enablePage(BOARDDRAWER_PAGE_RANKINGS, false);
					enablePage(BOARDDRAWER_PAGE_STATISTICS, false);
				} break;
				}
			}
		} break;
		// For the T game state the pages depend on gTGameManager rather than gGameManager; with no
		// T manager nothing in this case changes.
		case GAMESTATE_PLAYINGT: {
			if (gv.gTGameManager != null) {
				// A missing game yields a null round, which keeps the round scores button hidden
				// below.
				TRound lastTRound = gv.gTGameManager.getGame() != null ? gv.gTGameManager.getGame().lastRound() : null;

				Button createTableButton = findViewById(R.id.boardcreateTableButton);
				createTableButton.setVisibility(GONE);
				Button continueButton = findViewById(R.id.boardcontinueButton);
				continueButton.setVisibility(VISIBLE);

				enablePage(BOARDDRAWER_PAGE_DONNERESULTS, false);
				// Round scores appear only once the last round exists and reports isPlayed; before
				// the first round is played the button stays GONE.
				enablePage(BOARDDRAWER_PAGE_ROUNDSCORES, lastTRound != null && lastTRound.isPlayed());
				enablePage(BOARDDRAWER_PAGE_PARTIERESULTS, false);
				// getGame() is null-checked here as above; with no game these pages keep their state.
				if (gv.gTGameManager.getGame() != null) switch (gv.gTGameManager.getGame().getGameMode()) {
				// Remote quick games and remote random hands show game scores but hide statistics;
				// every other T mode shows both.
				case remoteQuickGame: {
					enablePage(BOARDDRAWER_PAGE_GAMESCORES, true);
					enablePage(BOARDDRAWER_PAGE_STATISTICS, false);
				} break;
				case remoteRandomHands: {
					enablePage(BOARDDRAWER_PAGE_GAMESCORES, true);
					enablePage(BOARDDRAWER_PAGE_STATISTICS, false);
				} break;
				default: {
					enablePage(BOARDDRAWER_PAGE_GAMESCORES, true);
					enablePage(BOARDDRAWER_PAGE_STATISTICS, true);
				} break;
				}
				// These three lobby pages are hidden in every T mode, after the mode-dependent
				// pages, whatever the game mode.
				enablePage(BOARDDRAWER_PAGE_ROOMPLAYERS, false);
				enablePage(BOARDDRAWER_PAGE_TABLES, false);
				enablePage(BOARDDRAWER_PAGE_RANKINGS, false);
			}
		} break;
		// Any other game state hides all page buttons and the create-table button, leaving only
		// continue.
		default: {
			Button createTableButton = findViewById(R.id.boardcreateTableButton);
			createTableButton.setVisibility(GONE);
			Button continueButton = findViewById(R.id.boardcontinueButton);
			continueButton.setVisibility(VISIBLE);

			enablePage(BOARDDRAWER_PAGE_DONNERESULTS, false);
			enablePage(BOARDDRAWER_PAGE_ROUNDSCORES, false);
			enablePage(BOARDDRAWER_PAGE_PARTIERESULTS, false);
			enablePage(BOARDDRAWER_PAGE_GAMESCORES, false);
			enablePage(BOARDDRAWER_PAGE_ROOMPLAYERS, false);
			enablePage(BOARDDRAWER_PAGE_TABLES, false);
			enablePage(BOARDDRAWER_PAGE_RANKINGS, false);
			enablePage(BOARDDRAWER_PAGE_STATISTICS, false);
		} break;
		}

		// Both helpers only request a layout; calls made before the next pass lead to a single
		// layout run, which positions buttons from the final visibility set above.
		adjustButtons();

		recalcPageButtons();
	}

	/**
	 * Request a new layout after button visibility changes.
	 */
		private void adjustButtons() {
			// No measuring is done here; button geometry is computed in onLayout.
			requestLayout();
		}

	/**
	 * Request a new layout after page button changes.
	 */
	private void recalcPageButtons() {
		// Positions depend on how many page buttons are visible, and pageButtonYPos recounts them
		// on each layout, so a request is all that is needed.
		requestLayout();
	}

	/**
	 * Adjust specified page buttons visual appearance.
	 *
	 * @param page Page to highlight.
	 */
	private void setPageButtons(int page) {
		// The given page's button is marked selected at full opacity, and the other buttons are
		// drawn at 0.8 alpha. The selected flag also matters to onLayout, which moves a selected
		// button 2 percent of the width further right. An id outside 0 to 7 restyles nothing.
		switch (page) {
		case BOARDDRAWER_PAGE_DONNERESULTS:
			FancyButton poignee_button = findViewById(R.id.boarddonneResultsButton);
			poignee_button.setSelected(true);
			poignee_button.setAlpha(1.0f);
			FancyButton round_button = findViewById(R.id.boardroundScoresButton);
			round_button.setSelected(false);
			round_button.setAlpha(0.8f);
			FancyButton discard_button = findViewById(R.id.boardpartieResultsButton);
			discard_button.setSelected(false);
			discard_button.setAlpha(0.8f);
            FancyButton scores_button = findViewById(R.id.boardgameScoresButton);
            scores_button.setSelected(false);
            scores_button.setAlpha(0.8f);
			FancyButton join_button = findViewById(R.id.boardroomPlayersButton);
			join_button.setSelected(false);
			join_button.setAlpha(0.8f);
            FancyButton tables_button = findViewById(R.id.boardtablesButton);
            tables_button.setSelected(false);
            tables_button.setAlpha(0.8f);
            FancyButton rankings_button = findViewById(R.id.boardrankingsButton);
            rankings_button.setSelected(false);
            rankings_button.setAlpha(0.8f);
            FancyButton stats_button = findViewById(R.id.boardstatisticsButton);
            stats_button.setSelected(false);
            stats_button.setAlpha(0.8f);
			break;
		case BOARDDRAWER_PAGE_ROUNDSCORES:
			poignee_button = findViewById(R.id.boarddonneResultsButton);
			poignee_button.setSelected(false);
			poignee_button.setAlpha(0.8f);
			round_button = findViewById(R.id.boardroundScoresButton);
			round_button.setSelected(true);
			round_button.setAlpha(1.0f);
			discard_button = findViewById(R.id.boardpartieResultsButton);
			discard_button.setSelected(false);
			discard_button.setAlpha(0.8f);
            scores_button = findViewById(R.id.boardgameScoresButton);
            scores_button.setSelected(false);
            scores_button.setAlpha(0.8f);
			join_button = findViewById(R.id.boardroomPlayersButton);
			join_button.setSelected(false);
			join_button.setAlpha(0.8f);
            tables_button = findViewById(R.id.boardtablesButton);
            tables_button.setSelected(false);
            tables_button.setAlpha(0.8f);
            rankings_button = findViewById(R.id.boardrankingsButton);
            rankings_button.setSelected(false);
            rankings_button.setAlpha(0.8f);
            stats_button = findViewById(R.id.boardstatisticsButton);
            stats_button.setSelected(false);
            stats_button.setAlpha(0.8f);
			break;
		case BOARDDRAWER_PAGE_PARTIERESULTS:
			poignee_button = findViewById(R.id.boarddonneResultsButton);
			poignee_button.setSelected(false);
			poignee_button.setAlpha(0.8f);
			round_button = findViewById(R.id.boardroundScoresButton);
			round_button.setSelected(false);
			round_button.setAlpha(0.8f);
			discard_button = findViewById(R.id.boardpartieResultsButton);
			discard_button.setSelected(true);
			discard_button.setAlpha(1.0f);
            scores_button = findViewById(R.id.boardgameScoresButton);
            scores_button.setSelected(false);
            scores_button.setAlpha(0.8f);
			join_button = findViewById(R.id.boardroomPlayersButton);
			join_button.setSelected(false);
			join_button.setAlpha(0.8f);
            tables_button = findViewById(R.id.boardtablesButton);
            tables_button.setSelected(false);
            tables_button.setAlpha(0.8f);
            rankings_button = findViewById(R.id.boardrankingsButton);
            rankings_button.setSelected(false);
            rankings_button.setAlpha(0.8f);
            stats_button = findViewById(R.id.boardstatisticsButton);
            stats_button.setSelected(false);
            stats_button.setAlpha(0.8f);
			break;
		case BOARDDRAWER_PAGE_GAMESCORES:
			poignee_button = findViewById(R.id.boarddonneResultsButton);
			poignee_button.setSelected(false);
			poignee_button.setAlpha(0.8f);
			round_button = findViewById(R.id.boardroundScoresButton);
			round_button.setSelected(false);
			round_button.setAlpha(0.8f);
			discard_button = findViewById(R.id.boardpartieResultsButton);
			discard_button.setSelected(true);
			discard_button.setAlpha(0.8f);
            scores_button = findViewById(R.id.boardgameScoresButton);
            scores_button.setSelected(true);
            scores_button.setAlpha(1.0f);
			join_button = findViewById(R.id.boardroomPlayersButton);
			join_button.setSelected(false);
			join_button.setAlpha(0.8f);
            tables_button = findViewById(R.id.boardtablesButton);
            tables_button.setSelected(false);
            tables_button.setAlpha(0.8f);
            rankings_button = findViewById(R.id.boardrankingsButton);
            rankings_button.setSelected(false);
            rankings_button.setAlpha(0.8f);
            stats_button = findViewById(R.id.boardstatisticsButton);
            stats_button.setSelected(false);
            stats_button.setAlpha(0.8f);
			break;
		case BOARDDRAWER_PAGE_ROOMPLAYERS:
			poignee_button = findViewById(R.id.boarddonneResultsButton);
			poignee_button.setSelected(false);
			poignee_button.setAlpha(0.8f);
			round_button = findViewById(R.id.boardroundScoresButton);
			round_button.setSelected(false);
			round_button.setAlpha(0.8f);
			discard_button = findViewById(R.id.boardpartieResultsButton);
			discard_button.setSelected(false);
			discard_button.setAlpha(0.8f);
            scores_button = findViewById(R.id.boardgameScoresButton);
            scores_button.setSelected(false);
            scores_button.setAlpha(0.8f);
			join_button = findViewById(R.id.boardroomPlayersButton);
			join_button.setSelected(true);
			join_button.setAlpha(1.0f);
            tables_button = findViewById(R.id.boardtablesButton);
            tables_button.setSelected(false);
            tables_button.setAlpha(0.8f);
            rankings_button = findViewById(R.id.boardrankingsButton);
            rankings_button.setSelected(false);
            rankings_button.setAlpha(0.8f);
            stats_button = findViewById(R.id.boardstatisticsButton);
            stats_button.setSelected(false);
            stats_button.setAlpha(0.8f);
			break;
		case BOARDDRAWER_PAGE_TABLES:
			poignee_button = findViewById(R.id.boarddonneResultsButton);
			poignee_button.setSelected(false);
			poignee_button.setAlpha(0.8f);
			round_button = findViewById(R.id.boardroundScoresButton);
			round_button.setSelected(false);
			round_button.setAlpha(0.8f);
			discard_button = findViewById(R.id.boardpartieResultsButton);
			discard_button.setSelected(false);
			discard_button.setAlpha(0.8f);
            scores_button = findViewById(R.id.boardgameScoresButton);
            scores_button.setSelected(false);
            scores_button.setAlpha(0.8f);
            join_button = findViewById(R.id.boardroomPlayersButton);
			join_button.setSelected(false);
			join_button.setAlpha(0.8f);
            tables_button = findViewById(R.id.boardtablesButton);
            tables_button.setSelected(true);
            tables_button.setAlpha(1.0f);
            rankings_button = findViewById(R.id.boardrankingsButton);
            rankings_button.setSelected(false);
            rankings_button.setAlpha(0.8f);
            stats_button = findViewById(R.id.boardstatisticsButton);
            stats_button.setSelected(false);
            stats_button.setAlpha(0.8f);
			break;
		case BOARDDRAWER_PAGE_RANKINGS:
			poignee_button = findViewById(R.id.boarddonneResultsButton);
			poignee_button.setSelected(false);
			poignee_button.setAlpha(0.8f);
			round_button = findViewById(R.id.boardroundScoresButton);
			round_button.setSelected(false);
			round_button.setAlpha(0.8f);
			discard_button = findViewById(R.id.boardpartieResultsButton);
			discard_button.setSelected(false);
			discard_button.setAlpha(0.8f);
            scores_button = findViewById(R.id.boardgameScoresButton);
            scores_button.setSelected(false);
            scores_button.setAlpha(0.8f);
            join_button = findViewById(R.id.boardroomPlayersButton);
			join_button.setSelected(false);
			join_button.setAlpha(0.8f);
            tables_button = findViewById(R.id.boardtablesButton);
            tables_button.setSelected(false);
            tables_button.setAlpha(0.8f);
            rankings_button = findViewById(R.id.boardrankingsButton);
            rankings_button.setSelected(true);
            rankings_button.setAlpha(1.0f);
            stats_button = findViewById(R.id.boardstatisticsButton);
            stats_button.setSelected(false);
            stats_button.setAlpha(0.8f);
			break;
		case BOARDDRAWER_PAGE_STATISTICS:
			poignee_button = findViewById(R.id.boarddonneResultsButton);
			poignee_button.setSelected(false);
			poignee_button.setAlpha(0.8f);
			round_button = findViewById(R.id.boardroundScoresButton);
			round_button.setSelected(false);
			round_button.setAlpha(0.8f);
			discard_button = findViewById(R.id.boardpartieResultsButton);
			discard_button.setSelected(false);
			discard_button.setAlpha(0.8f);
            scores_button = findViewById(R.id.boardgameScoresButton);
            scores_button.setSelected(false);
            scores_button.setAlpha(0.8f);
            join_button = findViewById(R.id.boardroomPlayersButton);
			join_button.setSelected(false);
			join_button.setAlpha(0.8f);
            tables_button = findViewById(R.id.boardtablesButton);
            tables_button.setSelected(false);
            tables_button.setAlpha(0.8f);
            rankings_button = findViewById(R.id.boardrankingsButton);
            rankings_button.setSelected(false);
            rankings_button.setAlpha(0.8f);
            stats_button = findViewById(R.id.boardstatisticsButton);
            stats_button.setSelected(true);
            stats_button.setAlpha(1.0f);
			break;
		}
	}

	/**
	 * Initialize board drawer view.
	 *
	 * @param context Parent activity context.
	 */
	private void init(Context context) {
		// Children are inflated with this view as the attached parent, so they become its direct
		// children and onLayout finds them through getChildAt.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.boarddraweritems, this, true);

		GlobalVariables gv = GlobalVariables.getInstance();

		GameSettings gs = GameSettings.getInstance(null);
		// The value stored in radius comes from GameConsts.GraphicTheme.getColor for the current
		// theme and is used below as every page button's background color.
		int radius = GameConsts.GraphicTheme.getColor(gs.mGraphicTheme);
		// One array is passed to every page button; only entries 1 and 3 are filled, from the
		// first button's measured height.
		int[] radii = new int[] {0, 0, 0, 0};
		// Sizes scale with the screen. For a 1080 by 1920 screen: padLeft 216, padRight 21 and
		// mTextPadding 34, after integer division truncates 21.6 and 34.56.
		int radLeft = gv.gScreenWidthPixels * 12 / 1000;
		int padLeft = gv.gScreenWidthPixels * 20 / 100;
		int padRight = gv.gScreenWidthPixels * 20 / 1000;
		int mTextPadding = gv.gScreenHeightPixels * 18 / 1000;

    	final FancyButton poignee_button = findViewById(R.id.boarddonneResultsButton);
		poignee_button.setPadding(padLeft, mTextPadding, padRight, mTextPadding);
        // Measured after padding is set so the height includes the text padding; for a measured
        // height of 88 px, radii[1] and radii[3] become 44.
        poignee_button.measure(MeasureSpec.makeMeasureSpec(gv.gScreenWidthPixels, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(gv.gScreenHeightPixels, MeasureSpec.AT_MOST));
        radii[1] = radii[3] = poignee_button.getMeasuredHeight() / 2;
        poignee_button.setTextSize((int) gv.gNormalTextSize);
		poignee_button.setRadius(radii);
        poignee_button.setBackgroundColor(radius);
        poignee_button.setOnClickListener(this);

		final FancyButton round_button = findViewById(R.id.boardroundScoresButton);
		// The other buttons reuse the first button's radii, color and padding without being
		// measured here; onLayout later forces them all to the first button's height.
		round_button.setRadius(radii);
		round_button.setTextSize((int) gv.gNormalTextSize);
		round_button.setPadding(padLeft, mTextPadding, padRight, mTextPadding);
        round_button.setBackgroundColor(radius);
        round_button.setOnClickListener(this);

        final FancyButton discard_button = findViewById(R.id.boardpartieResultsButton);
        discard_button.setRadius(radii);
        discard_button.setTextSize((int) gv.gNormalTextSize);
        discard_button.setPadding(padLeft, mTextPadding, padRight, mTextPadding);
        discard_button.setBackgroundColor(radius);
        discard_button.setOnClickListener(this);

		final FancyButton scores_button = findViewById(R.id.boardgameScoresButton);
		scores_button.setRadius(radii);
		scores_button.setTextSize((int) gv.gNormalTextSize);
		scores_button.setPadding(padLeft, mTextPadding, padRight, mTextPadding);
        scores_button.setBackgroundColor(radius);
        scores_button.setOnClickListener(this);

		final FancyButton join_button = findViewById(R.id.boardroomPlayersButton);
		join_button.setRadius(radii);
		join_button.setTextSize((int) gv.gNormalTextSize);
		join_button.setPadding(padLeft, mTextPadding, padRight, mTextPadding);
        join_button.setBackgroundColor(radius);
        join_button.setOnClickListener(this);

        final FancyButton tables_button = findViewById(R.id.boardtablesButton);
        tables_button.setRadius(radii);
        tables_button.setTextSize((int) gv.gNormalTextSize);
        tables_button.setPadding(padLeft, mTextPadding, padRight, mTextPadding);
        tables_button.setBackgroundColor(radius);
        tables_button.setOnClickListener(this);

        final FancyButton rankings_button = findViewById(R.id.boardrankingsButton);
        rankings_button.setRadius(radii);
        rankings_button.setTextSize((int) gv.gNormalTextSize);
        rankings_button.setPadding(padLeft, mTextPadding, padRight, mTextPadding);
        rankings_button.setBackgroundColor(radius);
        rankings_button.setOnClickListener(this);

        final FancyButton stats_button = findViewById(R.id.boardstatisticsButton);
        stats_button.setRadius(radii);
        stats_button.setTextSize((int) gv.gNormalTextSize);
        stats_button.setPadding(padLeft, mTextPadding, padRight, mTextPadding);
        stats_button.setBackgroundColor(radius);
        stats_button.setOnClickListener(this);

        // Pick the reference button width matching the closest reference height
		poignee_button.measure(MeasureSpec.makeMeasureSpec(gv.gScreenWidthPixels, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(gv.gScreenHeightPixels, MeasureSpec.AT_MOST));
		int btn_height = poignee_button.getMeasuredHeight();
        int[] refValues = {203, 406, 609, 811, 1217};
        int[] sizeRefValues = {44, 88, 132, 176, 264};
        // The index from Utilities.closestValueIndex over the five reference heights selects the
        // matching entry of refValues; an index of 0 gives 203 and an index of 2 gives 609.
        int refIdx = Utilities.closestValueIndex(btn_height, 5, sizeRefValues);
        int mButtonsScale = refValues[refIdx];

		Button continueButton = findViewById(R.id.boardcontinueButton);
		// The action buttons take the text size in SP units, while the page buttons take
		// FancyButton's setTextSize with the size cast to int.
		continueButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
		// Its left part lies off the screen as the page buttons' does: its text ends at the right
		// (gravity end in the layout), padRight from its edge as theirs. A padding of 16/65 of the
		// snapped width (99 px of 406) put the text off the screen.
		continueButton.setPadding(0, 0, padRight, 0);

		Button playButton = findViewById(R.id.boardcreateTableButton);
		playButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
		// Right padding is 16/65 of the snapped width; with mButtonsScale 203 this is 3248 / 65,
		// truncated to 49 px.
		playButton.setPadding(0, 0, mButtonsScale * 16 / 65, 0);

		// Shows partie results at start but leaves mPage at -1, and since mBoardDrawerLayout is
		// still null no drawer is notified.
		selectPage(BOARDDRAWER_PAGE_PARTIERESULTS);

		adjustButtons();

		recalcPageButtons();
	}

    /**
     * Attach a listener to the ad view and load an ad request.
     */
    private void addAdView() {
		// Setting mAdView here is what makes setPause, setResume, show, hide and setDestroy act on
		// the banner.
		mAdView = findViewById(R.id.adView);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
        });
		// A fresh default request is built for each call; the listener's onAdLoaded does nothing.
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
    }

    /**
     * Hide ad view and remove it from its parent.
     */
    private void removeBannerAdView(int adID) {
		// The banner is looked up by its fixed id; the adID argument is not what selects the view.
		View adView = findViewById(R.id.adView);
		if (adView != null)
			adView.setVisibility(View.INVISIBLE);

		if (mAdView != null) {
        	ViewGroup parentView = (ViewGroup) mAdView.getParent();
        	// The banner leaves its parent and mAdView is cleared, so the lifecycle methods become
        	// no-ops; a second call only repeats the visibility change and layout request.
        	parentView.removeView(mAdView);
        	parentView.invalidate();
			mAdView = null;
    	}

		requestLayout();
    }

	/**
	 * Calculate board drawer page button Y coordinate.
	 *
	 * @param page 		The page the Y coordinate has to be calculated for.
	 * @param mHeight	The view height (in pixels).
	 * @param btnHeight	The board drawer button height (in pixels).
	 *
	 * @return			The calculated page button Y coordinate (in pixels).
	 *
	 */
	private int pageButtonYPos(int page, int mHeight, int btnHeight) {
		// The count covers all eight page buttons and is used only to centre the column; the
		// continue button is not counted.
		int buttonsCount = 0;

		if (((FancyButton)findViewById(R.id.boarddonneResultsButton)).getVisibility() == VISIBLE)
			++buttonsCount;
		if (((FancyButton)findViewById(R.id.boardroundScoresButton)).getVisibility() == VISIBLE)
			++buttonsCount;
		if (((FancyButton)findViewById(R.id.boardpartieResultsButton)).getVisibility() == VISIBLE)
			++buttonsCount;
        if (((FancyButton)findViewById(R.id.boardgameScoresButton)).getVisibility() == VISIBLE)
            ++buttonsCount;
		if (((FancyButton)findViewById(R.id.boardroomPlayersButton)).getVisibility() == VISIBLE)
			++buttonsCount;
        if (((FancyButton)findViewById(R.id.boardtablesButton)).getVisibility() == VISIBLE)
            ++buttonsCount;
        if (((FancyButton)findViewById(R.id.boardrankingsButton)).getVisibility() == VISIBLE)
            ++buttonsCount;
        if (((FancyButton)findViewById(R.id.boardstatisticsButton)).getVisibility() == VISIBLE)
            ++buttonsCount;
		// The gap between buttons is 10 dp in pixels; at a density of 2 it is 20 px.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

		// The column is centred on one third of the height. Each step is btnHeight plus margin,
		// and the returned value is a button centre, since onLayout adds and subtracts half the
		// height.
		int top = mHeight / 3;

		int y;
		// With height 900, btnHeight 60 and margin 20, top is 300 and a step is 80. Four buttons
		// give 300 - 160 + 40 = 180, so centres fall at 180, 260, 340 and 420, symmetric about
		// 300. Three buttons give 220, 300 and 380.
		if (buttonsCount % 2 == 0) {
			y = top - (btnHeight + margin) * (buttonsCount / 2) + (btnHeight + margin) / 2;
		} else {
			y = top - (btnHeight + margin) * (buttonsCount / 2);
		}

		// The clamp keeps the top button at least one margin from the top; with btnHeight 60 and
		// margin 20 the first centre is never above 50. The clamp shifts the whole column down
		// instead of squeezing it.
		if (y < margin + btnHeight / 2) { // Keep first button inside the view
			y = margin + btnHeight / 2;
		}

		// Each later page adds one step per visible button above it, so hidden pages take no
		// space; a page's own button need not be visible for a position to be returned.
		if (page == BOARDDRAWER_PAGE_DONNERESULTS)
			return y;

		if (((FancyButton)findViewById(R.id.boarddonneResultsButton)).getVisibility() == VISIBLE)
			y += (btnHeight + margin);

		if (page == BOARDDRAWER_PAGE_ROUNDSCORES)
			return y;

		if (((FancyButton)findViewById(R.id.boardroundScoresButton)).getVisibility() == VISIBLE)
			y += (btnHeight + margin);

		if (page == BOARDDRAWER_PAGE_PARTIERESULTS)
			return y;

		if (((FancyButton)findViewById(R.id.boardpartieResultsButton)).getVisibility() == VISIBLE)
			y += (btnHeight + margin);

		if (page == BOARDDRAWER_PAGE_GAMESCORES)
			return y;

        if (((FancyButton)findViewById(R.id.boardgameScoresButton)).getVisibility() == VISIBLE)
            y += (btnHeight + margin);

        if (page == BOARDDRAWER_PAGE_ROOMPLAYERS)
			return y;

		if (((FancyButton)findViewById(R.id.boardroomPlayersButton)).getVisibility() == VISIBLE)
			y += (btnHeight + margin);

        if (page == BOARDDRAWER_PAGE_TABLES)
            return y;

        if (((FancyButton)findViewById(R.id.boardtablesButton)).getVisibility() == VISIBLE)
            y += (btnHeight + margin);

        if (page == BOARDDRAWER_PAGE_RANKINGS)
            return y;

        if (((FancyButton)findViewById(R.id.boardrankingsButton)).getVisibility() == VISIBLE)
            y += (btnHeight + margin);

		if (page == BOARDDRAWER_PAGE_STATISTICS)
			return y;

		// Only an id past statistics reaches this point, and it gets one more step when the
		// continue button is visible.
		if (((Button)findViewById(R.id.boardcontinueButton)).getVisibility() == VISIBLE)
			y += (btnHeight + margin);

		return y;
	}

	@Override
	public void onClick(View view) {
		// Each case starts the selection sound when sounds are on, then calls its page action. The
		// action starts the sound again only when it actually switches pages.
		switch (view.getId()) {
		case R.id.boarddonneResultsButton:
			GameSettings gs = GameSettings.getInstance(null);
			if (gs.mPlaySounds) {
				if (GlobalVariables.getInstance().gSelectedSound != null)
					GlobalVariables.getInstance().gSelectedSound.start();
			}
			boarddonneResultsAction();
			break;
		case R.id.boardroundScoresButton:
			gs = GameSettings.getInstance(null);
			if (gs.mPlaySounds) {
				if (GlobalVariables.getInstance().gSelectedSound != null)
					GlobalVariables.getInstance().gSelectedSound.start();
			}
			boardroundScoresAction();
			break;
		case R.id.boardpartieResultsButton:
			gs = GameSettings.getInstance(null);
			if (gs.mPlaySounds) {
				if (GlobalVariables.getInstance().gSelectedSound != null)
					GlobalVariables.getInstance().gSelectedSound.start();
			}
			boardpartieResultsAction();
			break;
        case R.id.boardgameScoresButton:
            gs = GameSettings.getInstance(null);
            if (gs.mPlaySounds) {
                if (GlobalVariables.getInstance().gSelectedSound != null)
                    GlobalVariables.getInstance().gSelectedSound.start();
            }
            boardgameScoresAction();
            break;
		case R.id.boardroomPlayersButton:
			gs = GameSettings.getInstance(null);
			if (gs.mPlaySounds) {
				if (GlobalVariables.getInstance().gSelectedSound != null)
					GlobalVariables.getInstance().gSelectedSound.start();
			}
			boardroomPlayersAction();
			break;
        case R.id.boardtablesButton:
            gs = GameSettings.getInstance(null);
            if (gs.mPlaySounds) {
                if (GlobalVariables.getInstance().gSelectedSound != null)
                    GlobalVariables.getInstance().gSelectedSound.start();
            }
            boardtablesAction();
            break;
        case R.id.boardrankingsButton:
            gs = GameSettings.getInstance(null);
            if (gs.mPlaySounds) {
                if (GlobalVariables.getInstance().gSelectedSound != null)
                    GlobalVariables.getInstance().gSelectedSound.start();
            }
            boardrankingsAction();
            break;
        case R.id.boardstatisticsButton:
            gs = GameSettings.getInstance(null);
            if (gs.mPlaySounds) {
                if (GlobalVariables.getInstance().gSelectedSound != null)
                    GlobalVariables.getInstance().gSelectedSound.start();
            }
            boardstatisticsAction();
            break;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// Two passes over the children: the first sizes the page-button column, the second
		// measures and places every non-GONE child from those results.
		int count = getChildCount();

		int parentLeft = getPaddingLeft();
		int parentTop = getPaddingTop();
		// Bounds are relative to this view, so widths and heights here exclude padding and ignore
		// the view's position in its parent.
		int parentRight = r - l - getPaddingRight();
		int parentBottom = b - t - getPaddingBottom();
		int parentW = parentRight - parentLeft;
		int parentW2 = parentW / 2;
		int parentH = parentBottom - parentTop;
		int parentH2 = parentH / 2;

		GlobalVariables gv = GlobalVariables.getInstance();

		int maxButtonWidth = 0;
		int buttonsHeight = 0;

		// Every page button is measured here, including GONE ones, so the column width does not
		// change when buttons are hidden.
		for(int i = 0; i < count; i++) {
			View child = getChildAt(i);

			switch (child.getId()) {
			case R.id.boarddonneResultsButton:
			case R.id.boardroundScoresButton:
			case R.id.boardpartieResultsButton:
			case R.id.boardgameScoresButton:
			case R.id.boardroomPlayersButton:
			case R.id.boardtablesButton:
			case R.id.boardrankingsButton:
			case R.id.boardstatisticsButton:
				child.measure(MeasureSpec.makeMeasureSpec(parentW, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(parentH, MeasureSpec.AT_MOST));
				// maxButtonWidth is the widest button minus 17 percent of the width. For width
				// 1000 and a 300 px button it is 130, so that button runs from -173 to 127 once
				// the margin is applied, with its left part off the view.
				if (child.getMeasuredWidth() - parentW * 17 / 100 > maxButtonWidth)
					 maxButtonWidth = child.getMeasuredWidth() - parentW * 17 / 100;

				// All page buttons take this height in the second pass, even when the donne
				// results button itself is GONE.
				if (child.getId() == R.id.boarddonneResultsButton)
					buttonsHeight = child.getMeasuredHeight();
				break;
			}
		}

    	// Converted from dp each layout: 3 dp pulls the buttons' right edge in, 5 dp widens the
    	// page layouts to meet them.
    	int mButtonMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		int mContainersMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        int bannerAdH = 0;
		int mContButtonHeight = 0;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// GONE children, including the seven page layouts hidden by selectPage, are neither
			// measured nor laid out in this pass.
			if (child.getVisibility() == GONE)
				continue;

			int childWidth;
			int childHeight;
			int childLeft;
			int childTop;

			switch (child.getId()) {
            // The banner is anchored to the bottom-right corner. bannerAdH only shrinks page
            // layouts handled after this child in the loop, so the child order in the inflated
            // layout matters.
            case R.id.adView:
                // Banner AdView
                child.measure(MeasureSpec.makeMeasureSpec(parentW, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(parentH, MeasureSpec.AT_MOST));
                childWidth = child.getMeasuredWidth();
                childHeight = child.getMeasuredHeight();
				bannerAdH =  (child.getVisibility() == VISIBLE ? childHeight : 0);
                child.layout(parentRight - childWidth, parentBottom - bannerAdH, parentRight, parentBottom);
                break;
				// Snapped to a reference size from the page-button height; for example an index of
				// 1 makes it 406 by 88 px.
				case R.id.boardcreateTableButton: {
					// boardcreateTableButton
					int[] refValues = {203, 406, 609, 811, 1217};
					int[] sizeRefValues = {44, 88, 132, 176, 264};
					int refIdx = Utilities.closestValueIndex(buttonsHeight, 5, sizeRefValues);
					int mButtonsScale = refValues[refIdx];
					int mButtonsHeight = sizeRefValues[refIdx];
					childWidth = mButtonsScale;
					childHeight = mButtonsHeight;
					child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));

					// The right edge sits 2 percent of the width beyond the page buttons, where a
					// selected page button also ends. It rests 2 percent of the height above the
					// bottom.
					int buttonsRight = maxButtonWidth - mButtonMargin + parentW * 2 / 100;
					int buttonsBottom = parentBottom - parentH * 2 / 100;
					// mContButtonHeight is only nonzero if the continue button came earlier in
					// this loop; then this button rises by that height plus 8 dp to stack above
					// it.
					if (((Button) findViewById(R.id.boardcontinueButton)).getVisibility() == VISIBLE)
						buttonsBottom -= mContButtonHeight + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

					child.layout(buttonsRight - childWidth, buttonsBottom - childHeight, buttonsRight, buttonsBottom);
				} break;
				// Height is forced to buttonsHeight while width stays at most the view width; the
				// button is right-aligned to the column edge, so its left part falls off the view.
				case R.id.boarddonneResultsButton:
					// boarddonneResultsButton
					child.measure(MeasureSpec.makeMeasureSpec(parentW, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(buttonsHeight, MeasureSpec.EXACTLY));
					childWidth = child.getMeasuredWidth();
					int buttonsRight = maxButtonWidth - mButtonMargin;
					if (((FancyButton) child).isSelected()) { // Make selected button stand out on the right
						buttonsRight += parentW * 2 / 100;
					}
					// Page id 0 is passed as a literal; the returned value is the button's
					// vertical centre.
					int buttonsTop = pageButtonYPos(0, parentH, buttonsHeight);
					child.layout(buttonsRight - childWidth, buttonsTop - buttonsHeight / 2, buttonsRight, buttonsTop + buttonsHeight / 2);
					break;
				case R.id.boardRoundScoresLayout:
                case R.id.boardPartieResultsLayout:
                case R.id.boardGameScoresLayout:
					case R.id.boardRoomPlayersLayout:
					case R.id.boardTablesLayout:
				case R.id.boardRankingsLayout:
				case R.id.boardStatisticsLayout:
				case R.id.boardDonneResultsLayout:
					// For width 1000, maxButtonWidth 130 and a 10 px margin the layout is 1000 -
					// 40 - 130 + 10 = 840 px wide. Its height is 96 percent of the view minus any
					// banner height found earlier in the loop.
					childWidth = parentW - parentW * 4 / 100 - maxButtonWidth + mContainersMargin;
					childHeight = parentH * 96 / 100 - bannerAdH;
					child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));

					// This x is the right edge. With width 1000 and margin 10 it is 1011, so an
					// 840 px page spans 171 to 1011, slightly past the right side.
					childLeft = parentW + mContainersMargin + 1;
					// A VISIBLE page starts 2 percent below the top. A page that is INVISIBLE
					// rather than GONE gets a centre of -childHeight, which places it above the
					// view.
					childTop = (child.getVisibility() == VISIBLE ? parentTop + parentH * 2 / 100 + childHeight / 2 : -childHeight);

					child.layout(childLeft - childWidth, childTop - childHeight / 2, childLeft, childTop + childHeight / 2);
					break;
				case R.id.boardroundScoresButton:
					// boardroundScoresButton
					child.measure(MeasureSpec.makeMeasureSpec(parentW, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(buttonsHeight, MeasureSpec.EXACTLY));
					childWidth = child.getMeasuredWidth();
					buttonsRight = maxButtonWidth - mButtonMargin;
					if (((FancyButton) child).isSelected()) { // Make selected button stand out on the right
						buttonsRight += parentW * 2 / 100;
					}
					buttonsTop = pageButtonYPos(1, parentH, buttonsHeight);
					child.layout(buttonsRight - childWidth, buttonsTop - buttonsHeight / 2, buttonsRight, buttonsTop + buttonsHeight / 2);
					break;
				case R.id.boardpartieResultsButton:
					// boardpartieResultsButton
					child.measure(MeasureSpec.makeMeasureSpec(parentW, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(buttonsHeight, MeasureSpec.EXACTLY));
					childWidth = child.getMeasuredWidth();
					buttonsRight = maxButtonWidth - mButtonMargin;
					if (((FancyButton) child).isSelected()) { // Make selected button stand out on the right
						buttonsRight += parentW * 2 / 100;
					}
					buttonsTop = pageButtonYPos(2, parentH, buttonsHeight);
					child.layout(buttonsRight - childWidth, buttonsTop - buttonsHeight / 2, buttonsRight, buttonsTop + buttonsHeight / 2);
					break;
				case R.id.boardgameScoresButton:
					// boardgameScoresButton
					child.measure(MeasureSpec.makeMeasureSpec(parentW, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(buttonsHeight, MeasureSpec.EXACTLY));
					childWidth = child.getMeasuredWidth();
					buttonsRight = maxButtonWidth - mButtonMargin;
					if (((FancyButton) child).isSelected()) { // Make selected button stand out on the right
						buttonsRight += parentW * 2 / 100;
					}
					buttonsTop = pageButtonYPos(3, parentH, buttonsHeight);
					child.layout(buttonsRight - childWidth, buttonsTop - buttonsHeight / 2, buttonsRight, buttonsTop + buttonsHeight / 2);
					break;
				case R.id.boardroomPlayersButton:
					// boardroomPlayersButton
					child.measure(MeasureSpec.makeMeasureSpec(parentW, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(buttonsHeight, MeasureSpec.EXACTLY));
					childWidth = child.getMeasuredWidth();
					buttonsRight = maxButtonWidth - mButtonMargin;
					if (((FancyButton) child).isSelected()) { // Make selected button stand out on the right
						buttonsRight += parentW * 2 / 100;
					}
					buttonsTop = pageButtonYPos(4, parentH, buttonsHeight);
					child.layout(buttonsRight - childWidth, buttonsTop - buttonsHeight / 2, buttonsRight, buttonsTop + buttonsHeight / 2);
					break;
				case R.id.boardtablesButton:
					// boardtablesButton
					child.measure(MeasureSpec.makeMeasureSpec(parentW, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(buttonsHeight, MeasureSpec.EXACTLY));
					childWidth = child.getMeasuredWidth();
					buttonsRight = maxButtonWidth - mButtonMargin;
					if (((FancyButton) child).isSelected()) { // Make selected button stand out on the right
						buttonsRight += parentW * 2 / 100;
					}
					buttonsTop = pageButtonYPos(5, parentH, buttonsHeight);
					child.layout(buttonsRight - childWidth, buttonsTop - buttonsHeight / 2, buttonsRight, buttonsTop + buttonsHeight / 2);
					break;
				case R.id.boardrankingsButton:
					// boardrankingsButton
					child.measure(MeasureSpec.makeMeasureSpec(parentW, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(buttonsHeight, MeasureSpec.EXACTLY));
					childWidth = child.getMeasuredWidth();
					buttonsRight = maxButtonWidth - mButtonMargin;
					if (((FancyButton) child).isSelected()) { // Make selected button stand out on the right
						buttonsRight += parentW * 2 / 100;
					}
					buttonsTop = pageButtonYPos(6, parentH, buttonsHeight);
					child.layout(buttonsRight - childWidth, buttonsTop - buttonsHeight / 2, buttonsRight, buttonsTop + buttonsHeight / 2);
					break;
				case R.id.boardstatisticsButton:
					// boardstatisticsButton
					child.measure(MeasureSpec.makeMeasureSpec(parentW, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(buttonsHeight, MeasureSpec.EXACTLY));
					childWidth = child.getMeasuredWidth();
					buttonsRight = maxButtonWidth - mButtonMargin;
					if (((FancyButton) child).isSelected()) { // Make selected button stand out on the right
						buttonsRight += parentW * 2 / 100;
					}
					buttonsTop = pageButtonYPos(7, parentH, buttonsHeight);
					child.layout(buttonsRight - childWidth, buttonsTop - buttonsHeight / 2, buttonsRight, buttonsTop + buttonsHeight / 2);
					break;
				// Snapped the same way as create-table from the page-button height. This case
				// stores mContButtonHeight, which create-table reads only if it comes later in the
				// child order.
				case R.id.boardcontinueButton:
					// boardcontinueButton
					int[] refValues = {203, 406, 609, 811, 1217};
					int[] sizeRefValues = {44, 88, 132, 176, 264};
					int refIdx = Utilities.closestValueIndex(buttonsHeight, 5, sizeRefValues);
					int mButtonsScale = refValues[refIdx];
					mContButtonHeight = sizeRefValues[refIdx];
                    childWidth = mButtonsScale;
                    childHeight = mContButtonHeight;
					child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));

					// Same right edge and bottom gap as the create-table button; this button
					// always sits at the bottom, 2 percent of the height above the view's bottom
					// edge.
					int buttonsRight2 = maxButtonWidth - mButtonMargin + parentW * 2 / 100;
					int buttonsBottom = parentBottom - parentH * 2 / 100;
					child.layout(buttonsRight2 - childWidth, buttonsBottom - childHeight, buttonsRight2, buttonsBottom);
            }
		}
	}
}
