/*
 * Timer job that posts the playersAssignedBlinkShow message to the layout's UI handler, and does
 * nothing while that handler is null.
 */
package com.talvemex.android.jeudetarot.TViews

import com.talvemex.android.jeudetarot.TGame.TGameConsts

import java.util.TimerTask

class HideBlinkAssignedTimerTask(private val layout: TPlayersInfoLayout) : TimerTask() {
    override fun run() {
        val uiHandler = layout.uiHandler
        uiHandler?.sendEmptyMessage(TGameConsts.TGameMessage.playersAssignedBlinkShow.ordinal)
    }
}
