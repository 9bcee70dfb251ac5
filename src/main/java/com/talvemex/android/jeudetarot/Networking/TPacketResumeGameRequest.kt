/*
 * Asks to resume a game for one seat, carried in playerNo, which defaults to undefined.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TPlayer.NoPosition

class TPacketResumeGameRequest: TPacket
{
    constructor(): super(PacketType.resumeGameRequest)

    constructor(playerNo: NoPosition): this() {
        this.playerNo = playerNo
    }

    var playerNo = NoPosition.undefined
}
