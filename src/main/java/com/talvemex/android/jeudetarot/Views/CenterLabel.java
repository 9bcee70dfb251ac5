package com.talvemex.android.jeudetarot.Views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.talvemex.android.jeudetarot.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

/** Text in the center of the screen with animation capabilities
 * layout_height and layout_width will be set by this class (unlike other views)
 * Children are measured within 50% of the screen width and 25% of the screen height
 */
@SuppressWarnings("deprecation")
public class CenterLabel extends ViewGroup
{

    /**
     * Label visibility starts INVISIBLE; show() makes it VISIBLE.
     */
    public CenterLabel(Context context)
    {
        super(context);
        init(context);
    }

    public CenterLabel(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    /**
     * Hide label
     */
    public void hide()
    {
        // GONE also removes it from its parent's layout, unlike the INVISIBLE state used after a
        // flash.
        setVisibility(View.GONE);
    }

    /** Show waiting label with given animation
     *  @param mode 0: none, 1: Pop-up, 2: Flash       
     */
    @SuppressLint("NewApi") @SuppressWarnings("deprecation")
    public void show(final int mode)
    {
        // Mode 0 shows the label in place, with no movement. Modes other than 0, 1 and 2 do
        // nothing.
        if (mode == 0)
        {
            setVisibility(View.VISIBLE);
            return;
        }

        // Prepare animation to display a waiting message
        if (mode == 1)
        {
            // Calculate message origin
            final int screenWidth = GlobalVariables.getInstance().gScreenWidthPixels;
            // Positions are in screen pixels and assume the label's parent covers the whole
            // screen.
            final int screenHeight = GlobalVariables.getInstance().gScreenHeightPixels;

            // Measure message size to compute center point
            measure(GlobalVariables.getInstance().gScreenWidthPixels, GlobalVariables.getInstance().gScreenHeightPixels);

            // Size is taken from the measure just made, before the label is shown, so the centring
            // offsets below are known.
            final int messageWidth = getMeasuredWidth();
            final int messageHeight = getMeasuredHeight();

            // Place message at origin point
            PointF origin = new PointF(screenWidth/2f, screenHeight);

            // Zero-length animators jump to the start point; the label only becomes visible once
            // it is placed there.
            AnimatorSet setInitialTrajectory = new AnimatorSet();
            setInitialTrajectory.playTogether
            (
                    ObjectAnimator.ofFloat(this, "X", origin.x - messageWidth/2f).setDuration(0),
                    ObjectAnimator.ofFloat(this, "Y", origin.y - messageHeight/2f).setDuration(0)
                    );

            // Set visibility to VISIBLE after initial position operation ends
            setInitialTrajectory.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    setVisibility(View.VISIBLE);
                }
            });

            // Define final position
            origin.x = screenWidth/2f;
            // Target is the screen centre; the label's top-left is offset by half its measured
            // size.
            origin.y = screenHeight/2f;

            AnimatorSet animationText = new AnimatorSet();
            final ObjectAnimator animationX = ObjectAnimator.ofFloat(this, "X", origin.x - messageWidth/2f).setDuration(500);
            final ObjectAnimator animationY = ObjectAnimator.ofFloat(this, "Y", origin.y - messageHeight/2f).setDuration(500);
            // The overshoot makes the label pass the centre slightly and settle back.
            animationText.setInterpolator(new OvershootInterpolator());

            animationText.playTogether(animationX, animationY);

            AnimatorSet animationSet = new AnimatorSet();
            // Runs the jump first, then the 500 ms rise.
            animationSet.play(setInitialTrajectory).before(animationText);

