/*
 * Carries a player's king-call answer: the seat, the chosen card, and whether a timeout produced
 * it instead of a choice.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TPlayer.NoPosition

class TPacketCallKingResponse: TPacket
{

    constructor(): super(PacketType.callKingResponse)

    // Delegates to the no-arg constructor first, so the packet type and all defaults are set
    // before these assignments replace them.
    constructor(
        player: NoPosition,
        card: TCard,
        timedOut: Boolean): this() {
        this.player = player
        this.card = card
        this.timedOut = timedOut
    }

    var player = NoPosition.undefined
    var card = TCard(TCard.Value.undefined)
    var timedOut = false
}
