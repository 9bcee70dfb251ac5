/*
 * Builds an outgoing poignée reply. The constructor copies the first 22 entries of cardsInPoignee,
 * so the caller's array must hold at least 22, and later changes to it do not reach the packet.
 * addPayloadToData then writes 36 payload bytes.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketPoigneeReply extends GSPacket {
    private int mTableUniqueId;
    private int mPlayer;
    private boolean mIsSpectator;
    private int mPoigneeAnnoncee;
    private int mNumOfCardsInPoignee;
    private boolean[] mPoigneeShownCards;

    public GSPacketPoigneeReply(int uniqueId, int player, boolean isSpectator, int poigneeAnnoncee, int numOfCardsInPoignee, boolean[] cardsInPoignee) {
        super(0x1B);
        
        mTableUniqueId         = uniqueId;
        mPlayer                = player;
        mIsSpectator           = isSpectator;
        mPoigneeAnnoncee       = poigneeAnnoncee;
        mNumOfCardsInPoignee   = numOfCardsInPoignee;
        mPoigneeShownCards     = new boolean[ 22 ];
        for (int i = 0; i < 22; i++) {
            mPoigneeShownCards[i] = cardsInPoignee[i];
        }
    }

    @Override
    public void addPayloadToData() {
        rw_appendWBOInt32  ( mTableUniqueId );
        rw_appendWBOInt16  ( mPlayer );
        rw_appenduInt8     ( mIsSpectator ? 1 : 0 );
        // This zero byte pads after the spectator flag, so the two 16-bit values begin at payload
        // byte 8.
        rw_appenduInt8     ( 0 );

        rw_appendWBOInt16  ( mPoigneeAnnoncee );
        rw_appendWBOInt16  ( mNumOfCardsInPoignee );

        for (int i = 0; i < 22; i++) {
            rw_appenduInt8(mPoigneeShownCards[i] ? 1 : 0);
        }

        // Two trailing zero bytes close the payload after the 22 card flags.
        rw_appendWBOInt16(0);
    }   // addPayloadToData
}
