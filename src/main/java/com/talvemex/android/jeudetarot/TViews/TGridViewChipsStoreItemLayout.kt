/*
 * Lays out one chips store grid cell as a column: a square chip picture centred at the top, the
 * price text below it and a description below that, plus a dim overlay over the top and a small
 * text pinned above the picture's bottom edge at the right. onMeasure derives the cell size from
 * the picture size and both texts measured against half the screen width. onLayout measures each
 * child by id and stacks them, handing the running vertical position from one child to the next
 * through currentTop. Only children with the five handled ids are placed.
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

class TGridViewChipsStoreItemLayout : ViewGroup {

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
    // 52dp in pixels; the deckValues entry picked for it is the picture's side and also the floor
    // for the top block's width.
    defaultImageViewWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, desiredImageViewWidthInDP, this.resources.displayMetrics).toInt()

    val deckValues = intArrayOf(24, 48, 72, 96, 144)
    val deckIndex = Utilities.closestValueIndex( defaultImageViewWidth, 5, deckValues)

    val desiredImageViewWidthInPixels = deckValues[deckIndex]

    val priceTextDim: TextView = this.findViewById<TextView>(R.id.chipsGridPriceTextView)
    priceTextDim.measure(View.MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenWidthPixels / 2, View.MeasureSpec.AT_MOST),
                         View.MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenWidthPixels / 2, View.MeasureSpec.AT_MOST))

    // The top block is the picture plus the price text: at least as wide as the picture and as
    // tall as both stacked.
    var topWidthMax: Int = priceTextDim.measuredWidth
    var topHeightMax: Int = priceTextDim.measuredHeight

    if (topWidthMax <= desiredImageViewWidthInPixels) topWidthMax = desiredImageViewWidthInPixels
    topHeightMax += desiredImageViewWidthInPixels

    val descTextDim: TextView = this.findViewById<TextView>(R.id.chipsGridDescTextView)
    descTextDim.measure(View.MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenWidthPixels / 2, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenWidthPixels / 2, View.MeasureSpec.AT_MOST))

    var bottomWidthMax: Int = descTextDim.measuredWidth
    val bottomHeightMax: Int = descTextDim.measuredHeight

    // The cell width is the wider of the top block and the description plus 20%: price 80, picture
    // 96 and description 100 give 100, then 120.
    if (topWidthMax > bottomWidthMax) bottomWidthMax = topWidthMax

    bottomWidthMax = bottomWidthMax * 120/100

    // Height stacks picture, price text and description.
    setMeasuredDimension(bottomWidthMax, topHeightMax + bottomHeightMax)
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
    // currentTop is the running y position passed from one child to the next; the description is
    // placed at whatever value the child visited before it left, so child order matters, and if
    // the description comes first it is placed at 0 rather than parentTop.
    var currentTop = 0

    val defaultImageViewWidth: Int
    var desiredImageViewWidthInDP = 52.0f
    // Computed the same way as in onMeasure so the picture size here matches the size the cell was
    // measured for.
    defaultImageViewWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, desiredImageViewWidthInDP, this.resources.displayMetrics).toInt()

    val deckValues = intArrayOf(24, 48, 72, 96, 144)
    val deckIndex = Utilities.closestValueIndex( defaultImageViewWidth, 5, deckValues)

    val desiredImageViewWidthInPixels = deckValues[deckIndex]

    desiredImageViewWidthInDP = 4.0f
    // 4dp, how far the small text's bottom edge sits above the picture's bottom.
    val topInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, desiredImageViewWidthInDP, this.resources.displayMetrics).toInt()
    // 8dp right margin for the small text.
    val defaultMarginWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, this.resources.displayMetrics).toInt()

    for (i in 0 until count) {

      val child = this.getChildAt(i)
      if (child.visibility != GONE) {

        when (child.id) {

          R.id.chipsGridItemImageView -> {

            child.measure(MeasureSpec.makeMeasureSpec(desiredImageViewWidthInPixels, MeasureSpec.EXACTLY),
                          MeasureSpec.makeMeasureSpec(desiredImageViewWidthInPixels, MeasureSpec.EXACTLY))

            child.layout(parentMidHorizontal - desiredImageViewWidthInPixels / 2, parentTop,
                         parentMidHorizontal + desiredImageViewWidthInPixels / 2, parentTop + desiredImageViewWidthInPixels)

            currentTop = parentTop
          }

          R.id.chipsGridDimView -> {

            // The dim overlay is a square as wide as the padded area from the top; since the cell
            // is measured at least 20% wider than the picture, this square reaches below the
            // picture row.
            child.measure(MeasureSpec.makeMeasureSpec(parentAvailableWidth, MeasureSpec.EXACTLY),
                          MeasureSpec.makeMeasureSpec(parentAvailableWidth, MeasureSpec.EXACTLY))

            child.layout(parentMidHorizontal - parentAvailableWidth / 2, parentTop,
                         parentMidHorizontal + parentAvailableWidth / 2, parentTop + parentAvailableWidth)

            currentTop = parentTop
          }

          R.id.chipsGridADTextView -> {

            child.measure(MeasureSpec.makeMeasureSpec(parentAvailableWidth, MeasureSpec.AT_MOST),
                          MeasureSpec.makeMeasureSpec(parentAvailableHeight, MeasureSpec.AT_MOST))

            val adWidthMax: Int = child.measuredWidth
            val adHeightMax: Int = child.measuredHeight

            // The small text is right-aligned 8dp in from the right with its bottom edge 4dp above
            // the picture's bottom, so it overlaps the picture's lower part; currentTop becomes
            // that bottom edge.
            currentTop = parentTop + desiredImageViewWidthInPixels - topInPixels

            child.layout(parentRight - defaultMarginWidth - adWidthMax, parentTop + desiredImageViewWidthInPixels - topInPixels - adHeightMax,
                         parentRight - defaultMarginWidth, parentTop + desiredImageViewWidthInPixels - topInPixels)
          }

          R.id.chipsGridPriceTextView -> {

            child.measure(MeasureSpec.makeMeasureSpec(parentAvailableWidth, MeasureSpec.AT_MOST),
                          MeasureSpec.makeMeasureSpec(parentAvailableWidth, MeasureSpec.AT_MOST))

            val topWidthMax: Int = child.measuredWidth
            val topHeightMax: Int = child.measuredHeight

            // The price text is centred under the picture, and currentTop moves to its bottom so
            // the description follows it.
            currentTop = parentTop + desiredImageViewWidthInPixels + topHeightMax

            child.layout(parentMidHorizontal - topWidthMax / 2, parentTop + desiredImageViewWidthInPixels,
                         parentMidHorizontal + topWidthMax / 2, parentTop + desiredImageViewWidthInPixels + topHeightMax)
          }

          R.id.chipsGridDescTextView -> {

            child.measure(MeasureSpec.makeMeasureSpec(parentAvailableWidth, MeasureSpec.AT_MOST),
                          MeasureSpec.makeMeasureSpec(parentAvailableWidth, MeasureSpec.AT_MOST))

            val bottomWidthMax: Int = child.measuredWidth
            val bottomHeightMax: Int = child.measuredHeight

            // Centred horizontally and started at currentTop, e.g. a 96 px picture and a 40 px
            // price give a top of parentTop + 136 when the price child is visited first.
            child.layout(parentMidHorizontal - bottomWidthMax / 2, currentTop,
                         parentMidHorizontal + bottomWidthMax / 2, currentTop + bottomHeightMax)
          }
        }
      }
    }
  }
}
