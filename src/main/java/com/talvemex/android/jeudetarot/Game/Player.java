/*
 * Keeps what the game knows about one seat as public, mutable fields. Only some fields have a
 * getter or a setter, so the rest are read and written directly. PlayerPosition gives each seat a
 * fixed integer code, and PlayerType tells a human from a computer. The copy constructor
 * duplicates all fourteen fields, so a caller can keep a snapshot while the original changes.
 */
package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;

/**
 * One seat of a table: who sits there (peer, name, avatar, unique id), its number and screen
 * position, and its connection state. Positions and types go over the network as one byte each.
 */
@SuppressWarnings("serial")
public class Player implements Serializable {

	public enum PlayerPosition
	{
		PLAYERPOSITION_SOUTH(0),
		PLAYERPOSITION_EAST(1),
		PLAYERPOSITION_NORTHEAST(2),
		PLAYERPOSITION_NORTH(3),
		PLAYERPOSITION_NORTHWEST(4),
		PLAYERPOSITION_WEST(5),
		/**
		 * -1 lies outside the 0 to 5 codes of the real seats, so an unplaced player can never be
		 * taken for one.
		 */
		PLAYERPOSITION_UNDEFINED(-1);

		private int value;

		PlayerPosition(int v)
		{
			value = v;
		}

		public int getValue()
		{
			return value;
		}

		/**
		 * Searches every constant in turn. -1 returns UNDEFINED, and any code outside -1 to 5
		 * throws IllegalArgumentException instead of returning null, so code that reads a position
		 * code from outside must be ready for the exception.
		 */
		public static PlayerPosition getPlayerPosition(int v)
		{
			PlayerPosition[] positions = PlayerPosition.values();
			for(PlayerPosition position:positions)
			{
				if(position.value == v)
					return position;
			}

			throw new IllegalArgumentException("PlayerPosition not found.");
		}
	}

	public enum PlayerType
	{
		PLAYERTYPE_HUMAN,
		PLAYERTYPE_COMPUTER,
	}

	public String mPeerID;
	public String mName;
	public int mAvatar;
	public int mUniqueId;
	public int mNo;
	public PlayerPosition mPosition;
	public PlayerType mType;
	public boolean mConnected;
	public boolean mLocal;
	public int mCountryCode;
	public float mElo;
	public int mMaxLevel;
	public boolean mWaitingPlayer;
	public boolean mReceivedResponse;

	/**
	 * A new seat starts unplaced, disconnected and not local, typed HUMAN, with zero ids, avatar,
	 * Elo and level.
	 */
	public Player() {
		mPeerID = null;
		mName = null;
		mAvatar = 0;
		mUniqueId = 0;
		mNo = 0;
		mPosition = PlayerPosition.PLAYERPOSITION_UNDEFINED;
		mType = PlayerType.PLAYERTYPE_HUMAN;
		mConnected = false;
		mLocal = false;
		mCountryCode = 0;
		mElo = 0;
		mMaxLevel = 0;
		mWaitingPlayer = false;
		mReceivedResponse = false;
	}

	/**
	 * Copies field by field. Strings and enum constants are immutable, so sharing them with the
	 * source is harmless, and later changes to either object never reach the other.
	 */
	public Player(Player source) {
		mPeerID = source.mPeerID;
		mName = source.mName;
		mAvatar = source.mAvatar;
		mUniqueId = source.mUniqueId;
		mNo = source.mNo;
		mPosition = source.mPosition;
		mType = source.mType;
		mConnected = source.mConnected;
		mLocal = source.mLocal;
		mCountryCode = source.mCountryCode;
		mElo = source.mElo;
		mMaxLevel = source.mMaxLevel;
		mWaitingPlayer = source.mWaitingPlayer;
		mReceivedResponse = source.mReceivedResponse;
	}

	public void setPeerID( String peerID ) {
		mPeerID = peerID;
	}

	public String getPeerID() {
		return mPeerID;
	}

	public void setName( String name ) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public void setAvatar( int avatar ) {
		mAvatar = avatar;
	}

	public int getAvatar() {
		return mAvatar;
	}

	public void setUniqueId( int uniqueId ) {
		mUniqueId = uniqueId;
	}

	public int getUniqueId() {
		return mUniqueId;
	}

	public void setNo( int no ) {
		mNo = no;
	}

	public int getNo() {
		return mNo;
	}

	public void setPosition( PlayerPosition position ) {
		mPosition = position;
	}

	public PlayerPosition getPosition() {
		return mPosition;
	}

	public void setType( PlayerType type ) {
		mType = type;
	}

	public PlayerType getType() {
		return mType;
	}

	public void setConnected( boolean connected ) {
		mConnected = connected;
	}

	public boolean getConnected() {
		return mConnected;
	}

	public void setLocal( boolean local ) {
		mLocal = local;
	}

	public boolean getLocal() {
		return mLocal;
	}

	/**
	 * The country code, Elo, maximum level and received-response flag have no setter; they are set
	 * by writing the public fields.
	 */
	public int getCountryCode() {
		return mCountryCode;
	}

	public void setWaitingPlayer( boolean waitingPlayer ) {
		mWaitingPlayer = waitingPlayer;
	}

	public boolean getWaitingPlayer() {
		return mWaitingPlayer;
	}

	public boolean getReceivedResponse() {
		return mReceivedResponse;
	}
}
