/*
 * Runs a French tarot game step by step, in one of three roles chosen by startGame. As the single
 * player or network host, it deals, asks the strategy engine for the computer seats' choices,
 * checks the humans' answers and scores each round. As a web quick-game client or a local network
 * client, it only mirrors the packets it receives and sends back the local player's answers. The
 * roles share the same state: game, step, waitingHuman and waitingResume. Every step schedules the
 * next one through the handler, so all of the work runs on the main looper, one message at a time.
 */
package com.talvemex.android.jeudetarot.TGame

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.google.android.gms.nearby.connection.Payload
import com.google.gson.GsonBuilder
import com.talvemex.android.jeudetarot.Game.GameConsts
import com.talvemex.android.jeudetarot.Networking.*
import com.talvemex.android.jeudetarot.TGame.TGameConsts.TGameMessage
import com.talvemex.android.jeudetarot.TGame.TPlayer.NoPosition
import com.talvemex.android.jeudetarot.TGame.TPlayer.ScreenPosition
import com.talvemex.android.jeudetarot.TGameEngine.TStrategy
import com.talvemex.android.jeudetarot.TGameEngine.TStrategyPlayCardParams
import com.talvemex.android.jeudetarot.Utilities.GameSettings
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables
import com.talvemex.android.jeudetarot.Utilities.Utilities

/**
 * Controller of the Kotlin engine's games. This part holds what the engine, the network classes
 * and the views read: the state and message codes, the handler the game flow listens on, and the
 * games in play (the duplicate game only in duplicate mode).
 *
 * The flow runs on the main looper: each step tells the screen (uiHandler) through TGameMessage
 * with its params, then resumes itself through resumeGame, or waits for the human's reply
 * (the T*ReplyParams sent to handler) or for the screen's resumeGame (trick collected, results
 * closed).
 */
class TGameManager() {

    /**
     * startGame writes initGame and quitGame writes quitting into the game's gameState.
     */
    enum class GameManagerState {
        notStarted,
        waitingForSignIn,
        initGame,
        quitting
    }

    // Message codes (their ordinal) sent to handler
    enum class TGameManagerMessage {
        /**
         * The order matters: handlers compare msg.what with ordinals, so inserting or reordering
         * entries changes the code of every later entry for all senders.
         */
        resumeGame,
        payloadReceived,
        disconnectedFromServer,
        disconnectedSesssionClient,
        // the human's answers: msg.obj holds the reply params
        biddingReply,
        calledKingReply,
        makeAsideReply,
        handfulReply,
        tapCardReply,
        quitGame,
        // the screen's assistance button and game menu (arg1: the hand the human replays; obj: the saved deal's file)
        assistance,
        newRound,
        replayRound,
        loadRound
    }

    /**
     * startAsWebClient and startAsClient replace this handler with one routed to webMessage or
     * clientReply, so the function that receives a message depends on the role startGame picked.
     */
    var handler: Handler? = null
    /**
     * Null until startGame (local play or host), webSeat (web session) or clientSignIn (network
     * client) sets it.
     */
    var game: TGame? = null
    /**
     * In duplicate mode this is a second game in which the computer replays each of the human's
     * deals, so that roundEnd can compare the two scores.
     */
    var duplicateGame: TGame? = null

    // Steps of the flow, run by resumeGame
    private enum class Step { none, deal, startBidding, bid, biddingResults, callKing, dog, aside, startTricks, trick, trickEnd, roundEnd, newGame }

    /**
     * Used for settings, files and statistics. It is null after the no-argument constructor, and
     * startGame, saveGame, recordStats and loadRound then return without acting.
     */
    private var context: ContextWrapper? = null
    /**
     * With no screen handler, send still forwards to clients and waitForScreen resumes the flow on
     * its own.
     */
    var uiHandler: Handler? = null
    var gameMode: TGameMode = TGameMode.randomHands
    var isSinglePlayerGame = true
    var isServer = true
    var isWebSession = false
    /**
     * When set, startGame tries the saved files before making a new game.
     */
    var resumeLocalGame = false

    /**
     * The step that resumeGame runs next. While it is none, handleMessage drops every message
     * except quitGame, which covers the time before startGame and after a quit.
     */
    private var step = Step.none
    /**
     * Set by resumeAfter and waitForScreen. A resumeGame message acts only while this is true and
     * clears it, so a late or repeated resume cannot run the same step twice.
     */
    private var waitingResume = false
    /**
     * True while an answer is awaited from the local human, from a client's seat (host) or from
     * the screen (client or web). Reply handlers ignore anything that arrives while it is false.
     */
    private var waitingHuman = false
    val waitingForHuman: Boolean get() = waitingHuman
    /**
     * The dealer of the next fresh deal. startRound advances it past each round's dealer, and
     * newRound sets it back when a round is dropped.
     */
    private var nextDealer = NoPosition.undefined
    /**
     * One flag per seat, so that the handful question is put at most once per round. startRound
     * and the web new round reset it.
     */
    private var handfulAsked = BooleanArray(TGameConsts.kMaxPlayers)
    /**
     * The cards the human has tapped so far while building the aside, in tap order.
     */
    private val asideSelection = ArrayList<TCard>()

    /**
     * Builds the manager with its role flags. Nothing runs until startGame.
     */
    constructor(context: ContextWrapper, uiHandler: Handler?, gameMode: TGameMode, isSinglePlayerGame: Boolean,
                isServer: Boolean, isWebSession: Boolean, resumeGame: Boolean) : this() {
        this.context = context
        this.uiHandler = uiHandler
        this.gameMode = gameMode
        this.isSinglePlayerGame = isSinglePlayerGame
        this.isServer = isServer
        this.isWebSession = isWebSession
        this.resumeLocalGame = resumeGame
        // The lambda returns true, so every message counts as handled by this handler.
        handler = Handler(Looper.getMainLooper()) { msg -> handleMessage(msg); true }
    }

    /**
     * Player of the current game whose name is the given Nearby endpoint name, compared without
     * case as the matchmaking server compares names.
     */
    fun playerWithEndpointName(endpointName: String): TPlayer? {
        // Without a game there is no player to match.
        val players = game?.players ?: return null
        for (player in players) {
            // The first match wins, so two players whose names differ only in case cannot be told
            // apart.
            if (player.name.equals(endpointName, ignoreCase = true)) {
                return player
            }
        }
        return null
    }

    //region Start and stop

    /**
     * Creates the game of the mode asked (or loads the saved one) and starts its first round.
     */
    fun startGame() {
        // Returns true only for a network client that has a matchmaking client. Such a game
        // arrives later through TPacketSignInRequest, so nothing more is set up here.
        if (startAsClient()) return
        // In a web session the back end's packets build the game, so the local game creation below
        // is skipped.
        if (startAsWebClient()) return
        val ctx = context ?: return
        var tgame: TGame? = null
        if (resumeLocalGame) {
            tgame = loadGame(ctx, false)
            // The duplicate companion file is read only when the main saved game is a duplicate
            // one.
            if (tgame != null && tgame.gameMode == TGameMode.duplicate) {
                duplicateGame = loadGame(ctx, true)
            }
        }
        // No save file, or one that failed to read, gives a fresh game from the settings.
        if (tgame == null) {
            tgame = newTGame(ctx)
        }
        game = tgame
        gameMode = tgame.gameMode
        // A duplicate game with no saved companion gets one built from the main game.
        if (tgame.gameMode == TGameMode.duplicate && duplicateGame == null) {
            duplicateGame = TGame(tgame)
        }
        // The strategy engine is reset for this game before any round is dealt.
        TStrategy.instance.newGame(tgame, true)
        tgame.gameState = GameManagerState.initGame

        // For example, a game with no round starts with its initial dealer, a saved unfinished
        // round keeps its own dealer, and after a played round the next seat deals.
        val last = tgame.lastRound()
        nextDealer = when {
            last == null -> tgame.initialDealer
            !last.isPlayed -> last.dealer
            else -> NoPosition.nextNoPosition(last.dealer, tgame.gameType)
        }

        val params = TGameDidBeginParams()
        params.gameManager = this
        send(TGameMessage.gameDidBegin, params)
        sendUpdateScores()
        // A saved game that is already over goes straight to a new game instead of another deal.
        step = if (tgame.isOver) Step.newGame else Step.deal
        // The first step runs 500 ms later through the handler, after the screen has had the begin
        // and score messages.
        resumeAfter(500)
    }

    /**
     * Any count other than 3 or 5, including 4, gives the four-player game.
     */
    private fun gameTypeOf(numOfPlayers: Int): TGameType = when (numOfPlayers) {
        3 -> TGameType.players3
        5 -> TGameType.players5
        else -> TGameType.players4
    }

    private fun newTGame(ctx: ContextWrapper): TGame {
        val gs = GameSettings.getInstance(ctx)
        val type = gameTypeOf(gs.mNumOfPlayers)
        // Duplicate mode is used when the constructor asked for it, or when a single player's
        // settings ask for it.
        val mode = if (gameMode == TGameMode.duplicate || (isSinglePlayerGame && gs.mGameMode == TGameMode.duplicate.value)) TGameMode.duplicate else gameMode
        // Picks a random dealer among the seats of the settings' player count; for example, 5
        // players give a seat from 0 to 4.
        val dealer = NoPosition.from((0 until if (type == TGameType.players3) 3 else if (type == TGameType.players5) 5 else 4).random())
        // A duplicate game is played with four players whatever the settings say.
        val tgame = TGame(dealer, if (mode == TGameMode.duplicate) TGameType.players4 else type, mode)
        // A duplicate game lasts one round per entry of duplicateRoundDealer.
        tgame.roundsPerGame = if (mode == TGameMode.duplicate) tgame.duplicateRoundDealer.size else gs.mNumOfDonnesInPartie
        tgame.trainingMode = isSinglePlayerGame && gs.mTrainingMode && mode != TGameMode.duplicate
        // Settings values with no matching engine constant fall back to random, nonFixe and
        // attaqueDefense.
        tgame.trainingModeDistribution = TTrainingModeDistribution.values().firstOrNull { it.value == gs.mTrainingModeDistribution.value } ?: TTrainingModeDistribution.random
        tgame.trainingModePosition = TTrainingModePosition.values().firstOrNull { it.value == gs.mTrainingModePosition.value } ?: TTrainingModePosition.nonFixe
        tgame.tournamentType = TTournamentType.from(gs.mTournamentType) ?: TTournamentType.attaqueDefense
        tgame.priseInterdite = gs.mPriseInterdite
        tgame.couleurAppeleeInterdite = gs.mCouleurAppeleeInterdite
        tgame.distributionMode = gs.mDistributionMode
        tgame.setSignalisation(gs.mSignalisation)
        tgame.playerName = gs.mSouthPlayerName ?: ""
        tgame.playerAvatar = gs.mSouthPlayerAvatar
        tgame.createPlayers(ctx, false)
        tgame.newGame(tgame.initialDealer)
        return tgame
    }

    /**
     * Stops the flow; the game stays saved for a later resume.
     */
    fun quitGame(reason: TGameConsts.QuitReason) {
        // Removing every pending message, delayed resumes included, makes sure no step runs after
        // the quit.
        handler?.removeCallbacksAndMessages(null)
        val tgame = game
        if (tgame != null) {
            tgame.gameState = GameManagerState.quitting
            // saveGame writes only for single-player games, so a network or web game leaves no
            // save.
            saveGame()
        }
        step = Step.none
        val params = TGameShouldQuitParams()
        params.reason = reason
        // For a host, send also forwards the quit to the clients as a serverQuit packet, before
        // the session is released below.
        send(TGameMessage.gameShouldQuit, params)
        if (isLocalNetworkGame) releaseLocalNetworkSession()
    }

    // A local game that ends lets go of its matchmaking server or client, after the lobbies' short delay
    // (the quit packet goes first), so the next lobby makes its own
    private fun releaseLocalNetworkSession() {
        // The server and client are captured now, so that the delayed block closes these ones even
        // if a new lobby has already made others.
        val session = TLocalNetworkSession.getInstance()
        val server = session.matchmakingServer
        val client = session.matchmakingClient
        Handler(Looper.getMainLooper()).postDelayed({
            server?.closeSession()
            client?.closeSession()
            // The session's references are cleared only if they still point at the objects just
            // closed, so a newer lobby's server or client is kept.
            if (session.matchmakingServer === server) session.matchmakingServer = null
            if (session.matchmakingClient === client) session.matchmakingClient = null
        }, 300L)
    }

    //endregion

    //region Messages

    private fun handleMessage(msg: Message) {
        // Before the first step and after a quit, every message but quitGame is dropped.
        if (step == Step.none && msg.what != TGameManagerMessage.quitGame.ordinal) return
        // getOrNull maps an unknown code to null, and the else branch ignores it.
        when (TGameManagerMessage.values().getOrNull(msg.what)) {
            // A resume that nothing is waiting for is ignored.
            TGameManagerMessage.resumeGame -> if (waitingResume) {
                waitingResume = false
                resumeGame()
            }
            // The safe casts drop a reply whose payload is of the wrong type.
            TGameManagerMessage.biddingReply -> (msg.obj as? TBiddingReplyParams)?.let { biddingReply(it) }
            TGameManagerMessage.calledKingReply -> (msg.obj as? TCalledKingReplyParams)?.let { calledKingReply(it) }
            TGameManagerMessage.makeAsideReply -> (msg.obj as? TMakeAsideReplyParams)?.let { makeAsideReply(it) }
            TGameManagerMessage.handfulReply -> (msg.obj as? THandfulReplyParams)?.let { handfulReply(it) }
            TGameManagerMessage.tapCardReply -> (msg.obj as? TTapCardReplyParams)?.let { tapCardReply(it) }
            // A quit without params is taken as the user's own quit.
            TGameManagerMessage.quitGame -> quitGame((msg.obj as? TQuitGameParams)?.reason ?: TGameConsts.QuitReason.userQuit)
            TGameManagerMessage.assistance -> assistance()
            TGameManagerMessage.newRound -> newRound()
            TGameManagerMessage.replayRound -> replayRound(msg.arg1)
            TGameManagerMessage.loadRound -> (msg.obj as? String)?.let { loadRound(it) }
            TGameManagerMessage.payloadReceived, TGameManagerMessage.disconnectedSesssionClient -> networkMessage(msg)
            else -> {}
        }
    }

