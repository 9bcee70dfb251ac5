/*
 * Places the children of a quick-game screen by view id, measuring and positioning each one inside
 * onLayout rather than in a separate measure pass. A first loop measures the three player-count
 * buttons to find one shared size. A second loop then walks the children in order and lays each
 * one out. A top row holds the avatar, name, chips and Elo views on one horizontal center line.
 * Two large image buttons with captions sit near the middle, overlay panels fill the padded area,
 * and a help button sits bottom-right. Sizes measured for earlier children feed later ones, so
 * child order decides the final positions.
 */
package com.talvemex.android.jeudetarot.Fragments

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talvemex.android.jeudetarot.R
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables
import com.talvemex.android.jeudetarot.Utilities.Utilities

class TMultiQuickGameLayout : ViewGroup
{
    constructor(context: Context): super(context)
    {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    {
        init(context)
    }

    // Inner width and height exclude the padding, and the inner centers are offset by the left and
    // top padding. Screen sizes come from GlobalVariables. A child whose id matches no branch is
    // neither measured nor laid out here.
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int)
    {
        val childCount = childCount
        val paddingLeft = paddingLeft
        val paddingTop = paddingTop
        val paddingRight = paddingRight
        val paddingBottom = paddingBottom

        val parentViewWidth = right - left
        val parentViewHeight = bottom - top
        val parentRight = parentViewWidth - paddingRight
        val parentBottom = parentViewHeight - paddingBottom
        val parentInnerViewWidth = parentRight - paddingLeft
        val parentInnerCenterX = paddingLeft + parentInnerViewWidth / 2
        val parentInnerViewHeight = parentBottom - paddingTop
        val parentInnerCenterY = paddingTop + parentInnerViewHeight / 2

        val globals = GlobalVariables.getInstance()

        // Margin: 6dp.
        val identNameMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, this.resources.displayMetrics).toInt()

