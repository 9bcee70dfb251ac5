/*
 * Holds the game's shared constants in a class that cannot be instantiated. They include integer
 * codes for seats, contracts, bot levels, score-sheet slots and tournament types, and long timeout
 * values for each network request under each chrono speed. Each int-backed enum keeps an explicit
 * number per constant, returned by getValue. A static lookup scans values() for that number and
 * throws IllegalArgumentException when none matches, so a number and its constant convert both
 * ways. GraphicTheme also maps each theme to an opaque Android color.
 */
package com.talvemex.android.jeudetarot.Game;

import android.graphics.Color;

public final class GameConsts
{
	
	// Identifiant de version
	public static final int VERSION = 257;
	
	// Constructeur privé pour éviter l'instanciation
	private GameConsts() { throw new AssertionError(); }
	
	///////////////////////////////////////////////////
	//                   POSITIONS                   //
	///////////////////////////////////////////////////
	
	// Numero de player

	public static final int MAX_POSITIONS = 6; // max absolu de positions
	
	/**
	 * PLAYER1 to PLAYER5 are consecutive zero-based indices 0 to 4, all below MAX_POSITIONS (6).
	 */
	public static final int PLAYER1 = 0;
	public static final int PLAYER2 = 1;
	public static final int PLAYER3 = 2;
	public static final int PLAYER4 = 3;
	public static final int PLAYER5 = 4;
	
	///////////////////////////////////////////////////
	//                     TAPIS                     //	
	///////////////////////////////////////////////////
	
	// Nombre de contrats
	
	public static final int CONTRAT_SANSOUDLER = 0;
	public static final int CONTRAT_1OUDLERS = 1;
	public static final int CONTRAT_2OUDLERS = 2;
	public static final int CONTRAT_3OUDLERS = 3;
	/**
	 * CONTRAT_LASTCONTRAT (4) comes right after the four contract codes 0 to 3, so it equals their
	 * count.
	 */
	public static final int CONTRAT_LASTCONTRAT = 4;
	
	// Nombre d'encheres
	
	public static final int NUMOFENCHERES = 5;
	/**
	 * Being negative, ENCHERE_UNDEFINED can never equal an index from 0 to NUMOFENCHERES - 1 (0 to
	 * 4).
	 */
	public static final int ENCHERE_UNDEFINED = -1;
	
	// Nombre de poignees
	
	public static final int NUMOFPOIGNEES = 3;
	
	// Nombre de signalisations
	
	public static final int NUMOFSIGNALISATIONS = 5;
	public static final int SIGNALISATION_CONFIRMEE = 3;
	public static final int SIGNALISATION_EXPERTE = 4;
	public static final int SIGNALISATION_BOTS = 5;
		
	///////////////////////////////////////////////////
	//                  FEUTRE BOTS                  //
	///////////////////////////////////////////////////
	
	// Seuils temps d'affichage
	
	public static final long DISPLAYENCHERESMIN_TIMEOUT = 1000;
	public static final long DISPLAYROIAPPELEMIN_TIMEOUT = 1000;
	public static final long DISPLAYPOIGNEEMIN_TIMEOUT = 2000;
	public static final long DISPLAYCHIENMIN_TIMEOUT = 3000;
	
	///////////////////////////////////////////////////
	//                    BOTS ELO                   //
	///////////////////////////////////////////////////
	
	// Niveaux Elo
	
	public static final int PLAYER_LEVEL1 = 0;
	public static final int PLAYER_LEVEL2 = 1;
	public static final int PLAYER_LEVEL3 = 2;
	/**
	 * PLAYER_LEVEL_MAX (3) sits one past the levels 0 to 2, so it equals the number of levels.
	 */
	public static final int PLAYER_LEVEL_MAX = 3;
	
	// Constantes
	
	public static final float BOTELO_NIVEAU1 = 1300;
	/**
	 * Bot Elo rises by 300 per level: 1300, 1600, 1900.
	 */
	public static final float BOTELO_NIVEAU2 = 1600;
	public static final float BOTELO_NIVEAU3 = 1900;
	
