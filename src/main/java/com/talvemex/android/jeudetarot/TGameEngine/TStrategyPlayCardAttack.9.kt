package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TPlayerDeckCards
import com.talvemex.android.jeudetarot.TGame.TRound

class TStrategyPlayCardAttack {
    private var pli: Int = 0
    lateinit var round: TRound
    private var unDefenseurSuivant: Boolean = false
    private var unDefenseurSuivantCoupe: Boolean = false
    private var unDefenseurSuivantPretACouper: Boolean = false
    private var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var allPlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
    private var beforePlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
    private var remainingPlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
    private var entamePlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var lastPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var entameCard: TCard = TCard(TCard.Value.undefined)
    private var playerCards: ArrayList<TCard> = ArrayList()
    private var playerRemainingCards: ArrayList<TCard> = ArrayList()
    private var chienCards: ArrayList<TCard> = ArrayList()
    private var asideCards: ArrayList<TCard> = ArrayList()
    private var isCardPlayed: BooleanArray = BooleanArray(0)

    private fun numOfDefenseursQuiCoupent(couleur:TCard.Suit):Int {
        var numOf = 0
        for(noPosition in allPlayers) {
            // A defender counts if he is known void in the suit, or if no card of the suit is left
            // outside, provided his trumps are not marked as exhausted.
            if((playerData.joueurType[noPosition.value] == JoueurType.defense) &&
                (playerData.playerCoupe[couleur.value][noPosition.value] || (playerData.numOfCardsInCouleurDehors[couleur.value] == 0)) &&
                (!playerData.isAtoutsEpuises[noPosition.value])) {
                numOf += 1
            }
        }

        // Raise the count to at least (players - 2), or (players - 1) outside the 5-player game,
        // minus the cards of this suit still out. Example with 4 players and 1 card out: at least
        // 3 - 1 = 2 opponents must be void in the suit.
        if(game.gameType == TGameType.players5) {
            if((playerData.numOfCardsInCouleurDehors[couleur.value] < (round.numOfPlayers - 2)) && (numOf < ((round.numOfPlayers - 2) - playerData.numOfCardsInCouleurDehors[couleur.value]))) {
                numOf = (round.numOfPlayers - 2) - playerData.numOfCardsInCouleurDehors[couleur.value]
            }
        } else {
            if((playerData.numOfCardsInCouleurDehors[couleur.value] < (round.numOfPlayers - 1)) && (numOf < ((round.numOfPlayers - 1) - playerData.numOfCardsInCouleurDehors[couleur.value]))) {
                numOf = (round.numOfPlayers - 1) - playerData.numOfCardsInCouleurDehors[couleur.value]
            }
        }

        // The formulas above go negative once more cards of the suit are out than there are
        // opponents, so the result is clamped to 0.
        if(numOf < 0) {
            return 0
        } else {
            return numOf
        }
    }

    private fun hasPlayerGotCard(playerNo:TPlayer.NoPosition, searchCard: TCard): Boolean {
        for (card in (round.playerCards[playerNo.value] as TPlayerDeckCards).cards) {
            if (card.value == searchCard.value) {
                return true
            }
        }

        return false
    }

    private fun hasPlayerGotCard(searchCard: TCard): Boolean {
        for (card in playerCards) {
            if (card.value == searchCard.value) {
                return true
            }
        }

        return false
    }

    private fun hasDameSeule(): Boolean {
        for(couleur in TCard.Suit.allColorValues()) {
            // Only suits where the player holds exactly one card are checked. The highest card of
            // such a suit is that lone card.
            if (strategyPlayCard.numOfPlayerCardsInCouleur(couleur) == 1) {
                val card = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                if((card.value != TCard.Value.undefined) && (card.rank == TCard.Rank.queen)) {
                    val card2 = TCard(couleur, TCard.Rank.king)
                    // A single queen is only unguarded if the king of its suit is neither held by
                    // this player nor already played. isCardPlayed must be filled by commonInit
                    // first.
                    if (!hasPlayerGotCard(card2) && !isCardPlayed[card2.value.value]) {
                        return true
                    }
                }
            }
        }

        return false
    }

