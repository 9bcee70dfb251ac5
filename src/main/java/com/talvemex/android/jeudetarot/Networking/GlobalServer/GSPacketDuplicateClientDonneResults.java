/*
 * Builds the packet a client sends to report its result for one duplicate deal. The constructor
 * only stores scoring values, average timings, a date and the deal details; nothing is serialized
 * until addPayloadToData runs. That method packs the GSDonneResultsJouerie details into a fixed
 * 912-byte little-endian block. It then appends a tag count, the tagged integers, a date tag and
 * one user tag that carries the whole block.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.GregorianCalendar;

public class GSPacketDuplicateClientDonneResults extends GSPacket {

    // Member Variables //////////////////////////////////////////////
    // from DuplicateScoring struct
    private int mTableUniqueId;
    private int mPreneurEnchere;
    private boolean mChelemAnnonce;
    private int mGainPerteScore;
    private int mPetitAuBoutScore;
    private int mPoigneesScore;
    private int mChelemScore;
    private int mTotalScore;
    private int mJoueurMarqueScore;
    private int mPreneurMarqueScore;
    // from DuplicateScoringProgress struct
    private int mTempsMoyenDonne;
    private int mTempsMoyenEnchere;
    private int mTempsMoyenEcart;
    private int mTempsMoyen1ereCarte;
    private int mTempsMoyen2emeCarte;
    private int mTempsMoyenCarte;
    // date
    private GregorianCalendar mDate;
    // donneResult
    private GSDonneResultsJouerie mDonneResultsJouerie;

    // Constructors (options are...
    //   - 1. in-place payload,
    //   - 2. in-place payload zlib compressed,
    //   - 3. payload appended by derived class, on behalf of root class
    //   - 4. aggregate of other in-place, root class objects
    // ) /////////////////////////////////////////////////////////////

    // DUPLICATE
    public GSPacketDuplicateClientDonneResults(int tableUniqueId, int preneurEnchere, boolean chelemAnnonce,
                                               int gainPerteScore, int petitAuBoutScore, int poigneesScore,
                                               int chelemScore, int totalScore, int joueurMarqueScore,
                                               int preneurMarqueScore, int tempsMoyenDonne,
                                               int tempsMoyenEnchere, int tempsMoyenEcart, int tempsMoyen1ereCarte,
                                               int tempsMoyen2emeCarte, int tempsMoyenCarte,
                                               GregorianCalendar date, GSDonneResultsJouerie donneResult) {
        // Passes 134 to the GSPacket constructor. The arguments are only stored, so a null
        // donneResult is not noticed until addPayloadToData dereferences it.
        super(134);
        // DuplicateScoring
        mTableUniqueId = tableUniqueId;
        mPreneurEnchere = preneurEnchere;
        // Kept as a boolean here but sent as 1 or 0 under tag 16.
        mChelemAnnonce = chelemAnnonce;
        mGainPerteScore = gainPerteScore;
        mPetitAuBoutScore	= petitAuBoutScore;
        mPoigneesScore = poigneesScore;
        mChelemScore = chelemScore;
        mTotalScore	= totalScore;
        mJoueurMarqueScore = joueurMarqueScore;
        mPreneurMarqueScore	= preneurMarqueScore;
        // DuplicateScoringProgress
        mTempsMoyenDonne = tempsMoyenDonne;
        mTempsMoyenEnchere = tempsMoyenEnchere;
        mTempsMoyenEcart = tempsMoyenEcart;
        mTempsMoyen1ereCarte = tempsMoyen1ereCarte;
        mTempsMoyen2emeCarte = tempsMoyen2emeCarte;
        mTempsMoyenCarte = tempsMoyenCarte;
        // Gregorian date
        mDate = date;
        // Donne results
        mDonneResultsJouerie = donneResult;
    }

    // Methods (addPayloadToData) ///////////////////////////////
    @Override
    public void addPayloadToData()
    {
        // 912 is the exact sum of the fields written below. That is 32 for the name and 12 for six
        // int16s, 360 for the three 5 by 24 card tables and 12 for both ecart arrays. Then 50 for
        // 25 int16s and 8 for four more, plus 8 for five single bytes and an int16. Then 30 for
        // three 5-entry arrays, 240 for the point table, 20 for two score arrays and 140 for the 5
        // by 14 board table, so adding a field means raising this value.
        int size = 912;
        ByteBuffer rankings = ByteBuffer.allocate(size);
        rankings.order(ByteOrder.LITTLE_ENDIAN);
        // The name takes a fixed 32-byte slot, so every later field lands at a fixed offset
        // regardless of name length.
        rw_appendString(rankings, mDonneResultsJouerie.mPlayerName, 16 * 2);
        rw_appendWBOInt16(rankings, mDonneResultsJouerie.mNumOfPlayers);
        rw_appendWBOInt16(rankings, mDonneResultsJouerie.mNumOfCardsInDonne);
        rw_appendWBOInt16(rankings, mDonneResultsJouerie.mNumOfCardsInEcart);
        rw_appendWBOInt16(rankings, mDonneResultsJouerie.mDonneur);
        rw_appendWBOInt16(rankings, mDonneResultsJouerie.mPreneur);
        rw_appendWBOInt16(rankings, mDonneResultsJouerie.mPreneurEnchere);
        // The card tables must be at least 5 by 24, or these loops throw
        // ArrayIndexOutOfBoundsException.
        for (int pl = 0; pl < 5; pl++)
            for (int i = 0; i < 24; i++)
                rw_appenduInt8(rankings, mDonneResultsJouerie.mInitialCards[pl][i]);
        for (int pl = 0; pl < 5; pl++)
            for (int i = 0; i < 24; i++)
                rw_appenduInt8(rankings, mDonneResultsJouerie.mCards[pl][i]);
        for (int i = 0; i < 6; i++)
            rw_appenduInt8(rankings, mDonneResultsJouerie.mEcartInitialCards[i]);
        for (int i = 0; i < 6; i++)
            rw_appenduInt8(rankings, mDonneResultsJouerie.mEcartCards[i]);
        for (int pli = 0; pli < 5; pli++)
            for (int c = 0; c < 24; c++)
                rw_appenduInt8(rankings, mDonneResultsJouerie.mPlisCards[pli][c]);
        for (int i = 0; i < 25; i++)
            rw_appendWBOInt16(rankings, mDonneResultsJouerie.mEntamePliPlayer[i]);
        rw_appendWBOInt16(rankings, mDonneResultsJouerie.mPreneurPoints);
        rw_appendWBOInt16(rankings, mDonneResultsJouerie.mPreneurContrat);
        rw_appendWBOInt16(rankings, mDonneResultsJouerie.mPreneurContratPoints);
        rw_appendWBOInt16(rankings, mDonneResultsJouerie.mRoiAppelePlayer);
        rw_appenduInt8(rankings, mDonneResultsJouerie.mRoiAppeleCard);
        rw_appenduInt8(rankings, mDonneResultsJouerie.mPetitAuBout ? 1 : 0);
        rw_appenduInt8(rankings, mDonneResultsJouerie.mPetitAuBoutSucceeded ? 1 : 0);
        // This byte moves the following int16 from offset 477 to the even offset 478.
        rw_appenduInt8(rankings, 0);  // padding
        rw_appendWBOInt16(rankings, mDonneResultsJouerie.mPetitAuBoutPlayer);
        rw_appenduInt8(rankings, mDonneResultsJouerie.mChelem ? 1 : 0);
        rw_appenduInt8(rankings, mDonneResultsJouerie.mChelemAnnonce ? 1 : 0);
        for (int i = 0; i < 5; i++)
            rw_appendWBOInt16(rankings, mDonneResultsJouerie.mEnchere[i]);
        for (int i = 0; i < 5; i++)
            rw_appendWBOInt16(rankings, mDonneResultsJouerie.mPoignee[i]);
        for (int pl = 0; pl < 5; pl++)
            rw_appendWBOInt16(rankings, mDonneResultsJouerie.mPlayerPoints[pl]);
        // Written player by player, 24 int16s each, 240 bytes in all.
        for (int pl = 0; pl < 5; pl++)
            for (int pli = 0; pli < 24; pli++)
                rw_appendWBOInt16(rankings, mDonneResultsJouerie.mPlayerPliPoints[pl][pli]);
        for (int player = 0; player < 5; player++)
            rw_appendWBOInt16(rankings, mDonneResultsJouerie.mPlayerScore[player]);
        for (int player = 0; player < 5; player++)
            rw_appendWBOInt16(rankings, mDonneResultsJouerie.mPlayerCumulatedScores[player]);
        for (int player = 0; player < 5; player++) {
            for (int bo = 0; bo < 14; bo++) {
                rw_appendWBOInt16(rankings, mDonneResultsJouerie.mPlayerBoardScores[player][bo]);
            }
        }

        // Set Tags
        final int numOfTags = 18;
        // Unlike the writes above, these calls name no buffer, so they are not part of rankings.
        rw_appendWBOInt32(numOfTags);    // number of tags that follow
        rw_appendWithIntTag(11, mTableUniqueId);
        rw_appendWithIntTag(15, mPreneurEnchere);
        rw_appendWithIntTag(16, ((mChelemAnnonce) ? 1 : 0));
        rw_appendWithIntTag(17, mGainPerteScore);
        rw_appendWithIntTag(18, mPetitAuBoutScore);
        rw_appendWithIntTag(19, mPoigneesScore);
        rw_appendWithIntTag(20, mChelemScore);
        rw_appendWithIntTag(21, mTotalScore);
        rw_appendWithIntTag(22, mJoueurMarqueScore);
        rw_appendWithIntTag(23, mPreneurMarqueScore);
        rw_appendWithIntTag(93, mTempsMoyenDonne);
        rw_appendWithIntTag(94, mTempsMoyenEnchere);
        rw_appendWithIntTag(95, mTempsMoyenEcart);
        rw_appendWithIntTag(96, mTempsMoyen1ereCarte);
        rw_appendWithIntTag(97, mTempsMoyen2emeCarte);
        rw_appendWithIntTag(98, mTempsMoyenCarte);
        rw_appendWithDateTag(148, mDate);
        // The whole 912-byte block goes last as the value of tag 24, once rankings has been
        // completely filled.
        rw_appendWithUserTag(24, rankings.array(), size);
    }
}
