package com.talvemex.android.jeudetarot.Networking.GlobalServer;

import com.talvemex.android.jeudetarot.Game.Partie;

public class GSPacketSetPartiePlayersElos extends GSPacket
{
    private int  mTableUniqueId;
    private Partie mPartie;



    /**
     * Outgoing packet of type 0x52. The Partie is kept by reference and read only when the payload
     * is built.
     */
    public GSPacketSetPartiePlayersElos(int tableUniqueId, Partie partie)
    {
        super(0x52);

        mTableUniqueId= tableUniqueId;
        mPartie= partie;
    }


    // Méthodes surchargées
    // =========================================================================
    @Override
    public void addPayloadToData()
    {
        // Un WBOInt32 indiquant la taille des données qui suivent, puis ces données
        rw_appendWBOInt32(mPartie.getNumOfPlayers() + 1);       // (+1 pour le Table Unique Id)

        // The leading item count must match the tags written: one table id tag plus one score tag
        // per player.
        rw_appendWithIntTag(11, mTableUniqueId);
        for (int li= 0; li < mPartie.getNumOfPlayers(); li++) {
            rw_appendWithIntTag(22, mPartie.getPlayerScore(li));
        }
    }
}