	/**
	 * Each reference Elo is the matching bot Elo plus 100: 1300 to 1400, 1600 to 1700, 1900 to
	 * 2000.
	 */
	public static final float REFERENCEELO_NIVEAU1 = 1400;
	public static final float REFERENCEELO_NIVEAU2 = 1700;
	public static final float REFERENCEELO_NIVEAU3 = 2000;
	
	/**
	 * The default of 1000 is below every bot and reference Elo above.
	 */
	public static final float PLAYERLEVEL_DEFAULTELO = 1000;
	
	///////////////////////////////////////////////////
	//                     STRATEGIE                 //
	///////////////////////////////////////////////////
	
	public static final int AGRESSIVITE_DEFAULT = 0;
	/**
	 * AGRESSIVITE_DEFAULT (0) is separate from the three explicit levels LOW, NORMAL and HIGH,
	 * numbered 1 to 3.
	 */
	public static final int AGRESSIVITE_LOW = 1;
	public static final int AGRESSIVITE_NORMAL = 2;
	public static final int AGRESSIVITE_HIGH = 3;
	
	///////////////////////////////////////////////////
	//                      JEU                      //
	///////////////////////////////////////////////////
	
	public static final int NUMOFHONNEURSCARDSINCOULEUR = 4;
	
	/**
	 * The ranking colors are 1-based (1 to 8), unlike the zero-based player and level codes.
	 */
	public static final int RANKINGS_COLOR1 = 1;
	public static final int RANKINGS_COLOR2 = 2;
	public static final int RANKINGS_COLOR3 = 3;
	public static final int RANKINGS_COLOR4 = 4;
	public static final int RANKINGS_COLOR5 = 5;
	public static final int RANKINGS_COLOR6 = 6;
	public static final int RANKINGS_COLOR7 = 7;
	public static final int RANKINGS_COLOR8 = 8;
	
	///////////////////////////////////////////////////
	//                    PARTIE                     //
	///////////////////////////////////////////////////
	
	// Constantes Partie
	
	public static final int NUMOFTOTALPOINTS = 91;
	
	public static final int MAX_DONNESPERPARTIE = 24;
	
	public static final int DEFAULT_TRICARTES = 274960;
	public static final boolean DEFAULT_TRICARTESORDER = false;
	
	// Version actuel de sauvegarde des parties
	
	public static final int SAVEDGAME_VERSION = 101;

	// Constantes pour le gain/perte de l'elo 
	
	public static final float DUPLICATE_FACTEURECART = 1;
	public static final float DUPLICATE_FACTEURATTENUATION = 117;
	
	// Constantes pour le compte-rendu de donne
	
	public static final int BOARDSCORE_POINTSREALISES = 0;
	/**
	 * The score-sheet slots run consecutively from 0 to 12, so inserting a slot means renumbering
	 * every later one and BOARDSCORE_LAST.
	 */
	public static final int BOARDSCORE_POINTSREQUIS = 1;
	public static final int BOARDSCORE_NOMBREDEBOUTS = 2;
	public static final int BOARDSCORE_GAINPERTE = 3;
	public static final int BOARDSCORE_CONTRATPOINTS = 4;
	public static final int BOARDSCORE_PETITAUBOUT = 5;
	public static final int BOARDSCORE_SOUSTOTAL = 6;
	public static final int BOARDSCORE_CONTRAT = 7;
	public static final int BOARDSCORE_CONTRATCOEFFICIENT = 8;
	public static final int BOARDSCORE_POIGNEES = 9;
	public static final int BOARDSCORE_CHELEM = 10;
	public static final int BOARDSCORE_TOTAL = 11;
	public static final int BOARDSCORE_MARQUE = 12;
	/**
	 * BOARDSCORE_LAST (13) is one past the final slot (12) and equals the number of slots.
	 */
	public static final int BOARDSCORE_LAST = 13;
	
