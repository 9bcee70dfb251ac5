/*
 * Carries the reason a game was quit, which is userQuit unless it is set.
 */
package com.talvemex.android.jeudetarot.TGame

class TQuitGameParams() {
    var reason: TGameConsts.QuitReason = TGameConsts.QuitReason.userQuit
}
