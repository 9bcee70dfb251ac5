/*
 * Carries a whole round, used for the deal packet.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TRound

class TPacketDealCards: TPacket
{
    constructor(): super(PacketType.dealCards)

    constructor(round: TRound): this() {
        this.round = round
    }

    // Stays null unless the round-taking constructor runs or a caller assigns it, so readers must
    // handle null.
    var round: TRound? = null

}
