/*
 * Moves to the next round, with a flag asking to remove the last round.
 */
package com.talvemex.android.jeudetarot.Networking

class TPacketNextRound: TPacket
{
    constructor(): super(PacketType.nextRound)

    constructor(removeLastRound: Boolean): this() {
        this.removeLastRound = removeLastRound
    }

    var removeLastRound = false
}
