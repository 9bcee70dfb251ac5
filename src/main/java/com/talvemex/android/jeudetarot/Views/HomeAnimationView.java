/*
 * Animates drifting logos. launchImage() adds a LaunchImageView below the screen bottom about once
 * a second, and displayWillUpdateWithDeltaTime advances every logo. It drops a logo when its
 * update returns false or its on-screen y reaches -200 or less. The caller drives the animation by
 * calling update() each frame with real elapsed time. startAnimation() pre-runs the simulation so
 * logos are already spread out. stopAnimation() stops new launches and lets the view hide itself
 * once the last logo is gone.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

import java.util.ArrayList;
import java.util.Random;

public class HomeAnimationView extends ViewGroup {
	private Context mContext					= null;
	
	//==== game animations
	private ArrayList<LaunchImageView> imageViews;
	/**
	 * Seconds left before the next launch; it can go negative within one step and is refilled in a
	 * loop.
	 */
	private float nextLogoTime			= 0;
	private int nextLogoIndex			= 0;
	private boolean active				= false;
	/**
	 * Flips on every launch, so successive logos alternate between the two angle ranges in
	 * launchImage.
	 */
	private boolean orientationLeft		= false;
    private long mLastTime 				= 0;
    
    //==== constructors
    public HomeAnimationView(Context context) {
		super(context);
		init(context);
	}
	public HomeAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		
    	setBackgroundColor(0x00000000);

        imageViews = new ArrayList<LaunchImageView>(48);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Children are positioned through setLayout when they are launched, not here.
		getChildCount();
	}
	
    /**
     * Returns true while any logo remains, so the caller can stop calling once it returns false.
     */
    public boolean update() {
        long now = System.currentTimeMillis();
    	
    	displayWillUpdateWithDeltaTime((now - mLastTime)/1000.0f);
    	
    	mLastTime = now;

    	return (imageViews.size() != 0);
    }

    public void startAnimation() {
        active = true;

        //==== pre-run the animation so logos are already on screen
        for (int i = 0; i < 120; i++) {
        	displayWillUpdateWithDeltaTime(0.1f);
        }

        mLastTime = System.currentTimeMillis(); 
		setVisibility(View.VISIBLE);
    }

    public void stopAnimation() {
        active = false;

        for (LaunchImageView imageview : imageViews) {
        	// Removes nothing directly; each logo gets alphaSpeed 0.2 and keeps updating until its
        	// own update reports it is finished.
        	imageview.alphaSpeed = 0.2f;
		}
    }

    private void removeAnimationView(View view) {
    	ViewGroup vg = (ViewGroup)view.getParent();
    	if (vg != null)
    	{
    		vg.removeView(view);
    	}
    }
    
    private void displayWillUpdateWithDeltaTime(float deltaTime) {
        // Caps each step at 0.1 s, so a long pause between frames cannot move logos in one large
        // jump.
        if (deltaTime > 0.1f) deltaTime = 0.1f;

        if (active) {
            nextLogoTime -= deltaTime;

            Random random = new Random();
            while (nextLogoTime <= 0) {
                // Each launch delays the next by 1.000 to 1.099 s; if a step overshoots more than
                // one interval, the loop launches several logos.
                nextLogoTime += (random.nextInt(100) / 1000.0f) + 1.0f;

                launchImage();
            }
        }
        
        //==== update all views
        int[] xy = new int[2];
        int index=0;
        // The index advances only when nothing was removed, because a removal shifts the next logo
        // into the current index.
        while (index < imageViews.size())
        {
        	LaunchImageView imageview = imageViews.get(index);
        	imageview.getLocationOnScreen(xy);
        	if (!imageview.update(deltaTime) || (xy[1]<=-200))
        	{
        		this.removeView(imageview);
        		imageViews.remove(index);
        	}
        	else
        	{
        		index++;
        	}
        }

        // Hides the view only after stopAnimation has run and every logo is gone.
        if (!active && (imageViews.size() == 0)) {
    		setVisibility(View.GONE);
        }
                
    }

    private void launchImage() {
    	Random random = new Random();
        // angle en radian et sinis et cosi
        double angle	= ((orientationLeft ? -30.0f : -80.0f) - random.nextInt(50)) * 3.1415927f / 180;
        double sini		= Math.sin(angle);
        double cosi		= Math.cos(angle);
        
	    int w = GlobalVariables.getInstance().gScreenWidthPixels;
	    if (w < 480) w = 480;
        
	    // For w = 1080, the width is 86 to 149 px and the height is that width minus 21, plus 0 to
	    // 42.
	    int logoWidth 	= (int)(w * 0.08f) + random.nextInt((int)(w * 0.06f));
	    int logoHeight	= logoWidth - (int)(w * 0.02f) + random.nextInt((int)(w * 0.04f));

        // position x en fonction de la taille de l'affichage
        int startx = (w * 35/100) + random.nextInt(100) * (w * 30/100) / 100;

        LaunchImageView imageview = new LaunchImageView(mContext, nextLogoIndex, cosi, sini, true);
        imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        
        imageview.setAlpha((random.nextInt(10) / 50.0f)+0.2f);
        imageview.angle = random.nextInt(380) * 3.1415927f / 180.0f;
        imageview.angleSpeed = -1.0f + (random.nextInt(200) / 100.0f);   // -1 à 1 rad/sec
        imageview.sizeSpeed = 0.0f;
        imageview.alphaSpeed = (random.nextInt(22) / 2000.0f) + 0.01f;
			
        // 2% minimum de la largeur par sec.
        imageview.speed = (w*2)/100 + random.nextInt(((w*2)/100));

        addView(imageview, new LayoutParams(logoWidth, logoHeight));
        
        imageview.setLayout(startx, GlobalVariables.getInstance().gScreenHeightPixels+200, logoWidth, logoHeight);

        imageViews.add(imageview);

        // Adds 1 to 3 modulo 4, so consecutive logos never share an index.
        nextLogoIndex = (nextLogoIndex + 1 + random.nextInt(3)) % 4;

        orientationLeft = !orientationLeft;
    }
}
