/*
 * Builds the training-mode drawer panel: a ViewGroup that inflates its buttons and icons from a
 * layout and positions them by hand. The rows are six deal buttons, each with a square icon to its
 * left, followed by four position buttons laid out as one centred button, a side-by-side pair,
 * then another centred button. init inflates the children and routes the four position buttons to
 * this class's onClick, which plays the selection sound when enabled and then toggles the tapped
 * button while clearing the other three. initItems must be called after construction to size and
 * pad every button, hand the six deal buttons to a caller-supplied listener, and preselect the
 * attacker position. onMeasure reports a height built from two sample button heights, and onLayout
 * spends exactly that height by walking the children in order.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;

/**
 * Acts as the click listener for the four position buttons only; the deal buttons get separate
 * wrapper listeners from getItemClickListener.
 */
public class TrainingModeDrawerScrollItemsLayout extends ViewGroup implements View.OnClickListener {

    public TrainingModeDrawerScrollItemsLayout(final Context context) {
        super(context);
        init(context);
    }

    /**
     * Both constructors end in init, so the panel has the same children and position listeners
     * whether it is built in code or inflated from XML.
     */
    public TrainingModeDrawerScrollItemsLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Text size comes from the shared global setting, and padding is computed as per-mille of the
     * screen size, so buttons scale with the device rather than with density. Call this once after
     * the view exists: it relies on init having inflated every id it looks up. mainClickListener
     * may be null, in which case deal buttons only play the sound.
     */
    public void initItems(final View.OnClickListener mainClickListener) {

        final GlobalVariables globalVariables = GlobalVariables.getInstance();

        // Example: a 1080 px wide, 1920 px tall screen gives 14 * 1080 / 1000 = 15 px horizontal
        // and 20 * 1920 / 1000 = 38 px vertical padding, because integer division truncates 15.12
        // and 38.4.
        int buttonHorizontalPadding = 14 * globalVariables.gScreenWidthPixels / 1000;
        int buttonVerticalPadding = 20 * globalVariables.gScreenHeightPixels / 1000;
        Button tu1 = (Button) findViewById(R.id.donnesaleatoiresButton);
        tu1.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
        tu1.setPadding(buttonHorizontalPadding, buttonVerticalPadding, buttonHorizontalPadding, buttonVerticalPadding);
        // Each deal button gets its own wrapper instance, but every wrapper forwards to the same
        // mainClickListener, so the caller tells the buttons apart by the view's id.
        tu1.setOnClickListener(getItemClickListener(mainClickListener));

        Button tu2 = (Button) findViewById(R.id.donnesPriseButton);
        tu2.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
        tu2.setPadding(buttonHorizontalPadding, buttonVerticalPadding, buttonHorizontalPadding, buttonVerticalPadding);
        tu2.setOnClickListener(getItemClickListener(mainClickListener));

        Button tu3 = (Button) findViewById(R.id.donnesGardeButton);
        tu3.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
        tu3.setPadding(buttonHorizontalPadding, buttonVerticalPadding, buttonHorizontalPadding, buttonVerticalPadding);
        tu3.setOnClickListener(getItemClickListener(mainClickListener));

        Button tu4 = (Button) findViewById(R.id.donnesGardeSansButton);
        tu4.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
        tu4.setPadding(buttonHorizontalPadding, buttonVerticalPadding, buttonHorizontalPadding, buttonVerticalPadding);
        tu4.setOnClickListener(getItemClickListener(mainClickListener));

        Button tu5 = (Button) findViewById(R.id.donnesGardeContreButton);
        tu5.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
        tu5.setPadding(buttonHorizontalPadding, buttonVerticalPadding, buttonHorizontalPadding, buttonVerticalPadding);
        tu5.setOnClickListener(getItemClickListener(mainClickListener));

        Button tu6 = (Button) findViewById(R.id.chasseDuPetitButton);
        tu6.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
        tu6.setPadding(buttonHorizontalPadding, buttonVerticalPadding, buttonHorizontalPadding, buttonVerticalPadding);
        tu6.setOnClickListener(getItemClickListener(mainClickListener));


        // Position buttons keep the same horizontal padding but use half the vertical factor, so
        // on a 1920 px tall screen they get 19 px instead of 38 px.
        buttonHorizontalPadding = 14 * globalVariables.gScreenWidthPixels / 1000;
        buttonVerticalPadding = 10 * globalVariables.gScreenHeightPixels / 1000;

        // No click listener is set here, because init already points the position buttons at this
        // class's onClick.
        Button tm1 = (Button) findViewById(R.id.positionDuMilieuButton);
        tm1.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
        tm1.setPadding(buttonHorizontalPadding, buttonVerticalPadding, buttonHorizontalPadding, buttonVerticalPadding);

        Button tm2 = (Button) findViewById(R.id.positionDeDevantButton);
        tm2.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
        tm2.setPadding(buttonHorizontalPadding, buttonVerticalPadding, buttonHorizontalPadding, buttonVerticalPadding);

        Button tm3 = (Button) findViewById(R.id.positionDuFondButton);
        tm3.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
        tm3.setPadding(buttonHorizontalPadding, buttonVerticalPadding, buttonHorizontalPadding, buttonVerticalPadding);

        Button tm4 = (Button) findViewById(R.id.positionAttaquantButton);
        tm4.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
        tm4.setPadding(buttonHorizontalPadding, buttonVerticalPadding, buttonHorizontalPadding, buttonVerticalPadding);

        // Preselects the attacker position and gives it the same blue that the action methods use
        // for a selected button. The other three position buttons are not cleared here.
        tm4.setSelected(true);
        tm4.setTextColor(Color.rgb(33, 150, 243));

    }

