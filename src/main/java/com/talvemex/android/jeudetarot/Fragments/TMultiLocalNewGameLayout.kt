/*
 * Arranges a screen of fixed-id children: a full-size drawer, a title with an image beside it, a
 * label, a centred list, a start button near the bottom and a help button to its right. All
 * measuring and placing happens in onLayout, in child order, using the padded bounds it receives.
 * Two earlier steps feed later ones: the title step supplies the title size to the image step, and
 * the start-button step supplies the button size to the help-button step. The image size and the
 * help button size come from Utilities.closestValueIndex over fixed pixel tables. The help button
 * also reads the screen height from GlobalVariables rather than the view height.
 */
package com.talvemex.android.jeudetarot.Fragments

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup

import com.talvemex.android.jeudetarot.R
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables
import com.talvemex.android.jeudetarot.Utilities.Utilities

class TMultiLocalNewGameLayout : ViewGroup {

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
     * visible child by its id. Ids not named in the when branches are neither measured nor laid
     * out here.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count = childCount
        val parentLeft = paddingLeft
        val parentTop = paddingTop
        val parentRight = r - l - paddingRight
        val parentBottom = b - t - paddingBottom
        val parentWidth = parentRight - parentLeft
        val parentHeight = parentBottom - parentTop
        val parentCenterX = parentWidth / 2 + parentLeft
        val parentCenterY = parentHeight / 2 + parentTop

        // -------------------------------------------------------------
        // Tailles de base
        // -------------------------------------------------------------
        val menuTextUnsorted = intArrayOf(29, 58, 87, 116, 174)
        val menuTextSorted = intArrayOf(29, 58, 87, 116, 174)
        val idxText = Utilities.closestValueIndex(parentWidth * 45 / 1000, 5, menuTextUnsorted)
        val menuTextWidth = menuTextUnsorted[idxText]
        val menuTextHeight = menuTextSorted[idxText]

        val menuImageWidths = intArrayOf(13, 26, 39, 52, 78)
        val menuImageHeights = intArrayOf(24, 48, 72, 96, 144)

        val helpButtonSizeUnsorted = intArrayOf(24, 48, 72, 96, 144)
        val helpButtonSizeSorted = intArrayOf(24, 48, 72, 96, 144)

        // Image : environ 8% de la largeur
        val idxImage = Utilities.closestValueIndex(parentWidth * 8 / 100, 5, helpButtonSizeUnsorted)
        val imageWidth = menuImageWidths[idxImage]
        val imageHeight = menuImageHeights[idxImage]

        // Gap between image and title, 2 dp in pixels, e.g. 6 px at a density of 3.
        val marginImageTitle = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics
        ).toInt()

        // Taille du buffer des joueurs : 64% en largeur, 46% en hauteur
        val bufferWidth = parentWidth * 64 / 100
        val bufferHeight = parentHeight * 46 / 100
        val maxWidth = parentWidth * 95 / 100

        // These values are written by the title and start-button branches and read by the image
        // and help-button branches. The writers must precede the readers in child order, or the
        // readers see 0.
        var imageTitleWidth = 0
        var titleTextHeight = 0
        var startButtonHeight = 0
        var startButtonWidth = 0

        for (i in 0 until count) {
            val child = getChildAt(i)
            // GONE children are skipped, so a GONE title or start button leaves its shared sizes
            // at 0 for the dependent child.
            if (child.visibility == GONE) continue

            when (child.id) {

                // The drawer is forced to exactly the padded content box and fills it, so it is
                // laid out under or over every other child depending on child order.
                R.id.helpDrawerLayout -> {
                    child.measure(
                        MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY)
                    )
                    child.layout(parentLeft, parentTop, parentRight, parentBottom)
                }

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

                R.id.localNetworkConnectedPlayersTextView -> {

                    child.measure(
                        MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST)
                    )

                    val textWidth = child.measuredWidth
                    val textHeight = child.measuredHeight

                    val bufferTop = parentCenterY - bufferHeight / 2

                    // texte centré au-dessus du buffer
                    val cy = bufferTop - textHeight / 2 - parentHeight * 2 / 100

                    child.layout(
                        parentCenterX - textWidth / 2,
                        cy - textHeight / 2,
                        parentCenterX + textWidth / 2,
                        cy + textHeight / 2
                    )
                }


                R.id.localNetworkConnectedPlayersListView -> {
                    // The list is forced to exactly 64% x 46% of the content box and centred on
                    // it, matching the bufferTop used by the label.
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

                R.id.localNetworkStartGameButton -> {

                    child.measure(
                        MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST)
                    )

                    startButtonWidth = child.measuredWidth
                    startButtonHeight = child.measuredHeight

                    // bas du bouton à 95% de la hauteur
                    val cy = parentHeight * 95 / 100 - startButtonHeight / 2

                    child.layout(
                        parentCenterX - startButtonWidth / 2,
                        cy - startButtonHeight / 2,
                        parentCenterX + startButtonWidth / 2,
                        cy + startButtonHeight / 2
                    )
                }

                R.id.localNetworkHelpButton -> {
                    val minHelpSize = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 32f, resources.displayMetrics
                    ).toInt()

                    // The target is 7% of the screen height held in GlobalVariables, not this
                    // view's height, so the size does not follow the view's own bounds.
                    var idx = Utilities.closestValueIndex(
                        GlobalVariables.getInstance().gScreenHeightPixels * 7 / 100,
                        5, helpButtonSizeUnsorted
                    )

                    // If the chosen size is under 32 dp in pixels, the index moves up one step
                    // only, and only while not already at the last entry. At density 3 the minimum
                    // is 96 px, so 72 becomes 96, but 48 becomes 72 and stays below the minimum.
                    if (helpButtonSizeUnsorted[idx] < minHelpSize && idx < helpButtonSizeUnsorted.size - 1) idx++

                    val w = helpButtonSizeUnsorted[idx]
                    // Both tables hold the same values, so the button is always square.
                    val h = helpButtonSizeSorted[idx]

                    child.measure(
                        MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
                    )

                    // à droite du bouton de démarrage, centré verticalement sur lui
                    val cx = parentCenterX + startButtonWidth / 2 + parentWidth * 2 / 100
                    // This is the same centre line as the start button, so the help button is
                    // vertically centred on it.
                    val cy = parentHeight * 95 / 100 - startButtonHeight / 2

                    child.layout(
                        cx, cy - h / 2,
                        cx + w, cy + h / 2
                    )
                }
            }
        }
    }
}
