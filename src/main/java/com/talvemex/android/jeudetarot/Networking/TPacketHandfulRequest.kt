/*
 * Asks a seat whether to declare a handful, giving a recommended handful and three flags for which
 * handful sizes are offered. The full constructor runs the no-arg one first, which sets the packet
 * type, then fills all five fields.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.THandful
import com.talvemex.android.jeudetarot.TGame.TPlayer.NoPosition

import java.util.ArrayList

class TPacketHandfulRequest: TPacket
{
    constructor(): super(PacketType.handfulRequest)

    constructor(player: NoPosition,
                recommendedHandful: THandful,
                simpleHandful: Boolean,
                doubleHandful: Boolean,
                tripleHandful: Boolean): this() {
        this.player = player
        this.recommendedHandful = recommendedHandful
        this.simpleHandful = simpleHandful
        this.doubleHandful = doubleHandful
        this.tripleHandful = tripleHandful
    }

    var player = NoPosition.undefined
    // The placeholder default is a four-player game, no seat, no declaration and an empty card
    // list; each packet builds its own new list.
    var recommendedHandful = THandful(TGameType.players4, NoPosition.undefined, TDeclaredHandful.no, ArrayList())
    var simpleHandful = false
    var doubleHandful = false
    var tripleHandful = false
}
