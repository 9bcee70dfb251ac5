/*
 * Shows an overlay where the player spins a lucky wheel of twelve chip amounts and then collects
 * the result. init inflates the child views, fills the wheel and caches the button width. onLayout
 * then places each child by its id, passing cursorX and cursorY from one child to the next, so the
 * child order in the inflated layout decides where later children land. A button click either
 * starts a spin or, once setWheelState(true, ...) has been called, posts a collect message to
 * uiHandler. Both paths disable the button until setWheelState enables it again.
 */
package com.talvemex.android.jeudetarot.TViews

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.talvemex.android.jeudetarot.Fragments.TMultiQuickGameFragment
import com.talvemex.android.jeudetarot.LuckyWheel.LuckyItem
import com.talvemex.android.jeudetarot.LuckyWheel.LuckyWheelView
import com.talvemex.android.jeudetarot.R
import com.talvemex.android.jeudetarot.Utilities.GameSettings
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables
import com.talvemex.android.jeudetarot.Utilities.Utilities
import java.util.Random

/**
 * Acts as its own click listener, so the single spin/collect button is handled in onClick.
 */
class TQuickGameChipsWheelLayout : ViewGroup, View.OnClickListener {
    // Members
    private lateinit var gameContext: Context
    /**
     * Holds the twelve wheel slices added in init; the same list is handed to the wheel with
     * setData.
     */
    private val wheelItemsArraydata = ArrayList<LuckyItem>()
    /**
     * Receives the collect message; while it is null, a collect click only disables the button.
     */
    var uiHandler: Handler? = null
    /**
     * False means the button spins the wheel, true means it collects; only setWheelState changes
     * it.
     */
    private var collectState = false
    /**
     * Measured once in init from the button's inflated text and padding; onLayout forces the
     * button to exactly this width and adds it to the center view width.
     */
    private var collectButtonWidth = 0

    /**
     * Both branches disable the button, so a second tap cannot start another spin or send a second
     * collect message; setWheelState is what enables it again.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.quickGameCollectButton) {
            if (GameSettings.getInstance(null).mPlaySounds) GlobalVariables.getInstance().gSelectedSound.start()
            if (collectState) {
                // Only the ordinal of collectLuckyWheelChips is sent; no amount travels with the
                // message.
                uiHandler?.sendEmptyMessage(TMultiQuickGameFragment.TSubscribeMessage.collectLuckyWheelChips.ordinal)
                findViewById<Button>(R.id.quickGameCollectButton).isEnabled = false
            }
            else {
                // The landing slot is chosen before the animation starts, by getRandomIndex.
                val targetIDX = getRandomIndex()
                findViewById<LuckyWheelView>(R.id.quickGameLuckyWheel).startLuckyWheelWithTargetIndex(targetIDX)
                findViewById<Button>(R.id.quickGameCollectButton).isEnabled = false
            }
        }
    }

    // Overridden Base Methods
    constructor(context: Context): super(context) {init(context)}
    /**
     * Like the single-argument constructor, this runs init, so the children and wheel data exist
     * before any layout or click.
     */
    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {init(context)}

