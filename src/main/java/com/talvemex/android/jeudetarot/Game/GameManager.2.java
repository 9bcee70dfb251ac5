package com.talvemex.android.jeudetarot.Game;

import android.os.Handler;
import android.os.Message;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * Holds the whole game configuration and the live state of the current donne; most getters are
 * synchronized but the setters are not, so the state can be written from another thread while
 * readers lock.
 */
public class GameManager extends Thread
{
    private GameState mGameState = GameState.NotStarted;
    private boolean mIsServer = true;
    private boolean mIsLocalSession = false;
    private boolean mIsWebSession = false;
    private String mPlayerPeerID = null;

    private Strategie mStrategie = null;
    private Partie mPartie = null;
    private Partie mDuplicatePartie = null;

    private int mNumOfCardsInDonne = 15;		// Nombre de cartes dans une donnee
    private int mNumOfCardsInEcart = 3;		// Nombre de cartes dans un Ecart


    private int mNumOfPlayers = 4;


    private int mGameMode = 0;
    private int mOutGameMode = 0;

    private int mTournamentType = 0;
    private int mSignalisation = 1;
    private boolean mCouleurAppeleeInterdite = true;
    private GameConsts.GameSpeed mGameSpeed = GameConsts.GameSpeed.GAMESPEED_NORMAL; // user will be able to set
    private boolean mPriseInterdite = false;
    private boolean mTrainingMode = false;
    private GameConsts.TrainingModeDistribution mTrainingModeDistribution = GameConsts.TrainingModeDistribution.TRAININGMODE_DISTRIBUTION_RANDOM;
    private GameConsts.TrainingModePosition mTrainingModePosition = GameConsts.TrainingModePosition.TRAININGMODE_POSITION_NONFIXE;

    private boolean mVoirToutesLesMains = false;
    private boolean mJouerToutesLesMains = false;
    private int mPlayerLevel = 0;
    private int mAgressivite = 0;
    private boolean mPriseAutoriseeOrdiReseau = true;

    /**
     * Test mode uses 1000 donnes per partie, presumably for long automatic runs; normal play uses
     * 16.
     */
    private int mNumOfDonnesInPartie = (GlobalVariables.getInstance().TESTMODE) ? 1000 : 16;
    private GameConsts.DistributionMode mDistributionMode = GameConsts.DistributionMode.DISTRIBUTIONMODE_RANDOM;
    private boolean mModeHorsClassement = false;
    private boolean mFastDealing = true;

    private Donne mLastDonne = null;

    private boolean mDuplicateDonneResultsReceived = false;


    private Hashtable<String, Player> mPlayers = null;
    private Player mDuplicatePlayer = null;


    private Deck mDeck = null;

    private String mWinPlayerName = null;

    private int mNextPlayer;

    private int mNumOfPasseConsecutifs = 0;
    /**
     * Five slots let these counters be indexed by player number for up to five players.
     */
    private int mNumOfPlayerPasseConsecutifs[] = {0, 0, 0, 0, 0};

    private int mDonneurInitial = 0;
    private int mDonneur = 0;
    private int mFirstPlayer;
    private int mPlayerCounter;
    private int mPlayerLevees[] = {0, 0, 0, 0, 0};
    private int mEnchere;
    private int mEncherePreneur;
    /**
     * One flag for each of the three poignee levels.
     */
    private boolean mPoigneeAnnoncable[] = {false, false, false};
    private boolean mAllowedEncheres[];
    private int mEnchereConseillee;
    private boolean mChelemConseille;
    private int mCardConseillee;
    private int mPoigneeConseillee;
    private int mCardSelected;
    private int mCardPlusDefavorable;
    private int mRoiAppeleCardConseillee;
    private boolean mFirstCard;
    private boolean mPoigneeShownCards[];
    private int mNombreCartesPlusDefavorables;
    private Handler mUIHandler = null;
    private int mDonneEtEcartCard[];
    private int mDonneEtEcartCardIndex[];
    private boolean mDonneEtEcartSelected[];
    private boolean mDonneEtEcartConseillee[];
    private boolean mDonneEtEcartPlusDefavorable[];
    private boolean mDonneEtEcartConseilleeSelected[];

