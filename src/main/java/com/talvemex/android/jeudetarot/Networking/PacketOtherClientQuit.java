/*
 * Tells peers that another client has left, sending its peer ID and a quit reason. The decoder
 * reads the variable-length ID string, then the one-byte reason right after it.
 */
package com.talvemex.android.jeudetarot.Networking;

import com.talvemex.android.jeudetarot.Game.GameConsts;

public class PacketOtherClientQuit extends Packet {
	public String			mPeerID = null;
	public GameConsts.QuitReason		mQuitReason;
	
	public PacketOtherClientQuit(String peerID, GameConsts.QuitReason quitReason) {
		super((short)0x0090); // PacketOtherClientQuit
		
		mPeerID = new String(peerID);
		mQuitReason = quitReason;
	}

	public PacketOtherClientQuit(byte[] packet_data) {
		super(packet_data);
		
		if (mIsValid == false) {
			return;
		}

		ReadStringParam readStringCtx = new ReadStringParam();
		readStringCtx.mInOffset = 14;
		readStringCtx.mInMaxLen = 32;
		mPeerID = rw_stringAtOffset(readStringCtx);
		
		// The reason's offset depends on how many bytes the ID string used, so it cannot be a
		// fixed position.
		int offset = 14 + readStringCtx.mOutBytesRead;
		mQuitReason = GameConsts.QuitReason.getQuitReason(rw_int8AtOffset(offset));
	}

	@Override
	public void addPayloadToData() {
		rw_appendString(mPeerID);
		rw_appendInt8(mQuitReason.getValue());
	}
}
