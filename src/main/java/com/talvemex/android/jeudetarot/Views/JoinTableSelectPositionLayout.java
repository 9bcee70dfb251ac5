/*
 * Builds a panel for picking a seat when joining a table: a centred title plus west, east, south,
 * north-west, north and north-east buttons arranged around a vertical centre line. The constructor
 * inflates the jointableselectposition layout into this group. onMeasure works out a preferred
 * size from fixed dp sizes, the title's measured height and getButtonHeight. onLayout then
 * measures and places each child by its id. Both passes call getButtonHeight, so they use the same
 * row height. The title's case in onLayout moves the vertical centre used by buttons that come
 * after it in child order, so the order of children in the inflated layout affects where they
 * land.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;

/**
 * Custom ViewGroup that positions its inflated children itself instead of relying on a layout
 * container in XML.
 */
public class JoinTableSelectPositionLayout extends ViewGroup {

    private Context mContext;

    public JoinTableSelectPositionLayout(Context context) {
        super(context);
        init(context);
    }

    public JoinTableSelectPositionLayout(Context context,AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become direct children of this group,
     * which is what getChildAt in onLayout iterates.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.jointableselectposition, this, true);

        // Text sizes come from the shared GlobalVariables singleton and are given in sp, so they
        // scale with the user's font setting.
        GlobalVariables g = GlobalVariables.getInstance();
        // size text
        TextView title = (TextView) findViewById(R.id.joinTableSelectPosTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, g.gSmallTextSize);
        Button southPositionButton = (Button) findViewById(R.id.joinTableSelectPosSouthPositionButton);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, g.gNormalTextSize);
        Button westPositionButton = (Button) findViewById(R.id.joinTableSelectPosWestPositionButton);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, g.gNormalTextSize);
        Button northEastPositionButton = (Button) findViewById(R.id.joinTableSelectPosNorthEastPositionButton);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, g.gNormalTextSize);
        Button northPositionButton = (Button) findViewById(R.id.joinTableSelectPosNorthPositionButton);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, g.gNormalTextSize);
        Button northWestPositionButton = (Button) findViewById(R.id.joinTableSelectPosNorthWestPositionButton);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, g.gNormalTextSize);
        Button secondWestPositionButton = (Button) findViewById(R.id.joinTableSelectPosWestPositionButton);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, g.gNormalTextSize);
    }

    /**
     * Shared by onMeasure and onLayout so that the measured height and the laid-out rows agree. It
     * also sets the east button's text size as a side effect, because that button's pixel text
     * size is what the height is built from.
     */
    private int getButtonHeight() {
        // button size
        GlobalVariables g = GlobalVariables.getInstance();
        // Vertical padding is 2% of the screen height; for a 1920 px tall screen that is 38 px
        // (integer division truncates 38.4).
        int textVSpace = ((int)(20 * g.gScreenHeightPixels) / 1000);
        Button button = (Button)findViewById(R.id.joinTableSelectPosEastPositionButton);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP,g.gNormalTextSize);

        // The row height is the text height plus padding above and below; with 38 px padding and a
        // 42 px text size this gives 38*2+42 = 118 px.
        int buttonH = textVSpace * 2 + (int)(button.getTextSize());
        // A floor of 36dp keeps buttons tappable on short screens; at density 3 this is 108 px, so
        // a computed 90 px row would be raised to 108.
        int minButtonH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());

        return buttonH < minButtonH ? minButtonH : buttonH;
    }

    /**
     * Only AT_MOST is given a computed size; EXACTLY keeps the spec size, and any other mode also
     * falls through to the raw spec size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

            int wMode = MeasureSpec.getMode(widthMeasureSpec);
            int wSize = MeasureSpec.getSize(widthMeasureSpec);
            int hMode = MeasureSpec.getMode(heightMeasureSpec);
            int hSize = MeasureSpec.getSize(heightMeasureSpec);

            //measure width
            int calculatedW = wSize;
            if (wMode == MeasureSpec.EXACTLY) {
                // ok
            }
            else if (wMode == MeasureSpec.AT_MOST) {
                // Preferred width is three 120dp buttons side by side, two 5dp gaps and four 14dp
                // borders: 360+10+56 = 426dp, then capped at the size the parent allows.
                int buttonW = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                int border = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
                int pW = (buttonW * 3) + (margin * 2) + (border * 4);
                calculatedW = pW > wSize ? wSize : pW;
            }

            //measure height
            int calculatedH = hSize;
            if (hMode == MeasureSpec.EXACTLY) {
                // ok
            }
            else if (hMode == MeasureSpec.AT_MOST) {
                // The title is measured here, ahead of layout, because its height is part of the
                // preferred panel height.
                GlobalVariables g = GlobalVariables.getInstance();
                TextView title = (TextView) findViewById(R.id.joinTableSelectPosTitle);
                title.measure(MeasureSpec.makeMeasureSpec(wSize, MeasureSpec.AT_MOST),MeasureSpec.makeMeasureSpec(hSize, MeasureSpec.AT_MOST));
                int titleH = title.getMeasuredHeight();

                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                int highMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
                int border = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
                // Stacks the title, margins and borders with three button rows (north, centre,
                // south). At density 1 with a 20 px title and 40 px rows this gives 20+10+8+56+120
                // = 214, capped at hSize.
                int pH = titleH + margin * 2 + highMargin * 2 + border * 4 + getButtonHeight() * 3;
                calculatedH = pH > hSize ? hSize : pH;
            }
            setMeasuredDimension(calculatedW, calculatedH);
    }

    /**
     * The four ints are left, top, right and bottom relative to the parent, so width and height
     * are the panel's own size. Children are placed in this group's own coordinates starting at 0.
     */
    @Override
    protected void onLayout(boolean b, int i, int i2, int i3, int i4) {

        int cou = getChildCount();

        int width = i3 - i;
        int height = i4 - i2;

        int xhalf = width / 2;
        // yhalf starts at half the height but is replaced once the title is laid out; buttons
        // handled earlier in child order use this plain middle.
        int yhalf = height / 2;

        int[] possibleButtonSizes = {32, 64, 96, 128, 192};
        int minButtonSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,32,getResources().getDisplayMetrics());

        int screenPSize = (8 * GlobalVariables.getInstance().gScreenHeightPixels) / 100;
        int idx = Utilities.closestValueIndex(screenPSize, possibleButtonSizes.length, possibleButtonSizes);
        int selectedButtonSize = possibleButtonSizes[idx];
        if(selectedButtonSize < minButtonSize && idx < possibleButtonSizes.length - 1 ) {
            selectedButtonSize = possibleButtonSizes[idx + 1];
        }

        // edgelay (4dp) pads above the title, separator (14dp) is the vertical gap between the
        // centre line and the north or south rows, and buttonHMargin (14dp) insets the side
        // buttons.
        int edgelay = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,4,getResources().getDisplayMetrics());
        int separator =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,14,getResources().getDisplayMetrics());
        int buttonHMargin =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,14,getResources().getDisplayMetrics());

        int titleRectW = width;
        int titleRectH = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,16,getResources().getDisplayMetrics());

        int vmargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5,getResources().getDisplayMetrics());

        // Every button gets the same fixed 120dp width and the shared row height, so the rows line
        // up regardless of label length.
        int buttonH =  getButtonHeight();
        int buttonW = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,120,getResources().getDisplayMetrics());

        int hmargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,4,getResources().getDisplayMetrics());

        // Children that are GONE are skipped entirely, so they are neither measured nor placed and
        // leave a gap in the pattern.
        for (int ii = 0; ii < cou; ii++) {
            View child = getChildAt(ii);
            if (child.getVisibility() == GONE) {
                continue;
            }

            switch (child.getId()) {
                case R.id.joinTableSelectPosWestPositionButton: {
                    // The west button sits 5dp+14dp = 19dp from the left edge, vertically centred
                    // on yhalf.
                    child.measure(MeasureSpec.makeMeasureSpec(buttonW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(buttonH, MeasureSpec.EXACTLY));
                    int center = yhalf;
                    int left = vmargin + buttonHMargin;
                    int right = left + buttonW;
                    int top = center - buttonH / 2;
                    int bottom = center + buttonH / 2;
                    child.layout(left, top, right, bottom);
                } break;

                case R.id.joinTableSelectPosTitle: {

                    // The title is measured with AT_MOST, so it takes only the width its text
                    // needs and is then centred on xhalf.
                    child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
                    int cwidth = child.getMeasuredWidth();
                    int cheight = child.getMeasuredHeight();

                    // The title's top lands at vmargin+edgelay (9dp), give or take integer
                    // rounding of the halved height.
                    int center = vmargin + edgelay + cheight / 2;
                    int left = xhalf - cwidth / 2;
                    int right = xhalf + cwidth / 2;
                    int top = center - cheight / 2;
                    int bottom = center + cheight / 2;
                    child.layout(left, top, right, bottom);

                    // Recentres the button area in the space below the title. At density 1 with
                    // height 300 and a 20 px title: surplus = 300-(20+5+8) = 267, so yhalf =
                    // 8+20+133 = 161.
                    int surplus = height - (cheight + vmargin + edgelay * 2);
                    yhalf = (edgelay * 2) + cheight + (surplus / 2);

                } break;

                case R.id.joinTableSelectPosSouthPositionButton: {
                    child.measure(MeasureSpec.makeMeasureSpec(buttonW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(buttonH, MeasureSpec.EXACTLY));
                    // Despite its name, center is used as the top edge here, so the south button
                    // starts half a row plus 14dp below yhalf. This leaves room for a centre row
                    // of the same height plus the gap.
                    int center = yhalf + buttonH / 2 + separator;
                    int left = xhalf - buttonW / 2;
                    int right = xhalf + buttonW / 2;
                    int top = center;
                    int bottom = top + buttonH;
                    child.layout(left, top, right, bottom);
                } break;

                case R.id.joinTableSelectPosNorthWestPositionButton: {
                    child.measure(MeasureSpec.makeMeasureSpec(buttonW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(buttonH, MeasureSpec.EXACTLY));
                    // The north row's bottom edge is half a row plus 14dp above yhalf, mirroring
                    // the south row's top. top subtracts a full row height from that line.
                    int center = yhalf - buttonH / 2 - separator;
                    // The north-west button's left edge is at 15% of the panel width; north-east
                    // below mirrors it with its right edge at 85%.
                    int left = width * 15 / 100;
                    int right = left + buttonW;
                    int top = center - buttonH;
                    int bottom = top + buttonH;
                    child.layout(left, top, right, bottom);
                } break;

                case R.id.joinTableSelectPosNorthPositionButton: {
                    child.measure(MeasureSpec.makeMeasureSpec(buttonW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(buttonH, MeasureSpec.EXACTLY));
                    int center = yhalf - buttonH / 2 - separator;
                    // The north button is centred horizontally on xhalf, between the north-west
                    // and north-east buttons.
                    int left = xhalf - (buttonW / 2);
                    int right = xhalf + (buttonW / 2);
                    int top = center - buttonH;
                    int bottom = top + buttonH;
                    child.layout(left, top, right, bottom);
                } break;

                case R.id.joinTableSelectPosNorthEastPositionButton: {
                    child.measure(MeasureSpec.makeMeasureSpec(buttonW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(buttonH, MeasureSpec.EXACTLY));
                    int center = yhalf - buttonH / 2 - separator;
                    int right = width - (width * 15 / 100);
                    int left = right - buttonW;
                    int top = center - buttonH;
                    int bottom = top + buttonH;
                    child.layout(left, top, right, bottom);
                } break;

                case R.id.joinTableSelectPosEastPositionButton: {
                    child.measure(MeasureSpec.makeMeasureSpec(buttonW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(buttonH, MeasureSpec.EXACTLY));
                    int center = yhalf;
                    // The east button mirrors west: its right edge is 19dp in from the right side,
                    // centred on yhalf.
                    int right = width - vmargin - buttonHMargin;
                    int left = right - buttonW;
                    int top = center - buttonH / 2;
                    int bottom = center + buttonH / 2;
                    child.layout(left, top, right, bottom);
                } break;

                // Children with any other id are neither measured nor laid out here.
                default: {

                } break;
            }
        }
    }

}
