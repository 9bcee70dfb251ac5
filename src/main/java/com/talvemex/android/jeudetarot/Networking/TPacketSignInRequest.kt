/*
 * Sign-in request carrying a game and a reconnect flag; with the no-argument constructor, game
 * stays null and reconnect stays false.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TGame

class TPacketSignInRequest : TPacket {
    var game: TGame? = null
    var reconnect = false

    constructor() : super(PacketType.signInRequest)

    constructor(game: TGame, reconnect: Boolean) : this() {
        this.game = game
        this.reconnect = reconnect
    }
}
