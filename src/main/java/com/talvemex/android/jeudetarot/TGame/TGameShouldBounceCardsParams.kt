package com.talvemex.android.jeudetarot.TGame

import com.talvemex.android.jeudetarot.TGame.TPlayer.ScreenPosition
import java.util.ArrayList

/**
 * Cards defaults to an empty list, so an unset instance names no cards.
 */
class TGameShouldBounceCardsParams {
    var playerPosition: ScreenPosition = ScreenPosition.undefined
    var cards: ArrayList<TCard> = arrayListOf()
}
