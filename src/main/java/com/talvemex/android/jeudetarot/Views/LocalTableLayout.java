/*
 * Lays out a table screen: a title at the top, close and settings icons in the top corners, and
 * six seat buttons placed around a vertical centre, each with an avatar square beside it and a
 * small kick square over its right end. init inflates the children and sets the text sizes that
 * getButtonHeight later reads, so both onMeasure and onLayout work from the same button height.
 * onMeasure picks this view's own size from dp constants and only measures the title. onLayout
 * then measures every recognised child with exact specs and places it by id; children whose id
 * matches no case are never measured or laid out.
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

public class LocalTableLayout extends ViewGroup
{
   private Context mContext;

   public LocalTableLayout(Context context)
   {
      super(context);
      init(context);
   }

   public LocalTableLayout(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      init(context);
   }

   /**
    * Inflating with attachToRoot true adds the inflated views under this ViewGroup. Text sizes
    * come from the GlobalVariables singleton in sp units, so they follow the user's font scale.
    * Each id must be present in the inflated layout, or the setTextSize call on the missing view
    * throws.
    */
   private void init(Context context)
   {
      mContext = context;
      LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      inflater.inflate(R.layout.localtable, this, true);

      GlobalVariables globalVariables = GlobalVariables.getInstance();

      // Only the title and the six seat buttons get sizes here. Kick buttons and avatar views keep
      // whatever the layout file gives them.
      TextView v = (TextView)findViewById(R.id.localTableTitle);
      v.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gSmallTextSize);

      Button b = (Button)findViewById(R.id.localTableSouthPositionButton);
      b.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
      b = (Button)findViewById(R.id.localTableEastPositionButton);
      b.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
      b = (Button)findViewById(R.id.localTableNorthEastPositionButton);
      b.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
      b = (Button)findViewById(R.id.localTableNorthPositionButton);
      b.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
      b = (Button)findViewById(R.id.localTableNorthWestPositionButton);
      b.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
      b = (Button)findViewById(R.id.localTableWestPositionButton);
      b.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
   }

   /**
    * Returns the East button's text size in pixels plus two margins, each 2% of the screen height,
    * with 36dp as the floor. Example: screen height 1920 gives margin 38; text size 48px gives 48
    * + 76 = 124; at density 3 the floor is 108, so 124 is returned. With height 800 (margin 16)
    * and text 24px the sum is 56, so at density 2 the floor of 72 wins. It reads the size set in
    * init, so it must not run before init.
    */
   private int getButtonHeight()
   {
      int margin = 20 * GlobalVariables.getInstance().gScreenHeightPixels / 1000;
      Button b = (Button)findViewById(R.id.localTableEastPositionButton);
      int result = (int)b.getTextSize() + 2*margin;
      if (result < (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics()))
      {
         return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
      } else {
         return result;
      }
   }

   /**
    * EXACTLY keeps the given size. AT_MOST computes a preferred size within the limit. Any other
    * mode leaves the spec size unchanged.
    */
   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Get width mode and size.
      int widthMode = MeasureSpec.getMode(widthMeasureSpec);
      int declaredWidth = MeasureSpec.getSize(widthMeasureSpec);

      // Get height mode and size.
      int heightMode = MeasureSpec.getMode(heightMeasureSpec);
      int declaredHeight = MeasureSpec.getSize(heightMeasureSpec);

      int width = declaredWidth;
      int height = declaredHeight;
      if (widthMode == MeasureSpec.EXACTLY) {
         // Must be this size.
         width = declaredWidth;
      } else {
         if (widthMode == MeasureSpec.AT_MOST) {

             // We can't be bigger then this,
             // but could be smaller.
          int preferredWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
          // Preferred width is three 120dp buttons, two 5dp outer margins and four 14dp spacings.
          // At density 2 that is 720 + 20 + 112 = 852 pixels.
          preferredWidth *= 3;
          preferredWidth += (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()) * 2;
          preferredWidth += (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()) * 4;
          // The preferred width is capped at the limit and raised to 80% of it. With 852
          // preferred: a limit of 800 gives 800, a limit of 1000 gives 852, and a limit of 1200
          // gives 960.
          if (preferredWidth > declaredWidth) {
             width = declaredWidth;
          } else {
             if (preferredWidth < 80 * declaredWidth / 100) {
                width = 80 * declaredWidth / 100;
             } else {
                width = preferredWidth;
             }
          }
         }
      }
      if (heightMode == MeasureSpec.EXACTLY) {
         // Must be this size
         height = declaredHeight;
      } else {
         if (heightMode == MeasureSpec.AT_MOST) {

            // We can't be bigger then this,
            // but could be smaller.
            GlobalVariables globalVariables = GlobalVariables.getInstance();
            TextView titleText = (TextView)findViewById(R.id.localTableTitle);
            // The title is measured here because its height is part of the preferred height.
            // onLayout measures it again against the final size.
            titleText.measure(MeasureSpec.makeMeasureSpec(declaredWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(declaredHeight, MeasureSpec.AT_MOST));
            int margin5dp = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            int margin4dp = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            int margin14dp = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
            // Title, three button rows, two 4dp and two 5dp margins, and four 14dp spacings.
            // Example at density 3 with a 60px title and 124px buttons: 60 + 372 + 24 + 30 + 168 =
            // 654. Unlike the width, there is no lower bound, only the cap below.
            int preferredHeight = titleText.getMeasuredHeight() + getButtonHeight() * 3 + margin4dp * 2 + margin5dp * 2 + margin14dp * 4;
            if (preferredHeight > declaredHeight) {
               height = declaredHeight;
            } else {
               height = preferredHeight;
            }
         }
      }
      setMeasuredDimension(width, height);
   }

   /**
    * Only the size is taken from l, t, r, b; child.layout coordinates are relative to this view.
    * Each child is measured here, with exact specs, right before it is placed.
    */
   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b)
   {
      final int count = getChildCount();
      int curLeft = 0;
      int curTop = 0;

      final int parentWidth = r - l;
      final int parentHeight = b - t;
      final int parentLeftMid = parentWidth / 2;
      int parentTopMid = parentHeight / 2;

      // The close and settings icon side is taken from these pixel buckets, at the index
      // Utilities.closestValueIndex returns for 8% of the screen height.
      int[] closeIconSizes = {32, 64, 96, 128, 192};
      int minIconSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
      int nearestDesiredCloseIconSizeIndex = Utilities.closestValueIndex(8 * GlobalVariables.getInstance().gScreenHeightPixels / 100, closeIconSizes.length, closeIconSizes);
      int closeIconSize;
      // If that bucket is smaller than 32dp in pixels, the index moves up one step, and only one
      // step. Example at density 3 (minimum 96): a pick of 64 becomes 96, but a pick of 32 only
      // becomes 64, still below the minimum. The last bucket is never passed.
      if (closeIconSizes[nearestDesiredCloseIconSizeIndex] < minIconSize && nearestDesiredCloseIconSizeIndex < closeIconSizes.length - 1)
      {
         nearestDesiredCloseIconSizeIndex++;
      }
      closeIconSize = closeIconSizes[nearestDesiredCloseIconSizeIndex];
      final int immediateHorizontalMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
      final int spacing = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
      final int closeSettingsIconMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
      final int printHorizontalMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
      final int titleVerticalMargin = printHorizontalMargin;
      final int buttonHeight = getButtonHeight();
      final int minButtonWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
      // Button width is the larger of 120dp and 28% of this view's width. At density 2 with width
      // 1000: 240 against 280 gives 280.
      final int recommendedMinimumButtonWidth = 28 * parentWidth / 100;
      final int buttonWidth = minButtonWidth >= recommendedMinimumButtonWidth ? minButtonWidth : recommendedMinimumButtonWidth;

      final int avatarBorderWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
      int possibleAvatarIconSizes[] = {24, 48, 72, 96, 144};
      // The avatar bucket is chosen for the button height minus both 2dp borders, then the borders
      // are added back. If the bucket returned is 96 and the border is 6px, the avatar square is
      // 108px.
      int nearestDesiredAvatarIconSizeIndex = Utilities.closestValueIndex(buttonHeight - 2 * avatarBorderWidth, possibleAvatarIconSizes.length, possibleAvatarIconSizes);
      int avatarIconSize = possibleAvatarIconSizes[nearestDesiredAvatarIconSizeIndex] + 2*avatarBorderWidth;

      for (int i = 0; i < count; ++i) {
         final View child = getChildAt(i);
         // GONE children are neither measured nor laid out.
         if (child.getVisibility() != GONE) {
            switch(child.getId())
            {
               // Top-right square with its top and right edges inset by half of 16dp.
               case R.id.localTableCloseButton:
                  child.measure(MeasureSpec.makeMeasureSpec(closeIconSize, MeasureSpec.EXACTLY),
                          MeasureSpec.makeMeasureSpec(closeIconSize, MeasureSpec.EXACTLY));
                  curLeft = parentWidth - closeSettingsIconMargin / 2;
                  curTop = closeSettingsIconMargin / 2;
                  child.layout(curLeft - closeIconSize, curTop, curLeft, curTop + closeIconSize);
                  break;
               // Mirror of the close icon in the top-left corner.
               case R.id.localTableSettingsButton:
                  child.measure(MeasureSpec.makeMeasureSpec(closeIconSize, MeasureSpec.EXACTLY),
                          MeasureSpec.makeMeasureSpec(closeIconSize, MeasureSpec.EXACTLY));
                  curLeft = closeSettingsIconMargin / 2;
                  curTop = closeSettingsIconMargin / 2;
                  child.layout(curLeft, curTop, curLeft + closeIconSize, curTop + closeIconSize);
                  break;
               // The title is centred horizontally, with its top at 5dp + 4dp; curTop holds its
               // centre line.
               case R.id.localTableTitle:
                  int immediateVerticalMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
                  child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST),
                          MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST));
                  int measuredWidth = child.getMeasuredWidth();
                  int measuredHeight = child.getMeasuredHeight();
                  curLeft = parentLeftMid - measuredWidth/2;
                  curTop = titleVerticalMargin + immediateVerticalMargin + measuredHeight/2;
                  child.layout(curLeft, curTop - measuredHeight/2, parentLeftMid + measuredWidth/2, curTop + measuredHeight/2);
                  // Center the table in the space left below the title
                  parentTopMid = measuredHeight + 2*immediateVerticalMargin + ((parentHeight - (measuredHeight + titleVerticalMargin + 2*immediateVerticalMargin)) / 2);
                  break;
               // The north row sits one spacing above the centred east/west row. Its bottom edge
               // is at centre minus half a button minus spacing.
               case R.id.localTableNorthPositionButton:
                  child.measure(MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
                          MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY));
                  curLeft = parentLeftMid - buttonWidth/2;
                  curTop = parentTopMid - buttonHeight/2 - spacing;
                  child.layout(curLeft, curTop - buttonHeight, parentLeftMid + buttonWidth/2, curTop);
                  break;
               // The right edge is at 85% of the width, mirroring the north-west button, whose
               // left edge is at 15%. Same row as north.
               case R.id.localTableNorthEastPositionButton:
                  child.measure(MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
                          MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY));
                  curLeft = parentWidth - 15 * parentWidth / 100;
                  curTop = parentTopMid - buttonHeight/2 - spacing;
                  child.layout(curLeft - buttonWidth, curTop - buttonHeight, curLeft, curTop);
                  break;
               // The right edge is inset by 5dp + 14dp, and the button is centred on parentTopMid;
               // west mirrors this from the left.
               case R.id.localTableEastPositionButton:
                  child.measure(MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
                          MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY));
                  curLeft = parentWidth - printHorizontalMargin - spacing;
                  curTop = parentTopMid - buttonHeight/2;
                  child.layout(curLeft - buttonWidth, curTop, curLeft, parentTopMid + buttonHeight/2);
                  break;
               case R.id.localTableWestPositionButton:
                  child.measure(MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
                          MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY));
                  curLeft = printHorizontalMargin + spacing;
                  curTop = parentTopMid - buttonHeight/2;
                  child.layout(curLeft, curTop, curLeft + buttonWidth, parentTopMid + buttonHeight/2);
                  break;
               // The top edge sits half a button plus spacing below the centre, mirroring the
               // north row.
               case R.id.localTableSouthPositionButton:
                  child.measure(MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
                          MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY));
                  curLeft = parentLeftMid - buttonWidth/2;
                  curTop = parentTopMid + buttonHeight/2 + spacing;
                  child.layout(curLeft, curTop, parentLeftMid + buttonWidth/2, curTop + buttonHeight);
                  break;
               case R.id.localTableNorthWestPositionButton:
                  child.measure(MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
                          MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY));
                  curLeft = 15 * parentWidth / 100;
                  curTop = parentTopMid - buttonHeight/2 - spacing;
                  child.layout(curLeft, curTop - buttonHeight, curLeft + buttonWidth, curTop);
                  break;
               // Avatar squares are centred on their seat row's centre line: for the north row
               // that is centre - buttonHeight - spacing. The right edge sits 4dp left of the
               // north button's left edge.
               case R.id.localTableAvatarNorthPositionLayout:
                  child.measure(MeasureSpec.makeMeasureSpec(avatarIconSize, MeasureSpec.EXACTLY),
                          MeasureSpec.makeMeasureSpec(avatarIconSize, MeasureSpec.EXACTLY));
                  curLeft = parentLeftMid - buttonWidth/2 - immediateHorizontalMargin;
                  curTop = parentTopMid - buttonHeight - spacing;
                  child.layout(curLeft - avatarIconSize, curTop - avatarIconSize/2, curLeft, curTop + avatarIconSize/2);
                  break;
               // Placed to the right of the north-east button, starting at its right edge (85% of
               // the width).
               case R.id.localTableAvatarNorthEastPositionLayout:
                  child.measure(MeasureSpec.makeMeasureSpec(avatarIconSize, MeasureSpec.EXACTLY),
                          MeasureSpec.makeMeasureSpec(avatarIconSize, MeasureSpec.EXACTLY));
                  curLeft = parentWidth - 15 * parentWidth / 100;
                  curTop = parentTopMid - buttonHeight - spacing;
                  child.layout(curLeft, curTop - avatarIconSize/2, curLeft + avatarIconSize, curTop + avatarIconSize/2);
                  break;
               // The right edge is 4dp left of the east button's left edge.
               case R.id.localTableAvatarEastPositionLayout:
                  child.measure(MeasureSpec.makeMeasureSpec(avatarIconSize, MeasureSpec.EXACTLY),
                          MeasureSpec.makeMeasureSpec(avatarIconSize, MeasureSpec.EXACTLY));
                  curLeft = parentWidth - printHorizontalMargin - spacing - buttonWidth - immediateHorizontalMargin;
                  curTop = parentTopMid;
                  child.layout(curLeft - avatarIconSize, curTop - avatarIconSize/2, curLeft, curTop + avatarIconSize/2);
                  break;
               // The left edge is 4dp right of the west button's right edge.
               case R.id.localTableAvatarWestPositionLayout:
                  child.measure(MeasureSpec.makeMeasureSpec(avatarIconSize, MeasureSpec.EXACTLY),
                          MeasureSpec.makeMeasureSpec(avatarIconSize, MeasureSpec.EXACTLY));
                  curLeft = printHorizontalMargin + spacing + buttonWidth + immediateHorizontalMargin;
                  curTop = parentTopMid ;
                  child.layout(curLeft, curTop - avatarIconSize/2, curLeft + avatarIconSize, curTop + avatarIconSize/2);
                  break;
               // Left of the south button, centred on the south row's centre line (centre +
               // buttonHeight + spacing).
               case R.id.localTableAvatarSouthPositionLayout:
                  child.measure(MeasureSpec.makeMeasureSpec(avatarIconSize, MeasureSpec.EXACTLY),
                          MeasureSpec.makeMeasureSpec(avatarIconSize, MeasureSpec.EXACTLY));
                  curLeft = parentLeftMid - buttonWidth/2 - immediateHorizontalMargin;
                  curTop = parentTopMid + buttonHeight + spacing;
                  child.layout(curLeft - avatarIconSize, curTop - avatarIconSize/2, curLeft, curTop + avatarIconSize/2);
                  break;
               // Left of the north-west button, ending at its left edge (15% of the width).
               case R.id.localTableAvatarNorthWestPositionLayout:
                  child.measure(MeasureSpec.makeMeasureSpec(avatarIconSize, MeasureSpec.EXACTLY),
                          MeasureSpec.makeMeasureSpec(avatarIconSize, MeasureSpec.EXACTLY));
                  curLeft = 15 * parentWidth / 100;
                  curTop = parentTopMid - buttonHeight - spacing;
                  child.layout(curLeft - avatarIconSize, curTop - avatarIconSize/2, curLeft, curTop + avatarIconSize/2);
                  break;
               // Each kick view is placed as a closeIconSize square, not at its measured button
               // size. Its right edge matches its seat button's right edge, and it is centred on
               // that row, so it overlaps the button's right end.
               case R.id.localTableKickNorthWestPositionButton:
                  child.measure(MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
                          MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY));
                  curLeft = 15 * parentWidth / 100 + buttonWidth;
                  curTop = parentTopMid - buttonHeight - spacing;
                  child.layout(curLeft - closeIconSize, curTop - closeIconSize/2, curLeft, curTop + closeIconSize/2);
                  break;
               // Right edge at the north button's right edge.
               case R.id.localTableKickNorthPositionButton:
                  child.measure(MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
                          MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY));
                  curLeft = parentLeftMid + buttonWidth/2;
                  curTop = parentTopMid - buttonHeight - spacing;
                  child.layout(curLeft - closeIconSize, curTop - closeIconSize/2, curLeft, curTop + closeIconSize/2);
                  break;
               // Right edge at 85% of the width, the north-east button's right edge.
               case R.id.localTableKickNorthEastPositionButton:
                  child.measure(MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
                          MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY));
                  curLeft = parentWidth - 15 * parentWidth / 100;
                  curTop = parentTopMid - buttonHeight - spacing;
                  child.layout(curLeft - closeIconSize, curTop - closeIconSize/2, curLeft, curTop + closeIconSize/2);
                  break;
               // Right edge at the east button's right edge, centred on parentTopMid.
               case R.id.localTableKickEastPositionButton:
                  child.measure(MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
                          MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY));
                  curLeft = parentWidth - printHorizontalMargin - spacing;
                  curTop = parentTopMid;
                  child.layout(curLeft - closeIconSize, curTop - closeIconSize/2, curLeft, curTop + closeIconSize/2);
                  break;
               // Right edge at the west button's right edge.
               case R.id.localTableKickWestPositionButton:
                  child.measure(MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
                          MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY));
                  curLeft = printHorizontalMargin + spacing + buttonWidth;
                  curTop = parentTopMid;
                  child.layout(curLeft - closeIconSize, curTop - closeIconSize/2, curLeft, curTop + closeIconSize/2);
                  break;
               // Right edge at the south button's right edge, on the south row's centre line.
               case R.id.localTableKickSouthPositionButton:
                  child.measure(MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
                          MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY));
                  curLeft = parentLeftMid + buttonWidth/2;
                  curTop = parentTopMid + buttonHeight + spacing;
                  child.layout(curLeft - closeIconSize, curTop - closeIconSize/2, curLeft, curTop + closeIconSize/2);
                  break;
            }
         }
      }
   }
}
