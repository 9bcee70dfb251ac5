/*
 * Lays out one row of a local network host list for three players: an avatar on the left, a name
 * beside it and a position segment on the right. onMeasure takes the row height from the segment's
 * natural height with a 16dp floor. onLayout places the avatar at 3% of the width, the name after
 * it and the segment right-aligned at 97%, each sized from the row's width and height. The row is
 * also a RadioGroup listener that plays the selection sound when a choice changes.
 */
package com.talvemex.android.jeudetarot.TViews

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import com.talvemex.android.jeudetarot.R
import com.talvemex.android.jeudetarot.Utilities.GameSettings
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables

class TListViewLocalNwkHost3PRowLayout : ViewGroup, RadioGroup.OnCheckedChangeListener {

  constructor(context: Context) : super(context) {
    init(context)
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    init(context)
  }

  private fun init(context: Context) {

  }

  override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {

    // Play the selection sound
    val globalInstance = GlobalVariables.getInstance()
    // The sound plays only when sounds are enabled in the settings and a selected sound is set;
    // the segment branch below takes no further action.
    if (GameSettings.getInstance(null).mPlaySounds) {

      if (globalInstance.gSelectedSound != null) globalInstance.gSelectedSound.start()
    }

    when (group.id) {

      R.id.listrowPositionSegment -> {
      }
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

    var widthMode: Int
    var widthSize: Int
    var heightMode: Int
    var heightSize: Int

    widthMode = MeasureSpec.getMode(widthMeasureSpec)
    widthSize = MeasureSpec.getSize(widthMeasureSpec)

    heightMode = MeasureSpec.getMode(heightMeasureSpec)
    heightSize = MeasureSpec.getSize(heightMeasureSpec)

    var measuredHeight = heightSize

    // Take segment measuredHeight as reference
    var segmentView: View? = null
    // If no segment is found, the spec's height is kept, still subject to the 16dp floor below.
    segmentView = findViewById<View>(R.id.listrowPositionSegment)
    if (segmentView != null) {

      // Measured against the full row width and the screen height as upper bounds, so its natural
      // height sets the row height.
      segmentView.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
                          MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST))

      measuredHeight = segmentView.measuredHeight * 100/100
    }

    // That's minimum height
    val desiredImageViewWidthInDP = 16.0f
    val desiredImageViewWidthInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, desiredImageViewWidthInDP, this.resources.displayMetrics).toInt()
    if (measuredHeight < desiredImageViewWidthInPixels) measuredHeight = desiredImageViewWidthInPixels

    // Width is the spec's size whatever its mode.
    setMeasuredDimension(widthSize, measuredHeight)
  }

  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

    val count = this.childCount

    val availableWidth = r - l
    val availableHeight = b - t

    val leftPosition = 0
    val topPosition = 0

    val leftWidth = availableWidth / 2
    val midVertical = availableHeight / 2

    val desiredImageViewWidthInDP1 = 4.0f
    // 4dp gap kept between the name's bound and the segment.
    val defaultMarginWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, desiredImageViewWidthInDP1, this.resources.displayMetrics).toInt()

    var avatarWidth: Int
    // At density 2.0, 16dp is 32 px; an 80 px row then gives min(80, 64) = 64, while a row shorter
    // than 32 px keeps 32 px.
    avatarWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, this.resources.displayMetrics).toInt()
    // The avatar is square at the row height, from 16dp up to 32dp.
    if (availableHeight >= avatarWidth) avatarWidth = minOf(availableHeight, 2 * avatarWidth)

    for (i in 0 until count) {

      var viewChild: View? = null
      viewChild = this.getChildAt(i)

      if (viewChild.visibility != View.GONE) {

        when (viewChild.id) {

          R.id.listrowAvatarLayout -> {

            viewChild.measure(MeasureSpec.makeMeasureSpec(avatarWidth, MeasureSpec.AT_MOST),
                              MeasureSpec.makeMeasureSpec(avatarWidth, MeasureSpec.AT_MOST))

            // The avatar is top-aligned, not vertically centred, and may be smaller than
            // avatarWidth since it is measured AT_MOST.
            viewChild.layout(leftPosition + availableWidth * 3/100, topPosition,
                             leftPosition + availableWidth * 3/100 + viewChild.measuredWidth, topPosition + viewChild.measuredHeight)
          }

          R.id.listrowNameTextView -> {

            // The name gets the room between its start and the segment, less the margin.
            viewChild.measure(MeasureSpec.makeMeasureSpec(availableWidth * 97/100 - (findViewById<View>(R.id.listrowPositionSegment)?.measuredWidth ?: 0) - defaultMarginWidth - availableWidth * 4/100 - avatarWidth, MeasureSpec.AT_MOST),
                              MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST))

            // With width 1000, a 64 px avatar, an 8 px margin and a 400 px segment, the name may
            // take 970 - 400 - 8 - 40 - 64 = 458 px from x = 104, ending by 562, 8 px short of the
            // segment at 570. The segment width used is from its latest measure, which is the one
            // in onMeasure unless the segment child is visited before the name.
            viewChild.layout(leftPosition + availableWidth * 4/100 + avatarWidth, midVertical - viewChild.measuredHeight / 2,
                             leftPosition + availableWidth * 4/100 + avatarWidth + viewChild.measuredWidth, midVertical + viewChild.measuredHeight / 2)


          }

          R.id.listrowPositionSegment -> {

            // The segment may take up to 60% of the width and is right-aligned at 97%, vertically
            // centred in the row.
            viewChild.measure(MeasureSpec.makeMeasureSpec(availableWidth * 60/100, MeasureSpec.AT_MOST),
                              MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST))

            viewChild.layout(leftPosition + availableWidth * 97/100 - viewChild.measuredWidth, midVertical - viewChild.measuredHeight / 2,
                             leftPosition + availableWidth * 97/100, midVertical + viewChild.measuredHeight / 2)
          }
        }
      }
    }
  }
}
