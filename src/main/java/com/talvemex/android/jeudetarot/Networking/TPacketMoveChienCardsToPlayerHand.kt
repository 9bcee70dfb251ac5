/*
 * Signals moving the chien cards into one seat's hand; only the seat is carried, and it defaults
 * to undefined.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TPlayer.NoPosition

class TPacketMoveChienCardsToPlayerHand: TPacket
{
    constructor(): super(PacketType.moveChienCardsToPlayerHand)

    constructor(player: NoPosition): this() {
        this.player = player
    }

    var player = NoPosition.undefined
}