    private fun isFortEnAtout(): Boolean {
        when (game.gameType) {
            TGameType.players3 -> {
                if((playerData.numOfAtouts >= 10) && (playerData.numOfAtoutsMajeurs >= 3) && (playerData.numOfAtoutsMoyens >= 6)) {
                    return true
                }
            }
            TGameType.players5 -> {
                if((playerData.numOfAtouts >= 6) && (playerData.numOfAtoutsMajeurs >= 2) && (playerData.numOfAtoutsMoyens >= 2)) {
                    return true
                }
            }
            else -> {
                // Outside 3 and 5 players, the trump count needed falls as the long suit grows.
                // With at least 10 trumps, a 6-card long suit is enough with 1 major and 2 middle
                // trumps.
                if(playerData.numOfAtouts >= 10) {
                    var isFort: Boolean = ((playerData.numOfAtoutsMajeurs >= 1) && (playerData.numOfAtoutsMoyens >= 4))

                    if((playerData.couleurLongue != TCard.Suit.undefined) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 6) &&
                            (playerData.numOfAtoutsMajeurs >= 1) && (playerData.numOfAtoutsMoyens >= 2)) {
                        isFort = true
                    }

                    if((playerData.couleurLongue != TCard.Suit.undefined) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 8) &&
                        (playerData.numOfAtoutsMajeurs >= 1) && (playerData.numOfAtoutsMoyens >= 1)) {
                        isFort = true
                    }

                    return isFort
                } else if(playerData.numOfAtouts > 8) {
                    var isFort: Boolean = ((playerData.numOfAtoutsMajeurs >= 2) && (playerData.numOfAtoutsMoyens >= 4))

                    if((playerData.couleurLongue != TCard.Suit.undefined) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 7) &&
                        (playerData.numOfAtoutsMajeurs >= 1) && ((!playerData.hasExcuse) || (!playerData.hasPetit)) && (playerData.numOfAtoutsMoyens >= 2)) {
                        isFort = true
                    }

                    if((playerData.couleurLongue != TCard.Suit.undefined) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 9) &&
                        (playerData.numOfAtoutsMajeurs >= 1) && (playerData.numOfAtoutsMoyens >= 1)) {
                        isFort = true
                    }

