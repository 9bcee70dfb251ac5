/*
 * Plays a timed launch splash: a logo fades in and out while bursts of four suit images fly
 * outward from the screen centre, and the whole view fades away before removing itself. The
 * constructor inflates the layout, plays the start sound when sounds are enabled, and stamps the
 * start time. An outside caller must then call update repeatedly; each call converts wall-clock
 * time into a clamped step for displayWillUpdateWithDeltaTime. That method counts animTime down
 * from animDuration, drives the alphas, spawns images through launchImage and advances every
 * LaunchImageView, dropping those that report they are finished. When time runs out, or on a click
 * after the fade-out has not yet begun, the view removes itself from its parent and posts message
 * 1024 on mMainHandler.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;

import java.util.ArrayList;
import java.util.Random;

public class LaunchAnimationView extends ViewGroup implements View.OnClickListener {

    private ImageView logoImageView;

    /**
     * Holds the live suit images in the order they were added; displayWillUpdateWithDeltaTime
     * removes each one from both this list and the view tree once it has faded out.
     */
    private ArrayList<LaunchImageView> imageViews = null;

    private long mLastTime;

    private float animDuration = 5.0f;
    private float nextLogoTime = 0.0f;
    private int nextLogoIndex = 0;
    private float nextLogoAngle = 0.75f;
    private boolean fastPass = false;
    /**
     * Remaining animation time in seconds, counting down from animDuration to 0; elapsed time is
     * animDuration - animTime throughout.
     */
    private float animTime;

    private Context mContext;

    /**
     * Must be assigned by the owner before the view removes itself, since removeAnimationView
     * sends message 1024 on it.
     */
    public Handler mMainHandler;

    public LaunchAnimationView(Context context) {
        super(context);
        init(context);
    }

    public LaunchAnimationView(Context context,AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setBackgroundColor(Color.rgb(50,50,50));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.launchanimation, this, true);
        setOnClickListener(this);

        // The countdown starts at full duration, so elapsed time begins at 0 and the logo fades in
        // from alpha 0.
        animTime = animDuration;

        logoImageView = (ImageView) findViewById(R.id.shuaLogoImageView);
        logoImageView.setAlpha(0.0f);

        // animated suit images
        imageViews = new ArrayList<LaunchImageView>(48);

        // start sound
        if (GameSettings.getInstance(null).mPlaySounds) {
            if (GlobalVariables.getInstance().gStartSound != null) {
                GlobalVariables.getInstance().gStartSound.start();
            }
        }

        mLastTime = System.currentTimeMillis();

    }

    @Override
    public void onClick(View view) {
        // Clicks are accepted only while at least 1.5 s remain; after that the view is already
        // fading out and will remove itself.
        if (animTime >= 1.5f) {
            removeAnimationView(view);
        }
    }

    @Override
    protected void onLayout(boolean b, int i, int i2, int i3, int i4) {
        int cou = getChildCount();

        int pl = getPaddingLeft();
        int pr = getPaddingRight();
        int pt = getPaddingTop();
        int pb = getPaddingBottom();

        int width = i3 - i - pr;
        int height = i4 - i2 - pb;

        // xhalf and yhalf are the middle of the padded area: width and height already exclude the
        // right and bottom padding, and the left and top padding is added back here.
        int xhalf = pl + ((width - pl) / 2);
        int yhalf = pt + ((height - pt) / 2);

        int mapsize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,192,getResources().getDisplayMetrics());
        int[] possibleSizes = {96,192,288,384,576};
        int[] possibleMeasureSizes = {96,192,288,384,576};
        int screenSize = (25 *  GlobalVariables.getInstance().gScreenHeightPixels) / 100;
        // Starts from the size index that Utilities.closestValueIndex picks for 25% of the screen
        // height. It moves up one step if that size is below 192dp in pixels, and only when a
        // larger entry exists. At density 3, 192dp is 576 px, so an index on 288 moves to 384.
        int idx = Utilities.closestValueIndex(screenSize, possibleSizes.length, possibleSizes);
        if(possibleSizes[idx] < mapsize && idx < possibleSizes.length - 1) {
            idx++;
        }
        int mapSize = possibleSizes[idx];
        // Both tables hold the same values, so the logo is laid out as a square.
        int mapMeasureSize = possibleMeasureSizes[idx];

        for (int ii = 0; ii < cou; ii++) {
            View child = getChildAt(ii);
            if (child.getVisibility() == GONE) {
                continue;
            }
            switch (child.getId()) {
                // Only the logo is placed here; suit images position themselves by calling layout
                // in setLayout and update.
                case R.id.shuaLogoImageView: {
                    child.measure(MeasureSpec.makeMeasureSpec(mapSize,MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(mapMeasureSize,MeasureSpec.EXACTLY));
                    int left = xhalf - mapSize / 2;
                    int right = xhalf + mapSize / 2;
                    int top = yhalf - mapMeasureSize / 2;
                    int bottom = yhalf + mapMeasureSize / 2;
                    child.layout(left,top,right,bottom);
                } break;
            }
        }
    }

    /**
     * Needs to be called once per frame from outside; the first call measures from the time
     * stamped in init. Each call advances mLastTime after the step so the next delta covers only
     * the gap since this call.
     */
    public void update() {
        long currentTime = System.currentTimeMillis();

        long delta = currentTime - mLastTime;
        float deltaTime = delta / 1000.0f;

        displayWillUpdateWithDeltaTime(deltaTime);

        mLastTime = currentTime;

    }

    private void removeAnimationView(final View mainView) {
        // Removal goes through the parent, so nothing is posted when the view has already been
        // detached.
        final ViewGroup viewgrp = (ViewGroup) mainView.getParent();
        if(viewgrp != null) {
            viewgrp.removeView(mainView);
            mMainHandler.sendEmptyMessage(1024);
        }
    }

    private void displayWillUpdateWithDeltaTime(float deltaTime) {

        float maxTimeInterval = 0.1f;

        // Caps a step at 0.1 s so a stall does not jump the animation; a 250 ms gap becomes 0.1 s,
        // then 0.11 s after the 1.1 scaling below.
        if(deltaTime > maxTimeInterval) {
            deltaTime = maxTimeInterval;
        }

        float timeRatio = 1.1f;

        deltaTime *= timeRatio;

        // update time
        animTime -= fastPass ? 5.0f * deltaTime : deltaTime;
        if(animTime <= 0) {
            removeAnimationView(this);
            return;
        }

        // subview's
        if ((animDuration - animTime) < 1) {
            float alpha = (animDuration - animTime) / 1;
            logoImageView.setAlpha(alpha);
        }
        else if (animTime < 3) {
            float alpha = (animTime / 3);
            logoImageView.setAlpha(alpha);
        }
        else {
            logoImageView.setAlpha(1.0f);
        }
        // During the last 1.5 s the whole view, suit images included, fades out linearly; with
        // 0.75 s left its alpha is 0.5.
        if (animTime < 1.5f) {
            setBackgroundColor(Color.rgb(50,50,50));
            float alpha = (animTime / 1.5f);
            setAlpha(alpha);
        }

        float nextLogoTimeInterval = 0.25f;
        float timeDiff = 0.4f;
        float animationEnterTime = 1.5f;

        // speed factor grows with elapsed time, capped at timeRatio
        float interval = (animDuration - animTime) * timeDiff;
        if(interval > timeRatio) {
            interval = timeRatio;
        }
        interval *= deltaTime;

        // Bursts are spawned only between 0.5 s elapsed and 1.5 s remaining. The while loop
        // launches more than one burst in a frame if interval exceeds the 0.25 spacing.
        if (!fastPass && animTime > animationEnterTime && (animDuration - animTime) > 0.5f) {
            this.nextLogoTime -= interval;
            while (this.nextLogoTime <= 0.0f) {
                this.nextLogoTime += nextLogoTimeInterval;
                launchImage();
            }
        }

        // update views
        diceloop: for(int i = 0; i < imageViews.size();) {
            LaunchImageView logo = imageViews.get(i);
            if(logo.update(interval)) {
                i++;
                continue diceloop;
            }
            removeView(logo);
            imageViews.remove(i);
        }
    }

    /**
     * Each call adds four images at the same suit index, aimed 90 degrees apart around the screen
     * centre at a radius of 5% of the screen width. Each image starts 1dp in size and gets its
     * unit direction (cos, sin) so it flies straight outward.
     */
    private void launchImage() {

        double nextLogoX = Math.cos(nextLogoAngle);
        double nextLogoY = Math.sin(nextLogoAngle);
        int pw =  GlobalVariables.getInstance().gScreenWidthPixels;
        int radius = (pw * 5) / 100;
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1,getResources().getDisplayMetrics());
        int left = GlobalVariables.getInstance().gScreenWidthPixels / 2;
        int top = GlobalVariables.getInstance().gScreenHeightPixels / 2;
        int offsetX = (int) (nextLogoX * radius);
        int offsetY = (int) (nextLogoY * radius);
        LaunchImageView logoView = new LaunchImageView(mContext,nextLogoIndex,nextLogoX,nextLogoY,false);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(logoView,new LayoutParams(size,size));
        logoView.setLayout(left + offsetX, top + offsetY,size,size);
        imageViews.add(logoView);

        // The angle advances a quarter turn between the four images.
        nextLogoAngle += Math.PI / 2.0f;
        nextLogoX  = Math.cos(nextLogoAngle);
        nextLogoY  = Math.sin(nextLogoAngle);
        left = GlobalVariables.getInstance().gScreenWidthPixels / 2;
        top = GlobalVariables.getInstance().gScreenHeightPixels / 2;
        offsetX = (int) (nextLogoX * radius);
        offsetY = (int) (nextLogoY * radius);
        logoView = new LaunchImageView(mContext,nextLogoIndex,nextLogoX,nextLogoY,false);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(logoView,new LayoutParams(size,size));
        logoView.setLayout(left + offsetX, top + offsetY,size,size);
        imageViews.add(logoView);

        nextLogoAngle += Math.PI / 2.0f;
        nextLogoX  = Math.cos(nextLogoAngle);
        nextLogoY  = Math.sin(nextLogoAngle);
        left = GlobalVariables.getInstance().gScreenWidthPixels / 2;
        top = GlobalVariables.getInstance().gScreenHeightPixels / 2;
        offsetX = (int) (nextLogoX * radius);
        offsetY = (int) (nextLogoY * radius);
        logoView = new LaunchImageView(mContext,nextLogoIndex,nextLogoX,nextLogoY,false);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(logoView,new LayoutParams(size,size));
        logoView.setLayout(left + offsetX, top + offsetY,size,size);
        imageViews.add(logoView);

        nextLogoAngle += Math.PI / 2.0f;
        nextLogoX  = Math.cos(nextLogoAngle);
        nextLogoY  = Math.sin(nextLogoAngle);
        left = GlobalVariables.getInstance().gScreenWidthPixels / 2;
        top = GlobalVariables.getInstance().gScreenHeightPixels / 2;
        offsetX = (int) (nextLogoX * radius);
        offsetY = (int) (nextLogoY * radius);
        logoView = new LaunchImageView(mContext,nextLogoIndex,nextLogoX,nextLogoY,false);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(logoView,new LayoutParams(size,size));
        logoView.setLayout(left + offsetX, top + offsetY,size,size);
        imageViews.add(logoView);

        Random r = new Random();
        int angleDt = r.nextInt(20);

        // After the three quarter turns, a random extra 10 to 29 degrees is added, since
        // nextInt(20) returns 0 to 19. With the four directions 90 degrees apart, the next burst's
        // cross appears turned by that amount.
        nextLogoAngle += ((float) 10 + (float)angleDt) * ((float)Math.PI / 180.0f);
        // The suit index cycles 0, 1, 2, 3, so successive bursts change suit.
        nextLogoIndex = ++nextLogoIndex % 4;

        // bring logo on top
        removeView(logoImageView);
        addView(logoImageView,0);
    }
}
