/*
 * Draws a pill-shaped badge: a rounded rectangle in one color with a centered bold string in
 * another, sized from the text size when it is built. The Builder gathers the type, colors, size,
 * number and text. build passes them to the private constructor, which picks the string to show,
 * sets up the Paint and fixes the size and bounds. draw reuses that one Paint for both the
 * background and the text, and toSpannable wraps the badge in an ImageSpan so it can sit inside
 * text.
 */
package com.talvemex.android.jeudetarot.Utilities;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * A rounded badge in badgeColor holding a number (type 1) or a text (type 2) in textColor, to be
 * set inside a text with toSpannable.
 */
public class BadgeDrawable extends Drawable {

    public static final int TYPE_NUMBER = 1;
    public static final int TYPE_ONLY_ONE_TEXT = 2;

    public static class Builder {
        /**
         * With no setter called, build gives the number type showing "0" at a 30px text size in
         * the default colors.
         */
        private int mType = TYPE_NUMBER;
        private int mBadgeColor = 0xFFCC3333;
        private int mTextColor = 0xFFFFFFFF;
        private float mTextSize = 30.0f;
        private int mNumber = 0;
        private String mText1 = "";

        public Builder type(int type) {
            mType = type;
            return this;
        }

        public Builder badgeColor(int color) {
            mBadgeColor = color;
            return this;
        }

        public Builder textColor(int color) {
            mTextColor = color;
            return this;
        }

        public Builder textSize(float size) {
            mTextSize = size;
            return this;
        }

        public Builder number(int number) {
            mNumber = number;
            return this;
        }

        public Builder text1(String text) {
            mText1 = text;
            return this;
        }

        public BadgeDrawable build() {
            return new BadgeDrawable(this);
        }
    }

    private final String mText;
    private final int mBadgeColor;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mWidth;
    private final int mHeight;

    private BadgeDrawable(Builder builder) {
        // Any type other than TYPE_NUMBER shows text1.
        mText = builder.mType == TYPE_NUMBER ? String.valueOf(builder.mNumber) : builder.mText1;
        mBadgeColor = builder.mBadgeColor;
        mPaint.setTextSize(builder.mTextSize);
        mPaint.setColor(builder.mTextColor);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setFakeBoldText(true);
        // Padding is a third of the text size around the text; a single digit gives a circle
        mHeight = (int) (builder.mTextSize * 1.4f);
        // At size 30 the height is 42px. A text measuring 10px gives 10 + 24 = 34, which is raised
        // to 42, so a short text stays a circle; a 40px text gives a pill 64px wide.
        mWidth = Math.max(mHeight, (int) (mPaint.measureText(mText) + builder.mTextSize * 0.8f));
        // ImageSpan sizes the badge from the drawable's bounds, so without this call the span
        // would take no room in the text.
        setBounds(0, 0, mWidth, mHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        // The Paint holds the text color. It is kept here, swapped for the badge color while the
        // background is drawn, then restored for the text.
        final int textColor = mPaint.getColor();
        mRect.set(getBounds());
        mPaint.setColor(mBadgeColor);
        // A corner radius of half the height turns the short sides into half circles.
        canvas.drawRoundRect(mRect, mRect.height() / 2, mRect.height() / 2, mPaint);
        mPaint.setColor(textColor);
        // ascent is negative and descent positive, so subtracting their mean centers the text
        // vertically. For example, ascent -28 and descent 7 put the baseline 10.5px below the
        // center.
        final float textY = mRect.centerY() - (mPaint.descent() + mPaint.ascent()) / 2;
        canvas.drawText(mText, mRect.centerX(), textY, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners outside the rounded shape stay transparent.
        return PixelFormat.TRANSLUCENT;
    }

    /** A one-character text showing this badge, to be joined with other texts */
    public SpannableString toSpannable() {
        // The single space is the character the span covers; SPAN_EXCLUSIVE_EXCLUSIVE keeps text
        // typed at either side out of the span.
        SpannableString spannable = new SpannableString(" ");
        spannable.setSpan(new ImageSpan(this, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
