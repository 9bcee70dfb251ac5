/*
 * Sends two float scores, mScorePM and mDuplicateScorePM, as two float32 values. The byte-array
 * constructor reads them at offsets 14 and 18, in the same order addPayloadToData appends them.
 */
package com.talvemex.android.jeudetarot.Networking;

public class PacketDuplicateDonneScores extends Packet {

    public float mScorePM;
    public float mDuplicateScorePM;

    public PacketDuplicateDonneScores(float scorePM, float duplicateScorePM) {
        super((short) 148);
        mScorePM = scorePM;
        mDuplicateScorePM = duplicateScorePM;
    }

    public PacketDuplicateDonneScores(byte[] data) {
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
