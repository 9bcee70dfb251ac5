/*
 * Decodes a new deal from fixed offsets after the 12-byte header into a GSNewDonne. The fields are
 * deal settings, seat roles, two flags, 24 card bytes for each of five seats, then six ecart
 * cards. The last byte read is 167, and the object stays null when the base class marks the packet
 * invalid.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketNewDonne
        extends GSPacket
{
    public GSNewDonne mNewDonne = null;

    public GSPacketNewDonne (byte[] bytes)
    {
        /* Read->Client */
        super (bytes);
        if (!mIsValid)
            return;

        mNewDonne = new GSNewDonne();
        int dwOffset = 0;

        /* skip header */
        mNewDonne.mTournamentType = rw_WBOint32AtOffset (12+dwOffset);
        dwOffset += 4;
        mNewDonne.mNumOfDonnesInPartie = rw_WBOint16AtOffset (12+dwOffset);
        dwOffset += 2;
        mNewDonne.mStartHour = rw_WBOint16AtOffset (12+dwOffset);
        dwOffset += 2;
        mNewDonne.mStartMinute = rw_WBOint16AtOffset (12+dwOffset);
        dwOffset += 2;
        // Bytes 22 and 23 are padding, so the 32-bit deal number is read at 24 and the six 16-bit
        // seat fields at 28 to 39.
        dwOffset += 2;     /* alignment */
        mNewDonne.mDonne = rw_WBOint32AtOffset (12+dwOffset);
        dwOffset += 4;
        mNewDonne.mNumOfPlayers = rw_WBOint16AtOffset (12+dwOffset);
        dwOffset += 2;
        mNewDonne.mNumOfCardsInDonne = rw_WBOint16AtOffset (12+dwOffset);
        dwOffset += 2;
        mNewDonne.mNumOfCardsInEcart = rw_WBOint16AtOffset (12+dwOffset);
        dwOffset += 2;
        mNewDonne.mDonneur = rw_WBOint16AtOffset (12+dwOffset);
        dwOffset += 2;
        mNewDonne.mPreneur = rw_WBOint16AtOffset (12+dwOffset);
        dwOffset += 2;
        mNewDonne.mPreneurEnchere = rw_WBOint16AtOffset (12+dwOffset);
        dwOffset += 2;
        mNewDonne.mAddDuplicateDonne = ((rw_uint8AtOffset (12+dwOffset) != 0) ? true : false);
        ++dwOffset;
        mNewDonne.mStartGame = ((rw_uint8AtOffset (12+dwOffset) != 0) ? true : false);
        ++dwOffset;

        // All 24 bytes of each of the five rows are read whatever the player and card counts above
        // say. They fill bytes 42 to 161 and put the ecart at 162 to 167, so mCards must be at
        // least 5 by 24.
        for (int i=0;i<5;++i)
        {
            for (int j = 0; j < 24; ++j)
            {
                mNewDonne.mCards[i][j] = rw_uint8AtOffset (12 + dwOffset);
                ++dwOffset;
            }
        }

        /* 6 ecart cards */
        for (int i=0;i<6;++i)
        {
            mNewDonne.mEcartCards[i] = rw_uint8AtOffset (12 + dwOffset);
            ++dwOffset;
        }
    }
}