            // Start animation
            animationSet.start();
        }
        else if (mode == 2)
        {
            // Calculate message origin
            final int screenWidth = GlobalVariables.getInstance().gScreenWidthPixels;
            final int screenHeight = GlobalVariables.getInstance().gScreenHeightPixels;

            // Measure message size to compute center point
            measure(GlobalVariables.getInstance().gScreenWidthPixels, GlobalVariables.getInstance().gScreenHeightPixels);

            final int messageWidth = getMeasuredWidth();
            final int messageHeight = getMeasuredHeight();

            // Place message at origin point
            PointF origin = new PointF(screenWidth/2f, screenHeight);

            AnimatorSet setInitialTrajectory = new AnimatorSet();
            setInitialTrajectory.playTogether
            (
                    ObjectAnimator.ofFloat(this, "X", origin.x - messageWidth/2f).setDuration(0),
                    ObjectAnimator.ofFloat(this, "Y", origin.y - messageHeight/2f).setDuration(0)
                    );

            // Set visibility to VISIBLE after initial position operation ends
            setInitialTrajectory.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    setVisibility(View.VISIBLE);
                }
            });

            // Define final position
            origin.x = screenWidth/2f;
            origin.y = screenHeight/2f;

            AnimatorSet animationText = new AnimatorSet();
            final ObjectAnimator animationX = ObjectAnimator.ofFloat(this, "X", origin.x - messageWidth/2f).setDuration(500);
            final ObjectAnimator animationY = ObjectAnimator.ofFloat(this, "Y", origin.y - messageHeight/2f).setDuration(500);
            animationText.setInterpolator(new DecelerateInterpolator());

            animationText.playTogether(animationX, animationY);

            // Define top position
            origin.x = screenWidth/2f;
            // Exit point is one full screen height above the top, well off screen.
            origin.y = -screenHeight;

            AnimatorSet animationTextTop = new AnimatorSet();
            final ObjectAnimator animationTopY = ObjectAnimator.ofFloat(this, "Y", origin.y - messageHeight/2f).setDuration(500);
            animationTextTop.setInterpolator(new AccelerateInterpolator());
            // With this 600 ms delay the label rests at the centre for about 0.6 s before leaving.
            animationTextTop.setStartDelay(600);
            animationTextTop.playTogether(animationTopY);

            // Set visibility to INVISIBLE after final position operation ends
            animationTextTop.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // INVISIBLE rather than GONE keeps the label's place in the parent layout.
                    setVisibility(View.INVISIBLE);
                }
            });

            AnimatorSet animationSet = new AnimatorSet();
            animationSet.play(setInitialTrajectory).before(animationText);
            // Order: jump to bottom, rise to centre, pause, leave upward.
            animationSet.play(animationTextTop).after(animationText);

            animationSet.start();
        }
    }


    /**
     * Set label text size
     */
    public void setLabelTextSize(float fontSize)
    {
        final TextView text = (TextView) findViewById(R.id.centerLabelTextView);
        // Size is in scaled pixels, so it follows the user's font scaling.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    }

    public void setLabelTextColor(int color)
    {
        final TextView text = (TextView) findViewById(R.id.centerLabelTextView);
        text.setTextColor(color);
    }

    /**
     * Set label text (calls requestLayout)
     */
    public void setLabelText(final String text)
    {
        TextView labelText = (TextView) findViewById(R.id.centerLabelTextView);
        labelText.setText(text);
        // The label's measured size depends on the text, so a new layout pass is needed.
        requestLayout();
    }

    /**
     * Set label background image
     * @param resource resource image
     */
    public void setLabelResource(final int resource)
    {
        final RoundedImageView labelImage = (RoundedImageView) findViewById(R.id.centerLabelImageView);
        labelImage.setImageResource(resource);
    }

    /**
     * Initialize basic attributes
     * @param context context that created view
     */
    @SuppressWarnings("deprecation")
    private void init(final Context context)
    {
        //-- The label is not displayed by default
        setVisibility(View.INVISIBLE);

        // Inflate the XML layout
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation attaches the text and image views as children; the setters below find them by
        // id.
        inflater.inflate(R.layout.centerlabel, this, true);

        // Pad text view
        final GlobalVariables global = GlobalVariables.getInstance();
        // Padding is derived from the screen size. Example: a 1080 px wide screen gives 1080 * 20
        // / 1000 = 21 px.
        final int textViewHorizontalPadding = global.gScreenWidthPixels * 20 / 1000;   // 2% of screen width
        final int textViewTopPadding = global.gScreenHeightPixels * 14 / 1000;         // 1.4% of screen height
        final int textViewBottomPadding = textViewTopPadding;
        final TextView textView = (TextView) findViewById(R.id.centerLabelTextView);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gNormalTextSize);
        textView.setPadding(textViewHorizontalPadding , textViewTopPadding , textViewHorizontalPadding , textViewBottomPadding );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        final int count = getChildCount();

        // Children are measured within 50% of screen width, 25% of screen height
        final int maxWidth = GlobalVariables.getInstance().gScreenWidthPixels / 2;

        final int maxHeight = GlobalVariables.getInstance().gScreenHeightPixels / 4;

        // Measure each child; the text view gives the label size
        int sumChildWidth = maxWidth;
        // If no visible text view is found, the label takes the full bounds.
        int sumChildHeight = maxHeight;
        for (int i = 0; i < count; i++)
        {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE)
            {
                // Measure child. Note that ViewGroups have a dimension of 0 while they don't know their children's dimensions
                child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));

                switch (child.getId())
                {
                // Only the text view sets the size; the image view fills whatever the text gives.
                case R.id.centerLabelTextView:
                    sumChildWidth = child.getMeasuredWidth();
                    sumChildHeight = child.getMeasuredHeight();
                }
            }
        }

        // Text view size plus margins
        setMeasuredDimension(sumChildWidth + ((maxWidth*6)/100), sumChildHeight + ((maxHeight*8)/100));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        final int count = getChildCount();

        // Compute ViewGroup dimensions (r-l is the ViewGroup measured width)
        final int parentLeft = 0;
        final int parentTop = 0;
        final int parentRight = r - l;
        // Layout is local to the label, so the origin is always 0,0.
        final int parentBottom = b - t;

        final int parentWidth = parentRight - parentLeft;
        final int parentHeight = parentBottom - parentTop;

        // Compute center point
        final int centerX = parentWidth / 2;
        final int centerY = parentHeight / 2;

        for (int i = 0; i < count; i++)
        {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE)
            {
                // Note that ViewGroups have a dimension of 0 while they don't know their children's dimensions
                child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST));

                // Compute center position
                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();

                switch (child.getId())
                {
                // The image is stretched across the whole label, padding included.
                case R.id.centerLabelImageView:
                    // RoundedImageView is filling parent
                    child.layout(parentLeft, parentTop, parentRight, parentBottom);
                    break;

                case R.id.centerLabelTextView:
                    // Place the child
                    final int tLeft = centerX - childWidth / 2;
                    // Centring uses integer halves, so an odd text size loses one pixel.
                    final int tTop = centerY - childHeight / 2;
                    final int tRight = centerX + childWidth / 2;
                    final int tBottom = centerY + childHeight / 2;

                    child.layout(tLeft, tTop, tRight, tBottom);
                    break;
                }
            }
        }
    }

}
