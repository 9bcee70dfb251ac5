/*
 * Parses an incoming end-of-partie results packet. Its layout matches the donne results packet
 * field for field up to byte 284, followed by one 16-bit winner value. Arrays hold five entries,
 * one per seat, and fields stay 0, false or null when GSPacket marks the bytes invalid.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketDisplayPartieResults extends GSPacket {

    public int mFirstPlayer;
    public int mDonnePreneurPoints;
    public int mDonnePreneurContrat;
    public int mDonnePreneurContratPoints;
    public boolean mDonneChelem;
    public int[][] mDonnePlayerBoardScore;
    public int[] mDonnePlayerScore;
    public int[] mPartiePlayerScore;
    public boolean mDonneContratReussi;
    public float[] mELO;
    public float[] mPreviousELO;
    public float[] mLimitELO;
    public float[] mPrimePartieELO;
    public int[] mMaxLevel;
    public int[] mNewMaxLevel;
    public int mWinPlayer;

    // ----------------------------------------------------------------------------------------------------
    public GSPacketDisplayPartieResults(byte[] bytes) {
        super(bytes);

        mFirstPlayer = 0;
        mDonnePreneurPoints = 0;
        mDonnePreneurContrat = 0;
        mDonnePreneurContratPoints = 0;
        mDonneChelem = false;
        mDonnePlayerBoardScore = null;
        mDonnePlayerScore = null;
        mPartiePlayerScore = null;
        mDonneContratReussi = false;
        mELO = null;
        mPreviousELO = null;
        mLimitELO = null;
        mPrimePartieELO = null;
        mMaxLevel = null;
        mNewMaxLevel = null;
        mWinPlayer = 0;

        if (!mIsValid) return;

        int offset = 12;

        mFirstPlayer = rw_WBOint16AtOffset(offset);
        offset += 2;

        mDonnePreneurPoints = rw_WBOint16AtOffset(offset);
        offset += 2;

        mDonnePreneurContrat = rw_WBOint16AtOffset(offset);
        offset += 2;

        mDonnePreneurContratPoints = rw_WBOint16AtOffset(offset);
        offset += 2;


        // Read as one byte but the field spans two, so the board scores start at 22.
        mDonneChelem = (rw_uint8AtOffset(offset) != 0);
        offset += 2;

        // Entry [p][t] sits at 22 + (p × 16 + t) × 2, so player 2's first value is at 86.
        mDonnePlayerBoardScore = new int[5][16];
        for (int p = 0; p < 5; p++) {
            for (int t = 0; t < 16; t++) {
                mDonnePlayerBoardScore[p][t] = rw_WBOint16AtOffset(offset);
                offset += 2;
            }
        }


        // Donne scores occupy 182-191 and partie scores 192-201; the contract flag then takes
        // 202-203.
        mDonnePlayerScore = new int[5];
        for (int p = 0; p < 5; p++) {
            mDonnePlayerScore[p] = rw_WBOint16AtOffset(offset);
            offset += 2;
        }

        mPartiePlayerScore = new int[5];
        for (int p = 0; p < 5; p++) {
            mPartiePlayerScore[p] = rw_WBOint16AtOffset(offset);
            offset += 2;
        }


        mDonneContratReussi = (rw_uint8AtOffset(offset) != 0);
        offset += 2;

        // 32-bit floats in three five-entry blocks at 204, 224 and 244.
        mELO = new float[5];
        for (int p = 0; p < 5; p++) {
            mELO[p] = rw_float32AtOffset(offset);
            offset += 4;
        }

        mPreviousELO = new float[5];
        for (int p = 0; p < 5; p++) {
            mPreviousELO[p] = rw_float32AtOffset(offset);
            offset += 4;
        }

        mLimitELO = new float[5];
        for (int p = 0; p < 5; p++) {
            mLimitELO[p] = rw_float32AtOffset(offset);
            offset += 4;
        }

        // Level blocks start at 264 and 274, ten bytes each.
        mMaxLevel = new int[5];
        for (int p = 0; p < 5; p++) {
            mMaxLevel[p] = rw_WBOint16AtOffset(offset);
            offset += 2;
        }

        mNewMaxLevel = new int[5];
        for (int p = 0; p < 5; p++) {
            mNewMaxLevel[p] = rw_WBOint16AtOffset(offset);
            offset += 2;
        }

        // The winner value sits at 284, right after the last level block.
        mWinPlayer = rw_WBOint16AtOffset(offset);
    }

}
