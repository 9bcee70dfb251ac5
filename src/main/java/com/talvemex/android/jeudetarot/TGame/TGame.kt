/*
 * Holds the settings and running state of one tarot game: the player count and hand sizes derived
 * from the game type, the seated players, the list of rounds, and per-player scores and pass
 * counters. The primary constructor applies defaults, overrides them by game type and, for
 * duplicate mode, builds fixed dealer and declarer schedules and takes the first dealer from them.
 * A caller then typically resets play with newGame, seats players with createPlayers and appends
 * rounds with addRound, either fresh or copied from another round. newGame, createPlayers,
 * removePlayers, addRound, removeRound and removeAllRounds lock on the instance; the lookups and
 * resetWaitingPlayers iterate without locking.
 */
package com.talvemex.android.jeudetarot.TGame

import android.content.Context
import com.talvemex.android.jeudetarot.Game.GameConsts.DistributionMode
import com.talvemex.android.jeudetarot.R
import com.talvemex.android.jeudetarot.TGame.TGameManager.GameManagerState
import com.talvemex.android.jeudetarot.TGame.TPlayer.NoPosition
import com.talvemex.android.jeudetarot.TGame.TPlayer.PlayerType
import com.talvemex.android.jeudetarot.TGame.TPlayer.ScreenPosition
import com.talvemex.android.jeudetarot.TGameEngine.TStrategy
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

class TGame : Serializable {
    var gameType: TGameType
    /**
     * Hand and aside sizes are set together with numOfPlayers by the constructor; every
     * combination it uses totals 78 cards, for example 5 players × 15 + 3 aside or 3 × 24 + 6.
     */
    var numOfPlayers: Int = 4
    var numOfCardsInHand: Int = 18
    var numOfCardsInAside: Int = 6
    var aiLevel: TAILevel
    var agressivity: TAgressivity
    var roundsPerGame: Int
    var trainingMode: Boolean = false
    /**
     * Not set by either constructor, so it must be assigned before its first read or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var strategy: TStrategy
    var signaling: TSignaling
    var priseInterdite: Boolean = false
    var couleurAppeleeInterdite: Boolean = true
    var tournamentType: TTournamentType
    var trainingModeDistribution: TTrainingModeDistribution
    var trainingModePosition: TTrainingModePosition
    var initialDealer: NoPosition
    var players: ArrayList<TPlayer>
    var gameMode: TGameMode
    var distributionMode: DistributionMode = DistributionMode.DISTRIBUTIONMODE_RANDOMNOPASS
    /**
     * Sized to numOfPlayers once that is known, and re-created with zeros by newGame.
     */
    var playerScores: IntArray
    var playerDuplicatePM: Float = 0f
    /**
     * Always 24 entries, all starting as guard; newGame rebuilds it with the same contents.
     */
    var duplicateRoundBids: Array<TBid>
    /**
     * Marked transient, like the next two fields, so default serialization skips them;
     * initDuplicateModeData rebuilds both schedules from gameType.
     */
    @Transient var duplicateRoundDealer: Array<NoPosition>
    @Transient var duplicateRoundDeclarer: Array<NoPosition>
    @Transient var isDuplicate: Boolean = false
    var rounds: ArrayList<TRound>
    var gameState: GameManagerState
    var currentPlayer: NoPosition
    var playerCounter: Int = 0
    var numOfConsecutivePasses: Int = 0
    /**
     * The constructor allocates 5 slots; newGame replaces it with one slot per player.
     */
    var numOfPlayerConsecutivePasses: IntArray
    var playerAvatar: Int = 0

    var playerName: String = ""

    /**
     * Carried over by the copy constructor.
     */
    var version: Int = 100

