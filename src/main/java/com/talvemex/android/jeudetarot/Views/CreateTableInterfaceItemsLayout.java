/*
 * Splits its padded area into a title band and a scroll view below it. The title's height sets
 * maxHeight, the band height used by both cases. The title sits centered horizontally just above
 * maxHeight, and the scroll view fills the rest exactly.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;

public class CreateTableInterfaceItemsLayout extends ViewGroup {

	public CreateTableInterfaceItemsLayout(Context context) {
		super(context);
        init(context);
    }

	public CreateTableInterfaceItemsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.createtableinterfaceitems, this, true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        final int count = getChildCount();

        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();

        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();

        final int childLeft = paddingLeft;
        final int childTop = paddingTop;
        final int childRight = r - l - paddingRight;
        final int childBottom = b - t - paddingBottom;

        final int childWidth = childRight - childLeft;
        final int childHeight = childBottom - childTop;
        final int centerX = childLeft + (childWidth / 2);

        int x = 0;
        int y = 0;

		View title = findViewById(R.id.createtableinterfaceTitle);
		// Measured ahead of the loop because maxHeight below needs its height; for example,
		// childHeight 600 and a 40 px title give maxHeight 60 + 20 = 80.
		title.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST));

		// height reserved above the scroll view for the title
		int maxHeight = childHeight * 10 / 100 + title.getMeasuredHeight() / 2;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			if (child.getVisibility() != GONE) {

				switch (child.getId()) {

                    case R.id.createtableinterfaceTitle: {
                        int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST);
                        int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST);
                        child.measure(childWidthSpec, childHeightSpec);

                        int lw = child.getMeasuredWidth();
                        int lh = child.getMeasuredHeight();

                        x = centerX;
                        // Centering at maxHeight minus half the title height puts the title's
                        // bottom edge at maxHeight from the view's top edge; in the example above
                        // the title spans 40 to 80.
                        y = maxHeight - lh / 2;
						child.layout(x - lw / 2, y - lh / 2, x + lw / 2, y + lh / 2);

					}
					break;

				// Starts maxHeight below the top padding and is measured exactly to the remaining
				// height, 520 px in the example, so it takes all the rest of the area.
				case R.id.createtableinterfaceContentScrollView: {

						x = childLeft;
						y = childTop + maxHeight;

						int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
						int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight - maxHeight, MeasureSpec.EXACTLY);

						child.measure(childWidthSpec, childHeightSpec);

						child.layout(x, y, x + childWidth, y + (childHeight - maxHeight));

					}
					break;
				}
			}
		}

	}

}
