/*
 * Once the declarer indicator's animation ends, sets its layer type back to none so the view no
 * longer keeps an offscreen layer.
 */
package com.talvemex.android.jeudetarot.Fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import com.talvemex.android.jeudetarot.Views.PreneurIndicatorLayout

class DeclarerIndicatorListener(private val preneurView : PreneurIndicatorLayout) : AnimatorListenerAdapter()
{
    override fun onAnimationEnd(animation: Animator)
    {
        preneurView.setLayerType(View.LAYER_TYPE_NONE, null)
    }
}