    /**
     * Constructor Method
     * @param dealer initial dealer
     * @param type game type
     * @param mode game mode
     */
    constructor(dealer: NoPosition, type: TGameType, mode: TGameMode) {
        // Four-player defaults are written first so every non-null field is initialised; the when
        // on type below then overrides the player count and card counts.
        gameType = TGameType.players4
        numOfPlayers = 4
        numOfCardsInHand = 18
        numOfCardsInAside = 6
        gameMode = TGameMode.randomHands
        aiLevel = TAILevel.normal
        agressivity = TAgressivity.standard
        roundsPerGame = 16
        signaling = TSignaling.fft
        couleurAppeleeInterdite = true
        tournamentType = TTournamentType.attaqueDefense
        trainingModeDistribution = TTrainingModeDistribution.random
        trainingModePosition = TTrainingModePosition.nonFixe
        initialDealer = NoPosition.undefined
        players = ArrayList<TPlayer>()
        playerScores = IntArray(0)
        rounds = ArrayList<TRound>()
        gameState = GameManagerState.quitting
        currentPlayer = NoPosition.undefined
        numOfPlayerConsecutivePasses = IntArray(5)
        duplicateRoundBids = Array(24) { TBid.guard }
        duplicateRoundDealer = arrayOf<NoPosition>()
        duplicateRoundDeclarer = arrayOf<NoPosition>()
        // Any type other than players3 or players5 falls back to the four-player layout.
        when (type) {
            TGameType.players3 -> {
                numOfPlayers = 3
                numOfCardsInHand = 24
                numOfCardsInAside = 6
            }

            TGameType.players5 -> {
                numOfPlayers = 5
                numOfCardsInHand = 15
                numOfCardsInAside = 3
            }

            else -> {
                numOfPlayers = 4
                numOfCardsInHand = 18
                numOfCardsInAside = 6
            }
        }
        initialDealer = dealer
        gameType = type
        gameMode = mode
        // Allocated only after numOfPlayers has been fixed by the when above, so there is one
        // score per seat.
        playerScores = IntArray(numOfPlayers)
        // The schedules must exist before index 0 is read; in duplicate mode the dealer argument
        // is replaced by the schedule's first entry (player1 for four players, player3 for three
        // or five).
        initDuplicateModeData()
        if (gameMode == TGameMode.duplicate) {
            initialDealer = duplicateRoundDealer.get(0)
        }
    }

    /**
     * Runs the primary constructor with the source's dealer, type and mode, then copies the
     * settings. The players list is the same object as the source's, so seating changes in one
     * game show in the other. Rounds, scores, game state, distribution mode and strategy are not
     * copied, so rounds start empty and the state is quitting. initialDealer is set back to the
     * source's value, even where duplicate mode had taken it from the schedule.
     */
    constructor(game: TGame) : this(game.initialDealer, game.gameType, game.gameMode) {
        version = game.version
        playerName = game.playerName
        playerAvatar = game.playerAvatar
        gameType = game.gameType
        numOfPlayers = game.numOfPlayers
        numOfCardsInHand = game.numOfCardsInHand
        numOfCardsInAside = game.numOfCardsInAside
        aiLevel = game.aiLevel
        agressivity = game.agressivity
        roundsPerGame = game.roundsPerGame
        trainingMode = game.trainingMode
        signaling = game.signaling
        priseInterdite = game.priseInterdite
        couleurAppeleeInterdite = game.couleurAppeleeInterdite
        tournamentType = game.tournamentType
        trainingModeDistribution = game.trainingModeDistribution
        trainingModePosition = game.trainingModePosition
        initialDealer = game.initialDealer
        players = game.players
        initDuplicateModeData()
    }

    //region Public Methods
    val isOver: Boolean
        /**
         * Get the state of the game (over=true)
         * @return Boolean
         */
        get() = if (rounds.size >= roundsPerGame && (rounds.lastOrNull()!!.isPlayed && rounds.lastOrNull()!!.declarer != NoPosition.undefined)) {
            true
        } else {
            false
        }

    /**
     * Initialize the game (set dealer, scores, clear rounds)
     * @param dealer dealer of first round
     * @return void
     */
    fun newGame(dealer: NoPosition) {
        // Clears rounds and re-creates scores and pass counters but keeps the seated players and
        // all settings; gameState becomes initGame for the manager to pick up.
        synchronized(this) {
            initialDealer = dealer
            playerDuplicatePM = 0f
            duplicateRoundBids = Array(24) { TBid.guard }
            playerScores = IntArray(numOfPlayers)
            gameState = GameManagerState.initGame
            currentPlayer = NoPosition.undefined
            playerCounter = 0
            numOfConsecutivePasses = 0
            numOfPlayerConsecutivePasses = IntArray(numOfPlayers)
            rounds.clear()
        }
    }

