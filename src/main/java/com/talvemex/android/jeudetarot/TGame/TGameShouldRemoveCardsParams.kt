/*
 * Holds remove-cards data, made up only of a position that stays undefined until assigned.
 */
package com.talvemex.android.jeudetarot.TGame

import com.talvemex.android.jeudetarot.TGame.TPlayer.ScreenPosition

class TGameShouldRemoveCardsParams {
    var playerPosition: ScreenPosition = ScreenPosition.undefined
}
