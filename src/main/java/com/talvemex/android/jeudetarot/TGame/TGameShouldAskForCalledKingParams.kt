/*
 * Holds called-king prompt data. Reading the lateinit round before it is set throws, while
 * position and card start undefined.
 */
package com.talvemex.android.jeudetarot.TGame

import com.talvemex.android.jeudetarot.TGame.TPlayer.ScreenPosition

class TGameShouldAskForCalledKingParams {
    lateinit var round: TRound
    var playerPosition: ScreenPosition = ScreenPosition.undefined
    var recommendedCard: TCard = TCard(TCard.Value.undefined)
}
