/*
 * Shows a floating board of king and queen buttons, lets the player pick one, and passes each
 * click on to a listener from the caller after an optional sound. The constructors inflate the
 * board and size the button text. show colors the buttons from the graphic theme, hides or reveals
 * the queens, measures the board and centers it on the play area, optionally with a grow
 * animation; hide shrinks it away. show must store the count before measuring, because onMeasure
 * and onLayout both read mNumOfRois to choose between one column of kings and two columns of kings
 * and queens. showAssistance separately displays a toast naming a recommended card.
 */
package com.talvemex.android.jeudetarot.Views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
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
import android.widget.Toast;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class AppelRoiBoardLayout extends ViewGroup {
    /**
     * Count passed to show; 4 or more adds the queen column. It stays 0 until the first show call,
     * so any earlier measure gives the one-column size.
     */
    private int mNumOfRois;
    /**
     * Kept from construction so showAssistance can load strings and create its toast.
     */
    private Context mContext;

    public AppelRoiBoardLayout(Context context) {
        super(context);
        init(context);
    }

    public AppelRoiBoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Each call reassigns the listeners, so only the latest onClickListener receives clicks. A
     * numOfRois below 4 makes the queens GONE, which removes them from layout as well as from
     * sight.
     */
    public void show(int numOfRois, final OnClickListener onClickListener, boolean animate) {
        mNumOfRois = numOfRois;

        /* Set the style */
        setButtonsColor();

        /* Set the listeners */
        findViewById(R.id.appelroipiqueroiButton).setOnClickListener(getItemClickListener(onClickListener));
        findViewById(R.id.appelroicoeurroiButton).setOnClickListener(getItemClickListener(onClickListener));
        findViewById(R.id.appelroicarreauroiButton).setOnClickListener(getItemClickListener(onClickListener));
        findViewById(R.id.appelroitrefleroiButton).setOnClickListener(getItemClickListener(onClickListener));

        if (numOfRois < 4) {
            findViewById(R.id.appelroipiquedameButton).setVisibility(View.GONE);
            findViewById(R.id.appelroicoeurdameButton).setVisibility(View.GONE);
            findViewById(R.id.appelroicarreaudameButton).setVisibility(View.GONE);
            findViewById(R.id.appelroitrefledameButton).setVisibility(View.GONE);
        } else {
            findViewById(R.id.appelroipiquedameButton).setVisibility(View.VISIBLE);
            // A disabled queen is shrunk to 90% and an enabled one is restored to full size; the
            // kings are not rescaled here.
            findViewById(R.id.appelroipiquedameButton).setScaleX(findViewById(R.id.appelroipiquedameButton).isEnabled() ? 1.f : 0.9f);
            findViewById(R.id.appelroipiquedameButton).setScaleY(findViewById(R.id.appelroipiquedameButton).isEnabled() ? 1.f : 0.9f);
            findViewById(R.id.appelroipiquedameButton).setOnClickListener(getItemClickListener(onClickListener));
            findViewById(R.id.appelroicoeurdameButton).setVisibility(View.VISIBLE);
            findViewById(R.id.appelroicoeurdameButton).setScaleX(findViewById(R.id.appelroicoeurdameButton).isEnabled() ? 1.f : 0.9f);
            findViewById(R.id.appelroicoeurdameButton).setScaleY(findViewById(R.id.appelroicoeurdameButton).isEnabled() ? 1.f : 0.9f);
            findViewById(R.id.appelroicoeurdameButton).setOnClickListener(getItemClickListener(onClickListener));
            findViewById(R.id.appelroicarreaudameButton).setVisibility(View.VISIBLE);
            findViewById(R.id.appelroicarreaudameButton).setScaleX(findViewById(R.id.appelroicarreaudameButton).isEnabled() ? 1.f : 0.9f);
            findViewById(R.id.appelroicarreaudameButton).setScaleY(findViewById(R.id.appelroicarreaudameButton).isEnabled() ? 1.f : 0.9f);
            findViewById(R.id.appelroicarreaudameButton).setOnClickListener(getItemClickListener(onClickListener));
            findViewById(R.id.appelroitrefledameButton).setVisibility(View.VISIBLE);
            findViewById(R.id.appelroitrefledameButton).setScaleX(findViewById(R.id.appelroitrefledameButton).isEnabled() ? 1.f : 0.9f);
            findViewById(R.id.appelroitrefledameButton).setScaleY(findViewById(R.id.appelroitrefledameButton).isEnabled() ? 1.f : 0.9f);
            findViewById(R.id.appelroitrefledameButton).setOnClickListener(getItemClickListener(onClickListener));
        }

        /* Compute the position */
        float parentWidth = GlobalVariables.getInstance().gScreenWidthPixels;
        float parentHeight = GlobalVariables.getInstance().gScreenPlayHeightPixels;
        // onMeasure ignores both specs and builds its size from the buttons, so this call only
        // fills getMeasuredWidth and getMeasuredHeight for the centering below.
        measure(GlobalVariables.getInstance().gScreenWidthPixels, GlobalVariables.getInstance().gScreenHeightPixels);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        PointF positionToCenterOn = new PointF(parentWidth / 2, parentHeight / 2);
        // Keeps the top edge at least 2% of the play height below the top. Example: a play height
        // of 1000 and a board height of 1000 give a minimum center of 20 + 500 = 520, so the
        // center moves from 500 down to 520 and the top sits at 20; with a board height of 600 the
        // minimum is 320 and 500 stays.
        float minNotchSize = (parentHeight * 2.f / 100) + (height / 2); /* 2% of the parent height */
        if (positionToCenterOn.y < minNotchSize) {
            positionToCenterOn.y = minNotchSize;
        }

        /* Show the view */
        setVisibility(View.VISIBLE);
        if (animate) /* Animate to show the message board */ {
            /* Position the view at its initial state */
            AnimatorSet toInitialState = new AnimatorSet();
            // Zero-duration animators jump straight to the start state: the centered top-left
            // position and 10% scale, so the grow step expands from that spot.
            toInitialState.playTogether(ObjectAnimator.ofFloat(this, "X", positionToCenterOn.x - (width / 2.f)).setDuration(0),
                    ObjectAnimator.ofFloat(this, "Y", positionToCenterOn.y - (height / 2.f)).setDuration(0),
                    ObjectAnimator.ofFloat(this, "scaleX", 0.1f).setDuration(0),
                    ObjectAnimator.ofFloat(this, "scaleY", 0.1f).setDuration(0),
                    ObjectAnimator.ofFloat(this, "alpha", 0.f, 1.f).setDuration(0));

            /* Make it grow up to full view */
            AnimatorSet growToFullView = new AnimatorSet();
            // The overshoot briefly carries the scale past 1 before it settles, over 600 ms, while
            // alpha fades in from 0.
            growToFullView.setInterpolator(new OvershootInterpolator());
            growToFullView.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 1.f).setDuration(600),
                    ObjectAnimator.ofFloat(this, "scaleY", 1.f).setDuration(600),
                    ObjectAnimator.ofFloat(this, "alpha", 0.f, 1.f).setDuration(600));

            /* Play the animators */
            AnimatorSet s = new AnimatorSet();
            // Chaining with before ensures the start state is applied before the grow begins.
            s.play(toInitialState).before(growToFullView);
            s.start();
        } else /* Position the view with no animation */ {
            // Alpha and scale are reset because an animated hide leaves the view at alpha 0 and
            // 10% scale.
            setAlpha(1.f);
            setScaleX(1.f);
            setScaleY(1.f);
            AnimatorSet toEndState = new AnimatorSet();
            // X and Y are set through zero-duration animators, giving the same top-left position
            // as the animated branch.
            toEndState.playTogether(ObjectAnimator.ofFloat(this, "X", positionToCenterOn.x - (width / 2.f)).setDuration(0),
                    ObjectAnimator.ofFloat(this, "Y", positionToCenterOn.y - (height / 2.f)).setDuration(0));
            toEndState.start();
        }
    }

    /**
     * Animated hiding bumps the board to 110% for 130 ms, then shrinks it to 10% while fading it
     * out over 260 ms, 390 ms in all. The view becomes INVISIBLE only when that ends, and it keeps
     * its shrunken, transparent state until the next show.
     */
    public void hide(boolean animate) {
        if (animate) /* Animate to hide the view */ {
            /* Scale up */
            AnimatorSet scaleUp = new AnimatorSet();
            scaleUp.setInterpolator(new DecelerateInterpolator());
            scaleUp.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 1.1f).setDuration(130), ObjectAnimator.ofFloat(this, "scaleY", 1.1f).setDuration(130));

            /* Scale down */
            AnimatorSet scaleDown = new AnimatorSet();
            scaleDown.setInterpolator(new AccelerateInterpolator());
            scaleDown.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 0.1f).setDuration(260),
                    ObjectAnimator.ofFloat(this, "scaleY", 0.1f).setDuration(260),
                    ObjectAnimator.ofFloat(this, "alpha", 1.f, 0.f).setDuration(260));

            /* Play the animations */
            AnimatorSet s = new AnimatorSet();
            s.play(scaleUp).before(scaleDown);
            // Visibility changes in the end callback so the board stays visible for the whole
            // animation.
            s.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator a) {
                    setVisibility(INVISIBLE);
                }
            });
            s.start();
        } else /* Hide with no animation */ {
            setVisibility(INVISIBLE);
        }
    }

    /**
     * Maps a card code to the label string of the matching button and shows it after the advice
     * prefix in a long toast. Only the eight listed codes set a name; any other code leaves
     * suitName as it was created, and the toast still appears with the prefix.
     */
    public void showAssistance(int successCard) {
        String suitName = new String();
        switch (successCard) {
            case 22:
                suitName = mContext.getString(R.string.appelroipiqueroi);
                break;
            case 23:
                suitName = mContext.getString(R.string.appelroipiquedame);
                break;
            case 36:
                suitName = mContext.getString(R.string.appelroicoeurroi);
                break;
            case 37:
                suitName = mContext.getString(R.string.appelroicoeurdame);
                break;
            case 50:
                suitName = mContext.getString(R.string.appelroitrefleroi);
                break;
            case 51:
                suitName = mContext.getString(R.string.appelroitrefledame);
                break;
            case 64:
                suitName = mContext.getString(R.string.appelroicarreauroi);
                break;
            case 65:
                suitName = mContext.getString(R.string.appelroicarreaudame);
                break;
            default:
                break;
        }

        String mes = String.format("%s : %s", mContext.getString(R.string.roiappelecarteconseillee), suitName);
        Toast.makeText(mContext, mes, Toast.LENGTH_LONG).show();
    }

    /**
     * Run by both constructors. The layout is inflated into this view with attachToRoot true, and
     * getMaxButtonWidth and onLayout only handle direct children whose ids match the eight
     * buttons.
     */
    private void init(Context context) {
        mContext = context;

        /* View is initially invisible */
        setVisibility(View.INVISIBLE);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.appelroiboard, this, true);

        /* Set the buttons text size */
        GlobalVariables gv = GlobalVariables.getInstance();
        ((Button) findViewById(R.id.appelroipiqueroiButton)).setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
        ((Button) findViewById(R.id.appelroicoeurroiButton)).setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
        ((Button) findViewById(R.id.appelroicarreauroiButton)).setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
        ((Button) findViewById(R.id.appelroitrefleroiButton)).setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
        ((Button) findViewById(R.id.appelroipiquedameButton)).setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
        ((Button) findViewById(R.id.appelroicoeurdameButton)).setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
        ((Button) findViewById(R.id.appelroicarreaudameButton)).setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
        ((Button) findViewById(R.id.appelroitrefledameButton)).setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
    }

    /**
     * Applies one background drawable from the current graphic theme to all eight buttons, hidden
     * queens included; any theme not listed falls back to green.
     */
    private void setButtonsColor() {
        int buttonResourceId;
        switch (GameSettings.getInstance(null).mGraphicTheme) {
            case Blue:
                buttonResourceId = R.drawable.boardshua_button_blue;
                break;
            case Red:
                buttonResourceId = R.drawable.boardshua_button_red;
                break;
            case Yellow:
                buttonResourceId = R.drawable.boardshua_button_yellow;
                break;
            case Gray:
                buttonResourceId = R.drawable.boardshua_button_gray;
                break;
            default:
                buttonResourceId = R.drawable.boardshua_button_green;
                break;
        }

        ((Button) findViewById(R.id.appelroipiqueroiButton)).setBackgroundResource(buttonResourceId);
        ((Button) findViewById(R.id.appelroicoeurroiButton)).setBackgroundResource(buttonResourceId);
        ((Button) findViewById(R.id.appelroicarreauroiButton)).setBackgroundResource(buttonResourceId);
        ((Button) findViewById(R.id.appelroitrefleroiButton)).setBackgroundResource(buttonResourceId);
        ((Button) findViewById(R.id.appelroipiquedameButton)).setBackgroundResource(buttonResourceId);
        ((Button) findViewById(R.id.appelroicoeurdameButton)).setBackgroundResource(buttonResourceId);
        ((Button) findViewById(R.id.appelroicarreaudameButton)).setBackgroundResource(buttonResourceId);
        ((Button) findViewById(R.id.appelroitrefledameButton)).setBackgroundResource(buttonResourceId);
    }

    /**
     * Wraps the caller's listener. The selection sound plays only when sounds are enabled in
     * settings and a sound is loaded, and with a null listener a click plays the sound and does
     * nothing else.
     */
    private View.OnClickListener getItemClickListener(final OnClickListener onClickListener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                    GlobalVariables.getInstance().gSelectedSound.start();
                }
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        };
    }

    /**
     * Width shared by every button: the widest label text, measured with each button's own paint,
     * plus 4% of the screen width on each side. Hidden queens are measured too, so their labels
     * can widen the one-column board. Example: a 1080-pixel screen gives 40 * 1080 / 1000 = 43
     * pixels per side, so a 214-pixel label yields 300.
     */
    private int getMaxButtonWidth() {
        int maxTextWidth = 0, textWidth;
        int numChildren = getChildCount();

        for (int i = 0; i < numChildren; ++i) {
            View child = getChildAt(i);
            switch (child.getId()) {
                case R.id.appelroipiqueroiButton:
                case R.id.appelroipiquedameButton:
                case R.id.appelroicoeurroiButton:
                case R.id.appelroicoeurdameButton:
                case R.id.appelroicarreauroiButton:
                case R.id.appelroicarreaudameButton:
                case R.id.appelroitrefleroiButton:
                case R.id.appelroitrefledameButton:
                    Button button = (Button) child;
                    textWidth = (int) button.getPaint().measureText(button.getText().toString());
                    maxTextWidth = textWidth > maxTextWidth ? textWidth : maxTextWidth;
            }
        }

        int buttonWidth = maxTextWidth + 2 * (40 * GlobalVariables.getInstance().gScreenWidthPixels / 1000);
        return buttonWidth;
    }

    /**
     * Height is the text size in pixels plus 2% of the screen height above and below, and never
     * less than 36 dp. Example: a screen height of 1920 gives padding of 38, and a 48-pixel text
     * gives 48 + 76 = 124, which beats the 108 pixels of 36 dp at density 3.
     */
    private int getButtonHeight() {
        /* The buttons height is computed from their text size */
        GlobalVariables gv = GlobalVariables.getInstance();
        int vInnerPadding = (20 * gv.gScreenHeightPixels) / 1000;
        Button b = findViewById(R.id.appelroipiqueroiButton);
        // Reapplies the normal text size so getTextSize reflects the current setting; it returns
        // pixels converted from sp.
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
        int minHeight = (int) b.getTextSize() + 2 * vInnerPadding;
        int minHeightPerDensities = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        minHeight = minHeight < minHeightPerDensities ? minHeightPerDensities : minHeight;

        return minHeight;
    }

    /**
     * Height always fits four rows with five gaps of 40% of a button height; width fits one or two
     * columns, with gaps of 6% of the button width. Example: a button height of 124 gives gaps of
     * 49 and a height of 496 + 245 = 741; a button width of 300 gives gaps of 18, so 336 for one
     * column and 654 for two.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int buttonHeight = getButtonHeight();
        int buttonWidth = getMaxButtonWidth();
        int vOuterPadding = (40 * buttonHeight) / 100;
        int hOuterPadding = (6 * buttonWidth) / 100;
        int preferredHeight = 4 * buttonHeight + 5 * vOuterPadding; /* Always 4 rows */
        int preferredWidth = mNumOfRois < 4 ? (2 * hOuterPadding + buttonWidth) : (3 * hOuterPadding + 2 * buttonWidth); /* 1 or 2 columns */

        setMeasuredDimension(preferredWidth, preferredHeight);
    }

    /**
     * Each visible button is measured to the shared size and placed in turn. Row and column
     * advance only with the order of children, so kings must come first, and the carreau king is
     * where placement jumps to the queen column; a king after it in child order would land off the
     * king column.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int numChildren = getChildCount();
        int width = r - l;
        int height = b - t;
        int wCenter = width / 2, hCenter = height / 2;
        int hInnerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        int buttonHeight = getButtonHeight();
        int buttonWidth = getMaxButtonWidth();
        // Gaps are recomputed from the actual bounds, with the 4 dp inner padding removed before
        // dividing by five. Example: a height of 741, a button height of 124 and a 12-pixel inner
        // padding at density 3 give (741 - 496 - 12) / 5 = 46, so rows start at 46, 216, 386 and
        // 556.
        int vOuterPadding = (height - (4 * buttonHeight) - hInnerPadding) / 5;
        // Matters only when the queens are shown; in one-column mode the king column is centered
        // instead.
        int hOuterPadding = (width - (2 * buttonWidth)) / 3;
        int buttonTop = vOuterPadding;

        /* Kings are laid out to the right of columnX, queens to its left */
        int columnX = mNumOfRois < 4 ? (width - buttonWidth) / 2 : hOuterPadding;

        for (int i = 0; i < numChildren; ++i) {
            View child = getChildAt(i);
            // GONE queens are skipped without being measured or placed.
            if (child.getVisibility() == GONE) {
                continue;
            }

            switch (child.getId()) {
                case R.id.appelroipiqueroiButton:
                case R.id.appelroicoeurroiButton:
                case R.id.appelroitrefleroiButton:
                    child.measure(MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY));
                    child.layout(columnX, buttonTop, columnX + buttonWidth, buttonTop + buttonHeight);
                    buttonTop += buttonHeight + vOuterPadding;
                    break;
                case R.id.appelroicarreauroiButton:
                    child.measure(MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY));
                    child.layout(columnX, buttonTop, columnX + buttonWidth, buttonTop + buttonHeight);
                    /* Switch to the queens column, starting again from the top */
                    columnX = width - hOuterPadding - hInnerPadding;
                    buttonTop = vOuterPadding;
                    break;
                case R.id.appelroipiquedameButton:
                case R.id.appelroicoeurdameButton:
                case R.id.appelroicarreaudameButton:
                case R.id.appelroitrefledameButton:
                    child.measure(MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY));
                    child.layout(columnX - buttonWidth, buttonTop, columnX, buttonTop + buttonHeight);
                    buttonTop += buttonHeight + vOuterPadding;
                    break;
                default:
                    break;
            }
        }
    }
}
