package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TRound

/**
 * Carries one round's results, plus the running game totals, so a receiver can show them without
 * recomputing. The no-argument constructor leaves every array empty and every enum undefined.
 */
class TPacketRoundResults: TPacket {
    var playerPoints = intArrayOf()             // Number of points of each player ( Points )
    var playerScores = intArrayOf()             // Number of scores of each player ( Score )
    var playerDuplicatePM = 0f                  // Duplicate plus/minus of the round
    var playerBoardScores = arrayOf<IntArray>() // Board scores of each player
    var numOfOudlers = 0                        // Number of Oudlers
    var declarerPoints = 0
    var slam = false                            // Round finished with a Slam ?
    var petitAuBout = false                     // Round finished with a Petit au Bout ?
    var petitAuBoutSucceeded = false            // If round finished with a Petit au Bout, was it successfully played ?
    var petitAuBoutPlayer = TPlayer.NoPosition.undefined // Player concerned by the Petit au Bout
    var gamePlayerScores = intArrayOf()         // Number of scores of each player during the game ( Score )
    var gamePlayerDuplicatePM = 0f              // Current duplicate plus/minus during the game ( Score )

    // Duplicate mode
    var duplicateMode = false
    /**
     * These duplicate fields stay at their empty or zero defaults unless duplicateMode is true, so
     * read them only after checking that flag.
     */
    var duplicatePlayerPoints = intArrayOf()
    var duplicatePlayerScores = intArrayOf()
    var duplicatePlayerDuplicatePM = 0f
    var duplicatePlayerBoardScores = arrayOf<IntArray>()
    var duplicateNumOfOudlers = 0
    var duplicateDeclarerPoints = 0
    var duplicateSlam = false
    var duplicatePetitAuBout = false
    var duplicatePetitAuBoutSucceeded = false
    var duplicatePetitAuBoutPlayer = TPlayer.NoPosition.undefined
    var duplicateGamePlayerScores = intArrayOf()
    var duplicateGamePlayerDuplicatePM = 0f

    // Constructor
    constructor(): super(PacketType.roundResults)

    // Constructor for normal or duplicate mode (duplicate mode when duplicateRound and duplicateGame are both != null)
    constructor(round: TRound, game: TGame, duplicateRound: TRound?, duplicateGame: TGame?) : super(PacketType.roundResults) {
        // The arrays are taken as the round returns them; whether they are copies or shared with
        // the round depends on TRound.
        playerPoints = round.playerPoints
        playerScores = round.playerScores
        playerDuplicatePM = round.playerDuplicatePM
        playerBoardScores = round.playerBoardScores
        numOfOudlers = round.numOfOudlers
        declarerPoints = round.declarerPoints
        slam = round.slam
        petitAuBout = round.petitAuBout
        petitAuBoutSucceeded = round.petitAuBoutSucceeded
        petitAuBoutPlayer = round.petitAuBoutPlayer
        // Game totals come from the game rather than the round, so they already include this
        // round's scores.
        gamePlayerScores = game.playerScores
        gamePlayerDuplicatePM = game.playerDuplicatePM

        // Both duplicate arguments must be non-null; if only one is given, the packet is built as
        // a normal-mode result and the other is ignored.
        if (duplicateRound != null && duplicateGame != null) {
            duplicateMode = true
            duplicatePlayerPoints = duplicateRound.playerPoints
            duplicatePlayerScores = duplicateRound.playerScores
            duplicatePlayerDuplicatePM = duplicateRound.playerDuplicatePM
            duplicatePlayerBoardScores = duplicateRound.playerBoardScores
            duplicateNumOfOudlers = duplicateRound.numOfOudlers
            duplicateDeclarerPoints = duplicateRound.declarerPoints
            duplicateSlam = duplicateRound.slam
            duplicatePetitAuBout = duplicateRound.petitAuBout
            duplicatePetitAuBoutSucceeded = duplicateRound.petitAuBoutSucceeded
            duplicatePetitAuBoutPlayer = duplicateRound.petitAuBoutPlayer
            duplicateGamePlayerScores = duplicateGame.playerScores
            duplicateGamePlayerDuplicatePM = duplicateGame.playerDuplicatePM
        }
    }
}
