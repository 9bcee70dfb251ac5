/*
 * Parses a server packet listing per-deal score and rank entries. After GSPacket accepts the
 * bytes, the constructor reads a variable-length string right after the 12-byte header. It then
 * reads a 16-bit count and that many fixed 8-byte records into mDonneInfosRangList. The string's
 * consumed length decides where the count sits, so every later offset depends on it.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

import java.util.ArrayList;

// GS to Clients Packets /////////////////////////////////////////////
public class GSPacketDuplicateDonneInfosRangs extends GSPacket {

    // Member Variables //////////////////////////////////////////////
    public String mDonneInfosRangs = null;
    /**
     * Both fields stay null when GSPacket marks the data invalid.
     */
    public ArrayList<GSDonneInfosRang> mDonneInfosRangList = null;

    // Constructors (options are...
    //   - 1. in-place payload,
    //   - 2. in-place payload zlib compressed,
    //   - 3. payload appended by derived class, on behalf of root class
    //   - 4. aggregate of other in-place, root class objects
    // ) /////////////////////////////////////////////////////////////

    // DUPLICATE
    public GSPacketDuplicateDonneInfosRangs(byte[] data) {
        super(data);
        if (mIsValid) {
            ReadPStringParam rps = new ReadPStringParam();
            rps.mInOffset = 12;
            mDonneInfosRangs = rw_PstringAtOffset(rps);

            // mOutBytesRead is how many bytes the string used; for example, 6 puts the count at
            // offset 18 and the first record at 20.
            int offset = 12 + rps.mOutBytesRead;
            int numOfDonnes = rw_WBOint16AtOffset(offset);
            offset += 2;

            mDonneInfosRangList = new ArrayList<GSDonneInfosRang>(numOfDonnes);

            if (numOfDonnes > 0) {
                for (int i = 0; i < numOfDonnes; i++) {
                    GSDonneInfosRang donneInfosRang = new GSDonneInfosRang();
                    donneInfosRang.mDonneScore = rw_WBOint16AtOffset(offset);
                    donneInfosRang.mDonneRang = rw_WBOint16AtOffset(offset + 2);
                    donneInfosRang.mNumOfPlayers = rw_WBOint16AtOffset(offset + 4);
                    // Any non-zero byte counts as selected; byte 7 of each record is never read,
                    // hence the step of 8.
                    donneInfosRang.mSelected = (rw_uint8AtOffset(offset + 6) != 0);

                    offset += 8;

                    mDonneInfosRangList.add(donneInfosRang);
                }
            }
        }
    }
}
