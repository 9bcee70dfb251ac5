/*
 * Lays out a fixed-height ranking list row: a rank text, an avatar, a name, and at the right an
 * Elo text, a games-won icon and a games-won text, plus a highlight view spanning the whole row.
 * onMeasure always reports 40dp of height. onLayout measures and places each visible child by id
 * at percentage offsets of the width. The games-won icon's width is stored when that child is laid
 * out and is read by the name and Elo cases. Those cases see 0 if they come before the icon in
 * child order.
 */
package com.talvemex.android.jeudetarot.TViews

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

import com.talvemex.android.jeudetarot.R
import com.talvemex.android.jeudetarot.Utilities.Utilities

class TListViewRemoteQGRowLayout : ViewGroup {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {

    }

    /**
     * The height is 40dp whatever the parent's height spec, since 40dp always clears the 16dp
     * floor; at density 2 the row is 80px. The width is the parent's size.
     */
    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)

        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)

        var defaultHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, resources.displayMetrics).toInt()

        var minimumHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, resources.displayMetrics).toInt()
        defaultHeight = if (defaultHeight < minimumHeight) minimumHeight else defaultHeight

        setMeasuredDimension(widthSize, defaultHeight)
    }

    protected override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {

        var measuredWidth: Int
        var measuredHeight: Int

        val childCount = childCount

        val viewWidth = right - left
        val viewHeight = bottom - top

        val viewHalfWidth = viewWidth / 2
        val viewHalfHeight = viewHeight / 2

        // The avatar bound becomes the full row height once the row reaches 16dp, with no cap. It
        // drives the name offset, the name cap and the icon bound.
        var avatarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, resources.displayMetrics).toInt()

        if (viewHeight >= avatarHeight)
            avatarHeight = viewHeight

        // Holds 0 until the games-won icon case runs in this pass.
        var gamesWonIconWidth = 0f

        var horizontalL: Int
        var vertical: Int

        var view: View

        for (i in 0 until childCount) {

            view = getChildAt(i)

            if (view.visibility != View.GONE) {

                when (view.id) {

                    R.id.listrowAvatarLayout -> {

                        val iconPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics).toInt()

                        val avatarDiameters = intArrayOf(24, 48, 72, 96, 144)
                        // The padded avatar size is a listed diameter chosen by
                        // Utilities.closestValueIndex from the height less 2dp padding per side,
                        // plus that padding. At density 2, picking 72 gives 80px.
                        val imageViewSize = avatarDiameters[Utilities.closestValueIndex(viewHeight - (iconPadding * 2), avatarDiameters.size, avatarDiameters)] + (iconPadding * 2)
                        val imageViewHalfSize = imageViewSize / 2

                        // The avatar is measured EXACTLY as a square, then centred on the row's
                        // midline starting at 11% of the width.
                        view.measure(View.MeasureSpec.makeMeasureSpec(imageViewSize, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(imageViewSize, View.MeasureSpec.EXACTLY))

                        horizontalL = (11 * viewWidth) / 100

                        view.layout(horizontalL, (viewHalfHeight - imageViewHalfSize), horizontalL + imageViewSize, viewHalfHeight + imageViewHalfSize)
                    }

                    // The highlight spans the row from 0,0 to its full width and height. Its
                    // drawing order relative to the other children follows child order.
                    R.id.listrowHighlightView -> {

                        view.layout(0, 0, viewWidth, viewHeight)
                    }

                    R.id.listrowNameTextView -> {

                        // The name is capped at the width left after 40%, the icon width and the
                        // avatar bound, e.g. 1000 - 400 - 60 - 80 = 460 on an 80px-high row.
                        view.measure(View.MeasureSpec.makeMeasureSpec((viewWidth - (40 * viewWidth) / 100 - gamesWonIconWidth.toInt() - avatarHeight), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.AT_MOST))

                        measuredWidth = view.measuredWidth
                        measuredHeight = view.measuredHeight

                        horizontalL = (13 * viewWidth) / 100 + avatarHeight

                        // The name is placed from the row's top down to where a text of its height
                        // centred on the midline would end, e.g. 0 to 40 + 20 = 60 for a 40px text
                        // in an 80px row.
                        view.layout(horizontalL, 0, horizontalL + measuredWidth, viewHalfHeight + measuredHeight / 2)
                    }

                    R.id.listrowGamesWonIconView -> {

                        // The icon fits within the avatar bound in both directions. Its measured
                        // width is saved for the later name and Elo cases.
                        view.measure(View.MeasureSpec.makeMeasureSpec(avatarHeight, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(avatarHeight, View.MeasureSpec.AT_MOST))

                        gamesWonIconWidth = view.measuredWidth.toFloat()
                        measuredHeight = view.measuredHeight

                        // The icon's right edge is at 87% of the width and it extends left by its
                        // own width.
                        horizontalL = viewWidth - (13 * viewWidth) / 100
                        vertical = viewHalfHeight - measuredHeight / 2

                        view.layout(horizontalL - gamesWonIconWidth.toInt(), vertical, horizontalL, viewHalfHeight + measuredHeight / 2)
                    }

                    R.id.listrowGamesWonTextView -> {

                        view.measure(View.MeasureSpec.makeMeasureSpec((12 * viewWidth) / 100, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.AT_MOST))

                        measuredWidth = view.measuredWidth
                        measuredHeight = view.measuredHeight

                        // The games-won text's right edge is 1% from the row's right, with up to
                        // 12% of the width.
                        horizontalL = viewWidth - viewWidth / 100
                        vertical = viewHalfHeight - measuredHeight / 2

                        view.layout(horizontalL - measuredWidth, vertical, horizontalL, viewHalfHeight + measuredHeight / 2)
                    }

                    R.id.listrowEloTextView -> {

                        view.measure(View.MeasureSpec.makeMeasureSpec((15 * viewWidth) / 100, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.AT_MOST))

                        measuredWidth = view.measuredWidth
                        measuredHeight = view.measuredHeight

                        // The Elo text ends 14% in from the right minus the icon width, e.g. 1000
                        // - 140 - 60 = 800, one percent left of the icon's 810 start.
                        horizontalL = viewWidth - (14 * viewWidth) / 100 - gamesWonIconWidth.toInt()
                        vertical = viewHalfHeight - measuredHeight / 2

                        view.layout(horizontalL - measuredWidth, vertical, horizontalL, viewHalfHeight + measuredHeight / 2)
                    }

                    R.id.listrowRankTextView -> {

                        view.measure(View.MeasureSpec.makeMeasureSpec((10 * viewWidth) / 100, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.AT_MOST))

                        measuredWidth = view.measuredWidth
                        measuredHeight = view.measuredHeight

                        // The rank text is right-aligned to 9% of the width, clear of the avatar
                        // starting at 11%.
                        horizontalL = (9 * viewWidth) / 100
                        vertical = viewHalfHeight - measuredHeight / 2

                        view.layout(horizontalL - measuredWidth, vertical, horizontalL, viewHalfHeight + measuredHeight / 2)
                    }

                    else -> Unit
                }
            }
        }
    }
}