                    return isFort
                } else {
                    // With 8 trumps or fewer, the base case only holds for exactly 8 trumps. Below
                    // that, only a long suit of 9 or more can make the hand strong.
                    var isFort: Boolean = ((playerData.numOfAtouts == 8) && (playerData.numOfAtoutsMajeurs >= 3) && (playerData.numOfAtoutsMoyens >= 4))

                    if((playerData.couleurLongue != TCard.Suit.undefined) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 9) &&
                        (playerData.numOfAtoutsMajeurs >= 1) && (playerData.numOfAtoutsMoyens >= 2)) {
                        isFort = true
                    }

                    if((playerData.couleurLongue != TCard.Suit.undefined) && (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 11) &&
                        (playerData.numOfAtoutsMajeurs >= 1) && (playerData.numOfAtoutsMoyens >= 1)) {
                        isFort = true
                    }

                    return isFort
                }
            }
        }

        return false
    }

    private fun isCouleurInterdite(couleur:TCard.Suit): Boolean {
        // A 5 joueurs, au premier pli, la couleur appelee par le preneur peut etre interdite
        if((game.gameType == TGameType.players5) && (game.couleurAppeleeInterdite) && (pli == 0) && (couleur == round.declarerPartnerCard.suit)) {
            return true
        } else {
            return false
        }
    }

    private fun commonInit() {
        allPlayers.clear()
        var noPosition = TPlayer.NoPosition.player1
        for (nRepJ in 0 until round.numOfPlayers) {
            allPlayers.add(noPosition)
            noPosition = TPlayer.NoPosition.nextNoPosition(noPosition, game.gameType)
        }

        playerCards.clear()
        playerRemainingCards.clear()
        // playerCards keeps the whole hand. playerRemainingCards drops the cards already found in
        // tricks, so the two lists differ once play has started.
        for(card in (round.playerCards[player.value] as TPlayerDeckCards).cards) {
            playerCards.add(TCard(card.value))
            if (!round.isCardInTricks(card, -1)) {
                playerRemainingCards.add(TCard(card.value))
            }
        }

        playerCards.sortWith(sorterForCardByValue())
        playerRemainingCards.sortWith(sorterForCardByValue())

        chienCards.clear()
        for(card in round.chienCards) {
            chienCards.add(TCard(card.value))
        }

        asideCards.clear()
        for(card in round.asideCards) {
            asideCards.add(TCard(card.value))
        }

        // Sized for the full 78-card deck and indexed by card value, so every card value must lie
        // in 0 until 78. It is rebuilt on every call, so only the current tricks count.
        isCardPlayed = BooleanArray(78)
        if(round.tricks.isNotEmpty()) {
            for(trick in round.tricks){
                for(card in trick.cards) {
                    isCardPlayed[card.value.value] = true
                }
            }
        }

        beforePlayers.clear()
        remainingPlayers.clear()
        // The trick is walked from entamePlayer to lastPlayer inclusive. Seats before this player
        // go to beforePlayers and seats after go to remainingPlayers, and the player himself is in
        // neither list. lastPlayer must be reachable within numOfPlayers steps, or the walk stops
        // after one full turn.
        noPosition = entamePlayer
        var isBefore = true
        for (nRepJ in 0 until round.numOfPlayers) {
            if(noPosition == player) {
                isBefore = false
            } else {
                if(isBefore) {
                    beforePlayers.add(noPosition)
                } else {
                    remainingPlayers.add(noPosition)
                }
            }

            if(noPosition == lastPlayer) {
                break
            } else {
                noPosition = TPlayer.NoPosition.nextNoPosition(noPosition, game.gameType)
            }
        }

        unDefenseurSuivant = false
        unDefenseurSuivantCoupe = false
        unDefenseurSuivantPretACouper = false
        // When this player plays last, no one is left to follow, so all three flags stay false.
        if(player != lastPlayer) {
            for(noPosition in remainingPlayers) {
                if (playerData.joueurType[noPosition.value] == JoueurType.defense) {
                    unDefenseurSuivant = true
                }
            }

            // Cutting is only judged on a non-trump lead that another player made. When this
            // player leads, entameCard is not used.
            if ((player != entamePlayer) && !entameCard.isTrump()) {
                for(noPosition in remainingPlayers) {
                    if (playerData.joueurType[noPosition.value] == JoueurType.defense) {
                        if(playerData.playerCoupe[entameCard.suit.value][noPosition.value] && !playerData.isAtoutsEpuises[noPosition.value]) {
                            unDefenseurSuivantCoupe = true
                        }
                        if(playerData.playerPretACouper[entameCard.suit.value][noPosition.value] && !playerData.isAtoutsEpuises[noPosition.value]) {
                            unDefenseurSuivantPretACouper = true
                        }
                    }
                }
            }
        }
    }

    /**
     * Sorts suits by ascending card count in hand, with suit value as the tie-break, so the order
     * is total and repeatable.
     */
    private fun sorterForSuitByNumOfPlayerCardsInCouleur(): Comparator<TCard.Suit> {
        return Comparator { couleur1, couleur2 ->
            if(strategyPlayCard.numOfPlayerCardsInCouleur(couleur1) > strategyPlayCard.numOfPlayerCardsInCouleur(couleur2)) {
                1
            } else if(strategyPlayCard.numOfPlayerCardsInCouleur(couleur1) < strategyPlayCard.numOfPlayerCardsInCouleur(couleur2)) {
                -1
            } else if(couleur1.value > couleur2.value) {
                1
            } else if (couleur1.value < couleur2.value) {
                -1
            } else {
                0
            }
        }
    }

    private fun sorterForSuitByNumOfPlayerCardsAvecEcartInCouleur(): Comparator<TCard.Suit> {
        return Comparator { couleur1, couleur2 ->
            if(playerData.numOfCardsInCouleurAvecEcart[couleur1.value] > playerData.numOfCardsInCouleurAvecEcart[couleur2.value]) {
                1
            } else if(playerData.numOfCardsInCouleurAvecEcart[couleur1.value] < playerData.numOfCardsInCouleurAvecEcart[couleur2.value]) {
                -1
            } else if(couleur1.value > couleur2.value) {
                1
            } else if (couleur1.value < couleur2.value) {
                -1
            } else {
                0
            }
        }
    }

    /**
     * Sorts by ascending count including the discard. On a tie, fewer non-master cards come first,
     * then suit value.
     */
    private fun sorterForSuitByLongueurCardsNonMaitressesInCouleur(): Comparator<TCard.Suit> {
        return Comparator { couleur1, couleur2 ->
            if(playerData.numOfCardsInCouleurAvecEcart[couleur1.value] > playerData.numOfCardsInCouleurAvecEcart[couleur2.value]) {
                1
            } else if(playerData.numOfCardsInCouleurAvecEcart[couleur1.value] < playerData.numOfCardsInCouleurAvecEcart[couleur2.value]) {
                -1
            } else {
                val numOfCardsNonMaitresses1 = strategyPlayCard.numOfPlayerCardsNonMaitressesInCouleur(couleur1, -1)
                val numOfCardsNonMaitresses2 = strategyPlayCard.numOfPlayerCardsNonMaitressesInCouleur(couleur2, -1)
                if(numOfCardsNonMaitresses1 > numOfCardsNonMaitresses2) {
                    1
                } else if(numOfCardsNonMaitresses1 < numOfCardsNonMaitresses2) {
                    -1
                } else if(couleur1.value > couleur2.value) {
                    1
                } else if (couleur1.value < couleur2.value) {
                    -1
                } else {
                    0
                }
            }
        }
    }

    /**
     * On equal length, the suit whose lowest card has the lower rank comes first. An empty suit
     * maps to Rank.undefined, which relies on the enum order of that value.
     */
    private fun sorterForSuitByLPlusHauteCarte(): Comparator<TCard.Suit> {
        return Comparator { couleur1, couleur2 ->
            if(strategyPlayCard.numOfPlayerCardsInCouleur(couleur1) > strategyPlayCard.numOfPlayerCardsInCouleur(couleur2)) {
                1
            } else if(strategyPlayCard.numOfPlayerCardsInCouleur(couleur1) < strategyPlayCard.numOfPlayerCardsInCouleur(couleur2)) {
                -1
            } else {
                val card1 = strategyPlayCard.playPlusBasseCouleurCard(couleur1)
                val card2 = strategyPlayCard.playPlusBasseCouleurCard(couleur2)
                val carte1Rank = if(card1.value != TCard.Value.undefined) {
                    card1.rank
                } else {
                    TCard.Rank.undefined
                }
                val carte2Rank = if(card2.value != TCard.Value.undefined) {
                    card2.rank
                } else {
                    TCard.Rank.undefined
                }

                if(carte1Rank > carte2Rank) {
                    1
                } else if(carte1Rank < carte2Rank) {
                    -1
                } else if(couleur1.value > couleur2.value) {
                    1
                } else if (couleur1.value < couleur2.value) {
                    -1
                } else {
                    0
                }
            }
        }
    }

    /**
     * Sorts cards in ascending order of their numeric card value.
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

    /**
     * Descending order: the suit with the most cutting defenders comes first. Ties go to the lower
     * nFirstPlayerIndex, then the lower suit value.
     */
    private fun sorterForSuitByNumOfParDefenseursQuiCoupent(): Comparator<TSuitNbDefenseursQuiCoupent> {
        return Comparator { couleur1, couleur2 ->
            if (couleur1.wNbDefenseursQuiCoupent < couleur2.wNbDefenseursQuiCoupent) {
                1
            } else if (couleur1.wNbDefenseursQuiCoupent > couleur2.wNbDefenseursQuiCoupent) {
                -1
            } else if (couleur1.nFirstPlayerIndex > couleur2.nFirstPlayerIndex) {
                1
            } else if (couleur1.nFirstPlayerIndex < couleur2.nFirstPlayerIndex) {
                -1
            } else if (couleur1.wCouleur.value > couleur2.wCouleur.value) {
                1
            } else  if (couleur1.wCouleur.value < couleur2.wCouleur.value) {
                -1
            } else {
                0
            }
        }
    }

    /**
     * nFirstPlayerIndex defaults to -1, so an unset entry sorts ahead of any set index when the
     * counts are equal.
     */
    class TSuitNbDefenseursQuiCoupent {
        var wNbDefenseursQuiCoupent: Int = 0
        var wCouleur: TCard.Suit = TCard.Suit.undefined
        var nFirstPlayerIndex: Int = -1
    }
}
