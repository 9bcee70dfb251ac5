/*
 * Shows a board of three handful buttons (simple, double, triple) as an overlay, sizes and stacks
 * them itself, and animates it in and out. Its constructors inflate the buttons as direct
 * children; show() then sets each button's enabled state, its theme background and a click
 * wrapper, and measures and positions the board. hide() reverses the appearance. onMeasure and
 * onLayout share getButtonHeight and getMaxButtonWidth, so the board size and the button slots are
 * computed from the same text size and screen values.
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

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class PoigneesBoardLayout extends ViewGroup {

    public PoigneesBoardLayout(final Context context) {
        super(context);

        init(context);
    }

    public PoigneesBoardLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /**
     * enabled must hold at least three entries, read in the order simple, double, triple. Disabled
     * buttons are drawn at 90% scale. Each button's listener is wrapped so it plays the click
     * sound first.
     */
    public void show(final boolean[] enabled, final OnClickListener listener, boolean animated) {
        // color buttons
        setButtonsColor();

        // button simple
        final Button poigneesimpleButton = (Button) findViewById(R.id.poigneesimpleButton);
        poigneesimpleButton.setEnabled(enabled[0]);
        poigneesimpleButton.setScaleX(poigneesimpleButton.isEnabled() ? 1.0f : 0.9f);
        poigneesimpleButton.setScaleY(poigneesimpleButton.isEnabled() ? 1.0f : 0.9f);
        poigneesimpleButton.setOnClickListener(getItemClickListener(listener));

        // button double
        final Button poigneedoubleButton = (Button) findViewById(R.id.poigneedoubleButton);
        poigneedoubleButton.setEnabled(enabled[1]);
        poigneedoubleButton.setScaleX(poigneedoubleButton.isEnabled() ? 1.0f : 0.9f);
        poigneedoubleButton.setScaleY(poigneedoubleButton.isEnabled() ? 1.0f : 0.9f);
        poigneedoubleButton.setOnClickListener(getItemClickListener(listener));

        // button triple
        final Button poigneetripleButton = (Button) findViewById(R.id.poigneetripleButton);
        poigneetripleButton.setEnabled(enabled[2]);
        poigneetripleButton.setScaleX(poigneetripleButton.isEnabled() ? 1.0f : 0.9f);
        poigneetripleButton.setScaleY(poigneetripleButton.isEnabled() ? 1.0f : 0.9f);
        poigneetripleButton.setOnClickListener(getItemClickListener(listener));

        // show view
        final float screenWidth = GlobalVariables.getInstance().gScreenWidthPixels;
        final float screenHeight = GlobalVariables.getInstance().gScreenPlayHeightPixels;
        // onMeasure ignores both specs, so these values only trigger the size computation that
        // fills getMeasuredWidth/Height below.
        measure(GlobalVariables.getInstance().gScreenWidthPixels, GlobalVariables.getInstance().gScreenHeightPixels);
        final int phWidth = getMeasuredWidth();
        final int phHeight = getMeasuredHeight();
        // The board's center sits at two thirds of the width, with its bottom one sixth of the
        // play height above the bottom. Example: width 1200, play height 900 and board height 300
        // give a center of (800, 600).
        PointF position = new PointF(2 * screenWidth / 3, (screenHeight - (phHeight / 2) - (screenHeight / 6)));
        // Keeps the top edge at least 2% of the play height below the screen top. With the numbers
        // above, the lower bound is 150 + 18 = 168.
        if (position.y < (phHeight / 2) + ((screenHeight * 2) / 100))
            position.y = (phHeight / 2) + ((screenHeight * 2) / 100);
        setVisibility(View.VISIBLE);

        if (animated) {
            // initial position
            AnimatorSet animatorSet1 = new AnimatorSet();
            // Zero-length animators place the view at its final position, shrunk to 10% and
            // transparent, before anything is drawn at full size.
            animatorSet1.playTogether(ObjectAnimator.ofFloat(this, "X", position.x - phWidth / 2.0f).setDuration(0),
                    ObjectAnimator.ofFloat(this, "Y", position.y - phHeight / 2.0f).setDuration(0),
                    ObjectAnimator.ofFloat(this, "scaleX", 0.1f).setDuration(0),
                    ObjectAnimator.ofFloat(this, "scaleY", 0.1f).setDuration(0),
                    ObjectAnimator.ofFloat(this, "alpha", 0.0f, 0.0f).setDuration(0));

            AnimatorSet animatorSet2 = new AnimatorSet();
            // The overshoot makes the board grow a little past full size before it settles during
            // the 600 ms growth and fade-in.
            animatorSet2.setInterpolator(new OvershootInterpolator());
            animatorSet2.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 1.0f).setDuration(600),
                    ObjectAnimator.ofFloat(this, "scaleY", 1.0f).setDuration(600),
                    ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f).setDuration(600));

            AnimatorSet animatorSet = new AnimatorSet();
            // before() makes the setup set finish before the growth starts, so the growth always
            // starts from the 10% transparent state.
            animatorSet.play(animatorSet1).before(animatorSet2);
            animatorSet.start();
        }
        else {
            // set alpha
            setAlpha(1.0f);
            // Scale and alpha are reset because an earlier animated hide leaves the view at 10%
            // scale and zero alpha.
            setScaleX(1.0f);
            setScaleY(1.0f);

            // initial position
            AnimatorSet animatorSet = new AnimatorSet();
            // X and Y are set through zero-length animators, matching the animated path. The scale
            // is reset to full size above, so a view hidden with animation shows at normal size.
            animatorSet.playTogether(ObjectAnimator.ofFloat(this, "X", position.x - phWidth / 2.0f).setDuration(0),
                    ObjectAnimator.ofFloat(this, "Y", position.y - phHeight / 2.0f).setDuration(0));
            animatorSet.start();
        }
    }

    /**
     * Animated hiding swells the board to 110% over 130 ms, then shrinks it to 10% and fades it
     * over 260 ms. Visibility becomes INVISIBLE only when the whole sequence ends. Without
     * animation only the visibility changes, and scale and alpha are left as they are.
     */
    public void hide(boolean animated) {
        if (animated) {
            // vibrate
            AnimatorSet animatorSet1 = new AnimatorSet();
            animatorSet1.setInterpolator(new DecelerateInterpolator());
            animatorSet1.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 1.1f).setDuration(130),
                    ObjectAnimator.ofFloat(this, "scaleY", 1.1f).setDuration(130));

            // dispear
            AnimatorSet animatorSet2 = new AnimatorSet();
            animatorSet2.setInterpolator(new AccelerateInterpolator());
            animatorSet2.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 0.1f).setDuration(260),
                    ObjectAnimator.ofFloat(this, "scaleY", 0.1f).setDuration(260),
                    ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f).setDuration(260));

            // play
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animatorSet1).before(animatorSet2);
            // Setting INVISIBLE only in onAnimationEnd keeps the board on screen while it shrinks.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(View.INVISIBLE);
                }
            });
            animatorSet.start();
        }
        else {
            // just hide
            setVisibility(View.INVISIBLE);
        }
    }

    private void init(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the three buttons direct children, which getChildAt in the
        // sizing and layout code depends on.
        inflater.inflate(R.layout.poigneesboard, this, true);

        //set text size
        final GlobalVariables globalVariables = GlobalVariables.getInstance();
        final Button txtButtonS = (Button) findViewById(R.id.poigneesimpleButton);
        // All three buttons use the shared normal text size in sp. getMaxButtonWidth measures
        // their text with this size.
        txtButtonS.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);

        final Button txtButtonD = (Button) findViewById(R.id.poigneedoubleButton);
        txtButtonD.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);

        final Button txtButtonT = (Button) findViewById(R.id.poigneetripleButton);
        txtButtonT.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
    }

    private void setButtonsColor() {
        // Green is the default, so any theme not listed below keeps the green background.
        int resId = R.drawable.boardshua_button_green;
        switch (GameSettings.getInstance(null).mGraphicTheme) {
            case Blue:
                resId = R.drawable.boardshua_button_blue;
                break;

            case Red:
                resId = R.drawable.boardshua_button_red;
                break;

            case Yellow:
                resId = R.drawable.boardshua_button_yellow;
                break;

            case Gray:
                resId = R.drawable.boardshua_button_gray;
                break;
        }

        // button simple
        final Button poigneesimpleButton = (Button) findViewById(R.id.poigneesimpleButton);
        poigneesimpleButton.setBackgroundResource(resId);

        // button double
        final Button poigneedoubleButton = (Button) findViewById(R.id.poigneedoubleButton);
        poigneedoubleButton.setBackgroundResource(resId);

        // button triple
        final Button poigneetripleButton = (Button) findViewById(R.id.poigneetripleButton);
        poigneetripleButton.setBackgroundResource(resId);
    }

    /**
     * The sound plays only when sounds are enabled and a sound object exists. The caller's
     * listener, if any, then gets the same clicked view.
     */
    private View.OnClickListener getItemClickListener(final OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // click sound
                if (GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null) {
                    GlobalVariables.getInstance().gSelectedSound.start();
                }

                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
    }

    /**
     * Returns the widest text among the three buttons, plus 2% of the screen width on each side.
     * Example: widest text 150 px on a 1200 px screen gives 150 + 24 * 2 = 198. Other children are
     * ignored.
     */
    private int getMaxButtonWidth() {
        final int childCount = getChildCount();
        int maxWidth = 0;

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            switch (child.getId()) {
                case R.id.poigneesimpleButton:
                case R.id.poigneedoubleButton:
                case R.id.poigneetripleButton:
                    Button button = (Button) child;
                    int textWidth = (int) button.getPaint().measureText(button.getText().toString());

                    if (textWidth > maxWidth)
                        maxWidth = textWidth;
                    break;
            }
        }

        // Integer arithmetic: the width is scaled to 2% before doubling, so the fraction is
        // truncated once per side.
        maxWidth += GlobalVariables.getInstance().gScreenWidthPixels * 20 / 1000 * 2;

        return maxWidth;
    }

    /**
     * Height is the button text size in pixels plus 2% of the screen height above and below, with
     * a floor of 36 dp. Example: screen height 1000 and text size 30 px give 30 + 20 * 2 = 70. The
     * simple button's text size is reset to the normal size first, so the value never depends on
     * an earlier change to it.
     */
    private int getButtonHeight() {
        // set vertical padding
        final GlobalVariables globalVariables = GlobalVariables.getInstance();
        int pady = GlobalVariables.getInstance().gScreenHeightPixels * 20/1000;

        // button height
        final Button poigneesimpleButton = (Button) findViewById(R.id.poigneesimpleButton);
        poigneesimpleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
        int height = (int) poigneesimpleButton.getTextSize() + pady * 2;

        // force to minimum height
        final int mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        if (height < mHeight)
            height = mHeight;

        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The board wraps its content and ignores the parent's constraints.
        final int height = getButtonHeight();
        final int width = getMaxButtonWidth();

        // Each of the four gaps (above, between and below the three buttons) is 40% of a button
        // height.
        int marginS = (height * 40) / 100;

        // compute wrap board dimensions
        int pHeight = (height * 3) + (marginS * 4);
        // Adds 20% of the button width as side room. Example: height 60 and width 200 give a 240 x
        // 276 board (3 * 60 + 4 * 24 = 276).
        int pWidth = width + ((width * 20) / 100);

        // set board dimensions
        setMeasuredDimension(pWidth, pHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        final int width = r - l;
        final int height = b - t;
        final int midWidth = width / 2;
        final int midHeight = height / 2;

        final int margin = (int) TypedValue.applyDimension (TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        final int bHeight = getButtonHeight();
        final int bWidth = getMaxButtonWidth();

        // compute vertical spacing between buttons
        final int spacing = (height - (bHeight * 3) - margin) / 4;
        int top = spacing;
        // The center is offset by half the margin, so the buttons sit slightly left of the true
        // middle.
        int horizontalCenter = (width - margin) / 2;

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            // top advances in child order, so the buttons stack in the order the layout resource
            // declares them, whatever their ids.
            switch (child.getId()) {
                case R.id.poigneesimpleButton:
                    // Each button is measured to exactly the shared slot size so every button has
                    // the same width and height whatever its own text.
                    child.measure(MeasureSpec.makeMeasureSpec(bWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(bHeight, MeasureSpec.EXACTLY));

                    child.layout(horizontalCenter - (bWidth / 2), top, horizontalCenter + (bWidth / 2), top + bHeight);

                    top += bHeight + spacing;
                    break;

                case R.id.poigneedoubleButton:
                    child.measure(MeasureSpec.makeMeasureSpec(bWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(bHeight, MeasureSpec.EXACTLY));

                    child.layout(horizontalCenter - (bWidth / 2), top, horizontalCenter + (bWidth / 2), top + bHeight);

                    top += bHeight + spacing;
                    break;

                case R.id.poigneetripleButton:
                    child.measure(MeasureSpec.makeMeasureSpec(bWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(bHeight, MeasureSpec.EXACTLY));

                    child.layout(horizontalCenter - (bWidth / 2), top, horizontalCenter + (bWidth / 2), top + bHeight);

                    top += bHeight + spacing;
                    break;
            }
        }
    }
}
