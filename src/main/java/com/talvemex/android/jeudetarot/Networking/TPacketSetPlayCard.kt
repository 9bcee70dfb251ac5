/*
 * Carries one played card: the seat that played it, the card, the seat that plays next and a
 * counter. All four stay undefined or zero unless the second constructor fills them.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TPlayer

class TPacketSetPlayCard : TPacket {
    var player = TPlayer.NoPosition.undefined
    var card = TCard(TCard.Value.undefined)
    var currentPlayer = TPlayer.NoPosition.undefined
    var playerCounter: Int = 0

    constructor() : super(PacketType.setPlayCard)

    constructor(player: TPlayer.NoPosition, card: TCard, currentPlayer: TPlayer.NoPosition, playerCounter: Int) : this() {
        this.player = player
        this.card = card
        this.currentPlayer = currentPlayer
        this.playerCounter = playerCounter
    }
}
