/*
 * Builds the game-mode drawer panel: a title with a player-count image beside it, a help line, a
 * scroll view of mode items, and a labelled slide switch for ranked play along the bottom.
 * initItems sizes the text, passes the click listener to the nested
 * GameModeDrawerScrollItemsLayout and binds the switch to the shared GameSettings training flag.
 * setItems picks the image for the player count and forwards that count as well. onLayout measures
 * and places each child by id, and several placements read values computed for children handled
 * earlier in the same loop, so the order of children in the inflated layout matters.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvemex.android.jeudetarot.Controls.SlideSwitch;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;

public class GameModeDrawerItemsLayout extends ViewGroup
{
    //---------------------------------------------------------------------------------------------------------
    public GameModeDrawerItemsLayout(Context context)
    {
        super(context);
        init(context);
    }
    //---------------------------------------------------------------------------------------------------------
    public GameModeDrawerItemsLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    //---------------------------------------------------------------------------------------------------------
    public void initItems(OnClickListener aOnClickListener)
    {
        int vertPadding, horizPadding, vertPaddingLarge;

        GlobalVariables globalVariables = GlobalVariables.getInstance();
        final GameSettings gameSettings=GameSettings.getInstance(null);
        // The theme colour comes from the saved graphic theme and is used only to tint the switch.
        int colorTheme = GameConsts.GraphicTheme.getColor(gameSettings.mGraphicTheme);

        // Horizontal padding is 1.4% of the screen width. Title padding is 2.4% and help padding
        // 1% of the screen height, for example 15, 46 and 19 pixels on a 1080x1920 screen.
        horizPadding = (globalVariables.gScreenWidthPixels * 14) / 1000;
        vertPadding = (globalVariables.gScreenHeightPixels * 24) / 1000;
        vertPaddingLarge = (globalVariables.gScreenHeightPixels * 10) / 1000;

        TextView modedejeuTextView = (TextView)findViewById(R.id.modedejeuTitle);
        modedejeuTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gBigTextSize);
        modedejeuTextView.setPadding(horizPadding, vertPadding, horizPadding, vertPadding);

        TextView modedejeuHelpTextView = (TextView)findViewById(R.id.modedejeuHelp);
        modedejeuHelpTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gSmallTextSize);
        modedejeuHelpTextView.setPadding(horizPadding, vertPaddingLarge, horizPadding, vertPaddingLarge);

        GameModeDrawerScrollItemsLayout gameModeDrawerScrollItemsLayout = (GameModeDrawerScrollItemsLayout)findViewById(R.id.gameModeDrawerScrollItemsLayout);
        gameModeDrawerScrollItemsLayout.initItems(aOnClickListener);

        TextView partieClasseeLabel = ((TextView)findViewById(R.id.modedejeuPartieClasseeLabel));
        partieClasseeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);

        SlideSwitch partieClasseeSwitch = ((SlideSwitch)findViewById(R.id.modedejeuPartieClasseeSwitch));
        partieClasseeSwitch.setThemeColor(colorTheme);
        // The switch is on for ranked play, which means training mode is off.
        partieClasseeSwitch.setState(gameSettings.mTrainingMode ? false : true);
        // Both callbacks write straight into the shared settings object. Each plays the selection
        // sound only when sounds are enabled and a sound is loaded.
        partieClasseeSwitch.setSlideListener(new SlideSwitch.SlideListener()
        {
            @Override
            public void open()
            {
                // Switched on means ranked play, so training mode is turned off.
                gameSettings.mTrainingMode=false;

                if (gameSettings.mPlaySounds && (globalVariables.gSelectedSound != null))
                {
                    globalVariables.gSelectedSound.start();
                }
            }

            @Override
            public void close()
            {
                // Switched off means training mode is turned on.
                gameSettings.mTrainingMode=true;

                if (gameSettings.mPlaySounds && (globalVariables.gSelectedSound != null))
                {
                    globalVariables.gSelectedSound.start();
                }
            }
        });
    }
    //---------------------------------------------------------------------------------------------------------
    public void setItems(int aNumOfPlayers)
    {
        int resourceId;

        // 3 and 5 get their own images. Any other count, including 4, falls back to the
        // four-player image, and all of them go into the same ImageView.
        switch(aNumOfPlayers)
        {
            case 3: resourceId=R.drawable.game3playersbutton; break;
            case 5: resourceId=R.drawable.game5playersbutton; break;
            default: resourceId=R.drawable.game4playersbutton; break;
        }
        ((ImageView)findViewById(R.id.game4playersImageView)).setImageResource(resourceId);

        GameModeDrawerScrollItemsLayout gameModeDrawerScrollItemsLayout = (GameModeDrawerScrollItemsLayout)findViewById(R.id.gameModeDrawerScrollItemsLayout);
        // The nested scroll items receive the raw count, whichever image was chosen.
        gameModeDrawerScrollItemsLayout.setItems(aNumOfPlayers);
    }
    //---------------------------------------------------------------------------------------------------------
    private void init(Context context)
    {
        this.setBackgroundColor(Color.rgb(48, 48, 48));
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // As in the menu drawer, the children are inflated directly into this view so that
        // onLayout can find them by id.
        inflater.inflate(R.layout.gamemodedraweritems, this, true);
    }
    //---------------------------------------------------------------------------------------------------------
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
        int parentWidthMinusPaddingsAndMenuSizeDiv2 = paddingLeft + parentWidthMinusPaddingsAndMenuSize / 2;
        int parentHeightMinusPaddingsAndMenuSize = parentHeightMinusPaddings - paddingTop;
        int parentHeightMinusPaddingsAndMenuSizeDiv2 = parentHeightMinusPaddingsAndMenuSize / 2;
        View child;
        int titleHeight = 0;

        int imageWidthConst[] = { 13, 26, 39, 52, 78 };
        int imageHeightConst[] = { 24, 48, 72, 96, 144 };
        int sizes[] = { 24, 48, 72, 96, 144 };

        // The image size comes from five fixed width and height pairs, chosen by an index from
        // Utilities.closestValueIndex over 8% of the width and the sizes table. For example, a
        // 600-pixel width gives 48, which equals sizes[1]; index 1 would mean a 26x48 image.
        int index = Utilities.closestValueIndex((parentWidth * 8) / 100, 5, sizes);
        int imageWidth = imageWidthConst[index];
        int imageHeight = imageHeightConst[index];
        // A 2 dp gap converted to pixels, for example 4 pixels at a density of 2, separates the
        // image from the title.
        int PixelsCorrection = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, this.getResources().getDisplayMetrics());
        int switchWidth;
        int titleOnlyHeight;
        int titleWidth = 0, titleHeightBis = 0, titleHeightDiv2Bis = 0;
        int childCenterY = 0;

        //
        //  Measure the title
        //
        child = findViewById(R.id.modedejeuTitle);
        // The title and help are measured before the loop so that their combined height,
        // titleHeight, is ready for the scroll view whatever the child order. titleOnlyHeight
        // keeps the title's height alone for sizing the switch.
        child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST),
                      MeasureSpec.makeMeasureSpec(parentHeightMinusPaddingsAndMenuSize, MeasureSpec.AT_MOST));
        titleHeight = child.getMeasuredHeight();
        titleOnlyHeight = titleHeight;

        //
        //  measure the help of the title
        //
        child = findViewById(R.id.modedejeuHelp);
        child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(parentHeightMinusPaddingsAndMenuSize, MeasureSpec.AT_MOST));
        titleHeight += child.getMeasuredHeight();

        // The switch height is 40 dp or 80% of the title height, whichever is larger, and its
        // width is 1.6 times that. For example, at density 2 (80 pixels) with a 120-pixel title,
        // 96 wins and the width is 153.
        int switchHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, this.getResources().getDisplayMetrics());

        switchHeight = ((titleOnlyHeight * 80) / 100 < switchHeight) ?  switchHeight : (titleOnlyHeight * 80) / 100;
        switchWidth = switchHeight * 16 / 10;

        for(int i=0; i < count; i++)
        {
            child = getChildAt(i);
            if (child.getVisibility() != GONE)
            {
                switch (child.getId())
                {
                    case R.id.game4playersImageView:
                    {
                        child.measure(MeasureSpec.makeMeasureSpec(imageWidth, MeasureSpec.EXACTLY),
                                      MeasureSpec.makeMeasureSpec(imageHeight, MeasureSpec.EXACTLY));
                        int childWidthDiv2 = imageWidth / 2;
                        int childHeightDiv2 = imageHeight / 2;
                        // The image is placed so its right edge sits the 2 dp gap to the left of
                        // the title's left edge, with its centre level with the title's centre.
                        // This reads titleWidth and titleHeightDiv2Bis, which stay 0 unless the
                        // title was laid out earlier in the loop. For example, a centre of 300, a
                        // title of 200, an image of 26 and a gap of 4 give x 183 and a span of 170
                        // to 196.
                        int x = parentWidthMinusPaddingsAndMenuSizeDiv2 - titleWidth / 2 - childWidthDiv2 - PixelsCorrection;
                        child.layout(x - childWidthDiv2, titleHeightDiv2Bis - childHeightDiv2, x + childWidthDiv2, titleHeightDiv2Bis + childHeightDiv2);
                        childCenterY = titleHeightDiv2Bis;
                        break;
                    }
                    case R.id.modedejeuTitle:
                    {
                        child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST),
                                      MeasureSpec.makeMeasureSpec(parentHeightMinusPaddingsAndMenuSize, MeasureSpec.AT_MOST));
                        // titleWidth and titleHeightBis are recorded here for the image and help
                        // placements that follow.
                        titleWidth = child.getMeasuredWidth();
                        titleHeightBis = child.getMeasuredHeight();
                        titleHeightDiv2Bis = titleHeightBis / 2;
                        int childWidthDiv2 = titleWidth / 2;
                        // The title is centred horizontally and pinned to the top.
                        child.layout(parentWidthMinusPaddingsAndMenuSizeDiv2 - childWidthDiv2, 0, parentWidthMinusPaddingsAndMenuSizeDiv2 + childWidthDiv2, titleHeightDiv2Bis + titleHeightDiv2Bis);
                        childCenterY = titleHeightDiv2Bis;
                        break;
                    }
                    case R.id.modedejeuHelp:
                    {
                        child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST),
                                      MeasureSpec.makeMeasureSpec(parentHeightMinusPaddingsAndMenuSize, MeasureSpec.AT_MOST));
                        int childWidth = child.getMeasuredWidth();
                        int childHeightDiv2 = child.getMeasuredHeight() / 2;
                        // The help line starts right below the title; its centre is half its own
                        // height under titleHeightBis, so it needs the title handled first.
                        childCenterY = titleHeightBis + childHeightDiv2;
                        int childWidthDiv2 = childWidth / 2;
                        child.layout(parentWidthMinusPaddingsAndMenuSizeDiv2 - childWidthDiv2, childCenterY - childHeightDiv2, parentWidthMinusPaddingsAndMenuSizeDiv2 + childWidthDiv2, childCenterY + childHeightDiv2);
                        break;
                    }
                    case R.id.modedejeuContentScrollView:
                    {
                        // This is the band between the headers and the switch. Its top is
                        // titleHeight plus the 4% spacer, and its bottom leaves the switch height
                        // and the spacer clear. For example, an inner height of 1000, headers of
                        // 200 and a switch of 96 give a measured height of 664, a top of 240 and a
                        // bottom of 864.
                        int vSpacer = (parentHeightMinusPaddingsAndMenuSize * 4) / 100;    // additional vertical spacer
                        int contentHeight = parentHeightMinusPaddingsAndMenuSize - titleHeight - switchHeight - vSpacer;
                        child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY),
                                      MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));

                        int top = parentHeightMinusPaddingsAndMenuSize - switchHeight - contentHeight;
                        child.layout(0, top, parentWidth, parentHeightMinusPaddingsAndMenuSize - switchHeight - vSpacer);
                        break;
                    }
                    case R.id.modedejeuPartieClasseeLabel:
                    {
                        // The label width is capped at the inner width minus the switch width and
                        // minus 12% of the inner width.
                        int vSpacer = (parentWidthMinusPaddingsAndMenuSize * 12) / 100;
                        child.measure(MeasureSpec.makeMeasureSpec(parentWidthMinusPaddingsAndMenuSize - switchWidth - vSpacer, MeasureSpec.AT_MOST),
                                      MeasureSpec.makeMeasureSpec(switchHeight, MeasureSpec.AT_MOST));

                        int childWidth = child.getMeasuredWidth();
                        int childHeight = child.getMeasuredHeight();
                        vSpacer = (parentWidthMinusPaddingsAndMenuSize * 55) / 100;        // right edge of the label
                        int childHeightDiv2 = childHeight / 2;
                        // The label's right edge is at 55% of the inner width, leaving a 4% gap
                        // before the switch at 59%. It is centred vertically on childCenterY as
                        // left by the child handled just before it, so when placed after the
                        // switch it sits level with the switch.
                        child.layout(vSpacer - childWidth, childCenterY - childHeightDiv2, vSpacer, childCenterY + childHeightDiv2);
                        break;
                    }
                    case R.id.modedejeuPartieClasseeSwitch:
                    {
                        int childWidth, childHeight;

                        child.measure(MeasureSpec.makeMeasureSpec(switchWidth, MeasureSpec.EXACTLY),
                                      MeasureSpec.makeMeasureSpec(switchHeight, MeasureSpec.EXACTLY));
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                        int vSpacer = (parentWidthMinusPaddingsAndMenuSize * 59) / 100;    // left edge of the switch
                        int childHeightDiv2 = switchHeight / 2;
                        // The switch centre sits half the switch height plus 2% of the inner
                        // height above the bottom. For example, an inner height of 1000 and a
                        // switch of 96 give a centre of 932, spanning 884 to 980. This also sets
                        // childCenterY for the label.
                        childCenterY = parentHeightMinusPaddingsAndMenuSize - childHeightDiv2 - (parentHeightMinusPaddingsAndMenuSize * 2) / 100;
                        child.layout(vSpacer, childCenterY - childHeightDiv2, vSpacer + switchWidth, childCenterY + childHeightDiv2);
                        break;
                    }
                }
            }
        }
    }
    //---------------------------------------------------------------------------------------------------------
}
