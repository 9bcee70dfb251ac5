/*
 * Returns one player's bid and slam choice plus a timedOut flag under the bidResponse type.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TPlayer

class TPacketBidResponse : TPacket {
    var player:TPlayer.NoPosition = TPlayer.NoPosition.undefined
    var bid:TBid = TBid.undefined
    var slam:Boolean    = false
    var timedOut:Boolean = false

    constructor() : super(TPacket.PacketType.bidResponse) {
    }

    /**
     * Delegates to this() first so packetType is always bidResponse before the fields are set.
     */
    constructor(player:TPlayer.NoPosition, bid:TBid, slam:Boolean, timedOut:Boolean) : this() {
        this.player = player
        this.bid = bid
        this.slam = slam
        this.timedOut = timedOut
    }
}
