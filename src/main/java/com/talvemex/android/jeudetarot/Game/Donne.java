/*
 * Holds one deal of a 78-card game for up to five seats. It keeps each seat's current and dealt
 * hand as card ids 0..77, the ecart, the bids, the cards of each pli, the poignees, and per-seat
 * points and scores. A deal is filled by initDonne (shuffle, with optional reshuffling until a
 * Strategie's bidding fits the allowed contracts), by rePlayDonne (a stored deal seen from another
 * seat), or by copying from another Donne or a GSNewDonne, GSDonneResultsJouerie, RemoteDonne or
 * RemoteDonneWithJouerie. The load methods call sortCards, which keeps hand rows ascending by id
 * and builds the display-order index arrays from the GameSettings sort options. initData then
 * clears per-deal play state, so hands must be in place before it runs.
 */
package com.talvemex.android.jeudetarot.Game;

import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSDonneResultsJouerie;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSNewDonne;
import com.talvemex.android.jeudetarot.Networking.RemoteDonne;
import com.talvemex.android.jeudetarot.Networking.RemoteDonneWithJouerie;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;

import java.io.Serializable;
import java.util.Random;

/**
 * All state lives in primitive fields and fixed-size arrays indexed by seat (0..4), hand slot
 * (0..23), pli (0..24) or card id (0..77).
 */
public class Donne implements Serializable {

    /**
     * Number of seats in use; the per-seat arrays hold 5 entries, so it must stay at most 5.
     */
    private int mNumOfPlayers;

    /**
     * Cards per hand, which is also the number of plis; the arrays allow at most 24, and sortCards
     * needs at least 1.
     */
    private int mNumOfCardsInDonne;

    /**
     * Cards in the ecart, at most 6; sortEcartCards needs at least 1, because a count of 0 gives
     * borders 0 and -1 and the middle index becomes -1.
     */
    private int mNumOfCardsInEcart;

    /**
     * Current hand of each seat as card ids, [seat][slot]; sortCards keeps each row ascending by
     * id, so slot numbers do not follow the order of dealing.
     */
    private int[][] mCards;

    /**
     * Per-seat permutation of slots: mCards[p][mCardsIndex[p][k]] is the k-th card in display
     * order, as arranged by sortPlayerCardsIndexes.
     */
    private int[][] mCardsIndex;

    /**
     * Hand as dealt; rePlayDonne rebuilds the current hands from it, and the load methods copy
     * mCards into it.
     */
    private int[][] mInitialCards;

    /**
     * Display-order permutation over mInitialCards, built the same way as mCardsIndex.
     */
    private int[][] mInitialCardsIndex;

    /**
     * Current ecart card ids, kept ascending by sortEcartCards.
     */
    private int[] mEcartCards;

    /**
     * Ecart as dealt; rePlayDonne restores mEcartCards from it.
     */
    private int[] mEcartInitialCards;

    /**
     * Poignee size per seat; initData and setDuplicateDonne set -1 for none, and setPoignee clears
     * the card flags when it receives a negative size.
     */
    private int[] mPoignee = {0, 0, 0, 0, 0};

    // Donne
    private boolean[] mIsCardPlayed;

    /**
     * Per seat, one flag for each id 0..21 telling whether that card was shown in the poignee;
     * hasPoigneeGotPetit reads index 20.
     */
    private boolean[][] mPoigneeCards;

    /**
     * Card id each seat put in each pli, [seat][pli]; -1 means not yet played.
     */
    private int[][] mPlisCards;

    /**
     * Seat that opens each pli; it has 25 entries so that index mNumOfCardsInDonne fits, and every
     * loop over it runs 0..mNumOfCardsInDonne.
     */
    private int[] mEntamePliPlayer;

    /**
     * Thirteen board scores per seat, always copied and cleared as a block of 13.
     */
    private int[][] mPlayerBoardScores;

    /**
     * Points each seat earned in each pli, [seat][pli].
     */
    private int[][] mPlayerPliPoints;

    /**
     * Bid of each seat; -1 after a reset means no bid yet.
     */
    private int[] mEnchere = {0, 0, 0, 0, 0};

    /**
     * Seat of the dealer; initDonne starts the bidding at the next seat, and rePlayDonne moves it
     * when it rotates the seats. initData leaves it unchanged.
     */
    private int mDonneur;

    /**
     * Seat of the taker, -1 after initData.
     */
    private int mPreneur;

    /**
     * Bid the taker won with, -1 after initData.
     */
    private int mPreneurEnchere;

    /**
     * Points per seat for this deal, one of five parallel per-seat arrays.
     */
    private int[] mPlayerPoints = {0, 0, 0, 0, 0};

    /**
     * Score per seat for this deal.
     */
    private int[] mPlayerScores = {0, 0, 0, 0, 0};

    /**
     * Running score per seat, cleared to 0 by initData like the other per-seat totals.
     */
    private int[] mPlayerCumulatedScores = {0, 0, 0, 0, 0};

    /**
     * Duplicate figure as a float; initData does not reset it, and cloneDonne does not copy it.
     */
    private float mPlayerDuplicatePM = 0.0F;

    /**
     * Number of plis recorded; 0 after a reset, and the full hand size when the deal is built from
     * finished results.
     */
    private int mNumOfPlis;

    /**
     * Whether a petit au bout occurred; setPetitAuBout writes it together with its success flag.
     */
    private boolean mPetitAuBout;

    private boolean mPetitAuBoutSucceeded;

    /**
     * Chelem announced, as opposed to mChelem, which records that it was made.
     */
    private boolean mChelemAnnonce;

    private boolean mChelem;

    /**
     * Contract of the taker, kept within 0..3 by setPreneurContrat.
     */
    private int mPreneurContrat;

    /**
     * Seat holding the called card, -1 when none.
     */
    private int mRoiAppelePlayer;

    /**
     * Called card id; initData sets -1.
     */
    private int mRoiAppeleCard;

    /**
     * Points counted for the taker; addPreneurPoints adds to it, and initData resets it to 0.
     */
    private int mPreneurPoints;

    private int mPreneurContratPoints;

    /**
     * Seat that played the petit au bout, -1 when none.
     */
    private int mPetitAuBoutPlayer;

    private boolean mHasComments;

    /**
     * True once the deal has been played out; the results constructor sets it, and the new-deal
     * paths clear it.
     */
    private boolean mPlayed;

    // Statistiques
    private int mPlusHautAtoutNonJoueCard;

    /**
     * Count of ids 0..20 not yet played, as filled by statistics; -1 means not computed, and 21 is
     * set for a fresh deal.
     */
    private int mNumOfAtoutCardsNonJoues;

    /**
     * Builds a placeholder deal with ids handed out turn by turn. With 4 seats and 18 cards, seat
     * 0 holds 0, 4, 8 ... 68, seat 3 holds 3, 7 ... 71, and the 6 ecart cards are 72..77. Rows are
     * not sorted, and the index arrays are identity.
     */
    public Donne(int numOfPlayers, int numOfCardsInDonne, int numOfCardsInEcart) {

        mNumOfPlayers = numOfPlayers;
        mNumOfCardsInDonne = numOfCardsInDonne;
        mNumOfCardsInEcart = numOfCardsInEcart;

        // Arrays are sized for the largest layout (5 seats, 24 cards, 6 ecart cards); larger
        // counts throw ArrayIndexOutOfBoundsException in the loops below.
        mCards = new int[5][24];
        mCardsIndex = new int[5][24];
        mInitialCards = new int[5][24];
        mInitialCardsIndex = new int[5][24];
        mEcartCards = new int[6];
        mEcartInitialCards = new int[6];

        int nTmpCard = 0;
        for (int nTurn = 0; nTurn < mNumOfCardsInDonne; nTurn++) {

            for (int nPlayer = 0; nPlayer < mNumOfPlayers; nPlayer++) {

                mInitialCards[nPlayer][nTurn] = nTmpCard;
                mCards[nPlayer][nTurn] = nTmpCard;

                mInitialCardsIndex[nPlayer][nTurn] = nTurn;
                mCardsIndex[nPlayer][nTurn] = nTurn;
                nTmpCard++;
            }
        }

        for (int nIndex = 0; nIndex < mNumOfCardsInEcart; nIndex++) {

            mEcartInitialCards[nIndex] = nTmpCard;
            mEcartCards[nIndex] = nTmpCard;
            nTmpCard++;
        }

        // Donnée d'une donne
        mIsCardPlayed = new boolean[78];
        mPoigneeCards = new boolean[5][22];
        mPlisCards = new int[5][24];
        mEntamePliPlayer = new int[25];
        mPlayerBoardScores = new int[5][13];
        mPlayerPliPoints = new int[5][24];

        // initData writes into the arrays allocated just above and uses the counts, so it must run
        // after both are set.
        initData();

        // Statistiques
        mPlusHautAtoutNonJoueCard = -1;
        // Matches what statistics would compute before any card is played: all 21 ids 0..20 are
        // still out.
        mNumOfAtoutCardsNonJoues = 21;

        mHasComments = false;
        mPlayed = false;
    }

