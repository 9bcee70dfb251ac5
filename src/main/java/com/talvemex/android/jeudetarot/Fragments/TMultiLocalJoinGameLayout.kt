/*
 * Arranges a screen of fixed-id children: a title with an image beside it, a label, a list sized
 * from the view's own bounds, and a progress view. All measuring and placing happens in onLayout,
 * driven by the padded bounds it receives. Children are handled one by one in child order, and the
 * title step writes imageTitleWidth and titleTextHeight, which the image step reads afterwards.
 * The image size comes from parallel width and height tables indexed by
 * Utilities.closestValueIndex. The label and the progress view are both positioned relative to the
 * list's area.
 */
package com.talvemex.android.jeudetarot.Fragments

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup

import com.talvemex.android.jeudetarot.R
import com.talvemex.android.jeudetarot.Utilities.Utilities

class TMultiLocalJoinGameLayout : ViewGroup {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {
    }

    /**
     * Takes the padded content box from l, t, r, b and the padding, then measures and places each
     * visible child by its id. A child whose id matches no branch is neither measured nor laid out
     * here.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count = childCount
        val parentLeft = paddingLeft
        val parentTop = paddingTop
        val parentRight = r - l - paddingRight
        val parentBottom = b - t - paddingBottom
        val parentWidth = parentRight - parentLeft
        val parentHeight = parentBottom - parentTop
        val parentCenterX = parentLeft + parentWidth / 2
        val parentCenterY = parentTop + parentHeight / 2

        // -------------------------------------------------------------
        // Tailles de base
        // -------------------------------------------------------------
        val menuTextUnsorted = intArrayOf(29, 58, 87, 116, 174)
        val menuTextSorted = intArrayOf(29, 58, 87, 116, 174)
        val idxText = Utilities.closestValueIndex(parentWidth * 45 / 1000, 5, menuTextUnsorted)
        val menuTextWidth = menuTextUnsorted[idxText]
        val menuTextHeight = menuTextSorted[idxText]

        // Image : environ 8% de la largeur
        val menuImageWidths = intArrayOf(13, 26, 39, 52, 78)
        val menuImageHeights = intArrayOf(24, 48, 72, 96, 144)
        val menuImageSorted = intArrayOf(24, 48, 72, 96, 144)
        // The target is 8% of the content width (86 px for 1080 px); the returned index picks
        // matching entries from the width and height tables, so index 3 gives a 52 x 96 image.
        val idxImage = Utilities.closestValueIndex(parentWidth * 8 / 100, 5, menuImageSorted)
        val imageWidth = menuImageWidths[idxImage]
        val imageHeight = menuImageHeights[idxImage]

        // A 2 dp gap converted to pixels for the current density, e.g. 6 px at a density of 3.
        val marginImageTitle = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics
        ).toInt()

        // Taille de la liste des parties : 64% en largeur, 50% en hauteur
        val bufferWidth = parentWidth * 64 / 100
        val bufferHeight = parentHeight * 50 / 100
        val maxWidth = parentWidth * 95 / 100

        // Filled only by the title branch and read by the image branch, so the title must come
        // before the image in child order; otherwise the image is placed as if the title were 0 x
        // 0.
        var imageTitleWidth = 0
        var titleTextHeight = 0

        for (i in 0 until count) {
            val child = getChildAt(i)
            // GONE children are skipped entirely, so a GONE title also leaves the two shared
            // values at 0.
            if (child.visibility == GONE) continue

            when (child.id) {

                R.id.localNetworkTitle -> {
                    child.measure(
                        MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST)
                    )

                    imageTitleWidth = child.measuredWidth
                    titleTextHeight = child.measuredHeight

                    // titre à 5% de la hauteur
                    val y = parentHeight * 5 / 100 + titleTextHeight / 2

                    child.layout(
                        parentCenterX - imageTitleWidth / 2,
                        y - titleTextHeight / 2,
                        parentCenterX + imageTitleWidth / 2,
                        y + titleTextHeight / 2
                    )
                }

                R.id.localNetworkImageView -> {
                    child.measure(
                        MeasureSpec.makeMeasureSpec(imageWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(imageHeight, MeasureSpec.EXACTLY)
                    )

                    // image à gauche du titre, alignée verticalement sur celui-ci
                    val cx = parentCenterX - imageTitleWidth / 2 - marginImageTitle - imageWidth / 2
                    val cy = parentHeight * 5 / 100 + titleTextHeight / 2

                    child.layout(
                        cx - imageWidth / 2,
                        cy - imageHeight / 2,
                        cx + imageWidth / 2,
                        cy + imageHeight / 2
                    )
                }

                R.id.localNetworkAvailableGamesTextView -> {

                    child.measure(
                        MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST)
                    )

                    val textWidth = child.measuredWidth
                    val textHeight = child.measuredHeight

                    val bufferTop = parentCenterY - bufferHeight / 2

                    // texte centré au-dessus de la liste
                    val cy = bufferTop - textHeight / 2 - parentHeight * 2 / 100

                    child.layout(
                        parentCenterX - textWidth / 2,
                        cy - textHeight / 2,
                        parentCenterX + textWidth / 2,
                        cy + textHeight / 2
                    )
                }


                R.id.localNetworkAvailableGamesListView -> {
                    // The list is forced to exactly 64% x 50% of the content box and centred on
                    // it, which is also where bufferTop in the label step comes from.
                    val cy = parentCenterY

                    child.measure(
                        MeasureSpec.makeMeasureSpec(bufferWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(bufferHeight, MeasureSpec.EXACTLY)
                    )

                    child.layout(
                        parentCenterX - bufferWidth / 2,
                        cy - bufferHeight / 2,
                        parentCenterX + bufferWidth / 2,
                        cy + bufferHeight / 2
                    )
                }

                R.id.localNetworkAvailableGamesProgressView -> {

                    // A 40 dp square centred on the same point as the list, so it sits over the
                    // middle of the list rather than beside it.
                    val size = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 40f, resources.displayMetrics
                    ).toInt()

                    child.measure(
                        MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
                    )

                    child.layout(
                        parentCenterX - size / 2,
                        parentCenterY - size / 2,
                        parentCenterX + size / 2,
                        parentCenterY + size / 2
                    )
                }
            }
        }
    }
}
