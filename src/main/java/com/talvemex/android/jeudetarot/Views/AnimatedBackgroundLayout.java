/*
 * A ViewGroup that starts with a fully transparent background and centres each child in its padded
 * area. onLayout measures every child that is not GONE, using the padded width and height as upper
 * bounds, and places it around the centre of that area. Children are not offset from one another,
 * so several children overlap at the centre.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

// Vue avec possibilit d'animer le fond
public class AnimatedBackgroundLayout extends ViewGroup
{
    // Faut-il animer ?
    private boolean mAnimate;

    // Constructeur
    public AnimatedBackgroundLayout(Context context)
    {
        super(context);
        init(context);
    }

    // Constructeur
    public AnimatedBackgroundLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    // Dfinition de l'animation
    public void setAnimate(boolean animate)
    {
        mAnimate = animate;
    }

    // Initialisation
    private void init(Context context)
    {
        // Alpha is 0, so whatever lies behind this view shows through until another background is
        // set.
        setBackgroundColor(0x00000000);
    }

    @Override
    protected void onLayout(boolean b, int cl, int ct, int cr, int cb)
    {
        int count = getChildCount();

        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        // cr - cl is this view's own width, so the bounds are in this view's coordinates, which is
        // what child layout expects.
        int childRight = cr - cl - getPaddingRight();
        int childBottom = cb - ct - getPaddingBottom();
        int childWidth = childRight - childLeft;
        int childWidth2 = childWidth / 2;
        int childHeight = childBottom - childTop;
        int childHeight2 = childHeight / 2;
        for (int i = 0; i < count; i++)
        {
            View view = getChildAt(i);

            // GONE children are skipped entirely, while INVISIBLE ones are still measured and
            // placed.
            if (view.getVisibility() != GONE)
            {
                // Mesure et placement (centré) des enfants
                view.measure(View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(childHeight, View.MeasureSpec.AT_MOST));
                // Example: width 1000, no padding and a child measured 400 wide give left = 0 +
                // 500 - 200 = 300, so the child spans 300 to 700.
                int left = childLeft + childWidth2 - view.getMeasuredWidth() / 2;
                int top = childTop + childHeight2 - view.getMeasuredHeight() / 2;
                view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
            }
        }
    }
}
