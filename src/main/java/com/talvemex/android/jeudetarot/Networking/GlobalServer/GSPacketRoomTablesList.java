/*
 * Decodes a server packet that lists the tables of a room into GSTable objects, each with its
 * seated GSPlayer entries. The base GSPacket constructor takes the raw bytes and sets mIsValid.
 * Only when it is set are the count, the reset flag and the table records read, using the base
 * class readers at fixed offsets from byte 12. Table records are packed one after another, so the
 * offset where one record ends becomes the start of the next.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

import java.util.ArrayList;

public class GSPacketRoomTablesList extends GSPacket
{
    public int  mNumOfTables;
    public boolean  mResetList;         // Si TRUE: facon d'indiquer au Client qu'il doit vider la liste GSTablesList

    /**
     * Null when the packet is invalid; otherwise a list, empty when the count is zero or below,
     * holding the tables in the order their records appear in the bytes.
     */
    public ArrayList<GSTable>  mTablesList;


    public GSPacketRoomTablesList(byte[] data)
    {
        super(data);

        mNumOfTables= 0;
        // These defaults remain when the packet is invalid: zero tables, a reset request and a
        // null list.
        mResetList= true;
        mTablesList= null;
        if (! mIsValid) return;

        // The two-byte count is at byte 12 and the one-byte reset flag is at byte 14, so the first
        // table record starts at byte 15.
        mNumOfTables= rw_WBOint16AtOffset(12);
        mResetList= (rw_uint8AtOffset(12+2) != 0);

        mTablesList= new ArrayList<GSTable>(16);
        if (mNumOfTables > 0) {
            // Extraits les data
            int  l_indexTableInPayload= 12 + 3;
            for (int l_index = 0; l_index < mNumOfTables; l_index++) {
                GSTable l_table= new GSTable();
                l_table.mName= rw_stringAtOffset(l_indexTableInPayload+0, 31);
                l_table.mUniqueId= rw_WBOint32AtOffset(l_indexTableInPayload+32);
                l_table.mNumber= rw_WBOint16AtOffset(l_indexTableInPayload+36);
                int  l_flags= rw_WBOint32AtOffset(l_indexTableInPayload+40);
                // A flag word of 0x04000213 gives 3 players (bits 0-2), signalisation 2 (bits
                // 3-5), the called-suit ban (0x200) and chrono mode 1 (bits 26-27).
                l_table.mNumOfPlayers= (l_flags & 0x00000007);
                l_table.mSignalisation= (l_flags & 0x00000038) >> 3;
                l_table.mPriseInterdite= ((l_flags & 0x00000100) != 0);
                l_table.mCouleurAppeleeInterdite= ((l_flags & 0x00000200) != 0);
                l_table.mTrainingMode= ((l_flags & 0x00000400) != 0);
                l_table.mChronoMode= (l_flags & 0x0C000000) >> 26;
                l_table.mNumOfDonnesInPartie= rw_WBOint16AtOffset(l_indexTableInPayload+44);
                l_table.mNumOfDonnes= rw_WBOint16AtOffset(l_indexTableInPayload+46);
                l_table.mComments= rw_stringAtOffset(l_indexTableInPayload+48, 63);
                l_table.mPlayersPassword= rw_stringAtOffset(l_indexTableInPayload+112, 15);
                l_table.mDonneProgress= rw_WBOint16AtOffset(l_indexTableInPayload+144);
                l_table.mChefDeTablePlayer= rw_WBOint16AtOffset(l_indexTableInPayload+146);
                int  l_indexPlayerInPayload= l_indexTableInPayload + 148;
                // Each player slot is 52 bytes long, and the slots start 148 bytes into the table
                // record; a player's number is its slot index.
                for (int lp_index = 0; lp_index < l_table.mNumOfPlayers; lp_index++, l_indexPlayerInPayload+=52) {
                    GSPlayer  l_player= new GSPlayer();

                    // The name is read first, because its length decides whether bytes +28 to +31
                    // of the slot are read as avatar and country.
                    l_player.mName= rw_stringAtOffset(l_indexPlayerInPayload+0, 31);

                    // Un nom de plus de 27 caractères déborde sur les champs avatar et pays
                    if (l_player.mName.length() <= 27) {
                        l_player.mAvatar= rw_WBOint16AtOffset(l_indexPlayerInPayload+28);
                        l_player.mCountryCode= rw_WBOint16AtOffset(l_indexPlayerInPayload+30);
                    }
                    else {
                        l_player.mAvatar= 0;
                        l_player.mCountryCode= 0;
                    }

                    l_player.mUniqueId= rw_WBOint32AtOffset(l_indexPlayerInPayload+32);

                    l_flags= rw_WBOint16AtOffset(l_indexPlayerInPayload+36);
                    l_player.mLocal= ((l_flags & 0x0001) != 0);
                    l_player.mHuman= ((l_flags & 0x0002) != 0);
                    l_player.mSubscriber= ((l_flags & 0x0004) != 0);
                    l_player.mModerator= ((l_flags & 0x0008) != 0);
                    l_player.mSuperModerator= ((l_flags & 0x0010) != 0);
                    l_player.mAdministrator= ((l_flags & 0x0020) != 0);
                    l_player.mGuest= ((l_flags & 0x0040) != 0);

                    l_player.mNo= lp_index;
                    l_table.mPlayers.add(l_player);
                }

                // Si match depuis le serveur menu-Table n'a poas repli les champs de GSPlayer.mxxx à 0 attenz je skip qd meme
                if (l_table.mNumOfPlayers < 5) l_indexPlayerInPayload+= (52 * (5 - l_table.mNumOfPlayers));

                // Empty slots up to five are still skipped before these 180 bytes and the 20 bytes
                // after them. A table with five or fewer players therefore always takes 148 + 5*52
                // + 180 + 20 = 608 bytes, so the first record starts at 15 and the second at 623.
                l_indexPlayerInPayload+= 180;      // Pas besoin de récup ces data ici

                // Saute 5 champs de 4 octets
                for (int lp_index= 0; lp_index < 5; lp_index++, l_indexPlayerInPayload+=4) {
                }

                // The empty loop above still advanced the index by 20, and that advance is part of
                // the next table's start offset.
                l_indexTableInPayload= l_indexPlayerInPayload;

                mTablesList.add(l_table);
            }
        }
    }
}
