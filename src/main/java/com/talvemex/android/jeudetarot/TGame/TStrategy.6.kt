package com.talvemex.android.jeudetarot.TGame

// Shared strategy state used by the computer players, reached through the singleton instance.
class TStrategy private constructor()
{
    /**
     * Holder-object singleton: INSTANCE is built only when HOLDER is first touched, and the
     * private constructor stops any other TStrategy from being made.
     */
    private object HOLDER {
        val INSTANCE = TStrategy()
    }

    /**
     * Sorting record pairing a suit with its card count and a score; starts undefined with zeros.
     */
    class TCouleurLCTriee {
        var wCouleur: TCard.Suit = TCard.Suit.undefined
        var wNumOfCards: Int = 0
        var wEvaluation: Int = 0
    }

    class TCouleurCTriee {
        var wCouleur: TCard.Suit = TCard.Suit.undefined
        var wEvaluation: Int = 0
    }

    class TCouleurLChCTriee {
        var wCouleur: TCard.Suit = TCard.Suit.undefined
        var wEvaluation: Int = 0
        var wNumOfCards: Int = 0
        var nNumOfChienCards: Int = 0
    }

    /**
     * Must be assigned before any strategy reads game or round, or a lateinit access throws.
     */
    lateinit var game: TGame
    lateinit var round: TRound
    var saveFullContext: Boolean = false
    var saveRound: Boolean = false
    var saveRoundSeries: Boolean = false
    var saveRoundSeriesDone: Boolean = false
    var verbose_bidding: Boolean = false
    var verbose_playcard: Boolean = false
    var verbose_setaside: Boolean = false
    companion object {
        /**
         * The lazy wrapper defers touching HOLDER until first read; both layers yield the same
         * single object.
         */
        val instance: TStrategy by lazy {
            HOLDER.INSTANCE
        }
    }

    var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    var playerCards: ArrayList<TCard> = ArrayList<TCard>()
    var chienCards: ArrayList<TCard> = ArrayList<TCard>()
    var asideCards: ArrayList<TCard> = ArrayList<TCard>()
    val strategyBid: TStrategyBid = TStrategyBid()
    val strategyCallKing: TStrategyCallKing = TStrategyCallKing()
    val strategySetAside: TStrategySetAside = TStrategySetAside()
    val strategyDeclareHandful: TStrategyDeclareHandful = TStrategyDeclareHandful()
    val strategyPlayCard: TStrategyPlayCard = TStrategyPlayCard()

    /**
     * These per-player tables start empty, so indexing them before they are resized to the player
     * count throws.
     */
    var bDefenseCouleurPoseRoiAttaquantNonEntame: BooleanArray = BooleanArray(0)
    var bDefenseCouleurPoseRoiDefenseurNonEntame: BooleanArray = BooleanArray(0)
    var cPremiereRepriseDeMainCard: Array<TCard?> = arrayOfNulls<TCard>(0)
    var signalDefenseSurJeuAttaquantDescendant: BooleanArray = BooleanArray(0)
    /**
     * Starts empty like the tables above; it needs sizing before use.
     */
    var signalDefenseSurJeuAttaquantDescendantPlayer: Array<TPlayer.NoPosition> = arrayOf<TPlayer.NoPosition>()
    var defenseCouleurDefausse: Array<TCard.Suit?> = arrayOfNulls<TCard.Suit>(0)
    var numOfTimesDefenseCoupePreneur: IntArray = IntArray(0)
    var numOfTimesDefenseAtoutMaitre: IntArray = IntArray(0)
    var refusCouleur: BooleanArray = BooleanArray(0)
    var mainForteCouleur: TCard.Suit = TCard.Suit.undefined
    var playCardPlayerData: ArrayList<TStrategyPlayCardPlayerData> = ArrayList<TStrategyPlayCardPlayerData>()
    var playCardPlayerSavedData: ArrayList<TStrategyPlayCardPlayerSavedData> = ArrayList<TStrategyPlayCardPlayerSavedData>()
}
