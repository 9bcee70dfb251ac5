/*
 * Packet of type serverReady that carries a list of players, which is empty by default.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TPlayer

import java.util.ArrayList

class TPacketServerReady(players: ArrayList<TPlayer> = arrayListOf()) : TPacket(PacketType.serverReady) {
	var players = players
}
