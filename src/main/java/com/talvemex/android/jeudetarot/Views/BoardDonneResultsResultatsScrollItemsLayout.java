/*
 * Lays out a column of result labels as stacked rows centred on the view: it inflates a layout
 * into itself, then sets the text size, colour and some padding from screen metrics held in
 * GlobalVariables. onMeasure works out the whole height from the measured height of the
 * ReussiChute label. onLayout measures that same label again to get the row pitch, then walks the
 * children in index order and places each one on the current row. Centred labels, right-column
 * labels and separators move the row cursor down, while left-column labels and TotalR stay on the
 * current row. So where each child ends up vertically depends on the child order of the inflated
 * layout.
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

/**
 * ViewGroup with no fields of its own: all state lives in the inflated children, which are found
 * by id each time they are styled, measured or laid out.
 */
public class BoardDonneResultsResultatsScrollItemsLayout extends ViewGroup {

    /**
     * Used when the view is created in code; calls init so the children exist before any measure
     * pass.
     */
    public BoardDonneResultsResultatsScrollItemsLayout(Context context){
        super(context);
        init(context);
    }

    /**
     * Used when the view is inflated from XML; attrs only go to the superclass, and init adds the
     * same children as the code constructor.
     */
    public BoardDonneResultsResultatsScrollItemsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Adds the child views and styles them. onMeasure and onLayout scan getChildAt, so the ids
     * styled here must also be direct children for them to be measured and placed.
     */
    private void init(Context context) {
        String infService;
        infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li;
        li = (LayoutInflater) context.getSystemService(infService);
        // attachToRoot is true, so the inflated views are added under this ViewGroup instead of
        // being returned detached.
        li.inflate(R.layout.boarddonneresultsresultatsscrollitems, this, true);
        GlobalVariables lGV=GlobalVariables.getInstance();
        // Horizontal padding is 1.4% of gScreenWidthPixels. The multiplication comes before the
        // integer division to keep precision: a width of 1080 gives 14*1080/1000 = 15 px.
        int margins=14*lGV.gScreenWidthPixels/1000;
        // Text size scales with gScreenDpHeight against a reference of 768: a height of 640 gives
        // 24*640/768 = 20.
        float textSize=24f * lGV.gScreenDpHeight / 768;
        // Lower bound: a height of 400 would give 12.5, which is raised to 13.
        if(textSize<13){textSize=13;}
        int textColor = Color.rgb(30, 30, 30);
        // Each lookup must succeed: if an id is missing from the inflated layout, findViewById
        // returns null and the next setter throws NullPointerException. Sizes are set in SP units,
        // so the user's font scale also multiplies the computed value.
        TextView lBoardDonneResultsLabel=(TextView)findViewById(R.id.boarddonneResultsResultatsLabel);
        lBoardDonneResultsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        lBoardDonneResultsLabel.setTextColor(textColor);
        lBoardDonneResultsLabel=(TextView)findViewById(R.id.boarddonneResultsReussiChuteLabel);
        lBoardDonneResultsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Only this label and TotalR get horizontal padding. Padding counts in the measured width,
        // and this label's measured height becomes the row pitch for both onMeasure and onLayout.
        lBoardDonneResultsLabel.setPadding(margins,0,margins,0);
        lBoardDonneResultsLabel.setTextColor(textColor);
        lBoardDonneResultsLabel=(TextView)findViewById(R.id.boarddonneResultsRealisesRequisLabel);
        lBoardDonneResultsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        lBoardDonneResultsLabel.setTextColor(textColor);
        lBoardDonneResultsLabel=(TextView)findViewById(R.id.boarddonneResultsBoutsLabel);
        lBoardDonneResultsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        lBoardDonneResultsLabel.setTextColor(textColor);
        lBoardDonneResultsLabel=(TextView)findViewById(R.id.boarddonneResultsGainChuteLLabel);
        lBoardDonneResultsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        lBoardDonneResultsLabel.setTextColor(textColor);
        lBoardDonneResultsLabel=(TextView)findViewById(R.id.boarddonneResultsGainChuteRLabel);
        lBoardDonneResultsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        lBoardDonneResultsLabel.setTextColor(textColor);
        lBoardDonneResultsLabel=(TextView)findViewById(R.id.boarddonneResultsContratLLabel);
        lBoardDonneResultsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        lBoardDonneResultsLabel.setTextColor(textColor);
        lBoardDonneResultsLabel=(TextView)findViewById(R.id.boarddonneResultsContratRLabel);
        lBoardDonneResultsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        lBoardDonneResultsLabel.setTextColor(textColor);
        lBoardDonneResultsLabel=(TextView)findViewById(R.id.boarddonneResultsPetitAuBoutLLabel);
        lBoardDonneResultsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        lBoardDonneResultsLabel.setTextColor(textColor);
        lBoardDonneResultsLabel=(TextView)findViewById(R.id.boarddonneResultsPetitAuBoutRLabel);
        lBoardDonneResultsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        lBoardDonneResultsLabel.setTextColor(textColor);
        lBoardDonneResultsLabel=(TextView)findViewById(R.id.boarddonneResultsSousTotalRLabel);
        lBoardDonneResultsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        lBoardDonneResultsLabel.setTextColor(textColor);
        lBoardDonneResultsLabel=(TextView)findViewById(R.id.boarddonneResultsPoigneesLLabel);
        lBoardDonneResultsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        lBoardDonneResultsLabel.setTextColor(textColor);
        lBoardDonneResultsLabel=(TextView)findViewById(R.id.boarddonneResultsPoigneesRLabel);
        lBoardDonneResultsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        lBoardDonneResultsLabel.setTextColor(textColor);
        lBoardDonneResultsLabel=(TextView)findViewById(R.id.boarddonneResultsChelemLLabel);
        lBoardDonneResultsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        lBoardDonneResultsLabel.setTextColor(textColor);
        lBoardDonneResultsLabel=(TextView)findViewById(R.id.boarddonneResultsChelemRLabel);
        lBoardDonneResultsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        lBoardDonneResultsLabel.setTextColor(textColor);
        lBoardDonneResultsLabel=(TextView)findViewById(R.id.boarddonneResultsTotalLLabel);
        lBoardDonneResultsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        lBoardDonneResultsLabel.setTextColor(textColor);
        lBoardDonneResultsLabel=(TextView)findViewById(R.id.boarddonneResultsTotalRLabel);
        lBoardDonneResultsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        // The padding widens TotalR on both sides, so its box still starts at the centre gap but
        // its text begins margins pixels further right.
        lBoardDonneResultsLabel.setPadding(margins,0,margins,0);
        lBoardDonneResultsLabel.setTextColor(textColor);
    }

