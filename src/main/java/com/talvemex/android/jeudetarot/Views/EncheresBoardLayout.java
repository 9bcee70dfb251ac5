/*
 * Builds the bidding panel: five bid buttons, a chelem check-button and its label, inflated from a
 * layout resource and sized from the screen metrics in GlobalVariables. A caller runs show() with
 * a five-entry enable array and one click listener. show() restyles the buttons for the current
 * theme, centres the panel on the play area and can pop it in with an animation; hide() removes it
 * again. onMeasure and onLayout both derive their sizes from getButtonHeight, getMaxButtonWidth
 * and numOfButtons rather than from the measure specs. The chelem choice is stored only as the
 * check-button's selected state and is read back with getChelem.
 */
package com.talvemex.android.jeudetarot.Views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

/**
 * Serves as click listener only for the chelem check-button; the bid buttons get separate wrapped
 * listeners, assigned in show().
 */
public class EncheresBoardLayout extends ViewGroup implements View.OnClickListener {
    // scale of a disabled button
    private static final float FADED_SCALE = 0.9f;
    // duration of the hide animation (ms)
    private static final long ANIMATION_DURATION = 260;

    /**
     * Context given at construction; used later for string lookup, the advice toast and the chelem
     * confirmation dialog.
     */
    private Context mContext = null;

    public EncheresBoardLayout(Context context) {
        super(context);
        init(context);
    }

