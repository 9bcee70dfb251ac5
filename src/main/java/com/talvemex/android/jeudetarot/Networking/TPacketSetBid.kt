/*
 * Packet of type setBid that reports one player's bid and slam declaration, along with the
 * declarer, the declarer's bid, the current player and playerCounter. Both constructors tag it
 * setBid. The empty one leaves positions and bids undefined and the counter at zero.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TPlayer

class TPacketSetBid: TPacket {
    var player = TPlayer.NoPosition.undefined
    var bid = TBid.undefined
    var declarer = TPlayer.NoPosition.undefined
    var declarerBid = TBid.undefined
    var currentPlayer = TPlayer.NoPosition.undefined
    var declaredSlam = false
    var playerCounter = 0

    // Constructor
    constructor(): super(PacketType.setBid)

    // Constructor
    constructor(player: TPlayer.NoPosition,
                bid: TBid,
                declaredSlam: Boolean,
                declarer: TPlayer.NoPosition,
                declarerBid: TBid,
                currentPlayer: TPlayer.NoPosition,
                playerCounter: Int): super(PacketType.setBid) {
        // The parameters come in a different order from the field declarations, with declaredSlam
        // third and declarer fourth, so callers must follow the constructor's order.
        this.player = player
        this.bid = bid
        this.declaredSlam = declaredSlam
        this.declarer = declarer
        this.declarerBid = declarerBid
        this.currentPlayer = currentPlayer
        this.playerCounter = playerCounter
    }

}
