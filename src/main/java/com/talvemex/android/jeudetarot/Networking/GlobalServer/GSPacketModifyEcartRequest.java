/*
 * Builds an untagged 8-byte record about the ecart for a seat at a table: a 32-bit table id, a
 * 16-bit seat, a spectator byte and a zero pad byte that rounds the record to 8 bytes.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketModifyEcartRequest extends GSPacket
{
    private int mTableUniqueId = 0;
    private int mPlayer = 0;
    private boolean mIsSpectator = false;

    public GSPacketModifyEcartRequest (int TableUniqueId,int Player,boolean bisSpectator)
    {
        /* Write->Server */
        super (29);
        mTableUniqueId = TableUniqueId;
        mPlayer = Player;
        mIsSpectator = bisSpectator;
    }

    @Override
    public void addPayloadToData ()
    {
        rw_appendWBOInt32 (mTableUniqueId);
        rw_appendWBOInt16 (mPlayer);
        rw_appenduInt8 (mIsSpectator ? 1 : 0);
        rw_appenduInt8 (0);
    }
}
