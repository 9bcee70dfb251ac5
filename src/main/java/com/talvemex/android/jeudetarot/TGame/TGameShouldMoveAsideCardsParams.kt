/*
 * Holds move-aside data. aside, round and game are lateinit and throw if read before being set,
 * while position starts undefined.
 */
package com.talvemex.android.jeudetarot.TGame

import com.talvemex.android.jeudetarot.TGame.TPlayer.ScreenPosition

class TGameShouldMoveAsideCardsParams {
    lateinit var aside: TAside
    var playerPosition: ScreenPosition = ScreenPosition.undefined
    lateinit var round: TRound
    lateinit var game: TGame
}
