/*
 * Shows a dimmed overlay where the player picks a chip amount and an avatar from two grids inside
 * a centered panel. init inflates the children and sets the dim color and text sizes; the fragment
 * then supplies both adapters and both click listeners through the setters. onLayout places
 * children in child order, stacking title, chips section, chips grid, avatars section and avatars
 * grid downward with a shared cursorY. The panel's bounds reach only those children laid out after
 * the center view.
 */
package com.talvemex.android.jeudetarot.TViews

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.TextView
import com.talvemex.android.jeudetarot.Fragments.TMultiQuickGameFragment
import com.talvemex.android.jeudetarot.R
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables
import com.talvemex.android.jeudetarot.Utilities.Utilities

/**
 * Handles no clicks itself; item clicks go to the listeners given to setOnItemClickListeners.
 */
class TQuickGameSubscribeLayout : ViewGroup {
    // Members
    private lateinit var gameContext: Context

    // Overridden Base Methods
    constructor(context: Context): super(context) {init(context)}
    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {init(context)}

    /**
     * Example at density 2 (16dp = 32 px) on a 1080 x 720 area: the center view is 540 x 600, with
     * its top at 60, bottom at 660 and left at 270. The title then sits at y 92, and every section
     * starts at x 302.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val parentchildCount = this.childCount
        val parentleft = paddingLeft
        val parenttop = paddingTop
        val parentright = r - l - paddingRight
        val parentbottom = b - t - paddingBottom
        val parentWidth = parentright - parentleft
        val parentHalfWidth = parentWidth / 2
        val parentCenterX = parentleft + parentHalfWidth
        val parentHeight = parentbottom - parenttop
        val parentHalfHeight = parentHeight / 2
        val parentCenterY = parenttop + parentHalfHeight

        // dpi16 and dpi16Y both hold 16dp in pixels, the horizontal and vertical margins inside
        // the center view.
        val dpi16 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, resources.displayMetrics).toInt()
        val dpi16Y = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, resources.displayMetrics).toInt()

        // Known once the center view has been laid out
        var centerViewWidth = 0
        var centerViewTop = 0
        var centerViewBottom = 0
        var cursorY = 0
        var layoutWidth = 0
        var layoutHeight = 0
        var layoutLeft = 0
        var layoutRight = 0
        var layoutTop = 0
        var layoutBottom = 0

        // Each case reads cursorY and the center view values left by earlier children, so the
        // inflated child order decides the stacking; GONE children are skipped.
        for (j in 0 until parentchildCount) {
            val child = getChildAt(j)
            if (child.visibility != View.GONE) {
                when (child.id) {
                    // Covers the padded area; init paints it black at 0.618 alpha.
                    R.id.backgroundDimView -> {
                        child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY))
                        child.layout(parentleft, parenttop, parentright, parentbottom)
                        cursorY = parentCenterY
                    }

                    R.id.quickGameSubscribeTitle -> {
                        child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST))
                        layoutWidth = child.measuredWidth
                        layoutHeight = child.measuredHeight
                        // Uses centerViewTop, so if the center view is not yet placed, the title
                        // sits one margin below this view's top edge.
                        layoutTop = centerViewTop + dpi16Y
                        layoutBottom = layoutTop + layoutHeight
                        layoutLeft = parentCenterX
                        layoutRight = parentCenterX + layoutWidth
                        // Laid out twice: first starting at the center, then centered with half
                        // the measured width on each side; the second call sets the final frame.
                        child.layout(layoutLeft, layoutTop, layoutRight, layoutBottom)
                        layoutWidth /= 2
                        layoutLeft = parentCenterX - layoutWidth
                        layoutRight = parentCenterX + layoutWidth
                        child.layout(layoutLeft, layoutTop, layoutRight, layoutBottom)
                        cursorY = layoutBottom
                    }

                    R.id.quickGameChipsSectionTitle -> {
                        child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST))
                        layoutWidth = child.measuredWidth
                        layoutHeight = child.measuredHeight
                        // Left-aligned one margin in from the center view's left edge, directly
                        // under the previous child.
                        layoutLeft = parentCenterX - centerViewWidth / 2 + dpi16
                        layoutRight = layoutLeft + layoutWidth
                        layoutTop = cursorY
                        layoutBottom = layoutTop + layoutHeight
                        child.layout(layoutLeft, layoutTop, layoutRight, layoutBottom)
                        cursorY = layoutBottom
                    }

                    R.id.quickGameChipsGridView -> {
                        val dpi52 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52F, resources.displayMetrics).toInt()
                        val chipsLayoutMaxSize = intArrayOf(24, 48, 72, 96, 144) // Same values on portrait and landscape
                        // Utilities.closestValueIndex returns an index into the five sizes, chosen
                        // from 52dp; the grid is 1.8 times the size at that index, e.g. 96 gives
                        // 96 * 180 / 100 = 172 px.
                        val chipsLayoutSize = Utilities.closestValueIndex(dpi52, 5, chipsLayoutMaxSize)
                        val chipsLayoutLayoutSize = chipsLayoutMaxSize[chipsLayoutSize]
                        // Spans the center view width minus one margin on each side.
                        layoutWidth = centerViewWidth - 2 * dpi16
                        layoutHeight = chipsLayoutLayoutSize * 180 / 100
                        child.measure(MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.EXACTLY))
                        layoutLeft = parentCenterX - centerViewWidth / 2 + dpi16
                        layoutRight = layoutLeft + layoutWidth
                        layoutTop = cursorY
                        layoutBottom = layoutTop + layoutHeight
                        child.layout(layoutLeft, layoutTop, layoutRight, layoutBottom)
                        // Leaves one vertical margin before the avatars section title.
                        cursorY = layoutBottom + dpi16Y
                    }

                    R.id.quickGameAvatarsSectionTitle -> {
                        child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST))
                        layoutWidth = child.measuredWidth
                        layoutHeight = child.measuredHeight
                        layoutLeft = parentCenterX - centerViewWidth / 2 + dpi16
                        layoutRight = layoutLeft + layoutWidth
                        layoutTop = cursorY
                        layoutBottom = layoutTop + layoutHeight
                        child.layout(layoutLeft, layoutTop, layoutRight, layoutBottom)
                        cursorY = layoutBottom
                    }

                    R.id.quickGameAvatarsGridView -> {
                        layoutWidth = centerViewWidth - 2 * dpi16
                        // Takes whatever height remains down to one margin above the center view's
                        // bottom; e.g. cursorY 400, bottom 660 and a 32 px margin give 228.
                        layoutHeight = centerViewBottom - cursorY - dpi16Y
                        child.measure(MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.EXACTLY))
                        layoutLeft = parentCenterX - centerViewWidth / 2 + dpi16
                        layoutRight = layoutLeft + layoutWidth
                        layoutTop = cursorY
                        layoutBottom = layoutTop + layoutHeight
                        child.layout(layoutLeft, layoutTop, layoutRight, layoutBottom)
                    }

                    R.id.centerView -> {
                        // Half the width and five sixths of the height, centered on the parent;
                        // the values stored here give later children their left edge, their width
                        // and the avatars grid's bottom.
                        val centerViewHeight = parentHeight * 5 / 6
                        child.measure(MeasureSpec.makeMeasureSpec(parentHalfWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(centerViewHeight, MeasureSpec.EXACTLY))
                        centerViewTop = parentCenterY - centerViewHeight / 2
                        layoutLeft = parentCenterX - parentHalfWidth / 2
                        layoutRight = parentCenterX + parentHalfWidth / 2
                        layoutTop = centerViewTop
                        layoutBottom = parentCenterY + centerViewHeight / 2
                        child.layout(layoutLeft, layoutTop, layoutRight, layoutBottom)
                        centerViewBottom = centerViewTop + centerViewHeight
                        // Resets the cursor to the parent center, so a child stacked right after
                        // the center view starts at the middle of the panel.
                        cursorY = parentCenterY
                        centerViewWidth = parentHalfWidth
                    }
                }
            }
        }
    }

    // Class Methods
    fun setOnItemClickListeners(chipsGridviewOnClickListener: AdapterView.OnItemClickListener, avatarsGridviewOnClickListener: AdapterView.OnItemClickListener) {
        // Each grid gets its own listener, so chip and avatar clicks reach separate handlers.
        findViewById<GridView>(R.id.quickGameChipsGridView).onItemClickListener = chipsGridviewOnClickListener
        findViewById<GridView>(R.id.quickGameAvatarsGridView).onItemClickListener = avatarsGridviewOnClickListener
    }

    /**
     * Takes the fragment's nested ChipsAdapter type, so only that adapter can be set here.
     */
    fun setChipsGridViewAdapter(chipsAdapter: TMultiQuickGameFragment.ChipsAdapter) {
        findViewById<GridView>(R.id.quickGameChipsGridView).apply {this.adapter = chipsAdapter}
    }

