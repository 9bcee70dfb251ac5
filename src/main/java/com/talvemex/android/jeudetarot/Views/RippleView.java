/*
 * Draws, on top of the children, a white circle centred on each press that grows over 400 ms to
 * reach the farthest corner while its alpha falls from 90 to 0. A new press cancels the running
 * animation and restarts from the new point. Touch events still go on to RelativeLayout, so the
 * ripple never changes whether a touch is handled.
 */
package com.talvemex.android.jeudetarot.Views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A layout that answers a touch with a translucent white circle growing from the touch point
 * over the whole view, then fading.
 */
public class RippleView extends RelativeLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mX;
    private float mY;
    private float mRadius = 0.0f;
    private ValueAnimator mAnimator = null;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A layout is skipped for drawing by default; without this the overridden draw would not
        // run and no circle would appear.
        setWillNotDraw(false);
        mPaint.setColor(Color.WHITE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled()) {
            mX = event.getX();
            mY = event.getY();
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            // Distance to the farthest corner, e.g. a 200 x 100 view touched at (50, 20) gives
            // hypot(150, 80) = 170.
            final float maxRadius = (float) Math.hypot(Math.max(mX, getWidth() - mX), Math.max(mY, getHeight() - mY));
            mAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            mAnimator.setDuration(400);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final float fraction = animation.getAnimatedFraction();
                    // On the final frame the radius drops to 0, so draw stops painting the circle.
                    mRadius = fraction < 1.0f ? maxRadius * fraction : 0.0f;
                    mPaint.setAlpha((int) (90 * (1.0f - fraction)));
                    invalidate();
                }
            });
            mAnimator.start();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mRadius > 0.0f) {
            canvas.drawCircle(mX, mY, mRadius, mPaint);
        }
    }
}
