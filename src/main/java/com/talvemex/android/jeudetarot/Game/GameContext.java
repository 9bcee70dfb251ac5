/*
 * Gathers the mutable state of one game into a single Serializable object whose public fields
 * callers read and write directly. It covers mode settings, bid-round counters, the current
 * Partie, players, strategy and deck. Object references start null until assigned.
 */
package com.talvemex.android.jeudetarot.Game;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Java serialization walks every non-transient field, so any non-null Partie, Player, Strategie,
 * Deck or GameManager.GameState reached must be serializable, or writing fails with
 * NotSerializableException.
 */
public class GameContext implements Serializable
{
	// Général
	
	public int mVersion = 0;
	
	// Modes de jeu
	
	public int mGameMode;
	public int mNumOfPlayers;
	public boolean mTrainingMode;
	public GameConsts.TrainingModeDistribution mTrainingModeDistribution;
	public GameConsts.TrainingModePosition mTrainingModePosition;
	public boolean mJouerToutesLesMains;
	public boolean mVoirToutesLesMains;
	public int mEncherePreneur;
	public int mTournamentType; // voir GameConsts.TOURNAMENT_*
	public GameConsts.DistributionMode mDistributionMode;
	
	// Etats machine d'état
	
	public GameManager.GameState mGameState;
	
	// Etat de la partie
	
	public int mPlayerCounter;
	public int mFirstPlayer;
	public int mNextPlayer;
	public int mEnchere;
	/**
	 * Has five slots, covering only the player indices 0 to 4 (PLAYER1 to PLAYER5).
	 */
	public int[] mNumOfPlayerPasseConsecutifs = new int[5];
	public int mNumOfPasseConsecutifs;
	public int mNumOfDonnesInPartie;
	public boolean mPriseInterdite;
	public boolean mCouleurAppeleeInterdite;
	public int mPlayerLevel;
	
	// Signalisation
	
	public int mSignalisation;
	
	// Donnees persistantes entre les donnes
	
	public Partie mPartie = null;
	
	// Duplicate
	
	public Partie mDuplicatePartie = null;
	
	// Players
	
	public Hashtable<String, Player> mPlayers = null;
	
	// Strategie
	
	public Strategie mStrategie = null;
	
	// Deck
	
	public Deck mDeck = null;
}