    fun setAvatarsGridViewAdapter(avatarsAdapter: TMultiQuickGameFragment.AvatarsAdapter) {
        findViewById<GridView>(R.id.quickGameAvatarsGridView).apply {this.adapter = avatarsAdapter}
    }

    private fun init(context: Context) {
        gameContext = context
        val li = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is true, so the inflated views become children of this ViewGroup, where
        // onLayout and findViewById reach them.
        li.inflate(R.layout.tquickgamesubscribe, this, true)

        val instance = GlobalVariables.getInstance(null)
        // Black at 0.618 alpha darkens whatever lies behind the overlay.
        findViewById<View>(R.id.backgroundDimView).apply {setBackgroundColor(Color.rgb(0, 0, 0)); alpha = 0.618F}
        // The title uses the big text size and both section titles use the normal size from
        // GlobalVariables.
        findViewById<TextView>(R.id.quickGameSubscribeTitle).apply {setTextSize(TypedValue.COMPLEX_UNIT_SP, instance.gBigTextSize)}
        findViewById<TextView>(R.id.quickGameChipsSectionTitle).apply {setTextSize(TypedValue.COMPLEX_UNIT_SP, instance.gNormalTextSize)}
        findViewById<TextView>(R.id.quickGameAvatarsSectionTitle).apply {setTextSize(TypedValue.COMPLEX_UNIT_SP, instance.gNormalTextSize)}
    }

    /**
     * Inside means within the center view's left and top edges, inclusive, and short of its right
     * and bottom edges.
     */
    fun isInCenterView(event: MotionEvent) : Boolean {
        val centerview = findViewById<View>(R.id.centerView)
        if (event.x < centerview.left || event.x >= centerview.right || event.y < centerview.top || event.y >= centerview.bottom) return false;
        return true;
    }
}
