/*
 * When animatorSet2 ends, replays animatorSet3 inside a new wrapping set and leaves it to
 * BlinkHideListener to hide the blink view afterwards.
 */
package com.talvemex.android.jeudetarot.Fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.view.View

class BlinkChainStepListener(private val animatorSet3: AnimatorSet, private val blinkView : View) : AnimatorListenerAdapter()
{
    override fun onAnimationEnd(animation: Animator)
    {
        val finalAnimatorSet = AnimatorSet()
        finalAnimatorSet.addListener(BlinkHideListener(blinkView))
        finalAnimatorSet.play(animatorSet3)
        finalAnimatorSet.start()
    }
}
