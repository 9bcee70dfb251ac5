/*
 * Carries a player's game settings for signing in and, on a local network, a peer ID string.
 * addPayloadToData writes twelve bytes, one int16 for mNumOfDonnesInPartie, two more bytes, then
 * the optional string, and the buffer constructor reads the same sequence. Whether the string is
 * present is not encoded in the packet itself. Sender and receiver must therefore agree on
 * localNetwork, or the string is either skipped or read from bytes that were never written.
 */
package com.talvemex.android.jeudetarot.Networking;

import com.talvemex.android.jeudetarot.Game.GameConsts;

public class PacketSignInRequest extends Packet {

	// payload members
	public int mNumOfPlayers;
	public int mNumOfCardsInDonne;
	public int mNumOfCardsInEcart;
	public int mGameMode;
	public int mSignalisation;
	public boolean mPriseInterdite;
	public boolean mCouleurAppeleeInterdite;
	public int mPlayerLevel;
	public int mAgressivite;
	public boolean mPriseAutoriseeOrdiReseau;
	public boolean mTrainingMode;
	public int mTournamentType;
	public int mNumOfDonnesInPartie;
	public int mDonneurInitial;
	public GameConsts.GameSpeed mGameSpeed;
	public boolean mLocalNetwork;
	public String mPlayerPeerID = null;

	public PacketSignInRequest (final int numOfPlayers, final int numOfCardsInDonne,
			final int numOfCardsInEcart,
			final int gameMode, final int signalisation,
			final boolean priseInterdite,
			final boolean couleurAppeleeInterdite,
			final int playerLevel, final int agressivite,
			final boolean priseAutoriseeOrdiReseau,
			final boolean trainingMode,
			final int tournamentType, final int numOfDonnesInPartie, final int donneurInitial,
			GameConsts.GameSpeed gameSpeed,
			boolean localNetwork, String playerPeerID) {

		super((short) 102);

		this.mNumOfPlayers = numOfPlayers;
		this.mNumOfCardsInDonne = numOfCardsInDonne;
		this.mNumOfCardsInEcart = numOfCardsInEcart;
		this.mGameMode = gameMode;
		this.mSignalisation = signalisation;
		this.mPriseInterdite = priseInterdite;
		this.mCouleurAppeleeInterdite = couleurAppeleeInterdite;
		this.mPlayerLevel = playerLevel;
		this.mAgressivite = agressivite;
		this.mPriseAutoriseeOrdiReseau = priseAutoriseeOrdiReseau;
		this.mTrainingMode = trainingMode;
		this.mTournamentType = tournamentType;
		this.mNumOfDonnesInPartie = numOfDonnesInPartie;
		this.mDonneurInitial = donneurInitial;
		this.mGameSpeed = gameSpeed;
		this.mLocalNetwork = localNetwork;
		// The peer ID is kept only for local-network packets; otherwise mPlayerPeerID stays null
		// and is never written. When localNetwork is true, a null playerPeerID throws in new
		// String.
		if (this.mLocalNetwork) {
			this.mPlayerPeerID = new String (playerPeerID);
		}
	}

	public PacketSignInRequest (final byte[] buffer, boolean localNetwork) {
		super(buffer);

		// These are reset before the validity check, so an invalid buffer yields a packet with no
		// peer ID and the local flag off, whatever localNetwork says.
		this.mLocalNetwork = false;
		this.mPlayerPeerID = null;

		if (!this.mIsValid) {
			return;
		}

		// payload starts after the header
		int offset = 14;
		this.mNumOfPlayers = this.rw_int8AtOffset(offset++);
		this.mNumOfCardsInDonne = this.rw_int8AtOffset(offset++);
		this.mNumOfCardsInEcart = this.rw_int8AtOffset(offset++);
		this.mGameMode = this.rw_int8AtOffset(offset++);
		this.mSignalisation = this.rw_int8AtOffset(offset++);
		this.mPriseInterdite = this.rw_int8AtOffset(offset++) != 0;
		this.mCouleurAppeleeInterdite = this.rw_int8AtOffset(offset++) != 0;
		this.mPlayerLevel = this.rw_int8AtOffset(offset++);
		this.mAgressivite = this.rw_int8AtOffset(offset++);
		this.mPriseAutoriseeOrdiReseau = ( this.rw_int8AtOffset(offset++) != 0 );
		this.mTrainingMode = ( this.rw_int8AtOffset(offset++) != 0 );
		this.mTournamentType = this.rw_int8AtOffset(offset++);
		// mNumOfDonnesInPartie is the only int16 in this payload. The twelve single-byte fields
		// before it fill offsets 14 to 25, so it occupies 26 and 27, with mDonneurInitial at 28
		// and the speed at 29.
		this.mNumOfDonnesInPartie = this.rw_int16AtOffset(offset);
		offset += 2;
		this.mDonneurInitial = this.rw_int8AtOffset(offset++);
		this.mGameSpeed = GameConsts.GameSpeed.getGameSpeed(this.rw_int8AtOffset(offset++));

		// mLocalNetwork comes from the caller, not from the buffer. When it is true, the peer ID
		// is read from offset 30 with mInMaxLen set to 32.
		this.mLocalNetwork = localNetwork;
		if (this.mLocalNetwork) {
			ReadStringParam param = new ReadStringParam ();
			param.mInOffset = offset;
			param.mInMaxLen = 32;
			this.mPlayerPeerID = this.rw_stringAtOffset(param);
			offset += param.mOutBytesRead;
		}
	}

	@Override
	public void addPayloadToData() {

		this.rw_appendInt8(this.mNumOfPlayers);
		this.rw_appendInt8(this.mNumOfCardsInDonne);
		this.rw_appendInt8(this.mNumOfCardsInEcart);

		this.rw_appendInt8(this.mGameMode);
		this.rw_appendInt8(this.mSignalisation);
		// Booleans go out as 1 or 0, matching the != 0 tests on read.
		this.rw_appendInt8(this.mPriseInterdite?1:0);
		this.rw_appendInt8(this.mCouleurAppeleeInterdite?1:0);
		this.rw_appendInt8(this.mPlayerLevel);
		this.rw_appendInt8(this.mAgressivite);
		this.rw_appendInt8(this.mPriseAutoriseeOrdiReseau?1:0);
		this.rw_appendInt8(this.mTrainingMode?1:0);
		this.rw_appendInt8(this.mTournamentType);

		this.rw_appendInt16(this.mNumOfDonnesInPartie);
		this.rw_appendInt8(this.mDonneurInitial);
		// mGameSpeed must be non-null here. Its getValue result becomes one byte, which
		// getGameSpeed decodes on the other side.
		this.rw_appendInt8(this.mGameSpeed.getValue());

		if (this.mLocalNetwork) {
			this.rw_appendString(this.mPlayerPeerID);
		}
	}
}
