/*
 * Sends a preneur the split stored in mDonneEtEcartConseille, a second split in
 * mDonneEtEcartPlusDefavorable, and a chelem hint. The sending constructor copies each card list
 * into new RemoteDonneEtEcart objects. addPayloadToData writes a 4-byte header, then the first
 * list's cards, then the second's. The byte-array constructor reads them back in that same order.
 */
package com.talvemex.android.jeudetarot.Networking;

public class PacketEcartRequest extends Packet {

    public int mPreneur;

    public RemoteDonneEtEcart mDonneEtEcartConseille = null;
    public RemoteDonneEtEcart mDonneEtEcartPlusDefavorable = null;
    public boolean mChelemConseille;

    public PacketEcartRequest(int preneur, RemoteDonneEtEcart donneEtEcartConseille, RemoteDonneEtEcart donneEtEcartPlusDefavorable, boolean chelemConseille) {
        super((short) 122);
        // New objects are allocated so the packet holds its own copies of the card values, not the
        // caller's arrays. The copy loops assume each source total fits in mCards.
        mDonneEtEcartConseille = new RemoteDonneEtEcart();
        mDonneEtEcartPlusDefavorable = new RemoteDonneEtEcart();
        mPreneur = preneur;
        mDonneEtEcartConseille.mNumOfCardsInDonne = donneEtEcartConseille.mNumOfCardsInDonne;
        mDonneEtEcartConseille.mNumOfCardsInEcart = donneEtEcartConseille.mNumOfCardsInEcart;
        for (int i=0; i<donneEtEcartConseille.mNumOfCardsInDonne+donneEtEcartConseille.mNumOfCardsInEcart; i++)
            mDonneEtEcartConseille.mCards[i] = donneEtEcartConseille.mCards[i];
        mDonneEtEcartPlusDefavorable.mNumOfCardsInDonne = donneEtEcartPlusDefavorable.mNumOfCardsInDonne;
        mDonneEtEcartPlusDefavorable.mNumOfCardsInEcart = donneEtEcartPlusDefavorable.mNumOfCardsInEcart;
        for (int i=0; i<donneEtEcartPlusDefavorable.mNumOfCardsInDonne+donneEtEcartPlusDefavorable.mNumOfCardsInEcart; i++)
            mDonneEtEcartPlusDefavorable.mCards[i] = donneEtEcartPlusDefavorable.mCards[i];
        mChelemConseille = chelemConseille;
    }

    public PacketEcartRequest(byte[] data) {
        super(data);
        if (!mIsValid)
            return;
        mDonneEtEcartConseille = new RemoteDonneEtEcart();
        mDonneEtEcartPlusDefavorable = new RemoteDonneEtEcart();
        // The header is four single bytes: preneur, chelem flag, then the donne and écart counts
        // of the first split.
        mPreneur = rw_int8AtOffset(14);
        mChelemConseille = rw_int8AtOffset(14 + 1) != 0;
        mDonneEtEcartConseille.mNumOfCardsInDonne = rw_int8AtOffset(14 + 2);
        mDonneEtEcartConseille.mNumOfCardsInEcart = rw_int8AtOffset(14 + 3);
        int pos = 14 + 4;
        // The card total is clamped to the smaller of the two mCards arrays so that both read
        // loops stay in bounds. A negative total reads nothing.
        int numOfCards = boundedCount(mDonneEtEcartConseille.mNumOfCardsInDonne+mDonneEtEcartConseille.mNumOfCardsInEcart,
                Math.min(mDonneEtEcartConseille.mCards.length, mDonneEtEcartPlusDefavorable.mCards.length));
        for (int i=0; i<numOfCards; i++) {
            mDonneEtEcartConseille.mCards[i] = rw_int8AtOffset(pos);
            pos++;
        }
        // Only one pair of card counts is sent; both hands use it
        mDonneEtEcartPlusDefavorable.mNumOfCardsInDonne = mDonneEtEcartConseille.mNumOfCardsInDonne;
        mDonneEtEcartPlusDefavorable.mNumOfCardsInEcart = mDonneEtEcartConseille.mNumOfCardsInEcart;
        // The second list starts right after the first. With 18 donne cards and 6 écart cards, the
        // first list fills offsets 18 to 41 and the second begins at 42.
        for (int i=0; i<numOfCards; i++) {
            mDonneEtEcartPlusDefavorable.mCards[i] = rw_int8AtOffset(pos);
            pos++;
        }
    }

    /**
     * Limits a count from the wire to 0..capacity.
     */
    private static int boundedCount(int count, int capacity) {
        return Math.max(0, Math.min(count, capacity));
    }

    @Override
    public void addPayloadToData() {
        // The header order here must match the offsets read in the byte-array constructor.
        rw_appendInt8(mPreneur);
        rw_appendInt8(mChelemConseille ? 1 : 0);
        rw_appendInt8(mDonneEtEcartConseille.mNumOfCardsInDonne);
        rw_appendInt8(mDonneEtEcartConseille.mNumOfCardsInEcart);
        for (int i=0; i<mDonneEtEcartConseille.mNumOfCardsInDonne+mDonneEtEcartConseille.mNumOfCardsInEcart; i++)
            rw_appendInt8(mDonneEtEcartConseille.mCards[i]);
        for (int i=0; i<mDonneEtEcartPlusDefavorable.mNumOfCardsInDonne+mDonneEtEcartPlusDefavorable.mNumOfCardsInEcart; i++)
            rw_appendInt8(mDonneEtEcartPlusDefavorable.mCards[i]);
    }
}
