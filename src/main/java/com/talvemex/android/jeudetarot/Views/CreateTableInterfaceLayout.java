/*
 * Frames two children by id in onLayout: a background view is stretched over the whole area, and
 * the items layout is inset by 5 dp on the left, top and bottom. The items layout starts at 5 dp
 * and is width minus 5 dp wide, so its right edge meets the group's right edge.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;

public class CreateTableInterfaceLayout extends ViewGroup {

	public CreateTableInterfaceLayout(Context context) {
		super(context);
        init(context);
    }

	public CreateTableInterfaceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.createtableinterface, this, true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        final int count = getChildCount();

        final int parentLeft = 0;
        final int parentTop = 0;
        final int parentRight = r - l;
        final int parentBottom = b - t;

        int width = parentRight - parentLeft;
        int height = parentBottom - parentTop;

        float five = 5.0f;
        Resources r2 = getResources();
        // 5 dp in pixels, truncated toward zero by the int cast.
        int five_dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, five, r2.getDisplayMetrics());

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() != GONE) {

                switch (child.getId()) {

                    // For example, at 720 by 1280 px and density 2, five_dp is 10, so the items
                    // layout is 710 by 1260 placed at (10, 10).
                    case R.id.createtableinterfaceItemsLayout: {

                        int w = width - five_dp;
                        int h = height - five_dp * 2;

                        int childWidthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
                        int childHeightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
                        child.measure(childWidthSpec, childHeightSpec);

                        child.layout(five_dp, five_dp, five_dp + w, five_dp + h);

                    } break;

                    // Measured and laid out at exactly the group's size.
                    case R.id.createtableinterfaceBottomView: {

                        int w = width;
                        int h = height;

                        int childWidthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
                        int childHeightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
                        child.measure(childWidthSpec, childHeightSpec);

						child.layout(0, 0, width, height);

					}
					break;
				}
			}
		}

	}

}
