/*
 * Gathers shared game constants: web socket endpoints and store product ids at top level, then in
 * the companion the deck sizes, scoring tables, storage names and per-phase request and display
 * timeouts. The enums follow. TGameMessage numbers every message passed between the game, its
 * display, deferred tasks and the network layers; gameIntMessage turns a message into its int, and
 * TGameMessage.from turns an int back. Each Text* enum pairs a state with a short string, and its
 * from function looks up a string, returning null when nothing matches.
 */
package com.talvemex.android.jeudetarot.TGame

// Web Session : web socket
const val WebSessionBackendProd_url = "wss://backend.example/Prod/" // online real backend
/**
 * Production and test web socket endpoints, kept side by side as constants.
 */
const val WebSessionBackendTest_url = "wss://backend.example/Test/" // online test backend

/**
 * Product identifiers for three chip packs, a rewarded-ad reward and an avatar, kept as plain
 * strings.
 */
const val purchase5000chips_productid = "fr.shua.jeudetarot.5000chips"
const val purchase10000chips_productid = "fr.shua.jeudetarot.10000chips"
const val purchase50000chips_productid = "fr.shua.jeudetarot.50000chips"
const val rewardedadrandomchips_productid = "rewardedadrandomchips"
const val avatar_productid = "avatar"

class TGameConsts {
    companion object {
        /**
         * This is consistent with the suit constants below: kNumOfSuits * kNumOfCardsInSuit +
         * kNumOfTrumpsAndExc = 4 * 14 + 22 = 56 + 22 = 78.
         */
        const val kNumOfCards = 78
        const val kMaxCardsInHand = 24
        const val kNumOfTrumps = 21

        /**
         * Returns the message's explicit value; TGameMessage.from(Int) is the reverse lookup.
         */
        fun gameIntMessage(message: TGameMessage): Int {
            return message.value
        }

        /**
         * Separate version integers for local games, saved games and the lambda backend.
         */
        const val kVersion_LocalGame = 1
        const val kVersion_SavedGame = 100
        const val kAWSLambdaVersion = 256
        const val localGame_ServiceType: String = "shuatarotM"

        /**
         * Directory and file names for saved state: one file for the regular game and one for the
         * duplicate game, with saved rounds taking the extension below.
         */
        const val storage_directory: String = "Jeu de Tarot"
        const val rounds_directory: String = "Donnes"
        const val saveTGame_fileName: String = "savedTGameState.json"
        const val saveDuplicateTGame_fileName: String = "savedDuplicateTGameState.json"
        const val saveTRound_fileExtension: String = "jdT"

        /**
         * Held as an array because Android's runtime permission request takes an array of
         * permission names.
         */
        val permissions_coarse_location = arrayOf("android.permission.ACCESS_COARSE_LOCATION")

        /**
         * A const needs a compile-time constant, and toFloat() on a literal qualifies in Kotlin,
         * giving 1000f.
         */
        const val kPlayerElo_default = 1000.0.toFloat()
        const val kWebSessionDefaultStake = 50
        /**
         * Derived from the stake: 50 * 10 = 500 chips, so changing kWebSessionDefaultStake changes
         * this default too.
         */
        const val kWebSessionDefaultPlayerChips = (kWebSessionDefaultStake * 10)
        const val kWebSessionDefaultNumOfPlayers = 4 /* default number of players hand played in a web session */

        const val kMaxPlayers = 5
        const val kNumOfSuits = 4
        const val kNumOfCardsInSuit = 14
        const val kMaxRoundsPerGame = 24
        /**
         * Point values per card kind: face cards rise in steps of 10, from the jack at 15 to the
         * king at 45, and oudlers share the king's 45.
         */
        const val kCardValue_trump = 5
        const val kCardValue_jack = 15
        const val kCardValue_cavalier = 25
        const val kCardValue_queen = 35
        const val kCardValue_king = 45
        const val kCardValue_noFace = 5
        const val kCardValue_oudler = 45

        const val kNumOfColorSuits = 4
        /**
         * 1 + 21 = 22.
         */
        const val kNumOfTrumpsAndExc = (1 + kNumOfTrumps)
        /**
         * Four entries, ordered from highest to lowest; any index into it must stay within 0..3.
         */
        val kContratPoints = intArrayOf(560, 510, 410, 360)
        /**
         * Three rows of three ascending counts; both indexes must stay within 0..2.
         */
        val kNumOfHandfulTrumps = arrayOf(intArrayOf(13, 15, 18), intArrayOf(10, 13, 15), intArrayOf(8, 10, 13))
        /**
         * Five entries, the first being 0, so valid indexes run 0..4.
         */
        val kContratCoefficients = intArrayOf(0, 1, 2, 4, 6)

        /**
         * Each request phase has one timeout per variant: fast, normal, slow, duplicate, remote
         * quick game and differe. Some phases also have an extratimeout. All are Long values.
         */
        const val kRequestBid_fast_timeout = 15000L
        const val kRequestBid_normal_timeout = 20000L
        const val kRequestBid_slow_timeout = 60000L
        const val kRequestBid_duplicate_timeout = 20000L
        const val kRequestBid_extratimeout = 3000L
        const val kRequestBid_remotequick_timeout = 30000L
        /**
         * For bids, the differe variant equals the slow one at 60000L.
         */
        const val kRequestBid_differe_timeout = 60000L

        const val kRequestCallKing_fast_timeout = 10000L
        const val kRequestCallKing_normal_timeout = 15000L
        const val kRequestCallKing_slow_timeout = 30000L
        const val kRequestCallKing_duplicate_timeout = 20000L
        const val kRequestCallKing_extratimeout = 3000L
        const val kRequestCallKing_remotequick_timeout = 20000L
        const val kRequestCallKing_differe_timeout = 20000L

        const val kRequestMakeAside_fast_timeout = 40000L
        const val kRequestMakeAside_normal_timeout = 60000L
        const val kRequestMakeAside_slow_timeout = 90000L
        const val kRequestMakeAside_duplicate_timeout = 60000L
        const val kRequestMakeAside_extratimeout = 3000L
        const val kRequestMakeAside_remotequick_timeout = 60000L
        const val kRequestMakeAside_differe_timeout = 90000L

        /**
         * Play-first-card and select-handful define no extratimeout constant, unlike the other
         * request phases. Their fast and normal first-card timeouts are equal at 25000L.
         */
        const val kRequestPlayFirstCard_fast_timeout = 25000L
        const val kRequestPlayFirstCard_normal_timeout = 25000L
        const val kRequestPlayFirstCard_slow_timeout = 90000L
        const val kRequestPlayFirstCard_duplicate_timeout = 25000L
        const val kRequestPlayFirstCard_remotequick_timeout = 30000L
        const val kRequestPlayFirstCard_differe_timeout = 90000L

        const val kRequestPlayCard_fast_timeout = 15000L
        const val kRequestPlayCard_normal_timeout = 20000L
        const val kRequestPlayCard_slow_timeout = 60000L
        const val kRequestPlayCard_duplicate_timeout = 20000L
        const val kRequestPlayCard_extratimeout = 3000L
        const val kRequestPlayCard_remotequick_timeout = 20000L
        const val kRequestPlayCard_differe_timeout = 60000L

        const val kRequestSelectHandful_fast_timeout = 20000L
        const val kRequestSelectHandful_normal_timeout = 30000L
        const val kRequestSelectHandful_slow_timeout = 60000L
        const val kRequestSelectHandful_duplicate_timeout = 25000L
        const val kRequestSelectHandful_remotequick_timeout = 30000L
        const val kRequestSelectHandful_differe_timeout = 60000L

        /**
         * Fixed waits for readiness and for display steps. The handful display has both a full
         * 8000L wait and a 3000L minimum, while the other _mintimeout entries stand alone.
         */
        const val kNewGameReady_timeout = 20000L
        const val kDealCardsReady_timeout = 20000L
        const val kDisplayBid_timeout = 1000L
        const val kDisplayCallKing_mintimeout = 1000L
        const val kDisplayCalledKing_timeout = 3000L
        const val kDisplayDog_timeout = 5000L
        const val kSetAside_timeout = 1000L
        const val kDisplayHandful_timeout = 8000L
        const val kDisplayHandful_mintimeout = 3000L
        const val kDisplayDeclarer_timeout = 3000L
        const val kDisplayChien_mintimeout = 3000L
        const val kTrickWinner_timeout = 1000L
        const val kNextRound_timeout = 5000L
        const val kGameOver_timeout = 30000L
        const val kStartGame_timeout = 30000L
    }

