/*
 * Packet of type setDeclarer that announces the declarer, their bid, their slam declaration, the
 * partner card, the current player and playerCounter. The empty constructor keeps the position,
 * bid and card undefined, the slam flag false and the counter at zero.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TPlayer

class TPacketSetDeclarer: TPacket {
    var declarer = TPlayer.NoPosition.undefined
    var declarerBid = TBid.undefined
    var declaredSlam = false
    /**
     * Holds a card of undefined value until the full constructor replaces it.
     */
    var declarerPartnerCard = TCard(TCard.Value.undefined)
    var currentPlayer = TPlayer.NoPosition.undefined
    var playerCounter = 0

    // Constructor
    constructor(): super(PacketType.setDeclarer)

    // Constructor
    constructor(declarer: TPlayer.NoPosition,
                declarerBid: TBid,
                declaredSlam: Boolean,
                declarerPartnerCard: TCard,
                currentPlayer: TPlayer.NoPosition,
                playerCounter: Int): super(PacketType.setDeclarer) {
        this.declarer = declarer
        this.declarerBid = declarerBid
        this.declaredSlam = declaredSlam
        this.declarerPartnerCard = declarerPartnerCard
        this.currentPlayer = currentPlayer
        this.playerCounter = playerCounter
    }
}
