/*
 * Reads the new table chief's player number from byte 12. mChanged becomes true only for a valid
 * packet, which lets callers tell a real update from the default 0.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketSetLocalTableChefDeTable extends GSPacket
{
    public boolean  mChanged;
    public int  mChefDeTablePlayer;     // NewChefDeTable (voir PlayerNo)



    public GSPacketSetLocalTableChefDeTable(byte[] data)
    {
        super(data);

        mChefDeTablePlayer= 0;
        mChanged= false;
        if (! mIsValid) return;

        mChefDeTablePlayer= rw_WBOint16AtOffset(12);
        mChanged= true;
    }
}
