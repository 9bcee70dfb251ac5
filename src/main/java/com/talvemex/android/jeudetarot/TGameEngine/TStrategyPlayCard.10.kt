package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TPlayerDeckCards

class TStrategyPlayCard {

    private var playerIndex = 0
    private var pli = 0
    private var playerNo: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var allPlayers = ArrayList<TPlayer.NoPosition>()
    private var remainingPlayers = ArrayList<TPlayer.NoPosition>()
    private var entamePlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var lastPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var winnerPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined

    private var entameCard = TCard(TCard.Value.undefined)

    private var winnerCard = TCard(TCard.Value.undefined)
    private var roiAppelePlayer = TPlayer.NoPosition.undefined
    private var playerCards = ArrayList<TCard>()
    private var playerRemainingCards = ArrayList<TCard>()
    private var chienCards = ArrayList<TCard>()
    private var asideCards = ArrayList<TCard>()
    private var isCardPlayed = BooleanArray(0)

    // Common part of initialize
    private fun commonInit(no: TPlayer.NoPosition, resumePlay: Boolean, printContext: Boolean) {
        // Calc all players
        allPlayers.clear()
        // Seats are listed in play order starting from player1, one entry per player in the round,
        // wrapping by game type.
        var p = TPlayer.NoPosition.player1
        for (i in 0..round.numOfPlayers - 1) {
            allPlayers.add(p)
            p = TPlayer.NoPosition.nextNoPosition(p, game.gameType)
        }
        // Init player cards
        playerCards.clear()
        playerRemainingCards.clear()
        // The hand is copied into new TCard objects, so the sorting and removals done here work on
        // private lists and leave the round's decks as they are.
        for (c in (round.playerCards[playerNo.value] as TPlayerDeckCards).cards) {
            playerCards.add(TCard(c.value))
            playerRemainingCards.add(TCard(c.value))
        }
        // Both hand lists are kept in ascending card-value order.
        playerCards.sortWith(sorterForCardByValue())
        playerRemainingCards.sortWith(sorterForCardByValue())

        // Init chien cards
        chienCards.clear()
        for (c in round.chienCards) {
            chienCards.add(TCard(c.value))
        }

        // Init aside cards
        asideCards.clear()
        for (c in round.asideCards) {
            asideCards.add(TCard(c.value))
        }

        // Init card played
        isCardPlayed = BooleanArray(78)

        if (resumePlay) {

            // Init  player Play Data / SavedData
            for (i in 0..game.numOfPlayers - 1) {
                player = TPlayer.NoPosition.from(i)
                // When resuming, per-player play data is initialised only if its done flag is
                // still false, so data already built for this round is kept.
                if (!(TStrategy.instance.playCardPlayerData[i] as TStrategyPlayCardPlayerData).initPlayCardDone) {
                    initPlayerData(i)
                    (TStrategy.instance.playCardPlayerData[i] as TStrategyPlayCardPlayerData).initPlayCardDone = true
                }
                // Saved data is initialised at most once, guarded by its own flag, on both the
                // resume and the fresh path.
                if (!(TStrategy.instance.playCardPlayerSavedData[i] as TStrategyPlayCardPlayerSavedData).initPlayCardDone) {
                    initPlayerSavedData(i)
                    (TStrategy.instance.playCardPlayerSavedData[i] as TStrategyPlayCardPlayerSavedData).initPlayCardDone = true
                }
            }

            // Resume last trick data
            pli = 0
            // This is the default state before any trick: the player after the dealer leads trick
            // 0, and the player before the leader plays last.
            player = TPlayer.NoPosition.nextNoPosition(round.dealer, game.gameType)
            entamePlayer = player
            entameCard = TCard(TCard.Value.undefined)
            lastPlayer = TPlayer.NoPosition.prevNoPosition(entamePlayer, game.gameType)
            playerIndex = 0
            winnerPlayer = TPlayer.NoPosition.undefined
            winnerCard = TCard(TCard.Value.undefined)
            roiAppelePlayer = TPlayer.NoPosition.undefined

            // Calc initial partnerPlayer
            if (round.gameType == TGameType.players5 && round.declarerBid < TBid.guardWithout) {
                // In a five-player game with a bid below guardWithout, if the called card lies in
                // the chien, the declarer is his own partner.
                for (c in chienCards) {
                    if (c.value == round.declarerPartnerCard.value) {
                        roiAppelePlayer = round.declarer
                        break
                    }
                }
            }
            // Init card played
            isCardPlayed = BooleanArray(78)

            // Init remaining players
            remainingPlayers.clear()
            // Everyone except the leader, in seat order, still has to play.
            var p = TPlayer.NoPosition.nextNoPosition(entamePlayer, game.gameType)
            for (i in 1..game.numOfPlayers - 1) {
                remainingPlayers.add(p)
                p = TPlayer.NoPosition.nextNoPosition(p, game.gameType)
            }

            // Only the last trick rebuilds the trick state. Earlier tricks just mark their cards
            // as played and move pli forward. The first empty trick stops the scan.
            if (round.tricks.size > 0) {
                for (trk in round.tricks) {
                    if (trk.cards.size == 0) {
                        break
                    }
                    // Recalc trick data (entame player ...)
                    // Recalc ROI appelé player No
                    // Recalc card played

                    for (c in trk.cards) {
                        // The first player seen with the called card becomes the partner. Once
                        // set, the partner is not changed.
                        if (game.gameType == TGameType.players5 && roiAppelePlayer == TPlayer.NoPosition.undefined && c.value == round.declarerPartnerCard.value) {
                            roiAppelePlayer = c.noPosition
                        }

                        isCardPlayed[c.value.value] = true
                    }
                    // pli is the zero-based index of the trick in progress, and trk.no counts from
                    // 1. For example, with 3 tricks where the third holds 2 cards, pli becomes 2,
                    // playerIndex becomes 2, and the next player is the one after the second
                    // card's player.
                    if (trk.no == round.tricks.size) {
                        // this is the last trick, recalc the trick data
                        if ((trk.cards.size < round.numOfPlayers) && (trk.cards.size != 0)) {
                            pli = trk.no - 1
                            player = TPlayer.NoPosition.nextNoPosition(trk.cards.last().noPosition, round.gameType)
                            entamePlayer = trk.cards.first().noPosition
                            entameCard = TCard(trk.cards.first().value)
                            lastPlayer = TPlayer.NoPosition.prevNoPosition(entamePlayer, game.gameType)
                            playerIndex = trk.cards.size
                            winnerPlayer = trk.winner
                            winnerCard = trk.winnerCard()

                        } else {
                            // Player is the winner of the last trick
                            actualizeTrickData(pli)
                            pli = trk.no
                            player = trk.winner
                            entamePlayer = player
                            entameCard = TCard(TCard.Value.undefined)
                            lastPlayer = TPlayer.NoPosition.prevNoPosition(entamePlayer, game.gameType)
                            playerIndex = 0
                            winnerPlayer = TPlayer.NoPosition.undefined
                            winnerCard = TCard(TCard.Value.undefined)
                        }
                        // Update remaining players
                        // beware: remainingPlayer does not contain the last player of current trick
                        // since his card is already played
                        remainingPlayers.clear()
                        // The current player is excluded from remainingPlayers. If he is the last
                        // player of the trick, the list stays empty. Otherwise it runs from the
                        // seat after him up to lastPlayer.
                        if (player != lastPlayer) {
                            var p = TPlayer.NoPosition.nextNoPosition(player, game.gameType)
                            for (i in 1..game.numOfPlayers - 1) {
                                remainingPlayers.add(p)
                                if (p == lastPlayer) {
                                    break
                                }
                                p = TPlayer.NoPosition.nextNoPosition(p, game.gameType)
                            }
                        }

                    } else if ((trk.cards.size >= round.numOfPlayers) || (trk.cards.size == 0)) {
                        // There is no need to update current trick data
                        // Player has just finished this trick
                        pli = trk.no
                    }

                }
            }

            // Sanity check

            if (player != playerNo) {
                System.out.print("Player not valid")
            }

            // Recalc player card
            playerRemainingCards.clear()
            // The remaining hand is taken from the player to move, not from playerNo. Cards
            // already marked as played are dropped.
            for (c in (round.playerCards[player.value] as TPlayerDeckCards).cards) {
                if (isCardPlayed[c.value.value] == false) {
                    playerRemainingCards.add(TCard(c.value))
                }
            }
            playerRemainingCards.sortWith(sorterForCardByValue())

            // Passing -1 as the card index is how the resume path calls actualizeData.
            actualizeData(pli, -1)

            if (printContext) {
                val prevTrickText = round.lastTrickDescription()
                System.out.print(prevTrickText)
            }

        } else {

            // Initiate each player data
            for (i in 0..game.numOfPlayers - 1) {
                player = TPlayer.NoPosition.from(i)
                // On a fresh start, play data is always reset, while saved data is still reset
                // only once.
                initPlayerData(i)
                if (!(TStrategy.instance.playCardPlayerSavedData[i] as TStrategyPlayCardPlayerSavedData).initPlayCardDone) {
                    initPlayerSavedData(i)
                    (TStrategy.instance.playCardPlayerSavedData[i] as TStrategyPlayCardPlayerSavedData).initPlayCardDone = true
                }
            }

            // begin at first trick
            pli = 0
            // Entame player is the next player after the dealer
            player = TPlayer.NoPosition.nextNoPosition(round.dealer, round.gameType)
            entamePlayer = player
            lastPlayer = TPlayer.NoPosition.prevNoPosition(entamePlayer, game.gameType)
            playerIndex = 0

            // Init remaining players, starting with the entamePlayer
            remainingPlayers.clear()
            var p = TPlayer.NoPosition.nextNoPosition(entamePlayer, game.gameType)
            for (i in 1..game.numOfPlayers - 1) {
                remainingPlayers.add(p)
                p = TPlayer.NoPosition.nextNoPosition(p, game.gameType)
            }

            winnerPlayer = TPlayer.NoPosition.undefined
            winnerCard = TCard(TCard.Value.undefined)

            // Recalc played cards
            // Recalc remaining players

            roiAppelePlayer = TPlayer.NoPosition.undefined
            // Calc initial partnerPlayer
            if (round.gameType == TGameType.players5 && round.declarerBid < TBid.guardWithout) {
                for (c in chienCards) {
                    if (c.value == round.declarerPartnerCard.value) {
                        roiAppelePlayer = round.declarer
                        break
                    }
                }
            }

            if (round.tricks.size > 0) {
                // Each trick is replayed card by card so that per-card data is rebuilt in order.
                // The replay stops at the first empty trick or at an undefined card.
                for (ti in 0..round.tricks.size - 1) {
                    val trk = round.tricks[ti]
                    if (trk.cards.size == 0) {
                        break
                    }
                    // Recalc trick data (entame player ...)
                    // Recalc ROI appelé player No
                    // Recalc card played
                    var c = trk.cards.first()
                    // pli is the zero-based index ti of the trick being replayed.
                    pli = ti
                    entamePlayer = c.noPosition
                    lastPlayer = TPlayer.NoPosition.prevNoPosition(entamePlayer, game.gameType)
                    entameCard = TCard(TCard.Value.undefined)
                    winnerPlayer = TPlayer.NoPosition.undefined
                    winnerCard = TCard(TCard.Value.undefined)

                    // Init remaining players, starting with the entamePlayer
                    remainingPlayers.clear()
                    var p = TPlayer.NoPosition.nextNoPosition(entamePlayer, game.gameType)
                    for (i in 1..round.numOfPlayers - 1) {
                        remainingPlayers.add(p)
                        p = TPlayer.NoPosition.nextNoPosition(p, game.gameType)
                    }


                    for (ci in 0..trk.cards.size - 1) {
                        c = trk.cards[ci]
                        if (c.value == TCard.Value.undefined) {
                            break
                        }
                        // For each card played / player, recalc player's remaining card list
                        // No need for chien cards, aside cards
                        playerCards.clear()
                        playerRemainingCards.clear()
                        for (c in (round.playerCards[c.noPosition.value] as TPlayerDeckCards).cards) {
                            playerCards.add(TCard(c.value))
                            if (isCardPlayed[c.value.value] == false) {
                                playerRemainingCards.add(TCard(c.value))
                            }
                        }
                        playerCards.sortWith(sorterForCardByValue())
                        playerRemainingCards.sortWith(sorterForCardByValue())
                        actualizeData(ti, ci)

                        player = c.noPosition

                        // When the excuse is led, it does not set the suit. The next card played
                        // becomes the entame card and its player the entame player.
                        if (entameCard.value == TCard.Value.undefined || entameCard.value == TCard.Value.excuse) {
                            // Entame color set by the first card played
                            // excuse card is not considered as entame card
                            entamePlayer = player
                            entameCard = TCard(c.value)
                        }
                        // The winner is evaluated up to card ci, so it reflects the partial trick
                        // at this point.
                        winnerPlayer = trk.calcWinner(ci)
                        winnerCard = trk.winnerCard()
                        playerIndex = ci
                        isCardPlayed[c.value.value] = true
                        playerRemainingCards.remove(c)
                        // remainingPlayers loses its head as each card is played. The guard avoids
                        // removing from an empty list when a trick holds more cards than the list.
                        if (remainingPlayers.size > 0) {
                            remainingPlayers.removeAt(0)
                        }

                        if (game.gameType == TGameType.players5 && roiAppelePlayer == TPlayer.NoPosition.undefined && c.value == round.declarerPartnerCard.value) {
                            roiAppelePlayer = c.noPosition
                        }
                    }

                    // update context for next trick
                    if (trk.cards.size >= round.numOfPlayers) {
                        // player has finished the trick
                        actualizeTrickData(pli)
                        // Once a trick is full, its winner leads the next trick, ti + 1, and all
                        // other players remain to play.
                        pli = ti + 1
                        player = trk.winner
                        entamePlayer = player
                        lastPlayer = TPlayer.NoPosition.prevNoPosition(entamePlayer, game.gameType)
                        entameCard = TCard(TCard.Value.undefined)
                        winnerPlayer = TPlayer.NoPosition.undefined
                        winnerCard = TCard(TCard.Value.undefined)
                        playerIndex = 0
                        // Update remaining players
                        remainingPlayers.clear()
                        var p = TPlayer.NoPosition.nextNoPosition(entamePlayer, game.gameType)
                        // The range 0..n-2 yields n-1 players, the same count as 1..n-1 used
                        // elsewhere.
                        for (i in 0..round.numOfPlayers - 2) {
                            remainingPlayers.add(p)
                            p = TPlayer.NoPosition.nextNoPosition(p, game.gameType)
                        }
                    } else {
                        // Current player is now the next to play
                        player = TPlayer.NoPosition.nextNoPosition(player, game.gameType)
                        playerIndex++
                        winnerPlayer = trk.calcWinner(-1)
                        winnerCard = trk.winnerCard()
                    }
                }
            }

            // Recalc player card
            playerCards.clear()
            playerRemainingCards.clear()
            // The final hand belongs to the player to move after the replay, with played cards
            // removed.
            for (c in (round.playerCards[player.value] as TPlayerDeckCards).cards) {
                playerCards.add(TCard(c.value))
                if (isCardPlayed[c.value.value] == false) {
                    playerRemainingCards.add(TCard(c.value))
                }
            }
            playerCards.sortWith(sorterForCardByValue())
            playerRemainingCards.sortWith(sorterForCardByValue())

            actualizeData(pli, playerIndex)

            if (printContext) {
                val prevTrickText = round.lastTrickDescription()
                System.out.print(prevTrickText )
            }
        }

    }

    /**
     * Suits with fewer cards in the player's hand sort first. Ties are ordered by ascending suit
     * value, and equal values compare as 0.
     */
    private fun sorterForSuitByNumOfPlayerCardsInCouleur(): Comparator<TCard.Suit>

            = Comparator<TCard.Suit> { suit1, suit2 ->
        if (numOfPlayerCardsInCouleur(suit1) > numOfPlayerCardsInCouleur(suit2)) {
            +1
        } else if (numOfPlayerCardsInCouleur(suit1) < numOfPlayerCardsInCouleur(suit2)) {
            -1
        } else if (suit1.value > suit2.value) {
            +1
        } else if (suit1.value < suit2.value) {
            -1
        } else {
            0
        }
    }

    /**
     * Cards are ordered by ascending numeric card value, with equal values comparing as 0.
     */
    private fun sorterForCardByValue(): Comparator<TCard>

            = Comparator<TCard> { card1, card2 ->
        if (card1.value.value > card2.value.value) {
            +1
        } else if (card1.value.value < card2.value.value) {
            -1
        } else {
            0
        }
    }

    companion object {
    }

}
