/*
 * Lays out a row of an avatar, a name and a position selector, and plays the selection sound when
 * a watched radio group changes. onMeasure sizes the row from the selector's natural height,
 * floored at 16dp. onLayout re-measures each visible child by id and places it at fixed
 * percentages of the width. The name is capped by the selector's measured width and the 4dp gap,
 * so the selector must be measured before the name is laid out.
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
 * GONE children, and children whose id matches none of the three cases, are skipped.
 */
class TListViewLocalNwkHost5PRowLayout : ViewGroup, RadioGroup.OnCheckedChangeListener {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {

    }

    /**
     * The sound plays only when GameSettings allows sounds and GlobalVariables holds a loaded
     * sound; the selector's branch does nothing else.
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
     * The parent's width is used as is. The height is the selector's measured height if the
     * selector is found, else the parent's height size, and never less than 16dp. For example, at
     * density 2 a 60px selector yields a 60px row and a 10px one yields 32px.
     */
    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)

        var positionSegmentedControl = findViewById<View>(R.id.listrowPositionSegment)

        if (positionSegmentedControl != null) {

            // Bounding by the screen height lets the selector report its full natural height,
            // whatever height spec the parent passed.
            positionSegmentedControl.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST))
            heightSize = (positionSegmentedControl.measuredHeight * 100) / 100
        }

        var minimumHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, resources.displayMetrics).toInt()
        val defaultHeight = if (heightSize < minimumHeight) minimumHeight else heightSize

        setMeasuredDimension(widthSize, defaultHeight)
    }

    /**
     * Children are visited in child order and each visible one is measured and placed
     * independently. The only cross-child dependency is the name reading the selector's width.
     */
    protected override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {

        var measuredWidth: Int
        var measuredHeight: Int

        val childCount = childCount

        val viewWidth = right - left
        val viewHeight = bottom - top

        val viewHalfWidth = viewWidth / 2
        val viewHalfHeight = viewHeight / 2

        val intermarginSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics).toInt()
        var avatarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()

        // Avatar size becomes the row height, from 16dp up to 32dp.
        if (viewHeight >= avatarHeight)
            // At density 2, a 40px row gives an avatar bound of 40px and a 90px row gives 64px.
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

                        // The avatar sits 3% from the left edge, flush with the top of the row.
                        horizontalL = (3 * viewWidth) / 100

                        view.layout(horizontalL, 0, horizontalL + view.measuredWidth, view.measuredHeight)
                    }

                    // If the selector follows the name in child order, its width here still comes
                    // from onMeasure, measured against the full width. With width 800, selector
                    // 300, avatar 48 and gap 8 at density 2: 776 - 300 - 8 - 32 - 48 = 388px.
                    R.id.listrowNameTextView -> {

                        // Width cap is the room between the name's start and the selector, less
                        // the 4dp gap.
                        view.measure(View.MeasureSpec.makeMeasureSpec((97 * viewWidth) / 100 - (findViewById<View>(R.id.listrowPositionSegment)?.measuredWidth ?: 0) - intermarginSize - (4 * viewWidth) / 100 - avatarHeight, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.AT_MOST))

                        measuredWidth = view.measuredWidth
                        measuredHeight = view.measuredHeight

                        // The left edge is 4% of the width plus the avatar bound, e.g. 32 + 48 =
                        // 80. The top is set so the name is centred on the row's midline.
                        horizontalL = (4 * viewWidth) / 100 + avatarHeight
                        vertical = viewHalfHeight - measuredHeight / 2

                        view.layout(horizontalL, vertical, horizontalL + measuredWidth, viewHalfHeight + measuredHeight / 2)
                    }

                    R.id.listrowPositionSegment -> {

                        // The selector's width is capped at 60% of the row.
                        view.measure(View.MeasureSpec.makeMeasureSpec((60 * viewWidth) / 100, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.AT_MOST))

                        measuredWidth = view.measuredWidth
                        measuredHeight = view.measuredHeight

                        // The selector's right edge is fixed at 97% of the width, e.g. 776 on an
                        // 800px row, and it grows leftward.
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
