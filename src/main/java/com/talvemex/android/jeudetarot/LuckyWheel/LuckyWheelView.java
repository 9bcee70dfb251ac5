package com.talvemex.android.jeudetarot.LuckyWheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of coloured slots, each with its text, on a round background, with a fixed pointer at
 * the top. startLuckyWheelWithTargetIndex spins it some whole turns and stops the slot of the
 * given index (the first slot is index 1) under the pointer, then tells the listener that index.
 */
public class LuckyWheelView extends View {

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    private List<LuckyItem> mItems = new ArrayList<>();
    private int mRound = 3;
    private int mBackgroundColor = Color.WHITE;
    private LuckyRoundItemSelectedListener mListener = null;
    // Rotation of the first slot's start edge, in degrees clockwise from 3 o'clock
    private float mAngle = 0.0f;
    private ValueAnimator mAnimator = null;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final Path mPointer = new Path();

    public LuckyWheelView(Context context) {
        this(context, null);
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
    }

    public void setLuckyWheelBackgrouldColor(int color) {
        mBackgroundColor = color;
        invalidate();
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        mListener = listener;
    }

    public void setData(List<LuckyItem> items) {
        mItems = items;
        invalidate();
    }

    /** Number of whole turns a spin makes before stopping */
    public void setRound(int round) {
        mRound = round;
    }

    public void startLuckyWheelWithTargetIndex(final int index) {
        // With no slots, or while a spin is still running, the call is ignored, so a second call
        // cannot restart the wheel mid-turn.
        if (mItems.isEmpty() || (mAnimator != null && mAnimator.isRunning())) {
            return;
        }
        final float sweep = 360.0f / mItems.size();
        // The middle of slot index-1 stops at 270 degrees, under the pointer
        final float stopAngle = 270.0f - (index - 1) * sweep - sweep / 2;
        // This is the forward distance from the current angle to the stop angle. Example: 4 slots
        // (sweep 90), index 2, mAngle 0 gives stopAngle 270 - 90 - 45 = 135 and delta 135.
        float delta = (stopAngle - mAngle) % 360.0f;
        // Java's % keeps the sign of the dividend, so a negative rest is turned forward (-30
        // becomes 330) and the wheel only ever turns clockwise.
        if (delta < 0) delta += 360.0f;

        // The whole turns come first and then delta, so the spin ends with the target slot's
        // middle under the pointer.
        mAnimator = ValueAnimator.ofFloat(mAngle, mAngle + 360.0f * mRound + delta);
        // Duration grows with the turns: 3 turns last 3900 ms.
        mAnimator.setDuration(mRound * 1000L + 900L);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The angle is brought back within one turn so the next spin starts from a small
                // value. The drawing is the same either way.
                mAngle %= 360.0f;
                if (mListener != null) {
                    mListener.LuckyRoundItemSelected(index);
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float centerX = getWidth() / 2.0f;
        final float centerY = getHeight() / 2.0f;
        // The background circle fills the shorter side. The slots take 92% of its radius, leaving
        // a rim around them.
        final float radius = Math.min(centerX, centerY);
        final float wheelRadius = radius * 0.92f;

        mPaint.setColor(mBackgroundColor);
        canvas.drawCircle(centerX, centerY, radius, mPaint);

        if (!mItems.isEmpty()) {
            final float sweep = 360.0f / mItems.size();
            mRect.set(centerX - wheelRadius, centerY - wheelRadius, centerX + wheelRadius, centerY + wheelRadius);
            mTextPaint.setTextSize(wheelRadius / 8);
            for (int i = 0; i < mItems.size(); i++) {
                LuckyItem item = mItems.get(i);
                // Slot i starts i sweeps after mAngle, clockwise, as Canvas angles run from 3
                // o'clock.
                final float start = mAngle + i * sweep;
                mPaint.setColor(item.color);
                canvas.drawArc(mRect, start, sweep, true, mPaint);

                // The text reads outward along the middle of its slot
                if (item.text != null) {
                    canvas.save();
                    // Text is drawn straight above the centre, at 270 degrees. A turn of the
                    // slot's middle plus 90 brings that point onto the middle line, 70% of the way
                    // out.
                    canvas.rotate(start + sweep / 2 + 90.0f, centerX, centerY);
                    canvas.drawText(item.text, centerX, centerY - wheelRadius * 0.7f, mTextPaint);
                    canvas.restore();
                }
            }
        }

        // Pointer at the top, pointing down into the wheel
        final float pointerSize = radius / 8;
        mPointer.reset();
        // This is a triangle whose base lies on the top edge of the background circle and whose
        // tip reaches pointerSize down into the wheel.
        mPointer.moveTo(centerX - pointerSize / 2, centerY - radius);
        mPointer.lineTo(centerX + pointerSize / 2, centerY - radius);
        mPointer.lineTo(centerX, centerY - radius + pointerSize);
        mPointer.close();
        mPaint.setColor(Color.DKGRAY);
        canvas.drawPath(mPointer, mPaint);
    }
}
