/*
 * Holds round results data: lateinit round and game, plus a duplicate pair that stays null unless
 * set.
 */
package com.talvemex.android.jeudetarot.TGame

class TGameShouldDisplayRoundResultsParams {
    lateinit var round: TRound
    lateinit var game: TGame
    var duplicateRound: TRound? = null
    var duplicateGame: TGame? = null
}
