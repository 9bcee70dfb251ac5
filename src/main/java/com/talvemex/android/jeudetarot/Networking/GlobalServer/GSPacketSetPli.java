/*
 * Decodes the state after a trick: who led and who plays next, the trick count, and points for
 * five seats. It also reads the contract, the called-king player, petit au bout, chelem, deal
 * progress and the loss flags. Every field is at a fixed offset from byte 12, and both five-entry
 * arrays are always read in full whatever the number of players.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketSetPli extends GSPacket
{
    public int  mFirstPlayer;
    public int  mNextPlayer;
    public int  mPlayerCounter;
    public int  mNumOfPlis;
    public int[]  mPlayerPoints;
    public int[]  mPlayerPliPoints;
    public int  mPreneurContrat;
    public int  mRoiAppelePlayer;
    public boolean  mPetitAuBout;
    public boolean  mPetitAuBoutSucceeded;
    public int  mPetitAuBoutPlayer;
    public boolean  mChelem;
    public int  mDonneProgress;
    public boolean  mPetitPerdu;
    public boolean  mPerteExcuse;
    public boolean  mUpdt2Preneur;



    public GSPacketSetPli(byte[] data)
    {
        super(data);

        mFirstPlayer= -1;
        mNextPlayer= -1;
        mPlayerCounter= 0;
        mNumOfPlis= 0;
        mPlayerPoints= null;
        mPlayerPliPoints= null;
        mPreneurContrat= 0;
        mRoiAppelePlayer= -1;
        mPetitAuBout= false;
        mPetitAuBoutSucceeded= false;
        mPetitAuBoutPlayer= -1;
        mChelem= false;
        mDonneProgress= -1;
        mPetitPerdu= false;
        mPerteExcuse= false;
        mUpdt2Preneur= false;
        if (! mIsValid) return;

        mFirstPlayer= rw_WBOint16AtOffset(12);
        mNextPlayer= rw_WBOint16AtOffset(12+2);
        mPlayerCounter= rw_WBOint16AtOffset(12+4);
        mNumOfPlis= rw_WBOint16AtOffset(12+6);

        // This is the payload offset after the four leading two-byte fields. The two arrays take
        // 10 bytes each, so the offset reaches 28 before the scalar fields.
        int  l_indexInPayload= 8;
        mPlayerPoints= new int[5];
        for (int li= 0; li < 5; li++, l_indexInPayload+=2) mPlayerPoints[li]= rw_WBOint16AtOffset(12+l_indexInPayload);

        mPlayerPliPoints= new int[5];
        for (int li= 0; li < 5; li++, l_indexInPayload+=2) mPlayerPliPoints[li]= rw_WBOint16AtOffset(12+l_indexInPayload);

        // Layout from payload 28: contract 28, called-king player 30, petit au bout 32, its
        // success 33, its player 34, chelem 36, deal progress 38, petit lost 40, excuse lost 41
        // and the last flag 42 (byte 54).
        mPreneurContrat= rw_WBOint16AtOffset(12+l_indexInPayload);
        mRoiAppelePlayer= rw_WBOint16AtOffset(12+l_indexInPayload+2);

        mPetitAuBout= (rw_uint8AtOffset(12+l_indexInPayload+4) != 0);
        mPetitAuBoutSucceeded= (rw_uint8AtOffset(12+l_indexInPayload+5) != 0);
        mPetitAuBoutPlayer= rw_WBOint16AtOffset(12+l_indexInPayload+6);

        mChelem= (rw_uint8AtOffset(12+l_indexInPayload+8) != 0);
        mDonneProgress= rw_WBOint16AtOffset(12+l_indexInPayload+10);

        mPetitPerdu= (rw_uint8AtOffset(12+l_indexInPayload+12) != 0);
        mPerteExcuse= (rw_uint8AtOffset(12+l_indexInPayload+13) != 0);

        mUpdt2Preneur= (rw_uint8AtOffset(12+l_indexInPayload+14) != 0);
    }
}
