/*
 * Lays out a rankings footer row: a rank text at the left, then an avatar and the name, and at the
 * right an Elo text, a games-won icon and a games-won text. onMeasure takes the row height from
 * the name text's natural height plus 20%, floored at 16dp. onLayout measures and places each
 * visible child by id at percentage offsets of the width. The games-won icon's width is recorded
 * when that child is laid out and feeds both the name's width cap and the Elo position. Those two
 * children therefore see 0 unless the icon comes earlier in child order.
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

class TListViewRemoteQGRankingsFooterLayout : ViewGroup {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {

    }

    /**
     * The width comes straight from the parent. The height follows the name text when it is
     * present, otherwise the parent's height size, and is floored at 16dp.
     */
    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)

        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = View.MeasureSpec.getSize(heightMeasureSpec)

        val nameTextView = findViewById<TextView>(R.id.listfooterNameTextView)

        if (nameTextView != null) {

            nameTextView.measure(View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenHeightPixels, View.MeasureSpec.AT_MOST))
            // Adds 20% to the name's height, so a 40px name gives a 48px row; at density 2 any
            // result under 32px is raised to 32.
            heightSize = (nameTextView.measuredHeight * 120) / 100
        }

        var minimumHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, resources.displayMetrics).toInt()
        val defaultHeight = if (heightSize < minimumHeight) minimumHeight else heightSize

        setMeasuredDimension(widthSize, defaultHeight)
    }

    protected override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {

        var measuredWidth: Int = 0
        var measuredHeight: Int = 0

        val childCount = childCount

        val viewWidth = right - left
        val viewHeight = bottom - top

        val viewHalfWidth = viewWidth / 2
        val viewHalfHeight = viewHeight / 2

        // The avatar bound is 16dp, or the full row height once the row is at least that tall,
        // with no upper cap. It sets the name's offset and width cap and the icon's bounds, not
        // the avatar view's own size.
        var avatarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, resources.displayMetrics).toInt()

        if (viewHeight >= avatarHeight)
            avatarHeight = viewHeight

        // Stays 0 until the games-won icon is laid out in this pass.
        var gamesWonIconWidth = 0f

        var horizontalL: Int
        var vertical: Int

        var view: View

        for (i in 0 until childCount) {

            view = getChildAt(i)

            if (view.visibility != View.GONE) {

                when (view.id) {

                    R.id.listfooterAvatarLayout -> {

                        val iconPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics).toInt()

                        val avatarDiameters = intArrayOf(24, 48, 72, 96, 144)
                        // The avatar view size is one of the listed diameters, picked by
                        // Utilities.closestValueIndex from the row height less padding, plus 2dp
                        // padding on each side. At density 2, a picked 72 gives 72 + 8 = 80px.
                        val imageViewSize = avatarDiameters[Utilities.closestValueIndex(viewHeight - (iconPadding * 2), avatarDiameters.size, avatarDiameters)] + (iconPadding * 2)
                        val imageViewHalfSize = imageViewSize / 2

                        // The size is forced with EXACTLY so the avatar is a square of the chosen
                        // size. It is then centred vertically, starting at 11% of the width.
                        view.measure(View.MeasureSpec.makeMeasureSpec(imageViewSize, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(imageViewSize, View.MeasureSpec.EXACTLY))

                        horizontalL = (11 * viewWidth) / 100

                        view.layout(horizontalL, (viewHalfHeight - imageViewHalfSize), horizontalL + imageViewSize, viewHalfHeight + imageViewHalfSize)
                    }

                    // The name may take the width left after 40%, the icon width and the avatar
                    // bound. Example with width 1000, a 60px icon already laid out and a 50px
                    // bound: 1000 - 400 - 60 - 50 = 490px.
                    R.id.listfooterNameTextView -> {

                        view.measure(View.MeasureSpec.makeMeasureSpec(viewWidth - (40 * viewWidth) / 100 - gamesWonIconWidth.toInt() - avatarHeight, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.AT_MOST))

                        measuredWidth = view.measuredWidth
                        measuredHeight = view.measuredHeight

                        // The name starts at 13% of the width plus the avatar bound, e.g. 130 + 50
                        // = 180, and is centred vertically.
                        horizontalL = (13 * viewWidth) / 100 + avatarHeight
                        vertical = viewHalfHeight - measuredHeight / 2

                        view.layout(horizontalL, vertical, horizontalL + measuredWidth, viewHalfHeight + measuredHeight / 2)
                    }

                    R.id.listfooterGamesWonIconView -> {

                        // The icon is bounded by the avatar bound in both directions. Its width is
                        // kept for the name and Elo children.
                        view.measure(View.MeasureSpec.makeMeasureSpec(avatarHeight, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(avatarHeight, View.MeasureSpec.AT_MOST))

                        gamesWonIconWidth = view.measuredWidth.toFloat()
                        measuredHeight = view.measuredHeight

                        // The icon's right edge is at 87% of the width, so a 60px icon on 1000px
                        // spans 810 to 870.
                        horizontalL = viewWidth - (13 * viewWidth) / 100
                        vertical = viewHalfHeight - measuredHeight / 2

                        view.layout(horizontalL - gamesWonIconWidth.toInt(), vertical, horizontalL, viewHalfHeight + measuredHeight / 2)
                    }

                    R.id.listfooterGamesWonTextView -> {

                        view.measure(View.MeasureSpec.makeMeasureSpec((12 * viewWidth) / 100, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.AT_MOST))

                        measuredWidth = view.measuredWidth
                        measuredHeight = view.measuredHeight

                        // The games-won text is right-aligned 1% from the row's right edge, e.g.
                        // at 990 of 1000, and is at most 12% wide.
                        horizontalL = viewWidth - viewWidth / 100
                        vertical = viewHalfHeight - measuredHeight / 2

                        view.layout(horizontalL - measuredWidth, vertical, horizontalL, viewHalfHeight + measuredHeight / 2)
                    }

                    R.id.listfooterEloTextView -> {

                        view.measure(View.MeasureSpec.makeMeasureSpec((15 * viewWidth) / 100, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.AT_MOST))

                        measuredWidth = view.measuredWidth
                        measuredHeight = view.measuredHeight

                        // The Elo text's right edge is 14% in from the right minus the icon width,
                        // e.g. 1000 - 140 - 60 = 800, leaving a 1% gap before the icon.
                        horizontalL = viewWidth - (14 * viewWidth) / 100 - gamesWonIconWidth.toInt()
                        vertical = viewHalfHeight - measuredHeight / 2

                        view.layout(horizontalL - measuredWidth, vertical, horizontalL, viewHalfHeight + measuredHeight / 2)
                    }

                    R.id.listfooterRankTextView -> {

                        view.measure(View.MeasureSpec.makeMeasureSpec((10 * viewWidth) / 100, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.AT_MOST))

                        measuredWidth = view.measuredWidth
                        measuredHeight = view.measuredHeight

                        // The rank text is right-aligned to 9% of the width, just left of the
                        // avatar, which starts at 11%.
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
