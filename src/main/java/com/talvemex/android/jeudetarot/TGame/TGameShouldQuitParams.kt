/*
 * Holds quit data: a reason defaulting to userQuit and a delay starting at zero.
 */
package com.talvemex.android.jeudetarot.TGame

import com.talvemex.android.jeudetarot.TGame.TGameConsts.QuitReason

class TGameShouldQuitParams {
    var reason: QuitReason = QuitReason.userQuit
    var delay: Long = 0
}
