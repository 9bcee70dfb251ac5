/*
 * Inflates the settingssound layout and places a title and two label-plus-switch rows at fixed
 * fractions of the group's size. onLayout first measures the child with id
 * settingssoundDummyButton only to read its natural height. That height, raised to at least 40dp,
 * becomes the height of both switches, and the switches are 1.6 times as wide as tall. A second
 * pass measures and positions each visible child by id. Children with other ids, the dummy button
 * included, are left unplaced.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;

public class SettingsSoundLayout extends ViewGroup

{
    private void init(Context context)

    {
      LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
      layoutInflater.inflate(R.layout.settingssound, this, true);

    }  // end init(Context)

    public SettingsSoundLayout(Context context)

    {
      super(context);
      init(context);

    }  // end SettingsSoundLayout(Context)

    public SettingsSoundLayout(Context context, AttributeSet attrs)

    {
      super(context, attrs);
      init(context);

    }  // end SettingsSoundLayout(Context, AttributeSet)

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)

    {
      int border, buttonheight, buttonwidth, center, childcount, j, minheight;
      int viewwidth, viewheight;
      int maxWidth, maxHeight;

      View view;

      childcount = getChildCount();

      maxWidth = (r - l);
      maxHeight = (b - t);

      buttonheight = 0;

      // Only the first child with the dummy id is measured, and its visibility is not checked; if
      // there is none, buttonheight stays 0 and the 40dp minimum applies.
      for ( j = 0; j < childcount; ++j )
      {
        view = getChildAt(j);

        if ( view.getId() == R.id.settingssoundDummyButton )
        {
          view.measure(MeasureSpec.makeMeasureSpec(maxWidth,
                MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(maxHeight,
                MeasureSpec.AT_MOST));

          buttonheight = view.getMeasuredHeight();

          break;
        }
      }

      // Switch height: at least 40dp
      minheight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
            getResources().getDisplayMetrics());
      // Example: a dummy height of 96px at density 2.0, where 40dp is 80px, keeps 96 and gives
      // switches 153x96, from (96*16)/10 with integer division.
      buttonheight = (buttonheight < minheight) ? minheight : buttonheight;

      // Calculate the size for the switches
      buttonwidth = (buttonheight * 16) / 10;

      for ( j = 0; j < childcount; ++j )
      {
        view = getChildAt(j);

        if ( view.getVisibility() != View.GONE )
        {
          switch ( view.getId() )
          {
            case R.id.settingssoundBottomView:
              view.measure(MeasureSpec.makeMeasureSpec(maxWidth,
                    MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(maxHeight,
                    MeasureSpec.EXACTLY));
              view.layout(0, 0, maxWidth, maxHeight);
              break;

            case R.id.settingssoundSoundLabel:
              // Label width is capped at what remains after the switch and 12% of the width;
              // starting at 5%, its widest right edge still stops 2% short of the switch, which
              // ends at 95%.
              view.measure(MeasureSpec.makeMeasureSpec((maxWidth - buttonwidth -
                    ((maxWidth * 12) / 100)),
                    MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(maxHeight,
                    MeasureSpec.AT_MOST));

              viewwidth = view.getMeasuredWidth();
              viewheight = view.getMeasuredHeight();

              // The Sound row is centred vertically at 27% and the Annonces row at 45%, with each
              // label sharing its switch's centre line.
              border = ((maxHeight * 27) / 100);
              center = ((maxWidth * 5) / 100);

              view.layout(center, (border - (viewheight / 2)),
                    (center + viewwidth), (border + (viewheight / 2)));
              break;

            case R.id.settingssoundSoundSwitch:
              view.measure(MeasureSpec.makeMeasureSpec(buttonwidth,
                    MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(buttonheight,
                    MeasureSpec.EXACTLY));

              center = ((maxWidth * 95) / 100);
              border = (maxHeight * 27) / 100;

              // Right-aligned at 95%. With a 1000x600 group and an 80px button height, the switch
              // spans 822-950 horizontally and 122-202 vertically.
              view.layout((center - buttonwidth), (border - (buttonheight / 2)),
                    center, (border + (buttonheight / 2)));
              break;

            case R.id.settingssoundAnnoncesLabel:
              view.measure(MeasureSpec.makeMeasureSpec((maxWidth - buttonwidth -
                    ((maxWidth * 12) / 100)),
                    MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(maxHeight,
                    MeasureSpec.AT_MOST));

              viewwidth = view.getMeasuredWidth();
              viewheight = view.getMeasuredHeight();

              border = ((maxHeight * 45) / 100);
              center = ((maxWidth * 5) / 100);

              view.layout(center, (border - (viewheight / 2)),
                    (center + viewwidth), (border + (viewheight / 2)));
              break;

            case R.id.settingssoundAnnoncesSwitch:
              view.measure(MeasureSpec.makeMeasureSpec(buttonwidth,
                    MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(buttonheight,
                    MeasureSpec.EXACTLY));

              center = ((maxWidth * 95) / 100);
              border = (maxHeight * 45) / 100;

              view.layout((center - buttonwidth), (border - (buttonheight / 2)),
                    center, (border + (buttonheight / 2)));
              break;

            case R.id.settingssoundTitle:
              view.measure(MeasureSpec.makeMeasureSpec(maxWidth,
                    MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(maxHeight,
                    MeasureSpec.AT_MOST));

              viewwidth = view.getMeasuredWidth();
              viewheight = view.getMeasuredHeight();

              // The title is centred horizontally, with its vertical centre at 10% of the height.
              border = ((maxHeight * 10) / 100);
              center = (maxWidth / 2);

              view.layout((center - (viewwidth / 2)), (border - (viewheight / 2)),
                    (center + (viewwidth / 2)), (border + (viewheight / 2)));
              break;

            default:
              break;

          }  // end switch (view.getId())
        }

      }  // end for (j = 0; j < childcount; j++)

    }  // end onLayout(boolean, int, int, int, int)

}  // end SettingsSoundLayout
