/*
 * Sends mScorePM and mDuplicateScorePM as two float32 values, using the same two-float layout as
 * the donne scores packet but with type code 137. They are read back at offsets 14 and 18.
 */
package com.talvemex.android.jeudetarot.Networking;

public class PacketDuplicatePartieScores extends Packet {

    public float mScorePM;
    public float mDuplicateScorePM;

    public PacketDuplicatePartieScores(float scorePM, float duplicateScorePM) {
        super((short) 137);
        mScorePM = scorePM;
        mDuplicateScorePM = duplicateScorePM;
    }

    public PacketDuplicatePartieScores(byte[] data) {
        super(data);
        if (!mIsValid)
            return;
        mScorePM = rw_float32AtOffset(14);
        mDuplicateScorePM = rw_float32AtOffset(14 + 4);
    }

    @Override
    public void addPayloadToData() {
        rw_appendFloat32(mScorePM);
        rw_appendFloat32(mDuplicateScorePM);
    }

}
