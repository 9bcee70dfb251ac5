/*
 * Returns a player's bid: the player and the bid as int16 values and the chelem flag as one byte.
 * That makes five payload bytes, read back at the same offsets they are appended.
 */
package com.talvemex.android.jeudetarot.Networking;

public class PacketEnchereResponse extends Packet {

    public int mPlayer;
    public int mEnchere;
    public boolean mChelem;

    public PacketEnchereResponse(int player, int enchere, boolean chelem) {
        super((short) 110);
        mPlayer = player;
        mEnchere = enchere;
        mChelem = chelem;
    }

    public PacketEnchereResponse(byte[] data) {
        super(data);
        if (!mIsValid)
            return;
        mPlayer = rw_int16AtOffset(14);
        mEnchere = rw_int16AtOffset(14 + 2);
        mChelem = rw_int8AtOffset(14 + 4) != 0;
    }

    @Override
    public void addPayloadToData() {
        rw_appendInt16(mPlayer);
        rw_appendInt16(mEnchere);
        rw_appendInt8(mChelem ? 1 : 0);
    }
}
