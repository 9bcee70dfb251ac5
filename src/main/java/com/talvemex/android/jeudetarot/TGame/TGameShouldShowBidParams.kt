/*
 * Bundles an animation flag, a game, a player position and a bid; the game is lateinit and must be
 * assigned before it is read.
 */
package com.talvemex.android.jeudetarot.TGame

internal class TGameShouldShowBidParams {

    // Animated
    var animated: Boolean = false

    // Game
    lateinit var game: TGame

    // Player's position
    var playerPosition: TPlayer.ScreenPosition = TPlayer.ScreenPosition.undefined

    // Bid value
    var bid: TBid = TBid.undefined

}
