/*
 * Shows a centred status panel with a message, a looping Lottie progress animation and a small
 * countdown label near its bottom-right corner. show sets the text, starts the animation and fades
 * the panel in, first cancelling any counter, delayed hide or running fade-out so an earlier hide
 * cannot undo it. hide can first show a table-found message for one second before fading to GONE.
 * The counter ticks on a java.util.Timer thread that only posts a message to the Handler given to
 * show; decreaseGameInfoCounter then updates the label, so the counter needs show to have supplied
 * that Handler. onMeasure sizes the panel around the text and animation, and onLayout stacks them
 * with the same 16dp gaps.
 */
package com.talvemex.android.jeudetarot.TViews

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.os.Handler
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.talvemex.android.jeudetarot.R
import com.talvemex.android.jeudetarot.TGame.TGameConsts
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables

import java.util.Timer
import java.util.TimerTask

class TGameInfoLayout : ViewGroup {
    /**
     * Kept from init and used by hide to load the table-found string.
     */
    var gameContext: Context? = null
    private var counterTimer: Timer? = null
    /**
     * Stored by startCounter but not read anywhere in this class; the timer period is fixed at one
     * second.
     */
    private var counterTimerTempo: Long = 0
    private var counterTimerValue = 0
    /**
     * Pending one-second delay between the table-found text and the actual hide; cancelled by show
     * and by the private hide.
     */
    private var readyToStartCountDownTimer: CountDownTimer? = null
    /**
     * Target of the counter's tick messages; replaced on each show call.
     */
    private var uiHandler: Handler? = null
    /**
     * Only the animated fade-out is stored here, so show can stop it.
     */
    private var hideAnimator: AnimatorSet? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    fun show(text: String, uiHandler: Handler?, animated: Boolean) {
        this.uiHandler = uiHandler

        // A counter left over from the previous display would keep posting ticks otherwise.
        stopCounter()

        // Listeners are removed before cancel because cancelling still fires onAnimationEnd, which
        // would set GONE right after this show.
        hideAnimator?.removeAllListeners()
        hideAnimator?.cancel()
        hideAnimator = null

        if (readyToStartCountDownTimer != null) {
            readyToStartCountDownTimer!!.cancel()
            readyToStartCountDownTimer = null
        }

        val h = findViewById<TextView>(R.id.gameInfoTextLabel)
        h.text = text

        val pls = findViewById<LottieAnimationView>(R.id.gameInfoProgressAnimationView)
        pls.speed = 0.3f
        pls.playAnimation()

        if (animated == true) {
            visibility = VISIBLE

            // The instant step forces alpha to 0 before the 250 ms linear fade to 1, so a panel
            // caught mid-fade restarts from fully transparent.
            val step1 = AnimatorSet()
            val a001 = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 0.0f).setDuration(0)
            step1.playTogether(a001)

            val step2 = AnimatorSet()
            val a100 = ObjectAnimator.ofFloat(this, "alpha", 1.0f).setDuration(250)
            step2.setInterpolator(LinearInterpolator())
            step2.playTogether(a100)

            val stepByStep = AnimatorSet()
            stepByStep.play(step1).before(step2)
            stepByStep.start()
        } else {
            // Alpha is reset because an earlier animated hide leaves it at 0 while only visibility
            // gets toggled.
            this.alpha = 1.0f
            visibility = VISIBLE
        }
    }

    /**
     * With readyToStart the label switches to the table-found text and the panel stays up for one
     * second before hiding; otherwise it hides at once, animated or not as asked.
     */
    fun hide(readyToStart: Boolean, animated: Boolean) {
        stopCounter()

        val pls = findViewById<LottieAnimationView>(R.id.gameInfoProgressAnimationView)
        pls.cancelAnimation()

        if (readyToStart == true) {
            val h = findViewById<TextView>(R.id.gameInfoTextLabel)
            h.setText(gameContext?.getString(R.string.tablefound))
            readyToStartCountDownTimer = object : CountDownTimer(1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {}

                override fun onFinish() {
                    // Cleared before hiding so the private hide does not cancel this already
                    // finished timer.
                    readyToStartCountDownTimer = null
                    hide(animated)
                }
            }.start()
        } else {
            hide(animated)
        }
    }

    private fun hide(animated: Boolean) {
        // Cancels a pending delayed hide so it cannot run a second time after this one.
        if (readyToStartCountDownTimer != null) {
            readyToStartCountDownTimer!!.cancel()
            readyToStartCountDownTimer = null
        }
        if (animated == true) {
            val step2 = AnimatorSet()
            val a100 = ObjectAnimator.ofFloat(this, "alpha", 0.0f).setDuration(250)
            step2.setInterpolator(LinearInterpolator())
            step2.playTogether(a100)
            step2.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    visibility = GONE
                }
            })
            // Kept so a following show can cancel this fade before its end listener sets GONE.
            hideAnimator = step2
            step2.start()
        } else {
            visibility = GONE
        }
    }

    fun startCounter(value: Int, tempo: Long) {
        counterTimerTempo = tempo
        counterTimerValue = value
        val label = findViewById<TextView>(R.id.gameInfoCounterLabel)
        // The initial value is shown immediately; the first decrement arrives about one second
        // later.
        label.setText(String.format("%d", counterTimerValue))

        counterTimer = Timer()
        // Runs on the Timer's background thread, so it only posts the tick to uiHandler and leaves
        // the view change to whatever handles that message; with no handler the tick is dropped.
        counterTimer!!.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                uiHandler?.sendEmptyMessage(TGameConsts.TGameMessage.decreaseGameInfoCounter.ordinal)
            }
        }, 1000, 1000)
    }

    fun stopCounter() {
        if (counterTimer != null) {
            counterTimer!!.cancel()
            counterTimer = null
        }
    }

    /**
     * Counts down one step per tick and stops at 0; e.g. startCounter(3, ...) shows 3, then 2, 1,
     * 0, and the next tick after 0 cancels the timer.
     */
    fun decreaseGameInfoCounter() {
        if (counterTimerValue > 0) {
            counterTimerValue--
            val label = findViewById<TextView>(R.id.gameInfoCounterLabel)
            label.setText(String.format("%d", counterTimerValue))
        } else {
            if (counterTimer != null) {
                counterTimer!!.cancel()
            }
        }
    }

    private fun init(context: Context) {
        gameContext = context
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Attached to this view, so the three labelled views become direct children found by id in
        // onMeasure and onLayout.
        inflater.inflate(R.layout.tgameinfo, this, true)

        val p1 = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1f,
            resources.displayMetrics
        ).toInt()
        val h = findViewById<TextView>(R.id.gameInfoTextLabel)
        h.textSize = GlobalVariables.getInstance().gBigTextSize.toFloat()
        h.setPadding(p1, 0, p1, 0)

        val l = findViewById<TextView>(R.id.gameInfoCounterLabel)
        l.textSize = GlobalVariables.getInstance().gSmallTextSize.toFloat()
        l.setPadding(p1, 0, p1, 0)
        l.setTextColor(Color.WHITE)
    }

    /**
     * The incoming measure specs are ignored: the size comes only from the children and the global
     * screen sizes.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        @Suppress("unused")
        val condensedWidth = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        @Suppress("unused")
        val condensedHeight = MeasureSpec.getSize(heightMeasureSpec)

        val g = GlobalVariables.getInstance(null)

        val p1 = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            32f,
            resources.displayMetrics
        ).toInt()
        val p2 = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f,
            resources.displayMetrics
        ).toInt()

        var wantedWidth = 0
        // The height starts with a 16dp top gap, and each measured child adds its own height plus
        // a 16dp gap below, matching the stacking in onLayout.
        var wantedHeight = 0 + p2

        val textLabel = findViewById<View?>(R.id.gameInfoTextLabel)
        if (textLabel != null) {
            textLabel.measure(
                MeasureSpec.makeMeasureSpec(g.gScreenWidthPixels * 80 / 100, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(g.gScreenPlayHeightPixels, MeasureSpec.AT_MOST)
            )

            // Width is the wider of the text and the animation plus 32dp on each side; e.g. at
            // density 1, text 200x40 and animation 100x100 give 264 px wide and 16+40+16+100+16 =
            // 188 px tall. The counter label adds nothing because it overlaps the bottom corner.
            wantedWidth = textLabel.measuredWidth + p1 * 2
            wantedHeight += textLabel.measuredHeight + p2
        }

        val plsLabel = findViewById<View?>(R.id.gameInfoProgressAnimationView)
        if (plsLabel != null) {
            plsLabel.measure(
                MeasureSpec.makeMeasureSpec(g.gScreenWidthPixels * 80 / 100, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(g.gScreenPlayHeightPixels, MeasureSpec.AT_MOST)
            )

            if ((plsLabel.measuredWidth) + p1 * 2 > wantedWidth) {
                wantedWidth = plsLabel.measuredWidth + p1 * 2
            }

            wantedHeight += plsLabel.measuredHeight + p2
        }

        val finalWidth = wantedWidth
        val finalHeight = wantedHeight

        setMeasuredDimension(finalWidth, finalHeight)
    }

    override fun onLayout(
        changed: Boolean,
        l: Int,
        t: Int,
        r: Int,
        b: Int
    ) { // this variable holds a number of child views
        val childCount = this.childCount

// get the available size of child view
        val paddingLeft = this.paddingLeft
        val paddingTop = this.paddingTop
        val paddingRight = this.paddingRight
        val paddingBottom = this.paddingBottom
        val childLeft = paddingLeft
        val childTop = paddingTop
        val childRight = r - l - paddingRight
        val childBottom = b - t - paddingBottom
        val childWidth = childRight - childLeft
        val childCenter = childLeft + childWidth / 2
        val childHeight = childBottom - childTop
        val childMiddle = childHeight / 2

        val p2 = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f,
            resources.displayMetrics
        ).toInt()
        val p3 = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            24f,
            resources.displayMetrics
        ).toInt()
        val p4 = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            4f,
            resources.displayMetrics
        ).toInt()

        // Children are stacked from 16dp below the top, in child order, each centred horizontally
        // on childCenter.
        var currentTop = p2
        for (i in 0..<childCount) {
            val child: View = getChildAt(i)

            if (child.visibility != GONE) {
                when (child.id) {
                    R.id.gameInfoTextLabel -> {
                        child.measure(
                            MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST)
                        )

                        // These names shadow the outer width and height only inside this branch;
                        // the counter branch below still sees the outer values.
                        val childWidth = child.measuredWidth
                        val childHeight = child.measuredHeight

                        child.layout(
                            childCenter - childWidth / 2,
                            currentTop,
                            childCenter + childWidth / 2,
                            currentTop + childHeight
                        )

                        // Leaves the 16dp gap that onMeasure reserved before the progress
                        // animation.
                        currentTop += childHeight + p2
                    }

                    R.id.gameInfoProgressAnimationView -> {
                        child.measure(
                            MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST)
                        )

                        val childWidth = child.measuredWidth
                        val childHeight = child.measuredHeight

                        child.layout(
                            childCenter - childWidth / 2,
                            currentTop,
                            childCenter + childWidth / 2,
                            currentTop + childHeight
                        )
                    }

                    R.id.gameInfoCounterLabel -> {
                        child.measure(
                            MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST)
                        )

                        val measuredWidth = child.measuredWidth
                        val measuredHeight = child.measuredHeight

                        // the counter sits near the bottom right corner
                        val counterCenter = childWidth - p3
                        // currentTop becomes the label's bottom edge; e.g. childHeight 200, label
                        // height 20 and p4 8 give a bottom at 182 and a top at 162.
                        currentTop = childHeight - measuredHeight / 2 - p4

                        child.layout(
                            counterCenter - measuredWidth / 2,
                            currentTop - measuredHeight,
                            counterCenter + measuredWidth / 2,
                            currentTop
                        )
                    }
                }
            }
        }
    }
}