    /**
     * The clients are told first (this does nothing unless this side is the host); then the
     * screen, if there is one, gets the message code with params as its object.
     */
    private fun send(message: TGameMessage, params: Any? = null) {
        forwardToClients(message, params)
        val h = uiHandler ?: return
        h.sendMessage(h.obtainMessage(message.value, params))
    }

    /**
     * waitingResume is set before posting, so the delayed message is accepted when it arrives.
     */
    private fun resumeAfter(delay: Long) {
        waitingResume = true
        handler?.sendEmptyMessageDelayed(TGameManagerMessage.resumeGame.ordinal, delay)
    }

    // Waits for the screen's resumeGame (it comes from CollectTrickCardsTimer or the continue button)
    private fun waitForScreen() {
        waitingResume = true
        // With a screen, nothing is posted here and the flow waits for the screen's own resume.
        if (uiHandler == null) resumeAfter(0)
    }

    /**
     * Each step method sets the step that follows it, so this dispatch only runs whatever step was
     * left pending.
     */
    private fun resumeGame() {
        when (step) {
            Step.deal -> startRound()
            Step.startBidding -> startBidding()
            Step.bid -> nextBid()
            Step.biddingResults -> biddingResults()
            Step.callKing -> callKing()
            Step.dog -> showDog()
            Step.aside -> makeAside()
            Step.startTricks -> startTricks()
            Step.trick -> nextCard()
            Step.trickEnd -> trickEnd()
            Step.roundEnd -> roundEnd()
            // A finished game is followed by a new one whose initial dealer is the seat after the
            // previous one. Clients are told through TPacketNewGame, and the duplicate game
            // restarts with the same dealer and no rounds.
            Step.newGame -> {
                val tgame = game ?: return
                tgame.newGame(NoPosition.nextNoPosition(tgame.initialDealer, tgame.gameType))
                newGameToClients(tgame)
                duplicateGame?.newGame(tgame.initialDealer)
                duplicateGame?.removeAllRounds()
                nextDealer = tgame.initialDealer
                TStrategy.instance.newGame(tgame, true)
                sendUpdateScores()
                startRound()
            }
            Step.none -> {}
        }
    }

    // speed-dependent delays (ms)
    private fun delay(normal: Long): Long {
        return when (GameSettings.getInstance(context).mGameSpeed) {
            GameConsts.GameSpeed.GAMESPEED_SLOW -> normal * 3 / 2
            GameConsts.GameSpeed.GAMESPEED_FAST -> normal / 2
            else -> normal
        }
    }

    /**
     * Gives undefined when there is no game or no player at that seat.
     */
    private fun screenPosition(noPosition: NoPosition): ScreenPosition =
        game?.playerAtNoPosition(noPosition)?.screenPosition ?: ScreenPosition.undefined

    /**
     * Only a local human counts. A client's human seat on the host is handled by askRemote, which
     * callers try first.
     */
    private fun isHuman(noPosition: NoPosition): Boolean {
        val player = game?.playerAtNoPosition(noPosition) ?: return false
        return player.type == TPlayer.PlayerType.human && player.local
    }

    private fun helpMessage(noPosition: NoPosition, message: TGameConsts.HelpMessage) {
        val params = TGameShouldDisplayHelpMessageParams()
        params.playerPosition = screenPosition(noPosition)
        params.message = message
        send(TGameMessage.gameShouldDisplayHelpMessage, params)
    }

    private fun setActivePlayer(noPosition: NoPosition) {
        val params = TGameShouldSetActivePlayerParams()
        params.playerPosition = screenPosition(noPosition)
        send(TGameMessage.gameShouldSetActivePlayer, params)
    }

    /**
     * Nothing is sent without a game.
     */
    private fun sendUpdateScores() {
        val params = TGameShouldUpdateScoresParams()
        params.game = game ?: return
        params.duplicateGame = duplicateGame
        send(TGameMessage.gameShouldUpdateScores, params)
    }

    //endregion

    //region Deal

    private fun startRound() {
        // Either continues the last round where it stopped, or deals a new one. Then it tells the
        // screen and picks the step to resume at.
        val tgame = game ?: return
        val index = tgame.rounds.size
        var round: TRound
        var resumeStep = Step.startBidding
        val last = tgame.lastRound()
        // A round counts as restored when it is unfinished and already holds the first seat's
        // dealt cards, which is the case for a saved round being resumed.
        val restored = last != null && !last.isPlayed && last.playerInitialCards[0].cards.size > 0
        if (last != null && restored) {
            // Resumed round: goes on from what it holds (bids, declarer, called king, aside, tricks)
            round = last
            TStrategy.instance.newRound(round)
            val trick = round.tricks.lastOrNull()
            // Checked in this order. No declarer: bidding, resumed at the next bid if someone has
            // bid. A trick in play: trickEnd if it is full, else the next card. An aside holding a
            // card that is not from the chien: the aside is made, so tricks start. A called king
            // but no aside yet: the dog. Otherwise the bidding results are shown again.
            resumeStep = when {
                round.declarer == NoPosition.undefined -> if (round.playerBids.any { it != TBid.undefined }) Step.bid else Step.startBidding
                trick != null -> if (trick.cards.size >= tgame.numOfPlayers) Step.trickEnd else Step.trick
                round.asideCards.any { a -> round.chienCards.none { it.value == a.value } } -> Step.startTricks
                round.declarerPartnerCard.value != TCard.Value.undefined -> Step.dog
                else -> Step.biddingResults
            }
        } else {
            // An unfinished round without cards is dropped before a new deal.
            if (last != null && !last.isPlayed) tgame.removeRound(index - 1)
            // Duplicate rounds cycle through duplicateRoundDealer; for example, with four entries,
            // the sixth round (five rounds before it) takes entry 1.
            val dealer = if (tgame.gameMode == TGameMode.duplicate) tgame.duplicateRoundDealer[tgame.rounds.size % tgame.duplicateRoundDealer.size] else nextDealer
            round = tgame.addRound(null, dealer, tgame.gameType, false)
            TStrategy.instance.newRound(round)
            dealRound(tgame, round)
        }
        // Computed from this round's dealer, so the rotation also holds for a restored round.
        nextDealer = NoPosition.nextNoPosition(round.dealer, tgame.gameType)
        handfulAsked = BooleanArray(TGameConsts.kMaxPlayers)
        asideSelection.clear()
        // Saving right after the deal lets a later resume find this round.
        saveGame()

        val params = TGameShouldDealCardsParams()
        params.gameManager = this
        params.game = tgame
        params.round = round
        // The screen rebuilds the restored round from its state, while the clients receive it as
        // an ordinary deal.
        if (restored) {
            // the screen lays the round out again with what it had shown of it (bids, called king); clients are dealt it
            forwardToClients(TGameMessage.gameShouldDealCards, params)
            send(TGameMessage.gameShouldRestoreCards, TGameShouldRestoreCardsParams().also {
                it.gameManager = this; it.round = round; it.game = tgame; it.duplicateGame = duplicateGame; it.resumeLocalGame = resumeLocalGame })
        } else {
            send(TGameMessage.gameShouldDealCards, params)
        }
        step = resumeStep
        // This relies on the declared order of Step. Steps up to biddingResults just resume after
        // a delay. Later steps first show the bidding result again and then lay out the aside and
        // the current trick.
        if (resumeStep <= Step.biddingResults) {
            resumeAfter(delay(1500))
            return
        }
        // past the bidding: the declarer shown again, the dog put aside once made, the trick in play on the felt
        biddingResults()
        step = resumeStep
        if (resumeStep >= Step.startTricks) send(TGameMessage.gameShouldMoveAsideCards, TGameShouldMoveAsideCardsParams().also {
            it.aside = TAside(tgame.numOfCardsInAside); it.playerPosition = screenPosition(round.declarer); it.round = round; it.game = tgame })
        if (resumeStep >= Step.trick) for (item in round.tricks.last().cards) send(TGameMessage.gameShouldPlayCard, TGameShouldPlayCardParams().also {
            it.playerPosition = screenPosition(item.noPosition); it.card = TCard(item.value); it.round = round })
    }

    // Shuffles the round's cards for the game's mode: free, training (the asked bid, taken at the asked seat) or duplicate
    private fun dealRound(tgame: TGame, round: TRound) {
        // In duplicate mode, attaque tournaments make seat 0 the declarer and the others compute
        // one. The bid cycles through duplicateRoundBids by round index.
        if (tgame.gameMode == TGameMode.duplicate) {
            val index = tgame.rounds.size - 1
            val declarer = when (tgame.tournamentType) {
                TTournamentType.attaque, TTournamentType.attaqueSurcontrats -> NoPosition.player1
                else -> tgame.calcDuplicateRoundDeclarer(index, tgame.tournamentType == TTournamentType.defense)
            }
            round.initRound(declarer, tgame.duplicateRoundBids[index % tgame.duplicateRoundBids.size], true, true, false, false)
        } else if (tgame.trainingMode && (tgame.trainingModeDistribution != TTrainingModeDistribution.random
                    || (tgame.trainingModePosition != TTrainingModePosition.nonFixe && tgame.gameType == TGameType.players4))) {
            // Training mode shapes the deal only when a distribution is chosen, or when a
            // four-player game has a fixed seat.
            val chasse = tgame.trainingModeDistribution == TTrainingModeDistribution.chasseDuPetit
            val bid = when (tgame.trainingModeDistribution) {
                TTrainingModeDistribution.random -> TBid.pass
                TTrainingModeDistribution.garde -> TBid.guard
                TTrainingModeDistribution.gardeSans -> TBid.guardWithout
                TTrainingModeDistribution.gardeContre -> TBid.guardAgainst
                else -> TBid.take
            }
            // the taker's seat, as GameManager's 4-player training deal: the human's (attaquant), or the one
            // it defends de devant, du milieu or du fond; none, the taker left to the deal, when no seat is fixed
            val declarer = if (tgame.trainingModePosition == TTrainingModePosition.nonFixe) NoPosition.undefined
                else if (tgame.gameType == TGameType.players4) NoPosition.from(tgame.trainingModePosition.value - 1) else NoPosition.player1
            round.initRound(declarer, bid, bid == TBid.pass || chasse, true, chasse, false)
        } else {
            round.initRound(NoPosition.undefined, TBid.undefined, true, true, false, false)
        }
    }

    //endregion

    //region Bidding

    private fun highestBid(round: TRound): TBid {
        // Starts from pass and keeps the largest bid in TBid's declared order, so a round where
        // nobody bid above pass gives pass.
        var bid = TBid.pass
        for (b in round.playerBids) if (b > bid) bid = b
        return bid
    }

    private fun startBidding() {
        val tgame = game ?: return
        val round = tgame.lastRound() ?: return
        // The seat after the dealer bids first, and playerCounter counts the bids made so far.
        tgame.currentPlayer = NoPosition.nextNoPosition(round.dealer, tgame.gameType)
        tgame.playerCounter = 0
        step = Step.bid
        nextBid()
    }

    private fun nextBid() {
        val tgame = game ?: return
        val round = tgame.lastRound() ?: return
        // Each seat bids once. After the last one, the results are shown.
        if (tgame.playerCounter >= tgame.numOfPlayers) {
            biddingResults()
            return
        }
        val noPosition = tgame.currentPlayer
        setActivePlayer(noPosition)
        val highest = highestBid(round)
        // A client's seat is asked first, because isHuman is false for a seat that is not local.
        if (askRemote(noPosition)) return
        if (isHuman(noPosition)) {
            val params = TGameShouldAskForBidParams()
            params.playerPosition = screenPosition(noPosition)
            params.pass = true
            // Only bids above the highest are offered, and take is also barred by priseInterdite.
            // For example, after a guard, take and guard are false while guard without and guard
            // against stay true.
            params.take = highest < TBid.take && !tgame.priseInterdite
            params.guardStd = highest < TBid.guard
            params.guardWithout = highest < TBid.guardWithout
            params.guardAgainst = highest < TBid.guardAgainst
            params.recommendedBid = TStrategy.instance.bid(noPosition, true)
            params.recommendedSlam = TStrategy.instance.declareSlam(noPosition)
            // Set before the question is sent, so the reply is accepted when it comes.
            waitingHuman = true
            send(TGameMessage.gameShouldAskForBid, params)
            helpMessage(noPosition, TGameConsts.HelpMessage.selectBid)
            return
        }
        var bid = TStrategy.instance.bid(noPosition, true)
        // A computer bid that does not beat the highest, or a barred take, becomes a pass.
        if (bid <= highest || (bid == TBid.take && tgame.priseInterdite)) bid = TBid.pass
        // A slam is declared only together with a real bid.
        applyBid(noPosition, bid, bid > TBid.pass && TStrategy.instance.declareSlam(noPosition))
    }

    private fun biddingReply(reply: TBiddingReplyParams) {
        val tgame = game ?: return
        val round = tgame.lastRound() ?: return
        // A reply outside the bidding, or one not awaited, is ignored.
        if (step != Step.bid || !waitingHuman) return
        val bid = reply.bid
        if (bid != TBid.pass && (bid <= highestBid(round) || (bid == TBid.take && tgame.priseInterdite))) {
            // currentPlayer and playerCounter are unchanged, so nextBid asks the same seat again,
            // and waitingHuman stays true.
            nextBid() // not allowed: asked again
            return
        }
        waitingHuman = false
        applyBid(tgame.currentPlayer, bid, reply.declaredSlam && bid > TBid.pass)
    }