    /**
     * Deep copy into new arrays, copying only the slots within the source's counts; slots beyond
     * them stay 0. Index arrays are copied rather than rebuilt, so the copy keeps the source's
     * display order, along with mHasComments and the statistics fields.
     */
    public Donne(Donne rhs) {

        mNumOfPlayers = rhs.mNumOfPlayers;
        mNumOfCardsInDonne = rhs.mNumOfCardsInDonne;
        mNumOfCardsInEcart = rhs.mNumOfCardsInEcart;

        mCards = new int[5][24];
        mCardsIndex = new int[5][24];
        mInitialCards = new int[5][24];
        mInitialCardsIndex = new int[5][24];
        for (int card = 0; card < mNumOfCardsInDonne; card++) {

            for (int player = 0; player < mNumOfPlayers; player++) {

                mCards[player][card] = rhs.mCards[player][card];
                mCardsIndex[player][card] = rhs.mCardsIndex[player][card];
                mInitialCards[player][card] = rhs.mInitialCards[player][card];
                mInitialCardsIndex[player][card] = rhs.mInitialCardsIndex[player][card];
            }
        }

        mEcartCards = new int[6];
        mEcartInitialCards = new int[6];
        for (int ecart = 0; ecart < mNumOfCardsInEcart; ecart++) {

            mEcartCards[ecart] = rhs.mEcartCards[ecart];
            mEcartInitialCards[ecart] = rhs.mEcartInitialCards[ecart];
        }

        mIsCardPlayed = new boolean[78];
        for (int card = 0; card < 78; card++) {

            mIsCardPlayed[card] = rhs.mIsCardPlayed[card];
        }

        mPlisCards = new int[5][24];
        for (int card = 0; card < mNumOfCardsInDonne; card++) {

            for (int player = 0; player < mNumOfPlayers; player++)
                mPlisCards[player][card] = rhs.mPlisCards[player][card];
        }

        mPreneurEnchere = rhs.mPreneurEnchere;
        for (int nPlayer = 0; nPlayer < mNumOfPlayers; nPlayer++) {

            mEnchere[nPlayer] = rhs.mEnchere[nPlayer];
        }
        mChelemAnnonce = rhs.mChelemAnnonce;
        mChelem = rhs.mChelem;

        mPlayerBoardScores = new int[5][13];
        mPlayerPliPoints = new int[5][24];
        for (int player = 0; player < mNumOfPlayers; player++) {

            mPlayerCumulatedScores[player] = rhs.mPlayerCumulatedScores[player];
            mPlayerScores[player] = rhs.mPlayerScores[player];
            mPlayerPoints[player] = rhs.mPlayerPoints[player];
            for (int nBoard = 0; nBoard < 13; nBoard++)
                mPlayerBoardScores[player][nBoard] = rhs.mPlayerBoardScores[player][nBoard];

            for (int nPli = 0; nPli < mNumOfCardsInDonne; nPli++) {
                mPlayerPliPoints[player][nPli] = rhs.mPlayerPliPoints[player][nPli];
            }
        }

        mPlayerDuplicatePM = rhs.mPlayerDuplicatePM;

        mEntamePliPlayer = new int[25];
        // Copies mNumOfCardsInDonne + 1 openers, so the last entry is included.
        for (int nPli = 0; nPli < mNumOfCardsInDonne + 1; nPli++)
            mEntamePliPlayer[nPli] = rhs.mEntamePliPlayer[nPli];

        mPoigneeCards = new boolean[5][22];
        mDonneur = rhs.mDonneur;
        mPreneur = rhs.mPreneur;
        mPreneurEnchere = rhs.mPreneurEnchere;
        mPreneurContrat = rhs.mPreneurContrat;
        mRoiAppelePlayer = rhs.mRoiAppelePlayer;
        mRoiAppeleCard = rhs.mRoiAppeleCard;
        mPreneurPoints = rhs.mPreneurPoints;
        mPreneurContratPoints = rhs.mPreneurContratPoints;
        mPetitAuBout = rhs.mPetitAuBout;
        mPetitAuBoutSucceeded = rhs.mPetitAuBoutSucceeded;
        mPetitAuBoutPlayer = rhs.mPetitAuBoutPlayer;

        for (int nPlayer = 0; nPlayer < mNumOfPlayers; nPlayer++) {

            mPoignee[nPlayer] = rhs.mPoignee[nPlayer];
            for (int card = 0; card < 22; card++)
                mPoigneeCards[nPlayer][card] = rhs.mPoigneeCards[nPlayer][card];
        }

        mNumOfPlis = rhs.mNumOfPlis;

        // Statistiques
        mPlusHautAtoutNonJoueCard = rhs.mPlusHautAtoutNonJoueCard;
        mNumOfAtoutCardsNonJoues = rhs.mNumOfAtoutCardsNonJoues;

        mHasComments = rhs.mHasComments;
        mPlayed = rhs.mPlayed;
    }

    /**
     * Builds a finished deal from server results. Every card is marked played, the pli count
     * equals the hand size, poignee sizes are kept but their card flags are cleared, and the
     * statistics are -1. Hands are taken as given, without sortCards, and the index arrays are
     * identity.
     */
    public Donne(GSDonneResultsJouerie gsDonneResults) {

        mNumOfPlayers = gsDonneResults.mNumOfPlayers;
        mNumOfCardsInDonne = gsDonneResults.mNumOfCardsInDonne;
        mNumOfCardsInEcart = gsDonneResults.mNumOfCardsInEcart;
        mDonneur = gsDonneResults.mDonneur;
        mPreneur = gsDonneResults.mPreneur;
        mPreneurEnchere = gsDonneResults.mPreneurEnchere;

        mCards = new int[5][24];
        mCardsIndex = new int[5][24];
        mInitialCards = new int[5][24];
        mInitialCardsIndex = new int[5][24];
        for (int card = 0; card < mNumOfCardsInDonne; card++) {

            for (int player = 0; player < mNumOfPlayers; player++) {

                mCards[player][card] = gsDonneResults.mCards[player][card];
                // Identity indexes: display order here is the order of the received rows.
                mCardsIndex[player][card] = card;
                mInitialCards[player][card] = gsDonneResults.mInitialCards[player][card];
                mInitialCardsIndex[player][card] = card;
            }
        }

        mEcartCards = new int[6];
        mEcartInitialCards = new int[6];
        for (int ecart = 0; ecart < mNumOfCardsInEcart; ecart++) {

            mEcartCards[ecart] = gsDonneResults.mEcartCards[ecart];
            mEcartInitialCards[ecart] = gsDonneResults.mEcartInitialCards[ecart];
        }

        mIsCardPlayed = new boolean[78];
        for (int card = 0; card < 78; card++) {
            // A finished deal has all 78 cards played.
            mIsCardPlayed[card] = true;
        }

        mPlisCards = new int[5][24];
        for (int card = 0; card < mNumOfCardsInDonne; card++) {

            for (int player = 0; player < mNumOfPlayers; player++) {
                mPlisCards[player][card] = gsDonneResults.mPlisCards[player][card];
            }
        }

        for (int player = 0; player < mNumOfPlayers; player++) {
            mEnchere[player] = gsDonneResults.mEnchere[player];
        }
        mChelemAnnonce = gsDonneResults.mChelemAnnonce;
        mChelem = gsDonneResults.mChelem;

        mPlayerBoardScores = new int[5][13];
        mPlayerPliPoints = new int[5][24];
        for (int player = 0; player < mNumOfPlayers; player++) {

            mPlayerCumulatedScores[player] = gsDonneResults.mPlayerCumulatedScores[player];
            mPlayerScores[player] = gsDonneResults.mPlayerScore[player];
            mPlayerPoints[player] = gsDonneResults.mPlayerPoints[player];
            for (int nBoard = 0; nBoard < 13; nBoard++)
                mPlayerBoardScores[player][nBoard] = gsDonneResults.mPlayerBoardScores[player][nBoard];

            for (int nPli = 0; nPli < mNumOfCardsInDonne; nPli++)
                mPlayerPliPoints[player][nPli] = gsDonneResults.mPlayerPliPoints[player][nPli];
        }

        mEntamePliPlayer = new int[25];
        for (int nPli = 0; nPli < mNumOfCardsInDonne + 1; nPli++)
            mEntamePliPlayer[nPli] = gsDonneResults.mEntamePliPlayer[nPli];

        mPoigneeCards = new boolean[5][22];
        mPreneurContrat = gsDonneResults.mPreneurContrat;
        mRoiAppelePlayer = gsDonneResults.mRoiAppelePlayer;
        mRoiAppeleCard = gsDonneResults.mRoiAppeleCard;
        mPreneurPoints = gsDonneResults.mPreneurPoints;
        mPreneurContratPoints = gsDonneResults.mPreneurContratPoints;
        mPetitAuBout = gsDonneResults.mPetitAuBout;
        mPetitAuBoutSucceeded = gsDonneResults.mPetitAuBoutSucceeded;
        mPetitAuBoutPlayer = gsDonneResults.mPetitAuBoutPlayer;

        for (int nPlayer = 0; nPlayer < mNumOfPlayers; nPlayer++) {

            mPoignee[nPlayer] = gsDonneResults.mPoignee[nPlayer];
            for (int card = 0; card < 22; card++)
                mPoigneeCards[nPlayer][card] = false;
        }

        // All plis are counted as done.
        mNumOfPlis = gsDonneResults.mNumOfCardsInDonne;

        // Statistiques
        mPlusHautAtoutNonJoueCard = -1;
        mNumOfAtoutCardsNonJoues = -1;

        mHasComments = false;
        mPlayed = true;

        checkDonne();
    }

