/*
 * Keeps per-player, per-trick state for picking a card and owns one attack and one defense
 * strategy object. At construction only the attack strategy is configured, with the three jeu tier
 * values.
 */
package com.talvemex.android.jeudetarot.TGame

// Chooses which card a player plays in a trick, using the state kept below.
class TStrategyPlayCard(currentRound: TRound, currentPlayerPosition: Int, currentPli: Int) {

    /**
     * The tiers run fort, moyen, faible in descending order; in init only the three jeu values are
     * passed to the attack strategy.
     */
    companion object {
        const val kBareme_chienFort = 150
        const val kBaremePJ_jeuFort = 210
        const val kBaremePJ_chienFort = 130

        const val kBaremePJ_jeuMoyen = 140
        const val kBaremePJ_chienMoyen = 70

        const val kBaremePJ_jeuFaible = 0
        const val kBaremePJ_chienFaible = 0
    }

    /**
     * Not set by the constructor; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var game: TGame
    private var playerIndex : Int = currentPlayerPosition
    private var pli : Int  =  currentPli

    lateinit var round: TRound

    private val strategyPlayCardAttack = TStrategyPlayCardAttack()
    private val strategyPlayCardDefense = TStrategyPlayCardDefense()

    private var playerNo  : TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var player : TPlayer.NoPosition = TPlayer.NoPosition.undefined

    private var allPlayers = ArrayList<TPlayer.NoPosition>()
    private var remainingPlayers = ArrayList<TPlayer.NoPosition>()
    private var entamePlayer : TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var lastPlayer : TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var winnerPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined

    /**
     * Starts as a card of undefined value rather than null, so the property stays non-null.
     */
    private var entameCard : TCard = TCard(TCard.Value.undefined)
    private var winnerCard: TCard = TCard(TCard.Value.undefined)

    private var roiAppelePlayer :TPlayer.NoPosition = TPlayer.NoPosition.undefined

    private var playerCards = ArrayList<TCard>()
    private var playerRemainingCards = ArrayList<TCard>()
    private var chienCards = ArrayList<TCard>()
    private var asideCards = ArrayList<TCard>()

    /**
     * Starts with size zero, so any index access throws until the array is replaced.
     */
    private var isCardPlayed : BooleanArray = BooleanArray(0)

    /**
     * Runs after the property initializers above, so strategyPlayCardAttack already exists here.
     */
    init {
        strategyPlayCardAttack.baremePJFort = TStrategyPlayCard.kBaremePJ_jeuFort
        strategyPlayCardAttack.baremePJMoyen = TStrategyPlayCard.kBaremePJ_jeuMoyen
        strategyPlayCardAttack.baremePJFaible = TStrategyPlayCard.kBaremePJ_jeuFaible
    }
}