    private fun applyBid(noPosition: NoPosition, bid: TBid, declaredSlam: Boolean) {
        val tgame = game ?: return
        val round = tgame.lastRound() ?: return
        // playerBids is indexed by seat number.
        round.playerBids[noPosition.value] = bid
        if (bid > TBid.pass) round.declaredSlam = declaredSlam
        // Each seat's count of consecutive passes grows by one with a pass and goes back to 0 with
        // any other bid.
        if (bid == TBid.pass) tgame.numOfPlayerConsecutivePasses[noPosition.value]++ else tgame.numOfPlayerConsecutivePasses[noPosition.value] = 0
        val params = TGameShouldShowBidParams()
        params.animated = true
        params.game = tgame
        params.playerPosition = screenPosition(noPosition)
        params.bid = bid
        send(TGameMessage.gameShouldShowBid, params)
        // The turn moves on and the next bid runs after the display delay.
        tgame.currentPlayer = NoPosition.nextNoPosition(noPosition, tgame.gameType)
        tgame.playerCounter++
        step = Step.bid
        resumeAfter(delay(TGameConsts.kDisplayBid_timeout))
    }

    private fun biddingResults() {
        val tgame = game ?: return
        val round = tgame.lastRound() ?: return
        val highest = highestBid(round)
        send(TGameMessage.gameShouldHideBiddingBoard)
        // The round is dropped and the deal step restarts. startRound already advanced nextDealer,
        // so the next seat deals.
        if (highest == TBid.pass) {
            // Everybody passed: the next dealer deals again
            tgame.numOfConsecutivePasses++
            send(TGameMessage.gameShouldHideBids)
            val params = TGameShouldRemoveCardsParams()
            send(TGameMessage.gameShouldRemoveCards, params)
            tgame.removeRound(tgame.rounds.size - 1)
            step = Step.deal
            resumeAfter(delay(TGameConsts.kDisplayDeclarer_timeout))
            return
        }
        tgame.numOfConsecutivePasses = 0
        // Every accepted bid has to beat the highest so far, so a single seat holds the top bid
        // and indexOfFirst finds it.
        round.declarer = NoPosition.from(round.playerBids.indexOfFirst { it == highest })
        round.declarerBid = highest
        val params = TGameShouldShowDeclarerParams()
        params.animated = true
        params.declaredSlam = round.declaredSlam
        params.declarerPosition = screenPosition(round.declarer)
        params.bid = highest
        params.entameurPosition = screenPosition(NoPosition.nextNoPosition(round.dealer, tgame.gameType))
        params.declarerPartnerCard = round.declarerPartnerCard
        send(TGameMessage.gameShouldHideBids)
        send(TGameMessage.gameShouldShowDeclarer, params)
        // Only the five-player game calls a king; the others go straight to the dog.
        step = if (tgame.gameType == TGameType.players5) Step.callKing else Step.dog
        resumeAfter(delay(TGameConsts.kDisplayDeclarer_timeout))
    }

    //endregion

    //region King call, dog and aside

    private fun callKing() {
        val tgame = game ?: return
        val round = tgame.lastRound() ?: return
        setActivePlayer(round.declarer)
        // The same order as in the bidding: a client's seat first, then the local human, then the
        // computer.
        if (askRemote(round.declarer)) return
        if (isHuman(round.declarer)) {
            val params = TGameShouldAskForCalledKingParams()
            params.round = round
            params.playerPosition = screenPosition(round.declarer)
            params.recommendedCard = TStrategy.instance.callKing(round.declarer, false)
            waitingHuman = true
            send(TGameMessage.gameShouldAskForCalledKing, params)
            helpMessage(round.declarer, TGameConsts.HelpMessage.selectCalledKing)
            return
        }
        applyCalledKing(TStrategy.instance.callKing(round.declarer, false))
    }

    private fun calledKingReply(reply: TCalledKingReplyParams) {
        if (step != Step.callKing || !waitingHuman) return
        val card = reply.card
        val round = game?.lastRound() ?: return
        // a queen may be called only by who holds the four kings
        if (card.value == TCard.Value.undefined || card.isTrump ||
            (card.rank != TCard.Rank.king && !(card.rank == TCard.Rank.queen && round.numOfKings(round.declarer) == 4))) {
            // A rejected card asks the declarer again.
            callKing()
            return
        }
        waitingHuman = false
        send(TGameMessage.gameShouldHideCalledKingBoard)
        applyCalledKing(card)
    }

    private fun applyCalledKing(card: TCard) {
        val round = game?.lastRound() ?: return
        // Stores a fresh card with the same value.
        round.declarerPartnerCard = TCard(card.value)
        val params = TGameShouldShowCalledKingParams()
        params.playerPosition = screenPosition(round.declarer)
        params.card = round.declarerPartnerCard
        send(TGameMessage.gameShouldShowCalledKing, params)
        step = Step.dog
        resumeAfter(delay(TGameConsts.kDisplayCalledKing_timeout))
    }

    private fun showDog() {
        val tgame = game ?: return
        val round = tgame.lastRound() ?: return
        // Skips showing the dog and making the aside, and goes straight to the tricks.
        if (round.declarerBid > TBid.guard) {
            // guard without or against: the dog stays aside, unseen
            val params = TGameShouldMoveAsideCardsParams()
            params.aside = TAside(tgame.numOfCardsInAside)
            params.playerPosition = screenPosition(round.declarer)
            params.round = round
            params.game = tgame
            send(TGameMessage.gameShouldMoveAsideCards, params)
            step = Step.startTricks
            resumeAfter(delay(TGameConsts.kSetAside_timeout))
            return
        }
        // In the five-player game, a called king found in the dog makes the declarer their own
        // partner.
        if (tgame.gameType == TGameType.players5) {
            for (card in round.chienCards) {
                if (card.value == round.declarerPartnerCard.value) round.declarerPartner = round.declarer
            }
        }
        val params = TGameShouldShowChienCardsParams()
        send(TGameMessage.gameShouldShowChienCards, params)
        step = Step.aside
        resumeAfter(delay(TGameConsts.kDisplayChien_mintimeout))
    }

    private fun makeAside() {
        val tgame = game ?: return
        val round = tgame.lastRound() ?: return
        val declarer = round.declarer
        // The chien goes to the declarer's hand on screen whoever the declarer is, before the
        // aside is asked for or made.
        val moveParams = TGameShouldMoveChienCardsToPlayerHandParams()
        moveParams.playerPosition = screenPosition(declarer)
        moveParams.round = round
        send(TGameMessage.gameShouldMoveChienCardsToPlayerHand, moveParams)
        if (askRemote(declarer)) return
        if (isHuman(declarer)) {
            asideSelection.clear()
            val params = TGameShouldAskForAsideParams()
            params.gameManager = this
            params.round = round
            params.playerPosition = screenPosition(declarer)
            params.recommendedAside = TStrategy.instance.setAside(declarer, false)
            params.declaredSlam = round.declaredSlam
            waitingHuman = true
            send(TGameMessage.gameShouldAskForAside, params)
            helpMessage(declarer, TGameConsts.HelpMessage.makeAside)
            return
        }
        val aside = TStrategy.instance.setAside(declarer, false)
        // A refused computer aside is only logged, and the flow goes on with it.
        if (!round.setAside(declarer, aside)) Log.e("TGameManager", "aside refused")
        asideDone(aside)
    }

    private fun makeAsideReply(reply: TMakeAsideReplyParams) {
        val tgame = game ?: return
        val round = tgame.lastRound() ?: return
        if (step != Step.aside || !waitingHuman) return
        val aside = reply.replyAside
        // The aside must have exactly the right number of cards. Each card must come from the
        // declarer's dealt hand or the chien, and must be allowed in an aside.
        var valid = aside.count == tgame.numOfCardsInAside
        if (valid) {
            val hand = ArrayList<TCard>()
            round.playerInitialCards[round.declarer.value].cards.forEach { hand.add(it) }
            round.chienCards.forEach { hand.add(it) }
            for (group in aside.cardGroups) for (card in group.cards) {
                if (hand.none { it.value == card.value } || !TRound.canCardBeMovedToAside(card)) valid = false
            }
        }
        // The screen bounces the cards back to the hand. waitingHuman stays true, so the human can
        // try again.
        if (!valid || !round.setAside(round.declarer, aside)) {
            val params = TGameShouldBounceCardsParams()
            params.playerPosition = screenPosition(round.declarer)
            aside.cardGroups.forEach { params.cards.addAll(it.cards) }
            send(TGameMessage.gameShouldBounceCards, params)
            return
        }
        waitingHuman = false
        // A slam can still be declared when the aside is made, but one declared at the bidding is
        // kept.
        round.declaredSlam = reply.declaredSlam || round.declaredSlam
        send(TGameMessage.gameShouldHideAcceptAsideButton)
        asideDone(aside)
    }

    private fun asideDone(aside: TAside) {
        val tgame = game ?: return
        val round = tgame.lastRound() ?: return
        val params = TGameShouldMoveAsideCardsParams()
        params.aside = aside
        params.playerPosition = screenPosition(round.declarer)
        params.round = round
        params.game = tgame
        send(TGameMessage.gameShouldMoveAsideCards, params)
        step = Step.startTricks
        resumeAfter(delay(TGameConsts.kSetAside_timeout))
    }

    //endregion

    //region Tricks

    private fun startTricks() {
        val tgame = game ?: return
        val round = tgame.lastRound() ?: return
        // The seat after the dealer leads, unless the declarer announced a slam.
        tgame.currentPlayer = NoPosition.nextNoPosition(round.dealer, tgame.gameType)
        if (round.declarer != NoPosition.undefined && round.declaredSlam) {
            tgame.currentPlayer = round.declarer // who declares a slam leads
        }
        val params = TGameShouldShowEntameurParams()
        params.entameurPosition = screenPosition(tgame.currentPlayer)
        params.declarerPosition = screenPosition(round.declarer)
        send(TGameMessage.gameShouldShowEntameur, params)
        step = Step.trick
        nextCard()
    }

    private fun nextCard() {
        val tgame = game ?: return
        val round = tgame.lastRound() ?: return
        val noPosition = tgame.currentPlayer
        setActivePlayer(noPosition)
        // Handfuls are shown before playing the first card
        val firstTrick = round.tricks.size == 0 || (round.tricks.size == 1 && round.tricks[0].cards.size < tgame.numOfPlayers)
        // Each seat is considered once per round, and only when it has no handful declared yet.
        if (firstTrick && !handfulAsked[noPosition.value] && round.getHandful(noPosition) == TDeclaredHandful.no) {
            handfulAsked[noPosition.value] = true
            // The trump count for a simple handful, taken from the table for this game type.
            val minTrumps = TGameConsts.kNumOfHandfulTrumps[tgame.gameType.value][TDeclaredHandful.simple.value]
            val handful = TStrategy.instance.declareHandful(noPosition, isPlayed = true, inRound = true)
            // A client's seat gets the handful question only when it holds enough trumps;
            // askRemote sends it as a handful request.
            if (round.numOfTrumps(noPosition) >= minTrumps && askRemote(noPosition, true)) return
            if (isHuman(noPosition)) {
                // A human without enough trumps gets no question and falls through to playing a
                // card.
                if (round.numOfTrumps(noPosition) >= minTrumps) {
                    val params = TGameShouldAskForHandfulParams()
                    params.game = tgame
                    params.playerPosition = screenPosition(noPosition)
                    val count = round.numOfTrumps(noPosition)
                    params.simpleHandful = count >= minTrumps
                    params.doubleHandful = count >= TGameConsts.kNumOfHandfulTrumps[tgame.gameType.value][TDeclaredHandful.double.value]
                    params.tripleHandful = count >= TGameConsts.kNumOfHandfulTrumps[tgame.gameType.value][TDeclaredHandful.triple.value]
                    // The strategy's handful is recommended when it has one; otherwise the
                    // recommendation is the first trumps of the hand.
                    params.recommendedHandful = if (handful != null && handful.value >= TDeclaredHandful.simple) handful
                        else trumpsHandful(round, noPosition, minTrumps)
                    waitingHuman = true
                    send(TGameMessage.gameShouldAskForHandful, params)
                    helpMessage(noPosition, TGameConsts.HelpMessage.selectHandfulCards)
                    return
                }
            } else if (handful != null && handful.value >= TDeclaredHandful.simple) {
                // An accepted computer handful is shown and the same seat resumes. handfulAsked
                // stops it being considered again.
                if (round.setHandful(noPosition, handful.value, handful.cards)) {
                    displayHandful(noPosition)
                    return
                }
            }
        }
        if (askRemote(noPosition)) return
        if (isHuman(noPosition)) {
            val params = TGameShouldSelectCardsParams()
            params.playerPosition = screenPosition(noPosition)
            params.cards = round.playableCards(noPosition, tgame.couleurAppeleeInterdite)
            waitingHuman = true
            send(TGameMessage.gameShouldSelectCards, params)
            helpMessage(noPosition, TGameConsts.HelpMessage.playCard)
            return
        }
        // A computer seat plays at once, with no question.
        playCard(noPosition, aiCard(tgame, round, noPosition))
    }

    /**
     * Asks the strategy twice, first normally and then with unfavorableCard, and keeps an answer
     * only if it is playable and not already in a trick. If both fail, it takes the first playable
     * card, and failing that the first card in hand not yet played.
     */
    private fun aiCard(tgame: TGame, round: TRound, noPosition: NoPosition): TCard {
        var card = TCard(TCard.Value.undefined)
        for (unfavorable in arrayOf(false, true)) {
            val params = TStrategyPlayCardParams()
            params.playerNo = noPosition
            params.resumePlay = true
            params.round = round
            params.game = tgame
            params.unfavorableCard = unfavorable
            card = TStrategy.instance.playCard(params)
            if (card.value != TCard.Value.undefined && round.isPlayableCard(noPosition, card, tgame.couleurAppeleeInterdite)
                && !round.isCardInTricks(card, -1)) return card
        }
        // no answer from the strategy: first playable card
        val playable = round.playableCards(noPosition, tgame.couleurAppeleeInterdite)
        if (playable.isNotEmpty()) return playable[0]
        return round.playerCards[noPosition.value].cards.first { !round.isCardInTricks(it, -1) }.let { TCard(it.value) }
    }

