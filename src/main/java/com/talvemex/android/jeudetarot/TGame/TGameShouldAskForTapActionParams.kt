package com.talvemex.android.jeudetarot.TGame

import com.talvemex.android.jeudetarot.TGame.TGameConsts.HelpMessage
import com.talvemex.android.jeudetarot.TGame.TPlayer.ScreenPosition

/**
 * Tempo is a Long; it and forceTimer default to zero and false.
 */
class TGameShouldAskForTapActionParams {
    lateinit var gameManager: TGameManager
    var playerPosition: ScreenPosition = ScreenPosition.undefined
    var message: HelpMessage = HelpMessage.tapToContinue
    var tempo: Long = 0
    var forceTimer: Boolean = false
}
