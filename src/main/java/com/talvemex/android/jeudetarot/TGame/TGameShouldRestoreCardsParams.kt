package com.talvemex.android.jeudetarot.TGame

/**
 * Scores, round and game state passed when cards are restored; the duplicate round and game stay
 * null unless set.
 */
internal class TGameShouldRestoreCardsParams {

    // Game manager
    lateinit var gameManager: TGameManager

    // Points
    var attPoints: Int = 0
    /**
     * Defence points are held separately from attack points, both starting at zero.
     */
    var defPoints: Int = 0

    // Oudlers
    var attOudlers: Int = 0

    // Round
    lateinit var round: TRound

    // Game
    lateinit var game: TGame

    // Duplicate round
    var duplicateRound: TRound? = null

    // Duplicate game
    var duplicateGame: TGame? = null

    // Resume local game
    var resumeLocalGame: Boolean = false
}