    /**
     * Takes the hand's first count trumps in hand order, leaving the excuse out. For example, with
     * count 8, a hand of seven trumps and the excuse gives the seven trumps plus the excuse.
     */
    private fun trumpsHandful(round: TRound, noPosition: NoPosition, count: Int): THandful {
        val cards = ArrayList<TCard>()
        for (card in round.playerCards[noPosition.value].cards) {
            if (card.isTrump && card.value != TCard.Value.excuse && cards.size < count) cards.add(TCard(card.value))
        }
        // the excuse counts in a handful only when the trumps fall short
        if (cards.size < count) round.playerCards[noPosition.value].cards.firstOrNull { it.value == TCard.Value.excuse }?.let { cards.add(TCard(it.value)) }
        return THandful(round.gameType, noPosition, TDeclaredHandful.simple, cards)
    }

    private fun handfulReply(reply: THandfulReplyParams) {
        val tgame = game ?: return
        val round = tgame.lastRound() ?: return
        // Only a handful question in the trick step is answered here.
        if (step != Step.trick || !waitingHuman) return
        waitingHuman = false
        send(TGameMessage.gameShouldHideSelectHanfulButtons)
        val handful = reply.recommendedHandful
        // The handful is declared only if it is at least simple, passes check for this seat and is
        // accepted by the round. Otherwise the seat just plays, and it is not asked again because
        // handfulAsked is already set.
        if (handful.value >= TDeclaredHandful.simple && handful.check(tgame.currentPlayer, round)
            && round.setHandful(tgame.currentPlayer, handful.value, handful.cards)) {
            displayHandful(tgame.currentPlayer)
        } else {
            nextCard()
        }
    }

    private fun displayHandful(noPosition: NoPosition) {
        val tgame = game ?: return
        val round = tgame.lastRound() ?: return
        val params = TGameShouldDisplayHandfulParams()
        params.game = tgame
        params.playerPosition = screenPosition(noPosition)
        params.handful = round.getHandfulWithCards(noPosition) ?: return
        send(TGameMessage.gameShouldDisplayHandful, params)
        step = Step.trick
        // After the handful is shown, the same seat is asked for its card.
        resumeAfter(delay(TGameConsts.kDisplayHandful_mintimeout))
    }

    private fun tapCardReply(reply: TTapCardReplyParams) {
        val tgame = game ?: return
        val round = tgame.lastRound() ?: return
        if (!waitingHuman) return
        val card = reply.card
        // Each tap on a selected card takes it out. A tap on another card adds it while there is
        // room and the card is allowed in an aside; for example, with 6 aside cards and 6
        // selected, any new card is ignored. The screen is sent the current selection.
        if (step == Step.aside) {
            // the human picks the cards of the aside one by one
            if (asideSelection.removeAll { it.value == card.value }) {
            } else if (asideSelection.size < tgame.numOfCardsInAside && TRound.canCardBeMovedToAside(card)) {
                asideSelection.add(TCard(card.value))
            }
            val params = TGameShouldSelectCardsParams()
            params.playerPosition = screenPosition(round.declarer)
            params.cards = ArrayList(asideSelection)
            send(TGameMessage.gameShouldSelectCards, params)
            return
        }
        // Outside the aside and the tricks, taps are ignored, and so are taps while the current
        // seat is not the local human.
        if (step != Step.trick) return
        val noPosition = tgame.currentPlayer
        if (!isHuman(noPosition)) return
        val inHand = round.playerCards[noPosition.value].cards.any { it.value == card.value }
        // A card must be in the hand, not yet played and legal for this trick. Otherwise the
        // playable cards are shown again and the same question stays open.
        if (!inHand || round.isCardInTricks(card, -1) || !round.isPlayableCard(noPosition, card, tgame.couleurAppeleeInterdite)) {
            val params = TGameShouldBounceCardsParams()
            params.playerPosition = screenPosition(noPosition)
            params.cards = round.playableCards(noPosition, tgame.couleurAppeleeInterdite)
            send(TGameMessage.gameShouldBounceCards, params)
            return
        }
        waitingHuman = false
        send(TGameMessage.gameShouldHideHelpMessage)
        playCard(noPosition, TCard(card.value))
    }

    private fun playCard(noPosition: NoPosition, card: TCard) {
        val tgame = game ?: return
        val round = tgame.lastRound() ?: return
        // A refused card is only logged; the screen still shows it being played.
        if (!round.addCardToTricks(noPosition, card.value, null)) {
            Log.e("TGameManager", "card refused")
        }
        val params = TGameShouldPlayCardParams()
        params.playerPosition = screenPosition(noPosition)
        params.card = TCard(card.value)
        params.round = round
        send(TGameMessage.gameShouldPlayCard, params)
        val trick = round.tricks.last()
        // A full trick goes to trickEnd; otherwise the turn moves to the next seat.
        if (trick.cards.size >= tgame.numOfPlayers) {
            step = Step.trickEnd
        } else {
            tgame.currentPlayer = NoPosition.nextNoPosition(noPosition, tgame.gameType)
            step = Step.trick
        }
        resumeAfter(delay(600))
    }

    private fun trickEnd() {
        val tgame = game ?: return
        val round = tgame.lastRound() ?: return
        val trick = round.tricks.last()
        val winner = trick.winner
        val winnerParams = TGameShouldShowTrickWinnerParams()
        winnerParams.playerPosition = screenPosition(winner)
        send(TGameMessage.gameShouldShowTrickWinner, winnerParams)
        val params = TGameShouldCollectTrickCardsParams()
        params.playerPosition = screenPosition(winner)
        send(TGameMessage.gameShouldCollectTrickCards, params)
        // The trick's winner leads the next trick.
        tgame.currentPlayer = winner
        // an ad is asked for near the end of the round
        if (round.tricks.size >= tgame.numOfCardsInHand - 3) send(TGameMessage.gameShouldRequestAd)
        // The last trick leads to the end of the round. Either way, the flow waits for the screen
        // to collect the cards.
        step = if (round.tricks.size >= tgame.numOfCardsInHand) Step.roundEnd else Step.trick
        waitForScreen()
    }

    //endregion

    //region Scores

    private fun roundEnd() {
        val tgame = game ?: return
        val round = tgame.lastRound() ?: return
        // The round is scored first, then its scores are added to the game's totals seat by seat.
        scoreRound(round, tgame)
        for (i in 0 until tgame.numOfPlayers) tgame.playerScores[i] += round.playerScores[i]

        var duplicateRound: TRound? = null
        val dGame = duplicateGame
        if (tgame.gameMode == TGameMode.duplicate && dGame != null) {
            // The same deal played by the computer in the human's seat, for comparison
            val dRound = dGame.addRound(round, round.dealer, dGame.gameType, false)
            for (p in 0 until tgame.numOfPlayers) dRound.restoreInitialCards(NoPosition.from(p))
            dRound.declarer = round.declarer
            dRound.declarerBid = round.declarerBid
            dRound.declarerPartnerCard = TCard(round.declarerPartnerCard.value)
            if (!dRound.playRoundWithAI(false, TBid.take, false, false, dGame)) dRound.isPlayed = true
            for (i in 0 until dGame.numOfPlayers) dGame.playerScores[i] += dRound.playerScores[i]
            // Seat 0's score minus the computer's score on the same deal, accumulated over the
            // game.
            round.playerDuplicatePM = (round.playerScores[0] - dRound.playerScores[0]).toFloat()
            tgame.playerDuplicatePM += round.playerDuplicatePM
            // the human's deal ratio against the computer (Statistics), as GameManager records it: the share on a 0...+/-117 scale
            val share = round.playerDuplicatePM
            // For example, a share of 117 gives 100 + 117 / 2 = 158.5, and a share of -234 gives
            // 100 - 78 = 22. The result is then kept within 0 to 200.
            val ratio = (100f + share / (Math.abs(share) / 117f + 1f)).coerceIn(0f, 200f)
            context?.let { Utilities.addDonneBotRatio(ratio, tgame.tournamentType.value, round.declarer == NoPosition.player1, it) }
            duplicateRound = dRound
            // The duplicate play used the strategy engine, so it is reset to the main game.
            TStrategy.instance.newGame(tgame, true)
        }
        // Saving comes before the results are shown, so a resume after this point finds the round
        // already scored.
        saveGame()
        recordStats(tgame, round)

        showRoundResults(tgame, round, duplicateRound, dGame)
        if (tgame.isOver) {
            var best = 0
            // The first seat with the top score wins ties, and the congratulations go only to seat
            // 0.
            for (i in 0 until tgame.numOfPlayers) if (tgame.playerScores[i] > tgame.playerScores[best]) best = i
            val winner = TGameShouldShowGameWinnerParams()
            winner.congrats = best == 0
            winner.name = tgame.playerAtNoPosition(NoPosition.from(best))?.name ?: ""
            send(TGameMessage.gameShouldShowGameWinner, winner)
            step = Step.newGame
        } else {
            step = Step.deal
        }
        // the screen resumes when its results are closed
        waitForScreen()
    }

    // A scored round shown: its points, the contract made or lost, the scores and the results board (the host's,
    // a network client's and a web session's rounds alike)
    private fun showRoundResults(tgame: TGame, round: TRound, duplicateRound: TRound? = null, duplicateGame: TGame? = null) {
        send(TGameMessage.gameShouldDisplayRoundPoints, TGameShouldDisplayRoundPointsParams().also {
            // Points are counted in tenths: the deck's 91 points make 910, so the defence gets
            // whatever the declarer did not take.
            it.attPoints = round.declarerPoints; it.defPoints = 910 - round.declarerPoints; it.attOudlers = round.numOfOudlers; it.endGame = tgame.isOver })
        if (round.declarer != NoPosition.undefined)
            // The contract counts as made when the declarer's score is not negative.
            send(if (round.playerScores[round.declarer.value] >= 0) TGameMessage.gameShouldShowSuccess else TGameMessage.gameShouldShowFailure)
        sendUpdateScores()
        send(TGameMessage.gameShouldDisplayRoundResults, TGameShouldDisplayRoundResultsParams().also {
            it.round = round; it.game = tgame; it.duplicateRound = duplicateRound; it.duplicateGame = duplicateGame })
    }

    // The human's statistics (Statistics screen), for the free games of a single player
    private fun recordStats(tgame: TGame, round: TRound) {
        val ctx = context ?: return
        // Only free single-player games record statistics; duplicate and network games do not.
        if (!isSinglePlayerGame || tgame.gameMode == TGameMode.duplicate) return
        // Without a human seat, nothing is recorded.
        val me = tgame.players.firstOrNull { it.type == TPlayer.PlayerType.human }?.noPosition ?: return
        var best = 0
        // The first seat with the top game score counts as the leader.
        for (i in 0 until tgame.numOfPlayers) if (tgame.playerScores[i] > tgame.playerScores[best]) best = i
        Utilities.addDonneLibreResultat(tgame.numOfPlayers, round.declarer == me, round.declarerBid.value, round.playerScores[me.value] >= 0,
            round.getHandful(me).value, round.petitAuBout && round.petitAuBoutPlayer == me, round.petitAuBoutSucceeded, round.slam,
            tgame.isOver, best == me.value, ctx)
    }

    /**
     * Points, oudlers, petit au bout, slam and board scores of a played round, counted from its
     * tricks as TRound.playRoundWithAI counts them.
     */
    private fun scoreRound(round: TRound, tgame: TGame) {
        val n = tgame.numOfPlayers
        val declarer = round.declarer
        // Every computed field is reset, so scoring the same round again starts clean.
        round.playerPoints = IntArray(n)
        round.numOfOudlers = 0
        round.declarerPoints = 0
        round.petitAuBout = false
        round.petitAuBoutSucceeded = false
        round.petitAuBoutPlayer = NoPosition.undefined
        round.slam = false
        for (trick in round.tricks) {
            var winner = trick.winner
            // In the last trick, a slam (checked by calcSlam) gives that trick to the declarer,
            // whoever actually won it.
            if (trick.no == round.numOfCardsInHand) {
                round.calcSlam()
                if (round.slam) winner = declarer
            }
            for (item in trick.cards) {
                // An excuse in the last trick is taken by the trick's winner, and counts as an
                // oudler when that winner is the declarer. In a slam where the declarer led the
                // excuse and had played the petit in the trick before, the petit counts as au bout
                // and succeeded.
                if (item.value == TCard.Value.excuse) {
                    if (trick.no == round.numOfCardsInHand) {
                        round.playerPoints[winner.value] += 45
                        if (winner == declarer) {
                            round.numOfOudlers++
                            if (round.slam && item.noPosition == winner && round.tricks[round.numOfCardsInHand - 2].cards.any { it.noPosition == item.noPosition && it.value == TCard.Value.trump1 }) {
                                round.petitAuBout = true
                                round.petitAuBoutSucceeded = true
                                round.petitAuBoutPlayer = item.noPosition
                            }
                        }
                    } else {
                        // In any earlier trick, the excuse's owner keeps 40 and the winner gets 5
                        // for the card given in exchange; the excuse counts as an oudler when it
                        // is the declarer's.
                        round.playerPoints[item.noPosition.value] += 40
                        round.playerPoints[winner.value] += 5
                        if (item.noPosition == declarer) round.numOfOudlers++
                    }
                } else {
                    round.playerPoints[winner.value] += item.scorePoints
                }
                // The 21 and the petit count as oudlers when they are in a trick the declarer won.
                if (winner == declarer && (item.value == TCard.Value.trump21 || item.value == TCard.Value.trump1)) {
                    round.numOfOudlers++
                }
                // The petit in the last trick succeeds when the trick is won by its player's side.
                // For example, with four players, a defender's petit taken by the declarer fails.
                if (trick.no == round.numOfCardsInHand && item.value == TCard.Value.trump1) {
                    val side = if (tgame.gameType == TGameType.players5) setOf(declarer, round.declarerPartner) else setOf(declarer)
                    round.petitAuBout = true
                    round.petitAuBoutSucceeded = if (item.noPosition in side) winner in side else winner !in side
                    round.petitAuBoutPlayer = item.noPosition
                }
            }
        }
        // So far this is the declarer's own pile. In a five-player game the partner's pile is
        // added below.
        round.declarerPoints = round.playerPoints[declarer.value]
        if (tgame.gameType == TGameType.players5) {
            // With guard without or guard against, a called king in the aside leaves the declarer
            // alone.
            if (round.declarerBid >= TBid.guardWithout && round.asideCards.any { it.value == round.declarerPartnerCard.value }) {
                round.declarerPartner = declarer
            }
            val partner = round.declarerPartner
            // The partner's pile joins the declarer's, and so do the oudlers the partner brings:
            // the 21 and the petit in tricks the partner won, and the partner's excuse when it was
            // played in a trick the partner did not win.
            if (partner != NoPosition.undefined && partner != declarer) {
                round.declarerPoints += round.playerPoints[partner.value]
                for (trick in round.tricks) {
                    for (item in trick.cards) {
                        if (trick.winner == partner && (item.value == TCard.Value.trump21 || item.value == TCard.Value.trump1)) round.numOfOudlers++
                        if (trick.winner != partner && item.value == TCard.Value.excuse && item.noPosition == partner) round.numOfOudlers++
                    }
                }
            }
        }
        // The aside's points are added before the board scores are computed, and each seat's score
        // is then copied from the marque row of the board.
        round.addAsidePoints()
        round.calcBoardScores()
        for (i in 0 until n) round.playerScores[i] = round.playerBoardScores[TBoardScore.marque.value][i]
        round.isPlayed = true
    }