    /**
     * Codes run without gaps from 0 to 147 in declaration order, so each value equals its ordinal.
     * from relies on this by matching the ordinal, so a new entry must keep the sequence or from
     * will return the wrong message.
     */
    enum class TGameMessage(val value: Int) {
        /**
         * Game-to-display messages, codes 0 through 91, each asking the display to show, hide,
         * move, sort or sound something.
         */
        gameDidInit(0),
        gameDidCreateLocalTable(1),
        gameDidDeleteLocalTable(2),
        gameShouldUpdateScores(3),
        gameDidBegin(4),
        gameShouldUpdatePlayers(5),
        gameShouldUpdatePlayer(6),
        gameShouldRestoreCards(7),
        gameShouldShowReviewChienButton(8),
        gameShouldHideReviewChienButton(9),
        gameShouldShowPreviousTrickButton(10),
        gameShouldHidePreviousTrickButton(11),
        gameShouldSetActivePlayer(12),
        gameShouldAskForTapAction(13),
        gameShouldDealCards(14),
        gameShouldDealCardsShuffleInDeck(15),
        gameShouldDealCardsShuffleExpand(16),
        gameShouldDealCardsCutDeckExpand(17),
        gameShouldDealCardsCutDeckInDeck(18),
        gameShouldDealCardsDealPlayerHands(19),
        gameShouldDealCardsDealGroupCards(20),
        gameShouldShowEntameur(21),
        gameShouldHideEntameur(22),
        gameShouldShowDeclarer(23),
        gameShouldShowBid(24),
        gameShouldAskForBid(25),
        gameShouldHideBids(26),
        gameShouldHideBiddingBoard(27),
        gameShouldShowChienCards(28),
        gameShouldMoveChienCards(29),
        gameShouldMoveChienCardsToPlayerHand(30),
        gameShouldMoveAsideCards(31),
        gameShouldShowCalledKing(32),
        gameShouldShowCalledKingCard(33),
        gameShouldAskForCalledKing(34),
        gameShouldHideCalledKingBoard(35),
        gameShouldAskForAside(36),
        gameShouldHideAcceptAsideButton(37),
        gameShouldShowModifyAsideButton(38),
        gameShouldHideModifyAsideButton(39),
        gameShouldPlayCard(40),
        gameShouldShowTrickWinner(41),
        gameShouldCollectTrickCards(42),
        gameShouldAskForHandful(43),
        gameShouldHideHandfulsBoard(44),
        gameShouldInvertHandfulCardSelection(45),
        gameShouldHideSelectHanfulButtons(46),
        gameShouldDisplayHandful(47),
        gameShouldRemoveHandful(48),
        gameShouldShowAddAsidePoints(49),
        gameShouldShowLostExcuse(50),
        gameShouldShowAnimatedStars(51),
        gameShouldShowOneOfTrumpLastTrick(52),
        gameShouldShowSlam(53),
        gameShouldDisplayRoundPoints(54),
        gameShouldDisplayRoundResults(55),
        gameShouldShowSuccess(56),
        gameShouldShowFailure(57),
        gameShouldShowGameWinner(58),
        gameShouldEndGame(59),
        gameShouldSortCards(60),
        gameShouldHideAllCards(61),
        gameShouldRemoveCards(62),
        gameShouldRemoveCardsResumeGame(63),
        gameShouldSelectCards(64),
        gameShouldBounceCards(65),
        gameShouldDisplayUserProgress(66),
        gameShouldHideUserProgress(67),
        gameShouldDisplayHelpMessage(68),
        gameShouldHideHelpMessage(69),
        gameShouldShowBackToGame(70),
        gameShouldHideBackToGame(71),
        gameShouldShowErrorAlert(72),
        gameShouldShowAssistanceButton(73),
        gameShouldHideAssistanceButton(74),
        gameShouldSendEmail(75),
        gameShouldShowGameInfo(76),
        gameShouldHideGameInfo(77),
        gameShouldStartGameInfoCounter(78),
        gameShouldStopGameInfoCounter(79),
        gameShouldShowStartGame(80),
        gameShouldRequestAd(81),
        gameShouldShowBiddingAssistance(82),
        gameShouldShowCalledKingAssistance(83),
        gameShouldShowMakeAsideAssistance(84),
        gameShouldShowPlayCardAssistance(85),
        gameShouldShowSelectHandfulCatfsAssistance(86),
        gameShouldPlayWarningSound(87),
        gameShouldPlayTicTacSound(88),
        gameShouldPlayBonusSound(89),
        gameShouldPlayDrawCardSound(90),
        gameShouldPlayRuffCardSound(91),