    /**
     * Create players with default name and ai
     * @param context Context
     * @return void
     */
    fun createPlayers(context: Context, defaultNames: Boolean) {
        // Rebuilds the seat list from scratch: a local human at player1 and south, then one local
        // computer player for each remaining seat.
        synchronized(this) {
            players.clear()
            var player1 = TPlayer(0u, NoPosition.player1, ScreenPosition.south)
            player1.type = PlayerType.human
            player1.local = true
            player1.connected = true
            // A stored player name wins; otherwise the south-position string resource is used.
            if (!playerName.isEmpty()) {
                player1.name = playerName
            } else {
                player1.name = context.getString(R.string.southpositiontext)
            }
            player1.endpointId = "1"
            player1.avatar = playerAvatar
            players.add(player1)
            // i is both the seat index and the endpoint counter: the pre-increment below gives
            // seat i the id i+1 and advances the loop. With four players, i=1 gives east with id
            // "2", i=2 north with "3", i=3 west with "4", and the loop ends at 4.
            var i = 1
            val count = numOfPlayers
            while (i < count) {
                val other = NoPosition.from(i)
                var otherScreen: ScreenPosition
                // The screen layout depends on the player count; any count other than 3 or 5 uses
                // the four-player layout.
                when (numOfPlayers) {
                    3 -> when (i) {
                        1 -> otherScreen = ScreenPosition.east
                        2 -> otherScreen = ScreenPosition.west
                        else -> otherScreen = ScreenPosition.south
                    }

                    5 -> when (i) {
                        1 -> otherScreen = ScreenPosition.east
                        2 -> otherScreen = ScreenPosition.northEast
                        3 -> otherScreen = ScreenPosition.northWest
                        4 -> otherScreen = ScreenPosition.west
                        else -> otherScreen = ScreenPosition.south
                    }

                    4 -> when (i) {
                        1 -> otherScreen = ScreenPosition.east
                        2 -> otherScreen = ScreenPosition.north
                        3 -> otherScreen = ScreenPosition.west
                        else -> otherScreen = ScreenPosition.south
                    }

                    else -> when (i) {
                        1 -> otherScreen = ScreenPosition.east
                        2 -> otherScreen = ScreenPosition.north
                        3 -> otherScreen = ScreenPosition.west
                        else -> otherScreen = ScreenPosition.south
                    }
                }
                val player = TPlayer(0u, other, otherScreen)
                player.type = PlayerType.computer
                player.local = true
                player.connected = true
                // The name comes from the screen position, and defaultNames is passed through to
                // choose how it is formed.
                player.name = player.screenPositionName(otherScreen, context, defaultNames)
                player.endpointId = String.format("%d", ++i)
                players.add(player)
            }
        }
    }

    /**
     * remove all players
     * @param
     * @return void
     */
    fun removePlayers() {
        synchronized(this) {
            players.clear()
        }
    }

    /**
     * Get a player at noPosition
     * @param noPosition NoPosition
     * @return TPlayer
     */
    fun playerAtNoPosition(noPosition: NoPosition): TPlayer? {
        // Returns the first player whose seat matches, or null when none does; the next three
        // lookups follow the same first-match rule.
        for (player in players) {
            if (player.noPosition == noPosition) {
                return player
            }
        }
        return null
    }

    /**
     * Get a player at screenPosition
     * @param screenPosition ScreenPosition
     * @return TPlayer
     */
    fun playerAtScreenPosition(screenPosition: ScreenPosition): TPlayer? {
        for (player in players) {
            if (player.screenPosition == screenPosition) {
                return player
            }
        }
        return null
    }

    /**
     * Get player with endpointId
     * @param endpointId endpointId
     * @return TPlayer
     */
    fun playerWithEndpointId(endpointId: String): TPlayer? {
        for (player in players) {
            if (player.endpointId == endpointId) {
                return player
            }
        }
        return null
    }

