/*
 * Decodes one table, with its seated players, from a table-join packet. The record has the same
 * layout as one entry of the room table list but starts at byte 12. The flag word and player slots
 * are unpacked in the same way, and nothing after the player slots is stored on the table.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketTablesJoin extends GSPacket
{
    public GSTable  mTable;



    public GSPacketTablesJoin(byte[] data)
    {
        super(data);

        // mTable stays null when the packet is invalid.
        mTable= null;
        if (! mIsValid) return;

        mTable= new GSTable();

        // Extraits les data
        int  l_indexTableInPayload= 12;

        mTable.mName= rw_stringAtOffset(l_indexTableInPayload+0, 31);
        mTable.mUniqueId= rw_WBOint32AtOffset(l_indexTableInPayload+32);
        mTable.mNumber= rw_WBOint16AtOffset(l_indexTableInPayload+36);
        // Bits 0-2 give the player count (0 to 7), bits 3-5 the signalisation, bits 8-10 three
        // rule flags and bits 26-27 the chrono mode (0 to 3).
        int  l_flags= rw_WBOint32AtOffset(l_indexTableInPayload+40);
        mTable.mNumOfPlayers= (l_flags & 0x00000007);
        mTable.mSignalisation= (l_flags & 0x00000038) >> 3;
        mTable.mPriseInterdite= ((l_flags & 0x00000100) != 0);
        mTable.mCouleurAppeleeInterdite= ((l_flags & 0x00000200) != 0);
        mTable.mTrainingMode= ((l_flags & 0x00000400) != 0);
        mTable.mChronoMode= (l_flags & 0x0C000000) >> 26;
        mTable.mNumOfDonnesInPartie= rw_WBOint16AtOffset(l_indexTableInPayload+44);
        mTable.mNumOfDonnes= rw_WBOint16AtOffset(l_indexTableInPayload+46);
        mTable.mComments= rw_stringAtOffset(l_indexTableInPayload+48, 63);
        mTable.mPlayersPassword= rw_stringAtOffset(l_indexTableInPayload+112, 15);
        mTable.mDonneProgress= rw_WBOint16AtOffset(l_indexTableInPayload+144);
        mTable.mChefDeTablePlayer= rw_WBOint16AtOffset(l_indexTableInPayload+146);
        int  l_indexPlayerInPayload= l_indexTableInPayload + 148;
        // Slot n starts at byte 160 + 52n, so the third player is read from byte 264; the slot
        // index is stored as the player number.
        for (int lp_index = 0; lp_index < mTable.mNumOfPlayers; lp_index++, l_indexPlayerInPayload+=52) {
            GSPlayer  l_player= new GSPlayer();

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

            // Seven low bits of the two-byte player flags are decoded, one status per bit.
            l_flags= rw_WBOint16AtOffset(l_indexPlayerInPayload+36);
            l_player.mLocal= ((l_flags & 0x0001) != 0);
            l_player.mHuman= ((l_flags & 0x0002) != 0);
            l_player.mSubscriber= ((l_flags & 0x0004) != 0);
            l_player.mModerator= ((l_flags & 0x0008) != 0);
            l_player.mSuperModerator= ((l_flags & 0x0010) != 0);
            l_player.mAdministrator= ((l_flags & 0x0020) != 0);
            l_player.mGuest= ((l_flags & 0x0040) != 0);

            l_player.mNo= lp_index;
            mTable.mPlayers.add(l_player);
        }

        // Si match depuis le serveur menu-Table n'a poas repli les champs de GSPlayer.mxxx à 0 attenz je skip qd meme
        l_indexPlayerInPayload= l_indexTableInPayload + 148;
        if (mTable.mNumOfPlayers < 5) l_indexPlayerInPayload+= (52 * (5 - mTable.mNumOfPlayers));

        l_indexPlayerInPayload+= 180;
        // Saute 5 champs de 4 octets
        for (int lp_index= 0; lp_index < 5; lp_index++, l_indexPlayerInPayload+=4) {
        }
    }
}