    private int mSouthPlayerAvatar;
    private int mSouthPlayerCountryCode;

    public int getSouthPlayerAvatar() {
        return mSouthPlayerAvatar;
    }

    public void setSouthPlayerCountryCode(int country)
    {
        mSouthPlayerCountryCode = country;
    }

    public int getSouthPlayerCountryCode()
    {
        return mSouthPlayerCountryCode;
    }

    public void setNumOfPlayers(int num)
    {
        mNumOfPlayers = num;
    }
    public synchronized int getNumOfPlayers()
    {
        return mNumOfPlayers;
    }

    public void setSignalisation(int signalisation)
    {
        mSignalisation = signalisation;
    }
    public int getSignalisation()
    {
        return mSignalisation;
    }

    public void setPriseInterdite(boolean priseInterdite)
    {
        mPriseInterdite = priseInterdite;
    }
    public boolean getPriseInterdite()
    {
        return mPriseInterdite;
    }

    public void setCouleurAppeleeInterdite(boolean couleurInterdite)
    {
        mCouleurAppeleeInterdite = couleurInterdite;
    }
    public boolean getCouleurAppeleeInterdite()
    {
        return mCouleurAppeleeInterdite;
    }

    public boolean getPriseAutoriseeOrdiReseau()
    {
        return mPriseAutoriseeOrdiReseau;
    }

    public void setGameSpeed(GameConsts.GameSpeed gameSpeed)
    {
        mGameSpeed = gameSpeed;
    }
    public GameConsts.GameSpeed getGameSpeed()
    {
        return mGameSpeed;
    }

    /**
     * The argument is ignored: dealing always stays fast.
     */
    public void setFastDealing(boolean fastDealing)
    {
        // We go fast for dealing...
        mFastDealing = true;
    }
    public boolean getFastDealing()
    {
        return mFastDealing;
    }

    public void setTrainingMode(boolean trainingMode)
    {
        mTrainingMode = trainingMode;
    }
    public synchronized boolean getTrainingMode()
    {
        return mTrainingMode;
    }

    public void setTrainingModeDistribution(GameConsts.TrainingModeDistribution trainingModeDistribution)
    {
        mTrainingModeDistribution = trainingModeDistribution;
    }
    public GameConsts.TrainingModeDistribution getTrainingModeDistribution()
    {
        return mTrainingModeDistribution;
    }

    public void setTrainingModePosition(GameConsts.TrainingModePosition trainingModePosition)
    {
        mTrainingModePosition = trainingModePosition;
    }
    public GameConsts.TrainingModePosition getTrainingModePosition()
    {
        return mTrainingModePosition;
    }

    /**
     * Both fields get the same value here; getGameMode() returns mOutGameMode.
     */
    public void setGameMode(int gameMode)
    {
        mGameMode = gameMode;
        mOutGameMode = gameMode;
    }
    public synchronized int getGameMode()
    {
        return mOutGameMode;
    }

    public void setTournamentType(int tournamentType)
    {
        mTournamentType = tournamentType;
    }
    public int getTournamentType()
    {
        return mTournamentType;
    }
    public void setNumOfDonnesInPartie(int numOfDonnesInPartie)
    {
        mNumOfDonnesInPartie = numOfDonnesInPartie;
    }
    public int getNumOfDonnesInPartie()
    {
        return mNumOfDonnesInPartie;
    }
    public void setDistributionMode(GameConsts.DistributionMode distributionMode)
    {
        mDistributionMode = distributionMode;
    }
    public GameConsts.DistributionMode getDistributionMode()
    {
        return mDistributionMode;
    }

    public void setVoirToutesLesMains(boolean voirToutesLesMains)
    {
        mVoirToutesLesMains = voirToutesLesMains;
    }
    public synchronized boolean getVoirToutesLesMains()
    {
        return mVoirToutesLesMains;
    }

    public void setJouerToutesLesMains(boolean jouerToutesLesMains)
    {
        mJouerToutesLesMains = jouerToutesLesMains;
    }
    public synchronized boolean getJouerToutesLesMains()
    {
        return mJouerToutesLesMains;
    }

