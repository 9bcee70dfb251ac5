/*
 * Starts a new game and names the first dealer's seat; without an argument the dealer stays
 * undefined.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TPlayer.NoPosition

class TPacketNewGame: TPacket
{
    constructor(): super(PacketType.newGame)

    constructor(initialDealer: NoPosition): this() {
        this.initialDealer = initialDealer
    }
    var initialDealer = NoPosition.undefined
}
