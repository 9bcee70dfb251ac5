/*
 * Builds an outgoing ping packet whose only payload is the given tick count, appended as one
 * 32-bit value.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketPing extends GSPacket {
    private int mPingTickCount;

    public GSPacketPing(int pingTickCount) {
        super(0x81);
        mPingTickCount = pingTickCount;
    }

    @Override
    public void addPayloadToData() {
        rw_appendWBOInt32(mPingTickCount);
    }   // addPayloadToData()
};
