/*
 * Shows one donne's results as a custom ViewGroup. It inflates its own layout of TextViews, fills
 * them from a Donne, and stretches that layout over its bounds. Call initGame or updatePartie
 * first: they store the donne number, and updatePartie also stores the preneur names read from the
 * global game manager's last donne. setDonneResultsLabels then writes every label from the Donne
 * passed in, using those stored fields, and calls requestLayout so onLayout sizes the inflated
 * children. Totals, the duplicate-results flag and the corner radius all come from the shared
 * GlobalVariables singleton.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvemex.android.jeudetarot.Game.Donne;
import com.talvemex.android.jeudetarot.Game.Partie;
import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class BoardDonneResultsResultatsLayout extends ViewGroup  {

    /**
     * Donne number shown in the header label. init resets it to 0, and initGame or updatePartie
     * replace it.
     */
    private int mCurrentDonneInPartie;
    /**
     * Defaults to true, so every label is filled. When false, setDonneResultsLabels fills only the
     * header until the game manager reports that duplicate results have been received.
     */
    private boolean mDuplicatePlayerResults = true;
    /**
     * Name used when setDonneResultsLabels is called with usePreneurName false. updatePartie sets
     * it to the literal "Sud" for seat 0 and to the player's name for any other seat.
     */
    private String mDuplicatePreneurName;
    /**
     * Set only by updatePartie, and only when the last donne has a preneur and a matching player.
     * Otherwise it keeps its previous value, which starts as null.
     */
    private String mPreneurName;

    public BoardDonneResultsResultatsLayout(Context context) {
        super(context);
        init(context);
    }

    public BoardDonneResultsResultatsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setDuplicatePlayerResults(boolean enable) {
        mDuplicatePlayerResults = enable;
    }

    /**
     * A null donne changes nothing. The header is always written. After the duplicate-results
     * gate, one of two branches runs: a played donne fills every row from the preneur's board
     * scores, and an unplayed one resets the value labels to "-". In both cases requestLayout ends
     * the method.
     */
    public void setDonneResultsLabels(Donne donne, boolean usePreneurName) {
        if (donne == null)
            return;

        TextView textView;
        GradientDrawable drawable;
        String string;
        View parent = (View)this.getParent();
        int green = Color.rgb(58,158,73);
        int red = Color.rgb(196,40,40);

        // The header format takes two numbers: the current donne number and the game manager's
        // donne count per partie, e.g. 3 and 10.
        string = String.format(getResources().getString(R.string.boarddonneresults_resultatslabel), mCurrentDonneInPartie, GlobalVariables.getInstance().gGameManager.getNumOfDonnesInPartie());
        textView = (TextView) findViewById(R.id.boarddonneResultsResultatsLabel);
        textView.setText(string);
        textView.setVisibility(View.VISIBLE);

        // This early return skips requestLayout and leaves the lower labels holding whatever the
        // previous call wrote.
        if (!mDuplicatePlayerResults && !GlobalVariables.getInstance().gGameManager.getDuplicateDonneResultsReceived())
            return;

        if (donne.getPlayed()) {
            textView = (TextView) findViewById(R.id.boarddonneResultsReussiChuteLabel);
            // A preneur of -1 marks a donne with no taker. Each row below checks it and falls back
            // to a "-" or a fixed string.
            if (donne.getPreneur() != -1) {
                drawable = new GradientDrawable();
                drawable.setCornerRadius(GlobalVariables.getInstance().gButtonCornerRadius);
                String contrat = getContrat(donne.getPreneurEnchere());
                // Board score index 0 is compared with index 1. Because the test is >=, a tie
                // counts as reussi: 41 against 41 gives the reussi string on a green background,
                // and 40 against 41 gives chute on red.
                if (donne.getPlayerBoardScore(donne.getPreneur(), 0) >= donne.getPlayerBoardScore(donne.getPreneur(), 1)) {
                    string = getResources().getString(R.string.boarddonneresults_reussi);
                    drawable.setColor(green);
                } else {
                    string = getResources().getString(R.string.boarddonneresults_chute);
                    drawable.setColor(red);
                }
                textView.setTextColor(Color.WHITE);
                textView.setBackground(drawable);
                // The format receives three values in order: the preneur name chosen by
                // usePreneurName, the contract string from getContrat, and the reussi or chute
                // string picked just above.
                string = String.format(getResources().getString(R.string.boarddonneresults_contratreussichute), (usePreneurName ? mPreneurName : mDuplicatePreneurName), contrat, string);
                textView.setText(string);
            } else {
                // The no-preneur text clears the coloured background a previous call may have set,
                // so no green or red badge is left behind.
                textView.setText(getResources().getString(R.string.boarddonneresults_pasdepreneur));
                textView.setBackgroundColor(Color.TRANSPARENT);
            }

            textView = (TextView) findViewById(R.id.boarddonneResultsRealisesRequisLabel);
            if (donne.getPreneur() != -1) {
                String halfPointString = "";
                // The half-point suffix is added only when there are exactly five players and
                // getPreneurPoints is non-zero. Otherwise it stays empty and the format prints the
                // index-0 score, then the index-1 score.
                if (donne.getNumOfPlayers() == 5) {
                    if (donne.getPreneurPoints() != 0) {
                        halfPointString = getResources().getString(R.string.halfpointlabel);
                    }
                }
                string = String.format(getResources().getString(R.string.boarddonneresults_realisesrequis), donne.getPlayerBoardScore(donne.getPreneur(), 0), halfPointString, donne.getPlayerBoardScore(donne.getPreneur(), 1));
                textView.setText(string);
            } else {
                textView.setText("-");
            }

            textView = (TextView) findViewById(R.id.boarddonneResultsBoutsLabel);
            if (donne.getPreneur() != -1) {
                // Index 2 picks the plural string only above 1, so 0 or 1 uses the singular format
                // and 2 or 3 uses the plural.
                if (donne.getPlayerBoardScore(donne.getPreneur(), 2) > 1) {
                    string = String.format(getResources().getString(R.string.boarddonneresults_bouts), donne.getPlayerBoardScore(donne.getPreneur(), 2));
                } else {
                    string = String.format(getResources().getString(R.string.boarddonneresults_bout), donne.getPlayerBoardScore(donne.getPreneur(), 2));
                }
                textView.setText(string);
            } else {
                textView.setText("-");
            }

            textView = (TextView) findViewById(R.id.boarddonneResultsGainChuteLLabel);
            if (donne.getPreneur() != -1) {
                // This uses the same index-0 >= index-1 test as the reussi/chute badge, so this
                // row's label always agrees with the badge colour.
                if (donne.getPlayerBoardScore(donne.getPreneur(), 0)
                        >= donne.getPlayerBoardScore(donne.getPreneur(), 1))
                    string = getResources().getString(R.string.boarddonneresults_gainchutegain);
                else
                    string = getResources().getString(R.string.boarddonneresults_gainchutechute);
                textView.setText(string);
            } else {
                textView.setText(getResources().getString(R.string.boarddonneresults_gainchutegain));
            }

            textView = (TextView) findViewById(R.id.boarddonneResultsGainChuteRLabel);
            if (donne.getPreneur() != -1) {
                // Index 3 fills the points cell next to the gain/chute label.
                string = String.format(getResources().getString(R.string.boarddonneresults_gainchutepts), donne.getPlayerBoardScore(donne.getPreneur(), 3));
                textView.setText(string);
            } else {
                textView.setText("-");
            }

            textView = (TextView) findViewById(R.id.boarddonneResultsContratLLabel);
            textView.setText(getResources().getString(R.string.boarddonneresults_contrat));

            textView = (TextView) findViewById(R.id.boarddonneResultsContratRLabel);
            if (donne.getPreneur() != -1) {
                // Index 4 fills the contract points.
                string = String.format(getResources().getString(R.string.boarddonneresults_contratpts), donne.getPlayerBoardScore(donne.getPreneur(), 4));
                textView.setText(string);
            } else {
                textView.setText("-");
            }

            textView = (TextView) findViewById(R.id.boarddonneResultsPetitAuBoutLLabel);
            textView.setText(getResources().getString(R.string.boarddonneresults_petitaubout));

            textView = (TextView) findViewById(R.id.boarddonneResultsPetitAuBoutRLabel);
            if (donne.getPreneur() != -1) {
                // A zero index-5 value shows "-" instead of a points string.
                if (donne.getPlayerBoardScore(donne.getPreneur(), 5) != 0) {
                    string = String.format(getResources().getString(R.string.boarddonneresults_petitauboutpts), donne.getPlayerBoardScore(donne.getPreneur(), 5));
                    textView.setText(string);
                } else {
                    textView.setText("-");
                }
            } else {
                textView.setText("-");
            }

            textView = (TextView) findViewById(R.id.boarddonneResultsSousTotalRLabel);
            if (donne.getPreneur() != -1) {
                // This row shows two values, board scores 6 and 8, in one format string.
                string = String.format(getResources().getString(R.string.boarddonneresults_soustotalpts), donne.getPlayerBoardScore(donne.getPreneur(), 6), donne.getPlayerBoardScore(donne.getPreneur(), 8));
                textView.setText(string);
            } else {
                textView.setText("-");
            }

            textView = (TextView) findViewById(R.id.boarddonneResultsPoigneesLLabel);
            textView.setText(getResources().getString(R.string.boarddonneresults_poignees));

            textView = (TextView) findViewById(R.id.boarddonneResultsPoigneesRLabel);
            if (donne.getPreneur() != -1) {
                // Index 9 non-zero means some poignee was counted. The loop then builds a list of
                // poignee names across all players, in seat order.
                if (donne.getPlayerBoardScore(donne.getPreneur(), 9) != 0) {
                    string = new String();
                    for (int i = 0; i < donne.getNumOfPlayers(); i++) {
                        // Negative values mean the player declared nothing. Values other than 0, 1
                        // or 2 are skipped by the switch and add nothing.
                        if (donne.getPoignee(i) >= 0) {
                            // 0: simple, 1: double, 2: triple
                            switch (donne.getPoignee(i)) {
                                case 0:
                                    // The " + " separator is added before every entry except the
                                    // first. For example, seat 1 with 1 and seat 3 with 0 gives
                                    // the double string, then " + ", then the simple string.
                                    string = (string.length() > 0 ? (string += " + ") : (string += ""));
                                    string += getResources().getString(R.string.boarddonneresults_poigneessimple);
                                    break;
                                case 1:
                                    string = (string.length() > 0 ? (string += " + ") : (string += ""));
                                    string += getResources().getString(R.string.boarddonneresults_poigneesdouble);
                                    break;
                                case 2:
                                    string = (string.length() > 0 ? (string += " + ") : (string += ""));
                                    string += getResources().getString(R.string.boarddonneresults_poigneestriple);
                                    break;
                            }
                        }
                    }
                    // The joined names go after the index-9 points in the format. If no player had
                    // a value from 0 to 2, the names part is empty.
                    string = String.format(getResources().getString(R.string.boarddonneresults_poigneespts), donne.getPlayerBoardScore(donne.getPreneur(), 9), string);
                    textView.setText(string);
                } else {
                    textView.setText("-");
                }
            } else {
                textView.setText("-");
            }

            textView = (TextView) findViewById(R.id.boarddonneResultsChelemLLabel);
            textView.setText(getResources().getString(R.string.boarddonneresults_chelem));

            textView = (TextView) findViewById(R.id.boarddonneResultsChelemRLabel);
            if (donne.getPreneur() != -1) {
                // Index 10 zero shows "-". Otherwise the points are printed, followed by the
                // announced-chelem string when getChelemAnnonce is true, or an empty string when
                // it is not.
                if (donne.getPlayerBoardScore(donne.getPreneur(), 10) != 0) {
                    string = "";
                    if (donne.getChelemAnnonce())
                        string = getResources().getString(R.string.boarddonneresults_chelemannonce);
                    string = String.format(getResources().getString(R.string.boarddonneresults_chelempts), donne.getPlayerBoardScore(donne.getPreneur(), 10), string);
                    textView.setText(string);
                } else {
                    textView.setText("-");
                }
            } else {
                textView.setText("-");
            }

            textView = (TextView) findViewById(R.id.boarddonneResultsTotalLLabel);
            textView.setText(getResources().getString(R.string.boarddonneresults_total));

            // The total row always gets a coloured rounded background. A no-preneur donne writes
            // "-" into it instead of the index-11 points.
            textView = (TextView) findViewById(R.id.boarddonneResultsTotalRLabel);
            if (donne.getPreneur() != -1) {
                string = String.format(getResources().getString(R.string.boarddonneresults_totalpts), donne.getPlayerBoardScore(donne.getPreneur(), 11));
            } else {
                string = "-";
            }
            drawable = new GradientDrawable();
            drawable.setCornerRadius(GlobalVariables.getInstance().gButtonCornerRadius);
            // The colour uses the same >= test as the reussi/chute badge, so a tie is green.
            if (donne.getPlayerBoardScore(donne.getPreneur(), 0) >= donne.getPlayerBoardScore(donne.getPreneur(), 1)) {
                drawable.setColor(green);
            } else {
                drawable.setColor(red);
            }
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundDrawable(drawable);
            textView.setText(string);
        } else {
            textView = (TextView) findViewById(R.id.boarddonneResultsReussiChuteLabel);
            textView.setText("-");

            textView = (TextView) findViewById(R.id.boarddonneResultsRealisesRequisLabel);
            textView.setText("-");

            textView = (TextView) findViewById(R.id.boarddonneResultsBoutsLabel);
            textView.setText("-");

            textView = (TextView) findViewById(R.id.boarddonneResultsGainChuteLLabel);
            textView.setText(getResources().getString(R.string.boarddonneresults_gainchutegain));

            textView = (TextView) findViewById(R.id.boarddonneResultsGainChuteRLabel);
            textView.setText("-");

            textView = (TextView) findViewById(R.id.boarddonneResultsContratLLabel);
            textView.setText(getResources().getString(R.string.boarddonneresults_contrat));

            textView = (TextView) findViewById(R.id.boarddonneResultsContratRLabel);
            textView.setText("-");

            textView = (TextView) findViewById(R.id.boarddonneResultsPetitAuBoutRLabel);
            textView.setText("-");

            textView = (TextView) findViewById(R.id.boarddonneResultsSousTotalRLabel);
            textView.setText("-");

            textView = (TextView) findViewById(R.id.boarddonneResultsPoigneesLLabel);
            textView.setText(getResources().getString(R.string.boarddonneresults_poignees));

            textView = (TextView) findViewById(R.id.boarddonneResultsPoigneesRLabel);
            textView.setText("-");

            textView = (TextView) findViewById(R.id.boarddonneResultsChelemLLabel);
            textView.setText(getResources().getString(R.string.boarddonneresults_chelem));

            textView = (TextView) findViewById(R.id.boarddonneResultsChelemRLabel);
            textView.setText("-");

            textView = (TextView) findViewById(R.id.boarddonneResultsTotalLLabel);
            textView.setText(getResources().getString(R.string.boarddonneresults_total));

            textView = (TextView) findViewById(R.id.boarddonneResultsTotalRLabel);
            textView.setText("-");
        }

        // The label text has just changed, so this asks for a new layout pass, which runs onLayout
        // to re-measure the children.
        requestLayout();
    }

    /**
     * Sets only the donne number. The preneur names keep whatever updatePartie last stored.
     */
    public void initGame(int donneNumber) {
        mCurrentDonneInPartie = donneNumber;
    }

    /**
     * Reads the partie's last donne, not a donne passed in, so it should be called after that
     * donne is in the partie and before setDonneResultsLabels. A null partie, a null donne, no
     * preneur or an unknown player leaves both names unchanged.
     */
    public void updatePartie(int donneNumber) {
        mCurrentDonneInPartie = donneNumber;

        Partie partie = GlobalVariables.getInstance().gGameManager.getPartie();
        if (partie != null) {
            Donne donne = partie.lastDonne();
            if ((donne != null) && (donne.getPreneur() >= 0)) {
                Player player = GlobalVariables.getInstance().gGameManager.playerAtNo(donne.getPreneur());
                if (player != null) {
                    mPreneurName = player.getName();
                    if (donne.getPreneur() == 0) {
                        mDuplicatePreneurName = "Sud";
                    } else {
                        mDuplicatePreneurName = player.getName();
                    }
                }
            }
        }
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this group. Those are
     * the children onLayout positions and findViewById searches.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.boarddonneresultsresultats, this, true);
        mCurrentDonneInPartie = 0;
    }

    /**
     * Maps the preneur's bid to a contract string. 1 to 4 each have their own resource, and any
     * other value, including 0 or a negative number, falls to the default string.
     */
    private String getContrat(int preneurEnchere) {
        switch (preneurEnchere) {
            case 1:	return getResources().getString(R.string.contratprise);
            case 2:	return getResources().getString(R.string.contratgarde);
            case 3:	return getResources().getString(R.string.contratgardesans);
            case 4:	return getResources().getString(R.string.contratgardecontre);
            default:	return getResources().getString(R.string.contratpasse);
        }
    }

    /**
     * Each child is measured here with EXACTLY specs of the full width and height, then laid out
     * at (0, 0). Both recognised children therefore fill and overlap the whole area. Children with
     * other ids are neither measured nor placed.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        int width = r-l;
        int height = b-t;
        int halfWidth = width/2;
        int halfHeight = height/2;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // Children marked GONE are skipped and get no size or position in this pass.
            if (child.getVisibility() != GONE) {
                switch (child.getId()) {
                    case R.id.boarddonneResultsResultatsItemsLayout:
                    {
                        child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                        child.layout(0, 0, width, height);
                    }
                    break;

                    case R.id.boarddonneResultsResultatsBottomView:
                    {
                        child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                        child.layout(0, 0, width, height);
                    }
                    break;

                    default:
                        break;
                }
            }
        }
    }
}
