/*
 * Asks one player for a bid: five flags say which bids are allowed, a recommended bid and slam
 * flag go with them, and currentPlayer and playerCounter travel alongside.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TPlayer

class TPacketBidRequest : TPacket {
    var player:TPlayer.NoPosition = TPlayer.NoPosition.undefined
    var playerCounter:Int = 0
    var currentPlayer:TPlayer.NoPosition = TPlayer.NoPosition.undefined
    var allowedBidPass = false
    var allowedBidTake = false
    var allowedBidGuard = false
    var allowedBidGuardWithout = false
    var allowedBidGuardAgainst = false
    var recommendedBid: TBid   = TBid.undefined
    var recommendedSlam = false


    /**
     * Runs first in every construction, fixing the packet type as bidRequest.
     */
    constructor() : super(TPacket.PacketType.bidRequest) {
    }

    /**
     * Parameters come in a different order from the fields, with currentPlayer and playerCounter
     * last, so callers must follow this order; the JSON uses field names, so the wire format is
     * unaffected.
     */
    constructor(player:TPlayer.NoPosition, allowedBidPass:Boolean, allowedBidTake:Boolean, allowedBidGuard:Boolean, allowedBidGuardWithout:Boolean, allowedBidGuardAgainst:Boolean, recommendedBid:TBid, recommendedSlam:Boolean, currentPlayer:TPlayer.NoPosition, playerCounter:Int) : this() {
        this.player = player
        this.allowedBidPass = allowedBidPass
        this.allowedBidTake = allowedBidTake
        this.allowedBidGuard = allowedBidGuard
        this.allowedBidGuardWithout = allowedBidGuardWithout
        this.allowedBidGuardAgainst = allowedBidGuardAgainst
        this.recommendedBid = recommendedBid
        this.recommendedSlam = recommendedSlam
        this.currentPlayer = currentPlayer
        this.playerCounter = playerCounter
    }
}