        // tasks
        afterMovingChiensCards(92),
        /**
         * Together with the entry above, codes 92 through 113 name deferred tasks: follow-ups
         * after card moves, blinking labels, zooming, toasts and printing.
         */
        afterMovingChiensCards2(93),
        afterMoveChienCardsToPlayerHand(94),
        afterMovingAsideCards(95),
        afterRemovingHandful(96),
        afterRemovingHandfulSouthPosition(97),
        hideHelpLabel(98),
        helpLabelShow(99),
        helpLabelBlinkShow(100),
        helpLabelBlinkHide(101),
        playersAssignedBlinkShow(102),
        playersAssignedBlinkHide(103),
        playersSleepingBlinkShow(104),
        playersSleepingBlinkHide(105),
        playersReadyBlinkShow(106),
        playersReadyBlinkHide(107),
        decreaseGameInfoCounter(108),
        zoomCards(109),
        moveZoomCards(110),
        expandPlayerHand(111),
        toast(112),
        printRound(113),

        // network - server
        playerDidConnect(114),
        /**
         * Together with the entry above, codes 114 through 117 cover players connecting and
         * waiting for readiness on the server side.
         */
        playerDidDisconnect(115),
        gameWaitingForClientsReady(116),
        gameWaitingForServerReady(117),
        // local session
        localSessionDidStartAdvertising(118),
        /**
         * Together with the entry above, codes 118 through 126 report host-side local session
         * events such as advertising and client connects.
         */
        localSessionDidNotStartAdvertising(119),
        localSessionRefreshConnectedClients(120),
        localSessionClientDidConnect(121),
        localSessionClientDidReconnect(122),
        localSessionClientDidDisconnect(123),
        localSessionClientDisplayNameError(124),
        localSessionClientDidEnd(125),
        localSessionClientNoNetwork(126),
        // network - client
        localSessionDidStartDiscovering(127),
        /**
         * Together with the entry above, codes 127 through 137 report client-side local session
         * events, from discovery through payloads received.
         */
        localSessionDidNotStartDiscovering(128),
        localSessionRequestConnectionSuccessful(129),
        localSessionRequestConnectionFailed(130),
        localSessionServerBecameAvailable(131),
        localSessionServerBecameUnavailable(132),
        localSessionServerDidConnectToServer(133),
        localSessionServerDidNotConnectToServer(134),
        localSessionServerDidDisconnectFromServer(135),
        localSessionServerNoNetwork(136),
        localSessionPayloadReceived(137),

