/*
 * Asks a seat to play a card, offering a recommended card along with the current player and a
 * counter.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TPlayer.NoPosition

class TPacketPlayCardRequest: TPacket
{
    constructor(): super(PacketType.playCardRequest)

    constructor(
        player: NoPosition,
        recommendedCard: TCard,
        currentPlayer: NoPosition,
        playerCounter: Int): this() {
        this.player = player
        this.recommendedCard = recommendedCard
        this.currentPlayer = currentPlayer
        this.playerCounter = playerCounter
    }

    // player and currentPlayer are separate fields, so they can name different seats.
    var player = NoPosition.undefined
    var recommendedCard = TCard(TCard.Value.undefined)
    var currentPlayer = NoPosition.undefined
    // Starts at 0; it changes only through the four-argument constructor or direct assignment.
    var playerCounter = 0
}
