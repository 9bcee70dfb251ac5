/*
 * Carries one player index for a chien card move, sent as a single byte and read back at offset
 * 14.
 */
package com.talvemex.android.jeudetarot.Networking;

public class PacketMoveChienCards extends Packet {

    public int mPlayer;

    public PacketMoveChienCards(int player) {
        super((short) 114);
        mPlayer = player;
    }

    public PacketMoveChienCards(byte[] data) {
        super(data);
        if (!mIsValid)
            return;
        mPlayer = rw_int8AtOffset(14);
    }

    @Override
    public void addPayloadToData() {
        rw_appendInt8(mPlayer);
    }

}
