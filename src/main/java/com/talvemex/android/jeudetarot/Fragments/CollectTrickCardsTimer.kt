/*
 * Waits 300 ms, then asks the game manager's handler to post resumeGame after the delay held in
 * the shared LongRef.
 */
package com.talvemex.android.jeudetarot.Fragments

import android.os.CountDownTimer

import com.talvemex.android.jeudetarot.TGame.TGameManager
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables

import kotlin.jvm.internal.Ref

class CollectTrickCardsTimer(private val globalVariables: GlobalVariables, private val duration : Ref.LongRef) : CountDownTimer(300, 300)
{
    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish()
    {
        // The ref is read at finish, not at construction, so any change made to it meanwhile sets
        // the delay.
        val delayTime = duration.element
        globalVariables.gTGameManager!!.handler?.sendEmptyMessageDelayed(TGameManager.TGameManagerMessage.resumeGame.ordinal, delayTime)
    }
}
