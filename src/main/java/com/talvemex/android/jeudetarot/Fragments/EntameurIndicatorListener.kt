/*
 * Once the entameur indicator's animation ends, sets its layer type back to none so the view no
 * longer keeps an offscreen layer.
 */
package com.talvemex.android.jeudetarot.Fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import com.talvemex.android.jeudetarot.Views.EntameurIndicatorLayout

class EntameurIndicatorListener(private val entameurView : EntameurIndicatorLayout) : AnimatorListenerAdapter()
{
    override fun onAnimationEnd(animation: Animator)
    {
        entameurView.setLayerType(View.LAYER_TYPE_NONE, null)
    }
}
