/*
 * Pairs a game that must be assigned with an optional duplicate game that may stay null.
 */
package com.talvemex.android.jeudetarot.TGame

internal class TGameShouldUpdateScoresParams {

    // Game
    lateinit var game: TGame

    // Duplicate game
    var duplicateGame: TGame? = null

}
