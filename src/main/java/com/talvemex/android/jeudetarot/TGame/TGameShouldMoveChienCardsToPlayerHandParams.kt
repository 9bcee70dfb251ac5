/*
 * Holds data for moving chien cards into a hand: a position, plus a round that is lateinit and
 * must be set first.
 */
package com.talvemex.android.jeudetarot.TGame

import com.talvemex.android.jeudetarot.TGame.TPlayer.ScreenPosition

class TGameShouldMoveChienCardsToPlayerHandParams {
    var playerPosition: ScreenPosition = ScreenPosition.undefined
    lateinit var round: TRound
}