    /**
     * Loads a new deal from a GSNewDonne into the existing arrays and resets play state inline.
     * Unlike initData, it keeps dealer, taker and taker's bid from the message, and it sets the
     * called card to 0. Dealt and current hands start out equal.
     */
    public void setDuplicateDonne(GSNewDonne newDonne) {

        mNumOfPlayers = newDonne.mNumOfPlayers;
        mNumOfCardsInDonne = newDonne.mNumOfCardsInDonne;
        mNumOfCardsInEcart = newDonne.mNumOfCardsInEcart;
        mDonneur = newDonne.mDonneur;
        mPreneur = newDonne.mPreneur;
        mPreneurEnchere = newDonne.mPreneurEnchere;

        for (int card = 0; card < mNumOfCardsInDonne; card++) {

            for (int player = 0; player < mNumOfPlayers; player++) {

                mCards[player][card] = newDonne.mCards[player][card];
                mCardsIndex[player][card] = card;
                mInitialCards[player][card] = mCards[player][card];
                mInitialCardsIndex[player][card] = card;
            }
        }

        for (int ecart = 0; ecart < mNumOfCardsInEcart; ecart++) {

            mEcartCards[ecart] = newDonne.mEcartCards[ecart];
            mEcartInitialCards[ecart] = mEcartCards[ecart];
        }

        // Runs once mCards and mInitialCards hold the same hand, so both rows sort identically and
        // both index arrays are rebuilt.
        sortCards();

        for (int card = 0; card < 78; card++) {
            mIsCardPlayed[card] = false;
        }

        for (int card = 0; card < mNumOfCardsInDonne; card++) {

            for (int player = 0; player < mNumOfPlayers; player++)
                mPlisCards[player][card] = -1;
        }

        for (int nPlayer = 0; nPlayer < mNumOfPlayers; nPlayer++) {

            mEnchere[nPlayer] = -1;
        }
        mChelemAnnonce = false;
        mChelem = false;

        for (int player = 0; player < mNumOfPlayers; player++) {

            mPlayerPoints[player] = 0;
            mPlayerScores[player] = 0;
            mPlayerCumulatedScores[player] = 0;
            for (int nBoard = 0; nBoard < 13; nBoard++)
                mPlayerBoardScores[player][nBoard] = 0;

            for (int nPli = 0; nPli < mNumOfCardsInDonne; nPli++)
                mPlayerPliPoints[player][nPli] = 0;
        }

        for (int i = 0; i < mNumOfCardsInDonne + 1; i++)
            mEntamePliPlayer[i] = 0;

        mPreneurContrat = 0;
        mRoiAppelePlayer = -1;
        mRoiAppeleCard = 0;
        mPreneurPoints = 0;
        mPreneurContratPoints = 0;
        mPetitAuBout = false;
        mPetitAuBoutSucceeded = false;
        mPetitAuBoutPlayer = -1;

        for (int nPlayer = 0; nPlayer < mNumOfPlayers; nPlayer++) {

            mPoignee[nPlayer] = -1;
            for (int card = 0; card < 22; card++)
                mPoigneeCards[nPlayer][card] = false;
        }

        mNumOfPlis = 0;

        // Statistiques
        mPlusHautAtoutNonJoueCard = -1;
        mNumOfAtoutCardsNonJoues = -1;

        mHasComments = false;
        mPlayed = false;

        checkDonne();
    }

    public void setNumOfPlayers(int numOfPlayers) {
        mNumOfPlayers = numOfPlayers;
    }

    public int getNumOfPlayers() {
        return mNumOfPlayers;
    }

    public void setNumOfCardsInDonne(int numOfCards) {
        mNumOfCardsInDonne = numOfCards;
    }

    public int getNumOfCardsInDonne() {
        return mNumOfCardsInDonne;
    }

    public void setNumOfCardsInEcart(int numOfCards) {
        mNumOfCardsInEcart = numOfCards;
    }

    public int getNumOfCardsInEcart() {
        return mNumOfCardsInEcart;
    }

    public void setDonneur(int donneur) {
        mDonneur = donneur;
    }

    public int getDonneur() {
        return mDonneur;
    }

    public void setPreneur(int preneur) {
        mPreneur = preneur;
    }

    public int getPreneur() {
        return mPreneur;
    }

    /**
     * Writes a single slot without re-sorting; call sortCards afterwards if the row must stay
     * ascending and its index array valid.
     */
    public void setInitialCard(int player,  int card, int value) {
        mInitialCards[player][card] = value;
    }

    public int getInitialCard(int player, int card) {
        return mInitialCards[player][card];
    }

    public int getInitialCardIndex(int player, int cardIndex) {
        return mInitialCardsIndex[player][cardIndex];
    }

    public void setEcartInitialCard(int ecartIndex, int value) {
        mEcartInitialCards[ecartIndex] = value;
    }

    public int getEcartInitialCard(int ecartIndex) {
        return mEcartInitialCards[ecartIndex];
    }

    /**
     * Writes a single slot without re-sorting; mCardsIndex keeps pointing at slots, not at cards,
     * so the display order may change.
     */
    public void setCard(int player,  int card, int value) {
        mCards[player][card] = value;
    }

    public int getCard(int player, int card) {
        return mCards[player][card];
    }

    /**
     * The row must stay a permutation of 0..mNumOfCardsInDonne-1, because mCards is indexed
     * through it.
     */
    public void setCardIndex(int player,  int cardIndex, int value) {
        mCardsIndex[player][cardIndex] = value;
    }

    public int getCardIndex(int player,  int cardIndex) {
        return mCardsIndex[player][cardIndex];
    }

    public void setEcartCard(int ecartIndex, int value) {
        mEcartCards[ecartIndex] = value;
    }

    public int getEcartCard(int ecartIndex) {
        return mEcartCards[ecartIndex];
    }

    public void setEnchere(int nPlayer, int nEnchere) {
        mEnchere[nPlayer] = nEnchere;
    }

    public int getEnchere(int nPlayer) {
        return mEnchere[nPlayer];
    }

    public void setPreneurEnchere(int preneurEnchere) {
        mPreneurEnchere = preneurEnchere;
    }

    public int getPreneurEnchere() {
        return mPreneurEnchere;
    }

    public void setChelemAnnonce(boolean chelemAnnonce) {
        mChelemAnnonce = chelemAnnonce;
    }

    public boolean getChelemAnnonce() {
        return mChelemAnnonce;
    }

    public void setChelem(boolean chelem) {
        mChelem = chelem;
    }

    public boolean getChelem() {
        return mChelem;
    }

    public void setRoiAppeleCard(int roiAppele) {
        mRoiAppeleCard = roiAppele;
    }

    public int getRoiAppeleCard() {
        return mRoiAppeleCard;
    }

    public void setRoiAppelePlayer(int roiAppelePlayer) {
        mRoiAppelePlayer = roiAppelePlayer;
    }

    public int getRoiAppelePlayer() {
        return mRoiAppelePlayer;
    }

    /**
     * Values outside 0..3 are dropped silently, and the previous contract stays.
     */
    public void setPreneurContrat(int preneurContrat) {

        if (preneurContrat >= 0 && preneurContrat <= 3)
            mPreneurContrat = preneurContrat;
    }

    public int getPreneurContrat() {
        return mPreneurContrat;
    }

    /**
     * card is an id from 0 to 77.
     */
    public void setIsCardPlayed(int card, boolean isPlayed) {
        mIsCardPlayed[card] = isPlayed;
    }

    public boolean getIsCardPlayed(int card) {
        return mIsCardPlayed[card];
    }

    public void setPliCard(int player, int nPli, int card) {
        mPlisCards[player][nPli] = card;
    }

    public int getPliCard(int player, int nPli) {
        return mPlisCards[player][nPli];
    }

    public void setNumOfPlis(int numOfPlis) {
        mNumOfPlis = numOfPlis;
    }

    public int getNumOfPlis() {
        return mNumOfPlis;
    }

    /**
     * nPli runs from 0 to mNumOfCardsInDonne, inclusive.
     */
    public void setEntamePliPlayer(int nPli, int nPlayer) {
        mEntamePliPlayer[nPli] = nPlayer;
    }

