/*
 * Carries the results of one donne in duplicate mode. The sending constructor gathers them from a
 * Partie and Donne into a RemoteDonneResults and adds four bidding fields. addPayloadToData
 * appends them in a fixed order, and the byte-array constructor reads them back at matching
 * offsets once the Packet base has accepted the data. Decoding checks the buffer length and every
 * array count before writing into the result arrays. On any failed check it sets mIsValid to false
 * and stops, so the fields after that point keep their defaults.
 */
package com.talvemex.android.jeudetarot.Networking;

import com.talvemex.android.jeudetarot.Game.Donne;
import com.talvemex.android.jeudetarot.Game.Partie;

public class PacketDuplicateDonneResults extends Packet {

    /**
     * Stays null when the Packet base rejects the bytes, so readers must check mIsValid before
     * using it.
     */
    public RemoteDonneResults mDonneResults = null;

    public int mEncherePreneur;
    public int mPreneurEnchere;

    public boolean mChelemAnnonce;

    public int mRoiAppeleCard;

    public PacketDuplicateDonneResults(Partie partie, Donne donne, int numOfDonnesInPartie, float duplicatePartieRatio, boolean partiePlayed,
                                       int encherePreneur, int preneurEnchere, boolean chelemAnnonce, int roiAppeleCard) {
        super((short) 136);
        mDonneResults = new RemoteDonneResults(partie, donne, numOfDonnesInPartie, duplicatePartieRatio, partiePlayed);
        mEncherePreneur = encherePreneur;
        mPreneurEnchere = preneurEnchere;
        mChelemAnnonce = chelemAnnonce;
        mRoiAppeleCard = roiAppeleCard;
    }

    public PacketDuplicateDonneResults(byte[] data) {
        super(data);
        if (!mIsValid)
            return;
        // The fixed part after offset 14 is 14 bytes: one float32 (4), four int16 (8) and two int8
        // counts (2). Any buffer under 28 bytes is therefore rejected before the first read.
        if (mBytes.limit() < 14 + 7 * 2) {
            mIsValid = false;
            return;
        }
        mDonneResults = new RemoteDonneResults();
        mDonneResults.mDuplicatePartieRatio = rw_float32AtOffset(14);
        // The float32 ratio takes up two int16 slots, which is why the first int16 sits at 14 + 2
        // * 2.
        mEncherePreneur = rw_int16AtOffset(14 + 2 * 2);
        mPreneurEnchere = rw_int16AtOffset(14 + 3 * 2);
        mChelemAnnonce = (rw_int16AtOffset(14 + 4 * 2) != 0);
        mRoiAppeleCard = rw_int16AtOffset(14 + 5 * 2);
        mDonneResults.mNumOfPlayers = rw_int8AtOffset(14 + 6 * 2);
        mDonneResults.mNumOfCardsInDonne = rw_int8AtOffset(14 + 6 * 2 + 1);

        int currentOffset = 14 + 7 * 2;
        // The player count is clamped to the smallest of the five per-player arrays. If that
        // differs from the sent count, the packet is rejected rather than read as a partial list.
        int numOfPlayers = boundedCount(mDonneResults.mNumOfPlayers,
                Math.min(Math.min(mDonneResults.mPlayerPoints.length, mDonneResults.mPlayerScores.length),
                        Math.min(mDonneResults.mPlayerCumulatedScores.length,
                                Math.min(mDonneResults.mPlayerBoardScores.length, mDonneResults.mPlayerPliPoints.length))));
        // Required length is 16 int16 per player (three scores plus 13 board scores) and one int16
        // per card. After those come four int16 trailer values, one partie score per player and
        // the played flag. With 4 players and 18 cards that is 28 + 4 * 34 * 2 + 8 + 4 * 2 + 2 =
        // 318 bytes.
        if (numOfPlayers != mDonneResults.mNumOfPlayers
                || mBytes.limit() < currentOffset + numOfPlayers * (16 + mDonneResults.mNumOfCardsInDonne) * 2 + 8 + numOfPlayers * 2 + 2) {
            mIsValid = false;
            return;
        }
        for (int player=0; player<numOfPlayers; player++) {
            mDonneResults.mPlayerPoints[player] = rw_int16AtOffset(currentOffset);
            mDonneResults.mPlayerScores[player] = rw_int16AtOffset(currentOffset + 2);
            mDonneResults.mPlayerCumulatedScores[player] = rw_int16AtOffset(currentOffset + 4);
            currentOffset += 6;
            // The sender always writes 13 board scores. The offset therefore moves by 2 for each
            // one, even when the row is shorter and the value is dropped.
            for (int cpn=0; cpn< 13; cpn++) {
                if (cpn < mDonneResults.mPlayerBoardScores[player].length)
                    mDonneResults.mPlayerBoardScores[player][cpn] = rw_int16AtOffset(currentOffset);
                currentOffset += 2;
            }
            // Only the first numOfCards pli values are consumed. A clamped count would leave the
            // remaining offsets out of step with the sender, so the packet is marked invalid.
            int numOfCards = boundedCount(mDonneResults.mNumOfCardsInDonne, mDonneResults.mPlayerPliPoints[player].length);
            if (numOfCards != mDonneResults.mNumOfCardsInDonne) {
                mIsValid = false;
                return;
            }
            for (int i=0; i<numOfCards; i++) {
                mDonneResults.mPlayerPliPoints[player][i] = rw_int16AtOffset(currentOffset);
                currentOffset += 2;
            }
        }
        mDonneResults.mPreneurContrat = rw_int16AtOffset(currentOffset);
        mDonneResults.mPeneurContratPoints = rw_int16AtOffset(currentOffset + 2);
        mDonneResults.mCurrentDonneInPartie = rw_int16AtOffset(currentOffset + 4);
        mDonneResults.mNumOfDonnesInPartie = rw_int16AtOffset(currentOffset + 6);
        currentOffset += 8;
        // The partie score array has its own capacity, so the player count is checked again
        // against it.
        int numOfPartiePlayers = boundedCount(mDonneResults.mNumOfPlayers, mDonneResults.mPartiePlayerScores.length);
        if (numOfPartiePlayers != mDonneResults.mNumOfPlayers) {
            mIsValid = false;
            return;
        }
        for (int player=0; player<numOfPartiePlayers; player++) {
            mDonneResults.mPartiePlayerScores[player] = rw_int16AtOffset(currentOffset);
            currentOffset += 2;
        }
        // The played flag is an int16, and any nonzero value means true.
        mDonneResults.mPartiePlayed = (rw_int16AtOffset(currentOffset) != 0);
    }

