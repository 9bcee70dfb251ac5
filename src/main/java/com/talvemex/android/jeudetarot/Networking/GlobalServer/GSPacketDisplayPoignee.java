/*
 * Parses an incoming poignee display: three 16-bit values at 12, 14 and 16, then 22 one-byte flags
 * at offsets 18 through 39. All 22 flags are read whatever mNumOfCardsInPoignee holds, and each
 * nonzero byte marks a shown card. When GSPacket marks the bytes invalid, the array stays null.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketDisplayPoignee extends GSPacket {

    public int mPlayer;
    public int mPoigneeAnnoncee;
    public int mNumOfCardsInPoignee;
    public boolean[] mPoigneeShownCards;


    // ----------------------------------------------------------------------------------------------------
    public GSPacketDisplayPoignee(byte[] bytes) {
        super(bytes);

        mPlayer = -1;
        mPoigneeAnnoncee = -1;
        mNumOfCardsInPoignee = 0;
        mPoigneeShownCards = null;

        if (!mIsValid) return;

        int offset = 12;

        mPlayer = rw_WBOint16AtOffset(offset);
        offset += 2;

        mPoigneeAnnoncee = rw_WBOint16AtOffset(offset);
        offset += 2;

        mNumOfCardsInPoignee = rw_WBOint16AtOffset(offset);
        offset += 2;

        mPoigneeShownCards = new boolean[22];

        for (int c = 0; c < 22; c++) {
            int shownCard = rw_uint8AtOffset(offset);
            mPoigneeShownCards[c] = (shownCard != 0);
            offset += 1;
        }
    }

}