    //endregion

    //region Assistance and game menu

    // The assistance button: the engine's advice for what the human is asked, the strategy in assistanceOnly so
    // that advising leaves no trace in what it keeps of the round
    private fun assistance() {
        // Advice is given only while the human is being asked something.
        val tgame = game ?: return
        val round = tgame.lastRound() ?: return
        if (!waitingHuman) return
        val strategy = TStrategy.instance
        strategy.assistanceOnly = true
        when (step) {
            Step.bid -> {
                // the bid the computer would make in the human's place
                var bid = strategy.bid(tgame.currentPlayer, true)
                if (bid <= highestBid(round) || (bid == TBid.take && tgame.priseInterdite)) bid = TBid.pass
                send(TGameMessage.gameShouldShowBiddingAssistance, TGameShouldShowBiddingAssistanceParams().also {
                    it.recommendedBid = bid; it.recommendedSlam = bid > TBid.pass && strategy.declareSlam(tgame.currentPlayer) })
            }
            Step.callKing -> send(TGameMessage.gameShouldShowCalledKingAssistance, TGameShouldShowCalledKingAssistanceParams().also {
                it.recommendedCard = strategy.callKing(round.declarer, false) })
            Step.aside -> send(TGameMessage.gameShouldShowMakeAsideAssistance, TGameShouldShowMakeAsideAssistanceParams().also {
                it.recommendedAside = strategy.setAside(round.declarer, false) })
            Step.trick -> send(TGameMessage.gameShouldShowPlayCardAssistance, TGameShouldShowPlayCardAssistanceParams().also {
                it.card = aiCard(tgame, round, tgame.currentPlayer) })
            else -> {}
        }
        // Reset after every case, including steps that give no advice.
        strategy.assistanceOnly = false
    }

    // The menu's new deal: the round in play is dropped (its dealer deals again) or the next one is dealt
    private fun newRound() {
        // Pending messages are dropped first, so no delayed step of the old round runs after the
        // new deal.
        val tgame = game ?: return
        val last = tgame.lastRound()
        handler?.removeCallbacksAndMessages(null)
        waitingHuman = false
        // An unfinished round is dropped and its dealer deals again, because nextDealer is set
        // back to that dealer.
        if (last != null && !last.isPlayed) {
            tgame.removeRound(tgame.rounds.size - 1)
            nextDealer = last.dealer
        }
        // After a finished game the menu starts the next game; otherwise it deals.
        if (step == Step.newGame) resumeGame() else startRound()
    }

    // The menu's replay: the last deal again, the human given the cards first dealt to the given hand; a played
    // round keeps its scores, so its deal is replayed as a new round
    private fun replayRound(hand: Int) {
        val tgame = game ?: return
        val last = tgame.lastRound() ?: return
        handler?.removeCallbacksAndMessages(null)
        waitingHuman = false
        // A played round keeps its scores and a copy is added to replay; an unfinished round is
        // replayed in place.
        val round = if (last.isPlayed) tgame.addRound(last, last.dealer, tgame.gameType, false) else last
        round.replayRound(NoPosition.from(hand), last.dealer)
        startRound()
    }

    // The menu's saved deal: the last round written to the given file (true once written)
    fun saveRound(fileName: String): Boolean {
        // Saving needs an Activity, so any other context gives false.
        val activity = context as? android.app.Activity ?: return false
        return game?.lastRound()?.save(fileName, activity) ?: false
    }

    // The saved deal played again in place of the round in play, when it has this game's number of players
    private fun loadRound(fileName: String) {
        val tgame = game ?: return
        val loaded = TRound.load(fileName, context ?: return) ?: return
        // A saved deal with a different number of players is ignored, and the round in play goes
        // on.
        if (loaded.numOfPlayers != tgame.numOfPlayers) return
        handler?.removeCallbacksAndMessages(null)
        waitingHuman = false
        val last = tgame.lastRound()
        // An unfinished round is dropped, and the loaded deal is added after it and replayed with
        // seat 0 as the human's hand.
        if (last != null && !last.isPlayed) tgame.removeRound(tgame.rounds.size - 1)
        tgame.addRound(loaded, loaded.dealer, tgame.gameType, false).replayRound(NoPosition.player1, loaded.dealer)
        startRound()
    }

    //endregion

    //region Saving

    /**
     * Saves the game (and the duplicate game) as JSON, in the form HomeFragment reads with Gson.
     */
    fun saveGame() {
        val ctx = context ?: return
        val tgame = game ?: return
        // Only single-player games are saved.
        if (!isSinglePlayerGame) return
        try {
            val gson = GsonBuilder().create()
            // Each save rewrites the whole file with the game's current state.
            ctx.openFileOutput(TGameConsts.saveTGame_fileName, Context.MODE_PRIVATE).use { it.write(gson.toJson(tgame).toByteArray()) }
            val dGame = duplicateGame
            if (tgame.gameMode == TGameMode.duplicate && dGame != null) {
                ctx.openFileOutput(TGameConsts.saveDuplicateTGame_fileName, Context.MODE_PRIVATE).use { it.write(gson.toJson(dGame).toByteArray()) }
            }
        } catch (e: Exception) {
            Log.e("TGameManager", "saveGame", e)
        }
    }

    private fun loadGame(ctx: Context, asDuplicateGame: Boolean): TGame? {
        val fileName = if (asDuplicateGame) TGameConsts.saveDuplicateTGame_fileName else TGameConsts.saveTGame_fileName
        return try {
            val json = ctx.openFileInput(fileName).use { String(it.readBytes()) }
            val tgame = GsonBuilder().create().fromJson(json, TGame::class.java) ?: return null
            // transient tables are rebuilt after Gson
            tgame.initDuplicateModeData()
            tgame.isDuplicate = asDuplicateGame
            // A duplicate game takes the players of the current game, if one is set.
            if (asDuplicateGame) game?.let { tgame.players = it.players }
            tgame
        } catch (e: Exception) {
            Log.e("TGameManager", "loadGame", e)
            null
        }
    }

    //endregion

    //region Web session (quick game): the back end runs the game over TWebSession (or, with
    // SIMULATEWEBSOCKET, TWebSocketConnection's simulated back end); its packets change the mirrored game and
    // tell the screen, and the human's answers and the ready states it waits for go back as AWS packets

    private var webSession: TWebSession? = null
    /**
     * Filled in from the Hello packet and sent back in every packet.
     */
    private var webPlayerId = ""
    private var webGameId = ""
    /**
     * The ready state to send at the next resume; undefined means nothing is pending.
     */
    private var webReady = TGameConsts.TextClientReadyState.undefined
    // a card request held while the human answers its handful question
    private var webCardRequest: AWSPacketPlayCardRequest? = null

    /**
     * The local seat, found by player id; it is seat 0 until the game knows that id.
     */
    private val webMe: NoPosition get() = game?.playerWithEndpointId(webPlayerId)?.noPosition ?: NoPosition.player1

    private fun startAsWebClient(): Boolean {
        if (!isWebSession) return false
        val simulate = GlobalVariables.getInstance().SIMULATEWEBSOCKET
        // TWebSession posts its events to this handler, so webMessage receives both the session's
        // events and the screen's replies.
        handler = Handler(Looper.getMainLooper()) { msg -> webMessage(msg); true }
        val session = TWebSession(handler, simulate)
        // the simulated back end makes its players with an activity
        if (simulate) session.uiActivity = context as? Activity
        webSession = session
        session.openSession()
        return true
    }

    private fun sendToWeb(packet: AWSPacket) {
        val session = webSession ?: return
        // In simulation the packet is handed straight to the simulated back end; otherwise its
        // bytes go over the socket.
        if (session.simulateWebSocket) session.simulateReceivedText(packet) else session.sendData(packet.getData())
    }

    private fun webQuit(reason: TGameConsts.QuitReason) {
        val session = webSession ?: return
        // Clearing webSession first makes webMessage ignore every later message.
        webSession = null
        session.closeSession()
        quitGame(reason)
    }

    // The text reason of a reject or disconnect, as the QuitReason of the same name
    private fun quitReason(text: String): TGameConsts.QuitReason =
        TGameConsts.QuitReason.values().firstOrNull { it.name == TGameConsts.TextQuitReason.from(text)?.name } ?: TGameConsts.QuitReason.serverQuit

    // The ready state goes to the back end at the next resumeGame: after the delay the screen needs to
    // show the step, or when the screen resumes (trick collected, results closed)
    private fun webReadyAfter(state: TGameConsts.TextClientReadyState, delay: Long) {
        // The state is sent by webMessage when the resume arrives, once the step has had time to
        // show.
        webReady = state
        resumeAfter(delay)
    }

    private fun webAsk(asking: Step, message: TGameMessage, params: Any, help: TGameConsts.HelpMessage) {
        // The local seat becomes the current player, so tapCardReply and the checks in webAnswer
        // act on it.
        game?.currentPlayer = webMe
        step = asking
        waitingHuman = true
        send(message, params)
        helpMessage(webMe, help)
    }

    private fun webMessage(msg: Message) {
        if (webSession == null) return
        // Branches are tried in order, so a code that matches an earlier TGameMessage branch never
        // reaches the TGameManagerMessage branches below it.
        when (msg.what) {
            TGameMessage.webSessionDidConnect.ordinal -> {
                val gs = GameSettings.getInstance(context)
                // The login uses the settings' stored id and profile, with empty strings for any
                // that are missing.
                sendToWeb(AWSPacketLogin(gs.awsPlayerId ?: "", gs.mSouthPlayerName ?: "", gs.mSouthPlayerCountryCode, gs.mSouthPlayerAvatar,
                    gs.mSouthPlayerEmail ?: "", gs.mSouthPlayerPassword ?: ""))
            }
            TGameMessage.webSessionReceiveAWSpacket.ordinal -> (msg.obj as? AWSPacket)?.let { webReceived(it) }
            TGameMessage.webSessionError.ordinal -> webQuit(TGameConsts.QuitReason.networkError)
            TGameMessage.webSessionDidDisconnect.ordinal -> webQuit(TGameConsts.QuitReason.connectionDropped)
            // A pending ready state is sent once and then cleared; a resume with nothing pending
            // does nothing.
            TGameManagerMessage.resumeGame.ordinal -> if (webReady != TGameConsts.TextClientReadyState.undefined) {
                val state = webReady
                webReady = TGameConsts.TextClientReadyState.undefined
                sendToWeb(AWSPacketClientReady(webPlayerId, webGameId, state))
            }
            TGameManagerMessage.quitGame.ordinal -> webQuit((msg.obj as? TQuitGameParams)?.reason ?: TGameConsts.QuitReason.userQuit)
            else -> if (waitingHuman) webAnswer(msg.obj)
        }
    }

    private fun webReceived(packet: AWSPacket) {
        when (packet) {
            is AWSPacketHello -> {
                // The id and the player's figures are saved in the settings, and the player then
                // asks to join a game of the settings' size.
                webPlayerId = packet.playerId
                val gs = GameSettings.getInstance(context)
                gs.awsPlayerId = packet.playerId
                gs.awsPlayerChips = packet.chips
                gs.awsPlayerElo3 = packet.elo3
                gs.awsPlayerElo4 = packet.elo4
                gs.awsPlayerElo5 = packet.elo5
                gs.saveSettings(context)
                sendToWeb(AWSPacketJoinGame(webPlayerId, "", false, gameTypeOf(gs.mNumOfPlayers), TSignaling.fft, TAILevel.hard, 50, "", ""))
            }
            is AWSPacketGamePlayers -> {
                // The table is set up as soon as the first players are known.
                webSeat(packet.gameId, packet.players, null)
                helpMessage(webMe, TGameConsts.HelpMessage.waitingForPlayers)
                // no one else came: the back end gives the free seats to the computer
                handler?.postDelayed({ sendToWeb(AWSPacketTimedOut(webPlayerId, webGameId, webPlayerId, TGameConsts.TextTimedOutState.startGame)) },
                    TGameConsts.kStartGame_timeout)
            }
            is AWSPacketNewGame -> {
                // The full table with the game's rules; the back end is told that this client is
                // ready.
                webSeat(packet.gameId, packet.players, packet)
                sendToWeb(AWSPacketClientReady(webPlayerId, webGameId, TGameConsts.TextClientReadyState.newGameReady))
            }
            is AWSPacketReject -> webQuit(quitReason(packet.reason.value))
            is AWSPacketDisconnect -> if (packet.playerId == webPlayerId) webQuit(quitReason(packet.quitReason))
            is AWSPacketGameOver -> webQuit(TGameConsts.QuitReason.gameOver)
            else -> webRoundReceived(packet)
        }
    }

