/*
 * Makes the button invisible once its animation ends; INVISIBLE keeps its layout space, unlike
 * GONE.
 */
package com.talvemex.android.jeudetarot.Fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.Button

class HideAcceptAsideButtonListener(private val button : Button) : AnimatorListenerAdapter()
{
    override fun onAnimationEnd(animation: Animator)
    {
        button.visibility = View.INVISIBLE
    }
}
