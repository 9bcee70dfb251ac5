/*
 * Request that carries a player's name and password, a purchased product identifier, a transaction
 * identifier, a cancel flag and a selector under OP_WGT_ADDSUBSCSRIPTIONDAYS. The fields are set
 * once in the constructor and written as tags when getBytes calls addPayloadToData.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget;

public class GSWgtPacketAddSubscriptionDays extends GSWgtPacket {
    private String mPlayerName;
    private String mPassword;
    private String mPurchasedProduct;
    private String mTransactionIdentifier;
    private boolean mCancelPurchase;
    private int mSelector;

    public GSWgtPacketAddSubscriptionDays(String pInPlayerName,
                                         String pInPassword,
                                         String pInPurchasedProduct,
                                         String pInTransactionIdentifier,
                                         boolean pInCancelPurchase,
                                         int pInSelector)
    {
        super(OP_WGT_ADDSUBSCSRIPTIONDAYS);
        // Copying with new String throws a NullPointerException on any null argument, so all four
        // strings must be non-null.
        mPlayerName = new String(pInPlayerName);
        mPassword = new String(pInPassword);
        mPurchasedProduct = new String(pInPurchasedProduct);
        mTransactionIdentifier = new String(pInTransactionIdentifier);
        mCancelPurchase = pInCancelPurchase;
        mSelector = pInSelector;
    }

    public void addPayloadToData() {
        // This leading count must equal the number of tags appended below, six, because the reader
        // loops that many times.
        rw_appendWBOInt32(6);
        // The name, password, product and transaction strings are all sent letter-pair encoded.
        rw_appendWithStringTag(CT_WGT_PSEUDO, mPlayerName, true);
        rw_appendWithStringTag(CT_WGT_PASSWORD, mPassword, true);
        rw_appendWithStringTag(CT_WGT_SUBSCRIPTION_PRODUCTIDENT, mPurchasedProduct, true);
        rw_appendWithStringTag(CT_WGT_SUBSCRIPTION_TRANSACTIDENT, mTransactionIdentifier, true);
        // The boolean goes out as an int tag, 1 for cancel and 0 otherwise.
        rw_appendWithIntTag(CT_WGT_SUBSCRIPTION_CANCEL, (mCancelPurchase ? 1 : 0));
        rw_appendWithIntTag(CT_WGT_SUBSCRIPTION_SELECTOR, mSelector);
    }
}
