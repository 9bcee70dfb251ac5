/*
 * Returns the card a seat played and whether a timeout, not the player, produced it.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TPlayer.NoPosition

class TPacketPlayCardResponse: TPacket
{
    constructor(): super(PacketType.playCardResponse)

    // Runs the no-arg constructor first, then replaces the three defaults with the given values.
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