    /**
     * Reset the waiting state of all players
     * @param
     * @return
     */
    fun resetWaitingPlayers() {
        for (player in players) {
            player.waitingPlayer = false
        }
    }

    /**
     * Get player with chatId
     * @param chatId
     * @return playerOut
     */
    fun playerWithChatId(chatId: UInt): TPlayer? {
        // A chat id of 0 counts as unassigned and returns null without scanning, so players that
        // also hold 0 are never matched.
        if (chatId != 0u) {
            for (player in players) {
                if (player.chatId == chatId) {
                    return player
                }
            }
        }
        return null
    }

    /**
     * add a round to the game
     * @param round TRound parameter (optional)
     * @param dealer dealer of the new round
     * @param withJouerie boolean for defining if the round contains round data
     * @return TRound round
     */
    fun addRound(round: TRound?, dealer: NoPosition, gameType: TGameType, withJouerie: Boolean): TRound {
        // With no source round, a fresh round is built from the dealer and gameType arguments;
        // with a source, both come from the source round and the arguments are ignored. The new
        // round is appended to rounds and returned.
        synchronized(this) {
            var round1: TRound
            if (round == null) {
                round1 = TRound(dealer, gameType)
            } else {
                round1 = TRound(round.dealer, round.gameType)
                // Copies the deal for the first numOfPlayers seats: initial cards are rebuilt from
                // their values and current hand cards via copy(), followed by the chien and aside
                // cards.
                var i = 0
                val count = numOfPlayers
                while (i < count) {
                    for (card in (round.playerInitialCards[i] as TPlayerCards).cards) {
                        (round1.playerInitialCards[i] as TPlayerCards).cards?.add(TCard(card.value))
                    }
                    for (card in (round.playerCards[i] as TPlayerDeckCards).cards) {
                        (round1.playerCards[i] as TPlayerDeckCards).cards?.add(card.copy())
                    }
                    i++
                }
                for (card in round.chienCards) {
                    round1.chienCards.add(TCard(card.value))
                }
                for (card in round.asideCards) {
                    round1.asideCards.add(card.copy())
                }
                // The play record is copied only when asked for and when the source was played
                // with a declarer; otherwise the copy holds just the deal, and its bids, tricks
                // and scores keep TRound's defaults.
                if (withJouerie && round.isPlayed && round.declarer != NoPosition.undefined) {
                    var i = 0
                    val count = numOfPlayers
                    while (i < count) {
                        (round1.playerCards[i] as TPlayerDeckCards).cards.clear()
                        for (card in (round.playerCards[i] as TPlayerDeckCards).cards) {
                            (round1.playerCards[i] as TPlayerDeckCards).cards?.add(card.copy())
                        }
                        i++
                    }
                    round1.asideCards.clear()
                    for (card in round.asideCards) {
                        round1.asideCards.add(card.copy())
                    }
                    i = 0
                    val count1 = numOfPlayers
                    while (i < count1) {
                        round1.playerBids[i] = round.playerBids[i]
                        i++
                    }
                    round1.declarer = round.declarer
                    round1.declarerBid = round.declarerBid
                    round1.declarerPartnerCard = round.declarerPartnerCard
                    round1.declarerPartner = round.declarerPartner
                    round1.declaredSlam = round.declaredSlam
                    if (round.handfuls.size > 0) {
                        for (handful in round.handfuls) {
                            val handful1 = THandful(
                                handful.gameType, handful.playerNo,
                                handful.value, handful.cards
                            )
                            round1.handfuls.add(handful1)
                        }
                    }
                    // Each trick and trick card is rebuilt entry by entry, keeping the trick
                    // number, winner, seat, value and comments.
                    for (trick in round.tricks) {
                        val trick2 = TTrick(trick.no)
                        trick2.winner = trick.winner
                        for (card in trick.cards) {
                            val card1 = TTrickCard(card.noPosition, card.value, card.comments)
                            trick2.cards.add(card1)
                        }
                        round1.tricks.add(trick2)
                    }
                    var i1 = 0
                    val count2 = numOfPlayers
                    while (i1 < count2) {
                        round1.playerPoints[i1] = round.playerPoints[i1]
                        round1.playerScores[i1] = round.playerScores[i1]
                        i1++
                    }
                    round1.playerDuplicatePM = round.playerDuplicatePM
                    // Copies every board-score row from pointsRealises through marque inclusive,
                    // for each seat.
                    var j: Int = TBoardScore.pointsRealises.value
                    while (j <= TBoardScore.marque.value) {
                        var i2 = 0
                        val count3 = numOfPlayers
                        while (i2 < count3) {
                            round1.playerBoardScores[j][i2] = round.playerBoardScores[j][i2]
                            i2++
                        }
                        j++
                    }
                    round1.numOfOudlers = round.numOfOudlers
                    round1.declarerPoints = round.declarerPoints
                    round1.slam = round.slam
                    round1.petitAuBout = round.petitAuBout
                    round1.petitAuBoutSucceeded = round.petitAuBoutSucceeded
                    round1.petitAuBoutPlayer = round.petitAuBoutPlayer
                    // isPlayed is set last, once all the results are in place.
                    round1.isPlayed = round.isPlayed
                }
            }
            rounds.add(round1)
            return round1
        }
    }

