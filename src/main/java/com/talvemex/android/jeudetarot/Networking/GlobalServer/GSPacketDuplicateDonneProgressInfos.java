/*
 * Parses a progress packet for duplicate play. It holds three 32-bit timer values at offsets 12,
 * 16 and 20 and a 16-bit count at 24. That many 100-byte records follow from offset 26, each
 * decoded into one GSDuplicateProgressInfos. Only some fields of each record are read, but the
 * skipped regions still count toward the fixed offsets. When GSPacket marks the data invalid,
 * nothing is read and the list stays null.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

import java.util.ArrayList;

// GS to Clients Packets /////////////////////////////////////////////

public class GSPacketDuplicateDonneProgressInfos extends GSPacket {

    // Member Variables //////////////////////////////////////////////
    public int mPingTickCount = 0;
    public int mTotalSeconds = 0;
    public int mElapsedSeconds = 0;
    public ArrayList<GSDuplicateProgressInfos> mRoomPlayersList = null;

    // Constructors (options are...
    //   - 1. in-place payload,
    //   - 2. in-place payload zlib compressed,
    //   - 3. payload appended by derived class, on behalf of root class
    //   - 4. aggregate of other in-place, root class objects
    // ) /////////////////////////////////////////////////////////////

    // DUPLICATE
    public GSPacketDuplicateDonneProgressInfos(byte[] data) {
        super(data);
        if (mIsValid) {
            // the play session timers
            mPingTickCount = rw_WBOint32AtOffset(12);
            mTotalSeconds = rw_WBOint32AtOffset(12 + 4);
            mElapsedSeconds = rw_WBOint32AtOffset(12 + 8);
            int roomPlayersCount = rw_WBOint16AtOffset(12 + 12);
            mRoomPlayersList = new ArrayList<GSDuplicateProgressInfos>(roomPlayersCount);
            if (roomPlayersCount > 0) {
                // 26 is the 12-byte header plus three 4-byte timers and the 2-byte count.
                int offset = 26;
                for (int i = 0; i < roomPlayersCount; i++) {
                    GSDuplicateProgressInfos infos = new GSDuplicateProgressInfos();
                    // Bytes 8 to 39 and 44 to 47 of each record are not decoded, which is why the
                    // moving average sits at 40 and the donne progress at 48.
                    infos.mTableUniqueId = rw_WBOint32AtOffset(offset);                                  // 4 bytes
                    infos.mRoomPlayerUniqueId = rw_WBOint32AtOffset(offset + 4);                         // 4 bytes
                    // skipped: 3 * 4 bytes, 3 * 4 bytes, 3 * 2 bytes, 2 bytes
                    infos.mBotRatioMovingAverage = rw_float32AtOffset(offset + 40);                            // 4 bytes
                    // skipped: 4 bytes
                    infos.mDuplicateDonneProgress = rw_WBOint16AtOffset(offset + 48);                    // 2 bytes
                    infos.mDuplicateDonnePreneurEnchere = rw_WBOint16AtOffset(offset + 50);              // 2 bytes
                    infos.mDuplicateDonneChelemAnnonce = (rw_uint8AtOffset(offset + 52) != 0);                 // 1 byte
                    // The score is a fixed 15-byte string at 53, so the next field starts at 68.
                    infos.mDuplicateDonneScore = rw_stringAtOffset(offset + 53, 15);                           // 15 bytes
                    infos.mDuplicateDonneTotal = rw_WBOint16AtOffset(offset + 68);                       // 2 bytes
                    infos.mDuplicateDonneRang = rw_WBOint16AtOffset(offset + 70);                        // 2 bytes
                    infos.mDuplicateDonneRang2 = rw_WBOint16AtOffset(offset + 72);                       // 2 bytes
                    infos.mDuplicateDonnePercent = rw_WBOint16AtOffset(offset + 74);                     // 2 bytes
                    infos.mDuplicateDonneNumOfPlayers = rw_WBOint16AtOffset(offset + 76);                // 2 bytes
                    // Bits 0 to 6 carry seven flags and higher bits are ignored. Each test shifts
                    // first because >> binds tighter than &, so a value of 0x21 sets only the top
                    // and training flags.
                    int bitfield = rw_WBOint16AtOffset(offset + 78);                                     // 2 bytes
                    infos.mDuplicateDonneTop = ((bitfield & (1 << 0)) != 0);
                    infos.mDuplicateDonneOnlyTop = ((bitfield >> 1 & (1 << 0)) != 0);
                    infos.mDuplicateDonneBulle = ((bitfield >> 2 & (1 << 0)) != 0);
                    infos.mDuplicateDonneOnlyBulle = ((bitfield >> 3 & (1 << 0)) != 0);
                    infos.mModeHorsClassement = ((bitfield >> 4 & (1 << 0)) != 0);
                    infos.mTrainingMode = ((bitfield >> 5 & (1 << 0)) != 0);
                    infos.mClassementPartiel = ((bitfield >> 6 & (1 << 0)) != 0);
                    infos.mDuplicateBotRatio = rw_float32AtOffset(offset + 80);                                // 4 bytes
                    infos.mDuplicatePoints = rw_WBOint32AtOffset(offset + 84);                           // 4 bytes
                    infos.mDuplicatePoints2 = rw_WBOint32AtOffset(offset + 88);                          // 4 bytes
                    infos.mDuplicateRang = rw_WBOint16AtOffset(offset + 92);                             // 2 bytes
                    infos.mDuplicateRang2 = rw_WBOint16AtOffset(offset + 94);                            // 2 bytes
                    infos.mDuplicateNumOfPlayers = rw_WBOint16AtOffset(offset + 96);                     // 2 bytes
                    // These two counts are single unsigned bytes and are the last decoded fields,
                    // at 98 and 99.
                    infos.mDuplicateNumOfDonnesPlayed = rw_uint8AtOffset(offset + 98);                         // 1 bytes
                    infos.mDuplicateNumOfDonnesInPartie = rw_uint8AtOffset(offset + 99);                       // 1 bytes
                    // The fixed stride of 100 covers the skipped bytes too, so the next record
                    // starts right after byte 99.
                    offset += 100;
                    mRoomPlayersList.add(infos);
                }
            }
        }
    }
}
