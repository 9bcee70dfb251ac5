/*
 * Copies a Donne's player count, card counts, dealer and the initial cards of every hand and of
 * the ecart into public int fields and fixed-size arrays. The result no longer needs a reference
 * to the Donne. The no-arg constructor only allocates the arrays and leaves every count at zero.
 */
package com.talvemex.android.jeudetarot.Networking;

import com.talvemex.android.jeudetarot.Game.Donne;

public class RemoteDonne {
    public int mNumOfPlayers = 0;
    public int mNumOfCardsInDonne = 0;
    public int mNumOfCardsInEcart = 0;
    public int mDonneur = 0;
    public int[][] mCards = null;
    public int[] mEcartCards = null;

    public RemoteDonne() {
        // up to 5 players with 24 cards each, up to 6 cards in the ecart
        mCards = new int[5][24];
        mEcartCards = new int[6];
    }

    public RemoteDonne(Donne inDonne) {
        mCards = new int[5][24];
        mEcartCards = new int[6];

        mNumOfPlayers = inDonne.getNumOfPlayers();
        mNumOfCardsInDonne = inDonne.getNumOfCardsInDonne();
        mNumOfCardsInEcart = inDonne.getNumOfCardsInEcart();
        mDonneur = inDonne.getDonneur();

        // Fills mCards as [player][card]. The counts read above must fit within 5 players, 24
        // cards per hand and 6 ecart cards, or these writes throw ArrayIndexOutOfBoundsException.
        for (int i=0; i<mNumOfCardsInDonne; ++i)
            for (int j=0; j<mNumOfPlayers; ++j)
                mCards[j][i] = inDonne.getInitialCard(j, i);

        for (int i=0; i<mNumOfCardsInEcart; ++i)
            mEcartCards[i] = inDonne.getEcartInitialCard(i);
    }
}
