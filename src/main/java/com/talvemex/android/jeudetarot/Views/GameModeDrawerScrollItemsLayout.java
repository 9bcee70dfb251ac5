/*
 * Builds the game-mode list: inflated icon-and-button rows on a dark grey background, where each
 * button click first plays the selection sound when sounds are enabled, then reaches the caller's
 * listener. setItems chooses which rows are visible from the player count and stores that count in
 * mNumOfPlayers. onMeasure uses mNumOfPlayers to choose a height of five or two button heights
 * plus half of one. onLayout stacks the visible rows top to bottom in child order, picking an icon
 * size from the view width and placing each button just right of its icon.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;

public class GameModeDrawerScrollItemsLayout extends ViewGroup {
    public GameModeDrawerScrollItemsLayout(Context context) {
        super(context);
        init(context);
    }

    public GameModeDrawerScrollItemsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Gives all six buttons the global text size and the same padding, and wraps aListener for
     * each. Each button is fetched by id and used without a null check, so the inflated layout
     * must contain all six.
     */
    public void initItems(OnClickListener aListener) {

    	// Grab a global copy of the instance of the GlobalVariables
    	GlobalVariables lGlobVars = GlobalVariables.getInstance();    	
        
    	// On a 1080x1920 screen this gives 15 and 38 pixels after integer division.
    	int horizontalPadding = 14*lGlobVars.gScreenWidthPixels/1000;
		int verticalPadding = 20*lGlobVars.gScreenHeightPixels/1000;
    	  
    	   // Donnes libres
        Button b1 = (Button) findViewById(R.id.donnesLibresButton);
        b1.setTextSize(TypedValue.COMPLEX_UNIT_SP, lGlobVars.gNormalTextSize);
        b1.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        b1.setOnClickListener(getItemClickListener(aListener));

        // Mode entrainement
        Button b2 = (Button) findViewById(R.id.modeentrainementButton);
        b2.setTextSize(TypedValue.COMPLEX_UNIT_SP, lGlobVars.gNormalTextSize);
        b2.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        b2.setOnClickListener(getItemClickListener(aListener));

        // Duplicate
        Button b3 = (Button) findViewById(R.id.duplicateButton);
        b3.setTextSize(TypedValue.COMPLEX_UNIT_SP, lGlobVars.gNormalTextSize);
        b3.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        b3.setOnClickListener(getItemClickListener(aListener));
        
        // Duplicate attaque
        Button b4 = (Button) findViewById(R.id.duplicateattButton);
        b4.setTextSize(TypedValue.COMPLEX_UNIT_SP, lGlobVars.gNormalTextSize);
        b4.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        b4.setOnClickListener(getItemClickListener(aListener));
        
        // Duplicate attaque sans contre/tos
        Button b5 = (Button) findViewById(R.id.duplicateattsrctsButton);
        b5.setTextSize(TypedValue.COMPLEX_UNIT_SP, lGlobVars.gNormalTextSize);
        b5.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        b5.setOnClickListener(getItemClickListener(aListener));

        // Duplicate defense
        Button b6 = (Button) findViewById(R.id.duplicatedefButton);
        b6.setTextSize(TypedValue.COMPLEX_UNIT_SP, lGlobVars.gNormalTextSize);
        b6.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        b6.setOnClickListener(getItemClickListener(aListener));

   }

    /**
     * The training-mode button and its icon are hidden on every call; the four duplicate rows are
     * shown only for exactly four players and hidden for any other count, including 0 or negative
     * values.
     */
    public void setItems(int aNumOfPlayers) {
    	mNumOfPlayers = aNumOfPlayers;
    	Button b = (Button) findViewById(R.id.modeentrainementButton);
        b.setVisibility(View.GONE);
        ImageView i = (ImageView) findViewById(R.id.modeentrainementImageView);
        i.setVisibility(View.GONE);

        if (aNumOfPlayers == 4) {
            b = (Button) findViewById(R.id.duplicateButton);
            b.setVisibility(View.VISIBLE);
            i = (ImageView) findViewById(R.id.duplicateImageView);
            i.setVisibility(View.VISIBLE);
            b = (Button) findViewById(R.id.duplicateattButton);
            b.setVisibility(View.VISIBLE);
            i = (ImageView) findViewById(R.id.duplicateattImageView);
            i.setVisibility(View.VISIBLE);
            b = (Button) findViewById(R.id.duplicateattsrctsButton);
            b.setVisibility(View.VISIBLE);
            i = (ImageView) findViewById(R.id.duplicateattsctrtsImageView);
            i.setVisibility(View.VISIBLE);
            b = (Button) findViewById(R.id.duplicatedefButton);
            b.setVisibility(View.VISIBLE);
            i = (ImageView) findViewById(R.id.duplicatedefImageView);
            i.setVisibility(View.VISIBLE);
        }
        else {
            b = (Button) findViewById(R.id.duplicateButton);
            b.setVisibility(View.GONE);
            i = (ImageView) findViewById(R.id.duplicateImageView);
            i.setVisibility(View.GONE);
            b = (Button) findViewById(R.id.duplicateattButton);
            b.setVisibility(View.GONE);
            i = (ImageView) findViewById(R.id.duplicateattImageView);
            i.setVisibility(View.GONE);
            b = (Button) findViewById(R.id.duplicateattsrctsButton);
            b.setVisibility(View.GONE);
            i = (ImageView) findViewById(R.id.duplicateattsctrtsImageView);
            i.setVisibility(View.GONE);
            b = (Button) findViewById(R.id.duplicatedefButton);
            b.setVisibility(View.GONE);
            i = (ImageView) findViewById(R.id.duplicatedefImageView);
            i.setVisibility(View.GONE);
        }
    }

    private void init(Context context) {

        this.setBackgroundColor(Color.rgb(48, 48, 48));
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.gamemodedrawerscrollitems, this, true);
    }

    /**
     * The wrapper plays gSelectedSound only when sounds are enabled and a sound is set, then
     * forwards the original clicked view, so the caller can tell items apart by view id; with a
     * null aListener only the sound plays.
     */
    private OnClickListener getItemClickListener(final OnClickListener aListener) {
        return new OnClickListener() {
            @Override
            public void onClick(View aView) {
                if (GameSettings.getInstance(null).mPlaySounds) {
                    if (GlobalVariables.getInstance().gSelectedSound != null) {
                    	GlobalVariables.getInstance().gSelectedSound.start();
                    }
                }
                if (aListener != null) {
                	aListener.onClick(aView);
                }
            }
        };
    }

    /**
     * Takes the full width size from the spec whatever its mode, and derives the height from the
     * free-play button measured at up to 70% of that width; heightMeasureSpec is not read.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int childHeight = 0;

        // Grab a global copy of the instance of the GlobalVariables
    	GlobalVariables lGlobVars = GlobalVariables.getInstance();    	
        
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        View childView = findViewById(R.id.donnesLibresButton);
        int maxChildWidth = (70 * widthSize) / 100;
        childView.measure(MeasureSpec.makeMeasureSpec(maxChildWidth, MeasureSpec.AT_MOST),
                          MeasureSpec.makeMeasureSpec(lGlobVars.gScreenHeightPixels, MeasureSpec.AT_MOST));
        // With a 100-pixel button, four players give 5*100 + 50 = 550 pixels and any other count
        // gives 2*100 + 50 = 250.
        childHeight = childView.getMeasuredHeight();
        // 1 height blank of half a button
        // 5 items (or 2 when not 4 players) of one button height
        setMeasuredDimension(widthSize, ((mNumOfPlayers==4?5:2)*childHeight) + childHeight/2);
    }

    /**
     * Places children in child order: an icon goes on the current row, while a button goes on the
     * current row and then advances to the next, so an icon must precede its button in the child
     * list to share its row.
     */
    @Override
    protected void onLayout(boolean aIsChanged, int aLeft, int aTop, int aRight, int aBottom) {
        final int count = getChildCount();

        int leftPadding = getPaddingLeft(),
            rightPadding = getPaddingRight(),
            topPadding = getPaddingTop(),
            bottomPadding = getPaddingBottom(),
            fullWidth = aRight - aLeft,
            fullHeight = aBottom - aTop,
            innerWidth = fullWidth - leftPadding - rightPadding,
            innerHeight = fullHeight - topPadding - bottomPadding;

        int imageIconSizesPixels[] = {24, 48, 72, 96, 144};

        // Holds the same values as the width table, so every icon is measured square.
        int imageIconSizes10thsMM[] = {24, 48, 72, 96, 144};

        // Both tables are indexed by what Utilities.closestValueIndex returns for 8% of the full
        // width against the five pixel sizes.
        int i = Utilities.closestValueIndex((8*fullWidth)/100, 5, imageIconSizesPixels); 
        int imageIconSizePixels = imageIconSizesPixels[i];
        int imageIconSize10thsMM = imageIconSizes10thsMM[i];
        
        // 2 dp converted to pixels with the display density and truncated, e.g. 4 pixels at
        // density 2.0; it is the gap between an icon's right edge and its button.
        int horizontalTextItemSeparationMarginPixels = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

        // Row height is the height of one button; the first row is centered half a button down
        View rowView = findViewById(R.id.modeentrainementButton);
        // Row spacing comes from the training-mode button even though setItems sets it GONE,
        // because measuring does not depend on visibility; the loop below never places it.
        int maxChildWidth = (70*innerWidth) / 100;
        rowView.measure(MeasureSpec.makeMeasureSpec(maxChildWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST));
        int rowHeight = rowView.getMeasuredHeight();
        int centerY = rowHeight/2;

        for (int index = 0; index < count; index++) {
            final View childView = getChildAt(index);
            // Skipped children take no row and do not move centerY, so hidden duplicate rows leave
            // no gap.
            if (childView.getVisibility() == GONE) {
                continue;
            }

            int childViewWidth;
            int childViewHeight;
            int childViewCenterX;

            switch (childView.getId()) {
                // Buttons: laid out right of the icons, each one moves to the next row
                case R.id.donnesLibresButton:
                case R.id.duplicateButton:
                case R.id.duplicateattButton:
                case R.id.duplicateattsrctsButton:
                case R.id.duplicatedefButton: {
                    childView.measure(MeasureSpec.makeMeasureSpec(maxChildWidth, MeasureSpec.AT_MOST),
                                      MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST));
                    childViewWidth = childView.getMeasuredWidth();
                    childViewHeight = childView.getMeasuredHeight();
                    // Puts the button's left edge just right of the icon centred at 10% of
                    // innerWidth: with innerWidth 600, a 48-pixel icon and a 4-pixel margin, the
                    // icon spans 36 to 84 and the button starts at 88.
                    childViewCenterX = (10*innerWidth)/100 + imageIconSizePixels/2 + horizontalTextItemSeparationMarginPixels + childViewWidth/2; 
                    childView.layout(childViewCenterX-childViewWidth/2, centerY-childViewHeight/2,
                                     childViewCenterX+childViewWidth/2, centerY+childViewHeight/2);
                    // Advancing only after a button means the next icon in child order lands on
                    // the following row.
                    centerY += rowHeight;
                    break;
                }

                // Images: laid out on the current row
                case R.id.donneslibresImageView:
                case R.id.duplicateImageView:
                case R.id.duplicateattImageView:
                case R.id.duplicateattsctrtsImageView:
                case R.id.duplicatedefImageView: {
                    // Icons get exactly the table size, centred on the 10% line and on the current
                    // row.
                    childView.measure(MeasureSpec.makeMeasureSpec(imageIconSizePixels, MeasureSpec.EXACTLY),
                                      MeasureSpec.makeMeasureSpec(imageIconSize10thsMM, MeasureSpec.EXACTLY));
                    childViewCenterX = (10*innerWidth)/100;
                    childView.layout(childViewCenterX-imageIconSizePixels/2, centerY-imageIconSize10thsMM/2,
                                     childViewCenterX+imageIconSizePixels/2, centerY+imageIconSize10thsMM/2);
                    break;
                }
            }
        }
  }
    
    /**
     * Defaults to 4, so onMeasure reserves five button heights plus half a button until setItems
     * sets another count.
     */
    private int mNumOfPlayers = 4;
}