    /**
     * remove a round at index
     * @param index index of round to be removed
     * @return void
     */
    fun removeRound(index: Int) {
        synchronized(this) {
            // An index at or past the end is ignored.
            if (index < rounds.size) {
                rounds.removeAt(index)
            }
        }
    }

    /**
     * remove all rounds
     * @param
     * @return void
     */
    fun removeAllRounds() {
        synchronized(this) {
            rounds.clear()
        }
    }

    /**
     * last round
     * @param
     * @return TRound lastRound
     */
    fun lastRound(): TRound? {
        // Null when no rounds exist.
        if (rounds.size > 0) {
            return rounds.lastOrNull()
        } else {
            return null
        }
    }

    /**
     * Get round at index
     * @param index index of round to be returned
     * @return TRound round
     */
    fun getRound(index: Int): TRound? {
        // Null for an index at or past the end.
        if (index < rounds.size) {
            return rounds.get(index)
        } else {
            return null
        }
    }

    /**
     * is Valid game?
     * @param
     * @return Boolean
     */
    val isValid: Boolean
        get() {
            // Valid only when there are at most 5 players and the initial dealer is defined with a
            // value below 5.
            if (numOfPlayers > 5) {
                return false
            } else if (initialDealer != NoPosition.undefined) {
                if (initialDealer.value >= 5) {
                    return false
                } else {
                    return true
                }
            }
            return false
        }

    /**
     * Calculates Declarer for certain round
     * @param index Int
     * @param defenseTournament Boolean
     * @return NoPosition
     */
    fun calcDuplicateRoundDeclarer(index: Int, defenseTournament: Boolean): NoPosition {
        // The index wraps over the schedule length, so in a four-player game round 17 reads slot 1
        // of 16.
        var noPositionOut = duplicateRoundDeclarer[index % duplicateRoundDeclarer.size]
        // The switch depends on the tournamentType field. In a defense tournament the player1
        // seat, which createPlayers makes the human, never declares: the seat after that round's
        // dealer takes the role, and player2 takes it if that is still player1.
        if (tournamentType == TTournamentType.defense
            && noPositionOut == NoPosition.player1
        ) {
            noPositionOut = NoPosition.nextNoPosition(
                duplicateRoundDealer[index % duplicateRoundDealer.size],
                gameType
            )
            if (noPositionOut == NoPosition.player1) {
                noPositionOut = NoPosition.player2
            }
        }
        return noPositionOut
    }

    fun setSignalisation(signal: Int) {
        // Codes that TSignaling.from does not recognise leave the current signaling unchanged.
        if (TSignaling.from(signal) != null) {
            this.signaling = TSignaling.from(signal)!!
        }
    }

    @Throws(IOException::class)
    private fun writeObject(out: ObjectOutputStream) {
    }

    @Throws(IOException::class)
    private fun readObject(`in`: ObjectInputStream) {
    }

