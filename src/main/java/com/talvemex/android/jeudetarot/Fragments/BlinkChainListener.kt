/*
 * When the first blink set ends, plays animatorSet2 inside a fresh wrapping set whose end passes
 * animatorSet3 on to BlinkChainStepListener.
 */
package com.talvemex.android.jeudetarot.Fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.view.View

class BlinkChainListener(private val animatorSet2: AnimatorSet, private val animatorSet3: AnimatorSet, private val blinkView : View) : AnimatorListenerAdapter()
{
    override fun onAnimationEnd(animation: Animator)
    {
        val animatorSet4 = AnimatorSet()
        animatorSet4.addListener(BlinkChainStepListener(animatorSet3, blinkView))
        animatorSet4.play(animatorSet2)
        animatorSet4.start()
    }
}
