/*
 * Declares state only, with no methods. The four lateinit references must be assigned before they
 * are read, or Kotlin throws UninitializedPropertyAccessException. Every private field starts
 * false, zero, undefined or empty.
 */
package com.talvemex.android.jeudetarot.TGame

// Holds the state used when planning defensive card play: the collaborating objects,
// the player and card tracking lists, and the entry-position enum.
class TStrategyPlayCardDefense {

    lateinit var strategyPlayCard: TStrategyPlayCard

    /**
     * Each entry's value equals its ordinal: devantPreneur is 0, duMilieu is 1 and duFond is 2.
     */
    enum class TEntamePositionType private constructor(val value: Int) {
        devantPreneur(0),
        duMilieu(1),
        duFond(2)

    }    // Objects

    lateinit var playerData: TStrategyPlayCardPlayerData
    lateinit var playerSavedData: TStrategyPlayCardPlayerSavedData
    lateinit var round: TRound
    lateinit var game: TGame
    private var unDefenseurSuivant: Boolean = false
    private var unDefenseurSuivantAtoutEpuise: Boolean = false
    private var unDefenseurSuivantCoupe: Boolean = false
    private var unDefenseurSuivantPretACouper: Boolean = false
    private var pli: Int = 0
    private var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined

    /**
     * Each player list starts as an empty, separate ArrayList, so it can be filled in place
     * without a null check.
     */
    private var allPlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
    private var beforePlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
    private var remainingPlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
    private var entamePlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var lastPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var winnerPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    /**
     * Both cards are built from TCard.Value.undefined rather than being null, so the non-null
     * types hold before any real card is stored.
     */
    private var entameCard: TCard = TCard(TCard.Value.undefined)
    private var winnerCard: TCard = TCard(TCard.Value.undefined)
    private var roiAppelePlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    /**
     * Starts at devantPreneur, the value 0 entry.
     */
    private var defenseEntamePosition: TEntamePositionType = TEntamePositionType.devantPreneur
    private var playerCards: ArrayList<TCard> = ArrayList()
    private var playerRemainingCards: ArrayList<TCard> = ArrayList()
    private var chienCards: ArrayList<TCard> = ArrayList()
    private var asideCards: ArrayList<TCard> = ArrayList()
    private var playerIndex: Int = 0
    /**
     * Starts with zero length, so indexing it throws ArrayIndexOutOfBoundsException until a sized
     * array replaces it.
     */
    private var isCardPlayed: BooleanArray = BooleanArray(0)

}
