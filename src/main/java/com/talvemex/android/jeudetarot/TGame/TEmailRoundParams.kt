package com.talvemex.android.jeudetarot.TGame

/**
 * Defaults to an empty string until the caller sets the file name.
 */
class TEmailRoundParams {
//    value object used as a parameter for TGameManager.emailRound
    var fileName: String = ""
}
