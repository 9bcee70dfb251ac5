/*
 * Displays the results of one donne inside a custom ViewGroup. init inflates the boarddonneresults
 * layout into this view and styles two segmented bars: one picks whose donne is shown (the
 * player's own or the other side's) and the other switches between the score board child and a
 * list of tricks. The game screen calls initGame to enable buttons for the game mode and
 * updatePartie to fill both views; in mode 5, setDuplicateTopDonne supplies the donne for the
 * other side. onCheckedChanged keeps mDisplayPlis and mDuplicatePlayerResults in step with the
 * bars and reloads data, and onLayout measures and places every child itself from the box size.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.hoang8f.android.segmented.SegmentedGroup;
import com.talvemex.android.jeudetarot.Game.Donne;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.Game.Partie;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

import java.util.ArrayList;

/**
 * Serves as the checked-change listener for both segmented bars, so onCheckedChanged tells them
 * apart by the group's id.
 */
public class BoardDonneResultsLayout extends ViewGroup implements RadioGroup.OnCheckedChangeListener {

    //##### ATTRIBUTES
    private Context mContext;
    /**
     * True when the trick list is shown instead of the score board. init starts it false, and only
     * the display mode bar changes it afterwards.
     */
    private boolean mDisplayPlis;
    /**
     * True when the player's own donne is shown, false for the other side's donne. Each change is
     * pushed to the results child so the labels and the trick list describe the same side.
     */
    private boolean mDuplicatePlayerResults;
    /**
     * Null until initDonneResultsPlisTableData first builds a list, and null again after stopGame.
     * It is kept so a refresh with resetList false could swap rows in place.
     */
    private DonnePlisArrayAdapter mDonnePlisArrayAdapter;

    /**
     * Row kinds stored in CellDonnePli.type. getView turns them into holder types 0 (trick), 1
     * (chien or ecart, which share a layout) and 2 (waiting), and those decide whether a recycled
     * row can be reused.
     */
    private final int PliType = 1;
    private final int ChienType = 2;
    private final int EcartType = 3;
    private final int WaitingForDataType = 4;

    /**
     * One list row: a trick, the chien, the ecart or the waiting message. cards holds card codes,
     * with -1 left in every unused slot; its six slots bound both getNumOfPlayers() and
     * getNumOfCardsInEcart(), neither of which may exceed 6.
     */
    private class CellDonnePli {
        public int type;
        public int noPli;
        public int numOfPlayers;
        public int[] cards = new int[6];
        public int entamePliPlayer;
        public int vainqueurPli;
        public CellDonnePli() {
            for (int i=0;i<6;i++) {
                cards[i] = -1;
            }
        }
    }

    /**
     * Donne shown in mode 5 when the second duplicate button, labelled top, is selected.
     */
    private Donne mDuplicateTopDonne = null;


    /**
     * Both constructors leave the adapter null and run init, which inflates the child views; every
     * findViewById in this class depends on that inflation.
     */
    public BoardDonneResultsLayout(Context context) {
        super(context);
        mDonnePlisArrayAdapter = null;
        init(context);
    }

