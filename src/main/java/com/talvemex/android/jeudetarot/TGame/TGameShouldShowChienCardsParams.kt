package com.talvemex.android.jeudetarot.TGame

/**
 * Carries one flag for showing players ready, false unless set.
 */
internal class TGameShouldShowChienCardsParams {

    // Flag for displaying players ready
    var displayPlayersReady: Boolean = false

}
