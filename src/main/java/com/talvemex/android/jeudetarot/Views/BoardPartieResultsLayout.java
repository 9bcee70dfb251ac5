/*
 * Shows a partie's scores in a ViewGroup that holds a title, an info label, a signalisation label
 * and a ListView with one row per donne, all read from the shared GlobalVariables game manager.
 * initGame must run first: it fills the two labels, attaches a header and footer layout chosen by
 * game mode and player count, and builds a fresh list adapter. updatePartie then writes player
 * names into the header and colour-coded totals into the footer, and refreshes the rows in place.
 * Each row is a CellDonneScores snapshot copied from a Donne; in game modes 1 and 5 it also
 * carries the same donne of the duplicate partie, and DonneScoresArrayAdapter formats each mode
 * differently. stopGame empties and drops the adapter, and onLayout places every child by hand as
 * fractions of the view's size.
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
import android.widget.ListView;
import android.widget.TextView;

import com.talvemex.android.jeudetarot.Game.Donne;
import com.talvemex.android.jeudetarot.Game.Partie;
import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

import java.util.ArrayList;

/**
 * <i>BoardPartieResultsLayout</i> Custom view to display the scores of the partie
 */
public class BoardPartieResultsLayout extends ViewGroup
{
    /**
     * Tag written into every CellDonneScores built in this class; getView fills a row only when
     * the cell's type equals this value, otherwise the recycled row is returned as it was.
     */
    private final int ScoresType = 1;

    /**
     * Header and footer currently attached to the list. initGame replaces both, and updatePartie
     * looks up its TextViews inside them without a null check on the views themselves, so initGame
     * has to run before the first updatePartie.
     */
    private View mHeaderView = null;
    private View mFooterView = null;

    /**
     * Context from the constructor, used to inflate the header, footer and row layouts and handed
     * to the adapter.
     */
    private Context mContext;
    /**
     * Null before the first fill and again after stopGame; while it is set, a fill without reset
     * reuses it by swapping its items instead of rebinding the list.
     */
    private DonneScoresArrayAdapter mDonneScoresArrayAdapter = null;

    /**
     * Constructor for code; like the XML constructor it inflates the child views at once through
     * init, so findViewById works right after construction.
     */
    public BoardPartieResultsLayout(Context context)
    {
        super(context);
        init(context);
    }

