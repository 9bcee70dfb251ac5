/*
 * Sizes a square grid cell for a flap reaction and stretches its one picture child over it.
 * onMeasure does not use the incoming specs; it takes the deckValues entry picked for 48dp on this
 * screen as both width and height. onLayout then gives the child with the reaction picture id the
 * whole padded area, while any other child is neither measured nor placed.
 */
package com.talvemex.android.jeudetarot.TViews

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import com.talvemex.android.jeudetarot.R
import com.talvemex.android.jeudetarot.Utilities.Utilities

class TGridViewItemFlapReactionLayout : ViewGroup {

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
    val desiredImageViewWidthInDP = 48.0f
    // 48dp in pixels, e.g. 96 at density 2.0, passed to closestValueIndex to pick one of the five
    // fixed sizes.
    defaultImageViewWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, desiredImageViewWidthInDP, this.resources.displayMetrics).toInt()

    val deckValues = intArrayOf(24, 48, 72, 96, 144)
    val deckIndex = Utilities.closestValueIndex( defaultImageViewWidth, 5, deckValues)

    val desiredImageViewWidthInPixels = deckValues[deckIndex]

    // The cell is square at that size with no padding added, so any padding on this view shrinks
    // the picture.
    setMeasuredDimension(desiredImageViewWidthInPixels, desiredImageViewWidthInPixels)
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

    for (i in 0 until count) {

      val child = this.getChildAt(i)
      if (child.visibility != GONE) {

        if (child.id == R.id.flapReactionGridItemImageView) {

          // Fill the whole padded area
          child.measure(MeasureSpec.makeMeasureSpec(parentAvailableWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(parentAvailableHeight, MeasureSpec.EXACTLY))

          child.layout(parentLeft, parentTop,
                       parentRight, parentBottom)
        }
      }
    }
  }
}
