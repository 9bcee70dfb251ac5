package com.talvemex.android.jeudetarot.TGame

/**
 * Defaults are no congratulations and an empty winner name.
 */
internal class TGameShouldShowGameWinnerParams {

    // Flag for congratulations
    var congrats: Boolean = false

    // Name of winner
    var name: String = ""

}
