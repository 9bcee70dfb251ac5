/*
 * Parses an incoming results packet for one donne into scalars and per-seat arrays, reading in
 * sequence from byte 12 up to byte 284. Each array has five entries whatever the table's player
 * count. All fields stay 0, false or null when GSPacket marks the bytes invalid.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketDisplayDonneResults extends GSPacket {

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
    public int[] mMaxLevel;
    public int[] mNewMaxLevel;

    // ----------------------------------------------------------------------------------------------------
    public GSPacketDisplayDonneResults(byte[] bytes) {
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
        mMaxLevel = null;
        mNewMaxLevel = null;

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


        // The flag is read as one byte but occupies two, so the offset advances by 2; the contract
        // flag below does the same.
        mDonneChelem = (rw_uint8AtOffset(offset) != 0);
        offset += 2;

        // Reads 5 × 16 values starting at 22 in player-major order: entry [p][t] sits at 22 + (p ×
        // 16 + t) × 2, so [1][0] is at 54.
        mDonnePlayerBoardScore = new int[5][16];
        for (int p = 0; p < 5; p++) {
            for (int t = 0; t < 16; t++) {
                mDonnePlayerBoardScore[p][t] = rw_WBOint16AtOffset(offset);
                offset += 2;
            }
        }


        // Donne scores start at 182 and partie scores at 192, ten bytes each.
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

        // Three five-entry blocks of 32-bit floats start at 204, 224 and 244.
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

        // Two five-entry level blocks at 264 and 274 end the payload at 284.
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
    }

}
