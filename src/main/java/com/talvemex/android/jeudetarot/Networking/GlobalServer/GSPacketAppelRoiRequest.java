/*
 * Parses an incoming packet holding one card value and a count. When GSPacket marks the bytes
 * invalid, the fields keep their defaults of -1 and 0.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketAppelRoiRequest extends GSPacket {
    
    public int mRoiAppeleCardConseillee;
    public int mNumOfRois;


    // ----------------------------------------------------------------------------------------------------
    public GSPacketAppelRoiRequest(byte[] bytes) {
        super(bytes);
        mRoiAppeleCardConseillee = -1;
        mNumOfRois = 0;

        if (!mIsValid) return;

        int offset = 12;

        mRoiAppeleCardConseillee = rw_uint8AtOffset(offset);
        // The card takes one byte at 12, but the count starts at 14, so one byte is skipped.
        offset += 2;

        mNumOfRois = rw_WBOint16AtOffset(offset);
    }

}
