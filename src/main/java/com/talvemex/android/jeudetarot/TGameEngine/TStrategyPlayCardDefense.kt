package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TRound

// Holds the game state used to track a defender's play over a trick.
class TStrategyPlayCardDefense {

    /**
     * The explicit Int values tie each entry to a fixed number, so reordering the entries leaves
     * those numbers unchanged.
     */
    enum class TEntamePositionType(val value: Int) {
        devantPreneur(0),
        duMilieu(1),
        duFond(2)
    }

    // Data
    lateinit var game: TGame
    /**
     * These lateinit references must be assigned before any read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var playerData: TStrategyPlayCardPlayerData
    lateinit var playerSavedData: TStrategyPlayCardPlayerSavedData
    lateinit var round: TRound
    lateinit var strategyPlayCard: TStrategyPlayCard
    /**
     * Player slots start as undefined, and the cards start as TCard.Value.undefined, until the
     * trick is analysed.
     */
    var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined

    var allPlayers = arrayListOf<TPlayer.NoPosition>()
    var beforePlayers = arrayListOf<TPlayer.NoPosition>()
    var remainingPlayers = arrayListOf<TPlayer.NoPosition>()
    var entamePlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    var lastPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    var winnerPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    var entameCard: TCard = TCard(TCard.Value.undefined)
    var winnerCard: TCard = TCard(TCard.Value.undefined)
    var roiAppelePlayer:TPlayer.NoPosition = TPlayer.NoPosition.undefined
    var playerIndex: Int = 0
    /**
     * Defaults to devantPreneur until a position is assigned.
     */
    var defenseEntamePosition: TEntamePositionType = TEntamePositionType.devantPreneur

    var playerCards = arrayListOf<TCard>()
    var playerRemainingCards = arrayListOf<TCard>()
    var chienCards = arrayListOf<TCard>()
    var asideCards = arrayListOf<TCard>()

    var pli: Int = 0
    /**
     * The array starts empty, so it must be replaced with a sized array before any index is read.
     */
    var isCardPlayed = BooleanArray(0)

    var joueurDevantPreneur: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    var joueurApresPreneur: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    var joueurDuMilieu: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    var joueurDuFond: TPlayer.NoPosition = TPlayer.NoPosition.undefined

    var unDefenseurSuivant: Boolean = false
    var unDefenseurSuivantCoupe: Boolean = false
    var unDefenseurSuivantPretACouper: Boolean = false
    var unDefenseurSuivantAtoutEpuise: Boolean = false

}
