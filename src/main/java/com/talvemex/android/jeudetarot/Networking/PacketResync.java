/*
 * Carries one snapshot of a game in a single packet: the game settings and state, the player list,
 * a partie summary, and a donne's card, bid and score arrays. The field constructor copies live
 * objects for sending. addPayloadToData writes every field in a fixed order, and the byte-array
 * constructor reads them back in exactly that order starting at offset 14, so any change to one
 * side must be mirrored in the other. Avatar indexes travel inside the name string as "[n]".
 * Before the reader fills the donne arrays, it checks each decoded count against the preallocated
 * array sizes and marks the packet invalid if any count would not fit.
 */
package com.talvemex.android.jeudetarot.Networking;

import com.talvemex.android.jeudetarot.Game.Donne;
import com.talvemex.android.jeudetarot.Game.GameManager;
import com.talvemex.android.jeudetarot.Game.Partie;
import com.talvemex.android.jeudetarot.Game.Player;

import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Iterator;

public class PacketResync extends Packet
{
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
	public int mServerPlayerUniqueId;
	/**
	 * Sent as a single byte from getValue() and rebuilt on receipt with GameState.getGameState().
	 */
	public GameManager.GameState mGameState;
	public int mFirstPlayer;
	public int mNextPlayer;
	/**
	 * Keyed by each player's peer ID on both the sending and the receiving side.
	 */
	public Hashtable<String, Player> mPlayers = null;
	public RemotePartie mPartie = null;
	public RemoteDonneWithJouerie mDonne = null;
	
	/**
	 * players must be non-null, because its keySet() is called directly.
	 */
	public PacketResync(int numOfPlayers, int numOfCardsInDonne, int numOfCardsInEcart, int gameMode, int signalisation,
			boolean priseInterdite, boolean couleurAppeleeInterdite,
			int playerLevel, int agressivite, boolean priseAutoriseeOrdiReseau,
			boolean trainingMode, int tournamentType, int numOfDonnesInPartie,
			int donneurInitial, int serverPlayerUniqueId, GameManager.GameState gameState, int firstPlayer, int nextPlayer,
			Hashtable<String, Player> players, Partie partie, Donne donne)
	{
		super((short) 147);
		
		mNumOfPlayers = numOfPlayers;
        mNumOfCardsInDonne = numOfCardsInDonne;
        mNumOfCardsInEcart = numOfCardsInEcart;
        mGameMode = gameMode;
        mSignalisation = signalisation;
        mPriseInterdite = priseInterdite;
    	mCouleurAppeleeInterdite = couleurAppeleeInterdite;
    	mPlayerLevel = playerLevel;
    	mAgressivite = agressivite;
    	mPriseAutoriseeOrdiReseau = priseAutoriseeOrdiReseau;
    	mTrainingMode = trainingMode;
        mTournamentType = tournamentType;
        mNumOfDonnesInPartie = numOfDonnesInPartie;
        mDonneurInitial = donneurInitial;
        mServerPlayerUniqueId = serverPlayerUniqueId;
        mGameState = gameState;
        mFirstPlayer = firstPlayer;
        mNextPlayer = nextPlayer;
        mPlayers = new Hashtable<String, Player>();
        Iterator<String> keys = players.keySet().iterator();
    	while (keys.hasNext())
    	{
    		String key = keys.next();
    		Player p = players.get(key);
    		// The entry is re-keyed by getPeerID() instead of the source map's key, so two source
    		// players with the same peer ID leave only the last one seen.
    		mPlayers.put(p.getPeerID(), new Player(p));
    	}
    	mPartie = new RemotePartie(partie);
    	mDonne = new RemoteDonneWithJouerie(donne);
	}
	
