/*
 * One-shot 300 ms timer (onTick does nothing) that, when it runs out, acts on the fragment
 * according to index.
 */
package com.talvemex.android.jeudetarot.Fragments

import android.os.CountDownTimer

class ArcMenuCountDownTimer(private val fragment : TGameFragment, private val index : Int) : CountDownTimer(300, 300)
{
    override fun onTick(millisUntilFinished: Long)
    {

    }

    override fun onFinish()
    {
        // Cleared first, so the fragment no longer holds this finished timer.
        fragment.gameMenuCountDownTimer = null
        when (index)
        {
            0 ->
            {
                // If both flags are set, the chien review wins; if neither is set, index 0 does
                // nothing.
                when
                {
                    fragment.reviewChienEnabled ->
                    {
                        fragment.showReviewChien()
                    }
                    fragment.previousTrickEnabled ->
                    {
                        fragment.showPreviousTrick()
                    }
                }
            }
            1 ->
            {
                fragment.showMenu()
            }
        }
    }
}
