package com.talvemex.android.jeudetarot.Networking.GlobalServer;

import java.util.ArrayList;

public class GSPacketSetPlayCards extends GSPacket
{
    public int  mNumOfCards;
    public ArrayList<GSPlayCard>  mCards;



    /**
     * The payload starts with a 2-byte count. Card entries follow one after another, 14 bytes each,
     * the first at payload offsets 2 to 14: 2-byte fields, with the card itself as one byte at +6.
     */
    public GSPacketSetPlayCards(byte[] data)
    {
        super(data);

        mNumOfCards= 0;
        mCards= null;
        if (! mIsValid) return;

        mNumOfCards= rw_WBOint16AtOffset(12);
        // A zero or negative count leaves mCards null rather than empty, so callers must test for
        // null.
        if (mNumOfCards <= 0) return;

        mCards= new ArrayList<GSPlayCard>(mNumOfCards);
        for (int li= 0; li < mNumOfCards; li++) {
            GSPlayCard l_card= new GSPlayCard();
            int l_off= 12 + li*14;

            // Récup des données
            l_card.mPli= rw_WBOint16AtOffset(l_off+2);
            l_card.mPlayer= rw_WBOint16AtOffset(l_off+4);
            l_card.mCard= rw_uint8AtOffset(l_off+6);
            l_card.mRoiAppelePlayer= rw_WBOint16AtOffset(l_off+8);
            l_card.mFirstPlayer= rw_WBOint16AtOffset(l_off+10);
            l_card.mNextPlayer= rw_WBOint16AtOffset(l_off+12);
            l_card.mPlayerCounter= rw_WBOint16AtOffset(l_off+14);

            // Puis les ajoute bêtement à la file
            mCards.add(l_card);
        }
    }
}
