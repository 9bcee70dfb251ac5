/*
 * Overlay that either offers a resume button to return to the game or, while mWaitForNextRound is
 * set, shows a wait-for-next-round message with the button hidden and its clicks ignored. show
 * wires the caller's listener through getItemClickListener, sets the message and makes the layout
 * visible, optionally fading the bottom view in to 0.75 alpha over 250 ms. hide sets the layout
 * GONE either at once or after a 250 ms fade. onLayout stacks the message and the button from 40%
 * of the inner height downward and stretches the bottom view over the padded area.
 */
package com.talvemex.android.jeudetarot.Views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class BackToGameLayout extends ViewGroup {

    Context mContext;
    /**
     * Read by show, to choose button visibility and message, and again by the click wrapper at
     * click time; setting it after show leaves the button visible but makes its clicks do nothing
     * until show runs again.
     */
    public boolean mWaitForNextRound;


    public BackToGameLayout(Context context) {
        super(context);
        init(context);
    }

    public BackToGameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Each call installs a new wrapper around onClickListener, replacing any listener set on the
     * button by an earlier call.
     */
    public void show(View.OnClickListener onClickListener, boolean animate) {
        Button button = (Button) findViewById(R.id.backToGameResumeButton);
        button.setOnClickListener(getItemClickListener(onClickListener));

        TextView mMessage = (TextView)findViewById(R.id.backToGameMessage);
        if (mWaitForNextRound) {
            button.setVisibility(INVISIBLE);
            mMessage.setText(getResources().getString(R.string.waitfornextround_text));
        } else {
            button.setVisibility(VISIBLE);
            mMessage.setText(getResources().getString(R.string.backtogame_text));
        }

        if (animate) {
            this.setVisibility(VISIBLE);

            final View mBottomView = findViewById(R.id.backToGameBottomView);

            // The zero-length step forces the bottom view to alpha 0 before the linear 250 ms fade
            // to 0.75, so the fade starts from transparent even when an earlier show left the view
            // at 0.75.
            AnimatorSet animAlpha0Duration0ms = new AnimatorSet();
            animAlpha0Duration0ms.playTogether(
                    ObjectAnimator.ofFloat(mBottomView, "alpha", 0.0f, 0.0f).setDuration(0)
            );
            AnimatorSet animAlpha075Duration250ms = new AnimatorSet();
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(mBottomView, "alpha", 0.75f).setDuration(250);
            animAlpha075Duration250ms.setInterpolator(new LinearInterpolator());
            animAlpha075Duration250ms.playTogether(animator1);

            AnimatorSet animSet = new AnimatorSet();
            // play().before() runs the reset strictly before the fade instead of both at once.
            animSet.play(animAlpha0Duration0ms).before(animAlpha075Duration250ms);
            animSet.start();
        } else {
            View mBottomView = findViewById(R.id.backToGameBottomView);
            mBottomView.setAlpha(0.75f);
            this.setVisibility(VISIBLE);
        }
    }

    /**
     * With animate, the layout stays VISIBLE while a child view fades to alpha 0 over 250 ms and
     * becomes GONE only in onAnimationEnd; without animate it becomes GONE at once.
     */
    public void hide(boolean animate) {
        if (animate) {

            final BackToGameLayout backToGameLayout = this;

            View mBottomView = findViewById(R.id.pliprecedentBottomView);
            AnimatorSet animSet = new AnimatorSet();

            ObjectAnimator animator1 = ObjectAnimator.ofFloat(mBottomView, "alpha", 0.0f).setDuration(250);
            animSet.setInterpolator(new LinearInterpolator());
            animSet.playTogether(
                    animator1
            );
            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    backToGameLayout.setVisibility(GONE);
                }
            });
            animSet.start();
        } else {
            this.setVisibility(GONE);
        }

    }

    /**
     * Inflates the backtogame layout into this group and sizes the message in sp from the shared
     * big text size.
     */
    private void init(Context context) {
        mWaitForNextRound = false;
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.backtogame, this, true);
        TextView mMessage = (TextView)findViewById(R.id.backToGameMessage);
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gBigTextSize);

    }

    /**
     * Clicks do nothing while mWaitForNextRound is true; otherwise the selected sound plays when
     * sounds are enabled in GameSettings and a sound exists, and then the caller's listener runs
     * if it is not null.
     */
    private OnClickListener getItemClickListener(final View.OnClickListener onClickListener) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mWaitForNextRound) {
                    if( GameSettings.getInstance(null).mPlaySounds && GlobalVariables.getInstance().gSelectedSound != null )
                        GlobalVariables.getInstance().gSelectedSound.start();
                    if (onClickListener != null) {
                        onClickListener.onClick(view);
                    }
                }
            }
        };
    }

    /**
     * Children are placed in child order with a shared cursor, curBottom, starting at 40% of the
     * inner height. The message advances it by its own height plus 10% of the inner height, while
     * the button is placed at the cursor without moving it, so the button sits below the message
     * only when the message comes first among the children. With an inner height of 1000 px and a
     * 60 px message, the message spans 400 to 460 and the button starts at 560; both are centred
     * horizontally.
     */
    @Override
    protected void onLayout(boolean changed,
                            int left, int top, int right, int bottom) {
        final int count = getChildCount();

        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();

        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();

        final int childLeft = paddingLeft;
        final int childTop = paddingTop;
        final int childRight = right - left - paddingRight;
        final int childBottom = bottom - top - paddingBottom;

        final int childWidth = childRight - childLeft;
        final int childHeight = childBottom - childTop;

        final int childCenterX = childLeft + childWidth/2;

        int part = 40; //in %

        int curBottom = part * childHeight / 100;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                switch (child.getId()) {
                    case R.id.backToGameResumeButton: {
                        // The button is at least 192 dp wide: if its wrapped width is smaller it
                        // is measured again at exactly that width, and its height is read again
                        // because the second measure can change it.
                        int mediumButtonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                192, getResources().getDisplayMetrics());
                        child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST));
                        int w = child.getMeasuredWidth();
                        int h = child.getMeasuredHeight();
                        if (w < mediumButtonWidth) {
                            //view smaller than mediumButtonwidth: make it width = mediumButtonWidth
                            w = mediumButtonWidth;
                            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST));
                            w = child.getMeasuredWidth();
                            h = child.getMeasuredHeight();
                        }

                        int childX = childCenterX - w/2;

                        child.layout(childX, curBottom, childX + w,
                                curBottom + h);

                        break;
                    }
                    case R.id.backToGameMessage: {
                        //text view height
                        int childsplitpercent = 10; //10%
                        child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST));
                        int w = child.getMeasuredWidth();
                        int h = child.getMeasuredHeight();
                        int childX = childCenterX - w/2;

                        child.layout(childX, curBottom, childX + w,
                                curBottom + h);
                        curBottom += h;
                        curBottom += childsplitpercent * childHeight/100;

                        break;
                    }
                    // The bottom view is measured EXACTLY to the padded area and fills all of it,
                    // behind or regardless of where the cursor stands.
                    case R.id.backToGameBottomView:
                        child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                        child.layout(childLeft, childTop, childRight,
                                childBottom);
                        break;
                }
            }
        }


    }
}