    /**
     * Reports the size offered by the width spec and a height built from one label row. It
     * measures no other child; those are measured later, inside onLayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int count = getChildCount();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        View child;
        // Number of text rows counted in the height; it drops to 10 when the Resultats label is
        // not VISIBLE.
        int counter=11;
        int childHeight=0;
        int totalHeight=0;

        for(int i=0 ;i<count;i++){

            child=getChildAt(i);
            // This check only applies if Resultats comes before ReussiChute in child order,
            // because the loop stops at ReussiChute. INVISIBLE and GONE both remove its row here.
            if(child.getId()==R.id.boarddonneResultsResultatsLabel){
                if(child.getVisibility()!=View.VISIBLE)counter--;
            }else
                if(child.getId()==R.id.boarddonneResultsReussiChuteLabel){
                    // Measured with the offered width and gScreenHeightPixels as upper bounds; its
                    // height is the unit for every row.
                    child.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST));
                    childHeight = child.getMeasuredHeight();
                    // If no child has this id, childHeight stays 0 and the view reports a height
                    // of 0.
                    break;
                }

        }
        // text rows, plus one row per separator, plus half a row of margin
        totalHeight = childHeight * counter + childHeight*3+childHeight/2;

        // Worked example: a 40 px row with counter 11 gives 40*11 + 40*3 + 40/2 = 440 + 120 + 20 =
        // 580 px, or 540 px with Resultats hidden. The width mode is never checked, so the width
        // is whatever size the parent's spec carries.
        setMeasuredDimension(widthSize, totalHeight);
    }

    /**
     * Places children row by row from the top, in coordinates relative to this view; r-l and b-t
     * give its own size.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        final int count = getChildCount();
        final int width = r - l;
        final int height= b - t;
        final int centerWidth = width/2;
        final int centerHeight = height/2;

        int childWidth;
        int childHeight;
        int interval;
        View child;
        int rowHeight=0;
        int heightOffset;

        for(int i=0 ;i<count;i++){

            child=getChildAt(i);
            // The row pitch comes from the same label onMeasure used, measured here against this
            // view's laid-out width and height instead of the screen height. If the label is
            // missing, rowHeight is 0 and every row falls onto the top edge.
            if(child.getId()==R.id.boarddonneResultsReussiChuteLabel){
                child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                rowHeight = child.getMeasuredHeight();
                break;}
        }

        // The cursor holds the vertical centre of the current row, so the first row starts half a
        // row down: with a 40 px row the first centre is at 20 and the next at 60.
        heightOffset=rowHeight/2;

        // left labels share the row of the following right label, so they do not advance the offset
        for(int i=0 ;i<count;i++){

            child=getChildAt(i);

            // GONE children are neither placed nor given a row, but INVISIBLE ones still take
            // their row; onMeasure, by contrast, removes a row when Resultats is not VISIBLE.
            if(child.getVisibility()!=GONE){
                switch (child.getId()){

                    // Centred label: the edges are centerWidth minus and plus childWidth/2, and
                    // the box is centred on heightOffset; break leads to the row advance below.
                    case R.id.boarddonneResultsBoutsLabel:
                        child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                        child.layout(centerWidth - childWidth/2, heightOffset-childHeight/2, centerWidth+childWidth/2, heightOffset+childHeight/2);
                        break;
                    // Left-column label: its box ends interval pixels left of centre and reaches
                    // leftwards by its own measured width.
                    case R.id.boarddonneResultsContratLLabel:
                        child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                        // interval is 1% of the view width: at 1000 px the left box ends at 490
                        // and its right partner starts at 510, leaving a 20 px gutter.
                        interval = width/100;
                        child.layout(centerWidth - childWidth-interval, heightOffset-childHeight/2, centerWidth-interval, heightOffset+childHeight/2);
                        continue;
                    // Right-column label: its box starts interval pixels right of centre and
                    // extends by its own width; break then advances past the shared row.
                    case R.id.boarddonneResultsContratRLabel:
                        child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                        interval = width/100;
                        child.layout(centerWidth + interval, heightOffset-childHeight/2, centerWidth + interval+childWidth, heightOffset+childHeight/2);
                        break;
                    // Same left-of-centre placement as ContratL, paired with GainChuteR on one
                    // row.
                    case R.id.boarddonneResultsGainChuteLLabel:
                        child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                        interval = width/100;
                        child.layout(centerWidth - childWidth-interval, heightOffset-childHeight/2, centerWidth-interval, heightOffset+childHeight/2);
                        continue;
                    case R.id.boarddonneResultsGainChuteRLabel:
                        child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                        interval = width/100;
                        child.layout(centerWidth + interval, heightOffset-childHeight/2, centerWidth + interval+childWidth, heightOffset+childHeight/2);
                        break;
                    case R.id.boarddonneResultsChelemLLabel:
                        child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                        interval = width/100;
                        child.layout(centerWidth - childWidth-interval, heightOffset-childHeight/2, centerWidth-interval, heightOffset+childHeight/2);
                        continue;
                    case R.id.boarddonneResultsChelemRLabel:
                        child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                        interval = width/100;
                        child.layout(centerWidth + interval, heightOffset-childHeight/2, centerWidth + interval+childWidth, heightOffset+childHeight/2);
                        break;
                    case R.id.boarddonneResultsPetitAuBoutLLabel:
                        child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                        interval = width/100;
                        child.layout(centerWidth - childWidth-interval, heightOffset-childHeight/2, centerWidth-interval, heightOffset+childHeight/2);
                        continue;
                    case R.id.boarddonneResultsPetitAuBoutRLabel:
                        child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                        interval = width/100;
                        child.layout(centerWidth + interval, heightOffset-childHeight/2, centerWidth + interval+childWidth, heightOffset+childHeight/2);
                        break;
                    // Same left-of-centre placement, paired with PoigneesR.
                    case R.id.boarddonneResultsPoigneesLLabel:
                        child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                        interval = width/100;
                        child.layout(centerWidth - childWidth-interval, heightOffset-childHeight/2, centerWidth-interval, heightOffset+childHeight/2);
                        continue;
                    case R.id.boarddonneResultsPoigneesRLabel:
                        child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                        interval = width/100;
                        child.layout(centerWidth + interval, heightOffset-childHeight/2, centerWidth + interval+childWidth, heightOffset+childHeight/2);
                        break;
                    // Placed like Bouts, horizontally centred on a row of its own.
                    case R.id.boarddonneResultsRealisesRequisLabel:
                        child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                        child.layout(centerWidth - childWidth/2, heightOffset-childHeight/2, centerWidth+childWidth/2, heightOffset+childHeight/2);
                        break;
                    // Takes a row here whenever it is not GONE.
                    case R.id.boarddonneResultsResultatsLabel:
                        child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                        child.layout(centerWidth - childWidth/2, heightOffset-childHeight/2, centerWidth+childWidth/2, heightOffset+childHeight/2);
                        break;
                    // Measured again so it is placed at its current size, which includes the
                    // padding from init.
                    case R.id.boarddonneResultsReussiChuteLabel:
                        child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                        child.layout(centerWidth - childWidth/2, heightOffset-childHeight/2, centerWidth+childWidth/2, heightOffset+childHeight/2);
                        break;
                    // Separators ignore their own layout parameters: they are forced to exactly
                    // 90% of the width and 2 dp tall, centred on their row, and each takes a full
                    // row pitch.
                    case R.id.boarddonneResultsSeparator1:
                        childWidth = 90*width/100;
                        // applyDimension converts 2 dp to pixels and the cast truncates: a density
                        // of 2.625 gives 5.25, stored as 5.
                        childHeight = (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
                        // EXACTLY specs fix the separator at this size whatever its content or
                        // parameters ask for.
                        child.measure(View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(childHeight, View.MeasureSpec.EXACTLY));
                        child.layout(centerWidth - childWidth / 2, heightOffset - childHeight / 2, centerWidth + childWidth / 2, heightOffset + childHeight / 2);
                        break;
                    case R.id.boarddonneResultsSeparator2:
                        childWidth = 90*width/100;
                        childHeight = (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
                        child.measure(View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(childHeight, View.MeasureSpec.EXACTLY));
                        child.layout(centerWidth - childWidth / 2, heightOffset - childHeight / 2, centerWidth + childWidth / 2, heightOffset + childHeight / 2);
                        break;
                    case R.id.boarddonneResultsSeparator3:
                        childWidth = 90*width/100;
                        childHeight = (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
                        child.measure(View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(childHeight, View.MeasureSpec.EXACTLY));
                        child.layout(centerWidth - childWidth / 2, heightOffset - childHeight / 2, centerWidth + childWidth / 2, heightOffset + childHeight / 2);
                        break;
                    // Shares the total row with TotalR, placed like the other left labels.
                    case R.id.boarddonneResultsTotalLLabel:
                        child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                        interval = width/100;
                        child.layout(centerWidth - childWidth-interval, heightOffset-childHeight/2, centerWidth-interval, heightOffset+childHeight/2);
                        continue;
                    // Ends with continue, so unlike the other right labels it does not advance the
                    // cursor; a child placed after it in order would share its row.
                    case R.id.boarddonneResultsTotalRLabel:
                        child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                        interval = width/100;
                        child.layout(centerWidth + interval, heightOffset-childHeight/2, centerWidth + interval+childWidth, heightOffset+childHeight/2);
                        continue;
                    // Has no left partner in this switch, so it sits alone right of centre unless
                    // a left-column label comes just before it in child order.
                    case R.id.boarddonneResultsSousTotalRLabel:
                        child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                        interval = width/100;
                        child.layout(centerWidth + interval, heightOffset-childHeight/2, centerWidth + interval+childWidth, heightOffset+childHeight/2);
                        break;
                    // Children with any other id are not measured or laid out here and take no
                    // row.
                    default:
                        continue;
                }
                // Reached only through break: the cursor moves one full row pitch whatever the
                // height of the child just placed, so separators and text labels take equal
                // vertical space.
                heightOffset+=rowHeight;
            }

        }

    }

}
