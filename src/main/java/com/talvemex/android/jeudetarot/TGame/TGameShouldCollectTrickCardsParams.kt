/*
 * Holds trick-collection data: a position and a keepExcuseCard flag, starting undefined and false.
 */
package com.talvemex.android.jeudetarot.TGame

import com.talvemex.android.jeudetarot.TGame.TPlayer.ScreenPosition

class TGameShouldCollectTrickCardsParams {
    var playerPosition: ScreenPosition = ScreenPosition.undefined
    var keepExcuseCard: Boolean = false
}
