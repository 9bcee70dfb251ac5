/*
 * Asks a player for a bid. It says which of the five bids are allowed, which bid and chelem are
 * suggested, and gives the next player and a player counter. The payload is ten bytes: six flag
 * bytes, the suggested bid as an int16, then two single bytes.
 */
package com.talvemex.android.jeudetarot.Networking;

public class PacketEnchereRequest extends Packet {

    public boolean mAllowedEncherePasse;
    public boolean mAllowedEncherePrise;
    public boolean mAllowedEnchereGarde;
    public boolean mAllowedEnchereGardeSans;
    public boolean mAllowedEnchereGardeContre;
    public int mEnchereConseillee;
    public boolean mChelemConseille;
    public int mNextPlayer;
    public int mPlayerCounter;

    /**
     * allowedEncheres must have at least five entries, in the order passe, prise, garde, garde
     * sans, garde contre.
     */
    public PacketEnchereRequest(boolean[] allowedEncheres, int enchereConseillee, boolean chelemConseille,
                                int nextPlayer, int playerCounter) {
        super((short) 109);
        mAllowedEncherePasse = allowedEncheres[0];
        mAllowedEncherePrise = allowedEncheres[1];
        mAllowedEnchereGarde = allowedEncheres[2];
        mAllowedEnchereGardeSans = allowedEncheres[3];
        mAllowedEnchereGardeContre = allowedEncheres[4];
        mEnchereConseillee = enchereConseillee;
        mChelemConseille = chelemConseille;
        mNextPlayer = nextPlayer;
        mPlayerCounter = playerCounter;
    }

    public PacketEnchereRequest(byte[] data) {
        super(data);
        if (!mIsValid)
            return;
        mAllowedEncherePasse = rw_int8AtOffset(14) != 0;
        mAllowedEncherePrise = rw_int8AtOffset(14 + 1) != 0;
        mAllowedEnchereGarde = rw_int8AtOffset(14 + 2) != 0;
        mAllowedEnchereGardeSans = rw_int8AtOffset(14 + 3) != 0;
        mAllowedEnchereGardeContre = rw_int8AtOffset(14 + 4) != 0;
        // On the wire the chelem flag comes right after the five bid flags and before the
        // suggested bid, unlike the constructor's parameter order.
        mChelemConseille = rw_int8AtOffset(14 + 5) != 0;
        // The suggested bid is the only int16 and occupies offsets 20 and 21, so the last two
        // bytes sit at 22 and 23.
        mEnchereConseillee = rw_int16AtOffset(14 + 6);
        mNextPlayer = rw_int8AtOffset(14 + 8);
        mPlayerCounter = rw_int8AtOffset(14 + 9);
    }

    @Override
    public void addPayloadToData() {
        rw_appendInt8(mAllowedEncherePasse ? 1 : 0);
        rw_appendInt8(mAllowedEncherePrise ? 1 : 0);
        rw_appendInt8(mAllowedEnchereGarde ? 1 : 0);
        rw_appendInt8(mAllowedEnchereGardeSans ? 1 : 0);
        rw_appendInt8(mAllowedEnchereGardeContre ? 1 : 0);
        rw_appendInt8(mChelemConseille ? 1 : 0);
        rw_appendInt16(mEnchereConseillee);
        rw_appendInt8(mNextPlayer);
        rw_appendInt8(mPlayerCounter);
    }
}
