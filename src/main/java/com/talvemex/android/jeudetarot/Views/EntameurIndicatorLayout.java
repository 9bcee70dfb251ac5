/*
 * Shows an indicator on a transparent background: an image stretched over the whole group and a
 * text label, both inflated from a layout resource. The label's size scales with screen height in
 * dp, at 24 sp per 768 dp with a floor of 16 sp. A 480 dp screen gives 15, which is raised to 16,
 * and 1024 dp gives 32. onLayout measures each non-GONE child within the group's bounds and places
 * it by id.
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

public class EntameurIndicatorLayout extends ViewGroup{
    public EntameurIndicatorLayout(Context context) {
        super(context);
        init(context);
    }

    public EntameurIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        GlobalVariables wGlobals;

        // request transparent background
        setBackgroundColor(Color.TRANSPARENT);

        // inflate views from XML
        LayoutInflater wInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        wInflater.inflate(R.layout.entameurindicator, this, true);

        wGlobals = GlobalVariables.getInstance();

        TextView wTextView = (TextView) findViewById(R.id.entameurTextView);
        float    newTextSize;
        newTextSize = (24.0f * wGlobals.gScreenDpHeight / 768.0f);
        if (newTextSize < 16.0f)
            newTextSize = 16.0f;
        wTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, newTextSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The label is centred horizontally with its centre at 42 percent of the height, so h 200
        // puts it at y 84. Children with other ids are measured but not laid out.
        int cc = getChildCount();
        View wV;

        final int w = r - l;
        final int h = b - t;
        final int cx = w / 2;
        final int cy = h / 2;
        // loop on child views
        for (int i = 0; i < cc; i++) {
            wV = getChildAt(i);
            if (wV.getVisibility() == GONE)
                continue;
            // initialize view : free space to measure
            wV.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
            // view dimensions
            int l2 = wV.getMeasuredWidth();
            int h2 = wV.getMeasuredHeight();
            // draw it
            switch (wV.getId()) {
            case R.id.entameurImageView:
                wV.layout(0, 0, w, h);
                break;
            case R.id.entameurTextView:
                wV.layout(cx - (l2/2), (h * 42 / 100) - (h2/2), cx + (l2/2), (h * 42 / 100) + (h2/2));
                break;
            }
        }
    }

}
