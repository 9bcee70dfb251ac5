/*
 * Rebuilds, for one player, the card-playing context a strategy reads: whose turn it is, who led
 * the current pli and with what card, who is winning it, which cards are gone and who holds the
 * called card. commonInit does all the work. It first copies the player's deck, the chien and the
 * aside from round. It then either resumes, scanning the recorded tricks only for played cards and
 * the pli position, or initialises, replaying every recorded card in order and calling
 * actualizeData before each one is applied. Both paths finish by loading the hand of the seat to
 * act and calling actualizeData for that position.
 */
package com.talvemex.android.jeudetarot.TGame

class TStrategyPlayCard {
    /**
     * Both helpers are created with this object and, being vals, are never replaced.
     */
    val strategyPlayCardAttack: TStrategyPlayCardAttack = TStrategyPlayCardAttack()
    val strategyPlayCardDefense: TStrategyPlayCardDefense = TStrategyPlayCardDefense()

    // pli info
    var pli: Int = 0
        private set
    /**
     * Seat whose turn it is once commonInit finishes; the resume path rebuilds the remaining hand
     * from this seat even when it differs from playerNo.
     */
    var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined //current player
        private set
    /**
     * Filled by commonInit in play order starting at player1, with one entry per player in the
     * round; only non-null positions are added.
     */
    var allPlayers: java.util.ArrayList<TPlayer.NoPosition?> = java.util.ArrayList<TPlayer.NoPosition?>() //all players
    var remainingPlayers: java.util.ArrayList<TPlayer.NoPosition?> =
        java.util.ArrayList<TPlayer.NoPosition?>() //current pli players still to play
        private set

    //card playing
    var entamePlayer: TPlayer.NoPosition =
        TPlayer.NoPosition.undefined //current pli first player
        private set
    /**
     * Set to the seat before the leader whenever a pli starts; on resume, remainingPlayers is cut
     * off at this seat.
     */
    var lastPlayer: TPlayer.NoPosition? =
        TPlayer.NoPosition.undefined //current pli last player
        private set
    var winnerPlayer: TPlayer.NoPosition? =
        TPlayer.NoPosition.undefined //current player winning the pli
        private set
    /**
     * Stays undefined unless a 5-player round reveals the called card, either in the chien (the
     * declarer then holds it) or when a trick shows it being played.
     */
    var roiAppelePlayer: TPlayer.NoPosition? =
        TPlayer.NoPosition.undefined //player of the called king, once known
        private set
    /**
     * Indexed by card.value.value; commonInit replaces it with 78 false entries before marking
     * cards from the recorded tricks.
     */
    var isCardPlayed: BooleanArray = BooleanArray(0) //all cards played

    // player state at init
    var playerNo: TPlayer.NoPosition = TPlayer.NoPosition.undefined
        private set

    // pli state at init
    var playerIndex: Int = 0
        private set

    // card info
    var entameCard: TCard = TCard(TCard.Value.undefined) //current pli first card played, card value=undefined means not set
        private set
    /**
     * Holds new TCard copies sorted by ascending value; during the init replay it holds the deck
     * of whichever seat played the card being replayed.
     */
    var playerCards: java.util.ArrayList<TCard> = java.util.ArrayList<TCard>() //player deck cards
        private set
    var playerRemainingCards: java.util.ArrayList<TCard> =
        java.util.ArrayList<TCard>() //player deck cards not played
        private set

    // card info
    var chienCards: java.util.ArrayList<TCard> = java.util.ArrayList<TCard>() //chien cards
    var asideCards: java.util.ArrayList<TCard> = java.util.ArrayList<TCard>() //aside cards
    var winnerCard: TCard? =
        TCard(TCard.Value.undefined) //current winner card of current pli, card value=undefined means not set
        private set

