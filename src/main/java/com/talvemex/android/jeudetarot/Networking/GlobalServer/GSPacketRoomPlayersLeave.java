/*
 * Decodes a player leaving the room into a GSRoomPlayer, reading a 128-byte record from offset 12
 * to 140. It steps over the ELO ratings and max levels without storing them, so those fields are
 * not set here. After the slam flag it skips one byte, reads the score at offset 102 and skips one
 * more byte. The rank and percent fields therefore sit at 118, 120 and 122.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

//------------------------------------------------------------------------------
public class GSPacketRoomPlayersLeave extends GSPacket {

    //--------------------------------------------------------------------------
    public GSRoomPlayer mPlayer = null;

    //--------------------------------------------------------------------------
    public GSPacketRoomPlayersLeave(byte[] inData) {
        super(inData);

        if( !mIsValid ) { return; }

        int offset = 12;
        {
            mPlayer = new GSRoomPlayer();

            // Avatar and country code share the last bytes of the name field.
            mPlayer.mName = rw_stringAtOffset(offset,31);
            offset += 28;

            // A name over 27 characters overlaps the next 4 bytes, so avatar and country are set
            // to 0. Either branch leaves the offset at 44 for the unique id.
            if( (mPlayer.mName.length()) > 27 ) {
                offset += 4;
                mPlayer.mAvatar = 0;
                mPlayer.mCountryCode = 0;
            } else {
                mPlayer.mAvatar = rw_WBOint16AtOffset(offset);
                offset += 2;

                mPlayer.mCountryCode = rw_WBOint16AtOffset(offset);
                offset += 2;
            }

            mPlayer.mUniqueId = rw_WBOint32AtOffset(offset);
            offset += 4;

            int flags = rw_WBOint32AtOffset(offset);
            offset += 4;

            mPlayer.mLocal 				= ( (flags & 0x0001) != 0);
            mPlayer.mHuman				= ( (flags & 0x0002) != 0);
            mPlayer.mSubscriber			= ( (flags & 0x0004) != 0);
            mPlayer.mModerator			= ( (flags & 0x0008) != 0);
            mPlayer.mSuperModerator		= ( (flags & 0x0010) != 0);
            mPlayer.mAdministrator		= ( (flags & 0x0020) != 0);
            mPlayer.mGuest				= ( (flags & 0x0040) != 0);
            mPlayer.mChatBanned			= ( (flags & 0x0080) != 0);
            mPlayer.mIsFriend			= ( (flags & 0x0200) != 0);
            mPlayer.mIsIgnored			= ( (flags & 0x0400) != 0);
            mPlayer.mInvisible			= ( (flags & 0x0800) != 0);

            // The rankings color comes from bits 16 to 19, giving a value from 0 to 15.
            mPlayer.mRankingsColor		= (flags >> 16) & 0x000f;

            mPlayer.mTableNumber = rw_WBOint16AtOffset(offset);
            offset += 2;

            // Skip Dummy1
            offset += 2;

            // Three 4-byte ELO ratings, at offsets 56 to 67, are stepped over and not stored.
            for(int i=0; i<3; i++) {
                offset += 4;
            }

            // Skip ELO games played.
            for(int i=0; i<3; i++) {
                offset += 4;
            }

            // Three 2-byte max levels, at offsets 80 to 85, are likewise stepped over.
            for(int i=0; i<3; i++) {
                offset += 2;
            }

            // Skip Dummy2
            offset += 2;

            mPlayer.mBotRatioMovingAverage = rw_float32AtOffset(offset);
            offset += 4;

            // Skip Dummy3
            offset += 4;

            mPlayer.mDuplicateDonneProgress = rw_WBOint16AtOffset(offset);
            offset += 2;

            mPlayer.mDuplicateDonnePreneurEnchere = rw_WBOint16AtOffset(offset);
            offset += 2;

            // Any nonzero byte counts as true; the offset is 101 after this byte.
            mPlayer.mDuplicateDonneChelemAnnonce = ( rw_uint8AtOffset(offset) != 0 );
            offset += 1;

            // Skip one byte before the score
            offset += 1;

            // The 15-byte score spans offsets 102 to 116. The single skipped byte after it brings
            // the offset to 118.
            mPlayer.mDuplicateDonneScore = rw_stringAtOffset(offset,15);
            offset += 15;

            // Skip Dummy4
            offset += 1;

            mPlayer.mDuplicateDonneRang = rw_WBOint16AtOffset(offset);
            offset += 2;

            mPlayer.mDuplicateDonneRang2 = rw_WBOint16AtOffset(offset);
            offset += 2;

            mPlayer.mDuplicateDonnePercent = rw_WBOint16AtOffset(offset);
            offset += 2;

            // Bot ratio at 124, points at 128 and 132, and ranks at 136 and 138 sit at the same
            // offsets as in the join record.
            mPlayer.mDuplicateBotRatio = rw_float32AtOffset(offset);
            offset += 4;

            mPlayer.mDuplicatePoints = rw_WBOint32AtOffset(offset);
            offset += 4;

            mPlayer.mDuplicatePoints2 = rw_WBOint32AtOffset(offset);
            offset += 4;

            mPlayer.mDuplicateRang = rw_WBOint16AtOffset(offset);
            offset += 2;

            mPlayer.mDuplicateRang2 = rw_WBOint16AtOffset(offset);
            offset += 2;
        }
    }

}
//------------------------------------------------------------------------------
