/*
 * Carries one game error code; the no-arg form defaults to noError, so an unset packet reports no
 * failure.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TGameConsts

class TPacketError: TPacket
{
    constructor(): super(PacketType.error)

    constructor(errorMessage: TGameConsts.ErrorMessage): this() {
        this.errorMessage = errorMessage
    }

    var errorMessage = TGameConsts.ErrorMessage.noError
}
