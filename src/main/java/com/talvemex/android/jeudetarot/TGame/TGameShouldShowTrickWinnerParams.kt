/*
 * Holds one player screen position, initialised to the undefined position.
 */
package com.talvemex.android.jeudetarot.TGame

internal class TGameShouldShowTrickWinnerParams {

    // Player's position
    var playerPosition: TPlayer.ScreenPosition = TPlayer.ScreenPosition.undefined

}
