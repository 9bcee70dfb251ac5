/*
 * Feeds every touch on the view to one GestureDetector, built on the first touch from that view's
 * context, and turns a qualifying fling into a call to onSwipeRight, whose answer becomes the
 * listener's answer.
 */
package com.talvemex.android.jeudetarot.Utilities;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that tells a right swipe (a fling mostly to the right, long and fast enough)
 * to onSwipeRight. onSwipeRight returns whether it handled the swipe.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private GestureDetector mGestureDetector = null;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(v.getContext(), new GestureDetector.SimpleOnGestureListener() {
                // Answering true to the down event makes onTouch return true for it, so the view
                // keeps receiving the rest of the gesture and a fling can be seen at all.
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    if (e1 == null) {
                        return false;
                    }
                    final float diffX = e2.getX() - e1.getX();
                    final float diffY = e2.getY() - e1.getY();
                    // Rightward only: a fling with dx 150, dy 40 at 500 px/s passes 150 > 40, 150
                    // > 100 and 500 > 100, so onSwipeRight runs; dx -150 or dx 80 gives false.
                    if (Math.abs(diffX) > Math.abs(diffY) && diffX > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        return onSwipeRight();
                    }
                    return false;
                }
            });
        }
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * The default returns false, so the touch counts as unhandled unless this is overridden.
     */
    public boolean onSwipeRight() {
        return false;
    }
}
