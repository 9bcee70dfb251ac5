/*
 * Hosts six per-seat BubbleLayout children, inflated from a layout resource, and places each one
 * next to its seat's player info box. enableBubbles stores the size of that box and sets every
 * bubble GONE. showBubble looks up the bubble for a position, calls its show, then runs a scale-in
 * from 0.3 to 1 on a hardware layer. hideBubble and hideBubbles make one or all bubbles GONE.
 * onLayout measures each visible bubble and anchors one of its edges to a point computed from the
 * padded width, gScreenPlayHeightPixels and the stored box size. Those stored sizes are 0 until
 * enableBubbles runs, so that call should precede layout.
 */
package com.talvemex.android.jeudetarot.Views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.TGame.TGameConsts;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class BubblesLayout extends ViewGroup {
    /**
     * This is the width of a player info box. onLayout uses it as the horizontal gap between the
     * anchor and the bubble.
     */
    private int mPlayerInfoWidth = 0;
    /**
     * This is the height of a player info box. onLayout uses it as the progress bar height and
     * derives half of it as a margin.
     */
    private int mPlayerInfoHeight = 0;

    // Constructors

    public BubblesLayout(Context context) {
        super(context);
        init(context);
    }

    public BubblesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // Public methods
    public void enableBubbles(int playersCount, int playerInfoWidth, int playerInfoHeight) {
        // The stored sizes take effect at the next layout pass.
        mPlayerInfoWidth = playerInfoWidth;
        mPlayerInfoHeight = playerInfoHeight;

        // All three branches hide the same six bubbles, so each player count starts with no bubble
        // shown.
        switch (playersCount) {
            case 3:
                // Hide all bubbles
                (findViewById(R.id.bubbleSouthLayout)).setVisibility(GONE);
                (findViewById(R.id.bubbleEastLayout)).setVisibility(GONE);
                (findViewById(R.id.bubbleNorthELayout)).setVisibility(GONE);
                (findViewById(R.id.bubbleNorthLayout)).setVisibility(GONE);
                (findViewById(R.id.bubbleNorthWLayout)).setVisibility(GONE);
                (findViewById(R.id.bubbleWestLayout)).setVisibility(GONE);
                break;

            case 5:
                // Hide all bubbles
                (findViewById(R.id.bubbleSouthLayout)).setVisibility(GONE);
                (findViewById(R.id.bubbleEastLayout)).setVisibility(GONE);
                (findViewById(R.id.bubbleNorthELayout)).setVisibility(GONE);
                (findViewById(R.id.bubbleNorthLayout)).setVisibility(GONE);
                (findViewById(R.id.bubbleNorthWLayout)).setVisibility(GONE);
                (findViewById(R.id.bubbleWestLayout)).setVisibility(GONE);
                break;

            default:
                // Hide bubbles
                (findViewById(R.id.bubbleSouthLayout)).setVisibility(GONE);
                (findViewById(R.id.bubbleEastLayout)).setVisibility(GONE);
                (findViewById(R.id.bubbleNorthELayout)).setVisibility(GONE);
                (findViewById(R.id.bubbleNorthLayout)).setVisibility(GONE);
                (findViewById(R.id.bubbleNorthWLayout)).setVisibility(GONE);
                (findViewById(R.id.bubbleWestLayout)).setVisibility(GONE);
                break;
        }
    }

    public void showBubble(Player.PlayerPosition playerPosition, String text, TGameConsts.TextChatReaction reaction, boolean removeIt, boolean playAnimation) {
        // Show the bubble with text or animation
        BubbleLayout bubbleLayout;

        // Show bubble
        switch (playerPosition) {
            // Any position not listed below falls through to the south bubble through the shared
            // default case.
            case PLAYERPOSITION_SOUTH:
            default:
                bubbleLayout = findViewById(R.id.bubbleSouthLayout);
                bubbleLayout.show(playerPosition, text, reaction, removeIt);
                break;

            case PLAYERPOSITION_EAST:
                bubbleLayout = findViewById(R.id.bubbleEastLayout);
                bubbleLayout.show(playerPosition, text, reaction, removeIt);
                break;

            case PLAYERPOSITION_NORTHEAST:
                bubbleLayout = findViewById(R.id.bubbleNorthELayout);
                bubbleLayout.show(playerPosition, text, reaction, removeIt);
                break;

            case PLAYERPOSITION_NORTH:
                bubbleLayout = findViewById(R.id.bubbleNorthLayout);
                bubbleLayout.show(playerPosition, text, reaction, removeIt);
                break;

            case PLAYERPOSITION_NORTHWEST:
                bubbleLayout = findViewById(R.id.bubbleNorthWLayout);
                bubbleLayout.show(playerPosition, text, reaction, removeIt);
                break;

            case PLAYERPOSITION_WEST:
                bubbleLayout = findViewById(R.id.bubbleWestLayout);
                bubbleLayout.show(playerPosition, text, reaction, removeIt);
                break;
        }

        // Set the layer type to hardware while animating
        final BubbleLayout bubbleLayoutTMP = bubbleLayout;
        // A hardware layer is used only while the scale runs. onAnimationEnd sets it back to none.
        bubbleLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Start the animation
        AnimatorSet setToSmallScale = new AnimatorSet();
        // This zero-duration set snaps both scales to 0.3, so each show starts small, even when
        // the bubble was already at full size.
        setToSmallScale.playTogether(
                ObjectAnimator.ofFloat(bubbleLayout, "scaleX", 0.3f, 0.3f).setDuration(0),
                ObjectAnimator.ofFloat(bubbleLayout, "scaleY", 0.3f, 0.3f).setDuration(0)
        );

        AnimatorSet setToNormalScale = new AnimatorSet();
        // Each single-value ofFloat animates from the current scale, which is 0.3 after the first
        // set, to 1.0. It takes 500 ms, or jumps at once when playAnimation is false.
        setToNormalScale.playTogether(
                ObjectAnimator.ofFloat(bubbleLayout, "scaleX", 1.0f).setDuration(playAnimation ? 500 : 0),
                ObjectAnimator.ofFloat(bubbleLayout, "scaleY", 1.0f).setDuration(playAnimation ? 500 : 0)
        );

        AnimatorSet set = new AnimatorSet();
        // before() makes the snap to 0.3 finish before the growth to 1.0 starts.
        set.play(setToSmallScale).before(setToNormalScale);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Set the layer type to none
                bubbleLayoutTMP.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        set.start();
    }

    /**
     * This sets children GONE directly instead of calling BubbleLayout.hide, so a pending dismiss
     * timer keeps running and later calls hide, which sets GONE again.
     */
    public void hideBubbles() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() != GONE) {
                child.setVisibility(GONE);
            }
        }
    }

    public void hideBubble(Player.PlayerPosition playerPosition, boolean animate) {
        // The position maps to the same bubble ids as in showBubble, and unlisted positions again
        // use the south bubble.
        switch (playerPosition) {
            case PLAYERPOSITION_SOUTH:
            default:
                BubbleLayout bubbleLayout = findViewById(R.id.bubbleSouthLayout);
                bubbleLayout.hide(playerPosition);
                break;

            case PLAYERPOSITION_EAST:
                bubbleLayout = findViewById(R.id.bubbleEastLayout);
                bubbleLayout.hide(playerPosition);
                break;

            case PLAYERPOSITION_NORTHEAST:
                bubbleLayout = findViewById(R.id.bubbleNorthELayout);
                bubbleLayout.hide(playerPosition);
                break;

            case PLAYERPOSITION_NORTH:
                bubbleLayout = findViewById(R.id.bubbleNorthLayout);
                bubbleLayout.hide(playerPosition);
                break;

            case PLAYERPOSITION_NORTHWEST:
                bubbleLayout = findViewById(R.id.bubbleNorthWLayout);
                bubbleLayout.hide(playerPosition);
                break;

            case PLAYERPOSITION_WEST:
                bubbleLayout = findViewById(R.id.bubbleWestLayout);
                bubbleLayout.hide(playerPosition);
                break;
        }
    }

    // Helpers

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view group makes the six bubbles its direct children, the ones
        // onLayout walks.
        layoutInflater.inflate(R.layout.bubbles, this, true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        int width = right - left;
        int w = width / 2;
        int height = bottom - top;
        int h = height / 2;

        // Vertical anchors for the south, east, north-east, north-west and west bubbles use this
        // play-area height instead of this view's height.
        int mCardHeight = GlobalVariables.getInstance().gScreenPlayHeightPixels;

        int imageSize = mPlayerInfoWidth;
        int progressBarHeight = mPlayerInfoHeight;
        // For example, a progress bar height of 40 gives a 20 px margin, of which the south bubble
        // uses half.
        int progressBarMargin = progressBarHeight / 2;

        int childWidth;
        int childHeight;
        int childLeft;
        int childTop;
        int childRight;
        int childBottom;

        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);

            // Only visible bubbles are measured. BubbleLayout adds 8% and 12% of the offered size
            // as margins, so offering the whole padded area sets those margins.
            if (view.getVisibility() != View.GONE) {
                // First measure the child bubble
                view.measure(
                        MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
                );

                childWidth = view.getMeasuredWidth();
                childHeight = view.getMeasuredHeight();

                // Each bubble ends at its anchor point: it sits to the left or right of it and above it
                switch (view.getId()) {
                    // The south bubble sits left of the info box centred at w, ending at its left
                    // edge. With width 1000, imageSize 100 and childWidth 200, it spans 250 to
                    // 450. With mCardHeight 800, height 1000 and bar height 40, its bottom is
                    // 800-40-10 = 750.
                    case R.id.bubbleSouthLayout:
                        // Horizontal
                        childLeft = w - imageSize / 2 - childWidth / 2 - childWidth / 2;
                        childRight = w - imageSize / 2;
                        // Vertical - 4% of height over the progress bar
                        childTop = mCardHeight - height * 4 / 100 - progressBarMargin / 2 - childHeight / 2 - childHeight / 2;
                        childBottom = mCardHeight - height * 4 / 100 - progressBarMargin / 2;
                        break;

                    // The east bubble ends at the box that sits 13% in from the right. With width
                    // 1000 and imageSize 100, its right edge is 770, and its bottom sits at half
                    // the play height.
                    case R.id.bubbleEastLayout:
                        // Horizontal
                        childLeft = width - width * 13 / 100 - imageSize - childWidth / 2 - childWidth / 2;
                        childRight = width - width * 13 / 100 - imageSize;
                        // Vertical
                        childTop = mCardHeight / 2 - childHeight / 2 - childHeight / 2;
                        childBottom = mCardHeight / 2;
                        break;

                    // The north-east bubble ends at 20% in from the right, at 700 for the example
                    // above, with its bottom at 30% of the play height (240 for 800).
                    case R.id.bubbleNorthELayout:
                        // Horizontal
                        childLeft = width - width * 20 / 100 - imageSize - childWidth / 2 - childWidth / 2;
                        childRight = width - width * 20 / 100 - imageSize;
                        // Vertical
                        childTop = mCardHeight * 30 / 100 - childHeight / 2 - childHeight / 2;
                        childBottom = mCardHeight * 30 / 100;
                        break;

                    // The north bubble starts right of the centred box. Its bottom uses this
                    // view's height rather than the play height: 4% plus the bar height, so 40 +
                    // 40 = 80 for height 1000.
                    case R.id.bubbleNorthLayout:
                        // Horizontal
                        childLeft = w + imageSize / 2;
                        childRight = w + imageSize / 2 + childWidth / 2 + childWidth / 2;
                        // Vertical  4% of height + the progress bar
                        childTop = height * 4 / 100 + progressBarHeight - childHeight / 2 - childHeight / 2;
                        childBottom = height * 4 / 100 + progressBarHeight;
                        break;

                    // This mirrors north-east. The left edge is at 20% plus imageSize, so 300 for
                    // width 1000 and imageSize 100.
                    case R.id.bubbleNorthWLayout:
                        // Horizontal
                        childLeft = width * 20 / 100 + imageSize;
                        childRight = width * 20 / 100 + imageSize + childWidth / 2 + childWidth / 2;
                        // Vertical
                        childTop = mCardHeight * 30 / 100 - childHeight / 2 - childHeight / 2;
                        childBottom = mCardHeight * 30 / 100;
                        break;

                    // This mirrors east. The left edge is at 13% plus imageSize, so 230 for the
                    // same numbers.
                    case R.id.bubbleWestLayout:
                        // Horizontal
                        childLeft = width * 13 / 100 + imageSize;
                        childRight = width * 13 / 100 + imageSize + childWidth / 2 + childWidth / 2;
                        // Vertical
                        childTop = mCardHeight / 2 - childHeight / 2 - childHeight / 2;
                        childBottom = mCardHeight / 2;
                        break;

                    // Children with other ids are skipped and keep their previous bounds.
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
