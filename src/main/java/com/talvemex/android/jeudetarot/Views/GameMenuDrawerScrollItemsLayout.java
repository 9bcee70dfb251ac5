/*
 * Builds and lays out the scrolling list of deal actions in a game menu drawer. The owner first
 * sets the player count and each action's enabled flag, then calls initItems, which styles the
 * inflated buttons, wires their clicks and picks which seat buttons show for that player count.
 * Every click goes through a wrapper that may play a selection sound before forwarding to the
 * owner's listener. onMeasure and onLayout place the children by hand, stacking action rows with
 * an icon each and then a small grid of seat buttons. Both methods size rows from the same two
 * reference buttons and must agree on the same vertical arithmetic.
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
import android.widget.TextView;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;

/**
 * Child positions come only from the id-based switch in onLayout; a child whose id that switch
 * does not list is never measured or laid out by this class.
 */
public class GameMenuDrawerScrollItemsLayout extends ViewGroup
    {

    /**
     * Read only by initItems to choose the seat buttons; 3 and 5 have their own branches, and
     * every other value gets the four-player arrangement.
     */
    private int mNumOfPlayers = 4;
    /**
     * Each flag is read once, inside initItems, so a setter called after initItems changes nothing
     * on screen until initItems runs again.
     */
    private  boolean mNouvelleDonneEnabled = false;
    private  boolean mRejouerLaDonneEnabled = false;
    private  boolean mRejouerLaDonneMemeContratEnabled = false;
    /**
     * Used only in the player-count switch of initItems, where it sets the enabled state of the
     * visible seat buttons.
     */
    private  boolean mRejouerLaDonneMainDiffEnabled = false;
    private  boolean mRejouerLaDonneOrdiEnabled = false;
    /**
     * Governs the button with id ouvrirunedonneButton in initItems.
     */
    private  boolean mRejouerLaDonneEnregistreeEnabled = false;
    private  boolean mEnregistrerLaDonneEnabled = false;
    private  boolean mEnvoyerLaDonneEnabled = false;
    private  boolean mImprimerLaDonneEnabled = false;
    private  boolean mEditerLaDonneEnabled = false;

    // ================================================================
    public GameMenuDrawerScrollItemsLayout(Context context)
        {
        super(context);
        // Children are inflated right away, so findViewById in initItems and onMeasure finds them
        // as soon as the view exists.
        init(context);
        }

    // ================================================================
    public GameMenuDrawerScrollItemsLayout(Context context, AttributeSet attrs)
        {
        super(context, attrs);
        // Same setup as the one-argument constructor, so the view gets its children whether it is
        // built in code or from XML.
        init(context);
        }

    // ================================================================
    private void init(Context context)
        {
            // Dark gray background, on which enabled items use white text and disabled items the
            // lighter gray chosen in initItems.
            setBackgroundColor(Color.rgb(48, 48, 48));

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is true, so the inflated views are added under this ViewGroup, where
            // onLayout reaches them through getChildAt.
            inflater.inflate(R.layout.gamemenudrawerscrollitems, this, true);
        }

    // ================================================================
    public void setNumOfPlayers(int numOfPlayers)
        {
        // Takes effect only at the next initItems call; the value is not checked, and anything
        // other than 3 or 5 behaves as 4.
        mNumOfPlayers = numOfPlayers;
        }

    // ================================================================
    public void setNouvelleDonneEnabled(boolean enabled)
        {
        // Like the other setters, this only stores the flag; initItems applies it.
        mNouvelleDonneEnabled = enabled;
        }

    // ================================================================
    public void setRejouerLaDonneEnabled(boolean enabled)
        {
        mRejouerLaDonneEnabled = enabled;
        }

    // ================================================================
    public void setRejouerLaDonneMemeContratEnabled(boolean enabled)
        {
        mRejouerLaDonneMemeContratEnabled = enabled;
        }

    // ================================================================
    public void setRejouerLaDonneMainDiffEnabled(boolean enabled)
        {
        mRejouerLaDonneMainDiffEnabled = enabled;
        }

    // ================================================================
    public void setRejouerLaDonneOrdiEnabled(boolean enabled)
        {
        mRejouerLaDonneOrdiEnabled = enabled;
        }

    // ================================================================
    public void setRejouerLaDonneEnregistreeEnabled(boolean enabled)
        {
        mRejouerLaDonneEnregistreeEnabled = enabled;
        }

    // ================================================================
    public void setEnregistrerLaDonneEnabled(boolean enabled)
        {
        mEnregistrerLaDonneEnabled = enabled;
        }

    // ================================================================
    public void setEnvoyerLaDonneEnabled(boolean enabled)
        {
        mEnvoyerLaDonneEnabled = enabled;
        }

    // ================================================================
    public void initItems(View.OnClickListener clickListener)
        {
        // Screen size and text size come from the shared GlobalVariables instance, so those fields
        // must be filled before this runs.
        GlobalVariables gInstance = GlobalVariables.getInstance();

        // Text color for every disabled item; enabled ones use white.
        int disabledColor = Color.parseColor("#a0a0a0");

            // Paddings are per-mille fractions of the screen, truncated by integer division: a
            // 1080 x 1920 screen gives 15 px at the sides, 38 px top and bottom for main rows and
            // 26 px for the smaller seat buttons.
            final int buttonLeftRightPadding = (14 * gInstance.gScreenWidthPixels) / 1000;
            final int buttonTopBottomPadding = (20 * gInstance.gScreenHeightPixels) / 1000;
            final int smallButtonTopBottomPadding = (14 * gInstance.gScreenHeightPixels) / 1000;

            // Each block below follows the same steps: find the child, set its text size in sp,
            // its padding, its enabled state with a matching text color, and a wrapped click
            // listener. A missing id makes findViewById return null and the next call throw.
            Button nouvelleDonneButton = (Button) findViewById(R.id.nouvelledonneButton);
            nouvelleDonneButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, gInstance.gNormalTextSize);
            nouvelleDonneButton.setPadding(buttonLeftRightPadding, buttonTopBottomPadding, buttonLeftRightPadding, buttonTopBottomPadding);
            nouvelleDonneButton.setEnabled(mNouvelleDonneEnabled);
            nouvelleDonneButton.setTextColor(mNouvelleDonneEnabled ? Color.WHITE : disabledColor);
            nouvelleDonneButton.setOnClickListener(getItemClickListener(clickListener));

            Button rejouerLaDonneButton = (Button) findViewById(R.id.rejouerladonneButton);
            rejouerLaDonneButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, gInstance.gNormalTextSize);
            rejouerLaDonneButton.setPadding(buttonLeftRightPadding, buttonTopBottomPadding, buttonLeftRightPadding, buttonTopBottomPadding);
            rejouerLaDonneButton.setEnabled(mRejouerLaDonneEnabled);
            rejouerLaDonneButton.setTextColor(mRejouerLaDonneEnabled ? Color.WHITE : disabledColor);
            rejouerLaDonneButton.setOnClickListener(getItemClickListener(clickListener));

            Button rejouerLaDonneMemeContratButton = (Button) findViewById(R.id.rejouerladonnememecontratButton);
            rejouerLaDonneMemeContratButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, gInstance.gNormalTextSize);
            rejouerLaDonneMemeContratButton.setPadding(buttonLeftRightPadding, buttonTopBottomPadding, buttonLeftRightPadding, buttonTopBottomPadding);
            rejouerLaDonneMemeContratButton.setEnabled(mRejouerLaDonneMemeContratEnabled);
            rejouerLaDonneMemeContratButton.setTextColor(mRejouerLaDonneMemeContratEnabled ? Color.WHITE : disabledColor);
            rejouerLaDonneMemeContratButton.setOnClickListener(getItemClickListener(clickListener));

            // This label gets no click listener and no enabled state; its color follows
            // mRejouerLaDonneEnabled.
            TextView rejouerLaDonneMainDiffTextView = (TextView) findViewById(R.id.rejouerladonnemaindiffTextView);
            rejouerLaDonneMainDiffTextView.setPadding(buttonLeftRightPadding, buttonTopBottomPadding, buttonLeftRightPadding, buttonTopBottomPadding);
            rejouerLaDonneMainDiffTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gInstance.gNormalTextSize);
            rejouerLaDonneMainDiffTextView.setTextColor(mRejouerLaDonneEnabled ? Color.WHITE : disabledColor);

            // The five seat buttons use the smaller vertical padding. The enabled state set here
            // for all five is replaced by the switch on mNumOfPlayers below, while their text
            // color is left as set here.
            Button rejouerLaDonneNordButton = (Button) findViewById(R.id.rejouerladonnenordButton);
            rejouerLaDonneNordButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, gInstance.gNormalTextSize);
            rejouerLaDonneNordButton.setPadding(buttonLeftRightPadding, smallButtonTopBottomPadding, buttonLeftRightPadding, smallButtonTopBottomPadding);
            rejouerLaDonneNordButton.setEnabled(mRejouerLaDonneEnabled);
            rejouerLaDonneNordButton.setTextColor(mRejouerLaDonneEnabled ? Color.WHITE : disabledColor);
            rejouerLaDonneNordButton.setOnClickListener(getItemClickListener(clickListener));

            Button rejouerLaDonneNordeButton = (Button) findViewById(R.id.rejouerladonnenordeButton);
            rejouerLaDonneNordeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, gInstance.gNormalTextSize);
            rejouerLaDonneNordeButton.setPadding(buttonLeftRightPadding, smallButtonTopBottomPadding, buttonLeftRightPadding, smallButtonTopBottomPadding);
            rejouerLaDonneNordeButton.setEnabled(mRejouerLaDonneEnabled);
            rejouerLaDonneNordeButton.setTextColor(mRejouerLaDonneEnabled ? Color.WHITE : disabledColor);
            rejouerLaDonneNordeButton.setOnClickListener(getItemClickListener(clickListener));

            Button rejouerLaDonneNordoButton = (Button) findViewById(R.id.rejouerladonnenordoButton);
            rejouerLaDonneNordoButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, gInstance.gNormalTextSize);
            rejouerLaDonneNordoButton.setPadding(buttonLeftRightPadding, smallButtonTopBottomPadding, buttonLeftRightPadding, smallButtonTopBottomPadding);
            rejouerLaDonneNordoButton.setEnabled(mRejouerLaDonneEnabled);
            rejouerLaDonneNordoButton.setTextColor(mRejouerLaDonneEnabled ? Color.WHITE : disabledColor);
            rejouerLaDonneNordoButton.setOnClickListener(getItemClickListener(clickListener));

            Button rejouerLaDonneEstButton = (Button) findViewById(R.id.rejouerladonneestButton);
            rejouerLaDonneEstButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, gInstance.gNormalTextSize);
            rejouerLaDonneEstButton.setPadding(buttonLeftRightPadding, smallButtonTopBottomPadding, buttonLeftRightPadding, smallButtonTopBottomPadding);
            rejouerLaDonneEstButton.setEnabled(mRejouerLaDonneEnabled);
            rejouerLaDonneEstButton.setTextColor(mRejouerLaDonneEnabled ? Color.WHITE : disabledColor);
            rejouerLaDonneEstButton.setOnClickListener(getItemClickListener(clickListener));

            Button rejouerLaDonneOuestButton = (Button) findViewById(R.id.rejouerladonneouestButton);
            rejouerLaDonneOuestButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, gInstance.gNormalTextSize);
            rejouerLaDonneOuestButton.setPadding(buttonLeftRightPadding, smallButtonTopBottomPadding, buttonLeftRightPadding, smallButtonTopBottomPadding);
            rejouerLaDonneOuestButton.setEnabled(mRejouerLaDonneEnabled);
            rejouerLaDonneOuestButton.setTextColor(mRejouerLaDonneEnabled ? Color.WHITE : disabledColor);
            rejouerLaDonneOuestButton.setOnClickListener(getItemClickListener(clickListener));

            Button rejouerLaDonneOrdiButton = (Button) findViewById(R.id.rejouerladonneordiButton);
            rejouerLaDonneOrdiButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, gInstance.gNormalTextSize);
            rejouerLaDonneOrdiButton.setPadding(buttonLeftRightPadding, buttonTopBottomPadding, buttonLeftRightPadding, buttonTopBottomPadding);
            rejouerLaDonneOrdiButton.setEnabled(mRejouerLaDonneOrdiEnabled);
            rejouerLaDonneOrdiButton.setTextColor(mRejouerLaDonneOrdiEnabled ? Color.WHITE : disabledColor);
            rejouerLaDonneOrdiButton.setOnClickListener(getItemClickListener(clickListener));

            Button rejouerLaDonneOrdiMemeCartButton = (Button) findViewById(R.id.rejouerladonneordimmecartButton);
            rejouerLaDonneOrdiMemeCartButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, gInstance.gNormalTextSize);
            rejouerLaDonneOrdiMemeCartButton.setPadding(buttonLeftRightPadding, buttonTopBottomPadding, buttonLeftRightPadding, buttonTopBottomPadding);
            rejouerLaDonneOrdiMemeCartButton.setEnabled(mRejouerLaDonneOrdiEnabled);
            rejouerLaDonneOrdiMemeCartButton.setTextColor(mRejouerLaDonneOrdiEnabled ? Color.WHITE : disabledColor);
            rejouerLaDonneOrdiMemeCartButton.setOnClickListener(getItemClickListener(clickListener));

            // The open-deal button is governed by mRejouerLaDonneEnregistreeEnabled.
            Button ouvrirUneDonneButton = (Button) findViewById(R.id.ouvrirunedonneButton);
            ouvrirUneDonneButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, gInstance.gNormalTextSize);
            ouvrirUneDonneButton.setPadding(buttonLeftRightPadding, buttonTopBottomPadding, buttonLeftRightPadding, buttonTopBottomPadding);
            ouvrirUneDonneButton.setEnabled(mRejouerLaDonneEnregistreeEnabled);
            ouvrirUneDonneButton.setTextColor(mRejouerLaDonneEnregistreeEnabled ? Color.WHITE : disabledColor);
            ouvrirUneDonneButton.setOnClickListener(getItemClickListener(clickListener));

            Button enregistrerLaDonneButton = (Button) findViewById(R.id.enregistrerladonneButton);
            enregistrerLaDonneButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, gInstance.gNormalTextSize);
            enregistrerLaDonneButton.setPadding(buttonLeftRightPadding, buttonTopBottomPadding, buttonLeftRightPadding, buttonTopBottomPadding);
            enregistrerLaDonneButton.setEnabled(mEnregistrerLaDonneEnabled);
            enregistrerLaDonneButton.setTextColor(mEnregistrerLaDonneEnabled ? Color.WHITE : disabledColor);
            enregistrerLaDonneButton.setOnClickListener(getItemClickListener(clickListener));

            Button envoyerLaDonneButton = (Button) findViewById(R.id.envoyerladonneButton);
            envoyerLaDonneButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, gInstance.gNormalTextSize);
            envoyerLaDonneButton.setPadding(buttonLeftRightPadding, buttonTopBottomPadding, buttonLeftRightPadding, buttonTopBottomPadding);
            envoyerLaDonneButton.setEnabled(mEnvoyerLaDonneEnabled);
            envoyerLaDonneButton.setTextColor(mEnvoyerLaDonneEnabled ? Color.WHITE : disabledColor);
            envoyerLaDonneButton.setOnClickListener(getItemClickListener(clickListener));

            // Picks the visible seats: 3 players show west and east, 5 players show west, east,
            // north-west and north-east, and any other count shows west, north and east. Hidden
            // seats are made INVISIBLE and disabled rather than GONE.
            switch(mNumOfPlayers)
                {
                case 3:
                    {
                    // With 3 players only the two side seats stay visible.
                    Button rejouerLaDonneEstButton_3 = (Button) findViewById(R.id.rejouerladonneestButton);
                    rejouerLaDonneEstButton_3.setVisibility(View.VISIBLE);
                    rejouerLaDonneEstButton_3.setEnabled(mRejouerLaDonneMainDiffEnabled);

                    Button rejouerLaDonneNordeButton_3 = (Button) findViewById(R.id.rejouerladonnenordeButton);
                    // INVISIBLE, not GONE: onLayout skips only GONE children, so this button is
                    // still placed and still moves the row center down; with GONE the two seat
                    // rows would collapse into one.
                    rejouerLaDonneNordeButton_3.setVisibility(View.INVISIBLE);
                    rejouerLaDonneNordeButton_3.setEnabled(false);

                    Button rejouerLaDonneNordButton_3 = (Button) findViewById(R.id.rejouerladonnenordButton);
                    // The setEnabled(false) after setVisibility is the last call, so this button
                    // ends up disabled.
                    rejouerLaDonneNordButton_3.setEnabled(mRejouerLaDonneMainDiffEnabled);
                    rejouerLaDonneNordButton_3.setVisibility(View.INVISIBLE);
                    rejouerLaDonneNordButton_3.setEnabled(false);

                    Button rejouerLaDonneNordoButton_3 = (Button) findViewById(R.id.rejouerladonnenordoButton);
                    // A hidden north-west button is still measured in onLayout, and that
                    // measurement supplies the width every seat button uses; GONE here would leave
                    // that width at 0.
                    rejouerLaDonneNordoButton_3.setVisibility(View.INVISIBLE);
                    rejouerLaDonneNordoButton_3.setEnabled(false);

                    Button rejouerLaDonneOuestButton_3 = (Button) findViewById(R.id.rejouerladonneouestButton);
                    rejouerLaDonneOuestButton_3.setVisibility(View.VISIBLE);
                    rejouerLaDonneOuestButton_3.setEnabled(mRejouerLaDonneMainDiffEnabled);

                    }
                    break;

                // Five players: the single north seat gives way to north-west and north-east.
                case 5:
                    {
                    Button rejouerLaDonneEstButton_5 = (Button) findViewById(R.id.rejouerladonneestButton);
                    rejouerLaDonneEstButton_5.setVisibility(View.VISIBLE);
                    rejouerLaDonneEstButton_5.setEnabled(mRejouerLaDonneMainDiffEnabled);

                    Button rejouerLaDonneNordeButton_5 = (Button) findViewById(R.id.rejouerladonnenordeButton);
                    rejouerLaDonneNordeButton_5.setVisibility(View.VISIBLE);
                    rejouerLaDonneNordeButton_5.setEnabled(mRejouerLaDonneMainDiffEnabled);

                    Button rejouerLaDonneNordButton_5 = (Button) findViewById(R.id.rejouerladonnenordButton);
                    rejouerLaDonneNordButton_5.setVisibility(View.INVISIBLE);
                    rejouerLaDonneNordButton_5.setEnabled(false);

                    Button rejouerLaDonneNordoButton_5 = (Button) findViewById(R.id.rejouerladonnenordoButton);
                    rejouerLaDonneNordoButton_5.setVisibility(View.VISIBLE);
                    rejouerLaDonneNordoButton_5.setEnabled(mRejouerLaDonneMainDiffEnabled);


                    Button rejouerLaDonneOuestButton_5 = (Button) findViewById(R.id.rejouerladonneouestButton);
                    rejouerLaDonneOuestButton_5.setVisibility(View.VISIBLE);
                    rejouerLaDonneOuestButton_5.setEnabled(mRejouerLaDonneMainDiffEnabled);

                    }
                    break;

                // Four players, and any count other than 3 or 5.
                default:
                    {
                    Button rejouerLaDonneEstButton_4 = (Button) findViewById(R.id.rejouerladonneestButton);
                    rejouerLaDonneEstButton_4.setVisibility(View.VISIBLE);
                    rejouerLaDonneEstButton_4.setEnabled(mRejouerLaDonneMainDiffEnabled);

                    Button rejouerLaDonneNordeButton_4 = (Button) findViewById(R.id.rejouerladonnenordeButton);
                    rejouerLaDonneNordeButton_4.setVisibility(View.INVISIBLE);
                    rejouerLaDonneNordeButton_4.setEnabled(false);

                    Button rejouerLaDonneNordButton_4 = (Button) findViewById(R.id.rejouerladonnenordButton);
                    rejouerLaDonneNordButton_4.setVisibility(View.VISIBLE);
                    rejouerLaDonneNordButton_4.setEnabled(mRejouerLaDonneMainDiffEnabled);

                    Button rejouerLaDonneNordoButton_4 = (Button) findViewById(R.id.rejouerladonnenordoButton);
                    rejouerLaDonneNordoButton_4.setVisibility(View.INVISIBLE);
                    rejouerLaDonneNordoButton_4.setEnabled(false);

                    Button rejouerLaDonneOuestButton_4 = (Button) findViewById(R.id.rejouerladonneouestButton);
                    rejouerLaDonneOuestButton_4.setVisibility(View.VISIBLE);
                    rejouerLaDonneOuestButton_4.setEnabled(mRejouerLaDonneMainDiffEnabled);
                    }
                    break;


                }

        }

    /**
     * Returns a new wrapper on each call, so every button holds its own instance around the same
     * caller listener.
     */
    private View.OnClickListener getItemClickListener(final View.OnClickListener clickListener)
        {
        return (new View.OnClickListener()
        {
        @Override
        public void onClick(View v)
            {
            // The sound plays before the caller's listener runs, and only when the settings allow
            // sounds and a sound has been set.
            if (GameSettings.getInstance(null).mPlaySounds)
                {
                if (GlobalVariables.getInstance().gSelectedSound != null)
                    GlobalVariables.getInstance().gSelectedSound.start();
                }

            // A null listener passed to initItems still yields buttons that only play the sound;
            // otherwise the clicked view is forwarded unchanged, so the caller can tell actions
            // apart by its id.
            if (clickListener != null)
                clickListener.onClick(v);
            }
        });
        }

    // ================================================================
    // Measure
    // ================================================================
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
        // Only the size of the width spec is used, whatever its mode; the height spec is ignored
        // and the height comes from the two reference buttons.
        GlobalVariables gInstance = GlobalVariables.getInstance();

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // The computer-replay button stands for every full row: measured at most 70 % of the
        // width, its height is the row height that onLayout also steps by.
        final Button rejouerLaDonneOrdiButton = (Button) findViewById(R.id.rejouerladonneordiButton);
        rejouerLaDonneOrdiButton.measure(MeasureSpec.makeMeasureSpec(widthSize * 70 / 100, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(gInstance.gScreenHeightPixels, MeasureSpec.AT_MOST));
        int rejouerLaDonneOrdiButtonHeight = rejouerLaDonneOrdiButton.getMeasuredHeight();

        // The west button stands for a seat row, measured at most 40 % of the width, the same cap
        // onLayout gives the seat buttons.
        Button rejouerLaDonneOuestNordButton = (Button) findViewById(R.id.rejouerladonneouestButton);
        rejouerLaDonneOuestNordButton.measure(MeasureSpec.makeMeasureSpec(widthSize * 40 / 100, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(gInstance.gScreenHeightPixels, MeasureSpec.AT_MOST));
        int rejouerLaDonneOuestNordButtonHeight = rejouerLaDonneOuestNordButton.getMeasuredHeight();

        // The height is 9 full rows (8 menu buttons and the label), plus 2 seat rows at 130% of a
        // seat-button height, plus half a row. For example, a row height of 100 and a seat height
        // of 80 give 900 + 2 * 104 + 50 = 1158 px. This must stay in step with how onLayout
        // advances buttonViewTop.
        setMeasuredDimension(widthSize, 9*rejouerLaDonneOrdiButtonHeight + 2*(rejouerLaDonneOuestNordButtonHeight * 130 / 100)+rejouerLaDonneOrdiButtonHeight/2);
        }

    // ================================================================
    // Layout
    // ================================================================
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
        {
        int count = getChildCount();

        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();

        // l, t, r and b are in the parent's coordinates, so only their differences are used; all
        // positions below are relative to this view.
        final int parentWidth = r - l;
        final int parentHeight = b - t;
        final int childRight = parentWidth - paddingRight;
        final int childBottom = parentHeight - paddingBottom;
        final int childWidth = childRight - paddingLeft;
        final int childHeight = childBottom - paddingTop;

        // Horizontal center of the padded area, used only for the north seat.
        final int childCenterX = paddingLeft + (childWidth / 2);

        // The two arrays hold the same values, so the chosen icon is always square; the index
        // picks one of five sizes.
        int iconSizePixels[] = { 24, 48, 72, 96, 144 };
        int iconSizeDp[] = { 24, 48, 72, 96, 144 };

        // The target icon width is 8 % of the view's width; for example, 900 px gives 72, which
        // matches one of the entries exactly.
        int lookForScreenWidth = parentWidth * 8 / 100;
        int iIconIndex = Utilities.closestValueIndex(lookForScreenWidth, iconSizePixels.length, iconSizePixels);

        int actualIconWidth = iconSizePixels[iIconIndex];
        int actualIconHeight = iconSizeDp[iIconIndex];

        // Gap between an icon and its button, 2 dp in pixels and truncated: 6 px at a density of
        // 3.
        int nLeftOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, getResources().getDisplayMetrics());

        final Button rejouerLaDonneOrdiButton = (Button) findViewById(R.id.rejouerladonneordiButton);
        // The whole padded height is the upper bound when measuring each child.
        int buttonHeight = childHeight;

        // Row metrics are measured again here against the padded width, using the same 70 % and 40
        // % fractions as onMeasure.
        int rejouerLaDonneOrdiViewWidth = childWidth * 70 / 100;
        rejouerLaDonneOrdiButton.measure(MeasureSpec.makeMeasureSpec(rejouerLaDonneOrdiViewWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.AT_MOST));
        int rejouerLaDonneOrdiButtonHeight = rejouerLaDonneOrdiButton.getMeasuredHeight();

        Button rejouerLaDonneOuestNordButton = (Button) findViewById(R.id.rejouerladonneouestButton);
        int rejouerLaDonneOuestNordViewWidth = childWidth * 40 / 100;
        rejouerLaDonneOuestNordButton.measure(MeasureSpec.makeMeasureSpec(rejouerLaDonneOuestNordViewWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.AT_MOST));
        int rejouerLaDonneOuestNordButtonHeight = rejouerLaDonneOuestNordButton.getMeasuredHeight();

        // Vertical step of a seat row, 130 % of a seat-button height: 80 px gives 104.
        int nTopOffset = (rejouerLaDonneOuestNordButtonHeight * 130 / 100);

        int halfRowHeight = rejouerLaDonneOrdiButtonHeight / 2;

        // Vertical center of the current row
        int buttonViewTop = halfRowHeight;

        // Width given by the north-west button, reused by the other direction buttons
        int iEst_Ouest_NordOuest_SudOuest_ViewWidth = 0;

        // Children are placed in child order, and only some of them move buttonViewTop down, so
        // the view order in the inflated layout decides the rows. An icon lines up with the button
        // after it, and seat buttons share a row until the one that advances it.
        for (int i = 0; i < count; i++)
            {
            View child = getChildAt(i);

            // Only GONE is skipped; INVISIBLE children are still measured, placed and still
            // advance the rows.
            if (child.getVisibility() == GONE)
                {
                continue;
                }

            int viewId = child.getId();

            switch(viewId)
                {

                // =======================================================================
                // Icons, left of their row's button
                // =======================================================================
                case R.id.nouvelledonneImageView:
                case R.id.rejouerladonneImageView:
                case R.id.rejouerladonnememecontratImageView:
                case R.id.rejouerladonnemaindiffImageView:
                case R.id.rejouerladonneordiImageView:
                case R.id.rejouerladonneordimmecartImageView:
                case R.id.rejouerladonneenregistreeImageView:
                case R.id.enregistrerladonneImageView:
                case R.id.envoyerladonneImageView:
                    {
                    // The icon is centered at 10 % of the padded width and on the current row
                    // center; it does not move buttonViewTop, so the next button takes the same
                    // row.
                    int iconLeft = childWidth * 10 / 100;

                    child.measure(MeasureSpec.makeMeasureSpec(actualIconWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(actualIconHeight, MeasureSpec.EXACTLY));
                    child.layout(iconLeft - actualIconWidth/2, buttonViewTop - actualIconHeight/2, iconLeft + actualIconWidth/2, buttonViewTop + actualIconHeight/2);
                    }
                    break;

                // =======================================================================
                // Menu buttons, one row each
                // =======================================================================
                case R.id.nouvelledonneButton:
                case R.id.rejouerladonneButton:
                case R.id.rejouerladonnememecontratButton:
                case R.id.rejouerladonneordiButton:
                case R.id.rejouerladonneordimmecartButton:
                case R.id.ouvrirunedonneButton:
                case R.id.enregistrerladonneButton:
                case R.id.envoyerladonneButton:
                    {
                    child.measure(MeasureSpec.makeMeasureSpec(rejouerLaDonneOrdiViewWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.AT_MOST));
                    int halfButtonWidth = child.getMeasuredWidth() / 2;
                    int halfButtonHeight = child.getMeasuredHeight() / 2;
                    // The left edge sits right of the icon: 10 % of the width plus half the icon
                    // plus the 2 dp gap, for example 100 + 36 + 6 = 142 px with a 1000 px width
                    // and a 72 px icon. Centering on buttonCenterX keeps that left edge and drops
                    // one pixel on the right for an odd measured width.
                    int buttonViewLeft = childWidth * 10 / 100 + actualIconWidth/2 + nLeftOffset;
                    int buttonCenterX = buttonViewLeft + halfButtonWidth;
                    child.layout(buttonCenterX - halfButtonWidth, buttonViewTop - halfButtonHeight, buttonCenterX + halfButtonWidth, buttonViewTop + halfButtonHeight);

                    // Each menu button moves the center down one full row, so the eight buttons
                    // add eight rows.
                    buttonViewTop += rejouerLaDonneOrdiButtonHeight;
                    }
                    break;

//--------------------------------------------------------------------------------------------
                case R.id.rejouerladonnemaindiffTextView:
                    {
                    child.measure(MeasureSpec.makeMeasureSpec(rejouerLaDonneOrdiViewWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.AT_MOST));
                    int halfButtonWidth = child.getMeasuredWidth() / 2;
                    int halfButtonHeight = child.getMeasuredHeight() / 2;
                    int buttonViewLeft = childWidth * 10 / 100 + actualIconWidth/2 + nLeftOffset;
                    int buttonCenterX = buttonViewLeft + halfButtonWidth;
                    child.layout(buttonCenterX - halfButtonWidth, buttonViewTop - halfButtonHeight, buttonCenterX + halfButtonWidth, buttonViewTop + halfButtonHeight);

                    // Moves from the label's center to the first seat row by half a seat step plus
                    // half a row, for example 52 + 50 = 102 px with a 104 px step and 100 px rows.
                    buttonViewTop += nTopOffset/2 + halfRowHeight;
                    }
                    break;

//--------------------------------------------------------------------------------------------
                case R.id.rejouerladonnenordoButton:
                    {
                    // The north-west seat sets the width that the later seat buttons take exactly,
                    // so it must come first among the seats in child order; otherwise they are
                    // measured at an exact width of 0.
                    child.measure(MeasureSpec.makeMeasureSpec(rejouerLaDonneOuestNordViewWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.AT_MOST));
                    iEst_Ouest_NordOuest_SudOuest_ViewWidth = child.getMeasuredWidth();
                    int halfButtonWidth = iEst_Ouest_NordOuest_SudOuest_ViewWidth / 2;
                    int halfButtonHeight = child.getMeasuredHeight() / 2;
                    // Centered at 35 % of the padded width, for example 350 px of 1000; it does
                    // not advance the row.
                    int buttonCenterX = childWidth * 35 / 100;
                    child.layout(buttonCenterX - halfButtonWidth, buttonViewTop - halfButtonHeight, buttonCenterX + halfButtonWidth, buttonViewTop + halfButtonHeight);
                    }
                    break;

                case R.id.rejouerladonnenordButton:
                case R.id.rejouerladonnenordeButton:
                    {
                    child.measure(MeasureSpec.makeMeasureSpec(iEst_Ouest_NordOuest_SudOuest_ViewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.AT_MOST));
                    int halfButtonWidth = child.getMeasuredWidth() / 2;
                    int halfButtonHeight = child.getMeasuredHeight() / 2;

                        int iNord_Nord_Est_Sud_Est_ViewLeft = 0;
                        // North-east is centered at 65 % of the width. North uses childCenterX,
                        // the only seat position that adds paddingLeft.
                        if (viewId == R.id.rejouerladonnenordeButton)
                            iNord_Nord_Est_Sud_Est_ViewLeft = childWidth * 65 / 100;
                        else
                            iNord_Nord_Est_Sud_Est_ViewLeft = childCenterX;

                        child.layout(iNord_Nord_Est_Sud_Est_ViewLeft - halfButtonWidth, buttonViewTop - halfButtonHeight, iNord_Nord_Est_Sud_Est_ViewLeft + halfButtonWidth, buttonViewTop + halfButtonHeight);

                    // Only north-east ends the top seat row, moving down one seat step, so
                    // north-west and north must come before it in child order.
                    if (viewId == R.id.rejouerladonnenordeButton)
                        buttonViewTop += nTopOffset;
                    }
                    break;

//--------------------------------------------------------------------------------------------
                case R.id.rejouerladonneouestButton:
                case R.id.rejouerladonneestButton:
                    {
                        child.measure(MeasureSpec.makeMeasureSpec(iEst_Ouest_NordOuest_SudOuest_ViewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.AT_MOST));
                        int halfButtonWidth = child.getMeasuredWidth() / 2;
                        int halfButtonHeight = child.getMeasuredHeight() / 2;

                        int iEst_Ouest_ViewLeft = 0;

                        // West is centered at 25 % and east at 75 %, for example 250 and 750 px of
                        // 1000.
                        if (viewId == R.id.rejouerladonneouestButton)
                            iEst_Ouest_ViewLeft = childWidth * 25 / 100;
                        else
                            iEst_Ouest_ViewLeft = childWidth * 75 / 100;

                        child.layout(iEst_Ouest_ViewLeft - halfButtonWidth, buttonViewTop - halfButtonHeight, iEst_Ouest_ViewLeft + halfButtonWidth, buttonViewTop + halfButtonHeight);

                        // West ends the lower seat row with half a seat step plus half a row. With
                        // the label step and the north-east step this adds two seat steps and one
                        // row, which together with the starting half row and the eight menu rows
                        // gives the 9.5 rows plus two seat steps that onMeasure reports.
                        if (viewId == R.id.rejouerladonneouestButton)
                            buttonViewTop += nTopOffset/2 + halfRowHeight;
                    }
                    break;

                // Children with any other id are neither measured nor laid out here, so they keep
                // whatever bounds they already had.
                default:
                    break;
                }

            }


        }
    }
