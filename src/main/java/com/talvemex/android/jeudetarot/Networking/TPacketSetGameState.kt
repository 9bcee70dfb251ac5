/*
 * Packet of type setGameState that carries a TGameManager state, which defaults to
 * waitingForSignIn.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TGameManager

class TPacketSetGameState(gameState: TGameManager.GameManagerState = TGameManager.GameManagerState.waitingForSignIn): TPacket(PacketType.setGameState) {
	var gameState = gameState
}