    public EncheresBoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflating with attach set to true adds the layout's children directly to this group, so
     * findViewById and getChildAt reach the buttons later. Text sizes are set once here, in sp,
     * from gNormalTextSize.
     */
    private void init(Context context) {
        GlobalVariables wGlobals;

        mContext = context;

        // inflate views from XML
        LayoutInflater wInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        wInflater.inflate(R.layout.encheresboard, this, true);

        wGlobals = GlobalVariables.getInstance();

        // text size for buttons
        Button wButton = (Button) findViewById(R.id.encherepasseButton);
        wButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, wGlobals.gNormalTextSize);
        wButton = (Button) findViewById(R.id.encherepriseButton);
        wButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, wGlobals.gNormalTextSize);
        wButton = (Button) findViewById(R.id.encheregardeButton);
        wButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, wGlobals.gNormalTextSize);
        wButton = (Button) findViewById(R.id.encheregardesansButton);
        wButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, wGlobals.gNormalTextSize);
        wButton = (Button) findViewById(R.id.encheregardecontreButton);
        wButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, wGlobals.gNormalTextSize);

        // text size for CHELEM label and click listener for CHELEM checkbutton
        TextView wTextView = (TextView) findViewById(R.id.enchereChelemTextView);
        wTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, wGlobals.gNormalTextSize);
        // Chelem taps go to onClick in this class; the bid buttons have no listener until show()
        // runs.
        final Button chelemCB = (Button) findViewById (R.id.enchereChelemCheckBox);
        chelemCB.setOnClickListener (this);
    }

    /**
     * Counts the bid buttons whose visibility is VISIBLE. A disabled button still counts, because
     * show() changes only the enabled state and the scale. The result, 0 to 5, drives the height
     * and spacing math.
     */
    private int numOfButtons() {
        int retCode = 0;

        Button wButton = (Button) findViewById(R.id.encherepasseButton);
        if (wButton.getVisibility() == View.VISIBLE)
            retCode++;
        wButton = (Button) findViewById(R.id.encherepriseButton);
        if (wButton.getVisibility() == View.VISIBLE)
            retCode++;
        wButton = (Button) findViewById(R.id.encheregardeButton);
        if (wButton.getVisibility() == View.VISIBLE)
            retCode++;
        wButton = (Button) findViewById(R.id.encheregardesansButton);
        if (wButton.getVisibility() == View.VISIBLE)
            retCode++;
        wButton = (Button) findViewById(R.id.encheregardecontreButton);
        if (wButton.getVisibility() == View.VISIBLE)
            retCode++;
        return retCode;
    }

    /**
     * buttons needs at least five entries, in the order passe, prise, garde, garde sans, garde
     * contre. Each false entry disables its button and shrinks it to 90 percent. One listener is
     * wrapped for all five buttons, so it must tell them apart by the view passed to it.
     */
    public void show(final boolean[] buttons, final OnClickListener listener, boolean animated) {
        PointF point;

        setButtonsColor();

        Button wButton = (Button) findViewById(R.id.encherepasseButton);
        wButton.setEnabled(buttons[0]);
        wButton.setScaleX(wButton.isEnabled() ? 1.0f : FADED_SCALE);
        wButton.setScaleY(wButton.isEnabled() ? 1.0f : FADED_SCALE);
        wButton.setOnClickListener(getItemClickListener(listener));

        wButton = (Button) findViewById(R.id.encherepriseButton);
        wButton.setEnabled(buttons[1]);
        wButton.setScaleX(wButton.isEnabled() ? 1.0f : FADED_SCALE);
        wButton.setScaleY(wButton.isEnabled() ? 1.0f : FADED_SCALE);
        wButton.setOnClickListener(getItemClickListener(listener));

        wButton = (Button) findViewById(R.id.encheregardeButton);
        wButton.setEnabled(buttons[2]);
        wButton.setScaleX(wButton.isEnabled() ? 1.0f : FADED_SCALE);
        wButton.setScaleY(wButton.isEnabled() ? 1.0f : FADED_SCALE);
        wButton.setOnClickListener(getItemClickListener(listener));

        wButton = (Button) findViewById(R.id.encheregardesansButton);
        wButton.setEnabled(buttons[3]);
        wButton.setScaleX(wButton.isEnabled() ? 1.0f : FADED_SCALE);
        wButton.setScaleY(wButton.isEnabled() ? 1.0f : FADED_SCALE);
        wButton.setOnClickListener(getItemClickListener(listener));

        wButton = (Button) findViewById(R.id.encheregardecontreButton);
        wButton.setEnabled(buttons[4]);
        wButton.setScaleX(wButton.isEnabled() ? 1.0f : FADED_SCALE);
        wButton.setScaleY(wButton.isEnabled() ? 1.0f : FADED_SCALE);
        wButton.setOnClickListener(getItemClickListener(listener));

        // get screen variables
        float xc = GlobalVariables.getInstance().gScreenWidthPixels;
        // The panel centre starts at the middle of the screen width and of the play height, not of
        // the full screen height.
        float yc = GlobalVariables.getInstance().gScreenPlayHeightPixels;
        // calculate the size of this frame
        measure(GlobalVariables.getInstance().gScreenWidthPixels, GlobalVariables.getInstance().gScreenHeightPixels);
        // onMeasure ignores its specs, so the measure call above only runs the size computation;
        // these values are the panel's own width and height.
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // calculate the position of the center of the view so that if fits in the display
        point = new PointF(xc / 2, yc / 2);
        // above the playing height -> move down
        if (point.y < ((yc * 2 / 100) + h / 2))
            point.y = (yc * 2 / 100) + h / 2;
        // show the view
        setVisibility(VISIBLE);
        // The y clamp above keeps the top edge at least 2 percent of the play height from the top.
        // Example: yc 1000 and h 314 give a minimum centre of 20 + 157 = 177, which is below 500,
        // so nothing changes. With h 1000 the minimum is 520, so the centre moves down to 520 and
        // the top sits at 20.
        if (animated) {
            // position the view at the proper position before the animation
            AnimatorSet wAnimatorSet1 =  new AnimatorSet();
            // Zero-duration animators snap the panel to the computed top-left corner and set scale
            // 0.1 and alpha 0 before the visible phase, so it never appears at full size first.
            Animator xAnimator = ObjectAnimator.ofFloat(this, "X", (point.x - w / 2.0f)).setDuration(0);
            Animator yAnimator = ObjectAnimator.ofFloat(this, "Y", (point.y - h / 2.0f)).setDuration(0);
            Animator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", .1f).setDuration(0);
            Animator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", .1f).setDuration(0);
            Animator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 0f).setDuration(0);
            wAnimatorSet1.playTogether(xAnimator, yAnimator, scaleXAnimator, scaleYAnimator, alphaAnimator);
            // bring it to view
            AnimatorSet wAnimatorSet2 =  new AnimatorSet();
            // The second phase grows to full scale and fades in over 600 ms; the overshoot
            // interpolator lets the scale pass 1.0 briefly before settling.
            wAnimatorSet2.setInterpolator(new OvershootInterpolator());
            scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1.0f).setDuration(600);
            scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1.0f).setDuration(600);
            alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).setDuration(600);
            wAnimatorSet2.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
            AnimatorSet wAnimatorSet = new AnimatorSet();
            // before() chains the two sets, so the growth starts only after the snap values have
            // been applied.
            wAnimatorSet.play(wAnimatorSet1).before(wAnimatorSet2);
            wAnimatorSet.start();
        }
        else {
            // Alpha and scale are reset because a previous animated hide leaves them at 0 and 0.1.
            setAlpha(1.0f);
            // The non-animated path still places the panel with zero-duration X and Y animators,
            // at the same corner as the animated path.
            setScaleX(1.0f);
            setScaleY(1.0f);
            AnimatorSet wAnimatorSet =  new AnimatorSet();
            Animator xAnimator = ObjectAnimator.ofFloat(this, "X", (point.x - w / 2.0f)).setDuration(0);
            Animator yAnimator = ObjectAnimator.ofFloat(this, "Y", (point.y - h / 2.0f)).setDuration(0);
            wAnimatorSet.playTogether(xAnimator, yAnimator);
            wAnimatorSet.start();
        }
    }

    /**
     * An animated hide ends at scale 0.1 and alpha 0, which show() undoes on either path.
     * Visibility turns INVISIBLE only when the whole sequence ends.
     */
    public void hide(boolean wAnimated) {
        if (wAnimated) {
            // grow a little first
            AnimatorSet wAnimatorSet1 =  new AnimatorSet();
            wAnimatorSet1.setInterpolator(new DecelerateInterpolator());
            // The first phase grows to 1.1 over 130 ms, half of ANIMATION_DURATION, while
            // decelerating. The second phase shrinks to 0.1 and fades out over 260 ms while
            // accelerating.
            Animator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1.1f).setDuration(ANIMATION_DURATION/2);
            Animator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1.1f).setDuration(ANIMATION_DURATION/2);
            wAnimatorSet1.playTogether(scaleXAnimator, scaleYAnimator);
            AnimatorSet wAnimatorSet2 =  new AnimatorSet();
            wAnimatorSet2.setInterpolator(new AccelerateInterpolator());
            scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", .1f).setDuration(ANIMATION_DURATION);
            scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", .1f).setDuration(ANIMATION_DURATION);
            Animator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).setDuration(ANIMATION_DURATION);
            wAnimatorSet2.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
            AnimatorSet wAnimatorSet = new AnimatorSet();
            wAnimatorSet.play(wAnimatorSet1).before(wAnimatorSet2);
            // INVISIBLE, unlike GONE, keeps the panel's space in its parent.
            wAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(INVISIBLE);
                }
            });
            wAnimatorSet.start();
        }
        else
            setVisibility(INVISIBLE);
    }

    /**
     * The selected state is the only storage for the chelem flag. The background drawable is
     * swapped here by hand to match it.
     */
    public void setChelem(boolean pChelem) {
        Button chelemCB = (Button) findViewById(R.id.enchereChelemCheckBox);
        chelemCB.setSelected(pChelem);

        // set matching background according to the state of the checkbutton
        if (pChelem)
            chelemCB.setBackgroundResource(R.drawable.checkbutton_on);
        else
            chelemCB.setBackgroundResource(R.drawable.checkbutton_off);
    }

    /**
     * Returns the flag last written by setChelem, or the button's default selected state if it was
     * never set.
     */
    public boolean getChelem() {
        Button chelemCB = (Button) findViewById(R.id.enchereChelemCheckBox);
        return (chelemCB.isSelected());
    }

    /**
     * pValue 1 means prise, 2 garde, 3 garde sans and 4 garde contre; any other value, 0 or
     * negative included, falls to passe. Example: pValue 2 with pChelem true shows the advised
     * label, a colon, the garde label and the chelem label in parentheses, as a long toast.
     */
    public void showAssistance(int pValue, boolean pChelem) {
        String wMessage = new String();
        String wChelem;

        switch (pValue) {
            case 1 :
                wMessage = mContext.getString(R.string.enchereprise);
                break;
            case 2 :
                wMessage = mContext.getString(R.string.encheregarde);
                break;
            case 3 :
                wMessage = mContext.getString(R.string.encheregardesans);
                break;
            case 4 :
                wMessage = mContext.getString(R.string.encheregardecontre);
                break;
            default :
                wMessage = mContext.getString(R.string.encherepasse);
                break;
        }
        // The chelem suffix is either a space plus the label in parentheses or empty, so the
        // format string below needs no separate spacing case.
        if (pChelem)
            wChelem = String.format(" (%s)", mContext.getString(R.string.encherechelem));
        else
            wChelem = new String ();
        // message format
        wMessage = String.format("%s : %s%s", mContext.getString(R.string.enchereconseillee), wMessage, wChelem);
        // get a toast message
        Toast.makeText(mContext, wMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Picks one background drawable for the current graphic theme and applies it to all five bid
     * buttons. Any theme other than the four listed gets the green drawable.
     */
    private void setButtonsColor() {
        int wDrawableId = 0;

        switch (GameSettings.getInstance(null).mGraphicTheme) {
        case Yellow :
            wDrawableId = R.drawable.boardshua_button_yellow;
            break;
        case Red :
            wDrawableId = R.drawable.boardshua_button_red;
            break;
        case Blue :
            wDrawableId = R.drawable.boardshua_button_blue;
            break;
        case Gray :
            wDrawableId = R.drawable.boardshua_button_gray;
            break;
        default:
            wDrawableId = R.drawable.boardshua_button_green;
        }
        // set button drawable
        Button wButton = (Button) findViewById(R.id.encherepasseButton);
        wButton.setBackgroundResource(wDrawableId);
        wButton = (Button) findViewById(R.id.encherepriseButton);
        wButton.setBackgroundResource(wDrawableId);
        wButton = (Button) findViewById(R.id.encheregardeButton);
        wButton.setBackgroundResource(wDrawableId);
        wButton = (Button) findViewById(R.id.encheregardesansButton);
        wButton.setBackgroundResource(wDrawableId);
        wButton = (Button) findViewById(R.id.encheregardecontreButton);
        wButton.setBackgroundResource(wDrawableId);
    }

    /**
     * Wraps the caller's listener so that a bid tap first plays the selected sound, when sounds
     * are enabled and a sound is loaded, and then forwards the tapped button. With a null listener
     * the tap still plays the sound.
     */
    private View.OnClickListener getItemClickListener(final OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSettings    wGameSettings;

                // play sound
                wGameSettings = GameSettings.getInstance(null);
                if (wGameSettings.mPlaySounds && (GlobalVariables.getInstance().gSelectedSound != null))
                    GlobalVariables.getInstance().gSelectedSound.start();
                // process the select event
                if (listener != null)
                    listener.onClick(v);
            }
        };
    }

    /**
     * Turning chelem on needs a YES in a confirmation dialog; turning it off happens at once. The
     * YES handler toggles from the state at the moment of the answer instead of forcing true.
     */
    public void enchereChelemAction() {
        GameSettings    wGameSettings;

        // play sound
        wGameSettings = GameSettings.getInstance(null);
        if (wGameSettings.mPlaySounds && (GlobalVariables.getInstance().gSelectedSound != null))
            GlobalVariables.getInstance().gSelectedSound.start();

        // set/reset value
        if (getChelem() == false) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_DARK);
            builder.setTitle(R.string.confirmchelem_title)
                    .setMessage(R.string.confirmchelem_msg)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {     // user answers YES : set/reset chelem flag
                        public void onClick(DialogInterface dialog, int id) {
                            setChelem(!getChelem());
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {      // user answers No : exit
                        public void onClick(DialogInterface dialog, int id) {
                            // user clicked on NO : nothing to do
                        }
                    });
            builder.create().show();
        }
        else
            setChelem(!getChelem());
    }

    /**
     * Width is the widest text among the five bid buttons, measured with each button's own Paint,
     * plus 5 percent of screen width on each side. Example: a widest text of 200 px on a 1000 px
     * wide screen gives 200 + 50 * 2 = 300. The switch ignores the other children.
     */
    private int getMaxButtonWidth() {
        int iMax = 0;
        Paint wPaint;
        String wString;
        int wPixels;
        View wV;
        GlobalVariables wGlobals = GlobalVariables.getInstance();
        // loop on child views
        int cc = getChildCount();
        for (int i = 0; i < cc; i++) {
            wV = getChildAt(i);
            // find the one having the longest text
            switch (wV.getId()) {
                case R.id.encherepasseButton:
                case R.id.encherepriseButton:
                case R.id.encheregardeButton:
                case R.id.encheregardesansButton:
                case R.id.encheregardecontreButton:
                    // compute width of its string
                    Button wButton = (Button) wV;
                    wPaint = wButton.getPaint();
                    wString = wButton.getText().toString();
                    wPixels = (int)wPaint.measureText(wString);
                    if (wPixels > iMax)
                        iMax = wPixels;
            }
        }
        // add left/right internal margins
        return iMax + (wGlobals.gScreenWidthPixels * 50/1000) * 2;
    }

    /**
     * Height is the text size in pixels plus 2 percent of screen height above and below, with a
     * floor of 36 dp. Example: a screen 1000 px high gives a margin of 20, so a 30 px text size
     * yields 70. The text size is set again first so that getTextSize reflects gNormalTextSize.
     */
    private int getButtonHeight() {
        GlobalVariables wGlobals = GlobalVariables.getInstance();
        // top/bottom internal margins
        int wMargin = wGlobals.gScreenHeightPixels * 20/1000;
        // height of button
        Button wButton = (Button) findViewById(R.id.encherepasseButton);
        wButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, wGlobals.gNormalTextSize);       // test text size
        int wBHeight = (int) wButton.getTextSize() + (wMargin * 2);
        // don't get smaller than 36 dip
        int wDip36 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36.0f, getResources().getDisplayMetrics());
        // When the text-based height is smaller than 36 dp, the floor value is used.
        if (wBHeight < wDip36)
            wBHeight = wDip36;
        return wBHeight;
    }

    /**
     * Only the chelem check-button uses this listener, so the switch has one case and any other id
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enchereChelemCheckBox:
                GameSettings    wGameSettings;

                // play sound
                wGameSettings = GameSettings.getInstance(null);
                if (wGameSettings.mPlaySounds && (GlobalVariables.getInstance().gSelectedSound != null))
                    GlobalVariables.getInstance().gSelectedSound.start();

                // "chelem" action
                enchereChelemAction();
                break;
        }
    }

    /**
     * The specs are ignored; the size comes only from the content. Height is n button heights, one
     * chelem row of 3/4 button height and n + 2 gaps of 30 percent button height. Example: bheight
     * 40 and n 5 give 200 + 30 + 12 * 7 = 314. Width adds 30 percent to the widest button, so 300
     * gives 390. Children are measured later, in onLayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // button dimensions
        int bheight = getButtonHeight();
        // chelem checkbutton heights
        int ammount = bheight * 3 / 4;
        // button max width
        int maxW = getMaxButtonWidth();
        // total height
        int totalH = bheight * numOfButtons() + ammount + (bheight * 30 / 100) * (numOfButtons() + 2);
        // total width
        int totalW = maxW + (maxW * 30 / 100) ;

        // size of container view
        setMeasuredDimension(totalW, totalH);
    }

    /**
     * Stacks the non-GONE bid buttons top to bottom in child order, each maxW wide and centred on
     * bxc. The chelem label and check-button are centred vertically on vPos at whatever point they
     * come up in child order.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cc = getChildCount();
        View wV;

        // width/height of frame
        final int w = r - l;
        final int h = b - t;
        // center of frame
        final int cx = w / 2;
        final int cy = h / 2;
        // margin (dip)
        final int m = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, getResources().getDisplayMetrics());
        final int bheight = getButtonHeight();
        // chelem checkbutton dimensions
        final int cbheight = bheight * 3 / 4;
        // The step below spreads the leftover height over n + 2 gaps, after removing the buttons,
        // the chelem row and the margin m. Example: h 314, bheight 40, n 5, cbheight 30 and m 4
        // give (314 - 200 - 30 - 4) / 7 = 11 with integer division.
        int maxW = getMaxButtonWidth();
        // vertical step
        int step = (h - bheight * numOfButtons() - cbheight - m) / (numOfButtons() + 2);
        // vertical position
        int vPos = step;
        // The button centre sits m/2 to the left of the frame centre. Example: w 390 and m 4 give
        // bxc 193, so a 300 px button spans x 43 to 343.
        int bxc = (w - m) / 2;              // button x center
        int buttonW;
        int l2;
        int h2;
        // loop on child views
        for (int i = 0; i < cc; i++) {
            wV = getChildAt(i);
            if (wV.getVisibility() == GONE)
                continue;
            // main operation
            switch (wV.getId()) {
                case R.id.encherepasseButton:
                    // initialize button
                    wV.measure(MeasureSpec.makeMeasureSpec(maxW, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(bheight, MeasureSpec.EXACTLY));
                    // draw it
                    buttonW = maxW / 2; // half width of button
                    wV.layout(bxc - buttonW, vPos, bxc + buttonW, vPos + bheight);
                    // After passe, vPos also skips half the chelem row, leaving room between passe
                    // and the next item. Continuing the example: 11 + 40 + 11 + 15 = 77.
                    vPos += bheight + step + cbheight / 2;
                    break;
                case R.id.encherepriseButton:
                    // initialize button
                    wV.measure(MeasureSpec.makeMeasureSpec(maxW, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(bheight, MeasureSpec.EXACTLY));
                    // draw it
                    buttonW = maxW / 2; // half width of button
                    wV.layout(bxc - buttonW, vPos, bxc + buttonW, vPos + bheight);
                    vPos += bheight + step;
                    break;
                case R.id.encheregardeButton:
                    // initialize button
                    wV.measure(MeasureSpec.makeMeasureSpec(maxW, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(bheight, MeasureSpec.EXACTLY));
                    // draw it
                    buttonW = maxW / 2; // half width of button
                    wV.layout(bxc - buttonW, vPos, bxc + buttonW, vPos + bheight);
                    vPos += bheight + step;
                    break;
                case R.id.encheregardesansButton:
                    // initialize button
                    wV.measure(MeasureSpec.makeMeasureSpec(maxW, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(bheight, MeasureSpec.EXACTLY));
                    // draw it
                    buttonW = maxW / 2; // half width of button
                    wV.layout(bxc - buttonW, vPos, bxc + buttonW, vPos + bheight);
                    vPos += bheight + step;
                    break;
                case R.id.encheregardecontreButton:
                    // initialize button
                    wV.measure(MeasureSpec.makeMeasureSpec(maxW, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(bheight, MeasureSpec.EXACTLY));
                    // draw it
                    buttonW = maxW / 2; // half width of button
                    wV.layout(bxc - buttonW, vPos, bxc + buttonW, vPos + bheight);
                    vPos += bheight + step;
                    break;
                // The label is measured within at most half the frame width and one button height.
                // It is then right-aligned to end half a check-button before 66 percent of the
                // width and centred vertically on vPos; with w 390 and cbheight 30 its right edge
                // is 257 - 15 = 242.
                case R.id.enchereChelemTextView:
                    // initialize text view : free space to measure
                    wV.measure(MeasureSpec.makeMeasureSpec(cx, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(bheight, MeasureSpec.AT_MOST));
                    // draw it
                    l2 = wV.getMeasuredWidth();
                    h2 = wV.getMeasuredHeight();
                    wV.layout((w * 66 / 100) - (cbheight / 2) - l2, vPos - (h2/2),
                            (w * 66 / 100) - (cbheight / 2), vPos + (h2/2));
                    break;
                // The check-button is a cbheight square centred at 70 percent of the width. With w
                // 390 and cbheight 30 it spans x 258 to 288, just right of the label.
                case R.id.enchereChelemCheckBox:
                    // initialize checkbutton
                    wV.measure(MeasureSpec.makeMeasureSpec(cbheight, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(cbheight, MeasureSpec.EXACTLY));
                    // draw it
                    buttonW = cbheight / 2; // half width / height of checkbutton
                    wV.layout((w * 70 / 100) - buttonW, vPos - buttonW,
                            (w * 70 / 100) + buttonW, vPos + buttonW);
                    break;
                }
        }
    }
}
