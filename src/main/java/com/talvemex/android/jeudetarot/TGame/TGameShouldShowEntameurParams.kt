/*
 * Holds two screen positions, one for the entameur and one for the declarer, and each stays
 * undefined until it is set.
 */
package com.talvemex.android.jeudetarot.TGame

internal class TGameShouldShowEntameurParams {

    // Entameur player's position
    var entameurPosition: TPlayer.ScreenPosition = TPlayer.ScreenPosition.undefined

    // Declarer player's position
    var declarerPosition: TPlayer.ScreenPosition = TPlayer.ScreenPosition.undefined

}
