/*
 * Holds deal data as three lateinit references, each of which must be set before use.
 */
package com.talvemex.android.jeudetarot.TGame

class TGameShouldDealCardsParams {
    lateinit var gameManager: TGameManager
    lateinit var game: TGame
    lateinit var round: TRound
}
