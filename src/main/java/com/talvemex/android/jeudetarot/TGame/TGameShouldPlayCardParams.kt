/*
 * Holds play-card data: position, card and a helpMessage string, plus a lateinit round that throws
 * if read before being set.
 */
package com.talvemex.android.jeudetarot.TGame

import com.talvemex.android.jeudetarot.TGame.TPlayer.ScreenPosition

class TGameShouldPlayCardParams {
    var playerPosition: ScreenPosition = ScreenPosition.undefined
    var card: TCard = TCard(TCard.Value.undefined)
    var helpMessage: String = ""
    lateinit var round: TRound
}