    /**
     * Sizes come from the bounds passed in, minus padding. Example at density 3 (12dp = 36 px) on
     * a 1000 x 600 area: the center view starts 500 wide and 500 high. A 400 x 60 help text keeps
     * it at 500 (400 + 72 < 500), and wheelSize becomes 500 - 60 - 72 = 368. A 200 px button then
     * needs 200 + 368 + 108 = 676, so the center view widens to 676.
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

        // dpi16 and dpi16Y both hold 12dp in pixels, used as the horizontal and vertical margins;
        // dpi6 here is 4dp and offsets the chip image and amount text.
        val dpi16 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12F, resources.displayMetrics).toInt()
        val dpi16Y = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12F, resources.displayMetrics).toInt()
        val dpi6 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4F, resources.displayMetrics).toInt()

        // Starts at half the parent width; the block below can only widen it.
        var centerViewWidth = parentHalfWidth
        // Five sixths of the available height, e.g. 600 gives 500; the center view is always this
        // tall.
        val centerViewHeight = parentHeight * 5 / 6
        var wheelSize = 0
        var chipLayoutSize = 0
        var centerViewTop = 0
        var centerViewBottom = 0
        var cursorY = 0
        var cursorX = 0
        var wheelLayoutWidth = 0
        var wheelLayoutHeight = 0
        val childView = findViewById<TextView>(R.id.quickGameChipsWheelHelp)

        // Adjust the centerview width to best fit the help text, the wheel and the collect button
        run {
            // The help text is measured before the loop because its size feeds both the center
            // view width and the wheel size.
            childView.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST)
            )

            if (childView.measuredWidth + 2 * dpi16 > parentHalfWidth) centerViewWidth = (childView.measuredWidth + 2 * dpi16)
            // This dpi6 shadows the outer one, is 6dp, and is used only to choose the chip size.
            val dpi6 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6F, resources.displayMetrics).toInt()
            val wheelLayoutMaxSize = intArrayOf(29, 58, 87, 116, 174) // Same values on portrait and landscape
            // Utilities.closestValueIndex returns an index into the five sizes, chosen from the
            // help text height plus 6dp; the value at that index becomes the square size of the
            // chip image.
            val wheelLayoutSize = Utilities.closestValueIndex(dpi6 + childView.measuredHeight, 5, wheelLayoutMaxSize)
            val wheelLayoutLayoutSize = wheelLayoutMaxSize[wheelLayoutSize]
            chipLayoutSize = wheelLayoutLayoutSize
            // Wheel budget: the center view height minus the help text and two vertical margins.
            val maxChipViewHeight = centerViewHeight - childView.measuredHeight - 2 * dpi16Y

            wheelSize = maxChipViewHeight
            // Widens the center view so that margin, wheel, margin, button and margin fit side by
            // side.
            if (collectButtonWidth + wheelSize + 3 * dpi16 > centerViewWidth) centerViewWidth = (collectButtonWidth + wheelSize + 3 * dpi16)
        }
        
        // Children are handled in child order, and each case reads the cursorX/cursorY left by the
        // one before; GONE children are skipped and leave the cursor as it was.
        for (j in 0 until parentchildCount) {
            val child = getChildAt(j)
            if (child.visibility != View.GONE) {
                when (child.id) {
                    // Fills the padded area and resets the cursor to the parent center.
                    R.id.backgroundDimView -> {
                        child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY))
                        child.layout(parentleft, parenttop, parentright, parentbottom)
                        cursorX = parentCenterX
                        cursorY = parentCenterY
                    }

                    // Centered on the parent; centerViewTop is recorded here and stays 0 for any
                    // child placed before this one.
                    R.id.centerView -> {
                        child.measure(MeasureSpec.makeMeasureSpec(centerViewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(centerViewHeight, MeasureSpec.EXACTLY))
                        cursorX = parentCenterX
                        centerViewTop = parentCenterY - centerViewHeight / 2
                        cursorY = parentCenterY
                        centerViewBottom = parentCenterY + centerViewHeight / 2
                        child.layout(cursorX - centerViewWidth / 2, centerViewTop, cursorX + centerViewWidth / 2, centerViewBottom)
                    }

                    // Measured AT_MOST wheelSize each way, then placed one margin in from the
                    // center view's left edge. Its top is the current cursorY, which is the help
                    // text's bottom when that text was the previous child.
                    R.id.quickGameLuckyWheel -> {
                        child.measure(MeasureSpec.makeMeasureSpec(wheelSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(wheelSize, MeasureSpec.AT_MOST))
                        wheelLayoutWidth = child.measuredWidth
                        wheelLayoutHeight = child.measuredHeight
                        cursorX = parentCenterX - centerViewWidth / 2 + dpi16
                        child.layout(cursorX, cursorY, cursorX + wheelLayoutWidth, cursorY + wheelLayoutHeight)
                    }

                    // Width is forced to collectButtonWidth; height is free up to the parent
                    // height.
                    R.id.quickGameCollectButton -> {
                        child.measure(MeasureSpec.makeMeasureSpec(collectButtonWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST))
                        val buttonWdith = child.measuredWidth
                        val buttonHeight = child.measuredHeight
                        val buttonleft = parentCenterX - centerViewWidth / 2 + dpi16 + wheelLayoutWidth + dpi16 / 2
                        // The wheel case does not move cursorY, so it still holds the wheel's top;
                        // the button's top therefore sits at the wheel's vertical middle, half a
                        // margin to the right of the wheel.
                        val buttontop = cursorY + wheelLayoutHeight / 2
                        child.layout(buttonleft, buttontop, buttonleft + collectButtonWidth, buttontop + buttonHeight)
                        // Moves the cursor above and to the right of the button. x becomes the
                        // button center plus half a chip plus 4dp; y becomes the button top minus
                        // half a chip minus 12dp. The chip image and amount text anchor on this
                        // point.
                        cursorX = buttonleft + collectButtonWidth / 2 + chipLayoutSize / 2 + dpi6
                        cursorY = buttontop - chipLayoutSize / 2 - 3 * dpi6
                    }

                    // A square of chipLayoutSize with its right edge at cursorX and its vertical
                    // middle at cursorY; if the amount text came just before, the image ends 4dp
                    // left of that text.
                    R.id.quickGameChipImageView -> {
                        var layoutWidth: Int = chipLayoutSize
                        var layoutHeight: Int = chipLayoutSize
                        var layoutLeft: Int = cursorX - layoutWidth
                        var layoutRight: Int = cursorX
                        var layoutTop: Int = cursorY - layoutHeight / 2
                        var layoutBottom: Int = cursorY + layoutHeight / 2
                        child.measure(MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.EXACTLY))
                        child.layout(layoutLeft, layoutTop, layoutRight, layoutBottom)
                    }

                    // Limited to 30% of the width and 20% of the height and centered on the
                    // cursor; afterwards cursorX moves to the text's left edge minus 4dp, for a
                    // chip image placed next.
                    R.id.quickGameChipsTextView -> {
                        var layoutWidth: Int = parentWidth * 30 / 100
                        var layoutHeight: Int = parentHeight * 20 / 100
                        child.measure(MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.AT_MOST))
                        layoutWidth = child.measuredWidth
                        layoutHeight = child.measuredHeight
                        child.layout(cursorX - layoutWidth / 2, cursorY - layoutHeight / 2, cursorX + layoutWidth / 2, cursorY + layoutHeight / 2)
                        cursorX -= layoutWidth / 2 + dpi6
                    }

                    // Measured again with the same specs used before the loop.
                    R.id.quickGameChipsWheelHelp -> {
                        child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST))
                        var layoutWidth: Int = child.measuredWidth
                        var layoutHeight: Int = child.measuredHeight
                        // One vertical margin below the center view's top, so the center view must
                        // come earlier in child order.
                        var layoutTop: Int = centerViewTop + dpi16Y
                        var layoutBottom: Int = layoutTop + layoutHeight
                        var layoutLeft: Int = parentCenterX
                        var layoutRight: Int = parentCenterX + layoutWidth
                        // The first call places the text starting at the center; the second one
                        // re-centers it on parentCenterX with half the width on each side, and
                        // only that second frame remains.
                        child.layout(layoutLeft, layoutTop, layoutRight, layoutBottom)
                        cursorX = parentCenterX
                        layoutWidth /= 2
                        layoutLeft = parentCenterX - layoutWidth
                        layoutRight = parentCenterX + layoutWidth
                        child.layout(layoutLeft, layoutTop, layoutRight, layoutBottom)
                        // A wheel laid out next starts right under the help text.
                        cursorY = layoutBottom
                    }
                }
            }
        }
    }

    // Class Methods
    fun setLuckyRoundItemSelectedListener(listener: LuckyWheelView.LuckyRoundItemSelectedListener) {
        // Besides forwarding the listener, this sets the wheel's background color on every call.
        findViewById<LuckyWheelView>(R.id.quickGameLuckyWheel).apply {
            setLuckyWheelBackgrouldColor(Color.parseColor("#ffc007"))
            setLuckyRoundItemSelectedListener(listener)
        }
    }

    /**
     * Switches the button between collect and spin text and shows or hides the amount and chip
     * image. It is the only place that re-enables the button after onClick disabled it. Example:
     * setWheelState(true, 500) shows "500" beside the chip and makes the next click collect.
     */
    fun setWheelState(collectState: Boolean, amount: Int) {
        this.collectState = collectState
        if (collectState) {
            val button = findViewById<Button>(R.id.quickGameCollectButton)
            button.setText(R.string.button_collectchips)
            button.isEnabled = true
            val textView = findViewById<TextView>(R.id.quickGameChipsTextView)
            textView.visibility = View.VISIBLE
            textView.text = String.format("%d", amount)
            findViewById<ImageView>(R.id.quickGameChipImageView).visibility = View.VISIBLE
        }
        else {
            val button = findViewById<Button>(R.id.quickGameCollectButton)
            button.setText(R.string.button_spinwheel)
            button.isEnabled = true
            findViewById<TextView>(R.id.quickGameChipsTextView).visibility = View.GONE
            findViewById<ImageView>(R.id.quickGameChipImageView).visibility = View.GONE
        }
        // The visibility changes alter which children onLayout places, so a new layout pass is
        // requested.
        requestLayout()
    }

