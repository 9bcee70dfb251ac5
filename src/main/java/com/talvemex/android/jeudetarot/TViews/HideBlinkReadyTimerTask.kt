/*
 * Timer job that posts playersReadyBlinkShow to the layout's UI handler; when that handler is
 * null, the run sends nothing.
 */
package com.talvemex.android.jeudetarot.TViews

import com.talvemex.android.jeudetarot.TGame.TGameConsts

import java.util.TimerTask

class HideBlinkReadyTimerTask(private val layout: TPlayersInfoLayout) : TimerTask() {
    override fun run() {
        val uiHandler = layout.uiHandler
        uiHandler?.sendEmptyMessage(TGameConsts.TGameMessage.playersReadyBlinkShow.ordinal)
    }
}