    public int getEntamePliPlayer(int nPli) {
        return mEntamePliPlayer[nPli];
    }

    /**
     * Both flags are written together, so a success flag cannot be set on its own.
     */
    public void setPetitAuBout(boolean bPetitAuBout, boolean bPetitAuBoutSucceeded) {
        mPetitAuBout = bPetitAuBout;
        mPetitAuBoutSucceeded = bPetitAuBoutSucceeded;
    }

    public boolean getPetitAuBout() {
        return mPetitAuBout;
    }

    public boolean getPetitAuBoutSucceeded() {
        return mPetitAuBoutSucceeded;
    }

    public void setPetitAuBoutPlayer(int nPlayer) {
        mPetitAuBoutPlayer = nPlayer;
    }

    public int getPetitAuBoutPlayer() {
        return mPetitAuBoutPlayer;
    }

    public void setPlayerPoints(int player, int points) {
        mPlayerPoints[player] = points;
    }

    public int getPlayerPoints(int player) {
        return mPlayerPoints[player];
    }

    public void setPlayerPliPoints(int player, int nPli, int points) {
        mPlayerPliPoints[player][nPli] = points;
    }

    public int getPlayerPliPoints(int player, int nPli) {
        return mPlayerPliPoints[player][nPli];
    }

    public void setPreneurPoints(int points) {
        mPreneurPoints = points;
    }

    public int getPreneurPoints() {
        return mPreneurPoints;
    }

    /**
     * Adds to the running total; negative points lower it.
     */
    public void addPreneurPoints(int points) {
        mPreneurPoints += points;
    }

    public void setPreneurContratPoints(int points) {
        mPreneurContratPoints = points;
    }

    public int getPreneurContratPoints() {
        return mPreneurContratPoints;
    }

    public void setPlayerBoardScore(int player, int nBoard, int score) {
        mPlayerBoardScores[player][nBoard] = score;
    }

    public int getPlayerBoardScore(int player, int nBoard) {
        return mPlayerBoardScores[player][nBoard];
    }

    /**
     * The size is stored even when cards is null. With a non-null array of at least 22 flags, a
     * size of 0 or more copies the flags and a negative size clears them; a null array leaves
     * earlier flags in place.
     */
    public void setPoignee(int nPlayer, int number, boolean cards[]) {

        mPoignee[nPlayer] = number;
        if (cards != null) {

            if (number >= 0) {

                for (int card = 0; card < 22; card++)
                    mPoigneeCards[nPlayer][card] = cards[card];
            }
            else {

                for (int card = 0; card < 22; card++)
                    mPoigneeCards[nPlayer][card] = false;
            }
        }
    }

    public int getPoignee(int nPlayer) {
        return mPoignee[nPlayer];
    }

    public boolean hasPoigneeGotCard(int player, int card) {
        return mPoigneeCards[player][card];
    }

    /**
     * Index 20 of the poignee flags, the card the shuffle check calls the petit.
     */
    public boolean hasPoigneeGotPetit(int player) {
        return mPoigneeCards[player][20];
    }

    public void setPlayerScore(int player, int score) {
        mPlayerScores[player] = score;
    }

    public int getPlayerScore(int player) {
        return mPlayerScores[player];
    }

    public void setPlayerCumulatedScore(int player, int score) {
        mPlayerCumulatedScores[player] = score;
    }

    public int getPlayerCumulatedScore(int player) {
        return mPlayerCumulatedScores[player];
    }

    public void setPlayerDuplicatePM(float duplicatePM) {
        mPlayerDuplicatePM = duplicatePM;
    }

    public float getPlayerDuplicatePM() {
        return mPlayerDuplicatePM;
    }

    public void setPlayed(boolean isPlayed) {
        mPlayed = isPlayed;
    }

    public boolean getPlayed() {
        return mPlayed;
    }

    /**
     * Deals a new hand. When checkDonne is set, it reshuffles until the Strategie's bidding fits
     * the options, then copies the hands into the dealt record, clears play state with initData,
     * and writes the last bid and poignee flag back into param. With chienPlayer -1, only the
     * four-seat single-atout check can force reshuffles. Otherwise that seat's bid must be an
     * allowed contract, beat every earlier speaker and pass the atout checks; after 5000 attempts
     * only the pass and poignee rules remain.
     */
    public void initDonne(Strategie strategie,
                          boolean checkDonne,
                          boolean allowPasse,
                          boolean allowPetite,
                          boolean allowPousse,
                          boolean allowGarde,
                          boolean allowGardeSans,
                          int chienPlayer,
                          boolean allowPoignee,
                          boolean verifUnseulAtout,
                          boolean checkChien,
                          InitDonneParam param) {

        // Starts from the caller's values, so param is returned unchanged when no bid is
        // evaluated, for example when checkDonne is false.
        int outEnchere = param.mOutEnchere;
        boolean outHasPoignee = param.mOutHasPoignee;

        // First speaker is the seat after the dealer; with 4 seats and dealer 3, it wraps to 0.
        int nPlayer = mDonneur + 1;
        if (nPlayer >= mNumOfPlayers)
            nPlayer = 0;

        if (checkDonne) {

            boolean tryAgain = true;
            int counter = 0;
            // Takes the first allowed contract among petite (1), pousse (2), garde (3) and garde
            // sans (4), or -1. shuffleCards changes the deal only for 3 and 4, and only with a
            // valid chienPlayer.
            int shuffleType = -1;
            if (allowPetite)
                shuffleType = 1;
            else if (allowPousse)
                shuffleType = 2;
            else if (allowGarde)
                shuffleType = 3;
            else if (allowGardeSans)
                shuffleType = 4;

            while (tryAgain) {

                // Distribue les cartes et éventuellement modifie pour le shuffle forcé hors chien
                shuffleCards(shuffleType, chienPlayer);
                // Each attempt re-sorts, so rows and index arrays are rebuilt before the Strategie
                // calls below.
                sortCards();
                // Counts attempts; 5000 is the limit for the strict checks.
                counter++;

                if (chienPlayer == -1) {

                    // Without a chienPlayer the deal is kept at once, unless the single-atout
                    // check is on and there are exactly 4 seats; from the 5000th attempt it is
                    // kept as is.
                    if (counter >= 5000 || !verifUnseulAtout || mNumOfPlayers != 4) {

                        break;
                    }
                    else {

                        // Cherche le premier joueur qui enchérit
                        tryAgain = true;
                        // Walks the seats in bidding order from nPlayer. The first seat bidding
                        // above 0 ends the search, and the deal is kept; if every seat passes,
                        // tryAgain stays true and the loop reshuffles.
                        int n = nPlayer;
                        for (int i = 0; i < mNumOfPlayers; i++) {

                            outEnchere = strategie.annonceEnchere(this, n, nPlayer, null);
                            if (outEnchere > 0) {

                                int numOfAtouts = strategie.numOfPlayerAtoutCards(this, n);
                                if (numOfAtouts >= 9 && !strategie.hasPlayerGotCard(this, n, 20)) {

                                    strategie.hasChienGotCard(this, 20, true);
                                }

                                tryAgain = false;
                                break;
                            }

                            n++;
                            if (n >= mNumOfPlayers)
                                n = 0;
                        }
                    }
                }
                else {

                    IsChienFortParams isChienFortParams = new IsChienFortParams();
                    // The call fills isChienFortParams; its hasPoignee flag feeds the poignee rule
                    // below.
                    Boolean chienFort = strategie.isChienFort(this, chienPlayer, isChienFortParams);
                    // A strong chien rejects the deal whenever checkChien is set, at any attempt
                    // count; continue goes back to the while test with tryAgain still true.
                    if (checkChien && chienFort)
                        continue;
                    outHasPoignee = isChienFortParams.hasPoignee;

                    // Bid of the chienPlayer seat, with nPlayer as the first speaker.
                    outEnchere = strategie.annonceEnchere(this, chienPlayer, nPlayer, null);
                    if (counter < 5000) {

                        // Each case keeps the deal only if that contract is allowed and, when
                        // poignees are not, the seat has none. For example, bid 3 with allowGarde
                        // true, allowPoignee false and outHasPoignee true gives tryAgain true.
                        // Other values leave tryAgain true, since it is true at the start of every
                        // attempt.
                        switch (outEnchere) {

                            case 0: {

                                // Passe
                                tryAgain = !(allowPasse && (allowPoignee || !outHasPoignee));
                                break;
                            }

                            case 1: {

                                // La petite
                                tryAgain = !(allowPetite && (allowPoignee || !outHasPoignee));
                                break;
                            }

                            case 2: {

                                // Pousse
                                tryAgain = !(allowPousse && (allowPoignee || !outHasPoignee));
                                break;
                            }

                            case 3: {

                                // Garde
                                tryAgain = !(allowGarde && (allowPoignee || !outHasPoignee));
                                break;
                            }

                            case 4: {

                                // Garde Sans
                                tryAgain = !(allowGardeSans && (allowPoignee || !outHasPoignee));
                                break;
                            }

                            default: {

                                break;
                            }
                        }

                        // Four-seat single-atout check: a pass is rejected, and a bid needs at
                        // least 9 from numOfPlayerAtoutCards, card 20 absent from the hand, and
                        // hasChienGotCard(this, 20, true) false.
                        if (verifUnseulAtout && mNumOfPlayers == 4) {

                            // Le joueur doit prendre avec au moins 9 atouts, sans le petit
                            if (outEnchere == 0) {

                                tryAgain = true;
                            }
                            else {

                                int numOfAtouts = strategie.numOfPlayerAtoutCards(this, chienPlayer);
                                if (numOfAtouts < 9 || strategie.hasPlayerGotCard(this, chienPlayer, 20) || strategie.hasChienGotCard(this, 20, true))
                                    tryAgain = true;
                            }
                        }

                        // Every seat from nPlayer up to, but not including, chienPlayer must bid
                        // strictly less. Example: with nPlayer 1 and chienPlayer 3, seats 1 and 2
                        // are asked, and a garde (3) from seat 2 rejects a garde from seat 3.
                        if (!tryAgain && outEnchere != 0) {

                            // Vérifie que les joueurs précédents enchérissent moins
                            int n = nPlayer;

                            for (int i = 0; i < mNumOfPlayers; i++) {

                                if (n == chienPlayer)
                                    break;

                                if (strategie.annonceEnchere(this, n, nPlayer, null) >= outEnchere) {

                                    tryAgain = true;
                                    break;
                                }

                                n++;
                                if (n >= mNumOfPlayers)
                                    n = 0;
                            }

                        }
                    }
                    else {

                        // From the 5000th attempt, a pass needs allowPasse and a seat with a
                        // poignee needs allowPoignee; if either fails, tryAgain is still true and
                        // shuffling goes on.
                        if ((allowPasse || outEnchere >= 1) && (allowPoignee || !outHasPoignee)) {

                            break;
                        }
                    }
                }
            }
        }
        else {
            // Without checks, the current hands are kept and only sorted.
            sortCards();
        }

        int card;
        int player;
        // Makes the dealt record equal to the hands that will be played, whichever branch ran
        // above.
        for (card = 0; card < mNumOfCardsInDonne; card++) {

            for (player = 0; player < mNumOfPlayers; player++) {
                mInitialCards[player][card] = mCards[player][card];
            }
        }

        int ecart;
        for (ecart = 0; ecart < mNumOfCardsInEcart; ecart++)
            mEcartInitialCards[ecart] = mEcartCards[ecart];

        // Clears bids, plis and scores from any earlier deal; the hands and mDonneur are left as
        // they are.
        initData();
        mHasComments = false;
        mPlayed = false;

        param.mOutEnchere = outEnchere;
        param.mOutHasPoignee = outHasPoignee;
    }