	// Nombre maximum d'elements dans les donnes de duplicate
	
	public static final int MAX_DUPLICATEDONNEINDEX3PLAYERS = 9;
	/**
	 * 9, 16 and 25 are the squares of 3, 4 and 5, the player counts in the names.
	 */
	public static final int MAX_DUPLICATEDONNEINDEX4PLAYERS = 16;
	public static final int MAX_DUPLICATEDONNEINDEX5PLAYERS = 25;
	
	// Nombre maximum d'elements dans l'historique du ratio de victoire du joueur local contre les bots
	
	public static final int MAX_LOCALPLAYERBOTRATIOS = 40;
	public static final int MAX_LOCALPLAYERPARTIALBOTRATIOS = 19;
	
	///////////////////////////////////////////////////
	//                    RESEAU GENERAL             //
	///////////////////////////////////////////////////
	
	// Gestion des timeouts de requetes reseaux
	
	public static final long REQUESTSELECTECART_SLOWCHRONO_TIMEOUT = 90000;
	/**
	 * Each request type has one value per chrono: slow, normal, fast, differe and duplicate. For
	 * the ecart selection, slow and differe share 90000, above normal at 50000 and fast at 40000.
	 */
	public static final long REQUESTSELECTECART_NORMALCHRONO_TIMEOUT = 50000;
	public static final long REQUESTSELECTECART_FASTCHRONO_TIMEOUT = 40000;
	public static final long REQUESTSELECTECART_DIFFERECHRONO_TIMEOUT = 90000;
	public static final long REQUESTSELECTECART_DUPLICATECHRONO_TIMEOUT = 50000;
	/**
	 * Only the ecart, enchere, appel-roi and play-card groups have an extra timeout; the poignee
	 * and play-first-card groups have none.
	 */
	public static final long REQUESTSETECART_EXTRATIMEOUT = 5000;
	
	/**
	 * Slow and differe are equal here (60000), and duplicate at 25000 falls between normal (30000)
	 * and fast (20000).
	 */
	public static final long REQUESTSELECTPOIGNEE_SLOWCHRONO_TIMEOUT = 60000;
	public static final long REQUESTSELECTPOIGNEE_NORMALCHRONO_TIMEOUT = 30000;
	public static final long REQUESTSELECTPOIGNEE_FASTCHRONO_TIMEOUT = 20000;
	public static final long REQUESTSELECTPOIGNEE_DIFFERECHRONO_TIMEOUT = 60000;
	public static final long REQUESTSELECTPOIGNEE_DUPLICATECHRONO_TIMEOUT = 25000;
	
	/**
	 * The fast enchere value (15000) is a quarter of the slow one (60000).
	 */
	public static final long REQUESTENCHERE_SLOWCHRONO_TIMEOUT = 60000;
	public static final long REQUESTENCHERE_NORMALCHRONO_TIMEOUT = 30000;
	public static final long REQUESTENCHERE_FASTCHRONO_TIMEOUT = 15000;
	public static final long REQUESTENCHERE_DIFFERECHRONO_TIMEOUT = 60000;
	public static final long REQUESTENCHERE_DUPLICATECHRONO_TIMEOUT = 20000;
	public static final long REQUESTENCHERE_EXTRATIMEOUT = 1000;
	
	public static final long REQUESTAPPELROI_SLOWCHRONO_TIMEOUT = 30000;
	public static final long REQUESTAPPELROI_NORMALCHRONO_TIMEOUT = 10000;
	public static final long REQUESTAPPELROI_FASTCHRONO_TIMEOUT = 5000;
	/**
	 * Unlike the other groups, the appel-roi differe value (20000) is below its slow value (30000)
	 * and equals its duplicate value.
	 */
	public static final long REQUESTAPPELROI_DIFFERECHRONO_TIMEOUT = 20000;
	public static final long REQUESTAPPELROI_DUPLICATECHRONO_TIMEOUT = 20000;
	public static final long REQUESTAPPELROI_EXTRATIMEOUT = 1000;
	
