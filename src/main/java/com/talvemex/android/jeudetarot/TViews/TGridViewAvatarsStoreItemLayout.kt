/*
 * Lays out one avatar store grid cell: a square picture, a price strip along the bottom holding
 * the price text with a chip icon to its left, and a lock icon on the picture's lower right
 * corner. onMeasure sizes the cell from a density-scaled icon size and the price text's height,
 * without using the incoming specs. onLayout measures the price text again against the padded
 * area, then measures and places each child by its id. Children with other ids are neither
 * measured nor placed, and GONE children are skipped.
 */
package com.talvemex.android.jeudetarot.TViews

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talvemex.android.jeudetarot.R
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables
import com.talvemex.android.jeudetarot.Utilities.Utilities

class TGridViewAvatarsStoreItemLayout : ViewGroup {

  private var menuSize = 0
  private var isExpanded: Boolean = false

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

    val widthMode = MeasureSpec.getMode(widthMeasureSpec)
    val widthSize = MeasureSpec.getSize(widthMeasureSpec)
    val heightMode = MeasureSpec.getMode(heightMeasureSpec)
    val heightSize = MeasureSpec.getSize(heightMeasureSpec)

    val defaultImageViewWidth: Int
    val desiredImageViewWidthInDP = 52.0f
    // 52dp converted to pixels; at density 2.0 this is 104, the value handed to closestValueIndex.
    defaultImageViewWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, desiredImageViewWidthInDP, this.resources.displayMetrics).toInt()

    val deckValues = intArrayOf(24, 48, 72, 96, 144)
    val deckIndex = Utilities.closestValueIndex( defaultImageViewWidth, 5, deckValues)

    // The cell width is the deckValues entry at the returned index, so cell widths come from a
    // fixed set of five sizes whatever the screen density.
    val desiredImageViewWidthInPixels = deckValues[deckIndex]

    val priceTextDim: TextView = this.findViewById<TextView>(R.id.avatarsGridPriceTextView)
    // The price text is measured here only for its height, bounded by half the screen width in
    // both directions; that height is added below the square.
    priceTextDim.measure(View.MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenWidthPixels / 2, View.MeasureSpec.AT_MOST),
                         View.MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenWidthPixels / 2, View.MeasureSpec.AT_MOST))

    // Width is the icon size and height adds the price strip, e.g. 96 and a 40 px text give a 96 x
    // 136 cell.
    setMeasuredDimension(desiredImageViewWidthInPixels, desiredImageViewWidthInPixels + priceTextDim.measuredHeight)
  }

  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

    val count = this.childCount

    val parentLeft = this.paddingLeft
    val parentTop = this.paddingTop
    val parentRight = r - l - this.paddingRight
    val parentBottom = b - t - this.paddingBottom

    val parentAvailableWidth = parentRight - parentLeft
    val parentMidHorizontal = parentLeft + parentAvailableWidth / 2

    val parentAvailableHeight = parentBottom - parentTop
    val parentMidVertical = parentAvailableHeight / 2

    // Measured again against the padded area that onLayout actually received, rather than the
    // half-screen bound used in onMeasure.
    val priceTextDim: TextView = this.findViewById<TextView>(R.id.avatarsGridPriceTextView)
    priceTextDim.measure(View.MeasureSpec.makeMeasureSpec(parentAvailableWidth, View.MeasureSpec.AT_MOST),
                         View.MeasureSpec.makeMeasureSpec(parentAvailableHeight, View.MeasureSpec.AT_MOST))
    // bottomWidthMax starts as the text's height, not its width, and only becomes the text's
    // measured width once the price text child is reached in the loop, so a chip icon visited
    // before it is placed using the height.
    var bottomWidthMax: Int = priceTextDim.measuredHeight
    val bottomHeightMax: Int = priceTextDim.measuredHeight

    val deckValues = intArrayOf(24, 48, 72, 96, 144)
    // The lock and chip icon size is picked from deckValues using 80% of the price text height,
    // e.g. a 60 px text passes 48.
    val deckIndex = Utilities.closestValueIndex( bottomHeightMax * 80 / 100, 5, deckValues)

    val desiredImageViewWidthInPixels = deckValues[deckIndex]

    val lockThicknessSurface: Int
    val desiredImageViewWidthInDP1 = 4.0f
    // 4dp in pixels, used to lift the lock icon off the bottom edge of the picture.
    lockThicknessSurface = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, desiredImageViewWidthInDP1, this.resources.displayMetrics).toInt()

    for (i in 0 until count) {

      val child = this.getChildAt(i)
      if (child.visibility != GONE) {

        when (child.id) {

          R.id.avatarsGridItemImageView -> {

            // The picture is a square as wide as the padded area, anchored at the top; its height
            // follows the width, not the available height.
            child.measure(MeasureSpec.makeMeasureSpec(parentAvailableWidth, MeasureSpec.EXACTLY),
                          MeasureSpec.makeMeasureSpec(parentAvailableWidth, MeasureSpec.EXACTLY))

            child.layout(parentMidHorizontal - parentAvailableWidth / 2, parentTop,
                         parentMidHorizontal + parentAvailableWidth / 2, parentTop + parentAvailableWidth)
          }

          R.id.avatarsGridItemLockedImageView -> {

            child.measure(MeasureSpec.makeMeasureSpec(desiredImageViewWidthInPixels, MeasureSpec.EXACTLY),
                          MeasureSpec.makeMeasureSpec(desiredImageViewWidthInPixels, MeasureSpec.EXACTLY))

            // The lock icon sits in the picture's lower right corner, its bottom edge
            // lockThicknessSurface above the picture's bottom.
            child.layout(parentRight - desiredImageViewWidthInPixels, parentTop + parentAvailableWidth - lockThicknessSurface - desiredImageViewWidthInPixels,
                         parentRight, parentTop + parentAvailableWidth - lockThicknessSurface)
          }

          R.id.avatarsGridItemChipImageView -> {

            child.measure(MeasureSpec.makeMeasureSpec(desiredImageViewWidthInPixels, MeasureSpec.EXACTLY),
                          MeasureSpec.makeMeasureSpec(desiredImageViewWidthInPixels, MeasureSpec.EXACTLY))

            // The chip ends where the price text begins, so chip plus text, icon + text wide, are
            // centred on parentMidHorizontal: with mid 100, icon 48 and text 80, the chip spans 36
            // to 84 and the text 84 to 164, whose centre is 100. The chip is vertically centred on
            // the price strip.
            child.layout(parentMidHorizontal + desiredImageViewWidthInPixels / 2 - bottomWidthMax / 2 - desiredImageViewWidthInPixels, parentBottom - bottomHeightMax / 2 - desiredImageViewWidthInPixels / 2,
                         parentMidHorizontal + desiredImageViewWidthInPixels / 2 - bottomWidthMax / 2, parentBottom - bottomHeightMax / 2 + desiredImageViewWidthInPixels / 2)
          }

          R.id.avatarsGridPriceBackgroundView -> {

            // The background strip spans the full padded width at the bottom and is exactly as
            // tall as the price text.
            child.measure(MeasureSpec.makeMeasureSpec(parentAvailableWidth, MeasureSpec.EXACTLY),
                          MeasureSpec.makeMeasureSpec(bottomHeightMax, MeasureSpec.EXACTLY))

            child.layout(parentLeft, parentBottom - bottomHeightMax,
                         parentRight, parentBottom)
          }

          R.id.avatarsGridPriceTextView -> {

            child.measure(MeasureSpec.makeMeasureSpec(parentAvailableWidth, MeasureSpec.AT_MOST),
                          MeasureSpec.makeMeasureSpec(bottomHeightMax, MeasureSpec.EXACTLY))
            bottomWidthMax = child.measuredWidth

            // The text is shifted right by half the icon size to leave room for the chip on its
            // left.
            child.layout(parentMidHorizontal + desiredImageViewWidthInPixels / 2 - bottomWidthMax / 2, parentBottom - bottomHeightMax,
                         parentMidHorizontal + desiredImageViewWidthInPixels / 2 + bottomWidthMax / 2, parentBottom)
          }
        }
      }
    }
  }
}