        // Icon size: closest selectable size to the ident name height plus margin. In Pixels
        val identNameTextView = findViewById<TextView>(R.id.qgIdentNameTextView)
        // Measured here only to read its height, with at most a third of the screen width and half
        // the screen height. The placement loop measures it again with different limits.
        identNameTextView.measure(
            View.MeasureSpec.makeMeasureSpec(globals.gScreenWidthPixels / 3, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(globals.gScreenHeightPixels / 2, View.MeasureSpec.AT_MOST))
        // Holds the name's measured height plus the 6dp margin; this is the value matched against
        // the icon size table.
        var measuredWidth = identNameTextView.measuredHeight + identNameMargin
        val arraySelectableIconSizesPixels = intArrayOf(29, 58, 87, 116, 174)
        // Utilities.closestValueIndex receives the value, the table length and the table. The
        // returned index selects one of the five icon sizes, which is used as the avatar limit and
        // the chip icon size.
        val iconSize = arraySelectableIconSizesPixels[Utilities.closestValueIndex(measuredWidth, arraySelectableIconSizesPixels.size,
            arraySelectableIconSizesPixels
        )]

        // Play Button and text buttons sizes in relation to screen width.
        val arraySelectableSizesPixelsWidth = intArrayOf(64, 128, 192, 256, 384)
        val arraySelectableSizesPixelsHeight = intArrayOf(104, 208, 312, 416, 624)
        // The target width is 18% of the screen width in integer math, so a 1080-pixel screen
        // gives 1080*180/1000 = 194. The same index reads both tables so each width stays paired
        // with its height, e.g. index 2 gives 192 by 312.
        val playFlameIndex = Utilities.closestValueIndex(GlobalVariables.getInstance().gScreenWidthPixels * 180 / 1000,
            arraySelectableSizesPixelsWidth.size, arraySelectableSizesPixelsWidth)
        val flameWidth = arraySelectableSizesPixelsWidth[playFlameIndex]
        val flameHeight = arraySelectableSizesPixelsHeight[playFlameIndex]
        val flamesMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, this.resources.displayMetrics).toInt()
        val playButton3Margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, this.resources.displayMetrics).toInt()
        val playButton2Margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, this.resources.displayMetrics).toInt()

        var flamesButtonHeight = 0
        var flamesButtonWidth = 0
        // Pre-pass over the three player-count buttons, measured against the inner area whatever
        // their visibility. The widest one sets the shared width, and its own height comes along
        // with it, which is not necessarily the tallest height.
        for (i in 0 until childCount)
        {
            val child = getChildAt(i)

            when (child.id)
            {
                R.id.qgPlayers3Button,
                R.id.qgPlayers4Button,
                R.id.qgPlayers5Button ->
                {
                    child.measure(View.MeasureSpec.makeMeasureSpec(parentInnerViewWidth, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(parentInnerViewHeight, View.MeasureSpec.AT_MOST))
                    if (child.measuredWidth > flamesButtonWidth)
                    {
                        flamesButtonWidth = child.measuredWidth
                        flamesButtonHeight = child.measuredHeight
                    }
                }
            }
        }

        // Only the width is raised, to at least 60dp; the height keeps the widest button's value,
        // and all three buttons are later forced to this size.
        flamesButtonWidth = flamesButtonWidth.coerceAtLeast(TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 60f, this.resources.displayMetrics).toInt())

        var childLeft: Int
        // Vertical reference, carried over from child to child; the player buttons are centered on it.
        var childTop = playButton2Margin
        var childWidth = 0
        var childHeight = 0

        // Sizes of top-row children reused by later children. Each stays 0 until its own child has
        // been measured, so a child placed earlier in child order computes with 0.
        var screenChipsWidth = 0
        var screenChipsHeight = 0
        var screenEloWidth = 0
        var screenEloHeight = 0
        var screenIdentAvatarWidth = 0
        var screenIdentAvatarHeight = 0
        var screenIdentNameWidth = 0
        var screenIdentNameHeight = 0

        // Placement pass: GONE children are skipped here, unlike in the pre-pass.
        for (i in 0 until childCount)
        {
            val child = getChildAt(i)
            if (child.visibility == View.GONE)
            {
                continue
            }

            when(child.id)
            {
                R.id.quickGameTitle ->
                {
                    child.measure(
                        MeasureSpec.makeMeasureSpec(parentInnerViewWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(parentInnerViewHeight, MeasureSpec.AT_MOST)
                    )

                    childWidth = child.measuredWidth
                    childHeight = child.measuredHeight

                    childLeft = parentInnerCenterX - childWidth / 2
                    // The title is centered on the top row's line: 4% of inner height plus half
                    // the avatar's width. This only lines up if the avatar was laid out earlier;
                    // otherwise that term is 0.
                    childTop = (parentInnerViewHeight * 4 / 100) + screenIdentAvatarWidth / 2
                    child.layout(childLeft, childTop - childHeight / 2, parentInnerCenterX + childWidth / 2, childTop + childHeight / 2)

                    // Next reference: below the title plus a margin.
                    childTop += childHeight + playButton2Margin
                }

                // Anchors the top row, with its top-left corner at 3% of inner width and 4% of
                // inner height, within an iconSize limit. Its measured width sets the row's center
                // line for the children after it.
                R.id.qgIdentAvatarLayout ->
                {
                    // Square icons. Size to (component) height. Acts on: width and Height.
                    child.measure(MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.AT_MOST))

                    screenIdentAvatarWidth = child.measuredWidth
                    screenIdentAvatarHeight = child.measuredHeight

                    childLeft = (parentInnerViewWidth * 3 / 100)
                    childTop = (parentInnerViewHeight * 4  / 100)
                    child.layout(childLeft, childTop, childLeft + screenIdentAvatarWidth, childTop + screenIdentAvatarHeight)
                }

                R.id.qgIdentNameTextView ->
                {
                    child.measure(
                        MeasureSpec.makeMeasureSpec((parentInnerViewWidth * 33 / 100), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec((parentInnerViewHeight * 20 / 100), MeasureSpec.AT_MOST)
                    )

                    screenIdentNameWidth = child.measuredWidth
                    screenIdentNameHeight = child.measuredHeight

                    // Starts at 4% of inner width plus the avatar width, which leaves a 1% gap
                    // after the avatar's 3% left edge. It is centered vertically on the row line.
                    childLeft = (parentInnerViewWidth * 4 / 100) + screenIdentAvatarWidth
                    childTop = (parentInnerViewHeight * 4  / 100) + screenIdentAvatarWidth / 2
                    child.layout(childLeft, childTop - screenIdentNameHeight / 2, childLeft + screenIdentNameWidth, childTop + screenIdentNameHeight / 2)
                }

                // Forced to span avatar, 1% gap and name exactly: left edge at 3%, width avatar +
                // name + 1%, height equal to the name's height, so it covers both views.
                R.id.qgIdentButton ->
                {
                    child.measure(
                        MeasureSpec.makeMeasureSpec(screenIdentAvatarWidth + screenIdentNameWidth + parentInnerViewWidth / 100, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(screenIdentNameHeight, MeasureSpec.EXACTLY)
                    )

                    childLeft = parentInnerViewWidth * 3 / 100
                    childTop = (parentInnerViewHeight * 4  / 100) + screenIdentAvatarWidth / 2
                    child.layout(childLeft, childTop - screenIdentNameHeight / 2, childLeft + screenIdentAvatarWidth + screenIdentNameWidth + parentInnerViewWidth / 100, childTop + screenIdentNameHeight / 2)
                }

                R.id.qgEloTextView ->
                {
                    child.measure(
                        MeasureSpec.makeMeasureSpec((parentInnerViewWidth * 20 / 100), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec((parentInnerViewHeight * 20 / 100), MeasureSpec.AT_MOST)
                    )

                    screenEloWidth = child.measuredWidth
                    screenEloHeight = child.measuredHeight

                    // Right-aligned, with its right edge at 97% of inner width; the chips views
                    // below subtract this width.
                    childLeft = (parentInnerViewWidth * 97 / 100) - screenEloWidth
                    childTop = (parentInnerViewHeight * 4 / 100) + screenIdentAvatarWidth / 2
                    child.layout(childLeft, childTop - screenEloHeight / 2, childLeft + screenEloWidth, childTop + screenEloHeight / 2)
                }

                R.id.qgChipsTextView ->
                {
                    child.measure(
                        MeasureSpec.makeMeasureSpec((parentInnerViewWidth * 15 / 100), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec((parentInnerViewHeight * 20 / 100), MeasureSpec.AT_MOST)
                    )

                    screenChipsWidth = child.measuredWidth
                    screenChipsHeight = child.measuredHeight

                    // The right edge sits at 96% minus the Elo width, 1% left of the Elo text.
                    childLeft = (parentInnerViewWidth * 96 / 100) - screenEloWidth - screenChipsWidth
                    childTop = (parentInnerViewHeight * 4 / 100) + screenIdentAvatarWidth / 2
                    child.layout(childLeft, childTop - screenChipsHeight / 2, childLeft + screenChipsWidth, childTop + screenChipsHeight / 2)
                }

                R.id.qgChipsButton ->
                {
                    // Width covers the chip icon, a 1% gap and the chips text. Its right edge
                    // matches the chips text, so its left edge lands on the chip icon's left edge:
                    // 96% - Elo - icon - chips - 1% = 95% - Elo - chips - icon.
                    childWidth = iconSize + screenChipsWidth + parentInnerViewWidth / 100
                    child.measure(
                        MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(screenChipsHeight, MeasureSpec.EXACTLY)
                    )
                    // chips button.
                    childLeft = parentInnerViewWidth * 96 / 100 - screenEloWidth - childWidth
                    childTop = (parentInnerViewHeight * 4  /100) + screenIdentAvatarWidth / 2
                    child.layout(childLeft, childTop - screenChipsHeight / 2, childLeft + childWidth, childTop + screenChipsHeight / 2)
                }

                R.id.qgChipImageView ->
                {
                    // Chip icon, left of the chips text.
                    child.measure(MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY))

                    // The right edge is at 95% minus the Elo and chips widths, 1% left of the
                    // chips text, so the icon, text and chips button line up.
                    childLeft = (parentInnerViewWidth * 95 / 100) - screenEloWidth - screenChipsWidth - iconSize
                    childTop = (parentInnerViewHeight * 4 / 100) + screenIdentAvatarWidth / 2
                    child.layout(childLeft, childTop - iconSize / 2, childLeft + iconSize, childTop + iconSize / 2)
                }

                R.id.qgHelpButton ->
                {
                    val chipSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, this.resources.displayMetrics).toInt()
                    // Target size is 7% of the screen height. If the chosen size is under 32dp it
                    // moves one step up the table, only once and never past the last entry.
                    // Example: with 32dp at 96 pixels, a pick of 87 becomes 116.
                    var helpButtonIndex = Utilities.closestValueIndex(GlobalVariables.getInstance().gScreenHeightPixels*7/100,
                        arraySelectableIconSizesPixels.size, arraySelectableIconSizesPixels)
                    if (arraySelectableIconSizesPixels[helpButtonIndex] < chipSize && helpButtonIndex < arraySelectableIconSizesPixels.size-1)
                    {
                        helpButtonIndex++
                    }
                    val helpButtonSize = arraySelectableIconSizesPixels[helpButtonIndex]
                    child.measure(MeasureSpec.makeMeasureSpec(helpButtonSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(helpButtonSize, MeasureSpec.EXACTLY))

                    // Bottom-right corner: right edge at 97% of inner width, bottom edge at 96% of
                    // inner height.
                    childLeft = (parentInnerViewWidth * 97 / 100) - helpButtonSize
                    childTop = (parentInnerViewHeight * 96 / 100) - helpButtonSize
                    child.layout(childLeft, childTop, childLeft + helpButtonSize, childTop + helpButtonSize)
                    // Leaves childTop at the help button's vertical center, which becomes the
                    // reference for any player buttons placed after it.
                    childTop = (parentInnerViewHeight * 96 / 100) - helpButtonSize / 2
                }

                R.id.qgPlayImageButton ->
                {
                    child.measure(MeasureSpec.makeMeasureSpec(flameWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(flameHeight, MeasureSpec.EXACTLY))

                    // 'Play' icon, left of center.
                    childLeft = parentInnerCenterX - (flameWidth / 4) // Shift left by a fourth of the width of flame.
                    childTop = parentInnerCenterY - (parentInnerViewHeight * 3 / 100)
                    child.layout(childLeft - flameWidth, childTop - flameHeight / 2, childLeft, childTop + flameHeight / 2)
                }

                R.id.qgPlayTextView ->
                {
                    child.measure(
                        MeasureSpec.makeMeasureSpec((flameWidth * 90 / 100), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec((flameHeight*30 / 100), MeasureSpec.AT_MOST)
                    )

                    childWidth = child.measuredWidth
                    childHeight = child.measuredHeight

                    // Three quarters of the flame width left of center is the play icon's
                    // horizontal middle, so the caption is centered on the icon. It sits 30% of
                    // flame height below the icon's center line, within 90% by 30% of the flame
                    // size.
                    childLeft = parentInnerCenterX - (flameWidth / 4)*3 // Shift left by three fourths of the width of flame.
                    childTop = parentInnerCenterY - (parentInnerViewHeight * 3 / 100) + flameHeight * 30 / 100
                    child.layout(childLeft - childWidth / 2, childTop - childHeight / 2, childLeft + childWidth / 2, childTop + childHeight / 2)
                }

                R.id.qgRankingsImageButton ->
                {
                    child.measure(MeasureSpec.makeMeasureSpec(flameWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(flameHeight, MeasureSpec.EXACTLY))

                    // 'Rankings' icon, right of center.
                    childLeft = parentInnerCenterX + flameWidth / 4 // Rankings button is shifted to the right by a fourth of the width of flame.
                    // Mirrors the play icon: it spans centerX + 1/4 width to centerX + 5/4 width,
                    // e.g. cx+48 to cx+240 for width 192.
                    childTop = parentInnerCenterY - (parentInnerViewHeight * 3 /100)
                    child.layout(childLeft, childTop - flameHeight / 2, childLeft + flameWidth, childTop + flameHeight / 2)
                }

                R.id.qgRankingsTextView ->
                {
                    child.measure(
                        MeasureSpec.makeMeasureSpec((flameWidth * 90 / 100), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec((flameHeight*30 / 100), MeasureSpec.AT_MOST)
                    )

                    childWidth = child.measuredWidth
                    childHeight = child.measuredHeight

                    // Three quarters of the flame width right of center is the rankings icon's
                    // middle, so this caption mirrors the play caption.
                    childLeft = parentInnerCenterX + flameWidth / 4 * 3 // Rankings text is shifted to the right by three fourth of the width of flame.
                    childTop = parentInnerCenterY - (parentInnerViewHeight * 3 /100) + flameHeight * 30/100
                    child.layout(childLeft - childWidth / 2, childTop - childHeight / 2, childLeft + childWidth / 2, childTop + childHeight / 2)
                }

                R.id.qgPlayers5Button,
                R.id.qgPlayers4Button,
                R.id.qgPlayers3Button ->
                {
                    // All three buttons are forced to the shared size from the pre-pass. Their
                    // vertical center is whatever childTop the preceding children left behind,
                    // since these branches never set it.
                    child.measure(MeasureSpec.makeMeasureSpec(flamesButtonWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(flamesButtonHeight, MeasureSpec.EXACTLY))

                    when (child.id)
                    {
                        R.id.qgPlayers3Button ->
                        {
                            // With width w and margin m, button 3 spans cx-3w/2-m/2 to cx-w/2-m/2,
                            // button 4 spans cx-w/2 to cx+w/2, and button 5 spans cx+w/2+m/2 to
                            // cx+3w/2+m/2, leaving equal gaps of m/2.
                            childLeft = parentInnerCenterX - flamesButtonWidth / 2 - playButton3Margin / 2 // Shift left by half width of component width with additionnal margin.
                            child.layout(childLeft - flamesButtonWidth, childTop - flamesButtonHeight / 2, childLeft, childTop + flamesButtonHeight / 2)
                        }
                        R.id.qgPlayers4Button ->
                        {
                            // Centered horizontally.
                            childLeft = parentInnerCenterX
                            child.layout(childLeft - flamesButtonWidth / 2, childTop - flamesButtonHeight / 2, childLeft + flamesButtonWidth / 2, childTop + flamesButtonHeight / 2)
                        }
                        R.id.qgPlayers5Button ->
                        {
                            // Shift right by half width of component width with additionnal margin.
                            childLeft = parentInnerCenterX + flamesButtonWidth / 2 + playButton3Margin / 2
                            child.layout(childLeft, childTop - flamesButtonHeight / 2, childLeft + flamesButtonWidth, childTop + flamesButtonHeight / 2)
                        }
                    }
                }

                R.id.qgChipsWheelLayout,
                R.id.qgHelpDrawerLayout,
                R.id.qgSubscribeLayout ->
                {
                    // These panels are forced to the full padded inner area and laid exactly over
                    // it, on top of the other children's space.
                    child.measure(
                        MeasureSpec.makeMeasureSpec(parentInnerViewWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(parentInnerViewHeight, MeasureSpec.EXACTLY)
                    )

                    // Take all layout size.
                    child.layout(paddingLeft, paddingTop, paddingLeft + parentInnerViewWidth, paddingTop + parentInnerViewHeight)
                }
            }
        }
    }

    private fun init(context: Context)
    {
    }
}