    public void setPlayerLevel(int playerLevel)
    {
        mPlayerLevel = playerLevel;
    }
    public synchronized int getPlayerLevel()
    {
        return mPlayerLevel;
    }

    public void setAgressivite(int agressivite)
    {
        mAgressivite = agressivite;
    }
    public synchronized int getAgressivite()
    {
        return mAgressivite;
    }
    public void setModeHorsClassement(boolean modeHorsClassement)
    {
        mModeHorsClassement = modeHorsClassement;
    }
    public synchronized boolean getModeHorsClassement()
    {
        return mModeHorsClassement;
    }

    /**
     * Throws on null, since the name is passed to the String constructor.
     */
    public void setWinPlayerName(String winPlayerName)
    {
        mWinPlayerName = new String(winPlayerName);
    }
    public String getWinPlayerName()
    {
        return mWinPlayerName;
    }

    public void setNumOfPasseConsecutifs(int numOfPasseConsecutifs)
    {
        mNumOfPasseConsecutifs = numOfPasseConsecutifs;
    }
    public synchronized int getNumOfPasseConsecutifs()
    {
        return mNumOfPasseConsecutifs;
    }

    /**
     * playerNo must be in the range 0 to 4, the size of the array.
     */
    public void setNumOfPlayerPasseConsecutifs(int playerNo, int numOf)
    {
        mNumOfPlayerPasseConsecutifs[playerNo] = numOf;
    }
    public synchronized int getNumOfPlayerPasseConsecutifs(int playerNo)
    {
        return mNumOfPlayerPasseConsecutifs[playerNo];
    }

    public void setDonneurInitial(int donneurInitial)
    {
        mDonneurInitial = donneurInitial;
    }
    public synchronized int getDonneurInitial()
    {
        return mDonneurInitial;
    }
    public void setDonneur(int donneur)
    {
        mDonneur = donneur;
    }
    public synchronized int getDonneur()
    {
        return mDonneur;
    }
    public void setFirstPlayer(int firstPlayer)
    {
        mFirstPlayer = firstPlayer;
    }
    public synchronized int getFirstPlayer()
    {
        return mFirstPlayer;
    }
    public void setNextPlayer(int nextPlayer)
    {
        mNextPlayer = nextPlayer;
    }
    public synchronized int getNextPlayer()
    {
        return mNextPlayer;
    }
    public void setPlayerCounter(int playerCounter)
    {
        mPlayerCounter = playerCounter;
    }
    public synchronized int getPlayerCounter()
    {
        return mPlayerCounter;
    }

    public void setEnchere(int enchere)
    {
        mEnchere = enchere;
    }
    public synchronized int getEnchere()
    {
        return mEnchere;
    }
    public void setEncherePreneur(int encherePreneur)
    {
        mEncherePreneur = encherePreneur;
    }
    public synchronized int getEncherePreneur()
    {
        return mEncherePreneur;
    }
    /**
     * mAllowedEncheres is never created here, so it must be set up elsewhere before this call or
     * it throws.
     */
    public void setAllowedEncheres(int index, boolean flag)
    {
        mAllowedEncheres[index] = flag;
    }
    public synchronized boolean getAllowedEncheres(int index)
    {
        return mAllowedEncheres[index];
    }
    public void setEnchereConseillee(int enchere)
    {
        mEnchereConseillee = enchere;
    }
    public synchronized int getEnchereConseillee()
    {
        return mEnchereConseillee;
    }

    public void setChelemConseille(boolean chelem)
    {
        mChelemConseille = chelem;
    }
    public synchronized boolean getChelemConseille()
    {
        return mChelemConseille;
    }

    public void setCardConseillee(int card)
    {
        mCardConseillee = card;
    }
    public synchronized int getCardConseillee()
    {
        return mCardConseillee;
    }

    public void setCardSelected(int card)
    {
        mCardSelected = card;
    }
    public synchronized int getCardSelected()
    {
        return mCardSelected;
    }

    public void setCardPlusDefavorable(int card)
    {
        mCardPlusDefavorable = card;
    }
    public synchronized int getCardPlusDefavorable()
    {
        return mCardPlusDefavorable;
    }