	/**
	 * Normal and duplicate are equal here (25000), and slow and differe share 90000.
	 */
	public static final long REQUESTPLAYFIRSTCARD_SLOWCHRONO_TIMEOUT = 90000;
	public static final long REQUESTPLAYFIRSTCARD_NORMALCHRONO_TIMEOUT = 25000;
	public static final long REQUESTPLAYFIRSTCARD_FASTCHRONO_TIMEOUT = 20000;
	public static final long REQUESTPLAYFIRSTCARD_DIFFERECHRONO_TIMEOUT = 90000;
	public static final long REQUESTPLAYFIRSTCARD_DUPLICATECHRONO_TIMEOUT = 25000;
	
	/**
	 * For every chrono, the play-card value is below the play-first-card one, for example normal
	 * 20000 against 25000 and slow 60000 against 90000.
	 */
	public static final long REQUESTPLAYCARD_SLOWCHRONO_TIMEOUT = 60000;
	public static final long REQUESTPLAYCARD_NORMALCHRONO_TIMEOUT = 20000;
	public static final long REQUESTPLAYCARD_FASTCHRONO_TIMEOUT = 15000;
	public static final long REQUESTPLAYCARD_DIFFERECHRONO_TIMEOUT = 60000;
	public static final long REQUESTPLAYCARD_DUPLICATECHRONO_TIMEOUT = 20000;
	public static final long REQUESTPLAYCARD_EXTRATIMEOUT = 5000;
	
	///////////////////////////////////////////////////
	//                RESEAU POUR EN LIGNE           //
	///////////////////////////////////////////////////
	
	public static final int TOURNAMENT_ATTAQUEDEFENSE = 0;
	public static final int TOURNAMENT_ATTAQUE = 1;
	public static final int TOURNAMENT_ATTAQUESURCONTRATS = 2;
	public static final int TOURNAMENT_ATTAQUEPAPAYOU = 3;
	public static final int TOURNAMENT_DEFENSE = 4;
	public static final int TOURNAMENT_LIBRE = 5;
	
	///////////////////////////////////////////////////
	//                 MACHINE D'ETATS               //
	///////////////////////////////////////////////////
	
	public enum GlobalGameState
	{
		GAMESTATE_IDLING,
		GAMESTATE_PLAYING,
		GAMESTATE_PLAYINGT,
	}
	
	///////////////////////////////////////////////////
	//                GRAPHICAL INTERFACE            //
	///////////////////////////////////////////////////
	
	public enum GameSpeed
	{
		/**
		 * The numbers 0 to 6 follow declaration order, but lookup compares the explicit field, not
		 * ordinal(). So reordering constants keeps each number unchanged as long as its argument
		 * stays the same.
		 */
		GAMESPEED_SLOW(0),
		GAMESPEED_NORMAL(1),
		GAMESPEED_FAST(2),
		GAMESPEED_REMOTE_DUPLICATE(3),
		GAMESPEED_REMOTE_DIFFERE(4),
		GAMESPEED_REMOTE_RANDOM(5),
		GAMESPEED_REMOTE_QUICKRANDOM(6);

		/**
		 * Assigned only in the constructor; getValue and the lookup both read it.
		 */
		private int value;

		GameSpeed(int v)
		{
			value = v;
		}

		public int getValue()
		{
			return value;
		}
		
