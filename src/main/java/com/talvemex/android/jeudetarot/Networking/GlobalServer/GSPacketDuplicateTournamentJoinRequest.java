/*
 * Builds an outgoing request to join a duplicate tournament, carrying two booleans and a
 * signalisation value.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketDuplicateTournamentJoinRequest extends GSPacket {

	private boolean	mModeHorsClassement;
    private boolean mTrainingMode;
	private int		mSignalisation;

	public GSPacketDuplicateTournamentJoinRequest(boolean modeHorsClassement, boolean trainingMode, int signalisation) {
		super(2);
		
		mModeHorsClassement = modeHorsClassement;
        mTrainingMode = trainingMode;
		mSignalisation = signalisation;
	}
	
	/**
	 * Writes a 32-bit 3, then three tagged ints in this fixed order, with each boolean sent as 1
	 * or 0.
	 */
	@Override
	public void addPayloadToData() {
		rw_appendWBOInt32(3);
		rw_appendWithIntTag(63, (mModeHorsClassement ? 1 : 0));
		rw_appendWithIntTag(78, (mTrainingMode ? 1 : 0));
		rw_appendWithIntTag(89, mSignalisation);
	}
}