    /**
     * Replays the stored deal with seats rotated so that seat owner's dealt hand becomes seat 0,
     * and returns the dealer's new seat. Example with 4 seats, owner 2 and donneur 1: seats 0..3
     * get the hands of 2, 3, 0 and 1, and the dealer becomes 1 - 2 + 4 = 3, the seat now holding
     * old seat 1's hand.
     */
    public int rePlayDonne(int owner, int donneur) {

        for (int card = 0; card < 78; card++)
            mIsCardPlayed[card] = false;

        int player = owner;
        for (int i = 0; i < mNumOfPlayers; i++) {

            // Reads mInitialCards and writes mCards, so no source row is overwritten during the
            // rotation; the result is copied back just below.
            for (int card = 0; card < mNumOfCardsInDonne; card++)
                mCards[i][card] = mInitialCards[player][card];

            player++;
            if (player >= mNumOfPlayers)
                player = 0;
        }

        int card;
        int i;
        for (i = 0; i < mNumOfPlayers; i++) {

            for (card = 0; card < mNumOfCardsInDonne; card++) {
                mInitialCards[i][card] = mCards[i][card];

                mInitialCardsIndex[i][card] = card;
                mCardsIndex[i][card] = card;
            }
        }

        for (i = 0; i < mNumOfCardsInEcart; i++)
            mEcartCards[i] = mEcartInitialCards[i];

        // After the loop, player has wrapped back to owner, so this shifts the dealer by owner
        // seats.
        mDonneur = donneur - player;
        if (mDonneur < 0)
            mDonneur += mNumOfPlayers;

        initData();

        // Runs after initData, which touches neither the hands nor the index arrays, so the
        // rotated rows still get sorted and indexed.
        sortCards();
        mHasComments = false;
        mPlayed = false;

        return mDonneur;
    }

    /**
     * Loads a fresh hand from a RemoteDonne, with dealt and current hands equal, then sorts and
     * clears play state. Unlike setDuplicateDonne, the taker fields end at -1 through initData.
     */
    public void setRemoteDonne(RemoteDonne remoteDonne) {

        mNumOfPlayers = remoteDonne.mNumOfPlayers;
        mNumOfCardsInDonne = remoteDonne.mNumOfCardsInDonne;
        mNumOfCardsInEcart = remoteDonne.mNumOfCardsInEcart;

        mDonneur = remoteDonne.mDonneur;

        for (int card = 0; card < mNumOfCardsInDonne; card++) {

            for (int player = 0; player < mNumOfPlayers; player++) {

                mCards[player][card] = remoteDonne.mCards[player][card];
                mCardsIndex[player][card] = card;
                mInitialCards[player][card] = mCards[player][card];
                mInitialCardsIndex[player][card] = card;
            }
        }

        for (int i = 0; i < mNumOfCardsInEcart; i++) {

            mEcartCards[i] = remoteDonne.mEcartCards[i];
            mEcartInitialCards[i] = mEcartCards[i];
        }

        sortCards();
        initData();

        mPlusHautAtoutNonJoueCard = -1;
        mNumOfAtoutCardsNonJoues = 21;

        mHasComments = false;
        mPlayed = false;
    }

    /**
     * Restores a deal in progress from a RemoteDonneWithJouerie. Hands, ecart, played flags,
     * poignees, plis, bids, points and scores are copied, and the index arrays are rebuilt by
     * sortCards. mHasComments and the statistics fields keep their earlier values.
     */
    public void setRemoteDonneWithJouerie(RemoteDonneWithJouerie remoteDonneWithJouerie) {

        mNumOfPlayers = remoteDonneWithJouerie.mNumOfPlayers;
        mNumOfCardsInDonne = remoteDonneWithJouerie.mNumOfCardsInDonne;
        mNumOfCardsInEcart = remoteDonneWithJouerie.mNumOfCardsInEcart;
        mDonneur = remoteDonneWithJouerie.mDonneur;
        mPreneur = remoteDonneWithJouerie.mPreneur;
        mPreneurEnchere = remoteDonneWithJouerie.mPreneurEnchere;

        // Bounds come from the message's counts, which were just copied into the fields.
        for (int card = 0; card < remoteDonneWithJouerie.mNumOfCardsInDonne; card++) {

            for (int player = 0; player < remoteDonneWithJouerie.mNumOfPlayers; player++) {

                mInitialCards[player][card] = remoteDonneWithJouerie.mInitialCards[player][card];
                mCards[player][card] = remoteDonneWithJouerie.mCards[player][card];
            }
        }

        for (int i = 0; i < remoteDonneWithJouerie.mNumOfCardsInEcart; i++) {

            mEcartInitialCards[i] = remoteDonneWithJouerie.mEcartInitialCards[i];
            mEcartCards[i] = remoteDonneWithJouerie.mEcartCards[i];
        }

        // sortCards resets both index arrays to identity before sorting them, so their old
        // contents do not matter.
        sortCards();

        mRoiAppeleCard = remoteDonneWithJouerie.mRoiAppeleCard;
        for (int card = 0; card < 78; card++) {

            mIsCardPlayed[card] = remoteDonneWithJouerie.mIsCardPlayed[card];
        }

        mChelemAnnonce = remoteDonneWithJouerie.mChelemAnnonce;

        for (int player = 0; player < remoteDonneWithJouerie.mNumOfPlayers; player++) {

            mPoignee[player] = remoteDonneWithJouerie.mPoignee[player];
            for (int card = 0; card < 22; card++)
                mPoigneeCards[player][card] = remoteDonneWithJouerie.mPoigneeCards[player][card];
        }

        mNumOfPlis = remoteDonneWithJouerie.mNumOfPlis;

        for (int card = 0; card < remoteDonneWithJouerie.mNumOfCardsInDonne; card++) {

            for (int player = 0; player < remoteDonneWithJouerie.mNumOfPlayers; player++) {
                mPlisCards[player][card] = remoteDonneWithJouerie.mPlisCards[player][card];
            }
        }

        for (int i = 0; i < remoteDonneWithJouerie.mNumOfCardsInDonne + 1; i++)
            mEntamePliPlayer[i] = remoteDonneWithJouerie.mEntamePliPlayer[i];

        for (int player = 0; player < mNumOfPlayers; player++) {

            mEnchere[player] = remoteDonneWithJouerie.mEnchere[player];

            mPlayerPoints[player] = remoteDonneWithJouerie.mPlayerPoints[player];
            mPlayerScores[player] = remoteDonneWithJouerie.mPlayerScores[player];
            mPlayerCumulatedScores[player] = remoteDonneWithJouerie.mPlayerCumulatedScores[player];

            for (int nBoard = 0; nBoard < 13; nBoard++)
                mPlayerBoardScores[player][nBoard] = remoteDonneWithJouerie.mPlayerBoardScores[player][nBoard];

            for (int nPli = 0; nPli < mNumOfCardsInDonne; nPli++)
                mPlayerPliPoints[player][nPli] = remoteDonneWithJouerie.mPlayerPliPoints[player][nPli];
        }

        mPreneurContrat = remoteDonneWithJouerie.mPreneurContrat;
        mRoiAppelePlayer = remoteDonneWithJouerie.mRoiAppelePlayer;
        mChelem = remoteDonneWithJouerie.mChelem;
        mPreneurPoints = remoteDonneWithJouerie.mPreneurPoints;
        mPreneurContratPoints = remoteDonneWithJouerie.mPreneurContratPoints;
        mPetitAuBout = remoteDonneWithJouerie.mPetitAuBout;
        mPetitAuBoutSucceeded = remoteDonneWithJouerie.mPetitAuBoutSucceeded;
        mPetitAuBoutPlayer = remoteDonneWithJouerie.mPetitAuBoutPlayer;

        mPlayed = remoteDonneWithJouerie.mPlayed;
    }

