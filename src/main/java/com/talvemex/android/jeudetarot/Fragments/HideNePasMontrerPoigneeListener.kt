/*
 * Removes nePasMontrerPoigneeButton from layout with GONE once its animation ends, so it takes no
 * space afterwards.
 */
package com.talvemex.android.jeudetarot.Fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.Button

class HideNePasMontrerPoigneeListener(private val nePasMontrerPoigneeButton : Button) : AnimatorListenerAdapter()
{
    override fun onAnimationEnd(animation: Animator)
    {
        nePasMontrerPoigneeButton.visibility = View.GONE
    }
}
