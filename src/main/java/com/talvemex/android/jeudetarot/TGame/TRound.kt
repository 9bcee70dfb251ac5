/*
 * Holds one tarot deal, covering the dealt hands, the chien, the aside, bids, tricks, handfuls and
 * scores, and carries it from dealing through trick play to board scoring. initRound redeals
 * through shuffleCards until the TStrategy bids fit the request, then copies the deal into the
 * TDeckCard lists that play works on. playerInitialCards and chienCards keep the deal, so
 * setAside, restoreInitialCards and replayRound can rebuild hands from it. playRoundWithAI runs a
 * whole round through TStrategy and ends with addAsidePoints and then calcBoardScores, which read
 * the points, oudlers and slam flags filled in earlier. Rounds persist as JSON through
 * TExportRound, either in a private app file or read from a content Uri.
 */
package com.talvemex.android.jeudetarot.TGame

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Log

import com.talvemex.android.jeudetarot.TGame.TPlayer.NoPosition
import com.talvemex.android.jeudetarot.TGameEngine.TStrategy
import com.talvemex.android.jeudetarot.TGameEngine.TStrategyPlayCardParams

import java.io.FileNotFoundException
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

import kotlin.jvm.JvmStatic

/**
 * Built from a dealer and a game type; the init block derives the player and card counts from the
 * type and sizes every per-seat collection to match.
 */
