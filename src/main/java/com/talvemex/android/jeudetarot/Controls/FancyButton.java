package com.talvemex.android.jeudetarot.Controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A text button drawn as a rounded rectangle: its background colour, a border, and another
 * colour while pressed. Corners are rounded all alike or one by one.
 */
public class FancyButton extends TextView {

    private int mBackgroundColor = Color.BLACK;
    private int mFocusBackgroundColor = Color.DKGRAY;
    private int mBorderColor = Color.TRANSPARENT;
    /**
     * 2 dp, truncated to whole pixels.
     */
    private final int mBorderWidth;
    // Corner radii: top left, top right, bottom left, bottom right
    private final int[] mRadius = new int[4];

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        setGravity(Gravity.CENTER);
        // White text unless the layout names a colour
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null) {
            setTextColor(Color.WHITE);
        }
        setClickable(true);
        setFocusable(true);
        // Built here as well, so a button that no setter touches still has its rounded background.
        updateBackground();
    }

    /** Text size in sp */
    public void setTextSize(int textSize) {
        // This overload takes an int. The size is read as sp.
        super.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setRadius(int radius) {
        setRadius(new int[]{radius, radius, radius, radius});
    }

    /** @param radius top left, top right, bottom left and bottom right radii */
    public void setRadius(int[] radius) {
        // Only the first four values are copied, so later changes to the caller's array have no
        // effect here. An array shorter than four throws.
        System.arraycopy(radius, 0, mRadius, 0, 4);
        updateBackground();
    }

    @Override
    public void setBackgroundColor(int color) {
        // Replaces the whole background with a plain colour in TextView. Here only the colour
        // changes and the rounded shape stays.
        mBackgroundColor = color;
        updateBackground();
    }

    public void setFocusBackgroundColor(int color) {
        mFocusBackgroundColor = color;
        updateBackground();
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        updateBackground();
    }

    /**
     * A new drawable for each state, so the pressed and normal entries do not share one instance.
     */
    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        // GradientDrawable takes x and y radii clockwise from the top left corner
        drawable.setCornerRadii(new float[]{mRadius[0], mRadius[0], mRadius[1], mRadius[1],
                mRadius[3], mRadius[3], mRadius[2], mRadius[2]});
        drawable.setColor(color);
        // Both states get the same border, which is transparent unless setBorderColor is called.
        drawable.setStroke(mBorderWidth, mBorderColor);
        return drawable;
    }

    private void updateBackground() {
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, and the empty state set matches
        // every state. The pressed entry must therefore come first, or it would never show.
        states.addState(new int[]{android.R.attr.state_pressed}, shape(mFocusBackgroundColor));
        states.addState(new int[]{}, shape(mBackgroundColor));
        // Every setter builds and sets a fresh background.
        setBackground(states);
    }
}
