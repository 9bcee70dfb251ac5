/*
 * Sends a help message for a player, along with a progress flag and a tempo value. All four fields
 * go out as int16 values, eight payload bytes in all. The message travels as its
 * GameConsts.HelpMessage value and is mapped back with getHelpMessage.
 */
package com.talvemex.android.jeudetarot.Networking;

import com.talvemex.android.jeudetarot.Game.GameConsts;

public class PacketHelpMessage extends Packet {

    public GameConsts.HelpMessage mMessage;
    public int mPlayer;
    public boolean mShowProgress;
    public int mTempo;

    public PacketHelpMessage(GameConsts.HelpMessage message, int player, boolean showProgress, int tempo) {
        super((short) 140);
        mMessage = message;
        mPlayer = player;
        mShowProgress= showProgress;
        mTempo = tempo;
    }

    public PacketHelpMessage(byte[] data) {
        super(data);
        if (!mIsValid)
            return;
        mMessage = GameConsts.HelpMessage.getHelpMessage(rw_int16AtOffset(14));
        mPlayer = rw_int16AtOffset(14 + 2);
        // Any nonzero value decodes as true.
        mShowProgress = rw_int16AtOffset(14 + 4) != 0;
        mTempo = rw_int16AtOffset(14 + 6);
    }

    @Override
    public void addPayloadToData() {
        rw_appendInt16(mMessage.getValue());
        rw_appendInt16(mPlayer);
        rw_appendInt16(mShowProgress ? 1 : 0);
        rw_appendInt16(mTempo);
    }
}