    // common init
    private fun commonInit(no: TPlayer.NoPosition?, resumePlay: Boolean, printContext: Boolean) {
        playerNo = no ?: TPlayer.NoPosition.undefined
        allPlayers.clear()
        var noPosition: TPlayer.NoPosition = TPlayer.NoPosition.player1
        // Walking nextNoPosition from player1 lists the seats in play order, one step per player.
        for (i in 0..<round.numOfPlayers) {
            allPlayers.add(noPosition)
            noPosition = TPlayer.NoPosition.nextNoPosition(noPosition, game.gameType)
        }

        //player deck cards
        playerCards.clear()
        playerRemainingCards.clear()
        // The copies go into this object's own lists, so sorting or removing cards here leaves
        // round's deck lists untouched.
        for (card in (round.playerCards[playerNo.value] as TPlayerDeckCards).cards) {
            playerCards.add(TCard(card.value))
            playerRemainingCards.add(TCard(card.value))
        }
        playerCards.sortWith(sorterForCardByValue())
        playerRemainingCards.sortWith(sorterForCardByValue())

        //chien cards
        chienCards.clear()
        for (card in round.chienCards) {
            chienCards.add(TCard(card.value))
        }

        // aside cards
        asideCards.clear()
        for (card in round.asideCards) {
            asideCards.add(TCard(card.value))
        }

        isCardPlayed = BooleanArray(78)

        if (resumePlay == true) { //resume play
            // On resume, per-player strategy data is built only for seats whose initPlayCardDone
            // flag is still false, so data built earlier in the deal survives. player is set to
            // each seat in turn while its data is built.
            for (noIndex in 0..<game.numOfPlayers) {
                player = TPlayer.NoPosition.from(noIndex)

                //init player data
                if ((TStrategy.instance.playCardPlayerData[noIndex] as TStrategyPlayCardPlayerData).initPlayCardDone == false) {
                    initPlayerData(noIndex)
                    (TStrategy.instance.playCardPlayerData[noIndex] as TStrategyPlayCardPlayerData).initPlayCardDone =
                        true
                }

                //init player saved data
                if ((TStrategy.instance.playCardPlayerSavedData[noIndex] as TStrategyPlayCardPlayerSavedData).initPlayCardDone == false) {
                    initPlayerSavedData(noIndex)
                    (TStrategy.instance.playCardPlayerSavedData[noIndex] as TStrategyPlayCardPlayerSavedData).initPlayCardDone =
                        true
                }
            }

            //init pli status
            pli = 0
            // Start-of-deal state: the seat after the dealer leads the first pli, and lastPlayer
            // is the seat before that leader.
            player = TPlayer.NoPosition.nextNoPosition(round.dealer, game.gameType)
            entamePlayer = player
            entameCard = TCard(TCard.Value.undefined)
            lastPlayer = TPlayer.NoPosition.prevNoPosition(entamePlayer, game.gameType)
            playerIndex = 0
            winnerPlayer = TPlayer.NoPosition.undefined
            winnerCard = TCard(TCard.Value.undefined)
            roiAppelePlayer = TPlayer.NoPosition.undefined

            // In a 5-player round bid below guardWithout, a partner card lying in the chien means
            // the declarer holds it, so roiAppelePlayer is known before any trick.
            if ((round.gameType == TGameType.players5) && (round.declarerBid < TBid.guardWithout)) {
                for (card in chienCards) {
                    if (card.value == round.declarerPartnerCard.value) {
                        roiAppelePlayer = round.declarer
                        break
                    }
                }
            }
            isCardPlayed = BooleanArray(78)

            // Holds every seat except the leader, in play order; with 5 players it holds the four
            // seats that follow the leader.
            remainingPlayers.clear()
            var player2: TPlayer.NoPosition =
                TPlayer.NoPosition.nextNoPosition(entamePlayer, game.gameType)
            for (playerIndex in 1..<game.numOfPlayers) {
                remainingPlayers.add(player2)
                player2 = TPlayer.NoPosition.nextNoPosition(player2, game.gameType)
            }

            //update pli data
            if (round.tricks.size > 0) {
                // Tricks are scanned in order until the first empty one; every card seen is marked
                // played and checked against the called card.
                for (trick in round.tricks) {
                    if (trick.cards.size == 0) {
                        break
                    }

                    for (card in trick.cards) {
                        if ((game.gameType == TGameType.players5) &&
                            (roiAppelePlayer == TPlayer.NoPosition.undefined) &&
                            (card.value == round.declarerPartnerCard.value)
                        ) { // appellation partner
                            roiAppelePlayer = card.noPosition
                        }

                        isCardPlayed[card.value.value] = true
                    }

                    // Only the last recorded trick sets the pli position; each earlier full trick
                    // just advances pli to trick.no.
                    if (trick.no == round.tricks.size) {
                        // A partly filled last trick is still in progress. The seat after its last
                        // card is to play, the leader and first card come from the trick, and
                        // playerIndex counts the cards already down; for example, 2 cards in a
                        // 4-player trick gives playerIndex 2.
                        if ((trick.cards.size < round.numOfPlayers) &&
                            (trick.cards.size != 0)
                        ) {
                            // An in-progress trick uses trick.no - 1 while a completed one moves
                            // pli to trick.no, so a trick numbered 3 gives pli 2 while open and
                            // pli 3 once full.
                            pli = trick.no - 1
                            player =
                                TPlayer.NoPosition.nextNoPosition(
                                    trick.cards.last().noPosition,
                                    round.gameType
                                ) //next player
                            entamePlayer = trick.cards.first().noPosition
                            entameCard = TCard(trick.cards.first().value)
                            lastPlayer = TPlayer.NoPosition.prevNoPosition(
                                entamePlayer,
                                game.gameType
                            )
                            playerIndex = trick.cards.size
                            winnerPlayer = trick.winner
                            winnerCard = trick.winnerCard()
                        } else { //current pli complete
                            // actualizeTrickData receives the pli value left by the previous trick
                            // before pli moves to trick.no; the winner then leads an empty pli.
                            actualizeTrickData(pli)

                            //init pli
                            pli = trick.no
                            player = trick.winner //winner
                            entamePlayer = player
                            entameCard = TCard(TCard.Value.undefined)
                            lastPlayer = TPlayer.NoPosition.prevNoPosition(
                                entamePlayer,
                                game.gameType
                            )
                            playerIndex = 0
                            winnerPlayer = TPlayer.NoPosition.undefined
                            winnerCard = TCard(TCard.Value.undefined)
                        }

                        remainingPlayers.clear()

                        // The list runs from the seat after player up to and including lastPlayer.
                        // When player is lastPlayer, no one follows, so the list stays empty. For
                        // example, with 4 players and 2 cards down it holds only lastPlayer.
                        if (player != lastPlayer) {
                            var player2: TPlayer.NoPosition =
                                TPlayer.NoPosition.nextNoPosition(player, game.gameType)
                            for (playerIndex in 1..<game.numOfPlayers) {
                                remainingPlayers.add(player2)
                                if (player2 == lastPlayer) {
                                    break
                                }
                                player2 = TPlayer.NoPosition.nextNoPosition(player2, game.gameType)
                            }
                        }
                    } else if ((trick.cards.size >= round.numOfPlayers) || (trick.cards.size == 0)) {
                        pli = trick.no
                    }
                }
            } //tricks

            // This only prints a notice when the seat to play differs from playerNo; execution
            // continues with player.
            if (player != playerNo) {
                print("Player not valid")
            }

            // The remaining hand comes from the seat to play and keeps only cards not marked in
            // isCardPlayed.
            playerRemainingCards.clear()
            for (card in (round.playerCards[player.value] as TPlayerDeckCards).cards) {
                if (isCardPlayed[card.value.value] == false) {
                    playerRemainingCards.add(TCard(card.value))
                }
            }
            playerRemainingCards.sortWith(sorterForCardByValue())

            // The resume path passes -1 as the card index, whereas the init path passes
            // playerIndex.
            actualizeData(pli, -1)

            if (printContext == true) {
                val str: String? = round.lastTrickDescription()
                print(str)
            }
        } else { //init
            // Fresh init: initPlayerData runs for every seat unconditionally, while saved data is
            // still initialised only while its flag is false.
            for (noIndex in 0..<game.numOfPlayers) {
                player = TPlayer.NoPosition.from(noIndex)

                //init player data
                initPlayerData(noIndex)

                //init player saved data
                if ((TStrategy.instance.playCardPlayerSavedData[noIndex] as TStrategyPlayCardPlayerSavedData).initPlayCardDone == false) {
                    initPlayerSavedData(noIndex)
                    (TStrategy.instance.playCardPlayerSavedData[noIndex] as TStrategyPlayCardPlayerSavedData).initPlayCardDone =
                        true
                }
            }

            //init pli status
            pli = 0
            player = TPlayer.NoPosition.nextNoPosition(round.dealer, round.gameType)
            entamePlayer = player
            lastPlayer = TPlayer.NoPosition.prevNoPosition(entamePlayer, game.gameType)
            playerIndex = 0

            remainingPlayers.clear()
            var player2: TPlayer.NoPosition =
                TPlayer.NoPosition.nextNoPosition(entamePlayer, game.gameType)
            for (playerIndex in 1..<game.numOfPlayers) {
                remainingPlayers.add(player2)
                player2 = TPlayer.NoPosition.nextNoPosition(player2, game.gameType)
            }
            winnerPlayer = TPlayer.NoPosition.undefined
            winnerCard = TCard(TCard.Value.undefined)
            roiAppelePlayer = TPlayer.NoPosition.undefined

            // This is the same chien check as on the resume path.
            if (round.gameType == TGameType.players5) {
                if (round.declarerBid < TBid.guardWithout) {
                    for (card in chienCards) {
                        if (card.value == round.declarerPartnerCard.value) {
                            roiAppelePlayer = round.declarer
                            break
                        }
                    }
                }
            }

            //update pli data
            if (round.tricks.size > 0) {
                // Each recorded trick is replayed card by card. pli takes the zero-based trick
                // index, the leader comes from the first card, and the entame and winner fields
                // are reset.
                for (trickIndex in 0..<round.tricks.size) {
                    val trick = round.tricks[trickIndex]
                    if (trick.cards.size == 0) {
                        break
                    }

                    val card = trick.cards.first()

                    pli = trickIndex
                    entamePlayer = card.noPosition
                    lastPlayer = TPlayer.NoPosition.prevNoPosition(entamePlayer, game.gameType)
                    entameCard = TCard(TCard.Value.undefined)
                    winnerPlayer = TPlayer.NoPosition.undefined
                    winnerCard = TCard(TCard.Value.undefined)

                    remainingPlayers.clear()
                    var player2: TPlayer.NoPosition =
                        TPlayer.NoPosition.nextNoPosition(entamePlayer, game.gameType)
                    for (playerIndex in 1..<round.numOfPlayers) {
                        remainingPlayers.add(player2)
                        player2 = TPlayer.NoPosition.nextNoPosition(player2, game.gameType)
                    }

                    for (cardIndex in 0..<trick.cards.size) {
                        val card = trick.cards[cardIndex]
                        // An undefined card ends the replay of this trick.
                        if (card.value == TCard.Value.undefined) {
                            break
                        }

                        // Before a card is applied, the deck of the seat that played it is loaded.
                        // Its remaining cards exclude only earlier plays, so actualizeData sees
                        // the position that seat faced when choosing this card.
                        playerCards.clear()
                        playerRemainingCards.clear()
                        for (card in (round.playerCards[card.noPosition.value] as TPlayerDeckCards).cards) {
                            playerCards.add(TCard(card.value))
                            if (isCardPlayed[card.value.value] == false) {
                                playerRemainingCards.add(TCard(card.value))
                            }
                        }
                        playerCards.sortWith(sorterForCardByValue())
                        playerRemainingCards.sortWith(sorterForCardByValue())

                        // This runs before the card is marked played, so the card itself still
                        // counts as in hand.
                        actualizeData(trickIndex, cardIndex)

                        player = card.noPosition
                        // A leading excuse does not fix the led card; excuse followed by any other
                        // card makes that second card entameCard and its player entamePlayer.
                        if ((entameCard.value == TCard.Value.undefined) ||
                            (entameCard.value == TCard.Value.excuse)
                        ) {
                            entamePlayer = player

                            entameCard = TCard(card.value)
                        }


                        // winnerPlayer is recomputed after every card, using that card's index.
                        winnerPlayer = trick.calcWinner(cardIndex)
                        winnerCard = trick.winnerCard()

                        playerIndex = cardIndex
                        isCardPlayed[card.value.value] = true

                        // The played card leaves the remaining hand and the head of
                        // remainingPlayers is dropped; the size check keeps removeAt from running
                        // on an empty list.
                        playerRemainingCards.remove(card)
                        if (remainingPlayers.size > 0) {
                            remainingPlayers.removeAt(0)
                        }

                        if ((game.gameType == TGameType.players5) &&
                            (roiAppelePlayer == TPlayer.NoPosition.undefined) &&
                            (card.value == round.declarerPartnerCard.value)
                        ) { // roi appelle found
                            roiAppelePlayer = card.noPosition
                        }
                    }

                    // A full trick closes the pli through actualizeTrickData and opens the next
                    // one, led by its winner, with numOfPlayers - 1 seats left to follow.
                    if (trick.cards.size >= round.numOfPlayers) { //new pli next time
                        actualizeTrickData(pli)

                        //init pli
                        pli = trickIndex + 1
                        player = trick.winner //winner
                        entamePlayer = player
                        lastPlayer = TPlayer.NoPosition.prevNoPosition(entamePlayer, game.gameType)
                        entameCard = TCard(TCard.Value.undefined)
                        winnerPlayer = TPlayer.NoPosition.undefined
                        winnerCard = TCard(TCard.Value.undefined)
                        playerIndex = 0

                        remainingPlayers.clear()
                        var player2: TPlayer.NoPosition =
                            TPlayer.NoPosition.nextNoPosition(entamePlayer, game.gameType)

                        for (playerIndex in 0..<(round.numOfPlayers - 1)) {
                            remainingPlayers.add(player2)
                            player2 = TPlayer.NoPosition.nextNoPosition(player2, game.gameType)
                        }
                    } else {
                        // An unfinished trick moves play to the next seat, sets playerIndex one
                        // past the last card's index, and computes the winner with -1.
                        player = TPlayer.NoPosition.nextNoPosition(player, game.gameType)
                        playerIndex++

                        winnerPlayer = trick.calcWinner(-1)
                        winnerCard = trick.winnerCard()
                    }
                }
            } //tricks

            // Final position: the hand of the seat to act is loaded, and actualizeData receives
            // the current pli and card index.
            playerCards.clear()
            playerRemainingCards.clear()
            for (card in (round.playerCards[player.value] as TPlayerDeckCards).cards) {
                playerCards.add(TCard(card.value))
                if (isCardPlayed[card.value.value] == false) {
                    playerRemainingCards.add(TCard(card.value))
                }
            }
            playerCards.sortWith(sorterForCardByValue())
            playerRemainingCards.sortWith(sorterForCardByValue())

            actualizeData(pli, playerIndex)

            if (printContext == true) {
                val str: String? = round.lastTrickDescription()
                print(str)
            }
        }
    }

    /**
     * Orders suits ascending by how many cards the player holds in each, breaking ties by
     * ascending suit.value; for example, counts 2 and 5 put the 2-card suit first. The counts are
     * recomputed on every comparison.
     */
    private fun sorterForSuitByNumOfPlayerCardsInCouleur(): Comparator<TCard.Suit> {
        return Comparator { suit1, suit2 ->
            if (numOfPlayerCardsInCouleur(suit1) > numOfPlayerCardsInCouleur(suit2)) {
                1
            } else if (numOfPlayerCardsInCouleur(suit1) < numOfPlayerCardsInCouleur(suit2)) {
                -1
            } else {
                if (suit1.value > suit2.value) {
                    1
                } else if (suit1.value < suit2.value) {
                    -1
                } else {
                    0
                }
            }
        }
    }

    /**
     * Orders cards by ascending numeric value; equal values compare as 0, so sortWith's stable
     * sort keeps their existing order.
     */
    private fun sorterForCardByValue(): Comparator<TCard> {
        return Comparator { card1, card2 ->
            if (card1.value.value > card2.value.value) {
                1
            } else if (card1.value.value < card2.value.value) {
                -1
            } else {
                0
            }
        }
    }
}
