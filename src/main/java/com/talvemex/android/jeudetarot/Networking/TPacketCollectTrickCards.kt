/*
 * Tells receivers that a trick's cards are collected, naming one seat; the no-arg form leaves that
 * seat undefined.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TPlayer.NoPosition

class TPacketCollectTrickCards: TPacket
{
    constructor(): super(PacketType.collectTrickCards)

    constructor(player: NoPosition): this() {
        this.player = player
    }
    var player = NoPosition.undefined
}
