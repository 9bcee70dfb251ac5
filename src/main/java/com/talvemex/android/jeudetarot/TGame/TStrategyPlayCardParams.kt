/*
 * Mutable parameter holder for card play; game and round must be assigned before they are read,
 * while the other fields have defaults.
 */
package com.talvemex.android.jeudetarot.TGame

class TStrategyPlayCardParams {

    lateinit var game : TGame
    var printContext = false
    lateinit var round: TRound
    var unfavorableCard = false
    var playerNo = TPlayer.NoPosition.undefined
    var resumePlay = true
    var assistance = ""
}
