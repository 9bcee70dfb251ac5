/*
 * Announces a trick's winner. The second constructor takes a snapshot of round scoring state from
 * a TRound at the moment it is built: points per player, oudlers, petit au bout and slam.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TRound

class TPacketShowTrickWinner : TPacket {
    var winner = TPlayer.NoPosition.undefined
    /**
     * Empty until the second constructor copies it from the round.
     */
    var playerPoints = intArrayOf()
    var petitAuBoutPlayer = TPlayer.NoPosition.undefined
    var trickNo = 0
    var numOfOudlers = 0
    var petitAuBout = false
    var petitAuBoutSucceeded = false
    var slam = false

    constructor() : super(PacketType.showTrickWinner)

    constructor(trickNo: Int, winner: TPlayer.NoPosition, round: TRound) : this() {
        this.trickNo = trickNo
        this.winner = winner
        playerPoints = round.playerPoints
        numOfOudlers = round.numOfOudlers
        petitAuBout = round.petitAuBout
        petitAuBoutSucceeded = round.petitAuBoutSucceeded
        petitAuBoutPlayer = round.petitAuBoutPlayer
        slam = round.slam
    }
}
