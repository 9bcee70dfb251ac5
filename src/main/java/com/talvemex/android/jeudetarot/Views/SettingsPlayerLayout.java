/*
 * Inflates the settingsplayer layout into this group and positions two of the inflated children by
 * id. Any other child is left unmeasured and unplaced. Each constructor calls init right after
 * super, so the children exist before the first layout pass. onLayout does all child measuring
 * itself: it stretches the bottom view over the full bounds and insets the items layout by a 5dp
 * border.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;

public class SettingsPlayerLayout extends ViewGroup

{
    private void init(Context context)

    {
      LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
      // Passing this with attach set to true adds the inflated views under this group, which is
      // what getChildCount and the id switch in onLayout walk over.
      layoutInflater.inflate(R.layout.settingsplayer, this, true);

    }  // end init(Context)

    public SettingsPlayerLayout(Context context)

    {
      super(context);
      init(context);

    }  // end SettingsPlayerLayout(Context)

    public SettingsPlayerLayout(Context context, AttributeSet attrs)

    {
      super(context, attrs);
      init(context);

    }  // end SettingsPlayerLayout(Context, AttributeSet)

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)

    {
      int border, childcount, j;
      int maxWidth, maxHeight;

      View view;

      childcount = getChildCount();

      maxWidth = (r - l);
      maxHeight = (b - t);
      // Converts 5dp to pixels for the current density; at density 2.0 the border is 10px.
      border = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
            getResources().getDisplayMetrics());

      for ( j = 0; j < childcount; ++j )
      {
        view = getChildAt(j);

        if ( view.getVisibility() != View.GONE )
        {
          switch ( view.getId() )
          {
            case R.id.settingsplayerBottomView:
              view.measure(MeasureSpec.makeMeasureSpec(maxWidth,
                    MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(maxHeight,
                    MeasureSpec.EXACTLY));
              view.layout(0, 0, maxWidth, maxHeight);
              break;

            case R.id.settingsplayerItemsLayout:
              view.measure(MeasureSpec.makeMeasureSpec((maxWidth - border),
                    MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((maxHeight - (border * 2)),
                    MeasureSpec.EXACTLY));
              // Left and top are inset by border, while the right edge lands on maxWidth and the
              // bottom on maxHeight - border, so the box matches the size just measured. Example:
              // 400x300 with a 10px border spans 10,10 to 400,290, which is 390x280.
              view.layout(border, border,
                    ((maxWidth - border) + border),
                    ((maxHeight - (border * 2)) + border));
              break;

            default:
              break;

          }
        }
      }

    }  // end onLayout(boolean, int, int, int, int)

}  // end SettingsPlayerLayout