    public BoardDonneResultsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDonnePlisArrayAdapter = null;
        init(context);
    }

    // ###### CALLBACKS
    public void boarddonneresultsrevoirlesplisAction() {
        // Shows the trick list or the score board according to mDisplayPlis. requestLayout is
        // needed because onLayout skips GONE children, so the newly visible one must be measured
        // and placed.
        if (mDisplayPlis == true) {
            displayDonneResultsPlis();
            ListView boardListView = (ListView) findViewById(R.id.boarddonneResultsPlisListView);
        } else {
            displayDonneResultsBoard();
            BoardDonneResultsResultatsLayout boardResultatsLayout = (BoardDonneResultsResultatsLayout) findViewById(R.id.boarddonneResultsResultatsLayout);
        }
        requestLayout();
    }

    // ### BOARD ACTIVITY MANAGEMENT

    public void initGame(int numOfPlayers) {
        // Forwards the player count to the results child, then enables or locks the buttons of
        // both bars for the current game mode. Disabled buttons are also faded to alpha 0.5 so the
        // lock can be seen.
        GlobalVariables aGlobalVariables = GlobalVariables.getInstance();
        BoardDonneResultsResultatsLayout boardResultatsLayout = (BoardDonneResultsResultatsLayout) findViewById(R.id.boarddonneResultsResultatsLayout);
        boardResultatsLayout.initGame(numOfPlayers);
        RadioButton duplicatePlayerButton = (RadioButton) findViewById(R.id.boarddonneResultsDuplicateHumanButton);
        RadioButton duplicateBotButton = (RadioButton) findViewById(R.id.boarddonneResultsDuplicateBotButton);
        RadioButton displayModeResultsButton = (RadioButton) findViewById(R.id.boarddonneResultsDisplayModeResultsButton);
        RadioButton displayModePlisButton = (RadioButton) findViewById(R.id.boarddonneResultsDisplayModePlisButton);
        // With no game manager, the else branch locks both bars just as modes 12, 6 and 7 do. In
        // every branch the player button ends up checked.
        if (GlobalVariables.getInstance().gGameManager != null) {
            switch (GlobalVariables.getInstance().gGameManager.getGameMode()) {
                // Mode 1 leaves all four buttons usable, with the second duplicate button labelled
                // bot; updatePartie may later relabel it opponent.
                case 1:
                    duplicateBotButton.setEnabled(true);
                    duplicateBotButton.setAlpha(1.0f);
                    duplicateBotButton.setText(getResources().getString(R.string.button_bot));
                    duplicatePlayerButton.setEnabled(true);
                    duplicatePlayerButton.setAlpha(1.0f);
                    duplicatePlayerButton.setChecked(true);
                    displayModeResultsButton.setEnabled(true);
                    displayModePlisButton.setEnabled(true);
                    break;
                // Mode 12, like modes 6 and 7, locks both bars, so neither the side nor the
                // display mode can change.
                case 12:
                    duplicateBotButton.setEnabled(false);
                    duplicateBotButton.setText(getResources().getString(R.string.button_bot));
                    duplicateBotButton.setAlpha(0.5f);
                    duplicatePlayerButton.setChecked(true);
                    duplicatePlayerButton.setEnabled(false);
                    duplicatePlayerButton.setAlpha(0.5f);
                    displayModeResultsButton.setEnabled(false);
                    displayModePlisButton.setEnabled(false);
                    break;
                // In mode 5 the second button reads top. Until getDuplicateDonneResultsReceived()
                // is true, both duplicate buttons are disabled and faded, so only the player's
                // donne can be chosen, while the display mode bar stays usable. Example: results
                // not yet received gives top disabled at 0.5 and player checked but disabled at
                // 0.5.
                case 5:
                    duplicateBotButton.setEnabled(aGlobalVariables.gGameManager.getDuplicateDonneResultsReceived());
                    duplicateBotButton.setText(getResources().getString(R.string.button_top));
                    if (GlobalVariables.getInstance().gGameManager.getDuplicateDonneResultsReceived() == false) {
                        duplicateBotButton.setAlpha(0.5f);
                    }
                    duplicatePlayerButton.setChecked(true);
                    if (GlobalVariables.getInstance().gGameManager.getDuplicateDonneResultsReceived() == false) {
                        duplicateBotButton.setAlpha(0.5f);
                        duplicatePlayerButton.setEnabled(false);
                        duplicatePlayerButton.setAlpha(0.5f);
                    }
                    displayModeResultsButton.setEnabled(true);
                    displayModePlisButton.setEnabled(true);
                    break;
                case 6:
                case 7:
                    duplicateBotButton.setEnabled(false);
                    duplicateBotButton.setText(getResources().getString(R.string.button_bot));
                    duplicateBotButton.setAlpha(0.5f);
                    duplicatePlayerButton.setChecked(true);
                    duplicatePlayerButton.setEnabled(false);
                    duplicatePlayerButton.setAlpha(0.5f);
                    displayModeResultsButton.setEnabled(false);
                    displayModePlisButton.setEnabled(false);
                    break;
                default:
                    // other modes: only the display mode can be changed
                    duplicateBotButton.setEnabled(false);
                    duplicateBotButton.setText(getResources().getString(R.string.button_bot));
                    duplicateBotButton.setAlpha(0.5f);
                    duplicatePlayerButton.setChecked(true);
                    duplicatePlayerButton.setEnabled(false);
                    duplicatePlayerButton.setAlpha(0.5f);
                    displayModeResultsButton.setEnabled(true);
                    displayModePlisButton.setEnabled(true);
                    break;
            }
        } else {
            duplicateBotButton.setEnabled(false);
            duplicateBotButton.setText(getResources().getString(R.string.button_bot));
            duplicateBotButton.setAlpha(0.5f);
            duplicatePlayerButton.setChecked(true);
            duplicatePlayerButton.setEnabled(false);
            duplicatePlayerButton.setAlpha(0.5f);
            displayModeResultsButton.setEnabled(false);
            displayModePlisButton.setEnabled(false);
        }
        // invalidate asks for a redraw so the new enabled states and alphas show.
        this.invalidate();
    }

    public void stopGame() {
        // Empties the trick list adapter and drops it, so the next initDonneResultsPlisTableData
        // builds a new one. notifyDataSetInvalidated first tells the list view that its current
        // rows are no longer valid.
        ListView boardDonneResultsPlisListView = (ListView) findViewById(R.id.boarddonneResultsPlisListView);
        if (mDonnePlisArrayAdapter != null) {
            mDonnePlisArrayAdapter.notifyDataSetInvalidated();
            mDonnePlisArrayAdapter.clear();
            mDonnePlisArrayAdapter = null;
        }
    }

    // ### BUSINESS

    public void updatePartie(final int donneID) {
        // Refreshes both views for the latest donne. Unlike initGame, this reads gGameManager
        // without testing for null, so it must only be called while a game manager exists.
        BoardDonneResultsResultatsLayout boardResultatsLayout = (BoardDonneResultsResultatsLayout) findViewById(R.id.boarddonneResultsResultatsLayout);
        boardResultatsLayout.updatePartie(donneID);
        RadioButton duplicatePlayerButton = (RadioButton) findViewById(R.id.boarddonneResultsDuplicateHumanButton);
        RadioButton duplicateBotButton = (RadioButton) findViewById(R.id.boarddonneResultsDuplicateBotButton);
        // In mode 5 the top button is enabled only once duplicate results have arrived; before
        // that, the view is forced back to the player's donne, both in the field and in the
        // results child. In mode 1 the button reads bot for a single-player game and opponent
        // otherwise. Other modes leave the bar as initGame set it.
        switch (GlobalVariables.getInstance().gGameManager.getGameMode()) {
            case 5:
                duplicateBotButton.setEnabled(GlobalVariables.getInstance().gGameManager.getDuplicateDonneResultsReceived());
                if (GlobalVariables.getInstance().gGameManager.getDuplicateDonneResultsReceived() == false) {
                    mDuplicatePlayerResults = true;
                    boardResultatsLayout.setDuplicatePlayerResults(mDuplicatePlayerResults);
                    duplicatePlayerButton.setChecked(true);
                }
                break;
            case 1:
                duplicateBotButton.setEnabled(true);
                if (GlobalVariables.getInstance().gGameManager.isSinglePlayerGame()) {
                    duplicateBotButton.setText(getResources().getString(R.string.button_bot));
                } else {
                    duplicateBotButton.setText(getResources().getString(R.string.button_opponent));
                }
                break;
        }
        // The donne comes from one of three sources: the player's last donne, the stored top donne
        // in mode 5, or the duplicate partie's last donne, which does nothing when there is no
        // duplicate partie. forceLayout marks the results child for a new pass before its labels
        // change, and resetList true always builds a new trick list adapter.
        Partie currentPartie = GlobalVariables.getInstance().gGameManager.getPartie();
        if (currentPartie != null) {
            Donne donneToDisplay = currentPartie.lastDonne();
            if (mDuplicatePlayerResults == true) {
                boardResultatsLayout.forceLayout();
                boardResultatsLayout.setDonneResultsLabels(donneToDisplay, true);
                initDonneResultsPlisTableData(donneToDisplay, true, true);
            } else if (GlobalVariables.getInstance().gGameManager.getGameMode() == 5){
                boardResultatsLayout.forceLayout();
                boardResultatsLayout.setDonneResultsLabels(mDuplicateTopDonne, false);
                initDonneResultsPlisTableData(mDuplicateTopDonne, false, true);
            } else {
                Partie duplicatePartie = GlobalVariables.getInstance().gGameManager.getDuplicatePartie();
                if (duplicatePartie != null) {
                    Donne duplicateDonne = duplicatePartie.lastDonne();
                    boardResultatsLayout.forceLayout();
                    boardResultatsLayout.setDonneResultsLabels(duplicateDonne, false);
                    initDonneResultsPlisTableData(duplicateDonne, false, true);
                }
            }
        }
    }

    public void setDuplicateTopDonne(Donne donne) {
        // Only stores the donne and does not redraw. It appears the next time updatePartie or the
        // duplicate bar chooses the non-player side in mode 5.
        mDuplicateTopDonne = donne;
    }

    public void selectDuplicateDonneResults() {
        // Checks the second duplicate button. When that changes the selection, the bar's listener
        // (onCheckedChanged) sets mDuplicatePlayerResults false and loads the other side's donne,
        // so callers need do nothing more.
        RadioButton duplicateBotButton = (RadioButton) findViewById(R.id.boarddonneResultsDuplicateBotButton);
        duplicateBotButton.setChecked(true);
    }

    // ###### PRIVATE METHODS

    // ### GRAPHIC AND DATA MGMT
    private void init(Context context) {
        // mContext is kept because the adapter built later inflates rows with it. The layout is
        // inflated with this view as root, so its children belong to this ViewGroup and are placed
        // by onLayout.
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.boarddonneresults, this, true);

        GlobalVariables globalVariables = GlobalVariables.getInstance();
        TextView aBoardDonneResultsTitleTextView = (TextView) findViewById(R.id.boarddonneResultsTitle);
        aBoardDonneResultsTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gBigTextSize);

        // Button padding scales with the screen: 2% of the width left and right, and 20/1000 of
        // the height top and bottom. Example: a 1080 x 1920 screen gives 21 and 38 pixels with
        // integer division.
        int paddingRL = globalVariables.gScreenWidthPixels * 2 / 100;
        int paddingTB = globalVariables.gScreenHeightPixels * 20 / 1000;

        // Both bars take the tint of the current graphic theme and report their changes to this
        // view's onCheckedChanged.
        int sColor = GameConsts.GraphicTheme.getColor(GameSettings.getInstance(null).mGraphicTheme);
        SegmentedGroup aDuplicateSegmentBar = (SegmentedGroup) findViewById(R.id.boarddonneResultsDuplicateSegment);
        aDuplicateSegmentBar.setTintColor(sColor);
        aDuplicateSegmentBar.setOnCheckedChangeListener(this);
        SegmentedGroup aDisplayModeSegmentBar = (SegmentedGroup) findViewById(R.id.boarddonneResultsDisplayModeSegment);
        aDisplayModeSegmentBar.setTintColor(sColor);
        aDisplayModeSegmentBar.setOnCheckedChangeListener(this);

        RadioButton duplicatePlayerButton = (RadioButton) findViewById(R.id.boarddonneResultsDuplicateHumanButton);
        duplicatePlayerButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
        duplicatePlayerButton.setPadding(paddingRL, paddingTB, paddingRL, paddingTB);
        RadioButton duplicateBotButton = (RadioButton) findViewById(R.id.boarddonneResultsDuplicateBotButton);
        duplicateBotButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
        duplicateBotButton.setPadding(paddingRL, paddingTB, paddingRL, paddingTB);

        RadioButton displayModeResultsButton = (RadioButton) findViewById(R.id.boarddonneResultsDisplayModeResultsButton);
        displayModeResultsButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
        displayModeResultsButton.setPadding(paddingRL, paddingTB, paddingRL, paddingTB);
        RadioButton displayModePlisButton = (RadioButton) findViewById(R.id.boarddonneResultsDisplayModePlisButton);
        displayModePlisButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
        displayModePlisButton.setPadding(paddingRL, paddingTB, paddingRL, paddingTB);

        switch (GameSettings.getInstance(null).mGraphicTheme) {
            case Blue:
            case Red:
            case Yellow:
            case Gray:
                break;
        }

        // Initial state: score board shown and player's donne selected. The results child is told
        // the same before any data arrives, so the two agree from the start.
        mDisplayPlis = false;
        displayDonneResultsBoard();
        mDuplicatePlayerResults = true;
        BoardDonneResultsResultatsLayout boardResultatsLayout = (BoardDonneResultsResultatsLayout) findViewById(R.id.boarddonneResultsResultatsLayout);
        boardResultatsLayout.setDuplicatePlayerResults(mDuplicatePlayerResults);
    }

    private void displayDonneResultsBoard() {
        // Shows the score board and sets the trick list to GONE, which makes onLayout skip the
        // list. Both display buttons get the selected or unselected icon that matches their
        // checked state.
        ListView aListView = (ListView) findViewById(R.id.boarddonneResultsPlisListView);
        aListView.setVisibility(GONE);
        BoardDonneResultsResultatsLayout aBoardResultatsLayout = (BoardDonneResultsResultatsLayout) findViewById(R.id.boarddonneResultsResultatsLayout);
        aBoardResultatsLayout.setVisibility(VISIBLE);
        RadioButton aDisplayModeResultsButton = (RadioButton) findViewById(R.id.boarddonneResultsDisplayModeResultsButton);
        aDisplayModeResultsButton.setChecked(true);
        aDisplayModeResultsButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.results_selected, 0);
        RadioButton aDisplayModePlisButton = (RadioButton) findViewById(R.id.boarddonneResultsDisplayModePlisButton);
        aDisplayModePlisButton.setChecked(false);
        aDisplayModePlisButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tricks_unselected, 0);
    }

    private void displayDonneResultsPlis() {
        // Mirror of displayDonneResultsBoard: the trick list becomes visible, the score board
        // GONE, and the tricks button gets the selected icon.
        ListView aListView = (ListView) findViewById(R.id.boarddonneResultsPlisListView);
        aListView.setVisibility(VISIBLE);
        BoardDonneResultsResultatsLayout aBoardResultatsLayout = (BoardDonneResultsResultatsLayout) findViewById(R.id.boarddonneResultsResultatsLayout);
        aBoardResultatsLayout.setVisibility(GONE);
        RadioButton aDisplayModeResultsButton = (RadioButton) findViewById(R.id.boarddonneResultsDisplayModeResultsButton);
        aDisplayModeResultsButton.setChecked(false);
        aDisplayModeResultsButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.results_unselected, 0);
        RadioButton aDisplayModePlisButton = (RadioButton) findViewById(R.id.boarddonneResultsDisplayModePlisButton);
        aDisplayModePlisButton.setChecked(true);
        aDisplayModePlisButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tricks_selected, 0);
    }

    private void initDonneResultsPlisTableData(Donne aDonne, boolean duplicatePlayerResults, boolean resetList) {
        // Builds the trick list rows for aDonne and installs them. A null donne changes nothing;
        // so does an unplayed donne outside the waiting case, and the list then keeps its previous
        // rows.
        if (aDonne != null) {

            ListView donneResultsPlisListView = (ListView) findViewById(R.id.boarddonneResultsPlisListView);
            int plisLayoutID = R.layout.donneplisrow4players;
            // Waiting case: the other side's donne is wanted but
            // getDuplicateDonneResultsReceived() is still false, so a single WaitingForDataType
            // row stands in for the tricks. Its layout id follows the player count (3, 5,
            // otherwise 4), but getView inflates its own row layouts anyway.
            if ((duplicatePlayerResults == false) && (GlobalVariables.getInstance().gGameManager.getDuplicateDonneResultsReceived() == false)) {
                ArrayList<CellDonnePli> data = new ArrayList<CellDonnePli>(1);
                CellDonnePli cell;
                cell = new CellDonnePli();
                cell.type = WaitingForDataType;
                cell.numOfPlayers = aDonne.getNumOfPlayers();cell.noPli = 0;
                cell.entamePliPlayer = -1;cell.vainqueurPli = -1;
                for (int i=0;i<aDonne.getNumOfPlayers();i++) {
                    cell.cards[i] = -1;
                }
                data.add(cell);

                switch (aDonne.getNumOfPlayers()) {
                    case 3:
                        plisLayoutID = R.layout.donneplisrow3players;
                        break;
                    case 4:
                    default:
                        plisLayoutID = R.layout.donneplisrow4players;
                        break;
                    case 5:
                        plisLayoutID = R.layout.donneplisrow5players;
                        break;
                }

                // An existing adapter with resetList false has its rows swapped in place;
                // otherwise a new adapter is set on the list. Every call in this class passes
                // resetList true, so a new adapter is built each time.
                if ((mDonnePlisArrayAdapter != null) && (resetList == false)) {
                    mDonnePlisArrayAdapter.clear();
                    mDonnePlisArrayAdapter.addAll(data);
                    mDonnePlisArrayAdapter.notifyDataSetChanged();
                } else {
                    mDonnePlisArrayAdapter = new DonnePlisArrayAdapter(mContext, plisLayoutID, data);
                    donneResultsPlisListView.setAdapter(mDonnePlisArrayAdapter);
                    if (resetList == true)
                        mDonnePlisArrayAdapter.notifyDataSetChanged();
                    donneResultsPlisListView.invalidateViews();
                }

            } else
            if (aDonne.getPlayed()) {
                // Played case: one row per trick, then a chien row and an ecart row, hence the
                // capacity of getNumOfCardsInDonne() + 2.
                ArrayList<CellDonnePli> data = new ArrayList<CellDonnePli>(aDonne.getNumOfCardsInDonne()+2);
                CellDonnePli cell;
                for (int i=0;i<aDonne.getNumOfCardsInDonne();i++) {
                    cell = new CellDonnePli();
                    cell.type = PliType;
                    cell.numOfPlayers = aDonne.getNumOfPlayers();
                    // Tricks are numbered from 1, and the leader of trick i + 1 is recorded as the
                    // winner of trick i. Example: the first row (i = 0, noPli 1) takes
                    // entamePliPlayer from getEntamePliPlayer(0) and vainqueurPli from
                    // getEntamePliPlayer(1); for the last row the index asked is
                    // getNumOfCardsInDonne() itself.
                    cell.noPli = i + 1;
                    cell.entamePliPlayer = aDonne.getEntamePliPlayer(i);
                    cell.vainqueurPli = aDonne.getEntamePliPlayer(i + 1);
                    // cards[j] takes getPliCard(j, i), one entry per player index j for trick i.
                    for (int j=0;j<aDonne.getNumOfPlayers();j++) {
                        cell.cards[j] = aDonne.getPliCard(j, i);
                    }
                    data.add(cell);
                }

                // The chien row is filled from getEcartInitialCard and the ecart row from
                // getEcartCard, each over getNumOfCardsInEcart() positions.
                cell = new CellDonnePli();
                cell.type = ChienType;
                cell.numOfPlayers = aDonne.getNumOfPlayers();
                cell.noPli = 0;
                cell.entamePliPlayer = -1;cell.vainqueurPli = -1;
                for (int i=0;i<aDonne.getNumOfCardsInEcart();i++) {
                    cell.cards[i] = aDonne.getEcartInitialCard(i);
                }
                data.add(cell);

                cell = new CellDonnePli();
                cell.type = EcartType;
                cell.numOfPlayers = aDonne.getNumOfPlayers();
                cell.noPli = 0;
                cell.entamePliPlayer = -1;cell.vainqueurPli = -1;
                for (int i=0;i<aDonne.getNumOfCardsInEcart();i++) {
                    cell.cards[i] = aDonne.getEcartCard(i);
                }
                data.add(cell);

                if ((mDonnePlisArrayAdapter != null) && (resetList == false)) {
                    mDonnePlisArrayAdapter.clear();
                    mDonnePlisArrayAdapter.addAll(data);
                    mDonnePlisArrayAdapter.notifyDataSetChanged();
                } else {
                    // The adapter always gets the four-player layout id here; the rows themselves
                    // are inflated in getView from the game manager's player count.
                    mDonnePlisArrayAdapter = new DonnePlisArrayAdapter(mContext, R.layout.donneplisrow4players, data);
                    donneResultsPlisListView.setAdapter(mDonnePlisArrayAdapter);
                    if (resetList == true)
                        mDonnePlisArrayAdapter.notifyDataSetChanged();
                    donneResultsPlisListView.invalidateViews();
                }

            }
        }
    }

    // ###### RadioGroup.OnCheckedChangeListener METHODS

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Plays the selection sound, if sounds are on and one is loaded, for a change in either
        // bar, then dispatches on the bar's id.
        if ((GameSettings.getInstance(null).mPlaySounds) && (GlobalVariables.getInstance().gSelectedSound != null)) {
            GlobalVariables.getInstance().gSelectedSound.start();
        }
        switch (group.getId()) {
            case R.id.boarddonneResultsDuplicateSegment:
                // A duplicate bar change records the wanted side and tells the results child
                // before reloading, so the labels and the list are filled for the same side.
                switch (checkedId) {
                    case R.id.boarddonneResultsDuplicateHumanButton:
                        mDuplicatePlayerResults = true;
                        break;
                    case R.id.boarddonneResultsDuplicateBotButton:
                        mDuplicatePlayerResults = false;
                        break;
                }
                BoardDonneResultsResultatsLayout boardDonneResultsResultatsLayout = (BoardDonneResultsResultatsLayout) findViewById(R.id.boarddonneResultsResultatsLayout);
                boardDonneResultsResultatsLayout.setDuplicatePlayerResults(mDuplicatePlayerResults);
                // Uses the same three-way choice of donne as updatePartie, but guarded against a
                // missing game manager or partie; in that case only the flag and the results child
                // change.
                if (GlobalVariables.getInstance().gGameManager != null) {
                    Partie currentPartie = GlobalVariables.getInstance().gGameManager.getPartie();
                    if (currentPartie != null) {
                        if (mDuplicatePlayerResults == true) {
                            Donne donneToDisplay = currentPartie.lastDonne();
                            boardDonneResultsResultatsLayout.forceLayout();
                            boardDonneResultsResultatsLayout.setDonneResultsLabels(donneToDisplay, true);
                            initDonneResultsPlisTableData(donneToDisplay, true, true);
                        } else if (GlobalVariables.getInstance().gGameManager.getGameMode() == 5) {
                            boardDonneResultsResultatsLayout.forceLayout();
                            boardDonneResultsResultatsLayout.setDonneResultsLabels(mDuplicateTopDonne, false);
                            initDonneResultsPlisTableData(mDuplicateTopDonne, false, true);
                        } else {
                            Partie duplicatePartie = GlobalVariables.getInstance().gGameManager.getDuplicatePartie();
                            if (duplicatePartie != null) {
                                Donne duplicateDonne = duplicatePartie.lastDonne();
                                boardDonneResultsResultatsLayout.forceLayout();
                                boardDonneResultsResultatsLayout.setDonneResultsLabels(duplicateDonne, false);
                                initDonneResultsPlisTableData(duplicateDonne, false, true);
                            }
                        }
                    }
                }
                break;
            case R.id.boarddonneResultsDisplayModeSegment:
                // A display mode change only switches which child is visible; the data already
                // loaded is kept.
                switch (checkedId) {
                    case R.id.boarddonneResultsDisplayModeResultsButton:
                        mDisplayPlis = false;
                        boarddonneresultsrevoirlesplisAction();
                        break;
                    case R.id.boarddonneResultsDisplayModePlisButton:
                        mDisplayPlis = true;
                        boarddonneresultsrevoirlesplisAction();
                        break;
                }
                break;
        }
    }

    /**
     * Caches the views of one recycled row. Image slots the layout lacks stay null so binding
     * skips them, and type holds the row kind 0, 1 or 2 used to decide reuse.
     */
    private static class DonnePlisViewHolder {
        public TextView textView;
        public ImageView imageView1;
        public ImageView imageView2;
        public ImageView imageView3;
        public ImageView imageView4;
        public ImageView imageView5;
        public ImageView imageView6;
        public int type;
        public DonnePlisViewHolder() {
            textView = null;
            imageView1 = null;
            imageView2 = null;
            imageView3 = null;
            imageView4 = null;
            imageView5 = null;
            imageView6 = null;
            type = 0;
        }
    }

    public class DonnePlisArrayAdapter extends ArrayAdapter<CellDonnePli> {
        private Context mContext;
        private int mLayoutResourceId;
        /**
         * getView reads rows from this list by position; it is the same list object passed to the
         * superclass.
         */
        private ArrayList<CellDonnePli> data;

        public DonnePlisArrayAdapter(Context context, int layoutResourceId, ArrayList<CellDonnePli> data) {
            super(context, layoutResourceId, data);
            this.mContext = context;
            this.mLayoutResourceId = layoutResourceId;
            this.data = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DonnePlisViewHolder viewHolder;
            View rowView;
            CellDonnePli aCellDonnePli = data.get(position);

            // Maps the cell type to a holder type: 1 for chien and ecart, 2 for waiting, and 0 for
            // a trick or any other value.
            int aType = 0;
            switch (aCellDonnePli.type) {
                case ChienType:
                case EcartType:
                    aType = 1;
                    break;
                case WaitingForDataType:
                    aType = 2;
                    break;
            }

            // A recycled row is reused only when its holder type matches; otherwise a new row is
            // inflated. Example: scrolling from the last trick row (type 0) to the chien row (type
            // 1) inflates a fresh chien row instead of binding into a trick layout.
            if ((convertView == null) || (((DonnePlisViewHolder) convertView.getTag()).type != aType)) {
                // no reusable row of this kind: inflate a new one

                viewHolder = new DonnePlisViewHolder();

                rowView = convertView;
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                switch (aCellDonnePli.type) {
                    case ChienType:
                    case EcartType:
                        // Chien and ecart rows use a three-card layout for five players and a
                        // six-card layout otherwise, picked from the game manager's player count,
                        // so a game manager must be set here.
                        if (GlobalVariables.getInstance().gGameManager != null) {
                            if (GlobalVariables.getInstance().gGameManager.getNumOfPlayers() == 5) {
                                rowView = inflater.inflate(R.layout.donnechienrow5players, null);
                                viewHolder.textView = (TextView) rowView.findViewById(R.id.listrowPliTextView);
                                viewHolder.imageView1 = (ImageView) rowView.findViewById(R.id.listrowCard1ImageView);
                                viewHolder.imageView2 = (ImageView) rowView.findViewById(R.id.listrowCard2ImageView);
                                viewHolder.imageView3 = (ImageView) rowView.findViewById(R.id.listrowCard3ImageView);
                                viewHolder.imageView4 = null;
                                viewHolder.imageView5 = null;
                                viewHolder.imageView6 = null;
                            } else {
                                rowView = inflater.inflate(R.layout.donnechienrow4players, null);
                                viewHolder.textView = (TextView) rowView.findViewById(R.id.listrowPliTextView);
                                viewHolder.imageView1 = (ImageView) rowView.findViewById(R.id.listrowCard1ImageView);
                                viewHolder.imageView2 = (ImageView) rowView.findViewById(R.id.listrowCard2ImageView);
                                viewHolder.imageView3 = (ImageView) rowView.findViewById(R.id.listrowCard3ImageView);
                                viewHolder.imageView4 = (ImageView) rowView.findViewById(R.id.listrowCard4ImageView);
                                viewHolder.imageView5 = (ImageView) rowView.findViewById(R.id.listrowCard5ImageView);
                                viewHolder.imageView6 = (ImageView) rowView.findViewById(R.id.listrowCard6ImageView);
                            }
                        }
                        viewHolder.type = 1;
                        break;
                    case WaitingForDataType:
                        // The waiting row keeps no views in its holder, so the binding below
                        // leaves it exactly as inflated.
                        rowView = inflater.inflate(R.layout.donnewaitingrow, null);
                        viewHolder.textView = null;
                        viewHolder.imageView1 = null;
                        viewHolder.imageView2 = null;
                        viewHolder.imageView3 = null;
                        viewHolder.imageView4 = null;
                        viewHolder.imageView5 = null;
                        viewHolder.imageView6 = null;
                        viewHolder.type = 2;
                        break;
                    case PliType:
                    default:
                        // Trick rows get one image per player: three, five, or four for any other
                        // count. The layout follows the game manager's player count, while the
                        // images bound below follow the cell's own numOfPlayers.
                        if (GlobalVariables.getInstance().gGameManager != null) {
                            switch (GlobalVariables.getInstance().gGameManager.getNumOfPlayers()) {
                                case 3:
                                    rowView = inflater.inflate(R.layout.donneplisrow3players, null);
                                    viewHolder.textView = (TextView) rowView.findViewById(R.id.listrowPliTextView);
                                    viewHolder.imageView1 = (ImageView) rowView.findViewById(R.id.listrowCard1ImageView);
                                    viewHolder.imageView2 = (ImageView) rowView.findViewById(R.id.listrowCard2ImageView);
                                    viewHolder.imageView3 = (ImageView) rowView.findViewById(R.id.listrowCard3ImageView);
                                    viewHolder.imageView4 = null;
                                    viewHolder.imageView5 = null;
                                    viewHolder.imageView6 = null;
                                    break;
                                case 5:
                                    rowView = inflater.inflate(R.layout.donneplisrow5players, null);
                                    viewHolder.textView = (TextView) rowView.findViewById(R.id.listrowPliTextView);
                                    viewHolder.imageView1 = (ImageView) rowView.findViewById(R.id.listrowCard1ImageView);
                                    viewHolder.imageView2 = (ImageView) rowView.findViewById(R.id.listrowCard2ImageView);
                                    viewHolder.imageView3 = (ImageView) rowView.findViewById(R.id.listrowCard3ImageView);
                                    viewHolder.imageView4 = (ImageView) rowView.findViewById(R.id.listrowCard4ImageView);
                                    viewHolder.imageView5 = (ImageView) rowView.findViewById(R.id.listrowCard5ImageView);
                                    viewHolder.imageView6 = null;
                                    break;
                                case 4:
                                default:
                                    rowView = inflater.inflate(R.layout.donneplisrow4players, null);
                                    viewHolder.textView = (TextView) rowView.findViewById(R.id.listrowPliTextView);
                                    viewHolder.imageView1 = (ImageView) rowView.findViewById(R.id.listrowCard1ImageView);
                                    viewHolder.imageView2 = (ImageView) rowView.findViewById(R.id.listrowCard2ImageView);
                                    viewHolder.imageView3 = (ImageView) rowView.findViewById(R.id.listrowCard3ImageView);
                                    viewHolder.imageView4 = (ImageView) rowView.findViewById(R.id.listrowCard4ImageView);
                                    viewHolder.imageView5 = null;
                                    viewHolder.imageView6 = null;
                                    break;
                            }
                        }
                        viewHolder.type = 0;
                        break;
                }
                // The holder is stored as the row's tag so that the type check above can read it
                // when the row is recycled.
                rowView.setTag(viewHolder);
            } else {
                // view already defined- retrieve view holder
                rowView = convertView;
                viewHolder = (DonnePlisViewHolder) rowView.getTag();
            }

            // Drawable ids start at 0, meaning no image, and each case below fills only as many
            // ids as its row shows.
            String aText = null;
            int aDrawable1 = 0;
            int aDrawable2 = 0;
            int aDrawable3 = 0;
            int aDrawable4 = 0;
            int aDrawable5 = 0;
            int aDrawable6 = 0;
            switch (aCellDonnePli.type) {
                case PliType:
                    // The trick label formats noPli into the boarddonneresults_nopli string, and
                    // its images come from CardLayout.getCardRes for the first numOfPlayers cards.
                    aText = String.format(getResources().getString(R.string.boarddonneresults_nopli), aCellDonnePli.noPli);
                    switch (aCellDonnePli.numOfPlayers) {
                        case 3:
                            aDrawable1 = CardLayout.getCardRes(aCellDonnePli.cards[0]);
                            aDrawable2 = CardLayout.getCardRes(aCellDonnePli.cards[1]);
                            aDrawable3 = CardLayout.getCardRes(aCellDonnePli.cards[2]);
                            break;
                        case 4:
                        default:
                            aDrawable1 = CardLayout.getCardRes(aCellDonnePli.cards[0]);
                            aDrawable2 = CardLayout.getCardRes(aCellDonnePli.cards[1]);
                            aDrawable3 = CardLayout.getCardRes(aCellDonnePli.cards[2]);
                            aDrawable4 = CardLayout.getCardRes(aCellDonnePli.cards[3]);
                            break;
                        case 5:
                            aDrawable1 = CardLayout.getCardRes(aCellDonnePli.cards[0]);
                            aDrawable2 = CardLayout.getCardRes(aCellDonnePli.cards[1]);
                            aDrawable3 = CardLayout.getCardRes(aCellDonnePli.cards[2]);
                            aDrawable4 = CardLayout.getCardRes(aCellDonnePli.cards[3]);
                            aDrawable5 = CardLayout.getCardRes(aCellDonnePli.cards[4]);
                            break;
                    }
                    break;
                case ChienType:
                case EcartType:
                    if (aCellDonnePli.type == ChienType)
                        aText = getResources().getString(R.string.boarddonneresults_chien);
                    else
                        aText = getResources().getString(R.string.boarddonneresults_ecart);
                    // Five players show three chien or ecart cards and any other count shows six,
                    // matching the layouts chosen above.
                    if (aCellDonnePli.numOfPlayers != 5) {
                        aDrawable1 = CardLayout.getCardRes(aCellDonnePli.cards[0]);
                        aDrawable2 = CardLayout.getCardRes(aCellDonnePli.cards[1]);
                        aDrawable3 = CardLayout.getCardRes(aCellDonnePli.cards[2]);
                        aDrawable4 = CardLayout.getCardRes(aCellDonnePli.cards[3]);
                        aDrawable5 = CardLayout.getCardRes(aCellDonnePli.cards[4]);
                        aDrawable6 = CardLayout.getCardRes(aCellDonnePli.cards[5]);
                    } else {
                        aDrawable1 = CardLayout.getCardRes(aCellDonnePli.cards[0]);
                        aDrawable2 = CardLayout.getCardRes(aCellDonnePli.cards[1]);
                        aDrawable3 = CardLayout.getCardRes(aCellDonnePli.cards[2]);
                    }
                    break;
                case WaitingForDataType:
                    aText = getResources().getString(R.string.boarddonneresults_noresults);
                    break;
            }

            // Every present view is rewritten, with text and images cleared when empty, because a
            // recycled row still shows the previous row's content. The leader and the winner are
            // stored as view tags, which nothing in this class reads.
            if (viewHolder.textView != null) {
                if (aText != null) {
                    viewHolder.textView.setText(aText);
                } else {
                    viewHolder.textView.setText("");
                }
                viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gNormalTextSize);
                viewHolder.textView.setTag(aCellDonnePli.entamePliPlayer);
            }
            if (viewHolder.imageView1 != null) {
                if (aDrawable1 != 0) {
                    viewHolder.imageView1.setImageResource(aDrawable1);
                } else {
                    viewHolder.imageView1.setImageResource(0);
                }
                viewHolder.imageView1.setTag(aCellDonnePli.vainqueurPli);
            }
            if (viewHolder.imageView2 != null) {
                if (aDrawable2 != 0) {
                    viewHolder.imageView2.setImageResource(aDrawable2);
                } else {
                    viewHolder.imageView2.setImageResource(0);
                }
            }
            if (viewHolder.imageView3 != null) {
                if (aDrawable3 != 0) {
                    viewHolder.imageView3.setImageResource(aDrawable3);
                } else {
                    viewHolder.imageView3.setImageResource(0);
                }
            }
            if (viewHolder.imageView4 != null) {
                if (aDrawable4 != 0) {
                    viewHolder.imageView4.setImageResource(aDrawable4);
                } else {
                    viewHolder.imageView4.setImageResource(0);
                }
            }
            if (viewHolder.imageView5 != null) {
                if (aDrawable5 != 0) {
                    viewHolder.imageView5.setImageResource(aDrawable5);
                } else {
                    viewHolder.imageView5.setImageResource(0);
                }
            }
            if (viewHolder.imageView6 != null) {
                if (aDrawable6 != 0) {
                    viewHolder.imageView6.setImageResource(aDrawable6);
                } else {
                    viewHolder.imageView6.setImageResource(0);
                }
            }

            return rowView;
        }

    }

    // ###### LAYOUT METHODS

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Measures and places each visible child by id from the box size alone; children with any
        // other id are left unplaced. All positions are relative to this view.
        final int count = getChildCount();
        double aStretchFactor;

        int boxWidth = (right - left);
        int boxHeight = (bottom - top);

        int boxWidth2 = boxWidth / 2;
        int boxHeight2 = boxHeight / 2;

        int originX;
        int originY;
        int tempInt;

        // Two margins in pixels: 16 dp narrows the content slot, and 5 dp is the top and left
        // offset. At density 2.0 these are 32 and 10 pixels.
        int marginPixels = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, getResources().getDisplayMetrics());
        int marginPixels2 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics());

        // The header band is 10% of the box height: the title is centred in its upper half and
        // both bars start just below it. Example: a 1000 x 2000 box gives a 200 pixel band.
        int upper25PC_boxHeight = boxHeight * 10 / 100;

        int left74PC_boxWidth = boxWidth * 74 / 100;
        int top66PC_boxHeight = boxHeight * 66 / 100;

        int lowFactor;
        // evenFactor carries the duplicate bar's measured height to the display mode bar and the
        // content slot. It is only set once the duplicate bar has come earlier among the children,
        // and stays 0 until then.
        int evenFactor = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                switch (child.getId()) {
                    case R.id.boarddonneResultsTitle:
                        // The title is measured at most the box size and centred at x = boxWidth /
                        // 2, y = 5 dp + 5% of the height, e.g. 10 + 100 = 110 in the 2000 pixel
                        // box at density 2.0.
                        child.measure(MeasureSpec.makeMeasureSpec(boxWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(boxHeight, MeasureSpec.AT_MOST));
                        lowFactor = child.getMeasuredWidth();
                        int lowFactor2 = child.getMeasuredHeight();
                        aStretchFactor = 0.5f;
                        originX = boxWidth2;
                        originY = marginPixels2 + (int) (upper25PC_boxHeight * aStretchFactor);
                        child.layout(originX - lowFactor / 2, originY - lowFactor2 / 2, originX + lowFactor / 2, originY + lowFactor2 / 2);
                        break;
                    case R.id.boarddonneResultsDisplayModeSegment:
                        // The display mode bar is forced to the duplicate bar's height and centred
                        // at 75% of the width with its top at 5 dp + band, e.g. x = 500 + 250 =
                        // 750 in a 1000 pixel box.
                        child.measure(MeasureSpec.makeMeasureSpec(boxWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(evenFactor, MeasureSpec.EXACTLY));
                        originX = child.getMeasuredWidth();
                        originY = child.getMeasuredHeight();
                        lowFactor = boxWidth2 + boxWidth * 25 / 100;
                        lowFactor2 = marginPixels2 + upper25PC_boxHeight + originY / 2;
                        child.layout(lowFactor - originX / 2, lowFactor2 - originY / 2, lowFactor + originX / 2, lowFactor2 + originY / 2);
                        break;
                    case R.id.boarddonneResultsDuplicateSegment:
                        // The duplicate bar keeps its own measured size, is centred at 25% of the
                        // width (500 - 250 = 250 in a 1000 pixel box), and saves its height in
                        // evenFactor.
                        child.measure(MeasureSpec.makeMeasureSpec(boxWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(boxHeight, MeasureSpec.AT_MOST));
                        lowFactor = child.getMeasuredWidth();
                        evenFactor = child.getMeasuredHeight();
                        lowFactor2 = boxWidth2 - boxWidth * 25 / 100;
                        originX = marginPixels2 + upper25PC_boxHeight + evenFactor / 2;
                        child.layout(lowFactor2 - lowFactor / 2, originX - evenFactor / 2, lowFactor2 + lowFactor / 2, originX + evenFactor / 2);
                        break;
                    case R.id.boarddonneResultsPlisListView:
                    case R.id.boarddonneResultsResultatsLayout:
                        // The list and the score board share one slot below the bars, only one
                        // being visible. Its width is the box minus 2 x 16 dp and its height
                        // whatever remains under the band, the bars and 5 dp. Example at density
                        // 2.0, 1000 x 2000 with 80 pixel bars: 936 wide and 2000 - 200 - 80 - 10 =
                        // 1710 high, top at 290, left at 10.
                        int boxWidth3 = boxWidth - 2 * marginPixels;
                        tempInt = boxHeight - upper25PC_boxHeight - evenFactor - marginPixels2;
                        child.measure(MeasureSpec.makeMeasureSpec(boxWidth3, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(tempInt, MeasureSpec.EXACTLY));
                        lowFactor = marginPixels2 + upper25PC_boxHeight + evenFactor;
                        child.layout(marginPixels2, lowFactor, marginPixels2 + boxWidth3, lowFactor + tempInt);
                        break;
                    case R.id.boarddonneResultsBottomView:
                        // The bottom view is stretched over the whole box.
                        child.measure(MeasureSpec.makeMeasureSpec(boxWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(boxHeight, MeasureSpec.EXACTLY));
                        child.layout(0, 0, boxWidth, boxHeight);

                        break;
                }
            }
        }
    }


}
