/*
 * Names the declarer and a recommended card under the callKingRequest type; the card defaults to a
 * TCard with an undefined value.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TPlayer

class TPacketCallKingRequest : TPacket {
    var declarer:TPlayer.NoPosition = TPlayer.NoPosition.undefined
    var recommendedCard = TCard(TCard.Value.undefined)

    constructor() : super(TPacket.PacketType.callKingRequest) {
    }

    /**
     * Replaces the default card with the caller's.
     */
    constructor(declarer:TPlayer.NoPosition, recommendedCard:TCard) : this() {
        this.declarer = declarer
        this.recommendedCard = recommendedCard
    }
}
