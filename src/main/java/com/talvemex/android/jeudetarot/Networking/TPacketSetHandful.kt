/*
 * Packet of type setHandful that carries a player's THandful, the current player and
 * playerCounter. The empty constructor puts in a placeholder handful.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.THandful
import com.talvemex.android.jeudetarot.TGame.TPlayer

class TPacketSetHandful: TPacket {
    var player = TPlayer.NoPosition.undefined
    /**
     * The placeholder uses the four-player game type, an undefined player, TDeclaredHandful.no and
     * an empty list.
     */
    var handful = THandful(TGameType.players4, TPlayer.NoPosition.undefined, TDeclaredHandful.no, arrayListOf())
    var currentPlayer = TPlayer.NoPosition.undefined
    var playerCounter = 0

    // Constructor
    constructor(): super(PacketType.setHandful)

    // Constructor
    constructor(player: TPlayer.NoPosition,
                handful: THandful,
                currentPlayer: TPlayer.NoPosition,
                playerCounter: Int): super(PacketType.setHandful) {
        this.player = player
        this.handful = handful
        this.currentPlayer = currentPlayer
        this.playerCounter = playerCounter
    }
}
