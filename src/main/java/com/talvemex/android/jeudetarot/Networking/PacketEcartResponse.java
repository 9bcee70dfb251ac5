/*
 * Carries the preneur's écart back. The header holds the preneur as an int16, then the donne and
 * écart card counts and the chelem flag as single bytes. The donne cards follow, then the écart
 * cards, one byte each. The sending constructor builds the RemoteEcart from a Donne, and the
 * byte-array constructor rebuilds it from the bytes.
 */
package com.talvemex.android.jeudetarot.Networking;

import com.talvemex.android.jeudetarot.Game.Donne;

public class PacketEcartResponse extends Packet {

    public int mPreneur;

    public RemoteEcart mEcart = null;

    public boolean mChelemAnnonce;

    public PacketEcartResponse(int preneur, Donne donne, boolean chelemAnnonce) {
        super((short) 123);
        mPreneur = preneur;
        mEcart = new RemoteEcart(donne);
        mChelemAnnonce = chelemAnnonce;
    }

    public PacketEcartResponse(byte[] data) {
        super(data);
        if (!mIsValid)
            return;
        mEcart = new RemoteEcart();
        mPreneur = rw_int16AtOffset(14);
        mEcart.mNumOfCardsInDonne = rw_int8AtOffset(14 + 2);
        mEcart.mNumOfCardsInEcart = rw_int8AtOffset(14 + 3);
        mChelemAnnonce = rw_int8AtOffset(14 + 4) != 0;
        // Card bytes start at offset 19, after the 5-byte header.
        int currentOffset = 14 + 5;
        // Each count is clamped to its own array. A negative count reads nothing, and an oversized
        // one reads only as many cards as the array holds.
        int numOfCardsInDonne = boundedCount(mEcart.mNumOfCardsInDonne, mEcart.mCards.length);
        for (int i=0; i<numOfCardsInDonne; i++) {
            mEcart.mCards[i] = rw_int8AtOffset(currentOffset);
            currentOffset++;
        }
        // The écart cards are read from the offset the donne loop reached.
        int numOfCardsInEcart = boundedCount(mEcart.mNumOfCardsInEcart, mEcart.mEcartCards.length);
        for (int i=0; i<numOfCardsInEcart; i++) {
            mEcart.mEcartCards[i] = rw_int8AtOffset(currentOffset);
            currentOffset++;
        }
    }

    private static int boundedCount(int count, int capacity) {
        return Math.max(0, Math.min(count, capacity));
    }

    @Override
    public void addPayloadToData() {
        rw_appendInt16(mPreneur);
        rw_appendInt8(mEcart.mNumOfCardsInDonne);
        rw_appendInt8(mEcart.mNumOfCardsInEcart);
        rw_appendInt8(mChelemAnnonce ? 1 : 0);
        for (int i=0; i<mEcart.mNumOfCardsInDonne; i++)
            rw_appendInt8(mEcart.mCards[i]);
        for (int i=0; i<mEcart.mNumOfCardsInEcart; i++)
            rw_appendInt8(mEcart.mEcartCards[i]);
    }

}
