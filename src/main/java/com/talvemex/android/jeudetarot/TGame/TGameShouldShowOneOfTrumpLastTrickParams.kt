package com.talvemex.android.jeudetarot.TGame

/**
 * Petit au bout success defaults to false and the position to undefined.
 */
internal class TGameShouldShowOneOfTrumpLastTrickParams {

    // Flag to indicate if petit au bout has succeeded
    var petitAuBoutSucceeded: Boolean = false

    // Player's screen position
    var playerPosition: TPlayer.ScreenPosition = TPlayer.ScreenPosition.undefined

}
