/*
 * Measures and places every child of the game screen inside onLayout, choosing a size and position
 * for each child according to its resource id. Sizes come from the padded content box (hSpace by
 * vSpace), from the play height held by the GlobalVariables singleton, and from small pixel tables
 * fed to Utilities.closestValueIndex. Children are visited in child-index order, and some branches
 * share running state: the chat and ready buttons move a right-hand limit leftward so that later
 * bottom-row buttons line up beside them, and the acceptEcartButton branch records a position that
 * chelemBoardLayout uses. Because of this shared state, the child order in the layout changes the
 * result. Children whose ids match no branch, and children that are GONE, are neither measured nor
 * moved by this pass.
 */
package com.talvemex.android.jeudetarot.Fragments

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import com.talvemex.android.jeudetarot.R
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TViews.TPlayersInfoLayout
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables
import com.talvemex.android.jeudetarot.Utilities.Utilities

class TGameLayout: ViewGroup {

    constructor(context: Context) : super(context) {
        init(context)
    }


    /**
     * The two-argument constructor is the one Android calls when the view is inflated from XML, so
     * both constructors must reach the same init step.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }


    private fun init(context: Context) {

    }



    /**
     * l, t, r and b are this view's bounds in its parent, while every child.layout call takes
     * coordinates relative to this view. As a result, r - l is this view's own width, and padding
     * has to be subtracted by hand. Each child is measured here, right before it is placed, and
     * its measuredWidth and measuredHeight are read back immediately, so a branch must call
     * measure before it reads those values.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        val count = childCount

        // Get the padding of the ViewGroup
        val leftPadding = paddingLeft
        // rightLimit and bottomLimit are inner edges in local coordinates. For example, with a
        // width of 1000 and padding of 20 on each side, rightLimit is 980, hSpace is 960 and
        // centralX is 20 + 480 = 500.
        val topPadding = paddingTop
        val rightLimit = r - l - paddingRight
        val bottomLimit = b - t - paddingBottom
        val hSpace = rightLimit - leftPadding
        val vSpace = bottomLimit - topPadding
        val centralX = leftPadding + (hSpace / 2)
        val centralY = topPadding + (vSpace / 2)

        // The play height is read once for the whole pass. Bottom-anchored children (buttons, the
        // help label, the boards) measure from this value rather than from vSpace, so their
        // baseline follows the play height even when it differs from the content height.
        val playHeight = GlobalVariables.getInstance().gScreenPlayHeightPixels

        // These values start at 0 and are set only when acceptEcartButton is laid out. If that
        // button is GONE, or comes after chelemBoardLayout in child order, the chelem board is
        // placed from these zeros.
        var acceptEcartButtonX = 0
        var acceptEcartButtonY = 0
        var acceptEcartButtonHeight = 0

        val gameView = findViewById<TPlayersInfoLayout>(R.id.playersInfoLayout)
        gameView.getPlayerInfoWidth(TPlayer.ScreenPosition.south)
        gameView.getPlayerInfoHeight(TPlayer.ScreenPosition.south)

        // One indicator size is chosen here for all three indicator layouts. The target is 4.5% of
        // hSpace using integer math; for example, hSpace 1000 gives 1000 * 45 / 1000 = 45, and the
        // index that closestValueIndex returns selects the width and the height.
        val possibleWidths = intArrayOf(29, 58, 87, 116, 174)
        // This table matches possibleWidths entry for entry, so widthIndicator and heightIndicator
        // are always equal and every indicator is square.
        val possibleHeights = intArrayOf(29, 58, 87, 116, 174)
        val correspondingIndex = Utilities.closestValueIndex(hSpace * 45 / 1000, 5, possibleWidths)
        val widthIndicator = possibleWidths[correspondingIndex]
        val heightIndicator = possibleHeights[correspondingIndex]
        // This is the running right edge of the bottom-right button row, which starts at 95% of
        // hSpace minus the indicator size. For example, hSpace 1000 and widthIndicator 58 give 950
        // - 58 = 892. The chat and ready branches move it left after placing their view.
        var assistanceButtonRightLimit = hSpace * 95/100 - widthIndicator

        // A manual while loop is used, so every path through the body, including the GONE skip,
        // must increment i itself or the loop never ends.
        var i =0
        while (i < count) {
            // The child view
            val view = getChildAt(i)
            /* Skip any child that has the GONE visibility */
            if (view.getVisibility() == GONE){
                // A GONE child is skipped before measure and layout, so it keeps whatever bounds
                // it last had.
                i++
                continue
            }

