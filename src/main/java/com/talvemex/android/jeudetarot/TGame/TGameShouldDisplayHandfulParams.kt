/*
 * Holds handful-display data. game and handful are lateinit, while position and
 * displayPlayersReady have defaults.
 */
package com.talvemex.android.jeudetarot.TGame

import com.talvemex.android.jeudetarot.TGame.TPlayer.ScreenPosition

class TGameShouldDisplayHandfulParams {
    lateinit var game: TGame
    var playerPosition: ScreenPosition = ScreenPosition.undefined
    lateinit var handful: THandful
    var displayPlayersReady: Boolean = false
}