    public void setRoiAppeleCardConseillee(int card)
    {
        mRoiAppeleCardConseillee = card;
    }
    public synchronized int getRoiAppeleCardConseillee()
    {
        return mRoiAppeleCardConseillee;
    }

    public synchronized int getNumOfCardsInDonne()
    {
        return mNumOfCardsInDonne;
    }
    public synchronized int getNumOfCardsInEcart()
    {
        return mNumOfCardsInEcart;
    }

    public void setNombreCartesPlusDefavorables(int numOfPlus)
    {
        mNombreCartesPlusDefavorables = numOfPlus;
    }
    public synchronized int getNombreCartesPlusDefavorables()
    {
        return mNombreCartesPlusDefavorables;
    }

    public void setPlayerLevees(int playerNo, int plisNum)
    {
        mPlayerLevees[playerNo] = plisNum;
    }
    public synchronized int getPlayerLevees(int playerNo)
    {
        return mPlayerLevees[playerNo];
    }

    public void setFirstCard(boolean firstCard)
    {
        mFirstCard = firstCard;
    }
    public synchronized boolean getFirstCard()
    {
        return mFirstCard;
    }


    /**
     * These DonneEtEcart arrays are parallel and indexed alike; none is created here, so they must
     * be set up before use.
     */
    public void setDonneEtEcartCard(int index, int card)
    {
        mDonneEtEcartCard[index] = card;
    }
    public int getDonneEtEcartCard(int index)
    {
        return mDonneEtEcartCard[index];
    }

    public void setDonneEtEcartCardIndex(int index, int cardIndex)
    {
        mDonneEtEcartCardIndex[index] = cardIndex;
    }
    public int getDonneEtEcartCardIndex(int index)
    {
        return mDonneEtEcartCardIndex[index];
    }

    public void setDonneEtEcartSelected(int index, boolean selected)
    {
        mDonneEtEcartSelected[index] = selected;
    }
    public boolean getDonneEtEcartSelected(int index)
    {
        return mDonneEtEcartSelected[index];
    }

    public void setDonneEtEcartConseillee(int index, boolean conseillee)
    {
        mDonneEtEcartConseillee[index] = conseillee;
    }
    public boolean getDonneEtEcartConseillee(int index)
    {
        return mDonneEtEcartConseillee[index];
    }

    public void setDonneEtEcartPlusDefavorable(int index, boolean pd)
    {
        mDonneEtEcartPlusDefavorable[index] = pd;
    }
    public boolean getDonneEtEcartPlusDefavorable(int index)
    {
        return mDonneEtEcartPlusDefavorable[index];
    }

    public void setDonneEtEcartConseilleeSelected(int index, boolean flag)
    {
        mDonneEtEcartConseilleeSelected[index] = flag;
    }
    public boolean getDonneEtEcartConseilleeSelected(int index)
    {
        return mDonneEtEcartConseilleeSelected[index];
    }

    public void setPoigneeAnnoncable(int index, boolean annoncable)
    {
        mPoigneeAnnoncable[index] = annoncable;
    }
    public boolean getPoigneeAnnoncable(int index)
    {
        return mPoigneeAnnoncable[index];
    }

    public void setPoigneeConseillee(int poigneeIndex)
    {
        mPoigneeConseillee = poigneeIndex;
    }
    public int getPoigneeConseillee()
    {
        return mPoigneeConseillee;
    }

    public void setPoigneeShownCards(int index, boolean flag)
    {
        mPoigneeShownCards[index] = flag;
    }
    public boolean getPoigneeShownCards(int index)
    {
        return mPoigneeShownCards[index];
    }

    /**
     * Fills the table with copies of the given players, keyed by each player's own peer ID rather
     * than by the key in the source table, so entries with a shared peer ID end up as one.
     * mPlayers must already exist, since it is cleared rather than created.
     */
    public void setPlayers(Hashtable<String, Player> players)
    {
        mPlayers.clear();
        Player player;
        Set<String> keys = players.keySet();
        Iterator itr = keys.iterator();
        String key;
        while(itr.hasNext())
        {
            key = (String)itr.next();
            player = (Player)players.get(key);
            Player newPlayer = new Player(player);
            mPlayers.put(player.getPeerID(), newPlayer);
        }
    }
    public Hashtable<String, Player> getPlayers()
    {
        return mPlayers;
    }