    // The table: the players seated (the newGame packet's are all of them, with the game's rules)
    private fun webSeat(gameId: String, players: ArrayList<AWSGamePlayer>, newGame: AWSPacketNewGame?) {
        webGameId = gameId
        val type = newGame?.gameType ?: players.firstOrNull()?.gameType ?: TGameType.players4
        // A fresh game is built at each seating, with seat 0 as the dealer until the new game
        // packet names one.
        val tgame = TGame(NoPosition.player1, type, TGameMode.remoteQuickGame)
        // Screen places follow the seat numbers, and only the player with this client's id is
        // marked local.
        for (p in players) tgame.players.add(TPlayer(0u, p.noPosition, TPlayer.screenPositionFromNoPosition(p.noPosition, type)).also {
            it.type = p.type; it.local = p.playerId == webPlayerId; it.name = p.userName; it.endpointId = p.playerId; it.avatar = p.avatar
            it.countryCode = p.countryCode; it.elo = p.elo; it.level = p.level; it.gamesWon = p.gamesWon; it.isFriend = p.isFriend })
        if (newGame != null) {
            tgame.roundsPerGame = newGame.roundsPerGame
            tgame.priseInterdite = newGame.priseInterdite
            tgame.couleurAppeleeInterdite = newGame.couleurAppeleeInterdite
            tgame.signaling = newGame.signaling
            // The initial dealer is found by player id, falling back to seat 0.
            tgame.newGame(tgame.playerWithEndpointId(newGame.initialDealerId)?.noPosition ?: NoPosition.player1)
        }
        game = tgame
        gameMode = tgame.gameMode
        // The screen is told the game has begun at each seating, for the players packet and for
        // the new game packet alike.
        send(TGameMessage.gameDidBegin, TGameDidBeginParams().also { it.gameManager = this })
        sendUpdateScores()
    }

    // The round's packets, shown as the local flow shows the same steps
    private fun webRoundReceived(packet: AWSPacket) {
        val tgame = game ?: return
        // Null for an id that is not at the table.
        fun seat(id: String) = tgame.playerWithEndpointId(id)?.noPosition
        if (packet is AWSPacketNewRound) {
            val round = tgame.addRound(null, seat(packet.dealerId) ?: NoPosition.player1, tgame.gameType, false)
            // Hands with unknown ids are skipped, and the dog's cards go to the chien.
            for (hand in packet.hands) {
                val no = seat(hand.id) ?: continue
                for (card in TExportRound.cardsFromText(hand.cards)) round.addInitialCard(no.value, card.value.value)
            }
            for (card in TExportRound.cardsFromText(packet.dog)) round.addChienCard(card.value.value)
            handfulAsked = BooleanArray(TGameConsts.kMaxPlayers)
            asideSelection.clear()
            send(TGameMessage.gameShouldDealCards, TGameShouldDealCardsParams().also { it.gameManager = this; it.game = tgame; it.round = round })
            // The back end is told the deal is shown after the deal delay.
            webReadyAfter(TGameConsts.TextClientReadyState.dealCardsReady, delay(1500))
            return
        }
        val round = tgame.lastRound() ?: return
        when (packet) {
            is AWSPacketBidRequest -> webAsk(Step.bid, TGameMessage.gameShouldAskForBid, TGameShouldAskForBidParams().also {
                it.playerPosition = screenPosition(webMe); it.pass = packet.allowedBidPass; it.take = packet.allowedBidTake
                it.guardStd = packet.allowedBidGuard; it.guardWithout = packet.allowedBidGuardWithout; it.guardAgainst = packet.allowedBidGuardAgainst },
                TGameConsts.HelpMessage.selectBid)
            is AWSPacketDeclareBid -> {
                val no = seat(packet.bid.playerId) ?: return
                round.playerBids[no.value] = TExportRound.bidFromText(packet.bid.bid)
                send(TGameMessage.gameShouldShowBid, TGameShouldShowBidParams().also {
                    it.animated = true; it.game = tgame; it.playerPosition = screenPosition(no); it.bid = round.playerBids[no.value] })
            }
            is AWSPacketSetDeclarer -> {
                send(TGameMessage.gameShouldHideBiddingBoard)
                send(TGameMessage.gameShouldHideBids)
                val declarer = seat(packet.declarerBid.playerId)
                // With no declarer, everybody passed: the local round is dropped and the cards
                // leave the screen.
                if (declarer == null) {
                    // everybody passed: the back end deals again
                    tgame.removeRound(tgame.rounds.size - 1)
                    send(TGameMessage.gameShouldRemoveCards, TGameShouldRemoveCardsParams())
                } else {
                    round.declarer = declarer
                    round.declarerBid = TExportRound.bidFromText(packet.declarerBid.bid)
                    round.declaredSlam = TExportRound.slamFromText(packet.declarerBid.bid)
                    send(TGameMessage.gameShouldShowDeclarer, TGameShouldShowDeclarerParams().also {
                        it.animated = true; it.declaredSlam = round.declaredSlam; it.declarerPosition = screenPosition(declarer); it.bid = round.declarerBid
                        it.declarerPartnerCard = round.declarerPartnerCard; it.entameurPosition = screenPosition(NoPosition.nextNoPosition(round.dealer, tgame.gameType)) })
                }
                // The ready state is sent whether or not a declarer was named.
                webReadyAfter(TGameConsts.TextClientReadyState.biddingResultsReady, delay(TGameConsts.kDisplayDeclarer_timeout))
            }
            is AWSPacketCallKingRequest -> webAsk(Step.callKing, TGameMessage.gameShouldAskForCalledKing, TGameShouldAskForCalledKingParams().also {
                it.round = round; it.playerPosition = screenPosition(round.declarer) }, TGameConsts.HelpMessage.selectCalledKing)
            is AWSPacketSetCalledKing -> {
                // An unreadable card makes the whole packet be ignored.
                round.declarerPartnerCard = TCard.cardFromText(packet.card) ?: return
                send(TGameMessage.gameShouldShowCalledKing, TGameShouldShowCalledKingParams().also {
                    it.playerPosition = screenPosition(round.declarer); it.card = round.declarerPartnerCard })
                webReadyAfter(TGameConsts.TextClientReadyState.callKingResultsReady, delay(TGameConsts.kDisplayCalledKing_timeout))
            }
            is AWSPacketShowDog -> {
                send(TGameMessage.gameShouldShowChienCards, TGameShouldShowChienCardsParams())
                webReadyAfter(TGameConsts.TextClientReadyState.showDogReady, delay(TGameConsts.kDisplayChien_mintimeout))
            }
            is AWSPacketMakeAsideRequest -> {
                send(TGameMessage.gameShouldMoveChienCardsToPlayerHand, TGameShouldMoveChienCardsToPlayerHandParams().also {
                    it.playerPosition = screenPosition(webMe); it.round = round })
                // The chien joins the hand before the aside is asked for, and the human starts
                // from an empty selection.
                asideSelection.clear()
                webAsk(Step.aside, TGameMessage.gameShouldAskForAside, TGameShouldAskForAsideParams().also {
                    it.gameManager = this; it.round = round; it.playerPosition = screenPosition(webMe)
                    it.recommendedAside = TAside(tgame.numOfCardsInAside); it.declaredSlam = round.declaredSlam }, TGameConsts.HelpMessage.makeAside)
            }
            is AWSPacketSetAside -> {
                val declarer = seat(packet.playerId) ?: return
                val aside = TAside(tgame.numOfCardsInAside)
                val group = aside.addGroup("")
                for (card in TExportRound.cardsFromText(packet.aside)) aside.addCard(card, group)
                // The local declarer's chien was already moved when the aside was asked for.
                if (declarer != webMe) send(TGameMessage.gameShouldMoveChienCardsToPlayerHand, TGameShouldMoveChienCardsToPlayerHandParams().also {
                    it.playerPosition = screenPosition(declarer); it.round = round })
                // The aside is recorded only when it has the expected number of cards; the screen
                // is still shown it.
                if (aside.count == tgame.numOfCardsInAside) round.setAside(declarer, aside)
                round.declaredSlam = packet.declaredSlam || round.declaredSlam
                send(TGameMessage.gameShouldMoveAsideCards, TGameShouldMoveAsideCardsParams().also {
                    it.aside = aside; it.playerPosition = screenPosition(declarer); it.round = round; it.game = tgame })
                webReadyAfter(TGameConsts.TextClientReadyState.makeAsideResultsReady, delay(TGameConsts.kSetAside_timeout))
            }
            is AWSPacketInitTricks -> {
                // guard without or against: the dog goes aside unseen
                if (round.declarerBid > TBid.guard) send(TGameMessage.gameShouldMoveAsideCards, TGameShouldMoveAsideCardsParams().also {
                    it.aside = TAside(tgame.numOfCardsInAside); it.playerPosition = screenPosition(round.declarer); it.round = round; it.game = tgame })
                // The declarer of a slam leads, otherwise the dealer's next seat leads.
                tgame.currentPlayer = if (round.declaredSlam) round.declarer else NoPosition.nextNoPosition(round.dealer, tgame.gameType)
                send(TGameMessage.gameShouldShowEntameur, TGameShouldShowEntameurParams().also {
                    it.entameurPosition = screenPosition(tgame.currentPlayer); it.declarerPosition = screenPosition(round.declarer) })
            }
            is AWSPacketPlayCardRequest -> webAskCard(packet)
            is AWSPacketDeclareHandful -> {
                val no = seat(packet.handful.playerId) ?: return
                val value = TExportRound.handfulFromText(packet.handful.value)
                val cards = TExportRound.cardsFromText(packet.handful.cards)
                round.setHandful(no, value, cards)
                send(TGameMessage.gameShouldDisplayHandful, TGameShouldDisplayHandfulParams().also {
                    // The round's handful is shown when the round accepted it; otherwise one is
                    // built from the packet.
                    it.game = tgame; it.playerPosition = screenPosition(no); it.handful = round.getHandfulWithCards(no) ?: THandful(tgame.gameType, no, value, cards) })
                webReadyAfter(TGameConsts.TextClientReadyState.displayHandfulReady, delay(TGameConsts.kDisplayHandful_mintimeout))
            }
            is AWSPacketSetPlayCard -> {
                val no = seat(packet.playerId) ?: return
                val card = TCard.cardFromText(packet.card) ?: return
                // The card is recorded without local checks, and no ready state is sent for it.
                round.addCardToTricks(no, card.value, null)
                send(TGameMessage.gameShouldPlayCard, TGameShouldPlayCardParams().also { it.playerPosition = screenPosition(no); it.card = card; it.round = round })
            }
            is AWSPacketShowTrickWinner -> {
                val winner = seat(packet.playerId) ?: return
                tgame.currentPlayer = winner
                send(TGameMessage.gameShouldShowTrickWinner, TGameShouldShowTrickWinnerParams().also { it.playerPosition = screenPosition(winner) })
                send(TGameMessage.gameShouldCollectTrickCards, TGameShouldCollectTrickCardsParams().also { it.playerPosition = screenPosition(winner) })
                // The ready state waits for the screen's resume after it has collected the trick.
                webReady = TGameConsts.TextClientReadyState.trickWinnerReady
                waitForScreen()
            }
            is AWSPacketRoundResults -> {
                // Builds a per-seat array from id and value pairs; seats whose id is missing keep
                // 0.
                fun values(list: ArrayList<AWSPlayerIntValue>) = IntArray(tgame.numOfPlayers).also { a -> for (v in list) seat(v.id)?.let { a[it.value] = v.value } }
                round.playerPoints = values(packet.playerPoints)
                round.playerScores = values(packet.playerScores)
                for (b in packet.playerBoardScores) seat(b.id)?.let { round.playerBoardScores[b.index][it.value] = b.value }
                round.numOfOudlers = packet.numOfOudlers
                round.declarerPoints = packet.declarerPoints
                round.slam = packet.slam
                round.petitAuBout = packet.petitAuBout
                round.petitAuBoutSucceeded = packet.petitAuBoutSucceeded
                round.petitAuBoutPlayer = seat(packet.petitAuBoutPlayerId) ?: NoPosition.undefined
                round.isPlayed = true
                // The scores come from the back end and nothing is scored locally; the ready state
                // waits for the screen to close the results.
                tgame.playerScores = values(packet.gamePlayerScores)
                showRoundResults(tgame, round)
                webReady = TGameConsts.TextClientReadyState.roundResultsReady
                waitForScreen()
            }
            else -> {}
        }
    }

    // A card request: the human is first asked for a handful when the back end allows one
    private fun webAskCard(packet: AWSPacketPlayCardRequest) {
        val tgame = game ?: return
        val round = tgame.lastRound() ?: return
        val me = webMe
        // The handful question comes first, at most once per round, and only when the back end
        // allows a simple handful.
        if (packet.simpleHandful && !handfulAsked[me.value] && round.getHandful(me) == TDeclaredHandful.no) {
            handfulAsked[me.value] = true
            // The card request is kept, so the card can be asked for once the handful is answered.
            webCardRequest = packet
            val recommended = TExportRound.handfulFromText(packet.recommendedHandful.value)
            webAsk(Step.trick, TGameMessage.gameShouldAskForHandful, TGameShouldAskForHandfulParams().also {
                it.game = tgame; it.playerPosition = screenPosition(me); it.simpleHandful = true
                it.doubleHandful = packet.doubleHandful; it.tripleHandful = packet.tripleHandful
                // The back end's recommendation is used when it is at least simple; otherwise the
                // hand's first trumps are proposed.
                it.recommendedHandful = if (recommended >= TDeclaredHandful.simple) THandful(tgame.gameType, me, recommended, TExportRound.cardsFromText(packet.recommendedHandful.cards))
                    else trumpsHandful(round, me, TGameConsts.kNumOfHandfulTrumps[tgame.gameType.value][TDeclaredHandful.simple.value]) },
                TGameConsts.HelpMessage.selectHandfulCards)
            return
        }
        webAsk(Step.trick, TGameMessage.gameShouldSelectCards, TGameShouldSelectCardsParams().also {
            it.playerPosition = screenPosition(me); it.cards = round.playableCards(me, tgame.couleurAppeleeInterdite) }, TGameConsts.HelpMessage.playCard)
    }

