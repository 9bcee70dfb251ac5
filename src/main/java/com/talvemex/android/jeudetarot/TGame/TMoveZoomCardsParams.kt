package com.talvemex.android.jeudetarot.TGame

import com.talvemex.android.jeudetarot.Game.Player

/**
 * Tap position carried by the delayed zoom-cards message; no player position until one is set.
 */
class TMoveZoomCardsParams {
    /**
     * Null until a position is set, so readers must handle a tap with no player.
     */
    var playerPosition: Player.PlayerPosition? = null
    /**
     * Both coordinates start at 0, so an unset tap reads as 0,0.
     */
    var xPos: Int = 0
    var yPos: Int = 0
}