    /**
     * Returns true when every id 0..77 appears in some hand or in the ecart. With 4 seats of 18
     * cards plus 6 ecart cards there are exactly 78 slots, so finding every id also rules out
     * repeats. With fewer slots the result is always false.
     */
    public boolean checkDonne()
    {
        boolean[] values = new boolean[78];

        for (int nCard = 0; nCard < 78; nCard++)
            values[nCard] = false;

        int nPlayer;
        for (nPlayer = 0; nPlayer < mNumOfPlayers; nPlayer++)
        {
            for (int nTurn = 0; nTurn < mNumOfCardsInDonne; nTurn++)
                values[mCards[nPlayer][nTurn]] = true;
        }

        int nIndex;
        for (nIndex = 0; nIndex < mNumOfCardsInEcart; nIndex++)
            values[mEcartCards[nIndex]] = true;

        // For each id, searches the hands and stops at the first hit; the first id found nowhere
        // returns false.
        for (int i = 0; i < 78; i++)
        {
            boolean bFound = false;
            for (nPlayer = 0; nPlayer < mNumOfPlayers; nPlayer++)
            {
                for (int nTurn = 0; nTurn < mNumOfCardsInDonne; nTurn++)
                {
                    if (mCards[nPlayer][nTurn] == i)
                    {
                        bFound = true;
                        break;
                    }
                }

                if (bFound)
                    break;
            }

            // The ecart is searched only when no hand holds the id.
            if (!bFound)
                for (nIndex = 0; nIndex < mNumOfCardsInEcart; nIndex++)
                    if (mEcartCards[nIndex] == i)
                        bFound = true;

            if (!bFound)
                return false;
        }

        return true;
    }

    /**
     * Copies another Donne's state into the existing arrays through its getters, then rebuilds the
     * display indexes with sortCards. It does not copy mHasComments, mPlayerDuplicatePM or the
     * statistics fields.
     */
    public void cloneDonne(Donne donne)
    {
        mNumOfPlayers = donne.getNumOfPlayers();
        mNumOfCardsInDonne = donne.getNumOfCardsInDonne();
        mNumOfCardsInEcart = donne.getNumOfCardsInEcart();

        mDonneur = donne.getDonneur();
        mPreneur = donne.getPreneur();
        mPreneurEnchere = donne.getPreneurEnchere();

        int nTurn;
        int nPlayer;
        for (nTurn = 0; nTurn < donne.getNumOfCardsInDonne(); nTurn++)
        {
            for (nPlayer = 0; nPlayer < donne.getNumOfPlayers(); nPlayer++)
            {
                mInitialCards[nPlayer][nTurn] = donne.getInitialCard(nPlayer, nTurn);
                mCards[nPlayer][nTurn] = donne.getCard(nPlayer, nTurn);
            }
        }

        for (int nIndex = 0; nIndex < donne.getNumOfCardsInEcart(); nIndex++)
        {
            mEcartInitialCards[nIndex] = donne.getEcartInitialCard(nIndex);
            mEcartCards[nIndex] = donne.getEcartCard(nIndex);
        }

        sortCards();

        mRoiAppeleCard = donne.getRoiAppeleCard();

        // nPlayer is reused here as a card id, 0..77.
        for (nPlayer = 0; nPlayer < 78; nPlayer++)
            mIsCardPlayed[nPlayer] = donne.getIsCardPlayed(nPlayer);

        mChelemAnnonce = donne.getChelemAnnonce();

        for (nPlayer = 0; nPlayer < donne.getNumOfPlayers(); nPlayer++)
        {
            mPoignee[nPlayer] = donne.getPoignee(nPlayer);

            for (int nCard = 0; nCard < 22; nCard++)
                mPoigneeCards[nPlayer][nCard] = donne.hasPoigneeGotCard(nPlayer, nCard);
        }

        mNumOfPlis = donne.getNumOfPlis();

        for (nTurn = 0; nTurn < donne.getNumOfCardsInDonne(); nTurn++)
        {
            for (nPlayer = 0; nPlayer < donne.getNumOfPlayers(); nPlayer++)
                mPlisCards[nPlayer][nTurn] = donne.getPliCard(nPlayer, nTurn);
        }

        for (nTurn = 0; nTurn < donne.getNumOfCardsInDonne() + 1; nTurn++)
            mEntamePliPlayer[nTurn] = donne.getEntamePliPlayer(nTurn);

        for (nPlayer = 0; nPlayer < donne.getNumOfPlayers(); nPlayer++)
        {
            mEnchere[nPlayer] = donne.getEnchere(nPlayer);

            mPlayerPoints[nPlayer] = donne.getPlayerPoints(nPlayer);
            mPlayerScores[nPlayer] = donne.getPlayerScore(nPlayer);
            mPlayerCumulatedScores[nPlayer] = donne.getPlayerCumulatedScore(nPlayer);

            for (int nBoard = 0; nBoard < 13; nBoard++)
                mPlayerBoardScores[nPlayer][nBoard] = donne.getPlayerBoardScore(nPlayer, nBoard);

            for (nTurn = 0; nTurn < donne.getNumOfCardsInDonne(); nTurn++)
                mPlayerPliPoints[nPlayer][nTurn] = donne.getPlayerPliPoints(nPlayer, nTurn);
        }

        mPreneurContrat = donne.getPreneurContrat();
        mRoiAppelePlayer = donne.getRoiAppelePlayer();
        mChelem = donne.getChelem();
        mPreneurPoints = donne.getPreneurPoints();
        mPreneurContratPoints = donne.getPreneurContratPoints();
        mPetitAuBout = donne.getPetitAuBout();
        mPetitAuBoutSucceeded = donne.getPetitAuBoutSucceeded();
        mPetitAuBoutPlayer = donne.getPetitAuBoutPlayer();

        mPlayed = donne.getPlayed();

    }

    /**
     * Recomputes the atout statistics from mIsCardPlayed, but only for states whose value is above
     * HandlePli's; otherwise both fields are -1. Example: with cards 0 and 1 played, the count is
     * 21 - 2 = 19 and the first unplayed id is 2. The scan covers ids 0..20.
     */
    public void statistics(GameManager.GameState state)
    {
        mNumOfAtoutCardsNonJoues = -1;
        mPlusHautAtoutNonJoueCard = -1;

        int nCard;
        if (state.getValue() > GameManager.GameState.HandlePli.getValue())
        {
            mNumOfAtoutCardsNonJoues = 21;
            for (nCard = 0; nCard <= 20; nCard++)
            {
                if (mIsCardPlayed[nCard])
                {
                    // Atout déjà joué
                    mNumOfAtoutCardsNonJoues--;
                }
                else if (mPlusHautAtoutNonJoueCard == -1)
                {
                    // Dans l'ordre des atouts, c'est la 1ere carte non jouée
                    mPlusHautAtoutNonJoueCard = nCard;
                }
            }
        }
    }

