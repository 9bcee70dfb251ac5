package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TRound

/**
 * Holds the state for the attacking side's card choice. It has no logic of its own, so every
 * lateinit field must be assigned before it is read, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
class TStrategyPlayCardAttack {

    lateinit var game: TGame
    lateinit var playerData: TStrategyPlayCardPlayerData
    var playerIndex: Int = 0
    lateinit var playerSavedData: TStrategyPlayCardPlayerSavedData
    var pli: Int = 0
    lateinit var round: TRound
    lateinit var strategyPlayCard: TStrategyPlayCard

    var unDefenseurCoupe: Boolean = false
    var unDefenseurSuivant: Boolean = false
    var unDefenseurSuivantAtoutEpuise: Boolean = false
    var unDefenseurSuivantCoupe: Boolean = false
    var unDefenseurSuivantPretACouper: Boolean = false

    /**
     * Player positions start as undefined until the current trick is known.
     */
    var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    var allPlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
    var beforePlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
    var remainingPlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
    var entamePlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    var lastPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    var winnerPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined

    /**
     * Cards start as TCard(TCard.Value.undefined) rather than null, so they can be compared
     * without null checks.
     */
    var entameCard = TCard(TCard.Value.undefined)
    var winnerCard = TCard(TCard.Value.undefined)

    var roiAppelePlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined

    var playerCards: ArrayList<TCard> = ArrayList()
    var playerRemainingCards: ArrayList<TCard> = ArrayList()
    var chienCards: ArrayList<TCard> = ArrayList()
    var asideCards: ArrayList<TCard> = ArrayList()

    /**
     * Starts empty. It must be replaced with a sized array before any index is read.
     */
    var isCardPlayed = BooleanArray(0)

    var joueurDevantPreneur: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    var joueurApresPreneur: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    var joueurDuFond: TPlayer.NoPosition = TPlayer.NoPosition.undefined

}
