package com.talvemex.android.jeudetarot.Networking.GlobalServer;

import com.talvemex.android.jeudetarot.Game.Donne;

public class GSPacketSetDonnePlayersElos extends GSPacket
{
    private int  mTableUniqueId;
    private Donne mDonne;



    /**
     * Outgoing packet of type 0x51. The Donne is kept by reference and read only when the payload
     * is built.
     */
    public GSPacketSetDonnePlayersElos(int tableUniqueId, Donne donne)
    {
        super(0x51);

        mTableUniqueId= tableUniqueId;
        mDonne= donne;
    }


    // Méthodes surchargées
    // =========================================================================
    @Override
    public void addPayloadToData()
    {
        // Un WBOInt32 indiquant la taille des données qui suivent, puis ces données
        rw_appendWBOInt32(mDonne.getNumOfPlayers() + 1);        // (+1 pour le Table Unique Id)

        // The leading item count must match the tags written: one table id tag plus one score tag
        // per player.
        rw_appendWithIntTag(11, mTableUniqueId);
        for (int li= 0; li < mDonne.getNumOfPlayers(); li++) {
            rw_appendWithIntTag(22, mDonne.getPlayerScore(li));
        }
    }
}
