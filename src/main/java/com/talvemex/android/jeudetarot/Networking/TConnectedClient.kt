/*
 * Holds one connection's endpoint identity, player seat and avatar, with isConnected starting
 * false; two clients compare equal whenever their endpointId strings match.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TPlayer

class TConnectedClient(endpointId: String, endpointName: String, playerNoPosition: TPlayer.NoPosition, avatar:Int) {
    var isConnected = false

    var endpointId:String
    var endpointName:String
    var playerNoPosition:TPlayer.NoPosition
    var avatar:Int

    init {
        this.isConnected    = false

        this.endpointId     = endpointId
        this.endpointName   = endpointName
        this.playerNoPosition = playerNoPosition
        this.avatar         = avatar
    }

    /**
     * Equality ignores name, seat, avatar and connection state.
     */
    override fun equals(other: Any?): Boolean {
        return (this.endpointId == (other as TConnectedClient).endpointId)
    }
}
