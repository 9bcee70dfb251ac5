/*
 * Announces another client connecting, with its player and a reconnect flag.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TPlayer

class TPacketOtherClientConnect: TPacket
{
    constructor(): super(PacketType.otherClientConnect)

    constructor(player: TPlayer): this() {
        this.player = player
    }

    // No constructor sets this flag, so a sender must assign it after construction; otherwise it
    // stays false.
    var reconnect = false
    var player: TPlayer? = null
}
