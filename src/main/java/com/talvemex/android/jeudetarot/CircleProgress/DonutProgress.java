/*
 * Draws a progress ring and its percentage text in onDraw from three values: the clamped progress,
 * the finished colour and a stroke width fixed at construction. The two setters only store their
 * value and call invalidate. The paints and the rectangle are reused on every draw; onDraw applies
 * the current colour to them there.
 */
package com.talvemex.android.jeudetarot.CircleProgress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A ring whose finished part grows clockwise from the top with the progress (0 to 100), with the
 * progress written as a percentage in its middle.
 */
public class DonutProgress extends View {

    /**
     * Progress is stored on a 0 to MAX scale, so the value is already a percentage.
     */
    private static final int MAX = 100;

    private int mProgress = 0;
    private int mFinishedStrokeColor = Color.rgb(66, 145, 241);
    private final int mUnfinishedStrokeColor = Color.rgb(204, 204, 204);

    private final Paint mFinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * 4 dp turned into pixels once, at construction, for the display in use then.
     */
    private final float mStrokeWidth;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mFinishedPaint.setStyle(Paint.Style.STROKE);
        mFinishedPaint.setStrokeWidth(mStrokeWidth);
        mUnfinishedPaint.setStyle(Paint.Style.STROKE);
        mUnfinishedPaint.setStrokeWidth(mStrokeWidth);
        mUnfinishedPaint.setColor(mUnfinishedStrokeColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: 150 gives 100, -5 gives 0.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setFinishedStrokeColor(int color) {
        mFinishedStrokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float half = mStrokeWidth / 2;
        // Inset by half the stroke, so the stroke, centered on the oval's edge, stays inside the
        // view.
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        // For a progress of 25 the sweep is 90 degrees.
        final float sweep = 360.0f * mProgress / MAX;

        // The colour is applied here because setFinishedStrokeColor only stores it.
        mFinishedPaint.setColor(mFinishedStrokeColor);
        // The grey arc starts where the finished one ends and covers the rest: at 0 it is a full
        // circle, and at 100 its sweep is 0.
        canvas.drawArc(mRect, -90.0f + sweep, 360.0f - sweep, false, mUnfinishedPaint);
        canvas.drawArc(mRect, -90.0f, sweep, false, mFinishedPaint);

        // The percentage, sized to a quarter of the ring's height and centered vertically
        mTextPaint.setColor(mFinishedStrokeColor);
        mTextPaint.setTextSize(Math.min(getWidth(), getHeight()) / 4.0f);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // far enough to center the glyphs on the middle.
        final float textY = getHeight() / 2.0f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(mProgress + "%", getWidth() / 2.0f, textY, mTextPaint);
    }
}