    // The screen's answer to what the back end asked goes back to it
    private fun webAnswer(params: Any?) {
        val tgame = game ?: return
        val round = tgame.lastRound() ?: return
        val me = webMe
        // Each kind of reply is accepted only in its own step. A reply that does not fit returns
        // without closing the question.
        val packet: AWSPacket = when (params) {
            is TBiddingReplyParams -> if (step == Step.bid)
                AWSPacketDeclareBid(webPlayerId, webGameId, params.bid, params.declaredSlam && params.bid > TBid.pass, false) else return
            is TCalledKingReplyParams -> {
                if (step != Step.callKing) return
                send(TGameMessage.gameShouldHideCalledKingBoard)
                AWSPacketSetCalledKing(webPlayerId, webGameId, params.card, false)
            }
            is TMakeAsideReplyParams -> {
                if (step != Step.aside) return
                // A wrong-sized aside bounces back and the question stays open.
                if (params.replyAside.count != tgame.numOfCardsInAside) {
                    send(TGameMessage.gameShouldBounceCards, TGameShouldBounceCardsParams().also {
                        it.playerPosition = screenPosition(me); params.replyAside.cardGroups.forEach { g -> it.cards.addAll(g.cards) } })
                    return
                }
                send(TGameMessage.gameShouldHideAcceptAsideButton)
                AWSPacketSetAside(webPlayerId, webGameId, params.replyAside, params.declaredSlam, false)
            }
            is THandfulReplyParams -> {
                val request = webCardRequest ?: return
                webCardRequest = null
                send(TGameMessage.gameShouldHideSelectHanfulButtons)
                // A declined handful asks for the card again from the kept request, and webAsk
                // opens the question once more.
                if (params.recommendedHandful.value < TDeclaredHandful.simple) {
                    webAskCard(request)
                    return
                }
                AWSPacketDeclareHandful(webPlayerId, webGameId, params.recommendedHandful, false)
            }
            is TTapCardReplyParams -> {
                // the aside's cards are picked one by one, as in the local flow
                if (step == Step.aside) { tapCardReply(params); return }
                val card = params.card
                // Card taps are ignored while a handful answer is pending.
                if (step != Step.trick || webCardRequest != null) return
                if (round.playerCards[me.value].cards.none { it.value == card.value } || round.isCardInTricks(card, -1)
                    || !round.isPlayableCard(me, card, tgame.couleurAppeleeInterdite)) {
                    send(TGameMessage.gameShouldBounceCards, TGameShouldBounceCardsParams().also {
                        it.playerPosition = screenPosition(me); it.cards = round.playableCards(me, tgame.couleurAppeleeInterdite) })
                    return
                }
                send(TGameMessage.gameShouldHideHelpMessage)
                AWSPacketSetPlayCard(webPlayerId, webGameId, TCard(card.value), false)
            }
            else -> return
        }
        // After the answer is sent, further replies are ignored until the back end asks again.
        waitingHuman = false
        step = Step.none
        sendToWeb(packet)
    }

    //endregion

    //region Local network game: the host runs the flow and its clients' seats answer through TPackets over
    // TMatchmakingServer; a client (TMatchmakingClient) shows the host's game and sends its player's answers

    private var mySeat = NoPosition.undefined
    /**
     * The question this client is answering, which its taps are checked against.
     */
    private var clientAsking = Step.none

    /**
     * A game with neither a single player nor a web session is a local network game.
     */
    private val isLocalNetworkGame: Boolean get() = !isSinglePlayerGame && !isWebSession

    // Host: a seat taken by a client's player
    private fun isRemote(noPosition: NoPosition): Boolean {
        val player = game?.playerAtNoPosition(noPosition) ?: return false
        // Only the host sees a client's seat as remote; for a client every other seat is just
        // mirrored.
        return isServer && isLocalNetworkGame && player.type == TPlayer.PlayerType.human && !player.local
    }

    private fun sendToServer(packet: TPacket) {
        // Nothing is sent without a matchmaking client.
        TLocalNetworkSession.getInstance().matchmakingClient?.sendPayloadToServer(Payload.fromBytes(packet.getData()))
    }

    private fun sendToClient(noPosition: NoPosition, packet: TPacket) {
        val endpointId = game?.playerAtNoPosition(noPosition)?.endpointId ?: return
        TLocalNetworkSession.getInstance().matchmakingServer?.sendPayloadToClient(Payload.fromBytes(packet.getData()), endpointId)
    }

    // Host: the connected clients take free seats (the others stay with the computer); each is sent the
    // game with its own seat as the local one
    private fun seatClients(tgame: TGame) {
        val server = TLocalNetworkSession.getInstance().matchmakingServer ?: return
        for (client in server.connectedClients) {
            if (!client.isConnected) continue
            var seat = client.playerNoPosition
            // A client keeps the seat it asked for unless that seat is undefined, seat 0 (the
            // host's), beyond the table or already taken by another client. It then gets the first
            // free seat from seat 1 up, and a client that finds none is skipped. For example, with
            // two clients asking for seat 2, the second one gets seat 1.
            if (seat == NoPosition.undefined || seat == NoPosition.player1 || seat.value >= tgame.numOfPlayers || isRemote(seat)) {
                seat = (1 until tgame.numOfPlayers).map { NoPosition.from(it) }.firstOrNull { !isRemote(it) } ?: continue
            }
            val player = tgame.playerAtNoPosition(seat) ?: continue
            player.type = TPlayer.PlayerType.human
            player.local = false
            player.name = client.endpointName
            player.endpointId = client.endpointId
            player.avatar = client.avatar
            client.playerNoPosition = seat
        }
        // Each client's sign-in shows its own seat as the local one. The flags are switched and
        // the packet's bytes are built before the flags are restored, so those bytes keep that
        // client's view.
        val local = tgame.players.map { it.local }
        for (client in tgame.players.filter { isRemote(it.noPosition) }) {
            tgame.players.forEach { it.local = it === client }
            val data = TPacketSignInRequest(tgame, false).getData()
            tgame.players.forEachIndexed { i, p -> p.local = local[i] }
            server.sendPayloadToClient(Payload.fromBytes(data), client.endpointId)
        }
    }

    // Host: what its screen is told goes to the clients too
    private fun forwardToClients(message: TGameMessage, params: Any?) {
        if (!isServer || !isLocalNetworkGame) return
        val tgame = game ?: return
        val round = tgame.lastRound()
        fun seat(position: ScreenPosition) = tgame.playerAtScreenPosition(position)?.noPosition ?: NoPosition.undefined
        val packet: TPacket = when (message) {
            // The start of a game is the moment the clients are seated and sent the game, rather
            // than a packet of its own.
            TGameMessage.gameDidBegin -> { seatClients(tgame); return }
            TGameMessage.gameShouldDealCards -> TPacketDealCards((params as TGameShouldDealCardsParams).round)
            TGameMessage.gameShouldShowBid -> TPacketSetBid().apply {
                // The screen position is mapped back to a seat number, because clients place
                // players by seat.
                player = seat((params as TGameShouldShowBidParams).playerPosition); bid = params.bid; playerCounter = tgame.playerCounter }
            TGameMessage.gameShouldShowDeclarer -> TPacketSetDeclarer().apply {
                declarer = round!!.declarer; declarerBid = round.declarerBid; declaredSlam = round.declaredSlam; declarerPartnerCard = round.declarerPartnerCard }
            TGameMessage.gameShouldShowCalledKing -> TPacketSetCalledKing(round!!.declarer, round.declarerPartnerCard)
            TGameMessage.gameShouldShowChienCards -> TPacket(TPacket.PacketType.showChienCards)
            TGameMessage.gameShouldMoveChienCardsToPlayerHand -> TPacketMoveChienCardsToPlayerHand(round!!.declarer)
            TGameMessage.gameShouldShowEntameur -> TPacket(TPacket.PacketType.initTricks)
            TGameMessage.gameShouldMoveAsideCards -> TPacketSetAside().apply {
                player = round!!.declarer; aside = (params as TGameShouldMoveAsideCardsParams).aside; declaredSlam = round.declaredSlam }
            TGameMessage.gameShouldDisplayHandful -> TPacketSetHandful().apply {
                player = seat((params as TGameShouldDisplayHandfulParams).playerPosition); handful = params.handful }
            TGameMessage.gameShouldPlayCard -> TPacketSetPlayCard().apply {
                player = seat((params as TGameShouldPlayCardParams).playerPosition); card = params.card }
            TGameMessage.gameShouldShowTrickWinner -> TPacketShowTrickWinner(round!!.tricks.size, round.tricks.last().winner, round)
            TGameMessage.gameShouldDisplayRoundResults -> TPacketRoundResults(round!!, tgame, null, null)
            TGameMessage.gameShouldShowGameWinner -> TPacketGameWinner((params as TGameShouldShowGameWinnerParams).name, params.congrats)
            // Removing the cards after an all-pass tells the clients to drop their last round.
            TGameMessage.gameShouldRemoveCards -> TPacketNextRound(true)
            TGameMessage.gameShouldQuit -> TPacket(TPacket.PacketType.serverQuit)
            else -> return
        }
        // The same packet goes to every client.
        TLocalNetworkSession.getInstance().matchmakingServer?.sendPayloadToAllClients(Payload.fromBytes(packet.getData()))
    }

    // Host: the next game begins (no screen message tells it); the clients begin theirs too
    private fun newGameToClients(tgame: TGame) {
        if (!isServer || !isLocalNetworkGame) return
        TLocalNetworkSession.getInstance().matchmakingServer?.sendPayloadToAllClients(Payload.fromBytes(TPacketNewGame(tgame.initialDealer).getData()))
    }

    // Host: asks a client's player for the current step; false when the seat is not a client's
    private fun askRemote(noPosition: NoPosition, handful: Boolean = false): Boolean {
        // Returns false for seats that are not remote, so the caller goes on with the local human
        // or the computer. Returns true once the question is sent, and the flow then waits for the
        // answer.
        if (!isRemote(noPosition)) return false
        val tgame = game ?: return false
        val round = tgame.lastRound() ?: return false
        val packet: TPacket = when (step) {
            // Same allowed bids as nextBid, with the strategy's recommendation added.
            Step.bid -> highestBid(round).let { highest -> TPacketBidRequest().apply {
                player = noPosition; currentPlayer = noPosition; playerCounter = tgame.playerCounter
                allowedBidPass = true; allowedBidTake = highest < TBid.take && !tgame.priseInterdite
                allowedBidGuard = highest < TBid.guard; allowedBidGuardWithout = highest < TBid.guardWithout
                allowedBidGuardAgainst = highest < TBid.guardAgainst
                recommendedBid = TStrategy.instance.bid(noPosition, true); recommendedSlam = TStrategy.instance.declareSlam(noPosition) } }
            Step.callKing -> TPacketCallKingRequest(noPosition, TStrategy.instance.callKing(noPosition, false))
            Step.aside -> TPacketMakeAsideRequest(noPosition, TStrategy.instance.setAside(noPosition, false), round.declaredSlam)
            Step.trick -> if (handful) {
                val counts = TGameConsts.kNumOfHandfulTrumps[tgame.gameType.value]
                val count = round.numOfTrumps(noPosition)
                TPacketHandfulRequest().apply {
                    player = noPosition; recommendedHandful = trumpsHandful(round, noPosition, counts[TDeclaredHandful.simple.value])
                    simpleHandful = count >= counts[TDeclaredHandful.simple.value]; doubleHandful = count >= counts[TDeclaredHandful.double.value]
                    tripleHandful = count >= counts[TDeclaredHandful.triple.value] }
            } else TPacketPlayCardRequest().apply { player = noPosition; currentPlayer = noPosition; playerCounter = tgame.playerCounter }
            else -> return false
        }
        waitingHuman = true
        sendToClient(noPosition, packet)
        return true
    }

    // What the matchmaking server or client sends to the game manager's handler
    private fun networkMessage(msg: Message) {
        when (TGameManagerMessage.values().getOrNull(msg.what)) {
            TGameManagerMessage.payloadReceived -> {
                val params = msg.obj as? TPayloadReceivedParams ?: return
                // Bytes that do not form a packet are dropped.
                val packet = TPacket.packetWithData(params.receivedBytes) ?: return
                if (isServer) serverReceived(packet, params.endpointId) else clientReceived(packet)
            }
            TGameManagerMessage.disconnectedSesssionClient ->
                (msg.obj as? TDisconnectedSesssionClientParams)?.let { params -> playerWithEndpointName(params.displayName)?.let { clientLeft(it.endpointId) } }
            TGameManagerMessage.disconnectedFromServer -> quitGame(TGameConsts.QuitReason.connectionDropped)
            else -> {}
        }
    }

    // Host: a client's player left; the computer takes its seat
    private fun clientLeft(endpointId: String) {
        val player = game?.playerWithEndpointId(endpointId) ?: return
        // Only a client's seat is handed to the computer.
        if (!isRemote(player.noPosition)) return
        player.type = TPlayer.PlayerType.computer
        player.local = true
        send(TGameMessage.gameShouldUpdatePlayer, player)
        // If the flow was waiting on this seat, the step is run again at once. The seat is now a
        // local computer, so it answers by itself.
        if (waitingHuman && (game?.currentPlayer == player.noPosition || step == Step.aside || step == Step.callKing)) {
            waitingHuman = false
            resumeGame()
        }
    }

