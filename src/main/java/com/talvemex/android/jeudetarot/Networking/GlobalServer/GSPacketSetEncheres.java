package com.talvemex.android.jeudetarot.Networking.GlobalServer;

import java.util.ArrayList;

public class GSPacketSetEncheres extends GSPacket
{
    public int  mNumOfEncheres;
    public ArrayList<GSEnchere>  mEncheres;



    /**
     * The payload starts with a 2-byte count. Each bid is read as six 2-byte fields, the first bid
     * at payload offsets 2 to 12 and each following bid 12 bytes further on.
     */
    public GSPacketSetEncheres(byte[] data)
    {
        super(data);

        mNumOfEncheres= 0;
        mEncheres= null;
        if (! mIsValid) return;

        mNumOfEncheres= rw_WBOint16AtOffset(12);
        // A zero or negative count leaves mEncheres null rather than empty, so callers must test
        // for null.
        if (mNumOfEncheres <= 0) return;

        mEncheres= new ArrayList<GSEnchere>(mNumOfEncheres);
        for (int li= 0; li < mNumOfEncheres; li++) {
            GSEnchere  l_enchere= new GSEnchere();

            // Récup des données
            l_enchere.mPlayer= rw_WBOint16AtOffset(12+li*12+2);
            l_enchere.mEnchere= rw_WBOint16AtOffset(12+li*12+4);
            l_enchere.mCurrentEnchere= rw_WBOint16AtOffset(12+li*12+6);
            l_enchere.mEncherePreneur= rw_WBOint16AtOffset(12+li*12+8);
            l_enchere.mNextPlayer= rw_WBOint16AtOffset(12+li*12+10);
            l_enchere.mPlayerCounter= rw_WBOint16AtOffset(12+li*12+12);

            // Puis les ajoute bêtement à la file
            mEncheres.add(l_enchere);
        }
    }
}
