/*
 * Inflates the settingsrules layout and places its children by id at fixed fractions of the
 * group's width and height: a centred title, two rows that each pair a label with a switch, and a
 * row with a label, a help button and three signalling buttons. onLayout runs two passes over the
 * children. The first measures the three signalling buttons to find one shared button width and
 * height. The second measures and lays out each visible known child, using those sizes and the
 * measured label width. The switch size is derived from the signalling button height, and the help
 * button size depends on the screen height kept in GlobalVariables.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;

public class SettingsRulesLayout extends ViewGroup

{
    private void init(Context context)

    {
      LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
      layoutInflater.inflate(R.layout.settingsrules, this, true);

    }  // end init(Context)

    public SettingsRulesLayout(Context context)

    {
      super(context);
      init(context);

    }  // end SettingsRulesLayout(Context)

    public SettingsRulesLayout(Context context, AttributeSet attrs)

    {
      super(context, attrs);
      init(context);

    }  // end SettingsRulesLayout(Context, AttributeSet)

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)

    {
      int border, buttonheight, buttonwidth, center, childcount, j, width;
      int signalheight, labelwidth, viewwidth, viewheight;
      int helpwidth, helpheight, minsize, index;
      int maxWidth, maxHeight;
      // Candidate pixel sizes for the help button; buttonsizeY holds the same values, so width and
      // height come from one index and the button stays square.
      int[] buttonsize = {24, 48, 72, 96, 144};
      int[] buttonsizeY = {24, 48, 72, 96, 144};

      View view;

      childcount = getChildCount();

      maxWidth = (r - l);
      maxHeight = (b - t);

      width = 0;
      signalheight = 0;
      labelwidth = 0;

      // First pass, run whatever the visibility: width keeps the largest natural width of the
      // three signalling buttons and signalheight the height of that widest one, not the tallest;
      // with no signalling button both stay 0.
      for ( j = 0; j < childcount; ++j )
      {
        view = getChildAt(j);

        switch ( view.getId() )
        {
          case R.id.settingsrulesSignalisationFFTButton:
          case R.id.settingsrulesSignalisationPIButton:
          case R.id.settingsrulesSignalisationSansButton:
            view.measure(MeasureSpec.makeMeasureSpec(maxWidth,
                  MeasureSpec.AT_MOST),
                  MeasureSpec.makeMeasureSpec(maxHeight,
                  MeasureSpec.AT_MOST));

            if ( view.getMeasuredWidth() > width )
            {
              width = view.getMeasuredWidth();
              signalheight = view.getMeasuredHeight();
            }

            break;

          default:
            break;

        }
      }

      // Switch height: at least 40dp
      buttonheight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
            getResources().getDisplayMetrics());
      // Takes the larger of the widest signalling button's height and 40dp, so the switches grow
      // with the signalling buttons when those are taller.
      buttonheight = (signalheight >= buttonheight) ? signalheight : buttonheight;

      // Calculate the size for the switches
      buttonwidth = (buttonheight * 16) / 10;

      // Signalling buttons are at least twice as wide as the switch height
      width = (width < ((buttonheight * 20) / 10)) ? ((buttonheight * 20) / 10) : width;

      // Second pass. Worked example at density 2.0 with signalheight 60: buttonheight is 80,
      // switches are 128x80, and each signalling button is at least 160 wide; width and
      // signalheight then go in as EXACTLY specs, so all three signalling buttons get the same
      // size.
      for ( j = 0; j < childcount; ++j )
      {
        view = getChildAt(j);

        if ( view.getVisibility() != View.GONE )
        {
          switch ( view.getId() )
          {
            case R.id.settingsrulesBottomView:
              view.measure(MeasureSpec.makeMeasureSpec(maxWidth,
                    MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(maxHeight,
                    MeasureSpec.EXACTLY));
              view.layout(0, 0, maxWidth, maxHeight);
              break;

            case R.id.settingsrulesTitle:
              view.measure(MeasureSpec.makeMeasureSpec(maxWidth,
                    MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(maxHeight,
                    MeasureSpec.AT_MOST));

              viewwidth = view.getMeasuredWidth();
              viewheight = view.getMeasuredHeight();

              // border and center are reused as the vertical and horizontal centre of each child;
              // the title is centred horizontally and sits at 10% of the height.
              border = ((maxHeight * 10) / 100);
              center = (maxWidth / 2);

              view.layout((center - (viewwidth / 2)), (border - (viewheight / 2)),
                    (center + (viewwidth / 2)), (border + (viewheight / 2)));
              break;

            case R.id.settingsrulesCouleurAppeleeInterditeLabel:
              // The label may use the width left after the switch and 12% of the width; since it
              // starts at 5% and the switch ends at 95%, a label at full width still leaves a 2%
              // gap before the switch.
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

            case R.id.settingsrulesCouleurAppeleeInterditeSwitch:
              view.measure(MeasureSpec.makeMeasureSpec(buttonwidth,
                    MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(buttonheight,
                    MeasureSpec.EXACTLY));

              center = ((maxWidth * 95) / 100);
              border = (maxHeight * 45) / 100;

              // Right edge at 95% of the width, vertically centred on the 45% row shared with its
              // label.
              view.layout((center - buttonwidth), (border - (buttonheight / 2)),
                    center, (border + (buttonheight / 2)));
              break;

            case R.id.settingsrulesPriseInterditeLabel:
              view.measure(MeasureSpec.makeMeasureSpec((maxWidth - buttonwidth -
                    ((maxWidth * 12) / 100)),
                    MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(maxHeight,
                    MeasureSpec.AT_MOST));

              viewwidth = view.getMeasuredWidth();
              viewheight = view.getMeasuredHeight();

              // This row is centred at 27%, above the row at 45%.
              border = ((maxHeight * 27) / 100);
              center = ((maxWidth * 5) / 100);

              view.layout(center, (border - (viewheight / 2)),
                    (center + viewwidth), (border + (viewheight / 2)));
              break;

            case R.id.settingsrulesPriseInterditeSwitch:
              view.measure(MeasureSpec.makeMeasureSpec(buttonwidth,
                    MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(buttonheight,
                    MeasureSpec.EXACTLY));

              center = ((maxWidth * 95) / 100);
              border = (maxHeight * 27) / 100;

              view.layout((center - buttonwidth), (border - (buttonheight / 2)),
                    center, (border + (buttonheight / 2)));
              break;

            case R.id.settingsrulesSignalisationLabel:
              // Leaves room for three signalling buttons plus 20% of the width; the measured width
              // is kept in labelwidth so the help button can be placed after it.
              view.measure(MeasureSpec.makeMeasureSpec((maxWidth -
                    (width * 3) - ((maxWidth * 20) / 100)),
                    MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(maxHeight,
                    MeasureSpec.AT_MOST));

              labelwidth = view.getMeasuredWidth();
              viewheight = view.getMeasuredHeight();

              border = ((maxHeight * 63) / 100);
              center = ((maxWidth * 5) / 100);

              view.layout(center, (border - (viewheight / 2)),
                    (center + labelwidth), (border + (viewheight / 2)));
              break;

            // The three signalling buttons share the 63% row and are packed right to left from
            // 95%: PI ends at 95%, FFT at 94% - width and Sans at 93% - 2*width, leaving 1% gaps.
            // Example: maxWidth 1000 and width 160 put PI at 790-950, FFT at 620-780 and Sans at
            // 450-610.
            case R.id.settingsrulesSignalisationSansButton:
              view.measure(MeasureSpec.makeMeasureSpec(width,
                    MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(signalheight,
                    MeasureSpec.EXACTLY));

              center = ((maxWidth * 93) / 100) - (width * 2);
              border = ((maxHeight * 63) / 100);

              view.layout((center - width), (border - (signalheight / 2)),
                    center, (border + (signalheight / 2)));
              break;

            case R.id.settingsrulesSignalisationPIButton:
              view.measure(MeasureSpec.makeMeasureSpec(width,
                    MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(signalheight,
                    MeasureSpec.EXACTLY));

              center = ((maxWidth * 95) / 100);
              border = (maxHeight * 63) / 100;

              view.layout((center - width), (border - (signalheight / 2)),
                    center, (border + (signalheight / 2)));
              break;

            case R.id.settingsrulesSignalisationFFTButton:
              view.measure(MeasureSpec.makeMeasureSpec(width,
                    MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(signalheight,
                    MeasureSpec.EXACTLY));

              center = ((maxWidth * 94) / 100) - width;
              border = ((maxHeight * 63) / 100);

              view.layout((center - width), (border - (signalheight / 2)),
                    center, (border + (signalheight / 2)));
              break;

            case R.id.settingsgameHelpSignalisationButton:
              // Minimum size is 32dp
              minsize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
                    getResources().getDisplayMetrics());

              // 7% of the screen height
              index = Utilities.closestValueIndex((GlobalVariables.getInstance().gScreenHeightPixels * 7) / 100,
                    5, buttonsize);

              // Adjust the size if too small
              index = (buttonsize[index] < minsize) && (index < 4) ? index + 1 : index;

              // Get the new size
              helpwidth = buttonsize[index];
              // The index is the one Utilities.closestValueIndex gives for 7% of
              // gScreenHeightPixels among the five sizes. It moves up by one only if that size is
              // under 32dp and is not the last entry. With 32dp at 64px, a pick of 48 becomes 72,
              // a pick of 24 becomes 48 even though that is still under 64, and a pick of 144
              // never moves.
              helpheight = buttonsizeY[index];

              view.measure(MeasureSpec.makeMeasureSpec(helpwidth,
                    MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(helpheight,
                    MeasureSpec.EXACTLY));

              // Placed right after the signalling label
              center = ((maxWidth * 6) / 100) + labelwidth;
              // labelwidth is set only when the signalling label is processed and children are
              // visited in index order, so it counts here only if the label comes first; otherwise
              // the button starts at 6%. The button begins 1% past the label's right edge, since
              // the label starts at 5%.
              border = ((maxHeight * 63) / 100);

              view.layout(center, (border - (helpheight / 2)),
                    (center + helpwidth), (border + (helpheight / 2)));
              break;

            default:
              break;

          }
        }
      }

    }  // end onLayout(boolean, int, int, int, int)

}  // end SettingsRulesLayout
