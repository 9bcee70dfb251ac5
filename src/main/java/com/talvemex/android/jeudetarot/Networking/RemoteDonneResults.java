/*
 * Takes a snapshot of the scoring after a deal. From the Donne it copies each player's points,
 * score, cumulated score, 13 board scores and per-pli points, plus the preneur's contract and its
 * points. From the Partie it copies the donne count and each player's total. The caller supplies
 * the partie length, the duplicate ratio and the played flag. The no-arg constructor only
 * allocates the arrays at full capacity.
 */
package com.talvemex.android.jeudetarot.Networking;

import com.talvemex.android.jeudetarot.Game.Donne;
import com.talvemex.android.jeudetarot.Game.Partie;

public class RemoteDonneResults {
    public int mNumOfPlayers = 0;
    public int mNumOfCardsInDonne = 0;
    public int[] mPlayerPoints  = null;
    public int[] mPlayerScores  = null;
    public int[] mPlayerCumulatedScores  = null;
    public int[][] mPlayerBoardScores  = null;
    public int[][] mPlayerPliPoints  = null;
    public int mPreneurContrat = 0;
    public int mPeneurContratPoints = 0;
    public int mCurrentDonneInPartie = 0;
    public int mNumOfDonnesInPartie = 0;
    public int[] mPartiePlayerScores = null;
    public float mDuplicatePartieRatio = 0.f;
    public boolean mPartiePlayed = false;

    public RemoteDonneResults() {
        // up to 5 players, 13 board scores and 24 plis per player
        mPlayerPoints = new int[5];
        mPlayerScores = new int[5];
        mPlayerCumulatedScores = new int[5];
        mPlayerBoardScores = new int[5][13];
        mPlayerPliPoints = new int[5][24];
        mPartiePlayerScores = new int[5];
    }

    public RemoteDonneResults(Partie inPartie, Donne inDonne, int inNumOfDonnesInPartie, float duplicatePartieRatio, boolean partiePlayed) {
        mPlayerPoints = new int[5];
        mPlayerScores = new int[5];
        mPlayerCumulatedScores = new int[5];
        mPlayerBoardScores = new int[5][13];
        mPlayerPliPoints = new int[5][24];
        mPartiePlayerScores = new int[5];

        mNumOfPlayers = inDonne.getNumOfPlayers();
        mNumOfCardsInDonne = inDonne.getNumOfCardsInDonne();
        // Only indexes below the donne's player and card counts are read. The donne must therefore
        // have at most 5 players and 24 cards, or the writes throw ArrayIndexOutOfBoundsException.
        for (int i=0; i<mNumOfPlayers; ++i) {
            mPlayerPoints[i] = inDonne.getPlayerPoints(i);
            mPlayerScores[i] = inDonne.getPlayerScore(i);
            mPlayerCumulatedScores[i] = inDonne.getPlayerCumulatedScore(i);

            // Board scores are copied in full, all 13 slots per player, whatever the card count.
            for (int j=0; j<13; ++j) {
                mPlayerBoardScores[i][j] = inDonne.getPlayerBoardScore(i, j);
            }

            for (int j=0; j<mNumOfCardsInDonne; ++j) {
                mPlayerPliPoints[i][j] = inDonne.getPlayerPliPoints(i, j);
            }
        }
        mPreneurContrat = inDonne.getPreneurContrat();
        mPeneurContratPoints = inDonne.getPreneurContratPoints();

        // The donne count of the Partie becomes the current position, while the total comes from
        // the caller, for example 3 of 5.
        mCurrentDonneInPartie = inPartie.getNumOfDonnes();
        mNumOfDonnesInPartie = inNumOfDonnesInPartie;

        mDuplicatePartieRatio = duplicatePartieRatio;

        // Slots from mNumOfPlayers to 4 keep their default of zero. For example, a 4-player donne
        // leaves index 4 at 0.
        for (int i=0; i<mNumOfPlayers; ++i) {
            mPartiePlayerScores[i] = inPartie.getPlayerScore(i);
        }

        mPartiePlayed = partiePlayed;
    }
}
