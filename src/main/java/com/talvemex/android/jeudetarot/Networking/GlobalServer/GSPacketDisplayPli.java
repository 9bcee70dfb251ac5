/*
 * Parses an incoming trick update into five 16-bit values at offsets 12 through 20. When GSPacket
 * marks the bytes invalid, the first three stay 0 while mRoiAppelePlayer and mDonneProgress stay
 * -1.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketDisplayPli extends GSPacket {

    public int mFirstPlayer;
    public int mNextPlayer;
    public int mPlayerCounter;
    public int mRoiAppelePlayer;
    public int mDonneProgress;

    // ----------------------------------------------------------------------------------------------------
    public GSPacketDisplayPli(byte[] bytes) {
        super(bytes);

        mFirstPlayer = 0;
        mNextPlayer = 0;
        mPlayerCounter = 0;
        mRoiAppelePlayer = -1;
        mDonneProgress = -1;

        if (!mIsValid) return;

        int offset = 12;

        mFirstPlayer = rw_WBOint16AtOffset(offset);
        offset += 2;

        mNextPlayer = rw_WBOint16AtOffset(offset);
        offset += 2;

        mPlayerCounter = rw_WBOint16AtOffset(offset);
        offset += 2;

        mRoiAppelePlayer = rw_WBOint16AtOffset(offset);
        offset += 2;

        mDonneProgress = rw_WBOint16AtOffset(offset);
    }

}
