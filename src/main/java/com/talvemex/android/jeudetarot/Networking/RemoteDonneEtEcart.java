package com.talvemex.android.jeudetarot.Networking;

public class RemoteDonneEtEcart {
    public int mNumOfCardsInDonne = 0;
    public int mNumOfCardsInEcart = 0;
    public int[] mCards = null;

    /**
     * The 30 slots hold up to 24 donne cards plus up to 6 ecart cards.
     */
    public RemoteDonneEtEcart() {
        // donne cards followed by ecart cards
        mCards = new int[30];
    }
}