    /**
     * Clamps a count from the wire into 0..capacity, so a negative count gives 0.
     */
    private static int boundedCount(int count, int capacity) {
        return Math.max(0, Math.min(count, capacity));
    }

    @Override
    public void addPayloadToData() {
        rw_appendFloat32(mDonneResults.mDuplicatePartieRatio);
        rw_appendInt16(mEncherePreneur);
        rw_appendInt16(mPreneurEnchere);
        rw_appendInt16(mChelemAnnonce ? 1 : 0);
        rw_appendInt16(mRoiAppeleCard);
        rw_appendInt8(mDonneResults.mNumOfPlayers);
        rw_appendInt8(mDonneResults.mNumOfCardsInDonne);
        for (int player=0; player<mDonneResults.mNumOfPlayers; player++) {
            rw_appendInt16(mDonneResults.mPlayerPoints[player]);
            rw_appendInt16(mDonneResults.mPlayerScores[player]);
            rw_appendInt16(mDonneResults.mPlayerCumulatedScores[player]);
            for (int cpn=0; cpn< 13; cpn++)
                rw_appendInt16(mDonneResults.mPlayerBoardScores[player][cpn]);
            for (int i=0; i<mDonneResults.mNumOfCardsInDonne; i++)
                rw_appendInt16(mDonneResults.mPlayerPliPoints[player][i]);
        }
        rw_appendInt16(mDonneResults.mPreneurContrat);
        rw_appendInt16(mDonneResults.mPeneurContratPoints);
        rw_appendInt16(mDonneResults.mCurrentDonneInPartie);
        rw_appendInt16(mDonneResults.mNumOfDonnesInPartie);
        for (int player=0; player<mDonneResults.mNumOfPlayers; player++)
            rw_appendInt16(mDonneResults.mPartiePlayerScores[player]);
        rw_appendInt16(mDonneResults.mPartiePlayed ? 1 : 0);
    }

}
