/*
 * Shows the taker's bid as a short abbreviation drawn over a background image. init inflates both
 * children, setEnchere picks the abbreviation and its font size from the current language and
 * screen height, and onLayout stretches the image over the whole view and places the text above
 * its middle.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Language;

public class PreneurIndicatorLayout extends ViewGroup {

    public PreneurIndicatorLayout(Context context) {
        super(context);

        init(context);
    }

    public PreneurIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /**
     * Levels 1 to 4 map to one abbreviation each, with French and non-French sets. Any other value
     * makes text null, so the label keeps whatever it showed before.
     */
    public void setEnchere(int enchere) {
        String text;
        final TextView tv = (TextView) findViewById(R.id.preneurTextView);

        // set text
        if (GlobalVariables.getInstance().gLanguage == Language.FRENCH) {
            text = "G";
            if (enchere == 1)
                text = "P";
            else if (enchere == 2)
                text = "G";
            else if (enchere == 3)
                text = "GS";
            else if (enchere == 4)
                text = "GC";
            else
                text = null;
        }
        else {
            text = "T";
            if (enchere == 1)
                text = "T";
            else if (enchere == 2)
                text = "G";
            else if (enchere == 3)
                text = "GW";
            else if (enchere == 4)
                text = "GA";
            else
                text = null;
        }

        // set text font size
        if (text != null) {
            // The size scales 24 sp with the screen's dp height against 768, with a floor of 16
            // sp. Example: 384 dp gives 12, raised to 16; 1024 dp gives 32.
            float ftextsize = 24.0f * GlobalVariables.getInstance().gScreenDpHeight / 768;
            ftextsize = (ftextsize < 16.0f ? 16.0f : ftextsize);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, ftextsize);
            tv.setText(text);
        }
    }

    private void init(Context context) {
        // A fully transparent background lets the inflated image show through without a fill
        // behind it.
        setBackgroundColor(0x00000000);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.preneurindicator, this, true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        final int width = r - l;
        final int height = b - t;
        final int midWidth = width / 2;
        final int midHeight = height / 2;

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            // AT_MOST lets each child take its natural size, capped at the view's own bounds.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));

            final int cWidth = child.getMeasuredWidth();
            final int cHeight = child.getMeasuredHeight();

            switch (child.getId()) {
                case R.id.preneurImageView:
                    child.layout(0, 0, width, height);
                    break;

                case R.id.preneurTextView:
                    // The text is centered horizontally, with its vertical center at 42% of the
                    // height rather than the middle. Example: height 100 and text 20 high place it
                    // from 32 to 52.
                    child.layout(midWidth - (cWidth / 2), (height * 42) / 100 - (cHeight / 2),
                            midWidth + (cWidth / 2), (height * 42) / 100 + (cHeight / 2));
                    break;
            }
        }
    }
}