    /**
     * Runs from both constructors before any caller code, so the children and position-button
     * listeners exist by the time initItems, onMeasure or onLayout run.
     */
    private void init(Context context) {


        // Dark grey panel background; the white and blue button text is drawn against it.
        setBackgroundColor(Color.rgb(48, 48, 48));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The layout is attached to this group. onLayout only positions direct children whose ids
        // it recognises, so the buttons and icons in that layout have to end up as direct children
        // of this view.
        inflater.inflate(R.layout.trainingmodedrawerscrollitems, this, true);

        ((Button) findViewById(R.id.positionDuMilieuButton)).setOnClickListener(this);
        ((Button) findViewById(R.id.positionDeDevantButton)).setOnClickListener(this);
        ((Button) findViewById(R.id.positionDuFondButton)).setOnClickListener(this);
        ((Button) findViewById(R.id.positionAttaquantButton)).setOnClickListener(this);

    }

    /**
     * Wraps the caller's listener so that every deal-button tap first plays the shared selection
     * sound, then forwards the same view. The wrapper keeps no state of its own.
     */
    private View.OnClickListener getItemClickListener(final View.OnClickListener mainClickListenre) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sound plays only when the sound setting is on and a sound object has been
                // loaded; otherwise the tap is forwarded silently.
                if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                    if (GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    } // END if (GlobalVariables.getInstance().gSelectedSound != null)
                } // END if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null)
                // A null caller listener is tolerated: the tap still produces the sound but
                // nothing else happens.
                if (mainClickListenre != null) {
                    mainClickListenre.onClick(view);
                } // END if (mainClickListenre != null)
            }
        };
    }

    /**
     * Keeps the four position buttons mutually exclusive. The tapped button flips its selected
     * state, and the other three are forced to unselected with white text. Tapping an already
     * selected button therefore leaves none selected. Example: with the attacker preselected,
     * tapping this button turns it blue and turns the attacker white.
     */
    private void positionDuMilieuAction() {

        Button bt = (Button) findViewById(R.id.positionDuMilieuButton);

        bt.setSelected(!bt.isSelected());

        // The text colour is chosen after the toggle, so it reflects the new state: blue when now
        // selected, white when not.
        bt.setTextColor((bt.isSelected()) ? Color.rgb(33, 150, 243) : Color.WHITE);
        bt = (Button) findViewById(R.id.positionDeDevantButton);

        bt.setSelected(false);

        bt.setTextColor(Color.WHITE);
        bt = (Button) findViewById(R.id.positionDuFondButton);

        bt.setSelected(false);

        bt.setTextColor(Color.WHITE);

        bt = (Button) findViewById(R.id.positionAttaquantButton);

        bt.setSelected(false);

        bt.setTextColor(Color.WHITE);
    }

    /**
     * Same exclusive toggle as positionDuMilieuAction, but with the front position as the tapped
     * button and the middle, back and attacker buttons cleared.
     */
    private void positionDeDevantAction() {

        Button bt = (Button) findViewById(R.id.positionDeDevantButton);

        bt.setSelected(!bt.isSelected());

        bt.setTextColor((bt.isSelected()) ? Color.rgb(33, 150, 243) : Color.WHITE);
        bt = (Button) findViewById(R.id.positionDuMilieuButton);

        bt.setSelected(false);

        bt.setTextColor(Color.WHITE);
        bt = (Button) findViewById(R.id.positionDuFondButton);

        bt.setSelected(false);

        bt.setTextColor(Color.WHITE);

        bt = (Button) findViewById(R.id.positionAttaquantButton);

        bt.setSelected(false);

        bt.setTextColor(Color.WHITE);
    }

    /**
     * Same exclusive toggle, with the back position as the tapped button and the middle, front and
     * attacker buttons cleared.
     */
    private void positionDuFondAction() {

        Button bt = (Button) findViewById(R.id.positionDuFondButton);

        bt.setSelected(!bt.isSelected());

        bt.setTextColor((bt.isSelected()) ? Color.rgb(33, 150, 243) : Color.WHITE);
        bt = (Button) findViewById(R.id.positionDuMilieuButton);

        bt.setSelected(false);

        bt.setTextColor(Color.WHITE);
        bt = (Button) findViewById(R.id.positionDeDevantButton);

        bt.setSelected(false);

        bt.setTextColor(Color.WHITE);

        bt = (Button) findViewById(R.id.positionAttaquantButton);

        bt.setSelected(false);

        bt.setTextColor(Color.WHITE);
    }

    /**
     * Same exclusive toggle, with the attacker as the tapped button and the middle, front and back
     * buttons cleared; a second tap after initItems' preselection deselects it.
     */
    private void positionAttaquantAction() {

        Button bt = (Button) findViewById(R.id.positionAttaquantButton);

        bt.setSelected(!bt.isSelected());

        bt.setTextColor((bt.isSelected()) ? Color.rgb(33, 150, 243) : Color.WHITE);
        bt = (Button) findViewById(R.id.positionDuMilieuButton);

        bt.setSelected(false);

        bt.setTextColor(Color.WHITE);
        bt = (Button) findViewById(R.id.positionDeDevantButton);

        bt.setSelected(false);

        bt.setTextColor(Color.WHITE);

        bt = (Button) findViewById(R.id.positionDuFondButton);

        bt.setSelected(false);

        bt.setTextColor(Color.WHITE);
    }

    /**
     * Dispatches on the view id. Each of the four position ids plays the selection sound under the
     * same conditions as the deal buttons, then runs its exclusive toggle; any other id is
     * ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.positionAttaquantButton:
                if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                    if (GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    } // END if (GlobalVariables.getInstance().gSelectedSound != null)
                } // END if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null)
                positionAttaquantAction();
                break;

            case R.id.positionDeDevantButton:
                if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                    if (GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    } // END if (GlobalVariables.getInstance().gSelectedSound != null)
                } // END if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null)
                positionDeDevantAction();
                break;

            case R.id.positionDuFondButton:
                if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                    if (GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    } // END if (GlobalVariables.getInstance().gSelectedSound != null)
                } // END if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null)
                positionDuFondAction();
                break;

            case R.id.positionDuMilieuButton:
                if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                    if (GlobalVariables.getInstance().gSelectedSound != null) {
                        GlobalVariables.getInstance().gSelectedSound.start();
                    } // END if (GlobalVariables.getInstance().gSelectedSound != null)
                } // END if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null)
                positionDuMilieuAction();
                break;
        }
    }

    /**
     * The width mode is ignored and the offered width is taken as is. The height is computed from
     * content, not from the height spec, so the panel can sit in a scrolling parent and be as tall
     * as its rows need.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int count = getChildCount();

        final GlobalVariables globalVariables = GlobalVariables.getInstance();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        View child = findViewById(R.id.donnesaleatoiresButton);
        // The first deal button stands in for all six deal rows: it is measured at up to 70% of
        // the width and up to the full screen height, and its height becomes the row height.
        int childSpecWidth = widthSize * 7 / 10;
        int childSpecHeight = globalVariables.gScreenHeightPixels;
        child.measure(MeasureSpec.makeMeasureSpec(childSpecWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childSpecHeight, MeasureSpec.AT_MOST));
        int altHeight = child.getMeasuredHeight();
        // The top margin before the first row and the extra gap after one deal row are both
        // derived from this same row height.
        int altPadding = altHeight;

        child = findViewById(R.id.positionDuMilieuButton);
        childSpecWidth = widthSize * 4 / 10;
        childSpecHeight = globalVariables.gScreenHeightPixels;
        child.measure(MeasureSpec.makeMeasureSpec(childSpecWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childSpecHeight, MeasureSpec.AT_MOST));
        // A position row is the height of the middle position button plus 20%. Example: a 50 px
        // button gives 50 * 12 / 10 = 60 px.
        int positionPadding = child.getMeasuredHeight() * 12 / 10;


        // This must match the advances made in onLayout: a half-row top offset, six deal rows, an
        // extra half position row after the chasseDuPetit row, and three position rows (centred,
        // pair, centred). Example: altHeight 100 and positionPadding 60 give 600 + 50 + 180 + 30 =
        // 860 px.
        int heightUsed = altHeight * 6 + altPadding / 2 + positionPadding * 3 + positionPadding / 2;

        setMeasuredDimension(widthSize, heightUsed);
    }

    /**
     * Recomputes the row metrics from the real bounds, then walks the children in child order.
     * Buttons advance a running top, which marks each row's vertical centre; icons are drawn at
     * the current top without advancing it. The vertical sequence therefore depends on the child
     * order in the inflated layout.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        int widthSize = (r - l);
        int paddingRight = getPaddingRight();
        int heightSize = (b - t);
        int paddingBottom = getPaddingBottom();

        // Content size inside the padding; all horizontal fractions below are taken from maxWidth.
        int maxWidth = widthSize - paddingLeft - paddingRight;
        int maxHeight = heightSize - paddingTop - paddingBottom;
        int xCenter = paddingLeft + maxWidth / 2;
        int yCenter = paddingTop + maxHeight / 2;

        // Icons take one of these fixed square sizes. The target is 8% of the view width (1080 px
        // gives 8 * 1080 / 100 = 86), and the entry is the one at the index
        // Utilities.closestValueIndex returns for that target.
        int imgChassePetit[] = {24, 48, 72, 96, 144};
        int closestSizeJndex = Utilities.closestValueIndex(8 * (r - l) / 100, imgChassePetit.length, imgChassePetit);
        int imgChassePetitMaxWidthHeight = imgChassePetit[closestSizeJndex];
        // Width and height are the same list entry, so every icon is square. That is why the icon
        // cases can pass the width for both measure specs.
        int imgChassePetithWidth = imgChassePetit[closestSizeJndex];
        int imgChassePetithHeight = imgChassePetit[closestSizeJndex];

        // Repeats onMeasure's sample measurements, but against the padded content width and height
        // instead of the full width and screen height. Row heights can therefore differ slightly
        // from those onMeasure used.
        View child = findViewById(R.id.donnesaleatoiresButton);
        int childSpecWidth = maxWidth * 7 / 10;
        int childSpecHeight = maxHeight;
        child.measure(MeasureSpec.makeMeasureSpec(childSpecWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childSpecHeight, MeasureSpec.AT_MOST));
        int altHeight = child.getMeasuredHeight();
        int altPadding = altHeight;

        child = findViewById(R.id.positionDuMilieuButton);
        childSpecWidth = maxWidth * 4 / 10;
        childSpecHeight = maxHeight;
        child.measure(MeasureSpec.makeMeasureSpec(childSpecWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childSpecHeight, MeasureSpec.AT_MOST));
        int positionPadding = child.getMeasuredHeight() * 12 / 10;

        // Rows are positioned from 0, independent of paddingTop.
        int top = 0;
        // top holds the vertical centre of the current row, so it starts half a row down so that
        // the first row's top edge sits at 0.
        top += altHeight / 2;

        // GONE children are skipped and do not advance top, but onMeasure still reserves their
        // rows, so hiding a button leaves empty space at the bottom.
        for (int jndex = 0; jndex < count; ++jndex) {
            child = getChildAt(jndex);

            if (child.getVisibility() != GONE) {
                switch (child.getId()) {
                    case R.id.chasseDuPetitButton:
                        childSpecWidth = maxWidth * 7 / 10;
                        childSpecHeight = maxHeight;
                        child.measure(MeasureSpec.makeMeasureSpec(childSpecWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childSpecHeight, MeasureSpec.AT_MOST));
                        int childWidth = child.getMeasuredWidth();
                        int childHeight = child.getMeasuredHeight();

                        // The button's left edge sits at 10% of the width plus half an icon, which
                        // is the icon's right edge. Example: maxWidth 1000 and a 96 px icon put
                        // the icon at 52..148 and the button's left edge at 148.
                        int x = (maxWidth * 1 / 10) + imgChassePetithWidth / 2;
                        x += childWidth / 2;
                        // The child is centred on top and x. For odd sizes, halving truncates and
                        // the laid-out box is one pixel smaller than measured.
                        child.layout(x - childWidth / 2, top - childHeight / 2, x + childWidth / 2, top + childHeight / 2);
                        // This row advances by a full row plus half a position row, giving the
                        // extra gap that onMeasure counts as positionPadding / 2.
                        top += altHeight + positionPadding / 2;
                        break;

                    case R.id.chassedupetitImageView:
                        // Icons are measured EXACTLY to the chosen square size and centred on the
                        // 10% line, at the current row's centre.
                        child.measure(MeasureSpec.makeMeasureSpec(imgChassePetithWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(imgChassePetithHeight, MeasureSpec.EXACTLY));
                        x = (maxWidth * 1 / 10);
                        child.layout(x - imgChassePetithWidth / 2, top - imgChassePetithHeight / 2, x + imgChassePetithWidth / 2, top + imgChassePetithHeight / 2);
                        break;

                    // Deal buttons are all measured the same way: up to 70% of the width, left
                    // edge against the icon column. Each advances top by one row height taken from
                    // the first deal button, not by its own height.
                    case R.id.donnesaleatoiresButton:
                        childSpecWidth = maxWidth * 7 / 10;
                        childSpecHeight = maxHeight;
                        child.measure(MeasureSpec.makeMeasureSpec(childSpecWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childSpecHeight, MeasureSpec.AT_MOST));
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();

                        x = (maxWidth * 1 / 10) + imgChassePetithWidth / 2;
                        x += childWidth / 2;
                        child.layout(x - childWidth / 2, top - childHeight / 2, x + childWidth / 2, top + childHeight / 2);
                        top += altHeight;
                        break;

                    case R.id.donnesaleatoiresImageView:
                        // Both specs use the width value; this is the same as the height because
                        // icon sizes are square.
                        child.measure(MeasureSpec.makeMeasureSpec((imgChassePetithWidth), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((imgChassePetithWidth), MeasureSpec.EXACTLY));
                        x = (maxWidth * 1 / 10);
                        child.layout(x - imgChassePetithWidth / 2, top - imgChassePetithHeight / 2, x + imgChassePetithWidth / 2, top + imgChassePetithHeight / 2);
                        break;

                    case R.id.donnespriseImageView:
                        child.measure(MeasureSpec.makeMeasureSpec((imgChassePetithWidth), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((imgChassePetithWidth), MeasureSpec.EXACTLY));
                        x = (maxWidth * 1 / 10);
                        child.layout(x - imgChassePetithWidth / 2, top - imgChassePetithHeight / 2, x + imgChassePetithWidth / 2, top + imgChassePetithHeight / 2);
                        break;

                    case R.id.donnesPriseButton:
                        childSpecWidth = maxWidth * 7 / 10;
                        childSpecHeight = maxHeight;
                        child.measure(MeasureSpec.makeMeasureSpec(childSpecWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childSpecHeight, MeasureSpec.AT_MOST));
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();

                        x = (maxWidth * 1 / 10) + imgChassePetithWidth / 2;
                        x += childWidth / 2;
                        child.layout(x - childWidth / 2, top - childHeight / 2, x + childWidth / 2, top + childHeight / 2);
                        top += altHeight;
                        break;

                    case R.id.donnesgardeImageView:
                        child.measure(MeasureSpec.makeMeasureSpec((imgChassePetithWidth), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((imgChassePetithWidth), MeasureSpec.EXACTLY));
                        x = (maxWidth * 1 / 10);
                        child.layout(x - imgChassePetithWidth / 2, top - imgChassePetithHeight / 2, x + imgChassePetithWidth / 2, top + imgChassePetithHeight / 2);
                        break;

                    case R.id.donnesGardeButton:
                        childSpecWidth = maxWidth * 7 / 10;
                        childSpecHeight = maxHeight;
                        child.measure(MeasureSpec.makeMeasureSpec(childSpecWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childSpecHeight, MeasureSpec.AT_MOST));
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();

                        x = (maxWidth * 1 / 10) + imgChassePetithWidth / 2;
                        x += childWidth / 2;
                        child.layout(x - childWidth / 2, top - childHeight / 2, x + childWidth / 2, top + childHeight / 2);
                        top += altHeight;
                        break;

                    case R.id.donnesgardesansImageView:
                        child.measure(MeasureSpec.makeMeasureSpec((imgChassePetithWidth), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((imgChassePetithWidth), MeasureSpec.EXACTLY));
                        x = (maxWidth * 1 / 10);
                        child.layout(x - imgChassePetithWidth / 2, top - imgChassePetithHeight / 2, x + imgChassePetithWidth / 2, top + imgChassePetithHeight / 2);
                        break;

                    case R.id.donnesGardeSansButton:
                        childSpecWidth = maxWidth * 7 / 10;
                        childSpecHeight = maxHeight;
                        child.measure(MeasureSpec.makeMeasureSpec(childSpecWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childSpecHeight, MeasureSpec.AT_MOST));
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();

                        x = (maxWidth * 1 / 10) + imgChassePetithWidth / 2;
                        x += childWidth / 2;
                        child.layout(x - childWidth / 2, top - childHeight / 2, x + childWidth / 2, top + childHeight / 2);
                        top += altHeight;
                        break;

                    case R.id.donnesgardecontreImageView:
                        child.measure(MeasureSpec.makeMeasureSpec((imgChassePetithWidth), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((imgChassePetithWidth), MeasureSpec.EXACTLY));
                        x = (maxWidth * 1 / 10);
                        child.layout(x - imgChassePetithWidth / 2, top - imgChassePetithHeight / 2, x + imgChassePetithWidth / 2, top + imgChassePetithHeight / 2);
                        break;

                    case R.id.donnesGardeContreButton:
                        childSpecWidth = maxWidth * 7 / 10;
                        childSpecHeight = maxHeight;
                        child.measure(MeasureSpec.makeMeasureSpec(childSpecWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childSpecHeight, MeasureSpec.AT_MOST));
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();

                        x = (maxWidth * 1 / 10) + imgChassePetithWidth / 2;
                        x += childWidth / 2;
                        child.layout(x - childWidth / 2, top - childHeight / 2, x + childWidth / 2, top + childHeight / 2);
                        top += altHeight;
                        break;

                    // The middle position is centred on the padded content centre and gets a row
                    // of its own.
                    case R.id.positionDuMilieuButton:
                        childSpecWidth = maxWidth * 4 / 10;
                        childSpecHeight = maxHeight;
                        child.measure(MeasureSpec.makeMeasureSpec(childSpecWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childSpecHeight, MeasureSpec.AT_MOST));
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();

                        child.layout(xCenter - childWidth / 2, top - childHeight / 2, xCenter + childWidth / 2, top + childHeight / 2);
                        top += positionPadding;
                        break;

                    case R.id.positionDeDevantButton:
                        childSpecWidth = maxWidth * 4 / 10;
                        childSpecHeight = maxHeight;
                        child.measure(MeasureSpec.makeMeasureSpec(childSpecWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childSpecHeight, MeasureSpec.AT_MOST));
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();

                        // The front position is centred at a quarter of maxWidth. Unlike xCenter,
                        // this x does not add paddingLeft. top is not advanced, so the next
                        // position button placed shares this row.
                        x = maxWidth * 25 / 100;
                        child.layout(x - childWidth / 2, top - childHeight / 2, x + childWidth / 2, top + childHeight / 2);
                        // Stays on the current row, the next button is placed beside it
                        break;

                    case R.id.positionDuFondButton:
                        childSpecWidth = maxWidth * 4 / 10;
                        childSpecHeight = maxHeight;
                        child.measure(MeasureSpec.makeMeasureSpec(childSpecWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childSpecHeight, MeasureSpec.AT_MOST));
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();

                        // The back position is centred at three quarters of maxWidth, on the same
                        // row as the front button. Only this button advances top, which closes the
                        // pair's row.
                        x = maxWidth * 75 / 100;
                        child.layout(x - childWidth / 2, top - childHeight / 2, x + childWidth / 2, top + childHeight / 2);
                        top += positionPadding;
                        break;

                    case R.id.positionAttaquantButton:
                        childSpecWidth = maxWidth * 4 / 10;
                        childSpecHeight = maxHeight;
                        child.measure(MeasureSpec.makeMeasureSpec(childSpecWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childSpecHeight, MeasureSpec.AT_MOST));
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();

                        // The attacker is centred like the middle position and closes the last of
                        // the three position rows counted in onMeasure.
                        child.layout(xCenter - childWidth / 2, top - childHeight / 2, xCenter + childWidth / 2, top + childHeight / 2);
                        top += positionPadding;
                        break;

                }
            }
        }
    }
}
