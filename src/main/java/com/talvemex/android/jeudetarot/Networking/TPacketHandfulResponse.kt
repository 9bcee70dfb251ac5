/*
 * Returns a seat's handful choice and whether a timeout produced it instead of the player.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.THandful
import com.talvemex.android.jeudetarot.TGame.TPlayer.NoPosition

import java.util.ArrayList

class TPacketHandfulResponse: TPacket
{
    constructor(): super(PacketType.handfulResponse)

    constructor(
        player: NoPosition,
        handful: THandful,
        timedOut: Boolean): this() {
        this.player = player
        this.handful = handful
        this.timedOut = timedOut
    }

    var player = NoPosition.undefined
    // The placeholder default is a four-player game, no seat, no declaration and an empty card
    // list; each instance builds a new list, so packets never share it.
    var handful = THandful(TGameType.players4, NoPosition.undefined, TDeclaredHandful.no, ArrayList())
    var timedOut = false
}
