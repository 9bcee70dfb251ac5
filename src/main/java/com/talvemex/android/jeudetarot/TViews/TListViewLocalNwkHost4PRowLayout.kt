/*
 * Lays out one list row of three children: an avatar at the top left, a name text, and a position
 * selector pinned near the right edge. It also plays the shared selection sound when a radio group
 * it listens to changes. onMeasure takes the row height from the selector's natural height, with a
 * 16dp floor. onLayout then re-measures each visible child by id and places it using percentages
 * of the row width. The name's width cap reads the selector's measured width, so the selector must
 * already have been measured when the name is handled.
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

/**
 * Children are handled by id only; GONE children and children with any other id are neither
 * measured nor placed here.
 */
class TListViewLocalNwkHost4PRowLayout : ViewGroup, RadioGroup.OnCheckedChangeListener {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {

    }

    /**
     * The sound plays only when sounds are enabled in GameSettings and a selected sound is loaded;
     * the branch for the selector's id adds nothing further.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {

        val globalVariables = GlobalVariables.getInstance()
        val gameSettings = GameSettings.getInstance(null)

        if (gameSettings.mPlaySounds && globalVariables.gSelectedSound != null)
            GlobalVariables.getInstance().gSelectedSound.start()

        when (group.id) {

            R.id.listrowPositionSegment -> {

            }
        }
    }

    /**
     * Width is taken from the parent's size whatever its mode. Height follows the selector's
     * measured height when that child exists, otherwise the parent's height size, and is raised to
     * at least 16dp. At density 2 a 20px selector gives a 32px row.
     */
    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)

        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = View.MeasureSpec.getSize(heightMeasureSpec)

        var positionSegmentedControl = findViewById<View>(R.id.listrowPositionSegment)

        if (positionSegmentedControl != null) {

            // The selector is bounded by the screen height rather than the parent's height spec,
            // so the row grows to the selector's natural height.
            positionSegmentedControl.measure(View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenHeightPixels, View.MeasureSpec.AT_MOST))
            heightSize = (positionSegmentedControl.measuredHeight * 100) / 100
        }

        var minimumHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        val defaultHeight = if (heightSize < minimumHeight) minimumHeight else heightSize

        setMeasuredDimension(widthSize, defaultHeight)
    }

    /**
     * Each visible child is measured again here with its own width cap, then placed in child
     * order. The sizes from onMeasure matter only where the name reads the selector's width.
     */
    protected override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {

        var measuredWidth: Int
        var measuredHeight: Int

        val childCount = childCount

        val viewWidth = right - left
        val viewHeight = bottom - top

        val viewHalfWidth = viewWidth / 2
        val viewHalfHeight = viewHeight / 2

        // Gap kept between the name and the selector, 8px at density 2.
        val intermarginSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, resources.displayMetrics).toInt()
        // The avatar takes the row height from 16dp up to 32dp, so a row of stacked seat buttons
        // does not push the name onto them.
        var avatarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()

        // At density 2 the base is 32px. A 50px row gives min(50, 64) = 50, a 100px row caps at
        // 64, and a 20px row keeps 32.
        if (viewHeight >= avatarHeight)
            avatarHeight = minOf(viewHeight, 2 * avatarHeight)

        var horizontalL: Int
        var vertical: Int

        var view: View

        for (i in 0 until childCount) {

            view = getChildAt(i)

            if (view.visibility != View.GONE) {

                when (view.id) {

                    R.id.listrowAvatarLayout -> {

                        // Icon
                        view.measure(View.MeasureSpec.makeMeasureSpec(avatarHeight, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(avatarHeight, View.MeasureSpec.AT_MOST))

                        // The avatar starts 3% in from the left and is top-aligned rather than
                        // centred.
                        horizontalL = (3 * viewWidth) / 100

                        view.layout(horizontalL, 0, horizontalL + view.measuredWidth, view.measuredHeight)
                    }

                    // The selector width read here is its latest measurement: from onMeasure if
                    // the selector comes after the name in child order, or from the 60% pass below
                    // if it comes before. Example with width 1000, selector 400, avatar 50 and gap
                    // 8: 970 - 400 - 8 - 40 - 50 = 472px at most.
                    R.id.listrowNameTextView -> {

                        // Name width is capped at the room between its start and the selector,
                        // less a 4dp gap.
                        view.measure(View.MeasureSpec.makeMeasureSpec((97 * viewWidth) / 100 - (findViewById<View>(R.id.listrowPositionSegment)?.measuredWidth ?: 0) - intermarginSize - (4 * viewWidth) / 100 - avatarHeight, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.AT_MOST))

                        measuredWidth = view.measuredWidth
                        measuredHeight = view.measuredHeight

                        // The name starts at 4% of the width plus the avatar size, e.g. 40 + 50 =
                        // 90, and is centred vertically.
                        horizontalL = (4 * viewWidth) / 100 + avatarHeight
                        vertical = viewHalfHeight - measuredHeight / 2

                        view.layout(horizontalL, vertical, horizontalL + measuredWidth, viewHalfHeight + measuredHeight / 2)
                    }

                    R.id.listrowPositionSegment -> {

                        // The selector may use up to 60% of the row width and the full row height.
                        view.measure(View.MeasureSpec.makeMeasureSpec((60 * viewWidth) / 100, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.AT_MOST))

                        measuredWidth = view.measuredWidth
                        measuredHeight = view.measuredHeight

                        // The right edge is pinned at 97% of the width and the selector extends
                        // leftward by its measured width, e.g. a left edge of 970 - 400 = 570.
                        horizontalL = (97 * viewWidth) / 100
                        vertical = viewHalfHeight - measuredHeight / 2

                        view.layout(horizontalL - measuredWidth, vertical, horizontalL, viewHalfHeight + measuredHeight / 2)
                    }

                    else -> Unit
                }
            }
        }
    }
}
