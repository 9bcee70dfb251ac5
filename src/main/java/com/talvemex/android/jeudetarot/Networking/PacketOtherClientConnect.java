/*
 * Carries one player's description between peers, built either from a Player for sending or from
 * received bytes. addPayloadToData writes the fields in the same order the byte-array constructor
 * reads them: peer ID, name with an optional avatar suffix, a 32-bit unique ID, then one byte each
 * for number, position and type. When the base Packet marks the data invalid, decoding stops early
 * and mPlayer stays null.
 */
package com.talvemex.android.jeudetarot.Networking;

import com.talvemex.android.jeudetarot.Game.Player;

public class PacketOtherClientConnect extends Packet {
	public Player mPlayer = null;

	public PacketOtherClientConnect(Player player) {
		super((short)0x008F); // PacketOtherClientConnect
		
		mPlayer = new Player(player);
	}
	
	public PacketOtherClientConnect(byte[] packet_data) {
		super(packet_data);

		if (mIsValid == false) {
			return;
		}
		
		mPlayer = new Player();

		// Both strings are variable length and capped at 32, so each read reports mOutBytesRead
		// and that count fixes where the next field starts.
		ReadStringParam readStringCtx = new ReadStringParam();
		readStringCtx.mInOffset = 14;
		readStringCtx.mInMaxLen = 32;
		mPlayer.mPeerID = rw_stringAtOffset(readStringCtx);
		
		int offset = 14 + readStringCtx.mOutBytesRead;
		readStringCtx = new ReadStringParam();
		readStringCtx.mInOffset = offset;
		readStringCtx.mInMaxLen = 32;
		String peerName = rw_stringAtOffset(readStringCtx);
		offset += readStringCtx.mOutBytesRead;
		
		mPlayer.mAvatar = 0;

		// The avatar is appended at the end of peerName string as "[idx]"
		mPlayer.mName = peerName;

		// Example: "Bob[3]" has length 6, ']' at 5 and '[' at 3, so the name becomes "Bob" and
		// avatarLen = 6 - 4 - 1 = 1 parses "3". "Bob[]" keeps the name "Bob" with avatar 0, and a
		// non-numeric suffix also leaves avatar 0.
		if (peerName.length() > 0) {
			if ((peerName.lastIndexOf(']') == peerName.length() - 1) && (peerName.lastIndexOf('[') >= 0)) {
				int index = peerName.lastIndexOf('[');
				
				mPlayer.mName = peerName.substring(0, index);

				int avatarLen = peerName.length() - (index + 1) - 1;
				if (avatarLen > 0) {
					String avatarStr = peerName.substring(index + 1, index + 1 + avatarLen);
					try{
						mPlayer.mAvatar = Integer.parseInt(avatarStr);
					}
					catch (NumberFormatException e){
					}
				}
			}
		}
		
		// The fixed-width fields follow the name and are read in the order addPayloadToData wrote
		// them.
		mPlayer.setUniqueId(rw_WBOint32AtOffset(offset));
		offset += 4;
		
		mPlayer.setNo(rw_int8AtOffset(offset));
		offset++;

		mPlayer.setPosition(Player.PlayerPosition.getPlayerPosition(rw_int8AtOffset(offset)));
		offset++;

		// Only a zero byte means human; any other value decodes as computer.
		mPlayer.setType(rw_int8AtOffset(offset) == 0 ? Player.PlayerType.PLAYERTYPE_HUMAN : Player.PlayerType.PLAYERTYPE_COMPUTER);

		// If the player is Human, we consider he is connected
		if (mPlayer.getType() == Player.PlayerType.PLAYERTYPE_HUMAN) {
			mPlayer.setConnected(true);
		} else {
			mPlayer.setConnected(false);
		}
	}

	@Override
	public void addPayloadToData() {
		// PeerID
		rw_appendString(mPlayer.mPeerID);
		
		// PeerName
		if (mPlayer.mAvatar > 0) {
			// The suffix is added only for a positive avatar, so an avatar of zero or below is
			// sent as a plain name and decodes back as 0.
			rw_appendString(String.format("%s[%d]", mPlayer.mName, mPlayer.mAvatar));
		} else {
			rw_appendString(mPlayer.mName);
		}
		
		// UniqueId
		rw_appendWBOInt32(mPlayer.mUniqueId);
		
		// No
		rw_appendInt8(mPlayer.mNo);
		
		// Position
		rw_appendInt8(mPlayer.mPosition.getValue());
		
		// Type
		rw_appendInt8(mPlayer.mType == Player.PlayerType.PLAYERTYPE_HUMAN ? 0 : 1);
	}
}
