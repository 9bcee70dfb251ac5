/*
 * Announces the game winner by name, with a congrats flag; the defaults are an empty name and
 * false.
 */
package com.talvemex.android.jeudetarot.Networking

class TPacketGameWinner: TPacket
{
    constructor(): super(PacketType.gameWinner)

    constructor(playerName: String, congrats: Boolean): this() {
        this.playerName = playerName
        this.congrats = congrats
    }

    var playerName = ""
    var congrats = false
}
