/*
 * Builds a request to change a table's settings: numeric options, comments, a players' password
 * and the reservations for five seats. The constructor stores copies of its arguments.
 * addPayloadToData first packs the reservations into a 180-byte buffer, then writes ten tags, the
 * last of which carries that buffer as a raw user tag.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GSPacketModifyTableRequest extends GSPacket
{
    private int mTableUniqueId = 0;
    private int mNumOfPlayers = 0;
    private int mAttributes = 0;
    private int mMinPlayerLevel = 0;
    private int mNumOfDonnesInPartie = 0;
    private int mChronoMode = 0;
    private int mSignalisation = 0;
    private String mComments = null;
    private String mPlayersPassword = null;
    private GSTableReservation mTableReservation = null;

    public GSPacketModifyTableRequest (int tableUniqueId,int numOfPlayers,int attributes,int minPlayerLevel,
                                int numOfDonnesInPartie,int chronoMode,int signalisation,String comments,String playersPassword,
                                GSTableReservation tableReservation)
    {
        /* Write->Server */
        super (11);

        mTableUniqueId = tableUniqueId;
        mNumOfPlayers = numOfPlayers;
        mAttributes = attributes;
        mMinPlayerLevel = minPlayerLevel;
        mNumOfDonnesInPartie = numOfDonnesInPartie;
        mChronoMode = chronoMode;
        mSignalisation = signalisation;
        // A null comments or password string throws a NullPointerException here, since new String
        // needs a value.
        mComments = new String (comments);
        mPlayersPassword = new String (playersPassword);

        /* Copy of the reservation, sent as a user tag */
        mTableReservation = new GSTableReservation (tableReservation);
    }

    @Override
    public void addPayloadToData ()
    {
        /* Create ByteBuffer from reservation */
        ByteBuffer bb = ByteBuffer.allocate (180);
        bb.order (ByteOrder.LITTLE_ENDIAN);
        // Exactly five seats are packed, so the reservation must hold at least five player
        // entries.
        for (int i=0;i<5;++i)
        {
            int dwReservedType = mTableReservation.mTableReservationPlayers[i].mReservedType;
            if (mTableReservation.mTableReservationPlayers[i].mWaitingPlayer)
            {
                // The flag sets bit 8 above the type; for example, type 2 with a waiting player is
                // sent as 0x102, which is 258.
                dwReservedType |= 0x100;   /* waiting player flag */
            }
            rw_appendWBOInt16 (bb,dwReservedType);
            rw_appendString (bb,mTableReservation.mTableReservationPlayers[i].mReservedName,32);
        }

        rw_appendWBOInt32 (10);    /* number of tags */

        rw_appendWithIntTag (11, mTableUniqueId);
        rw_appendWithIntTag (44, mNumOfPlayers);
        rw_appendWithIntTag (45, mAttributes);
        rw_appendWithIntTag (46, mMinPlayerLevel);
        rw_appendWithIntTag (47, mNumOfDonnesInPartie);
        rw_appendWithIntTag (120, mChronoMode);
        rw_appendWithIntTag (89, mSignalisation);
        rw_appendWithStringTag (48, mComments, false);
        rw_appendWithStringTag (49, mPlayersPassword, false);
        rw_appendWithUserTag (51, bb.array (),180);
    }
}
