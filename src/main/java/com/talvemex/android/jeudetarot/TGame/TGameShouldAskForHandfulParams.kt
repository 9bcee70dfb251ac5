/*
 * Holds handful prompt data with three level flags, all false by default. game and
 * recommendedHandful are lateinit and throw if read before being set.
 */
package com.talvemex.android.jeudetarot.TGame

import com.talvemex.android.jeudetarot.TGame.TPlayer.ScreenPosition

class TGameShouldAskForHandfulParams {
    lateinit var game: TGame
    var playerPosition: ScreenPosition = ScreenPosition.undefined
    var simpleHandful: Boolean = false
    var doubleHandful: Boolean = false
    var tripleHandful: Boolean = false
    lateinit var recommendedHandful: THandful
}
