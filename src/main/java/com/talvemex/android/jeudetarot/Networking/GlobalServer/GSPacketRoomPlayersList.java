/*
 * Decodes the room's player list: a 16-bit player count at offset 12, a one-byte reset flag at 14,
 * then that many 128-byte player records starting at offset 15. Each record is parsed into a
 * GSRoomPlayer and appended to mPlayersList in arrival order. A record is read with the same
 * sequence of steps as the join packet's single player. The reset flag is only decoded here;
 * acting on mResetList is up to whoever receives this packet.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

import java.util.ArrayList;

//------------------------------------------------------------------------------
public class GSPacketRoomPlayersList extends GSPacket {

    //--------------------------------------------------------------------------
    public int mNumOfPlayers = 0;
    /**
     * Defaults to true but is overwritten from the byte at offset 14 whenever the data is valid;
     * any nonzero byte means true.
     */
    public boolean mResetList = true;
    /**
     * Stays null for invalid data. For valid data it is a list, which is empty when the count is
     * 0.
     */
    public ArrayList<GSRoomPlayer> mPlayersList = null;

    //--------------------------------------------------------------------------
    public GSPacketRoomPlayersList(byte[] inData) {
        super(inData);

        if( !mIsValid ) { return; }

        int offset = 12;
        {
            mNumOfPlayers = rw_WBOint16AtOffset(offset);
            offset += 2;

            mResetList = ( rw_uint8AtOffset(offset) != 0 );
            offset += 1;

            // The initial capacity of 16 is not a limit; the list grows to hold every record the
            // count announces.
            mPlayersList = new ArrayList<GSRoomPlayer>(16);
            // No record is read unless the count is above 0. Record i starts at 15 + 128 × i, so
            // with a count of 2 the second record begins at offset 143.
            if( mNumOfPlayers > 0 ) {
                for(int i = 0; i<mNumOfPlayers; i++) {
                    GSRoomPlayer player = new GSRoomPlayer();

                    // Avatar and country code share the last bytes of the name field.
                    player.mName = rw_stringAtOffset(offset,31);
                    offset += 28;

                    // Both branches step 4 bytes, so the record is 32 bytes in at this point. A
                    // name longer than 27 characters reaches into those 4 bytes, so avatar and
                    // country become 0; otherwise each is a 2-byte value.
                    if( (player.mName.length()) > 27 ) {
                        offset += 4;
                        player.mAvatar = 0;
                        player.mCountryCode = 0;
                    } else {
                        player.mAvatar = rw_WBOint16AtOffset(offset);
                        offset += 2;

                        player.mCountryCode = rw_WBOint16AtOffset(offset);
                        offset += 2;
                    }

                    player.mUniqueId = rw_WBOint32AtOffset(offset);
                    offset += 4;

                    int flags = rw_WBOint32AtOffset(offset);
                    offset += 4;

                    // Each listed bit sets one boolean; bit 0x0100 is not read.
                    player.mLocal 				= ( (flags & 0x0001) != 0);
                    player.mHuman				= ( (flags & 0x0002) != 0);
                    player.mSubscriber			= ( (flags & 0x0004) != 0);
                    player.mModerator			= ( (flags & 0x0008) != 0);
                    player.mSuperModerator		= ( (flags & 0x0010) != 0);
                    player.mAdministrator		= ( (flags & 0x0020) != 0);
                    player.mGuest				= ( (flags & 0x0040) != 0);
                    player.mChatBanned			= ( (flags & 0x0080) != 0);
                    player.mIsFriend			= ( (flags & 0x0200) != 0);
                    player.mIsIgnored			= ( (flags & 0x0400) != 0);
                    player.mInvisible			= ( (flags & 0x0800) != 0);

                    // Bits 16 to 19 give a color from 0 to 15. For example, flags 0x00050001 set
                    // mLocal and color 5.
                    player.mRankingsColor		= (flags >> 16) & 0x000f;

                    player.mTableNumber = rw_WBOint16AtOffset(offset);
                    offset += 2;

                    // Skip Dummy1
                    offset += 2;

                    // Index j chooses the field: record bytes 44, 48 and 52 hold the 4-byte float
                    // ratings for mElo3, mElo4 and mElo5.
                    for(int j=0; j<3; j++) {
                        switch (j) {
                            case 0: {
                                player.mElo3 = rw_float32AtOffset(offset);
                                break;
                            }

                            case 1: {
                                player.mElo4 = rw_float32AtOffset(offset);
                                break;
                            }

                            case 2: {
                                player.mElo5 = rw_float32AtOffset(offset);
                                break;
                            }
                        }

                        offset += 4;
                    }

                    // Skip ELO games played.
                    for(int j=0; j<3; j++) {
                        offset += 4;
                    }

                    // Max levels are 2-byte values at record bytes 68, 70 and 72.
                    for(int j=0; j<3; j++) {
                        switch (j) {
                            case 0: {
                                player.mMaxLevel3 = rw_WBOint16AtOffset(offset);
                                break;
                            }

                            case 1: {
                                player.mMaxLevel4 = rw_WBOint16AtOffset(offset);
                                break;
                            }

                            case 2: {
                                player.mMaxLevel5 = rw_WBOint16AtOffset(offset);
                                break;
                            }
                        }

                        offset += 2;
                    }

                    // Skip Dummy2
                    offset += 2;

                    player.mBotRatioMovingAverage = rw_float32AtOffset(offset);
                    offset += 4;

                    // Skip Dummy3
                    offset += 4;

                    player.mDuplicateDonneProgress = rw_WBOint16AtOffset(offset);
                    offset += 2;

                    player.mDuplicateDonnePreneurEnchere = rw_WBOint16AtOffset(offset);
                    offset += 2;

                    // Any nonzero byte counts as true.
                    player.mDuplicateDonneChelemAnnonce = ( rw_uint8AtOffset(offset) != 0 );
                    offset += 1;

                    // A fixed 15-byte field occupying record bytes 89 to 103, whatever the text
                    // length.
                    player.mDuplicateDonneScore = rw_stringAtOffset(offset,15);
                    offset += 15;

                    player.mDuplicateDonneRang = rw_WBOint16AtOffset(offset);
                    offset += 2;

                    player.mDuplicateDonneRang2 = rw_WBOint16AtOffset(offset);
                    offset += 2;

                    player.mDuplicateDonnePercent = rw_WBOint16AtOffset(offset);
                    offset += 2;

                    // Skip Dummy4
                    offset += 2;

                    player.mDuplicateBotRatio = rw_float32AtOffset(offset);
                    offset += 4;

                    player.mDuplicatePoints = rw_WBOint32AtOffset(offset);
                    offset += 4;

                    player.mDuplicatePoints2 = rw_WBOint32AtOffset(offset);
                    offset += 4;

                    player.mDuplicateRang = rw_WBOint16AtOffset(offset);
                    offset += 2;

                    player.mDuplicateRang2 = rw_WBOint16AtOffset(offset);
                    offset += 2;
                    // The player is added only after all its fields are read. By now the offset
                    // has advanced exactly 128 bytes, to where the next record begins.
                    mPlayersList.add(player);
                }
            }
        }

    }

}
//------------------------------------------------------------------------------
