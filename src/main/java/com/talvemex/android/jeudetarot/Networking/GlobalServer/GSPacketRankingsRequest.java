/*
 * Builds an outgoing rankings request carrying a pseudo and a selector, which addPayloadToData
 * writes as two tagged parameters.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketRankingsRequest extends GSPacket
{
    private String mPseudo;
    private int mSelector;

    public GSPacketRankingsRequest(String inPseudo, int inSelector)
    {
        super(33);

        mPseudo = new String(inPseudo);
        mSelector = inSelector;
    }

    @Override
    public void addPayloadToData()
    {
        // The count 2 matches the two tagged values appended below.
        rw_appendWBOInt32(2);
        rw_appendWithStringTag(26, mPseudo, false);
        rw_appendWithIntTag(123, mSelector);
    }
}