class TRound(dlr: NoPosition, type: TGameType
) : Serializable  {

    var dealer: NoPosition = NoPosition.undefined
    var gameType: TGameType = TGameType.players4
    /**
     * numOfPlayers, numOfCardsInHand and numOfCardsInAside are set together by init: 3/24/6,
     * 4/18/6 and 5/15/3. Each triple totals 78 cards (3×24+6, 4×18+6, 5×15+3), which is the count
     * checkRound expects across hands and aside.
     */
    var numOfPlayers = 4
    var numOfCardsInHand = 18
    var numOfCardsInAside = 6
    /**
     * Indexed by seat value and kept as dealt and sorted, so restoreInitialCards, setAside and
     * replayRound can rebuild the playing hands from it after they change.
     */
    var playerInitialCards = ArrayList<TPlayerCards>() // Cartes distribuées à chaque joueur
    /**
     * Kept unchanged during play; asideCards is rebuilt from it whenever the aside is reset.
     */
    var chienCards = ArrayList<TCard>() // Cartes du chien
    /**
     * Cards stay in these lists after they are played; calcRemainingCards and playableCards find
     * the unplayed ones by searching tricks.
     */
    var playerCards = ArrayList<TPlayerDeckCards>() // Cartes en mains pendant la partie

    /**
     * Starts as a copy of the chien; setAside replaces it with the cards the declarer put aside.
     */
    var asideCards = ArrayList<TDeckCard>() // Cartes de l'écart

    /**
     * One entry per seat, indexed by seat value, reset to undefined by commonInit and by
     * playRoundWithAI when the bid is not kept.
     */
    var playerBids = arrayOf<TBid>()

    var declarer = NoPosition.undefined
    var declarerBid = TBid.undefined
    /**
     * Used only in five-player games: addCardToTricks makes whoever plays this card the partner,
     * and playRoundWithAI makes the declarer its own partner when the card lies in the chien or
     * aside.
     */
    var declarerPartnerCard = TCard(TCard.Value.undefined)
    var declarerPartner = NoPosition.undefined
    var declaredSlam = false

    /**
     * One entry per declared handful; the lookups below stop at the first entry matching a seat.
     */
    var handfuls = ArrayList<THandful>()

    /**
     * Set by calcSlam and only cleared, never set, by the first pass of calcBoardScores.
     */
    var slam = false
    var tricks = ArrayList<TTrick>()
    /**
     * Card points won per seat, filled trick by trick in playRoundWithAI; declarerPoints is taken
     * from it afterwards.
     */
    var playerPoints = IntArray(0)
    var playerScores = IntArray(0)
    var playerDuplicatePM = 0.0f
    /**
     * Rows are indexed by TBoardScore value and columns by seat value; calcBoardScores writes the
     * declarer's column for each row and every seat's marque entry.
     */
    var playerBoardScores = arrayOf<IntArray>()

    /**
     * Oudlers counted for the declarer's side; declarerContractPoints uses it as an index, so it
     * has to be complete before scoring.
     */
    var numOfOudlers = 0
    /**
     * Accumulates the declarer side's card points; addAsidePoints and addDeclarerPoints add to it
     * rather than replace it.
     */
    var declarerPoints = 0
    /**
     * The petit au bout flags are set during trick scoring or through setPetitAuBout, and
     * calcBoardScores turns them into a plus or minus 10.
     */
    var petitAuBout = false
    var petitAuBoutSucceeded = false
    var petitAuBoutPlayer = NoPosition.undefined

    /**
     * Set once a round has been fully played or ended by a pass in playRoundWithAI, and cleared by
     * commonInit.
     */
    var isPlayed = false

    init {
        this.gameType = type
        when (type) {
            TGameType.players5 -> {
                this.numOfPlayers = 5
                this.numOfCardsInHand = 15
                this.numOfCardsInAside = 3
            }
            TGameType.players3 -> {
                this.numOfPlayers = 3
                this.numOfCardsInHand = 24
                this.numOfCardsInAside = 6
            }
            else -> {
                this.numOfPlayers = 4
                this.numOfCardsInHand = 18
                this.numOfCardsInAside = 6
            }
        }

        this.dealer = dlr
        // Entries are created in seat order, so list index equals NoPosition value, which every
        // playerCards[playerNo.value] access below relies on.
        for (p in 0..this.numOfPlayers-1) {
            val plyrCards = TPlayerCards(NoPosition.from(p))
            playerInitialCards.add(plyrCards)
            val plyrDlCards = TPlayerDeckCards(NoPosition.from(p))
            playerCards.add(plyrDlCards)
        }

        // Bids, points and scores are sized to the player count just set, so a five-player round
        // gets five slots.
        playerBids = Array(this@TRound.numOfPlayers) { TBid.undefined }
        playerPoints = IntArray(this@TRound.numOfPlayers) { 0 }
        playerScores = IntArray(this@TRound.numOfPlayers) { 0 }
        // Rows run from 0 through TBoardScore.marque inclusive, so marque is the last row
        // calcBoardScores writes.
        playerBoardScores =  Array(TBoardScore.marque.value + 1) { IntArray(this@TRound.numOfPlayers) { 0 } }
    }


    companion object {
        @JvmStatic
        fun load(jsonData: String, ): TRound? {
            val exportRound = TExportRound()
            return exportRound.load(jsonData)
        }
        /**
         * Reads the private file written by save(fileName, activity), which holds one
         * Java-serialized String containing the JSON. A missing file prints its stack trace, other
         * I/O errors are swallowed, and in those cases, or when the stored object is not a String,
         * the result is null.
         */
        fun load(fileName: String, context: Context, ): TRound? {
            var jsonData : String? = null
            try {
                val fis = context.openFileInput(fileName)
                val isr = ObjectInputStream(fis)
                // The file holds the JSON string written by save() through an ObjectOutputStream.
                jsonData = isr.readObject() as? String
                isr.close()
                fis.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                jsonData = null
            }

            return if (jsonData != null) load(jsonData) else null
        }
        /**
         * Unlike the file overload, reads the stream's bytes directly as JSON text decoded as
         * UTF-8, with no ObjectInputStream wrapper. It returns null when the resolver gives no
         * stream or reading fails.
         */
        fun load(uri: Uri, context: Context, ): TRound? {
            try {
                context.contentResolver.openInputStream(uri)
                    ?.use {
                        val dataArr = it.readBytes()
                        val jsonData = String(dataArr)
                        return load(jsonData)
                    }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) { }

            return null
        }
        /**
         * Returns the JSON export of the round, or null when TExportRound cannot produce one.
         */
        fun save(round: TRound): String? {
            val exportRound = TExportRound()
            return exportRound.save(round)
        }
        /**
         * Refuses suit kings, trump 21, trump 1 and the excuse, and allows every other card.
         * Example: a suit queen fails the king test and is none of the three named values, so it
         * returns true.
         */
        fun canCardBeMovedToAside(card: TCard): Boolean {
            if (card.isTrump == false && card.rank == TCard.Rank.king) {
                return false
            }
            return card.value != TCard.Value.trump21 && card.value != TCard.Value.trump1 && card.value != TCard.Value.excuse
        }
    }

    /**
     * Calls the primary constructor, which builds fresh collections, then replaces them with the
     * source round's own lists and arrays, so both rounds read and mutate the same cards, tricks,
     * bids and scores.
     */
    constructor(round: TRound): this(round.dealer, round.gameType) {
        this.dealer = round.dealer
        this.gameType = round.gameType
        this.numOfPlayers = round.numOfPlayers
        this.numOfCardsInHand = round.numOfCardsInHand
        this.numOfCardsInAside = round.numOfCardsInAside

        this.playerInitialCards = round.playerInitialCards // Don't copy. Use the original round.

        this.chienCards = round.chienCards
        this.playerCards = round.playerCards
        this.asideCards = round.asideCards

        this.playerBids = round.playerBids
        this.declarer = round.declarer
        this.declarerBid = round.declarerBid
        this.declarerPartnerCard = round.declarerPartnerCard
        this.declarerPartner = round.declarerPartner
        this.declaredSlam = round.declaredSlam

        this.handfuls = round.handfuls
        this.tricks = round.tricks

        this.playerPoints = round.playerPoints
        this.playerScores = round.playerScores
        this.playerDuplicatePM = round.playerDuplicatePM
        this.playerBoardScores = round.playerBoardScores

        this.numOfOudlers = round.numOfOudlers
        this.declarerPoints = round.declarerPoints
        this.slam = round.slam
        this.petitAuBout = round.petitAuBout
        this.petitAuBoutSucceeded = round.petitAuBoutSucceeded
        this.petitAuBoutPlayer = round.petitAuBoutPlayer

        this.isPlayed = round.isPlayed
    }

    /**
     * A scratch buffer shared by the playable-card helpers: every calcRemainingCards call
     * overwrites it, so its contents are only valid until the next helper call.
     */
    var playerRemainingCards = ArrayList<TCard>() // Filled by calcRemainingCards

    /**
     * Looks up the points the declarer needs by oudler count; any count outside 0..3 gives 0. It
     * reads numOfOudlers as it stands when called, so the result is only final once the trick and
     * aside counting have run.
     */
    val declarerContractPoints: Int
        get() {
            if (numOfOudlers in 0..3) {
                return TGameConsts.kContratPoints[numOfOudlers]
            }
            return 0
        }

    /**
     * Indexes kContratCoefficients by the bid's value for any bid from pass upward; undefined or
     * anything ordered below pass gives 0.
     */
    val declarerBidCoefficient: Int
        get() {
            if (declarerBid >=  TBid.pass) {
                return TGameConsts.kContratCoefficients[declarerBid.value]
            }
            return 0
        }

    /**
     * Sums the cards over all tricks, so a partly filled last trick counts only the cards already
     * in it.
     */
    val numOfCardsInTricks: Int
        get() {
            var num = 0
            if (tricks.size >= 1) {
                for (oTrick in tricks) {
                    num += oTrick.cards.size
                }
            }
            return num
        }

    /**
     * Deals repeatedly until the deal fits the request, then copies it into the playing lists and
     * returns the bid and whether a handful was found. With a declarer, its strategy bid must
     * equal requestedBid, or exceed it when higherBidsAllowed, and no seat before it in turn order
     * may bid higher. Without a declarer, the highest strategy bid at the table is taken. From the
     * 5000th shuffle on, the checks are relaxed so the loop can end.
     */
    fun initRound(declarer: NoPosition, requestedBid: TBid, higherBidsAllowed: Boolean,
                  handfulAllowed: Boolean, oneOfTrumpHunt: Boolean, dogStrengthCheck: Boolean): Pair<TBid, Boolean> {
        var bid: TBid = TBid.undefined
        var isHandful = false
        var bidsOK = false

        // The seat after the dealer, where the turn-order checks below start.
        val firstPlayer : NoPosition = NoPosition.nextNoPosition(dealer, gameType)
        var shuffleCount = 0
        do {
            shuffleCards(requestedBid, declarer)
            // Sorts every initial hand and the chien before the strategy evaluates the deal.
            sortCards(NoPosition.undefined)
            shuffleCount += 1

            if (declarer != NoPosition.undefined) {
                val dogStr = TStrategy.instance.dogStrength(declarer)
                // In a do-while, continue jumps to the condition; bidsOK is false at the top of
                // every pass, so this forces a fresh deal.
                if (dogStrengthCheck && dogStr.first) continue // Bad dog strength

                // The second element of dogStrength is taken as the handful flag that
                // handfulAllowed filters and that the method returns.
                isHandful = dogStr.second
                val resultBid = TStrategy.instance.bid(declarer, inRound = false)
                bidsOK = when {
                    // At 5000 shuffles or more, any strategy bid of take or higher is accepted as
                    // long as requestedBid is above pass and the handful rule holds. Before that,
                    // the bid must match the request exactly, or exceed it only when
                    // higherBidsAllowed.
                    shuffleCount >= 5000 -> {
                        requestedBid > TBid.pass && (handfulAllowed || !isHandful) && resultBid >= TBid.take
                    }
                    (resultBid == requestedBid || (resultBid > requestedBid && higherBidsAllowed)) && (handfulAllowed || !isHandful) -> {
                        true
                    }
                    else -> false
                }

                // The accepted strategy bid replaces requestedBid as the result, which can be
                // higher than requested.
                if (bidsOK) {
                    bid = resultBid
                    // After too many shuffles the bid is accepted without further checks
                    if (shuffleCount >= 5000) continue

                    // For four-player games with oneOfTrumpHunt, a pass is rejected outright.
                    // Otherwise the declarer needs at least nine trumps, excluding the excuse,
                    // with trump 1 neither in hand nor in the chien. Example: eight trumps plus
                    // the excuse count as 8, so the deal is rejected.
                    if (oneOfTrumpHunt && gameType == TGameType.players4) {
                        if (bid == TBid.pass) {
                            bidsOK = false
                            isHandful = false
                            bid = TBid.undefined
                        } else if (numOfPlayerAtoutCards(declarer) < 9 ||
                            hasPlayerGotCard(declarer, TCard(TCard.Value.trump1), initialCards = true) ||
                            hasChienGotCard(TCard(TCard.Value.trump1), alwaysVisible = true)) {
                                bidsOK = false
                                isHandful = false
                                bid = TBid.undefined
                        } else {
                            bidsOK = true
                        }
                    }

                    // Walks the seats from firstPlayer up to, but not including, the declarer; any
                    // earlier seat whose strategy bid is higher rejects the deal, so the declarer
                    // keeps the contract.
                    if (bidsOK && bid != TBid.pass) {
                        var noPos = firstPlayer
                        for (number in 0 until numOfPlayers) {
                            if (noPos == declarer) break
                            val plyrBid = TStrategy.instance.bid(noPos, inRound = false)
                            if (plyrBid > bid) {
                                bidsOK = false
                                isHandful = false
                                bid = TBid.undefined
                                break
                            }
                            noPos = NoPosition.nextNoPosition(noPos, gameType)
                        }
                    }
                }
            } else { // No requested declarer
                // Without a requested declarer, reaching 5000 shuffles accepts the deal as it is.
                if (shuffleCount >= 5000) {
                    bidsOK = true
                } else {
                    // Keeps the highest strategy bid over all seats, compared against whatever bid
                    // holds from earlier passes.
                    for (noPosition in 0 until numOfPlayers) {
                        val curPlyr = NoPosition.from(noPosition)
                        val plyrBid = TStrategy.instance.bid(player=curPlyr, inRound=false)
                        if (plyrBid > bid) {
                            bid = plyrBid
                        }
                    }

                    // The first seat in turn order bidding above pass must pass the same
                    // nine-trump, no-trump-1 test; on failure the bid is reset and later seats are
                    // tried. If no seat succeeds, including a deal where all pass, bidsOK stays
                    // false and the cards are dealt again.
                    if (oneOfTrumpHunt && gameType == TGameType.players4) {
                        var noPos = firstPlayer
                        for (number in 0 until numOfPlayers) {
                            val plyrBid = TStrategy.instance.bid(noPos, inRound = false)
                            if (plyrBid > TBid.pass) {
                                val dogStr = TStrategy.instance.dogStrength(noPos)
                                isHandful = dogStr.second

                                if (numOfPlayerAtoutCards(noPos) < 9 ||
                                    hasPlayerGotCard(noPos, TCard(TCard.Value.trump1), initialCards = true) ||
                                    hasChienGotCard(TCard(TCard.Value.trump1), alwaysVisible = true)) {
                                    bidsOK = false
                                    isHandful = false
                                    bid = TBid.undefined
                                } else {
                                    bid = plyrBid
                                    bidsOK = true
                                    break
                                }
                            }
                            noPos = NoPosition.nextNoPosition(noPos, gameType)
                        }
                    } else {
                        bidsOK = true
                    }
                }
            }
        } while (!bidsOK)

        // Fresh TDeckCard objects are built from the initial hands, so changes made during play
        // never reach the dealt cards.
        for (num in 0 until numOfPlayers) {
            this.playerCards[num].cards.clear()
            for (initCard in this.playerInitialCards[num].cards) {
                val dlCard = TDeckCard(initCard.value)
                this.playerCards[num].cards.add(dlCard)
            }
        }

        // The aside starts as a copy of the chien until setAside replaces it.
        this.asideCards.clear()
        for (initCard in this.chienCards) {
            val dlCard = TDeckCard(initCard.value)
            this.asideCards.add(dlCard)
        }

        // A failed check is only printed; the method still returns the bid.
        if (this.checkRound() == false) {
            print("Round check failed")
        }

        return Pair(bid, isHandful)
    }

    /**
     * Rotates the deal so seat num receives the initial hand of the seat num places after
     * playerNo. The rotation is written back into playerInitialCards, the aside is reset from the
     * chien, and the dealer shifts by the same amount before commonInit clears bids, tricks and
     * scores. Values are written into existing card objects, so every hand must already hold at
     * least as many cards as its source hand.
     */
    fun replayRound(playerNo: NoPosition, dealer: NoPosition) {
        var plyr = playerNo
        for (num in 0 until numOfPlayers) {
            for (card in 0 until playerInitialCards[plyr.value].cards.size) {
                playerCards[num].cards[card].value = playerInitialCards[plyr.value].cards[card].value
            }
            plyr = NoPosition.nextNoPosition(plyr, gameType)
        }

        // Copies the rotated hands back into the initial hands, so later restores and asides start
        // from the rotated deal.
        for (num in 0 until numOfPlayers) {
            for (card in 0 until playerCards[num].cards.size) {
                playerInitialCards[num].cards[card].value = playerCards[num].cards[card].value
            }
        }

        // Writes into existing aside entries by index, so asideCards must hold at least as many
        // cards as the chien.
        for (num in 0 until chienCards.size) {
            asideCards[num].value = chienCards[num].value
        }

        // The new dealer is dealer.value minus plyr.value, wrapped by adding numOfPlayers when
        // negative. Example: with four players, 0 − 1 gives −1, which becomes seat 3.
        val diff = dealer.value - plyr.value
        var numNewDealer: Int = if (diff < 0 ) diff + numOfPlayers else diff
        this.dealer = NoPosition.from(numNewDealer)

        // commonInit leaves the cards and the dealer alone and clears everything from bids onward.
        commonInit()

        if (checkRound() == false) {
            println("Round check failed")
        }
    }

    /**
     * Replaces one seat's initial hand and playing hand with fresh copies of the given cards,
     * matched by playerNo; if no entry matches, that list is left unchanged.
     */
    fun setPlayerInitialCards(plyrInitCrds: TPlayerCards) {
        for (item in playerInitialCards) {
            if (item.playerNo == plyrInitCrds.playerNo) {
                item.cards.clear()
                for (cardItem in plyrInitCrds.cards) {
                    item.cards.add(TCard(cardItem.value))
                }
                break
            }
        }
        for (item in playerCards) {
            if (item.playerNo == plyrInitCrds.playerNo) {
                item.cards.clear()
                for (cardItem in plyrInitCrds.cards) {
                    item.cards.add(TDeckCard(cardItem.value))
                }
                break
            }
        }
    }

    /**
     * Sets the chien and resets the aside to the same cards, each as separate copies.
     */
    fun setChien(cards: ArrayList<TCard>) {
        chienCards.clear()
        asideCards.clear()
        for (card in cards) {
            chienCards.add(TCard(card.value))
            asideCards.add(TDeckCard(card.value))
        }
    }

    /**
     * Rebuilds a hand from the deal: initial hand plus chien, sorted by value, then split so cards
     * the aside contains go to asideCards and the rest to the hand. Example with four players: 18
     * + 6 = 24 cards, and a six-card aside leaves 18 in hand. Starting from playerInitialCards
     * means a repeated call replaces the previous aside. Returns false when the result fails
     * checkRound, with the lists left as rebuilt.
     */
    fun setAside(playerNo: NoPosition, aside: TAside): Boolean {
        val playerCardsAll = ArrayList<TCard>()
        for (card in playerInitialCards[playerNo.value].cards) {
            playerCardsAll.add(TCard(card.value))
        }
        for (card in chienCards) {
            playerCardsAll.add(TCard(card.value))
        }
        // Sorting keeps both the rebuilt hand and the aside in ascending card-value order.
        playerCardsAll.sortWith(sorterForCardByValue())

        playerCards[playerNo.value].cards.clear()
        asideCards.clear()
        for (card in playerCardsAll) {
            if (aside.containsCard(card)) {
                asideCards.add(TDeckCard(card.value))
            } else {
                playerCards[playerNo.value].cards.add(TDeckCard(card.value))
            }
        }

        if (!checkRound()) {
            println("Round check failed")
            return false
        }

        return true
    }

    /**
     * Undoes setAside for one seat, restoring its hand from the initial cards and the aside from
     * the chien.
     */
    fun restoreInitialCards(playerNo: NoPosition) {
        playerCards[playerNo.value].cards.clear()
        for (card in playerInitialCards[playerNo.value].cards) {
            playerCards[playerNo.value].cards.add(TDeckCard(card.value))
        }

        asideCards.clear()
        for (card in chienCards) {
            asideCards.add(TDeckCard(card.value))
        }
    }

    /**
     * Accepts a card while fewer than numOfCardsInHand tricks exist, or while the last allowed
     * trick still has room. Example with four players: once 18 tricks each hold 4 cards, both
     * tests fail and the result is false. The card is not removed from playerCards; played cards
     * are recognised later by searching tricks.
     */
    fun addCardToTricks(playerNo: NoPosition, value: TCard.Value, comments: String?): Boolean {
        if ((tricks.size < numOfCardsInHand) || ((tricks.size == numOfCardsInHand) && (tricks.last().cards.size < numOfPlayers))) {
            var trick: TTrick
            val lastTrick = tricks.lastOrNull()
            // A new trick is opened when there is none or the last one is full, and it is numbered
            // tricks.size + 1, so trick numbers run from 1.
            if (lastTrick == null || lastTrick.cards.size >= numOfPlayers) {
                trick = TTrick(tricks.size + 1)
                tricks.add(trick)
            } else {
                trick = lastTrick
            }
            // TTrick.addCard decides whether the card is accepted; partner detection runs only for
            // accepted cards.
            if (trick.addCard(playerNo, value, comments, gameType) == true) {
                // The undefined check keeps an unset called card from matching an undefined card
                // value.
                if (gameType == TGameType.players5 && value == declarerPartnerCard.value && value != TCard.Value.undefined) {
                    declarerPartner = playerNo // Player who plays declarerPartnerCard is the declarer's partner
                }
                return true
            }
        }
        return false
    }

    /**
     * Accepts only a card list whose size equals the trump count in kNumOfHandfulTrumps for this
     * game type and handful level. The cards are copied and sorted before storing. An existing
     * handful of the same seat is not replaced, so getHandful keeps returning the first one added.
     */
    fun setHandful(playerNo: NoPosition, value: TDeclaredHandful, cards: ArrayList<TCard>): Boolean {
        if (cards.size == TGameConsts.kNumOfHandfulTrumps[gameType.value][value.value]) {
            val handCards = ArrayList<TCard>()
            for (card in cards) {
                handCards.add(TCard(card.value))
            }

            // Sort hand
            handCards.sortWith(sorterForCardByValue())

            val handful = THandful(gameType, playerNo, value, handCards)
            handfuls.add(handful)
            return true
        }
        return false
    }

    /**
     * Returns the level of the first handful recorded for the seat, or TDeclaredHandful.no when
     * there is none.
     */
    fun getHandful(playerNo: NoPosition): TDeclaredHandful {
        if (handfuls.size > 0) {
            for (handful in handfuls) {
                if (handful.playerNo == playerNo) {
                    return handful.value
                }
            }
        }
        return TDeclaredHandful.no
    }

    /**
     * Same lookup as getHandful but returns the stored handful with its cards, or null.
     */
    fun getHandfulWithCards(playerNo: NoPosition): THandful? {
        if (handfuls.size > 0) {
            for (handful in handfuls) {
                if (handful.playerNo == playerNo) {
                    return handful
                }
            }
        }
        return null
    }

    /**
     * The first handful of the seat at level simple or higher decides the answer; lower entries
     * are skipped.
     */
    fun isCardInHandful(playerNo: NoPosition, value: TCard.Value): Boolean {
        if (handfuls.size > 0) {
            for (handful in handfuls) {
                if (handful.playerNo == playerNo) {
                    if (handful.value >= TDeclaredHandful.simple) {
                        return handful.containsCard(TCard(value))
                    }
                }
            }
        }
        return false
    }

    /**
     * trickNo is the 1-based trick number assigned by addCardToTricks. Returns an undefined card
     * when that trick does not exist or the seat has not played in it.
     */
    fun getTrickCard(playerNo: NoPosition, trickNo: Int): TCard {
        if (tricks.size > 0) {
            // findLast returns the latest trick with that number, if several share it.
            val trick = tricks.findLast { elem -> (elem.no == trickNo) }

            if (trick != null) {
                for (card in trick.cards) {
                    if (card.noPosition == playerNo) {
                        return TCard(card.value)
                    }
                }
            }
        }
        return TCard(TCard.Value.undefined)
    }

    /**
     * Searches from the newest trick back and returns undefined when no trick has that number.
     */
    fun getTrickWinner(trickNo : Int): NoPosition {
        if (tricks.size > 0) {
            for (trick in tricks.reversed()) {
                if (trick.no == trickNo) {
                    return trick.winner
                }
            }
        }
        return NoPosition.undefined
    }

    /**
     * Returns the score points stored on the trick with that number, or 0 when it does not exist.
     */
    fun trickPoints(trickNo: Int): Int {
        for (trick in tricks.reversed()) {
            if (trick.no == trickNo) {
                return trick.scorePoints
            }
        }
        return 0
    }

    /**
     * Counts oudlers in the aside only once a declarer is set; otherwise the result is 0.
     */
    fun numOfOudlersInAside(): Int {
        var num = 0
        if (declarer != NoPosition.undefined) {
            for (card in asideCards) {
                if (card.isOudler) {
                    num += 1
                }
            }
        }
        return num
    }
    /**
     * For bids up to guardWithout, credits the aside to the declarer by adding its card points to
     * declarerPoints and its oudlers to numOfOudlers; higher bids change neither. It adds on every
     * call, so it must run once per scoring, after declarerPoints is taken from the tricks.
     */
    fun addAsidePoints() {
        if (declarerBid <= TBid.guardWithout) {
            for (card in asideCards) {
                if (card.isOudler) {
                    numOfOudlers++
                }
                declarerPoints += card.scorePoints
            }
        }
    }

    /**
     * Sets slam true, then walks the tricks in order and clears it at the first trick the
     * declarer's side did not win, unless that trick is the last one in the list and the declarer
     * played the excuse in it. The partner counts as the declarer's side only in five-player
     * games.
     */
    fun calcSlam() {
        var trickCard: TCard
        slam = true
        for (trick in tricks) {
            trickCard = TCard(TCard.Value.undefined)
            for (card in trick.cards) {
                if (card.noPosition == declarer) {
                    trickCard = TCard(card.value)
                    break
                }
            }

            // When the excuse leads the final trick, the leader is made that trick's winner and
            // the method returns with slam still true. This happens in five-player games when the
            // leader is outside the declarer's side, and in other games when the leader is the
            // declarer. Changing trick.winner here affects later scoring of that trick.
            if (trick.no == numOfCardsInHand && trick.cards.size > 0) {
                val card = trick.cards.first()
                if (card.value == TCard.Value.excuse) {
                    if (gameType == TGameType.players5) {
                        if (card.noPosition == declarer || card.noPosition == declarerPartner) {
                            // no op. Declarer or partner leads the excuse
                        } else {
                            trick.winner = card.noPosition
                            return
                        }
                    } else {
                        if (card.noPosition == declarer) {
                            trick.winner = card.noPosition
                            return
                        }
                    }
                }
            }

            // trickCard holds the declarer's own card in this trick, or undefined when the
            // declarer did not play in it.
            if (gameType == TGameType.players5) {
                if ((trick.winner != declarer) && (trick.winner != declarerPartner)) {
                    if ((trick.no != tricks.size) || (trickCard.value != TCard.Value.excuse)) {
                        slam = false
                        break
                    }
                }
            } else {
                if (trick.winner != declarer) {
                    if ((trick.no != tricks.size) || (trickCard.value != TCard.Value.excuse)) {
                        slam = false
                        break
                    }
                }
            }
        }
    }

    /**
     * Fills the declarer's column of each board row and every seat's marque entry, and does
     * nothing without a declarer. It reads declarerPoints, numOfOudlers, declarerBid, handfuls,
     * the petit au bout flags and slam, so those must be final first. Points are divided by 10
     * with integer truncation; for example, 455 becomes 45.
     */
    fun calcBoardScores() {
        var score: Int
        var petitAuBoutScore: Int
        var slamScore: Int

        if (declarer != NoPosition.undefined) {
            // SlamLoop
            for (trick in tricks) {
                if (gameType == TGameType.players5) {
                    if ((trick.winner != declarer) && (trick.winner != declarerPartner)) {
                        if ((trick.no != numOfCardsInHand) || (getTrickCard(declarer, numOfCardsInHand).value != TCard.Value.excuse)) {
                            slam = false
                            break
                        }
                    }
                } else {
                    if (trick.winner != declarer) {
                        if ((trick.no != numOfCardsInHand) || (getTrickCard(declarer, numOfCardsInHand).value != TCard.Value.excuse)) {
                            slam = false
                            break
                        }
                    }
                }
            }

            // Petit au bout
            petitAuBoutScore = 0
            // Gives +10 when the petit au bout player is on the declarer's side and −10 otherwise,
            // and flips the sign when it failed. Example: a defender's successful petit au bout
            // gives −10 to the declarer.
            if (petitAuBout) {
                petitAuBoutScore = if ((petitAuBoutPlayer == declarer) || ((gameType == TGameType.players5) && (petitAuBoutPlayer == declarerPartner))) 10 else -10
                if (!petitAuBoutSucceeded) {
                    petitAuBoutScore *= -1
                }
            }

            // HandfulLoop
            var handfulScore = 0
            // Each handful starts at −20, −30 or −40 by level and turns positive once
            // declarerPoints reaches declarerContractPoints. Both branches apply the same flip, so
            // the sign depends only on whether the contract is made, whoever showed the handful.
            for (handful in handfuls) {
                if (handful.value >= TDeclaredHandful.simple) {
                    score = when (handful.value) {
                        TDeclaredHandful.simple -> -20
                        TDeclaredHandful.`double` -> -30
                        TDeclaredHandful.triple -> -40
                        else -> 0
                    }

                    if ((handful.playerNo == declarer) || ((gameType == TGameType.players5) && (handful.playerNo == declarerPartner))) {
                        if (declarerPoints >= declarerContractPoints) {
                            score *= -1
                        }
                    } else if (declarerPoints >= declarerContractPoints) {
                        score *= -1
                    }
                    handfulScore += score
                }
            }

            // CalcScores
            slamScore = if (slam) {
                if (declaredSlam) 400 else 200
            } else {
                if (declaredSlam) -200 else 0
            }
            // Declarer
            playerBoardScores[TBoardScore.pointsRealises.value][declarer.value] = declarerPoints / 10
            playerBoardScores[TBoardScore.pointsRequis.value][declarer.value] = declarerContractPoints / 10
            playerBoardScores[TBoardScore.nombreDeBouts.value][declarer.value] = numOfOudlers
            playerBoardScores[TBoardScore.gainPerte.value][declarer.value] =  (declarerPoints / 10) - (declarerContractPoints / 10)
            // Compares the truncated tenths, so 505 against a 510 requirement gives 50 against 51
            // and scores −25.
            playerBoardScores[TBoardScore.contratPoints.value][declarer.value] = if (declarerPoints / 10 >= declarerContractPoints / 10) 25 else -25
            playerBoardScores[TBoardScore.petitAuBout.value][declarer.value] = petitAuBoutScore
            playerBoardScores[TBoardScore.sousTotal.value][declarer.value] = (playerBoardScores[TBoardScore.gainPerte.value][declarer.value] + playerBoardScores[TBoardScore.contratPoints.value][declarer.value] + playerBoardScores[TBoardScore.petitAuBout.value][declarer.value])
            playerBoardScores[TBoardScore.contrat.value][declarer.value] = declarerBid.value
            playerBoardScores[TBoardScore.contratCoefficient.value][declarer.value] = declarerBidCoefficient
            playerBoardScores[TBoardScore.poignees.value][declarer.value] = handfulScore
            playerBoardScores[TBoardScore.chelem.value][declarer.value] = slamScore
            // total = sousTotal × coefficient + poignees + chelem. Example: sousTotal 30,
            // coefficient 2, no handful and no slam gives 60.
            playerBoardScores[TBoardScore.total.value][declarer.value] = playerBoardScores[TBoardScore.sousTotal.value][declarer.value] * playerBoardScores[TBoardScore.contratCoefficient.value][declarer.value] + playerBoardScores[TBoardScore.poignees.value][declarer.value] + playerBoardScores[TBoardScore.chelem.value][declarer.value]
            score = playerBoardScores[TBoardScore.total.value][declarer.value]
            // In five-player games with a separate partner, the declarer scores 2×, the partner 1×
            // and each of the three defenders −1×, so the row sums to zero. Otherwise the declarer
            // takes (numOfPlayers − 1)×; with four players a total of 60 gives 180 to the declarer
            // and −60 to each defender.
            for (playerNo in 0..numOfPlayers - 1) {
                if ((gameType == TGameType.players5) && (declarer != declarerPartner)) {
                    if (playerNo == declarer.value) {
                        playerBoardScores[TBoardScore.marque.value][playerNo] = score * 2
                    } else if (playerNo == declarerPartner.value) {
                        playerBoardScores[TBoardScore.marque.value][playerNo] = score
                    } else {
                        playerBoardScores[TBoardScore.marque.value][playerNo] = score * -1
                    }
                } else {
                    if (playerNo == declarer.value) {
                        playerBoardScores[TBoardScore.marque.value][playerNo] = score * (numOfPlayers - 1)
                    } else {
                        playerBoardScores[TBoardScore.marque.value][playerNo] = score * -1
                    }
                }
            }
        }
    }

    /**
     * Matches by card value only, not by object identity.
     */
    fun isCardInChien(card: TCard): Boolean {
        for (item in chienCards) {
            if (item.value == card.value) {
                return true
            }
        }
        return false
    }

    /**
     * Matches by card value against the current aside, which can differ from the chien after
     * setAside.
     */
    fun isCardInAside(card: TCard): Boolean {
        for (item in asideCards) {
            if (item.value == card.value) {
                return true
            }
        }
        return false
    }

    /**
     * Trumps other than the excuse; the play rules below treat the excuse separately.
     */
    private fun isAtoutCard(card: TCard): Boolean {
        return (card.isTrump) && (card.value != TCard.Value.excuse)
    }

    /**
     * Returns the live TDeckCard held in the hand, so changes made through it change the hand;
     * null when the value is not held.
     */
    fun findPlayerCard(playerNo: NoPosition, value: TCard.Value): TDeckCard? {
        if (playerCards[playerNo.value].cards.size > 0) {
            for (item in playerCards[playerNo.value].cards) {
                if (item.value == value) {
                    return item
                }
            }
        }
        return null
    }

    /**
     * Takes a 0-based list index, unlike the 1-based trick numbers used elsewhere.
     */
    fun isCardInTrick(trickIndex: Int, card: TCard): Boolean {
        if (trickIndex < tricks.size) {
            val trick = tricks[trickIndex]
            return trick.containsCard(card)
        }
        return false
    }

    /**
     * A trickNoMax of −1 searches every trick. Otherwise the scan stops at the first trick
     * numbered trickNoMax or higher; for example, 3 searches only tricks 1 and 2, which relies on
     * tricks being stored in number order.
     */
    fun isCardInTricks(card: TCard, trickNoMax: Int): Boolean {
        if (tricks.size > 0) {
            for (trick in tricks) {
                if (trickNoMax != -1 && trick.no >= trickNoMax) {
                    break
                }

                if (trick.containsCard(card)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Decides whether a card may be played now by finding the current leader, lead card and
     * winning card. It then asks the play* helpers what else the hand still holds; each helper
     * returns an undefined card when nothing fits. Before any trick, lastPlayer is the seat after
     * the dealer. After a complete trick it is that trick's winner, and during a trick it is the
     * trick's leader.
     */
    fun isPlayableCard(playerNo: NoPosition, card: TCard, couleurAppeleeInterdite: Boolean): Boolean {
        var lastPlayer = NoPosition.nextNoPosition(dealer, gameType)
        var firstTrickCard = TCard(TCard.Value.undefined)
        var winnerCard = TCard(TCard.Value.undefined)

        if (card.value == TCard.Value.undefined) {
            return false
        } else if (tricks.size > 0) {
            val trick = tricks.last()
            if (trick.cards.size > 0) {
                if (trick.cards.size >= numOfPlayers) {
                    lastPlayer = trick.winner
                }
                else {
                    lastPlayer = trick.cards.first().noPosition
                    firstTrickCard = trick.cards.first()
                    winnerCard = trick.winnerCard()
                    NoPosition.nextNoPosition(trick.cards.last().noPosition, gameType)
                }
            }
        }

        // Applies only to five-player games when the caller passes couleurAppeleeInterdite and no
        // trick has been started yet.
        if (gameType == TGameType.players5 && couleurAppeleeInterdite) {
            // Leading the first trick with the called suit is forbidden, except with the king
            if (playerNo == lastPlayer && (!card.isTrump) && tricks.size == 0 && card.suit == declarerPartnerCard.suit && card.rank != TCard.Rank.king) {
                return false
            }
        }

        // The leader and any player of the excuse are never restricted.
        if (playerNo == lastPlayer) { // player leads the trick
            return true
        } else if (card.value == TCard.Value.excuse) { // this card is the Excuse
            return true
        }

        // When the excuse leads, the next seat may play anything, and for everyone after it that
        // seat's card in the current trick is used as the lead card.
        if (firstTrickCard.value == TCard.Value.excuse) {
            if (playerNo == NoPosition.nextNoPosition(lastPlayer, gameType)) { // player plays right after the Excuse
                return true
            }
            // The card played after the Excuse gives the suit
            firstTrickCard = getTrickCard(NoPosition.nextNoPosition(lastPlayer, gameType), tricks.size)
        }

        // With a trump led, a non-trump is refused while the player holds any trump, checking a
        // trump above the winner first. A trump lower than the winner is refused only while a
        // higher trump is still held.
        if (isAtoutCard(firstTrickCard)) {
            if (!isAtoutCard(card)) { // must play a higher atout, or any atout, if you can
                if (playAtoutSuperieurCard(playerNo, winnerCard).value != TCard.Value.undefined) {
                    return false
                }
                if (playPlusBasAtoutCard(playerNo).value != TCard.Value.undefined) {
                    return false
                }
            } else if (card.trumpRank < winnerCard.trumpRank && playAtoutSuperieurCard(playerNo, winnerCard).value != TCard.Value.undefined) {
                return false // must play a super-atout if you can
            }
        } else if (!firstTrickCard.isTrump) { // a colour was requested
            if (!isAtoutCard(card)) {
                if (card.suit != firstTrickCard.suit) {
                    // must follow the colour if you can, else play atout
                    if (playPlusBasseCouleurCard(playerNo, firstTrickCard.suit).value != TCard.Value.undefined) {
                        return false
                    }
                    if (isAtoutCard(winnerCard)) {
                        if (playAtoutSuperieurCard(playerNo, winnerCard).value != TCard.Value.undefined) {
                            return false
                        }
                        if (playPlusBasAtoutCard(playerNo).value != TCard.Value.undefined) {
                            return false
                        }
                    } else if (playPlusBasAtoutCard(playerNo).value != TCard.Value.undefined) {
                        return false
                    }
                }
            } else { // card is atout
                if (playPlusBasseCouleurCard(playerNo, firstTrickCard.suit).value != TCard.Value.undefined) {
                    return false
                }
                if (isAtoutCard(winnerCard) && card.trumpRank < winnerCard.trumpRank && playAtoutSuperieurCard(playerNo, winnerCard).value != TCard.Value.undefined) {
                    return false // must play super-atout
                }
            }
        }
        return true
    }

    /**
     * Writes the JSON export as one Java-serialized String into a private app file, which pairs
     * with load(fileName, context). Returns false when the export is null or writing fails.
     */
    fun save(fileName: String, activity: Activity): Boolean {
        var isOK = true
        val jsonData = TRound.save(this)
        if (jsonData == null) {
            return false
        }

        try {
            // MODE_PRIVATE replaces any earlier file of the same name.
            val fos = activity.openFileOutput(fileName, Context.MODE_PRIVATE)
            val os = ObjectOutputStream(fos)
            os.writeObject(jsonData)
            os.close()
            fos.flush()
            fos.close()
        } catch (e: IOException) {
            Log.e("TRound Save", e.message, e)
            isOK = false
        }
        return isOK
    }

    /**
     * Counts the cards of the hand list that isPlayableCard accepts; unlike playableCards, it does
     * not first leave out cards already in tricks.
     */
    fun numOfPlayableCards(playerNo: NoPosition, couleurAppeleeInterdite: Boolean): Int {
        var playCount = 0
        if (playerCards[playerNo.value].cards.size > 0) {
            for (card in playerCards[playerNo.value].cards) {
                if (isPlayableCard(playerNo, card, couleurAppeleeInterdite)) {
                    playCount++
                }
            }
        }
        return playCount
    }

    /**
     * The int-based accessors below take seat indices and raw card or bid values; this one appends
     * the card to both the initial hand and the playing hand.
     */
    fun addInitialCard(playerNo: Int, value: Int) {
        val card = TCard(TCard.Value.from(value))
        playerInitialCards[playerNo].cards.add(card)

        val dlCard = TDeckCard(TCard.Value.from(value))
        playerCards[playerNo].cards.add(dlCard)
    }

    fun addChienCard(value: Int) {
        val card = TCard(TCard.Value.from(value))
        chienCards.add(card)

        val dlCard = TDeckCard(TCard.Value.from(value))
        asideCards.add(dlCard)
    }

    /**
     * value.value is the card's integer value, the same number addInitialCard takes.
     */
    fun getInitialCard(playerNo: Int, index: Int): Int {
        return playerInitialCards[playerNo].cards[index].value.value
    }

    fun getCard(playerNo: Int, index: Int): Int {
        return playerCards[playerNo].cards[index].value.value
    }

    fun getChienCard(index: Int): Int {
        return chienCards[index].value.value
    }

    fun getAsideCard(index: Int): Int {
        return asideCards[index].value.value
    }

    /**
     * Values that TBid.from cannot map give null and leave the stored bid unchanged.
     */
    fun setPlayerBid(playerNo: Int, value: Int) {
        TBid.from(value)?.let { bid -> playerBids[playerNo] = bid }
    }

    fun getPlayerBid(playerNo: Int): Int {
        return playerBids[playerNo].value
    }

    fun setDeclarerPartnerCard(value: Int) {
        this.declarerPartnerCard = TCard(TCard.Value.from(value))
    }

    /**
     * Same rule as setPlayerBid: an unmappable value leaves declarerBid as it was.
     */
    fun setDeclarerBid(value: Int) {
        TBid.from(value)?.let { bid -> declarerBid = bid }
    }

    fun setPlayerPoints(playerNo: Int, points: Int) {
        playerPoints[playerNo] = points
    }

    fun getPlayerPoints(playerNo: Int): Int {
        return playerPoints[playerNo]
    }

    /**
     * Builds a temporary card only to read its score points.
     */
    fun getCardScorePoints(value: Int): Int {
        val card = TCard(TCard.Value.from(value))
        return card.scorePoints
    }

    /**
     * Adds to the running total, so repeated calls accumulate.
     */
    fun addDeclarerPoints(points: Int) {
        declarerPoints += points
    }

    /**
     * Sets both flags together; the player is set separately through setPetitAuBoutPlayer.
     */
    fun setPetitAuBout(auBout: Boolean, succeeded: Boolean) {
        this.petitAuBout = auBout
        this.petitAuBoutSucceeded = succeeded
    }

    fun setPetitAuBoutPlayer(playerNo: Int) {
        this.petitAuBoutPlayer = NoPosition.from(playerNo)
    }
    /**
     * Arguments are seat then row, while the array is indexed row then seat.
     */
    fun getPlayerBoardScore(playerNo: Int, index: Int): Int {
        return playerBoardScores[index][playerNo]
    }

    /**
     * Seats are shown 1-based. An undefined playerNo lists every seat's current hand, while any
     * other seat lists only that one; the chien and aside always follow.
     */
    fun cardsDescription(playerNo: NoPosition): String {
        var desc = String.format("Declarer: player %d\n", declarer.value + 1)
        for (num in 0 until numOfPlayers) {
            if (playerNo == NoPosition.undefined || num == playerNo.value) {
                desc += String.format("Player %d: ", num + 1)
                for (card in playerCards[num].cards) {
                    desc += card.description() + " "
                }
                desc += "\n";
            }
        }

        desc += "Chien: "
        for (card in chienCards) {
            desc += card.description() + " "
        }
        desc += "\n"
        desc += "Aside: "
        for (card in asideCards) {
            desc += card.description() + " "
        }

        return desc.toString()
    }

    /**
     * Returns an empty string before any trick has been played.
     */
    fun lastTrickDescription(): String {
        if (tricks.size > 0) {
            return tricks.last().description(declarer, declarerPartner)
        } else {
            return ""
        }
    }

    /**
     * Clears everything from the bids onward but keeps the cards, the dealer and the player
     * counts.
     */
    private fun commonInit() {
        declarer = NoPosition.undefined
        declarerBid = TBid.undefined
        declarerPartnerCard = TCard(TCard.Value.undefined)
        declarerPartner = NoPosition.undefined
        declaredSlam = false

        handfuls.clear()
        tricks.clear()

        playerBids = Array(numOfPlayers) { TBid.undefined }
        playerPoints = IntArray(numOfPlayers)
        playerScores = IntArray(numOfPlayers)
        playerDuplicatePM = 0.0f
        // Sized by TBoardScore.number, while init and playRoundWithAI size it as
        // TBoardScore.marque + 1.
        playerBoardScores = Array(TBoardScore.number.value) { IntArray(numOfPlayers) }

        numOfOudlers = 0
        declarerPoints = 0
        slam = false

        petitAuBout = false
        petitAuBoutSucceeded = false
        petitAuBoutPlayer = NoPosition.undefined

        isPlayed = false
    }

    /**
     * Sorts the initial hands, one seat or all of them, and always the chien; playerCards is left
     * in its current order.
     */
    fun sortCards(playerNo : NoPosition) {
        if (playerNo != NoPosition.undefined) {
            playerInitialCards[playerNo.value].cards.sortWith(sorterForCardByValue())
        } else {
            for (num in 0 until numOfPlayers) {
                playerInitialCards[num].cards.sortWith(sorterForCardByValue())
            }
        }
        chienCards.sortWith(sorterForCardByValue())
    }

    /**
     * Scans the remaining cards from highest value down and returns the first trump other than the
     * excuse, or an undefined card. isPlayableCard only tests whether the result is defined, that
     * is, whether any such trump is still held.
     */
    private fun playPlusBasAtoutCard(playerNo: NoPosition): TCard {
        calcRemainingCards(playerNo)
        for (card in playerRemainingCards.reversed()) {
            if (!isCardInTricks(card, trickNoMax = -1) && card.isTrump && card.value != TCard.Value.excuse) {
                return card
            }
        }
        return TCard(TCard.Value.undefined)
    }

    /**
     * Returns the first remaining trump, scanning from highest value down, whose trumpRank beats
     * the given card's; undefined when none does.
     */
    private fun playAtoutSuperieurCard(playerNo: NoPosition, atoutCard: TCard): TCard {
        calcRemainingCards(playerNo)
        for (card in playerRemainingCards.reversed()) {
            if (!isCardInTricks(card, trickNoMax = -1)) {
                if (card.isTrump && card.trumpRank > atoutCard.trumpRank) { // Atout super-atout
                    return card
                }
            }
        }
        return TCard(TCard.Value.undefined)
    }

    /**
     * Counts trumps other than the excuse in the dealt hand, not the current hand.
     */
    private fun numOfPlayerAtoutCards(playerNo: NoPosition): Int {
        var resultCount = 0
        for (item in playerInitialCards[playerNo.value].cards) {
            if (item.isTrump && item.value != TCard.Value.excuse) {
                resultCount++
            }
        }
        return resultCount
    }

    /**
     * initialCards picks between the dealt hand and the playing hand; matching is by value.
     */
    fun hasPlayerGotCard(playerNo: NoPosition, searchCard: TCard, initialCards: Boolean): Boolean {
        if (initialCards) {
            for (item in playerInitialCards[playerNo.value].cards) {
                if (item.value == searchCard.value) {
                    return true
                }
            }
        } else {
            for (item in playerCards[playerNo.value].cards) {
                if (item.value == searchCard.value) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * When alwaysVisible is false, the chien counts as hidden without a declarer or for bids from
     * guardWithout up, and the result is false; alwaysVisible skips both checks.
     */
    private fun hasChienGotCard(searchCard: TCard, alwaysVisible: Boolean): Boolean {
        if (!alwaysVisible) {
            if (declarer == NoPosition.undefined) { return false }
            if (declarerBid >= TBid.guardWithout) { return false }
        }
        for (item in chienCards) {
            if (item.value == searchCard.value) {
                return true
            }
        }
        return false
    }

    /**
     * Refills the shared playerRemainingCards with copies of the seat's unplayed cards, sorted
     * ascending by value.
     */
    private fun calcRemainingCards(playerNo: NoPosition) {
        playerRemainingCards.clear()

        for (card in playerCards[playerNo.value].cards) {
            if (!isCardInTricks(card, trickNoMax = -1)) {
                playerRemainingCards.add(TCard(card.value))
            }
        }
        playerRemainingCards.sortWith(sorterForCardByValue())
    }

    /**
     * Returns the highest-valued remaining non-trump of the given suit, or an undefined card.
     */
    private fun playPlusBasseCouleurCard(playerNo: NoPosition, suit: TCard.Suit): TCard {
        calcRemainingCards(playerNo)
        for (card in playerRemainingCards.reversed()) {
            if (!isCardInTricks(card, trickNoMax = -1)) {
                if (!card.isTrump && card.suit == suit) {
                    return card
                }
            }
        }
        return TCard(TCard.Value.undefined)
    }

    /**
     * Returns copies of the unplayed cards that isPlayableCard accepts, but returns an empty list
     * when all of them are accepted. An empty result therefore comes from all, none or no cards
     * being playable. Example: 3 of 5 unplayed cards allowed returns those 3, while 5 of 5 returns
     * empty.
     */
    fun playableCards(playerNo: NoPosition, couleurAppeleeInterdite: Boolean): ArrayList<TCard> {
        var realCardCount = 0
        var playCards = ArrayList<TCard>()

        if (playerCards[playerNo.value].cards.size > 0) {
            for (card in playerCards[playerNo.value].cards) {
                if (!isCardInTricks(card, trickNoMax = -1)) {
                    realCardCount++
                    if (isPlayableCard(playerNo, card, couleurAppeleeInterdite)) {
                        playCards.add(TCard(card.value))
                    }
                }
            }
        }

        // A fresh list replaces playCards when every unplayed card is allowed.
        if (playCards.size == realCardCount) {
            playCards = ArrayList()
        }
        return playCards
    }

    /**
     * Counts suit kings in the dealt hand.
     */
    fun numOfKings(playerNo: NoPosition): Int {
        var resultCount = 0
        for (item in playerInitialCards[playerNo.value].cards) {
            if (item.isTrump == false && item.rank == TCard.Rank.king) {
                resultCount++
            }
        }
        return resultCount
    }

    /**
     * Counts every card isTrump accepts in the playing hand, including cards already played into
     * tricks.
     */
    fun numOfTrumps(playerNo: NoPosition): Int {
        var resultCount = 0
        for (item in playerCards[playerNo.value].cards) {
            if (item.isTrump) {
                resultCount++
            }
        }
        return resultCount
    }

    /**
     * Replays the current deal entirely through TStrategy for a declarer already set with a bid of
     * take or higher, then scores it. It returns false without such a declarer, when the aside
     * fails checkRound, or when a trick refuses a card. sameBid, sameAside and samePartnerCard
     * keep the stored bid, aside and called card instead of asking the strategy again. The order
     * matters: reset, then the strategy setup, bid, call, aside, tricks, partner points, and
     * finally aside points and board scores.
     */
    fun playRoundWithAI(sameBid: Boolean, minimumBid: TBid, sameAside: Boolean, samePartnerCard: Boolean, game: TGame): Boolean {
        var card: TCard

        if (declarer != NoPosition.undefined) {
            // Results from earlier play are cleared, but the cards, bids and declarer are kept for
            // the replay.
            if (declarerBid.compareTo(TBid.take) >= 0) {
                declarerPartner = NoPosition.undefined
                handfuls.clear()
                tricks.clear()
                playerPoints = IntArray(numOfPlayers)
                playerScores = IntArray(numOfPlayers)
                playerBoardScores =
                    Array(TBoardScore.marque.value + 1) { IntArray(numOfPlayers) { 0 } }

                numOfOudlers = 0
                declarerPoints = 0
                slam = false

                petitAuBout = false
                petitAuBoutSucceeded = false
                petitAuBoutPlayer = NoPosition.undefined

                // newGame runs before newRound, so the strategy sees the game before this round.
                TStrategy.instance.newGame(game, restore = true)
                TStrategy.instance.newRound(this)

                // 1- Bids
                if (!sameBid) {
                    playerBids = Array(numOfPlayers) { TBid.undefined }
                    declarerBid = TStrategy.instance.bid(declarer, false)

                    declaredSlam = TStrategy.instance.declareSlam(declarer)
                    // A minimumBid other than undefined raises a lower strategy bid to that floor.
                    if (minimumBid != TBid.undefined) {
                        if (declarerBid < minimumBid) {
                            declarerBid = minimumBid
                        }
                    }
                    playerBids[declarer.value] = declarerBid
                }
                // A pass ends the round as played with no tricks or scores.
                if (declarerBid == TBid.pass) {
                    isPlayed = true
                    return true
                }

                // 2- Call
                if (gameType == TGameType.players5 && !samePartnerCard) {
                    declarerPartnerCard = TStrategy.instance.callKing(declarer, false)
                }

                // 3- Aside
                if (!sameAside) {
                    // 3.1- Reset deck cards
                    for (count in 0 until playerInitialCards[declarer.value].cards.size) {
                        // Values are written into the existing card objects index by index, which
                        // undoes any earlier aside without allocating new cards.
                        playerCards[declarer.value].cards[count].value =
                            playerInitialCards[declarer.value].cards[count].value
                    }
                    for (count in 0 until chienCards.size) {
                        asideCards[count].value = chienCards[count].value
                    }

                    // 3.2- Get and Apply AI Aside
                    if (declarerBid.compareTo(TBid.pass) > 0 && declarerBid.compareTo(
                            TBid.guard
                        ) <= 0
                    ) {
                        // Only bids above pass up to guard let the strategy choose an aside; for
                        // higher bids the aside stays equal to the chien.
                        val oAside = TStrategy.instance.setAside(declarer, false)
                        if (!setAside(declarer, oAside)) {
                            return false
                        }
                    }
                }

                // 4- Slam declaration
                declaredSlam = TStrategy.instance.declareSlam(declarer)

                // 5- Declare Declarer Partner
                if (gameType == TGameType.players5) {
                    // For bids below guardWithout, a called card lying in the chien makes the
                    // declarer its own partner.
                    if (declarerBid.compareTo(TBid.guardWithout) < 0) {
                        for (card in chienCards) {
                            if (card.value == declarerPartnerCard.value) {
                                declarerPartner = declarer // Me
                                break
                            }
                        }
                    }
                }

                // 6- Play Tricks
                var noPosition = NoPosition.nextNoPosition(dealer, gameType)
                // Plays numOfCardsInHand tricks of numOfPlayers cards each, starting at the seat
                // after the dealer.
                for (number in 0 until numOfCardsInHand) {
                    for (index in 0 until numOfPlayers) {
                        // Set handful
                        if (getHandful(noPosition) == TDeclaredHandful.no &&
                          (tricks.size == 0 || (tricks.size == 1 && tricks[0].cards.size < numOfPlayers))) {
                            // A handful can be declared only before or during the first trick, and
                            // only by a seat that has none yet.
                            val oHand = TStrategy.instance.declareHandful(noPosition, isPlayed = true, inRound = true)
                            if (oHand != null) {
                                if (oHand.value >= TDeclaredHandful.simple) {
                                    setHandful(noPosition, oHand.value, oHand.cards)
                                }
                            }
                        }

                        // Select card to play
                        val oStrategyPlayCardParams = TStrategyPlayCardParams()
                        oStrategyPlayCardParams.playerNo = noPosition
                        oStrategyPlayCardParams.resumePlay = true
                        oStrategyPlayCardParams.round = this
                        oStrategyPlayCardParams.game = game
                        oStrategyPlayCardParams.unfavorableCard = false
                        oStrategyPlayCardParams.assistanceOnly = false
                        oStrategyPlayCardParams.printContext = false
                        // The first request asks for a normal card; when it gives undefined, a
                        // second request with unfavorableCard set follows.
                        card = TStrategy.instance.playCard(oStrategyPlayCardParams)
                        // Fall back to an unfavorable card
                        if (card.value == TCard.Value.undefined) {
                            val oStrategyPlayCardParams = TStrategyPlayCardParams()
                            oStrategyPlayCardParams.playerNo = noPosition
                            oStrategyPlayCardParams.resumePlay = true
                            oStrategyPlayCardParams.round = this
                            oStrategyPlayCardParams.game = game
                            oStrategyPlayCardParams.unfavorableCard = true
                            oStrategyPlayCardParams.assistanceOnly = false
                            oStrategyPlayCardParams.printContext = false
                            card = TStrategy.instance.playCard(oStrategyPlayCardParams)
                        }

                        // Add Card to Tricks
                        if (!addCardToTricks(noPosition, card.value, null)) {
                            return false
                        }
                        noPosition = NoPosition.nextNoPosition(noPosition, gameType)
                    }

                    // Add points for this Trick
                    val trick = tricks.lastOrNull()
                    // The winner of each trick leads the next one; on the final trick, calcSlam
                    // may change both the winner and slam, and a slam sends the lead to the
                    // declarer.
                    if (trick != null) {
                        noPosition = trick.winner

                        // Slam management
                        if (trick.no == numOfCardsInHand) {
                            // Runs only on the final trick, before the points loop reads slam.
                            calcSlam()
                            if (slam) {
                                noPosition = declarer
                            }
                        }

                        // Points, oudlers and petit au bout
                        for (item in trick.cards) {
                            // The excuse scores 45 to the trick winner on the final trick.
                            // Otherwise it scores 40 to its owner and 5 to the winner. Example:
                            // seat 2 plays the excuse in trick 3, which seat 0 wins, giving seat 2
                            // +40 and seat 0 +5.
                            if (item.value == TCard.Value.excuse) {
                                if (trick.no == numOfCardsInHand) {
                                    playerPoints[noPosition.value] += 45

                                    if (noPosition == declarer) {
                                        numOfOudlers++

                                        if (slam && (item.noPosition == noPosition && tricks[numOfCardsInHand - 2].cards[item.noPosition.value].value == TCard.Value.trump1)
                                        ) {
                                            petitAuBout = true
                                            petitAuBoutSucceeded = true
                                            petitAuBoutPlayer = item.noPosition
                                        }
                                    }
                                } else {
                                    playerPoints[item.noPosition.value] += 40
                                    playerPoints[noPosition.value] += 5

                                    if (item.noPosition == declarer) {
                                        numOfOudlers++
                                    }
                                }
                            } else {
                                playerPoints[noPosition.value] += item.scorePoints
                            }

                            // Trump 21 and trump 1 count as declarer oudlers only in tricks the
                            // declarer wins.
                            if (noPosition == declarer) {
                                when (item.value) {
                                    TCard.Value.trump21, TCard.Value.trump1 -> {
                                        numOfOudlers++
                                    }
                                    else -> {}
                                }
                            }

                            // Trump 1 in the final trick succeeds when its owner's side also wins
                            // that trick. Example with four players: a defender's trump 1 in a
                            // trick the declarer wins sets petitAuBout but not
                            // petitAuBoutSucceeded.
                            if ((trick.no == numOfCardsInHand) && (item.value == TCard.Value.trump1)) {
                                // Petit au bout
                                if (gameType == TGameType.players5) {
                                    if ((item.noPosition == declarer) || (item.noPosition == declarerPartner)) {
                                        petitAuBout = true
                                        petitAuBoutSucceeded =
                                            (noPosition == declarer || noPosition == declarerPartner)
                                    } else {
                                        petitAuBout = true
                                        petitAuBoutSucceeded =
                                            (noPosition != declarer && noPosition != declarerPartner)
                                    }
                                } else {
                                    if (item.noPosition == declarer) {
                                        petitAuBout = true
                                        petitAuBoutSucceeded = noPosition == declarer
                                    } else {
                                        petitAuBout = true
                                        petitAuBoutSucceeded = noPosition != declarer
                                    }
                                }
                                petitAuBoutPlayer = item.noPosition
                            }
                        }
                    }
                }

                // 7- Declarer points and oudlers
                declarerPoints = playerPoints[declarer.value]

                // In five-player games, the partner's points and oudlers are added to the
                // declarer's totals below.
                if (gameType == TGameType.players5) {
                    // For bids from guardWithout up, a called card in the aside makes the declarer
                    // its own partner.
                    if (declarerBid.compareTo(TBid.guardWithout) >= 0) {
                        for (card in asideCards) {
                            if (card.value == declarerPartnerCard.value) {
                                declarerPartner = declarer // Me
                                break
                            }
                        }
                    }

                    // The partner's trick points join declarerPoints only when the partner is
                    // another seat.
                    if (declarerPartner != NoPosition.undefined && declarerPartner != declarer) {
                        declarerPoints += playerPoints[declarerPartner.value]
                    }

                    // Trump 21 and trump 1 in tricks the partner wins each add one oudler, as does
                    // the partner's own excuse in tricks won by others.
                    if (declarerPartner != NoPosition.undefined && declarerPartner != declarer) {
                        for (trick in tricks) {
                            if (trick.winner == declarerPartner) {
                                for (item in trick.cards) {
                                    if (item.value == TCard.Value.trump21) {
                                        numOfOudlers += 1
                                    } else if (item.value == TCard.Value.trump1) {
                                        numOfOudlers += 1
                                    }
                                }
                            } else {
                                for (item in trick.cards) {
                                    if (item.value == TCard.Value.excuse) {
                                        if (item.noPosition == declarerPartner) {
                                            numOfOudlers += 1
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // 8- Calculate BoardScores
                addAsidePoints()
                // addAsidePoints must come first, since calcBoardScores reads the final
                // declarerPoints and numOfOudlers.
                calcBoardScores()
                // The marque row becomes each seat's score for the round.
                for (playerNo in 0..numOfPlayers - 1) {
                    playerScores[playerNo] =
                        playerBoardScores[TBoardScore.marque.value][playerNo]
                }

                // 9- Finish
                isPlayed = true
                return true
            }
        }
        return false
    }

    /**
     * Deals a random permutation of the card values 0..77: numOfCardsInHand cards to each seat in
     * order, then numOfCardsInAside to the chien. For guardWithout and guardAgainst with a
     * declarer, it swaps one or two oudlers into the declarer's hand. The whole deal repeats while
     * any seat's only trump is trump 1.
     */
    private fun shuffleCards(requestedBid: TBid, declarer: NoPosition) {
        var retry: Boolean

        do {
            for (item in 0 until numOfPlayers) {
                playerInitialCards[item].cards.clear()
            }
            chienCards.clear()

            // One slot per card value, 0 through 77, matching the 78 cards checkRound expects.
            val orderedSetOf = IntArray(78)

            for (cntr in 0..77) {
                orderedSetOf[cntr] = cntr
            }
            // IntArray.shuffle draws from Kotlin's default Random, so each call gives a new order.
            orderedSetOf.shuffle()

            // Deal cards
            var cardIndex = 0
            // Hands take consecutive slices of the shuffled array, and the chien takes the next
            // numOfCardsInAside values.
            for (player in 0 until numOfPlayers) {
                for (cCC: Int in 0 until numOfCardsInHand) {
                    val cardNumber: Int = orderedSetOf.get(cardIndex)
                    val card = TCard(TCard.Value.from(cardNumber))

                    playerInitialCards[player].cards.add(card)

                    cardIndex++
                    if (cardIndex >= orderedSetOf.size) break
                }
            }

            // Set chien cards
            for (cChien: Int in 0 until numOfCardsInAside) {
                val cardNumber: Int = orderedSetOf.get(cardIndex)
                val card = TCard(TCard.Value.from(cardNumber))
                chienCards.add(card)

                cardIndex++
                if (cardIndex >= (orderedSetOf.size)) break
            }

            // Impose cards from requestedBid
            if (declarer != NoPosition.undefined) {
                // Only guardWithout and guardAgainst impose cards; every other bid keeps the
                // random deal.
                when (requestedBid) {
                    TBid.guardWithout -> { // give the declarer one oudler
                        var captainCard = TCard(TCard.Value.undefined)
                        // (0..2).random() yields 0, 1 or 2: 1 picks trump 1, 2 picks the excuse,
                        // and 0 picks trump 21.
                        when (  (0..2).random() ) {
                            1 -> captainCard = TCard(TCard.Value.trump1)
                            2 -> captainCard = TCard(TCard.Value.excuse)
                            else -> {
                                captainCard = TCard(TCard.Value.trump21)
                            }
                        }
                        replaceInitialCard(declarer, captainCard.value)
                    }
                    TBid.guardAgainst -> {  // give the declarer two oudlers
                        var captainCard = TCard(TCard.Value.undefined)
                        var oudlerCard = TCard(TCard.Value.undefined)
                        when (  (0..2).random() ) {
                            1 -> captainCard = TCard(TCard.Value.trump1)
                            2 -> captainCard = TCard(TCard.Value.excuse)
                            else -> {
                                captainCard = TCard(TCard.Value.trump21)
                            }
                        }
                        replaceInitialCard(declarer, captainCard.value)
                        // Add a second, different oudler
                        when (  (0..1).random() ) {
                        // The second oudler always differs from the first: after trump 1 it is the
                        // excuse or trump 21, after the excuse it is trump 1 or trump 21, and
                        // after trump 21 both branches give trump 1.
                        1 -> {
                            oudlerCard =  when (captainCard.value) {
                                TCard.Value.trump1 -> TCard(TCard.Value.excuse)
                                else -> TCard(TCard.Value.trump1)
                            }
                        }
                            else -> {
                                oudlerCard =  when (captainCard.value) {
                                    TCard.Value.trump1, TCard.Value.excuse -> TCard(TCard.Value.trump21)
                                    else -> TCard(TCard.Value.trump1)
                                }
                            }
                        }
                        replaceInitialCard(declarer, oudlerCard.value)
                    }
                    else -> {}
                }
            }

            // Reshuffle if a player holds the trump 1 as his only trump (petit sec)
            retry = false
            // Counts every card isTrump accepts and notes whether trump 1 is among them.
            for (player in 0 until numOfPlayers) {
                var atoutCount = 0
                var oCaptain = false
                for (card in playerInitialCards[player].cards) {
                    if (card.isTrump) {
                        atoutCount++
                    }
                    if (card.value == TCard.Value.trump1) {
                        oCaptain = true
                    }
                }

                // A count of 1 that includes trump 1 triggers a full redeal, imposed oudlers
                // included.
                if (atoutCount == 1 && oCaptain == true) {
                    retry = true
                    break
                }
            }
        } while (retry)
    }

    /**
     * Finds the seat whose dealt hand holds cardValue and, if that is not destPlayer, swaps it
     * with the destination's card at the same index, so both hands keep their sizes. If the card
     * is already with destPlayer or only in the chien, nothing changes.
     */
    private fun replaceInitialCard(destPlayer: NoPosition, cardValue: TCard.Value) {
        var valueToCheck = cardValue
        if (valueToCheck != TCard.Value.undefined) {
            for (player in 0..numOfPlayers - 1) {
                for (card in 0..playerInitialCards[player].cards.size - 1) {
                    if (playerInitialCards[player].cards[card].value == valueToCheck) {
                        // replace cards
                        if (player != destPlayer.value) {
                            // valueToCheck is reused to hold the destination's displaced card,
                            // which goes to the other seat.
                            valueToCheck = playerInitialCards[destPlayer.value].cards[card].value
                            playerInitialCards[destPlayer.value].cards[card].value =
                                cardValue
                            playerInitialCards[player].cards[card].value = valueToCheck
                        }
                        return
                    }
                }
            }
        }
    }

    /**
     * Checks that the playing lists, hands plus aside but not the dealt hands, hold each of the 78
     * values exactly once. An undefined or repeated value fails in the first two passes, and the
     * last pass fails when any value is missing; for example, an aside one card short fails there.
     */
    fun checkRound(): Boolean {
        val cardCheck = BooleanArray(78) { false }

        // Check player cards
        for (player in 0 until numOfPlayers) {
            for (card in playerCards[player].cards) {
                if (card.value == TCard.Value.undefined) {
                    return false
                } else if (cardCheck[card.value.value]) {
                    return false
                } else {
                    cardCheck[card.value.value] = true
                }
            }
        }

        // Check aside cards
        for (card in asideCards) {
            if (card.value == TCard.Value.undefined) {
                return false
            } else if (cardCheck[card.value.value]) {
                return false
            } else {
                cardCheck[card.value.value] = true
            }
        }

        // Check all cards available
        for (card in 0..77) {
            // Each value is searched through the hands until found, then through the aside.
            var res = false
            for (player in 0 until numOfPlayers) {
                if (res) break
                res = playerCards[player].cards.any { item -> ( item.value.value == card ) }
            }
            if (!res) {
                res = asideCards.any { item -> ( item.value.value == card ) }
                if (!res) {
                    return false
                }
            }
        }

        return true
    }

    /**
     * Like the copy constructor, the new round shares this round's lists and arrays instead of
     * copying them. Fields not assigned here, such as declarerPoints and isPlayed, keep the values
     * a new round starts with.
     */
    fun copy(): TRound {
        val round = TRound(dealer, gameType)

        round.numOfPlayers = numOfPlayers
        round.numOfCardsInHand = numOfCardsInHand
        round.numOfCardsInAside = numOfCardsInAside

        round.playerInitialCards = playerInitialCards
        round.playerCards = playerCards
        round.chienCards = chienCards
        round.asideCards = asideCards

        round.playerBids = playerBids
        round.declarer = declarer
        round.declarerBid = declarerBid
        round.declarerPartnerCard = declarerPartnerCard
        round.declarerPartner = declarerPartner
        round.declaredSlam = declaredSlam
        round.slam = slam

        round.handfuls = handfuls
        round.tricks = tricks

        round.playerPoints = playerPoints
        round.playerScores = playerScores
        round.playerDuplicatePM = playerDuplicatePM
        round.playerBoardScores = playerBoardScores

        round.numOfOudlers = numOfOudlers

        round.petitAuBout = petitAuBout
        round.petitAuBoutSucceeded = petitAuBoutSucceeded
        round.petitAuBoutPlayer = petitAuBoutPlayer

        return round
    }

    /**
     * Orders cards in ascending order of their integer value; equal values compare as 0.
     */
    fun sorterForCardByValue(): Comparator<TCard> {
        return Comparator { card1, card2 ->
            if (card1.value.value > card2.value.value) 1 else if (card1.value.value < card2.value.value) -1 else 0
        }
    }
}
