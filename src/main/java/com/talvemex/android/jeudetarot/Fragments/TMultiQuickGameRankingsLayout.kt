/*
 * Lays out a rankings screen inside onLayout, measuring and placing its children by id, in child
 * order. A running top anchor starts 16dp below the top; the title is placed there and pushes it
 * down, while the progress view can reset it near the bottom. The list and its bottom view share
 * one rectangle whose height is derived from the title height. That height is only known once the
 * bottom view is handled, so the order of children decides what the list gets.
 */
package com.talvemex.android.jeudetarot.Fragments

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.talvemex.android.jeudetarot.R

class TMultiQuickGameRankingsLayout : ViewGroup
{
    constructor(context: Context) : super(context)
    {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    {
        init(context)
    }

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
        val parentInnerCenterY = parentInnerViewHeight / 2

        var childTop: Int
        var childLeft: Int
        var childWidth: Int
        var childHeight: Int

        // Margins: 8dp and 16dp.
        val small_space = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, this.resources.displayMetrics).toInt()
        val defaultMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, this.resources.displayMetrics).toInt()
        val defaultListMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, this.resources.displayMetrics).toInt()
        // Inner width minus a 16dp margin on each side; it is shared by the list and its bottom
        // view.
        val listItemWidth = parentInnerViewWidth - defaultMargin * 2 // both

        var listAnchorTop = defaultListMargin
        var listItemHeight = 0
        // Title height, subtracted when sizing the list; stays 0 if no title is visible.
        var usedPixelsOnTopOfListInclusive = 0

        for (i in 0 until childCount)
        {
            val child = getChildAt(i)
            if (child.visibility == View.GONE)
            {
                continue
            }

            when(child.id)
            {
                R.id.quickGameRankingsTitle ->
                {
                    child.measure(
                        MeasureSpec.makeMeasureSpec(parentInnerViewWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(parentInnerViewHeight, MeasureSpec.AT_MOST)
                    )

                    childWidth = child.measuredWidth
                    childHeight = child.measuredHeight

                    childLeft = parentInnerCenterX - childWidth / 2
                    childTop =  listAnchorTop
                    child.layout(childLeft, childTop, parentInnerCenterX + childWidth / 2, childTop + childHeight)

                    // The next item starts one 16dp margin below the title.
                    listAnchorTop += childHeight + defaultListMargin

                    usedPixelsOnTopOfListInclusive = childHeight
                }

                R.id.quickGameRankingsProgressView ->
                {
                    val rankingsBottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96f, this.resources.displayMetrics).toInt()

                    child.measure(
                        MeasureSpec.makeMeasureSpec(parentInnerViewWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(parentInnerViewHeight, MeasureSpec.AT_MOST)
                    )

                    childWidth = child.measuredWidth
                    childHeight = child.measuredHeight

                    // Centered horizontally 8dp left of the inner width, with its bottom edge at
                    // inner height minus half its height minus 96dp. The anchor is moved to that
                    // bottom edge, so a list placed after it starts there.
                    childLeft = parentInnerViewWidth - small_space // Centered 8dp left of the inner right edge.
                    childTop = parentInnerViewHeight - childHeight / 2 - rankingsBottomMargin
                    listAnchorTop = childTop
                    child.layout(childLeft - childWidth / 2, childTop - childHeight, childLeft + childWidth / 2, childTop)
                }

                R.id.quickGameRankingsListView ->
                {
                    // listItemHeight is still 0 unless the bottom view was laid out before the
                    // list; in that case both get the same size and position.
                    child.measure(MeasureSpec.makeMeasureSpec(listItemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(listItemHeight, MeasureSpec.EXACTLY))

                    childLeft = parentInnerCenterX - listItemWidth/2
                    childTop = listAnchorTop
                    child.layout(childLeft, childTop, parentInnerCenterX + listItemWidth/2, childTop + listItemHeight)
                }

                R.id.quickGameRankingsListBottomView ->
                {
                    // Example: an inner height of 1000, a title of 60 and 16dp at 48 pixels give
                    // 1000 - 60 - 144 = 796.
                    listItemHeight = parentInnerViewHeight - usedPixelsOnTopOfListInclusive - defaultListMargin * 3 // Total height minus the title and the margins.
                    child.measure(MeasureSpec.makeMeasureSpec(listItemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(listItemHeight, MeasureSpec.EXACTLY))

                    childLeft = parentInnerCenterX - listItemWidth/2
                    childTop = listAnchorTop
                    child.layout(childLeft, childTop, parentInnerCenterX + listItemWidth/2, childTop + listItemHeight)
                }
            }
        }
    }

    private fun init(context: Context)
    {
    }
}
