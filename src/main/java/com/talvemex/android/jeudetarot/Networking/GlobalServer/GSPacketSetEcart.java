/*
 * Decodes the taker's number, a 24-card hand, the 6 discarded cards and a chelem announcement,
 * read in sequence from byte 12.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketSetEcart extends GSPacket
{
    public int  mPreneur;
    public int[]  mCards;
    public int[]  mEcartCards;
    public boolean  mChelemAnnonce;



    public GSPacketSetEcart(byte[] data)
    {
        super(data);

        mPreneur= -1;
        mCards= null;
        mEcartCards= null;
        mChelemAnnonce= false;
        if (! mIsValid) return;

        int  l_indexInPayload= 0;

        mPreneur= rw_WBOint16AtOffset(12+l_indexInPayload);
        l_indexInPayload+= 2;

        mCards= new int[24];
        // Each card is one unsigned byte: the hand is at payload 2 to 25, the discard at 26 to 31,
        // and the chelem flag byte at payload 32 (byte 44).
        for (int li= 0; li < 24; li++, l_indexInPayload++) mCards[li]= rw_uint8AtOffset(12+l_indexInPayload);

        mEcartCards= new int[6];
        for (int li= 0; li < 6; li++, l_indexInPayload++) mEcartCards[li]= rw_uint8AtOffset(12+l_indexInPayload);

        mChelemAnnonce= (rw_uint8AtOffset(12+l_indexInPayload) != 0);
    }
}
