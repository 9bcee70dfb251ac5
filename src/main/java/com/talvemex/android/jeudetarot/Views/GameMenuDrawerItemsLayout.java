/*
 * Inflates the game-menu drawer items into a dark grey ViewGroup and lays them out as a centred
 * title above a scroll view that fills the rest of the height. Each public setter looks up the
 * nested GameMenuDrawerScrollItemsLayout by id and forwards either the player count or one item's
 * enabled flag to it, so this class keeps no state of its own. initItems styles the inflated title
 * and passes the click listener down to the nested items. Both constructors inflate the layout, so
 * the ids that later calls look up are present from construction on.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class GameMenuDrawerItemsLayout extends ViewGroup
{
    //--------------------------------------------------------------------------------------------------
    public GameMenuDrawerItemsLayout(Context context)
    {
        super(context);

        // Inflation happens here in both constructors, so every later findViewById in this class
        // can find the inflated children.
        init(context);
    }
    //--------------------------------------------------------------------------------------------------
    public GameMenuDrawerItemsLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(context);
    }
    //--------------------------------------------------------------------------------------------------
    public void setNumOfPlayers(int numOfPlayers)
    {
        // The nested items view is looked up again on each call rather than cached. The cast and
        // the call need the inflated layout to contain R.id.gameMenuDrawerScrollItemsLayout,
        // because a null result would throw a NullPointerException here. Every setter below works
        // the same way.
        GameMenuDrawerScrollItemsLayout gameMenuDrawerScrollItemsLayout = (GameMenuDrawerScrollItemsLayout)findViewById(R.id.gameMenuDrawerScrollItemsLayout);
        gameMenuDrawerScrollItemsLayout.setNumOfPlayers(numOfPlayers);
    }
    //--------------------------------------------------------------------------------------------------
    public void setNouvelleDonneEnabled(boolean enabled)
    {
        GameMenuDrawerScrollItemsLayout gameMenuDrawerScrollItemsLayout = (GameMenuDrawerScrollItemsLayout)findViewById(R.id.gameMenuDrawerScrollItemsLayout);
        gameMenuDrawerScrollItemsLayout.setNouvelleDonneEnabled(enabled);
    }
    //--------------------------------------------------------------------------------------------------
    public void setRejouerLaDonneEnabled(boolean enabled)
    {
        GameMenuDrawerScrollItemsLayout gameMenuDrawerScrollItemsLayout = (GameMenuDrawerScrollItemsLayout)findViewById(R.id.gameMenuDrawerScrollItemsLayout);
        gameMenuDrawerScrollItemsLayout.setRejouerLaDonneEnabled(enabled);
    }
    //--------------------------------------------------------------------------------------------------
    public void setRejouerLaDonneMemeContratEnabled(boolean enabled)
    {
        GameMenuDrawerScrollItemsLayout gameMenuDrawerScrollItemsLayout = (GameMenuDrawerScrollItemsLayout)findViewById(R.id.gameMenuDrawerScrollItemsLayout);
        gameMenuDrawerScrollItemsLayout.setRejouerLaDonneMemeContratEnabled(enabled);
    }
    //--------------------------------------------------------------------------------------------------
    public void setRejouerLaDonneMainDiffEnabled(boolean enabled)
    {
        GameMenuDrawerScrollItemsLayout gameMenuDrawerScrollItemsLayout = (GameMenuDrawerScrollItemsLayout)findViewById(R.id.gameMenuDrawerScrollItemsLayout);
        gameMenuDrawerScrollItemsLayout.setRejouerLaDonneMainDiffEnabled(enabled);
    }
    //--------------------------------------------------------------------------------------------------
    public void setRejouerLaDonneOrdiEnabled(boolean enabled)
    {
        GameMenuDrawerScrollItemsLayout gameMenuDrawerScrollItemsLayout = (GameMenuDrawerScrollItemsLayout)findViewById(R.id.gameMenuDrawerScrollItemsLayout);
        gameMenuDrawerScrollItemsLayout.setRejouerLaDonneOrdiEnabled(enabled);
    }
    //--------------------------------------------------------------------------------------------------
    public void setRejouerLaDonneEnregistreeEnabled(boolean enabled)
    {
        GameMenuDrawerScrollItemsLayout gameMenuDrawerScrollItemsLayout = (GameMenuDrawerScrollItemsLayout)findViewById(R.id.gameMenuDrawerScrollItemsLayout);
        gameMenuDrawerScrollItemsLayout.setRejouerLaDonneEnregistreeEnabled(enabled);
    }
    //--------------------------------------------------------------------------------------------------
    public void setEnregistrerLaDonneEnabled(boolean enabled)
    {
        GameMenuDrawerScrollItemsLayout gameMenuDrawerScrollItemsLayout = (GameMenuDrawerScrollItemsLayout)findViewById(R.id.gameMenuDrawerScrollItemsLayout);
        gameMenuDrawerScrollItemsLayout.setEnregistrerLaDonneEnabled(enabled);
    }
    //--------------------------------------------------------------------------------------------------
    public void setEnvoyerLaDonneEnabled(boolean enabled)
    {
        GameMenuDrawerScrollItemsLayout gameMenuDrawerScrollItemsLayout = (GameMenuDrawerScrollItemsLayout)findViewById(R.id.gameMenuDrawerScrollItemsLayout);
        gameMenuDrawerScrollItemsLayout.setEnvoyerLaDonneEnabled(enabled);
    }
    //--------------------------------------------------------------------------------------------------
    public void initItems(OnClickListener onClickListener)
    {
        int vertPadding, horizPadding;
        GlobalVariables globalVariables = GlobalVariables.getInstance();

        // Padding scales with the screen, using integer division: 1.4% of its width horizontally
        // and 2% of its height vertically. On a 1080x1920 screen that gives 15 and 38 pixels.
        horizPadding = (globalVariables.gScreenWidthPixels * 14) / 1000;
        vertPadding = (globalVariables.gScreenHeightPixels * 20) / 1000;

        TextView titleTextView = (TextView)findViewById(R.id.gamemenuTitle);
        // The size is given in sp from the shared global text size, so the user's font scale still
        // applies.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gBigTextSize);
        titleTextView.setPadding(horizPadding, vertPadding, horizPadding, vertPadding);

        GameMenuDrawerScrollItemsLayout gameMenuDrawerScrollItemsLayout = (GameMenuDrawerScrollItemsLayout)findViewById(R.id.gameMenuDrawerScrollItemsLayout);
        // The click listener is handed down unchanged; this class attaches it to nothing itself.
        gameMenuDrawerScrollItemsLayout.initItems(onClickListener);
    }
    //--------------------------------------------------------------------------------------------------
    private void init(Context context)
    {
        // The background is set in code, before inflation, to an opaque dark grey of (48, 48, 48).
        this.setBackgroundColor(Color.rgb(48, 48, 48));

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become direct children of this ViewGroup,
        // which onLayout then positions by id.
        inflater.inflate(R.layout.gamemenudraweritems, this, true);
    }
    //--------------------------------------------------------------------------------------------------
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Children are measured here rather than in onMeasure, each measured and placed in a
        // single pass. Children with other ids are neither measured nor laid out.
        int count = getChildCount();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int parentWidth = r - l;
        int parentWidthMinusPaddings = parentWidth - getPaddingRight();
        int parentHeight = b - t;
        int parentHeightMinusPaddings = parentHeight - getPaddingBottom();
        int parentWidthMinusPaddingsAndMenuSize = parentWidthMinusPaddings - paddingLeft;
        // This is the horizontal centre of the area inside the padding, offset by the left
        // padding. With a width of 600 and no padding it is 300.
        int parentWidthMinusPaddingsAndMenuSizeDiv2 = paddingLeft + parentWidthMinusPaddingsAndMenuSize / 2;
        int parentHeightMinusPaddingsAndMenuSize = parentHeightMinusPaddings - paddingTop;
        int parentHeightMinusPaddingsAndMenuSizeDiv2 = parentHeightMinusPaddingsAndMenuSize / 2;
        View child;
        int titleHeight;

        //
        //  Measure the title
        //
        child = findViewById(R.id.gamemenuTitle);
        // The title is measured before the loop so that its height is known when the scroll view
        // is placed, whatever order the children come in.
        child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST),
                      MeasureSpec.makeMeasureSpec(parentHeightMinusPaddingsAndMenuSize, MeasureSpec.AT_MOST));
        titleHeight = child.getMeasuredHeight();

        for(int i=0; i < count; i++)
        {
            child = getChildAt(i);
            if (child.getVisibility() != GONE)
            {
                switch (child.getId())
                {
                    case R.id.gamemenuContentScrollView:
                    {
                        // The scroll view takes all the inner height below the title, with exact
                        // specs so it fills that band. For example, an inner height of 1000 and a
                        // title of 120 give 880.
                        int contentHeight = parentHeightMinusPaddingsAndMenuSize - titleHeight;
                        child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY),
                                      MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));

                        // top works out to titleHeight, so the scroll view starts at the title's
                        // bottom edge and ends at the inner bottom. It spans the full width
                        // without horizontal padding.
                        int top = parentHeightMinusPaddingsAndMenuSize - contentHeight;
                        child.layout(0, top, parentWidth, parentHeightMinusPaddingsAndMenuSize);
                        break;
                    }
                    case R.id.gamemenuTitle:
                    {
                        int childWidth, childHeight;

                        // The title is measured again with the same specs as before the loop, so
                        // its size matches the height already used for the scroll view.
                        child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST),
                                      MeasureSpec.makeMeasureSpec(parentHeightMinusPaddingsAndMenuSize, MeasureSpec.AT_MOST));

                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                        int childHeightDiv2 = childHeight / 2;
                        int childWidthDiv2 = childWidth / 2;
                        // The title is centred horizontally on the computed centre and pinned to
                        // the top. For example, a centre of 300 and a width of 200 give left 200
                        // and right 400. Its height is rebuilt from two halves of the measured
                        // height.
                        child.layout(parentWidthMinusPaddingsAndMenuSizeDiv2 - childWidthDiv2, 0, parentWidthMinusPaddingsAndMenuSizeDiv2 + childWidthDiv2, childHeightDiv2 + childHeightDiv2);
                        break;
                    }
                }
            }
        }
    }
    //--------------------------------------------------------------------------------------------------
}
