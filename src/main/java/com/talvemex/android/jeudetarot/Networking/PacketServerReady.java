/*
 * Carries a player map keyed by peer ID, encoded as a count byte followed by one record per
 * player. Each record holds the peer ID, the name with any positive avatar appended as "[n]", a
 * 32-bit unique id, and one byte each for the number, the position and the type. The encoding
 * matches the player section of the resync packet byte for byte.
 */
package com.talvemex.android.jeudetarot.Networking;

import com.talvemex.android.jeudetarot.Game.Player;

import java.util.Hashtable;
import java.util.Iterator;

public class PacketServerReady extends Packet
{
	public Hashtable<String, Player> mPlayers = null;
	
	/**
	 * The argument must be non-null, and each entry is re-keyed by its own peer ID, so duplicate
	 * peer IDs collapse into one.
	 */
	public PacketServerReady(Hashtable<String, Player> lastToShuffleCenteredPlayers)
	{
		super((short) 104);

		mPlayers = new Hashtable<String, Player>();
        Iterator<String> keys = lastToShuffleCenteredPlayers.keySet().iterator();
    	while (keys.hasNext())
    	{
    		String key = keys.next();
    		Player p = lastToShuffleCenteredPlayers.get(key);
    		mPlayers.put(p.getPeerID(), new Player(p));
    	}
	}
	
	public PacketServerReady(byte[] d)
	{
		super(d);
		if (!mIsValid) return;
		int i = 14;
		mPlayers = new Hashtable<String, Player>();
		// The count byte sits at offset 14, and the records follow from 15.
		int numOfPlayers = rw_int8AtOffset(i);
		i ++;
		for (int j = 0; j < numOfPlayers; j ++)
		{
			Player p = new Player();
			ReadStringParam param = new ReadStringParam();
			param.mInOffset = i;
			param.mInMaxLen = 32;
			p.mPeerID = rw_stringAtOffset(param);
			i += param.mOutBytesRead;
			param = new ReadStringParam();
			param.mInOffset = i;
			param.mInMaxLen = 32;
			String name = rw_stringAtOffset(param);
			// The offset advances by the byte count the string reader reports.
			i += param.mOutBytesRead;
			p.mAvatar = 0;
			p.mName = name;
			// The "[digits]" suffix is split into an avatar index; an empty or non-numeric index
			// leaves the avatar at 0 but still trims the suffix from the name.
			if ((name.length() > 0) && name.endsWith("]"))
			{
				int lastOpenBracketPos = name.lastIndexOf('[');
				if (lastOpenBracketPos >= 0)
				{
					p.mName = name.substring(0, lastOpenBracketPos);
					int avatarIndexLen = name.length() - lastOpenBracketPos - 2;
					if (avatarIndexLen > 0)
					{
						try
						{
							p.mAvatar = Integer.parseInt(name.substring(lastOpenBracketPos + 1, lastOpenBracketPos + 1 + avatarIndexLen));
						}
						catch (NumberFormatException e)
						{
						}
					}
				}
			}
			p.mUniqueId = rw_WBOint32AtOffset(i);
			i += 4;
			p.mNo = rw_int8AtOffset(i);
			i ++;
			p.mPosition = Player.PlayerPosition.getPlayerPosition(rw_int8AtOffset(i));
			i ++;
			p.mType = (rw_int8AtOffset(i) == 0) ? Player.PlayerType.PLAYERTYPE_HUMAN : Player.PlayerType.PLAYERTYPE_COMPUTER;
			i ++;
			// The connected flag is not transmitted; it is derived from the player type.
			if (p.mType == Player.PlayerType.PLAYERTYPE_HUMAN)
				p.mConnected = true;
			else
				p.mConnected = false;
			
			// A repeated peer ID overwrites the earlier entry, leaving fewer players than the
			// count byte announced.
			mPlayers.put(p.getPeerID(), p);
		}
		
	}
	
	public void addPayloadToData()
	{
		rw_appendInt8(mPlayers.size());
		// Iteration order is unspecified, and the reader does not depend on it because it keys
		// players by peer ID.
		Iterator<String> keys = mPlayers.keySet().iterator();
		while (keys.hasNext())
		{
			String key = keys.next();
			Player p = mPlayers.get(key);
			rw_appendString(p.mPeerID);
			if (p.mAvatar > 0)
				rw_appendString(String.format("%s[%d]", p.mName, p.mAvatar));
			else
				rw_appendString(p.mName);
			rw_appendWBOInt32(p.mUniqueId);
			rw_appendInt8(p.mNo);
			rw_appendInt8(p.mPosition.getValue());
			rw_appendInt8((p.mType == Player.PlayerType.PLAYERTYPE_HUMAN) ? 0 : 1);
		}
		
	}
}
