/*
 * Builds an outgoing bid reply for a table. The constructor stores the seat, spectator flag, bid
 * and slam flag, and addPayloadToData writes them as a fixed 12-byte untagged record.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketEnchereReply
        extends GSPacket
{
    private int mTableUniqueId = 0;
    private int mPlayer = 0;
    private boolean mIsSpectator = false;
    private int mEnchere = 0;
    private boolean mChelem = false;

    public GSPacketEnchereReply (int TableUniqueId,int Player,boolean bisSpectator,int bid,boolean with_slam)
    {
        /* Write->Server */
        super (23);
        mTableUniqueId = TableUniqueId;
        mPlayer = Player;
        mIsSpectator = bisSpectator;
        mEnchere = bid;
        mChelem = with_slam;
    }

    @Override
    public void addPayloadToData ()
    {
        rw_appendWBOInt32 (mTableUniqueId);
        rw_appendWBOInt16 (mPlayer);
        // Each one-byte flag is followed by a zero byte, so the 16-bit bid lands at offset 6 of
        // the payload and the record ends on an even size of 12.
        rw_appenduInt8 (mIsSpectator ? 1 : 0);
        rw_appenduInt8 (0);
        rw_appendWBOInt16 (mEnchere);
        rw_appenduInt8 (mChelem ? 1 : 0);
        rw_appenduInt8 (0);
    }

}
