/*
 * Draws a rim circle in the largest square centred in the view and, only while a ValueAnimator
 * exists, a rounded blue arc on top of it. spin starts an endless linear 0 to 360 sweep each
 * second that moves the arc start and redraws; stopSpinning cancels and drops the animator, which
 * is also the flag onDraw checks, and detaching from the window calls it.
 */
package com.talvemex.android.jeudetarot.circleprogressview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A busy indicator: a grey ring with a bar of mSpinningBarLength degrees running round it while
 * it spins.
 */
public class CircleProgressView extends View {

    private float mSpinningBarLength = 42.0f;
    private float mBarStart = -90.0f;
    private ValueAnimator mSpinAnimator = null;

    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mBarWidth;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6 dp as pixels, e.g. 18 px on a density-3 screen; used for both strokes and for
        // insetting the circle.
        mBarWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setStrokeWidth(mBarWidth);
        mRimPaint.setColor(Color.argb(0x40, 0x80, 0x80, 0x80));
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(mBarWidth);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mBarPaint.setColor(Color.rgb(0x5A, 0xB4, 0xE8));
    }

    /** Length of the spinning bar, in degrees */
    public void setSpinningBarLength(float barLength) {
        mSpinningBarLength = barLength;
        invalidate();
    }

    public float getSpinningBarLength() {
        return mSpinningBarLength;
    }

    public void spin() {
        // Calling again while spinning does nothing, so only one animator ever drives mBarStart.
        if (mSpinAnimator != null) {
            return;
        }
        mSpinAnimator = ValueAnimator.ofFloat(0.0f, 360.0f);
        mSpinAnimator.setDuration(1000);
        mSpinAnimator.setInterpolator(new LinearInterpolator());
        mSpinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mSpinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Starts at -90 degrees, the top of the circle in Canvas angles, and moves
                // clockwise a full turn per second.
                mBarStart = -90.0f + (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSpinAnimator.start();
    }

    public void stopSpinning() {
        if (mSpinAnimator != null) {
            mSpinAnimator.cancel();
            mSpinAnimator = null;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // An infinite animator would otherwise keep running and calling invalidate after the view
        // has left the window.
        stopSpinning();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float half = mBarWidth / 2;
        final float size = Math.min(getWidth(), getHeight());
        // Inset by half the stroke so the stroke stays inside the square: a 100 x 60 view with a 6
        // px stroke gives size 60 and the oval (23, 3, 77, 57).
        mRect.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        canvas.drawArc(mRect, 0, 360, false, mRimPaint);
        if (mSpinAnimator != null) {
            canvas.drawArc(mRect, mBarStart, mSpinningBarLength, false, mBarPaint);
        }
    }
}