	/**
	 * If the base constructor flags the data invalid, every field keeps its default value and
	 * mPlayers, mPartie and mDonne stay null.
	 */
	public PacketResync(byte[] d)
	{
		super(d);
		if (!mIsValid) return;
		// Offsets trace as follows: twelve one-byte settings fill bytes 14 to 25, the donne count
		// takes 26 and 27, the initial dealer 28, the server id 29 to 32, the game state 33, the
		// first and next player 34 and 35, and the player count 36.
		int i = 14;
		mNumOfPlayers = rw_int8AtOffset(i);
		i ++;
		mNumOfCardsInDonne = rw_int8AtOffset(i);
		i ++;
		mNumOfCardsInEcart = rw_int8AtOffset(i);
		i ++;
		mGameMode = rw_int8AtOffset(i);
		i ++;
		mSignalisation = rw_int8AtOffset(i);
		i ++;
		mPriseInterdite = (rw_int8AtOffset(i) != 0);
		i ++;
		mCouleurAppeleeInterdite = (rw_int8AtOffset(i) != 0);
		i ++;
		mPlayerLevel = rw_int8AtOffset(i);
		i ++;
		mAgressivite = rw_int8AtOffset(i);
		i ++;
		mPriseAutoriseeOrdiReseau = (rw_int8AtOffset(i) != 0);
		i ++;
		mTrainingMode = (rw_int8AtOffset(i) != 0);
		i ++;
		mTournamentType = rw_int8AtOffset(i);
		i ++;
		// This field uses the plain 16-bit reader, paired with rw_appendInt16 on the writer, not
		// the WBO pair used for the other 16-bit values, so both sides must change together.
		mNumOfDonnesInPartie = rw_int16AtOffset(i);
		i += 2;
		mDonneurInitial = rw_int8AtOffset(i);
		i ++;
		mServerPlayerUniqueId = rw_WBOint32AtOffset(i);
		i += 4;
		mGameState = GameManager.GameState.getGameState(rw_int8AtOffset(i));
		i ++;
		mFirstPlayer = rw_int8AtOffset(i);
		i ++;
		mNextPlayer = rw_int8AtOffset(i);
		i ++;
		mPlayers = new Hashtable<String, Player>();
		// The player records begin at byte 37, and each record has a variable length because of
		// its two strings.
		int numOfPlayers = rw_int8AtOffset(i);
		i ++;
		for (int j = 0; j < numOfPlayers; j ++)
		{
			Player p = new Player();
			ReadStringParam param = new ReadStringParam();
			param.mInOffset = i;
			param.mInMaxLen = 32;
			p.mPeerID = rw_stringAtOffset(param);
			// The offset advances by the byte count the string reader reports, not by the length
			// of the returned string.
			i += param.mOutBytesRead;
			param = new ReadStringParam();
			param.mInOffset = i;
			param.mInMaxLen = 32;
			String name = rw_stringAtOffset(param);
			i += param.mOutBytesRead;
			p.mAvatar = 0;
			p.mName = name;
			// For example, "Joueur[12]" has length 10 and its last '[' at index 6, so the avatar
			// length is 10 - 6 - 2 = 2, "12" is parsed as the avatar, and the name becomes
			// "Joueur".
			if ((name.length() > 0) && name.endsWith("]"))
			{
				int lastOpenBracketPos = name.lastIndexOf('[');
				if (lastOpenBracketPos >= 0)
				{
					p.mName = name.substring(0, lastOpenBracketPos);
					// The 2 removes the two brackets, so "Joueur[]" gives 8 - 6 - 2 = 0: the
					// avatar stays 0, but the name is still cut to "Joueur".
					int avatarIndexLen = name.length() - lastOpenBracketPos - 2;
					if (avatarIndexLen > 0)
					{
						try
						{
							// A non-numeric index such as "x[ab]" throws NumberFormatException,
							// which is swallowed here, so the avatar stays 0 while the name has
							// already been cut to "x".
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
			// The connected flag is never on the wire; it is derived here from the player type.
			if (p.mType == Player.PlayerType.PLAYERTYPE_HUMAN)
				p.mConnected = true;
			else
				p.mConnected = false;
			
			// A repeated peer ID overwrites the earlier entry, so the map can end up smaller than
			// the count byte.
			mPlayers.put(p.getPeerID(), p);
		}
		
		mPartie = new RemotePartie();
        mPartie.mDonneurInitial = rw_int8AtOffset(i);
        i ++;
        mPartie.mDonneur = rw_int8AtOffset(i);
        i ++;
        // Exactly five scores are always read, whatever the player count, so the partie block is
        // always 2 + 10 + 2 + 1 = 15 bytes.
        for (int j = 0; j < 5; j++)
        {
        	mPartie.mPlayerScores[j] = rw_WBOint16AtOffset(i);
        	i += 2;
        }
        mPartie.mNumOfDonnes = rw_WBOint16AtOffset(i);
        i += 2;
        mPartie.mPlayed = (rw_int8AtOffset(i) != 0);
        i ++;

        // donne
		mDonne = new RemoteDonneWithJouerie();
        // The donne carries its own player, card and ecart counts, separate from the top-level
        // ones, and these counts alone size every loop below.
        mDonne.mNumOfPlayers = rw_int8AtOffset(i);
        i++;
        mDonne.mNumOfCardsInDonne = rw_int8AtOffset(i);
        i++;
        mDonne.mNumOfCardsInEcart = rw_int8AtOffset(i);
        i++;
        mDonne.mDonneur = rw_int8AtOffset(i);
        i++;
        mDonne.mPreneur = rw_WBOint16AtOffset(i);
        i += 2;
        mDonne.mPreneurEnchere = rw_WBOint16AtOffset(i);
        i += 2;
        int donnePlayers = mDonne.mNumOfPlayers;
        int donneCards = mDonne.mNumOfCardsInDonne;
        int ecartCards = mDonne.mNumOfCardsInEcart;
        // Each check confirms that the preallocated arrays hold at least the decoded counts, so
        // the loops below cannot index past their ends.
        if (!fitsMatrix(mDonne.mInitialCards, donnePlayers, donneCards)
        	|| !fitsMatrix(mDonne.mCards, donnePlayers, donneCards)
        	|| !fitsArray(mDonne.mEcartInitialCards, ecartCards)
        	|| !fitsArray(mDonne.mEcartCards, ecartCards)
        	|| !fitsMatrix(mDonne.mPoigneeCards, donnePlayers, 22)
        	|| !fitsArray(mDonne.mPoignee, donnePlayers)
        	|| !fitsMatrix(mDonne.mPlisCards, donnePlayers, donneCards)
        	|| donneCards == Integer.MAX_VALUE
        	|| !fitsArray(mDonne.mEntamePliPlayer, donneCards + 1)
        	|| !fitsArray(mDonne.mEnchere, donnePlayers)
        	|| !fitsArray(mDonne.mPlayerPoints, donnePlayers)
        	|| !fitsArray(mDonne.mPlayerScores, donnePlayers)
        	|| !fitsArray(mDonne.mPlayerCumulatedScores, donnePlayers)
        	|| !fitsMatrix(mDonne.mPlayerBoardScores, donnePlayers, 13)
        	|| !fitsMatrix(mDonne.mPlayerPliPoints, donnePlayers, donneCards))
        {
        	// Returning here leaves mDonne holding only its header fields.
        	mIsValid = false;
        	return;
        }
        // Card bytes are interleaved with cards as the outer loop, players as the inner loop, and
        // initial card before current card, so 4 players with 18 cards take 144 bytes.
        for (int ii = 0; ii < mDonne.mNumOfCardsInDonne; ii++)
        {
        	for (int jj = 0; jj < mDonne.mNumOfPlayers; jj++)
        	{
                mDonne.mInitialCards[jj][ii] = rw_int8AtOffset(i);
                i ++;
                mDonne.mCards[jj][ii] = rw_int8AtOffset(i);
                i ++;
        	}
        }
        for (int ii = 0; ii < mDonne.mNumOfCardsInEcart; ii++)
        {
            mDonne.mEcartInitialCards[ii] = rw_int8AtOffset(i);
            i ++;
            mDonne.mEcartCards[ii] = rw_int8AtOffset(i);
            i ++;
        }
        mDonne.mRoiAppeleCard = rw_int8AtOffset(i);
        i++;
        // A fixed block of 78 one-byte flags follows, whatever the decoded counts are.
        for (int jj = 0; jj < 78; jj++)
        {
        	mDonne.mIsCardPlayed[jj] = (rw_int8AtOffset(i) != 0);
            i ++;
        }
        mDonne.mChelemAnnonce = (rw_int8AtOffset(i) != 0);
        i ++;
        // Each player takes 2 bytes for the poignee value plus 22 one-byte flags, which is 24
        // bytes.
        for (int ii = 0; ii < mDonne.mNumOfPlayers; ii++)
        {
            mDonne.mPoignee[ii] = rw_WBOint16AtOffset(i);
            i += 2;
        	for (int jj = 0; jj < 22; jj++)
        	{
                mDonne.mPoigneeCards[ii][jj] = (rw_int8AtOffset(i) != 0);
                i ++;
        	}
        }
        mDonne.mNumOfPlis = rw_WBOint16AtOffset(i);
        i += 2;
        for (int ii = 0; ii < mDonne.mNumOfCardsInDonne; ii++)
        {            
        	for (int jj = 0; jj < mDonne.mNumOfPlayers; jj++)
        	{
                mDonne.mPlisCards[jj][ii] = rw_int8AtOffset(i);
                i ++;
        	}
        }
        // One more entry than the card count is read here.
        for (int ii = 0; ii < (mDonne.mNumOfCardsInDonne + 1); ii++)
        {            
            mDonne.mEntamePliPlayer[ii] = rw_WBOint16AtOffset(i);
            i += 2;
        }
        // Each player block holds four 16-bit values, then 13 board scores, then one pli-points
        // value per card, so 18 cards give 8 + 26 + 36 = 70 bytes.
        for (int ii = 0; ii < mDonne.mNumOfPlayers; ii++)
        {            
            mDonne.mEnchere[ii] = rw_WBOint16AtOffset(i);
            mDonne.mPlayerPoints[ii] = rw_WBOint16AtOffset(i + 2);
            mDonne.mPlayerScores[ii] = rw_WBOint16AtOffset(i + 4);
            mDonne.mPlayerCumulatedScores[ii] = rw_WBOint16AtOffset(i + 6);
        	i += 8;
        	for (int jj = 0; jj < 13; jj++)
        	{
                mDonne.mPlayerBoardScores[ii][jj] = rw_WBOint16AtOffset(i);
        		i += 2;
        	}
        	for (int jj = 0; jj < mDonne.mNumOfCardsInDonne; jj++)
        	{
                mDonne.mPlayerPliPoints[ii][jj] = rw_WBOint16AtOffset(i);
        		i += 2;
        	}
        }
        // The fixed 14-byte tail is read at relative offsets 0 to 13, and i is not advanced
        // because nothing follows it.
        mDonne.mPreneurContrat = rw_WBOint16AtOffset(i);
        mDonne.mRoiAppelePlayer = rw_WBOint16AtOffset(i + 2);
        mDonne.mChelem = (rw_int8AtOffset(i + 4) != 0);
        mDonne.mPreneurPoints = rw_WBOint16AtOffset(i + 5);
        mDonne.mPreneurContratPoints = rw_WBOint16AtOffset(i + 7);
        mDonne.mPetitAuBout = (rw_int8AtOffset(i + 9) != 0);
        mDonne.mPetitAuBoutSucceeded = (rw_int8AtOffset(i + 10) != 0);
        mDonne.mPetitAuBoutPlayer = rw_WBOint16AtOffset(i + 11);
        mDonne.mPlayed = (rw_int8AtOffset(i + 13) != 0);            
	}

	/**
	 * Reflection lets one check cover int, boolean and nested arrays alike; it is true only when
	 * the array is non-null, len is non-negative and len does not exceed the array's length.
	 */
	private static boolean fitsArray(Object array, int len)
	{
		return (array != null) && (len >= 0) && (len <= Array.getLength(array));
	}

	/**
	 * For example, rows 3 and cols 5 need at least 3 rows, each of the first 3 non-null with at
	 * least 5 entries; any rows beyond the first 3 are not inspected.
	 */
	private static boolean fitsMatrix(Object array, int rows, int cols)
	{
		if (!fitsArray(array, rows))
			return false;
		for (int r = 0; r < rows; r++)
		{
			if (!fitsArray(Array.get(array, r), cols))
				return false;
		}
		return true;
	}
	
	/**
	 * Nothing is bounds-checked here, so the donne arrays must already be at least as large as the
	 * counts being written.
	 */
	public void addPayloadToData() {
		rw_appendInt8(mNumOfPlayers);
		rw_appendInt8(mNumOfCardsInDonne);
		rw_appendInt8(mNumOfCardsInEcart);
		rw_appendInt8(mGameMode);
		rw_appendInt8(mSignalisation);
		rw_appendInt8(mPriseInterdite ? 1: 0);
		rw_appendInt8(mCouleurAppeleeInterdite ? 1 : 0);
		rw_appendInt8(mPlayerLevel);
		rw_appendInt8(mAgressivite);
		rw_appendInt8(mPriseAutoriseeOrdiReseau ? 1 : 0);
		rw_appendInt8(mTrainingMode ? 1 : 0);
		rw_appendInt8(mTournamentType);
		rw_appendInt16(mNumOfDonnesInPartie);
		rw_appendInt8(mDonneurInitial);
		rw_appendWBOInt32(mServerPlayerUniqueId);
		rw_appendInt8(mGameState.getValue());
		rw_appendInt8(mFirstPlayer);
		rw_appendInt8(mNextPlayer);
		rw_appendInt8(mPlayers.size());
		// Hashtable iteration order is unspecified, which is harmless because the reader rebuilds
		// the map by peer ID.
		Iterator<String> keys = mPlayers.keySet().iterator();
		while (keys.hasNext())
		{
			String key = keys.next();
			Player p = mPlayers.get(key);
			rw_appendString(p.mPeerID);
			// A positive avatar is appended to the name as "[n]" and split off again by the
			// reader; an avatar of 0 or less sends the bare name.
			if (p.mAvatar > 0)
				rw_appendString(String.format("%s[%d]", p.mName, p.mAvatar));
			else
				rw_appendString(p.mName);
			rw_appendWBOInt32(p.mUniqueId);
			rw_appendInt8(p.mNo);
			rw_appendInt8(p.mPosition.getValue());
			rw_appendInt8((p.mType == Player.PlayerType.PLAYERTYPE_HUMAN) ? 0 : 1);
		}
		
		rw_appendInt8(mPartie.mDonneurInitial);
        rw_appendInt8(mPartie.mDonneur);
        for (int i = 0; i < 5; i++)
        	rw_appendWBOInt16(mPartie.mPlayerScores[i]);
        rw_appendWBOInt16(mPartie.mNumOfDonnes);
        rw_appendInt8(mPartie.mPlayed ? 1 : 0);

        // donne
        rw_appendInt8(mDonne.mNumOfPlayers);
        rw_appendInt8(mDonne.mNumOfCardsInDonne);
        rw_appendInt8(mDonne.mNumOfCardsInEcart);
        rw_appendInt8(mDonne.mDonneur);
        rw_appendWBOInt16(mDonne.mPreneur);
        rw_appendWBOInt16(mDonne.mPreneurEnchere);
        // This loop nesting, cards outer and players inner, must match the reader exactly.
        for (int i = 0; i < mDonne.mNumOfCardsInDonne; i++)
        {   
        	for (int j = 0; j < mDonne.mNumOfPlayers; j++)
        	{
                rw_appendInt8(mDonne.mInitialCards[j][i]);
                rw_appendInt8(mDonne.mCards[j][i]);
        	}
        }
        for (int i = 0; i < mDonne.mNumOfCardsInEcart; i++)
        {   
            rw_appendInt8(mDonne.mEcartInitialCards[i]);
            rw_appendInt8(mDonne.mEcartCards[i]);
        }
        rw_appendInt8(mDonne.mRoiAppeleCard);
        for (int i = 0; i < 78; i++)
        	rw_appendInt8(mDonne.mIsCardPlayed[i] ? 1 : 0);
        rw_appendInt8(mDonne.mChelemAnnonce ? 1 : 0);
        for (int i = 0; i < mDonne.mNumOfPlayers; i++)
        {
            rw_appendWBOInt16(mDonne.mPoignee[i]);
            for (int j = 0; j < 22; j++)
            	rw_appendInt8(mDonne.mPoigneeCards[i][j] ? 1 : 0);
        }
        rw_appendWBOInt16(mDonne.mNumOfPlis);
        for (int i = 0; i < mDonne.mNumOfCardsInDonne; i++)
        {            
        	for (int j = 0; j < mDonne.mNumOfPlayers; j++)
        		rw_appendInt8(mDonne.mPlisCards[j][i]);
        }
        for (int i = 0; i < (mDonne.mNumOfCardsInDonne + 1); i++)
            rw_appendWBOInt16(mDonne.mEntamePliPlayer[i]);
        for (int i = 0; i < mDonne.mNumOfPlayers; i++)
        {            
            rw_appendWBOInt16(mDonne.mEnchere[i]);
            rw_appendWBOInt16(mDonne.mPlayerPoints[i]);
            rw_appendWBOInt16(mDonne.mPlayerScores[i]);
            rw_appendWBOInt16(mDonne.mPlayerCumulatedScores[i]);
        	for (int j = 0; j < 13; j++)
                rw_appendWBOInt16(mDonne.mPlayerBoardScores[i][j]);
        	for (int j = 0; j < mDonne.mNumOfCardsInDonne; j++)
                rw_appendWBOInt16(mDonne.mPlayerPliPoints[i][j]);
        }
        rw_appendWBOInt16(mDonne.mPreneurContrat);
        rw_appendWBOInt16(mDonne.mRoiAppelePlayer);
        rw_appendInt8(mDonne.mChelem ? 1 : 0);
        rw_appendWBOInt16(mDonne.mPreneurPoints);
        rw_appendWBOInt16(mDonne.mPreneurContratPoints);
        rw_appendInt8(mDonne.mPetitAuBout ? 1 : 0);
        rw_appendInt8(mDonne.mPetitAuBoutSucceeded ? 1 : 0);
        rw_appendWBOInt16(mDonne.mPetitAuBoutPlayer);
        rw_appendInt8(mDonne.mPlayed ? 1 : 0);
	}

}
