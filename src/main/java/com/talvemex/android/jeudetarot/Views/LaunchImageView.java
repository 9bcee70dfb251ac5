/*
 * An ImageView that shows one suit drawable and animates itself outward, growing, spinning and
 * fading. The owner places it with setLayout, which records a centre and size. Each update call
 * moves the centre along the fixed direction, grows the square, rotates and lowers the alpha, then
 * reports false once the alpha would reach zero so the owner can remove it. init picks the
 * drawable from the index and home flag and randomises speeds from the screen width.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

import java.util.Random;

public class LaunchImageView extends ImageView {

    /**
     * Selects the suit drawable: 1 spade, 2 diamond, 3 club, and any other value heart. The home
     * flag chooses the "_s" drawable set.
     */
    private int mImageIndex = 0;
    private boolean mHomeAnimation = false;

    private int mCenterX;
    private int mCenterY;
    private int mSizeX;
    private int mSizeY;

    private double directionX = 0.0;
    private double directionY = 0.0;

    /**
     * These defaults are overwritten by init, except alphaSpeed, which stays at 0.75 per time
     * unit; a full fade from 1 therefore takes about 1.33 units of accumulated step.
     */
    public float alphaSpeed = 0.75f;
    public float speed = 200.0f;
    public float angle = 0.0f;
    public float angleSpeed = 3.0f;
    public float sizeSpeed = 300.0f;

    public LaunchImageView(Context context) {
        super(context);
        init(context);
    }

    public LaunchImageView(Context context,int index, double dirx, double diry,boolean home) {
        super(context);
        // Fields are set before init so that init sees the index and home flag when picking the
        // image; the other constructors fall back to index 0 (heart).
        mImageIndex = index;
        directionX = dirx;
        directionY = diry;
        mHomeAnimation = home;
        init(context);
    }

    public LaunchImageView(Context context,AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Stores the centre and size that update builds on, and lays out directly rather than waiting
     * for a parent layout pass.
     */
    public void setLayout(int centerX,int centerY,int sizeX,int sizeY) {
        mCenterX = centerX;
        mCenterY = centerY;
        mSizeX = sizeX;
        mSizeY = sizeY;
        int left = centerX - mSizeX/2;
        int top = centerY - mSizeY/2;
        int right = centerX + mSizeX/2;
        int bottom = centerY + mSizeY/2;
        layout(left,top,right,bottom);
    }

    public boolean update(float deltaTime) {
        // update center
        mCenterX = (int) (mCenterX + this.directionX * this.speed * deltaTime);
        mCenterY = (int) (mCenterY + this.directionY * this.speed * deltaTime);
        // update sizepixel
        mSizeX = (int) (mSizeX + this.sizeSpeed * deltaTime);
        // The height copies the width so the image stays square while growing by sizeSpeed per
        // unit.
        mSizeY=mSizeX;

        int left = mCenterX - mSizeX / 2;
        int top = mCenterY - mSizeY / 2;
        int right = mCenterX + mSizeX / 2;
        int bottom = mCenterY + mSizeY / 2;

        layout(left,top,right,bottom);

        angle += this.angleSpeed * deltaTime;

        float alphaDt = alphaSpeed * deltaTime;
        float alpha = getAlpha() - alphaDt;
        // When the fade would reach zero, the method returns before applying alpha or rotation,
        // leaving removal to the caller.
        if(alpha <= 0.0f) {
            return false;
        }
        setAlpha(alpha);
        // angle is kept in radians and converted for setRotation, which takes degrees.
        setRotation((float) Math.toDegrees(angle));

        return true;
    }

    private void init(Context context) {
        setBackgroundColor(0x00000000);
        if (mHomeAnimation) {
            if (mImageIndex == 1) {
                setImageResource(R.drawable.anim_spade_s);
            } else if (mImageIndex == 2) {
                setImageResource(R.drawable.anim_diamond_s);
            } else if (mImageIndex == 3) {
                setImageResource(R.drawable.anim_club_s);
            } else {
                setImageResource(R.drawable.anim_heart_s);
            }
        } else {
            if (mImageIndex == 1) {
                setImageResource(R.drawable.anim_spade);
            } else if (mImageIndex == 2) {
                setImageResource(R.drawable.anim_diamond);
            } else if (mImageIndex == 3) {
                setImageResource(R.drawable.anim_club);
            } else {
                setImageResource(R.drawable.anim_heart);
            }
        }
        setAlpha(1.0f);

        Random r = new Random();
        // Spin speed is 0.0 to 2.9 radians per unit, and the starting angle is 0 to 6.27 radians,
        // just under a full turn. Speed and growth are 20% and 30% of the screen width per unit,
        // e.g. 216 and 324 px for a 1080 px wide screen.
        angleSpeed = (float)r.nextInt(30) / 10.0f;
        speed = (20 * GlobalVariables.getInstance().gScreenWidthPixels) / 100;
        sizeSpeed = (30 * GlobalVariables.getInstance().gScreenWidthPixels) / 100;
        angle = (float)r.nextInt(628) / 100.0f;
    }

}
