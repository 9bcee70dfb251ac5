/*
 * Sends the game state as the int16 from getValue and rebuilds the enum on receipt through
 * GameState.getGameState.
 */
package com.talvemex.android.jeudetarot.Networking;

import com.talvemex.android.jeudetarot.Game.GameManager;

public class PacketSetGameState extends Packet {

	// payload members
	public GameManager.GameState mGameState;

	public PacketSetGameState (final GameManager.GameState gameState) {
		super((short) 117);
		this.mGameState = gameState;
	}

	public PacketSetGameState (final byte[] buffer) {
		super(buffer);

		// Returning here leaves mGameState null, so callers should check mIsValid before reading
		// it.
		if (!this.mIsValid) {
			return;
		}

		// payload starts after the header
		int offset = 14;

		this.mGameState = GameManager.GameState.getGameState(this.rw_int16AtOffset(offset));

	}

	@Override
	public void addPayloadToData () {

		// append payload members
		this.rw_appendInt16(this.mGameState.getValue());
	}
}
