/*
 * Decodes a single player joining the room into a GSRoomPlayer. The record starts at offset 12 and
 * is read field by field in a fixed order; each read is followed by a step of that field's width,
 * and reserved gaps are stepped over. The record spans 128 bytes and ends at offset 140. The
 * players list packet parses each of its entries with the same sequence of steps, so the two
 * readers stay in step only if they are edited together.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

//------------------------------------------------------------------------------
public class GSPacketRoomPlayersJoin extends GSPacket {

    //--------------------------------------------------------------------------
    public GSRoomPlayer mPlayer = null;

    //--------------------------------------------------------------------------
    public GSPacketRoomPlayersJoin(byte[] inData) {
        super(inData);

        if( !mIsValid ) { return; }

        int offset = 12;
        {
            mPlayer = new GSRoomPlayer();

            // Avatar and country code share the last bytes of the name field.
            mPlayer.mName = rw_stringAtOffset(offset,31);
            offset += 28;

            // The name is read from up to 31 bytes, but only 28 are stepped here. A name longer
            // than 27 characters runs into the following 4 bytes, so avatar and country are set to
            // 0 instead of being read. Both branches advance 4 bytes, so the unique id is always
            // read at offset 44. For example, a 30-character name gives avatar 0 and country 0.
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

            // Each listed bit sets one boolean; bit 0x0100 is not read.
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

            // Bits 16 to 19 hold the rankings color, from 0 to 15. For example, flags 0x00030006
            // give color 3, and the low bits 0x0006 set human and subscriber.
            mPlayer.mRankingsColor		= (flags >> 16) & 0x000f;

            mPlayer.mTableNumber = rw_WBOint16AtOffset(offset);
            offset += 2;

            // Skip Dummy1
            offset += 2;

            // The loop index picks the target: 0 fills mElo3 at offset 56, 1 fills mElo4 at 60,
            // and 2 fills mElo5 at 64, each a 4-byte float.
            for(int i=0; i<3; i++) {
                switch (i) {
                    case 0: {
                        mPlayer.mElo3 = rw_float32AtOffset(offset);
                        break;
                    }

                    case 1: {
                        mPlayer.mElo4 = rw_float32AtOffset(offset);
                        break;
                    }

                    case 2: {
                        mPlayer.mElo5 = rw_float32AtOffset(offset);
                        break;
                    }
                }

                offset += 4;
            }

            // Skip ELO games played.
            for(int i=0; i<3; i++) {
                offset += 4;
            }

            // Max levels follow the same pattern: three 2-byte values at offsets 80, 82 and 84 go
            // into mMaxLevel3, mMaxLevel4 and mMaxLevel5.
            for(int i=0; i<3; i++) {
                switch (i) {
                    case 0: {
                        mPlayer.mMaxLevel3 = rw_WBOint16AtOffset(offset);
                        break;
                    }

                    case 1: {
                        mPlayer.mMaxLevel4 = rw_WBOint16AtOffset(offset);
                        break;
                    }

                    case 2: {
                        mPlayer.mMaxLevel5 = rw_WBOint16AtOffset(offset);
                        break;
                    }
                }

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

            // Any nonzero byte counts as true.
            mPlayer.mDuplicateDonneChelemAnnonce = ( rw_uint8AtOffset(offset) != 0 );
            offset += 1;

            // The score is a fixed-width 15-byte field, so the next value starts at offset 116
            // whatever the text length.
            mPlayer.mDuplicateDonneScore = rw_stringAtOffset(offset,15);
            offset += 15;

            mPlayer.mDuplicateDonneRang = rw_WBOint16AtOffset(offset);
            offset += 2;

            mPlayer.mDuplicateDonneRang2 = rw_WBOint16AtOffset(offset);
            offset += 2;

            mPlayer.mDuplicateDonnePercent = rw_WBOint16AtOffset(offset);
            offset += 2;

            // Skip Dummy4
            offset += 2;

            mPlayer.mDuplicateBotRatio = rw_float32AtOffset(offset);
            offset += 4;

            mPlayer.mDuplicatePoints = rw_WBOint32AtOffset(offset);
            offset += 4;

            mPlayer.mDuplicatePoints2 = rw_WBOint32AtOffset(offset);
            offset += 4;

            mPlayer.mDuplicateRang = rw_WBOint16AtOffset(offset);
            offset += 2;

            mPlayer.mDuplicateRang2 = rw_WBOint16AtOffset(offset);
            // After this step the offset is 140, the end of the 128-byte record.
            offset += 2;
        }
    }

}
//------------------------------------------------------------------------------
