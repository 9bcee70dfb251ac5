/*
 * Packet of type setAside that carries a player, their TAside and whether they declared a slam.
 * The no-argument constructor keeps placeholder defaults.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TAside
import com.talvemex.android.jeudetarot.TGame.TPlayer

class TPacketSetAside: TPacket {
    var player = TPlayer.NoPosition.undefined
    var aside = TAside(6)
    var declaredSlam = false

    // Constructor
    constructor(): super(PacketType.setAside)

    // Constructor
    constructor(player: TPlayer.NoPosition,
                aside: TAside,
                declaredSlam: Boolean): super(PacketType.setAside) {
        this.player = player
        // Keeps the caller's TAside object itself rather than a copy.
        this.aside = aside
        this.declaredSlam = declaredSlam
    }
}
