package com.talvemex.android.jeudetarot.Networking.GlobalServer;

//------------------------------------------------------------------------------
public class GSPacketRemoteLButtonDown extends GSPacket {

    //fields to store the table id, the player id and the spectator flag

    private int mTableUniqueId;
    private int mPlayerUniqueId;
    private boolean mIsSpectator;
    //--------------------------------------------------------------------------
    public GSPacketRemoteLButtonDown(int inTableUniqueId, int inPlayerUniqueId, boolean inIsSpectator) {
        // The 30 passed to the base constructor identifies this packet kind; the payload is
        // written later in addPayloadToData.
        super(30);

        mTableUniqueId  = inTableUniqueId;
        mPlayerUniqueId = inPlayerUniqueId;
        mIsSpectator    = inIsSpectator;
    }

    //--------------------------------------------------------------------------
    @Override
    public void addPayloadToData() {
    // The flag goes out as an int tag, so the boolean is mapped to 1 or 0.
    int inTableIsSpectator = mIsSpectator ? 1 : 0;
    // Three tags: table id (0x0b), player id (0x19), spectator flag (0x28)
    rw_appendWBOInt32(3);
    // The tag count written above must match the number of tags appended here.
    rw_appendWithIntTag(11,mTableUniqueId);
    rw_appendWithIntTag(25,mPlayerUniqueId);
    rw_appendWithIntTag(40,inTableIsSpectator);

    }
}
//------------------------------------------------------------------------------