            when (view.id) {
                // These full-screen overlays are measured EXACTLY to the content box and placed on
                // the padded rectangle. This gives them the same bounds as cardsLayout,
                // playersInfoLayout, blinkView and bubblesLayout.
                R.id.backToGameLayout,
                R.id.gameMenuDrawerLayout,
                R.id.chatReactionDrawerLayout,
                R.id.boardDrawerLayout,
                R.id.pliprecedentLayout ->  {
                    view.measure(MeasureSpec.makeMeasureSpec(hSpace, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(vSpace, MeasureSpec.EXACTLY))
                        view.layout( leftPadding,topPadding,rightLimit, bottomLimit)
                }

                // The continue button fills the whole content box, exactly like the overlay group
                // above.
                R.id.continueButton-> {
                    view.measure(
                        MeasureSpec.makeMeasureSpec(
                            hSpace,
                            MeasureSpec.EXACTLY
                        ),
                        MeasureSpec.makeMeasureSpec(
                            vSpace,
                            MeasureSpec.EXACTLY
                        )
                    )
                    view.layout(leftPadding,topPadding, rightLimit, bottomLimit)
                }

                R.id.expandBoardButton -> {
                    // Expand Board Button
                    val eButtonViewWidth = intArrayOf(15,  30, 45, 60, 90)
                    val eButtonViewHeight = intArrayOf(31, 62, 93, 124, 186)
                    // The button height is picked from a table as 20% of vSpace. For example,
                    // vSpace 600 gives a target of 120, and if the returned index is 3, the view
                    // is 60 by 124. The width entry at the same index is always about half the
                    // height entry.
                    val index = Utilities.closestValueIndex(vSpace * 20/100, 5, eButtonViewHeight)
                    val expandViewWidth = eButtonViewWidth[index]
                    val expandViewHeight = eButtonViewHeight[index]

                    // Note: The width argument of this method is important, it dictates how the onMeasure method of
                    // the View will be called. If View.MeasureSpec.AT_MOST is passed as a mode, the
                    // view will will usually call setMeasuredDimension(specSize, someLowerValue).
                    // This is probably a source of many problems.

                    view.measure(
                        MeasureSpec.makeMeasureSpec(
                            expandViewWidth,
                            MeasureSpec.EXACTLY
                        ),
                        MeasureSpec.makeMeasureSpec(
                            expandViewHeight,
                            MeasureSpec.EXACTLY
                        )
                    )

                    // On a tablet the button hugs the right edge at x = hSpace; otherwise it hugs
                    // the left edge at x = 0. In both cases it is centred vertically on centralY.
                    // These x values do not add leftPadding.
                    if (GlobalVariables.getInstance().gIsTablet) {
                        // center Y, right X
                        view.layout(
                            hSpace - expandViewWidth,
                            centralY - expandViewHeight / 2,
                            hSpace,
                            centralY + expandViewHeight / 2
                        )
                    }  else {
                        view.layout(
                            0,
                            centralY - expandViewHeight / 2,
                            expandViewWidth,
                            centralY + expandViewHeight / 2
                        )
                    }
                }


                // The player info layout always covers the full padded content box. It is the same
                // child that is looked up by id before the loop.
                R.id.playersInfoLayout->{
                    // Player Info layout
                    view.measure(MeasureSpec.makeMeasureSpec(hSpace, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(vSpace, MeasureSpec.EXACTLY))
                    view.layout( leftPadding,topPadding,rightLimit, bottomLimit)
                }

                // The call board is measured AT_MOST so it keeps its wrapped size, then it is
                // pinned to the left edge.
                R.id.appelRoiBoardLayout-> {
                    // Measure the child
                    view.measure(MeasureSpec.makeMeasureSpec(hSpace, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(vSpace, MeasureSpec.AT_MOST))

                    // Place the child
                    val myAppelRoiBoardWidth = view.measuredWidth
                    val myAppelRoiBoardHeight = view.measuredHeight
                    val viewHStartingPoint = 0
                    var viewVStartingPoint = (playHeight)/2
                    // (width / 2) * 2 rounds an odd measured width down to even; for example, 301
                    // becomes 300.
                    val viewRExtremity = viewHStartingPoint + (myAppelRoiBoardWidth /2) * 2
                    // The vertical centre starts at half the play height but is clamped so the top
                    // edge stays at least 2% of the play height below the top. For example, with
                    // playHeight 1000 and a board height of 1000, topSpace is 20 + 500 = 520,
                    // which is greater than 500, so the centre moves to 520 and the top edge sits
                    // at 20.
                    val topSpace = playHeight * 2/100 + myAppelRoiBoardHeight/2
                    if (viewVStartingPoint < topSpace) viewVStartingPoint = topSpace
                    view.layout(viewHStartingPoint, viewVStartingPoint - myAppelRoiBoardHeight/2,
                        viewRExtremity, viewVStartingPoint + myAppelRoiBoardHeight/2)
                }

                // center horizontally
                R.id.nouvellePartieButton -> {
                    // The minimum width is 148 dp, converted to pixels with the display density.
                    // For example, at density 2.0 it is 296 px.
                    val minimumWidth = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 148F,
                        resources.displayMetrics).toInt()

                    // Measure the NouvellePartie button
                    view.measure(MeasureSpec.makeMeasureSpec(hSpace, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(vSpace, MeasureSpec.AT_MOST))
                    var nouvellePartieButtonWidth = view.measuredWidth
                    var nouvellePartieButtonHeight = view.measuredHeight

                    // A second measure with an EXACTLY width forces the button up to the minimum.
                    // The height is read again because a wider button can wrap its text
                    // differently.
                    if (nouvellePartieButtonWidth < minimumWidth) {
                        view.measure(MeasureSpec.makeMeasureSpec(minimumWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(vSpace, MeasureSpec.AT_MOST))
                        nouvellePartieButtonWidth = view.measuredWidth
                        nouvellePartieButtonHeight = view.measuredHeight
                    }
                    // Place the NouvellePartie button
                    // Putting it in the center with Y percent below
                    val nouvellePartieYpercent = 95
                    // The button's bottom edge sits at 95% of vSpace, and it is centred on
                    // centralX. For example, with vSpace 800 the bottom is at 760 and the top at
                    // 760 minus the button height.
                    val nouvellePartieYPos = vSpace * nouvellePartieYpercent / 100
                    val nouvellePartieViewHStartingPoint = centralX - nouvellePartieButtonWidth/2
                    view.layout(nouvellePartieViewHStartingPoint, nouvellePartieYPos - nouvellePartieButtonHeight,
                        centralX + nouvellePartieButtonWidth/2, nouvellePartieYPos)
                }

                // This button is paired with nePasMontrerPoigneeButton. Both use the same 192 dp
                // minimum width and the same centre height, at 3/4 of the play height, but they
                // sit at 3/4 and 1/4 of hSpace respectively, so they appear side by side.
                R.id.montrerPoigneeButton -> {
                    val minimumWidth = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 192F,
                        resources.displayMetrics).toInt()

                    // Measure the button
                    view.measure(MeasureSpec.makeMeasureSpec(hSpace, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(vSpace, MeasureSpec.AT_MOST))
                    var buttonWidth = view.measuredWidth
                    var buttonHeight = view.measuredHeight

                    // As with the other buttons, the button is measured again at an exact minimum
                    // width only when its wrapped width is too narrow.
                    if (buttonWidth < minimumWidth) {
                        view.measure(MeasureSpec.makeMeasureSpec(minimumWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(vSpace, MeasureSpec.AT_MOST))
                        buttonWidth = view.measuredWidth
                        buttonHeight = view.measuredHeight
                    }
                    // Center the button horizontally at 3/4 of the width
                    val montrerX = hSpace * 3 / 4
                    // Place the button vertically in the 3/4 of play height
                    val yPosForPartialPrise = 3 * playHeight/4
                    // Place the button
                    val yPos = yPosForPartialPrise
                    // The left and right edges are centred on hSpace * 3 / 4. For example, with
                    // hSpace 1000 and a button 400 wide, they are 550 and 950.
                    val viewHStartingPoint = montrerX - buttonWidth / 2
                    val advancedPartieViewHStartingPoint = montrerX + buttonWidth / 2
                    view.layout(
                        viewHStartingPoint, yPos - buttonHeight / 2,
                        advancedPartieViewHStartingPoint, yPos + buttonHeight / 2
                    )
                }

                // This is the left-hand partner of montrerPoigneeButton, and its sizing rules are
                // the same.
                R.id.nePasMontrerPoigneeButton -> {
                    val minimumWidth = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 192F,
                        resources.displayMetrics).toInt()

                    // Measure the button
                    view.measure(MeasureSpec.makeMeasureSpec(hSpace, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(vSpace, MeasureSpec.AT_MOST))
                    var buttonWidth = view.measuredWidth
                    var buttonHeight = view.measuredHeight

                    if (buttonWidth < minimumWidth) {
                        view.measure(MeasureSpec.makeMeasureSpec(minimumWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(vSpace, MeasureSpec.AT_MOST))
                        buttonWidth = view.measuredWidth
                        buttonHeight = view.measuredHeight
                    }

                    // Center the button horizontally at 1/4 of the width
                    val NePasMontrerY = hSpace/4
                    // Place the button vertically in the 3/4 of play height
                    val yPosForPartialPrise = 3 * playHeight/4
                    // Place the button
                    val yPos = yPosForPartialPrise
                    // The button is centred horizontally on hSpace / 4; the value named
                    // NePasMontrerY is in fact this x coordinate.
                    val viewHStartingPoint = NePasMontrerY - buttonWidth / 2
                    val advancedPartieViewHStartingPoint = NePasMontrerY + buttonWidth / 2
                    view.layout(
                        viewHStartingPoint, yPos - buttonHeight / 2,
                        advancedPartieViewHStartingPoint, yPos + buttonHeight / 2

                    )
                }

                // The label is centred on the middle of the content box. Halving with integer math
                // drops one pixel from an odd size; for example, a label 101 wide is laid out 100
                // wide.
                R.id.centerLabel-> {
                    // Measure the child
                    view.measure(MeasureSpec.makeMeasureSpec(hSpace, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(vSpace, MeasureSpec.AT_MOST))

                    // Place the child
                    val centerLabelWidth = view.measuredWidth
                    val centerLabelHeight = view.measuredHeight
                    val halfWidth = centerLabelWidth/2
                    val halfHeight = centerLabelHeight/2
                    view.layout(centralX - halfWidth, centralY - halfHeight,
                        centralX + halfWidth, centralY + halfHeight)
                }

                // The assistance button is placed at the current right limit but leaves the limit
                // unchanged, so the next chat or ready button is drawn over the same slot.
                R.id.assistanceButton -> {
                    // Assistance Button, does not shift the right limit of the following buttons
                    val eButtonViewHeight = intArrayOf(32, 64, 96, 128, 192)
                    val eButtonViewWidth = intArrayOf(32, 64, 96, 128, 192)
                    // The size target is 8% of the full screen height in pixels. If the chosen
                    // table entry is smaller than 40 dp and a larger entry exists (index below 4),
                    // the next entry up is used instead. For example, if index is 1 (64 px) and 40
                    // dp is 80 px at density 2.0, the button becomes 96 by 96.
                    val minimumWith = TypedValue.applyDimension(
                      TypedValue.COMPLEX_UNIT_DIP, 40F,
                      resources.displayMetrics).toInt()

                    val index = Utilities.closestValueIndex(GlobalVariables.getInstance().gScreenHeightPixels * 8/100, 5, eButtonViewHeight)
                    val expandViewWidth = if (eButtonViewWidth[index] < minimumWith && index <4) eButtonViewWidth[index + 1] else eButtonViewWidth[index]
                    val expandViewHeight = if (eButtonViewHeight[index] < minimumWith && index < 4) eButtonViewHeight[index + 1] else eButtonViewHeight[index]

                    view.measure(MeasureSpec.makeMeasureSpec(expandViewWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(expandViewHeight, MeasureSpec.EXACTLY))

                    // The bottom edge of the bottom row sits 3% of vSpace above the play height.
                    // For example, playHeight 900 and vSpace 1000 give 870.
                    val viewVBaseline = playHeight - 3 * vSpace / 100
                    view.layout(assistanceButtonRightLimit - expandViewWidth, viewVBaseline - expandViewHeight, assistanceButtonRightLimit, viewVBaseline)
                }

                // The chat button uses the same sizing as the assistance button, and its right
                // edge is placed at the running limit.
                R.id.chatButton -> {
                    // Chat Button
                    val eButtonViewHeight = intArrayOf(32, 64, 96, 128, 192)
                    val eButtonViewWidth = intArrayOf(32, 64, 96, 128, 192)
                    val minimumWith = TypedValue.applyDimension(
                      TypedValue.COMPLEX_UNIT_DIP, 40F,
                      resources.displayMetrics).toInt()

                    val index = Utilities.closestValueIndex(GlobalVariables.getInstance().gScreenHeightPixels * 8/100, 5, eButtonViewHeight)
                    val expandViewWidth = if (eButtonViewWidth[index] < minimumWith && index <4) eButtonViewWidth[index + 1] else eButtonViewWidth[index]
                    val expandViewHeight = if (eButtonViewHeight[index] < minimumWith && index < 4) eButtonViewHeight[index + 1] else eButtonViewHeight[index]

                    view.measure(MeasureSpec.makeMeasureSpec(expandViewWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(expandViewHeight, MeasureSpec.EXACTLY))

                    val viewVBaseline = playHeight - 3 * vSpace / 100
                    val viewHStartingPoint = assistanceButtonRightLimit - expandViewWidth
                    view.layout(viewHStartingPoint, viewVBaseline - expandViewHeight, assistanceButtonRightLimit, viewVBaseline)
                    // After the chat button is placed, the limit moves to its left edge minus a 1%
                    // gap. For example, a limit of 892, a width of 64 and hSpace 1000 give a new
                    // limit of 892 - 64 - 10 = 818.
                    assistanceButtonRightLimit = viewHStartingPoint - hSpace/100
                }
                // The shua info button uses the same size table and the same minimum, but it is
                // anchored bottom-left: its left edge is at 3% of hSpace and its bottom edge at
                // 97% of vSpace. It does not use the play height or the running limit.
                R.id.shuaInfoButton -> {
                    // Shua Info Button
                    val eButtonViewHeight = intArrayOf(32, 64, 96, 128, 192)
                    val eButtonViewWidth = intArrayOf(32, 64, 96, 128, 192)
                    val minimumWith = TypedValue.applyDimension(
                      TypedValue.COMPLEX_UNIT_DIP, 40F,
                      resources.displayMetrics).toInt()
                    
                    val index = Utilities.closestValueIndex(GlobalVariables.getInstance().gScreenHeightPixels * 8/100, 5, eButtonViewHeight)
                    val expandViewWidth = if (eButtonViewWidth[index] < minimumWith && index <4) eButtonViewWidth[index + 1] else eButtonViewWidth[index]
                    val expandViewHeight = if (eButtonViewHeight[index] < minimumWith && index < 4) eButtonViewHeight[index + 1] else eButtonViewHeight[index]

                    view.measure(MeasureSpec.makeMeasureSpec(expandViewWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(expandViewHeight, MeasureSpec.EXACTLY))

                    val viewVStartingPoint = 97*vSpace/100 - expandViewHeight
                    val viewHStartingPoint = 3*hSpace/100
                    view.layout(viewHStartingPoint, viewVStartingPoint,
                        viewHStartingPoint + expandViewWidth, viewVStartingPoint + expandViewHeight)
                }

                // The help label is shown at its wrapped size, with its left edge at 5% of hSpace
                // and its bottom edge 4% of vSpace above the play height.
                R.id.helpLabel-> {
                    // Help Label
                    // Measure the child
                    view.measure(MeasureSpec.makeMeasureSpec(hSpace, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(vSpace, MeasureSpec.AT_MOST))
                    var helpLabelWidth = view.measuredWidth
                    var helpLabelHeight = view.measuredHeight

                    val viewHStartingPoint = hSpace * 5/100
                    val viewVStartingPoint = playHeight - (vSpace * 4/100) - helpLabelHeight
                    val viewRExtremity = viewHStartingPoint + helpLabelWidth
                    val viewBExtremity = playHeight - (vSpace * 4/100)
                    view.layout(viewHStartingPoint, viewVStartingPoint, viewRExtremity, viewBExtremity)
                }

                // Like the other full-screen children, the cards layout spans the padded content
                // box.
                R.id.cardsLayout -> {
                    // Place the cards layout

                    view.measure(MeasureSpec.makeMeasureSpec(hSpace, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(vSpace, MeasureSpec.EXACTLY))

                    view.layout(leftPadding, topPadding, rightLimit, bottomLimit)
                }

                R.id.poigneesBoardLayout-> {
                    // Place the poignees layout
                    // Measure the child
                    view.measure(MeasureSpec.makeMeasureSpec(hSpace, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(vSpace, MeasureSpec.AT_MOST))

                    // Place the child
                    val myPoigneeBoardWidth = view.measuredWidth
                    val myPoigneeBoardHeight = view.measuredHeight
                    // The horizontal centre is set to two-thirds of the board's own width, which
                    // puts the left edge at width / 6. For example, a board 300 wide is centred at
                    // 200 and spans from 50 to 350.
                    val viewHStartingPoint = myPoigneeBoardWidth * 2/3 // x
                    // The centre is placed so the bottom edge lands at five-sixths of the play
                    // height, then clamped so the top edge stays at least 2% of the play height
                    // from the top. For example, playHeight 1200 and a height of 300 give 1200 -
                    // 150 - 200 = 850, with the bottom edge at 1000.
                    var viewVStartingPoint = playHeight - myPoigneeBoardHeight /2 -  playHeight / 6
                    val bottomSpace = myPoigneeBoardHeight/2 + playHeight * 2 / 100
                    if (viewVStartingPoint  < bottomSpace) viewVStartingPoint = bottomSpace
                    view.layout(
                        viewHStartingPoint - myPoigneeBoardWidth / 2,
                        viewVStartingPoint - myPoigneeBoardHeight / 2,
                        viewHStartingPoint + myPoigneeBoardWidth / 2,
                        viewVStartingPoint + myPoigneeBoardHeight / 2)
                }

                // The bidding board is placed exactly like appelRoiBoardLayout: pinned to the left
                // edge, with an even width, centred at half the play height and clamped to a 2%
                // top margin.
                R.id.encheresBoardLayout-> {
                    // Place the enchere layout
                    // Measure the child
                    view.measure(MeasureSpec.makeMeasureSpec(hSpace, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(vSpace, MeasureSpec.AT_MOST))

                    // Place the child
                    val myAppelRoiBoardWidth = view.measuredWidth
                    val myAppelRoiBoardHeight = view.measuredHeight
                    val viewHStartingPoint = 0
                    var viewVStartingPoint = (playHeight)/2
                    val viewRExtremity = viewHStartingPoint + (myAppelRoiBoardWidth /2) * 2
                    val topSpace = playHeight * 2/100 + myAppelRoiBoardHeight/2
                    if (viewVStartingPoint < topSpace) viewVStartingPoint = topSpace
                    view.layout(viewHStartingPoint, viewVStartingPoint - myAppelRoiBoardHeight/2,
                        viewRExtremity, viewVStartingPoint + myAppelRoiBoardHeight/2)
                }

                // The indicator keeps the centre it had from the previous layout pass and only its
                // size is reset to the shared square. Before any layout has run, left and width
                // are 0, so the first centre is (0, 0), until the indicator is moved to a new
                // position.
                R.id.entameurIndicatorLayout-> {
                    // Place the child as a point
                    val xPhPos = view.left + view.width /2
                    val yPhPos = view.top + view.height/2

                    view.measure(MeasureSpec.makeMeasureSpec(widthIndicator, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(heightIndicator, MeasureSpec.EXACTLY))

                    view.layout(xPhPos - widthIndicator /2, yPhPos - heightIndicator /2,
                        xPhPos + widthIndicator /2, yPhPos + heightIndicator /2)
                }

                // The preneur indicator follows the same centre-preserving placement as the
                // entameur indicator.
                R.id.preneurIndicatorLayout-> {
                    // Place the child as a point
                    val xPhPos = view.left + view.width / 2
                    val yPhPos = view.top + view.height/2

                    view.measure(MeasureSpec.makeMeasureSpec(widthIndicator, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(widthIndicator, MeasureSpec.EXACTLY))

                    view.layout(xPhPos - widthIndicator /2, yPhPos - heightIndicator/2,
                        xPhPos + widthIndicator /2, yPhPos + heightIndicator/2)
                }

                // The roi appelé indicator is also resized around its previous centre to the
                // shared indicator size.
                R.id.roiAppeleIndicatorLayout-> {
                    // Place the child as a point
                    val xPhPos = view.left + view.width /2
                    val yPhPos = view.top + view.height/2

                    view.measure(MeasureSpec.makeMeasureSpec(widthIndicator, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(heightIndicator, MeasureSpec.EXACTLY))

                    view.layout(
                    xPhPos - widthIndicator /2, yPhPos - heightIndicator /2,
                    xPhPos + widthIndicator /2, yPhPos + heightIndicator /2)
                }

                R.id.acceptEcartButton-> {
                    // The minimum width of 96 dp is applied in the same way as for the other
                    // buttons. The resulting height and centre are then saved for
                    // chelemBoardLayout.
                    val minimumWidth = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 96F,
                        resources.displayMetrics).toInt()

                    view.measure(
                        MeasureSpec.makeMeasureSpec(hSpace, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(vSpace, MeasureSpec.AT_MOST)
                    )

                    var buttonWidth = view.measuredWidth
                    var buttonHeight = view.measuredHeight

                    if (buttonWidth < minimumWidth) {
                        view.measure(
                            MeasureSpec.makeMeasureSpec(minimumWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(vSpace, MeasureSpec.AT_MOST)
                        )
                        buttonWidth = view.measuredWidth
                        buttonHeight = view.measuredHeight
                    }

                    acceptEcartButtonHeight = buttonHeight
                    // The centre sits at 3/4 of the play height, and the right edge at 90% of
                    // hSpace. For example, hSpace 1000 and a button 200 wide give a centre x of
                    // 900 - 100 = 800, so the button spans from 700 to 900.
                    acceptEcartButtonY = playHeight * 3 / 4
                    // Center of the button, its right edge being at 90% of the width
                    acceptEcartButtonX = hSpace * 90 / 100 - buttonWidth/2

                    view.layout(
                        acceptEcartButtonX - buttonWidth/2, acceptEcartButtonY - buttonHeight/2,
                        acceptEcartButtonX + buttonWidth/2, acceptEcartButtonY + buttonHeight/2
                    )
                }

                // This section is reserved for layout of those item that need to be placed as function of acceptEcartButton
                R.id.chelemBoardLayout-> {
                    // Place the chelemBoard layout
                    // Measure the child
                    view.measure(
                        MeasureSpec.makeMeasureSpec(hSpace, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(vSpace, MeasureSpec.AT_MOST))

                    // Place the child
                    val myAppelRoiBoardWidth = view.measuredWidth
                    val myAppelRoiBoardHeight = view.measuredHeight
                    // The chelem board is centred on the accept button's centre x, and its bottom
                    // edge sits 2% of vSpace above that button's top edge. For example, an accept
                    // centre y of 600, a button height of 80 and vSpace 1000 put the board's
                    // bottom edge at 600 - 40 - 20 = 540.
                    val viewHStartingPoint = acceptEcartButtonX
                    var viewVStartingPoint = acceptEcartButtonY - (acceptEcartButtonHeight/2) - myAppelRoiBoardHeight/2 - 2 * vSpace/100
                    view.layout(viewHStartingPoint - myAppelRoiBoardWidth/2, viewVStartingPoint - myAppelRoiBoardHeight/2,
                        viewHStartingPoint + myAppelRoiBoardWidth/2, viewVStartingPoint + myAppelRoiBoardHeight/2)
                }

                // The ready button is right-aligned to the running limit on the bottom-row
                // baseline, which puts it to the left of any chat button placed earlier in child
                // order.
                R.id.readyButton -> {
                    val minimumWidth = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 96F,
                        resources.displayMetrics).toInt()

                    // Measure the readiness button
                    view.measure(MeasureSpec.makeMeasureSpec(hSpace, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(vSpace, MeasureSpec.AT_MOST))
                    var buttonWidth = view.measuredWidth
                    var buttonHeight = view.measuredHeight

                    if (buttonWidth < minimumWidth) {
                        view.measure(MeasureSpec.makeMeasureSpec(minimumWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(vSpace, MeasureSpec.AT_MOST))
                        buttonWidth = view.measuredWidth
                        buttonHeight = view.measuredHeight
                    }

                    // Place the Ready button
                    // Bottom Right, with 1 padding

                    val viewVBaseline = playHeight - 3 * vSpace/100
                    val viewHStartingPoint = assistanceButtonRightLimit - buttonWidth
                    view.layout(viewHStartingPoint, viewVBaseline - buttonHeight, assistanceButtonRightLimit, viewVBaseline)

                    // The limit moves left by the button width plus a 1% gap, so any later
                    // bottom-row button is placed further left.
                    val buttonWidthOffset = buttonWidth + hSpace / 100
                    assistanceButtonRightLimit -= buttonWidthOffset
                }

                // This view is centred on centralX and on half the play height offset by the top
                // padding. It is shown at its wrapped size.
                R.id.remoteQuickGameLayout -> {
                    // Measure the child
                    view.measure(MeasureSpec.makeMeasureSpec(hSpace, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(vSpace, MeasureSpec.AT_MOST))

                    // center horizontally, and vertically in the play area
                    val remoteQuickGameWidth = view.measuredWidth
                    val remoteQuickGameHeight = view.measuredHeight
                    val viewVCenter = playHeight / 2 + topPadding

                    view.layout(centralX - remoteQuickGameWidth/2, viewVCenter - remoteQuickGameHeight/2,
                        centralX + remoteQuickGameWidth/2, viewVCenter + remoteQuickGameHeight/2)
                }

                // The game info layout uses the same centring rule as remoteQuickGameLayout.
                R.id.gameInfoLayout -> {
                    view.measure(MeasureSpec.makeMeasureSpec(hSpace, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(vSpace, MeasureSpec.AT_MOST))

                    // Place the child
                    val myInfoLayoutWidth = view.measuredWidth
                    val myInfoLayoutHeight = view.measuredHeight
                    val vertStartingPoint = playHeight / 2 + topPadding
                    view.layout(centralX - myInfoLayoutWidth/2,
                        vertStartingPoint - myInfoLayoutHeight/2,
                        centralX + myInfoLayoutWidth/2,
                        vertStartingPoint + myInfoLayoutHeight/2)
                }

                // The connection info layout is centred in the same way as the game info layout.
                R.id.connectionInfoLayout -> {
                    view.measure(MeasureSpec.makeMeasureSpec(hSpace, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(vSpace, MeasureSpec.AT_MOST))

                    // Place the child
                    val myConnectionInfoLayoutWidth = view.measuredWidth
                    val myConnectionInfoLayoutHeight = view.measuredHeight
                    val vertStartingPoint = playHeight / 2 + topPadding
                    view.layout(centralX - myConnectionInfoLayoutWidth/2,
                        vertStartingPoint - myConnectionInfoLayoutHeight/2,
                        centralX + myConnectionInfoLayoutWidth/2,
                        vertStartingPoint + myConnectionInfoLayoutHeight/2)
                }

                R.id.donneProgressBar -> {
                    // Full width, at the top
                    view.measure(MeasureSpec.makeMeasureSpec(hSpace, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(vSpace * 8 / 100, MeasureSpec.AT_MOST))
                    view.layout(centralX - hSpace / 2, 0, centralX + hSpace / 2, view.measuredHeight)
                }

                // The blink view spans the padded content box so it covers the whole play surface.
                R.id.blinkView-> {
                    view.measure(MeasureSpec.makeMeasureSpec(hSpace, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(vSpace, MeasureSpec.EXACTLY))
                    view.layout( leftPadding,topPadding,rightLimit, bottomLimit)
                }

                // The bubbles layout spans the padded content box, like the other overlay layers.
                R.id.bubblesLayout-> {
                    view.measure(MeasureSpec.makeMeasureSpec(hSpace, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(vSpace, MeasureSpec.EXACTLY))
                    view.layout( leftPadding,topPadding,rightLimit, bottomLimit)
                }

                R.id.scoresView -> {
                    // Place the scores view
                    // Measure the child
                    view.measure(MeasureSpec.makeMeasureSpec(hSpace, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(vSpace, MeasureSpec.AT_MOST))

                    // Place the child
                    val myContractViewWidth = view.measuredWidth
                    val myContractViewHeight = view.measuredHeight
                    // The scores view is anchored top-left, at 4% of hSpace and 5% of vSpace, and
                    // keeps its wrapped size.
                    val viewHStartingPoint = 4 * hSpace / 100
                    val viewVStartingPoint = 5 * vSpace / 100

                    view.layout(viewHStartingPoint, viewVStartingPoint,
                        myContractViewWidth + viewHStartingPoint, myContractViewHeight + viewVStartingPoint )
                }

                R.id.gameArcMenu -> {
                    // Need to position it at the top right Corner.
                    // Need some margin for the Menu selector
                    val menuMargin = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        32F + GlobalVariables.getInstance().gScreenDpHeight * 16F / 768F,
                        resources.displayMetrics
                    ).toInt()

                    // Note: The width argument of this method is important, it dictates how the onMeasure method of
                    // the View will be called. If View.MeasureSpec.AT_MOST is passed as a mode, the
                    // view will will usually call setMeasuredDimension(specSize, someLowerValue).
                    // This is probably a source of many problems.

                    view.measure(
                        MeasureSpec.makeMeasureSpec(hSpace, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(vSpace, MeasureSpec.AT_MOST)
                    )
                    val arcMenuMeasuredWidth = view.measuredWidth
                    val arcMenuMeasuredHeight = view.measuredHeight
                    // These values put the menu's centre on the top-right padding corner before
                    // the margin is applied.
                    val viewHStartingPoint = rightLimit - arcMenuMeasuredWidth / 2
                    val viewVStartingPoint = paddingTop - arcMenuMeasuredHeight / 2

                    // The margin moves the whole rectangle left and down by the same amount, so
                    // the menu is centred at (rightLimit - margin, paddingTop + margin). If the
                    // margin is smaller than half the menu's size, parts of the menu extend past
                    // the right and top edges.
                    view.layout(viewHStartingPoint - menuMargin, viewVStartingPoint + menuMargin,
                        rightLimit + arcMenuMeasuredWidth / 2 - menuMargin, paddingTop + arcMenuMeasuredHeight / 2 + menuMargin)

                }
                else -> {
                    // do nothing
                }
            }
            // Next view
            i++
        }
    }
}
