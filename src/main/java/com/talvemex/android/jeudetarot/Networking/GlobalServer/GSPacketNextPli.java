/*
 * Decodes a next-pli packet: three 16-bit values starting at byte 12, followed by five 16-bit
 * per-player counts at bytes 18 to 27.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketNextPli extends GSPacket {
    public int mNumOfPlis;
    public int mFirstPlayer;
    public int mPlayerCounter;
    public int[] mPlayerLevees;

    public GSPacketNextPli(byte[] data) {
        super(data);
        // Defaults are set before the validity check, so an invalid packet leaves zeros, -1 and a
        // null array.
        mNumOfPlis = 0;
        mFirstPlayer = -1;
        mPlayerCounter = 0;
        mPlayerLevees = null;

        if (mIsValid) {
            int offsetCurr = 12;

            mNumOfPlis     = rw_WBOint16AtOffset(offsetCurr) ; offsetCurr += 2;
            mFirstPlayer   = rw_WBOint16AtOffset(offsetCurr) ; offsetCurr += 2;
            mPlayerCounter = rw_WBOint16AtOffset(offsetCurr) ; offsetCurr += 2;

            mPlayerLevees = new int[5];
            for (int i = 0 ; i < 5 ; i++) {
                mPlayerLevees[i]     = rw_WBOint16AtOffset(offsetCurr)     ; offsetCurr += 2;
            }
        }
    }
};