		/**
		 * Scans a fresh values() array linearly. For example, 2 returns GAMESPEED_FAST, while 7 or
		 * -1 throws IllegalArgumentException, so callers must expect that exception for any number
		 * outside 0 to 6.
		 */
		public static GameSpeed getGameSpeed(int v)
		{
			GameSpeed[] speeds = GameSpeed.values();
			for(GameSpeed speed:speeds)
			{
				if(speed.value == v)
					return speed;
			}
			
			throw new IllegalArgumentException("GameSpeed not found.");
		}
	}

	
	public enum TrainingModeDistribution
	{
		TRAININGMODE_DISTRIBUTION_RANDOM(0),
		TRAININGMODE_DISTRIBUTION_PRISE(1),
		TRAININGMODE_DISTRIBUTION_GARDE(2),
		TRAININGMODE_DISTRIBUTION_GARDESANS(3),
		TRAININGMODE_DISTRIBUTION_GARDECONTRE(4),
		TRAININGMODE_DISTRIBUTION_CHASSEDUPETIT(5);
		
		private int value;

		TrainingModeDistribution(int v)
		{
			value = v;
		}

		public int getValue()
		{
			return value;
		}
		
		/**
		 * Uses the same scan-and-throw lookup: 0 gives RANDOM, 5 gives CHASSEDUPETIT and 6 throws.
		 */
		public static TrainingModeDistribution getTrainingModeDistribution(int v)
		{
			TrainingModeDistribution[] trainingModeDistributions = TrainingModeDistribution.values();
			for(TrainingModeDistribution trainingModeDistribution:trainingModeDistributions)
			{
				if(trainingModeDistribution.value == v)
					return trainingModeDistribution;
			}
			
			throw new IllegalArgumentException("TrainingModeDistribution not found.");
		}
	}
	
	public enum TrainingModePosition
	{
		TRAININGMODE_POSITION_NONFIXE(0),
		TRAININGMODE_POSITION_ATTAQUANT(1),
		TRAININGMODE_POSITION_DEDEVANT(2),
		TRAININGMODE_POSITION_DUMILIEU(3),
		TRAININGMODE_POSITION_DUFOND(4);
		
		private int value;
	
		TrainingModePosition(int v)
		{
			value = v;
		}
	
		public int getValue()
		{
			return value;
		}
	
		/**
		 * 0 maps to NONFIXE and 4 to DUFOND; any number outside 0 to 4 throws.
		 */
		public static TrainingModePosition getTrainingModePosition(int v)
		{
			TrainingModePosition[] trainingModePositions = TrainingModePosition.values();
			for(TrainingModePosition trainingModePosition:trainingModePositions)
			{
				if(trainingModePosition.value == v)
					return trainingModePosition;
			}
			
			throw new IllegalArgumentException("TrainingModePosition not found.");
		}
	}
	
	public enum GraphicTheme
	{
		/**
		 * Green has the value 0, and it is also the color that getColor falls back to.
		 */
		Green(0),
		Blue(1),
		Red(2),
		Yellow(3),
		Gray(4);
		
		private int value;
		
		GraphicTheme(int v)
		{
			value = v;
		}
		
		public int getValue()
		{
			return value;
		}
		
		/**
		 * Every branch overwrites the initial 0, so the result is always a Color.rgb value with
		 * alpha 255 (opaque). Green has no case of its own and reaches default, giving rgb(18, 92,
		 * 21). A null theme makes the switch throw NullPointerException before any branch runs.
		 */
		public static int getColor(GraphicTheme theme)
		{
			int color = 0;
			switch(theme)
			{
			case Blue:
				color = Color.rgb(7, 52, 94);
				break;
			case Red:
				color = Color.rgb(121, 16, 16);
				break;
			case Yellow:
				color = Color.rgb(77, 49, 0);
				break;
			case Gray:
				color = Color.rgb(42, 42, 42);
				break;
			default:
				color = Color.rgb(18, 92, 21);
				break;
			}
			
			return color;
		}
		
		/**
		 * Accepts 0 to 4; 5 or any other number throws IllegalArgumentException.
		 */
		public static GraphicTheme getGraphicTheme(int v)
		{
			GraphicTheme[] graphicThemes = GraphicTheme.values();
			for(GraphicTheme graphicTheme:graphicThemes)
			{
				if(graphicTheme.value == v)
					return graphicTheme;
			}
			
			throw new IllegalArgumentException("GraphicTheme not found.");
		}
	}
	
