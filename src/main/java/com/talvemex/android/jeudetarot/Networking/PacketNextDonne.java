/*
 * Signals the next donne with two flags: whether to remove the last donne and whether to close the
 * donne results. Each is sent as one byte and read back at offsets 14 and 15.
 */
package com.talvemex.android.jeudetarot.Networking;

public class PacketNextDonne extends Packet {

    public boolean mRemoveLastdonne;
    public boolean mCloseDonneResults;

    public PacketNextDonne(boolean removeLastDonne, boolean closeDonneResults) {
        super((short) 138);
        mRemoveLastdonne = removeLastDonne;
        mCloseDonneResults = closeDonneResults;
    }

    public PacketNextDonne(byte[] data) {
        super(data);
        if (!mIsValid)
            return;
        mRemoveLastdonne = rw_int8AtOffset(14) != 0;
        mCloseDonneResults = rw_int8AtOffset(14 + 1) != 0;
    }

    @Override
    public void addPayloadToData() {
        rw_appendInt8(mRemoveLastdonne ? 1 : 0);
        rw_appendInt8(mCloseDonneResults ? 1 : 0);
    }
}