    /**
     * Deals a random permutation of the 78 ids, seat by seat and then to the ecart. For contract
     * types 3 and 4 it gives bouts to chienPlayer, and it repeats the whole deal while any seat
     * holds card 20 as its only card among 0..21. It ends by recording the deal in the dealt
     * arrays with identity indexes; callers sort afterwards.
     */
    private void shuffleCards(int shuffleType, int chienPlayer) {

        boolean tryAgain;
        do {

            int[] values = shuffledArray(78);
            int nIndex = 0;

            // Deals seat by seat: seat 0 takes values[0..n-1], seat 1 the next n, and so on. With
            // 4 seats of 18 cards, the ecart takes values[72..77].
            for (int player = 0; player < mNumOfPlayers; player++) {

                for (int turn = 0; turn < mNumOfCardsInDonne; turn++) {

                    mCards[player][turn] = (char) values[nIndex];
                    nIndex++;
                    if (nIndex >= 78)
                        break;
                }
            }

            for (int nInd = 0; nInd < mNumOfCardsInEcart; nInd++) {

                mEcartCards[nInd] = (char) values[nIndex];
                nIndex++;
                if (nIndex >= 78)
                    break;
            }

            // Forced cards apply only when chienPlayer is a real seat.
            if (chienPlayer >= 0 && chienPlayer < mNumOfPlayers) {

                Random random = new Random();

                if (shuffleType == 3) {

                    // Donne un bout (0, 20 ou 21) au joueur pour la Garde
                    int rand = random.nextInt(3);
                    // rand 0 keeps card 0, 1 picks 20 and 2 picks 21, each with probability 1/3.
                    int cardToChien = 0;
                    switch (rand) {

                        case 1: {

                            cardToChien = 20;
                            break;
                        }

                        case 2: {

                            cardToChien = 21;
                            break;
                        }

                    }

                    // Swaps the chosen card into chienPlayer's hand if another seat holds it.
                    replaceCard(chienPlayer, cardToChien);
                }
                else if (shuffleType == 4) {

                    // Donne deux bouts au joueur pour la Garde Sans
                    int rand = random.nextInt(3);
                    // First bout for garde sans, chosen the same way as for a garde.
                    int cardToChien1 = 0;
                    switch (rand) {

                        case 1: {

                            cardToChien1 = 20;
                            break;
                        }

                        case 2: {

                            cardToChien1 = 21;
                            break;
                        }

                    }

                    replaceCard(chienPlayer, cardToChien1);

                    rand = random.nextInt(2);

                    int cardToChien2 = 0;
                    // The second card is 20 if the first was 0, and 0 otherwise, so the pair is 0
                    // and 20, 20 and 0, or 21 and 0.
                    if (cardToChien1 != 20 && cardToChien1 != 21) {

                        cardToChien2 = 20;
                    }
                    else {

                        cardToChien2 = 0;
                    }

                    replaceCard(chienPlayer, cardToChien2);
                }
            }

            // Vérifie qu'aucun joueur n'a le petit sec
            checkDonne();

            // Rejects the deal when a seat has exactly one card in 0..21 and that card is 20. A
            // full reshuffle follows, which also redoes the forced cards.
            tryAgain = false;
            int player = 0;
            while (player < mNumOfPlayers) {

                int playerAtouts = 0;
                boolean hasPetitOrExcuse = false;
                for (int i = 0; i < mNumOfCardsInDonne; i++) {

                    int card = mCards[player][i];
                    if (card >= 0 && card <= 21)
                        playerAtouts++;
                    if (card == 20) // petit
                        hasPetitOrExcuse = true;
                }

                if (playerAtouts == 1 && hasPetitOrExcuse) {

                    tryAgain = true;
                    break;
                }

                player++;
            }
        }
        while (tryAgain);

        // Records the accepted deal; index arrays are identity until sortCards reorders them.
        for (int nI = 0; nI < mNumOfCardsInDonne; nI++) {

            for (int nJ = 0; nJ < mNumOfPlayers; nJ++) {

                mInitialCards[nJ][nI] = mCards[nJ][nI];
                mInitialCardsIndex[nJ][nI] = nI;
                mCardsIndex[nJ][nI] = nI;
            }
        }

        for (int nInd = 0; nInd < mNumOfCardsInEcart; nInd++)
            mEcartInitialCards[nInd] = mEcartCards[nInd];
    }

    /**
     * Moves cardToReplace into chienPlayer's hand by swapping it with chienPlayer's card in the
     * same slot, so hand sizes and the set of 78 ids are kept. Nothing moves when chienPlayer
     * already holds the card or when it sits in the ecart, because only hands are searched.
     */
    private void replaceCard(int chienPlayer, int cardToReplace) {

        // -1 : aucune carte à déplacer
        if (cardToReplace == -1)
            return;

        for (int player = 0; player < mNumOfPlayers; player++) {

            for (int nTurn = 0; nTurn < mNumOfCardsInDonne; nTurn++) {

                if (mCards[player][nTurn] == cardToReplace) {

                    if (player != chienPlayer) {

                        int tmp = mCards[chienPlayer][nTurn];
                        mCards[chienPlayer][nTurn] = cardToReplace;
                        mCards[player][nTurn] = tmp;
                    }

                    // Stops at the first match, since each id is in at most one slot after a
                    // shuffle.
                    return;
                }
            }
        }
    }

    /**
     * Returns 0..size-1 in random order using the Fisher-Yates shuffle: each position i, from the
     * end, swaps with a uniformly chosen j in 0..i. Sizes 0 and 1 return the identity array.
     */
    private int[] shuffledArray(int size) {

        int[] array = new int[size];
        for (int i = 0; i < size; i++)
            array[i] = i;

        if (size > 1) {

            Random random = new Random();
            for (int i = size - 1; i > 0; i--) {

                int j = random.nextInt(i + 1);
                int tmp = array[i];
                array[i] = array[j];
                array[j] = tmp;
            }
        }
        return array;
    }

    /**
     * Clears the play state of a deal: played flags, plis (-1), bids, taker and called seat (-1),
     * points and scores (0), pli openers, contract, petit au bout, poignees (-1) and the pli
     * count. Hands, ecart, mDonneur, mPlayerDuplicatePM, mHasComments, mPlayed and the statistics
     * are left untouched.
     */
    private void initData()
    {
        // Donnée d'une donne
        for (int card = 0; card < 78; card++)
            mIsCardPlayed[card] = false;

        for (int card = 0; card < mNumOfCardsInDonne; card++)
        {
            for (int player = 0; player < mNumOfPlayers; player++)
                mPlisCards[player][card] = -1;
        }

        mPreneurEnchere = -1;
        for (int player = 0; player < mNumOfPlayers; player++)
            mEnchere[player] = -1;
        mChelemAnnonce = false;
        mChelem = false;

        for (int player = 0; player < mNumOfPlayers; player++)
        {
            mPlayerPoints[player] = 0;
            mPlayerScores[player] = 0;
            mPlayerCumulatedScores[player] = 0;
            for (int nBoard = 0; nBoard < 13; nBoard++)
                mPlayerBoardScores[player][nBoard] = 0;

            for (int nPli = 0; nPli < mNumOfCardsInDonne; nPli++)
                mPlayerPliPoints[player][nPli] = 0;

        }

        for (int nPli = 0; nPli < mNumOfCardsInDonne + 1; nPli++)
            mEntamePliPlayer[nPli] = 0;

        mPreneur = -1;
        mPreneurEnchere = -1;
        mPreneurContrat = 0;
        mRoiAppelePlayer = -1;
        mRoiAppeleCard = -1;
        mPreneurContratPoints = 0;
        mPreneurPoints = 0;
        mPetitAuBoutSucceeded = false;
        mPetitAuBout = false;
        mPetitAuBoutPlayer = -1;

        for (int nPlayer = 0; nPlayer < mNumOfPlayers; nPlayer++)
        {
            mPoignee[nPlayer] = -1;
            for (int card = 0; card < 22; card++)
                mPoigneeCards[nPlayer][card] = false;
        }

        mNumOfPlis = 0;

    }

    /**
     * Sorts both hand rows and the ecart ascending by id, then rebuilds each index array from
     * identity into display order. It needs at least one card per hand and in the ecart, since
     * borders 0 and -1 give a middle of -1 and read index -1.
     */
    public void sortCards() {

        int player;
        for (player = 0; player < mNumOfPlayers; player++)
            sortPlayerInitialCards(player, 0, mNumOfCardsInDonne - 1);

        for (player = 0; player < mNumOfPlayers; player++)
            sortPlayerCards(player, 0, mNumOfCardsInDonne - 1);

        // Index rows restart from identity, so the result does not depend on their earlier
        // contents.
        for (player = 0; player < mNumOfPlayers; player++) {

            for (int card = 0; card < mNumOfCardsInDonne; card++)
                mInitialCardsIndex[player][card] = card;

            sortPlayerInitialCardsIndexes(player, 0, mNumOfCardsInDonne - 1);
        }

        for (player = 0; player < mNumOfPlayers; player++) {

            for (int card = 0; card < mNumOfCardsInDonne; card++)
                mCardsIndex[player][card] = card;

            sortPlayerCardsIndexes(player, 0, mNumOfCardsInDonne - 1);
        }

        sortEcartCards(0, mNumOfCardsInEcart - 1);
    }

