/*
 * Packet of type setCalledKing that pairs the declarer with a TCard. The empty constructor uses an
 * undefined position and a card of undefined value.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TPlayer

class TPacketSetCalledKing: TPacket {
    var declarer = TPlayer.NoPosition.undefined
    var card = TCard(TCard.Value.undefined)

    // Constructor
    constructor(): super(PacketType.setCalledKing)

    // Constructor
    constructor(declarer: TPlayer.NoPosition,
                card: TCard): super(PacketType.setCalledKing) {
        this.declarer = declarer
        this.card = card
    }
}
