package com.talvemex.android.jeudetarot.Controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * An on/off switch: a rounded track, in the theme colour when on and grey when off, with a white
 * knob at its right (on) or left (off) end. A tap turns it over; every change of state, by tap
 * or by setState, is told to the listener (open for on, close for off).
 */
public class SlideSwitch extends View {

    public interface SlideListener {
        void open();

        void close();
    }

    private boolean mIsOpen = false;
    private int mThemeColor = Color.rgb(62, 185, 81);
    private SlideListener mListener = null;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setThemeColor(int color) {
        mThemeColor = color;
        invalidate();
    }

    public void setSlideListener(SlideListener listener) {
        mListener = listener;
    }

    /**
     * The listener is told even when the state does not change, and it runs right away, after the
     * redraw is asked for.
     */
    public void setState(boolean isOpen) {
        mIsOpen = isOpen;
        invalidate();
        if (mListener != null) {
            if (isOpen) {
                mListener.open();
            } else {
                mListener.close();
            }
        }
    }

    public boolean getState() {
        return mIsOpen;
    }

    @Override
    public boolean performClick() {
        // The state is flipped before super.performClick, so an OnClickListener already sees the
        // new state.
        setState(!mIsOpen);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 50 by 28 dp. resolveSize takes an exact size from the parent and
        // keeps within an at-most limit.
        final int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        final int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float height = getHeight();
        final float width = getWidth();
        // A radius of half the height gives the track round ends.
        final float radius = height / 2;

        mPaint.setColor(mIsOpen ? mThemeColor : Color.rgb(204, 204, 204));
        mRect.set(0, 0, width, height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // A height of 28 px gives a track radius of 14, a margin of 2.8 and a knob radius of 11.2.
        final float knobMargin = height / 10;
        // The knob's centre sits one radius in from the chosen end, so the knob lies inside the
        // rounded end.
        final float knobCenterX = mIsOpen ? width - radius : radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(knobCenterX, radius, radius - knobMargin, mPaint);
    }
}