        // info
        showConnectionInfo(138),
        /**
         * The last group, codes 140 through 147, covers web session, rankings and quit events.
         */
        hideConnectionInfo(139),
        // web
        webSessionDidConnect(140),
        webSessionDidDisconnect(141),
        webSessionReceiveAWSpacketPreFlight(142),
        webSessionReceiveAWSpacket(143),
        webSessionError(144),
        rankingsHandleAWSEntries(145),
        rankingsLogOffTimerTask(146),
        gameShouldQuit(147);

        companion object {
            /**
             * Looks up by ordinal, not by value, and first throws NoSuchElementException when
             * nothing matches, for example from(148).
             */
            fun from(findValue: Int): TGameMessage = values().first { it.ordinal == findValue }
        }
    }

    /**
     * Reasons a game ends or a connection closes, with codes 0 through 20.
     */
    enum class QuitReason(val value: Int) {
        noNetwork(0),
        badVersion(1),
        connectionBanned(2),
        connectionDropped(3),
        userQuit(4),
        serverQuit(5),
        networkError(6),
        noGlobalServer(7),
        badLoginPassword(8),
        alreadyConnected(9),
        roomClosed(10),
        guestNotAllowed(11),
        needSubscription(12),
        cannotJoinTable(13),
        userTimeOutError(14),
        clientTimeOutError(15),
        inactivity(16),
        remoteQuit(17),
        gameOver(18),
        gameSuspended(19),
        connected2ndDevice(20)
    }