    // Host: a client's answer, taken as the human's answers are
    private fun serverReceived(packet: TPacket, endpointId: String) {
        val tgame = game ?: return
        val round = tgame.lastRound() ?: return
        val sender = tgame.playerWithEndpointId(endpointId)?.noPosition ?: return
        // A client's quit is handled before the checks below, so it counts even when no answer is
        // awaited.
        if (packet.packetType == TPacket.PacketType.clientQuit) { clientLeft(endpointId); return }
        // Answers are taken only from client seats, and only while one is awaited.
        if (!isRemote(sender) || !waitingHuman) return
        when (packet) {
            is TPacketBidResponse -> if (sender == tgame.currentPlayer)
                biddingReply(TBiddingReplyParams().apply { noPosition = sender; bid = packet.bid; declaredSlam = packet.slam })
            is TPacketCallKingResponse -> if (sender == round.declarer)
                calledKingReply(TCalledKingReplyParams().apply { card = packet.card })
            is TPacketAsideResponse -> if (sender == round.declarer) {
                makeAsideReply(TMakeAsideReplyParams().apply { replyAside = packet.aside; declaredSlam = packet.declaredSlam })
                // A rejected aside only bounces on the host's screen, so the client is asked again
                // while the host is still waiting.
                if (waitingHuman) askRemote(sender)
            }
            is TPacketHandfulResponse -> if (sender == tgame.currentPlayer)
                handfulReply(THandfulReplyParams().apply { recommendedHandful = packet.handful })
            is TPacketPlayCardResponse -> if (sender == tgame.currentPlayer && step == Step.trick) {
                val card = packet.card
                // An illegal or already played card asks the client again.
                if (round.playerCards[sender.value].cards.none { it.value == card.value } || round.isCardInTricks(card, -1)
                    || !round.isPlayableCard(sender, card, tgame.couleurAppeleeInterdite)) {
                    askRemote(sender)
                    return
                }
                waitingHuman = false
                playCard(sender, TCard(card.value))
            }
            else -> {}
        }
    }

    // Client: the game comes from the host; the screen's answers go back to it
    private fun startAsClient(): Boolean {
        if (isServer || !isLocalNetworkGame) return false
        if (TLocalNetworkSession.getInstance().matchmakingClient == null) return false
        // From here on the screen's replies and the network's messages go to clientReply instead
        // of handleMessage.
        handler = Handler(Looper.getMainLooper()) { msg -> clientReply(msg); true }
        return true
    }

    private fun clientSignIn(tgame: TGame) {
        val me = tgame.players.firstOrNull { it.local } ?: return
        mySeat = me.noPosition
        for (player in tgame.players) {
            // The seats are rotated so that the client's own seat takes seat 0's place on screen.
            // For example, with four players and mySeat 2, seat 2 becomes 0, seat 3 becomes 1,
            // seat 0 becomes 2 and seat 1 becomes 3.
            val turn = (player.noPosition.value - mySeat.value + tgame.numOfPlayers) % tgame.numOfPlayers
            player.screenPosition = TPlayer.screenPositionFromNoPosition(NoPosition.from(turn), tgame.gameType)
        }
        game = tgame
        gameMode = tgame.gameMode
        send(TGameMessage.gameDidBegin, TGameDidBeginParams().also { it.gameManager = this })
        sendUpdateScores()
        // The host is told this client has taken the game.
        sendToServer(TPacketSignInResponse())
    }

    private fun clientAsk(asking: Step, noPosition: NoPosition, message: TGameMessage, params: Any, help: TGameConsts.HelpMessage?) {
        // The asked seat becomes the current player, and clientAsking records the question so that
        // taps are judged against it.
        game?.currentPlayer = noPosition
        clientAsking = asking
        waitingHuman = true
        send(message, params)
        if (help != null) helpMessage(noPosition, help)
    }

    // Client: the host's packets change the mirrored game and tell the screen
    private fun clientReceived(packet: TPacket) {
        // Sign-in comes first, because every other packet needs the game it builds.
        if (packet is TPacketSignInRequest) { packet.game?.let { clientSignIn(it) }; return }
        val tgame = game ?: return
        if (packet is TPacketDealCards) {
            val dealt = packet.round ?: return
            // The dealt round is added as received; nothing is dealt locally.
            tgame.rounds.add(dealt)
            send(TGameMessage.gameShouldDealCards, TGameShouldDealCardsParams().also { it.gameManager = this; it.game = tgame; it.round = dealt })
            return
        }
        val round = tgame.lastRound() ?: return
        when (packet) {
            is TPacketBidRequest -> clientAsk(Step.bid, packet.player, TGameMessage.gameShouldAskForBid, TGameShouldAskForBidParams().also {
                it.playerPosition = screenPosition(packet.player); it.pass = packet.allowedBidPass; it.take = packet.allowedBidTake
                it.guardStd = packet.allowedBidGuard; it.guardWithout = packet.allowedBidGuardWithout; it.guardAgainst = packet.allowedBidGuardAgainst
                it.recommendedBid = packet.recommendedBid; it.recommendedSlam = packet.recommendedSlam }, TGameConsts.HelpMessage.selectBid)
            is TPacketSetBid -> {
                round.playerBids[packet.player.value] = packet.bid
                send(TGameMessage.gameShouldShowBid, TGameShouldShowBidParams().also {
                    it.animated = true; it.game = tgame; it.playerPosition = screenPosition(packet.player); it.bid = packet.bid })
            }
            is TPacketSetDeclarer -> {
                round.declarer = packet.declarer
                round.declarerBid = packet.declarerBid
                round.declaredSlam = packet.declaredSlam
                send(TGameMessage.gameShouldHideBiddingBoard)
                send(TGameMessage.gameShouldHideBids)
                send(TGameMessage.gameShouldShowDeclarer, TGameShouldShowDeclarerParams().also {
                    it.animated = true; it.declaredSlam = packet.declaredSlam; it.declarerPosition = screenPosition(packet.declarer)
                    it.bid = packet.declarerBid; it.declarerPartnerCard = packet.declarerPartnerCard
                    it.entameurPosition = screenPosition(NoPosition.nextNoPosition(round.dealer, tgame.gameType)) })
            }
            is TPacketCallKingRequest -> clientAsk(Step.callKing, packet.declarer, TGameMessage.gameShouldAskForCalledKing,
                TGameShouldAskForCalledKingParams().also { it.round = round; it.playerPosition = screenPosition(packet.declarer); it.recommendedCard = packet.recommendedCard },
                TGameConsts.HelpMessage.selectCalledKing)
            is TPacketSetCalledKing -> {
                round.declarerPartnerCard = TCard(packet.card.value)
                send(TGameMessage.gameShouldShowCalledKing, TGameShouldShowCalledKingParams().also { it.playerPosition = screenPosition(packet.declarer); it.card = round.declarerPartnerCard })
            }
            is TPacketMoveChienCardsToPlayerHand -> send(TGameMessage.gameShouldMoveChienCardsToPlayerHand,
                TGameShouldMoveChienCardsToPlayerHandParams().also { it.playerPosition = screenPosition(packet.player); it.round = round })
            is TPacketMakeAsideRequest -> {
                asideSelection.clear()
                clientAsk(Step.aside, packet.declarer, TGameMessage.gameShouldAskForAside, TGameShouldAskForAsideParams().also {
                    it.gameManager = this; it.round = round; it.playerPosition = screenPosition(packet.declarer)
                    it.recommendedAside = packet.recommendedAside; it.declaredSlam = packet.recommendedSlam }, TGameConsts.HelpMessage.makeAside)
            }
            is TPacketSetAside -> {
                // The aside is recorded only when it is non-empty and of the expected size; the
                // screen is still shown it.
                if (packet.aside.count > 0 && packet.aside.count == tgame.numOfCardsInAside) round.setAside(packet.player, packet.aside)
                round.declaredSlam = packet.declaredSlam
                send(TGameMessage.gameShouldMoveAsideCards, TGameShouldMoveAsideCardsParams().also {
                    it.aside = packet.aside; it.playerPosition = screenPosition(packet.player); it.round = round; it.game = tgame })
            }
            is TPacketHandfulRequest -> clientAsk(Step.trick, packet.player, TGameMessage.gameShouldAskForHandful, TGameShouldAskForHandfulParams().also {
                it.game = tgame; it.playerPosition = screenPosition(packet.player); it.simpleHandful = packet.simpleHandful
                it.doubleHandful = packet.doubleHandful; it.tripleHandful = packet.tripleHandful; it.recommendedHandful = packet.recommendedHandful },
                TGameConsts.HelpMessage.selectHandfulCards)
            is TPacketSetHandful -> {
                round.setHandful(packet.player, packet.handful.value, packet.handful.cards)
                send(TGameMessage.gameShouldDisplayHandful, TGameShouldDisplayHandfulParams().also {
                    it.game = tgame; it.playerPosition = screenPosition(packet.player); it.handful = round.getHandfulWithCards(packet.player) ?: packet.handful })
            }
            is TPacketPlayCardRequest -> clientAsk(Step.trick, packet.player, TGameMessage.gameShouldSelectCards, TGameShouldSelectCardsParams().also {
                it.playerPosition = screenPosition(packet.player); it.cards = round.playableCards(packet.player, tgame.couleurAppeleeInterdite) },
                TGameConsts.HelpMessage.playCard)
            is TPacketSetPlayCard -> {
                round.addCardToTricks(packet.player, packet.card.value, null)
                send(TGameMessage.gameShouldPlayCard, TGameShouldPlayCardParams().also {
                    it.playerPosition = screenPosition(packet.player); it.card = TCard(packet.card.value); it.round = round })
            }
            is TPacketShowTrickWinner -> {
                tgame.currentPlayer = packet.winner
                send(TGameMessage.gameShouldShowTrickWinner, TGameShouldShowTrickWinnerParams().also { it.playerPosition = screenPosition(packet.winner) })
                send(TGameMessage.gameShouldCollectTrickCards, TGameShouldCollectTrickCardsParams().also { it.playerPosition = screenPosition(packet.winner) })
            }
            is TPacketRoundResults -> {
                round.playerPoints = packet.playerPoints
                round.playerScores = packet.playerScores
                round.playerBoardScores = packet.playerBoardScores
                round.numOfOudlers = packet.numOfOudlers
                round.declarerPoints = packet.declarerPoints
                round.slam = packet.slam
                round.petitAuBout = packet.petitAuBout
                round.petitAuBoutSucceeded = packet.petitAuBoutSucceeded
                round.petitAuBoutPlayer = packet.petitAuBoutPlayer
                round.isPlayed = true
                tgame.playerScores = packet.gamePlayerScores
                showRoundResults(tgame, round)
            }
            is TPacketGameWinner -> send(TGameMessage.gameShouldShowGameWinner, TGameShouldShowGameWinnerParams().also {
                // The client congratulates itself when the winner's name equals the name at its
                // own seat.
                it.name = packet.playerName; it.congrats = packet.playerName == tgame.playerAtNoPosition(mySeat)?.name })
            is TPacketNewGame -> {
                tgame.newGame(packet.initialDealer)
                sendUpdateScores()
            }
            is TPacketNextRound -> if (packet.removeLastRound) {
                tgame.removeRound(tgame.rounds.size - 1)
                send(TGameMessage.gameShouldHideBids)
                send(TGameMessage.gameShouldRemoveCards, TGameShouldRemoveCardsParams())
            }
            else -> when (packet.packetType) {
                TPacket.PacketType.showChienCards -> send(TGameMessage.gameShouldShowChienCards, TGameShouldShowChienCardsParams())
                TPacket.PacketType.initTricks -> send(TGameMessage.gameShouldShowEntameur, TGameShouldShowEntameurParams().also {
                    // who leads, as the host's startTricks says: the declarer of a slam, else the dealer's next
                    it.entameurPosition = screenPosition(if (round.declaredSlam) round.declarer else NoPosition.nextNoPosition(round.dealer, tgame.gameType))
                    it.declarerPosition = screenPosition(round.declarer) })
                TPacket.PacketType.serverQuit -> quitGame(TGameConsts.QuitReason.serverQuit)
                else -> {}
            }
        }
    }

    // Client: the screen's answers (and the player's quitting) go to the host
    private fun clientReply(msg: Message) {
        val params = msg.obj
        val packet: TPacket = when (TGameManagerMessage.values().getOrNull(msg.what)) {
            // This side asks nothing itself; it only packs the screen's answer for the host.
            TGameManagerMessage.biddingReply -> (params as TBiddingReplyParams).let { TPacketBidResponse(mySeat, it.bid, it.declaredSlam, false) }
            TGameManagerMessage.calledKingReply -> {
                send(TGameMessage.gameShouldHideCalledKingBoard)
                TPacketCallKingResponse(mySeat, (params as TCalledKingReplyParams).card, false)
            }
            TGameManagerMessage.makeAsideReply -> {
                send(TGameMessage.gameShouldHideAcceptAsideButton)
                (params as TMakeAsideReplyParams).let { TPacketAsideResponse(mySeat, it.replyAside, it.declaredSlam, false) }
            }
            TGameManagerMessage.handfulReply -> {
                send(TGameMessage.gameShouldHideSelectHanfulButtons)
                TPacketHandfulResponse(mySeat, (params as THandfulReplyParams).recommendedHandful, false)
            }
            TGameManagerMessage.tapCardReply -> {
                val card = (params as TTapCardReplyParams).card
                // Aside taps only change the local selection; the host receives the aside once it
                // is accepted.
                if (clientAsking == Step.aside) {
                    // the aside's cards are picked one by one, as the host's player picks them
                    if (!asideSelection.removeAll { it.value == card.value } && asideSelection.size < (game?.numOfCardsInAside ?: 0)
                        && TRound.canCardBeMovedToAside(card)) asideSelection.add(TCard(card.value))
                    send(TGameMessage.gameShouldSelectCards, TGameShouldSelectCardsParams().also { it.playerPosition = screenPosition(mySeat); it.cards = ArrayList(asideSelection) })
                    return
                }
                // Taps that are not card plays are ignored.
                if (clientAsking != Step.trick) return
                send(TGameMessage.gameShouldHideHelpMessage)
                TPacketPlayCardResponse(mySeat, TCard(card.value), false)
            }
            // Network messages come to this handler too, and are handled without any reply being
            // sent.
            TGameManagerMessage.payloadReceived, TGameManagerMessage.disconnectedFromServer -> {
                networkMessage(msg)
                return
            }
            TGameManagerMessage.quitGame -> {
                // The host is told before the local quit runs.
                sendToServer(TPacket(TPacket.PacketType.clientQuit))
                quitGame((params as? TQuitGameParams)?.reason ?: TGameConsts.QuitReason.userQuit)
                return
            }
            else -> return
        }
        // An answer is sent only while a question is open, and the question is closed once the
        // answer has gone.
        if (!waitingHuman) return
        waitingHuman = false
        clientAsking = Step.none
        sendToServer(packet)
    }

    //endregion
}
