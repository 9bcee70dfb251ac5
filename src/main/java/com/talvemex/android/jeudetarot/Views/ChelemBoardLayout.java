/*
 * Shows a small panel with a label and a square toggle button that records whether a chelem is
 * announced. The button's selected state is the only stored value: setChelem writes it and
 * getChelem reads it back. A click plays the selected sound when sounds are on. Turning the toggle
 * on then waits for a yes in a confirmation dialog, while turning it off is immediate. Sizes come
 * from the global screen metrics: onMeasure and onLayout both bound the label by half the screen
 * and size the button with getCheckBoxHeight, while show and hide animate scale and alpha and
 * switch visibility.
 */
package com.talvemex.android.jeudetarot.Views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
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

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class ChelemBoardLayout extends ViewGroup implements View.OnClickListener {

    /**
     * Kept from the constructor because the confirmation dialog in enchereChelemAction is built on
     * this context.
     */
    private Context mContext;

    public ChelemBoardLayout(Context context) {
        super(context);
        init(context);
    }

    public ChelemBoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * With fromZero the panel first snaps to 10% scale and zero alpha, then grows back to full
     * size with an overshoot over 600 ms; otherwise alpha and scale are reset to 1.
     */
    public void show(boolean fromZero) {
		setVisibility(VISIBLE);

		if (fromZero == true) {
			// Zero-duration animators force the starting state of 10% scale and alpha 0 before the
			// grow begins, so the effect is the same whether the panel was fully shown or left
			// shrunk by hide.
			AnimatorSet animatorSetZero = new AnimatorSet();
			animatorSetZero.playTogether(
					ObjectAnimator.ofFloat(this, "scaleX", 0.1f).setDuration(0),
					ObjectAnimator.ofFloat(this, "scaleY", 0.1f).setDuration(0),
					ObjectAnimator.ofFloat(this, "alpha", 0, 0).setDuration(0));

			AnimatorSet animatorSetShow = new AnimatorSet();
			animatorSetShow.setInterpolator(new OvershootInterpolator());
			animatorSetShow.playTogether(
					ObjectAnimator.ofFloat(this, "scaleX", 1).setDuration(600),
					ObjectAnimator.ofFloat(this, "scaleY", 1).setDuration(600),
					ObjectAnimator.ofFloat(this, "alpha", 0, 1).setDuration(600));

			AnimatorSet animatorSet = new AnimatorSet();
			// before() chains the two sets, so the grow starts only after the reset has been
			// applied.
			animatorSet.play(animatorSetZero).before(animatorSetShow);
			animatorSet.start();

		} else {
			setAlpha(1);
			setScaleX(1);
			setScaleY(1);
		}
	}

    public void hide(boolean toZero) {
		if (toZero == true) {
			// Hide is a pop: the panel first swells to 110% over 130 ms, decelerating, then
			// shrinks to 10% and fades out over 260 ms, accelerating, about 390 ms in all.
			AnimatorSet animatorSetIncrease = new AnimatorSet();
			animatorSetIncrease.setInterpolator(new DecelerateInterpolator());
			animatorSetIncrease.playTogether(
					ObjectAnimator.ofFloat(this, "scaleX", 1.10f).setDuration(130),
					ObjectAnimator.ofFloat(this, "scaleY", 1.10f).setDuration(130));

			AnimatorSet animatorSetToZero = new AnimatorSet();
			animatorSetToZero.setInterpolator(new AccelerateInterpolator());
			animatorSetToZero.playTogether(
					ObjectAnimator.ofFloat(this, "scaleX", 0.1f).setDuration(260),
					ObjectAnimator.ofFloat(this, "scaleY", 0.1f).setDuration(260),
					ObjectAnimator.ofFloat(this, "alpha", 1, 0).setDuration(260));

			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.play(animatorSetIncrease).before(animatorSetToZero);

			// Visibility changes only when the whole sequence ends, because an invisible view
			// would not show the shrink.
			animatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Scale and alpha are left at 0.1 and 0; a later show restores both.
					ChelemBoardLayout.this.setVisibility(INVISIBLE);
				}
			});

			animatorSet.start();
		} else {
			// Without animation only visibility changes; scale and alpha keep whatever values they
			// already had.
			setVisibility(INVISIBLE);
		}
	}

    /**
     * The button's selected flag is the stored value that getChelem reads back, and the on or off
     * drawable is swapped at the same time so the look matches it.
     */
    public void setChelem(boolean chelem) {
        Button enchereChelemCheckBox = (Button) findViewById(R.id.enchereChelemCheckBox);
        enchereChelemCheckBox.setSelected(chelem);
        if (chelem == true) {
            enchereChelemCheckBox.setBackgroundResource(R.drawable.checkbutton_on);
        } else {
            enchereChelemCheckBox.setBackgroundResource(R.drawable.checkbutton_off);
        }
    }

    public boolean getChelem() {
        Button enchereChelemCheckBox = (Button) findViewById(R.id.enchereChelemCheckBox);
        return enchereChelemCheckBox.isSelected();
    }

    /**
     * Inflating with attachToRoot true attaches the layout's views to this group, so findViewById
     * here can reach them.
     */
    private void init(Context context) {

        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.chelemboard, this, true);

        GlobalVariables gv = GlobalVariables.getInstance();

        TextView tv = (TextView) findViewById(R.id.enchereChelemTextView);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gSmallTextSize);

        Button enchereChelemCheckBox = (Button) findViewById(R.id.enchereChelemCheckBox);
        // This panel handles the click itself in onClick.
        enchereChelemCheckBox.setOnClickListener(this);

    }

    /**
     * Turning on asks first: the dialog is shown and the method returns at once, and only the yes
     * callback flips the state to selected, while no leaves it unchanged. Turning off flips at
     * once with no dialog.
     */
    public void enchereChelemAction() {

        if (GameSettings.getInstance(null).mPlaySounds == true
                && GlobalVariables.getInstance().gSelectedSound != null) {
            GlobalVariables.getInstance().gSelectedSound.start();
        }

        if (getChelem() == false) {
            AlertDialog chelemAlertDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_DARK) //
                    .setTitle(R.string.confirmchelem_title) //
                    .setMessage(R.string.confirmchelem_msg) //
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            setChelem(!getChelem());
                        }
                    }) //
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).create();
            chelemAlertDialog.show();
        } else {
            setChelem(!getChelem());
        }
    }

    /**
     * Derives the button's side from the label: the label is measured against half the screen and
     * its height is increased by 30% with integer division. For example, 40 px gives 40 + 12 = 52
     * and 33 px gives 33 + 9 = 42. Returns 0 when the label is not found.
     */
    private int getCheckBoxHeight() {

        GlobalVariables gv = GlobalVariables.getInstance();

        int lw = gv.gScreenHeightPixels * 20 / 1000;
        int lh = 0;

        TextView enchereLabel = (TextView) findViewById(R.id.enchereChelemTextView);

        if (enchereLabel != null) {
            // Text size is reapplied before measuring so the result follows the current global
            // small text size.
            enchereLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gSmallTextSize);
            int referenceWidth = GlobalVariables.getInstance().gScreenWidthPixels / 2;
            int referenceHeight = GlobalVariables.getInstance().gScreenHeightPixels / 2;
            int parentWidthSpec = MeasureSpec.makeMeasureSpec(referenceWidth, MeasureSpec.AT_MOST);
            int parentHeightSpec = MeasureSpec.makeMeasureSpec(referenceHeight, MeasureSpec.AT_MOST);
            enchereLabel.measure(parentWidthSpec, parentHeightSpec);
            lh = enchereLabel.getMeasuredHeight();
        }

        return (lh + lh * 30 / 100);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.enchereChelemCheckBox: {
                if (GameSettings.getInstance(null).mPlaySounds == true
                        && GlobalVariables.getInstance().gSelectedSound != null) {
                    GlobalVariables.getInstance().gSelectedSound.start();
                }
                enchereChelemAction();
            }
            break;
            default:
                break;

        }
    }

    /**
     * Ignores the parent's specs and sizes itself from its content: width is label width plus
     * button side, then plus half of that; height is one and a half button sides. With a label 200
     * px wide and a 52 px button, w = 252 + 126 = 378 and h = 52 + 26 = 78. A missing label yields
     * 0 by 0.
     */
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        GlobalVariables gv = GlobalVariables.getInstance();

        int w = 0;
        int h = 0;
        int lw = 0;
        int cbh = 0;
        int referenceWidth, referenceHeight;

        TextView enchereLabel = (TextView) findViewById(R.id.enchereChelemTextView);

        if (enchereLabel != null) {
            enchereLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gSmallTextSize);
            referenceWidth = GlobalVariables.getInstance().gScreenWidthPixels / 2;
            referenceHeight = GlobalVariables.getInstance().gScreenHeightPixels / 2;
            int parentWidthSpec = MeasureSpec.makeMeasureSpec(referenceWidth, MeasureSpec.AT_MOST);
            int parentHeightSpec = MeasureSpec.makeMeasureSpec(referenceHeight, MeasureSpec.AT_MOST);
            enchereLabel.measure(parentWidthSpec, parentHeightSpec);
            lw = enchereLabel.getMeasuredWidth();
            cbh = getCheckBoxHeight();
            w += lw + cbh;
            h += cbh + cbh * 50 / 100;
        }

        w += w * 50 / 100;

        setMeasuredDimension(w, h);

    }


    /**
     * Places the label at 23% of the width and the button at 27% plus the label width, leaving a
     * 4% gap, with both centered vertically. With width 378, label width 200 and button 52, the
     * label starts at 86 and the button spans 302 to 354.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        final int count = getChildCount();

        int parentLeft = 0;
        int parentTop = 0;
        int parentRight = r - l;
        int parentBottom = b - t;

        int width = parentRight - parentLeft;
        int height = parentBottom - parentTop;
        float four = 4.0f;
        Resources r2 = getResources();
        int four_dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, four, r2.getDisplayMetrics());
        // Computed once before the loop; it measures the label itself, so its value does not
        // depend on child order.
        int cbh = getCheckBoxHeight();

        int y = 0;
        int x = 0;
        int lw = 0;

        for (int i = 0; i < count; i++) {

            View child = getChildAt(i);

            if (child.getVisibility() != GONE) {

                switch (child.getId()) {

                    case R.id.enchereChelemTextView: {

                        // The label is measured again against half the screen, the same
                        // reference used in onMeasure.
                        int childWidthSpec = MeasureSpec.makeMeasureSpec((GlobalVariables.getInstance().gScreenWidthPixels / 2), MeasureSpec.AT_MOST);
                        int childHeightSpec = MeasureSpec.makeMeasureSpec((GlobalVariables.getInstance().gScreenHeightPixels / 2), MeasureSpec.AT_MOST);
                        child.measure(childWidthSpec, childHeightSpec);

                        lw = child.getMeasuredWidth();
                        int lh = child.getMeasuredHeight();

                        x = width * 23 / 100;
                        y = height / 2;

                        child.layout(x, y - lh / 2, x + lw, y + lh / 2);

                    }
                    break;

                    case R.id.enchereChelemCheckBox: {

                        // The button is forced to a square of side cbh.
                        int w = cbh;

                        int childWidthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
                        int childHeightSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
                        child.measure(childWidthSpec, childHeightSpec);

                        // offset by the label width measured before (0 if not laid out yet)
                        x = width * 27 / 100 + lw;
                        y = height / 2;

                        child.layout(x, y - w / 2, x + w, y + w / 2);

                    }
                    break;
                }
            }
        }

    }

}