    enum class ErrorMessage(val value: Int) {
        noError(0),
        badVersion(1),
        networkError(2),
        cannotJoinTable(3),
        bidTimedOut(4),
        callKingTimedOut(5),
        makeAsideTimedOut(6),
        playCardTimedOut(7),
        clientReadyTimedOut(8),
        dealCardsReadyTimedOut(9),
        gameOverTimedOut(10),
        wrongGamePassword(11),
        loadRound(11),
        loadRoundNumOfPlayers(12),
        unknowned(13)
    }

    /**
     * Connection speed levels from fast to no answer; TextConnectionQuality carries the same
     * levels as strings plus undefined.
     */
    enum class ConnectionQuality(val value: Int) {
        fast(0),
        slow(1),
        verySlow(2),
        noAnswer(3)
    }

    /**
     * Identifies which wait ran out, with codes 0 through 7.
     */
    enum class TimedOutSelector(val value: Int) {
        clientReady(0),
        dealCardsReady(1),
        requestBid(2),
        requestCallKing(3),
        requestMakeAside(4),
        requestPlayCard(5),
        displayHanfulReady(6),
        gameOver(7)
    }

    /**
     * Help prompts have no explicit codes, so their ordinals are the only numbers they carry, and
     * reordering the entries changes them.
     */
    enum class HelpMessage {
        noMessage,
        tapToContinue,
        selectBid,
        waitingForBid,
        selectCalledKing,
        waitingForCalledKing,
        makeAside,
        waitingForAside,
        playCard,
        waitingForPlayCard,
        selectHandfulCards,
        waitingForPlayers
    }

    enum class InfoText(val value: Int) {
        searchingForPlayers(0)
    }

    /**
     * Chat reaction ids as strings; from returns null for any string not listed.
     */
    enum class TextChatReaction(val value: String) {
        undefined(""),
        smile("smile"),
        party("party"),
        scream("scream"),
        halo("halo"),
        roll("roll"),
        cry("cry"),
        angry("angry"),
        astonished("astonished"),
        yawn("yawn"),
        sleep("sleep"),
        clown("clown"),
        thumbUp("thumbup"),
        thumbDown("thumbdown");

        companion object {
            fun from(findValue: String): TextChatReaction? = values().firstOrNull { it.value == findValue }
            /**
             * Returns a fixed subset of reactions in its own order, not declaration order, and
             * leaves out undefined. A new array is built on each call.
             */
            fun allValues(): Array<TextChatReaction> {
                var values = arrayOf(
                        smile, scream, party,
                        roll, cry, angry,
                        astonished, sleep, yawn,
                        halo, thumbUp, thumbDown
                )
                return values
            }
        }
    }

