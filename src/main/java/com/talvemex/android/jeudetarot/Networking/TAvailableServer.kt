/*
 * Holds a server endpoint's id, name, player limit, avatar and connection flag; equals compares
 * endpointId alone.
 */
package com.talvemex.android.jeudetarot.Networking

public class TAvailableServer (var endpointId : String, var endpointName : String, var maxPlayers : Int,  var avatar : Int) {

    var isConnected = false

    override fun equals(other: Any?): Boolean {
        return endpointId == (other as TAvailableServer).endpointId
    }
}
