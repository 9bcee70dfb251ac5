/*
 * Builds an outgoing played-card reply. The constructor stores its arguments, and addPayloadToData
 * writes them as 8 bytes: a 32-bit table id, a 16-bit player, then one byte each for the spectator
 * flag and the card.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketPlayCardReply extends GSPacket {
    private int mTableUniqueId;
    private int mPlayer;
    private boolean mIsSpectator;
    private int mPlayedCard;

    public GSPacketPlayCardReply(int uniqueId, int player, boolean isSpectator, int card) {
        super(0x1A);
        
        mTableUniqueId = uniqueId;
        mPlayer        = player;
        mIsSpectator   = isSpectator;
        mPlayedCard    = card;
    }

    @Override
    public void addPayloadToData() {
        rw_appendWBOInt32(mTableUniqueId);
        rw_appendWBOInt16(mPlayer);
        rw_appenduInt8(mIsSpectator ? 1 : 0);
        rw_appenduInt8(mPlayedCard);
    }   // addPayloadToData()
};
