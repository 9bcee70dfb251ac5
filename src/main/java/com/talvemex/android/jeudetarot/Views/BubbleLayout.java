/*
 * Shows one speech bubble made of a background image, a text view and a Lottie animation view, all
 * inflated from a layout resource into this view group. show() picks the background from the seat
 * side, then either plays a reaction animation or shows the text. It can also start a 3-second
 * timer whose finish calls hide(). onMeasure sizes the bubble from the reaction (a 48 dp square)
 * or from the measured text, plus margins taken from the offered size. onLayout stretches the
 * background over the bounds and centres the text or animation at 36% of the height. mReaction is
 * written by show and read by onMeasure, so a reaction bubble gets its square size only when
 * measured after show.
 */
package com.talvemex.android.jeudetarot.Views;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.TGame.TGameConsts;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class BubbleLayout extends ViewGroup {
    // The string to be shown
    String mText = null;
    // The Game reaction
    TGameConsts.TextChatReaction mReaction = null;
    // The dismiss timer
    private CountDownTimer mRemoveCountDownTimer = null;

    // Constructors

    public BubbleLayout(Context context) {
        super(context);
        // Inflation must run here because show and both layout passes find their child views by
        // id.
        init(context);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * A non-null reaction takes priority over text. When both are null the bubble still becomes
     * visible, with only its background. When removeIt is true the bubble hides itself 3000 ms
     * later.
     */
    public void show(final Player.PlayerPosition playerPosition, String text, TGameConsts.TextChatReaction reaction, boolean removeIt) {
        // Store text and reaction
        mText = text;
        mReaction = reaction;
        // Cancelling the earlier timer stops a previous show call from hiding this new bubble when
        // its own 3 seconds run out.
        if (mRemoveCountDownTimer != null) {
            mRemoveCountDownTimer.cancel();
            mRemoveCountDownTimer = null;
        }

        // Set the bubble background
        ImageView imageView = findViewById(R.id.bubbleImageView);

        // South, east and north-east get bubbleright, while north, north-west and west get
        // bubbleleft. A position not listed keeps whatever image was set before.
        switch (playerPosition) {
            case PLAYERPOSITION_SOUTH:
                imageView.setImageResource(R.drawable.bubbleright);
                break;

            case PLAYERPOSITION_EAST:
                imageView.setImageResource(R.drawable.bubbleright);
                break;

            case PLAYERPOSITION_NORTHEAST:
                imageView.setImageResource(R.drawable.bubbleright);
                break;

            case PLAYERPOSITION_NORTH:
                imageView.setImageResource(R.drawable.bubbleleft);
                break;

            case PLAYERPOSITION_NORTHWEST:
                imageView.setImageResource(R.drawable.bubbleleft);
                break;

            case PLAYERPOSITION_WEST:
                imageView.setImageResource(R.drawable.bubbleleft);
                break;
        }

        // Set the text or reaction text view
        TextView textView = findViewById(R.id.bubbleTextView);
        LottieAnimationView animationView = findViewById(R.id.bubbleAnimationView);

        if (reaction != null) {
            // This stays 0 when the reaction matches none of the cases below.
            int animationResource = 0;
            switch (reaction) {
                case smile:
                    animationResource = R.raw.smile;
                    break;

                case party:
                    animationResource = R.raw.party;
                    break;

                case scream:
                    animationResource = R.raw.scream;
                    break;

                case halo:
                    animationResource = R.raw.halo;
                    break;

                case roll:
                    animationResource = R.raw.roll;
                    break;

                case cry:
                    animationResource = R.raw.cry;
                    break;

                case angry:
                    animationResource = R.raw.angry;
                    break;

                case astonished:
                    animationResource = R.raw.astonished;
                    break;

                case yawn:
                    animationResource = R.raw.yawn;
                    break;

                case sleep:
                    animationResource = R.raw.sleep;
                    break;

                case clown:
                    animationResource = R.raw.clown;
                    break;

                case thumbUp:
                    animationResource = R.raw.thumbup;
                    break;

                case thumbDown:
                    animationResource = R.raw.thumbdown;
                    break;
            }

            // Loads the raw animation resource chosen above and plays it at normal speed.
            animationView.setAnimation(animationResource);
            animationView.setSpeed(1.0f);

            // Add an animation listener
            Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            };

            animationView.addAnimatorListener(animatorListener);
            animationView.playAnimation();
            // The text is hidden with INVISIBLE rather than GONE, so onLayout, which skips only
            // GONE children, still measures and places it.
            animationView.setVisibility(VISIBLE);

            // Hide text
            textView.setVisibility(INVISIBLE);

            // Remove bubble if needed
            if (removeIt) {
                // The timer runs 3000 ms with 100 ms ticks. onTick does nothing, so only onFinish
                // matters.
                mRemoveCountDownTimer = new CountDownTimer(3000, 100) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        // The field is cleared first, so hide finds no timer to cancel when the
                        // timer has already finished.
                        mRemoveCountDownTimer = null;
                        hide(playerPosition);
                    }
                };

                mRemoveCountDownTimer.start();
            }
        } else if (text != null) {
            // Show text
            textView.setTextColor(Color.BLACK);
            // The size is read in sp from the shared global settings each time a text bubble is
            // shown.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gNormalTextSize);
            textView.setText(text);
            textView.setVisibility(VISIBLE);

            // Hide animation
            animationView.setVisibility(GONE);

            // Remove bubble if needed
            if (removeIt) {
                mRemoveCountDownTimer = new CountDownTimer(3000, 100) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        mRemoveCountDownTimer = null;
                        hide(playerPosition);
                    }
                };

                mRemoveCountDownTimer.start();
            }
        } else {
            // Hide text and animation
            textView.setVisibility(INVISIBLE);
            // This empty case starts no dismiss timer, so the bubble stays until hide is called.
            animationView.setVisibility(GONE);
        }

        // Don't forget to make the view itself VISIBLE
        setVisibility(VISIBLE);
    }

    /**
     * Cancels any pending dismiss timer, so it cannot fire after a manual hide.
     */
    public void hide(Player.PlayerPosition playerPosition) {
        if (mRemoveCountDownTimer != null) {
            mRemoveCountDownTimer.cancel();
        }
        // GONE removes the bubble from its parent's layout, because the parent's onLayout skips
        // GONE children.
        setVisibility(GONE);
    }

    // Helpers

    private void init(Context context) {
        // Make background transparent
        setBackgroundColor(Color.TRANSPARENT);
        // Hide by default
        setVisibility(GONE);
        // Inflate the layout
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the inflated views become direct children, which is what
        // onLayout iterates over.
        layoutInflater.inflate(R.layout.bubble, this, true);
    }

    // Measure the entire view.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth;
        int measuredHeight;

        // Get width
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // Get height
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The reaction case ignores the text entirely. For example, at display density 2.0, 48 dp
        // becomes 96 px square.
        if (mReaction != null) {
            // Reactions are 48 dp in width and height
            measuredWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
            measuredHeight = measuredWidth;
        } else {
            // Measure the TextView
            TextView textView = findViewById(R.id.bubbleTextView);
            // AT_MOST lets the text wrap within the size the parent offers instead of filling it.
            textView.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST));
            measuredWidth = textView.getMeasuredWidth();
            measuredHeight = textView.getMeasuredHeight();
        }

        // Add Horizontal and Vertical Margins
        measuredWidth += widthSize * 8 / 100;
        measuredHeight += heightSize * 12 / 100;
        // Done
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        // The width and height are taken from the bounds the parent assigned, so they already
        // include the margins added in onMeasure.
        int width = r - l;
        int height = b - t;
        int widthLessMargins = width;
        int heightLessMargins = height;
        int w = width / 2;
        int h = height / 2;

        // This matches the 48 dp square used for reactions in onMeasure.
        int imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());

        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);

            if (view.getVisibility() != View.GONE) {
                int childWidth = 0;
                int childHeight = 0;
                int childLeft = 0;
                int childRight = 0;
                int childTop = 0;
                int childBottom = 0;

                switch (view.getId()) {
                    // The animation is forced to exactly 48 dp and centred at horizontal middle w
                    // and 36% of the height. For example, with height 156 and a 96 px view: centre
                    // 56, top 8, bottom 104.
                    case R.id.bubbleAnimationView: {
                        view.measure(MeasureSpec.makeMeasureSpec(imageSize, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(imageSize, MeasureSpec.EXACTLY));
                        childWidth = view.getMeasuredWidth();
                        childHeight = view.getMeasuredHeight();

                        // Left and Right
                        childLeft = w - childWidth / 2;
                        childRight = w + childWidth / 2;

                        // Top and Bottom
                        childTop = height * 36 / 100 - childHeight / 2;
                        childBottom = height * 36 / 100 + childHeight / 2;
                    }
                    break;

                    case R.id.bubbleImageView: {
                        // The background is measured exactly to the full bounds and drawn from the
                        // top-left corner, so the bubble drawable fills the whole view.
                        view.measure(MeasureSpec.makeMeasureSpec(widthLessMargins, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(heightLessMargins, MeasureSpec.EXACTLY));
                        childLeft = 0;
                        childTop = 0;
                        childRight = widthLessMargins;
                        childBottom = heightLessMargins;
                    }
                    break;

                    case R.id.bubbleTextView: {
                        // The text is re-measured against the full bounds and centred the same way
                        // as the animation. Halving rounds down on both sides, so a 101 px wide
                        // text gets w-50 to w+50.
                        view.measure(MeasureSpec.makeMeasureSpec(widthLessMargins, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(heightLessMargins, MeasureSpec.AT_MOST));
                        childWidth = view.getMeasuredWidth();
                        childHeight = view.getMeasuredHeight();
                        // Left and Right
                        childLeft = w - childWidth / 2;
                        childRight = w + childWidth / 2;
                        // Top and Bottom
                        childTop = height * 36 / 100 - childHeight / 2;
                        childBottom = height * 36 / 100 + childHeight / 2;
                    }
                    break;

                    // Views with other ids are never passed to view.layout.
                    default:
                        // Other children are left untouched
                        continue;
                }

                // Lay out the child
                view.layout(childLeft, childTop, childRight, childBottom);
            }
        }
    }
}
