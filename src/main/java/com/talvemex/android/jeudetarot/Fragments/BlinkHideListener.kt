/*
 * Ends the blink chain by hiding the blink view and clearing its color, undoing what
 * BlinkStartListener set.
 */
package com.talvemex.android.jeudetarot.Fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Color
import android.view.View

class BlinkHideListener(private val blinkView : View) : AnimatorListenerAdapter()
{
    override fun onAnimationEnd(animation: Animator)
    {
        blinkView.visibility = View.GONE
        blinkView.setBackgroundColor(Color.TRANSPARENT)
    }
}