    /**
     * Recursive quicksort of one seat's dealt row between inclusive borders, ascending by id.
     */
    private void sortPlayerInitialCards(int player, int leftBorder, int rightBorder) {

        // + binds tighter than >>, so this is (leftBorder + rightBorder) / 2; borders 0 and 17
        // give 8.
        int splitPoint = leftBorder + rightBorder >> 1;
        int left = leftBorder;
        int right = rightBorder;

        do {

            // Each scan stops at the pivot slot at the latest, because no value is strictly less
            // than itself.
            while (mInitialCards[player][left] < mInitialCards[player][splitPoint])
                left++;

            while (mInitialCards[player][splitPoint] < mInitialCards[player][right])
                right--;

            if (left <= right) {

                int tmp = mInitialCards[player][left];
                mInitialCards[player][left] = mInitialCards[player][right];
                mInitialCards[player][right] = tmp;
                // The pivot is read by position, so when a swap moves it, splitPoint follows it
                // and later comparisons keep the same value.
                if (left == splitPoint)
                    splitPoint = right;
                else if (right == splitPoint)
                    splitPoint = left;
                left++;
                right--;
            }

        }
        while (left < right);

        // Recurses on leftBorder..right and left..rightBorder, the two parts left after the scans
        // cross.
        if (leftBorder < right)
            sortPlayerInitialCards(player, leftBorder, right);
        if (left < rightBorder)
            sortPlayerInitialCards(player, left, rightBorder);
    }

    /**
     * The same quicksort as sortPlayerInitialCards, applied to the current hand row.
     */
    private void sortPlayerCards(int player, int leftBorder, int rightBorder) {

        int splitPoint = leftBorder + rightBorder >> 1;
        int left = leftBorder;
        int right = rightBorder;

        do {

            while (mCards[player][left] < mCards[player][splitPoint])
                left++;

            while (mCards[player][splitPoint] < mCards[player][right])
                right--;

            if (left <= right) {

                int tmp = mCards[player][left];
                mCards[player][left] = mCards[player][right];
                mCards[player][right] = tmp;
                if (left == splitPoint)
                    splitPoint = right;
                else if (right == splitPoint)
                    splitPoint = left;
                left++;
                right--;
            }

        }
        while (left < right);

        if (leftBorder < right)
            sortPlayerCards(player, leftBorder, right);
        if (left < rightBorder)
            sortPlayerCards(player, left, rightBorder);
    }

    /**
     * Sorts the slot numbers in mCardsIndex[player] by comparing the cards they point to with
     * compareCards; mCards itself is not moved. It only swaps entries, so the row must already be
     * a permutation of the slots, as sortCards prepares it.
     */
    public void sortPlayerCardsIndexes(int player, int leftBorder, int rightBorder) {

        // Settings are read on every call, recursive ones included, so the sort uses the current
        // mTriCartes and mTriCartesOrder.
        GameSettings gameSettings = GameSettings.getInstance(null);
        int triCartes = gameSettings.mTriCartes;
        boolean triCartesOrder = gameSettings.mTriCartesOrder;

        int splitPoint = leftBorder + rightBorder >> 1;
        int left = leftBorder;
        int right = rightBorder;

        do {

            // Compares the cards the index entries point to, not the index values.
            while (compareCards(mCards[player][mCardsIndex[player][left]], mCards[player][mCardsIndex[player][splitPoint]], triCartes, triCartesOrder))
                left++;

            while (compareCards(mCards[player][mCardsIndex[player][splitPoint]], mCards[player][mCardsIndex[player][right]], triCartes, triCartesOrder))
                right--;

            if (left <= right) {

                int tmp = mCardsIndex[player][left];
                mCardsIndex[player][left] = mCardsIndex[player][right];
                mCardsIndex[player][right] = tmp;
                // splitPoint tracks the pivot's index entry when a swap moves it.
                if (left == splitPoint)
                    splitPoint = right;
                else if (right == splitPoint)
                    splitPoint = left;
                left++;
                right--;
            }

        }
        while (left < right);

        if (leftBorder < right)
            sortPlayerCardsIndexes(player, leftBorder, right);
        if (left < rightBorder)
            sortPlayerCardsIndexes(player, left, rightBorder);
    }

    /**
     * The same index sort as sortPlayerCardsIndexes, over mInitialCardsIndex and mInitialCards.
     */
    private void sortPlayerInitialCardsIndexes(int player, int leftBorder, int rightBorder) {

        GameSettings gameSettings = GameSettings.getInstance(null);
        int triCartes = gameSettings.mTriCartes;
        boolean triCartesOrder = gameSettings.mTriCartesOrder;

        int splitPoint = leftBorder + rightBorder >> 1;
        int left = leftBorder;
        int right = rightBorder;

        do {

            while (compareCards(mInitialCards[player][mInitialCardsIndex[player][left]], mInitialCards[player][mInitialCardsIndex[player][splitPoint]], triCartes, triCartesOrder))
                left++;

            while (compareCards(mInitialCards[player][mInitialCardsIndex[player][splitPoint]], mInitialCards[player][mInitialCardsIndex[player][right]], triCartes, triCartesOrder))
                right--;

            if (left <= right) {

                int tmp = mInitialCardsIndex[player][left];
                mInitialCardsIndex[player][left] = mInitialCardsIndex[player][right];
                mInitialCardsIndex[player][right] = tmp;
                if (left == splitPoint)
                    splitPoint = right;
                else if (right == splitPoint)
                    splitPoint = left;
                left++;
                right--;
            }

        }
        while (left < right);

        if (leftBorder < right)
            sortPlayerInitialCardsIndexes(player, leftBorder, right);
        if (left < rightBorder)
            sortPlayerInitialCardsIndexes(player, left, rightBorder);
    }

    /**
     * The same quicksort over the ecart, ascending by id.
     */
    private void sortEcartCards(int leftBorder, int rightBorder) {

        int splitPoint = leftBorder + rightBorder >> 1;
        int left = leftBorder;
        int right = rightBorder;

        do {

            while (mEcartCards[left] < mEcartCards[splitPoint])
                left++;

            while (mEcartCards[splitPoint] < mEcartCards[right])
                right--;

            if (left <= right) {

                int tmp = mEcartCards[left];
                mEcartCards[left] = mEcartCards[right];
                mEcartCards[right] = tmp;
                if (left == splitPoint)
                    splitPoint = right;
                else if (right == splitPoint)
                    splitPoint = left;
                left++;
                right--;
            }

        }
        while (left < right);

        if (leftBorder < right)
            sortEcartCards(leftBorder, right);
        if (left < rightBorder)
            sortEcartCards(left, rightBorder);
    }

    private int cardRang(int card) {

        int couleur = cardCouleur(card);

        switch (couleur) {

            case 0:

                return 36 - card;

            case 1:

                return 50 - card;

            case 2:

                return 64 - card;

            case 3:

                return 78 - card;

            default:

                break;
        }

        return -1;
    }

    /**
     * Returns true when card a sorts strictly before b: first by group rank taken from triCartes,
     * then by id, descending when triCartesOrder is true and ascending when it is false.
     */
    private boolean compareCards(int a, int b, int triCartes, boolean triCartesOrder) {

        // triCartes : une couleur par groupe de 4 bits, dans l'ordre du tri
        int reArrange[] = {0, 0, 0, 0, 0};
        // reArrange maps a group id to its rank: the nibble at position nInd names the group
        // placed nInd-th. Example: 0x43210 puts ids 0..21 first and then suits 0..3; 0x01234 puts
        // suit 3 first and ids 0..21 last. Each nibble must be 0..4, and a group no nibble names
        // keeps rank 0.
        for (int nInd = 0; nInd <= 4; nInd++) {

            int shiftValue = 4 * nInd;
            int ind = (triCartes >> shiftValue) & 0xF;
            reArrange[ind] = nInd;
        }

        // Group id is cardCouleur + 1: 0 for ids 0..21, and 1..4 for the four suits.
        int a1 = cardCouleur(a) + 1; // atouts = 0
        int b1 = cardCouleur(b) + 1;

        if (a1 == -1 && a1 != b1)
            return true;
        else if (b1 == -1)
            return false;

        a1 = reArrange[a1];
        b1 = reArrange[b1];

        // Example with identity ranks and triCartesOrder false: 5 against 30 gives ranks 0 and 1,
        // so 5 comes first; 30 against 25 share rank 1, so 25 comes first.
        return (a1 < b1) || (a1 == b1 && (triCartesOrder ? (a > b) : (a < b)));
    }

    // Retourne la couleur 0 à 3 d'une carte, -1 pour les atouts et l'excuse
    private int cardCouleur(int id) {

        // Each suit spans 14 consecutive ids: 22..35, 36..49, 50..63 and 64..77.
        if (id >= 22 && id <= 35)
            return 0;
        if (id >= 36 && id <= 49)
            return 1;
        if (id >= 50 && id <= 63)
            return 2;
        if (id >= 64 && id <= 77)
            return 3;

        return -1;
    }
}
