/*
 * Starts the blink chain by showing the view in the given color, then on end runs animatorSet3,
 * animatorSet2 and animatorSet3 again through the chained listeners.
 */
package com.talvemex.android.jeudetarot.Fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.view.View

class BlinkStartListener(private val blinkView : View, private val color : Int, private val animatorSet3 : AnimatorSet, private val animatorSet2 : AnimatorSet) :
    AnimatorListenerAdapter()
{
    override fun onAnimationStart(animation: Animator)
    {
        // Zero alpha is set before the view becomes visible, so no frame shows it opaque.
        blinkView.alpha = 0f
        blinkView.setBackgroundColor(color)
        blinkView.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator)
    {
        val animatorSet1 = AnimatorSet()
        animatorSet1.addListener(BlinkChainListener(animatorSet2, animatorSet3, blinkView))
        animatorSet1.play(animatorSet3)
        animatorSet1.start()
    }
}