    /**
     * Restore-state tags as short strings; most phases have a handle entry, a request entry and a
     * results entry.
     */
    enum class TextRestoreState(val value: String) {
        newGameReady("newGame"),
        dealCardsReady("dealCards"),
        handleBidding("bidding"),
        requestBid("bidReq"),
        biddingResults("biddingRes"),
        handleCallKing("callKing"),
        requestCallKing("callKingReq"),
        callKingResults("callKingRes"),
        showDog("showDog"),
        handleMakeAside("makeAside"),
        requestMakeAside("makeAsideReq"),
        makeAsideResults("makeAsideRes"),
        handleTricks("tricks"),
        requestPlayCard("playCardReq"),
        trickResults("trickRes"),
        displayHandful("displayHanful"),
        roundResults("roundRes"),
        undefined("");

        companion object {
            fun from(findValue: String): TextRestoreState? = values().firstOrNull { it.value == findValue }
        }
    }

    /**
     * Short tags naming which timed wait expired; from returns null for unknown tags.
     */
    enum class TextTimedOutState(val value: String) {
        startGame("startGame"),
        newGameReady("newGame"),
        dealCardsReady("dealCards"),
        requestBid("bid"),
        requestCallKing("callKing"),
        requestMakeAside("makeAside"),
        requestPlayCard("playCard"),
        gameOver("gameOver"),
        undefined("");

        companion object {
            fun from(findValue: String): TextTimedOutState? = values().firstOrNull { it.value == findValue }
        }
    }

    /**
     * Short tags for the client-ready acknowledgements sent after each phase.
     */
    enum class TextClientReadyState(val value: String) {
        newGameReady("newGame"),
        dealCardsReady("dealCards"),
        biddingResultsReady("bids"),
        callKingResultsReady("callKing"),
        showDogReady("showDog"),
        makeAsideResultsReady("aside"),
        trickWinnerReady("trick"),
        displayHandfulReady("handful"),
        roundResultsReady("round"),
        undefined("");

        companion object {
            fun from(findValue: String): TextClientReadyState? = values().firstOrNull { it.value == findValue }
        }
    }

    /**
     * String form of the connection quality levels, plus undefined.
     */
    enum class TextConnectionQuality(val value: String) {
        undefined(""),
        fast("fast"),
        slow("slow"),
        verySlow("veryslow"),
        noAnswer("noanswer");

        companion object {
            fun from(findValue: String): TextConnectionQuality? = values().firstOrNull { it.value == findValue }
        }
    }

    /**
     * Two-letter error tags; from returns null when a tag is not listed.
     */
    enum class TextErrorMessage(val value: String) {
        noError(""),
        badVersion("bv"),
        networkError("nw"),
        playerId("pi"),
        numOfPlayers("np"),
        userName("un"),
        cannotJoinTable("cj"),
        bidTimedOut("bd"),
        callKingTimedOut("ck"),
        makeAsideTimedOut("ma"),
        playCardTimedOut("pc"),
        clientReadyTimedOut("cr"),
        dealCardsReadyTimedOut("dc"),
        gameOverTimedOut("go"),
        wrongGamePassword("wp");

        companion object {
            fun from(findValue: String): TextErrorMessage? = values().firstOrNull { it.value == findValue }
        }
    }

    /**
     * Abbreviated quit reason tags; from returns null for an unlisted tag, so callers must handle
     * null.
     */
    enum class TextQuitReason(val value: String) {
        noNetwork("noNwrk"),
        badVersion("bdVers"),
        connectionBanned("banned"),
        connectionDropped("dropped"),
        userQuit("usrQut"),
        serverQuit("svrQut"),
        networkError("nwrkErr"),
        noGlobalServer("globlSrvr"),
        badLoginPassword("loginPass"),
        alreadyConnected("alrdyConcted"),
        roomClosed("roomClosed"),
        guestNotAllowed("guestNotAllwd"),
        needSubscription("needSubscrpton"),
        cannotJoinTable("cannotJoinTbl"),
        userTimeOutError("usrTmeOutErr"),
        clientTimeOutError("cltTmeOutErr"),
        inactivity("inactvty"),
        remoteQuit("rmtQut"),
        gameSuspended("gamSpnded"),
        gameOver("gamOvr");

        companion object {
            fun from(findValue: String): TextQuitReason? = values().firstOrNull { it.value == findValue }
        }
    }

}