    /**
     * Must run after gameType is set, as the constructors do, because the table lengths depend on
     * it: 9 rounds for three players, 25 for five, 16 otherwise. Each declarer slot i takes
     * NoPosition.from((i + 1) % n), so declarers cycle through the seats in turn.
     */
    fun initDuplicateModeData() {
        when (gameType) {
            TGameType.players3 -> {
                duplicateRoundDealer =
                    Array(9) { NoPosition.undefined }
                duplicateRoundDealer[0] = NoPosition.player3
                duplicateRoundDealer[1] = NoPosition.player1
                duplicateRoundDealer[2] = NoPosition.player1
                duplicateRoundDealer[3] = NoPosition.player3
                duplicateRoundDealer[4] = NoPosition.player2
                duplicateRoundDealer[5] = NoPosition.player1
                duplicateRoundDealer[6] = NoPosition.player2
                duplicateRoundDealer[7] = NoPosition.player3
                duplicateRoundDealer[8] = NoPosition.player2
                duplicateRoundDeclarer =
                    Array(9) { NoPosition.undefined }
                for (i in 0..<9) {
                    duplicateRoundDeclarer[i] = NoPosition.from((i + 1) % 3)
                }
            }

            TGameType.players5 -> {
                duplicateRoundDealer =
                    Array(25) { NoPosition.undefined }
                duplicateRoundDealer[0] = NoPosition.player3
                duplicateRoundDealer[1] = NoPosition.player1
                duplicateRoundDealer[2] = NoPosition.player1
                duplicateRoundDealer[3] = NoPosition.player3
                duplicateRoundDealer[4] = NoPosition.player2
                duplicateRoundDealer[5] = NoPosition.player1
                duplicateRoundDealer[6] = NoPosition.player2
                duplicateRoundDealer[7] = NoPosition.player4
                duplicateRoundDealer[8] = NoPosition.player4
                duplicateRoundDealer[9] = NoPosition.player4
                duplicateRoundDealer[10] = NoPosition.player2
                duplicateRoundDealer[11] = NoPosition.player4
                duplicateRoundDealer[12] = NoPosition.player4
                duplicateRoundDealer[13] = NoPosition.player1
                duplicateRoundDealer[14] = NoPosition.player2
                duplicateRoundDealer[15] = NoPosition.player2
                duplicateRoundDealer[16] = NoPosition.player2
                duplicateRoundDealer[17] = NoPosition.player4
                duplicateRoundDealer[18] = NoPosition.player4
                duplicateRoundDealer[19] = NoPosition.player4
                duplicateRoundDealer[20] = NoPosition.player2
                duplicateRoundDealer[21] = NoPosition.player4
                duplicateRoundDealer[22] = NoPosition.player4
                duplicateRoundDealer[23] = NoPosition.player1
                duplicateRoundDealer[24] = NoPosition.player2
                duplicateRoundDeclarer =
                    Array(25) { NoPosition.undefined }
                for (i in 0..<25) {
                    duplicateRoundDeclarer[i] = NoPosition.from((i + 1) % 5)
                }
            }

            else -> {
                duplicateRoundDealer =
                    Array(16) { NoPosition.undefined }
                duplicateRoundDealer[0] = NoPosition.player1
                duplicateRoundDealer[1] = NoPosition.player1
                duplicateRoundDealer[2] = NoPosition.player1
                duplicateRoundDealer[3] = NoPosition.player4
                duplicateRoundDealer[4] = NoPosition.player2
                duplicateRoundDealer[5] = NoPosition.player4
                duplicateRoundDealer[6] = NoPosition.player2
                duplicateRoundDealer[7] = NoPosition.player2
                duplicateRoundDealer[8] = NoPosition.player3
                duplicateRoundDealer[9] = NoPosition.player3
                duplicateRoundDealer[10] = NoPosition.player4
                duplicateRoundDealer[11] = NoPosition.player3
                duplicateRoundDealer[12] = NoPosition.player4
                duplicateRoundDealer[13] = NoPosition.player2
                duplicateRoundDealer[14] = NoPosition.player3
                duplicateRoundDealer[15] = NoPosition.player1
                duplicateRoundDeclarer =
                    Array(16) { NoPosition.undefined }
                for (i in 0..<16) {
                    duplicateRoundDeclarer[i] = NoPosition.from((i + 1) % 4)
                }
            }
        }
    }

    //endregion
    companion object
}
