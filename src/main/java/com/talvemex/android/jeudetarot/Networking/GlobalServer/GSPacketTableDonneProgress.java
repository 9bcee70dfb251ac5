/*
 * Reads a four-byte ping tick count at byte 12 and a two-byte table count at byte 16. Then come
 * 8-byte entries from byte 18, each holding a table unique id, a number of deals and deal
 * progress.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

import java.util.ArrayList;

public class GSPacketTableDonneProgress extends GSPacket
{
    public int  mPingTickCount;
    public ArrayList<GSTableDonneProgress>  mTablesList;


    public GSPacketTableDonneProgress(byte[] data)
    {
        super(data);

        mPingTickCount= 0;
        mTablesList= null;
        if (! mIsValid) return;

        int  l_pos= 12;
        mPingTickCount= rw_WBOint32AtOffset(l_pos);
        l_pos+= 4;

        int  l_numOfTables= rw_WBOint16AtOffset(l_pos);
        l_pos+= 2;

        // A valid packet always gets a list, which is empty when the count is zero. Entry n starts
        // at byte 18 + 8n, so the third entry is at byte 34.
        mTablesList= new ArrayList<GSTableDonneProgress>(l_numOfTables);
        if (l_numOfTables > 0) {
            // On extrait les data
            for (int l_index= 0; l_index < l_numOfTables; l_index++) {
                GSTableDonneProgress l_tableDonneProgress= new GSTableDonneProgress();

                // Puis les ajoute bêtement à la file
                l_tableDonneProgress.mTableUniqueId= rw_WBOint32AtOffset(l_pos);
                l_tableDonneProgress.mNumOfDonnes= rw_WBOint16AtOffset(l_pos + 4);
                l_tableDonneProgress.mDonneProgress= rw_WBOint16AtOffset(l_pos + 6);
                l_pos+= 8;

                mTablesList.add(l_tableDonneProgress);
            }
        }
    }
}
