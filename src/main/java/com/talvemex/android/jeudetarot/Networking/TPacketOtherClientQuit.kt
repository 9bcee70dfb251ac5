/*
 * Announces that another client quit, identified by its endpoint ID and with a quit reason.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TGameConsts

class TPacketOtherClientQuit: TPacket
{
    constructor(): super(PacketType.otherClientQuit)

    constructor(endpointID: String, reason: TGameConsts.QuitReason): this() {
        this.endpointID = endpointID
        this.reason = reason
    }

    // Null after the no-arg constructor; in that case the reason stays at its userQuit default.
    var endpointID: String? = null
    var reason = TGameConsts.QuitReason.userQuit
}
