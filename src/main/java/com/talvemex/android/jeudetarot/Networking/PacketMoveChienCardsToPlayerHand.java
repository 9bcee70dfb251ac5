/*
 * Carries a player index and a RemoteDonneEtEcart card list. The payload is the player byte, then
 * the donne and écart counts as bytes, then all cards at one byte each. The byte-array constructor
 * reads them back in that order.
 */
package com.talvemex.android.jeudetarot.Networking;

public class PacketMoveChienCardsToPlayerHand extends Packet {

    public int mPlayer;

    public RemoteDonneEtEcart mDonneEtEcart = null;

    public PacketMoveChienCardsToPlayerHand(int player, RemoteDonneEtEcart donneEtEcart) {
        super((short) 115);
        // The cards are copied into a new RemoteDonneEtEcart so the packet keeps its own values.
        // The loop expects the source total to fit in mCards.
        mDonneEtEcart = new RemoteDonneEtEcart();
        mPlayer = player;
        mDonneEtEcart.mNumOfCardsInDonne = donneEtEcart.mNumOfCardsInDonne;
        mDonneEtEcart.mNumOfCardsInEcart = donneEtEcart.mNumOfCardsInEcart;
        for (int i=0; i<mDonneEtEcart.mNumOfCardsInDonne+mDonneEtEcart.mNumOfCardsInEcart; i++)
            mDonneEtEcart.mCards[i] = donneEtEcart.mCards[i];
    }

    public PacketMoveChienCardsToPlayerHand(byte[] data) {
        super(data);
        if (!mIsValid)
            return;
        mDonneEtEcart = new RemoteDonneEtEcart();
        mPlayer = rw_int8AtOffset(14);
        mDonneEtEcart.mNumOfCardsInDonne = rw_int8AtOffset(14 + 1);
        mDonneEtEcart.mNumOfCardsInEcart = rw_int8AtOffset(14 + 2);
        int pos = 14 + 3;
        // The donne and écart counts share one card array, so their sum is clamped to
        // mCards.length. For example, counts of 18 and 6 read 24 bytes, from offset 17 to 40.
        int numOfCards = Math.max(0, Math.min(mDonneEtEcart.mNumOfCardsInDonne+mDonneEtEcart.mNumOfCardsInEcart,
                mDonneEtEcart.mCards.length));
        for (int i=0; i<numOfCards; i++) {
            mDonneEtEcart.mCards[i] = rw_int8AtOffset(pos);
            pos++;
        }
    }

    @Override
    public void addPayloadToData() {
        rw_appendInt8(mPlayer);
        rw_appendInt8(mDonneEtEcart.mNumOfCardsInDonne);
        rw_appendInt8(mDonneEtEcart.mNumOfCardsInEcart);
        for (int i=0; i<mDonneEtEcart.mNumOfCardsInDonne+mDonneEtEcart.mNumOfCardsInEcart; i++)
            rw_appendInt8(mDonneEtEcart.mCards[i]);
    }

}
