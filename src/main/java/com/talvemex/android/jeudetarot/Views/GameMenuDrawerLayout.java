/*
 * Runs a slide-in game menu on the right: a backdrop view that fills the area, with a
 * GameMenuDrawerItemsLayout panel over it, both inflated from a layout resource. show makes the
 * drawer visible, snaps the panel past the right edge with the backdrop transparent, then slides
 * the panel in while fading the backdrop to partial opacity. hide reverses both over the same 250
 * ms and only then makes the drawer invisible. The panel width, mMenuSize, is derived in onLayout
 * from a button's measured width and is read by show and by the touch test, so a layout pass must
 * run before show for the panel to end in the right place.
 */
package com.talvemex.android.jeudetarot.Views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

//--------------------------------------------------------------------------------------------------
public class GameMenuDrawerLayout extends ViewGroup
{
    /**
     * Set true at the end of show and false at the start of hide, so it reflects the last request,
     * not whether an animation has finished.
     */
    private boolean mExpanded;
    /**
     * Panel width in pixels, recomputed on every onLayout; it stays 0 until the first layout pass.
     */
    private int mMenuSize;

    //--------------------------------------------------------------------------------------------------
    public GameMenuDrawerLayout(Context context)
    {
        super(context);
        mExpanded = false;
        init(context);
    }
    //--------------------------------------------------------------------------------------------------
    public GameMenuDrawerLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mExpanded = false;
        init(context);
    }
    //--------------------------------------------------------------------------------------------------
    public boolean isExpanded()
    {
        return mExpanded;
    }
    //--------------------------------------------------------------------------------------------------
    public void show(OnClickListener aOnClickListener)
    {
        // Visibility is restored first because both init and the end of hide leave the drawer
        // INVISIBLE.
        this.setVisibility(View.VISIBLE);

        GameMenuDrawerItemsLayout commonDrawerItemsLayout = (GameMenuDrawerItemsLayout)findViewById(R.id.gameMenuDrawerItemsLayout);
        View view = findViewById(R.id.gameMenuDrawerBottomView);

        // The items are re-initialised with the given listener on every show.
        commonDrawerItemsLayout.initItems(aOnClickListener);

        //
        //  Initial positions
        //
        AnimatorSet initialAnimation = new AnimatorSet();
        // These zero-duration animators put the panel just past the right screen edge, at the top,
        // and make the backdrop fully transparent before the slide starts. This resets whatever
        // state an earlier hide left behind.
        Animator animX = ObjectAnimator.ofFloat(commonDrawerItemsLayout, "X", GlobalVariables.getInstance().gScreenWidthPixels).setDuration(0);
        Animator animY = ObjectAnimator.ofFloat(commonDrawerItemsLayout, "Y", 0f).setDuration(0);
        Animator animAlpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 0f).setDuration(0);
        initialAnimation.playTogether(animX, animY, animAlpha);

        //
        //  Final positions
        //
        AnimatorSet animation = new AnimatorSet();
        // The final X puts the panel's left edge mMenuSize pixels in from the right screen edge
        // while the backdrop fades to 0.618 alpha. On a 1080-pixel screen with a 600-pixel menu,
        // the panel ends at 480.
        animX = ObjectAnimator.ofFloat(commonDrawerItemsLayout, "X", GlobalVariables.getInstance().gScreenWidthPixels - mMenuSize).setDuration(250);
        animAlpha = ObjectAnimator.ofFloat(view, "alpha", 0.618f).setDuration(250);
        animation.setInterpolator(new LinearInterpolator());
        animation.playTogether(animX, animAlpha);

        AnimatorSet animatorSet = new AnimatorSet();
        // before() runs the two sets in sequence, so the slide starts only after the snap to the
        // initial position.
        animatorSet.play(initialAnimation).before(animation);
        animatorSet.start();

        mExpanded = true;
    }
    //--------------------------------------------------------------------------------------------------
    public void hide()
    {
        // Cleared at once, before the closing animation runs.
        mExpanded = false;

        View view = findViewById(R.id.gameMenuDrawerBottomView);
        GameMenuDrawerItemsLayout commonDrawerItemsLayout = (GameMenuDrawerItemsLayout)findViewById(R.id.gameMenuDrawerItemsLayout);

        AnimatorSet animation = new AnimatorSet();
        // The panel slides back to X equal to the screen width, past the right edge, as the
        // backdrop fades out.
        Animator animX = ObjectAnimator.ofFloat(commonDrawerItemsLayout, "X", GlobalVariables.getInstance().gScreenWidthPixels).setDuration(250);
        Animator animAlpha = ObjectAnimator.ofFloat(view, "alpha", 0f).setDuration(250);
        animation.setInterpolator(new LinearInterpolator());
        animation.playTogether(animX, animAlpha);

        //
        //  Need a final reference for the animation listener
        //
        final GameMenuDrawerLayout gameMenuDrawerLayout = this;

        //
        //  Set visibility property invisible after hide animation
        //
        animation.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // The drawer becomes INVISIBLE only after the slide so that the animation stays
                // visible; until then it still takes touches through onTouchEvent.
                gameMenuDrawerLayout.setVisibility(View.INVISIBLE);
            }
        });
        animation.start();
    }
    //--------------------------------------------------------------------------------------------------
    private void init(Context context)
    {
        // The drawer starts hidden; show must be called to display it.
        this.setVisibility(View.INVISIBLE);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.gamemenudrawer, this, true);
    }
    //--------------------------------------------------------------------------------------------------
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A press to the left of the panel closes the drawer, with the panel edge taken as screen
        // width minus mMenuSize. On a 1080-pixel screen with a 600-pixel menu, that is any x below
        // 480.
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && (event.getX() < (GlobalVariables.getInstance().gScreenWidthPixels - mMenuSize)))
        {
            hide();
        }
        // Every touch is consumed, so views beneath the drawer receive none while it is visible.
        return true;
    }
    //--------------------------------------------------------------------------------------------------
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int count = getChildCount();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int parentWidth = r - l;
        int parentWidthMinusPaddings = parentWidth - getPaddingRight();
        int parentHeight = b - t;
        int parentHeightMinusPaddings = parentHeight - getPaddingBottom();
        int parentWidthMinusPaddingsAndMenuSize = parentWidthMinusPaddings - paddingLeft;
        int parentWidthMinusPaddingsAndMenuSizeDiv2 = parentWidthMinusPaddingsAndMenuSize / 2;
        int parentHeightMinusPaddingsAndMenuSize = parentHeightMinusPaddings - paddingTop;
        int parentHeightMinusPaddingsAndMenuSizeDiv2 = parentHeightMinusPaddingsAndMenuSize / 2;
        View child;

        int horizPadding = (GlobalVariables.getInstance().gScreenWidthPixels * 14) / 1000;
        int vertPadding = (GlobalVariables.getInstance().gScreenHeightPixels * 20) / 1000;

        // The button is restyled before it is measured, so its measured width reflects the current
        // text size and padding.
        Button rejouerLaDonneOrdiButton = (Button)findViewById(R.id.rejouerladonneordiButton);
        rejouerLaDonneOrdiButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gNormalTextSize);
        rejouerLaDonneOrdiButton.setPadding(horizPadding, vertPadding, horizPadding, vertPadding);
        rejouerLaDonneOrdiButton.measure(MeasureSpec.makeMeasureSpec(parentWidthMinusPaddingsAndMenuSize, MeasureSpec.AT_MOST),
                                         MeasureSpec.makeMeasureSpec(parentHeightMinusPaddingsAndMenuSize, MeasureSpec.AT_MOST));

        //
        //  Menu width is twice the button width, at most 60% of the screen width
        //
        mMenuSize = rejouerLaDonneOrdiButton.getMeasuredWidth() * 2;
        // For example, a 300-pixel button gives 600, which is kept on a 1080-pixel screen whose
        // cap is 648. A 400-pixel button gives 800, which is cut to 648.
        if (mMenuSize > (GlobalVariables.getInstance().gScreenWidthPixels * 60) / 100)
        {
            mMenuSize = (GlobalVariables.getInstance().gScreenWidthPixels * 60) / 100;
        }

        for(int i=0; i < count; i++)
        {
            child = getChildAt(i);
            if (child.getVisibility() != GONE)
            {
                switch (child.getId())
                {
                    case R.id.gameMenuDrawerBottomView:

                        // The backdrop fills the whole area inside the padding.
                        child.measure(MeasureSpec.makeMeasureSpec(parentWidthMinusPaddingsAndMenuSize, MeasureSpec.EXACTLY),
                                      MeasureSpec.makeMeasureSpec(parentHeightMinusPaddingsAndMenuSize, MeasureSpec.EXACTLY));
                        child.layout(paddingLeft, paddingTop, parentWidthMinusPaddings, parentHeightMinusPaddings);
                        break;

                    case R.id.gameMenuDrawerItemsLayout:
                    {
                        child.measure(MeasureSpec.makeMeasureSpec(mMenuSize, MeasureSpec.EXACTLY),
                                      MeasureSpec.makeMeasureSpec(parentHeightMinusPaddingsAndMenuSize, MeasureSpec.EXACTLY));
                        // The panel is laid flush with the inner right edge and spans the inner
                        // height; show and hide then move it horizontally through the X property.
                        child.layout(parentWidthMinusPaddings - mMenuSize, paddingTop, parentWidthMinusPaddings, parentHeightMinusPaddings);
                        break;
                    }
                }
            }
        }
    }
    //--------------------------------------------------------------------------------------------------
}
