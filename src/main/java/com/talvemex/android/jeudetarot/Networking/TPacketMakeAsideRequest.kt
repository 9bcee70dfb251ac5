/*
 * Asks the declarer to make the aside, offering a recommended aside and a flag telling whether a
 * slam is recommended.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TAside
import com.talvemex.android.jeudetarot.TGame.TPlayer.NoPosition

class TPacketMakeAsideRequest: TPacket
{
    constructor(): super(PacketType.makeAsideRequest)

    constructor(
        declarer: NoPosition,
        recommendedAside: TAside,
        recommendedSlam: Boolean): this() {
        this.declarer = declarer
        this.recommendedAside = recommendedAside
        this.recommendedSlam = recommendedSlam
    }

    var declarer = NoPosition.undefined
    // The default is TAside(6); the three-argument constructor replaces it with the caller's
    // aside.
    var recommendedAside = TAside(6)
    var recommendedSlam = false
}
