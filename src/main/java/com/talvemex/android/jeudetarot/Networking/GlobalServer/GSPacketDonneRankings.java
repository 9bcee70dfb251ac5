/*
 * Parses a rankings packet whose payload after a 12-byte header is zlib-compressed. The
 * constructor lets GSPacket take the raw bytes and inflates everything after the header. It then
 * rebuilds mBytes as the saved header plus the inflated payload, with an updated size field.
 * Finally it reads the game mode and, for mode 12 only, a list of fixed-width player ranking
 * records. When inflating succeeds, those later offset reads address the decompressed buffer
 * rather than the bytes received.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

// GS to Clients Packets /////////////////////////////////////////////
public class GSPacketDonneRankings extends GSPacket {

    // Member Variables //////////////////////////////////////////////
    public int mGameMode = 0;
    /**
     * Stays null if GSPacket marks the data invalid; otherwise holds the parsed records, and it is
     * empty for any game mode other than 12.
     */
    public ArrayList<GSLeJournalierDonneRankingsPlayer> mLeJournalierDonneRankingsPlayerList = null;

    // Constructors (options are...
    //   - 1. in-place payload,
    //   - 2. in-place payload zlib compressed,
    //   - 3. payload appended by derived class, on behalf of root class
    //   - 4. aggregate of other in-place, root class objects
    // ) /////////////////////////////////////////////////////////////

    // to DUPLICATE DONNE modes
    public GSPacketDonneRankings(byte[] data) {
        super(data);
        if (mIsValid) {

            // we make a copy of packet-specific header
            byte[] header = Arrays.copyOfRange(mBytes.array(), 0, 12);

            // we initialize and update the params with this compressed buffer
            Inflater decompresser = new Inflater();
            // Only the bytes from offset 12 up to the buffer's current position are compressed
            // input; the header itself is never inflated.
            decompresser.setInput(Arrays.copyOfRange(mBytes.array(), 12, mBytes.position()));

            // then we decompress the data...
            int decompressedSize = mBytes.position() - 12;
            // The compressed length is only a starting capacity; the stream grows as inflated data
            // is written.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(decompressedSize);
            byte[] buffer = new byte[1024];
            boolean iOk = true;
            try {
                while (!decompresser.finished()) {
                    int count = decompresser.inflate(buffer);
                    // Zero output while the inflater still wants input or a dictionary means the
                    // data cannot complete, so the loop stops instead of spinning forever.
                    if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                        iOk = false;
                        break;
                    }
                    outputStream.write(buffer, 0, count);
                }
            } catch (DataFormatException e) {
                iOk = false;
            }
            try {
                outputStream.close();
            } catch (IOException e) {
            }

            // On any inflate failure the packet is flagged invalid and mBytes keeps the received
            // compressed bytes.
            if (iOk) {
                // ... then update the header of the packet build the new GSDataPacket from decompressed data
                byte[] buff = outputStream.toByteArray();
                mBytes = ByteBuffer.allocate(12 + buff.length);
                // The order is set before any write, so the size stored below at offset 4 uses
                // little-endian layout.
                mBytes.order(ByteOrder.LITTLE_ENDIAN);
                mBytes.put(header);
                mBytes.put(buff);

                // and we update the packet size in packet-specific header.
                int size = buff.length - 11;
                mBytes.putInt(4, size);
            } else
                mIsValid = false;

            // gameMode
            mGameMode = rw_WBOint16AtOffset(12);
            // Player records are read only for game mode 12; every other mode gets an empty list.
            if (mGameMode != 12) {
                mLeJournalierDonneRankingsPlayerList = new ArrayList<GSLeJournalierDonneRankingsPlayer>(1);
            } else {
                int numOfPlayers = rw_WBOint16AtOffset(12 + 2);
                mLeJournalierDonneRankingsPlayerList = new ArrayList<GSLeJournalierDonneRankingsPlayer>(numOfPlayers);
                if (numOfPlayers > 0) {
                    // Records start after the 12-byte header, the 2-byte game mode and the 2-byte
                    // player count.
                    int offset = 12 + 4;
                    for (int rankIndex = 0; rankIndex < numOfPlayers; rankIndex++) {
                        GSLeJournalierDonneRankingsPlayer leJournalierDonneRankingsPlayer = new GSLeJournalierDonneRankingsPlayer();
                        leJournalierDonneRankingsPlayer.mRank = rw_WBOint32AtOffset(offset);
                        leJournalierDonneRankingsPlayer.mName = rw_stringAtOffset(offset + 4, 31);
                        leJournalierDonneRankingsPlayer.mDonneScore = rw_WBOint32AtOffset(offset + 36);
                        leJournalierDonneRankingsPlayer.mDonnePoints = rw_WBOint32AtOffset(offset + 40);
                        leJournalierDonneRankingsPlayer.mPreneur = rw_WBOint16AtOffset(offset + 44);
                        leJournalierDonneRankingsPlayer.mPreneurEnchere = rw_WBOint16AtOffset(offset + 46);
                        leJournalierDonneRankingsPlayer.mDonnePercent = rw_float32AtOffset(offset + 48);
                        leJournalierDonneRankingsPlayer.mNumOfDonnePlayers = rw_WBOint16AtOffset(offset + 52);
                        // Only bit 0 of this byte is the searched flag.
                        leJournalierDonneRankingsPlayer.mIsSearched = (rw_uint8AtOffset(offset + 54) & 1) != 0;

                        // Each record is 56 bytes, and the last field read is the byte at 54, so
                        // byte 55 of every record is skipped.
                        offset += (4 + 26 * 2);

                        mLeJournalierDonneRankingsPlayerList.add(leJournalierDonneRankingsPlayer);
                    }
                }
            }
        }
    }
}
