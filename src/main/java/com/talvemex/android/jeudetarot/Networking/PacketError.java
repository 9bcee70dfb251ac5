/*
 * Sends an error as the int16 value of a GameConsts.ErrorMessage, and the receiver maps that
 * number back to the enum with getErrorMessage.
 */
package com.talvemex.android.jeudetarot.Networking;

import com.talvemex.android.jeudetarot.Game.GameConsts;

public class PacketError extends Packet {

    public GameConsts.ErrorMessage mError;

    public PacketError(GameConsts.ErrorMessage error) {
        super((short) 101);
        mError = error;
    }

    public PacketError(byte[] data) {
        super(data);
        if (!mIsValid)
            return;
        mError = GameConsts.ErrorMessage.getErrorMessage(rw_int16AtOffset(14));
    }

    @Override
    public void addPayloadToData() {
        rw_appendInt16(mError.getValue());
    }

}