    /**
     * Constructor used for XML inflation; the attributes only go to the superclass.
     */
    public BoardPartieResultsLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(context);
    }

    /** Init the view for a new game:
     * info labels, table headers, footers and data
     * @param scoreType not used
     */
    public void initGame (int scoreType)
    {
        // Works in three steps: fill the info and signalisation labels, attach a new header and
        // footer to the list, then rebuild the row data with a new adapter so rows use the row
        // layout that matches the new header.
        int gameMode;
        String infoText, trainingModeString, signalisationString;
        String infoLabelText;
        Partie partie;
        int numOfPlayers;
        int headerLayoutId, footerLayoutId;
        ListView listView;

        GlobalVariables gv = GlobalVariables.getInstance();

        TextView infoLabel, signalLabel;
        infoLabel = (TextView) this.findViewById(R.id.boardpartieresultsInfoLabel);
        signalLabel = (TextView) this.findViewById(R.id.boardpartieresultsSignalLabel);

        // The game mode decides both whether the labels get text here and which header and footer
        // layouts are used below.
        gameMode = gv.gGameManager.getGameMode();

        // Display the Party info text
        if (gameMode == 0
                || gameMode == 1
                || gameMode == 2
                || gameMode == 3
                || gameMode == 4
                || gameMode == 11) {
            // Only game modes 0 to 4 and 11 show partie info; any other mode, such as 5, blanks
            // both labels.
            partie = gv.gGameManager.getPartie();
            // With no partie, both labels are blanked so text left over from a previous game is
            // not shown.
            if (partie != null) {
                // The training text goes into the second format slot, so outside training mode
                // that slot is filled with an empty string.
                if (gv.gGameManager.getTrainingMode())
                    trainingModeString = getResources().getString(R.string.trainingmodetext);
                else
                    trainingModeString = "";

                infoText = getResources().getString(R.string.partieinfotext);
                // The resource format string gets the number of donnes first and the training text
                // second; with 12 donnes and training mode off the arguments are 12 and an empty
                // string.
                infoLabelText = String.format(infoText, Integer.valueOf(gv.gGameManager.getNumOfDonnesInPartie()), trainingModeString);
                infoLabel.setText(infoLabelText);
                // Value 0 selects signalisationsanstext and 2 selects signalisationpitext; any
                // other value, 1 included, falls through to signalisationffttext.
                switch (gv.gGameManager.getSignalisation())
                {
                    case 0:
                        signalisationString = getResources().getString(R.string.signalisationsanstext);
                        break;
                    case 2:
                        signalisationString = getResources().getString(R.string.signalisationpitext);
                        break;
                    default:
                        signalisationString = getResources().getString(R.string.signalisationffttext);
                        break;
                }
                signalLabel.setText(signalisationString);
            }
            else {
                infoLabel.setText("");
                signalLabel.setText("");
            }
        }
        else {
            infoLabel.setText("");
            signalLabel.setText("");
        }

        // New label texts can change their size, so a layout pass is requested; onLayout measures
        // the labels again and uses their heights to place the list below them.
        infoLabel.requestLayout();
        signalLabel.requestLayout();

        gameMode = gv.gGameManager.getGameMode();

        // Game modes 1 and 5 always use the duplicate 4-player header and footer whatever the
        // player count; other modes choose by player count.
        if (gameMode == 1 || gameMode == 5) {
            // Display the table scores headers
            headerLayoutId = R.layout.donnescores4playersdupliheader;
            footerLayoutId = R.layout.donnescores4playersduplifooter;
        } else {
            // A count of 4 and any unexpected count share the 4-player layouts.
            numOfPlayers = gv.gGameManager.getNumOfPlayers();
            switch (numOfPlayers) {
                case 3:
                    headerLayoutId = R.layout.donnescores3playersheader;
                    footerLayoutId = R.layout.donnescores3playersfooter;
                    break;
                case 5:
                    headerLayoutId = R.layout.donnescores5playersheader;
                    footerLayoutId = R.layout.donnescores5playersfooter;
                    break;
                case 4:
                default:
                    headerLayoutId = R.layout.donnescores4playersheader;
                    footerLayoutId = R.layout.donnescores4playersfooter;
                    break;
            }
        }

        // The list view comes from the layout inflated into this view by init.
        listView = (ListView) this.findViewById(R.id.boardpartieresultsListView);

        // The previous header is detached before a new one is inflated, so calling initGame again
        // leaves exactly one header on the list instead of stacking them.
        if (mHeaderView != null) {
            listView.removeHeaderView(mHeaderView);
            mHeaderView = null;
        }
        // Inflated with no parent, since the list takes the view through addHeaderView; the
        // reference is kept so updatePartie can fill it and the next initGame can remove it.
        mHeaderView = View.inflate(mContext, headerLayoutId, null);
        listView.addHeaderView(mHeaderView);

        // Same replacement rule for the footer: detach the old one first so only one footer is
        // ever attached by this method.
        if (mFooterView != null) {
            listView.removeFooterView(mFooterView);
            mFooterView = null;
        }
        mFooterView = View.inflate(mContext, footerLayoutId, null);
        listView.addFooterView(mFooterView);

        // true forces a new adapter; an existing adapter keeps the row layout it was created with,
        // which may belong to the previous header.
        initPartieScoresTableData (true);
    }


    /** Stop the game scores display
     *
     */
    public void stopGame() {
        // Invalidating first tells the list its current data is no longer valid, then the items
        // are cleared and the adapter dropped. The list still holds that empty adapter until the
        // next fill, which creates a new one whatever its argument, because the field is now null.
        ListView listView = (ListView)this.findViewById(R.id.boardpartieresultsListView);
        if (mDonneScoresArrayAdapter != null) {
            mDonneScoresArrayAdapter.notifyDataSetInvalidated();
            mDonneScoresArrayAdapter.clear();
            mDonneScoresArrayAdapter = null;
        }
    }

    /** Update the Results board: table headers, totals and data
     * @param scoreType not used
     */
    public void updatePartie(int scoreType)
    {
        // Refreshes the header names, then the footer totals, then the rows through a fill without
        // reset, so an existing adapter keeps its row layout and only receives a rebuilt list.
        // Each TextView lookup is null-checked because the header and footer layouts contain
        // different ids.
        GlobalVariables gv;
        Partie partie, duplicatePartie;
        int numOfPlayers;
        int gameMode;
        boolean isSinglePlayerGame;
        TextView primaryTextView, secondaryTextView;
        String primaryScoreString, secondaryScoreString;
        int greenColor, redColor;
        int paddingHorizontal, paddingVertical;

        gv = GlobalVariables.getInstance();

        partie = gv.gGameManager.getPartie();
        duplicatePartie = gv.gGameManager.getDuplicatePartie();
        gameMode = gv.gGameManager.getGameMode();
        isSinglePlayerGame = gv.gGameManager.isSinglePlayerGame();
        numOfPlayers = gv.gGameManager.getNumOfPlayers();

        // Totals in the footer get a rounded green background when they count as good and red
        // otherwise; what counts as good depends on the mode below.
        greenColor = Color.rgb(58, 158, 73);
        redColor = Color.rgb(196, 40, 40);

        // Display all players header
        if (gameMode == 1 || gameMode == 5) {
            // Set the table scores headers
            if(isSinglePlayerGame)
            {
                // In single-player duplicate mode the two score columns are labelled with the
                // human and bot strings and a third column gets a percent sign; a header layout
                // without the percent id is passed over by the null check.
                TextView player1Header;
                player1Header = (TextView) mHeaderView.findViewById(R.id.listheaderPlayer1TextView);
                if (player1Header != null) {
                    player1Header.setText(getResources().getString(R.string.button_human));
                    player1Header.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                }

                TextView player2Header;
                player2Header = (TextView) mHeaderView.findViewById(R.id.listheaderPlayer2TextView);
                if (player2Header != null) {
                    player2Header.setText(getResources().getString(R.string.button_bot));
                    player2Header.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                }

                TextView percentHeader;
                percentHeader = (TextView) mHeaderView.findViewById(R.id.listheaderPercentTextView);
                if (percentHeader != null) {
                    percentHeader.setText("%");
                    percentHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                }
            }
            else {
                // Same two column labels without the percent column.
                TextView player1Header;
                player1Header = (TextView) mHeaderView.findViewById(R.id.listheaderPlayer1TextView);
                if (player1Header != null) {
                    player1Header.setText(getResources().getString(R.string.button_human));
                    player1Header.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                }

                TextView player2Header;
                player2Header = (TextView) mHeaderView.findViewById(R.id.listheaderPlayer2TextView);
                if (player2Header != null) {
                    player2Header.setText(getResources().getString(R.string.button_bot));
                    player2Header.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                }
            }
        }
        else {
            // Set the table scores headers
            switch (numOfPlayers) {
                case 3:
                    // The loop with a switch on i visits each column once. With three players,
                    // columns 1 to 3 show the players seated South, East and West.
                    for (int i = 0; i < numOfPlayers; ++i) {
                        switch (i)
                        {
                            case 0:
                            {
                                TextView playerHeader;
                                playerHeader = (TextView) mHeaderView.findViewById(R.id.listheaderPlayer1TextView);
                                if (playerHeader != null) {
                                    Player playerAtPos;
                                    playerAtPos = gv.gGameManager.playerAtPosition(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                                    // A missing player or a null name leaves the text the header
                                    // layout already holds, but the text size is still applied.
                                    if (playerAtPos != null) {
                                        if (playerAtPos.getName() != null)
                                            playerHeader.setText(playerAtPos.getName());
                                    }
                                    playerHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                }
                            }
                            break;
                            case 1:
                            {
                                TextView playerHeader;
                                playerHeader = (TextView) mHeaderView.findViewById(R.id.listheaderPlayer2TextView);
                                if (playerHeader != null) {
                                    Player playerAtPos;
                                    playerAtPos = gv.gGameManager.playerAtPosition(Player.PlayerPosition.PLAYERPOSITION_EAST);
                                    if (playerAtPos != null) {
                                        if (playerAtPos.getName() != null)
                                            playerHeader.setText(playerAtPos.getName());
                                    }
                                    playerHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                }
                            }
                            break;
                            case 2:
                            {
                                TextView playerHeader;
                                playerHeader = (TextView) mHeaderView.findViewById(R.id.listheaderPlayer3TextView);
                                if (playerHeader != null) {
                                    Player playerAtPos;
                                    playerAtPos = gv.gGameManager.playerAtPosition(Player.PlayerPosition.PLAYERPOSITION_WEST);
                                    if (playerAtPos != null) {
                                        if (playerAtPos.getName() != null)
                                            playerHeader.setText(playerAtPos.getName());
                                    }
                                    playerHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                }
                            }
                            break;
                        }
                    }
                    break;
                case 5:
                    // With five players, columns 1 to 5 show South, East, NorthEast, NorthWest and
                    // West.
                    for (int i=0; i < numOfPlayers; ++i)
                    {
                        switch (i)
                        {
                            case 0:
                            {
                                TextView playerHeader;
                                playerHeader = (TextView) mHeaderView.findViewById(R.id.listheaderPlayer1TextView);
                                if (playerHeader != null) {
                                    Player playerAtPos;
                                    playerAtPos = gv.gGameManager.playerAtPosition(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                                    if (playerAtPos != null) {
                                        if (playerAtPos.getName() != null)
                                            playerHeader.setText(playerAtPos.getName());
                                    }
                                    playerHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                }
                            }
                            break;
                            case 1:
                            {
                                TextView playerHeader;
                                playerHeader = (TextView) mHeaderView.findViewById(R.id.listheaderPlayer2TextView);
                                if (playerHeader != null) {
                                    Player playerAtPos;
                                    playerAtPos = gv.gGameManager.playerAtPosition(Player.PlayerPosition.PLAYERPOSITION_EAST);
                                    if (playerAtPos != null) {
                                        if (playerAtPos.getName() != null)
                                            playerHeader.setText(playerAtPos.getName());
                                    }
                                    playerHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                }
                            }
                            break;
                            case 2:
                            {
                                TextView playerHeader;
                                playerHeader = (TextView) mHeaderView.findViewById(R.id.listheaderPlayer3TextView);
                                if (playerHeader != null) {
                                    Player playerAtPos;
                                    playerAtPos = gv.gGameManager.playerAtPosition(Player.PlayerPosition.PLAYERPOSITION_NORTHEAST);
                                    if (playerAtPos != null) {
                                        if (playerAtPos.getName() != null)
                                            playerHeader.setText(playerAtPos.getName());
                                    }
                                    playerHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                }
                            }
                            break;
                            case 3:
                            {
                                TextView playerHeader;
                                playerHeader = (TextView) mHeaderView.findViewById(R.id.listheaderPlayer4TextView);
                                if (playerHeader != null) {
                                    Player playerAtPos;
                                    playerAtPos = gv.gGameManager.playerAtPosition(Player.PlayerPosition.PLAYERPOSITION_NORTHWEST);
                                    if (playerAtPos != null) {
                                        if (playerAtPos.getName() != null)
                                            playerHeader.setText(playerAtPos.getName());
                                    }
                                    playerHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                }
                            }
                            break;
                            case 4:
                            {
                                TextView playerHeader;
                                playerHeader = (TextView) mHeaderView.findViewById(R.id.listheaderPlayer5TextView);
                                if (playerHeader != null) {
                                    Player playerAtPos;
                                    playerAtPos = gv.gGameManager.playerAtPosition(Player.PlayerPosition.PLAYERPOSITION_WEST);
                                    if (playerAtPos != null) {
                                        if (playerAtPos.getName() != null)
                                            playerHeader.setText(playerAtPos.getName());
                                    }
                                    playerHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                }
                            }
                            break;
                        }
                    }
                    break;
                case 4:
                default:
                    // Four players, and any other count, map columns 1 to 4 to South, East, North
                    // and West; with fewer players the later columns keep their layout text, and
                    // with more the extra iterations match no case.
                    for (int i=0; i < numOfPlayers; ++i)
                    {
                        switch (i)
                        {
                            case 0:
                            {
                                TextView playerHeader;
                                playerHeader = (TextView)mHeaderView.findViewById(R.id.listheaderPlayer1TextView);
                                if (playerHeader != null) {
                                    Player playerAtPos;
                                    playerAtPos = gv.gGameManager.playerAtPosition(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
                                    if (playerAtPos != null) {
                                        if (playerAtPos.getName() != null)
                                            playerHeader.setText(playerAtPos.getName());
                                    }
                                    playerHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                }
                            }
                            break;
                            case 1:
                            {
                                TextView playerHeader;
                                playerHeader = (TextView)mHeaderView.findViewById(R.id.listheaderPlayer2TextView);
                                if (playerHeader != null) {
                                    Player playerAtPos;
                                    playerAtPos = gv.gGameManager.playerAtPosition(Player.PlayerPosition.PLAYERPOSITION_EAST);
                                    if (playerAtPos != null) {
                                        if (playerAtPos.getName() != null)
                                            playerHeader.setText(playerAtPos.getName());
                                    }
                                    playerHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                }
                            }
                            break;
                            case 2:
                            {
                                TextView playerHeader;
                                playerHeader = (TextView)mHeaderView.findViewById(R.id.listheaderPlayer3TextView);
                                if (playerHeader != null) {
                                    Player playerAtPos;
                                    playerAtPos = gv.gGameManager.playerAtPosition(Player.PlayerPosition.PLAYERPOSITION_NORTH);
                                    if (playerAtPos != null) {
                                        if (playerAtPos.getName() != null)
                                            playerHeader.setText(playerAtPos.getName());
                                    }
                                    playerHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                }
                            }
                            break;
                            case 3:
                            {
                                TextView playerHeader;
                                playerHeader = (TextView)mHeaderView.findViewById(R.id.listheaderPlayer4TextView);
                                if (playerHeader != null) {
                                    Player playerAtPos;
                                    playerAtPos = gv.gGameManager.playerAtPosition(Player.PlayerPosition.PLAYERPOSITION_WEST);
                                    if (playerAtPos != null) {
                                        if (playerAtPos.getName() != null)
                                            playerHeader.setText(playerAtPos.getName());
                                    }
                                    playerHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                }
                            }
                            break;
                        }
                    }
                    break;
            }
        }

        // Padding scales with this view using integer division: 10/1000 of the width and 2/1000 of
        // the height. A 1080 x 1500 view gives 10 px on the sides (10800 / 1000) and 3 px top and
        // bottom (3000 / 1000).
        paddingHorizontal = (getWidth() * 10) / 1000;
        paddingVertical = (getHeight() * 2) / 1000;

        // Display all players total
        if (gameMode != 1 && gameMode != 5) {
            // Outside modes 1 and 5, each footer cell shows a running partie score with its sign;
            // with no partie the footer keeps its previous values.
            if (partie != null) {
                TextView totalTextView;
                totalTextView = (TextView)mFooterView.findViewById(R.id.listfooterTotalTextView);
                if (totalTextView != null)
                    totalTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);

                switch (numOfPlayers) {
                    case 3:
                        // Cell i shows partie.getPlayerScore(i) and is coloured by the sign of
                        // that same score.
                        for (int i = 0; i < numOfPlayers; ++i) {
                            GradientDrawable gdC = null;

                            // Reset on every pass: cases 1 and up only look up their view while
                            // this is null, so without the reset every later column would reuse
                            // and overwrite column 1's view.
                            primaryTextView = null;

                            switch (i) {
                                case 0: {
                                    primaryTextView = (TextView) mFooterView.findViewById(R.id.listfooterPlayer1TextView);
                                    if (primaryTextView != null) {
                                        // %+d always prints a sign: 25 gives "+25", -10 gives
                                        // "-10" and 0 gives "+0".
                                        primaryScoreString = String.format("%+d", Integer.valueOf(partie.getPlayerScore(i)));
                                        primaryTextView.setText(primaryScoreString);
                                        primaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                        primaryTextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                                    }
                                }
                                break;
                                case 1: {
                                    if (primaryTextView == null) {
                                        primaryTextView = (TextView) mFooterView.findViewById(R.id.listfooterPlayer2TextView);
                                        if (primaryTextView != null) {
                                            primaryScoreString = String.format("%+d", Integer.valueOf(partie.getPlayerScore(i)));
                                            primaryTextView.setText(primaryScoreString);
                                            primaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                            primaryTextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                                        }
                                    }
                                }
                                break;
                                case 2: {
                                    if (primaryTextView == null) {
                                        primaryTextView = (TextView) mFooterView.findViewById(R.id.listfooterPlayer3TextView);
                                        if (primaryTextView != null) {
                                            primaryScoreString = String.format("%+d", Integer.valueOf(partie.getPlayerScore(i)));
                                            primaryTextView.setText(primaryScoreString);
                                            primaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                            primaryTextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                                        }
                                    }
                                }
                                break;
                            }

                            // A new drawable is built for every cell. A score of exactly 0 counts
                            // as non-negative and is painted green; -1 is painted red.
                            gdC = new GradientDrawable();
                            gdC.setCornerRadius (gv.gButtonCornerRadius);
                            if (partie.getPlayerScore(i) >= 0)
                                gdC.setColor (greenColor);
                            else
                                gdC.setColor (redColor);

                            // Text turns white on each painted cell so it can be read on the
                            // coloured background.
                            if (primaryTextView != null) {
                                primaryTextView.setTextColor(Color.WHITE);
                                primaryTextView.setBackground(gdC);
                            }
                        }
                        break;
                    case 5:
                        // Five-player footer: the same scheme across columns 1 to 5.
                        for (int i=0; i < numOfPlayers; ++i)
                        {
                            GradientDrawable gdC = null;

                            primaryTextView = null;

                            switch (i) {
                                case 0: {
                                    primaryTextView = (TextView) mFooterView.findViewById(R.id.listfooterPlayer1TextView);
                                    if (primaryTextView != null) {
                                        primaryScoreString = String.format("%+d", Integer.valueOf(partie.getPlayerScore(i)));
                                        primaryTextView.setText(primaryScoreString);
                                        primaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                        primaryTextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                                    }
                                }
                                break;
                                case 1: {
                                    if (primaryTextView == null) {
                                        primaryTextView = (TextView) mFooterView.findViewById(R.id.listfooterPlayer2TextView);
                                        if (primaryTextView != null) {
                                            primaryScoreString = String.format("%+d", Integer.valueOf(partie.getPlayerScore(i)));
                                            primaryTextView.setText(primaryScoreString);
                                            primaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                            primaryTextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                                        }
                                    }
                                }
                                break;
                                case 2: {
                                    if (primaryTextView == null) {
                                        primaryTextView = (TextView) mFooterView.findViewById(R.id.listfooterPlayer3TextView);
                                        if (primaryTextView != null) {
                                            primaryScoreString = String.format("%+d", Integer.valueOf(partie.getPlayerScore(i)));
                                            primaryTextView.setText(primaryScoreString);
                                            primaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                            primaryTextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                                        }
                                    }
                                }
                                break;
                                case 3: {
                                    if (primaryTextView == null) {
                                        primaryTextView = (TextView)mFooterView.findViewById(R.id.listfooterPlayer4TextView);
                                        if (primaryTextView != null) {
                                            primaryScoreString = String.format("%+d", Integer.valueOf(partie.getPlayerScore(i)));
                                            primaryTextView.setText(primaryScoreString);
                                            primaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                            primaryTextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                                        }
                                    }
                                }
                                break;
                                case 4: {
                                    if (primaryTextView == null) {
                                        primaryTextView = (TextView)mFooterView.findViewById(R.id.listfooterPlayer5TextView);
                                        if (primaryTextView != null) {
                                            primaryScoreString = String.format("%+d", Integer.valueOf(partie.getPlayerScore(i)));
                                            primaryTextView.setText(primaryScoreString);
                                            primaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                            primaryTextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                                        }
                                    }
                                }
                                break;
                            }

                            gdC = new GradientDrawable();
                            gdC.setCornerRadius (gv.gButtonCornerRadius);
                            if (partie.getPlayerScore(i) >= 0)
                                gdC.setColor (greenColor);
                            else
                                gdC.setColor (redColor);

                            if (primaryTextView != null) {
                                primaryTextView.setTextColor(Color.WHITE);
                                primaryTextView.setBackground(gdC);
                            }
                        }
                        break;
                    case 4:
                    default: {
                        // Four players and any other count use columns 1 to 4; for a count above
                        // 4, iterations past index 3 match no case and leave primaryTextView null,
                        // so nothing is painted for them.
                        for (int i = 0; i < numOfPlayers; ++i) {
                            GradientDrawable gdC = null;

                            primaryTextView = null;

                            switch (i) {
                                case 0: {
                                    primaryTextView = (TextView) mFooterView.findViewById(R.id.listfooterPlayer1TextView);
                                    if (primaryTextView != null) {
                                        primaryScoreString = String.format("%+d", Integer.valueOf(partie.getPlayerScore(i)));
                                        primaryTextView.setText(primaryScoreString);
                                        primaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                        primaryTextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                                    }
                                }
                                break;
                                case 1: {
                                    if (primaryTextView == null) {
                                        primaryTextView = (TextView) mFooterView.findViewById(R.id.listfooterPlayer2TextView);
                                        if (primaryTextView != null) {
                                            primaryScoreString = String.format("%+d", Integer.valueOf(partie.getPlayerScore(i)));
                                            primaryTextView.setText(primaryScoreString);
                                            primaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                            primaryTextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                                        }
                                    }
                                }
                                break;
                                case 2: {
                                    if (primaryTextView == null) {
                                        primaryTextView = (TextView) mFooterView.findViewById(R.id.listfooterPlayer3TextView);
                                        if (primaryTextView != null) {
                                            primaryScoreString = String.format("%+d", Integer.valueOf(partie.getPlayerScore(i)));
                                            primaryTextView.setText(primaryScoreString);
                                            primaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                            primaryTextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                                        }
                                    }
                                }
                                break;
                                case 3: {
                                    if (primaryTextView == null) {
                                        primaryTextView = (TextView)mFooterView.findViewById(R.id.listfooterPlayer4TextView);
                                        if (primaryTextView != null) {
                                            primaryScoreString = String.format("%+d", Integer.valueOf(partie.getPlayerScore(i)));
                                            primaryTextView.setText(primaryScoreString);
                                            primaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                            primaryTextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                                        }
                                    }
                                }
                                break;
                            }

                            gdC = new GradientDrawable();
                            gdC.setCornerRadius (gv.gButtonCornerRadius);
                            if (partie.getPlayerScore(i) >= 0)
                                gdC.setColor (greenColor);
                            else
                                gdC.setColor (redColor);

                            if (primaryTextView != null) {
                                primaryTextView.setTextColor(Color.WHITE);
                                primaryTextView.setBackground(gdC);
                            }
                        }
                    }
                    break;
                }
            }
        } else
        if (gameMode == 5) {
            // Mode 5 totals compare player 0's score in the partie with player 0's score in the
            // duplicate partie, printed with plain %d and so with no plus sign. Both parties are
            // needed; if either is missing the footer keeps its previous values.
            if (partie != null && duplicatePartie != null) {
                TextView totalTextView;
                totalTextView = (TextView)mFooterView.findViewById(R.id.listfooterTotalTextView);
                if (totalTextView != null)
                    totalTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);

                primaryTextView = (TextView)mFooterView.findViewById(R.id.listfooterPlayer1TextView);
                if (primaryTextView != null) {
                    // Player 0 is the only score read, matching the two columns of the duplicate
                    // footer.
                    primaryScoreString = String.format("%d", Integer.valueOf(partie.getPlayerScore(0)));
                    primaryTextView.setText(primaryScoreString);
                    primaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                    primaryTextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

                    GradientDrawable gdC = null;

                    gdC = new GradientDrawable();
                    gdC.setCornerRadius (gv.gButtonCornerRadius);
                    // The partie cell is green when it is at least the duplicate score, and the
                    // duplicate cell below uses <=, so a tie paints both green. 120 against 80
                    // gives green and red; 80 against 80 gives green and green.
                    if (partie.getPlayerScore(0) >= duplicatePartie.getPlayerScore(0))
                        gdC.setColor (greenColor);
                    else
                        gdC.setColor (redColor);

                    primaryTextView.setTextColor(Color.WHITE);
                    primaryTextView.setBackground(gdC);
                }

                // The second column shows the duplicate partie's score for the same player.
                secondaryTextView = (TextView)mFooterView.findViewById(R.id.listfooterPlayer2TextView);
                if (secondaryTextView != null) {
                    secondaryScoreString = String.format("%d", Integer.valueOf(duplicatePartie.getPlayerScore(0)));
                    secondaryTextView.setText(secondaryScoreString);
                    secondaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                    secondaryTextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

                    GradientDrawable gdC = null;

                    gdC = new GradientDrawable();
                    gdC.setCornerRadius (gv.gButtonCornerRadius);
                    if (partie.getPlayerScore(0) <= duplicatePartie.getPlayerScore(0))
                        gdC.setColor (greenColor);
                    else
                        gdC.setColor (redColor);

                    secondaryTextView.setTextColor(Color.WHITE);
                    secondaryTextView.setBackground(gdC);
                    secondaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                    secondaryTextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                }
            }
        }
        else
        if (gameMode == 1) {
            // Mode 1 totals use the float duplicate PM values instead of scores, with two
            // decimals: 1.5 becomes "1.50", and the decimal separator follows the default locale.
            if (partie != null && duplicatePartie != null) {
                TextView totalTextView;
                totalTextView = (TextView)mFooterView.findViewById(R.id.listfooterTotalTextView);
                if (totalTextView != null)
                    totalTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);

                // Both branches write the same two footer cells in the same way;
                // isSinglePlayerGame changes the header and the rows, not these totals.
                if(isSinglePlayerGame)
                {
                    primaryTextView = (TextView)mFooterView.findViewById(R.id.listfooterPlayer1TextView);
                    if (primaryTextView != null) {
                        primaryScoreString = String.format("%.2f", Float.valueOf(partie.getPlayerDuplicatePM()));
                        primaryTextView.setText(primaryScoreString);
                        primaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                        primaryTextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

                        GradientDrawable gdC = null;

                        gdC = new GradientDrawable();
                        gdC.setCornerRadius (gv.gButtonCornerRadius);
                        // As in mode 5, >= here and <= for the second cell make a tie paint both
                        // cells green; 0.75 against 0.40 gives green for the partie and red for
                        // the duplicate.
                        if (partie.getPlayerDuplicatePM() >= duplicatePartie.getPlayerDuplicatePM())
                            gdC.setColor (greenColor);
                        else
                            gdC.setColor (redColor);

                        primaryTextView.setTextColor(Color.WHITE);
                        primaryTextView.setBackground(gdC);
                    }

                    // The second column shows the duplicate partie's PM value.
                    secondaryTextView = (TextView)mFooterView.findViewById(R.id.listfooterPlayer2TextView);
                    if (secondaryTextView != null) {
                        secondaryScoreString = String.format("%.2f", Float.valueOf(duplicatePartie.getPlayerDuplicatePM()));
                        secondaryTextView.setText(secondaryScoreString);
                        secondaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                        secondaryTextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

                        GradientDrawable gdC = null;

                        gdC = new GradientDrawable();
                        gdC.setCornerRadius (gv.gButtonCornerRadius);
                        if (partie.getPlayerDuplicatePM() <= duplicatePartie.getPlayerDuplicatePM())
                            gdC.setColor (greenColor);
                        else
                            gdC.setColor (redColor);

                        secondaryTextView.setTextColor(Color.WHITE);
                        secondaryTextView.setBackground(gdC);
                        secondaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                        secondaryTextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                    }
                }
                else
                {
                    primaryTextView = (TextView)mFooterView.findViewById(R.id.listfooterPlayer1TextView);
                    if (primaryTextView != null) {
                        primaryScoreString = String.format("%.2f", Float.valueOf(partie.getPlayerDuplicatePM()));
                        primaryTextView.setText(primaryScoreString);
                        primaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                        primaryTextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

                        GradientDrawable gdC = null;

                        gdC = new GradientDrawable();
                        gdC.setCornerRadius (gv.gButtonCornerRadius);
                        // Same comparison as the single-player branch: at least the duplicate
                        // value gives green.
                        if (partie.getPlayerDuplicatePM() >= duplicatePartie.getPlayerDuplicatePM())
                            gdC.setColor (greenColor);
                        else
                            gdC.setColor (redColor);

                        primaryTextView.setTextColor(Color.WHITE);
                        primaryTextView.setBackground(gdC);
                    }

                    secondaryTextView = (TextView)mFooterView.findViewById(R.id.listfooterPlayer2TextView);
                    if (secondaryTextView != null) {
                        secondaryScoreString = String.format("%.2f", Float.valueOf(duplicatePartie.getPlayerDuplicatePM()));
                        secondaryTextView.setText(secondaryScoreString);
                        secondaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                        secondaryTextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

                        GradientDrawable gdC = null;

                        gdC = new GradientDrawable();
                        gdC.setCornerRadius (gv.gButtonCornerRadius);
                        // A duplicate value at least equal to the partie's is green, so both cells
                        // are green on a tie.
                        if (partie.getPlayerDuplicatePM() <= duplicatePartie.getPlayerDuplicatePM())
                            gdC.setColor (greenColor);
                        else
                            gdC.setColor (redColor);

                        secondaryTextView.setTextColor(Color.WHITE);
                        secondaryTextView.setBackground(gdC);
                        secondaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                        secondaryTextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                    }
                }

            }
        }


        // Fill the table Data
        initPartieScoresTableData (false);
    }


    /**
     * Inflates boardpartieresults directly into this view with attach set to true, so its views
     * become this group's children and are the ones onLayout places. Text sizes come from the
     * shared GlobalVariables settings, the title using the big size and the labels the normal one.
     */
    private void init(Context context)
    {
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.boardpartieresults, this, true);

        GlobalVariables gv = GlobalVariables.getInstance();
        TextView title = (TextView) this.findViewById(R.id.boardpartieresultsTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gBigTextSize);

        TextView infoText = (TextView) this.findViewById(R.id.boardpartieresultsInfoLabel);
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);

        TextView signalText = (TextView) this.findViewById(R.id.boardpartieresultsSignalLabel);
        signalText.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
    }

    /** Fill the scores table with the donnes of the current partie
     * @param resetAdapter true to create a new adapter for the list
     */
    private void initPartieScoresTableData(boolean resetAdapter)
    {
        // Builds a complete new list of row snapshots from the current partie on every call, then
        // either swaps it into the existing adapter or creates a new one. With no partie in the
        // game manager it returns at once, and the rows already shown stay.
        GlobalVariables gv;
        Partie partie, duplicatePartie;
        int numOfPlayers;
        int gameMode;
        boolean isSinglePlayerGame;
        boolean duplicateDonneResultsReceived;
        ArrayList<CellDonneScores> cellsList;
        ListView listView;

        gv = GlobalVariables.getInstance();

        partie = gv.gGameManager.getPartie();
        if (partie == null)
            return;

        // The capacity is only a hint: null donnes are skipped, so the list can be shorter than
        // donnesCount.
        cellsList = new ArrayList<>(partie.donnesCount());

        duplicatePartie = gv.gGameManager.getDuplicatePartie();
        numOfPlayers = gv.gGameManager.getNumOfPlayers();
        gameMode = gv.gGameManager.getGameMode();
        isSinglePlayerGame = gv.gGameManager.isSinglePlayerGame();
        // Copied into every cell, but getView reads it only for the last donne in multi-player
        // mode 1.
        duplicateDonneResultsReceived = gv.gGameManager.getDuplicateDonneResultsReceived();

        // Modes other than 1 and 5 build cells without duplicate data and choose a row layout by
        // player count.
        if (gameMode != 1 && gameMode != 5) {
            for (int i = 0; i < partie.donnesCount(); ++i) {
                Donne donne = partie.getDonne(i);
                if (donne != null) {
                    CellDonneScores cellDonneScores = new CellDonneScores(false);
                    cellDonneScores.type = ScoresType;
                    cellDonneScores.numOfPlayers = partie.getNumOfPlayers();
                    cellDonneScores.gameMode = gameMode;
                    cellDonneScores.isSinglePlayerGame = isSinglePlayerGame;
                    // Only the last index is marked current: with 5 donnes, i = 4 is current. If
                    // that last donne is null, no cell carries the mark.
                    cellDonneScores.currentDonne = (i == partie.donnesCount() - 1);
                    cellDonneScores.duplicateDonneResultsReceived = duplicateDonneResultsReceived;
                    // Donne numbers shown in rows are 1-based and follow the partie index, so a
                    // skipped null donne leaves a gap in the numbering.
                    cellDonneScores.donneScores.noDonne = i + 1;
                    cellDonneScores.donneScores.played = donne.getPlayed();
                    cellDonneScores.donneScores.preneur = donne.getPreneur();
                    cellDonneScores.donneScores.preneurEnchere = donne.getPreneurEnchere();
                    cellDonneScores.donneScores.roiAppelePlayer = donne.getRoiAppelePlayer();
                    // Copies all 13 board-score entries for each player. The loop bound comes from
                    // the game manager, while the cell's column count comes from
                    // partie.getNumOfPlayers(); the 5 x 13 array holds at most five players, and a
                    // larger count would throw ArrayIndexOutOfBoundsException here.
                    for (int j = 0; j < numOfPlayers; ++j) {
                        for (int k = 0; k < 13; ++k) {
                            cellDonneScores.donneScores.playerBoardScores[j][k] = donne.getPlayerBoardScore(j, k);
                        }
                    }
                    // Cells are snapshots: later changes to a Donne appear only after the next
                    // fill.
                    cellDonneScores.donneScores.playerDuplicatePM = donne.getPlayerDuplicatePM();
                    cellsList.add(cellDonneScores);
                }
            }

            int rowLayoutId;
            // Same player-count choice as the header in initGame, with 4 and any other count
            // sharing the 4-player row.
            switch (numOfPlayers) {
                case 3:
                    rowLayoutId = R.layout.donnescores3playersrow;
                    break;
                case 5:
                    rowLayoutId = R.layout.donnescores5playersrow;
                    break;
                case 4:
                default:
                    rowLayoutId = R.layout.donnescores4playersrow;
                    break;
            }

            // Reuse path: the adapter keeps its row layout and only its items change. clear and
            // addAll act on the list the adapter was built with, which is also its data field, so
            // getView sees the new cells.
            if (mDonneScoresArrayAdapter != null && !resetAdapter) {
                mDonneScoresArrayAdapter.clear();
                mDonneScoresArrayAdapter.addAll(cellsList);
                mDonneScoresArrayAdapter.notifyDataSetChanged();
                return;
            }

            // New-adapter path, taken when resetAdapter is true or no adapter exists yet (first
            // call, or after stopGame). The adapter is bound to cellsList itself, so later reuse
            // calls clear and refill this same list.
            mDonneScoresArrayAdapter = new DonneScoresArrayAdapter(mContext, rowLayoutId, cellsList);
            listView = (ListView) this.findViewById(R.id.boardpartieresultsListView);
            listView.setAdapter(mDonneScoresArrayAdapter);
            if (resetAdapter)
                mDonneScoresArrayAdapter.notifyDataSetChanged();
            // Forces the visible rows to be rebuilt from the new adapter's data.
            listView.invalidateViews();
            return;
        }

        // Modes 1 and 5: cells are always created with duplicate storage, even with no duplicate
        // partie. Its fields then keep their defaults with played false, so the rows show "-"
        // instead of reading a null.
        for (int i = 0; i < partie.donnesCount(); ++i) {
            Donne donne = partie.getDonne(i);
            if (donne != null) {
                CellDonneScores cellDonneScores = new CellDonneScores(true);
                cellDonneScores.type = ScoresType;
                cellDonneScores.numOfPlayers = partie.getNumOfPlayers();
                cellDonneScores.gameMode = gameMode;
                cellDonneScores.isSinglePlayerGame = isSinglePlayerGame;
                cellDonneScores.currentDonne = (i == partie.donnesCount() - 1);
                cellDonneScores.duplicateDonneResultsReceived = duplicateDonneResultsReceived;
                cellDonneScores.donneScores.noDonne = i + 1;
                cellDonneScores.donneScores.played = donne.getPlayed();
                cellDonneScores.donneScores.preneur = donne.getPreneur();
                cellDonneScores.donneScores.preneurEnchere = donne.getPreneurEnchere();
                cellDonneScores.donneScores.roiAppelePlayer = donne.getRoiAppelePlayer();
                for (int j = 0; j < numOfPlayers; ++j) {
                    for (int k = 0; k < 13; ++k) {
                        cellDonneScores.donneScores.playerBoardScores[j][k] = donne.getPlayerBoardScore(j, k);
                    }
                }
                cellDonneScores.donneScores.playerDuplicatePM = donne.getPlayerDuplicatePM();

                // Scores of the same donne in the duplicate partie
                if (duplicatePartie != null) {
                    // Donnes are paired by index i, so the duplicate partie must keep its donnes
                    // in the same order as the partie.
                    Donne duplicateDonne = duplicatePartie.getDonne(i);
                    if (duplicateDonne != null) {
                        cellDonneScores.duplicateDonneScores.noDonne = i + 1;
                        cellDonneScores.duplicateDonneScores.played = duplicateDonne.getPlayed();
                        cellDonneScores.duplicateDonneScores.preneur = duplicateDonne.getPreneur();
                        cellDonneScores.duplicateDonneScores.preneurEnchere = duplicateDonne.getPreneurEnchere();
                        cellDonneScores.duplicateDonneScores.roiAppelePlayer = duplicateDonne.getRoiAppelePlayer();
                        for (int j = 0; j < numOfPlayers; ++j) {
                            for (int k = 0; k < 13; ++k) {
                                cellDonneScores.duplicateDonneScores.playerBoardScores[j][k] = duplicateDonne.getPlayerBoardScore(j, k);
                            }
                        }
                        cellDonneScores.duplicateDonneScores.playerDuplicatePM = duplicateDonne.getPlayerDuplicatePM();
                    }
                }
                cellsList.add(cellDonneScores);
            }
        }

        // Same reuse rule as above: replace the items and keep the existing row layout.
        if (mDonneScoresArrayAdapter != null && !resetAdapter) {
            mDonneScoresArrayAdapter.clear();
            mDonneScoresArrayAdapter.addAll(cellsList);
            mDonneScoresArrayAdapter.notifyDataSetChanged();
            return;
        }

        // Modes 1 and 5 always use the duplicate 4-player row, matching the header and footer
        // chosen in initGame.
        mDonneScoresArrayAdapter = new DonneScoresArrayAdapter(mContext, R.layout.donnescores4playersduplirow, cellsList);
        listView = (ListView) this.findViewById(R.id.boardpartieresultsListView);
        listView.setAdapter(mDonneScoresArrayAdapter);
        if (resetAdapter)
            mDonneScoresArrayAdapter.notifyDataSetChanged();
        listView.invalidateViews();
    }

    /**
     * Measures and places each child by its id, using sizes derived from this view's bounds;
     * children with other ids, and GONE children, are neither measured nor placed. Children are
     * handled in child order, which matters for the list view below.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int count = getChildCount();
        int width = r - l;
        int height = b - t;
        int centerX = width / 2;
        int centerY = height / 2;
        // 16 dp and 5 dp converted to pixels through the display density; at density 2.0 they
        // become 32 px and 10 px.
        int sideMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        // The top 10% of the height is kept for the title; a 1500 px tall view gives a 150 px
        // band.
        int titleHeight = (height * 10) / 100;
        // Tallest label seen so far in this pass. Only the two label cases raise it, so the list
        // view's top and height include the labels only when those labels come before it in child
        // order.
        int labelsHeight = 0;

        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                switch (child.getId()) {
                    case R.id.boardpartieresultsBottomView:
                        // The bottom view is sized exactly to the whole area and covers it from
                        // the top-left corner.
                        child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                        child.layout(0, 0, width, height);
                        break;
                    case R.id.boardpartieresultsInfoLabel: {
                        // The info label may use up to two thirds of the width and starts 2% of
                        // the width from the left: with width 1200 it is at most 800 px wide and
                        // starts at x = 24.
                        int doubleWidth = width * 2;
                        child.measure(MeasureSpec.makeMeasureSpec(doubleWidth / 3, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
                        int childWidth = child.getMeasuredWidth();
                        int childHeight = child.getMeasuredHeight();
                        if (childHeight > labelsHeight)
                            labelsHeight = childHeight;
                        int left = doubleWidth / 100;
                        int halfHeight = childHeight / 2;
                        // Its top sits topMargin below the title band: with titleHeight 150 and
                        // topMargin 10 the label spans from 160 to 160 plus its height, or one
                        // pixel less when that height is odd, because the height is halved and
                        // doubled.
                        int childCenterY = titleHeight + halfHeight + topMargin;
                        child.layout(left, childCenterY - halfHeight, childWidth + left, childCenterY + halfHeight);
                        break;
                    }
                    case R.id.boardpartieresultsListView: {
                        // The list takes everything below the title band and labels: the width
                        // minus 2 x sideMargin, and the height minus titleHeight, labelsHeight and
                        // one topMargin. For 1200 x 1500 at density 2 with 40 px labels that is
                        // 1136 x (1500 - 150 - 40 - 10) = 1136 x 1300.
                        int listWidth = width - sideMargin * 2;
                        int listHeight = height - titleHeight - labelsHeight - topMargin;
                        child.measure(MeasureSpec.makeMeasureSpec(listWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(listHeight, MeasureSpec.EXACTLY));
                        int top = topMargin + titleHeight + labelsHeight;
                        // The list starts at x = topMargin, and its top is at topMargin +
                        // titleHeight + labelsHeight, so its bottom lands on this view's bottom:
                        // 10 + 150 + 40 + 1300 = 1500.
                        child.layout(topMargin, top, listWidth + topMargin, listHeight + top);
                        break;
                    }
                    case R.id.boardpartieresultsSignalLabel: {
                        // The signal label gets at most a third of the width and is right-aligned
                        // at 98% of it, so width 1200 puts its right edge at x = 1176; vertically
                        // it sits on the same line as the info label.
                        child.measure(MeasureSpec.makeMeasureSpec(width / 3, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
                        int childWidth = child.getMeasuredWidth();
                        int childHeight = child.getMeasuredHeight();
                        if (childHeight > labelsHeight)
                            labelsHeight = childHeight;
                        int right = (width * 98) / 100;
                        int halfHeight = childHeight / 2;
                        int childCenterY = titleHeight + halfHeight + topMargin;
                        child.layout(right - childWidth, childCenterY - halfHeight, right, childCenterY + halfHeight);
                        break;
                    }
                    case R.id.boardpartieresultsTitle: {
                        // The title is centred horizontally and around y = titleHeight / 2 +
                        // topMargin, which gives 85 for a 150 px band and a 10 px margin.
                        child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
                        int childWidth = child.getMeasuredWidth();
                        int childHeight = child.getMeasuredHeight();
                        int childCenterY = titleHeight / 2 + topMargin;
                        int halfWidth = childWidth / 2;
                        int halfHeight = childHeight / 2;
                        child.layout(centerX - halfWidth, childCenterY - halfHeight, halfWidth + centerX, childCenterY + halfHeight);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Snapshot of one donne plus the display flags of its row; the adapter renders a list of
     * these. duplicateDonneScores is only allocated when the constructor gets true, which
     * initPartieScoresTableData passes for modes 1 and 5, the only modes whose rows read it.
     */
    private class CellDonneScores
    {
        /**
         * Copy of the Donne fields a row needs. Rows display only entry 12 of each player's 13
         * board scores, and print "-" for an unplayed donne whatever the array holds.
         */
        private class DonneScores {
            public int noDonne;
            public boolean played;
            public int preneur;
            public int preneurEnchere;
            public int roiAppelePlayer;
            public int playerBoardScores[][] = new int[5][13];
            /**
             * Read only by mode 1 rows and printed with two decimals.
             */
            public float playerDuplicatePM;
        }

        public DonneScores donneScores;
        public DonneScores duplicateDonneScores;

        /**
         * Set to ScoresType for every cell built in this class.
         */
        public int type;

        /**
         * Player count copied from the partie; the default row branch loops over it to fill one
         * column per player.
         */
        public int numOfPlayers;
        /**
         * Game mode at build time; getView switches on it to choose which columns to fill.
         */
        public int gameMode;
        public boolean isSinglePlayerGame;
        /**
         * True only for the cell at the partie's last donne index.
         */
        public boolean currentDonne;
        public boolean duplicateDonneResultsReceived;

        /**
         * getView reads duplicateDonneScores only in the mode 1 and 5 branches, so cells for other
         * modes are built with false and never touch it.
         */
        public CellDonneScores(boolean duplicate)
        {
            donneScores = new DonneScores();

            if(duplicate) {
                duplicateDonneScores = new DonneScores();
            }
        }
    }

    /**
     * Renders CellDonneScores rows into the single row layout given at construction. A different
     * row layout needs a new adapter, which is why initGame forces a reset.
     */
    public class DonneScoresArrayAdapter extends ArrayAdapter<CellDonneScores>
    {
        private Context mContext;
        private int mLayoutResourceId;
        /**
         * Same list object the ArrayAdapter superclass was given, so items added or cleared
         * through the adapter are read here in getView.
         */
        private ArrayList<CellDonneScores> data;

        public DonneScoresArrayAdapter(Context context, int layoutResourceId, ArrayList<CellDonneScores> objects) {
            super(context, layoutResourceId, objects);

            mContext = context;
            mLayoutResourceId = layoutResourceId;
            data = objects;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {

            // Recycled rows come back with the texts and colours of the row they last showed; each
            // branch rewrites what it uses, and the default branch also resets the background of
            // unhighlighted cells.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null root, so layout attributes on the row's root element are
                // not applied as layout params.
                row = inflater.inflate(mLayoutResourceId, null);
            }

            GlobalVariables gv = GlobalVariables.getInstance();

            // position counts adapter items only; the header and footer attached in initGame take
            // no positions here.
            CellDonneScores cellDonneScores = data.get(position);

            // Cell1 is the light grey put behind the preneur's score; cell2 is the dark text
            // colour for ordinary cells.
            int foregroundColorCell1 = Color.rgb(189, 189, 189);
            int foregroundColorCell2 = Color.rgb(32, 32, 32);

            // Every cell built by initPartieScoresTableData has type ScoresType, so this test
            // holds for all rows produced in this class.
            if (cellDonneScores.type == ScoresType) {

                int paddingHorizontal, paddingVertical;

                // Padding uses the list's own size, not this view's: a list 1136 px wide and 1300
                // px tall gives 11 px and 2 px.
                paddingHorizontal = (parent.getWidth() * 10) / 1000;
                paddingVertical = (parent.getHeight() * 2) / 1000;

                // The cell's stored mode matches the row layout the adapter was built with, since
                // both were chosen from the same game mode in the same fill.
                switch (cellDonneScores.gameMode) {
                    case 1: {

                        if(cellDonneScores.isSinglePlayerGame)
                        {
                            String noDonneText;
                            TextView noDonneTextView;

                            // The row label uses a resource format string with the 1-based donne
                            // number as its only argument.
                            noDonneText = String.format(BoardPartieResultsLayout.this.getResources().getString(R.string.boardspartieresults_librerownodonne), cellDonneScores.donneScores.noDonne);
                            noDonneTextView = (TextView)row.findViewById(R.id.listrowNoDonneTextView);
                            if (noDonneTextView != null) {
                                noDonneTextView.setText (noDonneText);
                                noDonneTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                noDonneTextView.setTextColor(foregroundColorCell2);
                            }

                            TextView player1TextView;
                            player1TextView = (TextView)row.findViewById(R.id.listrowPlayer1TextView);
                            if (player1TextView != null) {
                                // Single-player mode 1 shows both PM values only when the donne is
                                // played in both parties; otherwise both cells read "-".
                                player1TextView.setText ((cellDonneScores.donneScores.played && cellDonneScores.duplicateDonneScores.played) ? String.format("%.2f", cellDonneScores.donneScores.playerDuplicatePM) : "-");
                                player1TextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                player1TextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                                player1TextView.setTextColor(foregroundColorCell2);
                            }

                            TextView player2TextView;
                            player2TextView = (TextView)row.findViewById(R.id.listrowPlayer2TextView);
                            if (player2TextView != null) {
                                player2TextView.setText ((cellDonneScores.donneScores.played && cellDonneScores.duplicateDonneScores.played) ? String.format("%.2f", cellDonneScores.duplicateDonneScores.playerDuplicatePM) : "-");
                                player2TextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                player2TextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                                player2TextView.setTextColor(foregroundColorCell2);
                            }

                            TextView percentTextView;
                            percentTextView = (TextView)row.findViewById(R.id.listrowPercentTextView);
                            if (percentTextView != null) {
                                if(cellDonneScores.donneScores.played && cellDonneScores.duplicateDonneScores.played)
                                {
                                    int botScore, humanScore;
                                    float botPercent, humanPercent, percentResult;

                                    // The percent column compares entry 12 for player 0 in the two
                                    // parties. humanPercent and botPercent keep the positive and
                                    // negative parts of the difference, so their difference equals
                                    // the raw difference d: 150 against 100 gives d = 50, and 100
                                    // against 150 gives d = -50.
                                    humanScore = cellDonneScores.donneScores.playerBoardScores[0][12];
                                    botScore = cellDonneScores.duplicateDonneScores.playerBoardScores[0][12];
                                    if ((humanScore - botScore) >= 0)
                                        humanPercent = humanScore - botScore;
                                    else
                                        humanPercent = 0;
                                    if (-(humanScore - botScore) >= 0)
                                        botPercent = -(humanScore - botScore);
                                    else
                                        botPercent = 0;
                                    percentResult = humanPercent - botPercent;
                                    // d goes through d / (|d| / 117 + 1) + 100 with float
                                    // division, which maps 0 to 100 and tends toward 100 plus or
                                    // minus 117 as |d| grows. d = 50 gives 50 / 1.427 + 100, about
                                    // 135.0; d = -117 gives -117 / 2 + 100 = 41.5. The clamps
                                    // below only act when |d| is above about 688: d = 702 gives
                                    // 702 / 7 + 100, about 200.3, shown as 200.0.
                                    percentResult = (percentResult * 1) / ((Math.abs(percentResult) / 117) + 1) + 100;
                                    if (percentResult < 0)
                                        percentResult = 0;
                                    if (percentResult > 200)
                                        percentResult = 200;
                                    // %.01f prints one decimal, so 135.03 becomes "135.0".
                                    percentTextView.setText (String.format("%.01f", percentResult));
                                }
                                else
                                {
                                    // Shown when either party has not played the donne yet.
                                    percentTextView.setText ("-");
                                }
                                percentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                percentTextView.setTextColor(foregroundColorCell2);
                            }
                        }
                        else
                        {
                            String noDonneText;
                            TextView noDonneTextView;

                            noDonneText = String.format(BoardPartieResultsLayout.this.getResources().getString(R.string.boardspartieresults_librerownodonne), cellDonneScores.donneScores.noDonne);
                            noDonneTextView = (TextView)row.findViewById(R.id.listrowNoDonneTextView);
                            if (noDonneTextView != null) {
                                noDonneTextView.setText (noDonneText);
                                noDonneTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                noDonneTextView.setTextColor(foregroundColorCell2);
                            }

                            TextView player1TextView;
                            player1TextView = (TextView)row.findViewById(R.id.listrowPlayer1TextView);
                            if (player1TextView != null) {
                                // With several players, mode 1 shows this partie's PM whenever its
                                // donne is played, whatever the state of the duplicate.
                                player1TextView.setText (cellDonneScores.donneScores.played ? String.format("%.2f", cellDonneScores.donneScores.playerDuplicatePM) : "-");
                                player1TextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                player1TextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                                player1TextView.setTextColor(foregroundColorCell2);
                            }

                            // The duplicate result of the current donne is hidden until it is received
                            TextView player2TextView;
                            player2TextView = (TextView)row.findViewById(R.id.listrowPlayer2TextView);
                            if (player2TextView != null) {
                                // Only the cell marked currentDonne is hidden; earlier donnes show
                                // the duplicate PM as soon as it is played, so row 3 of 5 is never
                                // hidden by this test.
                                player2TextView.setText ((cellDonneScores.currentDonne && (cellDonneScores.duplicateDonneResultsReceived == false)) ? "-" : (cellDonneScores.duplicateDonneScores.played ? String.format("%.2f", cellDonneScores.duplicateDonneScores.playerDuplicatePM) : "-"));
                                player2TextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                player2TextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                                player2TextView.setTextColor(foregroundColorCell2);
                            }
                        }
                    }
                    break;
                    // Mode 5 rows show player 0's entry 12 from both parties with a sign, plus the
                    // same percent column, and only when both donnes are played.
                    case 5: {

                        String noDonneText;
                        TextView noDonneTextView;

                        noDonneText = String.format(BoardPartieResultsLayout.this.getResources().getString(R.string.boardspartieresults_librerownodonne), cellDonneScores.donneScores.noDonne);
                        noDonneTextView = (TextView)row.findViewById(R.id.listrowNoDonneTextView);
                        if (noDonneTextView != null) {
                            noDonneTextView.setText (noDonneText);
                            noDonneTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                            noDonneTextView.setTextColor(foregroundColorCell2);
                        }

                        TextView player1TextView;
                        player1TextView = (TextView)row.findViewById(R.id.listrowPlayer1TextView);
                        if (player1TextView != null) {
                            // %+d here prints a sign, unlike the plain %d of the mode 5 footer
                            // totals.
                            player1TextView.setText ((cellDonneScores.donneScores.played && cellDonneScores.duplicateDonneScores.played) ? String.format("%+d", cellDonneScores.donneScores.playerBoardScores[0][12]) : "-");
                            player1TextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                            player1TextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                            player1TextView.setTextColor(foregroundColorCell2);
                        }

                        TextView player2TextView;
                        player2TextView = (TextView)row.findViewById(R.id.listrowPlayer2TextView);
                        if (player2TextView != null) {
                            player2TextView.setText ((cellDonneScores.donneScores.played && cellDonneScores.duplicateDonneScores.played) ? String.format("%+d", cellDonneScores.duplicateDonneScores.playerBoardScores[0][12]) : "-");
                            player2TextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                            player2TextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                            player2TextView.setTextColor(foregroundColorCell2);
                        }

                        TextView percentTextView;
                        percentTextView = (TextView)row.findViewById(R.id.listrowPercentTextView);
                        if (percentTextView != null) {
                            if(cellDonneScores.donneScores.played && cellDonneScores.duplicateDonneScores.played)
                            {
                                int botScore, humanScore;
                                float botPercent, humanPercent, percentResult;

                                // Same squash as in mode 1: d = 0 shows 100.0, and d = 234 gives
                                // 234 / 3 + 100 = 178.0.
                                humanScore = cellDonneScores.donneScores.playerBoardScores[0][12];
                                botScore = cellDonneScores.duplicateDonneScores.playerBoardScores[0][12];
                                if ((humanScore - botScore) >= 0)
                                    humanPercent = humanScore - botScore;
                                else
                                    humanPercent = 0;
                                if (-(humanScore - botScore) >= 0)
                                    botPercent = -(humanScore - botScore);
                                else
                                    botPercent = 0;
                                percentResult = humanPercent - botPercent;
                                percentResult = (percentResult * 1) / ((Math.abs(percentResult) / 117) + 1) + 100;
                                if (percentResult < 0)
                                    percentResult = 0;
                                if (percentResult > 200)
                                    percentResult = 200;
                                percentTextView.setText (String.format("%.01f", percentResult));
                            }
                            else
                            {
                                percentTextView.setText ("-");
                            }
                            percentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                            percentTextView.setTextColor(foregroundColorCell2);
                        }
                    }
                    break;
                    // All other modes show one column per player holding that player's entry 12
                    // for the donne, signed, or "-" while the donne is unplayed.
                    default: {

                        String noDonneText;
                        TextView noDonneTextView;

                        noDonneText = String.format(BoardPartieResultsLayout.this.getResources().getString(R.string.boardspartieresults_librerownodonne), cellDonneScores.donneScores.noDonne);
                        noDonneTextView = (TextView)row.findViewById(R.id.listrowNoDonneTextView);
                        noDonneTextView.setText (noDonneText);
                        noDonneTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                        noDonneTextView.setTextColor(foregroundColorCell2);

                        // After the switch this holds the current column's cell, and the highlight
                        // step below styles it.
                        TextView playerHeader = null;
                        // Loops over the player count copied from the partie into the cell, with
                        // column j + 1 for player j.
                        for(int j = 0; j < cellDonneScores.numOfPlayers; ++j)
                        {
                            switch (j)
                            {
                                case 0:
                                {
                                    playerHeader = (TextView)row.findViewById(R.id.listrowPlayer1TextView);
                                    if (playerHeader != null) {
                                        playerHeader.setText(cellDonneScores.donneScores.played ? String.format("%+d", cellDonneScores.donneScores.playerBoardScores[j][12]) : "-");
                                        playerHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                        playerHeader.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                                    }
                                }
                                break;
                                case 1:
                                {
                                    playerHeader = (TextView) row.findViewById(R.id.listrowPlayer2TextView);
                                    if (playerHeader != null) {
                                        playerHeader.setText(cellDonneScores.donneScores.played ? String.format("%+d", cellDonneScores.donneScores.playerBoardScores[j][12]) : "-");
                                        playerHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                        playerHeader.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                                    }
                                }
                                break;
                                case 2:
                                {
                                    playerHeader = (TextView) row.findViewById(R.id.listrowPlayer3TextView);
                                    if (playerHeader != null) {
                                        playerHeader.setText(cellDonneScores.donneScores.played ? String.format("%+d", cellDonneScores.donneScores.playerBoardScores[j][12]) : "-");
                                        playerHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                        playerHeader.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                                    }
                                }
                                break;
                                case 3:
                                {
                                    playerHeader = (TextView) row.findViewById(R.id.listrowPlayer4TextView);
                                    if (playerHeader != null) {
                                        playerHeader.setText(cellDonneScores.donneScores.played ? String.format("%+d", cellDonneScores.donneScores.playerBoardScores[j][12]) : "-");
                                        playerHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                        playerHeader.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                                    }
                                }
                                break;
                                case 4:
                                {
                                    playerHeader = (TextView) row.findViewById(R.id.listrowPlayer5TextView);
                                    if (playerHeader != null) {
                                        playerHeader.setText(cellDonneScores.donneScores.played ? String.format("%+d", cellDonneScores.donneScores.playerBoardScores[j][12]) : "-");
                                        playerHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
                                        playerHeader.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                                    }
                                }
                                break;
                            }

                            // A column is highlighted when the donne was played and its index
                            // equals the stored preneur index: preneur 2 marks the third column,
                            // and an unplayed donne marks none.
                            GradientDrawable gdC = null;

                            // Highlight the preneur score
                            if (cellDonneScores.donneScores.played && j == cellDonneScores.donneScores.preneur)
                            {
                                gdC = new GradientDrawable();
                                gdC.setCornerRadius (gv.gButtonCornerRadius);
                                // The light grey drawable with white text sets the preneur cell
                                // apart from the dark text of the others.
                                gdC.setColor (foregroundColorCell1);

                                if (playerHeader != null) {
                                    playerHeader.setTextColor(Color.WHITE);
                                    playerHeader.setBackground(gdC);
                                }
                            }
                            else
                            {
                                // Colours of unhighlighted cells are reset because a recycled row
                                // may still carry the highlight from the row it last showed.
                                if (playerHeader != null) {
                                    playerHeader.setTextColor(foregroundColorCell2);
                                    playerHeader.setBackgroundColor(Color.TRANSPARENT);
                                }
                            }

                        }
                    }
                    break;
                }
            }

            // The filled row is returned to the list, which places it between the header and
            // footer attached in initGame.
            return row;
        }
    }
}