    private fun init(context: Context) {
        gameContext = context
        val li = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is true, so the inflated views become children of this ViewGroup, where
        // onLayout and findViewById reach them.
        li.inflate(R.layout.tquickgamechipswheel, this, true)
        val instance = GlobalVariables.getInstance(null)
        val buttonHorizontalspaceRatio = 20
        // Ratios are per thousand: button side padding is 2% of the screen width (1080 px gives 21
        // px), and the amount text gets 1.2% of the screen height above and below.
        val buttonHorizontalspace = instance.gScreenWidthPixels * buttonHorizontalspaceRatio / 1000
        val buttonVerticalspaceRatio = 12
        val buttonVerticalspace = instance.gScreenHeightPixels * buttonVerticalspaceRatio / 1000

        findViewById<TextView>(R.id.quickGameChipsWheelHelp).apply {setTextSize(TypedValue.COMPLEX_UNIT_SP, instance.gNormalTextSize)}

        // Twelve slices in wheel order; amounts are plain text and repeat, so several slices share
        // a value.
        LuckyItem().apply {text = "100"; color = Color.parseColor("#00b9d1")}.also{wheelItemsArraydata.add(it)}
        LuckyItem().apply {text = "200"; color = Color.parseColor("#bdd62f")}.also{wheelItemsArraydata.add(it)}
        LuckyItem().apply {text = "100"; color = Color.parseColor("#009786")}.also{wheelItemsArraydata.add(it)}
        LuckyItem().apply {text = "500"; color = Color.parseColor("#eb1c24")}.also{wheelItemsArraydata.add(it)}
        LuckyItem().apply {text = "300"; color = Color.parseColor("#ef6522")}.also{wheelItemsArraydata.add(it)}
        LuckyItem().apply {text = "100"; color = Color.parseColor("#38b24b")}.also{wheelItemsArraydata.add(it)}
        LuckyItem().apply {text = "1000"; color = Color.parseColor("#a60e00")}.also{wheelItemsArraydata.add(it)}
        LuckyItem().apply {text = "200"; color = Color.parseColor("#ffde09")}.also{wheelItemsArraydata.add(it)}
        LuckyItem().apply {text = "100"; color = Color.parseColor("#8bc43f")}.also{wheelItemsArraydata.add(it)}
        LuckyItem().apply {text = "300"; color = Color.parseColor("#eb1c24")}.also{wheelItemsArraydata.add(it)}
        LuckyItem().apply {text = "100"; color = Color.parseColor("#38b24b")}.also{wheelItemsArraydata.add(it)}
        LuckyItem().apply {text = "200"; color = Color.parseColor("#fdc107")}.also{wheelItemsArraydata.add(it)}

        findViewById<LuckyWheelView>(R.id.quickGameLuckyWheel).apply {
            setData(wheelItemsArraydata)
            // Starts from a random round count between 15 and 24.
            setRound(getRandomRound())
        }

        findViewById<Button>(R.id.quickGameCollectButton).apply {
            setTextSize(instance.gNormalTextSize)
            setPadding(buttonHorizontalspace, 0, buttonHorizontalspace, 0)
            setOnClickListener(this@TQuickGameChipsWheelLayout)
            // The view has no size yet, so the button is measured against the full screen and its
            // width is cached for onLayout.
            measure(MeasureSpec.makeMeasureSpec(instance.gScreenWidthPixels, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(instance.gScreenHeightPixels, MeasureSpec.AT_MOST))
            collectButtonWidth = this.measuredWidth
        }

        findViewById<TextView>(R.id.quickGameChipsTextView).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, instance.gNormalTextSize)
            setPadding(0, buttonVerticalspace, 0, buttonVerticalspace)
        }
    }

    private fun getRandomIndex(): Int {
        val rand = Random()
        // nextInt(12) gives 0 to 11, which indexes the array, so the result is 1 to 12 with equal
        // odds, one value per slice added in init.
        return intArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12).get(rand.nextInt(12))
    }

    private fun getRandomRound(): Int {
        val rand = Random()
        // nextInt(10) gives 0 to 9, so the result is 15 to 24.
        return rand.nextInt(10) + 15
    }

    /**
     * Compares the event's x and y with the center view's left, top, right and bottom; left and
     * top count as inside, while right and bottom count as outside.
     */
    fun isInCenterView(event: MotionEvent) : Boolean {
        val centerview = findViewById<View>(R.id.centerView)
        if (event.x < centerview.left || event.x >= centerview.right || event.y < centerview.top || event.y >= centerview.bottom) return false
        return true
    }
}