	public enum QuitReason
	{
		/**
		 * BadVersion, NetworkError and CannotJoinTable also exist in ErrorMessage but with
		 * different numbers: 1, 5 and 12 here against 1, 2 and 3 there. A number from one enum
		 * must therefore not be looked up in the other.
		 */
		NoNetwork(0),
		BadVersion(1),
		ConnectionDropped(2),
		UserQuit(3),
		ServerQuit(4),
		NetworkError(5),
		NoGlobalServer(6),
		BadLoginPassword(7),
		AlreadyConnected(8),
		RoomClosed(9),
		GuestNotAllowed(10),
		NeedSubscription(11),
		CannotJoinTable(12),
		UserTimeOutError(13),
		MaxDonnesPerDayError(14),
		RemoteQuit(15);

		private int value;

		QuitReason(int v)
		{
			value = v;
		}

		public int getValue()
		{
			return value;
		}
		
		/**
		 * 15 returns RemoteQuit; 16 and above throw.
		 */
		public static QuitReason getQuitReason(int v)
		{
			QuitReason[] reasons = QuitReason.values();
			for(QuitReason reason:reasons)
			{
				if(reason.value == v)
					return reason;
			}
			
			throw new IllegalArgumentException("QuitReason not found.");
		}
	}
	
	public enum ErrorMessage
	{
		/**
		 * NoError takes 0, so a zero number reads as no error.
		 */
		NoError(0),
		BadVersion(1),
		NetworkError(2),
		CannotJoinTable(3);
		
		private int value;

		ErrorMessage(int v)
		{
			value = v;
		}

		public int getValue()
		{
			return value;
		}
		
		public static ErrorMessage getErrorMessage(int v)
		{
			ErrorMessage[] messages = ErrorMessage.values();
			for(ErrorMessage message:messages)
			{
				if(message.value == v)
					return message;
			}
			
			throw new IllegalArgumentException("ErrorMessage not found.");
		}
	}
	
	public enum HelpMessage
	{
		NoMessage(0),
		TapToContinue(1),
		SelectEnchere(2),
		WaitingForEnchere(3),
		SelectRoiAppele(4),
		WaitingForRoiAppele(5),
		SelectEcart(6),
		WaitingForEcart(7),
		PlayCard(8),
		WaitingForPlayCard(9),
		SelectPoigneeCards(10),
		WaitingForPlayers(11);
		
		private int value;

		HelpMessage(int v)
		{
			value = v;
		}

		public int getValue()
		{
			return value;
		}
		
		/**
		 * Accepts 0 to 11; 12 throws.
		 */
		public static HelpMessage getHelpMessage(int v)
		{
			HelpMessage[] messages = HelpMessage.values();
			for(HelpMessage message:messages)
			{
				if(message.value == v)
					return message;
			}
			
			throw new IllegalArgumentException("HelpMessage not found.");
		}
	}
	
	public enum DistributionMode
	{
		DISTRIBUTIONMODE_RANDOM(0),
		DISTRIBUTIONMODE_RANDOMNOPASS(1);
		
		private int value;

		DistributionMode(int v)
		{
			value = v;
		}

		public int getValue()
		{
			return value;
		}
		
		/**
		 * Only 0 and 1 are accepted; any other number throws.
		 */
		public static DistributionMode getDistributionMode(int v)
		{
			DistributionMode[] distributionModes = DistributionMode.values();
			for(DistributionMode distributionMode:distributionModes)
			{
				if(distributionMode.value == v)
					return distributionMode;
			}
			
			throw new IllegalArgumentException("DistributionMode not found.");
		}
	}
	
	/**
	 * These card-set codes are plain ints rather than an enum, so no lookup checks them.
	 */
	public static final int CARDSET_FR = 0;
	public static final int CARDSET_EN = 1;
	
}
