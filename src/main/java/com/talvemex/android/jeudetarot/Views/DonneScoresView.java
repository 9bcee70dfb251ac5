/*
 * Shows one deal's score as two rows in a custom ViewGroup: the attacker on top and the defender
 * below, each with a label, a ticker number and an optional half-point mark, plus a bouts count
 * for the attacker only. init inflates the children and sets their text sizes and padding from the
 * shared text size in GlobalVariables. setPoints then fills in the values and sets the colors and
 * visibilities. onMeasure and onLayout each measure the children again against half the screen
 * size, so the visibilities that setPoints sets decide which columns take width. onLayout then
 * places the visible children left to right in child order, and the defender label starts the
 * second row.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.robinhood.ticker.TickerView;

public class DonneScoresView extends ViewGroup {

    /**
     * Used when the view is built in code; it inflates the layout right away so that findViewById
     * in the other methods finds the children.
     */
    public DonneScoresView(Context context) {
        super(context);
        init(context);
    }
    /**
     * Used when the view comes from an XML layout; it does the same set-up as the code
     * constructor.
     */
    public DonneScoresView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Changes only the visibility; hide uses GONE, so a hidden score takes no space in its
     * parent's layout, unlike INVISIBLE.
     */
    public void show(boolean animate) {
        this.setVisibility(VISIBLE);
    }
    public void hide() {
        this.setVisibility(GONE);
    }

    /**
     * Points are given in tenths, so 415 means 41.5 points. The child views must already be
     * inflated by init, and the shown code always returns true.
     */
    public boolean setPoints(int attPoints, int defPoints, int attBouts, boolean reverseTextColor) {
        Resources resources = getResources();

        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, resources.getDisplayMetrics());
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics());

        // Note that we have that many points times 10 - so we don't need to handle half points!
        int minPointsToScore;
        // Picks the attacker's threshold in tenths from the bouts count: 3 bouts gives 360 (36
        // points), 2 gives 410, 1 gives 510, and 0 gives 560. Any other value, including a
        // negative or a count above 3, falls to the default of 560.
        switch (attBouts) {
            case 1:
                minPointsToScore = 510;
                break;
            case 2:
                minPointsToScore = 410;
                break;
            case 3:
                minPointsToScore = 360;
                break;
            case 0:
            default:
                minPointsToScore = 560;
                break;
        }

        String boutsStr = "";
        // For example, 2 bouts gives "(2)"; zero bouts leaves the text empty.
        if (attBouts > 0)
            boutsStr = String.format("(%d)", attBouts);
        TextView attBoutsLabel = (TextView)findViewById(R.id.attBoutsLabel);
        attBoutsLabel.setText(boutsStr);
        // A GONE bouts label is skipped by onLayout and adds no width in onMeasure, so the
        // attacker row narrows when there are no bouts.
        attBoutsLabel.setVisibility(attBouts == 0 ? GONE : VISIBLE);

        int colorWin = Color.rgb(58, 158, 73);
        int colorLoose = Color.rgb(196, 40, 40);

        TickerView attTickerView = (TickerView)findViewById(R.id.attTickerView);
        // Integer division drops the tenths, so 415 shows "41"; the half-point label stands for
        // the rest.
        String scoreStr = String.format("%d", attPoints / 10);
        attTickerView.setText(scoreStr);
        // The attacker turns the win color once the points reach the threshold. Below it the text
        // is white, or the loose color when reverseTextColor is set. For example, 2 bouts and 410
        // points gives 410 < 410 as false, so the text is green.
        int attPlayerTextColor = attPoints < minPointsToScore ? (reverseTextColor ? colorLoose : Color.WHITE) : colorWin;
        attTickerView.setTextColor(attPlayerTextColor);

        // Half points display
        TextView attHalfPointView = (TextView)findViewById(R.id.attHalfPointLabel);
        // Any remainder that is not zero shows the half-point label, not only 5; for example, 415
        // % 10 = 5 shows it and 410 hides it.
        attHalfPointView.setVisibility(attPoints % 10 == 0 ? GONE : VISIBLE);
        attHalfPointView.setTextColor(attPoints < minPointsToScore ? (reverseTextColor ? colorLoose : Color.WHITE) : colorWin);

        // The same local variable now holds the defender ticker. Its color is not set here, so it
        // keeps whatever it already had.
        scoreStr = String.format("%d", defPoints / 10);
        attTickerView = (TickerView)findViewById(R.id.defTickerView);
        attTickerView.setText(scoreStr);

        // Half points display
        TextView defHalfPointView = (TextView)findViewById(R.id.defHalfPointLabel);
        // A visible defender half-point mark also widens the half-point column when the attacker
        // has none, as measured in onMeasure and onLayout.
        defHalfPointView.setVisibility(defPoints % 10 == 0 ? GONE : VISIBLE);

        return true;
    }

    /**
     * Converts 10, 6 and 4 dp to pixels and truncates them to int for padding. It must run before
     * any other method, because they all look up children created by the inflate call.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become direct children of this group.
        // onLayout then walks them by id and by their order in the layout.
        inflater.inflate(R.layout.donnescores, this, true);
        GlobalVariables gv = GlobalVariables.getInstance();
        Resources resources = getResources();

        final float floatHalfPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
        int halfPixel = (int)floatHalfPixel;
        final float floatQuarterPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, resources.getDisplayMetrics());
        int quarterPixel = (int)floatQuarterPixel;
        final float floatEighthPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics());
        int eighthPixel = (int)floatEighthPixel;

        // The tickers get this size as a pixel value converted from dp. The TextViews below
        // instead pass the same number with SP units, so only the labels follow the user's font
        // scale.
        final float floatTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, gv.gNormalTextSize, resources.getDisplayMetrics());
        int textSize = (int)floatTextSize;

        // Setup attack score view
        TickerView attTickerView = (TickerView)findViewById(R.id.attTickerView);
        attTickerView.setTextSize((float) textSize);
        // The attacker row gets top padding only. The defender row below gets a small top gap and
        // a larger bottom gap, which spaces the two rows apart and from the edge below.
        attTickerView.setPadding(0, quarterPixel, 0, 0);
        // END gravity right-aligns the digits inside the ticker's column, so scores of different
        // lengths line up between the two rows.
        attTickerView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        // Setup defence score view
        TickerView defTickerView = (TickerView)findViewById(R.id.defTickerView);
        defTickerView.setTextSize((float) textSize);
        defTickerView.setPadding(0, eighthPixel, 0, quarterPixel);
        defTickerView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        TextView attLabel = (TextView)findViewById(R.id.attLabel);
        attLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
        // The labels have horizontal padding on both sides, so the text does not touch the ticker
        // to its right.
        attLabel.setPadding(halfPixel, quarterPixel, halfPixel, 0);

        // Half points display
        TextView attHalfPointLabel = (TextView)findViewById(R.id.attHalfPointLabel);
        attHalfPointLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
        // The half-point labels have no side padding, so the mark sits right against the ticker
        // digits.
        attHalfPointLabel.setPadding(0, quarterPixel, 0, 0);

        TextView attBoutsLabel = (TextView)findViewById(R.id.attBoutsLabel);
        attBoutsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
        attBoutsLabel.setPadding(halfPixel, quarterPixel, 0, 0);

        TextView defLabel = (TextView)findViewById(R.id.defLabel);
        defLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
        defLabel.setPadding(halfPixel, eighthPixel, halfPixel, quarterPixel);

        // Half points display
        TextView defHalfPointLabel = (TextView)findViewById(R.id.defHalfPointLabel);
        defHalfPointLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
        defHalfPointLabel.setPadding(0, eighthPixel, 0, quarterPixel);
    }

    /**
     * The width is label + ticker + half-point + bouts + the 10 dp margin, each taken as the wider
     * of the attacker and defender children. For example, with labels 80/90 wide, tickers 50/60, a
     * half-point mark 12, bouts 20 and 10 dp = 25 px, the width is 90+60+12+20+25 = 207. The
     * height is the sum of the two label heights.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        GlobalVariables gv = GlobalVariables.getInstance();
        Resources resources = getResources();

        final float floatHalfPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
        int halfPixel = (int)floatHalfPixel;
        int labelWidth = 0, labelHeight = 0;

        int widthSize;
        int heightSize;
        int measuredWidth = 0;
        int measuredHeight = 0;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // What is the height, width calculated from the children?
        TextView attLabel = (TextView)findViewById(R.id.attLabel);
        // Each child is measured AT_MOST half the screen size held in GlobalVariables, not against
        // the spec given to this view.
        attLabel.measure(MeasureSpec.makeMeasureSpec(gv.gScreenWidthPixels / 2, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(gv.gScreenHeightPixels / 2, MeasureSpec.AT_MOST));
        labelWidth = attLabel.getMeasuredWidth(); labelHeight = attLabel.getMeasuredHeight();

        TextView defLabel = (TextView)findViewById(R.id.defLabel);
        defLabel.measure(MeasureSpec.makeMeasureSpec(gv.gScreenWidthPixels / 2, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(gv.gScreenHeightPixels / 2, MeasureSpec.AT_MOST));
        if (defLabel.getMeasuredWidth() > labelWidth)
            labelWidth = defLabel.getMeasuredWidth();
        // The two rows stack, so the label heights add up. The tickers add no height because
        // onLayout sizes them to their row's label height.
        labelHeight += defLabel.getMeasuredHeight();

        // What about the tickers?
        int tickersWidth = 0, tickersHeight = 0;
        TickerView attTickerView = (TickerView)findViewById(R.id.attTickerView);
        attTickerView.measure(MeasureSpec.makeMeasureSpec(gv.gScreenWidthPixels / 2, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(gv.gScreenHeightPixels / 2, MeasureSpec.AT_MOST));
        int tempWidth = attTickerView.getMeasuredWidth();
        tickersWidth = tempWidth;

        TickerView defTickerView = (TickerView)findViewById(R.id.defTickerView);
        defTickerView.measure(MeasureSpec.makeMeasureSpec(gv.gScreenWidthPixels / 2, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(gv.gScreenHeightPixels / 2, MeasureSpec.AT_MOST));
        if (defTickerView.getMeasuredWidth() > tickersWidth)
            tickersWidth = defTickerView.getMeasuredWidth();

        tickersWidth = labelWidth + tickersWidth;   // Tickers are on the immediate right of labels

        // What about the half points labels?
        int halfPointsWidth = 0;
        TextView attHalfPointLabel = (TextView)findViewById(R.id.attHalfPointLabel);
        TextView defHalfPointLabel = (TextView)findViewById(R.id.defHalfPointLabel);
        // Only one half-point width is counted, the attacker's if visible and else the defender's,
        // because both marks share one column.
        if (attHalfPointLabel.getVisibility() == View.VISIBLE) {
            attHalfPointLabel.measure(MeasureSpec.makeMeasureSpec(gv.gScreenWidthPixels / 2, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(gv.gScreenHeightPixels / 2, MeasureSpec.AT_MOST));
            halfPointsWidth = attHalfPointLabel.getMeasuredWidth();
        } else if (defHalfPointLabel.getVisibility() == View.VISIBLE) {
            defHalfPointLabel.measure(MeasureSpec.makeMeasureSpec(gv.gScreenWidthPixels / 2, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(gv.gScreenHeightPixels / 2, MeasureSpec.AT_MOST));
            halfPointsWidth = defHalfPointLabel.getMeasuredWidth();
        }
        tickersWidth = tickersWidth + halfPointsWidth;  // Half points are on the immediate right of tickers

        // Bouts label is visible only if bouts are actually not zero
        int boutsWidth = 0;
        TextView attBoutsLabel = (TextView)findViewById(R.id.attBoutsLabel);
        // This follows the visibility set in setPoints, so zero bouts adds nothing.
        if (attBoutsLabel.getVisibility() == View.VISIBLE) {
            attBoutsLabel.measure(MeasureSpec.makeMeasureSpec(gv.gScreenWidthPixels / 2, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(gv.gScreenHeightPixels / 2, MeasureSpec.AT_MOST));
            boutsWidth = attBoutsLabel.getMeasuredWidth();
        }
        tickersWidth = tickersWidth + boutsWidth + halfPixel;              // Bouts (if displayed) are on the immediate right of half points

        measuredWidth = tickersWidth;
        measuredHeight = labelHeight + tickersHeight;

        // Only EXACTLY replaces the computed size; AT_MOST and UNSPECIFIED both keep the size
        // summed from the children.
        measuredWidth = (widthMode == MeasureSpec.EXACTLY) ? MeasureSpec.getSize(widthMeasureSpec) : measuredWidth;
        measuredHeight = (heightMode == MeasureSpec.EXACTLY) ? MeasureSpec.getSize(heightMeasureSpec) : measuredHeight;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Measures the same columns again as onMeasure does, and then forces each child to its column
     * width with EXACTLY specs. The wider attacker or defender ticker sets both tickers' widths,
     * so their right-aligned digits share an edge. Each row's height is its own label's height.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int childCount = this.getChildCount();

        // Compute the center
        int halfWidth = (right - left) / 2;
        int halfHeight = (bottom - top) / 2;

        int labelHeight = 0, defLabelHeight = 0, tickersWidth = 0;
        int labelWidth = 0, halfPointsWidth = 0, boutsWidth = 0;

        GlobalVariables gv = GlobalVariables.getInstance();

        // What is the height, width calculated from the children?
        TextView attLabel = (TextView)findViewById(R.id.attLabel);
        attLabel.measure(MeasureSpec.makeMeasureSpec(gv.gScreenWidthPixels / 2, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(gv.gScreenHeightPixels / 2, MeasureSpec.AT_MOST));
        // Unlike in onMeasure, labelHeight here stays the attacker label height, because it is
        // both the first row's height and the offset where the second row starts.
        labelWidth = attLabel.getMeasuredWidth(); labelHeight = attLabel.getMeasuredHeight();

        TextView defLabel = (TextView)findViewById(R.id.defLabel);
        defLabel.measure(MeasureSpec.makeMeasureSpec(gv.gScreenWidthPixels / 2, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(gv.gScreenHeightPixels / 2, MeasureSpec.AT_MOST));
        if (defLabel.getMeasuredWidth() > labelWidth)
            labelWidth = defLabel.getMeasuredWidth();
        defLabelHeight = defLabel.getMeasuredHeight();

        // What about the tickers?
        TickerView attTickerView = (TickerView)findViewById(R.id.attTickerView);
        attTickerView.measure(MeasureSpec.makeMeasureSpec(gv.gScreenWidthPixels / 2, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(gv.gScreenHeightPixels / 2, MeasureSpec.AT_MOST));
        tickersWidth = attTickerView.getMeasuredWidth();

        TickerView defTickerView = (TickerView)findViewById(R.id.defTickerView);
        defTickerView.measure(MeasureSpec.makeMeasureSpec(gv.gScreenWidthPixels / 2, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(gv.gScreenHeightPixels / 2, MeasureSpec.AT_MOST));
        if (defTickerView.getMeasuredWidth() > tickersWidth)
            tickersWidth = defTickerView.getMeasuredWidth();

        // What about the half points labels?
        TextView attHalfPointLabel = (TextView)findViewById(R.id.attHalfPointLabel);
        TextView defHalfPointLabel = (TextView)findViewById(R.id.defHalfPointLabel);
        if (attHalfPointLabel.getVisibility() == View.VISIBLE) {
            attHalfPointLabel.measure(MeasureSpec.makeMeasureSpec(gv.gScreenWidthPixels / 2, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(gv.gScreenHeightPixels / 2, MeasureSpec.AT_MOST));
            halfPointsWidth = attHalfPointLabel.getMeasuredWidth();
        } else if (defHalfPointLabel.getVisibility() == View.VISIBLE) {
            defHalfPointLabel.measure(MeasureSpec.makeMeasureSpec(gv.gScreenWidthPixels / 2, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(gv.gScreenHeightPixels / 2, MeasureSpec.AT_MOST));
            halfPointsWidth = defHalfPointLabel.getMeasuredWidth();
        }

        // Bouts label is visible only if bouts are actually not zero
        TextView attBoutsLabel = (TextView)findViewById(R.id.attBoutsLabel);
        if (attBoutsLabel.getVisibility() == View.VISIBLE) {
            attBoutsLabel.measure(MeasureSpec.makeMeasureSpec(gv.gScreenWidthPixels / 2, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(gv.gScreenHeightPixels / 2, MeasureSpec.AT_MOST));
            boutsWidth = attBoutsLabel.getMeasuredWidth();
        }

        int childLeft = 0, childTop = 0, childRight = 0, childBottom = 0;

        // Place all the child views, moving from left to right on each row
        for (int i = 0; i < childCount; i++) {
            final View child = this.getChildAt(i);

            // A GONE child is skipped whole, so a hidden half-point or bouts label never takes a
            // slot or moves childLeft.
            if (child.getVisibility() == GONE)
                continue;

            switch (child.getId()) {
                case R.id.attLabel:
                    child.measure(MeasureSpec.makeMeasureSpec(labelWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(labelHeight, MeasureSpec.EXACTLY));
                    childRight = childLeft + labelWidth;
                    childBottom = childTop + labelHeight;
                    child.layout(childLeft, childTop, childRight, childBottom);
                    childLeft = childRight;
                    break;
                case R.id.attTickerView:
                    child.measure(MeasureSpec.makeMeasureSpec(tickersWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(labelHeight, MeasureSpec.EXACTLY));
                    childRight = childLeft + tickersWidth;
                    childBottom = childTop + labelHeight;
                    child.layout(childLeft, childTop, childRight, childBottom);
                    childLeft = childRight;
                    break;
                case R.id.attBoutsLabel:
                    if (boutsWidth > 0) {
                        // If the attacker has no half-point mark but the defender does, this skips
                        // over the half-point column width. That keeps the bouts count in the same
                        // place as when the attacker mark is shown.
                        if (attHalfPointLabel.getVisibility() != View.VISIBLE && defHalfPointLabel.getVisibility() == View.VISIBLE)
                            childLeft += halfPointsWidth;
                        child.measure(MeasureSpec.makeMeasureSpec(boutsWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(labelHeight, MeasureSpec.EXACTLY));
                        childRight = childLeft + boutsWidth;
                        childBottom = childTop + labelHeight;
                        child.layout(childLeft, childTop, childRight, childBottom);
                        childLeft = childRight;
                    }
                    break;
                case R.id.attHalfPointLabel:
                    // This runs only when the attacker mark is visible. Its width is then always
                    // the attacker's own, because onMeasure and this method prefer it.
                    if (halfPointsWidth > 0) {
                        child.measure(MeasureSpec.makeMeasureSpec(halfPointsWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(labelHeight, MeasureSpec.EXACTLY));
                        childRight = childLeft + halfPointsWidth;
                        childBottom = childTop + labelHeight;
                        child.layout(childLeft, childTop, childRight, childBottom);
                        childLeft = childRight;
                    }
                    break;

                case R.id.defLabel:
                    // The second row starts just below the attacker label and at x = 0, whatever
                    // childLeft reached in the first row.
                    childTop += labelHeight;
                    child.measure(MeasureSpec.makeMeasureSpec(labelWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(defLabelHeight, MeasureSpec.EXACTLY));
                    childRight = labelWidth;
                    childBottom = childTop + defLabelHeight;
                    child.layout(0, childTop, childRight, childBottom);
                    // This resets childLeft to the label column's width, so the defender ticker
                    // lines up under the attacker ticker.
                    childLeft = labelWidth;
                    break;
                case R.id.defTickerView:
                    child.measure(MeasureSpec.makeMeasureSpec(tickersWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(defLabelHeight, MeasureSpec.EXACTLY));
                    childRight = childLeft + tickersWidth;
                    childBottom = childTop + defLabelHeight;
                    child.layout(childLeft, childTop, childRight, childBottom);
                    childLeft = childRight;
                    break;
                case R.id.defHalfPointLabel:
                    // Nothing is placed after this mark, so childLeft is not advanced here.
                    if (halfPointsWidth > 0) {
                        child.measure(MeasureSpec.makeMeasureSpec(halfPointsWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(defLabelHeight, MeasureSpec.EXACTLY));
                        childRight = childLeft + halfPointsWidth;
                        childBottom = childTop + defLabelHeight;
                        child.layout(childLeft, childTop, childRight, childBottom);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
