/*
 * Tells receivers to remove one seat's handful; a packet built without an argument names no seat.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TPlayer.NoPosition

class TPacketRemoveHandful: TPacket
{
    constructor(): super(PacketType.removeHandful)

    constructor(player: NoPosition): this() {
        this.player = player
    }

    var player = NoPosition.undefined
}
