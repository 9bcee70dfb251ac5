/*
 * Builds an outgoing table-creation request from game settings, comments, a password and a
 * per-seat reservation. The constructor stores its arguments and passes 10 to GSPacket.
 * addPayloadToData packs the five reservation entries into a 180-byte block, then writes nine
 * tagged items with that block last under tag 51.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GSPacketCreateTableRequest extends GSPacket {
    
    private int mNumOfPlayers;
    private int mAttributes;
    private int mMinPlayerLevel;
    private int mNumOfDonnesInPartie;
    private int mChronoMode;
    private int mSignalisation;
    private String mComments = null;
    private String mPlayersPassword = null;
    private GSTableReservation mTableReservation = null;


    // ----------------------------------------------------------------------------------------------------
    public GSPacketCreateTableRequest(int numOfPlayers, int tableInitSet, int minPlayerLevel, int tableInitSetGame1,
                                      int tableInitSetChrono, int signalizationAndAnonymity, String comments, String playersPassword,
                                      GSTableReservation tableReservation) {
        super(10);

        mNumOfPlayers = numOfPlayers;
        mAttributes = tableInitSet;
        mMinPlayerLevel = minPlayerLevel;
        mNumOfDonnesInPartie = tableInitSetGame1;
        mChronoMode = tableInitSetChrono;
        mSignalisation = signalizationAndAnonymity;
        // new String throws NullPointerException for a null argument, so comments and
        // playersPassword must be non-null.
        mComments = new String(comments);
        mPlayersPassword = new String(playersPassword);
        mTableReservation = new GSTableReservation(tableReservation);
    }

    // ----------------------------------------------------------------------------------------------------
    @Override
    public void addPayloadToData() {

        // Five entries of 2 + 32 bytes fill 170 bytes. Because allocate zero-fills the buffer, the
        // last 10 bytes are sent as zeros within the full 180.
        ByteBuffer gsBuffer = ByteBuffer.allocate(180);
        gsBuffer.order(ByteOrder.LITTLE_ENDIAN);


        for (int p = 0; p < 5; p++) {
            int realType = mTableReservation.mTableReservationPlayers[p].mReservedType;
            // A waiting player sets bit 8 on top of the reserved type, so type 2 becomes 0x102
            // (258).
            if (mTableReservation.mTableReservationPlayers[p].mWaitingPlayer) {
                realType = realType | 0x100;
            }

            rw_appendWBOInt16(gsBuffer, realType);
            rw_appendString(gsBuffer, mTableReservation.mTableReservationPlayers[p].mReservedName, 32);
        }

        // Must equal the number of tagged appends that follow, currently nine.
        rw_appendWBOInt32(9); // mNumOfItems
        rw_appendWithIntTag(44, mNumOfPlayers);
        rw_appendWithIntTag(45, mAttributes);
        rw_appendWithIntTag(46, mMinPlayerLevel);
        rw_appendWithIntTag(47, mNumOfDonnesInPartie);
        rw_appendWithIntTag(120, mChronoMode);
        rw_appendWithIntTag(89, mSignalisation);
        rw_appendWithStringTag(48, mComments, false);
        rw_appendWithStringTag(49, mPlayersPassword, false);
        rw_appendWithUserTag(51, gsBuffer.array(), 180);
    }
}
