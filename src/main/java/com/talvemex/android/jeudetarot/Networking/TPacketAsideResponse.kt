/*
 * Carries one player's aside, a slam declaration and a timedOut flag under the asideResponse type.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TAside
import com.talvemex.android.jeudetarot.TGame.TPlayer

class TPacketAsideResponse : TPacket {
    var player:TPlayer.NoPosition = TPlayer.NoPosition.undefined
    var aside:TAside = TAside(6)
    var declaredSlam:Boolean = false
    var timedOut:Boolean = false

    /**
     * Gson uses this constructor when rebuilding the packet, so the type is set before JSON fields
     * overwrite the defaults.
     */
    constructor() : super(TPacket.PacketType.asideResponse) {
    }

    constructor(player:TPlayer.NoPosition, aside:TAside, declaredSlam:Boolean, timedOut:Boolean) : this() {
        this.player = player
        this.aside = aside
        this.declaredSlam = declaredSlam
        this.timedOut = timedOut
    }
}
