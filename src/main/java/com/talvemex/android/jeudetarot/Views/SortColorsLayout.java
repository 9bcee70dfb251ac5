/*
 * Shows and edits the card sort settings held in GameSettings: mTriCartes packs five colours as
 * 4-bit fields, and mTriCartesOrder picks the sort direction. Five colour buttons and an order
 * button are inflated from the sortcolors layout. setSortColors reads both settings and sets each
 * button's image. It runs at init and again after sortOrderAction or sortColorAction changes a
 * setting. onMeasure and onLayout size all six buttons as equal squares, with the side picked from
 * a fixed table by the height, and lay them out in one row.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.Utilities;

public class SortColorsLayout extends ViewGroup

{
    private Context mContext;

    private void init(Context context)

    {
      mContext = context;

      LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
      layoutInflater.inflate(R.layout.sortcolors, this, true);

      setSortColors();

    }  // end init(Context)

    public SortColorsLayout(Context context)

    {
      super(context);
      init(context);

    }  // end SortColorsLayout(Context)

    public SortColorsLayout(Context context, AttributeSet attrs)

    {
      super(context, attrs);
      init(context);

    }  // end SortColorsLayout(Context, AttributeSet)

    public void sortOrderAction()

    {
      GameSettings gameSettings;

      gameSettings = GameSettings.getInstance(null);

      // Flips the direction; setSortColors then shows sortorderdown for true and sortorderup for
      // false.
      gameSettings.mTriCartesOrder = !gameSettings.mTriCartesOrder;

      setSortColors();

    }  // end sortOrderAction()

    public void sortColorAction(int buttonid)

    {
      int[] colors = new int[5];
      int j, tricartes;
      GameSettings gameSettings;

      gameSettings = GameSettings.getInstance(null);

      tricartes = gameSettings.mTriCartes;

      // Unpacks the five 4-bit fields, field j from bits 4j to 4j+3; any bits above bit 19 are not
      // read and are dropped when the value is rebuilt below.
      for ( j = 0; j <= 4; ++j )
      {
        // Get the color of the card
        colors[j] = (tricartes >> (j * 4)) & 0xf;
      }

      // Each case rebuilds the value with two fields swapped, so the same five values remain in a
      // new order. Button n shows field 5-n, so Color1 swaps fields 4 and 3, Color2 swaps 3 and 2,
      // Color3 swaps 2 and 1, Color4 swaps 1 and 0, and Color5 wraps round to swap 0 and 4.
      // Example: 0x43210 becomes 0x34210 after Color1.
      switch ( buttonid )
      {
        case R.id.sortColorsColor1Button:
          gameSettings.mTriCartes = (colors[0]) + (colors[1] << 4) +
                (colors[2] << 8) + (colors[4] << 12) + (colors[3] << 16);
          break;

        case R.id.sortColorsColor2Button:
          gameSettings.mTriCartes = (colors[0]) + (colors[1] << 4) +
                (colors[3] << 8) + (colors[2] << 12) + (colors[4] << 16);
          break;

        case R.id.sortColorsColor3Button:
          gameSettings.mTriCartes = (colors[0]) + (colors[2] << 4) +
                (colors[1] << 8) + (colors[3] << 12) + (colors[4] << 16);
          break;

        case R.id.sortColorsColor4Button:
          gameSettings.mTriCartes = (colors[1]) + (colors[0] << 4) +
                (colors[2] << 8) + (colors[3] << 12) + (colors[4] << 16);
          break;

        case R.id.sortColorsColor5Button:
          gameSettings.mTriCartes = (colors[4]) + (colors[1] << 4) +
                (colors[2] << 8) + (colors[3] << 12) + (colors[0] << 16);
          break;

        default:
          break;

      }  // end switch (buttonid)

      setSortColors();

    }  // end sortColorAction(int)

    private void setSortColors()

    {
      int[] colors = new int[5];
      int j, tricartes;
      GameSettings gameSettings;

      gameSettings = GameSettings.getInstance(null);

      tricartes = gameSettings.mTriCartes;

      boolean order = gameSettings.mTriCartesOrder;
      ImageButton imagebutton = findViewById(R.id.sortColorsOrderButton);
      imagebutton.setImageResource(order ? R.drawable.sortorderdown : R.drawable.sortorderup);

      // Each field value indexes this table, so fields must hold 0 to 4; field 0 drives
      // Color5Button and field 4 drives Color1Button, so the buttons show the packed order
      // reversed.
      int[] colorres = {R.drawable.sortcolortrump, R.drawable.sortcolorspades,
            R.drawable.sortcolorhearts, R.drawable.sortcolorclubs,
            R.drawable.sortcolordiamonds};

      for ( j = 0; j <= 4; ++j )
      {
        // Get the color of the card
        colors[j] = (tricartes >> (j * 4)) & 0xf;
      }

      imagebutton = findViewById(R.id.sortColorsColor5Button);
      imagebutton.setImageResource(colorres[colors[0]]);

      imagebutton = findViewById(R.id.sortColorsColor4Button);
      imagebutton.setImageResource(colorres[colors[1]]);

      imagebutton = findViewById(R.id.sortColorsColor3Button);
      imagebutton.setImageResource(colorres[colors[2]]);

      imagebutton = findViewById(R.id.sortColorsColor2Button);
      imagebutton.setImageResource(colorres[colors[3]]);

      imagebutton = findViewById(R.id.sortColorsColor1Button);
      imagebutton.setImageResource(colorres[colors[4]]);

    }  // end setSortColors

    private int getButtonWidth(int maxHeight)

    {
      int[] buttonsizes = {16, 32, 48, 64, 96};

      // Returns the table entry at the index Utilities.closestValueIndex gives for the height, so
      // the side is one of these pixel values with no density scaling.
      return buttonsizes[Utilities.closestValueIndex(maxHeight, 5, buttonsizes)];

    }  // end getButtonWidth(int)

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)

    {
      int buttonwidth;
      int heightMode, heightSize, width, widthMode, widthSize;

      widthMode = MeasureSpec.getMode(widthMeasureSpec);
      widthSize = MeasureSpec.getSize(widthMeasureSpec);
      heightMode = MeasureSpec.getMode(heightMeasureSpec);
      heightSize = MeasureSpec.getSize(heightMeasureSpec);

      buttonwidth = getButtonWidth(heightSize);  // width = buttonwidth * (5 color buttons + order button)

      // The button side comes from the height spec's size even if that size is replaced below.
      // EXACTLY keeps the given width. AT_MOST asks for six button widths if they fit, else takes
      // the whole limit. UNSPECIFIED keeps the spec's size. Example: a side of 48 under AT_MOST
      // 500 gives width 288.
      if ( widthMode == MeasureSpec.EXACTLY )
      {  // Match Parent? Nothing to do.
      }
      else if ( widthMode == MeasureSpec.AT_MOST )
      {  // Wrap Content
        // Calculate width for 6 buttons
        width = buttonwidth * 6;
        // But, set the desired width if it fits
        if ( width <= widthSize )
        {
          widthSize = width;
        }
      }

      if ( heightMode == MeasureSpec.EXACTLY )
      {  // Match Parent? Nothing to do.
      }
      else if ( heightMode == MeasureSpec.AT_MOST )
      {  // Wrap Content
        // but, set the desired height if it fits
        if ( buttonwidth <= heightSize )
        {
          // Wraps the height to one button side when that fits, making each button square in a
          // single row.
          heightSize = buttonwidth;
        }
      }

      // MUST CALL THIS
      setMeasuredDimension(widthSize, heightSize);

    }  // end onMeasure(int, int)

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)

    {
      int buttonwidth, center, childcount, j, width;
      int maxHeight;

      View view;

      childcount = getChildCount();

      maxHeight = (b - t);

      // width is the running x position: each visible known button is laid out as a square at x =
      // width, centred vertically, and then width grows by one side, so the buttons follow child
      // index order from left to right. If getButtonWidth returns 48, they start at 0, 48, 96,
      // 144, 192 and 240.
      width = 0;
      center = maxHeight / 2;
      // Recomputed from the height actually given, which can differ from the height spec used in
      // onMeasure.
      buttonwidth = getButtonWidth(maxHeight);

      for ( j = 0; j < childcount; ++j )
      {
        view = getChildAt(j);

        if ( view.getVisibility() != View.GONE )
        {
          switch ( view.getId() )
          {
            case R.id.sortColorsColor1Button:
              view.measure(MeasureSpec.makeMeasureSpec(buttonwidth,
                    MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(buttonwidth,
                    MeasureSpec.EXACTLY));
              view.layout(width, (center - (buttonwidth / 2)),
                    (width + buttonwidth),
                    (center + (buttonwidth / 2)));
              break;

            case R.id.sortColorsColor5Button:
              view.measure(MeasureSpec.makeMeasureSpec(buttonwidth,
                    MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(buttonwidth,
                    MeasureSpec.EXACTLY));
              view.layout(width, (center - (buttonwidth / 2)),
                    (width + buttonwidth),
                    (center + (buttonwidth / 2)));
              break;

            case R.id.sortColorsColor4Button:
              view.measure(MeasureSpec.makeMeasureSpec(buttonwidth,
                    MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(buttonwidth,
                    MeasureSpec.EXACTLY));
              view.layout(width, (center - (buttonwidth / 2)),
                    (width + buttonwidth),
                    (center + (buttonwidth / 2)));
              break;

            case R.id.sortColorsColor3Button:
              view.measure(MeasureSpec.makeMeasureSpec(buttonwidth,
                    MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(buttonwidth,
                    MeasureSpec.EXACTLY));
              view.layout(width, (center - (buttonwidth / 2)),
                    (width + buttonwidth),
                    (center + (buttonwidth / 2)));
              break;

            case R.id.sortColorsColor2Button:
              view.measure(MeasureSpec.makeMeasureSpec(buttonwidth,
                    MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(buttonwidth,
                    MeasureSpec.EXACTLY));
              view.layout(width, (center - (buttonwidth / 2)),
                    (width + buttonwidth),
                    (center + (buttonwidth / 2)));
              break;

            case R.id.sortColorsOrderButton:
              view.measure(MeasureSpec.makeMeasureSpec(buttonwidth,
                    MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(buttonwidth,
                    MeasureSpec.EXACTLY));
              view.layout(width, (center - (buttonwidth / 2)),
                    (width + buttonwidth),
                    (center + (buttonwidth / 2)));
              break;

            default:
              // Unknown children take no space
              continue;

          }  // end switch (view.getId())

          // Reached only for the six known ids, so GONE children and unknown ones leave no gap in
          // the row.
          width += buttonwidth;

        }  // end if (view.getVisibility() != View.GONE)

      }  // end for (j = 0; j < childcount; j++)

    }  // end onLayout(boolean, int, int, int, int)

}  // end SortColorsLayout