    /**
     * Takes the dealer from the current donne first, then from the partie, and falls back to south
     * when neither exists yet.
     */
    public synchronized Player.PlayerPosition getDonneurPosition()
    {
        if (mLastDonne != null)
        {
            // Dealer numbers index mPositions directly, so they must stay within that array.
            return mPositions[mLastDonne.getDonneur()];
        }
        else if (mPartie != null)
        {
            return mPositions[mPartie.getDonneur()];
        }
        return Player.PlayerPosition.PLAYERPOSITION_SOUTH;
    }

    public synchronized Player.PlayerPosition getPlayerPosition(int playerNo)
    {
        return mPositions[playerNo];
    }

    public synchronized Deck getDeck()
    {
        return mDeck;
    }

    /**
     * Keeps its own copy, so later changes to the argument are not seen here; the same holds for
     * setPartie and setDuplicatePartie.
     */
    public void setStrategie(Strategie strat)
    {
        mStrategie = new Strategie(strat);
    }
    public synchronized Strategie getStrategie()
    {
        return mStrategie;
    }

    public void setPartie(Partie partie)
    {
        mPartie = new Partie(partie);
    }
    public void setDuplicatePartie(Partie partie)
    {
        mDuplicatePartie = new Partie(partie);
    }
    public synchronized Partie getPartie()
    {
        return mPartie;
    }
    public synchronized Partie getDuplicatePartie()
    {
        return mDuplicatePartie;
    }

    public synchronized Donne getLastDonne()
    {
        return mLastDonne;
    }

    public void setServer(boolean server)
    {
        mIsServer = server;
    }
    public synchronized boolean isServer()
    {
        return mIsServer;
    }

    public synchronized boolean isLocalSession()
    {
        return mIsLocalSession;
    }

    public void setWebSession(boolean isWebSession)
    {
        mIsWebSession = isWebSession;
    }
    public synchronized boolean isWebSession()
    {
        return mIsWebSession;
    }

    public void setGameState(GameState gameState)
    {
        mGameState = gameState;
    }
    public synchronized GameState getGameState()
    {
        return mGameState;
    }

    public synchronized boolean getDuplicateDonneResultsReceived()
    {
        return mDuplicateDonneResultsReceived;
    }

    /**
     * A null peer ID leaves the previous ID in place instead of clearing it.
     */
    public synchronized void setPlayerPeerID(String peerID)
    {
        if (peerID != null)
        {
            mPlayerPeerID = new String(peerID);
        }
    }

    /**
     * Game mode 12 and any local or web session are never single-player, whatever the players are.
     */
    public boolean isSinglePlayerGame()
    {
        if (mGameMode == 12)
        {
            return false;
        }
        if (mIsLocalSession || mIsWebSession)
        {
            return false;
        }
        return true;
    }
    /**
     * Counts non-computer players; with no player table, or with at most one human, the web game
     * counts as single-player.
     */
    public boolean isSinglePlayerWebGame()
    {

        if (mPlayers != null)
        {
            int connectedPlayers = 0;
            Player player;
            Set<String> keys = mPlayers.keySet();
            Iterator itr = keys.iterator();
            String key;
            while(itr.hasNext())
            {
                key = (String)itr.next();
                player = (Player)mPlayers.get(key);
                if (player != null)
                {
                    if (player.getType() != Player.PlayerType.PLAYERTYPE_COMPUTER)
                    {
                        connectedPlayers++;
                    }
                }
            }
            if (connectedPlayers > 1)
                return false;
        }
        return true;
    }


    /**
     * Returns true once every human player who is connected, remote and not waiting has sent a
     * response; computer, local and waiting players are skipped, so with none left it returns
     * true. mPlayers must not be null and must hold no null values.
     */
    public boolean receivedResponsesFromAllPlayers()
    {
        Player player;
        Set<String> keys = mPlayers.keySet();
        Iterator itr = keys.iterator();
        String key;
        while(itr.hasNext())
        {
            key = (String)itr.next();
            player = (Player)mPlayers.get(key);
            if (player.getType() != Player.PlayerType.PLAYERTYPE_COMPUTER)
            {
                if (player.getConnected() && !player.getLocal() && !player.getWaitingPlayer())
                {
                    if (!player.getReceivedResponse()) // waiting for response from this player (who is 'connected')
                    {
                        return false;
                    }
                }
            }
        }
        return true;
    }


