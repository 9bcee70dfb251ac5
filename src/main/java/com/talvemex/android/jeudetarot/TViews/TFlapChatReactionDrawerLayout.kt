/*
 * Hosts a chat-reaction drawer that slides in from the right screen edge over a dimmed backdrop,
 * inflating both pieces from a layout in init. show and hide animate the drawer's X position and
 * the backdrop's alpha, and hide makes the whole view INVISIBLE only once its slide-out ends.
 * menuSize is computed once in init and shared by onLayout, the show/hide target positions and the
 * outside-tap test in onTouchEvent, so all of them agree on where the drawer's left edge is.
 * initItems and the two getters delegate to the drawer child, so they need the inflation done in
 * init.
 */
package com.talvemex.android.jeudetarot.TViews

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.AdapterView

import com.talvemex.android.jeudetarot.R
import com.talvemex.android.jeudetarot.TGame.TGameConsts
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables

class TFlapChatReactionDrawerLayout : ViewGroup {
    /**
     * Flips as soon as show or hide is called, not when the animation ends, so it reports the
     * requested state while a slide is still running.
     */
    var isExpanded = false
        private set
    /**
     * Drawer width in pixels, set once in init from density-dependent sizes.
     */
    private var menuSize = 0

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    fun show(listener: OnClickListener?) {
        visibility = VISIBLE
        // Both children come from the layout inflated in init and are looked up by id on every
        // call.
        val drawer = findViewById<TFlapChatReactionDrawerItemsLayout?>(R.id.flapChatReactionDrawerItemsLayout)
        val botView = findViewById<View>(R.id.flapChatReactionDrawerBottomView) as View

        // Zero-length step that first parks the drawer just past the right screen edge and clears
        // the backdrop, so each opening starts from the same place even after an interrupted hide.
        val step1 = AnimatorSet()
        val a001 = ObjectAnimator.ofFloat(
            drawer,
            "X",
            GlobalVariables.getInstance().gScreenWidthPixels.toFloat()
        ).setDuration(0)
        val a002 = ObjectAnimator.ofFloat(drawer, "Y", 0f).setDuration(0)
        val a003 = ObjectAnimator.ofFloat(botView, "alpha", 0f, 0f).setDuration(0)
        step1.playTogether(a001, a002, a003)

        // Slides the drawer left by exactly menuSize so its right edge meets the screen edge,
        // while fading the backdrop in to partial opacity.
        val step2 = AnimatorSet()
        val a100 = ObjectAnimator.ofFloat(
            drawer,
            "X",
            (GlobalVariables.getInstance().gScreenWidthPixels - menuSize).toFloat()
        ).setDuration(250)
        val a103 = ObjectAnimator.ofFloat(botView, "alpha", 0.618f).setDuration(250)
        step2.setInterpolator(LinearInterpolator())
        step2.playTogether(a100, a103)

        val stepByStep = AnimatorSet()
        stepByStep.play(step1).before(step2)
        stepByStep.start()

        isExpanded = true
    }

    fun hide() {
        isExpanded = false
        val botView = findViewById<View>(R.id.flapChatReactionDrawerBottomView) as View
        val drawer = findViewById<TFlapChatReactionDrawerItemsLayout?>(R.id.flapChatReactionDrawerItemsLayout)
        val step2 = AnimatorSet()
        val a100 =
            ObjectAnimator.ofFloat(drawer, "X", GlobalVariables.getInstance().gScreenWidthPixels.toFloat())
                .setDuration(250)
        val a103 = ObjectAnimator.ofFloat(botView, "alpha", 0f).setDuration(250)
        step2.setInterpolator(LinearInterpolator())
        step2.playTogether(a100, a103)
        // The view stays visible until the slide-out has finished, so the drawer is seen leaving.
        step2.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                visibility = INVISIBLE
            }
        })
        step2.start()
    }

    fun initItems(
        reactionGridviewListener: AdapterView.OnItemClickListener,
        mesageListviewListener: AdapterView.OnItemClickListener
    ) {
        // Pure delegation: the item grids, lists and their click handling live in the drawer
        // child.
        val drawer = findViewById<TFlapChatReactionDrawerItemsLayout>(R.id.flapChatReactionDrawerItemsLayout)
        drawer.initItems(reactionGridviewListener, mesageListviewListener)
    }

    fun getGridviewReaction(position: Int): TGameConsts.TextChatReaction {
        val drawer = findViewById<TFlapChatReactionDrawerItemsLayout>(R.id.flapChatReactionDrawerItemsLayout)
        return drawer.getGridviewReaction(position)
    }

    fun getListviewMessage(position: Int): String {
        val drawer = findViewById<TFlapChatReactionDrawerItemsLayout>(R.id.flapChatReactionDrawerItemsLayout)
        return drawer.getListviewMessage(position)
    }

    private fun init(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Attaching to this view makes the inflated views direct children, which onLayout finds by
        // id.
        inflater.inflate(R.layout.tchatreactiondrawer, this, true)

        val padding8 = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f,
            resources.displayMetrics
        ).toInt()
        val column48 = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            48f,
            resources.displayMetrics
        ).toInt()
        // Three 48dp columns plus 8dp on each side, i.e. 160dp; at density 2 that is 3*96 + 2*16 =
        // 320 px.
        menuSize = column48 * 3 + padding8 * 2
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only a press to the left of the drawer's edge closes it; e.g. with a 1080 px screen and
        // menuSize 320, a down at x 700 hides and one at x 800 does not.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (event.getX() < GlobalVariables.getInstance().gScreenWidthPixels - menuSize) {
                this.hide()
            }
        }
        // Every touch is consumed, including ones on the backdrop that do not hide, so nothing
        // behind this view receives them.
        return true
    }

    /**
     * There is no onMeasure override, so children are measured here right before being placed;
     * children with other ids are neither measured nor laid out.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val childCount = childCount

        val paddingLeft = paddingLeft
        val paddingTop = paddingTop
        val paddingRight = paddingRight
        val paddingBottom = paddingBottom
        val childLeft = paddingLeft
        val childTop = paddingTop
        val childRight = r - l - paddingRight
        val childBottom = b - t - paddingBottom
        val childWidth = childRight - childLeft
        val childHeight = childBottom - childTop

        for (i in 0..<childCount) {
            val child: View = getChildAt(i)

            if (child.visibility != GONE) {
                when (child.id) {
                    R.id.flapChatReactionDrawerBottomView -> {
                        child.measure(
                            MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY)
                        )
                        child.layout(childLeft, childTop, childRight, childBottom)
                    }

                    // Laid out pinned to the right edge at menuSize wide; show and hide then move
                    // it through the X property, which shifts it by translation without changing
                    // these bounds.
                    R.id.flapChatReactionDrawerItemsLayout -> {
                        child.measure(
                            MeasureSpec.makeMeasureSpec(menuSize, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY)
                        )
                        child.layout(
                            childRight - menuSize,
                            childTop,
                            childRight,
                            childBottom
                        )
                    }
                }
            }
        }
    }
}
