/*
 * Carries the inputs of one card-play strategy call: the player position, the lateinit game and
 * round, which must be set before they are read, an assistance text and option flags.
 */
package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TRound

class TStrategyPlayCardParams
{
    var playerNo: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    lateinit var game: TGame
    lateinit var round: TRound
    var assistance: String = ""
    var assistanceOnly: Boolean = false
    var resumePlay: Boolean = true
    var unfavorableCard: Boolean = false
    var printContext: Boolean = false
}