    /**
     * Reacts to a peer dropping out: it notifies the UI and, on the server, lets a phase that was
     * waiting on that peer go on instead of stalling.
     */
    private void clientDidDisconnect(String peerID, GameConsts.QuitReason reason)
    {
        // Once quitting, disconnects are expected and must not post UI messages or restart any
        // phase.
        if (mGameState == GameState.Quitting) // Game is terminating
            return;

        Player player = playerWithPeerID(peerID);
        if (player != null)
        {

            // During sign-in a known peer leaving is ignored, with no UI message and no state
            // change.
            if (mGameState == GameState.WaitingForSignIn)
            {
                return;
            }
            // Message 518 carries the player and the quit reason; without a handler the UI is
            // simply not told.
            if (mUIHandler != null)
            {
                Message m = mUIHandler.obtainMessage();
                m.obj = new PlayerDidDisconnectParams(player, reason);
                m.what = 518;
                mUIHandler.sendMessage(m);
            }
            if (mIsServer)
            {
                // Marking the player as not connected comes before the checks below, so
                // receivedResponsesFromAllPlayers() no longer waits for this player.
                player.mConnected = false;

                switch (mGameState)
                {
                    case WaitingForReady:
                    {
                        // If the dropped player was the last one whose answer was missing, the
                        // game starts now rather than waiting forever.
                        if (receivedResponsesFromAllPlayers())
                        {
                            beginGame();
                        }
                        break;
                    }
                    case WaitingForDealingReady:
                    {
                        // The same rule applies after dealing: once every connected remote answer
                        // is in, bidding begins.
                        if (receivedResponsesFromAllPlayers())
                        {
                            mGameState = GameState.InitEncheres;
                            resumeGame();
                        }
                        break;
                    }
                    case HandleEncheresWaitRemoteSelection:
                    {
                        // In this case -- maybe the disconnected remote player was the one to handle enchere
                        if (mNextPlayer == player.mNo)
                        {
                            mGameState = GameState.HandleEncheres;
                            resumeGame();
                        }
                        break;
                    }
                    case HandleAppelRoiWaitRemoteSelection:
                    {
                        // In this case -- maybe the disconnected remote player was the one to handle appel au roi
                        if (mLastDonne.getPreneur() == player.mNo)
                        {
                            mGameState = GameState.HandleAppelRoi;
                            resumeGame();
                        }
                        break;
                    }
                    case SelectEcartWaitRemoteSelection:
                    {
                        // In this case -- maybe the disconnected remote player was the one to handle select Ecart
                        if (mLastDonne.getPreneur() == player.mNo)
                        {
                            mGameState = GameState.SelectEcart;
                            resumeGame();
                        }
                        break;
                    }
                    case HandlePliWaitRemoteSelection:
                    {
                        // In this case -- maybe the disconnected remote player was the one to handle Pli
                        if (mNextPlayer == player.mNo)
                        {
                            mGameState = GameState.HandlePli;
                            resumeGame();
                        }
                        break;
                    }
                }
            }
        }
        else // If server - the player might be the virtual player (duplicate partners)
        {
            // An unknown peer may be the virtual duplicate partner, which is not in mPlayers, so
            // only the UI is told; mDuplicatePlayer must be set whenever mGameMode is 1.
            if (mIsServer)
            {
                if ((mGameMode == 1) && (peerID != null) && peerID.equals(mDuplicatePlayer.mPeerID))
                {
                    // The virtual player in duplicate mode
                    if (mUIHandler != null)
                    {
                        Message m = mUIHandler.obtainMessage();
                        m.obj = new PlayerDidDisconnectParams(mDuplicatePlayer, reason);
                        m.what = 518;
                        mUIHandler.sendMessage(m);
                    }
                }
            }
        }
    }


}
