/*
 * Sizes a chat row to the single HTML message text view it holds. The row takes the width it is
 * offered and exactly the height the message needs. onLayout then fills the whole row with that
 * view.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;

public class ListViewRowRoomPlayersChatLayout extends ViewGroup {
    public ListViewRowRoomPlayersChatLayout(Context pContext) {
        super(pContext);
        init(pContext);
    }

    /**
     * This constructor is the one used when the row is inflated from XML.
     */
    public ListViewRowRoomPlayersChatLayout(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
        init(pContext);
    }

    private void init(Context pContext) {
    }

    /**
     * The message is measured at the exact row width with an UNSPECIFIED height, so it can report
     * its full wrapped height. That height becomes the row height, with no padding added. If the
     * message view is missing, the spec height is kept.
     */
    @Override
    protected void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec) {
        int             vWidth, vHeight, vWidthMode, vHeightMode;
        View            vChild;

        vWidthMode = MeasureSpec.getMode(pWidthMeasureSpec);
        vWidth = MeasureSpec.getSize(pWidthMeasureSpec);
        vHeightMode = MeasureSpec.getMode(pHeightMeasureSpec);
        vHeight = MeasureSpec.getSize(pHeightMeasureSpec);

        vChild = findViewById(R.id.listrowMessageHtmlTextView);
        if (vChild != null) {
            vChild.measure(MeasureSpec.makeMeasureSpec(vWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(vHeight, MeasureSpec.UNSPECIFIED));

            vHeight = vChild.getMeasuredHeight();
        }
        setMeasuredDimension(vWidth, vHeight);
    }

    /**
     * The message view is measured again against the final bounds and placed at 0,0, covering the
     * whole row. Children with any other id, and GONE ones, are not laid out.
     */
    @Override
    protected void onLayout(boolean pChanged, int pLeft, int pTop, int pRight, int pBottom) {
        int             vCount, vIndex;
        int             vWidth, vHeight;
        int             vTextHeight, vTextWidth;
        int             vLeft, vTop, vRight, vBttom;
        View            vChild;

        vCount = getChildCount();
        vWidth = pRight - pLeft;
        vHeight = pBottom - pTop;

        for (vIndex = 0; vIndex < vCount; vIndex++) {
            vChild = getChildAt(vIndex);
            if (vChild.getVisibility() != GONE) {
                switch (vChild.getId()) {
                    case R.id.listrowMessageHtmlTextView:
                        vTextHeight = vHeight;
                        vTextWidth = vWidth;
                        // In an UNSPECIFIED spec the height value is only a hint. The box from the
                        // layout call below, from 0 to vHeight, fixes the height the message
                        // actually occupies.
                        vChild.measure(MeasureSpec.makeMeasureSpec(vTextWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(vTextHeight, MeasureSpec.UNSPECIFIED));
                        vLeft = 0;
                        vRight = vLeft + vTextWidth;
                        vTop = 0;
                        vBttom = vTop + vTextHeight;
                        vChild.layout(vLeft, vTop, vRight, vBttom);
                        break;
                }
            }
        }
    }
}
