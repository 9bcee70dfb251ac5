/*
 * Holds a game, a round and a player position; game and round must be assigned before either is
 * read.
 */
package com.talvemex.android.jeudetarot.TGame

internal class TGameShouldRemoveHandfulParams {

    // Game
    lateinit var game: TGame

    // Round
    lateinit var round: TRound

    // Player's position
    var playerPosition: TPlayer.ScreenPosition = TPlayer.ScreenPosition.undefined

}
