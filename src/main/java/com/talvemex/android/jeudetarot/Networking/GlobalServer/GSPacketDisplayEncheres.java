package com.talvemex.android.jeudetarot.Networking.GlobalServer;

/**
 * Incoming bidding state: first player, next player and a counter, three 2-byte values.
 */
public class GSPacketDisplayEncheres extends GSPacket {

    public int mFirstPlayer;
    public int mNextPlayer;
    public int mPlayerCounter;

    // ----------------------------------------------------------------------------------------------------
    public GSPacketDisplayEncheres(byte[] bytes) {
        super(bytes);

        mFirstPlayer = 0;
        mNextPlayer = 0;
        mPlayerCounter = 0;

        // All three fields stay 0 on an invalid packet.
        if (!mIsValid) return;

        int offset = 12;

        mFirstPlayer = rw_WBOint16AtOffset(offset);
        offset += 2;

        mNextPlayer = rw_WBOint16AtOffset(offset);
        offset += 2;

        mPlayerCounter = rw_WBOint16AtOffset(offset);
    }

}
