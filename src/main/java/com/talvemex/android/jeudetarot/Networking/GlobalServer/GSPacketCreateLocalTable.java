/*
 * Decodes an incoming table description into a GSTable with its GSPlayer list, plus this client's
 * seat, spectator flag and tournament flag. The constructor reads fixed offsets from byte 12: a
 * table header ending at 160, up to five 52-byte player records, then the position data at 620.
 * mTable is assigned only after every player record is parsed. When GSPacket marks the bytes
 * invalid, fields stay null, -1 or false.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketCreateLocalTable extends GSPacket {
    
    public GSTable mTable;
    public int mPositionIndex;
    public  boolean mIsSpectator;
    public boolean mTournamentInProgress;

    // ----------------------------------------------------------------------------------------------------
    public GSPacketCreateLocalTable(byte[] bytes) {
        super(bytes);

        mTable = null;
        mPositionIndex = -1;

        mIsSpectator = false;
        mTournamentInProgress = false;

        if (!mIsValid) return;

        int offset = 12;

        mBytes.limit();

        GSTable table = new GSTable();

        table.mName = rw_stringAtOffset(offset, 31);
        offset += 32;

        table.mUniqueId = rw_WBOint32AtOffset(offset);
        offset += 4;

        table.mNumber = rw_WBOint16AtOffset(offset);
        offset += 4;

        // The packed option word holds the player count in bits 0-2 and signalisation in bits 3-5.
        // Bits 8, 9 and 10 are boolean options and bits 26-27 the chrono mode. For example, 1037
        // gives 5 players, signalisation 1 and training mode on.
        int miscount = rw_WBOint32AtOffset(offset);
        offset += 4;

        table.mNumOfPlayers = miscount & 7;
        table.mSignalisation = (miscount >> 3) & 7;
        table.mPriseInterdite = ((miscount >> 8) & 1) != 0;
        table.mCouleurAppeleeInterdite = ((miscount >> 9) & 1) != 0;
        table.mTrainingMode = ((miscount >> 10) & 1) != 0;
        table.mChronoMode = ((miscount >> 26) & 3);

        table.mNumOfDonnesInPartie = rw_WBOint16AtOffset(offset);
        offset += 2;

        table.mNumOfDonnes = rw_WBOint16AtOffset(offset);
        offset += 2;

        table.mComments = rw_stringAtOffset(offset, 63);
        offset += 64;

        // The password field takes 32 bytes, although at most 15 characters are read from it.
        table.mPlayersPassword = rw_stringAtOffset(offset, 15);
        offset += 32;

        table.mDonneProgress = rw_WBOint16AtOffset(offset);
        offset += 2;

        table.mChefDeTablePlayer = rw_WBOint16AtOffset(offset);
        offset += 2;


        // The 3-bit player count can reach 7, but only five records are parsed.
        for (int p = 0; p < table.mNumOfPlayers && p < 5; p++) {
            GSPlayer gsPlayer = new GSPlayer();

            gsPlayer.mName = rw_stringAtOffset(offset, 31);

            int pseudolen = gsPlayer.mName.length();

            // avatar and country code sit at the end of the name field, only usable with short names
            if (pseudolen <= 27) {
                gsPlayer.mAvatar = rw_WBOint16AtOffset(offset + 28);
                gsPlayer.mCountryCode = rw_WBOint16AtOffset(offset + 30);
            } else {
                gsPlayer.mAvatar = 0;
                gsPlayer.mCountryCode = 0;
            }
            offset += 32;

            gsPlayer.mUniqueId = rw_WBOint32AtOffset(offset);
            offset += 4;

            // In the 16-bit flag word, bit 0 is local and bit 1 is human. After the shift by two,
            // the next five bits are subscriber, moderator, super moderator, administrator and
            // guest. For example, 6 gives a non-local human subscriber.
            miscount = rw_WBOint16AtOffset(offset);
            offset += 2;

            gsPlayer.mLocal = (miscount & 1) != 0;
            gsPlayer.mHuman = ((miscount >> 1) & 1) != 0;

            miscount >>= 2;

            gsPlayer.mSubscriber = (miscount & 1) != 0;
            gsPlayer.mModerator = (miscount & 2) != 0;
            gsPlayer.mSuperModerator = (miscount & 4) != 0;
            gsPlayer.mAdministrator = (miscount & 8) != 0;
            gsPlayer.mGuest = (miscount & 16) != 0;

            // The seat number is the record's position in the packet, 0 to 4.
            gsPlayer.mNo = p;

            // each player record is 52 bytes long
            offset += 14;

            table.mPlayers.add(gsPlayer);
        }


        mTable = table;

        // the position data is at a fixed offset, whatever the number of players
        offset = 620;

        mPositionIndex = rw_WBOint16AtOffset(offset);
        offset += 2;

        // One byte each at 622 and 623, where nonzero means true.
        int isSpectator = rw_uint8AtOffset(offset);
        mIsSpectator = (isSpectator != 0);
        offset += 1;

        int tournamentInProgress = rw_uint8AtOffset(offset);
        mTournamentInProgress = (tournamentInProgress != 0);
    }

}
