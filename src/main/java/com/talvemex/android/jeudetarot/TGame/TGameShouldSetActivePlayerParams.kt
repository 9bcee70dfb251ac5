/*
 * Carries one player screen position, which stays undefined until a caller sets it.
 */
package com.talvemex.android.jeudetarot.TGame

internal class TGameShouldSetActivePlayerParams {

    // Player's position
    var playerPosition: TPlayer.ScreenPosition = TPlayer.ScreenPosition.undefined

}
